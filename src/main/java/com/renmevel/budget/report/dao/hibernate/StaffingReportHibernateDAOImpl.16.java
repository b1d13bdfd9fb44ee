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
import com.renmevel.common.domain.DataType;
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

public class StaffingReportHibernateDAOImpl extends AbstractHibernateDao implements StaffingReportDAO {


	private Map<List<DimensionInterface>,AggregateStaffingHoursDataItem> getERSStaffHoursAggDataByEntityGroupDepartmentGroup(final Map<DimensionsEnum, List<DimensionInterface>> dimMap, final Object[] timeSelection, final TypeOfHourEnum typeOfHourEnum) {
		Map<List<DimensionInterface>, AggregateStaffingHoursDataItem> aggregateMap = new HashMap<List<DimensionInterface>,AggregateStaffingHoursDataItem>();
		// timeSelection is read by position: [0] is the requested AbsoluteTimeSelection, whose
		// increment picks which stored rows are read; [1] is the FinancialSet whose object id
		// names the PersistentBudget; [2] is the AbsoluteTimeSelection whose increment sets the
		// reporting grain. The result map is keyed by a list of seven dimensions, built in a fixed
		// order.
		return (Map<List<DimensionInterface>,AggregateStaffingHoursDataItem>) getHibernateTemplate().execute(

				new HibernateCallback() {
					public Object doInHibernate(Session session)
					throws HibernateException, SQLException {

						MeasureUnit measureUnit = ((AbsoluteTimeSelection)timeSelection[0]).getIncrement() ;
						MeasureUnit measureUnitForAggregation = ((AbsoluteTimeSelection)timeSelection[2]).getIncrement();
						Map<String,List> resultParamMap = new HashMap<>();
						StringBuffer sb = new StringBuffer();
						sb.append(" select eg.root_Group_Id as entity_group, gv.root_Group_Id as dept_group, rptv.job_code_id, rptv.pay_type_id, rptv.data_type_id, sum(nvl(total_hours,0)) ");
						// This appends the time column to the select list. The non-year branch
						// below reads it as objArray[6], so the text it produces here must match
						// the call after group by.
						generateTimeIncrementQry(measureUnitForAggregation, sb);
						sb.append(" from staffing_hours_data_item_value rptv,  temp_department_group_codes gv, temp_entity_group_codes eg ");
						sb.append(" where rptv.department_Id = gv.department_Id ");
						sb.append(" and rptv.entity_id = eg.entity_id ");

						// generateInClause appends the condition and its parameter only when
						// dimMap has values for that dimension. With no values, entity groups are
						// not filtered at all.
						generateInClause(" eg.root_Group_Id in (:entityGroupIds) ",dimMap, DimensionsEnum.ENTITY,sb,resultParamMap);

						generateInClause(" gv.root_Group_Id in (:departmentGroupIds) ",dimMap, DimensionsEnum.DEPARTMENT,sb,resultParamMap);

						// job codes are taken from the ids stored in objectid_holder
						sb.append(" and rptv.job_code_id IN ( SELECT objectid_1 FROM objectid_holder WHERE row_type = "+DimensionsEnum.JOB_CODE.getId()+") ");

						generateInClause(" rptv.pay_type_id IN (:payTypeIds) ",dimMap, DimensionsEnum.PAY_TYPE,sb,resultParamMap);
						sb.append(" and rptv.data_Type_Id IN (:dataTypeId) ");
						sb.append(" and rptv.time_increment IN (:timeIncrement) ");
						sb.append(" and rptv.period_value between :startPeriod and :endPeriod ");

						// Only pay types whose pay type type code is in the enum's code list are
						// kept, so the same data can be split by kind of hour.
						sb.append(" and rptv.pay_type_id IN (select objectid from pay_type where pay_type_type_id in ( select objectid from pay_type_type where code in (:payTypeEnums) )) ");
						sb.append(" group by eg.root_Group_Id, gv.root_Group_Id, rptv.job_code_id, rptv.pay_type_id, rptv.data_type_id ");

						// The time expression must be appended to the group by as well, or the
						// database rejects the non-aggregated select column. Both calls use the
						// same unit so the two clauses stay identical.
						generateTimeIncrementQry(measureUnitForAggregation, sb);

						SQLQuery query = session.createSQLQuery(sb.toString());
						// Only the dimension lists collected above are bound. The other named
						// parameters are bound by name below.
						if(!resultParamMap.isEmpty()){
							for(String param : resultParamMap.keySet()){
								query.setParameterList(param, resultParamMap.get(param));
							}

						}

						setTimeDataSetparameter(timeSelection,query);
						// Rows are filtered by the increment of the requested selection [0], not
						// by the aggregation unit [2]. Stored rows are at the finer grain and are
						// summed up to the coarser one.
						query.setLong("timeIncrement", measureUnit.getId());
						query.setParameterList("payTypeEnums", typeOfHourEnum.getPayTypeTypeCodes());

						List<Object[]> qryList = query.list();
						// Numeric columns from this native query are cast to BigDecimal, so each
						// id and the sum must come back in that type. session.load may return an
						// uninitialised proxy, so a missing row only fails when the proxy is first
						// used.
						for (Object[] objArray : qryList) {
							List<DimensionInterface> dimensionInterfaces = new ArrayList<>();
							PersistentBudget persistentBudget = (PersistentBudget) session.load(PersistentBudget.class, ((BaseObject)(FinancialSet)timeSelection[1]).getObjectId());
							EntityCodeGroup entityGroup = (EntityCodeGroup) session.load(EntityCodeGroup.class, ((BigDecimal)objArray[0]).longValue());
							DepartmentCodeGroup departmentGroup =  GlobalDimensionManager.loadById(((BigDecimal)objArray[1]).longValue(), DepartmentCodeGroup.class);
							JobCode jobCode = GlobalDimensionManager.loadById(((BigDecimal)objArray[2]).longValue(), JobCode.class);
							PayType payType = GlobalDimensionManager.loadById(((BigDecimal)objArray[3]).longValue(), PayType.class);
							DataType dataType = (DataType) session.load(DataType.class,((BigDecimal)objArray[4]).longValue());
							AbstractQuantity totalHours = StatisticQuantity.create(((BigDecimal)objArray[5]), 8);
							AbsoluteTimeSelection periodValue = null;
							// year and quarter aggregations are reported against the requested period itself
							if (measureUnitForAggregation == MeasureUnit.FISCAL_YEAR || measureUnitForAggregation == MeasureUnit.YEAR || measureUnitForAggregation == MeasureUnit.QUARTER || measureUnitForAggregation == MeasureUnit.FISCAL_QUARTER){
								periodValue = ((AbsoluteTimeSelection)timeSelection[0]);
							} else {
								// Finer grains build a one-point selection from the row's time
								// column, using the requested increment.
								periodValue = new AbsoluteTimeSelection(measureUnit, (Date)objArray[6], (Date)objArray[6]);
							}
							// The key order is entity, department, job, pay, budget, aggregation
							// selection, period. Readers of the map depend on this order. Data
							// type is not part of the key, so when two rows have the same key, the
							// later row replaces the earlier one.
							dimensionInterfaces.add(entityGroup);
							dimensionInterfaces.add(departmentGroup);
							dimensionInterfaces.add(jobCode);
							dimensionInterfaces.add(payType);							
							dimensionInterfaces.add(persistentBudget);
							dimensionInterfaces.add((AbsoluteTimeSelection)timeSelection[2]);
							dimensionInterfaces.add(periodValue);

							AggregateStaffingHoursDataItem item = new AggregateStaffingHoursDataItem(persistentBudget, entityGroup, departmentGroup, jobCode, payType, totalHours);
							aggregateMap.put(dimensionInterfaces, item);
						}
						// aggregateMap is created outside the callback and filled inside it. A
						// query with no rows returns an empty map, not null.
						return aggregateMap;

					}
				}

				);
	}
	
