package com.renmevel.popchart.pcxml.types;

/**
 * How graph data is applied to the graph of the same name: REPLACE puts it in place of the
 * data the graph had.
 * Each constant is written into the chart document as its value, the text toString returns.
 */
public enum GraphDataMethodEnum {

	/**
	 * Only one method can be set; null leaves the method unwritten.
	 */
	REPLACE("Replace");

	private final String value;

	private GraphDataMethodEnum(String value) {
		this.value = value;
	}

	/**
	 * The text of this value in the chart document.
	 */
	public String toString() {
		return value;
	}
}
