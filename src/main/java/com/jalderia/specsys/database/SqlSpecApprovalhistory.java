/*
 * Reads and writes spec approval history rows over JDBC. Each public method borrows a pooled
 * connection, delegates to a protected overload that takes the Connection, and returns the
 * connection with a success flag. Writing an entry first resolves or creates its approval state,
 * revision state, roles and user through sibling Sql classes on the same connection. It then
 * inserts the row under an index drawn from a sequence, copies a positive approval state id onto
 * the revision's approval row, and records the role entries. Reads return Vectors ordered newest
 * index first, with approval state and revision state given as names from outer joins.
 */
package com.jalderia.specsys.database;

import com.jalderia.specsys.bl.SpecSysException;
import com.jalderia.specsys.entities.SpecApprovalHistory;
import com.jalderia.specsys.entities.SpecApprovalstate;
import com.jalderia.specsys.entities.SpecRevState;
import com.jalderia.specsys.entities.SpecUser;
import com.jalderia.specsys.util.Helper;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;
import java.util.Vector;

/**
 * Shares m_conPool, m_SqlDataMgr and logger through SqlData; the helper Sql objects are built from
 * the same pool and manager inside each call rather than kept as fields.
 */
public class SqlSpecApprovalhistory extends SqlData {
	
	
	private static final long	serialVersionUID	= -2593992368516850454L;

	
	public SqlSpecApprovalhistory(ISpecSystemConnectionPool conPool , SqlDataMgr  sqldatamgr)
	{
		super(conPool, sqldatamgr) ;
	}

	
	
	
	/**
	 * Takes the next history index from a database sequence, so each call uses up a value even
	 * when the later insert fails; indexes grow but may have gaps.
	 */
	private static String SEL_MAXID = "select S_SPEC_APPROVALHIST.nextval from dual" ;
	private static String INS_APPRHIST = "INSERT INTO T_SPEC_APPROVALHISTORY(AHISTIDX,SPECID,SPECREV,TS,USERID,APPROVALSTATE_ID,COMMENTTEXT,SPECREVSTATE_ID, BRMS_PI_ID,ORIGAPPROVALIDX)" +
			                   " VALUES(?,?,?,?,?,?,?,?,?,?)" ;
	/**
	 * The max aggregate always yields exactly one row; when no entry matches it is NULL, which
	 * ResultSet.getLong reads as 0.
	 */
	private static String SEL_LATESTMAXID = "select max(AHISTIDX) from T_SPEC_APPROVALHISTORY " +
			"where specid=? and specrev=? and (approvalstate_id=? or approvalstate_id=?)"; 
	/**
	 * The (+) outer joins keep history rows whose approval or revision state id has no match and
	 * leave those names null. The bound index is exclusive, so the entry at that index is not
	 * returned.
	 */
	private static String SEL_LATESTSINCE =  "select AHISTIDX,SPECID,SPECREV,TS,USERID,sa.name,COMMENTTEXT,sr.name srname, BRMS_PI_ID,ORIGAPPROVALIDX" +
			             " from T_SPEC_APPROVALHISTORY sah, t_spec_approvalstate sa, t_spec_revstates sr " +
			             " where specid=? and specrev=? and AHISTIDX>?"+
			             " and sah.APPROVALSTATE_ID = sa.APPROVALSTATE_ID (+)  and sah.SPECREVSTATE_ID = sr.SPECREVSTATE_ID (+)"+
				         " order by sah.ahistidx desc"; 
	/**
	 * Filters on spec id and revision state id only, with no spec revision condition, so rows from
	 * every revision of the spec come back.
	 */
	private static String SEL_ALLWITH_SRSTATE =  "select AHISTIDX,SPECID,SPECREV,TS,USERID,sa.name,COMMENTTEXT,sr.name srname, BRMS_PI_ID,ORIGAPPROVALIDX" +
						     " from T_SPEC_APPROVALHISTORY sah, t_spec_approvalstate sa, t_spec_revstates sr " +
						     " where sah.APPROVALSTATE_ID = sa.APPROVALSTATE_ID (+)  and sah.SPECREVSTATE_ID = sr.SPECREVSTATE_ID (+)"+
							 " AND sah.specid=? and sah.SPECREVSTATE_ID=? order by sah.ahistidx desc"; 

