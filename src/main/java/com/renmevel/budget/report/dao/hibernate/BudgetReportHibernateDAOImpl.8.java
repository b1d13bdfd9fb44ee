package com.renmevel.budget.report.dao.hibernate;
import com.renmevel.budget.domain.MeasureUnit;
import com.renmevel.budget.domain.PersistentBudget;
import com.renmevel.budget.report.AggregateGLDataItem;
import com.renmevel.budget.report.AggregateStatisticDataItem;
import com.renmevel.budget.report.dao.BudgetReportDAO;
import com.renmevel.codesets.domain.AccountCodeGroup;
import com.renmevel.codesets.domain.DepartmentCodeGroup;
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
import com.renmevel.numerics.MoneyQuantity;
import com.renmevel.numerics.StatisticQuantity;
import com.renmevel.rules.domain.AbsoluteTimeSelection;
import com.renmevel.util.GlobalDimensionManager;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.hibernate.HibernateException;
import org.hibernate.SQLQuery;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.HibernateCallback;

@SuppressWarnings("unchecked")
public class BudgetReportHibernateDAOImpl extends AbstractHibernateDao implements BudgetReportDAO {
	private static final Logger LOG = Logger.getLogger(BudgetReportHibernateDAOImpl.class.getName());
	
	/**
	 * Sums GL amounts per entity, department root group, account root group and data type, plus a
	 * period column when the increment is finer than a quarter. Slot 0 of timeSelection must be an
	 * AbsoluteTimeSelection and slot 1 a FinancialSet that is also a BaseObject.
	 */
	private Map<List<DimensionInterface>, AggregateGLDataItem> getERSGLAggregateDataByDepartmentGroupAccountGroup(
			final Map<DimensionsEnum, List<DimensionInterface>> dimMap,
			final Object[] timeSelection) {

		final Map<List<DimensionInterface>, AggregateGLDataItem> aggregateMap = new HashMap<List<DimensionInterface>, AggregateGLDataItem>();

		return (Map<List<DimensionInterface>, AggregateGLDataItem>) this.getHibernateTemplate().execute(
				new HibernateCallback() {
					@Override
					public Object doInHibernate(Session session) throws HibernateException, SQLException {
						MeasureUnit measureUnit = ((AbsoluteTimeSelection) timeSelection[0]).getIncrement(); 
						
						// Build SQL statement
						Map<String, List> resultParamMap = new HashMap();
						StringBuffer sb = new StringBuffer();
						sb.append(" select rptv.entity_Id, dg.root_Group_Id as dept_group, ag.root_Group_Id as account_Group, rptv.data_type_id, sum(nvl(rptv.total_amount,0)) ");
						// Called twice so the same period expression appears in both select and
						// group by; the two calls must stay paired, and the period column becomes
						// result index 5.
						generateTimeIncrementQry(measureUnit, sb);
						//from GL view
						sb.append(" from gl_data_item_report_ers_v rptv, temp_department_group_codes dg, temp_account_group_codes ag ");
						sb.append(" where rptv.department_Id = dg.department_Id ");
						sb.append(" and rptv.account_Id = ag.account_code_Id ");
						// Each clause is added only when the dimension has values, and its ids are
						// stored under the placeholder name so the loop below can bind them as
						// lists.
						generateInClause(" rptv.entity_Id IN (:entityIds) ", dimMap, DimensionsEnum.ENTITY, sb, resultParamMap);
						generateInClause(" dg.root_Group_Id in (:departmentGroupIds) ", dimMap, DimensionsEnum.DEPARTMENT, sb, resultParamMap);
						generateInClause(" ag.root_Group_Id in (:accountGroupIds) ", dimMap, DimensionsEnum.ACCOUNT, sb, resultParamMap);						
						
						sb.append(" and rptv.data_Type_Id IN (:dataTypeId) ");
						sb.append(" and rptv.period_value between :startPeriod and :endPeriod ");
						
						sb.append(" group by rptv.entity_Id, dg.root_Group_Id, ag.root_Group_Id, rptv.data_type_id ");
						generateTimeIncrementQry(measureUnit, sb);

						SQLQuery query = session.createSQLQuery(sb.toString());

						// Every named list placeholder must be bound before list() runs, or
						// Hibernate rejects the query; dataTypeId and the period bounds are bound
						// separately by the time helper.
						if (!resultParamMap.isEmpty()) {
							for (String param: resultParamMap.keySet()) {
								query.setParameterList(param, resultParamMap.get(param));	
							}
						}
						
						setTimeDataSetparameter(timeSelection, query);

						List<Object[]> qryList = query.list();

						for (Object[] objArray : qryList) {
							List<DimensionInterface> dimensionInterfaces = new ArrayList<DimensionInterface>();
							// The budget is the same for every row; load returns a proxy, so a
							// missing id surfaces only when the proxy is first used.
							PersistentBudget persistentBudget = (PersistentBudget)session.load(PersistentBudget.class, ((BaseObject) (FinancialSet) timeSelection[1]).getObjectId());
							Entity entity = (Entity)session.load(Entity.class, ((BigDecimal) objArray[0]).longValue());
							DepartmentCodeGroup departmentCodeGroup = (DepartmentCodeGroup) GlobalDimensionManager.loadById(Long.valueOf(((BigDecimal) objArray[1]).longValue()), DepartmentCodeGroup.class);
							AccountCodeGroup accountCodeGroup = (AccountCodeGroup) GlobalDimensionManager.loadById(Long.valueOf(((BigDecimal) objArray[2]).longValue()), AccountCodeGroup.class);
							DataType dataType = (DataType)session.load(DataType.class, ((BigDecimal) objArray[3]).longValue());
							// Numeric columns arrive as BigDecimal from native SQL; the total is
							// converted to a two-decimal money quantity through double, so very
							// large sums can lose precision.
							AbstractQuantity totalAmount = MoneyQuantity.create(((BigDecimal) objArray[4]).doubleValue(), 2);
							AbsoluteTimeSelection periodValue = null;
							// For year and quarter increments no period column is selected, so the
							// whole requested selection is reused as the period instead of reading
							// index 5.
							if (measureUnit == MeasureUnit.FISCAL_YEAR || measureUnit == MeasureUnit.YEAR || measureUnit == MeasureUnit.QUARTER || measureUnit == MeasureUnit.FISCAL_QUARTER) {
								periodValue = (AbsoluteTimeSelection) timeSelection[0];
							} else {
								// A finer increment yields one row per period, so the period
								// column becomes a single-date selection that keeps rows for
								// different periods under different keys.
								periodValue = new AbsoluteTimeSelection(measureUnit, (Date) objArray[5], (Date) objArray[5]);
							}
							// Key order is entity, department group, account group, budget,
							// period; callers look items up by lists in this exact order and List
							// equality depends on it.
							dimensionInterfaces.add((Entity) entity);
							dimensionInterfaces.add((DepartmentCodeGroup) departmentCodeGroup);
							dimensionInterfaces.add((AccountCodeGroup) accountCodeGroup);
							dimensionInterfaces.add((PersistentBudget) persistentBudget);
							dimensionInterfaces.add(periodValue);
							
							AggregateGLDataItem item = new AggregateGLDataItem(persistentBudget, entity, departmentCodeGroup, accountCodeGroup, totalAmount);
							// The group by makes the key unique except for data type, which is not
							// in the key, so rows differing only in data type overwrite one
							// another.
							aggregateMap.put(dimensionInterfaces, item);
						}

						return aggregateMap;
					}

				});
	}

