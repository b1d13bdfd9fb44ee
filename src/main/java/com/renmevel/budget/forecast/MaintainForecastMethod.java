/*
 * Contract for editing a forecast method's per-period data. It reads the fixed amounts, base
 * amounts and method values, sets single entries by index, sets inflation subtotals, clears the
 * data and toggles the summable flag.
 */
package com.renmevel.budget.forecast;

import com.renmevel.budget.domain.MeasureUnit;
import com.renmevel.numerics.AbstractQuantity;

import java.util.List;

public interface MaintainForecastMethod
{
   AbstractQuantity[] getFixed();

   AbstractQuantity[] getBaseAmount();

   List<ForecastMethodValue> getForecastMethodValues();

   String getKey();

   MeasureUnit getGranualarity();

   void setInflationSubtotals(AbstractQuantity[] subtotals);

   void setBaseAmount(int index, AbstractQuantity val);

   void setFixed(int index, AbstractQuantity val);

   void clear();

   void setSummable(boolean summable);
}
