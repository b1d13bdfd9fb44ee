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
import com.renmevel.common.domain.DataType;
import com.renmevel.common.domain.FinancialSet;
import com.renmevel.common.domain.JobCode;
import com.renmevel.common.domain.PayType;
import com.renmevel.dao.AbstractHibernateDao;
import com.renmevel.domain.BaseObject;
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
 * Data access for staffing salary report totals. Each method returns one map entry per result row,
 * keyed by the dimension members of that row.
 */
public class StaffingReportHibernateDAOImpl extends AbstractHibernateDao implements StaffingReportDAO {

    /**
     * Get report values as a map of aggregate data items
     *
     * Aggregated staffing data totals for Entity Group, Department Group, Pay Type Group, Job Code
     * It will return a map of AggregateStaffingSalaryDataItem for totals entity group, dept group, paytype group, job code
     *
     * @param dimMap - map with user selected dimensions
     * @param timeSelection - array where
     *                  timeSelection[0] - selected time horizon
     *                  timeSelection[1] - budget
     *                  timeSelection[2] - increment
     *
     * timeIncrement is measureUnit for timeSelection[0]
     * @return aggregate data
     */
    private Map<List<DimensionInterface> , AggregateStaffingSalaryDataItem> getERSStaffExpenseAggDataByEntityGroupDepartmentGroupPayGroup(final Map<DimensionsEnum, List<DimensionInterface>> dimMap,final Object[] timeSelection, final TypeOfHourEnum typeOfHourEnum) {
        // Created outside the callback so the anonymous class can fill it. If no rows match, the
        // map is returned empty, not null.
        final Map<List<DimensionInterface>, AggregateStaffingSalaryDataItem>  aggregateMap = new HashMap<List<DimensionInterface>, AggregateStaffingSalaryDataItem> ();
        return (Map<List<DimensionInterface>, AggregateStaffingSalaryDataItem>) getHibernateTemplate().execute(new HibernateCallback() {
            public Object doInHibernate(Session session)
                    throws HibernateException, SQLException {
                // Two different increments are used. The horizon's increment filters stored rows
                // through :timeIncrement. The increment in timeSelection[2] decides how those rows
                // are grouped and what period goes into each key.
                MeasureUnit measureUnit = ((AbsoluteTimeSelection) timeSelection[0]).getIncrement();    //time increment of time horizon in timeSelection
                MeasureUnit measureUnitForAggregation = ((AbsoluteTimeSelection) timeSelection[2]).getIncrement();
                Map<String, List> resultParamMap = new HashMap<String, List>();
                StringBuffer sb = new StringBuffer();
                // Null salaries count as zero in the sum. A group with only null salaries still
                // yields a row with total 0.
                sb.append(" select eg.root_Group_Id as entity_group, gv.root_Group_Id as dept_Group ,rptv.job_code_id, pv.root_Group_Id as pay_Group, rptv.data_type_id, sum(nvl(total_salary,0)) ");
                // The same call is made again after the GROUP BY. Whatever it adds for the
                // aggregation increment therefore appears in both the select list and the
                // grouping. Any extra column it selects comes after the sum, at index 6.
                generateTimeIncrementQry(measureUnitForAggregation , sb);
                sb.append(" from staff_expense_data_item_value rptv,  temp_department_group_codes gv , temp_pay_type_group_codes pv, temp_entity_group_codes eg ");
                sb.append(" where rptv.department_Id = gv.department_Id ");
                sb.append(" and rptv.pay_type_Id = pv.pay_type_Id ");
                sb.append(" and rptv.entity_id = eg.entity_id ");
                generateInClause(" eg.root_Group_Id in (:entityGroupIds) ",dimMap,DimensionsEnum.ENTITY,sb,resultParamMap);
                generateInClause(" gv.root_Group_Id in (:departmentGroupIds) ",dimMap,DimensionsEnum.DEPARTMENT,sb,resultParamMap);
                // The job code filter is not a bind parameter. It reads the ids stored in
                // objectid_holder under the JOB_CODE row type, so that table must be filled for
                // this query before it runs.
                sb.append(" and rptv.job_code_id IN ( SELECT objectid_1 FROM objectid_holder WHERE row_type = " +DimensionsEnum.JOB_CODE.getId()+ ") ");
                generateInClause(" pv.root_Group_Id in (:payTypeGroupIds) ",dimMap,DimensionsEnum.PAY_TYPE,sb,resultParamMap);
                // :dataTypeId, :startPeriod and :endPeriod are not bound in this method. They must
                // all be set by setTimeDataSetparameter, or the query fails on an unbound
                // parameter.
                sb.append(" and rptv.data_Type_Id IN (:dataTypeId) ");
                sb.append(" and rptv.time_increment IN (:timeIncrement) ");
                sb.append(" and rptv.period_value between :startPeriod and :endPeriod ");
                // Only pay types whose pay type type code is in the list from typeOfHourEnum are
                // counted.
                sb.append(" and rptv.pay_type_id IN (select objectid from pay_type where pay_type_type_id in ( select objectid from pay_type_type where code in (:payTypeEnums) )) ");
                sb.append(" group by eg.root_Group_Id, gv.root_Group_Id ,rptv.job_code_id, pv.root_Group_Id, rptv.data_type_id ");
                generateTimeIncrementQry(measureUnitForAggregation, sb);
                SQLQuery query = session.createSQLQuery(sb.toString());
                // Only the lists collected by generateInClause are bound here. The names must
                // match the placeholders passed with each clause.
                if ( ! resultParamMap.isEmpty()) {
                    for (String param : resultParamMap.keySet()) {
                        query.setParameterList(param, resultParamMap.get(param));
                    }
                }
                setTimeDataSetparameter(timeSelection, query);
                query.setLong("timeIncrement", measureUnit.getId());
                query.setParameterList("payTypeEnums",typeOfHourEnum.getPayTypeTypeCodes() );
                // Each row is, in order: entity group, department group, job code, pay type group,
                // data type and summed salary, with an optional period value after them.
                List<Object[]> qryList = query.list();
                AggregateStaffingSalaryDataItem item = null;
                for (Object[] objArray : qryList) {
                    List<DimensionInterface> dimensionInterfaces = new ArrayList<DimensionInterface>();
                    // The budget is the same for every row. Each key and item refers to the budget
                    // in timeSelection[1].
                    PersistentBudget persistentBudget = (PersistentBudget) session.load(PersistentBudget.class, ((BaseObject) (FinancialSet) timeSelection[1]).getObjectId());
                    // The casts assume numeric ids come back as BigDecimal. Any other type throws
                    // ClassCastException.
                    EntityCodeGroup entityGroup = (EntityCodeGroup) session.load(EntityCodeGroup.class, ((BigDecimal)objArray[0]).longValue());
                    DepartmentCodeGroup departmentGroup = GlobalDimensionManager.loadById(((BigDecimal)objArray[1]).longValue(), DepartmentCodeGroup.class);
                    JobCode jobCode = GlobalDimensionManager.loadById(((BigDecimal)objArray[2]).longValue(), JobCode.class);
                    PayTypeCodeGroup payTypeCodeGroup = GlobalDimensionManager.loadById(((BigDecimal)objArray[3]).longValue(), PayTypeCodeGroup.class);
                    DataType dataType = (DataType) session.load(DataType.class, ((BigDecimal)objArray[4]).longValue());
                    // The sum passes through a double, so the precision of very large or very fine
                    // totals is limited by double.
                    AbstractQuantity totalSalary = MoneyQuantity.create(((BigDecimal) objArray[5]).doubleValue(), 2);
                    AbsoluteTimeSelection periodValue = null;
                    // For year and quarter aggregation the key holds the whole selected horizon.
                    // Index 6 is then not read.
                    if (measureUnitForAggregation == MeasureUnit.FISCAL_YEAR || measureUnitForAggregation == MeasureUnit.YEAR || measureUnitForAggregation == MeasureUnit.QUARTER || measureUnitForAggregation == MeasureUnit.FISCAL_QUARTER ){
                        periodValue =  (AbsoluteTimeSelection)timeSelection[0];
                    } else {
                        // For other increments, each row's date becomes a one-period selection in
                        // the horizon's increment. That value must be a Date, or the cast fails.
                        periodValue =  new AbsoluteTimeSelection(measureUnit,(Date)objArray[6],(Date)objArray[6]);
                    }
                    // Key order: entity group, department group, job code, pay type group, budget,
                    // aggregation increment, period. If a later row gives an equal key, it
                    // replaces the earlier item.
                    dimensionInterfaces.add(entityGroup);
                    dimensionInterfaces.add(departmentGroup);
                    dimensionInterfaces.add(jobCode);
                    dimensionInterfaces.add(payTypeCodeGroup);
                    dimensionInterfaces.add(persistentBudget);
                    dimensionInterfaces.add((AbsoluteTimeSelection) timeSelection[2]);
                    dimensionInterfaces.add(periodValue);
                    item = new AggregateStaffingSalaryDataItem(persistentBudget, entityGroup, departmentGroup, jobCode, payTypeCodeGroup, totalSalary);
                    aggregateMap.put(dimensionInterfaces, item);
                }
                return aggregateMap;
            }
        });
    }

