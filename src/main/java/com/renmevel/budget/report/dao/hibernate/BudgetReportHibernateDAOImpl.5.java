package com.renmevel.budget.report.dao.hibernate;

import com.renmevel.budget.domain.MeasureUnit;
import com.renmevel.budget.domain.PersistentBudget;
import com.renmevel.budget.report.AggregateStatisticDataItem;
import com.renmevel.budget.report.dao.BudgetReportDAO;
import com.renmevel.codesets.domain.DepartmentCodeGroup;
import com.renmevel.codesets.domain.EntityCodeGroup;
import com.renmevel.codesets.domain.StatisticCodeGroup;
import com.renmevel.common.domain.FinancialSet;
import com.renmevel.common.domain.Statistic;
import com.renmevel.dao.AbstractHibernateDao;
import com.renmevel.domain.BaseObject;
import com.renmevel.domain.DepartmentCode;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.numerics.AbstractQuantity;
import com.renmevel.numerics.StatisticQuantity;
import com.renmevel.rules.domain.AbsoluteTimeSelection;
import com.renmevel.util.GlobalDimensionManager;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.hibernate.HibernateException;
import org.hibernate.SQLQuery;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.HibernateCallback;

/**
 * Report DAO that sums statistic volumes from statistic_data_item_report_v, grouping rows by
 * entity group together with other dimensions. Each query method returns a map keyed by the
 * dimension list of a result row.
 */
public class BudgetReportHibernateDAOImpl extends AbstractHibernateDao implements BudgetReportDAO {

	/**
	 * Null volumes count as zero, so a group with only null volumes sums to 0 rather than null.
	 * This is the sixth selected column, read back as objArray[5].
	 */
	private static String statisticAggregationValues = " sum(nvl(rptv.total_volume,0)) ";

