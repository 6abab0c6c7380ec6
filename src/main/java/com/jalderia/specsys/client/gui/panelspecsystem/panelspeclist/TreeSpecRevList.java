/*
 * A JTree for a spec-revision list; setData works only when it was built with a
 * TreeModelSpecRevList. The constructors install a renderer and editor while the manager is still
 * null, and setSpecListMgr later replaces both with ones bound to the manager. Each selection
 * getter takes the last component of every selected path, uses the user object when it is a
 * DefaultMutableTreeNode and the component itself otherwise, then filters by type.
 */
package com.jalderia.specsys.client.gui.panelspecsystem.panelspeclist;

import com.jalderia.specsys.serializables.SpecListEntity;
import com.jalderia.specsys.serializables.SpecRevEntity;
import com.jalderia.specsys.serializables.SpecStateEntity;

import java.util.Vector;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * Tree that shows SpecRevlist
 */
public class TreeSpecRevList extends JTree{

	/**
	 * Null until setSpecListMgr is called.
	 */
	SpecListTreeMgr m_mgr;

	/**
	 * c'tor init with default TreeModel
	 */
    public TreeSpecRevList(){
    	super();
    	init();
    }

	/**
	 * c'tor
	 * @param tm
	 */
    public TreeSpecRevList(TreeModelSpecRevList tm){
    	super(tm);
    	init();
    }

    /**
     * Sets SpecListTreeMgr
     *
     * @param mgr
     */
	protected void setSpecListMgr(final SpecListTreeMgr mgr)
	{	m_mgr = mgr;

		// Renderer and editor keep the manager they were created with, so they are rebuilt rather
		// than updated when the manager is set.
		setCellEditor(new TreeCellEditorSpecSystem(m_mgr));
		setCellRenderer(new TreeCellRendererSpecSystem(m_mgr));
	}

    /**
     * Initizalizes some GUI componetens
     */
	private void init(){
		setRootVisible(false);
		setOpaque(true);

		// m_mgr is still null here, because init runs from the constructors before setSpecListMgr
		// can be called.
		setCellRenderer(new TreeCellRendererSpecSystem(m_mgr));
		setCellEditor(new TreeCellEditorSpecSystem(m_mgr));

		// A row height of zero makes JTree ask the renderer for each row's height, so taller row
		// and table components are not clipped.
		setRowHeight(0);

		// Several unrelated rows can be selected at once, which the array-returning getters below
		// rely on.
		getSelectionModel().setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION );

		setEditable(true);
		setExpandsSelectedPaths(true);
	}

	/**
	 * sets Data
	 *
	 * @param list
	 * @param nPageNumber
	 * @return
	 */
    public synchronized TreePath setData(SpecListEntity list, int nPageNumber)
    {
    	// Delegates to the model and returns the path it gives back.
    	return ((TreeModelSpecRevList)getModel()).setData(list, nPageNumber);

    }

    /**
     * Returns the payload of the path's last component, which may be of any type despite the name.
     * A null path or a null last component gives null.
     */
    public Object getSpecRevForTreePath(TreePath tp)
    {
    	Object o = null;
    	if( tp != null && tp.getLastPathComponent() != null){
    		if( tp.getLastPathComponent() instanceof DefaultMutableTreeNode )
    			o = ((DefaultMutableTreeNode)tp.getLastPathComponent()).getUserObject();
    		else
    			o = tp.getLastPathComponent();

    		return o;
    	}
    	return null;
    }

    public SpecRevEntity [] getSelectionSpecRevs()
	{
		TreePath[] tp = getSelectionPaths();
		Vector<SpecRevEntity> v = new Vector<SpecRevEntity>();
		// getSelectionPaths returns null when nothing is selected, hence the null check; an empty
		// selection yields an empty array.
		for( int i=0; tp != null && i < tp.length; i++ )
		{			Object o;
			if( tp[i].getLastPathComponent() instanceof DefaultMutableTreeNode )
				o = ((DefaultMutableTreeNode)tp[i].getLastPathComponent()).getUserObject();
			else
				o = tp[i].getLastPathComponent();

			if( o instanceof SpecRevEntity )
				v.add(((SpecRevEntity)o));
		}
		// Copies the matches into an array in selection-path order.
		SpecRevEntity[] sr =  new SpecRevEntity [v.size()];
		for( int i=0; i < v.size(); i++ ){
			sr[i] = v.get(i);
		}
		return sr;
	}

	/**
	 * Returns the first selected SpecListEntity
	 * @return
	 */
    public SpecListEntity getSelectionSpecListEntity()
	{
		TreePath[] tp = getSelectionPaths();
		// Returns the first match in selection-path order, or null when none of the selected items
		// is a spec list.
		for( int i=0; tp != null && i < tp.length; i++ )
		{			Object o;
			if( tp[i].getLastPathComponent() instanceof DefaultMutableTreeNode )
				o = ((DefaultMutableTreeNode)tp[i].getLastPathComponent()).getUserObject();
			else
				o = tp[i].getLastPathComponent();

			if( o instanceof SpecListEntity )
				return (SpecListEntity)o;
		}
		return null;
	}

    public SpecRevEntity [] getSelectionParentSpecRevs()
	{
		TreePath[] tp = getSelectionPaths();
		Vector<SpecRevEntity> v = new Vector<SpecRevEntity>();
		for( int i=0; tp != null && i < tp.length; i++ )
		{			Object o;
			if( tp[i].getLastPathComponent() instanceof DefaultMutableTreeNode )
				o = ((DefaultMutableTreeNode)tp[i].getLastPathComponent()).getUserObject();
			else
				o = tp[i].getLastPathComponent();

			if( o instanceof SpecRevEntity )
				v.add(((SpecRevEntity)o));
		}
		// Each selected revision maps to itself when its parent is a SpecStateEntity, and to its
		// parent when that parent is a revision. For example, selecting sub-revision S under main
		// revision M yields M. A slot stays null when the parent is neither type, and M appears
		// twice if both M and S are selected.
		SpecRevEntity[] sr =  new SpecRevEntity [v.size()];
		for( int i=0; i < v.size(); i++ ){
			SpecRevEntity sre = v.get(i);
			if( sre.getParent() instanceof SpecStateEntity )
				sr[i] = sre;
			else if( sre.getParent() instanceof SpecRevEntity ){
				sr[i] = (SpecRevEntity)sre.getParent();
			}
		}
		return sr;
	}

}
