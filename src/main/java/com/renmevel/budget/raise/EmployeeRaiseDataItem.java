/*
 * Holds one employee's raise for a budget, entity, department and raise code as a list of
 * per-period value objects starting at the budget's start period. Single periods are read and
 * written through getRaises and setRaise. applyRaises rewrites whole runs of periods: either from
 * a start month onward, or, when applied by raise date, prorating the month of the employee's
 * raise date and using the full raise after it. In those runs, periods at or after
 * projectionStartIdx first have the other raise kinds' fields cleared by clearRaise, so only the
 * new number's kind stays set. The key, map, tracking key and coordinate expose the dimensions.
 */
package com.renmevel.budget.raise;

import com.renmevel.budget.domain.BaseDataItem;
import com.renmevel.budget.domain.Budget;
import com.renmevel.budget.domain.ForecastEntryView;
import com.renmevel.budget.domain.MeasureUnit;
import com.renmevel.budget.domain.PersistentBudget;
import com.renmevel.budget.employee.domain.Employee;
import com.renmevel.common.EntryViewUtil;
import com.renmevel.common.domain.FinancialSet;
import com.renmevel.domain.DepartmentCode;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.domain.DomainType;
import com.renmevel.domain.Entity;
import com.renmevel.domain.RaiseCode;
import com.renmevel.domain.TrackingItem;
import com.renmevel.domain.numerics.SpreadPrecision;
import com.renmevel.numerics.AbstractNumber;
import com.renmevel.numerics.AbstractPercentage;
import com.renmevel.numerics.AbstractRate;
import com.renmevel.numerics.MoneyPerStatistic;
import com.renmevel.numerics.MoneyQuantity;
import com.renmevel.numerics.Percentage;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Represents the enter raise amounts for employees. This controls the monthly raise amount.
 */
public class EmployeeRaiseDataItem extends BaseDataItem implements TrackingItem, RaiseDataItem {

    /**
     * create casts its FinancialSet argument to Budget, so a financial set that is not a Budget
     * fails there with ClassCastException.
     */
    private Budget budget;

    private Entity entity;

    private DepartmentCode department;

    private Employee employee;

    private RaiseCode raiseCode;

    /**
     * applyRaises always overwrites it, while setRaise sets it only while it is null.
     */
    private RaiseNumeric raiseAmountType;

    /**
     * Null until create or the setter runs; getRaises, setRaise and applyRaises all dereference
     * it.
     */
    private List<EmployeeRaiseDataItemValue> employeeRaiseDataItemValues;

    @Override
    public Budget getBudget() {
        return budget;
    }

    @Override
    public void setBudget(Budget budget) {
        this.budget = budget;
    }

    @Override
    public DepartmentCode getDepartment() {
        return department;
    }

    public void setDepartment(DepartmentCode department) {
        this.department = department;
    }

    public Employee getEmployee() {
        return employee;
    }

    public void setEmployee(Employee employee) {
        this.employee = employee;
    }

    public List<EmployeeRaiseDataItemValue> getEmployeeRaiseDataItemValues() {
        return employeeRaiseDataItemValues;
    }

    public void setEmployeeRaiseDataItemValues(List<EmployeeRaiseDataItemValue> employeeRaiseDataItemValues) {
        this.employeeRaiseDataItemValues = employeeRaiseDataItemValues;
    }

    @Override
    public Entity getEntity() {
        return entity;
    }


    @Override
    public void setEntity(Entity entity) {
        this.entity = entity;
    }


    public RaiseCode getRaiseCode() {
        return raiseCode;
    }


    public void setRaiseCode(RaiseCode raiseCode) {
        this.raiseCode = raiseCode;
    }


    @Override
    public RaiseNumeric getRaiseAmountType() {
        return raiseAmountType;
    }


    @Override
    public void setRaiseAmountType(final RaiseNumeric raiseAmountType) {
        this.raiseAmountType = raiseAmountType;
    }

