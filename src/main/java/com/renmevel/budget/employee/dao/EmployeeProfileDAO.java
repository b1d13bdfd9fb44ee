/*
 * Declares a DAO type that adds no members beyond those inherited from BaseDao.
 */
package com.renmevel.budget.employee.dao;

import com.renmevel.dao.BaseDao;

public interface EmployeeProfileDAO extends BaseDao {

	
}
