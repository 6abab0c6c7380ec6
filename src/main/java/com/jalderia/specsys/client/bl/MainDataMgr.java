package com.jalderia.specsys.client.bl;

import com.jalderia.specsys.serializables.VecUserSelectableViews;

import java.util.Iterator;
import java.util.Vector;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Lazily loads lists from the server interface and caches them for the lifetime of this object.
 * A load that fails is not cached, so the next call asks the server again.
 */
public class MainDataMgr {

    private Logger logger = LoggerFactory.getLogger(MainDataMgr.class);

    private Vector<String> m_vecUserIds = null;
    private VecUserSelectableViews m_vecUserSelectableViewNames = null;
    private VecUserSelectableViews m_vecApprovalsOfViewNames = null;

    private SpecSystemService m_sss;

    public MainDataMgr(SpecSystemService sss) {
        m_sss = sss;
    }

    /**
     * @return a valid/possible userid like CFG_user or CFG_engineer
     */
    public Vector<String> getUserIds() {
        try {
            // The cache is assigned before the loop. If a server call fails partway, it is
            // cleared again, so this call returns an empty list and the next one refetches.
            if (m_vecUserIds == null) {
                m_vecUserIds = new Vector<String>();

                // Results for all default spectypes are concatenated in order. Duplicates across
                // spectypes are kept.
                for (Iterator<String> iter = m_sss.getSpecMgr().getDefaultSpectype().iterator(); iter.hasNext();) {
                    String  spectype = iter.next();
                    Vector<String> v = m_sss.getSI().getUserIds(spectype);
                    m_vecUserIds.addAll(v);
                }
            }
        } catch (Exception e) {
            logger.error("getUserIds",e);
            m_vecUserIds = null;
        }
        if (m_vecUserIds == null) {
            return new Vector<>();
        }
        return m_vecUserIds;
    }

    /**
     * @return Vector of Strings with possible viewnames like ERF,PDF, etc.
     */
    public VecUserSelectableViews getUserSelectableViewnames() {
        logger.info("getUserSelectableViewnames");
        try {
            // Once this field is non-null, the server is not queried again. A failed load
            // clears it.
            if (m_vecUserSelectableViewNames != null) {
                return m_vecUserSelectableViewNames;
            }

            m_vecUserSelectableViewNames = new VecUserSelectableViews();
            Iterator<String> iter = m_sss.getSpecMgr().getDefaultSpectype().iterator();
            while (iter.hasNext()) {
                String spectype = iter.next();
                Vector<VecUserSelectableViews> v = m_sss.getSI().getUserSelectableViewnames(spectype);
                m_vecUserSelectableViewNames.addAll(v);
            }
        } catch (Exception e) {
            logger.error("getUserSelectableViewnames",e);
            m_vecUserSelectableViewNames = null;
            return new VecUserSelectableViews();
        }
        logger.debug("getUserSelectableViewnames=" + m_vecUserSelectableViewNames);
        return m_vecUserSelectableViewNames;
    }

    /**
     * @return Vector of Strings with possible approval viewnames
     */
    public VecUserSelectableViews getApprovalsOfViewnames() {
        logger.info("getApprovalsOfViewnames");
        try {
            if (m_vecApprovalsOfViewNames != null) {
                return m_vecApprovalsOfViewNames;
            }

            m_vecApprovalsOfViewNames = new VecUserSelectableViews();
            // This list does not depend on spectype, so it takes a single query.
            Vector v = m_sss.getSI().getApprovalsOfViewnames();
            m_vecApprovalsOfViewNames.addAll(v);
        } catch (Exception e) {
            logger.error("getApprovalsOfViewnames",e);
            m_vecApprovalsOfViewNames = null;
            return new VecUserSelectableViews();
        }
        logger.debug("getApprovalsOfViewnames=" + m_vecApprovalsOfViewNames);
        return m_vecApprovalsOfViewNames;
    }

}
