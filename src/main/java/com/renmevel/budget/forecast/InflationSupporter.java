/*
 * Lets a forecast method report whether it has inflation and its per-period inflation amounts.
 */
package com.renmevel.budget.forecast;

import com.renmevel.numerics.AbstractQuantity;

public interface InflationSupporter
{
   boolean hasInflationRate();
   AbstractQuantity[] getInflationValues();
}
