/*
 * Logout action on Alt+L that calls logout on the RMI server reached through the tree manager's
 * service; it also carries a hidden flag for the code that builds the menus.
 */
package com.jalderia.specsys.client.gui.panelspecsystem.actions;

import com.jalderia.specsys.client.gui.panelspecsystem.panelspeclist.SpecListTreeMgr;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.KeyStroke;

public class ActionLogout extends AbstractAction {

    public static String ACTION_NAME = "Logout";
    SpecListTreeMgr m_mgr;
    /**
     * Set and read only through the accessors below; actionPerformed never checks it.
     */
    protected boolean m_bHidden;

    public ActionLogout(SpecListTreeMgr mgr) {
        super(ACTION_NAME);
        this.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_L, KeyEvent.ALT_DOWN_MASK));
        m_mgr = mgr;
    }

    public void actionPerformed(ActionEvent e) {
        m_mgr.getSpecSystemService().getRMIServer().logout();
    }

    public boolean isHidden() {
        return m_bHidden;
    }

    public void setHidden(boolean hidden) {
        this.m_bHidden = hidden;
    }
}
