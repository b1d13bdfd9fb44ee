/*
 * Stands in for an entry view with no data: every entry is the same placeholder quantity and
 * writes are ignored.
 */
package com.renmevel.budget.domain;

import com.renmevel.numerics.AbstractQuantity;
import com.renmevel.numerics.StatisticQuantity;

import java.util.Arrays;

public class NullExpenseView implements ForecastEntryView {

    AbstractQuantity nullVal;
    int numEntries;

    public NullExpenseView() {

        // Default: twelve entries of a StatisticQuantity built from a null Double and 0.
        nullVal = StatisticQuantity.create((Double)null, 0); 
        numEntries = 12;
    }

    public NullExpenseView(AbstractQuantity nullVal, int numEntries) {

        this.nullVal = nullVal;
        this.numEntries = numEntries;
    }

    /**
     * 
     * 
     * @see com.renmevel.budget.domain.ForecastEntryView#getEntries()
     */
    @Override
    public AbstractQuantity[] getEntries() {

        AbstractQuantity[] retSet = new AbstractQuantity[numEntries];
        // A new array on each call, but every slot holds the one shared nullVal instance.
        Arrays.fill(retSet, nullVal);
        return retSet;
    }

    /**
     * 
     * 
     * @see com.renmevel.budget.domain.ForecastEntryView#setEntry(int, com.renmevel.numerics.AbstractQuantity)
     */
    @Override
    public void setEntry(int index, AbstractQuantity value) {
        // nop
    }
    
}
