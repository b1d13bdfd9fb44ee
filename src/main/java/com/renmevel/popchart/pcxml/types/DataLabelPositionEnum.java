package com.renmevel.popchart.pcxml.types;

/**
 * Where data labels sit relative to their data point.
 * Each constant is written into the chart document as its value, the text toString returns.
 */
public enum DataLabelPositionEnum {

	/**
	 * Only one position can be set; null leaves the position unwritten.
	 */
	OUTSIDE("Outside");

	private final String value;

	private DataLabelPositionEnum(String value) {
		this.value = value;
	}

	/**
	 * The text of this value in the chart document.
	 */
	public String toString() {
		return value;
	}
}
