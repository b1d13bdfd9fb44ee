/*
 * Resets every monthly wage rate of a staffing item to an empty hours-per-statistic rate at the
 * configured rate precision.
 */
package com.renmevel.budget.wagerate;

import com.renmevel.budget.domain.MeasureUnit;
import com.renmevel.budget.domain.VariableExpenseView;
import com.renmevel.domain.numerics.SpreadPrecision;
import com.renmevel.numerics.AbstractRate;
import com.renmevel.numerics.NumericsFactory;

public class ClearWageRates implements WageRateMethod {

	@Override
	public void apply(StaffingWageRateDataItem item) {
		VariableExpenseView vev = item.getRateByTime(MeasureUnit.MONTH);
		AbstractRate[] rates = vev.getRates();
		for (int i = 0; i < rates.length; i++){
			// A new rate object is built for each index rather than one being shared across all
			// months.
			AbstractRate rate = NumericsFactory.instance().getHoursPerStatisticNull(SpreadPrecision.instance().getRatePrecision());
			vev.setRate(i, rate);
		}
	}

}
