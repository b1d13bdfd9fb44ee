package com.renmevel.common.dao;

import com.renmevel.common.domain.Practitioner;
import com.renmevel.common.domain.PractitionerGroup;
import com.renmevel.dao.BaseDao;

import java.util.List;

/**
 * This interface has the methods responsible for creating physician objects.
 * 
 * 
 */
public interface PractitionerDAO extends BaseDao {

	/**
	 * Get's the list of practitioners matching the passed in search criteria.
	 * 
	 * @param searchCriteria
	 *        The search criteria for searching a list a specific practitioners.
	 * @return list of physicians that match the applied search criteria.
	 */
	@Deprecated
	public List<Practitioner> getPractitionersBySearchCriteria(String searchCriteria);

	/**
	 * Get's all practitioners
	 * 
	 * @return the list of all the practitioners that match the selected filter
	 *         criteria.
	 * 
	 */
	public List<Practitioner> getAllPractitioners();

	/**
	 * Get's the list of practitioner groups that match the selected filters.
	 * 
	 * @return list of practitioner groups that match the selected filterable
	 *         attributes.
	 */
	public List<PractitionerGroup> getPractitionerGroups();

}
