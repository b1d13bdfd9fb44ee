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

public class StaffingReportHibernateDAOImpl extends AbstractHibernateDao implements StaffingReportDAO {

    /**
     * Sums staff salary per entity, department group, job code group and pay type group, plus data
     * type and, for finer units, the period. timeSelection must hold an AbsoluteTimeSelection at
     * index 0 (the stored increment and range), a FinancialSet at index 1 (the budget) and an
     * AbsoluteTimeSelection at index 2 (the aggregation unit); other types fail with a
     * ClassCastException.
     */
    private Map<List<DimensionInterface>, AggregateStaffingSalaryDataItem> getERSStaffExpenseAggDataByDepartmentGroupPayGroupJobGroup(
            final Map<DimensionsEnum, List<DimensionInterface>> dimMap, final Object[] timeSelection,
            final TypeOfHourEnum typeOfHourEnum) {

        // Result map keyed by a seven-element dimension list. Rows whose key lists are equal
        // overwrite one another, so the last row read wins.
        final Map<List<DimensionInterface>, AggregateStaffingSalaryDataItem> aggregateMap =
                new HashMap<List<DimensionInterface>, AggregateStaffingSalaryDataItem>();

        return (Map<List<DimensionInterface>, AggregateStaffingSalaryDataItem>) getHibernateTemplate().execute(
                new HibernateCallback() {
                    public Object doInHibernate(Session session) throws HibernateException, SQLException {
                        // Index 0 gives the increment actually stored on the rows. It is bound to
                        // :timeIncrement and used for per-period selections.
                        MeasureUnit measureUnit = ((AbsoluteTimeSelection) timeSelection[0]).getIncrement();

                        // Index 2 gives the unit to aggregate to. It decides the extra time column
                        // and how each row's period is built.
                        MeasureUnit measureUnitForAggregation =
                                ((AbsoluteTimeSelection) timeSelection[2]).getIncrement();

                        // Collects the parameter lists that generateInClause adds, keyed by the
                        // names used in the clause text, so they can be bound after the SQL is
                        // built.
                        Map<String, List> resultParamMap = new HashMap<String, List>();

                        StringBuffer sb = new StringBuffer();
                        sb.append(" select rptv.entity_Id, gv.root_Group_Id as dept_group, jg.root_Group_Id as job_group, "
                                + "pg.root_Group_Id as pay_group, rptv.data_type_id, sum(nvl(total_salary,0)) ");

                        // Called here, straight after the sum column, and again after the group by
                        // with the same unit. Whatever it appends must fit both places; the loop
                        // reads a seventh column as a Date only for units other than year or
                        // quarter.
                        generateTimeIncrementQry(measureUnitForAggregation, sb);
                        sb.append(" from staff_expense_data_item_value rptv,  "
                                + "temp_department_group_codes gv , temp_job_code_group_codes jg, "
                                + "temp_pay_type_group_codes pg ");
                        sb.append(" where rptv.job_code_id = jg.job_code_id ");
                        sb.append(" and rptv.pay_type_id = pg.pay_type_id ");
                        sb.append(" and rptv.department_Id = gv.department_Id ");

                        // Each dimension filter goes through generateInClause, so its :name must
                        // match the key it puts in resultParamMap or binding fails.
                        generateInClause(" rptv.entity_Id IN (:entityIds) ", dimMap, DimensionsEnum.ENTITY, sb,
                                resultParamMap);
                        generateInClause(" gv.root_Group_Id in (:departmentGroupIds) ", dimMap,
                                DimensionsEnum.DEPARTMENT, sb, resultParamMap);
                        generateInClause(" jg.root_Group_Id in (:jobCodeGroupIds) ", dimMap, DimensionsEnum.JOB_CODE,
                                sb, resultParamMap);
                        generateInClause(" pg.root_Group_Id in (:payTypeGroupIds) ", dimMap, DimensionsEnum.PAY_TYPE,
                                sb, resultParamMap);

                        sb.append(" and rptv.data_Type_Id IN (:dataTypeId) ");
                        sb.append(" and rptv.time_increment IN (:timeIncrement) ");
                        sb.append(" and rptv.period_value between :startPeriod and :endPeriod ");
                        // Keeps only pay types whose pay type type code is one of the hour type's
                        // codes, bound below as :payTypeEnums.
                        sb.append(" and rptv.pay_type_id IN (select objectid from pay_type where pay_type_type_id in ( select objectid from pay_type_type where code in (:payTypeEnums) )) ");
                        sb.append(" group by rptv.entity_Id, gv.root_Group_Id, jg.root_Group_Id, pg.root_Group_Id, rptv.data_type_id ");

                        generateTimeIncrementQry(measureUnitForAggregation, sb);

                        // createSQLQuery runs native SQL. nvl and the BigDecimal casts below
                        // follow Oracle's native numeric results.
                        SQLQuery query = session.createSQLQuery(sb.toString());

                        // Binds only the IN lists that generateInClause added. A dimension it left
                        // out adds neither clause nor parameter.
                        if (!resultParamMap.isEmpty()) {
                            for (String param : resultParamMap.keySet()) {
                                query.setParameterList(param, resultParamMap.get(param));
                            }
                        }

                        // Must bind :dataTypeId, :startPeriod and :endPeriod, which the fixed
                        // clauses above use.
                        setTimeDataSetparameter(timeSelection, query);
                        query.setLong("timeIncrement", measureUnit.getId());
                        query.setParameterList("payTypeEnums", typeOfHourEnum.getPayTypeTypeCodes());
                        // Column order is fixed by the select list: 0 entity, 1 to 3 the three
                        // group ids, 4 data type, 5 summed salary, 6 the optional period date.
                        List<Object[]> qryList = query.list();


                        for (Object[] objArray : qryList) {
                            List<DimensionInterface> dimensionInterfaces = new ArrayList<DimensionInterface>();

                            // Uses the same budget id on every row. Session.load returns a proxy
                            // without a query, and repeated loads in one session give the same
                            // instance.
                            PersistentBudget persistentBudget =
                                    (PersistentBudget) session.load(PersistentBudget.class,
                                            ((BaseObject) (FinancialSet) timeSelection[1]).getObjectId());
                            Entity entity = (Entity) session.load(Entity.class, ((BigDecimal) objArray[0]).longValue());

                            DepartmentCodeGroup departmentGroup =
                                    GlobalDimensionManager.loadById(((BigDecimal) objArray[1]).longValue(),
                                            DepartmentCodeGroup.class);
                            JobCodeGroup jobCodeGroup =
                                    GlobalDimensionManager.loadById(((BigDecimal) objArray[2]).longValue(),
                                            JobCodeGroup.class);
                            PayTypeCodeGroup payTypeCodeGroup =
                                    GlobalDimensionManager.loadById(((BigDecimal) objArray[3]).longValue(),
                                            PayTypeCodeGroup.class);

                            com.renmevel.common.domain.DataType dataType =
                                    (DataType) session.load(DataType.class, ((BigDecimal) objArray[4]).longValue());
                            // Money with scale 2. The sum is never null because nvl turns missing
                            // salaries into 0 before summing.
                            AbstractQuantity totalSalary =
                                    MoneyQuantity.create(((BigDecimal) objArray[5]).doubleValue(), 2);

                            AbsoluteTimeSelection periodValue = null;
                            // For year and quarter units every row gets the requested selection
                            // from index 0. Otherwise each row gets a one-period selection at its
                            // own date, so rows for different periods keep separate keys.
                            if (measureUnitForAggregation == MeasureUnit.FISCAL_YEAR
                                    || measureUnitForAggregation == MeasureUnit.YEAR
                                    || measureUnitForAggregation == MeasureUnit.QUARTER
                                    || measureUnitForAggregation == MeasureUnit.FISCAL_QUARTER) {
                                periodValue = (AbsoluteTimeSelection) timeSelection[0];
                            } else {
                                periodValue =
                                        new AbsoluteTimeSelection(measureUnit, (Date) objArray[6], (Date) objArray[6]);
                            }

                            // The key order is entity, department, job, pay, budget, aggregation
                            // selection, period. Callers that look up this map must build keys in
                            // the same order.
                            dimensionInterfaces.add(entity);
                            dimensionInterfaces.add((DimensionInterface) departmentGroup);
                            dimensionInterfaces.add((DimensionInterface) jobCodeGroup);
                            dimensionInterfaces.add(payTypeCodeGroup);
                            dimensionInterfaces.add(persistentBudget);
                            dimensionInterfaces.add((AbsoluteTimeSelection) timeSelection[2]);
                            dimensionInterfaces.add((AbsoluteTimeSelection) periodValue);

                            AggregateStaffingSalaryDataItem item =
                                    new AggregateStaffingSalaryDataItem(persistentBudget, entity, departmentGroup,
                                            jobCodeGroup, payTypeCodeGroup, totalSalary);
                            // The key list is not changed after this put, so its hash stays valid.
                            aggregateMap.put(dimensionInterfaces, item);
                        }

                        return aggregateMap;
                    }
                });
    }

