/*
 * Draws the header strip of the request screen: a centred "Common Request" title, a help button on
 * the right, and a logo image scaled into the left edge. The constructor builds everything through
 * jbInit, which first loads the logo and blocks until a MediaTracker reports it done, so
 * paintComponent can draw it at once. A resource that fails to load is logged and left out rather
 * than stopping construction. The help button passes the click on to the service's help server.
 */
package com.jalderia.comreq.client.gui;

import com.jalderia.comreq.COMRConstants;
import com.jalderia.comreq.client.bl.COMRService;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PanelLogo extends JPanel 
{
    private Logger logger = LoggerFactory.getLogger(PanelLogo.class);
    
    /**
     * Logo image; it stays null when the resource cannot be loaded, and paintComponent then draws
     * only the background.
     */
    private Image image = null;
    private COMRService m_service;
   
    public PanelLogo(COMRService service) 
    {
        m_service = service;
        try 
        {
            // Any exception from building the panel is logged, so the panel may come up only
            // partly filled.
            jbInit();
        }
        catch(Exception ex) 
        {
            logger.error("PanelLogo", ex);
        }
    }

    private void jbInit() throws Exception
    {        
        // wait for the logo image to be loaded with a MediaTracker
        try
        {
            // getResource resolves the name against this class's package. A missing resource
            // yields null, which makes the ImageIcon constructor throw; that is caught below.
            ImageIcon theIcon = new ImageIcon(getClass().getResource("amdv.jpg"));
            image = theIcon.getImage();
        }
        catch (Exception ex)
        {
           logger.error("PanelLogo resouce not found", ex);
        }
        
        // Blocks the calling thread until the image has loaded or failed. A load error is only
        // logged, and the image is kept either way.
        MediaTracker tracker = new MediaTracker(this);
        if (image != null)
        {
            tracker.addImage(image, 0);
            try 
            {
                try 
                {
                    tracker.waitForID(0);
                    if (tracker.isErrorID(0))
                    {
                        logger.error("init, Error :" + tracker.getErrorsID(0));
                    }   
                }
                catch (InterruptedException e) 
                {
                    logger.error("jbInit1", e);
                }
            }
            catch (Exception ex) 
            {
                logger.error("jbInit2", ex);
            }
        }
        this.setLayout(new BorderLayout());
        JLabel jLabel1 = new JLabel();
        jLabel1.setFont(new Font("Dialog", Font.BOLD, 14));
        jLabel1.setForeground(COMRConstants.COMR_COLOR);
        jLabel1.setText("Common Request");
        jLabel1.setHorizontalAlignment(SwingConstants.CENTER);
        this.add(jLabel1, BorderLayout.CENTER);
        this.setBorder(new TitledBorder(""));
        
        try
        {
            // A missing help icon makes this line throw, which leaves the panel without a help
            // button.
            JButton btnHelp = new JButton(new ImageIcon(getClass().getResource("help.gif")));
            btnHelp.setActionCommand("Help");
            btnHelp.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    // Uses whatever help server the service holds at click time; MainWindow makes
                    // itself that help server on its init event.
                    m_service.getHelpServer().help();
                }
            });
            btnHelp.setMnemonic(java.awt.event.KeyEvent.VK_DELETE + java.awt.event.InputEvent.CTRL_MASK);
            btnHelp.setToolTipText("Help");

            this.add(btnHelp, BorderLayout.EAST);
            // A 27 by 27 pixel size keeps the button square beside the title.
            btnHelp.setPreferredSize(new Dimension(27, 27));
            btnHelp.setBorderPainted(false);
        }
        catch (Exception e)
        {
            logger.error("jbInit", e);
        }
    }
   
  /**
   * To draw images and Logo
   * @param g Graphics object
   */
    public void paintComponent(Graphics g)
    {
        super.paintComponent(g);
        Dimension d = getSize();
        // Draws the logo as a square at x 10, y 3, with a side equal to the panel height minus 5;
        // a 40 pixel tall panel gets a 35 by 35 image.
        if (image != null)
            g.drawImage(image, 10, 3, d.height - 5, d.height - 5, this);  
    }
}
