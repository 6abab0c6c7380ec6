/*
 * Sets up and runs the SpecSystem web GUI plug-in. At init it reads its settings from the servlet
 * init parameters, publishes an RMI server under the configured registry name and pushes the
 * settings to it, then creates a local and a remote data manager. getClasses, getServices and
 * getParameters return these to the base class. init must run before those three, since it fills
 * the fields they read. The parameter list prefers values read back from the RMI server and falls
 * back to the init values when a call fails. destroy shuts the RMI server down.
 */
package com.jalderia.specsys.servlet;

import com.jalderia.fabgui.webgui.servlet.AbstractPlugInServlet;
import com.jalderia.fabgui.webgui.servlet.ClassEntry;
import com.jalderia.fabgui.webgui.servlet.ParamEntry;
import com.jalderia.fabgui.webgui.servlet.ServiceEntry;
import com.jalderia.specsys.log.MonitorTool;
import com.jalderia.specsys.rmi.SpecSystemRmiServerImpl;
import com.jalderia.specsys.service.ComponentFactory;
import com.jalderia.specsys.service.Initializer;
import com.jalderia.specsys.service.SpecDataManager;
import com.jalderia.specsys.service.SpecRemoteDataManager;

import java.rmi.Naming;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PlugInServlet extends AbstractPlugInServlet {
	private static final long serialVersionUID = -671805940048770582L;

	private static Logger logger = LoggerFactory.getLogger(PlugInServlet.class);

	/**
	 * These defaults only last until init, which overwrites each of these string fields with its
	 * parameter value or the default given there.
	 */
	private String m_theEventRegistry = "";
	private String m_sSpecSystemRegistry = "";
	private String m_sHelpfile = "";

	private String m_sXDiffService = "";
	private String m_sXDiffFilterLoc = "";
	private String m_sXDiffFilterCondition = "";
	private String m_sXDiffFilterInSubmitTrue = "";
	private String m_sXDiffFilterInSubmitFalse = "";
	private String m_sXDiffFilterChainIn = "";
	private String m_sXDiffFilterChainOut = "";
	private String m_sStyleSheetDiff = "";
	private String m_sXDiffSOAPService = "";
	private String m_sXDiffSpecCond = "";
	private String m_sXDiffSpConErrMsg = "";


	private String m_sSpecContentServlet = "";
	private String m_sSpecSystemServlet = "";
	private String m_sSpecAssistantServlet = "";
	/**
	 * No initializer, so this is null until init runs.
	 */
	private String m_sSpecType;
    private String m_sPanelAStateClientTypes;
    private String m_sUserSelectableViewPrefix;
    private String m_sApprovalsOfViewPrefix;

	/**
	 * init replaces "false" with the Adminmode parameter, or with "no" when it is unset.
	 */
	private String m_sAdminmode = "false";

	/**
	 * Null until init constructs it. It stays null if the constructor throws, a case getParameters
	 * handles through its catch blocks.
	 */
	private SpecSystemRmiServerImpl m_theRMIServerImpl = null;

	/**
	 * Both managers are built in init from the plug-in ID. If that block fails they stay null, and
	 * getServices passes the nulls on.
	 */
	private SpecDataManager m_theLocalService = null;
	private SpecRemoteDataManager m_theRemoteService = null;

	public PlugInServlet() {
		super("SpecSystem GUI");
	}

	/**
	 * "SS" prefixes the class-entry keys in getClasses and is given to both data managers. The
	 * keys in getParameters spell "SS." literally, so changing the ID does not rename them.
	 */
	protected String getPlugInID() {
		return "SS";
	}

	public ClassEntry[] getClasses() {
		logger.info("getClasses()");
		// Turns the dotted class name into a slash path:
		// com.jalderia.specsys.service.ComponentFactory becomes
		// com/jalderia/specsys/service/ComponentFactory. The dot is escaped because replaceAll
		// takes a regex, where a bare dot matches any character.
		String pcf = ComponentFactory.class.getName().replaceAll("\\.", "/");
		String pci = Initializer.class.getName().replaceAll("\\.", "/");

		logger.debug("getClasses() ComponentFactory:" + pcf);
		logger.debug("getClasses() Initializer:" + pci);

		// Each key is the ID plus ".Class." plus a short name, e.g. SS.Class.Initializer.
		return new ClassEntry[] {
				new ClassEntry(getPlugInID() + ".Class.ComponentFactory", pcf),
				new ClassEntry(getPlugInID() + ".Class.Initializer", pci) };
	} /* getClasses */

	public ServiceEntry[] getServices() {
		logger.info("getServices()");

		// Both managers go into one entry. If building it throws, the empty array below is
		// returned instead.
		try {
			return new ServiceEntry[] { new ServiceEntry(m_theLocalService,
					m_theRemoteService) };
		} catch (Exception ex) {
			logger.error("Error creating services: " + ex);
		}

		return new ServiceEntry[] {};
	} /* getServices */

	/**
	 * Each XDiff value is read from the RMI server first, so values changed on the server at
	 * runtime win. On a RemoteException, or without a server (its construction failed in init),
	 * the value set in init is used instead.
	 */
	public ParamEntry[] getParameters() {
		logger.info("getParameters()");
		String ssDiff = null;
		String ssXDiffSrv = null;
		String ssXDiffFilterLoc = null;
		String ssXDiffFilterChainIn = null;
		String ssXDiffFilterChainOut = null;
		String ssXDiffSpecCond = null;
		String ssXDiffSpConErrMsg = null;
		// With no server this call throws a NullPointerException, and the catch turns that into
		// the same fallback as a remote failure.
		try {
			ssDiff = m_theRMIServerImpl.getStyleSheetDiff();
		} catch (Exception re) {
			logger
					.error(
							"getParameters - ssDiff take the original parameter from properties",
							re);
			ssDiff = this.m_sStyleSheetDiff;
		}

		try {
			ssXDiffSrv = m_theRMIServerImpl.getXDiffService();
		} catch (Exception re) {
			logger
					.error(
							"getParameters -ssXDiffSrv take the original parameter from properties",
							re);
			ssXDiffSrv = this.m_sXDiffService;
		}

		try {
			ssXDiffFilterLoc = m_theRMIServerImpl.getXDiffFilterLocation();
		} catch (Exception re) {
			logger
					.error(
							"getParameters - ssXDiffFilterLoc take the original parameter from properties",
							re);
			ssXDiffFilterLoc = this.m_sXDiffFilterLoc;
		}

		// These two fall back to an empty string, not to the init values of XDiffSpecCondition_1
		// and XDiffSpecCondErrMsg_1.
		try {
			ssXDiffSpecCond = m_theRMIServerImpl.getXDiffSpecCond();
		} catch (Exception re) {
			logger.error("getParameters - ssXDiffSpecCond empty", re);
			ssXDiffSpecCond = "";
		}

		try {
			ssXDiffSpConErrMsg = m_theRMIServerImpl.getXDiffSpConErrMsg();
		} catch (Exception re) {
			logger.error("getParameters - ssXDiffSpConErrMsg empty", re);
			ssXDiffSpConErrMsg = "";
		}

		try {
			ssXDiffFilterChainIn = m_theRMIServerImpl.getXDiffFilterChainIn();
		} catch (Exception re) {
			logger
					.error(
							"getParameters - ssXDiffFilterLoc take the original parameter from properties",
							re);
			ssXDiffFilterChainIn = this.m_sXDiffFilterChainIn;
		}

		try {
			ssXDiffFilterChainOut = m_theRMIServerImpl.getXDiffFilterChainOut();
		} catch (Exception re) {
			logger
					.error(
							"getParameters - ssXDiffFilterLoc take the original parameter from properties",
							re);
			ssXDiffFilterChainOut = this.m_sXDiffFilterChainOut;
		}
		// LogLevel comes from the base class's runtime store, which init sets to "0". The
		// registry, help file, spec type, panel client types and admin mode come straight from the
		// init fields, with no server round trip.
		return new ParamEntry[] {
				new ParamEntry("SS.LogLevel", getRuntimeString("LogLevel")),
				new ParamEntry("SS.SpecSystemRegistry", m_sSpecSystemRegistry),
				new ParamEntry("SS.HelpFile", m_sHelpfile),
				new ParamEntry("SS.XDiffService", ssXDiffSrv),
				new ParamEntry("SS.XDiffFilterLocation", ssXDiffFilterLoc),
				new ParamEntry("SS.XDiffFilterChainIn", ssXDiffFilterChainIn),
				new ParamEntry("SS.XDiffFilterChainOut", ssXDiffFilterChainOut),
				new ParamEntry("SS.XDiffSpecCondition_1", ssXDiffSpecCond),
				new ParamEntry("SS.XDiffSpecCondErrMsg_1", ssXDiffSpConErrMsg),
				new ParamEntry("SS.StyleSheetDiff", ssDiff),
				new ParamEntry("SS.spectype", m_sSpecType),
				new ParamEntry("SS.PanelAStateClientTypes", m_sPanelAStateClientTypes),
				new ParamEntry("SS.Adminmode", m_sAdminmode) };
	} /* getParameters */


	/**
	 * Loads a parameter from the config-file. If it is not set, a defaultValue
	 * is returned.
	 * 
	 * @param paramname
	 *          Name of the parameter.
	 * @param def
	 *          Default-value.
	 * @return The parameterstring.
	 */
	private String getInitParameter(String paramname, String def) {
		// Only an absent parameter (null) takes the default. A parameter set to an empty string
		// stays empty.
		String s = getInitParameter(paramname);
		if (s == null)
			s = def;
		return s;
	} /* getInitParameter */

	/**
	 * Loads a parameter that contains a boolean value from the config-file. If it
	 * is not set, a defaultValue is returned.
	 * 
	 * @param paramname
	 *          Name of the parameter.
	 * @param def
	 *          Default-value.
	 * @return The parameter value.
	 */
	private boolean getBoolInitParameter(String paramname, boolean def) {
		// parseBoolean returns true only for "true" in any letter case, so "yes" or "1" gives
		// false rather than the default. Only an absent parameter gives def.
		boolean l = def;
		String s = getInitParameter(paramname);
		if (s != null)
			l = Boolean.parseBoolean(s);
		return l;
	} /* getBoolInitParameter */

	/**
	 * Loads a parameter that contains a long value from the config-file. If it
	 * is not set or not a number, a defaultValue is returned.
	 * 
	 * @param paramname
	 *          Name of the parameter.
	 * @param def
	 *          Default-value.
	 * @return The parameter value.
	 */
	private long getLongInitParameter(String paramname, long def) {
		long l = def;
		try {
			// A value such as "12a" or " 5" throws NumberFormatException, which is logged and
			// leaves l at def.
			String s = getInitParameter(paramname);
			if (s != null)
				l = Long.parseLong(s);
		} catch (NumberFormatException e) {
			logger.error("getLongInitParameter", e);
		}
		return l;
	} /* getLongInitParameter */


	/**
	 * Inits the servlet. Loads config-values, binds the RMI server, creates the
	 * services and starts the processing.
	 * 
	 * @exception ServletException
	 */
	@Override
	public void init(ServletConfig config) throws ServletException {
		// Runs first so the base class holds the config before any parameter below is looked up.
		super.init(config);

		m_theEventRegistry = getInitParameter("RMIRegistry", "");
		m_sSpecSystemRegistry = getInitParameter("SpecSystemRegistry", "");
		String sDBService = getInitParameter("DBService", "");
		m_sHelpfile = getInitParameter("HelpFile", "");
		m_sStyleSheetDiff = getInitParameter("StyleSheetDiff", "");

		m_sXDiffService = getInitParameter("XDiffService", "");
		m_sXDiffFilterLoc = getInitParameter("XDiffFilterLocation", "");
		m_sXDiffFilterCondition = getInitParameter("XDiffFilterCondition", "");
		m_sXDiffFilterInSubmitTrue = getInitParameter("XDiffFilterInSubmitTrue",
				"");
		m_sXDiffFilterInSubmitFalse = getInitParameter(
				"XDiffFilterInSubmitFalse", "");
		m_sXDiffFilterChainIn = getInitParameter("XDiffFilterChainIn", "");
		m_sXDiffFilterChainOut = getInitParameter("XDiffFilterChainOut", "");
		m_sXDiffSOAPService = getInitParameter("XDiffSOAPService", "");
		m_sXDiffSpecCond = getInitParameter("XDiffSpecCondition_1", "");
		m_sXDiffSpConErrMsg = getInitParameter("XDiffSpecCondErrMsg_1", "");

		m_sSpecContentServlet = getInitParameter("SpecContentServlet", "");
		m_sSpecSystemServlet = getInitParameter("SpecSystemServlet", "");
		m_sSpecAssistantServlet = getInitParameter("SpecAssistantServlet", "");
		m_sSpecType = getInitParameter("SpecType", "");
		m_sPanelAStateClientTypes = getInitParameter("PanelAStateClientTypes","");
		// The two view prefixes go only to the RMI server and are not part of getParameters.
		m_sUserSelectableViewPrefix = getInitParameter("UserSelectableViewPrefix", "V_SPEC_SL_");
		m_sApprovalsOfViewPrefix = getInitParameter("ApprovalsOfView", "V_SPEC_APOF_");
		m_sAdminmode = getInitParameter("Adminmode", "no");
		boolean useSubspecPrio = getBoolInitParameter("useSubspecPrio", true);
		boolean useSubspecName = getBoolInitParameter("useSubspecName", true);

		String appname = getInitParameter("MonitorAppName", "specsys");
		MonitorTool.setAppName(appname);

		// Resets the runtime LogLevel to "0" on every init. getParameters reports it through
		// getRuntimeString.
		setRuntimeParameter("LogLevel", "0");

		logger.info("----------------------------------------------------");
		logger.info("  Web GUI Framework:        V3.8 [05/06/2009]");
		logger.info("  Event-Registry:           " + m_theEventRegistry);
		logger.info("  SpecSystemRegistry:       " + m_sSpecSystemRegistry);
		logger.info("  DBService:                " + sDBService);
		logger.info("  HelpFile:                 " + m_sHelpfile);
		logger.info("  XDiffService:             " + m_sXDiffService);
		logger.info("  XDiffFilterLocation:      " + m_sXDiffFilterLoc);		
        logger.info("  XDiffFilterCondition:     " + m_sXDiffFilterCondition);
        logger.info("  XDiffFilterInSubmitTrue:  " + m_sXDiffFilterInSubmitTrue);
        logger.info("  XDiffFilterInSubmitFalse: " + m_sXDiffFilterInSubmitFalse);
        logger.info("  XDiffFilterChainIn:       " + m_sXDiffFilterChainIn);
        logger.info("  XDiffFilterChainOut:      " + m_sXDiffFilterChainOut);
		logger.info("  XDiffSOAPService:         " + m_sXDiffSOAPService);
		logger.info("  XDiffSpecCondition_1:     " + m_sXDiffSpecCond);
		logger.info("  XDiffSpecCondErrMsg_1:    " + m_sXDiffSpConErrMsg);
		logger.info("  StyleSheetDiff:           " + m_sStyleSheetDiff);
		logger.info("  SpecContentServlet:       " + m_sSpecContentServlet);
		logger.info("  SpecSystemServlet:        " + m_sSpecSystemServlet);
		logger.info("  SpecAssistantServlet:     " + m_sSpecAssistantServlet);
		logger.info("  SpecType:                 " + m_sSpecType);
		logger.info("  useSubspecPrio:           " + useSubspecPrio);
		logger.info("  useSubspecName:           " + useSubspecName);
		logger.info("  PanelAStateClientTypes:   " + m_sPanelAStateClientTypes);
		logger.info("  UserSelectableViewPrefix: " + m_sUserSelectableViewPrefix);
		logger.info("  ApprovalsOfViewPrefix:    " + m_sApprovalsOfViewPrefix);
		logger.info("  Adminmode:                " + m_sAdminmode);
		logRuntimeValues();
		logger.info("----------------------------------------------------");

		try { // bind the RMI server in the registry and configure it
			        
			// The server is constructed before rebind. If rebind throws, the field keeps an
			// unconfigured server and none of the setters below run, so getParameters then reads
			// that server's own values instead of falling back.
			m_theRMIServerImpl = new SpecSystemRmiServerImpl();
			// rebind replaces any object already bound under this name, where bind would throw
			// AlreadyBoundException. The setters run after binding, so the server is reachable
			// before it is configured.
			Naming.rebind(m_sSpecSystemRegistry, m_theRMIServerImpl);
            m_theRMIServerImpl.setDBService(sDBService);
			m_theRMIServerImpl.setSpecViewUrl(m_sSpecContentServlet);
			m_theRMIServerImpl.setStyleSheetDiff(m_sStyleSheetDiff);
			m_theRMIServerImpl.setXDiffService(m_sXDiffService);
			m_theRMIServerImpl.setXDiffFilterLocation(m_sXDiffFilterLoc);
			m_theRMIServerImpl.setXDiffFilterCondition(m_sXDiffFilterCondition);
			m_theRMIServerImpl.setXDiffFilterInSubmitTrue(m_sXDiffFilterInSubmitTrue);
			m_theRMIServerImpl.setXDiffFilterInSubmitFalse(m_sXDiffFilterInSubmitFalse);
			m_theRMIServerImpl.setXDiffFilterChainOut(m_sXDiffFilterChainOut);
			m_theRMIServerImpl.setXDiffFilterChainIn(m_sXDiffFilterChainIn);			
			m_theRMIServerImpl.setXDiffSOAPService(m_sXDiffSOAPService);
			m_theRMIServerImpl.setXDiffSpecCond(m_sXDiffSpecCond);
			m_theRMIServerImpl.setXDiffSpConErrMsg(m_sXDiffSpConErrMsg);
			m_theRMIServerImpl.setUserSelectableViewPrefix(m_sUserSelectableViewPrefix);
			m_theRMIServerImpl.setApprovalsOfViewPrefix(m_sApprovalsOfViewPrefix);
			m_theRMIServerImpl.setUseSubspecName(useSubspecName);
			m_theRMIServerImpl.setUseSubspecPrio(useSubspecPrio);

			logger.debug("Successfully bound the server :" + m_sSpecSystemRegistry);

		} catch (Exception ex) {
			logger.error("Error starting rmiserver.", ex);
		}

		// This block is independent of the RMI block, so the managers are still created when the
		// server failed to start.
		try {

			logger.warn("PlugInId : " + getPlugInID());

			/** Create the local svc instance */
			m_theLocalService = new SpecDataManager(getPlugInID());

			/** Create the remote svc instance */
			m_theRemoteService = new SpecRemoteDataManager(getPlugInID(), this);

		} catch (Exception ex) {
			logger.error("Error installing the config handler.", ex);
		}

		// start() runs even when either block above logged an error.
		start();
	} /* init */


	@Override
	public void destroy() {
		logger.info("destroy");
		// The base class is shut down before the RMI server. The null check covers a constructor
		// failure in init.
		super.destroy();
		
		if (m_theRMIServerImpl != null)
			m_theRMIServerImpl.destroy();
	}

} /* PlugInServlet */
