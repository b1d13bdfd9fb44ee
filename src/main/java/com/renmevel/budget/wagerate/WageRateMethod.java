package com.renmevel.budget.wagerate;

/**
 * One strategy for adjusting a staffing data item's wage rates.
 */
public interface WageRateMethod
{
	/**
	 * Modify the specified staffing data items wage rates (or rate variations) as required by this method.
	 * @param staffingWageRateDataItem
	 */
	void apply(StaffingWageRateDataItem staffingWageRateDataItem);
}
