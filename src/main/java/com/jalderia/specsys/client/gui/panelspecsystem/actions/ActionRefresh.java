/*
 * Refresh action on F5 with no modifier that reloads the whole spec tree through the shared
 * manager, showing a busy indicator while it runs and an error dialog if it fails.
 */
package com.jalderia.specsys.client.gui.panelspecsystem.actions;

import com.jalderia.specsys.client.gui.panelspecsystem.panelspeclist.SpecListTreeMgr;
import com.jalderia.specsys.util.Helper;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;

import org.slf4j.LoggerFactory;

public class ActionRefresh extends AbstractAction {

    public static String ACTION_NAME = "Refresh";
    private SpecListTreeMgr m_mgr;

    public ActionRefresh(SpecListTreeMgr mgr) {
        super(ACTION_NAME);
        m_mgr = mgr;
        this.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0));
        this.putValue(Action.SMALL_ICON,
                new ImageIcon(getClass().getResource("reload.gif")));
        this.setEnabled(true);
    }

    public void actionPerformed(ActionEvent e) {
        refreshData();
    }

    private void refreshData() {
        try {
            // HourglasOff sits in finally, so the indicator is reset even when the reload throws;
            // the failure is logged and its message shown.
            Helper.HourglasOn(m_mgr);
            m_mgr.refreshData();
        } catch (Exception e) {
            LoggerFactory.getLogger(ActionRefresh.class).error("refreshData", e);
            JOptionPane.showMessageDialog(m_mgr, e.getMessage(), "Show speclist", JOptionPane.ERROR_MESSAGE);
        } finally {
            Helper.HourglasOff(m_mgr);
        }
    }
}
