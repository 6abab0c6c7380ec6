/*
 * Hosts the request screen inside the plug-in framework and drives its session from framework
 * events. The constructor builds a PanelCommonRequestMain around one request service and one spec
 * service, and the panel is added on the Swing event thread. updateData reacts to connect, init,
 * login and logout events. Connecting reads two RMI registry names from the plug-in and looks both
 * servers up; a logged-in init or a login also passes the user and facility to both services and
 * starts the panel. The window registers itself with both services as their RMI source and help
 * server, and its getters return the looked-up stubs.
 */
package com.jalderia.comreq.client.gui.window;

import com.jalderia.comreq.bl.IRequestEnv;
import com.jalderia.comreq.client.bl.COMRService;
import com.jalderia.comreq.client.gui.PanelCommonRequestMain;
import com.jalderia.comreq.rmi.COMRRmiServerInterface;
import com.jalderia.fabgui.webgui.data.Selector;
import com.jalderia.fabgui.webgui.gui.update.ConnectUpdateData;
import com.jalderia.fabgui.webgui.gui.update.InitUpdateData;
import com.jalderia.fabgui.webgui.gui.update.LoginUpdateData;
import com.jalderia.fabgui.webgui.gui.update.LogoutUpdateData;
import com.jalderia.fabgui.webgui.plugin.UIException;
import com.jalderia.fabgui.webgui.plugin.UIPlugInInterface;
import com.jalderia.fabgui.webgui.plugin.UIUpdateData;
import com.jalderia.fabgui.webgui.plugin.UIWindow;
import com.jalderia.specsys.client.bl.ISpecSystemEnv;
import com.jalderia.specsys.client.bl.ISpecSystemEnvHelp;
import com.jalderia.specsys.client.bl.SpecSystemService;
import com.jalderia.specsys.rmi.SpecSystemRMIServerInterface;

