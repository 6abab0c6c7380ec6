/*
 * Reads specification revision lists from the database and can also run arbitrary SQL through a
 * pooled connection. Most public methods build a WHERE clause from the optional filters, escape
 * string values with escapeSql, check view names with isSqlIdentifier, and then hand the query to
 * the private getSpecList(SpecListEntity, String, String). That method runs the query, turns each
 * row into a SpecRevEntity and fills the list it was given. The nine-argument getSpecList picks
 * between getSpecListView, getSpecListForSpecId, the five-argument overload and its own query,
 * depending on which arguments are set. Each database method takes a connection with
 * dequeueConnection and returns it with queueConnection in a finally block; an SQLException is
 * logged, not thrown, and whatever was collected so far is returned.
 */
package com.jalderia.specsys.database;

import com.jalderia.fabgui.pfm.data.PFMEventObject;
import com.jalderia.specsys.log.MonitorTool;
import com.jalderia.specsys.serializables.SpecListEntity;
import com.jalderia.specsys.serializables.SpecRevEntity;
import com.jalderia.specsys.serializables.VecCols;
import com.jalderia.specsys.util.Helper;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Iterator;
import java.util.Vector;

public class SqlSpecRevList extends SqlData {

	/**
	 * View names that start with this prefix, compared after toUpperCase, are not sent to
	 * getSpecListView by the nine-argument getSpecList. They fall through to the specid,
	 * requestorid or default branch, and the default branch queries the view directly.
	 */
	public final static String APPROVALS_OF_USER_VIEWPREFIX = "V_SPEC_APOF_";
	/**
	 * Class label passed to every MonitorTool.beginMeasurement call in this class.
	 */
	private static String PFM_CLASSNAME = "SqlSpecRevList";
	/**
	 * One bound parameter, the spec id. Rows come highest specrevnr first, so getSpecRevList lists
	 * the newest revisions first.
	 */
	private final static String SEL_SPECREVLIST =
		"select distinct sr.specrev,sr.specrevnr from t_spec_rev sr where sr.specid= ? order by sr.specrevnr desc";

	public SqlSpecRevList(ISpecSystemConnectionPool conPool, SqlDataMgr sqldatamgr) {
		super(conPool, sqldatamgr);
	}

	/**
	 * Doubles single quotes so a value can be placed inside an SQL string literal.
	 * A null value stays null.
	 */
	private static String escapeSql(Object value) {
		// Example: the value O'Brien becomes O''Brien, so it stays inside the surrounding quotes.
		// Any object is converted with toString first.
		return value == null ? null : value.toString().replace("'", "''");
	}

	/**
	 * Checks that a name is a plain, optionally schema qualified, SQL identifier.
	 */
	private static boolean isSqlIdentifier(String name) {
		// At most one dot is allowed, for a schema prefix. Example: V_SPEC_APOF_X and SCHEMA.V_X
		// pass, while A.B.C, 1VIEW, a name with a space, and null all fail.
		return name != null
			&& name.matches("[A-Za-z][A-Za-z0-9_$#]*(\\.[A-Za-z][A-Za-z0-9_$#]*)?");
	}

	/**
	 * Executes the given statement; rows are only returned for statements starting with SELECT.
	 */
	public Vector<Vector<String>> selectSql(String query) {
		Statement stmt = null;
		Connection con = null;
		ResultSet rslt = null;
		Vector<Vector<String>> v = new Vector<Vector<String>>();
		try {
			con = m_conPool.dequeueConnection();
			stmt = con.createStatement();
			logger.debug("stmt = " + query);
			// The check is case sensitive and does not trim. A query such as "select ..." or "
			// SELECT ..." goes to execute, rslt stays null, and the method returns an empty
			// vector.
			if (query.startsWith("SELECT") == true) {
				rslt = stmt.executeQuery(query);
			} else {
				stmt.execute(query);
			}
			if (rslt != null) {
				int cols = rslt.getMetaData().getColumnCount();
				while (rslt.next()) {
					Vector<String> zeile = new Vector<String>();
					for (int j = 1; j <= cols; j++) {
						// A SQL NULL becomes an empty string, so every inner vector has exactly
						// cols entries and no null values.
						zeile.add(rslt.getString(j) == null ? "" : rslt.getString(j));
					}
					v.add(zeile);
				}
			}
		} catch (SQLException e1) {
			logger.error("selectSql", e1);
		} finally {
			try {
				if (rslt != null) {
					rslt.close();
				}
				if (stmt != null) {
					stmt.close();
				}
				if (con != null) {
					// The connection is returned with the flag false here. execSql passes its
					// success result in that position instead.
					m_conPool.queueConnection(con, false);
				}
			} catch (SQLException e) {
				logger.error("selectSql, closing objects", e);
			}
		}
		// After an SQLException this holds the rows read before the failure, which may be none.
		return v;
	}

