/*
 * Builds the windows of both plug-ins through their ComponentFactory inside a host, configured
 * from the parameters that ServletTestServer's plug-in servlets publish, and drives them on the
 * Swing event thread. Host records showDocument, openWindow and doUpdate calls as text instead of
 * acting on them. Its open creates a window, logs in as demo and sends the init, connect and login
 * updates in that order. edt runs each step on the event thread and rethrows its exception, find
 * searches the component tree, and shown polls the spec list until a revision appears; select and
 * click are built on these.
 */
package com.jalderia.specsys.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.jalderia.comreq.client.gui.window.LogoWindow;
import com.jalderia.comreq.client.gui.window.MainWindow;
import com.jalderia.fabgui.webgui.exception.FactoryCreationException;
import com.jalderia.fabgui.webgui.gui.update.ConnectUpdateData;
import com.jalderia.fabgui.webgui.gui.update.InitUpdateData;
import com.jalderia.fabgui.webgui.gui.update.LoginUpdateData;
import com.jalderia.fabgui.webgui.plugin.UIUpdateData;
import com.jalderia.fabgui.webgui.plugin.UIWindow;
import com.jalderia.specsys.client.gui.data.SpecUpdateData;
import com.jalderia.specsys.client.gui.panelspecsystem.panelspeclist.SpecListTreeMgr;
import com.jalderia.specsys.serializables.SpecRevEntity;
import com.jalderia.specsys.servlet.ServletTestServer;

import java.awt.Component;
import java.awt.Container;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JMenu;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import org.junit.Test;

import standin.fabgui.PlugInHost;

/**
 * The plug-in windows of both plug-ins, made by their ComponentFactory in the host example and
 * configured from the plug-in servlets' published parameters (servlets in an embedded Jetty).
 */
public class PlugInWindowsTest {

	/** The host example; it records what the windows ask of it instead of opening it. */
	static class Host extends PlugInHost {
		/**
		 * Every recorded call as text, in the order received; tests compare the whole list.
		 */
		final List<String> calls = new ArrayList<String>();
		/**
		 * The last update passed to doUpdate; any update that is not a SpecUpdateData fails the
		 * cast with ClassCastException.
		 */
		SpecUpdateData update;

		Host(String servlet, String fac) throws Exception {
			super(new URL(ServletTestServer.start() + servlet), fac);
		}

		public void showDocument(String target, String frame, URL url) {
			calls.add("showDocument " + url);
		}

		public void openWindow(String window, String layer) {
			calls.add("openWindow " + window + " " + layer);
		}

		public void doUpdate(UIUpdateData event, String target) {
			calls.add("doUpdate " + target);
			update = (SpecUpdateData) event;
		}

		/** A window, logged in as demo, after the init, connect and login events. */
		UIWindow open(String selector) throws Exception {
			// Creation and the three updates run in one event-thread task, so the window exists
			// before any update reaches it.
			return edt(() -> {
				UIWindow window = createWindow(selector);
				login("demo");
				update(new InitUpdateData());
				update(new ConnectUpdateData());
				update(new LoginUpdateData());
				return window;
			});
		}
	}

	/**
	 * invokeAndWait blocks until the job has run. The result and any checked exception leave the
	 * lambda through AtomicReferences, and the exception is rethrown on the calling thread.
	 */
	static <T> T edt(Callable<T> job) throws Exception {
		AtomicReference<T> result = new AtomicReference<T>();
		AtomicReference<Exception> error = new AtomicReference<Exception>();
		SwingUtilities.invokeAndWait(() -> {
			try {
				result.set(job.call());
			} catch (Exception e) {
				error.set(e);
			}
		});
		if (error.get() != null)
			throw error.get();
		return result.get();
	}

	/** The first component of the type in the window, menus included. */
	static <T> T find(Component c, Class<T> type, String text) {
		// A non-null text is compared with the button's getText, so text may only be given when
		// type is a button type; otherwise the cast throws.
		if (type.isInstance(c) && (text == null || text.equals(((AbstractButton) c).getText())))
			return type.cast(c);
		// A JMenu's items are reached through getMenuComponents, because Swing keeps them in the
		// menu's popup rather than as the menu's own children.
		Component[] children = c instanceof JMenu ? ((JMenu) c).getMenuComponents()
				: c instanceof Container ? ((Container) c).getComponents() : new Component[0];
		for (Component child : children) {
			T found = find(child, type, text);
			if (found != null)
				return found;
		}
		return null;
	}

	/** "specid/specrev" of each row of the spec list (null for other rows), waiting up to 20 s for rev. */
	static List<String> shown(SpecListTreeMgr tree, String rev) throws Exception {
		// 100 tries 200 ms apart give the 20 s the list has to fill in.
		for (int i = 0; i < 100; i++) {
			List<String> revs = edt(() -> {
				// Expanding every node first gives each revision under a collapsed node a row of
				// its own.
				tree.expandAll();
				List<String> r = new ArrayList<String>();
				for (int row = 0; row < tree.getRowCount(); row++) {
					Object o = tree.getPathForRow(row).getLastPathComponent();
					if (o instanceof SpecRevEntity)
						r.add(((SpecRevEntity) o).getSpecId() + "/" + ((SpecRevEntity) o).getSpecRev());
					else
						r.add(null);
				}
				return r;
			});
			// A null rev returns the first snapshot without waiting.
			if (rev == null || revs.contains(rev))
				return revs;
			Thread.sleep(200);
		}
		fail(rev + " not shown");
		// fail throws, so this return is never reached; it only satisfies the compiler.
		return null;
	}

