/*
 * Checks the server's ERF queries against the seeded ERF specs: lookup by spec id, the latest
 * effective revision, lists by revision state with a count limit and an optional comma-separated
 * list of requestors to leave out, and the history with sub-specs. ids reduces a result list to
 * "specId/revision" strings so whole lists can be compared.
 */
package com.jalderia.specsys.rmi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.jalderia.specsys.SpecSystemTestServer;
import com.jalderia.specsys.serializables.ErfSpecHistoryItem;
import com.jalderia.specsys.serializables.ErfSpecItem;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

/** The four ERF queries on the seeded ERFs */
public class ErfQueryTest {

	private SpecSystemRmiServerImpl server;

	@Before
	public void setUp() throws Exception {
		server = SpecSystemTestServer.get();
	}

	private static List<String> ids(List<ErfSpecItem> items) {
		List<String> ids = new ArrayList<String>();
		for (ErfSpecItem item : items)
			ids.add(item.getSpecId() + "/" + item.getSpecRevision());
		return ids;
	}

	@Test
	public void erfBySpecIdIsItsLatestRevision() throws Exception {
		// By id the latest revision comes back, 2 in IN APPROVAL with no process instance, and an
		// unknown id gives null.
		ErfSpecItem erf = server.findErfSpecBySpecId("ERF000001");
		assertEquals("2", erf.getSpecRevision());
		assertEquals("IN APPROVAL", erf.getSpecRevisionState());
		assertEquals(1, erf.getErfId());
		assertNull(erf.getProcessInstance());
		assertNull(server.findErfSpecBySpecId("NOSUCHSPEC"));
	}

	@Test
	public void latestEffectiveErf() throws Exception {
		// The latest effective revision is 1 even though revision 2 is newer.
		ErfSpecItem erf = server.findLatestEffectiveErfSpec("ERF000001");
		assertEquals("1", erf.getSpecRevision());
		assertEquals(Long.valueOf(5001), erf.getProcessInstance());
	}

	@Test
	public void erfsByRevisionStateLatestRevisionOnly() throws Exception {
		// Only the latest revision of each spec is listed, so ERF000001/1 is left out though it is
		// effective; the first argument caps the count, as the limit of 1 shows.
		List<String> effective = ids(server.findErfSpecsByRevisionState(100, "EFFECTIVE", null));
		assertEquals("ERF000004/1", effective.get(0));
		assertFalse(effective.contains("ERF000001/1"));
		assertEquals(1, server.findErfSpecsByRevisionState(1, "EFFECTIVE", null).size());
	}

	@Test
	public void erfsByRevisionStateWithoutBlacklistedRequestors() throws Exception {
		assertTrue(ids(server.findErfSpecsByRevisionState(100, "SUBMITTED", null)).contains("ERF000005/1"));
		// ERF000005 drops out once its requestor is named in the comma-separated list.
		assertFalse(ids(server.findErfSpecsByRevisionState(100, "SUBMITTED", "nobody,requestor")).contains("ERF000005/1"));
	}

	@Test
	public void erfHistoryWithItsSubSpecs() throws Exception {
		List<ErfSpecHistoryItem> history = server.getErfSpecHistory("ERF000001", "1");
		// Six history rows, two of them for the sub-spec ERF_R000002.
		assertEquals(6, history.size());
		int sub = 0;
		for (ErfSpecHistoryItem item : history)
			if ("ERF_R000002".equals(item.getSpecId()) && "ERF_R".equals(item.getSpecType()))
				sub++;
		assertEquals(2, sub);
	}
}
