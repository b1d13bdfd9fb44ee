/*
 * Base class for forecast methods that keeps one ForecastMethodValue row per period, with the row
 * count taken from the granularity. apply runs a fixed sequence: paternityCheck binds the method
 * to a single data item, initFMParamValues stamps each row with the item's dates and unit kind,
 * reserveReadOnlyFixedValue copies values for the read-only periods from the item's current
 * method, the subclass then computes, and the item's totals are refreshed. reapply skips the
 * stamping and copying steps. The read-only periods are the indexes below getEditableStart, which
 * reads the calculation context on every call.
 */
package com.renmevel.budget.forecast;

import com.renmevel.budget.domain.AbstractDataItem;
import com.renmevel.budget.domain.AbstractStaffingHoursDataItem;
import com.renmevel.budget.domain.FTEDataItem;
import com.renmevel.budget.domain.GLDataItem;
import com.renmevel.budget.domain.MeasureUnit;
import com.renmevel.budget.domain.StatisticDataItem;
import com.renmevel.budget.salary.EmployeeSalaryDataItem;
import com.renmevel.budget.salary.SalaryDetailDataItem;
import com.renmevel.budget.serviceline.domain.AbstractServiceLineDataItem;
import com.renmevel.common.EntryViewUtil;
import com.renmevel.context.CalcConfigContext;
import com.renmevel.context.CalcConfigContextHolder;
import com.renmevel.domain.BaseObject;
import com.renmevel.domain.Detachable;
import com.renmevel.domain.EnumDisplayable;
import com.renmevel.domain.RateType;
import com.renmevel.numerics.AbstractQuantity;
import com.renmevel.util.UUIDGenerator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Abstract class from which all forecast methods are derived.
 */

public abstract class AbstractForecastMethod extends BaseObject implements ForecastMethod, MaintainForecastMethod, EnumDisplayable, Detachable {

   /**
    * Transient and true by default; it is only set and read through setSummable and getSummable.
    */
   private transient boolean statisticSummable = true;

   // Metadata elements
   private transient AbstractDataItem parent;
   /**
    * The logger is named after the concrete subclass, not after this class.
    */
   protected Logger log = Logger.getLogger(this.getClass().getName());
   protected String sessionId;
   protected Long tempLockVersion;

   /**
    * Each constructor that calls initBusKey sets a new unique key. The copy constructor keeps the
    * source's key. The key is also returned as both labels.
    */
   private String businessKey;
   private Date startingMonth;
   /**
    * getGranualarity can replace this value when the list holds more rows than the unit's ratio to
    * a year.
    */
   private MeasureUnit granualarity;
   private Date endingMonth;

   /**
    * Rows are in period order. An index here is matched against the same index in the item's entry
    * arrays and against getEditableStart.
    */
   private List<ForecastMethodValue> forecastMethodValues = new ArrayList<ForecastMethodValue>();

   /**
    * No rows are created here, and granularity stays null until it is set.
    */
   protected AbstractForecastMethod() {
      super();
      initBusKey();
   }

   public String getSessionId() {
      return sessionId;
   }

   public void setSessionId(String sessionId) {
      this.sessionId = sessionId;
   }

   public Long getTempLockVersion() {
      return tempLockVersion;
   }

   public void setTempLockVersion(Long tempLockVersion) {
      this.tempLockVersion = tempLockVersion;
   }

   protected AbstractForecastMethod(MeasureUnit unit) {
      super();
      initBusKey();
      granualarity = unit;
      // Granularity must be assigned first, because computeNumItemValues reads it. With an empty
      // list, getGranualarity keeps the unit, so this creates getRatio(YEAR, unit) rows with no
      // dates.
      initializeForecastMethodValues(computeNumItemValues());
   }

   protected AbstractForecastMethod(MeasureUnit unit, Date startDate) {
      super();
      initBusKey();
      granualarity = unit;
      // Same as above, but each row is also dated, starting at startDate and stepping by the
      // granularity.
      initializeForecastMethodValues(computeNumItemValues(), startDate);
   }

