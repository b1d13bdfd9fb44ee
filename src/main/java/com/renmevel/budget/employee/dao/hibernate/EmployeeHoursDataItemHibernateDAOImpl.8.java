package com.renmevel.budget.employee.dao.hibernate;
import com.renmevel.budget.dao.StaffingValidationDAO;
import com.renmevel.budget.domain.AbstractStaffingHoursDataItem;
import com.renmevel.budget.domain.EmployeeHoursDataItem;
import com.renmevel.budget.domain.EmployeeHoursDataItemValue;
import com.renmevel.budget.domain.FTEDivisorItemValue;
import com.renmevel.budget.domain.MeasureUnit;
import com.renmevel.budget.domain.PersistentBudget;
import com.renmevel.budget.employee.dao.EmployeeHoursDataItemDAO;
import com.renmevel.budget.employee.domain.Employee;
import com.renmevel.budget.process.BudgetProcess;
import com.renmevel.common.dao.SQLStrategyDAO;
import com.renmevel.common.domain.FinancialSet;
import com.renmevel.common.domain.JobCode;
import com.renmevel.common.domain.PayType;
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
import java.sql.Types;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.apache.log4j.Logger;
import org.hibernate.Session;

public class EmployeeHoursDataItemHibernateDAOImpl 
	extends AbstractFactDataHibernateDAO<EmployeeHoursDataItem,EmployeeHoursDataItemValue> 
	implements EmployeeHoursDataItemDAO, StaffingValidationDAO, SQLStrategyDAO {
	
	private static final Logger LOG = Logger.getLogger(EmployeeHoursDataItemHibernateDAOImpl.class);

	@Override
	public Long calculateBySQLFromHistorical(FinancialSet srcFinSet,
			Map<DimensionsEnum, List<DimensionInterface>> targetDimMap,
			List<FinancialSet> referenceDataSets,
			Map<DimensionsEnum, List<DimensionInterface>> referenceDimMap,
			MeasureUnit timeIncrement, Date targetStartDate, Date targetEndDate,
			Date sourceStartDate, Date sourceEndDate,
			String sessionId, SQLStrategyDAO.SQLCalcType sqlCalcType, Map<String, Object> valueMap) {
		long ret = 0;
		long retRollUp = 0;
		
		Long bpId = DimensionInterfaceUtil.getCurrentBudgetProcess().getObjectId();
		String userName = com.renmevel.security.SecurityManager.getInstance().getUsername();
		
		// The first reference data set is the source. A PersistentBudget is expected there, and an
		// empty list throws before any SQL runs.
		PersistentBudget srcDataSet = (PersistentBudget)referenceDataSets.get(0);
		Long srcDataSetId = srcDataSet.getObjectId();
		//get the leaves of all the data set dims
		List<DimensionInterface> departmentLeaves = DimensionInterfaceUtil.extractAllLeaves(targetDimMap.get(DimensionsEnum.DEPARTMENT));
		List<DimensionInterface> jobCodeLeaves = DimensionInterfaceUtil.extractAllLeaves(targetDimMap.get(DimensionsEnum.JOB_CODE));
		List<DimensionInterface> payTypeLeaves = DimensionInterfaceUtil.extractAllLeaves(targetDimMap.get(DimensionsEnum.PAY_TYPE));
    	List<DimensionInterface> employeesLeaves = DimensionInterfaceUtil.extractAllLeaves(targetDimMap.get(DimensionsEnum.EMPLOYEE));
    	
    	//to populate the temp tables with specified entities and departments Ids
		List<Long> entityIds = extractObjectIds(targetDimMap.get(DimensionsEnum.ENTITY));
		List<Long> departmentIds = extractObjectIds(departmentLeaves);
		List<Long> jobCodeIds = extractObjectIds(jobCodeLeaves);
		List<Long> payTypeIds = extractObjectIds(payTypeLeaves);
		List<Long> employeeIds = extractObjectIds(employeesLeaves);
		
		// Fill in the params based on what should be called, passing in the
		// necessary parameters to the correct sql
		List<Object> params = null;
		
		List<Object> paramsForRollup = null;
			// The rollup params are built the same way for every calc type. They carry the session
			// id and calc type so the rollup can match the rows just written.
			paramsForRollup = createParamsForRollup(bpId, userName, sessionId, sqlCalcType);
		switch (sqlCalcType) {
			case CALC_EMP_HRS_ANOTHER_YR:
				params = createAnotherYearParams(valueMap, bpId, srcDataSetId, userName, sessionId);
				// Each runSQL call opens and commits its own session. The rollup sees the hours
				// committed by the first call, but a failed rollup does not undo them.
				ret = runSQL(entityIds, departmentIds, jobCodeIds,
						payTypeIds, employeeIds, "CALC_EMP_HRS.another_yr", params);
				
				//roll up from employee hours to job code hours
				retRollUp = runSQL(entityIds, departmentIds, jobCodeIds, payTypeIds, employeeIds,
						"CALC_EMP_HRS.roll_emp_hours_to_job_code", paramsForRollup);
				
				break;
				
			case CALC_EMP_HRS_MONTHLY_AVG:
				params = createMonthlyAverageParams(valueMap, bpId, srcDataSetId, sourceStartDate, sourceEndDate, userName, sessionId);
				ret = runSQL(entityIds, departmentIds, jobCodeIds,
						payTypeIds, employeeIds, "CALC_EMP_HRS.monthly_avg", params);
				
				//roll up from employee hours to job code hours
				retRollUp = runSQL(entityIds, departmentIds, jobCodeIds, payTypeIds, employeeIds,
						"CALC_EMP_HRS.roll_emp_hours_to_job_code", paramsForRollup);
				
				break;
			
			// Any other calc type runs nothing and returns 0.
			default:
				
				break;
		}
		return ret;
	}
	
	private List<Object> createParamsForRollup(Long bpId, String userName,
			String sessionId, SQLStrategyDAO.SQLCalcType sqlCalcType) {

		List<Object> params = new ArrayList<Object>(4);
		params.add(bpId);
		params.add(userName);
		params.add(sessionId);
		params.add(sqlCalcType.getCalcType());
		return params;
	}

	/**
	 * The order of the parameters must match the procedure's input positions. "F" is sent as the
	 * isMonthly flag.
	 */
	private List<Object> createDirectEntryParams(Map<String, Object> valueMap,
			Long bpId, String userName, String sessionId) {

		List<Object> params = new ArrayList<Object>(6);
    	params.add(bpId);
    	params.add(valueMap.get("directEntryTotalAmount"));
    	params.add(valueMap.get("staffingRadio"));
    	params.add("F");			//isMonthly - true for pure monthly and false for weekly
    	params.add(userName);
    	params.add(sessionId);
    	return params;
    }
    
	/**
	 * The source year's detail sums are used for the target period. Parameter order is bp, source
	 * set, percentage change, user, session.
	 */
	private List<Object> createAnotherYearParams(Map<String, Object> valueMap,
			Long bpId, Long srcDataSetId, String userName, String sessionId) {
		
		
		//we base on the targeted period, just use detail sum of source year.  
    	List<Object> params = new ArrayList<Object>(5);
    	params.add(bpId);
    	params.add(srcDataSetId);
    	params.add(valueMap.get("percentageChange"));
    	params.add(userName);
    	params.add(sessionId);
    	return params;
    }
    
	private List<Object> createMonthlyAverageParams(Map<String, Object> valueMap,
			Long bpId, Long srcDataSetId, Date sourceStartDate, Date sourceEndDate, String userName, String sessionId) {
		
    	List<Object> params = new ArrayList<Object>(7);
    	params.add(bpId);
    	params.add(srcDataSetId);
    	// The dates become java.sql.Date so the JDBC driver binds them as dates. This drops the
    	// time-of-day part.
    	params.add(new java.sql.Date(sourceStartDate.getTime()));
    	params.add(new java.sql.Date(sourceEndDate.getTime()));
    	params.add(valueMap.get("percentageChange"));
    	params.add(userName);
    	params.add(sessionId);
    	return params;
    }
    
	private List<Object> createAdjustForecastParams(Map<String, Object> valueMap,
			Long bpId, String userName, String sessionId) {
		
		List<Object> params = new ArrayList<Object>(6);
		// The valueMap entries for these keys must hold Date values. A missing key makes getTime
		// throw a NullPointerException.
		Date startDate = (Date)valueMap.get("writableStartMonthIndex");
		Date endDate = (Date)valueMap.get("writableEndMonthIndex");
    	params.add(bpId);
    	params.add(new java.sql.Date(startDate.getTime()));
    	params.add(new java.sql.Date(endDate.getTime()));
    	
    	params.add(valueMap.get("percentageChange"));
    	params.add(userName);
    	params.add(sessionId);
    	
    	
    	return params;
    }
	
	private Long runSQL(List<Long> entityIds, List<Long> departmentIds, List<Long> jobCodeIds,
			List<Long> payTypeIds, List<Long> employeeIds, String procedure, List<Object> params) {
		CallableStatement cs = null;
		Long retCount = 0L;
	    Long errorCode = 0L;	//0 means success; not 0 means failure
	    String errorMessage = null;
	    Session session = null;
		
		Long baseTime = System.currentTimeMillis();
		try {
			session = getNewSession();
			session.beginTransaction();
			Connection conn = session.connection();
			
			// The procedure reads its dimension filters from these temp tables, not from its
			// parameters. So they must be filled on the same connection and transaction before the
			// call.
			HibernateQueryUtil.populateIdsInTempTable(entityIds, conn, DimensionsEnum.ENTITY, "F");//request sets the dim, these temp tables need to be repopulated: entity, dept
	    	HibernateQueryUtil.populateIdsInTempTable(departmentIds, conn, DimensionsEnum.DEPARTMENT, "F");
	    	HibernateQueryUtil.populateIdsInTempTable(jobCodeIds, conn, DimensionsEnum.JOB_CODE, "F");
	    	HibernateQueryUtil.populateIdsInTempTable(payTypeIds, conn, DimensionsEnum.PAY_TYPE, "F");
	    	
	    	// The employee table is filled only when a list is given. The callers here always pass
	    	// a list from extractObjectIds, which may be empty.
	    	if (employeeIds != null) {
	    		HibernateQueryUtil.populateIdsInTempTable(employeeIds, conn, DimensionsEnum.EMPLOYEE, "F");
	    	}
			
	    	// Each call passes the input parameters first, then three output slots: the count at
	    	// size+1, the error code at size+2 and the message at size+3. With the five
	    	// another-year params, the outputs land at positions 6, 7 and 8.
	    	cs = HibernateQueryUtil.createCallableStatement(conn, procedure, params.size()+3);
			HibernateQueryUtil.setParamsForCallableStatement(cs, params);
			
			//register the output parameter
			cs.registerOutParameter(params.size()+1, Types.BIGINT); // return count
			cs.registerOutParameter(params.size()+2, Types.BIGINT); // error code
			cs.registerOutParameter(params.size()+3, Types.VARCHAR); // error message
			
			cs.executeUpdate();

	        // retrieve the results
			retCount = cs.getLong(params.size()+1);
			errorCode = cs.getLong(params.size()+2);
			errorMessage = cs.getString(params.size()+3);
	        
	        // This runs on its own new session and transaction, so the commit is what makes the
	        // procedure's writes stick. Without it, closing the session would leave them
	        // uncommitted.
	        cs.clearParameters();
	        
	        session.getTransaction().commit();
	        
	        return retCount;
	    }
	    catch (Exception e) {
	    		
			// errorCode and errorMessage are still at their start values unless the call returned
			// before the exception. So the usual log text is just the procedure name followed by
			// "failed".
			String logError = procedure +  "failed";
			if (errorCode != 0){
				logError += "(Code:" + errorCode + ")"; 
			}
			if (errorMessage != null) {
				logError += "(Message:" + errorMessage + ")"; 
			}
			LOG.error(logError, e);
			// This rolls back every temp-table insert made in this transaction along with the
			// procedure's work.
			session.getTransaction().rollback();
	    	throw new DataSetProcessException(logError, e);
	    }
	    finally {
			LOG.info(procedure + "finished"
					+ " (" + (System.currentTimeMillis() - baseTime) + " ms)");
	    	// The session is closed only inside this block. If the exception is thrown before the
	    	// statement is created, cs is still null and the session is not closed here.
	    	if (cs != null) {
				try {
					cs.close();
					if(session != null){
						session.close();//close the session
					}
				} catch (Exception e2) {
					//ignore
				}
			}
	    }
	}
	
	@Override
	public Long reCalculateHoursCalcBudget(FinancialSet targetDataSet,
		Map<DimensionsEnum, List<DimensionInterface>> targetDimMap,
		MeasureUnit timeIncrement, String applicationUserName, Long logKey)
	{
		Long returnLong = 0L;
		String errorMessage = "";
		Long errorCode = 0L;
		
		PersistentBudget budgetScenario = (PersistentBudget) targetDataSet;
		//get the budgetProcess of the moment
		List<DimensionInterface> budgetProcessList = targetDimMap.get(DimensionsEnum.BUDGET_PROCESS);
		// Only the first budget process in the map is used.
		BudgetProcess budgetProcess = (BudgetProcess) budgetProcessList.get(0); // budgetProcess
		
    	//get the leaves of all the filter dims
		List<DimensionInterface> departmentLeaves = DimensionInterfaceUtil.extractAllLeaves(targetDimMap.get(DimensionsEnum.DEPARTMENT));
		List<DimensionInterface> jobCodeLeaves = DimensionInterfaceUtil.extractAllLeaves(targetDimMap.get(DimensionsEnum.JOB_CODE));
		List<DimensionInterface> payTypeLeaves = DimensionInterfaceUtil.extractAllLeaves(targetDimMap.get(DimensionsEnum.PAY_TYPE));
    	List<DimensionInterface> employeesLeaves = DimensionInterfaceUtil.extractAllLeaves(targetDimMap.get(DimensionsEnum.EMPLOYEE));
    	
    	//to populate the temp tables with specified entities and departments Ids
		List<Long> entityIds = extractObjectIds(targetDimMap.get(DimensionsEnum.ENTITY));
		List<Long> departmentIds = extractObjectIds(departmentLeaves);
		List<Long> jobCodeIds = extractObjectIds(jobCodeLeaves);
		List<Long> payTypeIds = extractObjectIds(payTypeLeaves);
		List<Long> employeeIds = extractObjectIds(employeesLeaves);
		//get the procedure
		String procedure = "CALC_EMP_HRS.budget_calc_emp_hours";
		//get the parameters
		List<Object> params = new ArrayList<Object>();
		params.add(budgetProcess.getObjectId());
		params.add(applicationUserName);
		params.add(logKey);
		
		// This path joins the caller's session, so its writes commit with the caller's
		// transaction.
		returnLong = runSQLForRecalc(entityIds, departmentIds, jobCodeIds,
		          payTypeIds, employeeIds, procedure, params);

		return returnLong;
	}
	
	private Long runSQLForRecalc(List<Long> entityIds, List<Long> departmentIds, List<Long> jobCodeIds,
		      List<Long> payTypeIds, List<Long> employeeIds, String procedure, List<Object> params) {
		    CallableStatement cs = null;
			Long retCount = 0L;
		    Long errorCode = 0L;	//0 means success; not 0 means failure
		    String errorMessage = null;
		    Session session = null;
			
			Long baseTime = System.currentTimeMillis();
			try {
				// This uses the current session instead of a new one and does not commit. The
				// writes stay in the caller's transaction, and the caller decides whether they
				// stick.
				session = getSession();
				Connection conn = session.connection();
				
				HibernateQueryUtil.populateIdsInTempTable(entityIds, conn, DimensionsEnum.ENTITY, "F");//request sets the dim, these temp tables need to be repopulated: entity, dim, dept
		    	HibernateQueryUtil.populateIdsInTempTable(departmentIds, conn, DimensionsEnum.DEPARTMENT, "F");
		    	HibernateQueryUtil.populateIdsInTempTable(jobCodeIds, conn, DimensionsEnum.JOB_CODE, "F");
		    	HibernateQueryUtil.populateIdsInTempTable(payTypeIds, conn, DimensionsEnum.PAY_TYPE, "F");
		    	HibernateQueryUtil.populateIdsInTempTable(employeeIds, conn, DimensionsEnum.EMPLOYEE, "F");
		    	
		    	
		    	cs = HibernateQueryUtil.createCallableStatement(conn, procedure, params.size()+3);
				HibernateQueryUtil.setParamsForCallableStatement(cs, params);
				
				//register the output parameter
				cs.registerOutParameter(params.size()+1, Types.BIGINT); // return count
				cs.registerOutParameter(params.size()+2, Types.BIGINT); // error code
				cs.registerOutParameter(params.size()+3, Types.VARCHAR); // error message
				
				cs.executeUpdate();

		        // retrieve the results
				retCount = cs.getLong(params.size()+1);
				errorCode = cs.getLong(params.size()+2);
				errorMessage = cs.getString(params.size()+3);
		        
		        cs.clearParameters();
		        
		        return retCount;
		    }
		    catch (Exception e) {
				String logError = procedure +  "failed";
				if (errorCode != 0){
					logError += "(Code:" + errorCode + ")"; 
				}
				if (errorMessage != null) {
					logError += "(Message:" + errorMessage + ")"; 
				}
				LOG.error(logError, e);
				// The rollback here affects the caller's shared transaction, not only this call.
				session.getTransaction().rollback();
		    	throw new DataSetProcessException(logError, e);
		    }
		    finally {
				LOG.info(procedure + "finished"
						+ " (" + (System.currentTimeMillis() - baseTime) + " ms)");
		    	// Only the statement is closed. The session belongs to the caller and stays open.
		    	if (cs != null) {
					try {
						cs.close();
					} catch (Exception e2) {
						//ignore
					}
				}
		    }
		 }
	
	@Override
	public Long runSQLForRollUpToJobCodeHours(BudgetProcess budgetProcess,
			String applicationUserName) {
				String procedure = "CALC_EMP_HRS.roll_emp_hours_to_job_code";
				List<Object> params = new ArrayList<Object>(4);
				params.add(budgetProcess.getObjectId());
				params.add(applicationUserName);
				// These two -1 values fill the session-id and calc-type slots that the other
				// rollup path passes in createParamsForRollup. The procedure still gets four
				// inputs, so the output positions stay at 5, 6 and 7.
				params.add(-1);
				params.add(-1);


			    CallableStatement cs = null;
				Long retCount = 0L;
			    Long errorCode = 0L;	//0 means success; not 0 means failure
			    String errorMessage = null;
			    Session session = null;
				
				Long baseTime = System.currentTimeMillis();
				try {
					session = getSession();
					Connection conn = session.connection();
					
			    	// Unlike the overload below, this does not refill the dimension temp tables.
			    	// The procedure sees whatever an earlier call left in them on this connection.
			    	cs = HibernateQueryUtil.createCallableStatement(conn, procedure, params.size()+3);
					HibernateQueryUtil.setParamsForCallableStatement(cs, params);
					
					//register the output parameter
					cs.registerOutParameter(params.size()+1, Types.BIGINT); // return count
					cs.registerOutParameter(params.size()+2, Types.BIGINT); // error code
					cs.registerOutParameter(params.size()+3, Types.VARCHAR); // error message
					
					cs.executeUpdate();

			        // retrieve the results
					retCount = cs.getLong(params.size()+1);
					errorCode = cs.getLong(params.size()+2);
					errorMessage = cs.getString(params.size()+3);
			        
			        cs.clearParameters();
			        
			        return retCount;
			    }
			    catch (Exception e) {
					String logError = procedure +  "failed";
					if (errorCode != 0){
						logError += "(Code:" + errorCode + ")"; 
					}
					if (errorMessage != null) {
						logError += "(Message:" + errorMessage + ")"; 
					}
					LOG.error(logError, e);
					session.getTransaction().rollback();
			    	throw new DataSetProcessException(logError, e);
			    }
			    finally {
					LOG.info(procedure + "finished"
							+ " (" + (System.currentTimeMillis() - baseTime) + " ms)");
			    	if (cs != null) {
						try {
							cs.close();
						} catch (Exception e2) {
							//ignore
						}
					}
			    }
	}

	@Override
	public Long runSQLForRollUpToJobCodeHours(List<Long> entityIds, List<Long> departmentIds, List<Long> jobCodeIds,
		      List<Long> payTypeIds, List<Long> employeeIds, BudgetProcess budgetProcess, String applicationUserName) {
		String procedure = "CALC_EMP_HRS.roll_emp_hours_to_job_code";
		List<Object> params = new ArrayList<Object>(4);
		params.add(budgetProcess.getObjectId());
		params.add(applicationUserName);
		// These are the same -1 placeholders as in the overload above. The session-id and
		// calc-type slots have no value on this path.
		params.add(-1);
		params.add(-1);
		CallableStatement callableStatement = null;
		Long retCount = 0L;
	    Long errorCode = 0L;	//0 means success; not 0 means failure
	    String errorMessage = null;
	    Session session = null;
		Long baseTime = System.currentTimeMillis();
		try {
			session = getSession();
			Connection conn = session.connection();
			
			// The temp tables are refilled from the given lists before the rollup call, so the
			// rollup is limited to these ids.
			HibernateQueryUtil.populateIdsInTempTable(entityIds, conn, DimensionsEnum.ENTITY, "F");//request sets the dim, these temp tables need to be repopulated: entity, dim, dept
	    	HibernateQueryUtil.populateIdsInTempTable(departmentIds, conn, DimensionsEnum.DEPARTMENT, "F");
	    	HibernateQueryUtil.populateIdsInTempTable(jobCodeIds, conn, DimensionsEnum.JOB_CODE, "F");
	    	HibernateQueryUtil.populateIdsInTempTable(payTypeIds, conn, DimensionsEnum.PAY_TYPE, "F");
	    	HibernateQueryUtil.populateIdsInTempTable(employeeIds, conn, DimensionsEnum.EMPLOYEE, "F");
	    	
			callableStatement = HibernateQueryUtil.createCallableStatement(conn, procedure, params.size()+3);
			HibernateQueryUtil.setParamsForCallableStatement(callableStatement, params);
			
			//register the output parameter
			callableStatement.registerOutParameter(params.size()+1, Types.BIGINT); // return count
			callableStatement.registerOutParameter(params.size()+2, Types.BIGINT); // error code
			callableStatement.registerOutParameter(params.size()+3, Types.VARCHAR); // error message
			
			callableStatement.executeUpdate();

	        // retrieve the results
			retCount = callableStatement.getLong(params.size()+1);
			errorCode = callableStatement.getLong(params.size()+2);
			errorMessage = callableStatement.getString(params.size()+3);
	        
			callableStatement.clearParameters();
	        
	        return retCount;
	    }
	    catch (Exception e) {
			String logError = procedure +  "failed";
			if (errorCode != 0){
				logError += "(Code:" + errorCode + ")"; 
			}
			if (errorMessage != null) {
				logError += "(Message:" + errorMessage + ")"; 
			}
			LOG.error(logError, e);
			session.getTransaction().rollback();
	    	throw new DataSetProcessException(logError, e);
	    }
	    finally {
			LOG.info(procedure + "finished"
					+ " (" + (System.currentTimeMillis() - baseTime) + " ms)");
	    	if (callableStatement != null) {
				try {
					callableStatement.close();
				} catch (Exception e2) {
					//ignore
				}
			}
	    }
	}
	
	/**
	 * The list keeps input order and duplicates. A null list throws a NullPointerException.
	 */
	public <T extends BaseObject> List<Long> extractObjectIds(List<T> baseObjects) {
		List<Long> objectIds = new ArrayList<Long>();
		for (BaseObject baseObj : baseObjects) {
			objectIds.add(baseObj.getObjectId());
		}
		return objectIds;
	}
	
	private List<AbstractStaffingHoursDataItem> getAssembledDataWithByTemp(List<FinancialSet> financialSets,
			List<Entity> entities, List<DimensionInterface> departments, List<DimensionInterface> inJobCodes,
			List<DimensionInterface> payTypes, List<DimensionInterface> employees, MeasureUnit timeIncrement) {
		Long startLogTime = System.currentTimeMillis();

		List<AbstractStaffingHoursDataItem> assembledReturnList = new ArrayList<AbstractStaffingHoursDataItem>();
    	
    	//Get and cache the weighted fte divisor values for each financialset. 
    	//You can then use this to detect which fact has when setting the weighted fte value.
    	Map<FinancialSet, List<FTEDivisorItemValue>> fteDivsMap = getFTEDivisorsMap(financialSets, timeIncrement);
    	
		// get all the leaves job codes for the job code leaves...
		List<DimensionInterface> jobCodeLeaves = DimensionInterfaceUtil.extractAllLeaves(inJobCodes);
		List<DimensionInterface> payTypeLeaves = DimensionInterfaceUtil.extractAllLeaves(payTypes);
		List<DimensionInterface> employeeLeaves = DimensionInterfaceUtil.extractAllLeaves(employees);

		Long startTime = System.currentTimeMillis();
		// Group members are filtered out, so only leaf job codes, pay types and employees reach
		// the query. Departments are passed as given. The raw List casts skip any element type
		// check.
		List<EmployeeHoursDataItem> retList = getDataFromParametersWithShortSession(financialSets, entities, 
				(List<DepartmentCode>)(List)departments, (List<JobCode>)(List)jobCodeLeaves, (List<PayType>)(List)payTypeLeaves, (List<Employee>)(List)employeeLeaves, timeIncrement, fteDivsMap, true);
		Long endTime = System.currentTimeMillis();
		LOG.info("###### EmployeeHoursDataItemHibernateDAOImpl.getAssembledDataWithByTemp.getDataFromParametersWithShortSession "
				+ ((endTime - startTime) / 1000) + " seconds.");	
    	assembledReturnList.addAll(retList);
    	
    	List<DimensionInterface> payTypeGrps = DimensionInterfaceUtil.extractAllGroupNodes(payTypes);
    	
    	List<DimensionInterface> jobCodeGrps = DimensionInterfaceUtil.extractAllGroupNodes(inJobCodes);
    	boolean needJobCodeGroup = false;
    	
    	// Detail rows are indexed entity → department → job code → employee → set. The synthetic
    	// pay-type group rows are built from this index.
    	Map<Entity, Map<DepartmentCode, Map<JobCode, Map<Employee, Map<FinancialSet, Set<AbstractStaffingHoursDataItem>>>>>> detailMap = generateDBlLineItemMap(retList);  	

		startTime = System.currentTimeMillis();
		// set synthetic pay type values < callout to bolt on income statement lines to detail output > 
		List<AbstractStaffingHoursDataItem> assembledList = assembleEmployeeSyntheticGroupHoursDataItemList(payTypeGrps, detailMap);
		
		endTime = System.currentTimeMillis();
	    LOG.info("###### EmployeeHoursDataItemHibernateDAOImpl.getAssembledDataWithByTemp.assembleEmployeeSyntheticGroupHoursDataItemList "
	    		+ ((endTime - startTime) / 1000) + " seconds.");	
	    
	    
		if (assembledList != null && !assembledList.isEmpty()) {
			assembledReturnList.addAll(assembledList);
		}
		    
	    // FTEs are set on the detail rows only, after the synthetic rows have already been built
	    // from them.
	    initializeFTEs(retList, financialSets, timeIncrement);
		
	    Long endLogTime = System.currentTimeMillis();
	    LOG.info("###### EmployeeHoursDataItemHibernateDAOImpl.getAssembledDataWithByTemp "
	    		+ ((endLogTime - startLogTime) / 1000) + " seconds.");
		return assembledReturnList;
	}

}
