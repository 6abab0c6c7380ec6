/*
 * Builds the header strip: a bold centered label made of a fixed prefix plus the first default
 * spectype from the service's spec manager, a help button on the east side that calls the
 * service's help server, and a logo image painted at the left edge. The constructor lays out the
 * components and then loads the logo. Loading waits on a MediaTracker, so the image is fully
 * loaded before it is painted. setLogo can be called later to swap or clear the image.
 */
package com.jalderia.specsys.client.gui;

import com.jalderia.specsys.SpecSystemConstants;
import com.jalderia.specsys.client.bl.SpecSystemService;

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

/**
 * <p>
 * Title: SpecSystemClient
 * </p>
 * <p>
 * Header panel showing the logo, the application title and a help button.
 * </p>
 */
public class PanelLogo extends JPanel {

  /** logger */
  private Logger            logger  = LoggerFactory.getLogger(PanelLogo.class);

  /** The image which should be displayed on the graphic. */
  private Image             image   = null;
  /** Reference to <code>SpecSystemService</code>. */
  private SpecSystemService m_sss;

  /**
   * setHeader appends a spectype directly after this prefix, so the trailing space separates the
   * two.
   */
  private static String     m_sText = "IQSYS "; 
  private JLabel            jLabel1      = new JLabel();

  /**
   * setLogo resolves this resource name relative to this class's package.
   */
  private String            m_sLogo = "amdv.jpg";

  /**
   * Constructor
   * 
   * @param sss
   *          m_sss Reference to <code>SpecSystemService</code>.
   */
  public PanelLogo(SpecSystemService sss) {
    logger.info("PanelLogo");
    m_sss = sss;
    try {
      jbInit();

    }
    catch (Exception ex) {
      logger.error("PanelLogo", ex);
    }
  }

  private void jbInit() throws Exception {

    this.setLayout(new BorderLayout());

    setOpaque(false);
    jLabel1.setFont(new Font("Dialog", Font.BOLD, 14));
    jLabel1.setForeground(SpecSystemConstants.APP_COLOR);

    

    // Reads the spec manager through m_sss, so the constructor must assign the service before
    // calling jbInit.
    this.setHeader();
    jLabel1.setHorizontalAlignment(SwingConstants.CENTER);
    this.add(jLabel1, BorderLayout.CENTER);
    
    
    // A missing help icon throws inside ButtonHelp's constructor; catching it here keeps the label
    // and logo and only leaves out the button.
    try {
      // help button
      ButtonHelp btnHelp = new ButtonHelp();
      this.add(btnHelp, BorderLayout.EAST);
      }
    catch (Exception e) {
      logger.error("jbInit",e);
    }
    this.setLogo(m_sLogo);
  }
  
 
    
  /** Sets the logo to be shown. */
  public void setLogo(String logo) {
    logger.info("setLogo logo=" + logo);
    m_sLogo = logo;
    // A null or empty name clears both the image and the border, so paintComponent then draws
    // nothing.
    if (m_sLogo == null || m_sLogo.length() == 0) {
      image = null;
      setBorder(null);
    }
    else {
      setBorder(new TitledBorder(""));
      try {
        // If the resource is not found, the failure lands in the catch below and image keeps its
        // previous value.
        ImageIcon theIcon = new ImageIcon(getClass().getResource(m_sLogo));
        image = theIcon.getImage();
      }
      catch (Exception ex) {
        logger.error("PanelLogo resouce not found", ex);
      }

      MediaTracker tracker = new MediaTracker(this);

      if (image != null) {
        tracker.addImage(image, 0);
        try {
          try {
            // Blocks until loading finishes or fails, so the next paint has a complete image; load
            // errors are only logged.
            tracker.waitForID(0);
            if (tracker.isErrorID(0)) {
              Object o = tracker.getErrorsID(0);
              logger.error("setLogo, Error :" + o);
            }
          }
          catch (InterruptedException e) {
            logger.error("setLogo",e);
          }
        }
        catch (Exception ex) {
          logger.error("setLogo", ex);
        }
      }
    }
  }

  public void setHeader() {
    // Example: with default spectypes ["ABC"] the label reads "IQSYS ABC"; with an empty list it
    // is just the prefix.
    if (m_sss.getSpecMgr().getDefaultSpectype().size()> 0)  {
      jLabel1.setText(m_sText +m_sss.getSpecMgr().getDefaultSpectype().get(0));
    }  else {
      jLabel1.setText(m_sText);
    }
  }
  
  @Override
  public void paintComponent(Graphics g) {
    super.paintComponent(g);

    Dimension d = getSize();
    if (image != null) {
      // Draws the logo as a square whose side is the panel height minus 5, placed 10 from the left
      // and 3 from the top; a 40-pixel-high panel gives a 35 by 35 image.
      g.drawImage(image, 10, 3, d.height - 5, d.height - 5, this);
    }
  }
  
  private class ButtonHelp extends JButton {

    public ButtonHelp() {
      setOpaque(false);
      init();
    }

    private void init() {
      // getClass here is the inner class, which is in the same package as PanelLogo, so "help.gif"
      // resolves in the same folder as the logo.
      setIcon(new ImageIcon(getClass().getResource("help.gif")));

      setActionCommand("Help");
      addActionListener(new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
          m_sss.getHelpServer().help();
        }

      });

      setMnemonic(129);

      setToolTipText("Help");

      setPreferredSize(new Dimension(27, 27));

      setBorderPainted(false);
    }
  }
  

}
