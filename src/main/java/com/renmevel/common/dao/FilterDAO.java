package com.renmevel.common.dao;

import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.FilterEnum;

import java.util.List;

/**
 * DAO Interface for filter instance.
 * 
 */
public interface FilterDAO<T> {

	/**
	 * Filters the pre-filtered values by the given filter values.
	 * 
	 * @param preFiltered
	 *        list of pre-filtered values to filter on
	 * @param filterValues
	 *        search criterion to filter the values on
	 * @param enumName
	 *        kind of filter to apply
	 * @return filtered list of values
	 */
	public List<T> getFilterData( List<DimensionInterface> preFiltered, List<DimensionInterface> filterValues, FilterEnum enumName );

	/**
	 * For Getting Objects which are Added in Cache.
	 */
	public List<T> getAddedDataFromTrackingCaches( Class className );

	/**
	 * For Getting Objects which are Removed from Cache.
	 */
	public List<T> getRemovedDataFromTrackingCaches( Class className );

}
