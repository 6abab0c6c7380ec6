package com.jalderia.specsys.client.bl;

import com.jalderia.specsys.rmi.SpecSystemRMIServerInterface;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This is the BL for the client and is the central place for all objects.
 */
public class SpecSystemService {

    /** Reference to the for the logging mechanism */
    private static Logger logger = LoggerFactory.getLogger(SpecSystemService.class);

	//the RMIs
    /** m_server Server environment (Interface) */
    ISpecSystemEnv m_server;
    /** m_EnvHelp Helpserver (Interface) */
    private ISpecSystemEnvHelp m_EnvHelp;

    /** The config-manager object */
    private ConfigMgr m_ConfigMgr;
    /** The spec-manager object */
    private SpecMgr m_SpecMgr = new SpecMgr(this);
    /** The maindata-manager object */
    private MainDataMgr m_MainDataMgr;

    /**
     * creates the config- and maindata-manager
     */
    public SpecSystemService() {
        // m_SpecMgr is already built by its field initializer when this body runs. MainDataMgr and
        // SpecMgr only keep the reference to this service.
        m_ConfigMgr = new ConfigMgr();
        m_MainDataMgr = new MainDataMgr(this);
    }

    /**
     * @param server Interface to Serverobject
     */
    public void setRMIServer(ISpecSystemEnv server) {
        logger.info("setRMIServer");
        m_server = server;
    }

    /**
     * logs an error if no server is set
     * @return reference to serverobject
     */
    public ISpecSystemEnv getRMIServer() {
        // A missing server is logged, not thrown. getSI() then fails with a NullPointerException.
        if (m_server == null) {
            logger.error("getRMIServer rmiserver==null");    
        }
        return m_server;
    }

    /**
     * @return ServerInterface
     */
    public SpecSystemRMIServerInterface getSI() {
        // The interface is fetched from the current server on every call, so a replaced server
        // takes effect immediately.
        return getRMIServer().getServerInterface();
    }
    
    /**
     * Logs when the service is finalized
     */
    @Override
    protected void finalize() {
        // Only logs. No resources are released here.
        logger.info("finalize");
    }
    

    /**
     * Getter for ConfigManager
     * @return m_ConfigMgr
     */
    public ConfigMgr getConfigManager() {
        return m_ConfigMgr;
    }
    
    /**
     * Getter for SpecManager
     * @return m_SpecMgr
     */    
    public SpecMgr getSpecMgr() {
        return m_SpecMgr;
    }
    
    /**
     * Set Server for Help
     * @param rhs Interface
     */
    public void setHelpServer(ISpecSystemEnvHelp rhs) {
        logger.info("setHelpServer rhs=" + rhs);
        m_EnvHelp = rhs;
    }

    /**
     * Getter for HelpServer
     * @return interface
     */
    public ISpecSystemEnvHelp getHelpServer() {
        // Logged only. Callers get null when no help server has been set.
        if (m_EnvHelp == null) {
            logger.error("getHelpServer m_EnvHelp==null");    
        }
        return m_EnvHelp;
    }
    
    /**
     * @return the selector for the mainspec selection
     */
    public MainDataMgr getMainDataMgr() {
        return m_MainDataMgr;
    }

    /**
     * static func of the service.
     * @param sss
     * @return true, if ConfigSerice is in ServiceInstance available.
     */
	public static boolean isConfigServiceAvail(final SpecSystemService sss){
		// Null service or missing config manager both return false with a warning. Nothing is
		// thrown.
		if(sss==null){
			logger.warn("isConfigServiceAvail - SpecSysService not set");
			return false;
		}
		
		if(sss.getConfigManager()==null){
			logger.warn("isConfigServiceAvail - ConfigService in SpecSysService not set");
			return false;
		}
		
		return true;
	}
}
