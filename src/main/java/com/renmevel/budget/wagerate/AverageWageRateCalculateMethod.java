/*
 * Fills the tail of a staffing item's wage-rate view with one average rate taken from a set of
 * salary items. On the first apply call the method sums each source item's expense and hours over
 * the source index range, raises the expense total by the percentage and builds a single rate from
 * the two totals. That rate is cached in finalRate and reused by every later apply call, so all
 * destination items get the same value even if the sources change. Every step reads data at the
 * granularity of the first source item that has hours.
 */
package com.renmevel.budget.wagerate;

import com.renmevel.budget.domain.MeasureUnit;
import com.renmevel.budget.domain.VariableExpenseView;
import com.renmevel.budget.salary.SalaryDataItem;
import com.renmevel.numerics.AbstractPercentage;
import com.renmevel.numerics.AbstractQuantity;
import com.renmevel.numerics.AbstractRate;

import java.util.List;

public class AverageWageRateCalculateMethod implements WageRateMethod {
	
	List<SalaryDataItem> srcItems;
	int srcStartIdx;
	int srcEndIdx;
	AbstractPercentage pct;
	int destStartIdx;
	AbstractRate finalRate;
	
	public AverageWageRateCalculateMethod(List<SalaryDataItem> srcItems, int srcStartIdx, int srcEndIdx, AbstractPercentage pct, int destStartIdx){
		this.srcItems = srcItems;
		this.srcStartIdx = srcStartIdx;
		this.srcEndIdx = srcEndIdx;
		this.pct = pct;
		this.destStartIdx = destStartIdx;
	}

	public void apply(StaffingWageRateDataItem item){
		if (srcItems.isEmpty()){
			return;
		}
		// Query to see the time based MEASURE_UNIT
		VariableExpenseView wageView = item.getRateByTime(getGranualarity()); 
		AbstractRate[] origRates = wageView.getRates();
		// Cached after the first call, so the source items are read only once per instance.
		if (finalRate == null){
			finalRate = calcFinalRate(origRates[0]);
		}
		// Every index from destStartIdx to the end of the view is overwritten; earlier indexes
		// keep their values.
		for (int idx = destStartIdx; idx < origRates.length; idx++){
			wageView.setRate(idx, finalRate);
		}
	}
	
	/**
	 * The example rate only supplies the type used to build the result from the expense and hour
	 * totals.
	 */
	private AbstractRate calcFinalRate(AbstractRate example){
		MeasureUnit gran = getGranualarity();
		// Both sums are seeded from valueOf(null) on a first entry, so they start as values of the
		// same quantity types being added.
		AbstractQuantity totalExpense = getTotalExample(gran);
		AbstractQuantity totalHours = getHourExample(gran);
		AbstractQuantity[] totals;
		for (SalaryDataItem item : srcItems){
			totals = item.getBaseEntryByTime(gran).getEntries();
			totalExpense = totalExpense.add(totals[0].aggregate(totals, srcStartIdx, srcEndIdx));
			// Items without hours still add their expense, but contribute no hours to the total.
			if (item.getHours() == null){
				continue;
			}
			totals = item.getHours().getEntryByTime(gran).getEntries();
			totalHours = totalHours.add(totals[0].aggregate(totals, srcStartIdx, srcEndIdx));
		}
		return example.valueOf(totalExpense.increaseBy(pct), totalHours);
	}
	
	private AbstractQuantity getTotalExample(MeasureUnit gran){
		return srcItems.get(0).getEntryByTime(gran).getEntries()[0].valueOf(null);
	}
	
	private AbstractQuantity getHourExample(MeasureUnit gran){
		return getFirstItemWithHours().getHours().getEntryByTime(gran).getEntries()[0].valueOf(null);
	}
	
	/**
	 * The hours time increment of the first source item that has hours sets the granularity for
	 * every source item and for the destination view.
	 */
	private MeasureUnit getGranualarity() {
		return getFirstItemWithHours().getHours().getTimeIncrement();
	}
	
	/**
	 * Falls back to the first source item when none has hours; callers then call getHours() on
	 * that item.
	 */
	private SalaryDataItem getFirstItemWithHours() {
		for (SalaryDataItem src : srcItems){
			if (src.getHours() != null){
				return src;
			}
		}
		return srcItems.get(0);
	}

}
