package com.renmevel.budget.dao;

import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionsEnum;

import java.util.List;
import java.util.Map;

/**
 * Validation check for pre-defined methods on staffing hours.
 */
public interface StaffingHoursValidationDAO {

	/**
	 * Checks whether staffing data matching the selection already uses a pre-defined method.
	 * 
	 * @param dimSelMap - search critieria based on the current user selected budget parameters
	 * @param printWarnings - if set to true prints warning messages to log
	 */
	public boolean hasPreDefined(Map<DimensionsEnum, List<DimensionInterface>> dimSelMap,boolean printWarnings);

}
