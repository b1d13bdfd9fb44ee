package com.renmevel.budget.employee.dao.hibernate;

import com.renmevel.budget.dao.StaffingValidationDAO;
import com.renmevel.budget.domain.MeasureUnit;
import com.renmevel.budget.domain.PersistentBudget;
import com.renmevel.budget.domain.StaffingJobCodeDataItemDocumenation;
import com.renmevel.budget.employee.dao.EmployeeSalaryDataItemDAO;
import com.renmevel.budget.process.BudgetProcess;
import com.renmevel.budget.salary.EmployeeSalaryDataItem;
import com.renmevel.budget.salary.EmployeeSalaryDataItemValue;
import com.renmevel.common.dao.SQLStrategyDAO;
import com.renmevel.common.domain.FinancialSet;
import com.renmevel.common.domain.JobCode;
import com.renmevel.common.exception.DataSetProcessException;
import com.renmevel.dao.AbstractFactDataHibernateDAO;
import com.renmevel.domain.BaseObject;
import com.renmevel.domain.DepartmentCode;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.domain.Entity;
import com.renmevel.rules.helper.HibernateQueryUtil;
import com.renmevel.util.DimensionInterfaceUtil;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.apache.log4j.Logger;
import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.HibernateCallback;

public class EmployeeSalaryDataItemHibernateDAOImpl  extends AbstractFactDataHibernateDAO <EmployeeSalaryDataItem, EmployeeSalaryDataItemValue>  implements EmployeeSalaryDataItemDAO, StaffingValidationDAO, SQLStrategyDAO {
	
	private static final Logger LOG = Logger
			.getLogger(EmployeeSalaryDataItemHibernateDAOImpl.class);
	
	/**
	 * This is the full set of dimensions that the wage rate and adjust calls load into temp tables
	 * before calling the procedure.
	 */
	private static final DimensionsEnum[] DIM_ENUM_ARRAY = { DimensionsEnum.ENTITY, DimensionsEnum.DEPARTMENT, DimensionsEnum.JOB_CODE, DimensionsEnum.PAY_TYPE, DimensionsEnum.EMPLOYEE };
	
	private List<StaffingJobCodeDataItemDocumenation> getJustificationsByObjectIds(
			final List<FinancialSet> budgetScenario,
			final List<Entity> entities,
			final List<DepartmentCode> departments,
			final List<JobCode> jobCodes,
			final List<Long> objectIds) {
		
		List<StaffingJobCodeDataItemDocumenation> result = (List<StaffingJobCodeDataItemDocumenation>) getHibernateTemplate().executeFind(new HibernateCallback() {
			public Object doInHibernate(Session session) throws HibernateException,
					SQLException {
				StringBuffer sb = new StringBuffer();
				Map <String, List> resultParamMap = new HashMap<String, List>();
				sb.append(" from StaffingJobCodeDataItemDocumenation g ");
				// With no object ids, "1 = 0" gives a valid query that returns no rows. Without
				// it, an empty IN list would be sent. "1 = 1 and" lets the split IN fragment be
				// appended directly.
				if (!isFilterable(objectIds)){
					sb.append(" where 1 = 0 ");
				}else{
					sb.append(" where 1 = 1 and ");
				}
				String inStatement = null;
				String resultHql = null;

				//filter on object id, splitting a big IN statement into smaller ones
				if (isFilterable(objectIds)){
					inStatement = " g.objectId in  (:objectIds) ";
					// splitBigInStatement rewrites the single IN into several smaller ones. It
					// fills resultParamMap with one list per generated parameter name, and each of
					// those lists is bound below.
					resultHql = HibernateQueryUtil.splitBigInStatement(objectIds, inStatement, resultParamMap);
					sb.append(resultHql);
				}
				
				Query query = session.createQuery(sb.toString());

				LOG.info(" Justifications Query is "+sb.toString());
				
				if (resultParamMap != null && !resultParamMap.isEmpty()){
					for (String param: resultParamMap.keySet()){
						query.setParameterList(param, resultParamMap.get(param));
					}
				}
				
			    List<StaffingJobCodeDataItemDocumenation> leavesList = query.list();
			    
			    // Use LinkedHashSet to keep the order of inserted elements
			    List<StaffingJobCodeDataItemDocumenation> shLeavesList = new ArrayList<StaffingJobCodeDataItemDocumenation>(
			    		new LinkedHashSet<StaffingJobCodeDataItemDocumenation>(leavesList));
			 
				return shLeavesList;
			}});
		
		return result;
	}
	
