package com.renmevel.budget.report.dao.hibernate;
import com.renmevel.budget.domain.MeasureUnit;
import com.renmevel.budget.domain.PersistentBudget;
import com.renmevel.budget.report.AggregateStatisticDataItem;
import com.renmevel.budget.report.dao.BudgetReportDAO;
import com.renmevel.codesets.domain.DepartmentCodeGroup;
import com.renmevel.codesets.domain.EntityCodeGroup;
import com.renmevel.codesets.domain.StatisticCodeGroup;
import com.renmevel.common.domain.DataType;
import com.renmevel.common.domain.FinancialSet;
import com.renmevel.common.domain.Statistic;
import com.renmevel.dao.AbstractHibernateDao;
import com.renmevel.domain.BaseObject;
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

public class BudgetReportHibernateDAOImpl extends AbstractHibernateDao implements BudgetReportDAO {

	/**
	 * Sums statistic_data_item_value volumes per entity, department, statistic and data type for
	 * the selected budget and period range. Returns a map keyed by the dimension list built for
	 * each row. timeSelection[0] must be an AbsoluteTimeSelection and timeSelection[1] the
	 * FinancialSet whose object id names the budget; any other types fail on the casts.
	 */
	private Map<List<DimensionInterface>, AggregateStatisticDataItem> getERSStatisticAggregateDataByNoGroup(
			final Map<DimensionsEnum, List<DimensionInterface>> dimMap, final Object[] timeSelection, final MeasureUnit timeIncrement) {

		final Map<List<DimensionInterface>, AggregateStatisticDataItem> aggregateMap = new HashMap<List<DimensionInterface>, AggregateStatisticDataItem>();
		
		return (Map<List<DimensionInterface>, AggregateStatisticDataItem>) getHibernateTemplate().execute(
				new HibernateCallback() {
					@SuppressWarnings("unchecked")
					public Object doInHibernate(Session session)
							throws HibernateException, SQLException {

						// The SQL shape (the extra period column) follows the increment of the
						// selection, while the :timeIncrement filter below binds the separate
						// timeIncrement argument. The two are set independently.
						MeasureUnit measureUnit = ((AbsoluteTimeSelection) timeSelection[0]).getIncrement();

						Map<String, List> resultParamMap = new HashMap();
													
						
						StringBuffer sb = new StringBuffer();

						// nvl turns null volumes into 0 before summing, so a group of only null
						// rows yields 0 rather than null.
						sb.append(" select rptv.entity_Id, rptv.department_Id, rptv.statistic_id  , rptv.data_type_id, sum(nvl(rptv.total_volume,0)) ");
						// Appended once after the select list and again after the group by, so the
						// period column it adds is both selected and grouped. In the non-yearly,
						// non-quarterly branch that column is read as objArray[5], so both calls
						// must stay together.
						generateTimeIncrementQry(measureUnit, sb);
						
						
						sb.append(" from statistic_data_item_value rptv ");
						// Always true, so every later clause can start with " and " whether or not
						// any IN clause was generated before it.
						sb.append(" where 1 = 1 ");
						
						// Adds its clause and its id list under the named parameter into
						// resultParamMap; the parameter is bound below only if the list was
						// recorded.
						generateInClause(" rptv.entity_Id IN (:entityIds) ", dimMap, DimensionsEnum.ENTITY, sb, resultParamMap);
						
						// Department and statistic ids are read from the objectid_holder table
						sb.append( " and rptv.department_id IN ( SELECT objectid_1 FROM objectid_holder WHERE row_type = "+ DimensionsEnum.DEPARTMENT.getId()+") ");
						// row_type is concatenated from the enum id, not bound, so these
						// subselects read whatever ids were written to objectid_holder for that
						// dimension beforehand.
						sb.append( " and rptv.statistic_id IN ( SELECT objectid_1 FROM objectid_holder WHERE row_type = "+ DimensionsEnum.STATISTIC.getId()+") ");

						sb.append(" and rptv.data_Type_Id IN (:dataTypeId) ");						
						sb.append(" and rptv.time_increment = :timeIncrement ");
						sb.append(" and rptv.period_value between :startPeriod and :endPeriod ");
						sb.append(" group by rptv.entity_Id, rptv.department_Id, rptv.statistic_id  , rptv.data_type_id ");
						generateTimeIncrementQry(measureUnit, sb);

						SQLQuery query = session.createSQLQuery(sb.toString());
						
						// Binds each list recorded by generateInClause. If none was recorded, only
						// the fixed parameters are bound.
						if (!resultParamMap.isEmpty()) {
							for (String param : resultParamMap.keySet()) {
								query.setParameterList(param, resultParamMap.get(param));
							}
						}
						query.setInteger("timeIncrement", timeIncrement.getId());
						setTimeDataSetparameter(timeSelection, query);
						

						List<Object[]> qryList = (List<Object[]>) query.list();

						for (Object[] objArray : qryList) {
							List<DimensionInterface> dimensionInterfaces = new ArrayList<DimensionInterface>();
							// The same budget id is loaded for every row. session.load may return
							// a proxy, so the budget row is not necessarily read here.
							PersistentBudget persistentBudget = (PersistentBudget) session.load(PersistentBudget.class, ((BaseObject) (FinancialSet) timeSelection[1]).getObjectId());
							// Numeric id and sum columns are cast to BigDecimal, so the driver
							// must return NUMBER columns as BigDecimal; any other type throws
							// ClassCastException.
							Entity entity = (Entity) session.load(Entity.class, ((BigDecimal) objArray[0]).longValue());
							// Department and statistic come from GlobalDimensionManager rather
							// than the session, while entity, budget and data type come from the
							// session.
							DepartmentCode departmentCode = (DepartmentCode) GlobalDimensionManager.loadById(((BigDecimal) objArray[1]).longValue(), DepartmentCode.class);
							Statistic statistic = (Statistic) GlobalDimensionManager.loadById(((BigDecimal) objArray[2]).longValue(), Statistic.class);
							DataType dataType = (DataType) session.load(DataType.class, ((BigDecimal) objArray[3]).longValue());
							AbstractQuantity totalVolume = StatisticQuantity.create((BigDecimal) objArray[4]);
							AbsoluteTimeSelection periodValue = null;
							// Yearly and quarterly increments use the whole selected period; others use the row's period column
							if (measureUnit == MeasureUnit.FISCAL_YEAR || measureUnit == MeasureUnit.YEAR || measureUnit == MeasureUnit.QUARTER || measureUnit == MeasureUnit.FISCAL_QUARTER ) {
								// For these increments every row shares the one selected period,
								// so rows differing only in their period column get equal keys,
								// and each later row overwrites the earlier entry in aggregateMap.
								periodValue = (AbsoluteTimeSelection) timeSelection[0];
								
							}
							else {
							 // The start and end of the selection are both the row's own period
							 // date, giving a single-period selection per row.
							 periodValue = new AbsoluteTimeSelection(measureUnit, (Date) objArray[5], (Date) objArray[5] );
							}
							
							// Key order is entity, department, statistic, budget, period. List
							// equality depends on this order, so callers must build lookup keys in
							// the same order.
							dimensionInterfaces.add(entity);							
							dimensionInterfaces.add(departmentCode);
							dimensionInterfaces.add(statistic);
							dimensionInterfaces.add(persistentBudget);
													
							dimensionInterfaces.add(periodValue);
							
							AggregateStatisticDataItem item = new AggregateStatisticDataItem(persistentBudget, entity, departmentCode, statistic,
										totalVolume);
							// HashMap.put replaces any earlier item with an equal key, so the last
							// row read wins for duplicates.
							aggregateMap.put(dimensionInterfaces, item);

						}

						// Returned through HibernateTemplate.execute. An empty result gives an
						// empty map, not null.
						return aggregateMap;
					}
				});
	};

