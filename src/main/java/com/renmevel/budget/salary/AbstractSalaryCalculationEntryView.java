/*
 * Builds forecast views over one SalaryDataItem: hours, hours paired with wage rates, base salary
 * as rate times hours per period, and raise amounts per raise code. BaseSalaryView and RaiseView
 * first look in the data item's calc result map under a CacheItemType key, compute at the finest
 * granularity on a miss, store the result, and roll it up to a year when a coarser unit is asked
 * for. Edits to base salary or rates go through setWageRateForWagesView, which either updates the
 * existing wage view or builds a new wage item from the hours item. processUpdateDetail then
 * clears the caches and recomputes detail totals. Percentage raises are computed on base salary
 * plus the running total of raises already summed, which is why sortOrder places them first.
 */
package com.renmevel.budget.salary;

import com.renmevel.budget.domain.AbstractDataItem;
import com.renmevel.budget.domain.AbstractDataItemValue;
import com.renmevel.budget.domain.AbstractStaffingHoursDataItem;
import com.renmevel.budget.domain.EmployeeLevelItem;
import com.renmevel.budget.domain.ForecastEntryView;
import com.renmevel.budget.domain.MeasureUnit;
import com.renmevel.budget.domain.ReadOnlyException;
import com.renmevel.budget.domain.StaffingHoursItemValue;
import com.renmevel.budget.domain.VariableExpenseView;
import com.renmevel.budget.employee.domain.Employee;
import com.renmevel.budget.raise.AbstractStaffingRaiseDataItem;
import com.renmevel.budget.raise.RaiseNumeric;
import com.renmevel.budget.wagerate.AbstractWageRateDataItem;
import com.renmevel.budget.wagerate.EmployeeWageRateDataItem;
import com.renmevel.budget.wagerate.NullWageRateDataItem;
import com.renmevel.budget.wagerate.StaffingWageRateDataItem;
import com.renmevel.common.EntryViewUtil;
import com.renmevel.common.domain.PayTypeFlavor;
import com.renmevel.domain.DomainType;
import com.renmevel.domain.RaiseCode;
import com.renmevel.domain.numerics.SpreadPrecision;
import com.renmevel.numerics.AbstractNumber;
import com.renmevel.numerics.AbstractPercentage;
import com.renmevel.numerics.AbstractQuantity;
import com.renmevel.numerics.AbstractRate;
import com.renmevel.numerics.MoneyPerStatistic;
import com.renmevel.numerics.MoneyQuantity;
import com.renmevel.numerics.NullRate;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.ListUtils;

public abstract class AbstractSalaryCalculationEntryView implements SalaryCalculationEntryView
{
	
	/**
	 * Source of the hours, wages, raises and computed-value cache that every view here reads; it
	 * is set once by the constructor.
	 */
	private SalaryDataItem salaryDataItem;
	/**
	 * Per unit, then per raise code, the RaiseView instances created lazily by
	 * getJobCodeLevelRaisesByTime, so repeated calls return the same view; transient, so it is not
	 * serialized.
	 */
	protected transient Map<MeasureUnit, Map<RaiseCode, RaiseView> > raiseDetailViewMap = new HashMap<MeasureUnit, Map<RaiseCode, RaiseView> >();
	
	public AbstractSalaryCalculationEntryView(SalaryDataItem salaryDataItem)
	{
		this.salaryDataItem = salaryDataItem;
	}
	
	@Override
	public SalaryDataItem getSalaryDataItem()
	{
		return this.salaryDataItem;
	}
	
	/**
	 * Returns null when nothing is stored for the type; callers treat null as a signal to compute
	 * and store.
	 */
	protected AbstractQuantity[] getCachedValue(SalaryDataItem.CacheItemType type)
	{
		return getSalaryDataItem().getCalcResultMap().get(type);
	}
	
