package com.jalderia.specsys.database;

import com.jalderia.fabgui.pfm.data.PFMEventObject;
import com.jalderia.specsys.bl.SpecSysException;
import com.jalderia.specsys.log.MonitorTool;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;

/**
* Functions for data exchange between SpecServer and oracle data base.<br>
* Connection management is done here. Each function gets an connection from a pool
* and release it if its finished the work. Ensures that all used objects will be released even in case of errors.<BR>
*/
public class SqlSpecRules extends SqlData {
	

	/**
	 * instantiates a SqlSpecRules Object. Create and pass a SpecSystemConnectionPool for oracle accesss to this method.
	 * @param conPool a SpecSystemConnectionPool Object which provides connections to an oracle db.
	 * @param sqldatamgr 
	 */
	public SqlSpecRules(ISpecSystemConnectionPool conPool, SqlDataMgr sqldatamgr) {
		super(conPool, sqldatamgr);
	}

	/**
	 * This uses the JDBC call escape syntax with two IN parameters: the spec id first, then the
	 * spec revision.
	 */
	private static String STMT_CHECKANDEXECMIGRATIONTO354 = "{call PG_SPECRULES.checkAndExecMigrationTo354(?,?) }";
	private static String PFM_CLASSNAME = "SqlSpecRules";
	
	/**
	 * calls the stored procedure PG_SPECRULES.checkAndExecMigrationTo354 for the given spec / spec revision.
	 * @param sSpecId
	 * @param sSpecRev
	 * @throws SpecSysException 
	 */
	public void checkAndExecMigrationTo354(String sSpecId, String sSpecRev) throws SpecSysException  {
		logger.info("checkAndExecMigrationTo354 sSpecId = "+sSpecId+", sSpecRev = "+sSpecRev);
		
		PFMEventObject po = MonitorTool.beginMeasurement(PFM_CLASSNAME, "checkAndExecMigrationTo354", "sSpecId = "+sSpecId+", sSpecRev = "+sSpecRev);
		
		CallableStatement cstmt = null;
		Connection con = null;
		// err becomes true on any SQLException, whether from the call or from cleanup. The error
		// surfaces only after the measurement has been ended.
		boolean err = false;
		try {
			con = m_conPool.dequeueConnection();
			cstmt = con.prepareCall(STMT_CHECKANDEXECMIGRATIONTO354);
			cstmt.setString(1,sSpecId);
			cstmt.setString(2,sSpecRev);
			logger.debug("1 = "+sSpecId);
			logger.debug("2 = "+sSpecRev);
			execStoredProc(cstmt);
		}
		catch(SQLException e) {
			logger.error("checkAndExecMigrationTo354", e);
			err = true;
		}
		finally {
			try {
				// The statement is closed before the connection goes back to the pool. After a
				// failure the pool receives false.
				if (cstmt != null) cstmt.close();
				if( con != null) m_conPool.queueConnection(con, (!err));
			} catch (SQLException e) {
				logger.error("checkAndExecMigrationTo354", e);
				err = true;
			}	
		}
		MonitorTool.endMeasurement(po);
		if (err) {
			// The caller gets only the method name. The original SQLException is only in the log.
			throw new SpecSysException("checkAndExecMigrationTo354"); 
		}
	}
}
