package com.jalderia.specsys.log;

import com.jalderia.fabgui.pfm.data.PFMEventObject;

/**
 * Static pair of calls: beginMeasurement creates and starts a measurement object tagged with the
 * current app name, and endMeasurement must later receive that same object to finish it.
 */
public class MonitorTool {
	
	/**
	 * Static and shared, so setAppName changes the name for all measurements begun afterwards.
	 */
	private static String APP_NAME="specsys";

	public static void setAppName(String appname) {
		APP_NAME=appname;
	}
	
	public static PFMEventObject beginMeasurement(String object, String method, String info) {
		PFMEventObject po = new PFMEventObject(APP_NAME, object, method);
		po.setAddinfo(info);
		po.startMeasure();
		return po;
	}
	public static void endMeasurement(PFMEventObject po) {
		po.endMeasureServer(true);
	}
}
