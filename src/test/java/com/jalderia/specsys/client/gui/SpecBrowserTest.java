/*
 * Starts the embedded servlet server once, creates three ERF specs through the spec system server,
 * and shows the applet in a host whose showDocument records each URL instead of opening it. Each
 * test drives the shared applet on the event dispatch thread through edt, finds menu items, popups
 * and buttons by text with all and item, and polls with waitFor until asynchronous list loads
 * land. answering pairs an action with a helper thread that fills in and closes each modal dialog
 * in turn. The applet, tree manager and server data are shared, so several tests restore in
 * finally blocks what they change.
 */
package com.jalderia.specsys.client.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.jalderia.specsys.SpecSystemTestServer;
import com.jalderia.specsys.client.bl.ISpecSystemEnv;
import com.jalderia.specsys.client.bl.MainDataMgr;
import com.jalderia.specsys.client.bl.SpecSystemService;
import com.jalderia.specsys.client.gui.applet.AppletSpecSystemMain;
import com.jalderia.specsys.client.gui.panelspecsystem.PanelSpecSystemMain;
import com.jalderia.specsys.client.gui.panelspecsystem.panelspeclist.SpecListTreeMgr;
import com.jalderia.specsys.client.gui.panelspecsystem.panelspeclist.TableApprovalHistory;
import com.jalderia.specsys.entities.SpecApprovalHistory;
import com.jalderia.specsys.rmi.SpecSystemRMIServerInterface;
import com.jalderia.specsys.serializables.SpecListEntity;
import com.jalderia.specsys.serializables.SpecRevEntity;
import com.jalderia.specsys.serializables.VecSpecApprovalHistory;
import com.jalderia.specsys.servlet.ServletTestServer;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.rmi.Naming;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;
import java.util.function.Supplier;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JProgressBar;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

import standin.applet.AppletHost;

/**
 * The spec browser as a user runs it: AppletSpecSystemMain in the applet host against the servlets'
 * spec system server (embedded Jetty, loopback), each job through its menu item, popup, key or
 * button. Dialogs are answered from a second thread as a user would.
 */
public class SpecBrowserTest {

	/**
	 * Filled by the host's showDocument and read by the tests; a copy-on-write list lets the GUI
	 * thread append while the test thread reads.
	 */
	static final List<String> shown = new CopyOnWriteArrayList<String>();
	static AppletSpecSystemMain applet;
	static SpecListTreeMgr mgr;
	/**
	 * Remote stub of the spec system server, used to set up data and to check what the GUI changed
	 * on the server.
	 */
	static SpecSystemRMIServerInterface si;
	/**
	 * Three specs created in start, so the tests that reject, release or delete do not alter
	 * ERF000001 and ERF000004, which other tests read.
	 */
	static String base, rejectId, releaseId, deleteId;

	@BeforeClass
	public static void start() throws Exception {
		base = ServletTestServer.start();
		String registry = ServletTestServer.registry() + "SpecSystemServer";
		// Looked up through the registry as a client would, so calls go over RMI.
		si = (SpecSystemRMIServerInterface) Naming.lookup(registry);
		// as PlugInServlet configures its server; SpecSystemServlet sets no view prefix
		si.setUserSelectableViewPrefix("V_SPEC_SL_");
		rejectId = SpecSystemTestServer.submit(null, "ERF", "<Spec/>", null, null).getSpecId();
		releaseId = SpecSystemTestServer.submit(null, "ERF", "<Spec/>", null, null).getSpecId();
		deleteId = SpecSystemTestServer.submit(null, "ERF", "<Spec/>", null, null).getSpecId();
		// Only releaseId gets REVIEWED and then APPROVED history; rejectId and deleteId stay as
		// submitted.
		setState(releaseId, "REVIEWED");
		setState(releaseId, "APPROVED");
		applet = new AppletSpecSystemMain();
		// Parameters as name=value strings: codebase and registry point at the embedded server,
		// and condition 1 (rate=42) is the value xmlDiffBuildsTheServiceUrlOrRefuses swaps out and
		// then restores.
		AppletHost host = new AppletHost(applet, "codebase=" + base + "/", "SpecSystemRegistry=" + registry,
				"userid=demo", "SS.spectype=ERF", "fac=", "HelpFile=/specsys/help/specsys.html",
				"SS.XDiffService=http://127.0.0.1:1/xdiff", "SS.XDiffFilterLocation=/xsl/",
				"SS.XDiffSpecCondition_1=/Spec/Param[@name='rate']=42", "SS.XDiffSpecCondErrMsg_1=Refused by the condition") {
			@Override
			public void showDocument(URL url, String target) {
				// Only records the URL; tests assert on shown and fetch the URL themselves.
				shown.add(url.toString());
			}
		};
		edt(host::show);
		// The first tree-table manager in the component tree; every test works through this one.
		mgr = all(applet, SpecListTreeMgr.class).get(0);
		// Lists load asynchronously, so start blocks until the ERF list exists and already holds
		// the just submitted rejectId revision 1.
		waitFor(() -> erf() != null && SpecSystemTestServer.entries(erf()).contains(rejectId + "/1"), "ERF list");
	}

