package com.renmevel.budget.dao.hibernate;

import com.renmevel.budget.dao.DataItemDocumantationDAO;
import com.renmevel.budget.dao.GroupReferenceDAO;
import com.renmevel.budget.dao.StaffingHoursDataItemRWDAO;
import com.renmevel.budget.dao.StaffingValidationDAO;
import com.renmevel.budget.domain.AbstractStaffingHoursDataItem;
import com.renmevel.budget.domain.AggregateGroupDataItem;
import com.renmevel.budget.domain.FTEDivisorItemValue;
import com.renmevel.budget.domain.GroupDataItem;
import com.renmevel.budget.domain.LightWeightDataItem;
import com.renmevel.budget.domain.MeasureUnit;
import com.renmevel.budget.domain.StaffingPayGroupHoursDataItem;
import com.renmevel.budget.domain.StaffingPayTypeHoursDataItem;
import com.renmevel.budget.domain.StaffingPayTypeHoursItemValue;
import com.renmevel.budget.forecast.ForecastMethod;
import com.renmevel.budget.process.BudgetProcess;
import com.renmevel.budget.spread.SpreadMethod;
import com.renmevel.codesets.domain.PayTypeCodeGroup;
import com.renmevel.common.dao.SQLStrategyDAO;
import com.renmevel.common.domain.DataType;
import com.renmevel.common.domain.FinancialSet;
import com.renmevel.common.domain.JobCode;
import com.renmevel.domain.DepartmentCode;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.domain.Entity;
import com.renmevel.error.AllianceExceptionHelper;
import com.renmevel.error.AllianceServerSidePagingException;
import com.renmevel.rules.domain.AbsoluteTimeSelection;
import com.renmevel.rules.helper.HibernateQueryUtil;
import com.renmevel.util.DimensionInterfaceUtil;
import com.renmevel.util.DimensionUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.apache.log4j.Logger;
import org.hibernate.HibernateException;
import org.hibernate.SQLQuery;
import org.hibernate.Session;

