package com.renmevel.budget.domain;

import com.renmevel.numerics.AbstractQuantity;

/**
 * Simple read-only ForecastEntryView implementor that wraps a fixed array of entries.
 * 
 */
public class SimpleImmutableView implements ForecastEntryView {

	private final AbstractQuantity[] entries;
	
	/**
	 * Entries are expected to be a time series array.
	 * @param entries Array of AbstractQuantities, with one Entry value per month in Series.
	 */
	public SimpleImmutableView(final AbstractQuantity[] entries){
		// The array is kept by reference, so the caller can still change its contents.
		this.entries = entries;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public AbstractQuantity[] getEntries() {
		return this.entries;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setEntry(int index, AbstractQuantity value) {
		// This view cannot be changed once it is built.
		throw new UnsupportedOperationException();
	}
}
