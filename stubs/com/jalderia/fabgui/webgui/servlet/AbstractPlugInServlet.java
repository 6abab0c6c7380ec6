/*
 * Stand-in for the maker's framework com.jalderia.fabgui (not available): plain, called members
 * only.
 */
package com.jalderia.fabgui.webgui.servlet;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base of a plug-in's servlet: the plug-in tells the framework its classes, services and
 * parameters, and starts itself at the end of init.
 */
public abstract class AbstractPlugInServlet extends AbstractServlet {
	private static final long serialVersionUID = 1L;

	private static Logger logger = LoggerFactory.getLogger(AbstractPlugInServlet.class);

	protected AbstractPlugInServlet(String thePlugInName) {
		super(thePlugInName);
	}

	public abstract ClassEntry[] getClasses();

	public abstract ServiceEntry[] getServices();

	public abstract ParamEntry[] getParameters();

	/**
	 * Starts the plug-in: the host takes its classes, services and parameters; the stand-in logs
	 * them (info).
	 */
	protected void start() {
		logger.info(describe());
	}

	/**
	 * GET: the plug-in as the host sees it, as text.
	 */
	@Override
	protected void doGet(HttpServletRequest theRequest, HttpServletResponse theResponse) throws IOException {
		theResponse.setContentType("text/plain");
		theResponse.getWriter().print(describe());
	}

	/**
	 * The plug-in's name, then one line for each class, service and parameter.
	 */
	private String describe() {
		StringBuilder theText = new StringBuilder("Plug-in " + getName() + "\n");
		for (ClassEntry theEntry : getClasses()) {
			theText.append("class ").append(theEntry).append('\n');
		}
		for (ServiceEntry theEntry : getServices()) {
			theText.append("service ").append(theEntry).append('\n');
		}
		for (ParamEntry theEntry : getParameters()) {
			theText.append("parameter ").append(theEntry).append('\n');
		}
		return theText.toString();
	}
}
