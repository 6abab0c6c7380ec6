package com.jalderia.specsys.client.gui.panelspecsystem.actions;

import com.jalderia.specsys.client.gui.panelspecsystem.panelspeclist.SpecListTreeMgr;
import com.jalderia.specsys.serializables.SpecRevEntity;

import javax.swing.AbstractAction;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

/**
 * isEnabled is true, if the first selected node is a specrev
 */
public abstract class ActionSpec extends AbstractAction implements TreeSelectionListener {
    
    protected boolean m_bHidden;
    protected SpecListTreeMgr m_mgr;

    /**
     * Registers for tree selection events only when a manager is given. Starts disabled until a
     * selection event arrives.
     */
    public ActionSpec(SpecListTreeMgr mgr, String name) {
        super(name);
        m_mgr = mgr;
        if (m_mgr != null) {
            m_mgr.addTreeSelectionListener(this);
        }
        setEnabled(false);
    }

    public boolean isHidden() {
        return m_bHidden;
    }

    public void setHidden(boolean hidden) {
        this.m_bHidden = hidden;
    }

    /**
     * enable or disable action if the first selected node is type of
     * SpecRevEntity
     *
     * @param e TreeSelectionEvent
     */
    public void valueChanged(TreeSelectionEvent e) {
        // The selection after the change decides, not getPaths, which holds the changed paths,
        // added or removed. Only the first selected path counts.
        TreePath[] paths = m_mgr.getSelectionPaths();
        if ((paths != null) && (paths.length > 0) && (paths[0].getLastPathComponent() instanceof SpecRevEntity)) {
            setEnabled(true);
            return;
        }
        setEnabled(false);
    }
}