    /**
     * Create an EmployeeRaiseDataItem based on the budget/entity/dept/employee/raise code. Instantiates the monthly raise data items
     * for each period in the budget
     * 
     * @param bud
     * @param entity
     * @param department
     * @param employee
     * @param rc
     * @param timeIncrement
     * @return
     */
    public static EmployeeRaiseDataItem create(FinancialSet bud, Entity entity, DepartmentCode department, Employee employee,
            RaiseCode rc, MeasureUnit timeIncrement) {
        EmployeeRaiseDataItem retItem = new EmployeeRaiseDataItem();
        // The budget must be set before createItemValues, which reads its start period.
        retItem.setBudget((Budget) bud);
        retItem.setEntity(entity);
        retItem.setDepartment(department);
        retItem.setEmployee(employee);
        retItem.setRaiseCode(rc);
        // The values are built before initConverters receives the time increment.
        retItem.setEmployeeRaiseDataItemValues(retItem.createItemValues(retItem));
        retItem.initConverters(timeIncrement);

        return retItem;
    }

    /**
     * Percentage is checked before rate; anything else, including null, is AMOUNT.
     */
    private static RaiseNumeric deriveRaiseNumeric(AbstractNumber val) {
        return (val instanceof AbstractPercentage) ? RaiseNumeric.PERCENTAGE : (val instanceof AbstractRate ? RaiseNumeric.RATE_HOUR : RaiseNumeric.AMOUNT);
    }

    /**
     * Create one raise value per period of the item's minimum unit, starting at the budget's start period
     * 
     * @param dataItem
     * @return
     */
    public List<EmployeeRaiseDataItemValue> createItemValues(EmployeeRaiseDataItem dataItem) {
        List<EmployeeRaiseDataItemValue> retList = new LinkedList<EmployeeRaiseDataItemValue>();
        // The count is unitToSize of getMinUnit() and each date is one unit after the previous, so
        // a unit whose size is 12 yields 12 values; createNewDataItemValue is overridable.
        Date currentDate = dataItem.getBudget().getStartPeriodValue();
        for (int idx = 0; idx < EntryViewUtil.unitToSize(dataItem.getMinUnit()); idx++) {
            EmployeeRaiseDataItemValue value = dataItem.createNewDataItemValue(currentDate);
            value.setEmployeeRaiseDataItem(dataItem);
            retList.add(value);
            currentDate = dataItem.getMinUnit().next(currentDate);
        }

        return retList;
    }

    /**
     * Factory method for creating values of this type
     * 
     * @param currentDate
     * @return
     */
    public EmployeeRaiseDataItemValue createNewDataItemValue(Date currentDate) {
        return new EmployeeRaiseDataItemValue(this, currentDate);
    }
    
    @Override
    public ForecastEntryView getEntryByTime(MeasureUnit unit) {
        // Delegates to getBaseEntryByTime for the requested unit.
        return getBaseEntryByTime(unit);
    }
    
    @Override
    public String getKey() {
        // The key joins entity, budget, department code, employee and raise code, and ends with a
        // trailing colon.
        StringBuffer sb = new StringBuffer();
        sb.append(getKeyFromBaseObject(getEntity()));
        sb.append(":");
        sb.append(getKeyFromBaseObject((PersistentBudget)getBudget()));
        sb.append(":");
        sb.append(getKeyFromBaseObject(getDepartmentCode()));
        sb.append(":");
        sb.append(getKeyFromBaseObject(getEmployee()));
        sb.append(":");
        sb.append(getKeyFromBaseObject(getRaiseCode()));
        sb.append(":");
        return sb.toString();
    }
    
    @Override
    public DomainType getType() {
        return DomainType.EMPLOYEE_RAISES;
    }

    @Override
    public List<DimensionInterface> getTrackingCacheKey() {
        // The raise code is not part of the key, so items that differ only in raise code share one
        // tracking key.
        List<DimensionInterface> key = new ArrayList<DimensionInterface>();
        key.add(getBudget());
        key.add(getEntity());
        key.add(getDepartmentCode());
        key.add(getEmployee());
        
        return key;
    }

