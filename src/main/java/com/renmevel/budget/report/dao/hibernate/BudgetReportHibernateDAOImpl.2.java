package com.renmevel.budget.report.dao.hibernate;
import com.renmevel.budget.domain.MeasureUnit;
import com.renmevel.budget.domain.PersistentBudget;
import com.renmevel.budget.report.AggregateGLDataItem;
import com.renmevel.budget.report.dao.BudgetReportDAO;
import com.renmevel.codesets.domain.DepartmentCodeGroup;
import com.renmevel.codesets.domain.EntityCodeGroup;
import com.renmevel.codesets.domain.StatisticCodeGroup;
import com.renmevel.common.domain.FinancialSet;
import com.renmevel.common.domain.Statistic;
import com.renmevel.dao.AbstractHibernateDao;
import com.renmevel.domain.AccountCode;
import com.renmevel.domain.BaseObject;
import com.renmevel.domain.DepartmentCode;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.domain.Entity;
import com.renmevel.numerics.AbstractQuantity;
import com.renmevel.numerics.MoneyQuantity;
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
 * Each method builds native SQL over gl_data_item_report_v and returns one AggregateGLDataItem per
 * grouped row, keyed by its list of dimensions.
 */
public class BudgetReportHibernateDAOImpl extends AbstractHibernateDao implements BudgetReportDAO {



	/** The gl aggregation values. */
	private static String glAggregationValues = " sum(nvl(rptv.total_amount,0)), sum(nvl(rptv.fixed_amount,0)), sum(nvl(rptv.base_amount,0)), "
				+ " sum(nvl(rptv.inflation_amount,0)) ";



