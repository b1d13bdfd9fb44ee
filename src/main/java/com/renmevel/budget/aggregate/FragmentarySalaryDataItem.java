/*
 * Wraps a SalaryDataItem and presents it narrowed to a list of data indices, sending almost every
 * call straight to the wrapped item. Only getEntryByTime changes the result: it fetches monthly
 * entries from the wrapped item, or yearly ones when the index list is empty, and wraps them in a
 * FragmentaryForecastView built with the same index list. Setters and merge write to the wrapped
 * item, so this wrapper holds no state of its own beyond the wrapped item and the index list.
 */
package com.renmevel.budget.aggregate;

import com.renmevel.budget.differential.AbstractStaffingPayTypeDifferential;
import com.renmevel.budget.domain.AbstractDataItemDocumentation;
import com.renmevel.budget.domain.AbstractStaffingHoursDataItem;
import com.renmevel.budget.domain.Budget;
import com.renmevel.budget.domain.ForecastEntryView;
import com.renmevel.budget.domain.MeasureUnit;
import com.renmevel.budget.domain.NullExpenseView;
import com.renmevel.budget.domain.VariableExpenseView;
import com.renmevel.budget.raise.AbstractStaffingRaiseDataItem;
import com.renmevel.budget.salary.CalcDetail;
import com.renmevel.budget.salary.SalaryCalculationEntryView;
import com.renmevel.budget.salary.SalaryDataItem;
import com.renmevel.budget.wagerate.AbstractWageRateDataItem;
import com.renmevel.common.domain.FinancialSet;
import com.renmevel.common.domain.PayTypeFlavor;
import com.renmevel.domain.Detachable;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionMap;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.domain.DomainType;
import com.renmevel.domain.Entity;
import com.renmevel.domain.FragmentaryItem;
import com.renmevel.domain.RaiseCode;
import com.renmevel.numerics.AbstractNumber;
import com.renmevel.numerics.MoneyQuantity;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FragmentarySalaryDataItem extends SalaryDataItem implements FragmentaryItem {
	/**
	 * the wrapped item
	 */
	private SalaryDataItem wrappedItem;
	/**
	 * The list of dataIndices that we are interested in in the underlying data
	 */
	private List<Integer> dataIndicies;

	/**
	 * Both arguments are stored by reference without null checks, so a caller that later changes
	 * the index list changes what this wrapper selects.
	 */
	public FragmentarySalaryDataItem(List<Integer> dataIndicies, SalaryDataItem wrappedItem) {
		this.dataIndicies = dataIndicies;
		this.wrappedItem = wrappedItem;
	}
	/**
	 * Returns the wrapped item's entries, filtered down to the selected data indices
	 */
	@Override
	public ForecastEntryView getEntryByTime(MeasureUnit unit) {
		// With no wages, a zero money view is returned as is and no index filtering is applied.
		if (this.wrappedItem.getWages() == null) {
			return new NullExpenseView(MoneyQuantity.create(0.0, 0), 1);
		}
		
		// monthly entries by default, yearly when no index is selected
		MeasureUnit measureUnit = MeasureUnit.MONTH;
		// The unit argument is ignored; the unit depends only on the index list, e.g. indices [3]
		// give MONTH and an empty list gives YEAR.
		if (this.dataIndicies.size() == 0) {
			measureUnit = MeasureUnit.YEAR;
		}
		
		ForecastEntryView entryView = (this.wrappedItem.getWages() == null) ? 
				new NullExpenseView(MoneyQuantity.create(0.0, 0), 1) : this.wrappedItem.getEntryByTime(measureUnit);
				
		// The view gets the same index list as this item, so its selection matches the indices
		// this item was created with.
		return new FragmentaryForecastView(this.dataIndicies, entryView);
	}

	@Override
	public boolean hasRaises() {
		return wrappedItem.hasRaises();
	}

	@Override
	public boolean hasRaise(RaiseCode rc) {
		return wrappedItem.hasRaise(rc);
	}

	@Override
	public String getKey() {
		return wrappedItem.getKey();
	}

	/**
	 * Gives callers the full, unfiltered wrapped item rather than this narrowed wrapper.
	 */
	@Override
	public DimensionMap getBackingItem() {
		return wrappedItem;
	}

	@Override
	public SalaryCalculationEntryView getSalaryCalculationEntryView() {
		return wrappedItem.getSalaryCalculationEntryView();
	}

	@Override
	public Map<DimensionsEnum, DimensionInterface> getMap() {
		return wrappedItem.getMap();
	}

	@Override
	public AbstractStaffingHoursDataItem getHours() {
		return wrappedItem.getHours();
	}

	@Override
	public AbstractNumber[] getRawRaiseValues(MeasureUnit unit, RaiseCode rc) {
		return wrappedItem.getRawRaiseValues(unit, rc);
	}

	@Override
	public Budget getBudget() {
		return wrappedItem.getBudget();
	}

	@Override
	public FinancialSet getFinSet() {
		return wrappedItem.getFinSet();
	}

	@Override
	public DomainType getType() {
		return wrappedItem.getType();
	}

	@Override
	public CalcDetail getCalcDetail() {
		return wrappedItem.getCalcDetail();
	}

	/**
	 * Adds the raises to the wrapped item itself, so any other holder of that item sees them too.
	 */
	@Override
	public void addRaiseValues(Collection<AbstractStaffingRaiseDataItem> raiseValues) {
		wrappedItem.addRaiseValues(raiseValues);
	}

	/**
	 * Unlike getEntryByTime, this and the other time-based getters below return the wrapped item's
	 * full view for the given unit, with no index filtering.
	 */
	@Override
	public ForecastEntryView getBaseEntryByTime(MeasureUnit unit) {
		return wrappedItem.getBaseEntryByTime(unit);
	}

	@Override
	public VariableExpenseView getVariableEntryByTime(MeasureUnit unit, List<PayTypeFlavor> payTypeTypes) {
		return wrappedItem.getVariableEntryByTime(unit, payTypeTypes);
	}

	@Override
	public AbstractStaffingPayTypeDifferential getPayTypeDifferential() {
		return wrappedItem.getPayTypeDifferential();
	}

	/**
	 * Setters change the wrapped item, so the new value is shared with every other holder of it.
	 */
	@Override
	public void setPayTypeDifferential(AbstractStaffingPayTypeDifferential payTypeDifferential) {
		wrappedItem.setPayTypeDifferential(payTypeDifferential);
	}

	@Override
	public boolean hasDifferentials() {
		return wrappedItem.hasDifferentials();
	}

	@Override
	public ForecastEntryView getTotalRaiseAmountByTime(MeasureUnit unit) {
		return wrappedItem.getTotalRaiseAmountByTime(unit);
	}

	@Override
	public ForecastEntryView getRaiseByCode(MeasureUnit unit, RaiseCode rc) {
		return wrappedItem.getRaiseByCode(unit, rc);
	}

	@Override
	public void setHours(AbstractStaffingHoursDataItem hours) {
		wrappedItem.setHours(hours);
	}

	@Override
	public AbstractWageRateDataItem getWages() {
		return wrappedItem.getWages();
	}

	@Override
	public void setWages(AbstractWageRateDataItem wages) {
		wrappedItem.setWages(wages);
	}

	@Override
	public boolean isTop() {
		return wrappedItem.isTop();
	}

	@Override
	public boolean isPayTypeGroup() {
		return wrappedItem.isPayTypeGroup();
	}

	@Override
	public void setPayTypeGroupFlag(boolean isPayTypeGroup) {
		wrappedItem.setPayTypeGroupFlag(isPayTypeGroup);
	}

	@Override
	public Entity getEntity() {
		return wrappedItem.getEntity();
	}

	@Override
	public void setEntity(Entity entity) {
		wrappedItem.setEntity(entity);
	}

	@Override
	public Map<RaiseCode, AbstractStaffingRaiseDataItem> getRaisesMap() {
		return wrappedItem.getRaisesMap();
	}

	@Override
	public void setRaisesMap(Map<RaiseCode, AbstractStaffingRaiseDataItem> raises) {
		wrappedItem.setRaisesMap(raises);
	}

	@Override
	public DimensionInterface[] getDimensionCoordinate() {
		return wrappedItem.getDimensionCoordinate();
	}

	@Override
	public ForecastEntryView getVariableSalaryByTime(MeasureUnit unit) {
		return wrappedItem.getVariableSalaryByTime(unit);
	}

	/**
	 * The wrapped item builds the new fragment from its full data using only the given indices;
	 * this wrapper's own indices are not applied.
	 */
	@Override
	public DimensionMap getFragmentaryItem(List<Integer> dataIndicies) {
		return wrappedItem.getFragmentaryItem(dataIndicies);
	}

	@Override
    public Set<AbstractDataItemDocumentation> getDataItemDocumenation() {
        return wrappedItem.getDataItemDocumenation();
    }

	/**
	 * The empty body means no sync check runs through this wrapper and nothing is forwarded to the
	 * wrapped item.
	 */
	@Override
	public void checkSync() {
	}

	/**
	 * The copy is merged into the wrapped item, not into this wrapper.
	 */
	@Override
	public void merge(Detachable copy) {
		wrappedItem.merge(copy);
	}

	@Override
	public void setBudget(Budget budget) {
		this.wrappedItem.setBudget(budget);
	}

	@Override
	public boolean isDirectEntry() {
		return wrappedItem.isDirectEntry();
	}

	@Override
	public boolean isWageRate() {
		return wrappedItem.isWageRate();
	}
	@Override
	public boolean hasNonWageRateForecastMethod() {
		return wrappedItem.hasNonWageRateForecastMethod();
	}
}
