/*
 * Menu action on Alt+A that shows or hides the approval list below the spec tree in the main
 * panel.
 */
package com.jalderia.specsys.client.gui.panelspecsystem.actions;

import com.jalderia.specsys.client.gui.panelspecsystem.PanelSpecSystemMain;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.KeyStroke;

public class ActionPanelApprovalsNext extends AbstractAction {

    public static String ACTION_NAME = "Approvals Next/History";
    
    PanelSpecSystemMain ssmain;
    
    public ActionPanelApprovalsNext(PanelSpecSystemMain ssmain) {
        super(ACTION_NAME);
        this.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_A, KeyEvent.ALT_DOWN_MASK));
        setEnabled(true);
        this.ssmain = ssmain;
    }

    public void actionPerformed(ActionEvent e) {
        // The event source must be a JCheckBoxMenuItem or the cast throws. Its state is passed on,
        // but switchVisibleApprovalProcess flips by its own flag, so each call toggles the list
        // whatever the check mark shows.
        JCheckBoxMenuItem i = (JCheckBoxMenuItem) e.getSource();
        ssmain.switchVisibleApprovalProcess(i.isSelected());

    }
}
