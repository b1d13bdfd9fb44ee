/*
 * Applies a job code's monthly wage rates to an employee wage rate item, replacing each monthly
 * rate from the item's projection start index to the end with the map entry keyed by that month
 * index.
 */
package com.renmevel.budget.wagerate;

import com.renmevel.budget.domain.MeasureUnit;
import com.renmevel.budget.domain.VariableExpenseView;
import com.renmevel.numerics.AbstractRate;

import java.util.Map;

public class UseJobCodeWageRate implements EmployeeWageRateMethod
{
	Map<Long, AbstractRate> mapWageRateByMonth;
	public UseJobCodeWageRate(Map<Long, AbstractRate> mapWageRateByMonth) {
		this.mapWageRateByMonth=mapWageRateByMonth;
	}

	public void apply(EmployeeWageRateDataItem item)
	{		
		VariableExpenseView vev = item.getRateByTime(MeasureUnit.MONTH);
		AbstractRate[] oldRates = vev.getRates();
		for (int i = item.getProjectionMinUnitStartIdx(); i < oldRates.length ; i++) {
			// The index becomes a Long key, so month 3 reads key 3L; a month missing from the map
			// sets a null rate.
			vev.setRate(i, mapWageRateByMonth.get(Long.valueOf(""+i)));
		}
	}

}
