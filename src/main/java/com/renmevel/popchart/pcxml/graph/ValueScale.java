package com.renmevel.popchart.pcxml.graph;

import com.renmevel.popchart.pcxml.types.BooleanEnum;
import com.renmevel.popchart.pcxml.types.ScalePositionEnum;

/**
 * The value axis of a graph: the room left under the minimum and over the maximum value (in
 * percent), whether it starts at zero, its font, number abbreviation and side. Unset values are
 * not written.
 */
public class ValueScale {

	/**
	 * A Byte, so the margin is at most 127 percent; null leaves it unwritten.
	 */
	private Byte percentUnderMinValue;
	private Byte percentOverMaxValue;
	/**
	 * Per BooleanEnum this takes TRUE or FALSE.
	 */
	private BooleanEnum setScaleBaseToZero;
	private String font;
	private BooleanEnum autoAbbreviate;
	/**
	 * Only BOTTOM or LEFT can be set here; null leaves the side unwritten.
	 */
	private ScalePositionEnum position;

	public Byte getPercentUnderMinValue() {
		return percentUnderMinValue;
	}

	public void setPercentUnderMinValue(Byte percentUnderMinValue) {
		this.percentUnderMinValue = percentUnderMinValue;
	}

	public Byte getPercentOverMaxValue() {
		return percentOverMaxValue;
	}

	public void setPercentOverMaxValue(Byte percentOverMaxValue) {
		this.percentOverMaxValue = percentOverMaxValue;
	}

	public BooleanEnum getSetScaleBaseToZero() {
		return setScaleBaseToZero;
	}

	public void setSetScaleBaseToZero(BooleanEnum setScaleBaseToZero) {
		this.setScaleBaseToZero = setScaleBaseToZero;
	}

	public String getFont() {
		return font;
	}

	public void setFont(String font) {
		this.font = font;
	}

	public BooleanEnum getAutoAbbreviate() {
		return autoAbbreviate;
	}

	public void setAutoAbbreviate(BooleanEnum autoAbbreviate) {
		this.autoAbbreviate = autoAbbreviate;
	}

	public ScalePositionEnum getPosition() {
		return position;
	}

	public void setPosition(ScalePositionEnum position) {
		this.position = position;
	}
}