	protected AbstractQuantity[] getCachedValueForRaises(RaiseCode.RaiseType raiseType)
	{
		return getSalaryDataItem().getCalcResultMap().get(getCachedValueTypeForRaises(raiseType));
	}
	
	/**
	 * A null raise type means all raises combined and maps to RAISES_ALL; unmatched types give
	 * UNKNOWN; for example Merit maps to RAISES_MERIT, so every code of one raise type shares one
	 * cache entry.
	 */
	protected SalaryDataItem.CacheItemType getCachedValueTypeForRaises(RaiseCode.RaiseType raiseType)
	{
		SalaryDataItem.CacheItemType type = SalaryDataItem.CacheItemType.UNKNOWN;
		if (raiseType == null) type = SalaryDataItem.CacheItemType.RAISES_ALL;
		else { 
			switch (raiseType)
			{
				case COLA: type = SalaryDataItem.CacheItemType.RAISES_COLA; break;
				case Merit: type =  SalaryDataItem.CacheItemType.RAISES_MERIT; break;
				case Other: type = SalaryDataItem.CacheItemType.RAISES_OTHER; break;
				default: break;
			}
		}
		return type;
	}
	
	protected void addCachedValue(SalaryDataItem.CacheItemType type, AbstractQuantity[] values)
	{
		getSalaryDataItem().addToCalcResultMap(type, values);
	}
	
	/**
	 * Must run after any edit, since the views return cached arrays without checking whether hours
	 * or rates changed.
	 */
	protected void resetCache()
	{
		getSalaryDataItem().resetCache();
	}

	public ForecastEntryView getHoursByTime(MeasureUnit unit, List<PayTypeFlavor> payTypeTypes) 
	{
		// With no hours item a zero statistic view for the unit is returned rather than null.
		if (getSalaryDataItem().getHours() == null) return EntryViewUtil.buildStatisticZeroView(unit);
		return getSalaryDataItem().getHours().getEntryByTime(unit, payTypeTypes);
	}
	
	@Override
	public VariableExpenseView getHourWageViewByTime(MeasureUnit unit, List<PayTypeFlavor> payTypeFlavorList, boolean isAccumulateHourOnly)
	{
		AbstractWageRateDataItem wage = getSalaryDataItem().getWages();
		// Without hours the wage rates are still paired with a zero-hour view, so rates stay
		// readable and editable through HoursRateView.
		if (getSalaryDataItem().getHours() == null)
		{
			ForecastEntryView zeroHourView = EntryViewUtil.buildHourZeroView(unit);
			return new HoursRateView(zeroHourView, wage.getRateByTime(unit), unit);
		}
		return new HoursRateView(getSalaryDataItem().getHours().getEntryByTime(unit, payTypeFlavorList, isAccumulateHourOnly), getSalaryDataItem().getWages().getRateByTime(unit),unit);
	}
	
	@Override
	public abstract ForecastEntryView getDifferentialsByTime(MeasureUnit unit) 
	;
	
	/**
	 * The unit argument is ignored: raise math indexes per finest period, so the base is always
	 * taken at the item's minimum granularity.
	 */
	protected AbstractQuantity[] sumSalaryToCalculateRaises(MeasureUnit unit, List<PayTypeFlavor> payTypeFlavorList)
	{
		return getBaseSalaryViewByTime(getSalaryDataItem().getMinGranularity(),payTypeFlavorList).getEntries();
	}
	
	/**
	 * Exposes hours as volume and wages as rates; only rate edits are supported, routed through
	 * setWageRateForWagesView with this view's unit, and a null rate is ignored.
	 */
	protected class HoursRateView implements VariableExpenseView
	{
		ForecastEntryView hoursView;
		VariableExpenseView wagesView;
		MeasureUnit unit;
		
		HoursRateView(ForecastEntryView hours, VariableExpenseView wages, MeasureUnit unit)
		{
			hoursView = hours;
			wagesView = wages;
			this.unit = unit;
		}
		
