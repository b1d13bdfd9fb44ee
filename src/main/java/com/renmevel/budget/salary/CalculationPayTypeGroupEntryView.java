/*
 * Builds the salary views of a pay type code group item by combining the views of its detail
 * items. Each view method walks the group's detail items in order, asks each detail's own
 * calculation view for the same view at the same measure unit, and passes the collected list to
 * EntryViewUtil.buildNullFreeRollUpView for the result. The wage rate is the exception: it is read
 * from one detail's job code item instead of being combined.
 */
package com.renmevel.budget.salary;

import com.renmevel.budget.domain.ForecastEntryView;
import com.renmevel.budget.domain.MeasureUnit;
import com.renmevel.budget.domain.VariableExpenseView;
import com.renmevel.budget.wagerate.NullWageRateDataItem;
import com.renmevel.common.EntryViewUtil;
import com.renmevel.common.domain.PayTypeFlavor;
import com.renmevel.domain.RaiseCode;

import java.util.ArrayList;
import java.util.List;

public class CalculationPayTypeGroupEntryView extends AbstractSalaryCalculationEntryView {

	public CalculationPayTypeGroupEntryView(SalaryDataItem salaryDataItem)
	{
		super(salaryDataItem);
	}
	
	/**
	 * The cast is unchecked, so the data item passed to the constructor must be a
	 * SalaryPayTypeCodeGroupLevelItem, or the call throws ClassCastException.
	 */
	public SalaryPayTypeCodeGroupLevelItem<SalaryDetailLevelItem> getSalaryPayTypeCodeGroupLevelItem()
	{
		return	(SalaryPayTypeCodeGroupLevelItem<SalaryDetailLevelItem>)getSalaryDataItem();
		
	}

	@Override
	public ForecastEntryView getBaseSalaryViewByTime(MeasureUnit measureUnit, List<PayTypeFlavor> payTypeFlavorList) {

		
		List<ForecastEntryView> viewList = new ArrayList<ForecastEntryView>();
		ForecastEntryView retView = null;
		
		for(SalaryDetailLevelItem detail : getSalaryPayTypeCodeGroupLevelItem().getSalaryDetailLevelItems())
		{
			// The pay type flavor list is passed unchanged, so each detail filters by the same
			// flavors before its view is combined.
			viewList.add(detail.getSalaryCalculationEntryView().
					      getBaseSalaryViewByTime(measureUnit, payTypeFlavorList));
			
		}
		
		
			// Each detail adds exactly one view to the list, so a group with three details
			// combines three views into one at the requested unit.
			retView = EntryViewUtil.buildNullFreeRollUpView(viewList, measureUnit);
		
		return retView;
	}

	@Override
	public ForecastEntryView getRaisesViewByTime(MeasureUnit measureUnit, RaiseCode raiseCode) {
		List<ForecastEntryView> viewList = new ArrayList<ForecastEntryView>();
		ForecastEntryView retView = null;
		
		for(SalaryDetailLevelItem detail : getSalaryPayTypeCodeGroupLevelItem().getSalaryDetailLevelItems())
		{
			// The raise code is passed through to each detail, so only that code's raises are
			// combined.
			viewList.add(detail.getSalaryCalculationEntryView().
					      getRaisesViewByTime(measureUnit,raiseCode));
			
		}
		
		
			retView = EntryViewUtil.buildNullFreeRollUpView(viewList, measureUnit);
		
		return retView;	
	}

	@Override
	public ForecastEntryView getTotalRaisesByTime(MeasureUnit measureUnit) {
		List<ForecastEntryView> viewList = new ArrayList<ForecastEntryView>();
		ForecastEntryView retView = null;
		
		for(SalaryDetailLevelItem detail : getSalaryPayTypeCodeGroupLevelItem().getSalaryDetailLevelItems())
		{
			// Total raises cover every raise code, unlike getRaisesViewByTime, which takes a
			// single code.
			viewList.add(detail.getSalaryCalculationEntryView().getTotalRaisesByTime(measureUnit));
			
		}

			retView = EntryViewUtil.buildNullFreeRollUpView(viewList, measureUnit);
		
		return retView;
	}

	@Override
	public ForecastEntryView getDifferentialsByTime(MeasureUnit measureUnit) {
		List<ForecastEntryView> viewList = new ArrayList<ForecastEntryView>();
		ForecastEntryView retView = null;
		
		for(SalaryDetailLevelItem detail : getSalaryPayTypeCodeGroupLevelItem().getSalaryDetailLevelItems())
		{
			viewList.add(detail.getSalaryCalculationEntryView().getDifferentialsByTime(measureUnit));
			
		}
		
			retView = EntryViewUtil.buildNullFreeRollUpView(viewList, measureUnit);
		
		return retView;
	}


	
	@Override
	public VariableExpenseView getWageRateByTime(MeasureUnit timeIncrement) {
		// Only the first detail is read, so the result assumes all details share one wage rate;
		// later details never affect it.
		VariableExpenseView ret = null;
		// The wage rate comes from the job code item of the first detail
		if (getSalaryPayTypeCodeGroupLevelItem().getSalaryDetailLevelItems()!= null
				&& !getSalaryPayTypeCodeGroupLevelItem().getSalaryDetailLevelItems().isEmpty())
			ret = getSalaryPayTypeCodeGroupLevelItem().getSalaryDetailLevelItems().get(0).getSalaryJobCodeLevelItem().getSalaryCalculationEntryView().getWageRateByTime(timeIncrement);
		else{
			// With a null or empty detail list, the rate comes from a new NullWageRateDataItem
			// instead.
			ret = (new NullWageRateDataItem()).getRateByTime(timeIncrement);
		}
		return ret;
	}

	@Override
	public ForecastEntryView getTotalSalariesByTime(MeasureUnit measureUnit) {
		List<ForecastEntryView> viewList = new ArrayList<ForecastEntryView>();
		ForecastEntryView retView = null;
		
		for(SalaryDetailLevelItem detail : getSalaryPayTypeCodeGroupLevelItem().getSalaryDetailLevelItems())
		{
			// Each detail supplies its own totals, so how a detail computes them, such as direct
			// entry or employee salaries, is decided by that detail's view.
			viewList.add(detail.getSalaryCalculationEntryView().getTotalSalariesByTime(measureUnit));
			
		}

			retView = EntryViewUtil.buildNullFreeRollUpView(viewList, measureUnit);
		
		return retView;
	}

	
	
	
}
