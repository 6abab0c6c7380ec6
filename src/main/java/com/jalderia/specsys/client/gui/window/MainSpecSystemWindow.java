/*
 * Hosts the main spec-system panel with a logo header above it, and serves as both environment
 * (RMI server access, logout) and help server for one SpecSystemService. The constructor builds
 * the layout, and updateData drives the life cycle. On init it derives a plug-in ID from the
 * window's config ID, grabs the spec service, copies setup parameters into the service, looks up
 * the RMI server, loads user and facility, and starts the panel. Connect events regrab the service
 * and reconnect. Login events reconnect, reload the user, preselect a spec revision and restart
 * the panel. Logout events clear the login and stop the panel.
 */
package com.jalderia.specsys.client.gui.window;

import com.jalderia.fabgui.webgui.data.Selector;
import com.jalderia.fabgui.webgui.gui.update.ConnectUpdateData;
import com.jalderia.fabgui.webgui.gui.update.InitUpdateData;
import com.jalderia.fabgui.webgui.gui.update.LoginUpdateData;
import com.jalderia.fabgui.webgui.gui.update.LogoutUpdateData;
import com.jalderia.fabgui.webgui.plugin.UIException;
import com.jalderia.fabgui.webgui.plugin.UIPlugInInterface;
import com.jalderia.fabgui.webgui.plugin.UIUpdateData;
import com.jalderia.fabgui.webgui.plugin.UIWindow;
import com.jalderia.fabgui.webgui.service.StyleManager;
import com.jalderia.specsys.client.bl.ISpecSystemEnv;
import com.jalderia.specsys.client.bl.ISpecSystemEnvHelp;
import com.jalderia.specsys.client.bl.SpecSystemService;
import com.jalderia.specsys.client.gui.PanelLogo;
import com.jalderia.specsys.client.gui.panelspecsystem.PanelSpecSystemMain;
import com.jalderia.specsys.rmi.SpecSystemRMIServerInterface;
import com.jalderia.specsys.util.Helper;

import java.awt.BorderLayout;
import java.awt.Color;
import java.rmi.Naming;
import java.util.Vector;

import javax.swing.JPanel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Window of runspec plug-in. 
 * m_sss holds all states and information. 
 */
