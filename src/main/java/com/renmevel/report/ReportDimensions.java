package com.renmevel.report;

import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionsEnum;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Stack;

/**
 * ReportDimensions implements a mechanism for storing and navigating through ReportDimensionValue objects.
 * These values are ultimately used to match up the report data that is retrieved from the database with
 * the appropriate row or column in the crosstab.
 */
public class ReportDimensions implements Serializable
{
	//Maps DimensionsEnum objects to a list of dimension values
	private Map<DimensionsEnum, List<ReportDimensionValue>> dimensionValueMap;
	
	//Contains a list of the dimensions on the x-axis
	private List<DimensionsEnum> categoryList;

	//Contains a list of the dimensions on the y-axis
	private List<DimensionsEnum> seriesList;
	
	/**
	 * Not copied by the copy constructor; the copy shares the same map.
	 */
	private Map<String, List<ReportDimensionValue>> measureValueMap;

	//Contains currently unused dimensions
	private List<DimensionsEnum> otherDimensionsList;
	
	//Determines the dimensionality of the report
	private List<DimensionsEnum> dimensionality;
	
	//Stack used for drilldown
	private Stack<DrilldownState> drilldownStack;
	
	//Stores lists of empty and null categories
	private List<Integer> emptyCategories;
	private List<Integer> nullCategories;
	
	//Stores list of non-suppressed categories
	private List<Integer> nonSuppressedCategories;
	
	/**
	 * Starts as a 1x1 grid of nulls so callers never see a null GraphData.
	 */
	private GraphData cachedGraphData;
	
	private List<Integer> cachedEmptyCategories;
	
	private List<Integer> cachedNullCategories;
	
	public ReportDimensions( Map<DimensionsEnum, List<ReportDimensionValue>> dimensionValueMap, List<DimensionsEnum> dimensionality, List<DimensionsEnum> categoryList, List<DimensionsEnum> seriesList, List<DimensionsEnum> otherDimensionsList  )
	{
		this.dimensionValueMap = dimensionValueMap;
		this.categoryList = categoryList;
		this.seriesList = seriesList;
		this.otherDimensionsList = otherDimensionsList;
		this.dimensionality = dimensionality;
		this.emptyCategories = new ArrayList<Integer>();
		this.nullCategories = new ArrayList<Integer>();
		this.nonSuppressedCategories = new ArrayList<Integer>();
		this.drilldownStack = new Stack<DrilldownState>();
		this.cachedGraphData = new GraphData(new Double[1][1], new Boolean[1][1]);
		this.cachedEmptyCategories = new ArrayList<Integer>();
		this.cachedNullCategories = new ArrayList<Integer>();
	}
	
	/**
	 * Copies lists and the map, but the drilldown stack starts empty and the cached graph data,
	 * cached category lists and measure map are shared. Null category or series lists on the
	 * source are replaced in the source itself.
	 */
	public ReportDimensions( ReportDimensions reportDimensions )
	{
		dimensionValueMap = new Hashtable<DimensionsEnum, List<ReportDimensionValue>>(reportDimensions.dimensionValueMap);
		if (reportDimensions.categoryList == null)
			reportDimensions.categoryList = Collections.<DimensionsEnum>emptyList();
		if (reportDimensions.seriesList == null)
			reportDimensions.seriesList = Collections.<DimensionsEnum>emptyList();
		categoryList = new ArrayList<DimensionsEnum>( reportDimensions.categoryList );
		seriesList = new ArrayList<DimensionsEnum>( reportDimensions.seriesList );
		otherDimensionsList = new ArrayList<DimensionsEnum>( reportDimensions.otherDimensionsList );
		this.drilldownStack = new Stack<DrilldownState>();
		this.emptyCategories = new ArrayList<Integer>(reportDimensions.emptyCategories);
		this.nullCategories = new ArrayList<Integer>(reportDimensions.nullCategories);
		this.nonSuppressedCategories = new ArrayList<Integer>(reportDimensions.getNonSuppressedCategories());
		this.cachedGraphData = reportDimensions.getCachedGraphData();
		this.cachedEmptyCategories = reportDimensions.getCachedEmptyCategories();
		this.cachedNullCategories = reportDimensions.getCachedNullCategories();
		this.measureValueMap = reportDimensions.getMeasureValueMap();
		this.dimensionality = new ArrayList<DimensionsEnum>(reportDimensions.getDimensionality());
	}

	/**
	 * While a drilldown is active, the getters return the top stack state, not the base fields.
	 * The setters always write the base fields.
	 */
	public List<DimensionsEnum> getCategoryList()
	{
		if (!drilldownStack.empty())
    	{
			return drilldownStack.peek().getCategoryList();
    	}
		return categoryList;
	}

	public void setCategoryList(List<DimensionsEnum> categoryList) {
		this.categoryList = categoryList;
	}

