/*
 * Stand-in for the maker's framework com.jalderia.fabgui (not available): plain, called members
 * only.
 */
package com.jalderia.fabgui.webgui.servlet;

import java.util.Map;
import java.util.TreeMap;

import javax.servlet.http.HttpServlet;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base of the framework's servlets: a name and a map of runtime parameters.
 */
public abstract class AbstractServlet extends HttpServlet {
	private static final long serialVersionUID = 1L;

	private static Logger logger = LoggerFactory.getLogger(AbstractServlet.class);

	private final String m_theName;
	private final Map<String, String> m_theRuntimeParameters = new TreeMap<String, String>();

	protected AbstractServlet(String theName) {
		m_theName = theName;
	}

	/**
	 * The name the servlet was made with (for a plug-in, the plug-in's name).
	 */
	public String getName() {
		return m_theName;
	}

	public void setRuntimeParameter(String theKey, String theValue) {
		m_theRuntimeParameters.put(theKey, theValue);
	}

	/**
	 * The runtime parameter's value, or null when it is not set.
	 */
	public String getRuntimeString(String theKey) {
		return m_theRuntimeParameters.get(theKey);
	}

	/**
	 * Logs every runtime parameter (info).
	 */
	protected void logRuntimeValues() {
		logger.info("  Runtime values of " + m_theName + ":");
		for (Map.Entry<String, String> theEntry : m_theRuntimeParameters.entrySet()) {
			logger.info("     " + theEntry.getKey() + " = " + theEntry.getValue());
		}
	}
}
