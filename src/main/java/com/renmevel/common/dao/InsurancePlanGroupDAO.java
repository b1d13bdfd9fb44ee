package com.renmevel.common.dao;

import com.renmevel.common.domain.InsurancePlanGroup;
import com.renmevel.dao.BaseDao;
import com.renmevel.domain.Entity;

import java.util.List;

/**
 * Data access for insurance plan groups, looked up by their payer master entity.
 */
public interface InsurancePlanGroupDAO extends BaseDao {

	/**
	 * Get the details of the Insur Plan Group based on the Payer.
	 * @param master
	 * 			Entity.
	 * 
	 * @return list of Insurance Plan Groups
	 */
	public List<InsurancePlanGroup> getInsurancePlanGroup(Entity master);
}
