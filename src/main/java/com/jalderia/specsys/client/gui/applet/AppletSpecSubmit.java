/*
 * A Swing applet, also runnable in a frame through main, that edits one spec revision in a form
 * and exchanges it with a remote server found over RMI. init reads parameters, looks up the server
 * and builds the UI, then fills the priority, type and requestor combos, and that order matters
 * because loadMainData calls the server. Each action reads the whole form into a SubmitSpecRev
 * through getData, makes one remote call, and on success writes the returned revision back through
 * setData. Failures are logged and shown as a dialog, and the helper returns null or false. A 20
 * by 2 parent table supplies parent id and rev: its first row for save and load-by-parent, its
 * selected row for attach and detach.
 */
package com.jalderia.specsys.client.gui.applet;

import com.jalderia.specsys.client.bl.ISpecSystemEnv;
import com.jalderia.specsys.client.bl.SpecSystemService;
import com.jalderia.specsys.rmi.SpecSystemRMIServerInterface;
import com.jalderia.specsys.serializables.SpecListEntity;
import com.jalderia.specsys.serializables.SubmitSpecRev;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.rmi.Naming;
import java.rmi.RemoteException;

import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableModel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Applet for submitting and loading spec revisions via the SpecSystem RMI server.
 */
public class AppletSpecSubmit extends JApplet implements ISpecSystemEnv
{

  private Logger logger = LoggerFactory.getLogger(AppletSpecSubmit.class);

  // RMI access
  private boolean isStandalone = false;
  /**
   * Stays null when the lookup in initRMIConnection fails, and every later remote call goes
   * through this reference.
   */
  private SpecSystemRMIServerInterface m_SpecSystemServer = null;
  /**
   * Registry name from the SpecSystemRegistry parameter; it is the URL given to Naming.lookup and
   * the value getRMIName returns.
   */
  private String m_sSpecSystemRegistry;
  /**
   * Receives user id, facility and default spectype in initParameter, gets this applet as its
   * server provider after a successful lookup, and has its login cleared in logout.
   */
  private SpecSystemService m_sss = new SpecSystemService();

  /**
   * The form fields below are read by getData and written by setData; the facility field starts as
   * "FAB30".
   */
  JTextField m_tfSpecId = new JTextField(20);
  JTextField m_tfSpecRev = new JTextField(5);
  JTextField m_tfSpecName = new JTextField(50); 
  JTextField m_tfSpecDecription = new JTextField(50);
  JTextField m_tfSpecFac = new JTextField("FAB30",6);
  JComboBox m_cbSpectype = new JComboBox();
  /**
   * The three state fields are disabled in jbInitFormular and only setData fills them; getData
   * does not read them.
   */
  JTextField m_tfSpecRevState = new JTextField(20);
  JTextField m_tfSpecState = new JTextField(20);
  JTextField m_tfSubmitComment = new JTextField(50);
  JTextField m_tfApprovalState = new JTextField(20);    
  
  JComboBox m_cbRequestorId = new JComboBox();
  /**
   * Read by getData but never written by setData, so a loaded spec keeps whatever submitting user
   * was typed.
   */
  JTextField m_tfSubmittingUser = new JTextField(20);
      
  /**
   * Holds the spec content; getData sends it as bytes from String.getBytes(), which uses the
   * platform default charset.
   */
  JTextArea m_txtText = new JTextArea(10,50);
  JComboBox m_cbPrios = new JComboBox();
  /**
   * Its state is passed as the reuse flag to saveSpec in save.
   */
  JCheckBox m_chkReuseSpec = new JCheckBox();
  
  
  private TableParentLots m_tblParentSpecs = new TableParentLots();
  
  /**
   * Standalone runs read system properties, which main sets; an applet reads its parameters and
   * falls back to def when one is absent. Example: standalone with no USER property,
   * getParameter("USER", "JSMITH") returns "JSMITH".
   */
  private String getParameter(String key, String def) {
    return isStandalone ? System.getProperty(key, def) :
      (getParameter(key) != null ? getParameter(key) : def);
  }

  //Start the applet
  public void start() {
    logger.info("start");        
  }
 
