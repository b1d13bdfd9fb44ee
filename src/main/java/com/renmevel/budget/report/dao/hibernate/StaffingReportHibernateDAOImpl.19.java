package com.renmevel.budget.report.dao.hibernate;

import com.renmevel.budget.domain.MeasureUnit;
import com.renmevel.budget.domain.PersistentBudget;
import com.renmevel.budget.report.AggregateStaffingSalaryDataItem;
import com.renmevel.budget.report.TypeOfHourEnum;
import com.renmevel.budget.report.dao.StaffingReportDAO;
import com.renmevel.codesets.domain.DepartmentCodeGroup;
import com.renmevel.codesets.domain.JobCodeGroup;
import com.renmevel.codesets.domain.PayTypeCodeGroup;
import com.renmevel.common.domain.DataType;
import com.renmevel.common.domain.FinancialSet;
import com.renmevel.common.domain.JobCode;
import com.renmevel.common.domain.PayType;
import com.renmevel.dao.AbstractHibernateDao;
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
 * DAO for staffing salary aggregates. Each query groups salary totals by entity and department
 * group, plus job and pay dimensions at either code or group level.
 */
public class StaffingReportHibernateDAOImpl extends AbstractHibernateDao implements StaffingReportDAO {

    /**
     * @param dimMap       key = dimension nameEnum, value = list of valid dimensionInterface objects.
     * @param timeSelection an array holding the period time selection, the financial set and the aggregation time selection
     * @param typeOfHourEnum type of hour whose pay type type codes filter the data
     */
    private Map<List<DimensionInterface>, AggregateStaffingSalaryDataItem> getERSStaffExpenseAggDataByDepartmentGroup(final Map<DimensionsEnum,
        List<DimensionInterface>> dimMap, final Object[] timeSelection, final TypeOfHourEnum typeOfHourEnum) {

        // Filled inside the callback and returned from it. When two rows give equal key lists, the
        // later row replaces the earlier one.
        final Map<List<DimensionInterface>, AggregateStaffingSalaryDataItem> aggregateMap = new HashMap<List<DimensionInterface>, AggregateStaffingSalaryDataItem>();
        return (Map<List<DimensionInterface>, AggregateStaffingSalaryDataItem>) getHibernateTemplate().execute(
            new HibernateCallback() {
                @Override
                public Object doInHibernate(Session session) throws HibernateException, SQLException {

                    // Index 0 is the period selection. Its increment sets the stored
                    // time_increment to read and, outside year and quarter aggregation, the unit
                    // of each row's period.
                    MeasureUnit measureUnit = ((AbsoluteTimeSelection) timeSelection[0]).getIncrement();
                    // Index 2 is the aggregation selection. Its increment decides both the time
                    // column added to the query and how each row's period is built.
                    MeasureUnit measureUnitForAggregation = ((AbsoluteTimeSelection) timeSelection[2]).getIncrement();

                    // Filled by generateInClause. It gets a parameter list only for the dimensions
                    // it handles, so only those placeholders need binding below.
                    Map<String, List> resultParamMap = new HashMap<String, List>();
                    StringBuffer sb = new StringBuffer();

                    // The column order here fixes the objArray indexes read below: 0 entity, 1
                    // department group, 2 job code, 3 pay type, 4 data type, 5 salary sum. Index 6
                    // is the time column, when one is added. Null salaries count as 0 in the sum.
                    sb.append(" select rptv.entity_Id, gv.root_Group_Id, rptv.job_code_id, rptv.pay_type_id, rptv.data_type_id, sum(nvl(total_salary,0)) ");
                    // Placed straight after the select list so any time column it adds lands at
                    // index 6.
                    generateTimeIncrementQry(measureUnitForAggregation, sb);
                    sb.append(" from staff_expense_data_item_value rptv,  temp_department_group_codes gv ");
                    sb.append(" where rptv.department_Id = gv.department_Id ");
                    generateInClause(" rptv.entity_Id IN (:entityIds) ", dimMap, DimensionsEnum.ENTITY, sb, resultParamMap);
                    generateInClause(" gv.root_Group_Id in (:departmentGroupIds) ", dimMap, DimensionsEnum.DEPARTMENT, sb, resultParamMap);
                    // Job codes are filtered through objectid_holder rows of the JOB_CODE row
                    // type, which must be staged beforehand. With no such rows the query returns
                    // nothing.
                    sb.append(" and rptv.job_code_id IN ( SELECT objectid_1 FROM objectid_holder WHERE row_type = " + DimensionsEnum.JOB_CODE.getId() + ") ");
                    generateInClause(" rptv.pay_type_id IN (:payTypeIds) ", dimMap, DimensionsEnum.PAY_TYPE, sb, resultParamMap);
                    // dataTypeId, startPeriod and endPeriod are not bound in this method, so
                    // setTimeDataSetparameter must bind them or the query cannot run.
                    sb.append(" and rptv.data_Type_Id IN (:dataTypeId) ");
                    sb.append(" and rptv.time_increment IN (:timeIncrement) ");
                    sb.append(" and rptv.period_value between :startPeriod and :endPeriod ");
                    // Keeps only pay types whose pay type type code is among those of the
                    // requested type of hour.
                    sb.append(" and rptv.pay_type_id IN (select objectid from pay_type where pay_type_type_id in ( select objectid from pay_type_type where code in (:payTypeEnums) )) ");
                    sb.append(" group by rptv.entity_Id, gv.root_Group_Id, rptv.job_code_id, rptv.pay_type_id, rptv.data_type_id ");
                    // Appended again after the group by, so grouping uses the same time expression
                    // as the select list.
                    generateTimeIncrementQry(measureUnitForAggregation, sb);

                    SQLQuery query = session.createSQLQuery(sb.toString());

                    // Binds only the lists generateInClause collected. The remaining named
                    // parameters are set below.
                    if (!resultParamMap.isEmpty()) {
                        for (String param : resultParamMap.keySet()) {
                            query.setParameterList(param, resultParamMap.get(param));
                        }
                    }

                    setTimeDataSetparameter(timeSelection, query);
                    // Binds the period selection's increment, not the aggregation's. Stored rows
                    // are read at the period granularity.
                    query.setLong("timeIncrement", measureUnit.getId());
                    query.setParameterList("payTypeEnums", typeOfHourEnum.getPayTypeTypeCodes());

                    List<Object[]> qryList = query.list();

                    for (Object[] objArray : qryList) {
                        List<DimensionInterface> dimensionInterfaces = new ArrayList<DimensionInterface>();
                        // Every row gets the same budget from the financial set at index 1.
                        // session.load may return a proxy without reading the row yet.
                        PersistentBudget persistentBudget = (PersistentBudget) session.load(PersistentBudget.class, ((FinancialSet) timeSelection[1]).getObjectId());
                        // Native numeric columns arrive as BigDecimal and are narrowed to long
                        // ids.
                        Entity entity = (Entity) session.load(Entity.class, ((BigDecimal) objArray[0]).longValue());
                        DepartmentCodeGroup departmentGroup =
                            GlobalDimensionManager.loadById(Long.valueOf(((BigDecimal) objArray[1]).longValue()), DepartmentCodeGroup.class);
                        JobCode jobCode = GlobalDimensionManager.loadById(Long.valueOf(((BigDecimal) objArray[2]).longValue()), JobCode.class);
                        PayType payType = GlobalDimensionManager.loadById(Long.valueOf(((BigDecimal) objArray[3]).longValue()), PayType.class);
                        DataType dataType = (DataType) session.load(DataType.class, ((BigDecimal) objArray[4]).longValue());

                        // The sum goes through double before becoming a money quantity with scale
                        // 2.
                        AbstractQuantity totalSalary = MoneyQuantity.create(((BigDecimal) objArray[5]).doubleValue(),2);

                        AbsoluteTimeSelection periodValue = null;
                        // year and quarter aggregations keep the selected period; others use the row's period date
                        if (measureUnitForAggregation == MeasureUnit.FISCAL_YEAR ||
                            measureUnitForAggregation == MeasureUnit.YEAR ||
                            measureUnitForAggregation == MeasureUnit.QUARTER ||
                            measureUnitForAggregation == MeasureUnit.FISCAL_QUARTER) {

                            periodValue = (AbsoluteTimeSelection) timeSelection[0];
                        } else {
                            // Builds a single-point selection whose start and end are both the
                            // row's time column.
                            periodValue = new AbsoluteTimeSelection(measureUnit, (Date) objArray[6], (Date) objArray[6]);
                        }

                        // The key order is entity, department group, job, pay, budget, aggregation
                        // selection, period. Callers that look entries up must build lists in this
                        // same order.
                        dimensionInterfaces.add(entity);
                        dimensionInterfaces.add(departmentGroup);
                        dimensionInterfaces.add(jobCode);
                        dimensionInterfaces.add(payType);
                        dimensionInterfaces.add(persistentBudget);
                        dimensionInterfaces.add((AbsoluteTimeSelection) timeSelection[2]);
                        dimensionInterfaces.add(periodValue);

                        AggregateStaffingSalaryDataItem item =
                            new AggregateStaffingSalaryDataItem(persistentBudget, entity, departmentGroup, jobCode, payType, totalSalary);
                        aggregateMap.put(dimensionInterfaces, item);
                    }

                    return aggregateMap;
                }
            });
    }

