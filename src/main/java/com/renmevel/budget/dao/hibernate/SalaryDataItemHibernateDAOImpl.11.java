package com.renmevel.budget.dao.hibernate;

import com.renmevel.budget.dao.DataItemDocumantationDAO;
import com.renmevel.budget.dao.SalaryDataItemDAO;
import com.renmevel.budget.dao.StaffingValidationDAO;
import com.renmevel.budget.domain.MeasureUnit;
import com.renmevel.budget.domain.PersistentBudget;
import com.renmevel.budget.forecast.Forecast;
import com.renmevel.budget.process.BudgetProcess;
import com.renmevel.common.dao.SQLStrategyDAO;
import com.renmevel.common.domain.DataType;
import com.renmevel.common.domain.FinancialSet;
import com.renmevel.common.domain.JobCode;
import com.renmevel.common.domain.PayType;
import com.renmevel.common.exception.DataSetProcessException;
import com.renmevel.dao.AbstractStaffingHibernateDAO;
import com.renmevel.domain.DepartmentCode;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.domain.Entity;
import com.renmevel.error.AllianceExceptionHelper;
import com.renmevel.error.AllianceServerSidePagingException;
import com.renmevel.rules.helper.HibernateQueryUtil;
import com.renmevel.util.DimensionInterfaceUtil;

import java.math.BigDecimal;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.apache.log4j.Logger;
import org.hibernate.Query;
import org.hibernate.Session;

