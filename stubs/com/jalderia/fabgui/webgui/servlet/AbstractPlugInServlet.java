/*
 * Stand-in for the maker's framework com.jalderia.fabgui (not available): plain, called members
 * only.
 */
package com.jalderia.fabgui.webgui.servlet;

/**
 * Base of a plug-in's servlet: the plug-in tells the framework its classes, services and
 * parameters, and starts itself at the end of init.
 */
public abstract class AbstractPlugInServlet extends AbstractServlet {
	private static final long serialVersionUID = 1L;

	protected AbstractPlugInServlet(String thePlugInName) {
		super(thePlugInName);
	}

	public abstract ClassEntry[] getClasses();

	public abstract ServiceEntry[] getServices();

	public abstract ParamEntry[] getParameters();

	/**
	 * Starts the plug-in; the stand-in does nothing here.
	 */
	protected void start() {
	}
}
