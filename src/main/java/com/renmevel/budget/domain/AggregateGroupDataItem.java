/*
 * Builds one summed record out of many data items, in one of two forms. aggregateDataItem pulls
 * each item's month and year views for every ViewType and merges them with the views already held
 * in viewMap through collectViewForType. aggregateDataItemValues instead adds each item's monthly
 * quantities, index by index, into aggregatedMonthlyValueMap. The entry getters prefer a summed
 * array when one exists for the requested type and fall back to viewMap, or to a null-valued
 * placeholder view. toHourDataItem wraps the group as a read-only staffing-hours item whose
 * mutating methods throw. FTE divisors are fetched lazily from a Spring-located DAO when none were
 * supplied.
 */
package com.renmevel.budget.domain;

import com.renmevel.budget.dao.FTEDivisorItemValueDAO;
import com.renmevel.common.EntryViewUtil;
import com.renmevel.common.domain.FinancialSet;
import com.renmevel.common.domain.PayTypeFlavor;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.domain.Entity;
import com.renmevel.numerics.AbstractQuantity;
import com.renmevel.util.HashSizeSeeds;
import com.renmevel.util.SpringBeanLocator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressWarnings("rawtypes")
public class AggregateGroupDataItem extends GroupDataItem {

    /**
     * castClass is the class an item must be assignable to before that view kind is read from it.
     * The first three constants use AbstractDataItem, so only the inflation and accumulated-hours
     * kinds actually filter items.
     */
    public enum ViewType {
        EntryByTime,
        FixedEntryByTime,
        BaseEntryByTime,
        InflationEntryByTime(GLDataItem.class),
        AccumulateHrsEntryByTime(StaffingPayTypeHoursDataItem.class);

        private Class castClass;

        ViewType() {
            this.castClass = AbstractDataItem.class;
        }
        ViewType(Class castClass) {
            this.castClass = castClass;
        }

        public Class getCastClass() {
            return castClass;
        }
    }

    /**
     * Only these two units are filled by aggregateDataItem. Any other unit always falls through to
     * the null placeholder views built in getView.
     */
    private static final MeasureUnit[] ALL_MEASUREUNITS = new MeasureUnit[] {MeasureUnit.MONTH, MeasureUnit.YEAR};

    /**
     * Maps a view type to a unit, and the unit to the rolled-up view built so far. Entries are
     * written only by aggregateDataItem.
     */
    protected Map<ViewType, Map<MeasureUnit, ForecastEntryView>> viewMap = new HashMap<>();

    /**
     * This is incremented only by aggregateDataItem; aggregateDataItemValues leaves it unchanged.
     */
    private int dataItemCounter;
    /**
     * Holds the per-type monthly sums. The map is created lazily by aggregateDataItemValues or
     * passed in by a constructor. Whenever it contains a type, the entry getters answer from it
     * instead of from viewMap.
     */
    private Map<ViewType, AbstractQuantity[]> aggregatedMonthlyValueMap;
    private List<FTEDivisorItemValue> FTEDivisorItemValues;
    /**
     * These values are handed out unchanged as the hour wrapper's percent hour rates.
     */
    private Double[] percents;
    /**
     * Precision is used only when building the statistic placeholder view for a view type that has
     * no stored entry.
     */
    private int precision = 2;
    private boolean isStatisticQuantity = false;
    /**
     * When true, collectViewForType leaves out the existing view, so the most recently aggregated
     * item replaces the earlier total instead of adding to it.
     */
    protected boolean isOverride = false;

    public AggregateGroupDataItem() {
    }

