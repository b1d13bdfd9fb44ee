/*
 * Models a staffing raise for one financial set, entity, department/job pair and raise code,
 * holding one value object per month. The static factories pick a concrete subclass from whether
 * the department and the job are groups, fill in the dimensions, and build the monthly value list.
 * The raise kind (percentage, hourly rate or amount) comes from the type of the first raise
 * number, or from the first setRaise call while it is unset. getRaises, setRaise and the
 * NumericEntryView cached per MeasureUnit all read or write that same value list. Items sort by
 * their first non-null month, then by raise kind.
 */
package com.renmevel.budget.raise;

import com.renmevel.budget.domain.MeasureUnit;
import com.renmevel.budget.domain.NumericEntryView;
import com.renmevel.budget.markup.PrecedenceComparable;
import com.renmevel.common.EntryViewUtil;
import com.renmevel.common.domain.FinancialSet;
import com.renmevel.domain.BaseObject;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionMap;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.domain.DomainType;
import com.renmevel.domain.Entity;
import com.renmevel.domain.FactItem;
import com.renmevel.domain.RaiseCode;
import com.renmevel.numerics.AbstractNumber;
import com.renmevel.numerics.AbstractPercentage;
import com.renmevel.numerics.AbstractQuantity;
import com.renmevel.numerics.AbstractRate;
import com.renmevel.util.DateUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public abstract class AbstractStaffingRaiseDataItem extends BaseObject implements DimensionMap,
        PrecedenceComparable, Comparable<AbstractStaffingRaiseDataItem>, FactItem, RaiseDataItem {

    /**
     * Monthly values in month order, with index 0 as the first month;
     * setStaffingRaiseDataItemValue replaces the whole list, and every getRaises call reads
     * whichever list is current.
     */
    protected List<StaffingRaiseDataItemValue> staffingRaiseDataItemValue = new LinkedList<StaffingRaiseDataItemValue>();

    protected FinancialSet financialSet;

    protected Entity entity;

    protected RaiseCode raiseCode;

    /**
     * Set from raises[0] by the first create overload, otherwise by the first setRaise while it is
     * null; compareTo dereferences it when two start indexes tie, so both items need it set by
     * then.
     */
    private RaiseNumeric raiseAmountType;

    private MeasureUnit minUnit;

    protected String sessionId;

    /**
     * One view per unit, created lazily by getBaseEntryByTime and reused after that; the map
     * itself is created in initConverters.
     */
    private Map<MeasureUnit, NumericEntryView> entryViewMap = null;

    /**
     * Default constructor.
     */
    public AbstractStaffingRaiseDataItem() {
        // initConverters is overridable, so a subclass override runs here before the subclass's
        // own field initializers.
        initConverters();
    }

    protected void initConverters() {
        entryViewMap = new HashMap<MeasureUnit, NumericEntryView>();
    }

    /**
     * Create a Raise Data Item
     *
     * @param finSet
     *            non-null financial set
     * @param ent
     *            the entity
     * @param dept
     *            non-null department Code
     * @param job
     *            non-null job code
     * @param rc
     *            non-null raise code
     * @param raises
     *            non-null collection of raises (1 for each month)
     * @return a non-null staffing raise data item
     */
    public static AbstractStaffingRaiseDataItem create(FinancialSet finSet, Entity ent, DimensionInterface dept,
            DimensionInterface job, RaiseCode rc, AbstractNumber[] raises) {
        // Needs non-null finSet and at least one raise (raises[0] is read); one value is built per
        // raise, e.g. 12 raises give 12 months from the financial set's start period.
        AbstractStaffingRaiseDataItem retItem = constructSubclass(dept, job);
        retItem.setFinancialSet(finSet);
        retItem.setEntity(ent);
        retItem.setDepartment(dept);
        retItem.setJob(job);
        retItem.setRaiseCode(rc);
        retItem.setRaiseAmountType(deriveRaiseNumeric(raises[0]));
        createItemValueList(retItem, raises, finSet.getStartPeriodValue());
        return retItem;
    }

    /**
     * Each group/non-group combination of department and job maps to exactly one of the four
     * concrete subclasses.
     */
    private static AbstractStaffingRaiseDataItem constructSubclass(DimensionInterface dept, DimensionInterface job) {
        if (dept.isGroup()) {
            return job.isGroup() ? (new StaffingDeptGroupJobCodeGroupRaise())
                    : new StaffingDeptGroupJobCodeRaise();
        }
        return job.isGroup() ? (new StaffingDeptJobCodeGroupRaise()) : new StaffingDeptJobCodeRaise();
    }

    /**
     * Percentage is tested before rate; any other number, and null (instanceof is false), yields
     * AMOUNT.
     */
    private static RaiseNumeric deriveRaiseNumeric(AbstractNumber val) {
        return (val instanceof AbstractPercentage) ? RaiseNumeric.PERCENTAGE
                : (val instanceof AbstractRate ? RaiseNumeric.RATE_HOUR : RaiseNumeric.AMOUNT);
    }

    private static void createItemValueList(AbstractStaffingRaiseDataItem raiseDataItem, AbstractNumber[] raises,
            Date startMonth) {
        List<StaffingRaiseDataItemValue> raiseDataItemValues = new LinkedList<StaffingRaiseDataItemValue>();
        Date currentMonthDate = startMonth;
        int irSize = raises.length;
        // The month advances after each value, so a January start with 3 raises gives January,
        // February and March.
        for (int idx = 0; idx < irSize; idx++) {
            StaffingRaiseDataItemValue aval = StaffingRaiseDataItemValue.create(raiseDataItem,
                    raises[idx], currentMonthDate);
            raiseDataItemValues.add(aval);
            currentMonthDate = DateUtil.nextMonth(currentMonthDate);
        }
        raiseDataItem.setStaffingRaiseDataItemValue(raiseDataItemValues);
    }

    public abstract String getClassType();

    @Override
    public RaiseNumeric getRaiseAmountType() {
        return raiseAmountType;
    }

    @Override
    public void setRaiseAmountType(final RaiseNumeric raiseAmountType) {
        this.raiseAmountType = raiseAmountType;
    }

    /**
     * @return the entity
     */
    @Override
    public Entity getEntity() {
        return entity;
    }

    /**
     * @param entity
     *            the entity to set
     */
    @Override
    public void setEntity(final Entity entity) {
        this.entity = entity;
    }

    /**
     * @return the financialSet
     */
    public FinancialSet getFinancialSet() {
        return financialSet;
    }

    /**
     * @param financialSet
     *            the financialSet to set
     */
    public void setFinancialSet(final FinancialSet financialSet) {
        this.financialSet = financialSet;
    }

    /**
     * @return the raiseCode
     */
    public RaiseCode getRaiseCode() {
        return raiseCode;
    }

    /**
     * @param raiseCode
     *            the raiseCode to set
     */
    public void setRaiseCode(final RaiseCode raiseCode) {
        this.raiseCode = raiseCode;
    }

    /**
     * The job dimension serves as the sub-code.
     */
    @Override
    public DimensionInterface getSubCode() {
        return getJob();
    }

    /**
     * @return the map
     */
    @Override
    public Map<DimensionsEnum, DimensionInterface> getMap() {
        // A fresh map is built on every call, so changes to it do not affect this item.
        Map<DimensionsEnum, DimensionInterface> dimMap = new HashMap<DimensionsEnum, DimensionInterface>();
        dimMap.put(DimensionsEnum.FINANCIAL_SET, getFinancialSet());
        dimMap.put(DimensionsEnum.ENTITY, getEntity());
        dimMap.put(DimensionsEnum.DEPARTMENT, getDepartment());
        dimMap.put(DimensionsEnum.JOB_CODE, getJob());
        dimMap.put(DimensionsEnum.RAISE_TYPE, getRaiseCode());
        return dimMap;
    }

    @Override
    public DomainType getType() {
        return DomainType.RAISES;
    }

    @Override
    public AbstractNumber[] getRaises() {
        // The array length equals the value list size, and entries keep list order.
        AbstractNumber[] retVals = new AbstractNumber[staffingRaiseDataItemValue.size()];
        int idx = 0;
        for (StaffingRaiseDataItemValue staffVal : staffingRaiseDataItemValue) {
            retVals[idx++] = staffVal.getEncapsulatedRaiseValue();
        }
        return retVals;
    }

    @Override
    public void setRaise(int index, AbstractNumber raise) {
        // Throws IndexOutOfBoundsException outside the list; the kind is derived only while unset,
        // so later raises of another type leave it unchanged.
        staffingRaiseDataItemValue.get(index).setEncapsulatedRaiseValue(raise);
        if (getRaiseAmountType() == null) {
            setRaiseAmountType(AbstractStaffingRaiseDataItem.deriveRaiseNumeric(raise));
        }
    }

    /**
     * @return the staffingRaiseDataItemValue
     */
    public List<StaffingRaiseDataItemValue> getStaffingRaiseDataItemValue() {
        return staffingRaiseDataItemValue;
    }

    /**
     * @param staffingRaiseDataItemValue
     *            the staffingRaiseDataItemValue to set
     */
    public void setStaffingRaiseDataItemValue(final List<StaffingRaiseDataItemValue> staffingRaiseDataItemValue) {
        this.staffingRaiseDataItemValue = staffingRaiseDataItemValue;
    }

    @Override
    public String getKey() {
        // The department and job must be BaseObject instances or the cast fails; the key joins
        // entity, department, job, financial set and raise code with colons.
        BaseObject dept = (BaseObject) getDepartment();
        BaseObject job = (BaseObject) getJob();
        BaseObject finSet = (BaseObject) financialSet;
        BaseObject raise = raiseCode;
        return getBaseObjectKey(getEntity()) + ":" + getBaseObjectKey(dept) + ":"
                + getBaseObjectKey(job) + ":" + getBaseObjectKey(finSet) + ":"
                + getBaseObjectKey(raise);
    }

    @Override
    public String getLabel() {
        return getKey();
    }

    @Override
    public String getShortLabel() {
        return getKey();
    }

    @Override
    public int compareTo(final AbstractStaffingRaiseDataItem other) {
        // An item whose first non-null raise comes earlier sorts first; ties fall back to
        // RaiseNumeric's enum order.
        int retCompareVal = getStartIndex().compareTo(other.getStartIndex());
        if (retCompareVal != 0) {
            return retCompareVal;
        }
        return getRaiseAmountType().compareTo(other.getRaiseAmountType());
    }

    /**
     * Counts the leading entries whose isNull() is true, e.g. [null, null, 5%] gives 2; if every
     * entry is null the result is the array length, and each entry must itself be non-null for
     * isNull() to be called.
     */
    private Integer getStartIndex() {
        int retIndex = 0;
        for (AbstractNumber raiseVal : getRaises()) {
            if (!raiseVal.isNull()) {
                break;
            }
            retIndex++;
        }
        return retIndex;
    }

    /**
     * Unlike the other overload, it leaves the raise kind unset and builds empty values from
     * getStartingMonth rather than getStartPeriodValue.
     */
    public static AbstractStaffingRaiseDataItem create(FinancialSet financialSet, Entity entity,
            DimensionInterface department, DimensionInterface job, RaiseCode raiseCode) {
        AbstractStaffingRaiseDataItem retItem = null;
        if (department.isGroup() && job.isGroup()) {
            retItem = new StaffingDeptGroupJobCodeGroupRaise();
        } else if (department.isGroup() && !job.isGroup()) {
            retItem = new StaffingDeptGroupJobCodeRaise();
        } else if (!department.isGroup() && job.isGroup()) {
            retItem = new StaffingDeptJobCodeGroupRaise();
        } else if (!department.isGroup() && !job.isGroup()) {
            retItem = new StaffingDeptJobCodeRaise();
        }
        retItem.setEntity(entity);
        retItem.setFinancialSet(financialSet);
        retItem.setDepartment(department);
        retItem.setJob(job);
        retItem.setRaiseCode(raiseCode);
        retItem.setStaffingRaiseDataItemValue(createItemList(retItem));
        return retItem;
    }

    private static List<StaffingRaiseDataItemValue> createItemList(AbstractStaffingRaiseDataItem item) {
        List<StaffingRaiseDataItemValue> retList = new LinkedList<StaffingRaiseDataItemValue>();
        Date currentMonthDate = item.getFinancialSet().getStartingMonth();
        // Always twelve months, whatever the financial set spans.
        for (int idx = 0; idx < 12; idx++) {
            StaffingRaiseDataItemValue value = new StaffingRaiseDataItemValue();
            value.setStaffingRaiseDataItem(item);
            value.setPeriodValue(currentMonthDate);
            retList.add(value);
            currentMonthDate = DateUtil.nextMonth(currentMonthDate);
        }
        return retList;
    }

    public abstract DimensionInterface getJob();

    public abstract void setJob(DimensionInterface job);

    @Override
    public abstract DimensionInterface getDepartment();

    public abstract void setDepartment(DimensionInterface department);

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    /**
     * @return the dimensionCoordinate
     */
    @Override
    public DimensionInterface[] getDimensionCoordinate() {
        // Unlike getMap, the coordinate leaves out the financial set.
        return new DimensionInterface[] { getEntity(), getDepartment(), getJob(), getRaiseCode() };
    }

    /**
     * The returned view is cached per unit but reads getRaises on every call, so it follows later
     * edits and list replacements.
     */
    public NumericEntryView getBaseEntryByTime(final MeasureUnit unit) {
        NumericEntryView entryView = this.entryViewMap.get(unit);
        if (null == entryView) {
            entryView = new NumericEntryView() {

                @Override
                public AbstractNumber[] getNumericEntries() {
                    return getEntriesBytime(AbstractStaffingRaiseDataItem.this.getRaises());
                }

                @Override
                public void setNumericEntry(final int index, final AbstractNumber value) {
                    // Writes through a non-YEAR view go straight to setRaise at the same index.
                    if (MeasureUnit.YEAR == unit) {
                        // can't set a Year as a value, it's a measure converter
                        // requiring an Average or Sum
                        throw new UnsupportedOperationException();
                    } else {
                        AbstractStaffingRaiseDataItem.this.setRaise(index, value);
                    }
                }

                @Override
                public AbstractQuantity[] getEntries() {
                    // Only the numeric-entry form is supported; the quantity accessors always
                    // throw.
                    throw new UnsupportedOperationException();
                }

                @Override
                public void setEntry(final int index, final AbstractQuantity value) {
                    throw new UnsupportedOperationException();
                }

                private AbstractNumber[] getEntriesBytime(final AbstractNumber[] retEntries) {
                    // When the raise count matches the unit's size, the getRaises array is
                    // returned, and editing it does not write back; otherwise the entries come
                    // from initMoneyEntries for the unit, e.g. twelve monthly raises asked for
                    // under a unit of another size.
                    if (retEntries.length == EntryViewUtil.unitToSize(unit)) {
                        return retEntries;
                    } else {
                        // sizes differ: hand back freshly initialised entries for the unit
                        return EntryViewUtil.initMoneyEntries(unit);
                    }
                }
            };
            this.entryViewMap.put(unit, entryView);
        }
        return entryView;
    }
}
