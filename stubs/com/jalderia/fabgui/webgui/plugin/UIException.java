/*
 * Stand-in for the maker's framework com.jalderia.fabgui (not available): plain, called members
 * only.
 */
package com.jalderia.fabgui.webgui.plugin;

/**
 * Error reported by the web GUI framework.
 */
public class UIException extends Exception {
	private static final long serialVersionUID = 1L;

	public UIException(String theMessage) {
		super(theMessage);
	}
}
