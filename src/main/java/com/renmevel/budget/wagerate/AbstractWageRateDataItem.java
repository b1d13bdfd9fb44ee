package com.renmevel.budget.wagerate;

import com.renmevel.budget.domain.BaseDataItem;
import com.renmevel.budget.domain.MeasureUnit;
import com.renmevel.budget.domain.VariableExpenseView;
import com.renmevel.domain.Detachable;

/**
 * Base for wage rate items; the label and short label are both the item key.
 */
public abstract class AbstractWageRateDataItem extends BaseDataItem implements Detachable {

	public AbstractWageRateDataItem() {
		super();
	}

	/**
	 * Return the Rate associated with this time bucket
	 */
	public abstract VariableExpenseView getRateByTime(MeasureUnit unit);

	public String getLabel() {
		return getKey();
	}

	public String getShortLabel() {
		return getKey();
	}

	/**
	 * Does nothing here; subclasses that hold values supply the merge.
	 */
	public void merge(Detachable copy) {
		// Need to override this for the children
	}

}