	/**
	 * Only updates an existing revision approval row; when none exists for the spec and revision,
	 * no row is created.
	 */
	private static String UPD_SR_APPR = "update T_SPEC_REV_APPROVAL set APPROVALSTATE_ID = ?"+
	" where SPECID=? and SPECREV=?"; 

	/**
	 * Length limit and marker strings that Helper.trunc applies to the comment before COMMENTTEXT
	 * is bound.
	 */
	protected static final int COMMENTMAXLEN = 4000 ;
	protected static final String COMMENT_TRUNCATED_TO = "comment truncated to: " ;
	protected static final String TRUNCATED = "...truncated" ;
	
	

	/**
	 * Borrows a pooled connection, runs the full add on it and hands it back with true only when
	 * the add returned normally. A SQLException from the work or from returning the connection is
	 * logged and rethrown as a SpecSysException carrying only its message. A SpecSysException from
	 * the work leaves err true and passes through once the connection is returned.
	 */
	public SpecApprovalHistory addSpecApprovalHistEntry(SpecApprovalHistory sah) throws SpecSysException
	{
		Connection con=null ;
		boolean err=true;
		
		try {
			try {
				con = m_conPool.dequeueConnection();
				sah = addSpecApprovalHistEntry(con, sah) ;
				err=false;
			} 
			catch (SQLException e) {
				logger.error("addSpecApprovalHistEntry" , e) ;
				throw new SpecSysException(e.getMessage()) ;
			}
		}
		finally {
			try {
				if (con != null)m_conPool.queueConnection(con,(!err)) ;
			} catch (SQLException e) {
				logger.error("addSpecApprovalHistEntry" , e) ;
				throw new SpecSysException(e.getMessage()) ;
			}
		}
		return sah ;
	} 

	
	/**
	 * Order matters: referenced rows are resolved or created first so their ids exist for the
	 * insert. Role entries come last because addApprovalhistryRoleEntry receives sah after the
	 * insert has set its history index. Every step runs on the caller's connection.
	 */
	protected SpecApprovalHistory addSpecApprovalHistEntry(Connection con, SpecApprovalHistory sah) 
	throws SpecSysException, SQLException
	{
		logger.info("addSpecApprovalHistEntry sah = " + sah) ;
		SpecApprovalstate sa = null ;
		// A named approval state is looked up and created when missing; without one, column 6 is
		// written as NULL and the revision approval update is skipped.
		if (sah.getApprovalstate() != null) {
			sa = (new SqlSpecApprovalstate(m_conPool,m_SqlDataMgr)).addOrGetApprovalState(con, sah.getApprovalstate()) ;
		}
		SpecRevState srs = null ;
		// A revision state id takes priority over a name; the name path runs only when no id is
		// set and the name is non-empty, and it may create the state.
		if (sah.getSpecrevstateId() != null ) {
			srs = (new SqlSpecRevStates(m_conPool,m_SqlDataMgr)).getSpecRevStateByID(con, sah.getSpecrevstateId()) ;
		}
		else
		if (sah.getSpecrevstate() != null && sah.getSpecrevstate().length() > 0){
			srs = (new SqlSpecRevStates(m_conPool,m_SqlDataMgr)).addOrGetSpecrevState(con, sah.getSpecrevstate()) ;
		}
		
		SqlSpecRole sqlsr = new SqlSpecRole(m_conPool, m_SqlDataMgr) ;
		// This loop only makes sure each role name exists; linking the roles to this entry happens
		// in addApprovalhistryRoleEntry.
		for (String rolename : sah.getRolenames()) 
			sqlsr.addOrGetSpecRole(con, rolename);
		
		SpecUser su = (new SqlSpecUser(m_conPool,m_SqlDataMgr)).addOrGetSpecUser(con, sah.getUserId()) ;
		// Replaces the caller's user id with the one held by the stored user, so the inserted row
		// uses that value.
		sah.setUserId(su.getUserid()) ;
		sah = addApprovalhistryEntry(con, sah, sa, srs) ;
		// Copies the new approval state onto the revision's approval row only for a positive id.
		if (sah != null && sa!=null && sa.getApprovalstate_id() > 0)
			updSpecRevApprovalstate(con,sah.getSpecId(),sah.getSpecRev(),sa.getApprovalstate_id()) ;
		
		SqlSpecApprovalstateRole sql_sar = new SqlSpecApprovalstateRole(m_conPool,m_SqlDataMgr) ;
		sql_sar.addApprovalhistryRoleEntry(con, sah) ;
		return sah ;
	}
	
	

