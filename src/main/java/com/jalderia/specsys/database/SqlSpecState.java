/*
 * Reads and writes spec approval data through pooled JDBC connections: approval history rows, the
 * approval states a revision can move to next, revision comments, and the names and columns of
 * database views picked by a configurable name prefix. Every public method takes a connection from
 * the inherited pool, uses it once and returns it in a finally block, so no connection is kept
 * between calls. Query failures are logged and turned into an empty result, a -1 count or an error
 * string; they are not rethrown. The two view prefixes are the only per-instance state, and their
 * setters should run before the matching view lookups, since both start as empty strings.
 */
package com.jalderia.specsys.database;

import com.jalderia.specsys.serializables.VecSpecApprovalHistory;
import com.jalderia.specsys.serializables.VecUserSelectableViews;
import com.jalderia.specsys.util.Helper;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;
import java.util.Vector;

import oracle.jdbc.OracleConnection;

/**
 * Groups the spec state queries; the connection pool and logger used by every method are inherited
 * from SqlData.
 */
public class SqlSpecState extends SqlData {

	/**
	 * Longest comment text passed on to the inserts; Helper.trunc is given this limit together
	 * with the two marker strings below.
	 */
	protected static final int COMMENTMAXLEN = 2000;

	protected static final String COMMENT_TRUNCATED_TO = "comment truncated to: ";
	protected static final String TRUNCATED = "...truncated";
	private static String ERR_INSCOMMENT = "Problem in adding a comment.";
	private static String ERR_SEL_COUNT_APPROVALHISTORY = "Problem in getting count for ApprovalHistory.";
	private static String INS_COMMENT = "INSERT INTO T_SPEC_REV_COMMENTS (TS,SPECID,SPECREV,COMMENTTEXT,USERID) VALUES (?,?,?,?,?)";
	private static String INS_SPEC_APPROVALHISTORY = "INSERT INTO T_SPEC_APPROVALHISTORY (TS,SPECID,SPECREV,COMMENTTEXT,USERID, AHISTIDX) VALUES (?,?,?,?,?, S_SPEC_APPROVALHIST.NEXTVAL)";
	private static String SEL_COUNT_SPEC_APPROVALHISTORY_CANCEL = "SELECT COUNT(*) FROM T_SPEC_APPROVALHISTORY "
			+ "WHERE SPECID = ? AND SPECREVSTATE_ID = 5 "
			+ " AND 0 < (SELECT COUNT(*) FROM T_SPEC_REV WHERE SPECID = ? AND EFFECTIVE = 1)";
	/**
	 * The approval states the transitions of the revision's spec type allow from its approval and
	 * revision state, each with the roles that may set it.
	 */
	private static String SEL_NEXT_APPROVALS = "SELECT SAN.NAME APPROVALSTATE, (SELECT LISTAGG(RA.ROLENAME, ',') WITHIN GROUP (ORDER BY RA.ROLENAME) "
			+ "FROM T_SPEC_ROLE_APPROVALSTATE RA WHERE RA.SPECTYPE = T.SPECTYPE AND RA.APPROVALSTATE_ID = T.APPROVALSTATE_ID_TO) ROLENAMES "
			+ "FROM T_SPEC S JOIN T_SPEC_REV SR ON SR.SPECID = S.SPECID "
			+ "JOIN T_SPEC_REV_APPROVAL SRA ON SRA.SPECID = SR.SPECID AND SRA.SPECREV = SR.SPECREV "
			+ "JOIN T_SPEC_APPROVALSTATE_TRANS T ON T.SPECTYPE = S.SPECTYPE AND T.APPROVALSTATE_ID_FROM = SRA.APPROVALSTATE_ID "
			+ "AND (T.SPECREVSTATE_ID_FROM IS NULL OR T.SPECREVSTATE_ID_FROM = SR.SPECREVSTATE_ID) "
			+ "JOIN T_SPEC_APPROVALSTATE SAN ON SAN.APPROVALSTATE_ID = T.APPROVALSTATE_ID_TO "
			+ "WHERE SR.SPECID = ? AND SR.SPECREV = ? ORDER BY SAN.APPROVALSTATE_ID";

