package com.renmevel.budget.employee.dao.hibernate;
import com.renmevel.budget.dao.StaffingValidationDAO;
import com.renmevel.budget.domain.MeasureUnit;
import com.renmevel.budget.domain.StaffingJobCodeDataItemDocumenation;
import com.renmevel.budget.employee.dao.EmployeeSalaryDataItemDAO;
import com.renmevel.budget.employee.domain.Employee;
import com.renmevel.budget.salary.EmployeeSalaryDataItem;
import com.renmevel.budget.salary.EmployeeSalaryDataItemValue;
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
import com.renmevel.domain.Persistable;
import com.renmevel.error.AllianceExceptionHelper;
import com.renmevel.error.AllianceServerSidePagingException;
import com.renmevel.rules.helper.HibernateQueryUtil;
import com.renmevel.util.DimensionInterfaceUtil;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.apache.log4j.Logger;
import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.SQLQuery;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.HibernateCallback;

/**
 * Fact-data DAO for employee salary items: object ids are found with plain SQL in a short session,
 * then the matching items and values are loaded through the Hibernate template and matched to the
 * requested dimensions.
 */
@SuppressWarnings( { "rawtypes", "unchecked" })
public class EmployeeSalaryDataItemHibernateDAOImpl extends AbstractFactDataHibernateDAO<EmployeeSalaryDataItem, EmployeeSalaryDataItemValue> implements EmployeeSalaryDataItemDAO, StaffingValidationDAO, SQLStrategyDAO {
	private static final Logger LOG = Logger.getLogger(EmployeeSalaryDataItemHibernateDAOImpl.class);

