package com.renmevel.popchart.pcxml.graph;

/**
 * One item of a graph, grouping the parts set on it. Its parts are written straight into the
 * graph element, without an element of their own.
 */
public class GraphItem {

	/**
	 * Every part starts null, and only the parts set are carried.
	 */
	private GraphProperties graphProperties;
	private PieLabel pieLabel;
	private DataLabels dataLabels;
	private ValueScale valueScale;
	private CategoryScale categoryScale;
	private GraphLegend graphLegend;

	public GraphProperties getGraphProperties() {
		return graphProperties;
	}

	/**
	 * Setting a part again replaces the earlier one; an item holds at most one part of each kind.
	 */
	public void setGraphProperties(GraphProperties graphProperties) {
		this.graphProperties = graphProperties;
	}

	public PieLabel getPieLabel() {
		return pieLabel;
	}

	public void setPieLabel(PieLabel pieLabel) {
		this.pieLabel = pieLabel;
	}

	public DataLabels getDataLabels() {
		return dataLabels;
	}

	public void setDataLabels(DataLabels dataLabels) {
		this.dataLabels = dataLabels;
	}

	public ValueScale getValueScale() {
		return valueScale;
	}

	public void setValueScale(ValueScale valueScale) {
		this.valueScale = valueScale;
	}

	public CategoryScale getCategoryScale() {
		return categoryScale;
	}

	public void setCategoryScale(CategoryScale categoryScale) {
		this.categoryScale = categoryScale;
	}

	public GraphLegend getGraphLegend() {
		return graphLegend;
	}

	public void setGraphLegend(GraphLegend graphLegend) {
		this.graphLegend = graphLegend;
	}
}
