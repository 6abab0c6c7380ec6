/*
 * Stores and reads spec revisions through pooled JDBC connections. saveSpec runs a stored
 * procedure that stores one revision and hands back its final id and revision, then passes the
 * same connection to the spec-content and approval-history helpers so all three writes use one
 * connection. Reads build SQL text over the joined spec tables, and the private
 * loadSpec(Statement, String) maps the first result row into a SubmitSpecRev. reuseSpec combines a
 * subspec lookup with a content comparison: it either links an existing subspec to a new parent or
 * passes that subspec's id on for resubmission. Most methods take a connection from the pool and
 * hand it back in finally, together with a success flag.
 */
package com.jalderia.specsys.database;

import com.jalderia.fabgui.pfm.data.PFMEventObject;
import com.jalderia.specsys.bl.SpecSysException;
import com.jalderia.specsys.client.bl.SpecDiffService;
import com.jalderia.specsys.entities.SpecApprovalHistory;
import com.jalderia.specsys.log.MonitorTool;
import com.jalderia.specsys.serializables.NewSpecIdRev;
import com.jalderia.specsys.serializables.SubmitSpecRev;
import com.jalderia.specsys.util.Helper;

import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Collection of database functions for uploading a new spec.
 */
public class SqlSubmitSpec extends SqlData {
	private Logger logger = LoggerFactory.getLogger(SqlSubmitSpec.class);
	
	/** Serial */
	private static final long serialVersionUID = -6895102963018800772L;
	
	
    
	/**
	 * Seven placeholders: getNewSpecId binds inputs 1 to 4 and registers 1, 4, 5, 6 and 7 as
	 * outputs, but reads back only 1 and 4.
	 */
	private static final String STMT_GETNEWSPECID2 = "{call PG_SPECSUBMIT.getNewSpecId2(?,?,?,?,?,?,?) }"; // Stored Procedure for getting new Spec Id from database. 
	/**
	 * Placeholder order is priority, specid, specrev; updatePrio binds them in that order.
	 */
	private static final String STMT_UPD_PRIO = "update t_spec_rev set priority=? where specid=? and specrev=?";
	/**
	 * Fourteen placeholders, bound in order by saveSpec; positions 1 and 14 are also read back
	 * after the call.
	 */
	private static final String STMT_SAVE = "{call PG_SPECSUBMIT.save(?,?,?,?,?,?,?,?,?,?,?,?,?,?) }";  /* Stored Procedure for saving spec into database */
			
	/**
	 * Passed to MonitorTool with the method name and arguments to label each measurement.
	 */
	private static final String PFM_CLASSNAME = "SqlSubmitSpec";
	
    public SqlSubmitSpec ( ISpecSystemConnectionPool conPool,  SqlDataMgr sqldatamgr) {
        super ( conPool, sqldatamgr );   	  
    }

