/*
 * Holds a cost component master record: a name plus ids for an account hierarchy and a department
 * hierarchy, each exposed through plain getters and setters.
 */
package com.renmevel.costing.domain;

import com.renmevel.domain.BaseObject;

public class CostComponentMaster extends BaseObject{
	private String name;
	private Long acctHierId;
	private Long deptHierId;
	
	/**
	 * The key, label and short label all return null here, so callers of these base-class methods
	 * get no text for this type.
	 */
	@Override
	public String getKey() {
		return null;
	}
	@Override
	public String getLabel() {
		return null;
	}
	@Override
	public String getShortLabel() {
		return null;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public Long getAcctHierId() {
		return acctHierId;
	}
	public void setAcctHierId(Long acctHierId) {
		this.acctHierId = acctHierId;
	}
	public Long getDeptHierId() {
		return deptHierId;
	}
	public void setDeptHierId(Long deptHierId) {
		this.deptHierId = deptHierId;
	}
}
