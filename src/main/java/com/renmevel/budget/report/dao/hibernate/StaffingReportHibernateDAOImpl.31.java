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
 * Data access for staffing salary reports. Each private method runs one native SQL aggregate over
 * staff_expense_data_item_value. The methods differ only in which dimensions are rolled up to
 * their root group. Each result row becomes one AggregateStaffingSalaryDataItem, keyed by an
 * ordered list of seven dimensions.
 */
public class StaffingReportHibernateDAOImpl extends AbstractHibernateDao implements StaffingReportDAO {

	/**
	 * Retrieve aggregate staffing expense by Pay Group x Job Group
	 * 
	 * Method for Aggregate Dimension Group
	 * 
	 * @param dimMap
	 *            - The list of ObjectIds to include in the query.
	 * @param timeSelections
	 * @param typeOfHourEnum
	 *            - the pay type types to include
	 * @return the aggregate items keyed by their dimension list
	 */
	@SuppressWarnings("unchecked")
	private Map<List<DimensionInterface>, AggregateStaffingSalaryDataItem> getERSCYStaffExpenseAggDataByPayGroupJobGroup(
			final Map<DimensionsEnum, List<DimensionInterface>> dimMap, final List<Object[]> timeSelections,
			final TypeOfHourEnum typeOfHourEnum) {
		// Filled inside the callback and returned through execute(). A fresh map is built per
		// call, so nothing is shared between calls.
		final Map<List<DimensionInterface>, AggregateStaffingSalaryDataItem> aggregateMap = new HashMap<List<DimensionInterface>, AggregateStaffingSalaryDataItem>();

		// The query, the parameter binding and the row conversion all run inside one Hibernate
		// session. The lazy session.load proxies below belong to that session.
		return (Map<List<DimensionInterface>, AggregateStaffingSalaryDataItem>) getHibernateTemplate().execute(
				new HibernateCallback() {

					@Override
					public Object doInHibernate(Session session) throws HibernateException, SQLException {
						// Built before the main SQL, but appended only after the dimension
						// filters. setTimeSelections must bind the parameters this fragment names,
						// so both must take the same timeSelections list.
						StringBuffer sqlDataType = getTimeSelectionDataSetHql(timeSelections);
						Map<String, List> resultParamMap = new HashMap<String, List>();
						StringBuffer sb = new StringBuffer();
						// nvl turns null salaries into zero, so a group whose salaries are all
						// null sums to 0 rather than null. That keeps the BigDecimal read of
						// column 4 from failing. The five selected columns are read back by
						// position, so their order must match the objArray indexes below.
						sb.append(" select rptv.entity_Id, rptv.department_id , jg.root_Group_Id as job_group, pg.root_Group_Id as pay_group, sum(nvl(total_salary,0)) ");
						// These are inner joins to the temp group tables. A job code or pay type
						// missing from its table drops the row. A code listed under several root
						// groups is counted once per group.
						sb.append(" from staff_expense_data_item_value rptv,  temp_job_code_group_codes jg, temp_pay_type_group_codes pg ");
						sb.append(" where rptv.job_code_id = jg.job_code_id ");
						sb.append(" and rptv.pay_type_id = pg.pay_type_id ");

						// Build Entity hql
						generateInClause(" rptv.entity_Id IN (:entityIds) ", dimMap, DimensionsEnum.ENTITY, sb,
								resultParamMap);

						// Adding the Department restriction in the query using ObjectIdHolder Table
						sb.append(" and rptv.department_id IN ( SELECT objectid_1 FROM objectid_holder WHERE row_type = "
								+ DimensionsEnum.DEPARTMENT.getId() + ") ");

						// Build Job in clause
						generateInClause(" jg.root_Group_Id in (:jobCodeGroupIds) ", dimMap, DimensionsEnum.JOB_CODE,
								sb, resultParamMap);
						// Build PayType in clause
						generateInClause(" pg.root_Group_Id in (:payTypeGroupIds) ", dimMap, DimensionsEnum.PAY_TYPE,
								sb, resultParamMap);

						// Adding the time selection to the SQL
						sb.append(sqlDataType);

						// Restrict to pay types of the requested pay type types
						sb.append(" and rptv.pay_type_id IN (select objectid from pay_type where pay_type_type_id in ( select objectid from pay_type_type where code in (:payTypeEnums) )) ");

						// -- Grouping criteria
						sb.append(" group by rptv.entity_Id, rptv.department_id , jg.root_Group_Id, pg.root_Group_Id ");

						// Native SQL, so the table and column names are database names, not mapped
						// entity names. nvl is Oracle syntax.
						SQLQuery query = session.createSQLQuery(sb.toString());

						// The map holds only the parameters generateInClause actually wrote into
						// the SQL. Binding a name that is absent from the query string would fail.
						if (!resultParamMap.isEmpty()) {
							for (String param : resultParamMap.keySet()) {
								query.setParameterList(param, resultParamMap.get(param));
							}
						}

						// The time selection parameters must be bound after the query is created
						// and before list() runs.
						setTimeSelections(timeSelections, query);

						// Setting the Pay Type Enums
						query.setParameterList("payTypeEnums", typeOfHourEnum.getPayTypeTypeCodes());

						// Each row is one distinct group-by tuple. The keys built from these rows
						// are therefore unique, and put() never overwrites an earlier row.
						List<Object[]> qryList = query.list();

						for (Object[] objArray : qryList) {
							List<DimensionInterface> dimensionInterfaces = new ArrayList<DimensionInterface>();
							PersistentBudget persistentBudget = new PersistentBudget();
							// Numeric columns from a native query come back as BigDecimal here,
							// hence the casts. session.load may return an uninitialised proxy, so
							// a missing entity id may only surface when the proxy is first used.
							Entity entity = (Entity) session.load(Entity.class, ((BigDecimal) objArray[0]).longValue());
							DepartmentCode departmentCode = GlobalDimensionManager.loadById(Long
									.valueOf(((BigDecimal) objArray[1]).longValue()), DepartmentCode.class);
							JobCodeGroup jobCodeGroup = GlobalDimensionManager.loadById(Long
									.valueOf(((BigDecimal) objArray[2]).longValue()), JobCodeGroup.class);
							PayTypeCodeGroup payTypeCodeGroup = GlobalDimensionManager.loadById(Long
									.valueOf(((BigDecimal) objArray[3]).longValue()), PayTypeCodeGroup.class);
							// The summed BigDecimal passes through double before becoming a money
							// quantity. Very large totals can lose low-order digits in that step.
							AbstractQuantity totalSalary = MoneyQuantity.create(((BigDecimal) objArray[4])
									.doubleValue(), 2);

							// Get the dates from the timeSelections list
							Date[] date = new Date[2];
							// Only the first time selection is read, and only its element at index
							// 2 supplies the start and end dates. Other entries in the list do not
							// affect the row keys. An empty list with any result row throws
							// IndexOutOfBoundsException.
							date[0] = ((AbsoluteTimeSelection) (timeSelections.get(0)[2])).getStartDate();
							date[1] = ((AbsoluteTimeSelection) (timeSelections.get(0)[2])).getEndDate();
							// The key gets a YEAR-unit period spanning those same two dates.
							AbsoluteTimeSelection periodValue = new AbsoluteTimeSelection(MeasureUnit.YEAR, date[0],
									date[1]);

							// The key order is fixed: first-level dimension, second-level, job
							// dimension, pay dimension, budget, timeSelections[0][0], then the
							// derived period. ArrayList equality depends on order, so anyone
							// looking up this map must build the list in exactly this order.
							dimensionInterfaces.add(entity);
							dimensionInterfaces.add(departmentCode);
							dimensionInterfaces.add(jobCodeGroup);
							dimensionInterfaces.add(payTypeCodeGroup);
							// This replaces the PersistentBudget created at the top of the loop.
							// Every row gets the budget from timeSelections[0][1].
							persistentBudget = (PersistentBudget) timeSelections.get(0)[1];
							dimensionInterfaces.add(persistentBudget);
							dimensionInterfaces.add((AbsoluteTimeSelection) timeSelections.get(0)[0]);
							dimensionInterfaces.add(periodValue);

							final AggregateStaffingSalaryDataItem item = new AggregateStaffingSalaryDataItem(
									persistentBudget, entity, departmentCode, jobCodeGroup, payTypeCodeGroup,
									totalSalary);
							// The ArrayList key uses value-based equals and hashCode over its
							// elements. Changing the list after the put would make this entry
							// unreachable.
							aggregateMap.put(dimensionInterfaces, item);
						}

						return aggregateMap;
					}

				});
	}