  //Initialize the applet
  public void init() {
    logger.info("init");
    
    // Parameters must be read before the lookup, which needs m_sSpecSystemRegistry, and the lookup
    // must come before loadMainData.
    initParameter();
    initRMIConnection();
    
    jbInit();
    
    try {
      validate();
    }
    catch(Exception e) {
      logger.error("init",e);
      JOptionPane.showMessageDialog(this,e.getMessage(),"Error While Running Applet",JOptionPane.PLAIN_MESSAGE);    
    }
        
    // Runs last, after the combos exist in the UI and the server reference has been set.
    loadMainData();
    
  }

  private void jbInit() 
  {
    // Layout: the scrolled form at the top, the scrolled content text area filling the middle, and
    // the button row at the bottom.
    getContentPane().setLayout(new BorderLayout());
    JPanel p = new JPanel(new BorderLayout());
    p.add(new JScrollPane(jbInitFormular()),BorderLayout.NORTH);
    p.add(new JScrollPane(m_txtText),BorderLayout.CENTER);
    getContentPane().add(p,BorderLayout.CENTER);
    getContentPane().add(new PanelButtons(),BorderLayout.SOUTH);  
  }
  
  private JPanel getPanelStates()
  {
    JPanel p = new JPanel();
    p.add(m_tfApprovalState);
    p.add(m_tfSpecRevState);
    p.add(m_tfSpecState);
    
    return p;    
  } 
  
  private JPanel getPanelSpecIdRev()
  {
    JPanel p = new JPanel();
    p.add(m_tfSpecId);
    p.add(m_tfSpecRev);
    p.add(m_tfSpecFac);
    return p;    
  }
  
  private JPanel jbInitFormular()
  {
    JPanel p = new JPanel();
    // Each label is forced to 150 px wide so the right-hand components line up in one column.
    PanelFormular pf = new PanelFormular(150);
    
    pf.addFormularRow(new JLabel("SpecId/Rev/Fac :"),getPanelSpecIdRev());
    pf.addFormularRow(new JLabel("Specname :"),m_tfSpecName);
    pf.addFormularRow(new JLabel("Spectype :"),m_cbSpectype);  

    JPanel p2 = new JPanel();
    p2.add(m_cbPrios);
    
    pf.addFormularRow(new JLabel("Priority for SpecRev:"),p2);
    pf.addFormularRow(new JLabel("Requestor :"),m_cbRequestorId);
    pf.addFormularRow(new JLabel("SubmittingUser :"),m_tfSubmittingUser);
    pf.addFormularRow(new JLabel("Description for SpecRev:"),m_tfSpecDecription);     
    pf.addFormularRow(new JLabel("Submitcomment :"),m_tfSubmitComment);    
    
    pf.addFormularRow(new JLabel("ParentSpecs :"),jbInitParentPanel());
    pf.addFormularRow(new JLabel("A-State/SrState/SpecState :"),getPanelStates());
    
    // The state fields are display-only; only setData changes them.
    m_tfApprovalState.setEnabled(false);
    m_tfSpecRevState.setEnabled(false);
    m_tfSpecState.setEnabled(false);
    
    m_cbSpectype.addItemListener(new ItemListener()
    {
      public void itemStateChanged(ItemEvent e) 
      {
      }
    });
          
    p.add(pf);
        
    return p;
  }
  
  private JPanel jbInitParentPanel()
  {
    JPanel p = new JPanel();
    
    p.setLayout(new BorderLayout());
        
    m_tblParentSpecs.setPreferredScrollableViewportSize(new Dimension(150, 60));
    
    p.add(new JScrollPane(m_tblParentSpecs),BorderLayout.CENTER);
    
    JPanel p1 = new JPanel();
    
    p1.add(new ButtonAttachSpecToParent());
    p1.add(new ButtonDetachSpecFromParent());
    
    p.add(p1,BorderLayout.SOUTH);
        
    return p;
  }
  
