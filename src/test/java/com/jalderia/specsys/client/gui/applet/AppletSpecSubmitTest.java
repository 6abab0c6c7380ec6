/*
 * Tests the submit form against the in-process test server through its buttons, with one form and
 * frame shared by every test, opened once before the class and disposed after it. Because that
 * state carries over, each test first sets the fields it relies on: setIdRev writes spec id and
 * revision and clears the content, setParent writes and selects the first row of the parents
 * table. A test then clicks a button by its label, expects either no dialog or one exact message,
 * and checks both the form's fields and what the server stored or linked.
 */
package com.jalderia.specsys.client.gui.applet;

import static com.jalderia.specsys.SpecSystemTestServer.submit;
import static com.jalderia.specsys.client.gui.applet.Forms.click;
import static com.jalderia.specsys.client.gui.applet.Forms.edt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.jalderia.specsys.SpecSystemTestServer;
import com.jalderia.specsys.serializables.SubmitSpecRev;

import java.util.Arrays;
import java.util.Collections;

import javax.swing.JFrame;
import javax.swing.JTable;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import standin.applet.AppletHost;

/** The submit form's jobs, through its buttons, hosted as an applet against the in-process server. */
public class AppletSpecSubmitTest {

	/**
	 * Static because JUnit 4 runs the class-level setup and teardown as static methods; values
	 * left by one test are seen by the next, in whatever order JUnit runs them.
	 */
	private static AppletSpecSubmit form;
	private static JFrame frame;

	@BeforeClass
	public static void open() throws Exception {
		form = new AppletSpecSubmit();
		AppletHost host = new AppletHost(form, "SpecSystemRegistry=" + SpecSystemTestServer.registryName(), "SPECTYPE=ERF", "USER=demo");
		// Shown on the event thread, as every Swing access in these tests is.
		edt(() -> frame = host.show());
	}

	@AfterClass
	public static void close() throws Exception {
		edt(() -> frame.dispose());
	}

	private static void setParent(String specId, String specRev) throws Exception {
		edt(() -> {
			JTable parents = Forms.find(form, JTable.class);
			// Column 0 holds the parent spec id and column 1 its revision; only row 0 is used.
			parents.setValueAt(specId, 0, 0);
			parents.setValueAt(specRev, 0, 1);
			parents.changeSelection(0, 0, false, false);
		});
	}

	private static void setIdRev(String specId, String specRev) throws Exception {
		edt(() -> {
			form.m_tfSpecId.setText(specId);
			form.m_tfSpecRev.setText(specRev);
			// Clearing the content keeps text from an earlier test from passing for text the form
			// loaded.
			form.m_txtText.setText("");
		});
	}

	@Test
	public void submitsANewSpecWithContent() throws Exception {
		edt(() -> {
			// Blank id and revision make Submit create a new spec, after which the form shows the
			// id and revision it got, as read below.
			form.m_tfSpecId.setText("");
			form.m_tfSpecRev.setText("");
			form.m_tfSpecName.setText("typed in the form");
			form.m_cbSpectype.setSelectedItem("ERF_R");
			form.m_cbRequestorId.setSelectedItem("requestor");
			form.m_tfSubmittingUser.setText("demo");
			form.m_txtText.setText("<ERF_R>submitted</ERF_R>");
		});
		assertEquals(Collections.emptyList(), click(form, "Submit"));

		String specId = form.m_tfSpecId.getText();
		// The new id begins with the spec type and the first revision is "1".
		assertTrue(specId, specId.startsWith("ERF_R"));
		assertEquals("1", form.m_tfSpecRev.getText());
		SubmitSpecRev saved = SpecSystemTestServer.get().loadSpec(specId, "1");
		assertEquals("typed in the form", saved.getSpecName());
		assertEquals("requestor", saved.getRequestor());
		assertEquals("<ERF_R>submitted</ERF_R>", saved.getContent());
	}

