package com.renmevel.budget.forecast;

import com.renmevel.budget.domain.AbstractDataItem;
import com.renmevel.budget.spread.SpreadMethod;

/**
 * Implementations pair a Forecast type with the logic that computes and spreads a data item's
 * values.
 */
public interface ForecastMethod {

	/**
	 * Identifies the type of this forecast method
	 */
	public Forecast getType();

	/**
	 * Expected to agree with getType().isHistorical(), which the fixed-value storage decisions
	 * rely on.
	 */
	public boolean isHistorical();

	/**
	 * Apply a forecast method to a data item
	 */
	public void apply(AbstractDataItem dataItem);
	/**
	 * ReApply a forecast method to a data item.
	 */
	public void reapply(AbstractDataItem dataItem);

	/**
	 * Identifies the default spread method for this forecast method.
	 */
	public SpreadMethod defaultSpread(AbstractDataItem dataItem);

	/**
	 * If this returns true, no modifications are allowed.
	 * */
	public boolean isReadOnly();
}
