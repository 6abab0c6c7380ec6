/*
 * Stands in for the Oracle PL/SQL packages of the production database: PG_SPECSUBMIT (save,
 * getNewSpecId2, delSpec), PG_SPECSTATE.checkSetEffectiveState, PG_SPECREVFLAGS (add, del),
 * PG_SPECRULES.checkAndExecMigrationTo354, PG_SPECSUBSPEC (setReferenceToParent,
 * removeReferenceFromParent), the function F_GET_SPEC_INFO and Oracle's EMPTY_BLOB(). Each is an
 * H2 Java alias (plsql.sql beside this file creates them) that works on the tables of
 * specsys-schema.sql in the caller's transaction (the first parameter is the caller's connection).
 * H2 has no OUT parameters: a procedure with OUT parameters returns one row whose column k is OUT
 * parameter k. Errors are SQLExceptions with the vendor code a RAISE_APPLICATION_ERROR would give:
 * 20001 submit refused, 20002 unknown spec or revision, 20003 invalid argument, 20004 revision
 * exists.
 */
package standin.oracle;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import org.h2.tools.SimpleResultSet;

public final class PlSql {

	/** Lifetime of a key of the spec view URL (F_GET_SPEC_INFO) */
	public static final long SECKEY_LIFETIME_MINUTES = 60;
	/** Days from an ERF's first submit to its expiration */
	public static final int ERF_EXPIRATION_DAYS = 365;

	private PlSql() {
	}

	// ---------------------------------------------------------------------------------------
	// PG_SPECSUBMIT
	// ---------------------------------------------------------------------------------------

	/**
	 * PG_SPECSUBMIT.getNewSpecId2(specid IN OUT, spectype, parentspecid, specrev IN OUT,
	 * specrevnr OUT, newspec OUT, newrev OUT): a new spec id (SPECTYPE and a six-digit number)
	 * when specid is empty, and the next revision of the spec when specrev is empty. Reserves
	 * nothing but the sequence number; save creates the rows.
	 */
	public static ResultSet getNewSpecId2(Connection con, String specid, String spectype, String parentspecid,
			String specrev, BigDecimal specrevnr, String newspec, String newrev) throws SQLException {
		SimpleResultSet rs = columns(new String[] {"SPECID", "SPECTYPE", "PARENTSPECID", "SPECREV", "SPECREVNR", "NEWSPEC", "NEWREV"},
				new int[] {Types.VARCHAR, Types.VARCHAR, Types.VARCHAR, Types.VARCHAR, Types.NUMERIC, Types.CHAR, Types.CHAR});
		if (isColumnList(con))
			return rs;
		checkSpecType(con, spectype);
		boolean isNewSpec = specid == null || value(con, "SELECT SPECID FROM T_SPEC WHERE SPECID=?", specid) == null;
		if (specid == null)
			specid = newSpecId(con, spectype);
		long nr = nextRevNr(con, specid);
		boolean isNewRev = specrev == null || value(con, "SELECT SPECREV FROM T_SPEC_REV WHERE SPECID=? AND SPECREV=?", specid, specrev) == null;
		if (specrev == null)
			specrev = String.valueOf(nr);
		rs.addRow(specid, spectype, parentspecid, specrev, BigDecimal.valueOf(nr), isNewSpec ? "Y" : "N", isNewRev ? "Y" : "N");
		return rs;
	}