		@Override
		public AbstractQuantity[] getEntries() {throw new UnsupportedOperationException();}
		
		@Override
		public void setEntry(int index, AbstractQuantity value){throw new UnsupportedOperationException();}
		
		@Override
		public AbstractQuantity[] getVolume() {return hoursView.getEntries();}
		
		@Override
		public AbstractRate[] getRates() {
			return wagesView.getRates();
		}
		
		@Override
		public void setRate(int index, AbstractRate newRate) 
		{ 
			if(newRate == null) return;
			setWageRateForWagesView(unit, wagesView, index, newRate);
		}
		
	}

	
	/**
	 * Base salary per period is rate applied to hours; hours come from either a view or a
	 * precomputed array, and a null unit means no roll-up.
	 */
	protected class BaseSalaryView implements ForecastEntryView
	{
		ForecastEntryView hoursView;
		VariableExpenseView wagesView;
		AbstractQuantity[] sumHours;
		MeasureUnit unit;
		
		BaseSalaryView(ForecastEntryView hours, VariableExpenseView wages)
		{
			hoursView = hours;
			wagesView = wages;
		}
		
		BaseSalaryView(ForecastEntryView hours, VariableExpenseView wages, MeasureUnit unit)
		{
			hoursView = hours;
			wagesView = wages;
			this.unit = unit;
		}
		
		BaseSalaryView(AbstractQuantity[] hours, VariableExpenseView wages)
		{
			sumHours = hours;
			wagesView = wages;
		}
		
		BaseSalaryView(AbstractQuantity[] hours, VariableExpenseView wages, MeasureUnit unit)
		{
			sumHours = hours;
			wagesView = wages;
			this.unit = unit;
		}
		
		public AbstractQuantity[] getHours()
		{
			// The constructors set only one of hoursView and sumHours, so the other is null.
			if (hoursView != null) return hoursView.getEntries();
			else return sumHours;
		}
		
		@Override
		public AbstractQuantity[] getEntries()
		{
			// Cached under BASE_SALARY_ALL at finest granularity, whatever the unit or pay type
			// flavors used to build this view.
			AbstractQuantity[] retEntries = getCachedValue(SalaryDataItem.CacheItemType.BASE_SALARY_ALL);
			if (retEntries == null)
			{
				retEntries = getBaseSalaryEntries();
				addCachedValue(SalaryDataItem.CacheItemType.BASE_SALARY_ALL, retEntries);
			}
			// For example, with monthly minimum granularity and a yearly unit, the cached monthly
			// entries are rolled up to the year on each call.
			if (unit != null && unit != getSalaryDataItem().getMinGranularity()) {
				return getSalaryDataItem().rollUpToYear(retEntries);
			}
			return retEntries;
		}
		
		@Override
		public void setEntry(int index, AbstractQuantity value)
		{
			
			// Only job code level items accept edits; the desired salary is turned into a rate,
			// which needs the hours array from the array constructors.
			if(getSalaryDataItem() instanceof SalaryJobCodeLevelItem)
			{
				// A rate cannot be derived from null or zero hours, so such periods are left
				// unchanged.
				if (sumHours[index] == null || sumHours[index].isNull() || sumHours[index].isZero()) {return;}
				AbstractRate newRate = null;
				if (value.isZero() || value.isNull())
				{
					newRate = MoneyPerStatistic.create(0.0, SpreadPrecision.instance().getRatePrecision());
				}
				else
				{
					// With a NullRate there is no existing rate to derive from, so a plain rate is
					// computed with two extra digits of rate precision; for example 1000 over 160
					// hours gives 6.25.
					if (wagesView.getRates()[index] instanceof NullRate)
					{
						newRate = MoneyPerStatistic.create(value.doubleValue()/sumHours[index].doubleValue(),(SpreadPrecision.instance().getRatePrecision()+2));
					}			
					else
					{
						// Otherwise the existing rate derives a new rate of its own kind from the
						// value and the hours.
						newRate = wagesView.getRates()[index].valueOf(value, sumHours[index]);
					}
				}
				setWageRateForWagesView(unit, wagesView, index, newRate);
				// The wage item may have been replaced, so the view is fetched again to keep later
				// edits pointed at the current item.
				if  (unit != null) wagesView = getSalaryDataItem().getWages().getRateByTime(unit); 
			}
		}
		
