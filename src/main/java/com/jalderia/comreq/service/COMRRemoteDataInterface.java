/*
 * Marker interface, implemented by COMRRemoteDataManager, that adds nothing beyond RemoteService.
 */
package com.jalderia.comreq.service;

import com.jalderia.fabgui.webgui.service.RemoteService;

public interface COMRRemoteDataInterface extends RemoteService {
  // no methods
}
