/*
 * Inflation entry view with no data: entries and fixed entries are both arrays filled with one
 * placeholder quantity, writes are ignored and inflation percentages cannot be read.
 */
package com.renmevel.budget.domain;

import com.renmevel.numerics.AbstractPercentage;
import com.renmevel.numerics.AbstractQuantity;
import com.renmevel.numerics.StatisticQuantity;

import java.util.Arrays;

public class NullInflationEntryView implements InflationEntryView {

    AbstractQuantity nullVal;
    int numEntries;

    public NullInflationEntryView() {

        // Default matches NullExpenseView: twelve entries of a StatisticQuantity built from a null
        // Double and 0.
        nullVal = StatisticQuantity.create((Double)null, 0); 
        numEntries = 12;
    }

    public NullInflationEntryView(AbstractQuantity nullVal, int numEntries) {

        this.nullVal = nullVal;
        this.numEntries = numEntries;
    }

    /**
     * 
     * @see com.renmevel.budget.domain.ForecastEntryView#getEntries()
     */
    @Override
    public AbstractQuantity[] getEntries() {

        AbstractQuantity[] retSet = new AbstractQuantity[numEntries];
        Arrays.fill(retSet, nullVal);
        return retSet;
    }

    /**
     * 
     * @see com.renmevel.budget.domain.ForecastEntryView#setEntry(int,
     *      com.renmevel.numerics.AbstractQuantity)
     */
    @Override
    public void setEntry(int index, AbstractQuantity value) {

        // nop
    }

    /**
     * 
     * @see com.renmevel.budget.domain.InflationEntryView#getInflation()
     */
    @Override
    public AbstractPercentage[] getInflation() {

        // Callers that need percentages from this view get UnsupportedOperationException; there is
        // no placeholder percentage.
        throw new UnsupportedOperationException();
    }

    /**
     * 
     * @see com.renmevel.budget.domain.InflationEntryView#getFixedEntries()
     */
    @Override
    public AbstractQuantity[] getFixedEntries() {

        // Same fill as getEntries: a fresh array of numEntries slots that all share the one
        // nullVal.
        AbstractQuantity[] retSet = new AbstractQuantity[numEntries];
        Arrays.fill(retSet, nullVal);
        return retSet;
    }

}