	/**
	 * Returns -1 only if the sequence query yields no row; otherwise it returns the fetched
	 * nextval.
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
				id = rs.getLong(1) ;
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
	 * Fills sah in place: its history index comes from the sequence and a null timestamp becomes
	 * the current time, so the caller sees both after return.
	 */
	protected SpecApprovalHistory addApprovalhistryEntry(Connection con, SpecApprovalHistory sah, 
			SpecApprovalstate sa, SpecRevState srs ) throws SQLException
	{
		logger.info("addApprovalhistryEntry sah=" + sah + ", sa=" + sa ) ;
		sah.setHistIdx(getMaxId(con)) ;
		ResultSet rs = null	;
		PreparedStatement pstmt = con.prepareStatement(INS_APPRHIST);
		pstmt.setLong(1, sah.getHistIdx());
		pstmt.setString(2, sah.getSpecId());
		pstmt.setString(3, sah.getSpecRev());
		if (sah.getTimestamp() == null ) sah.setTimestamp(new Date());
		pstmt.setTimestamp(4,new Timestamp(sah.getTimestamp().getTime()));
		pstmt.setString(5, sah.getUserId());
		
		if (sa != null ) pstmt.setLong(6, sa.getApprovalstate_id() );
		else pstmt.setNull(6, java.sql.Types.NUMERIC) ;
		
		// Comments longer than COMMENTMAXLEN characters are shortened by Helper.trunc using the
		// two marker strings; the debug log below still prints the untruncated comment.
		String comment_trunc = Helper.trunc( sah.getComment(),  COMMENTMAXLEN, TRUNCATED, COMMENT_TRUNCATED_TO) ;
		pstmt.setString(7, comment_trunc );
		
		if (srs != null)  
			 pstmt.setLong(8, srs.getSpecRevStateId()) ;
		else pstmt.setNull(8, java.sql.Types.NUMERIC) ;
		
		pstmt.setLong(9, sah.getBrms_pi_id()) ;
		
		// A null original index is stored as NULL; when read back, ResultSet.getLong turns it into
		// 0, which is why the copy logic tests for both.
		if (sah.getOrigApprovalIdx() != null)  
			 pstmt.setLong(10, sah.getOrigApprovalIdx()) ;
		else pstmt.setNull(10, java.sql.Types.NUMERIC);
	
		logger.debug("stmt = " + INS_APPRHIST ) ;
		logger.debug("1 = " + sah.getHistIdx()) ;
		logger.debug("2 = " + sah.getSpecId()) ;
		logger.debug("3 = " + sah.getSpecRev()) ;
		logger.debug("4 = " + sah.getTimestamp().getTime()) ;
		logger.debug("5 = " + sah.getUserId()) ;
		logger.debug("6 = " + (sa!=null?sa.getApprovalstate_id():null)) ;
		logger.debug("7 = " + sah.getComment()) ;
		logger.debug("8 = " + (srs!=null && srs.getSpecRevStateId() > 0 ?srs.getSpecRevStateId():null)) ;
		logger.debug("9 = " + sah.getBrms_pi_id()) ;
		logger.debug("10= " + sah.getOrigApprovalIdx()) ;

		int nbRecs=0 ;
		try {
			nbRecs = pstmt.executeUpdate() ;
		} catch (SQLException e) {
			logger.error("addApprovalhistryEntry" , e) ;  
			throw e ;
		} 
		finally {
			if (rs != null) rs.close();
			pstmt.close() ;
		}
		logger.debug("addApprovalhistryEntry nbRecs:" + nbRecs) ;
		return sah ;
	}



