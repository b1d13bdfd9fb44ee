package com.renmevel.budget.salary;

import com.renmevel.budget.differential.DifferentialType;
import com.renmevel.budget.domain.ForecastEntryView;
import com.renmevel.budget.domain.MeasureUnit;
import com.renmevel.budget.forecast.EmployeeSalaries;
import com.renmevel.common.EntryViewUtil;
import com.renmevel.common.domain.PayTypeFlavor;
import com.renmevel.numerics.AbstractQuantity;

import java.util.ArrayList;
import java.util.List;

/**
 * Calculation view for an employee salary item.  The base, differential and raise amounts
 * are read from the item's EmployeeSalaries forecast method.
 */
public class EmployeeSalaryCalculationEntryView extends AbstractCalculationDetailView {

	/**
	 * The forecast method of the item must be an EmployeeSalaries, since getForecastMethod casts
	 * to it whenever a view reads its entries.
	 */
	public EmployeeSalaryCalculationEntryView(SalaryDataItem salaryDataItem) {
		super(salaryDataItem);
	}
	
	@Override
	public DifferentialType getDifferentialType()
	{
		return DifferentialType.NO_DIFFERENTIAL;
	}

	@Override
	public ForecastEntryView getDifferentialsByTime(MeasureUnit measureUnit) {
		// These views read the forecast method each time entries are requested, so they always
		// show current values rather than a snapshot.
		return new DifferentialView(measureUnit);
	}

	@Override
	public ForecastEntryView getBaseSalaryViewByTime(MeasureUnit measureUnit,List<PayTypeFlavor> payTypeFlavorList) {
		return new BaseView(measureUnit);
	}

	@Override
	public ForecastEntryView getTotalRaisesByTime(MeasureUnit measureUnit) {
		return new RaiseView(measureUnit);
	}
	
	/**
	 * Returns the EmployeeSalaries forecast method of the salary item.
	 */
	private EmployeeSalaries getForecastMethod()
	{
	 
		return (EmployeeSalaries)getSalaryDataItem().getForecastMethod();
	}
	

	protected class DifferentialView implements ForecastEntryView
	{
		private MeasureUnit unit;

		public DifferentialView(MeasureUnit unit)
		{
			this.unit = unit;
		}

		/**
		 * Returns the differential amounts, rolled up to year when their length does not match the unit.
		 * 		  
		 * @return AbstractQuantity[] the amounts included on the view
		 */
		@Override
		public AbstractQuantity[] getEntries()
		{
			// Amounts whose length matches the unit's size are returned as they are. Any other
			// length is rolled up to a year, even when a quarter was requested, so only the native
			// unit and the year are handled exactly.
			AbstractQuantity[] retEntries = getForecastMethod().getDifferentialAmounts();

			if (retEntries.length  == EntryViewUtil.unitToSize(unit))			
				return retEntries;
			
			  return getSalaryDataItem().rollUpToYear(retEntries);				
		}

		/**
		 *Not implemented for this subclass
		 */
		@Override
		public void setEntry(int arrayIndex, AbstractQuantity valToSpread)
		{
			// These views are read-only; writing through them always throws.
			throw new UnsupportedOperationException();
		}
	}
	
	protected class RaiseView implements ForecastEntryView
	{
		private MeasureUnit unit;

		public RaiseView(MeasureUnit unit)
		{
			this.unit = unit;
		}

		/**
		 * Returns the raise amounts, rolled up to year when their length does not match the unit.
		 * 		  
		 * @return AbstractQuantity[] the amounts included on the view
		 */
		@Override
		public AbstractQuantity[] getEntries()
		{
			AbstractQuantity[] retEntries = getForecastMethod().getRaiseAmounts();

			if (retEntries.length  == EntryViewUtil.unitToSize(unit))			
				return retEntries;
			
			  return getSalaryDataItem().rollUpToYear(retEntries);				
		}

		/**
		 *Not implemented for this subclass
		 */
		@Override
		public void setEntry(int arrayIndex, AbstractQuantity valToSpread)
		{
			throw new UnsupportedOperationException();
		}
	
	}
	
	protected class BaseView implements ForecastEntryView
	{
		private MeasureUnit unit;

		public BaseView(MeasureUnit unit)
		{
			this.unit = unit;
		}

		/**
		 * Returns the base amounts, rolled up to year when their length does not match the unit.
		 * 		  
		 * @return AbstractQuantity[] the amounts included on the view
		 */
		@Override
		public AbstractQuantity[] getEntries()
		{
			AbstractQuantity[] retEntries = getForecastMethod().getBaseAmount();

			if((retEntries.length  == EntryViewUtil.unitToSize(unit)))			
				return retEntries;
			
		  return getSalaryDataItem().rollUpToYear(retEntries);				
		}

		/**
		 *Not implemented for this subclass
		 */
		@Override
		public void setEntry(int arrayIndex, AbstractQuantity valToSpread)
		{
			throw new UnsupportedOperationException();
		}
	}

	@Override
	public ForecastEntryView getTotalSalariesByTime(MeasureUnit measureUnit) {
		List<ForecastEntryView> viewList = new ArrayList<ForecastEntryView>();
		
		// The base salary includes every pay type flavor, and the total is base plus differentials
		// plus raises, with null entries skipped by the roll-up.
		viewList.add(getBaseSalaryViewByTime(measureUnit, PayTypeFlavor.getAll()));
		viewList.add(getDifferentialsByTime(measureUnit));
		viewList.add(getTotalRaisesByTime(measureUnit));
		
		return EntryViewUtil.buildNullFreeRollUpView(viewList, measureUnit);

	}


	


	
}