		/**
		 * For wage-rate items, periods before the projection start get null money quantities;
		 * otherwise they stay Java null. From the projection start onward each period is that
		 * period's rate applied to its hours.
		 */
		private AbstractQuantity[] getBaseSalaryEntries()
		{
			AbstractQuantity[] volume = getHours();
			AbstractRate[] rates = wagesView.getRates();
			AbstractQuantity[] retQuantity = new AbstractQuantity[volume.length];
			if (getSalaryDataItem().isWageRate())
			{
				for (int idx=0; idx < getSalaryDataItem().getProjectionMinUnitStartIdx(); idx++)
				{
					retQuantity[idx] = MoneyQuantity.create(null, 2);
				}
			}
			for (int idx=getSalaryDataItem().getProjectionMinUnitStartIdx(); idx < retQuantity.length; idx++)
			{
				retQuantity[idx] = rates[idx].apply(volume[idx], 8);
			}
			return retQuantity;
		}
	}

	/**
	 * Views are memoized per unit and code only when hours exist; without hours an uncached money
	 * zero view is returned.
	 */
	protected ForecastEntryView getJobCodeLevelRaisesByTime(MeasureUnit unit, RaiseCode code)
	{
		if (getSalaryDataItem().getHours() != null)
		{
			Map<RaiseCode, RaiseView> rViewMap = raiseDetailViewMap.get(unit);
			if(rViewMap == null)
			{
				rViewMap = new HashMap<RaiseCode, RaiseView>();
			}
			RaiseView rView = rViewMap.get(code);
			if(rView == null)
			{
				rView = new RaiseView(unit, code);
				rViewMap.put(code, rView);
				raiseDetailViewMap.put(unit, rViewMap);
			}
			return rView;
		}
		return EntryViewUtil.buildMoneyZeroView(unit); 
	}
	
	/**
	 * Raise amounts for one raise code, or for all raises when the code is null; raiseVals is a
	 * list copied from the raises map values at construction.
	 */
	protected class RaiseView implements ForecastEntryView
	{
		protected MeasureUnit unit;
		protected RaiseCode rc;
		protected List<AbstractStaffingRaiseDataItem> raiseVals;
		
		RaiseView(MeasureUnit unit)
		{
			this.unit = unit;
			rc = null;
			raiseVals = new ArrayList(getSalaryDataItem().getRaisesMap().values());
		}
		
		RaiseView(MeasureUnit unit, RaiseCode code)
		{
			this.unit = unit;
			rc = code;
			raiseVals = new ArrayList(getSalaryDataItem().getRaisesMap().values());
		}
		
		public MeasureUnit getMeasureUnit() {return unit;}
		
		public RaiseCode getRaiseCode() {return rc;}
		
		@Override
		public AbstractQuantity[] getEntries() 
		{
			SalaryDataItem.CacheItemType type = getCachedValueTypeForRaises((getRaiseCode() == null) ? null : getRaiseCode().getRaiseType());
			AbstractQuantity[] retEntries = getCachedValue(type);
			if (retEntries == null)
			{
				retEntries = getEntriesByFinest();
				if (getSalaryDataItem().isWageRate())
				{
					for (int idx=0; idx < getSalaryDataItem().getProjectionMinUnitStartIdx(); idx++)
					{
						retEntries[idx] = MoneyQuantity.create(null, 2);
					}
				}
				addCachedValue(type, retEntries);
			}
			// Cached entries are at the finest granularity; they are returned as is when their
			// length matches the unit's size, else rolled up to a year.
			if (retEntries.length == EntryViewUtil.unitToSize(unit)) {return retEntries;}
			else {return getSalaryDataItem().rollUpToYear(retEntries);}
		}
		
