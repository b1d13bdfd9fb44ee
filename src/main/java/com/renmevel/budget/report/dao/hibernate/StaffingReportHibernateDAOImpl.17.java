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
import com.renmevel.domain.DepartmentCode;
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

public class StaffingReportHibernateDAOImpl extends AbstractHibernateDao
implements StaffingReportDAO {

	private Map<List<DimensionInterface>, AggregateStaffingHoursDataItem> getERSStaffHoursAggDataByEntityGroupDepartmentGroupPayGroupJobGroup(
			final Map<DimensionsEnum, List<DimensionInterface>> dimationDimensions,
			final Object[] timeSelection,
			final TypeOfHourEnum typeOfHourEnum) {

		final Map<List<DimensionInterface>, AggregateStaffingHoursDataItem> aggregateMap = new HashMap<List<DimensionInterface>, AggregateStaffingHoursDataItem>();

		return (Map<List<DimensionInterface>, AggregateStaffingHoursDataItem>)this.getHibernateTemplate().execute(new HibernateCallback() {
			public Object doInHibernate(Session session)
			throws HibernateException, SQLException {

				final MeasureUnit measureUnit =
					((AbsoluteTimeSelection)timeSelection[0]).getIncrement();
				final MeasureUnit measureUnitForAggregation = 
					((AbsoluteTimeSelection)timeSelection[2]).getIncrement();
				final Map<String, List> resultParamMap = new HashMap<String, List>();

				final StringBuffer sb = new StringBuffer();
				// Column positions are fixed: the row loop reads entity group, department, job and
				// pay type at indexes 0-3, data type at 4, summed hours at 5 and the time column
				// from generateTimeIncrementQry at 6, so any reordering here must be matched in
				// the loop below.
				sb.append(" select eg.root_Group_Id as entity_group, gv.root_Group_Id as dept_group, jg.root_Group_Id as job_group, pg.root_Group_Id as pay_group, rptv.data_type_id, sum(nvl(total_hours,0)) ");
				// The same time expression is appended to the select list and again after the
				// group by, so both must come from measureUnitForAggregation or the query will not
				// group correctly.
				generateTimeIncrementQry(measureUnitForAggregation, sb);
				sb.append(" from staffing_hours_data_item_value rptv,  temp_department_group_codes gv , temp_job_code_group_codes jg, temp_pay_type_group_codes pg, temp_entity_group_codes eg ");
				sb.append(" where rptv.department_Id = gv.department_Id ");
				sb.append(" and rptv.job_code_id = jg.job_code_id ");
				sb.append(" and rptv.pay_type_id = pg.pay_type_id ");
				sb.append(" and rptv.entity_id = eg.entity_id ");
				// Each generateInClause call adds its filter and its parameter list only for the
				// dimension it is given, so a dimension with no selection is left unfiltered.
				generateInClause(" eg.root_Group_Id in (:entityGroupIds) ", dimationDimensions,
						DimensionsEnum.ENTITY, sb, resultParamMap);
				generateInClause(" gv.root_Group_Id in (:departmentGroupIds) ", dimationDimensions,
						DimensionsEnum.DEPARTMENT, sb, resultParamMap);
				generateInClause(" jg.root_Group_Id in (:jobCodeGroupIds) ", dimationDimensions,
						DimensionsEnum.JOB_CODE, sb, resultParamMap);
				generateInClause(" pg.root_Group_Id in (:payTypeGroupIds) ", dimationDimensions,
						DimensionsEnum.PAY_TYPE, sb, resultParamMap);
				
				sb.append(" and rptv.data_Type_Id IN (:dataTypeId) ");
				sb.append(" and rptv.time_increment IN (:timeIncrement) ");
				sb.append(" and rptv.period_value between :startPeriod and :endPeriod ");
								
				// Only pay types flagged to accumulate hours are counted, and the next condition
				// narrows them further to the pay type types for the requested kind of hour.
				sb.append(" and rptv.pay_type_id in ( select objectId from pay_type where accumulate_hours = 1 ) ");
				sb.append(" and rptv.pay_type_id IN (select objectid from pay_type where pay_type_type_id in ( select objectid from pay_type_type where code in (:payTypeEnums) )) ");
				
				sb.append(" group by eg.root_Group_Id, gv.root_Group_Id, jg.root_Group_Id, pg.root_Group_Id, rptv.data_type_id ");
				// This append must stay last, because it continues the group by list built on the
				// line above.
				generateTimeIncrementQry(measureUnitForAggregation, sb);

				SQLQuery query = session.createSQLQuery(sb.toString());

				// Only parameters that generateInClause actually added to the SQL are bound;
				// binding a name that does not appear in the query would fail.
				if(!resultParamMap.isEmpty()){
					for(final String param : resultParamMap.keySet()){
						query.setParameterList(param, resultParamMap.get(param));
					}
				}

				// This binds :dataTypeId, :startPeriod and :endPeriod, which are built into every
				// variant of the query.
				setTimeDataSetparameter(timeSelection, query);

				// The stored rows are filtered on the increment of timeSelection[0], while
				// grouping uses the increment of timeSelection[2]; the two can differ, for example
				// monthly rows summed into a quarter.
				query.setLong("timeIncrement", measureUnit.getId());

				query.setParameterList("payTypeEnums", typeOfHourEnum.getPayTypeTypeCodes());

				// Every numeric column comes back from native SQL as BigDecimal, which is why the
				// loop casts each id to BigDecimal before taking longValue.
				final List<Object[]> qryList = query.list();
				
				for(final Object[] objArray : qryList){
					List<DimensionInterface> dimensionInterfaces = new ArrayList<DimensionInterface>();
					// The budget id comes from timeSelection[1] and does not change between rows,
					// so the same budget is loaded for every row of the result.
					final PersistentBudget persistentBudget = 
						(PersistentBudget)session.load(PersistentBudget.class, ((BaseObject)(FinancialSet)timeSelection[1]).getObjectId());
					final EntityCodeGroup entityGroup = 
						(EntityCodeGroup)session.load(EntityCodeGroup.class, ((BigDecimal)objArray[0]).longValue());
					final DepartmentCodeGroup departmentGroup =
						GlobalDimensionManager.loadById(((BigDecimal)objArray[1]).longValue(), DepartmentCodeGroup.class);
					final JobCodeGroup jobCodeGroup =
						GlobalDimensionManager.loadById(((BigDecimal)objArray[2]).longValue(), JobCodeGroup.class);
					final PayTypeCodeGroup payTypeCodeGroup =
						GlobalDimensionManager.loadById(((BigDecimal)objArray[3]).longValue(), PayTypeCodeGroup.class);
					final DataType dataType =
						(DataType)session.load(DataType.class,  ((BigDecimal)objArray[4]).longValue());
					final AbstractQuantity totalHours =
						StatisticQuantity.create((BigDecimal)objArray[5], 8);
					
					// Index 6 is read only in the finer-grained branch, so a year or quarter
					// grouping never relies on the time column's type.
					final AbsoluteTimeSelection periodValue;
					
					// Year and quarter aggregations keep the requested period; finer ones use the row's period.
					if(measureUnitForAggregation == MeasureUnit.FISCAL_YEAR
							|| measureUnitForAggregation == MeasureUnit.YEAR
							|| measureUnitForAggregation == MeasureUnit.QUARTER
							|| measureUnitForAggregation == MeasureUnit.FISCAL_QUARTER){
						periodValue = (AbsoluteTimeSelection)timeSelection[0];
					} else{
						periodValue = new AbsoluteTimeSelection(
								measureUnit, (Date)objArray[6], (Date)objArray[6]);
					}
					
					// The key order is entity, department, job, pay type, budget, aggregation
					// selection, then period. Callers look values up with lists built in this same
					// order, because list equality depends on position.
					dimensionInterfaces.add(entityGroup);
					dimensionInterfaces.add(departmentGroup);
					dimensionInterfaces.add(jobCodeGroup);
					dimensionInterfaces.add(payTypeCodeGroup);
					dimensionInterfaces.add(persistentBudget);
					dimensionInterfaces.add((AbsoluteTimeSelection)timeSelection[2]);
					dimensionInterfaces.add(periodValue);
					
					final AggregateStaffingHoursDataItem item =
						new AggregateStaffingHoursDataItem(persistentBudget, entityGroup, departmentGroup, jobCodeGroup, payTypeCodeGroup, totalHours);
					// Rows that produce an equal key replace an earlier entry. In this query the
					// data type is part of the grouping but not of the key, so two data types with
					// the same other dimensions keep only the last row read.
					aggregateMap.put(dimensionInterfaces, item);
				}
				return aggregateMap;
			}
		});
	}

	private Map<List<DimensionInterface>, AggregateStaffingHoursDataItem> getERSStaffHoursAggDataByEntityGroupPayGroup(
			final Map<DimensionsEnum, List<DimensionInterface>> dimationDimensions,
			final Object[] timeSelection,
			final TypeOfHourEnum typeOfHourEnum) {
		final Map<List<DimensionInterface>, AggregateStaffingHoursDataItem> aggregateMap = new HashMap<List<DimensionInterface>, AggregateStaffingHoursDataItem>();

		return (Map<List<DimensionInterface>, AggregateStaffingHoursDataItem>)this.getHibernateTemplate().execute(new HibernateCallback() {
			public Object doInHibernate(Session session)
			throws HibernateException, SQLException {

				final MeasureUnit measureUnit =
					((AbsoluteTimeSelection)timeSelection[0]).getIncrement();
				final MeasureUnit measureUnitForAggregation = 
					((AbsoluteTimeSelection)timeSelection[2]).getIncrement();
				final Map<String, List> resultParamMap = new HashMap<String, List>();

				final StringBuffer sb = new StringBuffer();
				// In this variant department and job stay at code level and only pay type is
				// grouped, yet the result keeps the same positions 0-6 as the group-level query.
				sb.append(" select eg.root_Group_Id as entity_group, rptv.department_id ,rptv.job_code_id, gv.root_Group_Id, rptv.data_type_id, sum(nvl(total_hours,0)) ");
				generateTimeIncrementQry(measureUnitForAggregation, sb);
				sb.append(" from staffing_hours_data_item_value rptv,  temp_pay_type_group_codes gv, temp_entity_group_codes eg ");
				sb.append(" where rptv.pay_type_id = gv.pay_type_id ");
				sb.append(" and rptv.entity_id = eg.entity_id ");
				generateInClause(" eg.root_Group_Id in (:entityGroupIds) ", dimationDimensions,
						DimensionsEnum.ENTITY, sb, resultParamMap);
				// Department and job codes are limited through objectid_holder rows of the
				// matching row_type, not through bound parameters. The ids are enum values, so
				// concatenating them into the SQL adds no user input.
				sb.append(" and rptv.department_id IN ( SELECT objectid_1 FROM objectid_holder WHERE row_type = " + DimensionsEnum.DEPARTMENT.getId() + ") ");
				sb.append(" and rptv.job_code_id IN ( SELECT objectid_1 FROM objectid_holder WHERE row_type = " + DimensionsEnum.JOB_CODE.getId() + ") ");
				generateInClause(" gv.root_Group_Id in (:payTypeGroupIds) ", dimationDimensions,
						DimensionsEnum.PAY_TYPE, sb, resultParamMap);
				
				sb.append(" and rptv.data_Type_Id IN (:dataTypeId) ");
				sb.append(" and rptv.time_increment IN (:timeIncrement) ");
				sb.append(" and rptv.period_value between :startPeriod and :endPeriod ");
				
				// Unlike the group-level query, this one has no accumulate_hours condition, so it
				// counts every pay type of the requested type of hour.
				sb.append(" and rptv.pay_type_id IN (select objectid from pay_type where pay_type_type_id in ( select objectid from pay_type_type where code in (:payTypeEnums) )) ");
				
				sb.append(" group by eg.root_Group_Id, rptv.department_id, rptv.job_code_id, gv.root_Group_Id, rptv.data_type_id ");
				generateTimeIncrementQry(measureUnitForAggregation, sb);

				SQLQuery query = session.createSQLQuery(sb.toString());

				if(!resultParamMap.isEmpty()){
					for(final String param : resultParamMap.keySet()){
						query.setParameterList(param, resultParamMap.get(param));
					}
				}

				setTimeDataSetparameter(timeSelection, query);

				query.setLong("timeIncrement", measureUnit.getId());

				query.setParameterList("payTypeEnums", typeOfHourEnum.getPayTypeTypeCodes());

				final List<Object[]> qryList = query.list();
				
				for(final Object[] objArray : qryList){
					List<DimensionInterface> dimensionInterfaces = new ArrayList<DimensionInterface>();
					final PersistentBudget persistentBudget = 
						(PersistentBudget)session.load(PersistentBudget.class, ((BaseObject)(FinancialSet)timeSelection[1]).getObjectId());
					final EntityCodeGroup entityGroup = 
						(EntityCodeGroup)session.load(EntityCodeGroup.class, ((BigDecimal)objArray[0]).longValue());
					// Index 1 holds a raw department id here, not a group id, so it is loaded as a
					// DepartmentCode.
					final DepartmentCode departmentCode =
						GlobalDimensionManager.loadById(((BigDecimal)objArray[1]).longValue(), DepartmentCode.class);
					final JobCode jobCode =
						GlobalDimensionManager.loadById(((BigDecimal)objArray[2]).longValue(), JobCode.class);
					final PayTypeCodeGroup payTypeCodeGroup =
						GlobalDimensionManager.loadById(((BigDecimal)objArray[3]).longValue(), PayTypeCodeGroup.class);
					final DataType dataType =
						(DataType)session.load(DataType.class,  ((BigDecimal)objArray[4]).longValue());
					final AbstractQuantity totalHours =
						StatisticQuantity.create((BigDecimal)objArray[5], 8);
					
					final AbsoluteTimeSelection periodValue;
					
					// Year and quarter aggregations keep the requested period; finer ones use the row's period.
					if(measureUnitForAggregation == MeasureUnit.FISCAL_YEAR
							|| measureUnitForAggregation == MeasureUnit.YEAR
							|| measureUnitForAggregation == MeasureUnit.QUARTER
							|| measureUnitForAggregation == MeasureUnit.FISCAL_QUARTER){
						periodValue = (AbsoluteTimeSelection)timeSelection[0];
					} else{
						periodValue = new AbsoluteTimeSelection(
								measureUnit, (Date)objArray[6], (Date)objArray[6]);
					}

					dimensionInterfaces.add(entityGroup);
					dimensionInterfaces.add(departmentCode);
					dimensionInterfaces.add(jobCode);
					dimensionInterfaces.add(payTypeCodeGroup);
					dimensionInterfaces.add(persistentBudget);
					dimensionInterfaces.add((AbsoluteTimeSelection)timeSelection[2]);
					dimensionInterfaces.add(periodValue);
					
					final AggregateStaffingHoursDataItem item =
						new AggregateStaffingHoursDataItem(persistentBudget, entityGroup, departmentCode, jobCode, payTypeCodeGroup, totalHours);
					// The same overwrite rule applies here: rows that differ only by data type
					// share one key, and the last row read is the one kept.
					aggregateMap.put(dimensionInterfaces, item);
				}
				return aggregateMap;
			}
		});
	}

	private Map<List<DimensionInterface>, AggregateStaffingHoursDataItem> getERSStaffHoursAggDataByEntityGroupJobGroup(
			final Map<DimensionsEnum, List<DimensionInterface>> dimationDimensions,
			final Object[] timeSelection, 
			final TypeOfHourEnum typeOfHourEnum) {
		final Map<List<DimensionInterface>, AggregateStaffingHoursDataItem> aggregateMap = new HashMap<List<DimensionInterface>, AggregateStaffingHoursDataItem>();

		return (Map<List<DimensionInterface>, AggregateStaffingHoursDataItem>)this.getHibernateTemplate().execute(new HibernateCallback() {
			public Object doInHibernate(Session session)
			throws HibernateException, SQLException {

				final MeasureUnit measureUnit =
					((AbsoluteTimeSelection)timeSelection[0]).getIncrement();
				final MeasureUnit measureUnitForAggregation = 
					((AbsoluteTimeSelection)timeSelection[2]).getIncrement();
				final Map<String, List> resultParamMap = new HashMap<String, List>();

				final StringBuffer sb = new StringBuffer();
				// In this variant the job code is grouped, while department and pay type stay at
				// code level. Index 3 therefore holds a raw pay type id.
				sb.append(" select eg.root_Group_Id as entity_group, rptv.department_id , gv.root_Group_Id, rptv.pay_type_id,rptv.data_type_id, sum(nvl(total_hours,0)) ");
				generateTimeIncrementQry(measureUnitForAggregation, sb);
				sb.append(" from staffing_hours_data_item_value rptv,  temp_job_code_group_codes gv, temp_entity_group_codes eg ");
				sb.append(" where rptv.job_code_id = gv.job_code_id ");
				sb.append(" and rptv.entity_id = eg.entity_id ");
				generateInClause(" eg.root_Group_Id in (:entityGroupIds) ", dimationDimensions,
						DimensionsEnum.ENTITY, sb, resultParamMap);
				sb.append(" and rptv.department_id IN ( SELECT objectid_1 FROM objectid_holder WHERE row_type = " + DimensionsEnum.DEPARTMENT.getId() + ") ");
				generateInClause(" gv.root_Group_Id in (:jobCodeGroupIds) ", dimationDimensions,
						DimensionsEnum.JOB_CODE, sb, resultParamMap);
				// Pay type filtering here binds :payTypeIds against individual pay type ids, not
				// group roots, which matches the ungrouped pay type column.
				generateInClause(" rptv.pay_type_id in (:payTypeIds) ", dimationDimensions,
						DimensionsEnum.PAY_TYPE, sb, resultParamMap);
				sb.append(" and rptv.data_Type_Id IN (:dataTypeId) ");
				sb.append(" and rptv.time_increment IN (:timeIncrement) ");
				sb.append(" and rptv.period_value between :startPeriod and :endPeriod ");
				sb.append(" and rptv.pay_type_id IN (select objectid from pay_type where pay_type_type_id in ( select objectid from pay_type_type where code in (:payTypeEnums) )) ");
				sb.append(" group by eg.root_Group_Id, rptv.department_id , gv.root_Group_Id, rptv.pay_type_id, rptv.data_type_id ");
				generateTimeIncrementQry(measureUnitForAggregation, sb);

				SQLQuery query = session.createSQLQuery(sb.toString());

				if(!resultParamMap.isEmpty()){
					for(final String param : resultParamMap.keySet()){
						query.setParameterList(param, resultParamMap.get(param));
					}
				}

				setTimeDataSetparameter(timeSelection, query);

				query.setLong("timeIncrement", measureUnit.getId());

				query.setParameterList("payTypeEnums", typeOfHourEnum.getPayTypeTypeCodes());

				final List<Object[]> qryList = query.list();
				
				for(final Object[] objArray : qryList){
					List<DimensionInterface> dimensionInterfaces = new ArrayList<DimensionInterface>();
					final PersistentBudget persistentBudget = 
						(PersistentBudget)session.load(PersistentBudget.class, ((BaseObject)(FinancialSet)timeSelection[1]).getObjectId());
					final EntityCodeGroup entityGroup = 
						(EntityCodeGroup)session.load(EntityCodeGroup.class, ((BigDecimal)objArray[0]).longValue());
					final DepartmentCode departmentCode =
						GlobalDimensionManager.loadById(((BigDecimal)objArray[1]).longValue(), DepartmentCode.class);
					final JobCodeGroup jobCodeGroup =
						GlobalDimensionManager.loadById(((BigDecimal)objArray[2]).longValue(), JobCodeGroup.class);
					// The pay type is loaded as a single PayType, not a group, because the query
					// groups on rptv.pay_type_id directly.
					final PayType payType =
						GlobalDimensionManager.loadById(((BigDecimal)objArray[3]).longValue(), PayType.class);
					final DataType dataType =
						(DataType)session.load(DataType.class,  ((BigDecimal)objArray[4]).longValue());
					final AbstractQuantity totalHours =
						StatisticQuantity.create((BigDecimal)objArray[5], 8);
					
					final AbsoluteTimeSelection periodValue;
					
					// Year and quarter aggregations keep the requested period; finer ones use the row's period.
					if(measureUnitForAggregation == MeasureUnit.FISCAL_YEAR
							|| measureUnitForAggregation == MeasureUnit.YEAR
							|| measureUnitForAggregation == MeasureUnit.QUARTER
							|| measureUnitForAggregation == MeasureUnit.FISCAL_QUARTER){
						periodValue = (AbsoluteTimeSelection)timeSelection[0];
					} else{
						periodValue = new AbsoluteTimeSelection(
								measureUnit, (Date)objArray[6], (Date)objArray[6]);
					}

					dimensionInterfaces.add(entityGroup);
					dimensionInterfaces.add(departmentCode);
					dimensionInterfaces.add(jobCodeGroup);
					dimensionInterfaces.add(payType);
					dimensionInterfaces.add(persistentBudget);
					dimensionInterfaces.add((AbsoluteTimeSelection)timeSelection[2]);
					dimensionInterfaces.add(periodValue);
					
					final AggregateStaffingHoursDataItem item =
						new AggregateStaffingHoursDataItem(persistentBudget, entityGroup, departmentCode, jobCodeGroup, payType, totalHours);
					// The key again omits the data type, so rows that differ only in data type
					// collapse to the last one read.
					aggregateMap.put(dimensionInterfaces, item);
				}
				return aggregateMap;
			}
		});
	}
}
