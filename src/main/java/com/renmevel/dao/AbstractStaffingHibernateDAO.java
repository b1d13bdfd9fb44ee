/*
 * Counts and sums staffing hours and salary values with native SQL, for callers that pass selected
 * entities, departments, job codes, pay types and data sets. Each query method opens its own
 * session, builds the SQL text in a buffer, and appends an IN condition for each dimension list
 * through HibernateQueryUtil.splitBigInStatement. The lists that call records in a shared
 * parameter map are bound just before the query runs, and the session is closed in a finally
 * block. The grouped sum methods build a string key from entity, department and job code ids,
 * leave out any dimension the caller asks to aggregate, and return a map from that key to a
 * StatisticQuantity. The scalar sum methods return a single Double, or null when nothing matched.
 */
package com.renmevel.dao;

import com.renmevel.budget.dao.hibernate.BudgetDataItemHibernateDAOImpl;
import com.renmevel.budget.domain.MeasureUnit;
import com.renmevel.budget.process.BudgetProcess;
import com.renmevel.codesets.domain.PayTypeCodeGroup;
import com.renmevel.common.domain.DataType;
import com.renmevel.common.domain.FinancialSet;
import com.renmevel.domain.DepartmentCode;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.domain.Entity;
import com.renmevel.domain.RateType;
import com.renmevel.error.AllianceServerSidePagingException;
import com.renmevel.numerics.AbstractQuantity;
import com.renmevel.numerics.StatisticQuantity;
import com.renmevel.rules.helper.HibernateQueryUtil;
import com.renmevel.threshold.ThresholdMeasureEnum;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.SQLQuery;
import org.hibernate.Session;

/**
 * Abstract base for staffing DAOs that adds raw-SQL counting and summing over staffing hours and
 * salary tables. Two inherited hooks throw UnsupportedOperationException, so subclasses or callers
 * must not rely on them here.
 */
public abstract class AbstractStaffingHibernateDAO extends BudgetDataItemHibernateDAOImpl  {
    /**
     * Index of the key column in each grouped result row. The grouped sum queries select the key
     * first and the sum second, so this value and RATE_VALUE must match that column order.
     */
    private static final int STRING_KEY = 0;
    /**
     * Index of the summed value in each grouped result row. It is read as a BigDecimal in
     * convertObjArrToMap.
     */
    private static final int RATE_VALUE = 1;