    /**
     * Returns the caller's own spec object, updated with the id and rev from the procedure, or
     * null when the content save fails or any exception other than error 20001 is caught and
     * logged.
     */
    public SubmitSpecRev saveSpec(SubmitSpecRev spec, Vector<SpecApprovalHistory> historyNoReapprovalNeeded) throws SpecSysException 
	{
    	logger.info("saveSpec sSpectype=" + spec.getSpectype() + ", sSpecId=" + spec.getSpecId());
    	
    	// The measurement is ended just before the return at the end of the method.
    	PFMEventObject po = MonitorTool.beginMeasurement(PFM_CLASSNAME, "saveSpec", "sSpectype=" + spec.getSpectype()
																				 + ", sSpecId=" + spec.getSpecId());
		CallableStatement cstmt = null;
		Connection con = null;
		// Stays false unless the content save reports success; it decides both the return value
		// and what queueConnection is told.
		boolean success = false;

		try {
			con = m_conPool.dequeueConnection();

			String sComment = spec.getComment();
			// The comment is passed through Helper.trunc with a limit of 2000 before binding; the
			// debug line below logs the value before truncation.
			sComment = Helper.trunc(sComment, SqlSpecState.COMMENTMAXLEN, SqlSpecState.TRUNCATED, SqlSpecState.COMMENT_TRUNCATED_TO);

			// Positions 1 to 13 are bound below with i++, in the order the procedure expects, so
			// inserting a parameter shifts every later index.
			cstmt = con.prepareCall(STMT_SAVE);
			int i = 1;
			cstmt.setString(		i++, spec.getSpecId());
			cstmt.setString(		i++, spec.getSpectype());
			// A null approval state is bound as SQL NULL, because unboxing it with intValue would
			// throw NullPointerException.
			if (spec.getApprovalstateID() != null)
				cstmt.setInt(		i++, spec.getApprovalstateID().intValue());
			else
				cstmt.setNull( 		i++, java.sql.Types.INTEGER);
			cstmt.setString(		i++, spec.getFac());
			cstmt.setString(		i++, spec.getSpecRevPrio());
			cstmt.setString(		i++, spec.getRequestor());
			cstmt.setString(		i++, spec.getSubmittingUser());
			cstmt.setString(		i++, spec.getSpecName());
			cstmt.setString(		i++, spec.getSpecRevDesc());
			cstmt.setString(		i++, sComment);
			cstmt.setString(		i++, spec.getParentSpecId());
			cstmt.setString(		i++, spec.getParentSpecRev());
			// Position 13; owning app id is a primitive int, so it can never be bound as NULL.
			cstmt.setInt(			i++, spec.getOwningAppId());
			// The spec rev is bound at index 14 without incrementing i, so the same index is
			// registered as an output below; the save statement has exactly 14 placeholders.
			if(spec.getSpecRev()==null)
				cstmt.setNull(		i, java.sql.Types.VARCHAR);
			else
				cstmt.setString(	i, spec.getSpecRev());				

			// Parameters 1 and 14 are both input and output: the procedure receives the spec id
			// and spec rev and hands back the values actually stored, which are read after the call.
			cstmt.registerOutParameter(1, java.sql.Types.VARCHAR);
			// At this point i is 14, so the spec rev position is registered as an output alongside
			// position 1.
			cstmt.registerOutParameter(i, java.sql.Types.VARCHAR);
			logger.debug("stmt = " + STMT_SAVE, cstmt);
			logger.debug("specid = " + spec.getSpecId());
			logger.debug("spectype = " + spec.getSpectype());
			logger.debug("approvalstateid = " + spec.getApprovalstateID());
			logger.debug("fac = " + spec.getFac());
			logger.debug("prio = " + spec.getSpecRevPrio());
			logger.debug("req = " + spec.getRequestor());
			logger.debug("submittinguser = " + spec.getSubmittingUser());
			logger.debug("name = " + spec.getSpecName());
			logger.debug("desc = " + spec.getSpecRevDesc());
			logger.debug("comment = " + spec.getComment());
			logger.debug("p_specid = " + spec.getParentSpecId());
			logger.debug("p_specrev = " + spec.getParentSpecRev());
			logger.debug("specrev = " + spec.getSpecRev());
			// The outputs can only be read after execution, which is why the getString calls come
			// after this line.
			execStoredProc(cstmt);
			logger.debug("executed", cstmt);
			// Overwriting the spec's id and rev here means the content save and the history rows
			// below use the values that were actually stored, not the ones the caller sent.
			spec.setSpecId(	cstmt.getString(1));
			spec.setSpecRev(cstmt.getString(i));
			
			// Runs on the same connection as the procedure; the overall success depends only on
			// this result.
			success = m_SqlDataMgr.getDBSpecContent().saveSpecContent(con, spec);
			if (success) {
				// History rows are added only after the content was saved; this call's result does
				// not change success.
				m_SqlDataMgr.getDBSpecApprovalHist().addHistoryNoReapprovalsNeeded(con, spec.getSpecId(), spec.getSpecRev(), historyNoReapprovalNeeded);
			}
		}
		catch (SQLException e) {
			logger.error("saveSpec", e);
			// Error code 20001 from the procedure becomes a SpecSysException; the finally block
			// still closes the statement and returns the connection with success false.
			if (e.getErrorCode() == 20001) {
					throw new SpecSysException("User may not submit a spec.");
			}
		}
		catch (Exception ex) {
			// Any other failure is only logged, so the method falls through and returns null.
			logger.error("saveSpec", ex);
		}
		finally {
			try {
				if (cstmt != null)
					cstmt.close();
				// The connection goes back to the pool with the success flag, so the pool sees
				// true only when the content save succeeded.
				if (con != null)
					m_conPool.queueConnection(con, success);
			}
			catch (SQLException e) {
				logger.error("saveSpec, closing stuff", e);
				// A failure while closing turns the result into null even if the save itself
				// succeeded.
				success = false;
			}
		}

		logger.debug("sSpecId = " + spec.getSpecId() + ", sSpecrev = " + spec.getSpecRev());
		MonitorTool.endMeasurement(po);
		return (success?spec:null);
	}   

