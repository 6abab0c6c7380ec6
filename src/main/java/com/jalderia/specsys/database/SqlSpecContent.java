/*
 * Writes a spec revision's content BLOB in Oracle and reads revisions back together with their
 * sub-spec contents. Saving resets the BLOB to empty, then selects the row FOR UPDATE to get a
 * locator it can stream bytes into. The two public loaders take a pooled connection, build a
 * SpecRevContent from each row (other columns as a name map, CONTENT as bytes), and attach
 * sub-spec contents read over the same connection. They give the connection back to the pool in
 * finally. The save method and the sub-spec loader run on a connection the caller owns.
 */
package com.jalderia.specsys.database;

import com.jalderia.specsys.serializables.SpecRevContent;
import com.jalderia.specsys.serializables.SubmitSpecRev;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.sql.Blob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Vector;

import oracle.jdbc.OracleResultSet;
import oracle.sql.BLOB;

import org.jboss.jca.adapters.jdbc.WrappedResultSet;

/*
 * Contains the methods to save and load the spec revision content.
 * All SQL statements required for this can be found in this class.
*/

public class SqlSpecContent extends SqlData
{
	 
public SqlSpecContent(ISpecSystemConnectionPool conPool,SqlDataMgr sqldatamgr) {
	  super(conPool,sqldatamgr);
  }	


/*
 * SQL statements defined below.
 */
	
	private static String UPD_CONTENT1  =
		"UPDATE T_SPEC_REV SET CONTENT=empty_blob() WHERE SPECID= ? AND SPECREV= ? ";

	/**
	 * The FOR UPDATE locks the row and yields the BLOB locator that saveSpecContent writes into
	 * after UPD_CONTENT1 has emptied it.
	 */
	private static String UPD_CONTENT2  =
		"SELECT CONTENT FROM T_SPEC_REV WHERE SPECID= ? AND SPECREV= ? FOR UPDATE";
	 
	private static String SEL_CONTENT =
		"select * FROM V_SPEC_SPECREVCONTENT WHERE SPECID = ? AND SPECREV = ?";
	
	/**
	 * Only SPECID is bound; the join with V_SPEC_REV_EFF picks the revision, so no revision
	 * parameter exists in this statement.
	 */
	private static String SEL_CONTENT_EFF =
		"select * FROM V_SPEC_SPECREVCONTENT v," +
		"V_SPEC_REV_EFF veff " +
		"WHERE v.SPECID = ? AND v.SPECREV=veff.SPECREV AND v.SPECID=veff.SPECID";
	
	/**
	 * Selects the rows whose parent is the given spec revision, ordered by SPECREV.
	 */
	private static String SEL_CONTENTSUBSPEC =
		"SELECT * FROM V_SPEC_SPECREVCONTENT_SUBSPEC  " + 
		"WHERE SPECID_FROM = ?  AND SPECREV_FROM = ? ORDER BY SPECREV";	

