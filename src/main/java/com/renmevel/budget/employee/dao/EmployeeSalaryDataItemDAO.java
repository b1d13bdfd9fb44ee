/*
 * Declares storage, query, deletion and roll-up operations for salary data items and their values,
 * typed through FactDataDAO with EmployeeSalaryDataItem and EmployeeSalaryDataItemValue. Its
 * justification and short-session methods repeat those of EmployeeHoursDataItemDAO with salary
 * types, and one getEmployeeSalary overload takes already rolled-up AbstractStaffingHoursDataItem
 * lists as input. Inputs arrive as domain object lists, as DimensionInterface lists per dimension,
 * as a DimensionsEnum map, or as DimensionInterface[] coordinate tuples, usually with a
 * MeasureUnit and often with a BudgetProcess. Four count methods return int coordinate counts for
 * differently named selections.
 */
package com.renmevel.budget.employee.dao;

import com.renmevel.budget.domain.AbstractDataItem;
import com.renmevel.budget.domain.AbstractStaffingHoursDataItem;
import com.renmevel.budget.domain.MeasureUnit;
import com.renmevel.budget.domain.StaffingJobCodeDataItemDocumenation;
import com.renmevel.budget.employee.domain.Employee;
import com.renmevel.budget.process.BudgetProcess;
import com.renmevel.budget.salary.EmployeeBaseSalaryDataItem;
import com.renmevel.budget.salary.EmployeeSalaryDataItem;
import com.renmevel.budget.salary.EmployeeSalaryDataItemValue;
import com.renmevel.common.domain.DataType;
import com.renmevel.common.domain.FinancialSet;
import com.renmevel.common.domain.JobCode;
import com.renmevel.common.domain.PayType;
import com.renmevel.dao.BaseDao;
import com.renmevel.dao.FactDataDAO;
import com.renmevel.domain.DepartmentCode;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.domain.DomainType;
import com.renmevel.domain.Entity;

import java.util.Date;
import java.util.List;
import java.util.Map;