  /**
   * Priorities, spec types and requestors are fetched once, at init. A failure (a RemoteException,
   * or no server when the lookup failed) leaves the combos empty and shows one error dialog.
   */
  private void loadMainData()
  {
    try
    {
      DefaultComboBoxModel dcbm=new DefaultComboBoxModel(m_SpecSystemServer.getSpecPriorities());      
      m_cbPrios.setModel(dcbm);
      
      DefaultComboBoxModel dcbm2= new DefaultComboBoxModel(m_SpecSystemServer.getSpecTypes());
      m_cbSpectype.setModel(dcbm2);
      
      m_cbRequestorId.setModel(new DefaultComboBoxModel(m_SpecSystemServer.getUserIds(null)));
    }
    catch(Exception e)
    {
      logger.error("loadMainData",e);      
      JOptionPane.showMessageDialog(this,"An error occured during load data.","Error",JOptionPane.ERROR_MESSAGE);
    }
  }
  
  /**
   * On success the form is overwritten with the revision the server returns, so server-set fields
   * such as the states show up.
   */
  private void save()
  {
    SubmitSpecRev sr = send(getData(),m_chkReuseSpec.isSelected());
    
    if (sr != null)
    {
      setData(sr);      
    }
    else
    {    
      JOptionPane.showMessageDialog(this,"An error occured during save, Spec was not saved.","Error",JOptionPane.ERROR_MESSAGE);
    }       
  }
  
  /**
   * loadParentData runs even when the load fails, and then it uses whatever id and rev the form
   * still holds.
   */
  private void loadWithIdAndRev()
  {
    SubmitSpecRev srtoload = getData();
    
    SubmitSpecRev sr = load(srtoload.getSpecId(),srtoload.getSpecRev());
    
    if (sr != null)
    {
      setData(sr);
    }
    else
    {
      JOptionPane.showMessageDialog(this,"Spec was not found.","Error",JOptionPane.ERROR_MESSAGE);
    }    
    
    loadParentData();
  }
  
  /**
   * Uses the parent id and rev in the first row of the parent table and the selected spectype.
   * Parents are reloaded only when a spec is found.
   */
  private void loadWithParentAndSpecType() 
  {
    SubmitSpecRev srtoload = getData();
    
    SubmitSpecRev sr = load(srtoload.getParentSpecId(),srtoload.getParentSpecRev(),srtoload.getSpectype());
    
    if (sr != null)
    {
      setData(sr);
      loadParentData();
    }
    else
    {
      JOptionPane.showMessageDialog(this,"Spec was not found.","Error",JOptionPane.ERROR_MESSAGE); 
    }
  }
  
  private void loadParentData()
  {
    // Reads id and rev back from the form after setData, so it queries the parents of the spec
    // just loaded.
    SubmitSpecRev srtoload = getData();    
       
    SpecListEntity sle = loadParents(srtoload.getSpecId(),srtoload.getSpecRev());
 
    if (sle != null)
    {
      setParentData(sle);
    }
    else
    {
      JOptionPane.showMessageDialog(this,"ParentSpecs not found.","Error",JOptionPane.ERROR_MESSAGE);
    }
  }  
  
  /**
   * Fills every form field except the submitting user and the parent table. For the non-editable
   * combos, a value that is not in their list leaves the current selection unchanged.
   */
  private void setData(SubmitSpecRev sr)
  {
    m_tfSpecId.setText(sr.getSpecId());
    m_tfSpecName.setText(sr.getSpecName());    
    m_tfSpecDecription.setText(sr.getSpecRevDesc());
    m_tfSubmitComment.setText(sr.getComment());
    m_cbSpectype.setSelectedItem(sr.getSpectype());
    m_tfSpecRev.setText(sr.getSpecRev());
    m_cbRequestorId.setSelectedItem(sr.getRequestor());
    m_cbPrios.setSelectedItem(sr.getSpecRevPrio());            
    m_tfApprovalState.setText(sr.getApprovalstate());
    m_tfSpecRevState.setText(sr.getSpecRevState());
    m_tfSpecState.setText(sr.getSpecState());

    m_tfSpecFac.setText(sr.getFac());
     
    m_txtText.setText(sr.getContent());    
  }
  
  private void setParentData(SpecListEntity sre)
  {
    m_tblParentSpecs.setParentLotList(sre);
  }
  
