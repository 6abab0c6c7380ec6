/*
 * Stand-in for the maker's framework com.jalderia.fabgui (not available): plain, called members
 * only.
 */
package com.jalderia.fabgui.servletx.servlet;

import javax.servlet.http.HttpServlet;

/**
 * The framework's extended HTTP servlet; the project uses nothing beyond HttpServlet.
 */
public abstract class ExtHttpServlet extends HttpServlet {
	private static final long serialVersionUID = 1L;

}
