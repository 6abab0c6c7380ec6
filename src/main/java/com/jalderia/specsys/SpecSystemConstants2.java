package com.jalderia.specsys;

import java.awt.Color;

public interface SpecSystemConstants2 {
	public final static Color APP_COLOR = Color.blue;
	public final static Color SS_APPLETCOLOR_BG = new Color(255, 255, 196);
	public final static Color SS_FLAG_COLOR1 = new Color(255,128,0);
	public final static Color SS_FLAG_COLOR2 = new Color(0,128,128);
	public final static Color SS_FLAG_COLOR3 = new Color(200,25,25);;

	/**
	 * A fixed run of spaces. substring(0, n) gives n spaces of padding, but only while n does not
	 * exceed its length.
	 */
	public final static String STR_SPACE_260 = "                                                                                                                                                                                                                                                                    ";
}
