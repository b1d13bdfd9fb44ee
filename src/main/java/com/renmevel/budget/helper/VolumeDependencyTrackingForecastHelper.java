package com.renmevel.budget.helper;

import com.renmevel.budget.dao.StatisticDataItemDAO;
import com.renmevel.budget.domain.AggregateGroupDataItem;
import com.renmevel.budget.domain.MeasureUnit;
import com.renmevel.budget.domain.StatisticDataItem;
import com.renmevel.budget.forecast.Forecast;
import com.renmevel.budget.forecast.StatisticVolume;
import com.renmevel.budget.tracker.DependencyTracker;
import com.renmevel.common.domain.FinancialSet;
import com.renmevel.dao.FactDataDAO;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionMap;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.domain.Entity;
import com.renmevel.domain.FactItem;
import com.renmevel.numerics.AbstractQuantity;
import com.renmevel.util.DimensionInterfaceUtil;
import com.renmevel.util.HashSizeSeeds;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds the yearly per-month total for a statistic source by paging through historical items that
 * match the source's entity, budget and the leaves of its department and statistic. Items that use
 * statistic-volume forecasting are re-applied on the way, so the total reflects their current
 * values.
 */
public class VolumeDependencyTrackingForecastHelper
        implements DependencyTrackingForecastHelper {

    /**
     * Original DAO of the items that are required to build their dependents. It
     * is organized in a manner that allows the dependent to locate
     * all of the given source data.
     */
    protected FactDataDAO primaryDAO;

    /**
     * Map which handles all of the coordinates explicitly in the daoDimMap
     */
    protected Map<DimensionsEnum, List<DimensionInterface>> daoDimMap;

    /**
     * The dependent data, or the item which is being built by this
     * class. This is needed in order to keep sources properly related in the
     * cache.
     */
    protected DimensionMap dependent;

    /**
     * Receives source-to-dependent links only while updateTracker is true. Otherwise it is never
     * touched.
     */
    protected DependencyTracker tracker;

    /**
     * Transient flag for whether the tracker should be updated. This is to
     * allow the user to set this.
     */
    private boolean updateTracker = false;

    /**
     * Page size for how much data to pull in through the DAO at the same time.
     */
    protected static final long PAGE_SIZE = 1000L;

    /**
     * The number of months in a year.
     */
    protected static final int MONTHS_IN_YEAR = 12;

    /**
     * The primary DAO is not set here. setPrimaryDAO must be called before lookupSource, or the
     * paging call fails.
     */
    public VolumeDependencyTrackingForecastHelper(
            Map<DimensionsEnum, List<DimensionInterface>> daoDimMap,
            DependencyTracker tracker) {
        this.daoDimMap = daoDimMap;
        this.tracker = tracker;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public DimensionMap lookupSource(final DimensionMap srcDims) {

        // The query map built below is local and shadows the daoDimMap field. The field is still
        // what coordinateInCalculationList checks items against.
        Map<DimensionsEnum, DimensionInterface> dimMap = srcDims.getMap();
        Entity entity = (Entity)dimMap.get(DimensionsEnum.ENTITY);
        FinancialSet budget = (FinancialSet)dimMap.get(
                DimensionsEnum.FINANCIAL_SET);
        DimensionInterface srcDepartment =
                dimMap.get(DimensionsEnum.DEPARTMENT);
        DimensionInterface srcStatistic = dimMap.get(DimensionsEnum.STATISTIC);

        // If there are no more items, stop the loop.
        boolean srcItemsRemaining = true;
        // The paging offset is numberOfPagesProcessed * PAGE_SIZE, so page 2 starts at item 2000.
        // Pages are assumed to come back in a stable order.
        int numberOfPagesProcessed = 0;

        List<FinancialSet> srcFinSets = new ArrayList<>(1);
        srcFinSets.add(budget);

        List<DimensionInterface> entityList = new ArrayList<>(1);
        entityList.add(entity);

        Map<DimensionsEnum, List<DimensionInterface>> daoDimMap = new
                HashMap<>(3);
        daoDimMap.put(DimensionsEnum.ENTITY, entityList);
        daoDimMap.put(DimensionsEnum.DEPARTMENT, DimensionInterfaceUtil
                .extractAllLeaves(srcDepartment));
        daoDimMap.put(DimensionsEnum.STATISTIC, DimensionInterfaceUtil
                .extractAllLeaves(srcStatistic));

        // Yearly total value - the dependents adjustment will be applied to
        // this value during its forecast algorithm
        Map<AggregateGroupDataItem.ViewType, AbstractQuantity[]>
                aggregateTotalMap;

        // Only one view type (EntryByTime) is ever put in, hence the seed of 1.
        aggregateTotalMap = new HashMap<>(HashSizeSeeds.initialSize(1));

        // Set up common variables used for the calculation
        AbstractQuantity[] sumTotalValues = new AbstractQuantity[12];

        // The loop ends on the first short page. When the total count is an exact multiple of
        // PAGE_SIZE, one extra query returns an empty page.
        while (srcItemsRemaining) {
            List<StatisticDataItem> dataItems =
                    ((StatisticDataItemDAO)getPrimaryDAO())
                            .getPagedHistoricalData(
                            srcFinSets,
                            daoDimMap,
                            numberOfPagesProcessed * PAGE_SIZE,
                            PAGE_SIZE,
                            MeasureUnit.MONTH,
                            null,
                            null);

                // If the number of items being pulled back is less than the
                // page size, then there are no more items and we should stop.
                if (dataItems.size() < PAGE_SIZE) {
                    srcItemsRemaining = false;
                }

                // Iterate through each dataItem and calculate the sums values.
                for (StatisticDataItem item : dataItems) {

                    // If the source is the same as the dependent then skip to
                    // next
                    if (item.equals(dependent)) {
                        // The dependent must not count toward its own source total.
                        continue;
                    }

                    boolean reappliedSourceItem = false;

                    if (item.getForecastMethod().getType() ==
                            Forecast.STATISTIC_VOLUME) {
                        reappliedSourceItem = true;

                        StatisticVolume fm = (StatisticVolume)item
                                .getForecastMethod();
                        // The item re-applies its method by looking up sources through this
                        // helper, so lookupSource can recurse. The source item is cleared before
                        // and after so no stale source leaks into or out of the re-application.
                        fm.setItemLookerUpper(this);
                        fm.setSrcItem(null);
                        fm.reapply(item);
                        fm.setSrcItem(null);
                        // Items inside the calculation stay cached and are tracked. Items outside
                        // it are written back with their re-applied values.
                        if (coordinateInCalculationList(item.getDimensionCoordinate())) {
                            updateTracker(Arrays.asList(item.getDimensionCoordinate()));
                        } else {
                            getPrimaryDAO().saveOrUpdate(item, null);
                        }
                    } else if (coordinateInCalculationList(item
                            .getDimensionCoordinate())) {
                        // The item is part of the calculation, so it is kept
                        // in the cache instead of being evicted.
                        reappliedSourceItem = true;
                        updateTracker(Arrays.asList(item.getDimensionCoordinate()));
                    }

                    // Re-application has already run, so these monthly values are post-forecast.
                    AbstractQuantity[] monthlyValues = item.getEntryByTime(
                                    MeasureUnit.MONTH).getEntries();

                    // This calendar is set but not read by the aggregation below.
                    Calendar monthlyValueCalendar = Calendar.getInstance();
                    monthlyValueCalendar.setTime(srcFinSets.get(0)
                            .getStartPeriodValue());

                    // Traverse the array of monthly values (12 months)
                    // and aggregate each month's values in to the sums
                    // array for return.
                    // @TODO Make algorithm extensible to fiscal periods larger
                    // or smaller than monthly
                    for (int idx = 0; idx < monthlyValues.length; idx++) {
                        // The first contributor's array element is adopted as the sum, not copied.
                        // Later months add onto it. A month no item supplies stays null in the
                        // result.
                        if (sumTotalValues[idx] == null) {
                            sumTotalValues[idx] = monthlyValues[idx];
                        } else {
                            sumTotalValues[idx] = sumTotalValues[idx]
                                                    .add(monthlyValues[idx]);
                        }
                    }

                    // Evict the detail from the cache if its not going to be used again
                    if (!reappliedSourceItem) {
                        // Items that were re-applied or belong to the calculation stay cached for
                        // reuse. Everything else is dropped to keep memory bounded across pages.
                        getPrimaryDAO().evict((FactItem) item);
                    }
                }
                numberOfPagesProcessed++;
        }

        aggregateTotalMap.put(AggregateGroupDataItem.ViewType.EntryByTime,
                sumTotalValues);

        // The aggregate is keyed by the original source coordinates, not the leaf-expanded ones
        // used for the query.
        return new AggregateGroupDataItem(entity, srcDepartment, budget,
                srcStatistic, aggregateTotalMap);
    }

    @Override
    public DimensionMap lookupSource(DimensionMap srcDims,
            List<DimensionInterface> currentDims) {
        // currentDims is ignored. Both overloads return the same result.
        return lookupSource(srcDims);
    }

    /**
     * Evaluates if the given coordinate exists in the list of coordinates to
     * aggregate.
     *
     * @param coordinate coordinate represented as an array of dimension
     * interfaces.
     * @return true if the coordinate can be found
     */
    protected boolean coordinateInCalculationList(DimensionInterface[] coordinate) {
        // Each coordinate member must be in the list for its own dimension. If a member's
        // dimension has no list in daoDimMap, the lookup returns null and contains throws.
        for (int idx = 0; idx < coordinate.length; idx++) {
            if (!daoDimMap.get(coordinate[idx].getDimensionsEnum()).contains(
                    coordinate[idx])) {
                return false;
            }
        }
        return true;
    }

    private void updateTracker(List<DimensionInterface> srcDims) {
        // The tracker stays untouched unless setTrackerToUpdate(true) was called.
        if (!updateTracker) {
            return;
        }

        tracker.associateSourceWithDependent(srcDims, dependent);
    }

    public FactDataDAO getPrimaryDAO() {
        return primaryDAO;
    }

    public void setPrimaryDAO(FactDataDAO primaryDAO) {
        this.primaryDAO = primaryDAO;
    }

    public Map<DimensionsEnum, List<DimensionInterface>> getDaoDimMap() {
        return daoDimMap;
    }

    public void setDaoDimMap(
            Map<DimensionsEnum, List<DimensionInterface>> daoDimMap) {
        this.daoDimMap = daoDimMap;
    }

    @Override
    public void setDependent(DimensionMap dependent) {
        this.dependent = dependent;
    }

    @Override
    public void setTrackerToUpdate(boolean update) {
        this.updateTracker = update;
    }
}
