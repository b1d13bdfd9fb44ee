/*
 * Presents a list of child entry views as one read-only salary item: each time-series getter asks
 * every child for the same view at the given unit and wraps the results in a RollUpView that
 * combines them period by period. Salary calculation and raise value getters throw, raise checks
 * always answer true, and sync checks do nothing.
 */
package com.renmevel.budget.domain;

import com.renmevel.budget.salary.SalaryCalculationEntryView;
import com.renmevel.budget.salary.SalaryDataItem;
import com.renmevel.domain.RaiseCode;
import com.renmevel.numerics.AbstractNumber;

import java.util.ArrayList;
import java.util.List;

public class ReadOnlySalaryGroupDataItem extends SalaryDataItem {
	
	private List<EntryViewByTime> children;
	
	public ReadOnlySalaryGroupDataItem(List<EntryViewByTime> children ) {
        super();
		this.children = children;
	}
	
	@Override
	public ForecastEntryView getEntryByTime(MeasureUnit unit) {
		// The list is rebuilt on every call, so the rolled-up result reflects the children's
		// current values; with no children, RollUpView falls back to NullExpenseView entries.
		List<ForecastEntryView> viewList = new ArrayList<ForecastEntryView>(this.children.size());
		for( EntryViewByTime curItem : this.children ) {
			viewList.add(curItem.getEntryByTime(unit) );
		}
		return new RollUpView(viewList);
	}
	@Override
	public ForecastEntryView getBaseEntryByTime(MeasureUnit unit) {		
		List<ForecastEntryView> viewList = new ArrayList<ForecastEntryView>(this.children.size());
		for( EntryViewByTime curItem : this.children ) {
			viewList.add(curItem.getBaseEntryByTime(unit) );
		}
		return new RollUpView(viewList);
	}
	@Override
	public ForecastEntryView getFixedEntryByTime(MeasureUnit unit) {
		List<ForecastEntryView> viewList = new ArrayList<ForecastEntryView>(this.children.size());
		for( EntryViewByTime curItem : this.children ) {
			viewList.add(curItem.getFixedEntryByTime(unit) );
		}
		return new RollUpView(viewList);
	}
	
	@Override
	public SalaryCalculationEntryView getSalaryCalculationEntryView() { throw new UnsupportedOperationException(); }
	@Override
	public boolean hasRaises() { return true; }

    @Override
    public boolean hasRaise(RaiseCode rc) { return true; }
	@Override
	protected boolean isNew() { return false; }
	@Override
	public void checkSync() { /* Do Nothing */ }
	@Override
	public AbstractNumber[] getRawRaiseValues(MeasureUnit unit, RaiseCode rc) { throw new UnsupportedOperationException(); }
	
	/**
	 * Every instance returns this same fixed key, so keys cannot tell two such groups apart.
	 */
	@Override
	public String getKey(){ return "Read-Only GroupDataItem"; }
}
