package com.renmevel.common.dao;

import com.renmevel.common.domain.InsurancePlanV4;
import com.renmevel.dao.BaseDao;
import com.renmevel.domain.Entity;

import java.util.List;

/**
 * Data access object for Insurance Plan.
 * 
 * 
 */
public interface InsurancePlanV4DAO extends BaseDao {

	/**
	 * Get the details of the Insurance Plan based on the Payer.
	 * 
	 * @param entity
	 *        Entity.
	 */
	public List<InsurancePlanV4> getInsurancePlanByMaster( Entity entity );

	/**
	 * Get all insurance plans
	 * 
	 * @return all insurance plans
	 */
	public List<InsurancePlanV4> loadAll();

}
