/*
 * Looks up the JDBC data source of each DBServiceEnum constant through JNDI, keeps the found ones
 * in a map keyed by the constant's key, then hands out connections from them and takes them back.
 * initialize must run first, because dequeueConnection can only use a source that initialize
 * stored. dequeueConnection reads the ERF1 source and switches auto-commit off, so the commit or
 * rollback chosen in queueConnection decides the fate of all work done on the connection before it
 * is closed. Lookup and connect failures are logged and end in a null connection rather than an
 * exception; errors while committing, rolling back or closing do reach the caller.
 */
package com.jalderia.specsys.database;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SpecSystemConnectionPool implements ISpecSystemConnectionPool {

	/**
	 * Separator used by getDBServiceName: with only ERF1 loaded the result is "ERF1", and two
	 * loaded keys A and B would come out as "A|B" in HashMap order.
	 */
	private static final String DELIM = "|";
	private static final String INIT = "initialize";
	private static final String DEQUEUE_CONNECTION = "dequeueConnection";
	private static final String QUEUE_CONNECTION = "queueConnection, commit: ";

	private Logger logger = LoggerFactory.getLogger(SpecSystemConnectionPool.class);

	/** Datasources - ConnectionPool */
	private Map<String, DataSource> mDataSources = new HashMap<String, DataSource>();

	@Override
	public void initialize() {
		logger.info(INIT);
		// Release datasources.
		releaseActDBServices();
		// Left null when creation fails, so the branch below logs an error and the map stays
		// empty; every later getConnection then returns null.
		InitialContext cxt = null;
		try {
			cxt = new InitialContext();
		} catch (NamingException e) {
			logger.error("Create initial context failed", e);
		}
		if (cxt == null) {
			logger.error("No context available for lookup!");
		} else {
			logger.debug("InitialContext was created: {}", cxt);
			// Get available Datasources via JNDI
			for (DBServiceEnum dbService : ISpecSystemConnectionPool.DBServiceEnum.values()) {
				String datasourceName = dbService.getJndiName();
				DataSource ds = null;
				try {
					logger.debug("lookup for datasource: {}", datasourceName);
					// A constant with a blank JNDI name is not looked up, so it also ends in the
					// "not available" warning below.
					if (!StringUtils.isBlank(datasourceName)) {
						ds = (DataSource) cxt.lookup(datasourceName);
					} else {
						logger.debug("Datasource not specified for service name: {}", dbService.getKey());
					}
				} catch (NamingException ex) {
					logger.warn("Resolve of DBService '{}' was not successful and will be not available.", datasourceName);
				}
				// Only resolved sources are stored, under getKey(); a failed lookup leaves no
				// entry, so getConnection for that service logs a warning and returns null.
				if (ds != null) {
					mDataSources.put(dbService.getKey(), ds);
				} else {
					logger.warn("DataSource '{}' is not available.", datasourceName);
				}
			}
		}
	}

	@Override
	public String getDBServiceName() {
		Set<String> keySet = mDataSources.keySet();
		return StringUtils.join(keySet, DELIM);
	}

	/**
	 * Returns the connection for the service name.
	 *
	 * @param dbServiceKey
	 *            Key from {@link DBServiceEnum}
	 * @return Data source handle
	 * @see {@link Connection}
	 */
	private Connection getConnection(DBServiceEnum dbServiceKey) {
		logger.debug("getConnection: {}", dbServiceKey);
		if (dbServiceKey == null) {
			return null;
		}
		// The lookup uses the constant's name() while initialize stores under getKey(); for ERF1
		// both are "ERF1".
		String key = dbServiceKey.name();
		Connection connection = null;
		// Get connection from datasources storage.
		DataSource ds = mDataSources.get(key);
		if (ds == null) {
			logger.warn("DataSource for {} was not found!", dbServiceKey);
		} else {
			logger.debug("Using DataSource: {}", ds);
			try {
				connection = ds.getConnection();
			} catch (SQLException e) {
				logger.error("Get connection", e);
			}
			if (connection != null) {
				logger.debug("Created connection: {}", connection);
				// With auto-commit off, each connection is one transaction that closeConnection
				// ends by commit or rollback; if the setting fails, the connection is still
				// returned, only with a warning.
				boolean autoCommit = false;
				try {
					connection.setAutoCommit(autoCommit);
					logger.debug("Connection auto-commit was set to {}.", autoCommit);
				} catch (SQLException e) {
					logger.warn("Connection auto-commit was not set to {}.", autoCommit);
				}
			} else {
				logger.warn("Connection was not created for source {}.", dbServiceKey);
			}
		}
		return connection;
	}

	/**
	 * Closes the connection.
	 *
	 * @param con
	 *            The connection to close
	 * @param success
	 *            Keep or undo the working database transaction depending on
	 *            this
	 * @see {@link Connection}
	 */
	private void closeConnection(Connection con, boolean success) throws SQLException {
		if (con != null) {
			try {
				if (success) {
					con.commit();
				} else {
					con.rollback();
				}

				// Only the first warning's message is logged; chained warnings are not walked.
				SQLWarning warnings = con.getWarnings();
				if (warnings != null) {
					logger.warn(warnings.getMessage());
				}
			} finally {
				// Closing in finally releases the connection even when commit or rollback throws;
				// that exception still reaches the caller after the close.
				con.close();
			}
		}
	}

	/**
	 * Releases all data service connections.
	 */
	private void releaseActDBServices() {
		logger.debug("releaseActDBServices");
		// Clearing first means a repeated initialize drops sources that no longer resolve instead
		// of keeping stale entries.
		mDataSources.clear();
	}

	@Override
	public Connection dequeueConnection() throws SQLException {
		logger.debug(DEQUEUE_CONNECTION);
		// Every connection comes from the ERF1 source; the result is null if that source was not
		// resolved or getConnection failed.
		return getConnection(DBServiceEnum.ERF1);
	}

	@Override
	public void queueConnection(Connection con, boolean success) throws SQLException {
		logger.debug(QUEUE_CONNECTION + success);
		closeConnection(con, success);
	}
}
