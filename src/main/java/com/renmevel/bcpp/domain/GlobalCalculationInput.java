package com.renmevel.bcpp.domain;

import com.renmevel.budget.forecast.ForecastMethod;
import com.renmevel.budget.forecast.GlobalFilter;
import com.renmevel.budget.spread.SpreadMethod;
import com.renmevel.domain.DimensionInterface;

import java.util.List;
import java.util.Map;

/**
 * Plain old java object used to pass information relating to a calculation that
 * may have properties or dimensions defined locally, then global filters, then
 * the forecast methods or spread methods.
 * 
 */
public class GlobalCalculationInput {

	// what set of dimensions should be included in to the calculations
	private Map<String, List<DimensionInterface>> dimMap;
	// what forecast method should be applied
	private ForecastMethod forecastMethod;
	// what global calculation filters should be applied
	private GlobalFilter globalFilter;
	// what spread method should be applied
	private SpreadMethod spreadMethod;
	// what properties or metadata attributes should be used in the top level
	// calculation
	private Map<String, Object> propertyMap;
	// used for linking calculations within the same session
	private String sessionId;
	/**
	 * Results refresh by default unless a caller turns it off; the other flags default to false.
	 */
	private boolean refreshResults = true;
	private boolean saveCalculations;
	private boolean viewEditOnly;

	/**
	 * Constructor requiring the property map inputs and the dimension map
	 * inputs.
	 * 
	 * @param propertyMap
	 * @param dimMap
	 */
	public GlobalCalculationInput(Map<String, Object> propertyMap,
			Map<String, List<DimensionInterface>> dimMap) {
		// The stored maps are the caller's own instances, so later changes to them show through
		// here.
		this.propertyMap = propertyMap;
		this.dimMap = dimMap;
	}

	/**
	 * Constructor requiring the property map inputs and the dimension map
	 * inputs as well as the global filter, the session id linking the
	 * calculations together and whether the calculations should be saved.
	 * 
	 * @param propertyMap
	 * @param dimMap
	 * @param filter
	 * @param sessionId
	 * @param saveCalculations
	 */
	public GlobalCalculationInput(Map<String, Object> propertyMap,
			Map<String, List<DimensionInterface>> dimMap,
			GlobalFilter filter, String sessionId, boolean saveCalculations) {
		this.propertyMap = propertyMap;
		this.dimMap = dimMap;
		this.globalFilter = filter;
		this.sessionId = sessionId;
		this.saveCalculations = saveCalculations;
	}

	/**
	 * Constructor requiring the forecast method inputs and the dimension map
	 * inputs.
	 * 
	 * @param fm
	 * @param dimMap
	 */
	public GlobalCalculationInput(ForecastMethod fm,
			Map<String, List<DimensionInterface>> dimMap) {
		// Only one of forecast method, spread method or property map is set per constructor; the
		// others stay null.
		this.forecastMethod = fm;
		this.dimMap = dimMap;
	}

	/**
	 * Constructor requiring the spread method inputs and the dimension map
	 * inputs.
	 * 
	 * @param sm
	 * @param dimMap
	 */
	public GlobalCalculationInput(SpreadMethod sm,
			Map<String, List<DimensionInterface>> dimMap) {
		this.spreadMethod = sm;
		this.dimMap = dimMap;
	}

	/**
	 * Accessor method for the dimension map.
	 * 
	 * @return
	 */
	public Map<String, List<DimensionInterface>> getDimMap() {
		return dimMap;
	}

	/**
	 * Accessor method for the forecast method.
	 * 
	 * @return
	 */
	public ForecastMethod getForecastMethod() {
		return forecastMethod;
	}

	/**
	 * Accessor method for the spread method.
	 * 
	 * @return
	 */
	public SpreadMethod getSpreadMethod() {
		return spreadMethod;
	}

	/**
	 * Accessor method for the properties map.
	 * 
	 * @return
	 */
	public Map<String, Object> getPropertyMap() {
		return propertyMap;
	}

	/**
	 * The session id of the calculations being applied in order to keep track
	 * of the global filters.
	 * 
	 * @return
	 */
	public String getSessionId() {
		return sessionId;
	}

	/**
	 * The global filter to apply on the calculation.
	 * 
	 * @return
	 */
	public GlobalFilter getGlobalFilter() {
		return globalFilter;
	}

	/**
	 * Set the sessionId use to tie together the global filters to other
	 * metadata.
	 * 
	 * @param sessionId
	 */
	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	/**
	 * Set the global filter to apply on the calculation.
	 * 
	 * @param globalFilter
	 */
	public void setGlobalFilter(GlobalFilter globalFilter) {
		this.globalFilter = globalFilter;
	}

	/**
	 * Named without the "is" prefix, so bean tools will not see it as a property getter.
	 */
	public boolean refreshResults() {
		return refreshResults;
	}

	public void setRefreshResults(boolean refreshResults) {
		this.refreshResults = refreshResults;
	}

	public boolean isSaveCalculations() {
		return saveCalculations;
	}

	public void setSaveCalculations(boolean saveCalculations) {
		this.saveCalculations = saveCalculations;
	}

	public boolean isViewEditOnly() {
		return viewEditOnly;
	}

	public void setViewEditOnly(boolean viewEditOnly) {
		this.viewEditOnly = viewEditOnly;
	}
}
