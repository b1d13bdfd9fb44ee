package com.renmevel.budget.aggregate;

import com.renmevel.budget.domain.ForecastEntryView;
import com.renmevel.budget.domain.ReadOnlyException;
import com.renmevel.budget.domain.VariableExpenseView;
import com.renmevel.numerics.AbstractQuantity;
import com.renmevel.numerics.AbstractRate;

import java.util.List;

/**
 * Adds volume and rate access to the fragmentary forecast view; the wrapped view must be a
 * VariableExpenseView or the casts throw ClassCastException.
 */
public class FragmentaryVariableExpenseView extends FragmentaryForecastView implements VariableExpenseView {

	public FragmentaryVariableExpenseView(List<Integer> dataIndicies, ForecastEntryView wrappedView) {
		super(dataIndicies, wrappedView);
	}

	@Override
	public AbstractQuantity[] getVolume() {
		AbstractQuantity[] retEntries = ((VariableExpenseView)this.wrappedView).getVolume();

		AbstractQuantity[] finalRetEntries = new AbstractQuantity[1];
		// use the filtered entry if there is a filter, otherwise the first entry
		if (this.dataIndicies.isEmpty()) {
			finalRetEntries[0] = retEntries[0];
		} else {
			finalRetEntries[0] = retEntries[dataIndicies.get(0)];
		}
		return finalRetEntries;
	}
	
	@Override
	public AbstractRate[] getRates() {
		AbstractRate[] retRates = ((VariableExpenseView)this.wrappedView).getRates();

		AbstractRate[] finalRetRates = new AbstractRate[1];
		// a single returned rate is used as is; otherwise take the one that was filtered for
		if (retRates.length > 1 && !this.dataIndicies.isEmpty()) {
			finalRetRates[0] = retRates[dataIndicies.get(0)];
		} else {
			finalRetRates[0] = retRates[0];
		}
		return finalRetRates;
	}

	@Override
	public void setRate(int index, AbstractRate newRate) {
		throw new ReadOnlyException();
	}
	
}
