/*
 * Holds the connection pool and the configuration, and hands out one lazily created instance of
 * each SQL access class, each built with the current pool and with this manager as its SqlDataMgr.
 * The pool must be set through setDBService before the first getter call for an access class,
 * because the instance keeps the pool it was constructed with. A later setDBService does not reach
 * instances that already exist. Repeated calls to a getter return the same instance.
 */
package com.jalderia.specsys.database;

import com.jalderia.specsys.bl.ConfigMgr;

import java.io.Serializable;

public class SqlDataMgr implements Serializable{
	private static final long serialVersionUID = 868128277534292706L;
	/**
	 * Package-visible, so classes in this package can read it directly as well as through
	 * getConfigMgr.
	 */
	ConfigMgr m_configMgr=null;

	/**
	 * Null until setDBService is called; access objects created before that hold a null pool.
	 */
	private ISpecSystemConnectionPool m_conPool = null;
    private SqlSpecRevList m_SqlSpecRevList=null;
    private SqlSubmitSpec m_SqlSubmitSpec=null;
    private SqlSpecState m_SqlSpecState=null;
    private SqlUser m_SqlUser=null;
    private SqlSpecUser m_SqlSpecUser=null;
    private SqlNotify m_SqlNotify=null;
    private SqlMainData m_SqlMainData=null;
    private SqlSpecContent m_SqlSpecContent=null;
    private SqlSpecSubSpec m_SqlSpecSubSpec=null;
    private SqlSpecViewSecurityKey m_SqlSpecViewSecurityKey=null;
    private SqlSpecRules m_SqlSpecRules=null;
    private SqlSpecRevFlag m_SqlSpecRevFlag=null;
    private SqlSpecRevStates m_SqlSpecRevStates=null;
    private SqlSpecRev m_SqlSpecRev=null;
    private SqlSpecApprovalhistory m_SqlSpecApprHist = null;
    private SqlSpecErf sqlSpecErf = null;

    /**
     * Only the configuration is set here; the pool arrives separately through setDBService.
     */
    public SqlDataMgr(ConfigMgr configMgr) {
    	setConfigMgr(configMgr);
    }

    /**
     * Affects only access objects created after this call; existing ones keep the pool they were
     * built with.
     */
    public void setDBService(ISpecSystemConnectionPool pool) {
        m_conPool = pool;
    }

    /**
	 * @return the m_conPool
	 */
	public ISpecSystemConnectionPool getDBService() {
		return m_conPool;
	}

    public SqlSpecRevList getDBSpecRevList() {
        // The first call creates the instance with the pool current at that moment; later calls
        // reuse it, and the other getters follow the same pattern.
        if(m_SqlSpecRevList==null)
        	m_SqlSpecRevList = new SqlSpecRevList(m_conPool, this);
        return m_SqlSpecRevList;
    }

    public SqlSubmitSpec getDBSubmitSpec() {
        if(m_SqlSubmitSpec==null)
        	m_SqlSubmitSpec = new SqlSubmitSpec(m_conPool, this);
        return m_SqlSubmitSpec;
    }

    public SqlSpecState getDBSpecState() {
        if(m_SqlSpecState==null)
        	m_SqlSpecState = new SqlSpecState(m_conPool, this);
        return m_SqlSpecState;
    }
    
    public SqlUser getDBUser() {
        if(m_SqlUser==null)
        	m_SqlUser = new SqlUser(m_conPool, this);
        return m_SqlUser;
    }
    
    public SqlSpecUser getDBSpecUser() {
        if(m_SqlSpecUser==null)
        	m_SqlSpecUser = new SqlSpecUser(m_conPool, this);
        return m_SqlSpecUser;
    }
    
    public SqlNotify getDBNotify() {
        if(m_SqlNotify==null)
        	m_SqlNotify = new SqlNotify(m_conPool, this);
        return m_SqlNotify;
    }
    
    public SqlMainData getDBMainData() {
        if(m_SqlMainData==null)
        	m_SqlMainData = new SqlMainData(m_conPool, this);
        return m_SqlMainData;
    }

    public SqlSpecContent getDBSpecContent() {
        if(m_SqlSpecContent==null)
        	m_SqlSpecContent = new SqlSpecContent(m_conPool, this);
        return m_SqlSpecContent;
    }
    
    public SqlSpecSubSpec getDBSpecSubSpec() {
        if(m_SqlSpecSubSpec==null)
        	m_SqlSpecSubSpec = new SqlSpecSubSpec(m_conPool, this);
        return m_SqlSpecSubSpec;
    }
    
    public SqlSpecViewSecurityKey getDBSpecViewSecurityKey() {
        if(m_SqlSpecViewSecurityKey==null)
        	m_SqlSpecViewSecurityKey = new SqlSpecViewSecurityKey(m_conPool, this);
        return m_SqlSpecViewSecurityKey;
    }

    public SqlSpecRules getDBSpecRules() {
        if(m_SqlSpecRules==null)
        	m_SqlSpecRules = new SqlSpecRules(m_conPool, this);
        return m_SqlSpecRules;
    }
    
    public SqlSpecRevFlag getDBSpecRevFlag() {
        if(m_SqlSpecRevFlag==null)
        	m_SqlSpecRevFlag = new SqlSpecRevFlag(m_conPool, this);
        return m_SqlSpecRevFlag;
    }
    
    public void setConfigMgr(ConfigMgr configMgr) {
		m_configMgr = configMgr;
	}

	public ConfigMgr getConfigMgr() {
		return m_configMgr;
	}
	
	public SqlSpecRevStates getDBSpecRevStates() {
        if(m_SqlSpecRevStates==null)
        	m_SqlSpecRevStates = new SqlSpecRevStates(m_conPool, this);
        return m_SqlSpecRevStates;
    }
	
	public SqlSpecRev getDBSpecRev() {
        if(m_SqlSpecRev==null)
        	m_SqlSpecRev = new SqlSpecRev(m_conPool, this);
        return m_SqlSpecRev;
    }
	
	public SqlSpecApprovalhistory getDBSpecApprovalHist() {
		// Backed by m_SqlSpecApprHist, whose name differs from the getter's; it is created on
		// first use like the others.
		if (m_SqlSpecApprHist == null) {
			m_SqlSpecApprHist = new SqlSpecApprovalhistory(m_conPool, this);
		}
		return m_SqlSpecApprHist;
	}
	
	/**
	 * Backed by sqlSpecErf, which is created on the first call with the current pool.
	 */
	public SqlSpecErf getDBSpecErf() {
		if (sqlSpecErf == null) {
			sqlSpecErf = new SqlSpecErf(m_conPool, this);
		}
		return sqlSpecErf;
	}
}