	/**
	 * PG_SPECSUBMIT.save(specid IN OUT, spectype, approvalstate_id, fac, prio, requestor,
	 * submittinguser, name, description, comment, parentspecid, parentspecrev, owning_app,
	 * specrev IN OUT): stores a new revision (new spec when specid is empty, next revision when
	 * specrev is empty) with empty content, its approval state (the spec type's initial one when
	 * approvalstate_id is empty) and history entry, the link to the parent and, for an ERF, its
	 * ERF rows. Refused with 20001 unless a role of the submitting user may set that approval
	 * state for the spec type.
	 */
	public static ResultSet save(Connection con, String specid, String spectype, Integer approvalstateId, String fac,
			String prio, String requestor, String user, String name, String desc, String comment, String parentspecid,
			String parentspecrev, Integer owningApp, String specrev) throws SQLException {
		String[] names = {"SPECID", "SPECTYPE", "APPROVALSTATE_ID", "FAC", "PRIORITY", "REQUESTORID", "SUBMITTINGUSER",
				"NAME", "DESCRIPTION", "COMMENTTEXT", "SPECID_FROM", "SPECREV_FROM", "OWNING_APP", "SPECREV"};
		int[] types = new int[names.length];
		Arrays.fill(types, Types.VARCHAR);
		types[2] = types[12] = Types.INTEGER;
		SimpleResultSet rs = columns(names, types);
		if (isColumnList(con))
			return rs;
		checkSpecType(con, spectype);
		if (user == null)
			user = requestor;
		Long astate = approvalstateId != null && approvalstateId > 0 ? Long.valueOf(approvalstateId) : longValue(con,
				"SELECT MIN(APPROVALSTATE_ID_TO) FROM T_SPEC_APPROVALSTATE_TRANS WHERE SPECTYPE=?"
						+ " AND APPROVALSTATE_ID_FROM IS NULL AND SPECREVSTATE_ID_FROM IS NULL", spectype);
		if (astate == null || value(con, "SELECT NAME FROM T_SPEC_APPROVALSTATE WHERE APPROVALSTATE_ID=?", astate) == null)
			throw error(20003, "No approval state " + approvalstateId + " to submit a spec of type " + spectype);
		List<String> roles = strings(con, "SELECT UR.ROLENAME FROM T_SPEC_USER_ROLE UR JOIN T_SPEC_ROLE_APPROVALSTATE RA"
				+ " ON RA.ROLENAME=UR.ROLENAME WHERE UR.USERID=? AND RA.SPECTYPE=? AND RA.APPROVALSTATE_ID=? ORDER BY 1", user, spectype, astate);
		if (roles.isEmpty())
			throw error(20001, "User " + user + " may not submit a spec of type " + spectype);

		if (specid == null)
			specid = newSpecId(con, spectype);
		Object type = value(con, "SELECT SPECTYPE FROM T_SPEC WHERE SPECID=?", specid);
		if (type == null)
			update(con, "INSERT INTO T_SPEC (SPECID, SPECTYPE, NAME, FAC, SPECSTATE_ID, OWNING_APP, CREATED_TS)"
					+ " VALUES (?, ?, ?, ?, 1, ?, ?)", specid, spectype, name, fac, owningApp, now());
		else if (!type.equals(spectype))
			throw error(20003, "Spec " + specid + " is of type " + type + ", not " + spectype);
		else
			update(con, "UPDATE T_SPEC SET NAME=NVL(?, NAME), FAC=NVL(?, FAC) WHERE SPECID=?", name, fac, specid);
		long nr = nextRevNr(con, specid);
		if (specrev == null)
			specrev = String.valueOf(nr);
		else if (value(con, "SELECT SPECREV FROM T_SPEC_REV WHERE SPECID=? AND SPECREV=?", specid, specrev) != null)
			throw error(20004, "Revision " + specrev + " of spec " + specid + " exists");
		else if (specrev.matches("\\d{1,9}"))
			nr = Math.max(nr, Long.parseLong(specrev));

		Long srstate = longValue(con, "SELECT MIN(SPECREVSTATE_ID_TO) FROM T_SPEC_APPROVALSTATE_TRANS WHERE SPECTYPE=? AND APPROVALSTATE_ID_TO=?", spectype, astate);
		if (srstate == null)
			srstate = longValue(con, "SELECT MIN(SPECREVSTATE_ID) FROM T_SPEC_REVSTATES WHERE NAME='SUBMITTED'");
		Timestamp ts = now();
		update(con, "INSERT INTO T_SPEC_REV (SPECID, SPECREV, SPECREVNR, SPECREVSTATE_ID, SUBMIT_TS, EFFECTIVE, PRIORITY,"
				+ " DESCRIPTION, REQUESTORID, SUBMITTINGUSER, CONTENT) VALUES (?, ?, ?, ?, ?, 0, ?, ?, ?, ?, X'')",
				specid, specrev, nr, srstate, ts, prio, desc, requestor, user);
		update(con, "INSERT INTO T_SPEC_REV_APPROVAL (SPECID, SPECREV, APPROVALSTATE_ID) VALUES (?, ?, ?)", specid, specrev, astate);
		update(con, "INSERT INTO T_SPEC_REV_FROZEN (SPECID, SPECREV) SELECT ?, ? FROM T_SPEC_TYPE_FROZEN"
				+ " WHERE SPECTYPE=? AND SPECREVSTATE_ID=?", specid, specrev, spectype, srstate);
		long ahistidx = longValue(con, "SELECT S_SPEC_APPROVALHIST.NEXTVAL FROM DUAL");
		update(con, "INSERT INTO T_SPEC_APPROVALHISTORY (AHISTIDX, SPECID, SPECREV, TS, USERID, APPROVALSTATE_ID, COMMENTTEXT,"
				+ " SPECREVSTATE_ID) VALUES (?, ?, ?, ?, ?, ?, ?, ?)", ahistidx, specid, specrev, ts, user, astate, comment, srstate);
		for (String role : roles)
			update(con, "INSERT INTO T_SPEC_APPROVALHISTORY_ROLES (AHISTIDX, ROLENAME) VALUES (?, ?)", ahistidx, role);
		if (parentspecid != null)
			setReferenceToParent(con, specid, specrev, parentspecid, parentspecrev, null);
		if ("ERF".equals(spectype)) {
			Long erfId = longValue(con, "SELECT MAX(ERF_ID) FROM ERF_SPEC_SPECSYSTEM WHERE SPECID=?", specid);
			if (erfId == null) {
				erfId = longValue(con, "SELECT S_ERF_ID.NEXTVAL FROM DUAL");
				update(con, "INSERT INTO ERF_SPEC (ERF_ID, CREATED_TS, EXPIRATION_TS) VALUES (?, ?, ?)", erfId, ts,
						new Timestamp(ts.getTime() + ERF_EXPIRATION_DAYS * 86400000L));
			}
			update(con, "INSERT INTO ERF_SPEC_SPECSYSTEM (SPECID, SPECREV, ERF_ID) VALUES (?, ?, ?)", specid, specrev, erfId);
		}
		rs.addRow(specid, spectype, astate.intValue(), fac, prio, requestor, user, name, desc, comment, parentspecid,
				parentspecrev, owningApp, specrev);
		return rs;
	}

