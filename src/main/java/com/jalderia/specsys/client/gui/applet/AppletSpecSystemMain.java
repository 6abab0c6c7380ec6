/*
 * Hosts the spec-system panel either as a Swing applet or, through main, inside a standalone
 * frame, with configuration taken from applet parameters or from system properties. init runs
 * three steps in order. initParameter copies the parameters into the spec manager and config
 * manager of the shared SpecSystemService. initRMIConnection looks up the remote server and
 * registers this object with the service as its server and help provider. jbInit then builds
 * PanelSpecSystem on that same service. start hands the spec selection read in initParameter to
 * the panel, stop logs the user out, and help and showFile open URLs through the applet context.
 */
package com.jalderia.specsys.client.gui.applet;

import com.jalderia.specsys.client.bl.ISpecSystemEnv;
import com.jalderia.specsys.client.bl.ISpecSystemEnvHelp;
import com.jalderia.specsys.client.bl.SpecSystemService;
import com.jalderia.specsys.client.gui.PanelSpecSystem;
import com.jalderia.specsys.rmi.SpecSystemRMIServerInterface;
import com.jalderia.specsys.util.Helper;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.net.MalformedURLException;
import java.net.URL;
import java.rmi.Naming;
import java.util.Vector;

import javax.swing.JApplet;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.UIManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**Main applet class for the specsystem
 */
public class AppletSpecSystemMain extends JApplet implements ISpecSystemEnv,ISpecSystemEnvHelp{

	private Logger logger = LoggerFactory.getLogger(AppletSpecSystemMain.class);

	/**
	 * Set only by main, and before init; it makes both getParameter methods read system properties
	 * instead of applet parameters.
	 */
	private boolean isStandalone = false;
	/**
	 * Stays null when the lookup in initRMIConnection fails, and getServerInterface then returns
	 * null.
	 */
	private SpecSystemRMIServerInterface    m_SpecSystemServer = null;
	/**
	 * Registry name passed to Naming.lookup; it comes from the SpecSystemRegistry parameter and
	 * defaults to an empty string.
	 */
	private String                          m_sSpecSystemRegistry; // Name of RMI-Service-Manager
		
    private PanelSpecSystem m_panelMain;
    /**
     * The one service instance that initParameter configures, initRMIConnection wires to this
     * object, and jbInit hands to the panel.
     */
    private SpecSystemService m_sss =new SpecSystemService();
    /**
     * These four selection fields are filled by initParameter, default to an empty string, and are
     * read again on every start.
     */
    private String m_sSelectspecid;
    private String m_sSelectspecrev;
    private String m_sSelectparentspecid;
    private String m_sSelectparentspecrev;	
	
	/**Get a parameter value
	 * @param     key    the parameter name
	 * @param     def    a default value
	 */
	private String getParameter(final String key,final String def) {
		// If the value is absent, def is returned; for example, a missing SS.spectype yields
		// "ERF". Outside standalone mode the applet parameter is fetched twice, once for the null
		// test and once for the result.
		return isStandalone ? System.getProperty(key, def) : getParameter(key) != null ? getParameter(key) : def;
	}

	/**Get a parameter value, null when absent; in standalone mode from the system properties
	 * @param     key    the parameter name
	 */
	@Override
	public String getParameter(final String key) {
		// Returns null when the key is absent, which lets the XDiff reads in initParameter tell a
		// missing parameter from an empty one.
		return isStandalone ? System.getProperty(key) : super.getParameter(key);
	}

		
	/**Pass the spec revision to select to the main panel and start it
	 */
	@Override
    public void start() {
		logger.info("start");		
		// The panel exists only after init has run jbInit, so a start before init does nothing.
		if (m_panelMain!=null){
			// The selection must reach the panel before its start, so the panel starts on the
			// requested spec revision.
			m_panelMain.setSpecRevToSelect(m_sSelectspecid,m_sSelectspecrev,m_sSelectparentspecid,m_sSelectparentspecrev);	
			m_panelMain.start();
		}
	}

