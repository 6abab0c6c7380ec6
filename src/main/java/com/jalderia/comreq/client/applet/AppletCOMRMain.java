/*
 * Starts the request client either as an applet or, through main, as a standalone frame. It reads
 * settings from applet parameters or system properties, looks up the two RMI servers by registry
 * name, and builds the request panel around the shared COMRService and SpecSystemService. init
 * must run before start, since start, stop and logout use the panel that jbInit creates. The
 * applet passes itself to both services as their RMI and help environment, so they reach the
 * remote servers through getLHRServerInterface and getServerInterface and open documents through
 * help and showFile. Standalone runs skip browser display, because there is no applet context.
 */
package com.jalderia.comreq.client.applet;

import com.jalderia.comreq.bl.IRequestEnv;
import com.jalderia.comreq.client.bl.COMRService;
import com.jalderia.comreq.client.bl.ConfigMgr;
import com.jalderia.comreq.client.gui.PanelCommonRequestMain;
import com.jalderia.comreq.rmi.COMRRmiServerInterface;
import com.jalderia.specsys.client.bl.ISpecSystemEnv;
import com.jalderia.specsys.client.bl.ISpecSystemEnvHelp;
import com.jalderia.specsys.client.bl.SpecSystemService;
import com.jalderia.specsys.rmi.SpecSystemRMIServerInterface;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.net.MalformedURLException;
import java.net.URL;
import java.rmi.Naming;

