package com.renmevel.popchart.pcxml.types;

/**
 * Whether the series of the graph data run along rows or columns.
 * Each constant is written into the chart document as its value, the text toString returns.
 */
public enum SeriesInEnum {

	/**
	 * The written text is "Rows" or "Columns", not the constant name.
	 */
	ROWS("Rows"),
	COLUMNS("Columns");

	private final String value;

	private SeriesInEnum(String value) {
		this.value = value;
	}

	/**
	 * The text of this value in the chart document.
	 */
	public String toString() {
		return value;
	}
}
