/*
 * Reads, assembles and writes employee hours items, each keyed by entity, department, job code,
 * pay type and employee within a financial set, together with their per-period hour values. Budget
 * items load from the EMP_HOURS_PARAM_ITEM table by data set id, values load from
 * EMP_HOURS_ITEM_VALUE by data type id, and data-set items are built in memory from those values.
 * Large filters run in two steps: a short-session JDBC query returns object ids, and HQL then
 * fetches the rows in batches of at most 999. Before that query runs, processTemp fills the holder
 * tables it reads. Results are reconciled with the per-thread tracking cache, and calculations run
 * as stored procedures after ids are written to temp tables.
 */
package com.renmevel.budget.employee.dao.hibernate;

import com.renmevel.budget.dao.FTEDivisorItemValueDAO;
import com.renmevel.budget.dao.StaffingValidationDAO;
import com.renmevel.budget.domain.AbstractDataItem;
import com.renmevel.budget.domain.AbstractStaffingHoursDataItem;
import com.renmevel.budget.domain.EmployeeHoursDataItem;
import com.renmevel.budget.domain.EmployeeHoursDataItemValue;
import com.renmevel.budget.domain.EmployeeSyntheticGroupHoursDataItem;
import com.renmevel.budget.domain.FTEDivisorItemValue;
import com.renmevel.budget.domain.LightWeightDataItem;
import com.renmevel.budget.domain.MeasureUnit;
import com.renmevel.budget.domain.PersistentBudget;
import com.renmevel.budget.domain.StaffingJobCodeDataItemDocumenation;
import com.renmevel.budget.employee.dao.EmployeeHoursDataItemDAO;
import com.renmevel.budget.employee.domain.Employee;
import com.renmevel.budget.forecast.AbstractAnother;
import com.renmevel.budget.forecast.AbstractForecastMethod;
import com.renmevel.budget.forecast.ActualsForecastMethod;
import com.renmevel.budget.forecast.Forecast;
import com.renmevel.budget.forecast.StatisticVolume;
import com.renmevel.budget.helper.ForecastHelper;
import com.renmevel.budget.helper.SpreadHelper;
import com.renmevel.budget.process.BudgetProcess;
import com.renmevel.budget.spread.AbstractSpreadMethod;
import com.renmevel.budget.spread.FTEDivisor;
import com.renmevel.budget.spread.UserDefined;
import com.renmevel.codesets.domain.PayTypeCodeGroup;
import com.renmevel.common.EntryViewUtil;
import com.renmevel.common.dao.SQLStrategyDAO;
import com.renmevel.common.domain.DataType;
import com.renmevel.common.domain.FinancialSet;
import com.renmevel.common.domain.JobCode;
import com.renmevel.common.domain.PayType;
import com.renmevel.common.exception.DataSetProcessException;
import com.renmevel.dao.AbstractFactDataHibernateDAO;
import com.renmevel.dao.AbstractHibernateDao;
import com.renmevel.dao.FactDataDAO;
import com.renmevel.domain.BaseObject;
import com.renmevel.domain.DepartmentCode;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.domain.Entity;
import com.renmevel.domain.MissingDataException;
import com.renmevel.domain.Persistable;
import com.renmevel.domain.RateType;
import com.renmevel.domain.TrackingItem;
import com.renmevel.error.AllianceExceptionHelper;
import com.renmevel.error.AllianceServerSidePagingException;
import com.renmevel.rules.domain.AbsoluteTimeSelection;
import com.renmevel.rules.helper.HibernateQueryUtil;
import com.renmevel.util.DateUtil;
import com.renmevel.util.DimensionInterfaceUtil;
import com.renmevel.util.DimensionUtil;
import com.renmevel.util.GlobalDimensionManager;
import com.renmevel.util.LongSessionUtil;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.HibernateCallback;

/**
 * Hibernate DAO for employee hours data items. Loads hour items and dimension
 * coordinates for given financial sets, with FTE divisor lookups and paged or
 * batched retrieval.
 */
