/*
 * Builds a plug-in window that shows only a logo panel, backed by its own SpecSystemService, and
 * registers itself as that service's help server. The constructor lays out the panel once. The
 * first update that finds a plug-in creates a PlugInEnvHelp. An init update also copies the spec
 * type and help-file parameters from the plug-in into the service. help and showFile forward to
 * that helper, so they need such an update to have run first.
 */
package com.jalderia.specsys.client.gui.window;

import com.jalderia.fabgui.webgui.data.Selector;
import com.jalderia.fabgui.webgui.gui.update.InitUpdateData;
import com.jalderia.fabgui.webgui.plugin.UIException;
import com.jalderia.fabgui.webgui.plugin.UIPlugInInterface;
import com.jalderia.fabgui.webgui.plugin.UIUpdateData;
import com.jalderia.fabgui.webgui.plugin.UIWindow;
import com.jalderia.specsys.client.bl.ISpecSystemEnvHelp;
import com.jalderia.specsys.client.bl.SpecSystemService;
import com.jalderia.specsys.client.gui.PanelLogo;

import java.awt.BorderLayout;

import javax.swing.JPanel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Window of runspec plug-in. this is intended to show a logo of operator. 
 */
public class LogoSpecSystemWindow extends UIWindow implements ISpecSystemEnvHelp
{

    private Logger logger = LoggerFactory.getLogger(LogoSpecSystemWindow.class);
    private PanelLogo m_logo = null;
    /**
     * A new service per window; the logo panel and the help helper both receive this same
     * instance.
     */
    private SpecSystemService m_sss = new SpecSystemService();
    /**
     * Stays null until updateData runs with a plug-in present.
     */
    private PlugInEnvHelp m_help = null;
    
    public LogoSpecSystemWindow(Selector theSelector)
    {
        super(theSelector);
        init();
    }

    public void updateData(UIUpdateData theEvent) throws UIException
    {
        logger.info("updateData(" + theEvent +")");
        super.updateData(theEvent);

        UIPlugInInterface thePlugIn = getUIPlugIn();  
        
        if(thePlugIn != null)
        {
            // set help server 
            if( m_help == null )
            {
                // Created once only; later updates reuse it even if getUIPlugIn later returns a
                // different plug-in.
                m_help = new PlugInEnvHelp(getUIPlugIn(), m_sss); 
            }
            
            if ( theEvent instanceof InitUpdateData )
            {
                logger.debug("event = InitUpdateData");
                
                String spectype = (String)thePlugIn.getData("GUI.Param.SS.spectype");
                
                if(spectype != null)
                {
                    m_sss.getSpecMgr().setDefaultSpectype(spectype);
                    // Called only after the new default spec type is stored in the service, so the
                    // header is set with it in place.
                    m_logo.setHeader();
                }
                
                // set help file 
                String sKeyHelp = (String)thePlugIn.getData("GUI.Param.SS.HelpFile");
                if(sKeyHelp != null)
                {
                    m_sss.getConfigManager().setHelpFile(sKeyHelp);
                }
                
            }
        }
        logger.debug("updateDataEnd(" + theEvent +")");
    }

    
    private void init()
    {
        logger.info("init");
      
        JPanel theLayer = new JPanel(new BorderLayout());
        // for help and other wide used components
        m_sss.setHelpServer(this);
        setOpaque(false);
        m_logo = new PanelLogo(m_sss);
        theLayer.setOpaque(false);
        theLayer.add(m_logo, BorderLayout.CENTER);
        setWorkPlace(theLayer, false);
    }


    public void help()
    {
        // Throws NullPointerException if no update with a plug-in has created m_help yet.
        m_help.help();
    }
    
    public void showFile(String s)
    {
        m_help.showFile(s);
    }
}
