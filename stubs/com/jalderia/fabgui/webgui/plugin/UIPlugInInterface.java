/*
 * Stand-in for the maker's framework com.jalderia.fabgui (not available): plain, called members
 * only.
 * openWindow is the stand-in's own name for how WindowAction asks the host for a window; the
 * project never calls it.
 */
package com.jalderia.fabgui.webgui.plugin;

import java.net.URL;

/**
 * What the framework's plug-in host offers to the windows.
 */
public interface UIPlugInInterface {

	/**
	 * Returns a value by key, e.g. "GUI.Init.URLBase" (a URL) or "GUI.Param.&lt;name&gt;" (a
	 * String), or null when there is none.
	 */
	public Object getData(String theKey) throws UIException;

	public void showDocument(String theTarget, String theFrame, URL theUrl) throws UIException;

	public boolean isLogin();

	public void logout() throws UIException;

	public UISecurityManager getSecurityManager();

	public UIServiceManager getServiceManager();

	/**
	 * Sends the update event to the window named by theTarget.
	 */
	public void doUpdate(UIUpdateData theEvent, String theTarget) throws UIException;

	/**
	 * Opens the window named by theWindow (a selector) in the layer theLayer of the host.
	 */
	public void openWindow(String theWindow, String theLayer) throws UIException;
}