	/**
	 * Adds an approval history row for revision 1 as user demo on the server.
	 */
	static void setState(String specid, String state) throws Exception {
		SpecApprovalHistory sah = new SpecApprovalHistory();
		sah.setSpecId(specid);
		sah.setSpecRev("1");
		sah.setUserId("demo");
		sah.setApprovalstate(state);
		si.addSpecApprovalHistory(sah);
	}

	// ---- the jobs

	@Test
	public void listsLoadForSpecTypeAndServerView() throws Exception {
		assertTrue(SpecSystemTestServer.entries(erf()).containsAll(List.of("ERF000001/1", "ERF000001/2", "ERF000004/1")));
		// The item toggles a list read from the server view V_SPEC_SL_ERF_REQUESTS, named with the
		// prefix set in start; the second click removes it again, which list reports as null.
		click(menuItem("ERF - my requests"));
		waitFor(() -> list(l -> "V_SPEC_SL_ERF_REQUESTS".equals(l.getViewDB())) != null, "view list");
		assertTrue(SpecSystemTestServer.entries(list(l -> "V_SPEC_SL_ERF_REQUESTS".equals(l.getViewDB()))).contains("ERF000004/1"));
		click(menuItem("ERF - my requests"));
		assertEquals(null, list(l -> "V_SPEC_SL_ERF_REQUESTS".equals(l.getViewDB())));
	}

	@Test
	public void refreshReloadsEveryListAndHidesTheProgressBar() throws Exception {
		// Renames releaseId straight in the database, which no remote method does, so only a
		// reload can show the new name.
		SpecSystemTestServer.update("UPDATE T_SPEC SET NAME = ? WHERE SPECID = ?", "Renamed", releaseId);
		edt(() -> mgr.getTreeSelectionModel().clearSelection());
		click(menuItem("Refresh"));
		// The ERF list may be replaced on reload, so erf() is called anew in each poll.
		waitFor(() -> "Renamed".equals(erf().getSRObjectForSpecIdAndRev(releaseId, "1").getElement("NAME")), "renamed");
		JProgressBar bar = all(applet, JProgressBar.class).get(0);
		waitFor(() -> !bar.isVisible(), "progress bar hidden");
	}

	@Test
	public void findSpecId() throws Exception {
		// The Find dialog's two text fields get ERF000001 and 2; after OK that revision is the
		// last component of the selection path.
		answering(() -> click(menuItem("Find Specid")), "OK=ERF000001|2");
		SpecRevEntity sr = (SpecRevEntity) mgr.getSelectionPath().getLastPathComponent();
		assertEquals("ERF000001/2", sr.getSpecId() + "/" + sr.getSpecRev());
		// An unknown id opens a second, message dialog; its text is index 1 of the returned texts,
		// and OK closes it.
		List<String> texts = answering(() -> click(menuItem("Find Specid")), "OK=ERF999999|1", "OK");
		assertEquals("SpecId not found :ERF999999", texts.get(1));
		// selectSpecRev still returns true for the revision itself when the given parent ERF999999
		// is not in the tree.
		edt(() -> assertTrue(mgr.selectSpecRev("ERF000001", "1", "ERF999999", "1"))); // parent not shown
	}

