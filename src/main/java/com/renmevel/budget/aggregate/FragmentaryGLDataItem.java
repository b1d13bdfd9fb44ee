/*
 * Wraps a GLDataItem so that its forecast, base, fixed, total-fixed and inflation entries are seen
 * through the selected indices. Each of these requests passes the caller's unit on unchanged, or
 * YEAR when the index list is empty, and wraps the result in FragmentaryForecastView or
 * FragmentaryInflationEntryView. Inflation, entity, department, budget and threshold queries are
 * forwarded to the wrapped item, and setInflation writes through to it. Identity is fixed to key
 * "aggregate" and type NONE, while labels, raw totals and item values throw
 * UnsupportedOperationException.
 */
package com.renmevel.budget.aggregate;

import com.renmevel.budget.domain.Budget;
import com.renmevel.budget.domain.ForecastEntryView;
import com.renmevel.budget.domain.GLDataItem;
import com.renmevel.budget.domain.InflationEntryView;
import com.renmevel.budget.domain.MeasureUnit;
import com.renmevel.budget.domain.PeriodItemValue;
import com.renmevel.budget.inflation.AbstractInflation;
import com.renmevel.domain.DepartmentCode;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionMap;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.domain.DomainType;
import com.renmevel.domain.Entity;
import com.renmevel.domain.FragmentaryItem;
import com.renmevel.numerics.AbstractQuantity;
import com.renmevel.threshold.AbstractBudgetThresholdItem;
import com.renmevel.threshold.ThresholdCondition;
import com.renmevel.threshold.ThresholdMeasureEnum;

import java.util.List;
import java.util.Map;

public class FragmentaryGLDataItem extends GLDataItem implements FragmentaryItem{


	/**
	 * Target of every forwarded call; setInflation changes this shared item, not a copy.
	 */
	private GLDataItem wrappedItem;
	/**
	 * Kept by reference from the constructor; its first element picks an entry within whatever
	 * unit the caller asks for.
	 */
	private List<Integer> dataIndicies;

	public FragmentaryGLDataItem(List<Integer> dataIndicies, GLDataItem wrappedItem){
		this.dataIndicies = dataIndicies;
		this.wrappedItem = wrappedItem;
	}

	@Override
	public DomainType getType(){
		return DomainType.NONE;
	}

	@Override
	public String getKey(){
		return "aggregate";
	}

	@Override
	public String getLabel() {
		throw new UnsupportedOperationException();
	}

	@Override
	public String getShortLabel() {
		throw new UnsupportedOperationException();
	}

	@Override
	public AbstractQuantity[] getRawTotals() {
		throw new UnsupportedOperationException();
	}

	@Override
	public void setRawTotal(int index, AbstractQuantity val) {
		throw new UnsupportedOperationException();

	}

