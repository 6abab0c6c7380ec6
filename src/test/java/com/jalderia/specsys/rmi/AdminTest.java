/*
 * Calls the RMI server implementation directly for reference data and admin functions: users,
 * priorities and spec types, lot attributes of roles, revision states, user creation, selectable
 * views, revision flags, raw SQL, the checkAndExecMigrationTo354 record, notification templates
 * and content conditions. setUp takes the shared in-process server before each test. Expected
 * values come from the seeded data; tests that write make their own spec with submit or a unique
 * name, so runs don't depend on each other's rows.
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
import com.jalderia.specsys.entities.SpecRevState;
import com.jalderia.specsys.serializables.SubmitSpecRev;
import com.jalderia.specsys.serializables.VecUserSelectableViews;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import org.junit.Before;
import org.junit.Test;

/** Reference data, users, view lists, rev flags, SQL, migration, templates, content checks */
public class AdminTest {

	private SpecSystemRmiServerImpl server;

	@Before
	public void setUp() throws Exception {
		server = SpecSystemTestServer.get();
	}

	@Test
	public void usersOfASpecTypeOrAll() throws Exception {
		// For a spec type the list is exactly its users, sorted; with null, other tests may have
		// added users, so only the seeded ones are checked for.
		assertEquals(Arrays.asList("approver", "demo", "requestor", "reviewer"), server.getUserIds("ERF"));
		assertTrue(server.getUserIds(null).containsAll(Arrays.asList("approver", "demo", "requestor", "reviewer")));
	}

	@Test
	public void enabledPrioritiesAndSpecTypes() throws Exception {
		Vector<String> prios = server.getSpecPriorities();
		// Exactly four priorities, in no order checked.
		assertEquals(4, prios.size());
		assertTrue(prios.containsAll(Arrays.asList("URGENT", "HIGH", "NORMAL", "LOW")));
		assertEquals(Arrays.asList("COMR", "COMR_WAFER_RMS", "ERF", "ERF_R"), server.getSpecTypes());
	}

	@Test
	public void lotAttachOfRoles() throws Exception {
		assertEquals(Arrays.asList("LotType.OWNER", "LotType.PURPOSE"),
				server.getLotAttachOfRoles(new Vector<String>(Arrays.asList("REQUESTOR", "APPROVER"))));
		// An empty role list yields no attributes.
		assertTrue(server.getLotAttachOfRoles(new Vector<String>()).isEmpty());
	}

	@Test
	public void revisionStatesInSortOrder() throws Exception {
		List<String> names = new ArrayList<String>();
		for (SpecRevState state : server.getSpecRevStates())
			names.add(state.getName() + "/" + state.getSpecStateId());
		// Each entry is name and spec state id; only the four from SUBMITTED on are compared, so
		// states before it or added by other tests don't matter.
		int submitted = names.indexOf("SUBMITTED/0");
		assertEquals(Arrays.asList("SUBMITTED/0", "IN APPROVAL/0", "APPROVED/0", "EFFECTIVE/2"), names.subList(submitted, submitted + 4));
	}

	@Test
	public void specUserIsAddedOnce() throws Exception {
		// nanoTime makes the id new to this run, so the first call must add the user and the
		// second must return it.
		String userid = "user" + System.nanoTime();
		assertEquals(userid, server.addOrGetSpecUser(userid).getUserid());
		assertEquals(userid, server.addOrGetSpecUser(userid).getUserid());
		// A count of 1 shows the second call found the row rather than inserting a duplicate;
		// selectSql gives rows as lists of column strings.
		assertEquals("1", server.selectSql("SELECT COUNT(*) FROM T_SPEC_USER WHERE USERID='" + userid + "'").get(0).get(0));
	}

	@Test
	public void userSelectableAndApprovalsOfViews() throws Exception {
		VecUserSelectableViews erf = server.getUserSelectableViewnames("ERF");
		assertEquals(2, erf.size());
		// The view is found by its remark, and that index is then used for its name and columns.
		int tasks = erf.findViewWithRemark("ERF - my approval tasks");
		assertEquals("V_SPEC_SL_ERF_TASKS", erf.getViewname(tasks));
		assertTrue(Arrays.asList(erf.getViewColumns(tasks)).containsAll(Arrays.asList("SPECID", "SPECREV", "USERID")));

		VecUserSelectableViews approvals = server.getApprovalsOfViewnames();
		assertEquals(1, approvals.size());
		assertEquals("V_SPEC_APOF_LAST30DAYS", approvals.getViewname(0));
		assertEquals("Approvals of the last 30 days", approvals.getViewRemark(0));
		assertTrue(Arrays.asList(approvals.getViewColumns(0)).contains("LAST_APPROVAL_TS"));
	}