public class SalaryDataItemHibernateDAOImpl extends AbstractStaffingHibernateDAO
		implements SalaryDataItemDAO, StaffingValidationDAO,
		DataItemDocumantationDAO, SQLStrategyDAO {
	
	
	private static final Logger LOG = Logger.getLogger(SalaryDataItemHibernateDAOImpl.class.getName());
	
	/**
	 * method to recalculate the job code level salary data for the selection
	 */
	private Long reCalculateSalaries(FinancialSet srcFinSet, Map<DimensionsEnum, List<DimensionInterface>> targetDimMap, MeasureUnit timeIncrement, Date startDate, Date endDate, String sessionId) {
		
		Long retCount = 0L;
		String errorMessage = "";
		Long recordCount = 0L;
		
		PersistentBudget budgetScenario = (PersistentBudget)srcFinSet;
		
		List<DimensionInterface> entities = targetDimMap.get(DimensionsEnum.ENTITY);
		List<DimensionInterface> departments = targetDimMap.get(DimensionsEnum.DEPARTMENT);
		List<DimensionInterface> jobCodes = targetDimMap.get(DimensionsEnum.JOB_CODE);
		
		
		if(isFilterable(entities) && isFilterable(departments) && isFilterable(jobCodes)) {
			//now break down departments and jobcodes to leaf nodes
			List<DimensionInterface> departmentLeaves = DimensionInterfaceUtil.extractAllLeaves(departments);
			List<DimensionInterface> jobCodeLeaves = DimensionInterfaceUtil.extractAllLeaves(jobCodes);
			
			List<Long> entityIds = extractObjectIds(entities);
			List<Long> departmentIds = extractObjectIds(departmentLeaves);
			List<Long> jobCodeIds = extractObjectIds(jobCodeLeaves);
			
			
			
			//get the current budget process
			BudgetProcess bp = DimensionInterfaceUtil.getCurrentBudgetProcess();
			
			 // Parameter order must match the procedure signature: scenario id, data type id, time
			 // increment, forecast id, start date, end date, budget process id, user name, session
			 // id.
			 String procedure = "STAFFING_CALC_UTILS.calculate_job_code_salaries";
			 
			 List<Object> params = new ArrayList<Object>();
			 
			 params.add(budgetScenario.getObjectId());
			 params.add(budgetScenario.getType().getObjectId());
			 // The time increment argument is ignored here; 2 is always passed regardless of the
			 // MeasureUnit given.
			 params.add(2L); // monthly time increment
			 params.add(Forecast.WAGE_RATE.getId());
			 params.add( new java.sql.Date(startDate.getTime()));
			 params.add(new java.sql.Date(endDate.getTime()));
			 
			 params.add(bp.getObjectId());
			 params.add(com.renmevel.security.SecurityManager.getInstance().getUsername());
			 params.add(sessionId);
			 
			 return processCalculateSalaryProcedure(entityIds, departmentIds, jobCodeIds, null, procedure, params);
		}else{
			throw new IllegalArgumentException(" Valid Entities, Departments, JobCodes Need to be passed in ");
		}    
	}
	
	/**
	 * method to perform the procedure call for Adjust Salaries
	 */
	private Long adjustSalaries(FinancialSet srcFinSet, Map<DimensionsEnum, List<DimensionInterface>> targetDimMap, MeasureUnit timeIncrement, Date startDate, Date endDate, String sessionId, Map<String,Object> valueMap) {
		
		Long retCount = 0L;
		String errorMessage = "";
		Long recordCount = 0L;
	
		//get the user entered start and end month and pct change
		Date adjustStartDate = (Date)valueMap.get("startMonth");
		Date adjustEndDate = (Date)valueMap.get("endMonth");
		Double pctChange = (Double)valueMap.get("percentageChange");
		
		
		PersistentBudget budgetScenario = (PersistentBudget)srcFinSet;
		
		List<DimensionInterface> entities = targetDimMap.get(DimensionsEnum.ENTITY);
		List<DimensionInterface> departments = targetDimMap.get(DimensionsEnum.DEPARTMENT);
		List<DimensionInterface> jobCodes = targetDimMap.get(DimensionsEnum.JOB_CODE);
		
		
		if(isFilterable(entities) && isFilterable(departments) && isFilterable(jobCodes)) {
			//now break down departments and jobcodes to leaf nodes
			List<DimensionInterface> departmentLeaves = DimensionInterfaceUtil.extractAllLeaves(departments);
			List<DimensionInterface> jobCodeLeaves = DimensionInterfaceUtil.extractAllLeaves(jobCodes);
			
			List<Long> entityIds = extractObjectIds(entities);
			List<Long> departmentIds = extractObjectIds(departmentLeaves);
			List<Long> jobCodeIds = extractObjectIds(jobCodeLeaves);
			
			
			
			//get the current budget process
			BudgetProcess bp = DimensionInterfaceUtil.getCurrentBudgetProcess();
			
			 // Parameter order must match the procedure signature; note there is no time increment
			 // or forecast id here, unlike the recalculation call, and the adjustment window and
			 // percentage sit between the budget process id and the user name.
			 String procedure = "STAFFING_CALC_UTILS.adjust_job_code_salaries";
			 
			 List<Object> params = new ArrayList<Object>();
			 
			 params.add(budgetScenario.getObjectId());
			 params.add(budgetScenario.getType().getObjectId());
			
			 params.add( new java.sql.Date(startDate.getTime()));
			 params.add(new java.sql.Date(endDate.getTime()));
			 
			 params.add(bp.getObjectId());
			 params.add(pctChange); //pass the percentage change
			 params.add(new java.sql.Date(adjustStartDate.getTime())); //pass the adjust start date for adjustment
			 params.add(new java.sql.Date(adjustEndDate.getTime())); // pass the adjust end date for adjustment
			
			 params.add(com.renmevel.security.SecurityManager.getInstance().getUsername());
			 params.add(sessionId);
			 
			 return processCalculateSalaryProcedure(entityIds, departmentIds, jobCodeIds, null, procedure, params);
		}else{
			throw new IllegalArgumentException(" Valid Entities, Departments, JobCodes, Need to be passed in ");
		}    
	}
	
	/**
	 * method for recalculate budget calculation framework - JC Level Salaries
	 */
	@Override
	public Long reCalculateSalariesCalcBudget(FinancialSet targetDataSet, Map<DimensionsEnum, List<DimensionInterface>> targetDimMap,
			MeasureUnit timeIncrement, String applicationUserName, Long logKey) {
		
		Long retCount = 0L;
		String errorMessage = "";
		Long recordCount = 0L;
		
		PersistentBudget budgetScenario = (PersistentBudget)targetDataSet;
		
		List<DimensionInterface> entities = targetDimMap.get(DimensionsEnum.ENTITY);
		List<DimensionInterface> departments = targetDimMap.get(DimensionsEnum.DEPARTMENT);
		List<DimensionInterface> budgetProcessList = targetDimMap.get(DimensionsEnum.BUDGET_PROCESS);
		
		if (isFilterable(entities)&&isFilterable(departments)&&isFilterable(budgetProcessList)) {
			// Only the first budget process in the list is used; its start and end months define
			// the calculation range instead of caller-supplied dates.
			BudgetProcess budgetProcess = (BudgetProcess)budgetProcessList.get(0);
			//now break down departments to leaf nodes
			List<DimensionInterface> departmentLeaves = DimensionInterfaceUtil.extractAllLeaves(departments);
			
			List<Long> entityIds = extractObjectIds(entities);
			List<Long> departmentIds = extractObjectIds(departmentLeaves);
			
			// Same procedure as the interactive recalculation but with fewer arguments: no time
			// increment, forecast id or session id, and the log key goes in the session id
			// position at the end.
			String procedure = "STAFFING_CALC_UTILS.calculate_job_code_salaries";
			 
			List<Object> params = new ArrayList<Object>();
			 
			params.add(budgetScenario.getObjectId());
			params.add(budgetScenario.getType().getObjectId());
			params.add( new java.sql.Date(budgetProcess.getStartMonth().getTime()));
			params.add(new java.sql.Date(budgetProcess.getEndMonth().getTime()));
			params.add(budgetProcess.getObjectId());
			params.add(applicationUserName);
			params.add(logKey);
			
			return processCalculateSalaryProcedureForCalcBudget(entityIds, departmentIds, procedure, params);
		}else{
			throw new IllegalArgumentException(" Valid Entities, Departments, Budget Process Need to be passed in ");
		}    
	}
	
	
	
	/**
	 * Uses the current session rather than a new one and neither begins nor commits a transaction,
	 * so the work joins whatever transaction the caller holds and the session is left open.
	 */
	private Long processCalculateSalaryProcedureForCalcBudget(List<Long> entityIds, List<Long> departmentIds, String procedure, List<Object> params) {
		Long retCount = 0L; // i.e. number of record getting calculated;
		Session session =  null;;
		CallableStatement callableStatement=null;
		long recordCount = 0L;
	
	
	
		try {
			session = getSession();
	
			Connection conn = session.connection();
	
			//populate the entity selections in a temporary table
			HibernateQueryUtil.populateIdsInTempTable(entityIds ,conn,DimensionsEnum.ENTITY,"F");
			
			//populate the department selections in a temporary table
			HibernateQueryUtil.populateIdsInTempTable(departmentIds ,conn,DimensionsEnum.DEPARTMENT,"F");
	
			// The statement is built with params.size()+3 placeholders: the in-parameters fill
			// positions 1..params.size() in list order, and the three out-parameters follow, so
			// adding or removing a param shifts all out positions together.
			callableStatement = HibernateQueryUtil.createCallableStatement(conn,procedure, params.size()+3);
	
			LOG.info("---------------" +procedure +"  Start --------------------------");
			HibernateQueryUtil.setParamsForCallableStatement(callableStatement, params);
			// out parameters: calculated count, error count, error messages
			callableStatement.registerOutParameter(params.size()+1, Types.BIGINT);
			callableStatement.registerOutParameter(params.size()+2, Types.BIGINT);
			callableStatement.registerOutParameter(params.size()+3, Types.VARCHAR);
	
	
	
			// execute the stored procedure
			callableStatement.executeUpdate();
	
			// and read the out parameter
			retCount = new Long(callableStatement.getLong(params.size()+1));
			Long errorCount = new Long (callableStatement.getLong(params.size()+2));
			String errorMessage= callableStatement.getString(params.size()+3);
	
			LOG.info("---------------" +"Total Records Calculated = "+retCount);
			LOG.info("---------------" + procedure +"  End --------------------------");
			callableStatement.clearParameters();
	
		}
		catch(Exception e) {
			LOG.error(procedure+" failed :"+e.getMessage(),e);
			throw new DataSetProcessException(procedure+" failed:"+procedure,e);
		}
		finally {
			// If the failure happened before the statement was created, close throws on null and
			// the empty catch swallows it.
			try {callableStatement.close();}catch(Exception e) {

			}

		}
		return retCount;
	}

	/**
	 * Checks whether any value row exists for the exact entity, department, job code, pay type,
	 * data type and time increment combination.
	 */
	@Override
	public boolean isSalaryDataItemExisting(FinancialSet dataSet,
			DimensionInterface[] dimensionCombination,
			MeasureUnit timeIncrement) {

		// The combination must be exactly four dimensions in the order entity, department, job
		// code, pay type; anything else is rejected with IllegalArgumentException.
		if (dimensionCombination != null
				&& dimensionCombination.length == 4
				&& dimensionCombination[0] instanceof Entity
				&& dimensionCombination[1] instanceof DepartmentCode
				&& dimensionCombination[2] instanceof JobCode
				&& dimensionCombination[3] instanceof PayType) {

			DataType dtype = dataSet.getType();
			Entity ent = (Entity) dimensionCombination[0];
			DepartmentCode dep = (DepartmentCode) dimensionCombination[1];
			JobCode jc = (JobCode) dimensionCombination[2];
			PayType pt = (PayType) dimensionCombination[3];

			String resultHql = null;
			BigDecimal result = null;

			Session shortSession = null;
			try {
				// A separate session is opened so the count query does not touch the caller's
				// session; it is closed in the finally block.
				shortSession = super.getNewSession();

				StringBuffer sb = new StringBuffer();
				sb.append(" SELECT ");
				sb.append("  count(*)  ");

				sb.append(" FROM ");
				sb.append("  staff_expense_data_item_value sediv ");
				
				sb.append(" WHERE sediv.entity_id = :entity_id ");

				sb.append(" AND   sediv.department_id = :department_id  ");
				sb.append(" AND   sediv.job_code_id   = :job_code_id  ");
				sb.append(" AND   sediv.pay_type_id   = :pay_type_id  ");
				sb.append(" AND   sediv.data_type_id  = :data_type_id  ");
				sb.append(" AND   sediv.time_increment    = :timeIncrement  ");
				
				Query qry = shortSession.createSQLQuery(sb.toString());

				qry.setLong("entity_id", ent.getObjectId());
				qry.setLong("department_id", dep.getObjectId());
				qry.setLong("job_code_id", jc.getObjectId());
				qry.setLong("pay_type_id", pt.getObjectId());
				qry.setLong("data_type_id", dtype.getObjectId());
				qry.setInteger("timeIncrement", timeIncrement.getId());

				// The native count comes back as a BigDecimal; a null result is treated as no
				// rows.
				result = (BigDecimal) qry.uniqueResult();

			} catch (Exception ex) {
				AllianceExceptionHelper
				.logAndThrowAllianceException(new AllianceServerSidePagingException(
						"Could not get count from STAFF_EXPENSE_DATA_ITEM_VALUE table ",
						ex));
			} finally {
				shortSession.close();
			}

			if (result != null && result.longValue() > 0L) {
				return true;
			} else {
				return false;
			}

		} else {

			throw new IllegalArgumentException(
					"Valid Dim Coordinates need to be passed in : Ent, Dep, JobCode, PayType");
		}

	}
	
	/**
	 * method to  perform procedure call for rolling up salary data to gl
	 */
	private Long rollUpJobCodeSalariesToGL(FinancialSet srcFinSet, Map<DimensionsEnum, List<DimensionInterface>> targetDimMap, MeasureUnit timeIncrement, Date startDate, Date endDate, String sessionId, String globalCalculationType) {
		
		Long retCount = 0L;
		String errorMessage = "";
		Long recordCount = 0L;
		
		PersistentBudget budgetScenario = (PersistentBudget)srcFinSet;
		
		List<DimensionInterface> entities = targetDimMap.get(DimensionsEnum.ENTITY);
		List<DimensionInterface> departments = targetDimMap.get(DimensionsEnum.DEPARTMENT);
		
		if(isFilterable(entities) && isFilterable(departments)) {
			//now break down departments to leaf nodes
			List<DimensionInterface> departmentLeaves = DimensionInterfaceUtil.extractAllLeaves(departments);
			
			List<Long> entityIds = extractObjectIds(entities);
			List<Long> departmentIds = extractObjectIds(departmentLeaves);
			
			BudgetProcess bp = DimensionInterfaceUtil.getCurrentBudgetProcess();
			
			// Parameter order must match the procedure signature: scenario id, data type id,
			// budget process id, start date, end date, user name, session id, calculation type.
			String procedure = "SALARY_DATA_UTILS.rollup_salary_data_to_gl";
			 
			List<Object> params = new ArrayList<Object>();
			
			params.add(budgetScenario.getObjectId());
			params.add(budgetScenario.getType().getObjectId());
			params.add(bp.getObjectId());
			params.add( new java.sql.Date(startDate.getTime()));
			params.add(new java.sql.Date(endDate.getTime()));
			params.add(com.renmevel.security.SecurityManager.getInstance().getUsername());
			params.add(sessionId);
			params.add(globalCalculationType);
			return processRollupToGLProcedure(entityIds, departmentIds, procedure, params);
		}else{
			throw new IllegalArgumentException(" Valid Entities, Departments Need to be passed in ");
		}    
	}
	
	private Long processRollupToGLProcedure(List<Long> entityIds, List<Long> departmentIds, String procedure, List<Object> params) {
		Long retCount = 0L; // i.e. number of record getting calculated;
		Session session =  null;;
		CallableStatement callableStatement=null;
		long recordCount = 0L;


		try {
			// Unlike the calculation path, this opens its own session and transaction, so the
			// rollup commits independently of the caller and is rolled back on any failure.
			session = getNewSession();
			session.beginTransaction();
			Connection conn = session.connection(); 

			//populate the entity selections in a temporary table
			HibernateQueryUtil.populateIdsInTempTable(entityIds ,conn,DimensionsEnum.ENTITY,"F");
			
			//populate the department selections in a temporary table
			HibernateQueryUtil.populateIdsInTempTable(departmentIds ,conn,DimensionsEnum.DEPARTMENT,"F");
			
			callableStatement = HibernateQueryUtil.createCallableStatement(conn,procedure, params.size()+3);

			LOG.info("---------------" +procedure +"  Start --------------------------");
			HibernateQueryUtil.setParamsForCallableStatement(callableStatement, params);
			// out parameters: calculated count, error count, error messages
			callableStatement.registerOutParameter(params.size()+1, Types.BIGINT);
			callableStatement.registerOutParameter(params.size()+2, Types.BIGINT);
			callableStatement.registerOutParameter(params.size()+3, Types.VARCHAR);



			// execute the stored procedure
			callableStatement.executeUpdate();

			// and read the out parameter
			retCount = new Long(callableStatement.getLong(params.size()+1));
			Long errorCount = new Long (callableStatement.getLong(params.size()+2));
			String errorMessage= callableStatement.getString(params.size()+3);

			LOG.info("---------------" +"Total Records Calculated = "+retCount);
			LOG.info("---------------" + procedure +"  End --------------------------");
			callableStatement.clearParameters();
			
			session.getTransaction().commit();
			
		}
		catch(Exception e) {
			// Rollback is attempted on any exception before the error is rethrown wrapped in
			// DataSetProcessException.
			session.getTransaction().rollback();
			LOG.error(procedure+" failed :"+e.getMessage(),e);
			throw new DataSetProcessException(procedure+" failed:"+procedure,e);
		}
		finally {
			// Closing failures are ignored so they do not hide the original exception or the
			// result.
			try {
				if(callableStatement != null){
					callableStatement.close();
				}
				if(session != null){
					session.close();
				}
			}catch(Exception e) {

			}

			

		}
		return retCount;
	}
	
	/**
	 * method to roll up the job code salary data to gl after a calculation
	 */
	@Override
	@SuppressWarnings("unchecked")
	public void rollUpSalaryDataToGLPostCalculation(
			FinancialSet budgetScenario, BudgetProcess budgetProcess,
			List<Entity> entities, List<DepartmentCode> departments, Date startDate, Date endDate) {
		
		// Entity and department lists are cast through List<?> to fit the dimension map; the lists
		// are used as given.
		Map<DimensionsEnum, List<DimensionInterface>> targetDimMap = new HashMap<DimensionsEnum,List<DimensionInterface>>();
		targetDimMap.put(DimensionsEnum.ENTITY,(List<DimensionInterface>) (List<?>) entities);
		targetDimMap.put(DimensionsEnum.DEPARTMENT,(List<DimensionInterface>) (List<?>) departments);

		// The rollup always runs on monthly increments, with "-1" passed as both session id and
		// global calculation type.
		rollUpJobCodeSalariesToGL(budgetScenario,targetDimMap,MeasureUnit.MONTH,startDate,endDate,"-1","-1");
		
	}
}
