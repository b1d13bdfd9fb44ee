package com.renmevel.budget.employee.dao.hibernate;
import com.renmevel.budget.dao.StaffingValidationDAO;
import com.renmevel.budget.domain.MeasureUnit;
import com.renmevel.budget.employee.dao.EmployeeSalaryDataItemDAO;
import com.renmevel.budget.employee.domain.Employee;
import com.renmevel.budget.process.BudgetProcess;
import com.renmevel.budget.salary.EmployeeSalaryDataItem;
import com.renmevel.budget.salary.EmployeeSalaryDataItemValue;
import com.renmevel.common.dao.SQLStrategyDAO;
import com.renmevel.common.domain.DataType;
import com.renmevel.common.domain.FinancialSet;
import com.renmevel.common.domain.JobCode;
import com.renmevel.common.domain.PayType;
import com.renmevel.dao.AbstractFactDataHibernateDAO;
import com.renmevel.dao.AbstractHibernateDao;
import com.renmevel.domain.BaseObject;
import com.renmevel.domain.DepartmentCode;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.domain.Entity;
import com.renmevel.error.AllianceExceptionHelper;
import com.renmevel.rules.helper.HibernateQueryUtil;
import com.renmevel.util.DateUtil;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import org.apache.log4j.Logger;
import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.HibernateCallback;

public class EmployeeSalaryDataItemHibernateDAOImpl extends AbstractFactDataHibernateDAO<EmployeeSalaryDataItem, EmployeeSalaryDataItemValue> implements EmployeeSalaryDataItemDAO, StaffingValidationDAO, SQLStrategyDAO {

    private static final Logger LOG = Logger.getLogger(EmployeeSalaryDataItemHibernateDAOImpl.class);

