/*
 * Declares one query for standard cost inputs, filtered by lists of entities, cost scenarios, cost
 * components and charge codes, in addition to the operations inherited from BaseDao.
 */
package com.renmevel.costing.dao;

import com.renmevel.common.domain.ChargeCode;
import com.renmevel.costing.domain.CostComponent;
import com.renmevel.costing.domain.CostScenario;
import com.renmevel.costing.domain.StandardCostInput;
import com.renmevel.dao.BaseDao;
import com.renmevel.domain.Entity;

import java.util.List;

public interface StandardCostInputDAO extends BaseDao {
	List<StandardCostInput> getStandardCostInputs(List<Entity> entities, List<CostScenario> costScenarios, List<CostComponent> costComponents, List<ChargeCode> chargecodes);	

}