	@Override
	public Long calculateBySQLFromHistorical(FinancialSet srcFinSet, Map<DimensionsEnum, List<DimensionInterface>> targetDimMap, List<FinancialSet> referenceDataSets, Map<DimensionsEnum, List<DimensionInterface>> referenceDimMap, MeasureUnit timeIncrement, Date targetStartDate, Date targetEndDate, Date sourceStartDate, Date sourceEndDate, String sessionId, SQLCalcType sqlCalcType, Map<String, Object> valueMap) {
		return 0L;
	}
	
	private Long calculateWageRates(String sessionId, Long budgetProcessId, Map<DimensionsEnum, List<DimensionInterface>> dimMap) {
		List<Object> params = new ArrayList<Object>(3);

		// add params
		params.add(budgetProcessId);
		// The user name is taken from the current security context at call time and passed to the
		// procedure with each call.
		params.add(com.renmevel.security.SecurityManager.getInstance().getUsername());
		params.add(sessionId);

		String procedure = "CALC_EMP_SAL.calc_emp_sal_wage_rate";
		return callSalaryCalcProcedure("Wage Rate Calculation", procedure, dimMap, params, true, true, DIM_ENUM_ARRAY);
	}
	
	private Long calculateAdjust(Date startMonth, Date endMonth, double percentChange, String sessionId, Long budgetProcessId, Map<DimensionsEnum, List<DimensionInterface>> dimMap) {
		List<Object> params = new ArrayList<Object>(6);

		// add params
		params.add(budgetProcessId);
		params.add(com.renmevel.security.SecurityManager.getInstance().getUsername());
		// The Date values are converted to java.sql.Date so they bind as SQL DATE parameters. This
		// conversion drops the time of day.
		params.add(new java.sql.Date(startMonth.getTime()));
		params.add(new java.sql.Date(endMonth.getTime()));
		// The parameter order must match the procedure's IN parameter order: process id, user,
		// start month, end month, percent change and session id.
		params.add(percentChange);
		params.add(sessionId);

		String procedure = "CALC_EMP_SAL.adjust_salaries";
		return callSalaryCalcProcedure("Adjust Salary Calculation", procedure, dimMap, params, true, true, DIM_ENUM_ARRAY);
	}
	
