/*
 * Reads ERF spec records from the Spec System database and turns each row into an ErfSpecItem or
 * an ErfSpecHistoryItem through their builders. Each public method takes a connection from the
 * inherited pool, prepares one of the static SQL strings, binds its parameters by position, reads
 * the rows and releases everything through close in a finally block. SQLException is logged and
 * not rethrown, so on failure callers get an empty or partly filled list, or null. The spec
 * queries pick the latest revision of each spec and join the spec-system link table to get the ERF
 * id and the process instance id.
 */
package com.jalderia.specsys.database;

import com.jalderia.specsys.SpecSystemConstants;
import com.jalderia.specsys.serializables.ErfSpecHistoryItem;
import com.jalderia.specsys.serializables.ErfSpecItem;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Data access for ERF specs stored in the Spec System DB.
 */
public class SqlSpecErf extends SqlData {

    /**
     * Parameters in order are the revision state name, the requestor blacklist string and the
     * owning app id. The latest revision is found by comparing LPAD(SPECREV, 2), which left-pads
     * with spaces, so revisions '9' and '10' compare as ' 9' and '10' and revision 10 wins. INSTR
     * gives the position of the requestor id inside the blacklist, so blacklist "ab,cd" and
     * requestor "cd" gives 4 and the row is dropped. A null requestor or a null blacklist makes
     * INSTR null, NVL turns that into 0, and the row is kept.
     */
    private static final String FIND_ERF_SPECS_BY_REVISION_STATE_ORDER_BY_SUBMIT_TS = 
        "SELECT S.SPECID, SR.SPECREV, S.NAME, SRS.NAME REV_STATE, SR.REQUESTORID, " +
                "ESS.ERF_ID, ESS.BRMS_PI_ID " +
                "FROM T_SPEC S " +
                "  JOIN T_SPEC_REV SR ON (S.SPECID = SR.SPECID AND S.SPECTYPE = 'ERF') " +
                "  JOIN T_SPEC_REVSTATES SRS ON (SR.SPECREVSTATE_ID = SRS.SPECREVSTATE_ID) " +
                "  JOIN ERF_SPEC_SPECSYSTEM ESS ON (S.SPECID = ESS.SPECID AND SR.SPECREV = ESS.SPECREV) " +
                "WHERE " +
                "  LPAD(SR.SPECREV, 2) = (SELECT MAX(LPAD(SPECREV, 2)) FROM T_SPEC_REV WHERE SPECID = S.SPECID) AND " +
                "  SRS.NAME = ? AND " + 
                "  NVL(INSTR(?, SR.REQUESTORID), 0) = 0 AND " +
                "  S.OWNING_APP = ? " +
                "ORDER BY SR.SUBMIT_TS ASC";
    
    /**
     * Same filters and parameters as the submit-time query, with an inner join to ERF_SPEC added
     * only to sort by expiration time. Specs with no matching ERF_SPEC row are therefore left out
     * of this variant.
     */
    private static final String FIND_ERF_SPECS_BY_REVISION_STATE_ORDER_BY_EXPIRATION_TS = 
        "SELECT S.SPECID, SR.SPECREV, S.NAME, SRS.NAME REV_STATE, SR.REQUESTORID, " +
                "ESS.ERF_ID, ESS.BRMS_PI_ID " +
                "FROM T_SPEC S " +
                "  JOIN T_SPEC_REV SR ON (S.SPECID = SR.SPECID AND S.SPECTYPE = 'ERF') " +
                "  JOIN T_SPEC_REVSTATES SRS ON (SR.SPECREVSTATE_ID = SRS.SPECREVSTATE_ID) " +
                "  JOIN ERF_SPEC_SPECSYSTEM ESS ON (S.SPECID = ESS.SPECID AND SR.SPECREV = ESS.SPECREV) " +
                "  JOIN ERF_SPEC E ON (ESS.ERF_ID = E.ERF_ID) " +
                "WHERE " +
                "  LPAD(SR.SPECREV, 2) = (SELECT MAX(LPAD(SPECREV, 2)) FROM T_SPEC_REV WHERE SPECID = S.SPECID) AND " +
                "  SRS.NAME = ? AND " +
                "  NVL(INSTR(?, SR.REQUESTORID), 0) = 0 AND " +
                "  S.OWNING_APP = ? " +
                "ORDER BY E.EXPIRATION_TS ASC";

