package com.jalderia.specsys.database;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * This interface provide all necessary methods to use database connections from
 * the pool.
 */
public interface ISpecSystemConnectionPool {
	/**
	 * Must run before dequeueConnection(), which finds no data source until this has resolved
	 * them.
	 */
	void initialize();

	/**
	 * Returns a DB service name to establish a connection with a defined data
	 * source.
	 *
	 * @return DB service name
	 */
	public String getDBServiceName();

	/**
	 * Returns a {@link Connection} to the data source platform.
	 *
	 * @return A database connection to the data source
	 * @throws SQLException
	 */
	public Connection dequeueConnection() throws SQLException;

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
	
	/**
	 * The key must equal the constant name: SpecSystemConnectionPool stores each data source under
	 * getKey() but looks it up by name().
	 */
	public enum DBServiceEnum {

		/**
		 * The JNDI name is looked up in initialize(); a blank name leaves this service without a
		 * data source.
		 */
		ERF1(0, "java:/jdbc/iqsysEmsDS", "ERF1", "Erfsa Database");

		private int index;
		private String jndiName;
		private String key;
		private String description;

		/**
		 * Constructor
		 *
		 * @param index
		 * @param jndiName
		 * @param key
		 * @param desc
		 */
		private DBServiceEnum(int index, String jndiName, String key, String desc) {
			this.index = index;
			this.jndiName = jndiName;
			this.key = key;
			description = desc;
		}

		public int getIndex() {
			return index;
		}

		public String getJndiName() {
			return jndiName;
		}

		public String getKey() {
			return key;
		}

		public String getDescription() {
			return description;
		}

	}
}
