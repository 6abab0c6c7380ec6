/*
 * Sets, clears and reads single-character flags on a specification revision. Writes go through two
 * stored procedures: one adds a flag with a slot number and one deletes it. Reads select the FLAG1
 * to FLAG3 columns of T_SPEC_REV directly. Each method takes its own connection from the pool and
 * returns it in finally with a success flag. Any SQLException becomes a plain Exception with a
 * fixed message.
 */
package com.jalderia.specsys.database;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SqlSpecRevFlag extends SqlData
{
	private Logger logger = LoggerFactory.getLogger(SqlSpecRevFlag.class);	

	/**
	 * Both procedure calls take id, rev and the flag as a one-character string, and only the add
	 * call also takes the flag number.
	 */
	private static String	STMT_INSERT = "{call PG_SPECREVFLAGS.add(?,?,?,?) }";
	private static String	STMT_DELETE = "{call PG_SPECREVFLAGS.del(?,?,?) }";
	
	private static String	STMT_GET = "SELECT FLAG1, FLAG2, FLAG3 FROM T_SPEC_REV WHERE SPECID= ? AND SPECREV= ?";	

	public SqlSpecRevFlag(ISpecSystemConnectionPool conPool, SqlDataMgr sqldatamgr)
	{
		super(conPool, sqldatamgr);
	}
	
	/**
	 * success turns true only after the procedure has run, so the pool receives false when
	 * preparing or executing the call fails.
	 */
	public void add(String id, String rev, char flag, int flagnumber) throws Exception
	{
		logger.info("add id=" + id + ", rev = " + rev + ", flag=" + flag + ", flagnumber=" + flagnumber);
		CallableStatement cstmt = null;
		Connection con = null;
		boolean success = false;

		try
		{
			// set flag
			con = m_conPool.dequeueConnection();	
			cstmt = con.prepareCall(STMT_INSERT);
			cstmt.setString(1, id);			
			cstmt.setString(2, rev);
			// The char is passed as a one-character string, so 'A' becomes "A".
			cstmt.setString(3, new String(new char[] {flag}));	
			cstmt.setInt(4, flagnumber);
			logger.debug("stmt = " + STMT_INSERT + ", 1 = " + id + ", 2 = " + rev + ", 3 = " + flag + ", 4 = " + flagnumber);
			execStoredProc(cstmt);
			success = true;
		}
		catch(SQLException e)
		{
			logger.error("add", e);
			throw new Exception("Error occured during set flag.");			
		}
		finally
		{
			try
			{			
				if (cstmt != null)
					cstmt.close();
				if (con != null)
					m_conPool.queueConnection(con, success);				
			}
			catch (SQLException e)
			{
				logger.error("add", e);
				throw new Exception("Error occured during set flag.");
			}
		}
	}
	
	/**
	 * The delete call gets no flag number, only id, rev and the flag character.
	 */
	public void del(String id, String rev, char flag) throws Exception
	{
		logger.info("add id=" + id + ", rev = " + rev + ", flag=" + flag);
		CallableStatement cstmt = null;
		Connection con = null;
		boolean success = false;

		try
		{
			// delete flag
			con = m_conPool.dequeueConnection();	
			cstmt = con.prepareCall(STMT_DELETE);
			cstmt.setString(1, id);				
			cstmt.setString(2, rev);
			cstmt.setString(3, new String(new char[] {flag}));	
			logger.debug("stmt = " + STMT_DELETE + ", 1 = " + id + ", 2 = " + rev + ", 3 = " + flag);
			execStoredProc(cstmt);
			success = true;
		}
		catch(SQLException e)
		{
			logger.error("del", e);
			throw new Exception("Error occured during delete flag.");			
		}
		finally
		{
			try
			{			
				if (cstmt != null)
					cstmt.close();
				if (con != null)
					m_conPool.queueConnection(con, success);				
			}
			catch (SQLException e)
			{
				logger.error("del", e);
				throw new Exception("Error occured during delete flag.");
			}
		}		
	}
	
	/**
	 * Returns the text of the chosen FLAG column and reads only the first row of the query.
	 */
	public String get(String id, String rev, int flagnumber) throws Exception
	{
		logger.info("get id=" + id + ", rev = " + rev + ", flagnumber=" + flagnumber);
		ResultSet rs = null;
		PreparedStatement pstmt = null;
		Connection con = null;
		boolean success = false;
		String value;

		try
		{
			con = m_conPool.dequeueConnection();	
			pstmt = con.prepareStatement(STMT_GET);
			pstmt.setString(1, id);			
			pstmt.setString(2, rev);				
			logger.debug("stmt = " + STMT_GET + ", 1 = " + id + ", 2 = " + rev);
			rs = pstmt.executeQuery();
			// flagnumber is a result-set column index: 1 reads FLAG1 and 3 reads FLAG3. Any other
			// value raises SQLException, which becomes the generic Exception below. A revision
			// without a row gives null, as an unset flag does.
			value = rs.next() ? rs.getString(flagnumber) : null;
		}
		catch(SQLException e)
		{
			logger.error("get", e);
			throw new Exception("Error occured during get flag.");	
		}
		finally
		{
			// Closes in the reverse order of opening. Because Java lets an exception thrown in
			// finally replace the pending one, a close failure becomes the generic Exception and
			// replaces any exception already thrown from the try block.
			try
			{			
				if (rs != null)
					rs.close();
				if (pstmt != null)
					pstmt.close();					
				if (con != null)
					m_conPool.queueConnection(con, success);						
			}
			catch (SQLException e)
			{				
				logger.error("get", e);
				throw new Exception("Error occured during get flag.");
			}
		}
		return value;		
	}
}
