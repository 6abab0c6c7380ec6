/*
 * Shows spec lists in a tree table whose top-level nodes are spec lists, each holding state nodes
 * that hold spec revisions, and loads a revision's sub-spec list from the spec service only when
 * it is first expanded. Reloads run in one of two ways: for every list at once, with one
 * background thread per list that sends start and end progress events to action listeners, or for
 * one spec id across all lists, where the merged changes are selected again. A pending target
 * revision, stored by setSpecRevToSelect or selectSpecRev, is applied by the next selection
 * attempt, which also runs after each list reload. Selection changes reach change listeners as
 * ChangeEvents whose source is the selected revision.
 */
package com.jalderia.specsys.client.gui.panelspecsystem.panelspeclist;

import com.jalderia.specsys.client.bl.SpecSystemService;
import com.jalderia.specsys.client.gui.panelspecsystem.actions.ProgressEventEnd;
import com.jalderia.specsys.client.gui.panelspecsystem.actions.ProgressEventStart;
import com.jalderia.specsys.client.gui.util.treetable.TreeTableSorterModel;
import com.jalderia.specsys.serializables.ISpecEntity;
import com.jalderia.specsys.serializables.SpecListEntity;
import com.jalderia.specsys.serializables.SpecRevEntity;
import com.jalderia.specsys.serializables.SpecStateEntity;
import com.jalderia.specsys.serializables.VecSpecApprovalHistory;
import com.jalderia.specsys.serializables.VecSpecListEntity;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.ExpandVetoException;
import javax.swing.tree.TreePath;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * SpecListTreeMgr verwaltet einen Tree in einem TreeTable (mit weit mehr Spalten als einfacher Tree)
 * 
 * beim Aufklappen eines Spec Knotens werden die Sub Specs geholt
 * 
 */

