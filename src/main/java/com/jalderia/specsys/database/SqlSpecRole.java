package com.jalderia.specsys.database;

import com.jalderia.specsys.entities.SpecRole;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Functions for data exchange between SpecServer and oracle data base.<br>
 * Connection management is done here. Each function gets an connection from a pool and release it if its
 * finished the work. Ensures that all used objects will be released even in case of errors.<BR>
 */
public class SqlSpecRole extends SqlData {
	private static final long serialVersionUID = -2593992368516850454L;
	
	/**
	 * instantiates a SqlSpecRole Object. Create and pass a ConnectionManager for oracle accesss to this method.
	 * @param conPool a ConnectionManager Object which provides connections to an oracle db.
	 * @param sqldatamgr 
	 */
	public SqlSpecRole(ISpecSystemConnectionPool conPool, SqlDataMgr sqldatamgr) {
		super(conPool, sqldatamgr);
	}

	
	/**
	 * Only ROLENAME is stored, so a SpecRole carries nothing but its name.
	 */
	private static String INS_ROLE = "insert into T_SPEC_ROLE (ROLENAME) values(?)";
	private static String SEL_ROLE = "select ROLENAME from T_SPEC_ROLE where ROLENAME=?";
	
	
	/**
	 * gets object of Role from oracle db with selected role<br>
	 * if no role in DB the new role will be inserted!!!
	 * @param con	a connection to an oracle db
	 * @param rolename a Rolename which we want to find<br>
	 * @return  a SpecRole object with values came from oracle db
	 * @throws SQLException 
	 */
	protected SpecRole addOrGetSpecRole(Connection con, String rolename) throws SQLException {
		logger.info("addOrGetSpecRole rolename = "+rolename);
		SpecRole sr = null;
		// getSpecRole dequeues its own pool connection. Only the insert below runs on con.
		sr = getSpecRole(rolename);
		// A row that was found but has a null name is handled like a missing role and inserted
		// again.
		if (sr == null || sr.getRolename() == null) {
			sr = new SpecRole();
			sr.setRolename(rolename);
			sr = this.insRoleEntry(con,sr);
		}
		return sr;
	}

	
	/**
	 * gets object of Role from oracle db with selected role<br>
	 * if no role in DB the new role will be inserted!!!
	 * @param rolename a Rolename which we want to find<br>
	 * @return  a SpecRole object with values came from oracle db
	 * @throws SQLException 
	 */
	public SpecRole addOrGetSpecRole(String rolename) throws SQLException {
		logger.info("addOrGetSpecRole rolename = "+rolename);
		Connection con = null;
		// err stays true unless addOrGetSpecRole completes, so queueConnection receives false
		// after any failure.
		boolean err = true;
		SpecRole sr = null;
		try {
			con = m_conPool.dequeueConnection();
			// *** try to add the given role ***
			sr = addOrGetSpecRole(con, rolename);
			err = false;
		}
		catch(SQLException e) {
			logger.error("addOrGetSpecRole", e);
			// Unlike SqlSpecRevStates, the SQLException is rethrown unchanged.
			throw e;
		}
		finally {
			try {
				// This runs on both paths. A SQLException thrown here replaces any exception
				// already in flight.
				if( con != null) m_conPool.queueConnection(con, (!err));
			} catch (SQLException e) {
				logger.error("addOrGetSpecRole", e);
				throw e;
			}	
		}
		return sr;		
	}
	

	/**
	 * Inserts into oracle db object of SpecRole<br>
	 * This function does not inc. and dec. the connection usage counter in the specsystem ctx!<BR>
	 * @param con	a connection to an oracle db
	 * @param sr the SpecRole object holding the values to insert
	 * @return  the inserted SpecRole object
	 * @throws SQLException 
	 */
	protected SpecRole insRoleEntry(Connection con, SpecRole sr) throws SQLException {
		logger.info("insRoleEntry sr="+sr);
		ResultSet rs = null;
		PreparedStatement pstmt;
		pstmt = con.prepareStatement(INS_ROLE);
		pstmt.setString(1,sr.getRolename());
		logger.debug("stmt = "+INS_ROLE);
		logger.debug("1 = "+sr.getRolename());
		int nbRecs = 0;
		try {
			nbRecs = pstmt.executeUpdate();
		}
		catch(SQLException e) {
			logger.error("insRoleEntry", e);
			throw e;
		}
		finally {
		  if (rs != null) rs.close();
		  pstmt.close();
		}
		logger.debug("insRoleEntry nbRecs:"+nbRecs);
		// The same object is returned unchanged. nbRecs is only logged.
		return sr;
	}	

	
	/**
	 * gets object of Role from oracle db with selected role<br>
	 * @param rolename a Rolename which we want to find<br>
	 * @return  a SpecRole object with values came from oracle db
	 * @throws SQLException 
	 */
	public SpecRole getSpecRole(String rolename) throws SQLException {
		logger.info("getSpecRole rolename="+rolename);
		Connection con = null;
		String err = null;
		SpecRole result = null;
		try {
			con = m_conPool.dequeueConnection();
			ResultSet rs = null;
			PreparedStatement pstmt;
			// *** get the role entry ***
			pstmt = con.prepareStatement(SEL_ROLE);
			pstmt.setString(1,rolename);
			logger.debug("stmt = "+SEL_ROLE, pstmt);
			logger.debug("1 = "+rolename, pstmt);
			try {
				rs = pstmt.executeQuery();
				logger.debug("executed", pstmt);
				// result stays null when no role matches. With several matches the last row read
				// wins.
				while(rs.next()) {
					result = new SpecRole();
					result.setRolename(rs.getString(1));
				}
			}
			catch(SQLException e) {
				logger.error("getSpecRole", e);
				throw e;
			}
			finally {
			  if (rs != null) rs.close();
			  pstmt.close();
			}
		}
		catch(SQLException e) {
			logger.error("getSpecRole", e);
			err = e.toString();
			throw e;
		}
		finally {
			try {
				if( con != null) m_conPool.queueConnection(con, (err == null));
			} catch (SQLException e) {
				logger.error("getSpecRole", e);
				throw e;
			}	
		}
		logger.debug("getSpecRole result:"+result);
		return result;
	}
	
}