	/**
	 * Loads a spec revision selected by spec id and/or spec revision.
	 * @param con connection to use, or null to take one from the pool
	 * @param specid
	 * @param specrev
	 * @return the spec, or null if nothing was found or an error occurred
	 */
	public SubmitSpecRev loadSpec(Connection con, String specid, String specrev) {
		logger.info("loadSpec specid=" + specid + ", specrev=" + specrev);
		
		try {
			// The sixteen columns are listed in the exact order that loadSpec(Statement, String)
			// reads them by position.
			StringBuffer query = new StringBuffer("SELECT SR.SPECID,SR.SPECREV,S.SPECTYPE,S.NAME,  S.FAC,SR.PRIORITY,SR.DESCRIPTION, " + 
					"SA.NAME,SA.APPROVALSTATE_ID, SS.NAME,sst.NAME, REQUESTORID, " +
					"SSUB.SPECID_FROM, SSUB.SPECREV_FROM,SR.CONTENT,SR.SPECREVSTATE_ID " + 
					" FROM T_SPEC S,T_SPEC_REV SR,T_SPEC_REV_APPROVAL sra, T_SPEC_APPROVALSTATE SA,T_SPEC_REVSTATES SS," +
					" T_SPEC_STATES sst, T_SPEC_SPECSUBSPEC SSUB ");
			// Conditions are collected first and then joined. For example, with only specrev "B"
			// the text becomes " WHERE SR.SPECREV = 'B'".
			Vector<String> vecSelect = new Vector<String>();
			if (specid != null && specid.length() > 0)
				vecSelect.add("S.SPECID = '" + escapeSql(specid) + "'");
			if (specrev != null && specrev.length() > 0)
				vecSelect.add("SR.SPECREV = '" + escapeSql(specrev) + "'");
			// With neither value given, this exception is caught below and the method returns
			// null.
			if (vecSelect.size() == 0)
				throw new SQLException("Nothing to select - empty where clause: specid: " + specid + "  specrev: " + specrev);
			for (int i = 0; i < vecSelect.size(); i++) {
				query.append(i == 0 ? " WHERE " : " AND ");
				query.append(vecSelect.elementAt(i));
			}
			// The (+) marks are Oracle outer joins, so a revision with no parent row still
			// matches, with null parent id and rev. Only the first row is mapped, so the ordering
			// by SPECREV ascending and SPECREV_FROM descending decides which row is returned.
			query.append(" AND SR.SPECID=S.SPECID  AND SR.SPECREV = SRA.SPECREV AND SR.SPECID=SRA.SPECID " +
					" AND SRA.APPROVALSTATE_ID=SA.APPROVALSTATE_ID AND SR.SPECREVSTATE_ID=SS.SPECREVSTATE_ID AND S.SPECSTATE_ID=SST.SPECSTATE_ID AND SR.SPECID = SSUB.SPECID_TO (+) "
					+ "   AND SR.SPECREV = SSUB.SPECREV_TO (+)  ORDER BY SPECREV, SSUB.SPECREV_FROM DESC");
			// The caller's connection is passed through; when it is null, _loadSpec borrows one
			// and returns it itself.
			return(_loadSpec(con, query.toString()));
		}
		catch (SQLException e) {
			logger.error("loadSpec", e);
			return null;
		}
	}

    /**
     * Loads the subspec of the spec's type that belongs to the spec's parent.
     */    
    public SubmitSpecRev getSubspecForParent(SubmitSpecRev spec) throws Exception {
		// Looks up the subspec by the spec's own id, parent id and type. success is not changed
		// here, so the connection is always queued with false.
		logger.info("getSubspecForParent sSpecId=" + spec.getSpecId() + " sSpectype=" + spec.getSpectype() + ", sParentSpecId=" + spec.getParentSpecId());
		
		Connection con = null;
		SubmitSpecRev reused_spec = null;
		boolean success = false;

		try {
			con = m_conPool.dequeueConnection();
			// loadSubSpec catches its own SQLException and returns null, so a failed lookup
			// reaches the caller as null.
			reused_spec = loadSubSpec(con, spec.getSpecId(), spec.getParentSpecId(), spec.getSpectype());
		}
		catch (SQLException e) {
			logger.error("getSubspecForParent", e);
		}
		finally {
			if (con != null)
				m_conPool.queueConnection(con, success);
		}

		logger.debug("reusable_spec = " + reused_spec);
		return(reused_spec);   	
    }
    
   
    
