/*
 * Shared constants for the COMR client: setting key names under the COMR. prefix, the RMI service
 * name, a display colour and version text. It extends UIConstants, so any implementor sees both
 * sets of constants.
 */
package com.jalderia.comreq;

import com.jalderia.fabgui.webgui.UIConstants;

import java.awt.Color;

public interface COMRConstants extends UIConstants {

	 /**
	  * Interface fields are implicitly public static final, so these plain declarations are
	  * constants just like the explicit ones below.
	  */
	 String UI_VERSION = "WebUI V3.71";
	 String COMR_KEY_BASE = "COMR.Key.";

	 String SERVICE_COMR = "GUI.Service.COMRService";

	 String INIT_LOGLEVEL = "COMR.LogLevel";
	 String INIT_REGISTRY   = "COMR.Registry";	
	 String INIT_HELPFILE = "COMR.HelpFile";
	 String INIT_SPECTYPE = "COMR.SpecType";
	 String INIT_SPECSYSSERVICE = "COMR.SpecSysService";	
	 String INIT_PANELASTATECLIENTTYPES = "COMR.PanelAStateClientTypes";
	 String CFG_FILE_ID = "COMR.ConfigFile";
	 
	/**
	 * RGB 128, 0, 0, a dark red.
	 */
	public static final Color COMR_COLOR = new Color(0x80, 0x00, 0x00);
	public static final String COMR_VERSION = "1.0.0";
	public static final String COMR_LASTCHANGE = "Last Modified December 09, 2005";
	public static final int COMR_LEN_OPERATION = 4;

}
