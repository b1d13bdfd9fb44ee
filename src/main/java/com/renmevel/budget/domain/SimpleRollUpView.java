package com.renmevel.budget.domain;

import com.renmevel.numerics.AbstractPercentage;
import com.renmevel.numerics.AbstractQuantity;

import java.util.ArrayList;
import java.util.List;

/**
 * Simple ForecastEntryView implemtor that roles-up a List of ForecastEntryView's
 * without creating a new RollUpView class.
 * 
 */
public class SimpleRollUpView implements ForecastEntryView, InflationEntryView {

	private final AbstractQuantity[] entries;
	private final AbstractQuantity[] fixedEntries;
	private List<ForecastEntryView> viewList; 
	private int viewCounter = 0;
	
	/**
	 * Creates a simple roll up position, based on the passed list.
	 * @param viewList List of ForecastEntryViews to base this rollup OM on.
	 */
	public SimpleRollUpView(final List<ForecastEntryView> viewList){
		// The view count is the size of the list as it was at construction, including children
		// that are not inflation views.
		if(null != viewList) {
			this.viewList = viewList;
			this.viewCounter = viewList.size();
		}	
		if(null == viewList || viewList.isEmpty()) {
			this.entries = new NullExpenseView().getEntries();
			this.fixedEntries = null;
		}
		else {
			// Null inflation views are left out, so a list holding only those is summed with a
			// plain roll-up and has no fixed entries.
			List<InflationEntryView> inflationViews = filterInflationEntryView(viewList);
					
			if (inflationViews == null || inflationViews.isEmpty()){				
				RollUpView rollupView = new RollUpView(viewList);
				this.entries = rollupView.getEntries();
				this.fixedEntries = null;
			}
			else {
				// Only the inflation views are summed here, so any other views in the list are
				// left out of the totals.
				InflationRollUpView rollupView = new InflationRollUpView(inflationViews);				
				this.entries = rollupView.getEntries();
				this.fixedEntries = rollupView.getFixedEntries();				
			}		
			
		}
	}
	
	/**
	 * Creates a simple roll up position, based on the passed list.
	 * @param viewList List of ForecastEntryViews to base this rollup OM on.
	 * @param viewType View Type to Use.
	 */
	public SimpleRollUpView(final List<ForecastEntryView> viewList, final AggregateGroupDataItem.ViewType viewType){
		if(null != viewList) {
			this.viewList = viewList;
			this.viewCounter = viewList.size();
		}	
		if(viewType == null || viewList == null || viewList.isEmpty()) {
			this.entries = new NullExpenseView().getEntries();
			this.fixedEntries = null;
		}
		else {
			List<InflationEntryView> inflationViews = filterInflationEntryView(viewList);
					
			// The inflation roll-up is used only when an inflation view type is asked for and
			// there is at least one real inflation view.
			if (viewType != AggregateGroupDataItem.ViewType.InflationEntryByTime || inflationViews == null || inflationViews.isEmpty()){				
				RollUpView rollupView = new RollUpView(viewList);
				this.entries = rollupView.getEntries();
				this.fixedEntries = null;
			}
			else {
				InflationRollUpView rollupView = new InflationRollUpView(inflationViews);				
				this.entries = rollupView.getEntries();
				this.fixedEntries = rollupView.getFixedEntries();				
			}		
			
		}
	}

	/**
	 * Constructor to make a SimpleRollUpView from a set of entries.
	 * @param entries Array of AbstractQuantity's that represent one AbstractQuantity per month in the series.
	 * @param viewCounter Number of views represented by the rolled-up entries.
	 */
	public SimpleRollUpView(final AbstractQuantity[] entries, final int viewCounter){
		// The arrays are kept by reference, but the getters below return copies.
		this.entries = entries;
		this.fixedEntries = null;
		this.viewCounter = viewCounter;
	}
	
	/**
	 * Constructor to make a SimpleRollUpView from a set of no-inflation and inflation entries.
	 * @param entries An array of AbstractQuantity's that represent one AbstractQuantity per month in the series.
	 * @param fixedEntries An array of fixed AbstractQuantity's that represent one AbstractQuantity per month in a series with no-inflation
	 * @param viewCounter Number of views represented by the rolled-up entries.
	 */
	public SimpleRollUpView(final AbstractQuantity[] entries, final AbstractQuantity[] fixedEntries, final int viewCounter){
		this.entries = entries;
		this.fixedEntries = fixedEntries;
		this.viewCounter = viewCounter;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public AbstractQuantity[] getEntries() {
		// A copy is returned, so callers cannot change the stored totals.
		AbstractQuantity[] quantVals = new AbstractQuantity[this.entries.length];
		System.arraycopy(this.entries, 0, quantVals, 0, this.entries.length);
		return quantVals;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setEntry(int index, AbstractQuantity value) {
		throw new ReadOnlyException();
	}

	@Override
	public AbstractPercentage[] getInflation() {
		throw new UnsupportedOperationException();
	}
	
	public int getViewCounter() {
		return viewCounter;	
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public AbstractQuantity[] getFixedEntries() {
		// With no fixed entries, this falls back to the null view's entries rather than returning
		// null.
		if(this.fixedEntries == null) {
			return (new NullExpenseView()).getEntries();
		}
		AbstractQuantity[] quantVals = new AbstractQuantity[this.fixedEntries.length];
		System.arraycopy(this.fixedEntries, 0, quantVals, 0, this.fixedEntries.length);
		return quantVals;
	}
	
    private List<InflationEntryView> filterInflationEntryView(final List<ForecastEntryView> inList) {
    	List<InflationEntryView> result = new ArrayList<InflationEntryView>();
    	for(ForecastEntryView item : inList) {
    		if(item instanceof InflationEntryView) {
    			// The null inflation view is an InflationEntryView too, so it has to be left out
    			// separately here.
    			if(!(item instanceof NullInflationEntryView)) {
    				result.add((InflationEntryView)item);
    			}
    		}
    	}
    	
    	return result;
    }
}
