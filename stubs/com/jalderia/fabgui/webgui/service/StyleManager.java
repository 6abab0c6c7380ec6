/*
 * Stand-in for the maker's framework com.jalderia.fabgui (not available): plain, called members
 * only.
 * setStyle is the stand-in's own name for how the host configures a style.
 */
package com.jalderia.fabgui.webgui.service;

import java.awt.Color;
import java.util.Hashtable;
import java.util.Map;

/**
 * Style values (colours, image names) by key, as the host configured them; a key the host did
 * not configure gives the default.
 */
public class StyleManager {
	private static final Map<String, Object> s_theStyles = new Hashtable<String, Object>();

	public static void setStyle(String theKey, Object theValue) {
		s_theStyles.put(theKey, theValue);
	}

	public static Color getColor(String theKey, Color theDefault) {
		Object theValue = s_theStyles.get(theKey);
		return theValue instanceof Color ? (Color) theValue : theDefault;
	}

	public static String getString(String theKey, String theDefault) {
		Object theValue = s_theStyles.get(theKey);
		return theValue instanceof String ? (String) theValue : theDefault;
	}
}
