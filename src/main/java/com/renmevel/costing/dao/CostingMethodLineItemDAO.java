package com.renmevel.costing.dao;

import com.renmevel.costing.costingmethod.CostingMethodLineItem;
import com.renmevel.costing.domain.CostComponent;
import com.renmevel.costing.domain.CostScenario;
import com.renmevel.dao.BaseDao;
import com.renmevel.domain.DepartmentCode;
import com.renmevel.domain.Entity;

import java.util.List;

/**
 * Line items bind cost components to costing methods and percent allocations for each entity and
 * department.
 */
public interface CostingMethodLineItemDAO extends BaseDao {
	/**
	 * Get the costing method line items. Takes Null for the parameters to indicate that the filter parameter is not included in the query.
	 * @param entities
	 * @param departments
	 * @param costComponents
	 * @param costScenario
	 * @return List of CostingMethodLineItem
	 */
	List<CostingMethodLineItem>getCostingMethodLineItems(List<Entity> entities,List<DepartmentCode> departments,List<CostComponent> costComponents,CostScenario costScenario);
	
	/**
	 * Get the costing method line items for a short session.
	 * @param entities
	 * @param departments
	 * @param costComponents
	 * @param costScenario
	 */
	List<CostingMethodLineItem>getShortSessionCostingMethodLineItems(List<Entity> entities,List<DepartmentCode> departments,List<CostComponent> costComponents,CostScenario costScenario);
	
	/**
	 * Save costingMethodLineItems to database.
	 * @param costingMethodLineItems
	 */
	void saveOrUpdateCostingMethodLines(List<CostingMethodLineItem> costingMethodLineItems);
	


}