    /**
     * Binds the spec id and then the owning app id. It returns the latest revision whatever its
     * state, so the caller must check the revision state itself.
     */
    private static final String FIND_ERF_SPEC_BY_SPECID = 
        "SELECT S.SPECID, SR.SPECREV, S.NAME, SRS.NAME REV_STATE, SR.REQUESTORID, " +
                "ESS.ERF_ID, ESS.BRMS_PI_ID " +
                "FROM T_SPEC S " +
                "  JOIN T_SPEC_REV SR ON (S.SPECID = SR.SPECID AND S.SPECTYPE = 'ERF') " +
                "  JOIN T_SPEC_REVSTATES SRS ON (SR.SPECREVSTATE_ID = SRS.SPECREVSTATE_ID) " +
                "  JOIN ERF_SPEC_SPECSYSTEM ESS ON (S.SPECID = ESS.SPECID AND SR.SPECREV = ESS.SPECREV) " +
                "WHERE " +
                "  LPAD(SR.SPECREV, 2) = (SELECT MAX(LPAD(SPECREV, 2)) FROM T_SPEC_REV WHERE SPECID = S.SPECID) AND " +
                "  S.SPECID = ? AND " +
                "  S.OWNING_APP = ? ";

    /**
     * The first branch returns the approval history of the given revision. The second returns the
     * history of every sub-spec revision linked from it through T_SPEC_SPECSUBSPEC, reporting the
     * sub-spec's own id and revision. In a UNION ALL the result column names come from the first
     * SELECT, so both branches are read as SPECID and SPECREV. The left joins keep history rows
     * that have no approval state or revision state; those names come back null. No ORDER BY is
     * given, so the database decides the row order.
     */
    private static final String GET_SPEC_HISTORY = 
        "SELECT " + 
                "  SAH.TS, S.SPECTYPE, SAH.SPECID, SAH.SPECREV, SAS.NAME APPROVAL_STATE, SRS.NAME REV_STATE, SAH.COMMENTTEXT, SAH.AHISTIDX " +
                "FROM T_SPEC_APPROVALHISTORY SAH " +
                "  JOIN T_SPEC S ON (SAH.SPECID = S.SPECID) " +
                "  LEFT JOIN T_SPEC_APPROVALSTATE SAS ON (SAH.APPROVALSTATE_ID = SAS.APPROVALSTATE_ID) " +
                "  LEFT JOIN T_SPEC_REVSTATES SRS ON (SAH.SPECREVSTATE_ID = SRS.SPECREVSTATE_ID) " +
                "WHERE SAH.SPECID = ? AND SAH.SPECREV = ? " +
                "UNION ALL " +
                "SELECT " + 
                "  SAH.TS, S.SPECTYPE, ssss.SPECID_TO, ssss.SPECREV_TO, SAS.NAME APPROVAL_STATE, SRS.NAME REV_STATE, SAH.COMMENTTEXT, SAH.AHISTIDX " +
                "FROM T_SPEC_APPROVALHISTORY SAH " +
                "  JOIN T_SPEC_SPECSUBSPEC SSSS ON (SAH.SPECID = SSSS.SPECID_TO AND SAH.SPECREV = SSSS.SPECREV_TO) " +
                "  JOIN T_SPEC S ON (SAH.SPECID = S.SPECID) " +
                "  LEFT JOIN T_SPEC_APPROVALSTATE SAS ON (SAH.APPROVALSTATE_ID = SAS.APPROVALSTATE_ID) " +
                "  LEFT JOIN T_SPEC_REVSTATES SRS ON (SAH.SPECREVSTATE_ID = SRS.SPECREVSTATE_ID) " +
                "WHERE SSSS.SPECID_FROM = ? AND SSSS.SPECREV_FROM = ? ";
    
    /**
     * The subquery looks only at revisions in the EFFECTIVE state and takes the highest padded
     * revision among them, so newer revisions in other states are skipped. The only parameter is
     * the spec id; unlike the other spec queries, this one does not filter by owning app.
     */
    private static final String FIND_LATEST_EFFECTIVE_SPEC = 
        "SELECT S.SPECID, SR.SPECREV, S.NAME, SRS.NAME REV_STATE, SR.REQUESTORID, " + 
                "ESS.ERF_ID, ESS.BRMS_PI_ID " +
                "FROM T_SPEC S " +
                  "  JOIN T_SPEC_REV SR ON (S.SPECID = SR.SPECID AND S.SPECTYPE = 'ERF') " +
                  "  JOIN T_SPEC_REVSTATES SRS ON (SR.SPECREVSTATE_ID = SRS.SPECREVSTATE_ID) " +
                  "  JOIN ERF_SPEC_SPECSYSTEM ESS ON (S.SPECID = ESS.SPECID AND SR.SPECREV = ESS.SPECREV) " +
                "WHERE " + 
                  "  LPAD(SR.SPECREV, 2) = (SELECT MAX(LPAD(SR1.SPECREV, 2)) " + 
                  "    FROM T_SPEC_REV SR1 JOIN T_SPEC_REVSTATES SRS ON (SR1.SPECREVSTATE_ID = SRS.SPECREVSTATE_ID AND SRS.NAME = 'EFFECTIVE') " + 
                  "    WHERE SR1.SPECID = S.SPECID) AND " + 
                  "  S.SPECID = ?";

