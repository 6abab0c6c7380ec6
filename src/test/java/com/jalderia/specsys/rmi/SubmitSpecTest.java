/*
 * Tests saving and loading spec revisions through the server: a full submission read back, new
 * spec ids, sub-specs found by parent and type, saveSpec's reuse of sub-specs, refusals, unknown
 * specs and deletion. Most tests create their own specs with SpecSystemTestServer.submit, which
 * makes a sub-spec when given a parent id and revision, so the tests do not depend on each other.
 * The reuse tests build on subSpecOfNewParent and subSpec. In them, saveSpec's boolean decides
 * whether a new ERF_R submission under a parent spec takes over the sub-spec already there: as it
 * is when the content is equal, or as a new revision of it when the content differs.
 */
package com.jalderia.specsys.rmi;

import static com.jalderia.specsys.SpecSystemTestServer.submit;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.jalderia.specsys.SpecSystemTestServer;
import com.jalderia.specsys.bl.SpecSysException;
import com.jalderia.specsys.serializables.NewSpecIdRev;
import com.jalderia.specsys.serializables.SpecRevContent;
import com.jalderia.specsys.serializables.SubmitSpecRev;

import org.junit.Before;
import org.junit.Test;

/** New ids, saveSpec, loadSpec, loadSpecContent, delSpec */
public class SubmitSpecTest {

	private SpecSystemRmiServerImpl server;

	@Before
	public void setUp() throws Exception {
		server = SpecSystemTestServer.get();
	}

	@Test
	public void submittedSpecWithContentIsReadBack() throws Exception {
		// The spec id is null, so saveSpec assigns the id and revision, and the saved revision
		// starts in approval state SUBMITTED.
		SubmitSpecRev spec = new SubmitSpecRev(null, "F1", "test spec", "first revision", "ERF", "demo", "demo",
				"NORMAL", "submitted by a test", null, null, 0, null);
		spec.setContent("<ERF><TITLE>submitted</TITLE></ERF>");

		// false turns sub-spec reuse off, which does not matter here because the spec has no
		// parent.
		SubmitSpecRev saved = server.saveSpec(spec, false, null, null);

		assertNotNull(saved);
		SubmitSpecRev loaded = server.loadSpec(saved.getSpecId(), saved.getSpecRev());
		assertEquals("test spec", loaded.getSpecName());
		assertEquals("SUBMITTED", loaded.getApprovalstate());
		assertEquals("<ERF><TITLE>submitted</TITLE></ERF>", loaded.getContent());
		// loadSpec returns the content as a string, and loadSpecContent returns the same content
		// as bytes.
		assertEquals("<ERF><TITLE>submitted</TITLE></ERF>",
				new String(server.loadSpecContent(saved.getSpecId(), saved.getSpecRev()).getBytes()));
	}

	@Test
	public void newSpecId() throws Exception {
		NewSpecIdRev fresh = server.getNewSpecId(new NewSpecIdRev(null, "ERF", null, null));
		// A new id is the type followed by six digits, e.g. ERF000123, and its revision is "1".
		assertTrue(fresh.getSpecid(), fresh.getSpecid().matches("ERF\\d{6}"));
		assertEquals("1", fresh.getSpecrev());
	}

	@Test
	public void subSpecIsLoadedByParentAndTypeAndComesWithTheParentContent() throws Exception {
		SubmitSpecRev parent = submit(null, "ERF", "<Spec><Title>parent</Title></Spec>", null, null);
		SubmitSpecRev child = submit(null, "ERF_R", "<Recipe/>", parent.getSpecId(), parent.getSpecRev());

		// With a type as third argument, loadSpec returns the sub-spec of that type under the
		// given parent revision, or null when there is none of that type.
		SubmitSpecRev sub = server.loadSpec(parent.getSpecId(), parent.getSpecRev(), "ERF_R");
		assertEquals(child.getSpecId(), sub.getSpecId());
		assertEquals(parent.getSpecId(), sub.getParentSpecId());
		assertEquals("<Recipe/>", sub.getContent());
		assertNull(server.loadSpec(parent.getSpecId(), parent.getSpecRev(), "COMR"));

		// The parent's content carries its sub-spec's content as well, here one entry holding
		// "<Recipe/>".
		SpecRevContent content = server.loadSpecContent(parent.getSpecId(), parent.getSpecRev());
		assertEquals("ERF", content.getSpecType());
		assertEquals(1, content.getSubSpecContentCount());
		assertEquals("<Recipe/>", new String(content.getSubSpecContent(0).getBytes()));
	}

