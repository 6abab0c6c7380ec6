package com.jalderia.comreq.rmi;

import com.jalderia.comreq.bl.approval.SpecSysMgr;
import com.jalderia.comreq.serializables.SerCommonRequest;
import com.jalderia.comreq.serializables.SerializableSpecSystem;

import java.io.File;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Vector;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Remote Server Interface-Implementation. That's the rmi-server-implementation
 * that runs on the server with all calls to the server.
 */
public class COMRRmiServerImpl extends UnicastRemoteObject
   implements COMRRmiServerInterface {
  private Logger logger = LoggerFactory.getLogger(COMRRmiServerImpl.class);
   
  
  
  /**
   * Creates a new COMRRmiServerImpl-object.
   * @throws RemoteException
   */
  public COMRRmiServerImpl() throws RemoteException {
    super();
  }
  
  public void destroy() {
  }
  
  public SerializableSpecSystem submitSpec(SerCommonRequest req, boolean bReuseSpec, int initialastate_id) throws RemoteException, Exception {
    return SpecSysMgr.getInstance().submitSpecRev(req, bReuseSpec, initialastate_id);
  }
  

  public String viewSpec(String specid, String specrev)  throws RemoteException {
    return SpecSysMgr.getInstance().viewErfSpec(specid, specrev);
  }
  
  /**
   * Gets the specs' content.
   * @param specid a String,identifying the spec
   * @param specrev a String, identifying the rev
   * @return String with the spec content
   * @throws Exception
   */
  public String getSpecContent(String specid, String specrev) throws RemoteException, Exception {
    return SpecSysMgr.getInstance().getSpecContent(specid, specrev);
  }
  
  /**
   * Get spec content
   * @param parentspecid 
   * @param parentspecrev 
   * @param subspectype 
   * @return String 
   * @throws RemoteException 
   * @throws Exception 
   */
  public String getSpecContent(String parentspecid, String parentspecrev, String subspectype) throws RemoteException, Exception {
  	  return SpecSysMgr.getInstance().getSpecContent(parentspecid, parentspecrev, subspectype);
  }
  
  /**
   * Get spec rev
   * @param specid 
   * @param specrev 
   * @return SerCommonRequest 
   * @throws RemoteException 
   * @throws Exception 
   */
  public SerCommonRequest getSpecRev(String specid, String specrev) throws RemoteException, Exception {
    return SpecSysMgr.getInstance().getSpecRev(specid, specrev);
  }
  
 public Vector getSpecTypes()throws RemoteException, Exception {
    return SpecSysMgr.getInstance().getSpecTypes();
  }
  
  /**
   * Gets the list of spec priorities.
   * @return full list of valid priorities
   */
 public Vector getSpecPriorities()throws RemoteException, Exception {
    return SpecSysMgr.getInstance().getSpecPriorities();
  }
  
  
  /**
   * Get spec parent spec list
   * @param sChildSpecId 
   * @param sChildSpecRev 
   * @return Vector 
   * @throws RemoteException 
   * @throws Exception 
   */
  public Vector getSpecParentSpecList(String sChildSpecId, String sChildSpecRev) throws RemoteException, Exception {
    return SpecSysMgr.getInstance().getSpecParentSpecList(sChildSpecId, sChildSpecRev);
  }
  
  /**
   * Remove child spec from parent
   * @param specid 
   * @param specrev 
   * @param parentspecid 
   * @param parentspecrev 
   * @throws RemoteException 
   * @throws Exception 
   */
  public void removeChildSpecFromParent(String specid, String specrev, String parentspecid, String parentspecrev) throws RemoteException, Exception {
  	SpecSysMgr.getInstance().removeChildSpecFromParent(specid, specrev, parentspecid, parentspecrev);
  }
  
  /**
   * Add child spec to parent
   * @param specid 
   * @param specrev 
   * @param parentspecid 
   * @param parentspecrev 
   * @throws RemoteException 
   * @throws Exception 
   */
  public void addChildSpecToParent(String specid, String specrev, String parentspecid, String parentspecrev) throws RemoteException, Exception {
	   SpecSysMgr.getInstance().addChildSpecToParent(specid, specrev, parentspecid, parentspecrev);
  }
  
  /**
   * Shows all remote calls of this class.
   * @return a String[] with the remoteCalls, each in format
   * MethodName(InputParamList)ReturnOutputList /* Description // /
   */
  public String[] rmiaudit() throws RemoteException {
  	return new String[]{
  			"getInfo()L/java/lang/String; /*Returns an info about this.*/",
  			"setDBService(L/java/lang/String; dbservicename)V /*Sets the name of the DBHandler to use for ErfSa.*/",
  			"setHelpFile(L/java/lang/String; helpfilename)V /*Sets the name and location of the ErfSa-helpfile.*/",
  			"setMESMgr(L/java/lang/String; mesmgrname)V /*Sets RMI-Connection-String of MESMgr.*/",
  			"setSpecType(L/java/lang/String; spectype)V /*Sets main spectype.*/",
  			"setSpecSysService(L/java/lang/String; specsysserver)V /*Sets RMI-Connection-String of SpecSys-Server.*/",
  	};
  }
  
  /**
   * Set remote SpecSys object name on server
   * @param specsysserver 
   * @throws RemoteException 
   */
  public void setSpecSysService(String specsysserver) throws RemoteException{
	    logger.info("setSpecSysService="+specsysserver);
	    if (specsysserver == null || specsysserver.equals("")) {
	      logger.error("Cannot perform specsys-calls without SpecSysService.");
	    }
	    SpecSysMgr.getInstance().setSpecSysServerName(specsysserver);
   }
  
  /**
   * Set main spec type
   * @param s 
   * @throws RemoteException 
   */
  public void setSpecType(String s) throws RemoteException{
		logger.info("setSpecType="+s);
	    if (s == null || s.equals("")) {
	      logger.error("Cannot perform specsys-calls without SpecType.");
	    }
	    SpecSysMgr.getInstance().setSpecType(s);
  }
  
  /**
   * Get info
   * @return String 
   */
  public String getInfo() {
    String s = "******************************************************\n";
    s = s+"* ErfSaServer INFORMATION\n";
    s = s+"* LHR_VERSION: 1.0.0\n";
    s = s+"* LHR_LASTCHANGE: Last Modified December 09, 2005\n";
    s = s+"* SpecSysService: "+SpecSysMgr.getInstance().getSpecSysServerName()+"\n";
    s = s+"* SpecType: "+SpecSysMgr.getInstance().getSpecType()+"\n";
    s = s+"* Called Object: "+getClass().getName()+"\n";
    s = s+"******************************************************\n";
    return s;
  }
  /** Logs the initialisation of the server parameters. */
  protected static void initParameters() {
   Logger logger = LoggerFactory.getLogger(COMRRmiServerImpl.class);
  	logger.info("COMRRmiServerImpl.initParameters");
  }
  
  
  public String getServerFileSeparator() throws RemoteException {
		return File.separator;
  	
  }



} // COMRRmiServerImpl
