package com.renmevel.budget.report.dao.hibernate;
import com.renmevel.budget.domain.MeasureUnit;
import com.renmevel.budget.domain.PersistentBudget;
import com.renmevel.budget.report.AggregateStaffingSalaryDataItem;
import com.renmevel.budget.report.TypeOfHourEnum;
import com.renmevel.budget.report.dao.StaffingReportDAO;
import com.renmevel.codesets.domain.EntityCodeGroup;
import com.renmevel.codesets.domain.JobCodeGroup;
import com.renmevel.codesets.domain.PayTypeCodeGroup;
import com.renmevel.common.domain.DataType;
import com.renmevel.common.domain.FinancialSet;
import com.renmevel.common.domain.JobCode;
import com.renmevel.common.domain.PayType;
import com.renmevel.dao.AbstractHibernateDao;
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

public class StaffingReportHibernateDAOImpl extends AbstractHibernateDao implements StaffingReportDAO {

	/**
	 * Function for getting the actual and budget staffing data aggregated on group rollup for entity, pay type.
	 * Department and job are returned as a leaf level item to identify the data in ERS data mart 
	 */
	@SuppressWarnings("unchecked")
	private Map<List<DimensionInterface>, AggregateStaffingSalaryDataItem> getERSStaffExpenseAggDataByEntityGroupPayGroup(
			final Map<DimensionsEnum,List<DimensionInterface>> dimMap,
			final Object[] timeSelection,final TypeOfHourEnum typeOfHourEnum) {
		final Map<List<DimensionInterface>, AggregateStaffingSalaryDataItem> aggregateMap = 
			new HashMap<List<DimensionInterface>, AggregateStaffingSalaryDataItem>();
		return (Map<List<DimensionInterface>, AggregateStaffingSalaryDataItem>)
				getHibernateTemplate().execute(new HibernateCallback() {
					@Override
					public Object doInHibernate(Session session)	throws HibernateException, SQLException {
						// timeSelection must hold an AbsoluteTimeSelection at index 0 (the stored
						// increment and range), a FinancialSet at index 1 (the budget) and an
						// AbsoluteTimeSelection at index 2 (the aggregation increment); any other
						// layout fails with a ClassCastException here or below.
						MeasureUnit measureUnit = ((AbsoluteTimeSelection)timeSelection[0]).getIncrement();
						MeasureUnit measureUnitForAggregation = ((AbsoluteTimeSelection)timeSelection[2]).getIncrement();
						Map<String, List> resultParamMap = new HashMap<String, List>();
						StringBuffer sb = new StringBuffer();
						sb.append(" select eg.root_Group_Id as entity_group, rptv.department_id ,rptv.job_code_id, gv.root_Group_Id, rptv.data_type_id, sum(nvl(total_salary,0)) ") ;
						// generateTimeIncrementQry is called twice with the same unit, once after
						// the select list and once after the group by, so the extra period column
						// it adds is both selected and grouped; changing one call without the
						// other breaks the SQL.
						generateTimeIncrementQry(measureUnitForAggregation, sb);
						sb.append(" from staff_expense_data_item_value rptv,  temp_pay_type_group_codes gv, temp_entity_group_codes eg ");
						sb.append(" where rptv.pay_type_id = gv.pay_type_id ");
						sb.append(" and rptv.entity_id = eg.entity_id ");
						// Each generateInClause call may or may not add its named parameter to
						// resultParamMap, so only the filters it actually added are bound in the
						// loop below.
						generateInClause(" eg.root_Group_Id in (:entityGroupIds) ", dimMap, DimensionsEnum.ENTITY, sb, resultParamMap);		
						// Departments and job codes are not bound as parameters; they are read
						// from objectid_holder rows whose row_type matches the dimension id, so
						// those rows must be filled in the same database session before this query
						// runs.
						sb.append(" and rptv.department_id IN ( SELECT objectid_1 FROM objectid_holder WHERE row_type = "+DimensionsEnum.DEPARTMENT.getId()+") ") ;
						sb.append(" and rptv.job_code_id IN ( SELECT objectid_1 FROM objectid_holder WHERE row_type = "+DimensionsEnum.JOB_CODE.getId()+") ") ;
						generateInClause(" gv.root_Group_Id in (:payTypeGroupIds) ", dimMap, DimensionsEnum.PAY_TYPE, sb, resultParamMap);
						sb.append(" and rptv.data_Type_Id IN (:dataTypeId) ");
						sb.append(" and rptv.time_increment IN (:timeIncrement) ") ;
						sb.append(" and rptv.period_value between :startPeriod and :endPeriod ") ;						
						// Limits the rows to pay types whose pay type type code is one of the
						// codes carried by typeOfHourEnum, which separates the kinds of hours.
						sb.append(" and rptv.pay_type_id IN (select objectid from pay_type where pay_type_type_id in ( select objectid from pay_type_type where code in (:payTypeEnums) )) ") ;
						sb.append(" group by eg.root_Group_Id, rptv.department_id, rptv.job_code_id, gv.root_Group_Id, rptv.data_type_id ");
						generateTimeIncrementQry(measureUnitForAggregation, sb);
						// The query is native SQL, so every value comes back as a JDBC type; the
						// casts below assume numeric columns arrive as BigDecimal and the period
						// column as Date.
						SQLQuery query= session.createSQLQuery(sb.toString());
						if(!resultParamMap.isEmpty()){
							for(String param:resultParamMap.keySet()){
								query.setParameterList(param, resultParamMap.get(param));
							}
						}
						// Binds the parameters named in the SQL that are not bound here, such as
						// dataTypeId, startPeriod and endPeriod, from timeSelection.
						setTimeDataSetparameter(timeSelection, query);
						// Rows are read at the storage increment of timeSelection[0], while
						// grouping uses the increment of timeSelection[2].
						query.setLong("timeIncrement", measureUnit.getId());
						query.setParameterList("payTypeEnums", typeOfHourEnum.getPayTypeTypeCodes()) ;		
						
						List<Object[]> qryList = query.list();
						for(Object[] objArray:qryList){
							List<DimensionInterface> dimensionInterfaces = new ArrayList<DimensionInterface>();
							// The budget is the same for every row; session.load can return a
							// proxy, so a wrong id only fails when the budget is first used.
							PersistentBudget persistentBudget = (PersistentBudget) session.load(PersistentBudget.class, ((BaseObject)((FinancialSet) timeSelection[1])).getObjectId());
							EntityCodeGroup entityGroup = (EntityCodeGroup) session.load(EntityCodeGroup.class, ((BigDecimal)objArray[0]).longValue());
							DepartmentCode departmentCode = (DepartmentCode) GlobalDimensionManager.loadById(((BigDecimal)objArray[1]).longValue(),DepartmentCode.class);
							JobCode jobCode = (JobCode) GlobalDimensionManager.loadById(((BigDecimal)objArray[2]).longValue(),JobCode.class);
							PayTypeCodeGroup payTypeCodeGroup = (PayTypeCodeGroup) GlobalDimensionManager.loadById(((BigDecimal)objArray[3]).longValue(),PayTypeCodeGroup.class);
							DataType dataType = (DataType) session.load(DataType.class, ((BigDecimal)objArray[4]).longValue());
							// The summed salary is converted to double and stored with 2 decimals;
							// nvl in the SQL makes empty salaries count as 0, so the sum is never
							// null.
							AbstractQuantity totalSalary = MoneyQuantity.create(((BigDecimal)objArray[5]).doubleValue(), 2);
							AbsoluteTimeSelection periodValue = null;
						   // For year and quarter aggregation every row is tied to the whole
						   // requested range; for any other unit, column 6 holds the period start
						   // and becomes a one-period selection, for example a row dated in March
						   // yields a selection from that date to the same date.
						   if(! (measureUnitForAggregation == MeasureUnit.FISCAL_YEAR || measureUnitForAggregation == MeasureUnit.YEAR 
								   || measureUnitForAggregation == MeasureUnit.QUARTER || measureUnitForAggregation == MeasureUnit.FISCAL_QUARTER)) {
								periodValue = new AbsoluteTimeSelection(measureUnit, (Date)objArray[6],(Date)objArray[6]);
							} else {
								periodValue = (AbsoluteTimeSelection)timeSelection[0];
							}
							// The key order is entity group, department, job, pay group, budget,
							// aggregation selection, period; callers that look up entries must
							// build their keys in this order, because List equality depends on
							// position.
							dimensionInterfaces.add(entityGroup);
							dimensionInterfaces.add(departmentCode);
							dimensionInterfaces.add(jobCode);
							dimensionInterfaces.add(payTypeCodeGroup);
							dimensionInterfaces.add(persistentBudget);																					
							dimensionInterfaces.add((AbsoluteTimeSelection)timeSelection[2]);							
							dimensionInterfaces.add(periodValue);
							
							AggregateStaffingSalaryDataItem item = new AggregateStaffingSalaryDataItem(persistentBudget, entityGroup, departmentCode, 
									jobCode, payTypeCodeGroup, totalSalary);
							// Two rows with equal keys overwrite each other; the group by makes
							// such keys unique as long as the period column matches the grouping.
							aggregateMap.put(dimensionInterfaces, item);
						}																
						// An empty result set returns an empty map, not null.
						return aggregateMap;
					}
				});
	}
	
