/*
 * Holds the salary line for one entity, department, job code and pay type in a budget, with one
 * value row per period in salaryDetailDataItemValues. Totals are read from those rows by index
 * into fresh arrays, and writeTotals copies computed totals back only from projectionStartIdx on,
 * so earlier periods keep their stored values. Most derived views branch on the forecast method
 * type: direct entry, wage rate or employee salaries. Job code and pay type are kept both as
 * objects and as ids, and are reloaded by id when the object is null. setForecastMethod and merge
 * call resetCache after changing the forecast method.
 */
package com.renmevel.budget.salary;

import com.renmevel.budget.domain.AbstractDataItem;
import com.renmevel.budget.domain.Budget;
import com.renmevel.budget.domain.ForecastEntryView;
import com.renmevel.budget.domain.MeasureUnit;
import com.renmevel.budget.domain.PeriodItemValue;
import com.renmevel.budget.domain.ReadOnlyException;
import com.renmevel.budget.domain.StaffingHoursItemValue;
import com.renmevel.budget.domain.StaffingPayTypeHoursDataItem;
import com.renmevel.budget.domain.VariableExpenseView;
import com.renmevel.budget.forecast.AbstractForecastMethod;
import com.renmevel.budget.forecast.ActualsForecastMethod;
import com.renmevel.budget.forecast.DirectEntry;
import com.renmevel.budget.forecast.Forecast;
import com.renmevel.budget.forecast.ForecastMethod;
import com.renmevel.budget.forecast.MaintainForecastMethod;
import com.renmevel.budget.forecast.WageRate;
import com.renmevel.budget.spread.Evenly;
import com.renmevel.budget.spread.SpreadMethod;
import com.renmevel.budget.spread.UserDefined;
import com.renmevel.budget.wagerate.AbstractWageRateDataItem;
import com.renmevel.budget.wagerate.StaffingWageRateDataItem;
import com.renmevel.common.EntryViewUtil;
import com.renmevel.common.domain.FinancialSet;
import com.renmevel.common.domain.JobCode;
import com.renmevel.common.domain.PayType;
import com.renmevel.common.domain.PayTypeFlavor;
import com.renmevel.domain.Checkor;
import com.renmevel.domain.DepartmentCode;
import com.renmevel.domain.Detachable;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.domain.Entity;
import com.renmevel.domain.RaiseCode;
import com.renmevel.numerics.AbstractNumber;
import com.renmevel.numerics.AbstractPercentage;
import com.renmevel.numerics.AbstractQuantity;
import com.renmevel.util.DimensionInterfaceUtil;
import com.renmevel.util.GlobalDimensionManager;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class SalaryDetailDataItem extends SalaryDataItem implements Checkor,SalaryDetailLevelItem<AbstractWageRateDataItem, SalaryDetailDataItemValue, StaffingPayTypeHoursDataItem, StaffingHoursItemValue> {

	private transient SalaryJobCodeDataItem salaryJobCodeDataItem;

	private JobCode jobCode;

	private PayType payType;

	private Budget budget;
	
    private Integer timeGranularity;

	private List<SalaryDetailDataItemValue> salaryDetailDataItemValues = new LinkedList<>();
	
	private Long jobCodeId;

	private Long payTypeId;
	
	private boolean isCreatedOnLoading = false;

	private Boolean hasActualFix = null;
	
	private AbstractQuantity[] actualFixedValues = null;
	
	@Override
	protected void initConverters(MeasureUnit minUnit) {
		this.minUnit = minUnit;
		fixedConverters = new HashMap<>();
		final int ratio = MeasureUnit.getRatio(MeasureUnit.YEAR, minUnit);
		final int projMonthStartIdx = sessMgr.getProjectedIndex(minUnit);
		projectionStartIdx = projMonthStartIdx;
		final int projYearStartIdx = sessMgr.getProjectedIndex(MeasureUnit.YEAR);
		fixedConverters.put(MeasureUnit.YEAR, new WriteTotals(new FixedSummaryViewImpl(ratio), projYearStartIdx));
		fixedConverters.put(minUnit, new WriteTotals(new FixedBaseViewImpl(), projMonthStartIdx));

		final VariableExpenseView baseView = new WriteVariableTotals(new VariableBaseViewImpl(minUnit), projMonthStartIdx);
		varExpenseConverters = new HashMap<>();
		varExpenseConverters.put(MeasureUnit.YEAR, new WriteVariableTotals(new VariableSummaryViewImpl(baseView,
				MeasureUnit.YEAR, ratio), projYearStartIdx));
		varExpenseConverters.put(minUnit, baseView);
	}

	/**
	 * The order matters: the value rows must be set before defineSpreadBasedOn reads getRawTotals.
	 * fs must be a Budget, or the cast throws ClassCastException.
	 */
	public static SalaryDetailDataItem createForDataSets(FinancialSet fs, Entity e, DepartmentCode dc ,JobCode jc,
			PayType pt, List<SalaryDetailDataItemValue> slivs, MeasureUnit timeIncrement) {
		SalaryDetailDataItem retItem = new SalaryDetailDataItem();
		retItem.setBudget((Budget) fs);
		retItem.setEntity(e);
		retItem.setDepartment(dc);
		retItem.setJobCode(jc);
		retItem.setPayType(pt);
		retItem.setTimeIncrement(timeIncrement);
		retItem.setSalaryDetailDataItemValues(slivs);
		retItem.setForecastMethod(new ActualsForecastMethod(retItem,timeIncrement));
		retItem.setSpreadMethod(retItem.defineSpreadBasedOn(timeIncrement,retItem.getRawTotals()));
		
		return retItem;
	}

	@Override
	public String getKey() {
		return getBaseObjectKey(getEntity()) + ":" + getBaseObjectKey(getDepartmentCode()) + ":" + 
		       getBaseObjectKey(getJobCode()) + ":" + getBaseObjectKey(getPayType()) + ":" + 
			   (getBudget() == null ? "nullBudget" : getBudget().getKey()) + ":" +
			   (getTimeGranularity() == null ? "nullTime" : getTimeGranularity().toString());
	}

	public Entity getEntity() {
		return entity;
	}

	@Override
	public void setEntity(Entity entity) {
		this.entity = entity;
	}

	/**
	 * Reloads the job code by its stored id when the object is null, which covers items built from
	 * ids alone; setJobCode keeps the id in step and clears it when given null.
	 */
	public JobCode getJobCode() {
		if (jobCode == null) {
			jobCode = GlobalDimensionManager.loadById(getJobCodeId(), JobCode.class);
		}
		return jobCode;
	}

	public void setJobCode(JobCode jobCode) {
		this.jobCode = jobCode;
		jobCodeId = jobCode != null ? jobCode.getObjectId() : null;
	}

	public PayType getPayType() {
		if (payType == null) {
			payType = GlobalDimensionManager.loadById(getPayTypeId(), PayType.class);
		}
		return payType;
	}

	public void setPayType(PayType payType) {
		this.payType = payType;
		payTypeId = payType != null ? payType.getObjectId() : null;
	}

	protected SalaryDetailDataItem() {
	}

	/**
	 * The parent job-code item is transient, so a deserialized copy starts without it and
	 * hasRaises returns false until it is set again.
	 */
	protected SalaryDetailDataItem(SalaryJobCodeDataItem salaryJobCodeDataItem) {
		this.salaryJobCodeDataItem = salaryJobCodeDataItem;
	}

	public SalaryJobCodeDataItem getSalaryJobCodeDataItem() {
		return salaryJobCodeDataItem;
	}

	public void setSalaryJobCodeDataItem(SalaryJobCodeDataItem salaryJobCodeDataItem) {
		this.salaryJobCodeDataItem = salaryJobCodeDataItem;
	}

	@Override
	public SpreadMethod getSpreadMethod() {
		try {
			if (isDirectEntry() && ((DirectEntry) getForecastMethod()).getForecastMethodValues() != null &&
					!((DirectEntry) getForecastMethod()).getForecastMethodValues().isEmpty() && EntryViewUtil.findNotNullNumber(getFixed()) != null) {
				return new UserDefined((((DirectEntry)getForecastMethod()).getForecastMethodValues().get(0)).getPeriodValue(), getTimeIncrement(), EntryViewUtil.convertNumericArray(getFixed()));
			}
		} catch (Exception e) {
			// do nothing
		}
		return new Evenly();
	}
	
	@Override
	public void setSpreadMethod(SpreadMethod spreadMethod) {
		// ignored: the spread is always derived in getSpreadMethod()
	}
	@Override
	public void setForecastMethod(ForecastMethod forecastMethod) {
		super.setForecastMethod(forecastMethod);
		resetCache();
	}
	
	@Override
	public CalculationDetailView getSalaryCalculationEntryView(){
		if( calcView == null){
			calcView = AbstractCalculationDetailView.create(this);
		}
		return ((CalculationDetailView)calcView);
	}
	
	@Override
	public boolean hasRaises(){
		if( getSalaryJobCodeDataItem() == null){
			return false;
		}
		return getSalaryJobCodeDataItem().getRaisesMap().size() > 0;
	}
	
	@Override
	public boolean hasRaise(RaiseCode rc){
		if( getSalaryJobCodeDataItem() == null){
			return false;
		}
		return getSalaryJobCodeDataItem().getRaisesMap().containsKey(rc);
	}
	
	@Override
	public AbstractNumber[] getRawRaiseValues(MeasureUnit unit, RaiseCode rc){
		return getSalaryJobCodeDataItem().getRawRaiseValues(unit,rc);
	}
	
	@Override
	public CalcDetail getCalcDetail() {
        return CalcDetail.CALCULATION_DETAIL;
    }
    

	@Override
	public Object clone() {
		final SalaryDetailDataItem sdiCopy = (SalaryDetailDataItem)super.clone();
		sdiCopy.setSalaryJobCodeDataItem(getSalaryJobCodeDataItem());
		if (getForecastMethod() != null) {
			cloneForecastMethod(sdiCopy);
		}
		return sdiCopy; 
    }	

	@Override
	protected void cloneForecastMethod(AbstractDataItem retObj) {
		if (getForecastMethod() instanceof Detachable) {
			final ForecastMethod fmClone = (ForecastMethod)((Detachable)getForecastMethod()).clone();
			retObj.setForecastMethod(fmClone);
		}
	}

    @Override
	public void merge(Detachable copy) {
        SalaryDetailDataItem sdiCopy = (SalaryDetailDataItem)copy;
        if (sdiCopy.isDirectEntry()) {
        	super.mergeForecastMethod(sdiCopy);
        	resetCache();
        } else {
        	syncWageRate();
        } 
	}

	@Override
	public void setMinGranularity(MeasureUnit minUnit) {
		super.setMinGranularity(minUnit);
		if (getPayTypeDifferential() != null) {
			getPayTypeDifferential().setMinGranularity(minUnit);
		}
	}

	/**
	 * Only acts when the current wages are a StaffingWageRateDataItem. It then takes the parent's
	 * wages, clears the cache and recomputes totals, so the parent must be set.
	 */
	private void syncWageRate() {
		if (getWages() != null &&  getWages() instanceof StaffingWageRateDataItem) {
			setWages(getSalaryJobCodeDataItem().getWages());
			resetCache();
			updateTotals();
		}
	}

	public List<SalaryDetailDataItemValue> getSalaryDetailDataItemValues() {
		return salaryDetailDataItemValues;
	}

	public void setSalaryDetailDataItemValues(List<SalaryDetailDataItemValue> salaryDetailDataItemValues) {
		this.salaryDetailDataItemValues = salaryDetailDataItemValues;
	}
	
	public Budget getBudget() {
		return budget;
	}

	@Override
	public void setBudget(Budget budget) {
		this.budget = budget;
	}

	private Integer getTimeGranularity() {
		return timeGranularity;
	}

	private void setTimeGranularity(Integer timeGranularity) {
		this.timeGranularity = timeGranularity;
	}
	
	/**
	 * The granularity is stored as an integer id and mapped back to a MeasureUnit on each read.
	 */
	public MeasureUnit getTimeIncrement() {
		return MeasureUnit.getById(getTimeGranularity());
	}

	/**
	 * Stores the id, then sets the minimum granularity before reinitialising for that unit.
	 */
	public void setTimeIncrement(MeasureUnit measureUnit) {
		setTimeGranularity(measureUnit.getId());
		setMinGranularity(measureUnit);
		reinitGranualarity(measureUnit);
	}
	
	@Override
	public void clearTotals() {
		((MaintainForecastMethod)getForecastMethod()).clear();
		final AbstractQuantity nullVal = getRawTotals()[0].valueOf((BigDecimal)null);
		for (SalaryDetailDataItemValue val: getSalaryDetailDataItemValues()) {
			val.setTotal(nullVal);
		}
		resetCache();
		
	}

	@Override
	public AbstractQuantity[] getRawTotals() {
		final List<SalaryDetailDataItemValue> glVals = getSalaryDetailDataItemValues();
		final AbstractQuantity[] retTotals = new AbstractQuantity[glVals.size()];
		for (int idx = 0; idx < retTotals.length;idx++) {
			retTotals[idx] = glVals.get(idx).getTotal();
		}
		return retTotals;
	}

	@Override
	public void setRawTotal(int index, AbstractQuantity val) {
		getSalaryDetailDataItemValues().get(index).setTotal(val);
	}

	@Override
	protected void writeTotals(AbstractQuantity[] totVals) {
		if( totVals == null ){
			return;
		}
		
		getSalaryDetailDataItemValues().iterator();
		for (int idx = projectionStartIdx; idx < getSalaryDetailDataItemValues().size(); idx++) {
			setRawTotal(idx, totVals[idx]);
		}
		if (isWageRate()) {
			((WageRate)getForecastMethod()).setRaiseAmounts(getSalaryCalculationEntryView().getTotalRaisesByTime(getMinGranularity()).getEntries(),projectionStartIdx);
			((WageRate)getForecastMethod()).setBaseAmounts(getSalaryCalculationEntryView().getBaseSalaryViewByTime(getMinGranularity(),PayTypeFlavor.getAll()).getEntries(),projectionStartIdx);
			((WageRate)getForecastMethod()).setDifferentialAmounts(getSalaryCalculationEntryView().getDifferentialsByTime(getMinGranularity()).getEntries(),projectionStartIdx);
			((WageRate)getForecastMethod()).setFixed(getFixedEntryByTime(getMinGranularity()).getEntries(),projectionStartIdx);
		}
	}

	@Override
	protected List<PeriodItemValue> getDataItemValues() {
		return DimensionInterfaceUtil.convert(getSalaryDetailDataItemValues(), PeriodItemValue.class);
	}

	@Override
	public ForecastEntryView getBaseEntryByTime(MeasureUnit unit) {
		return getSalaryCalculationEntryView().getBaseSalaryViewByTime(unit,PayTypeFlavor.getAll());
	}

	@Override
	public ForecastEntryView getFixedEntryByTime(MeasureUnit unit) {
		if (isDirectEntry()) {
			return super.getFixedEntryByTime(unit);
		} else if (isEmployeeSalary()) {
			return getEntryByTime(unit);
		} else {
			return new FixedSalaryViewImpl(unit);
		} 
	}
	
	@Override
	public AbstractQuantity[] getActualFixedTotalSalary(MeasureUnit unit) {
		if (getProjectionMinUnitStartIdx() != 0 && (hasActualFix == null || hasActualFix.booleanValue())) {
			if (hasActualFix == null) {
				actualFixedValues = EntryViewUtil.initMoneyEntries(getMinUnit());
				final AbstractQuantity[] actBaseAmts = ((AbstractForecastMethod)getForecastMethod()).getBaseAmount();
				hasActualFix = Boolean.FALSE;
				for (int idx = 0; idx < getProjectionMinUnitStartIdx(); idx++) {
					if (actBaseAmts[idx] != null && !actBaseAmts[idx].isNull() && !actBaseAmts[idx].isZero() && actBaseAmts[idx].doubleValue() != 0.0) {
						hasActualFix = Boolean.TRUE;
						actualFixedValues[idx] = actBaseAmts[idx];
					}
				}
			}
			if (!hasActualFix.booleanValue()) {
				actualFixedValues = null;
				return null;
			} else if (getMinUnit() == unit) {
				return actualFixedValues;
			} else {
				final int rollupRatio = MeasureUnit.getRatio(MeasureUnit.YEAR, getMinGranularity());
				return EntryViewUtil.rollUp(actualFixedValues,rollupRatio,false);
			}
		}
		return null;
	}

	@Override
	public Map<DimensionsEnum, DimensionInterface> getMap() {
		final Map<DimensionsEnum, DimensionInterface> retMap = new HashMap<DimensionsEnum, DimensionInterface>();
		retMap.put(DimensionsEnum.FINANCIAL_SET, getBudget());
		retMap.put(DimensionsEnum.ENTITY, getEntity());
		retMap.put(DimensionsEnum.DEPARTMENT, getDepartment());
		retMap.put(DimensionsEnum.JOB_CODE, getJobCode());
		retMap.put(DimensionsEnum.PAY_TYPE, getPayType());
		return retMap;
	}

	@Override
	public boolean isDirectEntry() {
		return getForecastMethod() != null && Forecast.DIRECT_ENTRY == getForecastMethod().getType();
	}

	@Override 
	public boolean isWageRate() {
		return getForecastMethod() != null && Forecast.WAGE_RATE == getForecastMethod().getType();
	}

	@Override
	public boolean isEmployeeSalary() {
		return getForecastMethod() != null && Forecast.EMPLOYEE_SALARIES == getForecastMethod().getType();
	}

	@Override
	public boolean hasNonWageRateForecastMethod() {
		return getForecastMethod() != null && !isWageRate();
	}

	private Long getJobCodeId() {
		return jobCodeId;
	}

	private void setJobCodeId(Long jobCodeId) {
		this.jobCodeId = jobCodeId;
	}

    /**
     * The line is read-only when its budget is not the current writable data set; with no budget
     * it is writable.
     */
    private boolean isReadOnly(){
        return getMap().get(DimensionsEnum.FINANCIAL_SET) != null ?
                ! getMap().get(DimensionsEnum.FINANCIAL_SET).equals(DimensionInterfaceUtil.getCurrentWritableDataSet()) : false;
    }

    @Override
    public int getProjectionMinUnitStartIdx() {
        return isReadOnly() ?
            getSalaryDetailDataItemValues().size() - 1 :
            super.getProjectionMinUnitStartIdx();
    }

    /**
     * Gives the fixed share of salary per period as the total salary scaled by fixed hours as a
     * percentage of total hours. With no hours item the total salary is returned unchanged. Only
     * the minimum granularity starts at the projection index; earlier slots keep their initial
     * money entries. Writes throw ReadOnlyException.
     */
    protected class FixedSalaryViewImpl implements ForecastEntryView {

		private MeasureUnit unit;
		
		public FixedSalaryViewImpl(MeasureUnit unit) {
			this.unit = unit;
		}
		
		@Override
		public AbstractQuantity[] getEntries() {
			final AbstractQuantity[] totalSalary = getEntryByTime(unit).getEntries();
			if (getHours() == null) {
				return totalSalary;
			} 
			final AbstractQuantity[] fixedHours = getHours().getFixedEntryByTime(unit).getEntries();
			final AbstractQuantity[] totalHours = getHours().getEntryByTime(unit).getEntries();
			final int size = totalSalary.length;
			final AbstractQuantity[] result = EntryViewUtil.initMoneyEntries(size);
			final int startIndex = unit == getMinGranularity() ? getProjectionMinUnitStartIdx() : 0;
			for (int idx = startIndex; idx < size; idx++) {
				AbstractPercentage percent = totalHours[idx].percentOf(fixedHours[idx]);
				result[idx] = totalSalary[idx].percentApplied(percent);
			}
			return result;
		}
		
		@Override
		public void setEntry(int index, AbstractQuantity value) {
			throw new ReadOnlyException("Salary Detail Fixed value is read only.");
		}
		
	}

	@Override
	public DimensionInterface[] getDimensionCoordinate() {
		if (getHours() != null)
			return getHours().getDimensionCoordinate();
		DimensionInterface[] coordinate = new DimensionInterface[4];
		coordinate[0] = getEntity();
		coordinate[1] = getDepartmentCode();
		coordinate[3] = getPayType();
		coordinate[2] = getJobCode();
		return coordinate;
	}
	
	@Override
	public List<SalaryDetailDataItemValue> getDetailItemValues() {
		return getSalaryDetailDataItemValues();
	}

	@Override
	public SalaryJobCodeDataItem getSalaryJobCodeLevelItem() {
		return getSalaryJobCodeDataItem();
	}

	@Override
	public void setWageRateItem(AbstractWageRateDataItem wages) {
		setWages(wages);
	}
	
	@Override
	public StaffingPayTypeHoursDataItem getHoursLineItem() {
		return (StaffingPayTypeHoursDataItem)getHours();
	}
	
	@Override
	public List<StaffingHoursItemValue> getHoursLineItemValues() {
		return getHoursLineItem().getHourValues();
	}

	@Override
	public AbstractWageRateDataItem getWageRateItem() {
		return getWages();
	}

	public boolean isCreatedOnLoading() {
		return isCreatedOnLoading;
	}

	/**
	 * Marks the calculation dirty only on a change from false to true; setting true again does not
	 * mark it again.
	 */
	public void setCreatedOnLoading(boolean createdOnLoading) {
		if( createdOnLoading && !isCreatedOnLoading ){
			getSessMgr().markCalcDirty();
		}
		this.isCreatedOnLoading = createdOnLoading;
	}

	private Long getPayTypeId() {
		return payTypeId;
	}

	private void setPayTypeId(Long payTypeId) {
		this.payTypeId = payTypeId;
	}
}
