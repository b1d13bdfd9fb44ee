package com.renmevel.budget.report.dao.hibernate;
import com.renmevel.budget.domain.MeasureUnit;
import com.renmevel.budget.domain.PersistentBudget;
import com.renmevel.budget.report.AggregateStaffingHoursDataItem;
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
import com.renmevel.numerics.StatisticQuantity;
import com.renmevel.rules.domain.AbsoluteTimeSelection;
import com.renmevel.util.GlobalDimensionManager;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.hibernate.HibernateException;
import org.hibernate.SQLQuery;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.HibernateCallback;

public class StaffingReportHibernateDAOImpl extends AbstractHibernateDao implements StaffingReportDAO {

	/**
	 * Sums hours per entity group, department, job code group and pay type group for the given
	 * dimension filters and hour type, keyed by dimension list; timeSelections must hold at least
	 * one entry whose first three elements are a selection, the budget and the absolute period.
	 */
	private Map<List<DimensionInterface>, AggregateStaffingHoursDataItem> getERSCYStaffHoursAggDataByEntityGroupPayGroupJobGroup(
			final Map<DimensionsEnum, List<DimensionInterface>> dimMap, final List<Object[]> timeSelections,
			final TypeOfHourEnum typeOfHourEnum) {
		final Map<List<DimensionInterface>, AggregateStaffingHoursDataItem> aggregateMap = new HashMap<List<DimensionInterface>, AggregateStaffingHoursDataItem>();
		return (Map<List<DimensionInterface>, AggregateStaffingHoursDataItem>) getHibernateTemplate().execute(
				new HibernateCallback() {
					public Object doInHibernate(Session session) throws HibernateException, SQLException {
						StringBuffer sqlDataType = getTimeSelectionDataSetHql(timeSelections);
						Map<String, List> resultParamMap = new HashMap<String, List>();
						StringBuffer sb = new StringBuffer();
						sb.append(" select eg.root_Group_Id as entity_group, rptv.department_id , jg.root_Group_Id as job_group, pg.root_Group_Id as pay_group, sum(nvl(total_hours,0)) ");
						sb.append(" from staffing_hours_data_item_value rptv,  temp_job_code_group_codes jg, temp_pay_type_group_codes pg, temp_entity_group_codes eg ");
						sb.append(" where rptv.job_code_id = jg.job_code_id ");
						sb.append(" and rptv.pay_type_id = pg.pay_type_id ");
						sb.append(" and rptv.entity_id = eg.entity_id ");
						// entity dimension
						generateInClause(" eg.root_Group_Id in (:entityGroupIds) ", dimMap, DimensionsEnum.ENTITY, sb,
								resultParamMap);
						// Departments are filtered through rows already staged in objectid_holder
						// under the department row type; if nothing is staged for that type the
						// query returns no rows.
						sb.append(" and rptv.department_id IN ( SELECT objectid_1 FROM objectid_holder WHERE row_type = "
								+ DimensionsEnum.DEPARTMENT.getId() + ") ");

						// jobcode dimension
						generateInClause(" jg.root_Group_Id in (:jobCodeGroupIds) ", dimMap, DimensionsEnum.JOB_CODE, sb, resultParamMap);
						// paytype dimension
						generateInClause(" pg.root_Group_Id in (:payTypeGroupIds) ", dimMap, DimensionsEnum.PAY_TYPE, sb, resultParamMap);
						sb.append(sqlDataType);
						// Only pay types flagged to accumulate hours count here; this filter is
						// not applied in the entity-group-only variant below.
						sb.append(" and rptv.pay_type_id in ( select objectId from pay_type where accumulate_hours = 1 ) ");
						// The payTypeEnums parameter is always bound below, so this clause must
						// stay in the query or setParameterList will fail on an unknown name.
						sb.append(" and rptv.pay_type_id IN (select objectid from pay_type where pay_type_type_id in ( select objectid from pay_type_type where code in (:payTypeEnums) )) ");
						sb.append(" group by eg.root_Group_Id, rptv.department_id , jg.root_Group_Id, pg.root_Group_Id ");
						SQLQuery query = session.createSQLQuery(sb.toString());

						// Each optional in clause registered its own named list in resultParamMap;
						// binding must follow, never precede, createSQLQuery, and a name added to
						// the text without an entry here leaves an unbound parameter.
						if (!resultParamMap.isEmpty()) {
							Set<String> resultParamSet = resultParamMap.keySet();
							for (String param : resultParamSet) {
								query.setParameterList(param, resultParamMap.get(param));
							}
						}
						// The time clause appended from sqlDataType uses parameters that only
						// setTimeSelections binds, so both must come from the same timeSelections
						// list.
						setTimeSelections(timeSelections, query);
						query.setParameterList("payTypeEnums", typeOfHourEnum.getPayTypeTypeCodes());
						List qryList = query.list();

						Iterator iterator = qryList.iterator();
						while (iterator.hasNext()) {
							Object[] objArray = (Object[]) iterator.next();
							List<DimensionInterface> dimensionInterfaces = new ArrayList<DimensionInterface>();

							PersistentBudget persistentBudget = new PersistentBudget();
							// Ids come back from the native query as BigDecimal, so they are
							// narrowed to long before loading; a null group id in any column would
							// throw here.
							EntityCodeGroup entityGroup = (EntityCodeGroup) session.load(EntityCodeGroup.class, ((BigDecimal) objArray[0])
									.longValue());

							DepartmentCode departmentCode = (DepartmentCode) GlobalDimensionManager.loadById(((BigDecimal) objArray[1])
									.longValue(), DepartmentCode.class);
							JobCodeGroup jobCodeGroup = (JobCodeGroup) GlobalDimensionManager.loadById(((BigDecimal) objArray[2]).longValue(),
									JobCodeGroup.class);
							PayTypeCodeGroup payTypeCodeGroup = (PayTypeCodeGroup) GlobalDimensionManager.loadById(((BigDecimal) objArray[3]).longValue(),
									PayTypeCodeGroup.class);
							// Hours keep eight decimal places of the summed value, unlike salary,
							// which is rounded to two.
							AbstractQuantity totalHours = StatisticQuantity.create((BigDecimal) objArray[4], 8);
							Date date[] = new Date[2];
							// Only the first time selection is read for the period, budget and
							// scenario columns, so every row of the result carries the same time
							// keys even when more selections were bound into the query.
							date[0] = ((AbsoluteTimeSelection) ((Object[]) timeSelections.get(0))[2]).getStartDate();
							date[1] = ((AbsoluteTimeSelection) ((Object[]) timeSelections.get(0))[2]).getEndDate();
							AbsoluteTimeSelection periodValue = new AbsoluteTimeSelection(MeasureUnit.YEAR, date[0], date[1]);

							dimensionInterfaces.add(entityGroup);
							dimensionInterfaces.add(departmentCode);
							dimensionInterfaces.add(jobCodeGroup);
							dimensionInterfaces.add(payTypeCodeGroup);
							persistentBudget = (PersistentBudget) ((Object[]) timeSelections.get(0))[1];
							dimensionInterfaces.add(persistentBudget);
							dimensionInterfaces.add((AbsoluteTimeSelection) ((Object[]) timeSelections.get(0))[0]);
							dimensionInterfaces.add(periodValue);

							AggregateStaffingHoursDataItem item = new AggregateStaffingHoursDataItem(persistentBudget, entityGroup, departmentCode,
									jobCodeGroup, payTypeCodeGroup, totalHours);
							// The key list is positional: entity group, department, job group, pay
							// group, budget, the first selection element, then the yearly period.
							// A second row with an equal key replaces the first rather than adding
							// to it, so the group by clause must stay in step with these seven
							// elements.
							aggregateMap.put(dimensionInterfaces, item);
						}
						return aggregateMap;
					}
				});
	}