    /**
     * Counts the rows that make up the grid of hours and salary coordinates for the given
     * selection and time increment. Entity, department, job code and financial set lists are
     * required. At the job code level, the pay types come from the budget process; otherwise they
     * come from the map. The table pair and the join are chosen from two flags: whether the query
     * is at the job code level, and whether the first financial set is a data set.
     */
    protected int getSalaryHoursDimensionCoordinateCount(List<FinancialSet> financialSets,
            Map<DimensionsEnum, List<DimensionInterface>> dimsMap,
            MeasureUnit timeIncrement,
            boolean isJobCodeLevel,
            boolean countAllHours) {
        Session session = null;
        BigDecimal retValue = null;
        try {
            // The session is opened before the input checks. The early returns of 0 below still
            // pass through the finally block, so the session is closed on those paths too.
            session = getNewSession();
            List<DimensionInterface> entitiesList = dimsMap.get(DimensionsEnum.ENTITY);
            List<DimensionInterface> departmentsList = dimsMap.get(DimensionsEnum.DEPARTMENT);
            List<DimensionInterface> jobCodeList = dimsMap.get(DimensionsEnum.JOB_CODE);

            List<DimensionInterface> payTypeList = null;

            // An unusable entity, financial set, department or job code list ends the count at 0
            // without running any query.
            if (!isFilterable(entitiesList) || !isFilterable(financialSets)) {
                return 0;
            }
            if (!isFilterable(departmentsList) || !isFilterable(jobCodeList)) {
                return 0;
            }

            // isJobCodeLevel decides where pay types come from. It also decides, together with
            // actualDataSet below, which of the four query shapes is built.
            if (isJobCodeLevel) {
                //job code level data has no pay type of its own, so use all the pay types in the budget process
                payTypeList = getPayTypeListJobCodeLevel(dimsMap);
            }
            else {
                //if we have a payTypeDimension and the list isn't empty or null
                payTypeList = dimsMap.get(DimensionsEnum.PAY_TYPE);
                if (!isFilterable(payTypeList)) return 0;
            }

            // This map collects every named parameter list produced by the splitBigInStatement
            // calls below. All of them are bound in one loop after the SQL is complete, so every
            // fragment added to the buffer must have its list in this map.
            Map<String, List> resultParamMap = new HashMap<String, List>();
            String ptCodeLeafResultHql = "";
            String jcCodeLeafResultHql = "";
            String deptLeafResultHql = "";
            String entLeafResultHql = "";
            String dataSetResultHql = "";

            String entityStatement = " t.entity_id IN  (:entities) ";
            // The returned text is the condition placed after WHERE or AND below. The entity ids
            // it needs are recorded in resultParamMap under the names used in that text.
            entLeafResultHql = HibernateQueryUtil.splitBigInStatement(entitiesList, entityStatement, resultParamMap);
            String deptLeafStatement = " t.department_id IN  (:deptIds) ";
            deptLeafResultHql = HibernateQueryUtil.splitBigInStatement(departmentsList, deptLeafStatement, resultParamMap);
            String jcStatement = " t.JOB_CODE_ID IN  (:jcIds) ";
            jcCodeLeafResultHql = HibernateQueryUtil.splitBigInStatement(jobCodeList, jcStatement, resultParamMap);
            String ptStatement = " t.PAY_TYPE_ID IN  (:ptIds) ";
            ptCodeLeafResultHql = HibernateQueryUtil.splitBigInStatement(payTypeList, ptStatement, resultParamMap);
            StringBuffer sb = new StringBuffer();
            // Only the first financial set decides whether the query reads the param-item tables
            // or the data-item value tables. A list that mixes both kinds is therefore treated as
            // the kind of its first element.
            boolean actualDataSet = financialSets.get(0).isDataSet();
            // Branch for non-job-code-level data that is not a data set. It counts hours param
            // rows joined to expense param rows, filtered by the data set ids of all financial
            // sets.
            if (!isJobCodeLevel && !actualDataSet) {
                String dataSetStatement = " t.DATA_SET_ID IN  (:dataSetIds) ";
                dataSetResultHql = HibernateQueryUtil.splitBigInStatement(financialSets, dataSetStatement, resultParamMap);
                sb.append(" select count(*) from ");
                sb.append(" STAFFING_HOURS_PARAM_ITEM t ");
                // A left join keeps every matching hours row even when no expense row matches it.
                // An inner join counts only hours rows that have an expense row with the same
                // keys.
                if (countAllHours) {
                    sb.append(" left join ");
                }
                else {
                    sb.append(" inner join ");
                }
                sb.append(" staffing_expense_param_item s ");
                sb.append(" on ");
                // The join matches on every coordinate column, including data set and time
                // increment. A row pair must therefore agree on all of them to be joined.
                sb.append(" t.entity_id = s.entity_id ");
                sb.append(" and t.department_id = s.department_id ");
                sb.append(" and t.job_code_id = s.job_code_id ");
                sb.append(" and t.pay_type_id = s.pay_type_id ");
                sb.append(" and t.data_set_id = s.data_set_id ");
                sb.append(" and t.time_increment = s.time_increment");
                sb.append(" where " + entLeafResultHql);
                sb.append(" and " + deptLeafResultHql);
                sb.append(" and " + jcCodeLeafResultHql);
                sb.append(" and " + ptCodeLeafResultHql);
                sb.append(" and " + dataSetResultHql);
                sb.append(" and t.time_increment = :timeIncrement  ");
            }
            else if (isJobCodeLevel && !actualDataSet){
                String dataSetStatement = " t.DATA_SET_ID IN  (:dataSetIds) ";
                dataSetResultHql = HibernateQueryUtil.splitBigInStatement(financialSets, dataSetStatement, resultParamMap);
                sb.append(" select count(*) from ");
                sb.append(" staffing_expense_param_item t ");
                sb.append(" where " + entLeafResultHql);
                sb.append(" and " + deptLeafResultHql);
                sb.append(" and " + jcCodeLeafResultHql);
                sb.append(" and " + ptCodeLeafResultHql);
                sb.append(" and " + dataSetResultHql);
                sb.append(" and t.time_increment = :timeIncrement  ");

            }
            else if (!isJobCodeLevel && actualDataSet){
                sb.append(" select count(*) ");
                // With a monthly increment, the row count is divided by 12 in SQL, turning a count
                // of monthly rows into roughly one per year. For example, 24 monthly rows give a
                // count of 2.
                if (timeIncrement == MeasureUnit.MONTH) {
                    sb.append(" / 12 ");
                }
                sb.append(" from ");
                sb.append(" staffing_hours_data_item_value t ");
                if (countAllHours) {
                    sb.append(" left join ");
                }
                else {
                    sb.append(" inner join ");
                }
                sb.append(" staff_expense_data_item_value s ");
                sb.append(" on ");
                sb.append(" t.entity_id = s.entity_id ");
                sb.append(" and t.department_id = s.department_id ");
                sb.append(" and t.job_code_id = s.job_code_id ");
                sb.append(" and t.pay_type_id = s.pay_type_id ");
                sb.append(" and t.data_type_id = s.data_type_id ");
                sb.append(" and t.time_increment = s.time_increment ");
                // The join also matches period_value, so each hours period pairs only with the
                // expense row for the same period.
                sb.append(" and t.period_value = s.period_value ");
                String dataTypeStatement = " t.data_type_id IN  (:dataTypes) ";
                // Only the first financial set's data type is used as the filter, in a one-element
                // list. The other sets in the list do not affect this branch.
                List<DataType> dataTypes = new ArrayList<DataType>(1);
                dataTypes.add(financialSets.get(0).getType());
                String dataTypeResultHql = HibernateQueryUtil.splitBigInStatement(dataTypes, dataTypeStatement, resultParamMap);
                sb.append(" where " + entLeafResultHql);
                sb.append(" and " + deptLeafResultHql);
                sb.append(" and " + jcCodeLeafResultHql);
                sb.append(" and " + ptCodeLeafResultHql);
                sb.append(" and " + dataTypeResultHql);
                sb.append(" and t.time_increment = :timeIncrement  ");

            }
            else if (isJobCodeLevel && actualDataSet) {
                sb.append(" select count(*) ");
                if (timeIncrement == MeasureUnit.MONTH) {
                    sb.append(" / 12 ");
                }
                sb.append(" from ");
                sb.append(" staff_expense_data_item_value t ");
                sb.append(" where " + entLeafResultHql);
                sb.append(" and " + deptLeafResultHql);
                sb.append(" and " + jcCodeLeafResultHql);
                sb.append(" and " + ptCodeLeafResultHql);
                String dataTypeStatement = " t.data_type_id IN  (:dataTypes) ";
                List<DataType> dataTypes = new ArrayList<DataType>(1);
                dataTypes.add(financialSets.get(0).getType());
                String dataTypeResultHql = HibernateQueryUtil.splitBigInStatement(dataTypes, dataTypeStatement, resultParamMap);
                sb.append(" and " + dataTypeResultHql);
                sb.append(" and t.time_increment = :timeIncrement  ");

            }

            // Logs the full SQL text, including any split IN fragments, at info level.
            logger.info(sb.toString());
            SQLQuery query = session.createSQLQuery(sb.toString());
            // Every branch ends with the timeIncrement placeholder, so this bind is needed
            // whichever branch was built.
            query.setInteger("timeIncrement", timeIncrement.getId());
            if (resultParamMap != null && !resultParamMap.isEmpty()) {
                // Binds each list recorded by splitBigInStatement under its parameter name. A name
                // appearing in the SQL but absent from the map would leave a placeholder unbound.
                for (String param : resultParamMap.keySet()) {
                    query.setParameterList(param, resultParamMap.get(param));
                }
            }
            // The count is read as a BigDecimal; the driver's numeric type for the result must
            // match this cast.
            retValue = (BigDecimal) query.uniqueResult();
        }
        catch (HibernateException e) {
            // Hibernate failures are rethrown as the paging exception with the original cause
            // attached. The session is still closed by the finally block.
            throw new AllianceServerSidePagingException("Could not get dimension coordinate count from salary table table", e);
        }
        finally {
            if (session != null) {
                session.close();
            }
        }
        // intValue drops any fractional part, which matters after the monthly division by 12. For
        // example, a result of 2.5 becomes 2.
        return retValue.intValue();
    }