	/**
	 * Retrieve aggregate staffing expense by Entity x Department x Job Code x Pay Type
	 * 
	 * Method for leaf data
	 * 
	 * @param dimMap
	 *            - The list of ObjectIds to include in the query.
	 * @param timeSelections
	 * @param typeOfHourEnum
	 *            - the pay type types to include
	 * @return the aggregate items keyed by their dimension list
	 */
	@SuppressWarnings("unchecked")
	private Map<List<DimensionInterface>, AggregateStaffingSalaryDataItem> getERSCYStaffExpenseAggDataByNoGroup(
			final Map<DimensionsEnum, List<DimensionInterface>> dimMap, final List<Object[]> timeSelections,
			final TypeOfHourEnum typeOfHourEnum) {
		// Leaf-level variant. Entity, department, job code and pay type are kept as individual
		// ids, with no group tables joined.
		final Map<List<DimensionInterface>, AggregateStaffingSalaryDataItem> aggregateMap = new HashMap<List<DimensionInterface>, AggregateStaffingSalaryDataItem>();

		return (Map<List<DimensionInterface>, AggregateStaffingSalaryDataItem>) getHibernateTemplate().execute(
				new HibernateCallback() {

					@Override
					public Object doInHibernate(Session session) throws HibernateException, SQLException {
						StringBuffer sqlDataType = getTimeSelectionDataSetHql(timeSelections);
						Map<String, List> resultParamMap = new HashMap<String, List>();
						StringBuffer sb = new StringBuffer();
						// No join condition follows, so "where 1 = 1" lets every filter below
						// begin with "and".
						sb.append(" select rptv.entity_Id, rptv.department_id,rptv.job_code_id, rptv.pay_type_id, sum(nvl(total_salary,0)) ");
						sb.append(" from staff_expense_data_item_value rptv ");
						// The department and job code filters below read objectid_holder rows by
						// row_type. The caller must populate those rows in the same transaction
						// before this query runs, or nothing matches.
						sb.append(" where 1 = 1 ");

						// Build Entity hql
						generateInClause(" rptv.entity_Id IN (:entityIds) ", dimMap, DimensionsEnum.ENTITY, sb,
								resultParamMap);

						// Adding the Department restriction using ObjectIdHolder Table
						sb.append(" and rptv.department_id IN ( SELECT objectid_1 FROM objectid_holder WHERE row_type = "
								+ DimensionsEnum.DEPARTMENT.getId() + ") ");

						// Adding the Job Code restriction using ObjectIdHolder Table
						sb.append(" and rptv.job_code_id IN ( SELECT objectid_1 FROM objectid_holder WHERE row_type = "
								+ DimensionsEnum.JOB_CODE.getId() + ") ");

						// Build PayType in clause
						generateInClause(" rptv.pay_type_id IN (:payTypeIds) ", dimMap, DimensionsEnum.PAY_TYPE, sb,
								resultParamMap);

						// Adding the time selection to the SQL
						sb.append(sqlDataType);

						// Restrict to pay types of the requested pay type types
						sb.append(" and rptv.pay_type_id IN (select objectid from pay_type where pay_type_type_id in ( select objectid from pay_type_type where code in (:payTypeEnums) )) ");

						// -- Grouping criteria
						sb.append(" group by rptv.entity_Id, rptv.department_id,rptv.job_code_id, rptv.pay_type_id ");

						SQLQuery query = session.createSQLQuery(sb.toString());

						if (!resultParamMap.isEmpty()) {
							for (String param : resultParamMap.keySet()) {
								query.setParameterList(param, resultParamMap.get(param));
							}
						}
						setTimeSelections(timeSelections, query);

						// Setting the Pay Type Enums
						query.setParameterList("payTypeEnums", typeOfHourEnum.getPayTypeTypeCodes());

						List<Object[]> qryList = query.list();

						for (Object[] objArray : qryList) {
							List<DimensionInterface> dimensionInterfaces = new ArrayList<DimensionInterface>();
							PersistentBudget persistentBudget = new PersistentBudget();
							// Columns 2 and 3 are raw job code and pay type ids here, not group
							// ids, so they load JobCode and PayType.
							Entity entity = (Entity) session.load(Entity.class, ((BigDecimal) objArray[0]).longValue());
							DepartmentCode departmentCode = GlobalDimensionManager.loadById(Long
									.valueOf(((BigDecimal) objArray[1]).longValue()), DepartmentCode.class);
							JobCode jobCode = GlobalDimensionManager.loadById(Long.valueOf(((BigDecimal) objArray[2]).longValue()), JobCode.class);
							PayType payType = GlobalDimensionManager.loadById(Long.valueOf(((BigDecimal) objArray[3]).longValue()), PayType.class);
							AbstractQuantity totalSalary = MoneyQuantity.create(((BigDecimal) objArray[4])
									.doubleValue(), 2);

							// Get the dates from the timeSelections list
							Date[] date = new Date[2];
							date[0] = ((AbsoluteTimeSelection) (timeSelections.get(0)[2])).getStartDate();
							date[1] = ((AbsoluteTimeSelection) (timeSelections.get(0)[2])).getEndDate();
							AbsoluteTimeSelection periodValue = new AbsoluteTimeSelection(MeasureUnit.YEAR, date[0],
									date[1]);

							dimensionInterfaces.add(entity);
							dimensionInterfaces.add(departmentCode);
							dimensionInterfaces.add(jobCode);
							dimensionInterfaces.add(payType);
							persistentBudget = (PersistentBudget) timeSelections.get(0)[1];
							dimensionInterfaces.add(persistentBudget);
							dimensionInterfaces.add((AbsoluteTimeSelection) timeSelections.get(0)[0]);
							dimensionInterfaces.add(periodValue);

							final AggregateStaffingSalaryDataItem item = new AggregateStaffingSalaryDataItem(
									persistentBudget, entity, departmentCode, jobCode, payType, totalSalary);
							aggregateMap.put(dimensionInterfaces, item);
						}

						return aggregateMap;
					}

				});
	}

