package com.renmevel.budget.helper;

import com.renmevel.domain.DimensionMap;

/**
 * This is a forecast helper that is capable of tracking source to dependency
 * relationships through the use of a DependencyTracker implementation.
 * 
 *
 */
public interface DependencyTrackingForecastHelper extends ForecastHelper
{
	/**
	 * Set the dimensional coordinates for the data item of interest within this helper.
	 * This allows item lookups to not consider a source that is the same as the dependent
	 * @param dependent dimension coordinates of the dependent data item.
	 */
	public abstract void setDependent(DimensionMap dependent);

	/**
	 * When false, lookups still run but discovered source-to-dependent links are not saved to the
	 * tracker.
	 */
	public void setTrackerToUpdate(boolean update);
}