	public Map<DimensionsEnum, List<ReportDimensionValue>> getDimensionValueMap() {
		if (!drilldownStack.empty())
    	{
			return drilldownStack.peek().getDimensionValueMap();
    	}
		return dimensionValueMap;
	}

	public void setDimensionValueMap( Map<DimensionsEnum, List<ReportDimensionValue>> dimensionValueMap )
	{
		this.dimensionValueMap = dimensionValueMap;
	}

	public List<DimensionsEnum> getSeriesList()
	{
		if (!drilldownStack.empty())
    	{
			return drilldownStack.peek().getSeriesList();
    	}
		return seriesList;
	}

	public void setSeriesList(List<DimensionsEnum> seriesList) 
	{
		this.seriesList = seriesList;
	}
	
	public Map<String, List<ReportDimensionValue>> getMeasureValueMap()
	{
		return measureValueMap;
	}

	public void setMeasureValueMap( Map<String, List<ReportDimensionValue>> measureValueMap)
	{
		this.measureValueMap = measureValueMap;
	}

	public List<DimensionsEnum> getOtherDimensionsList()
	{
		if (!drilldownStack.empty())
    	{
			return drilldownStack.peek().getOtherDimensionsList();
    	}
		return otherDimensionsList;
	}

	public void setOtherDimensionsList(List<DimensionsEnum> otherDimensionsList) {
		this.otherDimensionsList = otherDimensionsList;
	}

	/**
	 * Retrieves the dimension values for a given DimensionsEnum object
	 * @param dimension
	 * @return
	 */
	public List<ReportDimensionValue> getDimensionValues( DimensionsEnum dimension )
	{
		// Values from the top drilldown state take precedence, with the base map as fallback. An
		// unknown dimension gives null.
		if ( !drilldownStack.empty()  && drilldownStack.peek().getDimensionValueMap().containsKey(dimension) )
			return drilldownStack.peek().getDimensionValueMap().get(dimension);
		if (dimensionValueMap.containsKey(dimension))
			return dimensionValueMap.get(dimension);
		else
			return null;
	}
	
	/**
	 * Retrieves the total number of values included in the category list.  
	 * Can be thought of as retrieving the number of possible combinations of the dimensions included in the category list 
	 * @return
	 */
	public int getTotalNumberOfCategoryValues()
	{
		// Product of value counts, for example 3 regions times 4 years gives 12 rows. Dimensions
		// missing from the map are skipped, and an empty list yields 1.
		int numberOfCategoryValues = 1;
		List<DimensionsEnum> catList = getCategoryList();
		Map<DimensionsEnum, List<ReportDimensionValue>> dimMap = getDimensionValueMap();
		for (DimensionsEnum dimension: catList)
        {
            if (dimMap.containsKey(dimension))
                numberOfCategoryValues *= dimMap.get(dimension).size();
        }
		return numberOfCategoryValues;
	}
	
	public int getTotalNumberOfSeriesValues()
	{
		int numberOfSeriesValues = 1;
		List<DimensionsEnum> seriesList = getSeriesList();
		Map<DimensionsEnum, List<ReportDimensionValue>> dimMap = getDimensionValueMap();
		for (DimensionsEnum dimension: seriesList)
        {
            if (dimMap.containsKey(dimension))
            	numberOfSeriesValues *= dimMap.get(dimension).size();
        }
		return numberOfSeriesValues;
	}

	/**
	 * Returns the number of defined values for the given dimension
	 * @param dimension
	 * @return
	 */
	public int getNumberOfDimensionValues( DimensionsEnum dimension )
	{
		// Throws NullPointerException if the dimension has no entry in the map.
		return getDimensionValueMap().get( dimension ).size();
	}
	
	/**
	 * Returns true if the given dimension is included in the category or series list, and therefore is on the crosstab
	 * Otherwise returns false
	 * @param dimension
	 * @return
	 */
	public boolean isCategoryOrSeriesDimension( DimensionsEnum dimension )
	{
		return (getSeriesList().contains( dimension ) || getCategoryList().contains( dimension ) );
	}
	
	public boolean contains( DimensionsEnum dimension )
	{
		return (getSeriesList().contains( dimension ) 
				|| getCategoryList().contains( dimension )
				|| getOtherDimensionsList().contains( dimension ) );
	}

	public List<Integer> getEmptyCategories() {
		return emptyCategories;
	}

	public void setEmptyCategories(List<Integer> hiddenCategories) {
		this.emptyCategories = hiddenCategories;
	}

	public List<Integer> getNullCategories() {
		return nullCategories;
	}

	public void setNullCategories(List<Integer> nullCategories) {
		this.nullCategories = nullCategories;
	}
	
