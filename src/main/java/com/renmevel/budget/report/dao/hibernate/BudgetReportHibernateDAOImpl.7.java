package com.renmevel.budget.report.dao.hibernate;

import com.renmevel.budget.domain.MeasureUnit;
import com.renmevel.budget.domain.PersistentBudget;
import com.renmevel.budget.report.AggregateGLDataItem;
import com.renmevel.budget.report.dao.BudgetReportDAO;
import com.renmevel.codesets.domain.AccountCodeGroup;
import com.renmevel.codesets.domain.DepartmentCodeGroup;
import com.renmevel.codesets.domain.EntityCodeGroup;
import com.renmevel.common.domain.DataType;
import com.renmevel.common.domain.FinancialSet;
import com.renmevel.dao.AbstractHibernateDao;
import com.renmevel.domain.AccountCode;
import com.renmevel.domain.BaseObject;
import com.renmevel.domain.DepartmentCode;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionsEnum;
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

public class BudgetReportHibernateDAOImpl extends AbstractHibernateDao
		implements BudgetReportDAO {

	/**
	 * Sums report-view amounts per root entity group, department, account and data type, plus one
	 * period column when generateTimeIncrementQry adds one. timeSelection[0] must be an
	 * AbsoluteTimeSelection and timeSelection[1] a FinancialSet that is also a BaseObject;
	 * otherwise the casts fail at run time.
	 */
	private Map<List<DimensionInterface>, AggregateGLDataItem> getERSGLAggregateDataByEntityGroup(
			final Map<DimensionsEnum, List<DimensionInterface>> dimMap, final Object[] timeSelection) {
		Map<List<DimensionInterface>, AggregateGLDataItem> aggregateMap = new HashMap<List<DimensionInterface>, AggregateGLDataItem>();
		return (Map<List<DimensionInterface>, AggregateGLDataItem>) getHibernateTemplate()
				.execute(new HibernateCallback() {
					public Object doInHibernate(Session session)
							throws HibernateException, SQLException {
						
						MeasureUnit measureUnit = ((AbsoluteTimeSelection)timeSelection[0]).getIncrement();
						Map<String, List> resultParamMap = new HashMap<String, List>();
						
						StringBuffer sb = new StringBuffer();
						sb.append(" select eg.root_Group_Id, rptv.department_id ,rptv.account_Id, rptv.data_type_id, sum(nvl(rptv.total_amount,0)) ");
				        // The same helper is called after the select list and after the group by,
				        // so whatever period column it adds is both selected and grouped. Changing
				        // one call without the other breaks the SQL or shifts the row layout read
				        // below.
				        generateTimeIncrementQry(measureUnit, sb);
				        sb.append(" from gl_data_item_report_ers_v rptv, temp_entity_group_codes eg ");
				        sb.append(" where rptv.entity_id = eg.entity_id ");
					
				        // The entity group filter comes from dimMap through generateInClause,
				        // which also records the list parameter in resultParamMap. The filter and
				        // its binding are therefore added or left out together.
				        generateInClause(" eg.root_Group_Id in (:entityGroupIds) ", dimMap, DimensionsEnum.ENTITY, sb, resultParamMap);
				        // Departments and accounts are limited by the rows already present in
				        // objectid_holder, tagged with that dimension's id. The holder must be
				        // filled in the same database session before this query runs, or no rows
				        // match.
				        sb.append(" and rptv.department_id IN ( SELECT objectid_1 FROM objectid_holder WHERE row_type = " +  DimensionsEnum.DEPARTMENT.getId() + ") ");
				        sb.append(" and rptv.account_Id IN ( SELECT objectid_1 FROM objectid_holder WHERE row_type = " +  DimensionsEnum.ACCOUNT.getId() + ") ");
				        // dataTypeId, startPeriod and endPeriod are not in resultParamMap. They
				        // must be bound by setTimeDataSetparameter, or the query fails on unbound
				        // parameters.
				        sb.append(" and rptv.data_Type_Id IN (:dataTypeId) ");
				        sb.append(" and rptv.period_value between :startPeriod and :endPeriod ");
					
				        sb.append(" group by eg.root_Group_Id, rptv.department_id ,rptv.account_Id, rptv.data_type_id ");
				        generateTimeIncrementQry(measureUnit, sb);
				        
				        SQLQuery query = session.createSQLQuery(sb.toString());
			        	// Each key in resultParamMap names a list parameter placed in the SQL by
			        	// generateInClause. setParameterList expands it to one bind value per
			        	// element.
			        	if(!resultParamMap.isEmpty()){
							for(String param: resultParamMap.keySet()){
								query.setParameterList(param, resultParamMap.get(param));
							}
						}
				        setTimeDataSetparameter(timeSelection,query) ;
				        
				        List<Object[]> qryList = query.list();
				        for(Object[] objArray: qryList){
				        	List<DimensionInterface> dimensionInterfaces = new ArrayList<DimensionInterface>();
				        	// The budget id is the same for every row. Session.load returns a
				        	// proxy and does not hit the database until the object is used.
				        	PersistentBudget persistentBudget = (PersistentBudget) session.load(PersistentBudget.class, ((BaseObject) (FinancialSet) timeSelection[1]).getObjectId());
				        	// Native numeric columns come back as BigDecimal, so each id is
				        	// narrowed to a long before lookup. A null group id would throw here.
				        	EntityCodeGroup entityGroup = (EntityCodeGroup)session.load(EntityCodeGroup.class, ((BigDecimal)objArray[0]).longValue());							
				        	DepartmentCode departmentCode = GlobalDimensionManager.loadById(((BigDecimal)objArray[1]).longValue(), DepartmentCode.class);
				        	AccountCode accountCode = GlobalDimensionManager.loadById(((BigDecimal)objArray[2]).longValue(), AccountCode.class);
				        	DataType dataType = (DataType) session.load(DataType.class, ((BigDecimal)objArray[3]).longValue());	
				        	// The summed amount becomes a money quantity with scale 2, going
				        	// through double. nvl inside the sum turns null amounts into 0, so a
				        	// group of only null amounts gives 0 rather than null.
				        	AbstractQuantity totalAmount = MoneyQuantity.create(((BigDecimal)objArray[4]).doubleValue(), 2);
				        	AbsoluteTimeSelection periodValue = null ;
				        	// year and quarter totals use the requested selection, finer increments the period column of the row
				        	if(measureUnit == MeasureUnit.FISCAL_YEAR || measureUnit == MeasureUnit.YEAR || measureUnit == MeasureUnit.QUARTER || measureUnit == MeasureUnit.FISCAL_QUARTER){
				        		periodValue = (AbsoluteTimeSelection) timeSelection[0];
				        	}else{
				        		periodValue = new AbsoluteTimeSelection(measureUnit,((Date) objArray[5]), (Date) objArray[5]);
				        	}				        	
				        	// The key order is entity group, department, account, budget, period.
				        	// Lookups must build their list in this same order, because List
				        	// equality depends on position. The data type is not part of the key
				        	// or the item. Two rows that differ only by data type share a key, and
				        	// the later row replaces the earlier one.
				        	dimensionInterfaces.add(entityGroup);
				        	dimensionInterfaces.add(departmentCode);
				        	dimensionInterfaces.add(accountCode);
				        	dimensionInterfaces.add(persistentBudget);
				        	dimensionInterfaces.add(periodValue);
				        	
				        	AggregateGLDataItem item = new AggregateGLDataItem(persistentBudget, entityGroup, departmentCode, accountCode, totalAmount);
							// Keys are new ArrayLists and depend on the equals and hashCode of
							// their elements. Changing a key list after insertion would make its
							// entry unreachable.
							aggregateMap.put(dimensionInterfaces, item);
				        }							
						return aggregateMap;						
					}
				});    		
	}
	
	/**
	 * Same aggregation as getERSGLAggregateDataByEntityGroup, except departments are rolled up to
	 * their root department group through temp_department_group_codes. The department filter
	 * therefore comes from dimMap instead of objectid_holder.
	 */
	private Map<List<DimensionInterface>, AggregateGLDataItem> getERSGLAggregateDataByEntityGroupDepartmentGroup(
			final Map<DimensionsEnum, List<DimensionInterface>> dimMap, final Object[] timeSelection) {
		Map<List<DimensionInterface>, AggregateGLDataItem> aggregateMap = new HashMap<List<DimensionInterface>, AggregateGLDataItem>();
		return (Map<List<DimensionInterface>, AggregateGLDataItem>) getHibernateTemplate()
				.execute(new HibernateCallback() {
					public Object doInHibernate(Session session)
							throws HibernateException, SQLException {
						
						MeasureUnit measureUnit = ((AbsoluteTimeSelection)timeSelection[0]).getIncrement();
						Map<String, List> resultParamMap = new HashMap<String, List>();
						
						StringBuffer sb = new StringBuffer();
						sb.append(" select eg.root_Group_Id as entity_group, gv.root_Group_Id as dept_group ,rptv.account_Id, rptv.data_type_id, sum(nvl(rptv.total_amount,0)) ");
				        generateTimeIncrementQry(measureUnit, sb);
				        // A department that maps to more than one root group in the temp table is
				        // counted once under each of those groups.
				        sb.append(" from gl_data_item_report_ers_v rptv,  temp_department_group_codes gv, temp_entity_group_codes eg ");
				        sb.append(" where rptv.department_Id = gv.department_Id ");
					
				        sb.append(" and rptv.entity_id = eg.entity_id ");
					
				        generateInClause(" eg.root_Group_Id in (:entityGroupIds) ", dimMap, DimensionsEnum.ENTITY, sb, resultParamMap);
				        // Each generateInClause call adds its own named list parameter.
				        // entityGroupIds and departmentGroupIds must stay distinct so the two
				        // lists don't overwrite each other in resultParamMap.
				        generateInClause(" gv.root_Group_Id in (:departmentGroupIds) ", dimMap, DimensionsEnum.DEPARTMENT, sb, resultParamMap);
				        sb.append(" and rptv.account_Id IN ( SELECT objectid_1 FROM objectid_holder WHERE row_type = " +  DimensionsEnum.ACCOUNT.getId() + ") ");
				        sb.append(" and rptv.data_Type_Id IN (:dataTypeId) ");
				        sb.append(" and rptv.period_value between :startPeriod and :endPeriod ");
					
				        sb.append(" group by eg.root_Group_Id, gv.root_Group_Id,rptv.account_Id, rptv.data_type_id ");
				        generateTimeIncrementQry(measureUnit, sb);
				        
				        SQLQuery query = session.createSQLQuery(sb.toString());
			        	if(!resultParamMap.isEmpty()){
							for(String param: resultParamMap.keySet()){
								query.setParameterList(param, resultParamMap.get(param));
							}
						}
				        setTimeDataSetparameter(timeSelection,query) ;
				        
				        List<Object[]> qryList = query.list();
				        for(Object[] objArray: qryList){
				        	List<DimensionInterface> dimensionInterfaces = new ArrayList<DimensionInterface>();
				        	PersistentBudget persistentBudget = (PersistentBudget) session.load(PersistentBudget.class, ((BaseObject) (FinancialSet) timeSelection[1]).getObjectId());
				        	EntityCodeGroup entityGroup = (EntityCodeGroup)session.load(EntityCodeGroup.class, ((BigDecimal)objArray[0]).longValue());
				        	// Column 1 now holds a department group id, not a department id, so it
				        	// is loaded as a DepartmentCodeGroup. The key keeps the department
				        	// slot in position 2.
				        	DepartmentCodeGroup departmentGroup = GlobalDimensionManager.loadById(((BigDecimal)objArray[1]).longValue(), DepartmentCodeGroup.class);
				        	AccountCode accountCode = GlobalDimensionManager.loadById(((BigDecimal)objArray[2]).longValue(), AccountCode.class);
				        	DataType dataType = (DataType) session.load(DataType.class, ((BigDecimal)objArray[3]).longValue());	
				        	AbstractQuantity totalAmount = MoneyQuantity.create(((BigDecimal)objArray[4]).doubleValue(), 2);
				        	AbsoluteTimeSelection periodValue = null ;
				        	// year and quarter totals use the requested selection, finer increments the period column of the row
				        	if(measureUnit == MeasureUnit.FISCAL_YEAR || measureUnit == MeasureUnit.YEAR || measureUnit == MeasureUnit.QUARTER || measureUnit == MeasureUnit.FISCAL_QUARTER){
				        		periodValue = (AbsoluteTimeSelection) timeSelection[0];
				        	}else{
				        		periodValue = new AbsoluteTimeSelection(measureUnit,((Date) objArray[5]), (Date) objArray[5]);
				        	}				        	
				        	dimensionInterfaces.add(entityGroup);
				        	dimensionInterfaces.add(departmentGroup);
				        	dimensionInterfaces.add(accountCode);
				        	dimensionInterfaces.add(persistentBudget);
				        	dimensionInterfaces.add(periodValue);
				        	
				        	AggregateGLDataItem item = new AggregateGLDataItem(persistentBudget, entityGroup, departmentGroup, accountCode, totalAmount);
							aggregateMap.put(dimensionInterfaces, item);
				        }							
						return aggregateMap;						
					}
				});    		
	}
	
	/**
	 * Same aggregation, except accounts are rolled up to their root account group through
	 * temp_account_group_codes. Departments are still filtered through objectid_holder.
	 */
	private Map<List<DimensionInterface>, AggregateGLDataItem> getERSGLAggregateDataByEntityGroupAccountGroup(
			final Map<DimensionsEnum, List<DimensionInterface>> dimMap, final Object[] timeSelection) {
		Map<List<DimensionInterface>, AggregateGLDataItem> aggregateMap = new HashMap<List<DimensionInterface>, AggregateGLDataItem>();
		return (Map<List<DimensionInterface>, AggregateGLDataItem>) getHibernateTemplate()
				.execute(new HibernateCallback() {
					public Object doInHibernate(Session session)
							throws HibernateException, SQLException {
						
						MeasureUnit measureUnit = ((AbsoluteTimeSelection)timeSelection[0]).getIncrement();
						Map<String, List> resultParamMap = new HashMap<String, List>();
						
						StringBuffer sb = new StringBuffer();
						sb.append(" select eg.root_Group_Id , rptv.department_Id, gv.root_Group_Id as account_group, rptv.data_type_id, sum(nvl(rptv.total_amount,0)) ");
				        generateTimeIncrementQry(measureUnit, sb);
				        sb.append(" from gl_data_item_report_ers_v rptv,  temp_account_group_codes gv , temp_entity_group_codes eg ");
				        // The account group table joins on account_code_Id, not account_Id.
				        sb.append(" where rptv.account_Id = gv.account_code_Id ");
					
				        sb.append(" and rptv.entity_id = eg.entity_id ");
					
				        generateInClause(" eg.root_Group_Id in (:entityGroupIds) ", dimMap, DimensionsEnum.ENTITY, sb, resultParamMap);
				        sb.append(" and rptv.department_id IN ( SELECT objectid_1 FROM objectid_holder WHERE row_type = " +  DimensionsEnum.DEPARTMENT.getId() + ") ");
				        generateInClause(" gv.root_Group_Id in (:accountGroupIds) ", dimMap, DimensionsEnum.ACCOUNT, sb, resultParamMap);
				        sb.append(" and rptv.data_Type_Id IN (:dataTypeId) ");
				        sb.append(" and rptv.period_value between :startPeriod and :endPeriod ");
					
				        sb.append(" group by eg.root_Group_Id , rptv.department_Id, gv.root_Group_Id, rptv.data_type_id ");
				        generateTimeIncrementQry(measureUnit, sb);
				        
				        SQLQuery query = session.createSQLQuery(sb.toString());
			        	if(!resultParamMap.isEmpty()){
							for(String param: resultParamMap.keySet()){
								query.setParameterList(param, resultParamMap.get(param));
							}
						}
				        setTimeDataSetparameter(timeSelection,query) ;
				        
				        List<Object[]> qryList = query.list();
				        for(Object[] objArray: qryList){
				        	List<DimensionInterface> dimensionInterfaces = new ArrayList<DimensionInterface>();
				        	PersistentBudget persistentBudget = (PersistentBudget) session.load(PersistentBudget.class, ((BaseObject) (FinancialSet) timeSelection[1]).getObjectId());
				        	EntityCodeGroup entityGroup = (EntityCodeGroup)session.load(EntityCodeGroup.class, ((BigDecimal)objArray[0]).longValue());
				        	DepartmentCode departmentCode = GlobalDimensionManager.loadById(((BigDecimal)objArray[1]).longValue(), DepartmentCode.class);
				        	// Column 2 is the root account group id because of the select order
				        	// above. Reordering the select list means changing these indexes as
				        	// well.
				        	AccountCodeGroup accountCodeGroup = GlobalDimensionManager.loadById(((BigDecimal)objArray[2]).longValue(), AccountCodeGroup.class);
				        	DataType dataType = (DataType) session.load(DataType.class, ((BigDecimal)objArray[3]).longValue());	
				        	AbstractQuantity totalAmount = MoneyQuantity.create(((BigDecimal)objArray[4]).doubleValue(), 2);
				        	AbsoluteTimeSelection periodValue = null ;
				        	// year and quarter totals use the requested selection, finer increments the period column of the row
				        	if(measureUnit == MeasureUnit.FISCAL_YEAR || measureUnit == MeasureUnit.YEAR || measureUnit == MeasureUnit.QUARTER || measureUnit == MeasureUnit.FISCAL_QUARTER){
				        		periodValue = (AbsoluteTimeSelection) timeSelection[0];
				        	}else{
				        		periodValue = new AbsoluteTimeSelection(measureUnit,((Date) objArray[5]), (Date) objArray[5]);
				        	}				        	
				        	dimensionInterfaces.add(entityGroup);
				        	dimensionInterfaces.add(departmentCode);
				        	dimensionInterfaces.add(accountCodeGroup);
				        	dimensionInterfaces.add(persistentBudget);
				        	dimensionInterfaces.add(periodValue);
				        	
				        	AggregateGLDataItem item = new AggregateGLDataItem(persistentBudget, entityGroup, departmentCode, accountCodeGroup, totalAmount);
							aggregateMap.put(dimensionInterfaces, item);
				        }							
						return aggregateMap;						
					}
				});    		
	}
	
	/**
	 * Rolls up all three dimensions to root groups. Every code filter comes from dimMap, and
	 * objectid_holder is not used, so a dimension missing from dimMap is left unfiltered apart
	 * from the temp table join.
	 */
	private Map<List<DimensionInterface>, AggregateGLDataItem> getERSGLAggregateDataByEntityGroupDepartmentGroupAccountGroup(
			final Map<DimensionsEnum, List<DimensionInterface>> dimMap, final Object[] timeSelection) {
		Map<List<DimensionInterface>, AggregateGLDataItem> aggregateMap = new HashMap<List<DimensionInterface>, AggregateGLDataItem>();
		return (Map<List<DimensionInterface>, AggregateGLDataItem>) getHibernateTemplate()
				.execute(new HibernateCallback() {
					public Object doInHibernate(Session session)
							throws HibernateException, SQLException {
						
						MeasureUnit measureUnit = ((AbsoluteTimeSelection)timeSelection[0]).getIncrement();
						Map<String, List> resultParamMap = new HashMap<String, List>();
						
						StringBuffer sb = new StringBuffer();
						sb.append(" select eg.root_Group_Id as entity_group, dg.root_Group_Id as dept_group, ag.root_Group_Id as account_Group, rptv.data_type_id, sum(nvl(rptv.total_amount,0)) ");
				        generateTimeIncrementQry(measureUnit, sb);
				        // Inner joins to all three temp tables drop any report row whose entity,
				        // department or account has no group mapping.
				        sb.append(" from gl_data_item_report_ers_v rptv, temp_department_group_codes dg, temp_account_group_codes ag, temp_entity_group_codes eg ");
				        sb.append(" where rptv.department_Id = dg.department_Id ");
				        sb.append(" and rptv.account_Id = ag.account_code_Id ");
					
				        sb.append(" and rptv.entity_id = eg.entity_id ");
					
					
				        generateInClause(" eg.root_Group_Id in (:entityGroupIds) ", dimMap, DimensionsEnum.ENTITY, sb, resultParamMap);
				        generateInClause(" dg.root_Group_Id in (:departmentGroupIds) ", dimMap, DimensionsEnum.DEPARTMENT, sb, resultParamMap);
				        // The order of these calls sets the order of the appended predicates only.
				        // Parameters are bound by name, so binding does not depend on that order.
				        generateInClause(" ag.root_Group_Id in (:accountGroupIds) ", dimMap, DimensionsEnum.ACCOUNT, sb, resultParamMap);
				        sb.append(" and rptv.data_Type_Id IN (:dataTypeId) ");
				        sb.append(" and rptv.period_value between :startPeriod and :endPeriod ");
					
				        sb.append(" group by eg.root_Group_Id, dg.root_Group_Id, ag.root_Group_Id, rptv.data_type_id ");
				        generateTimeIncrementQry(measureUnit, sb);
				        
				        SQLQuery query = session.createSQLQuery(sb.toString());
						if(!resultParamMap.isEmpty()){
							for(String param: resultParamMap.keySet()){
								query.setParameterList(param, resultParamMap.get(param));
							}
						}
				        setTimeDataSetparameter(timeSelection,query) ;
				        
				        List<Object[]> qryList = query.list();
				        for(Object[] objArray: qryList){
				        	List<DimensionInterface> dimensionInterfaces = new ArrayList<DimensionInterface>();
				        	PersistentBudget persistentBudget = (PersistentBudget) session.load(PersistentBudget.class, ((BaseObject) (FinancialSet) timeSelection[1]).getObjectId());
				        	EntityCodeGroup entityGroup = (EntityCodeGroup)session.load(EntityCodeGroup.class, ((BigDecimal)objArray[0]).longValue());
				        	DepartmentCodeGroup departmentCodeGroup = GlobalDimensionManager.loadById(((BigDecimal)objArray[1]).longValue(), DepartmentCodeGroup.class);
				        	AccountCodeGroup accountCodeGroup = GlobalDimensionManager.loadById(((BigDecimal)objArray[2]).longValue(), AccountCodeGroup.class);
				        	DataType dataType = (DataType) session.load(DataType.class, ((BigDecimal)objArray[3]).longValue());	
				        	AbstractQuantity totalAmount = MoneyQuantity.create(((BigDecimal)objArray[4]).doubleValue(), 2);
				        	AbsoluteTimeSelection periodValue = null ;
				        	// year and quarter totals use the requested selection, finer increments the period column of the row
				        	if(measureUnit == MeasureUnit.FISCAL_YEAR || measureUnit == MeasureUnit.YEAR || measureUnit == MeasureUnit.QUARTER || measureUnit == MeasureUnit.FISCAL_QUARTER){
				        		periodValue = (AbsoluteTimeSelection) timeSelection[0];
				        	}else{
				        		periodValue = new AbsoluteTimeSelection(measureUnit,((Date) objArray[5]), (Date) objArray[5]);
				        	}				        	
				        	dimensionInterfaces.add(entityGroup);
				        	dimensionInterfaces.add(departmentCodeGroup);
				        	dimensionInterfaces.add(accountCodeGroup);
				        	dimensionInterfaces.add(persistentBudget);
				        	dimensionInterfaces.add(periodValue);
				        	
				        	// The item gets the department group and account group in the slots
				        	// used for codes in the other variants. Readers of the item must not
				        	// assume these are leaf codes.
				        	AggregateGLDataItem item = new AggregateGLDataItem(persistentBudget, entityGroup, departmentCodeGroup, accountCodeGroup, totalAmount);
							aggregateMap.put(dimensionInterfaces, item);
				        }							
						return aggregateMap;						
					}
				});    		
	}
	
}
