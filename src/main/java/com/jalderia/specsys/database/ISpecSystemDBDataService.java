package com.jalderia.specsys.database;

import com.jalderia.fabgui.dbservice.exception.TransactionException;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * A connection obtained from dequeueConnection() is handed back through queueConnection(), whose
 * success flag decides between commit and rollback before the connection is closed.
 */
public interface ISpecSystemDBDataService {
	
	/**
	 * Returns a {@link Connection} to the data source platform.
	 *
	 * @return A database connection to the data source
	 * @throws SQLException
	 * @throws TransactionException 
	 */
	public Connection dequeueConnection() throws SQLException, TransactionException;

	/**
	 * Set the database service to communicate with.
	 *
	 * @param dbServiceName
	 * @throws TransactionException 
	 */
	public void setDBService(String dbServiceName) throws SQLException, TransactionException;

	public String getDBServiceName();
	
	/**
	 * Closes the connection to the data source. Keep or undo the working
	 * database transaction depending on the success.
	 *
	 * @param con
	 *            The connection to the data source which was returned by
	 *            {@link ISpecSystemConnectionPool#dequeueConnection()}
	 * @param success
	 *            A judgement about the success of managed database access
	 * @throws SQLException
	 */
	public void queueConnection(Connection con, boolean success) throws SQLException;

}