    /**
     * The pool is passed to SqlData, which provides the m_conPool, logger and close members used
     * by every query method.
     */
    public SqlSpecErf(ISpecSystemConnectionPool conPool, SqlDataMgr sqldatamgr) {
        super(conPool, sqldatamgr);
    }

    /**
     * Only the exact state "EFFECTIVE" is sorted by expiration time. Any other state, including
     * null, uses the submit-time ordering. The limit caps the number of rows returned, not the
     * number fetched by the query.
     */
    public List<ErfSpecItem> findErfSpecsByRevisionState(final int limit, final String revisionState, final String requestorIdBlacklist) {
        if ("EFFECTIVE".equals(revisionState)) {
            return findErfSpecsByRevisionState(limit, revisionState, requestorIdBlacklist, FIND_ERF_SPECS_BY_REVISION_STATE_ORDER_BY_EXPIRATION_TS);

        } else {
            return findErfSpecsByRevisionState(limit, revisionState, requestorIdBlacklist, FIND_ERF_SPECS_BY_REVISION_STATE_ORDER_BY_SUBMIT_TS);
        }
    }
    
    /**
     * Shared body of both orderings. The query string must take the same three positional
     * parameters: state, blacklist and owning app.
     */
    private List<ErfSpecItem> findErfSpecsByRevisionState(final int limit, final String revisionState, final String requestorIdBlacklist, final String query) {
        String methodName = "findErfSpecsByRevisionState";
        logger.debug(methodName);
        
        List<ErfSpecItem> result = new ArrayList<ErfSpecItem>();
        PreparedStatement pstmt = null;
        ResultSet rslt = null;
        Connection con = null;
                
        try {
            con = m_conPool.dequeueConnection();
            logger.debug(query);

            pstmt = con.prepareStatement(query);
            
            pstmt.setString(1, revisionState);
            // requestors contained in this string are excluded
            pstmt.setString(2, requestorIdBlacklist);
            // Results are limited to specs owned by the application constant, so specs of other
            // owning apps are never returned.
            pstmt.setInt(3, SpecSystemConstants.OWNING_APP_EMSPLUS);  
            
            rslt = pstmt.executeQuery();
            
            // rslt.next() is evaluated before the limit test, so the cursor moves past one extra
            // row when the limit is reached. With 5 matching rows and a limit of 2, the list gets
            // 2 items. A limit of 0 or less returns an empty list.
            for (int count = 0; rslt.next() && count < limit; count++) {
                // getLong returns 0 for SQL NULL, so getObject is checked first. This lets a
                // missing process instance reach the builder as null instead of 0.
                result.add(new ErfSpecItem.Builder().specId(rslt.getString("SPECID"))
                        .specRevision(rslt.getString("SPECREV"))
                        .erfId(rslt.getInt("ERF_ID"))
                        .name(rslt.getString("NAME"))
                        .specRevisionState(rslt.getString("REV_STATE"))
                        .requestor(rslt.getString("REQUESTORID"))
                        .processInstance(rslt.getObject("BRMS_PI_ID") == null ? null : rslt.getLong("BRMS_PI_ID"))
                        .build());
            }
        } catch (SQLException exp) {
           // If an error occurs partway through the loop, the rows already mapped stay in the
           // result and are returned.
           logger.error(methodName, exp);     
        } finally {
            // Runs on both success and failure, so the connection goes back to the pool even when
            // prepare or execute throws.
            close(methodName, con, pstmt, rslt, false);
        }
       
        logger.debug(" res = "+ result);
        return result;
    }
        
