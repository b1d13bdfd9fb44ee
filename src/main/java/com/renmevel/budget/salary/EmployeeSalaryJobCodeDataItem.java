package com.renmevel.budget.salary;

import com.renmevel.budget.domain.AbstractDataItemDocumentation;
import com.renmevel.budget.domain.ForecastEntryView;
import com.renmevel.budget.domain.MeasureUnit;
import com.renmevel.budget.domain.PersistentBudget;
import com.renmevel.budget.domain.StaffingJobCodeDataItemDocumenation;
import com.renmevel.budget.wagerate.AbstractWageRateDataItem;
import com.renmevel.budget.wagerate.EmployeeWageRateDataItem;
import com.renmevel.common.EntryViewUtil;
import com.renmevel.common.domain.JobCode;
import com.renmevel.domain.Detachable;
import com.renmevel.domain.RaiseCode;
import com.renmevel.numerics.AbstractNumber;
import com.renmevel.numerics.AbstractQuantity;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Job code level top of the salary tree. It holds the wage rate item and the detail salary items,
 * and keeps both in step when cloned or merged.
 */
public class EmployeeSalaryJobCodeDataItem extends
		EmployeeSalaryPayTypeCodeGroupDataItem implements
		SalaryJobCodeLevelItem<AbstractWageRateDataItem,EmployeeSalaryDataItem> {
	
	
	/* Purpose of this class:
	 * 
	 * Top level salary data item for a job code. It combines the
	 * {@link EmployeeWageRateDataItem} with the underlying collection of
	 * {@link EmployeeSalaryDataItem}s and keeps them in step when cloning
	 * and merging.
	 */
	private Set<AbstractDataItemDocumentation> dataItemDocumenation = new LinkedHashSet<AbstractDataItemDocumentation>(); //NOTE: will likely be one or zero elements

	/**
	 * Constructor for the top of the tree
	 */
	protected EmployeeSalaryJobCodeDataItem() {
		super();
		setTop(true);
	}

	/**
	 * Constructor for the top of the tree over the given detail items
	 */
	protected EmployeeSalaryJobCodeDataItem(
			List<EmployeeSalaryDataItem> baseSalaryDetailDataItems) {
		super(baseSalaryDetailDataItems);
		setTop(true);
	}

	@Override
	public boolean hasRaises() {
		return getRaisesMap().size() > 0;
	}

	
	@Override
	public boolean hasRaise(RaiseCode rc) {
		return getRaisesMap().containsKey(rc);
	}
	
	@Override
	public void setMinGranularity(MeasureUnit minUnit) {
		// The wage rate item must use the same minimum unit, or the two views would have different
		// lengths.
		super.setMinGranularity(minUnit);
		// also need to re-set the min unit in the wage rate item
		if (this.getWages()!=null)
			this.getWages().setMinGranularity(minUnit);
	}
	

	@Override
	public AbstractNumber[] getRawRaiseValues(MeasureUnit unit, RaiseCode rc) {
		// A raise code this item does not have gives an all-zero money view sized for the unit,
		// not null or an empty array.
		if (!hasRaise(rc)) {
			return EntryViewUtil.buildMoneyZeroView(unit).getEntries();
		}
		AbstractNumber[]  finestVals= (getRaisesMap().get(rc))
				.getRaises();
		// Values are stored at the minimum granularity, so they are returned as they are for that
		// unit or when there are none. Any other unit is rolled up to the year.
		if (finestVals.length == 0 || unit == this.getMinGranularity()) {
			return finestVals;
		}
		
		//else roll up the vals to the other level!
		if (finestVals[0] instanceof AbstractQuantity) {
			AbstractQuantity[] tmpVals =  new AbstractQuantity[finestVals.length];
			for (int idx = 0; idx < finestVals.length; ++idx ) {
				tmpVals[idx] = (AbstractQuantity)finestVals[idx];
			}
			return this.rollUpToYear(tmpVals);
		}else {
			return EntryViewUtil.buildMoneyZeroView(unit).getEntries();
		}		
	}

	@Override
	public CalculationJobCodeLevelView getSalaryCalculationEntryView() {
		if (calcView == null) {
			calcView = new CalculationJobCodeLevelViewImpl(this);
		}
		return (CalculationJobCodeLevelViewImpl)calcView;
	}

	@Override
	public CalcDetail getCalcDetail() {
		return CalcDetail.WAGE_RATE;
	}
	
	@Override
	public ForecastEntryView getFixedEntryByTime(MeasureUnit unit) {
		
		return getSalaryCalculationEntryView().getFixedSalariesByTime(unit);
	}

	@Override
	public ForecastEntryView getVariableSalaryByTime(MeasureUnit unit) {
		
		return getSalaryCalculationEntryView().getVariableSalariesByTime(unit);
	}
	
	@Override
	public Object clone() {
		// super.clone is shallow. The wage item and the detail list must be copied here, or the
		// copy would share and change this item's state.
		EmployeeSalaryJobCodeDataItem sdiCopy = (EmployeeSalaryJobCodeDataItem) super.clone(); // makes another shallow copy
		
		if (this.getWages() instanceof EmployeeWageRateDataItem) {
			EmployeeWageRateDataItem clonedWage = (EmployeeWageRateDataItem) this.getWages().clone();
			sdiCopy.setWages(clonedWage);
		}
		// Runs after setWages so each cloned detail points at the cloned wage item, not the
		// original.
		cloneDetail(sdiCopy);
		return sdiCopy;
	}

	@Override
	public void merge(Detachable copy) {
		EmployeeSalaryJobCodeDataItem sdiCopy = (EmployeeSalaryJobCodeDataItem) copy;
		// Merges in place when this item has its own employee wage item. If it has none, the
		// copy's wage reference is taken over.
		if (this.getWages() instanceof EmployeeWageRateDataItem) {
			this.getWages().merge(sdiCopy.getWages());
		}
		else if (sdiCopy.getWages() instanceof EmployeeWageRateDataItem) {
			// copy the reference overtop, because our curr reference was null
			this.setWages(sdiCopy.getWages());
		}
		mergeDetail(sdiCopy);
		
		// Cached calculations may be stale after the merge, so this item's cache and the caches of
		// all its details are cleared.
		this.resetCache();
	}

	/**
	 * @return the dataItemDocumenation
	 */
	@Override
	public Set<AbstractDataItemDocumentation> getDataItemDocumenation() {
		return dataItemDocumenation;
	}

	/**
	 * @param dataItemDocumenation the dataItemDocumenation to set
	 */
	public void setDataItemDocumenation(
			Set<AbstractDataItemDocumentation> dataItemDocumenation) {
		this.dataItemDocumenation = dataItemDocumenation;
	}
	/**
	 * clone details and hold on to them
	 * @param sdiCopy - our new Detail
	 */
	private void cloneDetail(
			EmployeeSalaryJobCodeDataItem sdiCopy) {
		List<EmployeeSalaryDataItem> salaryDetailDataItems = new ArrayList<EmployeeSalaryDataItem>();
		for (EmployeeSalaryDataItem item : this.getSalaryDetailDataItems() ) {
				// Each detail copy is linked back to the new parent and given its wage item, so
				// the copied tree points only at copied objects.
				EmployeeSalaryDataItem copy = (EmployeeSalaryDataItem)item.clone();
				salaryDetailDataItems.add(copy);
				copy.setEmployeeSalaryJobCodeDataItem(sdiCopy);
				copy.setWages(sdiCopy.getWages()); // set them at the employee level if they are there....
		}
		sdiCopy.setSalaryDetailDataItems(salaryDetailDataItems);
	}
	

		
	private void mergeDetail(
			EmployeeSalaryJobCodeDataItem sdiCopy) {
		// Details are matched by equals. A detail with no match in the copy is left as it is, and
		// only the first match is merged.
		for (EmployeeSalaryDataItem detail : this.getSalaryDetailDataItems() ) {
			for (EmployeeSalaryDataItem copy : sdiCopy.getSalaryDetailDataItems() ) {
				if (detail.equals(copy)) {
					detail.merge(copy);
					detail.setWages(this.getWages()); // set them at the employee level if they are there....
					break;
				}
			}
		}
			
	}
	
	//  interface needs this casted on the getter
	@Override
	public List<EmployeeSalaryDataItem> getSalaryDetailLevelItems() {
		return this.getSalaryDetailDataItems();
	}
	
	@Override
	public AbstractWageRateDataItem getWageRateItem() {
		return this.getWages();
	}
	
	
	@Override
	public AbstractQuantity[] getDifferentialFromFactorTypeItems(
			MeasureUnit unit) {
		 return super.getDifferentialFromFactorTypeItems(unit);
	}
	
	/**
	 * Get a composite key of budget, entity, department and job code
	 */
	public String getDocIdKey() {
		StringBuffer sb = new StringBuffer();
		sb.append(((PersistentBudget) this.getBudget()).getObjectId()).append(":");;
		sb.append(this.getEntityId()).append(":");
		sb.append(this.getDepartmentCodeId()).append(":");
		// Key example: budget 10, entity 3, department 7, job 42 gives "10:3:7:42". This must
		// match the keys of the docMap given to assembleJustification.
		sb.append(((JobCode)this.getJob()).getObjectId());
		return sb.toString();
	}
	
	public void assembleJustification(Map<String,StaffingJobCodeDataItemDocumenation> docMap) {
		// look up the documentation for this data item
		StaffingJobCodeDataItemDocumenation doc = docMap.get(this.getDocIdKey());
		// When there is no documentation for this key, any documentation already held is kept.
		if (doc != null) {
			dataItemDocumenation.clear();
			dataItemDocumenation.add(doc);
		}
	}

}