	private Long callSalaryCalcProcedure(String processName, String procedure, Map<DimensionsEnum, List<DimensionInterface>> dimMap, List<Object> params, boolean commitNow, boolean populateDims, DimensionsEnum ... dimsToTemp) {
		
		CallableStatement cs = null;
		Long retCount = 0L;
		Long errorCode = 0L;
		String errorMessage = null;
		
		// track time
		Long baseTime = System.currentTimeMillis();

		Session session = null;
		try {

			// get session
			if (commitNow) {
				// When commitNow is set, a separate session with its own transaction is used. It
				// is committed, rolled back and closed here. Otherwise the current session is
				// used, and this method neither commits it nor closes it.
				session = getNewSession();
				session.beginTransaction();
			} else {
				session = getSession();
			}

			// populate dimensions required
			if (populateDims) {
				// The dimension ids go into the temp table through the same connection that runs
				// the procedure. This must happen before the call, so the procedure can see the
				// rows inside the same session and transaction.
				populateDimensionsToTempTable(session.connection(), dimMap, dimsToTemp);
			}

			// get callable statement
			cs = HibernateQueryUtil.createCallableStatement(session.connection(), procedure, params.size() + 3);
			
			// set params for callable statement
			HibernateQueryUtil.setParamsForCallableStatement(cs, params);	
			
			// third from end is an OUT parameter for procedure output count
			cs.registerOutParameter(params.size() + 1, java.sql.Types.BIGINT);
		 
			// second from end is an OUT parameter for procedure error code
			cs.registerOutParameter(params.size() + 2, java.sql.Types.BIGINT);
			
			// last is an OUT parameter for procedure error message
			cs.registerOutParameter(params.size() + 3, java.sql.Types.VARCHAR);
	
			// execute
			cs.executeUpdate();
			
			// get values
			retCount = cs.getLong(params.size() + 1);
			// The OUT slots follow the IN parameters, so their indexes are params.size() + 1 to +
			// 3. With the three IN values of the wage rate call, the statement has six
			// placeholders: 4 is the count, 5 the error code and 6 the error message. Adding or
			// removing an IN parameter shifts all three together.
			errorCode = cs.getLong(params.size() + 2);
			errorMessage = cs.getString(params.size() + 3);
		
			// commit
			if (commitNow) {
				session.getTransaction().commit();
			}
			
		} catch (Exception e) {
			
			// rollback
			if (commitNow && session != null) {
				session.getTransaction().rollback();
			}

			// errorCode and errorMessage are only set after executeUpdate returns. If the failure
			// happens earlier, they keep their starting values of 0 and null. buildErrorLog then
			// leaves out both parts, and the message is just "<process> failed".
			String logError = buildErrorLog(processName, errorCode, errorMessage);
			LOG.error(logError, e);
			throw new DataSetProcessException(logError, e);
			
		} finally {
			
			// close statement
			if (cs != null) {
				try {
					cs.close();
				} catch(Exception ex) {
					// do nothing
				}
			}
			
			// close session
			if (commitNow && session != null) {
				try {
					session.close();
				} catch (Exception ex) {
					// do nothing
				}
			}
			
			// log time spent
			LOG.info(processName + " finished (" + (System.currentTimeMillis() - baseTime) + " ms)");
		}
		
		return retCount;
	}
	
	private void populateDimensionsToTempTable(Connection conn, Map<DimensionsEnum, List<DimensionInterface>> map, DimensionsEnum ... enumsToInclude) {
		
		// track time
		Long baseTime = System.currentTimeMillis();
		
		// populate dimensions that are needed
		Set<DimensionsEnum> keys = map.keySet();
		Iterator<DimensionsEnum> iterator = keys.iterator();
		Collection<DimensionsEnum> col = Arrays.asList(enumsToInclude);
		int count = 0;
		try {
			while (iterator.hasNext()) {
				DimensionsEnum de = iterator.next();
				
				// Only dimensions named in enumsToInclude are written, whatever else the map
				// holds. Entries that are not BaseObject have no object id and are skipped. A
				// dimension whose list holds only such entries still gets an empty call.
				if (col.contains(de)) {
					List<DimensionInterface> list = map.get(de);
					List<Long> ids = new ArrayList<Long>();
					for (DimensionInterface di:list) {
						if (di instanceof BaseObject) {
							ids.add(((BaseObject)di).getObjectId());
						}
					}
					
					// count is the total number of ids written across all included dimensions, and
					// it is only used for the timing log.
					count += ids.size();
					HibernateQueryUtil.populateIdsInTempTable(ids,conn,de, "F");
				}
			}
		} catch (Exception ex) {

			// Any failure while populating is wrapped in DataSetProcessException. The caller's
			// catch then treats it like a procedure failure and rolls back.
			String logError = "Population of dimensions failed";
			LOG.error(logError, ex);
			throw new DataSetProcessException(logError, ex);
			
		} finally {
			
			// log time spent
			LOG.info("Dimensions populated (" + count + " items) (" + (System.currentTimeMillis() - baseTime) + " ms)");
		}
	}
	
