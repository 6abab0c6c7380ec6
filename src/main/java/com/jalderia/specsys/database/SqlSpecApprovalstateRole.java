/*
 * Records and reads the role names attached to one approval history entry, one row per role keyed
 * by the history index. The insert method writes a row for each name in the entry, and the read
 * method collects the names for an index into a Vector. Both use a connection the caller supplies
 * and leave it open; each closes only its own statement.
 */
package com.jalderia.specsys.database;

import com.jalderia.specsys.entities.SpecApprovalHistory;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

public class SqlSpecApprovalstateRole extends SqlData{
	
	private static final long serialVersionUID = -2593992368516850454L;
	
public SqlSpecApprovalstateRole(ISpecSystemConnectionPool conPool,SqlDataMgr sqldatamgr) {
	  super(conPool,sqldatamgr);
  }
private static String INS_APPRHISTROLES = 
          "insert into T_SPEC_APPROVALHISTORY_ROLES (AHISTIDX,ROLENAME) values(?,?)";

private static String SEL_APPRHISTROLES = 
          "select ROLENAME from  T_SPEC_APPROVALHISTORY_ROLES where AHISTIDX = ?";



	/**
	 * Inserts one row per role name of sah and returns the same object; an empty role list inserts
	 * nothing. No commit is issued here, so the rows follow the caller's transaction settings.
	 */
	protected SpecApprovalHistory addApprovalhistryRoleEntry(Connection con, 
			SpecApprovalHistory sah) throws SQLException
	{
		logger.info("addApprovalhistryRoleEntry sah="+sah);
		ResultSet rs = null;
		PreparedStatement pstmt = con.prepareStatement(INS_APPRHISTROLES);
		// The history index is bound once before the loop because bound parameters persist across
		// executions. For example, index 7 with roles A and B runs inserts (7,A) and (7,B), giving
		// nbRecs 2.
		pstmt.setLong(1, sah.getHistIdx());
		int nbRecs = 0;
		try {
			for(String rolename:sah.getRolenames()){
				pstmt.setString(2, rolename);
				logger.debug("stmt = " + INS_APPRHISTROLES);
				logger.debug("1 = " + sah.getHistIdx());
				logger.debug("2 = " + rolename);
				nbRecs += pstmt.executeUpdate();
				
			}
		} 
		catch (SQLException e) {
    		logger.error("addApprovalhistryRoleEntry", e);
			throw e;
		} 
		finally {
			if (rs != null)
				rs.close();
			pstmt.close();
		}
		logger.debug("addApprovalhistryRoleEntry nbRecs:" + nbRecs);
		return sah;
	}
	 
	/**
	 * Returns the names in result-set order, or an empty Vector when the index has none; SQL
	 * errors are logged and rethrown.
	 */
	protected Vector<String> getApprovalhistryRoleEntries(Connection con, long ahistidx) 
			throws SQLException {
		logger.info("getApprovalhistryRoleEntries ahistidx="+ahistidx);
		ResultSet rs = null;
		PreparedStatement pstmt = con.prepareStatement(SEL_APPRHISTROLES);
		Vector<String> result = new Vector<String>();
		pstmt.setLong(1, ahistidx);
		try {
			rs = pstmt.executeQuery();
			logger.debug("executed", pstmt);
			while (rs.next()) {
				result.add(rs.getString(1));
			}
		} 
		catch (SQLException e) {
    		logger.error("getApprovalhistryRoleEntries", e);
			throw e;
		} 
		finally {
			if (rs != null)
				rs.close();
			pstmt.close();
		}

		logger.debug("getApprovalhistryRoleEntries nbRecs:" + result.size());
		return result;
	}
}
