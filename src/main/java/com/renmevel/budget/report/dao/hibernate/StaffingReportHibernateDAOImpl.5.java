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
import com.renmevel.common.domain.FinancialSet;
import com.renmevel.common.domain.JobCode;
import com.renmevel.common.domain.PayType;
import com.renmevel.dao.AbstractHibernateDao;
import com.renmevel.domain.BaseObject;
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
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import org.hibernate.HibernateException;
import org.hibernate.SQLQuery;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.HibernateCallback;

@SuppressWarnings("unchecked")
public class StaffingReportHibernateDAOImpl extends AbstractHibernateDao implements StaffingReportDAO {

    /**
     * Sums staff hours, base amount and fixed value per data set, entity group, department group,
     * job code group, pay type group and data type. timeSelection must hold AbsoluteTimeSelection
     * at [0] (range and row increment), the budget FinancialSet at [1], and AbsoluteTimeSelection
     * at [2] (aggregation unit). Group ids come from the temp_*_group_codes tables, which must be
     * filled in this session before the call.
     */
    private Map<List<DimensionInterface>, AggregateStaffingHoursDataItem> getStaffHoursAggDataByEntityGroupDepartmentGroupPayGroupJobGroup(final Map<DimensionsEnum, List<DimensionInterface>> dimMap, final Object[] timeSelection, final TypeOfHourEnum typeOfHourEnum) {
        // The map is created outside the callback and filled inside it; the callback's return
        // value is what the caller gets.
        Map<List<DimensionInterface>, AggregateStaffingHoursDataItem> aggregateMap = new HashMap<List<DimensionInterface>, AggregateStaffingHoursDataItem>();
        return (Map) getHibernateTemplate().execute(new HibernateCallback() {
            @Override
            public Object doInHibernate(Session session) throws HibernateException, SQLException {
                MeasureUnit measureUnit = ((AbsoluteTimeSelection) timeSelection[0]).getIncrement();
                MeasureUnit measureUnitForAggregation = ((AbsoluteTimeSelection) timeSelection[2]).getIncrement();
                Map<String, List> resultParamMap = new HashMap<String, List>();
                StringBuffer sb = new StringBuffer();
                sb.append(" select rptv.data_set_id, eg.root_Group_Id as entity_group, gv.root_Group_Id as dept_group, jg.root_Group_Id as job_group, pg.root_Group_Id as pay_group, rptv.data_type_id, ");
                // nvl turns null amounts into 0 before summing, so an all-null group yields 0
                // rather than null. This keeps the later BigDecimal casts from handing a null to
                // StatisticQuantity.create.
                sb.append(" sum(nvl(total_hours,0)), sum(nvl(base_amount,0)), sum(nvl(fixed_value,0)) ");
                // The time-increment fragment is appended twice with the same unit: here after the
                // sums in the select list and again after the group by. Both appends must use the
                // same unit, and the select-side column must stay at index 9, which the row loop
                // reads as a Date.
                generateTimeIncrementQry(measureUnitForAggregation, sb);
                sb.append(" from staff_hours_data_item_report_v rptv,  temp_department_group_codes gv , temp_job_code_group_codes jg, temp_pay_type_group_codes pg, temp_entity_group_codes eg ");
                sb.append(" where rptv.department_Id = gv.department_Id ");
                sb.append(" and rptv.job_code_id = jg.job_code_id ");
                sb.append(" and rptv.pay_type_id = pg.pay_type_id ");
                sb.append(" and rptv.entity_id = eg.entity_id ");

                // Each IN filter is added only when dimMap holds values for that dimension; its
                // parameter list goes into resultParamMap under the name used in the clause, so
                // the clause text and the bound name must stay in step.
                generateInClause(" eg.root_Group_Id in (:entityGroupIds) ", dimMap, DimensionsEnum.ENTITY, sb, resultParamMap);
                generateInClause(" gv.root_Group_Id in (:departmentGroupIds) ", dimMap, DimensionsEnum.DEPARTMENT, sb, resultParamMap);
                generateInClause(" jg.root_Group_Id in (:jobCodeGroupIds) ", dimMap, DimensionsEnum.JOB_CODE, sb, resultParamMap);
                generateInClause(" pg.root_Group_Id in (:payTypeGroupIds) ", dimMap, DimensionsEnum.PAY_TYPE, sb, resultParamMap);

                sb.append(" and rptv.data_Type_Id IN (:dataTypeId) ");

                sb.append(" and rptv.time_increment IN (:timeIncrement) ");
                sb.append(" and rptv.period_value between :startPeriod and :endPeriod ");

                // Only pay types flagged accumulate_hours = 1 count in this grouping. The other
                // two groupings do not apply this filter.
                sb.append(" and rptv.pay_type_id in ( select objectId from pay_type where accumulate_hours = 1 ) ");
                // typeOfHourEnum limits the rows to pay types whose pay-type-type code is in its
                // code list. If that list is empty, the IN list is empty and the query may fail or
                // return nothing.
                sb.append(" and rptv.pay_type_id IN (select objectid from pay_type where pay_type_type_id in ( select objectid from pay_type_type where code in (:payTypeEnums) )) ");

                sb.append(" group by rptv.data_Set_Id, eg.root_Group_Id, gv.root_Group_Id, jg.root_Group_Id, pg.root_Group_Id, rptv.data_type_id ");

                // Second append of the time-increment fragment, after the group by; it must match
                // the select-side append above so that the extra column is grouped and its rows
                // are split by period.
                generateTimeIncrementQry(measureUnitForAggregation, sb);

                SQLQuery query = session.createSQLQuery(sb.toString());

                if (!resultParamMap.isEmpty()) {
                    for (Iterator<String> iter = resultParamMap.keySet().iterator(); iter.hasNext();) {
                        String param = iter.next();
                        query.setParameterList(param, resultParamMap.get(param));
                    }
                }

                // Binds dataTypeId, startPeriod and endPeriod from timeSelection; those named
                // parameters appear in the SQL above and must all be bound before list() runs.
                setTimeDataSetparameter(timeSelection, query);

                // Rows are filtered on the increment of timeSelection[0], while grouping uses the
                // increment of timeSelection[2].
                query.setLong("timeIncrement", measureUnit.getId());                
                query.setParameterList("payTypeEnums", typeOfHourEnum.getPayTypeTypeCodes());

                List<Object[]> qryList = query.list();
                for (Object[] objArray : qryList) {
                    List<DimensionInterface> dimensionInterfaces = new ArrayList<DimensionInterface>();

                    // The budget id comes from timeSelection[1] and is the same for every row.
                    // session.load may return a proxy without touching the database.
                    PersistentBudget persistentBudget = (PersistentBudget) session.load(PersistentBudget.class, ((BaseObject) (FinancialSet) timeSelection[1]).getObjectId());
                    EntityCodeGroup entityGroup = (EntityCodeGroup) session.load(EntityCodeGroup.class, ((BigDecimal)objArray[1]).longValue());
                    DepartmentCodeGroup departmentGroup = (DepartmentCodeGroup) GlobalDimensionManager.loadById(((BigDecimal) objArray[2]).longValue(), DepartmentCodeGroup.class);
                    JobCodeGroup jobCodeGroup = (JobCodeGroup) GlobalDimensionManager.loadById(((BigDecimal)objArray[3]).longValue(), JobCodeGroup.class);
                    PayTypeCodeGroup payTypeCodeGroup = (PayTypeCodeGroup) GlobalDimensionManager.loadById(((BigDecimal)objArray[4]).longValue(), PayTypeCodeGroup.class);
                    // Column positions follow the select list: 0 data set, 1 to 4 the four
                    // dimension ids, 5 data type, 6 to 8 the sums. Oracle returns numeric columns
                    // as BigDecimal, hence the casts. The sums are built with a scale argument of
                    // 8.
                    AbstractQuantity totalHours = StatisticQuantity.create(((BigDecimal)objArray[6]), 8);
                    AbstractQuantity baseTotal = StatisticQuantity.create(((BigDecimal)objArray[7]), 8);
                    AbstractQuantity fixedValue = StatisticQuantity.create(((BigDecimal)objArray[8]), 8);

                    AbsoluteTimeSelection periodValue = null;
                    // For year and quarter aggregation every row is keyed to the whole requested
                    // range in timeSelection[0]. For any other unit a single-date selection is
                    // built from column 9, so each period gets its own map key.
                    if (measureUnitForAggregation == MeasureUnit.FISCAL_YEAR || measureUnitForAggregation == MeasureUnit.YEAR || measureUnitForAggregation == MeasureUnit.QUARTER ||measureUnitForAggregation == MeasureUnit.FISCAL_QUARTER) {
                        periodValue = (AbsoluteTimeSelection) timeSelection[0];
                    } else {
                        // The period selection has the same start and end date, taken from the
                        // row, using the increment of timeSelection[0] rather than the aggregation
                        // unit.
                        periodValue = new AbsoluteTimeSelection(measureUnit, ((Date)objArray[9]), ((Date)objArray[9]));
                    }

                    dimensionInterfaces.add(entityGroup);
                    dimensionInterfaces.add(departmentGroup);
                    dimensionInterfaces.add(jobCodeGroup);
                    dimensionInterfaces.add(payTypeCodeGroup);
                    dimensionInterfaces.add(persistentBudget);
                    dimensionInterfaces.add((AbsoluteTimeSelection) timeSelection[2]);
                    dimensionInterfaces.add(periodValue);

                    AggregateStaffingHoursDataItem item = new AggregateStaffingHoursDataItem(persistentBudget, entityGroup, departmentGroup, jobCodeGroup, payTypeCodeGroup, totalHours, baseTotal, fixedValue);

                    // Rows that produce an equal key list replace each other in the map, so the
                    // key order (entity, department, job, pay type, budget, aggregation selection,
                    // period) must match what callers look up, and two rows may collapse into one
                    // entry.
                    aggregateMap.put(dimensionInterfaces, item);
                }
                return aggregateMap;
            }
        });
    }

