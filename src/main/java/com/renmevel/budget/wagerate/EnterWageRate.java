/*
 * Writes one fixed rate into every monthly slot from startMonth to the end of an item's rate view.
 * Staffing and employee wage rate items go through the same steps. Months before startMonth keep
 * their rates, except that any slot whose rate was null gets a null-valued hours-per-statistic
 * rate at the configured rate precision.
 */
package com.renmevel.budget.wagerate;

import com.renmevel.budget.domain.MeasureUnit;
import com.renmevel.budget.domain.VariableExpenseView;
import com.renmevel.domain.numerics.SpreadPrecision;
import com.renmevel.numerics.AbstractRate;
import com.renmevel.numerics.NumericsFactory;

/**
 * Replaces wage rates with user entered wage rates
 */
public class EnterWageRate implements WageRateMethod, EmployeeWageRateMethod
{
    /**
     * The rate written into every month from startMonth on; the same instance goes into each of
     * those slots.
     */
    private AbstractRate wageRate;
    /**
     * Zero-based month index where the entered rate begins; months below it are only filled when
     * they hold null.
     */
    private int startMonth;

    public EnterWageRate(AbstractRate wageRate, int startMonth)
    {
        this.wageRate = wageRate;
        this.startMonth = startMonth;
    }

    @Override
    public void apply(StaffingWageRateDataItem item) {
        
        // Set rates
        VariableExpenseView vev = item.getRateByTime(MeasureUnit.MONTH);
        // Read before any write; its length bounds the first loop, and its entries below
        // startMonth drive the null fill.
        AbstractRate [] oldRates = vev.getRates();
        for (int i = startMonth; i < oldRates.length; i++) {
            vev.setRate(i, wageRate);
        }

        // If there is no rate before, set a null rate
        for (int i = startMonth - 1; i >= 0; i--) {
            if (oldRates != null && oldRates[i] == null) {
                AbstractRate rate = NumericsFactory.instance().getHoursPerStatisticNull(SpreadPrecision.instance().getRatePrecision());
                vev.setRate(i, rate);
            }
        }
    }

    @Override
    public void apply(EmployeeWageRateDataItem item)
    {
        // Set rates
        VariableExpenseView vev = item.getRateByTime(MeasureUnit.MONTH);
        // Same steps as the staffing overload: read the month rates, overwrite from startMonth,
        // then fill null slots before it.
        AbstractRate [] oldRates = vev.getRates();
        for (int i = startMonth; i < oldRates.length; i++) {
            vev.setRate(i, wageRate);
        }

        // If there is no rate before, set a null rate
        for (int i = startMonth - 1; i >= 0; i--) {
            if (oldRates != null && oldRates[i] == null) {
                AbstractRate rate = NumericsFactory.instance().getHoursPerStatisticNull(SpreadPrecision.instance().getRatePrecision());
                vev.setRate(i, rate);
            }
        }
        
    }
        
}