    @Override
    public List<EmployeeSalaryDataItemValue> getAndCreateShortSessionValueData(FinancialSet dataSet, List<DimensionInterface[]> dimensionCombinations, MeasureUnit timeIncrement, Long applicationUserId) {


        if (!isFilterable(dimensionCombinations)) {
            return new ArrayList<EmployeeSalaryDataItemValue>();    // Return an empty list
        }

        List<EmployeeSalaryDataItemValue> retList = new ArrayList<EmployeeSalaryDataItemValue>();

        List<Long> valueObjectIds = new ArrayList<Long>();

        int fromIndex = 0;
        boolean exitCondition = false;

        // Look up the value object ids in chunks of 900 dimension combinations
        while (!exitCondition) {
            // Each pass covers at most 900 combinations, from fromIndex to toIndex inclusive. With
            // 2000 combinations the passes cover 0-899, 900-1799 and 1800-1999, and the last pass
            // ends the loop.
            int toIndex = fromIndex + 899;

            LOG.info("From Index is " + fromIndex);
            LOG.info("To Index is " + toIndex);

            List<Long> tempValueObjectIds = null;

            // The chunk stops early only when combinations remain past toIndex. Otherwise the rest
            // of the list, possibly fewer than 900, is taken and the loop ends, so every
            // combination is queried exactly once.
            if (toIndex < (dimensionCombinations.size() - 1)) {
                // The subList view is copied into a new ArrayList so that the helper works on its
                // own list rather than on a view backed by the caller's list.
                tempValueObjectIds = getObjectIdsForValues(new ArrayList(dimensionCombinations.subList(fromIndex, toIndex + 1)),
                        timeIncrement, dataSet.getStartPeriodValue(), dataSet.getEndPeriodValue());
                fromIndex = toIndex + 1;
            } else {
                tempValueObjectIds = getObjectIdsForValues(new ArrayList(dimensionCombinations.subList(fromIndex, dimensionCombinations.size())),
                        timeIncrement, dataSet.getStartPeriodValue(), dataSet.getEndPeriodValue());
                exitCondition = true;
            }
            valueObjectIds.addAll(tempValueObjectIds);
        }
        LOG.info(" Count of Value ObjectIds is " + valueObjectIds.size());
        List<EmployeeSalaryDataItemValue> esdivs = getShortSessionDataForReports(valueObjectIds);

        LOG.info("Value results  Size is " + esdivs.size());

        // Values are grouped by the same six dimensions used to read dimensionCombinations below.
        // Each combination can then be answered without another query.
        Map<Entity, Map<DepartmentCode, Map<JobCode, Map<PayType, Map<Employee, Map<DataType, List<EmployeeSalaryDataItemValue>>>>>>> salLeavesMap = generateEmployeeSalaryItemValueMap(
                new ArrayList<EmployeeSalaryDataItemValue>(esdivs));

        // Positions 0 to 5 of each combination must hold entity, department, job code, pay type,
        // data type and employee, in that order. A different order fails with a ClassCastException
        // at these casts.
        for (DimensionInterface[] dimCombo : dimensionCombinations) {

            Entity e = (Entity) dimCombo[0];
            DepartmentCode dc = (DepartmentCode) dimCombo[1];
            JobCode jc = (JobCode) dimCombo[2];
            PayType pt = (PayType) dimCombo[3];
            DataType dt = (DataType) dimCombo[4];
            Employee emp = (Employee) dimCombo[5];

            List<EmployeeSalaryDataItemValue> val = null;

            // Each level is checked before the next get, because any missing level would throw a
            // NullPointerException on the chained lookup.
            if ( (salLeavesMap.get(e) != null) && (salLeavesMap.get(e).get(dc) != null) && (salLeavesMap.get(e).get(dc).get(jc) != null)
                    && (salLeavesMap.get(e).get(dc).get(jc).get(pt) != null) && (salLeavesMap.get(e).get(dc).get(jc).get(pt).get(emp) != null)
                    && (salLeavesMap.get(e).get(dc).get(jc).get(pt).get(emp).get(dt) != null)) {

                val = salLeavesMap.get(e).get(dc).get(jc).get(pt).get(emp).get(dt);
            }
            else {
                val = null;
            }

            // A combination with no stored values gets 12 new unsaved monthly values. They start
            // at the data set's starting month, so callers always receive a full year for every
            // combination.
            if (val == null) {

                Date currentMonthDate = dataSet.getStartingMonth();

                for (int idx = 0; idx < 12; idx++) {
                    EmployeeSalaryDataItemValue esdiv = new EmployeeSalaryDataItemValue();

                    esdiv.setEntity(e);
                    esdiv.setDepartmentCode(dc);
                    esdiv.setJobCode(jc);
                    esdiv.setPayType(pt);
                    esdiv.setEmployee(emp);

                    // The data type comes from the data set, not from dimCombo[4]. It is used for
                    // the lookup key above but not for the new values.
                    esdiv.setDataType(dataSet.getType());
                    esdiv.setPeriodValue(currentMonthDate);
                    esdiv.setTimeIncrement(timeIncrement);

                    // applicationUserId may be null when the value is reached through the
                    // three-argument overload.
                    esdiv.setLastUpdatedBy(applicationUserId);
                    esdiv.setLastUpdateDate(new Date());

                    currentMonthDate = DateUtil.nextMonth(currentMonthDate);
                    retList.add(esdiv);
                }
            }
            else {
                // Stored values are returned in the order the report query produced. That order is
                // entity, department, job code, pay type, employee, period.
                retList.addAll(val);
            }
        }
        return retList;
    }



