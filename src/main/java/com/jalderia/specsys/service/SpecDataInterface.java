/*
 * Marker type for the local spec data service; it declares no methods.
 */
package com.jalderia.specsys.service;

import com.jalderia.fabgui.webgui.service.LocalService;

public interface SpecDataInterface extends LocalService {
	
}
