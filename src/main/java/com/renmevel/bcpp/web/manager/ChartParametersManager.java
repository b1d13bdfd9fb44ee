package com.renmevel.bcpp.web.manager;

import com.renmevel.bcpp.domain.ChartParameters;
import com.renmevel.popchart.GraphTypes;
import com.renmevel.popchart.PopchartData;
import com.renmevel.popchart.PopchartLabel;
import com.renmevel.report.DrilldownEnabledEnum;
import com.renmevel.report.GraphData;
import com.renmevel.report.ReportDimensions;
import com.renmevel.report.SelectionDisplay;

import java.io.Serializable;
import java.util.List;
import java.util.logging.Logger;

public class ChartParametersManager implements Serializable
{
	private static final Logger LOG = Logger.getLogger( ChartParametersManager.class.getName());

	/**
	 * Converts the dataset into PopchartData used by popchart.js
	 */
	public static PopchartData[][] createData( GraphData results, String nodeId, DrilldownEnabledEnum drilldownEnabled, int stoplightThreshold)
	{
		Double[][] values = results.getDataGrid();
		// Rows come from the data grid's length and columns from its first row, so an empty grid
		// throws here and every row is taken to have the first row's width.
		PopchartData[][] data = new PopchartData[values.length][values[0].length];
		for( int i = 0; i < values.length; i++ )
		{
			// Both bounds use values[0].length, so a row shorter than the first throws and the
			// extra cells of a longer row are skipped.
			for( int j = 0; j < values[0].length; j++ )
			{
				String drilldownURL = null;
				if( drilldownEnabled != DrilldownEnabledEnum.NO_DRILLDOWN_ENABLED )
				{
					// create a unique drilldown link
					drilldownURL = getDrilldownURL( nodeId, i, j);
				}
				// The stoplight grid is read at the same indices as the data grid, so it must be
				// at least as large in both dimensions.
				data[i][j] = new PopchartData( values[i][j], drilldownURL, results.getStoplightGrid()[i][j], stoplightThreshold);
			}
		}
		return data;
	}	

	public void updateChartParameters(		
			ChartParameters cp
			, ReportDimensions dimensions
			, GraphData results
			, List<SelectionDisplay> categoryHeaders
			, List<SelectionDisplay> seriesHeaders
			, List<SelectionDisplay> otherHeaders
			, boolean hideEmptyCategories
			, boolean hideNullCategories
			, DrilldownEnabledEnum drilldownEnabled
			, String nodeId
			, int stoplightThreshold
			)
	{
    	// An empty data grid skips all chart setup, because createData would fail on values[0].
    	if ( results.getDataGrid().length > 0 ){                                                                                        
    	    cp.configureGraph();                                                            
    	    // create column headers and drilldown urls                                                            
    	    cp.setColumnLabels( new PopchartLabel[ 0]);                                                            
    	    // Both label arrays are cleared before the headers are added, so repeated calls do not
    	    // pile up labels from earlier results.
    	    cp.setRowLabels( new PopchartLabel[0]);                                         
    	    for (SelectionDisplay categoryHeader:categoryHeaders)
    	    {
    	    	cp.addColumnLabel(categoryHeader);                                                          
    	    } 
    	    for (SelectionDisplay seriesHeader:seriesHeaders)
    	    {
    	    	cp.addRowLabel(seriesHeader);                                                          
    	    }
    	    cp.setData( createData( results, nodeId, drilldownEnabled, stoplightThreshold));                                    
    	    // set the popchart flags and graph data node from the chart parameters                                
    	    cp.setSeriesInRows( cp.isSeriesInRows() );                                      
    	    // This runs after setData, so the element is built from the new data and labels.
    	    cp.setGraphData( cp.createGraphDataElement());                                      
    	    // special case for pie charts: show the first category in the header
    	    if ( cp.getGraphType().equals( GraphTypes.PIE))
    	    {
    	    	// A pie chart needs at least one category header, since get(0) throws on an empty
    	    	// list.
    	    	String text = "Category: "+ categoryHeaders.get(0).getText();
    	    	String url = categoryHeaders.get(0).getUrl();
        	    SelectionDisplay otherCategoryHeader = new SelectionDisplay( text, url);
        	    // This adds to the caller's list, so the caller's otherHeaders gains the pie
        	    // category entry.
        	    otherHeaders.add( otherCategoryHeader);
    	    } // end if block
    	    // specify header information                                               
    	    cp.setSelectionDisplays(cp.trucateOtherLabel( otherHeaders));                                    
    	}
    	else
    	{
    		// The caller's data and labels are cleared so that no earlier results stay in place.
    		cp.setColumnLabels( new PopchartLabel[0]);
    		cp.setRowLabels( new PopchartLabel[0]);
    		cp.setData( new PopchartData[0][0]);
    		cp.setGraphData( null);
    		cp=null;
    	}
	}
	
	private static String getDrilldownURL( String nodeId, int rowIndex, int columnIndex)
	{
		// The current time is added so that each link is a distinct URL. For example, node "n1",
		// row 2 and column 3 give drilldown.jsp?nodeId=n1&row=2&column=3&timestamp=<millis>.
		return  "javascript:popupModalDialog('drilldown.jsp?nodeId="+nodeId+"&row="+rowIndex+"&column="+columnIndex+"&timestamp="+System.currentTimeMillis()+"');";
	}


	
}
