/*
 * Presents the element-wise sum of two forecast views as one view, while writes go to the first
 * view only.
 */
package com.renmevel.budget.domain;

import com.renmevel.numerics.AbstractQuantity;

public class ComboEntryView implements ForecastEntryView {

    private ForecastEntryView componentView1;
    private ForecastEntryView componentView2;

    public ComboEntryView(ForecastEntryView first, ForecastEntryView second) {
        componentView1 = first;
        componentView2 = second;

    }

    @Override
    public AbstractQuantity[] getEntries() {
        // The result length comes from the second view, so the first must return at least that
        // many entries.
        AbstractQuantity[] retValues = componentView2.getEntries();

        for (int idx = 0; idx < retValues.length; idx++) {
            retValues[idx] = componentView1.getEntries()[idx].add(retValues[idx]);
        }
        return retValues;
    }

    @Override
    public void setEntry(int index, AbstractQuantity value) {
        componentView1.setEntry(index, value);
    }
}
