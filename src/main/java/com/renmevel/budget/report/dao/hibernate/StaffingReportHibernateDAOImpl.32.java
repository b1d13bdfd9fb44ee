package com.renmevel.budget.report.dao.hibernate;
import com.renmevel.budget.domain.MeasureUnit;
import com.renmevel.budget.domain.PersistentBudget;
import com.renmevel.budget.report.AggregateStaffingSalaryDataItem;
import com.renmevel.budget.report.TypeOfHourEnum;
import com.renmevel.budget.report.dao.StaffingReportDAO;
import com.renmevel.codesets.domain.DepartmentCodeGroup;
import com.renmevel.codesets.domain.EntityCodeGroup;
import com.renmevel.codesets.domain.JobCodeGroup;
import com.renmevel.codesets.domain.PayTypeCodeGroup;
import com.renmevel.common.domain.JobCode;
import com.renmevel.common.domain.PayType;
import com.renmevel.dao.AbstractHibernateDao;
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

/**
 * Hibernate DAO for staffing salary reports. Each method runs one native SQL aggregate over
 * staff_expense_data_item_value and returns one AggregateStaffingSalaryDataItem per result row,
 * keyed by the list of dimension values that row was grouped by.
 */
public class StaffingReportHibernateDAOImpl extends AbstractHibernateDao implements StaffingReportDAO {