	/**
	 * Returns the entries of the spec revision that are newer than the latest one whose approval
	 * state is astate_id1 or astate_id2, newest first, each with its role names filled in. For
	 * example, with indexes 10 to 13 where 11 is the last match, it returns 13 then 12. If nothing
	 * matches, the max reads as 0 and an empty Vector is returned.
	 */
	public Vector <SpecApprovalHistory> getSpecApprovalHistorySinceLastApprovalState(String specid, String specrev,
			long astate_id1, long astate_id2) 
	throws SpecSysException
    {
		logger.info("getSpecApprovalHistorySinceLastApprovalState") ;
		logger.info("specid = " + specid + ", specrev = " + specrev+ ", astate_id1=" + astate_id1+ ", astate_id2=" + astate_id2 ) ;
		Connection con=null ;
		boolean err=true;
		Vector <SpecApprovalHistory> result = new Vector <SpecApprovalHistory> () ;

		try {
			
			try {
				con = m_conPool.dequeueConnection();
				long latestmaxidx = getMaxIdforLatestApprovalState(con, specid, specrev, astate_id1, astate_id2) ;
				if (latestmaxidx > 0) {
					result = getSpecApprovalHistorySinceMaxIdx(con, specid, specrev, latestmaxidx) ; 
					SqlSpecApprovalstateRole sqlsar = new SqlSpecApprovalstateRole(m_conPool,m_SqlDataMgr) ;
					// Role names are loaded with one query per entry, all on the same connection.
					for (SpecApprovalHistory sah: result) 
						sah.setRolenames(sqlsar.getApprovalhistryRoleEntries(con,sah.getHistIdx())) ;
				}
				err=false;
			} 
			catch (SQLException e) {
				logger.error("getSpecApprovalHistorySinceLastApprovalState" , e) ;
				throw new SpecSysException(e.getMessage()) ;
			}
		}
		finally {
			try {
				if (con != null)m_conPool.queueConnection(con,(!err)) ;
			} catch (SQLException e) {
				logger.error("getSpecApprovalHistorySinceLastApprovalState" , e) ;
				throw new SpecSysException(e.getMessage()) ;
			}
		}
		return result ;
    }

	
	/**
	 * Same connection handling as addSpecApprovalHistEntry; result.size() is reached only on
	 * success, because any failure has already thrown.
	 */
	public Vector <SpecApprovalHistory> getSpecApprovalRevstateChanges(String specid, String specrev, Long specrevstate_id) 
	throws SpecSysException
	{

		logger.info("getSpecApprovalRevstateChanges") ;
		logger.info("specid = " + specid + ", specrev = " + specrev+ ", specrevstate_id=" + specrevstate_id ) ;
		Connection con=null ;
		boolean err=true;
		Vector <SpecApprovalHistory> result = null;

		try {
			try {
				con = m_conPool.dequeueConnection();
				result = getSpecApprovalRevstateChanges(con, specid, specrev, specrevstate_id) ;
				err=false;
			} 
			catch (SQLException e) {
				logger.error("getSpecApprovalRevstateChanges" , e) ;
				throw new SpecSysException(e.getMessage()) ;
			}
		}
		finally {
			try {
				if (con != null)m_conPool.queueConnection(con,(!err)) ;
			} catch (SQLException e) {
				logger.error("getSpecApprovalRevstateChanges" , e) ;
				throw new SpecSysException(e.getMessage()) ;
			}
		}
		logger.debug("getSpecApprovalRevstateChanges nmbrec=" + result.size()) ;
		return result ;
	}
	
	
	/**
	 * Returns 0 when nothing matches, because the max query always returns one row and a NULL
	 * reads as 0; -1 remains only if no row comes back at all.
	 */
	protected long getMaxIdforLatestApprovalState(Connection con, String specid, String specrev, 
			long astate_id1, long astate_id2) 
	throws SQLException
	{
		logger.info("getMaxIdforLatestApprovalState") ;
		ResultSet rs = null	;
		PreparedStatement pstmt = con.prepareStatement(SEL_LATESTMAXID);
		logger.debug("stmt = " + SEL_LATESTMAXID , pstmt);
		logger.debug("1 = " + specid);
		logger.debug("2 = " + specrev);
		logger.debug("3 = " + astate_id1);
		logger.debug("4 = " + astate_id2);
		pstmt.setString(1, specid);
		pstmt.setString(2, specrev);
		pstmt.setLong(3, astate_id1);
		pstmt.setLong(4, astate_id2);
		long id = -1 ;
		try {
			rs = pstmt.executeQuery() ;
			logger.debug("executed", pstmt);
			while (rs.next()) 
				id = rs.getLong(1) ;
		} catch (SQLException e) {
			logger.error("getMaxIdforLatestApprovalState" , e) ;  
			throw e ;
		} 
		finally {
			if (rs != null)rs.close();
			pstmt.close() ;
		}
		logger.debug("getMaxIdforLatestApprovalState result=" + id) ;
		return id ;
	}



