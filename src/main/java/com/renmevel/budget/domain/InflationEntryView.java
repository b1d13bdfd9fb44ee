package com.renmevel.budget.domain;

import com.renmevel.numerics.AbstractPercentage;
import com.renmevel.numerics.AbstractQuantity;

/**
 * 
 * Expense that is modeled and inflation percentage and a base value and whose
 * value is forecasted off of the base value. The getEntries() will always
 * return the calculated value while the getFixedEntries() will return the
 * fixed value.
 */
public interface InflationEntryView extends ForecastEntryView {
	/**
	 * One percentage per period, read alongside the fixed entries at the same index.
	 */
	AbstractPercentage[] getInflation();

	AbstractQuantity[] getFixedEntries();
}
