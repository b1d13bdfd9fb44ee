/*
 * Ties an entity code to a charge master code and a department master code as a plain bean. Key,
 * label and short label all return null, so these objects carry no key or display text of their
 * own.
 */
package com.renmevel.costing.domain;

import com.renmevel.domain.BaseObject;

public class CostAccountingEntityRole extends BaseObject {
	
	private String entityCode;
	private String chgMastCode;
	private String deptMastCode;
	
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

	public String getEntityCode() {
		return entityCode;
	}
	public void setEntityCode(String entityCode) {
		this.entityCode = entityCode;
	}
	public String getChgMastCode() {
		return chgMastCode;
	}
	public void setChgMastCode(String chgMastCode) {
		this.chgMastCode = chgMastCode;
	}
	
	public String getDeptMastCode() {
		return deptMastCode;
	}
	public void setDeptMastCode(String deptMastCode) {
		this.deptMastCode = deptMastCode;
	}
}