	/**
     * Try to find a reuseable spec:<br>
	 * - look for a subspec of the given type already uploaded under the parent spec<br>
	 * - it is not reused if its specrevstate is one of arrSRStates_NotReuse<br>
	 * - it is only reused if its content is equal; then it gets referenced by the parent<br>
	 * - if the content differs, its specid is taken over into the given spec
	 *
	 * @param spec
	 * @param arrSRStates_NotReuse
	 * @param xmlResult
	 * @return reused_spec, or null if no spec can be reused
	 * @throws Exception
	 */
	public SubmitSpecRev reuseSpec(SubmitSpecRev spec, int[] arrSRStates_NotReuse, SpecDiffService.xmlCompareResult xmlResult) throws Exception {
		logger.info("reuseSpec sSpectype=" + spec.getSpectype() + ", sParentSpecId=" + spec.getParentSpecId());
		
		Connection con = null;
		SubmitSpecRev reused_spec = null;
		boolean success = false;

		try {
			con = m_conPool.dequeueConnection();
			// Same lookup as getSubspecForParent: an empty spec id matches any subspec of the type
			// under the parent.
			reused_spec = loadSubSpec(con, spec.getSpecId(), spec.getParentSpecId(), spec.getSpectype());
			
			if (reused_spec != null) {
				logger.debug("reusable_spec specid=" + reused_spec.getSpecId() + ", specrev=" + reused_spec.getSpecRev());
				// A null array excludes no state; a matching state returns null, and the finally
				// block still returns the connection.
				if (arrSRStates_NotReuse != null) {
					for (int i = 0; i < arrSRStates_NotReuse.length; i++) {
						if (arrSRStates_NotReuse[i] == reused_spec.getSpecRevStateID()) {
							logger.debug("dont use reusable_spec, has srstateid :" + reused_spec.getSpecRevStateID());
							return null;
						}
					}
				}
				boolean bIsEqual = false;
				// EQUAL and NOTEQUAL are taken as given, NOTAVAILABLE falls back to comparing the
				// stored content with equals, and any other value, null included, leaves bIsEqual
				// false.
				if (xmlResult == SpecDiffService.xmlCompareResult.EQUAL) {
					bIsEqual = true;
				}
				else if (xmlResult == SpecDiffService.xmlCompareResult.NOTEQUAL) {
					bIsEqual = false;
				}
				else if (xmlResult == SpecDiffService.xmlCompareResult.NOTAVAILABLE) {
					bIsEqual = reused_spec.getContent().equals(spec.getContent());
				}
				
				if (bIsEqual) {
					// Links the found revision under the new parent's id and rev; the result also
					// decides what queueConnection is told.
					success = m_SqlDataMgr.getDBSpecSubSpec().setReferenceToParent(con, reused_spec.getSpecId(),
																									reused_spec.getSpecRev(),
																									spec.getParentSpecId(),
													    											spec.getParentSpecRev());
					if (success){ 
						// Reloaded on the same connection after linking; if linking fails, the
						// spec found by the lookup is returned without reloading.
						reused_spec = loadSpec(con, reused_spec.getSpecId(), reused_spec.getSpecRev());
					}
				}
				else {
					logger.debug("reusable_spec content unequal, dont use it but take specid for resubmitting subspec :" + reused_spec.getSpecId());
					// The caller's spec takes over the found id, so a later save creates a new
					// revision of that subspec while this method returns null.
					spec.setSpecId(reused_spec.getSpecId());
					reused_spec = null; // = dont reuse spec
				}
			}
		}
		catch (SQLException e) {
			logger.error("reuseSpec", e);
		}
		finally {
			if (con != null)
				m_conPool.queueConnection(con, success);
		}

		logger.debug("reusable_spec = " + reused_spec);
		return(reused_spec);
	}
	