  /**
   * Returns the server's result. A RemoteException is logged and shown, and null is returned, so
   * callers treat it like a missing spec.
   */
  private SubmitSpecRev load(String specid, String specrev)
  {
    try
    {
      return m_SpecSystemServer.loadSpec(specid, specrev);
    }
    catch(RemoteException e)
    {      
      logger.error("load",e);
      JOptionPane.showMessageDialog(this,"An error occured during load, Spec was not loaded.","Error",JOptionPane.ERROR_MESSAGE);
      return null;
    }
  }
  
    /**
     * Same as the two-argument load, but looks the spec up by parent id, parent rev and spectype.
     */
    private SubmitSpecRev load(String parentspecid, String parentspecrev, String spectype)
	{
	  try
	  {
  	  return m_SpecSystemServer.loadSpec(parentspecid, parentspecrev, spectype);
	  }
	  catch(RemoteException e)
	  {	    
      logger.error("load",e);
      JOptionPane.showMessageDialog(this,"An error occured during load, Spec was not loaded.","Error",JOptionPane.ERROR_MESSAGE);
  	  return null;
	  }
	}
	
	/**
	 * Returns the parent list of the given revision, or null after logging and showing a
	 * RemoteException.
	 */
	private SpecListEntity loadParents(String specid, String specrev)
	{
	  try
	  {	  
      return m_SpecSystemServer.getSpecParentSpecList(specid, specrev);
	  }
	  catch(RemoteException e)
	  {	    
      logger.error("load",e);      
      JOptionPane.showMessageDialog(this,"An error occured during load, ParentSpecs not loaded.","Error",JOptionPane.ERROR_MESSAGE);
  	  return null;
	  }
	}
  
  /**
   * A RemoteException gets a fixed message, and any other exception shows its own message. Both
   * paths return null, which save reports as not saved.
   */
  private SubmitSpecRev send(SubmitSpecRev sr, boolean bTryReuseingSpec)
  {    
    try
    {
      return m_SpecSystemServer.saveSpec(sr,bTryReuseingSpec,null,null);      
    }
    catch(RemoteException e)
    {
      logger.error("send",e);
      
      JOptionPane.showMessageDialog(this,"An error occured during submit, Spec was not submitted.","Error",JOptionPane.ERROR_MESSAGE);
    }
    catch(Exception e)
    {
      logger.error("send",e);      
      JOptionPane.showMessageDialog(this,e.getMessage(),"Error",JOptionPane.ERROR_MESSAGE);
    }
    
    return null;
  }  
  
  private SubmitSpecRev getData()
  {
    // Needs a selected item in the spectype and requestor combos, because toString is called on
    // it; both combos are empty when loadMainData failed. Parent id and rev come from row 0 of the
    // table and are null when that row is empty.
    SubmitSpecRev sr = new SubmitSpecRev(m_tfSpecId.getText(), m_tfSpecFac.getText(), m_tfSpecName.getText(), m_tfSpecDecription.getText(), 
                                         m_cbSpectype.getSelectedItem().toString(), m_cbRequestorId.getSelectedItem().toString(), m_tfSubmittingUser.getText(), 
                                         (String)m_cbPrios.getSelectedItem(), m_tfSubmitComment.getText(),m_tblParentSpecs.getFirstSpecId(),
                                         m_tblParentSpecs.getFirstSpecRev(),1,null);
    
    // The revision is set after construction, so an empty rev field is sent as an empty string.
    sr.setSpecRev(m_tfSpecRev.getText());
    
    sr.setContent(m_txtText.getText().getBytes());
    
    return sr;
  }

  /**
   * The child is the spec in the form and the parent is the selected table row, null when no row
   * is selected. It returns true only when the remote call throws nothing, and the caller then
   * reloads.
   */
  protected boolean removeChildSpecFromParent()
  {
    String specid = m_tfSpecId.getText();
    String specrev = m_tfSpecRev.getText();    
    
    String parentspecid = m_tblParentSpecs.getSelectedSpecId();
    String parentspecrev = m_tblParentSpecs.getSelectedSpecRev();
      
    try
    {
      m_SpecSystemServer.removeChildSpecFromParent(specid,specrev,parentspecid,parentspecrev);
      return true;
    }
    catch(RemoteException e)
    {
      logger.error("detachSpecFromParent",e);
      JOptionPane.showMessageDialog(this,"An error occured during detaching subspec.","Error",JOptionPane.ERROR_MESSAGE);      
    }
    catch(Exception e)
    {
      logger.error("detachSpecFromParent",e);
      JOptionPane.showMessageDialog(this,e.getMessage(),"Error",JOptionPane.ERROR_MESSAGE);
    }
    
    return false;
  }

