package com.renmevel.popchart.pcxml.graphdata;

/**
 * One category of graph data: its name and the link followed when it is clicked. Unset values
 * are not written.
 */
public class Category {

	private String name;
	/**
	 * Null leaves the category without a link.
	 */
	private String drilldownURL;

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
}