    /**
     * Same sums, keyed by entity group and pay type group, with department and job code kept at
     * code level. Departments and job codes are restricted to the ids staged in objectid_holder
     * under their dimension's row_type.
     */
    private Map<List<DimensionInterface>, AggregateStaffingHoursDataItem> getStaffHoursAggDataByEntityGroupPayGroup(final Map<DimensionsEnum, List<DimensionInterface>> dimMap, final Object[] timeSelection, final TypeOfHourEnum typeOfHourEnum) {
        Map<List<DimensionInterface>, AggregateStaffingHoursDataItem> aggregateMap = new HashMap<List<DimensionInterface>, AggregateStaffingHoursDataItem>();
        return (Map) getHibernateTemplate().execute(new HibernateCallback() {
            @Override
            public Object doInHibernate(Session session) throws HibernateException, SQLException {
                MeasureUnit measureUnit = ((AbsoluteTimeSelection) timeSelection[0]).getIncrement();
                MeasureUnit measureUnitForAggregation = ((AbsoluteTimeSelection) timeSelection[2]).getIncrement();
                Map<String, List> resultParamMap = new HashMap<String, List>();
                StringBuffer sb = new StringBuffer();
                // Column 4 is the pay type group root here, even though the alias is gv; columns 2
                // and 3 are raw department and job code ids.
                sb.append(" select rptv.data_set_id, eg.root_Group_Id as entity_group, rptv.department_id ,rptv.job_code_id, gv.root_Group_Id, rptv.data_type_id, ");
                sb.append(" sum(nvl(total_hours,0)), sum(nvl(base_amount,0)), sum(nvl(fixed_value,0)) ");
                generateTimeIncrementQry(measureUnitForAggregation, sb);
                sb.append(" from staff_hours_data_item_report_v rptv,  temp_pay_type_group_codes gv, temp_entity_group_codes eg ");
                sb.append(" where rptv.pay_type_id = gv.pay_type_id ");
                sb.append(" and rptv.entity_id = eg.entity_id ");

                generateInClause(" eg.root_Group_Id in (:entityGroupIds) ", dimMap, DimensionsEnum.ENTITY, sb, resultParamMap);

                // The row_type value is written into the SQL text from the enum id rather than
                // bound, so the staged rows must use the same id.
                sb.append(" and rptv.department_id IN ( SELECT objectid_1 FROM objectid_holder WHERE row_type = " + DimensionsEnum.DEPARTMENT.getId() + ") ");
                sb.append(" and rptv.job_code_id IN ( SELECT objectid_1 FROM objectid_holder WHERE row_type = " + DimensionsEnum.JOB_CODE.getId() + ") ");

                generateInClause(" gv.root_Group_Id in (:payTypeGroupIds) ", dimMap, DimensionsEnum.PAY_TYPE, sb, resultParamMap);

                sb.append(" and rptv.data_Type_Id IN (:dataTypeId) ");

                sb.append(" and rptv.time_increment IN (:timeIncrement) ");
                sb.append(" and rptv.period_value between :startPeriod and :endPeriod ");

                sb.append(" and rptv.pay_type_id IN (select objectid from pay_type where pay_type_type_id in ( select objectid from pay_type_type where code in (:payTypeEnums) )) ");

                sb.append(" group by rptv.data_Set_Id, eg.root_Group_Id, rptv.department_id, rptv.job_code_id, gv.root_Group_Id, rptv.data_type_id ");

                generateTimeIncrementQry(measureUnitForAggregation, sb);

                SQLQuery query = session.createSQLQuery(sb.toString());

                if (!resultParamMap.isEmpty()) {
                    for (Iterator<String> iter = resultParamMap.keySet().iterator(); iter.hasNext();) {
                        String param = iter.next();
                        query.setParameterList(param, resultParamMap.get(param));
                    }
                }

                setTimeDataSetparameter(timeSelection, query);

                query.setLong("timeIncrement", measureUnit.getId());                
                query.setParameterList("payTypeEnums", typeOfHourEnum.getPayTypeTypeCodes());
                    
                List<Object[]> qryList = query.list();
                for (Object[] objArray : qryList) {
                    List<DimensionInterface> dimensionInterfaces = new ArrayList<DimensionInterface>();

                    PersistentBudget persistentBudget = (PersistentBudget) session.load(PersistentBudget.class, ((BaseObject) (FinancialSet) timeSelection[1]).getObjectId());
                    EntityCodeGroup entityGroup = (EntityCodeGroup) session.load(EntityCodeGroup.class, ((BigDecimal)objArray[1]).longValue());
                    DepartmentCode departmentCode = (DepartmentCode) GlobalDimensionManager.loadById(((BigDecimal) objArray[2]).longValue(), DepartmentCode.class);
                    JobCode jobCode = (JobCode) GlobalDimensionManager.loadById(((BigDecimal)objArray[3]).longValue(), JobCode.class);
                    PayTypeCodeGroup payTypeCodeGroup = (PayTypeCodeGroup) GlobalDimensionManager.loadById(((BigDecimal)objArray[4]).longValue(), PayTypeCodeGroup.class);
                    AbstractQuantity totalHours = StatisticQuantity.create(((BigDecimal)objArray[6]), 8);
                    AbstractQuantity baseTotal = StatisticQuantity.create(((BigDecimal)objArray[7]), 8);
                    AbstractQuantity fixedValue = StatisticQuantity.create(((BigDecimal)objArray[8]), 8);

                    AbsoluteTimeSelection periodValue = null;
                    if (measureUnitForAggregation == MeasureUnit.FISCAL_YEAR || measureUnitForAggregation == MeasureUnit.YEAR || measureUnitForAggregation == MeasureUnit.QUARTER ||measureUnitForAggregation == MeasureUnit.FISCAL_QUARTER) {
                        periodValue = (AbsoluteTimeSelection) timeSelection[0];
                    } else {
                        periodValue = new AbsoluteTimeSelection(measureUnit, ((Date)objArray[9]), ((Date)objArray[9]));
                    }

                    dimensionInterfaces.add(entityGroup);
                    dimensionInterfaces.add(departmentCode);
                    dimensionInterfaces.add(jobCode);
                    dimensionInterfaces.add(payTypeCodeGroup);
                    dimensionInterfaces.add(persistentBudget);
                    dimensionInterfaces.add((AbsoluteTimeSelection) timeSelection[2]);
                    dimensionInterfaces.add(periodValue);

                    AggregateStaffingHoursDataItem item = new AggregateStaffingHoursDataItem(persistentBudget, entityGroup, departmentCode, jobCode, payTypeCodeGroup, totalHours, baseTotal, fixedValue);

                    aggregateMap.put(dimensionInterfaces, item);
                }
                return aggregateMap;
            }
        });
    }

