package com.renmevel.popchart.pcxml.types;

/**
 * A yes/no flag of the chart document. The document takes both spellings: the data label
 * abbreviation is set with YES/NO, the other flags with TRUE/FALSE.
 * Each constant is written into the chart document as its value, the text toString returns.
 */
public enum BooleanEnum {

	/**
	 * valueOf needs the constant name, such as TRUE; the written text "True" would not parse.
	 */
	TRUE("True"),
	FALSE("False"),
	YES("Yes"),
	NO("No");

	private final String value;

	private BooleanEnum(String value) {
		this.value = value;
	}

	/**
	 * The text of this value in the chart document.
	 */
	public String toString() {
		return value;
	}
}
