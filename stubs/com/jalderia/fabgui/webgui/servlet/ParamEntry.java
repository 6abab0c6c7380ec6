/*
 * Stand-in for the maker's framework com.jalderia.fabgui (not available): plain, called members
 * only.
 */
package com.jalderia.fabgui.webgui.servlet;

/**
 * A parameter of a plug-in: its name and value.
 */
public class ParamEntry {
	private final String m_theName;
	private final String m_theValue;

	public ParamEntry(String theName, String theValue) {
		m_theName = theName;
		m_theValue = theValue;
	}

	@Override
	public String toString() {
		return m_theName + " = " + m_theValue;
	}
}
