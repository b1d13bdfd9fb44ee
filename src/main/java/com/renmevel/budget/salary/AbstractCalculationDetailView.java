/*
 * Builds the calculation-detail salary views for one salary data item: base salary from hours
 * times wage rate, differentials, raises and their totals, each as an entry array per time unit. A
 * static factory picks the concrete subclass from the item's entry mode and differential type. The
 * inner DifferentialView and RaiseDistributionView compute their entries at the item's finest
 * granularity, store them in the item's cache, and roll them up to a year when a coarser unit is
 * asked for. Wages, raises and group base totals fall back to or come from the job code level
 * item, so that item must exist for most raise and wage-rate paths.
 */
package com.renmevel.budget.salary;

import com.renmevel.budget.differential.DifferentialType;
import com.renmevel.budget.domain.AbstractDataItemValue;
import com.renmevel.budget.domain.AbstractStaffingHoursDataItem;
import com.renmevel.budget.domain.ForecastEntryView;
import com.renmevel.budget.domain.MeasureUnit;
import com.renmevel.budget.domain.NullExpenseView;
import com.renmevel.budget.domain.ReadOnlyException;
import com.renmevel.budget.domain.SimpleImmutableView;
import com.renmevel.budget.domain.StaffingHoursItemValue;
import com.renmevel.budget.domain.VariableExpenseView;
import com.renmevel.budget.wagerate.AbstractWageRateDataItem;
import com.renmevel.budget.wagerate.NullWageRateDataItem;
import com.renmevel.common.EntryViewUtil;
import com.renmevel.common.domain.PayType;
import com.renmevel.common.domain.PayTypeFlavor;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.domain.RaiseCode;
import com.renmevel.numerics.AbstractNumber;
import com.renmevel.numerics.AbstractQuantity;
import com.renmevel.numerics.AbstractRate;
import com.renmevel.numerics.MoneyPerStatistic;
import com.renmevel.numerics.MoneyQuantity;
import com.renmevel.numerics.StatisticQuantity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class AbstractCalculationDetailView extends AbstractSalaryCalculationEntryView implements CalculationDetailView {
	/**
	 * Transient map of differential views keyed by unit; getDifferentialsByTime looks views up
	 * here and builds a new one when none is found.
	 */
	private transient Map<MeasureUnit, DifferentialView> differentialViewMap = new HashMap<MeasureUnit, DifferentialView>();
	
	/**
	 * Differential amounts for one unit, writable only for direct-entry differentials.
	 */
	protected class DifferentialView implements ForecastEntryView {
		private MeasureUnit unit;
		private PayType payType;
		private List<PayTypeFlavor> payTypeFlavors;

		DifferentialView(MeasureUnit unit) {
			payType = null;
			payTypeFlavors = PayTypeFlavor.getAll();
			this.unit = unit;
			// The pay type comes from the hours' pay code when hours exist, otherwise from the
			// item's PAY_TYPE dimension; an OTHER flavor narrows the flavors used in the
			// calculation to the other-calculation list.
			if(getSalaryDataItem().getHours() != null) {
				payType = (PayType)getSalaryDataItem().getHours().getPayCode();
			} else {
				payType = (PayType)getSalaryDataItem().getMap().get(DimensionsEnum.PAY_TYPE);
			}
			if(PayTypeFlavor.OTHER == payType.getFlavor()) {
				payTypeFlavors = SalaryDataItem.getForCalcsOther();
			}
		}

		@Override
		public AbstractQuantity[] getEntries() {
			// Entries are computed once at the finest granularity and kept in the item's
			// DIFFERENTIALS cache slot, so later calls for any unit reuse them until the cache is
			// reset.
			AbstractQuantity[] retEntries = getCachedValue(SalaryDataItem.CacheItemType.DIFFERENTIALS);
			if (retEntries == null) {
				if( ! getSalaryDataItem().hasDifferentials()) {
					// With no differentials, a zero money view for the requested unit is returned,
					// and nothing is cached.
					return EntryViewUtil.buildMoneyZeroView(unit).getEntries();
				}
				retEntries = calculateDifferentialSalary(payTypeFlavors);
				if( getSalaryDataItem().isWageRate() ) {
					// Clear entries before the projection start
					for (int idx = 0; idx < getSalaryDataItem().getProjectionMinUnitStartIdx(); ++idx) {
						// Slots before the projection start hold null money quantities with
						// precision 2 rather than zero, so they carry no projected value.
						retEntries[idx] = MoneyQuantity.create(null, 2);
					}
				}
				addCachedValue(SalaryDataItem.CacheItemType.DIFFERENTIALS, retEntries);
			}
			// A length equal to the unit's size means the requested unit is the finest one; any
			// other unit is rolled up to a year.
			if (retEntries.length == EntryViewUtil.unitToSize(unit)) {// the unit
																// passed is
																// same as the
																// finest (
																// getMinGranularity)
				return retEntries;
			} else {
				return getSalaryDataItem().rollUpToYear(retEntries);
			}
		}

		@Override
		public void setEntry(int index, AbstractQuantity value) {
			setDifferentials(index, value);
		}

		/**
		 * Writes are silently ignored when the item has no differentials or the index is past the
		 * stored differential values.
		 */
		private void setDifferentials(int index, AbstractQuantity diff) {
			if (getSalaryDataItem().hasDifferentials() && getSalaryDataItem().getPayTypeDifferential().getPayTypeDifferentialValues().size() > index) {
				if (DifferentialType.DIRECT_ENTRY != getSalaryDataItem().getPayTypeDifferential().getDifferentialType()) {
					// Only direct-entry differentials may be edited; factor, add-to-base and
					// override types are derived and throw here.
					throw new ReadOnlyException("Read only for none direct entry differential type.");
				}
				getSalaryDataItem().getPayTypeDifferential().getBaseEntryByTime(unit).setEntry(index, diff);
				// Resetting the cache drops the cached DIFFERENTIALS array, so the next getEntries
				// recomputes it with the new value.
				getSalaryDataItem().resetCache();

			}
		}
	}

	public AbstractCalculationDetailView(SalaryDataItem sdi) {
		super(sdi);
	}
	
	/**
	 * The checks run in a fixed order: direct entry first, then employee salary, then the
	 * differential type. A missing differential or an unmatched type falls back to the base salary
	 * view.
	 */
	protected static AbstractCalculationDetailView create(SalaryDetailLevelItem salaryDetailLevelItem) {
		SalaryDataItem salaryDataItem = (SalaryDataItem)salaryDetailLevelItem;
		if(salaryDataItem.isDirectEntry()) {
			return new DirectEntryCalculationEntryView(salaryDataItem);
		}
		
		if(salaryDataItem.isEmployeeSalary()) {
			return new EmployeeSalaryCalculationEntryView(salaryDataItem);
		}
		
		if(salaryDataItem.getPayTypeDifferential() != null) {
			DifferentialType type = salaryDataItem.getPayTypeDifferential().getDifferentialType();
			switch (type) {
			case ADD_TO_BASE_WAGE_RATE:
				return new AddToBaseWageRateCalculationEntryView(salaryDataItem);
			case FACTOR_OF_BASE_WAGE_RATE:
				return new FactorOfBaseWageRateCalculationEntryView(salaryDataItem);
			case OVERRIDE_WAGE_RATE:
				return new OverrideWageRateCalculationEntryView(salaryDataItem);
			case NO_DIFFERENTIAL:
				return new BaseSalaryCalculationEntryView(salaryDataItem);
			default:
				break;
			}
		}
		return new BaseSalaryCalculationEntryView(salaryDataItem);	
	}

	/**
	 * Unchecked cast that only re-types the item so the job code level accessors are typed.
	 */
	private SalaryDetailLevelItem<AbstractWageRateDataItem, AbstractDataItemValue, AbstractStaffingHoursDataItem, StaffingHoursItemValue> getSalaryDetailLevelItem(SalaryDataItem sdi){
		return (SalaryDetailLevelItem<AbstractWageRateDataItem, AbstractDataItemValue, AbstractStaffingHoursDataItem, StaffingHoursItemValue>)sdi;
	}
	
	/**
	 * Pairs hours with a wage rate. When the item has no wage or only a null wage object and a job
	 * code level item exists, that level's wages are used instead.
	 */
	public  VariableExpenseView getHourWageViewByTime(MeasureUnit unit,List<PayTypeFlavor> payTypeFlavorList, boolean isAccumulateHourOnly) {
		AbstractWageRateDataItem wage = null;
		wage = getSalaryDataItem().getWages();
		if( (wage == null ||  wage instanceof NullWageRateDataItem) && getSalaryDetailLevelItem(getSalaryDataItem()).getSalaryJobCodeLevelItem() != null) {
			wage = getSalaryDetailLevelItem(getSalaryDataItem()).getSalaryJobCodeLevelItem().getWages();
		}

		if(getSalaryDataItem().getHours() == null){
			// Without hours, a zero-hour view keeps the result shaped like a normal hours-by-rate
			// view for the unit.
			ForecastEntryView zeroHourView = EntryViewUtil.buildHourZeroView(unit);
			return new HoursRateView(zeroHourView,wage.getRateByTime(unit),unit);
		}

		return new HoursRateView(getSalaryDataItem().getHours().getEntryByTime(unit,payTypeFlavorList, isAccumulateHourOnly),wage.getRateByTime(unit),unit);
	}
	
	/**
	 * Always delegated to the job code level item's calculation view, so that item must be
	 * present.
	 */
	public  VariableExpenseView getWageRateByTime(MeasureUnit unit) {
		return getSalaryDetailLevelItem(getSalaryDataItem()).getSalaryJobCodeLevelItem().getSalaryCalculationEntryView().getWageRateByTime(unit);
	}
	
	public ForecastEntryView getBaseSalaryViewByTime(MeasureUnit unit,List<PayTypeFlavor> payTypeFlavorList) {
		AbstractWageRateDataItem wage = null;

			// The fallback to job code level wages happens when the wage is null, or when it is a
			// null wage object and a job code level item exists.
			wage = getSalaryDataItem().getWages();	
			if(wage == null || (wage instanceof NullWageRateDataItem && getSalaryDetailLevelItem(getSalaryDataItem()).getSalaryJobCodeLevelItem() != null)){
				wage = getSalaryDetailLevelItem(getSalaryDataItem()).getSalaryJobCodeLevelItem().getWages();
			}
			
		// Base salary is produced only for accumulate-hours pay types with hours. In that case the
		// caller's flavor list is replaced by the non-production plus production list.
		if (isAccumulateHoursPayType() != PayType.NONE_ACCUMULATE_HOURS && getSalaryDataItem().getHours() != null) {		
			payTypeFlavorList = SalaryDataItem.getForCalcsNonProdnProd();
			if( unit == getSalaryDataItem().getMinGranularity()) {
				return new BaseSalaryView(getSalaryDataItem().getHours().getEntryByTime(unit, payTypeFlavorList), wage.getRateByTime(unit));
			} else {
				// For a coarser unit, finest-granularity hours and rates are handed over together
				// with the target unit rather than being fetched at that unit.
				return new BaseSalaryView(
						getSalaryDataItem().getHours().getEntryByTime(getSalaryDataItem().getMinGranularity(),payTypeFlavorList),
						wage.getRateByTime(getSalaryDataItem().getMinGranularity()),
						 unit);
			}
			
		}
		return EntryViewUtil.buildMoneyZeroView(unit);
	}
	@Override
	public ForecastEntryView getTotalSalariesByTime(MeasureUnit unit) {
		// Total salary is base plus differentials plus total raises. Once the projection starts
		// after the first slot, actual fixed totals are added as another component.
		List<ForecastEntryView> viewList = new ArrayList<ForecastEntryView>();
		viewList.add(getBaseSalaryViewByTime(unit, PayTypeFlavor.getAll()));
		viewList.add(getDifferentialsByTime(unit));
		viewList.add(getTotalRaisesByTime(unit));
		if(getSalaryDataItem().getProjectionMinUnitStartIdx() > 0){
			AbstractQuantity[] actual = getSalaryDetailLevelItem(getSalaryDataItem()).getActualFixedTotalSalary(unit);
			if(actual != null && actual.length>0){
				ForecastEntryView atualFixedView = new SimpleImmutableView(actual);
				viewList.add(atualFixedView);
			}
		}		
		// The null-free roll-up combines the component views for the unit.
		return EntryViewUtil.buildNullFreeRollUpView(viewList,unit);
	}
	
	@Override
	public ForecastEntryView getDifferentialsByTime(MeasureUnit unit) {
		if (getSalaryDataItem().getHours() == null) {
			return EntryViewUtil.buildMoneyZeroView(unit);
		}
		// A new DifferentialView is created when the map has no view for this unit.
		DifferentialView diffView = differentialViewMap.get(unit);
		if (diffView == null) {
			diffView = new DifferentialView(unit);
		}
		return diffView;
	}
	
	@Override
	protected ForecastEntryView getJobCodeLevelRaisesByTime(MeasureUnit unit, RaiseCode code) {
		// Raises are read from the job code level item's view and are only available when this
		// item has hours and raises.
		if(getSalaryDataItem().getHours() != null && getSalaryDataItem().hasRaises()) {
			return getSalaryDetailLevelItem(getSalaryDataItem()).getSalaryJobCodeLevelItem().getSalaryCalculationEntryView().getRaisesViewByTime(unit,code);
		} else {
			return EntryViewUtil.buildMoneyZeroView(unit);	
		}
	}
	
	@Override
	public ForecastEntryView getRaisesViewByTime(MeasureUnit unit, RaiseCode raiseCode){
		// A detail raise view exists only for items with hours and calculation detail. A non-null
		// code needs that raise on the item, while a null code means all raises and needs any
		// raise.
		if(getSalaryDataItem().getHours() != null && ( raiseCode != null && getSalaryDataItem().hasRaise(raiseCode) || raiseCode == null && getSalaryDataItem().hasRaises())
				&& CalcDetail.CALCULATION_DETAIL == getSalaryDataItem().getCalcDetail()) {
					// Raise views are kept per unit and then per raise code in raiseDetailViewMap,
					// so repeated calls return the same view instance.
					Map<RaiseCode, RaiseView> rViewMap = raiseDetailViewMap.get(unit);
					if(rViewMap == null) {
						rViewMap = new HashMap<RaiseCode, RaiseView>();
					}
					RaiseView rView = rViewMap.get(raiseCode);
					if(rView == null) {
						rView = new RaiseDistributionView(unit, raiseCode);				
						rViewMap.put(raiseCode, rView);
						raiseDetailViewMap.put(unit, rViewMap);
					}
					return rView;
		}			
		return  EntryViewUtil.buildMoneyZeroView(unit);
		}
	
	@Override
	public ForecastEntryView getTotalRaisesByTime(MeasureUnit unit) {
		// The job code level raise view acts as a gate: a NullExpenseView there, or a missing one,
		// gives a zero total here.
		ForecastEntryView jobCodeRaiseView = getJobCodeLevelRaisesByTime(unit, null);
		if(getSalaryDataItem().getHours() != null &&  jobCodeRaiseView != null && ! (jobCodeRaiseView instanceof NullExpenseView)) {
			Map<RaiseCode, RaiseView> rViewMap = raiseDetailViewMap.get(unit);
			if(rViewMap == null) {
				rViewMap = new HashMap<RaiseCode, RaiseView>();
			}
			// The total across all raises is stored under the null raise code key.
			RaiseView rView = rViewMap.get(null);
			if(rView == null) {
				rView = new RaiseDistributionView(unit, null);				
				rViewMap.put(null, rView);
				raiseDetailViewMap.put(unit, rViewMap);
			}
			return rView;
		}
		return EntryViewUtil.buildMoneyZeroView(unit);
	}
	
	protected AbstractQuantity[] calculateDifferentialSalary(
			List<PayTypeFlavor> payTypeFlavorList) {
		// Hours and rates are always taken at the finest granularity, so the result has one slot
		// per finest period.
		VariableExpenseView hoursRateView = getHourWageViewByTime(getSalaryDataItem().getMinGranularity(),payTypeFlavorList, false);
		AbstractQuantity[] hours = hoursRateView.getVolume();
		AbstractQuantity[] differential = EntryViewUtil.initEntries(hours.length, StatisticQuantity.class);
		
		if(getSalaryDataItem().getHours() != null && getSalaryDataItem().hasDifferentials())  {
			
				// The per-period differential rates replace the default statistic entries; each
				// projected slot is rate times hours. For example, a rate of 1.5 on 40 hours gives
				// 60, computed with rate precision 8.
				differential = getSalaryDataItem().getPayTypeDifferential().getDifferentials();				
			AbstractQuantity[] retQuantity = EntryViewUtil.initMoneyEntries(hours.length);

			// Slots before the projection start keep their initial money entries.
			for (int idx = getSalaryDataItem().getProjectionMinUnitStartIdx(); idx < retQuantity.length; idx++) {
				retQuantity[idx] = MoneyPerStatistic.create(Double.valueOf(differential[idx].doubleValue()),8).apply(hours[idx]);
			}
			return retQuantity;

		
		}
		return EntryViewUtil.buildMoneyZeroView(getSalaryDataItem().getMinGranularity()).getEntries();
	}
	
	/**
	 * Delegates to the job code level item, which sums the factor-type differentials for the unit.
	 */
	protected AbstractQuantity[] getDifferentialFromFactorSum(MeasureUnit unit){
		return ((SalaryJobCodeLevelItem)getSalaryDetailLevelItem(getSalaryDataItem()).getSalaryJobCodeLevelItem()).getDifferentialFromFactorTypeItems(unit);		
	}	
	
	@Override
	public int isAccumulateHoursPayType() {
		// Returns -1 when there are no hours or when the pay code is a group, since only a single
		// PayType carries an accumulate-hours setting.
		if (getSalaryDataItem().getHours() != null
				&& !getSalaryDataItem().getHours().getPayCode().isGroup()) {
			return ((PayType) getSalaryDataItem().getHours().getPayCode())
					.getAccumulateHours();
		}
		return -1;
	}
	
	/**
	 * Raise view that splits job code level raises across detail items by their share of the
	 * group's base salary.
	 */
	private class RaiseDistributionView extends RaiseView {

		RaiseDistributionView(MeasureUnit unit) {
			super(unit);
			init();
		}

		RaiseDistributionView(MeasureUnit unit, RaiseCode raiseCode) {
			super(unit, raiseCode);
			init();
		}
		private PayType payType;
		private List<PayTypeFlavor> payTypeFlavors;
		private AbstractQuantity[] totalGroupBaseSalary;
		
		@Override
		public AbstractQuantity[] getEntries() {
			// Cache slots are chosen by raise type; a null raise code maps to the slot for a null
			// type.
			SalaryDataItem.CacheItemType type = getCachedValueTypeForRaises(getRaiseCode() == null ? null : getRaiseCode().getRaiseType());
			AbstractQuantity[] retEntries = getCachedValue(type);
			if (retEntries == null) {
				retEntries = getEntriesByFinest();
				if( getSalaryDataItem().isWageRate() ) {
					// Clear entries before the projection start
					for (int idx = 0; idx < getSalaryDataItem().getProjectionMinUnitStartIdx(); ++idx) {
						// Pre-projection slots are nulled as in DifferentialView so that actuals
						// are not overwritten by projected raises.
						retEntries[idx] = MoneyQuantity.create(null, 2);
					}
				}
				addCachedValue(type, retEntries);
			}
			if (retEntries.length == EntryViewUtil.unitToSize(unit)) {// Requested
																// same as
																// getMinGranularity
				return retEntries;
			} else {
				return getSalaryDataItem().rollUpToYear(retEntries);
			}
		}
		
		@Override
		public void setEntry(int index, AbstractQuantity value) {
			// Raise distributions are always derived, so no entry can be written.
			throw new ReadOnlyException();
		}
				
		@Override
		protected AbstractQuantity[] computeRaiseByAmount(AbstractNumber[] raiseAmounts) {
			
			// Result precision is taken from the first raise amount, so raiseAmounts must not be
			// empty.
			AbstractQuantity[] retValues = EntryViewUtil.initMoneyEntries(
					raiseAmounts.length, raiseAmounts[0].getPrecision());
			
			if (payType.getAccumulateHours() == PayType.NONE_ACCUMULATE_HOURS) {// pay type does not accumulate hours
				return retValues;
			}
		
			// This item's base salary is always taken at the finest granularity with
			// non-production plus production flavors, matching the group total it is divided by.
			ForecastEntryView baseSalView = getBaseSalaryViewByTime(getSalaryDataItem().getMinGranularity(), SalaryDataItem.getForCalcsNonProdnProd());
			if(baseSalView == null || baseSalView instanceof NullExpenseView) {
				return retValues;
			}
			AbstractQuantity[] baseAmounts = baseSalView.getEntries();
			
			if (EntryViewUtil.findNotNullNumber(raiseAmounts) != null) {
				for (int idx = getSalaryDataItem().getProjectionMinUnitStartIdx(); idx < raiseAmounts.length; idx++) {
					// Each projected slot gets raise times this item's base divided by the group
					// base. For example, a raise of 1000 with a base of 300 out of a group of 1200
					// gives 250. A null or zero group base leaves the slot at its initial value,
					// while a zero raise is still applied.
					if ( ! EntryViewUtil.isNullorZeroNumber(totalGroupBaseSalary[idx]) 
							&& ! EntryViewUtil.isNullNumber(raiseAmounts[idx])) { // yes
																// allow zero
						retValues[idx] = MoneyQuantity
								.create(raiseAmounts[idx].doubleValue()
										* baseAmounts[idx].doubleValue()
										/ totalGroupBaseSalary[idx].doubleValue(),
										raiseAmounts[idx].getPrecision());
					}
				}
			}
			return retValues;
		
		}

		@Override
		protected AbstractQuantity[] computeRaiseByRateIncrease(AbstractNumber[] raiseAmounts) {
		
			// For a rate increase, the per-period rate is applied to this item's hours at the
			// finest granularity, not to a salary share.
			AbstractQuantity[] volumeAmounts = getHoursByTime(getSalaryDataItem().getMinGranularity(), SalaryDataItem.getForCalcsNonProdnProd()).getEntries();
			AbstractQuantity[] retQuantity = EntryViewUtil.initMoneyEntries(volumeAmounts.length);

			// Pay types that do not accumulate hours get the untouched initial entries.
			if (payType.getAccumulateHours() == PayType.NONE_ACCUMULATE_HOURS) {// pay type does not accumulate hours
				return retQuantity;
			}

			for (int idx = getSalaryDataItem().getProjectionMinUnitStartIdx(); idx < volumeAmounts.length; idx++) {
				retQuantity[idx] = ((AbstractRate) raiseAmounts[idx]).apply(volumeAmounts[idx]);
			}
			return retQuantity;
		}
			
		/**
		 * Called by both constructors after super, so the unit is already set when the group base
		 * salary is fetched.
		 */
		private void init(){
			
			if (getSalaryDataItem().getHours() == null) {
				payType = (PayType) getSalaryDataItem().getMap()
						.get(DimensionsEnum.PAY_TYPE);

			} else {
				payType = (PayType) getSalaryDataItem().getHours().getPayCode();
			}
		
			payTypeFlavors = PayTypeFlavor.getAll();
			
			if (PayTypeFlavor.OTHER == payType.getFlavor()) {
				payTypeFlavors = SalaryDataItem.getForCalcsOther();
			} 
			
				// The group base salary comes from the job code level view's distribution total
				// for this unit and is the divisor in computeRaiseByAmount.
				totalGroupBaseSalary = ((SalaryJobCodeLevelItem)getSalaryDetailLevelItem(getSalaryDataItem()).getSalaryJobCodeLevelItem()).getSalaryCalculationEntryView().getJobCodeBaseSalaryForRaiseDistribution(unit);
			// raise values taken from the job code level item
			raiseVals = new ArrayList<>(getSalaryDetailLevelItem(getSalaryDataItem()).getSalaryJobCodeLevelItem().getRaisesMap().values());
			
		}
	}

	/**
	 * The unit argument is ignored: the base salary is always taken at the finest granularity.
	 */
	protected AbstractQuantity[] sumSalaryToDistributedRaises(MeasureUnit unit,List<PayTypeFlavor> payTypeFlavorList) {
		return getBaseSalaryViewByTime(getSalaryDataItem().getMinGranularity(),payTypeFlavorList).getEntries();
	}

	/**
	 * The raise basis is base salary plus differentials for the requested unit, combined by a
	 * null-free roll-up.
	 */
	@Override
	protected AbstractQuantity[] sumSalaryToCalculateRaises(MeasureUnit unit,
			List<PayTypeFlavor> payTypeFlavorList) {
		List<ForecastEntryView> viewList = new ArrayList<ForecastEntryView>();
		viewList.add(getBaseSalaryViewByTime(unit,payTypeFlavorList));
		viewList.add(getDifferentialsByTime(unit));
		return EntryViewUtil.buildNullFreeRollUpView(viewList,unit).getEntries();
	}
}
