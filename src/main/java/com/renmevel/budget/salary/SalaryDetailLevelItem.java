/*
 * Declares the finest salary level: an item that pairs a wage rate K with an hours line item T and
 * its values N. It also exposes its own detail values V and its parent SalaryDataItem, and answers
 * fixed salary views by time unit, differential checks and fixed totals.
 */
package com.renmevel.budget.salary;

import com.renmevel.budget.differential.AbstractStaffingPayTypeDifferential;
import com.renmevel.budget.domain.AbstractDataItemValue;
import com.renmevel.budget.domain.AbstractStaffingHoursDataItem;
import com.renmevel.budget.domain.ForecastEntryView;
import com.renmevel.budget.domain.MeasureUnit;
import com.renmevel.budget.domain.StaffingHoursItemValue;
import com.renmevel.budget.wagerate.AbstractWageRateDataItem;
import com.renmevel.numerics.AbstractQuantity;

import java.util.List;

public interface SalaryDetailLevelItem <K extends AbstractWageRateDataItem, V extends AbstractDataItemValue, T extends AbstractStaffingHoursDataItem, N extends StaffingHoursItemValue> {
    SalaryDataItem getSalaryJobCodeLevelItem();

    List<V> getDetailItemValues();

    void setWageRateItem(K wageRate);
    K getWageRateItem();

    T getHoursLineItem();

    List<N> getHoursLineItemValues();

    /**
     * Calculated total wages based on 1) individual hours and either wage rate item, payrate/FTE, or annualsalary
     */
    CalculationDetailView getSalaryCalculationEntryView();
    ForecastEntryView getFixedEntryByTime(MeasureUnit unit);
    boolean isWageRate();
    boolean hasDifferentials();
    AbstractStaffingPayTypeDifferential getPayTypeDifferential();


    /**
     * SalaryPayTypeCodeGroupDataItem.resetCache calls this on each of its detail items after
     * resetting itself, and SalaryJobCodeDataItem.merge reaches it through that cascade.
     */
    void resetCache();
    AbstractQuantity[] getActualFixedTotalSalary(MeasureUnit min);
}
