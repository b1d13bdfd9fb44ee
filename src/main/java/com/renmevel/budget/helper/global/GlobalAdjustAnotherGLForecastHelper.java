/*
 * Builds month-by-month GL totals (overall, base and fixed) for every item under the requested
 * entity, financial set, department and account, applying the global adjustment forecast along the
 * way to items that use the another-GL-account method. lookupSource needs setDaoDimMap,
 * setAdjustedCoorindateMap, setAdjustFM and setGlDAO to have been called first. It then pages
 * through the GL DAO, adds each item into three twelve-slot arrays, and evicts the items it will
 * not need again. The adjusted-coordinate map is supplied from outside, so coordinates recorded in
 * it stay skipped across calls.
 */
package com.renmevel.budget.helper.global;

import com.renmevel.budget.dao.GLDataItemDAO;
import com.renmevel.budget.domain.GLDataItem;
import com.renmevel.budget.domain.GlobalAnotherGLGroupDataItem;
import com.renmevel.budget.domain.MeasureUnit;
import com.renmevel.budget.forecast.Forecast;
import com.renmevel.common.EntryViewUtil;
import com.renmevel.common.domain.FinancialSet;
import com.renmevel.dao.FactDataDAO;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionMap;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.domain.Entity;
import com.renmevel.domain.FactItem;
import com.renmevel.numerics.AbstractQuantity;
import com.renmevel.numerics.MoneyQuantity;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GlobalAdjustAnotherGLForecastHelper extends GlobalAdjustForecastHelper {

    /**
     * Used both to query GL history and to save or evict items; it has no default, so lookupSource
     * fails if setGlDAO was never called.
     */
    protected GLDataItemDAO glDAO;

    @Override
    public DimensionMap lookupSource(DimensionMap srcDims) {

        // Returns null instead of aggregating when any of the three collaborators set through the
        // superclass setters is missing; the GL DAO itself is not checked here.
        if (daoDimMap == null || adjustedCoorindateMap == null || adjustFM == null) {
            return null;
        }

        // This is the same DAO that loads the items below, so saves and evictions go through the
        // object that produced them.
        FactDataDAO factDAO = getGlDAO();

        Map<DimensionsEnum, DimensionInterface> dimMap = srcDims.getMap();
        Entity entity = (Entity) dimMap.get(DimensionsEnum.ENTITY);
        FinancialSet budget = (FinancialSet) dimMap.get(
                DimensionsEnum.FINANCIAL_SET);
        DimensionInterface srcDepartment = dimMap.get(DimensionsEnum.DEPARTMENT);
        DimensionInterface srcAccount = dimMap.get(DimensionsEnum.ACCOUNT);

        // If there are no more items, stop the loop.
        boolean srcItemsRemaining = true;
        int numberOfPagesProcessed = 0;

        List<FinancialSet> srcFinSets = new ArrayList<>(1);
        srcFinSets.add(budget);

        List<DimensionInterface> entityList = new ArrayList<>(1);
        entityList.add(entity);

        // This local map shadows the inherited daoDimMap field: it only shapes the DAO query,
        // while coordinateInCalculationList still tests items against the field. Department and
        // account groups are expanded to their leaf descendants, and a null value becomes an empty
        // list.
        Map<DimensionsEnum, List<DimensionInterface>> daoDimMap = new
                HashMap<>(3);
        daoDimMap.put(DimensionsEnum.ENTITY, entityList);
        daoDimMap.put(DimensionsEnum.DEPARTMENT, breakDownDimValues(srcDepartment));
        daoDimMap.put(DimensionsEnum.ACCOUNT, breakDownDimValues(srcAccount));


        // Set up common variables used for the calculation
        AbstractQuantity[] sumTotalValues = new AbstractQuantity[12];
        AbstractQuantity[] baseSumTotalValues = new AbstractQuantity[12];
        AbstractQuantity[] fixedSumTotalValues = new AbstractQuantity[12];

        // A zero money quantity used only as the prototype whose valueOf builds the zero entries
        // below.
        AbstractQuantity example = MoneyQuantity.create(0D, 0);

        while (srcItemsRemaining) {

            // The offset is pages processed times PAGE_SIZE. With 2500 matching items the pages
            // start at 0, 1000 and 2000, and the third returns 500, which ends the loop. With
            // exactly 2000 items, a third, empty page is fetched before stopping.
            List<GLDataItem> dataItems =
                    getGlDAO().getPagedGLHistoricalData(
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
            for (GLDataItem item : dataItems) {

                // Items flagged here stay in the DAO cache; all others are evicted once their
                // values are summed.
                boolean adjustedSourceItem = false;

                // Items that use the another-GL-account method are recalculated by the global
                // adjustment before their values are read, so the totals include the adjusted
                // amounts.
                if (item.getForecastMethod().getType() == Forecast.ANOTHER_GL_ACCOUNT) {
                    adjustedSourceItem = true;

                    // Only need to adjust the same value once as its value is
                    // set during the first adjustment.
                    if (!adjustedCoorindateMap.containsKey(
                            Arrays.asList(item.getDimensionCoordinate()))) {
                        // An adjusted item outside the calculation list is saved at once and not
                        // recorded in the map. Inside the list, its coordinate is recorded so that
                        // later lookups sharing the map do not apply the adjustment again.
                        adjustFM.apply(item);
                        if (!coordinateInCalculationList(item.getDimensionCoordinate())) {
                            factDAO.saveOrUpdate(item, null);
                        } else {
                            adjustedCoorindateMap.put(Arrays.asList(item
                                    .getDimensionCoordinate()),
                                    true);
                        }
                    }
                } else if (coordinateInCalculationList(item.getDimensionCoordinate())) {
                    // An item in the calculation list is not adjusted here, but it still sets the
                    // flag that callers read through sourceHasBeenAdjusted().
                    adjustedSourceItem = true;
                    setAdjustedSource(true);
                }

                AbstractQuantity[] monthlyValues = item.getEntryByTime(
                        MeasureUnit.MONTH).getEntries();

                AbstractQuantity[] baseMonthlyValues = item.
                        getBaseEntryByTime(MeasureUnit.MONTH).getEntries();

                AbstractQuantity[] fixedMonthlyValues = item.
                        getFixedEntryByTime(MeasureUnit.MONTH).getEntries();

                // Fixed values default to twelve zeros when they are missing or all null, so an
                // item without a fixed view still adds to every fixed slot; base values get no
                // such default.
                if (fixedMonthlyValues == null
                        || EntryViewUtil.findNotNullNumber(fixedMonthlyValues) == null) {
                    fixedMonthlyValues = new AbstractQuantity[12];
                    for (int idx = 0; idx < 12; ++idx) {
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
                    // The first item fills each slot with its own quantity and later items add to
                    // it. For example, January values of 100 and 50 from two items give 150.
                    if (sumTotalValues[idx] == null) {
                        sumTotalValues[idx] = monthlyValues[idx];
                    } else {
                        sumTotalValues[idx] = sumTotalValues[idx]
                                .add(monthlyValues[idx]);
                    }
                }

                // Aggregate the base quantities
                for (int idx = 0; idx < baseMonthlyValues.length; idx++) {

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
                    factDAO.evict((FactItem) item);
                }

            }
            numberOfPagesProcessed++;
        }

        // If the aggregated results could not be found as concrete numbers,
        // set each quantity to 0
        if (EntryViewUtil.findConcreteNumber(sumTotalValues) == null) {
            // Only the overall totals are checked. When they hold no concrete number, including
            // the case where no items were found and every slot is still null, all three arrays
            // are set to zeros and any base or fixed sums are discarded.
            for (int idx = 0; idx < 12; ++idx) {
                sumTotalValues[idx] = example.valueOf(new BigDecimal(0));
                baseSumTotalValues[idx] = example.valueOf(new BigDecimal(0));
                fixedSumTotalValues[idx] = example.valueOf(new BigDecimal(0));
            }
        }

        return new GlobalAnotherGLGroupDataItem(sumTotalValues, baseSumTotalValues, fixedSumTotalValues);
    }

    @Override
    public DimensionMap lookupSource(DimensionMap srcDims,
            List<DimensionInterface> currentDims) {
        // The current-dimension list is ignored; the result depends only on srcDims and the state
        // of the helper.
        return lookupSource(srcDims);
    }

    public GLDataItemDAO getGlDAO() {
        return glDAO;
    }

    public void setGlDAO(GLDataItemDAO glDAO) {
        this.glDAO = glDAO;
    }
}