	//Multiple Dimension Code Group Staff Expense
	private Map<List<DimensionInterface>, AggregateStaffingSalaryDataItem> getERSCYStaffExpenseAggDataByEntityGroupDepartmentGroupJobGroup(final Map<DimensionsEnum, List<DimensionInterface>> dimMap,
			final List<Object[]> timeSelections,
			final TypeOfHourEnum typeOfHourEnum) {
		// Filled inside the callback and returned from it, so the caller gets the same map the
		// loop wrote into.
		final Map<List<DimensionInterface>, AggregateStaffingSalaryDataItem> aggregateMap = new HashMap<List<DimensionInterface>, AggregateStaffingSalaryDataItem>();

		return (Map<List<DimensionInterface>, AggregateStaffingSalaryDataItem>) this.getHibernateTemplate().execute(new HibernateCallback() {
			@Override
			public Object doInHibernate(final Session session) throws HibernateException, SQLException {

				// generate data type, budget and date range hql
				final StringBuffer sqlDataType = getTimeSelectionDataSetHql(timeSelections);

				Map<String, List> resultParamMap = new HashMap<String, List>();
				StringBuffer sb = new StringBuffer();

				// Column order is a contract with the row loop below: indexes 0 to 3 are ids read
				// as BigDecimal, index 4 is the salary sum. nvl turns null salaries into 0, so a
				// group whose salaries are all null still sums to 0 rather than null.
				sb.append(" select eg.root_Group_Id as entity_group, gv.root_Group_Id as dept_group, jg.root_Group_Id as job_group, rptv.pay_type_id, sum(nvl(total_salary,0)) ");
				sb.append(" from staff_expense_data_item_value rptv,  temp_department_group_codes gv , temp_job_code_group_codes jg, temp_entity_group_codes eg ");
				sb.append(" where rptv.department_Id = gv.department_Id ");
				sb.append(" and rptv.job_code_id = jg.job_code_id ");
				sb.append(" and rptv.entity_id = eg.entity_id ");
				// Each call appends its filter and named parameter only when dimMap holds values
				// for that dimension, which is why the parameters are bound from resultParamMap
				// rather than by fixed names.
				generateInClause(" eg.root_Group_Id in (:entityGroupIds) ", dimMap, DimensionsEnum.ENTITY,
					sb, resultParamMap);
				generateInClause(" gv.root_Group_Id in (:departmentGroupIds) ", dimMap, DimensionsEnum.DEPARTMENT,
					sb, resultParamMap);
				generateInClause(" jg.root_Group_Id in (:jobCodeGroupIds) ", dimMap, DimensionsEnum.JOB_CODE, sb,
					resultParamMap);
				generateInClause(" rptv.pay_type_id IN (:payTypeIds) ", dimMap, DimensionsEnum.PAY_TYPE, sb,
					resultParamMap);
				// Appended after the dimension filters, so it must start with its own connective;
				// its named parameters are bound by setTimeSelections.
				sb.append(sqlDataType);
				// Keeps only pay types whose pay type type code is one of those for the requested
				// hour type. The payTypeEnums parameter is always bound, so this clause must stay
				// in the SQL.
				sb.append(" and rptv.pay_type_id IN (select objectid from pay_type where pay_type_type_id in ( select objectid from pay_type_type where code in (:payTypeEnums) )) ");
				// Must list the same non-aggregate columns as the select, or the database rejects
				// the query.
				sb.append(" group by eg.root_Group_Id, gv.root_Group_Id, jg.root_Group_Id, rptv.pay_type_id ");

				final SQLQuery query = session.createSQLQuery(sb.toString());

				// add parameters of code groups and time periods
				if (!resultParamMap.isEmpty()) {
					// Binds every list collected by generateInClause. A list that ends up empty
					// would produce "in ()" once expanded.
					for (String param : resultParamMap.keySet()) {
						query.setParameterList(param, resultParamMap.get(param));
					}
				}
				setTimeSelections(timeSelections, query);
				query.setParameterList("payTypeEnums", typeOfHourEnum.getPayTypeTypeCodes());

				List<Object[]> qryList = query.list();

				for (Object[] objArray : qryList) {
					List<DimensionInterface> dimensionInterfaces = new ArrayList<DimensionInterface>();
					PersistentBudget persistentBudget = new PersistentBudget();
					// Entity groups are loaded through the session, which can return an
					// uninitialised proxy; the other dimensions go through GlobalDimensionManager.
					// Each id cast assumes the driver returns numeric columns as BigDecimal.
					EntityCodeGroup entityGroup = (EntityCodeGroup) session.load(EntityCodeGroup.class, ((BigDecimal) objArray[0]).longValue());
					DepartmentCodeGroup departmentGroup = GlobalDimensionManager.loadById(((BigDecimal) objArray[1]).longValue(), DepartmentCodeGroup.class);
					JobCodeGroup jobCodeGroup = GlobalDimensionManager.loadById(((BigDecimal) objArray[2]).longValue(), JobCodeGroup.class);
					PayType payType = GlobalDimensionManager.loadById(((BigDecimal) objArray[3]).longValue(), PayType.class);
					// The sum is converted to double before MoneyQuantity.create, so very large
					// totals can lose precision; the second argument is passed as 2.
					AbstractQuantity totalSalary = MoneyQuantity.create(((BigDecimal) objArray[4]).doubleValue(),
						2);
					Date[] date = new Date[2];
					// Only the first time selection is used for every row. Element 2 must be an
					// AbsoluteTimeSelection, element 1 the budget and element 0 the key's time
					// dimension; an empty list throws here once any row comes back.
					date[0] = ((AbsoluteTimeSelection) timeSelections.get(0)[2]).getStartDate();
					date[1] = ((AbsoluteTimeSelection) timeSelections.get(0)[2]).getEndDate();
					// Rebuilt with MeasureUnit.YEAR from the first selection's start and end
					// dates, whatever unit that selection had.
					AbsoluteTimeSelection periodValue = new AbsoluteTimeSelection(MeasureUnit.YEAR, date[0],
							date[1]);
					// Key order is entity, department, job, pay, budget, time selection, period.
					// Lookups must use the same order, since List equality depends on position.
					dimensionInterfaces.add(entityGroup);
					dimensionInterfaces.add(departmentGroup);
					dimensionInterfaces.add(jobCodeGroup);
					dimensionInterfaces.add(payType);
					// Overwrites the empty PersistentBudget created above, so that instance is
					// never used.
					persistentBudget = (PersistentBudget) timeSelections.get(0)[1];
					dimensionInterfaces.add(persistentBudget);
					dimensionInterfaces.add((AbsoluteTimeSelection) timeSelections.get(0)[0]);
					dimensionInterfaces.add(periodValue);
					AggregateStaffingSalaryDataItem item = new AggregateStaffingSalaryDataItem(persistentBudget,
							entityGroup, departmentGroup, jobCodeGroup, payType, totalSalary);
					// Rows are already unique per group-by tuple, and the last four key entries
					// are the same for every row, so no entry is overwritten here.
					aggregateMap.put(dimensionInterfaces, item);
				}

				return aggregateMap;

			}
		});

	}