    /**
     * @return the map
     */
    @Override
    public Map<DimensionsEnum, DimensionInterface> getMap() {
        // Same as the staffing map except that EMPLOYEE replaces JOB_CODE.
        Map<DimensionsEnum, DimensionInterface> retMap = new HashMap<DimensionsEnum, DimensionInterface>();
        retMap.put(DimensionsEnum.FINANCIAL_SET, getBudget());
        retMap.put(DimensionsEnum.ENTITY, getEntity());
        retMap.put(DimensionsEnum.DEPARTMENT, getDepartment());
        retMap.put(DimensionsEnum.EMPLOYEE, getEmployee());
        retMap.put(DimensionsEnum.RAISE_TYPE, getRaiseCode());
        return retMap;
    }

    @Override
    public DimensionsEnum[] getTrackingCacheKeySequence() {
        // The key sequence is always empty.
        return new DimensionsEnum[] {};
    }


    @Override
    public AbstractNumber[] getRaises() {
        // The array length equals the value list size, in list order.
        AbstractNumber[] retVals = new AbstractNumber[employeeRaiseDataItemValues.size()];
        int idx = 0;
        for (EmployeeRaiseDataItemValue raiseVal : employeeRaiseDataItemValues) {
            retVals[idx++] = raiseVal.getEncapsulatedRaiseValue();
        }
        return retVals;
    }


    @Override
    public void setRaise(int index, AbstractNumber raise) {
        // Unlike applyRaises, this does not clear the value's other raise fields; an index outside
        // the list throws IndexOutOfBoundsException.
        employeeRaiseDataItemValues.get(index).setEncapsulatedRaiseValue(raise);
        if (getRaiseAmountType() == null) {
            setRaiseAmountType(EmployeeRaiseDataItem.deriveRaiseNumeric(raise));
        }
    }

    /**
     * Apply raises based on raise date or not. 
     * 
     * @param raise
     * @param startMonth
     * @param applyByRaiseDate
     */
    public void applyRaises(AbstractNumber raise, Date startMonth, boolean applyByRaiseDate) {
        // getDateTimestamps must not return more dates than there are values, or get(idx) throws.
        List<Date> forecastedMonths = getDateTimestamps();
        // The kind follows the incoming raise, even when the null-raise-date path below changes
        // nothing.
        setRaiseAmountType(deriveRaiseNumeric(raise));
        if (!applyByRaiseDate) {
            int idx = 0;
            for (Date forecastedMonth : forecastedMonths) {
                // With projectionStartIdx 3 over January to December and startMonth May, January
                // to April keep their values and May onward get the raise.
                AbstractNumber newRaise = idx >= projectionStartIdx && forecastedMonth.compareTo(startMonth) >= 0 ? raise
                        : getRaises()[idx];
                // Clearing first leaves only the field of the new number's kind.
                clearRaise(idx, deriveRaiseNumeric(newRaise));
                employeeRaiseDataItemValues.get(idx).setEncapsulatedRaiseValue(newRaise);
                idx++;
            }
        } else {
            calcRaisesForApplyRaiseDate(raise, startMonth);
        }
    }

