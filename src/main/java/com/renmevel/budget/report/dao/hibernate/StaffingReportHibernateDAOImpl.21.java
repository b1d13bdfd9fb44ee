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

public class StaffingReportHibernateDAOImpl extends AbstractHibernateDao implements StaffingReportDAO{

    /**
     * Sums salary per entity, department, root job code group, root pay type group, data type and
     * time column. Expects timeSelection[0] to be the requested AbsoluteTimeSelection, [1] the
     * FinancialSet and [2] the AbsoluteTimeSelection whose increment sets the aggregation level.
     */
    private Map<List<DimensionInterface>, AggregateStaffingSalaryDataItem> getERSStaffExpenseAggDataByPayGroupJobGroup(
            final Map<DimensionsEnum, List<DimensionInterface>> dimMap, final Object[] timeSelection, final TypeOfHourEnum typeOfHourEnum){
        final Map<List<DimensionInterface>, AggregateStaffingSalaryDataItem> aggregateMap =
            new HashMap<List<DimensionInterface>, AggregateStaffingSalaryDataItem>();
        return (Map<List<DimensionInterface>, AggregateStaffingSalaryDataItem>)getHibernateTemplate().execute(new HibernateCallback() {
            @SuppressWarnings("unchecked")
            public Object doInHibernate(Session session) throws HibernateException, SQLException{
                MeasureUnit measureUnit = ((AbsoluteTimeSelection)timeSelection[0]).getIncrement();
                MeasureUnit measureUnitForAggregation = ((AbsoluteTimeSelection)timeSelection[2]).getIncrement();

                Map<String, List> resultParamMap = new HashMap<String, List>();
                StringBuffer sb = new StringBuffer();
                sb.append(" select rptv.entity_Id, rptv.department_id , jg.root_Group_Id as job_group, pg.root_Group_Id as pay_group,"
                        +"rptv.data_type_id, sum(nvl(total_salary,0)) ");
                generateTimeIncrementQry(measureUnitForAggregation, sb);
                sb.append(" from staff_expense_data_item_value rptv, "
                                +" temp_job_code_group_codes jg, "
                                +" temp_pay_type_group_codes pg ");
                // The joins to the temp group tables map each job code and pay type to its root
                // group. A code with no row in those tables drops out of the result.
                sb.append(" where rptv.job_code_id = jg.job_code_id ");
                sb.append(" and rptv.pay_type_id = pg.pay_type_id ");

                // Generate filter for Entity Instance IN (...) OR  Entity Interface IN )
                generateInClause(" rptv.entity_Id IN (:entityIds) ",
                        dimMap, DimensionsEnum.ENTITY, sb, resultParamMap);
                // Department ids are not bound as a parameter here. They must already be staged in
                // objectid_holder under the DEPARTMENT row_type before this query runs, or no rows
                // match.
                sb.append(" and rptv.department_id IN ( " +
                        "SELECT objectid_1 FROM objectid_holder WHERE row_type = "+DimensionsEnum.DEPARTMENT.getId()+") ");
                generateInClause(" jg.root_Group_Id in (:jobCodeGroupIds) ",
                        dimMap, DimensionsEnum.JOB_CODE, sb, resultParamMap);
                generateInClause(" pg.root_Group_Id in (:payTypeGroupIds) ",
                        dimMap, DimensionsEnum.PAY_TYPE, sb, resultParamMap);
                sb.append(" and rptv.data_Type_Id IN (:dataTypeId) ");
                sb.append(" and rptv.time_increment IN (:timeIncrement) ");
                sb.append(" and rptv.period_value between :startPeriod and :endPeriod ");
                
                sb.append(" and rptv.pay_type_id IN (select objectid from pay_type where pay_type_type_id in ( select objectid from pay_type_type where code in (:payTypeEnums) )) ");

                sb.append(" group by rptv.entity_Id, rptv.department_id , jg.root_Group_Id, pg.root_Group_Id"
                                +", rptv.data_type_id ");

                generateTimeIncrementQry(measureUnitForAggregation, sb);

                // The generateTimeIncrementQry call before "from" and the one after "group by"
                // take the same unit, so the time column selected and the time column grouped stay
                // in step. Row index 6 below is read as that column.
                SQLQuery query = session.createSQLQuery(sb.toString());
                // Set parameters in DIM Result Param Map
                if (!resultParamMap.isEmpty()){
                    for (String param : resultParamMap.keySet()){
                        // Only the lists that generateInClause recorded are bound. The
                        // placeholders appended as fixed text are bound one by one below, and
                        // every one of them needs a value before list() runs.
                        query.setParameterList(param, resultParamMap.get(param));
                    }
                }
                setTimeDataSetparameter(timeSelection, query);
                // Highest Level Value to get Aggregation Set by
                query.setLong("timeIncrement", measureUnit.getId());

                // Set the PayType Enum Codes that the query will filter by
                query.setParameterList("payTypeEnums", typeOfHourEnum.getPayTypeTypeCodes());

                List<Object[]> qryList = query.list();
                for (Object[] objArray : qryList) {
                    List<DimensionInterface> dimensionInterfaces = new ArrayList<DimensionInterface>();
                    // The budget proxy is the same for every row because it comes from
                    // timeSelection[1], not from the result row.
                    PersistentBudget persistentBudget =
                             (PersistentBudget) session.load(PersistentBudget.class,
                                    ((FinancialSet)timeSelection[1]).getObjectId());
                    // The casts assume the driver returns the numeric columns as BigDecimal. Any
                    // other type throws ClassCastException.
                    Entity entity =
                        (Entity) session.load(Entity.class, ((BigDecimal) objArray[0])
                                .longValue());
                    DepartmentCode departmentCode =
                            GlobalDimensionManager.loadById(((BigDecimal)objArray[1])
                                .longValue(), DepartmentCode.class);
                    JobCodeGroup jobCodeGroup = 
                            GlobalDimensionManager.loadById(((BigDecimal)objArray[2])
                                .longValue(), JobCodeGroup.class);

                    PayTypeCodeGroup payTypeCodeGroup = 
                            GlobalDimensionManager.loadById(((BigDecimal)objArray[3])
                                .longValue(), PayTypeCodeGroup.class);

                    

                    DataType dataType =
                             (DataType) session.load(DataType.class,
                                    ((BigDecimal)objArray[4]).longValue());

                    // The sum goes through double before the money quantity is built, so very
                    // large totals can lose precision.
                    AbstractQuantity totalSalary = MoneyQuantity.create
                            ((((BigDecimal)objArray[5]).doubleValue()),2);

                    // If aggregated value is a quarter or year set value to
                    // request Time Increment, else build it from the row's period date
                    AbsoluteTimeSelection periodValue = null;
                    // For year and quarter aggregation every row gets the same period value, the
                    // requested selection. The key is then told apart only by the other
                    // dimensions.
                    if (measureUnitForAggregation == MeasureUnit.FISCAL_YEAR || 
                            measureUnitForAggregation == MeasureUnit.YEAR || 
                            measureUnitForAggregation == MeasureUnit.QUARTER || 
                            measureUnitForAggregation == MeasureUnit.FISCAL_QUARTER){
                        periodValue = (AbsoluteTimeSelection)timeSelection[0];
                    } else {
                        // A one-day selection is built from the row's time column, using the
                        // requested increment as its unit.
                        periodValue = new AbsoluteTimeSelection(measureUnit, (Date)objArray[6],
                                    (Date)objArray[6]);
                    }

                    // The key order is entity, department, job group, pay group, budget,
                    // aggregation selection, period. Lookups must build their key in this same
                    // order because List equality is positional.
                    dimensionInterfaces.add(entity);
                    dimensionInterfaces.add(departmentCode);
                    dimensionInterfaces.add(jobCodeGroup);
                    dimensionInterfaces.add(payTypeCodeGroup);
                    dimensionInterfaces.add(persistentBudget);
                    dimensionInterfaces.add((AbsoluteTimeSelection)timeSelection[2]);
                    dimensionInterfaces.add(periodValue);
                    AggregateStaffingSalaryDataItem item =
                            new AggregateStaffingSalaryDataItem(
                                persistentBudget, entity, departmentCode, 
                                  jobCodeGroup, payTypeCodeGroup, totalSalary);

                    // A row whose key equals an earlier key replaces that earlier item.
                    aggregateMap.put(dimensionInterfaces, item);
                }
                return aggregateMap;
            }
        });
    }

