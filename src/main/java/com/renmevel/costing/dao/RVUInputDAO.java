/*
 * Declares storing and fetching of RVU inputs filtered by entities, cost scenarios, cost
 * components and charge codes. All three fetch variants share the same four filter lists: a plain
 * get, a get-and-create form, and one for display in a short session.
 */
package com.renmevel.costing.dao;

import com.renmevel.common.domain.ChargeCode;
import com.renmevel.costing.domain.CostComponent;
import com.renmevel.costing.domain.CostScenario;
import com.renmevel.costing.domain.RVUInput;
import com.renmevel.dao.BaseDao;
import com.renmevel.domain.Entity;

import java.util.List;

public interface RVUInputDAO extends BaseDao {

	/**
	 * List and single-input overloads of the same selective store.
	 */
	public void storeSelective(List<com.renmevel.costing.domain.RVUInput> rvuInputs);
	
	public void storeSelective(com.renmevel.costing.domain.RVUInput rvuInput);

	public List<RVUInput> getAndCreateRVUInputs(
			List<Entity> entities, List<CostScenario> costScenarios,
			List<CostComponent> costComponents, List<ChargeCode> chargecodes);
	
	public List<RVUInput> getRVUInputs(
			List<Entity> entities, List<CostScenario> costScenarios,
			List<CostComponent> costComponents, List<ChargeCode> chargecodes);
	
	/**
	 * Returns the RVU inputs for display in a short session.
	 * @param entities
	 * @param costScenarios
	 * @param costComponents
	 * @param chargecodes
	 */
	public List<RVUInput> getRVUInputsForShortSession(
			List<Entity> entities,List<CostScenario> costScenarios,
			List<CostComponent> costComponents, List<ChargeCode> chargecodes);
	

}