	/**
	 * Same as the single-pay-type method, but pay types are also rolled up to their root pay type
	 * group through temp_pay_type_group_codes, and the PAY_TYPE filter applies to group ids, not
	 * pay type ids.
	 */
	private Map<List<DimensionInterface>, AggregateStaffingSalaryDataItem> getERSCYStaffExpenseAggDataByEntityGroupDepartmentGroupPayGroupJobGroup(final Map<DimensionsEnum, List<DimensionInterface>> dimMap,
			final List<Object[]> timeSelections,
			final TypeOfHourEnum typeOfHourEnum) {
		final Map<List<DimensionInterface>, AggregateStaffingSalaryDataItem> aggregateMap = new HashMap<List<DimensionInterface>, AggregateStaffingSalaryDataItem>();

		return (Map<List<DimensionInterface>, AggregateStaffingSalaryDataItem>) this.getHibernateTemplate().execute(new HibernateCallback() {
			@Override
			public Object doInHibernate(final Session session) throws HibernateException, SQLException {

				// generate data type, budget and date range hql
				final StringBuffer sqlDataType = getTimeSelectionDataSetHql(timeSelections);

				Map<String, List> resultParamMap = new HashMap<String, List>();
				StringBuffer sb = new StringBuffer();

				// Index 3 is now a pay type group id, loaded as PayTypeCodeGroup below.
				sb.append(" select eg.root_Group_Id as entity_group, gv.root_Group_Id as dept_group, jg.root_Group_Id as job_group, pg.root_Group_Id as pay_group, sum(nvl(total_salary,0)) ");
				sb.append(" from staff_expense_data_item_value rptv,  temp_department_group_codes gv , temp_job_code_group_codes jg, temp_pay_type_group_codes pg, temp_entity_group_codes eg ");
				sb.append(" where rptv.department_Id = gv.department_Id ");
				sb.append(" and rptv.job_code_id = jg.job_code_id ");
				sb.append(" and rptv.pay_type_id = pg.pay_type_id ");
				sb.append(" and rptv.entity_id = eg.entity_id ");
				generateInClause(" eg.root_Group_Id in (:entityGroupIds) ", dimMap, DimensionsEnum.ENTITY,
					sb, resultParamMap);
				generateInClause(" gv.root_Group_Id in (:departmentGroupIds) ", dimMap, DimensionsEnum.DEPARTMENT,
					sb, resultParamMap);
				generateInClause(" jg.root_Group_Id in (:jobCodeGroupIds) ", dimMap, DimensionsEnum.JOB_CODE, sb,
					resultParamMap);
				generateInClause(" pg.root_Group_Id in (:payTypeGroupIds) ", dimMap, DimensionsEnum.PAY_TYPE, sb,
					resultParamMap);
				sb.append(sqlDataType);
				sb.append(" and rptv.pay_type_id IN (select objectid from pay_type where pay_type_type_id in ( select objectid from pay_type_type where code in (:payTypeEnums) )) ");
				sb.append(" group by eg.root_Group_Id, gv.root_Group_Id, jg.root_Group_Id, pg.root_Group_Id ");

				final SQLQuery query = session.createSQLQuery(sb.toString());

				// add parameters of code groups and time periods
				if (!resultParamMap.isEmpty()) {
					for (String param : resultParamMap.keySet()) {
						query.setParameterList(param, resultParamMap.get(param));
					}
				}
				setTimeSelections(timeSelections, query);
				query.setParameterList("payTypeEnums", typeOfHourEnum.getPayTypeTypeCodes());

				List<Object[]> qryList = query.list();

				for (Object[] objArray : qryList) {
					List<DimensionInterface> dimensionInterfaces = new ArrayList<DimensionInterface>();
					PersistentBudget persistentBudget = new PersistentBudget();
					EntityCodeGroup entityGroup = (EntityCodeGroup) session.load(EntityCodeGroup.class, ((BigDecimal) objArray[0]).longValue());
					DepartmentCodeGroup departmentGroup = GlobalDimensionManager.loadById(((BigDecimal) objArray[1]).longValue(), DepartmentCodeGroup.class);
					JobCodeGroup jobCodeGroup = GlobalDimensionManager.loadById(((BigDecimal) objArray[2]).longValue(), JobCodeGroup.class);
					PayTypeCodeGroup payTypeCodeGroup = GlobalDimensionManager.loadById(((BigDecimal) objArray[3]).longValue(), PayTypeCodeGroup.class);
					AbstractQuantity totalSalary = MoneyQuantity.create(((BigDecimal) objArray[4]).doubleValue(),
						2);
					Date[] date = new Date[2];
					date[0] = ((AbsoluteTimeSelection) timeSelections.get(0)[2]).getStartDate();
					date[1] = ((AbsoluteTimeSelection) timeSelections.get(0)[2]).getEndDate();
					AbsoluteTimeSelection periodValue = new AbsoluteTimeSelection(MeasureUnit.YEAR, date[0],
							date[1]);
					dimensionInterfaces.add(entityGroup);
					dimensionInterfaces.add(departmentGroup);
					dimensionInterfaces.add(jobCodeGroup);
					dimensionInterfaces.add(payTypeCodeGroup);
					persistentBudget = (PersistentBudget) timeSelections.get(0)[1];
					dimensionInterfaces.add(persistentBudget);
					dimensionInterfaces.add((AbsoluteTimeSelection) timeSelections.get(0)[0]);
					dimensionInterfaces.add(periodValue);
					AggregateStaffingSalaryDataItem item = new AggregateStaffingSalaryDataItem(persistentBudget,
							entityGroup, departmentGroup, jobCodeGroup, payTypeCodeGroup, totalSalary);
					aggregateMap.put(dimensionInterfaces, item);
				}

				return aggregateMap;
			}
		});
	}