	/**
	 * Gets the GL aggregate data by no group.
	 * 
	 * @param dimMap the dim map
	 * @param timeSelection the time selection
	 * 
	 * @return the GL aggregate data by no group
	 */
	private Map<List<DimensionInterface>, AggregateGLDataItem> getGLAggregateDataByNoGroup(final Map<DimensionsEnum, List<DimensionInterface>> dimMap,final Object[] timeSelection) {
		
		// This map is filled inside the callback and returned from execute, so the callback's
		// return value is this method's result.
		final Map<List<DimensionInterface>, AggregateGLDataItem> aggregateMap = new HashMap<List<DimensionInterface>, AggregateGLDataItem>();
		
		return (Map) getHibernateTemplate().execute(new HibernateCallback(){

			
			public Object doInHibernate(Session session)
					throws HibernateException, SQLException {
				// The increment of the first time selection decides both the SQL time column and
				// how each row's period is built.
				MeasureUnit measureUnit = ((AbsoluteTimeSelection)timeSelection[0]).getIncrement();
				
				Map<String,List> resultParamMap = new HashMap();
				
				StringBuffer sb = new StringBuffer();

				// Only month increments read the real rate per unit. The select and group by lists
				// of the two branches must stay column-for-column alike.
				if(measureUnit == MeasureUnit.CALENDAR_MONTH || measureUnit == MeasureUnit.MONTH ){
					sb.append(" select rptv.data_set_id, rptv.entity_Id, rptv.department_Id, rptv.account_Id, rptv.data_type_id, ");
					// The nvl calls turn null into 0, so the BigDecimal casts below never meet a
					// null. For statistic and statistic group, 0 then means none.
					sb.append(" nvl(rptv.rate_per_unit,0), nvl(rptv.forecast_method,0), nvl(rptv.spread_method,0), nvl(rptv.statistic_Id,0), nvl(rptv.statistic_group_Id,0), ");
					sb.append(glAggregationValues);
					// The same time increment expression is appended again after the group by
					// list. The select and group by must get the same expression, or the query
					// will not group correctly.
					generateTimeIncrementQry(measureUnit, sb);
					
					sb.append(" from gl_data_item_report_v rptv ");
					// The constant true condition lets every following filter start with "and".
					sb.append(" where 1 = 1 ");
					generateInClause(" rptv.entity_Id IN (:entityIds) ", dimMap, DimensionsEnum.ENTITY, sb, resultParamMap); 
					// The department and account filters read ids from objectid_holder by
					// row_type. That table must already hold the wanted ids for this session, or
					// no rows match.
					sb.append(" and rptv.department_id IN ( SELECT objectid_1 FROM objectid_holder WHERE row_type = " + DimensionsEnum.DEPARTMENT.getId() + ") ") ;
					sb.append(" and rptv.account_Id IN ( SELECT objectid_1 FROM objectid_holder WHERE row_type = " + DimensionsEnum.ACCOUNT.getId() + ") ");
					sb.append(" and rptv.data_Type_Id IN (:dataTypeId) ");
					sb.append(" and rptv.period_value between :startPeriod and :endPeriod ");
					sb.append(" group by rptv.data_Set_Id, rptv.entity_Id, rptv.department_Id, rptv.account_Id , rptv.data_type_id, ");
					sb.append(" nvl(rptv.rate_per_unit,0), nvl(rptv.forecast_method,0), nvl(rptv.spread_method,0), nvl(rptv.statistic_Id,0), nvl(rptv.statistic_group_Id,0) ");
					generateTimeIncrementQry(measureUnit, sb);
				}
				else{ 
					sb.append(" select rptv.data_set_id, rptv.entity_Id, rptv.department_Id, rptv.account_Id, rptv.data_type_id, ");
					// This branch selects a literal 0 for the rate per unit instead of the column.
					// Rows that differ only in rate therefore fall into one group, and every item
					// gets a rate of zero.
					sb.append(" 0, nvl(rptv.forecast_method,0), nvl(rptv.spread_method,0), nvl(rptv.statistic_Id,0), nvl(rptv.statistic_group_Id,0), ");
					sb.append(glAggregationValues);
					generateTimeIncrementQry(measureUnit, sb);
					
					sb.append(" from gl_data_item_report_v rptv ");
					sb.append(" where 1 = 1 ");
					generateInClause(" rptv.entity_Id IN (:entityIds) ", dimMap, DimensionsEnum.ENTITY, sb, resultParamMap); 
					sb.append(" and rptv.department_id IN ( SELECT objectid_1 FROM objectid_holder WHERE row_type = " + DimensionsEnum.DEPARTMENT.getId() + ") ") ;
					sb.append(" and rptv.account_Id IN ( SELECT objectid_1 FROM objectid_holder WHERE row_type = " + DimensionsEnum.ACCOUNT.getId() + ") ");
					sb.append(" and rptv.data_Type_Id IN (:dataTypeId) ");
					sb.append(" and rptv.period_value between :startPeriod and :endPeriod ");
					sb.append(" group by rptv.data_Set_Id, rptv.entity_Id, rptv.department_Id, rptv.account_Id , rptv.data_type_id, ");
					sb.append(" 0, nvl(rptv.forecast_method,0), nvl(rptv.spread_method,0), nvl(rptv.statistic_Id,0), nvl(rptv.statistic_group_Id,0) ");
					generateTimeIncrementQry(measureUnit, sb);

				}
				
				SQLQuery query = session.createSQLQuery(sb.toString());
				
				// Named lists are bound only if generateInClause added them; the :dataTypeId,
				// :startPeriod and :endPeriod parameters are left to setTimeDataSetparameter.
				if(!resultParamMap.isEmpty()){
					for (String param : resultParamMap.keySet())
					{
						query.setParameterList(param, resultParamMap.get(param));
					}
				}
				
				setTimeDataSetparameter(timeSelection, query);

				List<Object[]> qryList = query.list();

				for(Object[] objArray : qryList){
					 
					List<DimensionInterface> dimensionInterfaces = new ArrayList<DimensionInterface>();

					// timeSelection[0] must be an AbsoluteTimeSelection and timeSelection[1] a
					// FinancialSet that is also a BaseObject, or the casts throw. Session.load
					// returns a proxy without reading the row, and a missing id fails only when
					// the proxy is first used.
					PersistentBudget persistentBudget = (PersistentBudget) session.load(PersistentBudget.class,((BaseObject) (FinancialSet) timeSelection[1]).getObjectId());
					Entity entity = (Entity) session.load(Entity.class,((BigDecimal)objArray[1]).longValue());
					DepartmentCode departmentCode = (DepartmentCode) GlobalDimensionManager.loadById(((BigDecimal)objArray[2]).longValue(), DepartmentCode.class);
					AccountCode accountCode = (AccountCode) GlobalDimensionManager.loadById(((BigDecimal)objArray[3]).longValue(), AccountCode.class);
					
					AbstractQuantity ratePerUnit = MoneyQuantity.create(((BigDecimal)objArray[5]).doubleValue(), 2);
					Integer forecastMethodId = ((BigDecimal)objArray[6]).intValue();
					Integer spreadMethodId = ((BigDecimal)objArray[7]).intValue();
					Statistic statistic = null;
					
					// A statistic id of 0 is the nvl default, so nothing is loaded and the field
					// stays null.
					if(((BigDecimal)objArray[8]).intValue() != 0){
						statistic = (Statistic) GlobalDimensionManager.loadById(((BigDecimal)objArray[8]).longValue(), Statistic.class);
					}
					StatisticCodeGroup statisticGroup = null;
					if(((BigDecimal)objArray[9]).intValue() != 0){
						statisticGroup = (StatisticCodeGroup) GlobalDimensionManager.loadById(((BigDecimal)objArray[9]).longValue(), StatisticCodeGroup.class);
					}
					
					// Column positions follow the select list: ten leading columns, then the four
					// sums from glAggregationValues at 10 to 13, then the time increment column at
					// 14. Adding a column before the sums shifts every index below.
					AbstractQuantity totalAmount = MoneyQuantity.create(((BigDecimal)objArray[10]).doubleValue(), 2);
					AbstractQuantity fixedAmount = MoneyQuantity.create(((BigDecimal)objArray[11]).doubleValue(), 2);
					AbstractQuantity baseAmount = MoneyQuantity.create(((BigDecimal)objArray[12]).doubleValue(), 2);
					AbstractQuantity inflationAmount = MoneyQuantity.create(((BigDecimal)objArray[13]).doubleValue(), 2);

					AbsoluteTimeSelection periodValue = null;
					
					// For year and quarter increments, every row shares the requested selection as
					// its period. Rows that then have equal keys land on one map entry.
					if(measureUnit == MeasureUnit.FISCAL_YEAR
							|| measureUnit == MeasureUnit.YEAR
							|| measureUnit == MeasureUnit.QUARTER
							|| measureUnit == MeasureUnit.FISCAL_QUARTER){
						
						periodValue = (AbsoluteTimeSelection) timeSelection[0];
					}
					else{
						// For the other increments, the row's own period date from the time
						// increment column is used as both start and end.
						periodValue = new AbsoluteTimeSelection(measureUnit, (Date)objArray[14],(Date)objArray[14]);
					}

					dimensionInterfaces.add(entity);
					dimensionInterfaces.add(departmentCode);
					dimensionInterfaces.add(accountCode);
					dimensionInterfaces.add(persistentBudget);
					dimensionInterfaces.add(periodValue);
					
					
					AggregateGLDataItem item = new AggregateGLDataItem(persistentBudget, entity, departmentCode, accountCode, totalAmount,fixedAmount, baseAmount, inflationAmount);
					item.setRatePerUnit(ratePerUnit);
					item.setForecastMethodId(forecastMethodId);
					item.setSpreadMethodId(spreadMethodId);
					// A statistic takes precedence over a statistic group. If neither is set, the
					// item keeps no statistic.
					if(statistic != null){
						item.setStatistic(statistic);
					}
					else if(statisticGroup != null){
						item.setStatistic(statisticGroup);
					}
					
					// The key has five parts: entity, department, account, budget and period. Data
					// set and data type are grouped in SQL but are not in the key. Two result rows
					// that differ only in those share a key, and HashMap.put keeps the later row.
					aggregateMap.put(dimensionInterfaces, item);
					
				}
				
				
				return aggregateMap;
			}
			
		});
		
		
	}