	/**
	 * Vector kann mehrere Statements enthalten !!!!!!
	 */
	public boolean execSql(Vector<String> vec) {
		// All statements run in vector order on one Statement. The first one that fails stops the
		// loop; the statements before it have already been executed, and the method returns false.
		Statement stmt = null;
		Connection con = null;
		boolean result = false;
		try {
			con = m_conPool.dequeueConnection();
			stmt = con.createStatement();
			for (int i = 0; i < vec.size(); i++) {
				logger.debug("vec.elementAt(i) = " + vec.elementAt(i));
				stmt.executeUpdate(vec.elementAt(i));
			}
			// Reached only when every statement in the vector ran without throwing. An empty
			// vector also reaches it and returns true.
			result = true;
		} catch (SQLException e1) {
			logger.error("execSql", e1);
		} finally {
			try {
				if (stmt != null) {
					stmt.close();
				}
				if (con != null) {
					// The success flag goes to the pool with the connection, so the pool sees
					// whether the whole batch got through.
					m_conPool.queueConnection(con, result);
				}
			} catch (SQLException e) {
				logger.error("execSql, closing objects", e);
				// A failure while closing the statement makes the method report false, even if
				// every statement ran.
				result = false;
			}
		}
		return result;
	}

	/**
	 * Returns the distinct revision strings of one spec, newest first, or an empty vector if the
	 * query fails.
	 */
	public Vector<String> getSpecRevList(String sSpecId) {
		logger.info("getSpecRevList");
		logger.info("specid = " + sSpecId);
		String query = SEL_SPECREVLIST;
		Connection con = null;
		ResultSet rslt = null;
		PreparedStatement pstmt = null;
		Vector<String> v = new Vector<String>();
		try {
			con = m_conPool.dequeueConnection();
			pstmt = con.prepareStatement(query);
			pstmt.setString(1, sSpecId);
			logger.debug("stmt = " + query, pstmt);
			logger.debug("1 = " + sSpecId);
			rslt = pstmt.executeQuery();
			logger.debug("executed", pstmt);
			while (rslt.next()) {
				String sr = rslt.getString(1);
				// The query is distinct on the pair (specrev, specrevnr), so one specrev can come
				// back twice. Because rows are sorted by specrevnr descending, the entry kept is
				// the one with the highest number. Example: rows (B,3), (A,2), (B,1) give [B, A].
				if (!v.contains(sr)) {
					v.add(sr);
				}
			}
		} catch (SQLException e1) {
			logger.error("getSpecRevList", e1);
		} finally {
			try {
				if (rslt != null)
					rslt.close();
				if (pstmt != null)
					pstmt.close();
				if (con != null)
					m_conPool.queueConnection(con, false);
			} catch (Exception ex) {
				logger.error("getSpecRevList,closing stuff", ex);
			}
		}
		logger.debug("specrevlist.size() = " + v.size());
		return v;
	}

