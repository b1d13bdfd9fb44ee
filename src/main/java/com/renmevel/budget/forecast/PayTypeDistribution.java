/*
 * Splits a parent data item's per-period amounts across a pay type by percentage weights.
 * calcForecastImpl writes both the total and fixed entries of the destination item, using FTE
 * views of the parent when the destination is an FTEDataItem. It then records whether the weights
 * are the same across the month range. Both calculate paths need a parent. getDistParentDimension
 * finds the parent pay type group through the budget process, loading that process from the calc
 * config context when none is set.
 */
package com.renmevel.budget.forecast;

import com.renmevel.budget.domain.AbstractDataItem;
import com.renmevel.budget.domain.AbstractStaffingHoursDataItem;
import com.renmevel.budget.domain.FTEDataItem;
import com.renmevel.budget.domain.ForecastEntryView;
import com.renmevel.budget.domain.MeasureUnit;
import com.renmevel.budget.helper.PayTypeDistributionForecastHelper;
import com.renmevel.budget.process.BudgetProcess;
import com.renmevel.budget.process.DefaultPayTypeDistribution;
import com.renmevel.budget.spread.AnotherPayType;
import com.renmevel.budget.spread.SpreadMethod;
import com.renmevel.common.EntryViewUtil;
import com.renmevel.common.domain.PayType;
import com.renmevel.context.CalcConfigContextHolder;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.numerics.AbstractPercentage;
import com.renmevel.numerics.AbstractQuantity;
import com.renmevel.util.DimensionInterfaceUtil;

public class PayTypeDistribution extends AbstractDistribution
{
   /**
    * Month range bounds. endMonthIndex is the exclusive upper limit of the loop in
    * checkIsSameForMonth.
    */
   private int startMonthIndex;
   private int endMonthIndex;

   /**
    * Recomputed by checkIsSameForMonth on every calculation; stays true until the weights are
    * found to differ.
    */
   private boolean isSameForMonth = true;

   private PayTypeDistributionForecastHelper helper;

   /**
    * The range runs from the first editable period to the number of entries for MONTH.
    */
   protected PayTypeDistribution() {
      super(MeasureUnit.MONTH);
      startMonthIndex = getEditableStart();
      endMonthIndex = EntryViewUtil.unitToSize(MeasureUnit.MONTH);

   }

   /**
    * The end index is the last weight's index.
    */
   public PayTypeDistribution(AbstractPercentage[] weight, MeasureUnit granualarity) {
      super(weight, granualarity);
      startMonthIndex = getEditableStart();
      endMonthIndex = weight.length - 1;
   }

   public PayTypeDistribution(AbstractPercentage[] weight, MeasureUnit granualarity, int startMonth, int endMonth,
         AbstractDataItem parent) {
      super(weight, parent, granualarity);
      this.startMonthIndex = startMonth;
      this.endMonthIndex = endMonth;
   }

   /**
    * The end index is the number of item values computed by the superclass.
    */
   public PayTypeDistribution(AbstractPercentage[] weight, MeasureUnit granualarity, AbstractDataItem parent) {
      super(weight, parent, granualarity);
      startMonthIndex = getEditableStart();
      endMonthIndex = computeNumItemValues();
   }

   public Forecast getType()
   {
      return Forecast.PAY_TYPE_DISTRIBUTION;
   }

   /**
    * Without a parent there is nothing to distribute from, so it throws.
    */
   @Override
   protected void recalcForecastMethodValues(AbstractDataItem staffDataItem) {
      if (getParent() != null)
         calcForecastImpl(staffDataItem);
      else
         throw new UnsupportedOperationException("Parent staffDataItem is null ");
   }

   /**
    * The item is linked to this method before its entries are written. The spread comes from the
    * distribution parent and is set after the entries.
    */
   @Override
   protected void calcForecastMethodValues(AbstractDataItem staffDataItem) {
      if (getParent() != null) {
         staffDataItem.setForecastMethod(this);
         calcForecastImpl(staffDataItem);
         staffDataItem.setSpreadMethod(defaultSpread(getDistParent()));
      } else
         throw new UnsupportedOperationException("Parent staffDataItem is null ");

   }

