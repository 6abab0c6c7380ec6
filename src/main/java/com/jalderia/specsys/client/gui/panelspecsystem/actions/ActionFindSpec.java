/*
 * Find action on Ctrl+F: it asks for a spec id and revision in a dialog, then has the shared tree
 * manager select that revision, warning when nothing matches.
 */
package com.jalderia.specsys.client.gui.panelspecsystem.actions;

import com.jalderia.specsys.client.gui.panelspecsystem.DialogSpecIdRev;
import com.jalderia.specsys.client.gui.panelspecsystem.panelspeclist.SpecListTreeMgr;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;

public class ActionFindSpec extends AbstractAction {

    public static String ACTION_NAME = "Find Specid";
    private DialogSpecIdRev m_dialogSpecIdRev = null;

    private SpecListTreeMgr m_mgr;

    public ActionFindSpec(SpecListTreeMgr mgr) {
        super(ACTION_NAME);
        this.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_F, KeyEvent.CTRL_DOWN_MASK));

        m_mgr = mgr;
        // Also binds Ctrl+F on the manager itself while it has focus, in addition to the menu
        // accelerator above.
        m_mgr.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_F, KeyEvent.CTRL_DOWN_MASK), "FINDSPEC");
        m_mgr.getActionMap().put("FINDSPEC", this);

    }

    public void actionPerformed(ActionEvent e) {
        findSpecIdRev();
    }

    private void findSpecIdRev() {
        // The dialog is built once, on first use, and reused afterwards at the same position.
        if (m_dialogSpecIdRev == null) {
            m_dialogSpecIdRev = new DialogSpecIdRev(JOptionPane.getFrameForComponent(m_mgr), "Input SpecId and Rev");
            m_dialogSpecIdRev.setLocation(300, 250);
        }
        m_dialogSpecIdRev.pack();
        m_dialogSpecIdRev.setVisible(true);

        // Reading the result right after setVisible assumes the dialog blocks until it is closed;
        // a false status ends the method with no action.
        if (m_dialogSpecIdRev.getStatus()) {
            String specid = m_dialogSpecIdRev.getSpecid();
            String specrev = m_dialogSpecIdRev.getSpecRev();
            // A null spec id also ends the method quietly, with no warning.
            if (specid == null) {
                return;
            }
            // The parent ids are passed as null, so only spec id and revision guide the search; a
            // false return means no match was found.
            if (!m_mgr.selectSpecRev(specid, specrev, null, null)) {
                JOptionPane.showMessageDialog(m_mgr, "SpecId not found :" + specid, "Find specid", JOptionPane.WARNING_MESSAGE);
            }
        }
    }
}