    /**
     * A DEPARTMENT-kind dimension becomes the department; any other kind is appended to
     * dependentDims, creating that list if needed. The data set is cast to Budget, so passing a
     * FinancialSet that is not a Budget throws ClassCastException.
     */
    public AggregateGroupDataItem(Entity entity, DimensionInterface department, FinancialSet dataSet, DimensionInterface mainDimension) {
        setEntity(entity);

        if (department != null) {
            if (department.getDimensionsEnum() == DimensionsEnum.DEPARTMENT) {
                setDepartment(department);
            } else {
                if (dependentDims == null) {
                    dependentDims = new ArrayList<>();
                }
                dependentDims.add(department);
            }
        }

        setBudget((Budget) dataSet);
        setMainDimension(mainDimension);
    }

    public AggregateGroupDataItem(Entity entity, DimensionInterface department, FinancialSet dataSet, DimensionInterface mainDimension, List<DimensionInterface> depends) {
        this(entity, department, dataSet, mainDimension);

        // The extra dependencies are appended after the constructor above has run, so a
        // non-department second argument sits ahead of them in dependentDims.
        if (depends != null && !depends.isEmpty()) {
            if (dependentDims == null) {
                dependentDims = new ArrayList<>();
            }
            dependentDims.addAll(depends);
        }
    }

    public AggregateGroupDataItem(Entity entity, DimensionInterface department, FinancialSet dataSet, DimensionInterface mainDimension, Map<ViewType, AbstractQuantity[]> aggregatedMonthlyValueMap) {
        this(entity, department, dataSet, mainDimension);

        // The map reference is kept as given, so later calls to aggregateDataItemValues add into
        // the caller's own map.
        this.aggregatedMonthlyValueMap = aggregatedMonthlyValueMap;
    }

    public AggregateGroupDataItem(Entity entity, DimensionInterface department, FinancialSet dataSet, DimensionInterface mainDimension, Map<ViewType, AbstractQuantity[]> aggregatedMonthlyValueMap, List<DimensionInterface> depends) {
        this(entity, department, dataSet, mainDimension, depends);

        this.aggregatedMonthlyValueMap = aggregatedMonthlyValueMap;
    }

    public AggregateGroupDataItem(Entity entity, DimensionInterface department, FinancialSet dataSet, DimensionInterface mainDimension, Map<ViewType, AbstractQuantity[]> aggregatedMonthlyValueMap, List<DimensionInterface> depends, Double[] percents) {
        this(entity, department, dataSet, mainDimension, depends);

        this.aggregatedMonthlyValueMap = aggregatedMonthlyValueMap;
        this.percents = percents;
    }

    @Override
    public ForecastEntryView getEntryByTime(MeasureUnit unit) {
        // The summed array wins only if some item actually supplied a non-null entries array for
        // this type. aggregateMonthlyValuesInMap never creates a key for null input.
        if (this.aggregatedMonthlyValueMap != null && this.aggregatedMonthlyValueMap.containsKey(ViewType.EntryByTime)) {
            return new AggregateGroupView(unit, ViewType.EntryByTime);
        }

        return getView(ViewType.EntryByTime, unit);
    }

    @Override
    public ForecastEntryView getFixedEntryByTime(MeasureUnit unit) {
        if (this.aggregatedMonthlyValueMap != null && this.aggregatedMonthlyValueMap.containsKey(ViewType.FixedEntryByTime)) {
            return new AggregateGroupView(unit, ViewType.FixedEntryByTime);
        }

        return getView(ViewType.FixedEntryByTime, unit);
    }

    @Override
    public ForecastEntryView getBaseEntryByTime(MeasureUnit unit) {
        if (this.aggregatedMonthlyValueMap != null && this.aggregatedMonthlyValueMap.containsKey(ViewType.BaseEntryByTime)) {
            return new AggregateGroupView(unit, ViewType.BaseEntryByTime);
        }

        return getView(ViewType.BaseEntryByTime, unit);
    }

    @Override
    public InflationEntryView getInflationEntryByTime(MeasureUnit unit) {
        // Unlike the other three getters, this one never consults the summed map. It always
        // answers from viewMap or from a null inflation view.
        return (InflationEntryView) getView(ViewType.InflationEntryByTime, unit);
    }

