/*
 * Holds one employee's salary line for a single budget, entity, department, job code and pay type,
 * with one value per time period. The two factory methods set the dimensions and time increment,
 * fill the period values, and attach an actuals-based forecast method. Each dimension is kept both
 * as an object and as an id, and a getter reloads the object by id when the object is missing.
 * Spread, merge, total writing and the fixed-salary view all branch on whether the forecast method
 * is direct entry or wage rate. Raise data and the job-code wage rate come from the linked
 * job-code level item, which may be absent.
 */
package com.renmevel.budget.salary;

import com.renmevel.budget.domain.AbstractDataItem;
import com.renmevel.budget.domain.Budget;
import com.renmevel.budget.domain.EmployeeHoursDataItem;
import com.renmevel.budget.domain.ForecastEntryView;
import com.renmevel.budget.domain.MeasureUnit;
import com.renmevel.budget.domain.PeriodItemValue;
import com.renmevel.budget.domain.ReadOnlyException;
import com.renmevel.budget.domain.StaffingHoursItemValue;
import com.renmevel.budget.domain.VariableExpenseView;
import com.renmevel.budget.employee.domain.Employee;
import com.renmevel.budget.forecast.AbstractForecastMethod;
import com.renmevel.budget.forecast.ActualsForecastMethod;
import com.renmevel.budget.forecast.DirectEntry;
import com.renmevel.budget.forecast.Forecast;
import com.renmevel.budget.forecast.ForecastMethod;
import com.renmevel.budget.forecast.MaintainForecastMethod;
import com.renmevel.budget.forecast.WageRate;
import com.renmevel.budget.spread.Evenly;
import com.renmevel.budget.spread.SpreadMethod;
import com.renmevel.budget.spread.UserDefined;
import com.renmevel.budget.wagerate.AbstractWageRateDataItem;
import com.renmevel.budget.wagerate.EmployeeWageRateDataItem;
import com.renmevel.common.EntryViewUtil;
import com.renmevel.common.domain.FinancialSet;
import com.renmevel.common.domain.JobCode;
import com.renmevel.common.domain.PayType;
import com.renmevel.common.domain.PayTypeFlavor;
import com.renmevel.domain.Checkor;
import com.renmevel.domain.DepartmentCode;
import com.renmevel.domain.Detachable;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.domain.Entity;
import com.renmevel.domain.Persistable;
import com.renmevel.domain.RaiseCode;
import com.renmevel.domain.TrackingItem;
import com.renmevel.numerics.AbstractNumber;
import com.renmevel.numerics.AbstractPercentage;
import com.renmevel.numerics.AbstractQuantity;
import com.renmevel.util.DateUtil;
import com.renmevel.util.DimensionInterfaceUtil;
import com.renmevel.util.GlobalDimensionManager;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * This class represents the Employee Detail level salary item.
 * Entity. Dept. Job Code. Pay type. Emp. Time Increment.
 *
 */
