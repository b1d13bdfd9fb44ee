package com.renmevel.budget.wagerate;

/**
 * Allows employee wage rate data item to be modified
 */
public interface EmployeeWageRateMethod
{
    /**
     * Calculates new wage rate values
     * @param item data item to be changed
     */
    public void apply(EmployeeWageRateDataItem item);
}