	/**
	 * Gets the GL aggregate data by entity group.
	 * 
	 * @param dimMap the dim map
	 * @param timeSelection the time selection
	 * 
	 * @return the GL aggregate data by entity group
	 */
	private Map<List<DimensionInterface>, AggregateGLDataItem> getGLAggregateDataByEntityGroup(final Map<DimensionsEnum, List<DimensionInterface>> dimMap,final Object[] timeSelection) {
		
		final Map<List<DimensionInterface>, AggregateGLDataItem> aggregateMap = new HashMap<List<DimensionInterface>, AggregateGLDataItem>();
		
		return (Map) getHibernateTemplate().execute(new HibernateCallback(){

			
			public Object doInHibernate(Session session)
					throws HibernateException, SQLException {
				MeasureUnit measureUnit = ((AbsoluteTimeSelection)timeSelection[0]).getIncrement();
				
				Map<String,List> resultParamMap = new HashMap();
				
				StringBuffer sb = new StringBuffer();

				sb.append(" select rptv.data_set_id, eg.root_Group_Id, rptv.department_id,rptv.account_Id, rptv.data_type_id, ");
				sb.append(glAggregationValues);
				generateTimeIncrementQry(measureUnit, sb);

				// Entities are mapped to their root groups through temp_entity_group_codes, so the
				// sums roll up per root group instead of per entity.
				sb.append(" from gl_data_item_report_v rptv, temp_entity_group_codes eg ");
				sb.append(" where rptv.entity_id = eg.entity_id ");
				// The ENTITY entries of dimMap are bound here as entity group ids, not entity ids.
				generateInClause(" eg.root_Group_Id in (:entityGroupIds) ", dimMap, DimensionsEnum.ENTITY, sb, resultParamMap);
				sb.append(" and rptv.department_id IN ( SELECT objectid_1 FROM objectid_holder WHERE row_type = "
						+ DimensionsEnum.DEPARTMENT.getId() + ") ");
				sb.append(" and rptv.account_Id IN ( SELECT objectid_1 FROM objectid_holder WHERE row_type = " + DimensionsEnum.ACCOUNT.getId() + ") ");
				sb.append(" and rptv.data_Type_Id IN (:dataTypeId) ");
				sb.append(" and rptv.period_value between :startPeriod and :endPeriod ");
				sb.append(" group by rptv.data_Set_Id, eg.root_Group_Id , rptv.department_id, rptv.account_Id, rptv.data_type_id ");
				generateTimeIncrementQry(measureUnit, sb);


				
				SQLQuery query = session.createSQLQuery(sb.toString());
				
				if(!resultParamMap.isEmpty()){
					for (String param : resultParamMap.keySet())
					{
						query.setParameterList(param, resultParamMap.get(param));
					}
				}
				
				setTimeDataSetparameter(timeSelection, query);

				List<Object[]> qryList = query.list();
				
				for(Object[] objArray : qryList){
					 
					List<DimensionInterface> dimensionInterfaces = new ArrayList<DimensionInterface>();

					PersistentBudget persistentBudget = (PersistentBudget) session.load(PersistentBudget.class,((BaseObject) (FinancialSet) timeSelection[1]).getObjectId());
					
					EntityCodeGroup entityGroup = (EntityCodeGroup) session.load(EntityCodeGroup.class,((BigDecimal)objArray[1]).longValue());
					
					DepartmentCode departmentCode = (DepartmentCode) GlobalDimensionManager.loadById(((BigDecimal)objArray[2]).longValue(), DepartmentCode.class);
					AccountCode accountCode = (AccountCode) GlobalDimensionManager.loadById(((BigDecimal)objArray[3]).longValue(), AccountCode.class);

					// Only five leading columns come before the four sums here, so the amounts sit
					// at 5 to 8 and the time increment column at 9. Column 4, the data type id, is
					// read by no line.
					AbstractQuantity totalAmount = MoneyQuantity.create(((BigDecimal)objArray[5]).doubleValue(), 2);
					AbstractQuantity fixedAmount = MoneyQuantity.create(((BigDecimal)objArray[6]).doubleValue(), 2);
					AbstractQuantity baseAmount = MoneyQuantity.create(((BigDecimal)objArray[7]).doubleValue(), 2);
					AbstractQuantity inflationAmount = MoneyQuantity.create(((BigDecimal)objArray[8]).doubleValue(), 2);

					AbsoluteTimeSelection periodValue = null;
					
					if(measureUnit == MeasureUnit.FISCAL_YEAR
							|| measureUnit == MeasureUnit.YEAR
							|| measureUnit == MeasureUnit.QUARTER
							|| measureUnit == MeasureUnit.FISCAL_QUARTER){
						
						periodValue = (AbsoluteTimeSelection) timeSelection[0];
					}
					else{
						periodValue = new AbsoluteTimeSelection(measureUnit, (Date)objArray[9],(Date)objArray[9]);
					}
					
					dimensionInterfaces.add(entityGroup);
					dimensionInterfaces.add(departmentCode);
					dimensionInterfaces.add(accountCode);
					dimensionInterfaces.add(persistentBudget);
					dimensionInterfaces.add(periodValue);
					
					
					AggregateGLDataItem item = new AggregateGLDataItem(persistentBudget, entityGroup, departmentCode, accountCode, totalAmount,fixedAmount, baseAmount, inflationAmount);
					
					aggregateMap.put(dimensionInterfaces, item);
					
				}
				
				
				return aggregateMap;
			}
			
		});
		
		
	}
	
