package com.renmevel.budget.salary;

import com.renmevel.budget.differential.DifferentialType;
import com.renmevel.budget.domain.ForecastEntryView;
import com.renmevel.budget.domain.MeasureUnit;
import com.renmevel.common.EntryViewUtil;
import com.renmevel.common.domain.PayTypeFlavor;
import com.renmevel.domain.RaiseCode;
import com.renmevel.numerics.AbstractQuantity;

import java.util.List;

/**
 * Calculation view for items whose salary is keyed in directly. The fixed entries are the total;
 * base salary, raises and differentials are always zero views.
 */
public class DirectEntryCalculationEntryView extends AbstractCalculationDetailView
{
	public DirectEntryCalculationEntryView(SalaryDataItem salaryDataItem)
	{
		super(salaryDataItem);
	}

	/**
	 *Returns the appropriate DifferentialType applicable to the specific SalaryCalculationEntryView
	 * 
	 */
	@Override
	public DifferentialType getDifferentialType()
	{
		return DifferentialType.DIRECT_ENTRY;
	}
	
	
	/**
	 * Set the yearly amount on the salary item.  This is used for DirectEntry Model.
	 * Null values are ignored.
	 * @param totalValue
	 */
	public void setDirectEntryByYear(AbstractQuantity totalValue)
	{
		// Only the first entry of the yearly view is set, so a year value goes in slot 0. A null
		// quantity, or one that reports itself as null, leaves the stored value unchanged.
		if(totalValue != null && !totalValue.isNull())
		{
			getSalaryDataItem().getFixedEntryByTime(MeasureUnit.YEAR).setEntry(0, totalValue);
		}
	}
	
	
	/**
	 * Set the monthly value  on the salary item.  This is used for DirectEntry Model 
	 * @param monthIndex the month index
	 * @param monthlyValue the monthly value
	 */
	public void setDirectEntryByMonth(int monthIndex, AbstractQuantity monthlyValue)
	{
		//we get a fixedEntryView here
		ForecastEntryView fixedEntryView = getSalaryDataItem().getFixedEntryByTime(MeasureUnit.MONTH);
		
		// Unlike the yearly setter, this applies no null check, so a null or null-valued quantity
		// is passed straight to the view. The month index is not range checked here.
		fixedEntryView.setEntry(monthIndex, monthlyValue);
	}

	
	/**
	 * Returns the directly entered total Salaries by time unit(Month, Quarter,  Year)provided 
	 * 
	 * @param measureUnit  Year, Quarter, or Month
	 * @return ForecastEntryView an EntryView of the result.
	 */
	@Override
	public ForecastEntryView getTotalSalariesByTime(MeasureUnit measureUnit)
	{
		// The total is read straight from the fixed entries at the requested unit, so it reflects
		// whatever was set through the direct entry setters.
		return getSalaryDataItem().getFixedEntryByTime(measureUnit);
	}
	
	/**
	 * Returns a zero view, as direct entry items have no differentials.
	 * 
	 * @param measureUnit  Year, Quarter, or Month
	 * @return ForecastEntryView an EntryView of the result.
	 */
	@Override
	public ForecastEntryView getDifferentialsByTime(MeasureUnit measureUnit)
	{
		return EntryViewUtil.buildMoneyZeroView(measureUnit);
	}
	
	/**
	 * Returns the fixed entries at the item's minimum unit.
	 * 
	 * @param payTypeFlavorList the vector of payTypes to include in the date range.
	 * @return the fixed entries
	 */
	@Override
	protected AbstractQuantity[] calculateDifferentialSalary(List<PayTypeFlavor> payTypeFlavorList)
	{
		// The fixed entries are read at the item's minimum unit, whatever flavors are listed, so
		// the payTypeFlavorList argument has no effect here.
		ForecastEntryView baseDetailView = getSalaryDataItem().getFixedEntryByTime(getSalaryDataItem().getMinUnit());
		
		return baseDetailView.getEntries();
	}

	/**
	 * Returns a zero view, as direct entry items have no base salary.
	 * 
	 * @param measureUnit  Year, Quarter, or Month
	 * @param payTypeFlavorList not used
	 * @return ForecastEntryView an EntryView of the result.
	 */
	@Override
	public ForecastEntryView getBaseSalaryViewByTime(MeasureUnit measureUnit, List<PayTypeFlavor> payTypeFlavorList)
	{
		return EntryViewUtil.buildMoneyZeroView(measureUnit);
	}
	
	/**
	 * Returns a zero view, as direct entry items have no raises.
	 * 
	 * @param measureUnit  Year, Quarter, or Month
	 * @param raiseCode the RaiseCode
	 */
	@Override
	public ForecastEntryView getRaisesViewByTime(MeasureUnit measureUnit, RaiseCode raiseCode)
	{	
		return EntryViewUtil.buildMoneyZeroView(measureUnit);
	}
	
	/**
	 * Returns a zero view, as direct entry items have no job code level raises.
	 * 
	 * @param measureUnit  Year, Quarter, or Month
	 * @param raiseCode the RaiseCode
	 * @return ForecastEntryView an EntryView of the result.
	 */
	@Override
	public ForecastEntryView getJobCodeLevelRaisesByTime(MeasureUnit measureUnit, RaiseCode raiseCode)
	{
		
		return EntryViewUtil.buildMoneyZeroView(measureUnit);
		
	}

	
	
	
}
