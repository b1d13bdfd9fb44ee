/*
 * Base class for salary data items that join a staffing hours item with a wage rate, a set of
 * raises and an optional pay type differential. Static factories pick the concrete subclass from
 * the hours item's pay code and budget type. The detail factories copy the dimensions, build one
 * zero-valued period value per time slot, and then attach a WageRate or DirectEntry forecast
 * method. Calculated results are cached per CacheItemType in a transient map. Setting wages or
 * raises clears that map together with the cached calculation view. Lookups for the dimension map,
 * budget, entity, key and documentation go through the hours item.
 */
package com.renmevel.budget.salary;

import com.renmevel.budget.aggregate.FragmentarySalaryDataItem;
import com.renmevel.budget.differential.AbstractStaffingPayTypeDifferential;
import com.renmevel.budget.domain.AbstractDataItemDocumentation;
import com.renmevel.budget.domain.AbstractStaffingHoursDataItem;
import com.renmevel.budget.domain.BaseDataItem;
import com.renmevel.budget.domain.Budget;
import com.renmevel.budget.domain.EntryViewByTime;
import com.renmevel.budget.domain.ForecastEntryView;
import com.renmevel.budget.domain.MeasureUnit;
import com.renmevel.budget.domain.VariableExpenseView;
import com.renmevel.budget.forecast.AbstractForecastMethod;
import com.renmevel.budget.forecast.DirectEntry;
import com.renmevel.budget.forecast.WageRate;
import com.renmevel.budget.raise.AbstractStaffingRaiseDataItem;
import com.renmevel.budget.wagerate.AbstractWageRateDataItem;
import com.renmevel.budget.wagerate.NullWageRateDataItem;
import com.renmevel.budget.wagerate.StaffingWageRateDataItem;
import com.renmevel.common.EntryViewUtil;
import com.renmevel.common.domain.DataCategoryEnum;
import com.renmevel.common.domain.FinancialSet;
import com.renmevel.common.domain.JobCode;
import com.renmevel.common.domain.PayType;
import com.renmevel.common.domain.PayTypeFlavor;
import com.renmevel.domain.DepartmentCode;
import com.renmevel.domain.Detachable;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionMap;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.domain.DomainType;
import com.renmevel.domain.Entity;
import com.renmevel.domain.FactItem;
import com.renmevel.domain.Fragmentable;
import com.renmevel.domain.RaiseCode;
import com.renmevel.domain.numerics.SpreadPrecision;
import com.renmevel.numerics.AbstractNumber;
import com.renmevel.numerics.AbstractQuantity;
import com.renmevel.numerics.MoneyQuantity;
import com.renmevel.util.DateUtil;