	@Test
	public void filterBySpecIdAndByRequestor() throws Exception {
		// The popup item's text names the selected spec id; the filter leaves only its two
		// revisions, compared as a set so order is not checked.
		click(popupItem(select("ERF000001", "2"), "Filter for ERF000001"));
		assertEquals(Set.of("ERF000001/2", "ERF000001/1"), new HashSet<String>(SpecSystemTestServer.entries(erf())));
		click(popupItem(rowOf(erf()), "Reset specid-filter ERF000001"));
		assertTrue(SpecSystemTestServer.entries(erf()).contains("ERF000004/1"));

		// Fetched before answering, because popupItem dispatches its own mouse press and waits for
		// the popup.
		JMenuItem filter = popupItem(rowOf(erf()), "Filter Requestor");
		answering(() -> click(filter), "OK=requestor");
		// With requestor as filter, ERF000001/2 stays and ERF000004/1 drops out until the filter
		// is reset.
		assertEquals("requestor", erf().getRequestor());
		assertTrue(SpecSystemTestServer.entries(erf()).contains("ERF000001/2"));
		assertFalse(SpecSystemTestServer.entries(erf()).contains("ERF000004/1"));
		click(popupItem(rowOf(erf()), "Reset requestor-filter"));
		assertTrue(SpecSystemTestServer.entries(erf()).contains("ERF000004/1"));
	}

	@Test
	public void addRemoveAndHideSpecLists() throws Exception {
		// A spec's own list is found by its spec id; the general ERF list has a null spec id,
		// which is how erf() tells them apart.
		click(popupItem(select("ERF000004", "1"), "Add speclist ERF000004"));
		SpecListEntity own = list(l -> "ERF000004".equals(l.getSpecId()));
		assertEquals(List.of("ERF000004/1"), SpecSystemTestServer.entries(own));
		click(popupItem(rowOf(own), "Remove speclist ERF000004"));
		assertEquals(null, list(l -> "ERF000004".equals(l.getSpecId())));

		// Hiding the ERF list also unchecks the ERF menu item; clicking the item shows it again,
		// and the wait for children leaves it loaded for later tests.
		click(popupItem(rowOf(erf()), "Hide speclist"));
		assertEquals(null, erf());
		assertFalse(menuItem("ERF").isSelected());
		click(menuItem("ERF"));
		waitFor(() -> erf() != null && erf().getChildCount() > 0, "ERF list shown again");
	}

	@Test
	public void expandingARevisionLoadsItsSubSpecs() throws Exception {
		// Collapses the row, then fires the VK_RIGHT action as the right-arrow key would;
		// expanding loads the single sub spec ERF_R000002 into the next row.
		int row = select("ERF000001", "1");
		edt(() -> mgr.collapseRow(row));
		edt(() -> mgr.getActionMap().get("VK_RIGHT").actionPerformed(null));
		SpecRevEntity sr = (SpecRevEntity) mgr.getPathForRow(row).getLastPathComponent();
		assertEquals(1, sr.getChildCount());
		assertEquals("ERF_R000002", mgr.getValueAt(row + 1, 0));
	}

	@Test
	public void sortingByAColumnHeader() throws Exception {
		// The header is clicked twice at a point inside the NAME column; the EFFECTIVE node's
		// names must be ascending after the first click and descending after the second.
		int name = mgr.getColumnModel().getColumnIndex("NAME");
		Rectangle r = mgr.getTableHeader().getHeaderRect(name);
		List<String> names = new ArrayList<String>();
		for (int click = 0; click < 2; click++) {
			edt(() -> mgr.getTableHeader().dispatchEvent(new MouseEvent(mgr.getTableHeader(), MouseEvent.MOUSE_CLICKED,
					System.currentTimeMillis(), 0, r.x + 5, r.y + 5, 1, false, MouseEvent.BUTTON1)));
			Object effective = erf().getSpecState("EFFECTIVE");
			names.clear();
			for (int i = 0; i < mgr.getSRListModel().getChildCount(effective); i++)
				names.add(((SpecRevEntity) mgr.getSRListModel().getChild(effective, i)).getElement("NAME"));
			List<String> sorted = new ArrayList<String>(names);
			// A null comparator sorts by natural order, so click 0 expects ascending and click 1
			// reversed.
			sorted.sort(click == 0 ? null : java.util.Comparator.reverseOrder());
			assertEquals(sorted, names);
		}
		// Guards against a list of zero or one names, which would pass either order.
		assertTrue(names.size() > 1);
	}

