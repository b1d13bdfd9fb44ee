package com.renmevel.budget.aggregate;

import com.renmevel.budget.domain.InflationEntryView;
import com.renmevel.budget.domain.ReadOnlyException;
import com.renmevel.numerics.AbstractPercentage;
import com.renmevel.numerics.AbstractQuantity;

import java.util.List;

/**
 * Read-only view over a wrapped inflation view that exposes at most one column, the one at the
 * first selected data index; any further indices are ignored.
 */
public class FragmentaryInflationEntryView implements InflationEntryView {

	private InflationEntryView wrappedView;
	private List<Integer> dataIndices;
	
	public FragmentaryInflationEntryView(List<Integer> dataIndices, InflationEntryView wrappedView) {
		this.wrappedView = wrappedView;
		this.dataIndices = dataIndices;
	}

	@Override
	public AbstractPercentage[] getInflation() {
		// The wrapped array is fetched before the empty check, so the wrapped view is queried even
		// when null is returned.
		AbstractPercentage[] retEntries = this.wrappedView.getInflation();
		if (this.dataIndices.isEmpty()) {
			// no index selected, so there is nothing to return
			return null;
		} else {
			AbstractPercentage[] finalRetEntries = new AbstractPercentage[1];
			// return only the one that we want
			finalRetEntries[0] = retEntries[dataIndices.get(0)];
			return finalRetEntries;
		}
	}

	@Override
	public void setEntry(int index, AbstractQuantity value) {
		throw new ReadOnlyException();
	}

	@Override
	public AbstractQuantity[] getEntries() {
		AbstractQuantity[] retEntries = this.wrappedView.getEntries();
		if (this.dataIndices.isEmpty()) {
			// no index selected, so there is nothing to return
			return null;
		} else {
			// Always a one-element array; an index past the end of the wrapped entries throws
			// ArrayIndexOutOfBoundsException.
			AbstractQuantity[] finalRetEntries = new AbstractQuantity[1];
			// return only the one that we want
			finalRetEntries[0] = retEntries[dataIndices.get(0)];
			return finalRetEntries;
		}
	}

	@Override
	public AbstractQuantity[] getFixedEntries() {
		// Fixed entries are not exposed through this view; callers must go to the wrapped view.
		throw new UnsupportedOperationException();
	}
}
