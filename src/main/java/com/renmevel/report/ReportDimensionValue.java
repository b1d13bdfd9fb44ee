/*
 * Holds one value of a report dimension in one of two forms: a DimensionInterface paired with its
 * drill-down URL, or a SelectionDisplay. Each constructor fills only its own form and leaves the
 * other fields null, and the setters can fill or replace any field later.
 */
package com.renmevel.report;

import com.renmevel.domain.DimensionInterface;

public class ReportDimensionValue
{
	SelectionDisplay selectionDisplay;
	DimensionInterface dimensionInterface;
	String drilldownURL;
	
	public ReportDimensionValue( DimensionInterface dimensionInterface, String drilldownURL )
	{
		super();
		this.dimensionInterface = dimensionInterface;
		this.drilldownURL = drilldownURL;
	}
	
	public ReportDimensionValue( SelectionDisplay selectionDisplay )
	{
		super();
		this.selectionDisplay = selectionDisplay;
	}
	
	public DimensionInterface getDimensionInterface() {
		return dimensionInterface;
	}
	public void setDimensionInterface(DimensionInterface dimensionInterface) {
		this.dimensionInterface = dimensionInterface;
	}
	public String getDrilldownURL() {
		return drilldownURL;
	}
	public void setDrilldownURL(String drilldownURL) {
		this.drilldownURL = drilldownURL;
	}

	public SelectionDisplay getSelectionDisplay()
	{
		return selectionDisplay;
	}

	public void setSelectionDisplay( SelectionDisplay selectionDisplay )
	{
		this.selectionDisplay = selectionDisplay;
	}

}
