/*
 * Applet, also runnable as a standalone frame, for typing spec contents into tabs and sending them
 * to an RMI server for a preview. init reads parameters (applet parameters, or system properties
 * when standalone), looks up the server through RMI naming, and only then builds the tabs, whose
 * spectype combo boxes are filled from that server. Preview treats the first tab as the main spec
 * and every later tab as a subspec, sends them with previewSpec and opens the returned URL in a
 * new browser window. The class also acts as the service's RMI environment: it hands out the
 * server stub and clears the login on stop.
 */
package com.jalderia.specsys.client.gui.applet;

import com.jalderia.specsys.client.bl.ISpecSystemEnv;
import com.jalderia.specsys.client.bl.SpecSystemService;
import com.jalderia.specsys.rmi.SpecSystemRMIServerInterface;
import com.jalderia.specsys.serializables.SpecRevContent;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.net.MalformedURLException;
import java.net.URL;
import java.rmi.Naming;
import java.rmi.RemoteException;
import java.util.Hashtable;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.UIManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <p>Title: SpecSystemDeluxe</p>
 * <p>Description: Applet to enter spec contents and preview them</p>
 */

public class AppletSpecContentPreview
    extends JApplet implements ISpecSystemEnv {
  private Logger logger = LoggerFactory.getLogger(AppletSpecContentPreview.class);
  /**
   * Only main sets this flag; it switches parameter lookup to system properties and makes showFile
   * return without using the applet context.
   */
  private boolean isStandalone = false;
  private SpecSystemRMIServerInterface m_SpecSystemServer=null;
  private String m_sSpecSystemRegistry;
  private SpecSystemService m_sss = new SpecSystemService();

  JTabbedPane m_tbSpecs = new JTabbedPane();
  //Get a parameter value
  private String getParameter(String key, String def) {
    return isStandalone ?
           System.getProperty(key, def) :
           (getParameter(key) != null ? getParameter(key) : def);
  }

  //Start the applet
  @Override
  public void start() {
    logger.info("start");
  }

  //Initialize the applet
  @Override
  public void init() {
    logger.info("init");
    initParameter();
    // Must follow initParameter, which supplies the registry name used by the lookup.
    initRMIConnection();
    // Must follow the RMI lookup, because each new tab asks the server for the spectype list in
    // its constructor.
    jbInit();
    try {
      validate();
    }
    catch (Exception e) {
      logger.error("init",e);
      JOptionPane.showMessageDialog(this,e.getMessage(),
                                    "Error While Running Applet",JOptionPane.PLAIN_MESSAGE);
    }
  }

  //Component initialization
  private void jbInit() {
    this.getContentPane().setLayout(new BorderLayout());
    initPane();
    this.getContentPane().add(m_tbSpecs,BorderLayout.CENTER);
    this.getContentPane().add(jbInitButtons(),BorderLayout.SOUTH);
  }

  private void initPane() {
    // Replaces the field's initial pane before jbInit adds it to the content pane, then adds the
    // single main tab.
    m_tbSpecs = new JTabbedPane();
    addPane("Mainspec");
  }

  private JPanel jbInitButtons() {
    // preview button ------------------------------------------------
    JButton btnPreview = new JButton("Preview");
    btnPreview.setMnemonic(KeyEvent.VK_S);
    btnPreview.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        preview();
      }
    });
    // add subspec button ---------------------------------------
    JButton btnAddSubspecPane = new JButton("Add subspec");
    btnAddSubspecPane.setMnemonic(KeyEvent.VK_L);
    btnAddSubspecPane.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        // The title uses the tab count before the new tab is added: with only the main tab this
        // gives "Subspec 1", then "Subspec 2".
        addPane("Subspec " + m_tbSpecs.getComponentCount());
      }
    });
    JPanel btns = new JPanel();
    btns.add(btnAddSubspecPane);
    btns.add(btnPreview);
    return btns;
  }

  private void addPane(String title) {
    m_tbSpecs.add(title,new SpecRevContentPanel());
    // Selects the tab that was just appended.
    m_tbSpecs.setSelectedIndex(m_tbSpecs.getComponentCount()-1);
  }

  private void preview() {
    String url;
    url = send(getData());
    // send returns null after a RemoteException, which also leads to this message.
    if (url != null) showFile(url);
    else JOptionPane.showMessageDialog(this,
                                       "An error occured during send data to preview.",
                                       "Error",JOptionPane.ERROR_MESSAGE);
  }

  public void showFile(String s) {
    logger.info("showFile s = " + s);
    if (isStandalone) return; // started by main there is no applet context to show it in: only logged
    try {
      URL url = this.getCodeBase();
      logger.debug("codebase = " + url);
      URL urlhelp = new URL(s);
      logger.debug("urlhelp = " + urlhelp);
      // Opens the preview URL in a new browser window; the codebase is only logged.
      getAppletContext().showDocument(urlhelp,"_blank");
    }
    catch (MalformedURLException e) {
      logger.error("help", e);
    }
  }

  private String send(SpecRevContent sr) {
    try {
      return m_SpecSystemServer.previewSpec(sr,null);
    }
    catch (RemoteException e) {
      logger.error("send",e);
      JOptionPane.showMessageDialog(this,
                                    "An error occured during send, Contents were not transfered.",
                                    "Error",JOptionPane.ERROR_MESSAGE);
    }
    return null;
  }

  private SpecRevContent getData() {
    SpecRevContent srmain = new SpecRevContent();
    for (int i = 0; i < m_tbSpecs.getComponentCount(); i++) {
      SpecRevContentPanel specPanel = (SpecRevContentPanel)m_tbSpecs.
          getComponent(i);
      // Example: with tabs Mainspec, Subspec 1 and Subspec 2, the first sets the spectype and
      // bytes on srmain, and the other two are added as subspec contents, each carrying its
      // spectype under the key "SPECTYPE".
      if (i == 0) { // first tab is the main spec
        srmain.setSpecType(specPanel.getSpectype());
        srmain.setBytes(specPanel.getSpecContentAsByteArr());
      }
      else {
        Hashtable hash = new Hashtable();
        hash.put("SPECTYPE",specPanel.getSpectype());
        SpecRevContent src = new SpecRevContent(hash,
            specPanel.getSpecContentAsByteArr());
        srmain.addSubSpecContents(src);
      }
    }
    return srmain;
  }

  private void initParameter() {
    String sSpectype = "";
    try {
      m_sSpecSystemRegistry = getParameter("SpecSystemRegistry","");
      sSpectype = getParameter("SPECTYPE", "");
      // Defaults apply when a parameter is missing: an empty registry and spectype, and the user
      // "JDOE"; the facility is always set to "FAB30".
      String user = getParameter("USER", "JDOE");
      m_sss.getSpecMgr().setUserId(user);
      m_sss.getSpecMgr().setFac("FAB30");
    }
    catch (NumberFormatException nfe) {
      logger.error("Problem in reading LogLevel", nfe);
    }
    catch (Exception permissionExp) {
      logger.error("Problem in asserting permissions", permissionExp);
      permissionExp.printStackTrace();
    }
    // Runs after the try, so the default spectype is set even when reading the parameters failed;
    // in that case it is the empty string.
    m_sss.getSpecMgr().setDefaultSpectype(sSpectype);
  }

  private void initRMIConnection() {
    logger.info("initRMIConnection");
    try {
      logger.info("SpecSystemRegistry="+m_sSpecSystemRegistry);
      // If the lookup fails, the stub stays null and the failure is only logged; the tabs then
      // show the load error dialog.
      m_SpecSystemServer = (SpecSystemRMIServerInterface)Naming.lookup(
          m_sSpecSystemRegistry);
      // Registers this applet as the service's RMI environment, through which getServerInterface
      // hands out the stub.
      m_sss.setRMIServer(this);
      logger.debug("Successfully Located the server.");
    }
    catch (Exception ex) {
      logger.error("initRMIConnection", ex);
    }
  }

  public AppletSpecContentPreview() {
    logger.info("AppletSpecContentPreview");
    try {
      UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
    }
    catch (Exception ex) {
      logger.error("AppletSpecContentPreview :", ex);
    }

  }

  public static void main(String[] args) {
    AppletSpecContentPreview applet = new AppletSpecContentPreview();
    applet.isStandalone = true;
    JFrame frame = new JFrame();
    frame.setTitle("SpecSystem SpecContentPreview");
    frame.getContentPane().add(applet,BorderLayout.CENTER);
    // registry and log level are taken from the command line
    System.setProperty("LogLevel", args[1]);
    System.setProperty("SpecSystemRegistry", args[0]);

    applet.init();
    applet.start();
    frame.setSize(800,600);
    Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
    frame.setLocation( (d.width - frame.getSize().width) / 2,
                      (d.height - frame.getSize().height) / 2);
    frame.setVisible(true);
  }

  @Override
  public SpecSystemRMIServerInterface getServerInterface() {
    return m_SpecSystemServer;
  }

  @Override
  public void logout() {
    // Called from stop, so leaving the applet page clears the spec manager's login.
    m_sss.getSpecMgr().clearLogin();
  }

  @Override
  public boolean isExternalAuthentificationProvided() {
    return false;
  }

  //Stop the applet
  @Override
  public void stop() {
    logger.info("stop");
    logout();
  }

  //Destroy the applet
  @Override
  public void destroy() {
    logger.info("destroy");
  }

  public String getRMIName() {
    return m_sSpecSystemRegistry;
  }

  private class SpecRevContentPanel
      extends JPanel {
    JComboBox m_cbSpectype = new JComboBox();
    JTextArea m_txtText = new JTextArea(10,50);

    public SpecRevContentPanel() {
      init();
      loadMainData();
    }

    private void init() {
      setLayout(new BorderLayout());
      JPanel p1 = new JPanel();
      p1.add(new JLabel("Spectype"));
      p1.add(m_cbSpectype);
      this.add(p1,BorderLayout.NORTH);
      this.add(new JScrollPane(m_txtText),BorderLayout.CENTER);
    }

    private void loadMainData() {
      try {
        // Runs for every new tab, so each one asks the server for the spectype list again.
        m_cbSpectype.setModel(new DefaultComboBoxModel(m_SpecSystemServer.
            getSpecTypes()));
      }
      catch (Exception e) {
        logger.error("loadMainData",e);
        JOptionPane.showMessageDialog(this,
                                      "An error occured during load data.",
                                      "Error",JOptionPane.ERROR_MESSAGE);
      }
    }

    protected String getSpectype() {
      return (String)m_cbSpectype.getSelectedItem();
    }

    protected byte[] getSpecContentAsByteArr() {
      // Encodes the text with the platform default charset.
      return m_txtText.getText().getBytes();
    }
  }

}
