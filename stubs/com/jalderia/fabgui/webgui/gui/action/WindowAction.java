/*
 * Stand-in for the maker's framework com.jalderia.fabgui (not available): plain, called members
 * only.
 */
package com.jalderia.fabgui.webgui.gui.action;

import com.jalderia.fabgui.webgui.plugin.UIException;
import com.jalderia.fabgui.webgui.plugin.UIPlugInInterface;

import java.awt.event.ActionEvent;

/**
 * An action that opens a window in a layer of the plug-in host.
 */
public class WindowAction {
	private final UIPlugInInterface m_thePlugIn;
	private final String m_theWindow;
	private final String m_theLayer;

	public WindowAction(UIPlugInInterface thePlugIn, String theWindow, String theLayer) {
		m_thePlugIn = thePlugIn;
		m_theWindow = theWindow;
		m_theLayer = theLayer;
	}

	/**
	 * Runs the action for theSource.
	 */
	public void execute(Object theSource) throws UIException {
		onAction(new ActionEvent(theSource, ActionEvent.ACTION_PERFORMED, m_theWindow));
	}

	/**
	 * Asks the host to open the window in its layer.
	 */
	protected void onAction(ActionEvent theData) throws UIException {
		m_thePlugIn.openWindow(m_theWindow, m_theLayer);
	}
}
