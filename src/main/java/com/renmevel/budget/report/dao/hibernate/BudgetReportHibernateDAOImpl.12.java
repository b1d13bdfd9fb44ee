package com.renmevel.budget.report.dao.hibernate;

import com.renmevel.budget.domain.MeasureUnit;
import com.renmevel.budget.domain.PersistentBudget;
import com.renmevel.budget.report.AggregateGLDataItem;
import com.renmevel.budget.report.AggregateStatisticDataItem;
import com.renmevel.budget.report.dao.BudgetReportDAO;
import com.renmevel.codesets.domain.AccountCodeGroup;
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
import com.renmevel.numerics.MoneyQuantity;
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
	 * Sums ERS GL amounts per entity group, department group and account group root, keyed by a
	 * five-element list: entity group, department group, account group, budget, then period. The
	 * list's order is part of the key, so any lookup must build its list in the same order.
	 */
	private Map<List<DimensionInterface>, AggregateGLDataItem> getERSCYGLAggregateDataByEntityGroupDepartmentGroupAccountGroup(
			final Map<DimensionsEnum, List<DimensionInterface>> dimMap, final List<Object[]> timeSelections) {
		// Built before the callback so the same time-selection filter text is shared with the
		// query below; its placeholders are bound later by setTimeSelections.
		final StringBuffer sqlDataType = getTimeSelectionDataSetHql(timeSelections);
		final Map<List<DimensionInterface>, AggregateGLDataItem> aggregateMap = new HashMap<List<DimensionInterface>, AggregateGLDataItem>();

		return (Map<List<DimensionInterface>, AggregateGLDataItem>) getHibernateTemplate().execute(

		new HibernateCallback() {

		@Override
		public Object doInHibernate(Session session) throws HibernateException, SQLException {

			// Holds each named IN-list parameter registered by generateInClause, so it can be
			// bound after the SQL text is complete.
			final Map<String, List> resultParamMap = new HashMap<String, List>();
		    final StringBuffer sb = new StringBuffer();
		    // nvl makes a null amount count as 0 in the sum instead of being skipped, so a group
		    // whose rows are all null still sums to 0.
		    sb.append(" select eg.root_Group_Id as entity_group, dg.root_Group_Id as dept_group, ag.root_Group_Id as account_Group, sum(nvl(rptv.total_amount,0)) ");
		    sb.append(" from gl_data_item_report_ers_v rptv, temp_department_group_codes dg, temp_account_group_codes ag, temp_entity_group_codes eg ");
		    sb.append(" where rptv.department_Id = dg.department_Id ");
		    sb.append(" and rptv.account_Id = ag.account_code_Id ");
		    sb.append(" and rptv.entity_id = eg.entity_id ");

			// Each filter is appended only through generateInClause for its dimension, and its
			// parameter name must match the name bound later from resultParamMap.
			generateInClause(" eg.root_Group_Id in (:entityGroupIds) ", dimMap, DimensionsEnum.ENTITY, sb, resultParamMap);
			generateInClause(" dg.root_Group_Id in (:departmentGroupIds) ", dimMap, DimensionsEnum.DEPARTMENT, sb, resultParamMap);
			generateInClause(" ag.root_Group_Id in (:accountGroupIds) ", dimMap, DimensionsEnum.ACCOUNT, sb, resultParamMap);
			// The time filter must come after the WHERE conditions and before GROUP BY, or the
			// statement would not parse.
			sb.append(sqlDataType);

			// Grouping by the same three roots as the select gives one row per combination, so no
			// key in aggregateMap is overwritten within one call.
			sb.append(" group by eg.root_Group_Id, dg.root_Group_Id, ag.root_Group_Id ");

			final SQLQuery query = session.createSQLQuery(sb.toString());
			if (!resultParamMap.isEmpty()) {
				for (String param : resultParamMap.keySet()) {
					query.setParameterList(param, resultParamMap.get(param));
				}
			}

			// Must run after createSQLQuery and before list(), since it binds the placeholders
			// that sqlDataType put into the text.
			setTimeSelections(timeSelections, query);

			final List<Object[]> qryList = query.list();
			for (Object[] objArray : qryList) {
			    final List<DimensionInterface> dimensionInterfaces = new ArrayList<DimensionInterface>();
				// Only the first time selection is read: element [0] must be an
				// AbsoluteTimeSelection and element [1] a PersistentBudget. An empty
				// timeSelections list throws here, but only once a row has come back.
				final PersistentBudget persistentBudget = (PersistentBudget) timeSelections.get(0)[1];
				// Native numeric columns are cast to BigDecimal, so the driver must return them in
				// that type or the cast fails.
				final EntityCodeGroup entityGroup = (EntityCodeGroup) session.load(EntityCodeGroup.class, ((java.math.BigDecimal) objArray[0]).longValue());
				final DepartmentCodeGroup departmentCodeGroup = GlobalDimensionManager.loadById(((java.math.BigDecimal) objArray[1]).longValue(), DepartmentCodeGroup.class);

				final AccountCodeGroup accountCodeGroup = GlobalDimensionManager.loadById(((java.math.BigDecimal) objArray[2]).longValue(), AccountCodeGroup.class);
				// The amount passes through double before becoming a MoneyQuantity, with 2 as the
				// second argument.
				final AbstractQuantity totalAmount = MoneyQuantity.create(((java.math.BigDecimal) objArray[3]).doubleValue(), 2);
				final Date[] date = new Date[2];
				date[0] = ((AbsoluteTimeSelection) timeSelections.get(0)[0]).getStartDate();
			    date[1] = ((AbsoluteTimeSelection) timeSelections.get(0)[0]).getEndDate();
			    // The period is always built with MeasureUnit.YEAR from the first selection's
			    // start and end dates, whatever the query covered.
			    final AbsoluteTimeSelection periodValue = new AbsoluteTimeSelection(MeasureUnit.YEAR, date[0], date[1]);
			    dimensionInterfaces.add(entityGroup);
				dimensionInterfaces.add(departmentCodeGroup);
				dimensionInterfaces.add(accountCodeGroup);
				dimensionInterfaces.add(persistentBudget);
				dimensionInterfaces.add(periodValue);
			    final AggregateGLDataItem item = new AggregateGLDataItem(persistentBudget, entityGroup, departmentCodeGroup,
					accountCodeGroup, totalAmount);
				// The budget and period are the same for every row, so keys differ only in their
				// first three elements.
				aggregateMap.put(dimensionInterfaces, item);
			}
			return aggregateMap;

		    }
		 }  );
	}
	
	/**
	 * Same as the entity-group variant, but groups by raw entity id instead of an entity group
	 * root. Key order: entity, department group, account group, budget, period.
	 */
	private Map<List<DimensionInterface>, AggregateGLDataItem> getERSCYGLAggregateDataByDepartmentGroupAccountGroup(
			final Map<DimensionsEnum, List<DimensionInterface>> dimMap, final List<Object[]> timeSelections) {
		final StringBuffer sqlDataType = getTimeSelectionDataSetHql(timeSelections);
		final Map<List<DimensionInterface>, AggregateGLDataItem> aggregateMap = new HashMap<List<DimensionInterface>, AggregateGLDataItem>();

		return (Map<List<DimensionInterface>, AggregateGLDataItem>) getHibernateTemplate().execute(

		new HibernateCallback() {

		@Override
		public Object doInHibernate(Session session) throws HibernateException, SQLException {

			final Map<String, List> resultParamMap = new HashMap<String, List>();
		    final StringBuffer sb = new StringBuffer();
		    sb.append(" select rptv.entity_Id, dg.root_Group_Id as dept_group, ag.root_Group_Id as account_Group, sum(nvl(rptv.total_amount,0)) ");
		    // With no entity group table joined, entity rows are not multiplied across entity
		    // group memberships.
		    sb.append(" from gl_data_item_report_ers_v rptv, temp_department_group_codes dg, temp_account_group_codes ag ");
		    sb.append(" where rptv.department_Id = dg.department_Id ");
		    sb.append(" and rptv.account_Id = ag.account_code_Id ");

			// The entity filter here takes entity ids, under the parameter name entityIds.
			generateInClause(" rptv.entity_Id"+ " IN (:entityIds) ", dimMap, DimensionsEnum.ENTITY, sb, resultParamMap);
			generateInClause(" dg.root_Group_Id in (:departmentGroupIds) ", dimMap, DimensionsEnum.DEPARTMENT, sb, resultParamMap);
			generateInClause(" ag.root_Group_Id in (:accountGroupIds) ", dimMap, DimensionsEnum.ACCOUNT, sb, resultParamMap);
			sb.append(sqlDataType);

			sb.append(" group by rptv.entity_Id, dg.root_Group_Id, ag.root_Group_Id ");
			
			final SQLQuery query = session.createSQLQuery(sb.toString());
			if (!resultParamMap.isEmpty()) {
				for (String param : resultParamMap.keySet()) {
					query.setParameterList(param, resultParamMap.get(param));
				}
			}

			setTimeSelections(timeSelections, query);
			
			final List<Object[]> qryList = query.list();
			for (Object[] objArray : qryList) {
			    final List<DimensionInterface> dimensionInterfaces = new ArrayList<DimensionInterface>();
				final PersistentBudget persistentBudget = (PersistentBudget) timeSelections.get(0)[1];
				// session.load may return a proxy, so an unknown id shows up only when the entity
				// is first used.
				final Entity entity = (Entity) session.load(Entity.class, ((java.math.BigDecimal) objArray[0]).longValue());
				final DepartmentCodeGroup departmentCodeGroup = GlobalDimensionManager.loadById(((java.math.BigDecimal) objArray[1]).longValue(), DepartmentCodeGroup.class);

				final AccountCodeGroup accountCodeGroup = GlobalDimensionManager.loadById(((java.math.BigDecimal) objArray[2]).longValue(), AccountCodeGroup.class);
				final AbstractQuantity totalAmount = MoneyQuantity.create(((java.math.BigDecimal) objArray[3]).doubleValue(), 2);
				final Date[] date = new Date[2];
				date[0] = ((AbsoluteTimeSelection) timeSelections.get(0)[0]).getStartDate();
			    date[1] = ((AbsoluteTimeSelection) timeSelections.get(0)[0]).getEndDate();
			    final AbsoluteTimeSelection periodValue = new AbsoluteTimeSelection(MeasureUnit.YEAR, date[0], date[1]);
			    dimensionInterfaces.add(entity);
				dimensionInterfaces.add(departmentCodeGroup);
				dimensionInterfaces.add(accountCodeGroup);
				dimensionInterfaces.add(persistentBudget);
				dimensionInterfaces.add(periodValue);
			    final AggregateGLDataItem item = new AggregateGLDataItem(persistentBudget, entity, departmentCodeGroup,
					accountCodeGroup, totalAmount);
				aggregateMap.put(dimensionInterfaces, item);
			}
			return aggregateMap;

		    }
		 }  );
	}

	/**
	 * Sums statistic volumes per entity, department group root and statistic for one time
	 * increment. Key order: entity, department group, statistic, budget, period.
	 */
	private Map<List<DimensionInterface>, AggregateStatisticDataItem> getERSCYStatisticAggregateDataByDepartmentGroup(
			final Map<DimensionsEnum, List<DimensionInterface>> dimMap, final List<Object[]> timeSelections,
			final MeasureUnit timeIncrement) {
		final StringBuffer sqlDataType = getTimeSelectionDataSetHql(timeSelections);
		final Map<List<DimensionInterface>, AggregateStatisticDataItem> aggregateMap = new HashMap<List<DimensionInterface>, AggregateStatisticDataItem>();

		return (Map<List<DimensionInterface>, AggregateStatisticDataItem>) getHibernateTemplate().execute(

		new HibernateCallback() {

		@Override
		public Object doInHibernate(Session session) throws HibernateException, SQLException {
		
			final Map<String, List> resultParamMap = new HashMap<String, List>();
		    final StringBuffer sb = new StringBuffer();
			sb.append(" select rptv.entity_Id, gv.root_Group_Id, rptv.statistic_id, sum(nvl(rptv.total_volume,0)) ");
		    sb.append(" from statistic_data_item_value rptv,  temp_department_group_codes gv ");
		    sb.append(" where rptv.department_Id = gv.department_Id ");
		    // Only rows of the requested time increment are summed. The value is bound by id
		    // further down.
		    sb.append(" and rptv.time_increment = :timeIncrement ");
			generateInClause(" rptv.entity_Id"+ " IN (:entityIds) ", dimMap, DimensionsEnum.ENTITY, sb, resultParamMap);
			generateInClause(" gv.root_Group_Id in (:departmentGroupIds) ", dimMap, DimensionsEnum.DEPARTMENT, sb, resultParamMap);
			// Statistics are limited to ids held in objectid_holder under the STATISTIC row type.
			// That table must be filled for this session's query before it runs, or the query
			// returns no rows.
			sb.append(" and rptv.statistic_id IN (" +
						" SELECT objectid_1 FROM objectid_holder WHERE row_type = "+ DimensionsEnum.STATISTIC.getId() + ")" +
					" ");
			sb.append(sqlDataType);

			sb.append(" group by rptv.entity_Id, gv.root_Group_Id, rptv.statistic_id ");

			final SQLQuery query = session.createSQLQuery(sb.toString());
			if (!resultParamMap.isEmpty()) {
				for (String param : resultParamMap.keySet()) {
					query.setParameterList(param, resultParamMap.get(param));
				}
			}
			// timeIncrement must not be null, because its id is bound unconditionally.
			query.setInteger("timeIncrement", timeIncrement.getId());

			setTimeSelections(timeSelections, query);

			final List<Object[]> qryList = query.list();
			for (Object[] objArray : qryList) {
			    final List<DimensionInterface> dimensionInterfaces = new ArrayList<DimensionInterface>();
				final PersistentBudget persistentBudget = (PersistentBudget) timeSelections.get(0)[1];
				final Entity entity = (Entity) session.load(Entity.class, ((java.math.BigDecimal) objArray[0]).longValue());
				final DepartmentCodeGroup departmentGroup = GlobalDimensionManager.loadById(((java.math.BigDecimal) objArray[1]).longValue(), DepartmentCodeGroup.class);
				final Statistic statistic = GlobalDimensionManager.loadById(((java.math.BigDecimal) objArray[2]).longValue(), Statistic.class);
				
				// The BigDecimal sum is passed to StatisticQuantity directly, without a double
				// conversion.
				final AbstractQuantity totalVolume = StatisticQuantity.create((BigDecimal) objArray[3]);
				final Date[] date = new Date[2];
				date[0] = ((AbsoluteTimeSelection) timeSelections.get(0)[0]).getStartDate();
			    date[1] = ((AbsoluteTimeSelection) timeSelections.get(0)[0]).getEndDate();
			    // As in the GL methods, the period is YEAR-based, not based on timeIncrement.
			    final AbsoluteTimeSelection periodValue = new AbsoluteTimeSelection(MeasureUnit.YEAR, date[0], date[1]);
			    dimensionInterfaces.add(entity);
				dimensionInterfaces.add(departmentGroup);
				dimensionInterfaces.add(statistic);
				dimensionInterfaces.add(persistentBudget);
				dimensionInterfaces.add(periodValue);
			    final AggregateStatisticDataItem item = new AggregateStatisticDataItem(persistentBudget, entity, departmentGroup,
					statistic, totalVolume);
				aggregateMap.put(dimensionInterfaces, item);
			}
			return aggregateMap;
		}
		 }  );
	}
	
	/**
	 * Sums statistic volumes per entity, department and statistic group root. Key order: entity,
	 * department code, statistic group, budget, period.
	 */
	private Map<List<DimensionInterface>, AggregateStatisticDataItem> getERSCYStatisticAggregateDataByAccountGroup(
			final Map<DimensionsEnum, List<DimensionInterface>> dimMap, final List<Object[]> timeSelections,
			final MeasureUnit timeIncrement) {
		final StringBuffer sqlDataType = getTimeSelectionDataSetHql(timeSelections);
		final Map<List<DimensionInterface>, AggregateStatisticDataItem> aggregateMap = new HashMap<List<DimensionInterface>, AggregateStatisticDataItem>();

		return (Map<List<DimensionInterface>, AggregateStatisticDataItem>) getHibernateTemplate().execute(

		new HibernateCallback() {

		@Override
		public Object doInHibernate(Session session) throws HibernateException, SQLException {
		
			final Map<String, List> resultParamMap = new HashMap<String, List>();
		    final StringBuffer sb = new StringBuffer();
			sb.append(" select rptv.entity_Id, rptv.department_Id, gv.root_Group_Id, sum(nvl(rptv.total_volume,0))");
		    sb.append(" from statistic_data_item_value rptv,  temp_stat_group_codes gv ");
		    sb.append(" where rptv.statistic_id = gv.statistic_id ");
		    sb.append(" and rptv.time_increment = :timeIncrement ");
			generateInClause(" rptv.entity_Id"+ " IN (:entityIds) ", dimMap, DimensionsEnum.ENTITY, sb, resultParamMap);
			// Departments are filtered through objectid_holder rows of the DEPARTMENT type rather
			// than a bound list, so any DEPARTMENT entry in dimMap is not applied here.
			sb.append(" and rptv.department_id IN (" +
					" SELECT objectid_1 FROM objectid_holder WHERE row_type = "+ DimensionsEnum.DEPARTMENT.getId() + ")" +
				" ");
			// The statistic filter uses group root ids, named statisticGroupIds.
			generateInClause(" gv.root_Group_Id in (:statisticGroupIds) ", dimMap, DimensionsEnum.STATISTIC, sb, resultParamMap);
			sb.append(sqlDataType);

			sb.append(" group by rptv.entity_Id, rptv.department_Id, gv.root_Group_Id  ");

			final SQLQuery query = session.createSQLQuery(sb.toString());
			if (!resultParamMap.isEmpty()) {
				for (String param : resultParamMap.keySet()) {
					query.setParameterList(param, resultParamMap.get(param));
				}
			}
			query.setInteger("timeIncrement", timeIncrement.getId());

			setTimeSelections(timeSelections, query);

			final List<Object[]> qryList = query.list();
			for (Object[] objArray : qryList) {
			    final List<DimensionInterface> dimensionInterfaces = new ArrayList<DimensionInterface>();
				final PersistentBudget persistentBudget = (PersistentBudget) timeSelections.get(0)[1];
				final Entity entity = (Entity) session.load(Entity.class, ((java.math.BigDecimal) objArray[0]).longValue());
				final DepartmentCode departmentCode = GlobalDimensionManager.loadById(((java.math.BigDecimal) objArray[1]).longValue(), DepartmentCode.class);
				final StatisticCodeGroup statisticCodeGroup = GlobalDimensionManager.loadById(((java.math.BigDecimal) objArray[2]).longValue(), StatisticCodeGroup.class);
				
				final AbstractQuantity totalVolume = StatisticQuantity.create((BigDecimal) objArray[3]);
				final Date[] date = new Date[2];
				date[0] = ((AbsoluteTimeSelection) timeSelections.get(0)[0]).getStartDate();
			    date[1] = ((AbsoluteTimeSelection) timeSelections.get(0)[0]).getEndDate();
			    final AbsoluteTimeSelection periodValue = new AbsoluteTimeSelection(MeasureUnit.YEAR, date[0], date[1]);
			    dimensionInterfaces.add(entity);
				dimensionInterfaces.add(departmentCode);
				dimensionInterfaces.add(statisticCodeGroup);
				dimensionInterfaces.add(persistentBudget);
				dimensionInterfaces.add(periodValue);
			    final AggregateStatisticDataItem item = new AggregateStatisticDataItem(persistentBudget, entity, departmentCode,
					statisticCodeGroup, totalVolume);
				aggregateMap.put(dimensionInterfaces, item);
			}
			return aggregateMap;
		}
		 }  );
	}

	/**
	 * Sums statistic volumes at leaf level: entity, department and statistic, with no group
	 * tables. Key order: entity, department code, statistic, budget, period.
	 */
	private Map<List<DimensionInterface>, AggregateStatisticDataItem> getERSCYStatisticAggregateDataByNoGroup(
			final Map<DimensionsEnum, List<DimensionInterface>> dimMap, final List<Object[]> timeSelections,
			final MeasureUnit timeIncrement) {
		final StringBuffer sqlDataType = getTimeSelectionDataSetHql(timeSelections);
		final Map<List<DimensionInterface>, AggregateStatisticDataItem> aggregateMap = new HashMap<List<DimensionInterface>, AggregateStatisticDataItem>();

		return (Map<List<DimensionInterface>, AggregateStatisticDataItem>) getHibernateTemplate().execute(

		new HibernateCallback() {

		@Override
		public Object doInHibernate(Session session) throws HibernateException, SQLException {
			final Map<String, List> resultParamMap = new HashMap<String, List>();
		    final StringBuffer sb = new StringBuffer();

			sb.append(" select rptv.entity_Id, rptv.department_Id, rptv.statistic_id  , sum(nvl(rptv.total_volume,0)) ");
			sb.append(" from statistic_data_item_value rptv ");
		    // 1 = 1 gives the WHERE a first condition, so every later filter can be appended with
		    // and.
		    sb.append(" where 1 = 1 ");
		    sb.append(" and rptv.time_increment = :timeIncrement ");
			generateInClause(" rptv.entity_Id"+ " IN (:entityIds) ", dimMap, DimensionsEnum.ENTITY, sb, resultParamMap);
			// Both department and statistic are filtered only through objectid_holder, so only
			// entities can be narrowed through dimMap.
			sb.append(" and rptv.department_id IN (" +
					" SELECT objectid_1 FROM objectid_holder WHERE row_type = "+ DimensionsEnum.DEPARTMENT.getId() + ")" +
				" ");

			sb.append(" and rptv.statistic_id IN (" +
					" SELECT objectid_1 FROM objectid_holder WHERE row_type = "+ DimensionsEnum.STATISTIC.getId() + ")" +
				" ");

			sb.append(sqlDataType);

			sb.append(" group by rptv.entity_Id, rptv.department_Id, rptv.statistic_id   ");

			final SQLQuery query = session.createSQLQuery(sb.toString());
			if (!resultParamMap.isEmpty()) {
				for (String param : resultParamMap.keySet()) {
					query.setParameterList(param, resultParamMap.get(param));
				}
			}
			query.setInteger("timeIncrement", timeIncrement.getId());

			setTimeSelections(timeSelections, query);

			final List<Object[]> qryList = query.list();
			for (Object[] objArray : qryList) {
			    final List<DimensionInterface> dimensionInterfaces = new ArrayList<DimensionInterface>();
				final PersistentBudget persistentBudget = (PersistentBudget) timeSelections.get(0)[1];
				final Entity entity = (Entity) session.load(Entity.class, ((java.math.BigDecimal) objArray[0]).longValue());
				final DepartmentCode departmentCode = GlobalDimensionManager.loadById(((java.math.BigDecimal) objArray[1]).longValue(), DepartmentCode.class);
				final Statistic statistic = GlobalDimensionManager.loadById(((java.math.BigDecimal) objArray[2]).longValue(), Statistic.class);
				final AbstractQuantity totalVolume = StatisticQuantity.create((BigDecimal) objArray[3]);
				final Date[] date = new Date[2];
				date[0] = ((AbsoluteTimeSelection) timeSelections.get(0)[0]).getStartDate();
			    date[1] = ((AbsoluteTimeSelection) timeSelections.get(0)[0]).getEndDate();
			    final AbsoluteTimeSelection periodValue = new AbsoluteTimeSelection(MeasureUnit.YEAR, date[0], date[1]);
			    dimensionInterfaces.add(entity);
				dimensionInterfaces.add(departmentCode);
				dimensionInterfaces.add(statistic);
				dimensionInterfaces.add(persistentBudget);
				dimensionInterfaces.add(periodValue);
			    // Rows are unique per entity, department and statistic through the GROUP BY, so
			    // each put adds a new key.
			    final AggregateStatisticDataItem item = new AggregateStatisticDataItem(persistentBudget, entity, departmentCode, statistic, totalVolume);
				aggregateMap.put(dimensionInterfaces, item);
			}
			return aggregateMap;
		}
		 }  );
	}

}