	@Test
	public void loadsBySpecIdAndRevAndByParentAndType() throws Exception {
		// Two fresh specs, linked as child and parent at revision 1 directly on the server, so the
		// form only has to read the link.
		SubmitSpecRev parent = submit(null, "ERF", "<ERF/>", null, null);
		SubmitSpecRev child = submit(null, "ERF_R", "<ERF_R>child</ERF_R>", null, null);
		SpecSystemTestServer.get().addChildSpecToParent(child.getSpecId(), "1", parent.getSpecId(), "1");

		setIdRev(child.getSpecId(), "1");
		assertEquals(Collections.emptyList(), click(form, "Load with ID+Rev"));
		assertEquals("<ERF_R>child</ERF_R>", form.m_txtText.getText());
		assertEquals("ERF_R", form.m_cbSpectype.getSelectedItem());
		// Loading by id and revision also fills the parents table from the stored link.
		assertEquals(parent.getSpecId(), Forms.find(form, JTable.class).getValueAt(0, 0));

		// With id and revision blank, the second load finds the child through the parent row and
		// the ERF_R type still left in the form by the first load.
		setIdRev("", "");
		assertEquals(Collections.emptyList(), click(form, "Load with Parent+Spectype"));
		assertEquals(child.getSpecId(), form.m_tfSpecId.getText());
		assertEquals("<ERF_R>child</ERF_R>", form.m_txtText.getText());
	}

	@Test
	public void attachesToAParentAndDetaches() throws Exception {
		SubmitSpecRev parent = submit(null, "ERF", "<ERF/>", null, null);
		SubmitSpecRev child = submit(null, "ERF_R", "<ERF_R/>", null, null);
		setIdRev(child.getSpecId(), "1");
		setParent(parent.getSpecId(), "1");

		// "+" links the form's spec to the parent in row 0; the server then lists exactly that one
		// parent as "id/rev".
		assertEquals(Collections.emptyList(), click(form, "+"));
		assertEquals(Arrays.asList(parent.getSpecId() + "/1"),
				SpecSystemTestServer.entries(SpecSystemTestServer.get().getSpecParentSpecList(child.getSpecId(), "1")));
		assertEquals(parent.getSpecId(), Forms.find(form, JTable.class).getValueAt(0, 0));

		// Row 0 is selected again before "-" detaches it.
		edt(() -> Forms.find(form, JTable.class).changeSelection(0, 0, false, false));
		assertEquals(Collections.emptyList(), click(form, "-"));
		assertEquals(0, SpecSystemTestServer.get().getSpecParentSpecList(child.getSpecId(), "1").getSpecRevEntriesCount());
		// After detaching, the table's first cell is empty and the server lists no parent.
		assertNull(Forms.find(form, JTable.class).getValueAt(0, 0));
	}

	@Test
	public void startsByItsMain() throws Exception {
		String name = SpecSystemTestServer.registryName();
		edt(() -> AppletSpecSubmit.main(new String[] { name, "INFO" }));
		java.awt.Frame main = Forms.frame("SpecSystem Submit");
		AppletSpecSubmit started = Forms.find(main, AppletSpecSubmit.class);
		// Lists loaded from the server at start fill both combo boxes.
		assertTrue(started.m_cbRequestorId.getItemCount() > 0);
		assertTrue(started.m_cbSpectype.getItemCount() > 0);
		edt(main::dispose);
	}

	@Test
	public void opensWithAnErrorDialogWhenTheServerIsNotFound() throws Exception {
		Forms.opensWithTheLoadErrorWhenTheServerIsNotFound(new AppletSpecSubmit());
	}

	@Test
	public void loadingAnUnknownIdSaysNotFound() throws Exception {
		setIdRev("NOSUCH000001", "1");
		// An unknown id gives exactly one dialog, with this message.
		assertEquals(Arrays.asList("Spec was not found."), click(form, "Load with ID+Rev"));
	}
}