	/**
	 * Sums volumes per entity group, department group and single statistic. timeSelection[0] must
	 * be an AbsoluteTimeSelection and timeSelection[1] a FinancialSet, or the casts fail. The
	 * statistics come from objectid_holder rows of the STATISTIC row type.
	 */
	private Map<List<DimensionInterface>, AggregateStatisticDataItem> getStatisticAggregateDataByEntityGroupDepartmentGroup(final Map<DimensionsEnum, List<DimensionInterface>> dimMap,
			final Object[] timeSelection, final MeasureUnit timeIncrement) {
		// The map is filled inside the callback and returned through it. Rows whose key lists are
		// equal overwrite each other, so the last row read wins.
		final Map<List<DimensionInterface>, AggregateStatisticDataItem> aggregateMap = new HashMap<List<DimensionInterface>, AggregateStatisticDataItem>();
		return (Map<List<DimensionInterface>, AggregateStatisticDataItem>) getHibernateTemplate().execute(new HibernateCallback() {
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				MeasureUnit measureUnit = ((AbsoluteTimeSelection) timeSelection[0]).getIncrement();

				Map<String, List> resultParamMap = new HashMap<String, List>();
				StringBuffer sb = new StringBuffer();
				sb.append(" select rptv.data_set_id, eg.root_Group_Id as entity_group, gv.root_Group_Id as dept_group,rptv.statistic_id, rptv.data_type_id, ");
				sb.append(statisticAggregationValues);
				// This call comes right after the aggregate column and again after the group by.
				// For increments finer than a quarter, the loop reads the period from objArray[6],
				// so both calls must stay in step with that index.
				generateTimeIncrementQry(measureUnit, sb);
				sb.append(" from statistic_data_item_report_v rptv,  temp_department_group_codes gv , temp_entity_group_codes eg ");
				sb.append(" where rptv.department_Id = gv.department_Id ");
				sb.append(" and rptv.entity_id = eg.entity_id ");
				// Entity and department group filters are added through generateInClause. Their
				// list parameters are collected in resultParamMap and bound after the query is
				// created.
				generateInClause(" eg.root_Group_Id in (:entityGroupIds) ", dimMap, DimensionsEnum.ENTITY, sb, resultParamMap);
				generateInClause(" gv.root_Group_Id in (:departmentGroupIds) ", dimMap, DimensionsEnum.DEPARTMENT, sb, resultParamMap);
				// The row type id is concatenated into the SQL, not bound. Only enum ids reach
				// this string.
				sb.append(" and rptv.statistic_id IN ( SELECT objectid_1 FROM objectid_holder WHERE row_type = "
						+ DimensionsEnum.STATISTIC.getId() + ") ");
				// These three named parameters are bound by setTimeDataSetparameter. The period
				// range comes from timeSelection[0] and the data type from the FinancialSet's
				// type.
				sb.append(" and rptv.data_Type_Id IN (:dataTypeId) ");
				sb.append(" and rptv.period_value between :startPeriod and :endPeriod ");
				sb.append(" and rptv.time_increment = :timeIncrement ");
				sb.append(" group by rptv.data_Set_Id, eg.root_Group_Id,  gv.root_Group_Id, rptv.statistic_id, rptv.data_type_id ");
				generateTimeIncrementQry(measureUnit, sb);

				// The SQL text must be complete before this call. Parameters can only be bound
				// once the query object exists.
				SQLQuery query = session.createSQLQuery(sb.toString());

				if (!resultParamMap.isEmpty()) {
					for (String param : resultParamMap.keySet()) {
						query.setParameterList(param, resultParamMap.get(param));
					}
				}
				// The time_increment filter takes the timeIncrement argument, not the increment of
				// timeSelection[0]. The two can differ, and only the latter drives the period
				// handling below.
				query.setInteger("timeIncrement", timeIncrement.getId());

				setTimeDataSetparameter(timeSelection, query);
				List<Object[]> qryList = query.list();
				for (Object[] objArray : qryList) {
					List<DimensionInterface> dimensionInterfaces = new ArrayList<DimensionInterface>();

					// Every row refers to the same budget, the FinancialSet in timeSelection[1].
					// session.load can hand back a proxy without reading the row.
					PersistentBudget persistentBudget = (PersistentBudget) session.load(PersistentBudget.class,
							((BaseObject) (FinancialSet) timeSelection[1]).getObjectId());
					// Native numeric columns arrive as BigDecimal here. Each id is narrowed to
					// long before loading.
					EntityCodeGroup entityGroup = (EntityCodeGroup) session.load(EntityCodeGroup.class, ((BigDecimal) objArray[1]).longValue());
					DepartmentCodeGroup departmentGroup =
							GlobalDimensionManager.loadById(Long.valueOf(((BigDecimal) objArray[2]).longValue()), DepartmentCodeGroup.class);
					Statistic statistic = GlobalDimensionManager.loadById(Long.valueOf(((BigDecimal) objArray[3]).longValue()), Statistic.class);
					AbstractQuantity totalVolume = StatisticQuantity.create((BigDecimal) objArray[5]);

					// Year and quarter increments keep the requested selection; finer ones use each row's period
					AbsoluteTimeSelection periodValue = null;
					if (measureUnit == MeasureUnit.FISCAL_YEAR || measureUnit == MeasureUnit.YEAR ||
							measureUnit == MeasureUnit.QUARTER || measureUnit == MeasureUnit.FISCAL_QUARTER) {
						periodValue = (AbsoluteTimeSelection) timeSelection[0];
					} else {
						periodValue = new AbsoluteTimeSelection(measureUnit, (Date) objArray[6], (Date) objArray[6]);
					}

					// The key order is entity, department, statistic, budget, period. Callers that
					// look up entries must build lists in this same order.
					dimensionInterfaces.add(entityGroup);
					dimensionInterfaces.add(departmentGroup);
					dimensionInterfaces.add(statistic);
					// data_set_id and data_type_id are selected but left out of the key. Rows that
					// differ only in those columns collapse into one entry.
					dimensionInterfaces.add(persistentBudget);
					dimensionInterfaces.add(periodValue); //Add the time selection
					AggregateStatisticDataItem item =
							new AggregateStatisticDataItem(persistentBudget, entityGroup, departmentGroup, statistic, totalVolume);
					aggregateMap.put(dimensionInterfaces, item);
				}

				return aggregateMap;
			}
		});

	}

	/**
	 * Sums volumes per entity group, single department and statistic group. The departments come
	 * from objectid_holder rows of the DEPARTMENT row type. The column order matches the other
	 * methods, so objArray[3] holds the statistic group id.
	 */
	private Map<List<DimensionInterface>, AggregateStatisticDataItem> getStatisticAggregateDataByEntityGroupAccountGroup(
			final Map<DimensionsEnum, List<DimensionInterface>> dimMap, final Object[] timeSelection, final MeasureUnit timeIncrement) {
		final Map<List<DimensionInterface>, AggregateStatisticDataItem> aggregateMap = new HashMap<List<DimensionInterface>, AggregateStatisticDataItem>();
		return (Map<List<DimensionInterface>, AggregateStatisticDataItem>) getHibernateTemplate().execute(new HibernateCallback() {
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				MeasureUnit measureUnit = ((AbsoluteTimeSelection) timeSelection[0]).getIncrement();
				Map<String, List> resultParamMap = new HashMap<String, List>();
				StringBuffer sb = new StringBuffer();
				// Column positions 0 to 5 must match the objArray indexes read in the loop below.
				sb.append(" select rptv.data_set_id, eg.root_Group_Id, rptv.department_Id, gv.root_Group_Id as statistic_group, rptv.data_type_id, ");
				sb.append(statisticAggregationValues);
				generateTimeIncrementQry(measureUnit, sb);
				sb.append(" from statistic_data_item_report_v rptv,  temp_stat_group_codes gv, temp_entity_group_codes eg ");
				sb.append(" where rptv.statistic_id = gv.statistic_id ");
				sb.append(" and rptv.entity_id = eg.entity_id ");
				generateInClause(" eg.root_Group_Id in (:entityGroupIds) ", dimMap, DimensionsEnum.ENTITY, sb, resultParamMap);
				sb.append(" and rptv.department_id IN ( SELECT objectid_1 FROM objectid_holder WHERE row_type = "
						+ DimensionsEnum.DEPARTMENT.getId() + ") ");
				generateInClause(" gv.root_Group_Id in (:statisticGroupIds) ", dimMap, DimensionsEnum.STATISTIC, sb, resultParamMap);
				sb.append(" and rptv.data_Type_Id IN (:dataTypeId) ");
				sb.append(" and rptv.period_value between :startPeriod and :endPeriod ");
				sb.append(" and rptv.time_increment = :timeIncrement ");
				sb.append(" group by rptv.data_Set_Id, eg.root_Group_Id, rptv.department_Id, gv.root_Group_Id, rptv.data_type_id ");
				generateTimeIncrementQry(measureUnit, sb);

				SQLQuery query = session.createSQLQuery(sb.toString());

				if (!resultParamMap.isEmpty()) {
					for (String param : resultParamMap.keySet()) {
						query.setParameterList(param, resultParamMap.get(param));
					}
				}
				// This is bound from the timeIncrement argument, as in the other methods.
				query.setInteger("timeIncrement", timeIncrement.getId());

				setTimeDataSetparameter(timeSelection, query);

				List<Object[]> qryList = query.list();

				for (Object[] objArray : qryList) {
					List<DimensionInterface> dimensionInterfaces = new ArrayList<DimensionInterface>();

					PersistentBudget persistentBudget = (PersistentBudget) session.load(PersistentBudget.class,
							((BaseObject) (FinancialSet) timeSelection[1]).getObjectId());
					EntityCodeGroup entityGroup = (EntityCodeGroup) session.load(EntityCodeGroup.class, ((BigDecimal) objArray[1]).longValue());
					DepartmentCode departmentCode = GlobalDimensionManager.loadById(Long.valueOf(((BigDecimal) objArray[2]).longValue()), DepartmentCode.class);
					StatisticCodeGroup statisticCodeGroup = GlobalDimensionManager.loadById(Long.valueOf(((BigDecimal) objArray[3]).longValue()), StatisticCodeGroup.class);
					AbstractQuantity totalVolume = StatisticQuantity.create((BigDecimal) objArray[5]);

					// Year and quarter increments reuse the requested selection. Finer increments
					// build a single-period selection from the row's period date.
					AbsoluteTimeSelection periodValue = null;
					if (measureUnit == MeasureUnit.FISCAL_YEAR || measureUnit == MeasureUnit.YEAR ||
							measureUnit == MeasureUnit.QUARTER || measureUnit == MeasureUnit.FISCAL_QUARTER) {
						periodValue = (AbsoluteTimeSelection) timeSelection[0];
					} else {
						periodValue = new AbsoluteTimeSelection(measureUnit, (Date) objArray[6], (Date) objArray[6]);
					}

					dimensionInterfaces.add(entityGroup);
					dimensionInterfaces.add(departmentCode);
					dimensionInterfaces.add(statisticCodeGroup);
					dimensionInterfaces.add(persistentBudget);
					dimensionInterfaces.add(periodValue); //Add the time selection
					AggregateStatisticDataItem item = new AggregateStatisticDataItem(persistentBudget, entityGroup, departmentCode, statisticCodeGroup, totalVolume);
					aggregateMap.put(dimensionInterfaces, item);
				}

				return aggregateMap;
			}
		});
	}

	/**
	 * Sums volumes per entity group, single department and single statistic. Both the departments
	 * and the statistics come from objectid_holder rows, so only the entity dimension is filtered
	 * through dimMap.
	 */
	private Map<List<DimensionInterface>, AggregateStatisticDataItem> getStatisticAggregateDataByEntityGroup(
			final Map<DimensionsEnum, List<DimensionInterface>> dimMap, final Object[] timeSelection, final MeasureUnit timeIncrement) {
		final Map<List<DimensionInterface>, AggregateStatisticDataItem> aggregateMap = new HashMap<List<DimensionInterface>, AggregateStatisticDataItem>();
		return (Map<List<DimensionInterface>, AggregateStatisticDataItem>) getHibernateTemplate().execute(new HibernateCallback() {
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				MeasureUnit measureUnit = ((AbsoluteTimeSelection) timeSelection[0]).getIncrement();
				Map<String, List> resultParamMap = new HashMap<String, List>();
				StringBuffer sb = new StringBuffer();
				// This is the only method with no group tables for department or statistic. Its
				// ids are the raw department and statistic ids.
				sb.append(" select rptv.data_set_id, eg.root_Group_Id, rptv.department_Id, rptv.statistic_id  , rptv.data_type_id, ");
				sb.append(statisticAggregationValues);
				generateTimeIncrementQry(measureUnit, sb);
				sb.append(" from statistic_data_item_report_v rptv, temp_entity_group_codes eg ");
				sb.append(" where rptv.entity_id = eg.entity_id ");
				generateInClause(" eg.root_Group_Id in (:entityGroupIds) ", dimMap, DimensionsEnum.ENTITY, sb, resultParamMap);
				sb.append(" and rptv.department_id IN ( SELECT objectid_1 FROM objectid_holder WHERE row_type = "
						+ DimensionsEnum.DEPARTMENT.getId() + ") ");
				sb.append(" and rptv.statistic_id IN ( SELECT objectid_1 FROM objectid_holder WHERE row_type = "
						+ DimensionsEnum.STATISTIC.getId() + ") ");
				sb.append(" and rptv.data_Type_Id IN (:dataTypeId) ");
				sb.append(" and rptv.period_value between :startPeriod and :endPeriod ");
				sb.append(" and rptv.time_increment = :timeIncrement ");
				sb.append(" group by rptv.data_Set_Id, eg.root_Group_Id, rptv.department_Id, rptv.statistic_id, rptv.data_type_id ");
				generateTimeIncrementQry(measureUnit, sb);

				SQLQuery query = session.createSQLQuery(sb.toString());

				if (!resultParamMap.isEmpty()) {
					for (String param : resultParamMap.keySet()) {
						query.setParameterList(param, resultParamMap.get(param));
					}
				}
				query.setInteger("timeIncrement", timeIncrement.getId());

				setTimeDataSetparameter(timeSelection, query);
				List<Object[]> qryList = query.list();
				for (Object[] objArray : qryList) {
					List<DimensionInterface> dimensionInterfaces = new ArrayList<DimensionInterface>();

					PersistentBudget persistentBudget = (PersistentBudget) session.load(PersistentBudget.class,
							((BaseObject) (FinancialSet) timeSelection[1]).getObjectId());
					EntityCodeGroup entityGroup = (EntityCodeGroup) session.load(EntityCodeGroup.class, ((BigDecimal) objArray[1]).longValue());
					DepartmentCode departmentCode = GlobalDimensionManager.loadById(Long.valueOf(((BigDecimal) objArray[2]).longValue()), DepartmentCode.class);
					Statistic statistic = GlobalDimensionManager.loadById(Long.valueOf(((BigDecimal) objArray[3]).longValue()), Statistic.class);
					AbstractQuantity totalVolume = StatisticQuantity.create((BigDecimal) objArray[5]);

					// The period key follows the same year/quarter rule as the other methods.
					AbsoluteTimeSelection periodValue = null;
					if (measureUnit == MeasureUnit.FISCAL_YEAR || measureUnit == MeasureUnit.YEAR ||
							measureUnit == MeasureUnit.QUARTER || measureUnit == MeasureUnit.FISCAL_QUARTER) {
						periodValue = (AbsoluteTimeSelection) timeSelection[0];
					} else {
						periodValue = new AbsoluteTimeSelection(measureUnit, (Date) objArray[6], (Date) objArray[6]);
					}


					dimensionInterfaces.add(entityGroup);
					dimensionInterfaces.add(departmentCode);
					dimensionInterfaces.add(statistic);
					dimensionInterfaces.add(persistentBudget);
					dimensionInterfaces.add(periodValue); //Add the time selection
					AggregateStatisticDataItem item =
							new AggregateStatisticDataItem(persistentBudget, entityGroup, departmentCode, statistic, totalVolume);
					aggregateMap.put(dimensionInterfaces, item);
				}

				return aggregateMap;
			}
		});
	}

	/**
	 * Sums volumes per entity group, department group and statistic group. All three group filters
	 * come from dimMap, so objectid_holder is not used here.
	 */
	private Map<List<DimensionInterface>, AggregateStatisticDataItem> getStatisticAggregateDataByEntityGroupDepartmentGroupStatisticGroup(
			final Map<DimensionsEnum, List<DimensionInterface>> dimMap, final Object[] timeSelection, final MeasureUnit timeIncrement) {
		final Map<List<DimensionInterface>, AggregateStatisticDataItem> aggregateMap = new HashMap<List<DimensionInterface>, AggregateStatisticDataItem>();
		return (Map<List<DimensionInterface>, AggregateStatisticDataItem>) getHibernateTemplate().execute(new HibernateCallback() {
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				MeasureUnit measureUnit = ((AbsoluteTimeSelection) timeSelection[0]).getIncrement();
				Map<String, List> resultParamMap = new HashMap<String, List>();
				StringBuffer sb = new StringBuffer();
				sb.append(" select rptv.data_set_id, eg.root_Group_Id as entity_group, dg.root_Group_Id as dept_group, ag.root_Group_Id as statistic_Group  , rptv.data_type_id, ");
				sb.append(statisticAggregationValues);
				generateTimeIncrementQry(measureUnit, sb);
				// Each fact row is joined to one group row per temp table. The sums are grouped by
				// the root group ids.
				sb.append(" from statistic_data_item_report_v rptv, temp_department_group_codes dg, temp_stat_group_codes ag, temp_entity_group_codes eg ");
				sb.append(" where rptv.department_Id = dg.department_Id ");
				sb.append(" and rptv.statistic_id = ag.statistic_id ");
				sb.append(" and rptv.entity_id = eg.entity_id ");
				// The three filters go through generateInClause in this order. Their parameter
				// names must match the keys placed in resultParamMap.
				generateInClause(" eg.root_Group_Id in (:entityGroupIds) ", dimMap, DimensionsEnum.ENTITY, sb, resultParamMap);
				generateInClause(" dg.root_Group_Id in (:departmentGroupIds) ", dimMap, DimensionsEnum.DEPARTMENT, sb, resultParamMap);
				generateInClause(" ag.root_Group_Id in (:statisticGroupIds) ", dimMap, DimensionsEnum.STATISTIC, sb, resultParamMap);
				sb.append(" and rptv.data_Type_Id IN (:dataTypeId) ");
				sb.append(" and rptv.period_value between :startPeriod and :endPeriod ");
				sb.append(" and rptv.time_increment = :timeIncrement ");
				sb.append(" group by rptv.data_Set_Id, eg.root_Group_Id, dg.root_Group_Id , ag.root_Group_Id, rptv.data_type_id ");
				generateTimeIncrementQry(measureUnit, sb);

				SQLQuery query = session.createSQLQuery(sb.toString());

				if (!resultParamMap.isEmpty()) {
					for (String param : resultParamMap.keySet()) {
						query.setParameterList(param, resultParamMap.get(param));
					}
				}
				query.setInteger("timeIncrement", timeIncrement.getId());

				setTimeDataSetparameter(timeSelection, query);
				List<Object[]> qryList = query.list();

				for (Object[] objArray : qryList) {
					List<DimensionInterface> dimensionInterfaces = new ArrayList<DimensionInterface>();

					PersistentBudget persistentBudget = (PersistentBudget) session.load(PersistentBudget.class,
							((BaseObject) (FinancialSet) timeSelection[1]).getObjectId());
					// The entity group is loaded through the session, while the department and
					// statistic groups go through GlobalDimensionManager. This holds in all four
					// methods.
					EntityCodeGroup entityGroup = (EntityCodeGroup) session.load(EntityCodeGroup.class, ((BigDecimal) objArray[1]).longValue());
					DepartmentCodeGroup departmentCodeGroup =
							GlobalDimensionManager.loadById(Long.valueOf(((BigDecimal) objArray[2]).longValue()), DepartmentCodeGroup.class);
					StatisticCodeGroup statisticCodeGroup = GlobalDimensionManager.loadById(Long.valueOf(((BigDecimal) objArray[3]).longValue()), StatisticCodeGroup.class);
					AbstractQuantity totalVolume = StatisticQuantity.create((BigDecimal) objArray[5]);

					AbsoluteTimeSelection periodValue = null;
					if (measureUnit == MeasureUnit.FISCAL_YEAR || measureUnit == MeasureUnit.YEAR ||
							measureUnit == MeasureUnit.QUARTER || measureUnit == MeasureUnit.FISCAL_QUARTER) {
						periodValue = (AbsoluteTimeSelection) timeSelection[0];
					} else {
						periodValue = new AbsoluteTimeSelection(measureUnit, (Date) objArray[6], (Date) objArray[6]);
					}

					dimensionInterfaces.add(entityGroup);
					dimensionInterfaces.add(departmentCodeGroup);
					dimensionInterfaces.add(statisticCodeGroup);
					dimensionInterfaces.add(persistentBudget);
					dimensionInterfaces.add(periodValue); //Add the time selection
					AggregateStatisticDataItem item = new AggregateStatisticDataItem(persistentBudget, entityGroup, departmentCodeGroup, statisticCodeGroup, totalVolume);
					aggregateMap.put(dimensionInterfaces, item);
				}

				return aggregateMap;
			}
		});
	}


	/**
	 * Collects object ids in input order, skipping null entries. An empty or all-null list gives
	 * an empty list. Each element is cast to BaseObject.
	 */
	private List<Long> extractObjectIds(List<DimensionInterface> dimensionInterfaces) {
		List<Long> objectIds = new ArrayList<Long>();
		for (DimensionInterface di : dimensionInterfaces) {
			if (di != null)
				objectIds.add(((BaseObject) di).getObjectId());
		}
		return objectIds;
	}

	/**
	 * Binds dataTypeId, startPeriod and endPeriod, which every query in this class uses.
	 * timeSelection[0] gives the date range and timeSelection[1] gives the data type.
	 */
	private void setTimeDataSetparameter(Object[] timeSelection, SQLQuery query) {
		AbsoluteTimeSelection time = (AbsoluteTimeSelection) timeSelection[0];
		FinancialSet financialSet = (FinancialSet)timeSelection[1];
		// The data type id is the object id of the FinancialSet's type. A FinancialSet without a
		// type fails here.
		Long dataTypeId = financialSet.getType().getObjectId();

		Date[] date = new Date[2];
		date[0] = time.getStartDate();
		date[1] = time.getEndDate();

		query.setParameter("dataTypeId", dataTypeId);
		// setDate binds the values as SQL DATE. The between filter includes both the start and the
		// end date.
		query.setDate("startPeriod", date[0]);
		query.setDate("endPeriod", date[1]);
	}
}