    /**
     * Same as the department group query, except pay types are rolled up to their root pay type
     * group through temp_pay_type_group_codes. Results are keyed by that group.
     */
    private Map<List<DimensionInterface>, AggregateStaffingSalaryDataItem> getERSStaffExpenseAggDataByDepartmentGroupPayGroup(final Map<DimensionsEnum,
        List<DimensionInterface>> dimMap, final Object[] timeSelection, final TypeOfHourEnum typeOfHourEnum) {

        final Map<List<DimensionInterface>, AggregateStaffingSalaryDataItem> aggregateMap = new HashMap<List<DimensionInterface>, AggregateStaffingSalaryDataItem>();
        return (Map<List<DimensionInterface>, AggregateStaffingSalaryDataItem>) getHibernateTemplate().execute(
            new HibernateCallback() {
                @Override
                public Object doInHibernate(Session session) throws HibernateException, SQLException {

                    MeasureUnit measureUnit = ((AbsoluteTimeSelection) timeSelection[0]).getIncrement();
                    MeasureUnit measureUnitForAggregation = ((AbsoluteTimeSelection) timeSelection[2]).getIncrement();

                    Map<String, List> resultParamMap = new HashMap<String, List>();
                    StringBuffer sb = new StringBuffer();

                    // Index 3 now holds the root pay type group id instead of a pay type id. The
                    // other indexes keep the same meaning as in the first query.
                    sb.append(" select rptv.entity_Id, gv.root_Group_Id as dept_Group ,rptv.job_code_id, pv.root_Group_Id as pay_Group, rptv.data_type_id, sum(nvl(total_salary,0)) ");
                    // Placed straight after the select list so any time column it adds lands at
                    // index 6.
                    generateTimeIncrementQry(measureUnitForAggregation, sb);
                    sb.append(" from staff_expense_data_item_value rptv,  temp_department_group_codes gv , temp_pay_type_group_codes pv ");
                    sb.append(" where rptv.department_Id = gv.department_Id ");
                    // A pay type with no row in temp_pay_type_group_codes drops out of the result.
                    sb.append(" and rptv.pay_type_Id = pv.pay_type_Id ");
                    generateInClause(" rptv.entity_Id IN (:entityIds) ", dimMap, DimensionsEnum.ENTITY, sb, resultParamMap);
                    generateInClause(" gv.root_Group_Id in (:departmentGroupIds) ", dimMap, DimensionsEnum.DEPARTMENT, sb, resultParamMap);
                    sb.append(" and rptv.job_code_id IN ( SELECT objectid_1 FROM objectid_holder WHERE row_type = " + DimensionsEnum.JOB_CODE.getId() + ") ");
                    // With pay groups, the PAY_TYPE dimension filters on root group ids, not pay
                    // type ids.
                    generateInClause(" pv.root_Group_Id in (:payTypeGroupIds) ", dimMap, DimensionsEnum.PAY_TYPE, sb, resultParamMap);
                    sb.append(" and rptv.data_Type_Id IN (:dataTypeId) ");
                    sb.append(" and rptv.time_increment IN (:timeIncrement) ");
                    sb.append(" and rptv.period_value between :startPeriod and :endPeriod ");
                    sb.append(" and rptv.pay_type_id IN (select objectid from pay_type where pay_type_type_id in ( select objectid from pay_type_type where code in (:payTypeEnums) )) ");
                    sb.append(" group by rptv.entity_Id, gv.root_Group_Id, rptv.job_code_id, pv.root_Group_Id, rptv.data_type_id ");
                    // Appended again after the group by, so grouping uses the same time expression
                    // as the select list.
                    generateTimeIncrementQry(measureUnitForAggregation, sb);

                    SQLQuery query = session.createSQLQuery(sb.toString());

                    if (!resultParamMap.isEmpty()) {
                        for (String param : resultParamMap.keySet()) {
                            query.setParameterList(param, resultParamMap.get(param));
                        }
                    }

                    setTimeDataSetparameter(timeSelection, query);
                    // Binds the period selection's increment, not the aggregation's.
                    query.setLong("timeIncrement", measureUnit.getId());
                    query.setParameterList("payTypeEnums", typeOfHourEnum.getPayTypeTypeCodes());

                    List<Object[]> qryList = query.list();

                    for (Object[] objArray : qryList) {
                        List<DimensionInterface> dimensionInterfaces = new ArrayList<DimensionInterface>();
                        PersistentBudget persistentBudget = (PersistentBudget) session.load(PersistentBudget.class, ((FinancialSet) timeSelection[1]).getObjectId());
                        Entity entity = (Entity) session.load(Entity.class, ((BigDecimal) objArray[0]).longValue());
                        DepartmentCodeGroup departmentGroup =
                            GlobalDimensionManager.loadById(Long.valueOf(((BigDecimal) objArray[1]).longValue()), DepartmentCodeGroup.class);
                        JobCode jobCode = GlobalDimensionManager.loadById(Long.valueOf(((BigDecimal) objArray[2]).longValue()), JobCode.class);
                        // Loaded as a group because index 3 carries pv.root_Group_Id.
                        PayTypeCodeGroup payTypeCodeGroup = GlobalDimensionManager.loadById(Long.valueOf(((BigDecimal) objArray[3]).longValue()), PayTypeCodeGroup.class);
                        DataType dataType = (DataType) session.load(DataType.class, ((BigDecimal) objArray[4]).longValue());

                        // The sum goes through double before becoming a money quantity with scale
                        // 2.
                        AbstractQuantity totalSalary = MoneyQuantity.create(((BigDecimal) objArray[5]).doubleValue(),2);

                        AbsoluteTimeSelection periodValue = null;
                        // year and quarter aggregations keep the selected period; others use the row's period date
                        if (measureUnitForAggregation == MeasureUnit.FISCAL_YEAR ||
                            measureUnitForAggregation == MeasureUnit.YEAR ||
                            measureUnitForAggregation == MeasureUnit.QUARTER ||
                            measureUnitForAggregation == MeasureUnit.FISCAL_QUARTER) {

                            periodValue = (AbsoluteTimeSelection) timeSelection[0];
                        } else {
                            periodValue = new AbsoluteTimeSelection(measureUnit, (Date) objArray[6], (Date) objArray[6]);
                        }

                        // Same key order as the first query, with the pay type group in the pay
                        // slot.
                        dimensionInterfaces.add(entity);
                        dimensionInterfaces.add(departmentGroup);
                        dimensionInterfaces.add(jobCode);
                        dimensionInterfaces.add(payTypeCodeGroup);
                        dimensionInterfaces.add(persistentBudget);
                        dimensionInterfaces.add((AbsoluteTimeSelection) timeSelection[2]);
                        dimensionInterfaces.add(periodValue);

                        AggregateStaffingSalaryDataItem item =
                          new AggregateStaffingSalaryDataItem(persistentBudget, entity,
                            departmentGroup, jobCode, payTypeCodeGroup, totalSalary);
                        aggregateMap.put(dimensionInterfaces, item);
                    }

                    return aggregateMap;
                }
            });
    }

