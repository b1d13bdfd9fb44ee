package com.renmevel.popchart.pcxml.graph;

import com.renmevel.popchart.pcxml.types.BooleanEnum;
import com.renmevel.popchart.pcxml.types.DataLabelPositionEnum;

/**
 * How the values of data points are labelled: shown or not, only on rollover, where, in which
 * font, abbreviated and with how many decimal places. Unset values are not written.
 */
public class DataLabels {

	/**
	 * Null leaves the flag unwritten, which is not the same as FALSE.
	 */
	private BooleanEnum visible;
	private BooleanEnum showOnRollover;
	private DataLabelPositionEnum position;
	private String font;
	/**
	 * Per BooleanEnum, this flag takes YES or NO rather than TRUE or FALSE.
	 */
	private BooleanEnum useAbbreviation;
	/**
	 * A Byte: at most 127 places, and null leaves the count unwritten.
	 */
	private Byte decimalPlaces;

	public BooleanEnum getVisible() {
		return visible;
	}

	public void setVisible(BooleanEnum visible) {
		this.visible = visible;
	}

	public BooleanEnum getShowOnRollover() {
		return showOnRollover;
	}

	public void setShowOnRollover(BooleanEnum showOnRollover) {
		this.showOnRollover = showOnRollover;
	}

	public DataLabelPositionEnum getPosition() {
		return position;
	}

	public void setPosition(DataLabelPositionEnum position) {
		this.position = position;
	}

	public String getFont() {
		return font;
	}

	public void setFont(String font) {
		this.font = font;
	}

	public BooleanEnum getUseAbbreviation() {
		return useAbbreviation;
	}

	public void setUseAbbreviation(BooleanEnum useAbbreviation) {
		this.useAbbreviation = useAbbreviation;
	}

	public Byte getDecimalPlaces() {
		return decimalPlaces;
	}

	public void setDecimalPlaces(Byte decimalPlaces) {
		this.decimalPlaces = decimalPlaces;
	}
}
