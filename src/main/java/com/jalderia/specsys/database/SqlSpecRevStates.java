package com.jalderia.specsys.database;

import com.jalderia.specsys.bl.SpecSysException;
import com.jalderia.specsys.entities.SpecRevState;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
* Functions for data exchange between SpecServer and oracle data base.<br>
* Connection management is done here. Each function gets an connection from a pool
* and release it if its finished the work. Ensures that all used objects will be released even in case of errors.<BR>
*/
public class SqlSpecRevStates extends SqlData {
	private static final long serialVersionUID = -2593992368516850454L;
	
	/**
	 * instantiates a SqlSpecRevStates Object. Create and pass a ConnectionManager for oracle accesss to this method.
	 * @param conPool a ConnectionManager Object which provides connections to an oracle db.
	 * @param sqldatamgr 
	 */
	public SqlSpecRevStates(ISpecSystemConnectionPool conPool, SqlDataMgr sqldatamgr) {
		super(conPool, sqldatamgr);
	}

	private static String INS_SPECREVSTATES = "INSERT INTO T_SPEC_REVSTATES(SPECREVSTATE_ID,NAME,SORTNR,SPECSTATE_ID) VALUES(?,?,?,?)";
	/**
	 * Because of rownum=1 at most one row comes back, so a name stored more than once still yields
	 * a single SpecRevState.
	 */
	private static String SEL_SPECREVSTATES = "SELECT SPECREVSTATE_ID,NAME,SORTNR,SPECSTATE_ID FROM T_SPEC_REVSTATES where NAME=? and rownum=1 ORDER BY SPECREVSTATE_ID";
	private static String SEL_SPECREVSTATESBYID = "SELECT SPECREVSTATE_ID,NAME,SORTNR,SPECSTATE_ID FROM T_SPEC_REVSTATES where SPECREVSTATE_ID=?";
	/**
	 * Only this query reads OWNING_APP, and the list it fills follows SORTNR order.
	 */
	private static String SEL_SPECREVSTATESALL = "SELECT SPECREVSTATE_ID,NAME,SORTNR,SPECSTATE_ID,OWNING_APP FROM T_SPEC_REVSTATES ORDER BY SORTNR";
	private static String DEL_SPECREVSTATES = "DELETE FROM T_SPEC_REVSTATES where NAME=?";
	/**
	 * An aggregate without GROUP BY always returns exactly one row, which holds NULL when the
	 * table is empty.
	 */
	private static String SEL_MAXID ="SELECT max(SPECREVSTATE_ID) FROM T_SPEC_REVSTATES"; 
	private static String ERR_INSSPECREVSTATE = "Problem in inserting a new specrevstate.";
	private static String ERR_DELSPECREVSTATE = "Problem in deleting a specrevstate.";
	
	/**
	 * @param con	a connection to a oracle db<br>
	 * @return  the maximum SpecRevStateId as an int.<br>
	 * @throws SQLException 
	 */
	protected int getMaxId(Connection con) throws SQLException {
		logger.info("getMaxId");
		ResultSet rs = null;
		PreparedStatement pstmt;
		// *** get the maximum SpecRevState id ***
		pstmt = con.prepareStatement(SEL_MAXID);
		logger.debug("stmt = "+SEL_MAXID, pstmt);
		// With one aggregate row, getInt replaces -1. A NULL max reads as 0, so the first insert
		// into an empty table gets id 1.
		int id = -1;
		try {
			rs = pstmt.executeQuery();
			logger.debug("executed", pstmt);
			while(rs.next()) {
				id = rs.getInt(1);
			}
		}
		catch(SQLException e) {
			logger.error("getMaxId", e);
			throw e;
		}
		finally {
			// rs is null if executeQuery threw. The statement is closed in both cases.
			if (rs != null) rs.close();
			pstmt.close();
		}
		return id;
	}
	
	
	
	/**
	 * @param con	a connection to a oracle db<br>
	 * @param name	a name of a specrevstate<br>
	 * @return  a SpecRevState with the name 'name' as an SpecRevState Object.<br>
	 * @throws SQLException 
	 */
	protected SpecRevState getSpecRevStateByName(Connection con, String name) throws SQLException {
		logger.info("getSpecRevStateByName name="+name);
		ResultSet rs = null;
		PreparedStatement pstmt;
		// *** get the SpecRevState entry ***
		pstmt = con.prepareStatement(SEL_SPECREVSTATES);
		pstmt.setString(1,name);
		logger.debug("stmt = "+SEL_SPECREVSTATES, pstmt);
		logger.debug("1 = "+name);
		SpecRevState result = null;
		try {
			rs = pstmt.executeQuery();
			logger.debug("executed", pstmt);
			// With rownum=1 this loop runs at most once. result stays null when no row has the
			// name.
			while(rs.next()) {
				result = new SpecRevState();
				result.setSpecRevStateId(rs.getInt(1));
				result.setName(rs.getString(2));
				result.setSortNr(rs.getInt(3));
				result.setSpecStateId(rs.getInt(4));
			}
		}
		catch(SQLException e) {
			logger.error("getSpecRevStateByName", e);
			throw e;
		}
		finally {
		  if (rs != null) rs.close();
		  pstmt.close();
		}
		return result;
	}
	
