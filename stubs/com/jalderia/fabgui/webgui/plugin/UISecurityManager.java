/*
 * Stand-in for the maker's framework com.jalderia.fabgui (not available): plain, called members
 * only.
 * The project never names this type; it only calls getUser() on what
 * UIPlugInInterface.getSecurityManager() returns, so the name is the stand-in's own.
 */
package com.jalderia.fabgui.webgui.plugin;

/**
 * The plug-in's security manager: who is logged in.
 */
public interface UISecurityManager {

	public String getUser();
}