    public void aggregateDataItem(AbstractDataItem dataItem) {
        // For each unit and each view type, this fetches the item's view and merges it into
        // viewMap. A merge that yields null leaves the earlier entry untouched. Exceptions from
        // the base and fixed getters are swallowed, and the view is then treated as absent.
        dataItemCounter ++;

        for (MeasureUnit unit: ALL_MEASUREUNITS) {
            Map<MeasureUnit, ForecastEntryView> subMap = null;
            for (ViewType type: ViewType.values()) {
                // The inner map for a type is created the first time that type is visited and is
                // reused afterwards.
                if (this.viewMap.get(type) == null) {
                    subMap = new HashMap<>();
                    this.viewMap.put(type, subMap);
                } else {
                    subMap = this.viewMap.get(type);
                }
                ForecastEntryView newAddedView = null;
                switch (type) {
                    case BaseEntryByTime:
                        //some data items may not have a base budget, ignore the exception
                        try {
                            newAddedView = dataItem.getBaseEntryByTime(unit);
                        } catch (Exception e){
                        }
                        break;
                    case EntryByTime:
                        newAddedView = dataItem.getEntryByTime(unit);
                        break;
                    case FixedEntryByTime:
                        //some data items may not have a fixed budget
                        if (dataItem.hasFixed()) {
                            try {
                                newAddedView = dataItem.getFixedEntryByTime(unit);
                            } catch (Exception e) {
                            }
                        }
                        break;
                    case InflationEntryByTime:
                        //Skip non-GLData data item
                        if (type.getCastClass().isAssignableFrom(dataItem.getClass()) && ((GLDataItem) dataItem).hasInflation()){
                            newAddedView = ((GLDataItem) dataItem).getInflationEntryByTime(unit);
                        }
                        break;
                    case AccumulateHrsEntryByTime:
                        //Skip non-StaffingPayTypeHoursDataItem data item
                        if (type.getCastClass().isAssignableFrom(dataItem.getClass())){
                            // Passing true asks the item for accumulated hours only.
                            newAddedView = ((StaffingPayTypeHoursDataItem) dataItem).getEntryByTime(unit, true);
                        }
                        break;
                    default:
                }

                ForecastEntryView rollupView = collectViewForType(newAddedView, type, unit);
                if (rollupView != null) {
                    subMap.put(unit, rollupView);
                }
            }
        }
    }

    /**
     * This method consumes monthly values from AbstractDataItem, sums them per month and stores the totals in the map by view type
     */
    public void aggregateDataItemValues(AbstractDataItem dataItem) {
        // The map is created on first use, sized for the number of view types. Unlike
        // aggregateDataItem, exceptions thrown by the item's view getters are not caught here and
        // propagate to the caller.
        if (this.aggregatedMonthlyValueMap == null){
            this.aggregatedMonthlyValueMap = new HashMap<ViewType, AbstractQuantity[]>(HashSizeSeeds.initialSize(ViewType.values().length));
        }
        AbstractQuantity[] monthlyValues;
        for (ViewType type: ViewType.values()) {
            switch (type) {
                case BaseEntryByTime:
                    monthlyValues = dataItem.getBaseEntryByTime(MeasureUnit.MONTH).getEntries();
                    aggregateMonthlyValuesInMap(monthlyValues, type);
                    break;
                case EntryByTime:
                    monthlyValues = dataItem.getEntryByTime(MeasureUnit.MONTH).getEntries();
                    aggregateMonthlyValuesInMap(monthlyValues, type);
                    break;
                case FixedEntryByTime:
                    //some data items may not have a fixed budget
                    if (dataItem.hasFixed()) {
                        monthlyValues = dataItem.getFixedEntryByTime(MeasureUnit.MONTH).getEntries();
                        aggregateMonthlyValuesInMap(monthlyValues, type);
                    }

                    break;
                case InflationEntryByTime:
                    //Skip non-GLData data item
                    if (type.getCastClass().isAssignableFrom(dataItem.getClass()) && ((GLDataItem) dataItem).hasInflation()) {
                        monthlyValues = ((GLDataItem) dataItem).getInflationEntryByTime(MeasureUnit.MONTH).getEntries();
                        aggregateMonthlyValuesInMap(monthlyValues, type);
                    }
                    break;
                case AccumulateHrsEntryByTime:
                    //Skip non-StaffingPayTypeHoursDataItem data item
                    if (type.getCastClass().isAssignableFrom(dataItem.getClass())) {
                        monthlyValues = ((StaffingPayTypeHoursDataItem) dataItem).getEntryByTime(MeasureUnit.MONTH, true).getEntries();
                        aggregateMonthlyValuesInMap(monthlyValues, type);
                    }
                    break;
                default:
            }

        }
    }