	/**
	 * Gets the GL aggregate data by entity group department group.
	 * 
	 * @param dimMap the dim map
	 * @param timeSelection the time selection
	 * 
	 * @return the GL aggregate data by entity group department group
	 */
	private Map<List<DimensionInterface>, AggregateGLDataItem> getGLAggregateDataByEntityGroupDepartmentGroup(final Map<DimensionsEnum, List<DimensionInterface>> dimMap,final Object[] timeSelection) {
		final Map<List<DimensionInterface>, AggregateGLDataItem> aggregateMap = new HashMap<List<DimensionInterface>, AggregateGLDataItem>();
		
		return (Map) getHibernateTemplate().execute(new HibernateCallback(){

			
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				
				MeasureUnit measureUnit = ((AbsoluteTimeSelection)timeSelection[0]).getIncrement();
				
				Map<String,List> resultParamMap = new HashMap();
				
				StringBuffer sb = new StringBuffer();

				sb.append(" select rptv.data_set_id, eg.root_Group_Id as entity_group, gv.root_Group_Id as dept_group ,rptv.account_Id, rptv.data_type_id, ");
				sb.append(glAggregationValues);
				generateTimeIncrementQry(measureUnit, sb);


				// Both department and entity are rolled up to root groups through the temp group
				// tables. Account stays ungrouped and is still filtered through objectid_holder.
				sb.append(" from gl_data_item_report_v rptv,  temp_department_group_codes gv, temp_entity_group_codes eg ");
				sb.append(" where rptv.department_Id = gv.department_Id ");
				sb.append(" and rptv.entity_id = eg.entity_id ");
				generateInClause(" eg.root_Group_Id in (:entityGroupIds) ", dimMap, DimensionsEnum.ENTITY, sb, resultParamMap);
				// DEPARTMENT entries of dimMap become department group ids. This replaces the
				// objectid_holder department filter used by the other two methods.
				generateInClause(" gv.root_Group_Id in (:departmentGroupIds) ", dimMap, DimensionsEnum.DEPARTMENT, sb, resultParamMap);
				sb.append(" and rptv.account_Id IN ( SELECT objectid_1 FROM objectid_holder WHERE row_type = " + DimensionsEnum.ACCOUNT.getId() + ") ");
				sb.append(" and rptv.data_Type_Id IN (:dataTypeId) ");
				sb.append(" and rptv.period_value between :startPeriod and :endPeriod ");
				sb.append(" group by rptv.data_Set_Id, eg.root_Group_Id, gv.root_Group_Id, rptv.account_Id, rptv.data_type_id ");
				generateTimeIncrementQry(measureUnit, sb);
				
				SQLQuery query = session.createSQLQuery(sb.toString());
				
				if(!resultParamMap.isEmpty()){
					for (String param : resultParamMap.keySet())
					{
						query.setParameterList(param, resultParamMap.get(param));
					}
				}
				
				setTimeDataSetparameter(timeSelection, query);

				List<Object[]> qryList = query.list();
				
				for(Object[] objArray : qryList){
					 
					List<DimensionInterface> dimensionInterfaces = new ArrayList<DimensionInterface>();

					PersistentBudget persistentBudget = (PersistentBudget) session.load(PersistentBudget.class,((BaseObject) (FinancialSet) timeSelection[1]).getObjectId());
					EntityCodeGroup entityGroup = (EntityCodeGroup) session.load(EntityCodeGroup.class,((BigDecimal)objArray[1]).longValue());
					DepartmentCodeGroup departmentGroup = (DepartmentCodeGroup) GlobalDimensionManager.loadById(((BigDecimal)objArray[2]).longValue(), DepartmentCodeGroup.class);
					AccountCode accountCode = (AccountCode) GlobalDimensionManager.loadById(((BigDecimal)objArray[3]).longValue(), AccountCode.class);

					AbstractQuantity totalAmount = MoneyQuantity.create(((BigDecimal)objArray[5]).doubleValue(), 2);
					AbstractQuantity fixedAmount = MoneyQuantity.create(((BigDecimal)objArray[6]).doubleValue(), 2);
					AbstractQuantity baseAmount = MoneyQuantity.create(((BigDecimal)objArray[7]).doubleValue(), 2);
					AbstractQuantity inflationAmount = MoneyQuantity.create(((BigDecimal)objArray[8]).doubleValue(), 2);

					AbsoluteTimeSelection periodValue = null;
					
					if(measureUnit == MeasureUnit.FISCAL_YEAR
							|| measureUnit == MeasureUnit.YEAR
							|| measureUnit == MeasureUnit.QUARTER
							|| measureUnit == MeasureUnit.FISCAL_QUARTER){
						
						periodValue = (AbsoluteTimeSelection) timeSelection[0];
					}
					else{
						periodValue = new AbsoluteTimeSelection(measureUnit, (Date)objArray[9],(Date)objArray[9]);
					}
					
					dimensionInterfaces.add(entityGroup);
					dimensionInterfaces.add(departmentGroup);
					dimensionInterfaces.add(accountCode);
					dimensionInterfaces.add(persistentBudget);
					dimensionInterfaces.add(periodValue);
					AggregateGLDataItem item = new AggregateGLDataItem(persistentBudget, entityGroup, departmentGroup, accountCode, totalAmount,fixedAmount, baseAmount, inflationAmount);
					aggregateMap.put(dimensionInterfaces, item);
				}
				return aggregateMap;
			}
		});
	}

	
}
