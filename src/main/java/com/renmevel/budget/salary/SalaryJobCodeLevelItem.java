/*
 * Contract for a job-code salary level that exposes its wage rate, its detail items, a roll-up of
 * factor-type differentials by time unit and a job-code calculation view.
 */
package com.renmevel.budget.salary;

import com.renmevel.budget.domain.MeasureUnit;
import com.renmevel.budget.wagerate.AbstractWageRateDataItem;
import com.renmevel.numerics.AbstractQuantity;

import java.util.List;

public interface SalaryJobCodeLevelItem<T extends AbstractWageRateDataItem , V extends SalaryDetailLevelItem> {
    T getWageRateItem();
    List<V> getSalaryDetailLevelItems();
    AbstractQuantity[] getDifferentialFromFactorTypeItems(MeasureUnit unit);
    CalculationJobCodeLevelView  getSalaryCalculationEntryView();
}
