/*
 * Builds month-by-month staffing-hours totals (overall, base and fixed) for every item under the
 * requested entity, financial set, department, job code and pay type, restricted to the current
 * calculation configuration context. While doing so, it applies the global adjustment forecast to
 * items that use the percent-hours method. lookupSource needs the superclass setters and
 * setHoursDAO to have been called. It pages through the hours DAO, adds each item into three
 * twelve-slot arrays, and evicts the items it will not need again. The adjusted-coordinate map is
 * supplied from outside, so coordinates recorded in it are adjusted only once across calls.
 */
package com.renmevel.budget.helper.global;

import com.renmevel.budget.dao.StaffingHoursDataItemDAO;
import com.renmevel.budget.domain.AbstractStaffingHoursDataItem;
import com.renmevel.budget.domain.GlobalPercentHoursGroupDataItem;
import com.renmevel.budget.domain.MeasureUnit;
import com.renmevel.budget.forecast.Forecast;
import com.renmevel.common.EntryViewUtil;
import com.renmevel.common.domain.FinancialSet;
import com.renmevel.context.CalcConfigContext;
import com.renmevel.context.CalcConfigContextHolder;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionMap;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.domain.Entity;
import com.renmevel.numerics.AbstractQuantity;
import com.renmevel.numerics.MoneyQuantity;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GlobalAdjustPercentHoursForecastHelper extends GlobalAdjustForecastHelper {

    /**
     * Used for querying, saving and evicting; it has no default, so setHoursDAO must be called
     * before lookupSource.
     */
    protected StaffingHoursDataItemDAO hoursDAO;

    @Override
    public DimensionMap lookupSource(DimensionMap srcDims) {

        // Returns null without querying when any of the three collaborators set through the
        // superclass is missing; hoursDAO is not checked.
        if (daoDimMap == null || adjustedCoorindateMap == null || adjustFM == null) {
            return null;
        }

        Map<DimensionsEnum, DimensionInterface> dimMap = srcDims.getMap();
        Entity entity = (Entity) dimMap.get(DimensionsEnum.ENTITY);
        FinancialSet budget = (FinancialSet) dimMap.get(
                DimensionsEnum.FINANCIAL_SET);
        DimensionInterface srcDepartment = dimMap.get(DimensionsEnum.DEPARTMENT);
        DimensionInterface srcJobCode = dimMap.get(DimensionsEnum.JOB_CODE);
        // The pay type is used exactly as given, while department and job code groups are expanded
        // into their leaf descendants.
        DimensionInterface srcPayType = dimMap.get(DimensionsEnum.PAY_TYPE);

        // If there are no more items, stop the loop.
        boolean srcItemsRemaining = true;
        int numberOfPagesProcessed = 0;

        List<FinancialSet> srcFinSets = new ArrayList<>(1);
        srcFinSets.add(budget);

        List<DimensionInterface> entityList = new ArrayList<>(1);
        entityList.add(entity);

        List<DimensionInterface> payTypeList = new ArrayList<>(1);
        payTypeList.add(srcPayType);

        // A new holder is created to read the current calculation context. That context is then
        // cast to DimensionInterface so it can act as the budget-process filter, and the cast
        // throws ClassCastException if the context is not one.
        CalcConfigContext calcContext = new CalcConfigContextHolder().getCalcConfigContext();

        // This local map shadows the inherited daoDimMap field: it shapes only the DAO query,
        // while coordinateInCalculationList keeps checking items against the field.
        Map<DimensionsEnum, List<DimensionInterface>> daoDimMap = new HashMap<>();
        daoDimMap.put(DimensionsEnum.ENTITY, entityList);
        daoDimMap.put(DimensionsEnum.DEPARTMENT, breakDownDimValues(srcDepartment));
        daoDimMap.put(DimensionsEnum.JOB_CODE, breakDownDimValues(srcJobCode));
        daoDimMap.put(DimensionsEnum.PAY_TYPE, payTypeList);
        daoDimMap.put(DimensionsEnum.BUDGET_PROCESS, Collections.singletonList((DimensionInterface) calcContext));

        // Set up common variables used for the calculation
        AbstractQuantity[] sumTotalValues = new AbstractQuantity[MONTHS_IN_YEAR];
        AbstractQuantity[] baseSumTotalValues = new AbstractQuantity[MONTHS_IN_YEAR];
        AbstractQuantity[] fixedSumTotalValues = new AbstractQuantity[MONTHS_IN_YEAR];

        // A zero quantity used only as the prototype whose valueOf produces the zero entries
        // below.
        AbstractQuantity example = MoneyQuantity.create(0D, 0);

        while (srcItemsRemaining) {
            // Paging stops on the first page shorter than PAGE_SIZE. With 1200 matching items, the
            // queries start at offsets 0 and 1000 and the second returns 200; with no matches, one
            // empty page is fetched.
            List<AbstractStaffingHoursDataItem> dataItems =
                    getHoursDAO().getPagedHistoricalData(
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
            for (AbstractStaffingHoursDataItem item : dataItems) {

                // Only items flagged here are kept in the DAO cache after summing.
                boolean adjustedSourceItem = false;

                // Percent-hours items are recalculated by the global adjustment before their
                // values are read, so the totals include the adjusted hours.
                if (item.getForecastMethod().getType() == Forecast.PERCENT_HOURS) {
                    adjustedSourceItem = true;

                    // Only need to adjust the same value once as its value is
                    // set during the first adjustment.
                    if (!adjustedCoorindateMap.containsKey(
                            Arrays.asList(item.getDimensionCoordinate()))) {
                        adjustFM.apply(item);
                        // An adjusted item outside the calculation list is saved immediately and
                        // left out of the map. Inside the list, its coordinate is recorded so that
                        // later lookups sharing the map skip the adjustment.
                        if (!coordinateInCalculationList(item.getDimensionCoordinate())) {
                            getHoursDAO().saveOrUpdate(item);
                        } else {
                            adjustedCoorindateMap.put(Arrays.asList(item
                                    .getDimensionCoordinate()),
                                    true);
                        }
                    }
                } else if (coordinateInCalculationList(item.getDimensionCoordinate())) {
                    // An item inside the calculation list but using another method is read
                    // unchanged, but it still sets the flag returned by sourceHasBeenAdjusted().
                    adjustedSourceItem = true;
                    setAdjustedSource(true);
                }

                AbstractQuantity[] monthlyValues = item.getEntryByTime(
                        MeasureUnit.MONTH).getEntries();

                AbstractQuantity[] baseMonthlyValues = item.
                        getBaseEntryByTime(MeasureUnit.MONTH).getEntries();

                AbstractQuantity[] fixedMonthlyValues = item.
                        getFixedEntryByTime(MeasureUnit.MONTH).getEntries();

                // A missing or all-null fixed view is replaced by twelve zeros so the fixed totals
                // are always filled; base values are used as returned.
                if (fixedMonthlyValues == null
                        || EntryViewUtil.findNotNullNumber(fixedMonthlyValues) == null) {
                    fixedMonthlyValues = new AbstractQuantity[MONTHS_IN_YEAR];
                    for (int idx = 0; idx < MONTHS_IN_YEAR; ++idx) {
                        fixedMonthlyValues[idx] = example.valueOf(new BigDecimal(0));
                    }
                }

                Calendar monthlyValueCalendar = Calendar.getInstance();
                monthlyValueCalendar.setTime(srcFinSets.get(0)
                        .getStartPeriodValue());

                // Traverse the array of monthly values (12 months)
                // and aggregate each month's values in to the sums
                // array for return.
                // @TODO Make algorithm extensible to fiscal periods larger
                // or smaller than monthly
                for (int idx = 0; idx < monthlyValues.length; idx++) {
                    // Each slot starts with the first item's value and accumulates later ones. For
                    // example, month values of 160 and 40 from two items give 200.
                    if (sumTotalValues[idx] == null) {
                        sumTotalValues[idx] = monthlyValues[idx];
                    } else {
                        sumTotalValues[idx] = sumTotalValues[idx]
                                .add(monthlyValues[idx]);
                    }
                }

                // Aggregate the base quantities
                for (int idx = 0; idx < baseMonthlyValues.length; idx++) {
                    // Base totals accumulate the same way, but they are indexed by the length of
                    // each item's own base array.
                    if (baseSumTotalValues[idx] == null) {
                        baseSumTotalValues[idx] = baseMonthlyValues[idx];
                    } else {
                        baseSumTotalValues[idx] = baseSumTotalValues[idx]
                                .add(baseMonthlyValues[idx]);
                    }
                }

                // Aggregate the fixed quantities
                for (int idx = 0; idx < fixedMonthlyValues.length; idx++) {
                    if (fixedSumTotalValues[idx] == null) {
                        fixedSumTotalValues[idx] = fixedMonthlyValues[idx];
                    } else {
                        fixedSumTotalValues[idx] = fixedSumTotalValues[idx]
                                .add(fixedMonthlyValues[idx]);
                    }
                }
                // Evict the detail from the cache if its not going to be used again
                if (!adjustedSourceItem) {
                    // Removing unflagged items from the DAO cache keeps memory bounded while many
                    // pages are processed.
                    getHoursDAO().evict(item);
                }
            }
            numberOfPagesProcessed++;
        }

        // If the aggregated results could not be found as concrete numbers,
        // set each quantity to 0
        if (EntryViewUtil.findConcreteNumber(sumTotalValues) == null) {
            // Only the overall totals decide this reset. If they contain no concrete number, for
            // instance when no items matched, the overall, base and fixed arrays are all
            // overwritten with zeros.
            for (int idx = 0; idx < MONTHS_IN_YEAR; ++idx) {
                sumTotalValues[idx] = example.valueOf(new BigDecimal(0));
                baseSumTotalValues[idx] = example.valueOf(new BigDecimal(0));
                fixedSumTotalValues[idx] = example.valueOf(new BigDecimal(0));
            }
        }

        return new GlobalPercentHoursGroupDataItem(sumTotalValues, baseSumTotalValues, fixedSumTotalValues);
    }

    public StaffingHoursDataItemDAO getHoursDAO() {
        return hoursDAO;
    }

    public void setHoursDAO(StaffingHoursDataItemDAO hoursDAO) {
        this.hoursDAO = hoursDAO;
    }

    @Override
    public DimensionMap lookupSource(DimensionMap srcDims,
            List<DimensionInterface> currentDims) {
        // currentDims has no effect here; the call delegates to the single-argument lookup.
        return lookupSource(srcDims);
    }
}
