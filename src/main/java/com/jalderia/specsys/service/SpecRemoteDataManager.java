/*
 * Remote counterpart of the spec data service, built with a servlet and, optionally, a plugin id.
 * It reports its service name as the plugin id followed by SERVICE_SPEC.
 */
package com.jalderia.specsys.service;

import com.jalderia.fabgui.webgui.service.AbstractRemoteService;
import com.jalderia.fabgui.webgui.servlet.AbstractServlet;
import com.jalderia.specsys.SpecSystemConstants;

import java.rmi.RemoteException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SpecRemoteDataManager extends AbstractRemoteService implements
		SpecRemoteDataInterface, SpecSystemConstants {
	
	// Members
	private Logger logger = LoggerFactory
			.getLogger(SpecRemoteDataManager.class);
	
	/**
	 * The servlet.
	 */
	private AbstractServlet m_theServlet = null;
	
	/**
	 * The plugin identifier.
	 */
	private String m_thePlugInID = "";
	
	// ----------------------------------------------------------------------------
	// --- class methods
	// ----------------------------------------------------------------------------
	/**
	 * The constructor.
	 * 
	 * @param theServlet the servlet.
	 * @throws RemoteException
	 */
	public SpecRemoteDataManager(AbstractServlet theServlet)
			throws RemoteException {
		// The plugin id stays empty here, so _getServiceName returns SERVICE_SPEC alone.
		m_theServlet = theServlet;
	}
	
	public SpecRemoteDataManager(String thePlugInID, AbstractServlet theServlet)
			throws RemoteException {
		logger.debug("PlugInId : " + thePlugInID);
		m_thePlugInID = thePlugInID;
		m_theServlet = theServlet;
	}
	
	/**
	 * For the same plugin id this gives the same name as SpecDataManager.getServiceName, and
	 * nothing in the body throws RemoteException itself.
	 */
	public String _getServiceName() throws RemoteException {
		logger.debug("_getServiceName : " + m_thePlugInID + ".Service.SpecService");
		return (m_thePlugInID + SERVICE_SPEC);
	}
}