	/**
	 * Wraps the Statement overload with its own statement and always closes it; errors are logged
	 * and give null.
	 */
	private SubmitSpecRev loadSubSpec(Connection con, String specid, String parentspecid, String subspectyp) {
		logger.info("loadSubSpec specid=" + specid + ", parentspecid=" + parentspecid + ", subspectyp=" + subspectyp);

		SubmitSpecRev spec = null;
		Statement stmt = null;
		
		try {
			stmt = con.createStatement();
			spec = loadSubSpec(stmt, specid, parentspecid, subspectyp);
		} catch (SQLException e) {
			logger.error("submitSpec", e);
		} finally {
			try {
				if (stmt != null)
					stmt.close();
			} 
			catch (SQLException e) {
				logger.error("loadSubSpec, closing statement", e);
			}
		}
		
		logger.debug("spec = " + spec);
		return(spec);
	}
	
	/**
	 * Builds the subspec query text; parentspecid is escaped before the null check, and escapeSql
	 * passes null through, so the checks below still throw before any query runs.
	 */
	public SubmitSpecRev loadSubSpec(Statement stmt, String specid, String parentspecid, String subspectype) throws SQLException {
		String query = " SELECT SR.SPECID,SR.SPECREV,S.SPECTYPE,S.NAME,  S.FAC,SR.PRIORITY,SR.DESCRIPTION,  " +
						"SA.NAME,SA.APPROVALSTATE_ID, SS.NAME,SST.NAME, REQUESTORID, " +
				" SSUB.SPECID_FROM, SSUB.SPECREV_FROM,SR.CONTENT,SR.SPECREVSTATE_ID  " +
				" FROM  T_SPEC_SPECSUBSPEC SSUB,T_SPEC S, T_SPEC_REV SR, T_SPEC_REV_APPROVAL sra,T_SPEC_APPROVALSTATE SA,T_SPEC_REVSTATES SS, T_SPEC_STATES sst " +
				" WHERE SSUB.SPECID_FROM='"+ escapeSql(parentspecid) + "'";
		if (subspectype == null) {
			throw new SQLException("SPECTYPE may not be null!");
		}
		if (parentspecid == null) {
			throw new SQLException("PARENTSPECID may not be null!");
		}
		// Without a spec id (the submit form sends an empty one), any subspec of the given type
		// under the parent qualifies.
		if (specid != null && specid.length() > 0) {
			query += " AND SSUB.SPECID_TO='"+ escapeSql(specid) + "'";
		}
		// Unlike loadSpec, the subspec link is an inner join here, so only revisions actually
		// referenced by the parent qualify.
		query +=" AND SR.SPECID=SSUB.SPECID_TO AND SR.SPECREV=SSUB.SPECREV_TO AND S.SPECID=SR.SPECID  AND S.SPECTYPE='"+ escapeSql(subspectype) + "' " +
				" AND SR.SPECREVSTATE_ID=SS.SPECREVSTATE_ID " +
				" AND S.SPECSTATE_ID=SST.SPECSTATE_ID " +
				" AND SR.SPECREV = SRA.SPECREV AND SR.SPECID=SRA.SPECID " +
				" AND SRA.APPROVALSTATE_ID=SA.APPROVALSTATE_ID " +
				" ORDER BY SR.SPECID DESC, SR.SPECREVNR DESC "; //this order is important to ensure, that the spec with the highest spec id and highest spec revision is chosen!
		return(loadSpec(stmt, query));
	}