public class StaffingHoursDataItemHibernateDAOImpl extends
		BudgetDataItemHibernateDAOImpl implements StaffingHoursDataItemRWDAO,
		DataItemDocumantationDAO, StaffingValidationDAO, GroupReferenceDAO,
		SQLStrategyDAO {

	private static final Logger LOG = Logger
			.getLogger(StaffingHoursDataItemHibernateDAOImpl.class.getName());

	@Override
	public List<AbstractStaffingHoursDataItem> getDataByDataSet(
			List<FinancialSet> finSetList,
			List<DimensionInterface[]> dimensionCombinations,
			MeasureUnit timeIncrement, String sessionId) {
		List<AbstractStaffingHoursDataItem> retDataItemList = new ArrayList<AbstractStaffingHoursDataItem>();
		// 
		// Return immediately if there is nothing to filter 
		//
		if (!isFilterable(dimensionCombinations)) {
			return retDataItemList;
		}
		
		// 
		// Removed duplicates for each dimension separately and group them into dimension specific lists 
		//
		Set<DimensionInterface> entitySet = new HashSet<DimensionInterface>();
		Set<DimensionInterface> deptSet = new HashSet<DimensionInterface>();
		Set<DimensionInterface> payTypeSet = new HashSet<DimensionInterface>();
		Set<DimensionInterface> jobCodeSet = new HashSet<DimensionInterface>();
		
		
		for (DimensionInterface[] dimensionCombination : dimensionCombinations) {
			DimensionInterface entity = dimensionCombination[0];
			entitySet.add(entity);
			DimensionInterface department = dimensionCombination[1];
			deptSet.add(department);
			// The combination array is positional: index 0 entity, 1 department, 2 job code, 3 pay
			// type; filterExtraDataItems reads the same positions and both must change together.
			DimensionInterface payType = dimensionCombination[3];
			payTypeSet.add(payType);
			DimensionInterface jobCode = dimensionCombination[2];
			jobCodeSet.add(jobCode);
		}
		List<DimensionInterface> entityList = new ArrayList<DimensionInterface>(entitySet);
		List<DimensionInterface> deptList = new ArrayList<DimensionInterface>(deptSet);
		List<DimensionInterface> jobCodeList = new ArrayList<DimensionInterface>(jobCodeSet);
		List<DimensionInterface> payTypeList = new ArrayList<DimensionInterface>(payTypeSet);
		Map<FinancialSet, List<FTEDivisorItemValue>> fteDivsMap = getFTEDivisorsMap(finSetList, timeIncrement);
		
		// 
		// Retrieve the entire set of data items in one call using the dimension specific lists
		//
		List<AbstractStaffingHoursDataItem> largeListOfDataItems =
				getDataFromParameters(finSetList, (List<Entity>) (List) entityList,
						deptList, jobCodeList, payTypeList, true,
						timeIncrement, fteDivsMap);
		// 
		// Filter out only those that match the original set of dimension combinations 
		//
		List<AbstractStaffingHoursDataItem> actualListOfDataItems = filterExtraDataItems(largeListOfDataItems,
				dimensionCombinations);
		initializeFTEs(actualListOfDataItems, finSetList, timeIncrement);
		return actualListOfDataItems;
	}

	/**
	 * Keeps only the data items that match one of the given dimension combinations.
	 */
	private List<AbstractStaffingHoursDataItem> filterExtraDataItems(
			List<AbstractStaffingHoursDataItem> largeListOfDataItems,
			List<DimensionInterface[]> dimensionCombinations) {  
		List<AbstractStaffingHoursDataItem> retAcutalList = new ArrayList<AbstractStaffingHoursDataItem>();
		// A set is used so an item matched by duplicate combinations is returned only once; the
		// order of the returned list is therefore not the order of the input.
		Set <AbstractStaffingHoursDataItem> retAcutalSet = new HashSet <AbstractStaffingHoursDataItem>();
		for (DimensionInterface[] dimensionCombination : dimensionCombinations) { 
			DimensionInterface entity = dimensionCombination[0]; 
			DimensionInterface department = dimensionCombination[1]; 
			DimensionInterface payType = dimensionCombination[3]; 
			DimensionInterface jobCode = dimensionCombination[2];
			for (AbstractStaffingHoursDataItem aDataItem : largeListOfDataItems) {
				// Every combination is compared with every item, so cost grows as combinations
				// times items.
				if ((aDataItem.getEntity().equals(entity)) && (aDataItem.getDepartmentCode().equals(department)) && (aDataItem.getJob().equals(jobCode)) && (aDataItem.getPayCode().equals(payType))) {
					retAcutalSet.add(aDataItem);
				}
			}
		}
		retAcutalList.addAll(retAcutalSet);
		return retAcutalList;
	}

	@Override
	public List<StaffingPayTypeHoursItemValue> getDataByDataType(
			FinancialSet finSet,
			List<DimensionInterface[]> dimensionCombinations,
			MeasureUnit timeIncrement, String sessionid) {
		throw new UnsupportedOperationException();
	}
		
	/**
	 * Get the total number of elements (DataItems) generated from the parameter map
	 */
	@Override
	public int getDimensionCoordinateCount(List <FinancialSet> financialSets,
			Map<DimensionsEnum, List<DimensionInterface>> dimsMap, MeasureUnit timeIncrement, String sessionId) {
		Session session = null;
		BigDecimal retValue = null;
		try {
			session = getNewSession();
			List<DimensionInterface> entitiesList = dimsMap.get(DimensionsEnum.ENTITY);
			List<DimensionInterface> departmentsList  = dimsMap.get(DimensionsEnum.DEPARTMENT);
			List<DimensionInterface> payTypeList  = dimsMap.get(DimensionsEnum.PAY_TYPE);
			List<DimensionInterface> jobCodeList  = dimsMap.get(DimensionsEnum.JOB_CODE);
			List<DimensionInterface> budgetProcess = dimsMap.get(DimensionsEnum.BUDGET_PROCESS);
			//
			// Return no items if any of these is not passed in
			if (!isFilterable(entitiesList)) { 
				return 0;
			}
			if (!isFilterable(departmentsList) || !isFilterable(jobCodeList) || !isFilterable(budgetProcess)) {
				return 0;
			}
			// This runs before the pay types are split into groups and leaves, so an empty pay
			// type selection is widened to all pay types for the budget process.
			addAllPayTypesIfNonSelected(payTypeList, budgetProcess);
			//
			// Retrieve the leaves for each Dimension Group
			List<DimensionInterface> payTypeGroups = DimensionInterfaceUtil.getGroups(payTypeList);	
			List<DimensionInterface> extractedLeaves = DimensionInterfaceUtil.extractAllLeaves(payTypeGroups);
			List<DimensionInterface> payTypeLeaves = DimensionInterfaceUtil.getLeaves(payTypeList);
			// Group pay types are counted twice: once as groups against the group table, and once
			// through their extracted leaves against the leaf table.
			payTypeLeaves.addAll(extractedLeaves);
			//
			// These statements are passed into HibernateQueryUtil.splitBigInStatement method,
			// which fills resultParamMap with the parameter lists to bind
			//
			Map<String, List> resultParamMap = new HashMap<String, List>();
			String payTypeLeafResultHql = "";
			String payTypeGroupResultHql = "";
			String jobCodeResultHql = "";
			String deptLeafResultHql = "";
			String entityStatement = " shsv.entity_id IN  (:entities) ";
			// splitBigInStatement may break a long IN list into several clauses and registers each
			// bound list in resultParamMap under its own name, so all names are bound in the loop
			// below.
			String entityResultHql = HibernateQueryUtil.splitBigInStatement(entitiesList, entityStatement, resultParamMap);
			if  (isFilterable(payTypeLeaves)) {
				String payTypeLeafStatement = " shsv.pay_type_id IN  (:payTypeLeaves) ";
				payTypeLeafResultHql = HibernateQueryUtil.splitBigInStatement(payTypeLeaves, payTypeLeafStatement, resultParamMap);
			}
			if (isFilterable(payTypeGroups)) {
				String payTypeGroupStatement = " shsv.pay_type_group_id IN  (:payTypeGroups) ";
				payTypeGroupResultHql = HibernateQueryUtil.splitBigInStatement(payTypeGroups, payTypeGroupStatement, resultParamMap);
			}
			if (isFilterable(jobCodeList)) {
				String jobCodeStatement = " shsv.job_code_id IN  (:jobCode) ";
				jobCodeResultHql = HibernateQueryUtil.splitBigInStatement(jobCodeList, jobCodeStatement, resultParamMap);
			}
			if (isFilterable(departmentsList)) {
				String deptLeafStatement = " shsv.department_id IN  (:deptLeaves) ";
				deptLeafResultHql = HibernateQueryUtil.splitBigInStatement(departmentsList, deptLeafStatement, resultParamMap);
			}
			//
			// Create the final SQL string for the hibernate query
			//
			StringBuffer sb = new StringBuffer();
			sb.append(" select count(*) from ");   
			sb.append(" ( ");   
			sb.append(" select objectid from  ");   
			sb.append(" (  ");   

			// The leaf and group tables share the alias shsv, so the same entity, department and
			// job code fragments apply to both halves of the UNION ALL.
			if  (isFilterable(payTypeLeaves)) {
				sb.append(" select shsv.objectid  "); 
				sb.append(" from staffing_hours_param_item shsv ");
				sb.append(" where " + entityResultHql);
				sb.append(" and " + deptLeafResultHql);
				sb.append(" and " + payTypeLeafResultHql);
				sb.append(" and " + jobCodeResultHql);
				sb.append(" and shsv.data_set_id in ( :dataSets ) ");
				sb.append(" and shsv.TIME_INCREMENT=:timeIncrement ");
			}
			// UNION ALL keeps duplicate objectids, so an object present in both branches counts
			// twice.
			if  (isFilterable(payTypeLeaves) && isFilterable(payTypeGroups)) {
				sb.append("UNION ALL");
			}
			if (isFilterable(payTypeGroups)) {
				sb.append(" select shsv.objectid  ");
				sb.append(" from staff_hours_group_parameter shsv ");
				sb.append(" where " + entityResultHql);
				sb.append(" and " + deptLeafResultHql);
				sb.append(" and " + payTypeGroupResultHql); 
				sb.append(" and " + jobCodeResultHql);
				sb.append(" and  shsv.data_set_id in ( :dataSets ) ");
				sb.append(" and shsv.TIME_INCREMENT=:timeIncrement ");
			}		
			// The two closing parentheses match the two opened before the inner selects; the inner
			// halves must keep the parentheses balanced if either branch is dropped.
			sb.append(" ) ");  
			sb.append(" ) ");  
			//
			// Create the JDBC-like Hibernate query 
			//
			SQLQuery query = session.createSQLQuery(sb.toString());

			if(resultParamMap != null && !resultParamMap.isEmpty()) {
				for(String param : resultParamMap.keySet()) {
					query.setParameterList(param, resultParamMap.get(param));
				}
			} 
			query.setParameterList("dataSets", financialSets);  
		    query.setInteger("timeIncrement", timeIncrement.getId()); 
	
			// The count comes back as a BigDecimal, so the database's count(*) must map to a
			// decimal type; a driver returning Long or Integer would fail this cast with
			// ClassCastException.
			retValue = (BigDecimal) query.uniqueResult();
		} catch (HibernateException e) {
			//
			// If there's an error, log it and throw exception to client 
			//
			AllianceExceptionHelper.logAndThrowAllianceException(new AllianceServerSidePagingException("Could not get dimension coordinate count from inflation_session_view table", e));
		} finally {
			if(session != null) {
				session.close();
			}
		}
		// If the query throws and the helper call returns instead of throwing, retValue is still
		// null here and this line throws NullPointerException.
		return retValue.intValue();
	}

	@Override
	public int getDimensionCoordinateCount(List<DataType>  dataTypes , AbsoluteTimeSelection timeSelection,
			Map<DimensionsEnum, List<DimensionInterface>> dimsMap, String sessionId) {
		throw new UnsupportedOperationException();
	}
	

	@Override
	public void initialize(List<FinancialSet> financialSets,
			Map<DimensionsEnum, List<DimensionInterface>> dimsMap, MeasureUnit timeIncrement, String sessionId) {
	}

	@Override
	public void delete(List<FinancialSet> financialSets,
			Map<DimensionsEnum, List<DimensionInterface>> dimsMap,
			String sessionId, boolean shouldDeleteFromTemp) {
		throw new UnsupportedOperationException();
	}
	
	@Override
	public void delete(Map<DimensionsEnum, List<DimensionInterface>> dimsMap, MeasureUnit timeIncrement) {
		List <DimensionInterface> entities = dimsMap.get(DimensionsEnum.ENTITY);
		List <DimensionInterface> departments = dimsMap.get(DimensionsEnum.DEPARTMENT);
		List <DimensionInterface> jobCodes = dimsMap.get(DimensionsEnum.JOB_CODE);
		List <DimensionInterface> payTypes = dimsMap.get(DimensionsEnum.PAY_TYPE);
		List <DimensionInterface> finSet = dimsMap.get(DimensionsEnum.FINANCIAL_SET) ;
		List<AbstractStaffingHoursDataItem> dataItems = getData((List<FinancialSet>) (List) finSet, (List<Entity>)(List)entities, departments, 
				jobCodes, payTypes, timeIncrement);
		try {
			// Deletion and commit run in the long session; the items are first loaded with
			// getData, so only rows matching every given dimension list are removed.
			delete(dataItems, null);
			longSessionCommit();
		} catch (HibernateException e) {
			logger.error(e);
			AllianceExceptionHelper.logAndThrowAllianceException(e);
		}
	}
	
	/**
	 * Aggregates the leaf data items below the reference dimensions, page by page,
	 * into a group data item.
	 */
	@Override
	public GroupDataItem getGroupDataItem(FinancialSet financialSet,
			Entity ent, DimensionInterface refDept, 
			List<DimensionInterface> referenceDims, List<DimensionInterface> currentDims) {
		List<FinancialSet> financialSets = DimensionUtil.getList(financialSet);
		List<Entity> entities = DimensionUtil.getList(ent); 
		// Paging and counting here always use monthly data regardless of what the caller works
		// with.
		MeasureUnit timeIncrement = MeasureUnit.MONTH;

		Map<DimensionsEnum, List<DimensionInterface>> refDimMap  = DimensionUtil
				.getDependDimMaps(referenceDims);
		DimensionInterface referencePayType = null;
		DimensionInterface referenceJob = null;
		try {
			// A missing pay type or job code entry makes get(0) throw; the exception is swallowed
			// so the null check below reports it instead.
			referencePayType = refDimMap.get(DimensionsEnum.PAY_TYPE).get(0);
			referenceJob = refDimMap.get(DimensionsEnum.JOB_CODE).get(0);
		} catch (Exception e) {
		}
		DimensionUtil.getDependDimMaps(currentDims);

		// the reference department, pay type and job must all be passed in.
		if (refDept == null || referencePayType == null || referenceJob == null) {
			throw new UnsupportedOperationException(
					"Missing source dimension in referenceDims param.");
		}

		List<DimensionInterface> departments = DimensionInterfaceUtil
				.extractAllUnsecuredLeaves(refDept);
		List<DimensionInterface> payTypes = DimensionInterfaceUtil
				.extractAllUnsecuredLeaves(referencePayType);
		List<DimensionInterface> jobCodes = DimensionInterfaceUtil
				.extractAllUnsecuredLeaves(referenceJob);

		Map<FinancialSet, List<FTEDivisorItemValue>> fteDivsMap = getFTEDivisorsMap(
				financialSets, MeasureUnit.MONTH);
		BudgetProcess budgetProcess = DimensionInterfaceUtil
				.getCurrentBudgetProcess();

		// With neither reference job nor pay type being a group there is nothing to aggregate, so
		// null is returned; the lookups above have already run by this point.
		if (!referenceJob.isGroup() && !referencePayType.isGroup()) {
			return null;
		}

		// Each page fetches at most 500 items so the session holds a bounded number of entities
		// before eviction.
		int maxSize = 500;
		List<DimensionInterface> bpList = new  ArrayList<DimensionInterface>();
		bpList.add(budgetProcess);
		Map<DimensionsEnum, List<DimensionInterface>> dimsMap = new HashMap<DimensionsEnum, List<DimensionInterface>>();
		dimsMap.put(DimensionsEnum.FINANCIAL_SET , DimensionInterfaceUtil.convert(financialSets, DimensionInterface.class));
		dimsMap.put(DimensionsEnum.JOB_CODE, jobCodes);
		dimsMap.put(DimensionsEnum.ENTITY, DimensionInterfaceUtil.convert(entities, DimensionInterface.class));
		dimsMap.put(DimensionsEnum.DEPARTMENT, departments);
		dimsMap.put(DimensionsEnum.PAY_TYPE, payTypes);
		dimsMap.put(DimensionsEnum.BUDGET_PROCESS, bpList);
		List<AbstractStaffingHoursDataItem> list = null;
		AggregateGroupDataItem result = new AggregateGroupDataItem(
				ent, refDept, financialSet, referencePayType,
				DimensionUtil.getList(referenceJob)); 

		int start = 0;
		// The total is counted with the same dimension map as the paged reads, so it bounds how
		// many pages of maxSize are fetched; a total of 0 still runs one page because the loop is
		// do-while.
		int total = getDimensionCoordinateCount(financialSets, dimsMap, timeIncrement, null);
		LOG.info("Total Hours DataItem:" + total);
		do {
			list = getPagedDataFromParameters(dimsMap,
					false, MeasureUnit.MONTH, fteDivsMap,
					null, start, maxSize, null);
			if (list != null && !list.isEmpty()) { 
				// aggregate the values of the selected staffing hours data to pay
				// type group
				for (AbstractStaffingHoursDataItem item : list) { 
					result.aggregateDataItem(item);
				}

				// evict the selected StaffingHoursDataItem's leaves to release the
				// session caching if is necessary.
				if (currentDims != null) {
					if (!currentDims.isEmpty()) {
						evictGroupDataItemLeaves((List) list, currentDims);
					} else if (currentDims.isEmpty()) {
						evict(list);
					}
				}
			}
			start += maxSize;
		} while (start < total && !list.isEmpty());

		result.setFTEDivisorItemValues(fteDivsMap.get(financialSet));
		list = null;
		financialSets = null;
		entities = null;
		departments = null;
		payTypes = null;
		jobCodes = null;
		fteDivsMap = null;
		return result;
	}
	
	public GroupDataItem getSimpleGroupDataItem(FinancialSet bud, Entity ent,
			DimensionInterface referenceDept,
			DimensionInterface referenceMainDim,
			List<DimensionInterface> currentDims) { 
		throw new UnsupportedOperationException();
	}
	
	/**
	 * Only a single job code is accepted as the main reference, and a pay type must appear in
	 * currentDims; the first non-null pay type found there is used.
	 */
	@Override
	public LightWeightDataItem getLightWeightRefernce(FinancialSet bud, Entity ent,
			DimensionInterface referenceDept,
			DimensionInterface referenceMainDim,
			List<DimensionInterface> currentDims) {

		if (referenceMainDim == null) {
			return null;
		}

		if (referenceMainDim.isGroup()) {
			throw new UnsupportedOperationException(
					"Not support JobCodeGroup case.");
		}

		DimensionInterface payType = null;
		// Get the PayTypeCode in currentDims.
		if (currentDims != null) {
			for (DimensionInterface item : currentDims) {
				if (item != null
						&& item.getDimensionsEnum() == DimensionsEnum.PAY_TYPE) {
					payType = item;
					break;
				}
			}
		}

		if (payType == null) {
			throw new UnsupportedOperationException(
					"Paytype should be passed in currentDims.");
		}

		// Call hibernate methods to do old-new data look-up.
		return lookupHistoricalDataByDataSet(bud, ent,
				(DepartmentCode) referenceDept, (JobCode) referenceMainDim,
				payType, MeasureUnit.MONTH);
	}

	@Override
	public StaffingPayGroupHoursDataItem getGroupDataItemUsingChild(
			StaffingPayTypeHoursDataItem child, PayTypeCodeGroup hierarchy,
			MeasureUnit timeIncrement) {
		List<FinancialSet> finSets = new ArrayList<FinancialSet>();
		finSets.add(child.getBudget());
		List<Entity> entities = new ArrayList<Entity>();
		entities.add(child.getEntity());
		List<DimensionInterface> depts = new ArrayList<DimensionInterface>();
		depts.add(child.getDepartmentCode());
		List<DimensionInterface> jobCodes = new ArrayList<DimensionInterface>();
		jobCodes.add(child.getJob());
		// The query asks for the parent groups of the child's pay code, and the first group item
		// found among the results is returned; null means no parent group item exists.
		List<DimensionInterface> payTypeGroups = DimensionInterfaceUtil
				.getParentGroupsInHierarchy(hierarchy, child.getPay(), true);
		List<AbstractStaffingHoursDataItem> dataItems = getData(finSets,
				entities, depts, jobCodes, payTypeGroups, timeIncrement, true);
		for (AbstractStaffingHoursDataItem dataItem : dataItems) {
			if (dataItem instanceof StaffingPayGroupHoursDataItem) {
				return (StaffingPayGroupHoursDataItem) dataItem;
			}
		}
		return null;
	}

	@Override
	public List<StaffingPayTypeHoursDataItem> getHoursForShortSession(
			List<FinancialSet> financialSets, List<Entity> entities,
			List<DimensionInterface> departments, boolean isForecast,
			MeasureUnit timeIncrement) {
		// Empty job code, pay type, forecast and spread lists are passed, which the report query
		// is expected to treat as no restriction on those dimensions.
		List<DimensionInterface> jobCodes = new ArrayList<DimensionInterface> ();
		List<DimensionInterface> payTypes = new ArrayList<DimensionInterface> ();
		List<ForecastMethod> forecastMethods = new ArrayList<ForecastMethod> ();
		List<SpreadMethod> spreadMethods = new ArrayList<SpreadMethod> ();
		return getShortSessionDataForReports(financialSets, entities,
				departments, jobCodes, payTypes, spreadMethods, forecastMethods);
	}
	@Override
	public List<AbstractStaffingHoursDataItem> getData(
			List<FinancialSet> financialSets, List<Entity> entities,
			List<DimensionInterface> departments,
			List<DimensionInterface> jobCodes,
			List<DimensionInterface> payTypes, MeasureUnit timeIncrement) {
		Map<FinancialSet, List<FTEDivisorItemValue>> fteDivsMap = 
				getFTEDivisorsMap(financialSets, timeIncrement);
		List<AbstractStaffingHoursDataItem> retList = 
				getDataFromParameters(financialSets, entities, departments, jobCodes, 
						payTypes, true, timeIncrement, fteDivsMap);
		// FTE values are initialised after loading, using the same sets and time increment as the
		// divisor map passed to the query.
		initializeFTEs(retList, financialSets, timeIncrement);
		return retList;
	}

	@Override
	public List<AbstractStaffingHoursDataItem> getData(
			List<FinancialSet> financialSets, List<Entity> entities,
			List<DimensionInterface> departments,
			List<DimensionInterface> jobCodes,
			List<DimensionInterface> payTypes, MeasureUnit timeIncrement,
			boolean includeGroups) {
		Map<FinancialSet, List<FTEDivisorItemValue>> fteDivsMap = 
				getFTEDivisorsMap(financialSets, timeIncrement);
		List<AbstractStaffingHoursDataItem> retList =
				getDataFromParameters(financialSets, entities, departments, jobCodes, payTypes, 
						includeGroups, timeIncrement, fteDivsMap);
		initializeFTEs(retList, financialSets, timeIncrement);
		return retList;
	}
 
	 
}
