/*
 * Menu action that shows or hides the parent list under the spec tree in the main panel.
 */
package com.jalderia.specsys.client.gui.panelspecsystem.actions;

import com.jalderia.specsys.client.gui.panelspecsystem.PanelSpecSystemMain;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JCheckBoxMenuItem;

public class ActionPanelParents extends AbstractAction {

    public static String ACTION_NAME = "Show parents";
    
    PanelSpecSystemMain ssmain;
    
    public ActionPanelParents(PanelSpecSystemMain ssmain) {
        super(ACTION_NAME);
        setEnabled(true);
        this.ssmain = ssmain;
    }

    public void actionPerformed(ActionEvent e) {
        // The event source must be a JCheckBoxMenuItem; its selected state is passed on, and
        // setVisibleParents follows it.
        JCheckBoxMenuItem i = (JCheckBoxMenuItem) e.getSource();
        ssmain.setVisibleParents(i.isSelected());

    }
}
