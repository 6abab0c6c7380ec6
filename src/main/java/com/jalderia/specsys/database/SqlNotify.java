/*
 * Loads a message template stored as a CLOB by its id and returns it as a byte array, or as a
 * stream over that array. It also keeps an in-memory flag telling whether notifications are
 * enabled, which defaults to true. The template is read from the database on every call, and the
 * connection goes back with success false, so the read-only transaction is rolled back.
 */
package com.jalderia.specsys.database;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class SqlNotify extends SqlData {

	private static final long serialVersionUID = 1115250268589503077L;
	private static String SEL_TRANSFORMATION = "SELECT template FROM T_SPEC_NOTIFY_MSG_TEMPLATE where MSGTEMPLATE_ID=?"; 
	
	/**
	 * Changed only through setNotifyEnabled, and only for this instance.
	 */
	private boolean m_bNotifyEnabled = true;
	
	/**
	 * @param conPool
	 * @param sqldatamgr
	 */
	public SqlNotify(ISpecSystemConnectionPool conPool, SqlDataMgr sqldatamgr) {
		super(conPool, sqldatamgr);
	}

	public InputStream getTransformInputStream(long templateId) throws IOException {
		logger.info("getTransformInputStream: started");
		ByteArrayInputStream res = null;
		//get CLOB IO Stream
		byte[] buf = getTransformByteArr(templateId);
		// A missing template gives a null stream rather than an empty one.
		if (buf != null)
			res = new ByteArrayInputStream(buf);
		return res;
	}
	
	public byte[] getTransformByteArr(long templateId) throws IOException {
		
		logger.info("getTransformByteArr: started");
		Connection con = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;	
		byte[] buf = null;		
		
		try {
			 con = m_conPool.dequeueConnection();
			 pstmt = con.prepareStatement(SEL_TRANSFORMATION);
			 pstmt.setLong(1, templateId);
			 logger.debug("stmt = " + SEL_TRANSFORMATION);
			 logger.debug("1 = "+templateId);
			 rs = pstmt.executeQuery();
			 // With no matching row, buf stays null; when an id has several rows, only the first
			 // is used.
			 if (rs.next()) {
				 logger.debug("getTransformInputStream: record found");
				 Clob myClob = rs.getClob(1);
	
				 InputStream asciiChar_stream = myClob.getAsciiStream();
				 // The buffer is sized to the CLOB length cast to int, and len holds the same
				 // value for the read loop.
				 buf = new byte[(int) myClob.length()];
				 int len = (int) myClob.length();  
				 // read may return fewer bytes than requested, so loop until the buffer is full
				 int off = 0;
				 // Example: for a length of 5000, a first read of 4096 bytes moves off to 4096,
				 // and the next read asks for the remaining 904; a return of -1 stops early and
				 // leaves the tail zero-filled.
				 while (off < len) {
					 int n = asciiChar_stream.read(buf, off, len - off);
					 if (n < 0)
						 break;
					 off += n;
				 }
			 }
		} catch (java.sql.SQLException e) {
			logger.error("getTransformInputStream", e);
		} finally {
			try {
				if (rs != null) 
					rs.close();
				if (pstmt != null) 
					pstmt.close();
				if (con != null) 
					m_conPool.queueConnection(con, false);
			} catch (SQLException e) {
				logger.error("getTransformInputStream", e);
			}
		}
		return buf;
	}

	public void setNotifyEnabled(boolean b) {
		logger.info("setNotifyEnabled "+b);
		m_bNotifyEnabled = b;
	}
	
	public boolean isNotifyEnabled() {
		return m_bNotifyEnabled;
	}
}
