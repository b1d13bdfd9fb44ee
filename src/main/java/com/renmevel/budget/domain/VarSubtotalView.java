/*
 * Joins a fixed entry view and a variable expense view. Reads go through a fresh ComboEntryView of
 * both views, while writes go only to the variable view.
 */
package com.renmevel.budget.domain;

import com.renmevel.numerics.AbstractQuantity;

public class VarSubtotalView implements ForecastEntryView {

	public VarSubtotalView(ForecastEntryView fixed, VariableExpenseView variable) {
		this.fixed = fixed;
		this.variable = variable;
	}

	ForecastEntryView fixed;
	VariableExpenseView variable;

	@Override
	public AbstractQuantity[] getEntries() {
		return new ComboEntryView(fixed, variable).getEntries();
	}

	@Override
	public void setEntry(int index, AbstractQuantity value) {
		variable.setEntry(index, value);
	}

}
