/*
 * Declares storage and lookup for RVU containers and assigned RVUs, plus finders for the cost
 * models, cost components, departments, hierarchies and entities they refer to. Saves come one at
 * a time, with an optional lazySave flag, or in bulk from a map, and deletes come one at a time or
 * from a map. Several finders match on codes, descriptions and dates rather than database ids, and
 * two methods work through direct SQL for export and counting.
 */
package com.renmevel.costing.dao;

import com.renmevel.costing.domain.AssignedRVU;
import com.renmevel.costing.domain.CostComponentMaster;
import com.renmevel.costing.domain.CostComponentRVU;
import com.renmevel.costing.domain.CostModel;
import com.renmevel.costing.domain.DepartmentHierarchy;
import com.renmevel.costing.domain.DepartmentNode;
import com.renmevel.costing.domain.RVUContainer;
import com.renmevel.dao.BaseDao;
import com.renmevel.domain.DepartmentCode;
import com.renmevel.domain.Entity;

import java.util.Date;
import java.util.HashMap;
import java.util.List;

public interface RVUContainerDAO extends BaseDao
{
	public List<CostComponentRVU> getCostComponentList(Long costModelId);

	public List<AssignedRVU> getAssignedRVUList( Long costModelId );

        public void saveRVUContainer( RVUContainer container );

        public void saveAssignedRVU( AssignedRVU assignedRVU );

        /**
         * Overload that adds a lazySave flag to the plain save above; saveAssignedRVU has the same
         * pair.
         */
        public void saveRVUContainer( RVUContainer container, boolean lazySave );

        public void saveAssignedRVU( AssignedRVU assignedRVU, boolean lazySave );

	/**
	 * Identifies one assigned RVU by entity, department, cost component and RVU codes plus a
	 * calendar id.
	 */
	public AssignedRVU findAssignedRVUByKey( String entityCode, String departmentCode, String costComponentCode, String rvuCode, Long calendarId );

	public CostComponentRVU findCostComponent( String costComponentCode, String costComponentDesc );

	public DepartmentNode findDepartmentNode( String dimensionCode, String hierarchyCode, String nodeCode );

	public DepartmentNode findDepartmentNode( DepartmentCode departmentCode, Long hierarchyId );

	/**
	 * The logical key is entityId, dcId, ccId, effBegin and rvuCode; findContainerExcludeBegDate
	 * drops effBegin and so returns a list.
	 */
	public RVUContainer findByLogicalKey( Long entityId, Long dcId, Long ccId, Date effBegin, String rvuCode );
	
	public List<RVUContainer> findContainerExcludeBegDate( Long entityId, Long dcId, Long ccId, String rvuCode );

	public CostModel findCostModelByDesc(String costModelName);
	
	public Entity findEntityByCode(String entityCode);
	
	/**
	 * Returns raw result rows as Object arrays rather than domain objects.
	 */
	public List<Object[]> exportDirectSQL( String costModelName, String period, long i, String fileName );
	
	public CostComponentMaster findCostComponentMaster(String description );
	
	public CostComponentMaster findCostComponentMaster(Long id);
	
	public DepartmentHierarchy findDepartmentHierarchy(String name);
	
	/**
	 * This save map is keyed by String, while deleteAssignedRVUMap takes a map keyed by Long.
	 */
	public void saveAssignedRVUMap(HashMap<String, AssignedRVU> assignedRvuMap);

	/**********************
	 * returns an quick count of the containers
	 * 
	 * @param costModelId
	 */
	public int countRVUDirectSQL( long costModelId );
	
	/******************
	 * Deletes the given container.
	 * 
	 * @param container
	 */
	public void deleteRVUContainer( RVUContainer container ); 

	/******************
	 * Deletes the assigned RVUs in the given map.
	 * 
	 * @param assignedRvuMap
	 */
	public void deleteAssignedRVUMap( HashMap<Long, AssignedRVU> assignedRvuMap );

	public RVUContainer loadRVUById( Long rvuContainerId );
}