		@Override
		public void setEntry(int index, AbstractQuantity value) { throw new ReadOnlyException();}
		
		/**
		 * Walks the sorted raises, adding each one's amounts into a running total; on reaching the
		 * raise whose code equals rc, only that raise's amounts are returned, computed against the
		 * total of the raises before it. A null or unmatched rc yields the sum of all.
		 */
		protected AbstractQuantity[] getEntriesByFinest() 
		{
			AbstractQuantity[] retEntries = EntryViewUtil.initMoneyEntries(getSalaryDataItem().getMinGranularity());
			for (AbstractStaffingRaiseDataItem raiseItem : sortOrder())
			{
				AbstractQuantity[] entriesToAdd = computeRaise(raiseItem, retEntries);
				if (raiseItem.getRaiseCode().equals(rc)) return entriesToAdd;
				for (int idx=getSalaryDataItem().getProjectionMinUnitStartIdx(); idx < retEntries.length; idx++)
				{
					if (retEntries[idx] == null) retEntries[idx] = entriesToAdd[idx];
					else retEntries[idx] = retEntries[idx].add(entriesToAdd[idx]);
				}
			}
			return retEntries;
		}

		/**
		 * Moves percentage raises ahead of the others, keeping relative order; for example [amount
		 * A, pct B, rate C, pct D] becomes [B, D, A, C]. Zero or one raise returns a copy, and no
		 * percentage raise returns raiseVals itself.
		 */
		protected List<AbstractStaffingRaiseDataItem> sortOrder()
		{
			if (raiseVals.isEmpty() || raiseVals.size() == 1) return new ArrayList<AbstractStaffingRaiseDataItem>(raiseVals);
			List<AbstractStaffingRaiseDataItem> percentageList = new ArrayList<AbstractStaffingRaiseDataItem>();	
			for (AbstractStaffingRaiseDataItem raise : raiseVals)
			{
				if (raise == null) continue;
				if (RaiseNumeric.PERCENTAGE == raise.getRaiseAmountType())
				{
					percentageList.add(raise);
				}
			}
			if (percentageList == null || percentageList.isEmpty()) return this.raiseVals;
			List<AbstractStaffingRaiseDataItem> others = (List<AbstractStaffingRaiseDataItem>) ListUtils.subtract(this.raiseVals, percentageList);
			return ListUtils.union(percentageList, others);
		}
		
		/**
		 * The result follows the raise's amount type; an unknown type throws, and a null result
		 * becomes zeroed money entries sized to the raise amounts.
		 */
		protected AbstractQuantity[] computeRaise(AbstractStaffingRaiseDataItem raiseItem, AbstractQuantity[] runningTotal)
		{
			AbstractQuantity[] retQuantity = null;
			AbstractNumber[] raiseAmounts = raiseItem.getRaises();
			switch(raiseItem.getRaiseAmountType())
			{
			case AMOUNT: retQuantity =  computeRaiseByAmount(raiseAmounts); break;
			case PERCENTAGE: retQuantity =  computeRaiseByPercentage(raiseAmounts, runningTotal); break;
			case RATE_HOUR: retQuantity =  computeRaiseByRateIncrease(raiseAmounts); break;
			default: throw new UnsupportedOperationException();
			}			
			if (retQuantity == null) {
				return EntryViewUtil.initMoneyEntries(raiseAmounts.length);
			}
			return retQuantity;
		}
		
