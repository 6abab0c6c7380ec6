/*
 * Reads user ids, and material names for roles, from the spec role tables. Each public method
 * borrows a pooled connection, runs one prepared query and copies the first column of every row
 * into a Vector. In finally it closes the result set and statement and hands the connection back
 * with false. SQL errors are logged and swallowed, so callers get whatever rows were read before
 * the failure, possibly an empty list, and never an exception.
 */
package com.jalderia.specsys.database;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

/*	*********************************************************************
 *  * 	Propagate users and lot-attach data
 *  ***********************************************************************
 */
public class SqlUser extends SqlData {

	public SqlUser(ISpecSystemConnectionPool conPool, SqlDataMgr sqldatamgr) {
		super(conPool, sqldatamgr);
	}

	/**
	 * Selects users holding any role that has an approval state for the given spec type. DISTINCT
	 * collapses a user reached through several roles into one row.
	 */
	private static String SEL_USER = "SELECT DISTINCT USERID FROM T_SPEC_USER_ROLE sur, T_SPEC_ROLE_APPROVALSTATE sras "
			+ "WHERE sur.ROLENAME=sras.ROLENAME AND sras.SPECTYPE=? ORDER BY USERID";
	/**
	 * Used when no spec type is given and returns every user id in T_SPEC_USER.
	 */
	private static String SEL_USER_KURZ = "SELECT DISTINCT USERID FROM T_SPEC_USER ORDER BY USERID";

	/**
	 * Selects users whose role has the approval state reached by a transition that has neither a
	 * source spec revision state nor a source approval state for the spec type. There is no
	 * DISTINCT, so a user matching several roles or transitions appears once per match.
	 */
	private static String SEL_REQUESTORFORSPECTYPE = " SELECT sur.USERID FROM T_SPEC_USER_ROLE sur,"
			+ "t_spec_type st, t_spec_role_approvalstate sras , t_spec_approvalstate_trans sat "
			+ " where st.spectype=sras.spectype and sras.approvalstate_id=sat.approvalstate_id_to "
			+ " and sat.specrevstate_id_from is null and sat.approvalstate_id_from is null "
			+ " and sat.spectype = st.spectype "
			+ " and sras.spectype=st.spectype and sur.rolename=sras.rolename and st.spectype = ? ";

	public Vector<String> getUserIds(String spectype) {
		logger.info("getUserIds spectype=" + spectype);
		Connection con = null;
		ResultSet rslt = null;
		PreparedStatement pstmt = null;
		Vector<String> list = new Vector<String>();
		String query = SEL_USER_KURZ;
		// null and the empty string both select the unfiltered query, which has no placeholder, so
		// the same test must also guard the setString below.
		if (spectype != null && spectype.length() > 0) {
			query = SEL_USER;
		}
		try {
			con = m_conPool.dequeueConnection();
			pstmt = con.prepareStatement(query);
			logger.debug("query = " + query);
			if (spectype != null && spectype.length() > 0) {
				pstmt.setString(1, spectype);
				logger.debug("1 = " + spectype);
			}
			rslt = pstmt.executeQuery();
			while (rslt.next()) {
				// A null user id becomes an empty string, so the list never holds null.
				list.add((rslt.getString(1) == null ? "" : rslt.getString(1)));
			}

		} catch (SQLException e) {
			logger.error("getUserIds", e);
		} finally {
			try {
				if (rslt != null) {
					rslt.close();
				}
				if (pstmt != null) {
					pstmt.close();
				}
				if (con != null) {
					m_conPool.queueConnection(con, false);
				}
			} catch (SQLException e) {
				logger.error("getUserIds", e);
			}
		}
		logger.debug("list.size() = " + list.size());
		return list;
	}

	/**
	 * @param spectype
	 *            the spectype to get the requestors for
	 * @return the userids of the requestors
	 */
	public Vector<String> getRequestorForSpectypes(String spectype) {
		logger.info("getRequestorForSpectypes spectype=" + spectype);
		Connection con = null;
		ResultSet rslt = null;
		PreparedStatement pstmt = null;
		Vector<String> list = new Vector<String>();
		try {
			con = m_conPool.dequeueConnection();
			pstmt = con.prepareStatement(SEL_REQUESTORFORSPECTYPE);
			logger.debug("query = " + SEL_REQUESTORFORSPECTYPE);
			pstmt.setString(1, spectype);
			logger.debug("1 = " + spectype);
			rslt = pstmt.executeQuery();
			while (rslt.next()) {
				list.add((rslt.getString(1) == null ? "" : rslt.getString(1)));
			}

		} catch (SQLException e) {
			logger.error("getRequestorForSpectypes", e);
		} finally {
			try {
				if (rslt != null) {
					rslt.close();
				}
				if (pstmt != null) {
					pstmt.close();
				}
				if (con != null) {
					m_conPool.queueConnection(con, false);
				}
			} catch (SQLException e) {
				logger.error("getRequestorForSpectypes", e);
			}
		}
		logger.debug("list.size() = " + list.size());
		return list;
	}

	/**
	 * @return The Lot attachment to the given roles (generic Material Names,
	 *         e.g. LotType.PURPOSE)
	 * @param roles
	 *            roles to look for
	 */
	private static final String SEL_LOTATTACHOFROLES = "SELECT DISTINCT MATERIAL_NAME FROM T_SPEC_ROLE_ATTACH_MATERIAL WHERE ROLENAME IN(?) ORDER BY MATERIAL_NAME";

	public Vector<String> getLotAttachOfRoles(Vector<String> roles) {
		logger.info("getLotAttachOfRoles roles=" + roles);
		Connection con = null;
		ResultSet rslt = null;
		PreparedStatement pstmt = null;
		Vector<String> list = new Vector<String>();
		// Returns early for an empty list, since the query would otherwise have no placeholders
		// and read IN(). A null roles throws NullPointerException here.
		if (roles.isEmpty())
			return list;
		StringBuilder params = new StringBuilder();
		for (int i = 0; i < roles.size(); i++) {
			if (i > 0)
				params.append(",");
			params.append("?");
		}
		// The single ? in IN(?) is expanded to one placeholder per role. For example, roles [A, B,
		// C] give IN(?,?,?), bound below as 1=A, 2=B, 3=C.
		String query = SEL_LOTATTACHOFROLES.replaceAll("\\?", params.toString());
		try {
			con = m_conPool.dequeueConnection();
			pstmt = con.prepareStatement(query);
			logger.debug("query = " + query);
			// JDBC parameters are 1-based, hence index i paired with roles.get(i - 1).
			for (int i = 1; i <= roles.size(); i++) {
				logger.debug(i + " = " + roles.get(i - 1));
				pstmt.setString(i, roles.get(i - 1));
			}
			rslt = pstmt.executeQuery();
			while (rslt.next()) {
				// Only non-null attaches are added
				if (rslt.getString(1) != null)
					list.add(rslt.getString(1));
			}

		} catch (SQLException e) {
			logger.error("getLotAttachOfRoles", e);
		} finally {
			try {
				if (rslt != null) {
					rslt.close();
				}
				if (pstmt != null) {
					pstmt.close();
				}
				if (con != null) {
					m_conPool.queueConnection(con, false);
				}
			} catch (SQLException e) {
				logger.error("getLotAttachOfRoles", e);
			}
		}
		logger.debug("list.size() = " + list.size());
		return list;
	}
}
