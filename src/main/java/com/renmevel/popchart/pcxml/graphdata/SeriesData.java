package com.renmevel.popchart.pcxml.graphdata;

/**
 * One value of a series, as text, with the colour it is drawn in and its link. Unset values are
 * not written.
 */
public class SeriesData {

	/**
	 * Held as text, so numbers are set already formatted and no rounding happens here.
	 */
	private String value;
	private String color;
	private String drilldownURL;

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public String getDrilldownURL() {
		return drilldownURL;
	}

	public void setDrilldownURL(String drilldownURL) {
		this.drilldownURL = drilldownURL;
	}
}