import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public abstract class SalaryDataItem extends BaseDataItem implements DimensionMap, Detachable, EntryViewByTime, Fragmentable, FactItem {
    /**
     * Flavor lists filled once in the static block: getForCalcsNonProdnProd returns the productive
     * and non-productive list, and getForCalcsOther returns the list holding only OTHER.
     */
    static private List<PayTypeFlavor> forCalcs = new LinkedList<PayTypeFlavor>();
    static private List<PayTypeFlavor> forCalcsOther = new LinkedList<PayTypeFlavor>();

    static {
        forCalcs.add(PayTypeFlavor.PRODUCTIVE);
        forCalcs.add(PayTypeFlavor.NON_PRODUCTIVE);

        forCalcsOther.add(PayTypeFlavor.OTHER);
    }

    private AbstractStaffingHoursDataItem hours;
    /**
     * Starts as a null-object wage rate, and setWages ignores null, so this field is never null.
     */
    private AbstractWageRateDataItem wages = new NullWageRateDataItem();
    private AbstractStaffingPayTypeDifferential payTypeDifferential;
    private boolean isTop = false;
    private boolean isPayTypeGroup = false;

    /**
     * Insertion-ordered, so raises added through addRaiseValues keep the string order of their
     * raise type ids.
     */
    protected transient Map<RaiseCode, AbstractStaffingRaiseDataItem> raises = new LinkedHashMap<RaiseCode, AbstractStaffingRaiseDataItem>();

    /**
     * Keys of calcResultMap; getByPayTypeFlavor maps a flavor to one of the BASE_SALARY_* entries.
     */
    static protected enum CacheItemType {
        BASE_SALARY_ALL,
        BASE_SALARY_NONPROD,
        BASE_SALARY_PROD,
        BASE_SALARY_OTHER,
        RAISES_ALL,
        RAISES_COLA,
        RAISES_MERIT,
        RAISES_OTHER,
        DIFFERENTIALS,
        DIFFERENTIALS_FACTOR,
        UNKNOWN;
    }


    private transient Map<CacheItemType, AbstractQuantity[]> calcResultMap = new HashMap<CacheItemType, AbstractQuantity[]>();

    protected transient SalaryCalculationEntryView calcView = null;


    protected SalaryDataItem() {
    }

    /**
     * Picks the subclass: with no pay code or a group pay code, the result is a job code item when
     * topOfPayType is set and a pay type group item otherwise; a concrete pay code gives a detail
     * item. Only hours and wages are set here, with no dimensions, values or forecast method.
     */
    static public SalaryDataItem create(
        AbstractStaffingHoursDataItem hours,
        StaffingWageRateDataItem wages, boolean topOfPayType) {
        SalaryDataItem retSdi = null;

        if (null == hours.getPayCode() || hours.getPayCode().isGroup()) {
            if (topOfPayType) {
                retSdi = new SalaryJobCodeDataItem();
            } else {
                retSdi = new SalaryPayTypeCodeGroupDataItem();
            }
        } else {
            retSdi = new SalaryDetailDataItem();
        }

        retSdi.setHours(hours);
        retSdi.setWages(wages);

        return retSdi;
    }

    /**
     * Builds a job code item over the given detail items and points each detail back at it.
     */
    static public SalaryJobCodeDataItem createSalaryJobCodeDataItem(
        AbstractStaffingHoursDataItem hours,
        StaffingWageRateDataItem wages,
        List<SalaryDetailDataItem> salaryDetailDataItems) {
        SalaryJobCodeDataItem retSdi = new SalaryJobCodeDataItem(salaryDetailDataItems);
        retSdi.setHours(hours);
        retSdi.setWages(wages);
        assignJobCodeItemtoDetail(salaryDetailDataItems, retSdi);
        return retSdi;
    }

    /**
     * Unlike the job code factory, this leaves the detail items without a back-link to the group
     * item.
     */
    static public SalaryPayTypeCodeGroupDataItem createSalaryPayTypeCodeGroupDataItem(
        AbstractStaffingHoursDataItem hours,
        StaffingWageRateDataItem wages,
        List<SalaryDetailDataItem> salaryDetailDataItems) {
        SalaryPayTypeCodeGroupDataItem retSdi = new SalaryPayTypeCodeGroupDataItem(salaryDetailDataItems);
        retSdi.setHours(hours);
        retSdi.setWages(wages);
        return retSdi;
    }

    /**
     * Dimensions, budget and time increment must be set before createItemValueList, which reads
     * the budget start period and the item's granularity.
     */
    static final public SalaryDetailDataItem  createSalaryDetailDataItem(AbstractStaffingHoursDataItem hours, StaffingWageRateDataItem wages, SalaryJobCodeDataItem salaryJobCodeDataItem) {
        SalaryDetailDataItem retSdi = new SalaryDetailDataItem(salaryJobCodeDataItem);
        retSdi.setHours(hours);
        retSdi.setWages(wages);
        retSdi.setEntity(hours.getEntity());
        retSdi.setDepartment(hours.getDepartment());
        retSdi.setJobCode(hours.getJob());
        retSdi.setPayType((PayType) hours.getPayCode());
        retSdi.setBudget(hours.getBudget());
        retSdi.setTimeIncrement(hours.getTimeIncrement());
        createItemValueList(retSdi);

        // The forecast method is initialised from the item's date timestamps, so it is created
        // only after the values are built.
        AbstractForecastMethod afm = new WageRate(hours.getTimeIncrement());

        afm.initForCurrency(retSdi.getDateTimestamps());

        retSdi.setForecastMethod(afm);

        return retSdi;
    }

    static final public  SalaryDetailDataItem createSalaryDetailDataItem(AbstractStaffingHoursDataItem hours, StaffingWageRateDataItem wages) {
        SalaryDetailDataItem retSdi = new SalaryDetailDataItem((SalaryJobCodeDataItem) null);
        // For DataSet budgets the plain detail item is replaced before any setter runs, so the
        // first instance is discarded.
        if( DataCategoryEnum.DataSet == hours.getBudget().getType().getDataCategoryEnum() ){
        	 retSdi = new SalaryDataSetItem( null);
        }
        retSdi.setHours(hours);
        retSdi.setWages(wages);
        retSdi.setEntity(hours.getEntity());
        retSdi.setDepartment(hours.getDepartment());
        retSdi.setJobCode(hours.getJob());
        retSdi.setPayType((PayType) hours.getPayCode());
        retSdi.setBudget(hours.getBudget());
        retSdi.setTimeIncrement(hours.getTimeIncrement());
        createItemValueList(retSdi);
        AbstractForecastMethod afm = new WageRate(hours.getTimeIncrement());
        afm.initForCurrency(retSdi.getDateTimestamps());
        retSdi.setForecastMethod(afm);

        return retSdi;
    }

    /**
     * Direct-entry item with no hours or wages: its dimensions are set explicitly, and a
     * DirectEntry forecast method replaces the WageRate one.
     */
    static final public SalaryDetailDataItem  createDirectEntrySalaryDetailDataItem(FinancialSet bud, Entity ent, DepartmentCode dept, JobCode jobCode, PayType payType, MeasureUnit granularity) {
        SalaryDetailDataItem retItem = new SalaryDetailDataItem();

        retItem.setTimeIncrement(granularity);
        retItem.setBudget((Budget) bud);
        retItem.setEntity(ent);
        retItem.setDepartmentCode(dept);
        retItem.setJobCode(jobCode);
        retItem.setPayType(payType);

        createItemValueList(retItem);

        AbstractForecastMethod afm = new DirectEntry(granularity);

        afm.initForCurrency(retItem.getDateTimestamps());

        retItem.setForecastMethod(afm);

        return retItem;
    }

    /**
     * Defaults the granularity to MONTH.
     */
    static final public SalaryDetailDataItem  createDirectEntrySalaryDetailDataItem(FinancialSet bud, Entity ent, DepartmentCode dept, JobCode jobCode, PayType payType) {
        return createDirectEntrySalaryDetailDataItem(bud, ent, dept, jobCode, payType, MeasureUnit.MONTH);
    }

    /**
     * Builds n values, where n is unitToSize of the item's minimum granularity, for the periods
     * start, next(start), next(next(start)) and so on from the budget start period. Each value
     * carries the item's dimensions and a zero money total at currency precision. The new list
     * replaces any existing one.
     */
    static public void createItemValueList(SalaryDetailDataItem item) {
        List<SalaryDetailDataItemValue> retList = new LinkedList<SalaryDetailDataItemValue>();

        Date currentMonthDate = item.getBudget().getStartPeriodValue();

        for (int idx = 0; idx < EntryViewUtil.unitToSize(item.getMinGranularity()); idx++) {
            SalaryDetailDataItemValue salDetailValue = new SalaryDetailDataItemValue();

            salDetailValue.setTimeIncrement(item.getTimeIncrement());
            salDetailValue.setDataType(item.getBudget().getType());
            salDetailValue.setEntity(item.getEntity());
            salDetailValue.setDepartmentCode(item.getDepartmentCode());
            salDetailValue.setJobCode(item.getJobCode());
            salDetailValue.setPayType(item.getPayType());
            salDetailValue.setSalaryDetailDataItem(item);
            salDetailValue.setTotal(MoneyQuantity.create(0.0d, SpreadPrecision.instance().getCurrencyPrecision()));
            salDetailValue.setPeriodValue(currentMonthDate);

            retList.add(salDetailValue);

            // Steps by the minimum granularity rather than the time increment, matching the slot
            // count used in the loop bound.
            currentMonthDate = item.getMinGranularity().next(currentMonthDate);
        }

        item.setSalaryDetailDataItemValues(retList);
    }

    /**
     * Same as the direct-entry factory above, but values start at startDate instead of the budget
     * start.
     */
    static final public SalaryDetailDataItem  createDirectEntrySalaryDetailDataItem(FinancialSet bud,
        Entity ent, DepartmentCode dept, JobCode jobCode, PayType payType,
        MeasureUnit granularity, Date startDate) {
        SalaryDetailDataItem retItem = new SalaryDetailDataItem();

        retItem.setTimeIncrement(granularity);
        retItem.setBudget((Budget) bud);
        retItem.setEntity(ent);
        retItem.setDepartmentCode(dept);
        retItem.setJobCode(jobCode);
        retItem.setPayType(payType);

        createItemValueList(retItem, startDate);

        AbstractForecastMethod afm = new DirectEntry(granularity);

        afm.initForCurrency(retItem.getDateTimestamps());

        retItem.setForecastMethod(afm);

        return retItem;
    }

    /**
     * Adds values from startDate for as long as DateUtil.isDateBetweenDates places the date within
     * the budget start and end periods. If startDate is already outside that range, the item gets
     * an empty list.
     */
    static public void createItemValueList(SalaryDetailDataItem item,
        Date startDate) {
        List<SalaryDetailDataItemValue> retList = new LinkedList<SalaryDetailDataItemValue>();
        Date currentPeriodDate = startDate;

        while (DateUtil.isDateBetweenDates(currentPeriodDate,
                    item.getBudget().getStartPeriodValue(),
                    item.getBudget().getEndPeriodValue())) {
            SalaryDetailDataItemValue salDetailValue = new SalaryDetailDataItemValue();

            salDetailValue.setTimeIncrement(item.getTimeIncrement());
            salDetailValue.setDataType(item.getBudget().getType());
            salDetailValue.setEntity(item.getEntity());
            salDetailValue.setDepartmentCode(item.getDepartmentCode());
            salDetailValue.setJobCode(item.getJobCode());
            salDetailValue.setPayType(item.getPayType());
            salDetailValue.setSalaryDetailDataItem(item);
            salDetailValue.setTotal(MoneyQuantity.create(0.0d, SpreadPrecision.instance().getCurrencyPrecision()));
            salDetailValue.setPeriodValue(currentPeriodDate);

            retList.add(salDetailValue);

            currentPeriodDate = item.getMinGranularity().next(currentPeriodDate);
        }

        item.setSalaryDetailDataItemValues(retList);
    }

    static public void assignJobCodeItemtoDetail(List<SalaryDetailDataItem> detailItems, SalaryJobCodeDataItem jobCodeItem) {
        // Does nothing for a null or empty list or a null job code item.
        if ((null == detailItems) || detailItems.isEmpty() || (null == jobCodeItem)) {
            return;
        }

        for (SalaryDetailDataItem item : detailItems) {
            item.setSalaryJobCodeDataItem(jobCodeItem);
        }
    }


    /**
     * Returns PayTypeFlavor.getAll(), not the forCalcs list.
     */
    public static List<PayTypeFlavor> getForCalcs() {
        return PayTypeFlavor.getAll();
    }

    public static List<PayTypeFlavor> getForCalcsOther() {
        return forCalcsOther;
    }

    public static List<PayTypeFlavor> getForCalcsNonProdnProd() {
        return forCalcs;
    }

    /**
     * A null flavor, or one outside the three cases, falls back to BASE_SALARY_ALL.
     */
    static public CacheItemType getByPayTypeFlavor(PayTypeFlavor payTypeFlavor) {
        if (null != payTypeFlavor) {
            switch (payTypeFlavor) {
                case PRODUCTIVE:
                    return CacheItemType.BASE_SALARY_PROD;

                case NON_PRODUCTIVE:
                    return CacheItemType.BASE_SALARY_NONPROD;

                case OTHER:
                    return CacheItemType.BASE_SALARY_OTHER;

                default:
                    break;
            }
        }

        return CacheItemType.BASE_SALARY_ALL;
    }

    /**
     * Returns the live map, so callers that write into it change this item's cache.
     */
    public Map<CacheItemType, AbstractQuantity[]> getCalcResultMap() {
        return this.calcResultMap;
    }

    public void addToCalcResultMap(CacheItemType cacheType, AbstractQuantity[] resultMap) {
        this.calcResultMap.put(cacheType, resultMap);
    }

    /**
     * Assigns a new map instead of calling clear(), so a copy that still shares the original's map
     * reference does not wipe the original's cache.
     */
    public void resetForClone() {
        this.calcResultMap = new HashMap<CacheItemType, AbstractQuantity[]>();
        this.calcView = null;
    }

    /**
     * Clears in place and drops the calculation view, so both are rebuilt on next use.
     */
    public void resetCache() {
        this.calcResultMap.clear();
        this.calcView = null;
    }


    @Override
    public Map<DimensionsEnum, DimensionInterface> getMap() {
        // An immutable empty map when there is no hours item.
        if (null != this.hours) {
            return hours.getMap();
        }

        return Collections.emptyMap();
    }

    /**
     * Without hours, getMap is empty here, so the fallback lookup yields null unless a subclass
     * overrides getMap.
     */
    public FinancialSet getFinSet() {
        if (null != this.hours) {
            return this.hours.getBudget();
        }

        return (FinancialSet) getMap().get(DimensionsEnum.FINANCIAL_SET);
    }


    @Override
    public DomainType getType() {
        return DomainType.SALARY;
    }

    public CalcDetail getCalcDetail() {
        return CalcDetail.NONE;
    }

    /**
     * Null entries are skipped. Candidates are keyed by the string form of their raise type id, so
     * the last candidate of each raise type wins. They are then added in string order, so ids 9
     * and 10 go in as "10" then "9". Existing raises stay unless they share a RaiseCode, and the
     * cache is reset only when the input is non-empty.
     */
    public void addRaiseValues(Collection<AbstractStaffingRaiseDataItem> raiseValues) {
        if ((null != raiseValues) && !raiseValues.isEmpty()) {
            Map<String, AbstractStaffingRaiseDataItem> temp = new TreeMap<String, AbstractStaffingRaiseDataItem>();

            for (AbstractStaffingRaiseDataItem raiseCand : raiseValues) {
                if (null == raiseCand) {
                    continue;
                }

                RaiseCode key = raiseCand.getRaiseCode();
                String id = String.valueOf(key.getRaiseType().getId());

                temp.put(id, raiseCand);
            }

            for (String id : temp.keySet()) {
                AbstractStaffingRaiseDataItem raiseCand = temp.get(id);
                RaiseCode key = raiseCand.getRaiseCode();

                this.raises.put(key, raiseCand);
            }

            resetCache();
        }
    }

    @Override
    public ForecastEntryView getBaseEntryByTime(MeasureUnit unit) {
        // The base view always covers every pay type flavor.
        return getSalaryCalculationEntryView().getBaseSalaryViewByTime(unit, PayTypeFlavor.getAll());
    }

    @Override
    public ForecastEntryView getEntryByTime(MeasureUnit unit) {
        return getSalaryCalculationEntryView().getTotalSalariesByTime(unit);
    }

    public VariableExpenseView getVariableEntryByTime(MeasureUnit unit, List<PayTypeFlavor> payTypeTypes) {
        return getSalaryCalculationEntryView().getHourWageViewByTime(unit, payTypeTypes, true);
    }

    public AbstractStaffingPayTypeDifferential getPayTypeDifferential() {
        return payTypeDifferential;
    }

    public void setPayTypeDifferential(AbstractStaffingPayTypeDifferential payTypeDifferential) {
        this.payTypeDifferential = payTypeDifferential;
    }

    /**
     * True exactly when a pay type differential has been set.
     */
    public boolean hasDifferentials() {
        return (this.getPayTypeDifferential() != null);
    }

    public ForecastEntryView getTotalRaiseAmountByTime(MeasureUnit unit) {
        return getSalaryCalculationEntryView().getTotalRaisesByTime(unit);
    }

    public abstract boolean hasRaises();

    public abstract boolean hasRaise(RaiseCode raiseCode);

    public ForecastEntryView getRaiseByCode(MeasureUnit unit, RaiseCode rc) {
        return getSalaryCalculationEntryView().getRaisesViewByTime(unit, rc);
    }

    public abstract AbstractNumber[] getRawRaiseValues(MeasureUnit unit, RaiseCode rc);

    /**
     * Needs a non-null hours item.
     */
    public String getKey() {
        return hours.getKey();
    }

    public AbstractStaffingHoursDataItem getHours() {
        return hours;
    }

    public void setHours(AbstractStaffingHoursDataItem hours) {
        this.hours = hours;
    }

    public AbstractWageRateDataItem getWages() {
        return wages;
    }

    /**
     * A null argument keeps the current wages and leaves the cache untouched.
     */
    public void setWages(AbstractWageRateDataItem wages) {
        if (null != wages) {
            this.wages = wages;
            this.resetCache();
        }
    }

    public boolean isTop() {
        return isTop;
    }

    /**
     * Package-private, so only code in this package can mark an item as top.
     */
    void setTop(boolean isTop) {
        this.isTop = isTop;
    }

    public boolean isPayTypeGroup() {
        return isPayTypeGroup;
    }

    public void setPayTypeGroupFlag(boolean isPayTypeGroup) {
        this.isPayTypeGroup = isPayTypeGroup;
    }

    /**
     * The base isDirectEntry returns false, so this is true only when a subclass reports direct
     * entry and a forecast method is set.
     */
    public boolean hasFixed() {
        return (getForecastMethod() != null && isDirectEntry());
    }

    /**
     * Null when no hours item is set.
     */
    public Entity getEntity() {
        if (getHours() != null) {
            return getHours().getEntity();
        }

        return null;
    }

    public Map<RaiseCode, AbstractStaffingRaiseDataItem> getRaisesMap() {
        return raises;
    }

    /**
     * Stores the given map itself, so a clone shares it with its source.
     */
    public void setRaisesMap(Map<RaiseCode, AbstractStaffingRaiseDataItem> raises) {
        this.raises = raises;
        this.resetCache();
    }

    /**
     * Not supported for salary items.
     */
    public DimensionInterface[] getDimensionCoordinate() {
        throw new UnsupportedOperationException();
    }

    /**
     * The base returns a zero money view at the requested granularity.
     */
    public ForecastEntryView getVariableSalaryByTime(MeasureUnit granularity) {
        return EntryViewUtil.buildMoneyZeroView(granularity);
    }

    /**
     * Base defaults for the forecast kind checks; all return false here.
     */
    public boolean isDirectEntry() {
        return false;
    }

    public boolean isWageRate() {
        return false;
    }

    public boolean isEmployeeSalary() {
        return false;
    }

    public boolean hasNonWageRateForecastMethod() {
        return false;
    }

    /**
     * Wraps this item in a fragment limited to the given data indices.
     */
    public DimensionMap getFragmentaryItem(List<Integer> dataIndicies) {
        return new FragmentarySalaryDataItem(dataIndicies, this);
    }

    /**
     * Empty set when there is no hours item.
     */
    public Set<AbstractDataItemDocumentation> getDataItemDocumenation() {
        if (null != this.hours) {
            return this.hours.getDataItemDocumenation();
        }

        return Collections.emptySet();
    }


    public abstract SalaryCalculationEntryView getSalaryCalculationEntryView();


    /**
     * After the copy gets a fresh cache, the hours, raises map, differential and wages are re-set
     * on it as the same references as the original's. setRaisesMap and setWages each reset the
     * copy's new cache again.
     */
    public Object clone() {
        SalaryDataItem sdiCopy = (SalaryDataItem) super.clone();

        sdiCopy.resetForClone();
        sdiCopy.setHours(this.getHours());
        sdiCopy.setRaisesMap(this.getRaisesMap());
        sdiCopy.setPayTypeDifferential(this.getPayTypeDifferential());
        sdiCopy.setWages(this.getWages());

        return sdiCopy;
    }


    @Override
    public void merge(Detachable copy) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Budget getBudget() {
        return (Budget) this.getFinSet();
    }

    @Override
    public void setBudget(Budget budget) {
        throw new UnsupportedOperationException();
    }
}