	/**
	 * PG_SPECSUBMIT.delSpec(specid): deletes the spec with all its revisions, their history,
	 * comments, keys, flags and ERF rows, its links, and every sub-spec that no other spec refers
	 * to. 20002 for an unknown spec.
	 */
	public static void delSpec(Connection con, String specid) throws SQLException {
		if (value(con, "SELECT SPECID FROM T_SPEC WHERE SPECID=?", specid) == null)
			throw error(20002, "Unknown specid " + specid);
		List<String> children = strings(con, "SELECT DISTINCT SPECID_TO FROM T_SPEC_SPECSUBSPEC WHERE SPECID_FROM=? AND SPECID_TO<>?", specid, specid);
		update(con, "DELETE FROM T_SPEC_SPECSUBSPEC WHERE SPECID_FROM=? OR SPECID_TO=?", specid, specid);
		for (String child : children)
			if (value(con, "SELECT SPECID_TO FROM T_SPEC_SPECSUBSPEC WHERE SPECID_TO=?", child) == null
					&& value(con, "SELECT SPECID FROM T_SPEC WHERE SPECID=?", child) != null)
				delSpec(con, child);
		update(con, "DELETE FROM T_SPEC_APPROVALHISTORY_ROLES WHERE AHISTIDX IN (SELECT AHISTIDX FROM T_SPEC_APPROVALHISTORY WHERE SPECID=?)", specid);
		update(con, "DELETE FROM ERF_SPEC WHERE ERF_ID IN (SELECT ERF_ID FROM ERF_SPEC_SPECSYSTEM WHERE SPECID=?)"
				+ " AND ERF_ID NOT IN (SELECT ERF_ID FROM ERF_SPEC_SPECSYSTEM WHERE SPECID<>?)", specid, specid);
		for (String table : new String[] {"T_SPEC_APPROVALHISTORY", "T_SPEC_REV_COMMENTS", "T_SPEC_REV_APPROVAL", "T_SPEC_REV_FROZEN",
				"T_SPEC_SECKEY", "T_SPEC_MIGRATION", "ERF_SPEC_SPECSYSTEM", "T_SPEC_REV", "T_SPEC"})
			update(con, "DELETE FROM " + table + " WHERE SPECID=?", specid);
	}

	// ---------------------------------------------------------------------------------------
	// PG_SPECSTATE, PG_SPECREVFLAGS, PG_SPECRULES
	// ---------------------------------------------------------------------------------------