		/**
		 * Amount raises are copied per period from the projection start; earlier periods keep
		 * their initialized values.
		 */
		protected AbstractQuantity[] computeRaiseByAmount(AbstractNumber[] raiseAmounts)
		{
			AbstractQuantity[] retValues = EntryViewUtil.initMoneyEntries(raiseAmounts.length);
			for (int idx=getSalaryDataItem().getProjectionMinUnitStartIdx(); idx < raiseAmounts.length; idx++)
			{
				retValues[idx] = (AbstractQuantity)raiseAmounts[idx];
			}
			return retValues;
		}
		
		/**
		 * Base salary for non-productive and productive pay types plus the running total is the
		 * base for each period's percentage; for example a base of 1000 plus 50 of earlier raises
		 * gives 1050 for the percentage to apply to.
		 */
		protected AbstractQuantity[] computeRaiseByPercentage(AbstractNumber[] raiseAmounts, AbstractQuantity[] runningTotal)
		{
			AbstractQuantity[] retQuantity = EntryViewUtil.initMoneyEntries(raiseAmounts.length);
			
			AbstractQuantity[] baseAmounts = sumSalaryToCalculateRaises(getSalaryDataItem().getMinUnit(), SalaryDataItem.getForCalcsNonProdnProd());
			
			for (int idx=getSalaryDataItem().getProjectionMinUnitStartIdx(); idx < raiseAmounts.length; idx++)
			{
				AbstractPercentage pct = (AbstractPercentage)raiseAmounts[idx];
				retQuantity[idx] = baseAmounts[idx].add(runningTotal[idx]).percentApplied(pct);
			}
			return retQuantity;
		}	
		
		/**
		 * Each period's hourly raise rate is applied to that period's hours, looping over the
		 * length of the hours array.
		 */
		protected AbstractQuantity[] computeRaiseByRateIncrease(AbstractNumber[] raiseAmounts)
		{
			AbstractQuantity[] volumeAmounts = getHoursByTime(getSalaryDataItem().getMinUnit(),SalaryDataItem.getForCalcsNonProdnProd()).getEntries();
			AbstractQuantity[] retQuantity = EntryViewUtil.initMoneyEntries(raiseAmounts.length);
			for (int idx=getSalaryDataItem().getProjectionMinUnitStartIdx(); idx < volumeAmounts.length; idx++)
			{
				AbstractRate rate = (AbstractRate)raiseAmounts[idx];		
				retQuantity[idx] = rate.apply(volumeAmounts[idx], 8);
			}
			return retQuantity;
		}
	
	}
	
