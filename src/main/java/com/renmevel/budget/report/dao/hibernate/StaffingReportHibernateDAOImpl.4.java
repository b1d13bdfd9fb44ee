package com.renmevel.budget.report.dao.hibernate;

import com.renmevel.budget.domain.MeasureUnit;
import com.renmevel.budget.domain.PersistentBudget;
import com.renmevel.budget.report.AggregateStaffingHoursDataItem;
import com.renmevel.budget.report.TypeOfHourEnum;
import com.renmevel.budget.report.dao.StaffingReportDAO;
import com.renmevel.codesets.domain.DepartmentCodeGroup;
import com.renmevel.codesets.domain.EntityCodeGroup;
import com.renmevel.codesets.domain.JobCodeGroup;
import com.renmevel.codesets.domain.PayTypeCodeGroup;
import com.renmevel.common.domain.FinancialSet;
import com.renmevel.common.domain.JobCode;
import com.renmevel.common.domain.PayType;
import com.renmevel.dao.AbstractHibernateDao;
import com.renmevel.domain.BaseObject;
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
 * Each query below joins the report view to the temp_*_group_codes tables, which map each member
 * to its root group. Totals therefore roll up to the root group, not the member.
 */
public class StaffingReportHibernateDAOImpl extends AbstractHibernateDao implements StaffingReportDAO{