	static void select(SpecListTreeMgr tree, String rev) throws Exception {
		// shown adds one entry per tree row, nulls included, so the index found in its list is the
		// tree row to select.
		int row = shown(tree, rev).indexOf(rev);
		edt(() -> {
			tree.setRowSelectionInterval(row, row);
			return null;
		});
	}

	static void click(UIWindow window, String button) throws Exception {
		edt(() -> {
			find(window, AbstractButton.class, button).doClick();
			return null;
		});
	}

	@Test(timeout = 60000)
	public void mainWindowShowsTheListsOfThePublishedSpecTypeAndUserUntilLogout() throws Exception {
		Host host = new Host("/PlugInServlet", "FAB1");
		SpecListTreeMgr tree = find(host.open(ComponentFactory.WINDOW_SPECSYSTEM), SpecListTreeMgr.class, null);
		List<String> revs = shown(tree, "ERF000004/1");
		assertTrue(revs.toString(), revs.contains("ERF000001/1"));
		// Only demo's ERF revisions are listed, so ERF000005/1 and the COMR spec are absent.
		assertTrue(revs.toString(), !revs.contains("ERF000005/1") && !revs.contains("COMR000003/1"));
		assertEquals("demo", tree.getSpecSystemService().getSpecMgr().getUserId());
		// The chains come from the comma-separated XDiffFilterChainIn "in1,in2" and
		// XDiffFilterChainOut "out1" of the PlugInServlet.
		assertEquals("[in1, in2][out1]", Arrays.toString(tree.getSpecSystemService().getConfigManager().getXDiffFilterChainIn())
				+ Arrays.toString(tree.getSpecSystemService().getConfigManager().getXDiffFilterChainOut()));
		edt(() -> {
			host.logout();
			return null;
		});
		// After logout the tree has no rows left, so shown returns an empty list.
		assertTrue(shown(tree, null).isEmpty());
	}

	@Test(timeout = 60000)
	public void logoWindowsShowTheHelpFile() throws Exception {
		Host ss = new Host("/PlugInServlet", "FAB1");
		UIWindow logo = ss.open(ComponentFactory.LOGO_SPECSYSTEM);
		// The logo window's help button has empty text.
		click(logo, "");
		Host comr = new Host("/COMRPlugInServlet", "FAB2");
		((LogoWindow) comr.open(com.jalderia.comreq.service.ComponentFactory.LOGO_COMR)).help();
		// The help URL comes back as published, while the COMR help file, published as a path,
		// comes back resolved against the server base.
		assertEquals("[showDocument http://127.0.0.1:1/help/specsys.html]", ss.calls.toString());
		assertEquals("[showDocument " + ServletTestServer.start() + "/help/comr.html]", comr.calls.toString());
	}

	@Test(timeout = 60000)
	public void gotoAssistantAsksTheHostForTheWindowAndSendsTheRevision() throws Exception {
		Host host = new Host("/PlugInServlet", "FAB1");
		UIWindow window = host.open(ComponentFactory.WINDOW_SPECSYSTEM);
		select(find(window, SpecListTreeMgr.class, null), "ERF000004/1");
		click(window, "Goto Assistant");
		// The assistant window is requested first, then the selected revision is sent to target
		// "$Parent".
		assertEquals("[openWindow EFSA.Window.MainErfsaWindow EFSA.Layer.Application, doUpdate $Parent]", host.calls.toString());
		assertEquals("ERF000004/1", host.update.getSpecID() + "/" + host.update.getSpecRev());
	}

	@Test(timeout = 60000)
	public void comrMainWindowConnectsAndOpensARevision() throws Exception {
		MainWindow window = (MainWindow) new Host("/COMRPlugInServlet", "FAB2").open(com.jalderia.comreq.service.ComponentFactory.WINDOW_COMR);
		// The regex keeps only the word after "SpecType: " in the info text, which may span
		// several lines.
		assertEquals("COMR", window.getLHRServerInterface().getInfo().replaceAll("(?s).*SpecType: (\\w+).*", "$1"));
		assertNotNull(window.getServerInterface());
		SpecListTreeMgr tree = null;
		// The COMR window's spec list may appear later, so it is looked up again, up to 100 times
		// 200 ms apart.
		for (int i = 0; i < 100 && (tree = edt(() -> find(window, SpecListTreeMgr.class, null))) == null; i++)
			Thread.sleep(200);
		select(tree, "COMR000003/1");
		click(window, "Open");
		// Opening a revision adds a tab titled with its specid/specrev.
		assertEquals("COMR000003/1", edt(() -> find(window, JTabbedPane.class, null).getTitleAt(0)));
	}

	@Test
	public void unknownSelectorsAreRefused() throws Exception {
		// The prefix picks which factory is asked; each must throw FactoryCreationException with
		// the selector as its message.
		for (String selector : new String[] { "SS.Window.Unknown", "COMR.Window.Unknown" })
			try {
				if (selector.startsWith("SS"))
					ComponentFactory.createUIComponent(selector);
				else
					com.jalderia.comreq.service.ComponentFactory.createUIComponent(selector);
				fail(selector);
			} catch (FactoryCreationException e) {
				assertEquals(selector, e.getMessage());
			}
	}
}