	/**
	 * Private helper method for determining the number of rows that a given column on the report will take up
	 * @param dimIndex
	 * @return
	 */
	private int getRowCount( int dimIndex)
	{
		// Rows spanned by one value at dimIndex, the product of the sizes of the later category
		// dimensions. For sizes [3,4,2] and index 0 that is 4*2=8.
		int count = 1;
		List<DimensionsEnum> categoryList = getCategoryList();
		for ( int idx = dimIndex + 1 ; idx < categoryList.size(); idx++ )
		{
			count *= getDimensionValueMap().get( categoryList.get( idx ) ).size();
		}
		
		return count;
	}
	
	/**
	 * Private helper method for determining the number of columns that a series dimension will take up
	 * @param dimIndex
	 * @return
	 */
	private int getColumnCount( int dimIndex )
	{
		// Same as getRowCount but over the series dimensions.
		int count = 1;
		List<DimensionsEnum> seriesList = getSeriesList();
		for ( int idx = dimIndex + 1 ; idx < seriesList.size(); idx++ )
		{
			count *= getDimensionValueMap().get( seriesList.get( idx ) ).size();
		}
		return count;
	}
	
	/**
	 * Returns a list of DimensionInterface objects which can be used to match up a spot (row/column) on 
	 * the crosstab to a specific combination of dimension values.  This way, when we retrieve and process the data
	 * we can match it up with the appropriate location on the report.
	 * @param row
	 * @param column
	 * @return
	 */
	public List<DimensionInterface> getDimInterfacesByGridIndex( int row, int column )
	{
		// Decodes a grid position as a mixed-radix number over the dimension sizes. Each dimension
		// except the last receives the quotient, and the last receives the remainder.
		List<DimensionInterface> retList = new ArrayList<DimensionInterface>();
		
		List<Integer> categoryDimValueIndicies = new ArrayList<Integer>();
		List<Integer> seriesDimValueIndicies = new ArrayList<Integer>();
		
		// When rows have been suppressed, the visible row index is first mapped to its row in the
		// full grid.
		if ( nonSuppressedCategories.size() > 0 )
		{
			row = nonSuppressedCategories.get( row );
		}
		//The goal is to ultimately end up with the indexes into each of the dimension value lists 
		int categoryRemainder = row;
		int seriesRemainder = column;
		
		List<DimensionsEnum> seriesList = getSeriesList();
		List<DimensionsEnum> categoryList = getCategoryList();
		
		for ( int idx = 0 ; idx < categoryList.size() ; idx++)
		{
			if ( idx == categoryList.size() -1 )
			{
				//At this point, we have reached the last level of the category list, so the remainder will be used.
				categoryDimValueIndicies.add( new Integer( categoryRemainder ) );
			}
			else
			{
				// For sizes [3,4,2], row 13 gives 13/8=1, remainder 5, then 5/2=2, remainder 1, so
				// the indices are [1,2,1].
				int rowCount = getRowCount( idx );
				int categoryIndex = categoryRemainder/rowCount; 
				categoryRemainder = categoryRemainder % rowCount; 
				//Add in the category index for the current dimension
				categoryDimValueIndicies.add( new Integer( categoryIndex ) );
			}
		}
		
		for ( int idx = 0 ; idx < seriesList.size() ; idx++)
		{
			//Same approach as for the category list
			if ( idx == seriesList.size() - 1 )
			{
				//At this point, we have reached the last level of the series list, so the remainder will be used.
				seriesDimValueIndicies.add( new Integer( seriesRemainder ) );
			}
			else
			{
				int columnCount = getColumnCount( idx );
				int seriesIndex = seriesRemainder/columnCount; 
				seriesRemainder = seriesRemainder % columnCount; 
				//Add in the series index for the current dimension
				seriesDimValueIndicies.add( new Integer( seriesIndex ) );
				
			}
		}
		
		int dimCount = 0;
		for ( Integer categoryDimValueIndex : categoryDimValueIndicies )
		{
			List<ReportDimensionValue> dimValues = getDimensionValues( categoryList.get( dimCount ) );
			retList.add( dimValues.get( categoryDimValueIndex.intValue() ).getDimensionInterface() );
			dimCount++;
		}
		
		dimCount =0;

		for ( Integer seriesDimValueIndex : seriesDimValueIndicies )
		{
			List<ReportDimensionValue> dimValues = getDimensionValues( seriesList.get( dimCount ) );
			retList.add( dimValues.get( seriesDimValueIndex.intValue() ).getDimensionInterface() );
			dimCount++;
		}
		
		// Dimensions off the crosstab always contribute their first value.
		for ( DimensionsEnum otherDimEnum : getOtherDimensionsList() )
		{
			retList.add( getDimensionValues( otherDimEnum ).get(0).getDimensionInterface() );
		}
		
		return retList;
	}


