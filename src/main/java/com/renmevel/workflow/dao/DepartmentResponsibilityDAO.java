/*
 * Declares lookups of department responsibilities by assigned user, by single department code and
 * by department group, on top of the base DAO operations.
 */
package com.renmevel.workflow.dao;

import com.renmevel.codesets.domain.DepartmentCodeGroup;
import com.renmevel.dao.BaseDao;
import com.renmevel.domain.ApplicationUser;
import com.renmevel.domain.DepartmentCode;
import com.renmevel.workflow.domain.DepartmentResponsibility;

import java.util.List;

public interface DepartmentResponsibilityDAO extends BaseDao {

	public List<DepartmentResponsibility> getByUser ( ApplicationUser user );
	
	public List<DepartmentResponsibility> getByDept( DepartmentCode dept );
	
	public List<DepartmentResponsibility> getByDeptGroup ( DepartmentCodeGroup group );
	
}
