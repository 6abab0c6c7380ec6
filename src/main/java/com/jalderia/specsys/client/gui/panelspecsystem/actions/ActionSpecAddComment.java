/*
 * Alt+C action, enabled by its base class only while the first selected tree node is a spec
 * revision. It asks for a comment for each selected revision in turn, stores the comment through
 * the spec manager and reloads that spec in the tree.
 */
package com.jalderia.specsys.client.gui.panelspecsystem.actions;

import com.jalderia.specsys.client.gui.panelspecsystem.panelspeclist.SpecListTreeMgr;
import com.jalderia.specsys.serializables.SpecRevEntity;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;

import org.slf4j.LoggerFactory;

public class ActionSpecAddComment extends ActionSpec {

    private static final long serialVersionUID = 1L;
    public static String ACTION_NAME = "Add comment";

    public ActionSpecAddComment(SpecListTreeMgr mgr) {
        super(mgr, ACTION_NAME);
        this.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_C, KeyEvent.ALT_DOWN_MASK));
    }

    public void actionPerformed(ActionEvent e) {
        SpecRevEntity[] sr = m_mgr.getSelectionSpecRevs();
        // One prompt per selected revision; cancelling one skips it and moves on to the next.
        for (int i = 0; i < sr.length; i++) {
            addCommentForSpec(sr[i]);
        }
    }

    private void addCommentForSpec(SpecRevEntity sr) {
        // The blank label is the dialog's message and serves only to widen the dialog.
        JLabel commentTxtField = new JLabel("                                                                                                                                                                                                                                                                    ");
        String comment = JOptionPane.showInputDialog(m_mgr, commentTxtField, "Add comment for selected Revision", JOptionPane.INFORMATION_MESSAGE);
        // Only cancel gives null; an empty entry is not null and is stored as an empty comment.
        if (comment == null) {
            return;
        }
        try {
            m_mgr.getSpecSystemService().getSpecMgr().addSpecComment(sr.getSpecId(), sr.getSpecRev(), comment);

            // reload specid in tree
            m_mgr.refreshData(sr.getSpecId(), false);
            // After the reload, which does not select the spec, the manager fires a value change
            // for this revision so its listeners can update.
            m_mgr.fireValueChanged(sr);
        }
        catch (Exception e) {
            // A failure affects only this revision: it is logged and shown in a plain dialog, and
            // the loop goes on.
            LoggerFactory.getLogger(ActionSpecAddComment.class).error("addCommentForSpec", e);
            JOptionPane.showMessageDialog(m_mgr, e.getMessage(), "Add comment", JOptionPane.PLAIN_MESSAGE);
        }
    }
}
