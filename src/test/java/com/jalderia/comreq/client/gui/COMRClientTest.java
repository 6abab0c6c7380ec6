package com.jalderia.comreq.client.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.jalderia.specsys.client.gui.SpecBrowserTest.all;

import com.jalderia.comreq.client.applet.AppletCOMRMain;
import com.jalderia.comreq.rmi.COMRRmiServerInterface;
import com.jalderia.specsys.SpecSystemTestServer;
import com.jalderia.specsys.client.gui.panelspecsystem.panelspeclist.SpecListTreeMgr;
import com.jalderia.specsys.serializables.SpecRevEntity;
import com.jalderia.specsys.servlet.ServletTestServer;

import java.awt.Window;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.rmi.Naming;
import java.rmi.Remote;
import java.rmi.server.UnicastRemoteObject;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import standin.applet.AppletHost;

/**
 * The COMR client (AppletCOMRMain in the applet host stand-in) against the COMR and spec-system
 * servers that the servlets bind, one test a job, clicked through the real panels.
 */
public class COMRClientTest {

	private static String s_child, s_doomed;
	private static final String[] PARENTS = new String[3];

	private final List<String> m_shown = new CopyOnWriteArrayList<String>();
	private volatile JFrame m_frame;

	@BeforeClass
	public static void specs() throws Exception {
		s_child = comrSpec("child of the attach test");
		s_doomed = comrSpec("deleted before it is opened");
		for (int i = 0; i < PARENTS.length; i++)
			PARENTS[i] = SpecSystemTestServer.submit(null, "COMR_WAFER_RMS", "<WaferAllocation/>", null, null).getSpecId();
	}

	/** A COMR spec of fab FAB2, the fab the client lists */
	private static String comrSpec(String content) throws Exception {
		String id = SpecSystemTestServer.submit(null, "COMR", "<Spec>" + content + "</Spec>", null, null).getSpecId();
		SpecSystemTestServer.update("UPDATE T_SPEC SET FAC='FAB2' WHERE SPECID=?", id);
		return id;
	}

	@Before
	public void startClient() throws Exception {
		startClient("COMRServer");
	}

	/** The client in the applet host, with the COMR server bound under that name */
	private void startClient(String comrServer) throws Exception {
		String base = ServletTestServer.start(), registry = ServletTestServer.registry();
		AppletHost host = new AppletHost(new AppletCOMRMain(), "COMRRegistry=" + registry + comrServer,
				"SpecSysService=" + registry + "SpecSystemServer", "USERID=demo", "SpecType=COMR", "FAC=FAB2",
				"HelpFile=/specsys/help/comr.html", "codebase=" + base + "/") {
			public void showDocument(URL url, String target) {
				m_shown.add(url + " " + target);
			}
		};
		act(() -> m_frame = host.show());
	}

	@After
	public void closeClient() throws Exception {
		while (dialog(1) != null)
			;
		if (m_frame != null)
			SwingUtilities.invokeAndWait(() -> m_frame.dispose());
	}

	@Test
	public void opensASelectedRevisionInATab() throws Exception {
		select("COMR000003");
		click(JMenuItem.class, "Open");
		assertEquals(Arrays.asList("COMR000003/1"), tabs());
		PanelCommonRequest p = panel();
		assertEquals(Arrays.asList("COMR000003", "1", "FAB2", "Split lot request", "COMR", "demo", "Split lot L1234 in two",
				"SUBMITTED"), texts(p.m_tfSpecId, p.m_tfSpecRev, p.m_tfSpecFac, p.m_tfSpecName, p.m_tfSpectype,
						p.m_tfRequestorId, p.m_tfSpecDecription, p.m_tfApprovalState));
		assertEquals("URGENT", p.m_cbPrios.getSelectedItem());
		assertEquals("<Spec><Lot id=\"L1234\"/><Split wafers=\"1-12,13-25\"/></Spec>", p.m_txtContent.getText());
		assertEquals(Arrays.asList("|"), parentRows()); // no parent, only the blank row to type one
	}

	@Test
	public void startsANewRequestOfAType() throws Exception {
		click(JMenuItem.class, "New COMR");
		assertEquals(Arrays.asList("new COMR"), tabs());
		PanelCommonRequest p = panel();
		assertEquals(Arrays.asList("", "COMR", "demo", "demo", "FAB2", ""),
				texts(p.m_tfSpecId, p.m_tfSpectype, p.m_tfRequestorId, p.m_tfSubmUserId, p.m_tfSpecFac, p.m_txtContent));
		assertTrue(p.m_tfSpecId.isEditable());
	}

