package com.jalderia.comreq.service;

import com.jalderia.comreq.COMRConstants;
import com.jalderia.fabgui.webgui.service.AbstractRemoteService;
import com.jalderia.fabgui.webgui.servlet.AbstractServlet;

import java.rmi.RemoteException;

/**
 * This is the COMRRemoteDataManager class used to represent a remote service.
 */
public class COMRRemoteDataManager extends AbstractRemoteService implements COMRRemoteDataInterface, COMRConstants {

   /**
    * Constructs an </code>COMRRemoteDataManager</code> object used to represent a remote service.
    */
   public COMRRemoteDataManager(AbstractServlet theServlet) throws RemoteException {
   }


   /**
    * This method returns the service name.
    *
    * @returns {@link java.lang.String} -  the service name.
    */
   public String _getServiceName() throws RemoteException {
      // Same string as COMRDataManager.getServiceName(). The RemoteException in the signature is
      // never thrown here.
      return "GUI.Service.COMRService";
   }
}