   // Copy constructor.
   protected AbstractForecastMethod(MaintainForecastMethod prev) {
      // initBusKey is not called, so the copy keeps the source's key. The list is new, but the row
      // objects are the same. Each row gets a null object id and its back reference moved to this
      // copy, so the source's rows now point here.
      this.businessKey = prev.getKey();
      List<ForecastMethodValue> fmvList = new ArrayList<ForecastMethodValue>();
      fmvList.addAll(prev.getForecastMethodValues());
      this.forecastMethodValues = fmvList;
      this.granualarity = prev.getGranualarity();
      for (ForecastMethodValue fmv : forecastMethodValues) {
         fmv.setObjectId(null);
         fmv.setForecastMethod(this);
      }
   }

   private void initBusKey() {
      businessKey = UUIDGenerator.getUniqueKey();
   }

   /**
    * This is the index where the Ad-hoc data entry is allowed (to the end of the list)
    * @return the projected index for this granularity, or 0 without a calc context
    */
   public int getEditableStart() {
      // A new holder is created on each call. Without a context the result is 0, which means no
      // period is read-only and the reserve loops copy nothing.
      CalcConfigContext calcContext = new CalcConfigContextHolder().getCalcConfigContext();
      return calcContext == null ? 0 : calcContext.getProjectedIndex(granualarity);
   }

   /**
    * Detachable interface
    * 
    * @param copy Uses this copy to "merge" self with.
    */
   public void merge(Detachable copy) {
      // The two value lists are paired by position. A copy that is not an AbstractForecastMethod
      // makes the cast throw ClassCastException.
      AbstractForecastMethod other = (AbstractForecastMethod) copy;
      Detachable.Helper.mergeDetachable(this.getForecastMethodValues().iterator(), other.getForecastMethodValues().iterator());
   }

   /**
    * Clones this forecast method together with its forecast method values.
    * The parent is shared with the clone.
    *
    * @return a cloned forecast method.
    */
   public Object clone() {
      AbstractForecastMethod retObj = (AbstractForecastMethod) super.clone();
      // The value list is replaced with cloned rows so the clone does not share rows with this
      // method. Each cloned row is then pointed back to the clone.
      retObj.setForecastMethodValues(Detachable.Helper.cloneDetachable(this.getForecastMethodValues()));

      for (ForecastMethodValue fmv : retObj.getForecastMethodValues()) {
         fmv.setForecastMethod(retObj);
      }
      retObj.parent = this.parent;
      return retObj;
   }

   /**
    * Clears all forecast method values associated with this.
    */
   public void clear() {
      for (ForecastMethodValue fmv : this.getForecastMethodValues()) {
         fmv.clear();
      }
   }

   /**
    * Sets all the inflation amounts.
    * 
    * @param newVals An array of new values.
    */
   public void setInflationSubtotals(AbstractQuantity[] newVals) {
      // newVals must have at least as many entries as there are rows, or
      // ArrayIndexOutOfBoundsException is thrown. Extra entries are ignored.
      int idx = 0;
      for (ForecastMethodValue fmv : getForecastMethodValues()) {
         fmv.setInflationAmount(newVals[idx++]);
      }
   }

   private List<ForecastMethodValue> toParameterValue(List from) {
      return (List<ForecastMethodValue>) from;
   }

   /**
    * Rows are created without dates. initFMParamValues dates them later, during apply.
    */
   protected void initializeForecastMethodValues(int numRows) {
      for (int idx = 0; idx < numRows; idx++) {
         ForecastMethodValue rawVal = new ForecastMethodValue();
         rawVal.setForecastMethod(this);
         getForecastMethodValues().add(rawVal);
      }
   }

   protected void initializeForecastMethodValues(int numRows, Date startMonth) {
      Date currentMonthDate = startMonth;

      for (int idx = 0; idx < numRows; idx++) {
         ForecastMethodValue rawVal = new ForecastMethodValue();
         rawVal.setForecastMethod(this);
         rawVal.setPeriodValue(currentMonthDate);
         getForecastMethodValues().add(rawVal);
         // For example, three rows starting at d are dated d, next(d) and next(next(d)).
         currentMonthDate = getGranualarity().next(currentMonthDate);

      }
   }