    @Override
    public List<EmployeeSalaryDataItemValue> getShortSessionDataForPayPeriods(final DataType dataType, final List<Entity> entities, final List<DepartmentCode> departments, List<Date> payPeriods) {


        // Pay periods are required, not optional. An empty or missing list is rejected rather than
        // treated as "no filter".
        if (! isFilterable(payPeriods)) {
            throw new UnsupportedOperationException("Need to Pass In Pay Periods ");
        }

        if (isNullable(entities, departments, payPeriods)) {
            return Collections.EMPTY_LIST;
        }

        // Use a Tree Set to sort the Pay Period Date List.  Pass in the Lowest Date
        List<Date> sortedPayPeriods = new ArrayList<Date>(new TreeSet(payPeriods));

        final Date startDate = sortedPayPeriods.get(0);
        final Date endDate = sortedPayPeriods.get(sortedPayPeriods.size() -1);

        return getHibernateTemplate().executeFind(
                new HibernateCallback() {
            @Override
            public Object doInHibernate(Session session)
            throws HibernateException, SQLException {

                Map<String, List> resultParamMap = new HashMap<String, List>();
                StringBuffer sb = new StringBuffer();

                sb.append(" from EmployeeSalaryDataItemValue esdiv ");
                // Values whose time granularity equals 2 are excluded from the result.
                sb.append(" where esdiv.timeGranularity != :timeIncrement ");

                String inStatement = null;
                String resultHql = null;

                // Entity and department filters are added only when their lists are filterable. If
                // they are not, the query is not narrowed on that dimension.
                if (isFilterable(entities)) {
                    sb.append(" and  ");

                    inStatement = " esdiv.entityId IN  (:entitys) ";
                    // splitBigInStatement may spread the ids over several named parameters. Those
                    // parameters are collected in resultParamMap and bound in the loop below.
                    resultHql = HibernateQueryUtil.splitBigInStatement(AbstractHibernateDao.convertToObjIdList(entities), inStatement, resultParamMap);
                    sb.append(resultHql);
                }

                if (isFilterable(departments)) {
                    sb.append(" and  ");

                    inStatement = " esdiv.departmentCodeId IN  (:departments) ";
                    resultHql = HibernateQueryUtil.splitBigInStatement(AbstractHibernateDao.convertToObjIdList(departments), inStatement, resultParamMap);
                    sb.append(resultHql);
                }

                sb.append(" and esdiv.dataTypeId = :dataType ");
                sb.append(" and esdiv.periodValue >= :startingDate and esdiv.periodValue <= :endingDate ");

                sb.append(" order by esdiv.entityId, esdiv.departmentCodeId, esdiv.jobCodeId, esdiv.payTypeId, esdiv.employeeId, esdiv.periodValue ");

                Query query = session.createQuery(sb.toString());

                if (resultParamMap != null && !resultParamMap.isEmpty()) {
                    for (String param : resultParamMap.keySet()) {
                        query.setParameterList(param, resultParamMap.get(param));
                    }
                }

                query.setInteger("timeIncrement", 2);

                query.setEntity("dataType", dataType);
                query.setDate("startingDate", startDate);
                query.setDate("endingDate", endDate);

                List<EmployeeSalaryDataItemValue> esdivs = query.list();
                // The LinkedHashSet removes repeated rows and keeps the sort order from the query.
                return new ArrayList<EmployeeSalaryDataItemValue>(new LinkedHashSet(esdivs));
            }
        });
    }

    @Override
    public List<EmployeeSalaryDataItemValue> getAndCreateShortSessionValueData(
            FinancialSet financialSet, List<DimensionInterface[]> dimCombos,
            MeasureUnit month) {
        // This overload passes no user id, so values created for missing combinations have a null
        // last-updated-by.
        return getAndCreateShortSessionValueData(financialSet, dimCombos, month, null);
    }

    private List<Long> getObjectIdsForValues(List<DimensionInterface[]> dimensionCombinations, MeasureUnit timeIncrement, Date startDate, Date endDate) {

        List<DimensionInterface[]> dataTypeDimCombos = new ArrayList<DimensionInterface[]>();

        for (DimensionInterface[] dimCombo : dimensionCombinations) {
            // A copy is built so the caller's combinations are not changed. Any FinancialSet in a
            // combination is swapped for its type, because data_type_id is matched in the query.
            DimensionInterface[] dimComboNew = new DimensionInterface[dimCombo.length];

            for (int i = 0; i < dimCombo.length; i++) {
                if (dimCombo[i] instanceof FinancialSet) {
                    FinancialSet fs = (FinancialSet) dimCombo[i];
                    dimComboNew[i] = fs.getType();
                }
                else {
                    dimComboNew[i] = dimCombo[i];
                }
            }
            dataTypeDimCombos.add(dimComboNew);
        }

        // The clause ends with the six-column tuple and no condition. The helper appends the tuple
        // match for the combinations, so the column order here must match the order of positions
        // in each combination. The two ? placeholders are filled with startDate and endDate, in
        // that order.
        String selectClause = (
                new StringBuilder()
                .append(" select objectid from emp_expense_item_value")
                .append("    where time_increment = ").append(timeIncrement.getId()).append(" ")
                .append(" and period_value between  ? and ? ")
                .append("  and  ( entity_id , department_id , job_code_id , pay_type_id, data_type_id, employee_id ) ")
        ).toString();

        // The lookup runs on its own new session, separate from the template's session, and that
        // session is closed here. A failure to close is only logged, so the ids already found are
        // still returned.
        Session shortSession = getNewSession();

        List<Long> retList = HibernateQueryUtil.getObjectIdsForDimensionCombinations( selectClause, dataTypeDimCombos, startDate, endDate, shortSession);

        try {
            shortSession.close();
        }
        catch (Exception ex) {
            LOG.info("Unable to Close Short Session " + ex.getMessage());
        }

        return retList;
    }