	/**
	 * Start of the names of user selectable views; it is stripped from a view name when the view
	 * has no remark.
	 */
	private String m_sUserSelectableViewPrefix = "";
	/**
	 * Start of the names of approvals-of views, used the same way as the field above.
	 */
	private String m_sApprovalsOfViewPrefix = "";

	public SqlSpecState(ISpecSystemConnectionPool conPool, SqlDataMgr sqldatamgr) {
		super(conPool, sqldatamgr);
	}

	/**
	 * Reads the approval history of a spec revision.
	 *
	 * @param specid
	 *            spec id, must not be null
	 * @param specrev
	 *            spec revision
	 * @param inclSubSpecHist
	 *            true to read also history data of sub-specs
	 * @return matching rows of the approval history view
	 */
	public VecSpecApprovalHistory getSpecApprovalHistory(String specid, String specrev, boolean inclSubSpecHist) {
		logger.info("getSpecApprovalHistory");
		logger.info("specid = " + specid + ", specrev = " + specrev + ", inclSubSpecHist=" + inclSubSpecHist);
		// Only null is rejected here; an empty spec id passes and simply adds no SPECID filter in
		// the branch below.
		if (specid == null)
			throw new IllegalArgumentException("SpecId is null");
		StringBuffer query = new StringBuffer();
		Vector<String> vecParams = new Vector<String>();
		// Without sub-specs the WHERE clause is built only from the non-empty arguments, so
		// parameters and placeholders stay in the same order. For example, specid "A" and specrev
		// "" give "WHERE SPECID = ?" with one parameter, and two empty values give no WHERE clause
		// at all.
		if (!inclSubSpecHist) {
			query
					.append("SELECT SPECID,SPECREV,SPECREVSTATE,APPROVALSTATE,USERID,TIMESTAMP,ROLENAMES,COMMENTTEXT FROM V_SPEC_SPECAPPROVALHISTORY ");
			Vector<String> vecSelect = new Vector<String>();
			if (specid != null && specid.length() > 0) {
				vecSelect.add("SPECID = ?");
				vecParams.add(specid);
			}

			if (specrev != null && specrev.length() > 0) {
				vecSelect.add("SPECREV = ?");
				vecParams.add(specrev);
			}

			for (int i = 0; i < vecSelect.size(); i++) {
				query.append((i == 0 ? " WHERE " : " AND "));
				query.append(vecSelect.elementAt(i));
			}
		} else {
			// With sub-specs both the outgoing pair and the own pair must match, so specid and
			// specrev are bound twice, in the order of the four placeholders.
			query
					.append("SELECT SPECID,SPECREV,SPECREVSTATE,APPROVALSTATE,USERID,TIMESTAMP,ROLENAMES,COMMENTTEXT FROM V_SPEC_SPECAPPROVALHIST_SUB_TS ");
			query
					.append(
							"WHERE (SPECID_FROM = ? AND SPECREV_FROM = ?)");
			query.append("OR (SPECID = ? AND SPECREV = ?)");
			vecParams.add(specid);
			vecParams.add(specrev);
			vecParams.add(specid);
			vecParams.add(specrev);
		}

		return getList(query.toString(), vecParams);

	}

	/**
	 * Returns rows with the columns APPROVALSTATE and ROLENAMES, ordered by approval state id. A
	 * transition with no revision state of origin applies to any revision state, and a target
	 * state without roles yields an empty ROLENAMES string once it passes through getList.
	 */
	public VecSpecApprovalHistory getNextApprovals(String specid, String specrev) {
		logger.info("getNextApprovals specid = " + specid + ", specrev = " + specrev);
		Vector<String> vecParams = new Vector<String>();
		vecParams.add(specid);
		vecParams.add(specrev);
		return getList(SEL_NEXT_APPROVALS, vecParams);
	}