	/**
	 * @param con	a connection to a oracle db<br>
	 * @param srstateid	a ID of a specrevstate<br>
	 * @return  a SpecRevState with the ID 'srstateid' as an SpecRevState Object.<br>
	 * @throws SQLException 
	 */
	protected SpecRevState getSpecRevStateByID(Connection con, Long srstateid) throws SQLException {
		logger.info("getSpecRevStateByID srstateid="+srstateid);
		ResultSet rs = null;
		PreparedStatement pstmt;
		// *** get the SpecRevState entry ***
		pstmt = con.prepareStatement(SEL_SPECREVSTATESBYID);
		// setLong unboxes srstateid, so a null argument throws NullPointerException before the
		// query runs.
		pstmt.setLong(1,srstateid);
		logger.debug("stmt = "+SEL_SPECREVSTATESBYID, pstmt);
		logger.debug("1 = "+srstateid);
		SpecRevState result = null;
		try {
			rs = pstmt.executeQuery();
			logger.debug("executed", pstmt);
			// If several rows match, the last one read wins. The method returns null when none
			// match.
			while(rs.next()) {
				result = new SpecRevState();
				result.setSpecRevStateId(rs.getInt(1));
				result.setName(rs.getString(2));
				result.setSortNr(rs.getInt(3));
				result.setSpecStateId(rs.getInt(4));
			}
		}
		catch(SQLException e) {
			logger.error("getSpecRevStateByNameByID", e);
			throw e;
		}
		finally {
		  if (rs != null) rs.close();
		  pstmt.close();
		}
		return result;
	}
	

