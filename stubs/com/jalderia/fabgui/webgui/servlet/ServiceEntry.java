/*
 * Stand-in for the maker's framework com.jalderia.fabgui (not available): plain, called members
 * only.
 */
package com.jalderia.fabgui.webgui.servlet;

import com.jalderia.fabgui.webgui.service.LocalService;
import com.jalderia.fabgui.webgui.service.RemoteService;

/**
 * A service of a plug-in: its local and its remote part (either may be null).
 */
public class ServiceEntry {
	private final LocalService m_theLocalService;
	private final RemoteService m_theRemoteService;

	public ServiceEntry(LocalService theLocalService, RemoteService theRemoteService) {
		m_theLocalService = theLocalService;
		m_theRemoteService = theRemoteService;
	}

	/**
	 * The classes of the local and the remote part ("null" for a missing one).
	 */
	@Override
	public String toString() {
		return name(m_theLocalService) + ", " + name(m_theRemoteService);
	}

	private static String name(Object theService) {
		return theService == null ? "null" : theService.getClass().getName();
	}
}
