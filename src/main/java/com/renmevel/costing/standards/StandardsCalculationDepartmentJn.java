/*
 * Join record linking a StandardsCalculation to one department code. Parent handling, key and
 * labels are inherited from the base join.
 */
package com.renmevel.costing.standards;

import com.renmevel.domain.BaseObject;
import com.renmevel.domain.DepartmentCode;
import com.renmevel.domain.Entity;

public class StandardsCalculationDepartmentJn extends StandardsCalculationJoinable<Entity>{
    private DepartmentCode departmentCode;

    public DepartmentCode getDepartmentCode() {
        return departmentCode;
    }

    public void setDepartmentCode(DepartmentCode departmentCode) {
        this.departmentCode = departmentCode;
    }

    public BaseObject getChild() {
        return getDepartmentCode();
    }

    public void setChild(BaseObject child) {
        // Any child that is not a DepartmentCode throws ClassCastException.
        setDepartmentCode((DepartmentCode)child);
    }

	public Object clone() {
		return new StandardsCalculationDepartmentJn();
	}


}