	/**
	 * Retrieve aggregate staffing expense by Entity Group x Department Group x Job Code x Pay Type
	 * 
	 * Method for Aggregate Dimension Group
	 * 
	 * @param dimMap
	 *            - The list of ObjectIds to include in the query.
	 * @param timeSelections
	 * @param typeOfHourEnum
	 *            - the pay type types to include
	 * @return the aggregate items keyed by their dimension list
	 */
	@SuppressWarnings("unchecked")
	private Map<List<DimensionInterface>, AggregateStaffingSalaryDataItem> getERSCYStaffExpenseAggDataByEntityGroupDepartmentGroup(
			final Map<DimensionsEnum, List<DimensionInterface>> dimMap, final List<Object[]> timeSelections,
			final TypeOfHourEnum typeOfHourEnum) {
		final Map<List<DimensionInterface>, AggregateStaffingSalaryDataItem> aggregateMap = new HashMap<List<DimensionInterface>, AggregateStaffingSalaryDataItem>();

		return (Map<List<DimensionInterface>, AggregateStaffingSalaryDataItem>) getHibernateTemplate().execute(
				new HibernateCallback() {

					@Override
					public Object doInHibernate(Session session) throws HibernateException, SQLException {
						StringBuffer sqlDataType = getTimeSelectionDataSetHql(timeSelections);
						Map<String, List> resultParamMap = new HashMap<String, List>();
						StringBuffer sb = new StringBuffer();
						// Entity and department are rolled up to their root groups, while job code
						// and pay type stay at leaf level. Column 0 is therefore an
						// EntityCodeGroup id and column 1 a DepartmentCodeGroup id.
						sb.append(" select eg.root_Group_Id as entity_group, gv.root_Group_Id as dept_group, rptv.job_code_id, rptv.pay_type_id, sum(nvl(total_salary,0)) ");
						// The inner joins to the department and entity group tables drop any data
						// row whose department or entity has no group entry.
						sb.append(" from staff_expense_data_item_value rptv,  temp_department_group_codes gv, temp_entity_group_codes eg ");
						sb.append(" where rptv.department_Id = gv.department_Id ");
						sb.append(" and rptv.entity_id = eg.entity_id ");

						// Build Entity Group hql
						generateInClause(" eg.root_Group_Id in (:entityGroupIds) ", dimMap, DimensionsEnum.ENTITY, sb,
								resultParamMap);

						// Build Department Group in clause
						generateInClause(" gv.root_Group_Id in (:departmentGroupIds) ", dimMap,
								DimensionsEnum.DEPARTMENT, sb, resultParamMap);

						// Adding the Job Code restriction using ObjectIdHolder Table
						sb.append(" and rptv.job_code_id IN ( SELECT objectid_1 FROM objectid_holder WHERE row_type = "
								+ DimensionsEnum.JOB_CODE.getId() + ") ");

						// Build PayType in clause
						generateInClause(" rptv.pay_type_id IN (:payTypeIds) ", dimMap, DimensionsEnum.PAY_TYPE, sb,
								resultParamMap);

						// Adding the time selection to the SQL
						sb.append(sqlDataType);

						// Restrict to pay types of the requested pay type types
						sb.append(" and rptv.pay_type_id IN (select objectid from pay_type where pay_type_type_id in ( select objectid from pay_type_type where code in (:payTypeEnums) )) ");

						// -- Grouping criteria
						sb.append(" group by eg.root_Group_Id, gv.root_Group_Id, rptv.job_code_id, rptv.pay_type_id ");

						SQLQuery query = session.createSQLQuery(sb.toString());

						if (!resultParamMap.isEmpty()) {
							for (String param : resultParamMap.keySet()) {
								query.setParameterList(param, resultParamMap.get(param));
							}
						}

						setTimeSelections(timeSelections, query);

						// Setting the Pay Type Enums
						query.setParameterList("payTypeEnums", typeOfHourEnum.getPayTypeTypeCodes());

						List<Object[]> qryList = query.list();

						for (Object[] objArray : qryList) {
							List<DimensionInterface> dimensionInterfaces = new ArrayList<DimensionInterface>();
							PersistentBudget persistentBudget = new PersistentBudget();
							// The first key element here is an EntityCodeGroup. It takes the
							// position that holds an Entity in the other variants.
							EntityCodeGroup entityGroup = (EntityCodeGroup) session.load(EntityCodeGroup.class,
									((BigDecimal) objArray[0]).longValue());
							DepartmentCodeGroup departmentGroup = GlobalDimensionManager.loadById(
									Long.valueOf(((BigDecimal) objArray[1]).longValue()), DepartmentCodeGroup.class);
							JobCode jobCode = GlobalDimensionManager.loadById(Long
									.valueOf(((BigDecimal) objArray[2]).longValue()), JobCode.class);
							PayType payType = GlobalDimensionManager.loadById(Long
									.valueOf(((BigDecimal) objArray[3]).longValue()), PayType.class);
							AbstractQuantity totalSalary = MoneyQuantity.create(((BigDecimal) objArray[4])
									.doubleValue(), 2);

							// Get the dates from the timeSelections list
							Date[] date = new Date[2];
							date[0] = ((AbsoluteTimeSelection) (timeSelections.get(0)[2])).getStartDate();
							date[1] = ((AbsoluteTimeSelection) (timeSelections.get(0)[2])).getEndDate();
							AbsoluteTimeSelection periodValue = new AbsoluteTimeSelection(MeasureUnit.YEAR, date[0],
									date[1]);

							dimensionInterfaces.add(entityGroup);
							dimensionInterfaces.add(departmentGroup);
							dimensionInterfaces.add(jobCode);
							dimensionInterfaces.add(payType);
							persistentBudget = (PersistentBudget) timeSelections.get(0)[1];
							dimensionInterfaces.add(persistentBudget);
							dimensionInterfaces.add((AbsoluteTimeSelection) timeSelections.get(0)[0]);
							dimensionInterfaces.add(periodValue);

							final AggregateStaffingSalaryDataItem item = new AggregateStaffingSalaryDataItem(
									persistentBudget, entityGroup, departmentGroup, jobCode, payType, totalSalary);
							aggregateMap.put(dimensionInterfaces, item);
						}

						return aggregateMap;
					}

				});
	}

