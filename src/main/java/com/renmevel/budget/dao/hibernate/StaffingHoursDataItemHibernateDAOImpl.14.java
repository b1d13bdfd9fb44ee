package com.renmevel.budget.dao.hibernate;

import com.renmevel.budget.dao.DataItemDocumantationDAO;
import com.renmevel.budget.dao.GroupReferenceDAO;
import com.renmevel.budget.dao.StaffingHoursDataItemRWDAO;
import com.renmevel.budget.dao.StaffingValidationDAO;
import com.renmevel.budget.domain.MeasureUnit;
import com.renmevel.budget.forecast.Forecast;
import com.renmevel.common.dao.SQLStrategyDAO;
import com.renmevel.common.domain.FinancialSet;
import com.renmevel.common.domain.PayType;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.error.AllianceExceptionHelper;
import com.renmevel.error.AllianceServerSidePagingException;
import com.renmevel.numerics.AbstractPercentage;
import com.renmevel.numerics.Percentage;
import com.renmevel.rules.helper.HibernateQueryUtil;
import com.renmevel.util.DimensionInterfaceUtil;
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

public class StaffingHoursDataItemHibernateDAOImpl
        extends BudgetDataItemHibernateDAOImpl
        implements StaffingHoursDataItemRWDAO, DataItemDocumantationDAO, StaffingValidationDAO, GroupReferenceDAO, SQLStrategyDAO {

    /**
     * Answers whether any staffing hours parameter item, leaf or group level, matching the given
     * dimensions is forecast with Employee Hours. A missing entity, department, job code or budget
     * process selection means no match, and the method returns false without querying.
     */
    @Override
    @SuppressWarnings("unchecked")
    public boolean hasEmployeeHours(List<FinancialSet> financialSets,
                                    Map<DimensionsEnum, List<DimensionInterface>> dimsMap, MeasureUnit timeIncrement) {
        Session session = null;
        java.math.BigDecimal retValue = null;
        try {
            session = getNewSession();
            List<DimensionInterface> entitiesList = dimsMap.get(DimensionsEnum.ENTITY);
            List<DimensionInterface> departmentsList = dimsMap.get(DimensionsEnum.DEPARTMENT);
            List<DimensionInterface> payTypeList = dimsMap.get(DimensionsEnum.PAY_TYPE);
            List<DimensionInterface> jobCodeList = dimsMap.get(DimensionsEnum.JOB_CODE);
            List<DimensionInterface> budgetProcess = dimsMap.get(DimensionsEnum.BUDGET_PROCESS);
            if (!isFilterable(entitiesList)) {
                return false;
            }
            if (!isFilterable(departmentsList) || !isFilterable(jobCodeList) || !isFilterable((List<DimensionInterface>) budgetProcess)) {
                return false;
            }
            // Runs before the leaves and groups are split out, so an empty pay type selection is
            // widened first.
            addAllPayTypesIfNonSelected(payTypeList, budgetProcess);
            List<DimensionInterface> payTypeGroups = DimensionInterfaceUtil.getGroups(payTypeList);
            List<DimensionInterface> extractedLeaves = DimensionInterfaceUtil.extractAllLeaves(payTypeGroups);

            // this resolve the payTypeGroupG and PayTypeLeafG into one big pay type leaf list
            List<DimensionInterface> payTypeLeaves = DimensionInterfaceUtil.getLeaves(payTypeList);
            // Leaves found under the selected groups are added, so the leaf query also covers pay
            // types picked by group.
            payTypeLeaves.addAll(extractedLeaves);

            Map<String, List> resultParamMap = new HashMap<String, List>();
            String payTypeLeafResultHql = "";
            String payTypeGroupResultHql = "";
            String jobCodeResultHql = "";
            String deptLeafResultHql = "";

            //entity  -- is always non-null, populated
            String entityStatement = " shsv.entity_id IN  (:entities) ";
            String entityResultHql = HibernateQueryUtil.splitBigInStatement(entitiesList, entityStatement, resultParamMap);

            if (isFilterable(payTypeLeaves)) {
                // pay type leaf (stuff that came from groups has been resolved into leaves)
                String payTypeLeafStatement = " shsv.pay_type_id IN  (:payTypeLeaves) ";
                payTypeLeafResultHql = HibernateQueryUtil.splitBigInStatement(payTypeLeaves, payTypeLeafStatement, resultParamMap);
            }

            //  pay type groups (the groups could be null, in which case we just move on.
            if (isFilterable(payTypeGroups)) {
                String payTypeGroupStatement = " shsv.pay_type_group_id IN  (:payTypeGroups) ";
                payTypeGroupResultHql = HibernateQueryUtil.splitBigInStatement(payTypeGroups, payTypeGroupStatement, resultParamMap);
            }

            //  job_code
            if (isFilterable(jobCodeList)) {
                String jobCodeStatement = " shsv.job_code_id IN  (:jobCode) ";
                jobCodeResultHql = HibernateQueryUtil.splitBigInStatement(jobCodeList, jobCodeStatement, resultParamMap);
            }

            //  department
            if (isFilterable(departmentsList)) {
                String deptLeafStatement = " shsv.department_id IN  (:deptLeaves) ";
                deptLeafResultHql = HibernateQueryUtil.splitBigInStatement(departmentsList, deptLeafStatement, resultParamMap);
            }

            StringBuffer sb = new StringBuffer();

            // Counts the rows of the union of the leaf query and the group query. The UNION ALL
            // appears only when both parts are present, so at least one pay type list must be
            // filterable for the SQL to be complete.
            sb.append(" select count(*) from ");

            sb.append(" ( ");
            // --	if pay type groups exist...union everything and search
            sb.append(" select objectid from  ");
            sb.append(" (  ");
            // PAY TYPE LEAVES QUERY
            // (need to search in here for staffing hours)
            if (isFilterable(payTypeLeaves)) {
                sb.append(" select shsv.objectid  ");
                sb.append(" from staffing_hours_param_item shsv, forecast_method_parameters fmp ");
                sb.append(" where " + entityResultHql);
                sb.append(" and " + deptLeafResultHql);
                sb.append(" and " + payTypeLeafResultHql);
                sb.append(" and " + jobCodeResultHql);
                sb.append(" and shsv.data_set_id in ( :dataSets ) ");
                sb.append(" and shsv.forecast_method_id = fmp.objectid");
                sb.append(" and fmp.forecast_method = " + Forecast.EMPLOYEE_HOURS.getId());
                sb.append(" and shsv.TIME_INCREMENT=:timeIncrement ");
            }
            // UNION ALL (optional...only when both pay type leaves and groups exist)
            if (isFilterable(payTypeLeaves) && isFilterable(payTypeGroups)) {
                sb.append("UNION ALL");
            }
            // PAY TYPE GROUP QUERY
            // (need to search in here for staffing hours)
            if (isFilterable(payTypeGroups)) { // pay type leaves first thing appended if exists, then pay type groups right below it.
                sb.append(" select shsv.objectid  ");
                sb.append(" from staff_hours_group_parameter shsv, forecast_method_parameters fmp ");
                sb.append(" where " + entityResultHql);
                sb.append(" and " + deptLeafResultHql);
                sb.append(" and " + payTypeGroupResultHql);
                sb.append(" and " + jobCodeResultHql);
                sb.append(" and  shsv.data_set_id in ( :dataSets ) ");
                sb.append(" and shsv.forecast_method_id = fmp.objectid");
                sb.append(" and fmp.forecast_method = " + Forecast.EMPLOYEE_HOURS.getId());
                sb.append(" and shsv.TIME_INCREMENT=:timeIncrement ");
            }
            sb.append(" ) ");
            sb.append(" ) ");

            SQLQuery query = session.createSQLQuery(sb.toString());
            // The IN lists were registered under the names chosen by splitBigInStatement; they are
            // bound here before the fixed :dataSets and :timeIncrement.
            if (resultParamMap != null && !resultParamMap.isEmpty()) {
                for (String param : resultParamMap.keySet()) {
                    query.setParameterList(param, resultParamMap.get(param));
                }
            }
            query.setParameterList("dataSets", financialSets);
            query.setInteger("timeIncrement", timeIncrement.getId());

            // A native count(*) is returned as BigDecimal by the driver, and any count above zero
            // means true.
            retValue = (BigDecimal) query.uniqueResult();

        } catch (HibernateException e) {
            // Hibernate failures are logged and rethrown as a paging exception; the session is
            // still closed in finally.
            AllianceExceptionHelper.logAndThrowAllianceException(new AllianceServerSidePagingException("Error occured while determining if existing data items are forecast with Employee Hours", e));
        } finally {
            if (session != null) {
                session.close();
            }
        }

        return retValue.intValue() > 0;
    }

    /**
     * Turns per-pay-type shares, held as fixed-point longs with 3 decimals, into percentages keyed
     * by preDims plus the pay type. The largest share absorbs any rounding drift so the set adds
     * up to 100. Returns null when there is nothing to distribute. Both ptDistMap and ptMap are
     * modified.
     */
    private Map<List<DimensionInterface>, AbstractPercentage> adjustPercent(
            Map<Long, Long> ptDistMap, List<DimensionInterface> preDims, Map<Long, DimensionInterface> ptMap) {

        if (ptDistMap == null || ptDistMap.isEmpty() || preDims.isEmpty()) {
            return null;
        }

        long max = 0;
        Long maxId = null;
        long total = 0;
        Map<List<DimensionInterface>, AbstractPercentage> result = new HashMap<List<DimensionInterface>, AbstractPercentage>();

        Long current;
        // On ties the first id seen keeps max, so which share gets corrected depends on map
        // iteration order.
        for (Long id : ptDistMap.keySet()) {
            current = ptDistMap.get(id);
            if (maxId == null) {
                max = current;
                maxId = id;
            } else {
                if (max < current) {
                    max = current;
                    maxId = id;
                }
            }
            total = total + current;
        }

        long hundred = AbstractPercentage.toLongBits(3, 100.0);
        long diff = AbstractPercentage.toLongBits(3, 0.01);
        // Drift below 0.01 is left alone. For shares 33.333 + 33.333 + 33.333 = 99.999, the gap of
        // 0.001 stays; for 50.5 + 49.6 = 100.1, the larger share becomes 50.4.
        if (total - hundred >= diff) {
            ptDistMap.put(maxId, max - (total - hundred));
        } else if (hundred - total >= diff) {
            ptDistMap.put(maxId, max + (hundred - total));
        }

        List<DimensionInterface> coords;
        DimensionInterface pt;
        AbstractPercentage ap;
        for (Long id : ptDistMap.keySet()) {
            current = ptDistMap.get(id);
            // A fresh list per pay type, since each list becomes a map key and must not change
            // after it is inserted.
            coords = new ArrayList<DimensionInterface>();
            coords.addAll(preDims);
            pt = ptMap.get(id);
            // Pay types missing from ptMap are loaded once and cached there for later calls.
            if (pt == null) {
                pt = (DimensionInterface) GlobalDimensionManager.loadById(id, PayType.class);
                ptMap.put(id, pt);
            }
            coords.add(pt);
            // A null share becomes 0% rather than being skipped, so every pay type in ptDistMap
            // gets an entry.
            ap = Percentage.create(0.0, 8);
            if (current != null) {
                ap = Percentage.create(AbstractPercentage.toDoubleBits(3, current.longValue()), 8);
            }
            result.put(coords, ap);
        }
        return result;
    }

    @Override
    public Long calculateBySQL(FinancialSet srcFinSet,
                               Map<DimensionsEnum, List<DimensionInterface>> targetDimMap,
                               List<FinancialSet> referenceDataSets, Map<DimensionsEnum, List<DimensionInterface>> referenceDimMap,
                               MeasureUnit timeIncrement, Date startDate, Date endDate, // selected time
                               @SuppressWarnings("unused") String sessionId, SQLCalcType sqlCalcType, Map<String, Object> valueMap) {

        // No SQL calculation type is handled here; every call throws.
        switch (sqlCalcType) {
            default:
                throw new UnsupportedOperationException();
        }

    }

    @Override
    public Long calculateBySQLFromHistorical(FinancialSet workFinSet,
                                             Map<DimensionsEnum, List<DimensionInterface>> targetDimMap,
                                             List<FinancialSet> referenceDataSets,
                                             Map<DimensionsEnum, List<DimensionInterface>> referenceDimMap,
                                             MeasureUnit timeIncrement, Date targetStartDate, Date targetEndDate, // target
                                             Date sourceStartDate, Date sourceEndDate, // source
                                             @SuppressWarnings("unused") String sessionId,
                                             SQLCalcType sqlCalcType, Map<String, Object> valueMap) {

        // Only the first reference data set is used, and an empty list fails here.
        FinancialSet refFinSet = referenceDataSets.get(0);

        // checking sql types and submitting to their corresponding queries.
        switch (sqlCalcType) {
            // Both cases always run at MONTH increment, whatever timeIncrement was passed in.
            // Source dates choose the history to read; target dates choose where the results go.
            case STAFF_HRS_CALC_PERCENT_HR_FROM_HIST:
                return processSQLCalcPecentHoursFromHist(refFinSet, workFinSet,
                        targetDimMap, MeasureUnit.MONTH, // time increment
                        sourceStartDate, sourceEndDate, // source
                        targetStartDate, targetEndDate, // target
                        sessionId, valueMap);
            case STAFF_HRS_CALC_PT_DIST_FROM_HIST:
                return processSQLCalcPayTypeDistFromHist(refFinSet, workFinSet, targetDimMap, MeasureUnit.MONTH, // time increment
                        sourceStartDate, sourceEndDate, // source
                        targetStartDate, targetEndDate, // target
                        sessionId);
            default:
                throw new UnsupportedOperationException();
        }
    }

    /**
     * Builds the native query that sums historical staffing hours per entity, department and
     * period from staffing_hours_data_item_value. The caller must bind :timeIncrement, :finSetId,
     * :startDt and :endDt, plus every named list placed into resultParamMap. The query must run on
     * the same session as shortSession, because the temp-table branch fills objectid_holder
     * through that session's connection.
     */
    private StringBuffer getQueryForHist(List<DimensionInterface> entityList,
                                         List<DimensionInterface> deptList, List<DimensionInterface> jobCodeList,
                                         List<DimensionInterface> payTypeList, org.hibernate.Session shortSession,
                                         Map<String, List> resultParamMap, boolean sumDept)
            throws SQLException {

        StringBuffer sb = new StringBuffer();
        // With sumDept, every row reports department 0 and the grouping drops department_id, so
        // hours from all departments of an entity add up into one row per period.
        if (sumDept) {
            sb.append(" select t.entity_id, 0 as department_id, t.period_value, nvl(sum(total_hours),0) ");
        } else {
            sb.append(" select t.entity_id, t.department_id, t.period_value, nvl(sum(total_hours),0) ");
        }
        sb.append(" from staffing_hours_data_item_value t ");
        sb.append(" where t.TIME_INCREMENT=:timeIncrement ");

        String inStatement = null;
        String resultHql = null;

        // An empty or unfilterable list adds no predicate at all. That means "all job codes", not
        // "no job codes"; the same holds for the department, entity and pay type filters below.
        if (isFilterable(jobCodeList)) {
            // large job code lists go through the temporary id table
            if (jobCodeList.size() > 500) {
                HibernateQueryUtil.populateIdsInTempTable(extractObjectIds(jobCodeList),
                        shortSession.connection(),
                        DimensionsEnum.JOB_CODE);
                sb.append(" and t.job_code_id in  (select objectid_1 from objectid_holder) ");
            } else {
                inStatement = " and t.job_code_id in (:jcids) ";
                resultHql = HibernateQueryUtil.splitBigInStatement(jobCodeList, inStatement, resultParamMap);
                sb.append(resultHql);
            }
        }

        //  department (the departments could be null, in which case we just move on.
        if (isFilterable(deptList)) {
            // splitBigInStatement may break a long list into several IN clauses with their own
            // parameter names. That is why resultParamMap, not a fixed name, decides what gets
            // bound.
            inStatement = "and t.department_id in (:dids) ";
            resultHql = HibernateQueryUtil.splitBigInStatement(deptList, inStatement, resultParamMap);
            sb.append(resultHql);
        }

        //  entity
        if (isFilterable(entityList)) {
            inStatement = " and t.entity_id in (:eids) ";
            resultHql = HibernateQueryUtil.splitBigInStatement(entityList, inStatement, resultParamMap);
            sb.append(resultHql);
        }

        if (isFilterable(payTypeList)) {
            inStatement = " and t.pay_type_id in (:ptids) ";
            resultHql = HibernateQueryUtil.splitBigInStatement(payTypeList, inStatement, resultParamMap);
            sb.append(resultHql);
        }

        // The data set is matched indirectly through its data_type_id, so any value row of the
        // same data type qualifies, not only rows stored under the given set.
        sb.append(" AND t.data_type_id in (select t1.data_type_id from data_set t1 where t1.objectid in (:finSetId) ) ");
        sb.append(" and t.period_value between :startDt and :endDt ");
        // The ORDER BY follows the GROUP BY keys, so callers can walk the rows in
        // entity/department/period order.
        if (sumDept) {
            sb.append(" group by t.entity_id, t.period_value order by t.entity_id, t.period_value ");
        } else {
            sb.append(" group by t.entity_id,t.department_id, t.period_value order by t.entity_id,t.department_id, t.period_value ");
        }

        return sb;
    }

    /**
     * Same filter scheme as getQueryForHist, but it reads forecast-method parameter values of
     * pay-type leaf items restricted to one forecastMethod. The last column divides the summed
     * value by the number of joined rows, which makes it the average percent per group; a group
     * whose values are all null yields 0.
     */
    private StringBuffer getQueryForHistByForecastMethod(List<DimensionInterface> entityList,
                                                         List<DimensionInterface> deptList, List<DimensionInterface> jobCodeList,
                                                         List<DimensionInterface> payTypeList, org.hibernate.Session shortSession,
                                                         Map<String, List> resultParamMap, int forecastMethod, boolean sumDept)
            throws SQLException {

        StringBuffer sb = new StringBuffer();
        if (sumDept) {
            // With sumDept the department is reported as 0 and the average is taken across all
            // departments of the entity.
            sb.append("select shsv.entity_id,0 as department_id,  fmv.period_value, sum(fmv.base_amount), nvl(sum(fmv.value),0)/count('x') as percent ");
        } else {
            sb.append("select shsv.entity_id,shsv.department_id, fmv.period_value, sum(fmv.base_amount), nvl(sum(fmv.value),0)/count('x') as percent ");
        }
        sb.append(" from staffing_hours_param_item  shsv,")
                .append(" forecast_method_parameters fmp, ")
                .append(" forecast_method_param_val  fmv ");
        sb.append(" where shsv.TIME_INCREMENT=:timeIncrement ")
                .append(" and shsv.forecast_method_id = fmp.objectid ")
                .append(" and fmv.forecast_method_parameter_id = fmp.objectid")
                .append(" and fmp.forecast_method = ").append(forecastMethod).append(" ");

        String inStatement = null;
        String resultHql = null;

        if (isFilterable(jobCodeList)) {
            // large job code lists go through the temporary id table
            if (jobCodeList.size() > 500) {
                HibernateQueryUtil.populateIdsInTempTable(extractObjectIds(jobCodeList),
                        shortSession.connection(),
                        DimensionsEnum.JOB_CODE);
                sb.append(" and shsv.job_code_id in  (select objectid_1 from objectid_holder) ");
            } else {
                inStatement = " and shsv.job_code_id in (:jcids) ";
                resultHql = HibernateQueryUtil.splitBigInStatement(jobCodeList, inStatement, resultParamMap);
                sb.append(resultHql);
            }
        }

        //  department (the departments could be null, in which case we just move on.
        if (isFilterable(deptList)) {
            inStatement = "and shsv.department_id in (:dids) ";
            resultHql = HibernateQueryUtil.splitBigInStatement(deptList, inStatement, resultParamMap);
            sb.append(resultHql);
        }

        //  entity
        if (isFilterable(entityList)) {
            inStatement = " and shsv.entity_id in (:eids) ";
            resultHql = HibernateQueryUtil.splitBigInStatement(entityList, inStatement, resultParamMap);
            sb.append(resultHql);
        }

        if (isFilterable(payTypeList)) {
            inStatement = " and shsv.pay_type_id in (:ptids) ";
            resultHql = HibernateQueryUtil.splitBigInStatement(payTypeList, inStatement, resultParamMap);
            sb.append(resultHql);
        }

        // Here the data set is matched directly on data_set_id, unlike the data-type lookup in
        // getQueryForHist.
        sb.append(" AND shsv.data_set_id in (:finSetId)  ");
        sb.append(" and fmv.period_value between :startDt and :endDt ");

        if (sumDept) {
            sb.append(" group by shsv.entity_id,  fmv.period_value ");
            sb.append(" order by shsv.entity_id, fmv.period_value ");
        } else {
            sb.append(" group by shsv.entity_id, shsv.department_id, fmv.period_value ");
            sb.append(" order by shsv.entity_id, shsv.department_id, fmv.period_value ");
        }

        return sb;
    }

    /**
     * Group-level twin of getQueryForHistByForecastMethod. It reads staff_hours_group_parameter,
     * and the pay type list is matched against PAY_TYPE_GROUP_ID, so the caller must pass group
     * ids here, not leaves.
     */
    private StringBuffer getQueryForHistGroupByForecastMethod(List<DimensionInterface> entityList,
                                                              List<DimensionInterface> deptList, List<DimensionInterface> jobCodeList,
                                                              List<DimensionInterface> payTypeList, org.hibernate.Session shortSession,
                                                              Map<String, List> resultParamMap, int forecastMethod, boolean sumDept)
            throws SQLException {
        StringBuffer sb = new StringBuffer();
        if (sumDept) {
            sb.append("select shsv.entity_id,0 as department_id, fmv.period_value, sum(fmv.base_amount), nvl(sum(fmv.value),0)/count('x') as percent");
        } else {
            sb.append("select shsv.entity_id,shsv.department_id, fmv.period_value, sum(fmv.base_amount), nvl(sum(fmv.value),0)/count('x') as percent");
        }
        sb.append(" from staff_hours_group_parameter  shsv,")
                .append(" forecast_method_parameters fmp, ")
                .append(" forecast_method_param_val  fmv ");
        sb.append(" where shsv.TIME_INCREMENT=:timeIncrement ")
                .append(" and shsv.forecast_method_id = fmp.objectid ")
                .append(" and fmv.forecast_method_parameter_id = fmp.objectid")
                .append(" and fmp.forecast_method = " + forecastMethod).append(" ");

        String inStatement = null;
        String resultHql = null;

        if (isFilterable(jobCodeList)) {
            // large job code lists go through the temporary id table
            if (jobCodeList.size() > 500) {
                HibernateQueryUtil.populateIdsInTempTable(extractObjectIds(jobCodeList),
                        shortSession.connection(),
                        DimensionsEnum.JOB_CODE);
                sb.append(" and shsv.job_code_id in  (select objectid_1 from objectid_holder) ");
            } else {
                inStatement = " and shsv.job_code_id in (:jcids) ";
                resultHql = HibernateQueryUtil.splitBigInStatement(jobCodeList, inStatement, resultParamMap);
                sb.append(resultHql);
            }
        }

        //  department (the departments could be null, in which case we just move on.
        if (isFilterable(deptList)) {
            inStatement = "and shsv.department_id in (:dids) ";
            resultHql = HibernateQueryUtil.splitBigInStatement(deptList, inStatement, resultParamMap);
            sb.append(resultHql);
        }

        //  entity
        if (isFilterable(entityList)) {
            inStatement = " and shsv.entity_id in (:eids) ";
            resultHql = HibernateQueryUtil.splitBigInStatement(entityList, inStatement, resultParamMap);
            sb.append(resultHql);
        }

        if (isFilterable(payTypeList)) {
            inStatement = " and shsv.PAY_TYPE_GROUP_ID in (:ptids) ";
            resultHql = HibernateQueryUtil.splitBigInStatement(payTypeList, inStatement, resultParamMap);
            sb.append(resultHql);
        }

        sb.append(" AND shsv.data_set_id in (:finSetId)  ");
        sb.append(" and fmv.period_value between :startDt and :endDt ");

        if (sumDept) {
            sb.append(" group by shsv.entity_id,fmv.period_value ");
            sb.append(" order by shsv.entity_id,fmv.period_value ");
        } else {
            sb.append(" group by shsv.entity_id, shsv.department_id, fmv.period_value ");
            sb.append(" order by shsv.entity_id, shsv.department_id, fmv.period_value ");
        }

        return sb;
    }

}
