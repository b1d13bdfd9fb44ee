package com.renmevel.popchart.pcxml.types;

/**
 * The kind of graph the document draws.
 * Each constant is written into the chart document as its value, the text toString returns.
 */
public enum GraphTypeEnum {

	/**
	 * The written text differs from the name in case, such as "LineBar" for LINE_BAR.
	 */
	BAR("Bar"),
	PIE("Pie"),
	LINE("Line"),
	LINE_BAR("LineBar"),
	AREA("Area"),
	XY("XY"),
	STOCK("Stock"),
	TIME("Time"),
	RADAR("Radar"),
	PARETO("Pareto"),
	GAUGE("Gauge"),
	STEP("Step"),
	BOXPLOT("BoxPlot");

	private final String value;

	private GraphTypeEnum(String value) {
		this.value = value;
	}

	/**
	 * The text of this value in the chart document.
	 */
	public String toString() {
		return value;
	}
}
