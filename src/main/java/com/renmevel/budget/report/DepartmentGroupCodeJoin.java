/*
 * Links a department to a department code group and keys the link by the group id and department
 * id joined with a colon, which also serves as its label and short label.
 */
package com.renmevel.budget.report;

import com.renmevel.codesets.domain.DepartmentCodeGroup;
import com.renmevel.domain.BaseObject;

public class DepartmentGroupCodeJoin extends BaseObject {

	private DepartmentCodeGroup departmentCodeGroup;
	private Long departmentGroupId;
	private Long departmentId;
	
	
	@Override
	public String getKey() {	return departmentGroupId.toString()+":"+departmentId.toString();  }
	@Override
	public String getLabel() 	{ return getKey(); }
	@Override
	public String getShortLabel()  { return getKey(); }

	public DepartmentCodeGroup getDepartmentCodeGroup() {
		return departmentCodeGroup;
	}
	public void setDepartmentCodeGroup(DepartmentCodeGroup departmentCodeGroup) {
		this.departmentCodeGroup = departmentCodeGroup;
	}
	/**
	 * The id accessors are private, so other classes cannot read or set the ids directly.
	 */
	private Long getDepartmentGroupId() {
		return departmentGroupId;
	}
	private Long getDepartmentId() {
		return departmentId;
	}
	private void setDepartmentGroupId(Long departmentGroupId) {
		this.departmentGroupId = departmentGroupId;
	}
	private void setDepartmentId(Long departmentId) {
		this.departmentId = departmentId;
	}
	
	
}
