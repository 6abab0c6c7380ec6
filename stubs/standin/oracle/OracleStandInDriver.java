/*
 * Stand-in for the production Oracle database and its JDBC driver: a JDBC driver over H2 in
 * Oracle mode. URL: jdbc:oraclestandin:<H2 database part>, e.g. jdbc:oraclestandin:mem:specsys.
 * The first connection to an empty database runs the project's schema (specsys-schema.sql) and
 * the PL/SQL stand-ins (standin/oracle/plsql.sql). Before H2 sees a statement, the two Oracle-only
 * forms H2 cannot run are rewritten: the (+) outer join and {call ? := F(...)}. Result sets are
 * OracleResultSet, whose getBLOB writes through to the selected row (SELECT col ... FOR UPDATE).
 */
package standin.oracle;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import oracle.jdbc.OracleResultSet;
import oracle.sql.BLOB;

public class OracleStandInDriver implements Driver {

	public static final String PREFIX = "jdbc:oraclestandin:";

	private static final Pattern CALL_ASSIGN = Pattern.compile("\\{\\s*call\\s+\\?\\s*:=\\s*(.*?)\\s*\\}", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
	private static final Pattern FOR_UPDATE = Pattern.compile("select\\s+(\\w+)\\s+from\\s+(\\w+)\\s+(where\\s+.*?)\\s+for\\s+update\\s*", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
	private static final Pattern FROM_WHERE = Pattern.compile("(.*?\\sfrom\\s)(.*?)(\\swhere\\s)(.*?)(\\s(?:order|group)\\s+by\\s.*)?", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
	private static final Pattern OUTER_COND = Pattern.compile("(.*?)\\s*=\\s*(\\w+)\\.(\\w+)\\s*\\(\\+\\)\\s*", Pattern.DOTALL);

	static {
		try {
			DriverManager.registerDriver(new OracleStandInDriver());
		} catch (SQLException e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	@Override
	public boolean acceptsURL(String url) {
		return url != null && url.startsWith(PREFIX);
	}

	@Override
	public Connection connect(String url, Properties info) throws SQLException {
		if (!acceptsURL(url)) {
			return null;
		}
		Connection con = DriverManager.getConnection("jdbc:h2:" + url.substring(PREFIX.length()) + ";MODE=Oracle;DB_CLOSE_DELAY=-1", info);
		createSchemaIfEmpty(con);
		return (Connection) wrap(con, Connection.class, new Handler(con) {
			Object invoke(Method m, Object[] args) throws Throwable {
				if (args != null && args.length > 0 && args[0] instanceof String
						&& m.getName().matches("prepareStatement|prepareCall")) {
					String sql = rewrite((String) args[0]);
					args[0] = sql;
					Statement st = (Statement) m.invoke(target, args);
					return wrap(st, m.getReturnType(), new StatementHandler(st, sql));
				}
				if (m.getName().equals("createStatement")) {
					Statement st = (Statement) m.invoke(target, args);
					return wrap(st, Statement.class, new StatementHandler(st, null));
				}
				return m.invoke(target, args);
			}
		});
	}

	private static synchronized void createSchemaIfEmpty(Connection con) throws SQLException {
		try (Statement st = con.createStatement();
				ResultSet rs = st.executeQuery("select count(*) from INFORMATION_SCHEMA.TABLES where TABLE_NAME = 'T_SPEC_REV'")) {
			rs.next();
			if (rs.getInt(1) == 0) {
				st.execute("RUNSCRIPT FROM 'classpath:specsys-schema.sql'");
				st.execute("RUNSCRIPT FROM 'classpath:standin/oracle/plsql.sql'");
			}
		}
	}

	/** Rewrites the Oracle-only forms that H2 cannot run; anything else passes unchanged. */
	static String rewrite(String sql) {
		sql = CALL_ASSIGN.matcher(sql).replaceAll("{? = call $1}");
		Matcher m = FROM_WHERE.matcher(sql);
		if (!sql.contains("(+)") || !m.matches()) {
			return sql;
		}
		// the FROM items by alias, and the ON conditions of each outer-joined alias
		Map<String, String> from = new LinkedHashMap<String, String>();
		for (String item : m.group(2).split(",")) {
			String[] words = item.trim().split("\\s+");
			from.put(words[words.length - 1].toUpperCase(), item.trim());
		}
		Map<String, List<String>> on = new LinkedHashMap<String, List<String>>();
		Map<String, String> innerOf = new TreeMap<String, String>();
		List<String> where = new ArrayList<String>();
		for (String cond : m.group(4).split("(?i)\\s+and\\s+")) {
			Matcher c = OUTER_COND.matcher(cond);
			if (!c.matches()) {
				where.add(cond.trim());
				continue;
			}
			String outer = c.group(2).toUpperCase();
			String inner = c.group(1).trim();
			on.computeIfAbsent(outer, k -> new ArrayList<String>()).add(inner + " = " + c.group(2) + "." + c.group(3));
			innerOf.put(outer, inner.substring(0, inner.indexOf('.')).trim().toUpperCase());
		}
		StringBuilder joined = new StringBuilder();
		for (Map.Entry<String, String> item : from.entrySet()) {
			if (on.containsKey(item.getKey())) {
				continue;
			}
			joined.append(joined.length() == 0 ? " " : ", ").append(item.getValue());
			for (Map.Entry<String, String> outer : innerOf.entrySet()) {
				if (outer.getValue().equals(item.getKey())) {
					joined.append(" LEFT JOIN ").append(from.get(outer.getKey()))
							.append(" ON ").append(String.join(" AND ", on.get(outer.getKey())));
				}
			}
		}
		return m.group(1) + joined + m.group(3) + String.join(" AND ", where)
				+ (m.group(5) == null ? "" : m.group(5));
	}

	@SuppressWarnings("unchecked")
	private static <T> T wrap(Object target, Class<T> type, InvocationHandler h) {
		return (T) Proxy.newProxyInstance(OracleStandInDriver.class.getClassLoader(), new Class<?>[] { type }, h);
	}

	private abstract static class Handler implements InvocationHandler {
		final Object target;

		Handler(Object target) {
			this.target = target;
		}

		abstract Object invoke(Method m, Object[] args) throws Throwable;

		public Object invoke(Object proxy, Method m, Object[] args) throws Throwable {
			try {
				return invoke(m, args);
			} catch (InvocationTargetException e) {
				throw e.getCause();
			}
		}
	}

	/** Keeps the statement's SQL and parameters, so that a BLOB of its result can find its row again. */
	private static class StatementHandler extends Handler {
		final String sql;
		final Map<Integer, Object> params = new TreeMap<Integer, Object>();

		StatementHandler(Statement st, String sql) {
			super(st);
			this.sql = sql;
		}

		Object invoke(Method m, Object[] args) throws Throwable {
			if (m.getName().startsWith("set") && args != null && args.length >= 2 && args[0] instanceof Integer) {
				params.put((Integer) args[0], args[1]);
			}
			if (args != null && args.length > 0 && args[0] instanceof String
					&& m.getName().matches("execute|executeQuery|executeUpdate|addBatch")) {
				args[0] = rewrite((String) args[0]);
			}
			Object result = m.invoke(target, args);
			if (result instanceof ResultSet) {
				ResultSet rs = (ResultSet) result;
				return wrap(rs, OracleResultSet.class, new ResultSetHandler(rs, this));
			}
			return result;
		}
	}

	private static class ResultSetHandler extends Handler {
		final StatementHandler statement;

		ResultSetHandler(ResultSet rs, StatementHandler statement) {
			super(rs);
			this.statement = statement;
		}

		Object invoke(Method m, Object[] args) throws Throwable {
			// Unlike Oracle's driver, whose getBLOB returns a locator of the LOB in the database,
			// this copies the column's current bytes into a RowBlob; a null column gives an empty
			// BLOB.
			if (m.getName().equals("getBLOB") && args[0] instanceof Integer) {
				byte[] current = ((ResultSet) target).getBytes((Integer) args[0]);
				return new RowBlob(statement, current == null ? new byte[0] : current);
			}
			if (m.getDeclaringClass().isAssignableFrom(ResultSet.class) || m.getDeclaringClass() == Object.class) {
				return m.invoke(target, args);
			}
			// OracleResultSet methods that Oracle's driver implements, other than getBLOB with a
			// column index, throw SQLFeatureNotSupportedException here.
			throw new SQLFeatureNotSupportedException(m.getName());
		}
	}

	/** The locator of a BLOB selected FOR UPDATE: its stream writes the bytes back to that row. */
	private static class RowBlob extends BLOB {
		private final StatementHandler m_statement;
		private final byte[] m_value;

		RowBlob(StatementHandler statement, byte[] value) throws SQLException {
			m_statement = statement;
			m_value = value;
		}

		@Override
		public OutputStream setBinaryStream(long pos) throws SQLException {
			// Unlike Oracle's BLOB, writing works only when the statement's SQL matches SELECT col
			// FROM table WHERE ... FOR UPDATE. The bytes reach the row only when flush is called,
			// and each flush rewrites the whole value through an UPDATE that reuses the
			// statement's parameters.
			final Matcher m = FOR_UPDATE.matcher(m_statement.sql == null ? "" : m_statement.sql);
			if (!m.matches()) {
				throw new SQLFeatureNotSupportedException("BLOB write needs SELECT col FROM table WHERE ... FOR UPDATE");
			}
			final Connection con = ((Statement) m_statement.target).getConnection();
			return new ByteArrayOutputStream() {
				@Override
				public void flush() throws IOException {
					byte[] value = Arrays.copyOf(m_value, Math.max(m_value.length, (int) pos - 1 + count));
					System.arraycopy(buf, 0, value, (int) pos - 1, count);
					try (PreparedStatement ps = con.prepareStatement("UPDATE " + m.group(2) + " SET " + m.group(1) + " = ? " + m.group(3))) {
						ps.setBytes(1, value);
						for (Map.Entry<Integer, Object> p : m_statement.params.entrySet()) {
							ps.setObject(p.getKey() + 1, p.getValue());
						}
						ps.executeUpdate();
					} catch (SQLException e) {
						throw new IOException(e);
					}
				}
			};
		}
	}

	@Override
	public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
		return new DriverPropertyInfo[0];
	}

	@Override
	public int getMajorVersion() {
		// The version is fixed at 1.0 rather than the release of Oracle's driver.
		return 1;
	}

	@Override
	public int getMinorVersion() {
		return 0;
	}

	@Override
	public boolean jdbcCompliant() {
		return false;
	}

	@Override
	public Logger getParentLogger() throws SQLFeatureNotSupportedException {
		throw new SQLFeatureNotSupportedException();
	}
}
