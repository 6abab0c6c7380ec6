package com.jalderia.specsys.service;

import com.jalderia.fabgui.webgui.data.Selector;
import com.jalderia.fabgui.webgui.exception.FactoryCreationException;
import com.jalderia.fabgui.webgui.plugin.UIComponent;
import com.jalderia.fabgui.webgui.plugin.UIException;
import com.jalderia.specsys.client.gui.window.LogoSpecSystemWindow;
import com.jalderia.specsys.client.gui.window.MainSpecSystemWindow;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The component factory class definition.
 */
public class ComponentFactory {
	/**
	 * The component selector for the main spec system window.
	 */
	public static final String WINDOW_SPECSYSTEM = "SS.Window.MainSpecSystemWindow";
	
	/**
	 * Selector of the logo window.
	 */
	public static final String LOGO_SPECSYSTEM = "SS.Window.LogoSpecSystemWindow";
	
	// ----------------------------------------------------------------------------
	// --- class members
	// ----------------------------------------------------------------------------
	/**
	 * The logger used for this class.
	 */
	private static Logger logger = LoggerFactory
			.getLogger(ComponentFactory.class);
	
	// ----------------------------------------------------------------------------
	// --- class methods
	// ----------------------------------------------------------------------------
	/**
	 * Create the UI component for the given UI-selector.
	 * 
	 * @param theSelector the UI selector.
	 * @return The UI component.
	 */
	public static UIComponent createUIComponent(String theSelector)
			throws UIException {
		logger.debug("Create component: " + theSelector);
		
		// Comparisons use the selector as returned by Selector, not the raw argument.
		Selector theData = new Selector(theSelector);
		theSelector = theData.getSelector();
		
		if (theSelector.equals(WINDOW_SPECSYSTEM)) {
			// Any Throwable while building the main window is logged and swallowed. Control then
			// falls through and ends in FactoryCreationException.
			try {
				return new MainSpecSystemWindow(theData);
			} catch (Throwable e) {
				logger.error("MainSpecSystemWindow", e);
				e.printStackTrace();
			}
		}
		if (theSelector.equals(LOGO_SPECSYSTEM)) {
			// Not wrapped, so a failure here reaches the caller as thrown.
			return new LogoSpecSystemWindow(theData);
		}
		logger.error("Unknown component.");
		// Reached for unknown selectors and after a failed main window.
		throw new FactoryCreationException(theSelector);
	}
}
