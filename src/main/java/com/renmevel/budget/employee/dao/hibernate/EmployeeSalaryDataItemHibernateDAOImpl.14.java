package com.renmevel.budget.employee.dao.hibernate;
import com.renmevel.budget.dao.StaffingValidationDAO;
import com.renmevel.budget.domain.MeasureUnit;
import com.renmevel.budget.domain.PersistentBudget;
import com.renmevel.budget.employee.dao.EmployeeSalaryDataItemDAO;
import com.renmevel.budget.employee.domain.Employee;
import com.renmevel.budget.process.BudgetProcess;
import com.renmevel.budget.salary.EmployeeSalaryDataItem;
import com.renmevel.budget.salary.EmployeeSalaryDataItemValue;
import com.renmevel.common.dao.SQLStrategyDAO;
import com.renmevel.common.domain.FinancialSet;
import com.renmevel.common.domain.JobCode;
import com.renmevel.common.domain.PayType;
import com.renmevel.common.exception.DataSetProcessException;
import com.renmevel.dao.AbstractFactDataHibernateDAO;
import com.renmevel.domain.DepartmentCode;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.domain.Entity;
import com.renmevel.rules.helper.HibernateQueryUtil;
import com.renmevel.util.DimensionInterfaceUtil;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.apache.log4j.Logger;
import org.hibernate.Session;

