package com.renmevel.budget.domain;

import com.renmevel.numerics.AbstractQuantity;
import com.renmevel.numerics.AbstractRate;

/**
 * Given a set of rates and a set of volumes, compute entries
 * 
 */
public interface VariableExpenseView extends ForecastEntryView {
	/**
	 * Volumes are paired by index with the rates from getRates.
	 */
	AbstractQuantity[] getVolume();

	AbstractRate[] getRates();

	void setRate(int index, AbstractRate sRate);
}
