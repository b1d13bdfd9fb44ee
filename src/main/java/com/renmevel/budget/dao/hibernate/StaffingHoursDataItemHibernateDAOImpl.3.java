package com.renmevel.budget.dao.hibernate;

import com.renmevel.budget.dao.DataItemDocumantationDAO;
import com.renmevel.budget.dao.GroupReferenceDAO;
import com.renmevel.budget.dao.StaffingHoursDataItemRWDAO;
import com.renmevel.budget.dao.StaffingValidationDAO;
import com.renmevel.budget.domain.AbstractDataItem;
import com.renmevel.budget.domain.AbstractStaffingHoursDataItem;
import com.renmevel.budget.domain.AggregateGroupDataItem;
import com.renmevel.budget.domain.FTEDivisorItemValue;
import com.renmevel.budget.domain.MeasureUnit;
import com.renmevel.budget.domain.StaffingPayTypeHoursDataItem;
import com.renmevel.budget.domain.SyntheticGroupHoursDataItem;
import com.renmevel.budget.forecast.Forecast;
import com.renmevel.budget.process.BudgetProcess;
import com.renmevel.codesets.domain.CodeGroup;
import com.renmevel.codesets.domain.PayTypeCodeGroup;
import com.renmevel.common.dao.SQLStrategyDAO;
import com.renmevel.common.domain.FinancialSet;
import com.renmevel.common.domain.JobCode;
import com.renmevel.common.domain.PayType;
import com.renmevel.domain.DepartmentCode;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.domain.DomainType;
import com.renmevel.domain.Entity;
import com.renmevel.error.AllianceExceptionHelper;
import com.renmevel.error.AllianceServerSidePagingException;
import com.renmevel.error.budgeting.ForecastAlreadyDefinedException;
import com.renmevel.error.budgeting.NoDefinedPayTypeDistributionException;
import com.renmevel.i18n.I18n;
import com.renmevel.rules.helper.HibernateQueryUtil;
import com.renmevel.util.DimensionInterfaceUtil;
import com.renmevel.util.DimensionUtil;
import com.renmevel.util.GlobalDimensionManager;
import com.renmevel.util.LongSessionUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.apache.log4j.Logger;
import org.hibernate.HibernateException;
import org.hibernate.SQLQuery;
import org.hibernate.Session;