	/**
	 * Runs the query and collects all rows; null values become empty strings.
	 *
	 * @param query
	 *            query string for query to database
	 * @param params
	 *            values bound to the placeholders of the query, in order
	 * @return column names and one vector of strings per row
	 */
	private VecSpecApprovalHistory getList(String query, Vector<String> params) {
		logger.info("getList");
		Connection con = null;
		ResultSet rslt = null;
		PreparedStatement stmt = null;
		VecSpecApprovalHistory list = new VecSpecApprovalHistory();

		try {
			// Parameters are bound as strings at positions 1..n in the order of the vector, so
			// callers must add them in placeholder order.
			con = m_conPool.dequeueConnection();

			stmt = con.prepareStatement(query);
			for (int p = 0; p < params.size(); p++)
				stmt.setString(p + 1, params.elementAt(p));
			logger.debug("stmt = " + query, stmt);
			rslt = stmt.executeQuery();
			logger.debug("executed", stmt);
			// Column names come from the result metadata, so the caller gets them even when no row
			// matches.
			int cols = rslt.getMetaData().getColumnCount();

			// get column names
			String[] arrcols = new String[cols];
			for (int i = 1; i <= cols; i++)
				arrcols[i - 1] = rslt.getMetaData().getColumnName(i);

			list.setColnames(arrcols);

			while (rslt.next()) {

				Vector<String> v = new Vector<String>();

				for (int j = 1; j <= cols; j++)
					v.add((rslt.getString(j) == null ? "" : rslt.getString(j)));

				list.addListEntry(v);
			}
		} catch (SQLException e) {
			logger.error("getSpecApprovalHistory", e);
		} finally {
			// disconnect
			try {
				if (rslt != null)
					rslt.close();
				if (stmt != null)
					stmt.close();
				if (con != null)
					m_conPool.queueConnection(con, false);
			} catch (SQLException e) {
				logger.error("getSpecApprovalHistory,closing stuff", e);
			}
		}
		logger.debug("list.size() = " + list.size());
		return list;
	}

	/**
	 * Adds a comment to a spec revision.
	 *
	 * @return null on success, otherwise an error message
	 */
	public String addSpecApprovalComment(String sSpecId, String sSpecRev, String sComment, String sUserId, Date ts) {
		logger.info("addSpecApprovalComment sSpecId = " + sSpecId + ", sSpecRev = " + sSpecRev + ", comment = "
				+ sComment + ", sUserId = " + sUserId + ", ts=" + ts);
		// Truncation happens before the connection is taken, so the bound text never exceeds the
		// limit handed to Helper.trunc.
		String truncComment = Helper.trunc(sComment, COMMENTMAXLEN, TRUNCATED, COMMENT_TRUNCATED_TO);
		PreparedStatement pstmt = null;
		Connection con = null;
		String err = null;

		// A missing timestamp becomes the current time, which is converted to a SQL timestamp with
		// millisecond precision.
		if (ts == null)
			ts = new Date();

		try {
			con = m_conPool.dequeueConnection();
			// prepareCall yields a CallableStatement, which is also a PreparedStatement, so the
			// plain INSERT runs through it unchanged.
			pstmt = con.prepareCall(INS_COMMENT);
			pstmt.setTimestamp(1, new java.sql.Timestamp(ts.getTime()));
			pstmt.setString(2, sSpecId);
			pstmt.setString(3, sSpecRev);
			pstmt.setString(4, truncComment);
			pstmt.setString(5, sUserId);
			logger.debug("stmt = " + INS_COMMENT + ", 1 = " + ts + ", 2 = " + sSpecId + ", 3 = " + sSpecRev
					+ ", 4 = " + truncComment + ", 5 = " + sUserId, pstmt);
			pstmt.execute();
			logger.debug("executed", pstmt);
		} catch (SQLException e) {
			logger.error("addSpecApprovalComment", e);
			err = ERR_INSCOMMENT;
		} finally {
			try {
				if (pstmt != null)
					pstmt.close();

				if (con != null)
					m_conPool.queueConnection(con, err == null);
			} catch (SQLException e) {
				logger.error("addSpecApprovalComment", e);
				// A failure while closing also turns the result into the error message, even after
				// a successful insert.
				err = ERR_INSCOMMENT;
			}
		}

		return err;
	}