	/**
	 * Same as the grouped variant but keeps individual job codes and pay types; job codes are
	 * limited to those staged in objectid_holder, and pay types may be filtered by id through
	 * payTypeIds.
	 */
	private Map<List<DimensionInterface>, AggregateStaffingHoursDataItem> getERSCYStaffHoursAggDataByEntityGroup(
			final Map<DimensionsEnum, List<DimensionInterface>> dimMap, final List<Object[]> timeSelections,
			final TypeOfHourEnum typeOfHourEnum) {
		final Map<List<DimensionInterface>, AggregateStaffingHoursDataItem> aggregateMap = new HashMap<List<DimensionInterface>, AggregateStaffingHoursDataItem>();
		return (Map<List<DimensionInterface>, AggregateStaffingHoursDataItem>) getHibernateTemplate().execute(
				new HibernateCallback() {
					public Object doInHibernate(Session session) throws HibernateException, SQLException {
						StringBuffer sqlDataType = getTimeSelectionDataSetHql(timeSelections);
						Map<String, List> resultParamMap = new HashMap<String, List>();
						StringBuffer sb = new StringBuffer();
						sb.append(" select eg.root_Group_Id, rptv.department_id, rptv.job_code_id, rptv.pay_type_id, sum(nvl(total_hours,0)) ");
						sb.append(" from staffing_hours_data_item_value rptv, temp_entity_group_codes eg ");
						sb.append(" where rptv.entity_id = eg.entity_id ");
						// entity dimension
						generateInClause(" eg.root_Group_Id in (:entityGroupIds) ", dimMap, DimensionsEnum.ENTITY, sb, resultParamMap);
						sb.append(" and rptv.department_id IN ( SELECT objectid_1 FROM objectid_holder WHERE row_type = "
								+ DimensionsEnum.DEPARTMENT.getId() + ") ");
						sb.append(" and rptv.job_code_id IN ( SELECT objectid_1 FROM objectid_holder WHERE row_type = "
								+ DimensionsEnum.JOB_CODE.getId() + ") ");

						// paytype dimension
						generateInClause(" rptv.pay_type_id IN (:payTypeIds) ", dimMap, DimensionsEnum.PAY_TYPE, sb, resultParamMap);

						sb.append(sqlDataType);
						sb.append(" and rptv.pay_type_id IN (select objectid from pay_type where pay_type_type_id in ( select objectid from pay_type_type where code in (:payTypeEnums) )) ");
						sb.append(" group by eg.root_Group_Id, rptv.department_id, rptv.job_code_id, rptv.pay_type_id ");
						SQLQuery query = session.createSQLQuery(sb.toString());

						if (!resultParamMap.isEmpty()) {
							Set<String> resultParamSet = resultParamMap.keySet();
							for (String param : resultParamSet) {
								query.setParameterList(param, resultParamMap.get(param));
							}
						}
						setTimeSelections(timeSelections, query);
						query.setParameterList("payTypeEnums", typeOfHourEnum.getPayTypeTypeCodes());
						List qryList = query.list();

						Iterator iterator = qryList.iterator();
						while (iterator.hasNext()) {
							Object[] objArray = (Object[]) iterator.next();
							List<DimensionInterface> dimensionInterfaces = new ArrayList<DimensionInterface>();

							PersistentBudget persistentBudget = new PersistentBudget();
							// session.load may return a proxy without hitting the database, so a
							// missing entity group surfaces only when the proxy is first used.
							EntityCodeGroup entityGroup = (EntityCodeGroup) session.load(EntityCodeGroup.class, ((BigDecimal) objArray[0])
									.longValue());

							DepartmentCode departmentCode = (DepartmentCode) GlobalDimensionManager.loadById(((BigDecimal) objArray[1])
									.longValue(), DepartmentCode.class);
							JobCode jobCode = (JobCode) GlobalDimensionManager.loadById(((BigDecimal) objArray[2]).longValue(),
									JobCode.class);
							PayType payType = (PayType) GlobalDimensionManager.loadById(((BigDecimal) objArray[3]).longValue(),
									PayType.class);
							// Eight decimal places, matching the hours variant above.
							AbstractQuantity totalHours = StatisticQuantity.create((BigDecimal) objArray[4], 8);
							Date date[] = new Date[2];
							date[0] = ((AbsoluteTimeSelection) ((Object[]) timeSelections.get(0))[2]).getStartDate();
							date[1] = ((AbsoluteTimeSelection) ((Object[]) timeSelections.get(0))[2]).getEndDate();
							AbsoluteTimeSelection periodValue = new AbsoluteTimeSelection(MeasureUnit.YEAR, date[0], date[1]);

							dimensionInterfaces.add(entityGroup);
							dimensionInterfaces.add(departmentCode);
							dimensionInterfaces.add(jobCode);
							dimensionInterfaces.add(payType);
							persistentBudget = (PersistentBudget) ((Object[]) timeSelections.get(0))[1];
							dimensionInterfaces.add(persistentBudget);
							dimensionInterfaces.add((AbsoluteTimeSelection) ((Object[]) timeSelections.get(0))[0]);
							dimensionInterfaces.add(periodValue);

							// Map keys here are entity group, department, job code, pay type,
							// budget, selection and period, in that order.
							AggregateStaffingHoursDataItem item = new AggregateStaffingHoursDataItem(persistentBudget, entityGroup, departmentCode,
									jobCode, payType, totalHours);
							aggregateMap.put(dimensionInterfaces, item);
						}
						return aggregateMap;
					}
				});
	}



