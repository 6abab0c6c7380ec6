/*
 * Tests the servlet that renders specs, by checking that the output contains expected fragments.
 * Most tests get a URL in one of two ways and fetch it through ServletTestServer.get: from the RMI
 * server interface (previewSpec, viewSpec), or by appending query parameters to VIEW. The last two
 * tests call SpecSystemXMLServlet.main directly and read the file it writes into a temporary
 * directory.
 */
package com.jalderia.specsys.servlet;

import static org.junit.Assert.assertTrue;

import com.jalderia.specsys.rmi.SpecSystemRMIServerInterface;

import java.io.File;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;

public class SpecSystemXMLServletTest {

	private static final String VIEW = "/SpecSystemXMLServlet?";
	private static final String NOT_FOUND = "Spec not found";

	/**
	 * Looks the server up again on each call; the result is cast to the RMI interface, so a
	 * binding of another type fails with ClassCastException.
	 */
	private static SpecSystemRMIServerInterface server() throws Exception {
		return (SpecSystemRMIServerInterface) ServletTestServer.lookup("SpecSystemServer");
	}

	/**
	 * The whole text is the assertion message, so a failure shows the page that was received;
	 * parts are checked in order and the first missing one ends the test.
	 */
	private static void assertContains(String text, String... parts) {
		for (String part : parts)
			assertTrue(text, text.contains(part));
	}

	@Test
	public void byPreviewId() throws Exception {
		// The preview URL is built from the loaded content of ERF000004 rev 1, with null as the
		// second argument.
		String url = server().previewSpec(server().loadSpecContent("ERF000004", "1"), null);
		assertContains(ServletTestServer.get(url), "<h1>ERF000004 rev 1: Litho overlay check</h1>", "<td>wafers</td>");
	}

	@Test
	public void bySecurityKey() throws Exception {
		String url = server().viewSpec("COMR000003", "1");
		assertContains(ServletTestServer.get(url), "<h1>COMR000003 rev 1: Split lot request</h1>", "<td>13</td><td>B</td>");
	}

	@Test
	public void bySpecIdAndRevisionAsHtmlXmlAndText() throws Exception {
		String spec = "viewspecid=ERF000001&viewspecrev=2";
		assertContains(ServletTestServer.get(VIEW + spec), "<title>ERF</title>", "<td>lots</td><td>5</td>", "Recipe ERF_R000002 rev 1");
		assertContains(ServletTestServer.get(VIEW + spec + "&stylesheet=xml"), "<iqs:SpecList", "SPECTYPE=\"ERF\"", "<ChildSpecs>");
		// With empty stylesheet and subspecs values, the expected text is the bare Spec element
		// with its Param children and no ChildSpecs.
		assertContains(ServletTestServer.get(VIEW + spec + "&stylesheet=&subspecs="),
				"<Spec><Title>Etch rate qualification</Title><Param name=\"rate\" unit=\"nm/min\">42</Param><Param name=\"lots\">5</Param></Spec>");
		assertContains(ServletTestServer.get(VIEW + "viewspecid=ERF_R000002&viewspecrev=1&stylesheet=ERF_R.xsl"), "<h1>Recipe ERF_R000002");
	}

	@Test
	public void stylesheetDirectoryIsTakenOnlyBelowTheStylesheetLocationsParent() throws Exception {
		String spec = VIEW + "viewspecid=ERF000001&viewspecrev=2&stylesheet=";
		// The value "xsl" still yields the ERF page.
		assertContains(ServletTestServer.get(spec + "xsl"), "<title>ERF</title>");
		File dir = Files.createTempDirectory("stylesheets").toFile();
		Files.writeString(new File(dir, "ERF.xsl").toPath(), "<xsl:stylesheet version=\"1.0\" xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\">"
				+ "<xsl:template match=\"/\">other folder</xsl:template></xsl:stylesheet>");
		// An absolute temporary directory holding its own ERF.xsl still yields the ERF title, not
		// "other folder", so that directory is not used.
		assertContains(ServletTestServer.get(spec + URLEncoder.encode(dir.getAbsolutePath(), StandardCharsets.UTF_8)), "<title>ERF</title>");
	}

	@Test
	public void errorPages() throws Exception {
		assertContains(ServletTestServer.get(VIEW + "previewid=12345"), NOT_FOUND);
		assertContains(ServletTestServer.get(VIEW + "specid=NOSUCHKEY"), "Security Key is invalid");
		// A nonexistent stylesheet on a key URL gives the same not-found page as a missing spec.
		assertContains(ServletTestServer.get(server().viewSpec("COMR000003", "1", "nosuch.xsl")), NOT_FOUND);
		assertContains(ServletTestServer.get(VIEW + "viewspecid=ERF000001&viewspecrev=1&stylesheet=nosuch.xsl"), NOT_FOUND);
		// VIEW alone, with no query parameters at all.
		assertContains(ServletTestServer.get(VIEW), "Missing parameters");
	}

	@Test
	public void mainTransformsAFile() throws Exception {
		File dir = Files.createTempDirectory("specview").toFile();
		File source = new File(dir, "erf.xml");
		File target = new File(dir, "erf.html");
		Files.writeString(source.toPath(), "<Spec SPECID=\"ERF9\" SPECREV=\"3\"><Title>Dry etch</Title><Param name=\"power\">300</Param></Spec>");
		// Three-argument form: source XML, stylesheet, target file.
		SpecSystemXMLServlet.main(new String[] { source.getPath(), ServletTestServer.STYLESHEETS + "/ERF.xsl", target.getPath() });
		assertContains(Files.readString(target.toPath()), "<h1>ERF9 rev 3: Dry etch</h1>", "<td>power</td><td>300</td>");
	}

	@Test
	public void mainFetchesASpecToAFile() throws Exception {
		File dir = Files.createTempDirectory("specview").toFile();
		// The binding name is appended directly to registry(), so that value must already end with
		// its separator.
		String registry = ServletTestServer.registry() + "SpecSystemServer";
		File byId = new File(dir, "byid.html");
		// Five-argument form: registry name, spec id, revision, stylesheet, target.
		SpecSystemXMLServlet.main(new String[] { registry, "ERF000005", "1", ServletTestServer.STYLESHEETS + "/ERF.xsl", byId.getPath() });
		assertContains(Files.readString(byId.toPath()), "<h1>ERF000005 rev 1: Implant dose split</h1>");
		File byKey = new File(dir, "bykey.xml");
		// Removes everything up to and including "specid=" from the view URL, leaving only the
		// security key.
		String key = server().viewSpec("COMR_WAFER_RMS000006", "1").replaceAll(".*specid=", "");
		// Four-argument form: registry name, key, then "xml" where a stylesheet would go; the
		// target is checked for raw XML.
		SpecSystemXMLServlet.main(new String[] { registry, key, "xml", byKey.getPath() });
		assertContains(Files.readString(byKey.toPath()), "SPECID=\"COMR_WAFER_RMS000006\"", "<Wafer nr=\"13\" split=\"B\" />");
	}
}
