/*
 * Menu action whose label carries the spec id of the given revision; when run, it asks the shared
 * tree manager to add its selected spec id and then reloads the whole tree.
 */
package com.jalderia.specsys.client.gui.panelspecsystem.actions;

import com.jalderia.specsys.client.gui.panelspecsystem.panelspeclist.SpecListTreeMgr;
import com.jalderia.specsys.serializables.SpecRevEntity;
import com.jalderia.specsys.util.Helper;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

import org.slf4j.LoggerFactory;

/**
 * add specid as subspec of parent speid/rev
 */
public class ActionAddSpecAsSpeclist extends AbstractAction {

    public static String ACTION_NAME = "Add speclist";
    /**
     * Used only for the label; the add itself works from the manager's own selection.
     */
    SpecRevEntity m_sr;
    protected SpecListTreeMgr m_mgr;

    public ActionAddSpecAsSpeclist(SpecListTreeMgr mgr, SpecRevEntity sr) {
        super(ACTION_NAME + " " + sr.getSpecId());
        m_mgr = mgr;
        m_sr = sr;
    }

    public void actionPerformed(ActionEvent e) {
        addSelectedSpecId();
    }

    private void addSelectedSpecId() {
        try {
            // HourglasOn and HourglasOff bracket the work, and the finally block runs Off even
            // when the add or the reload throws.
            Helper.HourglasOn(m_mgr);
            m_mgr.addSelectedSpecid();
            m_mgr.refreshData();

        } catch (Exception e) {
            LoggerFactory.getLogger(ActionAddSpecAsSpeclist.class).error("addSelectedSpecId", e);
            // A failure is logged and shown in a dialog over the manager component; if the add
            // throws, the reload is skipped.
            JOptionPane.showMessageDialog(m_mgr, e.getMessage(), "Add selected specid", JOptionPane.ERROR_MESSAGE);
        } finally {
            Helper.HourglasOff(m_mgr);
        }

    }
}
