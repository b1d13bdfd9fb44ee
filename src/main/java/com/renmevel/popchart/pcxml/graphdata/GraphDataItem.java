package com.renmevel.popchart.pcxml.graphdata;

import java.util.ArrayList;
import java.util.List;

/**
 * One item of graph data: the categories and the series over them, in the order added. Its
 * parts are written straight into the graph data element, without an element of their own.
 */
public class GraphDataItem {

	/**
	 * Null leaves this item without categories.
	 */
	private Categories categories;
	/**
	 * Series keep the order added, and each should hold one value per category of this item.
	 */
	private List<Series> series = new ArrayList<Series>();

	public Categories getCategories() {
		return categories;
	}

	public void setCategories(Categories categories) {
		this.categories = categories;
	}

	public void addSeries(Series aSeries) {
		series.add(aSeries);
	}

	public Series[] getSeries() {
		return series.toArray(new Series[series.size()]);
	}
}
