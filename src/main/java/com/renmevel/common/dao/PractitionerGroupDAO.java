package com.renmevel.common.dao;

import com.renmevel.common.domain.PractitionerGroup;
import com.renmevel.dao.BaseDao;

import java.util.List;

/**
 * 
 * This interface has the methods responsible for creating practitioner group
 * objects.
 * 
 * 
 */
public interface PractitionerGroupDAO extends BaseDao {

	/**
	 * Get the list of practitioner groups matching the passed in search criteria in findFilter.
	 * 
	 * @param findFilter
	 *        The search criteria for searching a list a specific practitioner groups.
	 * @return list of practitioner groups that match the applied search criteria.
	 */
	public List<PractitionerGroup> getPractitionersBySearchCriteria( String findFilter );

	/**
	 * Returns all practitioner groups based on the applied filter.
	 * <p>
	 * NOTE: This is meant to be called in the get options method, nowhere else
	 * <p>
	 * Use auto filtered to make sure numeric data type does not get filter.
	 * 
	 * @return the list of practitioner groups
	 * 
	 */
	public List<PractitionerGroup> getPractitionerGroups();

}
