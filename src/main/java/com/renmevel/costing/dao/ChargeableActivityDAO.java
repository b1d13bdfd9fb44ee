/*
 * Persistence contract for chargeable activities, found by entity and department objects, by
 * assigned RVU, or by client code strings for entity, department, charge code and financial set.
 * The methods that take dimension lists share one pair of entity and department filters and return
 * full activities, only ids, the first match, a count, or a single-department variant.
 */
package com.renmevel.costing.dao;

import com.renmevel.costing.domain.AssignedRVU;
import com.renmevel.costing.domain.ChargeableActivity;
import com.renmevel.costing.domain.CostAccountingEntityRole;
import com.renmevel.dao.BaseDao;
import com.renmevel.domain.DepartmentCode;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.Entity;
import com.renmevel.domain.Persistable;

import java.util.List;

public interface ChargeableActivityDAO extends BaseDao{
	List<ChargeableActivity> listByEntityDepartmentCode(Entity entity, DepartmentCode department);
	List<ChargeableActivity> getChargeableActivities(AssignedRVU assignedRVU);
	List<ChargeableActivity> getChargeableActivities(String clientEntityCode,String clientDepartmentCode,
		String clientChargeCode,String clientFinSetCode);
	/**
	 * Adds a service code, an activity type character and a calculated service code to the four
	 * client codes to pick out one activity.
	 */
	ChargeableActivity getChargeableActivity( String clientEntityCode,String clientDepartmentCode,
		String clientChargeCode, String clientFinSetCode, String serviceCode, char activityType, String calculatedServCode);
	public List<String> getChgmastcodeList( List<Entity> entList );
	public List<ChargeableActivity> findByEntityDepartmentCode(List<DimensionInterface> entityDimensions, List<DimensionInterface> departmentDimensions);
	public CostAccountingEntityRole findByEntityCode(String entityCode);
	public Persistable findFirst(List<DimensionInterface> entityDimensions, List<DimensionInterface> departmentDimensions);
	public List<Long> findIdsByEntityDepartmentCode(List<DimensionInterface> entityDimensions, List<DimensionInterface> departmentDimensions);
	public List<ChargeableActivity> findByEntityDepartmentCodeForSingleDept(List<DimensionInterface> entityDimensions, List<DimensionInterface> departmentDimensions);
	public int getCountByDepartment(List<DimensionInterface> entityDimensions, List<DimensionInterface> departmentDimensions);
}
