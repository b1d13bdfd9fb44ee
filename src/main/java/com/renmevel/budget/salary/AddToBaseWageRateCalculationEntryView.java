/*
 * Calculation view for the ADD_TO_BASE_WAGE_RATE differential type, inheriting everything else
 * from AbstractCalculationDetailView and taking the percentage raise base from base salary.
 */
package com.renmevel.budget.salary;

import com.renmevel.budget.differential.DifferentialType;
import com.renmevel.budget.domain.MeasureUnit;
import com.renmevel.common.domain.PayTypeFlavor;
import com.renmevel.numerics.AbstractQuantity;

import java.util.List;

public class AddToBaseWageRateCalculationEntryView extends AbstractCalculationDetailView
{
	
	public AddToBaseWageRateCalculationEntryView(SalaryDataItem salaryDataItem)
	{
		super(salaryDataItem);
	}

	@Override
	public DifferentialType getDifferentialType() {
		return DifferentialType.ADD_TO_BASE_WAGE_RATE;
	}
	
	/**
	 * As in the parent view, the unit is ignored and base salary is read at minimum granularity.
	 */
	@Override
	protected AbstractQuantity[] sumSalaryToCalculateRaises(MeasureUnit unit, List<PayTypeFlavor> payTypeFlavorList)
	{
		return getBaseSalaryViewByTime(getSalaryDataItem().getMinGranularity(),payTypeFlavorList).getEntries();
	}
}