	/**
	 * Groups entity and pay type by root group, but department and job code stay individual codes.
	 */
	private Map<List<DimensionInterface>, AggregateStaffingSalaryDataItem> getERSCYStaffExpenseAggDataByEntityGroupPayGroup(final Map<DimensionsEnum, List<DimensionInterface>> dimMap,
			final List<Object[]> timeSelections,
			final TypeOfHourEnum typeOfHourEnum) {
		final Map<List<DimensionInterface>, AggregateStaffingSalaryDataItem> aggregateMap = new HashMap<List<DimensionInterface>, AggregateStaffingSalaryDataItem>();

		return (Map<List<DimensionInterface>, AggregateStaffingSalaryDataItem>) this.getHibernateTemplate().execute(new HibernateCallback() {
			@Override
			public Object doInHibernate(final Session session) throws HibernateException, SQLException {

				// generate data type, budget and date range hql
				final StringBuffer sqlDataType = getTimeSelectionDataSetHql(timeSelections);

				Map<String, List> resultParamMap = new HashMap<String, List>();
				StringBuffer sb = new StringBuffer();

				// Order here is entity group, department, job code, pay group, sum, which the loop
				// reads positionally.
				sb.append(" select eg.root_Group_Id as entity_group, rptv.department_id ,rptv.job_code_id, gv.root_Group_Id, sum(nvl(total_salary,0)) ");
				sb.append(" from staff_expense_data_item_value rptv,  temp_pay_type_group_codes gv, temp_entity_group_codes eg ");
				sb.append(" where rptv.pay_type_id = gv.pay_type_id ");
				sb.append(" and rptv.entity_id = eg.entity_id ");
				generateInClause(" eg.root_Group_Id in (:entityGroupIds) ", dimMap, DimensionsEnum.ENTITY,
					sb, resultParamMap);
				// Department and job code filters come from rows in objectid_holder tagged with
				// the dimension id, not from dimMap. If no rows with that row_type are present,
				// the query returns nothing.
				sb.append(" and rptv.department_id IN ( SELECT objectid_1 FROM objectid_holder WHERE row_type = "
						+ DimensionsEnum.DEPARTMENT.getId() + ") ");
				sb.append(" and rptv.job_code_id IN ( SELECT objectid_1 FROM objectid_holder WHERE row_type = "
						+ DimensionsEnum.JOB_CODE.getId() + ") ");
				generateInClause(" gv.root_Group_Id in (:payTypeGroupIds) ", dimMap, DimensionsEnum.PAY_TYPE, sb,
					resultParamMap);
				sb.append(sqlDataType);
				sb.append(" and rptv.pay_type_id IN (select objectid from pay_type where pay_type_type_id in ( select objectid from pay_type_type where code in (:payTypeEnums) )) ");
				sb.append(" group by eg.root_Group_Id, rptv.department_id, rptv.job_code_id, gv.root_Group_Id ");

				final SQLQuery query = session.createSQLQuery(sb.toString());

				// add parameters of code groups and time periods
				if (!resultParamMap.isEmpty()) {
					for (String param : resultParamMap.keySet()) {
						query.setParameterList(param, resultParamMap.get(param));
					}
				}
				setTimeSelections(timeSelections, query);
				query.setParameterList("payTypeEnums", typeOfHourEnum.getPayTypeTypeCodes());

				List<Object[]> qryList = query.list();

				for (Object[] objArray : qryList) {
					List<DimensionInterface> dimensionInterfaces = new ArrayList<DimensionInterface>();
					PersistentBudget persistentBudget = new PersistentBudget();
					EntityCodeGroup entityGroup = (EntityCodeGroup) session.load(EntityCodeGroup.class, ((BigDecimal) objArray[0]).longValue());
					// Indexes 1 and 2 hold plain codes here, so they load as DepartmentCode and
					// JobCode rather than groups.
					DepartmentCode departmentCode = GlobalDimensionManager.loadById(((BigDecimal) objArray[1]).longValue(), DepartmentCode.class);
					JobCode jobCode = GlobalDimensionManager.loadById(((BigDecimal) objArray[2]).longValue(), JobCode.class);
					PayTypeCodeGroup payTypeCodeGroup = GlobalDimensionManager.loadById(((BigDecimal) objArray[3]).longValue(), PayTypeCodeGroup.class);
					AbstractQuantity totalSalary = MoneyQuantity.create(((BigDecimal) objArray[4]).doubleValue(),
						2);
					Date[] date = new Date[2];
					date[0] = ((AbsoluteTimeSelection) timeSelections.get(0)[2]).getStartDate();
					date[1] = ((AbsoluteTimeSelection) timeSelections.get(0)[2]).getEndDate();
					AbsoluteTimeSelection periodValue = new AbsoluteTimeSelection(MeasureUnit.YEAR, date[0],
							date[1]);
					dimensionInterfaces.add(entityGroup);
					dimensionInterfaces.add(departmentCode);
					dimensionInterfaces.add(jobCode);
					dimensionInterfaces.add(payTypeCodeGroup);
					persistentBudget = (PersistentBudget) timeSelections.get(0)[1];
					dimensionInterfaces.add(persistentBudget);
					dimensionInterfaces.add((AbsoluteTimeSelection) timeSelections.get(0)[0]);
					dimensionInterfaces.add(periodValue);
					AggregateStaffingSalaryDataItem item = new AggregateStaffingSalaryDataItem(persistentBudget,
							entityGroup, departmentCode, jobCode, payTypeCodeGroup, totalSalary);
					aggregateMap.put(dimensionInterfaces, item);
				}

				return aggregateMap;
			}
		});
	}