	/**
	 * @param con	a connection to a oracle db<br>
	 * @param sr	a specrevstate<br>
	 * @return  a SpecRevState with the name 'sr.getName()' as an SpecRevState Object.<br>
	 * @throws SQLException 
	 */
	protected SpecRevState insertSpecRevState(Connection con, SpecRevState sr) throws SQLException {
		logger.info("insertSpecRevState sr="+sr);
		ResultSet rs = null;
		PreparedStatement pstmt;
		// *** insert the SpecRevState entry with the next free id ***
		pstmt = con.prepareStatement(INS_SPECREVSTATES);
	 	// The next id is the current max plus one on the same connection, e.g. max 12 gives 13.
	 	// The id is written into sr itself, and it must be set before parameter 1 is bound.
	 	sr.setSpecRevStateId(this.getMaxId(con)+1);
		pstmt.setInt(1,sr.getSpecRevStateId());
		pstmt.setString(2,sr.getName());
		// SortNr and SpecStateId are taken from sr as given. When called from addOrGetSpecrevState
		// only the name has been set.
		pstmt.setInt(3,sr.getSortNr());
		pstmt.setInt(4,sr.getSpecStateId());
		logger.debug("stmt = "+INS_SPECREVSTATES);
		logger.debug("1 = "+sr.getSpecRevStateId());
		logger.debug("2 = "+sr.getName());
		logger.debug("3 = "+sr.getSortNr());
		logger.debug("4 = "+sr.getSpecStateId());
		int nbRecs = 0;
		try {
			// The row count is only logged. The caller gets back the same sr object it passed in.
			nbRecs = pstmt.executeUpdate();
		}
		catch(SQLException e) {
			logger.error("getSpecRevStateByName", e);
			throw e;
		}
		finally {
		  if (rs != null) rs.close();
		  pstmt.close();
		}
		logger.debug("insertSpecRevState nbRecs:"+nbRecs);
		return sr;
	}

	
	/**
	 * will add or get the given specrevstate.<BR>
	 * Gets a connection manages the transaction and
		 * returns the connection.<BR>
	 * @param state		the state which will be added or get.<br>
	 * @return  the found or newly added SpecRevState.
	 */
	public SpecRevState addOrGetSpecrevState(String state) throws SpecSysException {
		logger.info("addOrGetSpecrevState state = "+state);
		Connection con = null;

		// err stays true unless the lookup/insert completes, so any failure before the assignment
		// below makes queueConnection receive false.
		boolean err = true;
		SpecRevState sr = null;
		try {
			con = m_conPool.dequeueConnection();
			// *** try to add the given specrevstate ***
			sr = addOrGetSpecrevState(con, state);
			err = false;
		}
		catch(SQLException e) {
			logger.error("addOrGetSpecrevState state = "+state, e);
			// The SQLException is replaced by a SpecSysException carrying only the state. The
			// cause is kept in the log alone.
			throw new SpecSysException("addOrGetSpecrevState state = "+state);
		}
		finally {
			try {
				// This runs on success and on failure. A SQLException here throws a new
				// SpecSysException that replaces any exception already in flight.
				if( con != null) m_conPool.queueConnection(con, !err);
			} catch (SQLException e) {
				logger.error("addOrGetSpecrevState", e);
				throw new SpecSysException("Commit wasnt successful.");
			}	
		}
		return sr;
	}
	
	
	/**
	 * adds or gets a specrevState to an oracle db.<BR>
	 * This function does not inc. and dec. the connection usage counter in the specsystem ctx!
	 * @param con	a connection to an oracle db
	 * @param state		the state which will be added or get.<br>
	 * @return  the found or newly added SpecRevState.
	 * @throws SQLException 
	 */
	protected SpecRevState addOrGetSpecrevState(Connection con, String state) throws SQLException {
		logger.info("addOrGetSpecrevState state = "+state);
		SpecRevState sr = null;
		// The lookup comes first so an existing name is reused. Only a null result leads to an
		// insert, and both steps use con.
		sr = getSpecRevStateByName(con, state);
		if (sr == null) {
			sr = new SpecRevState();
			sr.setName(state);
			sr = insertSpecRevState(con, sr);
		}
		return sr;
	}
	
	
	/**
	 * Gets all SpecRevStates.<BR>
	 * Gets a connection manages the transaction and
 	 * returns the connection.<BR>
 	 * @return a List with SpecRevStates
	 * @throws SQLException 
	 */
	public List<SpecRevState> getSpecrevStates() throws SQLException {
		logger.info("getSpecrevStates");
		Connection con = null;
		// Failures are logged, recorded in err and thrown once the connection is back, so callers
		// get no partial or empty list as if it were complete.
		String err = null;
		List<SpecRevState> lst = new ArrayList<SpecRevState>();
		
		try {
			con = m_conPool.dequeueConnection();
			ResultSet rs = null;
			PreparedStatement pstmt;
			// *** get the SpecRevState entries ***
			pstmt = con.prepareStatement(SEL_SPECREVSTATESALL);
			logger.debug("stmt = "+SEL_SPECREVSTATESALL, pstmt);
			try {
				rs = pstmt.executeQuery();
				logger.debug("executed", pstmt);
				while(rs.next()) {
					SpecRevState result = new SpecRevState();
					result.setSpecRevStateId(rs.getInt(1));
					result.setName(rs.getString(2));
					result.setSortNr(rs.getInt(3));
					result.setSpecStateId(rs.getInt(4));
					// getInt returns 0 when OWNING_APP is NULL.
					result.setOwningAppId(rs.getInt(5));
					lst.add(result);
				}
			}
			catch(SQLException e) {
				logger.error("getSpecrevStates", e);
				throw e;
			}
			finally {
			  if (rs != null) rs.close();
			  pstmt.close();
			}
		}
		catch(SQLException e) {
			logger.error("getSpecrevStates", e);
			err = ERR_INSSPECREVSTATE;
		}
		finally {
			try {
				// The flag is true only when neither the query nor the row reading failed.
				if( con != null) m_conPool.queueConnection(con, (err == null));
			} catch (SQLException e) {
				logger.error("getSpecrevStates", e);
				err = ERR_INSSPECREVSTATE;
			}
		}
		logger.debug("getSpecrevStates nbRecs:"+lst.size());
		if (err != null)
			throw new SQLException(err);
		return lst;
	}
	
	
	/**
	 * Deletes a specrev state.<BR>
	 * Gets a connection manages the transaction and
 	 * returns the connection.<BR>
	 * @param state
	 * @throws SQLException 
	 */
	public void delSpecrevState(String state) throws SQLException {
		logger.info("delSpecrevState state = "+state);
		Connection con = null;
		// Errors are logged and thrown once the connection is back. Every row with the given name
		// is deleted, and deleting zero rows is not treated as an error.
		String err = null;
		int nbRecs = 0;
		
		try {
			con = m_conPool.dequeueConnection();
			ResultSet rs = null;
			PreparedStatement pstmt;
			// *** delete the SpecRevState entry ***
			pstmt = con.prepareStatement(DEL_SPECREVSTATES);
			pstmt.setString(1,state);
			logger.debug("stmt = "+DEL_SPECREVSTATES);
			logger.debug("1 = "+state);
			try {
				nbRecs = pstmt.executeUpdate();
			}
			catch(SQLException e) {
				logger.error("delSpecrevState", e);
				throw e;
			}
			finally {
			  if (rs != null) rs.close();
			  pstmt.close();
			}
		}
		catch(SQLException e) {
			logger.error("delSpecrevState", e);
			err = ERR_DELSPECREVSTATE;
		}
		finally {
			try {
				if( con != null) m_conPool.queueConnection(con, (err == null));
			} catch (SQLException e) {
				logger.error("delSpecrevState", e);
				err = ERR_DELSPECREVSTATE;
			}
		}
		logger.debug("delSpecrevState nbRecs:"+nbRecs);
		if (err != null)
			throw new SQLException(err);
	}
}