   /**
    * Returns the live list. Changes made by callers change this method's rows.
    */
   public List<ForecastMethodValue> getForecastMethodValues() {
      return forecastMethodValues;
   }

   public void setForecastMethodValues(List<ForecastMethodValue> forecastMethodValues) {
      this.forecastMethodValues = forecastMethodValues;
   }

   // -------------------- EnumDisplayable implementation  ------------------

   public String getKey() {
      return businessKey;
   }

   public String getLabel() {
      return getKey();
   }

   public String getShortLabel() {
      return getKey();
   }

   // --------------------   ForecastMethod interface   ------------------

   public boolean isHistorical() {
      // getType comes from the concrete method, so this result and getId and getSDLKey all depend
      // on it.
      return getType().isHistorical();
   }

   /**
    * Calculates the resulting fact values in the given data item, from fixed values or
    * based on the method.
    *
    * @param adi the data item to calculate values on.
    */
   protected abstract void calcForecastMethodValues(AbstractDataItem adi);

   /**
    * Calculates the resulting fixedAmounts
    */
   public final void apply(AbstractDataItem adi) {
      // The order matters. The parent must be set before anything else, rows must be dated and
      // typed before values are copied into them, read-only values must be in place before the
      // subclass computes, and totals come last.
      paternityCheck(adi);
      initFMParamValues(adi);
      reserveReadOnlyFixedValue(adi);
      calcForecastMethodValues(adi);

      adi.updateTotals();
   }

   /**
    * Ensure 1-1 relationship with Line Item.
    * 
    * @param adi The Abstract Data Item in question here.
    */
   protected void paternityCheck(AbstractDataItem adi) {
      // The first item passed in becomes the parent. Any later call with a different item throws,
      // except for the FTE cases below.
      if (parent == null) {
         parent = adi;
      }
      if (parent != adi) {
         if (adi instanceof FTEDataItem) {
            AbstractDataItem hoursDataItem = ((FTEDataItem) adi).getHoursDataItem();

            // A different FTE item is accepted when it shares its hours item with an FTE parent,
            // or when the parent is that hours item. Two FTE items that both have a null hours
            // item also pass.
            if (parent instanceof FTEDataItem && ((FTEDataItem) parent).getHoursDataItem() == hoursDataItem) {
               // Do not warn about HoursDataItem's shared with FTEDataItem
            } else if (parent instanceof AbstractStaffingHoursDataItem && parent == hoursDataItem) {
               // Do not warn about HoursDataItem's shared with FTEDataItem
            } else {
               // Shouldn't get here.
               throw new IllegalStateException("Violation of 1-1 relationship with Line Item");
            }
         } else {
            throw new IllegalStateException("Violation of 1-1 relationship with Line Item");
         }
      }
   }

   /**
    * Calculates the resulting quantities from fixed or based on method
    */
   protected abstract void recalcForecastMethodValues(AbstractDataItem adi);

   /**
    * Recalculates the resulting amounts for use with calculating amounts for a filtered LineItem.
    */
   public final void reapply(AbstractDataItem adi) {
      // Row dates, unit kinds and fixed values are left as they are, so only the subclass
      // recalculation and the totals run.
      paternityCheck(adi);
      recalcForecastMethodValues(adi);
      adi.updateTotals();
   }

