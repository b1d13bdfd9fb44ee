/*
 * A GroupDataItem for statistic values, served only from a precomputed totals array, with the
 * statistic as main dimension. It can also hold an optional range sum and a set of dimension lists
 * that is only stored here for callers.
 */
package com.renmevel.budget.domain;

import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.Entity;
import com.renmevel.numerics.AbstractQuantity;

import java.util.List;
import java.util.Set;

public class GlobalStatisticGroupDataItem extends GroupDataItem{
	private AbstractQuantity sumTotalWithinRange;
	/**
	 * Never filled by this class; stays null until setSourceDeptStats is called.
	 */
	private Set<List<DimensionInterface>> sourceDeptStats;

	public GlobalStatisticGroupDataItem(AbstractQuantity[] sumTotalValues) {
		this.sumTotalValues =sumTotalValues;
		// Base and fixed arrays stay null, so only total views can be built from this item.
		isWrappedValue = true;
	}

	public GlobalStatisticGroupDataItem(Budget budget, Entity entity,DimensionInterface dept,DimensionInterface statistic,
			AbstractQuantity[] sumTotalValues) {
		this.sumTotalValues =sumTotalValues;
		isWrappedValue = true;

		setBudget(budget);
		setEntity(entity);
		setDepartment(dept);
		setMainDimension(statistic);
	}
	public GlobalStatisticGroupDataItem(Budget budget, Entity entity,DimensionInterface dept,DimensionInterface statistic,
			AbstractQuantity[] sumTotalValues, AbstractQuantity sumTotalWithinRange) {
		this.sumTotalValues =sumTotalValues;
		isWrappedValue = true;
		this.sumTotalWithinRange = sumTotalWithinRange;
		setBudget(budget);
		setEntity(entity);
		setDepartment(dept);
		setMainDimension(statistic);
	}

	public AbstractQuantity getSumTotalWithinRange() {
		return sumTotalWithinRange;
	}

	public Set<List<DimensionInterface>> getSourceDeptStats() {
		return sourceDeptStats;
	}

	public void setSourceDeptStats(Set<List<DimensionInterface>> sourceDeptStats) {
		this.sourceDeptStats = sourceDeptStats;
	}
}