	private void rollUpToJobCode(Long budgetProcessId, String sessionId, Map<DimensionsEnum, List<DimensionInterface>> dimMap, String sqlCalcType, boolean commitNow, boolean populateDims) {
		CallableStatement cs = null;
		Long errorCode = 0L;
		String errorMessage = null;
		
		// track time
		Long baseTime = System.currentTimeMillis();

		Session session = null;
		try {

			// get session
			if (commitNow) {
				session = getNewSession();
				session.beginTransaction();
			} else {
				session = getSession();
			}
			
			// populate dimensions required
			if (populateDims) {
				// The roll-up to job code fills only the pay type, job code, department and entity
				// temp tables. The employee table is not filled here.
				populateDimensionsToTempTable(session.connection(), dimMap, DimensionsEnum.PAY_TYPE, DimensionsEnum.JOB_CODE, DimensionsEnum.DEPARTMENT, DimensionsEnum.ENTITY);
			}
			
			// build params
			List<Object> params = new ArrayList<Object>(6);

			// add params
			params.add(budgetProcessId);
			params.add(com.renmevel.security.SecurityManager.getInstance().getUsername());
			params.add(sessionId);
			params.add(sqlCalcType);
			
			String procedure = "CALC_EMP_SAL.roll_emp_sal_to_job_code";

			// get callable statement
			cs = HibernateQueryUtil.createCallableStatement(session.connection(), procedure, params.size() + 3);
			
			// set params for callable statement
			HibernateQueryUtil.setParamsForCallableStatement(cs, params);	
			
			// third from end is an OUT parameter for procedure output count
			cs.registerOutParameter(params.size() + 1, java.sql.Types.BIGINT);
		 
			// second from end is an OUT parameter for procedure error code
			cs.registerOutParameter(params.size() + 2, java.sql.Types.BIGINT);
			
			// last is an OUT parameter for procedure error message
			cs.registerOutParameter(params.size() + 3, java.sql.Types.VARCHAR);
	
			// execute
			cs.executeUpdate();
			
			// get values
			errorCode = cs.getLong(params.size() + 2);
			errorMessage = cs.getString(params.size() + 3);

			// commit
			if (commitNow) {
				session.getTransaction().commit();
			}

		} catch (Exception e) {
			
			// rollback
			if (commitNow && session != null) {
				session.getTransaction().rollback();
			}
			
			String logError = buildErrorLog("Roll-up-to-job-code", errorCode, errorMessage);
			LOG.error(logError, e);
			throw new DataSetProcessException(logError, e);
			
		} finally {
			
			// close statement
			if (cs != null) {
				try {
					cs.close();
				} catch(Exception ex) {
					// do nothing
				}
			}
			
			// close session
			if (commitNow && session != null) {
				try {
					session.close();
				} catch (Exception ex) {
					// do nothing
				}
			}
			
			// log time spent
			LOG.info("Roll-up-to-job-code finished (" + (System.currentTimeMillis() - baseTime) + " ms)");
		}
	}
	
	private String buildErrorLog(String processName, Long errorCode, String errorMessage) {
		String msg = processName + " failed";
		// Code 0 means no code to report. A null errorCode would throw NullPointerException here
		// when it is unboxed, but every caller starts it at 0.
		if (errorCode != 0L) {
			msg += "(Code:" + errorCode + ")";
		}
		if (errorMessage != null) {
			msg += "(Message:" + errorMessage + ")";
		}
		
		return msg;
	}
	
	private void rollUpToGL(FinancialSet budgetScenario, BudgetProcess budgetProcess, String sessionId, Map<DimensionsEnum, List<DimensionInterface>> dimMap, String sqlCalcType, boolean commitNow, boolean populateDims) {
		
		String procedure = "SALARY_DATA_UTILS.rollup_salary_data_to_gl";

		List<Object> params = new ArrayList<Object>();
		
		// budgetScenario must be a PersistentBudget, or the cast throws ClassCastException before
		// any database work starts.
		params.add(((PersistentBudget)budgetScenario).getObjectId());
		params.add(((PersistentBudget)budgetScenario).getType().getObjectId());
		params.add(budgetProcess.getObjectId());
		params.add(new java.sql.Date(budgetProcess.getStartMonth().getTime()));
		params.add(new java.sql.Date(budgetProcess.getEndMonth().getTime()));
		params.add(com.renmevel.security.SecurityManager.getInstance().getUsername());
		params.add(sessionId);
		params.add(sqlCalcType);
		
		// Only department and entity ids are loaded for the GL roll-up. The count OUT value is
		// read but not returned.
		callSalaryCalcProcedure("Roll-up-to-gl", procedure, dimMap, params, commitNow, populateDims, DimensionsEnum.DEPARTMENT, DimensionsEnum.ENTITY);
	}
	