    /**
     * Like the group variant, but department and job stay at code level and only pay types are
     * rolled up to their root group. Index use in timeSelection is the same.
     */
    private Map<List<DimensionInterface>, AggregateStaffingSalaryDataItem> getERSStaffExpenseAggDataByPayGroup(
            final Map<DimensionsEnum, List<DimensionInterface>> dimMap, final Object[] timeSelection,
            final TypeOfHourEnum typeOfHourEnum) {

        final Map<List<DimensionInterface>, AggregateStaffingSalaryDataItem> aggregateMap =
                new HashMap<List<DimensionInterface>, AggregateStaffingSalaryDataItem>();

        return (Map<List<DimensionInterface>, AggregateStaffingSalaryDataItem>) getHibernateTemplate().execute(
                new HibernateCallback() {
                    public Object doInHibernate(Session session) throws HibernateException, SQLException {
                        MeasureUnit measureUnit = ((AbsoluteTimeSelection) timeSelection[0]).getIncrement();
                        MeasureUnit measureUnitForAggregation =
                                ((AbsoluteTimeSelection) timeSelection[2]).getIncrement();

                        Map<String, List> resultParamMap = new HashMap<String, List>();

                        StringBuffer sb = new StringBuffer();
                        // Selects raw department and job code ids. Only the pay type is replaced
                        // by its root group.
                        sb.append(" select rptv.entity_Id, rptv.department_id ,rptv.job_code_id, gv.root_Group_Id, "
                                + "rptv.data_type_id, sum(nvl(total_salary,0)) ");

                        generateTimeIncrementQry(measureUnitForAggregation, sb);
                        sb.append(" from staff_expense_data_item_value rptv,  temp_pay_type_group_codes gv ");
                        sb.append(" where rptv.pay_type_id = gv.pay_type_id ");

                        generateInClause(" rptv.entity_Id IN (:entityIds) ", dimMap, DimensionsEnum.ENTITY, sb,
                                resultParamMap);
                        // Department and job filters read from objectid_holder rows tagged with
                        // the dimension id instead of bound lists, so that table must be filled
                        // for this session before the call, or no rows match.
                        sb.append(" and rptv.department_id IN ( SELECT objectid_1 FROM objectid_holder WHERE row_type = "
                                + DimensionsEnum.DEPARTMENT.getId() + ") ");
                        sb.append(" and rptv.job_code_id IN ( SELECT objectid_1 FROM objectid_holder WHERE row_type = "
                                + DimensionsEnum.JOB_CODE.getId() + ") ");

                        generateInClause(" gv.root_Group_Id in (:payTypeGroupIds) ", dimMap, DimensionsEnum.PAY_TYPE,
                                sb, resultParamMap);

                        sb.append(" and rptv.data_Type_Id IN (:dataTypeId) ");
                        sb.append(" and rptv.time_increment IN (:timeIncrement) ");
                        sb.append(" and rptv.period_value between :startPeriod and :endPeriod ");
                        sb.append(" and rptv.pay_type_id IN (select objectid from pay_type where pay_type_type_id in ( select objectid from pay_type_type where code in (:payTypeEnums) )) ");
                        sb.append(" group by rptv.entity_Id, rptv.department_id ,rptv.job_code_id, gv.root_Group_Id, rptv.data_type_id ");

                        // Second call for the same unit, as in the first method, so the group by
                        // matches the select list.
                        generateTimeIncrementQry(measureUnitForAggregation, sb);

                        SQLQuery query = session.createSQLQuery(sb.toString());

                        if (!resultParamMap.isEmpty()) {
                            for (String param : resultParamMap.keySet()) {
                                query.setParameterList(param, resultParamMap.get(param));
                            }
                        }

                        // Same time and data type binding as the group variant.
                        setTimeDataSetparameter(timeSelection, query);
                        query.setLong("timeIncrement", measureUnit.getId());
                        query.setParameterList("payTypeEnums", typeOfHourEnum.getPayTypeTypeCodes());
                        List<Object[]> qryList = query.list();


                        for (Object[] objArray : qryList) {
                            List<DimensionInterface> dimensionInterfaces = new ArrayList<DimensionInterface>();

                            PersistentBudget persistentBudget =
                                    (PersistentBudget) session.load(PersistentBudget.class,
                                            ((BaseObject) (FinancialSet) timeSelection[1]).getObjectId());
                            Entity entity = (Entity) session.load(Entity.class, ((BigDecimal) objArray[0]).longValue());
                            // Column 1 is a department code id and column 2 a job code id here,
                            // not group ids.
                            DepartmentCode departmentCode =
                                    GlobalDimensionManager.loadById(((BigDecimal) objArray[1]).longValue(),
                                            DepartmentCode.class);
                            JobCode jobCode =
                                    GlobalDimensionManager.loadById(((BigDecimal) objArray[2]).longValue(),
                                            JobCode.class);
                            PayTypeCodeGroup payTypeCodeGroup =
                                    GlobalDimensionManager.loadById(((BigDecimal) objArray[3]).longValue(),
                                            PayTypeCodeGroup.class);

                            com.renmevel.common.domain.DataType dataType =
                                    (DataType) session.load(DataType.class, ((BigDecimal) objArray[4]).longValue());
                            AbstractQuantity totalSalary =
                                    MoneyQuantity.create(((BigDecimal) objArray[5]).doubleValue(), 2);

                            // Same period rule: year and quarter units reuse index 0, and other
                            // units build one period per row date.
                            AbsoluteTimeSelection periodValue = null;
                            if (measureUnitForAggregation == MeasureUnit.FISCAL_YEAR
                                    || measureUnitForAggregation == MeasureUnit.YEAR
                                    || measureUnitForAggregation == MeasureUnit.QUARTER
                                    || measureUnitForAggregation == MeasureUnit.FISCAL_QUARTER) {
                                periodValue = (AbsoluteTimeSelection) timeSelection[0];
                            } else {
                                periodValue =
                                        new AbsoluteTimeSelection(measureUnit, (Date) objArray[6], (Date) objArray[6]);
                            }

                            // Same seven-slot key order, with codes in the department and job
                            // slots.
                            dimensionInterfaces.add(entity);
                            dimensionInterfaces.add((DimensionInterface) departmentCode);
                            dimensionInterfaces.add((DimensionInterface) jobCode);
                            dimensionInterfaces.add(payTypeCodeGroup);
                            dimensionInterfaces.add(persistentBudget);
                            dimensionInterfaces.add((AbsoluteTimeSelection) timeSelection[2]);
                            dimensionInterfaces.add((AbsoluteTimeSelection) periodValue);

                            AggregateStaffingSalaryDataItem item =
                                    new AggregateStaffingSalaryDataItem(persistentBudget, entity, departmentCode,
                                            jobCode, payTypeCodeGroup, totalSalary);
                            aggregateMap.put(dimensionInterfaces, item);
                        }


                        return aggregateMap;
                    }
                });
    }