	/* 
	 * Clears the content BLOB of the given spec revision and writes
	 * the content of the given spec into it.
	 * @return true if the content was written
	 *
	*/
	protected boolean saveSpecContent(Connection con,SubmitSpecRev spec)
		throws SQLException {
		// Stays false when no row matches the id and revision, so a missing revision returns false
		// without an exception; an IOException also yields false.
		boolean success = false;


		// Emptying the BLOB first matters because the write below starts at position 1: without
		// it, new content shorter than the old would leave the old tail in place.
		PreparedStatement pstmt = con.prepareStatement(UPD_CONTENT1);
		pstmt.setString(1,spec.getSpecId());
		pstmt.setString(2,spec.getSpecRev());
		logger.debug("stmt = " + UPD_CONTENT1,pstmt);
		logger.debug("1 = " + spec.getSpecId());
		logger.debug("2 = " + spec.getSpecRev());
		pstmt.executeUpdate();
		logger.debug("executed ",pstmt);
		pstmt.close();	
		
		pstmt = con.prepareStatement(UPD_CONTENT2);
		pstmt.setString(1,spec.getSpecId());
		pstmt.setString(2,spec.getSpecRev());
		logger.debug("stmt = " + UPD_CONTENT2,pstmt);
		logger.debug("1 = " + spec.getSpecId());
		logger.debug("2 = " + spec.getSpecRev());
		ResultSet rs = pstmt.executeQuery();
		logger.debug("executed", pstmt);
		while (rs.next()) {
			// The pool returns JBoss-wrapped result sets, so the Oracle result set is unwrapped to
			// call getBLOB; any other pool or driver makes these casts throw ClassCastException.
			WrappedResultSet wrs  = (WrappedResultSet)rs;
			OracleResultSet ors  = (OracleResultSet ) wrs.getUnderlyingResultSet();
			// Get the locator
			BLOB blob = ors.getBLOB(1);
			 try {  
     			 ByteArrayOutputStream boas = new ByteArrayOutputStream();
     			 
     			 boas.write(spec.getContent().getBytes());
     			 
     			 // Get the stream
      			OutputStream out = blob.setBinaryStream(1L);
      			
      			// write this stream back to the BLOB
      			out.write(boas.toByteArray());
      			
      			// success is set only after the bytes are written and flushed; an IOException
      			// leaves the loop with false.
      			out.flush();
      			success = true;
			 }
			 catch(IOException e) {
    			logger.error("saveSpecContent", e);
    			success = false;
    			break;
   		 }
		}
		rs.close();
		pstmt.close();
		return success;
	}	

	
	/**
	 * Loads spec content for particular seckey
	 * @return the spec revision content, or null if none was found
	 * @throws Exception
	 */
	public SpecRevContent loadSpecContentSecurityKey(String securitykey)
         throws Exception {

        // Resolves the key to a spec id and revision, then loads the content the same way as
        // loadSpecContent. SQL errors are logged and give null, the same result as no row found;
        // other exceptions propagate, and the connection goes back to the pool either way.
        logger.info("loadSpecContentSecurityKey securitykey=" + securitykey);
        
		Connection con = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		
		try {
			con = m_conPool.dequeueConnection();
            //Accessing the content by specviewseckey is "same" as accessing specviewseckey infos.
            SqlSpecViewSecurityKey seckeyretrieve = 
            		new SqlSpecViewSecurityKey(m_conPool,m_SqlDataMgr);
            // The resolve call must come first, because it fills the state that getSpecRev and
            // getSpecId read afterwards.
            seckeyretrieve.resolveSpecSecurityKey(con, securitykey);
            String specrev = seckeyretrieve.getSpecRev();
            String specid = seckeyretrieve.getSpecId();
            
            
			logger.debug("stmt = " + SEL_CONTENT +
				", 1 = " + specid + ", 2 = " + specrev);
			pstmt = con.prepareStatement(SEL_CONTENT);
			pstmt.setString(1,specid);
			pstmt.setString(2,specrev);
			Vector vec_srt =  new Vector();
			
			rs = pstmt.executeQuery();
			// Each row becomes a map of its non-null columns by name plus the CONTENT bytes. For
			// example, SPECID S1, TITLE null and a 10-byte CONTENT give the map {SPECID=S1} and a
			// 10-byte buffer; null columns are simply absent keys.
			int cols = rs.getMetaData().getColumnCount();
			while (rs.next()) {
				Hashtable hsh = new Hashtable();
				byte buf[] = null;
				for (int i = 1; i <= cols; i++) {
					String colname = rs.getMetaData().getColumnName(i);
					if (colname.equals("CONTENT")){
						Blob blob = rs.getBlob(i);
						buf = blob.getBytes(1L, (int)blob.length());
					}else{
						Object o = rs.getObject(i);
						if (o != null) {
							hsh.put(colname, o);
						}
					}
				}
				vec_srt.add(new SpecRevContent(hsh, buf));
			}
			
			if (vec_srt.size() > 0) {
				for (int i=0; i<vec_srt.size(); i++) {
					SpecRevContent array_element  =
						(SpecRevContent)vec_srt.get(i);
					logger.debug("spectype=" + array_element.getValues() + 
							", speccontent.length = " + 
							(array_element.getBytes()).length);
				}
			} else {
				logger.debug("Speccontent not found.");
			}
			//load the substpecs...
			for (int i=0; i<vec_srt.size(); i++) {
				SpecRevContent array_element  =
					(SpecRevContent)vec_srt.get(i);
				array_element.addSubSpecContents(
					loadSpecContentSubSpecs(con,specid,specrev));
			}				
			return vec_srt.size() > 0?
					(SpecRevContent)vec_srt.get(0):null;
		}
		catch (SQLException e) {
			logger.error("loadSpecContentSecurityKey", e);
			return null;
		}
		finally {
			try {
				if (rs != null)
					rs.close();
				if (pstmt != null)
					pstmt.close();
				if (con != null)
					m_conPool.queueConnection(con,false);
			}
			catch(SQLException e){
				logger.error("loadSpecContentSecurityKey, closing stuff", e);
			}
		}
	}		
	/**
	 * Loads spec content for particular specid, specrev
	 * (the effective revision if specrev is empty)
	 * @return the spec revision content, or null if none was found
	 */
	public SpecRevContent loadSpecContent(String specid, String specrev) {

        logger.info("loadSpecContent specid=" + specid + ", specrev=" + specrev);
		Connection con = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			con = m_conPool.dequeueConnection();

			String stmt;
			if(specrev != null && specrev.length()!=0)
				stmt = SEL_CONTENT;
			else
				stmt = SEL_CONTENT_EFF;
			
			pstmt = con.prepareStatement(stmt);
			pstmt.setString(1,specid);
			logger.debug("stmt = " + stmt, pstmt);
			logger.debug("1 = " + specid);
			// The second parameter is bound only for SEL_CONTENT, since SEL_CONTENT_EFF has a
			// single placeholder.
			if(specrev != null && specrev.length()>0) {
				pstmt.setString(2,specrev);
				logger.debug("2 = " + specrev);
			}
			Vector vec_srt =  new Vector();
			rs = pstmt.executeQuery();
			logger.debug("executed", pstmt);
			int cols = rs.getMetaData().getColumnCount();
			while (rs.next()) {
				Hashtable hsh = new Hashtable();
				byte buf[] = null;
				for (int i = 1; i <= cols; i++) {
					String colname = rs.getMetaData().getColumnName(i);
					if (colname.equals("CONTENT")){
						Blob blob = rs.getBlob(i);
						buf = blob.getBytes(1L, (int)blob.length());
					}else{
						Object o = rs.getObject(i);
						if (o != null) {
							hsh.put(colname, o);
						}
					}
				}
				vec_srt.add(new SpecRevContent(hsh, buf));
				
				// specrev is replaced by the revision actually read, so the effective case looks
				// up sub-specs under a real revision. For example, an empty specrev whose
				// effective row has SPECREV B loads sub-specs for (specid, B); with several rows,
				// the last row's value wins.
				specrev = (String)hsh.get("SPECREV");
			}
			
			if (vec_srt.size() > 0) {
				for (int i=0; i<vec_srt.size(); i++) {
					SpecRevContent array_element  =
						(SpecRevContent)vec_srt.get(i);
					logger.debug("spectype=" + array_element.getValues() + 
							", speccontent.length = " + 
							(array_element.getBytes()).length);
				}
			} else {
				logger.debug("Speccontent not found.");
			}
			//load the substpecs...
			for (int i=0; i<vec_srt.size(); i++) {
				SpecRevContent array_element  =
					(SpecRevContent)vec_srt.get(i);
				array_element.addSubSpecContents(
					loadSpecContentSubSpecs(con,specid,specrev));
			}				
			// Returns the first row's content or null when the query found nothing.
			return vec_srt.size() > 0?
					(SpecRevContent)vec_srt.get(0):null;
		}
		catch (SQLException e) {
			logger.error("loadSpecContent", e);
			return null;
		}
		finally {
			try {
				if (rs != null)
					rs.close();
				if (pstmt != null)
					pstmt.close();
				if (con != null)
					m_conPool.queueConnection(con,false);
			}
			catch(SQLException e){
				logger.error("loadSpecContent, closing stuff", e);
			}
		}
	}		
	
	/**
	 * Loads subspecs referenced by passed(head spec)
	 * @return Vector of objects
	 */
	private Vector loadSpecContentSubSpecs(Connection con, String sParentSpecId, String sParentSpecRev) throws SQLException
	{
	    logger.info("loadSpecContentSubSpecs parentspecid=" + sParentSpecId + ", parentspecrev=" + sParentSpecRev);
		ResultSet rs = null;
		PreparedStatement pstmt = con.prepareStatement(SEL_CONTENTSUBSPEC);
		pstmt.setString(1,sParentSpecId);
		pstmt.setString(2,sParentSpecRev);
		logger.debug("stmt = " + SEL_CONTENTSUBSPEC,pstmt);
		logger.debug("1 = " + sParentSpecId);
		logger.debug("2 = " + sParentSpecRev);
		Vector vec_srt =  null;
		try {
			vec_srt =  new Vector();
			rs = pstmt.executeQuery();
			logger.debug("executed", pstmt);
			int cols = rs.getMetaData().getColumnCount();
			while (rs.next()) {
				Hashtable hsh = new Hashtable();
				byte buf[] = null;
				for (int i = 1; i <= cols; i++) {
					String colname = rs.getMetaData().getColumnName(i);
					if (colname.equals("CONTENT")){
						Blob blob = rs.getBlob(i);
						buf = blob.getBytes(1L, (int)blob.length());
					}else{
						Object o = rs.getObject(i);
						if (o != null) {
							hsh.put(colname, o);
						}
					}
				}
				vec_srt.add(new SpecRevContent(hsh, buf));
			}
			
			if (vec_srt.size() > 0) {
				for (int i=0; i<vec_srt.size(); i++) {
					SpecRevContent array_element  =
						(SpecRevContent)vec_srt.get(i);
					logger.debug("values=" + array_element.getValues() + 
							", speccontent.length = " + 
							(array_element.getBytes()).length);
				}
			} else {
				logger.debug("Speccontent not found.");
			}
			
		}catch (SQLException e) {
			logger.error("loadSpecContentSubSpecs", e);
			// An SQLException during reading returns the rows collected so far instead of
			// throwing, and finally still closes the result set and statement.
			return vec_srt;
		} 
		finally {
			if (rs != null)
				rs.close();
			pstmt.close();
		}
		return vec_srt;		
	}

}