    /**
     * Same as the pay group and job group variant, but grouped by individual job code and pay
     * type. Needs the same three timeSelection slots.
     */
    private Map<List<DimensionInterface>, AggregateStaffingSalaryDataItem> getERSStaffExpenseAggDataByNoGroup(
            final Map<DimensionsEnum, List<DimensionInterface>> dimMap, final Object[] timeSelection, final TypeOfHourEnum typeOfHourEnum){
        final Map<List<DimensionInterface>, AggregateStaffingSalaryDataItem> aggregateMap =
            new HashMap<List<DimensionInterface>, AggregateStaffingSalaryDataItem>();
        return (Map<List<DimensionInterface>, AggregateStaffingSalaryDataItem>)getHibernateTemplate().execute(new HibernateCallback() {
            @SuppressWarnings("unchecked")
            public Object doInHibernate(Session session) throws HibernateException, SQLException{
                MeasureUnit measureUnit = ((AbsoluteTimeSelection)timeSelection[0]).getIncrement();
                MeasureUnit measureUnitForAggregation = ((AbsoluteTimeSelection)timeSelection[2]).getIncrement();

                Map<String, List> resultParamMap = new HashMap<String, List>();
                StringBuffer sb = new StringBuffer();
                sb.append(" select rptv.entity_Id, rptv.department_id,rptv.job_code_id, rptv.pay_type_id,"
                         +" rptv.data_type_id, sum(nvl(total_salary,0)) ");
                generateTimeIncrementQry(measureUnitForAggregation, sb);
                sb.append(" from staff_expense_data_item_value rptv ");
                // The "1 = 1" lets every following filter start with "and", whether or not
                // generateInClause adds it.
                sb.append(" where 1 = 1 ");
                // Generate filter for Entity Instance IN (...) OR  Entity Interface IN )
                generateInClause(" rptv.entity_Id IN (:entityIds) ",
                        dimMap, DimensionsEnum.ENTITY, sb, resultParamMap);
                sb.append(" and rptv.department_id IN ( " +
                        "SELECT objectid_1 FROM objectid_holder WHERE row_type = "+DimensionsEnum.DEPARTMENT.getId()+") ");
                // Job code ids come from objectid_holder under the JOB_CODE row_type, like the
                // departments, so both sets must be staged beforehand.
                sb.append(" and rptv.job_code_id IN ( " +
                        "SELECT objectid_1 FROM objectid_holder WHERE row_type = "+DimensionsEnum.JOB_CODE.getId()+") ");
                generateInClause(" rptv.pay_type_id IN (:payTypeIds) ",
                        dimMap, DimensionsEnum.PAY_TYPE, sb, resultParamMap);
                sb.append(" and rptv.data_Type_Id IN (:dataTypeId) ");
                sb.append(" and rptv.time_increment IN (:timeIncrement) ");
                sb.append(" and rptv.period_value between :startPeriod and :endPeriod ");
                
                sb.append(" and rptv.pay_type_id IN (select objectid from pay_type where pay_type_type_id in ( select objectid from pay_type_type where code in (:payTypeEnums) )) ");

                sb.append(" group by rptv.entity_Id, rptv.department_id,rptv.job_code_id, rptv.pay_type_id"
                                         +", rptv.data_type_id ");
                generateTimeIncrementQry(measureUnitForAggregation, sb);

                SQLQuery query = session.createSQLQuery(sb.toString());

                    // Set parameters in DIM Result Param Map
                if (!resultParamMap.isEmpty()){
                    for (String param : resultParamMap.keySet()){
                        query.setParameterList(param, resultParamMap.get(param));
                    }
                }
                setTimeDataSetparameter(timeSelection, query);
                // Highest Level Value to get Aggregation Set by
                query.setLong("timeIncrement", measureUnit.getId());

                // Set the PayType Enum Codes that the query will filter by
                query.setParameterList("payTypeEnums", typeOfHourEnum.getPayTypeTypeCodes());

                List<Object[]> qryList = query.list();
                for (Object[] objArray : qryList) {
                    List<DimensionInterface> dimensionInterfaces = new ArrayList<DimensionInterface>();
                    PersistentBudget persistentBudget =
                             (PersistentBudget) session.load(PersistentBudget.class,
                                    ((FinancialSet)timeSelection[1]).getObjectId());
                    Entity entity =
                        (Entity) session.load(Entity.class, ((BigDecimal) objArray[0])
                                .longValue());
                    DepartmentCode departmentCode =
                            GlobalDimensionManager.loadById(((BigDecimal)objArray[1])
                                .longValue(), DepartmentCode.class);
                    JobCode jobCode =
                            GlobalDimensionManager.loadById(((BigDecimal)objArray[2])
                                .longValue(), JobCode.class);
                    PayType payType =
                            GlobalDimensionManager.loadById(((BigDecimal)objArray[3])
                                .longValue(), PayType.class);

                    

                    DataType dataType =
                             (DataType) session.load(DataType.class,
                                    ((BigDecimal)objArray[4]).longValue());

                    // The double conversion can lose precision on very large sums.
                    AbstractQuantity totalSalary = MoneyQuantity.create
                                ((((BigDecimal)objArray[5]).doubleValue()),2);

                    // If aggregated value is a quarter or year set value to
                    // request Time Increment, else build it from the row's period date
                    AbsoluteTimeSelection periodValue = null;
                    // Year and quarter units give every row the requested selection as its period,
                    // so only the other dimensions separate the keys.
                    if (measureUnitForAggregation == MeasureUnit.FISCAL_YEAR || 
                            measureUnitForAggregation == MeasureUnit.YEAR || 
                            measureUnitForAggregation == MeasureUnit.QUARTER || 
                            measureUnitForAggregation == MeasureUnit.FISCAL_QUARTER){
                        periodValue = (AbsoluteTimeSelection)timeSelection[0];
                    } else {
                        periodValue = new AbsoluteTimeSelection(measureUnit, (Date)objArray[6],
                                    (Date)objArray[6]);
                    }

                    // The key order is entity, department, job code, pay type, budget, aggregation
                    // selection, period. A reader of the map must build keys in this same order.
                    dimensionInterfaces.add(entity);
                    dimensionInterfaces.add(departmentCode);
                    dimensionInterfaces.add(jobCode);
                    dimensionInterfaces.add(payType);
                    dimensionInterfaces.add(persistentBudget);
                    dimensionInterfaces.add((AbsoluteTimeSelection)timeSelection[2]);
                    dimensionInterfaces.add(periodValue);
                    AggregateStaffingSalaryDataItem item =
                            new AggregateStaffingSalaryDataItem(
                                persistentBudget, entity, departmentCode, jobCode,
                                                    payType, totalSalary);

                    // An equal key overwrites the earlier item.
                    aggregateMap.put(dimensionInterfaces, item);
                }
                return aggregateMap;
            }
        });
    }

