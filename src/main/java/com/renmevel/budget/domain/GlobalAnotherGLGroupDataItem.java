/*
 * A GroupDataItem built from precomputed per-period total, base and fixed arrays rather than child
 * items. The account becomes its main dimension under a budget, entity and department, and it can
 * also carry one extra quantity for a sum within a range.
 */
package com.renmevel.budget.domain;

import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.Entity;
import com.renmevel.numerics.AbstractQuantity;

public class GlobalAnotherGLGroupDataItem extends GroupDataItem{
	private AbstractQuantity sumTotalWithinRange;


	public GlobalAnotherGLGroupDataItem(AbstractQuantity[] sumTotalValues,AbstractQuantity[] sumBaseTotalValues,AbstractQuantity[] sumFixedTotalValues){
		super(sumTotalValues, sumBaseTotalValues, sumFixedTotalValues);
		// The parent constructor already sets this flag, so the views are always served from the
		// arrays.
		isWrappedValue = true;
	}

	public GlobalAnotherGLGroupDataItem(Budget budget, Entity entity, DimensionInterface dept, DimensionInterface account,
			AbstractQuantity[] sumTotalValues,AbstractQuantity[] sumBaseTotalValues,AbstractQuantity[] sumFixedTotalValues) {
		super(sumTotalValues, sumBaseTotalValues, sumFixedTotalValues);
		// The account is stored as the main dimension, so it comes after the department in the key
		// and last in the dimension coordinate.
		setBudget(budget);
		setEntity(entity);
		setDepartment(dept);
		setMainDimension(account);
	}

	public GlobalAnotherGLGroupDataItem(Budget budget, Entity entity, DimensionInterface dept, DimensionInterface account,
			AbstractQuantity[] sumTotalValues, AbstractQuantity sumTotalWithinRange,
			AbstractQuantity[] sumBaseTotalValues,AbstractQuantity[] sumFixedTotalValues) {
		super(sumTotalValues, sumBaseTotalValues, sumFixedTotalValues);
		// Only this constructor sets the range sum; the others leave it null.
		this.sumTotalWithinRange = sumTotalWithinRange;
		setBudget(budget);
		setEntity(entity);
		setDepartment(dept);
		setMainDimension(account);
	}

	public AbstractQuantity getSumTotalWithinRange() {
		return sumTotalWithinRange;
	}
}