    /**
     * Rolls only job codes up to their root group. Department and pay type stay at code level.
     * Department comes from objectid_holder, while entity, job group and pay type come from dimMap
     * lists.
     */
    private Map<List<DimensionInterface>, AggregateStaffingSalaryDataItem> getERSStaffExpenseAggDataByJobGroup(
            final Map<DimensionsEnum, List<DimensionInterface>> dimMap, final Object[] timeSelection,
            final TypeOfHourEnum typeOfHourEnum) {


        final Map<List<DimensionInterface>, AggregateStaffingSalaryDataItem> aggregateMap =
                new HashMap<List<DimensionInterface>, AggregateStaffingSalaryDataItem>();

        return (Map<List<DimensionInterface>, AggregateStaffingSalaryDataItem>) getHibernateTemplate().execute(
                new HibernateCallback() {
                    public Object doInHibernate(Session session) throws HibernateException, SQLException {
                        MeasureUnit measureUnit = ((AbsoluteTimeSelection) timeSelection[0]).getIncrement();
                        MeasureUnit measureUnitForAggregation =
                                ((AbsoluteTimeSelection) timeSelection[2]).getIncrement();

                        Map<String, List> resultParamMap = new HashMap<String, List>();

                        StringBuffer sb = new StringBuffer();
                        // Column order: entity, department code, job root group, pay type code,
                        // data type, sum, then the optional period date.
                        sb.append(" select rptv.entity_Id, rptv.department_id , gv.root_Group_Id, rptv.pay_type_id,"
                                + "rptv.data_type_id, sum(nvl(total_salary,0))  ");

                        generateTimeIncrementQry(measureUnitForAggregation, sb);
                        sb.append(" from staff_expense_data_item_value rptv,  temp_job_code_group_codes gv ");
                        sb.append(" where rptv.job_code_id = gv.job_code_id ");

                        generateInClause(" rptv.entity_Id IN (:entityIds) ", dimMap, DimensionsEnum.ENTITY, sb,
                                resultParamMap);
                        sb.append(" and rptv.department_id IN ( SELECT objectid_1 FROM objectid_holder WHERE row_type = "
                                + DimensionsEnum.DEPARTMENT.getId() + ") ");

                        generateInClause(" gv.root_Group_Id in (:jobCodeGroupIds) ", dimMap, DimensionsEnum.JOB_CODE,
                                sb, resultParamMap);

                        // Here the PAY_TYPE list filters raw pay type ids, not root group ids as
                        // in the other two methods.
                        generateInClause(" rptv.pay_type_id in (:payTypeIds) ", dimMap, DimensionsEnum.PAY_TYPE, sb,
                                resultParamMap);

                        sb.append(" and rptv.data_Type_Id IN (:dataTypeId) ");
                        sb.append(" and rptv.time_increment IN (:timeIncrement) ");
                        sb.append(" and rptv.period_value between :startPeriod and :endPeriod ");
                        sb.append(" and rptv.pay_type_id IN (select objectid from pay_type where pay_type_type_id in ( select objectid from pay_type_type where code in (:payTypeEnums) )) ");
                        sb.append(" group by rptv.entity_Id, rptv.department_id , gv.root_Group_Id, rptv.pay_type_id,rptv.data_type_id ");

                        // Second call so the group by includes the same time column as the select.
                        generateTimeIncrementQry(measureUnitForAggregation, sb);

                        SQLQuery query = session.createSQLQuery(sb.toString());

                        if (!resultParamMap.isEmpty()) {
                            for (String param : resultParamMap.keySet()) {
                                query.setParameterList(param, resultParamMap.get(param));
                            }
                        }

                        setTimeDataSetparameter(timeSelection, query);
                        query.setLong("timeIncrement", measureUnit.getId());
                        query.setParameterList("payTypeEnums", typeOfHourEnum.getPayTypeTypeCodes());
                        List<Object[]> qryList = query.list();


                        for (Object[] objArray : qryList) {
                            List<DimensionInterface> dimensionInterfaces = new ArrayList<DimensionInterface>();

                            PersistentBudget persistentBudget =
                                    (PersistentBudget) session.load(PersistentBudget.class,
                                            ((BaseObject) (FinancialSet) timeSelection[1]).getObjectId());
                            Entity entity = (Entity) session.load(Entity.class, ((BigDecimal) objArray[0]).longValue());
                            DepartmentCode departmentCode =
                                    GlobalDimensionManager.loadById(((BigDecimal) objArray[1]).longValue(),
                                            DepartmentCode.class);
                            JobCodeGroup jobCodeGroup =
                                    GlobalDimensionManager.loadById(((BigDecimal) objArray[2]).longValue(),
                                            JobCodeGroup.class);
                            // Column 3 is a raw pay type id, loaded as PayType.
                            PayType payType =
                                    GlobalDimensionManager.loadById(((BigDecimal) objArray[3]).longValue(),
                                            PayType.class);

                            com.renmevel.common.domain.DataType dataType =
                                    (DataType) session.load(DataType.class, ((BigDecimal) objArray[4]).longValue());
                            AbstractQuantity totalSalary =
                                    MoneyQuantity.create(((BigDecimal) objArray[5]).doubleValue(), 2);

                            // Same period rule as the other two methods.
                            AbsoluteTimeSelection periodValue = null;
                            if (measureUnitForAggregation == MeasureUnit.FISCAL_YEAR
                                    || measureUnitForAggregation == MeasureUnit.YEAR
                                    || measureUnitForAggregation == MeasureUnit.QUARTER
                                    || measureUnitForAggregation == MeasureUnit.FISCAL_QUARTER) {
                                periodValue = (AbsoluteTimeSelection) timeSelection[0];
                            } else {
                                periodValue =
                                        new AbsoluteTimeSelection(measureUnit, (Date) objArray[6], (Date) objArray[6]);
                            }

                            // Key order matches the other methods, with a job group and a pay type
                            // code in slots 2 and 3.
                            dimensionInterfaces.add(entity);
                            dimensionInterfaces.add((DimensionInterface) departmentCode);
                            dimensionInterfaces.add((DimensionInterface) jobCodeGroup);
                            dimensionInterfaces.add((DimensionInterface) payType);
                            dimensionInterfaces.add(persistentBudget);
                            dimensionInterfaces.add((AbsoluteTimeSelection) timeSelection[2]);
                            dimensionInterfaces.add((AbsoluteTimeSelection) periodValue);

                            AggregateStaffingSalaryDataItem item =
                                    new AggregateStaffingSalaryDataItem(persistentBudget, entity, departmentCode,
                                            jobCodeGroup, payType, totalSalary);
                            aggregateMap.put(dimensionInterfaces, item);
                        }


                        return aggregateMap;
                    }
                });
    }

}
