package com.renmevel.popchart.pcxml.graphdata;

import java.util.ArrayList;
import java.util.List;

/**
 * One series of graph data: its name, its link and its values, one per category in category
 * order. Unset values are not written.
 */
public class Series {

	private String name;
	private String drilldownURL;
	/**
	 * The nth value belongs to the nth category; the counts are not compared here.
	 */
	private List<SeriesData> seriesData = new ArrayList<SeriesData>();

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDrilldownURL() {
		return drilldownURL;
	}

	public void setDrilldownURL(String drilldownURL) {
		this.drilldownURL = drilldownURL;
	}

	public void addSeriesData(SeriesData aSeriesData) {
		seriesData.add(aSeriesData);
	}

	public SeriesData[] getSeriesData() {
		return seriesData.toArray(new SeriesData[seriesData.size()]);
	}
}