	@Test
	public void approvalsAndParentsPanelsLoadForTheSelectedRevision() throws Exception {
		// Both items toggle panels; the second clicks in finally switch them off again, after
		// which no approval history table is left.
		click(menuItem("Approvals Next/History"));
		click(menuItem("Show parents"));
		try {
			int row = select("ERF000001", "1");
			edt(() -> mgr.expandRow(row));
			select("ERF_R000002", "1");
			TableApprovalHistory history = all(applet, TableApprovalHistory.class).get(0);
			// The first history table holds the two history rows of ERF_R000002/1, a sub spec with
			// two parents.
			assertEquals(2, history.getRowCount());
			SpecRevEntity sub = (SpecRevEntity) mgr.getSelectionPath().getLastPathComponent();
			assertEquals(2, sub.getParentSpeclist().size());
			select("ERF000001", "2");
			// After ERF000001/2 is selected, the table at index 1 has three rows with APPROVED on
			// top.
			TableApprovalHistory next = all(applet, TableApprovalHistory.class).get(1);
			assertEquals(3, next.getRowCount());
			assertEquals("APPROVED", next.getValueAt(0, 0));
		} finally {
			click(menuItem("Approvals Next/History"));
			click(menuItem("Show parents"));
		}
		assertTrue(all(applet, TableApprovalHistory.class).isEmpty());
	}

	@Test
	public void addComment() throws Exception {
		select(rejectId, "1");
		// History entries are read back as state/comment pairs, so the check matches the entered
		// comment whatever state precedes it.
		answering(() -> click(menuItem("Add comment")), "OK=checked by the test");
		assertTrue(history(rejectId).toString(), history(rejectId).contains("/checked by the test"));
	}

	@Test
	public void approvalStateChangeAsksCommentOrConfirmationAndReachesTheServer() throws Exception {
		// The ACTION button first opens a state chooser, whose combo box gets REJECTED, then a
		// comment input; afterwards the revision has no next approvals.
		List<String> texts = answering(() -> clickAction(rejectId), "OK=REJECTED", "OK=no longer needed");
		assertTrue(texts.get(0), texts.get(0).contains("Approval state for " + rejectId + "/1"));
		assertTrue(history(rejectId).toString(), history(rejectId).contains("REJECTED/no longer needed"));
		assertEquals("REJECTED", erf().getSRObjectForSpecIdAndRev(rejectId, "1").getElement("APPROVALSTATE"));
		assertEquals(0, erf().getSRObjectForSpecIdAndRev(rejectId, "1").getNextApprovals().size());

		// Changes the revision state on the server behind the GUI's back; RELEASED then asks for a
		// Yes confirmation instead of a comment.
		si.updateSpecState(releaseId, "1", "IN APPROVAL", null);
		texts = answering(() -> clickAction(releaseId), "OK=RELEASED", "Yes");
		assertEquals("Do you really want to set RELEASED?", texts.get(1));
		assertTrue(history(releaseId).toString(), history(releaseId).contains("RELEASED/"));
		// the revision state, changed on the server meanwhile, comes with the refresh
		assertEquals("IN APPROVAL", erf().getSRObjectForSpecIdAndRev(releaseId, "1").getSpecState());
	}

	@Test
	public void viewOpensTheSpecViewUrl() throws Exception {
		select("ERF000001", "1");
		shown.clear();
		// View goes through showDocument; the recorded URL points at the XML servlet and is
		// fetched to check it shows revision 1.
		click(menuItem("View"));
		assertTrue(shown.get(0), shown.get(0).startsWith(base + "/SpecSystemXMLServlet?specid="));
		assertTrue(ServletTestServer.get(shown.get(0)).contains("ERF000001 rev 1"));
	}

	@Test
	public void diffToPreviousAndToAnotherRevision() throws Exception {
		select("ERF000001", "2");
		// Diff frames are found by a title ending with both revisions; the left column must hold
		// the selected revision's lots value, 5 for revision 2 against 3 for revision 1.
		click(menuItem("Diff to previous"));
		assertDiffFrame("'ERF000001 revision 2' with 'ERF000001 revision 1'", "lots\">5<", "lots\">3<");
		select("ERF000001", "1");
		// The other revision is typed in as 2, so the sides swap: 3 on the left, 5 on the right.
		answering(() -> click(menuItem("Diff to other")), "OK=2");
		assertDiffFrame("'ERF000001 revision 1' with 'ERF000001 revision 2'", "lots\">3<", "lots\">5<");
	}