public class MainSpecSystemWindow 
    extends UIWindow 
    implements ISpecSystemEnv, ISpecSystemEnvHelp
{

    private Logger logger = LoggerFactory.getLogger(MainSpecSystemWindow.class);
    /**
     * Read by connect and passed to Naming.lookup; getRMIName returns it, and it stays empty until
     * connect has read it.
     */
    private String m_sRegistry = "";
    private PanelSpecSystemMain m_panel = null;
    /**
     * Set only by a successful lookup in connect; if a later lookup fails, the previous stub is
     * kept.
     */
    private SpecSystemRMIServerInterface m_Server = null; 
    private SpecSystemService m_sss = new SpecSystemService();
    private PanelLogo m_panelLogo;
    /** offers help and call order */
    private PlugInEnvHelp m_help;
    /**
     * Set on the init event to the part of the config ID before its first dot; connect events
     * reuse it to build the service name.
     */
    private String m_thePluginID = "";
 
    public MainSpecSystemWindow(Selector theSelector)
    {
        super(theSelector);
        logger.info("MainSpecSystemWindow");
        init();
    }

    private void init()
    {
        logger.info("init");
        
        JPanel theLayer = new JPanel(new BorderLayout());

        // for help and other wide used components
        m_sss.setHelpServer(this);
        
        m_panel = new PanelSpecSystemMain(m_sss);
        // Only initialised here; start and stop are driven later by updateData events.
        m_panel.init();

        m_panelLogo = new PanelLogo(m_sss);
        
        theLayer.setOpaque(true);
        // Uses the style colour if defined, otherwise keeps the window's own background.
        Color bgColor = StyleManager.getColor("SS.Style.Color.Bg", getBackground());
        logger.debug("bgColor="+ bgColor);

        theLayer.setBackground(bgColor);
        
        theLayer.add(m_panelLogo, BorderLayout.NORTH);
        theLayer.add(m_panel, BorderLayout.CENTER);
 
        // create main panel
        setWorkPlace(theLayer, false);
    }

    /**
     * the session id and user is only get from plug-in in update method !
     */
    private void initUser()
    {
        logger.info("initUser");
    
        try
        {
            UIPlugInInterface thePlugIn = getUIPlugIn();  
        
            if(thePlugIn != null)
            {
                    // A null user or facility leaves the value already held by the spec manager
                    // unchanged.
                    String user = thePlugIn.getSecurityManager().getUser();
                    String fac = (String)thePlugIn.getData("WS.Key.Facility");
                    if(user!=null)
                    {
                        m_sss.getSpecMgr().setUserId(user);
                    }
                    if(fac!=null)
                    {
                        m_sss.getSpecMgr().setFac(fac);
                    }
            }
            else
            {
                logger.debug("kein Plugin da !!");
            }
        }
        catch (UIException ex)
        {
            logger.error("initUser", ex);
        }
    }
    
    public void updateData(UIUpdateData theEvent) throws UIException
    {
        logger.info("updateData(" + theEvent +")");
        super.updateData(theEvent);

        UIPlugInInterface thePlugIn = getUIPlugIn();  

	// Passed on every update, even when the plug-in is null, before any event is handled.
	m_panel.setPlugIn(thePlugIn);
	
        if(thePlugIn != null)
        {
            // set help server 
            if( m_help == null )
            {
                m_help = new PlugInEnvHelp(getUIPlugIn(), m_sss); 
            }
            
            if ( theEvent instanceof InitUpdateData )
            {
                logger.debug("event = UIUpdateData.UIUPDATETYPE_INIT");
        
                String theWindowID = getConfigID();
                logger.debug("updateData: theWindowID=" + theWindowID);
                // For example a config ID "SpecSys.Main" gives "SpecSys". The ID must contain a
                // dot: with none, indexOf gives -1 and substring throws.
                m_thePluginID = theWindowID.substring(0, theWindowID.indexOf("."));
                logger.debug("updateData: m_thePluginID=" + m_thePluginID);
                
                String theServiceName = m_thePluginID + ".Service.SpecService";
                logger.info("Grabs the service [" + theServiceName + "]");
                // The grab is made with this window as the requester, under the name built from
                // the plug-in ID.
                thePlugIn.getServiceManager().grabService(this, theServiceName);

                // has to be done before panelMain get its setUp
                readParams();
                // connect must follow readParams, and initUser follows connect, so the panel
                // starts with configuration, server and user in place.
                connect();
                initUser();
                // setup main panel
                m_panel.start();
            }
            else if ( theEvent instanceof ConnectUpdateData )
            {
                // Relies on m_thePluginID from an earlier init event; before one, the name begins
                // with ".Service".
                String theServiceName = m_thePluginID + ".Service.SpecService";
                logger.info("Grabs the service [" + theServiceName + "]");
                thePlugIn.getServiceManager().grabService(this, theServiceName);

                logger.debug("event = ConnectUpdateData");
                connect();
            }
            else if ( theEvent instanceof LogoutUpdateData )
            {
                logger.debug("event = LOGOUT");
                // Same clearing and stopping as logout(), but without calling the plug-in's
                // logout, since the plug-in reported it.
                m_sss.getSpecMgr().clearLogin();
                m_panel.stop();
            }
            else if ( theEvent instanceof LoginUpdateData )
            {
                logger.debug("event = LOGIN");
                // has to be done before panelMain get its setUp
                connect();
                initUser();
                
		// read fixed data
                String specid = (String)getUIPlugIn().getData("GUI.Param.specid");
                String specrev = (String)getUIPlugIn().getData("GUI.Param.specrev");
                String parentspecid = (String)getUIPlugIn().getData("GUI.Param.parentspecid");
                String parentspecrev = (String)getUIPlugIn().getData("GUI.Param.parentspecrev");
                
                // Set before start so the panel can select this revision when it starts.
                m_panel.setSpecRevToSelect(specid, specrev, parentspecid, parentspecrev);

                m_panel.start();
            }
        }
            
        logger.debug("updateDataEnd(" + theEvent +")");
    }
    
    private void readParams()
    {
           try
            {
                // Each parameter is optional: a null value leaves the config setting unchanged,
                // and some only log a warning. One UIException from getData skips every read after
                // it.
                String spectype = (String)getUIPlugIn().getData("GUI.Param.SS.spectype");
                
                if(spectype != null)
                {
                    m_sss.getSpecMgr().setDefaultSpectype(spectype);
                    m_panelLogo.setHeader();
                }
                
                // set help file 
                String sKeyHelp = (String)getUIPlugIn().getData("GUI.Param.SS.HelpFile");
                if(sKeyHelp != null)
                {
                    m_sss.getConfigManager().setHelpFile(sKeyHelp);
                }
                
                // Daten-Definitionen für die XMLDiff-Funktion ...
                // Service, FilterLocation, FilterChain In/Out, Spec condition,
                // spec-condition errorMsg
                String sXDiffService = (String)getUIPlugIn().getData("GUI.Param.SS.XDiffService");
                if(sXDiffService != null)
                    m_sss.getConfigManager().setXDiffService(sXDiffService);
                else
                    logger.warn("readParams: Parameter SS.XDiffService not set! " +
                    					"No XMLDiff will be available.");
                
                String sXDiffFilterLoc = (String)getUIPlugIn().getData("GUI.Param.SS.XDiffFilterLocation");
                if(sXDiffFilterLoc != null)
                    m_sss.getConfigManager().setXDiffFilterLocation(sXDiffFilterLoc);
                else
                    logger.warn("readParams: Parameter SS.XDiffFilterLocation not set! " +
        				"No XMLDiff will be available.");
                
                String sXDiffFilterChainIn = (String)getUIPlugIn().getData("GUI.Param.SS.XDiffFilterChainIn");
                if(sXDiffFilterChainIn != null){
                    // The comma-separated value is split by Helper.str2Vector and stored as an
                    // array in the vector's order.
                    Vector <String> list = Helper.str2Vector(sXDiffFilterChainIn, ",");
                    m_sss.getConfigManager().setXDiffFilterChainIn(
                    						list.toArray(new String[list.size()]));
                }
                else
                    logger.warn("readParams: Parameter SS.XDiffFilterChainIn not set! " +
        				"No XMLDiff will be available.");
                                
                String sXDiffFilterChainOut = (String)getUIPlugIn().getData("GUI.Param.SS.XDiffFilterChainOut");
                if(sXDiffFilterChainOut != null){
                    Vector<String> list = Helper.str2Vector(sXDiffFilterChainOut, ",");
                    m_sss.getConfigManager().setXDiffFilterChainOut(
                    					list.toArray(new String[list.size()]));
                }
                else
                    logger.warn("readParams: Parameter SS.XDiffFilterChainOut not set! " +
				"No XMLDiff will be available.");
                
                String sXDiffSpecCond = (String)getUIPlugIn().getData("GUI.Param.SS.XDiffSpecCondition_1");
                if(sXDiffSpecCond != null)
                    m_sss.getConfigManager().setXDiffSpecCond(sXDiffSpecCond);
                else
                    logger.warn("readParams: Parameter SS.XDiffSpecCondition_1 not set!");
                
                String sXDiffSpConErrMsg = (String)getUIPlugIn().getData("GUI.Param.SS.XDiffSpecCondErrMsg_1");
                if(sXDiffSpConErrMsg != null)
                m_sss.getConfigManager().setXDiffSpConErrMsg(sXDiffSpConErrMsg);
            else
                logger.warn("readParams: Parameter SS.XDiffSpecCondErrMsg_1 not set!");
                
                // DiffStyleSheet
                String key		= "GUI.Param.SS.StyleSheetDiff";
                String sKeyStyleSheetDiff = (String)getUIPlugIn().getData(key);
                
                logger.debug("+ + + updateData: key=" + key + ", "
					+ "sKeyStyleSheetDiff=" + sKeyStyleSheetDiff);
                
                if(sKeyStyleSheetDiff != null)
                    m_sss.getConfigManager().setStyleSheetDiff(sKeyStyleSheetDiff);
                
                // PanelAState: set client type(s) to panel A state is to be shown.
                String sPanelAStateClientTypes 
                	= (String)getUIPlugIn().getData("GUI.Param.SS.PanelAStateClientTypes");                    
                if(sPanelAStateClientTypes != null)
                    m_sss.getConfigManager().setPanelAStateClientType(sPanelAStateClientTypes);
                
                
                if(m_panelLogo != null)
                {
                    // The image name comes from the style manager, not from a plug-in parameter.
                    m_panelLogo.setLogo(StyleManager.getString("SS.Style.Image.AMDLogo", ""));
                }
                
                String adminmode = (String)getUIPlugIn().getData("GUI.Param.SS.Adminmode");
                // Only the exact value "yes" enables admin mode; nothing here ever switches it
                // back off.
                if(adminmode != null && adminmode.equals("yes"))
                {
                    m_sss.getConfigManager().setAdminmode(true);
                }
            }
            catch (UIException e)
            {
                logger.error("readParams, Problem in reading params from plugin",e);
            }
        
    }
    private void connect()
    {
        try 
        {
            
            // If this read fails, the error is logged, m_sRegistry keeps its previous value, and
            // the lookup below is still tried.
            m_sRegistry = (String)getUIPlugIn().getData("GUI.Param.SS.SpecSystemRegistry");
            logger.info("Registry=" +m_sRegistry);
        }
        catch (Exception permissionExp) 
        {     
            logger.error("updateData, Problem in asserting permissions", permissionExp);
        }
        
        //      Locate the server.
        try 
        {       
            // Naming.lookup resolves an RMI URL. On failure the exception is logged and
            // setRMIServer is skipped.
            m_Server = (SpecSystemRMIServerInterface)Naming.lookup(m_sRegistry);
            
            // This window is registered as RMI provider only after a lookup succeeded, so the
            // service fetches the stub through getServerInterface.
            m_sss.setRMIServer(this);
            logger.debug("Successfully Located the server.");
        }
        catch(Exception ex)
        {
            logger.error("updateData, bindig RMIServer",ex);
        }

    }
    
    public SpecSystemRMIServerInterface getServerInterface()
    {
        // Null until a lookup has succeeded.
        return m_Server;
    }

    public void logout()
    {
        logger.info("logout");
        try
        {
            UIPlugInInterface thePlugIn = getUIPlugIn();  
            
            if(thePlugIn != null)
            {
                // The plug-in logs out first; if it throws UIException, the login is not cleared
                // and the panel keeps running.
                thePlugIn.logout();
                m_sss.getSpecMgr().clearLogin();
                m_panel.stop();
            }
            else
            {
                logger.error("logout no plugin found");
            }
            
        }
        catch (UIException ex)
        {
            logger.error("logout", ex);
        }
    }
    
    
    public boolean isExternalAuthentificationProvided()
    {
        // Always true, independent of plug-in state.
        return true;
    }

	    
    /**
     * Calls the helpServer and shows the help file in a web browser.
     * To get the help file stored on the machine the codebase of the applet is used as
     * base URL. to find the helpfile within this domain, "GUI.Param.SS.HelpFile" from setup
     * is added.
     * 
     */
    public void help()
    {
        // m_help is created in updateData, so this needs an update with a plug-in to have run.
        m_help.help();
    }
    
    public void showFile(String s)
    {
        m_help.showFile(s);
    }

    public String getRMIName()
    {
      // Empty until connect has read the registry parameter.
      return m_sRegistry;
    }
}
