/*
 * Detail-level salary calculation row exposing its hour-accumulation setting and differential
 * type.
 */
package com.renmevel.budget.salary;

import com.renmevel.budget.differential.DifferentialType;

public interface CalculationDetailView extends SalaryCalculationEntryView {


    public int isAccumulateHoursPayType();

    public DifferentialType getDifferentialType();

}
