/*
 * Handles a differential that overrides the wage rate for one salary item. Base salary,
 * job-code-level raises and raises are all reported as money zero views for the requested time
 * unit. The amount on which raises are calculated is taken from the differential entries instead.
 */
package com.renmevel.budget.salary;

import com.renmevel.budget.differential.DifferentialType;
import com.renmevel.budget.domain.ForecastEntryView;
import com.renmevel.budget.domain.MeasureUnit;
import com.renmevel.common.EntryViewUtil;
import com.renmevel.common.domain.PayTypeFlavor;
import com.renmevel.domain.RaiseCode;
import com.renmevel.numerics.AbstractQuantity;

import java.util.List;

public class OverrideWageRateCalculationEntryView extends AbstractCalculationDetailView {

    public OverrideWageRateCalculationEntryView(SalaryDataItem salaryDataItem) {
        super(salaryDataItem);
    }

    @Override
    public DifferentialType getDifferentialType() {
        return DifferentialType.OVERRIDE_WAGE_RATE;
    }


    @Override
    public ForecastEntryView getBaseSalaryViewByTime(MeasureUnit time, List<PayTypeFlavor> payTypeFlavorList) {
        // Zero for any time unit, whatever pay type flavors are passed.
        return EntryViewUtil.buildMoneyZeroView(time);
    }

    @Override
    protected AbstractQuantity[] sumSalaryToCalculateRaises(MeasureUnit time, List<PayTypeFlavor> payTypeFlavorList) {
        // The pay type flavor list is ignored here, and only the differential entries for this
        // time unit are used.
        return getDifferentialsByTime(time).getEntries();
    }

    @Override
    public ForecastEntryView getJobCodeLevelRaisesByTime(MeasureUnit time, RaiseCode raiseCode) {
        return EntryViewUtil.buildMoneyZeroView(time);
    }

    @Override
    public ForecastEntryView getRaisesViewByTime(MeasureUnit time, RaiseCode raiseCode) {
        return EntryViewUtil.buildMoneyZeroView(time);
    }
}
