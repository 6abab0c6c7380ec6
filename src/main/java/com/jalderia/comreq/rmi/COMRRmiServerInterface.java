package com.jalderia.comreq.rmi;

import com.jalderia.comreq.serializables.SerCommonRequest;
import com.jalderia.comreq.serializables.SerializableSpecSystem;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Vector;

/** Remote Server Interface. That's the interface that defines the calls that can
 * be performed remotely. 
 */
public interface COMRRmiServerInterface extends Remote {
  /** 
   * Shows all remote calls of this class.
   * @return a String[] with the remoteCalls, each in format
   * MethodName(InputParamList)ReturnOutputList /* Description // /
   */
  String[] rmiaudit() throws RemoteException;
  
  /**
   * Get info
   * @return String 
   * @throws RemoteException 
   */
  String getInfo() throws RemoteException;
  
  /**
   * Set remote SpecSys object name on server
   * @param specsysserver 
   * @throws RemoteException 
   */
   void setSpecSysService(String specsysserver) throws RemoteException;
   
   /**
    * Set main spec type
    * @param spectype 
    * @throws RemoteException 
    */
   void setSpecType(String spectype) throws RemoteException;

   /**
    * Submit spec
    * @param req 
    * @param bReuseSpec 
    * @param initialastate_id 
    * @return SerializableSpecSystem 
    * @throws RemoteException 
    * @throws Exception 
    */
   SerializableSpecSystem submitSpec(SerCommonRequest req, boolean bReuseSpec, int initialastate_id) throws RemoteException, Exception;
   
   /**
    * Get spec content
    * @param specid 
    * @param specrev 
    * @return String 
    * @throws RemoteException 
    * @throws Exception 
    */
   String getSpecContent(String specid, String specrev) throws RemoteException, Exception;

   /**
   * Get spec content
   * @param parentspecid 
   * @param parentspecrev 
   * @param subspectype 
   * @return String 
   * @throws RemoteException 
   * @throws Exception 
   */
   String getSpecContent(String parentspecid, String parentspecrev, String subspectype) throws RemoteException, Exception;
  
   /**
 * @param specid
 * @param specrev
 * @return request
 * @throws RemoteException
 * @throws Exception
 */
SerCommonRequest getSpecRev(String specid, String specrev) throws RemoteException, Exception;
   
   /**
    * View spec
    * @return String 
    * @throws RemoteException 
    */
   String viewSpec(String specid, String specrev)
    throws RemoteException;
 

   /**
    * Get spec parent spec list
    * @param sChildSpecId 
    * @param sChildSpecRev 
    * @return Vector 
    * @throws RemoteException 
    * @throws Exception 
    */
   Vector getSpecParentSpecList(String sChildSpecId, String sChildSpecRev) throws RemoteException, Exception;

   /**
    * Add child spec to parent
    * @param specid 
    * @param specrev 
    * @param parentspecid 
    * @param parentspecrev 
    * @throws RemoteException 
    * @throws Exception 
    */
   void addChildSpecToParent(String specid, String specrev, String parentspecid, String parentspecrev) throws RemoteException, Exception;

   /**
    * Remove child spec from parent
    * @param specid 
    * @param specrev 
    * @param parentspecid 
    * @param parentspecrev 
    * @throws RemoteException 
    * @throws Exception 
    */
   void removeChildSpecFromParent(String specid, String specrev, String parentspecid, String parentspecrev) throws RemoteException, Exception;
   
   /**
 * @return spec types
 * @throws RemoteException
 * @throws Exception
 */
Vector getSpecTypes() throws RemoteException, Exception;
   
   
   /**
   * Gets the list of spec priorities.
   * 
   * @return full list of valid priorities
   * @throws RemoteException
   * @throws Exception
   */
  Vector getSpecPriorities() throws RemoteException, Exception;
   
}