	/**
	 * All three values are required filters; the connection is always borrowed and returned by
	 * _loadSpec, since null is passed.
	 */
	public SubmitSpecRev loadSubSpecOfType(String parentspecid, String parentspecrev, String spectype) {
		logger.info("loadSubSpecOfType parentspecid=" + parentspecid + ", parentspecrev=" + parentspecrev + ", spectype=" + spectype);
		
		String query = "SELECT SR.SPECID,SR.SPECREV,S.SPECTYPE,S.NAME,  S.FAC,SR.PRIORITY,SR.DESCRIPTION, " + 
          "SA.NAME,SA.APPROVALSTATE_ID, SS.NAME,sst.NAME, REQUESTORID, " +
        "SSUB.SPECID_FROM, SSUB.SPECREV_FROM,SR.CONTENT,SR.SPECREVSTATE_ID " + 
        " FROM T_SPEC S,T_SPEC_REV SR,T_SPEC_REV_APPROVAL sra, T_SPEC_APPROVALSTATE SA,T_SPEC_REVSTATES SS,"
          + " T_SPEC_STATES sst, T_SPEC_SPECSUBSPEC SSUB ";
        query+=" WHERE S.SPECTYPE = '"+escapeSql(spectype)+"'";
        query+=" AND SSUB.SPECID_FROM = '"+ escapeSql(parentspecid) + "'";
        query+=" AND SSUB.SPECREV_FROM = '"+escapeSql(parentspecrev)+"'";
        query +=" AND SR.SPECID=S.SPECID  AND SR.SPECREV = SRA.SPECREV AND SR.SPECID=SRA.SPECID "+
          " AND SRA.APPROVALSTATE_ID=SA.APPROVALSTATE_ID AND SR.SPECREVSTATE_ID=SS.SPECREVSTATE_ID AND S.SPECSTATE_ID=SST.SPECSTATE_ID AND SR.SPECID = SSUB.SPECID_TO (+) "
          + "   AND SR.SPECREV = SSUB.SPECREV_TO (+)  ORDER BY SPECREV, SSUB.SPECREV_FROM DESC";
     
        return(_loadSpec(null, query));
	}

	/**
	 * Maps only the first row; column positions 1 to 16 must match the select lists of the three
	 * query builders. The statement is left open for the caller to close.
	 */
	private SubmitSpecRev loadSpec( Statement stmt, String query ) throws SQLException {
		logger.info("loadSpec");
		ResultSet rs = null;
		SubmitSpecRev spec = null;

		logger.debug("stmt = " + query, stmt);
		rs = stmt.executeQuery( query );
		logger.debug("executed", stmt);

		if( rs.next()) {
			spec = new SubmitSpecRev();
			int i = 1;

			spec.setSpecId( rs.getString( i++  ) );
			spec.setSpecRev( rs.getString( i++  ) );
			spec.setSpectype( rs.getString( i++   ) );																	
			spec.setSpecName( rs.getString(  i++   ) );
			spec.setFac(  rs.getString(  i++    ) );
			spec.setSpecRevPrio(  rs.getString(  i++   ) );      				
			spec.setSpecRevDesc( rs.getString(  i++	  )); 						
			spec.setApprovalstate(rs.getString( i++	  ));
			// JDBC getInt returns 0 for SQL NULL, so a missing approval state reads as 0, not
			// null.
			spec.setApprovalstateID( rs.getInt( i++  ));
			spec.setSpecRevState( rs.getString( i++    ) );
			spec.setSpecState( rs.getString(  i++	  ) );
			spec.setRequestor( rs.getString( i++	  ));					
			spec.setParentSpecId( rs.getString( i++	    ) );
			spec.setParentSpecRev( rs.getString( i++	     ) );
			// Position 15 is the content; a null blob leaves the content unset, and the int cast
			// limits a read to 2^31-1 bytes.
			Blob blob = rs.getBlob(i++);
			if (blob!=null) {
				spec.setContent(blob.getBytes(1L, (int) blob.length() ) );
			}
			// JDBC getInt returns 0 for a null state id as well.
			spec.setSpecRevStateID(rs.getInt(i++));
		}
		rs.close();
		logger.debug("loadSpec, spec=" + spec);
		return(spec);
	}

	/**
	 * Runs a query on the caller's connection or on a borrowed one; errors are logged and give
	 * null.
	 */
	private SubmitSpecRev _loadSpec( Connection con, String query ) {
		Connection my_con = con;
		SubmitSpecRev spec = null;
		Statement stmt = null;

		try {
			// only take a connection from the pool if the caller did not pass one
			if (my_con == null)
				my_con = m_conPool.dequeueConnection();
			stmt = my_con.createStatement();
			spec = loadSpec(stmt, query);
		} 
		catch (SQLException e) {
			logger.error("loadSubSpec", e);
		} 
		finally {
			try {
				if (stmt != null)
					stmt.close();
				// Tests the parameter rather than my_con, so only a borrowed connection is
				// returned (always with false), and a caller's connection stays open for further
				// use, as reuseSpec relies on.
				if (con == null && my_con!=null )
					m_conPool.queueConnection(my_con, false);
			} 
			catch (SQLException e) {
				logger.error("loadSubSpec, closing statement", e);
			}
		}
		
		logger.debug("spec = " + spec);
		return(spec);
	}