    /**
     * Get report values as a map of aggregate data items
     *
     * Aggregated staffing data totals for Entity Group, Department Group, Pay Type, Job Code Group
     * It will return a map of AggregateStaffingSalaryDataItem for totals entity group, dept group, job code group, paytype
     *
     * @param dimMap - map with user selected dimensions
     * @param timeSelection - array where
     *                  timeSelection[0] - selected time horizon
     *                  timeSelection[1] - budget
     *                  timeSelection[2] - increment
     *
     * timeIncrement is measureUnit for timeSelection[0]
     * @return aggregate data
     */
    private Map<List<DimensionInterface> , AggregateStaffingSalaryDataItem> getERSStaffExpenseAggDataByEntityGroupDepartmentGroupJobGroup(final Map<DimensionsEnum, List<DimensionInterface>> dimMap,final Object[] timeSelection, final TypeOfHourEnum typeOfHourEnum) {
        // Same as the previous method, but grouped by job code group and single pay type instead
        // of job code and pay type group.
        final Map<List<DimensionInterface>, AggregateStaffingSalaryDataItem> aggregateMap = new HashMap<List<DimensionInterface>, AggregateStaffingSalaryDataItem> ();
        return (Map<List<DimensionInterface>, AggregateStaffingSalaryDataItem>) getHibernateTemplate().execute(new HibernateCallback() {
            public Object doInHibernate(Session session)
                    throws HibernateException, SQLException {
                // The horizon's increment filters stored rows. timeSelection[2] sets grouping and
                // the period in each key.
                MeasureUnit measureUnit = ((AbsoluteTimeSelection) timeSelection[0]).getIncrement();    //time increment of time horizon in timeSelection
                MeasureUnit measureUnitForAggregation = ((AbsoluteTimeSelection) timeSelection[2]).getIncrement();
                Map<String, List> resultParamMap = new HashMap<String, List>();
                StringBuffer sb = new StringBuffer();
                // Null salaries are summed as zero.
                sb.append(" select eg.root_Group_Id as entity_group, gv.root_Group_Id as dept_group, jg.root_Group_Id as job_group, rptv.pay_type_id, rptv.data_type_id, sum(nvl(total_salary,0)) ");
                // This is repeated after the GROUP BY so that the selected and grouped time
                // expressions stay the same. An extra column would land at index 6.
                generateTimeIncrementQry(measureUnitForAggregation , sb);
                sb.append(" from staff_expense_data_item_value rptv,  temp_department_group_codes gv , temp_job_code_group_codes jg, temp_entity_group_codes eg ");
                sb.append(" where rptv.department_Id = gv.department_Id ");
                sb.append(" and rptv.job_code_id = jg.job_code_id ");
                sb.append(" and rptv.entity_id = eg.entity_id ");
                generateInClause(" eg.root_Group_Id in (:entityGroupIds) ",dimMap,DimensionsEnum.ENTITY,sb,resultParamMap);
                generateInClause(" gv.root_Group_Id in (:departmentGroupIds) ",dimMap,DimensionsEnum.DEPARTMENT,sb,resultParamMap);
                // Unlike the previous method, job codes are filtered by group through the temp
                // group table, not through objectid_holder.
                generateInClause(" jg.root_Group_Id in (:jobCodeGroupIds) ",dimMap,DimensionsEnum.JOB_CODE,sb,resultParamMap);
                // Pay types are filtered by their own ids here, not by group.
                generateInClause(" rptv.pay_type_id IN (:payTypeIds) ",dimMap,DimensionsEnum.PAY_TYPE,sb,resultParamMap);
                sb.append(" and rptv.data_Type_Id IN (:dataTypeId) ");
                sb.append(" and rptv.time_increment IN (:timeIncrement) ");
                sb.append(" and rptv.period_value between :startPeriod and :endPeriod ");
                sb.append(" and rptv.pay_type_id IN (select objectid from pay_type where pay_type_type_id in ( select objectid from pay_type_type where code in (:payTypeEnums) )) ");
                sb.append(" group by eg.root_Group_Id, gv.root_Group_Id, jg.root_Group_Id, rptv.pay_type_id, rptv.data_type_id ");
                generateTimeIncrementQry(measureUnitForAggregation, sb);
                SQLQuery query = session.createSQLQuery(sb.toString());
                if ( ! resultParamMap.isEmpty()) {
                    for (String param : resultParamMap.keySet()) {
                        query.setParameterList(param, resultParamMap.get(param));
                    }
                }
                // Must bind :dataTypeId, :startPeriod and :endPeriod, because this method does not
                // bind them.
                setTimeDataSetparameter(timeSelection, query);
                query.setLong("timeIncrement", measureUnit.getId());
                query.setParameterList("payTypeEnums", typeOfHourEnum.getPayTypeTypeCodes());

                // Row order: entity group, department group, job code group, pay type, data type,
                // sum, then an optional period value.
                List<Object[]> qryList = query.list();
                AggregateStaffingSalaryDataItem item = null;
                for (Object[] objArray : qryList) {
                    List<DimensionInterface> dimensionInterfaces = new ArrayList<DimensionInterface>();
                    PersistentBudget persistentBudget = (PersistentBudget) session.load(PersistentBudget.class, ((BaseObject) (FinancialSet) timeSelection[1]).getObjectId());
                    // The casts assume id columns are returned as BigDecimal.
                    EntityCodeGroup entityGroup = (EntityCodeGroup) session.load(EntityCodeGroup.class, ((BigDecimal)objArray[0]).longValue());
                    DepartmentCodeGroup departmentGroup = GlobalDimensionManager.loadById(((BigDecimal)objArray[1]).longValue(), DepartmentCodeGroup.class);
                    JobCodeGroup jobCodeGroup = GlobalDimensionManager.loadById(((BigDecimal)objArray[2]).longValue(), JobCodeGroup.class);
                    PayType payType = GlobalDimensionManager.loadById(((BigDecimal)objArray[3]).longValue(), PayType.class);
                    DataType dataType = (DataType) session.load(DataType.class, ((BigDecimal)objArray[4]).longValue());
                    AbstractQuantity totalSalary = MoneyQuantity.create(((BigDecimal) objArray[5]).doubleValue(), 2);

                    AbsoluteTimeSelection periodValue = null;
                    // Year and quarter aggregation use the full horizon as the period. Other
                    // increments use the row's date at index 6.
                    if (measureUnitForAggregation == MeasureUnit.FISCAL_YEAR || measureUnitForAggregation == MeasureUnit.YEAR || measureUnitForAggregation == MeasureUnit.QUARTER || measureUnitForAggregation == MeasureUnit.FISCAL_QUARTER ){
                        periodValue =  (AbsoluteTimeSelection)timeSelection[0];
                    } else {
                        periodValue =  new AbsoluteTimeSelection(measureUnit,(Date)objArray[6],(Date)objArray[6]);
                    }
                    // Key order: entity group, department group, job code group, pay type, budget,
                    // aggregation increment, period. Equal keys overwrite earlier items.
                    dimensionInterfaces.add(entityGroup);
                    dimensionInterfaces.add(departmentGroup);
                    dimensionInterfaces.add(jobCodeGroup);
                    dimensionInterfaces.add(payType);
                    dimensionInterfaces.add(persistentBudget);
                    dimensionInterfaces.add((AbsoluteTimeSelection) timeSelection[2]);
                    dimensionInterfaces.add(periodValue);
                    item = new AggregateStaffingSalaryDataItem(persistentBudget, entityGroup, departmentGroup, jobCodeGroup, payType,  totalSalary);
                    aggregateMap.put(dimensionInterfaces, item);
                }
                return aggregateMap;
            }
        });
    }

