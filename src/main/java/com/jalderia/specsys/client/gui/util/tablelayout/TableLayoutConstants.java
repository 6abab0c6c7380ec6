package com.jalderia.specsys.client.gui.util.tablelayout;

/**
 * This class contains public final static member variables for
 * configuring table layouts.
 */

public interface TableLayoutConstants {

	//aligns
	public final static int LEFT = 0;
	/**
	 * Alignments are shared across axes: LEFT equals TOP and RIGHT equals BOTTOM.
	 */
	public final static int TOP = 0;
	public final static int CENTER = 1;
	public final static int FULL = 2;
	public final static int BOTTOM = 3;
	public final static int RIGHT = 3;
	public final static int LEADING = 4;
	public final static int TRAILING = 5;
	
	/**
	 * These size markers are negative, which keeps them apart from any non-negative size.
	 */
	public final static double FILL = -1.0;
	public final static double PREFERRED = -2.0;
	public final static double MINIMUM = -3.0;
}
