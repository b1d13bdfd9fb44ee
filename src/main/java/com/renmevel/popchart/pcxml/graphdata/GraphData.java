package com.renmevel.popchart.pcxml.graphdata;

import com.renmevel.popchart.pcxml.types.GraphDataMethodEnum;
import com.renmevel.popchart.pcxml.types.SeriesInEnum;

import java.util.ArrayList;
import java.util.List;

/**
 * The data of the graph with the same name: how it is applied, whether series run in rows or
 * columns, and its items (categories and series). Unset values are not written.
 */
public class GraphData {

	/**
	 * Must equal the name of the graph this data fills.
	 */
	private String name;
	private GraphDataMethodEnum method;
	private SeriesInEnum seriesIn;
	/**
	 * Items are written in the order added.
	 */
	private List<GraphDataItem> graphDataItems = new ArrayList<GraphDataItem>();

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public GraphDataMethodEnum getMethod() {
		return method;
	}

	public void setMethod(GraphDataMethodEnum method) {
		this.method = method;
	}

	public SeriesInEnum getSeriesIn() {
		return seriesIn;
	}

	public void setSeriesIn(SeriesInEnum seriesIn) {
		this.seriesIn = seriesIn;
	}

	public void addGraphDataItem(GraphDataItem graphDataItem) {
		graphDataItems.add(graphDataItem);
	}

	public GraphDataItem[] getGraphDataItem() {
		return graphDataItems.toArray(new GraphDataItem[graphDataItems.size()]);
	}
}