   /**
    * For FTE destinations, both parent views come from the parent wrapped as an FTEDataItem, so
    * the parent must be an AbstractStaffingHoursDataItem.
    */
   private void calcForecastImpl(AbstractDataItem destStaffDataItem) {
      ForecastEntryView fev = destStaffDataItem.getEntryByTime(getGranualarity());
      ForecastEntryView fixedFev = destStaffDataItem.getFixedEntryByTime(getGranualarity());
      ForecastEntryView parentDistView = getBackingView(getGranualarity());
      ForecastEntryView parentFixedDistView = getBackingFixedView(getGranualarity());

      if (destStaffDataItem instanceof FTEDataItem) {
         parentDistView = getBackingFTEView(getGranualarity());
         parentFixedDistView = getBackingFTEFixedView(getGranualarity());
      }

      AbstractQuantity[] parentEnts = parentDistView.getEntries();
      AbstractQuantity[] parentFixedEnts = parentFixedDistView.getEntries();

      // Only periods from getEditableStart() onward are written, and earlier entries keep their
      // values. Each total and fixed entry takes the parent's matching entry with that period's
      // percentage applied at precision 8. getPercentages() must be at least as long as the
      // parent's entries.
      for (int i = getEditableStart(); i < parentEnts.length; i++) {

         AbstractQuantity itemSum = parentEnts[i]
               .percentApplied(getPercentages()[i], 8);
         fev.setEntry(i, itemSum);

         AbstractQuantity itemFixedSum = parentFixedEnts[i]
               .percentApplied(getPercentages()[i], 8);
         fixedFev.setEntry(i, itemFixedSum);
      }
      checkIsSameForMonth();
   }

   /**
    * The spread is built on the reference item and shares this method's parent.
    */
   public SpreadMethod defaultSpread(AbstractDataItem referenceItem) {
      AnotherPayType defaultSpread = new AnotherPayType(referenceItem, getGranualarity());
      defaultSpread.setParent(getParent());
      return defaultSpread;
   }

   public boolean isSameForMonth() {
      return isSameForMonth;
   }

   public void setSameForMonth(boolean sameForMonth) {
      isSameForMonth = sameForMonth;
   }

   public ForecastEntryView getBackingView(MeasureUnit unit) {
      return getDistParent().getEntryByTime(unit);
   }

   public ForecastEntryView getBackingFTEView(MeasureUnit unit) {
      return new FTEDataItem((AbstractStaffingHoursDataItem) getDistParent()).getEntryByTime(unit);
   }

   public ForecastEntryView getBackingFixedView(MeasureUnit unit) {
      return getDistParent().getFixedEntryByTime(unit);
   }

   public ForecastEntryView getBackingFTEFixedView(MeasureUnit unit) {
      return new FTEDataItem((AbstractStaffingHoursDataItem) getDistParent()).getFixedEntryByTime(unit);
   }

   @Override
   public DimensionsEnum getKeyDimensionsEnum() {
      return DimensionsEnum.PAY_TYPE;
   }

   /**
    * A missing budget process is fetched from the calc config context and stored, so later calls
    * reuse it. The result is null when the pay type has no default distribution.
    */
   @Override
   public DimensionInterface getDistParentDimension(DimensionInterface currentDimension) {
      if (getBudgetProcess() == null) {
         CalcConfigContextHolder holder = new CalcConfigContextHolder();
         setBudgetProcess((BudgetProcess) holder.getCalcConfigContext());
      }
      DefaultPayTypeDistribution defaultDist = DimensionInterfaceUtil
            .getDefaultPayTypeDistributionForChild((PayType) currentDimension, getBudgetProcess());
      return defaultDist == null ? null : defaultDist.getPayTypeGroup();
   }

   /**
    * Compares each weight after the first editable one, up to but not including endMonthIndex,
    * with the weight at getEditableStart(). It stops at the first mismatch. For example, with
    * editable start 0 and end 12, indexes 1 to 11 are compared. When the start is not below the
    * end, the result stays true.
    */
   private boolean checkIsSameForMonth() {
      AbstractPercentage[] pcts = getPercentages();
      AbstractPercentage pct0 = pcts[getEditableStart()];
      isSameForMonth = true;
      if (getEditableStart() < endMonthIndex) {
         for (int index = getEditableStart() + 1; index < endMonthIndex; index++) {
            if (!pcts[index].equals(pct0)) {
               isSameForMonth = false;
               break;
            }
         }
      }
      return isSameForMonth;
   }

   /**
    * The helper is only stored and returned here.
    */
   public PayTypeDistributionForecastHelper getPayTypeDistributionHelper() {
      return helper;
   }

   public void setPayTypeDistributionHelper(PayTypeDistributionForecastHelper helper) {
      this.helper = helper;
   }
}
