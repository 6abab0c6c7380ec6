package com.jalderia.specsys.database;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.StringTokenizer;

/**
 *         <p>
 *         Class calls the stored function F_GET_SPEC_INFO to get some
 *         information about a Spec or create the securityKey for a spec
 *         revision.
 */

public class SqlSpecViewSecurityKey extends SqlData {
	private static String ERR_CALLFCT = "Error in calling function occured.";
	private static String ERR_SKNOEFFREVISION = "There is no effective revision for specid.";
	private static String ERR_SKUNKNOWNSPECID = "Unknown specid.";
	private static String ERR_SKEXPIRED = "Security Key has expired, getting spec-content is not allowed.";
	private static String ERR_SKINVALID = "Security Key is invalid, getting spec-content is not allowed.";

	/**
	 * These fields carry input and output between calls. Callers read the spec id, revision and
	 * key through the getters after a resolve or create.
	 */
	private String m_sSpecId;
	private String m_sSpecRev;
	private String m_sSecKey;
	/**
	 * When null, _callprocedure takes and returns a pooled connection. Otherwise the given
	 * connection is used and left open.
	 */
	private java.sql.Connection m_con;

	/**
	 * @return the m_sSecKey
	 */
	public String getSecKey() {
		return m_sSecKey;
	}

	/**
	 * @param secKey
	 *            the m_sSecKey to set
	 */
	public void setSecKey(String secKey) {
		m_sSecKey = secKey;
	}

	/**
	 * @return the m_sSpecId
	 */
	public String getSpecId() {
		return m_sSpecId;
	}

	/**
	 * @param specId
	 *            the m_sSpecId to set
	 */
	public void setSpecId(String specId) {
		m_sSpecId = specId;
	}

	/**
	 * @return the m_sSpecRev
	 */
	public String getSpecRev() {
		return m_sSpecRev;
	}

	/**
	 * @param specRev
	 *            the m_sSpecRev to set
	 */
	public void setSpecRev(String specRev) {
		m_sSpecRev = specRev;
	}

	public SqlSpecViewSecurityKey(ISpecSystemConnectionPool conPool, SqlDataMgr sqldatamgr) {
		super(conPool, sqldatamgr);
	}

	/**
	 * Method resolveSpecSecurityKey
	 *         <p>
	 *         This method receive the securitykey and resolve the specid and
	 *         specrevision. If there are some problems it throw an exception,
	 *         which forbids the view of a spec.
	 * @param con
	 *            Connection to use, null to take one from the pool
	 * @param sSecKey
	 *            String
	 */
	public void resolveSpecSecurityKey(java.sql.Connection con, String sSecKey) throws Exception {
		m_sSecKey = sSecKey;
		m_con = con;
		_resolveSpecSecurityKey();
	}

	private void _resolveSpecSecurityKey() throws Exception {
		String sk;
		// The key is passed in the second argument slot, and the revision and key slots get empty
		// strings.
		sk = _callprocedure("V", m_sSecKey, "", "");

		// A leading "|" marks success. For "|S1|B" the tokenizer skips the empty first token and
		// yields "S1" then "B". A null or empty result throws from substring before any error
		// mapping.
		if (sk.substring(0, 1).equals("|")) {
			StringTokenizer st = new StringTokenizer(sk, "|");
			m_sSpecId = st.nextToken();
			m_sSpecRev = st.nextToken();
			logger.debug("SpecId = " + m_sSpecId);
			logger.debug("SpecRev = " + m_sSpecRev);
		} else {
			logger.debug("ERROR = " + sk);
			// Only these exact strings map to specific messages; anything else gets ERR_CALLFCT.
			if (sk.equals("SK-EXPIRED|")) {
				throw new Exception(ERR_SKEXPIRED);
			} else if (sk.equals("SK-INVALID|")) {
				throw new Exception(ERR_SKINVALID);
			} else {
				throw new Exception(ERR_CALLFCT);
			}
		}
	}