	// Returns the objectIds of salary rows matching every filter. When isActual is true it reads
	// the value table and filters by the financial sets' data types; otherwise it reads the
	// parameter table and filters by the financial set ids. The rest of the filtering depends on
	// what this session wrote before the select runs.
	private List<Long> getObjectIdsWithShortSession(final List<FinancialSet> financialSets,
			List<Entity> entities,
			List<DepartmentCode> departments,
			List<JobCode> jobCodes,
			List<PayType> payTypes,
			List<Employee> employees,
			MeasureUnit timeIncrement,
			boolean isActual) {
		// The holder tables are filled and read inside this one session and transaction, so the
		// select below sees the rows processTemp inserted. Filling them from another session would
		// leave the subqueries reading different rows.
		final Session shortSession = getNewSession();
		shortSession.beginTransaction();
		Connection conn = shortSession.connection();
		PreparedStatement ps = null;
		ResultSet rs = null;
		List<Long> objectIds = new ArrayList<Long>();

		Long startTime = System.currentTimeMillis();
		//insert records into global temporary table
		processTemp(DimensionInterfaceUtil.convert(departments, DimensionInterface.class), DimensionsEnum.DEPARTMENT, shortSession);
		processTemp(DimensionInterfaceUtil.convert(jobCodes, DimensionInterface.class), DimensionsEnum.JOB_CODE, shortSession);
		processTemp(DimensionInterfaceUtil.convert(employees, DimensionInterface.class), DimensionsEnum.EMPLOYEE, shortSession);

		Long endTime = System.currentTimeMillis();
		// Integer division truncates, so 1999 ms is logged as 1 second.
		LOG.info("###### EmployeeSalaryDataItemHibernateDAOImpl.getObjectIdsWithShortSession - Process GTT: " + (endTime - startTime) / 1000 + " seconds.");

		// get data type from financial sets
		List<DataType> dataTypes = new ArrayList<DataType>();
		// Data types are collected only for actual data, because only that branch filters by
		// data_type_id.
		if (isActual) {
			for (FinancialSet fs : financialSets) {
				dataTypes.add(fs.getType());
			}
		}

		String entityStatement = " t.entity_id IN (?) ";
		String payTypeStatement = " t.pay_type_id IN (?) ";
		String financialSetStatement = " t.data_set_id IN (?) ";
		String dataTypeStatement = " t.data_type_id IN (?) ";

		LinkedHashMap<Long, Long> parameterMapForEntity = new LinkedHashMap<Long, Long>();
		LinkedHashMap<Long, Long> parameterMapForPayType = new LinkedHashMap<Long, Long>();
		LinkedHashMap<Long, Long> parameterMapForDataSet = new LinkedHashMap<Long, Long>();
		// One counter runs through all three splits, so the placeholders are numbered in the order
		// they appear in the SQL: entity, then pay type, then data set. For example, 2 entities, 1
		// pay type and 3 sets take positions 1-2, 3 and 4-6.
		long nextIndex = 1;

		StringBuffer retStrEnt = new StringBuffer();
		nextIndex = HibernateQueryUtil.splitParamsForJDBC(getObjectIdSet(entities), entityStatement, retStrEnt, parameterMapForEntity, nextIndex);

		StringBuffer retStrPay = new StringBuffer();
		nextIndex = HibernateQueryUtil.splitParamsForJDBC(getObjectIdSet(payTypes), payTypeStatement, retStrPay, parameterMapForPayType, nextIndex);

		StringBuffer retStrDataSet = new StringBuffer();
		if (isActual) {
			nextIndex = HibernateQueryUtil.splitParamsForJDBC(getObjectIdSet(dataTypes), dataTypeStatement, retStrDataSet, parameterMapForDataSet, nextIndex);
		} else {
			nextIndex = HibernateQueryUtil.splitParamsForJDBC(getObjectIdSet(financialSets), financialSetStatement, retStrDataSet, parameterMapForDataSet, nextIndex);
		}

		String inStatement = null;
		String resultHql = null;

		StringBuffer sb = new StringBuffer();
		sb.append(" select objectId");
		if (isActual) {
			sb.append(" from emp_expense_item_value t");
		} else {
			sb.append(" from emp_expense_param_item t");
		}
		// "1=1" lets every later clause start with "and", whichever filters are present.
		sb.append(" where 1=1 ");

		// The holder subqueries are added only when the matching list is filterable. Their order
		// does not matter because they have no placeholders.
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

		// These three clauses are always appended, in the same order as the index numbering above.
		// Reordering them would put values in the wrong placeholders.
		sb.append(" and ( " + retStrEnt + ") ");
		sb.append(" and ( " + retStrPay + ") ");
		sb.append(" and ( " + retStrDataSet + ") ");

		// This placeholder must stay last. It is bound after all the split parameters.
		sb.append(" and t.time_increment = ? ");

		try {
			startTime = System.currentTimeMillis();
			ps = conn.prepareStatement(sb.toString());
			// bindIndex starts at 1 and rises once per bound value. After the loops it points to
			// the slot after the last split parameter, which is 7 in the example above.
			long bindIndex = 1;

			for (long bindIndexKey : parameterMapForEntity.keySet()) {
				ps.setLong((int) bindIndexKey, parameterMapForEntity.get(bindIndexKey));
				bindIndex++;
			}

			for (long bindIndexKey : parameterMapForPayType.keySet()) {
				ps.setLong((int) bindIndexKey, parameterMapForPayType.get(bindIndexKey));
				bindIndex++;
			}

			for (long bindIndexKey : parameterMapForDataSet.keySet()) {
				ps.setLong((int) bindIndexKey, parameterMapForDataSet.get(bindIndexKey));
				bindIndex++;
			}

			// The time-increment id fills the final "?".
			ps.setLong((int) bindIndex++, timeIncrement.getId());
			endTime = System.currentTimeMillis();
			LOG.info("###### EmployeeSalaryDataItemHibernateDAOImpl.getObjectIdsWithShortSession - bind keys: " + (endTime - startTime) / 1000 + " seconds.");
			startTime = System.currentTimeMillis();
			rs = ps.executeQuery();
			endTime = System.currentTimeMillis();
			LOG.info("###### EmployeeSalaryDataItemHibernateDAOImpl.getObjectIdsWithShortSession - execute: " + (endTime - startTime) / 1000 + " seconds.");
			startTime = System.currentTimeMillis();
			List<EmployeeSalaryDataItem> itemList = new ArrayList<EmployeeSalaryDataItem>();

			// Column 1 is the selected objectId.
			while (rs.next()) {
				objectIds.add(Long.valueOf(rs.getLong(1)));
			}
			endTime = System.currentTimeMillis();
			LOG.info("###### EmployeeSalaryDataItemHibernateDAOImpl.getObjectIdsWithShortSession - iterate rs: " + (endTime - startTime) / 1000 + " seconds.");
		} catch (SQLException e) {
			AllianceExceptionHelper.logAndThrowAllianceException(new AllianceServerSidePagingException("Could not get objectIds", e));
			try {
				conn.rollback();
			} catch (SQLException e1) {
				e1.printStackTrace();
			}
		} finally {
			// Commit runs on success and after a failure alike. Statement and result set are
			// closed before the session.
			try {
				conn.commit();
				if (ps != null) {
					ps.close();
				}
				if (rs != null) {
					rs.close();
				}
				shortSession.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return objectIds;
	}

	// Loads value rows for the given ids. A null or empty list yields "where 1 = 0", which returns
	// no rows instead of an invalid "where" with no condition.
	private List<EmployeeSalaryDataItemValue> getValueDataByObjectIds(final List<Long> objectIds) {
		List<EmployeeSalaryDataItemValue> itemValueList = getHibernateTemplate().executeFind(new HibernateCallback() {
			@Override
			public Object doInHibernate(org.hibernate.Session session) throws org.hibernate.HibernateException, SQLException {
				String inStatement = null;
				String resultHql = null;
				Map<String, List> resultParamMap = new HashMap<String, List>();

				StringBuffer sb = new StringBuffer();
				sb.append(" from EmployeeSalaryDataItemValue ");
				if (objectIds == null || objectIds.isEmpty()) {
					sb.append(" where 1 = 0 ");
				} else {
					sb.append(" where 1 = 1 and ");
				}

				// splitBigInStatement rewrites the IN into pieces and fills resultParamMap with
				// one named list per piece. Each name is bound below.
				if (isFilterable(objectIds)) {
					inStatement = " objectId in  (:objectIds) ";
					resultHql = HibernateQueryUtil.splitBigInStatement(objectIds, inStatement, resultParamMap);
					sb.append(resultHql);
				}

				Query query = session.createQuery(sb.toString());
				LOG.info(" QUERY LOG: Employee Parameter Query is " + sb.toString());
				Long startTime = System.currentTimeMillis();
				if ((resultParamMap != null) && (!resultParamMap.isEmpty())) {
					for (String param : resultParamMap.keySet()) {
						query.setParameterList(param, resultParamMap.get(param));
					}
				}
				Long endTime = System.currentTimeMillis();
				LOG.info("###### EmployeeSalaryDataItemHibernateDAOImpl.getValueDataByObjectIds - Process parameter map: " + (endTime - startTime) / 1000 + " seconds.");
				startTime = System.currentTimeMillis();
				List<EmployeeSalaryDataItemValue> list = query.list();
				endTime = System.currentTimeMillis();
				LOG.info("###### EmployeeSalaryDataItemHibernateDAOImpl.getValueDataByObjectIds - query.list: " + (endTime - startTime) / 1000 + " seconds.");

				// Duplicates are dropped while the first-seen order is kept.
				return new ArrayList(new LinkedHashSet(list));
			}
		});
		return itemValueList;
	}

	// Loads salary items with their forecast method and its values fetched in the same query. The
	// items are then matched against the requested dimensions.
	private List<EmployeeSalaryDataItem> getParametersByObjectId(final List<FinancialSet> financialSets,
			final List<Entity> entities,
			final List<DepartmentCode> departments,
			final List<JobCode> jobCodes,
			final List<PayType> payTypes,
			final List<Employee> employees,
			final MeasureUnit timeIncrement,
			final List<Long> objectIds) {
		List<EmployeeSalaryDataItem> itemParamList = getHibernateTemplate().executeFind(new HibernateCallback() {
			@Override
			public Object doInHibernate(org.hibernate.Session session) throws org.hibernate.HibernateException, SQLException {
				String inStatement = null;
				String resultHql = null;
				Map<String, List> resultParamMap = new HashMap<String, List>();

				StringBuffer sb = new StringBuffer();
				sb.append(" from EmployeeSalaryDataItem i ");
				sb.append(" join fetch i.forecastMethod fm");
				// A join fetch of a collection returns the root item once per collection element.
				// The LinkedHashSet below collapses these repeats.
				sb.append(" join fetch fm.forecastMethodValues ");

				// An empty or null id list gives "where 1 = 0", so no items come back.
				if (objectIds == null || objectIds.isEmpty()) {
					sb.append(" where 1 = 0 ");
				} else {
					sb.append(" where 1 = 1 and ");
				}

				if (isFilterable(objectIds)) {
					inStatement = " i.objectId in  (:objectIds) ";
					resultHql = HibernateQueryUtil.splitBigInStatement(objectIds, inStatement, resultParamMap);
					sb.append(resultHql);
				}

				Query query = session.createQuery(sb.toString());
				LOG.info(" QUERY LOG: Employee Parameter Query is " + sb.toString());
				Long startTime = System.currentTimeMillis();
				if ((resultParamMap != null) && (!resultParamMap.isEmpty())) {
					for (String param : resultParamMap.keySet()) {
						query.setParameterList(param, resultParamMap.get(param));
					}
				}
				Long endTime = System.currentTimeMillis();
				LOG.info("###### EmployeeSalaryDataItemHibernateDAOImpl.getParametersByObjectId - process parameter map: " + (endTime - startTime) / 1000 + " seconds.");
				startTime = System.currentTimeMillis();
				List<EmployeeSalaryDataItem> list = query.list();
				endTime = System.currentTimeMillis();
				LOG.info("###### EmployeeSalaryDataItemHibernateDAOImpl.getParametersByObjectId - query.list: " + (endTime - startTime) / 1000 + " seconds.");

				// Order-preserving de-duplication of the items repeated by the fetch join.
				List<EmployeeSalaryDataItem> itemList = new ArrayList(new LinkedHashSet(list));
				startTime = System.currentTimeMillis();
				// Matches the loaded items to the requested dimension members through
				// synchronizeResultSet.
				List<Set<DimensionInterface>> dims = getDimsForSync(financialSets, entities, departments, jobCodes, payTypes, employees);
				synchronizeResultSet(EmployeeSalaryDataItem.class, itemList, dims);
				endTime = System.currentTimeMillis();
				LOG.info("###### EmployeeSalaryDataItemHibernateDAOImpl.getParametersByObjectId - synchronizeResultSet: " + (endTime - startTime) / 1000 + " seconds.");
				return itemList;
			}
		});
		return itemParamList;
	}

	protected void processTemp(List<DimensionInterface> dimInterfaces, DimensionsEnum dimEnum, Session shortSession) {
		HibernateQueryUtil.processTemp(dimInterfaces, dimEnum, shortSession);
	}

	// Splits ids into batches of at most 999, keyed from 1. For example, 2000 ids give key 1 with
	// 999 ids, key 2 with 999 ids, and key 3 with 2 ids. An empty list gives an empty map.
	private Map<Long, List<Long>> generateBatchMap(List<Long> objectIds) {
		List<Long> returnedIds = new ArrayList<Long>();
		Map<Long, List<Long>> aMap = new HashMap<Long, List<Long>>();
		int size = objectIds.size();
		int count = 0;
		Long key = 1L;
		int index = 0;
		boolean isEmpty = false;

		// split the ids into batches of at most 999 entries
		while ((size > 0) && (index < size)) {
			// isEmpty stops the inner loop at the last id, so a partial final batch never reads
			// past the end.
			while ((count < 999) && (!isEmpty)) {
				returnedIds.add(objectIds.get(index));
				index++;
				count++;
				if (size == index) {
					isEmpty = true;
				}
			}
			aMap.put(key, returnedIds);
			key = key + 1;
			count = 0;
			returnedIds = new ArrayList<Long>();
		}
		return aMap;
	}

	// Returns the justifications for the given sets and dimensions, loaded batch by batch from the
	// ids found with the holder tables.
	private List<StaffingJobCodeDataItemDocumenation> retrieveJustificationsUsingTemp(final List<FinancialSet> financialSets, final List<Entity> entities, final List<DimensionInterface> departments, final List<DimensionInterface> jobCodes) {
		// When isNullable holds, an empty list is returned and no session is opened.
		if (isNullable(entities, departments, jobCodes)) {
			return Collections.EMPTY_LIST;
		}

		Map<Long, List<Long>> aMap = new HashMap<Long, List<Long>>();
		Long startTime = System.currentTimeMillis();
		List<Long> objectidJustifications = getJustificationObjectIdsWithShortSession(financialSets, entities, (List<DepartmentCode>) (List) departments, (List<JobCode>) (List) jobCodes);
		Long endTime = System.currentTimeMillis();
		LOG.info("###### EmployeeHoursDataItemHibernateDAOImpl.getJustificationObjectIdsWithShortSession : " + (endTime - startTime) / 1000 + " seconds.");

		List<StaffingJobCodeDataItemDocumenation> justificationsList = new ArrayList<StaffingJobCodeDataItemDocumenation>();
		// Each batch of at most 999 ids is loaded separately, and the results are joined into one
		// list.
		aMap = generateBatchMap(objectidJustifications);
		List<StaffingJobCodeDataItemDocumenation> tmpList = new ArrayList();

		for (Map.Entry<Long, List<Long>> entry : aMap.entrySet()) {
			startTime = System.currentTimeMillis();
			justificationsList.addAll(getJustificationsByObjectIds(financialSets, entities, (List<DepartmentCode>) (List) departments, (List<JobCode>) (List) jobCodes, entry.getValue()));
			endTime = System.currentTimeMillis();
			LOG.info("###### EmployeeHoursDataItemHibernateDAOImpl.getJustificationsByObjectIds :  " + (endTime - startTime) / 1000 + " seconds.");
		}

		LOG.info(" Justification results  Size is " + justificationsList.size());
		List<Set<DimensionInterface>> dims = getDimsForSyncDoc(financialSets, entities, (List<DepartmentCode>) (List) departments, (List<JobCode>) (List) jobCodes);
		// Matching uses the documentation class's own dimension sequence rather than the default
		// one.
		synchronizeResultSet(StaffingJobCodeDataItemDocumenation.class, justificationsList, dims, StaffingJobCodeDataItemDocumenation.DIM_ENUM_SEQ_ARRAY);
		LOG.info(" After Synch Justification results  Size is " + justificationsList.size());
		return justificationsList;
	}

	// Native-SQL lookup of justification objectIds. Departments and job codes are filtered through
	// the holder tables that this session fills first.
	private List<Long> getJustificationObjectIdsWithShortSession(final List<FinancialSet> budgetScenario, List<Entity> entities, List<DepartmentCode> departments, List<JobCode> jobCodes) {

		final Session shortSession = getNewSession();
		shortSession.beginTransaction();
		List<Long> objectIds = new ArrayList<Long>();
		// insert records into global temporary table
		processTemp(DimensionInterfaceUtil.convert(departments, DimensionInterface.class), DimensionsEnum.DEPARTMENT, shortSession);
		processTemp(DimensionInterfaceUtil.convert(jobCodes, DimensionInterface.class), DimensionsEnum.JOB_CODE, shortSession);

		try {
			Map<String, List> resultParamMap = new HashMap<String, List>();
			StringBuffer sb = new StringBuffer();
			sb.append(" select objectId ");
			sb.append(" from STAFFING_JUSTIFICATION_ITEM g");
			sb.append(" where 1=1 ");

			String inStatement = null;
			String resultHql = null;

			// The entity clause, with its leading "and", is added only when entities are
			// filterable.
			if (isFilterable(entities)) {
				sb.append(" and  ");
				inStatement = " g.entity_id in  (:entities) ";
				resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList((Collection<Persistable>) (Collection) entities), inStatement, resultParamMap);
				sb.append(resultHql);
			}

			if (isFilterable(departments)) {
				inStatement = " and g.department_id in (SELECT objectId from DEPARTMENT_HOLDER) ";
				sb.append(inStatement);
			}

			if (isFilterable(jobCodes)) {
				inStatement = " and g.job_code_id in  (SELECT objectId from JOB_CODE_HOLDER) ";
				sb.append(inStatement);
			}

			// The data-set clause is always added, so budgetScenario determines which rows can
			// match.
			sb.append(" and  ");
			inStatement = " g.data_set_id in  (:financialSets) ";
			resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList((Collection<Persistable>) (Collection) budgetScenario), inStatement, resultParamMap);
			sb.append(resultHql);

			SQLQuery sqlQuery = shortSession.createSQLQuery(sb.toString());

			if (!resultParamMap.isEmpty()) {
				for (String param : resultParamMap.keySet()) {
					sqlQuery.setParameterList(param, resultParamMap.get(param));
				}
			}

			// The native query returns the numeric column as BigDecimal, so each value is
			// converted to long.
			List<BigDecimal> ids = sqlQuery.list();
			for (BigDecimal b : ids) {
				objectIds.add(b.longValue());
			}
		} catch (HibernateException e) {
			AllianceExceptionHelper.logAndThrowAllianceException(new AllianceServerSidePagingException("Could not get Justification objectIds", e));
		} finally {
			if (shortSession != null) {
				// Commit also runs after a failed query.
				shortSession.getTransaction().commit();
			}
			shortSession.close();
		}
		return objectIds;
	}

}
