/*
 * Stand-in for the maker's framework com.jalderia.fabgui (not available): plain, called members
 * only.
 */
package com.jalderia.fabgui.pfm.data;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * One performance measurement of a method: startMeasure() takes the start time,
 * endMeasureServer(..) takes the end time and logs the duration with the add-info.
 */
public class PFMEventObject {
	private static Logger logger = LoggerFactory.getLogger(PFMEventObject.class);

	private final String m_theApplication;
	private final String m_theObject;
	private final String m_theMethod;
	private String m_theAddinfo = null;
	private long m_theStart = 0;

	public PFMEventObject(String theApplication, String theObject, String theMethod) {
		m_theApplication = theApplication;
		m_theObject = theObject;
		m_theMethod = theMethod;
	}

	public void setAddinfo(String theAddinfo) {
		m_theAddinfo = theAddinfo;
	}

	public void startMeasure() {
		m_theStart = System.nanoTime();
	}

	/**
	 * Ends the measurement and logs it (info). The callers always pass true; the flag is logged
	 * with the measurement.
	 */
	public void endMeasureServer(boolean theFlag) {
		long theMillis = (System.nanoTime() - m_theStart) / 1000000L;
		logger.info("PFM " + m_theApplication + " " + m_theObject + "." + m_theMethod + ": "
				+ theMillis + " ms, flag=" + theFlag + ", " + m_theAddinfo);
	}
}
