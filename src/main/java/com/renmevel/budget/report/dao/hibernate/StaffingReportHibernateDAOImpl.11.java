package com.renmevel.budget.report.dao.hibernate;
import com.renmevel.budget.domain.MeasureUnit;
import com.renmevel.budget.domain.PersistentBudget;
import com.renmevel.budget.report.AggregateStaffingSalaryDataItem;
import com.renmevel.budget.report.TypeOfHourEnum;
import com.renmevel.budget.report.dao.StaffingReportDAO;
import com.renmevel.codesets.domain.EntityCodeGroup;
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
	 * Sums staff salary amounts by entity group, department, job code and pay type group for one
	 * budget and period range. timeSelection holds the base selection at [0], the financial set at
	 * [1] and the aggregation selection at [2]. Returns a map keyed by the dimension list.
	 */
	private Map<List<DimensionInterface>, AggregateStaffingSalaryDataItem> getStaffExpenseAggDataByEntityGroupPayGroup(
			final Map<DimensionsEnum, List<DimensionInterface>> dimMap,
			final Object[] timeSelection,final TypeOfHourEnum typeOfHourEnum){
		final Map<List<DimensionInterface>, AggregateStaffingSalaryDataItem> aggregateMap = new HashMap<List<DimensionInterface>, AggregateStaffingSalaryDataItem>();
		// Runs inside a Hibernate callback, so the session loads and the query share one session.
		// The callback fills aggregateMap and returns it.
		return (Map<List<DimensionInterface>, AggregateStaffingSalaryDataItem>) getHibernateTemplate().execute(
				new HibernateCallback() {
					public Object doInHibernate(final Session session)
							throws HibernateException, SQLException {
						final MeasureUnit measureUnit = ((AbsoluteTimeSelection) timeSelection[0])
								.getIncrement();
						final MeasureUnit measureUnitForAggregation = ((AbsoluteTimeSelection) timeSelection[2])
								.getIncrement();
						Map<String, List> resultParamMap = new HashMap<String, List>();
						StringBuffer sb = new StringBuffer();
						sb.append(" select rptv.data_set_id, eg.root_Group_Id as entity_id, rptv.department_id ,rptv.job_code_id, gv.root_Group_Id, rptv.data_type_id, ");
						// nvl keeps every sum non-null, so the BigDecimal casts on columns 6 to 10
						// below do not meet a null from a missing amount.
						sb.append(" sum(nvl(total_salary,0)), sum(nvl(base_amount,0)), sum(nvl(raise_amount,0)), sum(nvl(differential_amount,0)), sum(nvl(fixed_amount,0)) ");
						// This may append a time column after the eleven fixed columns. Rows read
						// objArray[11] only when the aggregation unit is not a year or quarter, so
						// that column is expected to exist in that case.
						generateTimeIncrementQry(measureUnitForAggregation, sb);
						// The temp group tables map each pay type and entity to its root group.
						// Rows whose pay type or entity has no mapping there are dropped by the
						// inner join.
						sb.append(" from staff_exp_data_item_report_v rptv,  temp_pay_type_group_codes gv, temp_entity_group_codes eg ");
						sb.append(" where rptv.pay_type_id = gv.pay_type_id ");
						sb.append(" and rptv.entity_id = eg.entity_id ");
						generateInClause(" eg.root_Group_Id in (:entityGroupIds) ", dimMap, DimensionsEnum.ENTITY, sb, resultParamMap);
						// Department and job code filters read ids staged in objectid_holder under
						// their dimension's row_type. Those rows must be present in this session
						// before the query runs, or nothing matches.
						sb.append(" and rptv.department_id IN ( SELECT objectid_1 FROM objectid_holder WHERE row_type = " + DimensionsEnum.DEPARTMENT.getId() + ") ");
						sb.append(" and rptv.job_code_id IN ( SELECT objectid_1 FROM objectid_holder WHERE row_type = " + DimensionsEnum.JOB_CODE.getId() + ") ");
						generateInClause(" gv.root_Group_Id in (:payTypeGroupIds) ", dimMap, DimensionsEnum.PAY_TYPE, sb, resultParamMap);
						sb.append(" and rptv.data_Type_Id IN (:dataTypeId) ");
						sb.append(" and rptv.time_increment IN (:timeIncrement) ");
						sb.append(" and rptv.period_value between :startPeriod and :endPeriod ");
						sb.append(" and rptv.pay_type_id IN (select objectid from pay_type where pay_type_type_id in ( select objectid from pay_type_type where code in (:payTypeEnums) )) ");
						sb.append(" group by rptv.data_Set_Id, eg.root_Group_Id, rptv.department_id, rptv.job_code_id, gv.root_Group_Id, rptv.data_type_id ");
						// This must be called with the same unit as the select-list call above.
						// The select list and the group by then carry the same time expression,
						// and the period column it adds is read back as objArray[11].
						generateTimeIncrementQry(measureUnitForAggregation, sb);
						final SQLQuery query = session.createSQLQuery(sb
								.toString());
						// Parameter lists gathered while the in-clauses were built are bound here.
						// An empty map means no group filter was added, and nothing is bound.
						if (!resultParamMap.isEmpty()) {
							for (String param : resultParamMap.keySet()) {
								query.setParameterList(param, resultParamMap
										.get(param));
							}
						}
						// Binds dataTypeId, startPeriod and endPeriod from timeSelection.
						// timeIncrement is bound from the base selection's increment, not the
						// aggregation one.
						setTimeDataSetparameter(timeSelection, query);
						query.setLong("timeIncrement", measureUnit.getId());
						// Restricts rows to pay types whose type code belongs to the requested
						// kind of hours.
						query.setParameterList("payTypeEnums", typeOfHourEnum.getPayTypeTypeCodes());
						final List<Object[]> qryList = query.list();						
						for (Object[] objArray : qryList) {
							List<DimensionInterface> dimensionInterfaces = new ArrayList<DimensionInterface>();
							// Every row uses the same budget, taken from timeSelection[1], so the
							// same object is loaded again on each pass.
							PersistentBudget persistentBudget = (PersistentBudget) session.load(PersistentBudget.class, ((BaseObject) (FinancialSet)timeSelection[1]).getObjectId());
							EntityCodeGroup entityGroup =  (EntityCodeGroup)session.load(EntityCodeGroup.class,((BigDecimal) objArray[1]).longValue());
							DepartmentCode departmentCode = GlobalDimensionManager.loadById(((BigDecimal) objArray[2]).longValue(), DepartmentCode.class);
							JobCode jobCode =  GlobalDimensionManager.loadById(((BigDecimal) objArray[3]).longValue(), JobCode.class);
							PayTypeCodeGroup payTypeCodeGroup = GlobalDimensionManager.loadById(((BigDecimal) objArray[4]).longValue(), PayTypeCodeGroup.class);
							// Column layout: 0 data set, 1 entity group, 2 department, 3 job code,
							// 4 pay type group, 5 data type, 6 to 10 the summed amounts. Amounts
							// pass through double and are held at two decimals, so 1234.567
							// becomes 1234.57 at scale 2.
							AbstractQuantity totalSalary = MoneyQuantity.create(((BigDecimal) objArray[6]).doubleValue(), 2);
							AbstractQuantity baseTotals = MoneyQuantity.create(((BigDecimal) objArray[7]).doubleValue(), 2);
							AbstractQuantity raiseAmount = MoneyQuantity.create(((BigDecimal) objArray[8]).doubleValue(), 2);
							AbstractQuantity differentialAmount = MoneyQuantity.create(((BigDecimal) objArray[9]).doubleValue(), 2);
							AbstractQuantity fixedValue = MoneyQuantity.create(((BigDecimal) objArray[10]).doubleValue(), 2);
							AbsoluteTimeSelection periodValue = null;
							// For year and quarter aggregation, the whole requested selection from
							// timeSelection[0] serves as the period. Otherwise each row gets a
							// one-point selection at its own period date, in the base increment.
							if(measureUnitForAggregation == MeasureUnit.FISCAL_YEAR || 
									measureUnitForAggregation == MeasureUnit.YEAR ||
										measureUnitForAggregation == MeasureUnit.QUARTER || measureUnitForAggregation == MeasureUnit.FISCAL_QUARTER){
								periodValue = (AbsoluteTimeSelection) timeSelection[0];	
							}
							else{
								periodValue = new AbsoluteTimeSelection(measureUnit, (Date) objArray[11], (Date) objArray[11]);
							}
							dimensionInterfaces.add(entityGroup);
							dimensionInterfaces.add(departmentCode);
							dimensionInterfaces.add(jobCode);
							dimensionInterfaces.add(payTypeCodeGroup);
							dimensionInterfaces.add(persistentBudget);
							dimensionInterfaces.add((AbsoluteTimeSelection)timeSelection[2]);
							dimensionInterfaces.add(periodValue);
							AggregateStaffingSalaryDataItem item = new AggregateStaffingSalaryDataItem(persistentBudget, entityGroup, departmentCode, jobCode, payTypeCodeGroup, totalSalary, baseTotals, raiseAmount, differentialAmount, fixedValue);
							// The key lists, in order: entity group, department, job code, pay
							// type group, budget, aggregation selection and period. Key equality
							// follows list equality. data_set_id and data_type_id are not in the
							// key, so a later row that matches on the other dimensions replaces
							// the earlier one.
							aggregateMap.put(dimensionInterfaces, item);
						}
						return aggregateMap;
					}
				});
	
	}

	/**
	 * Same aggregation as the pay-group variant, but grouped by job code group and individual pay
	 * type. Column 3 is the job group root and column 4 the pay type id.
	 */
	private Map<List<DimensionInterface>, AggregateStaffingSalaryDataItem> getStaffExpenseAggDataByEntityGroupJobGroup(
			final Map<DimensionsEnum, List<DimensionInterface>> dimMap,
			final Object[] timeSelection,final TypeOfHourEnum typeOfHourEnum) {
		final Map<List<DimensionInterface>, AggregateStaffingSalaryDataItem> aggregateMap = new HashMap<List<DimensionInterface>, AggregateStaffingSalaryDataItem>();
		return (Map<List<DimensionInterface>, AggregateStaffingSalaryDataItem>) getHibernateTemplate().execute(
				new HibernateCallback() {
					public Object doInHibernate(final Session session)
							throws HibernateException, SQLException {
						final MeasureUnit measureUnit = ((AbsoluteTimeSelection) timeSelection[0])
								.getIncrement();
						final MeasureUnit measureUnitForAggregation = ((AbsoluteTimeSelection) timeSelection[2])
								.getIncrement();
						Map<String, List> resultParamMap = new HashMap<String, List>();
						StringBuffer sb = new StringBuffer();
						sb.append(" select rptv.data_set_id, eg.root_Group_Id as entity_id, rptv.department_id , gv.root_Group_Id, rptv.pay_type_id,rptv.data_type_id, ");
						sb.append(" sum(nvl(total_salary,0)), sum(nvl(base_amount,0)), sum(nvl(raise_amount,0)), sum(nvl(differential_amount,0)), sum(nvl(fixed_amount,0)) ");
						generateTimeIncrementQry(measureUnitForAggregation, sb);
						sb.append(" from staff_exp_data_item_report_v rptv,  temp_job_code_group_codes gv, temp_entity_group_codes eg ");
						sb.append(" where rptv.job_code_id = gv.job_code_id ");
						sb.append(" and rptv.entity_id = eg.entity_id ");
						generateInClause(" eg.root_Group_Id in (:entityGroupIds) ", dimMap, DimensionsEnum.ENTITY, sb, resultParamMap);
						sb.append(" and rptv.department_id IN ( SELECT objectid_1 FROM objectid_holder WHERE row_type = " + DimensionsEnum.DEPARTMENT.getId() + ") ");
						generateInClause(" gv.root_Group_Id in (:jobCodeGroupIds) ", dimMap, DimensionsEnum.JOB_CODE, sb, resultParamMap);
						// Pay types filter directly on rptv.pay_type_id here, since pay types are
						// not grouped in this variant.
						generateInClause(" rptv.pay_type_id in (:payTypeIds) ", dimMap, DimensionsEnum.PAY_TYPE, sb, resultParamMap);
						sb.append(" and rptv.data_Type_Id IN (:dataTypeId) ");
						sb.append(" and rptv.time_increment IN (:timeIncrement) ");
						sb.append(" and rptv.period_value between :startPeriod and :endPeriod ");
						sb.append(" and rptv.pay_type_id IN (select objectid from pay_type where pay_type_type_id in ( select objectid from pay_type_type where code in (:payTypeEnums) )) ");
						sb.append(" group by rptv.data_Set_Id, eg.root_Group_Id, rptv.department_id, gv.root_Group_Id, rptv.pay_type_id, rptv.data_type_id ");
						// Must use the same unit as the select-list call, so the grouped time
						// column matches the selected one.
						generateTimeIncrementQry(measureUnitForAggregation, sb);
						final SQLQuery query = session.createSQLQuery(sb
								.toString());
						if (!resultParamMap.isEmpty()) {
							for (String param : resultParamMap.keySet()) {
								query.setParameterList(param, resultParamMap
										.get(param));
							}
						}
						setTimeDataSetparameter(timeSelection, query);
						query.setLong("timeIncrement", measureUnit.getId());
						query.setParameterList("payTypeEnums", typeOfHourEnum.getPayTypeTypeCodes());
						final List<Object[]> qryList = query.list();						
						for (Object[] objArray : qryList) {
							List<DimensionInterface> dimensionInterfaces = new ArrayList<DimensionInterface>();
							PersistentBudget persistentBudget = (PersistentBudget) session.load(PersistentBudget.class, ((BaseObject) (FinancialSet)timeSelection[1]).getObjectId());
							EntityCodeGroup entityGroup =  (EntityCodeGroup)session.load(EntityCodeGroup.class,((BigDecimal) objArray[1]).longValue());
							DepartmentCode departmentCode = GlobalDimensionManager.loadById(((BigDecimal) objArray[2]).longValue(), DepartmentCode.class);
							JobCodeGroup jobCodeGroup =  GlobalDimensionManager.loadById(((BigDecimal) objArray[3]).longValue(), JobCodeGroup.class);
							PayType payType = GlobalDimensionManager.loadById(((BigDecimal) objArray[4]).longValue(), PayType.class);
							AbstractQuantity totalSalary = MoneyQuantity.create(((BigDecimal) objArray[6]).doubleValue(), 2);
							AbstractQuantity baseTotals = MoneyQuantity.create(((BigDecimal) objArray[7]).doubleValue(), 2);
							AbstractQuantity raiseAmount = MoneyQuantity.create(((BigDecimal) objArray[8]).doubleValue(), 2);
							AbstractQuantity differentialAmount = MoneyQuantity.create(((BigDecimal) objArray[9]).doubleValue(), 2);
							AbstractQuantity fixedValue = MoneyQuantity.create(((BigDecimal) objArray[10]).doubleValue(), 2);
							AbsoluteTimeSelection periodValue = null;
							if(measureUnitForAggregation == MeasureUnit.FISCAL_YEAR || 
									measureUnitForAggregation == MeasureUnit.YEAR ||
									measureUnitForAggregation == MeasureUnit.QUARTER || measureUnitForAggregation == MeasureUnit.FISCAL_QUARTER){
								periodValue = (AbsoluteTimeSelection) timeSelection[0];	
							}
							else{
								// A single-date selection at the row's period, in the base
								// increment.
								periodValue = new AbsoluteTimeSelection(measureUnit, (Date) objArray[11], (Date) objArray[11]);
							}
							dimensionInterfaces.add(entityGroup);
							dimensionInterfaces.add(departmentCode);
							dimensionInterfaces.add(jobCodeGroup);
							dimensionInterfaces.add(payType);
							dimensionInterfaces.add(persistentBudget);
							dimensionInterfaces.add((AbsoluteTimeSelection)timeSelection[2]);
							dimensionInterfaces.add(periodValue);
							AggregateStaffingSalaryDataItem item = new AggregateStaffingSalaryDataItem(persistentBudget, entityGroup, departmentCode, jobCodeGroup, payType, totalSalary, baseTotals, raiseAmount, differentialAmount, fixedValue);
							// Same key order as the other variants, with job group in the third
							// slot and pay type in the fourth. Rows that differ only by data set
							// or data type overwrite each other.
							aggregateMap.put(dimensionInterfaces, item);
						}
						return aggregateMap;
					}
				});
	
	}

	/**
	 * Groups by both job code group and pay type group. Each rptv row must map in both temp group
	 * tables to be counted.
	 */
	private Map<List<DimensionInterface>, AggregateStaffingSalaryDataItem> getStaffExpenseAggDataByEntityGroupPayGroupJobGroup(
			final Map<DimensionsEnum, List<DimensionInterface>> dimMap,
			final Object[] timeSelection,final TypeOfHourEnum typeOfHourEnum) {
		final Map<List<DimensionInterface>, AggregateStaffingSalaryDataItem> aggregateMap = new HashMap<List<DimensionInterface>, AggregateStaffingSalaryDataItem>();
		return (Map<List<DimensionInterface>, AggregateStaffingSalaryDataItem>) getHibernateTemplate().execute(
				new HibernateCallback() {
					public Object doInHibernate(final Session session)
							throws HibernateException, SQLException {
						final MeasureUnit measureUnit = ((AbsoluteTimeSelection) timeSelection[0])
								.getIncrement();
						final MeasureUnit measureUnitForAggregation = ((AbsoluteTimeSelection) timeSelection[2])
								.getIncrement();
						Map<String, List> resultParamMap = new HashMap<String, List>();
						StringBuffer sb = new StringBuffer();
						sb.append(" select rptv.data_set_id, eg.root_Group_Id as entity_id, rptv.department_id , jg.root_Group_Id as job_group, pg.root_Group_Id as pay_group,rptv.data_type_id, ");
						sb.append(" sum(nvl(total_salary,0)), sum(nvl(base_amount,0)), sum(nvl(raise_amount,0)), sum(nvl(differential_amount,0)), sum(nvl(fixed_amount,0)) ");
						generateTimeIncrementQry(measureUnitForAggregation, sb);
						// Two group tables are joined, one per dimension, on top of the entity
						// group table.
						sb.append(" from staff_exp_data_item_report_v rptv,  temp_job_code_group_codes jg, temp_pay_type_group_codes pg, temp_entity_group_codes eg ");
						sb.append(" where rptv.job_code_id = jg.job_code_id ");
						sb.append(" and rptv.pay_type_id = pg.pay_type_id ");
						sb.append(" and rptv.entity_id = eg.entity_id ");
						generateInClause(" eg.root_Group_Id in (:entityGroupIds) ", dimMap, DimensionsEnum.ENTITY, sb, resultParamMap);
						sb.append(" and rptv.department_id IN ( SELECT objectid_1 FROM objectid_holder WHERE row_type = " + DimensionsEnum.DEPARTMENT.getId() + ") ");
						generateInClause(" jg.root_Group_Id in (:jobCodeGroupIds) ", dimMap, DimensionsEnum.JOB_CODE, sb, resultParamMap);
						generateInClause(" pg.root_Group_Id in (:payTypeGroupIds) ", dimMap, DimensionsEnum.PAY_TYPE, sb, resultParamMap);
						sb.append(" and rptv.data_Type_Id IN (:dataTypeId) ");
						sb.append(" and rptv.time_increment IN (:timeIncrement) ");
						sb.append(" and rptv.period_value between :startPeriod and :endPeriod ");
						sb.append(" and rptv.pay_type_id IN (select objectid from pay_type where pay_type_type_id in ( select objectid from pay_type_type where code in (:payTypeEnums) )) ");
						sb.append(" group by rptv.data_Set_Id, eg.root_Group_Id, rptv.department_id, jg.root_Group_Id, pg.root_Group_Id, rptv.data_type_id ");
						// Must use the same unit as the select-list call, so the grouped time
						// column matches the selected one.
						generateTimeIncrementQry(measureUnitForAggregation, sb);
						final SQLQuery query = session.createSQLQuery(sb
								.toString());
						if (!resultParamMap.isEmpty()) {
							for (String param : resultParamMap.keySet()) {
								query.setParameterList(param, resultParamMap
										.get(param));
							}
						}
						setTimeDataSetparameter(timeSelection, query);
						query.setLong("timeIncrement", measureUnit.getId());
						query.setParameterList("payTypeEnums", typeOfHourEnum.getPayTypeTypeCodes());
						final List<Object[]> qryList = query.list();						
						for (Object[] objArray : qryList) {
							List<DimensionInterface> dimensionInterfaces = new ArrayList<DimensionInterface>();
							PersistentBudget persistentBudget = (PersistentBudget) session.load(PersistentBudget.class, ((BaseObject) (FinancialSet)timeSelection[1]).getObjectId());
							EntityCodeGroup entityGroup =  (EntityCodeGroup)session.load(EntityCodeGroup.class,((BigDecimal) objArray[1]).longValue());
							DepartmentCode departmentCode = GlobalDimensionManager.loadById(((BigDecimal) objArray[2]).longValue(), DepartmentCode.class);
							JobCodeGroup jobCodeGroup =  GlobalDimensionManager.loadById(((BigDecimal) objArray[3]).longValue(), JobCodeGroup.class);
							PayTypeCodeGroup payTypeCodeGroup = GlobalDimensionManager.loadById(((BigDecimal) objArray[4]).longValue(), PayTypeCodeGroup.class);
							AbstractQuantity totalSalary = MoneyQuantity.create(((BigDecimal) objArray[6]).doubleValue(), 2);
							AbstractQuantity baseTotals = MoneyQuantity.create(((BigDecimal) objArray[7]).doubleValue(), 2);
							AbstractQuantity raiseAmount = MoneyQuantity.create(((BigDecimal) objArray[8]).doubleValue(), 2);
							AbstractQuantity differentialAmount = MoneyQuantity.create(((BigDecimal) objArray[9]).doubleValue(), 2);
							AbstractQuantity fixedValue = MoneyQuantity.create(((BigDecimal) objArray[10]).doubleValue(), 2);
							AbsoluteTimeSelection periodValue = null;
							if(measureUnitForAggregation == MeasureUnit.FISCAL_YEAR || 
									measureUnitForAggregation == MeasureUnit.YEAR ||
										measureUnitForAggregation == MeasureUnit.QUARTER || measureUnitForAggregation == MeasureUnit.FISCAL_QUARTER){
								periodValue = (AbsoluteTimeSelection) timeSelection[0];	
							}
							else{
								// A single-date selection at the row's period, in the base
								// increment.
								periodValue = new AbsoluteTimeSelection(measureUnit, (Date) objArray[11], (Date) objArray[11]);
							}
							dimensionInterfaces.add(entityGroup);
							dimensionInterfaces.add(departmentCode);
							dimensionInterfaces.add(jobCodeGroup);
							dimensionInterfaces.add(payTypeCodeGroup);
							dimensionInterfaces.add(persistentBudget);
							dimensionInterfaces.add((AbsoluteTimeSelection)timeSelection[2]);
							dimensionInterfaces.add(periodValue);
							AggregateStaffingSalaryDataItem item = new AggregateStaffingSalaryDataItem(persistentBudget, entityGroup, departmentCode, jobCodeGroup, payTypeCodeGroup, totalSalary, baseTotals, raiseAmount, differentialAmount, fixedValue);
							// Same key order as the other variants, with job group third and pay
							// group fourth. Rows that differ only by data set or data type
							// overwrite each other.
							aggregateMap.put(dimensionInterfaces, item);
						}
						return aggregateMap;
					}
				});
	
	}
}