    /**
     * Rows are selected only by object id. Dimension, period and granularity filtering must
     * already have been applied when the ids were chosen.
     */
    public List<EmployeeSalaryDataItemValue> getShortSessionDataForReports(final List<Long> objectIds) {

        // No ids means no query; an empty modifiable list is returned.
        if (!isFilterable(objectIds)) {
            return new ArrayList<EmployeeSalaryDataItemValue>(); // Return an empty list
        }

        return getHibernateTemplate().executeFind(
                new HibernateCallback() {
            @Override
            public Object doInHibernate(Session session)
            throws HibernateException, SQLException {

                Map<String, List> resultParamMap = new HashMap<String, List>();
                StringBuffer sb = new StringBuffer();

                sb.append(" from EmployeeSalaryDataItemValue esdiv ");
                // "1=1" lets the IN clause below be joined with a fixed "and".
                sb.append(" where 1=1 ");

                String inStatement = null;
                String resultHql = null;

                sb.append(" and  ");

                inStatement = " esdiv.objectId IN  (:objectIds) ";
                resultHql = HibernateQueryUtil.splitBigInStatement(objectIds, inStatement, resultParamMap);
                sb.append(resultHql);

                sb.append(" order by esdiv.entityId, esdiv.departmentCodeId, esdiv.jobCodeId, esdiv.payTypeId, esdiv.employeeId, esdiv.periodValue ");

                Query query = session.createQuery(sb.toString());

                if (resultParamMap != null && !resultParamMap.isEmpty()) {
                    for (String param : resultParamMap.keySet()) {
                        query.setParameterList(param, resultParamMap.get(param));
                    }
                }

                List<EmployeeSalaryDataItemValue> esdivs = query.list();
                // Repeated rows are removed while the entity, department, job code, pay type,
                // employee and period order is kept.
                return new ArrayList<EmployeeSalaryDataItemValue>(new LinkedHashSet(esdivs));

            }});
    }


    /**
     * The result is a six-level map: entity, department, job code, pay type, employee, data type,
     * down to the value list. Missing levels are created on first use. Values in a leaf list keep
     * the order of the input list.
     */
    protected Map<Entity, Map<DepartmentCode, Map<JobCode, Map<PayType, Map<Employee, Map<DataType, List<EmployeeSalaryDataItemValue>>>>>>> generateEmployeeSalaryItemValueMap(
            List<EmployeeSalaryDataItemValue> esdivs) {

        Map<Entity, Map<DepartmentCode, Map<JobCode, Map<PayType, Map<Employee, Map<DataType, List<EmployeeSalaryDataItemValue>>>>>>> salMap = new HashMap<Entity, Map<DepartmentCode, Map<JobCode, Map<PayType, Map<Employee, Map<DataType, List<EmployeeSalaryDataItemValue>>>>>>>();

        for (EmployeeSalaryDataItemValue esdiv : esdivs) {
            Entity entity = esdiv.getEntity();
            DepartmentCode dep = esdiv.getDepartmentCode();
            JobCode jc = esdiv.getJobCode();
            PayType pt = esdiv.getPayType();
            Employee emp = esdiv.getEmployee();
            DataType dt = esdiv.getDataType();

            if (salMap.get(entity) == null) {
                Map<DepartmentCode, Map<JobCode, Map<PayType, Map<Employee, Map<DataType, List<EmployeeSalaryDataItemValue>>>>>> depMap = new HashMap<DepartmentCode, Map<JobCode, Map<PayType, Map<Employee, Map<DataType, List<EmployeeSalaryDataItemValue>>>>>>();
                salMap.put(entity, depMap);
            }

            if (salMap.get(entity).get(dep) == null) {
                Map<JobCode, Map<PayType, Map<Employee, Map<DataType, List<EmployeeSalaryDataItemValue>>>>> jcMap = new HashMap<JobCode, Map<PayType, Map<Employee, Map<DataType, List<EmployeeSalaryDataItemValue>>>>>();
                salMap.get(entity).put(dep, jcMap);
            }

            if (salMap.get(entity).get(dep).get(jc) == null) {
                Map<PayType, Map<Employee, Map<DataType, List<EmployeeSalaryDataItemValue>>>> ptMap = new HashMap<PayType, Map<Employee, Map<DataType, List<EmployeeSalaryDataItemValue>>>>();
                salMap.get(entity).get(dep).put(jc, ptMap);
            }

            if (salMap.get(entity).get(dep).get(jc).get(pt) == null) {
                Map<Employee, Map<DataType, List<EmployeeSalaryDataItemValue>>> empMap = new HashMap<Employee, Map<DataType, List<EmployeeSalaryDataItemValue>>>();
                salMap.get(entity).get(dep).get(jc).put(pt, empMap);
            }

            if (salMap.get(entity).get(dep).get(jc).get(pt).get(emp) == null) {
                Map<DataType, List<EmployeeSalaryDataItemValue>> dtMap = new HashMap<DataType, List<EmployeeSalaryDataItemValue>>();
                salMap.get(entity).get(dep).get(jc).get(pt).put(emp, dtMap);
            }

            if (salMap.get(entity).get(dep).get(jc).get(pt).get(emp).get(dt) == null) {
                List<EmployeeSalaryDataItemValue> gvs = new ArrayList<EmployeeSalaryDataItemValue>();
                salMap.get(entity).get(dep).get(jc).get(pt).get(emp).put(dt, gvs);
            }

            salMap.get(entity).get(dep).get(jc).get(pt).get(emp).get(dt).add(esdiv);
        }

        return salMap;

    }

