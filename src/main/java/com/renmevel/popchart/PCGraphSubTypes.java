/*
 * Gives readable names to GraphSubTypeEnum values. Fields declared in an interface are implicitly
 * public, static and final, so any class can read them as PCGraphSubTypes.NAME without
 * implementing the interface. GraphType uses HORIZONTAL and HORIZONTAL_STACKED to remap horizontal
 * bar sub-types.
 */
package com.renmevel.popchart;

import com.renmevel.popchart.pcxml.types.GraphSubTypeEnum;

/**
 * Named aliases for the PCXML graph sub-type values.
 * @see GraphType
 */
public interface PCGraphSubTypes {

	static final GraphSubTypeEnum BASIC = GraphSubTypeEnum.VALUE_0;

	/**
	 * Returned by GraphType.getGraphSubTypeEnum for plain and 3D horizontal bars; GraphTypes
	 * returns the same VALUE_1 directly.
	 */
	static final GraphSubTypeEnum HORIZONTAL = GraphSubTypeEnum.VALUE_1;
    
	static final GraphSubTypeEnum STACKED = GraphSubTypeEnum.VALUE_2;
	
	/**
	 * Returned for plain and 3D stacked horizontal bars, the same value GraphTypes returns as
	 * VALUE_3.
	 */
	static final GraphSubTypeEnum HORIZONTAL_STACKED = GraphSubTypeEnum.VALUE_3;
	
	static final GraphSubTypeEnum LINE = GraphSubTypeEnum.VALUE_4;

	static final GraphSubTypeEnum SCATTER = GraphSubTypeEnum.VALUE_5;
	static final GraphSubTypeEnum BUBBLE = GraphSubTypeEnum.VALUE_6;
	static final GraphSubTypeEnum COMBO = GraphSubTypeEnum.VALUE_7;
	static final GraphSubTypeEnum DUAL_Y = GraphSubTypeEnum.VALUE_8;

	static final GraphSubTypeEnum HIGH_LOW_OPEN_CLOSE = GraphSubTypeEnum.VALUE_9;
	static final GraphSubTypeEnum CANDLESTICK = GraphSubTypeEnum.VALUE_10;

	static final GraphSubTypeEnum BULB = GraphSubTypeEnum.VALUE_13;
	static final GraphSubTypeEnum LED_BAR = GraphSubTypeEnum.VALUE_14;
	static final GraphSubTypeEnum FILLED_BAR = GraphSubTypeEnum.VALUE_15;
	static final GraphSubTypeEnum BULB_3D = GraphSubTypeEnum.VALUE_16;

	static final GraphSubTypeEnum RADIAL = GraphSubTypeEnum.VALUE_17;
	static final GraphSubTypeEnum DIAL = GraphSubTypeEnum.VALUE_18;
	static final GraphSubTypeEnum VERTICAL_LED_BAR = GraphSubTypeEnum.VALUE_19;
	static final GraphSubTypeEnum VERTICAL_LINE_BAR = GraphSubTypeEnum.VALUE_20;
	static final GraphSubTypeEnum THERMOMETER = GraphSubTypeEnum.VALUE_21;
	static final GraphSubTypeEnum TRUE_3D = GraphSubTypeEnum.VALUE_22;

	static final GraphSubTypeEnum VERTICAL_FILLED_BAR = GraphSubTypeEnum.VALUE_23;
	static final GraphSubTypeEnum LINE_BAR = GraphSubTypeEnum.VALUE_24;
	
}