@SuppressWarnings("unchecked")
public class StaffingHoursDataItemHibernateDAOImpl extends BudgetDataItemHibernateDAOImpl
		implements StaffingHoursDataItemRWDAO, DataItemDocumantationDAO, StaffingValidationDAO, GroupReferenceDAO, SQLStrategyDAO {

	/** logger */
	private static final Logger LOG = Logger.getLogger(StaffingHoursDataItemHibernateDAOImpl.class.getName());

	@Override
	public List<AbstractStaffingHoursDataItem> getAssembledData(final List<FinancialSet> financialSets, final List<Entity> entities, final List<DimensionInterface> departments,
			final List<DimensionInterface> inJobCodes, final List<DimensionInterface> payTypes, final MeasureUnit timeIncrement,
			final boolean needThreshold) {
		// The FTE divisors are loaded once per financial set and reused both for the leaf items
		// and for initializeFTEs at the end.
		final Map<FinancialSet, List<FTEDivisorItemValue>> fteDivsMap = getFTEDivisorsMap(financialSets, timeIncrement);
		// Only leaf job codes are queried from storage. The job code group nodes are appended
		// later, after the data is fetched, so that threshold assembly can also see the groups.
		final List<DimensionInterface> jobCodes = DimensionInterfaceUtil.extractAllLeaves(inJobCodes);
		final List<AbstractStaffingHoursDataItem> retList = getDataFromParameters(financialSets, entities, departments, jobCodes, payTypes, true, timeIncrement, fteDivsMap);
		final List<DimensionInterface> payTypeGrps = DimensionInterfaceUtil.extractAllGroupNodes(payTypes);
		final List<DimensionInterface> jobGrps = DimensionInterfaceUtil.extractAllGroupNodes(inJobCodes);

		final boolean needJobCodeGroup = false;
		// The stored rows are indexed by entity, department, job code and financial set. Pay type
		// group totals are then built in memory from this map instead of with extra queries.
		final Map<Entity, Map<DepartmentCode, Map<JobCode, Map<FinancialSet, Set<AbstractStaffingHoursDataItem>>>>> detailMap = generateDBlLineItemMap(retList);

		final List<AbstractStaffingHoursDataItem> assembledList = assembleSyntheticGroupHoursDataItemList(payTypeGrps, detailMap);

		if (assembledList != null && !assembledList.isEmpty()) {
			retList.addAll(assembledList);
		}

		if (jobGrps != null && !jobGrps.isEmpty()) {
			// jobCodes is the list returned by extractAllLeaves, so it must accept additions. From
			// this point it holds the leaves plus their groups.
			jobCodes.addAll(jobGrps);
		}

		if (needThreshold) {
			final List<AbstractStaffingHoursDataItem> newAddedGrps = assembleJobCodeThresholdsIntoDataItems(retList, (List<DimensionInterface>) (List<?>) entities, departments, jobCodes,
					DomainType.HOURS, SyntheticGroupHoursDataItem.class, getThresholdItemDAO());

			if (newAddedGrps != null && !newAddedGrps.isEmpty()) {
				retList.addAll(newAddedGrps);
			}
		}

		// FTEs are initialised last so that synthetic group rows and threshold rows get them too,
		// not just the stored items.
		initializeFTEs(retList, financialSets, timeIncrement);

		return retList;
	}

	/**
	 *
	 * {@inheritDoc}
	 */
	@Override
	public AbstractDataItem getReferenceReadOnlyDataItem(final FinancialSet financialSet, final Entity ent, final DimensionInterface dept, final DimensionInterface jobCode,
			final DimensionInterface payType, final MeasureUnit timeIncrement, final BudgetProcess budgetProcess) {
		// Filter Parameters
		List<FinancialSet> financialSets = DimensionUtil.getList(financialSet);
		List<Entity> entities = DimensionUtil.getList(ent);
		List<DimensionInterface> departments = DimensionInterfaceUtil.extractAllUnsecuredLeaves(dept);
		List<DimensionInterface> payTypes = DimensionInterfaceUtil.extractAllUnsecuredLeaves(payType);
		List<DimensionInterface> jobCodes = DimensionInterfaceUtil.extractAllUnsecuredLeaves(jobCode);

		Map<FinancialSet, List<FTEDivisorItemValue>> fteDivsMap = getFTEDivisorsMap(financialSets, timeIncrement);

		// There are three paths. Leaf pay type with leaf job code returns the first stored item.
		// Group pay type with leaf job code returns the stored group item or rolls up its leaves.
		// Any job code group, and a pay type group that finds no rows, falls through to the paged
		// aggregation below.
		if (!payType.isGroup() && !jobCode.isGroup()) {
			List<AbstractStaffingHoursDataItem> retList = getDataFromParameters(financialSets, entities, departments, jobCodes, payTypes, false, timeIncrement, fteDivsMap);

			if (retList != null && !retList.isEmpty()) {
				return retList.get(0);
			}

			return null;
		} else if (payType.isGroup() && !jobCode.isGroup()) {
			// The group node is added beside its extracted leaves so that a row stored for the
			// group itself can be returned as is, ahead of any roll-up.
			payTypes.add(payType);
			List<AbstractStaffingHoursDataItem> retList = getDataItemsNoItemVals(financialSets, entities, departments, jobCodes, payTypes, true, timeIncrement);

			if (retList != null && !retList.isEmpty()) {
				for (AbstractStaffingHoursDataItem item : retList) {
					if (payType.equals(item.getPayCode())) {
						return item;
					}
				}

				final AggregateGroupDataItem result = new AggregateGroupDataItem(ent, dept, financialSet, payType, DimensionUtil.getList(jobCode));

				// Group rows are skipped during the roll-up. Adding them on top of their own
				// leaves would count the same hours twice.
				for (AbstractStaffingHoursDataItem item : retList) {
					if (!item.getPayCode().isGroup()) {
						result.aggregateDataItem(item);
					}
				}

				result.setFTEDivisorItemValues(fteDivsMap.get(financialSet));

				retList = null;
				financialSets = null;
				entities = null;
				departments = null;
				payTypes = null;
				jobCodes = null;
				fteDivsMap = null;
				return result;
			}
		}

		// Rows for the aggregate are read in pages of this size to keep each query bounded.
		final int maxSize = 500;

		List<AbstractStaffingHoursDataItem> list = null;

		final List<DimensionInterface> bpList = new ArrayList<DimensionInterface>();
		bpList.add(budgetProcess);

		Map<DimensionsEnum, List<DimensionInterface>> dimsMap = new HashMap<DimensionsEnum, List<DimensionInterface>>();
		dimsMap.put(DimensionsEnum.FINANCIAL_SET, DimensionInterfaceUtil.convert(financialSets, DimensionInterface.class));
		dimsMap.put(DimensionsEnum.JOB_CODE, jobCodes);
		dimsMap.put(DimensionsEnum.ENTITY, DimensionInterfaceUtil.convert(entities, DimensionInterface.class));
		dimsMap.put(DimensionsEnum.DEPARTMENT, departments);
		dimsMap.put(DimensionsEnum.PAY_TYPE, payTypes);
		dimsMap.put(DimensionsEnum.BUDGET_PROCESS, bpList);

		final AggregateGroupDataItem result = new AggregateGroupDataItem(ent, dept, financialSet, payType, DimensionUtil.getList(jobCode));
		int start = 0;
		// The count and every page are always taken at MONTH granularity, whatever time increment
		// the caller requested.
		final int total = getDimensionCoordinateCount(financialSets, dimsMap, MeasureUnit.MONTH, null);

		LOG.info("Total GL DataItem:" + total);

		do {
			list = getPagedDataFromParameters(dimsMap, false, MeasureUnit.MONTH, fteDivsMap, null, start, maxSize, null);

			if (list != null && !list.isEmpty()) {
				for (AbstractStaffingHoursDataItem item : list) {
					result.aggregateDataItem(item);
				}
			}

			// Paging stops once the running offset reaches the count from
			// getDimensionCoordinateCount, or as soon as a page comes back empty. With maxSize 500
			// and a total of 1200, pages start at offsets 0, 500 and 1000, so three queries run.
			start += maxSize;
		} while ((start < total) && !list.isEmpty());

		// The aggregate gets the divisors of the single requested financial set only.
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

	@Override
	public boolean hasPayTypeDistribution(final Map<DimensionsEnum, List<DimensionInterface>> dimsMap) throws NoDefinedPayTypeDistributionException {
		Session session = null;

		try {
			session = getNewSession();

			final List<DimensionInterface> financialSets = dimsMap.get(DimensionsEnum.FINANCIAL_SET);
			final List<DimensionInterface> entitiesList = dimsMap.get(DimensionsEnum.ENTITY);
			final List<DimensionInterface> departmentsList = dimsMap.get(DimensionsEnum.DEPARTMENT);
			final List<DimensionInterface> payTypeGroupList = dimsMap.get(DimensionsEnum.PAY_TYPE);
			final List<DimensionInterface> jobCodeList = dimsMap.get(DimensionsEnum.JOB_CODE);
			final List<DimensionInterface> budgetProcess = dimsMap.get(DimensionsEnum.BUDGET_PROCESS);

			// The pay type list must hold only groups, and one leaf aborts the whole check with
			// IllegalArgumentException. The leaves the query uses come from
			// extractPayTypesWithDistributions, not from this list.
			for (DimensionInterface dimensionInterface : payTypeGroupList) {
				if (!dimensionInterface.isGroup()) {
					throw new IllegalArgumentException("The PayType included in the dimsMap must be a PayTypeCodeGroup");
				}
			}

			// entities is required
			if (!isFilterable(entitiesList)) {
				return false;
			}

			// department, job code list and budget process is required
			if (!isFilterable(departmentsList) || !isFilterable(jobCodeList) || !isFilterable(budgetProcess)) {
				return false;
			}

			final List<DimensionInterface> finalPayTypeLeaves = extractPayTypesWithDistributions(payTypeGroupList, budgetProcess);

			// pay types having distributions is required
			if (finalPayTypeLeaves == null || !isFilterable(finalPayTypeLeaves)) {
				return false;
			}

			final Map<String, List> resultParamMap = new HashMap<String, List>();

			String jobCodeResultHql = "";
			String deptLeafResultHql = "";
			String payTypeResultHql = "";
			final String entityStatement = " shsv.entity_id IN  (:entities) ";

			final String entityResultHql = HibernateQueryUtil.splitBigInStatement(entitiesList, entityStatement, resultParamMap);

			if (isFilterable(finalPayTypeLeaves)) {
				final String payTypeStatement = " shsv.pay_type_id IN  (:payTypeLeaves) ";
				payTypeResultHql = HibernateQueryUtil.splitBigInStatement(finalPayTypeLeaves, payTypeStatement, resultParamMap);
			}

			if (isFilterable(jobCodeList)) {
				final String jobCodeStatement = " shsv.job_code_id IN  (:jobCode) ";
				jobCodeResultHql = HibernateQueryUtil.splitBigInStatement(jobCodeList, jobCodeStatement, resultParamMap);
			}

			if (isFilterable(departmentsList)) {
				final String deptLeafStatement = " shsv.department_id IN  (:deptLeaves) ";
				deptLeafResultHql = HibernateQueryUtil.splitBigInStatement(departmentsList, deptLeafStatement, resultParamMap);
			}

			final StringBuffer sb = new StringBuffer();
			sb.append(" select fm.forecast_method, shsv.entity_id, shsv.department_id, shsv.job_code_id, shsv.pay_type_id ");
			sb.append(" from staffing_hours_param_item shsv, forecast_method_parameters fm ");
			sb.append(" where shsv.forecast_method_id = fm.objectid ");
			// The four IN fragments are joined with " and " with no guard. This relies on every
			// list having passed isFilterable above, because an empty fragment would leave a bare
			// "and" in the SQL.
			sb.append(" and ").append(entityResultHql);
			sb.append(" and ").append(deptLeafResultHql);
			sb.append(" and ").append(payTypeResultHql);
			sb.append(" and ").append(jobCodeResultHql);
			sb.append(" and  shsv.data_set_id in ( :dataSets ) ");
			sb.append(" and shsv.TIME_INCREMENT=:timeIncrement ");
			// A match means a leaf pay type already carries a forecast method other than Pay Type
			// Distribution. That conflict is reported by throwing
			// NoDefinedPayTypeDistributionException. Because of this, the method returns false on
			// every path that does not throw.
			sb.append(" and fm.forecast_method != ").append(Forecast.PAY_TYPE_DISTRIBUTION.getId()).append(" ");

			final SQLQuery query = session.createSQLQuery(sb.toString());

			if (resultParamMap != null && !resultParamMap.isEmpty()) {
				for (String param : resultParamMap.keySet()) {
					query.setParameterList(param, resultParamMap.get(param));
				}
			}

			query.setParameterList("dataSets", financialSets);
			query.setInteger("timeIncrement", MeasureUnit.MONTH.getId());
			// One conflicting row is enough to build the message, so the query fetches no more
			// than that.
			query.setMaxResults(1);

			final List<Object[]> retValueList = query.list();

			if (retValueList != null && !retValueList.isEmpty()) {
				final String message = generateHasPTDWarningMsg(retValueList.get(0));

				AllianceExceptionHelper.logAndThrowAllianceException(new NoDefinedPayTypeDistributionException(message));
			}
		} catch (HibernateException e) {
			// The Hibernate failure is wrapped in a paging exception and rethrown. The return
			// below it is reached only if the helper does not throw.
			AllianceExceptionHelper.logAndThrowAllianceException(new AllianceServerSidePagingException("Error occured when validating if Pay Types have Pay Type Distribution", e));
			return false;
		} finally {
			if (session != null) {
				session.close();
			}
		}

		return false;
	}

	/**
	 * Construct the warning message for hasPayTypeDistribution()method
	 */
	private String generateHasPTDWarningMsg(final Object[] objArray) {
		String msg = I18n.getLabel("error.W1401");
		// The query columns are read by position: forecast method, entity, department, job code
		// and pay type. They fill the placeholders {1} to {5} in that order, so the select list
		// and this mapping must change together. The ids come back as BigDecimal from the native
		// SQL query.
		msg = msg.replaceAll("\\{1\\}", Forecast.getById(((BigDecimal) objArray[0]).intValue()).getLabel());
		msg = msg.replaceAll("\\{2\\}", ((Entity) LongSessionUtil.getDimensionObjectByIdAndType(((BigDecimal) objArray[1]).longValue(), DimensionsEnum.ENTITY)).getLabel());
		msg = msg.replaceAll("\\{3\\}", GlobalDimensionManager.loadById(((BigDecimal) objArray[2]).longValue(), DepartmentCode.class).getLabel());
		msg = msg.replaceAll("\\{4\\}", GlobalDimensionManager.loadById(((BigDecimal) objArray[3]).longValue(), JobCode.class).getLabel());
		msg = msg.replaceAll("\\{5\\}", GlobalDimensionManager.loadById(((BigDecimal) objArray[4]).longValue(), PayType.class).getLabel());
		return msg;
	}

	/**
	 * Construct the warning message for hasPreDefinedForecastMethod()
	 */
	private String generateHasPreDefFMWarnMsg(final Object[] objArray) {
		String msg = I18n.getLabel("error.W1402");
		msg = msg.replaceAll("\\{1\\}", Forecast.getById(((BigDecimal) objArray[0]).intValue()).getLabel());
		msg = msg.replaceAll("\\{2\\}", ((Entity) LongSessionUtil.getDimensionObjectByIdAndType(((BigDecimal) objArray[1]).longValue(), DimensionsEnum.ENTITY)).getLabel());
		msg = msg.replaceAll("\\{3\\}", GlobalDimensionManager.loadById(((BigDecimal) objArray[2]).longValue(), DepartmentCode.class).getLabel());
		msg = msg.replaceAll("\\{4\\}", GlobalDimensionManager.loadById(((BigDecimal) objArray[3]).longValue(), JobCode.class).getLabel());
		// This message differs from the distribution warning only in its message key and in column
		// 5, which here is a pay type group id loaded as PayTypeCodeGroup.
		msg = msg.replaceAll("\\{5\\}", GlobalDimensionManager.loadById(((BigDecimal) objArray[4]).longValue(), PayTypeCodeGroup.class).getLabel());
		return msg;
	}

	@Override
	public boolean hasPreDefinedForecastMethod(final Map<DimensionsEnum, List<DimensionInterface>> dimsMap, final CodeGroup hierarchy) throws ForecastAlreadyDefinedException {
		// This flag is never set to false, so the method returns true whenever it does not throw.
		// That includes the cases where required filters are missing. A conflict is reported only
		// through ForecastAlreadyDefinedException.
		boolean hasFMDefined = true;
		Session session = null;

		try {
			session = getNewSession();

			final List<DimensionInterface> financialSets = dimsMap.get(DimensionsEnum.FINANCIAL_SET);
			final List<DimensionInterface> entitiesList = dimsMap.get(DimensionsEnum.ENTITY);
			final List<DimensionInterface> departmentsList = dimsMap.get(DimensionsEnum.DEPARTMENT);
			final List<DimensionInterface> payTypeList = dimsMap.get(DimensionsEnum.PAY_TYPE);
			final List<DimensionInterface> jobCodeList = dimsMap.get(DimensionsEnum.JOB_CODE);
			final List<DimensionInterface> budgetProcess = dimsMap.get(DimensionsEnum.BUDGET_PROCESS);

			// entities is required
			if (!isFilterable(entitiesList)) {
				return hasFMDefined;
			}

			// department, job code list and budget process is required
			if (!isFilterable(departmentsList) || !isFilterable(jobCodeList) || !isFilterable(budgetProcess)) {
				return hasFMDefined;
			}

			List<DimensionInterface> parentGroups = null;

			// parentGroups is overwritten on each pass, so only the last pay type in the list
			// decides which parent groups are checked.
			for (DimensionInterface dimensionInterface : payTypeList) {
				parentGroups = DimensionInterfaceUtil.getParentGroupsInHierarchy(hierarchy, dimensionInterface, true);
			}

			// pay types having groups is required
			if (parentGroups == null || !isFilterable(parentGroups)) {
				return hasFMDefined;
			}

			final Map<String, List> resultParamMap = new HashMap<String, List>();

			String payTypeGroupResultHql = "";
			String jobCodeResultHql = "";
			String deptLeafResultHql = "";
			final String entityStatement = " shsv.entity_id IN  (:entities) ";

			final String entityResultHql = HibernateQueryUtil.splitBigInStatement(entitiesList, entityStatement, resultParamMap);

			if (isFilterable(parentGroups)) {
				final String payTypeGroupStatement = " shsv.pay_type_group_id IN  (:payTypeGroups) ";
				payTypeGroupResultHql = HibernateQueryUtil.splitBigInStatement(parentGroups, payTypeGroupStatement, resultParamMap);
			}

			if (isFilterable(jobCodeList)) {
				final String jobCodeStatement = " shsv.job_code_id IN  (:jobCode) ";
				jobCodeResultHql = HibernateQueryUtil.splitBigInStatement(jobCodeList, jobCodeStatement, resultParamMap);
			}

			if (isFilterable(departmentsList)) {
				final String deptLeafStatement = " shsv.department_id IN  (:deptLeaves) ";
				deptLeafResultHql = HibernateQueryUtil.splitBigInStatement(departmentsList, deptLeafStatement, resultParamMap);
			}

			final StringBuffer sb = new StringBuffer();
			sb.append(" select fm.forecast_method, shsv.entity_id, shsv.department_id, shsv.job_code_id, shsv.pay_type_group_id ");
			// This query checks rows stored against pay type groups, matched by pay_type_group_id.
			// The distribution check instead reads leaf rows from staffing_hours_param_item.
			sb.append(" from staff_hours_group_parameter shsv, forecast_method_parameters fm ");
			sb.append(" where shsv.forecast_method_id = fm.objectid");
			sb.append(" and ").append(entityResultHql);
			sb.append(" and ").append(deptLeafResultHql);
			sb.append(" and ").append(payTypeGroupResultHql);
			sb.append(" and ").append(jobCodeResultHql);
			sb.append(" and  shsv.data_set_id in ( :dataSets ) ");
			sb.append(" and shsv.TIME_INCREMENT=:timeIncrement ");

			final SQLQuery query = session.createSQLQuery(sb.toString());

			if (resultParamMap != null && !resultParamMap.isEmpty()) {
				for (String param : resultParamMap.keySet()) {
					query.setParameterList(param, resultParamMap.get(param));
				}
			}

			query.setParameterList("dataSets", financialSets);
			query.setInteger("timeIncrement", MeasureUnit.MONTH.getId());
			query.setMaxResults(1);

			final List<Object[]> retValueList = query.list();

			if (retValueList != null && !retValueList.isEmpty()) {
				final String errorMessage = generateHasPreDefFMWarnMsg(retValueList.get(0));
				AllianceExceptionHelper.logAndThrowAllianceException(new ForecastAlreadyDefinedException(errorMessage));
			}
		} catch (HibernateException e) {
			AllianceExceptionHelper.logAndThrowAllianceException(new AllianceServerSidePagingException("Error occured when validating if the Parent Groups have Forecast Methods", e));
			return hasFMDefined;
		} finally {
			if (session != null) {
				session.close();
			}
		}

		return hasFMDefined;
	}

	@Override
	public boolean hasPreDefined(final Map<DimensionsEnum, List<DimensionInterface>> dimsMap, final boolean checkGroup) throws ForecastAlreadyDefinedException {
		final List<DimensionInterface> financialSetList = dimsMap.get(DimensionsEnum.FINANCIAL_SET);
		final List<DimensionInterface> budgetProcessList = dimsMap.get(DimensionsEnum.BUDGET_PROCESS);
		final List<DimensionInterface> entitiesList = dimsMap.get(DimensionsEnum.ENTITY);
		final List<DimensionInterface> departmentsList = dimsMap.get(DimensionsEnum.DEPARTMENT);
		final List<DimensionInterface> jobCodeList = dimsMap.get(DimensionsEnum.JOB_CODE);
		final List<DimensionInterface> payTypeList = dimsMap.get(DimensionsEnum.PAY_TYPE);

		// The two -1L arguments and the false flags are passed unchanged to getPagedParameterData.
		// Any returned item counts as already defined, and the method returns true without
		// throwing.
		final List<AbstractStaffingHoursDataItem> dataItems = getPagedParameterData(budgetProcessList, (List<FinancialSet>) (List<?>) financialSetList, (List<Entity>) (List<?>) entitiesList,
				departmentsList, jobCodeList, payTypeList, checkGroup, MeasureUnit.MONTH, null, "asc", -1L, -1L, false, false);

		if (dataItems != null && !dataItems.isEmpty()) {
			return true;
		}

		return false;
	}

	@Override
	public List<StaffingPayTypeHoursDataItem> getDataForReports(final List<FinancialSet> financialSets, final List<Entity> entities, final List<DimensionInterface> departments,
			final List<DimensionInterface> jobCodes, final List<DimensionInterface> payTypes, final MeasureUnit timeIncrement) {
		final Map<FinancialSet, List<FTEDivisorItemValue>> fteDivsMap = getFTEDivisorsMap(financialSets, timeIncrement);

		final List<AbstractStaffingHoursDataItem> retList = getDataFromParameters(financialSets, entities, departments, jobCodes, payTypes, false, timeIncrement, fteDivsMap);

		// The cast is unchecked and relies on getDataFromParameters returning only
		// StaffingPayTypeHoursDataItem when group assembly is off.
		return (List<StaffingPayTypeHoursDataItem>) (List<?>) retList;
	}
}
