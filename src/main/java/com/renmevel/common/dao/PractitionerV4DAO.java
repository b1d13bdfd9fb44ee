package com.renmevel.common.dao;

import com.renmevel.common.domain.PractitionerV4;
import com.renmevel.dao.BaseDao;
import com.renmevel.domain.Persistable;

import java.util.List;

/**
 * This interface has the methods responsible for creating physician objects.
 * 
 * 
 */
public interface PractitionerV4DAO extends BaseDao {

	/**
	 * Get's the list of practitioners matching the passed in search criteria.
	 * 
	 * @param findFilter
	 *        The search criteria for searching a list a specific practitioners.
	 * @return list of physicians that match the applied search criteria.
	 */
	@Deprecated
	public List<PractitionerV4> getPractitionersBySearchCriteria( String findFilter );

	/**
	 * Get's all practitioners
	 * 
	 * @return the list of all the practitioners that match the selected filter
	 *         criteria.
	 * 
	 */
	public List<PractitionerV4> loadAll();

	/**
	 * Finds the first practitioner.
	 * 
	 * @return the first practitioner found
	 */
	Persistable findFirst();

}