	@Test
	public void diffOfASpecThatCannotBeReadSaysSo() throws Exception {
		select("ERF000001", "2");
		String viewUrl = si.getSpecViewUrl();
		si.setSpecViewUrl("http://127.0.0.1:1/specsys/SpecSystemXMLServlet"); // nothing listens there
		try {
			// The failed read must show as a single message dialog starting with the exception;
			// the old URL comes back in finally, as the server is shared.
			List<String> texts = answering(() -> click(menuItem("Diff to previous")), "OK");
			assertTrue(texts.get(0), texts.get(0).startsWith("Exception occured: java.net.ConnectException"));
		} finally {
			si.setSpecViewUrl(viewUrl);
		}
	}

	@Test
	public void xmlDiffBuildsTheServiceUrlOrRefuses() throws Exception {
		select("ERF000001", "1");
		shown.clear();
		answering(() -> click(menuItem("XMLDiff to other")), "OK=2");
		// The XMLDiff URL is only recorded: url1 and url2 are XML servlet URLs of the two
		// revisions, with the filter location from SS.XDiffFilterLocation.
		assertTrue(shown.get(0), shown.get(0).startsWith("http://127.0.0.1:1/xdiff?url1=" + base + "/SpecSystemXMLServlet?"));
		assertTrue(shown.get(0), shown.get(0).contains("stylesheet=xml&url2=") && shown.get(0).contains("&inFilter=/xsl/"));
		SpecSystemService sss = mgr.getSpecSystemService();
		// With the condition set to lots=3 the same diff is refused with the configured message
		// and no URL is added, so shown stays at one.
		sss.getConfigManager().setXDiffSpecCond("/Spec/Param[@name='lots']=3");
		try {
			List<String> texts = answering(() -> click(menuItem("XMLDiff to other")), "OK=2", "OK");
			assertEquals("Refused by the condition", texts.get(1));
			assertEquals(1, shown.size());
		} finally {
			sss.getConfigManager().setXDiffSpecCond("/Spec/Param[@name='rate']=42");
		}
	}

	@Test
	public void help() throws Exception {
		shown.clear();
		// The help button is found by its action command, not by its text.
		JButton help = (JButton) all(applet, AbstractButton.class).stream().filter(b -> "Help".equals(b.getActionCommand())).findFirst().get();
		click(help);
		// Exactly one URL is opened, the help page under base, and it is fetched to check its
		// title.
		assertEquals(List.of(base + "/help/specsys.html"), shown);
		assertTrue(ServletTestServer.get(shown.get(0)).contains("<title>Spec system help</title>"));
	}

	@Test
	public void logout() throws Exception {
		SpecSystemService sss = mgr.getSpecSystemService();
		// Logout leaves user id "" and fac null; they are set back to the start values because
		// later tests share this manager.
		click(menuItem("Logout"));
		assertEquals("", sss.getSpecMgr().getUserId());
		assertEquals(null, sss.getSpecMgr().getFac());
		sss.getSpecMgr().setUserId("demo");
		sss.getSpecMgr().setFac("");
	}

	@Test
	public void deleteInAdminMode() throws Exception {
		PanelSpecSystemMain main = all(applet, PanelSpecSystemMain.class).get(0);
		select(deleteId, "1");
		// Outside admin mode DELSPEC leaves the spec on the server; in admin mode a Yes to
		// "Loesche specid <id>" removes all its revisions.
		edt(() -> main.getActionMap().get("DELSPEC").actionPerformed(null));
		assertFalse(si.getSpecRevList(deleteId).isEmpty());
		mgr.getSpecSystemService().getConfigManager().setAdminmode(true);
		try {
			List<String> texts = answering(() -> main.getActionMap().get("DELSPEC").actionPerformed(null), "Yes");
			assertEquals("Loesche specid " + deleteId, texts.get(0));
			assertTrue(si.getSpecRevList(deleteId).isEmpty());
		} finally {
			mgr.getSpecSystemService().getConfigManager().setAdminmode(false);
		}
	}