	/**
	 * Single select request for the latest revision of each given spec.
	 * @param sarrSpecId
	 * @return
	 */
	public SpecListEntity getSpecListLatestRev(String[] sarrSpecId) {
		logger.info("getSpecListLatestRev specid = " + Helper.strArray2String(sarrSpecId));
		// A null or empty array returns an empty entity without touching the database; an empty IN
		// list would not be valid SQL.
		if (sarrSpecId == null || sarrSpecId.length == 0) {
			return new SpecListEntity(null, null, null, null, null, null, null);
		}
		StringBuffer query = new StringBuffer("SELECT * FROM V_SPEC_SPECLISTSTATES V WHERE V.SPECID in (");
		for (int i = 0; i < sarrSpecId.length; i++) {
			if (i > 0) {
				query.append(",");
			}
			// Example: the ids {"A","B'1"} produce IN ('A','B''1').
			query.append("'" + escapeSql(sarrSpecId[i]) + "'");
		}
		// The correlated subquery keeps, for each spec, only the row whose specrev equals the
		// highest specrev stored in t_spec_rev for that spec.
		query.append(") and V.specrev =  (select max(specrev) from t_spec_rev sr where sr.specid=v.specid group by sr.specid )");
		SpecListEntity speclist = new SpecListEntity(null, null, null, null, null, null, null);
		return getSpecList(speclist, query.toString(), null);
	}

	public SpecListEntity getSpecList(String sSpecId) {
		logger.info("getSpecList specid = " + sSpecId);
		SpecListEntity speclist = null;
		StringBuffer query = new StringBuffer("SELECT * FROM V_SPEC_SPECLISTSTATES ");
		Vector vecSelect = new Vector();
		// The value is used with LIKE, so a caller can pass wildcards. Example: AB% matches every
		// spec id that starts with AB. A null or empty id leaves the query unfiltered.
		if (sSpecId != null && sSpecId.length() > 0) {
			vecSelect.add("SPECID like '" + escapeSql(sSpecId) + "'");
		}
		// The first condition is preceded by WHERE and each later one by AND. With no conditions
		// the query has no WHERE clause at all.
		for (int i = 0; i < vecSelect.size(); i++) {
			query.append(i == 0 ? " WHERE " : " AND ");
			query.append(vecSelect.elementAt(i));
		}
		speclist = new SpecListEntity(null, null, sSpecId, null, null, null, null);
		getSpecList(speclist, query.toString(), sSpecId);
		return speclist;
	}

	public SpecListEntity getSpecListEntry(
		String sSpecId,
		String specrev,
		String userid,
		String view_db,
		boolean bWithSubSpecs) {
		logger.info("getSpecListEntry");
		logger.info(
			"specid = "
				+ sSpecId
				+ ", specrev="
				+ specrev
				+ ", view_db="
				+ view_db
				+ ", userId="
				+ userid
				+ ", withSubSpecs="
				+ bWithSubSpecs);
		SpecListEntity list = null;
		// A spec id is required here. Without it the method returns an empty entity instead of
		// listing every spec in the view.
		if (sSpecId == null || sSpecId.length() == 0) {
			logger.warn("getSpecListEntry, call NOT allowed without specid. Return empty specrevlist.");
			return new SpecListEntity();
		}
		if (view_db != null && !isSqlIdentifier(view_db)) {
			logger.warn("getSpecListEntry, invalid view name " + view_db + ". Return empty specrevlist.");
			return new SpecListEntity();
		}
		StringBuffer query = new StringBuffer("SELECT * FROM ");
		// If no view is named, the _ALL listing view is used.
		query.append(view_db == null ? "V_SPEC_SPECLISTSTATES_ALL" : view_db);
		Vector vecSelect = new Vector();
		// The check at 224 guarantees a non-empty id, so this condition is always added.
		if (sSpecId != null && sSpecId.length() > 0) {
			vecSelect.add("SPECID = '" + escapeSql(sSpecId) + "'");
		}
		if (specrev != null && specrev.length() > 0) {
			vecSelect.add("SPECREV = '" + escapeSql(specrev) + "'");
		}
		for (int i = 0; i < vecSelect.size(); i++) {
			query.append(i == 0 ? " WHERE " : " AND ");
			query.append(vecSelect.elementAt(i));
		}
		list = new SpecListEntity(null, null, sSpecId, null, null, null, null);
		getSpecList(list, query.toString(), sSpecId);
		// The loop makes one getSpecSubSpecList query per entry, with no type filter. That query
		// in turn triggers one next-approvals lookup per sub-spec row.
		if (bWithSubSpecs) {
			for (int i = 0; i < list.getSpecRevEntriesCount(); i++) {
				list.getSpecRevEntity(i).setSubspeclist(
					getSpecSubSpecList(
						list.getSpecRevEntity(i).getSpecId(),
						list.getSpecRevEntity(i).getSpecRev(),
						null));
			}
		}
		return list;
	}