	/**
	 * Function for getting the actual and budget staffing data aggregated on group rollup for entity, job.
	 * Department and pay type are returned as a leaf level item to identify the data in ERS data mart 
	 */
	@SuppressWarnings("unchecked")
	private Map<List<DimensionInterface>, AggregateStaffingSalaryDataItem> getERSStaffExpenseAggDataByEntityGroupJobGroup(
			final Map<DimensionsEnum,List<DimensionInterface>> dimMap,
			final Object[] timeSelection,final TypeOfHourEnum typeOfHourEnum) {
		final Map<List<DimensionInterface>, AggregateStaffingSalaryDataItem> aggregateMap = new HashMap<List<DimensionInterface>, AggregateStaffingSalaryDataItem>();
		return (Map<List<DimensionInterface>, AggregateStaffingSalaryDataItem>)
		    getHibernateTemplate().execute(new HibernateCallback(){
				@Override
				public Object doInHibernate(Session session)throws HibernateException, SQLException {
					MeasureUnit measureUnit = ((AbsoluteTimeSelection)timeSelection[0]).getIncrement();
					MeasureUnit measureUnitForAggregation = ((AbsoluteTimeSelection)timeSelection[2]).getIncrement();
					Map<String, List> resultParamMap = new HashMap<String, List>();
					StringBuffer sb = new StringBuffer();
					// Same query shape as the entity and pay group method, except that the job
					// code is rolled up to its root group and the pay type is kept at leaf level.
					sb.append(" select eg.root_Group_Id as entity_group, rptv.department_id , gv.root_Group_Id, rptv.pay_type_id,rptv.data_type_id, sum(nvl(total_salary,0)) ") ;
					generateTimeIncrementQry(measureUnitForAggregation, sb);
					sb.append(" from staff_expense_data_item_value rptv,  temp_job_code_group_codes gv, temp_entity_group_codes eg ");
					sb.append(" where rptv.job_code_id = gv.job_code_id ");
					sb.append(" and rptv.entity_id = eg.entity_id ");
					generateInClause(" eg.root_Group_Id in (:entityGroupIds) ", dimMap, DimensionsEnum.ENTITY, sb, resultParamMap);		
					sb.append(" and rptv.department_id IN ( SELECT objectid_1 FROM objectid_holder WHERE row_type = "+DimensionsEnum.DEPARTMENT.getId()+") ") ;
					generateInClause(" gv.root_Group_Id in (:jobCodeGroupIds) ", dimMap, DimensionsEnum.JOB_CODE, sb, resultParamMap);
					// The pay type filter here works on leaf pay type ids, so the PAY_TYPE list in
					// dimMap must hold pay types, not pay type groups.
					generateInClause(" rptv.pay_type_id in (:payTypeIds) ", dimMap, DimensionsEnum.PAY_TYPE, sb, resultParamMap);
					sb.append(" and rptv.data_Type_Id IN (:dataTypeId) ");
					sb.append(" and rptv.time_increment IN (:timeIncrement) ") ;
					sb.append(" and rptv.period_value between :startPeriod and :endPeriod ") ;	
					sb.append(" and rptv.pay_type_id IN (select objectid from pay_type where pay_type_type_id in ( select objectid from pay_type_type where code in (:payTypeEnums) )) ") ;			
					// The group by must list the same columns as the select, with the period
					// column added by the call below.
					sb.append(" group by eg.root_Group_Id, rptv.department_id , gv.root_Group_Id, rptv.pay_type_id, rptv.data_type_id ");
					generateTimeIncrementQry(measureUnitForAggregation, sb);
					SQLQuery query= session.createSQLQuery(sb.toString());
					if(!resultParamMap.isEmpty()){
						for(String param:resultParamMap.keySet()){
							query.setParameterList(param, resultParamMap.get(param));
						}
					}
					setTimeDataSetparameter(timeSelection, query);
					query.setLong("timeIncrement", measureUnit.getId());
					query.setParameterList("payTypeEnums", typeOfHourEnum.getPayTypeTypeCodes()) ;
					
					List<Object[]> qryList = query.list();
					for(Object[] objArray:qryList){
						List<DimensionInterface> dimensionInterfaces = new ArrayList<DimensionInterface>();
						PersistentBudget persistentBudget = (PersistentBudget) session.load(PersistentBudget.class, ((BaseObject)((FinancialSet) timeSelection[1])).getObjectId());
						EntityCodeGroup entityGroup = (EntityCodeGroup) session.load(EntityCodeGroup.class, ((BigDecimal)objArray[0]).longValue());
						DepartmentCode departmentCode = (DepartmentCode) GlobalDimensionManager.loadById(((BigDecimal)objArray[1]).longValue(),DepartmentCode.class);
						JobCodeGroup jobCodeGroup = (JobCodeGroup) GlobalDimensionManager.loadById(((BigDecimal)objArray[2]).longValue(),JobCodeGroup.class);
						// Column 3 is a leaf pay type id here, while the other two methods read a
						// pay type group from the same position.
						PayType payType = (PayType) GlobalDimensionManager.loadById(((BigDecimal)objArray[3]).longValue(),PayType.class);
						DataType dataType = (DataType) session.load(DataType.class, ((BigDecimal)objArray[4]).longValue());
						AbstractQuantity totalSalary = MoneyQuantity.create(((BigDecimal)objArray[5]).doubleValue(), 2);
						AbsoluteTimeSelection periodValue = null;
					   if(! (measureUnitForAggregation == MeasureUnit.FISCAL_YEAR || measureUnitForAggregation == MeasureUnit.YEAR 
							   || measureUnitForAggregation == MeasureUnit.QUARTER || measureUnitForAggregation == MeasureUnit.FISCAL_QUARTER)) {
							periodValue = new AbsoluteTimeSelection(measureUnit, (Date)objArray[6],(Date)objArray[6]);
						} else {
							periodValue = (AbsoluteTimeSelection)timeSelection[0];
						}
						dimensionInterfaces.add(entityGroup);
						dimensionInterfaces.add(departmentCode);
						// The key holds job group and leaf pay type in the same positions where
						// the other methods put job code or job group and pay group, so keys from
						// different methods are built from different dimension types.
						dimensionInterfaces.add(jobCodeGroup);
						dimensionInterfaces.add(payType);
						dimensionInterfaces.add(persistentBudget);
						dimensionInterfaces.add((AbsoluteTimeSelection)timeSelection[2]);
						dimensionInterfaces.add(periodValue);
						
						AggregateStaffingSalaryDataItem item = new AggregateStaffingSalaryDataItem(persistentBudget, entityGroup, 
								departmentCode, jobCodeGroup, payType, totalSalary);
						aggregateMap.put(dimensionInterfaces, item);
					}		
					return aggregateMap ; 
				}			
			});
	}
	
