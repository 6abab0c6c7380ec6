/*
 * Delete action, bound by the main panel to Ctrl+Alt+D, that removes the selected specs by spec id
 * after asking about each one, and does nothing outside admin mode.
 */
package com.jalderia.specsys.client.gui.panelspecsystem.actions;

import com.jalderia.specsys.client.gui.panelspecsystem.panelspeclist.SpecListTreeMgr;
import com.jalderia.specsys.serializables.SpecRevEntity;

import java.awt.event.ActionEvent;
import java.rmi.RemoteException;

import javax.swing.JOptionPane;

import org.slf4j.LoggerFactory;

public class ActionSpecDel extends ActionSpec {

    public static String ACTION_NAME = "Del";

    public ActionSpecDel(SpecListTreeMgr mgr) {
        super(mgr, ACTION_NAME);
    }

    public void actionPerformed(ActionEvent e) {
        delSpec();

    }

    private void delSpec() {
        // Outside admin mode the action returns with no message.
        if (!m_mgr.getSpecSystemService().getConfigManager().isAdminmode()) {
            return;
        }
        try {
            // The choices map to indexes 0, 1 and 2; closing the dialog gives -1, which deletes
            // nothing.
            Object[] options = {"Yes", "All", "No"};

            boolean bAll = false;
            int n = -1;
            SpecRevEntity[] srarr = m_mgr.getSelectionSpecRevs();
            for (int i = 0; i < srarr.length; i++) {
                // Once All is chosen, no further prompts appear. Example with three selected: Yes
                // deletes the first, and All deletes the second and then, without asking, the
                // third.
                if (!bAll) {
                    n = JOptionPane.showOptionDialog(
                            m_mgr,
                            "Loesche specid " + srarr[i].getSpecId(),
                            "Check for deleting",
                            JOptionPane.DEFAULT_OPTION,
                            JOptionPane.QUESTION_MESSAGE,
                            null, options, options[0]);

                }

                if (n == 1) {
                    bAll = true;
                }

                if ((n == 0) || (bAll)) {
                    m_mgr.getSpecSystemService().getSI().delSpec(srarr[i].getSpecId());
                }
            }
        } catch (RemoteException e) {
            // A remote failure stops the loop, so specs after it are left in place, and it is only
            // logged.
            LoggerFactory.getLogger(ActionSpecDel.class).error("delSpec",e);
        }
    }
}
