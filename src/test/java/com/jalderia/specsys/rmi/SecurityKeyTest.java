/*
 * Tests the security keys that viewSpec puts into spec view URLs and that
 * loadSpecContentSecurityKey turns back into spec content, using the shared server from
 * SpecSystemTestServer. The key helper cuts the key out of a returned URL. Each test then resolves
 * that key and checks the revision, the content or the refusal message. A key is refused when it
 * is unknown or when its EXPIRES_TS in T_SPEC_SECKEY has been moved into the past. viewSpec itself
 * fails for an unknown spec or for one without an effective revision.
 */
package com.jalderia.specsys.rmi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.jalderia.specsys.SpecSystemTestServer;
import com.jalderia.specsys.serializables.SpecRevContent;

import org.junit.Before;
import org.junit.Test;

/** viewSpec creates the key of the spec view URL, loadSpecContentSecurityKey resolves it */
public class SecurityKeyTest {

	private static final String KEY_URL = SpecSystemTestServer.VIEW_URL + "?specid=";

	private SpecSystemRmiServerImpl server;

	@Before
	public void setUp() throws Exception {
		server = SpecSystemTestServer.get();
	}

	private String key(String url) {
		assertTrue(url, url.startsWith(KEY_URL));
		// The key runs from just after "?specid=" up to the first "&", so a trailing
		// "&stylesheet=erf.xsl" is dropped; a URL with no "&" is left whole.
		return url.substring(KEY_URL.length()).replaceFirst("&.*", "");
	}

	/**
	 * Both viewSpec and the key lookup are inside the try, so the expected message may come from
	 * either call.
	 */
	private void assertRefused(String expectedMessage, String specid, String specrev) {
		try {
			server.loadSpecContentSecurityKey(key(server.viewSpec(specid, specrev)));
			fail("viewed " + specid + " " + specrev);
		} catch (Exception expected) {
			assertEquals(expectedMessage, expected.getMessage());
		}
	}

	@Test
	public void contentIsFoundByTheKeyOfItsRevision() throws Exception {
		String url = server.viewSpec("ERF000001", "2", "erf.xsl");
		assertTrue(url, url.endsWith("&stylesheet=erf.xsl"));

		SpecRevContent content = server.loadSpecContentSecurityKey(key(url));

		assertEquals("2", content.getValues().get("SPECREV"));
		assertTrue(new String(content.getBytes()).contains("<Param name=\"lots\">5</Param>"));
		assertEquals(1, content.getSubSpecContentCount());
	}

	@Test
	public void keyWithoutRevisionIsForTheEffectiveRevision() throws Exception {
		// A null revision gives a key for the effective revision, which for ERF000001 is 1 even
		// though revision 2 exists.
		SpecRevContent content = server.loadSpecContentSecurityKey(key(server.viewSpec("ERF000001", null)));
		assertEquals("1", content.getValues().get("SPECREV"));
	}

	@Test
	public void severalSpecsInOneUrlSkippingMalformedEntries() throws Exception {
		// The entry {"ERF000004"} has no revision and gets no parameter, so three entries give two
		// parameters, numbered specid0 and specid1 in the order of the entries that are kept.
		String url = server.viewSpec(new String[][] {{"ERF000001", "1"}, {"ERF000004"}, {"ERF000004", "1"}}, null);

		String[] params = url.substring(SpecSystemTestServer.VIEW_URL.length() + 1).split("&");
		assertEquals(2, params.length);
		assertEquals("1", server.loadSpecContentSecurityKey(params[0].substring("specid0=".length())).getValues().get("SPECREV"));
		assertEquals("ERF000004", server.loadSpecContentSecurityKey(params[1].substring("specid1=".length())).getValues().get("SPECID"));
	}

	@Test
	public void expiredKeyIsRefused() throws Exception {
		String key = key(server.viewSpec("ERF000004", "1"));
		SpecSystemTestServer.update("UPDATE T_SPEC_SECKEY SET EXPIRES_TS = SYSDATE - 1 WHERE SECKEY = ?", key);
		try {
			server.loadSpecContentSecurityKey(key);
			fail("viewed by an expired key");
		} catch (Exception expected) {
			assertEquals("Security Key has expired, getting spec-content is not allowed.", expected.getMessage());
		}
	}

	@Test
	public void invalidKeyIsRefused() throws Exception {
		try {
			server.loadSpecContentSecurityKey("NOSUCHKEY");
			fail("viewed by an invalid key");
		} catch (Exception expected) {
			assertEquals("Security Key is invalid, getting spec-content is not allowed.", expected.getMessage());
		}
	}

	@Test
	public void noKeyForAnUnknownSpecOrASpecWithoutEffectiveRevision() throws Exception {
		assertRefused("Unknown specid.", "NOSUCHSPEC", "1");
		assertRefused("There is no effective revision for specid.", "ERF000005", null);
	}
}
