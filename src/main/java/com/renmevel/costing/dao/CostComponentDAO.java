/*
 * Reads cost components, all of them or those for one cost scenario, and loads a single component
 * fully by id.
 */
package com.renmevel.costing.dao;

import com.renmevel.costing.domain.CostComponent;
import com.renmevel.costing.domain.CostScenario;
import com.renmevel.dao.BaseDao;

import java.util.List;

public interface CostComponentDAO extends BaseDao {
  public List<CostComponent> getAllCostComponents();
  public List<CostComponent> getAllCostComponents(CostScenario scenario);
  public CostComponent loadFullCostComponentById(Long id);
}
