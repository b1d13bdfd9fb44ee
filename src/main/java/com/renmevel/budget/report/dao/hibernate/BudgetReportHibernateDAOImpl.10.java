package com.renmevel.budget.report.dao.hibernate;
import com.renmevel.budget.domain.MeasureUnit;
import com.renmevel.budget.domain.PersistentBudget;
import com.renmevel.budget.report.AggregateGLDataItem;
import com.renmevel.budget.report.AggregateStatisticDataItem;
import com.renmevel.budget.report.dao.BudgetReportDAO;
import com.renmevel.codesets.domain.DepartmentCodeGroup;
import com.renmevel.codesets.domain.EntityCodeGroup;
import com.renmevel.codesets.domain.StatisticCodeGroup;
import com.renmevel.common.domain.DataType;
import com.renmevel.common.domain.FinancialSet;
import com.renmevel.common.domain.Statistic;
import com.renmevel.dao.AbstractHibernateDao;
import com.renmevel.domain.AccountCode;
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

public class BudgetReportHibernateDAOImpl extends AbstractHibernateDao implements BudgetReportDAO {

	private static final Logger LOG = Logger.getLogger(BudgetReportHibernateDAOImpl.class.getName());

	private Map<List<DimensionInterface>,AggregateStatisticDataItem> getERSStatisticAggregateDataByEntityGroup(
			final Map<DimensionsEnum,List<DimensionInterface>> dimMap, final Object[] timeSelection, final MeasureUnit timeIncrement) {
		final Map<List<DimensionInterface>,AggregateStatisticDataItem> aggregateMap = new HashMap<List<DimensionInterface>,AggregateStatisticDataItem>();
		return  (Map<List<DimensionInterface>, AggregateStatisticDataItem>)this.getHibernateTemplate().execute(new HibernateCallback(){
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				final MeasureUnit measureUnit = ((AbsoluteTimeSelection)timeSelection[0]).getIncrement();
				final Map<String,List> resultParamMap = new HashMap<String,List>();
				final StringBuffer sb = new StringBuffer();
				sb.append(" select eg.root_Group_Id, rptv.department_Id, rptv.statistic_id  , rptv.data_type_id, sum(nvl(rptv.total_volume,0)) ");
				// The same time fragment is appended after the select list and again after the
				// group by, so the period column is both selected and grouped on. It arrives as
				// column 5 of each row.
				generateTimeIncrementQry(measureUnit, sb);
				sb.append(" from statistic_data_item_value rptv, temp_entity_group_codes eg ");
				sb.append(" where rptv.entity_id = eg.entity_id ");

				generateInClause(" eg.root_Group_Id in (:entityGroupIds) ", dimMap, DimensionsEnum.ENTITY, sb, resultParamMap);

				// Departments and statistics are limited by the ids staged in objectid_holder
				// under their dimension's row_type. An empty holder for either type yields no
				// rows.
				sb.append(" and rptv.department_id IN ( SELECT objectid_1 FROM objectid_holder WHERE row_type = "+DimensionsEnum.DEPARTMENT.getId()+") ");
				sb.append(" and rptv.statistic_id IN ( SELECT objectid_1 FROM objectid_holder WHERE row_type = "+DimensionsEnum.STATISTIC.getId()+") ");
				sb.append(" and rptv.data_Type_Id IN (:dataTypeId) ");
				sb.append(" and rptv.time_increment = :timeIncrement ");
				sb.append(" and rptv.period_value between :startPeriod and :endPeriod ");
				sb.append(" group by eg.root_Group_Id, rptv.department_Id, rptv.statistic_id  , rptv.data_type_id ");
				// This must stay the last append so the fragment closes the group by list that it
				// extends.
				generateTimeIncrementQry(measureUnit, sb);				
				final SQLQuery query = session.createSQLQuery(sb.toString());
				// Only the list parameters that generateInClause registered are bound here, so the
				// placeholder names and the map keys must stay in step.
				if(!resultParamMap.isEmpty()) {
					for(String param : resultParamMap.keySet()) {
						query.setParameterList(param,resultParamMap.get(param));
					}
				}
				query.setInteger("timeIncrement", timeIncrement.getId());
				setTimeDataSetparameter(timeSelection, query);
				List<Object[]> qryList = query.list();
				Iterator<Object[]> itr = qryList.iterator();
				while(itr.hasNext()) {
					Object[] objArray = itr.next();
					List<DimensionInterface> dimensionInterfaces = new ArrayList<DimensionInterface>();
					PersistentBudget persistentBudget = (PersistentBudget) session.load(PersistentBudget.class, ((FinancialSet)timeSelection[1]).getObjectId());
					// Native SQL returns numeric ids as BigDecimal, so each id is narrowed with
					// longValue before loading.
					EntityCodeGroup entityGroup = (EntityCodeGroup)session.load(EntityCodeGroup.class,((BigDecimal) objArray[0]).longValue());
					final DepartmentCode departmentCode = (DepartmentCode) GlobalDimensionManager.loadById(((BigDecimal) objArray[1]).longValue(), DepartmentCode.class);
					final Statistic statistic =  (Statistic) GlobalDimensionManager.loadById(((BigDecimal) objArray[2]).longValue(), Statistic.class);
					final DataType dataType =(DataType) session.load(DataType.class, ((BigDecimal) objArray[3]).longValue());
					AbstractQuantity totalVolume = StatisticQuantity.create((BigDecimal) objArray[4]);
					AbsoluteTimeSelection periodValue = null;
					// For year and quarter units every row keeps the requested range as its
					// period. Finer units get a one-day selection built from that row's period
					// column, where start and end are the same date.
					if (measureUnit == MeasureUnit.FISCAL_YEAR || measureUnit == MeasureUnit.YEAR || measureUnit == MeasureUnit.QUARTER || measureUnit == MeasureUnit.FISCAL_QUARTER) {
						// keep the date range passed in
						periodValue = (AbsoluteTimeSelection)timeSelection[0];						
					} else {
						periodValue = new AbsoluteTimeSelection(measureUnit, (Date) objArray[5], (Date) objArray[5]);
					}
					
					// The key order is entity group, department, statistic, budget, period.
					// Callers that look entries up must build keys in the same order. Rows with an
					// equal key overwrite one another in the map.
					dimensionInterfaces.add(entityGroup);
					dimensionInterfaces.add(departmentCode);
					dimensionInterfaces.add(statistic);
					dimensionInterfaces.add(persistentBudget);
					dimensionInterfaces.add(periodValue);

					AggregateStatisticDataItem item = new AggregateStatisticDataItem(persistentBudget, entityGroup, departmentCode, statistic, totalVolume);
					aggregateMap.put(dimensionInterfaces, item);

				}
				return aggregateMap;
			}
		});

	}

	/**
	 * Same shape as the entity-group query, but departments and statistics are rolled up to their
	 * root groups, and the key holds the groups in place of the codes.
	 */
	private Map<List<DimensionInterface>,AggregateStatisticDataItem> getERSStatisticAggregateDataByEntityGroupDepartmentGroupStatisticGroup(
			final Map<DimensionsEnum,List<DimensionInterface>> dimMap, final Object[] timeSelection, final MeasureUnit timeIncrement) {
		final Map<List<DimensionInterface>,AggregateStatisticDataItem> aggregateMap = new HashMap<List<DimensionInterface>,AggregateStatisticDataItem>();
		return  (Map<List<DimensionInterface>, AggregateStatisticDataItem>)this.getHibernateTemplate().execute(new HibernateCallback(){
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				final MeasureUnit measureUnit = ((AbsoluteTimeSelection)timeSelection[0]).getIncrement();
				final Map<String,List> resultParamMap = new HashMap<String,List>();
				final StringBuffer sb = new StringBuffer();
				sb.append(" select eg.root_Group_Id as entity_group, dg.root_Group_Id as dept_group, ag.root_Group_Id as statistic_Group  , rptv.data_type_id, sum(nvl(rptv.total_volume,0)) ");
				generateTimeIncrementQry(measureUnit, sb);
				sb.append(" from statistic_data_item_value rptv, temp_department_group_codes dg, temp_stat_group_codes ag, temp_entity_group_codes eg ");
				sb.append(" where rptv.department_Id = dg.department_Id ");
				sb.append(" and rptv.statistic_id = ag.statistic_id ");
				sb.append(" and rptv.entity_id = eg.entity_id ");

				generateInClause(" eg.root_Group_Id in (:entityGroupIds) ", dimMap, DimensionsEnum.ENTITY, sb, resultParamMap);
				// All three dimensions are filtered through their temp group tables here. A code
				// that belongs to several selected groups is counted once under each group.
				generateInClause(" dg.root_Group_Id in (:departmentGroupIds) ", dimMap, DimensionsEnum.DEPARTMENT, sb, resultParamMap);
				generateInClause(" ag.root_Group_Id in (:statisticGroupIds) ", dimMap, DimensionsEnum.STATISTIC, sb, resultParamMap);

				sb.append(" and rptv.data_Type_Id IN (:dataTypeId) ");
				sb.append(" and rptv.time_increment = :timeIncrement ");
				sb.append(" and rptv.period_value between :startPeriod and :endPeriod ");
				sb.append(" group by eg.root_Group_Id, dg.root_Group_Id, ag.root_Group_Id, rptv.data_type_id ");
				generateTimeIncrementQry(measureUnit, sb);				
				final SQLQuery query = session.createSQLQuery(sb.toString());
				if(!resultParamMap.isEmpty()) {
					for(String param : resultParamMap.keySet()) {
						query.setParameterList(param,resultParamMap.get(param));
					}
				}
				query.setInteger("timeIncrement", timeIncrement.getId());
				setTimeDataSetparameter(timeSelection, query);
				List<Object[]> qryList = query.list();
				Iterator<Object[]> itr = qryList.iterator();
				while(itr.hasNext()) {
					Object[] objArray = itr.next();
					List<DimensionInterface> dimensionInterfaces = new ArrayList<DimensionInterface>();
					PersistentBudget persistentBudget = (PersistentBudget) session.load(PersistentBudget.class, ((FinancialSet)timeSelection[1]).getObjectId());
					EntityCodeGroup entityGroup = (EntityCodeGroup)session.load(EntityCodeGroup.class,((BigDecimal) objArray[0]).longValue());
					final DepartmentCodeGroup departmentCodeGroup = (DepartmentCodeGroup) GlobalDimensionManager.loadById(((BigDecimal) objArray[1]).longValue(), DepartmentCodeGroup.class);
					final StatisticCodeGroup statisticCodeGroup = (StatisticCodeGroup) GlobalDimensionManager.loadById(((BigDecimal) objArray[2]).longValue(), StatisticCodeGroup.class);
					final DataType dataType =(DataType) session.load(DataType.class, ((BigDecimal) objArray[3]).longValue());
					AbstractQuantity totalVolume = StatisticQuantity.create((BigDecimal) objArray[4]);
					AbsoluteTimeSelection periodValue = null;
					if (measureUnit == MeasureUnit.FISCAL_YEAR || measureUnit == MeasureUnit.YEAR || measureUnit == MeasureUnit.QUARTER || measureUnit == MeasureUnit.FISCAL_QUARTER) {
						// keep the date range passed in
						periodValue = (AbsoluteTimeSelection)timeSelection[0];						
					} else {
						periodValue = new AbsoluteTimeSelection(measureUnit, (Date) objArray[5], (Date) objArray[5]);
					}
					
					dimensionInterfaces.add(entityGroup);
					dimensionInterfaces.add(departmentCodeGroup);
					dimensionInterfaces.add(statisticCodeGroup);
					dimensionInterfaces.add(persistentBudget);
					dimensionInterfaces.add(periodValue);

					AggregateStatisticDataItem item = new AggregateStatisticDataItem(persistentBudget, entityGroup, departmentCodeGroup, statisticCodeGroup, totalVolume);
					aggregateMap.put(dimensionInterfaces, item);

				}
				return aggregateMap;
			}
		});

	}


	@Override
	public Map<List<DimensionInterface>, AggregateGLDataItem> getERSCalendarYearGLAggregateData(
			final Map<DimensionsEnum,List<DimensionInterface>> dimMap, final List<Object[]> timeSelections) {
		// Defaults to not assembling thresholds.
		return getERSCalendarYearGLAggregateData(dimMap, timeSelections,false);
	}

	@Override
	public Map<List<DimensionInterface>, AggregateGLDataItem> getERSCalendarYearGLAggregateData(
			final Map<DimensionsEnum,List<DimensionInterface>> dimMap, final List<Object[]> timeSelections, boolean assembleThresholds) {
		Map<List<DimensionInterface>,AggregateGLDataItem> aMap = new HashMap<List<DimensionInterface>,AggregateGLDataItem>();
		Map<List<DimensionInterface>,AggregateGLDataItem> returnedMap = new HashMap<List<DimensionInterface>,AggregateGLDataItem>();
		// ENTITY, DEPARTMENT and ACCOUNT must all be present in dimMap, or the get(0) calls fail.
		boolean isEntityGroup = dimMap.get(DimensionsEnum.ENTITY).get(0).isGroup();
		boolean isDepartmentGroup = dimMap.get(DimensionsEnum.DEPARTMENT).get(0).isGroup();
		boolean isAccountGroup = dimMap.get(DimensionsEnum.ACCOUNT).get(0).isGroup();
		// Both setup calls must run before any branch query, because those queries join the temp
		// group tables and read objectid_holder through sub-selects.
		setGLTempTable();
		setObjectIdHolder(dimMap);
		LOG.info(" ## Get GL Aggregation Data by [Calendar Year]");
		// Only the first element of each dimension list decides the branch, so every list must be
		// non-empty and must not mix groups with plain codes. The eight branches cover every
		// combination of the three flags.
		if(!isEntityGroup && isDepartmentGroup && !isAccountGroup) {
			aMap = getERSCYGLAggregateDataByDepartmentGroup(dimMap, timeSelections);
		} else if(!isEntityGroup && !isDepartmentGroup && isAccountGroup) {
			aMap = getERSCYGLAggregateDataByAccountGroup(dimMap, timeSelections);
		} else if(!isEntityGroup  && !isDepartmentGroup && !isAccountGroup) {
			aMap = getERSCYGLAggregateDataByNoGroup(dimMap, timeSelections);
		} else if(!isEntityGroup && isDepartmentGroup && isAccountGroup) {
			aMap = getERSCYGLAggregateDataByDepartmentGroupAccountGroup(dimMap, timeSelections);
		} else if(isEntityGroup && isDepartmentGroup && isAccountGroup) {
			aMap = getERSCYGLAggregateDataByEntityGroupDepartmentGroupAccountGroup(dimMap, timeSelections);
		} else if(isEntityGroup && isDepartmentGroup && !isAccountGroup) {
			aMap = getERSCYGLAggregateDataByEntityGroupDepartmentGroup(dimMap, timeSelections);
		} else if(isEntityGroup && !isDepartmentGroup && isAccountGroup) {
			aMap = getERSCYGLAggregateDataByEntityGroupAccountGroup(dimMap, timeSelections);
		} else if(isEntityGroup && !isDepartmentGroup && !isAccountGroup) {
			aMap = getERSCYGLAggregateDataByEntityGroup(dimMap, timeSelections);
		}
		LOG.info(" ## Gl Aggregation Data Size = " + aMap.size());
		// Every aggregated item passes through addGLThreshold before it is copied into the
		// returned map.
		Iterator<List<DimensionInterface>> iterator = aMap.keySet().iterator();
		while(iterator.hasNext()) {
			Object key = iterator.next();
			Object value = aMap.get(key);
			addGLThreshold((List<DimensionInterface>) key, (AggregateGLDataItem) value,assembleThresholds);
			returnedMap.put((List<DimensionInterface>) key, (AggregateGLDataItem) value);
		}
		return returnedMap;
	}

	@Override
	public Map<List<DimensionInterface>, AggregateStatisticDataItem> getERSCalendarYearStatisticAggregateData(
			final Map<DimensionsEnum,List<DimensionInterface>> dimMap, final List<Object[]> timeSelections) {
		// Defaults to a MONTH increment with the flag false.
		return getERSCalendarYearStatisticAggregateData(dimMap, timeSelections, MeasureUnit.MONTH, false);
	}
	
	private Map<List<DimensionInterface>,AggregateGLDataItem> getERSCYGLAggregateDataByDepartmentGroup(
			final Map<DimensionsEnum,List<DimensionInterface>> dimMap, final List<Object[]> timeSelections) {
		final StringBuffer sqlDataType = getTimeSelectionDataSetHql(timeSelections);
		final Map<List<DimensionInterface>,AggregateGLDataItem> aggregateMap = new HashMap<List<DimensionInterface>,AggregateGLDataItem>();
		return  (Map<List<DimensionInterface>, AggregateGLDataItem>)this.getHibernateTemplate().execute(new HibernateCallback(){
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				final Map<String,List> resultParamMap = new HashMap<String,List>();
				final StringBuffer sb = new StringBuffer();
				sb.append(" select rptv.entity_Id, gv.root_Group_Id, rptv.account_Id, sum(nvl(rptv.total_amount,0)) ");
				sb.append(" from gl_data_item_report_ers_v rptv,  temp_department_group_codes gv ");
				sb.append(" where rptv.department_Id = gv.department_Id ");
				generateInClause(" rptv.entity_Id IN (:entityIds) ", dimMap, DimensionsEnum.ENTITY, sb,resultParamMap);
				generateInClause(" gv.root_Group_Id in (:departmentGroupIds) ", dimMap, DimensionsEnum.DEPARTMENT, sb, resultParamMap);
				// Accounts are limited by the ids that setObjectIdHolder staged under the ACCOUNT
				// row_type.
				sb.append(" and rptv.account_Id IN ( SELECT objectid_1 FROM objectid_holder WHERE row_type = "+DimensionsEnum.ACCOUNT.getId()+") ");						
				// The OR block restricts both the data type and the period for each selection. The
				// block holds no group by, so matching rows from different selections are summed
				// together.
				sb.append(sqlDataType);
				sb.append(" group by rptv.entity_Id, gv.root_Group_Id, rptv.account_Id ");
				final SQLQuery query = session.createSQLQuery(sb.toString());
				if(!resultParamMap.isEmpty()) {
					for(String param : resultParamMap.keySet()) {
						query.setParameterList(param,resultParamMap.get(param));
					}
				}
				setTimeSelections(timeSelections, query);
				List<Object[]> qryList = query.list();
				Iterator<Object[]> itr = qryList.iterator();
				while(itr.hasNext()) {
					Object[] objArray = itr.next();
					List<DimensionInterface> dimensionInterfaces = new ArrayList<DimensionInterface>();
					// The budget and the period for every row come from the first time selection
					// only. The period is always labelled YEAR, whatever the selection's own unit.
					PersistentBudget persistentBudget =  (PersistentBudget) ((Object[])timeSelections.get(0))[1];
					Entity entity = (Entity)session.load(Entity.class,((BigDecimal) objArray[0]).longValue());
					DepartmentCodeGroup departmentGroup = (DepartmentCodeGroup) GlobalDimensionManager.loadById(((BigDecimal) objArray[1]).longValue(), DepartmentCodeGroup.class);
					AccountCode accountCode =  (AccountCode) GlobalDimensionManager.loadById(((BigDecimal) objArray[2]).longValue(),AccountCode.class);
					// The sum passes through double before becoming money, with 2 given as the
					// scale.
					AbstractQuantity totalAmount = MoneyQuantity.create(((BigDecimal) objArray[3]).doubleValue(), 2);
					Date[] date = new Date[2];
					date[0] = ((AbsoluteTimeSelection) ((Object[])timeSelections.get(0))[0]).getStartDate();
					date[1] = ((AbsoluteTimeSelection) ((Object[])timeSelections.get(0))[0]).getEndDate();
					AbsoluteTimeSelection periodValue = new AbsoluteTimeSelection(MeasureUnit.YEAR, date[0], date[1]);
					dimensionInterfaces.add(entity);
					dimensionInterfaces.add(departmentGroup);
					dimensionInterfaces.add(accountCode);
					dimensionInterfaces.add(persistentBudget);
					dimensionInterfaces.add(periodValue);

					AggregateGLDataItem item = new AggregateGLDataItem(persistentBudget, entity, departmentGroup, accountCode, totalAmount);
					aggregateMap.put(dimensionInterfaces, item);

				}
				return aggregateMap;
			}
		});

	}

	/**
	 * Builds one parenthesised OR term per selection, with the list index as the parameter suffix.
	 * For example, two selections give " and ( ( ... :dataTypeId0 ... :startPeriod0 and
	 * :endPeriod0 ) OR ( ... :dataTypeId1 ... :endPeriod1 ) ) ". The check x < y always holds,
	 * since x counts the elements of the same list.
	 */
	private StringBuffer getTimeSelectionDataSetHql(final List<Object[]> timeSelection) {
		int x =0 , y =timeSelection.size();
		final StringBuffer sqlDataType = new StringBuffer();
		sqlDataType.append(" and ( ");
		for (Object[] array : timeSelection) {
			if( x < y) {
				if(x != 0) {
					sqlDataType.append(" OR ");
				}
				sqlDataType.append(" ( rptv.data_Type_Id IN (:dataTypeId"+x+") ");
				sqlDataType.append(" and rptv.period_value between :startPeriod"+x+" and :endPeriod"+x+" ) ");
			}
			x++;
		}
		sqlDataType.append(" ) ");
		return sqlDataType;
	}

	/**
	 * Binds the parameters named by getTimeSelectionDataSetHql. Both must walk the same list in
	 * the same order so that suffix x refers to the same selection in each. The data type comes
	 * from the FinancialSet's type, and the dates from the selection's start and end.
	 */
	private void setTimeSelections(final List<Object[]> timeSelections, final SQLQuery query) {
		int x =0;
		for (Object[] obj : timeSelections) {
			final AbsoluteTimeSelection time = (AbsoluteTimeSelection)obj[0];
			FinancialSet financialSet = (FinancialSet)obj[1];
			Long dataTypeId = financialSet.getType().getObjectId();
			Date[] date = new Date[2];
			date[0] = time.getStartDate();
			date[1] = time.getEndDate();
			String dataTypeParam = "dataTypeId"+x;
			String startDateParam = "startPeriod"+x;
			String endDateParam = "endPeriod"+x;
			query.setParameter(dataTypeParam, dataTypeId);
			// Dates are bound with setDate, so the start and end apply at day level.
			query.setDate(startDateParam,date[0]);
			query.setDate(endDateParam, date[1]);
			x++;
		}
	}

	
}// END CLASS BudgetReportHibernateDAOImpl
