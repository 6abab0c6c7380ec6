/*
 * Stand-in for the maker's framework com.jalderia.fabgui (not available): plain, called members
 * only.
 */
package com.jalderia.fabgui.webgui.exception;

import com.jalderia.fabgui.webgui.plugin.UIException;

/**
 * A component factory could not create the component for a selector.
 */
public class FactoryCreationException extends UIException {
	private static final long serialVersionUID = 1L;

	public FactoryCreationException(String theSelector) {
		super(theSelector);
	}
}