    /**
     * Returns the latest revision of the spec for the owning app, or null when there is no match
     * or the query fails.
     */
    public ErfSpecItem findErfSpecBySpecId(final String specId) {
        String methodName = "findErfSpecBySpecId";
        logger.debug(methodName); 

        ErfSpecItem result = null;
        PreparedStatement pstmt = null;
        ResultSet rslt = null;
        Connection con = null;
        
        String query = FIND_ERF_SPEC_BY_SPECID;
        
        try {
            con = m_conPool.dequeueConnection();

            logger.debug(query);

            pstmt = con.prepareStatement(query);
            
            pstmt.setString(1, specId);
            pstmt.setInt(2, SpecSystemConstants.OWNING_APP_EMSPLUS);  
            
            rslt = pstmt.executeQuery();
            
            // Only the first row is mapped. The revision filter normally leaves one row per spec,
            // and any further rows are ignored.
            if(rslt.next()) {
                result = new ErfSpecItem.Builder().specId(rslt.getString("SPECID"))
                        .specRevision(rslt.getString("SPECREV"))
                        .erfId(rslt.getInt("ERF_ID"))
                        .name(rslt.getString("NAME"))
                        .specRevisionState(rslt.getString("REV_STATE"))
                        .requestor(rslt.getString("REQUESTORID"))
                        .processInstance(rslt.getObject("BRMS_PI_ID") == null ? null : rslt.getLong("BRMS_PI_ID"))
                        .build();
            }
        } catch (SQLException exp) {
           logger.error(methodName, exp);     
        } finally {
            close(methodName, con, pstmt, rslt, false);
        }

        logger.debug(" res = "+ result);
        return result;
    } 
    
    /**
     * Returns the highest EFFECTIVE revision, or null when the spec has none or the query fails.
     * It can return an older revision than findErfSpecBySpecId does.
     */
    public ErfSpecItem findLatestEffectiveErfSpec(String specId) {
        String methodName = "findLatestEffectiveErfSpec";
        logger.debug(methodName); 

        ErfSpecItem result = null;
        PreparedStatement pstmt = null;
        ResultSet rslt = null;
        Connection con = null;
        
        String query = FIND_LATEST_EFFECTIVE_SPEC;
        
        try {
            con = m_conPool.dequeueConnection();

            logger.debug(query);

            pstmt = con.prepareStatement(query);
            
            pstmt.setString(1, specId);
            
            rslt = pstmt.executeQuery();
            
            if(rslt.next()) {
                result = new ErfSpecItem.Builder().specId(rslt.getString("SPECID"))
                        .specRevision(rslt.getString("SPECREV"))
                        .erfId(rslt.getInt("ERF_ID"))
                        .name(rslt.getString("NAME"))
                        .specRevisionState(rslt.getString("REV_STATE"))
                        .requestor(rslt.getString("REQUESTORID"))
                        .processInstance(rslt.getObject("BRMS_PI_ID") == null ? null : rslt.getLong("BRMS_PI_ID"))
                        .build();
            }
        } catch (SQLException exp) {
           logger.error(methodName, exp);     
        } finally {
            close(methodName, con, pstmt, rslt, false);
        }

        logger.debug(" res = "+ result);
        return result;
    } 

    
    /**
     * Returns the history rows of the revision and of its linked sub-spec revisions together in
     * one list. The list is empty when there are no rows or when the query fails.
     */
    public List<ErfSpecHistoryItem> getErfSpecHistory(String specId, String specRevision) {
        String methodName = "getErfSpecHistory";
        logger.debug(methodName);

        List<ErfSpecHistoryItem> result = new ArrayList<ErfSpecHistoryItem>();
        PreparedStatement pstmt = null;
        ResultSet rslt = null;
        Connection con = null;
               
        String query = GET_SPEC_HISTORY;
        try {
            con = m_conPool.dequeueConnection();
            logger.debug(query);

            pstmt = con.prepareStatement(query);

            // The same spec id and revision are bound twice: positions 1 and 2 feed the
            // direct-history branch, and positions 3 and 4 feed the sub-spec branch.
            pstmt.setString(1, specId);
            pstmt.setString(2, specRevision);
            pstmt.setString(3, specId);
            pstmt.setString(4, specRevision);
            
            rslt = pstmt.executeQuery();

            // Every row is mapped; there is no limit. AHISTIDX is read with getInt, so a null
            // index becomes 0.
            while (rslt.next()) {
                
                ErfSpecHistoryItem item = new ErfSpecHistoryItem.Builder()
                        .timestamp(rslt.getTimestamp("TS"))
                        .specType(rslt.getString("SPECTYPE"))
                        .specId(rslt.getString("SPECID"))
                        .specRevision(rslt.getString("SPECREV"))
                        .specRevisionState(rslt.getString("REV_STATE"))
                        .specApprovalState(rslt.getString("APPROVAL_STATE"))
                        .comment(rslt.getString("COMMENTTEXT"))
                        .historyIndex(rslt.getInt("AHISTIDX"))
                        .build();
                
                result.add(item);
            }

        } catch (SQLException exp) {
           logger.error(methodName, exp);     
        } finally {
            close(methodName, con, pstmt, rslt, false);
        }
        
        logger.debug(" res = "+ result);
        return result;
    }     
}