import java.awt.BorderLayout;
import java.net.MalformedURLException;
import java.net.URL;
import java.rmi.Naming;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MainWindow
extends UIWindow
implements IRequestEnv, ISpecSystemEnv, ISpecSystemEnvHelp
{
    private Logger logger = LoggerFactory.getLogger(MainWindow.class);
    
    // Server for COMR
    private String m_theReqRegistry = "";
    private String m_theSSRegistry = "";   
    /**
     * Stubs set by Naming.lookup. Each is null until a lookup succeeds, and a later failed lookup
     * leaves the previous stub in place.
     */
    private COMRRmiServerInterface m_RequestServer = null;
    private SpecSystemRMIServerInterface m_SpecSysServer = null;  
    
    private PanelCommonRequestMain m_panelReqMain = null;
    
    /**
     * Both services are created with the window and shared with the panel, the logo and the spec
     * panel beneath it.
     */
    private COMRService m_comrservice = new COMRService();
    private SpecSystemService m_ssservice = new SpecSystemService();

    public MainWindow(Selector sel)
    {
        super(sel);
        super.setOpaque(false);
        init();
    }

    /**
     * Copies the plug-in's user and the WS.Key.Facility value into both services; without a
     * plug-in nothing changes.
     */
    private void initUser()
    {
        logger.info("initUser");
        try
        {
            UIPlugInInterface thePlugIn = getUIPlugIn();
            if (thePlugIn == null)
            {
                logger.debug("kein Plugin da !!");
                return;
            }
            String user = thePlugIn.getSecurityManager().getUser();
            String fac = (String)thePlugIn.getData("WS.Key.Facility");
            m_comrservice.setSessionUserId(user);
            m_comrservice.setSessionFac(fac);
            m_ssservice.getSpecMgr().setUserId(user);
            m_ssservice.getSpecMgr().setFac(fac);
        }
        catch (UIException e)
        {
            logger.error("readParams, Problem in reading params from plugin", e);
        }
    }
    
    private void init()
    {
        logger.info("init");
        final JPanel theLayer = new JPanel(new BorderLayout());
        
        // Built and initialised here, before any event arrives, so the panel already exists when
        // updateData starts or stops it.
        m_panelReqMain = new PanelCommonRequestMain(m_comrservice, m_ssservice);         
        m_panelReqMain.init();
        // Hands the spec service the request service's current help server; the init event repeats
        // this after the window has made itself the help server.
        m_ssservice.setHelpServer(m_comrservice.getHelpServer());
        
        theLayer.add(m_panelReqMain, BorderLayout.CENTER);
        
        // Clears the window now, while the layer itself is added later on the event thread.
        removeAll();
        
        // Adding the layer and refreshing the look both run on the Swing event thread.
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                add(theLayer, BorderLayout.CENTER);
                updateUI();
            }
        });         
    }
   
    /**
     * Synchronized, so plug-in events are handled one at a time. Connect only looks up the
     * servers. Init while logged in and login both also set up the user and start the panel, whose
     * start does nothing if it is already started. Logout stops the panel.
     */
    public synchronized void updateData(UIUpdateData theEvent) throws UIException
    {
        logger.info("updateData(" + theEvent + ")");
        UIPlugInInterface thePlugIn = getUIPlugIn();
        if (thePlugIn != null)
        {
            if (theEvent instanceof ConnectUpdateData)
            {
                logger.debug("event = ConnectUpdateData");
                connectCOMR();
                connectSpecSys();
            }
            
            if (theEvent instanceof InitUpdateData)
            {
                logger.debug("event = InitUpdateData");
                // Reads configuration first, then makes this window the help server of the request
                // service and passes the same server on to the spec service.
                readParams();
                m_comrservice.setHelpServer(this);
                m_ssservice.setHelpServer(m_comrservice.getHelpServer());
                // When the user is already logged in at init, the same steps as for a login event
                // run.
                if (getUIPlugIn().isLogin())
                {
                    connectCOMR();
                    connectSpecSys();
                    initUser();
                    m_panelReqMain.start();
                }                  
            }
            else if (theEvent instanceof LogoutUpdateData)
            {
                logger.debug("event = LogoutUpdateData");
                // The panel's stop already clears the session user of this same service, and the
                // next line clears it again.
                m_panelReqMain.stop();
                m_comrservice.clearSessionUser();
            }
            else if (theEvent instanceof LoginUpdateData)
            {
                connectCOMR();
                connectSpecSys();
                initUser();
                m_panelReqMain.start();
            }
        }
        logger.debug("updateDataEnd(" + theEvent + ")");
    }     
      
    /**
     * Copies the optional help file, client type list and spec type parameters into the services.
     * A missing value leaves the earlier setting in place, and the spec type goes to both
     * services.
     */
    private void readParams()
    {
        try
        {
            // Help File
            String sKeyHelp = (String)getUIPlugIn().getData("GUI.Param.COMR.HelpFile");
            if (sKeyHelp != null)
                m_comrservice.getConfigManager().setHelpFile(sKeyHelp);
            
            String sPanelAStateClientTypes = (String)getUIPlugIn().getData("GUI.Param.COMR.PanelAStateClientTypes");
            if (sPanelAStateClientTypes != null)
                m_comrservice.getConfigManager().setPanelAStateClientType(sPanelAStateClientTypes);
            
            String sSpectype = (String)getUIPlugIn().getData("GUI.Param.COMR.SpecType");
            if (sSpectype != null)
            {
                m_ssservice.getSpecMgr().setDefaultSpectype(sSpectype);
                m_comrservice.getConfigManager().setSpecType(sSpectype);
            }
        }
        catch (UIException e)
        { 
            logger.error("readParams, Problem in reading params from plugin", e );
        }
    }
    
    private void connectCOMR()
    {
        try
        {
            // If this read fails, it is logged and the previous registry name is used for the
            // lookup below.
            m_theReqRegistry = (String)getUIPlugIn().getData("GUI.Param.COMR.Registry");
            logger.info("COMR.Registry=" + m_theReqRegistry);
        }
        catch (Exception permissionExp)
        {
            logger.error("updateData, Problem in asserting permissions", permissionExp);
        }
        
        try
        {
            // Looks the server up by registry name and registers this window as the service's RMI
            // source; any failure is logged and the previous stub is kept.
            m_RequestServer = (COMRRmiServerInterface)Naming.lookup(m_theReqRegistry);
            m_comrservice.setRMIServer(this);
            logger.debug("Successfully Located the server:" + m_theReqRegistry);
        }
        catch (Exception ex)
        {
            logger.error("updateData, bindig RMIServer:" + m_theReqRegistry, ex);
        }
    }
    
    private void connectSpecSys()
    {
        try
        {
            // Reads the spec system registry name, which getRMIName returns later.
            m_theSSRegistry = (String)getUIPlugIn().getData("GUI.Param.COMR.SpecSysService");
            logger.info("COMR.SpecSysService=" + m_theSSRegistry);
        }
        catch (Exception permissionExp)
        {
            logger.error("updateData, Problem in asserting permissions", permissionExp);
        }
        
        try
        {
            m_SpecSysServer = (SpecSystemRMIServerInterface) Naming.lookup(m_theSSRegistry);
            m_ssservice.setRMIServer(this);
            logger.debug("Successfully Located the server:" + m_theSSRegistry);
        }
        catch (Exception ex)
        {
            logger.error("updateData, bindig RMIServer" + m_theSSRegistry, ex);
        }
    }   

    /**
     * Returns the request server stub from the last successful lookup, or null if none succeeded.
     */
    public COMRRmiServerInterface getLHRServerInterface()
    {
        return m_RequestServer;
    }
    
    public SpecSystemRMIServerInterface getServerInterface()
    {
        return m_SpecSysServer;
    }
    
    /**
     * Logs out through the plug-in, then clears the session user and stops the panel; without a
     * plug-in it only logs.
     */
    public void logout()
    {
        logger.info("logout");
        try
        {
            UIPlugInInterface thePlugIn = getUIPlugIn();
            if (thePlugIn != null)
            {
                thePlugIn.logout();
                m_comrservice.clearSessionUser();
                m_panelReqMain.stop();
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
    
    /**
     * Spec system registry name; it is empty until connectSpecSys has read it.
     */
    public String getRMIName()
    {
        return m_theSSRegistry;
    }
    
    public boolean isExternalAuthentificationProvided()
    {
        return false;
    }
    
    /**
     * Follows the same URL rule as LogoWindow.help, but with this window's request service
     * configuration.
     */
    public void help()
    {
        logger.info("help");
        try
        {
            URL codebase = (URL)getUIPlugIn().getData("GUI.Init.URLBase");
            logger.debug("codebase = " + codebase);
            URL urlhelp = null;
            if (codebase == null)
                urlhelp = new URL("http://helpserver.example:8088" + m_comrservice.getConfigManager().getHelpFile());
            else
                urlhelp = new URL(codebase.getProtocol(), codebase.getHost(), codebase.getPort(), m_comrservice.getConfigManager().getHelpFile());
            logger.debug("urlhelp = " + urlhelp);
            getUIPlugIn().showDocument("Browser", "_blank", urlhelp);
        }
        catch (MalformedURLException e)
        {
            logger.error("help", e);
        }
        catch (UIException ex)
        {
            logger.error("help", ex);
        }
    } 
    
    /**
     * Parses s as a complete URL; the base URL is read and logged but takes no part in building
     * it.
     */
    public void showFile(String s)
    { 
        logger.info("showFile s=" + s); 
        try
        {
            URL codebase = (URL)getUIPlugIn().getData("GUI.Init.URLBase");
            logger.debug("codebase = " + codebase);
            URL url = new URL(s);
            logger.debug("url = " + url);
            getUIPlugIn().showDocument("Browser", "_blank", url);
        }
        catch (MalformedURLException e)
        {
            logger.error("showFile", e);
        }
        catch (UIException ex)
        {
            logger.error("showFile", ex);
        }
    }     
}
