package com.renmevel.budget.report.dao.hibernate;

import com.renmevel.budget.domain.MeasureUnit;
import com.renmevel.budget.domain.PersistentBudget;
import com.renmevel.budget.report.AggregateStatisticDataItem;
import com.renmevel.budget.report.dao.BudgetReportDAO;
import com.renmevel.codesets.domain.DepartmentCodeGroup;
import com.renmevel.codesets.domain.StatisticCodeGroup;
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

public class BudgetReportHibernateDAOImpl extends AbstractHibernateDao implements BudgetReportDAO
{
	/**
	 * nvl turns a null total_volume into 0 before summing, so each group's sum stays numeric and
	 * can be read as a BigDecimal.
	 */
	private static String statisticAggregationValues = " sum(nvl(rptv.total_volume,0)) ";
	
	/** 
	 * Gets Aggregate Statistic Data based on Department Groups.
	 * @param dimMap map with the dimensionsEnum and parameters (Currently Supports Entity, Statistic, and Department)
	 * @param timeSelection Must support the ObjectId if PersistentBudget and the Time Selection. Will be the first two positions in the array
	 * @return Map key self explanatory, value AggregateStatisticItem
	 */
	
	@SuppressWarnings("unchecked")
	private Map<List<DimensionInterface>, AggregateStatisticDataItem> getStatisticAggregateDataByDepartmentGroup( final Map<DimensionsEnum, List<DimensionInterface>> dimMap, final Object[] timeSelection, final MeasureUnit timeIncrement )
	{
		// Result map keyed by the list [entity, department group, statistic, budget, period], in
		// that order. Two rows that build equal keys keep only the later item.
		final Map<List<DimensionInterface>, AggregateStatisticDataItem> aggregateMap = new HashMap<List<DimensionInterface>, AggregateStatisticDataItem>();
		
		return (Map<List<DimensionInterface>, AggregateStatisticDataItem>) getHibernateTemplate().execute( new HibernateCallback<Object>(){

			@Override
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				
				// timeSelection[0] must be an AbsoluteTimeSelection; its increment decides which
				// period column is selected and grouped.
				MeasureUnit measureUnit = ((AbsoluteTimeSelection)timeSelection[0]).getIncrement();
				
				Map<String, List> resultParamMap = new HashMap<String, List>();
				
	            StringBuffer sb = new StringBuffer();
	            
	            sb.append(" select rptv.data_set_id, rptv.entity_Id, gv.root_Group_Id,rptv.statistic_id, rptv.data_type_id, ");
				sb.append(BudgetReportHibernateDAOImpl.statisticAggregationValues);
				// Called twice on purpose: here it must add exactly one trailing select column
				// (the period), and after the group by it must add the matching grouping term.
				// Result column 6 depends on this placement.
				generateTimeIncrementQry(measureUnit, sb);
				sb.append(" from statistic_data_item_report_v rptv,  temp_department_group_codes gv ");
	            sb.append( " where rptv.department_Id = gv.department_Id ");
	            
	            // Entity and department group filters are added only as dimMap supplies them;
	            // their id lists go into resultParamMap under the named parameters.
	            generateInClause( " rptv.entity_Id IN (:entityIds) ", dimMap, DimensionsEnum.ENTITY, sb, resultParamMap ); 
	            generateInClause( " gv.root_Group_Id in (:departmentGroupIds) ", dimMap, DimensionsEnum.DEPARTMENT, sb, resultParamMap );

	            // Statistics are filtered through rows in objectid_holder tagged with the
	            // statistic row type, not through a bound list. Those rows must exist in the same
	            // session before the query runs.
	            sb.append( " and rptv.statistic_id IN ( SELECT objectid_1 FROM objectid_holder WHERE row_type = " + DimensionsEnum.STATISTIC.getId() + ") " );
	            
	            sb.append(" and rptv.data_Type_Id IN (:dataTypeId) ");
	            sb.append(" and rptv.period_value between :startPeriod and :endPeriod ");
	            sb.append(" and rptv.time_increment = :timeIncrement ");
	            
	            sb.append(" group by rptv.data_Set_Id, rptv.entity_Id,  gv.root_Group_Id, rptv.statistic_id, rptv.data_type_id ");
	            
	            // Second call of the same helper, this time completing the group by with the
	            // period term. Its output must stay in step with the select-list call above, or
	            // the grouped query no longer matches its select list.
	            generateTimeIncrementQry(measureUnit, sb);
	            
	            SQLQuery query = session.createSQLQuery(sb.toString());
	            
	            if (!resultParamMap.isEmpty())
				{
					for (String param : resultParamMap.keySet())
					{
						query.setParameterList(param, resultParamMap.get(param));
					}
				}
	            
				// The timeIncrement argument is bound separately from the increment of
				// timeSelection[0], so the two may differ.
				query.setInteger("timeIncrement", timeIncrement.getId() );
				
				// Must bind every remaining named parameter in the text: dataTypeId, startPeriod
				// and endPeriod. An unbound name makes the query fail.
				setTimeDataSetparameter(timeSelection, query);
	            
				List<Object[]> qryList = query.list();

				for (Object[] objArray : qryList)
				{
					List<DimensionInterface> dimensionInterfaces = new ArrayList<DimensionInterface>();
					
					// The budget id comes from timeSelection[1], which must be a FinancialSet that
					// is also a BaseObject. Every row gets the same budget.
					PersistentBudget persistentBudget = (PersistentBudget) session.load(PersistentBudget.class, ((BaseObject)(FinancialSet)timeSelection[1]).getObjectId());
					
					// Column layout: 0 data set, 1 entity, 2 root department group, 3 statistic, 4
					// data type, 5 summed volume, 6 period. Numeric columns come back as
					// BigDecimal.
					Entity entity = (Entity) session.load(Entity.class, ((BigDecimal)objArray[1]).longValue());
					
					DepartmentCodeGroup departmentGroup = GlobalDimensionManager.loadById( ((BigDecimal)objArray[2]).longValue(), DepartmentCodeGroup.class);
					
					Statistic statistic = GlobalDimensionManager.loadById( ((BigDecimal)objArray[3]).longValue(), Statistic.class);
					
					AbstractQuantity totalVolume = StatisticQuantity.create( (BigDecimal)objArray[5] );
					
					AbsoluteTimeSelection periodValue = null;
					
					// Monthly and other fine increments key each row by its own period date, built
					// as a single-period selection from the trailing column. For year and quarter
					// increments every row reuses the caller's selection instead, so rows of
					// different periods would share a key.
					if ( measureUnit != MeasureUnit.FISCAL_YEAR && measureUnit != MeasureUnit.YEAR && measureUnit != MeasureUnit.QUARTER && measureUnit != MeasureUnit.FISCAL_QUARTER )
					{
						periodValue = new AbsoluteTimeSelection(measureUnit, (Date)objArray[6], (Date)objArray[6]) ;	
					}
					else
					{
						periodValue = (AbsoluteTimeSelection)timeSelection[0];
					}
					
					dimensionInterfaces.add(entity);
					dimensionInterfaces.add(departmentGroup);
					dimensionInterfaces.add(statistic);
					dimensionInterfaces.add(persistentBudget);
					dimensionInterfaces.add(periodValue);
					AggregateStatisticDataItem item = new AggregateStatisticDataItem(persistentBudget, entity, departmentGroup, statistic,totalVolume);
					
					aggregateMap.put(dimensionInterfaces, item);
				}
				return aggregateMap;		
			}
		});
	}
	
	/** 
	 * Gets Aggregate Statistic Data based on Statistic Groups.
	 * @param dimMap map with the dimensionsEnum and parameters (Currently Supports Entity, Statistic, and Department)
	 * @param timeSelection Must support the ObjectId if PersistentBudget and the Time Selection. Will be the first two positions in the array
	 * @return Map key self explanatory, value AggregateStatisticItem
	 */
	
	@SuppressWarnings("unchecked")
	private Map<List<DimensionInterface>, AggregateStatisticDataItem> getStatisticAggregateDataByAccountGroup( final Map<DimensionsEnum, List<DimensionInterface>> dimMap, final Object[] timeSelection, final MeasureUnit timeIncrement )
	{
		// Same layout as the department-group variant, but the key is [entity, department code,
		// statistic group, budget, period].
		final Map<List<DimensionInterface>, AggregateStatisticDataItem> aggregateMap = new HashMap<List<DimensionInterface>, AggregateStatisticDataItem>();
		
		return (Map<List<DimensionInterface>, AggregateStatisticDataItem>) getHibernateTemplate().execute( new HibernateCallback<Object>(){

			@Override
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				
				MeasureUnit measureUnit = ((AbsoluteTimeSelection)timeSelection[0]).getIncrement();
				
				Map<String, List> resultParamMap = new HashMap<String, List>();
				
	            StringBuffer sb = new StringBuffer();
	            
	            // Column layout: 0 data set, 1 entity, 2 department, 3 root statistic group, 4
	            // data type, 5 summed volume, 6 period.
	            sb.append(" select rptv.data_set_id, rptv.entity_Id, rptv.department_Id, gv.root_Group_Id , rptv.data_type_id, ");
				sb.append(BudgetReportHibernateDAOImpl.statisticAggregationValues);
				// Adds the trailing period select column. It is repeated after the group by and
				// must stay matched with that call.
				generateTimeIncrementQry(measureUnit, sb);
				sb.append(" from statistic_data_item_report_v rptv,  temp_stat_group_codes gv ");
	            sb.append( " where rptv.statistic_id = gv.statistic_id ");
	            
	            generateInClause( " rptv.entity_Id IN (:entityIds) ", dimMap, DimensionsEnum.ENTITY, sb, resultParamMap ); 
	            
	            // Departments are limited through objectid_holder rows of the department row type,
	            // which must be filled before this runs.
	            sb.append( " and rptv.department_id IN ( SELECT objectid_1 FROM objectid_holder WHERE row_type = " + DimensionsEnum.DEPARTMENT.getId() + ") " );
	            
	            generateInClause( " gv.root_Group_Id in (:statisticGroupIds) ", dimMap, DimensionsEnum.STATISTIC, sb, resultParamMap );

	            sb.append(" and rptv.data_Type_Id IN (:dataTypeId) ");
	            sb.append(" and rptv.period_value between :startPeriod and :endPeriod ");
	            sb.append(" and rptv.time_increment = :timeIncrement ");
	            
	            sb.append(" group by rptv.data_Set_Id, rptv.entity_Id, rptv.department_Id, gv.root_Group_Id, rptv.data_type_id ");
	            
	            generateTimeIncrementQry(measureUnit, sb);
	            
	            SQLQuery query = session.createSQLQuery(sb.toString());
	            
	            if (!resultParamMap.isEmpty())
				{
					for (String param : resultParamMap.keySet())
					{
						query.setParameterList(param, resultParamMap.get(param));
					}
				}
	            
				query.setInteger("timeIncrement", timeIncrement.getId() );
				
				setTimeDataSetparameter(timeSelection, query);
				
				List<Object[]> qryList = query.list();
				
				for (Object[] objArray : qryList)
				{
					
					List<DimensionInterface> dimensionInterfaces = new ArrayList<DimensionInterface>();
					
					PersistentBudget persistentBudget = (PersistentBudget) session.load(PersistentBudget.class, ((BaseObject)(FinancialSet)timeSelection[1]).getObjectId());
					
					Entity entity = (Entity) session.load(Entity.class, ((BigDecimal)objArray[1]).longValue());
					
					DepartmentCode departmentCode = GlobalDimensionManager.loadById( ((BigDecimal)objArray[2]).longValue(), DepartmentCode.class);
	
					StatisticCodeGroup statisticCodeGroup = GlobalDimensionManager.loadById( ((BigDecimal)objArray[3]).longValue(), StatisticCodeGroup.class);
					
					AbstractQuantity totalVolume = StatisticQuantity.create( (BigDecimal)objArray[5] );
					
					AbsoluteTimeSelection periodValue = null;
					
					// Only finer increments take the per-row period from column 6. Year and
					// quarter rows share the caller's selection.
					if ( measureUnit != MeasureUnit.FISCAL_YEAR && measureUnit != MeasureUnit.YEAR && measureUnit != MeasureUnit.QUARTER && measureUnit != MeasureUnit.FISCAL_QUARTER )
					{
						periodValue = new AbsoluteTimeSelection(measureUnit, (Date)objArray[6], (Date)objArray[6]) ;	
					}
					else
					{
						periodValue = (AbsoluteTimeSelection)timeSelection[0];
					}
					
					dimensionInterfaces.add(entity);
					dimensionInterfaces.add(departmentCode);
					dimensionInterfaces.add(statisticCodeGroup);
					dimensionInterfaces.add(persistentBudget);
					dimensionInterfaces.add(periodValue);
					AggregateStatisticDataItem item = new AggregateStatisticDataItem(persistentBudget, entity, departmentCode, statisticCodeGroup,totalVolume);
					
					aggregateMap.put(dimensionInterfaces, item);
				}
				return aggregateMap;	
			}
		});
	}
	
	/** 
	 * Gets Aggregate Statistic Data without grouping, including forecast and spread methods.
	 * @param dimMap map with the dimensionsEnum and parameters (Currently Supports Entity, Statistic, and Department)
	 * @param timeSelection Must support the ObjectId if PersistentBudget and the Time Selection. Will be the first two positions in the array
	 * @return Map key self explanatory, value AggregateStatisticItem
	 */
	
	@SuppressWarnings("unchecked")
	private Map<List<DimensionInterface>, AggregateStatisticDataItem> getStatisticAggregateDataByNoGroup( final Map<DimensionsEnum, List<DimensionInterface>> dimMap, final Object[] timeSelection, final MeasureUnit timeIncrement )
	{
		final Map<List<DimensionInterface>, AggregateStatisticDataItem> aggregateMap = new HashMap<List<DimensionInterface>, AggregateStatisticDataItem>();
		
		return (Map<List<DimensionInterface>, AggregateStatisticDataItem>) getHibernateTemplate().execute( new HibernateCallback<Object>(){

			@Override
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				
				MeasureUnit measureUnit = ((AbsoluteTimeSelection)timeSelection[0]).getIncrement();
				
				Map<String, List> resultParamMap = new HashMap<String, List>();
				
	            StringBuffer sb = new StringBuffer();
	            
	            // Column layout: 0 data set, 1 entity, 2 department, 3 statistic, 4 data type, 5
	            // forecast method, 6 spread method, 7 summed volume, 8 period.
	            sb.append(" select rptv.data_set_id, rptv.entity_Id, rptv.department_Id, rptv.statistic_id, rptv.data_type_id, ");
	            
	            // nvl maps a missing forecast or spread method to 0, so the intValue calls below
	            // never see null. The same expressions must appear in the group by.
	            sb.append(" nvl(rptv.forecast_method,0), nvl(rptv.spread_method,0), ");
	            
				sb.append(BudgetReportHibernateDAOImpl.statisticAggregationValues);
	            
				generateTimeIncrementQry(measureUnit, sb);
				
				sb.append(" from statistic_data_item_report_v rptv ");
		        // The always-true clause lets every later filter start with "and", whether or not
		        // the optional IN clauses are added.
		        sb.append(" where 1 = 1 ");
		        
	            generateInClause( " rptv.entity_Id IN (:entityIds) ", dimMap, DimensionsEnum.ENTITY, sb, resultParamMap ); 
	            
	            sb.append( " and rptv.department_id IN ( SELECT objectid_1 FROM objectid_holder WHERE row_type = " + DimensionsEnum.DEPARTMENT.getId() + ") " );
	            sb.append( " and rptv.statistic_id IN ( SELECT objectid_1 FROM objectid_holder WHERE row_type = " + DimensionsEnum.STATISTIC.getId() + ") " );

	            sb.append(" and rptv.data_Type_Id IN (:dataTypeId) ");
	            sb.append(" and rptv.period_value between :startPeriod and :endPeriod ");
	            sb.append(" and rptv.time_increment = :timeIncrement ");

	            // Grouping by the methods splits one entity/department/statistic cell into several
	            // rows when methods differ. Those rows then build equal keys, and only the last
	            // one survives in the map.
	            sb.append(" group by rptv.data_Set_Id, rptv.entity_Id, rptv.department_Id, rptv.statistic_id, rptv.data_type_id, ");
	            sb.append(" nvl(rptv.forecast_method,0), nvl(rptv.spread_method,0) ");
	            generateTimeIncrementQry(measureUnit, sb);
	            
	            SQLQuery query = session.createSQLQuery(sb.toString());
	            
	            if (!resultParamMap.isEmpty())
				{
					for (String param : resultParamMap.keySet())
					{
						query.setParameterList(param, resultParamMap.get(param));
					}
				}
	            
				query.setInteger("timeIncrement", timeIncrement.getId() );
				
				setTimeDataSetparameter(timeSelection, query);
	            
				List<Object[]> qryList = query.list();

				for (Object[] objArray : qryList)
				{
					List<DimensionInterface> dimensionInterfaces = new ArrayList<DimensionInterface>();
					
					PersistentBudget persistentBudget = (PersistentBudget) session.load(PersistentBudget.class, ((BaseObject)(FinancialSet)timeSelection[1]).getObjectId());
					
					Entity entity = (Entity) session.load(Entity.class, ((BigDecimal)objArray[1]).longValue());
					
					DepartmentCode departmentCode = GlobalDimensionManager.loadById( ((BigDecimal)objArray[2]).longValue(), DepartmentCode.class);
					
					Statistic statistic = GlobalDimensionManager.loadById( ((BigDecimal)objArray[3]).longValue(), Statistic.class);
					
					// A method id of 0 here means the column was null in the view.
					Integer forecastMethodId = ((BigDecimal)objArray[5]).intValue();
					Integer spreadMethodId = ((BigDecimal)objArray[6]).intValue();
					
					AbstractQuantity totalVolume = StatisticQuantity.create( (BigDecimal)objArray[7] );
					
					AbsoluteTimeSelection periodValue = null;
					
					// The period is read from column 8 because the two method columns push it back
					// two places.
					if ( measureUnit != MeasureUnit.FISCAL_YEAR && measureUnit != MeasureUnit.YEAR && measureUnit != MeasureUnit.QUARTER && measureUnit != MeasureUnit.FISCAL_QUARTER )
					{
						periodValue = new AbsoluteTimeSelection(measureUnit, (Date)objArray[8], (Date)objArray[8]) ;	
					}
					else
					{
						periodValue = (AbsoluteTimeSelection)timeSelection[0];
					}
					
					dimensionInterfaces.add(entity);
					dimensionInterfaces.add(departmentCode);
					dimensionInterfaces.add(statistic);
					dimensionInterfaces.add(persistentBudget);
					dimensionInterfaces.add(periodValue);
					
					AggregateStatisticDataItem item = new AggregateStatisticDataItem(persistentBudget, entity, departmentCode, statistic,totalVolume);
					item.setForecastMethodId(forecastMethodId);
					item.setSpreadMethodId(spreadMethodId);
					
					aggregateMap.put(dimensionInterfaces, item);
				}
				return aggregateMap;		
			}
		});
	}
	
	/** 
	 * Gets Aggregate Statistic Data based on both Department Groups and Statistic Groups.
	 */
	@SuppressWarnings("unchecked")
	private Map<List<DimensionInterface>, AggregateStatisticDataItem> getStatisticAggregateDataByDepartmentGroupStatisticGroup( final Map<DimensionsEnum, List<DimensionInterface>> dimMap, final Object[] timeSelection, final MeasureUnit timeIncrement )
	{
		final Map<List<DimensionInterface>, AggregateStatisticDataItem> aggregateMap = new HashMap<List<DimensionInterface>, AggregateStatisticDataItem>();
		
		return (Map<List<DimensionInterface>, AggregateStatisticDataItem>) getHibernateTemplate().execute( new HibernateCallback<Object>(){

			@Override
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				
				MeasureUnit measureUnit = ((AbsoluteTimeSelection)timeSelection[0]).getIncrement();
				
				Map<String, List> resultParamMap = new HashMap<String, List>();
				
	            StringBuffer sb = new StringBuffer();
	            
	            // Both group joins apply at once: each row sums the data under one department root
	            // group and one statistic root group. Column layout: 0 data set, 1 entity, 2
	            // department group, 3 statistic group, 4 data type, 5 summed volume, 6 period.
	            sb.append(" select rptv.data_set_id, rptv.entity_Id, dg.root_Group_Id as dept_group, ag.root_Group_Id as statistic_Group  , rptv.data_type_id, ");
				sb.append(BudgetReportHibernateDAOImpl.statisticAggregationValues);
				generateTimeIncrementQry(measureUnit, sb);
				// A department or statistic that belongs to several root groups in the temp tables
				// adds its volume to each of them.
				sb.append(" from statistic_data_item_report_v rptv, temp_department_group_codes dg, temp_stat_group_codes ag ");
	            sb.append( " where rptv.department_Id = dg.department_Id ");
	            sb.append( " and rptv.statistic_id = ag.statistic_id ");            
	            
	            generateInClause( " rptv.entity_Id IN (:entityIds) ", dimMap, DimensionsEnum.ENTITY, sb, resultParamMap ); 
	            generateInClause( " dg.root_Group_Id in (:departmentGroupIds) ", dimMap, DimensionsEnum.DEPARTMENT, sb, resultParamMap );
	            generateInClause( " ag.root_Group_Id in (:statisticGroupIds) ", dimMap, DimensionsEnum.STATISTIC, sb, resultParamMap );

	            sb.append(" and rptv.data_Type_Id IN (:dataTypeId) ");
	            sb.append(" and rptv.period_value between :startPeriod and :endPeriod ");
	            sb.append(" and rptv.time_increment = :timeIncrement ");
	            
	            sb.append(" group by rptv.data_Set_Id, rptv.entity_Id, dg.root_Group_Id , ag.root_Group_Id, rptv.data_type_id ");
	            
	            generateTimeIncrementQry(measureUnit, sb);
	            
	            SQLQuery query = session.createSQLQuery(sb.toString());
	            
	            if (!resultParamMap.isEmpty())
				{
					for (String param : resultParamMap.keySet())
					{
						query.setParameterList(param, resultParamMap.get(param));
					}
				}
	            
				query.setInteger("timeIncrement", timeIncrement.getId() );
				
				setTimeDataSetparameter(timeSelection, query);
	            
				List<Object[]> qryList = query.list();

				for (Object[] objArray : qryList)
				{
					List<DimensionInterface> dimensionInterfaces = new ArrayList<DimensionInterface>();
					
					PersistentBudget persistentBudget = (PersistentBudget) session.load(PersistentBudget.class, ((BaseObject)(FinancialSet)timeSelection[1]).getObjectId());
					
					Entity entity = (Entity) session.load(Entity.class, ((BigDecimal)objArray[1]).longValue());
					
					DepartmentCodeGroup departmentCodeGroup = GlobalDimensionManager.loadById( ((BigDecimal)objArray[2]).longValue(), DepartmentCodeGroup.class);
					
					StatisticCodeGroup statisticCodeGroup = GlobalDimensionManager.loadById( ((BigDecimal)objArray[3]).longValue(), StatisticCodeGroup.class);
					
					AbstractQuantity totalVolume = StatisticQuantity.create( (BigDecimal)objArray[5] );
					
					AbsoluteTimeSelection periodValue = null;
					
					// Year and quarter increments reuse timeSelection[0] as the period. Finer
					// increments take the date in column 6.
					if ( measureUnit != MeasureUnit.FISCAL_YEAR && measureUnit != MeasureUnit.YEAR && measureUnit != MeasureUnit.QUARTER && measureUnit != MeasureUnit.FISCAL_QUARTER )
					{
						periodValue = new AbsoluteTimeSelection(measureUnit, (Date)objArray[6], (Date)objArray[6]) ;	
					}
					else
					{
						periodValue = (AbsoluteTimeSelection)timeSelection[0];
					}
					
					dimensionInterfaces.add(entity);
					dimensionInterfaces.add(departmentCodeGroup);
					dimensionInterfaces.add(statisticCodeGroup);
					dimensionInterfaces.add(persistentBudget);
					dimensionInterfaces.add(periodValue);
					
					AggregateStatisticDataItem item = new AggregateStatisticDataItem(persistentBudget, entity, departmentCodeGroup, statisticCodeGroup,totalVolume);
					aggregateMap.put(dimensionInterfaces, item);
				}
				return aggregateMap;		
			}
		});
	}
}
