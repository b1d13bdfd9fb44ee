/*
 * Declares lookup of the variability scenarios for one entity; it does not extend BaseDao.
 */
package com.renmevel.costing.dao;

import com.renmevel.costing.domain.VariabilityScenario;
import com.renmevel.domain.Entity;

import java.util.List;

public interface VariabilityScenarioDAO {
	List<VariabilityScenario> getVariabilityScenariosByEntity(Entity entity);
}