    /**
     * Calculation for raises based on raise date. 
     * 
     * @param raise
     * @param startMonth
     */
    private void calcRaisesForApplyRaiseDate(AbstractNumber raise, Date startMonth) {
        List<Date> forecastedMonths = getDateTimestamps();
        AbstractNumber newRaise = null;
        Calendar calForecastedMonth = Calendar.getInstance();
        int idx = 0;
        int forecastedMonthInt = 0;
        boolean passRaiseDate = false;

        // Without a raise date the loop is skipped and no value is changed.
        if (employee.getRaiseDate() != null) {
            Calendar calRaiseDate = Calendar.getInstance();
            calRaiseDate.setTime(employee.getRaiseDate());
            // Calendar.MONTH is zero-based; only month-of-year is compared, so the year of the
            // raise date plays no part.
            int raiseDateMonthInt = calRaiseDate.get(Calendar.MONTH);
            int raiseDateInt = calRaiseDate.get(Calendar.DAY_OF_MONTH);

            for (Date forecastedMonth : forecastedMonths) {
                if (idx >= projectionStartIdx) {
                    calForecastedMonth.setTime(forecastedMonth);
                    forecastedMonthInt = calForecastedMonth.get(Calendar.MONTH);

                    // Months before startMonth keep their value, but passing the raise month here
                    // still marks it passed, so later months get the full raise without proration.
                    if (forecastedMonth.compareTo(startMonth) < 0) { // before the start month, keep the original
                        newRaise = getRaises()[idx];
                        if (forecastedMonthInt == raiseDateMonthInt && !passRaiseDate) {
                            passRaiseDate = true;
                        }
                    } else if (forecastedMonthInt < raiseDateMonthInt && !passRaiseDate) {
                        newRaise = getRaises()[idx];
                    } else if (forecastedMonthInt > raiseDateMonthInt && !passRaiseDate) {
                        newRaise = getRaises()[idx];
                    } else if (forecastedMonthInt == raiseDateMonthInt && !passRaiseDate) {
                        // the raise month: prorate by the share of the month from the raise day on
                        passRaiseDate = true;
                        // Only the first raise month reached is prorated: a 300 raise dated the
                        // 16th in a 30-day month gives 300 × (30 − 16 + 1) / 30 = 150.
                        newRaise = createRaise(
                                (raise.doubleValue()
                                        * (calForecastedMonth.getActualMaximum(Calendar.DAY_OF_MONTH) - (double) raiseDateInt + 1.0) / (double) calForecastedMonth.getActualMaximum(Calendar.DAY_OF_MONTH)),
                                raise);
                    } else if (passRaiseDate) { // after the raise month, use the new raise
                        // passRaiseDate is never reset, so every later month gets the full raise.
                        newRaise = raise;
                    }
                    clearRaise(idx, deriveRaiseNumeric(newRaise));
                } else {
                    // before the projection start
                    newRaise = createZeroNumber(deriveRaiseNumeric(raise));
                }
                // Periods before projectionStartIdx get a zero of the raise's kind and skip
                // clearRaise.
                employeeRaiseDataItemValues.get(idx).setEncapsulatedRaiseValue(newRaise);
                idx++;
            }
        }
    }

    /**
     * @return the dimensionCoordinate
     */
    @Override
    public DimensionInterface[] getDimensionCoordinate() {
        return new DimensionInterface[] { getEntity(), getDepartment(), getEmployee(), getRaiseCode() };
    }

    /**
     * The new number has the same kind and precision as the example.
     */
    private AbstractNumber createRaise(final double val, final AbstractNumber example) {
        return ((example instanceof AbstractPercentage) ? Percentage.create(Double.valueOf(val), example.getPrecision())
                : (example instanceof AbstractRate ? MoneyPerStatistic.create(Double.valueOf(val), example.getPrecision())
                        : MoneyQuantity.create(Double.valueOf(val), example.getPrecision())));
    }

    /**
     * Nulls the two fields that do not match the given kind; a null kind fails in the switch.
     */
    private void clearRaise(final int idx, final RaiseNumeric newRaise) {
        switch (newRaise) {
        case AMOUNT:
            employeeRaiseDataItemValues.get(idx).setRaiseHourlyRate(null);
            employeeRaiseDataItemValues.get(idx).setRaisePercent(null);
            break;
        case RATE_HOUR:
            employeeRaiseDataItemValues.get(idx).setRaiseAmount(null);
            employeeRaiseDataItemValues.get(idx).setRaisePercent(null);
            break;
        case PERCENTAGE:
            employeeRaiseDataItemValues.get(idx).setRaiseAmount(null);
            employeeRaiseDataItemValues.get(idx).setRaiseHourlyRate(null);
            break;
        default:
            break;
        }
    }

    /**
     * The precision comes from SpreadPrecision for each kind; a null kind fails in the switch, and
     * any other constant throws IllegalStateException.
     */
    private AbstractNumber createZeroNumber(final RaiseNumeric raise) {
        switch (raise) {
        case AMOUNT:
            return MoneyQuantity.create(0.0d, SpreadPrecision.instance().getCurrencyPrecision());
        case RATE_HOUR:
            return MoneyPerStatistic.create(Double.valueOf(0.0d), SpreadPrecision.instance().getRatePrecision());
        case PERCENTAGE:
            return Percentage.create(Double.valueOf(0.0d), SpreadPrecision.instance().getPercentagePrecision());
        default:
            throw new IllegalStateException("Invalid Raise Type!!");
        }
    }
}
