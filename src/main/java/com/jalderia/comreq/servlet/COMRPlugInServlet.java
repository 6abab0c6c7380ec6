package com.jalderia.comreq.servlet;

import com.jalderia.comreq.rmi.COMRRmiServerImpl;
import com.jalderia.comreq.service.COMRDataManager;
import com.jalderia.comreq.service.COMRRemoteDataManager;
import com.jalderia.fabgui.webgui.servlet.AbstractPlugInServlet;
import com.jalderia.fabgui.webgui.servlet.ClassEntry;
import com.jalderia.fabgui.webgui.servlet.ParamEntry;
import com.jalderia.fabgui.webgui.servlet.ServiceEntry;

import java.rmi.Naming;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class represents a plug-in servlet for the COMR-project.
 *
 */
public class COMRPlugInServlet extends AbstractPlugInServlet {

  //logging
  private Logger logger = LoggerFactory.getLogger(COMRPlugInServlet.class);

  /**
   * Every string field starts as "" and init replaces any missing init parameter with "", so these
   * fields are never null.
   */
  private String m_theLibrary = "";
  private String m_theEventRegistry = "";
  private String m_theRegistry = "";
  private String m_theHelpfile = "";
  private String m_sSpecType = "";
  private String m_sSpecSysService = "";
  private String m_sPanelAStateClientTypes = "";

  private COMRRmiServerImpl m_theRMIServerImpl = null;
  private COMRDataManager m_theLocalService = null;
  private COMRRemoteDataManager m_theRemoteService = null;


  /*--------Constructors------------------------------------------------------------------*/
  /**
   * Constructs an new </code>COMRPlugInServlet</code> for the FabGUIManager.
   */
  public COMRPlugInServlet() {
    // Plug-in name handed to the base servlet.
    super("Common-Request");
  }


  /* ---------- Methods ---------- */
  /**
   * This method returns an array of </code>ClassEntry</code> objects which will be used to load
   * class-files into the classloader.
   * @return ClassEntry[] -
   */
  public ClassEntry[] getClasses() {
   // Resource paths are slash-separated and carry no .class suffix; they name Initializer and
   // ComponentFactory in the service package.
   logger.info("getClasses()");
    return new ClassEntry[] {
      new ClassEntry("COMR.Class.Initializer", "com/jalderia/comreq/service/Initializer"),
      new ClassEntry("COMR.Class.ComponentFactory", "com/jalderia/comreq/service/ComponentFactory")
    };
  }


  /**
   * This method returns an array of </code>ServiceEntry</code> objects which will be used to build
   * the Hashtable of services which is the parameter of the </code>initService</code> method of
   * the </code>GUIServer</code> object. (see javadoc for </code>GUIServer</code>)
   * @return ServiceEntry[] -
   */
  public ServiceEntry[] getServices() {
    logger.info("getServices()");
    try {
       // Both services stay null if init failed before creating them. Any exception here yields an
       // empty array instead of propagating.
       return new ServiceEntry[] {new ServiceEntry(m_theLocalService, m_theRemoteService)};
    }
    catch (Exception ex) {
      logger.error("Error creating services: " + ex);
      return new ServiceEntry[] {};
    }
  }


  /**
   * This method returns an array of </code>ParamEntry</code> objects which will be used to build
   * the Hashtable of parameters which is somtimes needed by some plug-in services. This hashtable
   * will be given locally to the </code>initService</code> method by the
   * </code>AbstractLocalService</code> object. - see </code>getServices</code> They will also be
   * servlet init parameters of the plug-in servlets belonging to the corresponding plug-in.
   * @return ParamEntry[] -
   */
  public ParamEntry[] getParameters() {
    logger.info("getParameters()");
    // PlugInArchive and RMIRegistry are read in init but are only logged, never passed on here.
    return new ParamEntry[] {new ParamEntry("COMR.Registry",m_theRegistry),
            new ParamEntry("COMR.HelpFile", m_theHelpfile),
            new ParamEntry("COMR.PanelAStateClientTypes",m_sPanelAStateClientTypes),
            new ParamEntry("COMR.SpecSysService",m_sSpecSysService),
            new ParamEntry("COMR.SpecType",m_sSpecType)
            };
  }