	/**Read the parameters, connect to the RMI server and build the UI
	 */	
	@Override
    public void init() {

		logger.info("init");		
		// Parameters come first because initRMIConnection needs m_sSpecSystemRegistry, and jbInit
		// comes last so the panel is built on an already configured service.
		initParameter(); 
		initRMIConnection();
		
		jbInit();
		try {
   	        validate();
		} catch (Exception e) {
			logger.error("init",e);
			JOptionPane.showMessageDialog(AppletSpecSystemMain.this, e.getMessage(),
		                              "Error While Running Applet", JOptionPane.PLAIN_MESSAGE);
		}
    }
	private void jbInit() {
		
		getContentPane().setLayout(new BorderLayout());
		
        
		// The panel shares m_sss and is initialised before it is added to the content pane.
		m_panelMain=new  PanelSpecSystem(m_sss);
		m_panelMain.init();
		
		
		getContentPane().setBackground(Color.yellow);
		getContentPane().add(m_panelMain, java.awt.BorderLayout.CENTER);
		 
	} 

	/**Initiliase all the model parameters and the pathes for the remote call.
	 */
	private void initParameter(){

		String sHelpFile="";
		String sXDiffService="";
		String sXDiffFilterLocation="";
		String sXDiffFilterChainIn="";
		String sXDiffFilterChainOut="";
		String sXDiffSpecCond="";
		String sXDiffSpConErrMsg="";
		String spectype="";
		String user="";
		String sPanelAStateClientTypes = "";
		String fac="";
		String sStyleSheetDiff="";
		String sShowApprovalsNextHist="";
		
		try {  

			sHelpFile=getParameter("HelpFile","");
			fac=getParameter("fac","FAB36");
			m_sSpecSystemRegistry=getParameter("SpecSystemRegistry","");
			sStyleSheetDiff=getParameter("SS.StyleSheetDiff","");
			if (sStyleSheetDiff!=null && sStyleSheetDiff.length()>0){
				logger.debug("SS.StyleSheetDiff = "+sStyleSheetDiff);
			}

			// read user
			user=getParameter("userid","");
			
			Vector<String> defst = m_sss.getSpecMgr().getDefaultSpectype();
			String sDefaultSpectype = null;
			// first default spectype (not used further)
			if (defst!=null && defst.size()>0)
				sDefaultSpectype = defst.get(0);
			
			
			// Not applied here; it is stored after the try block through setDefaultSpectype.
			spectype=getParameter("SS.spectype","ERF");
			
			m_sSelectspecid=getParameter("specid","");			
			if (m_sSelectspecid!=null && m_sSelectspecid.length()>0){
	            logger.debug("specid = "+m_sSelectspecid);
			}
			
            m_sSelectspecrev=getParameter("specrev","");   
            if (m_sSelectspecrev!=null && m_sSelectspecrev.length()>0){
              logger.debug("specrev = "+m_sSelectspecrev);
            }
            
            m_sSelectparentspecid=getParameter("parentspecid","");   
            if (m_sSelectparentspecid!=null && m_sSelectparentspecid.length()>0){
              logger.debug("parentspecid = "+m_sSelectparentspecid);
            }            
            
            m_sSelectparentspecrev=getParameter("parentspecrev","");   
            if (m_sSelectparentspecrev!=null && m_sSelectparentspecrev.length()>0){
              logger.debug("parentspecrev = "+m_sSelectparentspecrev);
            }            
            
            sPanelAStateClientTypes=getParameter("SS.PanelAStateClientTypes","");   
            if (sPanelAStateClientTypes!=null && sPanelAStateClientTypes.length()>0){
              logger.debug("SS.PanelAStateClientTypes = "+sPanelAStateClientTypes);
            }            

            sShowApprovalsNextHist=getParameter("SS.ShowApprovalsNextHist","");
			
	        // Read Parameters needed for XDiff
			// 1. read service
			sXDiffService = getParameter("SS.XDiffService");
			if (sXDiffService != null)
			{
				// pass to config
				m_sss.getConfigManager().setXDiffService(sXDiffService);
			} else {
				logger.warn("readParams: Parameter SS.XDiffService "+
						"not set! No XMLDiff will be available.");
			}
			
			// 2. read  XDiffFilterLocation
			sXDiffFilterLocation = getParameter("SS.XDiffFilterLocation");
			if (sXDiffFilterLocation != null)
			{
				m_sss.getConfigManager().setXDiffFilterLocation(sXDiffFilterLocation);
			} else {
				logger.warn("readParams: Parameter SS.XDiffFilterLocation "+
						"not set! No XMLDiff will be available.");
			}
			
			// 3. read XDiffFilterChainIn(Old)
			sXDiffFilterChainIn = getParameter("SS.XDiffFilterChainIn");
			if (sXDiffFilterChainIn != null)
			{
				// split the comma separated string into a vector
				Vector<String> list = Helper.str2Vector(sXDiffFilterChainIn,",");			
				// convert to array and pass to config
				m_sss.getConfigManager().setXDiffFilterChainIn(list.toArray(new String[list.size()]));
			} else {
				logger.warn("readParams: Parameter SS.XDiffFilterChainIn "+
						"not set! No XMLDiff will be available.");
			}		
			
			// 4. read XDiffFilterChainOut(new)
			sXDiffFilterChainOut = getParameter("SS.XDiffFilterChainOut");			
			if (sXDiffFilterChainOut != null)
			{
				// split the comma separated string into a vector
				Vector<String> list = Helper.str2Vector(sXDiffFilterChainOut,",");			
				// convert to array and pass to config
				m_sss.getConfigManager().setXDiffFilterChainOut(list.toArray(new String[list.size()]));
			} else {
				logger.warn("readParams: Parameter SS.XDiffFilterChainOut "+
						"not set! No XMLDiff will be available.");
			}					
			
			
			//5. read XDiffSpecCondition_1
			sXDiffSpecCond = getParameter("SS.XDiffSpecCondition_1");			
			if (sXDiffSpecCond != null)
			{
				m_sss.getConfigManager().setXDiffSpecCond(sXDiffSpecCond);
			} else {
				logger.warn("readParams: Parameter SS.XDiffSpecCondition_1 "+
						"not set! XMLDiff is available for all specs.");
			}				
			
			//5a. read SS.XDiffSpecCondErrMsg_1
			sXDiffSpConErrMsg = getParameter("SS.XDiffSpecCondErrMsg_1");			
			if (sXDiffSpConErrMsg != null)
			{
				m_sss.getConfigManager().setXDiffSpConErrMsg(sXDiffSpConErrMsg);
			} else {
				logger.warn("readParams: Parameter SS.XDiffSpecCondErrMsg_1 "+
						"not set!");
			}				
			
 		} catch (NumberFormatException nfe){
			logger.error("Problem in reading LogLevel" ,nfe);
		} catch (Exception permissionExp) {
			logger.error("Problem in asserting permissions" ,permissionExp);
			permissionExp.printStackTrace();
		}

		m_sss.getSpecMgr().setFac(fac);
		m_sss.getSpecMgr().setDefaultSpectype(spectype);
		
		// An empty user id is stored as null.
		m_sss.getSpecMgr().setUserId((user!=null && user.length()>0)?user:null);
		m_sss.getConfigManager().setHelpFile(sHelpFile);
		m_sss.getConfigManager().setStyleSheetDiff(sStyleSheetDiff);
	    m_sss.getConfigManager().setPanelAStateClientType(sPanelAStateClientTypes);

	    // The value is never null here, because it starts as "" and the two-argument getParameter
	    // falls back to "". Only exactly "yes" enables the option, so "Yes" or an empty value give
	    // false.
	    m_sss.getConfigManager().setShowApprovalsNextHist(sShowApprovalsNextHist.equals("yes")?true:false);
	}
	
