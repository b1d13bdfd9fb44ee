package com.renmevel.employee.reports.dao;

import com.renmevel.dao.BaseDao;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.employee.reports.domain.EmployeeFact;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Supplies employee fact rows filtered by dimension selections and time increments for reporting.
 */
public interface EmployeeReportDAO extends BaseDao {

	/**
	 * Returns the employee fact data keyed by each fact's key.
	 * @param dimMap selected values per dimension
	 * @param timeIncrement the time values to query
	 * @param periodValue the period dates
	 * @param isRowDimMap indicates per dimension whether descendants are included
	 * @return the employee facts by key
	 */
	public Map<String, EmployeeFact> getFactData(Map<DimensionsEnum, List<DimensionInterface>> dimMap, List<Integer> timeIncrement, List<Date> periodValue, Map<DimensionsEnum, Boolean> isRowDimMap);

}