    /**
     * Get report values as a map of aggregate data items
     *
     * Aggregated staffing data totals for Entity Group, Department Group, Pay Type Group, Job Code Group
     * It will return a map of AggregateStaffingSalaryDataItem for totals entity group, dept group, job code group, paytype group
     *
     * @param dimMap - map with user selected dimensions
     * @param timeSelection - array where
     *                  timeSelection[0] - selected time horizon
     *                  timeSelection[1] - budget
     *                  timeSelection[2] - increment
     *
     * timeIncrement is measureUnit for timeSelection[0]
     * @return aggregate data
     */
    private Map<List<DimensionInterface>, AggregateStaffingSalaryDataItem> getERSStaffExpenseAggDataByEntityGroupDepartmentGroupPayGroupJobGroup(final Map<DimensionsEnum, List<DimensionInterface>> dimMap, final Object[] timeSelection, final TypeOfHourEnum typeOfHourEnum) {
        // Same as the previous methods, grouped by all four groups: entity, department, job code
        // and pay type.
        final Map<List<DimensionInterface>, AggregateStaffingSalaryDataItem>  aggregateMap = new HashMap<List<DimensionInterface>, AggregateStaffingSalaryDataItem> ();
        return (Map<List<DimensionInterface>, AggregateStaffingSalaryDataItem>)getHibernateTemplate().execute(new HibernateCallback() {
            public Object doInHibernate(Session session)
                    throws HibernateException, SQLException {
                // The horizon's increment binds :timeIncrement. The increment in timeSelection[2]
                // controls grouping.
                MeasureUnit measureUnit = ((AbsoluteTimeSelection) timeSelection[0]).getIncrement();    //time increment of time horizon in timeSelection
                MeasureUnit measureUnitForAggregation = ((AbsoluteTimeSelection) timeSelection[2]).getIncrement();
                Map<String, List> resultParamMap = new HashMap<String, List>();
                StringBuffer sb = new StringBuffer();
                sb.append(" select eg.root_Group_Id as entity_group, gv.root_Group_Id as dept_group, jg.root_Group_Id as job_group, pg.root_Group_Id as pay_group, rptv.data_type_id, sum(nvl(total_salary,0)) ");
                // Paired with the call after the GROUP BY so that select and grouping share the
                // same time expression.
                generateTimeIncrementQry(measureUnitForAggregation , sb);
                // All four dimensions are joined through temp group tables. Rows whose codes are
                // missing from any of them are dropped by the inner joins.
                sb.append(" from staff_expense_data_item_value rptv,  temp_department_group_codes gv , temp_job_code_group_codes jg, temp_pay_type_group_codes pg, temp_entity_group_codes eg ");
                sb.append(" where rptv.department_Id = gv.department_Id ");
                sb.append(" and rptv.job_code_id = jg.job_code_id ");
                sb.append(" and rptv.pay_type_id = pg.pay_type_id ");
                sb.append(" and rptv.entity_id = eg.entity_id ");
                generateInClause(" eg.root_Group_Id in (:entityGroupIds) ",dimMap,DimensionsEnum.ENTITY,sb,resultParamMap);
                generateInClause(" gv.root_Group_Id in (:departmentGroupIds) ",dimMap,DimensionsEnum.DEPARTMENT,sb,resultParamMap);
                generateInClause(" jg.root_Group_Id in (:jobCodeGroupIds) ",dimMap,DimensionsEnum.JOB_CODE,sb,resultParamMap);
                generateInClause(" pg.root_Group_Id in (:payTypeGroupIds) ", dimMap, DimensionsEnum.PAY_TYPE, sb, resultParamMap);
                sb.append(" and rptv.data_Type_Id IN (:dataTypeId) ");
                sb.append(" and rptv.time_increment IN (:timeIncrement) ");
                sb.append(" and rptv.period_value between :startPeriod and :endPeriod ");
                // Rows are limited to pay types whose type code comes from typeOfHourEnum.
                sb.append(" and rptv.pay_type_id IN (select objectid from pay_type where pay_type_type_id in ( select objectid from pay_type_type where code in (:payTypeEnums) )) ");
                sb.append(" group by eg.root_Group_Id, gv.root_Group_Id, jg.root_Group_Id, pg.root_Group_Id, rptv.data_type_id ");
                generateTimeIncrementQry(measureUnitForAggregation, sb);
                SQLQuery query = session.createSQLQuery(sb.toString());
                if ( ! resultParamMap.isEmpty()) {
                    for (String param : resultParamMap.keySet()) {
                        query.setParameterList(param, resultParamMap.get(param));
                    }
                }
                // Must bind :dataTypeId, :startPeriod and :endPeriod.
                setTimeDataSetparameter(timeSelection, query);
                query.setLong("timeIncrement", measureUnit.getId());
                query.setParameterList("payTypeEnums", typeOfHourEnum.getPayTypeTypeCodes());
                List<Object[]> qryList = query.list();
                AggregateStaffingSalaryDataItem item = null;

                for (Object[] objArray : qryList) {
                    List<DimensionInterface> dimensionInterfaces = new ArrayList<DimensionInterface>();
                    PersistentBudget persistentBudget = (PersistentBudget) session.load(PersistentBudget.class, ((BaseObject) (FinancialSet) timeSelection[1]).getObjectId());
                    // Numeric ids are cast from BigDecimal. Another returned type throws
                    // ClassCastException.
                    EntityCodeGroup entityGroup = (EntityCodeGroup) session.load(EntityCodeGroup.class, ((BigDecimal)objArray[0]).longValue());
                    DepartmentCodeGroup departmentGroup = GlobalDimensionManager.loadById(((BigDecimal)objArray[1]).longValue(), DepartmentCodeGroup.class);
                    JobCodeGroup jobCodeGroup = GlobalDimensionManager.loadById(((BigDecimal)objArray[2]).longValue(), JobCodeGroup.class);
                    PayTypeCodeGroup payTypeCodeGroup = GlobalDimensionManager.loadById(((BigDecimal)objArray[3]).longValue(), PayTypeCodeGroup.class);
                    DataType dataType = (DataType) session.load(DataType.class, ((BigDecimal)objArray[4]).longValue());
                    AbstractQuantity totalSalary = MoneyQuantity.create(((BigDecimal) objArray[5]).doubleValue(), 2);

                    AbsoluteTimeSelection periodValue = null;
                    // Year and quarter aggregation key on the full horizon. Finer increments build
                    // a one-period selection from index 6.
                    if (measureUnitForAggregation == MeasureUnit.FISCAL_YEAR || measureUnitForAggregation == MeasureUnit.YEAR || measureUnitForAggregation == MeasureUnit.QUARTER || measureUnitForAggregation == MeasureUnit.FISCAL_QUARTER ){
                        periodValue =  (AbsoluteTimeSelection)timeSelection[0];
                    } else {
                        periodValue =  new AbsoluteTimeSelection(measureUnit,(Date)objArray[6],(Date)objArray[6]);
                    }
                    // Key order: entity, department, job code and pay type groups, then budget,
                    // aggregation increment and period. A later row with an equal key replaces the
                    // earlier one.
                    dimensionInterfaces.add(entityGroup);
                    dimensionInterfaces.add(departmentGroup);
                    dimensionInterfaces.add(jobCodeGroup);
                    dimensionInterfaces.add(payTypeCodeGroup);
                    dimensionInterfaces.add(persistentBudget);
                    dimensionInterfaces.add((AbsoluteTimeSelection) timeSelection[2]);
                    dimensionInterfaces.add(periodValue);
                    item = new AggregateStaffingSalaryDataItem(persistentBudget, entityGroup, departmentGroup, jobCodeGroup, payTypeCodeGroup, totalSalary);
                    aggregateMap.put(dimensionInterfaces, item);
                }
                return aggregateMap;
            }
        });
    }

}
