package com.renmevel.popchart.pcxml.types;

/**
 * The numbered anchor point an element is placed from. VALUE_n is written as the number n.
 * Each constant is written into the chart document as its value, the text toString returns.
 */
public enum AnchorEnum {

	VALUE_0("0"),
	VALUE_2("2");

	/**
	 * The text written, not the constant name; name() gives the Java name.
	 */
	private final String value;

	private AnchorEnum(String value) {
		this.value = value;
	}

	/**
	 * The text of this value in the chart document.
	 */
	public String toString() {
		return value;
	}
}
