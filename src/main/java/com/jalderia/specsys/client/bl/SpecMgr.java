package com.jalderia.specsys.client.bl;

import com.jalderia.specsys.serializables.SpecListEntity;
import com.jalderia.specsys.serializables.SpecRevEntity;
import com.jalderia.specsys.serializables.VecSpecApprovalHistory;
import com.jalderia.specsys.util.Helper;

import java.rmi.RemoteException;
import java.util.Iterator;
import java.util.Vector;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * this class manage the requests to get data of specs
 */
public class SpecMgr {
    
    /** error string */
    public final static String STR_ERR_VIEWSPEC = "Error while show spec";

    /** Reference to the for the logging mechanism */
    private Logger logger = LoggerFactory.getLogger(SpecMgr.class);

    /** reference to specSystemService */
    private SpecSystemService m_sss;
    
    /** contains one of the possible specTypes - > default engineer = first entry */
    private Vector<String> m_vecDefaultSpectypes = new Vector<>();

    /** m_sFac FacNr of this client */
    private String m_sFac;

    /** contains the last login-userid (for regular users=facNumber for admins = CFG_ADMIN or user CFG_USER */
    public String m_sUserId = "";

    /**
     * constructor
     * @param sss specSystemService
     */
    public SpecMgr(SpecSystemService sss) {
        // Only stores the service. The service builds this object in a field initializer, before
        // its own constructor has run.
        logger.info("SpecMgr");
        m_sss = sss;
    }

    /**
     * clear the logininformation for logout
     */
    public void clearLogin() {
        logger.info("clearLogin");
        // After logout getFac() returns null, but getUserId() returns "", not null.
        m_sFac = null;
        m_sUserId = "";
    }

    /**
     * called by main after successful login
     * @param s user of the login
     */
    public void setUserId(String s) {
        logger.info("setUserId " + s);
        m_sUserId = s;
    }

    /**
     * used by the requests to the backend
     * @return the login user
     */
    public String getUserId() {
        return m_sUserId;
    }

    /**
     * get Fac
     * @return facnr of this client
     */
    public String getFac() {
        return m_sFac;
    }

    /**
     * set fac
     * @param s fac-nr
     */
    public void setFac(String s) {
        logger.info("setFac " + s);
        m_sFac = s;
    }

    /**
     * Check whether the specType is one of the default specTypes
     * @param spectype spectype
     * @return true only if spectype is contained in the default specTypes
     */
    public boolean isInDefaultSpectype(String spectype) {
        // Null entries are skipped, and a null spectype never matches.
        for (Iterator<String> iterator = m_vecDefaultSpectypes.iterator(); iterator.hasNext(); ) {
            String mySpectype = iterator.next();
            if (mySpectype != null && mySpectype.equals(spectype)) {
                return true;
            }
        }      
        return false;
    }

    /**
     * Get Default specTypes
     * @return the default specTypes
     */
    public Vector<String> getDefaultSpectype() {
        // Returns the field itself, not a copy. MainDataMgr iterates it to query each default
        // spectype.
        return m_vecDefaultSpectypes;
    }

    /**
     * set default spectype after successful login
     * @param s spectype
     */
    public void setDefaultSpectype(String s) {
        logger.info("setDefaultSpectype " + s);
        // The value is handed to Helper.str2Vector with "|" as delimiter. Null yields an empty
        // vector, so getDefaultSpectype() never returns null.
        if (s != null) {
            m_vecDefaultSpectypes = Helper.str2Vector(s, "|");    
        } else {
            m_vecDefaultSpectypes = new Vector<>();    
        }
    }

    /**
     * add an approval comment to a spec
     * @param specid specid
     * @param specrev revision
     * @param comment comment to add
     * @return errormessage
     * @throws Exception 
     */
    public String addSpecComment(String specid, String specrev, String comment) throws Exception {
        logger.info("addSpecComment specid=" + specid + ", specrev=" + specrev
                + ", comment=" + comment + ", userid=" + getUserId());
        String err;
        try {
            // A null return from the server means success.
            err = m_sss.getSI().addSpecApprovalComment(specid, specrev, comment, getUserId(), null);
        } catch (RemoteException ex) {
            logger.error("addSpecComment", ex);
            throw new Exception("Error while adding comment");
        } 
        // Any non-null reply counts as failure and is not passed on, so a normal return is always
        // null.
        if (err != null) {
            throw new Exception("Error while adding comment");        
        } else {
            return err;
        }
    }

