package com.renmevel.budget.dao.hibernate;

import com.renmevel.budget.dao.DataItemDocumantationDAO;
import com.renmevel.budget.dao.SalaryDataItemDAO;
import com.renmevel.budget.dao.StaffingValidationDAO;
import com.renmevel.budget.domain.MeasureUnit;
import com.renmevel.budget.forecast.Forecast;
import com.renmevel.budget.process.BudgetProcess;
import com.renmevel.budget.salary.SalaryDetailDataItem;
import com.renmevel.codesets.dao.CodeGroupDAO;
import com.renmevel.codesets.domain.CodeGroup;
import com.renmevel.common.dao.SQLStrategyDAO;
import com.renmevel.common.domain.FinancialSet;
import com.renmevel.dao.AbstractStaffingHibernateDAO;
import com.renmevel.domain.DimensionBaseObject;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.error.AllianceExceptionHelper;
import com.renmevel.rules.helper.HibernateQueryUtil;
import com.renmevel.util.DimensionInterfaceUtil;
import com.renmevel.util.DimensionUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.hibernate.HibernateException;
import org.hibernate.Query;

public class SalaryDataItemHibernateDAOImpl extends AbstractStaffingHibernateDAO implements SalaryDataItemDAO,
        StaffingValidationDAO, DataItemDocumantationDAO, SQLStrategyDAO {

    protected CodeGroupDAO codeGroupDAO;

    @SuppressWarnings("unchecked")
    private List<Long> getSalaryObjectIdsWithHrs(List<DimensionInterface> entities,
            List<DimensionInterface> departments, List<DimensionInterface> jobCodes,
            List<DimensionInterface> payTypeLeaves, List<FinancialSet> finSetList, MeasureUnit timeIncrement) {

        Map<String, List> resultParamMap = new HashMap<String, List>();
        String inStatement = null;
        String resultHql = null;

        StringBuffer sb = new StringBuffer();
        // Inner join on entity, department, job code, pay type, data set and time increment: a
        // salary row is returned only when an hours row agrees on all six.
        sb.append(" select sal.objectid from staffing_expense_param_item sal, staffing_hours_param_item hrs, forecast_method_parameters fm ");
        sb.append(" where sal.entity_id = hrs.entity_id ");
        sb.append(" and sal.department_id = hrs.department_id ");
        sb.append(" and sal.job_code_id = hrs.job_code_id ");
        sb.append(" and sal.pay_type_id = hrs.pay_type_id ");
        sb.append(" and sal.data_set_id = hrs.data_set_id ");
        sb.append(" and sal.time_increment = hrs.time_increment ");
        sb.append(" and sal.forecast_method_id = fm.objectid ");
        sb.append(" and fm.forecast_method = :wrfm ");
        sb.append(" and sal.time_increment = :timeGranularity ");

        // Each filter is added only when isFilterable passes; a skipped list leaves that dimension
        // unrestricted, so passing nothing widens the match rather than narrowing it.
        if (isFilterable(entities)) {
            sb.append(" and  ");
            inStatement = " sal.entity_id IN  (:entitys) ";
            // splitBigInStatement may turn one IN clause into several and records each generated
            // parameter name with its values in resultParamMap; the names it uses are the ones
            // bound later.
            resultHql = HibernateQueryUtil.splitBigInStatement(entities, inStatement, resultParamMap);
            sb.append(resultHql);
        }

        if (isFilterable(departments)) {
            sb.append(" and  ");
            inStatement = " sal.department_id IN  (:departments) ";
            resultHql = HibernateQueryUtil.splitBigInStatement(departments, inStatement, resultParamMap);
            sb.append(resultHql);
        }

        if (isFilterable(jobCodes)) {
            sb.append(" and  ");
            inStatement = " sal.job_code_id IN  (:jobcodes) ";
            resultHql = HibernateQueryUtil.splitBigInStatement(jobCodes, inStatement, resultParamMap);
            sb.append(resultHql);
        }

        if (isFilterable(payTypeLeaves)) {
            sb.append(" and  ");
            inStatement = " sal.pay_type_id IN  (:paytypes) ";
            resultHql = HibernateQueryUtil.splitBigInStatement(payTypeLeaves, inStatement, resultParamMap);
            sb.append(resultHql);
        }

        if (isFilterable(finSetList)) {
            sb.append(" and  ");
            inStatement = " sal.data_set_id IN  (:dataSets) ";
            resultHql = HibernateQueryUtil.splitBigInStatement(finSetList, inStatement, resultParamMap);
            sb.append(resultHql);
        }
        // A fresh session is opened for every call, so these selects run outside any session the
        // caller may be holding.
        Query query = getNewSession().createSQLQuery(sb.toString());

        query.setInteger("timeGranularity", timeIncrement.getId());
        // Same forecast-method value as getSalaryObjectIdsWithOutHrs, so the two queries split one
        // set of salary rows into with-hours and without-hours.
        query.setInteger("wrfm", 12);

        // Every parameter recorded by splitBigInStatement must be bound here, or the query fails
        // on an unbound name.
        if (resultParamMap != null && !resultParamMap.isEmpty()) {
            for (String param : resultParamMap.keySet()) {
                query.setParameterList(param, resultParamMap.get(param));
            }
        }

        // The native query returns numeric ids as BigDecimal, which is why the list is converted
        // to Long before returning.
        List<BigDecimal> objIds = query.list();

        List<Long> retList = convertBigDecimalToLong(objIds);
        return retList;

    }
    
    @SuppressWarnings("unchecked")
    private List<Long> getSalaryObjectIdsWithDE(List<DimensionInterface> entities,
            List<DimensionInterface> departments, List<DimensionInterface> jobCodes,
            List<DimensionInterface> payTypeLeaves, List<FinancialSet> finSetList, MeasureUnit timeIncrement) {

        Map<String, List> resultParamMap = new HashMap<String, List>();
        String inStatement = null;
        String resultHql = null;

        StringBuffer sb = new StringBuffer();
        // No hours table here: rows are chosen only by forecast method and the optional dimension
        // filters.
        sb.append(" select sal.objectid from staffing_expense_param_item sal, forecast_method_parameters fm ");
        sb.append(" where ");
        sb.append(" sal.forecast_method_id = fm.objectid ");
        sb.append(" and fm.forecast_method = :defm ");
        sb.append(" and sal.time_increment = :timeGranularity ");

        if (isFilterable(entities)) {
            sb.append(" and  ");
            inStatement = " sal.entity_id IN  (:entitys) ";
            resultHql = HibernateQueryUtil.splitBigInStatement(entities, inStatement, resultParamMap);
            sb.append(resultHql);
        }

        if (isFilterable(departments)) {
            sb.append(" and  ");
            inStatement = " sal.department_id IN  (:departments) ";
            resultHql = HibernateQueryUtil.splitBigInStatement(departments, inStatement, resultParamMap);
            sb.append(resultHql);
        }

        if (isFilterable(jobCodes)) {
            sb.append(" and  ");
            inStatement = " sal.job_code_id IN  (:jobcodes) ";
            resultHql = HibernateQueryUtil.splitBigInStatement(jobCodes, inStatement, resultParamMap);
            sb.append(resultHql);
        }

        if (isFilterable(payTypeLeaves)) {
            sb.append(" and  ");
            inStatement = " sal.pay_type_id IN  (:paytypes) ";
            resultHql = HibernateQueryUtil.splitBigInStatement(payTypeLeaves, inStatement, resultParamMap);
            sb.append(resultHql);
        }

        if (isFilterable(finSetList)) {
            sb.append(" and  ");
            inStatement = " sal.data_set_id IN  (:dataSets) ";
            resultHql = HibernateQueryUtil.splitBigInStatement(finSetList, inStatement, resultParamMap);
            sb.append(resultHql);
        }
        Query query = getNewSession().createSQLQuery(sb.toString());

        query.setInteger("timeGranularity", timeIncrement.getId());
        // The only differences from getSalaryObjectIdsWithEmployeeSalaries are this bound value
        // and the method name.
        query.setInteger("defm", 3);

        if (resultParamMap != null && !resultParamMap.isEmpty()) {
            for (String param : resultParamMap.keySet()) {
                query.setParameterList(param, resultParamMap.get(param));
            }
        }
        List<BigDecimal> objIds = query.list();

        List<Long> retList = convertBigDecimalToLong(objIds);
        return retList;
    }

    @SuppressWarnings("unchecked")
    private List<Long> getSalaryObjectIdsWithEmployeeSalaries(List<DimensionInterface> entities,
            List<DimensionInterface> departments, List<DimensionInterface> jobCodes,
            List<DimensionInterface> payTypeLeaves, List<FinancialSet> finSetList, MeasureUnit timeIncrement) {

        Map<String, List> resultParamMap = new HashMap<String, List>();
        String inStatement = null;
        String resultHql = null;

        StringBuffer sb = new StringBuffer();
        sb.append(" select sal.objectid from staffing_expense_param_item sal, forecast_method_parameters fm ");
        sb.append(" where ");
        sb.append(" sal.forecast_method_id = fm.objectid ");
        sb.append(" and fm.forecast_method = :defm ");
        sb.append(" and sal.time_increment = :timeGranularity ");

        if (isFilterable(entities)) {
            sb.append(" and  ");
            inStatement = " sal.entity_id IN  (:entitys) ";
            resultHql = HibernateQueryUtil.splitBigInStatement(entities, inStatement, resultParamMap);
            sb.append(resultHql);
        }

        if (isFilterable(departments)) {
            sb.append(" and  ");
            inStatement = " sal.department_id IN  (:departments) ";
            resultHql = HibernateQueryUtil.splitBigInStatement(departments, inStatement, resultParamMap);
            sb.append(resultHql);
        }

        if (isFilterable(jobCodes)) {
            sb.append(" and  ");
            inStatement = " sal.job_code_id IN  (:jobcodes) ";
            resultHql = HibernateQueryUtil.splitBigInStatement(jobCodes, inStatement, resultParamMap);
            sb.append(resultHql);
        }

        if (isFilterable(payTypeLeaves)) {
            sb.append(" and  ");
            inStatement = " sal.pay_type_id IN  (:paytypes) ";
            resultHql = HibernateQueryUtil.splitBigInStatement(payTypeLeaves, inStatement, resultParamMap);
            sb.append(resultHql);
        }

        if (isFilterable(finSetList)) {
            sb.append(" and  ");
            inStatement = " sal.data_set_id IN  (:dataSets) ";
            resultHql = HibernateQueryUtil.splitBigInStatement(finSetList, inStatement, resultParamMap);
            sb.append(resultHql);
        }
        Query query = getNewSession().createSQLQuery(sb.toString());

        query.setInteger("timeGranularity", timeIncrement.getId());
        query.setInteger("defm", 27);

        if (resultParamMap != null && !resultParamMap.isEmpty()) {
            for (String param : resultParamMap.keySet()) {
                query.setParameterList(param, resultParamMap.get(param));
            }
        }

        List<BigDecimal> objIds = query.list();

        List<Long> retList = convertBigDecimalToLong(objIds);
        return retList;

    }

    @SuppressWarnings("unchecked")
    private List<Long> getSalaryObjectIdsWithOutHrs(List<DimensionInterface> entities,
            List<DimensionInterface> departments, List<DimensionInterface> jobCodes,
            List<DimensionInterface> payTypeLeaves, List<FinancialSet> finSetList, MeasureUnit timeIncrement) {

        Map<String, List> resultParamMap = new HashMap<String, List>();
        String inStatement = null;
        String resultHql = null;

        StringBuffer sb = new StringBuffer();
        sb.append(" select sal.objectid from staffing_expense_param_item sal, staffing_hours_param_item hrs, forecast_method_parameters fm ");
        // The (+) markers make hrs the optional side of an Oracle outer join: every salary row is
        // kept, and hrs columns stay null where no hours row matches all six keys.
        sb.append(" where sal.entity_id = hrs.entity_id(+) ");
        sb.append(" and sal.department_id = hrs.department_id(+) ");
        sb.append(" and sal.job_code_id = hrs.job_code_id(+) ");
        sb.append(" and sal.pay_type_id = hrs.pay_type_id(+) ");
        sb.append(" and sal.data_set_id = hrs.data_set_id(+) ");
        sb.append(" and sal.time_increment = hrs.time_increment(+) ");
        sb.append(" and sal.forecast_method_id = fm.objectid ");
        sb.append(" and fm.forecast_method = :wrfm ");
        sb.append(" and sal.time_increment = :timeGranularity ");
        // Together with the outer join this keeps only salary rows that have no matching hours
        // row, so the result is the complement of getSalaryObjectIdsWithHrs for the same filters.
        sb.append(" and hrs.objectid is null ");

        if (isFilterable(entities)) {
            sb.append(" and  ");
            inStatement = " sal.entity_id IN  (:entitys) ";
            resultHql = HibernateQueryUtil.splitBigInStatement(entities, inStatement, resultParamMap);
            sb.append(resultHql);
        }

        if (isFilterable(departments)) {
            sb.append(" and  ");
            inStatement = " sal.department_id IN  (:departments) ";
            resultHql = HibernateQueryUtil.splitBigInStatement(departments, inStatement, resultParamMap);
            sb.append(resultHql);
        }

        if (isFilterable(jobCodes)) {
            sb.append(" and  ");
            inStatement = " sal.job_code_id IN  (:jobcodes) ";
            resultHql = HibernateQueryUtil.splitBigInStatement(jobCodes, inStatement, resultParamMap);
            sb.append(resultHql);
        }

        if (isFilterable(payTypeLeaves)) {
            sb.append(" and  ");
            inStatement = " sal.pay_type_id IN  (:paytypes) ";
            resultHql = HibernateQueryUtil.splitBigInStatement(payTypeLeaves, inStatement, resultParamMap);
            sb.append(resultHql);
        }

        if (isFilterable(finSetList)) {
            sb.append(" and  ");
            inStatement = " sal.data_set_id IN  (:dataSets) ";
            resultHql = HibernateQueryUtil.splitBigInStatement(finSetList, inStatement, resultParamMap);
            sb.append(resultHql);
        }
        Query query = getNewSession().createSQLQuery(sb.toString());

        query.setInteger("timeGranularity", timeIncrement.getId());
        query.setInteger("wrfm", 12);

        if (resultParamMap != null && !resultParamMap.isEmpty()) {
            for (String param : resultParamMap.keySet()) {
                query.setParameterList(param, resultParamMap.get(param));
            }
        }

        List<BigDecimal> objIds = query.list();

        List<Long> retList = convertBigDecimalToLong(objIds);
        return retList;

    }

    /**
     * Converts with longValue, which drops any fraction and wraps values outside the long range;
     * ids are expected to be whole and small enough. An empty input gives an empty list, and a
     * null element throws.
     */
    private List<Long> convertBigDecimalToLong(List<BigDecimal> objIds) {
        List<Long> retList = new ArrayList<Long>();
        for (BigDecimal objId : objIds) {
            retList.add(objId.longValue());
        }
        return retList;
    }

    /**
     * Deletes salary items that have no matching hours row, limited to the given combinations,
     * data sets and time increment. It returns without doing anything when there are no
     * combinations or a dimension list comes out empty.
     */
    @Override
    public void deleteSalaryWithOutHours(List<FinancialSet> finSetList,
            List<DimensionInterface[]> dimensionCombinations, MeasureUnit timeIncrement) {
        List<Long> objIds = new ArrayList<Long>();

        if (!isFilterable(dimensionCombinations)) {
            return;
        }

        // Values are collected per dimension, so the query matches the cross product of the
        // collected sets, not only the exact combinations passed in. For example, (E1,D1) and
        // (E2,D2) also match (E1,D2).
        Set<DimensionInterface> entitySet = new HashSet<DimensionInterface>();
        Set<DimensionInterface> deptSet = new HashSet<DimensionInterface>();
        Set<DimensionInterface> jobCodeSet = new HashSet<DimensionInterface>();
        Set<DimensionInterface> payTypeSet = new HashSet<DimensionInterface>();

        // Each combination is read positionally: index 0 entity, 1 department, 2 job code, 3 pay
        // type. An array shorter than four throws.
        for (DimensionInterface[] dimensionCombination : dimensionCombinations) {
            DimensionInterface entity = dimensionCombination[0];
            entitySet.add(entity);

            DimensionInterface department = dimensionCombination[1];
            deptSet.add(department);

            DimensionInterface jobCode = dimensionCombination[2];
            jobCodeSet.add(jobCode);

            DimensionInterface payCode = dimensionCombination[3];
            payTypeSet.add(payCode);
        }

        List<DimensionInterface> entities = new ArrayList<DimensionInterface>(entitySet);
        List<DimensionInterface> departments = new ArrayList<DimensionInterface>(deptSet);
        List<DimensionInterface> jobCodes = new ArrayList<DimensionInterface>(jobCodeSet);
        List<DimensionInterface> payTypeLeaves = new ArrayList<DimensionInterface>(payTypeSet);

        // A single null entity still counts as one element here; what isFilterable does with it
        // decides whether the method returns.
        if (!isFilterable(entities)) {
            return;
        }
        List<SalaryDetailDataItem> dataItems;

        // Deletion runs only when department, job code and pay type are all filterable; otherwise
        // nothing is deleted, because an unfiltered dimension would widen the match to every
        // value.
        if (isFilterable(departments) && isFilterable(jobCodes) && isFilterable(payTypeLeaves)) {
            objIds = getSalaryObjectIdsWithOutHrs(entities, departments, jobCodes, payTypeLeaves, finSetList,
                    timeIncrement);
            dataItems = getSalaryDataItemsByObjectId(timeIncrement, objIds);
            List itemsToDelete = new ArrayList(dataItems.size());
            for (SalaryDetailDataItem dataItem : dataItems) {
                // Employee-salaries items are kept even when they have no hours row.
                if (dataItem.getForecastMethod().getType() != Forecast.EMPLOYEE_SALARIES)
                    itemsToDelete.add(dataItem);
            }

            try {
                delete(itemsToDelete, null);
            } catch (HibernateException e) {
                // The long session is rolled back before the exception is logged and rethrown, so
                // no part of the deletes stays pending.
                longSessionRollBack();
                AllianceExceptionHelper.logAndThrowAllianceException(e);
            }
        } else {
            return;
        }
    }

    /**
     * Collects the departments and job codes that are available for a lookup, each together with
     * its parent groups. Both sets keep insertion order and drop duplicates, so the starting code
     * always comes first.
     */
    private class Builder<T> {
        private Set<DimensionInterface> deptAvailableList = new LinkedHashSet<DimensionInterface>();
        private Set<DimensionInterface> jobAvailableList = new LinkedHashSet<DimensionInterface>();

        protected Builder(BudgetProcess budgetProcess, DimensionInterface deptCode, DimensionInterface jobCode) {
            List<DimensionInterface> deptGroupFromBP = new ArrayList<DimensionInterface>();
            List<DimensionInterface> jobCodeGroupFromBP = new ArrayList<DimensionInterface>();
            // Without a budget process or its hierarchy, the group list stays empty and no parents
            // are found.
            if (budgetProcess != null && budgetProcess.getDepartmentHierarchy() != null)
                deptGroupFromBP = DimensionInterfaceUtil.getGroups(DimensionInterfaceUtil.getAllUnsecuredFromBP(
                        budgetProcess, DimensionsEnum.DEPARTMENT));
            if (budgetProcess != null && budgetProcess.getJobCodeHierarchy() != null)
                jobCodeGroupFromBP = DimensionInterfaceUtil.getGroups(DimensionInterfaceUtil.getAllUnsecuredFromBP(
                        budgetProcess, DimensionsEnum.JOB_CODE));

            // Parents are searched only among the groups in the subtrees of the budget process
            // groups.
            List<DimensionInterface> deptParents = DimensionInterfaceUtil.getParentGroupsInGroups(
                    DimensionInterfaceUtil.convert(DimensionInterfaceUtil.getGroupsInSubTree(deptGroupFromBP),
                            CodeGroup.class), deptCode, true);

            deptAvailableList.add(deptCode);
            if (deptParents != null) {
                deptAvailableList.addAll(deptParents);
            }

            List<DimensionInterface> jobParents = DimensionInterfaceUtil.getParentGroupsInGroups(
                    DimensionInterfaceUtil.convert(DimensionInterfaceUtil.getGroupsInSubTree(jobCodeGroupFromBP),
                            CodeGroup.class), jobCode, true);
            jobAvailableList.add(jobCode);
            if (jobParents != null) {
                jobAvailableList.addAll(jobParents);
            }
        }

        /**
         * Unlike the single-code constructor, this one adds all groups from the budget process as
         * they are, without resolving parents of the given codes.
         */
        protected Builder(BudgetProcess budgetProcess, List<DimensionInterface> departments,
                List<DimensionInterface> jobCodes) {
            List<DimensionInterface> deptGroupFromBP = new ArrayList<DimensionInterface>();
            List<DimensionInterface> jobCodeGroupFromBP = new ArrayList<DimensionInterface>();
            if (budgetProcess != null && budgetProcess.getDepartmentHierarchy() != null)
                deptGroupFromBP = DimensionInterfaceUtil.getGroups(DimensionInterfaceUtil.getAllUnsecuredFromBP(
                        budgetProcess, DimensionsEnum.DEPARTMENT));
            if (budgetProcess != null && budgetProcess.getJobCodeHierarchy() != null)
                jobCodeGroupFromBP = DimensionInterfaceUtil.getGroups(DimensionInterfaceUtil.getAllUnsecuredFromBP(
                        budgetProcess, DimensionsEnum.JOB_CODE));

            // departments and jobCodes must not be null; addAll throws on null.
            deptAvailableList.addAll(departments);
            if (deptGroupFromBP != null) {
                deptAvailableList.addAll(deptGroupFromBP);
            }

            jobAvailableList.addAll(jobCodes);
            if (jobCodeGroupFromBP != null) {
                jobAvailableList.addAll(jobCodeGroupFromBP);
            }
        }

        /**
         * Parent groups are searched only within the supplied sets; a null or empty set leaves
         * just the code itself.
         */
        private Builder(DimensionInterface deptCode, DimensionInterface jobCode, LinkedHashSet<CodeGroup> departments,
                LinkedHashSet<CodeGroup> jobCodes) {

            deptAvailableList.add(deptCode);
            jobAvailableList.add(jobCode);

            if (departments != null && !departments.isEmpty()) {
                LinkedHashSet<CodeGroup> result = new LinkedHashSet<CodeGroup>();
                // The raw cast is needed because getParentGroupsInGroups is typed to
                // DimensionInterface while the result set holds CodeGroup.
                result.addAll((Collection<? extends CodeGroup>) (Collection) DimensionInterfaceUtil.getParentGroupsInGroups(new ArrayList<CodeGroup>(departments),
                        deptCode, true));
                if (!result.isEmpty()) {
                    deptAvailableList.addAll(result);
                }
                result = null;
            }
            if (jobCodes != null && !jobCodes.isEmpty()) {
                LinkedHashSet<CodeGroup> result = new LinkedHashSet<CodeGroup>();
                result.addAll((Collection<? extends CodeGroup>) (Collection) DimensionInterfaceUtil.getParentGroupsInGroups(new ArrayList<CodeGroup>(jobCodes),
                        jobCode, true));
                if (!result.isEmpty()) {
                    jobAvailableList.addAll(result);
                }
                result = null;
            }
        }

        /**
         * Looks up parents through codeGroupDAO for the leaf members of the lists only; group
         * members are not used as starting points.
         */
        private void addAllParents(List<DimensionInterface> jobCodes, List<DimensionInterface> depts) {
            // DeptParents:- Get dept list parents and add them to existing
            // deptAvailableList
            List<CodeGroup> allDeptParents = codeGroupDAO.getAllUnsecuredParentCodeGroups(DimensionsEnum.DEPARTMENT,
                    DimensionInterfaceUtil.convert(DimensionInterfaceUtil.getLeaves(depts),
                            DimensionBaseObject.class));
            if (allDeptParents != null && !allDeptParents.isEmpty()) {
                deptAvailableList.addAll(DimensionInterfaceUtil.convert(allDeptParents,
                        DimensionInterface.class));
            }
            // JobParents:- Get job list parents and add them to existing
            // jobAvailableList
            List<CodeGroup> allJobParents = codeGroupDAO.getAllUnsecuredParentCodeGroups(DimensionsEnum.JOB_CODE,
                    DimensionInterfaceUtil.convert(DimensionInterfaceUtil.getLeaves(jobCodes),
                            DimensionBaseObject.class));
            if (allJobParents != null && !allJobParents.isEmpty()) {
                jobAvailableList
                        .addAll(DimensionInterfaceUtil.convert(allJobParents, DimensionInterface.class));
            }
        }

        /**
         * The casts assume both arguments are DimensionBaseObject instances; anything else throws
         * ClassCastException.
         */
        private void addAllParents(DimensionInterface jobCode, DimensionInterface dept) {
            // DeptParents:- Get dept list parents and add them to existing
            // deptAvailableList
            List<CodeGroup> allDeptParents = codeGroupDAO.getAllUnsecuredParentCodeGroups(DimensionsEnum.DEPARTMENT,
                    DimensionUtil.getList((DimensionBaseObject) dept));
            if (allDeptParents != null && !allDeptParents.isEmpty()) {
                deptAvailableList.addAll(DimensionInterfaceUtil.convert(allDeptParents,
                        DimensionInterface.class));
            }
            // JobParents:- Get job list parents and add them to existing
            // jobAvailableList
            List<CodeGroup> allJobParents = codeGroupDAO.getAllUnsecuredParentCodeGroups(DimensionsEnum.JOB_CODE,
                    DimensionUtil.getList((DimensionBaseObject) jobCode));
            if (allJobParents != null && !allJobParents.isEmpty()) {
                jobAvailableList
                        .addAll(DimensionInterfaceUtil.convert(allJobParents, DimensionInterface.class));
            }
        }

        /**
         * Returns a copy, so callers cannot change the builder's set.
         */
        public List<DimensionInterface> getDeptAvailableList() {
            return new ArrayList<DimensionInterface>(deptAvailableList);
        }

        public List<DimensionInterface> getJobAvailableList() {
            return new ArrayList<DimensionInterface>(jobAvailableList);
        }
    }
}