  /**
   * Mirrors removeChildSpecFromParent: it links the form's spec as a child of the selected parent
   * row and returns true only if no exception was thrown.
   */
  protected boolean addChildSpecToParent()
  {
    String specid = m_tfSpecId.getText();
    String specrev = m_tfSpecRev.getText();  
    
    String parentspecid = m_tblParentSpecs.getSelectedSpecId();
    String parentspecrev = m_tblParentSpecs.getSelectedSpecRev();
    
    try
    {
      m_SpecSystemServer.addChildSpecToParent(specid,specrev,parentspecid,parentspecrev);
      return true;
    }
    catch(RemoteException e)
    {
      logger.error("attachSpecToParent",e);      
      JOptionPane.showMessageDialog(this,"An error occured during attaching subspec.","Error",JOptionPane.ERROR_MESSAGE);
    }
    catch(Exception e)
    {
      logger.error("attachSpecToParent",e);      
      JOptionPane.showMessageDialog(this,e.getMessage(),"Error",JOptionPane.ERROR_MESSAGE);
    }
    
    return false;
  }

  
  private void initParameter()
  {
	// Declared outside the try so the default spectype is still set, as "", when reading the
	// parameters fails.
	String sSpectype    = "";    
	try 
	{
      m_sSpecSystemRegistry = getParameter("SpecSystemRegistry", "");
      sSpectype				     		= getParameter("SPECTYPE", "");
      	  
      // The user defaults to "JSMITH"; the spec manager's facility is fixed at "FAB30" whatever
      // the form later holds.
      String user = getParameter("USER", "JSMITH");
	  m_sss.getSpecMgr().setUserId(user);
	  m_sss.getSpecMgr().setFac("FAB30");
	  
    }
    catch (NumberFormatException nfe)
    {
      logger.error("Problem in reading LogLevel",nfe);
    }
    catch (Exception permissionExp)
    {
      logger.error("Problem in asserting permissions",permissionExp);
      permissionExp.printStackTrace();
    }
    
	m_sss.getSpecMgr().setDefaultSpectype(sSpectype);
  }

  
  private void initRMIConnection()
  {
	logger.info("initRMIConnection");
	try
    {
      logger.info("SpecSystemRegistry=" + m_sSpecSystemRegistry);
      // On any failure the exception is logged, m_SpecSystemServer stays null, and m_sss is not
      // given this applet.
      m_SpecSystemServer = (SpecSystemRMIServerInterface) Naming.lookup(m_sSpecSystemRegistry);	  
      m_sss.setRMIServer(this);
	
	  logger.debug("Successfully Located the server.");
	}
    catch (Exception ex)
    {
      logger.error("initRMIConnection",ex);
	}
  }

  public AppletSpecSubmit()
  {
    // The system look and feel is set before any component is built; if setting it fails, it is
    // logged and the default look and feel stays.
    logger.info("AppletSpecSubmit");     
    
    try 
    { 
      // Use the platform's native look and feel
    	UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
    } 
    catch (Exception ex) 
    {
      logger.error("AppletSpecSubmit :",ex);      
    }      
  }
  
  
  //Runs the applet as a standalone application; args: registry, log level
  public static void main(String[] args){
		// args[0] is the registry and args[1] the LogLevel; with fewer than two arguments, reading
		// args[1] throws ArrayIndexOutOfBoundsException.
		AppletSpecSubmit applet = new AppletSpecSubmit();
		// Must be set before init so that getParameter reads the system properties set just below.
		applet.isStandalone = true;
		JFrame frame = new JFrame();
		frame.setTitle("SpecSystem Submit");
		frame.getContentPane().add(applet, BorderLayout.CENTER);
		
		System.setProperty("LogLevel", args[1]);
    	System.setProperty("SpecSystemRegistry", args[0]);
		
		applet.init();
		applet.start();
		frame.setSize(800,600);
		Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
		// Centers the frame: on a 1920x1080 screen the 800x600 frame goes to (560, 240).
		frame.setLocation((d.width - frame.getSize().width) / 2, (d.height - frame.getSize().height) / 2);
		frame.setVisible(true);
	}

