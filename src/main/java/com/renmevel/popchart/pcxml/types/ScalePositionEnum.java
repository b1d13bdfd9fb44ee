package com.renmevel.popchart.pcxml.types;

/**
 * The side of the graph a value scale is drawn on.
 * Each constant is written into the chart document as its value, the text toString returns.
 */
public enum ScalePositionEnum {

	/**
	 * Only these two sides can be set.
	 */
	BOTTOM("Bottom"),
	LEFT("Left");

	private final String value;

	private ScalePositionEnum(String value) {
		this.value = value;
	}

	/**
	 * The text of this value in the chart document.
	 */
	public String toString() {
		return value;
	}
}
