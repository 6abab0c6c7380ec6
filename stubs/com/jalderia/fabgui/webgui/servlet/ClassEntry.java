/*
 * Stand-in for the maker's framework com.jalderia.fabgui (not available): plain, called members
 * only.
 */
package com.jalderia.fabgui.webgui.servlet;

/**
 * A class of a plug-in: its key and its resource path (slash-separated, without ".class").
 */
public class ClassEntry {
	private final String m_theKey;
	private final String m_thePath;

	public ClassEntry(String theKey, String thePath) {
		m_theKey = theKey;
		m_thePath = thePath;
	}

	@Override
	public String toString() {
		return m_theKey + " = " + m_thePath;
	}
}