	/**
	 * Same aggregation as the ungrouped variant, but department and statistic ids are rolled up to
	 * root group ids through the temp_department_group_codes and temp_stat_group_codes join
	 * tables, so each result row totals all members of one department group and one statistic
	 * group.
	 */
	private Map<List<DimensionInterface>, AggregateStatisticDataItem> getERSStatisticAggregateDataByDepartmentGroupStatisticGroup(
			final Map<DimensionsEnum, List<DimensionInterface>> dimMap, final Object[] timeSelection, final MeasureUnit timeIncrement) {

		final Map<List<DimensionInterface>, AggregateStatisticDataItem> aggregateMap = new HashMap<List<DimensionInterface>, AggregateStatisticDataItem>();
		
		return (Map<List<DimensionInterface>, AggregateStatisticDataItem>) getHibernateTemplate().execute(
				new HibernateCallback() {
					@SuppressWarnings("unchecked")
					public Object doInHibernate(Session session)
							throws HibernateException, SQLException {

						MeasureUnit measureUnit = ((AbsoluteTimeSelection) timeSelection[0]).getIncrement();

						Map<String, List> resultParamMap = new HashMap();
													
						
						StringBuffer sb = new StringBuffer();

						sb.append(" select rptv.entity_Id, dg.root_Group_Id as dept_group, ag.root_Group_Id as statistic_Group,rptv.data_type_id, sum(nvl(rptv.total_volume,0)) ");
						generateTimeIncrementQry(measureUnit, sb);
						
						
						// Inner joins drop any value row whose department or statistic has no
						// entry in the temp group tables, even if it matches the other filters.
						sb.append(" from statistic_data_item_value rptv, temp_department_group_codes dg, temp_stat_group_codes ag ");
						sb.append(" where rptv.department_Id = dg.department_Id ");
						sb.append(" and rptv.statistic_id = ag.statistic_id ");
						
						generateInClause(" rptv.entity_Id IN (:entityIds) ", dimMap, DimensionsEnum.ENTITY, sb, resultParamMap);
						
						// The DEPARTMENT and STATISTIC dimMap lists are bound against root group
						// ids here, not against department or statistic ids.
						generateInClause(" dg.root_Group_Id in (:departmentGroupIds) ", dimMap, DimensionsEnum.DEPARTMENT, sb, resultParamMap);
						generateInClause(" ag.root_Group_Id in (:statisticGroupIds) ", dimMap, DimensionsEnum.STATISTIC, sb, resultParamMap);
						
						sb.append(" and rptv.data_Type_Id IN (:dataTypeId) ");						
						sb.append(" and rptv.time_increment = :timeIncrement ");
						sb.append(" and rptv.period_value between :startPeriod and :endPeriod ");
						sb.append(" group by rptv.entity_Id, dg.root_Group_Id, ag.root_Group_Id, rptv.data_type_id ");
						generateTimeIncrementQry(measureUnit, sb);

						SQLQuery query = session.createSQLQuery(sb.toString());
						
						if (!resultParamMap.isEmpty()) {
							for (String param : resultParamMap.keySet()) {
								query.setParameterList(param, resultParamMap.get(param));
							}
						}
						query.setInteger("timeIncrement", timeIncrement.getId());
						setTimeDataSetparameter(timeSelection, query);
						

						List<Object[]> qryList = (List<Object[]>) query.list();

						for (Object[] objArray : qryList) {
							List<DimensionInterface> dimensionInterfaces = new ArrayList<DimensionInterface>();
							PersistentBudget persistentBudget = (PersistentBudget) session.load(PersistentBudget.class, ((BaseObject) (FinancialSet) timeSelection[1]).getObjectId());
							Entity entity = (Entity) session.load(Entity.class, ((BigDecimal) objArray[0]).longValue());
							// objArray[1] and objArray[2] are root group ids, so they load the
							// group classes rather than the code classes.
							DepartmentCodeGroup departmentCodeGroup = (DepartmentCodeGroup) GlobalDimensionManager.loadById(((BigDecimal) objArray[1]).longValue(), DepartmentCodeGroup.class);
							StatisticCodeGroup statisticCodeGroup = (StatisticCodeGroup) GlobalDimensionManager.loadById(((BigDecimal) objArray[2]).longValue(),	StatisticCodeGroup.class);
							DataType dataType = (DataType) session.load(DataType.class, ((BigDecimal) objArray[3]).longValue());
							AbstractQuantity totalVolume = StatisticQuantity.create((BigDecimal) objArray[4]);
							AbsoluteTimeSelection periodValue = null;
							if (measureUnit == MeasureUnit.FISCAL_YEAR || measureUnit == MeasureUnit.YEAR || measureUnit == MeasureUnit.QUARTER || measureUnit == MeasureUnit.FISCAL_QUARTER ) {
								periodValue = (AbsoluteTimeSelection) timeSelection[0];
								
							}
							else {
							 periodValue = new AbsoluteTimeSelection(measureUnit, (Date) objArray[5], (Date) objArray[5] );
							}
							
							dimensionInterfaces.add(entity);							
							dimensionInterfaces.add(departmentCodeGroup);
							dimensionInterfaces.add(statisticCodeGroup);
							dimensionInterfaces.add(persistentBudget);
													
							dimensionInterfaces.add(periodValue);
							
							// The item carries the groups in place of the individual department
							// and statistic.
							AggregateStatisticDataItem item = new AggregateStatisticDataItem(persistentBudget, entity, departmentCodeGroup, statisticCodeGroup,
										totalVolume);
							aggregateMap.put(dimensionInterfaces, item);

						}

						return aggregateMap;
					}
				});
	};