import javax.swing.JApplet;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.UIManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AppletCOMRMain extends JApplet implements IRequestEnv,ISpecSystemEnvHelp,ISpecSystemEnv {
	private Logger logger = LoggerFactory.getLogger(AppletCOMRMain.class);

    /**
     * Standalone runs read the system properties that main fills in; applet runs read page
     * parameters, and a missing parameter (null) falls back to def.
     */
    private String getParameter(String key, String def) {
        return isStandalone ? System.getProperty(key, def) :
            (getParameter(key) != null ? getParameter(key) : def);
    }	

	/**
	 * Starts the request panel, if it is already created
	 */
	public void start() {
		logger.info("start");
		if (m_panelRequest!=null)
			m_panelRequest.start();
	}

	/**
	 * Initialisations of Applet-Window etc.
	 *
	 */
	public void init() {
		logger.info("init 1.0.0");

		// Order matters: initParameter fills the registry names that the two RMI lookups need, and
		// jbInit comes last so the panel is built with services already wired to this applet.
		initParameter();
		initCOMRRMIConnection();
		initSpecSysRMIConnection();
		jbInit();
		
		// A layout validation error is shown in a dialog as well as logged, so the user sees it in
		// the browser.
		try {validate();}
		catch (Exception e) {
			logger.error("init",e);
			JOptionPane.showMessageDialog(this,e.getMessage(),"Error While Running Applet",JOptionPane.PLAIN_MESSAGE);			
		}
	}

	private void jbInit() {
		getContentPane().setLayout(new BorderLayout());
		m_panelRequest = new PanelCommonRequestMain(m_lhrservice,m_ssservice);
		m_panelRequest.init();
		getContentPane().add(m_panelRequest,BorderLayout.CENTER);
	}

	
	/**
	 * Read parameters from the applet command line or from the html page
	 */
	private void initParameter() {
		String sHelpFile = ""; // path of the help file on the codebase host
		String sPanelAStateClientType = "";
		
		ConfigMgr cmgr = m_lhrservice.getConfigManager();
		try
        {
			sHelpFile = getParameter("HelpFile","");
            m_sLHRRegistry = getParameter("COMRRegistry", "");
            m_sSpecSysRegistry = getParameter("SpecSysService", "");
			sPanelAStateClientType = getParameter("PanelAStateClientTypes", "");
			String sSpecType = getParameter("SpecType", "");
			// USERID and FAC go both to the request service session and to the spec-system
			// manager, so both sides work for the same user.
			m_lhrservice.setSessionUserId(getParameter("USERID", ""));
			m_lhrservice.setSessionFac(getParameter("FAC", ""));
			m_ssservice.getSpecMgr().setDefaultSpectype(sSpecType);
			m_ssservice.getSpecMgr().setUserId(getParameter("USERID", ""));
			m_ssservice.getSpecMgr().setFac(getParameter("FAC", ""));
			m_ssservice.getConfigManager().setAdminmode(true);
			m_ssservice.getConfigManager().setPanelAStateClientType(sPanelAStateClientType);
			
        }
		catch (NumberFormatException nfe) {
			logger.error("Problem in reading LogLevel", nfe);
		}
		catch (Exception permissionExp)
        {
			logger.error("Problem in asserting permissions", permissionExp);
			permissionExp.printStackTrace();
        }
		// These two setters sit after the try block, so they run even when reading fails, storing
		// whatever was read so far or the empty string.
		cmgr.setHelpFile(sHelpFile);
		cmgr.setPanelAStateClientType(sPanelAStateClientType);
	}
	
	/**
	 * Makes an RMI-connection to the COMR RMI-Server
	 *
	 */
	private void initCOMRRMIConnection() 
	{
		logger.info("initCOMRRMIConnection");
		try
		{
			logger.info("COMRRegistry="+m_sLHRRegistry);
			// Naming.lookup takes the registry name read in initParameter; any failure is only
			// logged and leaves m_LHRServer null.
			m_LHRServer = (COMRRmiServerInterface) Naming.lookup(m_sLHRRegistry);
			// Registration happens only after a successful lookup, so if the lookup fails
			// COMRService has no environment or help server.
			m_lhrservice.setRMIServer(this);
			m_lhrservice.setHelpServer(this);
			logger.debug("Successfully Located the COMR-Server.");
		}
		catch (Exception ex)
		{
			logger.error("initCOMRRMIConnection", ex);
		}
	}

	private void initSpecSysRMIConnection() 
	{
		logger.info("initSpecSysRMIConnection");
		try
		{
			logger.info("m_sSpecSysRegistry="+m_sSpecSysRegistry);
			// Same pattern as the COMR lookup: a failure leaves m_SSServer null and the
			// spec-system service without this applet as its environment.
			m_SSServer = (SpecSystemRMIServerInterface) Naming.lookup(m_sSpecSysRegistry);
			m_ssservice.setRMIServer(this);
			m_ssservice.setHelpServer(this);
			logger.debug("Successfully Located the SpecSys-Server.");
		}
		catch (Exception ex)
		{
			logger.error("initSpecSysRMIConnection", ex);
		}
	}
	private String m_sLHRRegistry,m_sSpecSysRegistry; // die Namen darueber z.B. rmi://localhost:1099/COMRServer
	
	/**
	 * Filled by the lookups in init and handed out through getLHRServerInterface and
	 * getServerInterface.
	 */
	private COMRRmiServerInterface m_LHRServer = null;
	private SpecSystemRMIServerInterface m_SSServer = null;

	/**
	 * Set to true only by main, before init runs, so getParameter, help and showFile take their
	 * standalone branches.
	 */
	private boolean isStandalone = false;

	//Construct the applet
	public AppletCOMRMain() {
		logger.info("AppletLHRMain");
		// supply your own LookAndFeel 
        try
        {
            // The look and feel is set in the constructor, before jbInit creates any component, so
            // the panel picks it up; on failure the default stays.
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        }
        catch (Exception ex)
        {
			logger.error("AppletLHRMain :",ex);
        }
	}

	//Main program to run in standalone mode!
	public static void main(String[] args) {
		// Expected arguments: args[0] is the COMR registry name, args[1] the log level, args[2]
		// the spec-system registry name and args[3] the user id.
		AppletCOMRMain applet = new AppletCOMRMain();
		applet.isStandalone = true;
		JFrame frame = new JFrame();
		
		frame.setTitle("Common-Request");
        frame.getContentPane().add(applet, BorderLayout.CENTER);
		
		// LogLevel parameter
		System.setProperty("LogLevel", args[1]);

		// Help parameter
		System.setProperty("HelpFile", "");

		// LHRregistry parameter
		System.setProperty("COMRRegistry", args[0]);

		// PanelAStateClientTypes parameter
		String sPanelAStateClientType = "edit | com.jalderia.comreq.client.gui.PanelCommonRequest";
		// ConfigMgr.setPanelAStateClientType parses this into the client type edit, bound to that
		// panel class name.
		System.setProperty("PanelAStateClientTypes", sPanelAStateClientType);

		// spec-system registry
		System.setProperty("SpecSysService", args[2]);
		
		// user
		System.setProperty("USERID", args[3]);
		
		// The properties must be set before init, because getParameter reads them there in
		// standalone mode.
		applet.init();
		applet.start();

		frame.setSize(800,600);
		Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
		// Centers the frame and needs setSize first: on a 1920x1080 screen an 800x600 frame goes
		// to (560, 240).
		frame.setLocation((d.width - frame.getSize().width) / 2, (d.height - frame.getSize().height) / 2);
		frame.setVisible(true);
	}

	public SpecSystemRMIServerInterface getServerInterface() {
		return m_SSServer;
	}
	
	public COMRRmiServerInterface getLHRServerInterface() {
		return m_LHRServer;
	}
	
	/**
	 * Clears user and facility from the session and restarts the panel; needs init to have created
	 * the panel.
	 */
	public void logout() {
		m_lhrservice.clearSessionUser();
		m_panelRequest.stop();
		m_panelRequest.start();
	}
	
	public boolean isExternalAuthentificationProvided() {
		return false;
	}
	
	//Stop the applet
	public void stop() {
		logger.info("stop");
		// Stopping the applet also logs the session user out through logout.
		logout();
	}
	
	public void destroy() {
		logger.info("destroy");
	}
	
	/**
	 * Returns the spec-system registry name, not the COMR one.
	 */
	public String getRMIName() {
		return m_sSpecSysRegistry;
	}
    
	private COMRService m_lhrservice = new COMRService();
	private SpecSystemService m_ssservice = new SpecSystemService();
    
    
    private PanelCommonRequestMain m_panelRequest;
	
	/**
	 * Open the default-help in the Browser
	 */
	public void help() {
		logger.info("help");
		if (isStandalone) return; // started by main there is no applet context to show it in: only logged
		
		try {
			URL url = getCodeBase();	
			logger.debug("codebase = "+url);
			
			// Only protocol, host and port come from the codebase; the configured help file path
			// replaces the codebase path entirely.
			URL urlhelp = new URL(url.getProtocol(), url.getHost(), url.getPort(), m_lhrservice.getConfigManager().getHelpFile());
			logger.debug("urlhelp = "+urlhelp);
			getAppletContext().showDocument(urlhelp, "_blank");
		}
		catch (MalformedURLException e)
		{
			logger.error("help",e);
		}

	}
	
	/**
	 * A single argument is treated as a complete URL.
	 */
	public void showFile(String s) {
		showFile(s,true);
	}
	
	/**
	 * Show File in a new Browser window
	 *
	 * @param s Relative file name (if bIsComplete==false) or complete URL (if bIsComplete==true)
	 * @param bIsComplete true, if s is a complete URL
	 *
	 */
	public void showFile(String s, boolean bIsComplete) {
		logger.info("showFile s = "+s+", bIsComplete="+bIsComplete);
		if (isStandalone) return; // started by main there is no applet context to show it in: only logged
		
		try {
			URL codebase = getCodeBase();
			logger.debug("codebase = "+codebase);
			
			URL url;
			
			// A relative name becomes the full path on the codebase host; it is not resolved
			// against the codebase directory.
			if (bIsComplete)
				url = new URL(s);
			else
				url = new URL(codebase.getProtocol(), codebase.getHost(), codebase.getPort(), s);
				
			logger.debug("url = "+url);
			getAppletContext().showDocument(url, "_blank");
		}
		catch (MalformedURLException e)
		{
			logger.error("help",e);
		}
		
	}
}