	protected Vector <SpecApprovalHistory> getSpecApprovalHistorySinceMaxIdx(Connection con,String specid, String specrev, long since_ahistidx) 
	throws SQLException
	{
		logger.info("getSpecApprovalHistorySinceMaxIdx") ;
		ResultSet rs = null	;
		PreparedStatement pstmt = con.prepareStatement(SEL_LATESTSINCE);
		logger.debug("stmt = " + SEL_LATESTSINCE , pstmt);
		logger.debug("1 = " + specid , pstmt);
		logger.debug("2 = " + specrev, pstmt);
		logger.debug("3 = " + since_ahistidx, pstmt);
		pstmt.setString(1, specid);
		pstmt.setString(2, specrev);
		pstmt.setLong(3, since_ahistidx);
		Vector <SpecApprovalHistory> result = new Vector <SpecApprovalHistory> () ;
		try {
			rs = pstmt.executeQuery() ;
			logger.debug("executed", pstmt);
			// Approval and revision states are set as names, not ids; a NULL BRMS_PI_ID or
			// ORIGAPPROVALIDX is read as 0.
			while (rs.next()) {
				SpecApprovalHistory sah = new SpecApprovalHistory() ;
				sah.setHistIdx(rs.getLong(1)) ;
				sah.setSpecId(rs.getString(2)) ;
				sah.setSpecRev(rs.getString(3)) ;
				sah.setTimestamp(rs.getTimestamp(4)) ;
				sah.setUserId(rs.getString(5)) ;
				sah.setApprovalstate(rs.getString(6)) ;
				sah.setComment(rs.getString(7)) ;
				sah.setSpecrevstate(rs.getString(8)) ;
				sah.setBrms_pi_id(rs.getLong(9)) ;
				sah.setOrigApprovalIdx(rs.getLong(10)) ;
				result.add(sah) ;
			}
		} catch (SQLException e) {
			logger.error("getSpecApprovalHistorySinceMaxIdx" , e) ;  
			throw e ;
		} 
		finally {
			if (rs != null)rs.close();
			pstmt.close() ;
		}
		logger.debug("getMaxIdforLatestSSRSTate nmbrec=" + result.size()) ;
		return result ;
	}


