package com.renmevel.budget.salary;

import com.renmevel.budget.domain.ForecastEntryView;
import com.renmevel.budget.domain.MeasureUnit;
import com.renmevel.budget.domain.VariableExpenseView;
import com.renmevel.common.domain.PayTypeFlavor;
import com.renmevel.domain.RaiseCode;

import java.util.List;

/**
 * No necesariamente cada uno de estos items presenta cada una de estas unidades de tiempo.
 * El tipo de calculo difiere dependiendo del tipo de unidos de tiempo que usemos.
 */
public interface SalaryCalculationEntryView {

    /**
     * Source data for every view built by this calculation.
     */
    public SalaryDataItem getSalaryDataItem();

    public ForecastEntryView getBaseSalaryViewByTime(MeasureUnit time, List<PayTypeFlavor> payTypeFlavorList);

    /**
     * Hour-based wage view for the given time unit.
     */
    public VariableExpenseView getHourWageViewByTime(MeasureUnit time, List<PayTypeFlavor> payTypeFlavorList, boolean fractionizeWageRate);

    public VariableExpenseView getWageRateByTime(MeasureUnit time);

    /**
     * Differential amounts for the given time unit.
     */
    public ForecastEntryView getDifferentialsByTime(MeasureUnit time);

    /**
     * Raises for the given time unit, limited to one raise code.
     */
    public ForecastEntryView getRaisesViewByTime(MeasureUnit time, RaiseCode raiseCode);

    /**
     * Raises for the given time unit across all raise codes.
     */
    public ForecastEntryView getTotalRaisesByTime(MeasureUnit time);

    public ForecastEntryView getTotalSalariesByTime(MeasureUnit time);
}
