package com.renmevel.popchart.pcxml.graph;

import com.renmevel.popchart.pcxml.types.BooleanEnum;
import com.renmevel.popchart.pcxml.types.GraphSubTypeEnum;
import com.renmevel.popchart.pcxml.types.GraphTypeEnum;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The graph element of a chart document: its name, type, sub-type, visibility and position, and
 * its items (properties, scales, data labels, legend). Attributes left unset are not written.
 */
public class Graph {

	private String name;
	private BooleanEnum visible;
	/**
	 * A Short, so null can mean unset.
	 */
	private Short top;
	/**
	 * Nothing in the program sets the width, so it reads 0 and is not written.
	 */
	private short width;
	private GraphTypeEnum type;
	private GraphSubTypeEnum subType;
	/**
	 * Items stay in the order added, and null items are kept as given.
	 */
	private List<GraphItem> graphItems = new ArrayList<GraphItem>();

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public BooleanEnum getVisible() {
		return visible;
	}

	public void setVisible(BooleanEnum visible) {
		this.visible = visible;
	}

	public Short getTop() {
		return top;
	}

	public void setTop(Short top) {
		this.top = top;
	}

	public short getWidth() {
		return width;
	}

	public GraphTypeEnum getType() {
		return type;
	}

	public void setType(GraphTypeEnum type) {
		this.type = type;
	}

	public GraphSubTypeEnum getSubType() {
		return subType;
	}

	public void setSubType(GraphSubTypeEnum subType) {
		this.subType = subType;
	}

	/**
	 * A null item is added like any other.
	 */
	public void addGraphItem(GraphItem graphItem) {
		graphItems.add(graphItem);
	}

	/**
	 * Throws IndexOutOfBoundsException for an index outside the items.
	 */
	public GraphItem getGraphItem(int index) {
		return graphItems.get(index);
	}

	public GraphItem[] getGraphItem() {
		// Each call gives a new array; changing the array leaves the list alone, but the items are
		// shared.
		return graphItems.toArray(new GraphItem[graphItems.size()]);
	}

	/**
	 * The items become the array's elements, nulls included, so a new array of length n gives n
	 * empty slots to fill with setGraphItem(int, GraphItem).
	 */
	public void setGraphItem(GraphItem[] graphItemArray) {
		// The array is copied into a new list, so later changes to the array do not reach the
		// graph. A null array throws NullPointerException.
		graphItems = new ArrayList<GraphItem>(Arrays.asList(graphItemArray));
	}

	/**
	 * Replaces the item at an existing index; any other index throws IndexOutOfBoundsException.
	 */
	public void setGraphItem(int index, GraphItem graphItem) {
		graphItems.set(index, graphItem);
	}

	public int getGraphItemCount() {
		return graphItems.size();
	}
}
