package com.jalderia.specsys.client.gui.applet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jalderia.specsys.SpecSystemTestServer;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JApplet;
import javax.swing.JFrame;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import standin.applet.AppletHost;

/** Test helpers for the applet forms: find components by walking the tree, click with dialogs read and closed. */
class Forms {

	/** The first component of the given type under c, depth first. */
	static <T> T find(Container c, Class<T> type) {
		for (Component k : c.getComponents()) {
			if (type.isInstance(k))
				return type.cast(k);
			T found = k instanceof Container ? find((Container) k, type) : null;
			if (found != null)
				return found;
		}
		return null;
	}

	static AbstractButton button(Container c, String text) {
		for (Component k : c.getComponents()) {
			if (k instanceof AbstractButton && text.equals(((AbstractButton) k).getText()))
				return (AbstractButton) k;
			AbstractButton found = k instanceof Container ? button((Container) k, text) : null;
			if (found != null)
				return found;
		}
		return null;
	}

	/**
	 * Clicks the button on the event thread; each message dialog it opens is read and closed by a
	 * Swing timer, which runs inside the dialog's modal loop. Returns the dialogs' messages.
	 */
	static List<String> click(Container c, String text) throws Exception {
		AbstractButton b = button(c, text);
		return dismissing(b::doClick);
	}

	/** Runs r on the event thread, the message dialogs it opens read and closed as by click. */
	static List<String> dismissing(Runnable r) throws Exception {
		List<String> messages = new ArrayList<String>();
		SwingUtilities.invokeAndWait(() -> {
			Timer t = new Timer(50, e -> {
				for (Window w : Window.getWindows())
					if (w instanceof JDialog && w.isShowing()) {
						messages.add(String.valueOf(((JOptionPane) ((JDialog) w).getContentPane().getComponent(0)).getMessage()));
						w.dispose();
					}
			});
			t.start();
			try {
				r.run();
			} finally {
				t.stop();
			}
		});
		return messages;
	}

	/** The showing frame with the given title, as a form's main opens it. */
	static Frame frame(String title) {
		for (Frame f : Frame.getFrames())
			if (f.isShowing() && title.equals(f.getTitle()))
				return f;
		return null;
	}

	/** Runs r on the event thread. */
	static void edt(Runnable r) throws Exception {
		SwingUtilities.invokeAndWait(r);
	}

	/** The form in the applet host under a registry name where nothing is bound: its load error dialog, then the form opens. */
	static void opensWithTheLoadErrorWhenTheServerIsNotFound(JApplet noServer) throws Exception {
		AppletHost host = new AppletHost(noServer, "SpecSystemRegistry=" + SpecSystemTestServer.registryName() + "NotBound", "SPECTYPE=ERF", "USER=demo");
		JFrame[] opened = new JFrame[1];
		assertEquals(Arrays.asList("An error occured during load data."), dismissing(() -> opened[0] = host.show()));
		assertTrue(opened[0].isShowing());
		edt(opened[0]::dispose);
	}
}
