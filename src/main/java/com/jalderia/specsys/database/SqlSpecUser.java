/*
 * Looks up and creates rows in T_SPEC_USER keyed by user id. The public addOrGetSpecUser borrows a
 * pooled connection and delegates to the protected overload. That overload first queries through
 * getSpecUser and, if no row is found, inserts one through insUserEntry on the given connection.
 * SQL errors on the public path surface as a SpecSysException carrying the original message.
 */
package com.jalderia.specsys.database;

import com.jalderia.specsys.bl.SpecSysException;
import com.jalderia.specsys.entities.SpecUser;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class SqlSpecUser extends SqlData {
	private static final long serialVersionUID = -2593992368516850454L;

	public SqlSpecUser(ISpecSystemConnectionPool conPool, SqlDataMgr sqldatamgr) {
		super(conPool, sqldatamgr);
	}

	private static String INS = "insert into T_SPEC_USER (USERID) values(?)";

	/**
	 * The lookup in getSpecUser takes its own pooled connection rather than con, so only the
	 * insert runs on the caller's connection.
	 */
	protected SpecUser addOrGetSpecUser(Connection con, String userid) throws SQLException {
		logger.info("addOrGetSpecUser userid = " + userid);
		SpecUser sr = getSpecUser(userid);
		if (sr == null || sr.getUserid() == null) {
			sr = new SpecUser();
			sr.setUserid(userid);
			sr = insUserEntry(con, sr);
		}
		return sr;
	}

	public SpecUser addOrGetSpecUser(String userid) throws SpecSysException {
		logger.info("addOrGetSpecUser userid = " + userid);
		Connection con = null;
		// err becomes false only after the lookup or insert has finished, so the connection is
		// handed back with true only on success.
		boolean err = true;
		SpecUser sr = null;
		try {
			con = m_conPool.dequeueConnection();
			sr = addOrGetSpecUser(con, userid);
			err = false;
		} catch (SQLException e) {
			logger.error("addOrGetSpecUser", e);
			throw new SpecSysException(e.getMessage());
		} finally {
			try {
				if (con != null) {
					m_conPool.queueConnection(con, (!err));
				}
			} catch (SQLException e) {
				logger.error("addOrGetSpecUser", e);
				throw new SpecSysException(e.getMessage());
			}
		}
		return sr;
	}

	/**
	 * Returns the same SpecUser it was given. The number of inserted rows is only logged, not
	 * checked.
	 */
	protected SpecUser insUserEntry(Connection con, SpecUser sr) throws SQLException {
		logger.info("insUserEntry sr=" + sr);
		ResultSet rs = null;
		PreparedStatement pstmt = con.prepareStatement(INS);
		pstmt.setString(1, sr.getUserid());
		logger.debug("stmt = " + INS);
		logger.debug("1 = " + sr.getUserid());
		int nbRecs = 0;
		try {
			nbRecs = pstmt.executeUpdate();
		} catch (SQLException e) {
			logger.error("insUserEntry", e);
			throw e;
		} finally {
			if (rs != null) {
				rs.close();
			}
			pstmt.close();
		}
		logger.debug("insUserEntry nbRecs:" + nbRecs);
		return sr;
	}

	private static String SEL = "select USERID from T_SPEC_USER where USERID=?";

	/**
	 * Returns null when no row matches. If several rows match, each one overwrites result and the
	 * last is returned.
	 */
	public SpecUser getSpecUser(String userid) throws SQLException {
		logger.info("getSpecUser userid=" + userid);
		Connection con = null;
		ResultSet rs = null;
		PreparedStatement pstmt = null;
		String err = null;
		SpecUser result = null;
		try {
			con = m_conPool.dequeueConnection();
			pstmt = con.prepareStatement(SEL);
			pstmt.setString(1, userid);
			logger.debug("stmt = " + SEL, pstmt);
			logger.debug("1 = " + userid, pstmt);
			try {
				rs = pstmt.executeQuery();
				logger.debug("executed", pstmt);
				while (rs.next()) {
					result = new SpecUser();
					result.setUserid(rs.getString(1));
				}
			} catch (SQLException e) {
				logger.error("getSpecUser", e);
				throw e;
			} finally {
				if (rs != null) {
					rs.close();
				}
				pstmt.close();
			}
		} catch (SQLException e) {
			logger.error("getSpecUser", e);
			throw e;
		} finally {
			try {
				if (con != null) {
					// err is never assigned in this method, so the connection is always handed
					// back with true.
					m_conPool.queueConnection(con, (err == null));
				}
			} catch (SQLException e) {
				logger.error("getSpecUser", e);
				throw e;
			}
		}
		logger.debug("getSpecUser result:" + result);
		return result;
	}
}