	/**
	 *  Bind to the RMIServerIf
	 */
	private void initRMIConnection(){
		
        logger.info("initRMIConnection");
        
		try	{
				
			logger.info("SpecSystemRegistry="+ m_sSpecSystemRegistry);

            // If the lookup fails, the catch logs the error, the server stays null, and this
            // object is not registered with the service, because the registration lines below are
            // skipped.
            m_SpecSystemServer	= (SpecSystemRMIServerInterface) Naming.lookup(m_sSpecSystemRegistry);
            // Lets the service reach the remote server through getServerInterface and the help
            // functions through this object.
            m_sss.setRMIServer(this);               
            m_sss.setHelpServer(this);
            logger.debug("Successfully Located the server.");
		} catch ( Exception ex ) {
				logger.error("initRMIConnection",ex);
		} //try
	 } // initRMIConnection


	/**Constructor
	 */
    public AppletSpecSystemMain(){

		logger.info("AppletSpecSystemMain");
		try {
			// The look and feel is set in the constructor so that the components created later in
			// jbInit use it.
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		}
		catch (Exception ex) {
			logger.error("AppletSpecSystemMain :", ex);	
		}

	}
	
	/**Main entry for the applet, starts if standalone mode
	 */
	public static void main(final String[] args) {

		AppletSpecSystemMain applet=new AppletSpecSystemMain();
		// This must be set before init so that parameters are read from the system properties set
		// below.
		applet.isStandalone=true;
		JFrame frame=new javax.swing.JFrame();
		frame.setTitle("SpecSystem");
		frame.getContentPane().add(applet, BorderLayout.CENTER);

        // Expects args as registry name, log level, user id, spectype; fewer than four arguments
        // throw ArrayIndexOutOfBoundsException.
        System.setProperty("LogLevel", args[1]);
        System.setProperty("HelpFile", "");
        System.setProperty("SpecSystemRegistry", args[0]);
        System.setProperty("userid", args[2]);                
        System.setProperty("SS.spectype", args[3]);                
		
		// With no browser to drive the lifecycle, init and start are called by hand before the
		// frame is shown.
		applet.init();
        applet.start();  
        
		frame.setSize(800, 600);
		final Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
		// Centres the frame on the screen; on a 1920x1080 screen the location is ((1920-800)/2,
		// (1080-600)/2) = (560, 240).
		frame.setLocation((d.width - frame.getSize().width) / 2, (d.height - frame.getSize().height)/2);
		frame.setVisible(true);
	}

