/*
 * Central constants shared by the spec system: configuration keys, URL query parameter names,
 * style keys, owning-application codes and fixed colours. It extends UIConstants, so implementers
 * also see the UI constants. Most configuration keys are built by prefixing a fixed base, for
 * example INIT_LOGLEVEL resolves to "SS.LogLevel". The unprefixed names are the query parameters
 * that SpecViewMgr writes into view URLs.
 */
package com.jalderia.specsys;

import com.jalderia.fabgui.webgui.UIConstants;

import java.awt.Color;

public interface SpecSystemConstants extends UIConstants {
	/**
	 * Prefix for spec-system keys, so a changed prefix renames every key built from it.
	 */
	public static final String SS_KEY_BASE = "SS.";
	public static final String EFSA_KEY_BASE = "EFSA.";
	/**
	 * Starts with a dot and carries no SS_KEY_BASE, so it reads as a suffix appended to some other
	 * name.
	 */
	public static final String SERVICE_SPEC = ".Service.SpecService";
	public static final String INIT_LOGLEVEL = SS_KEY_BASE + "LogLevel";
	public static final String INIT_REGISTRY = SS_KEY_BASE + "SpecSystemRegistry";
	public static final String INIT_HELPFILE = SS_KEY_BASE + "HelpFile";
	public static final String INIT_XDIFFSERVICE = SS_KEY_BASE + "XDiffService";
	public static final String INIT_XDIFFFILTERLOC = SS_KEY_BASE + "XDiffFilterLocation";
	public static final String INIT_XDIFFFILTERINSUBMIT = SS_KEY_BASE + "XDiffFilterInSubmit";
	public static final String INIT_XDIFFFILTERCHAININ = SS_KEY_BASE + "XDiffFilterChainIn";
	public static final String INIT_XDIFFFILTERCHAINOUT = SS_KEY_BASE + "XDiffFilterChainOut";
	/**
	 * The "_1" suffix is part of the key, so the configured entry must be named exactly
	 * "SS.XDiffSpecCondition_1".
	 */
	public static final String INIT_XDIFFSPECCOND = SS_KEY_BASE + "XDiffSpecCondition_1";
	public static final String INIT_XDIFFSPCONERR = SS_KEY_BASE + "XDiffSpecCondErrMsg_1";
	public static final String INIT_STYLESHEETDIFF = SS_KEY_BASE + "StyleSheetDiff";
	public static final String INIT_USESUBSPECPRIO = SS_KEY_BASE + "useSubspecPrio";
	public static final String INIT_USESUBSPECNAME = SS_KEY_BASE + "useSubspecName";
	public static final String CFG_FILE_ID = SS_KEY_BASE + "ConfigFile";
	
	public static final String INIT_SPECTYPE = SS_KEY_BASE + "spectype";
	public static final String INIT_PANELASTATECLIENTTYPES = SS_KEY_BASE + "PanelAStateClientTypes";
	public static final String INIT_ADMINMODE = SS_KEY_BASE + "Adminmode";
	/**
	 * Holds the same value as INIT_SELECTSPECID, so the security-key URL and the view-by-id URL
	 * use the same query key; the Vector overload in SpecViewMgr adds an index, giving specid0,
	 * specid1 and so on.
	 */
	public static final String INIT_SECURITYKEY = "specid";
	public static final String INIT_VIEWSPECID = "viewspecid";
	public static final String INIT_VIEWSPECREV = "viewspecrev";
	public static final String INIT_SELECTSPECID = "specid";
	public static final String INIT_SELECTSPECREV = "specrev";
	public static final String INIT_SELECTPARENTSPECID = "parentspecid";
	public static final String INIT_SELECTPARENTSPECREV = "parentspecrev";
	/**
	 * Query key for the random integer under which SpecViewMgr caches a preview, for example
	 * "?previewid=-123456".
	 */
	public static final String INIT_PREVIEWID = "previewid";
	public static final String INIT_USERID = "userid";
	public static final String INIT_STYLESHEET = "stylesheet";
	public static final String INIT_MIME = "mime";
	public static final String INIT_SUBSPECS = "subspecs";

	public static final String SS_COLOR_BG = SS_KEY_BASE + "Style.Color.Bg";
	public static final String SS_AMDLOGO = SS_KEY_BASE + "Style.Image.AMDLogo";
	/**
	 * Uses EFSA_KEY_BASE, so it resolves to "EFSA.Window.MainErfsaWindow" rather than an "SS."
	 * key.
	 */
	public static final String SS_ERFSA_WINDOW = EFSA_KEY_BASE + "Window.MainErfsaWindow";
	public static final String SS_ERFSA_LAYER = EFSA_KEY_BASE + "Layer.Application";
	
	/**
	 * Owning-application codes 0, 1 and 2, where 2 stands for both applications.
	 */
	public static final int OWNING_APP_EMSCLASSIC = 0;
	public static final int OWNING_APP_EMSPLUS = 1;
	public static final int OWNING_APP_BOTH = 2;

	public final static Color APP_COLOR = Color.blue;
	/**
	 * A pale yellow background, RGB 255, 255, 196.
	 */
	public final static Color SS_APPLETCOLOR_BG = new Color(255, 255, 196);
	public final static Color SS_FLAG_COLOR1 = new Color(255,128,0);
	public final static Color SS_FLAG_COLOR2 = new Color(0,128,128);
	public final static Color SS_FLAG_COLOR3 = new Color(200,25,25);

	public final static String STR_SPACE_260 = "                                                                                                                                                                                                                                                                    ";
}