	/**
	 * Get staffing data by entity group, department group, job code and pay type
	 */
	private Map<List<DimensionInterface>, AggregateStaffingHoursDataItem> getStaffHoursAggDataByEntityGroupDepartmentGroup(Map<DimensionsEnum, List<DimensionInterface>> dimMap, Object[] timeSelection, TypeOfHourEnum typeOfHourEnum) {
		// Final copies let the anonymous HibernateCallback read the arguments. timeSelection holds
		// three things: [0] is the selected AbsoluteTimeSelection, [1] the FinancialSet, and [2]
		// the AbsoluteTimeSelection whose increment sets the grouping level.
		final Map<DimensionsEnum, List<DimensionInterface>> dimensionMap = dimMap;
		final TypeOfHourEnum finalTypeOfHourEnum = typeOfHourEnum;
		final Map<List<DimensionInterface>, AggregateStaffingHoursDataItem> aggregateMap = new HashMap<List<DimensionInterface>, AggregateStaffingHoursDataItem>();
		// Unchecked raw cast. The callback always returns aggregateMap, so an empty result set
		// gives an empty map, never null.
		return (Map)this.getHibernateTemplate().execute(
				new HibernateCallback() {
					public Object doInHibernate(Session session)
							throws HibernateException, SQLException {

						// measureUnit filters the view's time_increment column.
						// measureUnitForAggregation sets which time column is selected and
						// grouped.
						MeasureUnit measureUnit = ((AbsoluteTimeSelection)timeSelection[0]).getIncrement();
						MeasureUnit measureUnitForAggregation = ((AbsoluteTimeSelection)timeSelection[2]).getIncrement();

						final Map<String, List> resultParamMap = new HashMap<String, List>();

						StringBuffer sb = new StringBuffer();
						// Result column order is fixed and read by index in the loop. 0 is data
						// set, 1 entity group, 2 department group, 3 job code, 4 pay type, 5 data
						// type, 6 to 8 the three sums, and 9 the time column added by
						// generateTimeIncrementQry.
						sb.append(" select rptv.data_set_id, eg.root_Group_Id as entity_group, gv.root_Group_Id as dept_group, rptv.job_code_id, rptv.pay_type_id, rptv.data_type_id, ");
						// nvl turns null measures into 0, so each sum is non-null and the
						// BigDecimal casts at index 6 to 8 get a value.
						sb.append(" sum(nvl(total_hours,0)), sum(nvl(base_amount,0)), sum(nvl(fixed_value,0)) ");
						// The same increment must be passed here and after the group by. Otherwise
						// the selected time column and the grouping disagree, and the SQL fails.
						generateTimeIncrementQry(measureUnitForAggregation, sb);
						sb.append(" from staff_hours_data_item_report_v rptv,  temp_department_group_codes gv, temp_entity_group_codes eg ");
						sb.append(" where rptv.department_Id = gv.department_Id ");
						sb.append(" and rptv.entity_id = eg.entity_id ");

						// Each generateInClause call is given its named placeholder and
						// resultParamMap, which collects the list to bind for it. The loop after
						// createSQLQuery binds every list collected here.
						generateInClause(" eg.root_Group_Id in (:entityGroupIds) ", dimensionMap, DimensionsEnum.ENTITY, sb, resultParamMap);
						generateInClause(" gv.root_Group_Id in (:departmentGroupIds) ", dimensionMap, DimensionsEnum.DEPARTMENT, sb, resultParamMap);
						
						// Job codes are not bound as a parameter. Only ids staged in
						// objectid_holder under the job-code row type pass this filter. If no such
						// rows exist, the query returns nothing.
						sb.append(" and rptv.job_code_id IN ( SELECT objectid_1 FROM objectid_holder WHERE row_type = "+ DimensionsEnum.JOB_CODE.getId() +") ");
						
						generateInClause(" rptv.pay_type_id IN (:payTypeIds) ", dimensionMap, DimensionsEnum.PAY_TYPE, sb, resultParamMap);

						
						// dataTypeId, startPeriod and endPeriod are bound by
						// setTimeDataSetparameter. Hibernate rejects list() while a named
						// parameter is still unbound.
						sb.append(" and rptv.data_Type_Id IN (:dataTypeId) ");
						sb.append(" and rptv.time_increment IN (:timeIncrement) ");
						sb.append(" and rptv.period_value between :startPeriod and :endPeriod ");
						// Keeps only pay types whose pay type type code is in
						// finalTypeOfHourEnum.getPayTypeTypeCodes().
						sb.append(" and rptv.pay_type_id IN (select objectid from pay_type where pay_type_type_id in ( select objectid from pay_type_type where code in (:payTypeEnums) )) ");


						// Grouping matches the six leading select columns. The time column is
						// appended right after by generateTimeIncrementQry.
						sb.append(" group by rptv.data_Set_Id, eg.root_Group_Id, gv.root_Group_Id, rptv.job_code_id, rptv.pay_type_id, rptv.data_type_id ");
						generateTimeIncrementQry(measureUnitForAggregation, sb);


						SQLQuery query = session.createSQLQuery(sb.toString());
						if(!resultParamMap.isEmpty()){
							for(String param: resultParamMap.keySet()){
								query.setParameterList(param, resultParamMap.get(param));
							}
						}


						setTimeDataSetparameter(timeSelection, query);

						// Binds a single increment id even though the SQL uses IN.
						query.setLong("timeIncrement", measureUnit.getId());
						
						query.setParameterList("payTypeEnums", finalTypeOfHourEnum.getPayTypeTypeCodes());

						List<Object[]> qryList= query.list();

						for (Object[] objArray: qryList){
							List<DimensionInterface> dimensionInterfaces = new ArrayList<DimensionInterface>();
							// The budget id is the same for every row, so the session returns the
							// same instance each time. session.load may give a proxy without
							// querying at once.
							PersistentBudget persistentBudget = (PersistentBudget)session.load(PersistentBudget.class, ((BaseObject)(FinancialSet)timeSelection[1]).getObjectId());
							// Native SQL returns numeric ids as BigDecimal, so each id is narrowed
							// with longValue.
							EntityCodeGroup entityGroup = (EntityCodeGroup)session.load(EntityCodeGroup.class, ((BigDecimal)objArray[1]).longValue());
							DepartmentCodeGroup departmentGroup = GlobalDimensionManager.loadById(Long.valueOf(((BigDecimal)objArray[2]).longValue()), DepartmentCodeGroup.class);
							JobCode jobCode = GlobalDimensionManager.loadById(Long.valueOf(((BigDecimal)objArray[3]).longValue()), JobCode.class);
							PayType payType = GlobalDimensionManager.loadById(Long.valueOf(((BigDecimal)objArray[4]).longValue()), PayType.class);
							// Every quantity is created with 8 as the second argument.
							AbstractQuantity totalHours = StatisticQuantity.create(BigDecimal.class.cast(objArray[6]), 8);
							AbstractQuantity baseTotal =  StatisticQuantity.create(BigDecimal.class.cast(objArray[7]), 8);
							AbstractQuantity fixedValue =  StatisticQuantity.create(BigDecimal.class.cast(objArray[8]), 8);
							AbsoluteTimeSelection periodValue = null; 

							// When grouping at year or quarter level the period value is the selected period (timeSelection[0])
							if(measureUnitForAggregation == MeasureUnit.FISCAL_YEAR || 
									measureUnitForAggregation == MeasureUnit.YEAR || 
									measureUnitForAggregation == MeasureUnit.QUARTER || 
									measureUnitForAggregation == MeasureUnit.FISCAL_QUARTER){
								periodValue = (AbsoluteTimeSelection)timeSelection[0];
							}else{
								// Finer grouping gives a point selection on the row's own date at
								// the selected unit. This relies on column 9 being present.
								periodValue = new AbsoluteTimeSelection(measureUnit, (Date)objArray[9],(Date)objArray[9]);
							}

							// Key order is entity, department, job, pay, budget, aggregation
							// selection, period. Callers look up with a list in this same order. A
							// row with an equal key replaces the earlier item.
							dimensionInterfaces.add(entityGroup);
							dimensionInterfaces.add(departmentGroup);
							dimensionInterfaces.add(jobCode);
							dimensionInterfaces.add(payType);
							dimensionInterfaces.add(persistentBudget);
							dimensionInterfaces.add((AbsoluteTimeSelection)timeSelection[2]);
							dimensionInterfaces.add(periodValue);

							// Only the dimension objects and the three quantities go into the
							// item. The period and data type are kept only in the key.
							AggregateStaffingHoursDataItem item = new AggregateStaffingHoursDataItem(persistentBudget, entityGroup, departmentGroup, jobCode, payType, totalHours, baseTotal, fixedValue);
							aggregateMap.put(dimensionInterfaces, item);
						}

						return aggregateMap;
					}
				});
	}
	
	
	/**
	 * Get staffing data by entity group, department group, job code and pay type group
	 */
	private  Map<List<DimensionInterface>, AggregateStaffingHoursDataItem> getStaffHoursAggDataByEntityGroupDepartmentGroupPayGroup(Map<DimensionsEnum, List<DimensionInterface>> dimMap, Object[] timeSelection, TypeOfHourEnum typeOfHourEnum) {
		final Map<DimensionsEnum, List<DimensionInterface>> dimensionMap = dimMap;
		final TypeOfHourEnum finalTypeOfHourEnum = typeOfHourEnum;
		final Map<List<DimensionInterface>, AggregateStaffingHoursDataItem> aggregateMap = new HashMap<List<DimensionInterface>, AggregateStaffingHoursDataItem>();
		return (Map)this.getHibernateTemplate().execute(
				new HibernateCallback() {
					public Object doInHibernate(Session session)
							throws HibernateException, SQLException {

						MeasureUnit measureUnit = ((AbsoluteTimeSelection)timeSelection[0]).getIncrement();
						MeasureUnit measureUnitForAggregation = ((AbsoluteTimeSelection)timeSelection[2]).getIncrement();

						final Map<String, List> resultParamMap = new HashMap<String, List>();

						StringBuffer sb = new StringBuffer();
						// Same column layout as the pay type variant, but index 4 is the pay type
						// root group from temp_pay_type_group_codes.
						sb.append(" select rptv.data_set_id, eg.root_Group_Id as entity_group, gv.root_Group_Id as dept_Group ,rptv.job_code_id, pv.root_Group_Id as pay_Group, rptv.data_type_id, ");
						sb.append(" sum(nvl(total_hours,0)), sum(nvl(base_amount,0)), sum(nvl(fixed_value,0)) ");
						generateTimeIncrementQry(measureUnitForAggregation, sb);
						sb.append(" from staff_hours_data_item_report_v rptv,  temp_department_group_codes gv , temp_pay_type_group_codes pv, temp_entity_group_codes eg ");
						sb.append(" where rptv.department_Id = gv.department_Id ");
						sb.append(" and rptv.pay_type_Id = pv.pay_type_Id ");
						sb.append(" and rptv.entity_id = eg.entity_id ");

						generateInClause(" eg.root_Group_Id in (:entityGroupIds) ", dimensionMap, DimensionsEnum.ENTITY, sb, resultParamMap);
						generateInClause(" gv.root_Group_Id in (:departmentGroupIds) ", dimensionMap, DimensionsEnum.DEPARTMENT, sb, resultParamMap);
						
						sb.append(" and rptv.job_code_id IN ( SELECT objectid_1 FROM objectid_holder WHERE row_type = "+ DimensionsEnum.JOB_CODE.getId() +") ");
						
						// Here the pay type list filters pay type root groups, not pay type ids.
						generateInClause(" pv.root_Group_Id in (:payTypeGroupIds) ", dimensionMap, DimensionsEnum.PAY_TYPE, sb, resultParamMap);

						
						sb.append(" and rptv.data_Type_Id IN (:dataTypeId) ");
						sb.append(" and rptv.time_increment IN (:timeIncrement) ");
						sb.append(" and rptv.period_value between :startPeriod and :endPeriod ");
						// Only pay types with accumulate_hours = 1 are summed into pay groups.
						// This variant is the only one that applies this filter.
						sb.append(" and rptv.pay_type_id in ( select objectId from pay_type where accumulate_hours = 1 ) ");
						sb.append(" and rptv.pay_type_id IN (select objectid from pay_type where pay_type_type_id in ( select objectid from pay_type_type where code in (:payTypeEnums) )) ");


						// Groups by the pay type root group, so all pay types in one root group
						// collapse into one row.
						sb.append(" group by rptv.data_Set_Id, eg.root_Group_Id, gv.root_Group_Id, rptv.job_code_id, pv.root_Group_Id, rptv.data_type_id ");
						generateTimeIncrementQry(measureUnitForAggregation, sb);


						SQLQuery query = session.createSQLQuery(sb.toString());
						if(!resultParamMap.isEmpty()){
							for(String param: resultParamMap.keySet()){
								query.setParameterList(param, resultParamMap.get(param));
							}
						}

						setTimeDataSetparameter(timeSelection, query);

						query.setLong("timeIncrement", measureUnit.getId());
						
						query.setParameterList("payTypeEnums", finalTypeOfHourEnum.getPayTypeTypeCodes());

						List<Object[]> qryList= query.list();

						for (Object[] objArray: qryList){
							List<DimensionInterface> dimensionInterfaces = new ArrayList<DimensionInterface>();
							PersistentBudget persistentBudget = (PersistentBudget)session.load(PersistentBudget.class, ((BaseObject)(FinancialSet)timeSelection[1]).getObjectId());
							EntityCodeGroup entityGroup = (EntityCodeGroup)session.load(EntityCodeGroup.class, ((BigDecimal)objArray[1]).longValue());
							DepartmentCodeGroup departmentGroup = GlobalDimensionManager.loadById(Long.valueOf(((BigDecimal)objArray[2]).longValue()), DepartmentCodeGroup.class);
							JobCode jobCode =  GlobalDimensionManager.loadById(Long.valueOf(((BigDecimal)objArray[3]).longValue()), JobCode.class);
							// Column 4 is a pay group id, so it loads PayTypeCodeGroup.
							PayTypeCodeGroup payTypeCodeGroup = GlobalDimensionManager.loadById(Long.valueOf(((BigDecimal)objArray[4]).longValue()), PayTypeCodeGroup.class);
							AbstractQuantity totalHours = StatisticQuantity.create(BigDecimal.class.cast(objArray[6]), 8);
							AbstractQuantity baseTotal =  StatisticQuantity.create(BigDecimal.class.cast(objArray[7]), 8);
							AbstractQuantity fixedValue =  StatisticQuantity.create(BigDecimal.class.cast(objArray[8]), 8);
							AbsoluteTimeSelection periodValue = null; 

							// Year or quarter grouping takes the selected period
							// (timeSelection[0]) as the period value. Any other unit uses the
							// row's date.
							if(measureUnitForAggregation == MeasureUnit.FISCAL_YEAR || 
									measureUnitForAggregation == MeasureUnit.YEAR || 
									measureUnitForAggregation == MeasureUnit.QUARTER || 
									measureUnitForAggregation == MeasureUnit.FISCAL_QUARTER){
								periodValue = (AbsoluteTimeSelection)timeSelection[0];
							}else{
								periodValue = new AbsoluteTimeSelection(measureUnit, (Date)objArray[9],(Date)objArray[9]);
							}

							dimensionInterfaces.add(entityGroup);
							dimensionInterfaces.add(departmentGroup);
							dimensionInterfaces.add(jobCode);
							// The key holds the pay group in the fourth position, where the other
							// variants hold a pay type.
							dimensionInterfaces.add(payTypeCodeGroup);
							dimensionInterfaces.add(persistentBudget);
							dimensionInterfaces.add((AbsoluteTimeSelection)timeSelection[2]);
							dimensionInterfaces.add(periodValue);


							AggregateStaffingHoursDataItem item = new AggregateStaffingHoursDataItem(persistentBudget, entityGroup, departmentGroup, jobCode, payTypeCodeGroup, totalHours, baseTotal, fixedValue);
							aggregateMap.put(dimensionInterfaces, item);
						}

						return aggregateMap;
					}
				});
	}

	
	/**
	 * Get staffing data by entity group, department group, job code group and pay type
	 */
	private Map<List<DimensionInterface>, AggregateStaffingHoursDataItem> getStaffHoursAggDataByEntityGroupDepartmentGroupJobGroup(Map<DimensionsEnum, List<DimensionInterface>> dimMap, Object[] timeSelection, TypeOfHourEnum typeOfHourEnum) {
		final Map<DimensionsEnum, List<DimensionInterface>> dimensionMap = dimMap;
		final TypeOfHourEnum finalTypeOfHourEnum = typeOfHourEnum;
		final Map<List<DimensionInterface>, AggregateStaffingHoursDataItem> aggregateMap = new HashMap<List<DimensionInterface>, AggregateStaffingHoursDataItem>();
		return (Map)this.getHibernateTemplate().execute(
				new HibernateCallback() {
					public Object doInHibernate(Session session)	throws HibernateException, SQLException {

						MeasureUnit measureUnit = ((AbsoluteTimeSelection)timeSelection[0]).getIncrement();
						MeasureUnit measureUnitForAggregation = ((AbsoluteTimeSelection)timeSelection[2]).getIncrement();

						final Map<String, List> resultParamMap = new HashMap<String, List>();

						StringBuffer sb = new StringBuffer();
						// Same column layout, but index 3 is the job code root group from
						// temp_job_code_group_codes.
						sb.append(" select rptv.data_set_id, eg.root_Group_Id as entity_group, gv.root_Group_Id as dept_group, jg.root_Group_Id as job_group, rptv.pay_type_id, rptv.data_type_id, ");
						sb.append(" sum(nvl(total_hours,0)), sum(nvl(base_amount,0)), sum(nvl(fixed_value,0)) ");
						generateTimeIncrementQry(measureUnitForAggregation, sb);
						sb.append(" from staff_hours_data_item_report_v rptv,  temp_department_group_codes gv , temp_job_code_group_codes jg, temp_entity_group_codes eg ");
						sb.append(" where rptv.department_Id = gv.department_Id ");
						sb.append(" and rptv.job_code_id = jg.job_code_id ");
						sb.append(" and rptv.entity_id = eg.entity_id ");

						generateInClause(" eg.root_Group_Id in (:entityGroupIds) ", dimensionMap, DimensionsEnum.ENTITY, sb, resultParamMap);
						generateInClause(" gv.root_Group_Id in (:departmentGroupIds) ", dimensionMap, DimensionsEnum.DEPARTMENT, sb, resultParamMap);
						// The job code filter is a bound group list here instead of the
						// objectid_holder subquery used by the other variants.
						generateInClause(" jg.root_Group_Id in (:jobCodeGroupIds) ", dimensionMap, DimensionsEnum.JOB_CODE, sb, resultParamMap);
						generateInClause(" rptv.pay_type_id IN (:payTypeIds) ", dimensionMap, DimensionsEnum.PAY_TYPE, sb, resultParamMap);

						sb.append(" and rptv.data_Type_Id IN (:dataTypeId) ");
						sb.append(" and rptv.time_increment IN (:timeIncrement) ");
						sb.append(" and rptv.period_value between :startPeriod and :endPeriod ");
						sb.append(" and rptv.pay_type_id IN (select objectid from pay_type where pay_type_type_id in ( select objectid from pay_type_type where code in (:payTypeEnums) )) ");


						sb.append(" group by rptv.data_Set_Id, eg.root_Group_Id, gv.root_Group_Id, jg.root_Group_Id, rptv.pay_type_id, rptv.data_type_id ");
						generateTimeIncrementQry(measureUnitForAggregation, sb);


						SQLQuery query = session.createSQLQuery(sb.toString());
						if(!resultParamMap.isEmpty()){
							for(String param: resultParamMap.keySet()){
								query.setParameterList(param, resultParamMap.get(param));
							}
						}

						setTimeDataSetparameter(timeSelection, query);

						query.setLong("timeIncrement", measureUnit.getId());
						query.setParameterList("payTypeEnums", finalTypeOfHourEnum.getPayTypeTypeCodes());

						List<Object[]> qryList= query.list();

						for (Object[] objArray: qryList){
							List<DimensionInterface> dimensionInterfaces = new ArrayList<DimensionInterface>();
							PersistentBudget persistentBudget = (PersistentBudget)session.load(PersistentBudget.class, ((BaseObject)(FinancialSet)timeSelection[1]).getObjectId());
							EntityCodeGroup entityGroup = (EntityCodeGroup)session.load(EntityCodeGroup.class, ((BigDecimal)objArray[1]).longValue());
							DepartmentCodeGroup departmentGroup = GlobalDimensionManager.loadById(Long.valueOf(((BigDecimal)objArray[2]).longValue()), DepartmentCodeGroup.class);
							// Column 3 is a job group id, so it loads JobCodeGroup.
							JobCodeGroup jobCodeGroup = GlobalDimensionManager.loadById(Long.valueOf(((BigDecimal)objArray[3]).longValue()), JobCodeGroup.class);
							PayType payType = GlobalDimensionManager.loadById(Long.valueOf(((BigDecimal)objArray[4]).longValue()), PayType.class);
							AbstractQuantity totalHours = StatisticQuantity.create(BigDecimal.class.cast(objArray[6]), 8);
							AbstractQuantity baseTotal =  StatisticQuantity.create(BigDecimal.class.cast(objArray[7]), 8);
							AbstractQuantity fixedValue =  StatisticQuantity.create(BigDecimal.class.cast(objArray[8]), 8);
							AbsoluteTimeSelection periodValue = null; 

							// When grouping at year or quarter level the period value is the selected period (timeSelection[0])
							if(measureUnitForAggregation == MeasureUnit.FISCAL_YEAR || 
									measureUnitForAggregation == MeasureUnit.YEAR || 
									measureUnitForAggregation == MeasureUnit.QUARTER || 
									measureUnitForAggregation == MeasureUnit.FISCAL_QUARTER){
								periodValue = (AbsoluteTimeSelection)timeSelection[0];
							}else{
								periodValue = new AbsoluteTimeSelection(measureUnit, (Date)objArray[9],(Date)objArray[9]);
							}

							dimensionInterfaces.add(entityGroup);
							dimensionInterfaces.add(departmentGroup);
							dimensionInterfaces.add(jobCodeGroup);
							dimensionInterfaces.add(payType);
							dimensionInterfaces.add(persistentBudget);
							dimensionInterfaces.add((AbsoluteTimeSelection)timeSelection[2]);
							dimensionInterfaces.add(periodValue);

							AggregateStaffingHoursDataItem item = new AggregateStaffingHoursDataItem(persistentBudget, entityGroup, departmentGroup, jobCodeGroup, payType, totalHours, baseTotal, fixedValue);
							aggregateMap.put(dimensionInterfaces, item);
						}

						return aggregateMap;
					}
				});
	}
	
	
}
