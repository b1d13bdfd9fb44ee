package com.renmevel.budget.report.dao.hibernate;
import com.renmevel.budget.domain.MeasureUnit;
import com.renmevel.budget.domain.PersistentBudget;
import com.renmevel.budget.report.AggregateStaffingHoursDataItem;
import com.renmevel.budget.report.TypeOfHourEnum;
import com.renmevel.budget.report.dao.StaffingReportDAO;
import com.renmevel.codesets.domain.DepartmentCodeGroup;
import com.renmevel.codesets.domain.JobCodeGroup;
import com.renmevel.codesets.domain.PayTypeCodeGroup;
import com.renmevel.common.domain.FinancialSet;
import com.renmevel.common.domain.JobCode;
import com.renmevel.common.domain.PayType;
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

public class StaffingReportHibernateDAOImpl extends AbstractHibernateDao implements StaffingReportDAO {
	
	/**
	 * Sums staffing hours for the selected entities, department root groups, job root groups and
	 * individual pay types, limited to pay type types of typeOfHourEnum. timeSelection holds the
	 * read selection at 0, the FinancialSet at 1 and the aggregation selection at 2.
	 */
	private Map<List<DimensionInterface>, AggregateStaffingHoursDataItem> getStaffHoursAggDataByDepartmentGroupJobGroup(
			final Map<DimensionsEnum, List<DimensionInterface>> dimMap, final Object[] timeSelection, final TypeOfHourEnum typeOfHourEnum) {
		
		final Map<List<DimensionInterface>, AggregateStaffingHoursDataItem> aggregateMap = new HashMap<List<DimensionInterface>, AggregateStaffingHoursDataItem>();
		
		// The unchecked cast holds because the callback always returns aggregateMap.
		return (Map<List<DimensionInterface>, AggregateStaffingHoursDataItem>) getHibernateTemplate().execute(new HibernateCallback() {
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				MeasureUnit measureUnit = ((AbsoluteTimeSelection) timeSelection[0]).getIncrement();

				MeasureUnit measureUnitForAggregation = ((AbsoluteTimeSelection) timeSelection[2]).getIncrement();
				Map<String, List> resultParamMap = new HashMap<String, List>();
				StringBuffer sb = new StringBuffer();
				
				sb.append(" select rptv.data_set_id, rptv.entity_Id, gv.root_Group_Id as dept_group, jg.root_Group_Id as job_group, rptv.pay_type_id, rptv.data_type_id, ");
				// nvl turns null amounts into zero before summing, so a group with only nulls
				// yields 0 rather than null. The BigDecimal casts below depend on that.
				sb.append(" sum(nvl(total_hours,0)), sum(nvl(base_amount,0)), sum(nvl(fixed_value,0)) ");
				// Appends the time column after the sums. The same call after group by must add
				// the same expression, or the query no longer groups by what it selects.
				generateTimeIncrementQry(measureUnitForAggregation, sb);
				// These are inner joins. A department or job code with no row in its temp group
				// table drops out, and one under several root groups is counted once for each
				// group.
				sb.append(" from staff_hours_data_item_report_v rptv,  temp_department_group_codes gv , temp_job_code_group_codes jg ");
				sb.append(" where rptv.department_Id = gv.department_Id ");
				sb.append(" and rptv.job_code_id = jg.job_code_id ");
				
				generateInClause(" rptv.entity_Id IN (:entityIds) ", dimMap, DimensionsEnum.ENTITY, sb, resultParamMap);
				generateInClause(" gv.root_Group_Id in (:departmentGroupIds) ", dimMap, DimensionsEnum.DEPARTMENT, sb, resultParamMap);
				generateInClause(" jg.root_Group_Id in (:jobCodeGroupIds) ", dimMap, DimensionsEnum.JOB_CODE, sb, resultParamMap);
				generateInClause(" rptv.pay_type_id IN (:payTypeIds) ", dimMap, DimensionsEnum.PAY_TYPE, sb, resultParamMap);
				sb.append(" and rptv.data_Type_Id IN (:dataTypeId) ");
				
				sb.append(" and rptv.time_increment IN (:timeIncrement) ");
				sb.append(" and rptv.period_value between :startPeriod and :endPeriod ");
				sb.append(" and rptv.pay_type_id IN (select objectid from pay_type where pay_type_type_id in ( select objectid from pay_type_type where code in (:payTypeEnums) )) ");
				sb.append(" group by rptv.data_Set_Id, rptv.entity_Id, gv.root_Group_Id, jg.root_Group_Id, rptv.pay_type_id, rptv.data_type_id ");
				// Must match the call after the select list. Without it the time column is neither
				// aggregated nor grouped, and the query fails.
				generateTimeIncrementQry(measureUnitForAggregation, sb);
				SQLQuery query = session.createSQLQuery(sb.toString());
				
				// Only the IN clauses that generateInClause added carry a named list here. Every
				// other named parameter in the SQL must be bound below, or the query fails when it
				// runs.
				if (!resultParamMap.isEmpty()) {
					for (String param : resultParamMap.keySet()) {
						query.setParameterList(param, resultParamMap.get(param));
					}
				}
				
				// dataTypeId, startPeriod and endPeriod appear in the SQL but are not bound in
				// this method, so this call has to bind all three.
				setTimeDataSetparameter(timeSelection, query);
				// The time increment filter uses the unit of the read selection (index 0), while
				// grouping uses the unit at index 2. Rows are read at one grain and summed up to
				// the other.
				query.setLong("timeIncrement", measureUnit.getId());
				query.setParameterList("payTypeEnums", typeOfHourEnum.getPayTypeTypeCodes());
				
				List<Object[]> qryList = query.list();

				List<DimensionInterface> dimensionInterfaces;

				// Column order is data set, entity, department group, job group, pay type, data
				// type, three sums, then time. Indexes 0 and 5 are grouped on but never read, so
				// the budget comes from timeSelection[1] and not from the row.
				for (Object[] objArray : qryList) {
					// A fresh list for each row is needed because the list is a HashMap key.
					// Changing it after put would break later lookups.
					dimensionInterfaces = new ArrayList<DimensionInterface>();
					
					// session.load may hand back a proxy without querying. A missing id then fails
					// only when the object is first used, not on this line.
					PersistentBudget persistentBudget = (PersistentBudget) session.load(PersistentBudget.class,(((BaseObject)(FinancialSet)timeSelection[1]).getObjectId()));
					Entity entity = (Entity) session.load(Entity.class, ((BigDecimal) objArray[1]).longValue());

					DepartmentCodeGroup  departmentGroup = GlobalDimensionManager.loadById(((BigDecimal) objArray[2]).longValue(), DepartmentCodeGroup.class);
					JobCodeGroup jobCodeGroup = GlobalDimensionManager.loadById(((BigDecimal) objArray[3]).longValue(), JobCodeGroup.class);
					PayType	payType = GlobalDimensionManager.loadById(((BigDecimal) objArray[4]).longValue(), PayType.class);

					// Every sum is built with the same second argument, 8, in all three methods.
					AbstractQuantity totalHours = StatisticQuantity.create(((BigDecimal) objArray[6]),8);
					AbstractQuantity baseTotal = StatisticQuantity.create(((BigDecimal) objArray[7]),8);
					AbstractQuantity fixedValue = StatisticQuantity.create(((BigDecimal) objArray[8]),8);

					AbsoluteTimeSelection periodValue = null;
					// For year and quarter aggregation the period dimension is the whole read
					// selection, so rows that differ only in the time column get equal keys and a
					// later row replaces the earlier one in aggregateMap.
					if(measureUnitForAggregation == MeasureUnit.FISCAL_YEAR || measureUnitForAggregation == MeasureUnit.YEAR || measureUnitForAggregation == MeasureUnit.QUARTER || measureUnitForAggregation == MeasureUnit.FISCAL_QUARTER){
						periodValue = ((AbsoluteTimeSelection) timeSelection[0]) ;
					} else{
						// The time column is read at index 9, after the eight columns above it. It
						// exists only because generateTimeIncrementQry appended it after the sums,
						// so the select list and this index must change together.
						periodValue = new AbsoluteTimeSelection(measureUnit, ((Date) objArray[9]), ((Date) objArray[9]));
					}
					

					dimensionInterfaces.add(entity);
					dimensionInterfaces.add(departmentGroup);
					dimensionInterfaces.add(jobCodeGroup);
					dimensionInterfaces.add(payType);
					// Key order is entity, department group, job group, pay type, budget,
					// aggregation selection, period. Callers look entries up by a list in this
					// same order.
					dimensionInterfaces.add(persistentBudget);
					dimensionInterfaces.add(((AbsoluteTimeSelection) timeSelection[2]));
					dimensionInterfaces.add(periodValue);
										
					AggregateStaffingHoursDataItem item = new AggregateStaffingHoursDataItem(persistentBudget, entity, departmentGroup, jobCodeGroup, payType, totalHours, baseTotal, fixedValue);

					aggregateMap.put(dimensionInterfaces, item);
				}

				return aggregateMap;
			}
		});
		
	}
	
	/**
	 * Same as the department and job group query, except pay types are also rolled up to their
	 * root pay type group. Only pay types with accumulate_hours = 1 are counted.
	 */
	private Map<List<DimensionInterface>, AggregateStaffingHoursDataItem> getStaffHoursAggDataByDepartmentGroupPayGroupJobGroup(
			final Map<DimensionsEnum, List<DimensionInterface>> dimMap, final Object[] timeSelection, final TypeOfHourEnum typeOfHourEnum) {
		
		final Map<List<DimensionInterface>, AggregateStaffingHoursDataItem> aggregateMap = new HashMap<List<DimensionInterface>, AggregateStaffingHoursDataItem>();
		
		return (Map<List<DimensionInterface>, AggregateStaffingHoursDataItem>) getHibernateTemplate().execute(new HibernateCallback() {
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				MeasureUnit measureUnit = ((AbsoluteTimeSelection) timeSelection[0]).getIncrement();
				MeasureUnit measureUnitForAggregation = ((AbsoluteTimeSelection) timeSelection[2]).getIncrement();
				Map<String, List> resultParamMap = new HashMap<String, List>();
				StringBuffer sb = new StringBuffer();
				
				sb.append(" select rptv.data_set_id, rptv.entity_Id, gv.root_Group_Id as dept_group, jg.root_Group_Id as job_group, pg.root_Group_Id as pay_group, rptv.data_type_id, ");
				sb.append(" sum(nvl(total_hours,0)), sum(nvl(base_amount,0)), sum(nvl(fixed_value,0)) ");
				generateTimeIncrementQry(measureUnitForAggregation, sb);
				// Pay types with no row in temp_pay_type_group_codes drop out of this join, as
				// departments and job codes do in theirs.
				sb.append(" from staff_hours_data_item_report_v rptv,  temp_department_group_codes gv , temp_job_code_group_codes jg, temp_pay_type_group_codes pg ");
				sb.append(" where rptv.job_code_id = jg.job_code_id ");

				sb.append(" and rptv.pay_type_id = pg.pay_type_id ");
				sb.append(" and rptv.department_Id = gv.department_Id ");
				generateInClause(" rptv.entity_Id IN (:entityIds) ", dimMap, DimensionsEnum.ENTITY, sb, resultParamMap);
				generateInClause(" gv.root_Group_Id in (:departmentGroupIds) ", dimMap, DimensionsEnum.DEPARTMENT, sb, resultParamMap);
				generateInClause(" jg.root_Group_Id in (:jobCodeGroupIds) ", dimMap, DimensionsEnum.JOB_CODE, sb, resultParamMap);
				generateInClause(" pg.root_Group_Id in (:payTypeGroupIds) ", dimMap, DimensionsEnum.PAY_TYPE, sb, resultParamMap);
				sb.append(" and rptv.data_Type_Id IN (:dataTypeId) ");
				
				sb.append(" and rptv.time_increment IN (:timeIncrement) ");
				sb.append(" and rptv.period_value between :startPeriod and :endPeriod ");
				// This accumulate_hours filter is applied in the two pay group queries but not in
				// the department and job group query above.
				sb.append(" and rptv.pay_type_id in ( select objectId from pay_type where accumulate_hours = 1 ) ");
				sb.append(" and rptv.pay_type_id IN (select objectid from pay_type where pay_type_type_id in ( select objectid from pay_type_type where code in (:payTypeEnums) )) ");
				
				sb.append(" group by rptv.data_Set_Id, rptv.entity_Id, gv.root_Group_Id, jg.root_Group_Id, pg.root_Group_Id, rptv.data_type_id ");
				generateTimeIncrementQry(measureUnitForAggregation, sb);
				SQLQuery query = session.createSQLQuery(sb.toString());
				
				if (!resultParamMap.isEmpty()) {
					for (String param : resultParamMap.keySet()) {
						query.setParameterList(param, resultParamMap.get(param));
					}
				}
				
				setTimeDataSetparameter(timeSelection, query);
				query.setLong("timeIncrement", measureUnit.getId());
				query.setParameterList("payTypeEnums", typeOfHourEnum.getPayTypeTypeCodes());
				
				List<Object[]> qryList = query.list();
				List<DimensionInterface> dimensionInterfaces;
				
				
				// Column 4 holds the pay type root group here, not a pay type id. Indexes 6 to 9
				// keep the same meaning as in the query above.
				for (Object[] objArray : qryList) {
					dimensionInterfaces = new ArrayList<DimensionInterface>();
					
					PersistentBudget persistentBudget = (PersistentBudget) session.load(PersistentBudget.class,(((BaseObject)(FinancialSet)timeSelection[1]).getObjectId()));
					Entity entity = (Entity) session.load(Entity.class, ((BigDecimal) objArray[1]).longValue());

					DepartmentCodeGroup  departmentGroup 	= GlobalDimensionManager.loadById(((BigDecimal) objArray[2]).longValue(), DepartmentCodeGroup.class);
					JobCodeGroup jobCodeGroup 				= GlobalDimensionManager.loadById(((BigDecimal) objArray[3]).longValue(), JobCodeGroup.class);
					PayTypeCodeGroup payTypeCodeGroup 		= GlobalDimensionManager.loadById(((BigDecimal) objArray[4]).longValue(), PayTypeCodeGroup.class);

					AbstractQuantity totalHours  = StatisticQuantity.create(((BigDecimal) objArray[6]),8);
					AbstractQuantity baseTotal   = StatisticQuantity.create(((BigDecimal) objArray[7]),8);
					AbstractQuantity fixedValue  = StatisticQuantity.create(((BigDecimal) objArray[8]),8);

					AbsoluteTimeSelection periodValue = null;
					// Year and quarter aggregation gives equal keys for different periods, and the
					// last row wins.
					if(measureUnitForAggregation == MeasureUnit.FISCAL_YEAR || measureUnitForAggregation == MeasureUnit.YEAR || measureUnitForAggregation == MeasureUnit.QUARTER || measureUnitForAggregation == MeasureUnit.FISCAL_QUARTER){
						periodValue = ((AbsoluteTimeSelection) timeSelection[0]) ;
					} else{
						periodValue = new AbsoluteTimeSelection(measureUnit, ((Date) objArray[9]), ((Date) objArray[9]));
					}

					dimensionInterfaces.add(entity);
					dimensionInterfaces.add(departmentGroup);
					dimensionInterfaces.add(jobCodeGroup);
					dimensionInterfaces.add(payTypeCodeGroup);
					dimensionInterfaces.add(persistentBudget);
					dimensionInterfaces.add(((AbsoluteTimeSelection) timeSelection[2]));
					dimensionInterfaces.add(periodValue);
										
					AggregateStaffingHoursDataItem item = new AggregateStaffingHoursDataItem(persistentBudget, entity, departmentGroup, jobCodeGroup, payTypeCodeGroup, totalHours, baseTotal, fixedValue);
					aggregateMap.put(dimensionInterfaces, item);
					
				}

				return aggregateMap;
			}
		});
		
	}
	
	
	/**
	 * Aggregates staffing hours by entity, department code, job code and pay type group for each period value.
	 * @param dimMap (Map of DimensionEnum keys and the selected dimension values)
	 * @param timeSelection (index 0 is the AbsoluteTimeSelection to be read, 1 is the FinancialSet, 2 is the AbsoluteTimeSelection used for aggregation)
	 * @param typeOfHourEnum (type of hours whose pay type type codes are included)
	 * @return Map<List<DimensionInterface>, AggregateStaffingHoursDataItem> : List holds Entity, DepartmentCode, JobCode, PayTypeCodeGroup, PersistentBudget, aggregation time selection, periodValue
	 */
	private Map<List<DimensionInterface>, AggregateStaffingHoursDataItem> getStaffHoursAggDataByPayGroup(
			final Map<DimensionsEnum, List<DimensionInterface>> dimMap, final Object[] timeSelection, final TypeOfHourEnum typeOfHourEnum) {
		
		final Map<List<DimensionInterface>, AggregateStaffingHoursDataItem> aggregateMap = new HashMap<List<DimensionInterface>, AggregateStaffingHoursDataItem>();
		
		return (Map<List<DimensionInterface>, AggregateStaffingHoursDataItem>) getHibernateTemplate().execute(new HibernateCallback() {
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				MeasureUnit measureUnit = ((AbsoluteTimeSelection) timeSelection[0]).getIncrement();
				MeasureUnit measureUnitForAggregation = ((AbsoluteTimeSelection) timeSelection[2]).getIncrement();
				Map<String, List> resultParamMap = new HashMap<String, List>();
				StringBuffer sb = new StringBuffer();
				
				// Departments and job codes stay ungrouped here, so columns 2 and 3 are loaded as
				// DepartmentCode and JobCode and not as groups.
				sb.append(" select rptv.data_set_id, rptv.entity_Id, rptv.department_id ,rptv.job_code_id, gv.root_Group_Id, rptv.data_type_id, ");
				sb.append(" sum(nvl(total_hours,0)), sum(nvl(base_amount,0)), sum(nvl(fixed_value,0)) ");
				generateTimeIncrementQry(measureUnitForAggregation, sb);
				sb.append(" from staff_hours_data_item_report_v rptv,  temp_pay_type_group_codes gv ");
				sb.append(" where rptv.pay_type_id = gv.pay_type_id ");
				generateInClause(" rptv.entity_Id IN (:entityIds) ", dimMap, DimensionsEnum.ENTITY, sb, resultParamMap);
				// department and job code ids are read from the objectid_holder table
				sb.append(" and rptv.department_id IN ( SELECT objectid_1 FROM objectid_holder WHERE row_type = "+DimensionsEnum.DEPARTMENT.getId()+") ");
				sb.append(" and rptv.job_code_id IN ( SELECT objectid_1 FROM objectid_holder WHERE row_type = "+DimensionsEnum.JOB_CODE.getId()+") ");
				generateInClause(" gv.root_Group_Id in (:payTypeGroupIds) ", dimMap, DimensionsEnum.PAY_TYPE, sb, resultParamMap);
				sb.append(" and rptv.data_Type_Id IN (:dataTypeId) ");
				sb.append(" and rptv.time_increment IN (:timeIncrement) ");
				sb.append(" and rptv.period_value between :startPeriod and :endPeriod ");
				sb.append(" and rptv.pay_type_id in ( select objectId from pay_type where accumulate_hours = 1 ) ");
				sb.append(" and rptv.pay_type_id IN (select objectid from pay_type where pay_type_type_id in ( select objectid from pay_type_type where code in (:payTypeEnums) )) ");
				sb.append(" group by rptv.data_Set_Id, rptv.entity_Id, rptv.department_id, rptv.job_code_id, gv.root_Group_Id, rptv.data_type_id ");
				generateTimeIncrementQry(measureUnitForAggregation, sb);
				
				SQLQuery query = session.createSQLQuery(sb.toString());
				
				if (!resultParamMap.isEmpty()) {
					for (String param : resultParamMap.keySet()) {
						query.setParameterList(param, resultParamMap.get(param));
					}					
				}
				
				// dataTypeId, startPeriod and endPeriod must all be bound by this call.
				setTimeDataSetparameter(timeSelection, query);
				query.setLong("timeIncrement", measureUnit.getId());
				query.setParameterList("payTypeEnums", typeOfHourEnum.getPayTypeTypeCodes());
				
				List<Object[]> qryList = query.list();
				List<DimensionInterface> dimensionInterfaces;
				
				for (Object[] objArray : qryList) {
					dimensionInterfaces = new ArrayList<DimensionInterface>();
					
					PersistentBudget persistentBudget = (PersistentBudget) session.load(PersistentBudget.class,(((BaseObject)(FinancialSet)timeSelection[1]).getObjectId()));
					Entity entity = (Entity) session.load(Entity.class, ((BigDecimal) objArray[1]).longValue());
					
					DepartmentCode departmentCode = GlobalDimensionManager.loadById(((BigDecimal) objArray[2]).longValue(), DepartmentCode.class);
					JobCode jobCode 			  = GlobalDimensionManager.loadById(((BigDecimal) objArray[3]).longValue(), JobCode.class);
					PayTypeCodeGroup payTypeCodeGroup 		= GlobalDimensionManager.loadById(((BigDecimal) objArray[4]).longValue(), PayTypeCodeGroup.class);

					AbstractQuantity totalHours = StatisticQuantity.create(((BigDecimal) objArray[6]),8);
					AbstractQuantity baseTotal = StatisticQuantity.create(((BigDecimal) objArray[7]),8);
					AbstractQuantity fixedValue = StatisticQuantity.create(((BigDecimal) objArray[8]),8);

					AbsoluteTimeSelection periodValue = null;
					// Year and quarter aggregation gives equal keys for different periods, and the
					// last row wins.
					if(measureUnitForAggregation == MeasureUnit.FISCAL_YEAR || measureUnitForAggregation == MeasureUnit.YEAR || measureUnitForAggregation == MeasureUnit.QUARTER || measureUnitForAggregation == MeasureUnit.FISCAL_QUARTER){
						periodValue = ((AbsoluteTimeSelection) timeSelection[0]) ;
					} else{
						periodValue = new AbsoluteTimeSelection(measureUnit, ((Date) objArray[9]), ((Date) objArray[9]));
					}

					dimensionInterfaces.add(entity);
					dimensionInterfaces.add(departmentCode);
					dimensionInterfaces.add(jobCode);
					dimensionInterfaces.add(payTypeCodeGroup);
					dimensionInterfaces.add(persistentBudget);
					dimensionInterfaces.add(((AbsoluteTimeSelection) timeSelection[2]));
					dimensionInterfaces.add(periodValue);
										
					AggregateStaffingHoursDataItem item = new AggregateStaffingHoursDataItem(persistentBudget, entity, departmentCode, jobCode, payTypeCodeGroup, totalHours, baseTotal, fixedValue);

					aggregateMap.put(dimensionInterfaces, item);
					
				}

				return aggregateMap;
			}
		});
		
	}

	
}
