/*
 * Declares persistence and query operations for hours data items and their values, typed through
 * FactDataDAO with EmployeeHoursDataItem as the item and EmployeeHoursDataItemValue as the value.
 * Reads filter either by domain object lists (entities, department codes, job codes, pay types,
 * employees) or by lists of DimensionInterface members, each scoped by one MeasureUnit. Roll-up,
 * recalculation and short-session methods are scoped by a BudgetProcess, its id, or a FinancialSet
 * with a DimensionsEnum map. Several operations come as overloads or suffixed variants that share
 * a parameter shape, so a caller picks one by name and by its trailing arguments.
 */
package com.renmevel.budget.employee.dao;

import com.renmevel.budget.domain.AbstractStaffingHoursDataItem;
import com.renmevel.budget.domain.EmployeeHoursDataItem;
import com.renmevel.budget.domain.EmployeeHoursDataItemValue;
import com.renmevel.budget.domain.MeasureUnit;
import com.renmevel.budget.domain.StaffingJobCodeDataItemDocumenation;
import com.renmevel.budget.employee.domain.Employee;
import com.renmevel.budget.process.BudgetProcess;
import com.renmevel.common.domain.DataType;
import com.renmevel.common.domain.FinancialSet;
import com.renmevel.common.domain.JobCode;
import com.renmevel.common.domain.PayType;
import com.renmevel.dao.BaseDao;
import com.renmevel.dao.FactDataDAO;
import com.renmevel.domain.DepartmentCode;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.domain.Entity;

import java.util.Date;
import java.util.List;
import java.util.Map;

public interface EmployeeHoursDataItemDAO extends BaseDao,FactDataDAO<EmployeeHoursDataItem,EmployeeHoursDataItemValue>{

	/**
	 * Persists a single item, with the Long hibernateId passed as its own argument next to the
	 * item.
	 */
	void saveOrUpdateEmployeeHoursItem(EmployeeHoursDataItem dataItem, Long hibernateId);
	
	/**
	 * Removes a batch of value rows given as one list; getEmployeeHoursDataItemValues is the
	 * matching value-level read.
	 */
	void deleteEmployeeHoursDataItemValue(List<EmployeeHoursDataItemValue> valuesToBeDeletedList);
	
	/**
	 * Returns value rows, not items: fiscal start and end dates, entities, keys and budget
	 * versions all arrive as DimensionInterface lists, alongside the financial sets and one
	 * MeasureUnit.
	 */
	List<EmployeeHoursDataItemValue> getEmployeeHoursDataItemValues(List<FinancialSet> financialSetList,
			List<DimensionInterface> startFiscalDateList, List<DimensionInterface> endFiscalDateList, List<DimensionInterface> entityList,
			List<DimensionInterface> keyList, List<DimensionInterface> budgetVersionList, MeasureUnit measureUnit);
	
	/**
	 * Unlike getAssembledData, this read filters through typed domain lists and returns the
	 * concrete EmployeeHoursDataItem rather than the abstract staffing type.
	 */
	List<EmployeeHoursDataItem> getDataFromParameters(List<FinancialSet> financialSetList,
			List<Entity> entityList, List<DepartmentCode> departmentCodeList,
			List<JobCode> jobCodeList, List<PayType> payTypeList,List<Employee> employeeList,MeasureUnit measureUnit);
	
	/**
	 * Declares the AbstractStaffingHoursDataItem supertype as the element type, so callers handle
	 * results through that type.
	 */
	List<AbstractStaffingHoursDataItem> getAssembledData(List<FinancialSet> financialSetList,
			List<Entity> entityList, List<DimensionInterface> startFiscalDateList,
			List<DimensionInterface> endFiscalDateList, List<DimensionInterface> keyList, List<DimensionInterface> budgetVersionList
			,MeasureUnit measureUnit);
	/**
	 * The three justification methods are declared with identical signatures on
	 * EmployeeSalaryDataItemDAO.
	 */
	void saveJustification(
			StaffingJobCodeDataItemDocumenation staffingJobCodeDataItemDocumenation);

	/**
	 * Scopes the deletion by one financial set and a map from each DimensionsEnum to the dimension
	 * members to match.
	 */
	void deleteJustifications(FinancialSet financialSet,
			Map<DimensionsEnum, List<DimensionInterface>> dimensionMap);

