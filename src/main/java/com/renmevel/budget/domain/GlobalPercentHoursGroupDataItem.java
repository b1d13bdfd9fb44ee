/*
 * A GroupDataItem for percent-of-hours values, served from a precomputed totals array. Pay type is
 * the main dimension and job code the single dependent dimension. Constructors taking only
 * sumTotalValues leave the base and fixed arrays null, so asking them for base or fixed views
 * throws UnsupportedOperationException.
 */
package com.renmevel.budget.domain;

import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.Entity;
import com.renmevel.numerics.AbstractQuantity;

import java.util.ArrayList;
import java.util.List;

public class GlobalPercentHoursGroupDataItem extends GroupDataItem{
	private AbstractQuantity sumTotalWithinRange;

	public GlobalPercentHoursGroupDataItem(AbstractQuantity[] sumTotalValues) {
		// The parent's no-argument constructor runs implicitly, so the flag and array are set here
		// directly.
		this.sumTotalValues =sumTotalValues;
		isWrappedValue = true;
	}

	public GlobalPercentHoursGroupDataItem(AbstractQuantity[] sumTotalValues, AbstractQuantity[] sumBaseTotalValues, AbstractQuantity[] sumFixedTotalValues) {
		super(sumTotalValues, sumBaseTotalValues, sumFixedTotalValues);
		isWrappedValue = true;
		
	}
	public GlobalPercentHoursGroupDataItem(Budget budget, Entity entity,DimensionInterface dept,DimensionInterface jobCode, DimensionInterface payType,
            AbstractQuantity[] sumTotalValues) {
		this.sumTotalValues =sumTotalValues;
		isWrappedValue = true;

		setBudget(budget);
		setEntity(entity);
		setDepartment(dept);
		setMainDimension(payType);

		// With budget, entity, department, pay type and job code the map holds five entries and
		// the coordinate four: entity, department, job code, then pay type last.
		List<DimensionInterface> dependents = new ArrayList<DimensionInterface>(1);
		dependents.add(jobCode);
		setDependentDims(dependents);
	}
	public GlobalPercentHoursGroupDataItem(Budget budget, Entity entity,DimensionInterface dept,DimensionInterface jobCode, DimensionInterface payType,
			AbstractQuantity[] sumTotalValues, AbstractQuantity sumTotalWithinRange) {
		this.sumTotalValues =sumTotalValues;
		isWrappedValue = true;
		// Null unless this constructor is used.
		this.sumTotalWithinRange = sumTotalWithinRange;
		setBudget(budget);
		setEntity(entity);
		setDepartment(dept);
		setMainDimension(payType);

		List<DimensionInterface> dependents = new ArrayList<DimensionInterface>(1);
		dependents.add(jobCode);
		setDependentDims(dependents);
	}

	public AbstractQuantity getSumTotalWithinRange() {
		return sumTotalWithinRange;
	}
}
