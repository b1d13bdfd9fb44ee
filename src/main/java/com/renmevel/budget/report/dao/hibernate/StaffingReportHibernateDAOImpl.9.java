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
     * Aggregates staffing salary rows per entity, department, job code group and pay type group,
     * keyed by the list of dimension values. timeSelection is read positionally: [0] is the
     * AbsoluteTimeSelection whose increment filters rows, [1] is the FinancialSet that is loaded
     * as the PersistentBudget, [2] is the AbsoluteTimeSelection whose increment sets the
     * aggregation grain.
     */
    private Map<List<DimensionInterface>, AggregateStaffingSalaryDataItem> getStaffExpenseAggDataByPayGroupJobGroup(Map<DimensionsEnum, List<DimensionInterface>> dimMap, final Object[] timeSelection, final TypeOfHourEnum typeOfHourEnum) {
        
        // Filled inside the callback and returned from it. Two rows that build equal key lists
        // overwrite each other, so the last row read wins.
        final Map<List<DimensionInterface>, AggregateStaffingSalaryDataItem> aggregateMap = new HashMap<List<DimensionInterface>, AggregateStaffingSalaryDataItem>();

        return (Map) getHibernateTemplate().execute(new HibernateCallback() {
            @Override
            public Object doInHibernate(Session session) throws HibernateException, SQLException {

                // This increment is bound to :timeIncrement. The view is queried only at the
                // stored granularity of timeSelection[0], whatever the aggregation grain is.
                MeasureUnit measureUnit = ((AbsoluteTimeSelection)timeSelection[0]).getIncrement();
                // The measure unit of aggregation for this report
                MeasureUnit measureUnitForAggregation = ((AbsoluteTimeSelection)timeSelection[2]).getIncrement();

                Map<String,List> resultParamMap = new HashMap<String,List>();
                StringBuffer sb = new StringBuffer();
                sb.append(" select rptv.data_set_id, rptv.entity_Id, rptv.department_id , jg.root_Group_Id as job_group, pg.root_Group_Id as pay_group,rptv.data_type_id, ");
                sb.append(" sum(nvl(total_salary,0)), sum(nvl(base_amount,0)), sum(nvl(raise_amount,0)), sum(nvl(differential_amount,0)), sum(nvl(fixed_amount,0)) ");

                // The same helper runs twice, once for the select list and once for the group by.
                // Both calls must add the same expression, or the query becomes invalid SQL. The
                // period column it adds is read back as objArray[11].
                generateTimeIncrementQry(measureUnitForAggregation, sb);

                // These are comma joins to the temp group-code tables. A job or pay code that maps
                // to several root groups adds its amounts to each of them.
                sb.append(" from staff_exp_data_item_report_v rptv,  temp_job_code_group_codes jg, temp_pay_type_group_codes pg ");
                sb.append(" where rptv.job_code_id = jg.job_code_id ");
                sb.append(" and rptv.pay_type_id = pg.pay_type_id ");
                
                //Building Entity In Clause
                generateInClause(" rptv.entity_Id IN (:entityIds) ", dimMap, DimensionsEnum.ENTITY, sb, resultParamMap);
                // The department filter reads ids that were staged in objectid_holder under the
                // DEPARTMENT row type. It is not bound from dimMap, so rows must be in that table
                // before this runs.
                sb.append(" and rptv.department_id IN ( SELECT objectid_1 FROM objectid_holder WHERE row_type = "+DimensionsEnum.DEPARTMENT.getId() +") ");
                //Building Job Code InClause
                generateInClause(" jg.root_Group_Id in (:jobCodeGroupIds) ", dimMap, DimensionsEnum.JOB_CODE, sb, resultParamMap);

                //Building PayType InClause
                generateInClause(" pg.root_Group_Id in (:payTypeGroupIds) ", dimMap, DimensionsEnum.PAY_TYPE, sb, resultParamMap);
                // :dataTypeId, :startPeriod and :endPeriod are bound in setTimeDataSetparameter.
                // Every named parameter in the SQL must be bound before list() runs.
                sb.append(" and rptv.data_Type_Id IN (:dataTypeId) ");
                
                // time related clause. 
                sb.append(" and rptv.time_increment IN (:timeIncrement) ");
                // BETWEEN includes both ends, so rows at the start period and at the end period
                // are both counted.
                sb.append(" and rptv.period_value between :startPeriod and :endPeriod ");
                //Pay Type Type Code clause
                sb.append(" and rptv.pay_type_id IN (select objectid from pay_type where pay_type_type_id in ( select objectid from pay_type_type where code in (:payTypeEnums) )) ");

                // group by clause
                sb.append(" group by rptv.data_Set_Id, rptv.entity_Id, rptv.department_id, jg.root_Group_Id, pg.root_Group_Id, rptv.data_type_id ");
                // This must match the select-list call above so that the period column is also
                // grouped on.
                generateTimeIncrementQry(measureUnitForAggregation, sb);
                
                SQLQuery query = session.createSQLQuery(sb.toString());

                // Holds only the IN lists that generateInClause actually added. A dimension with
                // no entry in dimMap adds no clause and no parameter here.
                if (!resultParamMap.isEmpty()){
                    for (String param : resultParamMap.keySet()){
                        query.setParameterList(param, resultParamMap.get(param));
                    }
                }

                setTimeDataSetparameter(timeSelection, query);
                // setLong with a single value fills the IN (:timeIncrement) list with exactly one
                // element.
                query.setLong("timeIncrement", measureUnit.getId());
                query.setParameterList("payTypeEnums", typeOfHourEnum.getPayTypeTypeCodes());

                List<Object[]> qryList = query.list();
                for (Object[] objArray : qryList){
                    List<DimensionInterface> dimensionInterfaces = new ArrayList<DimensionInterface>();

                    // This runs for every row but always uses the same id. session.load can hand
                    // back a proxy, and a missing id is only noticed when the proxy is first used.
                    PersistentBudget persistentBudget = (PersistentBudget) session.load(PersistentBudget.class, ((BaseObject)(FinancialSet)timeSelection[1]).getObjectId());
                    // Native numeric columns come back as BigDecimal here. A null id or a
                    // different numeric type would fail at these casts.
                    Entity entity = (Entity) session.load(Entity.class, ((BigDecimal)objArray[1]).longValue());
                    DepartmentCode departmentCode = GlobalDimensionManager.loadById(Long.valueOf(((BigDecimal)objArray[2]).longValue()), DepartmentCode.class);
                    JobCodeGroup jobCodeGroup = GlobalDimensionManager.loadById(Long.valueOf(((BigDecimal)objArray[3]).longValue()), JobCodeGroup.class);
                    PayTypeCodeGroup payTypeCodeGroup = GlobalDimensionManager.loadById(Long.valueOf(((BigDecimal)objArray[4]).longValue()), PayTypeCodeGroup.class);

                    // The nvl in the SQL keeps these sums from being null. Each BigDecimal is
                    // turned into a double and then into a money quantity with 2 decimals.
                    AbstractQuantity totalSalary = MoneyQuantity.create(((BigDecimal)objArray[6]).doubleValue(), 2);
                    AbstractQuantity baseTotals = MoneyQuantity.create(((BigDecimal) objArray[7]).doubleValue(), 2);
                    AbstractQuantity raiseAmount = MoneyQuantity.create(((BigDecimal)objArray[8]).doubleValue(), 2);
                    AbstractQuantity differentialAmount = MoneyQuantity.create(((BigDecimal) objArray[9]).doubleValue(), 2);
                    AbstractQuantity fixedValue = MoneyQuantity.create(((BigDecimal)objArray[10]).doubleValue(), 2);

                    // Index 11 holds the period column added by generateTimeIncrementQry. It is
                    // only read for grains finer than a quarter.
                    AbsoluteTimeSelection periodValue = null;
                    
                    // If the measure unit chosen for aggregation is not a year or quarter then there would be more than one value.
                    // Otherwise the whole chosen time selection is returned instead of the period value from the sql query.
                    if (measureUnitForAggregation != MeasureUnit.FISCAL_YEAR &&
                            measureUnitForAggregation != MeasureUnit.YEAR &&
                            measureUnitForAggregation != MeasureUnit.QUARTER &&
                            measureUnitForAggregation != MeasureUnit.FISCAL_QUARTER){
                        // Start and end are the same date, so this selection covers a single
                        // period at the stored increment.
                        periodValue = new AbsoluteTimeSelection( measureUnit, (Date) objArray[11], (Date) objArray[11]);
                    } else {
                        // For year and quarter grains every row shares the whole requested
                        // selection as its period key.
                        periodValue = (AbsoluteTimeSelection)timeSelection[0];
                    }

                    // The order of this list is part of the map key. Callers that look up entries
                    // must build their lists in the same order: entity, department, job group, pay
                    // group, budget, aggregation selection, period.
                    dimensionInterfaces.add(entity);
                    dimensionInterfaces.add(departmentCode);
                    dimensionInterfaces.add(jobCodeGroup);
                    dimensionInterfaces.add(payTypeCodeGroup);
                    dimensionInterfaces.add(persistentBudget);
                    dimensionInterfaces.add((AbsoluteTimeSelection)timeSelection[2]);   // time aggregation selection
                    dimensionInterfaces.add(periodValue);

                    AggregateStaffingSalaryDataItem item = new AggregateStaffingSalaryDataItem(persistentBudget, entity, departmentCode, jobCodeGroup, payTypeCodeGroup, totalSalary, baseTotals, raiseAmount, differentialAmount, fixedValue);
                    // data_type_id is grouped on but left out of the key. Rows that differ only by
                    // data type overwrite one another here.
                    aggregateMap.put(dimensionInterfaces, item);
                }
                return(aggregateMap);
            }
        });
    }

    /**
     * Same as the grouped variant, but per individual job code and pay type. It also returns
     * forecast and spread method ids.
     */
    private Map<List<DimensionInterface>, AggregateStaffingSalaryDataItem> getStaffExpenseAggDataByNoGroup(Map<DimensionsEnum, List<DimensionInterface>> dimMap, final Object[] timeSelection, final TypeOfHourEnum typeOfHourEnum) {
        final Map<List<DimensionInterface>, AggregateStaffingSalaryDataItem> aggregateMap = new HashMap<List<DimensionInterface>, AggregateStaffingSalaryDataItem>();

        return (Map) getHibernateTemplate().execute(new HibernateCallback() {
            @Override
            public Object doInHibernate(Session session) throws HibernateException, SQLException {

                MeasureUnit measureUnit = ((AbsoluteTimeSelection)timeSelection[0]).getIncrement();
                // The measure unit of aggregation for this report
                MeasureUnit measureUnitForAggregation = ((AbsoluteTimeSelection)timeSelection[2]).getIncrement();

                Map<String,List> resultParamMap = new HashMap<String,List>();
                StringBuffer sb = new StringBuffer();
                sb.append(" select rptv.data_set_id, rptv.entity_Id, rptv.department_id,rptv.job_code_id, rptv.pay_type_id, rptv.data_type_id, ");
                sb.append(" sum(nvl(total_salary,0)), sum(nvl(base_amount,0)), sum(nvl(raise_amount,0)), sum(nvl(differential_amount,0)), sum(nvl(fixed_amount,0)) ");
                // These are mapped to 0 here and again in the group by. Rows with a null method
                // therefore group together with rows whose method is 0.
                sb.append(" , nvl(rptv.forecast_method,0), nvl(rptv.spread_method,0) ");

                // Because forecast_method and spread_method come first at indexes 11 and 12, the
                // period column added here lands at index 13 and not 11.
                generateTimeIncrementQry(measureUnitForAggregation, sb);

                sb.append(" from staff_exp_data_item_report_v rptv ");
                sb.append(" where 1 = 1 ");

                //Building Entity In Clause
                generateInClause(" rptv.entity_Id IN (:entityIds) ", dimMap, DimensionsEnum.ENTITY, sb, resultParamMap);
                sb.append(" and rptv.department_id IN ( SELECT objectid_1 FROM objectid_holder WHERE row_type = "+ DimensionsEnum.DEPARTMENT.getId() +") ");
                // The job code filter is staged in objectid_holder under the JOB_CODE row type
                // rather than taken from dimMap.
                sb.append(" and rptv.job_code_id IN ( SELECT objectid_1 FROM objectid_holder WHERE row_type = "+ DimensionsEnum.JOB_CODE.getId() +") ");

                //Building PayType InClause
                generateInClause(" rptv.pay_type_id IN (:payTypeIds) ", dimMap, DimensionsEnum.PAY_TYPE, sb, resultParamMap);
                sb.append(" and rptv.data_Type_Id IN (:dataTypeId) ");

                // time related clause.
                sb.append(" and rptv.time_increment IN (:timeIncrement) ");
                sb.append(" and rptv.period_value between :startPeriod and :endPeriod ");

                // Pay Type Type Code clause
                sb.append(" and rptv.pay_type_id IN (select objectid from pay_type where pay_type_type_id in ( select objectid from pay_type_type where code in (:payTypeEnums) )) ");

                // group by clause
                sb.append(" group by rptv.data_Set_Id, rptv.entity_Id, rptv.department_id, rptv.job_code_id, rptv.pay_type_id, rptv.data_type_id ");
                // This must repeat the select-list nvl expressions exactly, or grouping by the
                // select columns fails.
                sb.append("  , nvl(rptv.forecast_method,0), nvl(rptv.spread_method,0)  ");
                
                // This must match the select-list call above.
                generateTimeIncrementQry(measureUnitForAggregation, sb);

                SQLQuery query = session.createSQLQuery(sb.toString());

                if (!resultParamMap.isEmpty()){
                    for (String param : resultParamMap.keySet()){
                        query.setParameterList(param, resultParamMap.get(param));
                    }
                }

                setTimeDataSetparameter(timeSelection, query);
                query.setLong("timeIncrement", measureUnit.getId());
                query.setParameterList("payTypeEnums", typeOfHourEnum.getPayTypeTypeCodes());

                List<Object[]> qryList = query.list();
                for (Object[] objArray : qryList){

                    // Key order is entity, department, job code, pay type, budget, aggregation
                    // selection, period.
                    List<DimensionInterface> dimensionInterfaces = new ArrayList<DimensionInterface>();

                    PersistentBudget persistentBudget = (PersistentBudget) session.load(PersistentBudget.class, ((BaseObject)(FinancialSet)timeSelection[1]).getObjectId());
                    Entity entity = (Entity) session.load(Entity.class, ((BigDecimal)objArray[1]).longValue());
                    DepartmentCode departmentCode = GlobalDimensionManager.loadById(Long.valueOf(((BigDecimal)objArray[2]).longValue()), DepartmentCode.class);
                    JobCode jobCode = GlobalDimensionManager.loadById(Long.valueOf(((BigDecimal)objArray[3]).longValue()), JobCode.class);
                    PayType payType = GlobalDimensionManager.loadById(Long.valueOf(((BigDecimal)objArray[4]).longValue()), PayType.class);

                    AbstractQuantity totalSalary = MoneyQuantity.create(((BigDecimal)objArray[6]).doubleValue(), 2);
                    AbstractQuantity baseTotals = MoneyQuantity.create(((BigDecimal) objArray[7]).doubleValue(), 2);
                    AbstractQuantity raiseAmount = MoneyQuantity.create(((BigDecimal)objArray[8]).doubleValue(), 2);
                    AbstractQuantity differentialAmount = MoneyQuantity.create(((BigDecimal) objArray[9]).doubleValue(), 2);
                    AbstractQuantity fixedValue = MoneyQuantity.create(((BigDecimal)objArray[10]).doubleValue(), 2);
                    // The nvl in the SQL keeps these from being null, so they unbox as 0 when no
                    // method is set.
                    Integer forecastMethodId = ((BigDecimal)objArray[11]).intValue();
                    Integer spreadMethodId = ((BigDecimal)objArray[12]).intValue();

                    AbsoluteTimeSelection periodValue = null;

                    // If the measure unit chosen for aggregation is not a year or quarter then there would be more than one value.
                    // Otherwise the whole chosen time selection is returned instead of the period value from the sql query.
                    if (measureUnitForAggregation != MeasureUnit.FISCAL_YEAR &&
                            measureUnitForAggregation != MeasureUnit.YEAR &&
                            measureUnitForAggregation != MeasureUnit.QUARTER &&
                            measureUnitForAggregation != MeasureUnit.FISCAL_QUARTER){
                        // Reads index 13 because of the two method columns that come before the
                        // period column.
                        periodValue = new AbsoluteTimeSelection( measureUnit, (Date) objArray[13], (Date) objArray[13]);
                    } else {
                        periodValue = (AbsoluteTimeSelection)timeSelection[0];
                    }

                    dimensionInterfaces.add(entity);
                    dimensionInterfaces.add(departmentCode);
                    dimensionInterfaces.add(jobCode);
                    dimensionInterfaces.add(payType);
                    dimensionInterfaces.add(persistentBudget);
                    dimensionInterfaces.add((AbsoluteTimeSelection)timeSelection[2]);   // time aggregation selection
                    dimensionInterfaces.add(periodValue);

                    AggregateStaffingSalaryDataItem item = new AggregateStaffingSalaryDataItem(persistentBudget, entity, departmentCode, jobCode, payType, totalSalary, baseTotals, raiseAmount, differentialAmount, fixedValue);
                    item.setForecastMethodId(forecastMethodId);
                    item.setSpreadMethodId(spreadMethodId);
                    // Rows that differ only by data_type_id, forecast method or spread method
                    // build equal keys. A later row replaces an earlier one.
                    aggregateMap.put(dimensionInterfaces, item);
                }
                return(aggregateMap);
            }
        });
    }

    /**
     * Aggregates by the root groups of entity and department, per individual job code and pay
     * type. The entity group sits in column 1 under the alias entity_id.
     */
    private Map<List<DimensionInterface>, AggregateStaffingSalaryDataItem> getStaffExpenseAggDataByEntityGroupDepartmentGroup(Map<DimensionsEnum, List<DimensionInterface>> dimMap, final Object[] timeSelection, final TypeOfHourEnum typeOfHourEnum) {
        final Map<List<DimensionInterface>, AggregateStaffingSalaryDataItem> aggregateMap = new HashMap<List<DimensionInterface>, AggregateStaffingSalaryDataItem>();

        return (Map) getHibernateTemplate().execute(new HibernateCallback() {
            @Override
            public Object doInHibernate(Session session) throws HibernateException, SQLException {

                MeasureUnit measureUnit = ((AbsoluteTimeSelection)timeSelection[0]).getIncrement();
                // The measure unit of aggregation for this report
                MeasureUnit measureUnitForAggregation = ((AbsoluteTimeSelection)timeSelection[2]).getIncrement();

                Map<String,List> resultParamMap = new HashMap<String,List>();
                StringBuffer sb = new StringBuffer();
                sb.append(" select rptv.data_set_id, eg.root_Group_Id as entity_id, gv.root_Group_Id,rptv.job_code_id, rptv.pay_type_id, rptv.data_type_id, ");
                sb.append(" sum(nvl(total_salary,0)), sum(nvl(base_amount,0)), sum(nvl(raise_amount,0)), sum(nvl(differential_amount,0)), sum(nvl(fixed_amount,0)) ");

                generateTimeIncrementQry(measureUnitForAggregation, sb);

                // Comma joins to the temp group tables. An entity or department that belongs to
                // several root groups adds its amounts to each of them.
                sb.append(" from staff_exp_data_item_report_v rptv,  temp_department_group_codes gv, temp_entity_group_codes eg ");
                sb.append(" where rptv.department_Id = gv.department_Id ");
                sb.append(" and rptv.entity_id = eg.entity_id ");

                //Building Entity and Department Group In Clauses
                generateInClause(" eg.root_Group_Id in (:entityGroupIds) ", dimMap, DimensionsEnum.ENTITY, sb, resultParamMap);
                // Both group filters come from dimMap. A missing ENTITY or DEPARTMENT entry means
                // that dimension is not filtered.
                generateInClause(" gv.root_Group_Id in (:departmentGroupIds) ", dimMap, DimensionsEnum.DEPARTMENT, sb, resultParamMap);
                //Building Job Code Clause
                sb.append(" and rptv.job_code_id IN ( SELECT objectid_1 FROM objectid_holder WHERE row_type = "+ DimensionsEnum.JOB_CODE.getId() +") ");

                //Building PayType InClause
                generateInClause(" rptv.pay_type_id IN (:payTypeIds) ", dimMap, DimensionsEnum.PAY_TYPE, sb, resultParamMap);
                sb.append(" and rptv.data_Type_Id IN (:dataTypeId) ");

                // time related clause.
                sb.append(" and rptv.time_increment IN (:timeIncrement) ");
                sb.append(" and rptv.period_value between :startPeriod and :endPeriod ");

                // Pay Type Type Code clause
                sb.append(" and rptv.pay_type_id IN (select objectid from pay_type where pay_type_type_id in ( select objectid from pay_type_type where code in (:payTypeEnums) )) ");

                // group by clause
                sb.append(" group by rptv.data_Set_Id, eg.root_Group_Id, gv.root_Group_Id, rptv.job_code_id, rptv.pay_type_id, rptv.data_type_id ");
                // This must match the select-list call above. The period column is read back as
                // objArray[11].
                generateTimeIncrementQry(measureUnitForAggregation, sb);

                SQLQuery query = session.createSQLQuery(sb.toString());

                if (!resultParamMap.isEmpty()){
                    for (String param : resultParamMap.keySet()){
                        query.setParameterList(param, resultParamMap.get(param));
                    }
                }

                setTimeDataSetparameter(timeSelection, query);
                query.setLong("timeIncrement", measureUnit.getId());
                query.setParameterList("payTypeEnums", typeOfHourEnum.getPayTypeTypeCodes());

                List<Object[]> qryList = query.list();
                for (Object[] objArray : qryList){
                    List<DimensionInterface> dimensionInterfaces = new ArrayList<DimensionInterface>();

                    PersistentBudget persistentBudget = (PersistentBudget) session.load(PersistentBudget.class, ((BaseObject)(FinancialSet)timeSelection[1]).getObjectId());
                    // The entity group is loaded through the session, while the other dimensions
                    // go through GlobalDimensionManager.
                    EntityCodeGroup entityGroup = (EntityCodeGroup) session.load(EntityCodeGroup.class, ((BigDecimal)objArray[1]).longValue());
                    DepartmentCodeGroup departmentGroup = GlobalDimensionManager.loadById(Long.valueOf(((BigDecimal) objArray[2]).longValue()), DepartmentCodeGroup.class);
                    JobCode jobCode = GlobalDimensionManager.loadById(Long.valueOf(((BigDecimal)objArray[3]).longValue()), JobCode.class);
                    PayType payType = GlobalDimensionManager.loadById(Long.valueOf(((BigDecimal)objArray[4]).longValue()), PayType.class);

                    AbstractQuantity totalSalary = MoneyQuantity.create(((BigDecimal)objArray[6]).doubleValue(), 2);
                    AbstractQuantity baseTotals = MoneyQuantity.create(((BigDecimal) objArray[7]).doubleValue(), 2);
                    AbstractQuantity raiseAmount = MoneyQuantity.create(((BigDecimal)objArray[8]).doubleValue(), 2);
                    AbstractQuantity differentialAmount = MoneyQuantity.create(((BigDecimal) objArray[9]).doubleValue(), 2);
                    AbstractQuantity fixedValue = MoneyQuantity.create(((BigDecimal)objArray[10]).doubleValue(), 2);

                    AbsoluteTimeSelection periodValue = null;

                    // If the measure unit chosen for aggregation is not a year or quarter then there would be more than one value.
                    // Otherwise the whole chosen time selection is returned instead of the period value from the sql query.
                    if (measureUnitForAggregation != MeasureUnit.FISCAL_YEAR &&
                            measureUnitForAggregation != MeasureUnit.YEAR &&
                            measureUnitForAggregation != MeasureUnit.QUARTER &&
                            measureUnitForAggregation != MeasureUnit.FISCAL_QUARTER){
                        periodValue = new AbsoluteTimeSelection( measureUnit, (Date) objArray[11], (Date) objArray[11]);
                    } else {
                        periodValue = (AbsoluteTimeSelection)timeSelection[0];
                    }

                    // Key order is entity group, department group, job code, pay type, budget,
                    // aggregation selection, period.
                    dimensionInterfaces.add(entityGroup);
                    dimensionInterfaces.add(departmentGroup);
                    dimensionInterfaces.add(jobCode);
                    dimensionInterfaces.add(payType);
                    dimensionInterfaces.add(persistentBudget);
                    dimensionInterfaces.add((AbsoluteTimeSelection)timeSelection[2]);   // time aggregation selection
                    dimensionInterfaces.add(periodValue);

                    AggregateStaffingSalaryDataItem item = new AggregateStaffingSalaryDataItem(persistentBudget, entityGroup, departmentGroup, jobCode, payType, totalSalary, baseTotals, raiseAmount, differentialAmount, fixedValue);
                    aggregateMap.put(dimensionInterfaces, item);
                }
                return(aggregateMap);
            }
        });
    }
}