	@Test
	public void submitWithReuseAndSameContentTakesTheParentsSubSpec() throws Exception {
		SubmitSpecRev child = subSpecOfNewParent();
		// Passing the parent's spec id submits a second revision of the same parent spec, parent2,
		// which as yet has no sub-spec.
		SubmitSpecRev parent2 = submit(child.getParentSpecId(), "ERF", "<Spec>2</Spec>", null, null);

		// With reuse on and identical content, saveSpec returns the existing child revision
		// instead of adding one: the child still has a single revision, and it becomes parent2's
		// ERF_R sub-spec.
		SubmitSpecRev same = server.saveSpec(SpecSystemTestServer.spec("", "ERF_R", "<Recipe/>", parent2.getSpecId(), parent2.getSpecRev()), true, null, null);
		assertEquals(child.getSpecId() + "/" + child.getSpecRev(), same.getSpecId() + "/" + same.getSpecRev());
		assertEquals(1, server.getSpecRevList(child.getSpecId()).size());
		assertEquals(child.getSpecId(), server.loadSpec(parent2.getSpecId(), parent2.getSpecRev(), "ERF_R").getSpecId());
	}

	@Test
	public void submitWithReuseAndOtherContentIsANewRevisionOfTheSubSpec() throws Exception {
		SubmitSpecRev child = subSpecOfNewParent();
		// With reuse on and different content, the result keeps the child's spec id and adds
		// revision 2.
		SubmitSpecRev changed = server.saveSpec(subSpec("<Recipe>2</Recipe>", child), true, null, null);
		assertEquals(child.getSpecId(), changed.getSpecId());
		assertEquals(2, server.getSpecRevList(child.getSpecId()).size());
	}

	@Test
	public void submitWithoutReuseIsANewSpec() throws Exception {
		SubmitSpecRev child = subSpecOfNewParent();
		// With reuse off, equal content still yields a different spec id.
		assertFalse(child.getSpecId().equals(server.saveSpec(subSpec("<Recipe/>", child), false, null, null).getSpecId()));
	}

	@Test
	public void subSpecInARevisionStateNotToReuseIsNotReused() throws Exception {
		SubmitSpecRev child = subSpecOfNewParent();
		// The third argument lists revision state ids excluded from reuse; giving the child's own
		// state makes saveSpec create a new spec.
		int[] notReuse = {server.loadSpec(child.getSpecId(), child.getSpecRev()).getSpecRevStateID()};
		assertFalse(child.getSpecId().equals(server.saveSpec(subSpec("<Recipe/>", child), true, notReuse, null).getSpecId()));
	}

	/** An ERF_R sub-spec with content "<Recipe/>" under a new ERF parent */
	private static SubmitSpecRev subSpecOfNewParent() throws Exception {
		SubmitSpecRev parent = submit(null, "ERF", "<Spec/>", null, null);
		return submit(null, "ERF_R", "<Recipe/>", parent.getSpecId(), parent.getSpecRev());
	}

	/** A new ERF_R submission, with an empty spec id as the submit form sends it, under the same parent as the given sub-spec */
	private static SubmitSpecRev subSpec(String content, SubmitSpecRev sibling) {
		return SpecSystemTestServer.spec("", "ERF_R", content, sibling.getParentSpecId(), sibling.getParentSpecRev());
	}

	@Test
	public void submitRefusedByTheDatabaseIsASpecSysException() throws Exception {
		// A submission by reviewer is refused by the database, and saveSpec reports the refusal as
		// a SpecSysException.
		SubmitSpecRev spec = new SubmitSpecRev(null, "FAB1", "refused", "d", "ERF", "reviewer", "reviewer", "NORMAL",
				null, null, null, 1, null);
		spec.setContent("<Spec/>");
		try {
			server.saveSpec(spec, false, null, null);
			fail("a reviewer may not submit");
		} catch (SpecSysException expected) {
		}
	}

	@Test
	public void saveSpecOfAnUnknownTypeGivesNull() throws Exception {
		// An unknown spec type makes saveSpec return null rather than throw.
		assertNull(submit(null, "NOSUCHTYPE", "<Spec/>", null, null));
	}

	@Test
	public void unknownSpecLoadsAsNull() throws Exception {
		assertNull(server.loadSpec("NOSUCHSPEC", "1"));
		assertNull(server.loadSpec("NOSUCHSPEC", "1", "ERF_R"));
		assertNull(server.loadSpecContent("NOSUCHSPEC", "1"));
		// A null revision also yields null for an unknown spec.
		assertNull(server.loadSpecContent("NOSUCHSPEC", null));
	}

	@Test
	public void delSpecRemovesSpecAndItsOwnSubSpecs() throws Exception {
		SubmitSpecRev parent = submit(null, "COMR", "<Spec/>", null, null);
		SubmitSpecRev child = submit(null, "COMR_WAFER_RMS", "<WaferAllocation/>", parent.getSpecId(), parent.getSpecRev());

		// delSpec returns true when it removed the spec. The child submitted under it goes too, so
		// its revision list is empty, and a second delete of the same spec returns false.
		assertTrue(server.delSpec(parent.getSpecId()));

		assertNull(server.loadSpec(parent.getSpecId(), parent.getSpecRev()));
		assertTrue(server.getSpecRevList(child.getSpecId()).isEmpty());
		assertFalse(server.delSpec(parent.getSpecId()));
	}
}
