package com.renmevel.popchart.pcxml.types;

/**
 * The drawing effect of a graph. VALUE_0 is written as 0; GraphSubTypes gives it to the flat
 * variants and leaves the effect unset for the 3D ones.
 * Each constant is written into the chart document as its value, the text toString returns.
 */
public enum DimensionEnum {

	/**
	 * The written text is "0", so valueOf("0") does not find this constant; use VALUE_0.
	 */
	VALUE_0("0");

	private final String value;

	private DimensionEnum(String value) {
		this.value = value;
	}

	/**
	 * The text of this value in the chart document.
	 */
	public String toString() {
		return value;
	}
}
