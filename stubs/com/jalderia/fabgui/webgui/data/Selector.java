/*
 * Stand-in for the maker's framework com.jalderia.fabgui (not available): plain, called members
 * only.
 */
package com.jalderia.fabgui.webgui.data;

/**
 * The selector string naming a GUI component, e.g. "SS.Window.MainSpecSystemWindow".
 */
public class Selector {
	private final String m_theSelector;

	public Selector(String theSelector) {
		m_theSelector = theSelector;
	}

	public String getSelector() {
		return m_theSelector;
	}
}