	/**
	 * Groups entity and job code by root group. Department stays a single code filtered through
	 * objectid_holder, and pay type stays a single pay type.
	 */
	private Map<List<DimensionInterface>, AggregateStaffingSalaryDataItem> getERSCYStaffExpenseAggDataByEntityGroupJobGroup(final Map<DimensionsEnum, List<DimensionInterface>> dimMap,
			final List<Object[]> timeSelections,
			final TypeOfHourEnum typeOfHourEnum) {
		final Map<List<DimensionInterface>, AggregateStaffingSalaryDataItem> aggregateMap = new HashMap<List<DimensionInterface>, AggregateStaffingSalaryDataItem>();

		return (Map<List<DimensionInterface>, AggregateStaffingSalaryDataItem>) this.getHibernateTemplate().execute(new HibernateCallback() {
			@Override
			public Object doInHibernate(final Session session) throws HibernateException, SQLException {

				// generate data type, budget and date range hql
				final StringBuffer sqlDataType = getTimeSelectionDataSetHql(timeSelections);

				Map<String, List> resultParamMap = new HashMap<String, List>();
				StringBuffer sb = new StringBuffer();

				// Order is entity group, department, job group, pay type, sum, matching the loads
				// in the loop.
				sb.append(" select eg.root_Group_Id as entity_group, rptv.department_id , gv.root_Group_Id, rptv.pay_type_id, sum(nvl(total_salary,0)) ");
				sb.append(" from staff_expense_data_item_value rptv,  temp_job_code_group_codes gv, temp_entity_group_codes eg ");
				sb.append(" where rptv.job_code_id = gv.job_code_id ");
				sb.append(" and rptv.entity_id = eg.entity_id ");
				generateInClause(" eg.root_Group_Id in (:entityGroupIds) ", dimMap, DimensionsEnum.ENTITY,
					sb, resultParamMap);
				sb.append(" and rptv.department_id IN ( SELECT objectid_1 FROM objectid_holder WHERE row_type = "
						+ DimensionsEnum.DEPARTMENT.getId() + ") ");
				generateInClause(" gv.root_Group_Id in (:jobCodeGroupIds) ", dimMap, DimensionsEnum.JOB_CODE, sb,
					resultParamMap);
				// Filters on individual pay type ids, so dimMap's PAY_TYPE list must hold pay type
				// ids here, not group ids.
				generateInClause(" rptv.pay_type_id in (:payTypeIds) ", dimMap, DimensionsEnum.PAY_TYPE, sb,
					resultParamMap);
				sb.append(sqlDataType);
				sb.append(" and rptv.pay_type_id IN (select objectid from pay_type where pay_type_type_id in ( select objectid from pay_type_type where code in (:payTypeEnums) )) ");
				sb.append(" group by eg.root_Group_Id, rptv.department_id , gv.root_Group_Id, rptv.pay_type_id ");

				final SQLQuery query = session.createSQLQuery(sb.toString());

				// add parameters of code groups and time periods
				if (!resultParamMap.isEmpty()) {
					for (String param : resultParamMap.keySet()) {
						query.setParameterList(param, resultParamMap.get(param));
					}
				}
				setTimeSelections(timeSelections, query);
				query.setParameterList("payTypeEnums", typeOfHourEnum.getPayTypeTypeCodes());

				List<Object[]> qryList = query.list();

				for (Object[] objArray : qryList) {
					List<DimensionInterface> dimensionInterfaces = new ArrayList<DimensionInterface>();
					PersistentBudget persistentBudget = new PersistentBudget();
					EntityCodeGroup entityGroup = (EntityCodeGroup) session.load(EntityCodeGroup.class, ((BigDecimal) objArray[0]).longValue());
					// Index 1 is a department code and index 2 a job code group, mirroring the
					// select order.
					DepartmentCode departmentCode = GlobalDimensionManager.loadById(((BigDecimal) objArray[1]).longValue(), DepartmentCode.class);
					JobCodeGroup jobCodeGroup = GlobalDimensionManager.loadById(((BigDecimal) objArray[2]).longValue(), JobCodeGroup.class);
					PayType payType = GlobalDimensionManager.loadById(((BigDecimal) objArray[3]).longValue(), PayType.class);
					AbstractQuantity totalSalary = MoneyQuantity.create(((BigDecimal) objArray[4]).doubleValue(),
						2);
					Date[] date = new Date[2];
					date[0] = ((AbsoluteTimeSelection) timeSelections.get(0)[2]).getStartDate();
					date[1] = ((AbsoluteTimeSelection) timeSelections.get(0)[2]).getEndDate();
					AbsoluteTimeSelection periodValue = new AbsoluteTimeSelection(MeasureUnit.YEAR, date[0],
							date[1]);
					dimensionInterfaces.add(entityGroup);
					dimensionInterfaces.add(departmentCode);
					dimensionInterfaces.add(jobCodeGroup);
					dimensionInterfaces.add(payType);
					persistentBudget = (PersistentBudget) timeSelections.get(0)[1];
					dimensionInterfaces.add(persistentBudget);
					dimensionInterfaces.add((AbsoluteTimeSelection) timeSelections.get(0)[0]);
					dimensionInterfaces.add(periodValue);
					AggregateStaffingSalaryDataItem item = new AggregateStaffingSalaryDataItem(persistentBudget,
							entityGroup, departmentCode, jobCodeGroup, payType, totalSalary);
					aggregateMap.put(dimensionInterfaces, item);
				}

				return aggregateMap;
			}
		});
	}

}