	/**
	 * Same as the entity and department group query, except that pay types are rolled up to their
	 * root pay type group. The pay type position in the key then holds a PayTypeCodeGroup.
	 */
	private Map<List<DimensionInterface>,AggregateStaffingHoursDataItem> getERSStaffHoursAggDataByEntityGroupDepartmentGroupPayGroup(final Map<DimensionsEnum, List<DimensionInterface>> dimMap, final Object[] timeSelection, final TypeOfHourEnum typeOfHourEnum) {
		Map<List<DimensionInterface>, AggregateStaffingHoursDataItem> aggregateMap = new HashMap<List<DimensionInterface>,AggregateStaffingHoursDataItem>();
		return (Map<List<DimensionInterface>,AggregateStaffingHoursDataItem>) getHibernateTemplate().execute(

				new HibernateCallback() {
					public Object doInHibernate(Session session)
					throws HibernateException, SQLException {

						MeasureUnit measureUnit = ((AbsoluteTimeSelection)timeSelection[0]).getIncrement();
						MeasureUnit measureUnitForAggregation = ((AbsoluteTimeSelection)timeSelection[2]).getIncrement();
						Map<String,List> resultParamMap = new HashMap<>();
						StringBuffer sb = new StringBuffer();
						sb.append(" select eg.root_Group_Id as entity_group, gv.root_Group_Id as dept_Group ,rptv.job_code_id, pv.root_Group_Id as pay_Group, rptv.data_type_id, sum(nvl(total_hours,0)) ");
						generateTimeIncrementQry(measureUnitForAggregation, sb);
						sb.append(" from staffing_hours_data_item_value rptv,  temp_department_group_codes gv , temp_pay_type_group_codes pv, temp_entity_group_codes eg ");
						sb.append(" where rptv.department_Id = gv.department_Id ");
						// Pay types missing from temp_pay_type_group_codes drop out because of
						// this inner join.
						sb.append(" and rptv.pay_type_Id = pv.pay_type_Id ");
						sb.append(" and rptv.entity_id = eg.entity_id ");
						
						generateInClause(" eg.root_Group_Id in (:entityGroupIds) ",dimMap, DimensionsEnum.ENTITY,sb,resultParamMap);
						generateInClause(" gv.root_Group_Id in (:departmentGroupIds) ",dimMap, DimensionsEnum.DEPARTMENT,sb,resultParamMap);
						sb.append(" and rptv.job_code_id IN ( SELECT objectid_1 FROM objectid_holder WHERE row_type = "+DimensionsEnum.JOB_CODE.getId()+") ");
						// When pay type values are given, they are matched against pay type group
						// roots, not single pay types.
						generateInClause(" pv.root_Group_Id in (:payTypeGroupIds) ",dimMap, DimensionsEnum.PAY_TYPE,sb,resultParamMap);
						
						sb.append(" and rptv.data_Type_Id IN (:dataTypeId) ");
						sb.append(" and rptv.time_increment IN (:timeIncrement) ");
						sb.append(" and rptv.period_value between :startPeriod and :endPeriod ");
						
						// This variant also keeps only pay types flagged accumulate_hours = 1. The
						// per-pay-type variants have no such limit.
						sb.append(" and rptv.pay_type_id in ( select objectId from pay_type where accumulate_hours = 1 ) ");
						sb.append(" and rptv.pay_type_id IN (select objectid from pay_type where pay_type_type_id in ( select objectid from pay_type_type where code in (:payTypeEnums) )) ");
						sb.append(" group by eg.root_Group_Id, gv.root_Group_Id ,rptv.job_code_id, pv.root_Group_Id, rptv.data_type_id ");
						// This must stay in step with the time column appended after the select
						// list.
						generateTimeIncrementQry(measureUnitForAggregation, sb);

						SQLQuery query = session.createSQLQuery(sb.toString());
						if(!resultParamMap.isEmpty()){
							for(String param : resultParamMap.keySet()){
								query.setParameterList(param, resultParamMap.get(param));
							}

						}
						setTimeDataSetparameter(timeSelection,query);
						query.setLong("timeIncrement", measureUnit.getId());
						query.setParameterList("payTypeEnums", typeOfHourEnum.getPayTypeTypeCodes());

						List<Object[]> qryList = query.list();
						for (Object[] objArray : qryList) {
							List<DimensionInterface> dimensionInterfaces = new ArrayList<>();
							PersistentBudget persistentBudget = (PersistentBudget) session.load(PersistentBudget.class, ((BaseObject)(FinancialSet)timeSelection[1]).getObjectId());
							EntityCodeGroup entityGroup = (EntityCodeGroup) session.load(EntityCodeGroup.class, ((BigDecimal)objArray[0]).longValue());
							DepartmentCodeGroup departmentGroup =  GlobalDimensionManager.loadById(((BigDecimal)objArray[1]).longValue(), DepartmentCodeGroup.class);
							JobCode jobCode = GlobalDimensionManager.loadById(((BigDecimal)objArray[2]).longValue(), JobCode.class);
							PayTypeCodeGroup payTypeCodeGroup = GlobalDimensionManager.loadById(((BigDecimal)objArray[3]).longValue(), PayTypeCodeGroup.class);
							DataType dataType = (DataType) session.load(DataType.class,((BigDecimal)objArray[4]).longValue());
							AbstractQuantity totalHours = StatisticQuantity.create(((BigDecimal)objArray[5]), 8);
							AbsoluteTimeSelection periodValue = null;
							if (measureUnitForAggregation == MeasureUnit.FISCAL_YEAR || measureUnitForAggregation == MeasureUnit.YEAR || measureUnitForAggregation == MeasureUnit.QUARTER || measureUnitForAggregation == MeasureUnit.FISCAL_QUARTER){
								periodValue = ((AbsoluteTimeSelection)timeSelection[0]);
							} else {
								periodValue = new AbsoluteTimeSelection(measureUnit, (Date)objArray[6], (Date)objArray[6]);
							}
							dimensionInterfaces.add(entityGroup);
							dimensionInterfaces.add(departmentGroup);
							dimensionInterfaces.add(jobCode);
							// The fourth key element is the pay type group, keeping the
							// seven-element key order.
							dimensionInterfaces.add(payTypeCodeGroup);
							dimensionInterfaces.add(persistentBudget);
							dimensionInterfaces.add((AbsoluteTimeSelection)timeSelection[2]);
							dimensionInterfaces.add(periodValue);

							AggregateStaffingHoursDataItem item = new AggregateStaffingHoursDataItem(persistentBudget, entityGroup, departmentGroup, jobCode, payTypeCodeGroup, totalHours);
							aggregateMap.put(dimensionInterfaces, item);
						}
						return aggregateMap;

					}
				}

				);
	}
	
