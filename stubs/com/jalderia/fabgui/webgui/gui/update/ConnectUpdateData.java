/*
 * Stand-in for the maker's framework com.jalderia.fabgui (not available): plain, called members
 * only.
 */
package com.jalderia.fabgui.webgui.gui.update;

import com.jalderia.fabgui.webgui.plugin.UIUpdateData;

/**
 * Update event: the plug-in has (re)connected to its servers.
 */
public class ConnectUpdateData implements UIUpdateData {

	public boolean isForwarded() {
		return false;
	}

	public boolean isHiddenForwarded() {
		return false;
	}
}
