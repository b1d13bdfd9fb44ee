package com.renmevel.popchart.pcxml.types;

/**
 * The numbered variant of a graph type. VALUE_n is written as the number n; PCGraphSubTypes
 * names most of them.
 * Each constant is written into the chart document as its value, the text toString returns.
 */
public enum GraphSubTypeEnum {

	/**
	 * The sub-types run from 0 to 24 with no gaps, so a number outside that range has no constant.
	 */
	VALUE_0("0"),
	VALUE_1("1"),
	VALUE_2("2"),
	VALUE_3("3"),
	VALUE_4("4"),
	VALUE_5("5"),
	VALUE_6("6"),
	VALUE_7("7"),
	VALUE_8("8"),
	VALUE_9("9"),
	VALUE_10("10"),
	VALUE_11("11"),
	VALUE_12("12"),
	VALUE_13("13"),
	VALUE_14("14"),
	VALUE_15("15"),
	VALUE_16("16"),
	VALUE_17("17"),
	VALUE_18("18"),
	VALUE_19("19"),
	VALUE_20("20"),
	VALUE_21("21"),
	VALUE_22("22"),
	VALUE_23("23"),
	VALUE_24("24");

	private final String value;

	private GraphSubTypeEnum(String value) {
		this.value = value;
	}

	/**
	 * The text of this value in the chart document.
	 */
	public String toString() {
		return value;
	}
}