public class SpecListTreeMgr extends TreeTableSpecRevList implements TreeSelectionListener, TreeWillExpandListener,
        ActionListener {

    private Logger logger = LoggerFactory.getLogger(SpecListTreeMgr.class);

    /**
     * Change listeners get the selected revision, or this manager, as the event source;
     * fireValueChanged(Object) notifies them.
     */
    private EventListenerList changeListeners = new EventListenerList();

    /**
     * Action listeners get the progress start and end events from reload threads and every other
     * action event this table does not handle itself.
     */
    private EventListenerList actionListeners = new EventListenerList();

    /**
     * Every data load and every spec view goes through this service's spec manager or help server.
     */
    private SpecSystemService m_sss;

    /**
     * Pending selection target, written by selectSpecRev(...) and setSpecRevToSelect and read by
     * selectSpecRev(); when both parent values are non-empty, that parent's sub-specs are loaded
     * first so the target path can exist.
     */
    private String m_sSelectSpecId;
    private String m_sSelectSpecRev;
    private String m_sSelectParentSpecId;
    private String m_sSelectParentSpecRev;

    /**
     * Every reload thread is created in this group.
     */
    private ThreadGroup m_threadGroup = new ThreadGroup("IQSYS");

    /**
     * The model chain starts from an empty list collection; data arrives later through
     * showSpecList, addSelectedSpecid or a refresh. The sorter model gets header clicks on this
     * table and a back-reference to this manager, and this object registers itself for selection,
     * pre-expansion and key handling.
     */
    public SpecListTreeMgr(SpecSystemService sss) {
        super(new TreeTableSorterModelSpecRevList(new TreeTableModelSpecRevList(new VecSpecListEntity())));
        logger.info("SpecListTreeMgr sss=" + sss);
        ((TreeTableSorterModel) getTreeTableModel()).addMouseListenerToHeaderInTable(this);
        ((TreeTableSorterModelSpecRevList) getTreeTableModel()).setSpecListTreeMgr(this);
        m_sss = sss;
        setSpecListMgr(this);
        addTreeSelectionListener(this);
        addTreeWillExpandListener(this);
        installActions();
    }

    /**
     * Binds Left to collapse and Right to expand the selected row while the table has focus. Each
     * action first stops cell editing so a pending edit ends before the row changes shape, and
     * acts only when the row is not already in the target state.
     */
    protected void installActions() {
        Action actExpand = new AbstractAction() {
            public void actionPerformed(ActionEvent ae) {
                stopEditing();
                int row = getSelectedRow();
                if (!isExpanded(row))
                    expandRow(row);
            }
        };
        Action actCompress = new AbstractAction() {
            public void actionPerformed(ActionEvent ae) {
                stopEditing();
                int row = getSelectedRow();
                if (!isCollapsed(row))
                    collapseRow(row);
            }
        };
        installKeyAction(this, new KeyStroke[] { KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, 0) }, "VK_LEFT",
                actCompress);
        installKeyAction(this, new KeyStroke[] { KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, 0) }, "VK_RIGHT",
                actExpand);
    }

    /**
     * Maps every given keystroke to one action key in the focused input map and that key to the
     * action, so a second call with the same ident replaces the earlier action for all of its
     * keystrokes.
     */
    public void installKeyAction(JComponent component, KeyStroke[] keystrokes, String ident, Action action) {
        for (int i = 0; i < keystrokes.length; i++)
            component.getInputMap(JComponent.WHEN_FOCUSED).put(keystrokes[i], ident);
        component.getActionMap().put(ident, action);
    }

    public void actionPerformed(ActionEvent ae) {
        logger.debug("actionPerformed ae=" + ae + " " + ae.getActionCommand());
        // Progress events go to action listeners in registration order. A click on the ACTION
        // button of a cell goes to the table, which sets the approval state. Every other event goes
        // to the private overload, which notifies them last-added first. Because ae is typed
        // ActionEvent, the more specific overload is chosen and not the ChangeListener one.
        if (ae instanceof ProgressEventEnd || ae instanceof ProgressEventStart) {
            Object actPerformList[] = actionListeners.getListeners(ActionListener.class);
            int i = 0;
            while (i < actPerformList.length) {
                ((ActionListener) actPerformList[i]).actionPerformed(ae);
                i++;
            }
        } else if (ae.getSource() instanceof JButton)
            super.actionPerformed(ae);
        else
            fireValueChanged(ae);
    }

    /**
     * Opens each selected revision in turn: the spec manager returns a location for the revision
     * and the help server shows it. An exception ends the loop, so revisions before the failing
     * one stay open, and its message appears in an error dialog; an empty selection only shows a
     * warning.
     */
    public void showSpecText() {
        logger.info("showSpecText");
        SpecRevEntity[] sr = getSelectionSpecRevs();
        if (sr == null || sr.length == 0) {
            JOptionPane.showMessageDialog(m_mgr, "Select a spec-revision at first.", "View spec",
                    JOptionPane.WARNING_MESSAGE);
            return;
        }
        try {
            for (int i = 0; i < sr.length; i++) {
                String url = getSpecSystemService().getSpecMgr().viewSpec(sr[i].getSpecId(), sr[i].getSpecRev());
                getSpecSystemService().getHelpServer().showFile(url);
            }
        } catch (Exception e) {
            logger.error("showSpecText", e);
            JOptionPane.showMessageDialog(m_mgr, e.getMessage(), "View spec", JOptionPane.ERROR_MESSAGE);
        }
    }

    public SpecSystemService getSpecSystemService() {
        return m_sss;
    }

    public TreeTableSorterModelSpecRevList getSRListModel() {
        return ((TreeTableSorterModelSpecRevList) getTreeTableModel());
    }

    public boolean isInDefaultSpectype(String spectype) {
        return m_sss.getSpecMgr().isInDefaultSpectype(spectype);
    }

    /**
     * Like getSpecParentSpecList below, hands the call straight to the spec manager and lets its
     * exceptions reach the caller.
     */
    public VecSpecApprovalHistory getSpecHistory(String specid, String specrev, boolean inclSubSpecHist)
            throws Exception {
        return m_sss.getSpecMgr().getSpecHistory(specid, specrev, inclSubSpecHist);
    }

    public VecSpecApprovalHistory getSpecParentSpecList(String specid, String specrev) throws Exception {
        return m_sss.getSpecMgr().getSpecParentSpecList(specid, specrev);
    }

    /**
     * Reloads what the selection points at and keeps it selected. With no selection, or when no
     * selected node is a spec revision, it falls back to reloading every list. Otherwise it
     * reloads each selected revision's spec id across all lists. Of the changed paths, only those
     * under the same list as the selection and with the same revision are selected again, expanded
     * again if they were open, and announced to change listeners.
     */
    public void refreshData() throws Exception {
        TreePath[] tp = getSelectionPaths();
        boolean b = false;
        if (tp == null || tp.length == 0) {
            refreshDataComplete();
            return;
        }

        for (int i = 0; tp != null && i < tp.length; i++) {
            Object o = getSpecRevForTreePath(tp[i]);
            if (o == null || (!(o instanceof SpecRevEntity)))
                continue;
            boolean exp = isExpanded(tp[i]); // aktuellen Zustand merken
            SpecRevEntity sr = (SpecRevEntity) o;
            TreePath[] tpchanged = refreshData(sr.getSpecId(), false);
            b = true;

            // durch die geänderten Pfade loopen, wenn SpecId in den Selektionen mit der SpecId in den geänderten
            // übereinstimmt, dann auf gleicher Ebene selektieren / Änderungen nachziehen:
            for (int j = 0; j < tpchanged.length; j++) {
                // Nur auf der Ebene selektieren, auf der das Objekt geändert wurde
                if (tp[i].getParentPath().getParentPath().getLastPathComponent() != tpchanged[j].getParentPath()
                        .getParentPath().getLastPathComponent()) {
                    continue;
                }
                // Example: revision A/2 is selected under list L, and refreshData("A", false)
                // returns paths for A/2 in L and in list M and for A/1 in L; only the L path with
                // revision 2 is taken. The grandparent check compares by identity and gives the
                // list node for a revision that sits directly under a state node.
                SpecRevEntity sr_changed = (SpecRevEntity) tpchanged[j].getLastPathComponent();
                if (sr.getSpecId().equals(sr_changed.getSpecId())) {
                    if (sr.getSpecRev().equals(sr_changed.getSpecRev())) {
                        setSelectionPath(tpchanged[j]);
                        if (exp)
                            expandPath(tpchanged[j]);
                        valueChanged(); // Änderungen nachziehen
                    }
                }
            }
        }
        if (!b) {
            refreshDataComplete();
        }
    }

    /**
     * Puts sl into the model at index through setData and returns the path setData gives;
     * addSelectedSpecid passes -1.
     */
    public TreePath refreshData(SpecListEntity sl, int index) {
        return setData(sl, index);
    }

    /**
     * With b true, builds a list request for the spectype, view and spectypes and loads it on a
     * background thread, returning without waiting for the load. With b false, removes the first
     * list that matches spectype or view_db and then reloads the selection; a failing reload is
     * only logged, and the removed entity is still returned.
     */
    public SpecListEntity showSpecList(boolean b, int index, String spectype, String view_db, String view_name,
            String[] view_colnames, Vector<String> spectypes) {
        logger.info("showSpecList b=" + b + ", index=" + index + ", spectype=" + spectype + ", view_db=" + view_db
                + ", view_name=" + view_name);
        if (b) {
            SpecListEntity sle = new SpecListEntity(spectype, null, null, null, view_db, view_name, spectypes);
            RefreshSpecListThread t = new RefreshSpecListThread(sle, index);
            t.start();
            return t.getSpecListEntity();
        } else {
            SpecListEntity removeSpecListEntity = removeSpecListEntity(null, spectype, view_db);
            try {
                refreshData();
            }
            catch (Exception e) {
                logger.warn("showSpecList cannot refresh data after removing node");
            }
            return removeSpecListEntity;
        }
    }

    /**
     * Starts one reload thread per top-level list, each told to put its result back at that list's
     * index, then joins them in start order, so the method returns only after every thread has
     * ended. Example: three lists give threads for indices 0, 1 and 2. An InterruptedException
     * from join reaches the caller.
     */
    public void refreshDataComplete() throws Exception {
        logger.info("refreshDataComplete");
        int i = 0;
        int childcount = getSRListModel().getChildCount(getSRListModel().getRoot());
        Vector<RefreshSpecListThread> v = new Vector<RefreshSpecListThread>(childcount);
        for (i = 0; i < childcount; i++) {
            SpecListEntity sle = (SpecListEntity) getSRListModel().getChild(getSRListModel().getRoot(), i);
            RefreshSpecListThread t = new RefreshSpecListThread(sle, i);
            t.start();
            v.add(t);
        }
        i = 0;
        while (i < childcount) {
            v.get(i).join();
            i++;
        }
    }

    /**
     * Synchronized on this manager like selectSpecRev(), so the expand and pending-selection steps
     * of concurrent reload threads run one at a time.
     */
    private synchronized void expand(SpecListEntity sle) {
        expandPath(getSRListModel().getTreePath(sle));
    }

    /**
     * Reloads one spec list in the background. The start event fires in the constructor, on the
     * creating thread and before start() is called, and the matching end event fires from run.
     */
    private class RefreshSpecListThread extends Thread {
        private SpecListEntity m_sle;
        int m_indextoinsert;

        public RefreshSpecListThread(SpecListEntity sle, int indextoinsert) {
            super(m_threadGroup, "RefreshSpecListThread for " + sle);
            m_sle = sle;
            m_indextoinsert = indextoinsert;
            ProgressEventStart startEvt = new ProgressEventStart(this, m_indextoinsert);
            actionPerformed(startEvt);
        }

        /**
         * Returns the request entity until run replaces it with the loaded one.
         */
        public SpecListEntity getSpecListEntity() {
            return m_sle;
        }

        /**
         * Any exception is only logged, so a failed reload still lets refreshDataComplete's join
         * return. The end event is sent when the reload ends, failed or not.
         */
        public void run() {
            try {
                logger.info("refresh spec " + m_sle);
                m_sle = m_sss.getSpecMgr().getSpecList(m_sle);
                refreshData(m_sle, m_indextoinsert);
                // Applies any pending target now that this list's nodes exist, then expands the
                // reloaded list.
                selectSpecRev();
                expand(m_sle);
            }
            catch (Exception e) {
                logger.error("run", e);
            }
            finally {
                actionPerformed(new ProgressEventEnd(this, m_indextoinsert));
            }
        }
    }

    /**
     * Reloads only the entries for spec id id in every top-level list, merges them through the
     * model's refresh and returns the changed paths of all lists. For each list, the stored filter
     * spec id is replaced with id for the query. When id already sits below another revision in
     * that list, spectype, view db and spectypes are also cleared, so the query is not limited to
     * the list's own types. The saved values are put back before merging. With select true, each
     * changed path is selected and scrolled to in turn.
     */
    public TreePath[] refreshData(String id, boolean select) throws Exception {
        stopEditing();
        Vector<TreePath> changed = new Vector<TreePath>();
        int childcount = getSRListModel().getChildCount(getSRListModel().getRoot());
        for (int i = 0; i < childcount; i++) {
            SpecListEntity sle_torefresh = (SpecListEntity) getSRListModel().getChild(getSRListModel().getRoot(), i);
            // check, if id appears as a subspec in this list - if so, refresh
            // without spectype restriction
            TreePath tp[] = getSRListModel().getTreePathForSpecRev(sle_torefresh, id);
            boolean refreshsubspec = false;
            if (tp != null) {
                for (int j = 0; j < tp.length; j++) {
                    if (tp[j].getLastPathComponent() instanceof SpecRevEntity) {
                        SpecRevEntity sr = (SpecRevEntity) tp[j].getLastPathComponent();
                        if (sr.getParent() instanceof SpecRevEntity) {
                            refreshsubspec = true;
                        }
                    }
                }
            }

            String filter = sle_torefresh.getFilterSpecId();
            String spectype = sle_torefresh.getSpecType();
            String viewdb = sle_torefresh.getViewDB();
            Vector<String> spectypes = sle_torefresh.getSpecTypes();
            sle_torefresh.setFilterSpecId(id);
            if (refreshsubspec) { // clear spec-type
                sle_torefresh.setSpecType(null);
                sle_torefresh.setViewDB(null);
                sle_torefresh.setSpecTypes(null);
            }
            SpecListEntity sle_return = m_sss.getSpecMgr().getSpecList(sle_torefresh); // get data

            // Loads the sub-spec lists of every returned revision before merging; the casts expect
            // the list to hold state nodes that hold revisions.
            if (!sle_return.isLeaf()) {
                for (int k = 0; k < sle_return.getChildCount(); k++) {
                    SpecStateEntity sr = (SpecStateEntity) sle_return.getChildAt(k);
                    for (int zi = 0; zi < sr.getChildCount(); zi++) {
                        loadSubSpecs((SpecRevEntity) sr.getChildAt(zi)); // solve SubSpecList
                    }
                }
            }
            sle_torefresh.setFilterSpecId(filter);
            sle_torefresh.setSpecType(spectype);
            sle_torefresh.setViewDB(viewdb);
            sle_torefresh.setSpecTypes(spectypes);
            // hier vergleichen und anpassen
            TreePath tp_changed[] = getSRListModel().refresh(sle_torefresh, sle_return, id);
            for (int j = 0; j < tp_changed.length; j++) {
                changed.add(tp_changed[j]);
            }
            if (select) {
                for (int j = 0; j < tp_changed.length; j++) {
                    setSelectionPath(tp_changed[j]);
                    scrollPathToVisible(tp_changed[j]);
                }
            }
        }
        TreePath tpChangedInAllLists[] = new TreePath[changed.size()];
        return changed.toArray(tpChangedInAllLists);
    }

    /**
     * Adds a new top-level list filtered to the first selected revision's spec id, loads it on the
     * calling thread, then selects, scrolls to and expands it. Returns null without a service call
     * when nothing is selected; with several revisions selected, only the first spec id is used.
     */
    public SpecListEntity addSelectedSpecid() throws Exception {
        stopEditing();
        Vector<String> vecFilterSpecids = getSelectedSpecIDs();
        if (vecFilterSpecids == null || vecFilterSpecids.size() == 0)
            return null;
        String s = vecFilterSpecids.get(0);
        SpecListEntity sleneu = new SpecListEntity(null, null, s, null, null, null, null);
        sleneu.setSpecId(s);
        sleneu = m_sss.getSpecMgr().getSpecList(sleneu);
        TreePath tp = refreshData(sleneu, -1);
        setSelectionPath(tp);
        scrollPathToVisible(tp);
        expandPath(tp);
        return sleneu;
    }

    /**
     * Removes the list that findSpecList returns and hands it back.
     */
    public SpecListEntity removeSpecListEntity(String specid, String spectype, String viewdb) {
        SpecListEntity sle = findSpecList(specid, spectype, viewdb);
        getSRListModel().removeNodeFromParent(sle);
        return sle;
    }

    public void removeSpecListEntity(SpecListEntity sle) {
        getSRListModel().removeNodeFromParent(sle);
    }

    /**
     * Checks each list in order against every non-null criterion and returns the first list that
     * matches any of them. A spectype match needs a list with no view db, so a view list of the
     * same type is not taken, while a viewdb match ignores the type. Example: spectype "X" with
     * viewdb null finds the first type-X list without a view db. Returns null when nothing matches
     * or all arguments are null.
     */
    private SpecListEntity findSpecList(String specid, String spectype, String viewdb) {
        int childcount = getSRListModel().getChildCount(getSRListModel().getRoot());
        for (int i = 0; i < childcount; i++) {
            SpecListEntity sle = (SpecListEntity) getSRListModel().getChild(getSRListModel().getRoot(), i);
            if (specid != null) {
                if (sle.getSpecId() != null && sle.getSpecId().equals(specid))
                    return sle;
            }
            if (spectype != null) {
                if (sle.getSpecType() != null && sle.getSpecType().equals(spectype) && sle.getViewDB() == null)
                    return sle;
            }
            if (viewdb != null) {
                if (sle.getViewDB() != null && sle.getViewDB().equals(viewdb))
                    return sle;
            }

        }
        return null;
    }

    /**
     * Stores the target and applies it at once; returns whether a path was selected.
     */
    public boolean selectSpecRev(String specid, String specrev, String parentspecid, String parentspecrev) {
        m_sSelectSpecId = specid;
        m_sSelectSpecRev = specrev;
        m_sSelectParentSpecId = parentspecid;
        m_sSelectParentSpecRev = parentspecrev;
        return selectSpecRev(); // select and expand it
    }

    /**
     * Stores the target without selecting it; the next selectSpecRev(), for example one run by a
     * reload thread after its data arrives, applies it.
     */
    public void setSpecRevToSelect(String specid, String specrev, String parentspecid, String parentspecrev) {
        m_sSelectSpecId = specid;
        m_sSelectSpecRev = specrev;
        m_sSelectParentSpecId = parentspecid;
        m_sSelectParentSpecRev = parentspecrev;
    }

    /**
     * Among all paths for the target revision, picks the first whose row lies below the last
     * selected row. It expands a collapsed parent to get a row and collapses it again when that
     * path is skipped; if no path lies below, the first path is selected. Example: the revision is
     * listed at rows 3 and 12 in that order and row 5 is selected, so row 12 is chosen; a second
     * call from row 12 wraps to row 3. When no path exists it returns false and keeps the target
     * for a later call; otherwise the target is cleared.
     */
    protected synchronized boolean selectSpecRev() {
        boolean found = false;

        if (m_sSelectParentSpecId != null && m_sSelectParentSpecId.length() > 0 && m_sSelectParentSpecRev != null
                && m_sSelectParentSpecRev.length() > 0) { // ensure that the
                                                          // parent has loaded
                                                          // subspecs
            logger.info("selectSpecRev m_sSelectParentSpecId=" + m_sSelectParentSpecId + ", m_sSelectParentSpecRev="
                    + m_sSelectParentSpecRev);
            TreePath tpparent[] = getSRListModel().getTreePathForSpecRev(m_sSelectParentSpecId, m_sSelectParentSpecRev);
            if (tpparent != null && tpparent.length > 0) {
                loadSubSpecs(tpparent[0]); // load the subspecs of the first parent found
            }
        }

        if (m_sSelectSpecId != null && m_sSelectSpecId.length() > 0) {
            logger.info("selectSpecRev m_sSelectSpecId=" + m_sSelectSpecId + ", m_sSelectSpecRev=" + m_sSelectSpecRev);
            TreePath[] tpselected = this.getSelectionPaths();
            int activerow = -1;
            if (tpselected != null && tpselected.length > 0) {
                activerow = getRowForPath(tpselected[tpselected.length - 1]);
            }
            TreePath[] arr_tp = getSRListModel().getTreePathForSpecRev(m_sSelectSpecId, m_sSelectSpecRev);
            if (arr_tp == null)
                return false;
            // pick the first treepath below the selected row, expanding its parent if needed
            for (int j = 0; !found && j < arr_tp.length; j++) {
                TreePath tp_parent = arr_tp[j].getParentPath();
                boolean bParentWasCollapsed = false;
                if (isCollapsed(tp_parent)) {
                    expandPath(tp_parent);
                    bParentWasCollapsed = true;
                }
                int row = getRowForPath(arr_tp[j]);
                if (row > activerow) { // select this node and ensure that row is visible
                    setSelectionPath(arr_tp[j]);
                    scrollPathToVisible(arr_tp[j]);
                    found = true;
                } else if (bParentWasCollapsed)
                    collapsePath(tp_parent);
            }
            if (!found) {
                // scroll to row
                setSelectionPath(arr_tp[0]);
                scrollPathToVisible(arr_tp[0]);
                found = true;
            }
        }
        m_sSelectSpecId = null;
        m_sSelectSpecRev = null;
        m_sSelectParentSpecId = null;
        m_sSelectParentSpecRev = null;
        return found;
    }

    /**
     * Stops editing first so an open cell editor is not left on a row the model removes.
     */
    public void clearData() {
        stopEditing();
        getSRListModel().clearData();
    }

    /**
     * One spec id per selected revision, in the order getSelectionSpecRevs returns them, with
     * duplicates kept.
     */
    private Vector<String> getSelectedSpecIDs() {
        Vector<String> v = new Vector<String>();
        SpecRevEntity sr[] = getSelectionSpecRevs();
        for (int i = 0; i < sr.length; i++) {
            v.add(sr[i].getSpecId());
        }
        return v;
    }

    /**
     * Sends the node of the new lead path to change listeners; when that lookup yields null, this
     * manager becomes the event source.
     */
    public void valueChanged(TreeSelectionEvent event) {
        TreePath path = event.getNewLeadSelectionPath();
        fireValueChanged(getSpecRevForTreePath(path));
    }

    /**
     * Skips nodes that are not spec revisions, such as list and state nodes.
     */
    private void loadSubSpecs(TreePath tp) {
        Object o = getSpecRevForTreePath(tp);
        if (o == null || (!(o instanceof SpecRevEntity)))
            return;
        loadSubSpecs((SpecRevEntity) o);
    }

    /**
     * Loads a revision's sub-spec list before Swing expands it, then reports a structure change so
     * the new children show. It never vetoes; a failed load shows a dialog and the expansion still
     * goes on.
     */
    public void treeWillExpand(TreeExpansionEvent event) throws ExpandVetoException {
        logger.info("treeWillExpand path:" + event.getPath());
        ISpecEntity node = (ISpecEntity) event.getPath().getLastPathComponent();
        TreeTableSorterModelSpecRevList model = (TreeTableSorterModelSpecRevList) getTreeTableModel();
        loadSubSpecs(event.getPath());
        model.nodeStructureChanged(node);
    }

    public void treeWillCollapse(TreeExpansionEvent event) throws ExpandVetoException {
    }

    /**
     * Fetches the sub-spec list once and keeps it on the revision; a non-null list is never
     * fetched again. On failure it shows an error dialog, leaves the list null so the next expand
     * tries again, and returns false.
     */
    private boolean loadSubSpecs(SpecRevEntity sr) {
        if (sr.getSubspeclist() == null) {
            try {
                sr.setSubspeclist(m_sss.getSpecMgr().getSubSpecList(sr.getSpecId(), sr.getSpecRev()));
            } catch (Exception e) {
                logger.error("loadSubSpecs", e);
                JOptionPane
                        .showMessageDialog(this, e.getMessage(), "Load subspecs", JOptionPane.ERROR_MESSAGE);
                return false;
            }
        }
        return true;
    }

    /**
     * Returns one two-element vector per selected revision, with the spec id at index 0 and the
     * revision at index 1.
     */
    public Vector<Vector<String>> getSelectedSpecRevs() {
        SpecRevEntity sr[] = getSelectionSpecRevs();
        Vector<Vector<String>> v = new Vector<Vector<String>>();
        for (int i = 0; i < sr.length; i++) {
            Vector<String> x = new Vector<String>(2);
            x.add(sr[i].getSpecId());
            x.add(sr[i].getSpecRev());
            v.add(x);
        }
        return v;
    }

    /**
     * Announces the last selected revision to change listeners and does nothing when no revision
     * is selected.
     */
    public void valueChanged() {
        Object[] sr = getSelectionSpecRevs();
        if (sr != null && sr.length > 0)
            fireValueChanged(sr[sr.length - 1]);
    }

    public void addChangeListener(ChangeListener l) {
        changeListeners.add(ChangeListener.class, l);
    }

    public void removeChangeListener(ChangeListener l) {
        changeListeners.remove(ChangeListener.class, l);
    }

    /**
     * EventListenerList keeps class and listener in alternating slots, so the loop steps back two
     * at a time from the end and notifies the most recently added listener first. With sr null,
     * this manager is the event source.
     */
    public void fireValueChanged(Object sr) {
        ChangeEvent c = null;
        if (sr != null) // notify change listeners
            c = new ChangeEvent(sr);
        else
            c = new ChangeEvent(this);
        Object[] listeners = changeListeners.getListenerList();
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == ChangeListener.class) {
                ChangeListener cl = (ChangeListener) listeners[i + 1];
                cl.stateChanged(c);
            }
        }
    }

    public void addActionListener(ActionListener l) {
        actionListeners.add(ActionListener.class, l);
    }

    public void removeActionListener(ActionListener l) {
        actionListeners.remove(ActionListener.class, l);
    }

    /**
     * Walks the action listener pairs backward in the same way as fireValueChanged(Object).
     */
    private void fireValueChanged(ActionEvent ae) {
        // notify action listeners
        Object[] listeners = actionListeners.getListenerList();
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == ActionListener.class) {
                ActionListener cl = (ActionListener) listeners[i + 1];
                cl.actionPerformed(ae);
            }
        }
    }

}