	public SpecListEntity getSpecSubSpecList(
		String sParentSpecId,
		String sParentSpecRev,
		String subspectype) {
		logger.info(
			"getSpecSubSpecList sParentSpecId = "
				+ sParentSpecId
				+ ", sParentSpecRev="
				+ sParentSpecRev
				+ ", subspectype="
				+ subspectype);
		SpecListEntity list = null;
		// The parent id is always part of the filter, even when it is null. The revision and type
		// filters are added only when they are non-null.
		StringBuffer query =
			new StringBuffer(
				"SELECT * FROM V_SPEC_SPECLISTSTATES_SUBSPECS WHERE SPECID_FROM = '"
					+ escapeSql(sParentSpecId)
					+ "' ");
		if (sParentSpecRev != null) {
			query.append("AND SPECREV_FROM = '" + escapeSql(sParentSpecRev) + "'");
		}
		if (subspectype != null) {
			query.append("AND SPECTYPE = '" + escapeSql(subspectype) + "'");
		}
		list = new SpecListEntity();
		list = getSpecList(list, query.toString(), null);
		// The list is always non-null here, because getSpecList returns the object it is given.
		// Name and priority handling then follows the two flags read from the config manager.
		if (list != null) {
			logger.info("getSpecSubSpecList: m_SqlDataMgr.getConfigMgr()=" + m_SqlDataMgr.getConfigMgr());
			list.handleSubspecNamePrio(
				m_SqlDataMgr.getConfigMgr().useSubspecName(),
				m_SqlDataMgr.getConfigMgr().useSubspecPrio());
		}
		return list;
	}

	public SpecListEntity getSpecList(
		String spectype,
		String fac,
		String sUserId,
		Vector vecSpectypes) {
		// With view_db, specid and requestorid all null, this overload always reaches the final
		// branch of the nine-argument getSpecList.
		return getSpecList(spectype, fac, null, sUserId, null, null, null, vecSpectypes, null);
	}

	public SpecListEntity getSpecList(
		String spectype,
		String fac,
		String requestorid,
		String sUserId,
		String filterspecid) {
		logger.info("getSpecList");
		logger.info(
			"spectype = "
				+ spectype
				+ ", fac = "
				+ fac
				+ ", requestorid="
				+ requestorid
				+ ", userId="
				+ sUserId
				+ ", filterspecid="
				+ filterspecid);
		// sUserId is only logged and measured; it does not filter the query.
		PFMEventObject po =
			MonitorTool.beginMeasurement(
				PFM_CLASSNAME,
				"getSpecList",
				"spectype = "
					+ spectype
					+ ", fac = "
					+ fac
					+ ", requestorid="
					+ requestorid
					+ ", userId="
					+ sUserId
					+ ", filterspecid="
					+ filterspecid);
		StringBuffer query = new StringBuffer("SELECT * FROM V_SPEC_SPECLISTSTATES ");
		Vector vecSelect = new Vector();
		if (spectype != null && spectype.length() > 0) {
			vecSelect.add("SPECTYPE = '" + escapeSql(spectype) + "'");
		}
		if (fac != null && fac.length() > 0) {
			vecSelect.add("FAC = '" + escapeSql(fac) + "'");
		}
		if (requestorid != null && requestorid.length() > 0) {
			vecSelect.add("REQUESTORID = '" + escapeSql(requestorid) + "'");
		}
		if (filterspecid != null && filterspecid.length() > 0) {
			vecSelect.add("SPECID = '" + escapeSql(filterspecid) + "'");
		}
		for (int i = 0; i < vecSelect.size(); i++) {
			query.append(i == 0 ? " WHERE " : " AND ");
			query.append(vecSelect.elementAt(i));
		}
		// The entity records the filters that were applied, and the same object is filled and
		// returned.
		SpecListEntity list =
			new SpecListEntity(spectype, requestorid, null, filterspecid, null, null, null);
		list = getSpecList(list, query.toString(), filterspecid);
		MonitorTool.endMeasurement(po);
		return list;
	}

