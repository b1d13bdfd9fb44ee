/*
 * A read-only JOB_CODE_SALARIES forecast method. Its calculate and recalculate steps do nothing,
 * and it offers no default spread. Its only work is to expose the inflation amounts already held
 * in its forecast method values.
 */
package com.renmevel.budget.forecast;

import com.renmevel.budget.domain.AbstractDataItem;
import com.renmevel.budget.spread.SpreadMethod;
import com.renmevel.common.EntryViewUtil;
import com.renmevel.numerics.AbstractQuantity;

public class JobCodeSalaries extends AbstractForecastMethod
{
   protected void calcForecastMethodValues(AbstractDataItem adi) {
   }

   protected void recalcForecastMethodValues(AbstractDataItem adi) {
   }

   @Override
   public boolean isReadOnly() {
      return true;
   }

   public SpreadMethod defaultSpread(AbstractDataItem adi) {
      return null;
   }

   public Forecast getType() {
      return Forecast.JOB_CODE_SALARIES;
   }

   /**
    * The array is first sized to the value list, using the precision of the base amount at
    * getEditableStart(). Every slot is then replaced by that value's inflation amount, so the
    * precision only matters for the initial fill. The list must reach past getEditableStart(), or
    * the get call throws.
    */
   public AbstractQuantity[] getInflationValues() {
      int size = this.getForecastMethodValues().size();
      AbstractQuantity[] inflations = EntryViewUtil.initMoneyEntries(size,
            this.getForecastMethodValues()
                  .get(this.getEditableStart())
                  .getBaseAmount()
                  .getPrecision());

      for (int i = 0; i < size; i++) {
         inflations[i] = this.getForecastMethodValues().get(i).getInflationAmount();
      }
      return inflations;
   }
}
