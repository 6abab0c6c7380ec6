/*
 * Tests revision state changes and the approval history through the RMI server implementation.
 * Helpers build a history entry for a spec, read the spec list entry of a revision as seen by user
 * "demo", and reduce a history row, found by its comment, to its state, approval state, user and
 * role columns. Most tests submit a fresh spec, change its state by name or by number or add
 * history entries, then check both the history and the STATE and APPROVALSTATE of the list entry.
 * Others read the seeded history of ERF000001 revision 1, whose counts and indexes they expect
 * exactly.
 */
package com.jalderia.specsys.rmi;

import static com.jalderia.specsys.SpecSystemTestServer.submit;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.jalderia.specsys.SpecSystemTestServer;
import com.jalderia.specsys.bl.SpecSysException;
import com.jalderia.specsys.entities.SpecApprovalHistory;
import com.jalderia.specsys.entities.SpecRevState;
import com.jalderia.specsys.serializables.SpecRevEntity;
import com.jalderia.specsys.serializables.SubmitSpecRev;
import com.jalderia.specsys.serializables.VecSpecApprovalHistory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import org.junit.Before;
import org.junit.Test;

/** Revision states, approval history and comments */
public class ApprovalTest {

	private SpecSystemRmiServerImpl server;

	@Before
	public void setUp() throws Exception {
		server = SpecSystemTestServer.get();
	}

	/**
	 * Fills the fields a history write is given here; the role list holds the one role passed in.
	 */
	private static SpecApprovalHistory entry(SubmitSpecRev spec, String rev, String user, String approvalstate, String role, String comment) {
		SpecApprovalHistory sah = new SpecApprovalHistory();
		sah.setSpecId(spec.getSpecId());
		sah.setSpecRev(rev);
		sah.setUserId(user);
		sah.setApprovalstate(approvalstate);
		sah.setRolenames(new Vector<String>(Arrays.asList(role)));
		sah.setComment(comment);
		return sah;
	}

	private SpecRevEntity listEntry(String specid, String specrev) throws Exception {
		// Only the first entity of the returned list is read.
		return server.getSpecListEntry(specid, specrev, "demo", false).getSpecRevEntity(0);
	}

	/** SPECREVSTATE APPROVALSTATE USERID ROLENAMES of the history row with that COMMENTTEXT */
	private static String historyRow(VecSpecApprovalHistory history, String comment) {
		// Columns 2 to 4 and 6 of the row whose column 7 is the comment; a row EFFECTIVE,
		// RELEASED, approver with roles APPROVER gives "[EFFECTIVE, RELEASED, approver] APPROVER",
		// and trim drops the trailing space when the roles are empty.
		for (int i = 0; i < history.size(); i++)
			if (comment.equals(history.getListEntry(i).get(7)))
				return (history.getListEntry(i).subList(2, 5) + " " + history.getListEntry(i).get(6)).trim();
		// null when no row has that comment.
		return null;
	}

	@Test
	public void stateUpdateByNameRecordsHistoryAndMakesTheRevisionEffective() throws Exception {
		SubmitSpecRev spec = submit(null, "ERF", "<Spec>released</Spec>", null, null);

		SpecApprovalHistory sah = server.updateSpecState(spec.getSpecId(), spec.getSpecRev(), "EFFECTIVE",
				entry(spec, spec.getSpecRev(), "approver", "RELEASED", "APPROVER", "release it"));

		// A positive index shows the entry was stored.
		assertTrue(sah.getHistIdx() > 0);
		assertEquals("[EFFECTIVE, RELEASED, approver] APPROVER",
				historyRow(server.getSpecApprovalHistory(spec.getSpecId(), spec.getSpecRev(), false), "release it"));
		assertEquals("EFFECTIVE", listEntry(spec.getSpecId(), spec.getSpecRev()).getElement("STATE"));
		assertEquals("RELEASED", listEntry(spec.getSpecId(), spec.getSpecRev()).getElement("APPROVALSTATE"));
		// A null revision loads the content of the effective revision, here the one just released.
		assertEquals("<Spec>released</Spec>", new String(server.loadSpecContent(spec.getSpecId(), null).getBytes()));
	}

