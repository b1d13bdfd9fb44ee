package com.renmevel.common.dao;

import com.renmevel.common.domain.InsurancePlan;
import com.renmevel.common.domain.InsurancePlanGroup;
import com.renmevel.dao.BaseDao;
import com.renmevel.domain.Entity;

import java.util.List;

/**
 * Data access object for Insurance Plan.
 * 
 * 
 */
public interface InsurancePlanDAO extends BaseDao {

	/**
	 * Get the details of the Insur Plan based on the Payer.
	 * 
	 * @param master
	 *        Entity.
	 */
	public List<InsurancePlan> getInsurancePlanByMaster( Entity master );

	/**
	 * Returns the insurance plan groups for the given payer master entity, the same lookup
	 * InsurancePlanGroupDAO declares.
	 */
	public List<InsurancePlanGroup> getInsurancePlanGroup( Entity master );

}