    /**
     * returns data for mainview (lefttree-data will be returned by getView)
     * @param sle SpecListEntry
     * @return a valid specListEntry by given parameters
     * @throws Exception 
     */
    public SpecListEntity getSpecList(SpecListEntity sle) throws Exception {
        // A null request gives a null result without contacting the server.
        if (sle == null) {
            return null;
        }
        String spectype = sle.getSpecType();
        // spectype2 is what gets sent. spectype keeps the caller's value for logging.
        String spectype2 = sle.getSpecType();
        String fac = getFac();
        String req = sle.getRequestor();
        String userid = getUserId();
        String specid = sle.getSpecId();
        String filterspecid = sle.getFilterSpecId();
        String viewdb = sle.getViewDB();
        String viewname = sle.getViewName();
        Vector<String> vecSpectypes = sle.getSpecTypes();

        logger.info("getSpecList spectype=" + spectype
                + ", fac =" + fac
                + ", req=" + req
                + ", userid=" + userid
                + ", specid=" + specid
                + ", filterspecid=" + filterspecid
                + ", viewdb=" + viewdb
                + ", viewname=" + viewname
                + ", vecSpectypes=" + vecSpectypes);
        // When a specific specid is requested, the spectype filter is dropped so the spec is found
        // whatever its type.
        if (specid != null && specid.length() > 0 ) {
            logger.debug("getSpecList set spectype to null because requesting special specid");
            spectype2 = null;
        }
        // With zero supporting client types, the request is sent without a user id.
        if (m_sss.getConfigManager().getSupportingClienttypesCount() == 0) {
            logger.debug("getSpecList set userid to null because getSupportingClienttypesCount=0");
            userid = null;
        }
        SpecListEntity slereturn;
        try {
            slereturn = m_sss.getSI().getSpecList(spectype2, fac, req, userid, specid, 
                                    viewdb, viewname, vecSpectypes, filterspecid);
        } catch (Exception ex) {
            logger.error("getSpecList", ex);
            throw new Exception("Error while loading SpecList");
        }
        // A null reply is treated as a load failure.
        if (slereturn == null) {
            throw new Exception("Error while loading data occured.");
        }
        // Request fields are copied onto the result so it can serve as the next request. The
        // original spectype and specid are restored even when spectype was sent as null.
        slereturn.setSpecType(sle.getSpecType());
        slereturn.setRequestor(req);
        slereturn.setViewDB(viewdb);
        slereturn.setViewName(viewname);
        slereturn.setFilterSpecId(filterspecid);
        slereturn.setSpecId(sle.getSpecId());
        slereturn.setSpecTypes(sle.getSpecTypes());
        logger.debug("e.size() = " + slereturn.getSpecRevEntriesCount());
        return slereturn;
    }

    /**
     * return a specListEntry for data for acknowledge dialog etc.
     * @param specid specid
     * @param specrev revision
     * @param viewdb viewdb
     * @param bWithSubSpecs with/without subspecs
     * @return specListEntry
     * @throws Exception 
     */
    public SpecListEntity getSpecRevListEntry(String specid, String specrev, String viewdb, boolean bWithSubSpecs) throws Exception {
        logger.info("getSpecRevListEntry specid=" + specid
                + ", specrev=" + specrev
                + ", viewdb=" + viewdb
                + ", userid=" + getUserId()
                + ", withSubSpecs=" + bWithSubSpecs);
        // Only logs here; the user id is not part of this request.
        if (m_sss.getConfigManager().getSupportingClienttypesCount() == 0) {
            logger.debug("getSpecList set userid to null because getSupportingClienttypesCount=0");
        }
        SpecListEntity sle;
        try {
            sle = m_sss.getSI().getSpecListEntry(specid, specrev, viewdb, bWithSubSpecs);
            // This exception is not a RemoteException, so it escapes with its own message.
            if (sle == null) {
                throw new Exception("Error while loading data occured.");
            }
        } catch (RemoteException ex) {
            logger.error("getSpecRevListEntry", ex);
            throw new Exception("Error while loading Spec");
        }
        return sle;

    }

    /**
     * return the approval history
     * @param specid specid
     * @param specrev revision
     * @param inclSubSpecHist incl. subspechistories
     * @return listEntry with approval history
     * @throws Exception 
     */
    public VecSpecApprovalHistory getSpecHistory(String specid, String specrev, boolean inclSubSpecHist) throws Exception {
        logger.info("getSpecHistory specid=" + specid
                + ", specrev=" + specrev
                + ", inclSubSpecHist=" + inclSubSpecHist);
        VecSpecApprovalHistory e;
        try {
            e = m_sss.getSI().getSpecApprovalHistory(specid, specrev, inclSubSpecHist);
            if (e == null) {
                throw new Exception("Error while loading data occured.");
            }
        } catch (RemoteException ex) {
            logger.error("getSpecApprovalHistory", ex);
            throw new Exception("Error while loading SpecHistory");
        }
        return e;
    }