	/**
	 * Manages the drilldown state by maintaining a stack used to push new drilldown states on the report dimensions list
	 */
	public void pushNewDrilldownState()
	{
		// The first level is seeded from this object's base layout, and deeper levels copy the
		// current top, so a pop returns exactly to the previous view.
		if (drilldownStack.empty())
        {
			DrilldownState state = new DrilldownState( this );
			drilldownStack.push(state);
        }
		else
		{
			DrilldownState topDrilldownState = drilldownStack.peek();
	        DrilldownState state = new DrilldownState(topDrilldownState);
	        drilldownStack.push(state);
		}
	}
	
	public DrilldownState getCurrentDrilldownState()
	{
		// Throws EmptyStackException when no drilldown is active, as popDrilldownState does.
		return drilldownStack.peek();
	}
	
	public void popDrilldownState()
	{
		drilldownStack.pop();
	}
	
	public boolean emptyDrilldownStack()
	{
		return drilldownStack.empty();
	}
	
	public void clearDrilldownStack()
	{
		drilldownStack.clear();
	}
	
	/**
	 * Manages the initial rotation for the spreadsheet (corresponding to the default dimensionality)
	 * By doing this, the rotation is maintained if the user changes their dimensionality choices.
	 */
	private void modifyRotationForNewDimensionality()
	{
		// Drops dimensions absent from the new dimensionality while keeping the order of the rest,
		// so the user's rotation survives.
		if ((seriesList.size() == 0) && (categoryList.size() == 0) && (otherDimensionsList.size()==0))
		{
			return;
		}
		else
		{
			// Removals are collected first because removing while iterating would throw
			// ConcurrentModificationException.
			List<DimensionsEnum> seriesDimsToRemove = new ArrayList<DimensionsEnum>();
			List<DimensionsEnum> categoryDimsToRemove = new ArrayList<DimensionsEnum>();
			List<DimensionsEnum> otherDimsToRemove = new ArrayList<DimensionsEnum>();
			for (DimensionsEnum seriesDim : seriesList)
			{
				if (!dimensionality.contains(seriesDim))
				{
					seriesDimsToRemove.add(seriesDim);
				}
			}
			for (DimensionsEnum categoryDim : categoryList)
			{
				if (!dimensionality.contains(categoryDim))
				{
					categoryDimsToRemove.add(categoryDim);
				}
			}
			for (DimensionsEnum otherDim : otherDimensionsList)
			{
				if (!dimensionality.contains(otherDim))
				{
					otherDimsToRemove.add(otherDim);
				}
			}
			
			for (DimensionsEnum seriesDim : seriesDimsToRemove)
			{
				seriesList.remove(seriesDim);
			}
			for (DimensionsEnum categoryDim : categoryDimsToRemove)
			{
				categoryList.remove(categoryDim);
			}
			for (DimensionsEnum otherDim : otherDimsToRemove)
			{
				otherDimensionsList.remove(otherDim);
			}
			
			// An axis left empty takes the first unused dimension, which throws if no unused
			// dimension is left. If both axes are empty they get the same dimension.
			if (seriesList.size() == 0)
			{
				seriesList.add(otherDimensionsList.get(0));
			}
			if (categoryList.size() == 0)
			{
				categoryList.add(otherDimensionsList.get(0));
			}
			otherDimensionsList.removeAll(seriesList);
			otherDimensionsList.removeAll(categoryList);
			
		} 
	}

	public List<Integer> getNonSuppressedCategories() {
		return nonSuppressedCategories;
	}

	public void setNonSuppressedCategories(List<Integer> nonSuppressedCategories) {
		this.nonSuppressedCategories = nonSuppressedCategories;
	}

	public List<Integer> getCachedEmptyCategories() {
		return cachedEmptyCategories;
	}

	public void setCachedEmptyCategories(List<Integer> cachedEmptyCategories) {
		this.cachedEmptyCategories = cachedEmptyCategories;
	}

	public List<Integer> getCachedNullCategories() {
		return cachedNullCategories;
	}

	public void setCachedNullCategories(List<Integer> cachedNullCategories) {
		this.cachedNullCategories = cachedNullCategories;
	}

	public List<DimensionsEnum> getDimensionality() {
		return dimensionality;
	}

	/**
	 * Also trims the base axis lists, which therefore must be mutable.
	 */
	public void setDimensionality(List<DimensionsEnum> dimensionality) {
		this.dimensionality = dimensionality;
		modifyRotationForNewDimensionality();
	}

	public Stack<DrilldownState> getDrilldownStack() 
	{
		return drilldownStack;
	}
	
	public GraphData getCachedGraphData()
	{
		return cachedGraphData;
	}
	
	public void setCachedGraphData( GraphData cachedGraphData )
	{
		this.cachedGraphData = cachedGraphData;
	}

}