   private void initFMParamValues(AbstractDataItem adi) {
      // Timestamps must not be empty, or get(0) throws. The first matching instanceof wins. For
      // item types not listed, only the starting month changes.
      List<Date> timestamps = adi.getDateTimestamps();
      setStartingMonth(timestamps.get(0));

      if (adi instanceof GLDataItem) {
         initForCurrency(timestamps);
      } else if (adi instanceof SalaryDetailDataItem) {
         initForCurrency(timestamps);
      } else if (adi instanceof EmployeeSalaryDataItem) {
         initForCurrency(timestamps);
      } else if (adi instanceof StatisticDataItem) {
         initForStatistics(timestamps);
      } else if (adi instanceof AbstractStaffingHoursDataItem) {
         initForHours(timestamps);
      } else if (adi instanceof AbstractServiceLineDataItem) {
         AbstractServiceLineDataItem lineItem = (AbstractServiceLineDataItem) adi;
         // The service-line type picks the unit kind. The default case leaves the rows unstamped,
         // and a null type makes the switch throw NullPointerException.
         switch (lineItem.getServiceLineDataType()) {
            case ENCOUNTERS:
               initForStatistics(timestamps);
               break;
            case SERVICE_REIMBURSE:
               initForCurrency(timestamps);
               break;
            case CHARGE_ACTIVITY_VOL:
               initForCharges(timestamps);
               break;
            case CHARGE_ITEM_REV:
               initForCurrency(timestamps);
               break;
            default:
               break;
         }
      }
   }

   /**
    * Resets fixed values in this forecast method value to use values from the new ADI to maintain forecast method values.
    * @param adi the abstract data item with forecast method to re-apply
    */

   protected void reserveReadOnlyFixedValue(AbstractDataItem adi) {
      AbstractQuantity[] fixValuesFromAdi = null;
      // Case one: the item's current method is a WageRate or a resource utilization profile, and
      // this method is direct entry. The fixed values come from the item's entries at this
      // granularity.
      if (adi.getForecastMethod() != null && ((adi.getForecastMethod() instanceof WageRate) || ((Forecast.RESOURCE_UTIL_PROFILE) == adi.getForecastMethod().getType())) && (Forecast.DIRECT_ENTRY == getType())) {
         fixValuesFromAdi = adi.getEntryByTime(getGranualarity()).getEntries();
      } else if (Forecast.WAGE_RATE == getType()) {
         fixValuesFromAdi = adi.getEntryByTime(getGranualarity()).getEntries();
         processReserveBaseValue(fixValuesFromAdi);
         processReserveFixedValue(fixValuesFromAdi);
         return;
      } else {
         // For a statistic volume method the fixed values come from the item's base entries;
         // otherwise the current method's fixed values are cast and read. A null current method
         // leaves them null, so nothing is copied.
         if (!(adi.getForecastMethod() instanceof StatisticVolume)) {
            fixValuesFromAdi = adi.getForecastMethod() == null ? null : ((MaintainForecastMethod) adi.getForecastMethod()).getFixed();
         } else {
            fixValuesFromAdi = adi.getBaseEntryByTime(getGranualarity()).getEntries();
         }
      }
      // These methods also keep the read-only base values when the read-only fixed values are empty.
      if (adi.getForecastMethod() != null && ((Forecast.ANOTHER_GL_ACCOUNT == adi.getForecastMethod().getType()) || (Forecast.PERCENT_HOURS == adi.getForecastMethod().getType()) || (Forecast.PAY_TYPE_DISTRIBUTION == adi.getForecastMethod().getType()))) {
         boolean emptyReadOnlyFixed = true;
         boolean emptyReadOnlyBase = true;
         AbstractQuantity[] baseValuesFromAdi = ((MaintainForecastMethod) adi.getForecastMethod()).getBaseAmount();

         // Only the read-only periods are scanned. For example, with editable start 3, fixed
         // values of null, 0 and null at indexes 0 to 2, and base[1] = 5, the base array is copied
         // into both base and fixed. Both arrays need at least editable-start entries.
         for (int index = 0; index < getEditableStart(); index++) {
            if (!EntryViewUtil.isNullorZeroNumber(fixValuesFromAdi[index])) {
               emptyReadOnlyFixed = false;
            }
            if (!EntryViewUtil.isNullorZeroNumber(baseValuesFromAdi[index])) {
               emptyReadOnlyBase = false;
            }
         }
         if (emptyReadOnlyFixed && !emptyReadOnlyBase) {
            processReserveBaseValue(baseValuesFromAdi);
            processReserveFixedValue(baseValuesFromAdi);
         } else {
            // Otherwise the base takes fixValuesFromAdi, and the fixed values are read again from
            // the current method.
            processReserveBaseValue(fixValuesFromAdi);
            AbstractQuantity[] fixValFromAdi = ((MaintainForecastMethod) adi.getForecastMethod()).getFixed();
            processReserveFixedValue(fixValFromAdi);
         }
      } else {
         // Any other current method copies only the fixed values.
         processReserveFixedValue(fixValuesFromAdi);
      }

   }

