/*
 * Provides a window with an empty, transparent work area that answers help and file requests by
 * opening browser documents through the plug-in. On the init event it copies the help file
 * parameter from the plug-in into its own service's configuration, which help reads later. Help
 * and relative file URLs take the protocol, host and port of the plug-in's base URL; help falls
 * back to a fixed server address when that base is absent.
 */
package com.jalderia.comreq.client.gui.window;

import com.jalderia.comreq.client.bl.COMRService;
import com.jalderia.fabgui.webgui.data.Selector;
import com.jalderia.fabgui.webgui.gui.update.InitUpdateData;
import com.jalderia.fabgui.webgui.plugin.UIException;
import com.jalderia.fabgui.webgui.plugin.UIUpdateData;
import com.jalderia.fabgui.webgui.plugin.UIWindow;
import com.jalderia.specsys.client.bl.ISpecSystemEnvHelp;

import java.awt.BorderLayout;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.JPanel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LogoWindow 
extends UIWindow 
implements ISpecSystemEnvHelp
{
    private Logger logger = LoggerFactory.getLogger(LogoWindow.class);
    /**
     * Has its own service instance; its config manager gets the help file on the init event.
     */
    private COMRService m_service = new COMRService();
    /**
     * Empty transparent layer, installed as the work place in the constructor.
     */
    final JPanel theLayer = new JPanel(new BorderLayout());
    
    public LogoWindow(Selector sel)
    {
        super(sel); 
        theLayer.setOpaque(false);
        setWorkPlace(theLayer, false);                
    }

    public void updateData(UIUpdateData theEvent) throws UIException
    {
        super.updateData(theEvent);
        // Reads parameters only on the init event, and skips them when no plug-in is attached.
        if (theEvent instanceof InitUpdateData && getUIPlugIn() != null)
        {
            String sKeyHelp = (String)getUIPlugIn().getData("GUI.Param.COMR.HelpFile");
            if (sKeyHelp != null)
                m_service.getConfigManager().setHelpFile(sKeyHelp);
        }
    }
    
    public void help()
    {
        logger.info("help");
        try
        {
            URL codebase = (URL)getUIPlugIn().getData("GUI.Init.URLBase");
            logger.debug("codebase = " + codebase);
            URL urlhelp = null;
            // Without a base URL, the help path is appended to a fixed server address. Otherwise
            // it keeps the base's protocol, host and port and uses the help file as the path; for
            // example, a base on port 8080 with help file /h/x.html gives that host, port 8080 and
            // path /h/x.html.
            if (codebase == null)
                urlhelp = new URL("http://helpserver.example:8088" + m_service.getConfigManager().getHelpFile());
            else
                urlhelp = new URL(codebase.getProtocol(), codebase.getHost(), codebase.getPort(), m_service.getConfigManager().getHelpFile());
            logger.debug("urlhelp = " + urlhelp);
            // Opens the document in a new browser target; URL errors and plug-in errors are only
            // logged.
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
     * Treats s as a path relative to the plug-in's base URL.
     */
    public void showFile(String s)
    {
        showFile(s, false);
    }
    
    public void showFile(String s, boolean bIsComplete)
    {
        logger.info("showFile s=" + s + ", complete=" + bIsComplete); 
        try
        {
            URL codebase = (URL)getUIPlugIn().getData("GUI.Init.URLBase");
            logger.debug("codebase = " + codebase);
            URL url = null;
            // A complete string is parsed as a full URL. Otherwise s becomes the path on the base
            // URL's protocol, host and port, which needs the base URL to be set.
            if (bIsComplete)
                url = new URL(s);
            else
                url = new URL(codebase.getProtocol(), codebase.getHost(), codebase.getPort(), s);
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
