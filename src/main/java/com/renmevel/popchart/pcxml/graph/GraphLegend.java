package com.renmevel.popchart.pcxml.graph;

import com.renmevel.popchart.pcxml.types.AnchorEnum;

import java.util.ArrayList;
import java.util.List;

/**
 * The legend of a graph: its anchor, left position and width, and its items. Unset values are
 * not written.
 */
public class GraphLegend {

	private AnchorEnum anchor;
	/**
	 * A Short, while the width is an Integer and so can go past 32767.
	 */
	private Short left;
	private Integer width;
	/**
	 * Items can only be added, and they keep the order they were added in.
	 */
	private List<GraphLegendItem> graphLegendItems = new ArrayList<GraphLegendItem>();

	public AnchorEnum getAnchor() {
		return anchor;
	}

	public void setAnchor(AnchorEnum anchor) {
		this.anchor = anchor;
	}

	public Short getLeft() {
		return left;
	}

	public void setLeft(Short left) {
		this.left = left;
	}

	public Integer getWidth() {
		return width;
	}

	public void setWidth(Integer width) {
		this.width = width;
	}

	public void addGraphLegendItem(GraphLegendItem graphLegendItem) {
		graphLegendItems.add(graphLegendItem);
	}

	/**
	 * Throws IndexOutOfBoundsException for an index outside the items.
	 */
	public GraphLegendItem getGraphLegendItem(int index) {
		return graphLegendItems.get(index);
	}

	public GraphLegendItem[] getGraphLegendItem() {
		// Each call gives a new array; the items in it are shared.
		return graphLegendItems.toArray(new GraphLegendItem[graphLegendItems.size()]);
	}

	public int getGraphLegendItemCount() {
		return graphLegendItems.size();
	}
}
