package com.renmevel.budget.report.dao.hibernate;
import com.renmevel.budget.domain.MeasureUnit;
import com.renmevel.budget.domain.PersistentBudget;
import com.renmevel.budget.report.AggregateStatisticDataItem;
import com.renmevel.budget.report.dao.BudgetReportDAO;
import com.renmevel.codesets.domain.DepartmentCodeGroup;
import com.renmevel.codesets.domain.EntityCodeGroup;
import com.renmevel.codesets.domain.StatisticCodeGroup;
import com.renmevel.common.domain.Statistic;
import com.renmevel.dao.AbstractHibernateDao;
import com.renmevel.domain.DepartmentCode;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.domain.Entity;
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

public class BudgetReportHibernateDAOImpl extends AbstractHibernateDao implements
		BudgetReportDAO {

	/**
	 * Sums statistic volume per entity, department root group and statistic root group for one
	 * time increment. Returns a map keyed by a five-element list in the fixed order entity,
	 * department group, statistic group, budget, period. Callers must build lookup keys in that
	 * same order, because List equality depends on position.
	 */
	private Map<List<DimensionInterface>, AggregateStatisticDataItem> getERSCYStatisticAggregateDataByDepartmentGroupStatisticGroup(
			final Map<DimensionsEnum, List<DimensionInterface>> dimMap,
			final List<Object[]> timeSelections, final MeasureUnit timeIncrement) {

		// Built before the session opens so the same time-selection SQL fragment is appended
		// inside the callback. setTimeSelections must later bind the parameters that this fragment
		// declares.
		final StringBuffer sqlDataType = getTimeSelectionDataSetHql(timeSelections);

		// Created outside the callback and filled inside it. The callback returns this instance as
		// the method's result.
		final Map<List<DimensionInterface>, AggregateStatisticDataItem> aggregateMap = new HashMap<List<DimensionInterface>, AggregateStatisticDataItem>();

		return (Map<List<DimensionInterface>, AggregateStatisticDataItem>) getHibernateTemplate()
				.execute(new HibernateCallback() {
					@Override
					public Object doInHibernate(Session session)
							throws HibernateException, SQLException {

						StringBuffer sb = null;
						Map<String, List> resultParamMap = new HashMap<String, List>();

						sb = new StringBuffer();
						// nvl turns a null volume into 0 before summing, so a group whose volumes
						// are all null yields 0 rather than null. Every non-aggregate column here
						// must also appear in the group by clause further down.
						sb.append(" select rptv.entity_Id, dg.root_Group_Id as dept_group, ag.root_Group_Id as statistic_Group  , sum(nvl(rptv.total_volume,0)) ");
						// These are inner joins against the temp group tables. A data row whose
						// department or statistic has no entry there is silently dropped from the
						// totals. A department that appears under several root groups is counted
						// once per group.
						sb.append(" from statistic_data_item_value rptv, temp_department_group_codes dg, temp_stat_group_codes ag ");
						sb.append(" where rptv.department_Id = dg.department_Id ");
						sb.append(" and rptv.statistic_id = ag.statistic_id ");
						sb.append(" and rptv.time_increment = :timeIncrement ");

						// Each call appends its clause and records the named list in
						// resultParamMap. The placeholder name in the clause text must match the
						// key that is bound below.
						generateInClause(" rptv.entity_Id IN (:entityIds) ",
								dimMap, DimensionsEnum.ENTITY, sb,
								resultParamMap);
						generateInClause(
								" dg.root_Group_Id in (:departmentGroupIds) ",
								dimMap, DimensionsEnum.DEPARTMENT, sb,
								resultParamMap);
						generateInClause(
								" ag.root_Group_Id in (:statisticGroupIds) ",
								dimMap, DimensionsEnum.STATISTIC, sb,
								resultParamMap);

						// The time filter goes after all where clauses and before group by.
						// Appending it after the group by clause would produce invalid SQL.
						sb.append(sqlDataType);

						sb.append(" group by rptv.entity_Id, dg.root_Group_Id, ag.root_Group_Id ");

						SQLQuery query = session.createSQLQuery(sb.toString());
						// Lists are bound by name with setParameterList, so each placeholder
						// expands to however many values its list holds.
						if (!resultParamMap.isEmpty()) {
							for (String param : resultParamMap.keySet()) {
								query.setParameterList(param,
										resultParamMap.get(param));
							}
						}

						// Uses the increment's id, which must match the stored time_increment
						// value. This parameter is bound whether or not any dimension filters were
						// added.
						query.setInteger("timeIncrement", timeIncrement.getId());

						setTimeSelections(timeSelections, query);

						// Rows come back as Object[] in select order: three ids, then the summed
						// volume. Numeric columns of a native query arrive as BigDecimal here,
						// which is why each one is cast before conversion.
						List<Object[]> qryList = query.list();

						for (Object[] objArray : qryList) {

							List<DimensionInterface> dimensionInterfaces = new ArrayList<DimensionInterface>();

							// Budget and period always come from the first time selection. Every
							// row therefore carries the same budget and period, even when several
							// selections filtered the query. With no rows, this list is never
							// read.
							PersistentBudget persistentBudget = (PersistentBudget) timeSelections
									.get(0)[1];
							// Hibernate's load returns a proxy without querying the database. A
							// missing id only fails later, with ObjectNotFoundException, when the
							// proxy is first used.
							Entity entity = (Entity) session.load(
									Entity.class,
									((BigDecimal) objArray[0]).longValue());

							DepartmentCodeGroup departmentCodeGroup = GlobalDimensionManager
									.loadById(Long
											.valueOf(((BigDecimal) objArray[1])
													.longValue()),
											DepartmentCodeGroup.class);

							StatisticCodeGroup statisticCodeGroup = GlobalDimensionManager
									.loadById(Long
											.valueOf(((BigDecimal) objArray[2])
													.longValue()),
											StatisticCodeGroup.class);

							AbstractQuantity totalVolume = StatisticQuantity
									.create((BigDecimal) objArray[3]);

							Date[] date = new Date[2];
							date[0] = ((AbsoluteTimeSelection) timeSelections
									.get(0)[0]).getStartDate();
							date[1] = ((AbsoluteTimeSelection) timeSelections
									.get(0)[0]).getEndDate();

							// The period is always tagged YEAR, whatever timeIncrement the query
							// filtered on.
							AbsoluteTimeSelection periodValue = new AbsoluteTimeSelection(
									MeasureUnit.YEAR, date[0], date[1]);

							// The order of these additions is the key contract; see the method
							// comment.
							dimensionInterfaces.add(entity);
							dimensionInterfaces.add(departmentCodeGroup);
							dimensionInterfaces.add(statisticCodeGroup);
							dimensionInterfaces.add(persistentBudget);
							dimensionInterfaces.add(periodValue);

							AggregateStatisticDataItem item = new AggregateStatisticDataItem(
									persistentBudget, entity,
									departmentCodeGroup, statisticCodeGroup,
									totalVolume);
							// group by makes each id triple unique, so a put only overwrites an
							// earlier entry if two different ids load objects that are equal.
							aggregateMap.put(dimensionInterfaces, item);

						}
						return aggregateMap;
					}
				});

	}

	/**
	 * Same shape as the department-group and statistic-group variant, but grouped by entity root
	 * group, department root group and individual statistic. The key order is entity group,
	 * department group, statistic, budget, period.
	 */
	private Map<List<DimensionInterface>, AggregateStatisticDataItem> getERSCYStatisticAggregateDataByEntityGroupDepartmentGroup(
			final Map<DimensionsEnum, List<DimensionInterface>> dimMap,
			final List<Object[]> timeSelections, final MeasureUnit timeIncrement) {

		final StringBuffer sqlDataType = getTimeSelectionDataSetHql(timeSelections);

		final Map<List<DimensionInterface>, AggregateStatisticDataItem> aggregateMap = new HashMap<List<DimensionInterface>, AggregateStatisticDataItem>();

		return (Map<List<DimensionInterface>, AggregateStatisticDataItem>) getHibernateTemplate()
				.execute(new HibernateCallback() {
					@Override
					public Object doInHibernate(Session session)
							throws HibernateException, SQLException {

						StringBuffer sb = null;
						Map<String, List> resultParamMap = new HashMap<String, List>();

						sb = new StringBuffer();
						// The third column is a plain statistic_id rather than a group id, so it
						// is loaded as a Statistic, not as a group.
						sb.append(" select eg.root_Group_Id as entity_group, gv.root_Group_Id as dept_group,rptv.statistic_id, sum(nvl(rptv.total_volume,0)) ");
						sb.append(" from statistic_data_item_value rptv,  temp_department_group_codes gv , temp_entity_group_codes eg ");
						sb.append(" where rptv.department_Id = gv.department_Id ");
						sb.append(" and rptv.entity_id = eg.entity_id ");
						sb.append(" and rptv.time_increment = :timeIncrement ");

						generateInClause(
								" eg.root_Group_Id in (:entityGroupIds) ",
								dimMap, DimensionsEnum.ENTITY, sb,
								resultParamMap);
						generateInClause(
								" gv.root_Group_Id in (:departmentGroupIds) ",
								dimMap, DimensionsEnum.DEPARTMENT, sb,
								resultParamMap);

						// The statistic filter comes from objectid_holder rows tagged with the
						// STATISTIC id, not from a bound list. Only statistics already written to
						// that table are included, and none at all if it has no such rows. The
						// enum id is concatenated into the SQL, not bound.
						sb.append(" and rptv.statistic_id IN ( SELECT objectid_1 FROM objectid_holder WHERE row_type = "
								+ DimensionsEnum.STATISTIC.getId() + ") ");

						sb.append(sqlDataType);
						sb.append(" group by eg.root_Group_Id, gv.root_Group_Id,rptv.statistic_id ");

						SQLQuery query = session.createSQLQuery(sb.toString());
						if (!resultParamMap.isEmpty()) {
							for (String param : resultParamMap.keySet()) {
								query.setParameterList(param,
										resultParamMap.get(param));
							}
						}

						query.setInteger("timeIncrement", timeIncrement.getId());

						setTimeSelections(timeSelections, query);

						List<Object[]> qryList = query.list();

						for (Object[] objArray : qryList) {

							List<DimensionInterface> dimensionInterfaces = new ArrayList<DimensionInterface>();

							PersistentBudget persistentBudget = (PersistentBudget) timeSelections
									.get(0)[1];

							// The entity group is loaded as a session proxy, while the department
							// and statistic values go through GlobalDimensionManager.
							EntityCodeGroup entityGroup = (EntityCodeGroup) session
									.load(EntityCodeGroup.class,
											((BigDecimal) objArray[0])
													.longValue());

							DepartmentCodeGroup departmentGroup = GlobalDimensionManager
									.loadById(Long
											.valueOf(((BigDecimal) objArray[1])
													.longValue()),
											DepartmentCodeGroup.class);

							Statistic statistic = GlobalDimensionManager
									.loadById(Long
											.valueOf(((BigDecimal) objArray[2])
													.longValue()),
											Statistic.class);

							AbstractQuantity totalVolume = StatisticQuantity
									.create((BigDecimal) objArray[3]);

							Date[] date = new Date[2];
							date[0] = ((AbsoluteTimeSelection) timeSelections
									.get(0)[0]).getStartDate();
							date[1] = ((AbsoluteTimeSelection) timeSelections
									.get(0)[0]).getEndDate();

							AbsoluteTimeSelection periodValue = new AbsoluteTimeSelection(
									MeasureUnit.YEAR, date[0], date[1]);

							dimensionInterfaces.add(entityGroup);
							dimensionInterfaces.add(departmentGroup);
							dimensionInterfaces.add(statistic);
							dimensionInterfaces.add(persistentBudget);
							dimensionInterfaces.add(periodValue);

							AggregateStatisticDataItem item = new AggregateStatisticDataItem(
									persistentBudget, entityGroup,
									departmentGroup, statistic, totalVolume);
							aggregateMap.put(dimensionInterfaces, item);

						}
						return aggregateMap;
					}
				});

	}

	/**
	 * Grouped by entity root group, individual department and statistic root group. The key order
	 * is entity group, department, statistic group, budget, period.
	 */
	private Map<List<DimensionInterface>, AggregateStatisticDataItem> getERSCYStatisticAggregateDataByEntityGroupAccountGroup(
			final Map<DimensionsEnum, List<DimensionInterface>> dimMap,
			final List<Object[]> timeSelections, final MeasureUnit timeIncrement) {

		final StringBuffer sqlDataType = getTimeSelectionDataSetHql(timeSelections);

		final Map<List<DimensionInterface>, AggregateStatisticDataItem> aggregateMap = new HashMap<List<DimensionInterface>, AggregateStatisticDataItem>();

		return (Map<List<DimensionInterface>, AggregateStatisticDataItem>) getHibernateTemplate()
				.execute(new HibernateCallback() {
					@Override
					public Object doInHibernate(Session session)
							throws HibernateException, SQLException {

						StringBuffer sb = null;
						Map<String, List> resultParamMap = new HashMap<String, List>();

						sb = new StringBuffer();
						// The department column is ungrouped, so the IN clause further down
						// filters plain department ids rather than group ids.
						sb.append(" select eg.root_Group_Id, rptv.department_Id, gv.root_Group_Id as statistic_group, sum(nvl(rptv.total_volume,0)) ");
						sb.append(" from statistic_data_item_value rptv,  temp_stat_group_codes gv, temp_entity_group_codes eg ");
						sb.append(" where rptv.statistic_id = gv.statistic_id ");
						sb.append(" and rptv.entity_id = eg.entity_id ");
						sb.append(" and rptv.time_increment = :timeIncrement ");

						generateInClause(
								" eg.root_Group_Id in (:entityGroupIds) ",
								dimMap, DimensionsEnum.ENTITY, sb,
								resultParamMap);
						// The parameter is named departmentIds, unlike the group variants, because
						// it applies to rptv.department_Id directly.
						generateInClause(
								" rptv.department_Id IN (:departmentIds) ",
								dimMap, DimensionsEnum.DEPARTMENT, sb,
								resultParamMap);
						generateInClause(
								" gv.root_Group_Id in (:statisticGroupIds) ",
								dimMap, DimensionsEnum.STATISTIC, sb,
								resultParamMap);

						sb.append(sqlDataType);
						sb.append(" group by eg.root_Group_Id, rptv.department_Id, gv.root_Group_Id ");

						SQLQuery query = session.createSQLQuery(sb.toString());
						if (!resultParamMap.isEmpty()) {
							for (String param : resultParamMap.keySet()) {
								query.setParameterList(param,
										resultParamMap.get(param));
							}
						}

						query.setInteger("timeIncrement", timeIncrement.getId());

						setTimeSelections(timeSelections, query);

						List<Object[]> qryList = query.list();

						for (Object[] objArray : qryList) {

							List<DimensionInterface> dimensionInterfaces = new ArrayList<DimensionInterface>();

							PersistentBudget persistentBudget = (PersistentBudget) timeSelections
									.get(0)[1];

							EntityCodeGroup entityGroup = (EntityCodeGroup) session
									.load(EntityCodeGroup.class,
											((BigDecimal) objArray[0])
													.longValue());

							// This is loaded as a DepartmentCode because objArray[1] holds a raw
							// department id, not a group id.
							DepartmentCode departmentCode = GlobalDimensionManager
									.loadById(Long
											.valueOf(((BigDecimal) objArray[1])
													.longValue()),
											DepartmentCode.class);

							StatisticCodeGroup statisticCodeGroup = GlobalDimensionManager
									.loadById(Long
											.valueOf(((BigDecimal) objArray[2])
													.longValue()),
											StatisticCodeGroup.class);

							AbstractQuantity totalVolume = StatisticQuantity
									.create((BigDecimal) objArray[3]);

							Date[] date = new Date[2];
							date[0] = ((AbsoluteTimeSelection) timeSelections
									.get(0)[0]).getStartDate();
							date[1] = ((AbsoluteTimeSelection) timeSelections
									.get(0)[0]).getEndDate();

							AbsoluteTimeSelection periodValue = new AbsoluteTimeSelection(
									MeasureUnit.YEAR, date[0], date[1]);

							dimensionInterfaces.add(entityGroup);
							dimensionInterfaces.add(departmentCode);
							dimensionInterfaces.add(statisticCodeGroup);
							dimensionInterfaces.add(persistentBudget);
							dimensionInterfaces.add(periodValue);

							AggregateStatisticDataItem item = new AggregateStatisticDataItem(
									persistentBudget, entityGroup,
									departmentCode, statisticCodeGroup,
									totalVolume);
							aggregateMap.put(dimensionInterfaces, item);

						}
						return aggregateMap;
					}
				});

	}

	/**
	 * Only the entity side is grouped. Department and statistic stay individual, and both are
	 * restricted through objectid_holder rather than by bound lists.
	 */
	private Map<List<DimensionInterface>, AggregateStatisticDataItem> getERSCYStatisticAggregateDataByEntityGroup(
			final Map<DimensionsEnum, List<DimensionInterface>> dimMap,
			final List<Object[]> timeSelections, final MeasureUnit timeIncrement) {

		final StringBuffer sqlDataType = getTimeSelectionDataSetHql(timeSelections);

		final Map<List<DimensionInterface>, AggregateStatisticDataItem> aggregateMap = new HashMap<List<DimensionInterface>, AggregateStatisticDataItem>();

		return (Map<List<DimensionInterface>, AggregateStatisticDataItem>) getHibernateTemplate()
				.execute(new HibernateCallback() {
					@Override
					public Object doInHibernate(Session session)
							throws HibernateException, SQLException {

						StringBuffer sb = null;
						Map<String, List> resultParamMap = new HashMap<String, List>();

						sb = new StringBuffer();
						sb.append(" select eg.root_Group_Id, rptv.department_Id, rptv.statistic_id  , sum(nvl(rptv.total_volume,0)) ");
						// Only the entity temp table is joined. Department and statistic
						// membership is limited solely by the objectid_holder subselects below.
						sb.append(" from statistic_data_item_value rptv, temp_entity_group_codes eg ");
						sb.append(" where rptv.entity_id = eg.entity_id ");
						sb.append(" and rptv.time_increment = :timeIncrement ");

						generateInClause(
								" eg.root_Group_Id in (:entityGroupIds) ",
								dimMap, DimensionsEnum.ENTITY, sb,
								resultParamMap);
						// If objectid_holder holds no rows for a row_type, that subselect matches
						// nothing and the query returns an empty map.
						sb.append(" and rptv.department_id IN ( SELECT objectid_1 FROM objectid_holder WHERE row_type = "
								+ DimensionsEnum.DEPARTMENT.getId() + ") ");
						sb.append(" and rptv.statistic_id IN ( SELECT objectid_1 FROM objectid_holder WHERE row_type = "
								+ DimensionsEnum.STATISTIC.getId() + ") ");
						sb.append(sqlDataType);
						sb.append(" group by eg.root_Group_Id, rptv.department_Id, rptv.statistic_id   ");

						SQLQuery query = session.createSQLQuery(sb.toString());
						// At most entityGroupIds can be present here, since the other filters are
						// not parameterised.
						if (!resultParamMap.isEmpty()) {
							for (String param : resultParamMap.keySet()) {
								query.setParameterList(param,
										resultParamMap.get(param));
							}
						}
						query.setInteger("timeIncrement", timeIncrement.getId());

						setTimeSelections(timeSelections, query);

						List<Object[]> qryList = query.list();
						for (Object[] objArray : qryList) {
							List<DimensionInterface> dimensionInterfaces = new ArrayList<DimensionInterface>();

							PersistentBudget persistentBudget = (PersistentBudget) timeSelections
									.get(0)[1];

							EntityCodeGroup entityGroup = (EntityCodeGroup) session
									.load(EntityCodeGroup.class,
											((BigDecimal) objArray[0])
													.longValue());

							DepartmentCode departmentCode = GlobalDimensionManager
									.loadById(Long
											.valueOf(((BigDecimal) objArray[1])
													.longValue()),
											DepartmentCode.class);

							Statistic statistic = GlobalDimensionManager
									.loadById(Long
											.valueOf(((BigDecimal) objArray[2])
													.longValue()),
											Statistic.class);

							AbstractQuantity totalVolume = StatisticQuantity
									.create((BigDecimal) objArray[3]);

							Date[] date = new Date[2];
							date[0] = ((AbsoluteTimeSelection) timeSelections
									.get(0)[0]).getStartDate();
							date[1] = ((AbsoluteTimeSelection) timeSelections
									.get(0)[0]).getEndDate();

							AbsoluteTimeSelection periodValue = new AbsoluteTimeSelection(
									MeasureUnit.YEAR, date[0], date[1]);

							dimensionInterfaces.add(entityGroup);
							dimensionInterfaces.add(departmentCode);
							dimensionInterfaces.add(statistic);
							dimensionInterfaces.add(persistentBudget);
							dimensionInterfaces.add(periodValue);

							AggregateStatisticDataItem item = new AggregateStatisticDataItem(
									persistentBudget, entityGroup,
									departmentCode, statistic, totalVolume);
							aggregateMap.put(dimensionInterfaces, item);
						}
						return aggregateMap;
					}
				});
	}

	/**
	 * Groups all three dimensions by root group. A data row must match all three temp tables to be
	 * counted.
	 */
	private Map<List<DimensionInterface>, AggregateStatisticDataItem> getERSCYStatisticAggregateDataByEntityGroupDepartmentGroupStatisticGroup(
			final Map<DimensionsEnum, List<DimensionInterface>> dimMap,
			final List<Object[]> timeSelections, final MeasureUnit timeIncrement) {

		final StringBuffer sqlDataType = getTimeSelectionDataSetHql(timeSelections);

		final Map<List<DimensionInterface>, AggregateStatisticDataItem> aggregateMap = new HashMap<List<DimensionInterface>, AggregateStatisticDataItem>();

		return (Map<List<DimensionInterface>, AggregateStatisticDataItem>) getHibernateTemplate()
				.execute(new HibernateCallback() {
					@Override
					public Object doInHibernate(Session session)
							throws HibernateException, SQLException {

						StringBuffer sb = null;
						Map<String, List> resultParamMap = new HashMap<String, List>();

						sb = new StringBuffer();
						sb.append(" select eg.root_Group_Id as entity_group, dg.root_Group_Id as dept_group, ag.root_Group_Id as statistic_Group  , sum(nvl(rptv.total_volume,0)) ");
						// Joining three group tables multiplies rows when an id belongs to several
						// root groups, and each combination is summed separately.
						sb.append(" from statistic_data_item_value rptv, temp_department_group_codes dg, temp_stat_group_codes ag, temp_entity_group_codes eg ");
						sb.append(" where rptv.department_Id = dg.department_Id ");
						sb.append(" and rptv.statistic_id = ag.statistic_id ");
						sb.append(" and rptv.entity_id = eg.entity_id ");
						sb.append(" and rptv.time_increment = :timeIncrement ");

						generateInClause(
								" eg.root_Group_Id in (:entityGroupIds) ",
								dimMap, DimensionsEnum.ENTITY, sb,
								resultParamMap);
						generateInClause(
								" dg.root_Group_Id in (:departmentGroupIds) ",
								dimMap, DimensionsEnum.DEPARTMENT, sb,
								resultParamMap);
						generateInClause(
								" ag.root_Group_Id in (:statisticGroupIds) ",
								dimMap, DimensionsEnum.STATISTIC, sb,
								resultParamMap);

						sb.append(sqlDataType);

						sb.append(" group by eg.root_Group_Id, dg.root_Group_Id, ag.root_Group_Id ");

						SQLQuery query = session.createSQLQuery(sb.toString());
						if (!resultParamMap.isEmpty()) {
							for (String param : resultParamMap.keySet()) {
								query.setParameterList(param,
										resultParamMap.get(param));
							}
						}

						query.setInteger("timeIncrement", timeIncrement.getId());

						setTimeSelections(timeSelections, query);

						List<Object[]> qryList = query.list();

						for (Object[] objArray : qryList) {

							List<DimensionInterface> dimensionInterfaces = new ArrayList<DimensionInterface>();

							PersistentBudget persistentBudget = (PersistentBudget) timeSelections
									.get(0)[1];
							// objArray[0] is an entity root group id in this query, so it is
							// loaded as an EntityCodeGroup and not as an Entity.
							EntityCodeGroup entityGroup = (EntityCodeGroup) session
									.load(EntityCodeGroup.class,
											((BigDecimal) objArray[0])
													.longValue());

							DepartmentCodeGroup departmentCodeGroup = GlobalDimensionManager
									.loadById(Long
											.valueOf(((BigDecimal) objArray[1])
													.longValue()),
											DepartmentCodeGroup.class);

							StatisticCodeGroup statisticCodeGroup = GlobalDimensionManager
									.loadById(Long
											.valueOf(((BigDecimal) objArray[2])
													.longValue()),
											StatisticCodeGroup.class);

							AbstractQuantity totalVolume = StatisticQuantity
									.create((BigDecimal) objArray[3]);

							Date[] date = new Date[2];
							date[0] = ((AbsoluteTimeSelection) timeSelections
									.get(0)[0]).getStartDate();
							date[1] = ((AbsoluteTimeSelection) timeSelections
									.get(0)[0]).getEndDate();

							AbsoluteTimeSelection periodValue = new AbsoluteTimeSelection(
									MeasureUnit.YEAR, date[0], date[1]);

							dimensionInterfaces.add(entityGroup);
							dimensionInterfaces.add(departmentCodeGroup);
							dimensionInterfaces.add(statisticCodeGroup);
							dimensionInterfaces.add(persistentBudget);
							dimensionInterfaces.add(periodValue);

							AggregateStatisticDataItem item = new AggregateStatisticDataItem(
									persistentBudget, entityGroup,
									departmentCodeGroup, statisticCodeGroup,
									totalVolume);

							aggregateMap.put(dimensionInterfaces, item);

						}
						return aggregateMap;
					}
				});

	}

}
