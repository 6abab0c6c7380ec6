/*
 * Reads and changes the state of one specification revision in T_SPEC_REV, where a spec id and a
 * revision string identify the revision. updateSpecRevState takes one pooled connection and runs
 * each step on it in order. It loads the row, writes the new state, clears and rebuilds the
 * revision's frozen marker, calls the stored procedure that checks the effective state, and may
 * add an approval history entry. The connection goes back to the pool in a finally block with a
 * flag that is true only when every step finished. getSpecRev is the read-only path through the
 * same lookup.
 */
package com.jalderia.specsys.database;

import com.jalderia.specsys.bl.SpecSysException;
import com.jalderia.specsys.entities.SpecApprovalHistory;
import com.jalderia.specsys.entities.SpecRev;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class SqlSpecRev extends SqlData
{
	private static final long serialVersionUID = 4031583263197866922L;

	public SqlSpecRev(ISpecSystemConnectionPool conPool, SqlDataMgr sqldatamgr)
	{
		super(conPool, sqldatamgr);
	}
	
	/**
	 * The key pair SPECID and SPECREV selects the row. getSpecRevByIDRev reads the columns by
	 * position 1 to 5, so their order here must match.
	 */
	private static String SEL_SPECREV = "SELECT SPECID,SPECREV,SPECREVSTATE_ID,SUBMIT_TS,EFFECTIVE FROM T_SPEC_REV where SPECID=? and SPECREV=?";
	private static String UPD_SPECREV = "UPDATE T_SPEC_REV SET SPECREVSTATE_ID=?, EFFECTIVE=? WHERE SPECID=? AND SPECREV=?";
	private static String DEL_SPECREV_FROZEN = "DELETE FROM T_SPEC_REV_FROZEN WHERE SPECID=? AND SPECREV=?";
	/**
	 * Copies the revision into T_SPEC_REV_FROZEN only when its current state equals a state listed
	 * for its spec type in T_SPEC_TYPE_FROZEN. Otherwise the select yields nothing and no row is
	 * inserted.
	 */
	private static String INS_SPECREV_FROZEN = "INSERT INTO T_SPEC_REV_FROZEN (SPECID,SPECREV) " +
			"SELECT SR.SPECID, SR.SPECREV FROM T_SPEC_REV SR, T_SPEC S, T_SPEC_TYPE_FROZEN stf " + 
			"WHERE SR.SPECID=? AND SR.SPECREV=? AND SR.SPECID=S.SPECID AND S.SPECTYPE=stf.SPECTYPE " + 
			"AND stf.SPECREVSTATE_ID=SR.SPECREVSTATE_ID";
	private static String STMT_CHECKEFFFLAG = "{call PG_SPECSTATE.checkSetEffectiveState(?,?,?) }";
	
	/**
	 * Runs on the caller's connection and neither commits nor returns it. If several rows match,
	 * each overwrites the one before, so the last row wins. With no row the result is null. The
	 * statement and result set are closed in finally even when the query fails.
	 */
	protected SpecRev getSpecRevByIDRev(Connection con, String id, String rev) throws SQLException
	{
		logger.info("getSpecRevByIDRev id=" + id + ", rev=" + rev);
		ResultSet rs = null;
		PreparedStatement pstmt = con.prepareStatement(SEL_SPECREV);		
		pstmt.setString(1, id); 
		pstmt.setString(2, rev);
		logger.debug("stmt = " + SEL_SPECREV, pstmt);
		logger.debug("1 = " + id);
		logger.debug("2 = " + rev);
			
		SpecRev result = null;
		try
		{
			rs = pstmt.executeQuery();
			logger.debug("executed", pstmt);
			
			while(rs.next()) 
			{
				result = new SpecRev();
				result.setSpecId(rs.getString(1));
				result.setSpecRev(rs.getString(2));
				result.setSpecRevstateId(rs.getInt(3));
				result.setSubmitTs(rs.getDate(4));
				result.setEffective(rs.getInt(5));
			}
		} 
		catch (SQLException e)
		{
			logger.error("getSpecRevByIDRev", e);
			throw e;
		} 
		finally 
		{
			if (rs != null)
				rs.close();
			pstmt.close();
		}
		
		return result;
	}
	
	/**
	 * Writes back only the state id and the effective value, and the key fields pick the row. A
	 * key with no row updates zero records without error, and the count is only logged.
	 */
	private void updateSpecRev(Connection con, SpecRev sr) throws SQLException
	{
		logger.info("updateSpecRev sr=" + sr); 
		ResultSet rs = null;
		PreparedStatement pstmt = con.prepareStatement(UPD_SPECREV);		
		pstmt.setInt(1, sr.getSpecRevstateId());
		pstmt.setInt(2, sr.getEffective());
		pstmt.setString(3, sr.getSpecId()); 
		pstmt.setString(4, sr.getSpecRev());
		logger.debug("stmt = " + UPD_SPECREV);
		logger.debug("1 = " + sr.getSpecRevstateId());
		logger.debug("2 = " + sr.getEffective());
		logger.debug("3 = " + sr.getSpecId());
		logger.debug("4 = " + sr.getSpecRev());
		
		int nbRecs = 0;
		try
		{
			nbRecs = pstmt.executeUpdate();
		} 
		catch (SQLException e)
		{
			logger.error("updateSpecRev", e);
			throw e;
		} 
		finally 
		{
			if (rs != null)
				rs.close();
			pstmt.close();
		}

		logger.debug("updateSpecRev nbRecs:" + nbRecs);
	}

	/**
	 * Removes any frozen marker for the revision so that checkSpecRevFrozen can rebuild it from
	 * the new state. Without this step, a revision moved out of a frozen state would keep its old
	 * marker.
	 */
	private void delSpecRevFrozen(Connection con, SpecRev sr) throws SQLException
	{
		logger.info("delSpecRevFrozen sr=" + sr); 
		ResultSet rs = null;
		PreparedStatement pstmt = con.prepareStatement(DEL_SPECREV_FROZEN);			
		pstmt.setString(1, sr.getSpecId()); 
		pstmt.setString(2, sr.getSpecRev());
		logger.debug("stmt = " + DEL_SPECREV_FROZEN);
		logger.debug("1 = " + sr.getSpecId());
		logger.debug("2 = " + sr.getSpecRev());
		
		int nbRecs = 0;
		try
		{
			nbRecs = pstmt.executeUpdate();
		} 
		catch (SQLException e)
		{
			logger.error("delSpecRevFrozen", e);
			throw e;
		} 
		finally 
		{
			if (rs != null)
				rs.close();
			pstmt.close();
		}

		logger.debug("delSpecRevFrozen nbRecs:" + nbRecs);
	}
	
	private void checkSpecRevFrozen(Connection con, SpecRev sr) throws SQLException
	{
		logger.info("checkSpecRevFrozen sr=" + sr); 
		ResultSet rs = null;
		PreparedStatement pstmt = con.prepareStatement(INS_SPECREV_FROZEN);	
		pstmt.setString(1, sr.getSpecId()); 
		pstmt.setString(2, sr.getSpecRev());
		logger.debug("stmt = " + INS_SPECREV_FROZEN);
		logger.debug("1= " + sr.getSpecId());
		logger.debug("2= " + sr.getSpecRev());
		
		int nbRecs = 0;
		try
		{
			nbRecs = pstmt.executeUpdate();
		} 
		catch (SQLException e)
		{
			logger.error("checkSpecRevFrozen", e);
			throw e;
		} 
		finally 
		{
			if (rs != null)
				rs.close();
			pstmt.close();
		}

		logger.debug("checkSpecRevFrozen nbRecs:" + nbRecs);
	}
	
	/**
	 * Passes the new state id to the stored procedure as a long, widened from the int. What the
	 * procedure then does to the revision is decided in the database.
	 */
	private void checkSpecRevEffectiveFlag(Connection con, SpecRev sr, int srstate_id) throws SQLException
	{
		logger.info("checkSpecRevEffectiveFlag sr=" + sr); 
		ResultSet rs = null;
		CallableStatement cstmt = con.prepareCall(STMT_CHECKEFFFLAG);
		cstmt.setString(1, sr.getSpecId());
		cstmt.setString(2, sr.getSpecRev());
		cstmt.setLong(3, srstate_id);
		logger.debug("stmt = " + STMT_CHECKEFFFLAG);
		logger.debug("1= " + sr.getSpecId());
		logger.debug("2= " + sr.getSpecRev());
		logger.debug("3= " + srstate_id);
		
		try
		{
			execStoredProc(cstmt);
		} 
		catch (SQLException e)
		{
			logger.error("checkSpecRevEffectiveFlag", e);
			throw e;
		} 
		finally 
		{
			if (rs != null)
				rs.close();
			cstmt.close();
		}

		logger.debug("checkSpecRevEffectiveFlag finished");
	}
	
	/**
	 * Returns the stored history entry, or null when sah is null. A missing id/rev throws
	 * SpecSysException before any write. The SQLException handler does not catch it, so it reaches
	 * the caller unchanged, and the finally block still returns the connection with err true.
	 */
	public SpecApprovalHistory updateSpecRevState(String id, String rev, int srstateid, SpecApprovalHistory sah) throws SpecSysException
	{
		logger.info("updateSpecRevState id:" + id + ", rev:" + rev + ", srstateid:" + srstateid);
			
		Connection con = null;
		boolean err = true;
		SpecRev sr = null;
		SpecApprovalHistory result = null;
		
		try
		{
			try 
			{
				con = m_conPool.dequeueConnection();
		
				sr = getSpecRevByIDRev(con, id, rev);
				
				if (sr == null)
				{
					logger.warn("updateSpecRevState not possible id/rev not found, id:" + id + ", rev:" + rev + ", srstateid:" + srstateid);
					throw new SpecSysException("Id and Rev wasnt found, specstate cannot be updated: id:" + id + ", rev:" + rev + ", srstateid:" + srstateid);
				}
				
				// The state is set on the loaded object so that updateSpecRev writes it together
				// with the unchanged effective value read from the row.
				sr.setSpecRevstateId(srstateid);
				
				updateSpecRev(con, sr);
				
				// Order matters here. The row must hold the new state before the frozen insert
				// reads it, and the old marker must be gone before the insert adds a new one.
				delSpecRevFrozen(con, sr);
				
				checkSpecRevFrozen(con, sr);
				
				checkSpecRevEffectiveFlag(con, sr, srstateid);
				
				if (sah != null)
				{
					logger.debug("Add approval history entry with spec rev state id: " + srstateid);
					sah.setSpecrevstateId((long) srstateid);
					// Uses the same connection, so the history entry is part of the same unit of
					// work as the state change and is covered by the same success flag.
					result = new SqlSpecApprovalhistory(m_conPool, m_SqlDataMgr).addSpecApprovalHistEntry(con, sah);
				}
				
				err = false;
			}
			catch (SQLException e)
			{
				logger.error("updateSpecRevState", e);
				// The SQLException is only logged. Callers get a SpecSysException with a fixed
				// message and no cause attached.
				throw new SpecSysException("An error occured during update of a spec-state.");
			}
		}
		finally
		{
			try
			{
				// err is still true here if any step threw, so the pool receives false. The error
				// text below calls this hand-back the commit.
				if (con != null)
					m_conPool.queueConnection(con, !err);
			}
			catch (SQLException e)
			{
				logger.error("updateSpecRevState", e);
				throw new SpecSysException("Commit wasnt successful.");
			}
		}
		
		return result;
	}
	
	/**
	 * Unlike updateSpecRevState, SQL errors reach the caller as SQLException. Returns null when no
	 * row matches.
	 */
	public SpecRev getSpecRev(String id, String rev) throws SQLException, SpecSysException
	{
		logger.info("getSpecRev id:" + id + ", rev:" + rev);
			
		Connection con = null;
		boolean err = true;
		SpecRev sr = null;
		
		try
		{
			try 
			{
				con = m_conPool.dequeueConnection();
		
				sr = getSpecRevByIDRev(con, id, rev);
				
				err = false;
			}
			catch (SQLException e)
			{
				logger.error("getSpecRev", e);
				throw e;
			}
		}
		finally
		{
			try
			{
				if (con != null)
					m_conPool.queueConnection(con, !err);
			}
			catch (SQLException e)
			{
				logger.error("getSpecRev", e);
				throw e;
			}
		}
		
		return sr;
	}	
}
