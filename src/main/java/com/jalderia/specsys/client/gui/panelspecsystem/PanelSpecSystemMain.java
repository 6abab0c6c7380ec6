/*
 * Builds the spec system panel: a button bar on top and a vertical split pane whose top holds the
 * spec tree and whose bottom can hold an approval list, a parent list, or both side by side. One
 * SpecListTreeMgr, made in the constructor from the service, is shared by the buttons, the tree,
 * the side lists and the key actions, and most public methods simply forward to it or to the
 * button panel. init must run before start, stop or any method that reaches m_btnPanel, m_pst or
 * m_sp, since those stay null until then. start and stop bracket the panel's active life, and a
 * flag makes repeated start calls do nothing.
 */
package com.jalderia.specsys.client.gui.panelspecsystem;

import com.jalderia.fabgui.webgui.plugin.UIPlugInInterface;
import com.jalderia.specsys.client.bl.SpecSystemService;
import com.jalderia.specsys.client.gui.panelspecsystem.actions.ActionSpecDel;
import com.jalderia.specsys.client.gui.panelspecsystem.actions.ActionSpecGotoAssistant;
import com.jalderia.specsys.client.gui.panelspecsystem.panelspeclist.PanelSpecApprovalProcessList;
import com.jalderia.specsys.client.gui.panelspecsystem.panelspeclist.PanelSpecParentList;
import com.jalderia.specsys.client.gui.panelspecsystem.panelspeclist.PanelSpecTree;
import com.jalderia.specsys.client.gui.panelspecsystem.panelspeclist.SpecListTreeMgr;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.KeyStroke;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PanelSpecSystemMain extends JPanel {

    private Logger logger = LoggerFactory.getLogger(PanelSpecSystemMain.class);
    private PanelSpecSystemButtons m_btnPanel;
    private PanelSpecTree m_pst = null;
    private MySplitPane m_sp = null;
    private SpecSystemService m_sss;
    /**
     * Shared by the button panel, tree, side lists and key actions, so selections and refreshes
     * made through any of them reach all of them.
     */
    private SpecListTreeMgr m_mgr;

    /**
     * Guards start, so a second call before stop does not start the button panel twice; stop
     * resets it.
     */
    private boolean m_bAlreadyStarted = false;
    /**
     * These two flags track whether the approval list and the parent list are currently attached
     * below the tree; the show and hide methods read them to decide what to add or remove.
     */
    private boolean m_bHistoryEnabled = false;
    private boolean m_bParentsEnabled = false;

    public PanelSpecSystemMain(SpecSystemService sss) {
        super(new BorderLayout());
        m_sss = sss;
        m_mgr = new SpecListTreeMgr(m_sss);
        logger.info("  PanelSpecSystemMain init");
    }

    public void start() {
        if (m_bAlreadyStarted) {
            return;
        }
        m_btnPanel.start();
        m_bAlreadyStarted = true;
    }

    public void stop() {
        // Clears the tree's data and detaches the approval list from the tree before stopping the
        // buttons.
        m_pst.clearData();
        m_pst.setPanelSpecApprovalHistoryList(null);
        m_btnPanel.stop();
        m_bAlreadyStarted = false;
    }

    public void setPlugIn(UIPlugInInterface thePlugIn) {
        m_btnPanel.setPlugIn(thePlugIn);
    }

    public void init() {
        logger.info("init");
        super.setOpaque(false);
        m_sp = new MySplitPane();
        // The button panel must exist before the key bindings below, which reuse its find action.
        m_btnPanel = new PanelSpecSystemButtons(this, m_mgr);
        m_pst = new PanelSpecTree(m_mgr);
        // Registering the button panel on the manager lets it hear the manager's action events.
        m_mgr.addActionListener(m_btnPanel);
        m_sp.setTopComponent(m_pst);
        this.add(m_btnPanel, BorderLayout.NORTH);
        this.add(m_sp, BorderLayout.CENTER);
        // The true argument makes Ctrl+Alt+D fire on key release; the binding is active whenever
        // focus is anywhere inside this panel, and the delete action works on the shared manager's
        // selection.
        this.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_D, KeyEvent.CTRL_DOWN_MASK | KeyEvent.ALT_DOWN_MASK, true), "DELSPEC");
        this.getActionMap().put("DELSPEC", new ActionSpecDel(m_mgr));
        // Ctrl+F, also on release, reuses the button panel's find action object, so the shortcut
        // and the button run the same action.
        this.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_F, KeyEvent.CTRL_DOWN_MASK, true), "FINDSPEC");
        this.getActionMap().put("FINDSPEC", m_btnPanel.m_actFindSpec);
    }

    public void setColumnNamesMainSpecRev(String s) {
        // The column names are stored in the service's config manager, not in this panel.
        m_sss.getConfigManager().setColumnNamesMainSpecRev(s);
    }

    public void setHiddenMenuAction(String s) {
        m_btnPanel.setHiddenMenuAction(s, true);
    }

    public void addMenuItem(int menuindex, int menuitemidx, String name, String action, int keycode, int mask, String icon, ActionListener al) {
        m_btnPanel.addMenuItem(menuindex, menuitemidx, name, action, keycode, mask, icon, al);
    }

    public void addMenuItemSpecRev(AbstractAction a) {
        m_btnPanel.addMenuItemSpecRev(a);
    }

    public void addMenuItemSpecList(AbstractAction a) {
        m_btnPanel.addMenuItemSpecList(a);
    }

    public void setIntegratedSpecAssi(boolean b) {
        m_btnPanel.setHiddenMenuAction(ActionSpecGotoAssistant.ACTION_NAME, b);
    }

    /**
     * switch visible approval information table. if history are opened then
     * close history or vice versa
     */
    public void switchVisibleApprovalProcess(boolean b) {
        // The toggle follows m_bHistoryEnabled alone and b is not read, so each call flips the
        // list whatever the caller passes.
        if (!m_bHistoryEnabled) {
            /**
             * switch history on
             */
            PanelSpecApprovalProcessList pshl = new PanelSpecApprovalProcessList(m_mgr);
            // The tree holds a reference to the list while it is shown; it is set to null on hide
            // and in stop.
            m_pst.setPanelSpecApprovalHistoryList(pshl);
            // The scroll pane is registered under the list's class name, the key
            // removeBottomComponent uses to find it later.
            m_sp.setBottomComponent(new JScrollPane(pshl), PanelSpecApprovalProcessList.class.getName());
            m_bHistoryEnabled = true;
        } else {
            /**
             * switch history off
             */
            m_sp.removeBottomComponent(PanelSpecApprovalProcessList.class.getName());
            m_pst.setPanelSpecApprovalHistoryList(null);
            m_bHistoryEnabled = false;
        }
    }

    /**
     * Unlike the approval toggle, this follows b; a call asking for the state already in place
     * falls through both branches and changes nothing.
     */
    public void setVisibleParents(boolean b) {
        // The parent list is shown or hidden as b asks, keyed by its own class name. It can be shown
        // next to the approval list.
        if (b && !m_bParentsEnabled) {
            PanelSpecParentList pshl = new PanelSpecParentList(m_mgr);
            m_pst.setPanelSpecParentList(pshl);
            m_sp.setBottomComponent(new JScrollPane(pshl), PanelSpecParentList.class.getName());
            m_bParentsEnabled = true;
        } else if (!b && m_bParentsEnabled) {
            /**
             * switch parents off
             */
            m_sp.removeBottomComponent(PanelSpecParentList.class.getName());
            m_pst.setPanelSpecParentList(null);
            m_bParentsEnabled = false;
        }
    }

    /**
     * refresh the given specid; the revision is only logged.
     *
     * @param specid
     * @param specrev
     * @param select
     */
    public void refreshSpecIdRev(String specid, String specrev, boolean select) throws Exception {
        logger.info("refreshSpecIdRev specid = " + specid + ", specrev = " + specrev + ", select=" + select);
        refreshSpecIdRev(specid, select);
    }

    public void refreshSpecIdRev(String specid, boolean select) throws Exception {
        logger.info("refreshSpecIdRev specid = " + specid + ", select=" + select);
        m_mgr.refreshData(specid, select);
    }

    public void selectSpecRev(String specid, String specrev, String parentspecid, String parentspecrev) {
        logger.info("selectSpecRev specid = " + specid + ", specrev = " + specrev + ", parentspecid=" + parentspecid + ", parentspecrev=" + parentspecrev);
        m_mgr.selectSpecRev(specid, specrev, parentspecid, parentspecrev);
    }

    public void setSpecRevToSelect(String specid, String specrev, String parentspecid, String parentspecrev) {
        logger.info("selectSpecRev specid = " + specid + ", specrev = " + specrev + ", parentspecid=" + parentspecid + ", parentspecrev=" + parentspecrev);
        m_mgr.setSpecRevToSelect(specid, specrev, parentspecid, parentspecrev);
    }

    public Vector<Vector<String>> getSelectedSpecRevs() {
        return m_mgr.getSelectedSpecRevs();
    }

    public void addRequestEditListener(ActionListener l) {
        // Edit requests are wired to the button panel's open-request listeners, so the names
        // differ between the two classes.
        m_btnPanel.addRequestOpenListener(l);
    }

    public void removeRequestEditListener(ActionListener l) {
        m_btnPanel.removeRequestOpenListener(l);
    }

    public void addRequestNewListener(ActionListener l) {
        m_btnPanel.addRequestNewListener(l);
    }

    public void removeRequestNewListener(ActionListener l) {
        m_btnPanel.removeRequestNewListener(l);
    }

    /**
     * Vertical split pane whose bottom holds named panels, placing two of them side by side when
     * both are present.
     */
    private class MySplitPane extends JSplitPane {

        /**
         * Maps each registered name to the component passed in, here the JScrollPane wrapper, so
         * removal can find it by identity; entries are only added, never taken out.
         */
        Hashtable<String, JComponent> h = new Hashtable<String, JComponent>();

        public MySplitPane() {
            super(JSplitPane.VERTICAL_SPLIT);
            this.setOpaque(false);
            this.setContinuousLayout(false);
        }

        protected void setBottomComponent(JComponent c, String name) {
            h.put(name, c);
            // If a panel is already shown, both go into a horizontal split, the old one left and
            // the new one right, and the vertical divider stays where it was. Example: approvals
            // shown first fill the bottom; showing parents then puts approvals left and parents
            // right.
            if (super.getBottomComponent() != null) {
                JSplitPane sp = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
                sp.setLeftComponent(this.getBottomComponent());
                sp.setRightComponent(c);
                int i = this.getDividerLocation();
                super.setBottomComponent(sp);
                this.setDividerLocation(i);
            } else {
                super.setBottomComponent(c);
                // For a first bottom panel the divider at 0.75 gives the tree three quarters of
                // the height.
                this.setDividerLocation(0.75);
            }
        }

        protected void removeBottomComponent(String n) {
            JComponent c = h.get(n);
            // A name that was never shown returns here with no change.
            if (c == null) {
                return;
            }
            if (this.getBottomComponent() != null) {
                // In a horizontal split JSplitPane's top and bottom getters return the left and
                // right sides, so the remaining panel is put back as the sole bottom through the
                // one-argument JSplitPane method, not the two-argument overload above.
                if (this.getBottomComponent() instanceof JSplitPane) {
                    JSplitPane sp = (JSplitPane) this.getBottomComponent();
                    if (sp.getTopComponent() == c) {
                        this.setBottomComponent(sp.getBottomComponent());
                    } else if (sp.getBottomComponent() == c) {
                        this.setBottomComponent(sp.getTopComponent());
                    }
                } else {
                    // With a single panel, removing it empties the bottom slot, so the next show
                    // takes the 0.75 branch again.
                    this.remove(c);
                }
            }
        }
    }

    public void actionPerformed(ActionEvent ae) {
        logger.debug("actionPerformed ae=" + ae + " " + ae.getActionCommand());
        // Forwards the event to the shared manager after logging its command.
        m_mgr.actionPerformed(ae);
    }
}