	/**
	 * Retrieve aggregate staffing expense by Entity Group x Department Group x Job Code x Pay Group
	 * 
	 * Method for Aggregate Dimension Group
	 * 
	 * @param dimMap
	 *            - The list of ObjectIds to include in the query.
	 * @param timeSelections
	 * @param typeOfHourEnum
	 *            - the pay type types to include
	 * @return the aggregate items keyed by their dimension list
	 */
	@SuppressWarnings("unchecked")
	private Map<List<DimensionInterface>, AggregateStaffingSalaryDataItem> getERSCYStaffExpenseAggDataByEntityGroupDepartmentGroupPayGroup(
			final Map<DimensionsEnum, List<DimensionInterface>> dimMap, final List<Object[]> timeSelections,
			final TypeOfHourEnum typeOfHourEnum) {
		final Map<List<DimensionInterface>, AggregateStaffingSalaryDataItem> aggregateMap = new HashMap<List<DimensionInterface>, AggregateStaffingSalaryDataItem>();

		return (Map<List<DimensionInterface>, AggregateStaffingSalaryDataItem>) getHibernateTemplate().execute(
				new HibernateCallback() {

					@Override
					public Object doInHibernate(Session session) throws HibernateException, SQLException {
						StringBuffer sqlDataType = getTimeSelectionDataSetHql(timeSelections);
						Map<String, List> resultParamMap = new HashMap<String, List>();
						StringBuffer sb = new StringBuffer();
						// Entity, department and pay type are all rolled up to root groups, and
						// only job code stays at leaf level. Column 3 is therefore a
						// PayTypeCodeGroup id.
						sb.append(" select eg.root_Group_Id as entity_group, gv.root_Group_Id as dept_Group ,rptv.job_code_id, pv.root_Group_Id as pay_Group, sum(nvl(total_salary,0)) ");
						// This variant joins three group tables. A row needs a matching entry in
						// each one, and a code listed in several groups multiplies its
						// contribution across those groups.
						sb.append(" from staff_expense_data_item_value rptv,  temp_department_group_codes gv , temp_pay_type_group_codes pv, temp_entity_group_codes eg ");
						sb.append(" where rptv.department_Id = gv.department_Id ");
						sb.append(" and rptv.pay_type_Id = pv.pay_type_Id ");
						sb.append(" and rptv.entity_id = eg.entity_id ");

						// Build Entity Group hql
						generateInClause(" eg.root_Group_Id in (:entityGroupIds) ", dimMap, DimensionsEnum.ENTITY, sb,
								resultParamMap);

						// Build Department Group in clause
						generateInClause(" gv.root_Group_Id in (:departmentGroupIds) ", dimMap,
								DimensionsEnum.DEPARTMENT, sb, resultParamMap);

						// Adding the Job Code restriction using ObjectIdHolder Table
						sb.append(" and rptv.job_code_id IN ( SELECT objectid_1 FROM objectid_holder WHERE row_type = "
								+ DimensionsEnum.JOB_CODE.getId() + ") ");

						// Build PayGroup in clause
						generateInClause(" pv.root_Group_Id in (:payTypeGroupIds) ", dimMap, DimensionsEnum.PAY_TYPE,
								sb, resultParamMap);

						// Adding the time selection to the SQL
						sb.append(sqlDataType);

						// Restrict to pay types of the requested pay type types
						sb.append(" and rptv.pay_type_id IN (select objectid from pay_type where pay_type_type_id in ( select objectid from pay_type_type where code in (:payTypeEnums) )) ");

						// -- Grouping criteria
						sb.append(" group by eg.root_Group_Id, gv.root_Group_Id ,rptv.job_code_id, pv.root_Group_Id ");

						SQLQuery query = session.createSQLQuery(sb.toString());

						if (!resultParamMap.isEmpty()) {
							for (String param : resultParamMap.keySet()) {
								query.setParameterList(param, resultParamMap.get(param));
							}
						}

						setTimeSelections(timeSelections, query);

						// Setting the Pay Type Enums
						query.setParameterList("payTypeEnums", typeOfHourEnum.getPayTypeTypeCodes());

						List<Object[]> qryList = query.list();

						for (Object[] objArray : qryList) {
							List<DimensionInterface> dimensionInterfaces = new ArrayList<DimensionInterface>();
							PersistentBudget persistentBudget = new PersistentBudget();
							// The key order matches the other variants, with the pay group in the
							// fourth position.
							EntityCodeGroup entityGroup = (EntityCodeGroup) session.load(EntityCodeGroup.class,
									((BigDecimal) objArray[0]).longValue());
							DepartmentCodeGroup departmentGroup = GlobalDimensionManager.loadById(
									Long.valueOf(((BigDecimal) objArray[1]).longValue()), DepartmentCodeGroup.class);
							JobCode jobCode = GlobalDimensionManager.loadById(Long
									.valueOf(((BigDecimal) objArray[2]).longValue()), JobCode.class);
							PayTypeCodeGroup payTypeCodeGroup = GlobalDimensionManager.loadById(
									Long.valueOf(((BigDecimal) objArray[3]).longValue()), PayTypeCodeGroup.class);
							AbstractQuantity totalSalary = MoneyQuantity.create(((BigDecimal) objArray[4])
									.doubleValue(), 2);

							// Get the dates from the timeSelections list
							Date[] date = new Date[2];
							date[0] = ((AbsoluteTimeSelection) (timeSelections.get(0)[2])).getStartDate();
							date[1] = ((AbsoluteTimeSelection) (timeSelections.get(0)[2])).getEndDate();
							AbsoluteTimeSelection periodValue = new AbsoluteTimeSelection(MeasureUnit.YEAR, date[0],
									date[1]);

							dimensionInterfaces.add(entityGroup);
							dimensionInterfaces.add(departmentGroup);
							dimensionInterfaces.add(jobCode);
							dimensionInterfaces.add(payTypeCodeGroup);
							persistentBudget = (PersistentBudget) timeSelections.get(0)[1];
							dimensionInterfaces.add(persistentBudget);
							dimensionInterfaces.add((AbsoluteTimeSelection) timeSelections.get(0)[0]);
							dimensionInterfaces.add(periodValue);

							final AggregateStaffingSalaryDataItem item = new AggregateStaffingSalaryDataItem(
									persistentBudget, entityGroup, departmentGroup, jobCode, payTypeCodeGroup,
									totalSalary);
							aggregateMap.put(dimensionInterfaces, item);
						}

						return aggregateMap;
					}

				});
	}

}