public class EmployeeSalaryDataItemHibernateDAOImpl extends
		AbstractFactDataHibernateDAO<EmployeeSalaryDataItem, EmployeeSalaryDataItemValue> implements
		EmployeeSalaryDataItemDAO, StaffingValidationDAO, SQLStrategyDAO {

	private static final Logger LOG = Logger
			.getLogger(EmployeeSalaryDataItemHibernateDAOImpl.class);

	@Deprecated
	private void processRollUpToGLProc(String procedure,
			List<Object> params, List<Long> entityIds,
			List<Long> departmentIds) {
	}

	@Override
	public Long calculateBySQL(FinancialSet srcFinSet,
			Map<DimensionsEnum, List<DimensionInterface>> targetDimMap,
			List<FinancialSet> referenceDataSets,
			Map<DimensionsEnum, List<DimensionInterface>> referenceDimMap,
			MeasureUnit timeIncrement, Date startDate, Date endDate,
			String sessionId, SQLCalcType sqlCalcType, Map<String, Object> valueMap) {
		Long retValue = 0l;

		BudgetProcess bp = DimensionInterfaceUtil.getCurrentBudgetProcess();
		switch (sqlCalcType) {
		case CALC_EMP_SAL_WAGE_RATE:
			retValue = calculateWageRates(sessionId, bp.getObjectId(), targetDimMap);
			break;
		case CALC_EMP_SAL_ADJUST:
			retValue = calculateAdjust(
				(Date)valueMap.get("startMonth"),
				(Date)valueMap.get("endMonth"),
				(Double)valueMap.get("percentageChange"),
				sessionId, bp.getObjectId(), targetDimMap);
			
			// After the adjustment, salaries are recalculated under the "EMPLOYEE_SAL_ADJUST"
			// status. The value returned is the recalculation count.
			retValue = reCalculateSalaries(srcFinSet, targetDimMap,
					timeIncrement, startDate, endDate, sessionId,
					"EMPLOYEE_SAL_ADJUST");
			break;
		case CALC_EMP_SAL_RECALC:
			retValue = reCalculateSalaries(srcFinSet, targetDimMap,
					timeIncrement, startDate, endDate, sessionId,
					"EMPLOYEE_SAL_RECALC");
			break;
		case CALC_EMP_SAL_DIRECT_ENTER:
			retValue = directEntrySalaries(srcFinSet, targetDimMap,
					timeIncrement, startDate, endDate, sessionId, valueMap);
			break;
		default:
		}
		
		// Both roll-ups run after every calculation type, including one that matches no case. The
		// job code roll-up runs before the GL roll-up.
		rollUpToJobCode(bp.getObjectId(), sessionId, targetDimMap, sqlCalcType.getCalcType(), true, true);
		rollUpToGL(srcFinSet, bp, sessionId, targetDimMap, sqlCalcType.getCalcType(), true, true);
		return retValue;
	}
	
	private Long reCalculateSalaries(FinancialSet srcFinSet,
			Map<DimensionsEnum, List<DimensionInterface>> targetDimMap,
			MeasureUnit timeIncrement, Date startDate, Date endDate,
			String sessionId, String calcStatusStr) {

		PersistentBudget budgetScenario = (PersistentBudget) srcFinSet;
		List<DimensionInterface> entities = targetDimMap
				.get(DimensionsEnum.ENTITY);
		List<DimensionInterface> departments = targetDimMap
				.get(DimensionsEnum.DEPARTMENT);
		List<DimensionInterface> jobCodes = targetDimMap
				.get(DimensionsEnum.JOB_CODE);
		List<DimensionInterface> payTypes = targetDimMap
				.get(DimensionsEnum.PAY_TYPE);
		List<DimensionInterface> employees = targetDimMap
				.get(DimensionsEnum.EMPLOYEE);

		// Entities, departments and job codes must all be filterable, or an
		// IllegalArgumentException is thrown. Pay types and employees are not checked here.
		if (isFilterable(entities) && isFilterable(departments)
				&& isFilterable(jobCodes)) {
			// Departments and job codes are expanded to their leaf members before their ids are
			// taken. Entities are passed as they are.
			List<DimensionInterface> departmentLeaves = DimensionInterfaceUtil
					.extractAllLeaves(departments);
			List<DimensionInterface> jobCodeLeaves = DimensionInterfaceUtil
					.extractAllLeaves(jobCodes);

			List<Long> entityIds = extractObjectIds(entities);
			List<Long> departmentIds = extractObjectIds(departmentLeaves);
			List<Long> jobCodeIds = extractObjectIds(jobCodeLeaves);
			List<Long> payTypesIds = extractObjectIds(payTypes);
			List<Long> employeeIds = extractObjectIds(employees);
			BudgetProcess bp = DimensionInterfaceUtil
					.getCurrentBudgetProcess();

			String procedure = "CALC_EMP_SAL.recalculate_salaries";

			List<Object> params = new ArrayList<Object>();

			// The order must match the procedure signature: process id, user name, session id,
			// then calculation status.
			params.add(bp.getObjectId());
			params.add(com.renmevel.security.SecurityManager.getInstance().getUsername());
			params.add(sessionId);
			params.add(calcStatusStr);

			return processCalculateSalaryProcedure(entityIds, departmentIds,
					jobCodeIds, payTypesIds, employeeIds, procedure, params);

		}

		else
			throw new IllegalArgumentException(
					" Valid Entities, Departments, JobCodes Need to be passed in ");
	}

	private Long processCalculateSalaryProcedure(List<Long> entityIds, List<Long> departmentIds,
			List<Long> jobCodeIds, List<Long> payTypeIds, List<Long> employeeIds,
			String procedure, List<Object> params) {
		Long retCount = 0l;
		Session session = null;
		CallableStatement callableStatement = null;

		long recordCount = 0;

		try {
			// A separate session with its own transaction keeps the temp table rows and the
			// procedure's writes in one unit. They are committed together or rolled back together.
			session = getNewSession();
			session.beginTransaction();

			Connection conn = session.connection();

			// Load the filter ids into the temp tables read by the procedure
			HibernateQueryUtil.populateIdsInTempTable(entityIds, conn, DimensionsEnum.ENTITY, "F");
			HibernateQueryUtil.populateIdsInTempTable(departmentIds, conn, DimensionsEnum.DEPARTMENT, "F");
			HibernateQueryUtil.populateIdsInTempTable(jobCodeIds, conn, DimensionsEnum.JOB_CODE, "F");
			// Pay types are optional, so their temp table is filled only when a usable filter
			// exists. The entity, department, job code and employee tables are always populated.
			if (isFilterable(payTypeIds)) {
				HibernateQueryUtil.populateIdsInTempTable(payTypeIds, conn, DimensionsEnum.PAY_TYPE, "F");
			}
			HibernateQueryUtil.populateIdsInTempTable(employeeIds, conn, DimensionsEnum.EMPLOYEE, "F");

			// The procedure takes the input parameters first and then three output slots, so the
			// outputs always follow the last input. With four inputs, the outputs are at positions
			// 5, 6 and 7.
			callableStatement = HibernateQueryUtil.createCallableStatement(
					conn, procedure, params.size() + 3); // +3 for out params

			LOG.info("---------------" + procedure + "  Start --------------------------");
			HibernateQueryUtil.setParamsForCallableStatement(callableStatement, params);
			// These indexes must match the positions counted by createCallableStatement above.
			// Adding an input to params moves all three outputs by one.
			callableStatement.registerOutParameter(params.size() + 1,
					Types.BIGINT); // record count
			callableStatement.registerOutParameter(params.size() + 2,
					Types.BIGINT); // log key
			callableStatement.registerOutParameter(params.size() + 3,
					Types.VARCHAR); // error message

			callableStatement.executeUpdate();

			// Only the record count is returned. The log key and error message are read from the
			// procedure, but the caller never sees them.
			retCount = callableStatement.getLong(params.size() + 1);
			Long logKey = callableStatement.getLong(params.size() + 2);
			String errorMessage = callableStatement.getString(params.size() + 3);

			LOG.info("---------------Total Records Calculated = " + retCount);
			LOG.info("---------------" + procedure + "  End --------------------------");

			callableStatement.clearParameters();

			// The commit comes only after the output parameters have been read, so the record
			// count describes committed work.
			session.getTransaction().commit();
		} catch (Exception e) {
			session.getTransaction().rollback();
			LOG.error(procedure + " failed :" + e.getMessage(), e);
			// Every failure reaches the caller as a DataSetProcessException, with the original
			// exception as its cause.
			throw new DataSetProcessException(procedure + " failed:"
					+ procedure, e);
		} finally {
			try {
				callableStatement.close();
				if (session != null)
					session.close();
			} catch (Exception e) {
				// ignore
			}
		}

		return retCount;
	}


	private Long directEntrySalaries(FinancialSet srcFinSet,
			Map<DimensionsEnum, List<DimensionInterface>> targetDimMap,
			MeasureUnit timeIncrement, Date startDate, Date endDate,
			String sessionId, Map<String, Object> valueMap) {
		Long totalRecCount = 0L;
		String errorMessage = "";
		Long logId = 0L;

		PersistentBudget budgetScenario = (PersistentBudget) srcFinSet;
		List<DimensionInterface> entities = targetDimMap
				.get(DimensionsEnum.ENTITY);
		List<DimensionInterface> departments = targetDimMap
				.get(DimensionsEnum.DEPARTMENT);
		List<DimensionInterface> jobCodes = targetDimMap
				.get(DimensionsEnum.JOB_CODE);
		List<DimensionInterface> payTypes = targetDimMap
				.get(DimensionsEnum.PAY_TYPE);
		List<DimensionInterface> employees = targetDimMap
				.get(DimensionsEnum.EMPLOYEE);

		// The total is read from valueMap under "directEntryTotalAmount" and passed to the
		// procedure as it is.
		Double directEntryTotal = (Double)valueMap.get("directEntryTotalAmount");
		
		if (isFilterable(entities) && isFilterable(departments)
				&& isFilterable(jobCodes)) {
			List<DimensionInterface> departmentLeaves = DimensionInterfaceUtil
					.extractAllLeaves(departments);
			List<DimensionInterface> jobCodeLeaves = DimensionInterfaceUtil
					.extractAllLeaves(jobCodes);

			List<Long> entityIds = extractObjectIds(entities);
			List<Long> departmentIds = extractObjectIds(departmentLeaves);
			List<Long> jobCodeIds = extractObjectIds(jobCodeLeaves);
			List<Long> payTypesIds = extractObjectIds(payTypes);
			List<Long> employeeIds = extractObjectIds(employees);
			BudgetProcess bp = DimensionInterfaceUtil
					.getCurrentBudgetProcess();

			String procedure = "CALC_EMP_SAL.calc_emp_sal_direct_entry";

			List<Object> params = new ArrayList<Object>();

			// The order must match the procedure signature: process id, user name, direct entry
			// total, then session id.
			params.add(bp.getObjectId());
			params.add(com.renmevel.security.SecurityManager.getInstance().getUsername());
			params.add(directEntryTotal);
			params.add(sessionId);

			return processCalculateSalaryProcedure(entityIds, departmentIds,
					jobCodeIds, payTypesIds, employeeIds, procedure, params);
		}

		else
			throw new IllegalArgumentException(
					" Valid Entities, Departments, JobCodes Need to be passed in ");
	}

	
	@Override
	public Long reCalculateEmployeeSalariesCalcBudget(
			FinancialSet targetDataSet,
			Map<DimensionsEnum, List<DimensionInterface>> targetDimMap,
			MeasureUnit timeIncrement, String applicationUserName, Long logKey) {
		Long totalRecCount = 0L;
		String errorMessage = "";
		Long logId = 0L;

		PersistentBudget budgetScenario = (PersistentBudget) targetDataSet;
		List<DimensionInterface> entities = targetDimMap
				.get(DimensionsEnum.ENTITY);
		List<DimensionInterface> departments = targetDimMap
				.get(DimensionsEnum.DEPARTMENT);		
		List<DimensionInterface> budgetProcessList = targetDimMap
				.get(DimensionsEnum.BUDGET_PROCESS);
		
		List<DimensionInterface> jobCodes = targetDimMap
				.get(DimensionsEnum.JOB_CODE);
		List<DimensionInterface> payTypes = targetDimMap
				.get(DimensionsEnum.PAY_TYPE);
		List<DimensionInterface> employees = targetDimMap
				.get(DimensionsEnum.EMPLOYEE);

		if (isFilterable(entities) && isFilterable(departments)
				&& isFilterable(jobCodes)) {
			List<DimensionInterface> departmentLeaves = DimensionInterfaceUtil
					.extractAllLeaves(departments);
			List<DimensionInterface> jobCodeLeaves = DimensionInterfaceUtil
					.extractAllLeaves(jobCodes);

			List<Long> entityIds = extractObjectIds(entities);
			List<Long> departmentIds = extractObjectIds(departmentLeaves);
			List<Long> jobCodeIds = extractObjectIds(jobCodeLeaves);
			List<Long> payTypesIds = extractObjectIds(payTypes);
			List<Long> employeeIds = extractObjectIds(employees);
			// Unlike the other calculations, this one also needs a filterable budget process list.
			// Its first element is taken as the process to calculate.
			if (isFilterable(entities) && isFilterable(departments) && isFilterable(budgetProcessList)) {
				
				
				// The budget process comes from the dimension map, not the current budget process.
				// This lets the calculation run for a process named by the caller.
				BudgetProcess budgetProcess = (BudgetProcess)budgetProcessList.get(0);
				
				
				String procedure = "CALC_EMP_SAL.budget_calc_emp_sal";
	
				List<Object> params = new ArrayList<Object>();
	
				params.add(budgetProcess.getObjectId());
				// The user name and log key come from the caller rather than the security manager
				// or a new log entry.
				params.add(applicationUserName);
				params.add(logKey);
	
				return processCalculateSalaryProcedureForCalcBudget(entityIds,
						departmentIds, jobCodeIds, payTypesIds, employeeIds,
						procedure, params);
			} else {
				throw new IllegalArgumentException(
						" Valid Entities, Departments, Budget Process Need to be passed in ");
			}
		}

		else
			throw new IllegalArgumentException(
					" Valid Entities, Departments, JobCodes Need to be passed in ");
	}

	private Long processCalculateSalaryProcedureForCalcBudget(
			List<Long> entityIds, List<Long> departmentIds,
			List<Long> jobCodeIds, List<Long> payTypesIds,
			List<Long> employeeIds, String procedure, List<Object> params) {

		Long retCount = 0l;
		Session session = null;
		CallableStatement callableStatement = null;

		long recordCount = 0;

		try {
			// This uses the current session rather than a new one. No transaction is begun,
			// committed or rolled back here, so the work joins whatever transaction the caller
			// holds.
			session = getSession();

			Connection conn = session.connection();

			// Load the filter ids into the temp tables read by the procedure
			HibernateQueryUtil.populateIdsInTempTable(entityIds, conn, DimensionsEnum.ENTITY, "F");
			HibernateQueryUtil.populateIdsInTempTable(departmentIds, conn, DimensionsEnum.DEPARTMENT, "F");
			HibernateQueryUtil.populateIdsInTempTable(jobCodeIds, conn, DimensionsEnum.JOB_CODE, "F");
			if (isFilterable(payTypesIds)) {
				HibernateQueryUtil.populateIdsInTempTable(payTypesIds, conn, DimensionsEnum.PAY_TYPE, "F");
			}
			HibernateQueryUtil.populateIdsInTempTable(employeeIds, conn, DimensionsEnum.EMPLOYEE, "F");

			callableStatement = HibernateQueryUtil.createCallableStatement(conn,
					procedure, params.size() + 3); // +3 for out params

			LOG.info("---------------" + procedure
					+ "  Start --------------------------");
			HibernateQueryUtil.setParamsForCallableStatement(callableStatement,
					params);
			callableStatement.registerOutParameter(params.size() + 1,
					Types.BIGINT); // record count
			callableStatement.registerOutParameter(params.size() + 2,
					Types.BIGINT); // log key
			callableStatement.registerOutParameter(params.size() + 3,
					Types.VARCHAR); // error message

			callableStatement.executeUpdate();

			retCount = callableStatement.getLong(params.size() + 1);
			Long logKey = callableStatement.getLong(params.size() + 2);
			String errorMessage = callableStatement
					.getString(params.size() + 3);

			LOG.info("---------------Total Records Calculated = " + retCount);
			LOG.info("---------------" + procedure
					+ "  End --------------------------");

			callableStatement.clearParameters();

		} catch (Exception e) {
			LOG.error(procedure + " failed :" + e.getMessage(), e);
			throw new DataSetProcessException(procedure + " failed:"
					+ procedure, e);
		} finally {
			// Only the statement is closed here. The session belongs to the caller and stays open.
			try {
				callableStatement.close();
			} catch (Exception e) {
				// ignore
			}
		}

		return retCount;
	}
	
	
	/**
	 * Loading happens in two passes over the same filters. The first pass loads the parameter
	 * items, and the second loads the actual values (the true flag) and merges them into those
	 * items.
	 */
	@Override
	public List<EmployeeSalaryDataItem> getDataFromParameters(
			List<FinancialSet> dataSets, List<Entity> entities,
			List<DepartmentCode> departments, List<JobCode> jobCodes,
			List<PayType> payTypes, List<Employee> employees,
			MeasureUnit timeIncrement) {
		
		Map<Long, List<Long>> batchMap = new HashMap<Long, List<Long>>();
		
		Long startTime = System.currentTimeMillis();
		// The ids are fetched with a short-lived session, and the items are then loaded batch by
		// batch. This keeps each query's id list bounded.
		List<Long> objectidParameters = getObjectIdsWithShortSession(dataSets,
				entities, departments, jobCodes, payTypes, employees,
				timeIncrement, false);
		Long endTime = System.currentTimeMillis();
		LOG.info("###### EmployeeSalaryDataItemHibernateDAOImpl.getDataFromParameters.getObjectIdsWithShortSession (Bud Scenario): "
				+ (endTime - startTime)/1000 + " seconds.");
		List<EmployeeSalaryDataItem> paramList = new ArrayList<EmployeeSalaryDataItem>();		
		
		batchMap = generateBatchMap(objectidParameters);
	
		List<Long> ids = new ArrayList<Long>();
		for (Map.Entry<Long, List<Long>> entry : batchMap.entrySet()) {
			startTime = System.currentTimeMillis();
			paramList.addAll(getParametersByObjectId(dataSets, entities,
					departments, jobCodes, payTypes, employees, timeIncrement,
					entry.getValue()));
			endTime = System.currentTimeMillis();
			LOG.info("###### EmployeeSalaryDataItemHibernateDAOImpl.getDataFromParameters.getParametersByObjectId: "
					+ (endTime - startTime)/1000 + " seconds.");
		}		
		
		LOG.info("param results "	+ " Size is " + paramList.size());
	
		startTime = System.currentTimeMillis();
		List<Set<DimensionInterface>> dims = getDimsForSync(dataSets, entities, departments, jobCodes, payTypes, employees);
		// Synchronizing runs after all batches are loaded. It uses the requested dimensions, and
		// the item count may change, which is why the size is logged again afterwards.
		synchronizeResultSet(EmployeeSalaryDataItem.class, paramList, dims);		
		endTime = System.currentTimeMillis();
		LOG.info("###### EmployeeSalaryDataItemHibernateDAOImpl.getDataFromParameters.synchronizeResultSet (Bud Scenario): "
				+ (endTime - startTime)/1000 + " seconds.");
		
		
		LOG.info(" After Sync "	+ "param results size " + " is " + paramList.size());

		startTime = System.currentTimeMillis();
		// Spread parameters are prepared before the actual values are attached.
		preInitializeForecastSpreadParameters(paramList, timeIncrement);
		endTime = System.currentTimeMillis();
		LOG.info("###### EmployeeSalaryDataItemHibernateDAOImpl.getParametersByObjectId - "
				+ "preInitializeForecastSpreadParameters" + ": "
				+  (endTime - startTime)/1000 + " seconds.");
		// The LinkedHashSet drops values loaded twice across batches while keeping load order.
		Set<EmployeeSalaryDataItemValue> valueList = new LinkedHashSet<EmployeeSalaryDataItemValue>();

		// Values for Only Actuals
		startTime = System.currentTimeMillis();
		List<Long> objectidValues = getObjectIdsWithShortSession(dataSets,
				entities, departments, jobCodes, payTypes, employees,
				timeIncrement, true);
		endTime = System.currentTimeMillis();
		LOG.info("###### EmployeeSalaryDataItemHibernateDAOImpl.getDataFromParameters.getObjectIdsWithShortSession (Actual): "
				+ (endTime - startTime)/1000 + " seconds.");			
		List<EmployeeSalaryDataItemValue> empValue = new ArrayList<EmployeeSalaryDataItemValue>();
	
		batchMap = generateBatchMap(objectidValues);
		
		ids = new ArrayList<Long>();
		for (Map.Entry<Long, List<Long>> entry : batchMap.entrySet()) {
			startTime = System.currentTimeMillis();
			empValue.addAll(getValueDataByObjectIds(entry.getValue()));
			endTime = System.currentTimeMillis();
			LOG.info("###### EmployeeSalaryDataItemHibernateDAOImpl.getDataFromParameters.getValueDataByObjectIds : "
					+ (endTime - startTime)/1000 + " seconds.");
		}		
				
		
		valueList.addAll(empValue);
		// These are the dimensions that together identify an employee salary row.
		DimensionsEnum[] keyDims = { DimensionsEnum.ENTITY,
				DimensionsEnum.DEPARTMENT, DimensionsEnum.JOB_CODE,
				DimensionsEnum.PAY_TYPE, DimensionsEnum.EMPLOYEE };

		LOG.info("Value results " + " Size is " + valueList.size());

		// The values are grouped by object id and then by a list of ids, so each parameter item
		// can find its values without scanning the whole list.
		Map<Long, Map<List<Long>, List<EmployeeSalaryDataItemValue>>> myMap = generateEmployeeSalaryDataItemObjectIdValueMap(new ArrayList<EmployeeSalaryDataItemValue>(
				valueList));

		startTime = System.currentTimeMillis();
		// Values are attached to the already loaded parameter items, and paramList is updated in
		// place.
		assembleValuesIntoParamsUsingObjectIds(paramList, myMap, dataSets, timeIncrement);
		endTime = System.currentTimeMillis();
		LOG.info("###### EmployeeSalaryDataItemHibernateDAOImpl.getDataFromParameters.assembleValuesIntoParams : "
				+ (endTime - startTime)/1000 + " seconds.");
		
		LOG.info("param results  Size After Actual Merge is "
				+ paramList.size());

		return  paramList;
		 
	}
}
