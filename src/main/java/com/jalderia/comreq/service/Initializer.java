package com.jalderia.comreq.service;

import java.util.Hashtable;

/**
 *  <p>Describes the data class, which will be used to initialaze the gui.</p>
 *
 *
 */
public class Initializer {

  /**
   * Initialaze the gui.
   * @param theCmdParams Hashtable
   */
  public static void initialize(Hashtable theCmdParams) {

  }


}