	@Test
	public void startsByItsMainWithItsArgumentsAndProperties() throws Exception {
		// main gets the registry address, "0", the user id and the spec type as arguments; the
		// other settings come from system properties set here.
		String[] args = { ServletTestServer.registry() + "SpecSystemServer", "0", "requestor", "ERF_R" };
		String[] properties = { "fac=", "SS.XDiffService=http://127.0.0.1:1/xdiff", "SS.ShowApprovalsNextHist=yes" };
		for (String p : properties)
			System.setProperty(p.split("=", 2)[0], p.split("=", 2)[1]);
		Frame main;
		try {
			edt(() -> AppletSpecSystemMain.main(args));
			main = waitFor(() -> List.of(Frame.getFrames()).stream().filter(f -> f.isShowing() && "SpecSystem".equals(f.getTitle())).findFirst().orElse(null), "main frame");
		} finally {
			// Clears more names than were set above, so none of these properties outlives this
			// test, whoever set them.
			for (String p : List.of("fac", "SS.XDiffService", "SS.ShowApprovalsNextHist", "LogLevel", "HelpFile", "SpecSystemRegistry", "userid", "SS.spectype"))
				System.clearProperty(p);
		}
		try {
			SpecSystemService sss = all(main, SpecListTreeMgr.class).get(0).getSpecSystemService();
			assertEquals("requestor", sss.getSpecMgr().getUserId());
			assertEquals(List.of("ERF_R"), sss.getSpecMgr().getDefaultSpectype());
			assertEquals("http://127.0.0.1:1/xdiff", sss.getConfigManager().getXDiffService());
			// SS.ShowApprovalsNextHist=yes makes the panel's menu item start selected.
			assertTrue(item(main, "Approvals Next/History").isSelected());
		} finally {
			// Disposed even when a check fails, so the frame does not stay open for later tests.
			edt(main::dispose);
		}
	}

