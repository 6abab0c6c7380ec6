package com.jalderia.comreq;

import com.jalderia.fabgui.webgui.UIConstants;

/**
 * Parameter and key names for the COMR web UI. The init names share the "COMR." prefix, so
 * configuration must use these exact strings.
 */
public interface COMRConstants extends UIConstants {

	 String UI_VERSION = "WebUI V3.71";
	 /**
	  * Prefix for key names. Callers append their own suffix to it.
	  */
	 String COMR_KEY_BASE = "COMR.Key.";

	 String SERVICE_COMR = "GUI.Service.COMRService";

	 String INIT_LOGLEVEL = "COMR.LogLevel";
	 String INIT_REGISTRY   = "COMR.Registry";	
	 String INIT_HELPFILE = "COMR.HelpFile";
	 String INIT_SPECTYPE = "COMR.SpecType";
	 String INIT_SPECSYSSERVICE = "COMR.SpecSysService";	
	 String INIT_PANELASTATECLIENTTYPES = "COMR.PanelAStateClientTypes";
	 String CFG_FILE_ID = "COMR.ConfigFile";
	 

}
