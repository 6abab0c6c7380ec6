/*
 * Links and unlinks a spec revision to a parent spec revision by calling the PG_SPECSUBSPEC stored
 * procedures. Both methods bind the ids and revisions in order and run the call through
 * execStoredProc. They then close the statement and hand any connection they borrowed back to the
 * pool along with the success flag. Every failure is logged and then turned into a plain Exception
 * once cleanup is done.
 */
package com.jalderia.specsys.database;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;

public class SqlSpecSubSpec extends SqlData {

	public SqlSpecSubSpec(ISpecSystemConnectionPool conPool, SqlDataMgr sqldatamgr) {
		super(conPool, sqldatamgr);
	}

	/**
	 * Success is reported only by returning true. Every failure, including one while closing the
	 * statement or returning the connection, ends in a thrown Exception, so callers never receive
	 * false.
	 */
	public boolean setReferenceToParent(Connection con, String specid, String specrev, String parentspecid, String parentspecrev)
			throws Exception {
		logger.info("setReferenceToParent");
		CallableStatement cstmt = null;
		Connection my_con = con;
		boolean success = false;
		try {
			// A connection passed in by the caller is used as is and is never returned to the pool
			// here. Only a connection borrowed in this branch is queued back in the finally block.
			if (my_con == null) {
				my_con = m_conPool.dequeueConnection();
			}
			String stmt = "{call PG_SPECSUBSPEC.setReferenceToParent(?,?,?,?,?) }";
			cstmt = my_con.prepareCall(stmt);
			int i = 1;
			cstmt.setString(i++, specid);
			cstmt.setString(i++, specrev);
			cstmt.setString(i++, parentspecid);
			cstmt.setString(i++, parentspecrev);
			// The fifth parameter, logged as sortnr, is always bound as SQL NULL.
			cstmt.setNull(i++, java.sql.Types.INTEGER);
			logger.debug("stmt = " + stmt + ", id = " + specid + ", rev = " + specrev + "pid = " + parentspecid + ", prev = " + parentspecrev
					+ ", sortnr=null", stmt);
			execStoredProc(cstmt);
			logger.debug("executed", stmt);
			success = true;
		} catch (java.sql.SQLException e) {
			logger.error("setReferenceToParent", e);
		} catch (Exception ex) {
			logger.error("setReferenceToParent", ex);
		} finally {
			try {
				if (cstmt != null) {
					cstmt.close();
				}
				if (con == null && my_con != null) {
					m_conPool.queueConnection(my_con, success);
				}
			} catch (java.sql.SQLException e) {
				logger.error("setReferenceToParent,closing stuff", e);
				success = false;
			}
		}
		if (success) {
			return true;
		}
		throw new Exception("An error occured during setReferenceToParent");
	}

	/**
	 * Unlike setReferenceToParent, this method always borrows its own pooled connection, so it
	 * cannot run on a connection the caller already holds.
	 */
	public void removeReferenceFromParent(String specid, String specrev, String parentspecid, String parentspecrev) throws Exception {
		logger.info("removeReferenceFromParent");
		CallableStatement cstmt = null;
		Connection con = null;
		boolean success = false;
		try {
			con = m_conPool.dequeueConnection();
			String stmt = "{call PG_SPECSUBSPEC.removeReferenceFromParent(?,?,?,?) }";
			cstmt = con.prepareCall(stmt);
			int i = 1;
			cstmt.setString(i++, specid);
			cstmt.setString(i++, specrev);
			cstmt.setString(i++, parentspecid);
			cstmt.setString(i++, parentspecrev);
			logger.debug("stmt = " + stmt);
			logger.debug("specid = " + specid);
			logger.debug("specrev = " + specrev);
			logger.debug("parentspecid = " + parentspecid);
			logger.debug("parentspecrev = " + parentspecrev);
			execStoredProc(cstmt);
			success = true;
		} catch (java.sql.SQLException e) {
			logger.error("removeReferenceFromParent", e);
		} catch (Exception ex) {
			logger.error("removeReferenceFromParent", ex);
		} finally {
			try {
				if (cstmt != null) {
					cstmt.close();
				}
				if (con != null) {
					m_conPool.queueConnection(con, success);
				}
			} catch (java.sql.SQLException e) {
				logger.error("removeReferenceFromParent,closing stuff", e);
				success = false;
			}
		}
		if (success == false) {
			throw new Exception("An error occured during removeReferenceFromParent");
		}
	}

}
