/*
 * Holds the client session (user id and facility) and the managers of the request client, and
 * links them to an environment that supplies the remote COMR server and the help display. The
 * applet calls setRMIServer and setHelpServer after a successful RMI lookup. Until then
 * getServerInterface cannot reach a server, because it asks that environment for it.
 */
package com.jalderia.comreq.client.bl;

import com.jalderia.comreq.bl.IRequestEnv;
import com.jalderia.comreq.rmi.COMRRmiServerInterface;
import com.jalderia.specsys.client.bl.ISpecSystemEnvHelp;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class COMRService {
	private Logger logger = LoggerFactory.getLogger(COMRService.class);
  
    private IRequestEnv m_LHREnv = null;
  
    private ISpecSystemEnvHelp m_EnvHelp = null;	
    
    
    /**
     * The managers are built with this service, so they reach the server and the help display
     * through it.
     */
    private SpecMgr m_SpecMgr = new SpecMgr(this);
    private MainDataMgr m_MainDataMgr = new MainDataMgr(this);
    private ConfigMgr m_ConfigMgr = new ConfigMgr();

    
    public COMRService() {
    	logger.info("COMRService");
    }

    public void setRMIServer(IRequestEnv server)
    {
    	logger.info("setRMIServer");
    	m_LHREnv=server;
    }

    public void setHelpServer(ISpecSystemEnvHelp rhs)
    {
    	logger.info("setHelpServer");
    	m_EnvHelp = rhs;
    }

    public IRequestEnv getRMIServer()
    {
		return m_LHREnv;
    }

    public ISpecSystemEnvHelp getHelpServer()
    {
		return m_EnvHelp;
    }

    /**
         * Return a reference to the <code>RmiServerInterface</code>
         * @return the server interface
         */
    public COMRRmiServerInterface getServerInterface() {
		// Asks the environment on every call, so it returns whatever the applet's lookup stored,
		// which is null if that lookup failed.
		return m_LHREnv.getLHRServerInterface();
	}

    protected void finalize()
    {
    	logger.info("finalize");
    }
    
    public SpecMgr getSpecManager() {
		return m_SpecMgr;
    }
    
    public ConfigMgr getConfigManager() {
		return m_ConfigMgr;
    }
    
    public MainDataMgr getMainDataMgr() {
		return m_MainDataMgr;
    }
    
    private String m_sUserId;
    private String m_sFac;
    
    public String getSessionFac() {
		return m_sFac;
	}
    
    public void setSessionFac(String fac) {
    	logger.info("setSessionFac fac="+fac);
		m_sFac = fac;
	}

    public String getSessionUserId() {
    	return m_sUserId;
	}
    
    public void setSessionUserId(String userId) {
    	logger.info("setSessionUserId userId="+userId);
    	m_sUserId = userId;
	}
    
	public void clearSessionUser() {
		logger.info("clearSessionUser ");
		// Afterwards both getters return null, not the empty string that initParameter uses as its
		// default.
		m_sUserId = null;
		m_sFac = null;
	}

}
