package com.renmevel.budget.employee.dao.hibernate;
import com.renmevel.budget.dao.StaffingValidationDAO;
import com.renmevel.budget.differential.AbstractStaffingPayTypeDifferential;
import com.renmevel.budget.domain.AbstractDataItem;
import com.renmevel.budget.domain.AbstractStaffingHoursDataItem;
import com.renmevel.budget.domain.EmployeeHoursDataItem;
import com.renmevel.budget.domain.MeasureUnit;
import com.renmevel.budget.employee.dao.EmployeeSalaryDataItemDAO;
import com.renmevel.budget.employee.domain.Employee;
import com.renmevel.budget.forecast.Forecast;
import com.renmevel.budget.process.BudgetProcess;
import com.renmevel.budget.salary.EmployeeSalaryDataItem;
import com.renmevel.budget.salary.EmployeeSalaryDataItemValue;
import com.renmevel.budget.wagerate.EmployeeWageRateDataItem;
import com.renmevel.codesets.domain.CodeGroup;
import com.renmevel.common.dao.SQLStrategyDAO;
import com.renmevel.common.domain.FinancialSet;
import com.renmevel.common.domain.JobCode;
import com.renmevel.dao.AbstractFactDataHibernateDAO;
import com.renmevel.domain.DepartmentCode;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.domain.DomainType;
import com.renmevel.domain.Entity;
import com.renmevel.rules.helper.HibernateQueryUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.hibernate.Query;