public interface EmployeeSalaryDataItemDAO extends BaseDao,
		FactDataDAO<EmployeeSalaryDataItem, EmployeeSalaryDataItemValue> {

	/**
	 * Persists one salary item with its hibernateId as a separate argument;
	 * saveOrUpdateEmployeeSalaryDataItem does the same for the base salary item type.
	 */
	void saveOrUpdateEmployeeSalaryItem(EmployeeSalaryDataItem dataItem,
			Long hibernateId);

	/**
	 * Removes a batch of value rows given as one list.
	 */
	void deleteEmployeeSalaryDataItemValue(
			List<EmployeeSalaryDataItemValue> valuesToBeDeletedList);

	/**
	 * Value-level read keyed by DimensionInterface lists for fiscal start and end, entity, key and
	 * budget version.
	 */
	List<EmployeeSalaryDataItemValue> getEmployeeSalaryDataItemValues(
			List<FinancialSet> financialSetList,
			List<DimensionInterface> startFiscalDateList,
			List<DimensionInterface> endFiscalDateList,
			List<DimensionInterface> entityList,
			List<DimensionInterface> keyList,
			List<DimensionInterface> budgetVersionList, MeasureUnit measureUnit);

	/**
	 * Domain-object filtered read; getLeafSalaryData takes the same parameters and returns the
	 * same element type.
	 */
	List<EmployeeSalaryDataItem> getDataFromParameters(
			List<FinancialSet> financialSetList, List<Entity> entityList,
			List<DepartmentCode> departmentCodeList,
			List<JobCode> jobCodeList, List<PayType> payTypeList,List<Employee> employeeList,
			MeasureUnit measureUnit);

	/**
	 * Returns the leaf salary line items for exactly the given filters and time increment.
	 */
	List<EmployeeSalaryDataItem> getLeafSalaryData(List<FinancialSet> financialSetList, List<Entity> entityList,
			List<DepartmentCode> departmentCodeList, List<JobCode> jobCodeList,
			List<PayType> payTypeList, List<Employee> employeeList, MeasureUnit measureUnit);

	/**
	 * Returns an int count for a DimensionsEnum selection over several financial sets;
	 * includeCalcType is a switch that the ForView, ForCalcFromHrs and ForRecalc variants do not
	 * take.
	 */
	int getSalaryDimensionCoordinateCount(List<FinancialSet> financialSetList, Map<DimensionsEnum, List<DimensionInterface>> dimensionMap,
			MeasureUnit measureUnit, boolean includeCalcType);
	
	/**
	 * Groups results by DomainType with each bucket a list of AbstractDataItem, so callers must
	 * check the concrete type of each element before using subclass members.
	 */
	Map<DomainType,List<AbstractDataItem>> getSalaryDataByDataSet(List<FinancialSet> financialSetList,
			List<DimensionInterface[]> coordinatesLists,
			MeasureUnit measureUnit);

	/**
	 * Returns EmployeeBaseSalaryDataItem rather than EmployeeSalaryDataItem for the given
	 * coordinate tuples, scoped by a BudgetProcess.
	 */
	List<EmployeeBaseSalaryDataItem> getDataByDataSetWithBudgetProcess(
			List<FinancialSet> selectedFinancialSetList,
			List<DimensionInterface[]> coordinatesLists, MeasureUnit measureUnit, 
			BudgetProcess budgetProcess);
	/**
	 * Maps a list of salary items to a list of the same element type under one budget process.
	 */
	List<EmployeeSalaryDataItem> resolveWagesDifferentialsAndRaises(List<EmployeeSalaryDataItem> dataItems, 
			BudgetProcess budgetProcess);

	/**
	 * Both deleteEmployeeSalaryWithOutHours variants take the same financial sets, coordinate
	 * tuples and measure unit, and differ only in name.
	 */
	void deleteEmployeeSalaryWithOutHours(
			List<FinancialSet> selectedFinancialSetList,
			List<DimensionInterface[]> coordinatesLists, MeasureUnit measureUnit);
	void deleteEmployeeSalaryWithOutHoursForCalculations(
			List<FinancialSet> selectedFinancialSetList,
			List<DimensionInterface[]> coordinatesLists, MeasureUnit measureUnit);

	/**
	 * Two names here differ only in the case of one letter: getEmployeeSalaryWithHours takes
	 * coordinate tuples and returns EmployeeSalaryDataItem, while getEmployeeSalarywithHours takes
	 * per-dimension lists and returns EmployeeBaseSalaryDataItem.
	 */
	List<EmployeeSalaryDataItem> getEmployeeSalaryWithHours(
			List<FinancialSet> selectedFinancialSetList,
			List<DimensionInterface[]> coordinatesLists, MeasureUnit measureUnit, 
			BudgetProcess budgetProcess);

	/**
	 * Takes startFiscalDateList, minusEndFiscalDateList and endFiscalDateList in that order; all
	 * three are List<DimensionInterface>, so swapping them compiles without error, and
	 * ignoreWorkState comes last, after the budget process.
	 */
	List<EmployeeBaseSalaryDataItem> getEmployeeSalarywithHours(
			List<FinancialSet> selectedFinancialSetList,
			List<Entity> selectedEntityList,
			List<DimensionInterface> startFiscalDateList,
			List<DimensionInterface> minusEndFiscalDateList,
			List<DimensionInterface> endFiscalDateList,
			List<DimensionInterface> dataTypeList, MeasureUnit measureUnit,
			BudgetProcess budgetProcess,boolean ignoreWorkState);

	/**
	 * Takes the same parameters as getEmployeeSalarywithHours; the next overload adds a leading
	 * list of rolled-up hours items.
	 */
	List<EmployeeBaseSalaryDataItem> getEmployeeSalary(
			List<FinancialSet> selectedFinancialSetList,
			List<Entity> selectedEntityList,
			List<DimensionInterface> startFiscalDateList,
			List<DimensionInterface> minusEndFiscalDateList,
			List<DimensionInterface> endFiscalDateList,
			List<DimensionInterface> dataTypeList, MeasureUnit measureUnit,
			BudgetProcess budgetProcess,boolean ignoreWorkState);

	/**
	 * The first argument has the AbstractStaffingHoursDataItem element type that
	 * EmployeeHoursDataItemDAO.getAssembledData and getData return.
	 */
	List<EmployeeBaseSalaryDataItem> getEmployeeSalary(
			List<AbstractStaffingHoursDataItem> rolledUpHoursItems, 
			List<FinancialSet> selectedFinancialSetList,
			List<Entity> selectedEntityList,
			List<DimensionInterface> startFiscalDateList,
			List<DimensionInterface> minusEndFiscalDateList,
			List<DimensionInterface> endFiscalDateList,
			List<DimensionInterface> dataTypeList, MeasureUnit measureUnit,
			BudgetProcess budgetProcess,boolean ignoreWorkState);

	/**
	 * ignoreIsBudgeted is the only input beyond the parameter list of the hours roll-up.
	 */
	void rollUpToJobCodeSalaries(BudgetProcess budgetProcess,
			FinancialSet selectedFinancialSet,
			List<Entity> selectedEntityList,
			List<DimensionInterface> startFiscalDateList,
			List<DimensionInterface> minusStartFiscalDateList,
			List<DimensionInterface> endFiscalDateList,
			List<DimensionInterface> minusEndFiscalDateList,
			boolean ignoreIsBudgeted);

	/**
	 * Replaces ignoreIsBudgeted with a trailing calculationName.
	 */
	void rollUpToJobCodeSalariesForCalculations(BudgetProcess budgetProcess,
			FinancialSet selectedFinancialSet,
			List<Entity> selectedEntityList,
			List<DimensionInterface> startFiscalDateList,
			List<DimensionInterface> minusStartFiscalDateList,
			List<DimensionInterface> endFiscalDateList,
			List<DimensionInterface> minusEndFiscalDateList,
			String calculationName);

	/**
	 * Puts FinancialSet before BudgetProcess, the reverse of the other two salary roll-ups;
	 * because the two types differ, a swapped call does not compile.
	 */
	void rollUpToJobCodeSalariesPostCalculation(
			FinancialSet selectedFinancialSet, BudgetProcess budgetProcess,
			List<Entity> selectedEntityList,
			List<DimensionInterface> startFiscalDateList,
			List<DimensionInterface> minusStartFiscalDateList,
			List<DimensionInterface> endFiscalDateList,
			List<DimensionInterface> minusEndFiscalDateList, String calculationName);

	/**
	 * Saves a single base salary item; the list overload that follows applies one hibernateId to
	 * the whole list.
	 */
	void saveOrUpdateEmployeeSalaryDataItem(
			EmployeeBaseSalaryDataItem emplyeeSalaryDataValue, Long hibernateId);

	void saveOrUpdateEmployeeSalaryDataItems(
			List<EmployeeBaseSalaryDataItem> employeeSalaryItemList,
			Long hibernateId);

	void saveJustification(
			StaffingJobCodeDataItemDocumenation staffingJobCodeDataItemDocumenation);

	void deleteJustifications(FinancialSet financialSet,
			Map<DimensionsEnum, List<DimensionInterface>> dimensionMap);

	Map<String, StaffingJobCodeDataItemDocumenation> getJustificationsMapFromTrackingCache(
			boolean fromTrackingFact);

	/**
	 * Returns coordinate tuples as DimensionInterface arrays, the same shape that other methods
	 * here accept as coordinatesLists.
	 */
	List<DimensionInterface[]> getDimensionCoordinatesWithTotalPayType(
			List<FinancialSet> financialSetList,
			Map<DimensionsEnum, List<DimensionInterface>> dimensionMap);

	/**
	 * This short-session read takes a budget process id; the later overload omits it.
	 */
	List<EmployeeSalaryDataItemValue> getAndCreateShortSessionValueData(FinancialSet financialSet,
			List<DimensionInterface[]> coordinatesLists, MeasureUnit measureUnit, Long budgetProcessId);
	/**
	 * Keys the read by DataType and explicit Date values.
	 */
	List<EmployeeSalaryDataItemValue> getShortSessionDataForPayPeriods(DataType dataType,
			List<Entity> selectedEntityList, List<DepartmentCode> selectedDepartmentCodeList,
			List<Date> datesList);
	/**
	 * Takes the same value type that the short-session reads produce.
	 */
	void saveOrUpdateShortSessionValues(
			List<EmployeeSalaryDataItemValue> employeeSalaryDataItemValueList);

	List<EmployeeSalaryDataItemValue> getAndCreateShortSessionValueData(FinancialSet financialSet,
			List<DimensionInterface[]> coordinatesLists, MeasureUnit measureUnit);
	/**
	 * Has the same parameter list and Long result as reCalculateHoursCalcBudget on the hours DAO.
	 */
	Long reCalculateEmployeeSalariesCalcBudget(FinancialSet financialSet,
			Map<DimensionsEnum, List<DimensionInterface>> dimensionsMap,
			MeasureUnit measureUnit, String calcBudBaseDataTableName, Long hibernateId);
	/**
	 * Each of the three suffixed count methods takes financial sets, a DimensionsEnum map and a
	 * MeasureUnit named mu, and returns an int.
	 */
	int getSalaryDimensionCoordinateCountForView(
			List<FinancialSet> selectedFinancialSetList,
			Map<DimensionsEnum, List<DimensionInterface>> dimensionsMap,
			MeasureUnit mu);
	
	int getSalaryDimensionCoordinateCountForCalcFromHrs(
			List<FinancialSet> selectedFinancialSetList,
			Map<DimensionsEnum, List<DimensionInterface>> dimensionsMap,
			MeasureUnit mu);
	int getSalaryDimensionCoordinateCountForRecalc(
			List<FinancialSet> selectedFinancialSetList,
			Map<DimensionsEnum, List<DimensionInterface>> dimensionsMap,
			MeasureUnit mu);
}
