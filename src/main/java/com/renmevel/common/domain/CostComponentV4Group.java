/*
 * Represents a group of cost components with the same master-code and name identity as
 * CostComponentV4, but flagged as a group and keyed with a "Group:" prefix. It looks up account
 * and department hierarchy ids per child cost component id. Leaf ids added through addLeafId
 * collect in a set, so a duplicate is stored once.
 */
package com.renmevel.common.domain;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class CostComponentV4Group extends CostComponentV4
{
	private Map<Long, Long> accountHierarchyIdMap = new HashMap<Long, Long>();
	private Map<Long, Long> deptHierarchyIdMap	  = new HashMap<Long, Long>();
	private Set<Long>		leaveIds			  = new HashSet<Long>();
	
	public CostComponentV4Group()
	{
		super();
	}
	
	public CostComponentV4Group(String masterCode)
	{
		super(masterCode);
	}

	public CostComponentV4Group(Long masterId, String name, String masterCode)
	{
		super(masterId, name, masterCode);
	}
	
	public boolean 	isGroup() { return true; }
	
	/**
	 * A later call with the same child id replaces the earlier hierarchy id;
	 * getAccountHierarchyId(Long) returns null for a child never added.
	 */
	public void addToAccountHierarchyIdMap(Long childCostComponentId, Long accountHierarchyId)
	{
		accountHierarchyIdMap.put(childCostComponentId, accountHierarchyId);
	}
	
	public void addToDeptHierarchyIdMap(Long childCostComponentId, Long deptHierarchyId)
	{
		deptHierarchyIdMap.put(childCostComponentId, deptHierarchyId);
	}
	
	public void addLeafId(Long leaveId)
	{
		leaveIds.add(leaveId);
	}
	
	public Long getAccountHierarchyId(Long childCostComponentId)
	{
		return accountHierarchyIdMap.get(childCostComponentId);
	}
	
	public Long getDeptHierarchyId(Long childCostComponentId)
	{
		return deptHierarchyIdMap.get(childCostComponentId);
	}
	
	/**
	 * Master code "LAB" and name "Draw" give "Group:LAB:Draw", which keeps a group key apart from
	 * a leaf key with the same code and name.
	 */
	public String getKey() 
	{
		return "Group:"+super.getKey();
	}
	
	/**
	 * Same shape as the leaf map, but the master code is paired with "groupMasterCode".
	 */
	public Map< String, String > getCritAttributesMap()
	{
		Map< String, String > hm = new HashMap< String, String >();
		hm.put( "code", "name" );
		hm.put( "groupMasterCode", "masterCode" );
		return hm;
	}
}