	/**
	 * PG_SPECSTATE.checkSetEffectiveState(specid, specrev, specrevstate_id), called after the
	 * revision got that state: entering EFFECTIVE makes the revision the spec's effective one and
	 * the formerly effective revision OBSOLETE; any other state takes the effective flag away. The
	 * spec takes the state's SPECSTATE_ID when that is above 0.
	 */
	public static void checkSetEffectiveState(Connection con, String specid, String specrev, Long srstateId) throws SQLException {
		List<Object[]> state = rows(con, "SELECT NAME, SPECSTATE_ID FROM T_SPEC_REVSTATES WHERE SPECREVSTATE_ID=?", srstateId);
		if (state.isEmpty())
			throw error(20002, "Unknown spec revision state " + srstateId);
		checkRev(con, specid, specrev);
		if ("EFFECTIVE".equals(state.get(0)[0])) {
			update(con, "UPDATE T_SPEC_REV SET EFFECTIVE=0, SPECREVSTATE_ID=NVL((SELECT MIN(SPECREVSTATE_ID) FROM T_SPEC_REVSTATES"
					+ " WHERE NAME='OBSOLETE'), SPECREVSTATE_ID) WHERE SPECID=? AND SPECREV<>? AND EFFECTIVE=1", specid, specrev);
			update(con, "UPDATE T_SPEC_REV SET EFFECTIVE=1 WHERE SPECID=? AND SPECREV=?", specid, specrev);
		} else
			update(con, "UPDATE T_SPEC_REV SET EFFECTIVE=0 WHERE SPECID=? AND SPECREV=?", specid, specrev);
		Object specstate = state.get(0)[1];
		if (specstate != null && ((Number) specstate).intValue() > 0)
			update(con, "UPDATE T_SPEC SET SPECSTATE_ID=? WHERE SPECID=?", specstate, specid);
	}

	/** PG_SPECREVFLAGS.add(specid, specrev, flag, flagnumber): sets FLAG1, FLAG2 or FLAG3 to flag. */
	public static void addFlag(Connection con, String specid, String specrev, String flag, Integer flagnumber) throws SQLException {
		if (flagnumber == null || flagnumber < 1 || flagnumber > 3)
			throw error(20003, "Flag number must be 1, 2 or 3, not " + flagnumber);
		checkRev(con, specid, specrev);
		update(con, "UPDATE T_SPEC_REV SET FLAG" + flagnumber + "=? WHERE SPECID=? AND SPECREV=?", flag, specid, specrev);
	}

	/** PG_SPECREVFLAGS.del(specid, specrev, flag): clears each FLAG column that holds flag. */
	public static void delFlag(Connection con, String specid, String specrev, String flag) throws SQLException {
		checkRev(con, specid, specrev);
		for (int i = 1; i <= 3; i++)
			update(con, "UPDATE T_SPEC_REV SET FLAG" + i + "=NULL WHERE SPECID=? AND SPECREV=? AND FLAG" + i + "=?", specid, specrev, flag);
	}

	/**
	 * PG_SPECRULES.checkAndExecMigrationTo354(specid, specrev): records once per revision in
	 * T_SPEC_MIGRATION that it was brought to the 3.5.4 rules; the content itself needs no change
	 * here. 20002 for an unknown revision.
	 */
	public static void checkAndExecMigrationTo354(Connection con, String specid, String specrev) throws SQLException {
		checkRev(con, specid, specrev);
		if (value(con, "SELECT SPECID FROM T_SPEC_MIGRATION WHERE SPECID=? AND SPECREV=? AND MIGRATION='3.5.4'", specid, specrev) == null)
			update(con, "INSERT INTO T_SPEC_MIGRATION (SPECID, SPECREV, MIGRATION, TS) VALUES (?, ?, '3.5.4', ?)", specid, specrev, now());
	}

	// ---------------------------------------------------------------------------------------
	// PG_SPECSUBSPEC
	// ---------------------------------------------------------------------------------------

