/*
 * Maps approval state names to numeric ids in T_SPEC_APPROVALSTATE and creates a row when a name
 * is not yet stored. addOrGetApprovalState looks the name up and, on a miss, takes max id plus one
 * from getMaxId and inserts the pair. The public overload wraps this with a pooled connection,
 * while the connection overload lets callers such as the history writer share their own
 * connection.
 */
package com.jalderia.specsys.database;

import com.jalderia.specsys.entities.SpecApprovalstate;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class SqlSpecApprovalstate  extends SqlData {
	
	
	private static final long	serialVersionUID	= -2593992368516850454L;


	
	public SqlSpecApprovalstate( ISpecSystemConnectionPool conPool ,SqlDataMgr  sqldatamgr)
	{
		super(conPool, sqldatamgr) ;
	}
	
	
	

	/**
	 * The next id is max plus 1. For example, ids 1 to 5 give 6. On an empty table, NULL+1 reads
	 * as 0, so getMaxId gives 1 then: an id of 0 makes the history insert skip the revision update.
	 */
	private static String SEL_MAXID = "select max(approvalstate_id)+1  from T_SPEC_APPROVALSTATE" ;
	private static String SEL_BYNAME = "select approvalstate_id, name  from T_SPEC_APPROVALSTATE where name=?" ;
	private static String INS_APPRSTATE = "INSERT INTO T_SPEC_APPROVALSTATE(approvalstate_id, name) VALUES(?,?)" ;

	/**
	 * Returns -1 only if the query yields no row, which an aggregate over the whole table does not
	 * do.
	 */
	protected long getMaxId(Connection con) throws SQLException
	{
		logger.info("getMaxId");
		ResultSet rs = null	;
		PreparedStatement pstmt = con.prepareStatement(SEL_MAXID);
		logger.debug("stmt = " + SEL_MAXID , pstmt);
		long id = -1 ;
		try {
			rs = pstmt.executeQuery() ;
			logger.debug("executed", pstmt);
			while (rs.next()) 
				id = Math.max(rs.getLong(1), 1) ;
		} catch (SQLException e) {
			logger.error("getMaxId" , e) ;  
			throw e ;
		} 
		finally {
			if (rs != null)rs.close();
			pstmt.close() ;
		}
		return id ;
	}


	/**
	 * Unlike the history class, this method logs SQL failures instead of rethrowing them. On
	 * failure it returns null and hands the connection back with false, so callers must expect
	 * null.
	 */
	public SpecApprovalstate addOrGetApprovalState(String state) throws  SQLException  
	{
		logger.info("addOrGetApprovalState state = " + state) ;
		Connection con=null ;
		boolean err=true;
		SpecApprovalstate sr = null ;
		
		try {
			
			try {
				con = m_conPool.dequeueConnection();
				sr = addOrGetApprovalState(con, state) ;
				err=false;
			} 
			catch (SQLException e) {
				logger.error("addOrGetApprovalState" , e) ;
			}
		}
		finally {
			try {
				if (con != null)m_conPool.queueConnection(con,(!err)) ;
			} catch (SQLException e) {
				logger.error("addOrGetApprovalState" , e) ;
			}
		}
		return sr ;
	}
	
	/**
	 * Returns the stored row when the name exists; otherwise a new object holding the new id and
	 * the name. Reading the max and inserting are separate statements on the given connection.
	 */
	protected SpecApprovalstate addOrGetApprovalState(Connection con, String state) throws SQLException  
	{
		logger.info("addOrGetApprovalState state = " + state ) ;
		SpecApprovalstate sr =  getApprovalStateByName(con,state) ;
		if (sr == null) {
			sr = new SpecApprovalstate() ;
			sr.setApprovalstate_id(getMaxId(con)) ;
			sr.setName(state) ;
			sr = insertApprovalState(con, sr) ;
		}
		return sr ;
	}
	
	
	/**
	 * Returns the object passed in unchanged; the inserted row count is only logged.
	 */
	protected SpecApprovalstate insertApprovalState(Connection con, SpecApprovalstate sr) throws SQLException
	{
		logger.info("insertApprovalState sr="  + sr) ;
		ResultSet rs = null	;
		PreparedStatement pstmt = con.prepareStatement(INS_APPRSTATE);
		pstmt.setLong(1, sr.getApprovalstate_id());
		pstmt.setString(2, sr.getName());
		logger.debug("stmt = " + INS_APPRSTATE ) ;
		logger.debug("1 = " + sr.getApprovalstate_id()) ;
		logger.debug("2 = " + sr.getName()) ;

		int nbRecs=0 ;
		try {
			nbRecs = pstmt.executeUpdate() ;
		} catch (SQLException e) {
			logger.error("insertApprovalState" , e) ;  
			throw e ;
		} 
		finally {
			if (rs != null) rs.close();
			pstmt.close() ;
		}
		logger.debug("insertApprovalState nbRecs:" + nbRecs) ;
		return sr ;
	}
	
	/**
	 * Returns null when no row has this name; if several rows share it, the last row read wins.
	 */
	protected SpecApprovalstate getApprovalStateByName(Connection con, String name) throws SQLException
	{
		logger.info("getApprovalStateByName name="  + name) ;
		ResultSet rs = null	;
		PreparedStatement pstmt = con.prepareStatement(SEL_BYNAME);
		pstmt.setString(1, name);
		logger.debug("stmt = " + SEL_BYNAME , pstmt);
		logger.debug("1 = " + name);

		SpecApprovalstate result = null ;
		try {
			rs = pstmt.executeQuery() ;
			logger.debug("executed", pstmt);
			while (rs.next()) {
				result = new SpecApprovalstate() ;
				result.setApprovalstate_id(rs.getLong(1)) ;
				result.setName(rs.getString(2)) ;
			}

		} catch (SQLException e) {
			logger.error("getApprovalStateByName" , e) ;  
			throw e ;
		} 
		finally {
			if (rs != null)rs.close();
			pstmt.close() ;
		}
		return result ;
	}


}
