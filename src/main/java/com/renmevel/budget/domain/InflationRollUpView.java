/*
 * Sums several inflation views into one read-only view. getEntries rebuilds a plain RollUpView
 * over the same list on every call and returns its sums, while getFixedEntries adds up the
 * children's fixed values period by period; writes and inflation lookups throw.
 * rollupFixedEntryView pairs one inflation view's fixed values with another view's entries.
 */
package com.renmevel.budget.domain;

import com.renmevel.common.EntryViewUtil;
import com.renmevel.numerics.AbstractPercentage;
import com.renmevel.numerics.AbstractQuantity;
import com.renmevel.numerics.MoneyQuantity;
import com.renmevel.util.DimensionInterfaceUtil;

import java.util.List;

public class InflationRollUpView extends RollUpView implements
		InflationEntryView {

	/**
	 * Held by reference, not copied, so changes to the passed list show up in later calls.
	 */
	private final List<InflationEntryView> viewsToSum;

	public InflationRollUpView(List<InflationEntryView> entryViews) {
		this.viewsToSum = entryViews;
	}

	public AbstractPercentage[] getInflation() {
		throw new UnsupportedOperationException();
	}

	public AbstractQuantity[] getEntries() {
		RollUpView backingView = new RollUpView(DimensionInterfaceUtil.convert(
				viewsToSum, ForecastEntryView.class));
		return backingView.getEntries();
	}

	public void setEntry(int index, AbstractQuantity value) {
		throw new UnsupportedOperationException();
	}

	public AbstractQuantity[] getFixedEntries() {
		if (viewsToSum.size() == 0) {
			// there are no entries to process
			return new NullExpenseView().getEntries();
		} else if (viewsToSum.size() == 1) {
			return viewsToSum.get(0).getFixedEntries();
		} else {
			AbstractQuantity[][] values = new AbstractQuantity[viewsToSum
					.size()][];
			for (int idx = 0; idx < viewsToSum.size(); idx++) {
				values[idx] = viewsToSum.get(idx).getFixedEntries();
			}
			// Every child must return at least as many periods as the first child, whose length
			// sets the length of the result.
			final int retLength = values[0].length;
			AbstractQuantity[] retValues = new AbstractQuantity[retLength];
			AbstractQuantity[] toSum = new AbstractQuantity[viewsToSum.size()];
			for (int jdx = 0; jdx < retLength; jdx++) {
				for (int idx = 0; idx < viewsToSum.size(); idx++) {
					toSum[idx] = values[idx][jdx];
				}
				AbstractQuantity sample = toSum[0];
				// A null first value cannot drive aggregate, so another non-null number in the
				// same column is looked for; if the whole column is null the period gets
				// MoneyQuantity.create(null, 2) instead.
				if (sample == null) {
					sample = EntryViewUtil.findConcreteNumber(toSum);
				}
				if (sample != null) {
					retValues[jdx] = sample.aggregate(toSum);
				} else {
					retValues[jdx] = MoneyQuantity.create(null, 2);
				}
			}
			return retValues;
		}

	}

	/**
	 * Combines an InflationEntryView with a ForecastEntryView by summing the
	 * fixed entries of the former with the entries of the latter.
	 */
	public static ForecastEntryView rollupFixedEntryView(
			final InflationEntryView inflationView,
			final ForecastEntryView fixedView) {
		// Both arrays are read afresh on each getEntries call, so the result follows later changes
		// in either view.
		return new ForecastEntryView() {
			public AbstractQuantity[] getEntries() {
				AbstractQuantity[] inflationVals = inflationView
						.getFixedEntries();
				AbstractQuantity[] fixedVals = fixedView.getEntries();
				return EntryViewUtil.sumAbstractQuantityArrays(fixedVals,
						inflationVals);
			}

			public void setEntry(int index, AbstractQuantity value) {
				throw new UnsupportedOperationException();
			}

		};
	}

}
