/*
 * Stand-in for the maker's framework com.jalderia.fabgui (not available): plain, called members
 * only.
 * The project never names this type; it only calls grabService(..) on what
 * UIPlugInInterface.getServiceManager() returns, so the name is the stand-in's own.
 */
package com.jalderia.fabgui.webgui.plugin;

/**
 * The plug-in's service manager: hands registered services to components.
 */
public interface UIServiceManager {

	public void grabService(UIComponent theComponent, String theServiceName) throws UIException;
}