	/**
	 * Function for getting the actual and budget staffing data aggregated on group rollup for entity, pay type, job.
	 * Department is returned as a leaf level item to identify the data in ERS data mart
	 */
	@SuppressWarnings("unchecked")
	private Map<List<DimensionInterface>, AggregateStaffingSalaryDataItem> getERSStaffExpenseAggDataByEntityGroupPayGroupJobGroup(
			final Map<DimensionsEnum,List<DimensionInterface>> dimMap,
			final Object[] timeSelection,final TypeOfHourEnum typeOfHourEnum) {
		final Map<List<DimensionInterface>, AggregateStaffingSalaryDataItem> aggregateMap = new HashMap<List<DimensionInterface>, AggregateStaffingSalaryDataItem>();
		return (Map<List<DimensionInterface>, AggregateStaffingSalaryDataItem>)
		    getHibernateTemplate().execute(new HibernateCallback(){
				@Override
				public Object doInHibernate(Session session)throws HibernateException, SQLException {
					MeasureUnit measureUnit = ((AbsoluteTimeSelection)timeSelection[0]).getIncrement();
					MeasureUnit measureUnitForAggregation = ((AbsoluteTimeSelection)timeSelection[2]).getIncrement();
					Map<String, List> resultParamMap = new HashMap<String, List>();
					StringBuffer sb = new StringBuffer();
					// Both job code and pay type are rolled up to root groups, so department is
					// the only leaf-level dimension in the result.
					sb.append(" select eg.root_Group_Id as entity_group, rptv.department_id , jg.root_Group_Id as job_group, pg.root_Group_Id as pay_group,rptv.data_type_id, sum(nvl(total_salary,0)) ") ;
					generateTimeIncrementQry(measureUnitForAggregation, sb);
					// Joining both group tables means a job code or pay type that has no row in
					// its temp group table drops the data row entirely.
					sb.append(" from staff_expense_data_item_value rptv,  temp_job_code_group_codes jg, temp_pay_type_group_codes pg, temp_entity_group_codes eg ");
					sb.append(" where rptv.job_code_id = jg.job_code_id ");
					sb.append(" and rptv.pay_type_id = pg.pay_type_id ");
					sb.append(" and rptv.entity_id = eg.entity_id ");
					generateInClause(" eg.root_Group_Id in (:entityGroupIds) ", dimMap, DimensionsEnum.ENTITY, sb, resultParamMap);		
					sb.append(" and rptv.department_id IN ( SELECT objectid_1 FROM objectid_holder WHERE row_type = "+DimensionsEnum.DEPARTMENT.getId()+") ") ;
					// The job group filter must be added before the pay group filter so that the
					// clause order in the SQL matches the joins; both are named parameters, so the
					// binding loop does not depend on that order.
					generateInClause(" jg.root_Group_Id in (:jobCodeGroupIds) ", dimMap, DimensionsEnum.JOB_CODE, sb, resultParamMap);
					generateInClause(" pg.root_Group_Id in (:payTypeGroupIds) ", dimMap, DimensionsEnum.PAY_TYPE, sb, resultParamMap);
					sb.append(" and rptv.data_Type_Id IN (:dataTypeId) ");
					sb.append(" and rptv.time_increment IN (:timeIncrement) ") ;
					sb.append(" and rptv.period_value between :startPeriod and :endPeriod ") ;	
					sb.append(" and rptv.pay_type_id IN (select objectid from pay_type where pay_type_type_id in ( select objectid from pay_type_type where code in (:payTypeEnums) )) ") ;	
					sb.append(" group by eg.root_Group_Id, rptv.department_id , jg.root_Group_Id, pg.root_Group_Id, rptv.data_type_id ");
					generateTimeIncrementQry(measureUnitForAggregation, sb);
					SQLQuery query= session.createSQLQuery(sb.toString());
					if(!resultParamMap.isEmpty()){
						for(String param:resultParamMap.keySet()){
							query.setParameterList(param, resultParamMap.get(param));
						}
					}
					setTimeDataSetparameter(timeSelection, query);
					query.setLong("timeIncrement", measureUnit.getId());
					query.setParameterList("payTypeEnums", typeOfHourEnum.getPayTypeTypeCodes()) ;

					List<Object[]> qryList = query.list();
					for(Object[] objArray:qryList){
						List<DimensionInterface> dimensionInterfaces = new ArrayList<DimensionInterface>();
						// The budget id comes from timeSelection[1] on every row; the rows
						// themselves are not filtered by budget in this SQL.
						PersistentBudget persistentBudget = (PersistentBudget) session.load(PersistentBudget.class, ((BaseObject)((FinancialSet) timeSelection[1])).getObjectId());
						EntityCodeGroup entityGroup = (EntityCodeGroup) session.load(EntityCodeGroup.class, ((BigDecimal)objArray[0]).longValue());
						DepartmentCode departmentCode = (DepartmentCode) GlobalDimensionManager.loadById(((BigDecimal)objArray[1]).longValue(),DepartmentCode.class);
						JobCodeGroup jobCodeGroup = (JobCodeGroup) GlobalDimensionManager.loadById(((BigDecimal)objArray[2]).longValue(),JobCodeGroup.class);
						PayTypeCodeGroup payTypeCodeGroup = (PayTypeCodeGroup) GlobalDimensionManager.loadById(((BigDecimal)objArray[3]).longValue(),PayTypeCodeGroup.class);
						DataType dataType = (DataType) session.load(DataType.class, ((BigDecimal)objArray[4]).longValue());
						AbstractQuantity totalSalary = MoneyQuantity.create(((BigDecimal)objArray[5]).doubleValue(), 2);
						AbsoluteTimeSelection periodValue = null;
						   if(! (measureUnitForAggregation == MeasureUnit.FISCAL_YEAR || measureUnitForAggregation == MeasureUnit.YEAR 
								   || measureUnitForAggregation == MeasureUnit.QUARTER || measureUnitForAggregation == MeasureUnit.FISCAL_QUARTER)) {
								periodValue = new AbsoluteTimeSelection(measureUnit, (Date)objArray[6],(Date)objArray[6]);
							} else {
								periodValue = (AbsoluteTimeSelection)timeSelection[0];
							}
						
						dimensionInterfaces.add(entityGroup);
						dimensionInterfaces.add(departmentCode);
						dimensionInterfaces.add(jobCodeGroup);
						dimensionInterfaces.add(payTypeCodeGroup);
						dimensionInterfaces.add(persistentBudget);
						dimensionInterfaces.add((AbsoluteTimeSelection)timeSelection[2]);
						dimensionInterfaces.add(periodValue);
						
						AggregateStaffingSalaryDataItem item = new AggregateStaffingSalaryDataItem(persistentBudget, entityGroup, 
								departmentCode, jobCodeGroup, payTypeCodeGroup, totalSalary);
						// Each entry pairs the key list with an item built from the same budget,
						// groups, department and summed salary.
						aggregateMap.put(dimensionInterfaces, item);
					}			
					return aggregateMap;
				}							 
			});
	}
}
