package com.renmevel.budget.employee.dao.hibernate;

import com.renmevel.budget.dao.FTEDivisorItemValueDAO;
import com.renmevel.budget.dao.StaffingValidationDAO;
import com.renmevel.budget.domain.AbstractStaffingHoursDataItem;
import com.renmevel.budget.domain.EmployeeHoursDataItem;
import com.renmevel.budget.domain.EmployeeHoursDataItemValue;
import com.renmevel.budget.domain.FTEDivisorItemValue;
import com.renmevel.budget.domain.LightWeightDataItem;
import com.renmevel.budget.domain.MeasureUnit;
import com.renmevel.budget.employee.dao.EmployeeHoursDataItemDAO;
import com.renmevel.budget.employee.domain.Employee;
import com.renmevel.budget.helper.ForecastHelper;
import com.renmevel.budget.helper.SpreadHelper;
import com.renmevel.common.dao.SQLStrategyDAO;
import com.renmevel.common.domain.DataType;
import com.renmevel.common.domain.FinancialSet;
import com.renmevel.common.domain.JobCode;
import com.renmevel.common.domain.PayType;
import com.renmevel.dao.AbstractFactDataHibernateDAO;
import com.renmevel.dao.FactDataDAO;
import com.renmevel.domain.DepartmentCode;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.domain.Entity;
import com.renmevel.domain.RateType;
import com.renmevel.domain.TrackingItem;
import com.renmevel.error.AllianceExceptionHelper;
import com.renmevel.error.AllianceServerSidePagingException;
import com.renmevel.rules.helper.HibernateQueryUtil;
import com.renmevel.util.GlobalDimensionManager;
import com.renmevel.util.LongSessionUtil;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.apache.log4j.Logger;
import org.hibernate.Session;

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

	private ForecastHelper forecastHelper;
	private SpreadHelper spreadHelper;
	private FTEDivisorItemValueDAO fteDivisorItemValueDAO;



	private RateType getRateTypeForStatisticVolumeForecastMethod() {
		return RateType.HOURS_PER_STATISTIC;
	}

	@Override
	protected void deleteLineItem(EmployeeHoursDataItem item) {
		// Deletions of tracked items are recorded in the per-thread tracking cache before the
		// database delete, so merged results can account for them.
		if (item != null && item instanceof TrackingItem
				&& getDomainClass().isInstance(item)) {
			trackingCaches.get().get(item.getClass())
					.addDeleted(item, item.getTrackingCacheKey());
		}
		// Items belonging to a data set budget are only tracked, never deleted from the database.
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

	@Override
	protected void saveLineItem(EmployeeHoursDataItem item) {
		// Only new items, with no object id yet, are recorded as created in the tracking cache.
		if (item.getObjectId() == null && item instanceof TrackingItem
				&& getDomainClass().isInstance(item)) {
			trackingCaches.get().get(getDomainClass())
					.addCreated(item, item.getTrackingCacheKey());
		}
		// As with deletes, data set budgets are never written to the database here.
		if (!item.getBudget().isDataSet())
			getHibernateTemplate().saveOrUpdate(item);
	}

	private void saveItemValues(EmployeeHoursDataItem item, Long applicationUserId) {
		if (item.getEmployeeHoursDataItemValues() != null) {
			// Audit fields are stamped with the given user, or with the session user when none is
			// given.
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

	@Override
	public void saveOrUpdateEmployeeHoursItem(EmployeeHoursDataItem item, Long applicationUserId) {
		// The line item is saved before its values, which belong to it.
		saveLineItem(item);
		saveItemValues(item, applicationUserId);
	}

	@Override
	public Class getDomainClass() {
		return EmployeeHoursDataItem.class;
	}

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

		Set<DimensionInterface> entitySet = new HashSet<DimensionInterface>();
		Set<DimensionInterface> deptSet = new HashSet<DimensionInterface>();
		Set<DimensionInterface> payTypeSet = new HashSet<DimensionInterface>();
		Set<DimensionInterface> jobCodeSet = new HashSet<DimensionInterface>();
		Set<DimensionInterface> employeeSet = new HashSet<DimensionInterface>();

		// collect the distinct values of each dimension over all combinations
		for (DimensionInterface[] dimensionCombination : dimensionCombinations) {

			// Coordinate arrays are indexed as entity 0, department 1, job code 2, pay type 3,
			// employee 4, matching DIM_ENUM_ARRAY; pay type and job code are read out of index
			// order here, but the indexes are what matter.
			DimensionInterface entity = dimensionCombination[0];
			entitySet.add(entity);

			DimensionInterface department = dimensionCombination[1];
			deptSet.add(department);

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
		
		
		Map<FinancialSet, List<FTEDivisorItemValue>> fteDivsMap = getFTEDivisorsMap(
				finSetList, timeIncrement);
		// The query uses the cross product of the distinct values per dimension, so it can return
		// items for combinations never requested; filterExtraDataItems then drops those.
		List<EmployeeHoursDataItem> largeListOfDataItems = getDataFromParametersWithShortSession(
				finSetList, (List<Entity>) (List) entityList,
				(List<DepartmentCode>) (List) deptList,
				(List<JobCode>) (List) jobCodeList,
				(List<PayType>) (List) payTypeList,
				(List<Employee>) (List) employeeList, timeIncrement, fteDivsMap, true);

		List<EmployeeHoursDataItem> actualListOfDataItems = filterExtraDataItems(
				largeListOfDataItems, dimensionCombinations);

		// FTE divisors are set on the filtered items even though the same divisors were already
		// passed to the query.
		initializeFTEs(actualListOfDataItems, finSetList, timeIncrement);
		return actualListOfDataItems;
		
		
	}
	
	
	/**
	 * Keeps only items whose five dimensions equal one of the requested combinations. The set
	 * drops items matched by duplicate combinations, so the result order is not the input order.
	 * The cost is combinations times items.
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
	 * Attaches each item's FTE divisors by looking up its budget; an item whose budget is not
	 * among financialSets gets null.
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

	protected Map<FinancialSet, List<FTEDivisorItemValue>> getFTEDivisorsMap(
			List<FinancialSet> financialSets, MeasureUnit timeIncrement) {
		Map<FinancialSet, List<FTEDivisorItemValue>> ftesMap = new HashMap<FinancialSet, List<FTEDivisorItemValue>>();
		FTEDivisorItemValueDAO fteDAO = getFteDivisorItemValueDAO();
		for (FinancialSet fs : financialSets) {
			ftesMap.put(fs, fteDAO.getFTEDivisors(fs, timeIncrement));
		}
		return ftesMap;
	}

	@Override
	public List<LightWeightDataItem> getDataByDataSet(
			List<FinancialSet> finSetList,
			List<DimensionInterface[]> dimensionCombinations,
			MeasureUnit timeIncrement) {
		throw new UnsupportedOperationException();
	}

	@Override
	public List<EmployeeHoursDataItem> getDataByDataSet(List<FinancialSet> finSetList,
			List<DimensionInterface[]> dimensionCombinations,
			MeasureUnit timeIncrement, boolean assembleThresholds) {
		throw new UnsupportedOperationException();
	}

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
		// Department, job code and employee ids go into holder tables queried by subselect rather
		// than bound as IN lists; these calls must run on the same short session before the count
		// query reads those tables.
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

		// One running index is threaded through all three filter builds so placeholder numbers
		// never collide; for example, 3 entity ids take 1 to 3 and the pay types then start at 4.
		long nextIndex = 1;

		// START - Build Entity filter.
		StringBuffer retStrEnt = new StringBuffer();
		nextIndex = HibernateQueryUtil.splitParamsForJDBC(
				getObjectIdSet(entities), entityStatement, retStrEnt,
				parameterMapForEntity, nextIndex);
		// END - Build Entity filter.

		// START - Build Pay Type filter.
		StringBuffer retStrPay = new StringBuffer();
		// The pay type filter, its SQL clause and its binding are all skipped together when pay
		// types cannot be filtered, so the placeholder count still matches the bound values.
		if (isFilterable(payTypes)) {
			nextIndex = HibernateQueryUtil.splitParamsForJDBC(
					getObjectIdSet(payTypes), payTypeStatement, retStrPay,
					parameterMapForPayType, nextIndex);
		}
		// END - Build Pay Type filter.

		// START - Build Data Type filter.
		StringBuffer retStrDataSet = new StringBuffer();
		nextIndex = HibernateQueryUtil.splitParamsForJDBC(
				getObjectIdSet(dataTypes), dataTypeStatement, retStrDataSet,
				parameterMapForDataSet, nextIndex);
		// END - Build Data Type filter.

		StringBuffer sb = new StringBuffer();
		sb.append(" select count(*) from ( ");
		sb.append(" select t.entity_id, t.department_id, t.job_code_id, t.pay_type_id, t.employee_id ");
		sb.append(" from EMP_HOURS_ITEM_VALUE t ");
		sb.append(" where 1=1 ");

		// Each holder subselect is added only for a filterable list, so an empty dimension list
		// leaves that column unconstrained.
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

		sb.append(" and ( " + retStrEnt + ") ");
		if (isFilterable(payTypes)) {
			sb.append(" and ( " + retStrPay + ") ");
		}
		sb.append(" and ( " + retStrDataSet + ") ");
		sb.append(" and t.time_increment = ? ");

		// Grouping by the five dimension columns makes the outer count(*) the number of distinct
		// coordinates, not the number of value rows.
		sb.append(" group by t.entity_id, t.department_id, t.job_code_id, t.pay_type_id, t.employee_id) ");

		LOG.info(" ObjectIds query is " + sb.toString());
		try {
			startTime = System.currentTimeMillis();
			ps = conn.prepareStatement(sb.toString());

			long bindIndex = 1;

			// START - bind parameters for entity
			for (long bindIndexKey : parameterMapForEntity.keySet()) {
				// Parameter positions come from splitParamsForJDBC, which numbered entity, pay
				// type and data type placeholders in that order starting at 1; binding by those
				// keys keeps each value on its own placeholder.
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
			while (rs.next()) {
				retValue = rs.getInt(1);
			}
			endTime = System.currentTimeMillis();
			LOG.info("###### EmployeeHoursDataItemHibernateDAOImpl.getDimensionCoordinateCount - Iterate RS: "
					+ ((endTime - startTime) / 1000) + " seconds.");

		} catch (SQLException e) {
			AllianceExceptionHelper
					.logAndThrowAllianceException(new AllianceServerSidePagingException(
							"Could not get objectIds", e));
			try {
				conn.rollback();
			} catch (SQLException e1) {
				e1.printStackTrace();
			}

		} finally {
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

		// Coordinates are fetched only when entity, department, job code and pay type all have
		// values; otherwise the result is empty. Employees may be empty.
		if (isFilterable(entitiesList)
				&& isFilterable(departmentsList)
				&& isFilterable(jobCodesList)
				&& isFilterable(payTypesList)) {

			List<DimensionInterface[]> coords = getDimensionCoordsFromParams(
					financialSets, entitiesList, departmentsList, jobCodesList,
					payTypesList, employeesList, timeIncrement, startIndex,
					batchSize);

			return coords;
		}

		return new ArrayList<DimensionInterface[]>();
	}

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

			// Each id row is turned into dimension objects in coordinate order. Entity is resolved
			// through LongSessionUtil and the rest through GlobalDimensionManager.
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

		// Items created in this thread but not yet in the database are merged in, so their
		// coordinates appear in the page as well.
		trackingCacheList = trackingCaches.get()
				.get(EmployeeHoursDataItem.class).getAllCreated();
		return mergeTrackingCacheList(dimCoordList, trackingCacheList);
	}

}
