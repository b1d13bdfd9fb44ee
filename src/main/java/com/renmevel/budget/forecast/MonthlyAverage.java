/*
 * Forecasts each period as the average of a source item's entries over a start-to-end period
 * range, raised by a percentage. calcForecastMethodValues and recalcForecastMethodValues both
 * funnel into fixedValueCalc. That method writes the same value into every editable period of the
 * fixed array and keeps the earlier periods as they were. Recalculation reloads the source first.
 * merge copies the range from another instance.
 */
package com.renmevel.budget.forecast;

import com.renmevel.budget.domain.AbstractDataItem;
import com.renmevel.budget.domain.Budget;
import com.renmevel.budget.domain.MeasureUnit;
import com.renmevel.budget.finder.DataItemFinder;
import com.renmevel.budget.spread.Evenly;
import com.renmevel.budget.spread.SpreadMethod;
import com.renmevel.domain.Detachable;
import com.renmevel.numerics.AbstractPercentage;
import com.renmevel.numerics.AbstractQuantity;
import com.renmevel.numerics.StatisticQuantity;

import java.util.Arrays;

public class MonthlyAverage extends AbstractAnother
{
   /**
    * Period range handed to average(); the defaults are 0 and 11 unless a constructor or merge
    * sets them.
    */
   private int start = 0;
   private int end = 11;

   private transient DataItemFinder adiLookup;

   MonthlyAverage() {
      super();
   }

   public MonthlyAverage(MeasureUnit granualarity) {
      super(granualarity);
   }

   public MonthlyAverage(AbstractDataItem srcItem, MeasureUnit unit, AbstractPercentage pct, int start, int end) {
      super(srcItem, unit, pct);
      this.start = start;
      this.end = end;
   }

   /**
    * Range and comparison budget are set after the superclass holds the granularity, and the
    * percentage is set last.
    */
   public MonthlyAverage(Budget otherBud, AbstractPercentage pctChange, MeasureUnit granualarity, int startMonth,
         int endMonth) {
      super(granualarity);
      end = endMonth;
      start = startMonth;
      setAnotherBudget(otherBud);
      setPct(pctChange);
   }

   @Override
   public String getSDLKey() {
      // Marks the key inherited from the superclass with an " Avg" suffix.
      return super.getSDLKey() + " Avg";
   }

   @Override
   public Forecast getType() {
      return Forecast.MONTHLY_AVERAGE;
   }

   /**
    * Only the first source entry's precision is checked. When it is 0, every entry is copied into
    * a precision-8 StatisticQuantity, so the average and the percentage increase keep fractions.
    * The final result is then stored back at precision 0. Otherwise both steps run at the source's
    * own precision.
    */
   private void fixedValueCalc() {
      AbstractQuantity[] srcValues = getSrcItem().getEntryByTime(getGranualarity()).getEntries();
      boolean extraPrecisionRequired = false;
      AbstractQuantity avg;
      if (srcValues[0].getPrecision() == 0) {
         extraPrecisionRequired = true;
         AbstractQuantity[] srcValuesWithPrecision = new AbstractQuantity[srcValues.length];
         for (int idx = 0; idx < srcValuesWithPrecision.length; idx++) {
            srcValuesWithPrecision[idx] = StatisticQuantity.create(
                  Double.valueOf(srcValues[idx].doubleValue()),
                  8);
         }
         avg = srcValuesWithPrecision[0].average(srcValuesWithPrecision, start, end);
      } else {
         avg = srcValues[0].average(srcValues, start, end);
      }
      AbstractQuantity avgWithPctIncrease;
      if (extraPrecisionRequired) {
         AbstractQuantity avgWithPrecision = avg.increaseBy(getPct());
         avgWithPctIncrease = StatisticQuantity.create(
               Double.valueOf(avgWithPrecision.doubleValue()),
               0);
      } else {
         avgWithPctIncrease = avg.increaseBy(getPct());
      }
      // One averaged value fills all periods. Periods before getEditableStart() then take back
      // their existing fixed values, so only the editable periods change.
      AbstractQuantity[] destValues = new AbstractQuantity[srcValues.length];
      Arrays.fill(destValues, avgWithPctIncrease);

      AbstractQuantity[] fixedVals = getFixed();
      for (int idx = 0; idx < getEditableStart(); idx++) {
         destValues[idx] = fixedVals[idx];
      }
      setFixed(destValues);
   }

   @Override
   protected void calcForecastMethodValues(AbstractDataItem destItem) {

      // Fixed values are computed before the spread and forecast method are attached to the
      // destination item. The spread is built from the source item, not the destination.
      fixedValueCalc();
      destItem.setSpreadMethod(defaultSpread(getSrcItem()));
      destItem.setForecastMethod(this);
   }

   @Override
   protected void recalcForecastMethodValues(AbstractDataItem adi) {
      // Loads the source again so the average reflects its current entries rather than those seen
      // at the first calculation.
      loadSource(adi);
      fixedValueCalc();
   }

   /**
    * Stores the finder used for looking up data items.
    * 
    * @param adiDest the data item finder.
    */
   public void prepare(DataItemFinder adiDest) {
      adiLookup = adiDest;
   }

   public SpreadMethod defaultSpread(AbstractDataItem adi) {
      return new Evenly();
   }

   public int getEnd() {
      return end;
   }

   private void setEnd(int end) {
      this.end = end;
   }

   public int getStart() {
      return start;
   }

   private void setStart(int start) {
      this.start = start;
   }

   /**
    * The cast fails with ClassCastException unless the copy is a MonthlyAverage. Start and end are
    * only written when they differ.
    */
   @Override
   public void merge(Detachable copy) {
      super.merge(copy);
      MonthlyAverage other = (MonthlyAverage) copy;
      if (start != other.start)
         setStart(other.start);
      if (end != other.end)
         setEnd(other.end);
   }
}
