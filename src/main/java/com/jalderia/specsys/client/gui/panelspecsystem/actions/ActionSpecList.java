package com.jalderia.specsys.client.gui.panelspecsystem.actions;

import com.jalderia.specsys.client.gui.panelspecsystem.panelspeclist.SpecListTreeMgr;
import com.jalderia.specsys.serializables.SpecListEntity;

import javax.swing.AbstractAction;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

/**
 * 
 * Actions which are showing up in dropdown menu
 *
 */
public abstract class ActionSpecList extends AbstractAction implements TreeSelectionListener {
	
	/**
	 * Hide mode
	 */
	protected boolean m_bHidden;
	
	/**
	 * Treemanager
	 */
	protected SpecListTreeMgr m_mgr;

    /**
     * Constructor
     * @param mgr
     * @param name
     */
    public ActionSpecList(SpecListTreeMgr mgr, String name) {
        super(name);
        m_mgr = mgr;
		// A null manager is allowed; the action then never follows the tree selection.
		if (m_mgr != null){
			m_mgr.addTreeSelectionListener(this);
		}
    }

	/**
	 * Check if hide mode is set
	 * @return
	 */
	public boolean isHidden(){
		return m_bHidden;
	}
	
	/**
	 * Set hide mode
	 * @param hidden
	 */
	public void setHidden(boolean hidden){
		this.m_bHidden = hidden;
	}

	/**
	 * Methode is performed when selection in Tree is changed
	 * @param e
	 */
	public void valueChanged(TreeSelectionEvent e) {
		// The action is enabled only when the first selected path ends in a SpecListEntity. Any
		// other selected paths are ignored. The selection is read, as getPaths holds the changed
		// paths, removed ones too.
		TreePath[] paths = m_mgr.getSelectionPaths();
		if (paths != null &&  
				paths.length > 0 &&
				paths[0].getLastPathComponent() instanceof SpecListEntity){
			this.setEnabled(true);
		} else {
			this.setEnabled(false);
		}
	}
}
