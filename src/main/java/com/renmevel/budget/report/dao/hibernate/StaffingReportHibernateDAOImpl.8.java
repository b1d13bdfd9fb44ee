package com.renmevel.budget.report.dao.hibernate;

import com.renmevel.budget.domain.MeasureUnit;
import com.renmevel.budget.domain.PersistentBudget;
import com.renmevel.budget.report.AggregateStaffingSalaryDataItem;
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

public class StaffingReportHibernateDAOImpl extends AbstractHibernateDao
		implements StaffingReportDAO {


	/**
	 * Sums staffing salary amounts per entity, department group, job code group and pay type
	 * group, and returns one item per distinct seven-part dimension key. timeSelection must hold
	 * three entries: [0] is the period selection (an AbsoluteTimeSelection), [1] is the
	 * FinancialSet of the budget, and [2] is the AbsoluteTimeSelection whose increment sets the
	 * aggregation grain.
	 */
	private Map<List<DimensionInterface>, AggregateStaffingSalaryDataItem> getStaffExpenseAggDataByDepartmentGroupPayGroupJobGroup(
			Map<DimensionsEnum, List<DimensionInterface>> dimMap, final Object[] timeSelection, final TypeOfHourEnum typeOfHourEnum) {

		final Map<List<DimensionInterface>, AggregateStaffingSalaryDataItem> aggregateMap = new HashMap<List<DimensionInterface>, AggregateStaffingSalaryDataItem>();

		return (Map<List<DimensionInterface>, AggregateStaffingSalaryDataItem>) this
				.getHibernateTemplate().execute(new HibernateCallback() {

					@Override
					public Object doInHibernate(Session session)
							throws HibernateException, SQLException {
						// The increment of the period selection is bound to :timeIncrement below,
						// so only rows stored at that grain are summed.
						MeasureUnit measureUnit = ((AbsoluteTimeSelection) timeSelection[0]).getIncrement();
						// The aggregation increment decides which extra time column
						// generateTimeIncrementQry adds to the select and the group by, and so how
						// many period buckets each key splits into.
						final MeasureUnit measureUnitForAggregation = ((AbsoluteTimeSelection) timeSelection[2]).getIncrement();
						Map<String, List> resultParamMap = new HashMap<String, List>();
						StringBuffer sb = new StringBuffer();

						// Column order is relied on by the row mapping below. 0 is the data set, 1
						// the entity, 2, 3 and 4 are the root group ids, and 5 is the data type,
						// which the mapping never reads. 6 to 10 are the sums, and 11 is the time
						// column when one is added.
						sb.append(" select rptv.data_set_id, rptv.entity_Id, gv.root_Group_Id as dept_group, jg.root_Group_Id as job_group, pg.root_Group_Id as pay_group, rptv.data_type_id, ");
						// nvl turns null amounts into 0, so each sum is a number and the
						// BigDecimal casts below get a value rather than null.
						sb.append(" sum(nvl(total_salary,0)), sum(nvl(base_amount,0)), sum(nvl(raise_amount,0)), sum(nvl(differential_amount,0)), sum(nvl(fixed_amount,0)) ");
						// This time expression has to match the one appended after the group by,
						// or the select would list a column that is not grouped.
						generateTimeIncrementQry(measureUnitForAggregation, sb);
						// The temp group code tables map each department, job code and pay type to
						// its root group, so grouping on root_Group_Id rolls leaf codes up to
						// their top group.
						sb.append(" from staff_exp_data_item_report_v rptv,  temp_department_group_codes gv , temp_job_code_group_codes jg, temp_pay_type_group_codes pg ");
						sb.append(" where rptv.department_Id = gv.department_Id ");
						sb.append(" and rptv.job_code_id = jg.job_code_id ");
						sb.append(" and rptv.pay_type_id = pg.pay_type_id ");
						
				
						// A dimension missing from dimMap adds no filter, so that dimension is not
						// restricted. Each clause that is added puts its ids into resultParamMap
						// under its named parameter.
						generateInClause(" rptv.entity_Id IN (:entityIds) ", dimMap, DimensionsEnum.ENTITY, sb, resultParamMap);
						
						generateInClause(" gv.root_Group_Id in (:departmentGroupIds) ", dimMap, DimensionsEnum.DEPARTMENT, sb, resultParamMap);
						
						generateInClause(" jg.root_Group_Id in (:jobCodeGroupIds) ", dimMap, DimensionsEnum.JOB_CODE, sb, resultParamMap);
						
						generateInClause(" pg.root_Group_Id in (:payTypeGroupIds) ", dimMap, DimensionsEnum.PAY_TYPE, sb, resultParamMap);
						
						sb.append(" and rptv.data_Type_Id IN (:dataTypeId) ");
						sb.append(" and rptv.time_increment IN (:timeIncrement) ");
						sb.append(" and rptv.period_value between :startPeriod and :endPeriod ");
						// Only pay types flagged to accumulate hours are summed in this grouping.
						sb
								.append(" and rptv.pay_type_id in ( select objectId from pay_type where accumulate_hours = 1 ) ");	
						sb
							.append(" and rptv.pay_type_id IN (select objectid from pay_type where pay_type_type_id in ( select objectid from pay_type_type where code in (:payTypeEnums) )) ");
						sb
								.append(" group by rptv.data_Set_Id, rptv.entity_Id, gv.root_Group_Id, jg.root_Group_Id, pg.root_Group_Id, rptv.data_type_id ");
						// Appends the same time expression to the group by, which gives one row
						// per period bucket.
						generateTimeIncrementQry(measureUnitForAggregation, sb);


						SQLQuery query = session.createSQLQuery(sb.toString());
						// Binds only the IN lists that generateInClause actually added to the SQL.
						// Binding a name that is not in the query would make Hibernate reject it.
						if(!resultParamMap.isEmpty()){
						for (String param : resultParamMap.keySet()) {
							query.setParameterList(param, resultParamMap
									 .get(param));
						}
						}

				
						// Binds :dataTypeId, :startPeriod and :endPeriod from the time selection
						// and data set.
						setTimeDataSetparameter(timeSelection, query);
						query.setLong("timeIncrement", measureUnit.getId());
						query.setParameterList("payTypeEnums", typeOfHourEnum.getPayTypeTypeCodes());

						List<Object[]> qryList = query.list();

						for (Object[] objArray : qryList) {

							List<DimensionInterface> dimensionInterfaces = new ArrayList<DimensionInterface>();
							
							// The budget is the same for every row. session.load returns a proxy,
							// so the row is not read here.
							PersistentBudget persistentBudget = (PersistentBudget)session.load(PersistentBudget.class, ((BaseObject)(FinancialSet)timeSelection[1]).getObjectId());


							Entity entity = (Entity) session.load(Entity.class,
									((BigDecimal) objArray[1]).longValue());

							// Group ids come back as BigDecimal from the native query and are
							// converted to long for the lookup.
							DepartmentCodeGroup departmentGroup = GlobalDimensionManager.loadById(((BigDecimal) objArray[2]).longValue(), DepartmentCodeGroup.class);

							JobCodeGroup jobCodeGroup = GlobalDimensionManager.loadById(((BigDecimal) objArray[3]).longValue(), JobCodeGroup.class);

							PayTypeCodeGroup payTypeCodeGroup = GlobalDimensionManager.loadById(((BigDecimal) objArray[4]).longValue(), PayTypeCodeGroup.class);

							// Each amount is made a money quantity with 2 decimals. For example, a
							// sum of 1234.5 becomes 1234.50.
							AbstractQuantity totalSalary = MoneyQuantity.create( ((BigDecimal) objArray[6]).doubleValue(), 2);

							AbstractQuantity baseTotals = MoneyQuantity.create(((BigDecimal) objArray[7]).doubleValue(), 2);

							AbstractQuantity raiseAmount = MoneyQuantity.create(((BigDecimal) objArray[8]).doubleValue(), 2);

							AbstractQuantity differentialAmount = MoneyQuantity.create(((BigDecimal) objArray[9]).doubleValue(), 2);

							AbstractQuantity fixedValue = MoneyQuantity.create(((BigDecimal) objArray[10]).doubleValue(), 2);

							AbsoluteTimeSelection periodValue=null;
							// For finer grains such as months, each row gets its own single-date
							// period taken from column 11. For year and quarter grains, every row
							// reuses the whole period selection [0], so rows in that case differ
							// only by their other dimensions.
							if(measureUnitForAggregation != MeasureUnit.FISCAL_YEAR && measureUnitForAggregation != MeasureUnit.YEAR && measureUnitForAggregation != MeasureUnit.QUARTER && measureUnitForAggregation != MeasureUnit.FISCAL_QUARTER){
								 periodValue = new AbsoluteTimeSelection(measureUnit, (Date)objArray[11],(Date)objArray[11]);
							}else{
								 periodValue = (AbsoluteTimeSelection)timeSelection[0];
							}

							// The key order is entity, department, job, pay type, budget,
							// aggregation selection, then period. Callers that look items up must
							// build keys in this same order.
							dimensionInterfaces.add(entity);
							dimensionInterfaces.add(departmentGroup);
							dimensionInterfaces.add(jobCodeGroup);
							dimensionInterfaces.add(payTypeCodeGroup);
							dimensionInterfaces.add(persistentBudget);
							dimensionInterfaces.add((AbsoluteTimeSelection)timeSelection[2]);
							dimensionInterfaces.add(periodValue);


							AggregateStaffingSalaryDataItem item = new AggregateStaffingSalaryDataItem(persistentBudget, entity, departmentGroup, jobCodeGroup, payTypeCodeGroup, totalSalary, baseTotals, raiseAmount, differentialAmount, fixedValue);

							// If two rows produce an equal key, the later row replaces the earlier
							// one. Rows that differ only in data set or data type would collide
							// this way, since neither is part of the key.
							aggregateMap.put(dimensionInterfaces, item);
						}

						return aggregateMap;
					}

				});

}

	/**
	 * Same aggregation as above, but only pay types are rolled up to root groups. Department and
	 * job code stay at code level.
	 */
	private Map<List<DimensionInterface>, AggregateStaffingSalaryDataItem> getStaffExpenseAggDataByPayGroup(
			Map<DimensionsEnum, List<DimensionInterface>> dimMap, final Object[] timeSelection, final TypeOfHourEnum typeOfHourEnum) {

		final Map<List<DimensionInterface>, AggregateStaffingSalaryDataItem> aggregateMap = new HashMap<List<DimensionInterface>, AggregateStaffingSalaryDataItem>();

		return (Map<List<DimensionInterface>, AggregateStaffingSalaryDataItem>) this
				.getHibernateTemplate().execute(new HibernateCallback() {

					@Override
					public Object doInHibernate(Session session)
							throws HibernateException, SQLException {
						MeasureUnit measureUnit = ((AbsoluteTimeSelection) timeSelection[0]).getIncrement();
						final MeasureUnit measureUnitForAggregation = ((AbsoluteTimeSelection) timeSelection[2]).getIncrement();
						Map<String, List> resultParamMap = new HashMap<String, List>();
						StringBuffer sb = new StringBuffer();

						// Columns 2 and 3 are the raw department and job code ids. Column 4 is the
						// pay type root group.
						sb.append(" select rptv.data_set_id, rptv.entity_Id, rptv.department_id ,rptv.job_code_id, gv.root_Group_Id, rptv.data_type_id, ");
						sb.append(" sum(nvl(total_salary,0)), sum(nvl(base_amount,0)), sum(nvl(raise_amount,0)), sum(nvl(differential_amount,0)), sum(nvl(fixed_amount,0)) ");
						generateTimeIncrementQry(measureUnitForAggregation, sb);
						sb.append(" from staff_exp_data_item_report_v rptv,  temp_pay_type_group_codes gv ");
						sb.append(" where rptv.pay_type_id = gv.pay_type_id ");
						
					

						generateInClause(" rptv.entity_Id IN (:entityIds) ", dimMap, DimensionsEnum.ENTITY, sb, resultParamMap);
							
						// Department and job code filters read the ids held in objectid_holder
						// under each dimension's row type, rather than binding IN lists. The row
						// type id is a constant from DimensionsEnum.
						sb.append(" and rptv.department_id IN ( SELECT objectid_1 FROM objectid_holder WHERE row_type = " + DimensionsEnum.DEPARTMENT.getId() + ") ");
						
						sb.append(" and rptv.job_code_id IN ( SELECT objectid_1 FROM objectid_holder WHERE row_type = " + DimensionsEnum.JOB_CODE.getId() + ") ");
						
						generateInClause(" gv.root_Group_Id in (:payTypeGroupIds) ", dimMap, DimensionsEnum.PAY_TYPE, sb, resultParamMap);
					
						
						sb.append(" and rptv.data_Type_Id IN (:dataTypeId) ");
						sb.append(" and rptv.time_increment IN (:timeIncrement) ");
						sb.append(" and rptv.period_value between :startPeriod and :endPeriod ");
						// Unlike the department/job/pay grouping, no accumulate_hours filter is
						// applied here.
						sb	.append(" and rptv.pay_type_id IN (select objectid from pay_type where pay_type_type_id in ( select objectid from pay_type_type where code in (:payTypeEnums) )) ");
						// The grouping columns must match the non-aggregated select columns one
						// for one.
						sb.append(" group by rptv.data_Set_Id, rptv.entity_Id, rptv.department_id, rptv.job_code_id, gv.root_Group_Id, rptv.data_type_id ");
						generateTimeIncrementQry(measureUnitForAggregation, sb);

						SQLQuery query = session.createSQLQuery(sb.toString());
						if(!resultParamMap.isEmpty()){
							for (String param : resultParamMap.keySet()) {
								query.setParameterList(param, resultParamMap
										.get(param));
							}
						}

	
						setTimeDataSetparameter(timeSelection, query);
						query.setLong("timeIncrement", measureUnit.getId());
						query.setParameterList("payTypeEnums", typeOfHourEnum.getPayTypeTypeCodes());

						List<Object[]> qryList = query.list();

						// The row mapping follows the same layout as the department/job/pay
						// grouping: columns 6 to 10 are sums and column 11 is the optional time
						// value.
						for (Object[] objArray : qryList) {

							List<DimensionInterface> dimensionInterfaces = new ArrayList<DimensionInterface>();
							
							PersistentBudget persistentBudget = (PersistentBudget)session.load(PersistentBudget.class, ((BaseObject)(FinancialSet)timeSelection[1]).getObjectId());
							
							Entity entity = (Entity) session.load(Entity.class,
									((BigDecimal) objArray[1]).longValue());

							DepartmentCode departmentCode = GlobalDimensionManager.loadById(((BigDecimal) objArray[2]).longValue(), DepartmentCode.class);

							JobCode jobCode = GlobalDimensionManager.loadById(((BigDecimal) objArray[3]).longValue(), JobCode.class);

							PayTypeCodeGroup payTypeCodeGroup = GlobalDimensionManager.loadById(((BigDecimal) objArray[4]).longValue(), PayTypeCodeGroup.class);

							AbstractQuantity totalSalary = MoneyQuantity.create(((BigDecimal) objArray[6]).doubleValue(), 2);

							AbstractQuantity baseTotals = MoneyQuantity.create(((BigDecimal) objArray[7]).doubleValue(), 2);

							AbstractQuantity raiseAmount = MoneyQuantity.create(((BigDecimal) objArray[8]).doubleValue(), 2);

							AbstractQuantity differentialAmount = MoneyQuantity.create(((BigDecimal) objArray[9]).doubleValue(), 2);

							AbstractQuantity fixedValue = MoneyQuantity.create(((BigDecimal) objArray[10]).doubleValue(), 2);
							AbsoluteTimeSelection periodValue=null;
							if(measureUnitForAggregation != MeasureUnit.FISCAL_YEAR && measureUnitForAggregation != MeasureUnit.YEAR && measureUnitForAggregation != MeasureUnit.QUARTER && measureUnitForAggregation != MeasureUnit.FISCAL_QUARTER){
								 periodValue = new AbsoluteTimeSelection(measureUnit, (Date)objArray[11],(Date)objArray[11]);
							}else{
								 periodValue = (AbsoluteTimeSelection)timeSelection[0];
							}

							dimensionInterfaces.add(entity);
							dimensionInterfaces.add(departmentCode);
							dimensionInterfaces.add(jobCode);
							dimensionInterfaces.add(payTypeCodeGroup);
							dimensionInterfaces.add(persistentBudget);
							dimensionInterfaces.add((AbsoluteTimeSelection)timeSelection[2]);
							dimensionInterfaces.add(periodValue);
							AggregateStaffingSalaryDataItem item = new AggregateStaffingSalaryDataItem(persistentBudget, entity, departmentCode, jobCode, payTypeCodeGroup, totalSalary, baseTotals, raiseAmount, differentialAmount, fixedValue);

							aggregateMap.put(dimensionInterfaces, item);
						}

						return aggregateMap;
					}

				});

	}

	
	/**
	 * Same aggregation, but only job codes are rolled up to root groups. Departments and pay types
	 * stay at code level.
	 */
	private Map<List<DimensionInterface>, AggregateStaffingSalaryDataItem> getStaffExpenseAggDataByJobGroup(
			Map<DimensionsEnum, List<DimensionInterface>> dimMap, final Object[] timeSelection, final TypeOfHourEnum typeOfHourEnum) {

		final Map<List<DimensionInterface>, AggregateStaffingSalaryDataItem> aggregateMap = new HashMap<List<DimensionInterface>, AggregateStaffingSalaryDataItem>();

		return (Map<List<DimensionInterface>, AggregateStaffingSalaryDataItem>) this
				.getHibernateTemplate().execute(new HibernateCallback() {

					@Override
					public Object doInHibernate(Session session)
							throws HibernateException, SQLException {
						MeasureUnit measureUnit = ((AbsoluteTimeSelection) timeSelection[0]).getIncrement();
						final MeasureUnit measureUnitForAggregation = ((AbsoluteTimeSelection) timeSelection[2]).getIncrement();
						Map<String, List> resultParamMap = new HashMap<String, List>();
						StringBuffer sb = new StringBuffer();

						// Column 3 is the job code root group and column 4 is the raw pay type id.
						// The mapping below depends on this order.
						sb.append(" select rptv.data_set_id, rptv.entity_Id, rptv.department_id , gv.root_Group_Id, rptv.pay_type_id,rptv.data_type_id, ");  
						sb.append(" sum(nvl(total_salary,0)), sum(nvl(base_amount,0)), sum(nvl(raise_amount,0)), sum(nvl(differential_amount,0)), sum(nvl(fixed_amount,0)) ");
						generateTimeIncrementQry(measureUnitForAggregation, sb);
						sb.append(" from staff_exp_data_item_report_v rptv,  temp_job_code_group_codes gv ");
						sb.append(" where rptv.job_code_id = gv.job_code_id ");
						

						generateInClause(" rptv.entity_Id IN (:entityIds) ", dimMap, DimensionsEnum.ENTITY, sb, resultParamMap);
						
						// Departments are filtered through objectid_holder rows, while pay types
						// are filtered by the bound :payTypeIds list.
						sb.append(" and rptv.department_id IN ( SELECT objectid_1 FROM objectid_holder WHERE row_type = " + DimensionsEnum.DEPARTMENT.getId() + ") ");
						
						generateInClause(" gv.root_Group_Id in (:jobCodeGroupIds) ", dimMap, DimensionsEnum.JOB_CODE, sb, resultParamMap);
						
						// Here the PAY_TYPE ids in dimMap are matched against individual pay type
						// ids, not group ids.
						generateInClause(" rptv.pay_type_id in (:payTypeIds) ", dimMap, DimensionsEnum.PAY_TYPE, sb, resultParamMap);
				
					
						sb.append(" and rptv.data_Type_Id IN (:dataTypeId) ");
						sb.append(" and rptv.time_increment IN (:timeIncrement) ");

						sb
						.append(" and rptv.period_value between :startPeriod and :endPeriod ");
						sb.append(" and rptv.pay_type_id IN (select objectid from pay_type where pay_type_type_id in ( select objectid from pay_type_type where code in (:payTypeEnums) )) ");
						sb.append(" group by rptv.data_Set_Id, rptv.entity_Id, rptv.department_id, gv.root_Group_Id, rptv.pay_type_id, rptv.data_type_id ");
						// This has to stay in step with the time expression in the select, or the
						// query will not group correctly.
						generateTimeIncrementQry(measureUnitForAggregation, sb);
						SQLQuery query = session.createSQLQuery(sb.toString());
						if(!resultParamMap.isEmpty()){
							for (String param : resultParamMap.keySet()) {
								query.setParameterList(param, resultParamMap
										 .get(param));
							}
						}

						setTimeDataSetparameter(timeSelection, query);
						query.setLong("timeIncrement", measureUnit.getId());
						query.setParameterList("payTypeEnums", typeOfHourEnum.getPayTypeTypeCodes());

						List<Object[]> qryList = query.list();

						for (Object[] objArray : qryList) {

							List<DimensionInterface> dimensionInterfaces = new ArrayList<DimensionInterface>();

							PersistentBudget persistentBudget = (PersistentBudget)session.load(PersistentBudget.class, ((BaseObject)(FinancialSet)timeSelection[1]).getObjectId());

							Entity entity = (Entity) session.load(Entity.class,
									((BigDecimal) objArray[1]).longValue());

							DepartmentCode departmentCode = GlobalDimensionManager.loadById(((BigDecimal) objArray[2]).longValue(), DepartmentCode.class);

							JobCodeGroup jobCodeGroup = GlobalDimensionManager.loadById(((BigDecimal) objArray[3]).longValue(), JobCodeGroup.class);
							
							// This loads a single PayType rather than a group, so the key's fourth
							// element is a code here.
							PayType payType = GlobalDimensionManager.loadById(((BigDecimal) objArray[4]).longValue(), PayType.class);
							AbstractQuantity totalSalary = MoneyQuantity.create(((BigDecimal) objArray[6]).doubleValue(), 2);

							AbstractQuantity baseTotals = MoneyQuantity.create(((BigDecimal) objArray[7]).doubleValue(), 2);

							AbstractQuantity raiseAmount = MoneyQuantity.create(((BigDecimal) objArray[8]).doubleValue(), 2);

							AbstractQuantity differentialAmount = MoneyQuantity.create(((BigDecimal) objArray[9]).doubleValue(), 2);

							AbstractQuantity fixedValue = MoneyQuantity.create(((BigDecimal) objArray[10]).doubleValue(), 2);

							AbsoluteTimeSelection periodValue=null;
							if(measureUnitForAggregation != MeasureUnit.FISCAL_YEAR && measureUnitForAggregation != MeasureUnit.YEAR && measureUnitForAggregation != MeasureUnit.QUARTER && measureUnitForAggregation != MeasureUnit.FISCAL_QUARTER){
								 periodValue = new AbsoluteTimeSelection(measureUnit, (Date)objArray[11],(Date)objArray[11]);
							}else{
								 periodValue = (AbsoluteTimeSelection)timeSelection[0];
							}

							// The key keeps the same seven-position order as the other groupings,
							// so callers can treat all three results alike.
							dimensionInterfaces.add(entity);
							dimensionInterfaces.add(departmentCode);
							dimensionInterfaces.add(jobCodeGroup);
							dimensionInterfaces.add(payType);
							dimensionInterfaces.add(persistentBudget);
							dimensionInterfaces.add((AbsoluteTimeSelection)timeSelection[2]);
							dimensionInterfaces.add(periodValue);

						
							AggregateStaffingSalaryDataItem item = new AggregateStaffingSalaryDataItem(persistentBudget, entity, departmentCode, jobCodeGroup, payType, totalSalary, baseTotals, raiseAmount, differentialAmount, fixedValue);
							aggregateMap.put(dimensionInterfaces, item);
						}

						return aggregateMap;
					}

				});

}

}