	/**
	 * set part of names from wich view name part is left Method part of
	 * getUserSelectableViewnames()
	 **/
	public void setUserSelectableViewPrefix(String s) {
		logger.info("setUserSelectableViewPrefix s=" + s);
		// Null or empty input keeps the previous prefix, which is an empty string until a
		// non-empty value is set.
		if (s == null || s.length() == 0)
			logger.info("setUserSelectableViewPrefix may not set to empty value, ignore setting.");
		else
			m_sUserSelectableViewPrefix = s;
	}

	/**
	 * get all available view names from database in dependence of spectype
	 * delivers pairs of name and comment for each view that matches part of
	 * name via TableHeader
	 **/

	public VecUserSelectableViews getUserSelectableViewnames(String spectype) {

		logger.info("getUserSelectableViews spectype=" + spectype);
		// Builds a JDBC metadata name pattern in which % matches any rest; for example prefix
		// "V_SEL_" and spectype "X" give "V_SEL_X%", and a null spectype matches every view with
		// the prefix. An underscore in the prefix or spectype also acts as a single-character
		// wildcard in such patterns.
		String tablenamepattern = m_sUserSelectableViewPrefix + (spectype != null ? spectype : "") + "%";
		String[] types = {"VIEW"};
		Connection con = null;
		ResultSet rs = null;
		boolean isOra = false;
		VecUserSelectableViews v = new VecUserSelectableViews();
		try {
			con = m_conPool.dequeueConnection();
			logger.debug("getUserSelectableViews getMetaData.getTables tablenamepattern=" + tablenamepattern
					+ ", types = " + Helper.strArray2String(types));
			// Oracle connections report table comments in the REMARKS column only when remarks
			// reporting is on, so it is switched on here and switched off again in finally before
			// the connection goes back.
			isOra = (con instanceof oracle.jdbc.OracleConnection);
			if (isOra)
				((oracle.jdbc.OracleConnection) con).setRemarksReporting(true);
			rs = con.getMetaData().getTables(null, null, tablenamepattern, types);

			while (rs.next()) {
				String db = rs.getString("TABLE_NAME");
				String remark = rs.getString("remarks");
				logger.info("getUserSelectableViewnames table_name=" + db + ", remark=" + remark);
				String view;
				// A view's remark is used as its display name when present; otherwise the prefix
				// length is cut off the table name, so "V_SEL_XTEST" becomes "XTEST" with the
				// prefix above.
				if (remark != null && remark.length() > 0)
					view = remark;
				else
					view = db.substring(m_sUserSelectableViewPrefix.length());

				// getTableHeader takes its own pooled connection for each view while this
				// connection is still held, so the pool must be able to hand out two connections
				// at once.
				v.add(db, view, getTableHeader(db));
			}

		} catch (SQLException ex) {
			logger.error("getUserSelectableViews", ex);
		} finally {
			try {
				if (rs != null)
					rs.close();

				if (isOra && con != null)
					((oracle.jdbc.OracleConnection) con).setRemarksReporting(false);

				if (con != null)
					m_conPool.queueConnection(con, false);
			} catch (Exception ex) {
				logger.error("getUserSelectableViews,closing stuff", ex);
			}
		}

		logger.debug("result.size() = " + v.size());
		return v;
	}