  /**
   * Returns null when the RMI lookup failed.
   */
  public SpecSystemRMIServerInterface getServerInterface()
  {
    return this.m_SpecSystemServer;
  }
  
  public void logout() 
  {
    // Called from stop, so leaving the applet page clears the spec manager's login.
    m_sss.getSpecMgr().clearLogin();
  }
  
  public boolean isExternalAuthentificationProvided()
  {
    // Always false, so authentication is not supplied from outside.
    return false;
  }
  //Stop the applet
  public void stop() 
  {
    logger.info("stop");
    logout();    
  }

  //Destroy the applet
  public void destroy() 
  {
    logger.info("destroy");
  }

  public String getRMIName()
  {
    return m_sSpecSystemRegistry;
  }
    
  /**
   * Stacks rows vertically; each row is a left-aligned FlowLayout panel holding a label and its
   * component.
   */
  public class PanelFormular extends JPanel 
  {
  
    /**
     * Only refers to the row added last; earlier rows stay reachable only as children of this
     * panel.
     */
    private JPanel m_tmppanel=null;
    private int m_iWidthForLeftCol = 0;
  
    public PanelFormular(int iWidthForLeftCol)
    {
      this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
      m_iWidthForLeftCol = iWidthForLeftCol; 
    }
   
    public void addFormularRow(JComponent cLeft,JComponent cRight)
    {      
      m_tmppanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
      m_tmppanel.add(cLeft);
      m_tmppanel.add(cRight);
      this.add(m_tmppanel);

      // A width of 0 or less keeps each label's natural width. Otherwise only the width is
      // replaced: a 90x16 label becomes 150x16.
      if (m_iWidthForLeftCol > 0)
      {
        Dimension d = cLeft.getPreferredSize();
        d.width = m_iWidthForLeftCol;
      
        cLeft.setPreferredSize(d);
      }
    }   
  }

  private  class ButtonSubmit extends JButton 
  {
    public ButtonSubmit()
    {
      super("Submit");
      // Alt+S triggers submit, and Alt+L below triggers load by id and rev; load by parent has no
      // mnemonic.
      this.setMnemonic(KeyEvent.VK_S);
      addActionListener(new ActionListener ()
      {
        public void actionPerformed(ActionEvent e) 
        {
          AppletSpecSubmit.this.save();
        }
      });
    }
  }

  private  class ButtonLoadSpecWithIdAndRev extends JButton 
  {
    public ButtonLoadSpecWithIdAndRev()
    {
      super("Load with ID+Rev");
      this.setMnemonic(KeyEvent.VK_L);
      addActionListener(new ActionListener ()
      {
        public void actionPerformed(ActionEvent e) 
        {
          AppletSpecSubmit.this.loadWithIdAndRev();
        }
      });
    }
  }

  private  class ButtonLoadSpecWithParentAndSpectype extends JButton 
  {
    public ButtonLoadSpecWithParentAndSpectype()
    {
      super("Load with Parent+Spectype");

      addActionListener(new ActionListener ()
      {
        public void actionPerformed(ActionEvent e) 
        {
          AppletSpecSubmit.this.loadWithParentAndSpecType();          
        }
      });
    }
  }
  
  
    /**
     * The "+" button links the form's spec to the selected parent row and reloads the form only if
     * the link succeeded.
     */
    private  class ButtonAttachSpecToParent extends JButton 
    {
      public ButtonAttachSpecToParent()
      {
        super("+");
        this.setBorderPainted(false);
        
        addActionListener(new ActionListener ()
        {
          public void actionPerformed(ActionEvent e) 
          {              
            
            if (AppletSpecSubmit.this.addChildSpecToParent() == true)
            {
              //reload SpecInstance with current Spec-Id/Spec-Rev
              AppletSpecSubmit.this.loadWithIdAndRev();
            }
          }
        });
      }
    }

