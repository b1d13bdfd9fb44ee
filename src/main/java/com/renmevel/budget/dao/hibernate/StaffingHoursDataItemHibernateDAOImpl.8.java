package com.renmevel.budget.dao.hibernate;

import com.renmevel.budget.dao.DataItemDocumantationDAO;
import com.renmevel.budget.dao.GroupReferenceDAO;
import com.renmevel.budget.dao.StaffingHoursDataItemRWDAO;
import com.renmevel.budget.dao.StaffingValidationDAO;
import com.renmevel.budget.domain.AbstractStaffingHoursDataItem;
import com.renmevel.budget.domain.FTEDivisorItemValue;
import com.renmevel.budget.domain.MeasureUnit;
import com.renmevel.budget.domain.StaffingPayGroupHoursDataItem;
import com.renmevel.budget.domain.StaffingPayTypeHoursDataItem;
import com.renmevel.budget.domain.StaffingPayTypeHoursItemValue;
import com.renmevel.budget.forecast.ForecastMethod;
import com.renmevel.budget.spread.SpreadMethod;
import com.renmevel.common.dao.SQLStrategyDAO;
import com.renmevel.common.domain.DataType;
import com.renmevel.common.domain.FinancialSet;
import com.renmevel.common.domain.JobCode;
import com.renmevel.common.domain.PayType;
import com.renmevel.dao.AbstractHibernateDao;
import com.renmevel.dao.FactDataDAO;
import com.renmevel.domain.DepartmentCode;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.Entity;
import com.renmevel.rules.domain.AbsoluteTimeSelection;
import com.renmevel.rules.helper.HibernateQueryUtil;
import com.renmevel.util.DimensionInterfaceUtil;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.apache.log4j.Logger;
import org.hibernate.Hibernate;
import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.HibernateCallback;

