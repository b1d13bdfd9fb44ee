package com.renmevel.budget.report.dao.hibernate;
import com.renmevel.budget.domain.MeasureUnit;
import com.renmevel.budget.domain.PersistentBudget;
import com.renmevel.budget.report.AggregateStaffingHoursDataItem;
import com.renmevel.budget.report.TypeOfHourEnum;
import com.renmevel.budget.report.dao.StaffingReportDAO;
import com.renmevel.codesets.domain.DepartmentCodeGroup;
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
	 * Aggregates staffing hours by entity, department group, job code group and pay type.
	 */
	private Map<List<DimensionInterface>, AggregateStaffingHoursDataItem> getERSCYStaffHoursAggDataByDepartmentGroupJobGroup(
			final Map<DimensionsEnum, List<DimensionInterface>> dimMap, final List<Object[]> timeSelections, final TypeOfHourEnum typeOfHourEnum) {

		final Map<List<DimensionInterface>, AggregateStaffingHoursDataItem> aggregateMap = new HashMap<List<DimensionInterface>, AggregateStaffingHoursDataItem>();
		// The returned map is keyed by a seven-element list in a fixed order: four report
		// dimensions, then the budget, the first time selection and a YEAR period. Lookups must
		// build keys in exactly this order, since List equality is positional.
		return (Map<List<DimensionInterface>, AggregateStaffingHoursDataItem>) this.getHibernateTemplate().execute(
				new HibernateCallback() {
					public Object doInHibernate(final Session session) throws HibernateException, SQLException {
						final StringBuffer sqlDataType = getTimeSelectionDataSetHql(timeSelections);
						final Map<String, List> resultParamMap = new HashMap<String, List>();
						final StringBuffer sb = new StringBuffer();

						// The nvl makes null hours count as zero, so a group whose rows all lack
						// hours yields 0 rather than null. That keeps the BigDecimal cast below
						// from receiving null.
						sb.append(" select rptv.entity_Id, gv.root_Group_Id as dept_group, jg.root_Group_Id as job_group, rptv.pay_type_id, sum(nvl(total_hours,0))  ");

						sb.append(" from staffing_hours_data_item_value rptv, ");
						sb.append(" temp_department_group_codes gv , temp_job_code_group_codes jg ");
						sb.append(" where rptv.department_Id = gv.department_Id ");
						sb.append(" and rptv.job_code_id = jg.job_code_id ");

						// Each generateInClause call can add a named-parameter list to
						// resultParamMap. Every name placed in the SQL must be bound below, or the
						// query will not execute.
						generateInClause(" rptv.entity_Id IN (:entityIds) ", dimMap, DimensionsEnum.ENTITY, sb,
								resultParamMap);
						generateInClause(" gv.root_Group_Id in (:departmentGroupIds) ", dimMap,
								DimensionsEnum.DEPARTMENT, sb, resultParamMap);
						generateInClause(" jg.root_Group_Id in (:jobCodeGroupIds) ", dimMap, DimensionsEnum.JOB_CODE, sb,
								resultParamMap);
						generateInClause(" rptv.pay_type_id IN (:payTypeIds) ", dimMap, DimensionsEnum.PAY_TYPE, sb,
								resultParamMap);

						// The time-selection SQL is appended after the dimension filters and
						// starts its own conditions. setTimeSelections must bind whatever
						// parameters it introduces.
						sb.append(sqlDataType);
						sb
								.append(" and rptv.pay_type_id IN (select objectid from pay_type where pay_type_type_id in ( select objectid from pay_type_type where code in (:payTypeEnums) )) ");
						sb.append(" group by rptv.entity_Id, gv.root_Group_Id, jg.root_Group_Id, rptv.pay_type_id ");

						SQLQuery query = session.createSQLQuery(sb.toString());

						// Parameter binding runs only after the full SQL text is built, since
						// named parameters are resolved against the finished query.
						if (!resultParamMap.isEmpty()) {
							for (String param : resultParamMap.keySet()) {
								query.setParameterList(param, resultParamMap.get(param));
							}
						}
						setTimeSelections(timeSelections, query);

						query.setParameterList("payTypeEnums", typeOfHourEnum.getPayTypeTypeCodes());

						final List<Object[]> qryList = query.list();

						List<DimensionInterface> dimensionInterfaces = null;
						Entity entity = null;
						DepartmentCodeGroup departmentGroup = null;
						JobCodeGroup jobCodeGroup = null;
						PayType payType = null;
						PersistentBudget board = null;
						AbstractQuantity totalHours = null;

						for (Object[] objArray : qryList) {

							dimensionInterfaces = new ArrayList<DimensionInterface>();
							board = new PersistentBudget();
							// Column positions 0 to 4 follow the select list above. The numeric
							// columns are cast to BigDecimal, so reordering the select or changing
							// a column type breaks these casts at run time.
							entity = (Entity) session.load(Entity.class, (((BigDecimal) objArray[0]).longValue()));
							departmentGroup = GlobalDimensionManager.loadById(Long
									.valueOf(((BigDecimal) objArray[1]).longValue()), DepartmentCodeGroup.class);
							jobCodeGroup = GlobalDimensionManager.loadById(Long
									.valueOf(((BigDecimal) objArray[2]).longValue()), JobCodeGroup.class);
							payType = GlobalDimensionManager.loadById(Long.valueOf(((BigDecimal) objArray[3])
									.longValue()), PayType.class);
							// The summed hours are wrapped with 8 as the second argument to
							// StatisticQuantity.create. Every aggregate method here uses the same
							// value, so results stay comparable across groupings.
							totalHours = StatisticQuantity.create(((BigDecimal) objArray[4]),
									8);

							Date[] date = new Date[2];
							// Only the first time selection is read for the period, budget and
							// key. Each entry is expected to hold the selection at index 0, a
							// PersistentBudget at 1 and an AbsoluteTimeSelection at 2. An empty
							// list fails here, but only once the query returns rows.
							date[0] = ((AbsoluteTimeSelection) timeSelections.get(0)[2]).getStartDate();
							date[1] = ((AbsoluteTimeSelection) timeSelections.get(0)[2]).getEndDate();
							final AbsoluteTimeSelection periodValue = new AbsoluteTimeSelection(MeasureUnit.YEAR,
									date[0], date[1]);

							dimensionInterfaces.add(entity);
							dimensionInterfaces.add(departmentGroup);
							dimensionInterfaces.add(jobCodeGroup);
							dimensionInterfaces.add(payType);

							// This overwrites the PersistentBudget created at the top of the loop,
							// so the item and key carry the budget from the time selection.
							board = (PersistentBudget) timeSelections.get(0)[1];
							dimensionInterfaces.add(board);
							dimensionInterfaces.add((AbsoluteTimeSelection) timeSelections.get(0)[0]);
							dimensionInterfaces.add(periodValue);

							AggregateStaffingHoursDataItem item = new AggregateStaffingHoursDataItem(board, entity,
									departmentGroup, jobCodeGroup, payType, totalHours);
							// Rows sharing all four grouped ids produce equal keys. The GROUP BY
							// makes such rows unique, but a later put would replace an earlier
							// one.
							aggregateMap.put(dimensionInterfaces, item);
						}

						return aggregateMap;
					}
				});
	}

	/**
	 * Aggregates staffing hours by entity, department group, job code group and pay type group.
	 */
	private Map<List<DimensionInterface>, AggregateStaffingHoursDataItem> getERSCYStaffHoursAggDataByDepartmentGroupPayGroupJobGroup(
			final Map<DimensionsEnum, List<DimensionInterface>> dimMap, final List<Object[]> timeSelections,
			final TypeOfHourEnum typeOfHourEnum) {

		final Map<List<DimensionInterface>, AggregateStaffingHoursDataItem> aggregateMap = new HashMap<List<DimensionInterface>, AggregateStaffingHoursDataItem>();
		return (Map<List<DimensionInterface>, AggregateStaffingHoursDataItem>) this.getHibernateTemplate().execute(
				new HibernateCallback() {
					public Object doInHibernate(final Session session) throws HibernateException, SQLException {
						final StringBuffer sqlDataType = getTimeSelectionDataSetHql(timeSelections);
						final Map<String, List> resultParamMap = new HashMap<String, List>();
						final StringBuffer sb = new StringBuffer();

						// Here the pay type dimension is a pay type group. The join to
						// temp_pay_type_group_codes means a pay type in no group is dropped from
						// the totals.
						sb
								.append(" select rptv.entity_Id, gv.root_Group_Id as dept_group, jg.root_Group_Id as job_group, pg.root_Group_Id as pay_group, sum(nvl(total_hours,0)) ");

						sb.append(" from staffing_hours_data_item_value rptv, ");
						sb
								.append(" temp_department_group_codes gv , temp_job_code_group_codes jg, temp_pay_type_group_codes pg ");

						sb.append(" where rptv.job_code_id = jg.job_code_id ");
						sb.append(" and rptv.pay_type_id = pg.pay_type_id ");
						sb.append(" and rptv.department_Id = gv.department_Id ");

						generateInClause(" rptv.entity_Id IN (:entityIds) ", dimMap, DimensionsEnum.ENTITY, sb,
								resultParamMap);
						generateInClause(" gv.root_Group_Id in (:departmentGroupIds) ", dimMap,
								DimensionsEnum.DEPARTMENT, sb, resultParamMap);
						generateInClause(" jg.root_Group_Id in (:jobCodeGroupIds) ", dimMap, DimensionsEnum.JOB_CODE, sb,
								resultParamMap);
						generateInClause(" pg.root_Group_Id in (:payTypeGroupIds) ", dimMap, DimensionsEnum.PAY_TYPE, sb,
								resultParamMap);

						sb.append(sqlDataType);
						// Unlike the pay-type grouping, the group-based variants also require
						// accumulate_hours = 1. Only those pay types contribute to group totals.
						sb
								.append(" and rptv.pay_type_id in ( select objectId from pay_type where accumulate_hours = 1 ) ");
						sb
								.append(" and rptv.pay_type_id IN (select objectid from pay_type where pay_type_type_id in ( select objectid from pay_type_type where code in (:payTypeEnums) )) ");
						sb
								.append(" group by rptv.entity_Id, gv.root_Group_Id, jg.root_Group_Id, pg.root_Group_Id ");

						SQLQuery query = session.createSQLQuery(sb.toString());

						if (!resultParamMap.isEmpty()) {
							for (String param : resultParamMap.keySet()) {
								query.setParameterList(param, resultParamMap.get(param));
							}
						}
						setTimeSelections(timeSelections, query);

						query.setParameterList("payTypeEnums", typeOfHourEnum.getPayTypeTypeCodes());

						final List<Object[]> qryList = query.list();

						List<DimensionInterface> dimensionInterfaces = null;
						Entity entity = null;
						DepartmentCodeGroup departmentGroup = null;
						JobCodeGroup jobCodeGroup = null;
						PayTypeCodeGroup payTypeCodeGroup = null;
						PersistentBudget board = null;
						AbstractQuantity totalHours = null;

						for (Object[] objArray : qryList) {

							dimensionInterfaces = new ArrayList<DimensionInterface>();
							board = new PersistentBudget();
							// Column 3 is a pay type group id here, so it is loaded as
							// PayTypeCodeGroup rather than PayType. The key order is unchanged.
							entity = (Entity) session.load(Entity.class, (((BigDecimal) objArray[0]).longValue()));
							departmentGroup = GlobalDimensionManager.loadById(Long
									.valueOf(((BigDecimal) objArray[1]).longValue()), DepartmentCodeGroup.class);
							jobCodeGroup = GlobalDimensionManager.loadById(Long
									.valueOf(((BigDecimal) objArray[2]).longValue()), JobCodeGroup.class);
							payTypeCodeGroup = GlobalDimensionManager.loadById(Long
									.valueOf(((BigDecimal) objArray[3]).longValue()), PayTypeCodeGroup.class);
							totalHours = StatisticQuantity.create(((BigDecimal) objArray[4]),
									8);

							Date[] date = new Date[2];
							date[0] = ((AbsoluteTimeSelection) timeSelections.get(0)[2]).getStartDate();
							date[1] = ((AbsoluteTimeSelection) timeSelections.get(0)[2]).getEndDate();
							final AbsoluteTimeSelection periodValue = new AbsoluteTimeSelection(MeasureUnit.YEAR,
									date[0], date[1]);

							dimensionInterfaces.add(entity);
							dimensionInterfaces.add(departmentGroup);
							dimensionInterfaces.add(jobCodeGroup);
							dimensionInterfaces.add(payTypeCodeGroup);

							board = (PersistentBudget) timeSelections.get(0)[1];
							dimensionInterfaces.add(board);
							dimensionInterfaces.add((AbsoluteTimeSelection) timeSelections.get(0)[0]);
							dimensionInterfaces.add(periodValue);

							AggregateStaffingHoursDataItem item = new AggregateStaffingHoursDataItem(board, entity,
									departmentGroup, jobCodeGroup, payTypeCodeGroup, totalHours);
							aggregateMap.put(dimensionInterfaces, item);
						}

						return aggregateMap;
					}
				});
	}

	/**
	 * Aggregates staffing hours by entity, department, job code and pay type group.
	 */
	private Map<List<DimensionInterface>, AggregateStaffingHoursDataItem> getERSCYStaffHoursAggDataByPayGroup(
			final Map<DimensionsEnum, List<DimensionInterface>> dimMap, final List<Object[]> timeSelections,
			final TypeOfHourEnum typeOfHourEnum) {

		final Map<List<DimensionInterface>, AggregateStaffingHoursDataItem> aggregateMap = new HashMap<List<DimensionInterface>, AggregateStaffingHoursDataItem>();
		return (Map<List<DimensionInterface>, AggregateStaffingHoursDataItem>) this.getHibernateTemplate().execute(
				new HibernateCallback() {
					public Object doInHibernate(final Session session) throws HibernateException, SQLException {
						final StringBuffer sqlDataType = getTimeSelectionDataSetHql(timeSelections);
						final Map<String, List> resultParamMap = new HashMap<String, List>();
						final StringBuffer sb = new StringBuffer();

						sb
								.append(" select rptv.entity_Id, rptv.department_id ,rptv.job_code_id, gv.root_Group_Id, sum(nvl(total_hours,0)) ");

						sb.append(" from staffing_hours_data_item_value rptv, ");
						// The alias gv here is the pay type group table, not the department group
						// table used in the other methods.
						sb.append(" temp_pay_type_group_codes gv ");

						sb.append(" where rptv.pay_type_id = gv.pay_type_id ");
						generateInClause(" rptv.entity_Id IN (:entityIds) ", dimMap, DimensionsEnum.ENTITY, sb,
								resultParamMap);
						// Departments are limited by ids already written to objectid_holder under
						// the DEPARTMENT row type, not by a bound parameter. Those rows must be in
						// place in the same database session before this runs.
						sb.append(" and rptv.department_id IN ( SELECT objectid_1 FROM objectid_holder WHERE row_type = "
								+ DimensionsEnum.DEPARTMENT.getId() + ") ");
						// Job codes are limited through objectid_holder under the JOB_CODE row
						// type, the same way as departments.
						sb
								.append(" and rptv.job_code_id IN ( SELECT objectid_1 FROM objectid_holder WHERE row_type = "
										+ DimensionsEnum.JOB_CODE.getId() + ") ");
						generateInClause(" gv.root_Group_Id in (:payTypeGroupIds) ", dimMap, DimensionsEnum.PAY_TYPE,
								sb, resultParamMap);

						sb.append(sqlDataType);
						sb
								.append(" and rptv.pay_type_id in ( select objectId from pay_type where accumulate_hours = 1 ) ");
						sb
								.append(" and rptv.pay_type_id IN (select objectid from pay_type where pay_type_type_id in ( select objectid from pay_type_type where code in (:payTypeEnums) )) ");
						sb
								.append(" group by rptv.entity_Id, rptv.department_id ,rptv.job_code_id, gv.root_Group_Id ");

						SQLQuery query = session.createSQLQuery(sb.toString());

						if (!resultParamMap.isEmpty()) {
							for (String param : resultParamMap.keySet()) {
								query.setParameterList(param, resultParamMap.get(param));
							}
						}
						setTimeSelections(timeSelections, query);

						query.setParameterList("payTypeEnums", typeOfHourEnum.getPayTypeTypeCodes());

						final List<Object[]> qryList = query.list();

						List<DimensionInterface> dimensionInterfaces = null;
						Entity entity = null;
						DepartmentCode departmentCode = null;
						JobCode jobCode = null;
						PayTypeCodeGroup payTypeCodeGroup = null;
						PersistentBudget board = null;
						AbstractQuantity totalHours = null;

						for (Object[] objArray : qryList) {

							dimensionInterfaces = new ArrayList<DimensionInterface>();
							board = new PersistentBudget();
							// Department and job code are individual codes in this grouping.
							// Columns 1 and 2 are loaded as DepartmentCode and JobCode.
							entity = (Entity) session.load(Entity.class, (((BigDecimal) objArray[0]).longValue()));
							departmentCode = GlobalDimensionManager.loadById(Long
									.valueOf(((BigDecimal) objArray[1]).longValue()), DepartmentCode.class);
							jobCode = GlobalDimensionManager.loadById(Long
									.valueOf(((BigDecimal) objArray[2]).longValue()), JobCode.class);
							payTypeCodeGroup = GlobalDimensionManager.loadById(Long
									.valueOf(((BigDecimal) objArray[3]).longValue()), PayTypeCodeGroup.class);
							totalHours = StatisticQuantity.create(((BigDecimal) objArray[4]),
									8);

							Date[] date = new Date[2];
							date[0] = ((AbsoluteTimeSelection) timeSelections.get(0)[2]).getStartDate();
							date[1] = ((AbsoluteTimeSelection) timeSelections.get(0)[2]).getEndDate();
							final AbsoluteTimeSelection periodValue = new AbsoluteTimeSelection(MeasureUnit.YEAR,
									date[0], date[1]);

							dimensionInterfaces.add(entity);
							dimensionInterfaces.add(departmentCode);
							dimensionInterfaces.add(jobCode);
							dimensionInterfaces.add(payTypeCodeGroup);

							board = (PersistentBudget) timeSelections.get(0)[1];
							dimensionInterfaces.add(board);
							dimensionInterfaces.add((AbsoluteTimeSelection) timeSelections.get(0)[0]);
							dimensionInterfaces.add(periodValue);

							AggregateStaffingHoursDataItem item = new AggregateStaffingHoursDataItem(board, entity,
									departmentCode, jobCode, payTypeCodeGroup, totalHours);
							aggregateMap.put(dimensionInterfaces, item);
						}

						return aggregateMap;
					}
				});
	}

	/**
	 * Aggregates staffing hours by entity, department, job code group and pay type.
	 */
	private Map<List<DimensionInterface>, AggregateStaffingHoursDataItem> getERSCYStaffHoursAggDataByJobGroup(
			final Map<DimensionsEnum, List<DimensionInterface>> dimMap, final List<Object[]> timeSelections,
			final TypeOfHourEnum typeOfHourEnum) {

		final Map<List<DimensionInterface>, AggregateStaffingHoursDataItem> aggregateMap = new HashMap<List<DimensionInterface>, AggregateStaffingHoursDataItem>();
		return (Map<List<DimensionInterface>, AggregateStaffingHoursDataItem>) this.getHibernateTemplate().execute(
				new HibernateCallback() {
					public Object doInHibernate(final Session session) throws HibernateException, SQLException {
						final StringBuffer sqlDataType = getTimeSelectionDataSetHql(timeSelections);
						final Map<String, List> resultParamMap = new HashMap<String, List>();
						final StringBuffer sb = new StringBuffer();

						sb.append(" select rptv.entity_Id, rptv.department_id , gv.root_Group_Id, rptv.pay_type_id, sum(nvl(total_hours,0))  ");

						sb.append(" from staffing_hours_data_item_value rptv, ");
						// The alias gv refers to the job code group table in this method. The
						// department filter relies on objectid_holder rather than a department
						// group.
						sb.append(" temp_job_code_group_codes gv ");
						sb.append(" where rptv.job_code_id = gv.job_code_id ");
						generateInClause(" rptv.entity_Id IN (:entityIds) ", dimMap, DimensionsEnum.ENTITY, sb,
								resultParamMap);
						sb.append(" and rptv.department_id IN ( SELECT objectid_1 FROM objectid_holder WHERE row_type = "
								+ DimensionsEnum.DEPARTMENT.getId() + ") ");
						generateInClause(" gv.root_Group_Id in (:jobCodeGroupIds) ", dimMap, DimensionsEnum.JOB_CODE,
								sb, resultParamMap);
						// Pay types are filtered and grouped by their own id, so they load as
						// PayType. No accumulate_hours filter applies here.
						generateInClause(" rptv.pay_type_id in (:payTypeIds) ", dimMap, DimensionsEnum.PAY_TYPE, sb,
								resultParamMap);

						sb.append(sqlDataType);
						sb
								.append(" and rptv.pay_type_id IN (select objectid from pay_type where pay_type_type_id in ( select objectid from pay_type_type where code in (:payTypeEnums) )) ");
						sb.append(" group by rptv.entity_Id, rptv.department_id , gv.root_Group_Id, rptv.pay_type_id");

						SQLQuery query = session.createSQLQuery(sb.toString());

						if (!resultParamMap.isEmpty()) {
							for (String param : resultParamMap.keySet()) {
								query.setParameterList(param, resultParamMap.get(param));
							}
						}
						setTimeSelections(timeSelections, query);
						query.setParameterList("payTypeEnums", typeOfHourEnum.getPayTypeTypeCodes());

						final List<Object[]> qryList = query.list();

						List<DimensionInterface> dimensionInterfaces = null;
						Entity entity = null;
						DepartmentCode departmentCode = null;
						JobCodeGroup jobCodeGroup = null;
						PayType payType = null;
						PersistentBudget board = null;
						AbstractQuantity totalHours = null;

						for (Object[] objArray : qryList) {

							dimensionInterfaces = new ArrayList<DimensionInterface>();
							board = new PersistentBudget();
							// Column 1 is a raw department id and column 2 a job code group id,
							// matching the select order in this method.
							entity = (Entity) session.load(Entity.class, (((BigDecimal) objArray[0]).longValue()));
							departmentCode = GlobalDimensionManager.loadById(Long
									.valueOf(((BigDecimal) objArray[1]).longValue()), DepartmentCode.class);
							jobCodeGroup = GlobalDimensionManager.loadById(Long
									.valueOf(((BigDecimal) objArray[2]).longValue()), JobCodeGroup.class);
							payType = GlobalDimensionManager.loadById(Long.valueOf(((BigDecimal) objArray[3])
									.longValue()), PayType.class);
							totalHours = StatisticQuantity.create(((BigDecimal) objArray[4]),
									8);

							Date[] date = new Date[2];
							date[0] = ((AbsoluteTimeSelection) timeSelections.get(0)[2]).getStartDate();
							date[1] = ((AbsoluteTimeSelection) timeSelections.get(0)[2]).getEndDate();
							final AbsoluteTimeSelection periodValue = new AbsoluteTimeSelection(MeasureUnit.YEAR,
									date[0], date[1]);

							dimensionInterfaces.add(entity);
							dimensionInterfaces.add(departmentCode);
							dimensionInterfaces.add(jobCodeGroup);
							dimensionInterfaces.add(payType);

							board = (PersistentBudget) timeSelections.get(0)[1];
							dimensionInterfaces.add(board);
							dimensionInterfaces.add((AbsoluteTimeSelection) timeSelections.get(0)[0]);
							dimensionInterfaces.add(periodValue);

							AggregateStaffingHoursDataItem item = new AggregateStaffingHoursDataItem(board, entity,
									departmentCode, jobCodeGroup, payType, totalHours);
							aggregateMap.put(dimensionInterfaces, item);
						}

						return aggregateMap;
					}
				});
	}
}