	@Test
	public void attachesToParentsAndDetachesOncePerClick() throws Exception {
		select(s_child);
		click(JMenuItem.class, "Open");
		List<String> expected = new ArrayList<String>();
		for (int row = 0; row < PARENTS.length; row++) {
			type(row, 0, PARENTS[row]);
			type(row, 1, "1");
			clickCell(row, 2); // "+"
			expected.add(PARENTS[row] + "|1");
			assertEquals(expected, serverParents());
		}
		for (int click = 0; click < 2; click++) {
			String first = parentRows().get(0);
			clickCell(0, 3); // "-"
			expected.remove(first);
			assertEquals(expected, serverParents());
			List<String> rows = parentRows();
			assertEquals(expected, sorted(rows.subList(0, rows.size() - 1)));
			assertEquals("|", rows.get(rows.size() - 1));
		}
	}

	@Test
	public void closesATab() throws Exception {
		click(JMenuItem.class, "New COMR");
		select("COMR000003");
		click(JMenuItem.class, "Open");
		assertEquals(Arrays.asList("new COMR", "COMR000003/1"), tabs());
		click(JButton.class, "Close");
		assertEquals(Arrays.asList("new COMR"), tabs());
	}

	@Test
	public void showsHelpAndTheSpecTextFromTheTree() throws Exception {
		for (JButton b : all(m_frame, JButton.class))
			if ("Help".equals(b.getToolTipText()))
				act(() -> b.doClick());
		assertEquals(Arrays.asList(new URL(new URL(ServletTestServer.start()), "/specsys/help/comr.html") + " _blank"), m_shown);
		assertTrue(ServletTestServer.get("/help/comr.html").contains("<title>Common request help</title>"));
		select("COMR000003");
		act(() -> tree().showSpecText()); // the embedded tree's view of a revision, through its help server
		String url = m_shown.get(1).replace(" _blank", "");
		assertTrue(url, url.startsWith(ServletTestServer.start() + "/SpecSystemXMLServlet?"));
		assertTrue(url, ServletTestServer.get(url).contains("<h1>COMR000003 rev 1: Split lot request</h1>"));
	}

	@Test
	public void startedByItsMainHelpAndTheSpecTextFromTheTreeDoNotFail() throws Exception {
		// no applet context there: nothing is shown, and neither throws nor brings up an error dialog
		String registry = ServletTestServer.registry();
		System.setProperty("SpecType", "COMR");
		System.setProperty("FAC", "FAB2");
		try {
			onEdt(() -> {
				m_frame.dispose();
				AppletCOMRMain.main(new String[] { registry + "COMRServer", "0", registry + "SpecSystemServer", "demo" });
				for (Window w : Window.getWindows())
					if (w.isShowing() && w instanceof JFrame && "Common-Request".equals(((JFrame) w).getTitle()))
						m_frame = (JFrame) w;
			});
		} finally {
			System.clearProperty("SpecType");
			System.clearProperty("FAC");
		}
		for (JButton b : all(m_frame, JButton.class))
			if ("Help".equals(b.getToolTipText()))
				act(() -> b.doClick());
		select("COMR000003");
		act(() -> tree().showSpecText());
		assertEquals(Arrays.asList(), m_shown);
	}

	@Test
	public void tellsWhenTheRevisionDoesNotExist() throws Exception {
		select(s_doomed);
		assertTrue(SpecSystemTestServer.get().delSpec(s_doomed));
		SwingUtilities.invokeLater(() -> item(JMenuItem.class, "Open").doClick());
		assertTrue(dialog(40).startsWith("Open Spec: "));
		assertEquals(Arrays.asList(), tabs());
	}

