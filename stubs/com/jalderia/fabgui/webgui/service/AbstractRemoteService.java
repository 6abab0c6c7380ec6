/*
 * Stand-in for the maker's framework com.jalderia.fabgui (not available): plain, called members
 * only.
 * Not exported for RMI here.
 */
package com.jalderia.fabgui.webgui.service;

import java.rmi.RemoteException;

/**
 * Base of the remote services.
 */
public abstract class AbstractRemoteService implements RemoteService {

	protected AbstractRemoteService() throws RemoteException {
	}
}
