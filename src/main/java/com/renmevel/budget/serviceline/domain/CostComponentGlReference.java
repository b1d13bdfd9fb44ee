/*
 * Links an entity code, account node, cost component and department node, and scores how closely
 * such a reference fits a given entity and department set. matchValue ranks an exact entity match
 * above the "ALL" wildcard. It ranks a leaf department above one found among parent nodes, and
 * returns the two ranks joined by "-".
 */
package com.renmevel.budget.serviceline.domain;

import com.renmevel.common.IDParentShipInfo;
import com.renmevel.domain.BaseObject;

import java.util.Map;
import java.util.Set;

public class CostComponentGlReference extends BaseObject{

	private String entityCode;
	private Long accountNodeId;
	private Long costCompId;
	private Long deptNodeId;
	private int parentLevel;

	public CostComponentGlReference(String entityCode, Long accountNodeId, Long costCompId, Long deptNodeId) {
		this.entityCode = entityCode;
		this.accountNodeId = accountNodeId;
		this.costCompId = costCompId;
		this.deptNodeId = deptNodeId;
	}

	public Long getAccountNodeId() {
		return accountNodeId;
	}

	public void setAccountNodeId(Long accountNodeId) {
		this.accountNodeId = accountNodeId;
	}

	public Long getCostCompId() {
		return costCompId;
	}

	public void setCostCompId(Long costCompId) {
		this.costCompId = costCompId;
	}

	public Long getDeptNodeId() {
		return deptNodeId;
	}

	public void setDeptNodeId(Long deptNodeId) {
		this.deptNodeId = deptNodeId;
	}

	public String getEntityCode() {
		return entityCode;
	}

	public void setEntityCode(String entityCode) {
		this.entityCode = entityCode;
	}
	public int getParentLevel() {
		return parentLevel;
	}

	public void setParentLevel(int parentLevel) {
		this.parentLevel = parentLevel;
	}
	/**
	 * get key for data item
	 */
	@Override
	public String getKey(){
		// A persisted reference is keyed by its object id; before that the key joins entity code,
		// cost component, department node and account node with "-".
		if(this.getObjectId() != null) {
			return String.valueOf(this.getObjectId());
		}
		return getEntityCode()+"-"+getCostCompId()+"-"+getDeptNodeId() + "-" + accountNodeId;
	}

	/**
	 * get label for data item
	 */
	@Override
	public String getLabel(){
		return getKey();
	}

	/**
	 * get short label for data item
	 */
	@Override
	public String getShortLabel(){
		return getKey();
	}

	public String matchValue(String entityCode, Set<Long> leavesIds, Map<Long, IDParentShipInfo> parentIdMaps) {
		// 9999 marks "no match" for either side; the entityCode argument must be non-null because
		// equals is called on it.
		int entityLevel = 9999;
		int deptLevel = 9999;
		// For the entity, an exact code scores 0 and a stored "ALL" (any case) scores 1. A
		// department found in leavesIds scores 0; otherwise it takes the level recorded in
		// parentIdMaps.
		if(entityCode.equals(getEntityCode())) {
			entityLevel = 0;
		}
		else if("ALL".equalsIgnoreCase(getEntityCode())) {
			entityLevel = 1;
		}
		if(leavesIds.contains(getDeptNodeId())) {
			deptLevel = 0;
		}
		else if(parentIdMaps.containsKey(getDeptNodeId())) {
			deptLevel = parentIdMaps.get(getDeptNodeId()).getLevel();
		}
		// Both sides must match for a result. For example, a stored "ALL" with a department at
		// parent level 2 gives "1-2"; an unknown department gives null.
		if(entityLevel != 9999 && deptLevel != 9999) {
			return String.valueOf(entityLevel + "-" + deptLevel);
		}
		return null;
	}


}