	/**
	 * An existing wage view on a real wage item takes the rate directly. Otherwise a null or zero
	 * rate is ignored, and a new wage item is built from the hours item with a rate array of the
	 * new rate's class sized to the minimum granularity. It is set on the salary item and on each
	 * detail of a job code item, then given the rate.
	 */
	protected void setWageRateForWagesView(MeasureUnit unit,VariableExpenseView wagesView, int index , AbstractRate newRate)
	{
		if(wagesView != null && !(getSalaryDataItem().getWages() instanceof NullWageRateDataItem))
		{
			wagesView.setRate(index, newRate);
		}
		else
		{
			// These early returns also skip processUpdateDetail.
			if (newRate.isNull() || newRate.isZero()) return;
			// Without hours there is nothing to build a wage item from, so the rate is dropped.
			if (getSalaryDataItem().getHours() == null) return;
			AbstractWageRateDataItem wage = null;
			// SALARY items get a staffing wage item; any other type gets an employee wage item,
			// which requires the hours item to be an EmployeeLevelItem.
			if (DomainType.SALARY == getSalaryDataItem().getType())
				wage = StaffingWageRateDataItem.create(getSalaryDataItem().getHours().getBudget(), getSalaryDataItem().getHours().getEntity(), getSalaryDataItem().getHours().getDepartmentCode(), getSalaryDataItem().getHours().getJob(), EntryViewUtil.initRate(EntryViewUtil.unitToSize(getSalaryDataItem().getMinGranularity()), newRate.getClass()),getStartPeriodValue());
			else
				wage = EmployeeWageRateDataItem.create(getSalaryDataItem().getHours().getBudget(), getSalaryDataItem().getHours().getEntity(), getSalaryDataItem().getHours().getDepartmentCode(), getSalaryDataItem().getHours().getJob(),(Employee)((EmployeeLevelItem)getSalaryDataItem().getHours()).getEmployee(),EntryViewUtil.initRate(EntryViewUtil.unitToSize(getSalaryDataItem().getMinGranularity()), newRate.getClass()), getStartPeriodValue());
			getSalaryDataItem().setWages(wage);
			wagesView = wage.getRateByTime(unit);
			if(getSalaryDataItem() instanceof  SalaryJobCodeLevelItem)
			{
				for(SalaryDetailLevelItem detail : (List<SalaryDetailLevelItem>)((SalaryJobCodeLevelItem)getSalaryDataItem()).getSalaryDetailLevelItems())
				{
					detail.setWageRateItem(wage);	
				}	
			}		
			wage.getRateByTime(unit).setRate(index, newRate);
		}
		processUpdateDetail();
	}
	/**
	 * Start date comes from the first detail of a job code item: its first hours value, else its
	 * wage item's first value, else its first detail value. A detail item uses its own first
	 * value; any other item, or a job code item without details, gives null.
	 */
	private Date getStartPeriodValue()
	{
		if(getSalaryDataItem() instanceof  SalaryJobCodeLevelItem)
		{
			Iterator detailIterator = ((SalaryJobCodeLevelItem)getSalaryDataItem()).getSalaryDetailLevelItems().iterator();	
			if(detailIterator.hasNext())
			{
				SalaryDetailLevelItem<AbstractWageRateDataItem,AbstractDataItemValue,AbstractStaffingHoursDataItem,StaffingHoursItemValue> detail = (SalaryDetailLevelItem)detailIterator.next();	
				if(detail.getHoursLineItem() != null)
				return(detail.getHoursLineItemValues().get(0)).getPeriodValue();
				else
				{
					if(detail.getWageRateItem() instanceof StaffingWageRateDataItem)
						return(((StaffingWageRateDataItem)detail.getWageRateItem()).getStaffingWageRateDataItemValue().get(0)).getPeriodValue();
					else if(detail.getWageRateItem() instanceof EmployeeWageRateDataItem)
						return(((EmployeeWageRateDataItem)detail.getWageRateItem()).getEmployeeWageRateDataItemValues().get(0)).getPeriodValue();	
					else
						return (detail.getDetailItemValues().get(0)).getPeriodValue();
				}
			}	
		}
		else if(getSalaryDataItem() instanceof SalaryDetailLevelItem)
		{
			SalaryDetailLevelItem<AbstractWageRateDataItem,AbstractDataItemValue,AbstractStaffingHoursDataItem,StaffingHoursItemValue> detail = (SalaryDetailLevelItem)getSalaryDataItem();
			return (detail.getDetailItemValues().get(0)).getPeriodValue();
		}
		return null;
	}
	/**
	 * Clears this item's cache, then for a job code item recomputes each detail's totals and
	 * clears its cache, so aggregated views pick up the new rate.
	 */
	protected void processUpdateDetail()
	{
		this.resetCache();
		if(getSalaryDataItem() instanceof SalaryJobCodeLevelItem)
		{
			SalaryJobCodeLevelItem<AbstractWageRateDataItem,SalaryDetailLevelItem> jobCodeItem = (SalaryJobCodeLevelItem)getSalaryDataItem();
			if(jobCodeItem.getSalaryDetailLevelItems() != null && !jobCodeItem.getSalaryDetailLevelItems().isEmpty())
			{
				for(SalaryDetailLevelItem detail: jobCodeItem.getSalaryDetailLevelItems())
				{
					((AbstractDataItem) detail).updateTotals();
					detail.resetCache();
				}
			}
		}
	}
}