	@Test
	public void revisionFlagIsSetReadAndCleared() throws Exception {
		SubmitSpecRev spec = submit(null, "COMR", "<Spec/>", null, null);

		// Value 'Y' goes into flag 2 and is read back from flag 2; flag 4 is refused below with
		// the server's set-flag message.
		server.addSpecRevFlag(spec.getSpecId(), spec.getSpecRev(), 'Y', 2);
		assertEquals("Y", server.getSpecRevFlag(spec.getSpecId(), spec.getSpecRev(), 2));

		// Deleting by the value 'Y' clears it, so flag 2 reads back as null.
		server.delSpecRevFlag(spec.getSpecId(), spec.getSpecRev(), 'Y');
		assertNull(server.getSpecRevFlag(spec.getSpecId(), spec.getSpecRev(), 2));
		try {
			server.addSpecRevFlag(spec.getSpecId(), spec.getSpecRev(), 'Y', 4);
			fail("set flag 4");
		} catch (Exception expected) {
			assertEquals("Error occured during set flag.", expected.getMessage());
		}
	}

	@Test
	public void execSqlAndSelectSql() throws Exception {
		SubmitSpecRev spec = submit(null, "COMR", "<Spec/>", null, null);
		String where = " WHERE SPECID='" + spec.getSpecId() + "'";

		assertTrue(server.execSql("UPDATE T_SPEC_REV SET PRIORITY='LOW'" + where));
		// An unset FLAG1 comes back as an empty string, not null.
		assertEquals(Arrays.asList(Arrays.asList("LOW", "")), server.selectSql("SELECT PRIORITY, FLAG1 FROM T_SPEC_REV" + where));

		// The batch returns false because its second statement fails, and the priority below is
		// still LOW, so the first statement of the batch was not kept either.
		assertFalse(server.execSql(new Vector<String>(Arrays.asList("UPDATE T_SPEC_REV SET PRIORITY='HIGH'" + where,
				"UPDATE NO_SUCH_TABLE SET X=1"))));
		assertEquals("LOW", server.selectSql("SELECT PRIORITY FROM T_SPEC_REV" + where).get(0).get(0));
	}

	@Test
	public void migrationTo354IsRecordedOnceAndRefusedForAnUnknownRevision() throws Exception {
		SubmitSpecRev spec = submit(null, "COMR", "<Spec/>", null, null);

		server.checkAndExecMigrationTo354(spec.getSpecId(), spec.getSpecRev());
		// The second call finds the record and adds none.
		server.checkAndExecMigrationTo354(spec.getSpecId(), spec.getSpecRev());

		assertEquals("1", server.selectSql("SELECT COUNT(*) FROM T_SPEC_MIGRATION WHERE SPECID='" + spec.getSpecId() + "'").get(0).get(0));
		try {
			// Revision 99 doesn't exist, so the migration is refused with SpecSysException.
			server.checkAndExecMigrationTo354(spec.getSpecId(), "99");
			fail("migrated an unknown revision");
		} catch (SpecSysException expected) {
		}
	}

	@Test
	public void notificationTemplate() throws Exception {
		String template = server.getTransformInputStream_asString(1);
		assertTrue(template, template.startsWith("<?xml") && template.contains("<xsl:stylesheet"));
		// An unknown template id gives the text "is null", not null or an exception.
		assertEquals("is null", server.getTransformInputStream_asString(99));

		// the ö of Größe is split between the first and the second 80 bytes read
		String german = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Text>Die Prüfung für Änderung der Größe übernimmt der Prüfer.</Text>";
		// The row is inserted with bound parameters, so the text reaches the table unchanged; id 2
		// is the one read back.
		SpecSystemTestServer.update("INSERT INTO T_SPEC_NOTIFY_MSG_TEMPLATE (MSGTEMPLATE_ID, NAME, TEMPLATE) VALUES (2, ?, ?)", "Prüfung", german);
		template = server.getTransformInputStream_asString(2);
		// Intact characters here show the read bytes were decoded together, not each 80-byte read
		// on its own.
		assertTrue(template, template.startsWith("<?xml") && template.contains("Die Prüfung für Änderung der Größe übernimmt"));
	}

	@Test
	public void specContentCheckedOnTwoRevisionsOrOnGivenContent() throws Exception {
		String[] rate = {"/Spec/Param[@name='rate']=42"};
		String[] lots3 = {"/Spec/Param[@name='lots']=3", "/Spec/@SPECID='ERF000001'"};

		// An empty result means the rate condition fails on neither revision; with lots3 the
		// result names revision 2.
		assertEquals("", server.checkSpecContent(rate, "ERF000001", "1", "2", null));
		assertEquals("2", server.checkSpecContent(lots3, "ERF000001", "1", "2", null));
		// Given content takes the place of a right revision, with the same result "2".
		assertEquals("2", server.checkSpecContent(lots3, "ERF000001", "2", null,
				"<Spec SPECID=\"ERF000001\"><Param name=\"lots\">3</Param></Spec>".getBytes()));
		// a right revision without content fails the condition
		assertEquals("99", server.checkSpecContent(rate, "ERF000001", "1", "99", null));
		try {
			// With neither a right revision nor content, the check throws with this message.
			server.checkSpecContent(rate, "ERF000001", "1", null, null);
			fail("checked without a right spec");
		} catch (Exception expected) {
			assertEquals("No revision and no content for right spec!", expected.getMessage());
		}
	}
}
