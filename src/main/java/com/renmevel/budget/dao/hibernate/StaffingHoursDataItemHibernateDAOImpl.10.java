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
import com.renmevel.common.dao.SQLStrategyDAO;
import com.renmevel.common.domain.DataType;
import com.renmevel.common.domain.FinancialSet;
import com.renmevel.common.domain.JobCode;
import com.renmevel.common.domain.PayType;
import com.renmevel.dao.AbstractHibernateDao;
import com.renmevel.dao.FactDataDAO;
import com.renmevel.domain.BaseObject;
import com.renmevel.domain.DepartmentCode;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.domain.Entity;
import com.renmevel.numerics.AbstractPercentage;
import com.renmevel.rules.domain.AbsoluteTimeSelection;
import com.renmevel.rules.helper.HibernateQueryUtil;
import com.renmevel.util.DimensionInterfaceUtil;
import com.renmevel.util.DimensionUtil;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import org.apache.log4j.Logger;
import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.HibernateCallback;

@SuppressWarnings("unchecked") 
public class StaffingHoursDataItemHibernateDAOImpl extends BudgetDataItemHibernateDAOImpl implements 
	StaffingHoursDataItemRWDAO,
	DataItemDocumantationDAO,
	StaffingValidationDAO,
	GroupReferenceDAO,
	SQLStrategyDAO {

	
	private static final Logger LOG = Logger.getLogger(StaffingHoursDataItemHibernateDAOImpl.class.getName());
	   
	
	
	/**
	 * query optimized to only include the parameter objects and the passed in time granularities.
	 */
	private List<AbstractStaffingHoursDataItem> getPagedDataItemsNoItemVals(
			final List<FinancialSet> financialSets,
			final List entities,
			final List<DimensionInterface> departments,
			final List<DimensionInterface> jobCodes,
			final List<DimensionInterface> payTypes,
			final boolean includeGroups,
			final MeasureUnit timeIncrement,
			final long startIndex,
			final long batchSize,
			final FactDataDAO.SortOrder orderDescriptor,
			final FactDataDAO.OrderBy ascDescFlag
	) {
		final List<DimensionInterface> payTypeLeaves = DimensionInterfaceUtil.extractAllLeaves(payTypes);
		final List<DimensionInterface> payTypeGroups = DimensionInterfaceUtil.getGroups(payTypes);
		
		
		return (List<AbstractStaffingHoursDataItem>)getHibernateTemplate().executeFind(
				new HibernateCallback() {
					public Object doInHibernate(Session session) throws HibernateException, SQLException {
						StringBuffer sb = new StringBuffer();
						Map<String, List> resultParamMap = new HashMap<String, List>();
						sb.append(" from StaffingPayTypeHoursDataItemPerm g ");
						sb.append(" join fetch g.forecastMethod fm");
						sb.append(" join fetch fm.forecastMethodValues ");
						sb.append(" join fetch g.spreadMethod sm");
						sb.append(" join fetch g.budget b ");
						sb.append(" join fetch g.entity e ");
						
						
						sb.append(" where g.timeGranularity = :timeGranularity  ");
						

						String inStatement = null;
						String resultHql = null;
						// Each filter is added only when isFilterable accepts the list, so a null
						// or unusable list means no restriction on that dimension.
						// splitBigInStatement may break a long list into several IN clauses and
						// records each parameter list in resultParamMap under its own name.
						if (isFilterable(entities)) {
							sb.append(" and  ");
							inStatement = " e IN  (:entitys) ";
							resultHql = HibernateQueryUtil.splitBigInStatement(entities, inStatement, resultParamMap);
							sb.append(resultHql);
						}

						if (isFilterable(jobCodes)) {
							sb.append(" and  ");
							inStatement = " g.jobId IN  (:jobcodes) ";
							resultHql = HibernateQueryUtil.splitBigInStatement(
									AbstractHibernateDao.convertToObjIdList(jobCodes), inStatement, resultParamMap);
							sb.append(resultHql);
						}
						
						// Pay types are filtered by their extracted leaves, because group pay
						// types are stored as group items and are loaded by the second query
						// below.
						if (isFilterable(payTypeLeaves)) {
							
							sb.append(" and  ");
							inStatement = " g.payId IN  (:payTypeLeaves) ";
							resultHql = HibernateQueryUtil.splitBigInStatement(
									AbstractHibernateDao.convertToObjIdList(payTypeLeaves), inStatement, resultParamMap);
							sb.append(resultHql);
						}


						if (isFilterable(departments)) {
							sb.append(" and  ");
							inStatement = " g.departmentCodeId IN  (:departments) ";
							resultHql = HibernateQueryUtil.splitBigInStatement(
									AbstractHibernateDao.convertToObjIdList(departments), inStatement, resultParamMap);
							sb.append(resultHql);
						}

						if (isFilterable(financialSets)) {
							sb.append(" and  ");
							inStatement = " b IN  (:dataSets) ";
							resultHql = HibernateQueryUtil.splitBigInStatement(financialSets, inStatement, resultParamMap);
							sb.append(resultHql);
						}

						if (orderDescriptor != null) {
							sb.append(" order by g.");
							sb.append(FactDataDAO.SortOrder.getStringName(orderDescriptor));
							sb.append(" ");
							sb.append(FactDataDAO.OrderBy.getOrderBy(ascDescFlag));
						}

						Query query = session.createQuery(sb.toString());
						
						// timeGranularity is bound separately from resultParamMap, because it is a
						// single value rather than a list.
						query.setInteger("timeGranularity", timeIncrement.getId());
						
						// Paging is applied only when both values are zero or more; passing -1 for
						// either returns every matching row.
						if (startIndex>-1 && batchSize>-1) {
							// Both longs are narrowed to int here, so only values up to
							// Integer.MAX_VALUE are honoured.
							query.setFirstResult((int) startIndex);
							query.setMaxResults((int) batchSize);
						}
						
						if (resultParamMap != null && !resultParamMap.isEmpty()) {
							for (String param : resultParamMap.keySet()) {
								query.setParameterList(param, resultParamMap.get(param));
							}
						}
						
						List<AbstractStaffingHoursDataItem> leavesList = query.list();
						
						// Fetch joins on collections repeat the root row once per joined child, so
						// the LinkedHashSet drops the duplicates while keeping query order. Paging
						// was applied before this step, so a page may hold fewer distinct items
						// than batchSize.
						List<AbstractStaffingHoursDataItem> shLeavesList = new ArrayList<AbstractStaffingHoursDataItem>(new LinkedHashSet(leavesList));
						
						// Group items are loaded with their own query and then linked to the leaf
						// items already fetched, so a group only gets children that are on the
						// current page.
						if (includeGroups) {

							sb = new StringBuffer();
							resultParamMap = new HashMap<String, List>();

							initGroupQuery(entities, generateList(departments), generateList(jobCodes),
									generateList(payTypeGroups), sb, resultParamMap);

							sb.append(" and  ");
							inStatement = "b in ( :financialSets) ";
							resultHql = HibernateQueryUtil.splitBigInStatement(financialSets, inStatement, resultParamMap);
							sb.append(resultHql);

							sb.append(" and ashdi.timeGranularity = :timeGranularity ");

							query = session.createQuery(sb.toString());
							if (resultParamMap != null && !resultParamMap.isEmpty()) {
								for (String param : resultParamMap.keySet()) {
									query.setParameterList(param, resultParamMap.get(param));
								}
							}
							query.setInteger("timeGranularity", timeIncrement.getId());
							
							List<AbstractStaffingHoursDataItem> listGroups = query.list();
							
							List<AbstractStaffingHoursDataItem> shGroupsList = new ArrayList<AbstractStaffingHoursDataItem>(new LinkedHashSet(listGroups));
							
							// This has to run before the groups are merged into shLeavesList, so
							// the children are taken only from the leaf items.
							assembleChildrenForPayGroupHoursDataItems((List) shGroupsList, (List) shLeavesList);
							
							//So they can be handed back
							shLeavesList.addAll(shGroupsList);
							
						}
						
						// The order of these sets is financial set, entity, department, job code,
						// pay type. synchronizeResultSet receives them positionally. An unfiltered
						// dimension is passed as an empty set.
						List<Set<DimensionInterface>> dims = new ArrayList<Set<DimensionInterface>>();
						Set<DimensionInterface> fSet = isFilterable(financialSets) ? new HashSet<DimensionInterface>(financialSets)
								: new HashSet<DimensionInterface>();
						dims.add(fSet);
						Set<DimensionInterface> eSet = isFilterable(entities) ? new HashSet<DimensionInterface>(entities)
								: new HashSet<DimensionInterface>();
						dims.add(eSet);
						  
						Set<DimensionInterface> dSet = isFilterable(departments) ? new HashSet<DimensionInterface>(departments)
								: new HashSet<DimensionInterface>();
						dims.add(dSet);
						Set<DimensionInterface> jSet = isFilterable(jobCodes) ? new HashSet<DimensionInterface>(jobCodes)
								: new HashSet<DimensionInterface>();
						dims.add(jSet);
						 
						// The full payTypes list is used here, groups and leaves together, because
						// the result now holds both kinds of item.
						Set<DimensionInterface> pSet = isFilterable(payTypes) ? new HashSet<DimensionInterface>(payTypes)
								: new HashSet<DimensionInterface>();
						dims.add(pSet);

						synchronizeResultSet(AbstractStaffingHoursDataItem.class, shLeavesList, dims);
						
						// Spread parameters are prepared for the full list, groups included,
						// before the spread helper is initialised.
						preInitializeForecastSpreadParameters(shLeavesList, timeIncrement);
						
						initializeSpreadHelper((List) shLeavesList);
						
						return shLeavesList;	

					}// end do in hibernate
				});
	}	

	@SuppressWarnings("unchecked")
	private List<AbstractStaffingHoursDataItem> getDataFromParameters(
			final List<DimensionInterface> budgetProcess,
			final List<FinancialSet> financialSets, 
			final List entities, 
			final List<DimensionInterface> departments, 
			final List<DimensionInterface> jobCodes, 
			final List<DimensionInterface> payTypes,
			final boolean includeGroups,
			final MeasureUnit timeIncrement,
			final Map<FinancialSet, List<FTEDivisorItemValue>> fteDivsMap,
			final long startIndex,
			final long batchSize,
			final FactDataDAO.SortOrder orderDescriptor,
			final FactDataDAO.OrderBy ascDescFlag
	) {

		
		
		
		//All leaf/Distribution pay types
		List<DimensionInterface> payTypeLeaves = null;
		// With pay type groups, the leaves to read values for are those under the groups that have
		// distributions in the budget process. Without groups, the given list is used as it is. In
		// either case, the plain leaves in payTypes are appended afterwards.
		List<DimensionInterface> payTypeGroups = DimensionInterfaceUtil.getGroups(payTypes);
		if (payTypeGroups.size() > 0) {
			payTypeLeaves = extractPayTypesWithDistributions(payTypeGroups, budgetProcess);
		} else {
			//Note, here we may get a leaf item or else one that does not have a distribution.
			payTypeLeaves = payTypes;
		}
		//Single leaf pay types are always included as well
		List<DimensionInterface> singleLeaves = DimensionInterfaceUtil.getLeaves(payTypes);
		payTypeLeaves.addAll(singleLeaves);
		
		// Items are paged, but values are read per financial set for the same paging window.
		// Values are then matched to items by dimension in assembleValuesIntoParams.
		List<AbstractStaffingHoursDataItem> staffingHoursDataItems = getPagedDataItemsNoItemVals(financialSets, entities, departments, jobCodes, payTypes, includeGroups, 
				timeIncrement, startIndex, batchSize, orderDescriptor, ascDescFlag);

		LOG.info("param results  Size is " + staffingHoursDataItems.size() );
		List<StaffingPayTypeHoursDataItem> lfList =  new ArrayList<StaffingPayTypeHoursDataItem>();
		List<StaffingPayGroupHoursDataItem> grpList =  new ArrayList<StaffingPayGroupHoursDataItem>();
		// Anything that is not a pay type item is cast to a pay group item, so any other subtype
		// of AbstractStaffingHoursDataItem would fail here with a ClassCastException.
		for (AbstractStaffingHoursDataItem ashdi : staffingHoursDataItems) {
			if (ashdi instanceof StaffingPayTypeHoursDataItem) {
				lfList.add((StaffingPayTypeHoursDataItem)ashdi);
			} else {
				grpList.add((StaffingPayGroupHoursDataItem) ashdi);
			}
		}
		
		// A LinkedHashSet keeps the first occurrence of a value that is returned for more than one
		// financial set.
		Set<StaffingPayTypeHoursItemValue> gldivs = new LinkedHashSet<StaffingPayTypeHoursItemValue>();
		//One data type at a time.
		for (FinancialSet fs : financialSets) {
			List<DataType> dataTypes = new ArrayList<DataType>();
			DataType dt = fs.getType();
			// The value window always uses monthly bounds, taken from the financial set's start
			// and end periods, whatever timeIncrement is.
			AbsoluteTimeSelection ats = new AbsoluteTimeSelection(MeasureUnit.MONTH, fs.getStartPeriodValue(), fs.getEndPeriodValue());
			dataTypes.add(dt);
			List<StaffingPayTypeHoursItemValue> glValues = getDataForReports(dataTypes, entities, departments, jobCodes, 
					payTypeLeaves, ats, timeIncrement, startIndex, batchSize, orderDescriptor, ascDescFlag);
			gldivs.addAll(glValues);
		}
		LOG.info("Value results  Size is " + gldivs.size() );
		Map<Entity, Map<DepartmentCode, Map<JobCode, Map<PayType, Map<DataType, List<StaffingPayTypeHoursItemValue>>>>>> glMap = generateStaffingPayTypeHoursItemValueMap(new ArrayList<StaffingPayTypeHoursItemValue>(gldivs));   
		
		assembleValuesIntoParams(lfList, glMap, financialSets, fteDivsMap );
		
		LOG.info("param results  Size After Actual Merge is " + lfList.size());
		// Groups come first in the returned list, then leaves. Items are not returned in the order
		// used by the paged query.
		List<AbstractStaffingHoursDataItem> ashdiList = new ArrayList<AbstractStaffingHoursDataItem>();
		ashdiList.addAll(grpList);
		ashdiList.addAll(lfList);
		return ashdiList;
	}
	
	@Override
	public List<StaffingPayTypeHoursItemValue> getShortSessionDataForPayPeriods(
			final DataType dataType,
			final List<Entity> entities, 
			final List<DepartmentCode> departments, 
			final List<Date> payPeriods
	) {
		// need pay periods
		if (!isFilterable(payPeriods)) {
			throw new UnsupportedOperationException("Need to Pass In Pay Periods ");
		}
		
		if (isNullable(entities, departments, payPeriods)) {
			return Collections.EMPTY_LIST;
		}
		
		// The TreeSet sorts the dates and removes duplicates, so the first and last elements give
		// the inclusive range. For example, periods 15 Mar, 1 Mar and 15 Mar give the range 1 Mar
		// to 15 Mar.
		List<Date> sortedPayPeriods = new ArrayList<Date>(new TreeSet<Date>(payPeriods));
		
		final Date startDate = sortedPayPeriods.get(0);
		final Date endDate = sortedPayPeriods.get(sortedPayPeriods.size() -1);
		 
		return (List<StaffingPayTypeHoursItemValue>) getHibernateTemplate().executeFind(
				new HibernateCallback() {
					public Object doInHibernate(Session session) throws HibernateException, SQLException {
						Map<String, List> resultParamMap = new HashMap<String, List>();

						final StringBuffer sb = new StringBuffer();
						
						sb.append(" from StaffingPayTypeHoursItemValuePerm shliv ");
						sb.append(" join fetch shliv.dataType dt ");
						sb.append(" join fetch shliv.entity e ");
						// Rows whose granularity equals the bound value are excluded.
						sb.append(" where shliv.timeGranularity != :timeIncrement ");
						
						String inStatement = null;
						String resultHql = null;
						if (isFilterable(entities)) {
							sb.append(" and  ");
							inStatement = " e IN  (:entitys) ";
							resultHql = HibernateQueryUtil.splitBigInStatement(entities, inStatement, resultParamMap);
							sb.append(resultHql);
						}
						

						if (isFilterable(departments)) {
							sb.append(" and  ");
							inStatement = " shliv.departmentCodeId IN  (:departments) ";
							resultHql = HibernateQueryUtil.splitBigInStatement(
									AbstractHibernateDao.convertToObjIdList(departments), inStatement, resultParamMap);
							sb.append(resultHql);
						}
						
						sb.append(" and  dt = :dataType ");
						sb.append(" and   shliv.periodValue >= :startingDate and shliv.periodValue <= :endingDate ");
						// The ordering groups values by entity, department, job, pay type and then
						// period, so callers can walk them sequentially.
						sb.append(" order by e, shliv.departmentCodeId, shliv.jobId, shliv.payId, shliv.periodValue ");

						Query query = session.createQuery(sb.toString());

						if (resultParamMap != null && !resultParamMap.isEmpty()) {
							for (String param : resultParamMap.keySet()) {
								query.setParameterList(param, resultParamMap.get(param));
							}
						}
						query.setInteger("timeIncrement", 2);
						query.setEntity("dataType", dataType);
						query.setDate("startingDate", startDate);
						query.setDate("endingDate", endDate);
						List<StaffingPayTypeHoursItemValue> shlivs = query.list(); 
						// The LinkedHashSet removes duplicate rows and keeps the sort order.
						return new ArrayList<StaffingPayTypeHoursItemValue>(new LinkedHashSet( shlivs ) );
					}
			});
	}
	
	@Override
	public List<StaffingPayTypeHoursItemValue> getAndCreateShortSessionValueData(
			FinancialSet dataSet, 
			List<DimensionInterface[]> dimensionCombinations, 
			MeasureUnit timeIncrement
	) {
		return getAndCreateShortSessionValueData(dataSet, dimensionCombinations, timeIncrement, null);
	}
	
	@Override
	public void saveOrUpdateShortSessionValues(
			List<StaffingPayTypeHoursItemValue> staffingPayTypeHoursItemValues
	) {
		for (StaffingPayTypeHoursItemValue staffingPayTypeHoursItemValue : staffingPayTypeHoursItemValues) {
			// The entity name is given explicitly, so the values are written through the "Perm"
			// mapping.
			getHibernateTemplate().saveOrUpdate("StaffingPayTypeHoursItemValuePerm", staffingPayTypeHoursItemValue);
		}
	}
	
	@Override
	public Map<List<DimensionInterface>, AbstractPercentage> calculateDistributionPercent(
			Map<DimensionsEnum, List<DimensionInterface>> dimsMap, 
			Date startMonth, Date endMonth, 
			List<DimensionInterface> allSelectedPayTyp,
			MeasureUnit timeIncrement) {
		
		// Both month bounds are required, because they limit every sum below.
		if (startMonth == null || endMonth == null) {
			throw new IllegalArgumentException("Dates cannot be null!");
		}
		// The selected pay types form the denominator, the total hours the percentages are taken
		// of.
		if (allSelectedPayTyp == null || allSelectedPayTyp.isEmpty()) {
			throw new IllegalArgumentException("All selected pay types must be included!");
		}
		
		Map<List<DimensionInterface>, AbstractPercentage> retMap = new HashMap<List<DimensionInterface>, AbstractPercentage>();
		
		List<DimensionInterface> finSet = 
			dimsMap.get(DimensionsEnum.FINANCIAL_SET);
		List<DimensionInterface> entities = dimsMap.get(DimensionsEnum.ENTITY);
		List<DimensionInterface> departments = dimsMap.get(DimensionsEnum.DEPARTMENT);
		List<DimensionInterface> jobCodes = DimensionInterfaceUtil.extractAllLeaves(dimsMap.get(DimensionsEnum.JOB_CODE));

		List<DimensionInterface> payTypeLeaves = DimensionInterfaceUtil.extractAllLeaves(dimsMap.get(DimensionsEnum.PAY_TYPE));
		
		// If any dimension is missing or not filterable, an empty map is returned instead of a
		// partial calculation.
		if (isFilterable(finSet) && isFilterable(entities) && isFilterable(departments) && isFilterable(jobCodes) && isFilterable(payTypeLeaves)) {
			
			List<DimensionInterface> dataTypes = new ArrayList<DimensionInterface>();
			for (DimensionInterface dimensionInterface : finSet) {
				dataTypes.add(((FinancialSet)dimensionInterface).getType());
			}
			BigDecimal denominator = getSumOfHoursOverAllSelectedPayTypes(dataTypes, entities, departments, jobCodes, allSelectedPayTyp, startMonth, endMonth, timeIncrement);
			List<Object[]> summedHrsByPayType = getSumOfHoursForEachPayType(dataTypes,entities, departments, jobCodes, payTypeLeaves, startMonth, endMonth, timeIncrement);
			// Each pay type's summed hours are divided by the total over all selected pay types,
			// so the shares of the selected leaves add up to at most 100%.
			retMap = calculateDistributionForEachPayType(summedHrsByPayType, denominator, retMap);

		}
		
		return retMap;
	}
	
	@Override
	public Map<List<DimensionInterface>, AbstractPercentage> calculateDistPercentFromHistory(
			Map<DimensionsEnum, List<DimensionInterface>> dimsMap, 
			Date startMonth, 
			Date endMonth,
			MeasureUnit timeIncrement, 
			Set<String> noHistoryDimensions, 
			Set<String> historyDimensions) {
		
		if (startMonth == null || endMonth == null) {
			throw new IllegalArgumentException("Dates cannot be null!");
		}
		
		Map<List<DimensionInterface>, AbstractPercentage> retMap = new HashMap<List<DimensionInterface>, AbstractPercentage>();
		
		List<DimensionInterface> finSet = 
			dimsMap.get(DimensionsEnum.FINANCIAL_SET);
		List<DimensionInterface> entities = dimsMap.get(DimensionsEnum.ENTITY);
		List<DimensionInterface> departments = dimsMap.get(DimensionsEnum.DEPARTMENT);
		List<DimensionInterface> jobCodes = DimensionInterfaceUtil.extractAllLeaves(dimsMap.get(DimensionsEnum.JOB_CODE));

		List<DimensionInterface> payTypeLeaves;
		List<DimensionInterface> payTypeGroups = DimensionInterfaceUtil.getGroups(dimsMap.get(DimensionsEnum.PAY_TYPE));
		if (payTypeGroups.size() > 0) {
			// Groups are expanded through the current budget process, so only pay types with
			// distributions contribute history.
			payTypeLeaves = extractPayTypesWithDistributions(payTypeGroups, DimensionUtil.getList(DimensionInterfaceUtil.getCurrentBudgetProcess()));
		} else {
			payTypeLeaves = dimsMap.get(DimensionsEnum.PAY_TYPE);
		}
		
		if (isFilterable(finSet) && isFilterable(entities) && isFilterable(departments) && isFilterable(jobCodes) && isFilterable(payTypeLeaves)) {
			
			List<DimensionInterface> dataTypes = new ArrayList<DimensionInterface>();
			for (DimensionInterface dimensionInterface : finSet) {
				dataTypes.add(((FinancialSet)dimensionInterface).getType());
			}
			Map<String, BigDecimal> sumForJobCodeMap = getSumOfHoursForJobCode(dataTypes, entities, departments, 
					jobCodes, payTypeLeaves, startMonth, endMonth, timeIncrement);
			// An empty map is returned when no history exists at all. In that case,
			// noHistoryDimensions is not filled.
			if (sumForJobCodeMap == null || sumForJobCodeMap.isEmpty()) {
				return retMap;
			}
			List<Object[]> summedHrsByPayType = getSumOfHoursForEachPayType(dataTypes,entities, departments, jobCodes, 
					payTypeLeaves, startMonth, endMonth,timeIncrement);
			//This is what we use as the basis for spreading
			retMap = calculatePayTypePercent(sumForJobCodeMap, summedHrsByPayType);
			
			//Now determine where percentage was not calculable.
			for (DimensionInterface ent : entities) {
				for (DimensionInterface dept : departments) {
					for (DimensionInterface job : jobCodes) {
						// The key has the form "entityId-departmentId-jobId", for example
						// "12-340-7". It must match the keys that getSumOfHoursForJobCode
						// produces, or every combination is reported as having no history.
						StringBuilder idKey  = new StringBuilder();
						idKey.append(((BaseObject)ent).getObjectId().longValue()).append("-");
						idKey.append(((BaseObject)dept).getObjectId().longValue()).append("-");
						idKey.append(((BaseObject)job).getObjectId().longValue());
						if (sumForJobCodeMap.get(idKey.toString()) == null) {
							noHistoryDimensions.add(idKey.toString());
						} 	
					}
				}
			}
			historyDimensions.addAll(sumForJobCodeMap.keySet());
			
		}
		
		return retMap;
	}
	
}
