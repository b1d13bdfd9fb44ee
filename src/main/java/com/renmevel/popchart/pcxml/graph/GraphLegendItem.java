package com.renmevel.popchart.pcxml.graph;

/**
 * One item of a legend. Its parts are written straight into the legend element, without an
 * element of their own.
 */
public class GraphLegendItem {

	/**
	 * Starts null; an item holds at most one set of legend properties.
	 */
	private GraphLegendProperties graphLegendProperties;

	public GraphLegendProperties getGraphLegendProperties() {
		return graphLegendProperties;
	}

	public void setGraphLegendProperties(GraphLegendProperties graphLegendProperties) {
		this.graphLegendProperties = graphLegendProperties;
	}
}