	/**
	 * Sums salary per entity, department group, job code and pay type; departments are matched
	 * through their root group rather than the department id.
	 */
	private Map<List<DimensionInterface>, AggregateStaffingSalaryDataItem> getERSCYStaffExpenseAggDataByDepartmentGroup(
			final Map<DimensionsEnum, List<DimensionInterface>> dimMap, final List<Object[]> timeSelections,
			final TypeOfHourEnum typeOfHourEnum) {
		final Map<List<DimensionInterface>, AggregateStaffingSalaryDataItem> aggregateMap = new HashMap<List<DimensionInterface>, AggregateStaffingSalaryDataItem>();
		return (Map<List<DimensionInterface>, AggregateStaffingSalaryDataItem>) getHibernateTemplate().execute(
				new HibernateCallback() {
					public Object doInHibernate(Session session) throws HibernateException, SQLException {
						StringBuffer sqlDataType = getTimeSelectionDataSetHql(timeSelections);
						Map<String, List> resultParamMap = new HashMap<String, List>();
						StringBuffer sb = new StringBuffer();
						sb.append(" select rptv.entity_Id, gv.root_Group_Id, rptv.job_code_id, rptv.pay_type_id, sum(nvl(total_salary,0)) ");
						sb.append(" from staff_expense_data_item_value rptv,  temp_department_group_codes gv ");
						sb.append(" where rptv.department_Id = gv.department_Id ");

						// entity dimension
						generateInClause(" rptv.entity_Id IN (:entityIds) ", dimMap, DimensionsEnum.ENTITY, sb, resultParamMap);
						// department dimension
						generateInClause(" gv.root_Group_Id in (:departmentGroupIds) ", dimMap, DimensionsEnum.DEPARTMENT, sb, resultParamMap);
						// Job codes come only from the staged objectid_holder rows, not from
						// dimMap.
						sb.append(" and rptv.job_code_id IN ( SELECT objectid_1 FROM objectid_holder WHERE row_type = "
								+ DimensionsEnum.JOB_CODE.getId() + ") ");

						// paytype dimension
						generateInClause(" rptv.pay_type_id IN (:payTypeIds) ", dimMap, DimensionsEnum.PAY_TYPE, sb, resultParamMap);

						sb.append(sqlDataType);
						sb.append(" and rptv.pay_type_id IN (select objectid from pay_type where pay_type_type_id in ( select objectid from pay_type_type where code in (:payTypeEnums) )) ");
						sb.append(" group by rptv.entity_Id, gv.root_Group_Id, rptv.job_code_id, rptv.pay_type_id ");
						SQLQuery query = session.createSQLQuery(sb.toString());

						if (!resultParamMap.isEmpty()) {
							Set<String> resultParamSet = resultParamMap.keySet();
							for (String param : resultParamSet) {
								query.setParameterList(param, resultParamMap.get(param));
							}
						}
						setTimeSelections(timeSelections, query);
						query.setParameterList("payTypeEnums", typeOfHourEnum.getPayTypeTypeCodes());
						List qryList = query.list();

						Iterator iterator = qryList.iterator();
						while (iterator.hasNext()) {
							Object[] objArray = (Object[]) iterator.next();
							List<DimensionInterface> dimensionInterfaces = new ArrayList<DimensionInterface>();

							PersistentBudget persistentBudget = new PersistentBudget();
							// Entity ids here are plain entity ids, not group ids, and are loaded
							// lazily from the session.
							Entity entity = (Entity) session.load(Entity.class, ((BigDecimal) objArray[0]).longValue());

							DepartmentCodeGroup departmentGroup = (DepartmentCodeGroup) GlobalDimensionManager.loadById(((BigDecimal) objArray[1])
									.longValue(), DepartmentCodeGroup.class);
							JobCode jobCode = (JobCode) GlobalDimensionManager.loadById(((BigDecimal) objArray[2]).longValue(),
									JobCode.class);
							PayType payType = (PayType) GlobalDimensionManager.loadById(((BigDecimal) objArray[3]).longValue(),
									PayType.class);
							// Salary passes through doubleValue before being rounded to two
							// places, so very large or finely fractioned sums can lose precision
							// relative to the BigDecimal from the query.
							AbstractQuantity totalSalary = MoneyQuantity.create(((BigDecimal) objArray[4]).doubleValue(), 2);
							Date date[] = new Date[2];
							date[0] = ((AbsoluteTimeSelection) ((Object[]) timeSelections.get(0))[2]).getStartDate();
							date[1] = ((AbsoluteTimeSelection) ((Object[]) timeSelections.get(0))[2]).getEndDate();
							AbsoluteTimeSelection periodValue = new AbsoluteTimeSelection(MeasureUnit.YEAR, date[0], date[1]);

							dimensionInterfaces.add(entity);
							dimensionInterfaces.add(departmentGroup);
							dimensionInterfaces.add(jobCode);
							dimensionInterfaces.add(payType);
							persistentBudget = (PersistentBudget) ((Object[]) timeSelections.get(0))[1];
							dimensionInterfaces.add(persistentBudget);
							dimensionInterfaces.add((AbsoluteTimeSelection) ((Object[]) timeSelections.get(0))[0]);
							dimensionInterfaces.add(periodValue);

							AggregateStaffingSalaryDataItem item = new AggregateStaffingSalaryDataItem(persistentBudget, entity, departmentGroup,
									jobCode, payType, totalSalary);
							// A repeated key overwrites the earlier item instead of summing, so
							// the group by columns must uniquely fix the first four key entries.
							aggregateMap.put(dimensionInterfaces, item);
						}
						return aggregateMap;
					}
				});
	}