	@Override
	public <T> List<T> findAllSecured(Class<T> tClass, List<String> recipients) {
		return null;
	}

	@Override
	public Map<List<DimensionInterface>, AggregateStatisticDataItem> getERSStatisticAggregateData(
			Map<DimensionsEnum, List<DimensionInterface>> dimMap, List<Object[]> timeSelections) {
		
		// Use the time increment in the selections as the time increment to use for grouping
		MeasureUnit m = ((AbsoluteTimeSelection) timeSelections.get(0)[0]).getIncrement();
		
		return getERSStatisticAggregateData(dimMap, timeSelections, m, false);
	}
	
	@Override
	public Map<List<DimensionInterface>, AggregateStatisticDataItem> getERSStatisticAggregateData(
			Map<DimensionsEnum, List<DimensionInterface>> dimMap, List<Object[]> timeSelections, MeasureUnit timeIncrement, boolean assembleThresholds) {
		Map<List<DimensionInterface>, AggregateStatisticDataItem> aMap = new HashMap<List<DimensionInterface>, AggregateStatisticDataItem>();
		Map<List<DimensionInterface>, AggregateStatisticDataItem> returnedMap = new HashMap<List<DimensionInterface>, AggregateStatisticDataItem>();
		
		// Each dimension's group flag comes from its first element only, so a list is assumed to
		// be all groups or all codes; ENTITY, DEPARTMENT and STATISTIC must all be present and
		// non-empty or this throws.
		boolean isEntityGroup = dimMap.get(DimensionsEnum.ENTITY).get(0).isGroup();
		boolean isDepartmentGroup = dimMap.get(DimensionsEnum.DEPARTMENT).get(0).isGroup();
		boolean isStatisticGroup = dimMap.get(DimensionsEnum.STATISTIC).get(0).isGroup();
		
		MeasureUnit m = timeIncrement;
		// timeSelections must be non-empty and every array holds at least two slots; only the
		// first selection may override the grouping increment, through an optional fourth slot
		// that is ignored when null.
		if (timeSelections.get(0).length == 4) {	// existence of time increment in time selections
			if (timeSelections.get(0)[3] != null) {
				m = (MeasureUnit) timeSelections.get(0)[3];
			}
		}
		
		// This one increment is passed to every per-selection query below, so all selections are
		// grouped and filtered by the same time_increment even when their own wrapped units
		// differ.
		MeasureUnit increment = m;
		
		// Set objectId holders that will be used to filter statistic data
		this.setStatisticTempTable();
		this.setObjectIdHolder(dimMap);
		
		// Start for-loop for time selection
		for (Object[] timeSelection : timeSelections) {
			AbsoluteTimeSelection ats = (AbsoluteTimeSelection) timeSelection[0];	// absolute time selection
			MeasureUnit mu = ats.getIncrement();									// measure unit wrapped in the selection (could differ from timeIncrement)
			LOG.info(" ## Get Statistics Aggregation Data by [ " + MeasureUnit.getById(mu.getId()) + " ] using time increment [" + timeIncrement + "]");
			
			// The non-short-circuit & still yields the same boolean result here because both
			// operands are plain flags; exactly one of the eight branches matches any flag
			// combination.
			if (!isEntityGroup & isDepartmentGroup && !isStatisticGroup) {	
				aMap = getERSStatisticAggregateDataByDepartmentGroup(dimMap, timeSelection, increment);
	
			} else if (!isEntityGroup & !isDepartmentGroup && isStatisticGroup) {	
				aMap = getERSStatisticAggregateDataByAccountGroup(dimMap, timeSelection, increment);
	
			} else if (!isEntityGroup & !isDepartmentGroup && !isStatisticGroup) {	
				aMap = getERSStatisticAggregateDataByNoGroup(dimMap, timeSelection, increment);
	
			} else if (!isEntityGroup & isDepartmentGroup && isStatisticGroup) {	
				aMap = getERSStatisticAggregateDataByDepartmentGroupStatisticGroup(dimMap, timeSelection, increment);

			} else if (isEntityGroup & isDepartmentGroup && !isStatisticGroup) {	
				aMap = getERSStatisticAggregateDataByEntityGroupDepartmentGroup(dimMap, timeSelection, increment);

			} else if (isEntityGroup & !isDepartmentGroup && isStatisticGroup) {	
				aMap = getERSStatisticAggregateDataByEntityGroupAccountGroup(dimMap, timeSelection, increment);

			} else if (isEntityGroup & !isDepartmentGroup && !isStatisticGroup) {	
				aMap = getERSStatisticAggregateDataByEntityGroup(dimMap, timeSelection, increment);

			} else if (isEntityGroup & isDepartmentGroup && isStatisticGroup) {	
				aMap = getERSStatisticAggregateDataByEntityGroupDepartmentGroupStatisticGroup(dimMap, timeSelection, increment);

			}

			// aMap keeps the previous selection's result if no branch matched, which cannot happen
			// with three boolean flags.
			LOG.info(" ## Statistic Aggregation Data Size = " + aMap.size());
			
			
			//add thresholds to the aggregate statistic map
			Iterator iterator = aMap.keySet().iterator();
			while ( iterator.hasNext()) {
				Object key = iterator.next();
				Object value = aMap.get(key);
				
				//get thresholds for the aggregate statistic
				addStatisticThreshold((List<DimensionInterface>) key, (AggregateStatisticDataItem)value, timeIncrement, assembleThresholds);
				
				returnedMap.put((List<DimensionInterface>) key, (AggregateStatisticDataItem)value);
			}
		}
		
		return returnedMap;
	}
	