	// /////////////////////////////////////////////////////////////////////////////////////////////
	/**
	 * set part of names from wich view name part is left Method part of
	 * getApprovalsOfViewnames()
	 **/
	public void setApprovalsOfViewPrefix(String s) {
		logger.info("setApprovalsOfViewPrefix s=" + s);
		if (s == null || s.length() == 0)
			logger.info("setApprovalsOfViewPrefix may not set to empty value, ignore setting.");
		else
			m_sApprovalsOfViewPrefix = s;
	}

	/**
	 * get all available view names from database that start with the
	 * approvals-of prefix; delivers pairs of name and comment for each view
	 * together with its TableHeader
	 **/

	public VecUserSelectableViews getApprovalsOfViewnames() {

		logger.info("getApprovalsOfViewnames");
		// The pattern is just the prefix followed by %, so every view starting with the
		// approvals-of prefix is listed regardless of spec type.
		String tablenamepattern = m_sApprovalsOfViewPrefix + "%";
		String[] types = {"VIEW"};
		Connection con = null;
		ResultSet rs = null;
		boolean isOra = false;
		VecUserSelectableViews v = new VecUserSelectableViews();
		try {
			con = m_conPool.dequeueConnection();
			logger.debug("getApprovalsOfViewnames getMetaData.getTables tablenamepattern=" + tablenamepattern
					+ ", types = " + Helper.strArray2String(types));
			isOra = (con instanceof oracle.jdbc.OracleConnection);
			if (isOra)
				((oracle.jdbc.OracleConnection) con).setRemarksReporting(true);
			rs = con.getMetaData().getTables(null, null, tablenamepattern, types);

			while (rs.next()) {
				String db = rs.getString("TABLE_NAME");
				String remark = rs.getString("remarks");
				logger.info("getApprovalsOfViewnames table_name=" + db + ", remark=" + remark);
				String view;
				if (remark != null && remark.length() > 0)
					view = remark;
				else
					view = db.substring(m_sApprovalsOfViewPrefix.length());

				// Opens a second pooled connection per view while this one is held, as in
				// getUserSelectableViewnames.
				v.add(db, view, getTableHeader(db));
			}

		} catch (SQLException ex) {
			logger.error("getApprovalsOfViewnames", ex);
		} finally {
			try {
				if (rs != null)
					rs.close();

				if (isOra && con != null)
					((oracle.jdbc.OracleConnection) con).setRemarksReporting(false);

				if (con != null)
					m_conPool.queueConnection(con, false);

			} catch (Exception ex) {
				logger.error("getApprovalsOfViewnames,closing stuff", ex);
			}
		}

		logger.debug("result.size() = " + v.size());
		return v;
	}

	/** Get all column names from a table or view. */
	public String[] getTableHeader(String sTable) {
		logger.info("getTableHeader sTable = " + sTable);
		Connection con = null;

		String[] result = new String[0];
		ResultSet rs = null;

		try {
			con = m_conPool.dequeueConnection();
			// The name is upper-cased for the metadata lookup, and no schema is given, so
			// same-named objects in every schema the connection sees are included. A null sTable
			// throws inside the try block and leads to an empty array.
			rs = con.getMetaData().getColumns(null, null, sTable.toUpperCase(), null);
			Vector<String> v = new Vector<String>();
			while (rs.next())
				v.add(rs.getString(4));

			result = new String[v.size()];
			for (int i = 0; i < v.size(); i++)
				result[i] = v.elementAt(i);

		} catch (Exception e) {
			logger.error("getTableHeader", e);
		} finally {
			try {
				if (rs != null)
					rs.close();

				if (con != null)
					m_conPool.queueConnection(con, false);
			} catch (Exception ex) {
				logger.error("getTableHeader, closing stuff", ex);
			}
		}

		logger.debug("result = " + Helper.strArray2String(result));
		return result;
	}

