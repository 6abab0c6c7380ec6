/*
 * Checks over HTTP and RMI that the servlets started by ServletTestServer serve the applet pages,
 * register servers whose info names the XML servlet as spec view URL, and that writeSpecFile
 * writes a revision's HTML view into a directory.
 */
package com.jalderia.specsys.servlet;

import static org.junit.Assert.assertTrue;

import com.jalderia.specsys.rmi.SpecSystemRMIServerInterface;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class SpecSystemServletTest {

	@Test
	public void pagesForTheMainSubmitAndPreviewApplets() throws Exception {
		// Request values appear as applet PARAM values, next to the spec type from the init
		// parameters and the registry URL of SpecSystemServer.
		String main = ServletTestServer.get("/SpecSystemServlet?userid=demo&specid=ERF000001");
		assertTrue(main, main.contains("AppletSpecSystemMain.class") && main.contains("\"userid\" VALUE=\"demo\"")
				&& main.contains("\"SS.spectype\" VALUE=\"ERF\"") && main.contains(ServletTestServer.registry() + "SpecSystemServer"));
		// TYPE=SUBMIT and TYPE=PREVIEW select the submit and preview applets.
		assertTrue(ServletTestServer.get("/SpecSystemServlet?TYPE=SUBMIT").contains("AppletSpecSubmit.class"));
		assertTrue(ServletTestServer.get("/SpecSystemServlet?TYPE=PREVIEW").contains("AppletSpecContentPreview.class"));
	}

	@Test
	public void initBindsTheServerWithItsSpecViewUrl() throws Exception {
		String info = ((SpecSystemRMIServerInterface) ServletTestServer.lookup("SpecSystemServer")).getInfo();
		assertTrue(info, info.contains("SpecViewUrl: " + ServletTestServer.start() + "/SpecSystemXMLServlet"));
	}

	@Test
	public void plugInServletBindsItsOwnServer() throws Exception {
		String info = ((SpecSystemRMIServerInterface) ServletTestServer.lookup("SpecSystemPlugInServer")).getInfo();
		assertTrue(info, info.contains("SpecViewUrl: " + ServletTestServer.start() + "/SpecSystemXMLServlet"));
	}

	@Test
	public void writeSpecFileDownloadsTheSpecView() throws Exception {
		File dir = Files.createTempDirectory("specview").toFile();
		((SpecSystemRMIServerInterface) ServletTestServer.lookup("SpecSystemServer")).writeSpecFile("ERF000001", "1", "erf.html", dir.getPath());
		String html = Files.readString(new File(dir, "erf.html").toPath());
		assertTrue(html, html.contains("<h1>ERF000001 rev 1: Etch rate qualification</h1>") && html.contains("ETCH01"));
	}
}
