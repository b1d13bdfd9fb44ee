/*
 * Derives one wage rate for a staffing item's job code from historical salary data and writes it
 * into the item's rate view from destStartIdx onward. The constructor groups the source salary
 * items by their job-code dimension. apply then stores the item's job code in currentJobCode,
 * which getItemWithHours, getGranualarity and calcFinalRate all read, so it must be set before any
 * of them runs. The rate combines expense summed over the source index range and raised by pct
 * with summed hours, at the time unit of the first source item for that job that has hours. Each
 * call overwrites currentJobCode and finalRate.
 */
package com.renmevel.budget.wagerate;

import com.renmevel.budget.domain.Budget;
import com.renmevel.budget.domain.MeasureUnit;
import com.renmevel.budget.domain.VariableExpenseView;
import com.renmevel.budget.salary.SalaryDataItem;
import com.renmevel.common.domain.JobCode;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.numerics.AbstractPercentage;
import com.renmevel.numerics.AbstractQuantity;
import com.renmevel.numerics.AbstractRate;
import com.renmevel.util.DimensionInterfaceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HistoricalWageRateCalculateMethod implements WageRateMethod {

    /**
     * All salary items given to the constructor; apart from the grouping, only the first one is
     * read, as the type template for the expense total.
     */
    List<SalaryDataItem> srcItems;
    /**
     * Bounds of the source period range passed to aggregate, for both expense and hours.
     */
    int srcStartIdx;
    int srcEndIdx;
    AbstractPercentage pct;
    /**
     * First index of the target item's rates that receives the computed rate; earlier indices are
     * left unchanged.
     */
    int destStartIdx;
    
    AbstractRate finalRate;
    JobCode currentJobCode;
    /**
     * Source items keyed by their JOB_CODE dimension, with items that have no job code left out.
     * Lookups use the target item's JobCode, so a match depends on its equals and hashCode against
     * these keys.
     */
    private Map<DimensionInterface, List<SalaryDataItem>> itemsByJob = new HashMap();

    public HistoricalWageRateCalculateMethod(
            List<SalaryDataItem> srcItems,
            int srcStartIdx,
            int srcEndIdx,
            AbstractPercentage pct,
            int destStartIdx)
    {
        this.srcItems = srcItems;
        this.srcStartIdx = srcStartIdx;
        this.srcEndIdx = srcEndIdx;
        this.pct = pct;
        this.destStartIdx = destStartIdx;
        // The grouping is built once here and is not rebuilt by apply.
        configureItemsByJobCode();
    }

    @Override
    public void apply(StaffingWageRateDataItem item)
    {
        if (item == null || item.getJobCode() == null) {
            return;
        }
        currentJobCode = item.getJobCode();

        // Returns without change when no source item for this job has hours, which also guarantees
        // that getGranualarity and getHourExample below have an item to read.
        if (srcItems == null || srcItems.isEmpty() || getItemWithHours() == null) {
            return;
        }
        
        // At this point we know that getItemWithHours().getHours() was not null

        VariableExpenseView wageView = item.getRateByTime(getGranualarity());

        AbstractRate [] origRates = wageView.getRates();
        // The first existing rate is only a template: valueOf builds the result in its type. The
        // view must therefore hold at least one rate.
        finalRate = calcFinalRate(origRates[0]);

        for (int idx = destStartIdx; idx < origRates.length; idx++) 
        {
            wageView.setRate(idx, finalRate);
        }
        
    }

    private AbstractRate calcFinalRate(AbstractRate example) {
        MeasureUnit gran = getGranualarity();
        AbstractQuantity totalExpense = getTotalExample(gran);
        AbstractQuantity totalHours = getHourExample(gran);
        List<SalaryDataItem> sourceItems = itemsByJob.get(currentJobCode);
        Budget writableDataSet = (Budget) DimensionInterfaceUtil.getCurrentWritableDataSet();
        if (sourceItems != null) {
            for (SalaryDataItem item : sourceItems) {
                AbstractQuantity[] totals = null;
                // Items belonging to the current writable data set contribute their base entries;
                // all others contribute their regular entries.
                if (writableDataSet != null && writableDataSet.equals(item.getMap().get(DimensionsEnum.FINANCIAL_SET))) {
                    totals = item.getBaseEntryByTime(gran).getEntries();
                } else {
                    totals = item.getEntryByTime(gran).getEntries();
                }
                // Expense is added before the hours check, so an item without hours still counts.
                // E.g. two items with aggregated expense 1000 and 500, where only the first has 40
                // hours, give totals of 1500 expense and 40 hours.
                totalExpense = totalExpense.add(totals[0].aggregate(totals, srcStartIdx, srcEndIdx));
                if (item.getHours() == null) {
                    continue;
                }
                AbstractQuantity[] hourTotals = item.getHours().getEntryByTime(gran).getEntries();
                totalHours = totalHours.add(hourTotals[0].aggregate(hourTotals, srcStartIdx, srcEndIdx));
            }
        }
        // The expense total is raised by pct through increaseBy and then combined with the total
        // hours into a rate of the template's type.
        return example.valueOf(totalExpense.increaseBy(pct), totalHours);
    }
    
    private AbstractQuantity getTotalExample(MeasureUnit gran)
    {
        // Starting value for the expense sum, created by valueOf(null) from the first source
        // item's first entry, whatever its job code.
        return srcItems.get(0).getEntryByTime(gran).getEntries()[0].valueOf(null);
    }

    private AbstractQuantity getHourExample(MeasureUnit gran)
    {
        SalaryDataItem item = getItemWithHours();

        return item.getHours().getEntryByTime(gran).getEntries()[0].valueOf(null);
    }

    private MeasureUnit getGranualarity()
    {
        SalaryDataItem item = getItemWithHours();

        // The time unit of the hours data sets the granularity for both the rate view and the
        // source entries.
        return item.getHours().getTimeIncrement();
    }

    /**
     * Returns the first item for the current job that has hours, in source-list order, or null
     * when there is none or the job has no items.
     */
    private SalaryDataItem getItemWithHours()
    {
        List<SalaryDataItem> sourceItems = itemsByJob.get(currentJobCode);
        if (sourceItems != null) {
            for (SalaryDataItem item : sourceItems)
            {
                if (item.getHours() != null)
                {
                    return item;
                }
            }
        }
        return null;
    }

    private void configureItemsByJobCode() {
        if (srcItems != null) {
            for (SalaryDataItem salaryItem : srcItems) {
                DimensionInterface job = salaryItem.getMap().get(DimensionsEnum.JOB_CODE);
                if (job != null) {
                    if (itemsByJob.get(job) == null) {
                        itemsByJob.put(job, new ArrayList<SalaryDataItem>());
                    }
                    itemsByJob.get(job).add(salaryItem);
                }
            }
        }
    }
}