    /**
     * Returns the leaf pay types of the first budget process's pay type hierarchy. An
     * IllegalArgumentException is thrown when the map has no budget process entry, or when that
     * entry is an empty list.
     */
    private List<DimensionInterface> getPayTypeListJobCodeLevel(Map<DimensionsEnum, List<DimensionInterface>> dimsMap) {
        // The map is typed to hold DimensionInterface lists, so the entry is cast through a raw
        // List to read it as budget processes.
        List<BudgetProcess> budgetProcess = (List<BudgetProcess>)(List)dimsMap.get(DimensionsEnum.BUDGET_PROCESS);
        if (budgetProcess == null) throw new IllegalArgumentException("A Budget Process must be included in the DimsMap");
        if (budgetProcess.size() == 0) throw new IllegalArgumentException("A Budget Process must be included in the DimsMap");
        // Only the first budget process is consulted; any further processes in the list are
        // ignored.
        PayTypeCodeGroup ptcg = budgetProcess.get(0).getPayTypeHierarchy();
        return ptcg.getLastDescendents();
    }

    /**
     * Returns one total salary over the selection and the inclusive date range, or null when the
     * SQL sum is null. With sumBaseSalary it sums forecast method base amounts joined to expense
     * param items; otherwise it sums Total_Salary from the expense value table.
     */
    protected Double getSumOfSalariesOverAllSelectedPayTypes(List<DimensionInterface> dataTypes,
                                                            List<DimensionInterface> entities,
                                                            List<DimensionInterface> departments,
                                                            List<DimensionInterface> jobCodes,
                                                            List<DimensionInterface> allSelectedPayTypes,
                                                            Date startMonth,
                                                            Date endMonth,
                                                            MeasureUnit timeIncrement,
                                                            boolean sumBaseSalary) {
        Map<String, List> resultParamMap = new HashMap<String, List>();
        String inStatement;
        String resultHql;
        // A dedicated session is opened for this single query and closed in the finally block,
        // even if building or running the query throws.
        Session shortSession = super.getNewSession();
        try {
        StringBuffer sb = new StringBuffer();
        // The two branches read different tables and filter the dataTypes list on different
        // columns: data set id here, data type id in the other branch.
        if (sumBaseSalary) {
            sb.append(" SELECT ");
            sb.append("  sum(fmv.base_amount) AS sum_sal ");
            sb.append(" FROM ");
            sb.append(" forecast_method_param_val fmv, staffing_expense_param_item h ");
            // Links each forecast method parameter value to its expense param item, so base
            // amounts are filtered by that item's coordinates.
            sb.append(" WHERE fmv.forecast_method_parameter_id = h.forecast_method_id ");            
            // Both date bounds are inclusive, so a period equal to startMonth or endMonth is
            // included.
            sb.append(" AND fmv.period_value >= :startDate ");
            sb.append(" AND fmv.period_value <= :endDate  ");
            sb.append(" AND h.time_increment = :timeIncrement  ");
            // A dimension whose list is not filterable adds no condition at all, so that dimension
            // is left unrestricted rather than matching nothing.
            if (isFilterable(dataTypes)) {
                sb.append(" AND  ");
                inStatement = " h.Data_Set_Id IN   (:dataTypes) ";
                resultHql = HibernateQueryUtil.splitBigInStatement(dataTypes, inStatement, resultParamMap);
                sb.append(resultHql);
            }
            if (isFilterable(entities)) {
                sb.append(" AND  ");
                inStatement = " h.entity_id IN  (:entities) ";
                resultHql = HibernateQueryUtil.splitBigInStatement(entities, inStatement, resultParamMap);
                sb.append(resultHql);
            }
            if (isFilterable(departments)) {
                sb.append(" AND  ");
                inStatement = " h.department_id IN  (:departments) ";
                resultHql = HibernateQueryUtil.splitBigInStatement(departments, inStatement, resultParamMap);
                sb.append(resultHql);
            }
            if (isFilterable(jobCodes)) {
                sb.append(" AND  ");
                inStatement = " h.job_code_id IN  (:jobCodes) ";
                resultHql = HibernateQueryUtil.splitBigInStatement(jobCodes, inStatement, resultParamMap);
                sb.append(resultHql);
            }
            if (isFilterable(allSelectedPayTypes)) {
                sb.append(" AND  ");
                inStatement = " h.pay_type_id IN  (:payTypes) ";
                resultHql = HibernateQueryUtil.splitBigInStatement(allSelectedPayTypes, inStatement, resultParamMap);
                sb.append(resultHql);
            }

        }
        else {
            // Sums the stored total salary per value row, restricted by period, time increment and
            // any filterable dimension lists.
            sb.append(" SELECT ");
            sb.append("  sum(h.Total_Salary) AS sum_sal ");
            sb.append(" FROM ");
            sb.append(" staff_expense_data_item_value h ");
            sb.append(" WHERE h.period_value >= :startDate ");
            sb.append(" AND h.period_value <= :endDate  ");
            sb.append(" AND h.time_increment = :timeIncrement  ");
            if (isFilterable(dataTypes)) {
                sb.append(" AND  ");
                inStatement = " h.data_type_id IN   (:datatypes) ";
                resultHql = HibernateQueryUtil.splitBigInStatement(dataTypes, inStatement, resultParamMap);
                sb.append(resultHql);
            }
            if (isFilterable(entities)) {
                sb.append(" AND  ");
                inStatement = " h.entity_id IN  (:entities) ";
                resultHql = HibernateQueryUtil.splitBigInStatement(entities, inStatement, resultParamMap);
                sb.append(resultHql);
            }
            if (isFilterable(departments)) {
                sb.append(" AND  ");
                inStatement = " h.department_id IN  (:departments) ";
                resultHql = HibernateQueryUtil.splitBigInStatement(departments, inStatement, resultParamMap);
                sb.append(resultHql);
            }
            if (isFilterable(jobCodes)) {
                sb.append(" AND  ");
                inStatement = " h.job_code_id IN  (:jobCodes) ";
                resultHql = HibernateQueryUtil.splitBigInStatement(jobCodes, inStatement, resultParamMap);
                sb.append(resultHql);
            }
            if (isFilterable(allSelectedPayTypes)) {
                sb.append(" AND  ");
                inStatement = " h.pay_type_id IN  (:payTypes) ";
                resultHql = HibernateQueryUtil.splitBigInStatement(allSelectedPayTypes, inStatement, resultParamMap);
                sb.append(resultHql);
            }
        }
        // startDate, endDate and timeIncrement appear in both branches, so they are bound
        // unconditionally.
        Query qry = shortSession.createSQLQuery(sb.toString());
        qry.setDate("startDate", startMonth);
        qry.setDate("endDate", endMonth);
        qry.setInteger("timeIncrement", timeIncrement.getId());

        if (!resultParamMap.isEmpty()) {
            for (String param : resultParamMap.keySet()) {
                qry.setParameterList(param, resultParamMap.get(param));
            }
        }
        // SUM over no matching rows gives SQL NULL, which reaches the caller as null rather than
        // 0.
        BigDecimal result = (BigDecimal)qry.uniqueResult();
        if (result != null) {
            return result.doubleValue();
        }
        else
            return null;
        } finally {
            shortSession.close();
        }
    }
    /**
     * 
     * @param dataTypes
     * @param entities
     * @param departments
     * @param jobCodes
     * @param payTypes
     * @param startMonth
     * @param endMonth
     * @param timeIncrement
     * @param aggregateDimensions
     * @return HashMap<String, AbstractQuantity> The String key is entityId-departmentId-jobCodeId, leaving out the aggregated dimensions; the AbstractQuantity is the sum of salaries
     */
    protected HashMap<String, AbstractQuantity> getSumOfSalariesUsingTotals(List<DimensionInterface> dataTypes,
                                                            List<DimensionInterface> entities,
                                                            List<DimensionInterface> departments,
                                                            List<DimensionInterface> jobCodes,
                                                            List<DimensionInterface> payTypes,
                                                            Date startMonth,
                                                            Date endMonth,
                                                            MeasureUnit timeIncrement,
                                                            List<DimensionsEnum> aggregateDimensions) {
        // The parameter map, session handling and optional filters work the same way as in the
        // scalar salary sum. The difference is that rows are grouped into keys.
        Map<String, List> resultParamMap = new HashMap<String, List>();
        String inStatement;
        String resultHql;
        Session shortSession = super.getNewSession();
        try {
        StringBuffer sb = new StringBuffer();
        sb.append(" SELECT ");
        // Only DEPARTMENT and JOB_CODE in aggregateDimensions change the key; other values in the
        // list are ignored. For entity 5, department 12 and job code 40, the key is "5-12-40" with
        // nothing aggregated, "5-40" with DEPARTMENT, "5-12" with JOB_CODE, and just the entity id
        // when both are aggregated.
        if(aggregateDimensions.contains(DimensionsEnum.DEPARTMENT) && aggregateDimensions.contains(DimensionsEnum.JOB_CODE)) {
            sb.append("  h.entity_id as key, ");
        }
        else if(aggregateDimensions.contains(DimensionsEnum.DEPARTMENT)) {
            sb.append("  h.entity_id || \'-\' || h.job_code_id as key, ");
        }
        else if (aggregateDimensions.contains(DimensionsEnum.JOB_CODE)) {
            sb.append("  h.entity_id || \'-\' || h.department_id as key, ");
        }
        else {
            sb.append("  h.entity_id || \'-\' || h.department_id || \'-\' || h.job_code_id as key, ");
        }
        // The key column comes first and the sum second, matching STRING_KEY and RATE_VALUE in
        // convertObjArrToMap.
        sb.append("  sum(h.Total_Salary) AS sum_sal ");
        sb.append(" FROM ");
        sb.append(" staff_expense_data_item_value h ");
        sb.append(" WHERE h.period_value >= :startDate ");
        sb.append(" AND h.period_value <= :endDate  ");
        sb.append(" AND h.time_increment = :timeIncrement  ");
        if (isFilterable(dataTypes)) {
            sb.append(" AND  ");
            inStatement = " h.data_type_id IN   (:datatypes) ";
            resultHql = HibernateQueryUtil.splitBigInStatement(dataTypes, inStatement, resultParamMap);
            sb.append(resultHql);
        }
        if (isFilterable(entities)) {
            sb.append(" AND  ");
            inStatement = " h.entity_id IN  (:entities) ";
            resultHql = HibernateQueryUtil.splitBigInStatement(entities, inStatement, resultParamMap);
            sb.append(resultHql);
        }
        if (isFilterable(departments)) {
            sb.append(" AND  ");
            inStatement = " h.department_id IN  (:departments) ";
            resultHql = HibernateQueryUtil.splitBigInStatement(departments, inStatement, resultParamMap);
            sb.append(resultHql);
        }
        if (isFilterable(jobCodes)) {
            sb.append(" AND  ");
            inStatement = " h.job_code_id IN  (:jobCodes) ";
            resultHql = HibernateQueryUtil.splitBigInStatement(jobCodes, inStatement, resultParamMap);
            sb.append(resultHql);
        }
        if (isFilterable(payTypes)) {
            sb.append(" AND  ");
            inStatement = " h.pay_type_id IN  (:payTypes) ";
            resultHql = HibernateQueryUtil.splitBigInStatement(payTypes, inStatement, resultParamMap);
            sb.append(resultHql);
        }
        // The GROUP BY columns must match the columns joined into the key above. Otherwise, a
        // single key could span several groups and later rows would overwrite earlier ones in the
        // map.
        if(aggregateDimensions.contains(DimensionsEnum.DEPARTMENT) && aggregateDimensions.contains(DimensionsEnum.JOB_CODE)) {
            sb.append(" GROUP BY h.entity_id ");
        }
        else if(aggregateDimensions.contains(DimensionsEnum.DEPARTMENT)) {
            sb.append(" GROUP BY h.entity_id, h.job_code_id ");
        }
        else if (aggregateDimensions.contains(DimensionsEnum.JOB_CODE)) {
            sb.append(" GROUP BY h.entity_id, h.department_id ");
        }
        else {
            sb.append(" GROUP BY h.entity_id, h.department_id,h.job_code_id ");
        }
        Query qry = shortSession.createSQLQuery(sb.toString());
        qry.setDate("startDate", startMonth);
        qry.setDate("endDate", endMonth);
        qry.setInteger("timeIncrement", timeIncrement.getId());

        if (resultParamMap != null && !resultParamMap.isEmpty()) {
            for (String param : resultParamMap.keySet()) {
                qry.setParameterList(param, resultParamMap.get(param));
            }
        }
        // Each row is a two-element array of key and summed salary.
        List<Object[]> results = qry.list();
        if (results != null && !results.isEmpty()) {
            return convertObjArrToMap(results);
        } else {
            // No matching rows yields a new empty map, never null.
            return new HashMap<String, AbstractQuantity>();
        }
        } finally {
            shortSession.close();
        }

    }

