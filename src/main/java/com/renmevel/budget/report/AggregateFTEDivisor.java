/*
 * Mutable holder for one AbstractQuantity, set in the constructor and replaceable through
 * setValue; it computes nothing.
 */
package com.renmevel.budget.report;

import com.renmevel.numerics.AbstractQuantity;

public class AggregateFTEDivisor {
	private AbstractQuantity value;

	public AggregateFTEDivisor(AbstractQuantity value) {
		this.value = value;
	}
	public AbstractQuantity getValue() {
		return value;
	}
	public void setValue(AbstractQuantity value) {
		this.value = value;
	}
}