	private int getSalaryDimensionCoordinateCountPreview(final List<FinancialSet> financialSets, final Map<DimensionsEnum, List<DimensionInterface>> dimsMap, MeasureUnit timeIncrement, final String procedure) {
				
		/*
		 * Prepare input params		
		 */		
		List<DimensionInterface> entities 	= dimsMap.get(DimensionsEnum.ENTITY);
		List<DimensionInterface> departments 	= dimsMap.get(DimensionsEnum.DEPARTMENT);
		List<DimensionInterface> jobCodes 	= dimsMap.get(DimensionsEnum.JOB_CODE);
		List<DimensionInterface> payTypes 	= dimsMap.get(DimensionsEnum.PAY_TYPE);
		List<DimensionInterface> employees 	= dimsMap.get(DimensionsEnum.EMPLOYEE);
		
		
		BudgetProcess bp = DimensionInterfaceUtil.getCurrentBudgetProcess();
		
		//the budget scenario is required
		if (!isFilterable(financialSets)) {
			throw new IllegalArgumentException(" Budget Scenario needs to be passed in");
		}
		
		// Only the first financial set is used as the target scenario. Any others in the list are
		// ignored.
		PersistentBudget targetDS = (PersistentBudget)financialSets.get(0);
		
		//entities, departments, job codes and employees are required, pay types are optional
		if (!isFilterable(entities) || !isFilterable(departments) || !isFilterable(jobCodes) || !isFilterable(employees)){
			throw new IllegalArgumentException("Entities, Departments, Job Codes, Employees need to be passed in");
		}
		
		// params
		List<Object> params = new ArrayList<Object>();
		// These two values are the procedure's only IN parameters, so the OUT slots are at indexes
		// 3, 4 and 5.
		params.add(bp.getObjectId());			//budget_Process_Id
		params.add(targetDS.getObjectId()); 	//budget_scenario_Id


		List<DimensionInterface> payTypeLeaves = new ArrayList<DimensionInterface>();		
		List<Long> payTypeIds = new ArrayList<Long>();
	
		Session shortSession = null;
		Connection conn = null;
		Long retCount = 0L;
		Long errorCode = 0L;
		String errorMessage = "";
		
		CallableStatement callableStatement  = null;
		
		try{
			shortSession = this.getNewSession();

			shortSession.beginTransaction();
			conn = shortSession.connection();
			
			// Departments, job codes, employees and pay types are expanded to their leaf members
			// before their ids are taken. Entities are used as passed, without expansion.
			List<DimensionInterface> departmentLeaves 	= DimensionInterfaceUtil.extractAllLeaves(departments);
			List<DimensionInterface> jobCodeLeaves 		= DimensionInterfaceUtil.extractAllLeaves(jobCodes);
			List<DimensionInterface> employeeLeaves 	= DimensionInterfaceUtil.extractAllLeaves(employees);

			//payTypes if their are any
			if (isFilterable(payTypes)){
				payTypeLeaves = DimensionInterfaceUtil.extractAllLeaves(payTypes);
				payTypeIds = extractObjectIds(payTypeLeaves);
			}
			
			List<Long> entityIds 		= extractObjectIds(entities);
			List<Long> departmentIds 	= extractObjectIds(departmentLeaves);
			List<Long> employeeIds 		= extractObjectIds(employeeLeaves);
			List<Long> jobCodeIds 		= extractObjectIds(jobCodeLeaves);
			

			// populate dimension ids in temp table

			if (entityIds != null){
				HibernateQueryUtil.populateIdsInTempTable(entityIds,conn,DimensionsEnum.ENTITY, "F");
			}
			
			if (departmentIds != null){
				HibernateQueryUtil.populateIdsInTempTable(departmentIds,conn,DimensionsEnum.DEPARTMENT, "F");	
			}
						
			if (jobCodeIds != null){
				HibernateQueryUtil.populateIdsInTempTable(jobCodeIds,conn,DimensionsEnum.JOB_CODE, "F");
			}
			
			if (employeeIds != null){
				HibernateQueryUtil.populateIdsInTempTable(employeeIds,conn,DimensionsEnum.EMPLOYEE, "F");				
			}
			// payTypeIds starts as an empty list, so a size check is enough here. The other id
			// lists are guarded with null checks instead.
			if (payTypeIds.size() > 0){
				HibernateQueryUtil.populateIdsInTempTable(payTypeIds,conn,DimensionsEnum.PAY_TYPE, "F");				
			}

			
			
			// get callable statement
			callableStatement = HibernateQueryUtil.createCallableStatement(conn, procedure, params.size() + 3);
			LOG.info("---------------"+procedure+"  Start --------------------------");
			LOG.info("procedure params: "+params);
			
			// set params for callable statement
			HibernateQueryUtil.setParamsForCallableStatement(callableStatement, params);	
			// third from end is an OUT parameter for procedure output count
			callableStatement.registerOutParameter(params.size() + 1, java.sql.Types.BIGINT);
		 
			// second from end is an OUT parameter for procedure error code
			callableStatement.registerOutParameter(params.size() + 2, java.sql.Types.BIGINT);
			
			// last is an OUT parameter for procedure error message
			callableStatement.registerOutParameter(params.size() + 3, java.sql.Types.VARCHAR);
	
			// execute
			callableStatement.executeUpdate();
			
			// get values
			retCount = callableStatement.getLong(params.size() + 1);
			errorCode = callableStatement.getLong(params.size() + 2);
			errorMessage = callableStatement.getString(params.size() + 3);

			LOG.info("--------------- Total Records counted = "+retCount);
			
			LOG.info("---------------"+procedure+"  End --------------------------");
			
			// Parameters are cleared before commit. The statement itself is still closed in the
			// finally block.
			callableStatement.clearParameters();
			
			shortSession.getTransaction().commit();
		}catch(SQLException e) {
			
			// A SQLException is logged and not rethrown. The method then returns whatever retCount
			// held, which is 0 if the count was never read.
			shortSession.getTransaction().rollback();

			LOG.error(procedure+" failed :" + e.getMessage(),e);
		
		} finally {
			
			// close statement
			if (callableStatement != null) {
				try {
					callableStatement.close();
				} catch (Exception ex) {
					// do nothing
				}
			}
			
			// close session
			if (shortSession != null) {
				try {
					shortSession.close();
				} catch (Exception ex) {
					// do nothing
				}
			}
		}
		
		// The count comes back from the procedure as BIGINT and is narrowed to int. Values above
		// Integer.MAX_VALUE would wrap around.
		return retCount.intValue();
	}

