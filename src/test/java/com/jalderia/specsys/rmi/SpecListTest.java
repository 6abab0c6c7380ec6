/*
 * Exercises the server's spec-list queries on the seeded specs: revisions of one spec, lists by
 * type, by types, by requestor, by spec id or by a named view, a single entry with its sub-specs,
 * and lookups of sub-specs and parents. Results are compared as "specid/specrev" strings from
 * SpecSystemTestServer.entries. assertAll checks one column across every revision of a list. The
 * last test submits its own parent and child, so attaching and detaching leaves the seeded links
 * that the other tests read unchanged.
 */
package com.jalderia.specsys.rmi;

import static com.jalderia.specsys.SpecSystemTestServer.entries;
import static com.jalderia.specsys.SpecSystemTestServer.submit;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.jalderia.specsys.SpecSystemTestServer;
import com.jalderia.specsys.serializables.SpecListEntity;
import com.jalderia.specsys.serializables.SubmitSpecRev;
import com.jalderia.specsys.serializables.VecSpecStates;

import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import org.junit.Before;
import org.junit.Test;

/** Spec lists on the seeded specs; attach/detach on specs of its own. */
public class SpecListTest {

	private SpecSystemRmiServerImpl server;

	@Before
	public void setUp() throws Exception {
		server = SpecSystemTestServer.get();
	}

	/**
	 * Walks the list by flat revision index and uses the entry string at the same index as the
	 * failure message; on an empty list it asserts nothing, which is why each caller first checks
	 * for specific entries or a count.
	 */
	private static void assertAll(SpecListEntity list, String column, String value) {
		for (int i = 0; i < list.getSpecRevEntriesCount(); i++)
			assertEquals(entries(list).get(i), value, list.getSpecRevEntity(i).getElement(column));
	}

	@Test
	public void revisionsOfASpecComeNewestFirst() throws Exception {
		// ERF000001 has revisions 2 and 1, and the list gives the newest first.
		assertEquals(Arrays.asList("2", "1"), server.getSpecRevList("ERF000001"));
	}

	@Test
	public void specListByTypeOrTypes() throws Exception {
		// The four-argument form filters by one type here; below, the type is null and a vector of
		// types is used instead, so every row must start with one of the two types.
		SpecListEntity byType = server.getSpecList("COMR", null, "demo", null);
		assertTrue(entries(byType).contains("COMR000003/1"));
		assertAll(byType, "SPECTYPE", "COMR");

		SpecListEntity byTypes = server.getSpecList(null, null, "demo", new Vector<String>(Arrays.asList("ERF_R", "COMR_WAFER_RMS")));
		assertTrue(entries(byTypes).containsAll(Arrays.asList("ERF_R000002/1", "COMR_WAFER_RMS000006/1")));
		for (String e : entries(byTypes))
			assertTrue(e, e.startsWith("ERF_R") || e.startsWith("COMR_WAFER_RMS"));
	}

	@Test
	public void specListOfARequestorOrOfOneSpec() throws Exception {
		// In the nine-argument form, "requestor" restricts the rows to those whose REQUESTORID
		// column is requestor, and "ERF000001" in the next call restricts them to that spec's two
		// revisions.
		SpecListEntity ofRequestor = server.getSpecList("ERF", null, "requestor", "demo", null, null, null, null, null);
		assertTrue(entries(ofRequestor).containsAll(Arrays.asList("ERF000001/2", "ERF000005/1")));
		assertAll(ofRequestor, "REQUESTORID", "requestor");

		SpecListEntity ofSpec = server.getSpecList(null, null, null, "demo", "ERF000001", null, null, null, null);
		assertEquals(2, ofSpec.getSpecRevEntriesCount());
		assertAll(ofSpec, "SPECID", "ERF000001");
	}

	@Test
	public void specListOfAUserSelectableOrApprovalsOfView() throws Exception {
		// A named view is queried for the user, so each row's USERID matches, and the given list
		// name comes back as the list's name.
		SpecListEntity view = server.getSpecList(null, null, null, "requestor", null, "V_SPEC_SL_ERF_REQUESTS", "my requests", null, null);
		assertTrue(entries(view).containsAll(Arrays.asList("ERF000001/1", "ERF000005/1")));
		assertAll(view, "USERID", "requestor");
		assertEquals("my requests", view.getName());

		SpecListEntity approvals = server.getSpecList("ERF", null, null, "demo", null, "V_SPEC_APOF_LAST30DAYS", "last 30 days", null, null);
		assertTrue(entries(approvals).contains("ERF000004/1"));
		// With type ERF, the 30-day approvals view contains ERF000004/1 but neither the COMR spec
		// nor ERF000001/1.
		assertFalse(entries(approvals).contains("COMR000003/1") || entries(approvals).contains("ERF000001/1"));
	}

