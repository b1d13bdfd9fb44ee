package com.renmevel.budget.domain;

import com.renmevel.common.EntryViewUtil;
import com.renmevel.numerics.AbstractQuantity;
import com.renmevel.numerics.NumericsFactory;

import java.util.List;

/**
 * Class to calculate simple averages of ForecastEntryView's
 * When this is provided to the constructor, it will add up the entries in the views and return the average of that value
 */

public class SimpleAverageView extends SimpleRollUpView{

	private AbstractQuantity[] avgEntries;
	private AbstractQuantity[] avgFixedEntries;
	private Class valueType;
	
	/**
	 * Creates a simple average position, based on the passed view list.
	 * @param viewList         List of ForecastEntryViews to base this rollup OM on
	 * @param valueType        Type of the entries returned when there are no views to average
	 */
	public SimpleAverageView(final List<ForecastEntryView> viewList, final Class valueType) {
		super(viewList);
		this.valueType = valueType;
	}

	@Override
	public AbstractQuantity[] getEntries(){
		// The parent returns a copy on each call, so the loop below rebuilds the summed array for
		// every element.
		int size = super.getEntries().length;
		if (super.getViewCounter() > 0){
			this.avgEntries = new AbstractQuantity[size];
			for (int idx = 0; idx < size; ++idx) {
				// Each value is the sum divided by the view count, typed like element 0; for
				// example, a sum of 300 over 3 views gives 100.
				avgEntries[idx] = NumericsFactory.instance().getQuantity(super.getEntries()[0] , (super.getEntries()[idx].doubleValue()) / super.getViewCounter());
			}
			return this.avgEntries;
		}
		else {
			return EntryViewUtil.initEntries(size, valueType);
		}	
	}
	
	@Override
	public AbstractQuantity[] getFixedEntries(){
		int size = super.getFixedEntries().length;
		if (super.getViewCounter() > 0){
			// Writes into avgEntries, the same field as getEntries, so avgFixedEntries is never
			// filled.
			this.avgEntries = new AbstractQuantity[size];
			for (int idx = 0; idx < size; ++idx) {
				avgEntries[idx] = NumericsFactory.instance().getQuantity(super.getFixedEntries()[0] , (super.getFixedEntries()[idx].doubleValue()) / super.getViewCounter());
			}
			return this.avgEntries;
		}
		else {
			return EntryViewUtil.initEntries(size, valueType);
		}	
	}

}
