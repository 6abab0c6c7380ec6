/*
 * Stand-in for the maker's framework com.jalderia.fabgui (not available): plain, called members
 * only.
 */
package com.jalderia.fabgui.webgui.service;

import com.jalderia.fabgui.webgui.plugin.UIException;
import com.jalderia.fabgui.webgui.plugin.UIUpdateData;

/**
 * Base of the local services; subclasses react to update events.
 */
public abstract class AbstractLocalService implements LocalService {

	protected void updateData(UIUpdateData theEvent) throws UIException {
	}
}