    @Override
    public void deleteEmployeeSalaryWithOutHoursForCalculations(final List<FinancialSet> finSetList,
            final List<DimensionInterface[]> dimensionCombinations,
            final MeasureUnit timeIncrement) {

        List<DimensionInterface[]> retList = new ArrayList<DimensionInterface[]>();

        // if there are no dimension combinations, we cannot perform the filter
        if (!isFilterable(dimensionCombinations)) {
            return;
        }

        // The sets collect distinct members of each dimension. The delete then filters on each
        // dimension separately, not on the exact combinations.
        Set<DimensionInterface> entitySet = new HashSet<DimensionInterface>();
        Set<DimensionInterface> deptSet = new HashSet<DimensionInterface>();
        Set<DimensionInterface> jobCodeSet = new HashSet<DimensionInterface>();
        Set<DimensionInterface> payTypeSet = new HashSet<DimensionInterface>();
        Set<DimensionInterface> employeeSet = new HashSet<DimensionInterface>();

        for (DimensionInterface[] dimensionCombination : dimensionCombinations){

            DimensionInterface entity = dimensionCombination[0];
            entitySet.add(entity);

            // In this method position 1 is read as department and position 4 as employee.
            DimensionInterface department = dimensionCombination[1]; // Check By Department code level
            deptSet.add(department);

            DimensionInterface jobCode = dimensionCombination[2];
            jobCodeSet.add(jobCode);

            DimensionInterface payCode = dimensionCombination[3];
            payTypeSet.add(payCode);

            DimensionInterface employee = dimensionCombination[4];
            employeeSet.add(employee);
        }

        List<DimensionInterface> entities = new ArrayList<DimensionInterface>(entitySet);
        List<DimensionInterface> departments = new ArrayList<DimensionInterface>(deptSet);
        List<DimensionInterface> jobCodes = new ArrayList<DimensionInterface>(jobCodeSet);
        List<DimensionInterface> payTypeLeaves = new ArrayList<DimensionInterface>(payTypeSet);
        List<DimensionInterface> employees = new ArrayList<DimensionInterface>(employeeSet);

        //  If the data combos dont exist, then dont look up
        if (!isFilterable(entities)) {
            return;
        }

        // Do a strict check
        if (isFilterable(departments) && isFilterable(jobCodes) &&
                isFilterable(payTypeLeaves)  && isFilterable(employees)) {
            List<Long> objIds = getSalaryObjectIdsWithOutHrs(entities, departments, jobCodes,
                    payTypeLeaves, employees, finSetList, timeIncrement);
            List<EmployeeSalaryDataItem> dataItems = getSalaryDataItemsByObjectId(timeIncrement, objIds);

            // The flush pushes the deletes to the database before the tracking caches are cleared.
            try {
                delete(dataItems, null);
                getSession().flush();
                clearTrackingCaches();
            }   catch (HibernateException e) {
                clearTrackingCaches();
                AllianceExceptionHelper.logAndThrowAllianceException(e);
            }
            return;
        }
    }

