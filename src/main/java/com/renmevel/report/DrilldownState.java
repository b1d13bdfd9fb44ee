package com.renmevel.report;

import com.renmevel.domain.DimensionsEnum;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Snapshot of the crosstab layout for one drilldown level. Setters copy the lists and the map, so
 * changes at this level leave the level below untouched.
 */
public class DrilldownState
{
	//Maps DimensionsEnum objects to a list of dimension values
	private Map<DimensionsEnum, List<ReportDimensionValue>> dimensionValueMap;
	
	//Contains a list of the dimensions on the x-axis
	private List<DimensionsEnum> categoryList;

	//Contains a list of the dimensions on the y-axis
	private List<DimensionsEnum> seriesList;

	//Contains currently unused dimensions
	private List<DimensionsEnum> otherDimensionsList;

	//Determines whether the report is graphed as a line graph
	private boolean useLineGraph;
	
	//Determines whether the report should display the department dimension
	private boolean showDepartment;
	
	// Determines whether the report was accessed through the spreadsheet or graph view
	private boolean spreadsheetDrilldown;
	
	// Decides whether or not to show null value rows
	private boolean hideNullRows;
	
	/**
	 * spreadsheetDrilldown, hideNullRows and useLineGraph start false, and showDepartment keeps
	 * the default false.
	 */
	public DrilldownState( ReportDimensions reportDims )
	{
		//Used to initialize a new drilldown state from pre-existing ReportDimensions.
		setDimensionValueMap(reportDims.getDimensionValueMap());
		setCategoryList(reportDims.getCategoryList());	
		setSeriesList(reportDims.getSeriesList());	
		setOtherDimensionsList(reportDims.getOtherDimensionsList());	
		setUseLineGraph(false);
		setSpreadsheetDrilldown(false);
		setHideNullRows(false);
	}

	/**
	 * Copies layout, line graph and null-row flags from the parent level, but spreadsheetDrilldown
	 * and showDepartment start false rather than being inherited.
	 */
	public DrilldownState( DrilldownState state )
	{
		//Used for drilling down when the user is in the midst of having already drilled down.		
		setDimensionValueMap(state.getDimensionValueMap());
		setCategoryList(state.getCategoryList());	
		setSeriesList(state.getSeriesList());
		setOtherDimensionsList(state.getOtherDimensionsList());
		setUseLineGraph(state.useLineGraph());
		setHideNullRows(state.isHideNullRows());
	}
	
	public List<DimensionsEnum> getCategoryList()
	{
		return categoryList;
	}

	public void setCategoryList(List<DimensionsEnum> categoryList) {
		// A null list throws NullPointerException here.
		this.categoryList = new ArrayList<DimensionsEnum>(categoryList);
	}

	public Map<DimensionsEnum, List<ReportDimensionValue>> getDimensionValueMap() {
		return dimensionValueMap;
	}

	public void setDimensionValueMap( Map<DimensionsEnum, List<ReportDimensionValue>> dimensionValueMap )
	{
		// The copy is shallow: the value lists inside are shared with the source map.
		this.dimensionValueMap = new HashMap<DimensionsEnum, List<ReportDimensionValue>>(dimensionValueMap);
	}

	public List<DimensionsEnum> getOtherDimensionsList()
	{
		return otherDimensionsList;
	}

	public void setOtherDimensionsList(List<DimensionsEnum> otherDimensionsList) {
		this.otherDimensionsList = new ArrayList<DimensionsEnum>(otherDimensionsList);
	}

	public List<DimensionsEnum> getSeriesList()
	{
		return seriesList;
	}

	public void setSeriesList(List<DimensionsEnum> seriesList) 
	{
		this.seriesList = new ArrayList<DimensionsEnum>( seriesList );
	}

	public boolean useLineGraph() 
	{
		return useLineGraph;
	}

	public void setUseLineGraph(boolean useLineGraph) {
		this.useLineGraph = useLineGraph;
	}

	public boolean isSpreadsheetDrilldown()
	{
		return spreadsheetDrilldown;
	}

	public void setSpreadsheetDrilldown(boolean spreadsheetDrilldown)
	{
		this.spreadsheetDrilldown = spreadsheetDrilldown;
	}

	public boolean isShowDepartment() {
		return showDepartment;
	}

	public void setShowDepartment(boolean showDepartment) 
	{
		this.showDepartment = showDepartment;
	}

	public boolean isHideNullRows() {
		return hideNullRows;
	}

	public void setHideNullRows(boolean hideNullRows) {
		this.hideNullRows = hideNullRows;
	}

	
}
