/*
 * Read-only view that scales each entry of a distribution method's backing view, for one unit, by
 * the method's percentage at the same index.
 */
package com.renmevel.budget.domain;

import com.renmevel.budget.forecast.DistributionForecastMethod;
import com.renmevel.numerics.AbstractPercentage;
import com.renmevel.numerics.AbstractQuantity;

public class DistributionView implements ForecastEntryView {

    private ForecastEntryView backingView;
    private AbstractPercentage[] pcts;


    public DistributionView(DistributionForecastMethod srcForecastMethod, MeasureUnit unit) {
        backingView = srcForecastMethod.getBackingView(unit);
        // Backing view and percentages are both taken once, here; pcts must be at least as long as
        // the backing view's entries.
        pcts = srcForecastMethod.getPercentages();
    }

    @Override
    public AbstractQuantity[] getEntries() {
        AbstractQuantity[] curEntries = backingView.getEntries();
        AbstractQuantity[] retEntries = new AbstractQuantity[curEntries.length];
        for (int idx = 0; idx < curEntries.length; idx++) {
            retEntries[idx] = curEntries[idx].percentApplied(pcts[idx], 8);
        }

        return retEntries;
    }

    @Override
    public void setEntry(int index, AbstractQuantity value) {
        // Every write throws, since entries are derived from the backing view.
        throw new ReadOnlyException();

    }
}
