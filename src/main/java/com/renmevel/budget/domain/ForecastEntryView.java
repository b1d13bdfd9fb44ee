/*
 * Per-period quantities that a caller reads as an array and writes by index.
 */
package com.renmevel.budget.domain;

import com.renmevel.numerics.AbstractQuantity;

public interface ForecastEntryView
{
    public AbstractQuantity[] getEntries();
    public void setEntry(int index, AbstractQuantity value);
}
