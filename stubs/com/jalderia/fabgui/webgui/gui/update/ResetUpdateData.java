/*
 * Stand-in for the maker's framework com.jalderia.fabgui (not available): plain, called members
 * only.
 */
package com.jalderia.fabgui.webgui.gui.update;

import com.jalderia.fabgui.webgui.plugin.UIUpdateData;

/**
 * Update event: the plug-in is reset.
 */
public class ResetUpdateData implements UIUpdateData {

	public boolean isForwarded() {
		return false;
	}

	public boolean isHiddenForwarded() {
		return false;
	}
}