	@Test
	public void specListRefusesAViewNameThatIsNoIdentifier() throws Exception {
		// A view name carrying a semicolon and a second statement is not queried and gives an
		// empty list rather than an exception.
		SpecListEntity list = server.getSpecList(null, null, null, "demo", null, "V_SPEC_SL_ERF_REQUESTS; DELETE FROM T_SPEC", "x", null, null);
		assertEquals(0, list.getSpecRevEntriesCount());
	}

	@Test
	public void flatIndexOfARevisionIsTheOneGetSpecRevEntityTakes() throws Exception {
		SpecListEntity list = server.getSpecList("ERF", null, "demo", null);
		// More than one child means the list is not a single child, where a flat index and a
		// position inside one child would coincide.
		assertTrue(list.getChildCount() > 1);
		for (int i = 0; i < list.getSpecRevEntriesCount(); i++)
			assertEquals(i, list.getIndexOf(list.getSpecRevEntity(i)));

		// The same index round trip must hold for a VecSpecStates filled with the list's revisions
		// in order.
		VecSpecStates states = new VecSpecStates();
		for (int i = 0; i < list.getSpecRevEntriesCount(); i++)
			states.addSpecRevListEntry(list.getSpecRevEntity(i));
		for (int i = 0; i < states.getSpecRevEntriesCount(); i++)
			assertEquals(i, states.getIndexOf(states.getSpecRevEntity(i)));
	}

	@Test
	public void specListEntryWithItsSubSpecs() throws Exception {
		// The final true asks for sub-specs: revision 1 of ERF000001 is RELEASED and carries
		// exactly one sub-spec, ERF_R000002.
		SpecListEntity entry = server.getSpecListEntry("ERF000001", "1", "demo", true);
		assertEquals(Arrays.asList("ERF000001/1"), entries(entry));
		assertEquals("RELEASED", entry.getSpecRevEntity(0).getElement("APPROVALSTATE"));
		assertEquals(1, entry.getSpecRevEntity(0).getSubspeclist().size());
		assertEquals("ERF_R000002", entry.getSpecRevEntity(0).getSubspeclist().getSpecRevEntity(0).getSpecId());
	}

	@Test
	public void subSpecsOfARevisionFilteredByType() throws Exception {
		// A null type applies no filter; COMR matches nothing because the only sub-spec is of type
		// ERF_R.
		assertEquals(Arrays.asList("ERF_R000002/1"), entries(server.getSpecSubSpecList("ERF000001", "2", null)));
		assertEquals(0, server.getSpecSubSpecList("ERF000001", "2", "COMR").getSpecRevEntriesCount());
	}

	@Test
	public void parentsOfASubSpec() throws Exception {
		// ERF_R000002/1 is linked under both revisions of ERF000001.
		List<String> parents = entries(server.getSpecParentSpecList("ERF_R000002", "1"));
		assertEquals(2, parents.size());
		assertTrue(parents.containsAll(Arrays.asList("ERF000001/1", "ERF000001/2")));
	}

	@Test
	public void childIsAttachedToAndDetachedFromAParent() throws Exception {
		// Both specs are submitted with no parent, so the link made below is the only one they
		// have.
		SubmitSpecRev parent = submit(null, "ERF", "<Spec/>", null, null);
		SubmitSpecRev child = submit(null, "ERF_R", "<Recipe/>", null, null);

		server.addChildSpecToParent(child.getSpecId(), child.getSpecRev(), parent.getSpecId(), parent.getSpecRev());
		assertEquals(Arrays.asList(parent.getSpecId() + "/" + parent.getSpecRev()),
				entries(server.getSpecParentSpecList(child.getSpecId(), child.getSpecRev())));

		server.removeChildSpecFromParent(child.getSpecId(), child.getSpecRev(), parent.getSpecId(), parent.getSpecRev());
		assertEquals(0, server.getSpecSubSpecList(parent.getSpecId(), parent.getSpecRev(), null).getSpecRevEntriesCount());
		try {
			// Removing a link that no longer exists throws, with the message of
			// removeReferenceFromParent.
			server.removeChildSpecFromParent(child.getSpecId(), child.getSpecRev(), parent.getSpecId(), parent.getSpecRev());
			fail("removed a link that is gone");
		} catch (Exception expected) {
			assertEquals("An error occured during removeReferenceFromParent", expected.getMessage());
		}
	}
}