    /**
     * Adds the given array into the running sum for its type, index by index. A null array changes
     * nothing. The first array stored for a type fixes the sum's length, and a later array longer
     * than that throws ArrayIndexOutOfBoundsException.
     */
    private void aggregateMonthlyValuesInMap(AbstractQuantity[] monthlyValues, ViewType viewType) {
        if (monthlyValues == null) {
            return;
        }

        AbstractQuantity[] sumTotalValues = this.aggregatedMonthlyValueMap.get(viewType);
        if (sumTotalValues == null) {
            sumTotalValues = new AbstractQuantity[monthlyValues.length];
        }
        for (int idx = 0; idx < monthlyValues.length; idx++) {
            // A slot's first contribution is stored as the same quantity object; later ones
            // replace it with the result of add. For example, sums of [10, 20] plus a new [1, 2]
            // become [11, 22].
            if (sumTotalValues[idx] == null){
                sumTotalValues[idx] = monthlyValues[idx];
            } else {
                sumTotalValues[idx] = sumTotalValues[idx].add(monthlyValues[idx]);
            }
        }
        this.aggregatedMonthlyValueMap.put(viewType, sumTotalValues);
    }

    public AbstractQuantity[] getFTEDivisors() {
        return fetchFTEDivisors();
    }

    public void setFTEDivisorItemValues(List<FTEDivisorItemValue> fteDivisorItemValues) {
        this.FTEDivisorItemValues = fteDivisorItemValues;
    }


    public int getDataItemCounter() {
        return dataItemCounter;
    }

    /**
     * Collects at most two candidate views: the stored one (unless isOverride is set) and the new
     * one, each only if findConcreteNumber finds a value in its entries. If none qualify, this
     * returns null and the caller keeps the old entry. A single candidate is returned as is, and
     * two are wrapped in a SimpleRollUpView. For example, a stored placeholder of all nulls plus a
     * new view that has values yields the new view itself.
     */
    protected ForecastEntryView collectViewForType(ForecastEntryView newAddedView, ViewType type, MeasureUnit unit) {
        if (newAddedView == null) {
            return null;
        }

        List<ForecastEntryView> viewList = new ArrayList<>();
        ForecastEntryView existingView = getView(type, unit);
        if (!isOverride && EntryViewUtil.findConcreteNumber(existingView.getEntries()) != null) {
            viewList.add(existingView);
        }

        if (EntryViewUtil.findConcreteNumber(newAddedView.getEntries()) != null) {
            viewList.add(newAddedView);
        }

        //all null or just one is concrete
        if (viewList.isEmpty()) {
            return null;
        } else if (viewList.size() == 1){
            return viewList.get(0);
        }

        return new SimpleRollUpView(viewList, type);
    }

