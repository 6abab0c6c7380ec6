package com.jalderia.comreq;

import java.awt.Color;

public interface COMRConstants2 {
	
	/**
	 * Dark red: red 0x80 (128), with green and blue at zero.
	 */
	public static final Color COMR_COLOR = new Color(0x80, 0x00, 0x00);
	public static final String COMR_VERSION = "1.0.0";
	public static final String COMR_LASTCHANGE = "Last Modified December 09, 2005";
	public static final int COMR_LEN_OPERATION = 4;

}
