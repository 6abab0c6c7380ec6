/*
 * Marker type for the remote spec data service; it declares no methods.
 */
package com.jalderia.specsys.service;

import com.jalderia.fabgui.webgui.service.RemoteService;

public interface SpecRemoteDataInterface extends RemoteService {
	
}
