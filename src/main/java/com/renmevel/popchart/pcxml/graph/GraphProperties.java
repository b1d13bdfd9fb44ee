/*
 * Holds the drawing settings of one graph item as plain get/set pairs with no checks. Each value
 * stays null until its setter is called, and passing null clears it again.
 */
package com.renmevel.popchart.pcxml.graph;

import com.renmevel.popchart.pcxml.types.BarStyleEnum;
import com.renmevel.popchart.pcxml.types.DimensionEnum;
import com.renmevel.popchart.pcxml.types.PieAndAreaStyleEnum;

/**
 * Drawing properties of a graph: effect, bar, pie and area style, and bar width in percent.
 * Unset values are not written.
 */
public class GraphProperties {

	/**
	 * DimensionEnum has only VALUE_0, so the effect is either that value or null.
	 */
	private DimensionEnum effect;
	private BarStyleEnum barStyle;
	/**
	 * Pie and area fills share PieAndAreaStyleEnum but are stored apart, so setting one leaves the
	 * other unchanged.
	 */
	private PieAndAreaStyleEnum pieStyle;
	private PieAndAreaStyleEnum areaStyle;
	/**
	 * Kept exactly as given; nothing here limits it to 0 to 100.
	 */
	private Integer percentBarWidth;

	public DimensionEnum getEffect() {
		return effect;
	}

	public void setEffect(DimensionEnum effect) {
		this.effect = effect;
	}

	public BarStyleEnum getBarStyle() {
		return barStyle;
	}

	public void setBarStyle(BarStyleEnum barStyle) {
		this.barStyle = barStyle;
	}

	public PieAndAreaStyleEnum getPieStyle() {
		return pieStyle;
	}

	public void setPieStyle(PieAndAreaStyleEnum pieStyle) {
		this.pieStyle = pieStyle;
	}

	public PieAndAreaStyleEnum getAreaStyle() {
		return areaStyle;
	}

	public void setAreaStyle(PieAndAreaStyleEnum areaStyle) {
		this.areaStyle = areaStyle;
	}

	public Integer getPercentBarWidth() {
		return percentBarWidth;
	}

	public void setPercentBarWidth(Integer percentBarWidth) {
		this.percentBarWidth = percentBarWidth;
	}
}