    @Override
    public void rollUpToJobCodeSalaries(BudgetProcess budgetProcess, FinancialSet budgetScenario,
            List<Entity> entities, List<DimensionInterface> departments,
            List<DimensionInterface> jobCodes, List<DimensionInterface> payTypes,
            List<DimensionInterface> employees, boolean sessionDirtyCheck) {

        // When sessionDirtyCheck is true, the rollup runs only if the session holds unsaved
        // changes. When it is false, the rollup always runs. The session is flushed first so the
        // rollup sees pending changes.
        if (!sessionDirtyCheck || (sessionDirtyCheck && getSession().isDirty())) {
            getSession().flush();
            Map<DimensionsEnum,List<DimensionInterface>> dimMap = new HashMap<DimensionsEnum,List<DimensionInterface>>();


            dimMap.put(DimensionsEnum.DEPARTMENT, departments);
            dimMap.put(DimensionsEnum.JOB_CODE, jobCodes);
            dimMap.put(DimensionsEnum.PAY_TYPE, payTypes);
            dimMap.put(DimensionsEnum.EMPLOYEE, employees);
            dimMap.put(DimensionsEnum.ENTITY, new ArrayList<DimensionInterface>(entities));

            // "-1" is passed for both the session id and the calculation type.
            String sessionId = "-1";
            String calcType = "-1";

            // The job code rollup runs before the GL rollup.
            rollUpToJobCode(budgetProcess.getObjectId(),sessionId,dimMap,calcType, false,true);
            rollUpToGL (budgetScenario,budgetProcess,sessionId,dimMap,calcType, false,false);
        }
        else {
            LOG.info("Rollup skipped since no changes were made");
        }
    }

    @Override
    public void rollUpToJobCodeSalariesForCalculations(
            BudgetProcess budgetProcess,
            FinancialSet budgetScenario,
            List<Entity> entities,
            List<DimensionInterface> departments,
            List<DimensionInterface> jobCodes,
            List<DimensionInterface> payTypes,
            List<DimensionInterface> employees,
            String applicationUserName) {

        // The dimension lists are handed on as given, except that the entities are copied into a
        // new list of DimensionInterface.
        Map<DimensionsEnum,List<DimensionInterface>> dimMap = new HashMap<DimensionsEnum,List<DimensionInterface>>();


        dimMap.put(DimensionsEnum.DEPARTMENT, departments);
        dimMap.put(DimensionsEnum.JOB_CODE, jobCodes);
        dimMap.put(DimensionsEnum.PAY_TYPE, payTypes);
        dimMap.put(DimensionsEnum.EMPLOYEE, employees);
        dimMap.put(DimensionsEnum.ENTITY, new ArrayList<DimensionInterface>(entities));

        String sessionId = "-1";
        String calcType = "-1";

        // Unlike the other rollup methods, this one rolls up to job code only and does not roll up
        // to GL.
        rollUpToJobCode(budgetProcess.getObjectId(),sessionId,dimMap,calcType, false,true);
    }

    @Override
    public void rollUpToJobCodeSalariesPostCalculation(FinancialSet budgetScenario,
            BudgetProcess budgetProcess,
            List<Entity> entities,
            List<DimensionInterface> departments,
            List<DimensionInterface> jobCodes,
            List<DimensionInterface> payTypes,
            List<DimensionInterface> employees,
            String applicationUserName) {

        Map<DimensionsEnum,List<DimensionInterface>> dimMap = new HashMap<DimensionsEnum,List<DimensionInterface>>();


        dimMap.put(DimensionsEnum.DEPARTMENT, departments);
        dimMap.put(DimensionsEnum.JOB_CODE, jobCodes);
        dimMap.put(DimensionsEnum.PAY_TYPE, payTypes);
        dimMap.put(DimensionsEnum.EMPLOYEE, employees);
        dimMap.put(DimensionsEnum.ENTITY, new ArrayList<DimensionInterface>(entities));

        String sessionId = "-1";
        String calcType = "-1";

        // These calls pass true for the first flag, where the calculation-time rollups pass false.
        rollUpToJobCode(budgetProcess.getObjectId(),sessionId,dimMap,calcType, true,true);
        rollUpToGL (budgetScenario,budgetProcess,sessionId,dimMap,calcType, true,true);

    }
    @Deprecated
    private void processRollUpProcPostCalculation(String jobCodeSalRollUpProc,
            List<Object> jobCodeSalParams,
            String glRollUpProc,
            List<Object> glParams,
            List<Long> entityIds,
            List<Long> departmentIds) {




    }

    /**
     * The objectIds are returned in the same order as the input objects.
     */
    @Deprecated
    private <T extends BaseObject> List<Long> extractObjectIds(List<T> baseObjects) {
        List<Long> objectIds = new ArrayList<Long>();
        for (BaseObject baseObj : baseObjects) {
            objectIds.add(baseObj.getObjectId());
        }
        return objectIds;
    }


}
