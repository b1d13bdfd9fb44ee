package com.renmevel.budget.salary;

import com.renmevel.budget.differential.DifferentialType;
import com.renmevel.budget.domain.ForecastEntryView;
import com.renmevel.budget.domain.MeasureUnit;
import com.renmevel.common.EntryViewUtil;
import com.renmevel.common.domain.PayTypeFlavor;
import com.renmevel.numerics.AbstractQuantity;

import java.util.List;

/**
 * Class manages calculations for the Salary Calculation datasheet
 * 
 * This is a special case for the SalaryParamItem that represents Base Salary Lines
 * in the calculation datasheet.
 */

public class BaseSalaryCalculationEntryView extends AbstractCalculationDetailView {

	public BaseSalaryCalculationEntryView(SalaryDataItem forecastDetailParamItem) {
		super(forecastDetailParamItem);
	}

    @Override
	public DifferentialType getDifferentialType() {
		// Base salary lines carry no differential, so they report NO_DIFFERENTIAL and their
		// differential views are all zero.
		return DifferentialType.NO_DIFFERENTIAL;
	}

	@Override
	protected AbstractQuantity[] calculateDifferentialSalary(List<PayTypeFlavor> payTypeFlavorList) {
		// The differential is always a zero money view at month granularity, whatever pay type
		// flavors are passed.
		return EntryViewUtil.buildMoneyZeroView(MeasureUnit.MONTH).getEntries();
	}

	@Override
	public ForecastEntryView getDifferentialsByTime(MeasureUnit unit) {
		// Returns a zero view at the requested unit rather than a null view, so roll-ups over
		// these lines add nothing.
		return EntryViewUtil.buildMoneyZeroView(unit);
	}
}