	/**
	 * Statistic variant grouped by department root group; statistics are limited through the
	 * holder table filled by setObjectIdHolder rather than a bound list.
	 */
	private Map<List<DimensionInterface>, AggregateStatisticDataItem> getERSStatisticAggregateDataByDepartmentGroup(
			final Map<DimensionsEnum, List<DimensionInterface>> dimMap,
			final Object[] timeSelection, final MeasureUnit timeIncrement) {

		final Map<List<DimensionInterface>, AggregateStatisticDataItem> aggregateMap = new HashMap<List<DimensionInterface>, AggregateStatisticDataItem>();

		return (Map<List<DimensionInterface>, AggregateStatisticDataItem>) this.getHibernateTemplate().execute(
				new HibernateCallback() {
					@Override
					public Object doInHibernate(Session session) throws HibernateException, SQLException {
						MeasureUnit measureUnit = ((AbsoluteTimeSelection) timeSelection[0]).getIncrement(); 
						
						// Build SQL statement
						Map<String, List> resultParamMap = new HashMap();
						StringBuffer sb = new StringBuffer();
						sb.append(" select rptv.entity_Id, gv.root_Group_Id, rptv.statistic_id, rptv.data_type_id, sum(nvl(rptv.total_volume,0)) ");
						generateTimeIncrementQry(measureUnit, sb);
						//from statistic data item value table
						sb.append(" from statistic_data_item_value rptv,  temp_department_group_codes gv ");
						sb.append(" where rptv.department_Id = gv.department_Id ");
						generateInClause(" rptv.entity_Id IN (:entityIds) ", dimMap, DimensionsEnum.ENTITY, sb, resultParamMap);
						generateInClause(" gv.root_Group_Id in (:departmentGroupIds) ", dimMap, DimensionsEnum.DEPARTMENT, sb, resultParamMap);
						// The row type id is concatenated as a number from the enum, not user
						// input.
						sb.append(" and rptv.statistic_id IN ( SELECT objectid_1 FROM objectid_holder WHERE row_type = " + DimensionsEnum.STATISTIC.getId() + ") ");
						
						sb.append(" and rptv.data_Type_Id IN (:dataTypeId) ");
						// The stored time_increment must equal the chosen grouping increment, so a
						// selection asking for months against quarter-level rows finds nothing.
						sb.append(" and rptv.time_increment = :timeIncrement ");
						sb.append(" and rptv.period_value between :startPeriod and :endPeriod ");
						
						sb.append(" group by rptv.entity_Id, gv.root_Group_Id, rptv.statistic_id, rptv.data_type_id ");
						generateTimeIncrementQry(measureUnit, sb);

						SQLQuery query = session.createSQLQuery(sb.toString());

						if (!resultParamMap.isEmpty()) {
							for (String param: resultParamMap.keySet()) {
								query.setParameterList(param, resultParamMap.get(param));	
							}
						}
						
						query.setInteger("timeIncrement", timeIncrement.getId());
						
						setTimeDataSetparameter(timeSelection, query);

						List<Object[]> qryList = query.list();

						for (Object[] objArray : qryList) {
							List<DimensionInterface> dimensionInterfaces = new ArrayList<DimensionInterface>();
							PersistentBudget persistentBudget = (PersistentBudget)session.load(PersistentBudget.class, ((BaseObject) (FinancialSet) timeSelection[1]).getObjectId());
							Entity entity = (Entity)session.load(Entity.class, ((BigDecimal) objArray[0]).longValue());
							DepartmentCodeGroup departmentGroup = (DepartmentCodeGroup) GlobalDimensionManager.loadById(Long.valueOf(((BigDecimal) objArray[1]).longValue()), DepartmentCodeGroup.class);
							Statistic statistic = (Statistic) GlobalDimensionManager.loadById(Long.valueOf(((BigDecimal) objArray[2]).longValue()), Statistic.class);
							DataType dataType = (DataType)session.load(DataType.class, ((BigDecimal) objArray[3]).longValue());
							// Volumes keep their full BigDecimal value, unlike GL money amounts.
							AbstractQuantity totalVolume = StatisticQuantity.create((BigDecimal) objArray[4]);
							
							AbsoluteTimeSelection periodValue = null;
							if (measureUnit == MeasureUnit.FISCAL_YEAR || measureUnit == MeasureUnit.YEAR || measureUnit == MeasureUnit.QUARTER || measureUnit == MeasureUnit.FISCAL_QUARTER) {
								periodValue = (AbsoluteTimeSelection) timeSelection[0];
							} else {
								periodValue = new AbsoluteTimeSelection(measureUnit, (Date) objArray[5], (Date) objArray[5]);
							}

							dimensionInterfaces.add((Entity) entity);
							dimensionInterfaces.add((DepartmentCodeGroup) departmentGroup);
							dimensionInterfaces.add((Statistic) statistic);
							dimensionInterfaces.add((PersistentBudget) persistentBudget);
							dimensionInterfaces.add(periodValue);
							
							AggregateStatisticDataItem item = new AggregateStatisticDataItem(persistentBudget, entity, departmentGroup, statistic, totalVolume);
							aggregateMap.put(dimensionInterfaces, item);
						}

						return aggregateMap;
					}

				});
	}

