package com.renmevel.budget.report.dao.hibernate;

import com.renmevel.budget.domain.MeasureUnit;
import com.renmevel.budget.domain.PersistentBudget;
import com.renmevel.budget.report.AggregateStaffingHoursDataItem;
import com.renmevel.budget.report.TypeOfHourEnum;
import com.renmevel.budget.report.dao.StaffingReportDAO;
import com.renmevel.codesets.domain.JobCodeGroup;
import com.renmevel.codesets.domain.PayTypeCodeGroup;
import com.renmevel.codesets.domain.StatisticCodeGroup;
import com.renmevel.common.domain.FinancialSet;
import com.renmevel.common.domain.JobCode;
import com.renmevel.common.domain.PayType;
import com.renmevel.common.domain.Statistic;
import com.renmevel.dao.AbstractHibernateDao;
import com.renmevel.domain.BaseObject;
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

/**
 * Reads staff hours from the report view and folds them into aggregate data items, each keyed by
 * its full dimension list.
 */
public class StaffingReportHibernateDAOImpl
    extends AbstractHibernateDao
    implements StaffingReportDAO
{

    /**
     * get a map of staffing data item based on pay type, department, job code group
     */
    @SuppressWarnings("null")
    private Map<List<DimensionInterface>, AggregateStaffingHoursDataItem> getStaffHoursAggDataByJobGroup(
        final Map<DimensionsEnum, List<DimensionInterface>> dimMap, final Object[] timeSelection,
        final TypeOfHourEnum typeOfHourEnum)
    {

        // Filled inside the callback and returned from it. A new map is made for each call.
        final Map<List<DimensionInterface>, AggregateStaffingHoursDataItem> aggregateMap =
            new HashMap<List<DimensionInterface>, AggregateStaffingHoursDataItem>();
        // Runs in a Hibernate session so the entity and budget loads below share the query's
        // session.
        return (Map<List<DimensionInterface>, AggregateStaffingHoursDataItem>) getHibernateTemplate().execute(new HibernateCallback()
        {

            public Object doInHibernate(Session session)
                throws HibernateException, SQLException
            {
                List<Object[]> qryList = null;
                MeasureUnit measureUnit = ((AbsoluteTimeSelection) timeSelection[0]).getIncrement();
                final MeasureUnit measureUnitForAggregation = ((AbsoluteTimeSelection) timeSelection[2]).getIncrement();
                Map<String, List> resultParamMap = new HashMap<String, List>();
                StringBuffer sb = new StringBuffer();
                sb.append(" select rptv.data_set_id, rptv.entity_Id, rptv.department_id , gv.root_Group_Id, rptv.pay_type_id,rptv.data_type_id, ");
                sb.append(" sum(nvl(total_hours,0)), sum(nvl(base_amount,0)), sum(nvl(fixed_value,0)) ");
                // Run before the from clause, so the time column it adds lands in the select list
                // at index 9. The same call after the group by keeps that column grouped, and both
                // calls need the same unit.
                generateTimeIncrementQry(measureUnitForAggregation, sb);
                sb.append(" from staff_hours_data_item_report_v rptv,  temp_job_code_group_codes gv ");
                sb.append(" where rptv.job_code_id = gv.job_code_id ");
                generateInClause(" rptv.entity_Id IN (:entityIds) ", dimMap, DimensionsEnum.ENTITY, sb, resultParamMap);
                // Departments come from rows already written to objectid_holder under the
                // department row type, not from dimMap. With no such rows the query returns
                // nothing.
                sb.append(" and rptv.department_id IN ( SELECT objectid_1 FROM objectid_holder WHERE row_type = "+DimensionsEnum.DEPARTMENT.getId()+") ");
                generateInClause(" gv.root_Group_Id in (:jobCodeGroupIds) ", dimMap, DimensionsEnum.JOB_CODE, sb, resultParamMap);
                generateInClause(" rptv.pay_type_id in (:payTypeIds) ", dimMap, DimensionsEnum.PAY_TYPE, sb, resultParamMap);
                sb.append(" and rptv.data_Type_Id IN (:dataTypeId) ");
                sb.append(" and rptv.time_increment IN (:timeIncrement) ");
                sb.append(" and rptv.period_value between :startPeriod and :endPeriod ");
                // The accumulate_hours flag is not checked here: hours are taken whatever the flag is
                sb.append(" and rptv.pay_type_id IN (select objectid from pay_type where pay_type_type_id in ( select objectid from pay_type_type where code in (:payTypeEnums) )) ");
                

                // Every non-aggregated select column must appear here, and the time column added
                // by the next call must match the one in the select list.
                sb.append(" group by rptv.data_Set_Id, rptv.entity_Id, rptv.department_id, gv.root_Group_Id, rptv.pay_type_id, rptv.data_type_id ");
                generateTimeIncrementQry(measureUnitForAggregation, sb);
                SQLQuery query = session.createSQLQuery(sb.toString());
                // generateInClause fills this map only for the dimensions it turned into IN
                // clauses, so only those named lists are bound here.
                if (!resultParamMap.isEmpty())
                {
                    for (String param : resultParamMap.keySet())
                    {
                        query.setParameterList(param, resultParamMap.get(param));
                    }
                }
                setTimeDataSetparameter(timeSelection, query);
                // The filter uses the increment of timeSelection[0], while grouping uses the
                // increment of timeSelection[2]. The two may differ.
                query.setLong("timeIncrement", measureUnit.getId());
                // Rows count only when their pay type's type code is in this list, so an enum
                // whose code list is empty matches no rows.
                query.setParameterList("payTypeEnums", typeOfHourEnum.getPayTypeTypeCodes());
                qryList = query.list();
                for (Object[] objArray : qryList)
                {
                    List<DimensionInterface> dimensionInterfaces = new ArrayList<DimensionInterface>();
                    // timeSelection is read by position: [0] is the requested period whose
                    // increment is bound to :timeIncrement, [1] is the FinancialSet cast to
                    // BaseObject for the budget id, and [2] is the selection whose increment
                    // drives aggregation. Passing them in another order fails with a
                    // ClassCastException or loads the wrong budget.
                    PersistentBudget persistentBudget = (PersistentBudget) session.load(PersistentBudget.class, ((BaseObject) (FinancialSet) timeSelection[1]).getObjectId());
                    Entity entity = (Entity) session.load(Entity.class, ((BigDecimal) objArray[1]).longValue());
                    DepartmentCode departmentCode = GlobalDimensionManager.loadById(((BigDecimal) objArray[2]).longValue(), DepartmentCode.class);
                    JobCodeGroup jobCodeGroup = GlobalDimensionManager.loadById(((BigDecimal) objArray[3]).longValue(), JobCodeGroup.class);
                    PayType payType = GlobalDimensionManager.loadById(((BigDecimal) objArray[4]).longValue(), PayType.class);
                    // The sums arrive as BigDecimal because nvl makes them non-null, so create
                    // always gets a value. Indexes 6 to 8 follow the select order: hours, base
                    // amount, fixed value.
                    AbstractQuantity totalHours = StatisticQuantity.create((BigDecimal) objArray[6], 8);
                    AbstractQuantity baseTotal = StatisticQuantity.create((BigDecimal) objArray[7], 8);
                    AbstractQuantity fixedValue = StatisticQuantity.create((BigDecimal) objArray[8], 8);
                    AbsoluteTimeSelection periodValue = null;
                    
                    // For year and quarter aggregation every row keeps the requested period from
                    // timeSelection[0]. For other units each row gets its own one-point selection
                    // built from the date column that generateTimeIncrementQry adds after the
                    // sums.
                    if(measureUnitForAggregation == MeasureUnit.FISCAL_YEAR ||
                            measureUnitForAggregation == MeasureUnit.YEAR ||
                                measureUnitForAggregation == MeasureUnit.QUARTER ||
                                    measureUnitForAggregation == MeasureUnit.FISCAL_QUARTER){
                        periodValue = (AbsoluteTimeSelection)timeSelection[0];
                    }else{
                        // Index 9 is the first column after the three sums and exists only because
                        // generateTimeIncrementQry appended it to the select list. Reordering or
                        // adding select columns shifts this index.
                        periodValue = new AbsoluteTimeSelection(measureUnit, (Date)objArray[9], (Date)objArray[9]);
                    }
                    dimensionInterfaces.add(entity);
                    dimensionInterfaces.add(departmentCode);
                    dimensionInterfaces.add(jobCodeGroup);
                    dimensionInterfaces.add(payType);
                    dimensionInterfaces.add(persistentBudget);
                    dimensionInterfaces.add((AbsoluteTimeSelection)timeSelection[2]);
                    dimensionInterfaces.add(periodValue);

                    AggregateStaffingHoursDataItem item = new AggregateStaffingHoursDataItem(persistentBudget,entity, departmentCode, jobCodeGroup, payType, totalHours, baseTotal, fixedValue);
                    // Keys are lists of entity, department, job code group, pay type, budget,
                    // aggregation selection and period. If two rows give equal lists, the later
                    // row replaces the earlier one instead of being summed.
                    aggregateMap.put(dimensionInterfaces, item);
                }
                return aggregateMap;
            }
        });
    }

    /**
     * generate a map of AggregateStaffingDataItem with job code group and pay type group.
     */
    @SuppressWarnings("null")
    private Map<List<DimensionInterface>, AggregateStaffingHoursDataItem> getStaffHoursAggDataByPayGroupJobGroup(
        final Map<DimensionsEnum, List<DimensionInterface>> dimMap, final Object[] timeSelection,
        final TypeOfHourEnum typeOfHourEnum)
    {

        final Map<List<DimensionInterface>, AggregateStaffingHoursDataItem> aggregateMap =
            new HashMap<List<DimensionInterface>, AggregateStaffingHoursDataItem>();
        return (Map<List<DimensionInterface>, AggregateStaffingHoursDataItem>) getHibernateTemplate().execute(new HibernateCallback()
        {

            public Object doInHibernate(Session session)
                throws HibernateException, SQLException
            {
                List<Object[]> qryList = null;
                MeasureUnit measureUnit = ((AbsoluteTimeSelection) timeSelection[0]).getIncrement();
                final MeasureUnit measureUnitForAggregation = ((AbsoluteTimeSelection) timeSelection[2]).getIncrement();
                Map<String, List> resultParamMap = new HashMap<String, List>();
                StringBuffer sb = new StringBuffer();
                sb.append(" select rptv.data_set_id, rptv.entity_Id, rptv.department_id , jg.root_Group_Id as job_group, pg.root_Group_Id as pay_group,rptv.data_type_id, ");
                sb.append(" sum(nvl(total_hours,0)), sum(nvl(base_amount,0)), sum(nvl(fixed_value,0)) ");
                generateTimeIncrementQry(measureUnitForAggregation, sb);
                // Both group tables are joined, so a job code or pay type linked to several root
                // groups adds its hours to each of them.
                sb.append(" from staff_hours_data_item_report_v rptv,  temp_job_code_group_codes jg, temp_pay_type_group_codes pg ");
                sb.append(" where rptv.job_code_id = jg.job_code_id ");
                sb.append(" and rptv.pay_type_id = pg.pay_type_id ");
                generateInClause(" rptv.entity_Id IN (:entityIds) ", dimMap, DimensionsEnum.ENTITY, sb, resultParamMap);
                sb.append(" and rptv.department_id IN ( SELECT objectid_1 FROM objectid_holder WHERE row_type = "+DimensionsEnum.DEPARTMENT.getId()+") ");
                generateInClause(" jg.root_Group_Id in (:jobCodeGroupIds) ", dimMap, DimensionsEnum.JOB_CODE, sb, resultParamMap);
                generateInClause(" pg.root_Group_Id in (:payTypeGroupIds) ", dimMap, DimensionsEnum.PAY_TYPE, sb, resultParamMap);
                sb.append(" and rptv.data_Type_Id IN (:dataTypeId) ");
                sb.append(" and rptv.time_increment IN (:timeIncrement) ");
                sb.append(" and rptv.period_value between :startPeriod and :endPeriod ");
                //Filter only pay types with accumulate_hours set
                sb.append(" and rptv.pay_type_id in ( select objectId from pay_type where accumulate_hours = 1 ) ");
                sb.append(" and rptv.pay_type_id IN (select objectid from pay_type where pay_type_type_id in ( select objectid from pay_type_type where code in (:payTypeEnums) )) ");

                sb.append(" group by rptv.data_Set_Id, rptv.entity_Id, rptv.department_id, jg.root_Group_Id, pg.root_Group_Id, rptv.data_type_id ");
                generateTimeIncrementQry(measureUnitForAggregation, sb);
                SQLQuery query = session.createSQLQuery(sb.toString());
                if (!resultParamMap.isEmpty())
                {
                    for (String param : resultParamMap.keySet())
                    {
                        query.setParameterList(param, resultParamMap.get(param));
                    }
                }
                setTimeDataSetparameter(timeSelection, query);
                query.setLong("timeIncrement", measureUnit.getId());
                query.setParameterList("payTypeEnums", typeOfHourEnum.getPayTypeTypeCodes());
                qryList = query.list();
                for (Object[] objArray : qryList)
                {
                    List<DimensionInterface> dimensionInterfaces = new ArrayList<DimensionInterface>();
                    PersistentBudget persistentBudget =
                        (PersistentBudget) session.load(PersistentBudget.class, ((BaseObject) (FinancialSet) timeSelection[1]).getObjectId());
                    Entity entity = (Entity) session.load(Entity.class, ((BigDecimal) objArray[1]).longValue());
                    DepartmentCode departmentCode = GlobalDimensionManager.loadById(((BigDecimal) objArray[2]).longValue(), DepartmentCode.class);
                    JobCodeGroup jobCodeGroup = GlobalDimensionManager.loadById(((BigDecimal) objArray[3]).longValue(), JobCodeGroup.class);
                    PayTypeCodeGroup payTypeCodeGroup =
                        GlobalDimensionManager.loadById(((BigDecimal) objArray[4]).longValue(), PayTypeCodeGroup.class);

                    AbstractQuantity totalHours = StatisticQuantity.create((BigDecimal) objArray[6], 8);
                    AbstractQuantity baseTotal = StatisticQuantity.create((BigDecimal) objArray[7], 8);
                    AbstractQuantity fixedValue = StatisticQuantity.create((BigDecimal) objArray[8], 8);
                    AbsoluteTimeSelection periodValue = null;

                    if(measureUnitForAggregation == MeasureUnit.FISCAL_YEAR ||
                            measureUnitForAggregation == MeasureUnit.YEAR ||
                                measureUnitForAggregation == MeasureUnit.QUARTER ||
                                    measureUnitForAggregation == MeasureUnit.FISCAL_QUARTER){
                        periodValue = (AbsoluteTimeSelection)timeSelection[0];
                    }else{
                        // Index 9 is again the time column placed after the three sums by
                        // generateTimeIncrementQry.
                        periodValue = new AbsoluteTimeSelection(measureUnit, (Date)objArray[9], (Date)objArray[9]);
                    }

                    dimensionInterfaces.add(entity);
                    dimensionInterfaces.add(departmentCode);
                    dimensionInterfaces.add(jobCodeGroup);
                    // Here the key holds the pay type group in place of a single pay type, so
                    // items from this method and the pay-type method never share a key.
                    dimensionInterfaces.add(payTypeCodeGroup);
                    dimensionInterfaces.add(persistentBudget);
                    dimensionInterfaces.add((AbsoluteTimeSelection)timeSelection[2]);
                    dimensionInterfaces.add(periodValue);

                    AggregateStaffingHoursDataItem item =
                        new AggregateStaffingHoursDataItem(persistentBudget,entity, departmentCode, jobCodeGroup, payTypeCodeGroup, totalHours, baseTotal,
                            fixedValue);
                    aggregateMap.put(dimensionInterfaces, item);
                }
                return aggregateMap;
            }
        });
    }

    /**
     * generate a map of AggregateStaffingDataItem with no group: single department, single job code and single pay type
     */
    @SuppressWarnings("null")
    private Map<List<DimensionInterface>, AggregateStaffingHoursDataItem> getStaffHoursAggDataByNoGroup(
        final Map<DimensionsEnum, List<DimensionInterface>> dimMap, final Object[] timeSelection,
        final TypeOfHourEnum typeOfHourEnum)
    {
        final Map<List<DimensionInterface>, AggregateStaffingHoursDataItem> aggregateMap =
            new HashMap<List<DimensionInterface>, AggregateStaffingHoursDataItem>();
        return (Map<List<DimensionInterface>, AggregateStaffingHoursDataItem>) getHibernateTemplate().execute(new HibernateCallback()
        {
            public Object doInHibernate(Session session)
                throws HibernateException, SQLException
            {
                List<Object[]> qryList = null;
                MeasureUnit measureUnit = ((AbsoluteTimeSelection) timeSelection[0]).getIncrement();
                final MeasureUnit measureUnitForAggregation = ((AbsoluteTimeSelection) timeSelection[2]).getIncrement();
                Map<String, List> resultParamMap = new HashMap<String, List>();
                StringBuffer sb = new StringBuffer();
                sb.append(" select rptv.data_set_id, rptv.entity_Id, rptv.department_id,rptv.job_code_id, rptv.pay_type_id, rptv.data_type_id, ");
                // nvl turns missing method and statistic ids into 0 so that they can be grouped
                // and then read as non-null BigDecimal values. Zero stands for absent.
                sb.append(" nvl(rptv.forecast_method,0), nvl(rptv.spread_method,0), nvl(rptv.statistic_Id,0), nvl(rptv.statistic_group_Id,0), ");
                sb.append(" sum(nvl(total_hours,0)), sum(nvl(base_amount,0)), sum(nvl(fixed_value,0)) ");
                generateTimeIncrementQry(measureUnitForAggregation, sb);
                sb.append(" from staff_hours_data_item_report_v rptv ");
                // Always true, so every clause added after it can start with "and".
                sb.append(" where 1 = 1 ");
                generateInClause(" rptv.entity_Id IN (:entityIds) ", dimMap, DimensionsEnum.ENTITY, sb, resultParamMap);
                sb.append(" and rptv.department_id IN ( SELECT objectid_1 FROM objectid_holder WHERE row_type = "+DimensionsEnum.DEPARTMENT.getId()+") ");
                // Job codes, like departments, come from objectid_holder rows under their own row
                // type, not from dimMap.
                sb.append(" and rptv.job_code_id IN ( SELECT objectid_1 FROM objectid_holder WHERE row_type = "+DimensionsEnum.JOB_CODE.getId()+") ");
                generateInClause(" rptv.pay_type_id IN (:payTypeIds) ", dimMap, DimensionsEnum.PAY_TYPE, sb, resultParamMap);
                sb.append(" and rptv.data_Type_Id IN (:dataTypeId) ");
                sb.append(" and rptv.time_increment IN (:timeIncrement) ");
                sb.append(" and rptv.period_value between :startPeriod and :endPeriod ");
                sb.append(" and rptv.pay_type_id IN (select objectid from pay_type where pay_type_type_id in ( select objectid from pay_type_type where code in (:payTypeEnums) )) ");
                sb.append(" group by rptv.data_Set_Id, rptv.entity_Id, rptv.department_id, rptv.job_code_id, rptv.pay_type_id, rptv.data_type_id, ");
                // Grouping by these nvl expressions keeps rows apart when their forecast method,
                // spread method or statistic differs.
                sb.append(" nvl(rptv.forecast_method,0), nvl(rptv.spread_method,0), nvl(rptv.statistic_Id,0), nvl(rptv.statistic_group_Id,0) ");
                generateTimeIncrementQry(measureUnitForAggregation, sb);
                SQLQuery query = session.createSQLQuery(sb.toString());
                if (!resultParamMap.isEmpty())
                {
                    for (String param : resultParamMap.keySet())
                    {
                        query.setParameterList(param, resultParamMap.get(param));
                    }
                }
                setTimeDataSetparameter(timeSelection, query);
                query.setLong("timeIncrement", measureUnit.getId());
                query.setParameterList("payTypeEnums", typeOfHourEnum.getPayTypeTypeCodes());
                qryList = query.list();

                for (Object[] objArray : qryList)
                {
                    List<DimensionInterface> dimensionInterfaces = new ArrayList<DimensionInterface>();
                    PersistentBudget persistentBudget = (PersistentBudget) session.load(PersistentBudget.class, ((BaseObject) (FinancialSet) timeSelection[1]).getObjectId());
                    Entity entity = (Entity) session.load(Entity.class, ((BigDecimal) objArray[1]).longValue());
                    DepartmentCode departmentCode = GlobalDimensionManager.loadById(((BigDecimal) objArray[2]).longValue(), DepartmentCode.class);
                    JobCode jobCode = GlobalDimensionManager.loadById(((BigDecimal) objArray[3]).longValue(), JobCode.class);
                    PayType payType = GlobalDimensionManager.loadById(((BigDecimal) objArray[4]).longValue(), PayType.class);
                    Integer forecastMethodId = ((BigDecimal) objArray[6]).intValue();
                    Integer spreadMethodId = ((BigDecimal) objArray[7]).intValue();
                    Statistic statistic = null;
                    // A zero id means the view had null there, and nothing is loaded.
                    if (((BigDecimal) objArray[8]).intValue() != 0)
                        statistic = (Statistic) session.load(Statistic.class, ((BigDecimal) objArray[8]).longValue());
                    StatisticCodeGroup statisticGroup = null;
                    if (((BigDecimal) objArray[9]).intValue() != 0)
                        statisticGroup = (StatisticCodeGroup) session.load(StatisticCodeGroup.class, ((BigDecimal) objArray[9]).longValue());

                    // Sums move to indexes 10 to 12 because this select has four extra columns,
                    // and the time column moves to 13.
                    AbstractQuantity totalHours = StatisticQuantity.create((BigDecimal) objArray[10], 8);
                    AbstractQuantity baseTotal = StatisticQuantity.create((BigDecimal) objArray[11], 8);
                    AbstractQuantity fixedValue = StatisticQuantity.create((BigDecimal) objArray[12], 8);

                    AbsoluteTimeSelection periodValue = null;

                    if(measureUnitForAggregation == MeasureUnit.FISCAL_YEAR ||
                            measureUnitForAggregation == MeasureUnit.YEAR ||
                                measureUnitForAggregation == MeasureUnit.QUARTER ||
                                    measureUnitForAggregation == MeasureUnit.FISCAL_QUARTER){
                        periodValue = (AbsoluteTimeSelection)timeSelection[0];
                    }else{
                        periodValue = new AbsoluteTimeSelection(measureUnit, (Date)objArray[13], (Date)objArray[13]);
                    }

                    dimensionInterfaces.add(entity);
                    dimensionInterfaces.add(departmentCode);
                    dimensionInterfaces.add(jobCode);
                    dimensionInterfaces.add(payType);
                    dimensionInterfaces.add(persistentBudget);
                    dimensionInterfaces.add((AbsoluteTimeSelection)timeSelection[2]);
                    dimensionInterfaces.add(periodValue);

                    AggregateStaffingHoursDataItem item = new AggregateStaffingHoursDataItem(persistentBudget,entity, departmentCode, jobCode, payType, totalHours, baseTotal, fixedValue);
                    item.setForecastMethodId(forecastMethodId);
                    item.setSpreadMethodId(spreadMethodId);
                    // A concrete statistic is used first, and the statistic group only when no
                    // statistic is set. If neither is present, no statistic is set on the item.
                    if (statistic != null)
                    {

                        item.setStatistic(statistic);
                    }
                    else if (statisticGroup != null)
                    {
                        item.setStatistic(statisticGroup);
                    }
                    aggregateMap.put(dimensionInterfaces, item);
                }
                return aggregateMap;
            }
        });
    }

}
