package com.renmevel.popchart.pcxml.types;

/**
 * The fill of pie slices and areas.
 * Each constant is written into the chart document as its value, the text toString returns.
 */
public enum PieAndAreaStyleEnum {

	/**
	 * Written in one word, such as "SolidFill".
	 */
	SOLIDFILL("SolidFill"),
	PATTERNFILL("PatternFill"),
	GRADIENTFILL("GradientFill");

	private final String value;

	private PieAndAreaStyleEnum(String value) {
		this.value = value;
	}

	/**
	 * The text of this value in the chart document.
	 */
	public String toString() {
		return value;
	}
}
