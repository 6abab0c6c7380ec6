/*
 * Tests the spec content preview form by hosting it in an AppletHost whose showDocument override
 * records the opened URL in shown, then asking the in-process test server for the content behind
 * the preview id in that URL. open builds the host with registry, spec type and user parameters
 * and shows it on the event thread. type fills the spec type combo box and content text area of
 * one tab. Other tests start the form through its main, open it under a registry name with nothing
 * bound, and route the server through a relay that is unexported once the form is open, so the
 * Preview click meets a stopped server.
 */
package com.jalderia.specsys.client.gui.applet;

import static com.jalderia.specsys.client.gui.applet.Forms.click;
import static com.jalderia.specsys.client.gui.applet.Forms.edt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.jalderia.specsys.SpecSystemConstants;
import com.jalderia.specsys.SpecSystemTestServer;
import com.jalderia.specsys.rmi.SpecSystemRMIServerInterface;
import com.jalderia.specsys.serializables.SpecRevContent;

import java.awt.Container;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.rmi.Naming;
import java.rmi.Remote;
import java.rmi.server.UnicastRemoteObject;
import java.util.Arrays;
import java.util.Collections;

import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JTextArea;

import org.junit.Test;

import standin.applet.AppletHost;

/** The preview form, hosted as an applet against the in-process server; the host records the shown URL. */
public class AppletSpecContentPreviewTest {

	/**
	 * Assigned only by the host's showDocument override, so it stays null until the form asks the
	 * host to show a URL.
	 */
	private String shown;

	private JFrame open(AppletSpecContentPreview form, String registryName) throws Exception {
		AppletHost host = new AppletHost(form, "SpecSystemRegistry=" + registryName, "SPECTYPE=ERF", "USER=demo") {
			@Override
			public void showDocument(URL url, String target) {
				shown = url.toString();
			}
		};
		// A one-element array lets the lambda run on the event thread and hand the frame back,
		// since a lambda can only capture effectively final locals.
		JFrame[] frame = new JFrame[1];
		edt(() -> frame[0] = host.show());
		return frame[0];
	}

	private static void type(AppletSpecContentPreview form, int tab, String spectype, String content) throws Exception {
		edt(() -> {
			// Tab 0 holds the main spec and "Add subspec" adds tabs after it; the first JComboBox
			// and JTextArea found depth-first under the tab are taken as its type and content
			// fields.
			Container pane = (Container) form.m_tbSpecs.getComponentAt(tab);
			Forms.find(pane, JComboBox.class).setSelectedItem(spectype);
			Forms.find(pane, JTextArea.class).setText(content);
		});
	}

	@Test
	public void previewsASpecWithASubSpecTab() throws Exception {
		AppletSpecContentPreview form = new AppletSpecContentPreview();
		JFrame frame = open(form, SpecSystemTestServer.registryName());
		type(form, 0, "ERF", "<ERF>main</ERF>");
		// An empty list means the click opened no message dialog.
		assertEquals(Collections.emptyList(), click(form, "Add subspec"));
		assertEquals("Subspec 1", form.m_tbSpecs.getTitleAt(1));
		type(form, 1, "ERF_R", "<ERF_R>sub</ERF_R>");

		assertEquals(Collections.emptyList(), click(form, "Preview"));
		// The preview id is whatever follows this prefix; for a URL ending in "=abc", the id "abc"
		// is what loadSpecContent is given.
		String prefix = SpecSystemTestServer.VIEW_URL + "?" + SpecSystemConstants.INIT_PREVIEWID + "=";
		assertTrue(shown, shown.startsWith(prefix));
		SpecRevContent served = SpecSystemTestServer.get().loadSpecContent(shown.substring(prefix.length()));
		assertEquals("ERF", served.getSpecType());
		assertEquals("<ERF>main</ERF>", new String(served.getBytes()));
		// The sub-spec typed into tab 1 arrives as the one sub-spec content, in tab order.
		assertEquals(1, served.getSubSpecContentCount());
		assertEquals("ERF_R", served.getSubSpecContent(0).getSpecType());
		assertEquals("<ERF_R>sub</ERF_R>", new String(served.getSubSpecContent(0).getBytes()));
		edt(frame::dispose);
	}

	@Test
	public void startsByItsMain() throws Exception {
		String name = SpecSystemTestServer.registryName();
		edt(() -> AppletSpecContentPreview.main(new String[] { name, "INFO" }));
		// main opens a frame of its own, found by its title among the showing frames.
		java.awt.Frame main = Forms.frame("SpecSystem SpecContentPreview");
		assertNotNull(Forms.find(main, AppletSpecContentPreview.class));
		edt(main::dispose);
	}

	@Test
	public void opensWithAnErrorDialogWhenTheServerIsNotFound() throws Exception {
		Forms.opensWithTheLoadErrorWhenTheServerIsNotFound(new AppletSpecContentPreview());
	}

	@Test
	public void previewWithTheServerGoneSaysContentsWereNotSent() throws Exception {
		// a relay to the server under its own name, unexported once the form is open: a server that stopped
		SpecSystemRMIServerInterface server = SpecSystemTestServer.get();
		// Every call on the proxy is forwarded to the real server, so the relay can be exported
		// and unexported without touching the server itself.
		Remote relay = (Remote) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { SpecSystemRMIServerInterface.class }, (p, m, args) -> m.invoke(server, args));
		String name = SpecSystemTestServer.registryName() + "Stopped";
		// Port 0 lets RMI pick an anonymous port; rebind replaces any earlier binding under this
		// name.
		Naming.rebind(name, UnicastRemoteObject.exportObject(relay, 0));
		AppletSpecContentPreview form = new AppletSpecContentPreview();
		JFrame frame = open(form, name);
		// Forced unexport after the form has loaded makes its later remote calls fail, as with a
		// server that stopped.
		UnicastRemoteObject.unexportObject(relay, true);

		// Both dialogs are expected, in this order: one for the failed transfer and one for the
		// failed preview.
		assertEquals(Arrays.asList("An error occured during send, Contents were not transfered.",
				"An error occured during send data to preview."), click(form, "Preview"));
		edt(frame::dispose);
	}
}