    /**
     * Same sums, keyed by entity group and job code group, with department and pay type at code
     * level. Pay types are filtered directly on their ids through payTypeIds instead of through a
     * group table.
     */
    private Map<List<DimensionInterface>, AggregateStaffingHoursDataItem> getStaffHoursAggDataByEntityGroupJobGroup(final Map<DimensionsEnum, List<DimensionInterface>> dimMap, final Object[] timeSelection, final TypeOfHourEnum typeOfHourEnum) {
        Map<List<DimensionInterface>, AggregateStaffingHoursDataItem> aggregateMap = new HashMap<List<DimensionInterface>, AggregateStaffingHoursDataItem>();
        return (Map) getHibernateTemplate().execute(new HibernateCallback() {
            @Override
            public Object doInHibernate(Session session) throws HibernateException, SQLException {
                MeasureUnit measureUnit = ((AbsoluteTimeSelection) timeSelection[0]).getIncrement();
                MeasureUnit measureUnitForAggregation = ((AbsoluteTimeSelection) timeSelection[2]).getIncrement();
                Map<String, List> resultParamMap = new HashMap<String, List>();
                StringBuffer sb = new StringBuffer();
                // Column order differs from the sibling methods: 3 is the job group root and 4 is
                // the raw pay type id, matching the loads below.
                sb.append(" select rptv.data_set_id, eg.root_Group_Id as entity_group, rptv.department_id , gv.root_Group_Id, rptv.pay_type_id,rptv.data_type_id, ");
                sb.append(" sum(nvl(total_hours,0)), sum(nvl(base_amount,0)), sum(nvl(fixed_value,0)) ");
                generateTimeIncrementQry(measureUnitForAggregation, sb);
                sb.append(" from staff_hours_data_item_report_v rptv,  temp_job_code_group_codes gv, temp_entity_group_codes eg ");
                sb.append(" where rptv.job_code_id = gv.job_code_id ");
                sb.append(" and rptv.entity_id = eg.entity_id ");

                generateInClause(" eg.root_Group_Id in (:entityGroupIds) ", dimMap, DimensionsEnum.ENTITY, sb, resultParamMap);

                sb.append(" and rptv.department_id IN ( SELECT objectid_1 FROM objectid_holder WHERE row_type = " + DimensionsEnum.DEPARTMENT.getId() + ") ");

                generateInClause(" gv.root_Group_Id in (:jobCodeGroupIds) ", dimMap, DimensionsEnum.JOB_CODE, sb, resultParamMap);
                generateInClause(" rptv.pay_type_id in (:payTypeIds) ", dimMap, DimensionsEnum.PAY_TYPE, sb, resultParamMap);

                sb.append(" and rptv.data_Type_Id IN (:dataTypeId) ");

                sb.append(" and rptv.time_increment IN (:timeIncrement) ");
                sb.append(" and rptv.period_value between :startPeriod and :endPeriod ");

                sb.append(" and rptv.pay_type_id IN (select objectid from pay_type where pay_type_type_id in ( select objectid from pay_type_type where code in (:payTypeEnums) )) ");

                sb.append(" group by rptv.data_Set_Id, eg.root_Group_Id, rptv.department_id, gv.root_Group_Id, rptv.pay_type_id, rptv.data_type_id ");

                generateTimeIncrementQry(measureUnitForAggregation, sb);

                SQLQuery query = session.createSQLQuery(sb.toString());

                if (!resultParamMap.isEmpty()) {
                    for (Iterator<String> iter = resultParamMap.keySet().iterator(); iter.hasNext();) {
                        String param = iter.next();
                        query.setParameterList(param, resultParamMap.get(param));
                    }
                }

                setTimeDataSetparameter(timeSelection, query);

                query.setLong("timeIncrement", measureUnit.getId());                
                query.setParameterList("payTypeEnums", typeOfHourEnum.getPayTypeTypeCodes());

                List<Object[]> qryList = query.list();
                for (Object[] objArray : qryList) {
                    List<DimensionInterface> dimensionInterfaces = new ArrayList<DimensionInterface>();

                    PersistentBudget persistentBudget = (PersistentBudget) session.load(PersistentBudget.class, ((BaseObject) (FinancialSet) timeSelection[1]).getObjectId());
                    EntityCodeGroup entityGroup = (EntityCodeGroup) session.load(EntityCodeGroup.class, ((BigDecimal)objArray[1]).longValue());
                    DepartmentCode departmentCode = (DepartmentCode) GlobalDimensionManager.loadById(((BigDecimal) objArray[2]).longValue(), DepartmentCode.class);
                    JobCodeGroup jobCodeGroup = (JobCodeGroup) GlobalDimensionManager.loadById(((BigDecimal)objArray[3]).longValue(), JobCodeGroup.class);
                    PayType payType = (PayType) GlobalDimensionManager.loadById(((BigDecimal)objArray[4]).longValue(), PayType.class);
                    AbstractQuantity totalHours = StatisticQuantity.create(((BigDecimal)objArray[6]), 8);
                    AbstractQuantity baseTotal = StatisticQuantity.create(((BigDecimal)objArray[7]), 8);
                    AbstractQuantity fixedValue = StatisticQuantity.create(((BigDecimal)objArray[8]), 8);


                    AbsoluteTimeSelection periodValue = null;
                    if (measureUnitForAggregation == MeasureUnit.FISCAL_YEAR || measureUnitForAggregation == MeasureUnit.YEAR || measureUnitForAggregation == MeasureUnit.QUARTER ||measureUnitForAggregation == MeasureUnit.FISCAL_QUARTER) {
                        periodValue = (AbsoluteTimeSelection) timeSelection[0];
                    } else {
                        periodValue = new AbsoluteTimeSelection(measureUnit, ((Date)objArray[9]), ((Date)objArray[9]));
                    }

                    dimensionInterfaces.add(entityGroup);
                    dimensionInterfaces.add(departmentCode);
                    dimensionInterfaces.add(jobCodeGroup);
                    dimensionInterfaces.add(payType);
                    dimensionInterfaces.add(persistentBudget);
                    dimensionInterfaces.add((AbsoluteTimeSelection) timeSelection[2]);
                    dimensionInterfaces.add(periodValue);

                    AggregateStaffingHoursDataItem item = new AggregateStaffingHoursDataItem(persistentBudget, entityGroup, departmentCode, jobCodeGroup, payType, totalHours, baseTotal, fixedValue);

                    aggregateMap.put(dimensionInterfaces, item);
                }
                return aggregateMap;
            }
        });
    }

}