    /**
     * Sums salary per root entity group, root department group, job code, pay type, data type and
     * time column. Uses the same timeSelection layout as the other queries.
     */
    private Map<List<DimensionInterface>, AggregateStaffingSalaryDataItem>
        getERSStaffExpenseAggDataByEntityGroupDepartmentGroup(final Map<DimensionsEnum,
                List<DimensionInterface>> dimMap, final Object[] timeSelection, final TypeOfHourEnum typeOfHourEnum){
        final Map<List<DimensionInterface>, AggregateStaffingSalaryDataItem> aggregateMap =
            new HashMap<List<DimensionInterface>, AggregateStaffingSalaryDataItem>();
        return (Map<List<DimensionInterface>, AggregateStaffingSalaryDataItem>)
                        getHibernateTemplate().execute(new HibernateCallback() {
            @SuppressWarnings("unchecked")
            public Object doInHibernate(Session session) throws HibernateException, SQLException{
                MeasureUnit measureUnit = ((AbsoluteTimeSelection)timeSelection[0]).getIncrement();
                MeasureUnit measureUnitForAggregation = ((AbsoluteTimeSelection)timeSelection[2]).getIncrement();

                Map<String, List> resultParamMap = new HashMap<String, List>();
                StringBuffer sb = new StringBuffer();
                sb.append(" select eg.root_Group_Id as entity_group, gv.root_Group_Id as dept_group,"+
                        " rptv.job_code_id, rptv.pay_type_id, rptv.data_type_id, sum(nvl(total_salary,0)) ");
                generateTimeIncrementQry(measureUnitForAggregation, sb);
                sb.append(" from staff_expense_data_item_value rptv, "+
                                " temp_department_group_codes gv, temp_entity_group_codes eg ");
                // An inner join to the group temp tables, so an entity or department with no group
                // row is excluded.
                sb.append(" where rptv.department_Id = gv.department_Id ");
                sb.append(" and rptv.entity_id = eg.entity_id ");

                // Generate filter for Entity Group IN (...) and Department Group IN (...)
                generateInClause(" eg.root_Group_Id in (:entityGroupIds) ",
                        dimMap, DimensionsEnum.ENTITY, sb, resultParamMap);
                generateInClause(" gv.root_Group_Id in (:departmentGroupIds) ",
                        dimMap, DimensionsEnum.DEPARTMENT, sb, resultParamMap);
                // Job code ids must already be staged in objectid_holder under JOB_CODE.
                sb.append(" and rptv.job_code_id IN ( " +
                        "SELECT objectid_1 FROM objectid_holder WHERE row_type = "+DimensionsEnum.JOB_CODE.getId()+") ");
                generateInClause(" rptv.pay_type_id IN (:payTypeIds) ",
                        dimMap, DimensionsEnum.PAY_TYPE, sb, resultParamMap);
                sb.append(" and rptv.data_Type_Id IN (:dataTypeId) ");
                sb.append(" and rptv.time_increment IN (:timeIncrement) ");
                sb.append(" and rptv.period_value between :startPeriod and :endPeriod ");
                
                sb.append(" and rptv.pay_type_id IN (select objectid from pay_type where pay_type_type_id in ( select objectid from pay_type_type where code in (:payTypeEnums) )) ");
                sb.append(" group by eg.root_Group_Id, gv.root_Group_Id,"+
                        " rptv.job_code_id, rptv.pay_type_id, rptv.data_type_id ");
                generateTimeIncrementQry(measureUnitForAggregation, sb);

                SQLQuery query = session.createSQLQuery(sb.toString());
                // Set parameters in DIM Result Param Map
                if (!resultParamMap.isEmpty()){
                    for (String param : resultParamMap.keySet()){
                        query.setParameterList(param, resultParamMap.get(param));
                    }
                }
                setTimeDataSetparameter(timeSelection, query);
                // Highest Level Value to get Aggregation Set by
                query.setLong("timeIncrement", measureUnit.getId());
                // Set the PayType Enum Codes that the query will filter by
                query.setParameterList("payTypeEnums", typeOfHourEnum.getPayTypeTypeCodes());

                List<Object[]> qryList = query.list();
                for (Object[] objArray : qryList) {
                    List<DimensionInterface> dimensionInterfaces = new ArrayList<DimensionInterface>();
                    PersistentBudget persistentBudget =
                             (PersistentBudget) session.load(PersistentBudget.class,
                                    ((FinancialSet)timeSelection[1]).getObjectId());
                    // Unlike the department group, the entity group is loaded through the session
                    // as a lazy proxy rather than through GlobalDimensionManager.
                    EntityCodeGroup entityGroup =
                        (EntityCodeGroup) session.load(EntityCodeGroup.class,
                                ((BigDecimal) objArray[0]).longValue());
                    DepartmentCodeGroup departmentGroup =
                            GlobalDimensionManager.loadById(((BigDecimal)objArray[1]).longValue(), DepartmentCodeGroup.class);
                    JobCode jobCode =
                            GlobalDimensionManager.loadById(((BigDecimal)objArray[2]).longValue(), JobCode.class);
                    PayType payType =
                            GlobalDimensionManager.
                                loadById(((BigDecimal)objArray[3]).longValue(), PayType.class);

                    

                    DataType dataType =
                             (DataType) session.load(DataType.class,
                                    ((BigDecimal)objArray[4]).longValue());

                    AbstractQuantity totalSalary = MoneyQuantity.create
                            ((((BigDecimal)objArray[5]).doubleValue()),2);

                    // If aggregated value is a quarter or year set value to
                    // request Time Increment, else build it from the row's period date
                    AbsoluteTimeSelection periodValue = null;
                    // For year and quarter aggregation the shared requested selection is used as
                    // the period for every row.
                    if (measureUnitForAggregation == MeasureUnit.FISCAL_YEAR || 
                            measureUnitForAggregation == MeasureUnit.YEAR || 
                            measureUnitForAggregation == MeasureUnit.QUARTER || 
                            measureUnitForAggregation == MeasureUnit.FISCAL_QUARTER){
                        periodValue = (AbsoluteTimeSelection)timeSelection[0];
                    } else {
                        periodValue = new AbsoluteTimeSelection(measureUnit, (Date)objArray[6],
                                    (Date)objArray[6]);
                    }

                    // The key order is entity group, department group, job code, pay type, budget,
                    // aggregation selection, period. Keys built to read this map must follow it.
                    dimensionInterfaces.add(entityGroup);
                    dimensionInterfaces.add(departmentGroup);
                    dimensionInterfaces.add(jobCode);
                    dimensionInterfaces.add(payType);
                    dimensionInterfaces.add(persistentBudget);
                    dimensionInterfaces.add((AbsoluteTimeSelection)timeSelection[2]);
                    dimensionInterfaces.add(periodValue);
                    AggregateStaffingSalaryDataItem item =
                            new AggregateStaffingSalaryDataItem(
                                persistentBudget, entityGroup, departmentGroup, 
                                  jobCode, payType, totalSalary);

                    // A duplicate key keeps only the last row's item.
                    aggregateMap.put(dimensionInterfaces, item);
                }
                return aggregateMap;
            }
        });
    }
}
