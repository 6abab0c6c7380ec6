/*
 * Checks that previewSpec returns the configured spec view URL with a preview-id parameter
 * appended, and that loadSpecContent, given that id, returns the spec type and bytes that were
 * previewed.
 */
package com.jalderia.specsys.rmi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jalderia.specsys.SpecSystemConstants;
import com.jalderia.specsys.serializables.SpecRevContent;

import org.junit.Test;

public class PreviewSpecTest {

	@Test
	public void previewedContentComesBackByItsPreviewId() throws Exception {
		SpecSystemRmiServerImpl server = new SpecSystemRmiServerImpl();
		server.setSpecViewUrl("http://127.0.0.1:8080/specsys/view");
		String xml = "<ERF><TITLE>preview</TITLE></ERF>";

		String url = server.previewSpec(new SpecRevContent("ERF", xml.getBytes()));

		String prefix = "http://127.0.0.1:8080/specsys/view?" + SpecSystemConstants.INIT_PREVIEWID + "=";
		assertTrue(url, url.startsWith(prefix));
		// The id is the whole remainder of the URL after the prefix.
		SpecRevContent back = server.loadSpecContent(url.substring(prefix.length()));
		assertEquals("ERF", back.getSpecType());
		assertEquals(xml, new String(back.getBytes()));
	}
}
