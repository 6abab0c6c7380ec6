/*
 * Base class for the SQL access objects: it holds the connection pool and the SqlDataMgr they
 * share. It also offers helpers to read column names, to run stored procedures with retries, and
 * to release a result set, statement and connection in one call whose commit flag goes on to
 * queueConnection.
 */
package com.jalderia.specsys.database;

import com.jalderia.specsys.serializables.VecCols;
import com.jalderia.specsys.util.Helper;

import java.io.Serializable;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class SqlData implements Serializable{

	/** Logger */
	protected Logger logger = LoggerFactory.getLogger(this.getClass());
	
	protected ISpecSystemConnectionPool m_conPool=null;
	
	protected SqlDataMgr m_SqlDataMgr = null;
	
	/**
	 * Upper bound on attempts in execStoredProc.
	 */
	protected final static int iMaxTries = 3;

	public SqlData(ISpecSystemConnectionPool conPool, SqlDataMgr sqldatamgr) {
		super();
		m_conPool = conPool;
		m_SqlDataMgr = sqldatamgr;
	}

	protected VecCols getCols(ResultSet rslt) throws SQLException{
    	int cols = rslt.getMetaData().getColumnCount();
    	VecCols veccols = new VecCols();
    	String[] arrcols = new String[cols];
    	// JDBC columns count from 1 and the array from 0: a 3-column result fills arrcols[0..2]
    	// from columns 1..3.
    	for(int i=1;i<=cols;i++) {
    		arrcols[i-1] = rslt.getMetaData().getColumnName(i);
    	}
    	veccols.setColnames(arrcols);
        return(veccols);
    }
    
	 protected static boolean execStoredProc(CallableStatement cstmt) throws SQLException
	    {
	        
	        // Only error code 4068 leads to another attempt; any other SQLException is rethrown at
	        // once, and three 4068 failures in a row end in a logged error and a false return.
	        for(int i=0;i<iMaxTries;i++)
	        {
	            try
	            {
	                return cstmt.execute();
	            }
	            catch (SQLException se)
	            {
	                // only retry when the package state was discarded (ORA-04068)
	                if(se.getErrorCode()!=4068)
	                    throw se;
	                LoggerFactory.getLogger(SqlData.class).error("execStoredProc", se);
	            }
	        }
	        LoggerFactory.getLogger(SqlData.class).error("execStoredProc, giving up after "+iMaxTries+" tries, do not try statement again.");
	        return false;
	    }
			
	
    protected boolean close(Connection con, Statement stmt, ResultSet rs, boolean commit) {
    	// Frame 0 is getStackTrace and frame 1 is this method, so frame 2 is normally the caller,
    	// whose name labels the log lines.
    	return close(Thread.currentThread().getStackTrace()[2].getMethodName(), con, stmt, rs, commit);
    }
    
    protected boolean close(String methodName, Connection con, Statement stmt, ResultSet rs, boolean commit) {
    	boolean result = true;
    	if(Helper.isStrBlank(methodName)) {
    		methodName = "UNKNOWN METHOD";
    	}
    	// Each resource is closed in its own try, so a failure on one still lets the others close
    	// and the connection go back to the pool.
    	try {
    		if (rs != null) {
				rs.close();
			}
    	} catch (SQLException ex) {
    		logger.error(methodName+": Closing stuff - Error while closing ResultSet!", ex);
    	}
    	try {
    		if (stmt != null) {
				stmt.close();
			}
    	} catch (SQLException ex) {
    		logger.error(methodName+": Closing stuff - Error while closing Statement!", ex);
    	}
    	try {
			if (con != null) {
				m_conPool.queueConnection(con, commit);
            } 
		} catch (SQLException ex) {
			logger.error(methodName+": Closing stuff - Error while closing Connection - commit="+commit+"!", ex);
			// Only a failed hand-back with commit requested reports false, since the work may not
			// have been kept; a failed rollback still returns true.
			if(commit) {
				result = false;
			}
		}
    	return result;
    }
}