   public int getId() {
      return getType().getId();
   }

   public String getSDLKey() {
      return getType().getSDLKey();
   }

   public Date getStartingMonth() {
      return this.startingMonth;
   }

   public void setStartingMonth(Date startingMonth) {
      this.startingMonth = startingMonth;

   }

   public Date getEndingMonth() {
      return this.endingMonth;
   }

   public void setEndingMonth(Date endingMonth) {
      this.endingMonth = endingMonth;

   }

   public void initForStatistics(List<Date> timestamps) {
      // Each init variant applies its per-row unit setup through the shared walker.
      initForecastMethodValues(timestamps, fmv -> fmv.initForStatistics());
   }

   public void initForHours(List<Date> timestamps) {
      initForecastMethodValues(timestamps, fmv -> fmv.initForHours());
   }

   public void initForCurrency(List<Date> timestamps) {
      initForecastMethodValues(timestamps, fmv -> fmv.initForCurrency());
   }

   public void initForCharges(List<Date> timestamps) {
      initForecastMethodValues(timestamps, fmv -> fmv.initForCharges());
   }

   private interface Doit {
      void doit(ForecastMethodValue fmv);
   }

   /**
    * Rows and timestamps are walked in step, and the walk stops at the shorter list. Extra rows
    * keep their old date and unit kind, and extra timestamps are ignored. Each row is initialized
    * before its date is set.
    */
   private void initForecastMethodValues(List<Date> timestamps, Doit doer) {
      Iterator<Date> times = timestamps.iterator();
      Iterator<ForecastMethodValue> fmvs = getForecastMethodValues().iterator();
      while (fmvs.hasNext() && times.hasNext()) {
         ForecastMethodValue fmv = fmvs.next();
         Date time = times.next();
         doer.doit(fmv);
         fmv.setPeriodValue(time);
      }
   }

   /**
    * Builds a new array in row order that holds the rows' current fixed values.
    */
   public AbstractQuantity[] getFixed() {
      Collection<ForecastMethodValue> fmValues = this.getForecastMethodValues();
      AbstractQuantity[] retValues = new AbstractQuantity[fmValues.size()];

      int idx = 0;
      for (ForecastMethodValue fmv : this.getForecastMethodValues()) {
         retValues[idx++] = fmv.getFixedValue();
      }
      return retValues;
   }

   public AbstractQuantity[] getBaseAmount() {
      Collection<ForecastMethodValue> fmValues = this.getForecastMethodValues();
      AbstractQuantity[] retValues = new AbstractQuantity[fmValues.size()];

      int idx = 0;
      for (ForecastMethodValue fmv : this.getForecastMethodValues()) {
         retValues[idx++] = fmv.getBaseAmount();
      }
      return retValues;
   }

   /**
    * An index outside the list throws IndexOutOfBoundsException.
    */
   public void setFixed(int index, AbstractQuantity newVal) {
      this.getForecastMethodValues().get(index).setFixedValue(newVal);
   }

   public void setFixed(AbstractQuantity[] newVals) {
      int idx = 0;
      for (ForecastMethodValue fmv : this.getForecastMethodValues()) {
         fmv.setFixedValue(newVals[idx++]);
      }
   }

   public void setBaseAmount(int index, AbstractQuantity newVal) {
      this.getForecastMethodValues().get(index).setBaseAmount(newVal);
   }

