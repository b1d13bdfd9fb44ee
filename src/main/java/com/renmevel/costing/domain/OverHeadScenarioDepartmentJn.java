/*
 * A join between an overhead scenario and a department code, tagged corporate or source. setChild
 * casts its argument to DepartmentCode, and clone copies the flag and parent but leaves the
 * department unset.
 */
package com.renmevel.costing.domain;

import com.renmevel.domain.BaseObject;
import com.renmevel.domain.DepartmentCode;

@SuppressWarnings("serial")
public class OverHeadScenarioDepartmentJn extends OverHeadScenarioJoinable<DepartmentCode> {
	
	private DepartmentCode departmentCode;
	
	public DepartmentCode getDepartmentCode() {
		return this.departmentCode;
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
		setDepartmentCode((DepartmentCode)child);
	}

	@Override
	public Object clone() {
		OverHeadScenarioDepartmentJn newObj = new OverHeadScenarioDepartmentJn();
		newObj.setCorporate(isCorporate());
		newObj.setParent(getParent());

    	return newObj;
    	
    }

}
