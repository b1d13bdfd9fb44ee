/*
 * Job-code level salary row. Its setters write a base wage rate or a base salary at one period
 * index for a unit. Its getters split salaries into fixed and variable parts and give the base
 * salaries used to distribute raises.
 */
package com.renmevel.budget.salary;

import com.renmevel.budget.domain.ForecastEntryView;
import com.renmevel.budget.domain.MeasureUnit;
import com.renmevel.numerics.AbstractQuantity;
import com.renmevel.numerics.AbstractRate;

public interface CalculationJobCodeLevelView extends SalaryCalculationEntryView {

    public void setBaseWageRates(int period, AbstractRate sumValueToSet, MeasureUnit unit);

    public void setBaseSalaries(int period, AbstractQuantity salaryValueToSet, MeasureUnit unit);

    public ForecastEntryView getFixedSalariesByTime(MeasureUnit unit);

    public ForecastEntryView getVariableSalariesByTime(MeasureUnit unit);

    AbstractQuantity [] getJobCodeBaseSalaryForRaiseDistribution(MeasureUnit unit);

}