	@Override
	public int getSalaryDimensionCoordinateCountForCalcFromHrs(List<FinancialSet> financialSets, Map<DimensionsEnum, List<DimensionInterface>> dimsMap, MeasureUnit timeIncrement) {
		// All three preview counts share the same input checks and temp table setup. They differ
		// only in the name of the procedure that is called.
		return getSalaryDimensionCoordinateCountPreview(financialSets, dimsMap, timeIncrement, "PREVIEW_EMP_SAL.get_sal_dim_count_for_calc_hrs");
	}

	@Override
	public int getSalaryDimensionCoordinateCountForRecalc(List<FinancialSet> financialSets, Map<DimensionsEnum, List<DimensionInterface>> dimsMap, MeasureUnit timeIncrement) {
		return getSalaryDimensionCoordinateCountPreview(financialSets, dimsMap, timeIncrement, "PREVIEW_EMP_SAL.get_sal_dim_count_for_recalc");
	}

	@Override
	public int getSalaryDimensionCoordinateCountForView(List<FinancialSet> financialSets, Map<DimensionsEnum, List<DimensionInterface>> dimsMap, MeasureUnit timeIncrement) {
		return getSalaryDimensionCoordinateCountPreview(financialSets, dimsMap, timeIncrement, "PREVIEW_EMP_SAL.get_sal_dim_count_for_view");
	}

}
