package com.renmevel.popchart.pcxml.types;

/**
 * Horizontal justification of text.
 * Each constant is written into the chart document as its value, the text toString returns.
 */
public enum HJustificationEnum {

	/**
	 * Only right justification can be set; null leaves it unwritten.
	 */
	RIGHT("Right");

	private final String value;

	private HJustificationEnum(String value) {
		this.value = value;
	}

	/**
	 * The text of this value in the chart document.
	 */
	public String toString() {
		return value;
	}
}
