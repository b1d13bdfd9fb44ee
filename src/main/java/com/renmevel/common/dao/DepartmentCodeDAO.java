package com.renmevel.common.dao;

import com.renmevel.dao.BaseDao;
import com.renmevel.domain.DepartmentCode;

import java.util.List;

/**
 * Data access object for Department Code.
 * 
 * 
 */
public interface DepartmentCodeDAO extends BaseDao {

	/**
	 * Method to load Department and all the Department Role details for
	 * PayPeriod with filter.
	 * 
	 * @param id
	 *        Department Id
	 * @return Department
	 */
	public DepartmentCode loadFullDepartmentById( Long id );

	/**
	 * Load the Departments for the given ids.
	 * 
	 * @param departmentIds
	 *        Ids of the Departments
	 * @return list of Departments
	 */
	public List<DepartmentCode> loadFullDepartmentByIds( List departmentIds );

	/**
	 * Get the Department based on code and department type.
	 * 
	 * @param code of the MPI Table
	 * @param departmentType
	 *        type of the Department
	 * @return Department
	 */
	public DepartmentCode getDepartmentCode( String code, String departmentType );

	/**
	 * Method for fetching all Departments.
	 * 
	 * @return list of all Departments
	 */
	public List<DepartmentCode> loadAll();


}
