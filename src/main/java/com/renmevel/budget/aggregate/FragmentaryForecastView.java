/*
 * Narrows a wrapped ForecastEntryView to one entry. getEntries copies the element at the first
 * selected index, or element 0 when none is selected, into a new one-element array, and setEntry
 * throws, so the view is read-only.
 */
package com.renmevel.budget.aggregate;

import com.renmevel.budget.domain.ForecastEntryView;
import com.renmevel.numerics.AbstractQuantity;

import java.util.List;

public class FragmentaryForecastView implements ForecastEntryView {

	protected List<Integer> dataIndicies;
	protected ForecastEntryView wrappedView;
	
	public FragmentaryForecastView(List<Integer> dataIndicies, ForecastEntryView wrappedView){
		this.wrappedView = wrappedView;
		this.dataIndicies = dataIndicies;
	}


	// Returns a single entry: the first one, or the one at the first selected index
	@Override
	public AbstractQuantity[] getEntries() {
		AbstractQuantity[] retEntries = wrappedView.getEntries();
		AbstractQuantity[] finalRetEntries = new AbstractQuantity[1];
		if (dataIndicies.isEmpty()) {
			finalRetEntries[0] = retEntries[0];
		} else {
			// Indices after the first are ignored; for example, [3, 7] over twelve monthly entries
			// returns only entry 3.
			finalRetEntries[0] = retEntries[dataIndicies.get(0)];
		}
		return finalRetEntries;
	}


	@Override
	public void setEntry(int index, AbstractQuantity value) {
		throw new UnsupportedOperationException();
		
	}

}