	public SpecListEntity getSpecList(
		String spectype,
		String fac,
		String requestorid,
		String sUserId,
		String specid,
		String view_db,
		String view_name,
		Vector vecSpectypes,
		String filterspecid) {
		logger.info(
			"getSpecList spectype = "
				+ spectype
				+ ", fac = "
				+ fac
				+ ", userId="
				+ sUserId
				+ ", specid="
				+ specid
				+ ", view_db="
				+ view_db
				+ ", view_name="
				+ view_name
				+ ", vecSpectypes="
				+ vecSpectypes
				+ ", filterspecid="
				+ filterspecid);
		SpecListEntity list = null;
		// The checks below run in this order. An invalid view name gives an empty entity that
		// still carries the arguments. Any other view that lacks the approvals prefix goes to
		// getSpecListView. Otherwise, specid goes to getSpecListForSpecId, then requestorid goes
		// to the five-argument overload. Whatever remains is queried here.
		if (view_db != null && !isSqlIdentifier(view_db)) {
			logger.warn("getSpecList, invalid view name " + view_db + ". Return empty specrevlist.");
			list =
				new SpecListEntity(
					spectype,
					requestorid,
					specid,
					filterspecid,
					view_db,
					view_name,
					vecSpectypes);
		} else if (view_db != null && !view_db.toUpperCase().startsWith(APPROVALS_OF_USER_VIEWPREFIX)) {
			// spectype and vecSpectypes are not passed on, so this branch ignores them.
			list = getSpecListView(fac, requestorid, specid, sUserId, view_db, view_name, filterspecid); 
		} else if (specid != null) {
			// This branch filters only by fac and specid; spectype, the user and the other filters
			// are ignored.
			list = getSpecListForSpecId(fac, specid);
		} else if (requestorid != null) {
			list = getSpecList(spectype, fac, requestorid, sUserId, filterspecid);
		} else {
			PFMEventObject po =
				MonitorTool.beginMeasurement(
					PFM_CLASSNAME,
					"getSpecList",
					"spectype = "
						+ spectype
						+ ", fac = "
						+ fac
						+ ", userId="
						+ sUserId
						+ ", vecSpectypes="
						+ vecSpectypes
						+ ", filterspecid="
						+ filterspecid);
			StringBuffer query = new StringBuffer("SELECT * FROM ");
			// This branch is reached with a null view or a view that starts with the approvals
			// prefix; the latter is queried directly.
			query.append(view_db == null ? "V_SPEC_SPECLISTSTATES" : view_db);
			Vector vecSelect = new Vector();
			if (spectype != null && spectype.length() > 0) {
				vecSelect.add("SPECTYPE = '" + escapeSql(spectype) + "'");
			}
			// The alternatives are wrapped in parentheses so they combine correctly with the AND
			// conditions. Example: {A, B} adds (SPECTYPE = 'A' OR SPECTYPE = 'B'). An empty vector
			// adds nothing. If spectype is also set, a row must satisfy both conditions.
			if (vecSpectypes != null) {
				StringBuffer sb = new StringBuffer("");
				for (Iterator iter = vecSpectypes.iterator(); iter.hasNext();) {
					if (sb.length() == 0) {
						sb.append("SPECTYPE = '" + escapeSql(iter.next()) + "'");
					} else {
						sb.append(" OR SPECTYPE = '" + escapeSql(iter.next()) + "'");
					}
				}
				if (sb.length() > 0) {
					vecSelect.add("(" + sb.toString() + ")");
				}
			}
			if (fac != null && fac.length() > 0) {
				vecSelect.add("FAC = '" + escapeSql(fac) + "'");
			}
			if (filterspecid != null && filterspecid.length() > 0) {
				vecSelect.add("SPECID = '" + escapeSql(filterspecid) + "'");
			}
			for (int i = 0; i < vecSelect.size(); i++) {
				query.append(i == 0 ? " WHERE " : " AND ");
				query.append(vecSelect.elementAt(i));
			}
			list =
				new SpecListEntity(
					spectype,
					requestorid,
					specid,
					filterspecid,
					view_db,
					view_name,
					vecSpectypes);
			list = getSpecList(list, query.toString(), specid);
			MonitorTool.endMeasurement(po);
		}
		return list;
	}