	@Test
	public void aRevisionThatCannotBeLoadedOpensNoTab() throws Exception {
		// a relay to the COMR server under its own name, unexported once the client is up: a server that stopped
		COMRRmiServerInterface server = (COMRRmiServerInterface) ServletTestServer.lookup("COMRServer");
		Remote relay = (Remote) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { COMRRmiServerInterface.class }, (p, m, args) -> m.invoke(server, args));
		Naming.rebind(ServletTestServer.registry() + "COMRServerStopped", UnicastRemoteObject.exportObject(relay, 0));
		onEdt(() -> m_frame.dispose());
		startClient("COMRServerStopped");
		UnicastRemoteObject.unexportObject(relay, true);
		select("COMR000003");
		SwingUtilities.invokeLater(() -> item(JMenuItem.class, "Open").doClick());
		List<String> dialogs = new ArrayList<String>();
		for (String message = dialog(40); message != null; message = dialog(40))
			dialogs.add(message);
		assertEquals("Open Spec: An unknown error during getting spec-revision.", dialogs.get(dialogs.size() - 1));
		assertEquals(Arrays.asList(), tabs());
	}

	// ---- the user's hands

	/** Selects revision 1 of the spec in the tree once its list has loaded */
	private void select(String specid) throws Exception {
		for (int i = 0; i < 200; i++) {
			boolean[] found = new boolean[1];
			onEdt(() -> {
				SpecListTreeMgr tree = tree();
				for (int row = 0; row < tree.getRowCount() && !found[0]; row++) {
					Object node = tree.getPathForRow(row).getLastPathComponent();
					if (!(node instanceof SpecRevEntity))
						tree.expandRow(row);
					else if (((SpecRevEntity) node).getSpecId().equals(specid) && ((SpecRevEntity) node).getSpecRev().equals("1")) {
						tree.setRowSelectionInterval(row, row);
						found[0] = true;
					}
				}
			});
			if (found[0])
				return;
			Thread.sleep(50);
		}
		throw new AssertionError(specid + " not in the tree");
	}

	private void click(Class<? extends AbstractButton> type, String text) throws Exception {
		act(() -> item(type, text).doClick());
	}

	/** The menu item, or the button on screen, with that text */
	private <T extends AbstractButton> T item(Class<T> type, String text) {
		for (T b : all(m_frame, type))
			if (text.equals(b.getText()) && (b instanceof JMenuItem || b.isShowing()))
				return b;
		throw new AssertionError("no " + text);
	}

	/** Types into a cell of the parent table as its text editor takes it */
	private void type(int row, int col, String text) throws Exception {
		onEdt(() -> {
			JTable t = parentTable();
			t.editCellAt(row, col);
			((JTextComponent) t.getEditorComponent()).setText(text);
			t.getCellEditor().stopCellEditing();
		});
	}

	/** A mouse click on a button cell: the table selects the cell, starts its editor, the button fires */
	private void clickCell(int row, int col) throws Exception {
		act(() -> {
			JTable t = parentTable();
			t.changeSelection(row, col, false, false);
			t.editCellAt(row, col);
			((JButton) t.getEditorComponent()).doClick();
		});
	}

	/** Runs the action on the event thread; a message dialog coming up on the way fails the test */
	private void act(Runnable action) throws Exception {
		AtomicBoolean done = new AtomicBoolean();
		SwingUtilities.invokeLater(() -> {
			action.run();
			done.set(true);
		});
		for (int i = 0; i < 200 && !done.get(); i++) {
			String message = dialog(1);
			if (message != null)
				throw new AssertionError(message);
		}
		assertTrue("still running", done.get());
	}

	/** "title: message" of the message dialog that is up, after pressing its button; null if none comes */
	private String dialog(int tries) throws Exception {
		for (int i = 0; i < tries; i++) {
			String[] text = new String[1];
			onEdt(() -> {
				for (Window w : Window.getWindows())
					if (w instanceof JDialog && w.isShowing() && text[0] == null) {
						text[0] = ((JDialog) w).getTitle() + ": " + all(w, JOptionPane.class).get(0).getMessage();
						all(w, JButton.class).get(0).doClick();
					}
			});
			if (text[0] != null)
				return text[0];
			Thread.sleep(50);
		}
		return null;
	}

	// ---- what the user sees

	private List<String> tabs() throws Exception {
		List<String> titles = new ArrayList<String>();
		onEdt(() -> {
			JTabbedPane tb = all(m_frame, JTabbedPane.class).get(0);
			for (int i = 0; i < tb.getTabCount(); i++)
				titles.add(tb.getTitleAt(i));
		});
		return titles;
	}

	private PanelCommonRequest panel() {
		return all(m_frame, PanelCommonRequest.class).get(0);
	}

	private JTable parentTable() {
		return all(panel(), JTable.class).get(0);
	}

	private SpecListTreeMgr tree() {
		return all(m_frame, SpecListTreeMgr.class).get(0);
	}

	private List<String> parentRows() throws Exception {
		List<String> rows = new ArrayList<String>();
		onEdt(() -> {
			JTable t = parentTable();
			for (int row = 0; row < t.getRowCount(); row++)
				rows.add(t.getValueAt(row, 0) + "|" + t.getValueAt(row, 1));
		});
		return rows;
	}

	private static List<String> texts(JTextComponent... fields) {
		List<String> texts = new ArrayList<String>();
		for (JTextComponent f : fields)
			texts.add(f.getText());
		return texts;
	}

	/** The parents the server has for the child, as "specid|specrev", sorted */
	private static List<String> serverParents() throws Exception {
		List<String> parents = SpecSystemTestServer.entries(SpecSystemTestServer.get().getSpecParentSpecList(s_child, "1"));
		parents.replaceAll(s -> s.replace('/', '|'));
		return sorted(parents);
	}

	private static List<String> sorted(List<String> list) {
		List<String> copy = new ArrayList<String>(list);
		Collections.sort(copy);
		return copy;
	}

	private interface EdtTask {
		void run() throws Exception;
	}

	private static void onEdt(EdtTask task) throws Exception {
		Exception[] failure = new Exception[1];
		SwingUtilities.invokeAndWait(() -> {
			try {
				task.run();
			} catch (Exception e) {
				failure[0] = e;
			}
		});
		if (failure[0] != null)
			throw failure[0];
	}
}