    /**
     * Copies each history entry that has an approval state onto specid and specrev through the
     * full add path. Each copy therefore also updates that revision's approval row, and the last
     * copied state is the one left there. A null list adds nothing, and entries without an
     * approval state are skipped.
     */
    protected void addHistoryNoReapprovalsNeeded(Connection con, String specid, String specrev, Vector<SpecApprovalHistory> historyNoReapprovalNeeded) 
	throws SQLException, SpecSysException
    {
		if (historyNoReapprovalNeeded == null) {
			logger.info("addHistoryNoReapprovalsNeeded specid = " + specid + ", specrev = " + specrev+ 
					", historyNoReapprovalNeeded = null, do not add something" ) ;
			return ;
		}
		logger.info("addHistoryNoReapprovalsNeeded specid = " + specid + ", specrev = " + specrev+ 
				", historyNoReapprovalNeeded.size = " + historyNoReapprovalNeeded.size() ) ;
	
    	for (SpecApprovalHistory sah : historyNoReapprovalNeeded) {
    		if (sah.getApprovalstate() != null) {
    			// Setters below act on a new object, so the source entries in the caller's list
    			// keep their own index, spec and revision.
    			SpecApprovalHistory s = new SpecApprovalHistory(sah) ;
    			// Cleared so the copy does not keep the source index; addApprovalhistryEntry
    			// assigns a new one from the sequence.
    			s.setHistIdx(0);
    			s.setSpecId(specid) ;
    			s.setSpecRev(specrev) ;
    			// Points the copy at the first original, and an entry that is itself a copy keeps
    			// its origin. For example, copying entry 40 whose origin is 25 stores 25; copying
    			// entry 25 with origin 0 or null also stores 25.
    			if (s.getOrigApprovalIdx() == null || s.getOrigApprovalIdx() == 0) 
    				s.setOrigApprovalIdx(sah.getHistIdx());
    			 
    			addSpecApprovalHistEntry(con,s) ;
    			
    		}
    	}
    }

	
	/**
	 * The updated row count is only logged, so an update that matches no row is not reported to
	 * the caller.
	 */
	protected void updSpecRevApprovalstate(Connection con, String specid, String specrev, long astate_id) 
	throws SQLException
    { 
		logger.info("updSpecRevApprovalstate specid=" + specid + ", specrev=" + specrev + ", astate_id="+astate_id);
		ResultSet rs = null	;
		PreparedStatement pstmt = con.prepareStatement(UPD_SR_APPR);
		pstmt.setLong(1, astate_id);
		pstmt.setString(2, specid);
		pstmt.setString(3, specrev);
		logger.debug("stmt = " + UPD_SR_APPR  + ", 1 = " + astate_id + 
				", 2 = " + specid + ", 3 = " + specrev );
		int nbRecs=0 ;
		try {
			nbRecs = pstmt.executeUpdate() ;
		} catch (SQLException e) {
			logger.error("updSpecRevApprovalstate" , e) ;  
			throw e ;
		} 
		finally {
			if (rs != null) rs.close();
			pstmt.close() ;
		}
		logger.debug("updSpecRevApprovalstate nbRecs:" + nbRecs) ;
    }	

	/**
	 * specrev is accepted but not used in the query, only noted in a debug message.
	 * specrevstate_id must be non-null because it is unboxed for setLong. Rows come back newest
	 * first, mapped the same way as in getSpecApprovalHistorySinceMaxIdx.
	 */
	protected Vector <SpecApprovalHistory> getSpecApprovalRevstateChanges(Connection con, String specid, String specrev, Long specrevstate_id) 
	throws SQLException
	{
		ResultSet rs = null ;
		PreparedStatement pstmt = null ;
		Vector <SpecApprovalHistory> result = new Vector <SpecApprovalHistory> () ;
		
		logger.debug("stmt = " + SEL_ALLWITH_SRSTATE  + 
				     ", 1 = " + specid  +
				     ", 2 = " + specrev + 
				     ", 3 = " + specrevstate_id );
		if (specrev != null) logger.debug("getSpecApprovalRevstateChanges, select with specrev  not yet supported") ;
		
		try {
				pstmt = con.prepareStatement(SEL_ALLWITH_SRSTATE) ;
				pstmt.setString(1,specid) ;
				pstmt.setLong(2,specrevstate_id);
				rs = pstmt.executeQuery() ;
				logger.debug("executed", pstmt);
				while (rs.next()) {
					SpecApprovalHistory sah = new SpecApprovalHistory() ;
					sah.setHistIdx(rs.getLong(1)) ;
					sah.setSpecId(rs.getString(2)) ;
					sah.setSpecRev(rs.getString(3)) ;
					sah.setTimestamp(rs.getTimestamp(4)) ;
					sah.setUserId(rs.getString(5)) ;
					sah.setApprovalstate(rs.getString(6)) ;
					sah.setComment(rs.getString(7)) ;
					sah.setSpecrevstate(rs.getString(8)) ;
					sah.setBrms_pi_id(rs.getLong(9)) ;
					sah.setOrigApprovalIdx(rs.getLong(10)) ;
					result.add(sah) ;
				}
		} catch (SQLException e) {
			logger.error("getSpecApprovalRevstateChanges" , e) ;  
			throw e ;
		} 
		finally {
			if (rs != null)rs.close();
			if (pstmt != null)pstmt.close() ;
		}
		return result ;
	}

}
