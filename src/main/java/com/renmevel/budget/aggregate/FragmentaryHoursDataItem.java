/*
 * Wraps a staffing hours item so that its hour entries are read through the selected indices,
 * while nearly everything else acts on the wrapped item. The four getEntryByTime overloads request
 * MONTH entries, or YEAR when the index list is empty, passing pay flavors and the
 * accumulate-hours flag along, and narrow the result with FragmentaryForecastView. Setters, totals
 * updates, spread and forecast reapplication and parent and child links are forwarded, so they
 * change the wrapped item itself. Hour values, pay code, clearing or writing totals and item
 * values throw UnsupportedOperationException.
 */
package com.renmevel.budget.aggregate;

import com.renmevel.budget.domain.AbstractDataItem;
import com.renmevel.budget.domain.AbstractDataItemDocumentation;
import com.renmevel.budget.domain.AbstractStaffingHoursDataItem;
import com.renmevel.budget.domain.Budget;
import com.renmevel.budget.domain.BudgetCalculable;
import com.renmevel.budget.domain.FTEDivisorItemValue;
import com.renmevel.budget.domain.ForecastEntryView;
import com.renmevel.budget.domain.MeasureUnit;
import com.renmevel.budget.domain.PeriodItemValue;
import com.renmevel.budget.domain.StaffingHoursItemValue;
import com.renmevel.budget.domain.StaffingPayGroupHoursDataItem;
import com.renmevel.budget.domain.VariableExpenseView;
import com.renmevel.budget.forecast.ForecastMethod;
import com.renmevel.budget.spread.SpreadMethod;
import com.renmevel.codesets.domain.CodeGroup;
import com.renmevel.common.domain.JobCode;
import com.renmevel.common.domain.PayTypeFlavor;
import com.renmevel.domain.DepartmentCode;
import com.renmevel.domain.Detachable;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionMap;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.domain.DomainType;
import com.renmevel.domain.Entity;
import com.renmevel.domain.FragmentaryItem;
import com.renmevel.numerics.AbstractQuantity;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FragmentaryHoursDataItem extends AbstractStaffingHoursDataItem implements FragmentaryItem{

	/**
	 * The item every forwarded call and setter acts on; changes made through this wrapper land on
	 * it directly.
	 */
	private AbstractStaffingHoursDataItem wrappedItem;
	/**
	 * Held by reference from the constructor and used only by the getEntryByTime overloads, where
	 * FragmentaryForecastView reads just its first element.
	 */
	private List<Integer> dataIndicies;

	public FragmentaryHoursDataItem(List<Integer> dataIndicies, AbstractStaffingHoursDataItem wrappedItem){
		this.dataIndicies = dataIndicies;
		this.wrappedItem = wrappedItem;
	}

	/**
	 * Type and key come from the wrapped item, unlike the GL and statistic wrappers, which report
	 * NONE and "aggregate".
	 */
	@Override
	public DomainType getType(){
		return wrappedItem.getType();
	}

	/**
	 * Returns the wrapped item's full totals array, not narrowed to the selected indices.
	 */
	@Override
	public AbstractQuantity[] getRawTotals(){
		return wrappedItem.getRawTotals();
	}

	@Override
	public void setRawTotal(int index, AbstractQuantity val){
		wrappedItem.setRawTotal(index,val);
	}

	@Override
	public AbstractQuantity[] getFTEDivisors() {
		return wrappedItem.getFTEDivisors();
	}

	@Override
	public String getLabel() {
		return wrappedItem.getLabel();
	}

	@Override
	public String getShortLabel() {
		return wrappedItem.getShortLabel();
	}

	@Override
	public JobCode getJob() {
		return wrappedItem.getJob();
	}

	@Override
	public void setJob(JobCode job) {
		wrappedItem.setJob(job);
	}

	@Override
	public Long getJobId() {
		return wrappedItem.getJobId();
	}

	@Override
	public void setJobId(Long jobId) {
		wrappedItem.setJobId(jobId);
	}

	/**
	 * Merges into the wrapped item, so the copy's data lands there rather than in this wrapper.
	 */
	@Override
	public void merge(Detachable copy) {
		wrappedItem.merge(copy);
	}

	@Override
	public boolean isEqualDimensions(AbstractStaffingHoursDataItem obj) {
		return wrappedItem.isEqualDimensions(obj);
	}	

	/**
	 * Builds the new fragment from the wrapped item and the given list; this wrapper's own indices
	 * play no part.
	 */
	@Override
	public DimensionMap getFragmentaryItem(List<Integer> dataIndicies) {
		return wrappedItem.getFragmentaryItem(dataIndicies);
	}

	@Override
	public void setFteDivisors(List<FTEDivisorItemValue> fteDivisors) {
		wrappedItem.setFteDivisors(fteDivisors);
	}

	@Override
	public Integer getTimeGranularity() {
		return wrappedItem.getTimeGranularity();
	}

	/**
	 * Time increment and granularity belong to the wrapped item and do not affect the MONTH or
	 * YEAR choice made by getEntryByTime.
	 */
	@Override
	public MeasureUnit getTimeIncrement() {
		return wrappedItem.getTimeIncrement();
	}

	@Override
	public void setTimeIncrement(MeasureUnit measureUnit) {
		wrappedItem.setTimeIncrement(measureUnit);
	}


	@Override
	public Set<AbstractDataItemDocumentation> getDataItemDocumenation() {
		return wrappedItem.getDataItemDocumenation();
	}

	@Override
	public void setDataItemDocumenation(Set<AbstractDataItemDocumentation> dataItemDocumenation) {
		wrappedItem.setDataItemDocumenation(dataItemDocumenation);
	}

	@Override
	public String getSessionId() {
		return wrappedItem.getSessionId();
	}

	@Override
	public void setSessionId(String sessionId) {
		wrappedItem.setSessionId(sessionId);
	}

	@Override
	public DimensionInterface[] getDimensionCoordinate() {
		return wrappedItem.getDimensionCoordinate();
	}

	/**
	 * Parent and child links belong to the wrapped item, so setting them here rewires that item's
	 * hierarchy.
	 */
	@Override
	public StaffingPayGroupHoursDataItem getParent() {
		return wrappedItem.getParent();
	}

	@Override
	public void setParent(StaffingPayGroupHoursDataItem parent) {
		wrappedItem.setParent(parent);
	}

	@Override
	public List<AbstractStaffingHoursDataItem> getChildren() {
		return wrappedItem.getChildren();
	}

	@Override
	public void setChildren(List<AbstractStaffingHoursDataItem> children) {
		wrappedItem.setChildren(children);
	}

	@Override
	public MeasureUnit getMinUnit() {
		return wrappedItem.getMinUnit();
	}

	@Override
	public void setMinUnit(MeasureUnit minUnit) {
		wrappedItem.setMinUnit(minUnit);
	}

	/**
	 * Recomputes totals on the wrapped item; this wrapper keeps no totals of its own.
	 */
	@Override
	public void updateTotals() {
		wrappedItem.updateTotals();
	}

	@Override
	public List<Date> getDateTimestamps() {
		return wrappedItem.getDateTimestamps();
	}

	@Override
	public boolean mayWrite() {
		return wrappedItem.mayWrite();
	}

	@Override
	public boolean hasFixed() {
		return wrappedItem.hasFixed();
	}

	@Override
	public boolean isVolume() {
		return wrappedItem.isVolume();
	}

	@Override
	public boolean isRevenue() {
		return wrappedItem.isRevenue();
	}

	/**
	 * Fixed entries are passed through with the caller's unit and are not narrowed, unlike
	 * getEntryByTime.
	 */
	@Override
	public ForecastEntryView getFixedEntryByTime(MeasureUnit unit) {
		return wrappedItem.getFixedEntryByTime(unit);
	}

	@Override
	public boolean hasVariable() {
		return wrappedItem.hasVariable();
	}

	/**
	 * Base entries likewise come back whole, in the caller's unit.
	 */
	@Override
	public ForecastEntryView getBaseEntryByTime(MeasureUnit unit) {
		return wrappedItem.getBaseEntryByTime(unit);
	}

	@Override
	public void applySpreadMethod(SpreadMethod newSpread) {
		wrappedItem.applySpreadMethod(newSpread);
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
	public Long getEntityId() {
		return wrappedItem.getEntityId();
	}

	@Override
	public void setEntityId(Long entityId) {
		wrappedItem.setEntityId(entityId);
	}

	@Override
	public Long getDepartmentCodeId() {
		return wrappedItem.getDepartmentCodeId();
	}

	@Override
	public void setDepartmentCodeId(Long departmentCodeId) {
		wrappedItem.setDepartmentCodeId(departmentCodeId);
	}

	@Override
	public void setBudgetId(Long budgetId) {
		wrappedItem.setBudgetId(budgetId);
	}

	@Override
	public DepartmentCode getDepartmentCode() {
		return wrappedItem.getDepartmentCode();
	}

	@Override
	public void setDepartmentCode(DepartmentCode departmentCode) {
		wrappedItem.setDepartmentCode(departmentCode);
	}

	@Override
	public DimensionInterface getDepartment() {
		return wrappedItem.getDepartment();
	}

	@Override
	public void setDepartment(DimensionInterface dept) {
		wrappedItem.setDepartment(dept);
	}

	@Override
	public CodeGroup getDepartmentCodeGroup() {
		return wrappedItem.getDepartmentCodeGroup();
	}

	@Override
	public Budget getBudget() {
		return wrappedItem.getBudget();
	}

	@Override
	public void setBudget(Budget budget) {
		wrappedItem.setBudget(budget);
	}

	@Override
	public SpreadMethod getSpreadMethod() {
		return wrappedItem.getSpreadMethod();
	}

	@Override
	public void setSpreadMethod(SpreadMethod spreadMethod) {
		wrappedItem.setSpreadMethod(spreadMethod);
	}

	@Override
	public void setForecastMethod(ForecastMethod forecastMethod) {
		wrappedItem.setForecastMethod(forecastMethod);
	}

	@Override
	public boolean hasStatisticVolume() {
		return wrappedItem.hasStatisticVolume();
	}

	@Override
	public BudgetCalculable getSource() {
		return wrappedItem.getSource();
	}

	@Override
	public void reapplyForecast() {
		wrappedItem.reapplyForecast();
	}

	@Override
	public void reapplySpread() {
		wrappedItem.reapplySpread();
	}

	/**
	 * Loop detection runs on the wrapped item, using the caller's current item and visited set.
	 */
	@Override
	public boolean hasLoops(AbstractDataItem current, Set<AbstractDataItem> visited) {
		return wrappedItem.hasLoops(current, visited);
	}

	/**
	 * Variable entries are not narrowed either.
	 */
	@Override
	public VariableExpenseView getVariableEntryByTime(MeasureUnit unit) {
		return wrappedItem.getVariableEntryByTime(unit);
	}
	

	/**
	 * Unlike most members, this one is not forwarded to the wrapped item and always throws.
	 */
	@Override
	public DimensionInterface getPayCode(){
		throw new UnsupportedOperationException();
	}	
	
	@Override
	public boolean isFilterAccumulateHour() {
		return wrappedItem.isFilterAccumulateHour();
	}
	
	@Override
	/** Get a view of entries narrowed to the selected data index
	 * Monthly entries are used when indices are given, the yearly total otherwise; the given unit is ignored.
	 * @param unit  Measure Unit over time
	 * @return A ForecastEntryView instance for time entries
	 */
	public ForecastEntryView getEntryByTime(MeasureUnit unit){
		// With indices [6], entry 6 of the wrapped MONTH view is returned as a one-element array.
		MeasureUnit measureUnit = MeasureUnit.MONTH;
		if (dataIndicies.size()==0){
			measureUnit = MeasureUnit.YEAR;
		}
		ForecastEntryView entryView =  wrappedItem.getEntryByTime(measureUnit);
		return new FragmentaryForecastView(dataIndicies, entryView);
	}
	
	@Override
	public ForecastEntryView getEntryByTime(MeasureUnit unit, boolean isAccumulateHourOnly){
		// The accumulate-hours flag is passed on unchanged; only the unit is overridden.
		MeasureUnit measureUnit = MeasureUnit.MONTH;
		if (dataIndicies.size()==0){
			measureUnit = MeasureUnit.YEAR;
		}
		ForecastEntryView entryView =  wrappedItem.getEntryByTime(measureUnit, isAccumulateHourOnly);
		return new FragmentaryForecastView(dataIndicies, entryView);
	}
	
	@Override
	public ForecastEntryView getEntryByTime(MeasureUnit unit, List<PayTypeFlavor> payFlavor, boolean isAccumulateHourOnly){
		// Pay flavors and the flag both reach the wrapped item, and the result is narrowed like
		// the other overloads.
		MeasureUnit measureUnit = MeasureUnit.MONTH;
		if (dataIndicies.size()==0){
			measureUnit = MeasureUnit.YEAR;
		}
		ForecastEntryView entryView =  wrappedItem.getEntryByTime(measureUnit, payFlavor, isAccumulateHourOnly);
		return new FragmentaryForecastView(dataIndicies, entryView);
	}
	
	@Override
	/** Get a view of entries for the given pay flavors, narrowed to the selected data index
	 * @param unit  Measure Unit over time, ignored
	 * @param payFlavor PayTypeFlavor list to include in values
	 * @return ForecastEntryView instance
	 */
	public ForecastEntryView getEntryByTime(MeasureUnit unit, List<PayTypeFlavor> payFlavor) {
		// Same unit override as the other overloads; the pay flavor list is forwarded as given.
		MeasureUnit measureUnit = MeasureUnit.MONTH;
		if (dataIndicies.size()==0){
			measureUnit = MeasureUnit.YEAR;
		}
		ForecastEntryView entryView =  wrappedItem.getEntryByTime(measureUnit, payFlavor);
		return new FragmentaryForecastView(dataIndicies, entryView);		
	}

	/**
	 * Hour values cannot be read or replaced through the wrapper, so hours are exposed only
	 * through its entry views.
	 */
	@Override
	public List<StaffingHoursItemValue> getHourValues() {
		throw new UnsupportedOperationException();
	}

	@Override
	public void setHourValues(List<StaffingHoursItemValue> hourValues) {
		throw new UnsupportedOperationException();
	}

	/**
	 * Totals cannot be cleared or written here, while updateTotals and setRawTotal still act on
	 * the wrapped item.
	 */
	@Override
	public void clearTotals() {
		throw new UnsupportedOperationException();
	}

	@Override
	public void writeTotals(AbstractQuantity[] totVals) {
		throw new UnsupportedOperationException();
	}
	
	@Override
	public String getKey(){
		return wrappedItem.getKey();
	}

	@Override
	protected List<PeriodItemValue> getDataItemValues() {
		throw new UnsupportedOperationException();
	}

	/**
	 * Returns the wrapped item, giving callers its complete, unnarrowed data.
	 */
	@Override
	public DimensionMap getBackingItem() {
		return wrappedItem;
	}

	/**
	 * Always reported as not new, whatever the state of the wrapped item.
	 */
	@Override
	protected boolean isNew(){
		return false;
	}

	@Override
	public ForecastMethod getForecastMethod() {
		return wrappedItem.getForecastMethod();
	}

	@Override
	public Long getBudgetId() {
		return wrappedItem.getBudgetId();
	}

	@Override
	public List<FTEDivisorItemValue> getFteDivisors() {
		return wrappedItem.getFteDivisors();
	}

	/**
	 * A new HashMap is built on each call from the wrapped item's getters instead of its own map,
	 * so it holds exactly these four dimensions. Editing the returned map does not touch the
	 * wrapped item, and a null getter result is stored as a null value.
	 */
	@Override
	public Map<DimensionsEnum, DimensionInterface> getMap() {
		Map<DimensionsEnum, DimensionInterface> retMap = new HashMap<>();
		// The budget fills the FINANCIAL_SET slot, and DEPARTMENT takes the department code rather
		// than getDepartment.
		retMap.put(DimensionsEnum.FINANCIAL_SET,wrappedItem.getBudget());
		retMap.put(DimensionsEnum.ENTITY, wrappedItem.getEntity());
		retMap.put(DimensionsEnum.DEPARTMENT, wrappedItem.getDepartmentCode());
		retMap.put(DimensionsEnum.JOB_CODE, wrappedItem.getJob());
		
		return retMap;
	}

	/**
	 * Nothing is done because this wrapper holds no state of its own to synchronise.
	 */
	@Override
	public void checkSync()
	{
		
	}
}