	/** Doubles single quotes so that a value can be placed inside an SQL string literal. */
	private static String escapeSql(String value) {
		// For example, it's becomes it''s, which the database reads back as the original text
		// inside quotes.
		return value == null ? null : value.replace("'", "''");
	}


	/**
	 * Returns true only when exactly one row was updated; zero or several rows give false with a
	 * warning, and the pool is told the same result.
	 */
	public  boolean updatePrio(String specid, String specrev, String prio) {
		logger.info("updatePrio specid=" + specid + " specrev=" + specrev + " prio=" + prio);
		
		PreparedStatement pstmt = null;
        Connection con = null;
        boolean success = false;
		
		try {
			con = m_conPool.dequeueConnection();
			
			pstmt = con.prepareStatement(STMT_UPD_PRIO);
			pstmt.setString(1, prio);
			pstmt.setString(2, specid);
			pstmt.setString(3, specrev);

			logger.debug("stmt = " + STMT_UPD_PRIO);
			// executeUpdate returns the number of changed rows, which is checked against one
			// below.
			int nbRecs = pstmt.executeUpdate();
			if (nbRecs == 1) {
				success = true;
			}
			else {
				success = false;
				logger.warn("updatePrio expected to update 1 record, but " + nbRecs + " are updated\nspecid=" + specid + ", specrev=" + specrev );
			}
		} catch (SQLException e) {
			logger.error("updatePrio", e);
		} catch (Exception ex) {
			logger.error("updatePrio", ex);
		} finally {
           	try {
           		if (pstmt != null) 
				    pstmt.close();
			    if (con != null)
				    m_conPool.queueConnection(con, success);
           	}
		  	catch (SQLException e) {
			    logger.error("updatePrio, closing stuff", e);
			    success = false;
		  	}
        }

		return success;
	}

	
	 /**
     * Deletes a spec from the database via PG_SPECSUBMIT.delSpec.
     * @param specid
     * @return true if the stored procedure was executed
     */
	public boolean delSpec(String specid) {
	 	// success becomes true as soon as the procedure runs without an exception; the number of
	 	// rows deleted is not checked.
	 	logger.info("delSpec specid=" + specid);
	 	
	 	CallableStatement cstmt = null;
	    Connection con = null;
	    boolean success = false;
	 		
	 	try {
	 		con = m_conPool.dequeueConnection();
	 		String stmt = "{call PG_SPECSUBMIT.delSpec(?) }";
	 		cstmt = con.prepareCall(stmt);
	 		cstmt.setString(1, specid);
	 		                     	   	
	 		logger.debug("stmt = " + stmt);
	 		logger.debug("specid = " + specid);
	 		execStoredProc(cstmt);
	 		success = true;
	 	} catch (SQLException e) {
	 		logger.error("delSpec", e);
		} catch (Exception ex) {
			logger.error("delSpec", ex);
		} finally {
	       	try {
	       		if (cstmt != null) 
			    	cstmt.close();
			    if (con != null)
			    	m_conPool.queueConnection(con, success);
	       	} catch (SQLException e) {
				logger.error("delSpec, closing stuff", e);
				success = false;
	  		}
		}
	
		return success;
	}

