/*
 * Groups a list of EmployeeSalaryDataItem details under one item and answers most salary questions
 * by asking those details. The list constructor copies entity, department, job code and employee
 * from the first detail, and getBudget also reads the first detail's financial set. Raise and
 * differential checks return true if any detail has one. Fixed amounts are rolled up from the
 * detail views with EntryViewUtil. Differentials of type FACTOR_OF_BASE_WAGE_RATE are summed at
 * the minimum unit, cached in the calc result map, and rolled up to a year when a different unit
 * is asked for. resetCache and resetForClone pass down to each detail, so detail caches are
 * cleared with this item's cache.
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
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The detail list is transient, so Java serialization does not carry it. The raise and
 * differential methods iterate it directly and expect it to be set, while getFixedEntryByTime,
 * resetCache and resetForClone treat null as no details.
 */
public class EmployeeSalaryPayTypeCodeGroupDataItem 
	extends EmployeeBaseSalaryDataItem
	implements SalaryPayTypeCodeGroupLevelItem<EmployeeSalaryDataItem>

	 {
	 // Groups detail salary items so their fixed salary components can be
	 // summed

	/**
	 * Detail items grouped under this item
	 */
	protected transient List<EmployeeSalaryDataItem> salaryDetailDataItems;

	/**
	 * The list constructor does not fill the pay type; it stays null until setPayType is called.
	 */
	protected DimensionInterface payType;
	
	protected DimensionInterface job;
	protected DimensionInterface employee;

	protected EmployeeSalaryPayTypeCodeGroupDataItem() {
		super();
		// Marks this item as a pay type group; both constructors set the flag.
		setPayTypeGroupFlag(true);
	}

	/**
	 * Constructor taking its dimensions from the first detail item
	 */
	protected EmployeeSalaryPayTypeCodeGroupDataItem(
			List<EmployeeSalaryDataItem> baseSalaryDetailDataItems) {
		super();
		this.salaryDetailDataItems = baseSalaryDetailDataItems;
		setPayTypeGroupFlag(true);
		// With a null or empty list the entity, department, job and employee stay unset, and
		// getBudget returns null.
		if (this.salaryDetailDataItems!=null && !salaryDetailDataItems.isEmpty())
		{
			this.setEntity(salaryDetailDataItems.get(0).getEntity());
			this.setDepartment(salaryDetailDataItems.get(0).getDepartment());
			// Job and employee are read from the first detail's dimension map, so all details are
			// taken to share them.
			this.setJob(salaryDetailDataItems.get(0).getMap().get(DimensionsEnum.JOB_CODE));
			this.setEmployee(salaryDetailDataItems.get(0).getMap().get(DimensionsEnum.EMPLOYEE));
			
		}
	}

	public List<EmployeeSalaryDataItem> getSalaryDetailDataItems() {
		return salaryDetailDataItems;
	}

	public void setSalaryDetailDataItems(
			List<EmployeeSalaryDataItem> salaryDetailDataItems) {
		this.salaryDetailDataItems = salaryDetailDataItems;
	}
	
	@Override
	public Budget getBudget() {
		// it could return the parent ... but we know we want it to come from one of our details
		if (salaryDetailDataItems == null || salaryDetailDataItems.isEmpty()) return null;
		// The first detail's financial set is cast to Budget; an empty list gives null instead.
		return (Budget) salaryDetailDataItems.get(0).getFinSet();
	}

	@Override
	public SalaryCalculationEntryView getSalaryCalculationEntryView() {
		// The calculation view is built once on first use and then reused.
		if (calcView == null) {
			calcView = new CalculationPayTypeGroupEntryView(this);
		}
		return calcView;
	}

	@Override
	public boolean hasDifferentials() {
		for (EmployeeSalaryDataItem item : getSalaryDetailDataItems()) {
			if (item.hasDifferentials()) {
				return true;
			}
		}
		return false;
	}
	
	@Override
	public boolean hasRaises() {
		for (EmployeeSalaryDataItem item : getSalaryDetailDataItems()) {
			if (item.hasRaises()) {
				return true;
			}
		}
		return false;
	}

	@Override
	protected boolean isNew() {
		// A group item never reports itself as new.
		return false;
	}
	
	@Override
	public boolean hasRaise(RaiseCode rc) {
		for (EmployeeSalaryDataItem item : getSalaryDetailDataItems()) {
			if (item.hasRaise(rc)) {
				return true;
			}
		}
		return false;
	}

	
	@Override
	public AbstractNumber[] getRawRaiseValues(MeasureUnit unit, RaiseCode rc) {
		// the raise values come from the first detail item
        Iterator<EmployeeSalaryDataItem> iterator = getSalaryDetailDataItems().iterator();
        // Only the first detail's raise values are used; with no details a zero money view at the
        // requested unit is returned.
        if (iterator.hasNext()) {
            EmployeeSalaryDataItem item = iterator.next();
            return item.getRawRaiseValues(unit,rc);
        }
        return EntryViewUtil.buildMoneyZeroView(unit).getEntries();
	}

	@Override
	public CalcDetail getCalcDetail() {
		return CalcDetail.JOB_CODE_PAYTYPE_GRP;
	}

	/**
	 * Return the base salary entry view.
	 */
	@Override
	public ForecastEntryView getBaseEntryByTime(MeasureUnit unit) {
		// Base salary covers every pay type flavor, using PayTypeFlavor.getAll.
		return getSalaryCalculationEntryView().getBaseSalaryViewByTime(unit, PayTypeFlavor.getAll());
	}
	
	/**
	 * Return the fixed compensation entry view, rolled up from the
	 * fixed compensation views of the detail items.
	 */
	@Override
	public ForecastEntryView getFixedEntryByTime(MeasureUnit unit) {
		if (getSalaryDetailDataItems() == null) {
			return EntryViewUtil.buildMoneyZeroView(unit);
		}
		
		List<ForecastEntryView> viewList = new ArrayList<ForecastEntryView>();
		for (EmployeeSalaryDataItem detail : getSalaryDetailDataItems()) {
			viewList.add(detail.getFixedEntryByTime(unit));
		}
		// Each detail's fixed view at the same unit is combined into one view with
		// buildNullFreeRollUpView.
		return EntryViewUtil.buildNullFreeRollUpView(viewList, unit);
	}
	
	/**
	 * The pay type group level item has no variable compensation, so the view is all zero.
	 */
	@Override
	public ForecastEntryView getVariableSalaryByTime(MeasureUnit unit) {
		return EntryViewUtil.buildMoneyZeroView(unit);
	}
	
	protected AbstractQuantity[] getDifferentialFromFactorTypeItems(
			MeasureUnit unit) {
		// The cache holds results at the minimum unit, so one cached array serves calls at any
		// unit.
		AbstractQuantity[] retEntries = this
				.getCalcResultMap().get(
						SalaryDataItem.CacheItemType.DIFFERENTIALS_FACTOR);
		if (retEntries == null) {
			List<ForecastEntryView> entryViews = new ArrayList<ForecastEntryView>();
			// Only details whose pay type differential is of factor-of-base-wage-rate type
			// contribute; each gives its differentials at the minimum unit.
			for (EmployeeSalaryDataItem item : getSalaryDetailDataItemByDifferentialType(DifferentialType.FACTOR_OF_BASE_WAGE_RATE)) {
				entryViews.add(item.getSalaryCalculationEntryView()
						.getDifferentialsByTime(this.getMinUnit()));
			}
			if (entryViews.isEmpty()) {
				// A zero array is cached so the next call skips the scan of the details.
				this.addToCalcResultMap(
						SalaryDataItem.CacheItemType.DIFFERENTIALS_FACTOR, EntryViewUtil
								.buildMoneyZeroView(this.getMinUnit())
								.getEntries());
				return EntryViewUtil.buildMoneyZeroView(unit).getEntries();
			}
			retEntries = EntryViewUtil.buildNullFreeRollUpView(entryViews,
					this.getMinUnit()).getEntries();
			this.addToCalcResultMap(
					SalaryDataItem.CacheItemType.DIFFERENTIALS_FACTOR, retEntries);
		}

		// When the requested unit has as many entries as the cached array, such as a call at the
		// minimum unit, the array is returned as is; otherwise it is rolled up to a year.
		if (retEntries.length == EntryViewUtil.unitToSize(unit)) {
			return retEntries;
		}
		return this.rollUpToYear(retEntries);
	}
	
	private List<EmployeeSalaryDataItem> getSalaryDetailDataItemByDifferentialType(
			DifferentialType diffType) {
		List<EmployeeSalaryDataItem> items = new ArrayList<EmployeeSalaryDataItem>();
		for (EmployeeSalaryDataItem item : getSalaryDetailDataItems()) {
			// Details with no pay type differential are skipped.
			if ((item.getPayTypeDifferential() != null)
					&& (item.getPayTypeDifferential().getDifferentialType() == diffType)) {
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
	
	
	public DimensionInterface getEmployee() {
		return employee;
	}

	public void setEmployee(DimensionInterface employee) {
		this.employee = employee;
	}


	/**
	 * Group items keep no state that needs syncing.
	 */
	@Override
	public void checkSync() {
		// do nothing
	}

	
	/**						
	 * Key built from the dimensions, the budget and the minimum granularity
	 */
	@Override
	public String getKey() {
		 // Absent budget or granularity become "nullBudget" and "nullTime", so a key is still
		 // produced when the list is empty or no unit is set.
		 return getBaseObjectKey(getEntity()) + ":" +
		 getBaseObjectKey(this.getDepartmentCode())+ ":" +
		 getBaseObjectKey((BaseObject)this.getJob()) + ":" +
		 getBaseObjectKey((BaseObject)this.getPayType()) + ":"+
		 getBaseObjectKey((BaseObject)this.getEmployee()) + ":"+
		 (this.getBudget()==null?"nullBudget" : this.getBudget().getKey()) + ":"+
		 (this.getMinGranularity()==null ? "nullTime" : this.getMinGranularity().toString());
			
	}

	
	@Override
	public Map<DimensionsEnum, DimensionInterface> getMap() {
		// A new map is built on each call, with the financial set taken from the first detail's
		// budget.
		Map<DimensionsEnum, DimensionInterface> retMap = new HashMap<DimensionsEnum, DimensionInterface>();
		retMap.put(DimensionsEnum.FINANCIAL_SET, this.getBudget());
		retMap.put(DimensionsEnum.ENTITY, this.getEntity());
		retMap.put(DimensionsEnum.DEPARTMENT, this.getDepartment());
		retMap.put(DimensionsEnum.JOB_CODE, this.getJob());
		retMap.put(DimensionsEnum.PAY_TYPE, this.getPayType());
		retMap.put(DimensionsEnum.EMPLOYEE, this.getEmployee());
		
		return retMap;
	}
	
	@Override
	public DimensionInterface[] getDimensionCoordinate() {
		// When hours exist, their coordinate is used in place of the one built here.
		if (this.getHours() != null) {
			// make dimension list from the hours which should have all the dimensions.
			return this.getHours().getDimensionCoordinate();
		}
		// Slot order is entity, department, job, pay type and employee; the job goes in slot 2 and
		// the pay type in slot 3, even though they are assigned out of order.
		DimensionInterface[] coordinate = new DimensionInterface[5];
		coordinate[0] = this.getEntity();
		coordinate[1] = this.getDepartmentCode();
		coordinate[3] = this.getPayType();
		coordinate[2] = this.getJob();
		coordinate[4] = this.getEmployee();
		
		return coordinate;
	}
	
	@Override
	public List<EmployeeSalaryDataItem> getSalaryDetailLevelItems() {
		return this.getSalaryDetailDataItems();
	}
	
	@Override
	public void resetForClone() {
		super.resetForClone();
		// The superclass resets first, then each detail, so the whole group is reset together.
		if (this.getSalaryDetailDataItems() != null) {
			for (SalaryDataItem detail : this.getSalaryDetailLevelItems()) {
				detail.resetForClone();
			}
		}
	}

	
	@Override
	public void resetCache() {
		super.resetCache();
		// A null detail list is skipped, so only this item's own cache is cleared.
		if (this.getSalaryDetailDataItems() != null) {
			for (SalaryDataItem detail : this.getSalaryDetailLevelItems()) {
				detail.resetCache();
			}
		}
	}
}