	/**
	 * Aggregates by entity root group and department root group while keeping individual statistic
	 * ids. The statistic filter comes from objectid_holder; the entity and department filters come
	 * from dimMap.
	 */
	private Map<List<DimensionInterface>, AggregateStatisticDataItem> getERSStatisticAggregateDataByEntityGroupDepartmentGroup(
			final Map<DimensionsEnum, List<DimensionInterface>> dimMap, 
			final Object[] timeSelection,
			final MeasureUnit timeIncrement) {

		final Map<List<DimensionInterface>, AggregateStatisticDataItem> aggregateMap = new HashMap<List<DimensionInterface>, AggregateStatisticDataItem>();
		
		return (Map<List<DimensionInterface>, AggregateStatisticDataItem>) getHibernateTemplate().execute(
				new HibernateCallback() {
					@SuppressWarnings("unchecked")
					public Object doInHibernate(Session session)
							throws HibernateException, SQLException {

						
						MeasureUnit measureUnit = ((AbsoluteTimeSelection) timeSelection[0]).getIncrement();

						Map<String, List> resultParamMap = new HashMap();
													
						
						StringBuffer sb = new StringBuffer();

						sb.append(" select eg.root_Group_Id as entity_group, gv.root_Group_Id as dept_group,rptv.statistic_id, rptv.data_type_id, sum(nvl(rptv.total_volume,0)) ");
						generateTimeIncrementQry(measureUnit, sb);

						// An entity or department that is missing from its temp group table drops
						// out of the totals through the inner join.
						sb.append(" from statistic_data_item_value rptv,  temp_department_group_codes gv , temp_entity_group_codes eg ");
						sb.append(" where rptv.department_Id = gv.department_Id ");
						sb.append(" and rptv.entity_id = eg.entity_id ");
						
						// The ENTITY dimMap list is matched against entity root group ids in this
						// variant.
						generateInClause(" eg.root_Group_Id in (:entityGroupIds) ", dimMap, DimensionsEnum.ENTITY, sb, resultParamMap);

						generateInClause(" gv.root_Group_Id in (:departmentGroupIds) ", dimMap, DimensionsEnum.DEPARTMENT, sb, resultParamMap);

						sb.append( " and rptv.statistic_id IN ( SELECT objectid_1 FROM objectid_holder WHERE row_type = "+ DimensionsEnum.STATISTIC.getId()+") ");

						sb.append(" and rptv.data_Type_Id IN (:dataTypeId) ");						
						
						sb.append(" and rptv.time_increment = :timeIncrement ");
						sb.append(" and rptv.period_value between :startPeriod and :endPeriod ");
						sb.append(" group by eg.root_Group_Id, gv.root_Group_Id,rptv.statistic_id, rptv.data_type_id ");
						
						generateTimeIncrementQry(measureUnit, sb);

						SQLQuery query = session.createSQLQuery(sb.toString());
						
						if (!resultParamMap.isEmpty()) {
							for (String param : resultParamMap.keySet()) {
								query.setParameterList(param, resultParamMap.get(param));
							}
						}
						query.setInteger("timeIncrement", timeIncrement.getId());
						setTimeDataSetparameter(timeSelection, query);
						

						List<Object[]> qryList = (List<Object[]>) query.list();
						
						for (Object[] objArray : qryList) {
							List<DimensionInterface> dimensionInterfaces = new ArrayList<DimensionInterface>();
							PersistentBudget persistentBudget = (PersistentBudget) session.load(PersistentBudget.class, ((BaseObject) (FinancialSet) timeSelection[1]).getObjectId());
							// The entity group is loaded through the session, while the department
							// group is loaded through GlobalDimensionManager.
							EntityCodeGroup entityGroup = (EntityCodeGroup) session.load(EntityCodeGroup.class, ((BigDecimal) objArray[0]).longValue());
							DepartmentCodeGroup departmentGroup = (DepartmentCodeGroup) GlobalDimensionManager.loadById(((BigDecimal) objArray[1]).longValue(), DepartmentCodeGroup.class);
							Statistic statistic = (Statistic) GlobalDimensionManager.loadById(((BigDecimal) objArray[2]).longValue(), Statistic.class);
							DataType dataType = (DataType) session.load(DataType.class, ((BigDecimal) objArray[3]).longValue());
							AbstractQuantity totalVolume = StatisticQuantity.create((BigDecimal) objArray[4]);
							AbsoluteTimeSelection periodValue = null;
							if (measureUnit == MeasureUnit.FISCAL_YEAR || measureUnit == MeasureUnit.YEAR || measureUnit == MeasureUnit.QUARTER || measureUnit == MeasureUnit.FISCAL_QUARTER ) {
								periodValue = (AbsoluteTimeSelection) timeSelection[0];
								
							}
							else {
							 periodValue = new AbsoluteTimeSelection(measureUnit, (Date) objArray[5], (Date) objArray[5] );
							}
							
							// The key keeps the same positional layout as the other variants, with
							// groups standing in the entity and department slots.
							dimensionInterfaces.add(entityGroup);							
							dimensionInterfaces.add(departmentGroup);
							dimensionInterfaces.add(statistic);
							dimensionInterfaces.add(persistentBudget);
													
							dimensionInterfaces.add(periodValue);
							
							AggregateStatisticDataItem item = new AggregateStatisticDataItem(persistentBudget, entityGroup, departmentGroup, statistic,
										totalVolume);
							aggregateMap.put(dimensionInterfaces, item);

						}

						return aggregateMap;
					}
				});
	};
	
	
	/**
	 * Aggregates by entity root group and statistic root group while keeping individual department
	 * ids. The department filter comes from objectid_holder.
	 */
	private Map<List<DimensionInterface>, AggregateStatisticDataItem> getERSStatisticAggregateDataByEntityGroupAccountGroup(
			final Map<DimensionsEnum, List<DimensionInterface>> dimMap,
			
			final Object[] timeSelection,
			final MeasureUnit timeIncrement) {

		final Map<List<DimensionInterface>, AggregateStatisticDataItem> aggregateMap = new HashMap<List<DimensionInterface>, AggregateStatisticDataItem>();
		
		return (Map<List<DimensionInterface>, AggregateStatisticDataItem>) getHibernateTemplate().execute(
				new HibernateCallback() {
					@SuppressWarnings("unchecked")
					public Object doInHibernate(Session session)
							throws HibernateException, SQLException {

						MeasureUnit measureUnit = ((AbsoluteTimeSelection) timeSelection[0]).getIncrement();

						Map<String, List> resultParamMap = new HashMap();
													
						
						StringBuffer sb = new StringBuffer();

						sb.append(" select eg.root_Group_Id, rptv.department_Id, gv.root_Group_Id as statistic_group, rptv.data_type_id, sum(nvl(rptv.total_volume,0)) ");
						generateTimeIncrementQry(measureUnit, sb);
						
						
						sb.append(" from statistic_data_item_value rptv,  temp_stat_group_codes gv, temp_entity_group_codes eg ");
						sb.append(" where rptv.statistic_id = gv.statistic_id ");
						sb.append(" and rptv.entity_id = eg.entity_id ");
						
						generateInClause(" eg.root_Group_Id in (:entityGroupIds) ", dimMap, DimensionsEnum.ENTITY, sb, resultParamMap);
						// Departments are filtered by objectid_holder, not dimMap, so the
						// DEPARTMENT entry of dimMap is not read by this query.
						sb.append( " and rptv.department_id IN ( SELECT objectid_1 FROM objectid_holder WHERE row_type = "+ DimensionsEnum.DEPARTMENT.getId()+") ");
						

						generateInClause(" gv.root_Group_Id in (:statisticGroupIds) ", dimMap, DimensionsEnum.STATISTIC, sb, resultParamMap);
												
						sb.append(" and rptv.data_Type_Id IN (:dataTypeId) ");						
						
						sb.append(" and rptv.time_increment = :timeIncrement ");
						sb.append(" and rptv.period_value between :startPeriod and :endPeriod ");
						sb.append(" group by eg.root_Group_Id, rptv.department_Id, gv.root_Group_Id, rptv.data_type_id ");
						
						generateTimeIncrementQry(measureUnit, sb);

						SQLQuery query = session.createSQLQuery(sb.toString());
						
						if (!resultParamMap.isEmpty()) {
							for (String param : resultParamMap.keySet()) {
								query.setParameterList(param, resultParamMap.get(param));
							}
						}
						query.setInteger("timeIncrement", timeIncrement.getId());
						setTimeDataSetparameter(timeSelection, query);
						

						List<Object[]> qryList = (List<Object[]>) query.list();
						
						for (Object[] objArray : qryList) {
							List<DimensionInterface> dimensionInterfaces = new ArrayList<DimensionInterface>();
							PersistentBudget persistentBudget = (PersistentBudget) session.load(PersistentBudget.class, ((BaseObject) (FinancialSet) timeSelection[1]).getObjectId());
							// objArray[0] is the entity root group id from
							// temp_entity_group_codes.
							EntityCodeGroup entityGroup = (EntityCodeGroup) session.load(EntityCodeGroup.class, ((BigDecimal) objArray[0]).longValue());
							DepartmentCode departmentCode = (DepartmentCode) GlobalDimensionManager.loadById(((BigDecimal) objArray[1]).longValue(), DepartmentCode.class);
							StatisticCodeGroup statisticCodeGroup = (StatisticCodeGroup) GlobalDimensionManager.loadById(((BigDecimal) objArray[2]).longValue(),	StatisticCodeGroup.class);
							DataType dataType = (DataType) session.load(DataType.class, ((BigDecimal) objArray[3]).longValue());
							AbstractQuantity totalVolume = StatisticQuantity.create((BigDecimal) objArray[4]);
							AbsoluteTimeSelection periodValue = null;					
							if (measureUnit == MeasureUnit.FISCAL_YEAR || measureUnit == MeasureUnit.YEAR || measureUnit == MeasureUnit.QUARTER || measureUnit == MeasureUnit.FISCAL_QUARTER ) {
								periodValue = (AbsoluteTimeSelection) timeSelection[0];
								
							}
							else {
							 periodValue = new AbsoluteTimeSelection(measureUnit, (Date) objArray[5], (Date) objArray[5] );
							}
							
							// The key order matches the other variants: entity slot, department
							// slot, statistic slot, budget, period.
							dimensionInterfaces.add(entityGroup);							
							dimensionInterfaces.add(departmentCode);
							dimensionInterfaces.add(statisticCodeGroup);
							dimensionInterfaces.add(persistentBudget);
													
							dimensionInterfaces.add(periodValue);
							
							AggregateStatisticDataItem item = new AggregateStatisticDataItem(persistentBudget, entityGroup, departmentCode, statisticCodeGroup,
										totalVolume);
							aggregateMap.put(dimensionInterfaces, item);

						}

						return aggregateMap;
					}
				});
	};


}
