package com.renmevel.budget.domain;

import com.renmevel.common.domain.PayTypeFlavor;
import com.renmevel.domain.DimensionInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * Custom AbstractStaffingHoursDataItem implementation to roll-up Staffing Hour Values
 * from child entries.
 */
public class ReadOnlyHoursGroupDataItem extends AbstractStaffingHoursDataItem {

	List<EntryViewByTime> children;
	
	/**
	 * The list is kept by reference, so later changes to it show up in the roll-ups.
	 */
	public ReadOnlyHoursGroupDataItem(List<EntryViewByTime> children) {
		this.children = children;
	}
		
	/**
	 * {@inheritDoc}
	 */
	@Override
	public DimensionInterface getPayCode() {
		throw new UnsupportedOperationException();
	}
	
	/** 
	 * {@inheritDoc}
	 */
	@Override
	public ForecastEntryView getEntryByTime(MeasureUnit unit, List<PayTypeFlavor> payFlavor, boolean isAccumulateHourOnly) {
		List<ForecastEntryView> viewList = new ArrayList<ForecastEntryView>(this.children.size());
		for( EntryViewByTime curItem : this.children ) {
			// Only staffing-hour children can filter by pay flavor; other children add their
			// unfiltered value to the sum.
			if(curItem instanceof AbstractStaffingHoursDataItem){
				viewList.add(((AbstractStaffingHoursDataItem)curItem).getEntryByTime(unit, payFlavor, isAccumulateHourOnly));
			}
			else {
				//cannot filter staffing hours, get the entry value as is
				viewList.add(curItem.getEntryByTime(unit) );
			}
		}
		return new RollUpView(viewList);
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public ForecastEntryView getEntryByTime(MeasureUnit unit, List<PayTypeFlavor> payFlavor) {
		List<ForecastEntryView> viewList = new ArrayList<ForecastEntryView>(this.children.size());
		for( EntryViewByTime curItem : this.children ) {
			if (curItem instanceof AbstractStaffingHoursDataItem){
				viewList.add(((AbstractStaffingHoursDataItem)curItem).getEntryByTime(unit, payFlavor));
			}
			else {
				//cannot filter staffing hours, get the entry value as is
				viewList.add(curItem.getEntryByTime(unit) );
			}
		}
		return new RollUpView(viewList);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public ForecastEntryView getFixedEntryByTime(MeasureUnit unit) {
		List<ForecastEntryView> viewList = new ArrayList<ForecastEntryView>(this.children.size());
		for( EntryViewByTime curItem : this.children ) {
			viewList.add(curItem.getFixedEntryByTime(unit) );
		}
		return new RollUpView(viewList);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public ForecastEntryView getBaseEntryByTime(MeasureUnit unit) {		
		List<ForecastEntryView> viewList = new ArrayList<ForecastEntryView>(this.children.size());
		for( EntryViewByTime curItem : this.children ) {
			viewList.add(curItem.getBaseEntryByTime(unit) );
		}
		return new RollUpView(viewList);
	}

	/**
	 * {@inheritDoc}
	 * @throws UnsupportedOperationException if called
	 */
	@Override
	protected List<PeriodItemValue> getDataItemValues() {	
		throw new UnsupportedOperationException();
	}
	
	/**
	 * {@inheritDoc}
	 * @throws UnsupportedOperationException if called
	 */
	@Override
	public List<StaffingHoursItemValue> getHourValues() {
		throw new UnsupportedOperationException();
	}
	
	/**
	 * {@inheritDoc}
	 * @throws UnsupportedOperationException if called
	 */
	@Override
	public void setHourValues(List<StaffingHoursItemValue> hourValues) {
		throw new UnsupportedOperationException();
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public Budget getBudget() { 
		Budget retBudget = null;
		// The budget comes only from the first child, and only if it is a staffing-hours item;
		// otherwise, or when there are no children, this returns null.
		if (children != null && !children.isEmpty() && children.get(0) instanceof AbstractStaffingHoursDataItem) {
			AbstractStaffingHoursDataItem hoursItem = ((AbstractStaffingHoursDataItem)children.get(0));
			retBudget = hoursItem.getBudget();
		}
		return retBudget;
	}
	
	/**
	 * Get the Key for the Read Only Group Data Item.
	 * @return The String Represent the Key
	 */
	@Override
	public String getKey(){ return "Read-Only GroupDataItem"; }

	/**
	 * Clears All Totals.
	 * @throws UnsupportedOperationException if called
	 */
	@Override
	public void clearTotals(){
		// Totals belong to the children, so they cannot be cleared through this group.
		throw new UnsupportedOperationException();
	}
	
	/**
	 * Gets the FTE Divisors from the first child.
	 */
	@Override
	public List<FTEDivisorItemValue> getFteDivisors() {
		// Assumes the first child exists and is a staffing-hours item; an empty list or another
		// type throws at runtime.
		return ((AbstractStaffingHoursDataItem)children.get(0)).getFteDivisors();
	}
}