	/**
	 * Adds an entry to the approval history of a spec revision.
	 *
	 * @return null on success, otherwise an error message
	 */
	public String addSpecApprovalHistory(String sSpecId, String sSpecRev, String sComment, String sUserId, Date ts) {
		logger.info("addSpecApprovalHistory sSpecId = " + sSpecId + ", sSpecRev = " + sSpecRev + ", comment = "
				+ sComment + ", sUserId = " + sUserId + ", ts=" + ts);
		String truncComment = Helper.trunc(sComment, COMMENTMAXLEN, TRUNCATED, COMMENT_TRUNCATED_TO);
		PreparedStatement pstmt = null;
		Connection con = null;
		String err = null;

		if (ts == null)
			ts = new Date();

		try {
			con = m_conPool.dequeueConnection();
			// Only five values are bound; the sixth column, AHISTIDX, takes the next value of the
			// S_SPEC_APPROVALHIST sequence inside the INSERT.
			pstmt = con.prepareCall(INS_SPEC_APPROVALHISTORY);
			pstmt.setTimestamp(1, new java.sql.Timestamp(ts.getTime()));
			pstmt.setString(2, sSpecId);
			pstmt.setString(3, sSpecRev);
			pstmt.setString(4, truncComment);
			pstmt.setString(5, sUserId);
			logger.debug("stmt = " + INS_SPEC_APPROVALHISTORY + ", 1 = " + ts + ", 2 = " + sSpecId + ", 3 = " + sSpecRev
					+ ", 4 = " + truncComment + ", 5 = " + sUserId, pstmt);
			pstmt.execute();
			logger.debug("executed", pstmt);
			logger.info("Approval History Inserted for Wafer Allocation update.");
		} catch (SQLException e) {
			logger.error("addSpecApprovalHistory", e);
			// Failures report the same message as addSpecApprovalComment.
			err = ERR_INSCOMMENT;
		} finally {
			try {
				if (pstmt != null)
					pstmt.close();

				if (con != null)
					m_conPool.queueConnection(con, err == null);
			} catch (SQLException e) {
				logger.error("addSpecApprovalHistory", e);
				err = ERR_INSCOMMENT;
			}
		}

		return err;
	}

	/**
	 * Counts cancel entries in the approval history of a spec that has an
	 * effective revision.
	 *
	 * @return the count, or -1 on a database error
	 */
	public int getSpecApprovalHistoryCancel(String sSpecId) {
		// The count is 0 when the spec has no effective revision, because the subquery condition
		// then fails for every row.
		int count = 0;
		logger.debug("getSpecApprovalHistoryCancel sSpecId = " + sSpecId);
		PreparedStatement pstmt = null;
		Connection con = null;
		String err = null;
		try {
			con = m_conPool.dequeueConnection();
			pstmt = con.prepareCall(SEL_COUNT_SPEC_APPROVALHISTORY_CANCEL);
			// The same spec id fills both placeholders: one for the history rows and one for the
			// effective-revision subquery.
			pstmt.setString(1, sSpecId);
			pstmt.setString(2, sSpecId);
			logger.debug("stmt = " + SEL_COUNT_SPEC_APPROVALHISTORY_CANCEL + ", 1 = " + sSpecId, pstmt);
			ResultSet rs = pstmt.executeQuery();

			// COUNT(*) returns exactly one row, so the loop reads a single value.
			while (rs.next())
				count = rs.getInt(1);

			logger.debug("executed", pstmt);
			logger.info("get Approval History Count for Cancel.:" + count);
		} catch (SQLException e) {
			logger.error("getSpecApprovalHistoryCancel :" + ERR_SEL_COUNT_APPROVALHISTORY, e);
			// -1 is returned on a database error, so callers can tell it apart from a real zero
			// count.
			count = -1;
		} finally {
			try {
				if (pstmt != null)
					pstmt.close();

				// err is never set in this method, so the connection is always returned with true.
				if (con != null)
					m_conPool.queueConnection(con, err == null);
			} catch (SQLException e) {
				logger.error("getSpecApprovalHistoryCancel :" + ERR_SEL_COUNT_APPROVALHISTORY, e);
				count = -1;
			}
		}

		return count;
	}
}