public class EmployeeSalaryDataItemHibernateDAOImpl extends AbstractFactDataHibernateDAO<EmployeeSalaryDataItem, EmployeeSalaryDataItemValue>
		implements EmployeeSalaryDataItemDAO, StaffingValidationDAO, SQLStrategyDAO {

	private List<Long> getSalaryObjectIdsWithHrs(List<DimensionInterface> entities, List<DimensionInterface> departments, List<DimensionInterface> jobCodes, List<DimensionInterface> payTypeLeaves,
			List<DimensionInterface> employees, List<FinancialSet> finSetList, MeasureUnit timeIncrement) {
		Map<String, List> resultParamMap = new HashMap<String, List>();
		String inStatement = null;
		String resultHql = null;

		StringBuffer sb = new StringBuffer();
		sb.append(" select sal.objectid from emp_expense_param_item sal, emp_hours_param_item hrs, forecast_method_parameters fm ");
		sb.append(" where sal.entity_id = hrs.entity_id ");
		sb.append(" and sal.department_id = hrs.department_id ");
		sb.append(" and sal.job_code_id = hrs.job_code_id ");
		sb.append(" and sal.pay_type_id = hrs.pay_type_id ");
		sb.append(" and sal.employee_id = hrs.employee_id ");
		sb.append(" and sal.data_set_id = hrs.data_set_id ");
		sb.append(" and sal.time_increment = hrs.time_increment ");
		sb.append(" and sal.forecast_method_id = fm.objectid ");
		sb.append(" and fm.forecast_method = :wrfm ");
		sb.append(" and sal.time_increment = :timeGranularity ");
		if (isFilterable(entities)) {
			sb.append(" and  ");
			inStatement = " sal.entity_id IN  (:entitys) ";
			resultHql = HibernateQueryUtil.splitBigInStatement(entities, inStatement, resultParamMap);
			sb.append(resultHql);
		}

		if (isFilterable(departments)) {
			sb.append(" and  ");
			inStatement = " sal.department_id IN  (:departments) ";
			resultHql = HibernateQueryUtil.splitBigInStatement(departments, inStatement, resultParamMap);
			sb.append(resultHql);
		}

		if (isFilterable(jobCodes)) {
			sb.append(" and  ");
			inStatement = " sal.job_code_id IN  (:jobcodes) ";
			resultHql = HibernateQueryUtil.splitBigInStatement(jobCodes, inStatement, resultParamMap);
			sb.append(resultHql);
		}

		if (isFilterable(payTypeLeaves)) {
			sb.append(" and  ");
			inStatement = " sal.pay_type_id IN  (:paytypes) ";
			resultHql = HibernateQueryUtil.splitBigInStatement(payTypeLeaves, inStatement, resultParamMap);
			sb.append(resultHql);
		}

		if (isFilterable(employees)) {
			sb.append(" and  ");
			inStatement = " sal.employee_id IN  (:employees) ";
			resultHql = HibernateQueryUtil.splitBigInStatement(employees, inStatement, resultParamMap);
			sb.append(resultHql);
		}

		if (isFilterable(finSetList)) {
			sb.append(" and  ");
			inStatement = " sal.data_set_id IN  (:dataSets) ";
			resultHql = HibernateQueryUtil.splitBigInStatement(finSetList, inStatement, resultParamMap);
			sb.append(resultHql);
		}

		// The statement is native SQL, so the names used here are table and column names, not
		// mapped entity names.
		Query query = getNewSession().createSQLQuery(sb.toString());
		query.setInteger("timeGranularity", timeIncrement.getId());
		// Only parameter rows whose forecast_method equals this code are selected. Rows are also
		// inner-joined to hours on all seven shared columns, so a salary row with no matching
		// hours row at the same time increment is excluded.
		query.setInteger("wrfm", 12);

		// Each name produced by splitBigInStatement must be bound here; an unbound named parameter
		// makes the query fail when it runs.
		if (resultParamMap != null && !resultParamMap.isEmpty()) {
			for (String param : resultParamMap.keySet()) {
				query.setParameterList(param, resultParamMap.get(param));
			}
		}

		// Native SQL returns numeric ids as BigDecimal on this path. They are narrowed with
		// longValue(), which drops any fraction and wraps values beyond the long range.
		List<BigDecimal> objIds = query.list();

		List<Long> retList = convertBigDecimalToLong(objIds);

		return retList;

	}

	private List<Long> getSalaryObjectIdsWithDE(List<DimensionInterface> entities, List<DimensionInterface> departments, List<DimensionInterface> jobCodes, List<DimensionInterface> payTypeLeaves,
			List<DimensionInterface> employees, List<FinancialSet> finSetList, MeasureUnit timeIncrement) {
		Map<String, List> resultParamMap = new HashMap<String, List>();
		String inStatement = null;
		String resultHql = null;

		StringBuffer sb = new StringBuffer();
		sb.append(" select sal.objectid from emp_expense_param_item sal, forecast_method_parameters fm ");
		sb.append(" where ");
		sb.append(" sal.forecast_method_id = fm.objectid ");
		sb.append(" and fm.forecast_method = :defm ");
		sb.append(" and sal.time_increment = :timeGranularity ");
		if (isFilterable(entities)) {
			sb.append(" and  ");
			inStatement = " sal.entity_id IN  (:entitys) ";
			resultHql = HibernateQueryUtil.splitBigInStatement(entities, inStatement, resultParamMap);
			sb.append(resultHql);
		}

		if (isFilterable(departments)) {
			sb.append(" and  ");
			inStatement = " sal.department_id IN  (:departments) ";
			resultHql = HibernateQueryUtil.splitBigInStatement(departments, inStatement, resultParamMap);
			sb.append(resultHql);
		}

		if (isFilterable(jobCodes)) {
			sb.append(" and  ");
			inStatement = " sal.job_code_id IN  (:jobcodes) ";
			resultHql = HibernateQueryUtil.splitBigInStatement(jobCodes, inStatement, resultParamMap);
			sb.append(resultHql);
		}

		if (isFilterable(payTypeLeaves)) {
			sb.append(" and  ");
			inStatement = " sal.pay_type_id IN  (:paytypes) ";
			resultHql = HibernateQueryUtil.splitBigInStatement(payTypeLeaves, inStatement, resultParamMap);
			sb.append(resultHql);
		}

		if (isFilterable(employees)) {
			sb.append(" and  ");
			inStatement = " sal.employee_id IN  (:employees) ";
			resultHql = HibernateQueryUtil.splitBigInStatement(employees, inStatement, resultParamMap);
			sb.append(resultHql);
		}

		if (isFilterable(finSetList)) {
			sb.append(" and  ");
			inStatement = " sal.data_set_id IN  (:dataSets) ";
			resultHql = HibernateQueryUtil.splitBigInStatement(finSetList, inStatement, resultParamMap);
			sb.append(resultHql);
		}

		Query query = getNewSession().createSQLQuery(sb.toString());
		query.setInteger("timeGranularity", timeIncrement.getId());
		// This method uses a different forecast method code from the wage rate query and does not
		// join to hours, so it returns matching salary rows whether or not hours exist.
		query.setInteger("defm", 3);

		if (resultParamMap != null && !resultParamMap.isEmpty()) {
			for (String param : resultParamMap.keySet()) {
				query.setParameterList(param, resultParamMap.get(param));
			}
		}

		List<BigDecimal> objIds = query.list();

		List<Long> retList = convertBigDecimalToLong(objIds);

		return retList;

	}

	/**
	 * Utility method to convert from a list of Long objectIds as BigDecimal to a List of Longs.
	 * 
	 * 
	 * @param objIds
	 * @return
	 */
	private List<Long> convertBigDecimalToLong(List<BigDecimal> objIds) {
		// A null input list throws NullPointerException here. A null element inside the list fails
		// at longValue().
		List<Long> retList = new ArrayList<Long>();

		for (BigDecimal objId : objIds) {

			retList.add(objId.longValue());
		}
		return retList;
	}

	
	@Override
	public Map<DomainType, List<AbstractDataItem>> getSalaryDataByDataSet(List<FinancialSet> finSetList, List<DimensionInterface[]> dimensionCombinations, MeasureUnit timeIncrement) {

		Map<DomainType, List<AbstractDataItem>> retMap = new HashMap<DomainType, List<AbstractDataItem>>();

		// A null or empty combination list returns an empty map before any indexing is done.
		if (!isFilterable(dimensionCombinations)) {
			// If no dimensions were passed in then return an empty map
			// because you cannot retrieve hours without the naturals
			return retMap;
		}

		// Note that we need to use Sets to avoid duplicate dimensions
		Set<DimensionInterface> entitySet = new HashSet<DimensionInterface>();
		Set<DimensionInterface> deptSet = new HashSet<DimensionInterface>();
		Set<DimensionInterface> jobCodeSet = new HashSet<DimensionInterface>();
		Set<DimensionInterface> payTypeSet = new HashSet<DimensionInterface>();
		Set<DimensionInterface> employeeSet = new HashSet<DimensionInterface>();

		// Loop through the dimension combinations passed into this method and place them into their respective Set.
		for (DimensionInterface[] dimensionCombination : dimensionCombinations) {
			// Each combination must hold at least five elements in the order entity, department,
			// job code, pay type, employee. A shorter array throws ArrayIndexOutOfBoundsException.
			DimensionInterface entity = dimensionCombination[0];
			entitySet.add(entity);
			DimensionInterface department = dimensionCombination[1];
			deptSet.add(department);
			DimensionInterface jobCode = dimensionCombination[2];
			jobCodeSet.add(jobCode);
			DimensionInterface payCode = dimensionCombination[3];
			payTypeSet.add(payCode);
			DimensionInterface employee = dimensionCombination[4];
			employeeSet.add(employee);
		}

		// convert the dimension sets to lists
		List<DimensionInterface> entityList = new ArrayList<DimensionInterface>(entitySet);
		List<DimensionInterface> deptList = new ArrayList<DimensionInterface>(deptSet);
		List<DimensionInterface> jobCodeList = new ArrayList<DimensionInterface>(jobCodeSet);
		List<DimensionInterface> payTypeList = new ArrayList<DimensionInterface>(payTypeSet);
		List<DimensionInterface> employeeList = new ArrayList<DimensionInterface>(employeeSet);

		// entityList can only be empty here if no combinations were added, which the check above
		// already excludes. This check is a second guard on the same condition.
		if (!isFilterable(entityList)) {
			// If no dimensions were passed in then return an empty map
			// because you cannot retrieve hours without the naturals
			return retMap;
		}

		// Hours are fetched only when every dimension list has something to filter on. When any
		// list fails isFilterable, an empty map is returned, as it is when dimensionCombinations
		// is empty. The hours query is given the full combination list rather than the
		// de-duplicated lists.
		if (isFilterable(deptList) && isFilterable(jobCodeList) && isFilterable(payTypeList) && isFilterable(employeeList)) {
			// apply the same logic as for employee hours 
			List<EmployeeHoursDataItem> hours = getEmployeeHoursDataItemDAO().getDataByDataSet(finSetList, dimensionCombinations, timeIncrement, null);
			// The result is keyed under EMPLOYEE_HOURS, not a salary type, so callers must read
			// that key.
			retMap.put(DomainType.EMPLOYEE_HOURS, hours);
			return retMap;
		}

		return retMap;
	}

	
	@Override
	public int getSalaryDimensionCoordinateCount(List<FinancialSet> financialSets, Map<DimensionsEnum, List<DimensionInterface>> dimsMap, MeasureUnit timeIncrement, boolean isJobCodeLevel) {
		// Salary counts are delegated unchanged to the shared salary and hours coordinate count.
		return getSalaryHoursDimensionCoordinateCount(financialSets, dimsMap, timeIncrement, isJobCodeLevel);
	}

	/**
	 * This utility method provides a generic map navigation for HashMaps that are nested 4 levels deep. <br>
	 * The map is keyed by Entity, K1, K2 and FinancialSet; T is the type of the values at the last level.<br>
	 * Note: The navigation into the Map levels is based on position in the supplied keyArray.<br>
	 * The keyArray must have a Domain object for each map level.<br>
	 * Returns null if any level is missing.<br>
	 * 
	 * 
	 * @param dataMap
	 * @param keyArray
	 * @return
	 */
	private <T, K1 extends DimensionInterface, K2 extends DimensionInterface> T navigateFrom4LevelMap(Map<Entity, Map<K1, Map<K2, Map<FinancialSet, T>>>> dataMap, DimensionInterface[] keyArray) {
		// Only the first four elements of keyArray are read; a longer array is accepted and the
		// extra elements are ignored. A shorter array or a null map yields null rather than an
		// exception.
		if (keyArray.length >= 4 && dataMap != null) {
			try {
				// Any missing level makes the next get() run on null; the resulting
				// NullPointerException is caught below and turned into a null result, so callers
				// cannot tell a missing key from a stored null value.
				return dataMap.get(keyArray[0]).get(keyArray[1]).get(keyArray[2]).get(keyArray[3]);
			} catch (NullPointerException e) {
				return null;
			}
		}
		return null;
	}

	/**
	 * This utility method provides a generic map navigation for HashMaps that are nested 5 levels deep. <br>
	 * The map is keyed by Entity, K1, K2, K3 and FinancialSet; T is the type of the values at the last level.<br>
	 * Note: The navigation into the Map levels is based on position in the supplied keyArray.<br>
	 * The keyArray must have a Domain object for each map level.<br>
	 * Example: Map<Entity, Map<DepartmentCode, Map<JobCode, Map<Employee, Map<FinancialSet, MyObject>>>>>, the DimensionInterface keyArray[] must be ordered from left to right: <Entity,
	 * DepartmentCode, JobCode, Employee, FinancialSet>.<br>
	 * Returns null if any level is missing.<br>
	 * 
	 * 
	 * @param dataMap
	 * @param keyArray
	 * @return
	 */
	private <T, K1 extends DimensionInterface, K2 extends DimensionInterface, K3 extends DimensionInterface> T navigateFrom5LevelMap(Map<Entity, Map<K1, Map<K2, Map<K3, Map<FinancialSet, T>>>>> dataMap,
			DimensionInterface[] keyArray) {
		// Only the first five elements of keyArray are read, in map-level order (entity, K1, K2,
		// K3, financial set). A shorter array or a null map yields null.
		if (keyArray.length >= 5 && dataMap != null) {
			try {
				// The order matters: wagesKeys is built as entity, department, job code, employee,
				// budget to match the wage map nesting. Swapping any two positions silently
				// returns null instead of failing.
				return dataMap.get(keyArray[0]).get(keyArray[1]).get(keyArray[2]).get(keyArray[3]).get(keyArray[4]);
			} catch (NullPointerException e) {
				return null;
			}
		}
		return null;
	}

	@Override
	public List<EmployeeSalaryDataItem> resolveWagesDifferentialsAndRaises(List<EmployeeSalaryDataItem> salaryDetailDataItems, BudgetProcess budgetProcess) {
		// retList is never filled or returned; the method returns the input list, whose items it
		// updates in place.
		List<AbstractStaffingHoursDataItem> retList = new ArrayList<AbstractStaffingHoursDataItem>();

		// An empty or null input returns a new empty list rather than the argument, so the caller
		// cannot rely on getting back the same list instance in that case.
		if (!isFilterable(salaryDetailDataItems)) {
			return new ArrayList<EmployeeSalaryDataItem>();
		}

		Set<DimensionInterface> unqFinSets = new HashSet<DimensionInterface>();
		Set<DimensionInterface> unqEntities = new HashSet<DimensionInterface>();
		Set<DimensionInterface> unqDepts = new HashSet<DimensionInterface>();
		Set<DimensionInterface> unqJobCodes = new HashSet<DimensionInterface>();
		Set<DimensionInterface> unqPayTypes = new HashSet<DimensionInterface>();
		Set<DimensionInterface> unqEmployees = new HashSet<DimensionInterface>();
		Set<AbstractStaffingHoursDataItem> unqHours = new HashSet<AbstractStaffingHoursDataItem>();
		List<DimensionInterface> financialSets = new ArrayList<DimensionInterface>();
		List<DimensionInterface> entities = new ArrayList<DimensionInterface>();
		List<DimensionInterface> departments = new ArrayList<DimensionInterface>();
		List<DimensionInterface> jobCodes = new ArrayList<DimensionInterface>();
		List<DimensionInterface> payTypes = new ArrayList<DimensionInterface>();
		List<DimensionInterface> employees = new ArrayList<DimensionInterface>();
		List<AbstractStaffingHoursDataItem> hoursList = new ArrayList<AbstractStaffingHoursDataItem>();

		// Collect the finSet, Entity, Dept, JobCode, PayType, Employee & Hours for wages retrieval
		for (EmployeeSalaryDataItem detailDataItem : salaryDetailDataItems) {
			// The sets remove duplicate dimensions so each one appears only once in the IN lists
			// of the wage and differential queries. A null dimension on any item is also collected
			// and passed on.
			unqFinSets.add(detailDataItem.getBudget());
			unqEntities.add(detailDataItem.getEntity());
			unqDepts.add(detailDataItem.getDepartment());
			unqJobCodes.add(detailDataItem.getJobCode());
			unqPayTypes.add(detailDataItem.getPayType());
			unqEmployees.add(detailDataItem.getEmployee());
			// Hours objects are de-duplicated by their own equals and hashCode. Two items that
			// share one hours object produce a single entry.
			unqHours.add(detailDataItem.getHours());
		}

		// Convert to Lists to use in the query
		financialSets.addAll(unqFinSets);
		entities.addAll(unqEntities);
		departments.addAll(unqDepts);
		jobCodes.addAll(unqJobCodes);
		payTypes.addAll(unqPayTypes);
		employees.addAll(unqEmployees);
		hoursList.addAll(unqHours);

		// Wages need to be placed in a Map for look up
		List<EmployeeWageRateDataItem> wages = getEmployeeWageRateDataItemDAO().getEmployeeWageRateData((List<Entity>) (List) entities, departments, jobCodes, employees,
				(List<FinancialSet>) (List) financialSets);

		// Place wages into a Map with the entity, department, job code, employee, FinancialSet keys
		Map<Entity, Map<DepartmentCode, Map<JobCode, Map<Employee, Map<FinancialSet, EmployeeWageRateDataItem>>>>> wagesMap = generateWageRateItemMap(wages);

		// Get available Pay Type Differentials for look up
		// get available Parent Dept & JobCodes
		LinkedHashSet<CodeGroup> availableDeptsDif = new LinkedHashSet<CodeGroup>();
		LinkedHashSet<CodeGroup> availableJobsDif = new LinkedHashSet<CodeGroup>();
		
		// these are output parameters for the retrieveParentsForHQLCondition method call below
		List depts = new ArrayList();
		List jobs = new ArrayList();

		// retrieve the parent list for nat depts & jobs
		retrieveParentsForHQLCondition(departments, jobCodes, depts, jobs, budgetProcess);

		// place the differentials in a map for look up
		Map<Entity, Map<DimensionInterface, Map<DimensionInterface, Map<DimensionInterface, Map<FinancialSet, AbstractStaffingPayTypeDifferential>>>>> diffMap = buildDifferentialMap(financialSets,
				entities, depts, jobs, payTypes, budgetProcess, availableDeptsDif, availableJobsDif);

		// merge the hours, wages and differentials into the salary items
		processSalaryLeafLineItems(hoursList, wagesMap, diffMap, budgetProcess, salaryDetailDataItems, availableDeptsDif, availableJobsDif);

		depts = null;
		jobs = null;

		return salaryDetailDataItems;
	}

	/**
	 * This method merges a list of Hours data items into a list of Salary data items along with appropriate Wage rates & Pay Differentials.<br>
	 * 
	 * 
	 * @param hoursLeafLineItems
	 * @param wagesMap
	 * @param diffMap
	 * @param bp
	 * @param sdiLeaves
	 * @param availableDepts
	 * @param availableJobs
	 * @return
	 */
	private List<AbstractStaffingHoursDataItem> processSalaryLeafLineItems(List<AbstractStaffingHoursDataItem> hoursLeafLineItems,
			Map<Entity, Map<DepartmentCode, Map<JobCode, Map<Employee, Map<FinancialSet, EmployeeWageRateDataItem>>>>> wagesMap,
			Map<Entity, Map<DimensionInterface, Map<DimensionInterface, Map<DimensionInterface, Map<FinancialSet, AbstractStaffingPayTypeDifferential>>>>> diffMap, BudgetProcess bp,
			List<EmployeeSalaryDataItem> sdiLeaves, LinkedHashSet<CodeGroup> availableDepts, LinkedHashSet<CodeGroup> availableJobs) {

		Map<List<DimensionInterface>, EmployeeHoursDataItem> dimComboMap = generateStaffingHoursLeavesMap(hoursLeafLineItems);

		List<AbstractStaffingHoursDataItem> assembledHours = new ArrayList<AbstractStaffingHoursDataItem>();

		List<DimensionInterface> dimCombo;
		DimensionInterface[] wagesKeys = null;
		for (EmployeeSalaryDataItem sdi : sdiLeaves) {
			dimCombo = new ArrayList<DimensionInterface>();
			dimCombo.add(sdi.getBudget());
			dimCombo.add(sdi.getEntity());
			dimCombo.add(sdi.getDepartment());
			dimCombo.add(sdi.getJobCode());
			dimCombo.add(sdi.getPayType());
			dimCombo.add(sdi.getEmployee());

			// The lookup key must list the six dimensions in exactly this order (budget, entity,
			// department, job code, pay type, employee), since List equality is positional. When
			// no hours leaf matches, item is null and null is both set on the item and added to
			// the returned list.
			EmployeeHoursDataItem item = dimComboMap.get(dimCombo);

			sdi.setHours(item);

			// Add hours obj to list
			assembledHours.add(item);

			// Wages and the pay type differential are attached only to items whose forecast method
			// is WAGE_RATE. Other items keep whatever wages and differential they already had.
			if (Forecast.WAGE_RATE == sdi.getForecastMethod().getType()) {
				wagesKeys = new DimensionInterface[] { sdi.getEntity(), sdi.getDepartment(), sdi.getJobCode(), sdi.getEmployee(), sdi.getBudget() };

				// Retrieve the Differential
				AbstractStaffingPayTypeDifferential diff = findPayTypeDifferential(sdi.getEntity(), sdi.getDepartment(), sdi.getJobCode(), sdi.getPayType(), sdi.getBudget(), diffMap, bp, availableDepts,
						availableJobs);

				// Retrieve the wage
				sdi.setWages(navigateFrom5LevelMap(wagesMap, wagesKeys));
				sdi.setPayTypeDifferential(diff);
			}
		}

		return assembledHours;
	}

	/**
	 * Sets the wage and pay type differential on the wage rate salary items.
	 * */
	private void processNewCreatedSalaryLeafLineItems(Map<Entity, Map<DepartmentCode, Map<JobCode, Map<Employee, Map<FinancialSet, EmployeeWageRateDataItem>>>>> wagesMap,
			Map<Entity, Map<DimensionInterface, Map<DimensionInterface, Map<DimensionInterface, Map<FinancialSet, AbstractStaffingPayTypeDifferential>>>>> diffMap, BudgetProcess bp,
			List<EmployeeSalaryDataItem> sdiLeaves, LinkedHashSet<CodeGroup> availableDepts, LinkedHashSet<CodeGroup> availableJobs) {

		List<DimensionInterface> dimCombo;
		DimensionInterface[] wagesKeys = null;
		for (EmployeeSalaryDataItem sdi : sdiLeaves) {
			dimCombo = new ArrayList<DimensionInterface>();
			dimCombo.add(sdi.getBudget());
			dimCombo.add(sdi.getEntity());
			dimCombo.add(sdi.getDepartment());
			dimCombo.add(sdi.getJobCode());
			dimCombo.add(sdi.getPayType());
			dimCombo.add(sdi.getEmployee());

			// As in processSalaryLeafLineItems, only WAGE_RATE items get wages and a differential.
			// Unlike that method, hours are not looked up here, so the dimCombo list built above
			// is never read.
			if (Forecast.WAGE_RATE == sdi.getForecastMethod().getType()) {
				wagesKeys = new DimensionInterface[] { sdi.getEntity(), sdi.getDepartment(), sdi.getJobCode(), sdi.getEmployee(), sdi.getBudget() };

				// Retrieve the Differential
				AbstractStaffingPayTypeDifferential diff = findPayTypeDifferential(sdi.getEntity(), sdi.getDepartment(), sdi.getJobCode(), sdi.getPayType(), sdi.getBudget(), diffMap, bp, availableDepts,
						availableJobs);

				// Retrieve the wage
				sdi.setWages(navigateFrom5LevelMap(wagesMap, wagesKeys));
				sdi.setPayTypeDifferential(diff);
			}
		}
	}

}
