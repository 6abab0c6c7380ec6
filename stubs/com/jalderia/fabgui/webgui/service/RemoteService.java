/*
 * Stand-in for the maker's framework com.jalderia.fabgui (not available): plain, called members
 * only.
 */
package com.jalderia.fabgui.webgui.service;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * A plug-in service on the server side.
 */
public interface RemoteService extends Remote {

	public String _getServiceName() throws RemoteException;
}