  /**
   * Initialize the </code>COMRPlugInServlet</code> and all its related objects.
   * @param theConfig ServletConfig
   * @exception ServletException
   */
  @Override
  public void init(ServletConfig theConfig) throws ServletException {
    super.init(theConfig);
    //get parameters from the servlet-config
    m_theLibrary = getInitParameter("PlugInArchive");
    // A missing init parameter becomes "", never null.
    if (m_theLibrary == null) { m_theLibrary = ""; }
    m_theEventRegistry = getInitParameter("RMIRegistry");
    if (m_theEventRegistry == null) { m_theEventRegistry = ""; }
    m_theRegistry = getInitParameter("COMRRegistry");
    if (m_theRegistry == null) { m_theRegistry = ""; }
    m_theHelpfile = getInitParameter("HelpFile");
    if (m_theHelpfile == null) { m_theHelpfile = ""; }
    // SpecSysService
    m_sSpecSysService  = getInitParameter("SpecSysService");
    if (m_sSpecSysService == null) { m_sSpecSysService = ""; }
    // SpecType
    m_sSpecType  = getInitParameter("SpecType");
    if (m_sSpecType == null) { m_sSpecType = ""; }
    // PanelAStateClientTypes
    m_sPanelAStateClientTypes = getInitParameter("PanelAStateClientTypes");
    if (m_sPanelAStateClientTypes == null) { m_sPanelAStateClientTypes = ""; }

   logger.info("----------------------------------------------------");
    logger.info("  COMR-Server INFORMATION:  ");
    logger.info("     COMR_VERSION:         1.0.0");
    logger.info("     COMR_LASTCHANGE:      Last Modified December 09, 2005");
    logger.info("  Web GUI Framework:        V3.8 [05/06/2009]");
    logger.info("  PlugIn-Archive:           "+m_theLibrary);
    logger.info("  Event-Registry:           "+m_theEventRegistry);
    logger.info("  COMRRegistry:           "+m_theRegistry);
    logger.info("  SpecSysService            "+m_sSpecSysService);
    logger.info("  SpecType                  "+m_sSpecType);
    logger.info("  PanelAStateClientTypes:   "+m_sPanelAStateClientTypes);
    logRuntimeValues();
    logger.info("----------------------------------------------------");
    try {

      m_theRMIServerImpl = new COMRRmiServerImpl();
      // set the parameters, then bind
      m_theRMIServerImpl.setSpecSysService(m_sSpecSysService);
      m_theRMIServerImpl.setSpecType(m_sSpecType);

     // The server is reachable through the registry once this returns, so the setters run first.
     // Rebind replaces any object already bound under this name.
     Naming.rebind( m_theRegistry, m_theRMIServerImpl);
      logger.debug("Successfully bound the server :" + m_theRegistry);
      // The services are built only after a successful rebind; if an earlier step throws, they
      // remain null.
      m_theLocalService = new COMRDataManager();
      m_theRemoteService = new COMRRemoteDataManager(this);
    }
    catch (Exception ex) {
      // The failure is only logged, so start() below still runs even without a server or services.
      logger.error("Error installing the rmiserver: ", ex);
    }
    // initialize the plug-in
    start();
  }

  /**
   * The plug-in will be destroyed.
   */
  @Override
  public void destroy() {
    logger.info("destroy");
    // m_theRMIServerImpl stays null if its constructor threw in init, hence the null check.
    super.destroy();
    // release the rmi server
    if (m_theRMIServerImpl != null) {
      m_theRMIServerImpl.destroy();
    }
  }
}