	/**
	 * PG_SPECSUBSPEC.setReferenceToParent(specid, specrev, parentspecid, parentspecrev, sortnr):
	 * makes the revision a sub-spec of the parent revision (its latest one when parentspecrev is
	 * empty), at the end when sortnr is empty; an existing link stays as it is.
	 */
	public static void setReferenceToParent(Connection con, String specid, String specrev, String parentspecid,
			String parentspecrev, Integer sortnr) throws SQLException {
		checkRev(con, specid, specrev);
		if (parentspecid == null || parentspecid.equals(specid))
			throw error(20003, "Invalid parent spec " + parentspecid + " of " + specid);
		if (parentspecrev == null)
			parentspecrev = (String) value(con, "SELECT SPECREV FROM T_SPEC_REV WHERE SPECID=? ORDER BY SPECREVNR DESC", parentspecid);
		checkRev(con, parentspecid, parentspecrev);
		if (value(con, "SELECT SPECID_TO FROM T_SPEC_SPECSUBSPEC WHERE SPECID_FROM=? AND SPECREV_FROM=? AND SPECID_TO=? AND SPECREV_TO=?",
				parentspecid, parentspecrev, specid, specrev) != null)
			return;
		Object nr = sortnr != null ? sortnr : value(con, "SELECT NVL(MAX(SORTNR), 0) + 1 FROM T_SPEC_SPECSUBSPEC"
				+ " WHERE SPECID_FROM=? AND SPECREV_FROM=?", parentspecid, parentspecrev);
		update(con, "INSERT INTO T_SPEC_SPECSUBSPEC (SPECID_FROM, SPECREV_FROM, SPECID_TO, SPECREV_TO, SORTNR, TS) VALUES (?, ?, ?, ?, ?, ?)",
				parentspecid, parentspecrev, specid, specrev, nr, now());
	}

	/**
	 * PG_SPECSUBSPEC.removeReferenceFromParent(specid, specrev, parentspecid, parentspecrev):
	 * removes the link (from every revision of the parent when parentspecrev is empty, of every
	 * revision of the sub-spec when specrev is empty). 20002 when there is no such link.
	 */
	public static void removeReferenceFromParent(Connection con, String specid, String specrev, String parentspecid,
			String parentspecrev) throws SQLException {
		if (specid == null || parentspecid == null)
			throw error(20003, "Spec and parent spec are needed, not " + specid + " and " + parentspecid);
		List<Object> args = new ArrayList<Object>(List.of(specid, parentspecid));
		String sql = "DELETE FROM T_SPEC_SPECSUBSPEC WHERE SPECID_TO=? AND SPECID_FROM=?";
		if (specrev != null) {
			sql += " AND SPECREV_TO=?";
			args.add(specrev);
		}
		if (parentspecrev != null) {
			sql += " AND SPECREV_FROM=?";
			args.add(parentspecrev);
		}
		if (update(con, sql, args.toArray()) == 0)
			throw error(20002, "Spec " + specid + " " + specrev + " is no sub-spec of " + parentspecid + " " + parentspecrev);
	}

	// ---------------------------------------------------------------------------------------
	// F_GET_SPEC_INFO, EMPTY_BLOB
	// ---------------------------------------------------------------------------------------

	/**
	 * F_GET_SPEC_INFO(what, specid, specrev, seckey). "E": key for the effective revision of
	 * specid, "R": key for revision specrev; both answer "|specrev|key", or "AM0338|" (unknown
	 * spec), "AM0339|" (unknown revision), "AM0340|" (no effective revision). "V": the key comes in
	 * the specid slot and the answer is "|specid|specrev", or "SK-INVALID|" or "SK-EXPIRED|". Keys
	 * persist in T_SPEC_SECKEY and expire after SECKEY_LIFETIME_MINUTES.
	 */
	public static String getSpecInfo(Connection con, String what, String specid, String specrev, String seckey) throws SQLException {
		if ("V".equals(what)) {
			List<Object[]> key = rows(con, "SELECT K.SPECID, K.SPECREV, K.EXPIRES_TS FROM T_SPEC_SECKEY K JOIN T_SPEC_REV SR"
					+ " ON SR.SPECID=K.SPECID AND SR.SPECREV=K.SPECREV WHERE K.SECKEY=?", specid);
			if (key.isEmpty())
				return "SK-INVALID|";
			if (((Timestamp) key.get(0)[2]).before(now()))
				return "SK-EXPIRED|";
			return "|" + key.get(0)[0] + "|" + key.get(0)[1];
		}
		if (!"E".equals(what) && !"R".equals(what))
			return "AM0001|";
		if (specid == null || value(con, "SELECT SPECID FROM T_SPEC WHERE SPECID=?", specid) == null)
			return "AM0338|";
		if ("E".equals(what)) {
			specrev = (String) value(con, "SELECT SPECREV FROM T_SPEC_REV WHERE SPECID=? AND EFFECTIVE=1 ORDER BY SPECREVNR DESC", specid);
			if (specrev == null)
				return "AM0340|";
		} else if (specrev == null || value(con, "SELECT SPECREV FROM T_SPEC_REV WHERE SPECID=? AND SPECREV=?", specid, specrev) == null)
			return "AM0339|";
		String key = UUID.randomUUID().toString().replace("-", "").toUpperCase();
		Timestamp ts = now();
		update(con, "INSERT INTO T_SPEC_SECKEY (SECKEY, SPECID, SPECREV, CREATED_TS, EXPIRES_TS) VALUES (?, ?, ?, ?, ?)",
				key, specid, specrev, ts, new Timestamp(ts.getTime() + SECKEY_LIFETIME_MINUTES * 60000L));
		return "|" + specrev + "|" + key;
	}

