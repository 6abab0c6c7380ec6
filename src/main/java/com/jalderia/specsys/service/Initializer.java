package com.jalderia.specsys.service;

import java.util.Hashtable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class is used as initializer for the spec system plugin.
 */
public class Initializer {
	// ----------------------------------------------------------------------------
	// --- class members
	// ----------------------------------------------------------------------------
	/**
	 * The logger used for this class.
	 */
	private static Logger logger = LoggerFactory
			.getLogger(Initializer.class);
	
	// ----------------------------------------------------------------------------
	// --- class methods
	// ----------------------------------------------------------------------------
	/**
	 * Initialize the spec system plugin.
	 * 
	 * @param theCmdParams command line parameters given by the plugin loader.
	 */
	public static void initialize(Hashtable theCmdParams) {
		logger.info("initialize()");
		
		// --- Read the log level parameter.
		String theKey = "GUI.Param.SS.LogLevel";
		// The log level is only logged, never applied. A missing key has no effect, and
		// theCmdParams must not be null.
		if (theCmdParams.containsKey(theKey) == true) {
			// A value that is not a String throws ClassCastException.
			String theLogLevel = (String) theCmdParams.get(theKey);
			logger.debug("LogLevel set to <" + theLogLevel + ">");
		}
	}
}