	@Test
	public void newEffectiveRevisionMakesTheFormerOneObsolete() throws Exception {
		SubmitSpecRev first = submit(null, "ERF", "<Spec>1</Spec>", null, null);
		// State 4 with no history entry returns null and, as checked below, makes revision 1
		// effective, so that revision 2 can then replace it.
		assertNull(server.updateSpecState(first.getSpecId(), "1", 4, null));
		submit(first.getSpecId(), "ERF", "<Spec>2</Spec>", null, null);

		server.updateSpecState(first.getSpecId(), "2", 4, null);

		assertEquals("OBSOLETE", listEntry(first.getSpecId(), "1").getElement("STATE"));
		assertEquals("0", listEntry(first.getSpecId(), "1").getElement("EFFECTIVE"));
		// An empty revision, like null, loads the effective content, now revision 2.
		assertEquals("<Spec>2</Spec>", new String(server.loadSpecContent(first.getSpecId(), "").getBytes()));
	}

	@Test
	public void stateUpdateOfAnUnknownRevisionIsRefused() throws Exception {
		try {
			// An unknown spec is refused with SpecSysException.
			server.updateSpecState("NOSUCHSPEC", "1", 4, null);
			fail("updated an unknown revision");
		} catch (SpecSysException expected) {
		}
	}

	@Test
	public void unknownRevisionStateIsCreatedByNameAndDeleted() throws Exception {
		SubmitSpecRev spec = submit(null, "COMR", "<Spec/>", null, null);
		// The spec id makes the state name new to this run, so updateSpecState has to create the
		// state by name.
		String state = "ON HOLD " + spec.getSpecId();

		server.updateSpecState(spec.getSpecId(), spec.getSpecRev(), state, null);
		assertEquals(state, listEntry(spec.getSpecId(), spec.getSpecRev()).getElement("STATE"));
		assertTrue(names(server.getSpecRevStates()).contains(state));

		server.delSpecRevState(state);
		assertFalse(names(server.getSpecRevStates()).contains(state));
	}

	private static List<String> names(List<SpecRevState> states) {
		Vector<String> names = new Vector<String>();
		for (SpecRevState s : states)
			names.add(s.getName());
		return names;
	}

	@Test
	public void approvalHistoryOfARevisionWithOrWithoutItsSubSpecs() throws Exception {
		VecSpecApprovalHistory own = server.getSpecApprovalHistory("ERF000001", "1", false);
		// Four rows of its own; passing true adds the two rows of its sub-spec, six in all.
		assertEquals(4, own.size());
		assertEquals("[EFFECTIVE, RELEASED, approver] APPROVER", historyRow(own, "Released"));
		assertEquals(6, server.getSpecApprovalHistory("ERF000001", "1", true).size());
	}

	@Test
	public void historySinceTheLastOfTwoApprovalStates() throws Exception {
		// With 2 and 3 only seeded entry 5 follows the last matching entry; with 5 and 6 none
		// does.
		Vector<SpecApprovalHistory> since = server.getSpecApprovalHistorySinceLastApprovalState("ERF000001", "1", 2, 3);
		assertEquals(1, since.size());
		assertEquals(5, since.get(0).getHistIdx());
		assertEquals("RELEASED", since.get(0).getApprovalstate());
		assertEquals("EFFECTIVE", since.get(0).getSpecrevstate());
		assertEquals(Arrays.asList("APPROVER"), since.get(0).getRolenames());

		assertTrue(server.getSpecApprovalHistorySinceLastApprovalState("ERF000001", "1", 5, 6).isEmpty());
	}

	@Test
	public void historyEntriesThatSetARevisionState() throws Exception {
		// A null revision covers all revisions of the spec; one seeded entry matches 4L, on
		// revision 1, with getBrms_pi_id 5001.
		Vector<SpecApprovalHistory> changes = server.getSpecApprovalRevstateChanges("ERF000001", null, 4L);
		assertEquals(1, changes.size());
		assertEquals("1", changes.get(0).getSpecRev());
		assertEquals("RELEASED", changes.get(0).getApprovalstate());
		assertEquals(5001, changes.get(0).getBrms_pi_id());
	}

	@Test
	public void approvalHistoryEntrySetsTheApprovalStateOfTheRevision() throws Exception {
		SubmitSpecRev spec = submit(null, "ERF", "<Spec/>", null, null);
		// A history entry alone, with no state change, sets APPROVALSTATE, and its row has an
		// empty revision state.
		server.addSpecApprovalHistory(entry(spec, spec.getSpecRev(), "reviewer2", "REVIEWED", "REVIEWER", "reviewed"));

		assertEquals("REVIEWED", listEntry(spec.getSpecId(), spec.getSpecRev()).getElement("APPROVALSTATE"));
		assertEquals("[, REVIEWED, reviewer2] REVIEWER",
				historyRow(server.getSpecApprovalHistory(spec.getSpecId(), spec.getSpecRev(), false), "reviewed"));
	}

