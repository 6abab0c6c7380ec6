package com.jalderia.specsys.rmi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.jalderia.specsys.SpecSystemTestServer;
import com.jalderia.specsys.serializables.SubmitSpecRev;

import org.junit.Test;

public class SubmitSpecTest {

	@Test
	public void submittedSpecWithContentIsReadBack() throws Exception {
		SpecSystemRmiServerImpl server = SpecSystemTestServer.get();
		SubmitSpecRev spec = new SubmitSpecRev(null, "F1", "test spec", "first revision", "ERF", "demo", "demo",
				"NORMAL", "submitted by a test", null, null, 0, null);
		spec.setContent("<ERF><TITLE>submitted</TITLE></ERF>");

		SubmitSpecRev saved = server.saveSpec(spec, false, null, null);

		assertNotNull(saved);
		SubmitSpecRev loaded = server.loadSpec(saved.getSpecId(), saved.getSpecRev());
		assertEquals("test spec", loaded.getSpecName());
		assertEquals("<ERF><TITLE>submitted</TITLE></ERF>", loaded.getContent());
		assertEquals("<ERF><TITLE>submitted</TITLE></ERF>",
				new String(server.loadSpecContent(saved.getSpecId(), saved.getSpecRev()).getBytes()));
	}
}