	/**
	 * Same as the entity and department group query, except that job codes are rolled up through
	 * temp_job_code_group_codes. Job codes can therefore be filtered by group ids in dimMap, not
	 * through objectid_holder.
	 */
	private Map<List<DimensionInterface>,AggregateStaffingHoursDataItem> getERSStaffHoursAggDataByEntityGroupDepartmentGroupJobGroup(final Map<DimensionsEnum, List<DimensionInterface>> dimMap, final Object[] timeSelection, final TypeOfHourEnum typeOfHourEnum) {
		Map<List<DimensionInterface>, AggregateStaffingHoursDataItem> aggregateMap = new HashMap<List<DimensionInterface>,AggregateStaffingHoursDataItem>();
		return (Map<List<DimensionInterface>,AggregateStaffingHoursDataItem>) getHibernateTemplate().execute(

				new HibernateCallback() {
					public Object doInHibernate(Session session)
					throws HibernateException, SQLException {

						MeasureUnit measureUnit = ((AbsoluteTimeSelection)timeSelection[0]).getIncrement() ;
						MeasureUnit measureUnitForAggregation = ((AbsoluteTimeSelection)timeSelection[2]).getIncrement();
						Map<String,List> resultParamMap = new HashMap<>();
						StringBuffer sb = new StringBuffer();
						sb.append(" select eg.root_Group_Id as entity_group, gv.root_Group_Id as dept_group, jg.root_Group_Id as job_group, rptv.pay_type_id, rptv.data_type_id, sum(nvl(total_hours,0)) ");
						generateTimeIncrementQry(measureUnitForAggregation, sb);
						sb.append(" from staffing_hours_data_item_value rptv,  temp_department_group_codes gv , temp_job_code_group_codes jg, temp_entity_group_codes eg ");
						sb.append(" where rptv.department_Id = gv.department_Id ");
						// Job codes missing from temp_job_code_group_codes drop out because of
						// this inner join.
						sb.append(" and rptv.job_code_id = jg.job_code_id ");
						sb.append(" and rptv.entity_id = eg.entity_id ");

						generateInClause(" eg.root_Group_Id in (:entityGroupIds) ",dimMap, DimensionsEnum.ENTITY,sb,resultParamMap);
						generateInClause(" gv.root_Group_Id in (:departmentGroupIds) ",dimMap, DimensionsEnum.DEPARTMENT,sb,resultParamMap);
						// Job code group filtering is optional here and is applied only when
						// dimMap holds JOB_CODE values.
						generateInClause(" jg.root_Group_Id in (:jobCodeGroupIds) ",dimMap, DimensionsEnum.JOB_CODE,sb,resultParamMap);						
						generateInClause(" rptv.pay_type_id IN (:payTypeIds) ",dimMap, DimensionsEnum.PAY_TYPE,sb,resultParamMap);
						
						sb.append(" and rptv.data_Type_Id IN (:dataTypeId) ");
						sb.append(" and rptv.time_increment IN (:timeIncrement) ");
						sb.append(" and rptv.period_value between :startPeriod and :endPeriod ");
						sb.append(" and rptv.pay_type_id IN (select objectid from pay_type where pay_type_type_id in ( select objectid from pay_type_type where code in (:payTypeEnums) )) ");
						sb.append(" group by eg.root_Group_Id, gv.root_Group_Id, jg.root_Group_Id, rptv.pay_type_id, rptv.data_type_id ");

						// This must stay in step with the time column appended after the select
						// list.
						generateTimeIncrementQry(measureUnitForAggregation, sb);

						SQLQuery query = session.createSQLQuery(sb.toString());
						if(!resultParamMap.isEmpty()){
							for(String param : resultParamMap.keySet()){
								query.setParameterList(param, resultParamMap.get(param));
							}

						}

						setTimeDataSetparameter(timeSelection,query);
						query.setLong("timeIncrement", measureUnit.getId());
						query.setParameterList("payTypeEnums", typeOfHourEnum.getPayTypeTypeCodes());

						List<Object[]> qryList = query.list();
						for (Object[] objArray : qryList) {
							List<DimensionInterface> dimensionInterfaces = new ArrayList<>();
							PersistentBudget persistentBudget = (PersistentBudget) session.load(PersistentBudget.class, ((BaseObject)(FinancialSet)timeSelection[1]).getObjectId());
							EntityCodeGroup entityGroup = (EntityCodeGroup) session.load(EntityCodeGroup.class, ((BigDecimal)objArray[0]).longValue());
							DepartmentCodeGroup departmentGroup =  GlobalDimensionManager.loadById(((BigDecimal)objArray[1]).longValue(), DepartmentCodeGroup.class);
							JobCodeGroup jobCodeGroup = GlobalDimensionManager.loadById(((BigDecimal)objArray[2]).longValue(), JobCodeGroup.class);
							PayType payType = GlobalDimensionManager.loadById(((BigDecimal)objArray[3]).longValue(), PayType.class);
							DataType dataType = (DataType) session.load(DataType.class,((BigDecimal)objArray[4]).longValue());
							AbstractQuantity totalHours = StatisticQuantity.create(((BigDecimal)objArray[5]), 8);
							AbsoluteTimeSelection periodValue = null;
							if (measureUnitForAggregation == MeasureUnit.FISCAL_YEAR || measureUnitForAggregation == MeasureUnit.YEAR || measureUnitForAggregation == MeasureUnit.QUARTER || measureUnitForAggregation == MeasureUnit.FISCAL_QUARTER){
								periodValue = ((AbsoluteTimeSelection)timeSelection[0]);
							} else {
								periodValue = new AbsoluteTimeSelection(measureUnit, (Date)objArray[6], (Date)objArray[6]);
							}
							dimensionInterfaces.add(entityGroup);
							dimensionInterfaces.add(departmentGroup);
							// The third key element is the job code group, in the same key order
							// as the other variants.
							dimensionInterfaces.add(jobCodeGroup);
							dimensionInterfaces.add(payType);							
							dimensionInterfaces.add(persistentBudget);
							dimensionInterfaces.add((AbsoluteTimeSelection)timeSelection[2]);
							dimensionInterfaces.add(periodValue);

							AggregateStaffingHoursDataItem item = new AggregateStaffingHoursDataItem(persistentBudget, entityGroup, departmentGroup, jobCodeGroup, payType, totalHours);
							aggregateMap.put(dimensionInterfaces, item);
						}
						return aggregateMap;

					}
				}

				);
	}
}
