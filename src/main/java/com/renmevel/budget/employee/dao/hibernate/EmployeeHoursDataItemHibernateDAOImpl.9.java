package com.renmevel.budget.employee.dao.hibernate;
import com.renmevel.budget.dao.StaffingValidationDAO;
import com.renmevel.budget.domain.EmployeeHoursDataItem;
import com.renmevel.budget.domain.EmployeeHoursDataItemValue;
import com.renmevel.budget.domain.FTEDivisorItemValue;
import com.renmevel.budget.domain.MeasureUnit;
import com.renmevel.budget.domain.StaffingJobCodeDataItemDocumenation;
import com.renmevel.budget.employee.dao.EmployeeHoursDataItemDAO;
import com.renmevel.budget.employee.domain.Employee;
import com.renmevel.common.dao.SQLStrategyDAO;
import com.renmevel.common.domain.DataType;
import com.renmevel.common.domain.FinancialSet;
import com.renmevel.common.domain.JobCode;
import com.renmevel.common.domain.PayType;
import com.renmevel.dao.AbstractFactDataHibernateDAO;
import com.renmevel.domain.DepartmentCode;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.domain.Entity;
import com.renmevel.error.AllianceExceptionHelper;
import com.renmevel.error.AllianceServerSidePagingException;
import com.renmevel.rules.helper.HibernateQueryUtil;
import com.renmevel.util.DimensionInterfaceUtil;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.apache.log4j.Logger;
import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.HibernateCallback;