	@Test
	public void listsThatFailedToLoadAreLoadedAgain() throws Exception {
		// a server that is down at first
		SpecSystemRMIServerInterface[] server = { (SpecSystemRMIServerInterface) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { SpecSystemRMIServerInterface.class }, (p, m, a) -> {
					throw new RemoteException("server down");
				}) };
		SpecSystemService sss = new SpecSystemService();
		sss.getSpecMgr().setDefaultSpectype("ERF");
		sss.setRMIServer(new ISpecSystemEnv() {
			public SpecSystemRMIServerInterface getServerInterface() {
				return server[0];
			}

			public void logout() {
			}

			public boolean isExternalAuthentificationProvided() {
				return false;
			}
		});
		MainDataMgr data = sss.getMainDataMgr();
		// While every call throws RemoteException each list comes back empty; after the swap the
		// same getters must fetch again rather than keep the empty results.
		assertEquals(0, data.getUserIds().size());
		assertEquals(0, data.getUserSelectableViewnames().size());
		assertEquals(0, data.getApprovalsOfViewnames().size());
		server[0] = si;
		assertTrue(data.getUserIds().toString(), data.getUserIds().contains("requestor"));
		assertEquals(2, data.getUserSelectableViewnames().size());
		assertEquals(si.getApprovalsOfViewnames().size(), data.getApprovalsOfViewnames().size());
		assertTrue(data.getApprovalsOfViewnames().size() > 0);
	}

	// ---- helpers

	static SpecListEntity erf() {
		// The general ERF list is the root child of type ERF with no spec id; lists added per spec
		// carry one.
		return list(l -> "ERF".equals(l.getSpecType()) && l.getSpecId() == null);
	}

	/**
	 * Scans the root's children and returns the first match, or null when none matches.
	 */
	static SpecListEntity list(Predicate<SpecListEntity> p) {
		Object root = mgr.getSRListModel().getRoot();
		for (int i = 0; i < mgr.getSRListModel().getChildCount(root); i++) {
			SpecListEntity l = (SpecListEntity) mgr.getSRListModel().getChild(root, i);
			if (p.test(l))
				return l;
		}
		return null;
	}

	/** history entries of revision 1 as APPROVALSTATE/COMMENTTEXT ("" for none) */
	static List<String> history(String specid) throws Exception {
		// Each entry becomes state/comment, with column positions looked up by name.
		VecSpecApprovalHistory h = si.getSpecApprovalHistory(specid, "1", false);
		List<String> v = new ArrayList<String>();
		for (int i = 0; i < h.size(); i++)
			v.add(h.getListEntry(i).get(h.getIndexOfColname("APPROVALSTATE")) + "/"
					+ h.getListEntry(i).get(h.getIndexOfColname("COMMENTTEXT")));
		return v;
	}

	/** Selects the revision as Find does and returns its row */
	static int select(String specid, String specrev) throws Exception {
		// Clearing first leaves this revision as the only selection, and the assertion fails when
		// it is not in the tree.
		edt(() -> {
			mgr.getTreeSelectionModel().clearSelection();
			assertTrue(mgr.selectSpecRev(specid, specrev, null, null));
		});
		// Read after edt has returned, so the selection is already in place.
		return mgr.getSelectedRow();
	}

	static int rowOf(SpecListEntity l) {
		return mgr.getRowForPath(mgr.getSRListModel().getTreePath(l));
	}

	/** A click on the ACTION button of the revision's row */
	static void clickAction(String specid) {
		// select throws a checked Exception; it is wrapped because clickAction runs as a Runnable
		// inside answering.
		int row;
		try {
			row = select(specid, "1");
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		int col = mgr.getColumnModel().getColumnIndex("ACTION");
		// The cell is selected and put into edit mode so the ACTION column's editor, a JButton,
		// exists to be clicked.
		mgr.changeSelection(row, col, false, false);
		assertTrue(mgr.editCellAt(row, col));
		((JButton) mgr.getEditorComponent()).doClick(0);
	}

	/** The item of the popup a right click on the row opens */
	static JMenuItem popupItem(int row, String text) throws Exception {
		// A right-button press at 5,5 in the row's first cell, marked as popup trigger, opens the
		// row's popup; the first showing popup in any window is hidden and its item returned for a
		// later click.
		Rectangle r = mgr.getCellRect(row, 0, true);
		edt(() -> mgr.dispatchEvent(new MouseEvent(mgr, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
				InputEvent.BUTTON3_DOWN_MASK, r.x + 5, r.y + 5, 1, true, MouseEvent.BUTTON3)));
		for (Window w : Window.getWindows())
			for (JPopupMenu p : all(w, JPopupMenu.class))
				if (p.isShowing()) {
					p.setVisible(false);
					return item(p, text);
				}
		throw new AssertionError("no popup");
	}

	static JMenuItem menuItem(String text) {
		return item(applet, text);
	}

	static JMenuItem item(Container c, String text) {
		// JMenu entries are skipped so a submenu with the same text is not returned; all reaches
		// items inside closed menus through getMenuComponents.
		return all(c, JMenuItem.class).stream().filter(m -> !(m instanceof JMenu) && text.equals(m.getText())).findFirst()
				.orElseThrow(() -> new AssertionError("no item " + text));
	}

	static void click(AbstractButton b) {
		try {
			// doClick(0) presses with no delay on the GUI thread; a checked exception from edt is
			// rethrown unchecked so click fits into lambdas.
			edt(() -> b.doClick(0));
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	static void assertDiffFrame(String title, String left, String right) throws Exception {
		// Titles are matched with endsWith so any prefix is allowed; columns 0 and 1 are joined
		// row by row before the substring checks.
		Frame f = waitFor(() -> {
			for (Frame x : Frame.getFrames())
				if (x.isShowing() && x.getTitle().endsWith(title))
					return x;
			return null;
		}, title);
		JTable t = all(f, JTable.class).get(0);
		StringBuilder l = new StringBuilder(), r = new StringBuilder();
		for (int i = 0; i < t.getRowCount(); i++) {
			l.append(t.getValueAt(i, 0));
			r.append(t.getValueAt(i, 1));
		}
		assertTrue(l.toString(), l.toString().contains(left));
		assertTrue(r.toString(), r.toString().contains(right));
		edt(f::dispose);
	}

	/**
	 * Runs action on the EDT and answers the modal dialogs it opens, in order: "button" or
	 * "button=input" (inputs of several text fields separated by |, or the item to choose).
	 * @return the text of each dialog
	 */
	static List<String> answering(Runnable action, String... answers) throws Exception {
		// A modal dialog blocks action inside its own event loop, which still runs the helper
		// thread's edt tasks, so edt(action) returns only after the last dialog it opens closes.
		List<String> texts = new CopyOnWriteArrayList<String>();
		Thread t = new Thread(() -> {
			try {
				for (String a : answers) {
					JDialog d = waitFor(() -> {
						for (Window w : Window.getWindows())
							if (w instanceof JDialog && w.isShowing())
								return (JDialog) w;
						return null;
					}, "dialog for " + a);
					texts.add(text(d));
					// "OK=a|b" splits into the button OK and inputs a and b; the first input also
					// picks a matching combo box item, then text fields are filled in order and
					// extra inputs dropped.
					String[] bi = a.split("=", 2);
					edt(() -> {
						if (bi.length > 1) {
							String[] in = bi[1].split("\\|");
							for (JComboBox<?> cb : all(d, JComboBox.class))
								for (int i = 0; i < cb.getItemCount(); i++)
									if (in[0].equals(String.valueOf(cb.getItemAt(i))))
										cb.setSelectedIndex(i);
							List<JTextField> fields = all(d, JTextField.class);
							for (int i = 0; i < in.length && i < fields.size(); i++)
								fields.get(i).setText(in[i]);
						}
						// The button is matched by its trimmed text; a missing button throws,
						// which ends the helper through the catch.
						all(d, JButton.class).stream().filter(b -> bi[0].equals(b.getText().trim())).findFirst().get().doClick(0);
					});
					// Waits until the dialog has gone so the next answer does not pick up the same
					// dialog.
					waitFor(() -> d.isShowing() ? null : d, "dialog closed");
				}
			} catch (Exception e) {
				e.printStackTrace();
				// A failure becomes one more text, so the size check below shows it.
				texts.add("failed: " + e);
			}
		});
		t.start();
		edt(action);
		// Waits at most 20 s for the helper; if it is stuck, the size check fails with the texts
		// gathered so far.
		t.join(20000);
		assertEquals(texts.toString(), answers.length, texts.size());
		return texts;
	}

	/**
	 * Returns an option pane's message when it is a String, otherwise the trimmed texts of all
	 * labels joined, null counting as empty.
	 */
	static String text(JDialog d) {
		StringBuilder s = new StringBuilder();
		for (JOptionPane p : all(d, JOptionPane.class))
			if (p.getMessage() instanceof String)
				return (String) p.getMessage();
		for (JLabel l : all(d, JLabel.class))
			s.append(l.getText() == null ? "" : l.getText().trim());
		return s.toString();
	}

	static void edt(Runnable r) throws Exception {
		// Runs inline on the GUI thread, as clickAction does inside answering, since waiting there
		// for its own queued task would only run out the timeout.
		if (SwingUtilities.isEventDispatchThread()) {
			r.run();
			return;
		}
		FutureTask<Void> task = new FutureTask<Void>(r, null);
		SwingUtilities.invokeLater(task);
		// get rethrows a failure inside r wrapped in ExecutionException, so assertions made on the
		// GUI thread still fail the test; it gives up after 30 s.
		task.get(30, TimeUnit.SECONDS);
	}

	static <T> T waitFor(Supplier<T> s, String what) throws Exception {
		for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end; Thread.sleep(50)) {
			try {
				T v = s.get();
				// Succeeds on anything but null or Boolean.FALSE, so boolean conditions and
				// lookups share one poller, retried every 50 ms for up to 15 s.
				if (v != null && !Boolean.FALSE.equals(v))
					return v;
			} catch (RuntimeException e) {
				// not there yet, e.g. a list being replaced
			}
		}
		throw new AssertionError("timed out waiting for " + what);
	}

	public static <T> List<T> all(Component c, Class<T> k) {
		List<T> v = new ArrayList<T>();
		if (k.isInstance(c))
			v.add(k.cast(c));
		// A JMenu's items come from getMenuComponents, not getComponents; non-containers have no
		// children. Parents are listed before children, so get(0) is the outermost match.
		Component[] children = c instanceof JMenu ? ((JMenu) c).getMenuComponents()
				: c instanceof Container ? ((Container) c).getComponents() : new Component[0];
		for (Component x : children)
			v.addAll(all(x, k));
		return v;
	}
}