	/** EMPTY_BLOB() */
	public static byte[] emptyBlob() {
		return new byte[0];
	}

	// ---------------------------------------------------------------------------------------
	// helpers
	// ---------------------------------------------------------------------------------------

	private static SQLException error(int code, String message) {
		return new SQLException("ORA-" + code + ": " + message, "72000", code);
	}

	/** H2 asks a result-set alias for its columns alone with this connection. */
	private static boolean isColumnList(Connection con) throws SQLException {
		return "jdbc:columnlist:connection".equals(con.getMetaData().getURL());
	}

	private static SimpleResultSet columns(String[] names, int[] types) {
		SimpleResultSet rs = new SimpleResultSet();
		for (int i = 0; i < names.length; i++)
			rs.addColumn(names[i], types[i], types[i] == Types.NUMERIC ? 10 : 100, 0);
		return rs;
	}

	private static Timestamp now() {
		return new Timestamp(System.currentTimeMillis());
	}

	private static void checkSpecType(Connection con, String spectype) throws SQLException {
		if (spectype == null || value(con, "SELECT SPECTYPE FROM T_SPEC_TYPE WHERE SPECTYPE=?", spectype) == null)
			throw error(20003, "Unknown spec type " + spectype);
	}

	private static void checkRev(Connection con, String specid, String specrev) throws SQLException {
		if (specid == null || specrev == null || value(con, "SELECT SPECREV FROM T_SPEC_REV WHERE SPECID=? AND SPECREV=?", specid, specrev) == null)
			throw error(20002, "Unknown spec revision " + specid + " " + specrev);
	}

	private static String newSpecId(Connection con, String spectype) throws SQLException {
		String specid;
		do
			specid = spectype + String.format("%06d", longValue(con, "SELECT S_SPEC_ID.NEXTVAL FROM DUAL"));
		while (value(con, "SELECT SPECID FROM T_SPEC WHERE SPECID=?", specid) != null);
		return specid;
	}

	private static long nextRevNr(Connection con, String specid) throws SQLException {
		return longValue(con, "SELECT NVL(MAX(SPECREVNR), 0) + 1 FROM T_SPEC_REV WHERE SPECID=?", specid);
	}

	private static PreparedStatement prepare(Connection con, String sql, Object... args) throws SQLException {
		PreparedStatement ps = con.prepareStatement(sql);
		for (int i = 0; i < args.length; i++)
			ps.setObject(i + 1, args[i]);
		return ps;
	}

	private static int update(Connection con, String sql, Object... args) throws SQLException {
		try (PreparedStatement ps = prepare(con, sql, args)) {
			return ps.executeUpdate();
		}
	}

	private static List<Object[]> rows(Connection con, String sql, Object... args) throws SQLException {
		List<Object[]> result = new ArrayList<Object[]>();
		try (PreparedStatement ps = prepare(con, sql, args); ResultSet rs = ps.executeQuery()) {
			int n = rs.getMetaData().getColumnCount();
			while (rs.next()) {
				Object[] row = new Object[n];
				for (int i = 0; i < n; i++)
					row[i] = rs.getObject(i + 1);
				result.add(row);
			}
		}
		return result;
	}

	/** First column of the first row, or null */
	private static Object value(Connection con, String sql, Object... args) throws SQLException {
		List<Object[]> rows = rows(con, sql, args);
		return rows.isEmpty() ? null : rows.get(0)[0];
	}

	private static Long longValue(Connection con, String sql, Object... args) throws SQLException {
		Object v = value(con, sql, args);
		return v == null ? null : Long.valueOf(((Number) v).longValue());
	}

	private static List<String> strings(Connection con, String sql, Object... args) throws SQLException {
		List<String> result = new ArrayList<String>();
		for (Object[] row : rows(con, sql, args))
			result.add((String) row[0]);
		return result;
	}
}