    /**
     * Per-key version of the base salary sum. It groups forecast method base amounts by entity,
     * department and job code, with the same key rules and aggregation choices as
     * getSumOfSalariesUsingTotals.
     */
    protected HashMap<String, AbstractQuantity> getSumOfSalariesUsingBase(List<DimensionInterface> dataTypes,
                                                            List<DimensionInterface> entities,
                                                            List<DimensionInterface> departments,
                                                            List<DimensionInterface> jobCodes,
                                                            List<DimensionInterface> payTypes,
                                                            Date startMonth,
                                                            Date endMonth,
                                                            MeasureUnit timeIncrement,
                                                            List<DimensionsEnum> aggregateDimensions) {
        Map<String, List> resultParamMap = new HashMap<String, List>();
        String inStatement;
        String resultHql;
        Session shortSession = super.getNewSession();
        try {
        StringBuffer sb = new StringBuffer();
            sb.append(" SELECT ");
            // The key expression follows the same four cases as the salary totals query. It must
            // stay in step with the GROUP BY choice further down.
            if(aggregateDimensions.contains(DimensionsEnum.DEPARTMENT) && aggregateDimensions.contains(DimensionsEnum.JOB_CODE)) {
                sb.append("  h.entity_id as key, ");
            }
            else if(aggregateDimensions.contains(DimensionsEnum.DEPARTMENT)) {
                sb.append("  h.entity_id || \'-\' || h.job_code_id as key, ");
            }
            else if (aggregateDimensions.contains(DimensionsEnum.JOB_CODE)) {
                sb.append("  h.entity_id || \'-\' || h.department_id as key, ");
            }
            else {
                sb.append("  h.entity_id || \'-\' || h.department_id || \'-\' || h.job_code_id as key, ");
            }
            // Sums base_amount from the forecast method parameter values, which are joined to
            // expense param items by forecast method id in the WHERE clause.
            sb.append("  sum(fmv.base_amount) AS sum_sal ");
            sb.append(" FROM ");
            sb.append(" forecast_method_param_val fmv, staffing_expense_param_item h ");
            sb.append(" WHERE fmv.forecast_method_parameter_id = h.forecast_method_id ");            
            sb.append(" AND fmv.period_value >= :startDate ");
            sb.append(" AND fmv.period_value <= :endDate  ");
            sb.append(" AND h.time_increment = :timeIncrement  ");
            // In this query, the dataTypes list is compared with the param item's data set id
            // column, not a data type column.
            if (isFilterable(dataTypes)) {
                sb.append(" AND  ");
                inStatement = " h.Data_Set_Id IN   (:dataTypes) ";
                resultHql = HibernateQueryUtil.splitBigInStatement(dataTypes, inStatement, resultParamMap);
                sb.append(resultHql);
            }
            if (isFilterable(entities)) {
                sb.append(" AND  ");
                inStatement = " h.entity_id IN  (:entities) ";
                resultHql = HibernateQueryUtil.splitBigInStatement(entities, inStatement, resultParamMap);
                sb.append(resultHql);
            }
            if (isFilterable(departments)) {
                sb.append(" AND  ");
                inStatement = " h.department_id IN  (:departments) ";
                resultHql = HibernateQueryUtil.splitBigInStatement(departments, inStatement, resultParamMap);
                sb.append(resultHql);
            }
            if (isFilterable(jobCodes)) {
                sb.append(" AND  ");
                inStatement = " h.job_code_id IN  (:jobCodes) ";
                resultHql = HibernateQueryUtil.splitBigInStatement(jobCodes, inStatement, resultParamMap);
                sb.append(resultHql);
            }
            if (isFilterable(payTypes)) {
                sb.append(" AND  ");
                inStatement = " h.pay_type_id IN  (:payTypes) ";
                resultHql = HibernateQueryUtil.splitBigInStatement(payTypes, inStatement, resultParamMap);
                sb.append(resultHql);
            }
            if(aggregateDimensions.contains(DimensionsEnum.DEPARTMENT) && aggregateDimensions.contains(DimensionsEnum.JOB_CODE)) {
                sb.append(" GROUP BY h.entity_id ");
            }
            else if(aggregateDimensions.contains(DimensionsEnum.DEPARTMENT)) {
                sb.append(" GROUP BY h.entity_id, h.job_code_id ");
            }
            else if (aggregateDimensions.contains(DimensionsEnum.JOB_CODE)) {
                sb.append(" GROUP BY h.entity_id, h.department_id ");
            }
            else {
                sb.append(" GROUP BY h.entity_id, h.department_id,h.job_code_id ");
            }
        
        Query qry = shortSession.createSQLQuery(sb.toString());
        qry.setDate("startDate", startMonth);
        qry.setDate("endDate", endMonth);
        qry.setInteger("timeIncrement", timeIncrement.getId());

        if (resultParamMap != null && !resultParamMap.isEmpty()) {
            for (String param : resultParamMap.keySet()) {
                qry.setParameterList(param, resultParamMap.get(param));
            }
        }
        // Rows are converted the same way as in the other grouped sums; an empty result gives an
        // empty map.
        List<Object[]> results = qry.list();
        if (results != null && !results.isEmpty()) {
            return convertObjArrToMap(results);
        } else {
            return new HashMap<String, AbstractQuantity>();
        }
        } finally {
            shortSession.close();
        }

    }