	/**
	 * Method createSpecSecuritykey
	 *         <p>
	 *         This method receive the specid and optional the spec revision.
	 *         With these parameters the securitykey should be created and
	 *         returned. There are some exceptions during this process
	 * @param sSpecId
	 *            String
	 * @param sSpecRev
	 *            String
	 * @return String
	 * @throws Exception
	 *             Exception
	 */
	public String createSpecSecuritykey(String sSpecId, String sSpecRev) throws Exception {
		// Cleared so that a connection kept from an earlier resolve call is not reused. Create
		// always uses the pool.
		m_con = null;
		m_sSpecId = sSpecId;
		m_sSpecRev = sSpecRev;
		_createSpecSecuritykey();
		return this.getSecKey();
	}

	private void _createSpecSecuritykey() throws Exception {
		String sk;

		// With no revision, mode "E" is used; otherwise mode "R" is used with the revision.
		if (m_sSpecRev == null) {
			sk = _callprocedure("E", m_sSpecId, "", "");
		} else {
			sk = _callprocedure("R", m_sSpecId, m_sSpecRev, "");
		}

		if (sk.substring(0, 1).equals("|")) {
			StringTokenizer st = new StringTokenizer(sk, "|");
			// The revision returned by the function replaces the one passed in, so getSpecRev
			// holds it after a call with null.
			m_sSpecRev = st.nextToken();
			m_sSecKey = st.nextToken();
			logger.debug("SpecRev = " + m_sSpecRev);
			logger.debug("SecKey = " + m_sSecKey);
		} else {
			if (sk.equals("AM0340|")) {
				logger.debug("ERROR = " + sk);
				throw new Exception(ERR_SKNOEFFREVISION);
			} else if (sk.equals("AM0338|")) {
				logger.debug("ERROR = " + sk);
				throw new Exception(ERR_SKUNKNOWNSPECID);
			} else {
				logger.debug("ERROR = " + sk);
				throw new Exception(ERR_CALLFCT);
			}
		}
	}

	private static String STMT_CALL_F_GET_SPEC_INFO = "{call ? := F_GET_SPEC_INFO(?,?,?,?) }";

	/**
	 * Method _callprocedure
	 *         <p>
	 *         Calls the stored function F_GET_SPEC_INFO and returns its
	 *         result.
	 * @param what
	 *            String
	 * @param specID
	 *            String
	 * @param revision
	 *            String
	 * @param secKey
	 *            String
	 * @return String
	 * @throws Exception
	 *             Exception
	 */
	private String _callprocedure(String what, String specID, String revision, String secKey) throws Exception {
		logger.info("_callprocedure ");
		java.sql.CallableStatement cstmt = null;
		java.sql.Connection con = null;
		String result = null;
		try {
			if (m_con == null)
				con = m_conPool.dequeueConnection();
			else
				con = m_con;
			String stmt = STMT_CALL_F_GET_SPEC_INFO;
			logger.debug("call = " + stmt);
			cstmt = con.prepareCall(stmt);
			// Index 1 is the function's return value; the four inputs occupy indexes 2 to 5.
			cstmt.registerOutParameter(1, java.sql.Types.VARCHAR);
			cstmt.setString(2, what);
			cstmt.setString(3, specID);
			cstmt.setString(4, revision);
			cstmt.setString(5, secKey);
			logger.debug("2 = " + what);
			logger.debug("3 = " + specID);
			logger.debug("4 = " + revision);
			logger.debug("5 = " + secKey);
			cstmt.execute();
			result = cstmt.getString(1);
			logger.debug("result = " + result);
		} catch (java.sql.SQLException e) {
			logger.error("_callprocedure", e);
			// SQL errors are logged and replaced by a generic message.
			throw new Exception(ERR_CALLFCT);
		} finally {
			try {
				if (cstmt != null)
					cstmt.close();
				if (con != null && m_con == null)
					m_conPool.queueConnection(con, true);
			} catch (java.sql.SQLException e) {
				logger.error("_callprocedure", e);
				throw new Exception(ERR_CALLFCT);
			}
		}
		return (result);
	}
}
