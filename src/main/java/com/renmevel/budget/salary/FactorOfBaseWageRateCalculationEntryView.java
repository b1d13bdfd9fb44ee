/*
 * Computes, for one salary item, the monthly money amount of a differential given as a factor of
 * the base wage rate. It reads monthly hours from the hour-wage view, monthly rates from the
 * item's wages, and per-period factors from the item's pay type differential, then multiplies them
 * period by period. For accumulate-hours pay types only the part of the factor above 1 is paid.
 * For non-accumulate-hours pay types the full factor is paid. Any other pay type gets a fresh
 * result of EntryViewUtil.initMoneyEntries().
 */
package com.renmevel.budget.salary;

import com.renmevel.budget.differential.DifferentialType;
import com.renmevel.budget.domain.MeasureUnit;
import com.renmevel.budget.domain.VariableExpenseView;
import com.renmevel.common.EntryViewUtil;
import com.renmevel.common.domain.PayType;
import com.renmevel.common.domain.PayTypeFlavor;
import com.renmevel.numerics.AbstractQuantity;
import com.renmevel.numerics.AbstractRate;
import com.renmevel.numerics.MoneyQuantity;

import java.util.List;

public class FactorOfBaseWageRateCalculationEntryView extends AbstractCalculationDetailView {

    public FactorOfBaseWageRateCalculationEntryView(SalaryDataItem salaryDataItem) {
        super(salaryDataItem);
    }

    @Override
    public DifferentialType getDifferentialType() {
        return DifferentialType.FACTOR_OF_BASE_WAGE_RATE;
    }

    @Override
    protected AbstractQuantity[] calculateDifferentialSalary(List<PayTypeFlavor> payTypeFlavorList) {
        VariableExpenseView hoursRateView = getHourWageViewByTime(MeasureUnit.MONTH, payTypeFlavorList, false);
        AbstractQuantity[] hours = hoursRateView.getVolume();
        AbstractQuantity[] differential = EntryViewUtil.initMoneyEntries();
        AbstractRate[] rates = getSalaryDataItem().getWages().getRateByTime(MeasureUnit.MONTH).getRates();
        // Without differentials the factors stay as the initMoneyEntries values.
        if (getSalaryDataItem().hasDifferentials()) {
            differential = getSalaryDataItem().getPayTypeDifferential().getDifferentials();
        }
        // The result has one entry per hours period, so rates and differential must have at least
        // as many entries as hours.
        AbstractQuantity[] retQuantity = new AbstractQuantity[hours.length];
        hoursRateView = null;
        if (isAccumulateHoursPayType() == PayType.ACCUMULATE_HOURS) {
            // Horas acumuladas: solo se paga la fraccion del factor por encima de la tarifa base
            for (int idx = 0; idx < retQuantity.length; idx++) {
                // Example: rate 20, hours 10, factor 1.5 gives 20 * (10 * 0.5) = 100, only the
                // premium over the base pay.
                double retQtyDouble = rates[idx].doubleValue() * (hours[idx].doubleValue() * (differential[idx].doubleValue() -1));
                retQuantity[idx] = MoneyQuantity.create(retQtyDouble, 8);
            }
            return retQuantity;
        } else if (isAccumulateHoursPayType() == PayType.NONE_ACCUMULATE_HOURS) {
            for (int idx = 0; idx < retQuantity.length; idx++) {
                // Example: rate 20, hours 10, factor 1.5 gives 20 * 10 * 1.5 = 300, the whole
                // amount at the factored rate.
                double retQtyDouble = rates[idx].doubleValue() * hours[idx].doubleValue() * differential[idx].doubleValue();
                retQuantity[idx] = MoneyQuantity.create(retQtyDouble, 8);
            }
            return retQuantity;
        }
        return EntryViewUtil.initMoneyEntries();
    }
}
