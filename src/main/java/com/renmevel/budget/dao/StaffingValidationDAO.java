package com.renmevel.budget.dao;

import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionsEnum;

import java.util.List;
import java.util.Map;

/**
 * Validation check on forecasted staffing items, with the same signature as
 * StaffingHoursValidationDAO.
 */
public interface StaffingValidationDAO {

	/**
	 * Checks if a forecasted staffing data item has been created with a pre-defined forecast method
	 * 
	 * @param dimSelMap - the forecastData search criteria
	 * @param printWarnings - print warnings to logs
	 * @return true if such a data item exists
	 */
	public boolean hasPreDefined(Map<DimensionsEnum, List<DimensionInterface>> dimSelMap,boolean printWarnings);
}
