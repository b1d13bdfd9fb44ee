/*
 * Aggregates a list of salary detail items into one group row and answers group-level questions by
 * asking the details. The differential and raise checks return true when any detail has one. Fixed
 * salary is a null-free roll-up of each detail's fixed view. Factor-type differentials are rolled
 * up once at the minimum unit and cached in the calc result map. Entity, department and job are
 * copied from the first detail at construction, the budget is read from the first detail on each
 * call, and resetCache and resetForClone cascade to every detail.
 */
package com.renmevel.budget.salary;

import com.renmevel.budget.differential.DifferentialType;
import com.renmevel.budget.domain.Budget;
import com.renmevel.budget.domain.ForecastEntryView;
import com.renmevel.budget.domain.MeasureUnit;
import com.renmevel.common.EntryViewUtil;
import com.renmevel.common.domain.PayTypeFlavor;
import com.renmevel.domain.BaseObject;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.domain.RaiseCode;
import com.renmevel.numerics.AbstractNumber;
import com.renmevel.numerics.AbstractQuantity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SalaryPayTypeCodeGroupDataItem extends SalaryDataItem implements SalaryPayTypeCodeGroupLevelItem<SalaryDetailDataItem> {

	
	/**
	 * Transient, so the detail list is not carried through Java serialization;
	 * getFixedEntryByTime, resetForClone and resetCache check for a null list.
	 */
	protected transient List<SalaryDetailDataItem> salaryDetailDataItems;
	protected DimensionInterface payType;
	protected DimensionInterface job;
    
    protected 
	SalaryPayTypeCodeGroupDataItem() {
		setPayTypeGroupFlag(true);
	}

    protected 
	SalaryPayTypeCodeGroupDataItem(List<SalaryDetailDataItem> salaryDetailDataItems) {
		this.salaryDetailDataItems = salaryDetailDataItems;
		setPayTypeGroupFlag(true);
		
		// Entity, department and job code come from the first detail only; with a null or empty
		// list they stay unset.
		if(this.salaryDetailDataItems != null && !this.salaryDetailDataItems.isEmpty()) {
			setEntity(this.salaryDetailDataItems.get(0).getEntity());
			setDepartment(this.salaryDetailDataItems.get(0).getDepartment());
			setJob(this.salaryDetailDataItems.get(0).getMap().get(DimensionsEnum.JOB_CODE));
		}
		
	}
	
	public List<SalaryDetailDataItem> getSalaryDetailDataItems() {
        return salaryDetailDataItems;
    }

    public void setSalaryDetailDataItems(List<SalaryDetailDataItem> salaryDetailDataItems) {
        this.salaryDetailDataItems = salaryDetailDataItems;
    }

    @Override
    public Budget getBudget() {
        // The budget is the first detail's financial set cast to Budget; with no details it is
        // null, which getKey writes as nullBudget.
        if(salaryDetailDataItems == null || salaryDetailDataItems.isEmpty()) return null;
        return (Budget) salaryDetailDataItems.get(0).getFinSet();
    }
    
    
	@Override
	public SalaryCalculationEntryView getSalaryCalculationEntryView() {
		// Built once and cached in calcView; SalaryJobCodeDataItem overrides this to build its own
		// view type.
		if(calcView == null){
			calcView = new CalculationPayTypeGroupEntryView(this);
		}
		return calcView;

	}

	@Override
	public boolean hasDifferentials() {
		for(SalaryDetailDataItem item: getSalaryDetailDataItems()) {
			if(item.hasDifferentials()) {
				return true;
			}
		}
		return false;
	}
	
	@Override
	public boolean hasRaises() {
		for(SalaryDetailDataItem item: getSalaryDetailDataItems()) {
			if(item.hasRaises()) {
				return true;
			}
		}
		return false;
	}


	@Override
	protected boolean isNew() {
		return false;
	}
	
	@Override
	public boolean hasRaise(RaiseCode rc) {
		for(SalaryDetailDataItem item: getSalaryDetailDataItems()) {
			if( item.hasRaise(rc)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public AbstractNumber[] getRawRaiseValues(MeasureUnit unit, RaiseCode rc) {
		// Only the first detail is consulted, because the loop returns on its first pass; an empty
		// list gives a money zero view.
		for(SalaryDetailDataItem item: getSalaryDetailDataItems()) {
			return item.getRawRaiseValues(unit, rc);
		}
		return EntryViewUtil.buildMoneyZeroView(unit).getEntries();
		
	}

	@Override
	public CalcDetail getCalcDetail() {
		return CalcDetail.JOB_CODE_PAYTYPE_GRP;
	}

	@Override
	public ForecastEntryView getBaseEntryByTime(MeasureUnit unit) {
		return getSalaryCalculationEntryView().getBaseSalaryViewByTime(unit, PayTypeFlavor.getAll());
	}

	@Override	
    public ForecastEntryView getFixedEntryByTime(MeasureUnit unit) { 
		// A null detail list gives zeros; otherwise each detail's fixed view at the same unit is
		// combined by buildNullFreeRollUpView.
		if(getSalaryDetailDataItems() == null)  return EntryViewUtil.buildMoneyZeroView(unit); 
		
		List<ForecastEntryView> viewList = new ArrayList();
		for(SalaryDetailDataItem detail : getSalaryDetailDataItems()) {
			viewList.add(detail.getFixedEntryByTime(unit));
		}
	    
	    return EntryViewUtil.buildNullFreeRollUpView(viewList, unit);
    }

	
	@Override
	public ForecastEntryView getVariableSalaryByTime(MeasureUnit unit) {
		// Variable salary is always zero at this group level, whatever the details hold.
		return EntryViewUtil.buildMoneyZeroView(unit);
	}

	protected AbstractQuantity[] getDifferentialFromFactorTypeItems(MeasureUnit unit) {
		AbstractQuantity[] retEntries; 
		// The roll-up is computed at the minimum unit and cached under DIFFERENTIALS_FACTOR, so
		// later calls with any unit skip the per-detail work.
		retEntries = getCalcResultMap().get(CacheItemType.DIFFERENTIALS_FACTOR);
		if(retEntries  == null) {
			List<ForecastEntryView> entryViews = new ArrayList();
			for(SalaryDetailDataItem item: getSalaryDetailDataItemByDifferentialType(DifferentialType.FACTOR_OF_BASE_WAGE_RATE)) {
				entryViews.add(item.getSalaryCalculationEntryView().getDifferentialsByTime(getMinUnit()));
			}
			
			// With no factor-type details, zeros at the minimum unit are cached and zeros at the
			// requested unit are returned.
			if(entryViews.isEmpty()) { 
				addToCalcResultMap(CacheItemType.DIFFERENTIALS_FACTOR, EntryViewUtil.buildMoneyZeroView(getMinUnit()).getEntries());
				return EntryViewUtil.buildMoneyZeroView(unit).getEntries();
			}
			
			retEntries = EntryViewUtil.buildNullFreeRollUpView(entryViews, getMinUnit()).getEntries();
			addToCalcResultMap(CacheItemType.DIFFERENTIALS_FACTOR, retEntries);
		}

		// The cached array is returned unchanged when its length matches the requested unit's
		// size; any other length goes through rollUpToYear.
		if(retEntries.length == EntryViewUtil.unitToSize(unit)) return retEntries;
		
		return rollUpToYear(retEntries);
	}	
	
	private List<SalaryDetailDataItem> getSalaryDetailDataItemByDifferentialType(
			DifferentialType diffType) {
		List<SalaryDetailDataItem> items = new ArrayList();
		for(SalaryDetailDataItem item: getSalaryDetailDataItems()) {
			// Keeps only details whose differential has exactly the given type; details without a
			// differential are skipped.
			if(item.getPayTypeDifferential() != null && item.getPayTypeDifferential().getDifferentialType() == diffType){
				items.add(item);
			}
		}
		return items;
	}

	
	public DimensionInterface getJob() {
		return job;
	}

	public void setJob(DimensionInterface job) {
		this.job = job;
	}
	
	public DimensionInterface getPayType() {
		return payType;
	}

	public void setPayType(DimensionInterface payType) {
		this.payType = payType;
	}

	@Override
	public void checkSync() {
	}

	@Override
	public String getKey() {
		// Joins entity, department code, job, pay type, budget key and minimum granularity with
		// colons; a missing budget or granularity is written as nullBudget or nullTime so the key
		// can still be built.
		return getBaseObjectKey(getEntity()) + ":" + getBaseObjectKey(getDepartmentCode()) + ":" + getBaseObjectKey((BaseObject)getJob()) 
				+ ":" + getBaseObjectKey((BaseObject)getPayType()) +  ":" +  (getBudget() == null ? "nullBudget" : getBudget().getKey())  
				+ ":" +  (getMinGranularity() == null ? "nullTime" : getMinGranularity().toString());
	}
	
	@Override
	public Map<DimensionsEnum, DimensionInterface> getMap() {
		Map<DimensionsEnum, DimensionInterface> retMap = new HashMap<>();
		retMap.put(DimensionsEnum.FINANCIAL_SET, getBudget());
		retMap.put(DimensionsEnum.ENTITY, getEntity());
		retMap.put(DimensionsEnum.DEPARTMENT, getDepartment());
		retMap.put(DimensionsEnum.JOB_CODE, getJob());
		retMap.put(DimensionsEnum.PAY_TYPE, getPayType());
		return retMap;
	}

	@Override
	public DimensionInterface[] getDimensionCoordinate() {
		// An attached hours item supplies the coordinate; otherwise the slots are entity,
		// department code, job and pay type in index order, though pay type is assigned before
		// job.
		if(getHours() != null) return getHours().getDimensionCoordinate();
		
		
		DimensionInterface[] coordinate = new DimensionInterface[4];
		coordinate[0] = getEntity(); coordinate[1] = getDepartmentCode(); coordinate[3] = getPayType(); coordinate[2] = getJob();
		return coordinate;
	}

	@Override
	public List<SalaryDetailDataItem> getSalaryDetailLevelItems() {
		return getSalaryDetailDataItems();
	}
	
	@Override
	public void resetForClone() {
		super.resetForClone();
		if(getSalaryDetailDataItems() != null) {
			for(SalaryDetailDataItem detail: getSalaryDetailDataItems()) {
				detail.resetForClone();
			}
		}
	}
	
	@Override
	public void resetCache() {
		// The group's own cache is reset first, then each detail's; a null detail list is skipped.
		super.resetCache();
		if(getSalaryDetailDataItems() != null) {
			for(SalaryDetailDataItem detail: getSalaryDetailDataItems()) {
				detail.resetCache();
			}
		}

	}
	
}
