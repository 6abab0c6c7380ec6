/*
 * Reads two lookup lists, the enabled spec priorities and all spec types in alphabetical order,
 * each as a Vector of first-column strings. Each method takes a connection from the pool, runs its
 * query, and hands the connection back with success false, so the pool rolls back, since nothing
 * is written. A SQLException is logged, and the rows read before it are returned, possibly none.
 */
package com.jalderia.specsys.database;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

public class SqlMainData extends SqlData {

	/**
	 * Only rows with ENABLED='Y' are read; with no ORDER BY, the list order is whatever the
	 * database returns.
	 */
	private static String SEL_PRIORITIES = "SELECT PRIORITY FROM T_SPEC_PRIORITY WHERE ENABLED='Y'";
    private static String SEL_SPECTYPES = "SELECT SPECTYPE FROM T_SPEC_TYPE ORDER BY SPECTYPE";
	
    public SqlMainData(ISpecSystemConnectionPool conPool, SqlDataMgr sqldatamgr) {
		super(conPool, sqldatamgr);
	}

	public Vector<String> getSpecPriorities() {
    	logger.info("getSpecPriorities");
    	Connection con = null;
    	ResultSet rslt = null;
		PreparedStatement pstmt = null;
		Vector<String> vec = new Vector<String>();
		try {
			logger.debug("stmt = "+SEL_PRIORITIES);
			con = m_conPool.dequeueConnection();
			pstmt = con.prepareStatement(SEL_PRIORITIES);
			// Each row adds its first column in result order, so duplicates in the table appear as
			// duplicates in the list.
			rslt = pstmt.executeQuery();
            while(rslt.next())
            	vec.add(rslt.getString(1));
		}
		catch(SQLException e) {
			logger.error("getSpecPriorities", e);
		}
		finally {
			try {
				if (rslt != null) 
					rslt.close();
				if (pstmt != null) 
					pstmt.close();
				// Passing false makes the pool roll back, which is enough because this read
				// commits nothing.
				if (con != null) 
					m_conPool.queueConnection(con, false);
			} catch (SQLException e) {
				logger.error("getSpecPriorities, closing stuff", e);
			}
		}
		return vec;
    }
    
    public Vector<String> getSpecTypes() {
    	logger.info("getSpecTypes");
    	Connection con = null;
    	ResultSet rslt = null;
		PreparedStatement pstmt = null;
		Vector<String> vec = new Vector<String>();
		try {
			logger.debug("stmt = "+SEL_SPECTYPES);
			con = m_conPool.dequeueConnection();
			pstmt = con.prepareStatement(SEL_SPECTYPES);
			rslt = pstmt.executeQuery();
            while(rslt.next())
            	vec.add(rslt.getString(1));
		}
		catch(SQLException e) {
			logger.error("getSpecTypes", e);
		}
		finally {
			try {
				if (rslt != null) 
					rslt.close();
				if (pstmt != null) 
					pstmt.close();
				if (con != null) 
					m_conPool.queueConnection(con, false);
			} catch (SQLException e) {
				logger.error("getSpecTypes,closing stuff", e);
			}
		}
		return vec;
    }
}