	/**
	 * Despite the name, this groups statistics by statistic root group while keeping individual
	 * departments, which are filtered through the holder table.
	 */
	private Map<List<DimensionInterface>, AggregateStatisticDataItem> getERSStatisticAggregateDataByAccountGroup(
			final Map<DimensionsEnum, List<DimensionInterface>> dimMap,
			final Object[] timeSelection, final MeasureUnit timeIncrement) {

		final Map<List<DimensionInterface>, AggregateStatisticDataItem> aggregateMap = new HashMap<List<DimensionInterface>, AggregateStatisticDataItem>();

		return (Map<List<DimensionInterface>, AggregateStatisticDataItem>) this.getHibernateTemplate().execute(
				new HibernateCallback() {
					@Override
					public Object doInHibernate(Session session) throws HibernateException, SQLException {
						MeasureUnit measureUnit = ((AbsoluteTimeSelection) timeSelection[0]).getIncrement(); 
						
						// Build SQL statement
						Map<String, List> resultParamMap = new HashMap();
						StringBuffer sb = new StringBuffer();
						sb.append(" select rptv.entity_Id, rptv.department_Id, gv.root_Group_Id , rptv.data_type_id, sum(nvl(rptv.total_volume,0)) ");
						generateTimeIncrementQry(measureUnit, sb);
						//from statistic data item value table
						sb.append(" from statistic_data_item_value rptv,  temp_stat_group_codes gv ");
						sb.append(" where rptv.statistic_id = gv.statistic_id ");
						generateInClause(" rptv.entity_Id IN (:entityIds) ", dimMap, DimensionsEnum.ENTITY, sb, resultParamMap);
						// Departments come from objectid_holder rows of DEPARTMENT type, so the
						// holder must contain them even though the department dimension is not
						// grouped here.
						sb.append(" and rptv.department_id IN ( SELECT objectid_1 FROM objectid_holder WHERE row_type = " + DimensionsEnum.DEPARTMENT.getId() + ") ");
						generateInClause(" gv.root_Group_Id in (:statisticGroupIds) ", dimMap, DimensionsEnum.STATISTIC, sb, resultParamMap);						
						
						sb.append(" and rptv.data_Type_Id IN (:dataTypeId) ");
						sb.append(" and rptv.time_increment = :timeIncrement ");
						sb.append(" and rptv.period_value between :startPeriod and :endPeriod ");
						
						sb.append(" group by rptv.entity_Id, rptv.department_Id, gv.root_Group_Id , rptv.data_type_id ");
						generateTimeIncrementQry(measureUnit, sb);

						SQLQuery query = session.createSQLQuery(sb.toString());

						if (!resultParamMap.isEmpty()) {
							for (String param: resultParamMap.keySet()) {
								query.setParameterList(param, resultParamMap.get(param));	
							}
						}
						
						query.setInteger("timeIncrement", timeIncrement.getId());
						
						setTimeDataSetparameter(timeSelection, query);

						List<Object[]> qryList = query.list();

						for (Object[] objArray : qryList) {
							List<DimensionInterface> dimensionInterfaces = new ArrayList<DimensionInterface>();
							PersistentBudget persistentBudget = (PersistentBudget)session.load(PersistentBudget.class, ((BaseObject) (FinancialSet) timeSelection[1]).getObjectId());
							Entity entity = (Entity)session.load(Entity.class, ((BigDecimal) objArray[0]).longValue());
							DepartmentCode departmentCode = (DepartmentCode) GlobalDimensionManager.loadById(Long.valueOf(((BigDecimal) objArray[1]).longValue()), DepartmentCode.class);
							StatisticCodeGroup statisticCodeGroup = (StatisticCodeGroup) GlobalDimensionManager.loadById(Long.valueOf(((BigDecimal) objArray[2]).longValue()), StatisticCodeGroup.class);
							DataType dataType = (DataType)session.load(DataType.class, ((BigDecimal) objArray[3]).longValue());
							AbstractQuantity totalVolume = StatisticQuantity.create((BigDecimal) objArray[4]);
							
							AbsoluteTimeSelection periodValue = null;
							if (measureUnit == MeasureUnit.FISCAL_YEAR || measureUnit == MeasureUnit.YEAR || measureUnit == MeasureUnit.QUARTER || measureUnit == MeasureUnit.FISCAL_QUARTER) {
								periodValue = (AbsoluteTimeSelection) timeSelection[0];
							} else {
								periodValue = new AbsoluteTimeSelection(measureUnit, (Date) objArray[5], (Date) objArray[5]);
							}
							
							dimensionInterfaces.add((Entity) entity);
							// The key holds a single department code in the second slot, whereas
							// the department-group variant puts a group there.
							dimensionInterfaces.add(departmentCode);
							dimensionInterfaces.add((StatisticCodeGroup) statisticCodeGroup);
							dimensionInterfaces.add((PersistentBudget) persistentBudget);
							dimensionInterfaces.add(periodValue);
							
							AggregateStatisticDataItem item = new AggregateStatisticDataItem(persistentBudget, entity, departmentCode, statisticCodeGroup, totalVolume);
							aggregateMap.put(dimensionInterfaces, item);
						}

						return aggregateMap;
					}

				});
	}

}
