/*
 * Stand-in for the maker's framework com.jalderia.fabgui (not available): plain, called members
 * only.
 * No styles are configured: every look-up gives its default.
 */
package com.jalderia.fabgui.webgui.service;

import java.awt.Color;

/**
 * Style values (colours, image names) by key.
 */
public class StyleManager {

	public static Color getColor(String theKey, Color theDefault) {
		return theDefault;
	}

	public static String getString(String theKey, String theDefault) {
		return theDefault;
	}
}
