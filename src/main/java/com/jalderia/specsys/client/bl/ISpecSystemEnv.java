package com.jalderia.specsys.client.bl;

import com.jalderia.specsys.rmi.SpecSystemRMIServerInterface;

/**
 * Interface which passes the access to the remote methods and other special functions to client-class.
 * Therefore the methods can be used inside every client-implementation
 *
 */


public interface ISpecSystemEnv
{
   	/**
   	 * Gives client code the remote server interface without depending on the concrete client
   	 * class.
   	 */
   	public SpecSystemRMIServerInterface getServerInterface();
 
   	public void    logout();
   	
   	public boolean isExternalAuthentificationProvided();
    	
}
