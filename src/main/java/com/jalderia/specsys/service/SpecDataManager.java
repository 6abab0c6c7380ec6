/*
 * Local spec data service that takes its name from the plugin id and reacts to framework update
 * events. Each event is first handed to the base class, then init and reset events are routed to
 * initService or resetService, which only log.
 */
package com.jalderia.specsys.service;

import com.jalderia.fabgui.webgui.gui.update.InitUpdateData;
import com.jalderia.fabgui.webgui.gui.update.ResetUpdateData;
import com.jalderia.fabgui.webgui.plugin.UIException;
import com.jalderia.fabgui.webgui.plugin.UIUpdateData;
import com.jalderia.fabgui.webgui.service.AbstractLocalService;
import com.jalderia.specsys.SpecSystemConstants;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SpecDataManager extends AbstractLocalService implements SpecDataInterface,
		SpecSystemConstants {
	
	// Members
	private Logger logger = LoggerFactory
			.getLogger(SpecDataManager.class);
	
	/**
	 * The plugin identifier.
	 */
	private String m_thePlugInID = "";
	
	public SpecDataManager(String thePlugInID) {
		m_thePlugInID = thePlugInID;
	}
	
	public String getServiceName() {
		// The name is the plugin id followed by the SERVICE_SPEC constant, the same rule
		// SpecRemoteDataManager uses.
		return (m_thePlugInID + SERVICE_SPEC);
	}
	
	/**
	 * Entry point for the U/I data update.
	 * 
	 * @param theEvent the U/I data update.
	 */
	protected void updateData(UIUpdateData theEvent) throws UIException {
		logger.info("updateData(" + theEvent + ")");
		
		// The base handling runs before the init or reset step, and each of the two type checks
		// runs on its own.
		super.updateData(theEvent);
		
		// --- InitUpdate: call initService
		if (theEvent instanceof InitUpdateData) {
			initService();
		}
		
		// --- ResetUpdate: call resetService
		if (theEvent instanceof ResetUpdateData) {
			resetService();
		}
		
		logger.debug("updateDataEnd(" + theEvent + ")");
	}
	
	private void initService() {
		logger.info("initService()");
	}
	
	private void resetService() {
		logger.info("resetService()");
	}
}
