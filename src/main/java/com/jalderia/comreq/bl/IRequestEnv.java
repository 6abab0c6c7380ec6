/*
 * Contract that gives access to the COMR RMI server interface, logout, and a check for whether
 * authentication is handled externally.
 */
package com.jalderia.comreq.bl;

import com.jalderia.comreq.rmi.COMRRmiServerInterface;

public interface IRequestEnv {
	COMRRmiServerInterface getLHRServerInterface();
    public void logout();
    public boolean isExternalAuthentificationProvided();

}
