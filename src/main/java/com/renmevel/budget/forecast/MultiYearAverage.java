/*
 * A MULTI_YEAR_AVERAGE forecast method that only reports its type. Calculating, recalculating or
 * requesting a default spread throws UnsupportedOperationException.
 */
package com.renmevel.budget.forecast;

import com.renmevel.budget.domain.AbstractDataItem;
import com.renmevel.budget.domain.MeasureUnit;
import com.renmevel.budget.spread.SpreadMethod;

public class MultiYearAverage extends AbstractForecastMethod
{

   /**
    * Protected, so only subclasses and classes in this package can create it.
    */
   protected MultiYearAverage(MeasureUnit unit) {
      super(unit);
   }

   public Forecast getType()
   {
      return Forecast.MULTI_YEAR_AVERAGE;
   }

   protected void calcForecastMethodValues(AbstractDataItem adi)
   {
      throw new UnsupportedOperationException();
   }

   protected void recalcForecastMethodValues(AbstractDataItem adi)
   {
      throw new UnsupportedOperationException();
   }

   public SpreadMethod defaultSpread(AbstractDataItem adi)
   {
      throw new UnsupportedOperationException();
   }
}
