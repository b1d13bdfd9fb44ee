/*
 * Finds the cost accounting role of an entity, given either the entity's code string or the entity
 * itself.
 */
package com.renmevel.costing.dao;

import com.renmevel.costing.domain.CostAccountingEntityRole;
import com.renmevel.dao.BaseDao;
import com.renmevel.domain.Entity;

public interface CostAccountingEntityRoleDAO extends BaseDao{
	CostAccountingEntityRole findByEntityCode(String entityCode);
	CostAccountingEntityRole findByEntity(Entity entity);
}
