package com.renmevel.budget.dao.hibernate;

import com.renmevel.budget.dao.DataItemDocumantationDAO;
import com.renmevel.budget.dao.GroupReferenceDAO;
import com.renmevel.budget.dao.StaffingHoursDataItemRWDAO;
import com.renmevel.budget.dao.StaffingValidationDAO;
import com.renmevel.budget.domain.AbstractStaffingHoursDataItem;
import com.renmevel.budget.domain.AggregateGroupDataItem;
import com.renmevel.budget.domain.MeasureUnit;
import com.renmevel.budget.domain.PersistentBudget;
import com.renmevel.budget.forecast.Forecast;
import com.renmevel.codesets.domain.PayTypeCodeGroup;
import com.renmevel.common.dao.SQLStrategyDAO;
import com.renmevel.common.domain.FinancialSet;
import com.renmevel.common.exception.DataSetProcessException;
import com.renmevel.domain.BaseObject;
import com.renmevel.domain.DepartmentCode;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.domain.Entity;
import com.renmevel.error.AllianceExceptionHelper;
import com.renmevel.numerics.AbstractQuantity;
import com.renmevel.numerics.StatisticQuantity;
import com.renmevel.rules.helper.HibernateQueryUtil;
import com.renmevel.util.DimensionInterfaceUtil;
import com.renmevel.util.DimensionUtil;
import com.renmevel.util.GlobalDimensionManager;
import com.renmevel.util.LongSessionUtil;

import java.math.BigDecimal;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.apache.log4j.Logger;
import org.hibernate.HibernateException;
import org.hibernate.SQLQuery;
import org.hibernate.Session;

