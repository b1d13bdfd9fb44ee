package com.renmevel.microcosting.dao;

import com.renmevel.dao.BaseDao;
import com.renmevel.domain.DepartmentCode;
import com.renmevel.microcosting.domain.CostingDepartmentGroup;
import com.renmevel.microcosting.domain.CostingDepartmentGroupWrapper;

import java.util.List;

/**
 * Lookups of costing department groups per cost model, split into published wrappers, selectable
 * groups and the leaf departments below a given department.
 */
public interface CostingDepartmentGroupDAO extends BaseDao {

	/**
	 * Returns the list of "published" Costing Department Groups 
	 * (as opposed to selectable Costing Department Groups)
	 */
	public List<CostingDepartmentGroupWrapper> getCostingDepartments(Long costModelId);

	/**
     * Returns the list of selectable Costing Department Groups
     */
    public List<CostingDepartmentGroup> getCostingDepartmentSelectables(Long costModelId);

    /**
     * Returns a List of Depts that are the last descendants in a given dept hierarchy
     */
    public List<DepartmentCode> getCostingDepartmentLastDescendants(Long topId, Long groupingDimension);
}
