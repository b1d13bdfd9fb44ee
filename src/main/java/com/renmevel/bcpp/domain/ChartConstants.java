/*
 * Package-private chart text constants: a font descriptor prefix and three integer text sizes.
 */
package com.renmevel.bcpp.domain;

class ChartConstants {
	
	public static final String FONT_SIZE = "Name:Helvetica; Size:";

	public static final int CHART_TEXT_SIZE = 12;
	public static final int EDIT_CHART_TEXT_SIZE = 18;
	public static final int EDIT_CHART_VALUE_SIZE = 16;

}