    /**
     * Per-key sum of total hours from the hours value table over the inclusive date range. The key
     * follows the same aggregation rules as the salary sums. Only DEPARTMENT and JOB_CODE in
     * aggregateDims are consulted.
     */
    protected HashMap<String, AbstractQuantity> getSumOfHours(List<DimensionInterface> dataTypes,
                                                List<DimensionInterface> entities,
                                                List<DimensionInterface> departments,
                                                List<DimensionInterface> jobCodes,
                                                List<DimensionInterface> payTypes,
                                                Date startMonth,
                                                Date endMonth,
                                                MeasureUnit timeIncrement,
                                                List<DimensionsEnum> aggregateDims) {
        Map<String, List> resultParamMap = new HashMap<String, List>();
        String inStatement;
        String resultHql;
        Session shortSession = super.getNewSession();
        try {
        StringBuffer sb = new StringBuffer();
        sb.append(" SELECT ");
        if (aggregateDims.contains(DimensionsEnum.DEPARTMENT) && aggregateDims.contains(DimensionsEnum.JOB_CODE)) {
            sb.append("  h.entity_id as key, ");
        }
        else if (aggregateDims.contains(DimensionsEnum.DEPARTMENT)) {
            sb.append("  h.entity_id || \'-\' || h.job_code_id as key, ");
        }
        else if (aggregateDims.contains(DimensionsEnum.JOB_CODE)) {
            sb.append("  h.entity_id || \'-\' || h.department_id as key, ");
        }
        else {
            sb.append("  h.entity_id || \'-\' || h.department_id || \'-\' || h.job_code_id as key, ");
        }
        // Hours are summed from total_hours; the alias differs from the salary queries, but rows
        // are read by position, so the alias does not matter.
        sb.append("  sum(h.total_hours) AS sum_hrs ");
        sb.append(" FROM ");
        sb.append(" staffing_hours_data_item_value h ");
        sb.append(" WHERE h.period_value >= :startDate ");
        sb.append(" AND h.period_value <= :endDate  ");
        sb.append(" AND h.time_increment = :timeIncrement  ");

        if (isFilterable(dataTypes)) {
            sb.append(" AND  ");
            inStatement = " h.data_type_id IN   (:datatypes) ";
            resultHql = HibernateQueryUtil.splitBigInStatement(dataTypes, inStatement, resultParamMap);
            sb.append(resultHql);
        }
        if (isFilterable(entities)) {
            sb.append(" AND  ");
            inStatement = " h.entity_id IN  (:entities) ";
            resultHql = HibernateQueryUtil.splitBigInStatement(entities, inStatement, resultParamMap);
            sb.append(resultHql);
        }
        if (isFilterable(departments)) {
            sb.append(" AND  ");
            inStatement = " h.department_id IN  (:departments) ";
            resultHql = HibernateQueryUtil.splitBigInStatement(departments, inStatement, resultParamMap);
            sb.append(resultHql);
        }
        if (isFilterable(jobCodes)) {
            sb.append(" AND  ");
            inStatement = " h.job_code_id IN  (:jobCodes) ";
            resultHql = HibernateQueryUtil.splitBigInStatement(jobCodes, inStatement, resultParamMap);
            sb.append(resultHql);
        }
        if (isFilterable(payTypes)) {
            sb.append(" AND  ");
            inStatement = " h.pay_type_id IN  (:payTypes) ";
            resultHql = HibernateQueryUtil.splitBigInStatement(payTypes, inStatement, resultParamMap);
            sb.append(resultHql);
        }
        // The grouping must match the key expression chosen at the start of the SELECT.
        if (aggregateDims.contains(DimensionsEnum.DEPARTMENT) && aggregateDims.contains(DimensionsEnum.JOB_CODE)) {
            sb.append(" GROUP BY h.entity_id ");
        }
        else if (aggregateDims.contains(DimensionsEnum.DEPARTMENT)) {
            sb.append(" GROUP BY h.entity_id, h.job_code_id ");
        }
        else if (aggregateDims.contains(DimensionsEnum.JOB_CODE)) {
            sb.append(" GROUP BY h.entity_id, h.department_id ");
        }
        else {
            sb.append(" GROUP BY h.entity_id, h.department_id,h.job_code_id ");
        }

        Query qry = shortSession.createSQLQuery(sb.toString());
        qry.setDate("startDate", startMonth);
        qry.setDate("endDate", endMonth);
        qry.setInteger("timeIncrement", timeIncrement.getId());

        if (resultParamMap != null && !resultParamMap.isEmpty()) {
            for (String param : resultParamMap.keySet()) {
                qry.setParameterList(param, resultParamMap.get(param));
            }
        }
        List<Object[]> results = qry.list();
        if (results != null && !results.isEmpty()) {
            return convertObjArrToMap(results);
        } else {
            return new HashMap<String, AbstractQuantity>();
        }
        } finally {
            shortSession.close();
        }

    }