    /**
     * Returns the stored view, or a placeholder when none exists. The inflation type gets a null
     * inflation view, statistic groups get a statistic null view at the current precision, and
     * every other case gets a money null view.
     */
    private ForecastEntryView getView(ViewType type, MeasureUnit unit) {
        if (this.viewMap.get(type) != null && this.viewMap.get(type).get(unit) != null) {
            return this.viewMap.get(type).get(unit);
        }
        if (type == ViewType.InflationEntryByTime) {
            return EntryViewUtil.buildNullInflationView(unit);
        }
        if (isStatisticQuantity()) {
            return EntryViewUtil.buildStatisticNullView(unit, getPrecision());
        }
        return EntryViewUtil.buildMoneyNullView(unit);
    }

    /**
     * Reads aggregatedMonthlyValueMap on every getEntries call, so sums added after the view was
     * created still show through.
     */
    private class AggregateGroupView implements ForecastEntryView {
        private MeasureUnit unit;
        private ViewType viewType;

        AggregateGroupView(MeasureUnit unit, ViewType viewType) {
            this.unit = unit;
            this.viewType = viewType;
        }

        @Override
        public AbstractQuantity[] getEntries() {
            AbstractQuantity[] retValues = aggregatedMonthlyValueMap.get(viewType);
            // Only YEAR is transformed. MONTH and every other unit return the stored monthly array
            // itself, so writing into that array changes the running sums.
            switch (unit) {
                case YEAR:
                    retValues = new AbstractQuantity[1];
                    // Collapses the monthly array into one value by calling aggregate on its first
                    // element with the whole array as the argument.
                    retValues[0] = aggregatedMonthlyValueMap.get(viewType)[0]
                            .aggregate(aggregatedMonthlyValueMap.get(viewType));
                    break;
            }
            return retValues;
        }

        @Override
        public void setEntry(int index, AbstractQuantity value) {
            throw new UnsupportedOperationException();
        }
    }

    public AbstractStaffingHoursDataItem toHourDataItem() {
        return new GroupHourDataItem(this);
    }

    /**
     * Presents the group as a staffing-hours item. Reads are forwarded to the enclosing group,
     * while value lists, totals and the payFlavor overload throw UnsupportedOperationException.
     */
    private class GroupHourDataItem extends AbstractStaffingHoursDataItem {

        private AggregateGroupDataItem grpDataItem;

        private GroupHourDataItem(AggregateGroupDataItem grpDataItem) {
            this.grpDataItem = grpDataItem;
        }

        /**
         * paycode is only set if it is the main dimension, otherwise it is an additional dependent dimension part of the mapkey.
         */
        @Override
        public DimensionInterface getPayCode() {
            if (grpDataItem.getMainDimension() != null
                    && DimensionsEnum.PAY_TYPE == grpDataItem.getMainDimension().getDimensionsEnum()) {
                return grpDataItem.getMainDimension();
            }

            // Falls back to the dimension map, which returns null when no pay-type dimension was
            // recorded.
            return grpDataItem.getMap().get(DimensionsEnum.PAY_TYPE);
        }

        @Override
        public ForecastEntryView getEntryByTime(MeasureUnit unit, List<PayTypeFlavor> payFlavor, boolean isAccumulateHourOnly) {
            // With accumulated hours requested, the summed array is used first and the rolled-up
            // views second. Otherwise the plain entry view is returned, and payFlavor is not used
            // in either branch.
            if (isAccumulateHourOnly){
                if (grpDataItem.getAggregatedMonthlyValueMap() != null && grpDataItem.getAggregatedMonthlyValueMap().containsKey(ViewType.AccumulateHrsEntryByTime)) {
                    return new AggregateGroupView(unit, ViewType.AccumulateHrsEntryByTime);
                }
                return grpDataItem.getView(ViewType.AccumulateHrsEntryByTime, unit);
            }

            return grpDataItem.getEntryByTime(unit);
        }

        @Override
        public ForecastEntryView getEntryByTime(MeasureUnit unit, List<PayTypeFlavor> payFlavor) {
            throw new UnsupportedOperationException();
        }

        @Override
        public ForecastEntryView getEntryByTime(MeasureUnit unit) {
            return grpDataItem.getEntryByTime(unit);
        }