	/**
	 * Returns justifications keyed by String, with the fromTrackingFact flag as the only input.
	 */
	Map<String, StaffingJobCodeDataItemDocumenation> getJustificationsMapFromTrackingCache(
			boolean fromTrackingFact);

	/**
	 * All three rollUpToJobCodeHours variants pair each start and end fiscal date list with a
	 * minus list; all four are List<DimensionInterface>, so swapping them still compiles.
	 */
	public void rollUpToJobCodeHours(BudgetProcess budgetProcess,
			FinancialSet financialSet, List<Entity> entityList,
			List<DimensionInterface> startFiscalDateList,
			List<DimensionInterface> minusStartFiscalDateList,
			List<DimensionInterface> endFiscalDateList,
			List<DimensionInterface> minusEndFiscalDateList);

	/**
	 * Takes exactly the same parameters as rollUpToJobCodeHours and differs only in name.
	 */
	public void rollUpToJobCodeHoursWithoutSessionStateCheck(BudgetProcess budgetProcess,
			FinancialSet financialSet, List<Entity> entityList,
			List<DimensionInterface> startFiscalDateList,
			List<DimensionInterface> minusStartFiscalDateList,
			List<DimensionInterface> endFiscalDateList,
			List<DimensionInterface> minusEndFiscalDateList);

	/**
	 * Adds a trailing calculationName after the shared roll-up parameters.
	 */
	public void rollUpToJobCodeHoursForCalculations(BudgetProcess budgetProcess,
			FinancialSet financialSet, List<Entity> entityList,
			List<DimensionInterface> startFiscalDateList,
			List<DimensionInterface> minusStartFiscalDateList,
			List<DimensionInterface> endFiscalDateList,
			List<DimensionInterface> minusEndFiscalDateList, String calculationName);
	/**
	 * Takes calculationTypeList and versionList in the positions where getAssembledData takes its
	 * key and budget version lists.
	 */
	List<AbstractStaffingHoursDataItem> getData(
			List<FinancialSet> financialSetList, List<Entity> entityList,
			List<DimensionInterface> startFiscalDateList,
			List<DimensionInterface> endFiscalDateList,
			List<DimensionInterface> calculationTypeList,
			List<DimensionInterface> versionList, MeasureUnit measureUnit);
	/**
	 * Takes a base data table name as a String and a hibernateId, and returns a Long.
	 */
	Long reCalculateHoursCalcBudget(FinancialSet financialSet,
			Map<DimensionsEnum, List<DimensionInterface>> dimensionsMap,
			MeasureUnit measureUnit, String calcBudBaseDataTableName, Long hibernateId);
	/**
	 * Both overloads take a select SQL string and return a Long; this one is scoped only by the
	 * budget process.
	 */
	Long runSQLForRollUpToJobCodeHours(BudgetProcess budgetProcess,
			String selectSql);
	/**
	 * Narrows the run with raw Long id lists for entities, unique ids, department codes, pay types
	 * and years.
	 */
	Long runSQLForRollUpToJobCodeHours(List<Long> entityIds,
			List<Long> uniqueIds, List<Long> departmentCodeIds,
			List<Long> payTypeIds, List<Long> yearIds, BudgetProcess budgetProcess, 
			String selectSql);
	/**
	 * Each DimensionInterface[] in coordinatesLists is one coordinate tuple; this overload also
	 * takes a budget process id, which the later overload omits.
	 */
	List<EmployeeHoursDataItemValue> getAndCreateShortSessionValueData(FinancialSet financialSet,
			List<DimensionInterface[]> coordinatesLists, MeasureUnit measureUnit, Long budgetProcessId);
	/**
	 * Reads by DataType and explicit Date values rather than by fiscal date dimensions.
	 */
	List<EmployeeHoursDataItemValue> getShortSessionDataForPayPeriods(DataType dataType,
			List<Entity> selectedEntityList, List<DepartmentCode> selectedDepartmentCodeList,
			List<Date> datesList);
	/**
	 * Takes the same value type that the short-session reads return.
	 */
	void saveOrUpdateShortSessionValues(List<EmployeeHoursDataItemValue> employeeHoursDataItemValueList);

	List<EmployeeHoursDataItemValue> getAndCreateShortSessionValueData(FinancialSet financialSet,
			List<DimensionInterface[]> coordinatesLists, MeasureUnit measureUnit);

}
