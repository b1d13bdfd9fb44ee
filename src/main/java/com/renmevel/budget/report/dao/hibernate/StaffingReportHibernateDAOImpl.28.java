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

/**
 * Each private method runs one native SQL aggregation of staffing hours for a particular mix of
 * group-level and code-level dimensions. It returns items keyed by dimension list.
 */
public class StaffingReportHibernateDAOImpl extends AbstractHibernateDao implements
        StaffingReportDAO {

    //Method is for - EntityGroup   DepartmentGroup  JobCodeGroup  PayType
    @SuppressWarnings("unchecked")
    private Map<List<DimensionInterface>, AggregateStaffingHoursDataItem> getERSCYStaffHoursAggDataByEntityGroupDepartmentGroupJobGroup(
            final Map<DimensionsEnum, List<DimensionInterface>> dimMap,
            final List<Object[]> timeSelections, final TypeOfHourEnum typeOfHourEnum) {

        // Filled inside the callback and returned through execute(). One instance per call, so
        // concurrent calls do not share it.
        final Map<List<DimensionInterface>, AggregateStaffingHoursDataItem> aggregateMap = new HashMap<List<DimensionInterface>, AggregateStaffingHoursDataItem>();

        return (Map) getHibernateTemplate().execute(new HibernateCallback() {
            public Object doInHibernate(Session session) throws HibernateException, SQLException {

                StringBuffer sqlDataType = getTimeSelectionDataSetHql(timeSelections);

                Map<String, List> resultParamMap = new HashMap<String, List>();
                StringBuffer sb = new StringBuffer();

                // The four grouped columns must match the GROUP BY on the same columns, and their
                // order fixes the objArray indexes read below. nvl sits inside the sum, so null
                // hours count as 0 and a group never sums to null.
                sb.append(" select eg.root_Group_Id as entity_group, gv.root_Group_Id as dept_group, jg.root_Group_Id as job_group, rptv.pay_type_id, sum(nvl(total_hours,0)) ");
                // Rows are joined to the temp group tables, which map each code to its root group.
                // A code that appears under several roots is counted once per root.
                sb.append(" from staffing_hours_data_item_value rptv,  temp_department_group_codes gv , temp_job_code_group_codes jg, temp_entity_group_codes eg ");
                sb.append(" where rptv.department_Id = gv.department_Id ");
                sb.append(" and rptv.job_code_id = jg.job_code_id ");
                sb.append(" and rptv.entity_id = eg.entity_id ");

                // Each call adds its IN clause only for a dimension present in dimMap and records
                // the named parameter in resultParamMap. Those lists are bound later from that
                // map, so the text and the map must stay paired.
                generateInClause(" eg.root_Group_Id in (:entityGroupIds) ", dimMap,
                        DimensionsEnum.ENTITY, sb, resultParamMap);
                generateInClause(" gv.root_Group_Id in (:departmentGroupIds) ", dimMap,
                        DimensionsEnum.DEPARTMENT, sb, resultParamMap);
                generateInClause(" jg.root_Group_Id in (:jobCodeGroupIds) ", dimMap,
                        DimensionsEnum.JOB_CODE, sb, resultParamMap);
                generateInClause(" rptv.pay_type_id IN (:payTypeIds) ", dimMap,
                        DimensionsEnum.PAY_TYPE, sb, resultParamMap);

                // Appended after the dimension filters. Its placeholders are bound by
                // setTimeSelections from the same timeSelections list, so the two must agree on
                // parameter names.
                sb.append(sqlDataType);

                // Restricts rows to pay types whose type code is in the requested TypeOfHourEnum.
                // payTypeEnums is always bound, so getPayTypeTypeCodes() must return a non-empty
                // list, since an empty IN list is not valid SQL.
                sb.append(" and rptv.pay_type_id IN (select objectid from pay_type where pay_type_type_id in ( select objectid from pay_type_type where code in (:payTypeEnums) )) ");
                sb.append(" group by eg.root_Group_Id, gv.root_Group_Id, jg.root_Group_Id, rptv.pay_type_id ");

                SQLQuery query = session.createSQLQuery(sb.toString());

                // Binds only the dimension lists that generateInClause registered. Named
                // parameters left out of the SQL are never bound here.
                if (!resultParamMap.isEmpty()) {
                    for (String param : resultParamMap.keySet()) {
                        query.setParameterList(param, resultParamMap.get(param));
                    }
                }

                setTimeSelections(timeSelections, query);

                // This parameter is bound unconditionally because its clause is always present in
                // the SQL.
                query.setParameterList("payTypeEnums", typeOfHourEnum.getPayTypeTypeCodes());

                List<Object[]> qryList = query.list();

                for (Object[] objArray : qryList) {

                    List<DimensionInterface> dimensionInterfaces = new ArrayList<DimensionInterface>();
                    PersistentBudget persistentBudget = new PersistentBudget();

                    // Columns come back in SELECT order as BigDecimal numerics. Indexes 0 to 3
                    // must follow the select list, and index 4 is the hours sum. The entity group
                    // goes through session.load, so it may be a lazy proxy that reaches the
                    // database only when first used.
                    EntityCodeGroup entityGroup = (EntityCodeGroup) session.load(
                            EntityCodeGroup.class, ((java.math.BigDecimal) objArray[0]).longValue());

                    DepartmentCodeGroup departmentGroup = (DepartmentCodeGroup) GlobalDimensionManager
                            .loadById(((java.math.BigDecimal) objArray[1]).longValue(),
                                    DepartmentCodeGroup.class);
                    JobCodeGroup jobCodeGroup = (JobCodeGroup) GlobalDimensionManager
                            .loadById(((java.math.BigDecimal) objArray[2]).longValue(),
                                    JobCodeGroup.class);

                    PayType payType = (PayType) GlobalDimensionManager
                            .loadById(((java.math.BigDecimal) objArray[3]).longValue(),
                                    PayType.class);

                    AbstractQuantity totalHours = StatisticQuantity.create(
                            (BigDecimal) objArray[4], 8);

                    // The year-granular period spans the start and end dates of the selection at
                    // [2]. It is rebuilt for each row with identical values.
                    Date[] date = new Date[2];
                    date[0] = ((AbsoluteTimeSelection) timeSelections.get(0)[2]).getStartDate();
                    date[1] = ((AbsoluteTimeSelection) timeSelections.get(0)[2]).getEndDate();
                    AbsoluteTimeSelection periodValue = new AbsoluteTimeSelection(
                            MeasureUnit.YEAR, date[0], date[1]);

                    // The key order is entity, department, job, pay, budget, selection, period.
                    // Callers look items up with a list built in this same order, because List
                    // equality is positional. Reordering these adds makes every lookup miss.
                    dimensionInterfaces.add(entityGroup);
                    dimensionInterfaces.add(departmentGroup);
                    dimensionInterfaces.add(jobCodeGroup);
                    dimensionInterfaces.add(payType);
                    // Every timeSelections row is expected to hold the time selection at [0], the
                    // PersistentBudget at [1] and an AbsoluteTimeSelection at [2]. Only the first
                    // row is read, so all rows get the same budget and period in their key. An
                    // empty timeSelections list fails here with an IndexOutOfBoundsException, and
                    // only when the query returned at least one row.
                    persistentBudget = (PersistentBudget) timeSelections.get(0)[1];
                    dimensionInterfaces.add(persistentBudget);
                    dimensionInterfaces.add((AbsoluteTimeSelection) timeSelections.get(0)[0]);
                    dimensionInterfaces.add(periodValue);

                    AggregateStaffingHoursDataItem item = new AggregateStaffingHoursDataItem(
                            persistentBudget, entityGroup, departmentGroup, jobCodeGroup, payType,
                            totalHours);

                    // GROUP BY makes the four leading ids unique per row, and the last three
                    // elements are the same for every row. Keys therefore do not collide, and put
                    // never overwrites an earlier item. An empty query result gives an empty map.
                    aggregateMap.put(dimensionInterfaces, item);

                }

                return aggregateMap;

            }
        });

    }

    //Method is for - EntityGroup   DepartmentGroup  JobCodeGroup PayGroup
    @SuppressWarnings("unchecked")
    private Map<List<DimensionInterface>, AggregateStaffingHoursDataItem> getERSCYStaffHoursAggDataByEntityGroupDepartmentGroupPayGroupJobGroup(
            final Map<DimensionsEnum, List<DimensionInterface>> dimMap,
            final List<Object[]> timeSelections, final TypeOfHourEnum typeOfHourEnum) {

        final Map<List<DimensionInterface>, AggregateStaffingHoursDataItem> aggregateMap = new HashMap<List<DimensionInterface>, AggregateStaffingHoursDataItem>();

        return (Map) getHibernateTemplate().execute(new HibernateCallback() {
            public Object doInHibernate(Session session) throws HibernateException, SQLException {

                StringBuffer sqlDataType = getTimeSelectionDataSetHql(timeSelections);

                Map<String, List> resultParamMap = new HashMap<String, List>();
                StringBuffer sb = new StringBuffer();

                sb.append(" select eg.root_Group_Id as entity_group, gv.root_Group_Id as dept_group, jg.root_Group_Id as job_group, pg.root_Group_Id as pay_group, sum(nvl(total_hours,0)) ");
                // Adds a pay type group join, so hours roll up by pay group instead of by
                // individual pay type id.
                sb.append(" from staffing_hours_data_item_value rptv,  temp_department_group_codes gv , temp_job_code_group_codes jg, temp_pay_type_group_codes pg, temp_entity_group_codes eg ");
                sb.append(" where rptv.department_Id = gv.department_Id ");
                sb.append(" and rptv.job_code_id = jg.job_code_id ");
                sb.append(" and rptv.pay_type_id = pg.pay_type_id ");
                sb.append(" and rptv.entity_id = eg.entity_id ");

                generateInClause(" eg.root_Group_Id in (:entityGroupIds) ", dimMap,
                        DimensionsEnum.ENTITY, sb, resultParamMap);
                generateInClause(" gv.root_Group_Id in (:departmentGroupIds) ", dimMap,
                        DimensionsEnum.DEPARTMENT, sb, resultParamMap);
                generateInClause(" jg.root_Group_Id in (:jobCodeGroupIds) ", dimMap,
                        DimensionsEnum.JOB_CODE, sb, resultParamMap);
                generateInClause(" pg.root_Group_Id in (:payTypeGroupIds) ", dimMap,
                        DimensionsEnum.PAY_TYPE, sb, resultParamMap);

                sb.append(sqlDataType);

                // This variant alone keeps only pay types flagged accumulate_hours = 1, on top of
                // the type-code filter below.
                sb.append(" and rptv.pay_type_id in ( select objectId from pay_type where accumulate_hours = 1 ) ");

                sb.append(" and rptv.pay_type_id IN (select objectid from pay_type where pay_type_type_id in ( select objectid from pay_type_type where code in (:payTypeEnums) )) ");
                // Must list the same four columns as the SELECT, or the query fails at execution.
                sb.append(" group by eg.root_Group_Id, gv.root_Group_Id, jg.root_Group_Id, pg.root_Group_Id ");

                SQLQuery query = session.createSQLQuery(sb.toString());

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

                    EntityCodeGroup entityGroup = (EntityCodeGroup) session.load(
                            EntityCodeGroup.class, ((java.math.BigDecimal) objArray[0]).longValue());

                    DepartmentCodeGroup departmentGroup = (DepartmentCodeGroup) GlobalDimensionManager
                            .loadById(((java.math.BigDecimal) objArray[1]).longValue(),
                                    DepartmentCodeGroup.class);
                    JobCodeGroup jobCodeGroup = (JobCodeGroup) GlobalDimensionManager.loadById(
                            ((java.math.BigDecimal) objArray[2]).longValue(), JobCodeGroup.class);

                    // Column 3 here is a pay group root id, not a pay type id, so it loads
                    // PayTypeCodeGroup.
                    PayTypeCodeGroup payTypeCodeGroup = (PayTypeCodeGroup) GlobalDimensionManager
                            .loadById(((java.math.BigDecimal) objArray[3]).longValue(),
                                    PayTypeCodeGroup.class);

                    AbstractQuantity totalHours = StatisticQuantity.create(
                            (BigDecimal) objArray[4], 8);

                    Date[] date = new Date[2];
                    date[0] = ((AbsoluteTimeSelection) timeSelections.get(0)[2]).getStartDate();
                    date[1] = ((AbsoluteTimeSelection) timeSelections.get(0)[2]).getEndDate();
                    AbsoluteTimeSelection periodValue = new AbsoluteTimeSelection(
                            MeasureUnit.YEAR, date[0], date[1]);

                    dimensionInterfaces.add(entityGroup);
                    dimensionInterfaces.add(departmentGroup);
                    dimensionInterfaces.add(jobCodeGroup);
                    // The fourth key element is the pay type group. Callers of this variant must
                    // build keys with a PayTypeCodeGroup in that position.
                    dimensionInterfaces.add(payTypeCodeGroup);
                    persistentBudget = (PersistentBudget) timeSelections.get(0)[1];
                    dimensionInterfaces.add(persistentBudget);
                    dimensionInterfaces.add((AbsoluteTimeSelection) timeSelections.get(0)[0]);
                    dimensionInterfaces.add(periodValue);

                    AggregateStaffingHoursDataItem item = new AggregateStaffingHoursDataItem(
                            persistentBudget, entityGroup, departmentGroup, jobCodeGroup,
                            payTypeCodeGroup, totalHours);

                    aggregateMap.put(dimensionInterfaces, item);

                }

                return aggregateMap;

            }
        });

    }

    //Method is for - EntityGroup   DepartmentCode  JobCode  PayTypeGroup
    @SuppressWarnings("unchecked")
    private Map<List<DimensionInterface>, AggregateStaffingHoursDataItem> getERSCYStaffHoursAggDataByEntityGroupPayGroup(
            final Map<DimensionsEnum, List<DimensionInterface>> dimMap,
            final List<Object[]> timeSelections, final TypeOfHourEnum typeOfHourEnum) {

        final Map<List<DimensionInterface>, AggregateStaffingHoursDataItem> aggregateMap = new HashMap<List<DimensionInterface>, AggregateStaffingHoursDataItem>();

        return (Map) getHibernateTemplate().execute(new HibernateCallback() {
            public Object doInHibernate(Session session) throws HibernateException, SQLException {

                StringBuffer sqlDataType = getTimeSelectionDataSetHql(timeSelections);

                Map<String, List> resultParamMap = new HashMap<String, List>();
                StringBuffer sb = new StringBuffer();

                // Department and job stay at code level here, so those ids come straight from the
                // data table. Only entity and pay type are rolled up to groups.
                sb.append(" select eg.root_Group_Id as entity_group, rptv.department_id ,rptv.job_code_id, gv.root_Group_Id, sum(nvl(total_hours,0)) ");
                sb.append(" from staffing_hours_data_item_value rptv,  temp_pay_type_group_codes gv, temp_entity_group_codes eg ");
                sb.append(" where rptv.pay_type_id = gv.pay_type_id ");
                sb.append(" and rptv.entity_id = eg.entity_id ");

                generateInClause(" eg.root_Group_Id in (:entityGroupIds) ", dimMap,
                        DimensionsEnum.ENTITY, sb, resultParamMap);

                // Department and job codes are restricted through objectid_holder rows whose
                // row_type is the dimension id. Those rows must already exist in the same session
                // or transaction, or nothing matches. The id is concatenated as a literal rather
                // than bound.
                sb.append(" and rptv.department_id IN ( SELECT objectid_1 FROM objectid_holder WHERE row_type = "
                        + DimensionsEnum.DEPARTMENT.getId() + ") ");
                sb.append(" and rptv.job_code_id IN ( SELECT objectid_1 FROM objectid_holder WHERE row_type = "
                        + DimensionsEnum.JOB_CODE.getId() + ") ");

                // Registered after the objectid_holder filters. The order of appended clauses does
                // not matter as long as each starts with "and".
                generateInClause(" gv.root_Group_Id in (:payTypeGroupIds) ", dimMap,
                        DimensionsEnum.PAY_TYPE, sb, resultParamMap);
                sb.append(sqlDataType);

                sb.append(" and rptv.pay_type_id IN (select objectid from pay_type where pay_type_type_id in ( select objectid from pay_type_type where code in (:payTypeEnums) )) ");
                // Must match the four selected columns in the same order.
                sb.append(" group by eg.root_Group_Id, rptv.department_id, rptv.job_code_id, gv.root_Group_Id ");

                SQLQuery query = session.createSQLQuery(sb.toString());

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

                    EntityCodeGroup entityGroup = (EntityCodeGroup) session.load(
                            EntityCodeGroup.class, ((java.math.BigDecimal) objArray[0]).longValue());

                    // Column 1 is a raw department id and column 2 a raw job code id, so
                    // code-level classes are loaded rather than groups.
                    DepartmentCode departmentCode = GlobalDimensionManager.loadById(
                            ((java.math.BigDecimal) objArray[1]).longValue(), DepartmentCode.class);
                    JobCode jobCode = GlobalDimensionManager.loadById(
                            ((java.math.BigDecimal) objArray[2]).longValue(), JobCode.class);

                    PayTypeCodeGroup payTypeCodeGroup = (PayTypeCodeGroup) GlobalDimensionManager
                            .loadById(((java.math.BigDecimal) objArray[3]).longValue(),
                                    PayTypeCodeGroup.class);

                    AbstractQuantity totalHours = StatisticQuantity.create(
                            (BigDecimal) objArray[4], 8);

                    Date[] date = new Date[2];
                    date[0] = ((AbsoluteTimeSelection) timeSelections.get(0)[2]).getStartDate();
                    date[1] = ((AbsoluteTimeSelection) timeSelections.get(0)[2]).getEndDate();
                    AbsoluteTimeSelection periodValue = new AbsoluteTimeSelection(
                            MeasureUnit.YEAR, date[0], date[1]);

                    dimensionInterfaces.add(entityGroup);
                    // Code-level objects occupy the department and job positions of the key in
                    // this variant.
                    dimensionInterfaces.add(departmentCode);
                    dimensionInterfaces.add(jobCode);
                    dimensionInterfaces.add(payTypeCodeGroup);
                    persistentBudget = (PersistentBudget) timeSelections.get(0)[1];
                    dimensionInterfaces.add(persistentBudget);
                    dimensionInterfaces.add((AbsoluteTimeSelection) timeSelections.get(0)[0]);
                    dimensionInterfaces.add(periodValue);

                    AggregateStaffingHoursDataItem item = new AggregateStaffingHoursDataItem(
                            persistentBudget, entityGroup, departmentCode, jobCode,
                            payTypeCodeGroup, totalHours);

                    aggregateMap.put(dimensionInterfaces, item);

                }

                return aggregateMap;

            }
        });

    }

    //Method is for - EntityGroup   DepartmentCode  JobCodeGroup  PayType
    @SuppressWarnings("unchecked")
    private Map<List<DimensionInterface>, AggregateStaffingHoursDataItem> getERSCYStaffHoursAggDataByEntityGroupJobGroup(
            final Map<DimensionsEnum, List<DimensionInterface>> dimMap,
            final List<Object[]> timeSelections, final TypeOfHourEnum typeOfHourEnum) {

        final Map<List<DimensionInterface>, AggregateStaffingHoursDataItem> aggregateMap = new HashMap<List<DimensionInterface>, AggregateStaffingHoursDataItem>();

        return (Map) getHibernateTemplate().execute(new HibernateCallback() {
            public Object doInHibernate(Session session) throws HibernateException, SQLException {

                StringBuffer sqlDataType = getTimeSelectionDataSetHql(timeSelections);

                Map<String, List> resultParamMap = new HashMap<String, List>();
                StringBuffer sb = new StringBuffer();

                // Department stays at code level, job code is rolled up to its group, and the pay
                // type id is kept raw. The alias gv here refers to the job group table.
                sb.append(" select eg.root_Group_Id as entity_group, rptv.department_id , gv.root_Group_Id, rptv.pay_type_id, sum(nvl(total_hours,0)) ");
                sb.append(" from staffing_hours_data_item_value rptv,  temp_job_code_group_codes gv, temp_entity_group_codes eg ");
                sb.append(" where rptv.job_code_id = gv.job_code_id ");
                sb.append(" and rptv.entity_id = eg.entity_id ");

                generateInClause(" eg.root_Group_Id in (:entityGroupIds) ", dimMap,
                        DimensionsEnum.ENTITY, sb, resultParamMap);

                // Department codes come only from objectid_holder rows of the department row type.
                // The job filter uses the group IN clause instead.
                sb.append(" and rptv.department_id IN ( SELECT objectid_1 FROM objectid_holder WHERE row_type = "
                        + DimensionsEnum.DEPARTMENT.getId() + ") ");

                generateInClause(" gv.root_Group_Id in (:jobCodeGroupIds) ", dimMap,
                        DimensionsEnum.JOB_CODE, sb, resultParamMap);

                // Filters the raw pay type id, so the PAY_TYPE list in dimMap must hold pay type
                // ids for this variant.
                generateInClause(" rptv.pay_type_id in (:payTypeIds) ", dimMap,
                        DimensionsEnum.PAY_TYPE, sb, resultParamMap);

                sb.append(sqlDataType);

                sb.append(" and rptv.pay_type_id IN (select objectid from pay_type where pay_type_type_id in ( select objectid from pay_type_type where code in (:payTypeEnums) )) ");

                // Must mirror the SELECT columns and their order.
                sb.append(" group by eg.root_Group_Id, rptv.department_id , gv.root_Group_Id, rptv.pay_type_id ");

                SQLQuery query = session.createSQLQuery(sb.toString());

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

                    EntityCodeGroup entityGroup = (EntityCodeGroup) session.load(
                            EntityCodeGroup.class, ((java.math.BigDecimal) objArray[0]).longValue());

                    // Column 1 is a raw department id and column 2 a job group root id, so the
                    // loaded classes must follow that order.
                    DepartmentCode departmentCode = GlobalDimensionManager.loadById(
                            ((java.math.BigDecimal) objArray[1]).longValue(), DepartmentCode.class);
                    JobCodeGroup jobCodeGroup = GlobalDimensionManager.loadById(
                            ((java.math.BigDecimal) objArray[2]).longValue(), JobCodeGroup.class);

                    PayType payType = GlobalDimensionManager.loadById(
                            ((java.math.BigDecimal) objArray[3]).longValue(), PayType.class);

                    AbstractQuantity totalHours = StatisticQuantity.create(
                            (BigDecimal) objArray[4], 8);

                    Date[] date = new Date[2];
                    date[0] = ((AbsoluteTimeSelection) timeSelections.get(0)[2]).getStartDate();
                    date[1] = ((AbsoluteTimeSelection) timeSelections.get(0)[2]).getEndDate();
                    AbsoluteTimeSelection periodValue = new AbsoluteTimeSelection(
                            MeasureUnit.YEAR, date[0], date[1]);

                    dimensionInterfaces.add(entityGroup);
                    dimensionInterfaces.add(departmentCode);
                    dimensionInterfaces.add(jobCodeGroup);
                    dimensionInterfaces.add(payType);
                    persistentBudget = (PersistentBudget) timeSelections.get(0)[1];
                    dimensionInterfaces.add(persistentBudget);
                    dimensionInterfaces.add((AbsoluteTimeSelection) timeSelections.get(0)[0]);
                    dimensionInterfaces.add(periodValue);

                    AggregateStaffingHoursDataItem item = new AggregateStaffingHoursDataItem(
                            persistentBudget, entityGroup, departmentCode, jobCodeGroup, payType,
                            totalHours);

                    aggregateMap.put(dimensionInterfaces, item);

                }

                return aggregateMap;

            }
        });

    }

}
