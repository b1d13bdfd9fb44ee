package com.renmevel.popchart.pcxml.graph;

import com.renmevel.popchart.pcxml.types.BooleanEnum;

/**
 * The label of a pie graph.
 */
public class PieLabel {

	/**
	 * Null leaves it unwritten; per BooleanEnum this flag takes TRUE or FALSE, not YES or NO.
	 */
	private BooleanEnum visible;

	public BooleanEnum getVisible() {
		return visible;
	}

	public void setVisible(BooleanEnum visible) {
		this.visible = visible;
	}
}
