/*
 * Stand-in for the maker's framework com.jalderia.fabgui (not available): plain, called members
 * only.
 * setUIPlugIn is the stand-in's own name for how the host hands a window its plug-in interface.
 */
package com.jalderia.fabgui.webgui.plugin;

import com.jalderia.fabgui.webgui.data.Selector;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * A plug-in window: a panel whose work place fills its centre.
 */
public class UIWindow extends JPanel implements UIComponent {
	private static final long serialVersionUID = 1L;

	private final Selector m_theSelector;
	private UIPlugInInterface m_thePlugIn = null;

	public UIWindow(Selector theSelector) {
		super(new BorderLayout());
		m_theSelector = theSelector;
	}

	/**
	 * The plug-in this window belongs to, or null while it has none.
	 */
	public UIPlugInInterface getUIPlugIn() {
		return m_thePlugIn;
	}

	public void setUIPlugIn(UIPlugInInterface thePlugIn) {
		m_thePlugIn = thePlugIn;
	}

	/**
	 * The window's configuration ID: its selector string.
	 */
	public String getConfigID() {
		return m_theSelector.getSelector();
	}

	/**
	 * Replaces the window's content with theWorkPlace. The meaning of theOption is not known from
	 * the callers (they always pass false); it is ignored.
	 */
	public void setWorkPlace(JComponent theWorkPlace, boolean theOption) {
		removeAll();
		add(theWorkPlace, BorderLayout.CENTER);
		revalidate();
		repaint();
	}

	/**
	 * Receives the host's update events; subclasses handle them and call this first.
	 */
	public void updateData(UIUpdateData theEvent) throws UIException {
	}
}
