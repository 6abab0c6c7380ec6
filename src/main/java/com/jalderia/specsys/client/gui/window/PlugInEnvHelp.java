/*
 * Opens help pages and other files in a new browser window through the plug-in's showDocument.
 * help takes the help-file setting from the service's config manager; if it is not an http URL and
 * a codebase is known, it is placed on the codebase's protocol, host and port. showFile opens a
 * given URL string as is. URL and plug-in errors are logged, not thrown.
 */
package com.jalderia.specsys.client.gui.window;

import com.jalderia.fabgui.webgui.plugin.UIException;
import com.jalderia.fabgui.webgui.plugin.UIPlugInInterface;
import com.jalderia.specsys.client.bl.ISpecSystemEnvHelp;
import com.jalderia.specsys.client.bl.SpecSystemService;

import java.net.MalformedURLException;
import java.net.URL;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Plug-In helper for help serve, call of file (Report ...).
 * Shows the help and other files in a browser.
 */
public class PlugInEnvHelp implements ISpecSystemEnvHelp 
{
    private Logger logger = LoggerFactory.getLogger(PlugInEnvHelp.class);
    /**
     * A prefix test only, so "https" values also count as absolute URLs.
     */
    private static final String HTTP = "http";
    UIPlugInInterface m_plugin;
    SpecSystemService m_sss;
    
    public PlugInEnvHelp(UIPlugInInterface uiplugin, SpecSystemService sss)
    {
        m_plugin = uiplugin;
        m_sss = sss;
    }
    
   
    public void help()
    {
        try
        {
            // get codebase of the plug-in
            URL codebase = (URL) m_plugin.getData("GUI.Init.URLBase");                
            logger.debug("codebase = " + codebase);
            
            // check, if help is provided by URL in setup ?
            String helpfile = m_sss.getConfigManager().getHelpFile(); 
            logger.debug("help: helpfile=" + helpfile);
            
            // generate url localized for webserver
            URL urlhelp = null;
            
            if(codebase != null && !helpfile.startsWith(HTTP))
            {
                urlhelp = new URL(codebase.getProtocol(), codebase.getHost(), codebase.getPort(), m_sss.getConfigManager().getHelpFile());          
            }
            else 
            {
                urlhelp = new URL(helpfile);
            }
            logger.debug("urlhelp = " + urlhelp);
            
            // show 
            m_plugin.showDocument("Browser", "_blank", urlhelp);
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
    
    public void showFile(String s)
    {
        logger.info("showFile s=" + s);
        try
        {
            // generate url 
            URL url = new URL(s);          
            logger.debug("url = " + url);
            
            // show 
            m_plugin.showDocument("Browser", "_blank", url);
        }
        catch (MalformedURLException e)
        {
            logger.error("showFile", e);
        } 
        catch (UIException e)
        {
           logger.error("showFile", e);
        }           
    }
}