    /**
     * Same as the department group query, except job codes are rolled up to their root job code
     * group through temp_job_code_group_codes. Job codes are filtered by the JOB_CODE dimension,
     * not objectid_holder.
     */
    private Map<List<DimensionInterface>, AggregateStaffingSalaryDataItem> getERSStaffExpenseAggDataByDepartmentGroupJobGroup(final Map<DimensionsEnum,
        List<DimensionInterface>> dimMap, final Object[] timeSelection, final TypeOfHourEnum typeOfHourEnum) {

        final Map<List<DimensionInterface>, AggregateStaffingSalaryDataItem> aggregateMap = new HashMap<List<DimensionInterface>, AggregateStaffingSalaryDataItem>();
        return (Map<List<DimensionInterface>, AggregateStaffingSalaryDataItem>) getHibernateTemplate().execute(
            new HibernateCallback() {
                @Override
                public Object doInHibernate(Session session) throws HibernateException, SQLException {

                    MeasureUnit measureUnit = ((AbsoluteTimeSelection) timeSelection[0]).getIncrement();
                    MeasureUnit measureUnitForAggregation = ((AbsoluteTimeSelection) timeSelection[2]).getIncrement();

                    Map<String, List> resultParamMap = new HashMap<String, List>();
                    StringBuffer sb = new StringBuffer();

                    // Index 2 now holds the root job code group id. Index 3 is again an individual
                    // pay type id.
                    sb.append(" select rptv.entity_Id, gv.root_Group_Id as dept_group, jg.root_Group_Id as job_group, rptv.pay_type_id, rptv.data_type_id, sum(nvl(total_salary,0))  ");
                    // Placed straight after the select list so any time column it adds lands at
                    // index 6.
                    generateTimeIncrementQry(measureUnitForAggregation, sb);
                    sb.append(" from staff_expense_data_item_value rptv,  temp_department_group_codes gv , temp_job_code_group_codes jg ");
                    sb.append(" where rptv.department_Id = gv.department_Id ");
                    // A job code with no row in temp_job_code_group_codes drops out of the result.
                    sb.append(" and rptv.job_code_id = jg.job_code_id ");
                    generateInClause(" rptv.entity_Id IN (:entityIds) ", dimMap, DimensionsEnum.ENTITY, sb, resultParamMap);
                    generateInClause(" gv.root_Group_Id in (:departmentGroupIds) ", dimMap, DimensionsEnum.DEPARTMENT, sb, resultParamMap);
                    // With job groups, the JOB_CODE dimension filters on root group ids.
                    generateInClause(" jg.root_Group_Id in (:jobCodeGroupIds) ", dimMap, DimensionsEnum.JOB_CODE, sb, resultParamMap);
                    generateInClause(" rptv.pay_type_id IN (:payTypeIds) ", dimMap, DimensionsEnum.PAY_TYPE, sb, resultParamMap);
                    sb.append(" and rptv.data_Type_Id IN (:dataTypeId) ");
                    sb.append(" and rptv.time_increment IN (:timeIncrement) ");
                    sb.append(" and rptv.period_value between :startPeriod and :endPeriod ");
                    sb.append(" and rptv.pay_type_id IN (select objectid from pay_type where pay_type_type_id in ( select objectid from pay_type_type where code in (:payTypeEnums) )) ");
                    sb.append(" group by rptv.entity_Id, gv.root_Group_Id, jg.root_Group_Id, rptv.pay_type_id, rptv.data_type_id ");
                    // Appended again after the group by, so grouping uses the same time expression
                    // as the select list.
                    generateTimeIncrementQry(measureUnitForAggregation, sb);

                    SQLQuery query = session.createSQLQuery(sb.toString());

                    if (!resultParamMap.isEmpty()) {
                        for (String param : resultParamMap.keySet()) {
                            query.setParameterList(param, resultParamMap.get(param));
                        }
                    }

                    setTimeDataSetparameter(timeSelection, query);
                    // Binds the period selection's increment, not the aggregation's.
                    query.setLong("timeIncrement", measureUnit.getId());
                    query.setParameterList("payTypeEnums", typeOfHourEnum.getPayTypeTypeCodes());

                    List<Object[]> qryList = query.list();

                    for (Object[] objArray : qryList) {
                        List<DimensionInterface> dimensionInterfaces = new ArrayList<DimensionInterface>();
                        PersistentBudget persistentBudget = (PersistentBudget) session.load(PersistentBudget.class, ((FinancialSet) timeSelection[1]).getObjectId());
                        Entity entity = (Entity) session.load(Entity.class, ((BigDecimal) objArray[0]).longValue());
                        DepartmentCodeGroup departmentGroup =
                            GlobalDimensionManager.loadById(Long.valueOf(((BigDecimal) objArray[1]).longValue()), DepartmentCodeGroup.class);
                        // Loaded as a group because index 2 carries jg.root_Group_Id.
                        JobCodeGroup jobCodeGroup = GlobalDimensionManager.loadById(Long.valueOf(((BigDecimal) objArray[2]).longValue()), JobCodeGroup.class);
                        PayType payType = GlobalDimensionManager.loadById(Long.valueOf(((BigDecimal) objArray[3]).longValue()), PayType.class);
                        DataType dataType = (DataType) session.load(DataType.class, ((BigDecimal) objArray[4]).longValue());

                        // The sum goes through double before becoming a money quantity with scale
                        // 2.
                        AbstractQuantity totalSalary = MoneyQuantity.create(((BigDecimal) objArray[5]).doubleValue(),2);

                        AbsoluteTimeSelection periodValue = null;
                        // year and quarter aggregations keep the selected period; others use the row's period date
                        if (measureUnitForAggregation == MeasureUnit.FISCAL_YEAR ||
                            measureUnitForAggregation == MeasureUnit.YEAR ||
                            measureUnitForAggregation == MeasureUnit.QUARTER ||
                            measureUnitForAggregation == MeasureUnit.FISCAL_QUARTER) {

                            periodValue = (AbsoluteTimeSelection) timeSelection[0];
                        } else {
                            periodValue = new AbsoluteTimeSelection(measureUnit, (Date) objArray[6], (Date) objArray[6]);
                        }

                        // Same key order as the first query, with the job code group in the job
                        // slot.
                        dimensionInterfaces.add(entity);
                        dimensionInterfaces.add(departmentGroup);
                        dimensionInterfaces.add(jobCodeGroup);
                        dimensionInterfaces.add(payType);
                        dimensionInterfaces.add(persistentBudget);
                        dimensionInterfaces.add((AbsoluteTimeSelection) timeSelection[2]);
                        dimensionInterfaces.add(periodValue);

                        AggregateStaffingSalaryDataItem item =
                          new AggregateStaffingSalaryDataItem(persistentBudget, entity,
                            departmentGroup, jobCodeGroup, payType, totalSalary);
                        aggregateMap.put(dimensionInterfaces, item);
                    }
                    return aggregateMap;
                }
            });
    }

}
