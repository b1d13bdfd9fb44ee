package com.renmevel.budget.domain;

import com.renmevel.common.EntryViewUtil;
import com.renmevel.numerics.AbstractQuantity;
import com.renmevel.numerics.MoneyQuantity;

import java.util.List;

/**
 * Implementor of the ForecastEntryView interface that sums the entries of
 * a list of ForecastEntryViews.
 */
public class RollUpView implements ForecastEntryView {

	/**
	 * List of views to sum.
	 */
	List<ForecastEntryView> viewsToSum;
	
	/**
	 * Protected constructor for RollUpView.
	 */
	protected RollUpView() {
	} 

	/**
	 * Constructor for RollUpView.
	 * 
	 * @param viewList
	 *            the list of views to roll up to produce this view.
	 */
	public RollUpView(final List<ForecastEntryView> viewList) {
		super();
		this.viewsToSum = viewList;
	}

	/**
	 * @see com.renmevel.budget.domain.ForecastEntryView#getEntries()
	 * @ebx.exclude
	 */
	@Override
	public AbstractQuantity[] getEntries() {		
		// No views gives the null view's entries; a single view returns that view's array
		// directly, without a copy.
		if(this.viewsToSum.size() == 0) {
			return (new NullExpenseView()).getEntries();
		}
		
		if(this.viewsToSum.size() == 1) {
			return this.viewsToSum.get(0).getEntries();
		}
				
		AbstractQuantity[][] values = new AbstractQuantity[this.viewsToSum.size()][];
	
		for (int idx = 0; idx < this.viewsToSum.size(); ++idx) {
			values[idx] = this.viewsToSum.get(idx).getEntries();
		}

		// The length comes from the first view, so a shorter view later in the list throws
		// ArrayIndexOutOfBoundsException, and a longer one has its extra entries dropped.
		int retLength = values[0].length;
		AbstractQuantity[] retValues = new AbstractQuantity[retLength];
		AbstractQuantity[] toSum = new AbstractQuantity[this.viewsToSum.size()];
		
		// roll up each element from each of the view arrays 
		for (int jdx = 0; jdx < retLength; jdx++) {

			for (int idx = 0; idx < this.viewsToSum.size(); idx++) {
				toSum[idx] = values[idx][jdx];
			}
			AbstractQuantity sample = toSum[0];
			
			if(null == sample) {
				// If the first entry is null, another non-null entry is used to pick the aggregate
				// method for this type.
				sample = EntryViewUtil.findConcreteNumber(toSum);				
			}
			if(null != sample) {
				// using a sample element to access the "aggregate" method on
				// that type of object.
				retValues[jdx] = sample.aggregate(toSum);
			}
			else {
				// When every entry at this index is null, the result is a null-valued money
				// quantity with scale 2.
				retValues[jdx] = MoneyQuantity.create(null, 2);
			}

		}

		return retValues;	
	}

	/**
	 * @see com.renmevel.budget.domain.ForecastEntryView#setEntry(int, AbstractQuantity)
	 */
	@Override
	public void setEntry(final int index, final AbstractQuantity value) {
		// A roll-up is computed from its views and cannot be written to.
		throw new UnsupportedOperationException();
	}
}