	/**Get the remote server interface
	 */
    @Override
    public SpecSystemRMIServerInterface getServerInterface() {
    	return m_SpecSystemServer;
    }
	    
    /**Logout the user 
     */
    @Override
    public void logout() {
    	m_sss.getSpecMgr().clearLogin();
    }
    
    /**Check if external authentification is used (returns always false)
     */   
    @Override
    public boolean isExternalAuthentificationProvided() {
    	return false;
    }
    
	/**Logout the user when the applet stops
	 */
	@Override
    public void stop(){
		logger.info("stop");
		// Leaving the page logs the user out through the spec manager.
		logout();
	}
	
	/**destroy, only logs
	 */
	@Override
    public void destroy(){
		logger.info("destroy");
	}	
	
	/**Get the RMI-Name of the configured remote
	 * 
	 */
    public String getRMIName(){
		return m_sSpecSystemRegistry;
	}
	
	/**Display the help file
	 * 
	 */
	@Override
    public void help(){
		logger.info("help");
		
		URL url;
		try {
			url= getCodeBase();
			logger.debug("codebase = "+url);

			URL urlhelp=new java.net.URL( url.getProtocol(), url.getHost(),url.getPort(), m_sss.getConfigManager().getHelpFile());            			
			logger.debug("urlhelp = "+urlhelp);
			// The "_blank" target opens the document in a new browser window.
			getAppletContext().showDocument(urlhelp,"_blank");
	
		} catch (MalformedURLException e) {
			logger.error("help",e);
		}	
			
	}
	
	/**Display a file
	 * 
	 */
	@Override
    public void showFile(String s){
		logger.info("showFile s = "+s);
		URL url;
		try {
			// s must be an absolute URL; a malformed one is only logged, and nothing is shown.
			url= new java.net.URL(s);
			logger.debug("urlhelp = "+url);
			getAppletContext().showDocument(url,"_blank");
	
		} catch (MalformedURLException e) {
			logger.error("help",e);
		}	
			
	}
	
}