    /**
     * The "-" button unlinks the form's spec from the selected parent row and reloads on success.
     */
    private  class ButtonDetachSpecFromParent extends JButton 
    {
      public ButtonDetachSpecFromParent()
      {
        super("-");
        this.setBorderPainted(false);

        addActionListener(new ActionListener ()
        {
          public void actionPerformed(ActionEvent e) 
          {
            if (AppletSpecSubmit.this.removeChildSpecFromParent() == true)
            {
              //reload SpecInstance with current Spec-Id/Spec-Rev
              AppletSpecSubmit.this.loadWithIdAndRev();
            }
          }
        });
      }
    }

    
   
  /**
   * Twenty rows of parent spec id (column 0) and rev (column 1), with no header. The cells are
   * editable, so parents can be typed in as well as loaded.
   */
  private class TableParentLots extends JTable
  {
    public TableParentLots()
    {
      super(20,2);
    
      this.setCellSelectionEnabled(true);
      this.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
      this.setTableHeader(null);
    }
    
    protected void setParentLotList(SpecListEntity sle)
    {
      // Ends any edit in progress before the model is replaced, so the editor does not stay
      // attached to the old model.
      this.stopCellEditing();
      
      // A fresh 20-row model drops all earlier entries; rows from index 20 on do not exist, so
      // only the first 20 parents fit.
      this.setModel(new DefaultTableModel(20,2));
      for (int row = 0; row < sle.getSpecRevEntriesCount(); row++)
      {
        String specid = sle.getSpecRevEntity(row).getSpecId();
        String specrev = sle.getSpecRevEntity(row).getSpecRev();
        
        // The outer field refers to this same table, so these calls write into the new model.
        AppletSpecSubmit.this.m_tblParentSpecs.setValueAt(specid,row,0);
        AppletSpecSubmit.this.m_tblParentSpecs.setValueAt(specrev,row,1);
      }
    }
    
    /**
     * Always row 0, whatever is selected; it returns null when that cell is empty.
     */
    protected String getFirstSpecId()
    {
      this.stopCellEditing();      
      return (String) this.getValueAt(0,0);      
    }
    
    protected String getFirstSpecRev()
    {
      this.stopCellEditing();
      return (String) this.getValueAt(0,1);      
    }
    
    protected String getSelectedSpecId()
    {
      this.stopCellEditing();
      
      // With several rows selected, getSelectedRow gives the lowest one; -1 means no selection,
      // and null is returned.
      int row = getSelectedRow();
      
      if (row >= 0)
      {
        return (String)this.getValueAt(row,0);      
      }
      else
      {
        return null;
      }      
    }
    
    protected String getSelectedSpecRev()
    {
      this.stopCellEditing();
      
      int row = getSelectedRow();
      
      if (row >= 0)
      {
        return (String)this.getValueAt(row,1);      
      }
      else
      {
        return null;
      }      
    }
    
    /**
     * Only cells in the selected rows and in the lead selected column are checked; with no
     * selected column (-1), nothing is stopped.
     */
    private void stopCellEditing()
    {
      int[] l_rows = this.getSelectedRows();
      int l_col = this.getSelectedColumn();
    
      for (int i=0;i< l_rows.length;i++)
      {
        //if a cell is in edit mode, value must be updated otherwise it will not be used !!!
        if ( (l_col != -1) && (this.isCellEditable(l_rows[i],l_col)) )
        {
          this.getCellEditor(l_rows[i],l_col).stopCellEditing();
        }
      }
    }
      
    public Object getValueAt(int row, int column) 
    { 
      return super.getValueAt(row, column);
    } 
  }
  
  private class PanelButtons extends JPanel 
  {
    public PanelButtons()
    {
      // A row holding the reuse checkbox, the submit button and the two load buttons.
      JPanel reuse = new JPanel();
      reuse.add(new JLabel("Reuse subspec"));
      reuse.add(m_chkReuseSpec);
      this.add(reuse);
      this.add(new ButtonSubmit());
      this.add(new ButtonLoadSpecWithIdAndRev());
      this.add(new ButtonLoadSpecWithParentAndSpectype());
    }
  }
}