public class StaffingHoursDataItemHibernateDAOImpl
		extends BudgetDataItemHibernateDAOImpl
		implements
			StaffingHoursDataItemRWDAO,
			DataItemDocumantationDAO,
			StaffingValidationDAO,
			GroupReferenceDAO,
			SQLStrategyDAO {
	private static final Logger LOG = Logger.getLogger(StaffingHoursDataItemHibernateDAOImpl.class.getName());

	/**
	 * Reads history hours per entity and department, or per entity, department and job code, as
	 * one list of items per key. Each list spans startMonth to endMonth in steps of measureUnit.
	 */
	@SuppressWarnings("unused")
	private Map<String,List<AbstractStaffingHoursDataItem>> retrieveHistForGroupCase(List<FinancialSet> financialSets, MeasureUnit measureUnit, Date startMonth, Date endMonth, List<DimensionInterface> entities, List<DimensionInterface> depts, List<DimensionInterface> jobCodeList, List<DimensionInterface> payTypeList, Forecast forecastMethod, DimensionInterface sourcePayGroup, boolean sumDept, DimensionInterface singleDept, boolean useJobCodeKey) {
		Map<AggregateGroupDataItem.ViewType,AbstractQuantity[]>  aggregatedMonthlyValueMap = new HashMap<AggregateGroupDataItem.ViewType,AbstractQuantity[]>();
		AggregateGroupDataItem groupItem = null;
		Map<String,List<AbstractStaffingHoursDataItem>> resultMap = new HashMap<String,List<AbstractStaffingHoursDataItem>>();
		Session shortSession = null;
		// The job code key is taken from the first element only, so jobCodeList must not be empty
		// even when useJobCodeKey is false.
		Long jobCodeKey = ((BaseObject)jobCodeList.get(0)).getObjectId();
    	try {
    		shortSession = getNewSession();
    		shortSession.beginTransaction();
    		Map<String,List> resultParamMap = new HashMap<String,List>();
    		StringBuffer sb ;
    		// The query builder is chosen by forecast method and source pay group, and it fills
    		// resultParamMap with the named list parameters its SQL uses.
    		if ( forecastMethod == null) {
    			sb = getQueryForHist(entities, depts, jobCodeList, payTypeList, shortSession, resultParamMap, sumDept);	
    		} else {
    			if (sourcePayGroup != null) {
    				sb = getQueryForHistGroupByForecastMethod(entities, depts, jobCodeList, payTypeList, shortSession, resultParamMap, forecastMethod.getId(), sumDept);	    				
    			} else {
    				sb = getQueryForHistByForecastMethod(entities, depts, jobCodeList, payTypeList, shortSession, resultParamMap, forecastMethod.getId(), sumDept);	
    			}
    		}

        	SQLQuery qry = shortSession.createSQLQuery(sb.toString());
        	qry.setParameterList("finSetId", financialSets);
			if (!resultParamMap.isEmpty()) {
				for (String param : resultParamMap.keySet()) {
					qry.setParameterList(param, resultParamMap.get(param));
				}
			}
        	qry.setInteger("timeIncrement", measureUnit.getId());
        	qry.setDate("startDt", startMonth);
        	qry.setDate("endDt", endMonth);
        	List<Object[]> objectIdList= qry.list();
        	List<AbstractQuantity> monthlyHours = new ArrayList<AbstractQuantity>();
        	String key = "";
        	String lastKey = "";
        	Calendar startCal = new GregorianCalendar();
        	startCal.clear();
        	startCal.setTime(startMonth);
        	Calendar endCal = new GregorianCalendar();
        	endCal.clear();
        	endCal.setTime(endMonth);

        	List<AbstractStaffingHoursDataItem> result = null;
			Calendar currentMonth = new GregorianCalendar();
            currentMonth.setTime(startMonth);
			List<Double> percents= new ArrayList<Double>();
        	for (Object[] objIdArr :objectIdList) {
        	  long entId = ((BigDecimal)objIdArr[0]).longValue();
        	  long deptId = ((BigDecimal)objIdArr[1]).longValue();
      		  // The key has the form "entityId-deptId", for example "12-345", or "12-345-7" when
      		  // the job code key 7 is appended.
      		  key = String.valueOf(entId) + '-'+ String.valueOf(deptId); // entityId - deptId
      		  if (useJobCodeKey) key = key + '-' + jobCodeKey;
        	  double monthHr = ((BigDecimal)objIdArr[3]).doubleValue();
        	  Date month = (Date)objIdArr[2];
        	  Calendar calMonth = new GregorianCalendar();
        	  calMonth.clear();
        	  calMonth.setTime(month);


			  // When the row's month differs from the expected slot, zero-hour placeholders are
			  // added, with a null percent for each, so every key holds one value per time
			  // increment from startMonth. Rows must therefore arrive grouped by key and ordered
			  // by month within each key.
			  if (currentMonth.get(Calendar.YEAR) != calMonth.get(Calendar.YEAR) ||
					  currentMonth.get(Calendar.MONTH) != calMonth.get(Calendar.MONTH)) {
				  // fill the months without data with zero hours
				  do {
		       		  // Each value is created with the scale argument 8, the same as for real
		       		  // hours.
		       		  monthlyHours.add(StatisticQuantity.create(Double.valueOf(0), 8));
		       		  currentMonth =  measureUnit.nextCalendar(currentMonth);
		       		  percents.add(null);
				  } while (currentMonth.get(Calendar.YEAR) == calMonth.get(Calendar.YEAR) &&
						  currentMonth.get(Calendar.MONTH) == calMonth.get(Calendar.MONTH) ||
						  currentMonth.get(Calendar.YEAR) == endCal.get(Calendar.YEAR) &&
				     	  currentMonth.get(Calendar.MONTH) == endCal.get(Calendar.MONTH));
			  }
        	   monthlyHours.add(StatisticQuantity.create(Double.valueOf(monthHr), 8));
        	   if( forecastMethod != null) {
        		 percents.add(Double.valueOf(((BigDecimal)objIdArr[4]).doubleValue()));
        	   }

        	   // A key is closed only when the cursor reaches endMonth's year and month. If a
        	   // key's rows stop before endMonth, its values run into the next key's list and that
        	   // key is never stored on its own.
        	   if (currentMonth.get(Calendar.YEAR) == endCal.get(Calendar.YEAR) &&
        		   currentMonth.get(Calendar.MONTH) == endCal.get(Calendar.MONTH)) {
   				Entity entity = (Entity)LongSessionUtil.getDimensionObjectByIdAndType(entId,DimensionsEnum.ENTITY);
   				// With sumDept the departments were summed by the query, so the passed singleDept
   				// stands for every row and deptId is only used in the key.
   				DimensionInterface departmentCode = (sumDept) ? singleDept :(DepartmentCode)GlobalDimensionManager.loadById(Long.valueOf(deptId), DepartmentCode.class);
				aggregatedMonthlyValueMap.put(AggregateGroupDataItem.ViewType.EntryByTime,monthlyHours.toArray(new AbstractQuantity[monthlyHours.size()]));
				// Percents are passed only with a forecast method, where the query returns a fifth
				// column. Otherwise the constructor without percents is used.
				if (forecastMethod != null && !percents.isEmpty()) {
					groupItem = new AggregateGroupDataItem(entity, departmentCode, financialSets.get(0), (sourcePayGroup != null)? sourcePayGroup : payTypeList.get(0), aggregatedMonthlyValueMap, jobCodeList, percents.toArray(new Double[percents.size()]));
					percents=  new ArrayList<Double>();
				} else {
					groupItem = new AggregateGroupDataItem(entity, departmentCode, financialSets.get(0), (sourcePayGroup != null)? sourcePayGroup : payTypeList.get(0), aggregatedMonthlyValueMap, jobCodeList);
				}

				// A later row set with the same key replaces the earlier entry instead of merging
				// with it.
				resultMap.put(key, DimensionUtil.getList(groupItem.toHourDataItem()));
				lastKey = new String(key);
        	    // The cursor and both value holders are reset so the next key starts again at
        	    // startMonth with empty lists.
        	    currentMonth = new GregorianCalendar();
        	    currentMonth.setTime(startMonth);
				monthlyHours = new ArrayList<AbstractQuantity>();
				aggregatedMonthlyValueMap = new HashMap<AggregateGroupDataItem.ViewType,AbstractQuantity[]>();
			} else {
        	    currentMonth =  measureUnit.nextCalendar(currentMonth);
			}
         }


    	} catch (HibernateException e) {
    	    LOG.error("getHistoricalDataItem error:", e);
    	    AllianceExceptionHelper.logAndThrowAllianceException(e);
    	} catch (SQLException e) {
	  	    LOG.error("getHistoricalDataItem error:", e);
  	    	AllianceExceptionHelper.logAndThrowAllianceException(e);
		}finally {
	     // The transaction is committed even after a failure, because the finally block has no
	     // rollback path.
	     if (shortSession != null) {
 	    	shortSession.getTransaction().commit();
	     	shortSession.close();
	     }
	    }
		return resultMap;
	}


	/**
	 * Computes the pay type distribution from source history into the target scenario through a
	 * stored procedure, and returns the procedure's record count.
	 */
	private Long processSQLCalcPayTypeDistFromHist(FinancialSet srcFinSet,FinancialSet targetFinSet, 
			Map<DimensionsEnum,List<DimensionInterface>> targetDimMap,MeasureUnit timeIncrement,
			 Date srcStartDate,Date srcEndDate , Date startDate  ,Date endDate,String sessionId) {

		Long recordCount = Long.valueOf(0);
		String errorMessage = "";
		Long logBatchId = Long.valueOf(0);
		
		PersistentBudget srcBudgetScenario = (PersistentBudget)srcFinSet;
		PersistentBudget targetBudgetScenario = (PersistentBudget)targetFinSet;
		
		List<DimensionInterface> entities = targetDimMap.get(DimensionsEnum.ENTITY);
		List<DimensionInterface> departments = targetDimMap.get(DimensionsEnum.DEPARTMENT);
		List<DimensionInterface> jobCodes = DimensionInterfaceUtil.extractAllLeaves(targetDimMap.get(DimensionsEnum.JOB_CODE));
		List<DimensionInterface> payTypeLeaves = DimensionInterfaceUtil.extractAllLeaves(targetDimMap.get(DimensionsEnum.PAY_TYPE));
		PayTypeCodeGroup payGroup = null;
		// When several pay type entries are groups, the last one found is used.
		for (DimensionInterface pay: targetDimMap.get(DimensionsEnum.PAY_TYPE)) {
			if (pay.isGroup()) {
				payGroup = (PayTypeCodeGroup)pay;
			}
		}

		if (payGroup == null) {
			throw new IllegalArgumentException(" Valid Pay Type Group Need to be passed in ");
		}

		// An empty or unfilterable dimension returns zero before anything runs, so the identical
		// check that follows can never throw.
		if (!isFilterable(entities) || !isFilterable(departments) || !isFilterable(jobCodes) || !isFilterable(payTypeLeaves)) {
			return Long.valueOf(0);				
		}

		if (!isFilterable(entities) || !isFilterable(departments) || !isFilterable(jobCodes) || !isFilterable(payTypeLeaves)) {
			throw new IllegalArgumentException(" Valid Entities, Departments, JobCodes Need to be passed in ");				
		}

		List<DimensionInterface> departmentLeaves = DimensionInterfaceUtil.extractAllLeaves(departments);
		List<DimensionInterface> jobCodeLeaves = DimensionInterfaceUtil.extractAllLeaves(jobCodes);
		List<Long> entityIds = extractObjectIds(entities);
		List<Long> departmentIds = extractObjectIds(departmentLeaves);
		List<Long> jobCodeIds = extractObjectIds(jobCodeLeaves);
		List<Long> payTypeIds = extractObjectIds(payTypeLeaves);
		
		// The order of these values must match the procedure's IN parameters, since they are bound
		// by position.
		List<Object> params = new ArrayList<Object>();

		params.add(srcBudgetScenario.getObjectId());
		params.add(srcBudgetScenario.getType().getObjectId());
		
		params.add(targetBudgetScenario.getObjectId());
		params.add(targetBudgetScenario.getType().getObjectId());
		
		params.add(new java.sql.Date(srcStartDate.getTime()));
		params.add(new java.sql.Date(srcEndDate.getTime()));
		params.add(new java.sql.Date(startDate.getTime()));
		params.add(new java.sql.Date(endDate.getTime()));
		// The pay group is checked for null above, so its id is always present here.
		params.add(payGroup.getObjectId());

		params.add(com.renmevel.security.SecurityManager.getInstance().getUsername());
		params.add(sessionId);
		
		return processCalculateProcedure(entityIds,departmentIds,jobCodeIds,payTypeIds,"STAFFING_HOURS_CALC_UTILS.calculate_ptd_from_history",params);

	}
	/**
	 * Computes percent hours from source history. valueMap must carry the job code and pay type
	 * option keys read below, and a missing key is passed on as null.
	 */
	private Long processSQLCalcPecentHoursFromHist(FinancialSet srcFinSet,FinancialSet targetFinSet, 
			Map<DimensionsEnum,List<DimensionInterface>> targetDimMap,MeasureUnit timeIncrement
			,Date srcStartDate,Date srcEndDate,Date startDate  ,Date endDate,String sessionId,Map<String, Object> valueMap) {

		Long recordCount = Long.valueOf(0);
		String errorMessage = "";
		Long logBatchId = Long.valueOf(0);
		PersistentBudget srcBudgetScenario = (PersistentBudget)srcFinSet;
		PersistentBudget targetBudgetScenario = (PersistentBudget)targetFinSet;
		
		List<DimensionInterface> entities = targetDimMap.get(DimensionsEnum.ENTITY);
		List<DimensionInterface> departments = targetDimMap.get(DimensionsEnum.DEPARTMENT);
		List<DimensionInterface> jobCodes = DimensionInterfaceUtil.extractAllLeaves(targetDimMap.get(DimensionsEnum.JOB_CODE));
		List<DimensionInterface> payTypeLeaves = DimensionInterfaceUtil.extractAllLeaves(targetDimMap.get(DimensionsEnum.PAY_TYPE));
		
		PayTypeCodeGroup payGroup = null;
		for (DimensionInterface pay: targetDimMap.get(DimensionsEnum.PAY_TYPE)) {
			if (pay.isGroup()) {
				payGroup = (PayTypeCodeGroup)pay;
			}
		}


		if (valueMap == null || valueMap.isEmpty()) {
			throw new IllegalArgumentException(" Valid valueMap Need to be passed in ");			
		}
        
		if (!isFilterable(entities) || !isFilterable(departments) || !isFilterable(jobCodes) || !isFilterable(payTypeLeaves)) {
			return Long.valueOf(0);				
		}

		if (!isFilterable(entities) || !isFilterable(departments) || !isFilterable(jobCodes) || !isFilterable(payTypeLeaves)) {
			throw new IllegalArgumentException(" Valid Entities, Departments, JobCodes Need to be passed in ");				
		}

		List<DimensionInterface> departmentLeaves = DimensionInterfaceUtil.extractAllLeaves(departments);
		List<DimensionInterface> jobCodeLeaves = DimensionInterfaceUtil.extractAllLeaves(jobCodes);
		List<Long> entityIds = extractObjectIds(entities);
		List<Long> departmentIds = extractObjectIds(departmentLeaves);
		List<Long> jobCodeIds = extractObjectIds(jobCodeLeaves);
		List<Long> payTypeIds = extractObjectIds(payTypeLeaves);

		List<Object> params = new ArrayList<Object>();

		params.add(srcBudgetScenario.getObjectId());
		params.add(srcBudgetScenario.getType().getObjectId());
		
		params.add(targetBudgetScenario.getObjectId());
		params.add(targetBudgetScenario.getType().getObjectId());
		
		params.add(new java.sql.Date(srcStartDate.getTime()));
		params.add(new java.sql.Date(srcEndDate.getTime()));
		params.add(new java.sql.Date(startDate.getTime()));
		params.add(new java.sql.Date(endDate.getTime()));
		params.add(valueMap.get("source_job_code_option"));
		params.add(valueMap.get("jobLeafId"));
		params.add(valueMap.get("jobGroupId"));
		// This is a fixed positional argument between the job code and pay type options.
		params.add(Integer.valueOf(2));
		
		params.add(valueMap.get("calculate_for_option"));
		params.add(valueMap.get("payLeafId"));
		params.add(valueMap.get("payGroupId"));

		params.add(com.renmevel.security.SecurityManager.getInstance().getUsername());
		params.add(sessionId);

		
		return processCalculateProcedure(entityIds,departmentIds,jobCodeIds,payTypeIds,"STAFFING_HOURS_CALC_UTILS.calc_percent_hrs_from_history",params);

	}
	/**
	 * Loads the entity, department and job code ids into temp tables, then calls the procedure
	 * with params plus three OUT parameters: record count, log batch id and message. Pay type ids
	 * are not loaded here.
	 */
	private Long processCalculateProcedure(List<Long> entityIds,List<Long> departmentIds,List<Long> jobCodeIds,List<Long> payTypeIds,String procedure,List<Object> params) {
		Long retCount = Long.valueOf(0);
		Session session = null;
		CallableStatement cstmt = null;
		Connection conn;
		long recordCount = 0;
		try {
			session = getNewSession();
			session.beginTransaction();
			conn = session.connection();


			// The temp tables are filled on the same connection and transaction as the call, so
			// the procedure can see them before the commit.
			HibernateQueryUtil.populateIdsInTempTable(entityIds, conn, DimensionsEnum.ENTITY, "F");
			HibernateQueryUtil.populateIdsInTempTable(departmentIds, conn, DimensionsEnum.DEPARTMENT, "F");
			HibernateQueryUtil.populateIdsInTempTable(jobCodeIds, conn, DimensionsEnum.JOB_CODE, "F");
			
			// Three extra slots after the params hold the OUT parameters registered below.
			cstmt = HibernateQueryUtil.createCallableStatement(conn, procedure, params.size()+3);
			
			LOG.info("---------------" + procedure + "  Start --------------------------");

			HibernateQueryUtil.setParamsForCallableStatement(cstmt, params);
			cstmt.registerOutParameter(params.size()+1, java.sql.Types.BIGINT); // #records
			cstmt.registerOutParameter(params.size()+2, java.sql.Types.BIGINT); // #log Batch ID
			cstmt.registerOutParameter(params.size()+3, java.sql.Types.VARCHAR); //#message

			cstmt.executeUpdate();				
			retCount = Long.valueOf(cstmt.getLong(params.size()+1));
			Long logBatchId = Long.valueOf(cstmt.getLong(params.size()+2));
			String msg =  cstmt.getString(params.size()+3);
			LOG.info("---------------Total Records Calculated = " + retCount);
			LOG.info("---------------" + procedure + "  End --------------------------");

			cstmt.clearParameters();
			
			session.getTransaction().commit();				
			
		} catch (Exception e) {
			// If getNewSession itself fails, session is still null here and this line throws a
			// NullPointerException instead of the wrapped exception.
			session.getTransaction().rollback();	
			LOG.error(procedure+" failed :"+e.getMessage(),e);
			throw new DataSetProcessException( procedure+ " failed:" + procedure, e);
		}
		finally{
			try {				
				if (cstmt != null) cstmt.close();
				if (session != null ){
					session.close();
				}
			} catch (Exception ex) {
			}

		}	
		return retCount;
	}


	/**
	 * Stores allItems under key as they are when there is no forecast method. Otherwise only items
	 * whose forecast method type is the same instance as forecastMethod are stored. Nothing is
	 * stored when the input is empty or no item matches.
	 */
	private void collectResult(Map<String,List<AbstractStaffingHoursDataItem>> resultMap, List<AbstractStaffingHoursDataItem> allItems, String key, Forecast forecastMethod) {
		
		if (allItems == null || allItems.isEmpty()) return;
		List<AbstractStaffingHoursDataItem> result = new ArrayList<AbstractStaffingHoursDataItem>();
	
		if (forecastMethod == null) {
			resultMap.put(key, allItems);
			return;
		}
		for (AbstractStaffingHoursDataItem  item : allItems) {
			if (item.getForecastMethod() == null) {
				continue;
			}
			if (forecastMethod == item.getForecastMethod().getType()) {
				result.add(item);
			}
		}
		if (result == null || result.isEmpty()) return;

		resultMap.put(key, result);
		return;
	}

}