   /**
    * Rows from startIndex to the end take amts at the same index, and earlier rows are not
    * touched. For example, startIndex 4 with 12 rows sets rows 4 to 11 from amts[4] to amts[11].
    * amts must be at least as long as the list.
    */
   public void setBaseAmounts(Double[] amts, int startIndex) {
      List<ForecastMethodValue> values = this.getForecastMethodValues();
      int idx = startIndex;
      while (idx < values.size()) {
         values.get(idx).setBaseAmountDouble(amts[idx++]);
      }
   }

   public void setBaseAmount(AbstractQuantity[] newVals) {
      int idx = 0;
      for (ForecastMethodValue fmv : this.getForecastMethodValues()) {
         fmv.setBaseAmount(newVals[idx++]);
      }
   }

   public MeasureUnit getGranualarity() {
      // Corrects itself from the row count. If there are more rows than the unit's ratio to a
      // year, the unit becomes the one whose ratio equals the row count. A non-empty list with
      // fewer rows only logs an error and keeps the unit.
      int size = forecastMethodValues == null ? 0 : forecastMethodValues.size();
      int sizeFromGranualarity = MeasureUnit.getRatio(MeasureUnit.YEAR, granualarity);
      if (size > sizeFromGranualarity) {
         setGranualarity(MeasureUnit.getByRatioFromYear(size));
      }
      if (size != 0 && size < sizeFromGranualarity)
      {
         log.error("[Missing Data-ForecastMethodValue]:" + this.getKey());
      }
      return granualarity;
   }

   public void setSummable(boolean summable) {
      statisticSummable = summable;
   }

   boolean getSummable() {
      return statisticSummable;
   }

   public void setGranualarity(MeasureUnit mu) {
      granualarity = mu;
   }

   protected AbstractDataItem getParent() {
      return parent;
   }

   /**
    * The row count for one year at the current granularity, as used by the unit-taking
    * constructors.
    */
   protected int computeNumItemValues() {
      return MeasureUnit.getRatio(MeasureUnit.YEAR, this.getGranualarity());
   }

   /**
    * Sets the same rate type on every row.
    */
   public void initializeForecastMethodContext(RateType rateType) {
      for (ForecastMethodValue fmVal : getForecastMethodValues()) {
         fmVal.setRateType(rateType);
      }
   }

   public void setParent(AbstractDataItem parent) {
      this.parent = parent;
   }

   protected void processReserveFixedValue(AbstractQuantity[] fixValuesFromAdi) {
      // Nothing is copied when the array is null or every entry is null. Otherwise indexes 0 to
      // editable start minus 1 are copied, nulls included, so the array needs at least that many
      // entries.
      if (fixValuesFromAdi == null || EntryViewUtil.findNotNullNumber(fixValuesFromAdi) == null) {
         return;
      }
      for (int index = 0; index < getEditableStart(); index++) {
         setFixed(index, fixValuesFromAdi[index]);
      }
   }

   protected void processReserveBaseValue(AbstractQuantity[] fixValuesFromAdi) {
      // Same rule as processReserveFixedValue, but the values go into the base amounts.
      if (fixValuesFromAdi == null || EntryViewUtil.findNotNullNumber(fixValuesFromAdi) == null) {
         return;
      }
      for (int index = 0; index < getEditableStart(); index++) {
         setBaseAmount(index, fixValuesFromAdi[index]);
      }
   }

   protected void processReserveParameterValue(AbstractDataItem adi) {
      // The item must have a current method that is a MaintainForecastMethod. Read-only periods
      // get a null parameter and editable periods copy the other method's parameter by index, so
      // this method needs at least as many rows as the other.
      List<ForecastMethodValue> values = ((MaintainForecastMethod) adi.getForecastMethod()).getForecastMethodValues();

      for (int index = 0; index < values.size(); index++) {
         if ((index < getEditableStart())) {
            this.getForecastMethodValues().get(index).setParameterValue(null);
         } else {
            getForecastMethodValues().get(index).setParameterValue(values.get(index).getParameterValue());
         }
      }
   }
   
   public boolean isReadOnly() {
      // False here for every forecast method unless a subclass overrides it.
      return false;
   }


}
