/*
 * Reads cost models, all of them, those filtered by entity security, or those for one entity. It
 * also reads an entity's departments or department groups, either across cost models or under one
 * specified model.
 */
package com.renmevel.costing.dao;

import com.renmevel.codesets.domain.CodeGroup;
import com.renmevel.costing.domain.CostModel;
import com.renmevel.dao.BaseDao;
import com.renmevel.domain.DepartmentCode;
import com.renmevel.domain.Entity;

import java.util.List;

public interface CostModelDAO extends BaseDao {
	public List<CostModel> getAllCostModels();
	public List<DepartmentCode> getCostModelDepartments(Entity entity);
	List<DepartmentCode> getDepartmentsBySpecifiedCostModel(Entity entity, CostModel costModel);
	List<CodeGroup> getDepartmentGroupsBySpecifiedCostModel(Entity entity,
			CostModel costModel);
	public List<CostModel> getFilteredCostModelsByEntitySecurity();
	public List<CostModel> getCostModelsByEntity(Entity entity);
	
}