public class EmployeeHoursDataItemHibernateDAOImpl 
extends AbstractFactDataHibernateDAO<EmployeeHoursDataItem, EmployeeHoursDataItemValue> implements EmployeeHoursDataItemDAO, StaffingValidationDAO, SQLStrategyDAO 
{
	private static final Logger LOG = Logger.getLogger(EmployeeHoursDataItemHibernateDAOImpl.class);

	public List<EmployeeHoursDataItem> getDataFromParametersWithShortSession(List<FinancialSet> dataSets, List<Entity> entities,
	            List<DepartmentCode> departments, List<JobCode> jobCodes, List<PayType> payTypes, List<Employee> employees,
	            MeasureUnit timeIncrement, Map<FinancialSet,List<FTEDivisorItemValue>> fteDivsMap, boolean fetchJustifications) {
		
        Map<Long, List<Long>> batchMap = new HashMap<Long, List<Long>>();
        Long startTime = System.currentTimeMillis();

        List<Long> objectidParameters = getObjectIdsWithShortSession(dataSets, entities, departments, jobCodes, payTypes, employees, timeIncrement, false);

        Long endTime = System.currentTimeMillis();
		LOG.info("###### EmployeeHoursDataItemHibernateDAOImpl.getDataFromParametersWithShortSession.getObjectIdsWithShortSession (Bud Scenario): " + (endTime - startTime)/1000 + " seconds.");

		List<EmployeeHoursDataItem> paramList = new ArrayList<EmployeeHoursDataItem>();
        // Each batch becomes a separate parameter query, keeping every IN list within 999 values.
        batchMap = generateBatchMap(objectidParameters); //Split the objectId list into batches of at most 999 values
        List<Long> ids = new ArrayList<Long>();

        for (Map.Entry<Long, List<Long>> entry : batchMap.entrySet()) {
        	startTime = System.currentTimeMillis();
        	// Parameter items from all batches are collected before synchronisation, which needs
        	// the complete list.
        	paramList.addAll(getParametersByObjectId( dataSets, entities, departments, jobCodes, payTypes, employees, timeIncrement, entry.getValue()));
            endTime = System.currentTimeMillis();
    		LOG.info("###### EmployeeHoursDataItemHibernateDAOImpl.getDataFromParametersWithShortSession.getParametersByObjectId: " + (endTime - startTime)/1000 + " seconds.");
        }

		LOG.info("param results  Size is "+ paramList.size() );
		
		List<Set<DimensionInterface>> dims = getDimsForSync(dataSets, entities, departments, jobCodes, payTypes, employees);
		
		// Synchronisation runs before the spread setup so the spread helpers see the final set of
		// items.
		synchronizeResultSet(EmployeeHoursDataItem.class, paramList, dims);

		LOG.info("=================Size of results after sync is "+ paramList.size());
		
        startTime = System.currentTimeMillis();
        preInitializeForecastSpreadParameters(paramList,timeIncrement);
        endTime = System.currentTimeMillis();
		LOG.info("###### EmployeeHoursDataItemHibernateDAOImpl.getDataFromParametersWithShortSession - preInitializeForecastSpreadParameters: " + (endTime - startTime)/1000 + " seconds.");

        startTime = System.currentTimeMillis();
        initializeSpreadHelper((List)paramList);
		endTime = System.currentTimeMillis();
		LOG.info("###### EmployeeHoursDataItemHibernateDAOImpl.getDataFromParametersWithShortSession - initializeSpreadHelper: " + (endTime - startTime)/1000 + " seconds.");

		// A LinkedHashSet keeps first-seen order while dropping values repeated across batches.
		Set<EmployeeHoursDataItemValue> valueList = new LinkedHashSet<EmployeeHoursDataItemValue>();
		List<EmployeeHoursDataItemValue> tempList = new ArrayList<EmployeeHoursDataItemValue>();
		
        startTime = System.currentTimeMillis();
        // The second id lookup targets actual values, with data types taken from the financial
        // sets in place of the financial set ids.
        List<Long> objectidValues = getObjectIdsWithShortSession(dataSets, entities, departments, jobCodes, payTypes, employees, timeIncrement, true);
        endTime = System.currentTimeMillis();
		LOG.info("###### EmployeeHoursDataItemHibernateDAOImpl.getDataFromParametersWithShortSession.getObjectIdsWithShortSession (Actual: " + (endTime - startTime)/1000 + " seconds.");
		
		List<EmployeeHoursDataItemValue> empValue = new ArrayList<EmployeeHoursDataItemValue>();
        batchMap = generateBatchMap(objectidValues);
        ids = new ArrayList<Long>();
        for (Map.Entry<Long, List<Long>> entry : batchMap.entrySet()) {
        	startTime = System.currentTimeMillis();
            empValue.addAll(getValueDataByObjectIds(entry.getValue()));
            endTime = System.currentTimeMillis();
        	LOG.info("###### EmployeeHoursDataItemHibernateDAOImpl.getDataFromParametersWithShortSession.getValueDataByObjectIds: " + (endTime - startTime)/1000 + " seconds.");
        }
		
		valueList.addAll(empValue);

		DimensionsEnum[] keyDims = { DimensionsEnum.ENTITY, DimensionsEnum.DEPARTMENT, DimensionsEnum.JOB_CODE, DimensionsEnum.PAY_TYPE, DimensionsEnum.EMPLOYEE };

		LOG.info("Value results  Size is "+ valueList.size());
		
		// Values are grouped by key before assembly so each parameter item can look up its
		// matching values directly.
		Map<Long, Map<List<Long>, List<EmployeeHoursDataItemValue>>> valueMap = generateEmployeeHoursDataItemValueMap(new ArrayList<EmployeeHoursDataItemValue>(valueList));
		
		startTime = System.currentTimeMillis();
		// Assembly needs the spread helpers already initialised, so it must follow the two steps
		// above.
		assembleValuesIntoParams(paramList, valueMap, dataSets, timeIncrement, fteDivsMap);
		endTime = System.currentTimeMillis();
		LOG.info("###### EmployeeHoursDataItemHibernateDAOImpl.getDataFromParametersWithShortSession.assembleValuesIntoParams: " + (endTime - startTime)/1000 + " seconds.");

		LOG.info("param results  Size After Actual Merge is "+ paramList.size() );
		
		startTime = System.currentTimeMillis();
		// Justifications are fetched only for financial sets that are not data sets, one lookup
		// per such set.
		if (fetchJustifications) {
			for (FinancialSet dataSet : dataSets ){
				if (!dataSet.isDataSet()){
					List<StaffingJobCodeDataItemDocumenation> retrievedList = retrieveJustificationsUsingTemp( dataSet, entities, (List<DimensionInterface>)(List)departments, (List<DimensionInterface>)(List)jobCodes);
					assembleJustification( convertJustificationsMapFromCollection(retrievedList), paramList);		
				}			
			}
		}
		endTime = System.currentTimeMillis();
		LOG.info("###### EmployeeHoursDataItemHibernateDAOImpl.getDataFromParametersWithShortSession.justifications: " + (endTime - startTime)/1000 + " seconds.");

		return paramList;
	}
	private List<Long> getObjectIdsWithShortSession(List<FinancialSet> financialSets, List<Entity> entities, List<DepartmentCode> departments, List<JobCode> jobCodes, List<PayType> payTypes, List<Employee> employees, MeasureUnit timeIncrement, boolean isActual) 
    {
		Session shortSession = getNewSession();
		shortSession.beginTransaction();
		Connection conn =  shortSession.connection();
		PreparedStatement ps = null;
		ResultSet rs = null;
		
		String inStatement = null;
		List<Long> objectIds = new ArrayList<Long>();	
		
		Long startTime = System.currentTimeMillis();
		
		// The holder tables are filled within this short session so the subqueries below see the
		// same rows on this connection.
		processTemp(DimensionInterfaceUtil.convert(departments, DimensionInterface.class), DimensionsEnum.DEPARTMENT, shortSession);
		processTemp(DimensionInterfaceUtil.convert(jobCodes, DimensionInterface.class), DimensionsEnum.JOB_CODE, shortSession);
		processTemp(DimensionInterfaceUtil.convert(employees, DimensionInterface.class), DimensionsEnum.EMPLOYEE, shortSession);

		Long endTime = System.currentTimeMillis();
		LOG.info("###### EmployeeHoursDataItemHibernateDAOImpl.getObjectIdsWithShortSession - Process GTT: " + (endTime - startTime)/1000 + " seconds.");
	
		List<DataType> dataTypes = new ArrayList<DataType>();
		if (isActual) {
			for (FinancialSet fs : financialSets) {
				dataTypes.add(fs.getType());
			}
		}

		String entityStatement = " t.entity_id IN (?) "; //JDBC
		String payTypeStatement = " t.pay_type_id IN (?) "; //JDBC
		String financialSetStatement = " t.data_set_id IN (?) ";
		String dataTypeStatement = " t.data_type_id IN (?) ";
		
        LinkedHashMap<Long, Long> parameterMapForEntity = new LinkedHashMap<Long, Long>();
        LinkedHashMap<Long, Long> parameterMapForPayType = new LinkedHashMap<Long, Long>();
        LinkedHashMap<Long, Long> parameterMapForDataSet = new LinkedHashMap<Long, Long>();
        long nextIndex = 1;
        
        StringBuffer retStrEnt = new StringBuffer();
        // nextIndex is threaded through every split in the same order the clauses are appended
        // below (entity, pay type, data set or data type), so placeholder numbers match their
        // textual position in the statement.
        nextIndex = HibernateQueryUtil.splitParamsForJDBC(getObjectIdSet(entities), entityStatement, retStrEnt, parameterMapForEntity, nextIndex);
        
        StringBuffer retStrPay = new StringBuffer();
        // The pay type clause is added only when the list is filterable, and the same test guards
        // both the SQL text and the bind loop so the placeholder count stays consistent.
        if (isFilterable(payTypes)) {
        	nextIndex = HibernateQueryUtil.splitParamsForJDBC(getObjectIdSet(payTypes), payTypeStatement, retStrPay, parameterMapForPayType, nextIndex);
        }
        
        StringBuffer retStrDataSet = new StringBuffer();
        // Actual values are matched by data type taken from each financial set, while parameters
        // are matched by the financial set id itself.
        if (isActual) {
        	nextIndex = HibernateQueryUtil.splitParamsForJDBC(getObjectIdSet(dataTypes), dataTypeStatement, retStrDataSet, parameterMapForDataSet, nextIndex);
        }
        else {
        	nextIndex = HibernateQueryUtil.splitParamsForJDBC(getObjectIdSet(financialSets), financialSetStatement, retStrDataSet, parameterMapForDataSet, nextIndex);
        }
		
        StringBuffer sb = new StringBuffer();
        sb.append(" select objectId");
		if (isActual) {
			sb.append(" from EMP_HOURS_ITEM_VALUE t ");
		}
		else {
			sb.append(" from EMP_HOURS_PARAM_ITEM t ");
		}
		// The always-true predicate lets every filter start with "and" whatever combination is
		// present.
		sb.append(" where 1=1 ");
		// Departments, job codes and employees are filtered through holder tables rather than
		// bound lists, which keeps their size out of the statement's parameter count.
		if (isFilterable(departments)){
			inStatement	 = " and t.department_id in (SELECT objectId from DEPARTMENT_HOLDER) ";
			sb.append(inStatement);
		}
		if (isFilterable(jobCodes)){
			inStatement	 = " and t.job_code_id in  (SELECT objectId from JOB_CODE_HOLDER) ";
			sb.append(inStatement);
		}
		if (isFilterable(employees)){
			inStatement	 = " and t.employee_id in  (SELECT objectId from employee_holder) ";
			sb.append(inStatement);
		}
		sb.append(" and ( " + retStrEnt + ") ");
		if (isFilterable(payTypes)){
			sb.append(" and ( " + retStrPay + ") ");
		}
		sb.append(" and ( " + retStrDataSet + ") ");
		sb.append(" and t.time_increment = ? ");

		LOG.info(" ObjectIds query is "+ sb.toString());
	
		try 
		{	
			startTime = System.currentTimeMillis();
			ps = conn.prepareStatement(sb.toString());         	
        	long bindIndex = 1;
        	
        	for (Long key : parameterMapForEntity.keySet()) {
        		long bindIndexKey = key;
        		// Bind positions come from the map keys assigned by splitParamsForJDBC, not from
        		// bindIndex; bindIndex only counts how many placeholders were bound so the time
        		// increment can follow them.
        		ps.setLong((int)bindIndexKey, parameterMapForEntity.get(bindIndexKey));
        		bindIndex++;
        	}
        	
        	if (isFilterable(payTypes)) {
        		for (Long key : parameterMapForPayType.keySet()) {
            		long bindIndexKey = key;
            		ps.setLong((int)bindIndexKey, parameterMapForPayType.get(bindIndexKey));
            		bindIndex++;
            	}
        	}
        	
			for (Long key : parameterMapForDataSet.keySet()) {
        		long bindIndexKey = key;
        		ps.setLong((int)bindIndexKey, parameterMapForDataSet.get(bindIndexKey));
        		bindIndex++;
        	}

			// The time increment placeholder is the last one in the SQL, so its position is one
			// past the count of bound ids. Example: 3 entity ids, 2 pay types and 1 data set bind
			// positions 1 to 6, so the time increment binds at 7.
			long lastIndex = bindIndex;
            bindIndex++;
            ps.setLong((int)lastIndex, timeIncrement.getId());
            endTime = System.currentTimeMillis();
            LOG.info("###### EmployeeHoursDataItemHibernateDAOImpl.getObjectIdsWithShortSession - bind keys: " + (endTime - startTime)/1000 + " seconds.");
			
			startTime = System.currentTimeMillis();
            rs = ps.executeQuery();
			endTime = System.currentTimeMillis();
            LOG.info("###### EmployeeHoursDataItemHibernateDAOImpl.getObjectIdsWithShortSession - execute: " + (endTime - startTime)/1000 + " seconds.");

            startTime = System.currentTimeMillis();
            List<Long> idList = new ArrayList<Long>();
            while(rs.next()){
            	objectIds.add(rs.getLong(1));
            }
            endTime = System.currentTimeMillis();
            LOG.info("###### EmployeeHoursDataItemHibernateDAOImpl.getObjectIdsWithShortSession - iterate rs: " + (endTime - startTime)/1000 + " seconds.");
		}
		catch(SQLException e) 
		{	
			AllianceExceptionHelper.logAndThrowAllianceException(new AllianceServerSidePagingException("Could not get objectIds" , e ));
			try {
				conn.rollback();
			} catch (SQLException e1) {
				e1.printStackTrace();
			}
		}
		finally {
			// The commit runs on both success and failure and ends the transaction begun on this
			// short session before it is closed.
			try {
				conn.commit();
				ps.close();
				rs.close();
				shortSession.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
			
		}
		return objectIds;
    }
	
	private List<EmployeeHoursDataItem> getParametersByObjectId(List<FinancialSet> financialSets, List<Entity> entities, List<DepartmentCode> departments, List<JobCode> jobCodes, List<PayType> payTypes, List<Employee> employees, MeasureUnit timeIncrement, List<Long> objectIds) 
    {
		return (List<EmployeeHoursDataItem>) getHibernateTemplate().executeFind(new HibernateCallback() {
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				

				String inStatement = null;
		
				String resultHql = null;
				Map<String, List> resultParamMap = new HashMap<String, List>();
				
				StringBuffer sb = new StringBuffer();	
				sb.append(" from EmployeeHoursDataItem i");

				// Fetch joins on the forecast method and its value collection repeat the root row
				// once per joined value, hence the de-duplication after the query.
				sb.append(" join fetch i.forecastMethod fm");
				sb.append(" join fetch fm.forecastMethodValues ");
				sb.append(" join fetch i.spreadMethod sm");
					
				// An empty id list produces a query matching no rows, rather than an empty IN
				// clause.
				if(objectIds.isEmpty() || objectIds == null){
					sb.append(" where 1 = 0 ");
				}else {
					sb.append(" where 1 = 1 and ");
				}
				if (isFilterable(objectIds)) {
					inStatement = " i.objectId in  (:objectIds) ";
					// splitBigInStatement may break the list into several named IN clauses; every
					// returned name must be bound below.
					resultHql = HibernateQueryUtil.splitBigInStatement(objectIds, inStatement, resultParamMap);
					sb.append(resultHql);
				}
			
				
				
				Query query = session.createQuery(sb.toString());
				
				LOG.info(" QUERY LOG: Employee Parameter Query is "+ sb.toString());
				
				Long startTime = System.currentTimeMillis();						
				
				if (resultParamMap != null && !resultParamMap.isEmpty()) {
		        	for (String param : resultParamMap.keySet()) {		        		
		        		query.setParameterList(param, resultParamMap.get(param));		    
		        	}
				}
				Long endTime = System.currentTimeMillis();	
				LOG.info("###### EmployeeHoursDataItemHibernateDAOImpl.getParametersByObjectId - process parameter map: " + (endTime - startTime)/1000 + " seconds.");
						
				startTime = System.currentTimeMillis();
				List<EmployeeHoursDataItem> list = query.list();
				endTime = System.currentTimeMillis();	
				LOG.info("###### EmployeeHoursDataItemHibernateDAOImpl.getParametersByObjectId - query.list: " + (endTime - startTime)/1000 + " seconds.");
						
				// A LinkedHashSet removes repeated roots from the fetch joins while keeping query
				// order.
				List<EmployeeHoursDataItem> itemList = new ArrayList<EmployeeHoursDataItem>(new LinkedHashSet<EmployeeHoursDataItem>(list)); //needed to remove dups
				return itemList;
			}
		}
);
	}
	private List<EmployeeHoursDataItemValue> getValueDataByObjectIds(List<Long> objectIds) {
		
		return (List<EmployeeHoursDataItemValue>) getHibernateTemplate().executeFind(new HibernateCallback() {
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				
				String inStatement = null;
		
				String resultHql = null;
				Map<String, List> resultParamMap = new HashMap<String, List>();
				
				StringBuffer sb = new StringBuffer();	
				sb.append(" from EmployeeHoursDataItemValue ");
						
				// An empty batch yields a query that matches nothing.
				if(objectIds.isEmpty() || objectIds == null){
					sb.append(" where 1 = 0 ");
				}else {
					sb.append(" where 1 = 1 and ");
				}
				if (isFilterable(objectIds)) {
					inStatement = " objectId in  (:objectIds) ";
					resultHql = HibernateQueryUtil.splitBigInStatement(objectIds, inStatement, resultParamMap);
					sb.append(resultHql);
				}
			
				Query query = session.createQuery(sb.toString());			
				
				LOG.info(" QUERY LOG: Employee Parameter Query is "+ sb.toString());
				
				Long startTime = System.currentTimeMillis();
				
				if (resultParamMap != null && !resultParamMap.isEmpty()) {
		        	for (String param : resultParamMap.keySet()) {		        		
		        		query.setParameterList(param, resultParamMap.get(param));		    
		        	}
				}
				
				Long endTime = System.currentTimeMillis();	
				LOG.info("###### EmployeeHoursDataItemHibernateDAOImpl.getValueDataByObjectIds - Process parameter map: " + (endTime - startTime)/1000 + " seconds.");
				
				startTime = System.currentTimeMillis();
				List<EmployeeHoursDataItemValue> list = query.list();
				endTime = System.currentTimeMillis();	
				LOG.info("###### EmployeeHoursDataItemHibernateDAOImpl.getValueDataByObjectIds - query.list: " + (endTime - startTime)/1000 + " seconds.");
					
				// Repeated rows are dropped while the query order is kept.
				return new ArrayList<EmployeeHoursDataItemValue>(new LinkedHashSet<EmployeeHoursDataItemValue>(list)); //needed to remove dups
			}
		}
);

	}
	
	private void processTemp(List<DimensionInterface> dimInterfaces, DimensionsEnum dimEnum, Session shortSession) {
		HibernateQueryUtil.processTemp(dimInterfaces, dimEnum, shortSession);
	}
	
	private Map<Long, List<Long>> generateBatchMap(List<Long> objectIds) { //Split the objectId list into batches of at most 999 values
		
        List<Long> returnedIds = new ArrayList<Long>(); 
        Map<Long, List<Long>> batchMap = new HashMap<Long, List<Long>>();
        int size = objectIds.size();
        int count = 0;
        // Keys start at 1 and rise by one per batch, so batch order follows the key and not
        // HashMap iteration order, which callers do not rely on; results are merged into one list
        // anyway.
        Long key = 1L;
        int index = 0;
        boolean isEmpty = false;
        
        // An empty list skips the loop and yields an empty map, so callers issue no per-batch
        // query at all. Example: 2500 ids give batches 1 (999 ids), 2 (999 ids) and 3 (502 ids).
        while (size > 0 && index < size) {
        	// isEmpty stops the inner fill once the last id is taken, so the final batch may hold
        	// fewer than 999 values.
        	while (count < 999 && !isEmpty) {
	    		returnedIds.add(objectIds.get(index));
	    		index++;
	    		count++;
	
	    		if (size == index) {
	    			isEmpty = true;
	    		}
        	}
            batchMap.put(key, returnedIds);
            key++;
            count = 0;
    		returnedIds = new ArrayList<Long>(); 
            
        }
		return batchMap;
	}
}