public class EmployeeSalaryDataItem
        extends EmployeeBaseSalaryDataItem
        implements Checkor, TrackingItem, SalaryDetailLevelItem <AbstractWageRateDataItem, EmployeeSalaryDataItemValue, EmployeeHoursDataItem, StaffingHoursItemValue> {
    /**
     * Parent job-code item, not serialized; when it is null, hasRaises and hasRaise return false
     * and no raise data is available.
     */
    private transient EmployeeSalaryJobCodeDataItem employeeSalaryJobCodeDataItem;
    private JobCode jobCode;
    private PayType payType;
    private Employee employee;
    private Budget budget;
    /**
     * Stores the MeasureUnit id; getTimeIncrement maps it back to the unit, and getKey writes
     * "nullTime" while it is unset.
     */
    private Integer timeGranularity;
    /**
     * One entry per period in time order; its indexes line up with getRawTotals,
     * projectionStartIdx and the arrays written by writeTotals.
     */
    private List<EmployeeSalaryDataItemValue> employeeSalaryDataItemValues = new LinkedList <EmployeeSalaryDataItemValue>();
    private Long jobCodeId;
    private Long payTypeId;
    private Long employeeId;
    /**
     * Changed through setCreatedOnLoading, which marks the session's calculation dirty only when
     * the flag goes from false to true.
     */
    private boolean isCreatedOnLoading = false;
    /**
     * Three-state cache for getActualFixedTotalSalary: null means not yet scanned, FALSE means no
     * actual base amount was found, TRUE means actualFixedValues holds them.
     */
    private Boolean hasActualFix = null;
    private AbstractQuantity[] actualFixedValues = null;


    /**
     * Builds the fixed and variable converters for the yearly unit and for minUnit, each wrapped
     * so that writes apply from that unit's projected index on.
     */
    @Override
    protected void initConverters(MeasureUnit minUnit) {
        this.minUnit = minUnit;
        fixedConverters = new HashMap<>();
        int ratio = MeasureUnit.getRatio(MeasureUnit.YEAR, minUnit);
        // The projected index at minUnit also becomes projectionStartIdx, which is where
        // writeTotals starts overwriting period totals.
        int projMonthStartIdx = sessMgr.getProjectedIndex(minUnit);
        projectionStartIdx = projMonthStartIdx;
        int projYearStartIdx = sessMgr.getProjectedIndex(MeasureUnit.YEAR);
        fixedConverters.put(MeasureUnit.YEAR,
                            new AbstractDataItem.WriteTotals(new AbstractDataItem.FixedSummaryViewImpl(ratio),
                                                             projYearStartIdx));
        fixedConverters.put(minUnit,
                            new AbstractDataItem.WriteTotals(new AbstractDataItem.FixedBaseViewImpl(),
                                                             projMonthStartIdx));
        // The yearly variable entry is a summary over this same base view, so yearly variable
        // figures are always derived from the minUnit entries.
        VariableExpenseView baseView =
            new AbstractDataItem.WriteVariableTotals(new AbstractDataItem.VariableBaseViewImpl(minUnit),
                                                     projMonthStartIdx);
        varExpenseConverters = new HashMap<>();
        varExpenseConverters.put(MeasureUnit.YEAR,
                                 new AbstractDataItem.WriteVariableTotals(new AbstractDataItem.VariableSummaryViewImpl(baseView,
                                                                                                                       MeasureUnit.YEAR,
                                                                                                                       ratio),
                                                                          projYearStartIdx));
        varExpenseConverters.put(minUnit, baseView);
    }

    /**
     * Builds the item around a caller-supplied value list instead of generating periods; fs must
     * be a Budget or the cast throws ClassCastException.
     */
    public static EmployeeSalaryDataItem createForDataSets(FinancialSet fs, Entity e, DepartmentCode dc,
                                                           JobCode jc, PayType pt, Employee employee,
                                                           List<EmployeeSalaryDataItemValue> slivs, MeasureUnit timeIncrement) {
        EmployeeSalaryDataItem retItem = new EmployeeSalaryDataItem();
        retItem.setBudget((Budget)fs);
        retItem.setEntity(e);
        retItem.setDepartment(dc);
        retItem.setJobCode(jc);
        retItem.setPayType(pt);
        retItem.setEmployee(employee);
        retItem.setTimeIncrement(timeIncrement);
        retItem.setEmployeeSalaryDataItemValues(slivs);
        // The forecast method is set after the values list because defineSpreadBasedOn reads
        // getRawTotals, which walks that list.
        retItem.setForecastMethod(new ActualsForecastMethod(retItem, timeIncrement));
        retItem.setSpreadMethod(retItem.defineSpreadBasedOn(timeIncrement, retItem.getRawTotals()));
        return retItem;

    }

    /**
     * Builds the item and generates its period values from startDate; budget and time increment
     * are set first because initSalaryValues reads both.
     */
    public static EmployeeSalaryDataItem create(FinancialSet fs, Entity e, DepartmentCode dc, JobCode jc,
                                                PayType pt, Employee employee, MeasureUnit timeIncrement, Date startDate) {
        EmployeeSalaryDataItem retItem = new EmployeeSalaryDataItem();
        retItem.setBudget((Budget)fs);
        retItem.setEntity(e);
        retItem.setDepartment(dc);
        retItem.setJobCode(jc);
        retItem.setPayType(pt);
        retItem.setEmployee(employee);
        retItem.setTimeIncrement(timeIncrement);
        initSalaryValues(retItem, startDate);
        retItem.setForecastMethod(new ActualsForecastMethod(retItem, timeIncrement));
        retItem.setSpreadMethod(retItem.defineSpreadBasedOn(timeIncrement, retItem.getRawTotals()));
        return retItem;
    }

    /**
     * Adds a value for startDate and each later date reached by stepping with the time increment,
     * stopping at the first date outside the budget's start and end period. A startDate outside
     * that range gives an empty list.
     */
    private static void initSalaryValues(EmployeeSalaryDataItem retItem, Date startDate) {
        List<EmployeeSalaryDataItemValue> valList = new LinkedList <EmployeeSalaryDataItemValue>();
        Date currentPeriodDate = startDate;
        while (DateUtil
                .isDateBetweenDates(currentPeriodDate, retItem.getBudget().getStartPeriodValue(),
                                    retItem.getBudget().getEndPeriodValue())) {
            EmployeeSalaryDataItemValue employeeSalaryDataItemValue =
                new EmployeeSalaryDataItemValue(retItem, currentPeriodDate);
            valList.add(employeeSalaryDataItemValue);
            currentPeriodDate = retItem.getTimeIncrement().next(currentPeriodDate);
        }
        retItem.setEmployeeSalaryDataItemValues(valList);
    }

    /**
     * Joins the dimension keys with colons; the employee part keeps two employees under the same
     * job code and pay type apart, and a null budget or granularity becomes "nullBudget" or
     * "nullTime".
     */
    @Override
    public String getKey() {
        return getBaseObjectKey(getEntity()) + ":" + getBaseObjectKey(getDepartmentCode()) + ":" +
            getBaseObjectKey(getJobCode()) + ":" + getBaseObjectKey(getPayType()) + ":" + (getBudget() ==
                                                                                           null ?
                                                                                           "nullBudget" :
                                                                                           getBudget().getKey()) +
            ":" + getBaseObjectKey(getEmployee()) + ":" + (getTimeGranularity() == null ? "nullTime" :
                                                         getTimeGranularity().toString());

    }

    /**
     * Loads the entity lazily from the session manager by entityId the first time it is needed.
     */
    @Override
    public Entity getEntity() {
        if (entity == null) {
            entity = (Entity)getSessMgr().getDimensionObjectByIdAndType(getEntityId(), DimensionsEnum.ENTITY);
        }
        return entity;
    }

    @Override
    public void setEntity(Entity entity) {
        this.entity = entity;
        // Keeps entityId in step with the object; passing null clears the id as well.
        entityId = entity != null ? entity.getObjectId() : null;
    }

    public JobCode getJobCode() {
        if (jobCode == null) {
            // Reloaded by jobCodeId through GlobalDimensionManager when no object is cached.
            jobCode = GlobalDimensionManager.loadById(getJobCodeId(), JobCode.class);
        }
        return jobCode;
    }

    public void setJobCode(JobCode jobCode) {
        this.jobCode = jobCode;
        this.jobCodeId = jobCode != null ? jobCode.getObjectId() : null;
    }

    public Long getPayTypeId() {
        return payTypeId;
    }

    /**
     * Sets only the id; an already cached payType is kept, so getPayType reloads from the new id
     * only after the object has been cleared through setPayType(null).
     */
    public void setPayTypeId(Long payTypeId) {
        this.payTypeId = payTypeId;
    }

    public PayType getPayType() {
        if (payType == null) {
            payType = GlobalDimensionManager.loadById(getPayTypeId(), PayType.class);
        }
        return payType;
    }

    public void setPayType(PayType payType) {
        this.payType = payType;
        this.payTypeId = payType != null ? payType.getObjectId() : null;
    }


    public Long getEmployeeId() {
        return employeeId;
    }

    /**
     * Sets only the id; getEmployee keeps returning a cached employee until one is set through
     * setEmployee.
     */
    public void setEmployeeId(Long employeeId) {
        this.employeeId = employeeId;
    }

    public Employee getEmployee() {
        if (employee == null) {
            this.employee = GlobalDimensionManager.loadById(getEmployeeId(), Employee.class);
            return employee;
        } else {
            return employee;
        }
    }

    /**
     * The id is read back through getEmployee(), so passing null makes it load an employee by the
     * current employeeId and take that object's id.
     */
    public void setEmployee(Employee employee) {
        this.employee = employee;
        this.employeeId = getEmployee().getObjectId();
    }


    protected EmployeeSalaryDataItem() {
    }

    /**
     * Links the new detail item to its job-code level parent, which supplies raises and the wage
     * rate.
     */
    protected EmployeeSalaryDataItem(EmployeeSalaryJobCodeDataItem employeeSalaryDataItem) {
    this.employeeSalaryJobCodeDataItem = employeeSalaryDataItem;
}



    public EmployeeSalaryJobCodeDataItem getEmployeeSalaryJobCodeDataItem() {
        return employeeSalaryJobCodeDataItem;
    }

    public void setEmployeeSalaryJobCodeDataItem(EmployeeSalaryJobCodeDataItem employeeSalaryJobCodeDataItem) {
        this.employeeSalaryJobCodeDataItem = employeeSalaryJobCodeDataItem;
    }

    /**
     * Derived on every call rather than stored. A user-defined spread is used only for direct
     * entry that has forecast values and at least one non-null fixed number; it starts at the
     * first forecast value's period. Every other case, and any exception thrown while checking,
     * gives an even spread.
     */
    @Override
    public SpreadMethod getSpreadMethod() {
        try {
            if (isDirectEntry() && (((DirectEntry)getForecastMethod()).getForecastMethodValues() != null &&
                !((DirectEntry)getForecastMethod()).getForecastMethodValues().isEmpty() &&
                EntryViewUtil
                    .findNotNullNumber(getFixed())
                    !=
                null)) {
                return new UserDefined((((DirectEntry)getForecastMethod())
                                           .getForecastMethodValues()
                                           .get(0)).getPeriodValue(),
                                       getTimeIncrement(),
                                       EntryViewUtil.convertNumericArray(getFixed()));
            } else {
                return new Evenly();
            }
        } catch (Exception e) {
                return new Evenly();
        }
    }

    /**
     * Stores nothing: getSpreadMethod always derives the spread, so the value passed here has no
     * effect.
     */
    @Override
    public void setSpreadMethod(SpreadMethod spreadMethod) {
    }

    @Override
    public void setForecastMethod(ForecastMethod forecastMethod) {
        // The cache is reset because cached views are computed from the forecast method being
        // replaced.
        super.setForecastMethod(forecastMethod);
        resetCache();
    }

    @Override
    public CalculationDetailView getSalaryCalculationEntryView() {
        // The calculation view is built once on first use and then reused.
        if (calcView == null) {
            calcView = AbstractCalculationDetailView.create(this);
        }
        return (CalculationDetailView)calcView;
    }

    @Override
    public boolean hasRaises() {
        if (getEmployeeSalaryJobCodeDataItem() == null) {
            return false;
        }
        return getEmployeeSalaryJobCodeDataItem().getRaisesMap().size() > 0;
    }

    @Override
    public boolean hasRaise(RaiseCode rc) {
        if (getEmployeeSalaryJobCodeDataItem() == null) {
            return false;
        }
        return getEmployeeSalaryJobCodeDataItem().getRaisesMap().containsKey(rc);
    }

    /**
     * Delegates to the job-code item, so that parent must be set before this is called.
     */
    @Override
    public AbstractNumber[] getRawRaiseValues(MeasureUnit unit, RaiseCode rc) {
        return getEmployeeSalaryJobCodeDataItem().getRawRaiseValues(unit, rc);
    }

    @Override
    public CalcDetail getCalcDetail() {
        return CalcDetail.CALCULATION_DETAIL;
    }

    /**
     * The copy shares the same parent job-code item. Only a Detachable forecast method is cloned;
     * otherwise the copy keeps whatever super.clone gave it.
     */
    @Override
    public Object clone() {
        EmployeeSalaryDataItem sdiCopy = (EmployeeSalaryDataItem)super.clone();
        sdiCopy.setEmployeeSalaryJobCodeDataItem(getEmployeeSalaryJobCodeDataItem());
        if (getForecastMethod() != null) {
            cloneForecastMethod(sdiCopy);
        }
        return sdiCopy;
    }

    @Override
    protected void cloneForecastMethod(AbstractDataItem retObj) {
        // clone forecast method
        if (getForecastMethod() instanceof Detachable) {
            ForecastMethod fmClone = (ForecastMethod)((Detachable)getForecastMethod()).clone();
            retObj.setForecastMethod(fmClone);
        }
    }

    /**
     * For a direct-entry copy, its forecast method is merged in and the cache reset. Otherwise
     * nothing is read from the copy, and the wage rate is re-taken from the parent.
     */
    @Override
    public void merge(Detachable copy) {
        EmployeeSalaryDataItem sdiCopy = (EmployeeSalaryDataItem)copy;
        if (sdiCopy.isDirectEntry()) {
            super.mergeForecastMethod(sdiCopy);
            resetCache();
        } else {
            syncWageRate();
        }
    }

    @Override
    public void setMinGranularity(MeasureUnit minUnit) {
        super.setMinGranularity(minUnit);
        // The pay-type differential, when present, is kept at the same minimum granularity as this
        // item.
        if (getPayTypeDifferential() != null) {
            getPayTypeDifferential().setMinGranularity(minUnit);
        }
    }

    /**
     * Acts only when the current wages are an employee-level wage-rate item: it replaces them with
     * the parent's wages, then resets the cache and recomputes totals. The parent must be set in
     * that case.
     */
    private void syncWageRate() {
        if (getWages() != null && getWages() instanceof EmployeeWageRateDataItem) {
            setWages(getEmployeeSalaryJobCodeDataItem().getWages());
            resetCache();
            updateTotals();
        }
    }

    private Integer getTimeGranularity() {
        return timeGranularity;
    }

    private void setTimeGranularity(Integer timeGranularity) {
        this.timeGranularity = timeGranularity;
    }

    public MeasureUnit getTimeIncrement() {
        return MeasureUnit.getById(getTimeGranularity());
    }

    /**
     * Stores the unit id, then updates the minimum granularity and reinitializes for that unit;
     * measureUnit must not be null because its id is read first.
     */
    public void setTimeIncrement(MeasureUnit measureUnit) {
        setTimeGranularity(measureUnit.getId());
        setMinGranularity(measureUnit);
        reinitGranualarity(measureUnit);
    }


    /**
     * Requires a MaintainForecastMethod and at least one period value, because the null quantity
     * is made from the first raw total through valueOf(null).
     */
    @Override
    public void clearTotals() {
        ((MaintainForecastMethod)getForecastMethod()).clear();
        AbstractQuantity nullVal = getRawTotals()[0].valueOf((BigDecimal)null);
        for (EmployeeSalaryDataItemValue val :getEmployeeSalaryDataItemValues()) {
            val.setTotal(nullVal);
        }
        resetCache();
    }

    /**
     * Returns a new array on each call, holding each period value's total at the same index.
     */
    @Override
    public AbstractQuantity[] getRawTotals() {
        List<EmployeeSalaryDataItemValue> glVals = getEmployeeSalaryDataItemValues();
        AbstractQuantity[] retTotals = new AbstractQuantity[glVals.size()];
        for (int idx = 0; idx < retTotals.length; idx++) {
            retTotals[idx] = glVals.get(idx).getTotal();
        }
        return retTotals;

    }

    @Override
    public void setRawTotal(int index, AbstractQuantity val) {
        this.getEmployeeSalaryDataItemValues().get(index).setTotal(val);
    }

    /**
     * Overwrites only the periods from projectionStartIdx on, so earlier actual periods keep their
     * totals; totVals must be at least as long as the values list. Under a wage-rate method, the
     * raise, base, differential and fixed breakdowns at the minimum granularity are also pushed
     * into the forecast method from the same index.
     */
    @Override
    protected void writeTotals(AbstractQuantity[] totVals) {
        if (totVals == null) {
            return;
        }
        getEmployeeSalaryDataItemValues().iterator();
        for (int idx = projectionStartIdx; idx < getEmployeeSalaryDataItemValues().size(); idx++) {
            setRawTotal(idx, totVals[idx]);
        }
        if (isWageRate()) {
            ((WageRate)getForecastMethod())
                .setRaiseAmounts(getSalaryCalculationEntryView().getTotalRaisesByTime(getMinGranularity())
                                     .getEntries(),
                                 projectionStartIdx);
            ((WageRate)getForecastMethod())
                .setBaseAmounts(getSalaryCalculationEntryView()
                                    .getBaseSalaryViewByTime(getMinGranularity(), PayTypeFlavor.getAll())
                                    .getEntries(),
                                projectionStartIdx);
            ((WageRate)getForecastMethod())
                .setDifferentialAmounts(getSalaryCalculationEntryView().getDifferentialsByTime(getMinGranularity())
                                            .getEntries(),
                                        projectionStartIdx);


            ((WageRate)getForecastMethod())
                .setFixed(getFixedEntryByTime(getMinGranularity()).getEntries(), projectionStartIdx);

        }
    }

    @Override
    protected List<PeriodItemValue> getDataItemValues() {
        // Exposes the same period values typed as PeriodItemValue for the base class.
        return DimensionInterfaceUtil.convert(getEmployeeSalaryDataItemValues(), PeriodItemValue.class);
    }

    @Override
    public ForecastEntryView getBaseEntryByTime(MeasureUnit unit) {
        return getSalaryCalculationEntryView().getBaseSalaryViewByTime(unit, PayTypeFlavor.getAll());
    }

    @Override
    public ForecastEntryView getFixedEntryByTime(MeasureUnit unit) {
        // Direct entry uses the base class's fixed entries; other methods use the fixed view
        // derived from hours below.
        if (isDirectEntry()) {
            return super.getFixedEntryByTime(unit);
        }
        return new FixedSalaryViewImpl(unit);
    }

    /**
     * Read-only view that scales total salary per period by the percentage that
     * totalHours.percentOf(fixedHours) returns for that period. With no hours item, total salary
     * is returned unchanged. At the minimum granularity the loop starts at the projection index,
     * so earlier entries keep their initMoneyEntries value; other units are computed from index 0.
     */
    protected class FixedSalaryViewImpl implements ForecastEntryView {
        private MeasureUnit unit;

        public FixedSalaryViewImpl(MeasureUnit unit) {
            this.unit = unit;
        }

        public AbstractQuantity[] getEntries() {
            AbstractQuantity[] totalSalary = getEntryByTime(unit).getEntries();
            if (getHours() == null) return totalSalary;
            AbstractQuantity[] fixedHours = getHours().getFixedEntryByTime(unit).getEntries();
            AbstractQuantity[] totalHours = getHours().getEntryByTime(unit).getEntries();
            int size = totalSalary.length;
            AbstractQuantity[] result = EntryViewUtil.initMoneyEntries(size);
            int startIndex = ((unit == getMinGranularity()) ? getProjectionMinUnitStartIdx() : 0);
            for (int idx = startIndex; idx < size; idx++) {
                AbstractPercentage percent = totalHours[idx].percentOf(fixedHours[idx]);
                result[idx] = totalSalary[idx].percentApplied(percent);
            }
            return result;

        }

        public void setEntry(int index, AbstractQuantity value) {
            // Writes are refused because the values are always derived from salary and hours.
            throw new ReadOnlyException("Employee Detail Fixed value is read only.");
        }
    }

    /**
     * Returns null when there are no actual periods or an earlier scan found none. The first call
     * scans the base amounts before the projection index and keeps each that is non-null, non-zero
     * and has a non-zero double value. For example, with projection starting at 3 and only index 1
     * non-zero, only index 1 is copied and TRUE is cached. Other units get the result rolled up by
     * the year-to-min-granularity ratio.
     */
    @Override
    public AbstractQuantity[] getActualFixedTotalSalary(MeasureUnit unit) {
        if (getProjectionMinUnitStartIdx() == 0 ||
            (hasActualFix != null && !hasActualFix.booleanValue())) return null;
        if (hasActualFix == null) {
        actualFixedValues = EntryViewUtil.initMoneyEntries(getMinUnit());
        AbstractQuantity[] actBaseAmts = ((AbstractForecastMethod)getForecastMethod()).getBaseAmount();
        hasActualFix = Boolean.FALSE;
        for (int idx = 0; idx < getProjectionMinUnitStartIdx(); idx++) {
            if (actBaseAmts[idx] != null && !actBaseAmts[idx].isNull() && !actBaseAmts[idx].isZero() &&
                actBaseAmts[idx].doubleValue() != 0) {
                hasActualFix = Boolean.TRUE;
                actualFixedValues[idx] = actBaseAmts[idx];
            }
        }
        }
        if (!hasActualFix) {
            actualFixedValues = null;
            return null;
        }
        if (getMinUnit() == unit) {
            return actualFixedValues;
        }
        int rollupRatio = MeasureUnit.getRatio(MeasureUnit.YEAR, getMinGranularity());
        return EntryViewUtil.rollUp(actualFixedValues, rollupRatio, false);
    }

    /**
     * Builds a fresh map on each call, and each getter may trigger a lazy load.
     */
    public Map<DimensionsEnum, DimensionInterface> getMap() {
        Map<DimensionsEnum, DimensionInterface> retMap = new HashMap <DimensionsEnum, DimensionInterface>();
        retMap.put(DimensionsEnum.FINANCIAL_SET, getBudget());
        retMap.put(DimensionsEnum.ENTITY, getEntity());
        retMap.put(DimensionsEnum.DEPARTMENT, getDepartment());
        retMap.put(DimensionsEnum.JOB_CODE, getJobCode());
        retMap.put(DimensionsEnum.PAY_TYPE, getPayType());
        retMap.put(DimensionsEnum.EMPLOYEE, getEmployee());
        return retMap;
    }

    public boolean isDirectEntry() {
        return getForecastMethod() != null && Forecast.DIRECT_ENTRY == getForecastMethod().getType();
    }

    public boolean isWageRate() {
        return getForecastMethod() != null && Forecast.WAGE_RATE == getForecastMethod().getType();
    }


    /**
     * True for any non-null method that is not wage rate, direct entry included.
     */
    public boolean hasNonWageRateForecastMethod() {
        return getForecastMethod() != null && !isWageRate();
    }

    private Long getJobCodeId() {
        return jobCodeId;
    }

    private void setJobCodeId(Long jobCodeId) {
        this.jobCodeId = jobCodeId;
    }

    /**
     * Treated as read-only when the budget is set and differs from the current writable data set.
     */
    private boolean isReadOnly() {
        return getMap().get(DimensionsEnum.FINANCIAL_SET) != null &&
        !getMap().get(DimensionsEnum.FINANCIAL_SET)
                     .equals(DimensionInterfaceUtil.getCurrentWritableDataSet());
    }

    /**
     * A read-only item reports the last index as its projection start, so with 12 values it
     * returns 11.
     */
    public int getProjectionMinUnitStartIdx() {
        if (isReadOnly()) {
            return getEmployeeSalaryDataItemValues().size() - 1;
        }
        return super.getProjectionMinUnitStartIdx();
    }

    /**
     * Uses the hours item's coordinate when there is one; otherwise the order is entity,
     * department, job code, pay type, employee, with slots 2 and 3 assigned out of textual order.
     */
    public DimensionInterface[] getDimensionCoordinate() {
        if (getHours() != null) {
            return getHours().getDimensionCoordinate();
        }
        DimensionInterface[] coordinate = new DimensionInterface[5];
        coordinate[0] = getEntity();
        coordinate[1] = getDepartmentCode();
        coordinate[3] = getPayType();
        coordinate[2] = getJobCode();
        coordinate[4] = getEmployee();
        return coordinate;
    }

    public List<EmployeeSalaryDataItemValue> getEmployeeSalaryDataItemValues() {
        return employeeSalaryDataItemValues;
    }

    public void setEmployeeSalaryDataItemValues(List<EmployeeSalaryDataItemValue> employeeSalaryDataItemValues) {
        this.employeeSalaryDataItemValues = employeeSalaryDataItemValues;
    }

    /**
     * Its order matches getTrackingCacheKeySequence, so a position in one list names the dimension
     * at that position in the other.
     */
    public List<DimensionInterface> getTrackingCacheKey() {
        List<DimensionInterface> key = new ArrayList <DimensionInterface>();
        key.add(getBudget());
        key.add(getEntity());
        key.add(getDepartmentCode());
        key.add(getJobCode());
        key.add(getPayType());
        key.add(getEmployee());
        return key;
    }

    /**
     * Loads the budget lazily from the session manager by budgetId when no object is cached.
     */
    public Budget getBudget() {
        if (budget == null) {
            budget = (Budget)getSessMgr().getDimensionObjectByIdAndType(getBudgetId(), DimensionsEnum.FINANCIAL_SET);
        } else {
            return budget;
        }
        return budget;
    }

    public void setBudget(Budget budget) {
        this.budget = budget;
        // The id is read through getBudget(), so passing null makes it load a budget by the
        // current budgetId.
        budgetId = ((Persistable)getBudget()).getObjectId();
    }

    public DimensionsEnum[] getTrackingCacheKeySequence() {
        // Its order must stay parallel to getTrackingCacheKey.
        DimensionsEnum[] seq =
        { DimensionsEnum.FINANCIAL_SET, DimensionsEnum.ENTITY, DimensionsEnum.DEPARTMENT, DimensionsEnum.JOB_CODE,
          DimensionsEnum.PAY_TYPE, DimensionsEnum.EMPLOYEE };

        return seq;
    }

    public List<EmployeeSalaryDataItemValue> getDetailItemValues() {
        return getEmployeeSalaryDataItemValues();
    }

    public EmployeeHoursDataItem getHoursLineItem() {
        // The cast requires the attached hours item to be an EmployeeHoursDataItem.
        return (EmployeeHoursDataItem)getHours();
    }

    public List<StaffingHoursItemValue> getHoursLineItemValues() {
        // Requires an hours item to be attached.
        return getHoursLineItem().getHourValues();
    }

    public SalaryDataItem getSalaryJobCodeLevelItem() {
        return getEmployeeSalaryJobCodeDataItem();
    }

    public AbstractWageRateDataItem getWageRateItem() {
        return getWages();
    }

    public void setWageRateItem(AbstractWageRateDataItem wages) {
        setWages(wages);
    }

    public boolean isCreatedOnLoading() {
        return isCreatedOnLoading;
    }

    public void setCreatedOnLoading(boolean createdOnLoading) {
        // The calculation is marked dirty only on a false-to-true change, so setting true again
        // does not mark it a second time.
        if (createdOnLoading == true && isCreatedOnLoading == false) {
            getSessMgr().markCalcDirty();
        }
        isCreatedOnLoading = createdOnLoading;
    }


}
