package com.renmevel.popchart.pcxml.graph;

/**
 * The category axis of a graph: its font and the longest category text shown horizontally or
 * rotated. Unset values are not written.
 */
public class CategoryScale {

	private String font;
	/**
	 * A Byte, so null can mean unset and the longest length it holds is 127.
	 */
	private Byte maxLengthHorizontalText;
	/**
	 * Same range as the horizontal length: null or at most 127.
	 */
	private Byte maxLengthRotatedText;

	public String getFont() {
		return font;
	}

	public void setFont(String font) {
		this.font = font;
	}

	public Byte getMaxLengthHorizontalText() {
		return maxLengthHorizontalText;
	}

	public void setMaxLengthHorizontalText(Byte maxLengthHorizontalText) {
		this.maxLengthHorizontalText = maxLengthHorizontalText;
	}

	public Byte getMaxLengthRotatedText() {
		return maxLengthRotatedText;
	}

	public void setMaxLengthRotatedText(Byte maxLengthRotatedText) {
		this.maxLengthRotatedText = maxLengthRotatedText;
	}
}
