package com.renmevel.popchart.pcxml.graph;

/**
 * Layout of a legend: the widest it may grow to, its number of columns and its font. The values
 * are kept as the text written into the document. Unset values are not written.
 */
public class GraphLegendProperties {

	/**
	 * Since the value is text, it is not checked to be a number before it is written.
	 */
	private String growHorizontalMaxWidth;
	/**
	 * Text as well, so "3" and any other string are taken as given.
	 */
	private String numberOfColumns;
	private String font;

	public String getGrowHorizontalMaxWidth() {
		return growHorizontalMaxWidth;
	}

	public void setGrowHorizontalMaxWidth(String growHorizontalMaxWidth) {
		this.growHorizontalMaxWidth = growHorizontalMaxWidth;
	}

	public String getNumberOfColumns() {
		return numberOfColumns;
	}

	public void setNumberOfColumns(String numberOfColumns) {
		this.numberOfColumns = numberOfColumns;
	}

	public String getFont() {
		return font;
	}

	public void setFont(String font) {
		this.font = font;
	}
}
