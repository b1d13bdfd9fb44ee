package com.renmevel.popchart.pcxml.types;

/**
 * The shape bars are drawn in. A plain rectangle is the default and has no value.
 * Each constant is written into the chart document as its value, the text toString returns.
 */
public enum BarStyleEnum {

	/**
	 * There is no rectangle constant, so leave the style null for plain bars.
	 */
	CYLINDER("Cylinder"),
	GRADIENT("Gradient"),
	TRIANGLE("Triangle"),
	DIAMOND("Diamond"),
	PATTERN("Pattern"),
	IMAGE("Image");

	private final String value;

	private BarStyleEnum(String value) {
		this.value = value;
	}

	/**
	 * The text of this value in the chart document.
	 */
	public String toString() {
		return value;
	}
}
