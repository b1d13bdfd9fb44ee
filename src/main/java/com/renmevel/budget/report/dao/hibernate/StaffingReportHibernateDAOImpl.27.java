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
     * Sums staffing hours per entity, department, root job-code group and root pay-type group. Job
     * codes and pay types are joined to the temp group-code tables, so those tables must be
     * populated for the current session before the call. Returns a map keyed by the dimension list
     * of each row.
     */
    private Map<List<DimensionInterface>, AggregateStaffingHoursDataItem> getERSCYStaffHoursAggDataByPayGroupJobGroup(final Map<DimensionsEnum, List<DimensionInterface>> dimMap, 
    final List<Object[]> timeSelections, final TypeOfHourEnum typeOfHourEnum) {
		final Map<List<DimensionInterface>, AggregateStaffingHoursDataItem> aggregateMap = new HashMap<List<DimensionInterface>, AggregateStaffingHoursDataItem>();
		return (Map<List<DimensionInterface>, AggregateStaffingHoursDataItem>) getHibernateTemplate().execute(new HibernateCallback() {
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				StringBuffer sqlDataType = getTimeSelectionDataSetHql(timeSelections);
				Map<String,List> resultParamMap = new HashMap<String,List>();
				StringBuffer sb = new StringBuffer();

				// Select order is fixed: entity, department, job group, pay group, hours. The loop
				// below reads these by position.
				sb.append(" select rptv.entity_Id, rptv.department_id , jg.root_Group_Id as job_group, pg.root_Group_Id as pay_group,sum(nvl(total_hours,0)) ");
				sb.append(" from staffing_hours_data_item_value rptv,  temp_job_code_group_codes jg, temp_pay_type_group_codes pg " );
				sb.append(" where rptv.job_code_id = jg.job_code_id "); 
				sb.append(" and rptv.pay_type_id = pg.pay_type_id ");
				generateInClause(" rptv.entity_Id IN (:entityIds) ",dimMap, DimensionsEnum.ENTITY,sb, resultParamMap);
				// Departments are restricted through objectid_holder rows of the department row
				// type, not through a bound list, so those rows must already be filled in before
				// this query runs.
				sb.append(" and rptv.department_id IN ( SELECT objectid_1 FROM objectid_holder WHERE row_type = "+DimensionsEnum.DEPARTMENT.getId()+") ");
				generateInClause(" jg.root_Group_Id in (:jobCodeGroupIds) ",dimMap, DimensionsEnum.JOB_CODE,sb, resultParamMap);
				generateInClause(" pg.root_Group_Id in (:payTypeGroupIds) ",dimMap, DimensionsEnum.PAY_TYPE,sb, resultParamMap);
				sb.append(sqlDataType);
				// Only pay types flagged to accumulate hours are counted in this pay-group query.
				// The ungrouped pay-type query below applies no such filter.
				sb.append(" and rptv.pay_type_id in ( select objectId from pay_type where accumulate_hours = 1 ) ");
				// :payTypeEnums is always bound after the query is built. An empty code list from
				// typeOfHourEnum would produce an empty IN list.
				sb.append(" and rptv.pay_type_id IN (select objectid from pay_type where pay_type_type_id in ( select objectid from pay_type_type where code in (:payTypeEnums) )) ");
				sb.append(" group by rptv.entity_Id, rptv.department_id , jg.root_Group_Id, pg.root_Group_Id ");

				SQLQuery query = session.createSQLQuery(sb.toString());
                                // Only the clauses that generateInClause actually added have a
                                // parameter in resultParamMap, so only those names are bound here.
                                if (!resultParamMap.isEmpty()) {
						for (String param:resultParamMap.keySet()) {
                                   query.setParameterList(param, resultParamMap.get(param));
                            }
				}
				// Binds the named parameters used by the time-selection fragment appended above;
				// it must use the same timeSelections list, or the names will not match.
				setTimeSelections(timeSelections,query);
				query.setParameterList("payTypeEnums", typeOfHourEnum.getPayTypeTypeCodes());
                                List<Object[]> qryList = query.list();
				for (Object[] objArray : qryList) {
					List<DimensionInterface> dimensionInterfaces = new ArrayList<DimensionInterface>();
					PersistentBudget persistentBudget = new PersistentBudget();

					// Columns 0 to 3 are expected as BigDecimal, which is how the native query
					// returns numeric ids here; a different numeric column type would fail these
					// casts.
					Entity entity = (Entity) session.load(Entity.class, ((BigDecimal) objArray[0]).longValue());
					DepartmentCode departmentCode = GlobalDimensionManager.loadById(
									((BigDecimal)objArray[1]).longValue(), DepartmentCode.class);

					JobCodeGroup jobCodeGroup = GlobalDimensionManager.loadById(
									((BigDecimal)objArray[2]).longValue(), JobCodeGroup.class);

					PayTypeCodeGroup payTypeCodeGroup = GlobalDimensionManager.loadById(
								((BigDecimal)objArray[3]).longValue(), PayTypeCodeGroup.class);

					// The summed hours come back as a BigDecimal and are wrapped with a scale
					// argument of 8. A sum over no non-null hours is 0 rather than null, because
					// of the nvl in the select.
					AbstractQuantity totalHours = StatisticQuantity.create((BigDecimal)objArray[4],8);
					Date[] date = new Date[2];
					// Every row takes its period bounds from the first time selection only;
					// element 2 of timeSelections.get(0) must be an AbsoluteTimeSelection, and an
					// empty list throws here once the query has returned any row.
					date[0] = ((AbsoluteTimeSelection)((Object[])timeSelections.get(0))[2]).getStartDate();
					date[1] = ((AbsoluteTimeSelection)((Object[])timeSelections.get(0))[2]).getEndDate();
					AbsoluteTimeSelection periodValue = new AbsoluteTimeSelection(MeasureUnit.YEAR,date[0],date[1]);
					dimensionInterfaces.add(entity);
					dimensionInterfaces.add(departmentCode);
					dimensionInterfaces.add(jobCodeGroup);
					dimensionInterfaces.add(payTypeCodeGroup);
					// Element 1 of the first time selection must be a PersistentBudget. The
					// instance created at the top of the loop is always replaced here, so each
					// row's item is tied to this budget.
					persistentBudget = (PersistentBudget)((Object[])timeSelections.get(0))[1];
					dimensionInterfaces.add(persistentBudget);
					dimensionInterfaces.add((AbsoluteTimeSelection)((Object[])timeSelections.get(0))[0]);
					dimensionInterfaces.add(periodValue);

					AggregateStaffingHoursDataItem item = new AggregateStaffingHoursDataItem(persistentBudget,
					entity, departmentCode, jobCodeGroup, payTypeCodeGroup, totalHours);
					// The key is the seven-element list built above, compared by list equality.
					// Rows that yield an equal key replace the earlier item, so the map keeps one
					// item per combination of the four grouped ids under the first time selection.
					aggregateMap.put(dimensionInterfaces, item);
				}
				return aggregateMap;
			}
		});
	}

	/**
	 * Sums staffing hours per entity, department, job code and pay type with no grouping.
	 * Department and job code are limited by objectid_holder rows, while entity and pay type are
	 * limited by bound lists when dimMap supplies them.
	 */
	private Map<List<DimensionInterface>, AggregateStaffingHoursDataItem> getERSCYStaffHoursAggDataByNoGroup(final Map<DimensionsEnum, List<DimensionInterface>> dimMap, 
	final List<Object[]> timeSelections, final TypeOfHourEnum typeOfHourEnum) {
		final Map<List<DimensionInterface>, AggregateStaffingHoursDataItem> aggregateMap = new HashMap<List<DimensionInterface>, AggregateStaffingHoursDataItem>();
		return (Map<List<DimensionInterface>, AggregateStaffingHoursDataItem>) getHibernateTemplate().execute(new HibernateCallback() {
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				StringBuffer sqlDataType = getTimeSelectionDataSetHql(timeSelections);
				Map<String,List> resultParamMap = new HashMap<String,List>();
				StringBuffer sb = new StringBuffer();

				sb.append(" select rptv.entity_Id, rptv.department_id,rptv.job_code_id, rptv.pay_type_id, sum(nvl(total_hours,0)) " );
				sb.append(" from staffing_hours_data_item_value rptv " );
				// The always-true condition lets every following filter begin with "and", whether
				// or not an optional clause is generated.
				sb.append(" where 1 = 1 ");
				generateInClause(" rptv.entity_Id IN (:entityIds) ",dimMap, DimensionsEnum.ENTITY,sb, resultParamMap);
				sb.append(" and rptv.department_id IN ( SELECT objectid_1 FROM objectid_holder WHERE row_type = "+DimensionsEnum.DEPARTMENT.getId()+") ");
				sb.append(" and rptv.job_code_id IN ( SELECT objectid_1 FROM objectid_holder WHERE row_type = "+DimensionsEnum.JOB_CODE.getId()+") ");
				generateInClause(" rptv.pay_type_id IN (:payTypeIds) ",dimMap, DimensionsEnum.PAY_TYPE,sb, resultParamMap);
				sb.append(sqlDataType);
				sb.append(" and rptv.pay_type_id IN (select objectid from pay_type where pay_type_type_id in ( select objectid from pay_type_type where code in (:payTypeEnums) )) ");
				sb.append(" group by rptv.entity_Id, rptv.department_id,rptv.job_code_id, rptv.pay_type_id ");

				SQLQuery query = session.createSQLQuery(sb.toString());
				if (!resultParamMap.isEmpty()) {
					for (String param:resultParamMap.keySet()) {
						query.setParameterList(param, resultParamMap.get(param));                                   
					}
				}
				setTimeSelections(timeSelections,query);
				query.setParameterList("payTypeEnums", typeOfHourEnum.getPayTypeTypeCodes());

				List<Object[]> qryList = query.list();
				for (Object[] objArray : qryList) {
					List<DimensionInterface> dimensionInterfaces = new ArrayList<DimensionInterface>();
					PersistentBudget persistentBudget = new PersistentBudget();

					Entity entity = (Entity) session.load(Entity.class, ((BigDecimal) objArray[0]).longValue());
					DepartmentCode departmentCode = GlobalDimensionManager.loadById(((BigDecimal)objArray[1])
                                                        .longValue(), DepartmentCode.class);
					JobCode jobCode = GlobalDimensionManager.loadById(((BigDecimal)objArray[2])
                                                        .longValue(), JobCode.class);
					PayType payType = GlobalDimensionManager.loadById(((BigDecimal)objArray[3])
							.longValue(), PayType.class);
					AbstractQuantity totalHours = StatisticQuantity.create((BigDecimal)objArray[4],8);
					Date[] date = new Date[2];
					date[0] = ((AbsoluteTimeSelection)((Object[])timeSelections.get(0))[2]).getStartDate();
					date[1] = ((AbsoluteTimeSelection)((Object[])timeSelections.get(0))[2]).getEndDate();
					// mDate is never read.
					Date[] mDate = new Date[2];
					AbsoluteTimeSelection periodValue = new AbsoluteTimeSelection(MeasureUnit.YEAR,date[0],date[1]);
					dimensionInterfaces.add(entity);
					dimensionInterfaces.add(departmentCode);
					dimensionInterfaces.add(jobCode);
					dimensionInterfaces.add(payType);
					persistentBudget = (PersistentBudget)((Object[])timeSelections.get(0))[1];
					dimensionInterfaces.add(persistentBudget);
					dimensionInterfaces.add((AbsoluteTimeSelection)((Object[])timeSelections.get(0))[0]);
					dimensionInterfaces.add(periodValue);
					AggregateStaffingHoursDataItem item = new AggregateStaffingHoursDataItem(persistentBudget,entity, 
							departmentCode, jobCode, payType, totalHours);
					aggregateMap.put(dimensionInterfaces, item);
				}
				return aggregateMap;
			}
		});
	}

	/**
	 * Sums hours per root entity group, root department group, job code and pay type, joining
	 * entities and departments to their temp group-code tables. A code that belongs to several
	 * root groups is counted once for each of those groups.
	 */
	private Map<List<DimensionInterface>, AggregateStaffingHoursDataItem> getERSCYStaffHoursAggDataByEntityGroupDepartmentGroup(final Map<DimensionsEnum, List<DimensionInterface>> dimMap, 
	final List<Object[]> timeSelections, final TypeOfHourEnum typeOfHourEnum) {
		final Map<List<DimensionInterface>, AggregateStaffingHoursDataItem> aggregateMap = new HashMap<List<DimensionInterface>, AggregateStaffingHoursDataItem>();
		return (Map<List<DimensionInterface>, AggregateStaffingHoursDataItem>) getHibernateTemplate().execute(new HibernateCallback() {
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				StringBuffer sqlDataType = getTimeSelectionDataSetHql(timeSelections);
				Map<String,List> resultParamMap = new HashMap<String,List>();
				StringBuffer sb = new StringBuffer();

				sb.append(" select eg.root_Group_Id as entity_group, gv.root_Group_Id as dept_group, rptv.job_code_id, rptv.pay_type_id, sum(nvl(total_hours,0)) " );
				sb.append(" from staffing_hours_data_item_value rptv,  temp_department_group_codes gv, temp_entity_group_codes eg " );
				sb.append(" where rptv.department_Id = gv.department_Id ");
				sb.append(" and rptv.entity_id = eg.entity_id "); 
				// For this shape the ENTITY and DEPARTMENT entries in dimMap are bound as root
				// group ids, not as code ids.
				generateInClause(" eg.root_Group_Id in (:entityGroupIds) ",dimMap, DimensionsEnum.ENTITY,sb, resultParamMap);
				generateInClause(" gv.root_Group_Id in (:departmentGroupIds) ",dimMap, DimensionsEnum.DEPARTMENT,sb, resultParamMap);
				sb.append(" and rptv.job_code_id IN ( SELECT objectid_1 FROM objectid_holder WHERE row_type = "+DimensionsEnum.JOB_CODE.getId()+") ");
				generateInClause(" rptv.pay_type_id IN (:payTypeIds) ",dimMap, DimensionsEnum.PAY_TYPE,sb, resultParamMap);
				sb.append(sqlDataType);
				sb.append(" and rptv.pay_type_id IN (select objectid from pay_type where pay_type_type_id in ( select objectid from pay_type_type where code in (:payTypeEnums) )) ");
				sb.append(" group by eg.root_Group_Id, gv.root_Group_Id, rptv.job_code_id, rptv.pay_type_id ");

				SQLQuery query = session.createSQLQuery(sb.toString());
				if (!resultParamMap.isEmpty()) {
					for (String param:resultParamMap.keySet()) {
						query.setParameterList(param, resultParamMap.get(param));
					}
				}                                
				setTimeSelections(timeSelections,query);
				query.setParameterList("payTypeEnums", typeOfHourEnum.getPayTypeTypeCodes());
                                List<Object[]> qryList = query.list();
				for (Object[] objArray : qryList) {
					List<DimensionInterface> dimensionInterfaces = new ArrayList<DimensionInterface>();
					PersistentBudget persistentBudget = new PersistentBudget();

					// The entity group is fetched through session.load, while the other dimensions
					// go through GlobalDimensionManager.
					EntityCodeGroup entityGroup = (EntityCodeGroup) session.load(EntityCodeGroup.class, 
									((BigDecimal) objArray[0]).longValue());
					DepartmentCodeGroup departmentGroup = GlobalDimensionManager.loadById(((BigDecimal) objArray[1]).longValue(), DepartmentCodeGroup.class);
					JobCode jobCode = GlobalDimensionManager.loadById(((BigDecimal)objArray[2]).longValue(), JobCode.class);
					PayType payType = GlobalDimensionManager.loadById(((BigDecimal)objArray[3]).longValue(), PayType.class);
					AbstractQuantity totalHours = StatisticQuantity.create((BigDecimal)objArray[4],8);
					Date[] date = new Date[2];
					date[0] = ((AbsoluteTimeSelection)((Object[])timeSelections.get(0))[2]).getStartDate();
					date[1] = ((AbsoluteTimeSelection)((Object[])timeSelections.get(0))[2]).getEndDate();
					AbsoluteTimeSelection periodValue = new AbsoluteTimeSelection(MeasureUnit.YEAR,date[0],date[1]);
					dimensionInterfaces.add(entityGroup);
					dimensionInterfaces.add(departmentGroup);
					dimensionInterfaces.add(jobCode);
					dimensionInterfaces.add(payType);
					persistentBudget = (PersistentBudget)((Object[])timeSelections.get(0))[1];
					dimensionInterfaces.add(persistentBudget);
					dimensionInterfaces.add((AbsoluteTimeSelection)((Object[])timeSelections.get(0))[0]);
					dimensionInterfaces.add(periodValue);
					AggregateStaffingHoursDataItem item = new AggregateStaffingHoursDataItem(persistentBudget, 
					entityGroup, departmentGroup, jobCode, payType, totalHours);
					aggregateMap.put(dimensionInterfaces, item);
				}

				return aggregateMap;
			}
		});
	}

	/**
	 * Sums hours per root entity group, root department group, job code and root pay-type group.
	 * This needs the temp entity, department and pay-type group-code tables, plus objectid_holder
	 * rows for the job codes.
	 */
	private Map<List<DimensionInterface>, AggregateStaffingHoursDataItem> getERSCYStaffHoursAggDataByEntityGroupDepartmentGroupPayGroup(final Map<DimensionsEnum, List<DimensionInterface>> dimMap, 
	final List<Object[]> timeSelections, final TypeOfHourEnum typeOfHourEnum) {

		final Map<List<DimensionInterface>, AggregateStaffingHoursDataItem> aggregateMap = new HashMap<List<DimensionInterface>, AggregateStaffingHoursDataItem>();
		return (Map<List<DimensionInterface>, AggregateStaffingHoursDataItem>) getHibernateTemplate().execute(new HibernateCallback() {
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				StringBuffer sqlDataType = getTimeSelectionDataSetHql(timeSelections);
				Map<String,List> resultParamMap = new HashMap<String,List>();
				StringBuffer sb = new StringBuffer();
				sb.append(" select eg.root_Group_Id as entity_group, gv.root_Group_Id as dept_Group ,rptv.job_code_id, pv.root_Group_Id as pay_Group, sum(nvl(total_hours,0)) " );
				sb.append(" from staffing_hours_data_item_value rptv,  temp_department_group_codes gv , temp_pay_type_group_codes pv, temp_entity_group_codes eg " );
				sb.append(" where rptv.department_Id = gv.department_Id " );
				sb.append(" and rptv.pay_type_Id = pv.pay_type_Id " );
				sb.append(" and rptv.entity_id = eg.entity_id " );
				generateInClause(" eg.root_Group_Id in (:entityGroupIds) ",dimMap, DimensionsEnum.ENTITY,sb, resultParamMap);
				generateInClause(" gv.root_Group_Id in (:departmentGroupIds) ",dimMap, DimensionsEnum.DEPARTMENT,sb, resultParamMap);
				sb.append(" and rptv.job_code_id IN ( SELECT objectid_1 FROM objectid_holder WHERE row_type = "+DimensionsEnum.JOB_CODE.getId()+") ");
				generateInClause(" pv.root_Group_Id in (:payTypeGroupIds) ",dimMap, DimensionsEnum.PAY_TYPE,sb, resultParamMap);
				sb.append(sqlDataType);
				// Like the other pay-group query, this counts only pay types that accumulate
				// hours, in addition to the type-code filter.
				sb.append(" and rptv.pay_type_id in ( select objectId from pay_type where accumulate_hours = 1 ) ");
				sb.append(" and rptv.pay_type_id IN (select objectid from pay_type where pay_type_type_id in ( select objectid from pay_type_type where code in (:payTypeEnums) )) ");
				// The grouping must match the four non-aggregate select columns, and in the same
				// positions that the result loop reads.
				sb.append(" group by eg.root_Group_Id, gv.root_Group_Id ,rptv.job_code_id, pv.root_Group_Id ");

				SQLQuery query = session.createSQLQuery(sb.toString());

				if (!resultParamMap.isEmpty()) {
					for (String param:resultParamMap.keySet()) {
						query.setParameterList(param, resultParamMap.get(param));
					}
				}

				setTimeSelections(timeSelections,query);
				query.setParameterList("payTypeEnums", typeOfHourEnum.getPayTypeTypeCodes());
                                List<Object[]> qryList = query.list();
				for (Object[] objArray : qryList) {
					List<DimensionInterface> dimensionInterfaces = new ArrayList<DimensionInterface>();
					PersistentBudget persistentBudget = new PersistentBudget();

					EntityCodeGroup entityGroup = (EntityCodeGroup) session.load(EntityCodeGroup.class, 
									((BigDecimal) objArray[0]).longValue());
					DepartmentCodeGroup departmentGroup = GlobalDimensionManager.loadById(((BigDecimal) objArray[1]).longValue(), DepartmentCodeGroup.class);
					JobCode jobCode = GlobalDimensionManager.loadById(((BigDecimal)objArray[2]).longValue(), JobCode.class);
					PayTypeCodeGroup payTypeCodeGroup = GlobalDimensionManager.loadById(((BigDecimal)objArray[3]).longValue(), PayTypeCodeGroup.class);
					AbstractQuantity totalHours = StatisticQuantity.create((BigDecimal)objArray[4],8);
					Date[] date = new Date[2];
					date[0] = ((AbsoluteTimeSelection)((Object[])timeSelections.get(0))[2]).getStartDate();
					date[1] = ((AbsoluteTimeSelection)((Object[])timeSelections.get(0))[2]).getEndDate();
					AbsoluteTimeSelection periodValue = new AbsoluteTimeSelection(MeasureUnit.YEAR,date[0],date[1]);
					dimensionInterfaces.add(entityGroup);
					dimensionInterfaces.add(departmentGroup);
					dimensionInterfaces.add(jobCode);
					dimensionInterfaces.add(payTypeCodeGroup);
					persistentBudget = (PersistentBudget)((Object[])timeSelections.get(0))[1];
					dimensionInterfaces.add(persistentBudget);
					dimensionInterfaces.add((AbsoluteTimeSelection)((Object[])timeSelections.get(0))[0]);
					dimensionInterfaces.add(periodValue);
					AggregateStaffingHoursDataItem item = new AggregateStaffingHoursDataItem(persistentBudget, entityGroup,
					departmentGroup, jobCode, payTypeCodeGroup, totalHours);
					aggregateMap.put(dimensionInterfaces, item);
				}
				return aggregateMap;
			}
		});
	}
    
    
    
}