	private SpecListEntity getSpecListView(
		String fac,
		String requestorid,
		String specid,
		String sUserId,
		String view_db,
		String view_name,
		String filterspecid) {
		logger.info(
			"getSpecListView fac = "
				+ fac
				+ ", requestor="
				+ requestorid
				+ ", specid="
				+ specid
				+ ", userId="
				+ sUserId
				+ ", view_db="
				+ view_db
				+ ", filterspecid="
				+ filterspecid);
		// The name is checked again here, so this private entry point never puts an unchecked name
		// into the FROM clause.
		if (!isSqlIdentifier(view_db)) {
			logger.warn("getSpecListView, invalid view name " + view_db + ". Return empty specrevlist.");
			return new SpecListEntity(null, null, null, null, view_db, view_name, null);
		}
		PFMEventObject po =
			MonitorTool.beginMeasurement(
				PFM_CLASSNAME,
				"getSpecListView",
				"fac = "
					+ fac
					+ ", requestor="
					+ requestorid
					+ ", specid="
					+ specid
					+ ", userId="
					+ sUserId
					+ ", view_db="
					+ view_db
					+ ", filterspecid="
					+ filterspecid);
		StringBuffer query = new StringBuffer("SELECT * FROM " + view_db);
		Vector vecSelect = new Vector();
		if (fac != null && fac.length() > 0) {
			vecSelect.add("FAC = '" + escapeSql(fac) + "'");
		}
		// This is the only listing query that filters by USERID.
		if (sUserId != null && sUserId.length() > 0) {
			vecSelect.add("USERID = '" + escapeSql(sUserId) + "'");
		}
		if (requestorid != null && requestorid.length() > 0) {
			vecSelect.add("REQUESTORID = '" + escapeSql(requestorid) + "'");
		}
		if (specid != null && specid.length() > 0) {
			vecSelect.add("SPECID = '" + escapeSql(specid) + "'");
		}
		// If specid and filterspecid are both set and differ, the two SPECID conditions are joined
		// by AND and no row can match.
		if (filterspecid != null && filterspecid.length() > 0) {
			vecSelect.add("SPECID = '" + escapeSql(filterspecid) + "'");
		}
		for (int i = 0; i < vecSelect.size(); i++) {
			query.append(i == 0 ? " WHERE " : " AND ");
			query.append(vecSelect.elementAt(i));
		}
		SpecListEntity list = null;
		list = new SpecListEntity(null, null, null, null, view_db, view_name, null);
		list = getSpecList(list, query.toString(), specid);
		MonitorTool.endMeasurement(po);
		return list;
	}

	public SpecListEntity getSpecListForSpecId(String fac, String specid) {
		logger.info("getSpecListForSpecId fac = " + fac + ", specid=" + specid);
		PFMEventObject po =
			MonitorTool.beginMeasurement(
				PFM_CLASSNAME,
				"getSpecListForSpecId",
				"fac = " + fac + ", specid=" + specid);
		// The query uses the _ALL view. A null or empty specid with no fac returns every row of
		// that view.
		StringBuffer query = new StringBuffer("SELECT * FROM V_SPEC_SPECLISTSTATES_ALL ");
		Vector vecSelect = new Vector();
		if (fac != null && fac.length() > 0) {
			vecSelect.add("FAC = '" + escapeSql(fac) + "'");
		}
		if (specid != null && specid.length() > 0) {
			vecSelect.add("SPECID = '" + escapeSql(specid) + "'");
		}
		for (int i = 0; i < vecSelect.size(); i++) {
			query.append(i == 0 ? " WHERE " : " AND ");
			query.append(vecSelect.elementAt(i));
		}
		SpecListEntity list = null;
		list = new SpecListEntity(null, null, specid, null, null, null, null);
		list = getSpecList(list, query.toString(), specid);
		MonitorTool.endMeasurement(po);
		return list;
	}