	@Test
	public void listedRevisionsCarryTheApprovalsThatCanFollowWithTheirRoles() throws Exception {
		SubmitSpecRev spec = submit(null, "ERF", "<Spec/>", null, null);
		// Each row is an approval that can follow and the roles allowed to give it; after
		// REVIEWED, APPROVED takes REVIEWED's place, and the seeded released revision has none.
		assertEquals("[[REVIEWED, ADMIN,REVIEWER], [REJECTED, ADMIN,APPROVER,REVIEWER], [CANCELLED, ADMIN,REQUESTOR]]",
				nextApprovals(spec.getSpecId(), spec.getSpecRev()));

		server.addSpecApprovalHistory(entry(spec, spec.getSpecRev(), "reviewer", "REVIEWED", "REVIEWER", "reviewed"));
		assertEquals("[[APPROVED, ADMIN,APPROVER], [REJECTED, ADMIN,APPROVER,REVIEWER], [CANCELLED, ADMIN,REQUESTOR]]",
				nextApprovals(spec.getSpecId(), spec.getSpecRev()));

		assertEquals("[]", nextApprovals("ERF000001", "1"));
	}

	private String nextApprovals(String specid, String specrev) throws Exception {
		VecSpecApprovalHistory next = listEntry(specid, specrev).getNextApprovals();
		List<Object> rows = new ArrayList<Object>();
		for (int i = 0; i < next.size(); i++)
			rows.add(next.getListEntry(i));
		return rows.toString();
	}

	@Test
	public void approvalCommentIsAddedToTheHistory() throws Exception {
		SubmitSpecRev spec = submit(null, "ERF", "<Spec/>", null, null);

		// null means the comment was added; with a null spec id the method returns this message
		// instead.
		assertNull(server.addSpecApprovalComment(spec.getSpecId(), spec.getSpecRev(), "a remark", "reviewer"));

		assertEquals("[, , reviewer]",
				historyRow(server.getSpecApprovalHistory(spec.getSpecId(), spec.getSpecRev(), false), "a remark"));
		assertEquals("Problem in adding a comment.", server.addSpecApprovalComment(null, "1", "no spec", "reviewer"));
	}

	@Test
	public void cancelledRevisionsOfASpecWithAnEffectiveOne() throws Exception {
		SubmitSpecRev spec = submit(null, "ERF", "<Spec/>", null, null);
		// Revision 1 is effective before revision 2 is submitted and cancelled, so exactly one
		// cancelled revision is counted.
		server.updateSpecState(spec.getSpecId(), "1", 4, null);
		submit(spec.getSpecId(), "ERF", "<Spec/>", null, null);

		server.updateSpecState(spec.getSpecId(), "2", "CANCELLED", entry(spec, "2", "demo", "CANCELLED", "REQUESTOR", "cancel"));

		assertEquals(1, server.getSpecApprovalHistoryCancel(spec.getSpecId()));
	}

	@Test
	public void approvalsThatNeedNoReapprovalAreCopiedToTheNextRevision() throws Exception {
		SubmitSpecRev spec = submit(null, "ERF", "<Spec>1</Spec>", null, null);
		server.updateSpecState(spec.getSpecId(), "1", "IN APPROVAL", entry(spec, "1", "reviewer", "REVIEWED", "REVIEWER", "fine"));
		// keep holds only the REVIEWED entry just written for revision 1.
		Vector<SpecApprovalHistory> keep = server.getSpecApprovalHistorySinceLastApprovalState(spec.getSpecId(), "1", 1, 1);
		assertEquals(1, keep.size());

		SubmitSpecRev next = new SubmitSpecRev(spec.getSpecId(), "FAB1", "next", "d", "ERF", "demo", "demo", "NORMAL", "again", null, null, 1, null);
		next.setContent("<Spec>2</Spec>");
		// Passing keep makes saveSpec copy those entries to the new revision 2, which takes over
		// their approval state.
		server.saveSpec(next, false, null, keep);

		assertEquals("REVIEWED", listEntry(spec.getSpecId(), "2").getElement("APPROVALSTATE"));
		Vector<SpecApprovalHistory> copied = server.getSpecApprovalRevstateChanges(spec.getSpecId(), null, 2L);
		// Two entries match 2L; the first is the copy on revision 2 and points back to the kept
		// entry through getOrigApprovalIdx.
		assertEquals(2, copied.size());
		assertEquals("2", copied.get(0).getSpecRev());
		assertEquals(Long.valueOf(keep.get(0).getHistIdx()), copied.get(0).getOrigApprovalIdx());
	}
}