    /**
     * Turns grouped rows into a map from key string to StatisticQuantity, reading the key and sum
     * by the column indexes held in the constants. Because the queries group by the key columns,
     * each key appears once.
     */
    private HashMap<String, AbstractQuantity> convertObjArrToMap(List<Object[]> results) {
        HashMap<String, AbstractQuantity> mappedResults = new HashMap<String, AbstractQuantity>();

        for (Object[] result:results) {
            // The sum column is cast to BigDecimal and wrapped by StatisticQuantity.create, with 8
            // passed as its second argument.
            AbstractQuantity quantity = StatisticQuantity.create((BigDecimal)result[RATE_VALUE], 8);
            // toString is used because, when both department and job code are aggregated, the key
            // column is the bare entity id and may come back as a number rather than a string.
            mappedResults.put(result[STRING_KEY].toString(), quantity);
        }
        return mappedResults;
    }

    /**
     * Returns one total of hours over the selection and the inclusive date range, with no
     * grouping. It returns null when the SQL sum is null, as it is when no rows match.
     */
    protected Double getSumOfHoursOverAllSelectedPayTypes(List<DimensionInterface> dataTypes,
                                                List<DimensionInterface> entities,
                                                List<DimensionInterface> departments,
                                                List<DimensionInterface> jobCodes,
                                                List<DimensionInterface> allSelectedPayTypes,
                                                Date startMonth,
                                                Date endMonth,
                                                MeasureUnit timeIncrement) {
        Map<String, List> resultParamMap = new HashMap<String, List>();
        String inStatement;
        String resultHql;
        Session shortSession = super.getNewSession();
        try {
        StringBuffer sb = new StringBuffer();
        sb.append(" SELECT ");
        sb.append("  sum(h.Total_Hours) AS sum_hrs ");
        sb.append(" FROM ");
        sb.append("  staffing_hours_data_item_value h ");
        sb.append(" WHERE h.period_value >= :startDate ");
        sb.append(" AND h.period_value <= :endDate  ");
        sb.append(" AND h.time_increment = :timeIncrement  ");

        if (isFilterable(dataTypes)) {
            sb.append(" AND  ");
            inStatement = " h.data_type_id IN   (:datatypes) ";
            resultHql = HibernateQueryUtil.splitBigInStatement(dataTypes, inStatement, resultParamMap);
            sb.append(resultHql);
        }
        if (isFilterable(entities)) {
            sb.append(" AND  ");
            inStatement = " h.entity_id IN  (:entities) ";
            resultHql = HibernateQueryUtil.splitBigInStatement(entities, inStatement, resultParamMap);
            sb.append(resultHql);
        }
        if (isFilterable(departments)) {
            sb.append(" AND  ");
            inStatement = " h.department_id IN  (:departments) ";
            resultHql = HibernateQueryUtil.splitBigInStatement(departments, inStatement, resultParamMap);
            sb.append(resultHql);
        }
        if (isFilterable(jobCodes)) {
            sb.append(" AND  ");
            inStatement = " h.job_code_id IN  (:jobCodes) ";
            resultHql = HibernateQueryUtil.splitBigInStatement(jobCodes, inStatement, resultParamMap);
            sb.append(resultHql);
        }
        if (isFilterable(allSelectedPayTypes)) {
            sb.append(" AND  ");
            inStatement = " h.pay_type_id IN  (:payTypes) ";
            resultHql = HibernateQueryUtil.splitBigInStatement(allSelectedPayTypes, inStatement, resultParamMap);
            sb.append(resultHql);
        }

        Query qry = shortSession.createSQLQuery(sb.toString());
        qry.setDate("startDate", startMonth);
        qry.setDate("endDate", endMonth);
        qry.setInteger("timeIncrement", timeIncrement.getId());
        if (resultParamMap != null && !resultParamMap.isEmpty()) {
            for (String param : resultParamMap.keySet()) {
                qry.setParameterList(param, resultParamMap.get(param));
            }
        }
        // A null sum is passed back as null, so callers must tell "no data" apart from a zero
        // total.
        BigDecimal result = (BigDecimal)qry.uniqueResult();
        if (result != null) {
            return result.doubleValue();
        }
        else
            return null;
        } finally {
            shortSession.close();
        }
    }
    
    /**
     * This DAO offers no rate type for the statistic volume forecast method; any call throws.
     */
    @Override
    protected RateType getRateTypeForStatisticVolumeForecastMethod() {
    	throw new UnsupportedOperationException();
    }

    /**
     * Reports this abstract class itself as the domain class.
     */
    @Override
    public Class getDomainClass() {
        return AbstractStaffingHibernateDAO.class;
    }
    
    /**
     * Baseline lookup by data set is not supported here; any call throws
     * UnsupportedOperationException.
     */
    @Override
    protected Map<ThresholdMeasureEnum, AbstractQuantity> lookupBaselineDataByDataSet(FinancialSet baseLineDataSet,
                               Entity entity, 
                               DepartmentCode departmentCode, 
                                DimensionInterface dimensionInterface, MeasureUnit month){
        throw new UnsupportedOperationException();
    }


}
