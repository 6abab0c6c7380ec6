/*
 * Marker interface, implemented by COMRDataManager, that adds nothing beyond LocalService.
 */
package com.jalderia.comreq.service;

import com.jalderia.fabgui.webgui.service.LocalService;

public interface COMRDataInterface extends LocalService {
  // no methods
}