	 /**
     * Fills a new spec id and spec rev into the given NewSpecIdRev via PG_SPECSUBMIT.getNewSpecId2.
     * @param nsir
     * @return NewSpecIdRev
     * @throws SpecSysException
     */
    public NewSpecIdRev getNewSpecId(NewSpecIdRev nsir) throws SpecSysException 
    {
       logger.info("getNewSpecId =" + nsir);
       CallableStatement cstmt = null;
       Connection con = null;
   	   boolean success = false;
       
	   try {
	 		con = m_conPool.dequeueConnection();
	 		cstmt = con.prepareCall(STMT_GETNEWSPECID2);
	 		// Inputs 1 to 4; positions 1 and 4 are also registered as outputs below, so the
	 		// procedure can replace the id and rev it was given.
	 		cstmt.setString(1, nsir.getSpecid());
	 		cstmt.setString(2, nsir.getSpectype());
	 		cstmt.setString(3, nsir.getParentspecid());
	 		cstmt.setString(4, nsir.getSpecrev());
	 		                     	   
	 		cstmt.registerOutParameter(1, java.sql.Types.VARCHAR);
	 		cstmt.registerOutParameter(4, java.sql.Types.VARCHAR);
	 		// Positions 5 to 7 are outputs only and are never read back.
	 		cstmt.registerOutParameter(5, java.sql.Types.NUMERIC);
	 		cstmt.registerOutParameter(6, java.sql.Types.CHAR);
	 		cstmt.registerOutParameter(7, java.sql.Types.CHAR);
	
	 		logger.debug("stmt = " + STMT_GETNEWSPECID2, cstmt);
	 		logger.debug("specid = " + nsir.getSpecid());
	 		logger.debug("spectype = " + nsir.getSpectype());
	 		logger.debug("parentspecid = " + nsir.getParentspecid());
	 		logger.debug("specrev = " + nsir.getSpecrev());

	 		execStoredProc(cstmt);
	 		logger.debug("executed", cstmt);
	 		// Only reached after a successful call; on SQLException the caller's object comes back
	 		// unchanged, so an unchanged id can mean failure.
	 		nsir.setSpecid(cstmt.getString(1));
	 		nsir.setSpecrev(cstmt.getString(4));
			
	 		logger.debug("getNewSpecId =" + nsir);
		} catch (SQLException e) {
	 		logger.error("getNewSpecId", e);
		} finally {
	       	try {
	       		if (cstmt != null) 
			    	cstmt.close();
			    // success is not changed in this method, so the connection is always queued with
			    // false.
			    if (con != null)
			    	m_conPool.queueConnection(con, success);
	       	} catch (SQLException e) {
	 			logger.error("getNewSpecId, closing stuff", e);
	 			success = false;
	  		}
		}
   
		return( nsir );
    } 
	 
    /**
     * Same flow as getNewSpecId but calls the procedure named test, binds 0 to positions 5 to 7
     * and registers 6 and 7 as INTEGER instead of CHAR. Its log lines use the same labels, so the
     * two methods look alike in the logs.
     */
    public NewSpecIdRev getNewSpecIdTest(NewSpecIdRev nsir) throws SpecSysException 
    {
       logger.info("getNewSpecId =" + nsir);
       CallableStatement cstmt = null;
       Connection con = null;
   	   boolean success = false;
       
	   try {
	 		con = m_conPool.dequeueConnection();
	 		String stmt = "{call test(?,?,?,?,?,?,?) }";
	 		cstmt = con.prepareCall(stmt);
	 		cstmt.setString(1, nsir.getSpecid());
	 		cstmt.setString(2, nsir.getSpectype());
	 		cstmt.setString(3, nsir.getParentspecid());
	 		cstmt.setString(4, nsir.getSpecrev());
	 		cstmt.setInt(5, 0);
	 		cstmt.setInt(6, 0);
	 		cstmt.setInt(7, 0);
	 		                     	   
	 		// Only positions 1 and 4 are read back, as in getNewSpecId.
	 		cstmt.registerOutParameter(1, java.sql.Types.VARCHAR);
	 		cstmt.registerOutParameter(4, java.sql.Types.VARCHAR);
	 		cstmt.registerOutParameter(5, java.sql.Types.NUMERIC);
	 		cstmt.registerOutParameter(6, java.sql.Types.INTEGER);
	 		cstmt.registerOutParameter(7, java.sql.Types.INTEGER);
	
	 		logger.debug("stmt = " + stmt, cstmt);
	 		logger.debug("specid = " + nsir.getSpecid());
	 		logger.debug("spectype = " + nsir.getSpectype());
	 		logger.debug("parentspecid = " + nsir.getParentspecid());
	 		logger.debug("specrev = " + nsir.getSpecrev());

	 		execStoredProc(cstmt);
	 		logger.debug("executed", cstmt);
	 		nsir.setSpecid(cstmt.getString(1));
	 		nsir.setSpecrev(cstmt.getString(4));
			
	 		logger.debug("getNewSpecId =" + nsir);
		} catch (SQLException e) {
	 		logger.error("getNewSpecId", e);
		} finally {
	       	try {
	       		if (cstmt != null) 
			    	cstmt.close();
			    // As in getNewSpecId, the connection is always queued with success false.
			    if (con != null)
			    	m_conPool.queueConnection(con, success);
	       	} catch (SQLException e) {
	 			logger.error("getNewSpecId, closing stuff", e);
	 			success = false;
	  		}
		}
   
		return( nsir );
    } 
    
    
}