        @Override
        public ForecastEntryView getEntryByTime(MeasureUnit unit, boolean isAccumulateHourOnly) {
            if (isAccumulateHourOnly){
                if (grpDataItem.getAggregatedMonthlyValueMap() != null && grpDataItem.getAggregatedMonthlyValueMap().containsKey(ViewType.AccumulateHrsEntryByTime)) {
                    return new AggregateGroupView(unit, ViewType.AccumulateHrsEntryByTime);
                }
                // Like the three-argument overload, falls back to rolled-up views when no summed
                // array exists for accumulated hours.
                return grpDataItem.getView(ViewType.AccumulateHrsEntryByTime, unit);
            }

            return grpDataItem.getEntryByTime(unit);
        }

        @Override
        public ForecastEntryView getFixedEntryByTime(MeasureUnit unit) {
            return grpDataItem.getFixedEntryByTime(unit);
        }

        @Override
        public ForecastEntryView getBaseEntryByTime(MeasureUnit unit) {
            return grpDataItem.getBaseEntryByTime(unit);
        }

        @Override
        public AbstractQuantity[] getFTEDivisors() {
            return grpDataItem.getFTEDivisors();
        }

        @Override
        public Budget getBudget() {
            return grpDataItem.getBudget();
        }

        @Override
        public List<StaffingHoursItemValue> getHourValues() {
            throw new UnsupportedOperationException();
        }

        @Override
        public void setHourValues(List<StaffingHoursItemValue> hourValues) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void clearTotals() {
            throw new UnsupportedOperationException();
        }

        @Override
        public void updateTotals() {
            throw new UnsupportedOperationException();
        }

        @Override
        protected List<PeriodItemValue> getDataItemValues() {
            throw new UnsupportedOperationException();
        }

        @Override
        public Double[] getPercentHourRates() {
            // Returns the array given at construction, by reference, or null when the constructor
            // used did not set it.
            return grpDataItem.percents;
        }

        @Override
        public Entity getEntity() {
            return grpDataItem.getEntity();
        }

        @Override
        public DimensionInterface getDepartment() {
            return grpDataItem.getDepartment();
        }

        @Override
        public Map<DimensionsEnum, DimensionInterface> getMap() {
            return grpDataItem.getMap();
        }
    }

    /**
     * When no divisors were set, or the list is empty, they are loaded from the DAO for this
     * budget and minimum unit and cached in the field for later calls. An empty result from the
     * DAO is therefore loaded again on each call. The returned array follows the list's order.
     */
    private AbstractQuantity[] fetchFTEDivisors(){

        if (FTEDivisorItemValues == null || FTEDivisorItemValues.isEmpty()) {
            FTEDivisorItemValueDAO fteDAo = (FTEDivisorItemValueDAO) SpringBeanLocator.getBean("fteDivisorItemValueDAO");
            FTEDivisorItemValues = fteDAo.getFTEDivisors(getBudget(), getMinUnit());
        }

        AbstractQuantity[] retValues = new AbstractQuantity[FTEDivisorItemValues.size()];
        int idx = 0;

        for (FTEDivisorItemValue fte : FTEDivisorItemValues) {
            retValues[idx++] = fte.getFTEDiv();
        }

        return retValues;
    }

    public int getPrecision() {
        return precision;
    }

    public void setPrecision(int precision) {
        this.precision = precision;
    }

    /**
     * This flag affects only which placeholder getView builds for a type that has no stored view.
     */
    public boolean isStatisticQuantity() {
        return isStatisticQuantity;
    }

    public void setStatisticQuantity(boolean statisticQuantity) {
        isStatisticQuantity = statisticQuantity;
    }

    public boolean isOverride() {
        return isOverride;
    }

    public void setOverride(boolean override) {
        isOverride = override;
    }

    public Map<ViewType, AbstractQuantity[]> getAggregatedMonthlyValueMap() {
        return aggregatedMonthlyValueMap;
    }
}