	/**
	 * Runs the query and adds one SpecRevEntity per result row to the given list.
	 */
	private SpecListEntity getSpecList(SpecListEntity speclist, String query, String specid) {
		Connection con = null;
		ResultSet rslt = null;
		PreparedStatement pstmt = null;
		try {
			con = m_conPool.dequeueConnection();
			pstmt = con.prepareStatement(query);
			logger.debug("stmt = " + query, pstmt);
			rslt = pstmt.executeQuery();
			logger.debug("executed", pstmt);
			int cols = rslt.getMetaData().getColumnCount();
			// Column names are read once from the result metadata and shared by every
			// SpecRevEntity built from this result.
			VecCols veccols = getCols(rslt);
			while (rslt.next()) {
				String[] sarr = new String[cols];
				for (int j = 1; j <= cols; j++) {
					String s = rslt.getString(j);
					// SQL NULLs become empty strings, so the entity receives no null values.
					sarr[j - 1] = (s == null) ? "" : s;
				}
				SpecRevEntity ser = new SpecRevEntity(sarr, veccols);
				// Each row causes an extra next-approvals lookup through the data manager's state
				// component, keyed by the row's spec id and revision.
				ser.setNextApprovals(m_SqlDataMgr.getDBSpecState().getNextApprovals(ser.getSpecId(), ser.getSpecRev()));
				speclist.addSpecRevListEntry(ser);
			}
		} catch (SQLException e) {
			logger.error("getSpecList", e);
		} finally {
			try {
				if (rslt != null) {
					rslt.close();
				}
				if (pstmt != null) {
					pstmt.close();
				}
				if (con != null) {
					m_conPool.queueConnection(con, false);
				}
			} catch (Exception ex) {
				logger.error("getSpecList,closing stuff", ex);
			}
		}
		logger.debug("specstatelist.size() = " + speclist.getSpecRevEntriesCount());
		return speclist;
	}

	/**
	 * @param sChildSpecId
	 * @param sChildSpecRev
	 * @return
	 */
	public SpecListEntity getSpecParentSpecList(String sChildSpecId, String sChildSpecRev) {
		logger.info(
			"getSpecParentSpecList sChildSpecId = "
				+ sChildSpecId
				+ ", sChildSpecRev="
				+ sChildSpecRev);
		// A parent is matched by joining id and revision with '@' and looking the pair up among
		// the link rows of T_SPEC_SPECSUBSPEC. The WHERE conditions built below go inside that
		// subquery.
		StringBuffer query =
			new StringBuffer(
				"SELECT * FROM V_SPEC_SPECLISTSTATES_ALL WHERE SPECID||'@'||SPECREV IN "
					+ "(SELECT SPECID_FROM||'@'||SPECREV_FROM FROM T_SPEC_SPECSUBSPEC ");
		Vector vecSelect = new Vector();
		// With both child arguments null, the subquery covers all link rows, so every spec that
		// has any sub-spec is returned.
		if (sChildSpecId != null) {
			vecSelect.add("SPECID_TO = '" + escapeSql(sChildSpecId) + "'");
		}
		if (sChildSpecRev != null) {
			vecSelect.add("SPECREV_TO = '" + escapeSql(sChildSpecRev) + "'");
		}
		for (int i = 0; i < vecSelect.size(); i++) {
			query.append(i == 0 ? " WHERE " : " AND ");
			query.append(vecSelect.elementAt(i));
		}
		// This closing parenthesis ends the subquery. The result is sorted by state sort number
		// ascending, then by submit time, newest first.
		query.append(") ORDER BY STATESORTNR asc,SUBMIT_TS desc");
		SpecListEntity list = new SpecListEntity();
		return getSpecList(list, query.toString(), null);
	}
}