	@Override
	public void clearTotals() {
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean hasVariable() {
		// Unlike FragmentaryAbstractDataItem, variability is reported from the wrapped item
		// instead of a fixed false.
		return this.wrappedItem.hasVariable();
	}

	@Override
	protected boolean isNew() {
		return false;
	}

	/** Get a view of entries narrowed to the selected data index <br>
	 * The yearly total is used when no indices are given.
	 * @param unit  Measure Unit over time
	 * @return A ForecastEntryView instance for time entries
	 */

	@Override
	public ForecastEntryView getEntryByTime(MeasureUnit unit) {
		// Unlike the staffing and statistic wrappers, the caller's unit is kept, so the index
		// counts in that unit. With MONTH and [2] the result is the third monthly entry, while an
		// empty list falls back to the first YEAR entry.
		MeasureUnit measureUnit = unit;
		if (dataIndicies.size() == 0) {
			measureUnit = MeasureUnit.YEAR;
		}
		ForecastEntryView entryView = wrappedItem.getEntryByTime(measureUnit);
		return new FragmentaryForecastView(dataIndicies, entryView);
		
	}

	@Override
	public ForecastEntryView getBaseEntryByTime(MeasureUnit unit) {
		// Same unit rule as getEntryByTime, applied to the base entries.
		MeasureUnit measureUnit = unit;
		if (dataIndicies.size() == 0) {
			measureUnit = MeasureUnit.YEAR;
		}
		ForecastEntryView entryView = wrappedItem.getBaseEntryByTime(measureUnit);
		return new FragmentaryForecastView(dataIndicies, entryView);

	}

	@Override
	public ForecastEntryView getFixedEntryByTime(MeasureUnit unit) {
		MeasureUnit measureUnit = unit;
		if (dataIndicies.size() == 0) {
			measureUnit = MeasureUnit.YEAR;
		}
		ForecastEntryView entryView = wrappedItem.getFixedEntryByTime(measureUnit);

		return new FragmentaryForecastView(dataIndicies, entryView);
	}

	@Override
	public ForecastEntryView getTotalFixedEntryByTime(MeasureUnit unit) {
		// Same rule for the total fixed entries; every entry method repeats this check, so a
		// change to the fallback has to be made in each of them.
		MeasureUnit measureUnit = unit;
		if (dataIndicies.size() == 0) {
			measureUnit = MeasureUnit.YEAR;
		}
		ForecastEntryView entryView = wrappedItem.getTotalFixedEntryByTime(measureUnit);

		return new FragmentaryForecastView(dataIndicies, entryView);
	}

	@Override
	public InflationEntryView getInflationEntryByTime(MeasureUnit unit) {
		// Inflation entries follow the same unit rule but are narrowed by
		// FragmentaryInflationEntryView rather than FragmentaryForecastView.
		MeasureUnit measureUnit = unit;
		if (dataIndicies.size() == 0) {
			measureUnit = MeasureUnit.YEAR;
		}
		InflationEntryView entryView =  wrappedItem.getInflationEntryByTime(measureUnit);
		return new FragmentaryInflationEntryView(dataIndicies, entryView);

	}


	@Override
	protected List<PeriodItemValue> getDataItemValues() {
		throw new UnsupportedOperationException();
	}

	/**
	 * Nothing is done because this wrapper holds no state of its own to synchronise.
	 */
	@Override
	public void checkSync() {
	}

	/**
	 * Gives callers the full GL item behind the narrowed view.
	 */
	@Override
	public DimensionMap getBackingItem() {
		return wrappedItem;
	}

	@Override
	public Map<DimensionsEnum, DimensionInterface> getMap() {
		return wrappedItem.getMap();
	}

	@Override
	public AbstractInflation getInflation() {
		return this.wrappedItem.getInflation();
	}

	/**
	 * Writes through, so the new inflation is set on the wrapped item and is seen by anything else
	 * using that item.
	 */
	@Override
	public void setInflation(AbstractInflation inflation) {
		this.wrappedItem.setInflation(inflation);
	}

	@Override
	public Entity getEntity() {
		return this.wrappedItem.getEntity();
	}

	@Override
	public DimensionInterface getDepartment() {
		return this.wrappedItem.getDepartment();
	}

	@Override
	public Budget getBudget() {
		return this.wrappedItem.getBudget();
	}

	@Override
	public DepartmentCode getDepartmentCode() {
		return this.wrappedItem.getDepartmentCode();
	}

	@Override
	public Map<ThresholdMeasureEnum, AbstractBudgetThresholdItem> getThresholdsMap() {
		return this.wrappedItem.getThresholdsMap();
	}

	@Override
	public String getThresholdsText(ThresholdMeasureEnum thresholdMeasureEnum) {
		return this.wrappedItem.getThresholdsText(thresholdMeasureEnum);
	}

	@Override
	public String getThresholdsAdditionalText(ThresholdMeasureEnum thresholdMeasureEnum) {
		return this.wrappedItem.getThresholdsAdditionalText(thresholdMeasureEnum);
	}

	/**
	 * Threshold status is taken from the wrapped item for the given unit and is not narrowed to
	 * the selected indices.
	 */
	@Override
	public Integer getThresholdsStatus(ThresholdMeasureEnum thresholdMeasureEnum, MeasureUnit measureUnit) {
		return this.wrappedItem.getThresholdsStatus(thresholdMeasureEnum, measureUnit);
	}

	@Override
	public List<ThresholdCondition> getThresholdConditions() {
		return this.wrappedItem.getThresholdConditions();
	}
}
