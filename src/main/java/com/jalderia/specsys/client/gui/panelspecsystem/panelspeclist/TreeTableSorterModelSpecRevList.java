/*
 * Narrows the generic sorter model to a TreeTableModelSpecRevList delegate and forwards each
 * spec-list operation to it unchanged. Callers holding only the sorter can therefore clear, load,
 * look up paths, remove nodes, refresh and set the manager.
 */
package com.jalderia.specsys.client.gui.panelspecsystem.panelspeclist;

import com.jalderia.specsys.client.gui.util.treetable.TreeTableSorterModel;
import com.jalderia.specsys.serializables.SpecListEntity;

import javax.swing.tree.TreePath;

/**
 * TreeTableSorterModel
 */
public class TreeTableSorterModelSpecRevList extends TreeTableSorterModel {

	/** c'tor
	 	** @param model
	 */
	public TreeTableSorterModelSpecRevList(TreeTableModelSpecRevList model){
		super(model);
	}

    public TreeTableModelSpecRevList getDelegate()
    {
        // The cast holds because the only constructor accepts a TreeTableModelSpecRevList and
        // passes it to super as the delegate.
        return (TreeTableModelSpecRevList) super.getDelegate();

    }

    public void clearData(){
    	getDelegate().clearData();
    }

    /**
     * Synchronised on this sorter instance; the delegate's own setData does the work and returns
     * the path.
     */
    public synchronized TreePath setData(SpecListEntity list, int nPageNumber)
    {
    	return getDelegate().setData(list, nPageNumber);
    }

    public TreePath getTreePath(SpecListEntity sle){
    	return getDelegate().getTreePath( sle );
    }
    
    public TreePath [] getTreePathForSpecRev(SpecListEntity sle, String specid){
    	return getDelegate().getTreePathForSpecRev( sle, specid );
    }
    
    /**
     * Overload looking up paths by spec id and revision rather than by list entity and spec id.
     */
    public TreePath [] getTreePathForSpecRev(String specid, String specrev){
    	return getDelegate().getTreePathForSpecRev( specid, specrev );
    }
    
    public boolean removeNodeFromParent(Object node){
    	return getDelegate().removeNodeFromParent(node);
    }
    
    /**
	 * Sets SpecListTreeMgr
	 * @param mgr
	 */
    public void setSpecListTreeMgr(SpecListTreeMgr mgr){
    	getDelegate().setSpecListTreeMgr(mgr);
    }
    
	/**
	 * Package-level refresh: passes the list to refresh, its replacement and a spec id to the
	 * delegate, and returns the delegate's paths.
	 */
	protected TreePath [] refresh(SpecListEntity sle_torefresh, SpecListEntity sle_new, String specid){
		return getDelegate().refresh( sle_torefresh, sle_new, specid );
	}	
}
