/*
 * Join from an allocation rule to one department code on the source or target side. The key adds a
 * side suffix to the base key, so one department used on both sides gives two keys, such as
 * rule:dept:S and rule:dept:T.
 */
package com.renmevel.costing.overhead.domain;

import com.renmevel.domain.BaseObject;
import com.renmevel.domain.DepartmentCode;

public class AllocationRuleDepartmentJn extends AllocationRuleJoinable<DepartmentCode> {
	private DepartmentCode departmentCode;
	
	@Override
	public boolean isSource() {
		return super.isSource();
	}
	
	public DepartmentCode getDepartmentCode() {
		return departmentCode;
	}

	public void setDepartmentCode(DepartmentCode departmentCode) {
		this.departmentCode = departmentCode;
	}

	@Override
	public BaseObject getChild() {
		return getDepartmentCode();
	}

	@Override
	public void setChild(BaseObject child) {
		this.setDepartmentCode((DepartmentCode) child);	
	}
	
	@Override
	public String getKey()
	{
		return super.getKey() + ":" + (isSource() ? "S" : "T");
	}

	/**
	 * Copies only the side flag; parent and department stay null.
	 */
	@Override
	public Object clone() {
		AllocationRuleDepartmentJn newObj=new AllocationRuleDepartmentJn();
		newObj.setSource(isSource());
		return newObj;
	}
}
