/*
 * A top-level (setTop(true)) job-code salary item whose wage rate is shared with its detail rows.
 * It inherits the detail list and group roll-ups from SalaryPayTypeCodeGroupDataItem, but answers
 * raise questions from its own raises map and reports CalcDetail.WAGE_RATE. Fixed and variable
 * salary views go through a lazily built CalculationJobCodeLevelViewImpl. clone and merge keep
 * wages and details in step: each cloned or merged detail is pointed at this item's wages, and
 * merge ends with resetCache.
 */
package com.renmevel.budget.salary;

import com.renmevel.budget.domain.AbstractDataItemDocumentation;
import com.renmevel.budget.domain.ForecastEntryView;
import com.renmevel.budget.domain.MeasureUnit;
import com.renmevel.budget.wagerate.AbstractWageRateDataItem;
import com.renmevel.budget.wagerate.StaffingWageRateDataItem;
import com.renmevel.common.EntryViewUtil;
import com.renmevel.domain.Detachable;
import com.renmevel.domain.RaiseCode;
import com.renmevel.numerics.AbstractNumber;
import com.renmevel.numerics.AbstractQuantity;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class SalaryJobCodeDataItem extends SalaryPayTypeCodeGroupDataItem implements SalaryJobCodeLevelItem<AbstractWageRateDataItem, SalaryDetailDataItem> {
	private Set<AbstractDataItemDocumentation> dataItemDocumenation = new LinkedHashSet<AbstractDataItemDocumentation>();	
 	protected
	SalaryJobCodeDataItem() {
		super();
		setTop(true);
	}

	protected 
	SalaryJobCodeDataItem(List<SalaryDetailDataItem> salaryDetailDataItems) {
		super(salaryDetailDataItems);
		setTop(true);
	}

	@Override
	public boolean  hasRaises() {
		return getRaisesMap().size() > 0;
	}

	@Override
	public boolean hasRaise(RaiseCode rc) {
		return getRaisesMap().containsKey(rc);
	}

	@Override
	public void setMinGranularity(MeasureUnit minUnit) {
		super.setMinGranularity(minUnit);
		if(getWages()!= null){
			getWages().setMinGranularity(minUnit);
		}
	}
	
	@Override
	public AbstractNumber[] getRawRaiseValues(MeasureUnit unit, RaiseCode rc) {
		// A raise code absent from the raises map yields a money zero view at the requested unit
		// rather than null.
		if(!hasRaise(rc)) return EntryViewUtil.buildMoneyZeroView(unit).getEntries();
		AbstractNumber[]  finestVals = getRaisesMap().get(rc).getRaises();
		// When there are no values, or the requested unit is the minimum granularity, the stored
		// array is returned as is.
		if(finestVals.length == 0 || unit == getMinGranularity()) return finestVals;
		// Only AbstractQuantity values can be rolled up; the first element decides for the whole
		// array, and anything else falls back to zeros.
		if(!(finestVals[0] instanceof AbstractQuantity)) { return EntryViewUtil.buildMoneyZeroView(unit).getEntries();}
		
		// The copy into an AbstractQuantity array is needed because rollUpToYear takes that type;
		// every unit other than the minimum goes through rollUpToYear, whatever unit was asked
		// for.
		AbstractQuantity[] tmpVals = new AbstractQuantity[finestVals.length];
		for(int idx = 0; idx < finestVals.length; idx++){
			tmpVals[idx] = (AbstractQuantity) finestVals[idx];
		}
		return rollUpToYear(tmpVals);
	}

	@Override
	public CalculationJobCodeLevelView getSalaryCalculationEntryView() {
		// Built once and cached in the inherited calcView field; the cast on return assumes the
		// cached view is a CalculationJobCodeLevelViewImpl.
		if(calcView == null){
			calcView = new CalculationJobCodeLevelViewImpl(this);
		}
		return (CalculationJobCodeLevelViewImpl) calcView;

	}

	@Override
	public CalcDetail getCalcDetail() {
		return CalcDetail.WAGE_RATE;
	}

	@Override	
    public ForecastEntryView getFixedEntryByTime(MeasureUnit unit)  {return getSalaryCalculationEntryView().getFixedSalariesByTime(unit);}

	@Override
	public ForecastEntryView getVariableSalaryByTime(MeasureUnit unit)  {return getSalaryCalculationEntryView().getVariableSalariesByTime(unit);}
 	
	
	
	@Override
	public Object clone() {
		// After the superclass clone, a staffing wage rate is cloned separately so the copy holds
		// its own wage object; other wage types are left as super.clone left them.
		SalaryJobCodeDataItem sdiCopy = (SalaryJobCodeDataItem) super.clone();
		if(getWages() instanceof  StaffingWageRateDataItem) {
			StaffingWageRateDataItem clonedWage = (StaffingWageRateDataItem) ((StaffingWageRateDataItem) getWages()).clone();
			sdiCopy.setWages(clonedWage);
		}
		
		// Details are cloned after the wages so each copied detail can be linked to the copy's
		// wages and to the copy as parent.
		cloneDetail(sdiCopy);
		return sdiCopy;
	}



	@Override
	public void merge(Detachable copy) {
		
		SalaryJobCodeDataItem sdiCopy = (SalaryJobCodeDataItem) copy;
		
		// If this item holds a staffing wage rate, the copy's wages are merged into it. Otherwise
		// the copy's staffing wage rate is adopted outright. With neither, the wages stay
		// unchanged.
		if(getWages() instanceof  StaffingWageRateDataItem) {
			getWages().merge( sdiCopy.getWages());
		}
		else  if(sdiCopy.getWages() instanceof  StaffingWageRateDataItem) {
			setWages(sdiCopy.getWages() );;
		}
		// Details are merged after the wages so each one is re-pointed at the final wages;
		// resetCache then drops results computed from the old values.
		mergeDetail(sdiCopy);
		resetCache();
	}






    @Override
    public Set<AbstractDataItemDocumentation> getDataItemDocumenation () {
        return dataItemDocumenation;
    }

    public void setDataItemDocumenation (Set<AbstractDataItemDocumentation> newAttachmentCollection) {
        this.dataItemDocumenation = newAttachmentCollection;
    }

    /**
     * Builds a new detail list for the copy: each detail is cloned, then linked to the copy and
     * its wages, so the copy's list holds clones rather than this item's detail objects.
     */
    private void cloneDetail(SalaryJobCodeDataItem sdiCopy) {
		List<SalaryDetailDataItem> salaryDetailDataItems = new ArrayList<SalaryDetailDataItem>();
		for(SalaryDetailDataItem item: getSalaryDetailDataItems()) {
			SalaryDetailDataItem copy = (SalaryDetailDataItem) item.clone();
			salaryDetailDataItems.add(copy);
			copy.setSalaryJobCodeDataItem(sdiCopy);
			copy.setWages(sdiCopy.getWages());
		}
		sdiCopy.setSalaryDetailDataItems(salaryDetailDataItems);
	}

	/**
	 * Pairs details by equals and merges each with its first matching copy, then points it at this
	 * item's wages; details with no match, and unmatched copies, are left as they are.
	 */
	private void mergeDetail(SalaryJobCodeDataItem sdiCopy) {
		for(SalaryDetailDataItem detail: getSalaryDetailDataItems()) {
			for(SalaryDetailDataItem copy: sdiCopy.getSalaryDetailDataItems()) {
				if(detail.equals(copy)) {
					detail.merge(copy);
					detail.setWages(getWages());
					break;
				}
			}
		}
	}

	@Override
	public List<SalaryDetailDataItem> getSalaryDetailLevelItems() {
		return getSalaryDetailDataItems();
	}

	@Override
	public AbstractWageRateDataItem getWageRateItem() {
		return getWages();
	}

	@Override
	public AbstractQuantity[] getDifferentialFromFactorTypeItems(MeasureUnit unit) {
		return super.getDifferentialFromFactorTypeItems(unit);
	}

	/**
	 * Returns true as soon as one detail is an employee salary; an empty detail list gives false.
	 */
	public boolean hasEmployeeSalariesChildren() {
		boolean retVal = false;
		for(SalaryDetailDataItem detail: getSalaryDetailDataItems()) {
			if(detail.isEmployeeSalary()) {
				retVal = true;
				break;
			}
		}
		return retVal;
	}
}
