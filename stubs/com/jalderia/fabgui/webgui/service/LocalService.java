/*
 * Stand-in for the maker's framework com.jalderia.fabgui (not available): plain, called members
 * only.
 */
package com.jalderia.fabgui.webgui.service;

/**
 * A plug-in service that runs inside the GUI.
 */
public interface LocalService {

	public String getServiceName();
}
