/*
 * Data item whose per-period values are pushed in from outside rather than derived. Each setter
 * for plain, base or inflation entries wraps the array and caches the resulting view in the
 * inherited viewMap, keyed by view type and then measure unit. It also carries FTE divisors, a
 * single summary value and a start and end date as plain fields.
 */
package com.renmevel.budget.domain;

import com.renmevel.common.domain.FinancialSet;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.Entity;
import com.renmevel.numerics.AbstractQuantity;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Data item whose entries by time are set directly, 
 * while allowing for a simple value to be retrieved or set. 
 */
public class LightWeightDataItem extends AggregateGroupDataItem {
	private AbstractQuantity[] fteDivisors;
	private AbstractQuantity simpleSumValue;
	private Date startDate;
	private Date endDate;

	/**
	 * Builds a free-standing item with only precision, statistic flag and override set; no entity,
	 * department or dimension is supplied.
	 */
	public LightWeightDataItem(int precision, boolean isStatisticQuantity) {
		this.setPrecision(precision);
		this.setStatisticQuantity(isStatisticQuantity);
		this.setOverride(true);
	}

	public LightWeightDataItem(Entity entity,
			DimensionInterface department, FinancialSet dataSet,
			DimensionInterface mainDimension) {
		super(entity, department, dataSet, mainDimension);
	}

  public LightWeightDataItem(Entity entity,
													 DimensionInterface department, FinancialSet dataSet,
													 DimensionInterface mainDimension,
													 List<DimensionInterface> depends) {
    super(entity, department, dataSet, mainDimension, depends);
  }

  public void setEntryByTime(MeasureUnit unit, AbstractQuantity[] entries) {
		ViewType type = ViewType.EntryByTime;
		processEntryViewCache(type, unit, entries);
	}

	public void setBaseEntryByTime(MeasureUnit unit, AbstractQuantity[] entries) {
		ViewType type = ViewType.BaseEntryByTime;
		processEntryViewCache(type, unit, entries);
	}

	public void setInflationEntryByTime(MeasureUnit unit,
			AbstractQuantity[] entries) {
		ViewType type = ViewType.InflationEntryByTime;
		processEntryViewCache(type, unit, entries);
	}

	public void setFTEDivisors(AbstractQuantity[] fteDivisorMonthlyVals) {
		this.fteDivisors = fteDivisorMonthlyVals;
	}

	public AbstractQuantity[] getFTEDivisors() {
		return this.fteDivisors;
	}

	/**
	 * The per-type map is created on first use and reused afterwards. The entries are wrapped in a
	 * SimpleRollUpView, passed through collectViewForType, and stored under the unit only when
	 * that returns a view; on null any view cached earlier for that unit stays in place. A second
	 * call for the same type and unit replaces the first.
	 */
	private void processEntryViewCache(ViewType type, MeasureUnit unit,
			AbstractQuantity[] entries) {
		Map<MeasureUnit, ForecastEntryView> subMap = null;
		if (viewMap.get(type) == null) {
			subMap = new HashMap<MeasureUnit, ForecastEntryView>();
			viewMap.put(type, subMap);
		} else {
			subMap = viewMap.get(type);
		}
		ForecastEntryView rollupView = collectViewForType(new SimpleRollUpView(
				entries, 0), type, unit);
		if (rollupView != null) {
			subMap.put(unit, rollupView);
		}
	}

	public AbstractQuantity getSimpleSumValue() {
		return simpleSumValue;
	}

	public void setSimpleSumValue(AbstractQuantity simpleSumValue) {
		this.simpleSumValue = simpleSumValue;
	}

	@Override
	public Date getStartDate() {
		return this.startDate;
	}

	@Override
	public void setStartDate(Date startDate) {
		this.startDate = startDate;

	}

	public Date getEndDate() {
		return endDate;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}
}
