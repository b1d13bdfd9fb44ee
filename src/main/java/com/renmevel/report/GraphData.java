package com.renmevel.report;

/**
 * Holds the values and stoplight flags of a graph. Both arrays are stored by reference, not
 * copied.
 */
public class GraphData 
{
	//Two dimensional array containing the data for x (y-axis) vs y (x-axis)
	Double[][] dataGrid;
	
	//Two dimensional array containing Boolean values denoting if a stoplight is active.
	Boolean[][] stoplightGrid;
	
	public GraphData( Double[][] dataGrid, Boolean[][] stoplightGrid )
	{
		this.dataGrid = dataGrid;
		
		this.stoplightGrid = stoplightGrid;
	}

	public Double[][] getDataGrid() {
		return dataGrid;
	}

	public void setDataGrid(Double[][] dataGrid) {
		this.dataGrid = dataGrid;
	}

	public Boolean[][] getStoplightGrid() {
		return stoplightGrid;
	}

	public void setStoplightGrid(Boolean[][] stoplightGrid) {
		this.stoplightGrid = stoplightGrid;
	}

}