public class StaffingHoursDataItemHibernateDAOImpl extends
		BudgetDataItemHibernateDAOImpl implements
		StaffingHoursDataItemRWDAO, DataItemDocumantationDAO, StaffingValidationDAO, GroupReferenceDAO, SQLStrategyDAO {
	
	private static final Logger LOG = Logger.getLogger(StaffingHoursDataItemHibernateDAOImpl.class.getName());
	
	/**
	 * Retrieves a page of pay type parameter items in a single Hibernate session,
	 * optionally together with the matching pay group items.
	 */
	private List<AbstractStaffingHoursDataItem> getPagedParameterData(
			final List<DimensionInterface> budgetProcess,
			final List<FinancialSet> financialSets,
			final List<Entity> entities, 
			final List<DimensionInterface> departments,
			final List<DimensionInterface> jobCodes,
			final List<DimensionInterface> payTypes,
			final boolean includeGroups, 
			final MeasureUnit timeIncrement,
			final FactDataDAO.SortOrder sortOrder,
			final String ascDescFlag,
			final long startIdx,
			final long batchSize,
			final boolean isExtract, final boolean assembleForGroup) {

		// Returns an empty list when any of the dimension lists fails the nullable check, without
		// opening a session.
		if (isNullable(entities, departments, jobCodes,
				payTypes)) {
			return Collections.emptyList();
		}
		
		
		
		List<DimensionInterface> payTypeLeaves = null;
		

		// Need to extract the leaves for all of the groups
		
		List<DimensionInterface> payTypeGroups = DimensionInterfaceUtil.getGroups(payTypes);

		
		if (isExtract) {
			// decompose the groups into their leaf pay types
			
			if(payTypeGroups.size() > 0){
				payTypeLeaves = extractPayTypesWithDistributions(payTypeGroups, budgetProcess);
			} else {
				payTypeLeaves = payTypes;
			}
			
			
			List<DimensionInterface> singleLeaves = DimensionInterfaceUtil.getLeaves(payTypes);
			
			
			// When the pay type list holds no groups, payTypeLeaves is the caller's payTypes list
			// itself, so the single leaves are appended to that list and already-present leaves
			// appear twice; duplicates only widen the IN list.
			payTypeLeaves.addAll(singleLeaves);
			

		} else {
			payTypeLeaves = DimensionInterfaceUtil.getLeaves(payTypes);
		}
		
		final List<DimensionInterface> finalPayTypeLeaves = payTypeLeaves;
		
		// Without any pay type leaves the query would match every pay type, so an empty leaf set
		// returns an empty result instead.
		if(!isFilterable(finalPayTypeLeaves)){
			return new ArrayList<AbstractStaffingHoursDataItem>();
		}
		
		return (List<AbstractStaffingHoursDataItem>) getHibernateTemplate().executeFind(new HibernateCallback() {

			@Override
			public Object doInHibernate(Session session)
					throws HibernateException, SQLException {
				StringBuffer sb = new StringBuffer();
				
				Map<String,List> resultParamMap = new HashMap<String, List>();
				
				
				sb.append(" from StaffingPayTypeHoursDataItemPerm g ");
				sb.append(" join fetch g.forecastMethod fm");
				sb.append(" join fetch fm.forecastMethodValues ");
				sb.append(" join fetch g.spreadMethod sm");
				sb.append(" join fetch g.budget b ");
				sb.append(" join fetch g.entity e ");
				sb.append(" where g.timeGranularity = :timeGranularity  ");
				
				String inStatement = null;
				String resultHql = null;
				
				if(isFilterable(entities)){
					sb.append(" and  ");
					
					inStatement = " e IN  (:entitys) ";
					// splitBigInStatement may split a long value list into several IN clauses and
					// records each generated parameter name with its values in resultParamMap;
					// every such entry is bound after the query is created.
					resultHql = HibernateQueryUtil.splitBigInStatement((List) entities, inStatement, resultParamMap);
					
					sb.append(resultHql);
				}
				
				
				if(isFilterable(jobCodes)){
					sb.append(" and  ");
					
					inStatement = " g.jobId IN  (:jobcodes) ";
					resultHql = HibernateQueryUtil.splitBigInStatement((List) AbstractHibernateDao.convertToObjIdList(jobCodes), inStatement, resultParamMap);
					
					sb.append(resultHql);
				}
				
				
				
				if(isFilterable(finalPayTypeLeaves)){
					sb.append(" and  ");
					
					inStatement = " g.payId IN  (:payTypeLeaves) ";
					resultHql = HibernateQueryUtil.splitBigInStatement((List) AbstractHibernateDao.convertToObjIdList(finalPayTypeLeaves), inStatement, resultParamMap);
					
					sb.append(resultHql);
				}

				
				
				if (isFilterable(departments)) {
					sb.append(" and  ");
					
					inStatement = " g.departmentCodeId IN  (:departments) ";
					resultHql = HibernateQueryUtil.splitBigInStatement((List) AbstractHibernateDao.convertToObjIdList(departments), inStatement, resultParamMap);
					
					sb.append(resultHql);

				}

							
				if (isFilterable(financialSets)) {
					sb.append(" and ");
					
					inStatement = " b IN  (:dataSets) ";
					resultHql = HibernateQueryUtil.splitBigInStatement((List) financialSets, inStatement, resultParamMap);
					sb.append(resultHql);
					
					
				}

				// The sort column comes from a fixed enumeration and the direction is forced to
				// asc or desc, so only known text is concatenated into the HQL.
				if(sortOrder != null) {
					sb.append(" order by g.");
					sb.append(FactDataDAO.SortOrder.getStringName(sortOrder));
					sb.append(" ");
					// only a known sort direction goes into the query
					sb.append("desc".equalsIgnoreCase(ascDescFlag) ? "desc" : "asc");
				}

				Query query = session.createQuery(sb.toString());

				// Only the leaf query filters on timeIncrement; the parameter is bound separately
				// because it is not in resultParamMap.
				query.setInteger("timeGranularity", timeIncrement.getId());

				// A negative start index or batch size means no paging and the whole result is
				// returned; the same rule is applied to the group query below, so both pages share
				// one window.
				if (startIdx > -1 && batchSize > -1) {
					query.setFirstResult((int) startIdx);
					query.setMaxResults((int) batchSize);
				}
				
				
				if(resultParamMap != null && !resultParamMap.isEmpty()){
					
					for(String param : resultParamMap.keySet()){
						query.setParameterList(param, resultParamMap.get(param));
					}
					
				}

				List<AbstractStaffingHoursDataItem> leavesList = query.list();
				// A fetch join on the forecastMethodValues collection returns one row per value,
				// so the same item appears several times; the LinkedHashSet removes repeats while
				// keeping the query order.
				List<AbstractStaffingHoursDataItem> shLeavesList = new ArrayList<AbstractStaffingHoursDataItem>(
						new LinkedHashSet(leavesList));
				
				
				// Group items are fetched only when asked for and when the request named at least
				// one pay group; they are appended after the leaves, so callers see leaves first.
				if (includeGroups && isFilterable(payTypeGroups)) {
					
					
					sb = new StringBuffer();
					
					resultParamMap = new HashMap<String, List>();
					
					initGroupQuery(entities, generateList(departments),
							generateList(jobCodes), generateList(payTypeGroups), sb, resultParamMap);
					
					sb.append(" and  ");
					
					// Unlike the leaf query, this filter is always added, so financialSets must be
					// non-empty here or the generated IN clause has no values.
					inStatement = "b in ( :financialSets) ";
					resultHql = HibernateQueryUtil.splitBigInStatement((List) financialSets, inStatement, resultParamMap);
					sb.append(resultHql);
					
					sb.append(" and ashdi.timeGranularity = :timeGranularity ");

					query = session.createQuery(sb.toString());

					if (startIdx > -1 && batchSize > -1) {
						query.setFirstResult((int) startIdx);
						query.setMaxResults((int) batchSize);
					}
					
					if(resultParamMap != null && !resultParamMap.isEmpty()){
						
						for(String param : resultParamMap.keySet()){
							query.setParameterList(param, resultParamMap.get(param));
						}
						
					}
					
					
					query.setInteger("timeGranularity", timeIncrement.getId());

					List<AbstractStaffingHoursDataItem> listGroups = query.list();
					
					
					List<AbstractStaffingHoursDataItem> shGroupsList = new ArrayList<AbstractStaffingHoursDataItem>(
							new LinkedHashSet(listGroups));
					
					
					
					// Children must be attached while the session is still open, since the leaf
					// items came from the same session and their associations may still be lazy.
					if(assembleForGroup){
						assembleChildrenForPayGroupHoursDataItems((List) shGroupsList, (List) shLeavesList);
					}
					
				
					shLeavesList.addAll(shGroupsList);

				}
				
				
				List<Set<DimensionInterface>> dims = new ArrayList<Set<DimensionInterface>>();
				Set<DimensionInterface> fSet = isFilterable(financialSets) ? new HashSet(financialSets)
						: new HashSet();
				dims.add(fSet);


				Set<DimensionInterface> eSet = isFilterable(entities) ? new HashSet(entities)
						: new HashSet();
				dims.add(eSet);
				
				Set<DimensionInterface> dSet = isFilterable(departments) ? new HashSet(departments)
						: new HashSet();
				dims.add(dSet);

				
				Set<DimensionInterface> jSet = isFilterable(jobCodes) ? new HashSet(jobCodes)
						: new HashSet();
				dims.add(jSet);
				
				Set<DimensionInterface> pSet = isFilterable(payTypes) ? new HashSet(payTypes)
						: new HashSet();
				
				// The synchronized pay type dimension covers both the requested pay types and the
				// leaves actually queried, because on extract the group distributions can add
				// leaves the caller never named.
				Set<DimensionInterface> pSet2 = isFilterable(finalPayTypeLeaves) ? new HashSet(finalPayTypeLeaves)
				: new HashSet();
				
				pSet.addAll(pSet2);
				dims.add(pSet);
				
				
				// Each set in dims is one dimension in the fixed order financial set, entity,
				// department, job code, pay type; an empty set stands for an unfiltered dimension.
				synchronizeResultSet(AbstractStaffingHoursDataItem.class,
						shLeavesList, dims);
				
				
				// Forecast and spread parameters are prepared before the session closes so callers
				// can read them after executeFind returns.
				preInitializeForecastSpreadParameters(shLeavesList, timeIncrement);
				
				initializeSpreadHelper((List) shLeavesList);

				return shLeavesList;

			}

		});

	}
	
	
	/**
	 * Loads pay type parameter items for the given dimensions and methods in one session, without
	 * paging or time granularity, ordered by entity, department, job, pay type and budget so
	 * related items sit together.
	 */
	private List<AbstractStaffingHoursDataItem> getShortSessionParameterData(
			final List<FinancialSet> financialSets,
			final List<Entity> entities, 
			final List<DimensionInterface> departments,
			final List<DimensionInterface> jobCodes,
			final List<DimensionInterface> payTypes,
			final List<SpreadMethod> spreadMethods,
			final List<ForecastMethod> forecastMethods) {

		
		
		
		// Groups are expanded to all their leaves here, so the pay type filter always holds leaf
		// ids.
		List<DimensionInterface> payTypeLeaves = DimensionInterfaceUtil.extractAllLeaves(payTypes);
		DimensionInterfaceUtil.getGroups(payTypes);

	
		if (isNullable(entities, departments, jobCodes,
				payTypes, spreadMethods, forecastMethods)) {
			return Collections.emptyList();
		}
		
		return (List<AbstractStaffingHoursDataItem>) getHibernateTemplate().executeFind(new HibernateCallback() {

			@Override
			public Object doInHibernate(Session session)
					throws HibernateException, SQLException {
				StringBuffer sb = new StringBuffer();
				
				Map<String,List> resultParamMap = new HashMap<String, List>();
				
				
				sb.append(" from StaffingPayTypeHoursDataItemPerm g ");
				sb.append(" join fetch g.forecastMethod fm");
				sb.append(" join fetch fm.forecastMethodValues ");
				sb.append(" join fetch g.spreadMethod sm");
				sb.append(" join fetch g.entity e ");
				// The always-true condition lets every optional filter below start with "and".
				sb.append(" where 1=1 ");
				
				String inStatement = null;
				String resultHql = null;
				
				if(isFilterable(entities)){
					sb.append(" and  ");
					
					inStatement = " e IN  (:entitys) ";
					resultHql = HibernateQueryUtil.splitBigInStatement((List) entities, inStatement, resultParamMap);
					
					sb.append(resultHql);
				}
				
				
				if(isFilterable(jobCodes)){
					sb.append(" and  ");
					
					inStatement = " g.jobId IN  (:jobcodes) ";
					resultHql = HibernateQueryUtil.splitBigInStatement((List) AbstractHibernateDao.convertToObjIdList(jobCodes), inStatement, resultParamMap);
					
					sb.append(resultHql);
				}
				
				
				
				if(isFilterable(payTypeLeaves)){
					sb.append(" and  ");
					
					inStatement = " g.payId IN  (:payTypeLeaves) ";
					resultHql = HibernateQueryUtil.splitBigInStatement((List) AbstractHibernateDao.convertToObjIdList(payTypeLeaves), inStatement, resultParamMap);
					
					sb.append(resultHql);
				}

				
				
				if (isFilterable(departments)) {
					sb.append(" and  ");
					
					inStatement = " g.departmentCodeId IN  (:departments) ";
					resultHql = HibernateQueryUtil.splitBigInStatement((List) AbstractHibernateDao.convertToObjIdList(departments), inStatement, resultParamMap);
					
					sb.append(resultHql);

				}

							
				if (isFilterable(financialSets)) {
					sb.append(" and  ");
					
					inStatement = " g.budget IN  (:dataSets) ";
					resultHql = HibernateQueryUtil.splitBigInStatement((List) financialSets, inStatement, resultParamMap);
					sb.append(resultHql);
					
					
				}
				
				if (isFilterable(spreadMethods)) {
					sb.append(" and  ");
					
					inStatement = " g.spreadMethod IN  (:spreadMethods) ";
					resultHql = HibernateQueryUtil.splitBigInStatement((List) spreadMethods, inStatement, resultParamMap);
					sb.append(resultHql);
					
					
				}
				
				if (isFilterable(forecastMethods)) {
					sb.append(" and  ");
					
					inStatement = " g.forecastMethod IN  (:forecastMethods) ";
					resultHql = HibernateQueryUtil.splitBigInStatement((List) forecastMethods, inStatement, resultParamMap);
					sb.append(resultHql);
					
					
				}
				
				sb.append(" order by e, g.departmentCodeId, g.jobId, g.payId, g.budget ");
				
				
				Query query = session.createQuery(sb.toString());
				
				if(resultParamMap != null && !resultParamMap.isEmpty()){
					
					for(String param : resultParamMap.keySet()){
						query.setParameterList(param, resultParamMap.get(param));
					}
					
				}
				
				
				List<AbstractStaffingHoursDataItem> leavesList = query.list();
				List<AbstractStaffingHoursDataItem> shLeavesList = new ArrayList<AbstractStaffingHoursDataItem>(
						new LinkedHashSet(leavesList));
				
				// Job and budget type are initialized inside the session because callers use them
				// after it closes.
				for(AbstractStaffingHoursDataItem item : shLeavesList){
					Hibernate.initialize(item.getJob());
					Hibernate.initialize(item.getBudget().getType());
				}
				
				
				
				
				return shLeavesList;

			}

		});

	}
	
	
	/**
	 * Loads the leaf parameters, then reads their values budget by budget and merges those values
	 * into them; group items are returned unchanged ahead of the leaves.
	 */
	private List<AbstractStaffingHoursDataItem> getShortSessionDataFromParameters(
			final List<FinancialSet> financialSets,
			final List<Entity> entities, 
			final List<DimensionInterface> departments,
			final List<DimensionInterface> jobCodes,
			final List<DimensionInterface> payTypes,
			final List<SpreadMethod> spreadMethods,
			final List<ForecastMethod> forecastMethods,
			final Map<FinancialSet, List<FTEDivisorItemValue>> fteDivsMap
			) {

	
		if (isNullable(entities, departments, jobCodes,
				payTypes, spreadMethods, forecastMethods)) {
			return Collections.emptyList();
		}
		
		// Only an already loaded proxy is read for logging, so logging never triggers a lazy load
		// outside a session.
		if(financialSets != null && financialSets.size() > 0){
			if(Hibernate.isInitialized(financialSets.get(0))){
				LOG.info(" =====First Budget is " + financialSets.get(0).getShortName());
			}
		} else  {
			LOG.info("No Budgets Passed");
		}
		
		
		
		if(entities != null && entities.size() > 0){
			if(Hibernate.isInitialized(entities.get(0))){
				LOG.info("=====First Entity is " + entities.get(0).getCode());
			}
		} else {
			LOG.info("No Entities Passed");
		}
		
		
		if(departments != null && departments.size() > 0){
			if(Hibernate.isInitialized(departments.get(0))){
				LOG.info ("First Department is " + departments.get(0).getCode());
			}
		} else {
			LOG.info("No Departments Passed");
		}
		
		
		if(jobCodes != null && jobCodes.size() > 0){
			if(Hibernate.isInitialized(jobCodes.get(0))){
				LOG.info("=========== First Job Codes  is " + jobCodes.get(0).getCode());
			}
		} else {
			LOG.info("No Job Codes Passed");
		}
		
		if(payTypes != null && payTypes.size() > 0){
			if(Hibernate.isInitialized(payTypes.get(0))){
				LOG.info("=========== First Job Codes  is " + payTypes.get(0).getCode());
			}
		} else {
			LOG.info("No Pay Types Passed");
		}
		
		
		List<DimensionInterface> payTypeLeaves = DimensionInterfaceUtil.extractAllLeaves(payTypes);
		
		
		
		List<AbstractStaffingHoursDataItem> gldis = getShortSessionParameterData(financialSets, entities, departments, jobCodes, payTypes, spreadMethods, forecastMethods);
		
		for(AbstractStaffingHoursDataItem gldi : gldis){
			LOG.info(" NEW PARAM gldi : " + gldi.getKey());
		}
		

		LOG.info("param results  Size is " + gldis.size());
		
		// Retrieve the related leaf values budget by budget and merge them
		// into the leaf parameters
		
		
		List<StaffingPayTypeHoursDataItem> lfList = new ArrayList<StaffingPayTypeHoursDataItem>();
		List<StaffingPayGroupHoursDataItem> grpList = new ArrayList<StaffingPayGroupHoursDataItem>();
		
		// Every item that is not a pay type leaf is cast to a pay group item; any other subtype
		// would fail here.
		for(AbstractStaffingHoursDataItem ashdi : gldis){
			if(ashdi instanceof StaffingPayTypeHoursDataItem){
				lfList.add((StaffingPayTypeHoursDataItem) ashdi);
			} else {
				grpList.add((StaffingPayGroupHoursDataItem) ashdi);
			}
		}
		
		
		
		// Values are collected in a LinkedHashSet so a value returned for more than one budget is
		// merged only once, in first-seen order.
		Set<StaffingPayTypeHoursItemValue> gldivs = new LinkedHashSet<StaffingPayTypeHoursItemValue>();

		// financialSets is iterated without a null check; the earlier null test only guards the
		// logging.
		for (FinancialSet fs : financialSets) {

			
			List<DataType> dataTypes = new ArrayList<DataType>();

			DataType dt = fs.getType();
			// Each budget's values are read for its own month range, from its start period value
			// to its end period value, and its own data type.
			AbsoluteTimeSelection ats= new AbsoluteTimeSelection(MeasureUnit.MONTH, fs.getStartPeriodValue(), fs.getEndPeriodValue());
			dataTypes.add(dt);
			
			List<StaffingPayTypeHoursItemValue> glValues = getShortSessionDataForReports(
					dataTypes, entities, departments, jobCodes, payTypeLeaves,ats 
					);
				gldivs.addAll(glValues);
		
			}
		
		LOG.info("Value results  Size is " + gldivs.size());
		
		Map<Entity, Map<DepartmentCode, Map<JobCode, Map<PayType, Map<DataType, List<StaffingPayTypeHoursItemValue>>>>>> glMap = generateStaffingPayTypeHoursItemValueMap(new ArrayList<StaffingPayTypeHoursItemValue>(gldivs));


		// Values are matched to parameters through the nested map keyed by entity, department, job
		// code, pay type and data type; fteDivsMap supplies the FTE divisors for each budget.
		assembleValuesIntoParams(lfList, glMap, financialSets, fteDivsMap);
		
		
		


		LOG.info("param results  Size After Actual Merge is " + lfList.size());
		
		
		
		
				
		List<AbstractStaffingHoursDataItem> ashdiList = new ArrayList<AbstractStaffingHoursDataItem>();
		ashdiList.addAll(grpList);
		ashdiList.addAll(lfList);
		
		return ashdiList;
				

	}
	

}
