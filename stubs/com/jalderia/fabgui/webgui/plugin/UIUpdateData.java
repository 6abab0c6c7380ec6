/*
 * Stand-in for the maker's framework com.jalderia.fabgui (not available): plain, called members
 * only.
 */
package com.jalderia.fabgui.webgui.plugin;

/**
 * An update event that the framework sends to windows and services.
 */
public interface UIUpdateData {

	public boolean isForwarded();

	public boolean isHiddenForwarded();
}
