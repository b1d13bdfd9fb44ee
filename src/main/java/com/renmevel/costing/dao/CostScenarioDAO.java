/*
 * Declares one lookup returning every cost scenario as DimensionInterface values.
 */
package com.renmevel.costing.dao;

import com.renmevel.dao.BaseDao;
import com.renmevel.domain.DimensionInterface;

import java.util.List;

public interface CostScenarioDAO extends BaseDao {
	   List<DimensionInterface> getAllCostScenario();

}
