package com.renmevel.budget.domain;

import com.renmevel.common.domain.CalculationEnum;
import com.renmevel.domain.EnumSelectable;
import com.renmevel.selector.domain.SelectorEnum;

/**
 * Calculation settings that add volume and the two employee flags to the base calculation.
 */
public class BudgetCalculation extends AbstractBudgetCalculation {

    private boolean volume;
    private boolean employeeHours;
    private boolean employeeSalaries;

    @Override
    public CalculationEnum getCalculationEnum() {
        // Identifies this type to the calculation and selector machinery; the two enums returned
        // here must stay in step with each other.
        return CalculationEnum.BudgetCalculation;
    }

    @Override
    public EnumSelectable getEnumSelectable() {
        return SelectorEnum.BUDGET_CALCULATION;
    }

    /**
     * @return Returns the volume.
     */
    public boolean isVolume() {
        return volume;
    }

    /**
     * @param volume
     *            The volume to set.
     */
    public void setVolume(boolean volume) {
        this.volume = volume;
    }

    /**
     * @return Returns the employeeHours.
     */
    public boolean isEmployeeHours() {
        return employeeHours;
    }

    /**
     * @param employeeHours
     *            The employeeHours to set.
     */
    public void setEmployeeHours(boolean employeeHours) {
        this.employeeHours = employeeHours;
    }

    /**
     * @return Returns the employeeSalaries.
     */
    public boolean isEmployeeSalaries() {
        return employeeSalaries;
    }

    /**
     * @param employeeSalaries
     *            The employeeSalaries to set.
     */
    public void setEmployeeSalaries(boolean employeeSalaries) {
        this.employeeSalaries = employeeSalaries;
    }

}
