/*
 * Adapts an employee raise item to the staffing raise item type so it can be passed where that
 * type is expected. Reads are forwarded to the wrapped item: raise amount type, entity, budget (as
 * the financial set), raise code, dimension map, raises, key and dimension coordinate. Department,
 * job and every setter throw UnsupportedOperationException. Class type, sub code and precedence
 * return null.
 */
package com.renmevel.budget.raise;

import com.renmevel.budget.markup.MarkupPrecendence;
import com.renmevel.common.domain.FinancialSet;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.domain.Entity;
import com.renmevel.domain.RaiseCode;
import com.renmevel.numerics.AbstractNumber;

import java.util.Map;

public class EmployeeRaiseDataItemWrapper extends AbstractStaffingRaiseDataItem {
    /**
     * Set once in the constructor without a null check; each forwarding method throws
     * NullPointerException if it is null.
     */
    private EmployeeRaiseDataItem employeeRaiseDataItem;

    public EmployeeRaiseDataItemWrapper(EmployeeRaiseDataItem employeeRaiseDataItem) {
        super();

        this.employeeRaiseDataItem = employeeRaiseDataItem;
    }

    @Override
    public String getClassType() {

        // dummy!

        return null;
    }

    @Override
    public DimensionInterface getDepartment() {
        // Throws rather than returning null, so callers holding a wrapper must not ask it for a
        // department or job.
        throw new UnsupportedOperationException();
    }

    @Override
    public DimensionInterface getJob() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setDepartment(DimensionInterface department) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setJob(DimensionInterface job) {
        throw new UnsupportedOperationException();
    }

    @Override
    public RaiseNumeric getRaiseAmountType() {
        return this.employeeRaiseDataItem.getRaiseAmountType();
    }

    @Override
    public void setRaiseAmountType(RaiseNumeric raiseAmountType) {
        // All setters throw, so changes must be made on the item returned by
        // getEmployeeRaiseDataItem.
        throw new UnsupportedOperationException();
    }

    @Override
    public Entity getEntity() {
        return this.employeeRaiseDataItem.getEntity();
    }

    @Override
    public void setEntity(Entity entity) {
        throw new UnsupportedOperationException();

    }

    @Override
    public FinancialSet getFinancialSet() {
        // The financial set is the wrapped item's budget.
        return this.employeeRaiseDataItem.getBudget();
    }

    @Override
    public void setFinancialSet(FinancialSet financialSet) {
        throw new UnsupportedOperationException();
    }

    @Override
    public RaiseCode getRaiseCode() {
        return this.employeeRaiseDataItem.getRaiseCode();
    }

    @Override
    public void setRaiseCode(RaiseCode raiseCode) {
        throw new UnsupportedOperationException();
    }

    @Override
    public DimensionInterface getSubCode() {

        // dummy!

        return null;
    }

    @Override
    public Map<DimensionsEnum, DimensionInterface> getMap() {
        return this.employeeRaiseDataItem.getMap();
    }

    @Override
    public AbstractNumber[] getRaises() {
        return this.employeeRaiseDataItem.getRaises();
    }

    @Override
    public void setRaise(int index, AbstractNumber raise) {
        // Raises can be read through getRaises but not replaced by index here.
        throw new UnsupportedOperationException();
    }

    @Override
    public String getKey() {
        return this.employeeRaiseDataItem.getKey();
    }

    @Override
    public DimensionInterface[] getDimensionCoordinate() {
        return this.employeeRaiseDataItem.getDimensionCoordinate();
    }

    @Override
    public MarkupPrecendence getPrecedence() {

        // dummy!

        return null;
    }

    /**
     * Gives access to the wrapped item for the writes that this wrapper refuses.
     */
    public EmployeeRaiseDataItem getEmployeeRaiseDataItem() {
        return employeeRaiseDataItem;
    }

}