	/**
	 * Like the department group variant, but pay types are rolled up to their root pay type group,
	 * giving one row per entity, department group, job code and pay type group.
	 */
	private Map<List<DimensionInterface>, AggregateStaffingSalaryDataItem> getERSCYStaffExpenseAggDataByDepartmentGroupPayGroup(
			final Map<DimensionsEnum, List<DimensionInterface>> dimMap, final List<Object[]> timeSelections,
			final TypeOfHourEnum typeOfHourEnum) {
		final Map<List<DimensionInterface>, AggregateStaffingSalaryDataItem> aggregateMap = new HashMap<List<DimensionInterface>, AggregateStaffingSalaryDataItem>();
		return (Map<List<DimensionInterface>, AggregateStaffingSalaryDataItem>) getHibernateTemplate().execute(
				new HibernateCallback() {
					public Object doInHibernate(Session session) throws HibernateException, SQLException {
						StringBuffer sqlDataType = getTimeSelectionDataSetHql(timeSelections);
						Map<String, List> resultParamMap = new HashMap<String, List>();
						StringBuffer sb = new StringBuffer();
						sb.append(" select rptv.entity_Id, gv.root_Group_Id as dept_Group ,rptv.job_code_id, pv.root_Group_Id as pay_Group, sum(nvl(total_salary,0)) ");
						sb.append(" from staff_expense_data_item_value rptv,  temp_department_group_codes gv , temp_pay_type_group_codes pv ");
						sb.append(" where rptv.department_Id = gv.department_Id ");
						sb.append(" and rptv.pay_type_Id = pv.pay_type_Id ");

						// entity dimension
						generateInClause(" rptv.entity_Id IN (:entityIds) ", dimMap, DimensionsEnum.ENTITY, sb, resultParamMap);
						// department group dimension
						generateInClause(" gv.root_Group_Id in (:departmentGroupIds) ", dimMap, DimensionsEnum.DEPARTMENT, sb, resultParamMap);
						// jobcode dimension
						sb.append(" and rptv.job_code_id IN ( SELECT objectid_1 FROM objectid_holder WHERE row_type = "
								+ DimensionsEnum.JOB_CODE.getId() + ") ");
						// pay type group dimension
						generateInClause(" pv.root_Group_Id in (:payTypeGroupIds) ", dimMap, DimensionsEnum.PAY_TYPE, sb, resultParamMap);

						sb.append(sqlDataType);
						sb.append(" and rptv.pay_type_id IN (select objectid from pay_type where pay_type_type_id in ( select objectid from pay_type_type where code in (:payTypeEnums) )) ");
						// Grouping columns must match the select list order, since rows are read
						// positionally: entity, department group, job code, pay type group, then
						// the sum.
						sb.append(" group by rptv.entity_Id, gv.root_Group_Id, rptv.job_code_id, pv.root_Group_Id ");
						SQLQuery query = session.createSQLQuery(sb.toString());

						if (!resultParamMap.isEmpty()) {
							Set<String> resultParamSet = resultParamMap.keySet();
							for (String param : resultParamSet) {
								query.setParameterList(param, resultParamMap.get(param));
							}
						}
						setTimeSelections(timeSelections, query);
						query.setParameterList("payTypeEnums", typeOfHourEnum.getPayTypeTypeCodes());
						List qryList = query.list();

						Iterator iterator = qryList.iterator();
						while (iterator.hasNext()) {
							Object[] objArray = (Object[]) iterator.next();
							List<DimensionInterface> dimensionInterfaces = new ArrayList<DimensionInterface>();

							PersistentBudget persistentBudget = new PersistentBudget();
							Entity entity = (Entity) session.load(Entity.class, ((BigDecimal) objArray[0]).longValue());

							DepartmentCodeGroup departmentGroup = (DepartmentCodeGroup) GlobalDimensionManager.loadById(((BigDecimal) objArray[1])
									.longValue(), DepartmentCodeGroup.class);
							JobCode jobCode = (JobCode) GlobalDimensionManager.loadById(((BigDecimal) objArray[2]).longValue(),
									JobCode.class);
							PayTypeCodeGroup payTypeCodeGroup = (PayTypeCodeGroup) GlobalDimensionManager.loadById(((BigDecimal) objArray[3]).longValue(),
									PayTypeCodeGroup.class);
							// Two decimal places for money, as in the department group variant.
							AbstractQuantity totalSalary = MoneyQuantity.create(((BigDecimal) objArray[4]).doubleValue(), 2);
							Date date[] = new Date[2];
							date[0] = ((AbsoluteTimeSelection) ((Object[]) timeSelections.get(0))[2]).getStartDate();
							date[1] = ((AbsoluteTimeSelection) ((Object[]) timeSelections.get(0))[2]).getEndDate();
							AbsoluteTimeSelection periodValue = new AbsoluteTimeSelection(MeasureUnit.YEAR, date[0], date[1]);

							dimensionInterfaces.add(entity);
							dimensionInterfaces.add(departmentGroup);
							dimensionInterfaces.add(jobCode);
							dimensionInterfaces.add(payTypeCodeGroup);
							persistentBudget = (PersistentBudget) ((Object[]) timeSelections.get(0))[1];
							dimensionInterfaces.add(persistentBudget);
							dimensionInterfaces.add((AbsoluteTimeSelection) ((Object[]) timeSelections.get(0))[0]);
							dimensionInterfaces.add(periodValue);

							AggregateStaffingSalaryDataItem item = new AggregateStaffingSalaryDataItem(persistentBudget, entity, departmentGroup,
									jobCode, payTypeCodeGroup, totalSalary);
							// Key order: entity, department group, job code, pay type group,
							// budget, selection, period.
							aggregateMap.put(dimensionInterfaces, item);
						}
						return aggregateMap;
					}
				});
	}
}