    /**
     * gives a vector of vectors with ParentspecId, ParentspecRev & Name elements
     *
     * @param specid specid
     * @param specrev revision
     * @return a vector 
     * @throws Exception
     */
    public VecSpecApprovalHistory getSpecParentSpecList(String specid, String specrev) throws Exception {
        logger.info("getSpecParentSpecList specid=" + specid + ", specrev=" + specrev);
        VecSpecApprovalHistory e = new VecSpecApprovalHistory();
        try {
            // Each parent entry becomes a row with the column order set below: id, revision, NAME
            // element.
            SpecListEntity sle = m_sss.getSI().getSpecParentSpecList(specid, specrev);
            if (sle == null) {
                throw new Exception("Error while loading data occured.");
            }
            // convert the sle to a vector of vecors
            // containing SPECID, SPECREV, NAME
            e.setColnames(new String[] {"PARENTSPECID", "PARENTSPECREV", "NAME"});
            for (int i = 0; i < sle.getSpecRevEntriesCount(); i++) {
                SpecRevEntity sr = sle.getSpecRevEntity(i);
                Vector<String> v = new Vector<>(2);
                v.add(sr.getSpecId());
                v.add(sr.getSpecRev());
                v.add(sr.getElement("NAME"));
                e.addListEntry(v);
            }
        } catch (RemoteException ex) {
            logger.error("getSpecParentSpecList", ex);
            throw new Exception("Error while loading Parentspeclist");
        }
        return e;
    }

    /**
     * return a sublist of subspecs related to specid & specrev
     * @param specid specid
     * @param specrev revision
     * @return specListEntry with listEntry of subspecs
     * @throws Exception 
     */
    public SpecListEntity getSubSpecList(String specid, String specrev) throws Exception {
        logger.info("getSubSpecList specid=" + specid + ", specrev=" + specrev);
        SpecListEntity sle;
        try {
            String userid = getUserId();
            if (m_sss.getConfigManager().getSupportingClienttypesCount() == 0) {
                logger.debug("getSpecList set userid to null because getSupportingClienttypesCount=0");
                userid = null;
            }
            // Calculated userid is not passed; third argument is always null here.
            sle = m_sss.getSI().getSpecSubSpecList(specid, specrev, null);
            if (sle == null) {
                throw new Exception("Error while loading data occured.");
            }
            logger.debug("sle.getSpecRevEntriesCount() = " + sle.getSpecRevEntriesCount());
        } catch (RemoteException ex) {
            logger.error("getSubSpecList", ex);
            throw new Exception("Error while loading Subspecs");
        }
        return sle;
    }

    /**
     * return a sublist of parentspecs related to specid & specrev
     * @param specid specid
     * @param specrev revision
     * @return a listEntry with all parent specs
     * @throws Exception 
     */
    public SpecListEntity getParentSpecList(String specid, String specrev) throws Exception {
        logger.info("getParentSpecList specid=" + specid + ", specrev=" + specrev);
        SpecListEntity sle;
        try {
            sle = m_sss.getSI().getSpecParentSpecList(specid, specrev);
            if (sle == null) {
                throw new Exception("Error while loading data occured.");
            }
        } catch (RemoteException ex) {
            logger.error("getParentSpecList", ex);
            throw new Exception("Error while loading Parentspecs");
        }
        return sle;
    }

    /**
     * show a spec in viewer
     * @param specid specid
     * @param specrev revision
     * @return URL of the shown spec
     * @throws Exception 
     */
    public String viewSpec(String specid, String specrev) throws Exception {
        logger.info("viewSpec " + specid + ", specrev=" + specrev);
        try {
            return m_sss.getSI().viewSpec(specid, specrev);
        } catch (Exception ex) {
            logger.error("viewSpec", ex);
            // Callers compare this message text with STR_ERR_VIEWSPEC, so both must stay
            // identical.
            throw new Exception("Error while show spec");
        }

    }

    /**
     * show a spec in viewer
     * @param specid specid
     * @param specrev revision
     * @param stylesheet which stylesheet
     * @return URL of the shown spec
     * @throws Exception 
     */
    public String viewSpec(String specid, String specrev, String stylesheet) throws Exception {
        logger.info("viewSpec " + specid + ", specrev=" + specrev + ", stylesheet=" + stylesheet);
        try {
            return m_sss.getSI().viewSpec(specid, specrev, stylesheet);
        } catch (Exception ex) {
            logger.error("viewSpec", ex);
            // SpecDiffService matches this text exactly against STR_ERR_VIEWSPEC to report an
            // invalid revision. Keep them identical.
            throw new Exception("Error while show spec");
        }

    }

}
