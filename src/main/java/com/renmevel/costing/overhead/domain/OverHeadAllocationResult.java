/*
 * Extends the generic allocation result for overhead rules with a receiving department and the
 * corporate allocation rule applied. It narrows getMainAllocationRule to the
 * OverHeadAllocationRule held in the inherited mainAllocationRule field.
 */
package com.renmevel.costing.overhead.domain;

import com.renmevel.domain.DepartmentCode;

public class OverHeadAllocationResult extends AllocationResult<OverHeadAllocationRule> {

	/**
	 * Eight attribute names in a fixed order, shared by every instance through this public static
	 * array, whose elements can still be changed by any caller.
	 */
	public static final String[] SUB_COL_ATTR_LIST = new String[]{"mainAllocationRule", "sendEntity", "receiveEntity", "sendDepartment", "sendAccount", "receiveAccount", "corporateAllocationRule", "receiveDepartment"};
	
	private DepartmentCode receiveDepartment;
	private CorporateAllocationRule corpAllocationRule;
	

	@Override
	public OverHeadAllocationRule getMainAllocationRule() {
		return mainAllocationRule;
	}
	
	public DepartmentCode getReceiveDepartment() {
		return receiveDepartment;
	}

	public void setReceiveDepartment(DepartmentCode receiveDepartment) {
		this.receiveDepartment = receiveDepartment;
	}

	public CorporateAllocationRule getCorpAllocationRule() {
		return corpAllocationRule;
	}

	public void setCorpAllocationRule(CorporateAllocationRule corpAllocationRule) {
		this.corpAllocationRule = corpAllocationRule;
	}
	
}