public class EmployeeHoursDataItemHibernateDAOImpl extends
		AbstractFactDataHibernateDAO<EmployeeHoursDataItem, EmployeeHoursDataItemValue>
		implements EmployeeHoursDataItemDAO, StaffingValidationDAO, SQLStrategyDAO {

	private static final Logger LOG = Logger
			.getLogger(EmployeeHoursDataItemHibernateDAOImpl.class);

	private static final String EMP_HOUR_ITEM = "EmployeeHoursDataItem";
	private static final String EMP_HOUR_VALUE = "EmployeeHoursDataItemValue";
	/*
	 * Dimensions of an employee hours coordinate, in coordinate order.
	 */
	private static final DimensionsEnum[] DIM_ENUM_ARRAY = new DimensionsEnum[] {
			DimensionsEnum.ENTITY, DimensionsEnum.DEPARTMENT,
			DimensionsEnum.JOB_CODE, DimensionsEnum.PAY_TYPE,
			DimensionsEnum.EMPLOYEE };

	/**
	 * Injected through its setter. initializeForecastHelper hands it to forecast methods that look
	 * up other items, so it must be set before any load reaches that method.
	 */
	private ForecastHelper forecastHelper;
	/**
	 * Injected through its setter. initializeSpreadHelper gives it to historical and statistical
	 * spread methods.
	 */
	private SpreadHelper spreadHelper;
	/**
	 * Source of FTE divisor values for each financial set and time increment. getFTEDivisorsMap
	 * and initializeFTEs read it through the getter, so it must be injected before any data is
	 * loaded.
	 */
	private FTEDivisorItemValueDAO fteDivisorItemValueDAO;



	/**
	 * preInitializeForecastSpreadParameters passes this fixed rate type into every non-actuals
	 * forecast method context, so those methods read hours as hours per statistic unit.
	 */
	private RateType getRateTypeForStatisticVolumeForecastMethod() {
		return RateType.HOURS_PER_STATISTIC;
	}

	/**
	 * Records the deletion in the current thread's tracking cache, under the item's runtime class
	 * and keyed by its tracking key, so later reads can account for it. Only items of a budget are
	 * removed from the database. Items of a data set are never written as rows by saveLineItem, so
	 * there is nothing to delete.
	 */
	@Override
	protected void deleteLineItem(EmployeeHoursDataItem item) {
		if (item != null && item instanceof TrackingItem
				&& getDomainClass().isInstance(item)) {
			trackingCaches.get().get(item.getClass())
					.addDeleted(item, item.getTrackingCacheKey());
		}
		if (!(item.getBudget().isDataSet()))
			getHibernateTemplate().delete(item);
	}

	@Override
	protected boolean needPersistentValue() {
		return true;
	}

	@Override
	protected List<EmployeeHoursDataItemValue> getDataItemValues(
			EmployeeHoursDataItem dataItem) {
		return dataItem.getEmployeeHoursDataItemValues();
	}

	/**
	 * A new item, one with no object id yet, is registered as created in the thread's tracking
	 * cache under the domain class. This lets the first coordinate page include it before it
	 * reaches the database. Data-set items are tracked but never written.
	 */
	@Override
	protected void saveLineItem(EmployeeHoursDataItem item) {
		if (item.getObjectId() == null && item instanceof TrackingItem
				&& getDomainClass().isInstance(item)) {
			trackingCaches.get().get(getDomainClass())
					.addCreated(item, item.getTrackingCacheKey());
		}
		if (!item.getBudget().isDataSet())
			getHibernateTemplate().saveOrUpdate(item);
	}

	/**
	 * Stamps audit fields on every value with the given user, or with the user from
	 * LongSessionUtil when none is passed. It then saves or updates each value one by one. A null
	 * value list leaves everything untouched.
	 */
	private void saveItemValues(EmployeeHoursDataItem item, Long applicationUserId) {
		if (item.getEmployeeHoursDataItemValues() != null) {
			if (applicationUserId != null) {
				updateAuditable(item.getEmployeeHoursDataItemValues(),
						applicationUserId);
			} else {
				updateAuditable(item.getEmployeeHoursDataItemValues(),
						LongSessionUtil.getApplicationUserId());
			}
			for (EmployeeHoursDataItemValue value : item.getEmployeeHoursDataItemValues()) {
				getHibernateTemplate().saveOrUpdate(value);
			}
		}
	}

	/**
	 * Saves the line item first, then its values. For data-set items saveLineItem writes nothing,
	 * yet their values are still saved.
	 */
	@Override
	public void saveOrUpdateEmployeeHoursItem(EmployeeHoursDataItem item, Long applicationUserId) {
		saveLineItem(item);
		saveItemValues(item, applicationUserId);
	}

	/**
	 * Serves as the tracking-cache key for created items in saveLineItem and as the type check in
	 * both save and delete.
	 */
	@Override
	public Class getDomainClass() {
		return EmployeeHoursDataItem.class;
	}

	/**
	 * Loads one page of items for the given dimension filters. FTE divisors are fetched once per
	 * financial set and passed down. Each dimension list is taken from the map and narrowed with
	 * unchecked casts, so every list must hold objects of the named type. The session id plays no
	 * part here.
	 */
	@Override
	public List<EmployeeHoursDataItem> getData(List<FinancialSet> finSetList,
			Map<DimensionsEnum, List<DimensionInterface>> dimsMap,
			long startIndex, long batchSize, MeasureUnit timeIncrement,
			FactDataDAO.SortOrder orderDescriptor, String ascDescFlag, String sessionId) {
		Map<FinancialSet, List<FTEDivisorItemValue>> fteDivsMap = getFTEDivisorsMap(
				finSetList, timeIncrement);
		return getPagedDataFromParameters(finSetList,
				(List<Entity>) (List) getDimensionListFromMap(dimsMap, DimensionsEnum.ENTITY),
				(List<DepartmentCode>) (List) getDimensionListFromMap(dimsMap, DimensionsEnum.DEPARTMENT),
				(List<JobCode>) (List) getDimensionListFromMap(dimsMap, DimensionsEnum.JOB_CODE),
				(List<PayType>) (List) getDimensionListFromMap(dimsMap, DimensionsEnum.PAY_TYPE),
				(List<Employee>) (List) getDimensionListFromMap(dimsMap, DimensionsEnum.EMPLOYEE),
				startIndex, batchSize, orderDescriptor, ascDescFlag,
				timeIncrement, fteDivsMap);
	}

	/**
	 * Returns the items that exactly match the given coordinates, each ordered entity, department,
	 * job code, pay type, employee. It queries the cross product of the distinct members per
	 * dimension and then filters back. For example, combinations (E1,D1,J1,P1,M1) and
	 * (E2,D2,J2,P2,M2) query 2x2x2x2x2 = 32 possible coordinates, and only the two asked for are
	 * kept.
	 */
	@Override
	public List<EmployeeHoursDataItem> getDataByDataSet(
			List<FinancialSet> finSetList,
			List<DimensionInterface[]> dimensionCombinations,
			MeasureUnit timeIncrement, String sessionId) {

		List<EmployeeHoursDataItem> retDataItemList = new ArrayList<EmployeeHoursDataItem>();
		
		//Check if the list has data to filter. If not, return an empty list.
		if(!isFilterable(dimensionCombinations)) {
			return retDataItemList;
		}

		// Hash sets drop repeats, so each distinct member enters the query once, however many
		// combinations share it.
		Set<DimensionInterface> entitySet = new HashSet<DimensionInterface>();
		Set<DimensionInterface> deptSet = new HashSet<DimensionInterface>();
		Set<DimensionInterface> payTypeSet = new HashSet<DimensionInterface>();
		Set<DimensionInterface> jobCodeSet = new HashSet<DimensionInterface>();
		Set<DimensionInterface> employeeSet = new HashSet<DimensionInterface>();

		// collect the distinct values of each dimension over all combinations
		for (DimensionInterface[] dimensionCombination : dimensionCombinations) {

			DimensionInterface entity = dimensionCombination[0];
			entitySet.add(entity);

			DimensionInterface department = dimensionCombination[1];
			deptSet.add(department);

			// Index 3 holds the pay type and index 2 the job code, matching DIM_ENUM_ARRAY, even
			// though they are read here out of order.
			DimensionInterface payType = dimensionCombination[3];
			payTypeSet.add(payType);

			DimensionInterface jobCode = dimensionCombination[2];
			jobCodeSet.add(jobCode);

			DimensionInterface employee = dimensionCombination[4];
			employeeSet.add(employee);

		}

		List<DimensionInterface> entityList = new ArrayList<DimensionInterface>(
				entitySet);
		List<DimensionInterface> deptList = new ArrayList<DimensionInterface>(
				deptSet);
		List<DimensionInterface> jobCodeList = new ArrayList<DimensionInterface>(
				jobCodeSet);
		List<DimensionInterface> payTypeList = new ArrayList<DimensionInterface>(
				payTypeSet);
		List<DimensionInterface> employeeList = new ArrayList<DimensionInterface>(
				employeeSet);
		
		
		// Divisors fetched here feed item assembly. initializeFTEs below looks them up again and
		// overwrites each kept item's divisors with those of its own budget.
		Map<FinancialSet, List<FTEDivisorItemValue>> fteDivsMap = getFTEDivisorsMap(
				finSetList, timeIncrement);
		// Passing true also loads justifications for every budget among the sets.
		List<EmployeeHoursDataItem> largeListOfDataItems = getDataFromParametersWithShortSession(
				finSetList, (List<Entity>) (List) entityList,
				(List<DepartmentCode>) (List) deptList,
				(List<JobCode>) (List) jobCodeList,
				(List<PayType>) (List) payTypeList,
				(List<Employee>) (List) employeeList, timeIncrement, fteDivsMap, true);

		// The superset from the cross-product query is cut down to the exact combinations before
		// FTEs are set, so divisors are only applied to items that are returned.
		List<EmployeeHoursDataItem> actualListOfDataItems = filterExtraDataItems(
				largeListOfDataItems, dimensionCombinations);

		initializeFTEs(actualListOfDataItems, finSetList, timeIncrement);
		return actualListOfDataItems;
		
		
	}
	
	
	/**
	 * Keeps each loaded item whose entity, department, job code, pay type and employee all equal
	 * one combination, compared with equals. The work is combinations times items. An item matched
	 * by repeated combinations is kept once because results pass through a HashSet, so the
	 * returned order follows hash order, not the order of either input.
	 */
	private List<EmployeeHoursDataItem> filterExtraDataItems(List<EmployeeHoursDataItem> largeListOfDataItems, List<DimensionInterface[]> dimensionCombinations ){
		
		List<EmployeeHoursDataItem> retAcutalList = new ArrayList<EmployeeHoursDataItem>();
		Set<EmployeeHoursDataItem> retAcutalSet = new HashSet<EmployeeHoursDataItem>();
		
		for (DimensionInterface[] dimensionCombination : dimensionCombinations) {

			DimensionInterface entity = dimensionCombination[0];

			DimensionInterface department = dimensionCombination[1];

			DimensionInterface payType = dimensionCombination[3];

			DimensionInterface jobCode = dimensionCombination[2];

			DimensionInterface employee = dimensionCombination[4];
			
			for (EmployeeHoursDataItem aDataItem : largeListOfDataItems) {
				
				if(aDataItem.getEntity().equals(entity) && aDataItem.getDepartmentCode().equals(department) && aDataItem.getJob().equals(jobCode) && aDataItem.getPayCode().equals(payType) && aDataItem.getEmployee().equals(employee)){
					
					retAcutalSet.add(aDataItem);
				
				}
				
			}
		}

		retAcutalList.addAll(retAcutalSet);
		
		return retAcutalList;
	}

	/**
	 * Looks up the FTE divisors of each financial set once, then gives every item the list
	 * belonging to its own budget. An item whose budget is not among financialSets gets null from
	 * the map. Items are changed in place and nothing is returned.
	 */
	protected <T extends AbstractStaffingHoursDataItem> void initializeFTEs(
			List<T> hourItems, List<FinancialSet> financialSets,
			MeasureUnit timeIncrement) {
		// fetch FTE divisors to use for FTE calcs, indexed by budget
		Map<FinancialSet, List<FTEDivisorItemValue>> ftesMap = new HashMap<FinancialSet, List<FTEDivisorItemValue>>();
		FTEDivisorItemValueDAO fteDAO = getFteDivisorItemValueDAO();
		for (FinancialSet fs : financialSets) {
			ftesMap.put(fs, fteDAO.getFTEDivisors(fs, timeIncrement));
		}
		// set each hours item with its fteDivisors
		for (T item : hourItems) {
			item.setFteDivisors(ftesMap.get(item.getBudget()));
		}
	}

	/**
	 * Performs the same lookup as initializeFTEs but returns the map instead of applying it, so
	 * callers can pass it into the creation of data-set items.
	 */
	protected Map<FinancialSet, List<FTEDivisorItemValue>> getFTEDivisorsMap(
			List<FinancialSet> financialSets, MeasureUnit timeIncrement) {
		Map<FinancialSet, List<FTEDivisorItemValue>> ftesMap = new HashMap<FinancialSet, List<FTEDivisorItemValue>>();
		FTEDivisorItemValueDAO fteDAO = getFteDivisorItemValueDAO();
		for (FinancialSet fs : financialSets) {
			ftesMap.put(fs, fteDAO.getFTEDivisors(fs, timeIncrement));
		}
		return ftesMap;
	}

	/**
	 * This DAO does not provide light-weight items; every call throws.
	 */
	@Override
	public List<LightWeightDataItem> getDataByDataSet(
			List<FinancialSet> finSetList,
			List<DimensionInterface[]> dimensionCombinations,
			MeasureUnit timeIncrement) {
		throw new UnsupportedOperationException();
	}

	/**
	 * This DAO does not provide the threshold-assembling overload either; every call throws.
	 */
	@Override
	public List<EmployeeHoursDataItem> getDataByDataSet(List<FinancialSet> finSetList,
			List<DimensionInterface[]> dimensionCombinations,
			MeasureUnit timeIncrement, boolean assembleThresholds) {
		throw new UnsupportedOperationException();
	}

	/**
	 * Counts the distinct five-id coordinates matching the filters, using plain JDBC on a new
	 * short session. The first financial set decides the table and key: actuals count value rows
	 * in EMP_HOURS_ITEM_VALUE by data type, and budgets count EMP_HOURS_PARAM_ITEM rows by data
	 * set id. Department, job code and employee filters read holder tables, while entity, pay type
	 * and set ids bind as JDBC IN lists. The session id is not used.
	 */
	@Override
	public int getDimensionCoordinateCount(List<FinancialSet> financialSets,
			Map<DimensionsEnum, List<DimensionInterface>> dimsMap,
			MeasureUnit timeIncrement, String sessionId) {

		Session shortSession = getNewSession();
		shortSession.beginTransaction();
		Connection conn = shortSession.connection();

		PreparedStatement ps = null;
		ResultSet rs = null;
		String inStatement = null;
		List<DimensionInterface> entities = dimsMap.get(DimensionsEnum.ENTITY);
		List<DimensionInterface> departments = dimsMap
				.get(DimensionsEnum.DEPARTMENT);
		List<DimensionInterface> jobCodes = dimsMap.get(DimensionsEnum.JOB_CODE);
		List<DimensionInterface> payTypes = dimsMap.get(DimensionsEnum.PAY_TYPE);
		List<DimensionInterface> employees = dimsMap.get(DimensionsEnum.EMPLOYEE);
		int retValue = 0;

		Long startTime = System.currentTimeMillis();
		// The holder tables must be filled on this same short session before the query, because
		// the subselects on DEPARTMENT_HOLDER, JOB_CODE_HOLDER and employee_holder read them.
		processTemp(departments, DimensionsEnum.DEPARTMENT, shortSession);
		processTemp(jobCodes, DimensionsEnum.JOB_CODE, shortSession);
		processTemp(employees, DimensionsEnum.EMPLOYEE, shortSession);
		Long endTime = System.currentTimeMillis();
		LOG.info("###### EmployeeHoursDataItemHibernateDAOImpl.getDimensionCoordinateCount - process temp: "
				+ ((endTime - startTime) / 1000) + " seconds.");

		String entityStatement = " t.entity_id IN (?) ";
		String payTypeStatement = " t.pay_type_id IN (?) ";
		String dataTypeStatement = " t.data_type_id IN (?) ";

		LinkedHashMap<Long, Long> parameterMapForEntity = new LinkedHashMap<Long, Long>();
		LinkedHashMap<Long, Long> parameterMapForPayType = new LinkedHashMap<Long, Long>();
		LinkedHashMap<Long, Long> parameterMapForDataSet = new LinkedHashMap<Long, Long>();
		List<DataType> dataTypes = new ArrayList<DataType>();
		for (FinancialSet fs : financialSets) {
			dataTypes.add(fs.getType());
		}
		// Only the first financial set decides actual versus budget for the whole list. An empty
		// list is treated as budget.
		boolean isActual = !financialSets.isEmpty() && financialSets.get(0).isDataSet();

		// This running bind position is shared across the filters. Each split call returns the
		// next free position, so entity, pay type and set placeholders are numbered in the order
		// their clauses appear in the SQL text.
		long nextIndex = 1;

		// START - Build Entity filter.
		StringBuffer retStrEnt = new StringBuffer();
		nextIndex = HibernateQueryUtil.splitParamsForJDBC(
				getObjectIdSet(entities), entityStatement, retStrEnt,
				parameterMapForEntity, nextIndex);
		// END - Build Entity filter.

		// START - Build Pay Type filter.
		StringBuffer retStrPay = new StringBuffer();
		// Pay types are optional. Without a usable list, no pay type clause is written and no bind
		// positions are used.
		if (isFilterable(payTypes)) {
			nextIndex = HibernateQueryUtil.splitParamsForJDBC(
					getObjectIdSet(payTypes), payTypeStatement, retStrPay,
					parameterMapForPayType, nextIndex);
		}
		// END - Build Pay Type filter.

		// START - Build Data Type filter.
		StringBuffer retStrDataSet = new StringBuffer();
		// For actuals, the data type ids of the sets are bound against data_type_id. For budgets,
		// the set ids themselves are bound against data_set_id.
		nextIndex = HibernateQueryUtil.splitParamsForJDBC(
				isActual ? getObjectIdSet(dataTypes) : getObjectIdSet(financialSets),
				isActual ? dataTypeStatement : " t.data_set_id IN (?) ", retStrDataSet,
				parameterMapForDataSet, nextIndex);
		// END - Build Data Type filter.

		StringBuffer sb = new StringBuffer();
		// The inner select groups to one row per coordinate, so the outer count(*) counts
		// coordinates, not value rows. For example, one employee with twelve period values in a
		// set counts as 1.
		sb.append(" select count(*) from ( ");
		sb.append(" select t.entity_id, t.department_id, t.job_code_id, t.pay_type_id, t.employee_id ");
		sb.append(isActual ? " from EMP_HOURS_ITEM_VALUE t " : " from EMP_HOURS_PARAM_ITEM t ");
		sb.append(" where 1=1 ");

		if (isFilterable(departments)) {
			inStatement = " and t.department_id in (SELECT objectId from DEPARTMENT_HOLDER) ";
			sb.append(inStatement);
		}
		if (isFilterable(jobCodes)) {
			inStatement = " and t.job_code_id in  (SELECT objectId from JOB_CODE_HOLDER) ";
			sb.append(inStatement);
		}
		if (isFilterable(employees)) {
			inStatement = " and t.employee_id in  (SELECT objectId from employee_holder) ";
			sb.append(inStatement);
		}

		// Unlike pay types, entities are always applied as a filter, using whatever clause text
		// the split call produced.
		sb.append(" and ( " + retStrEnt + ") ");
		if (isFilterable(payTypes)) {
			sb.append(" and ( " + retStrPay + ") ");
		}
		sb.append(" and ( " + retStrDataSet + ") ");
		sb.append(" and t.time_increment = ? ");

		sb.append(" group by t.entity_id, t.department_id, t.job_code_id, t.pay_type_id, t.employee_id) ");

		LOG.info(" ObjectIds query is " + sb.toString());
		try {
			startTime = System.currentTimeMillis();
			ps = conn.prepareStatement(sb.toString());

			// bindIndex counts the keys bound in the three loops, so afterwards it points one past
			// the last IN placeholder, where the time increment goes. This relies on the split
			// calls numbering positions consecutively from the starting value 1. Example: 2
			// entities, 1 pay type and 1 set bind positions 1 to 4, and the time increment lands
			// on 5.
			long bindIndex = 1;

			// START - bind parameters for entity
			for (long bindIndexKey : parameterMapForEntity.keySet()) {
				ps.setLong((int) bindIndexKey,
						parameterMapForEntity.get(bindIndexKey));
				bindIndex++;
			}
			// END - bind parameters for entity

			// START - bind parameters for pay type
			if (isFilterable(payTypes)) {
				for (long bindIndexKey : parameterMapForPayType.keySet()) {
					ps.setLong((int) bindIndexKey,
							parameterMapForPayType.get(bindIndexKey));
					bindIndex++;
				}
			}
			// END - bind parameters for pay type

			// START - bind parameters for dataset
			for (long bindIndexKey : parameterMapForDataSet.keySet()) {
				ps.setLong((int) bindIndexKey,
						parameterMapForDataSet.get(bindIndexKey));
				bindIndex++;
			}
			// END - bind parameters for dataset

			// Process time increment
			ps.setLong((int) bindIndex++, timeIncrement.getId());

			endTime = System.currentTimeMillis();

			LOG.info("###### EmployeeHoursDataItemHibernateDAOImpl.getDimensionCoordinateCount - Bind Keys: "
					+ ((endTime - startTime) / 1000) + " seconds.");

			startTime = System.currentTimeMillis();
			rs = ps.executeQuery();
			endTime = System.currentTimeMillis();

			LOG.info("###### EmployeeHoursDataItemHibernateDAOImpl.getDimensionCoordinateCount - execute: "
					+ ((endTime - startTime) / 1000) + " seconds.");

			startTime = System.currentTimeMillis();
			// The grouped count query yields one row, and the loop keeps its value. With no rows
			// the count stays 0.
			while (rs.next()) {
				retValue = rs.getInt(1);
			}
			endTime = System.currentTimeMillis();
			LOG.info("###### EmployeeHoursDataItemHibernateDAOImpl.getDimensionCoordinateCount - Iterate RS: "
					+ ((endTime - startTime) / 1000) + " seconds.");

		} catch (SQLException e) {
			// The SQL error is wrapped as a server-side paging exception and handed to the shared
			// helper, which logs it.
			AllianceExceptionHelper
					.logAndThrowAllianceException(new AllianceServerSidePagingException(
							"Could not get objectIds", e));
			try {
				conn.rollback();
			} catch (SQLException e1) {
				e1.printStackTrace();
			}

		} finally {
			// Commits the short transaction and closes the statement, result set and session,
			// whether or not the query succeeded.
			try {
				conn.commit();
				if (ps != null)
					ps.close();
				if (rs != null)
					rs.close();
				shortSession.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}

		return retValue;
	}

	/**
	 * Returns one page of distinct coordinates for the filters. It returns an empty list unless
	 * the entity, department, job code and pay type lists all pass isFilterable. The employee list
	 * may fail the check, and then it does not restrict. Rows always come back ordered by the five
	 * ids, so orderDescriptor, ascDescFlag, sessionId and onlyExtractGroup do not change the
	 * result.
	 */
	@Override
	public List<DimensionInterface[]> getDimensionCoordinates(
			List<FinancialSet> financialSets,
			Map<DimensionsEnum, List<DimensionInterface>> dimsMap,
			MeasureUnit timeIncrement, long startIndex, long batchSize,
			FactDataDAO.SortOrder orderDescriptor, String ascDescFlag, String sessionId,
			boolean onlyExtractGroup) {

		List<DimensionInterface> entitiesList = dimsMap
				.get(DimensionsEnum.ENTITY);
		List<DimensionInterface> departmentsList = dimsMap
				.get(DimensionsEnum.DEPARTMENT);
		List<DimensionInterface> jobCodesList = dimsMap.get(DimensionsEnum.JOB_CODE);
		List<DimensionInterface> payTypesList = dimsMap.get(DimensionsEnum.PAY_TYPE);
		List<DimensionInterface> employeesList = dimsMap.get(DimensionsEnum.EMPLOYEE);

		if (isFilterable(entitiesList)
				&& isFilterable(departmentsList)
				&& isFilterable(jobCodesList)
				&& isFilterable(payTypesList)) {

			return getDimensionCoordsFromParams(
					financialSets, entitiesList, departmentsList, jobCodesList,
					payTypesList, employeesList, timeIncrement, startIndex,
					batchSize);
		}

		return new ArrayList<DimensionInterface[]>();
	}

	/**
	 * Turns the id page from getDimensionCoordinatesSQL into dimension objects and, on the first
	 * page only, appends unsaved items from the tracking cache. An empty set list returns nothing.
	 * A negative start or batch resets both to the first page of 1000; for example, startIndex -1
	 * with batchSize 50 becomes 0 and 1000.
	 */
	private List<DimensionInterface[]> getDimensionCoordsFromParams(
			List<FinancialSet> financialSets,
			List<DimensionInterface> entities,
			List<DimensionInterface> departments,
			List<DimensionInterface> jobCodes,
			List<DimensionInterface> payTypes,
			List<DimensionInterface> employees,
			MeasureUnit timeIncrement, long startIndex, long batchSize) {

		List<DimensionInterface[]> dimCoordList = new ArrayList<DimensionInterface[]>();

		if(!isFilterable(financialSets)){
			//return empty list
			return dimCoordList;
		}

		// validate batch size and start index
		if (startIndex < 0 || batchSize < 0) {
			startIndex = 0;
			batchSize = 1000;
		}

		List<Long[]> idsList = getDimensionCoordinatesSQL(financialSets, entities, departments, jobCodes, payTypes, employees,
				timeIncrement, startIndex, batchSize);

		List<EmployeeHoursDataItem> trackingCacheList = new ArrayList<EmployeeHoursDataItem>();
		List<Object[]> objectList = new ArrayList<Object[]>();
		for (Long[] objIdArr : idsList) {

			// Slots follow DIM_ENUM_ARRAY order. Entities load through LongSessionUtil, and the
			// other four dimensions load from GlobalDimensionManager by id and class.
			Object[] objArr = new Object[5];

			objArr[0] = LongSessionUtil.getDimensionObjectByIdAndType(
					objIdArr[0], DimensionsEnum.ENTITY);
			objArr[1] = GlobalDimensionManager.loadById(
					objIdArr[1], DepartmentCode.class);
			objArr[2] = GlobalDimensionManager.loadById(objIdArr[2],
					JobCode.class);
			objArr[3] = GlobalDimensionManager.loadById(objIdArr[3],
					PayType.class);
			objArr[4] = GlobalDimensionManager.loadById(objIdArr[4],
					Employee.class);

			objectList.add(objArr);
		}

		dimCoordList = convertToCoords(objectList);

		// Items created in this thread but not yet in the database that match the data set and
		// dimension filters are merged in, on the first page only.
		if (startIndex <= 0) {
			for (EmployeeHoursDataItem cached : (List<EmployeeHoursDataItem>) trackingCaches.get().get(EmployeeHoursDataItem.class).getAllCreated()) {
				// Every list except employees is used with contains directly, which relies on the
				// caller's check that these four passed isFilterable. When the employee list does
				// not pass, any cached employee is accepted.
				if (financialSets.contains(cached.getBudget()) && entities.contains(cached.getEntity())
						&& departments.contains(cached.getDepartmentCode()) && jobCodes.contains(cached.getJob())
						&& payTypes.contains(cached.getPay()) && (!isFilterable(employees) || employees.contains(cached.getEmployee()))) {
					trackingCacheList.add(cached);
				}
			}
		}
		// Cached coordinates are appended after the database rows, so the first page can hold more
		// than batchSize entries.
		return mergeTrackingCacheList(dimCoordList, trackingCacheList);
	}
  

  /**
   * Fetches one page of coordinate id tuples with JDBC on a new short session, paging on the
   * rownum pseudo-column. The first financial set decides the source: data sets read distinct
   * tuples from EMP_HOURS_ITEM_VALUE by data type, and budgets read EMP_HOURS_PARAM_ITEM by data
   * set id. Each row becomes a five-element id array in DIM_ENUM_ARRAY order. The list must hold
   * at least one set, because its first element is read directly.
   */
  @SuppressWarnings("unchecked")
  public List<Long[]> getDimensionCoordinatesSQL(List<FinancialSet> financialSets,List<DimensionInterface> entities, List<DimensionInterface> departments,List<DimensionInterface> jobCodes, List<DimensionInterface> payTypes, List<DimensionInterface> employees, MeasureUnit timeIncrement,long startIndex, long batchSize)
  {
	  boolean isActual=false;
	  List<DataType> dtypes=new ArrayList<DataType>();
	  if(financialSets.get(0).isDataSet()){
		  isActual=true;
		  for(FinancialSet fs:financialSets){
			  dtypes.add(fs.getType());
		  }
	  }
	  
	  Session shortSession=getNewSession();
	  shortSession.beginTransaction();      		  
	  Connection conn=shortSession.connection();
	  PreparedStatement ps=null;
	  ResultSet rs=null;
	  String inStatement=null;
	  List<Long[]> idsList=new ArrayList<Long[]>();
	  Long startTime=System.currentTimeMillis();
	
	  // The holder tables are filled on the same short session as the query that reads them
	  // through subselects.
	  processTemp(departments,DimensionsEnum.DEPARTMENT,shortSession);
	  processTemp(jobCodes,DimensionsEnum.JOB_CODE,shortSession);
	  processTemp(employees,DimensionsEnum.EMPLOYEE,shortSession);
	  Long endTime=System.currentTimeMillis();
	   LOG.info("###### EmployeeHoursDataItemHibernateDAOImpl.getDimensionCoordinatesSQL - process temp: "+ ((endTime-startTime)/1000) + " seconds.");
	  
	   String entityStatement=" t.entity_id IN (?) ";
	   String payTypeStatement=" t.pay_type_id IN (?) ";
	   String financialSetStatement=" t.data_set_id IN (?) ";
	   String dataTypesStatement=" t.data_type_id IN (?) ";
	   
	   LinkedHashMap<Long,Long> parameterMapForEntity=new LinkedHashMap<Long,Long>();
	   LinkedHashMap<Long,Long> parameterMapForPayType=new LinkedHashMap<Long,Long>();
	   LinkedHashMap<Long,Long> parameterMapForDataSet=new LinkedHashMap<Long,Long>();
	   long nextIndex=1;
	   StringBuffer retStrEnt=new StringBuffer();
	   nextIndex=HibernateQueryUtil.splitParamsForJDBC(getObjectIdSet(entities),entityStatement,retStrEnt, parameterMapForEntity,nextIndex);
	   
	   StringBuffer retStrPay=new StringBuffer();
	   if (isFilterable(payTypes)) {
		   nextIndex=HibernateQueryUtil.splitParamsForJDBC(getObjectIdSet(payTypes),payTypeStatement,retStrPay, parameterMapForPayType,nextIndex);
	   }
	   
	   StringBuffer retStrDataSet=new StringBuffer();
	   StringBuffer retStrDataType=new StringBuffer();
	   
	   // Only one of the two set filters is built, and both write into parameterMapForDataSet, so
	   // the binding loop below works the same way for actuals and budgets.
	   if(isActual){
		   nextIndex=HibernateQueryUtil.splitParamsForJDBC(getObjectIdSet(dtypes),dataTypesStatement,retStrDataType, parameterMapForDataSet,nextIndex);
	   }
	   else{
		   nextIndex=HibernateQueryUtil.splitParamsForJDBC(getObjectIdSet(financialSets),financialSetStatement,retStrDataSet, parameterMapForDataSet,nextIndex);
	   }
	   
	   
	   
	   StringBuffer sb = new StringBuffer();
	   // buildSelectPhase1 leaves one parenthesis open for budgets and two for actuals, and the
	   // closing text after the filters must match that count.
	   buildSelectPhase1(isActual,sb);
	   if (isFilterable(departments)) {
		   inStatement = " and t.department_id in (SELECT objectId from DEPARTMENT_HOLDER) ";
		   sb.append(inStatement);
       }	     
	   if (isFilterable(jobCodes)) {
		   inStatement = " and t.job_code_id in  (SELECT objectId from JOB_CODE_HOLDER) ";
		   sb.append(inStatement);
       }
	   if (isFilterable(employees)) {
		   inStatement = " and t.employee_id in  (SELECT objectId from employee_holder) ";
		   sb.append(inStatement);
       }
	   sb.append(" and ( "+retStrEnt+") ");
	   if (isFilterable(payTypes)) {
		   sb.append(" and ( "+retStrPay+") ");
       }
	   
	   
	   if(isActual){
		   sb.append(" and ( "+retStrDataType+") ");
	   }
	   else{
		   sb.append(" and ( "+retStrDataSet+") ");
	   }
	   
	   sb.append(" and t.time_increment = ? ");	   
	   
	   // The closing parentheses end the inner selects opened in buildSelectPhase1. The order by
	   // fixes the rownum sequence, so paging gives the same slices on each call.
	   sb.append(" order by entity_Id, department_Id, job_code_Id, pay_type_Id, employee_Id )" + (isActual ? " )" : ""));
	   // The rowval bounds are inclusive. Example: startIndex 0 and batchSize 100 bind 0 and 100;
	   // since rownum starts at 1, rows 1 to 100 come back.
	   sb.append(" where rowval >= ? and rowval <= ? ");
	   
	   LOG.info(" Coords query is "+sb.toString());
	   
	   try {
			startTime=System.currentTimeMillis();
			ps = conn.prepareStatement(sb.toString());
			long bindIndexKey;
			long bindIndex=1;
			
			// Bind positions come from the map keys. bindIndex only counts them, so the three
			// trailing parameters follow the last IN placeholder.
			for(Iterator<Long> i=parameterMapForEntity.keySet().iterator();i.hasNext();){		
				bindIndexKey=(long)i.next();
				ps.setLong((int)bindIndexKey, parameterMapForEntity.get(bindIndexKey));
				bindIndex++;
			}
			
			if (isFilterable(payTypes)) {
				for(Iterator<Long> i=parameterMapForPayType.keySet().iterator();i.hasNext();){		
					bindIndexKey=(long)i.next();
					ps.setLong((int)bindIndexKey, parameterMapForPayType.get(bindIndexKey));
					bindIndex++;
				}
			}
			
			for(Iterator<Long> i=parameterMapForDataSet.keySet().iterator();i.hasNext();){		
				bindIndexKey=(long)i.next();
				ps.setLong((int)bindIndexKey, parameterMapForDataSet.get(bindIndexKey));
				bindIndex++;
			}
			
			// The last three placeholders are time increment, start row and end row, in the order
			// they appear in the SQL text. Example: with 3 entity ids, no pay types and 2 set ids,
			// positions 1 to 5 are used, so these three bind at 6, 7 and 8.
			long timeIncrementIndex=bindIndex++;
			ps.setLong((int)timeIncrementIndex, timeIncrement.getId()); 			
			long startIndexPos=bindIndex++;
			ps.setLong((int)startIndexPos, startIndex);
			long endIndexPos=bindIndex++;
			ps.setLong((int)endIndexPos, (startIndex+batchSize));
			
			endTime=System.currentTimeMillis();
			LOG.info("###### EmployeeHoursDataItemHibernateDAOImpl.getDimensionCoordinates - Bind Keys: "+ ((endTime-startTime)/1000) + " seconds.");
	          
			startTime=System.currentTimeMillis();
			rs = ps.executeQuery();
			endTime=System.currentTimeMillis();
			LOG.info("###### EmployeeHoursDataItemHibernateDAOImpl.getDimensionCoordinates - execute: "+ ((endTime-startTime)/1000) + " seconds.");
			startTime=System.currentTimeMillis();
			while (rs.next()) {
				Long []idsArray=setIds(rs);
				idsList.add(idsArray);
		   }
		   endTime=System.currentTimeMillis();
		   LOG.info("###### EmployeeHoursDataItemHibernateDAOImpl.getDimensionCoordinates - Iterate RS: "+ ((endTime-startTime)/1000) + " seconds.");
		   
		   
		} catch (SQLException e) {
			AllianceExceptionHelper.logAndThrowAllianceException(new AllianceServerSidePagingException("Could not get getDimensionCoordinates", e));
			try {
				conn.rollback();
			} catch (SQLException e1) {
				e1.printStackTrace();
			}
		} finally {
			// Commits the short transaction and closes statement, result set and session on every
			// path.
			try {
				conn.commit();
				ps.close();
				rs.close();
				shortSession.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
	   }
     
	   return idsList;
  }
  
	 //Entity, Department,Job Code, Pay Type, Employee
	
	private Long[] setIds(ResultSet rs) throws SQLException {
		 // getLong returns 0 for an SQL NULL, so a missing id comes back as 0, not null, and
		 // GlobalDimensionManager is then asked for id 0.
		 Long[] idsArray=new Long[5];
		 idsArray[0] = rs.getLong(1);
		 idsArray[1] = rs.getLong(2);
		 idsArray[2] = rs.getLong(3);
		 idsArray[3] = rs.getLong(4);
		 idsArray[4] = rs.getLong(5);
		 
		 return idsArray;
	}

	/**
	 * This opens a parenthesis, two for actuals, that the caller must close after adding its
	 * filters and its order by.
	 */
	private void buildSelectPhase1(boolean actual,StringBuffer sb){
		 
		 // The outer select applies distinct and, once the caller appends its where clause,
		 // filters on rowval. The select opened next numbers the rows. For actuals, the innermost
		 // select applies distinct before numbering. The method ends with where 1=1 so callers can
		 // append each filter as an and-clause.
		 sb.append(" select distinct entity_id, department_id, job_code_id, pay_type_id, employee_id from ");
		 sb.append(" ( ");
		 // For actuals, distinct is applied in a select below the numbered one, so row numbers
		 // count coordinates rather than value rows.
		 if(actual){
			 sb.append(" select entity_id, department_id, job_code_id, pay_type_id, employee_id, rownum as rowval from ( ");
			 sb.append(" select distinct entity_id, department_id, job_code_id, pay_type_id, employee_id ");
		 }
		 else{
			 sb.append(" select entity_id, department_id, job_code_id, pay_type_id, employee_id, rownum as rowval ");
		 }
		 if(actual){
			 sb.append(" from EMP_HOURS_ITEM_VALUE t ");
		 }
		 else{
			 sb.append(" from EMP_HOURS_PARAM_ITEM t ");
		 }
		 
		 sb.append(" where 1=1 ");
	 }
	 
	/**
	 * Convert list.
	 *
	 * @param objectList the object list
	 * @return the list
	 */
	private List<DimensionInterface[]> convertToCoords(List<Object[]> objectList) {
		// Casts each loaded object to DimensionInterface slot by slot and keeps the array length,
		// so a five-element row becomes a five-element coordinate.
		List<DimensionInterface[]> dimCoordList = new ArrayList<DimensionInterface[]>();
		for (Object[] objects : objectList) {
			DimensionInterface[] di = new DimensionInterface[objects.length];
			for (int i = 0; i < objects.length; i++) {
				Object object = objects[i];
				di[i] = (DimensionInterface)object;
			}
			dimCoordList.add(di);
		}
		return dimCoordList;
	}
	
	
	/**
	 * Merge trackingCacheList into dimCoordList.
	 * 
	 * @param dimCoordList
	 * @param trackingCacheList
	 * @return the List of dim coords
	 */
	private List<DimensionInterface[]> mergeTrackingCacheList(List<DimensionInterface[]> dimCoordList, List<EmployeeHoursDataItem> trackingCacheList){
		// Adds one coordinate per cached item to dimCoordList itself and returns that same list.
		// Each slot is read from the item's dimension map in DIM_ENUM_ARRAY order, so a dimension
		// absent from the map leaves a null slot.
		DimensionsEnum[] dimArray = getCoordinateDimensionsEnumArray();
        for (EmployeeHoursDataItem aItem : trackingCacheList) {
            DimensionInterface[] dimCoords = new DimensionInterface[dimArray.length];
            for (int idx = 0; idx < dimArray.length; idx++) {
                dimCoords[idx] = aItem.getMap().get(dimArray[idx]);
            }
            dimCoordList.add(dimCoords);
        }
        return dimCoordList;		
	}
	
	/**
	 * This single place fixes the slot order used when cached items are turned into coordinates.
	 */
	private DimensionsEnum[] getCoordinateDimensionsEnumArray() {
		return DIM_ENUM_ARRAY;
	}

  
  /**
   * Loads one page of budget or data-set items with values and justifications attached. Parameter
   * items come from the paged HQL query. Values are then read per financial set by its data type
   * and period, grouped by data type and the five ids, and attached to items that have none. For
   * data sets, new items are built from their values. When isNullable flags the arguments, an
   * empty list returns without any query.
   */
  private List<EmployeeHoursDataItem> getPagedDataFromParameters(List<FinancialSet> financialSets, List<Entity> entities, List<DepartmentCode> departments, List<JobCode> jobCodes, List<PayType> payTypes, List<Employee> employees, long startIndex, long batchSize, FactDataDAO.SortOrder orderDescriptor, String ascDescFlag, MeasureUnit timeincrement,Map<FinancialSet,List<FTEDivisorItemValue>> fteDivsMap)
  {
    
    if (isNullable(financialSets, entities, departments, jobCodes, payTypes, employees)) {
      return new ArrayList<EmployeeHoursDataItem>();
    }
    
    List<EmployeeHoursDataItem> itmDis = getPagedParameterData(financialSets, entities, departments, jobCodes, payTypes, employees, startIndex, batchSize, orderDescriptor, ascDescFlag,timeincrement);
    
    LOG.info("param results  Size is "+itmDis.size());
    
    Set<EmployeeHoursDataItemValue> itmValues=new LinkedHashSet<EmployeeHoursDataItemValue>();

    FactDataDAO.SortOrder valueOrder=orderDescriptor;
    // Values carry a data type rather than a financial set, so a set-based sort is swapped for the
    // matching data type sort.
    if(orderDescriptor==FactDataDAO.SortOrder.BY_FINANCIAL_SET)
    {
    	valueOrder=FactDataDAO.SortOrder.BY_DATA_TYPE;
    }
    
    
    for(FinancialSet fs:financialSets)
    {
    	if(fs==null)
    		continue;
    	List<DataType> dataTypes=new ArrayList<DataType>();
    	DataType dt=fs.getType();
    	// The time selection spans the set's own start and end periods, so values outside the
    	// set's period are not read.
    	AbsoluteTimeSelection ats=new AbsoluteTimeSelection(MeasureUnit.MONTH,fs.getStartPeriodValue(),fs.getEndPeriodValue());
    	dataTypes.add(dt);
    	// A budget's values are read unpaged and merged into its page of items, which hold many
    	// value rows each. A data set's items are built from its values, so only its value rows
    	// stay paged.
    	List<EmployeeHoursDataItemValue> empValues=getPagedDataForReports(dataTypes,entities,departments, jobCodes, payTypes, employees, ats, fs.isDataSet() ? startIndex : -1,batchSize, valueOrder, ascDescFlag,timeincrement);
    	// The LinkedHashSet keeps values read for an earlier set only once. For example, two
    	// budgets sharing one data type read the same rows twice, but each row is kept once.
    	itmValues.addAll(empValues);
    }
    
    LOG.info("Value results  Size is "+itmValues.size());
    
    // Grouping by data type id and then by the five ids lets assembly find an item's values with
    // two map lookups.
    Map<Long, Map<List<Long>, List<EmployeeHoursDataItemValue>>> employeeValueMap = generateEmployeeHoursDataItemValueMap(new ArrayList<EmployeeHoursDataItemValue>(itmValues));        
    assembleValuesIntoParams(itmDis, employeeValueMap, financialSets, timeincrement, fteDivsMap);        
		
    LOG.info("param results  Size After Actual Merge is "+itmDis.size());
   
    		
    // Justifications belong to budgets only, so data sets are skipped.
    for(FinancialSet dataSet:financialSets){
    	if(!dataSet.isDataSet()){    		
    		 List<StaffingJobCodeDataItemDocumenation> retrievedList=retrieveJustificationsUsingTemp(dataSet,entities,(List<DimensionInterface>)(List)departments,(List<DimensionInterface>)(List)jobCodes);  		         
    		 assembleJustification(convertJustificationsMapFromCollection(retrievedList), itmDis);		
	    }
    }
    	   
    return itmDis;
  }
  
  /**
   * Keys each justification by its doc id key; when two share a key, the later one wins. Null or
   * empty input gives an empty map.
   */
  private Map<String,StaffingJobCodeDataItemDocumenation> convertJustificationsMapFromCollection(Collection<StaffingJobCodeDataItemDocumenation> inList) {
		Map<String,StaffingJobCodeDataItemDocumenation> result=new HashMap<String,StaffingJobCodeDataItemDocumenation>();
		if (inList != null && !inList.isEmpty()) {
			for (StaffingJobCodeDataItemDocumenation aItem : inList) {
				result.put(aItem.getDocIdKey(),aItem);
			}
		}
		return result;
	}
  
  /**
   * Each item picks its own justification out of the shared map.
   */
  private void assembleJustification(Map<String,StaffingJobCodeDataItemDocumenation> docMap,List<EmployeeHoursDataItem> lineItems){	  
	  for(EmployeeHoursDataItem item:lineItems){
		  item.assembleJustification(docMap);
	  }
  }
  
  
  /**
   * Builds a six-level lookup. The first five levels are the value's members for keyArray, and the
   * sixth is its data type, ending in that path's value list. Levels are created on first use, so
   * every list holds at least one value, and keyArray must have at least five entries. For
   * example, a value for E1, D1, J1, P1, M1 with data type T lands in map[E1][D1][J1][P1][M1][T].
   */
  private Map<DimensionInterface, Map<DimensionInterface, Map<DimensionInterface, Map<DimensionInterface, Map<DimensionInterface,Map<DataType, List<EmployeeHoursDataItemValue>>>>>>> generate5DimLevelDataItemValueMap(List<EmployeeHoursDataItemValue> shlivs,DimensionsEnum[] keyArray) { 
	    Map<DimensionInterface, Map<DimensionInterface, Map<DimensionInterface, Map<DimensionInterface, Map<DimensionInterface,Map<DataType, List<EmployeeHoursDataItemValue>>>>>>> resultMap = new HashMap<DimensionInterface, Map<DimensionInterface, Map<DimensionInterface, Map<DimensionInterface, Map<DimensionInterface,Map<DataType, List<EmployeeHoursDataItemValue>>>>>>>(); 
		for (EmployeeHoursDataItemValue sliv : shlivs) { 
	      DimensionInterface[] keys = new DimensionInterface[keyArray.length]; 
	      int idx = 0;  
	      for (DimensionsEnum dimEnum : keyArray) { 
	        keys[idx++] = sliv.getMap().get(dimEnum); 
	      } 

	      DataType dt = sliv.getDataType(); 
	      
	      if (resultMap.get(keys[0]) == null) { 
	        Map<DimensionInterface, Map<DimensionInterface, Map<DimensionInterface, Map<DimensionInterface,Map<DataType, List<EmployeeHoursDataItemValue>>>>>> subMap = new HashMap<DimensionInterface, Map<DimensionInterface, Map<DimensionInterface, Map<DimensionInterface,Map<DataType, List<EmployeeHoursDataItemValue>>>>>>(); 
	        resultMap.put(keys[0], subMap); 
	      } 
	      if (resultMap.get(keys[0]).get(keys[1]) == null) { 
	        Map<DimensionInterface, Map<DimensionInterface, Map<DimensionInterface,Map<DataType, List<EmployeeHoursDataItemValue>>>>> subMap = new HashMap<DimensionInterface, Map<DimensionInterface, Map<DimensionInterface,Map<DataType, List<EmployeeHoursDataItemValue>>>>>(); 
	        resultMap.get(keys[0]).put(keys[1], subMap); 
	      } 
	      if (resultMap.get(keys[0]).get(keys[1]).get(keys[2]) == null) { 
	        Map<DimensionInterface, Map<DimensionInterface, Map<DataType, List<EmployeeHoursDataItemValue>>>> subMap = new HashMap<DimensionInterface, Map<DimensionInterface, Map<DataType, List<EmployeeHoursDataItemValue>>>>(); 
	        resultMap.get(keys[0]).get(keys[1]).put(keys[2], subMap); 
	      } 
	      if (resultMap.get(keys[0]).get(keys[1]).get(keys[2]).get(keys[3]) == null) { 
		        Map<DimensionInterface, Map<DataType, List<EmployeeHoursDataItemValue>>> subMap = new HashMap<DimensionInterface, Map<DataType, List<EmployeeHoursDataItemValue>>>(); 
		        resultMap.get(keys[0]).get(keys[1]).get(keys[2]).put(keys[3], subMap); 
		      } 

	      
	      if (resultMap.get(keys[0]).get(keys[1]).get(keys[2]).get(keys[3]).get(keys[4]) == null) { 
		        Map<DataType, List<EmployeeHoursDataItemValue>> subMap = new HashMap<DataType, List<EmployeeHoursDataItemValue>>(); 
		        resultMap.get(keys[0]).get(keys[1]).get(keys[2]).get(keys[3]).put(keys[4], subMap); 
		      } 

	      if (resultMap.get(keys[0]).get(keys[1]).get(keys[2]).get(keys[3]).get(keys[4]).get(dt) == null) { 
	        List<EmployeeHoursDataItemValue> gvs = new ArrayList<EmployeeHoursDataItemValue>(); 
	        resultMap.get(keys[0]).get(keys[1]).get(keys[2]).get(keys[3]).get(keys[4]).put(dt, gvs); 
	      } 
	      resultMap.get(keys[0]).get(keys[1]).get(keys[2]).get(keys[3]).get(keys[4]).get(dt).add(sliv); 
	              
	    } 
	    return resultMap; 
	  } 
  
  
  /**
   * Attaches values to items that have none yet, looking them up by keyDims followed by the
   * budget's data type. Only values inside the budget's start and end periods count. Their number
   * must equal the period count for the item's minimum unit: if that size were 12, eleven
   * in-period values would raise MissingDataException. Items with no map entry are left without
   * values.
   */
  private void assembleValuesIntoParams(List<EmployeeHoursDataItem> dataItems, Map<DimensionInterface, Map<DimensionInterface, Map<DimensionInterface, Map<DimensionInterface, Map<DimensionInterface,Map<DataType, List<EmployeeHoursDataItemValue>>>>>>> valueMap, DimensionsEnum[] keyDims, List<FinancialSet> financialSets)
  {
    for (EmployeeHoursDataItem dataItem : dataItems) 
    {
    	if(dataItem.getEmployeeHoursDataItemValues()!=null && !dataItem.getEmployeeHoursDataItemValues().isEmpty())
    		continue;
    	
    	// One slot beyond keyDims holds the budget's data type, which is the last level of the
    	// map.
    	DimensionInterface[] keyArray = new DimensionInterface[keyDims.length+1];
        
    	int idx = 0;
        for (DimensionsEnum dimEnum : keyDims) 
        {
          keyArray[idx++] = dataItem.getMap().get(dimEnum);
        }
       
        keyArray[idx] =  dataItem.getBudget().getType();
              
        Date startPeriod  =dataItem.getBudget().getStartPeriodValue();
        Date endPeriod =dataItem.getBudget().getEndPeriodValue();
        
        
        List<EmployeeHoursDataItemValue> vList = DimensionUtil.navigateFrom6LevelMap(valueMap, keyArray);
        if (vList != null)
        {
          
           List<EmployeeHoursDataItemValue>   dataItemValues=new ArrayList<EmployeeHoursDataItemValue>();
		           
           for(EmployeeHoursDataItemValue itemValue:vList)
    		{          	
           		
           		if(DateUtil.isDateBetweenDates(itemValue.getPeriodValue(),startPeriod, endPeriod)){
           			dataItemValues.add(itemValue);
           		}
    			
    		}

          if(dataItemValues != null && dataItemValues.size() == EntryViewUtil.unitToSize(dataItem.getMinUnit())){
              dataItem.setEmployeeHoursDataItemValues(dataItemValues);
          }else {	
              throw new MissingDataException("Missing Value data for " + dataItem.getKey());
          }
        }
    }
  }

    /**
     * Attaches values to the given items, then appends items built from values for each data set.
     * The value map is keyed by data type id, then by the list of entity, department, job code,
     * pay type and employee ids. Items with an empty value list receive their key's in-period
     * values, each pointing back to its item and sorted by period. For data sets, each key under
     * the set's data type becomes a new item in employeeItems, which is changed in place.
     */
    private void assembleValuesIntoParams(
            List<EmployeeHoursDataItem> employeeItems,
            Map<Long, Map<List<Long>, List<EmployeeHoursDataItemValue>>> employeeValueDataTypeMap,
            List<FinancialSet> financialSets,
            MeasureUnit timeIncrement,
            Map<FinancialSet, List<FTEDivisorItemValue>> fteDivsMap) {

        // Now iterate through results of snapshot data and put into params list
        for (EmployeeHoursDataItem employeeItem : employeeItems) {

            // The value list must be non-null; only an empty list marks an item for filling.
            if (employeeItem.getEmployeeHoursDataItemValues().size() == 0) {
                Long entityId = employeeItem.getEntityId();
                Long dcId = employeeItem.getDepartmentCodeId();
                Long jcId = employeeItem.getJobId();
                Long ptId = employeeItem.getPayId();
                Long empId = employeeItem.getEmployeeId();
                Long dataTypeId = employeeItem.getBudget().getType().getObjectId();
                Date startPeriod = employeeItem.getBudget().getStartPeriodValue();
                Date endPeriod = employeeItem.getBudget().getEndPeriodValue();
                
                // Make key list
                List<Long> valueKey = new ArrayList<Long>(6);
                // The five ids must go in exactly this order, the order
                // generateEmployeeHoursDataItemValueMap uses, because List equality compares
                // element by element. For example, (1,2,3,4,5) and (1,2,3,5,4) are different keys.
                valueKey.add(entityId);
                valueKey.add(dcId);
                valueKey.add(jcId);
                valueKey.add(ptId);
                valueKey.add(empId);

                Map<List<Long>, List<EmployeeHoursDataItemValue>> employeeValueMap =
                        employeeValueDataTypeMap.get(dataTypeId);
                List<EmployeeHoursDataItemValue> employeeValues = null;
                if (employeeValueMap != null) {
                    employeeValues = employeeValueMap.get(valueKey);
                }
                if (employeeValues != null) {
                    for (EmployeeHoursDataItemValue employeeValue : employeeValues) {
                        if (DateUtil.isDateBetweenDates(employeeValue.getPeriodValue(),
                                startPeriod,
                                endPeriod)) {
                            employeeItem.getEmployeeHoursDataItemValues().add(
                                    employeeValue);
                            employeeValue.setEmployeeHoursDataItem(employeeItem);
                        }
                    }
                    // Sorts by period ascending. Collections.sort is stable, so values with equal
                    // periods keep their relative order.
                    Collections.sort(employeeItem.getEmployeeHoursDataItemValues(),
                            new Comparator<EmployeeHoursDataItemValue>() {
                                @Override
                                public int compare(EmployeeHoursDataItemValue value1,
                                        EmployeeHoursDataItemValue value2) {
                                    Date value1Date = value1.getPeriodValue();
                                    Date value2Date = value2.getPeriodValue();
                                    if (value1Date.before(value2Date)) {
                                        return -1;
                                    } else if (value1Date.after(value2Date)) {
                                        return 1;
                                    } else {
                                        return 0;
                                    }
                                }
                            });
                }
            }

        }

        for (FinancialSet fs : financialSets) {
            if (!fs.isDataSet()) {
                // Only data sets are built from the value map
                continue;
            }

            Long dataTypeId = fs.getType().getObjectId();

            Map<List<Long>, List<EmployeeHoursDataItemValue>> employeeValueMap =
                    employeeValueDataTypeMap.get(dataTypeId);
            if (employeeValueMap == null) {
                continue;
            }
            // Each key's list holds at least one value, because the map builder only creates a
            // list when adding to it, so element 0 always exists. This branch applies no period
            // filter to the values, and this loop does not link them back to the new item.
            for (List<Long> key : employeeValueMap.keySet()) {
                List<EmployeeHoursDataItemValue> actualValues =
                        employeeValueMap.get(key);
                if (actualValues != null) {
                    Entity e = actualValues.get(0).getEntity();
                    DepartmentCode dc =
                            actualValues.get(0).getDepartmentCode();
                    JobCode jc = actualValues.get(0).getJob();
                    PayType pt = actualValues.get(0).getPay();
                    Employee emp = actualValues.get(0).getEmployee();

                    // With no divisor map, the item is built with the time increment. Otherwise it
                    // is built with the set's divisors, which are null if the set is missing from
                    // the map.
                    if (fteDivsMap == null) {
                        EmployeeHoursDataItem employeeItem =
                                EmployeeHoursDataItem.createForDataSets(fs,
                                                                        e,
                                                                        dc,
                                                                        jc,
                                                                        pt,
                                                                        emp, 
                                                                        actualValues,
                                                                        timeIncrement);
                        employeeItems.add(employeeItem);
                    } else {
                        List<FTEDivisorItemValue> fteDivs = fteDivsMap.get(fs);
                        EmployeeHoursDataItem employeeItem =
                                EmployeeHoursDataItem.createForDataSets(fs,
                                                                        e,
                                                                        dc,
                                                                        jc,
                                                                        pt,
                                                                        emp,
                                                                        fteDivs,
                                                                        actualValues);
                        employeeItems.add(employeeItem);
                    }
                }
            }
        }
    }


    /**
     * Get the paged parameter data, ordered by the id field of the given sort order.
     *
     * @param financialSets  financial sets for parameter data
     * @param entities       entity into which parameter data must fall
     * @param departments    for parameter data
     * @param jobCodes       for parameter data
     * @param payTypes       for parameter data
     * @param employees      for parameter data
     * @param timeIncrement  time granularity of the data items
     * @return a list of data items representing the parameter data
     */
    private List<EmployeeHoursDataItem> getPagedParameterData(List<FinancialSet> financialSets,
                                                                    final List<com.renmevel.domain.Entity> entities,
                                                                    final List<DepartmentCode> departments,
                                                                    final List<com.renmevel.common.domain.JobCode> jobCodes,
                                                                    final List<com.renmevel.common.domain.PayType> payTypes,
                                                                    final List<com.renmevel.budget.employee.domain.Employee> employees,
                                                                    final long startIndex,
                                                                    final long batchSize,
                                                                    final FactDataDAO.SortOrder orderDescriptor,
                                                                    final String ascDescFlag,
                                                                    final MeasureUnit timeIncrement) {

        // A null sort order yields a null field name, and then no order by clause is written.
        String orderDescriptorStr =  (orderDescriptor == null) ? null : FactDataDAO.SortOrder.getIdFieldName(orderDescriptor);

        return getPagedParameterData(financialSets, entities, departments, jobCodes, payTypes, employees,
                startIndex, batchSize, orderDescriptorStr, ascDescFlag, timeIncrement);

    }

    /**
     * Get a page of parameter data, optionally ordered by the given field of the data item.
     * Returns an empty list if any of the dimension lists is null.
     */
    private List<EmployeeHoursDataItem> getPagedParameterData(List<FinancialSet> financialSets,
                                                              final List<com.renmevel.domain.Entity> entities,
                                                              final List<DepartmentCode> departments,
                                                              final List<com.renmevel.common.domain.JobCode> jobCodes,
                                                              final List<com.renmevel.common.domain.PayType> payTypes,
                                                              final List<com.renmevel.budget.employee.domain.Employee> employees,
                                                              final long startIndex,
                                                              final long batchSize,
                                                              final String orderDescriptor,
                                                              final String ascDescFlag,
                                                              MeasureUnit timeIncrement) {

        if ( isNullable(financialSets, entities, departments, jobCodes, payTypes, employees) )
            return new ArrayList<EmployeeHoursDataItem>();

        // DB Params
        return (List<EmployeeHoursDataItem>)getHibernateTemplate().executeFind(new HibernateCallback() {

            @Override
            public Object doInHibernate(Session session) throws HibernateException, SQLException {

                Map<String, List>  resultParamMap = new HashMap<String, List>();

                // The query text fetch-joins the forecast method, its values and the spread
                // method. resultParamMap collects the IN-list parameters, which are bound below.
                StringBuffer sb = getRetrieveDataItemHQL(financialSets, entities, departments, jobCodes, payTypes, employees, resultParamMap);
                sb.append(" and i.timeGranularity = :timeIncrement ");
                // The order field and direction are pasted into the query text, and the direction
                // is lower-cased, so ascDescFlag must be non-null whenever an order field is
                // given. An empty field, as hasPreDefined passes, adds no ordering.
                if(orderDescriptor!=null && !StringUtils.isEmpty(orderDescriptor)) {
                    sb.append(" order by i.");
                    sb.append(orderDescriptor);
                    sb.append(" ");
                    sb.append(ascDescFlag.toLowerCase());
                }


                Query query = session.createQuery(sb.toString());
                query.setLong("timeIncrement", timeIncrement.getId());

                // Paging applies only when both bounds are non-negative; hasPreDefined passes -1
                // for both to read everything. Example: startIndex 40 and batchSize 20 return
                // results 41 to 60.
                if (startIndex > -1 && batchSize > -1) {
                    query.setFirstResult((int)startIndex);
                    query.setMaxResults((int)batchSize);
                }

                if (resultParamMap != null && !resultParamMap.isEmpty()) {
                    for (String param : resultParamMap.keySet()) {
                        query.setParameterList(param, resultParamMap.get(param));
                    }
                }

                List<EmployeeHoursDataItem> list = query.list();
                // The fetch join of forecastMethodValues repeats each item once per value row.
                // Passing through a LinkedHashSet keeps one copy of each item in first-seen order.
                List<EmployeeHoursDataItem> itemList = new ArrayList<EmployeeHoursDataItem>(new LinkedHashSet<EmployeeHoursDataItem>(list));

                LOG.info("=================Size of results is "+itemList.size());

                List<Set<DimensionInterface>> dims = getDimsForSync(financialSets, entities, departments, jobCodes, payTypes, employees);
                // Results are reconciled with the thread's tracking cache using the same dimension
                // sets, and the size is logged before and after.
                synchronizeResultSet(EmployeeHoursDataItem.class, itemList, dims);

                LOG.info("=================Size of results after sync is "+itemList.size());

                // Forecast and spread parameters are set before helpers are injected, so each
                // method already has its granularity when its helpers arrive.
                preInitializeForecastSpreadParameters(itemList, timeIncrement);
                initializeSpreadHelper((List) itemList);

                return itemList;

            }

        });
    }

    /**
     * Initializes the forecast helpers and the spread method properties of each data item.
     *
     * @param glList data items for which to initialize the spread and forecast parameters
     */
   protected void initializeSpreadHelper(List<AbstractDataItem> glList) {

       // Each item's forecast method is prepared first, then its spread method according to the
       // spread type. Spread types not listed below are left as loaded.
       for (AbstractDataItem gld : glList) {


            initializeForecastHelper(gld);

            // Set the spread method properties
            switch (gld.getSpreadMethod().getType()) {
                // Historical and statistical spreads receive the shared spread helper and the item
                // that contains them, with no separate data item.
                case HISTORICAL:
                    ((com.renmevel.budget.spread.Historical) gld.getSpreadMethod()).setSpreadHelper(getSpreadHelper());
                    ((com.renmevel.budget.spread.Historical) gld.getSpreadMethod()).setContainingLineItem(gld);
                    ((com.renmevel.budget.spread.Historical) gld.getSpreadMethod()).setDataItem(null);
                    break;

                case STATISTIC:
                    ((com.renmevel.budget.spread.Statistical) gld.getSpreadMethod()).setSpreadHelper(getSpreadHelper());
                    ((com.renmevel.budget.spread.Statistical) gld.getSpreadMethod()).setContainingLineItem(gld);
                    ((com.renmevel.budget.spread.Statistical) gld.getSpreadMethod()).setDataItem(null);
                    break;

                // A days-in-month spread needs the fiscal year of the item's budget.
                case DAYS_IN_MONTH:
                    ((com.renmevel.budget.spread.DaysInMonth) gld.getSpreadMethod()).setFy(gld.getBudget().getFiscalYear());
                    break;

                // A user-defined spread needs no setup; the cast only checks its type.
                case USER_DEFINED:
                    UserDefined ud = (com.renmevel.budget.spread.UserDefined) gld.getSpreadMethod();
                    break;

                // An FTE divisor spread reads divisors from its own item, which must therefore be
                // a staffing hours item.
                case FTE_DIVISOR:
                    ((FTEDivisor) gld.getSpreadMethod()).setFteDivSource(
                            (AbstractStaffingHoursDataItem) gld);
                    break;

            }
        }
    }
    
    /**
     * Sets the item looker-upper on forecast methods that look up other items.
     * @param adi data item whose forecast method is initialized
     */
    private void initializeForecastHelper(AbstractDataItem adi) {
        // Another-year and monthly-average methods fall through to share the AbstractAnother
        // setter. Statistic volume has its own class, and every other method needs no
        // looker-upper.
        switch (adi.getForecastMethod().getType()) {
            case ANOTHER_YEARS_DATA:
            case MONTHLY_AVERAGE:
                ((AbstractAnother) adi.getForecastMethod()).setItemLookerUpper(
                        getForecastHelper());
                break;
            case STATISTIC_VOLUME:
                ((StatisticVolume) adi.getForecastMethod()).setItemLookerUpper(
                        getForecastHelper());
                break;
            default:
                break;

        }

    }

    /**
     * Get the data associated with each parameter and wrap in an EmployeeHoursDataItem
     *
     * @param financialSets  financial sets for parameter data
     * @param entities       entity into which parameter data must fall
     * @param departments    for parameter data
     * @param jobCodes       for parameter data
     * @param payTypes       for parameter data
     * @param employees      for parameter data
     * @param timeIncrement  time granularity of the data items
     * @return a list of data items representing the parameter data
     */
    private List<EmployeeHoursDataItem> getPagedParameterData(
            List<FinancialSet> financialSets,
            final List<com.renmevel.domain.Entity> entities,
            final List<DepartmentCode> departments,
            final List<com.renmevel.common.domain.JobCode> jobCodes,
            final List<com.renmevel.common.domain.PayType> payTypes,
            final List<com.renmevel.budget.employee.domain.Employee> employees,
            MeasureUnit timeIncrement) {

        // DB Params
        return (List<EmployeeHoursDataItem>)getHibernateTemplate().executeFind(new HibernateCallback() {

            @Override
            public Object doInHibernate(Session session) throws HibernateException, SQLException {

                // Same query as the paged variant but with no paging and no ordering, so every
                // matching item is returned.
                Map<String, List> resultParamMap = new HashMap<>();
                StringBuffer sb =
                    getRetrieveDataItemHQL(financialSets, entities, departments,
                                           jobCodes, payTypes, employees,
                                           resultParamMap);
                sb.append(" and i.timeGranularity = :timeIncrement ");
                Query query = session.createQuery(sb.toString());
                query.setLong("timeIncrement", timeIncrement.getId());
                LOG.info(" QUERY LOG: Employee Parameter Query is " + sb.toString());
                if (resultParamMap != null && !resultParamMap.isEmpty()) {
                    for (String param : resultParamMap.keySet()) {
                        query.setParameterList(param,
                                               resultParamMap.get(param));
                    }
                }

                List<EmployeeHoursDataItem> list = query.list();
                // Removes the repeats that the collection fetch join produces, keeping the
                // first-seen order.
                List<EmployeeHoursDataItem> itemList =
                    new ArrayList<>(new LinkedHashSet<>(list));

                List<Set<com.renmevel.domain.DimensionInterface>> dims =
                    getDimsForSync(financialSets, entities, departments, jobCodes,
                                 payTypes, employees);
                synchronizeResultSet(EmployeeHoursDataItem.class, itemList,
                                     dims);

                preInitializeForecastSpreadParameters(itemList, timeIncrement);
                initializeSpreadHelper((List) itemList);


                return itemList;

            }

        });
    }


    /**
     * Sets the granularity and context of the forecast and spread methods of each item.
     * Items with an actuals forecast method only get their minimum unit set.
     *
     * @param items         The data items for which to initialize the spread and forecast parameters
     * @param timeIncrement months, quarters, years etc.
     */

    private void preInitializeForecastSpreadParameters(List<EmployeeHoursDataItem> items,
                                                       MeasureUnit timeIncrement) {

        // Every item gets the minimum unit, including items with an actuals forecast, which then
        // skip the remaining setup.
        for (EmployeeHoursDataItem item : items) {
            item.setMinUnit(timeIncrement);

            if (item.getForecastMethod() instanceof ActualsForecastMethod)
                continue;

            AbstractForecastMethod afm = (AbstractForecastMethod) item.getForecastMethod();
            afm.setGranualarity(timeIncrement);
            AbstractSpreadMethod asm = (AbstractSpreadMethod) item.getSpreadMethod();
            asm.setGranularity(timeIncrement);

            ((AbstractForecastMethod) item.getForecastMethod()).initializeForecastMethodContext(getRateTypeForStatisticVolumeForecastMethod());
            
            // Pay type distribution methods are not given the item as parent; every other method
            // is.
            if(afm.getType() != Forecast.PAY_TYPE_DISTRIBUTION)
				afm.setParent(item);
            
        }
    }


    /**
     * Get the Employee values for the relevant time period, ordered by the id field
     * of the given sort order.
     *
     * @return a list of employee values
     */
  
    private List<EmployeeHoursDataItemValue> getPagedDataForReports(
            List<DataType> dataTypes, List<com.renmevel.domain.Entity> entities,
            List<DepartmentCode> departments, List<com.renmevel.common.domain.JobCode> jobCodes,
            List<com.renmevel.common.domain.PayType> payTypes,
            List<com.renmevel.budget.employee.domain.Employee> employees, AbsoluteTimeSelection timeSelection,
            final long startIndex, final long batchSize, final FactDataDAO.SortOrder orderDescriptor, final String ascDescFlag,
            MeasureUnit timeIncrement) {
    	
    	// Converts the sort order to the name of its id field. A null sort order leaves the values
    	// unordered.
    	String orderDescriptorStr =  (orderDescriptor == null) ? null : FactDataDAO.SortOrder.getIdFieldName(orderDescriptor);
    	
    	return getPagedDataForReports(dataTypes, entities, departments, jobCodes, payTypes, employees, timeSelection,
    			startIndex, batchSize, orderDescriptorStr, ascDescFlag, timeIncrement);
    }

    
    /**
     * Builds the six dimension sets in the order entity, department, job code, pay type, employee,
     * financial set, which is how synchronizeResultSet receives them for EmployeeHoursDataItem.
     * Every list must be non-null, because each is copied into a HashSet.
     */
    private List<Set<DimensionInterface>> getDimsForSync(List<FinancialSet> financialSets,
			final List<Entity> entities, final List<DepartmentCode> departments,
			final List<JobCode> jobCodes, final List<PayType> payTypes,
			final List<Employee> employees) {
    	List<Set<DimensionInterface>> dims = new ArrayList<>();
        Set<DimensionInterface> eSet = new HashSet<>(entities);
        dims.add(eSet);
        Set<DimensionInterface> dSet = new HashSet<>(departments);
        dims.add(dSet);
        Set<DimensionInterface> jSet = new HashSet<>(jobCodes);
        dims.add(jSet);
        Set<DimensionInterface> pSet = new HashSet<>(payTypes);
        dims.add(pSet);
        Set<DimensionInterface> empSet = new HashSet<>(employees);
        dims.add(empSet);
        
        Set<DimensionInterface> fSet = new HashSet<>(financialSets);
        dims.add(fSet);
		return dims;
	}

    /**
     * Get the Employee values for the relevant time period.
     * Returns an empty list if any of the dimension lists is null.
     *
     * @return a list of employee values
     */

    private List<EmployeeHoursDataItemValue> getPagedDataForReports(
            List<DataType> dataTypes, List<com.renmevel.domain.Entity> entities,
            List<DepartmentCode> departments, List<com.renmevel.common.domain.JobCode> jobCodes,
            List<com.renmevel.common.domain.PayType> payTypes,
            List<com.renmevel.budget.employee.domain.Employee> employees, AbsoluteTimeSelection timeSelection,
            final long startIndex, final long batchSize, final String orderDescriptor, final String ascDescFlag,
            MeasureUnit timeIncrement) {

        // Start and end dates come from the time selection. They bind to the startingDate and
        // endingDate parameters that getRetrieveValueHQL writes into the text.
        final Date startDate = timeSelection.getStartDate();
        final Date endDate = timeSelection.getEndDate();

        if (isNullable(dataTypes, entities, departments, jobCodes, payTypes, employees)) {
            return Collections.EMPTY_LIST;
        }

        // DB Params
        return (List<EmployeeHoursDataItemValue>) getHibernateTemplate().executeFind(new HibernateCallback() {

            @Override
            public Object doInHibernate(Session session) throws HibernateException, SQLException {

                Map<String, List> resultParamMap = new HashMap<String, List>();
                StringBuffer sb = getRetrieveValueHQL(dataTypes, entities, departments, jobCodes, payTypes,
                        employees, resultParamMap, false);
                sb.append(" and v.timeGranularity = :timeIncrement ");
                // The direction applies only to the period column. For order field X the clause
                // reads order by v.X , v.periodValue desc, so X itself stays ascending.
                if(orderDescriptor!=null && orderDescriptor.trim().length() >0){
                    sb.append(" order by v.");
                    sb.append(orderDescriptor);
                    sb.append(" , v.periodValue ");
                    sb.append(ascDescFlag.toLowerCase());
                }
                Query query = session.createQuery(sb.toString());
                query.setLong("timeIncrement", timeIncrement.getId());
                if (resultParamMap != null && !resultParamMap.isEmpty()) {
                    for (String param : resultParamMap.keySet()) {
                        query.setParameterList(param, resultParamMap.get(param));
                    }
                }
                query.setDate("startingDate", startDate);
                query.setDate("endingDate", endDate);
                if (startIndex > -1 && batchSize > -1) {
                    query.setFirstResult((int)startIndex);
                    // getValueBatchSize derives the value page size from the item batch size and
                    // the time increment, rather than using batchSize as is.
                    query.setMaxResults((int)getValueBatchSize(batchSize, timeIncrement));
                }

                List<EmployeeHoursDataItemValue> glivs = query.list();

                // Drops repeated rows while keeping the query order.
                return new ArrayList<EmployeeHoursDataItemValue>(new LinkedHashSet<EmployeeHoursDataItemValue>(glivs));

            }
        });
    }


    /**
     * Writes the item query: a from clause with fetch joins, then one and-clause per dimension
     * list that passes isFilterable, ending with the set ids against budgetId. A dimension without
     * a usable list is not restricted at all. The named parameter lists land in resultParamMap for
     * the caller to bind.
     */
    private final StringBuffer getRetrieveDataItemHQL(List<FinancialSet> financialSets,
    		List<com.renmevel.domain.Entity> entities,
			List<DepartmentCode> departments,
			List<com.renmevel.common.domain.JobCode> jobCodes,
			List<com.renmevel.common.domain.PayType> payTypes,
			List<com.renmevel.budget.employee.domain.Employee> employees,
			Map<String, List> resultParamMap) {

    	StringBuffer sb = new StringBuffer();
    	
		// From Clause
		sb.append(" from EmployeeHoursDataItem i ");
		// A join fetch without left is an inner join, so an item that lacks a forecast method,
		// forecast method values or a spread method is not returned.
		sb.append(" join fetch i.forecastMethod fm");
	    sb.append(" join fetch fm.forecastMethodValues ");
	        
	    sb.append(" join fetch i.spreadMethod sm");

		// Where clause
		sb.append(" where 1=1 ");

		// Add restriction on Entities

		String inStatement = null;
		String resultHql = null;
		if (isFilterable(entities)) {
			sb.append(" and  ");
			inStatement = " i.entityId IN  (:entities) ";
			resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList((Collection<Persistable>) (Collection) entities), inStatement, resultParamMap);
			sb.append(resultHql);
		}

		// Add restriction on Departments
		if (isFilterable(departments)) {
			sb.append(" and  ");
			inStatement = " i.departmentCodeId IN  (:departments) ";
			resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList((Collection<Persistable>) (Collection) departments), inStatement, resultParamMap);
			sb.append(resultHql);
		}

		// Add restriction on Jobs
		if (isFilterable(jobCodes)) {
			sb.append(" and  ");
			inStatement = " i.jobId IN  (:jobCodes) ";
			resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList((Collection<Persistable>) (Collection) jobCodes), inStatement, resultParamMap);
			sb.append(resultHql);
		}

		// Add restriction on Pay Types
		if (isFilterable(payTypes)) {
			sb.append(" and  ");
			inStatement = " i.payId IN  (:payTypes) ";
			resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList((Collection<Persistable>) (Collection) payTypes), inStatement, resultParamMap);
			sb.append(resultHql);
		}
		// Add restriction on Employee
		if (isFilterable(employees)) {
			sb.append(" and  ");
			inStatement = " i.employeeId IN  (:employees) ";
			resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList((Collection<Persistable>) (Collection) employees), inStatement, resultParamMap);
			sb.append(resultHql);
		}

		// Add restriction on financial sets
		if (isFilterable(financialSets)) {
			sb.append(" and  ");
			inStatement = " i.budgetId IN  (:dataSets) ";
			resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList((Collection<Persistable>) (Collection) financialSets), inStatement, resultParamMap);
			sb.append(resultHql);
		}
		return sb;
	}
    /**
     * Writes the value query with one and-clause per usable dimension list plus the data types. It
     * is always bounded by startingDate and endingDate, which the caller must bind. With
     * hasDefaultOrderBy the rows are sorted by a fixed field list; the one call in this class
     * passes false and orders on its own.
     */
    private final StringBuffer getRetrieveValueHQL(List<DataType> dataTypes,
            List<Entity> entities, List<DepartmentCode> departments,
            List<JobCode> jobCodes, List<PayType> payTypes,
            List<Employee> employees, Map<String,List> resultParamMap,boolean hasDefaultOrderBy) {

        StringBuffer sb = new StringBuffer();
        sb.append(" from EmployeeHoursDataItemValue v ");
        sb.append(" where 1=1 ");
        String inStatement=null;
        String resultHql=null;

        if (isFilterable(entities)) {
            sb.append(" and  ");
            inStatement=" v.entityId IN  (:entitys) ";
            resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList((Collection<Persistable>) (Collection) entities),
                    inStatement, resultParamMap);
            sb.append(resultHql);

        }

        if (isFilterable(departments)) {
            sb.append(" and  ");
            inStatement=" v.departmentCodeId IN  (:departments) ";
            resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList((Collection<Persistable>) (Collection) departments),
                    inStatement, resultParamMap);
            sb.append(resultHql);
        }

        if (isFilterable(jobCodes)) {
            sb.append(" and  ");
            inStatement=" v.jobId IN  (:jobCodes) ";
            resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList((Collection<Persistable>) (Collection) jobCodes),
                    inStatement, resultParamMap);
            sb.append(resultHql);

        }
        if (isFilterable(payTypes)) {
            sb.append(" and  ");
            inStatement=" v.payId IN  (:payTypes) ";
            resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList((Collection<Persistable>) (Collection) payTypes),
                    inStatement, resultParamMap);
            sb.append(resultHql);
        }
        if (isFilterable(employees)) {
            sb.append(" and  ");
            inStatement=" v.employeeId IN  (:employees) ";
            resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList((Collection<Persistable>) (Collection) employees),
                    inStatement, resultParamMap);
            sb.append(resultHql);
        }
        if (isFilterable(dataTypes)) {
            sb.append(" and  ");
            inStatement=" v.dataTypeId IN  (:dataTypes) ";
            resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList((Collection<Persistable>) (Collection) dataTypes),
                    inStatement, resultParamMap);
            sb.append(resultHql);
        }

        sb.append(" and   v.periodValue >= :startingDate and v.periodValue <= :endingDate ");
        // add the line item ordering
        if (hasDefaultOrderBy) {
            sb
                    .append(" order by v.entityId, v.serviceLineId, v.insurancePlanCodeGroupId, v.practitionerCodeGroupId, v.dataTypeId, v.periodValue ");

        }


        return sb;
    }
    // Same query as above, without the period value restriction and ordering.
    private final StringBuffer getRetrieveValueHQL(List<DataType> dataTypes, List<Entity> entities,
            List<DepartmentCode> departments, List<JobCode> jobCodes,
            List<PayType> payTypes, List<Employee> employees,
            Map<String,List> resultParamMap) {

        StringBuffer sb = new StringBuffer();
        sb.append(" from EmployeeHoursDataItemValue v ");
        sb.append(" where 1=1 ");

        String inStatement=null;
        String resultHql=null;
        if (isFilterable(entities)) {
            sb.append(" and  ");
            inStatement=" v.entityId IN  (:entitys) ";
            resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList((Collection<Persistable>) (Collection) entities),
                    inStatement, resultParamMap);
            sb.append(resultHql);
        }

        if (isFilterable(departments)) {
            sb.append(" and  ");
            inStatement=" v.departmentCodeId IN  (:departments) ";
            resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList((Collection<Persistable>) (Collection) departments),
                    inStatement, resultParamMap);
            sb.append(resultHql);
        }

        if (isFilterable(jobCodes)) {
            sb.append(" and  ");
            inStatement=" v.jobId IN  (:jobCodes) ";
            resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList((Collection<Persistable>) (Collection) jobCodes),
                    inStatement, resultParamMap);
            sb.append(resultHql);

        }
        if (isFilterable(payTypes)) {
            sb.append(" and  ");
            inStatement=" v.payId IN  (:payTypes) ";
            resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList((Collection<Persistable>) (Collection) payTypes),
                    inStatement, resultParamMap);
            sb.append(resultHql);
        }
        if (isFilterable(employees)) {
            sb.append(" and  ");
            inStatement=" v.employeeId IN  (:employees) ";
            resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList((Collection<Persistable>) (Collection) employees),
                    inStatement, resultParamMap);
            sb.append(resultHql);
        }
        if (isFilterable(dataTypes)) {
            sb.append(" and  ");
            inStatement=" v.dataTypeId IN  (:dataTypes) ";
            resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList((Collection<Persistable>) (Collection) dataTypes),
                    inStatement, resultParamMap);
            sb.append(resultHql);
        }


        return sb;
    }

    /**
     * Writes SQL text, not HQL, that counts distinct five-id tuples in EMP_HOURS_ITEM_VALUE.
     * Entity, pay type and data type filters are named IN lists recorded in resultParamMap.
     * Department, job code and employee filters read the holder tables, which processTemp must
     * fill on the same session first. The data type clause is added unconditionally.
     */
    private final StringBuffer getRetrieveValueCountHQL(List<FinancialSet> financialSets,
            List<DataType> dataTypes, List<Entity> entities, List<DepartmentCode> departments,
            List<JobCode> jobCodes,  List<PayType> payTypes, List<Employee> employees,
            Map<String,List> resultParamMap) {

        StringBuffer sb = new StringBuffer();
        sb.append( "  ");
        sb.append( " select " );
        sb.append(" count(*) " );
        sb.append( " from ");
        sb.append( "(select distinct g.entity_id, g.department_id, g.job_code_id, g.pay_type_id, g.employee_id from" );
        sb.append(  " EMP_HOURS_ITEM_VALUE g ");
        sb.append(  " where 1=1 ");

        String inStatement=null;
        String resultHql=null;
       if (isFilterable(entities)) {
            sb.append(" and  ");
            inStatement=" g.entity_id in  (:entities) ";
            resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList((Collection<Persistable>) (Collection) entities),
                    inStatement, resultParamMap);
            sb.append(resultHql);
        }
       // departments, job codes and employees are restricted through the holder tables
       if (isFilterable(departments)) {
           inStatement=" and g.department_id in (SELECT objectId from DEPARTMENT_HOLDER) ";
           sb.append(inStatement);
       }
      if (isFilterable(jobCodes)) {
          inStatement=" and g.job_code_id in  (SELECT objectId from JOB_CODE_HOLDER) ";
          sb.append(inStatement);
      }
      if (isFilterable(payTypes)) {
          sb.append(" and  ");
          inStatement=" g.pay_type_id in  (:payTypes) ";
          resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList((Collection<Persistable>) (Collection) payTypes),
                  inStatement, resultParamMap);
          sb.append(resultHql);
      }
      if (isFilterable(employees)) {
          inStatement=" and g.employee_id in  (SELECT objectId from employee_holder) ";
          sb.append(inStatement);
      }

      sb.append(" and  ");
      inStatement=" g.data_type_id in  (:dataTypes) ";
      resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList((Collection<Persistable>) (Collection) dataTypes),
              inStatement, resultParamMap);
      sb.append(resultHql);

        return sb;
    }

    /**
     * HQL over the five id fields of items, ordered by those ids. Departments, job codes and
     * employees filter through the DepartmentHolder, JobCodeHolder and EmployeeHolder entities,
     * whose rows must be loaded before the query runs.
     */
    private final StringBuffer getRetrieveDataItemDimIdsHQL(List<FinancialSet> financialSets,
            List<Entity> entities, List<DepartmentCode> departments, List<JobCode> jobCodes,
            List<PayType> payTypes, List<Employee> employees,Map<String,List> resultParamMap) {

        StringBuffer sb = new StringBuffer();
        sb.append("select g.entityId, g.departmentCodeId, g.jobId, g.payId, g.employeeId ");
        sb.append(" from EmployeeHoursDataItem g ");
        sb.append(" where 1=1 ");

        String inStatement=null;
        String resultHql=null;
        if (isFilterable(entities)) {
            sb.append(" and  ");
            inStatement=" g.entityId IN  (:entitys) ";
            resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList((Collection<Persistable>) (Collection) entities),
                    inStatement, resultParamMap);
            sb.append(resultHql);
        }
       if (isFilterable(departments)) {
           inStatement=" and g.departmentCodeId in  (select objectId from DepartmentHolder) ";
           sb.append(inStatement);
       }
       if (isFilterable(jobCodes)) {
           inStatement=" and g.jobId in  (select objectId from JobCodeHolder) ";
           sb.append(inStatement);
       }
       if (isFilterable(payTypes)) {
           sb.append(" and  ");
           inStatement=" g.payId in  (:payTypes) ";
           resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList((Collection<Persistable>) (Collection) payTypes),
                   inStatement, resultParamMap);
           sb.append(resultHql);
       }
       if (isFilterable(employees)) {
           inStatement=" and g.employeeId in  (select objectId from EmployeeHolder) ";
           sb.append(inStatement);
       }
       if (isFilterable(financialSets)) {
           sb.append(" and  ");
           inStatement=" g.budgetId IN  (:dataSets) ";
           resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList((Collection<Persistable>) (Collection) financialSets),
                   inStatement, resultParamMap);
           sb.append(resultHql);
       }

       sb.append(" order by g.entityId, g.departmentCodeId, g.jobId, g.payId, g.employeeId ");
        return sb;
    }

    /**
     * The SQL counterpart reads the Emp_Hours_Param_Item table, with the same filter layout and
     * ordering as the HQL version above.
     */
    private final StringBuffer getRetrieveDataItemDimIdsSQL(List<FinancialSet> financialSets,
            List<Entity> entities, List<DepartmentCode> departments, List<JobCode> jobCodes,
            List<PayType> payTypes, List<Employee> employees,Map<String,List> resultParamMap) {

        StringBuffer sb = new StringBuffer();
        sb.append("select g.entity_Id, g.department_Id, g.job_Id, g.pay_Id, g.employee_Id ");
        sb.append(" from Emp_Hours_Param_Item g ");
        sb.append(" where 1=1 ");

        String inStatement=null;
        String resultHql=null;
        if (isFilterable(entities)) {
            sb.append(" and  ");
            inStatement=" g.entityId IN  (:entitys) ";
            resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList((Collection<Persistable>) (Collection) entities),
                    inStatement, resultParamMap);
            sb.append(resultHql);
        }
       if (isFilterable(departments)) {
           inStatement=" and g.departmentCodeId in  (select objectId from DepartmentHolder) ";
           sb.append(inStatement);
       }
       if (isFilterable(jobCodes)) {
           inStatement=" and g.jobId in  (select objectId from JobCodeHolder) ";
           sb.append(inStatement);
       }
       if (isFilterable(payTypes)) {
           sb.append(" and  ");
           inStatement=" g.payId in  (:payTypes) ";
           resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList((Collection<Persistable>) (Collection) payTypes),
                   inStatement, resultParamMap);
           sb.append(resultHql);
       }
       if (isFilterable(employees)) {
           inStatement=" and g.employeeId in  (select objectId from EmployeeHolder) ";
           sb.append(inStatement);
       }
       if (isFilterable(financialSets)) {
           sb.append(" and  ");
           inStatement=" g.budgetId IN  (:dataSets) ";
           resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList((Collection<Persistable>) (Collection) financialSets),
                   inStatement, resultParamMap);
           sb.append(resultHql);
       }

       sb.append(" order by g.entityId, g.departmentCodeId, g.jobId, g.payId, g.employeeId ");
        return sb;
    }

    /**
     * Hands the values to the base class removal of value rows.
     */
    @Override
    public void deleteEmployeeHoursDataItemValue(List<EmployeeHoursDataItemValue> employeeHoursDataItemValues) {
        deleteItemValues(employeeHoursDataItemValues);
    }

    /**
     * Reads every value of the sets' data types for the given dimensions and time increment, with
     * no period bound and no paging. Repeated rows are dropped in first-seen order.
     */
    @Override
    public List<EmployeeHoursDataItemValue> getEmployeeHoursDataItemValues(final List<FinancialSet> financialSets,
            final List<DimensionInterface> entities, final List<DimensionInterface> departments,
            final List<DimensionInterface> jobCodes,final List<DimensionInterface> payTypes,final List<DimensionInterface> employees,
            final MeasureUnit timeIncrement) {

        return (List<EmployeeHoursDataItemValue>) getHibernateTemplate().executeFind(
                new HibernateCallback() {

                    @Override
                    public Object doInHibernate(Session session) throws HibernateException,SQLException {

                        List<DataType> dataTypes = new ArrayList<DataType>();
                        for(FinancialSet fs:financialSets) {
                            dataTypes.add(fs.getType());
                        }
                        Map<String,List> resultParamMap = new HashMap<String,List>();
                        StringBuffer sb = getValueHQL(dataTypes, entities,
                                departments, jobCodes, payTypes, employees,resultParamMap);
                        sb.append(" and v.timeGranularity = :timeIncrement ");
                        Query query = session.createQuery(sb.toString());
                        query.setLong("timeIncrement", timeIncrement.getId());

                        if ((resultParamMap!=null)&&(!resultParamMap.isEmpty()))    {
                               for(String param:resultParamMap.keySet()) {
                                   query.setParameterList(param, resultParamMap.get(param));
                               }
                        }

                        List<EmployeeHoursDataItemValue> glivs = query.list();
                        return  new ArrayList<EmployeeHoursDataItemValue>(new LinkedHashSet<EmployeeHoursDataItemValue>(glivs));
                    }

                });

    }

    /**
     * Calls the full variant with no divisor map, so data-set items are built with the time
     * increment, and with justifications fetched.
     */
    @Override
    public List<EmployeeHoursDataItem> getDataFromParameters(final List<FinancialSet> dataSets,
            final List<Entity> entities, final List<DepartmentCode> departments,
            final List<JobCode> jobCodes,final List<PayType> payTypes,final List<Employee> employees,
            final MeasureUnit timeIncrement) {

        return getDataFromParameters(dataSets,entities, departments,jobCodes,payTypes,employees,timeIncrement,null,true);

    }

    /**
     * In-session path: loads all matching parameter items unpaged, then all values per set's data
     * type with no period bound in the query. assembleValuesIntoParams groups and attaches them
     * and applies each budget's period there. Justifications follow for budgets when asked.
     */
    @SuppressWarnings("rawtypes")
    public List<EmployeeHoursDataItem> getDataFromParameters(final List<FinancialSet> dataSets,
            final List<Entity> entities, final List<DepartmentCode> departments,
            final List<JobCode> jobCodes,final List<PayType> payTypes,final List<Employee> employees,
            final MeasureUnit timeIncrement,Map<FinancialSet,List<FTEDivisorItemValue>> fteDivsMap,boolean fetchJustifications) {

                            List<EmployeeHoursDataItem> paramList = getPagedParameterData(dataSets,entities,departments,jobCodes,payTypes,employees,
                                    timeIncrement);

                            LOG.info("param results  Size is "+paramList.size());

                            Set<EmployeeHoursDataItemValue> valueList = new LinkedHashSet<EmployeeHoursDataItemValue>();
                            // Null sets are skipped here; the justification loop below checks for
                            // null again.
                            for(FinancialSet fs:dataSets )
                            {
                                if (fs==null) {
                                    continue;
                                }
                                List<DataType> dataTypes = new ArrayList<DataType>();
                                DataType dt;
                                dt=fs.getType();
                                @SuppressWarnings("unused")
                                AbsoluteTimeSelection aTS = new AbsoluteTimeSelection(MeasureUnit.MONTH,fs.getStartPeriodValue(),
                                        fs.getEndPeriodValue());
                                dataTypes.add(dt);
                                List<EmployeeHoursDataItemValue> empValue = getPagedDataForReports(dataTypes,entities,departments,jobCodes,payTypes,
                                        employees,
                                            timeIncrement);
                                valueList.addAll(empValue);

                            }

                            @SuppressWarnings("unused")
                            DimensionsEnum[] keyDims = {DimensionsEnum.ENTITY,
                                    DimensionsEnum.DEPARTMENT,
                                    DimensionsEnum.JOB_CODE,
                                    DimensionsEnum.PAY_TYPE,
                                    DimensionsEnum.EMPLOYEE
                            };

                            LOG.info("Value results  Size is "+valueList.size());

                            Map<Long, Map<List<Long>, List<EmployeeHoursDataItemValue>>> myMap = generateEmployeeHoursDataItemValueMap(new ArrayList<EmployeeHoursDataItemValue>(valueList));


                            assembleValuesIntoParams (paramList,myMap,dataSets,timeIncrement,fteDivsMap);
                            LOG.info("param results  Size After Actual Merge is "+paramList.size());

                            if (fetchJustifications) {
                                for(FinancialSet dataSet:dataSets) {
                                    if (dataSet != null && !dataSet.isDataSet() ) {
                                        List<StaffingJobCodeDataItemDocumenation> retrievedList =
                                            retrieveJustificationsUsingTemp(dataSet, entities, (List<DimensionInterface>) (List) departments,
                                                    (List<DimensionInterface>) (List) jobCodes);
                                         assembleJustification(convertJustificationsMapFromCollection(retrievedList),paramList);
                                    }
                                }
                            }
                            return paramList;

   }

    /**
     * Same value query as getRetrieveValueHQL without dates, but it takes DimensionInterface
     * lists; getEmployeeHoursDataItemValues builds its query with it.
     */
    private final StringBuffer getValueHQL( final List<DataType> dataTypes,
            final List<DimensionInterface> entities, final List<DimensionInterface> departments,
            final List<DimensionInterface> jobCodes,final List<DimensionInterface> payTypes,final List<DimensionInterface> employees,
            Map<String,List> resultParamMap) {

            StringBuffer sb = new StringBuffer();
            sb.append(" from EmployeeHoursDataItemValue v ");
            sb.append(" where 1=1 ");
            String inStatement=null;
            String resultHql=null;


            if (isFilterable(entities)) {
                sb.append(" and  ");
                inStatement=" v.entityId IN  (:entitys) ";
                resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList((Collection<Persistable>) (Collection) entities),
                        inStatement, resultParamMap);
                sb.append(resultHql);
            }

            if (isFilterable(departments)) {
                sb.append(" and  ");
                inStatement=" v.departmentCodeId IN  (:departments) ";
                resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList((Collection<Persistable>) (Collection) departments),
                        inStatement, resultParamMap);
                sb.append(resultHql);
            }

            if (isFilterable(jobCodes)) {
                sb.append(" and  ");
                inStatement=" v.jobId IN  (:jobCodes) ";
                resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList((Collection<Persistable>) (Collection) jobCodes),
                        inStatement, resultParamMap);
                sb.append(resultHql);
             }
            if (isFilterable(payTypes)) {
                sb.append(" and  ");
                inStatement=" v.payId IN  (:payTypes) ";
                resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList((Collection<Persistable>) (Collection) payTypes),
                        inStatement, resultParamMap);
                sb.append(resultHql);
            }
            if (isFilterable(employees)) {
                sb.append(" and  ");
                inStatement=" v.employeeId IN  (:employees) ";
                resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList((Collection<Persistable>) (Collection) employees),
                        inStatement, resultParamMap);
                sb.append(resultHql);
            }
            if (isFilterable(dataTypes)) {
                sb.append(" and  ");
                inStatement=" v.dataTypeId IN  (:dataTypes) ";
                resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList((Collection<Persistable>) (Collection) dataTypes),
                        inStatement, resultParamMap);
                sb.append(resultHql);
            }

          return sb;
        }

	/**
	 * Groups values by data type id, then by the list of entity, department, job code, pay type
	 * and employee ids. Example: v1 and v2 with ids (1,2,3,4,5) and v3 with ids (1,2,3,4,6), all
	 * under data type 9, give {9: {(1,2,3,4,5): [v1, v2], (1,2,3,4,6): [v3]}}. Input order is kept
	 * within each list, and each list holds at least one value.
	 */
	protected Map<Long, Map<List<Long>, List<EmployeeHoursDataItemValue>>> generateEmployeeHoursDataItemValueMap(List<EmployeeHoursDataItemValue> employeeValues) {
		Map<Long, Map<List<Long>, List<EmployeeHoursDataItemValue>>> employeeDataTypeValueMap = new HashMap<Long, Map<List<Long>, List<EmployeeHoursDataItemValue>>>();
		for (EmployeeHoursDataItemValue employeeValue : employeeValues) {
			Long entityId = employeeValue.getEntityId();
			Long deptId = employeeValue.getDepartmentCodeId();
			Long jcId = employeeValue.getJobId();
			Long ptId = employeeValue.getPayId();
			Long empId = employeeValue.getEmployeeId();
			Long dtId =employeeValue.getDataType().getObjectId();
			List<Long> key=new ArrayList<>(6);
			key.add(entityId);
			key.add(deptId);
			key.add(jcId);
			key.add(ptId);
			key.add(empId);
			
			Map<List<Long>, List<EmployeeHoursDataItemValue>> employeeValueMap = employeeDataTypeValueMap.get(dtId);
			if (employeeValueMap == null) {
				employeeValueMap = new HashMap<List<Long>, List<EmployeeHoursDataItemValue>>();
				employeeDataTypeValueMap.put(dtId, employeeValueMap);
			}
			List<EmployeeHoursDataItemValue> values = employeeValueMap.get(key);
			if (values == null) {
				values = new ArrayList<EmployeeHoursDataItemValue>();
				employeeValueMap.put(key, values);
			}
			values.add(employeeValue);
		}
		return employeeDataTypeValueMap;
	}

	
	/**
	 * Unpaged value read with no date bound. The seven-argument getRetrieveValueHQL writes no
	 * period clause, so all periods of the data types come back.
	 */
	private List<EmployeeHoursDataItemValue> getPagedDataForReports(final List<DataType> dataTypes,final  List<Entity> entities, final List<DepartmentCode> departments,  final List<JobCode> jobCodes,final List<PayType> payTypes,
			final List<Employee> employees, final MeasureUnit timeIncrement) {

		/* return an employee hours data list */
		return (List<EmployeeHoursDataItemValue>) getHibernateTemplate().executeFind(new HibernateCallback() {
			@Override
			public Object doInHibernate(Session session) throws HibernateException, SQLException {

				Map<String, List> resultParamMap = new HashMap<String, List>();

				StringBuffer sb = getRetrieveValueHQL(dataTypes, entities, departments, jobCodes, payTypes, employees, resultParamMap);

				/* create query */

				sb.append(" and v.timeGranularity = :timeIncrement ");
				Query query = session.createQuery(sb.toString());

				/* bind time increment param */
				query.setLong("timeIncrement", timeIncrement.getId());
				if (resultParamMap != null && !resultParamMap.isEmpty()) {
					for (String param : resultParamMap.keySet()) {
						query.setParameterList(param, resultParamMap.get(param));
					}
				}
				List<EmployeeHoursDataItemValue> glivs = query.list();
				return new ArrayList<EmployeeHoursDataItemValue>(new LinkedHashSet<EmployeeHoursDataItemValue>(glivs));
			}
		});

	}
	
	
	/**
	 * Registers a new item in the tracking cache under the key list budget, entity, department,
	 * job code, pay type, employee. Items that already have an object id are ignored.
	 */
	private void addToTrackingCache(EmployeeHoursDataItem item) {
		if (item.getObjectId() == null) {
			List dims = new ArrayList();
			dims.add(0, item.getBudget());
			dims.add(1, item.getEntity());
			dims.add(2, item.getDepartmentCode());
			dims.add(3, item.getJob());
			dims.add(4, item.getPayCode());
			dims.add(5, item.getEmployee());
			
			trackingCaches.get().get(EmployeeHoursDataItem.class).addCreated(item, dims);
		}
	}
	
	
	
	/**
	 * hasPreDefined. check if any data items exist for the given dimensions
	 * 
	 * @param dimsMap
	 * @param checkGroup
	 * @return boolean
	 */
	@Override
	public boolean hasPreDefined(Map<DimensionsEnum, List<DimensionInterface>> dimsMap, boolean checkGroup) {
		List<DimensionInterface> financialSetList = dimsMap.get(DimensionsEnum.FINANCIAL_SET);
		List<DimensionInterface> entitiesList = dimsMap.get(DimensionsEnum.ENTITY);
		List<DimensionInterface> departmentsList = dimsMap.get(DimensionsEnum.DEPARTMENT);
		List<DimensionInterface> jobCodeList = dimsMap.get(DimensionsEnum.JOB_CODE);
		List<DimensionInterface> payTypeList = dimsMap.get(DimensionsEnum.PAY_TYPE);
		List<DimensionInterface> employeeList = dimsMap.get(DimensionsEnum.EMPLOYEE);
		List<EmployeeHoursDataItem> dataItems = null;
		// Reads all matching items unpaged and unordered at month granularity; any result means
		// true. The checkGroup flag does not change the query.
		dataItems = getPagedParameterData((List<FinancialSet>) (List) financialSetList, (List<Entity>) (List) entitiesList, (List<DepartmentCode>) (List) departmentsList, (List<JobCode>) (List) jobCodeList, (List<PayType>) (List) payTypeList, (List<Employee>) (List) employeeList, -1L, -1L, "", "asc",MeasureUnit.MONTH);

		if ((dataItems != null) && (!dataItems.isEmpty())) {
			return true;
		} else {
			return false;
		}
	}

	public FTEDivisorItemValueDAO getFteDivisorItemValueDAO() {
		return fteDivisorItemValueDAO;
	}

	public void setFteDivisorItemValueDAO(FTEDivisorItemValueDAO fteDivisorItemValueDAO) {
		this.fteDivisorItemValueDAO = fteDivisorItemValueDAO;
	}

	/**
	 * Delegates to the temp-table assembly path, which also adds synthetic pay type group items.
	 */
	@Override
	public List<AbstractStaffingHoursDataItem> getAssembledData(List<FinancialSet> financialSets, List<Entity> entities, List<DimensionInterface> departments, List<DimensionInterface> inJobCodes, List<DimensionInterface> payTypes, List<DimensionInterface> employees,
			MeasureUnit timeIncrement) {
	    return  getAssembledDataWithByTemp( financialSets, entities, departments, inJobCodes, payTypes, employees, timeIncrement);
	}
	
	

	/**
	 * For each pay type group, collects its leaf pay types and builds one synthetic group item per
	 * entity, department, job code, employee and financial set node of detailMap. A node yields an
	 * item only if it holds at least one item with a leaf pay code. Example: group G with leaves
	 * P1 and P2 and a node holding items for P1 and P3 gives one group item over the P1 item
	 * alone.
	 */
	private List<AbstractStaffingHoursDataItem> assembleEmployeeSyntheticGroupHoursDataItemList(List<DimensionInterface> payTypeGroups,
			Map<Entity, Map<DepartmentCode, Map<JobCode, Map<Employee, Map<FinancialSet, Set<AbstractStaffingHoursDataItem>>>>>> detailMap) {
		List<AbstractStaffingHoursDataItem> sdiList = new ArrayList<AbstractStaffingHoursDataItem>();
		Set<DimensionInterface> payTypeLeavesSet = null;
		for (DimensionInterface item : payTypeGroups) {
			PayTypeCodeGroup ptcg = (PayTypeCodeGroup) item;
			List<DimensionInterface> payTypeLeaves = ptcg.getLastDescendents();
			payTypeLeavesSet = new LinkedHashSet<DimensionInterface>(payTypeLeaves);
			for (Entity e : detailMap.keySet()) {
				for (DepartmentCode dc : detailMap.get(e).keySet()) {
					for (JobCode jc : detailMap.get(e).get(dc).keySet()) {
						for (Employee emp : detailMap.get(e).get(dc).get(jc).keySet()) {
							for (FinancialSet fs : detailMap.get(e).get(dc).get(jc).get(emp).keySet()) {
								Set<AbstractStaffingHoursDataItem> shdi = detailMap.get(e).get(dc).get(jc).get(emp).get(fs);
								EmployeeSyntheticGroupHoursDataItem groupHoursDataItem = assembleEmployeeSyntheticGroup(e, dc, jc, emp, fs, ptcg, payTypeLeavesSet, detailMap, true);
								if (groupHoursDataItem != null) {
									sdiList.add(groupHoursDataItem);
								}
							}
						}
					}
				}
			}
		}
		return sdiList;
	}

	/**
	 * Looks up the items at one node. With checkPayType it keeps those whose pay code is among the
	 * leaves; without it, it keeps all non-null items. Returns null when the node is missing or
	 * nothing is kept. Otherwise the group item carries the node's job code, budget, entity,
	 * department and employee, with job code and set cast to JobCode and PersistentBudget.
	 */
	private EmployeeSyntheticGroupHoursDataItem assembleEmployeeSyntheticGroup(Entity e, DepartmentCode dc, DimensionInterface jc, Employee emp, FinancialSet fs, 
			PayTypeCodeGroup payTopRoot, Set<DimensionInterface> payTypeLeaves,
			Map<Entity, Map<DepartmentCode, Map<JobCode, Map<Employee, Map<FinancialSet, Set<AbstractStaffingHoursDataItem>>>>>> detailMap,
			boolean checkPayType) {
	
		Set<AbstractStaffingHoursDataItem> shdi = lookupItem(e, dc, jc, emp, fs, detailMap);
		if (shdi == null || shdi.isEmpty()) {
			return null;
		} else {
			if (shdi != null && !shdi.isEmpty()) {

				List<AbstractStaffingHoursDataItem> hrsChildrenForSyntheticGroup = new ArrayList<AbstractStaffingHoursDataItem>();
				for (AbstractStaffingHoursDataItem sddi : shdi) {
					if (sddi != null) {
						if (checkPayType) {
							if (checkPayType && payTypeLeaves.contains(sddi.getPayCode())) {
								hrsChildrenForSyntheticGroup.add(sddi);
							}
						} else {
							hrsChildrenForSyntheticGroup.add(sddi);
						}
					}
				}
				if (hrsChildrenForSyntheticGroup.size() == 0) {
					return null;
				}
				EmployeeSyntheticGroupHoursDataItem groupHoursDataItem = new EmployeeSyntheticGroupHoursDataItem(payTopRoot, hrsChildrenForSyntheticGroup);
				groupHoursDataItem.setJob((JobCode) jc);
				groupHoursDataItem.setBudget((PersistentBudget) fs);
				groupHoursDataItem.setEntity(e);
				groupHoursDataItem.setDepartmentCode(dc);
				groupHoursDataItem.setEmployee(emp);
				return groupHoursDataItem;
			} else {
				return null;
			}
		}
	}

	/**
	 * Walks the five levels directly and treats a NullPointerException from a missing level as not
	 * found. It then logs the job code and employee keys and returns null.
	 */
	private Set<AbstractStaffingHoursDataItem> lookupItem(Entity e, DepartmentCode dc, DimensionInterface jc, Employee emp, FinancialSet fs,
			Map<Entity, Map<DepartmentCode, Map<JobCode, Map<Employee, Map<FinancialSet, Set<AbstractStaffingHoursDataItem>>>>>> detailMap) {
		try{
		Set<AbstractStaffingHoursDataItem> shdi = detailMap.get(e).get(dc).get(jc).get(emp).get(fs);
		return shdi;} catch(NullPointerException e1) {
			LOG.error("Can't find item: " + (jc != null ? jc.getKey() : "null jobCode")+ (emp != null ? emp.getKey() : "null emp"));
			return null;
		}
	}

	/**
	 * Nests items by entity, department, job code, employee and financial set. Pay type is not a
	 * level, so one leaf set gathers the items for every pay type of that employee. The
	 * LinkedHashSet keeps first-seen order and holds an item seen twice only once.
	 */
	private Map<Entity, Map<DepartmentCode, Map<JobCode, Map<Employee, Map<FinancialSet, Set<AbstractStaffingHoursDataItem>>>>>> generateDBlLineItemMap(List<EmployeeHoursDataItem> hoursLeafLineItems) {
		Map<Entity, Map<DepartmentCode, Map<JobCode, Map<Employee, Map<FinancialSet, Set<AbstractStaffingHoursDataItem>>>>>> salMap = new HashMap<Entity, Map<DepartmentCode, Map<JobCode, Map<Employee, Map<FinancialSet, Set<AbstractStaffingHoursDataItem>>>>>>();
		for (EmployeeHoursDataItem shdi : hoursLeafLineItems) {
			Entity entity = shdi.getEntity();
			DepartmentCode dep = shdi.getDepartmentCode();
			JobCode jc = shdi.getJob();
			
			FinancialSet fs = shdi.getBudget();
			
			Employee emp = shdi.getEmployee();
			if (salMap.get(entity) == null) {
				Map<DepartmentCode, Map<JobCode, Map<Employee, Map<FinancialSet, Set<AbstractStaffingHoursDataItem>>>>> depMap = new HashMap<DepartmentCode, Map<JobCode, Map<Employee, Map<FinancialSet, Set<AbstractStaffingHoursDataItem>>>>>();
				salMap.put(entity, depMap);
			}
			if (salMap.get(entity).get(dep) == null) {
				Map<JobCode, Map<Employee, Map<FinancialSet, Set<AbstractStaffingHoursDataItem>>>> jcMap = new HashMap<JobCode, Map<Employee, Map<FinancialSet, Set<AbstractStaffingHoursDataItem>>>>();
				salMap.get(entity).put(dep, jcMap);
			}
			if (salMap.get(entity).get(dep).get(jc) == null) {
				Map<Employee, Map<FinancialSet, Set<AbstractStaffingHoursDataItem>>> empsMap = new HashMap<Employee, Map<FinancialSet, Set<AbstractStaffingHoursDataItem>>>();
				salMap.get(entity).get(dep).put(jc, empsMap);
			}
			if (salMap.get(entity).get(dep).get(jc).get(emp) == null) {
				Map<FinancialSet, Set<AbstractStaffingHoursDataItem>> fsMap = new HashMap<FinancialSet, Set<AbstractStaffingHoursDataItem>>();
				salMap.get(entity).get(dep).get(jc).put(emp, fsMap);
			}
			if (salMap.get(entity).get(dep).get(jc).get(emp).get(fs) == null) {
				Set<AbstractStaffingHoursDataItem> hrsSet = new LinkedHashSet<AbstractStaffingHoursDataItem>();
				salMap.get(entity).get(dep).get(jc).get(emp).put(fs, hrsSet);
			}
			salMap.get(entity).get(dep).get(jc).get(emp).get(fs).add(shdi);
		}
		return salMap;
	}
	
	public ForecastHelper getForecastHelper() {
		return forecastHelper;
	}
	public void setForecastHelper(ForecastHelper forecastHelper) {
		this.forecastHelper = forecastHelper;
	}

	public SpreadHelper getSpreadHelper() {
		return spreadHelper;
	}

	public void setSpreadHelper(SpreadHelper spreadHelper) {
		this.spreadHelper = spreadHelper;
	}

	/**
	 * Single-query form of justification loading: one HQL query over the data set id and the given
	 * filters, followed by tracking-cache synchronization. retrieveJustificationsUsingTemp
	 * performs the same work in two steps.
	 */
	@Deprecated
	private List<StaffingJobCodeDataItemDocumenation> retrieveJustifications(final FinancialSet dataSet, final List<Entity> entities, final List<DimensionInterface> departments, final List<DimensionInterface> jobCodes) {
		if (isNullable(entities, departments, jobCodes)) {
			return Collections.EMPTY_LIST;
		}
		List<StaffingJobCodeDataItemDocumenation> result = (List<StaffingJobCodeDataItemDocumenation>) getHibernateTemplate().executeFind(new HibernateCallback() {
			@Override
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				/* create result parameter map for search param with large size */
				StringBuffer sb = new StringBuffer();
				Map<String, List> resultParamMap = new HashMap<String, List>();
				sb.append(" from StaffingJobCodeDataItemDocumenation g ");
				sb.append(" where 1=1 ");

				String inStatement = null;
				String resultHql = null;

				if (isFilterable(entities)) {
					sb.append(" and  ");
					inStatement = " g.entityId IN  (:entitys) ";
					resultHql = HibernateQueryUtil.splitBigInStatement(AbstractHibernateDao.convertToObjIdList(entities), inStatement, resultParamMap);
					sb.append(resultHql);
				}
				if (isFilterable(jobCodes)) {
					sb.append(" and  ");
					inStatement = " g.jobCodeId IN  (:jobcodes) ";
					resultHql = HibernateQueryUtil.splitBigInStatement(AbstractHibernateDao.convertToObjIdList(jobCodes), inStatement, resultParamMap);
					sb.append(resultHql);
				}
				if (isFilterable(departments)) {
					sb.append(" and  ");
					inStatement = " g.departmentCodeId IN  (:departments) ";
					resultHql = HibernateQueryUtil.splitBigInStatement(AbstractHibernateDao.convertToObjIdList(departments), inStatement, resultParamMap);
					sb.append(resultHql);
				}
				sb.append(" and g.dataSetId = :dataSetId ");
				Query query = session.createQuery(sb.toString());

				if (resultParamMap != null && !resultParamMap.isEmpty()) {
					for (String param : resultParamMap.keySet()) {
						query.setParameterList(param, resultParamMap.get(param));
					}
				}
				// The data set must be a PersistentBudget, because its id is read through that
				// cast.
				query.setLong("dataSetId",  ((PersistentBudget) dataSet).getObjectId());
				List<StaffingJobCodeDataItemDocumenation> leavesList = query.list();
				List<StaffingJobCodeDataItemDocumenation> shLeavesList = new ArrayList<StaffingJobCodeDataItemDocumenation>(new LinkedHashSet<StaffingJobCodeDataItemDocumenation>(leavesList));
				List<Set<DimensionInterface>> dims = getDimsForSyncDoc(DimensionUtil.getList(dataSet), entities, (List<DepartmentCode>) (List<?>) departments, (List<JobCode>) (List<?>) jobCodes);
				synchronizeResultSet(StaffingJobCodeDataItemDocumenation.class, shLeavesList, dims, StaffingJobCodeDataItemDocumenation.DIM_ENUM_SEQ_ARRAY);
				return shLeavesList;
			}
		});
		return result;
	}
	
	/**
	 * Loads the justifications of one budget in three steps. First it gets ids from a
	 * short-session JDBC query that uses holder tables, then the rows in batches of at most 999
	 * ids, then it reconciles them with the tracking cache for the same filters. When isNullable
	 * flags the lists, an empty list is returned.
	 */
	private List<StaffingJobCodeDataItemDocumenation> retrieveJustificationsUsingTemp(final FinancialSet dataSet,
			final List<Entity> entities, final List<DimensionInterface> departments, final List<DimensionInterface> jobCodes) {
		
		if (isNullable(entities, departments, jobCodes)) {
			return Collections.EMPTY_LIST;
		}
		Map<Long, List<Long>> aMap = new HashMap<Long, List<Long>>();
		Long startTime = System.currentTimeMillis();
		List<Long> objectidJustifications = getJustificationObjectIdsWithShortSession(dataSet, entities, (List<DepartmentCode>) (List<?>) departments, (List<JobCode>) (List<?>) jobCodes);
		Long endTime = System.currentTimeMillis();

		LOG.info( "###### EmployeeHoursDataItemHibernateDAOImpl.getJustificationObjectIdsWithShortSession : " + (endTime - startTime) / 1000 + " seconds.");

		List<StaffingJobCodeDataItemDocumenation> justificationsList = new ArrayList<StaffingJobCodeDataItemDocumenation>();
		// Batching keeps each IN list of the row query to 999 ids or fewer.
		aMap = generateBatchMap(objectidJustifications);

		List<StaffingJobCodeDataItemDocumenation> justificationList = new ArrayList<StaffingJobCodeDataItemDocumenation>();

		for (Map.Entry<Long, List<Long>> entry : aMap.entrySet()) {
			startTime = System.currentTimeMillis();
			justificationsList.addAll(getJustificationsByObjectIds(dataSet, entities, (List<DepartmentCode>) (List<?>) departments, (List<JobCode>) (List<?>) jobCodes, entry.getValue()));
			endTime = System.currentTimeMillis();
			LOG.info( "###### EmployeeHoursDataItemHibernateDAOImpl.getJustificationsByObjectIds :  " + (endTime - startTime) / 1000 + " seconds.");
		}
		LOG.info( " Justification results  Size is " + justificationsList.size());

		// For justifications the set order is financial set, entity, department, job code, and the
		// documentation dimension sequence array is passed alongside.
		List<Set<DimensionInterface>> dims = getDimsForSyncDoc(DimensionUtil.getList(dataSet), entities, (List<DepartmentCode>) (List<?>) departments, (List<JobCode>) (List<?>) jobCodes);
		synchronizeResultSet(StaffingJobCodeDataItemDocumenation.class, justificationsList, dims, StaffingJobCodeDataItemDocumenation.DIM_ENUM_SEQ_ARRAY);

		LOG.info( " After Sync from Tack Cache Justification results  Size is " + justificationsList.size());
		return justificationsList;
	}

    /**
     * Returns the ids of justification rows for one budget with JDBC on a new session. Departments
     * and job codes go into holder tables first, entities bind as a JDBC IN list, and the data set
     * id binds last. Unlike the other short-session readers, this one commits inside the try
     * without first beginning a transaction.
     */
    private List<Long> getJustificationObjectIdsWithShortSession(FinancialSet budgetScenario,
            List<Entity> entities,
            List<DepartmentCode> departments,
            List<JobCode> jobCodes) {

        Session shortSession = getNewSession();
        Connection conn = shortSession.connection();
        PreparedStatement ps = null;
        ResultSet rs = null;
        String inStatement = null;
        List<Long> objectIds = new ArrayList<Long>();

        // Insert in to the Global temp table
        Long startTime = System.currentTimeMillis();
        processTemp(DimensionInterfaceUtil.convert(departments, DimensionInterface.class),
                DimensionsEnum.DEPARTMENT, shortSession);
        processTemp(DimensionInterfaceUtil.convert(jobCodes, DimensionInterface.class),
                DimensionsEnum.JOB_CODE, shortSession);
        Long endTime = System.currentTimeMillis();

        LOG.info("###### EmployeeHoursDataItemHibernateDAOImpl.getJustificationObjectIdsWithShortSession"
                + " - Process GTT: "
                + ((endTime - startTime) / 1000)
                + " seconds.");
        // Prepare SQL statement
        String entityStatement = " t.entity_id IN (?) ";
        LinkedHashMap<Long, Long> parameterMapForEntity = new LinkedHashMap<Long, Long>();
        long nextIndex = 1;
        StringBuffer retStrEnt = new StringBuffer();
        nextIndex = HibernateQueryUtil.splitParamsForJDBC(getObjectIdSet(entities),
                entityStatement,
                retStrEnt,
                parameterMapForEntity, nextIndex);

        StringBuffer sb = new StringBuffer();

        sb.append(" select objectId ");
        sb.append(" from STAFFING_JUSTIFICATION_ITEM t ");
        sb.append(" where 1=1 ");

        // Add department IN statement if applicable
        if (isFilterable(departments)) {
            inStatement =
                    " and t.department_id in (SELECT objectId from DEPARTMENT_HOLDER) ";
            sb.append(inStatement);
        }

        // Add jobcodes IN statement if applicable
        if (isFilterable(jobCodes)) {
            inStatement = " and t.job_code_id in  (SELECT objectId from JOB_CODE_HOLDER) ";
            sb.append(inStatement);
        }

        sb.append(" and ( " + retStrEnt + ") ");
        sb.append(" and  ");
        sb.append(" t.data_set_id = ? ");

        try {
            startTime = System.currentTimeMillis();
            ps = conn.prepareStatement(sb.toString());

            // Set the parameters in to the prepared statement
            long bindIndex = 1;

            for (long bindIndexKey : parameterMapForEntity.keySet()) {
                ps.setLong((int) bindIndexKey,
                        parameterMapForEntity.get(bindIndexKey));
                bindIndex++;
            }
            // The data set id takes the position after the last entity key; for example, three
            // entity ids at 1 to 3 put it at 4.
            ps.setLong((int) bindIndex++, ((Persistable) budgetScenario).getObjectId());

            rs = ps.executeQuery();
            endTime = System.currentTimeMillis();
            LOG.info("###### EmployeeHoursDataItemHibernateDAOImpl.getJustificationObjectIdsWithShortSession"
                    + " - execute: "
                    + ((endTime - startTime) / 1000)
                    + " seconds.");

            startTime = System.currentTimeMillis();
            while (rs.next()) {
                // The id column is read as a BigDecimal and narrowed to long.
                objectIds.add(rs.getBigDecimal(1).longValue());
            }
            endTime = System.currentTimeMillis();
            LOG.info("###### EmployeeHoursDataItemHibernateDAOImpl.getJustificationObjectIdsWithShortSession"
                    + " - iterate rs: "
                    + ((endTime - startTime) / 1000)
                    + " seconds.");

            conn.commit();

        } catch (SQLException e) {
            // process exception
            AllianceExceptionHelper.logAndThrowAllianceException(
                    new AllianceServerSidePagingException(
                            "Could not get Justification objectIds", e));
            try {
                conn.rollback();
            } catch (SQLException e1) {
                LOG.error("Error Rolling back in getJustificationObjectIdsWithShortSession ");
            }
        } finally {
            try {
                if (ps != null) {
                    ps.close();
                }
                if (rs != null) {
                    rs.close();
                }
                if (shortSession != null) {
                    shortSession.close();
                }
            } catch (SQLException e) {
                LOG.error("Error Closing ShortSession in getJustificationObjectIdsWithShortSession ");
            }
        }

        return objectIds;
    }

    /**
     * Fetches justification rows by object id. An empty id list writes where 1 = 0, so the query
     * returns nothing. Repeated rows are dropped in first-seen order.
     */
    private List<StaffingJobCodeDataItemDocumenation> getJustificationsByObjectIds(
            final FinancialSet budgetScenario,
            final List<Entity> entities,
            final List<DepartmentCode> departments,
            final List<JobCode> jobCodes,
            final List<Long> objectIds) {

        @SuppressWarnings({ "rawtypes", "unchecked" })
        List<StaffingJobCodeDataItemDocumenation> result =
                getHibernateTemplate().executeFind(new HibernateCallback() {
                    @Override
                    public Object doInHibernate(Session session) throws HibernateException,
                            SQLException {

                        StringBuffer sb = new StringBuffer();
                        Map<String, List> resultParamMap = new HashMap<String, List>();

                        sb.append(" from StaffingJobCodeDataItemDocumenation g ");

                        if (!isFilterable(objectIds)) {
                            sb.append(" where 1 = 0 ");
                        } else {
                            sb.append(" where 1 = 1 and ");
                        }

                        String inStatement = null;
                        String resultHql = null;

                        // Add object id IN statement if applicable
                        if (isFilterable(objectIds)) {
                            inStatement =
                                    " g.objectId in  (:objectIds) ";
                            resultHql =
                                    HibernateQueryUtil.splitBigInStatement(
                                            objectIds,
                                            inStatement,
                                            resultParamMap);
                            sb.append(resultHql);
                        }

                        Query query = session.createQuery(sb.toString());
                        LOG.info(" Justifications Query is " + sb.toString());

                        if (resultParamMap != null && !resultParamMap.isEmpty()) {
                            for (String param : resultParamMap.keySet()) {
                                query.setParameterList(param, resultParamMap.get(param));
                            }
                        }
                        List<StaffingJobCodeDataItemDocumenation> leavesList = query.list();
                        return new ArrayList<StaffingJobCodeDataItemDocumenation>(new LinkedHashSet(leavesList));
                    }
                });
        return result;
    }

    /**
     * Builds the justification sets in the order financial set, entity, department, job code.
     * Every list must be non-null, because each is copied into a HashSet.
     */
    private List<Set<DimensionInterface>> getDimsForSyncDoc(
            final List<FinancialSet> financialSets,
            final List<Entity> entities,
            final List<DepartmentCode> departments,
            final List<JobCode> jobCodes) {

        List<Set<DimensionInterface>> dims = new ArrayList<Set<DimensionInterface>>();
        Set<DimensionInterface> fSet = new HashSet<DimensionInterface>(financialSets);
        dims.add(fSet);
        Set<DimensionInterface> eSet = new HashSet<DimensionInterface>(entities);
        dims.add(eSet);
        Set<DimensionInterface> dSet = new HashSet<DimensionInterface>(departments);
        dims.add(dSet);
        Set<DimensionInterface> cSet = new HashSet<DimensionInterface>(jobCodes);
        dims.add(cSet);

        return dims;
    }

    /**
     * Deletes the stored justification rows of one data set with native SQL. Entity, department
     * and job code lists from the map narrow the delete only when they pass isFilterable; a list
     * that fails does not restrict. The data set must be a PersistentBudget, because its id is
     * read through that cast.
     */
    @Override
    public void deleteJustifications(
            final FinancialSet dataSet,
            final Map<DimensionsEnum, List<DimensionInterface>> dimMap) {

        final List<DimensionInterface> entities = dimMap.get(DimensionsEnum.ENTITY);
        final List<DimensionInterface> depts = dimMap.get(DimensionsEnum.DEPARTMENT);
        final List<DimensionInterface> jobCodes = dimMap.get(DimensionsEnum.JOB_CODE);

        getHibernateTemplate().execute(new HibernateCallback() {

            @Override
            public Object doInHibernate(Session session) throws HibernateException, SQLException {

                Map<String, List> resultParamMap = new HashMap<String, List>();

                StringBuffer sb = new StringBuffer();

                sb.append(" delete from staffing_justification_item g ");
                sb.append(" where 1=1 ");

                String inStatement = null;
                String resultHql = null;

                // Add entity IN statement if applicable
                if (isFilterable(entities)) {
                    sb.append(" and  ");
                    inStatement = " g.entity_Id IN  (:entitys) ";
                    resultHql = HibernateQueryUtil.splitBigInStatement(
                            AbstractHibernateDao.convertToObjIdList(entities), inStatement,
                            resultParamMap);
                    sb.append(resultHql);
                }

                // Add department IN statement if applicable
                if (isFilterable(depts)) {
                    sb.append(" and  ");
                    inStatement = " g.DEPARTMENT_ID IN  (:depts) ";
                    resultHql = HibernateQueryUtil.splitBigInStatement(
                            AbstractHibernateDao.convertToObjIdList(depts), inStatement,
                            resultParamMap);
                    sb.append(resultHql);
                }

                // Add jobcodes IN statement if applicable
                if (isFilterable(jobCodes)) {
                    sb.append(" and  ");
                    inStatement = " g.JOB_CODE_ID IN  (:jobCodes) ";
                    resultHql = HibernateQueryUtil.splitBigInStatement(
                            AbstractHibernateDao.convertToObjIdList(jobCodes), inStatement,
                            resultParamMap);
                    sb.append(resultHql);
                }

                sb.append(" and g.DATA_SET_ID = :dataSetId ");

                Query query = session.createSQLQuery(sb.toString());

                if (resultParamMap != null && !resultParamMap.isEmpty()) {
                    for (String param : resultParamMap.keySet()) {
                        query.setParameterList(param, resultParamMap.get(param));
                    }
                }

                query.setLong("dataSetId", ((PersistentBudget) dataSet).getObjectId());

                query.executeUpdate();

                return true;
            }
        });

    }

    /**
     * Returns the thread's tracked justifications, the deleted ones when isRemoved is true and the
     * created ones otherwise, keyed by doc id key.
     */
    @Override
    public Map<String, StaffingJobCodeDataItemDocumenation> getJustificationsMapFromTrackingCache(
            boolean isRemoved) {

        Collection<StaffingJobCodeDataItemDocumenation> fromCaches;

        fromCaches =
                (isRemoved) ? trackingCaches.get().get(StaffingJobCodeDataItemDocumenation.class)
                        .getAllDeleted()
                        : trackingCaches.get().get(StaffingJobCodeDataItemDocumenation.class)
                                .getAllCreated();

        return convertJustificationsMapFromCollection(fromCaches);

    }

    /**
     * Only a new justification is tracked as created and saved on the current session; one that
     * already has an object id is left as is.
     */
    @Override
    public void saveJustification(StaffingJobCodeDataItemDocumenation volDoc) {

        if (volDoc.getObjectId() == null) {
            trackingCaches.get().get(StaffingJobCodeDataItemDocumenation.class)
                    .addCreated(volDoc, volDoc.getTrackingCacheKey());
            getSession().saveOrUpdate(volDoc);
        }

    }

    /**
     * Public entry point that rolls up only when the session holds changes.
     */
    @Override
    public void rollUpToJobCodeHours(BudgetProcess budgetProcess,
            FinancialSet budgetScenario,
            List<Entity> entities,
            List<DimensionInterface> departments,
            List<DimensionInterface> jobCodes,
            List<DimensionInterface> payTypes,
            List<DimensionInterface> employees) {

        rollUpToJobCodeHours(budgetProcess, budgetScenario, entities, departments, jobCodes, payTypes, employees, true);

    }

    /**
     * Executes the SQL statement for the planning step: Rollup to Job Code.
     * 
     * @param procedure SQL statement
     */
    private void processRollUpToJobCodeHoursProc(String procedure, List<Object> params) {
        CallableStatement callableStatement = null;

        Session session = getSession();

        try {

            Connection conn = session.connection();

            // The statement gets two slots beyond the inputs: size+1 returns an integer result and
            // size+2 an error text. rollUpToJobCodeHoursForCalculations passes 12 inputs, so the
            // result is read at 13 and the message at 14.
            callableStatement = HibernateQueryUtil.createCallableStatement(conn, procedure, params
                    .size() + 2);

            int result = 0;
            String error = null;

            LOG.info("---------------Roll up Hours  Start --------------------------");

            HibernateQueryUtil.setParamsForCallableStatement(callableStatement, params);

            callableStatement.registerOutParameter((params.size() + 1), java.sql.Types.INTEGER);
            callableStatement.registerOutParameter((params.size() + 2), java.sql.Types.VARCHAR);
            callableStatement.executeUpdate();

            result = callableStatement.getInt(params.size() + 1);
            error = callableStatement.getString(params.size() + 2);

            LOG.info("---------------Roll Up Hours End --------------------------");

            // A negative result means failure and raises DataSetProcessException, carrying the
            // procedure name and error text. It is not an SQLException, so it passes the catch
            // below unchanged.
            if (result < 0) {
                LOG.error("processRollUpToJobCodeHoursProc failed :" + procedure + "\n" + error);
                throw new DataSetProcessException("processRollUpToJobCodeHoursProc failed:["
                        + procedure + "]\n: " + error);
            }

            callableStatement.clearParameters();

        } catch (SQLException e) {
            LOG.error("processRollUpToJobCodeHoursProc failed :" + procedure, e);
            throw new DataSetProcessException("processRollUpToJobCodeHoursProc failed:" + procedure);
        } finally {
            try {
                callableStatement.close();
            } catch (Exception e) {

            }

        }
    }

    /**
     * Returns the distinct object ids in first-seen order and skips elements that are not
     * BaseObject. For a null or empty list it returns null, not an empty set. Example: [A(5),
     * B(7), A(5)] gives {5, 7}.
     */
    private Set<Long> getObjectIdSet(List baseObjects) {
        if (baseObjects != null && !baseObjects.isEmpty()) {
            Set<Long> idSet = new LinkedHashSet<Long>();
            for (Object element : baseObjects) {
                if (element instanceof BaseObject) {
                    idSet.add(((BaseObject) element).getObjectId());
                }
            }
            return idSet;
        } else {
            return null;
        }
    }

    /**
     * Rolls up the hours to job codes without first checking whether the session holds
     * unflushed changes.
     */
    @Override
    public void rollUpToJobCodeHoursWithoutSessionStateCheck(BudgetProcess budgetProcess,
            FinancialSet budgetScenario,
            List<Entity> entities,
            List<DimensionInterface> departments,
            List<DimensionInterface> jobCodes,
            List<DimensionInterface> payTypes,
            List<DimensionInterface> employees) {
        rollUpToJobCodeHours(budgetProcess, budgetScenario, entities, departments, jobCodes, payTypes, employees, false);

    }

    /**
     * With sessionDirtyCheck the rollup runs only when the session is dirty; without it, the
     * rollup always runs. The session is flushed first, because the rollup procedure runs on this
     * session's connection and must see pending changes. Ids from all five lists go to
     * runSQLForRollUpToJobCodeHours together with the current user name.
     */
    private void rollUpToJobCodeHours(BudgetProcess budgetProcess,
            FinancialSet budgetScenario,
            List<Entity> entities,
            List<DimensionInterface> departments,
            List<DimensionInterface> jobCodes,
            List<DimensionInterface> payTypes,
            List<DimensionInterface> employees, boolean sessionDirtyCheck) {
        // Don't perform rollup if session is not dirty.
        boolean performRollup = false;
        if (!sessionDirtyCheck || (sessionDirtyCheck && getSession().isDirty())) {
            performRollup = true;
        }

        if (performRollup) {
            getSession().flush();

            // Each list must be non-null, because extractObjectIds iterates it directly.
            List<Long> entityIds = extractObjectIds(entities);
            List<Long> departmentIds = extractObjectIds(departments);
            List<Long> jobCodeIds = extractObjectIds(jobCodes);
            List<Long> payTypeIds = extractObjectIds(payTypes);
            List<Long> employeeIds = extractObjectIds(employees);
            String userName = com.renmevel.security.SecurityManager.getInstance().getUsername();
            runSQLForRollUpToJobCodeHours(entityIds, departmentIds, jobCodeIds, payTypeIds, employeeIds, budgetProcess, userName);
        } else {
            LOG.info("Do Not Invoke Rollup since no changes were made before Book Save");
        }

    }

    /**
     * Staffing-interface read: loads items through the two-step short-session path with
     * justifications, then sets the FTE divisors of each item's budget. Divisors are fetched
     * twice, once for assembly and once in initializeFTEs.
     */
    @Override
    public List<AbstractStaffingHoursDataItem> getData(
            List<FinancialSet> financialSets,
            List<Entity> entities,
            List<DimensionInterface> departments,
            List<DimensionInterface> jobCodes,
            List<DimensionInterface> payTypes,
            List<DimensionInterface> employees,
            MeasureUnit timeIncrement) {

        Map<FinancialSet, List<FTEDivisorItemValue>> fteDivsMap =
                getFTEDivisorsMap(financialSets, timeIncrement);

        List<AbstractStaffingHoursDataItem> retList = null;

        Long startTime = System.currentTimeMillis();
        retList = (List<AbstractStaffingHoursDataItem>) (List) getDataFromParametersWithShortSession(financialSets,
                entities,
                (List<DepartmentCode>) (List) departments,
                (List<JobCode>) (List) jobCodes,
                (List<PayType>) (List) payTypes,
                (List<Employee>) (List) employees,
                timeIncrement,
                fteDivsMap,
                true);
        Long endTime = System.currentTimeMillis();
        LOG.info("###### EmployeeHoursDataItemHibernateDAOImpl.getData"
                + ".getDataFromParametersWithShortSession "
                + ((endTime - startTime) / 1000)
                + " seconds.");

        startTime = System.currentTimeMillis();
        initializeFTEs(
                retList,
                financialSets,
                timeIncrement);
        endTime = System.currentTimeMillis();
        LOG.info("###### EmployeeHoursDataItemHibernateDAOImpl.getData"
                + ".initializeFTEs "
                + ((endTime - startTime) / 1000)
                + " seconds.");

        return retList;
    }

  /**
   * 
   * this method is correct one for reports - handles nullables itself returns
   * a values list of data
   */
  @Override
  public List<EmployeeHoursDataItemValue> getAndCreateShortSessionValueData(final FinancialSet dataSet, final List<DimensionInterface[]> dimensionCombinations, final MeasureUnit timeIncrement, final Long applicationUserId) {

    if (!isFilterable(dimensionCombinations)) {
      return new ArrayList<EmployeeHoursDataItemValue>();
    }

    // Each combination holds six members: entity, department, job code, pay type, the member
    // matched to the data type in slot 4, and employee. Combinations with stored values return
    // those values, and combinations without any get twelve new unsaved values.
    final List<EmployeeHoursDataItemValue> retList = new ArrayList<EmployeeHoursDataItemValue>();
    final List<Long> valueObjectIds = new ArrayList<Long>();
    int fromIndex = 0;
    boolean exitCondition = false;
    // Chunk example: 2000 combinations give slices 0-899, 900-1799 and 1800-1999. Exactly 900
    // combinations take the else branch at once, because 899 is not below 899.
    do {
      /** Look up the dimension combinations in chunks of 900 */
      int toIndex = fromIndex + 899;
      LOG.info("From Index is " + fromIndex);
      LOG.info("To Index is " + toIndex);
      List<Long> tempValueObjectIds = null;
      if (toIndex < dimensionCombinations.size() - 1) {
        tempValueObjectIds = getObjectIdsForValues(new ArrayList<DimensionInterface[]>(dimensionCombinations.subList(fromIndex, toIndex + 1)), timeIncrement, dataSet.getStartPeriodValue(), dataSet.getEndPeriodValue());
        fromIndex = toIndex + 1;
      } else {
        tempValueObjectIds = getObjectIdsForValues(new ArrayList<DimensionInterface[]>(dimensionCombinations.subList(fromIndex, dimensionCombinations.size())), timeIncrement, dataSet.getStartPeriodValue(), dataSet.getEndPeriodValue());
        exitCondition = true;
      }
      valueObjectIds.addAll(tempValueObjectIds);
    } while (!exitCondition);

    LOG.info(" Count of Value ObjectIds is " + valueObjectIds.size());
    // Values are fetched by the collected object ids and then nested six levels deep for lookup.
    final List<EmployeeHoursDataItemValue> ehdivs = getShortSessionDataForReports(valueObjectIds);
    LOG.info("Value results  Size is " + ehdivs.size());

    final Map<Entity, Map<DepartmentCode, Map<JobCode, Map<PayType, Map<Employee, Map<DataType, List<EmployeeHoursDataItemValue>>>>>>> hrsLeavesMap = generateEmployeeHoursItemValueMap(new ArrayList<EmployeeHoursDataItemValue>(ehdivs));

    for (final DimensionInterface[] dimCombo : dimensionCombinations) {

      Entity e = (Entity) dimCombo[0];
      DepartmentCode dc = (DepartmentCode) dimCombo[1];
      JobCode jc = (JobCode) dimCombo[2];
      PayType pt = (PayType) dimCombo[3];
      DataType dt = (DataType) dimCombo[4];
      Employee emp = (Employee) dimCombo[5];

      List<EmployeeHoursDataItemValue> val = null;
      // Each level is checked for null before descending, so a combination without data falls to
      // the create branch instead of failing.
      if (hrsLeavesMap.get(e) != null && hrsLeavesMap.get(e).get(dc) != null && hrsLeavesMap.get(e).get(dc).get(jc) != null && hrsLeavesMap.get(e).get(dc).get(jc).get(pt) != null && hrsLeavesMap.get(e).get(dc).get(jc).get(pt).get(emp) != null && hrsLeavesMap.get(e).get(dc).get(jc).get(pt).get(emp).get(dt) != null) {
        /** found a data */
        val = hrsLeavesMap.get(e).get(dc).get(jc).get(pt).get(emp).get(dt);
      } else {
        val = null;
      }

      // Twelve values are made whatever timeIncrement is, starting at the set's starting month and
      // advancing one month each. They carry the set's data type, the caller's user id and the
      // current time, and they are not saved here.
      if (val == null) {
        /** create missing data for series */
        Date currentMonthDate = dataSet.getStartingMonth();
        for (int idx = 0; idx < 12; idx++) {
          final EmployeeHoursDataItemValue shdiv = new EmployeeHoursDataItemValue();
          shdiv.setEntity(e);
          shdiv.setDepartmentCode(dc);
          shdiv.setJob(jc);
          shdiv.setPay(pt);
          shdiv.setEmployee(emp);
          shdiv.setDataType(dataSet.getType());
          shdiv.setPeriodValue(currentMonthDate);
          shdiv.setTimeIncrement(timeIncrement);
          shdiv.setLastUpdatedBy(applicationUserId);
          shdiv.setLastUpdateDate(new Date());
          /** Increment each tme */
          currentMonthDate = DateUtil.nextMonth(currentMonthDate);
          retList.add(shdiv);
        }
      } else {
        retList.addAll(val);
      }
    }
    return retList;
  }

  /**
   * Reads the values of one data type for the given entities and departments between the earliest
   * and latest pay period, excluding rows at month granularity. An empty or unusable pay period
   * list throws UnsupportedOperationException. Example: periods p3, p1, p2, p1 sort and dedupe to
   * p1, p2, p3, so the query spans p1 through p3, including dates between the pay periods.
   */
  @Override
  public List<EmployeeHoursDataItemValue> getShortSessionDataForPayPeriods(final DataType dataType, final List<Entity> entities, final List<DepartmentCode> departments, List<Date> payPeriods) {

    if (!isFilterable(payPeriods)) {
      throw new UnsupportedOperationException("Need to Pass In Pay Periods ");
    }

    if (isNullable(entities, departments, payPeriods)) {
      return Collections.EMPTY_LIST;
    }

    final List<Date> sortedPayPeriods = new ArrayList<Date>(new TreeSet<Date>(payPeriods));
    final Date startDate = sortedPayPeriods.get(0);
    final Date endDate = sortedPayPeriods.get(sortedPayPeriods.size() - 1);

    return (List<EmployeeHoursDataItemValue>) getHibernateTemplate().executeFind(new HibernateCallback() {
      public Object doInHibernate(Session session) throws HibernateException, java.sql.SQLException {

        Map<String, List> resultParamMap = new HashMap<String, List>();

        StringBuffer sb = new StringBuffer();
        sb.append(" from EmployeeHoursDataItemValue ehdiv ");
        // timeIncrement is bound to the month unit id, and != keeps every other granularity.
        sb.append(" where ehdiv.timeGranularity != :timeIncrement ");

        String inStatement = null;
        String resultHql = null;

        if (isFilterable(entities)) {
          sb.append(" and  ");
          inStatement = " ehdiv.entityId IN  (:entitys) ";
          resultHql = HibernateQueryUtil.splitBigInStatement(AbstractHibernateDao.convertToObjIdList(entities), inStatement, resultParamMap);
          sb.append(resultHql);
        }

        if (isFilterable(departments)) {
          sb.append(" and  ");
          inStatement = " ehdiv.departmentCodeId IN  (:departments) ";
          resultHql = HibernateQueryUtil.splitBigInStatement(AbstractHibernateDao.convertToObjIdList(departments), inStatement, resultParamMap);
          sb.append(resultHql);
        }

        sb.append(" and  ehdiv.dataTypeId = :dataType ");
        sb.append(" and   ehdiv.periodValue >= :startingDate and ehdiv.periodValue <= :endingDate ");

        sb.append(" order by ehdiv.entityId, ehdiv.departmentCodeId, ehdiv.jobId, ehdiv.payId, ehdiv.employeeId, ehdiv.periodValue ");

        Query query = session.createQuery(sb.toString());
        if (resultParamMap != null && !resultParamMap.isEmpty()) {
          Iterator paramIter = resultParamMap.keySet().iterator();
          while (paramIter.hasNext()) {
            final String param = (String) paramIter.next();
            final List values = resultParamMap.get(param);
            query.setParameterList(param, values);
          }
        }

        /** Exclude off timegranularities */
        query.setInteger("timeIncrement", MeasureUnit.MONTH.getId());

        // The data type binds as an entity, so it must be a persistent instance.
        query.setEntity("dataType", dataType);
        query.setDate("startingDate", startDate);
        query.setDate("endingDate", endDate);

        List<EmployeeHoursDataItemValue> ehdivs = query.list();
        return new ArrayList<EmployeeHoursDataItemValue>(new LinkedHashSet<EmployeeHoursDataItemValue>(ehdivs));

      }
    });

  }

  /**
   * Saves or updates each value under the explicit entity name, one call per value.
   */
  @Override
  public void saveOrUpdateShortSessionValues(List<EmployeeHoursDataItemValue> employeeHoursDataItemValues) {
    for (EmployeeHoursDataItemValue employeeHoursDataItemValue : employeeHoursDataItemValues) {
      getHibernateTemplate().saveOrUpdate("EmployeeHoursDataItemValue", employeeHoursDataItemValue);
    }
  }

  /**
   * Overload with no user id, so created values carry a null last-updated-by.
   */
  @Override
  public List<EmployeeHoursDataItemValue> getAndCreateShortSessionValueData(final FinancialSet financialSet, final List<DimensionInterface[]> dimCombos, final MeasureUnit month) {
    return getAndCreateShortSessionValueData(financialSet, dimCombos, month, null);
  }

  /**
   * Replaces each combination's financial set with its data type, then asks HibernateQueryUtil for
   * the ids of values that meet three conditions. The value's tuple (entity, department, job code,
   * pay type, data type, employee) must match a combination, it must fall within the period
   * bounds, and it must be at the time increment. Combination members must therefore follow that
   * column order.
   */
  private List<Long> getObjectIdsForValues(List<DimensionInterface[]> dimensionCombinations, MeasureUnit timeIncrement, Date startDate, Date endDate) {

    List<Long> retList = null;

    List<DimensionInterface[]> dataTypeDimCombos = new ArrayList<DimensionInterface[]>();

    for (DimensionInterface[] dimCombo : dimensionCombinations) {
      DimensionInterface[] dimComboNew = new DimensionInterface[dimCombo.length];
      for (int i = 0; i < dimCombo.length; i++) {
        if (dimCombo[i] instanceof FinancialSet) {
          FinancialSet fs = (FinancialSet) dimCombo[i];
          dimComboNew[i] = fs.getType();
        } else {
          dimComboNew[i] = dimCombo[i];
        }
      }
      dataTypeDimCombos.add(dimComboNew);
    }

    // The time increment id is written into the SQL text; only the two period bounds are
    // placeholders.
    String selectClause = new StringBuilder().append(" select objectid from emp_hours_item_value ").append("   where time_increment = ").append(timeIncrement.getId()).append("  and period_value between  ? and ? ")
        .append("  and  ( entity_id , department_id , job_code_id , pay_type_id, data_type_id, employee_id  ) ").toString();

    Session shortSession = getNewSession();
    retList = HibernateQueryUtil.getObjectIdsForDimensionCombinations(selectClause, dataTypeDimCombos, startDate, endDate, shortSession);
    // A failure to close the short session is logged and ignored, and the ids are still returned.
    try {
      shortSession.close();
    } catch (Exception ex) {
      LOG.info("Unable to Close Short Session " + ex.getMessage());
    }
    return retList;
  }

  /**
   * Loads values by object id, sorted by the five dimension ids and then the period, with repeats
   * dropped in first-seen order. An unusable id list returns an empty list without querying.
   */
  public List<EmployeeHoursDataItemValue> getShortSessionDataForReports(final List<Long> objectIds) {

    if (!isFilterable(objectIds)) {
      return new ArrayList<EmployeeHoursDataItemValue>();
    }
    return (List<EmployeeHoursDataItemValue>) getHibernateTemplate().executeFind(new HibernateCallback() {
      public Object doInHibernate(Session session) throws HibernateException, java.sql.SQLException {

        Map<String, List> resultParamMap = new HashMap<String, List>();

        StringBuffer sb = new StringBuffer();
        sb.append(" from EmployeeHoursDataItemValue ehdiv ");
        sb.append(" where 1=1 ");

        String inStatement = null;
        String resultHql = null;

        sb.append(" and  ");
        inStatement = " ehdiv.objectId IN  (:objectIds) ";
        resultHql = HibernateQueryUtil.splitBigInStatement(objectIds, inStatement, resultParamMap);
        sb.append(resultHql);

        sb.append(" order by ehdiv.entityId, ehdiv.departmentCodeId, ehdiv.jobId, ehdiv.payId, ehdiv.employeeId, ehdiv.periodValue ");

        Query query = session.createQuery(sb.toString());
        if (resultParamMap != null && !resultParamMap.isEmpty()) {
          Iterator paramIter = resultParamMap.keySet().iterator();
          while (paramIter.hasNext()) {
            final String param = (String) paramIter.next();
            final List values = resultParamMap.get(param);
            query.setParameterList(param, values);
          }
        }

        List<EmployeeHoursDataItemValue> ehdivs = query.list();
        return new ArrayList<EmployeeHoursDataItemValue>(new LinkedHashSet<EmployeeHoursDataItemValue>(ehdivs));

      }
    });

  }

  /**
   * Same nesting as generate5DimLevelDataItemValueMap, but keyed by the dimension objects
   * themselves: entity, department, job code, pay type, employee, then data type. Every list holds
   * at least one value.
   */
  protected Map<Entity, Map<DepartmentCode, Map<JobCode, Map<PayType, Map<Employee, Map<DataType, List<EmployeeHoursDataItemValue>>>>>>> generateEmployeeHoursItemValueMap(final List<EmployeeHoursDataItemValue> ehdivs) {

    final Map<Entity, Map<DepartmentCode, Map<JobCode, Map<PayType, Map<Employee, Map<DataType, List<EmployeeHoursDataItemValue>>>>>>> hrMap = new HashMap<Entity, Map<DepartmentCode, Map<JobCode, Map<PayType, Map<Employee, Map<DataType, List<EmployeeHoursDataItemValue>>>>>>>();

    for (final EmployeeHoursDataItemValue ehdiv : ehdivs) {

      final Entity entity = ehdiv.getEntity();
      final DepartmentCode dep = ehdiv.getDepartmentCode();
      final JobCode jc = ehdiv.getJob();
      final PayType pt = ehdiv.getPay();
      final Employee emp = ehdiv.getEmployee();
      final DataType dt = ehdiv.getDataType();

      if (hrMap.get(entity) == null) {
        final Map<DepartmentCode, Map<JobCode, Map<PayType, Map<Employee, Map<DataType, List<EmployeeHoursDataItemValue>>>>>> depMap = new HashMap<DepartmentCode, Map<JobCode, Map<PayType, Map<Employee, Map<DataType, List<EmployeeHoursDataItemValue>>>>>>();
        hrMap.put(entity, depMap);
      }

      if (hrMap.get(entity).get(dep) == null) {
        final Map<JobCode, Map<PayType, Map<Employee, Map<DataType, List<EmployeeHoursDataItemValue>>>>> jcMap = new HashMap<JobCode, Map<PayType, Map<Employee, Map<DataType, List<EmployeeHoursDataItemValue>>>>>();
        hrMap.get(entity).put(dep, jcMap);
      }

      if (hrMap.get(entity).get(dep).get(jc) == null) {
        final Map<PayType, Map<Employee, Map<DataType, List<EmployeeHoursDataItemValue>>>> ptMap = new HashMap<PayType, Map<Employee, Map<DataType, List<EmployeeHoursDataItemValue>>>>();
        hrMap.get(entity).get(dep).put(jc, ptMap);
      }

      if (hrMap.get(entity).get(dep).get(jc).get(pt) == null) {
        final Map<Employee, Map<DataType, List<EmployeeHoursDataItemValue>>> empMap = new HashMap<Employee, Map<DataType, List<EmployeeHoursDataItemValue>>>();
        hrMap.get(entity).get(dep).get(jc).put(pt, empMap);
      }

      if (hrMap.get(entity).get(dep).get(jc).get(pt).get(emp) == null) {
        final Map<DataType, List<EmployeeHoursDataItemValue>> dtMap = new HashMap<DataType, List<EmployeeHoursDataItemValue>>();
        hrMap.get(entity).get(dep).get(jc).get(pt).put(emp, dtMap);
      }

      if (hrMap.get(entity).get(dep).get(jc).get(pt).get(emp).get(dt) == null) {
        final List<EmployeeHoursDataItemValue> gvs = new ArrayList<EmployeeHoursDataItemValue>();
        hrMap.get(entity).get(dep).get(jc).get(pt).get(emp).put(dt, gvs);
      }
      hrMap.get(entity).get(dep).get(jc).get(pt).get(emp).get(dt).add(ehdiv);

    }
    return hrMap;
  }

  /**
   * Calls the SALARY_DATA_UTILS rollup with these inputs in order: set id, set data type id,
   * budget process id, the hours pay type group id or -1 when absent, comma-joined ids of
   * entities, departments, job codes, pay types and employees, user name, and the start and end
   * periods as SQL dates. Each list must be non-empty, because getObjectIdSet returns null for an
   * empty list. Example: entities 3 and 8 pass "3,8".
   */
  @Override
  public void rollUpToJobCodeHoursForCalculations(BudgetProcess budgetProcess, FinancialSet budgetScenario, List<Entity> entities, List<DimensionInterface> departments,
      List<DimensionInterface> jobCodes, List<DimensionInterface> payTypes, List<DimensionInterface> employees, String applicationUserName) {

    String procedure = "SALARY_DATA_UTILS.rollup_to_job_code_hours";



    List<Object> params = new ArrayList<Object>();
    // set the budget scenario set id
    params.add(((PersistentBudget) budgetScenario).getObjectId());
    // set the budget scenario type in
    params.add(((PersistentBudget) budgetScenario).getType().getObjectId());
    // set the bp id
    params.add(budgetProcess.getObjectId());
    // set the pay type group in
    if (budgetProcess.getPayTypeGroupForEmployeeHours() != null)
      params.add(budgetProcess.getPayTypeGroupForEmployeeHours().getObjectId());
    else
      params.add(-1L);

    // set the entity list in
    params.add(StringUtils.join(getObjectIdSet(entities).iterator(), ","));
    // set the department list in
    params.add(StringUtils.join(getObjectIdSet(departments).iterator(), ","));
    // set the job code list in
    params.add(StringUtils.join(getObjectIdSet(jobCodes).iterator(), ","));
    // set the pay type list in
    params.add(StringUtils.join(getObjectIdSet(payTypes).iterator(), ","));
    // set the employee list in
    params.add(StringUtils.join(getObjectIdSet(employees).iterator(), ","));
    // set the userName in
    params.add(applicationUserName);

    params.add(new java.sql.Date(budgetScenario.getStartPeriodValue().getTime()));

    params.add(new java.sql.Date(budgetScenario.getEndPeriodValue().getTime()));

    // execute the procedure passing in the parameters required
    processRollUpToJobCodeHoursProc(procedure, params);
  }

  /**
   * Runs one employee hours calculation procedure for the target filters, then the roll-up to job
   * code hours. Department, job code and pay type lists are expanded to leaves, while entities are
   * used as given. Only direct entry passes employee ids. The returned count is the calculation's;
   * the roll-up count is kept but not returned. A calc type not listed runs nothing and returns 0.
   */
  @Override
  public Long calculateBySQL(FinancialSet srcFinSet, Map<DimensionsEnum, List<DimensionInterface>> targetDimMap, List<FinancialSet> referenceDataSets, Map<DimensionsEnum, List<DimensionInterface>> referenceDimMap,
      MeasureUnit timeIncrement, Date startDate, Date endDate, String sessionId, SQLCalcType sqlCalcType, Map<String, Object> valueMap) {
    long ret = 0;
    long retRollUp = 0;
    Long bpId = DimensionInterfaceUtil.getCurrentBudgetProcess().getObjectId();
    String userName = com.renmevel.security.SecurityManager.getInstance().getUsername();
    List<DimensionInterface> departmentLeaves = DimensionInterfaceUtil.extractAllLeaves(targetDimMap.get(DimensionsEnum.DEPARTMENT));
    List<DimensionInterface> jobCodeLeaves = DimensionInterfaceUtil.extractAllLeaves(targetDimMap.get(DimensionsEnum.JOB_CODE));
    List<DimensionInterface> payTypeLeaves = DimensionInterfaceUtil.extractAllLeaves(targetDimMap.get(DimensionsEnum.PAY_TYPE));
    List<Long> entityIds = extractObjectIds(targetDimMap.get(DimensionsEnum.ENTITY));
    List<Long> departmentIds = extractObjectIds(departmentLeaves);
    List<Long> jobCodeIds = extractObjectIds(jobCodeLeaves);
    List<Long> payTypeIds = extractObjectIds(payTypeLeaves);
    List<Object> params = null;
    List<Object> paramsForRollup = null;
    paramsForRollup = createParamsForRollup(bpId, userName, sessionId, sqlCalcType);

    switch (sqlCalcType) {
      case CALC_EMP_HRS_DIRECT_ENTRY:
        List<Long> employeeIds = extractObjectIds(targetDimMap.get(DimensionsEnum.EMPLOYEE));
        params = createDirectEntryParams(valueMap, bpId, userName, sessionId);
        ret = runSQL(entityIds, departmentIds, jobCodeIds, payTypeIds, employeeIds, "CALC_EMP_HRS.direct_entry", params);
        retRollUp = runSQL(entityIds, departmentIds, jobCodeIds, payTypeIds, employeeIds, "CALC_EMP_HRS.roll_emp_hours_to_job_code", paramsForRollup);
        break;
      case CALC_EMP_HRS_ADJUST:
        params = createAdjustForecastParams(valueMap, bpId, userName, sessionId);
        ret = runSQL(entityIds, departmentIds, jobCodeIds, payTypeIds, null, "CALC_EMP_HRS.adjust_hours", params);
        retRollUp = runSQL(entityIds, departmentIds, jobCodeIds, payTypeIds, null, "CALC_EMP_HRS.roll_emp_hours_to_job_code", paramsForRollup);
        break;
      case CALC_EMP_HRS_DELETE:
        params = new ArrayList<Object>(Arrays.asList(bpId, userName, sessionId));
        ret = runSQL(entityIds, departmentIds, jobCodeIds, payTypeIds, null, "CALC_EMP_HRS.delete_hours", params);
        retRollUp = runSQL(entityIds, departmentIds, jobCodeIds, payTypeIds, null, "CALC_EMP_HRS.roll_emp_hours_to_job_code", paramsForRollup);
        break;
      case CALC_EMP_HRS_RECALC:
        params = new ArrayList<Object>(Arrays.asList(bpId, userName, sessionId));
        ret = runSQL(entityIds, departmentIds, jobCodeIds, payTypeIds, null, "CALC_EMP_HRS.recalculate_hours", params);
        retRollUp = runSQL(entityIds, departmentIds, jobCodeIds, payTypeIds, null, "CALC_EMP_HRS.roll_emp_hours_to_job_code", paramsForRollup);
        break;

    }
    return ret;
  }

	/**
	 * Historical variant: the first reference set is the source data set, and all five target
	 * dimensions are expanded to leaves. Another-year passes the percentage change, and monthly
	 * average also passes the source period as SQL dates. Each is followed by the roll-up, and any
	 * other calc type does nothing and returns 0.
	 */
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
			paramsForRollup = createParamsForRollup(bpId, userName, sessionId, sqlCalcType);
		switch (sqlCalcType) {
			case CALC_EMP_HRS_ANOTHER_YR:
				params = createAnotherYearParams(valueMap, bpId, srcDataSetId, userName, sessionId);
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
			
			default:
				
				break;
		}
		return ret;
	}
	
	/**
	 * Roll-up inputs, in order: budget process id, user name, session id and the calc type code.
	 */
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
	 * Direct-entry inputs, in order: budget process id, then the total amount and staffing radio
	 * from valueMap, the "F" flag, user name and session id. A missing map key passes null.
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
	 * Another-year inputs, in order: budget process id, source data set id, percentage change from
	 * valueMap, user name and session id.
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
    
	/**
	 * Monthly-average inputs, in order: process id, source set id, source start and end as SQL
	 * dates, percentage change, user name and session id. Both dates must be non-null.
	 */
	private List<Object> createMonthlyAverageParams(Map<String, Object> valueMap,
			Long bpId, Long srcDataSetId, Date sourceStartDate, Date sourceEndDate, String userName, String sessionId) {
		
    	List<Object> params = new ArrayList<Object>(7);
    	params.add(bpId);
    	params.add(srcDataSetId);
    	params.add(new java.sql.Date(sourceStartDate.getTime()));
    	params.add(new java.sql.Date(sourceEndDate.getTime()));
    	params.add(valueMap.get("percentageChange"));
    	params.add(userName);
    	params.add(sessionId);
    	return params;
    }
    
	/**
	 * The writable start and end months come from valueMap as Date values and are converted to SQL
	 * dates; a missing key fails at getTime.
	 */
	private List<Object> createAdjustForecastParams(Map<String, Object> valueMap,
			Long bpId, String userName, String sessionId) {
		
		List<Object> params = new ArrayList<Object>(6);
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
	
	/**
	 * Runs a calc procedure on a new session in its own transaction. The id lists are first
	 * written to their temp tables on the same connection, employees only when a list is given.
	 * Three output slots follow the inputs: count, error code and message, so 6 inputs put them at
	 * 7, 8 and 9. On any exception the transaction rolls back, and a DataSetProcessException
	 * carries the procedure name plus any code and message already read.
	 */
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
			
			HibernateQueryUtil.populateIdsInTempTable(entityIds, conn, DimensionsEnum.ENTITY, "F");//request sets the dim, these temp tables need to be repopulated: entity, dept
	    	HibernateQueryUtil.populateIdsInTempTable(departmentIds, conn, DimensionsEnum.DEPARTMENT, "F");
	    	HibernateQueryUtil.populateIdsInTempTable(jobCodeIds, conn, DimensionsEnum.JOB_CODE, "F");
	    	HibernateQueryUtil.populateIdsInTempTable(payTypeIds, conn, DimensionsEnum.PAY_TYPE, "F");
	    	
	    	if (employeeIds != null) {
	    		HibernateQueryUtil.populateIdsInTempTable(employeeIds, conn, DimensionsEnum.EMPLOYEE, "F");
	    	}
			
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
	        
	        // The count is returned as read. The error code and message serve only to build the
	        // log text in the catch.
	        session.getTransaction().commit();
	        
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
					if(session != null){
						session.close();//close the session
					}
				} catch (Exception e2) {
					//ignore
				}
			}
	    }
	}
	
	/**
	 * Recalculates budget employee hours. It takes the budget process from the first
	 * BUDGET_PROCESS entry and expands the department, job code, pay type and employee filters to
	 * leaves. It then calls CALC_EMP_HRS.budget_calc_emp_hours with the process id, user name and
	 * log key.
	 */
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
		
		returnLong = runSQLForRecalc(entityIds, departmentIds, jobCodeIds,
		          payTypeIds, employeeIds, procedure, params);

		return returnLong;
	}
	
	/**
	 * Same call pattern as runSQL, but it runs on the current session without beginning or
	 * committing a transaction, and it always fills all five temp tables. The session stays open
	 * for its owner.
	 */
	private Long runSQLForRecalc(List<Long> entityIds, List<Long> departmentIds, List<Long> jobCodeIds,
		      List<Long> payTypeIds, List<Long> employeeIds, String procedure, List<Object> params) {
		    CallableStatement cs = null;
			Long retCount = 0L;
		    Long errorCode = 0L;	//0 means success; not 0 means failure
		    String errorMessage = null;
		    Session session = null;
			
			Long baseTime = System.currentTimeMillis();
			try {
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
	
	/**
	 * Roll-up without refilling any temp table: passes the process id, the user name and -1 twice,
	 * and runs on the current session's connection.
	 */
	@Override
	public Long runSQLForRollUpToJobCodeHours(BudgetProcess budgetProcess,
			String applicationUserName) {
				String procedure = "CALC_EMP_HRS.roll_emp_hours_to_job_code";
				List<Object> params = new ArrayList<Object>(4);
				params.add(budgetProcess.getObjectId());
				params.add(applicationUserName);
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

	/**
	 * Same roll-up as the two-argument overload, but it first fills all five temp tables on the
	 * current connection from the given id lists.
	 */
	@Override
	public Long runSQLForRollUpToJobCodeHours(List<Long> entityIds, List<Long> departmentIds, List<Long> jobCodeIds,
		      List<Long> payTypeIds, List<Long> employeeIds, BudgetProcess budgetProcess, String applicationUserName) {
		String procedure = "CALC_EMP_HRS.roll_emp_hours_to_job_code";
		List<Object> params = new ArrayList<Object>(4);
		params.add(budgetProcess.getObjectId());
		params.add(applicationUserName);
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
	 * The cast is unchecked: every element must be Persistable, and a null list fails. Unlike
	 * getObjectIdSet, this keeps order and duplicates.
	 */
	public <T> List<Long> extractObjectIds(List<T> baseObjects) {
		List<Long> objectIds = new ArrayList<Long>();
		for (Persistable baseObj : (List<? extends Persistable>) baseObjects) {
			objectIds.add(baseObj.getObjectId());
		}
		return objectIds;
	}
	
	/**
	 * Loads detail items for leaf job codes, pay types and employees, with departments used as
	 * given. It then adds synthetic pay type group items built over those details for each group
	 * node in payTypes. FTE divisors are set afterwards, and only on the detail items.
	 */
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
		List<EmployeeHoursDataItem> retList = getDataFromParametersWithShortSession(financialSets, entities, 
				(List<DepartmentCode>)(List)departments, (List<JobCode>)(List)jobCodeLeaves, (List<PayType>)(List)payTypeLeaves, (List<Employee>)(List)employeeLeaves, timeIncrement, fteDivsMap, true);
		Long endTime = System.currentTimeMillis();
		LOG.info("###### EmployeeHoursDataItemHibernateDAOImpl.getAssembledDataWithByTemp.getDataFromParametersWithShortSession "
				+ ((endTime - startTime) / 1000) + " seconds.");	
    	assembledReturnList.addAll(retList);
    	
    	List<DimensionInterface> payTypeGrps = DimensionInterfaceUtil.extractAllGroupNodes(payTypes);
    	
    	List<DimensionInterface> jobCodeGrps = DimensionInterfaceUtil.extractAllGroupNodes(inJobCodes);
    	boolean needJobCodeGroup = false;
    	
    	// Detail items are nested by entity, department, job code, employee and set for the
    	// grouping step.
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
		    
	    initializeFTEs(retList, financialSets, timeIncrement);
		
	    Long endLogTime = System.currentTimeMillis();
	    LOG.info("###### EmployeeHoursDataItemHibernateDAOImpl.getAssembledDataWithByTemp "
	    		+ ((endLogTime - startLogTime) / 1000) + " seconds.");
		return assembledReturnList;
	}

	/**
	 * Two-step load. Parameter item ids come from EMP_HOURS_PARAM_ITEM by set id and are fetched
	 * by HQL in batches of up to 999, then synchronized and initialized. Value ids come from
	 * EMP_HOURS_ITEM_VALUE by the sets' data types, are fetched in batches, then grouped and
	 * attached by assembleValuesIntoParams, which also builds data-set items. Justifications
	 * follow for budgets when asked.
	 */
	public List<EmployeeHoursDataItem> getDataFromParametersWithShortSession(List<FinancialSet> dataSets, List<Entity> entities,
	            List<DepartmentCode> departments, List<JobCode> jobCodes, List<PayType> payTypes, List<Employee> employees,
	            MeasureUnit timeIncrement, Map<FinancialSet,List<FTEDivisorItemValue>> fteDivsMap, boolean fetchJustifications) {
		
        Map<Long, List<Long>> batchMap = new HashMap<Long, List<Long>>();
        Long startTime = System.currentTimeMillis();

        List<Long> objectidParameters = getObjectIdsWithShortSession(dataSets, entities, departments, jobCodes, payTypes, employees, timeIncrement, false);

        Long endTime = System.currentTimeMillis();
		LOG.info("###### EmployeeHoursDataItemHibernateDAOImpl.getDataFromParametersWithShortSession.getObjectIdsWithShortSession (Bud Scenario): " + (endTime - startTime)/1000 + " seconds.");

		List<EmployeeHoursDataItem> paramList = new ArrayList<EmployeeHoursDataItem>();
        batchMap = generateBatchMap(objectidParameters); //Split the objectId list into batches of at most 999 values
        List<Long> ids = new ArrayList<Long>();

        for (Map.Entry<Long, List<Long>> entry : batchMap.entrySet()) {
        	startTime = System.currentTimeMillis();
        	paramList.addAll(getParametersByObjectId( dataSets, entities, departments, jobCodes, payTypes, employees, timeIncrement, entry.getValue()));
            endTime = System.currentTimeMillis();
    		LOG.info("###### EmployeeHoursDataItemHibernateDAOImpl.getDataFromParametersWithShortSession.getParametersByObjectId: " + (endTime - startTime)/1000 + " seconds.");
        }

		LOG.info("param results  Size is "+ paramList.size() );
		
		List<Set<DimensionInterface>> dims = getDimsForSync(dataSets, entities, departments, jobCodes, payTypes, employees);
		
		// Synchronization runs before initialization, so initialization covers whatever items
		// synchronization leaves in the list.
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

		Set<EmployeeHoursDataItemValue> valueList = new LinkedHashSet<EmployeeHoursDataItemValue>();
		List<EmployeeHoursDataItemValue> tempList = new ArrayList<EmployeeHoursDataItemValue>();
		
        startTime = System.currentTimeMillis();
        // Passing true switches the id query to the value table, filtered by data type ids.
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
		
		Map<Long, Map<List<Long>, List<EmployeeHoursDataItemValue>>> valueMap = generateEmployeeHoursDataItemValueMap(new ArrayList<EmployeeHoursDataItemValue>(valueList));
		
		startTime = System.currentTimeMillis();
		assembleValuesIntoParams(paramList, valueMap, dataSets, timeIncrement, fteDivsMap);
		endTime = System.currentTimeMillis();
		LOG.info("###### EmployeeHoursDataItemHibernateDAOImpl.getDataFromParametersWithShortSession.assembleValuesIntoParams: " + (endTime - startTime)/1000 + " seconds.");

		LOG.info("param results  Size After Actual Merge is "+ paramList.size() );
		
		startTime = System.currentTimeMillis();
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
	/**
	 * Returns the object ids of parameter items or values with JDBC on a new short session.
	 * isActual picks the value table filtered by data type ids; otherwise it uses the parameter
	 * item table filtered by data set ids. Holder tables for departments, job codes and employees
	 * are filled on the same session first. Entity, pay type and set ids bind as JDBC IN lists,
	 * with the time increment last.
	 */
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
        nextIndex = HibernateQueryUtil.splitParamsForJDBC(getObjectIdSet(entities), entityStatement, retStrEnt, parameterMapForEntity, nextIndex);
        
        StringBuffer retStrPay = new StringBuffer();
        if (isFilterable(payTypes)) {
        	nextIndex = HibernateQueryUtil.splitParamsForJDBC(getObjectIdSet(payTypes), payTypeStatement, retStrPay, parameterMapForPayType, nextIndex);
        }
        
        StringBuffer retStrDataSet = new StringBuffer();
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
		sb.append(" where 1=1 ");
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

			// The time increment goes one past the last IN position. For example, 2 entities and 3
			// data types use positions 1 to 5, so it binds at 6.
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
	
	/**
	 * Fetches parameter items by id with the same fetch joins as getRetrieveDataItemHQL; the
	 * dimension arguments do not narrow this query. An empty id list writes where 1 = 0.
	 */
	private List<EmployeeHoursDataItem> getParametersByObjectId(List<FinancialSet> financialSets, List<Entity> entities, List<DepartmentCode> departments, List<JobCode> jobCodes, List<PayType> payTypes, List<Employee> employees, MeasureUnit timeIncrement, List<Long> objectIds) 
    {
		return (List<EmployeeHoursDataItem>) getHibernateTemplate().executeFind(new HibernateCallback() {
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				

				String inStatement = null;
		
				String resultHql = null;
				Map<String, List> resultParamMap = new HashMap<String, List>();
				
				StringBuffer sb = new StringBuffer();	
				sb.append(" from EmployeeHoursDataItem i");

				sb.append(" join fetch i.forecastMethod fm");
				sb.append(" join fetch fm.forecastMethodValues ");
				sb.append(" join fetch i.spreadMethod sm");
					
				if(objectIds.isEmpty() || objectIds == null){
					sb.append(" where 1 = 0 ");
				}else {
					sb.append(" where 1 = 1 and ");
				}
				if (isFilterable(objectIds)) {
					inStatement = " i.objectId in  (:objectIds) ";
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
						
				List<EmployeeHoursDataItem> itemList = new ArrayList<EmployeeHoursDataItem>(new LinkedHashSet<EmployeeHoursDataItem>(list)); //needed to remove dups
				return itemList;
			}
		}
);
	}
	/**
	 * Fetches values by object id. An empty id list writes where 1 = 0, so nothing matches.
	 */
	private List<EmployeeHoursDataItemValue> getValueDataByObjectIds(List<Long> objectIds) {
		
		return (List<EmployeeHoursDataItemValue>) getHibernateTemplate().executeFind(new HibernateCallback() {
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				
				String inStatement = null;
		
				String resultHql = null;
				Map<String, List> resultParamMap = new HashMap<String, List>();
				
				StringBuffer sb = new StringBuffer();	
				sb.append(" from EmployeeHoursDataItemValue ");
						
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
					
				return new ArrayList<EmployeeHoursDataItemValue>(new LinkedHashSet<EmployeeHoursDataItemValue>(list)); //needed to remove dups
			}
		}
);

	}
	
	/**
	 * Delegates loading one dimension's ids into its holder table on the given session.
	 */
	private void processTemp(List<DimensionInterface> dimInterfaces, DimensionsEnum dimEnum, Session shortSession) {
		HibernateQueryUtil.processTemp(dimInterfaces, dimEnum, shortSession);
	}
	
	/**
	 * Splits ids into batches keyed 1, 2, 3 and onward, each keeping input order. Example: 2000
	 * ids give key 1 with 999 ids, key 2 with 999 and key 3 with 2. An empty list gives an empty
	 * map.
	 */
	private Map<Long, List<Long>> generateBatchMap(List<Long> objectIds) { //Split the objectId list into batches of at most 999 values
		
        List<Long> returnedIds = new ArrayList<Long>(); 
        Map<Long, List<Long>> batchMap = new HashMap<Long, List<Long>>();
        int size = objectIds.size();
        int count = 0;
        Long key = 1L;
        int index = 0;
        boolean isEmpty = false;
        
        // Each inner pass ends at 999 ids or when the last id is taken. Once isEmpty is set, the
        // outer loop also ends, because index has reached size.
        while (size > 0 && index < size) {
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
