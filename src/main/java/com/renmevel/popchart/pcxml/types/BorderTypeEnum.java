package com.renmevel.popchart.pcxml.types;

/**
 * The border drawn around a text box.
 * Each constant is written into the chart document as its value, the text toString returns.
 */
public enum BorderTypeEnum {

	/**
	 * With one constant, the only border that can be set is none.
	 */
	NONE("None");

	private final String value;

	private BorderTypeEnum(String value) {
		this.value = value;
	}

	/**
	 * The text of this value in the chart document.
	 */
	public String toString() {
		return value;
	}
}
