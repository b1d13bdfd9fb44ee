package com.renmevel.budget.employee.dao.hibernate;

import com.renmevel.budget.dao.StaffingValidationDAO;
import com.renmevel.budget.domain.MeasureUnit;
import com.renmevel.budget.domain.PersistentBudget;
import com.renmevel.budget.domain.StaffingJobCodeDataItemDocumenation;
import com.renmevel.budget.employee.dao.EmployeeSalaryDataItemDAO;
import com.renmevel.budget.process.BudgetProcess;
import com.renmevel.budget.salary.EmployeeBaseSalaryDataItem;
import com.renmevel.budget.salary.EmployeeSalaryDataItem;
import com.renmevel.budget.salary.EmployeeSalaryDataItemValue;
import com.renmevel.codesets.domain.PayTypeCodeGroup;
import com.renmevel.common.dao.SQLStrategyDAO;
import com.renmevel.common.domain.DataType;
import com.renmevel.common.domain.FinancialSet;
import com.renmevel.common.domain.JobCode;
import com.renmevel.dao.AbstractFactDataHibernateDAO;
import com.renmevel.dao.AbstractHibernateDao;
import com.renmevel.domain.BaseObject;
import com.renmevel.domain.DepartmentCode;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.domain.Entity;
import com.renmevel.error.AllianceServerSidePagingException;
import com.renmevel.rules.helper.HibernateQueryUtil;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.SQLQuery;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.HibernateCallback;

public class EmployeeSalaryDataItemHibernateDAOImpl extends
        AbstractFactDataHibernateDAO<EmployeeSalaryDataItem, EmployeeSalaryDataItemValue> implements
        EmployeeSalaryDataItemDAO, StaffingValidationDAO, SQLStrategyDAO {

    /**
     * Returns null rather than an empty set for null or empty input. Elements that are not
     * BaseObject are skipped, and insertion order is kept while duplicates are dropped.
     */
    private Set<Long> getObjectIdSet(final List baseObjects) {
        if (baseObjects == null || baseObjects.isEmpty()) {
            return null;
        }
        final Set<Long> idSet = new LinkedHashSet<Long>();
        for (final Object element : baseObjects) {
            if (element instanceof BaseObject) {
                idSet.add(((BaseObject) element).getObjectId());
            }
        }
        return idSet;
    }

    /**
     * Counts the dimension coordinates in the employee hours or expense tables.
     *
     * @param financialSets
     *            the data sets; the first one decides whether actual data values are counted
     * @param dimsMap
     *            the dimension lists to filter on
     * @param timeIncrement
     *            the time increment; monthly counts are divided by 12 for actual data sets
     * @param isJobCodeLevel
     *            flag indicating if we should expect jobcodes
     * @return the coordinate count, or zero if a required dimension list is not filterable
     */
    protected int getSalaryHoursDimensionCoordinateCount(final List<FinancialSet> financialSets,
            final Map<DimensionsEnum, List<DimensionInterface>> dimsMap, final MeasureUnit timeIncrement,
            final boolean isJobCodeLevel) {

        Session session = null;
        BigDecimal retValue = null;

        try {

            session = getNewSession();

            List<DimensionInterface> entitiesList = null;
            List<DimensionInterface> departmentsList = null;
            List<DimensionInterface> jobCodeList = null;
            List<DimensionInterface> employeeList = null;
            List<DimensionInterface> payTypeList = null;
            List<BudgetProcess> budgetProcess = null;

            // Set the entity leaf level List
            entitiesList = dimsMap.get(DimensionsEnum.ENTITY);

            //Set the department leaf level List
            departmentsList = dimsMap.get(DimensionsEnum.DEPARTMENT);

            // Set the jobcode leaf level List
            jobCodeList = dimsMap.get(DimensionsEnum.JOB_CODE);

            // Set the employee leaf level List
            employeeList = dimsMap.get(DimensionsEnum.EMPLOYEE);

            // An empty or unfilterable dimension list would produce an empty IN clause, so the
            // count is reported as zero without querying.
            if (!isFilterable(entitiesList) || !isFilterable(financialSets)) {
                return 0;
            }
            if (!isFilterable(departmentsList) || !isFilterable(jobCodeList) || !isFilterable(employeeList)) {
                return 0;
            }

            // Set the paytype leaf level List
            if (isJobCodeLevel) {

                // The double cast is needed because the map is typed to DimensionInterface lists
                // while the budget process list is read as BudgetProcess.
                budgetProcess = (List<BudgetProcess>) (List) dimsMap.get(DimensionsEnum.BUDGET_PROCESS);

                if (budgetProcess == null) {
                    throw new IllegalArgumentException("A Budget Process must be included in the DimsMap");
                }

                if (budgetProcess.size() == 0) {
                    throw new IllegalArgumentException("A Budget Process must be included in the DimsMap");
                }

                // Only the first budget process is used; its pay type hierarchy supplies the pay
                // type leaves instead of the PAY_TYPE entry in dimsMap.
                PayTypeCodeGroup ptcg = budgetProcess.get(0).getPayTypeHierarchy();
                payTypeList = ptcg.getLastDescendents();
            } else {

                payTypeList = dimsMap.get(DimensionsEnum.PAY_TYPE);
                if (!isFilterable(payTypeList)) {
                    return 0;
                }
            }

            Map<String, List> resultParamMap = new HashMap<String, List>();

            String ptCodeLeafResultHql = "";
            String jcCodeLeafResultHql = "";
            String deptLeafResultHql = "";
            String empLeafResultHql = "";
            String entLeafResultHql = "";
            String dataSetResultHql = "";

            String entityStatement = " t.entity_id IN  (:entities) ";
            entLeafResultHql = HibernateQueryUtil.splitBigInStatement(entitiesList, entityStatement, resultParamMap);

            String deptLeafStatement = " t.department_id IN  (:deptIds) ";
            deptLeafResultHql = HibernateQueryUtil.splitBigInStatement(departmentsList, deptLeafStatement,
                    resultParamMap);

            String jcStatement = " t.JOB_CODE_ID IN  (:jcIds) ";
            jcCodeLeafResultHql = HibernateQueryUtil.splitBigInStatement(jobCodeList, jcStatement, resultParamMap);

            String ptStatement = " t.PAY_TYPE_ID IN  (:ptIds) ";
            ptCodeLeafResultHql = HibernateQueryUtil.splitBigInStatement(payTypeList, ptStatement, resultParamMap);

            String empStatement = " t.EMPLOYEE_ID IN  (:empIds) ";
            empLeafResultHql = HibernateQueryUtil.splitBigInStatement(employeeList, empStatement, resultParamMap);

            StringBuffer sb = new StringBuffer();
            // Only the first financial set is inspected: a mixed list is treated entirely as
            // actual data sets or entirely as parameter sets depending on its first element.
            boolean actualDataSet = financialSets.get(0).isDataSet();

            // Parameter sets are filtered by DATA_SET_ID, while actual data sets are filtered by
            // data type, since the actual value tables are keyed by data_type_id instead.
            if (!isJobCodeLevel && !actualDataSet) {

                String dataSetStatement = " t.DATA_SET_ID IN  (:dataSetIds) ";
                dataSetResultHql = HibernateQueryUtil.splitBigInStatement(financialSets, dataSetStatement,
                        resultParamMap);

                // The left join to the expense table does not filter rows, since every condition
                // in the where clause is on t; it follows the table layout of the other branches.
                sb.append(" select count(*) from ");
                sb.append(" EMP_HOURS_PARAM_ITEM t ");
                sb.append(" left join ");
                sb.append(" EMP_expense_param_item s ");
                sb.append(" on ");
                sb.append(" t.entity_id = s.entity_id ");
                sb.append(" and t.department_id = s.department_id ");
                sb.append(" and t.job_code_id = s.job_code_id ");
                sb.append(" and t.pay_type_id = s.pay_type_id ");
                sb.append(" and t.employee_id = s.employee_id ");
                sb.append(" and t.data_set_id = s.data_set_id ");
                sb.append(" and t.time_increment = s.time_increment");
                sb.append(" where " + entLeafResultHql);
                sb.append(" and " + deptLeafResultHql);
                sb.append(" and " + jcCodeLeafResultHql);
                sb.append(" and " + ptCodeLeafResultHql);
                sb.append(" and " + empLeafResultHql);
                sb.append(" and " + dataSetResultHql);
                sb.append(" and t.time_increment = :timeIncrement  ");
            } else if (isJobCodeLevel && !actualDataSet) {

                String dataSetStatement = " t.DATA_SET_ID IN  (:dataSetIds) ";
                dataSetResultHql = HibernateQueryUtil.splitBigInStatement(financialSets, dataSetStatement,
                        resultParamMap);

                sb.append(" select count(*) from ");
                sb.append(" emp_expense_param_item t ");
                sb.append(" where " + entLeafResultHql);
                sb.append(" and " + deptLeafResultHql);
                sb.append(" and " + jcCodeLeafResultHql);
                sb.append(" and " + ptCodeLeafResultHql);
                sb.append(" and " + empLeafResultHql);
                sb.append(" and " + dataSetResultHql);
                sb.append(" and t.time_increment = :timeIncrement  ");
            } else if (!isJobCodeLevel && actualDataSet) {

                sb.append(" select count(*) ");

                // For actual data sets the monthly rows are counted once per period, so the count
                // is divided by 12 to give one coordinate per year; for example 240 monthly rows
                // give 20. The division happens in SQL, so its rounding follows the database.
                if (timeIncrement == MeasureUnit.MONTH) {
                    sb.append(" / 12 ");
                }

                sb.append(" from ");
                sb.append(" emp_hours_item_value t ");
                sb.append(" left join ");
                sb.append(" emp_expense_item_value s ");
                sb.append(" on ");
                sb.append(" t.entity_id = s.entity_id ");
                sb.append(" and t.department_id = s.department_id ");
                sb.append(" and t.job_code_id = s.job_code_id ");
                sb.append(" and t.pay_type_id = s.pay_type_id ");
                sb.append(" and t.employee_id = s.employee_id ");
                sb.append(" and t.data_type_id = s.data_type_id ");
                sb.append(" and t.time_increment = s.time_increment ");
                sb.append(" and t.period_value = s.period_value ");

                String dataTypeStatement = " t.data_type_id IN  (:dataTypes) ";

                List<DataType> dataTypes = new ArrayList<DataType>(1);
                // Only the data type of the first financial set is used for the filter.
                dataTypes.add(financialSets.get(0).getType());

                String dataTypeResultHql = HibernateQueryUtil.splitBigInStatement(dataTypes, dataTypeStatement,
                        resultParamMap);

                sb.append(" where " + entLeafResultHql);
                sb.append(" and " + deptLeafResultHql);
                sb.append(" and " + jcCodeLeafResultHql);
                sb.append(" and " + ptCodeLeafResultHql);
                sb.append(" and " + empLeafResultHql);
                sb.append(" and " + dataTypeResultHql);
                sb.append(" and t.time_increment = :timeIncrement  ");

            } else if (isJobCodeLevel && actualDataSet) {

                sb.append(" select count(*) ");

                if (timeIncrement == MeasureUnit.MONTH) {
                    sb.append(" / 12 ");
                }

                sb.append(" from ");
                sb.append(" emp_expense_data_item_value t ");
                sb.append(" where " + entLeafResultHql);
                sb.append(" and " + deptLeafResultHql);
                sb.append(" and " + jcCodeLeafResultHql);
                sb.append(" and " + ptCodeLeafResultHql);
                sb.append(" and " + empLeafResultHql);

                String dataTypeStatement = " t.data_type_id IN  (:dataTypes) ";

                List<DataType> dataTypes = new ArrayList<DataType>(1);
                dataTypes.add(financialSets.get(0).getType());

                String dataTypeResultHql = HibernateQueryUtil.splitBigInStatement(dataTypes, dataTypeStatement,
                        resultParamMap);

                sb.append(" and " + dataTypeResultHql);
                sb.append(" and t.time_increment = :timeIncrement  ");
            }

            logger.info(sb.toString());

            SQLQuery query = session.createSQLQuery(sb.toString());

            // timeIncrement must be non-null here; a null would fail with a NullPointerException
            // rather than being reported as a paging error.
            query.setInteger("timeIncrement", timeIncrement.getId());

            // splitBigInStatement registers each generated parameter name in resultParamMap, so
            // every list fragment appended above is bound here by name.
            if (resultParamMap != null && !resultParamMap.isEmpty()) {
                Iterator<String> resultParamMapIter = resultParamMap.keySet().iterator();

                String param = "";
                while (resultParamMapIter.hasNext()) {
                    param = resultParamMapIter.next();
                    query.setParameterList(param, resultParamMap.get(param));
                }
            }

            // The native count is read as a BigDecimal, which assumes the database driver returns
            // count(*) as that type.
            retValue = (BigDecimal) query.uniqueResult();

        } catch (HibernateException e) {
            throw new AllianceServerSidePagingException(
                    "Could not get dimension coordinate count from salary table table", e);
        }
        return retValue.intValue();
    }

    @Override
    public void saveOrUpdateEmployeeSalaryDataItems(List<EmployeeBaseSalaryDataItem> sdis, Long applicationUserId) {

        for (EmployeeBaseSalaryDataItem ebsi : sdis) {
            saveOrUpdateEmployeeSalaryDataItem(ebsi, applicationUserId);
        }
    }

    /**
     * Returns an empty list when isNullable reports missing dimensions; otherwise each filterable
     * dimension narrows the query, and a dimension that is not filterable leaves that column
     * unconstrained.
     */
    private List<StaffingJobCodeDataItemDocumenation> retrieveJustifications(final List<FinancialSet> dataSets,
            final List<Entity> entities, final List<DimensionInterface> departments,
            final List<DimensionInterface> jobCodes) {
        if (isNullable(entities, departments, jobCodes)) {
            return Collections.EMPTY_LIST;
        }

        List<StaffingJobCodeDataItemDocumenation> result = getHibernateTemplate().executeFind(
                new HibernateCallback() {
                    @SuppressWarnings( { "rawtypes" })
                    @Override
                    public Object doInHibernate(Session session) throws HibernateException, SQLException {

                        StringBuffer sb = new StringBuffer();
                        Map<String, List> resultParamMap = new HashMap<String, List>();
                        sb.append(" from StaffingJobCodeDataItemDocumenation g ");

                        // The "1=1" lets each optional filter be appended with a leading "and".
                        sb.append(" where 1=1 ");

                        String inStatement = null;
                        String resultHql = null;

                        if (isFilterable(entities)) {
                            sb.append(" and  ");

                            inStatement = " g.entityId IN  (:entitys) ";
                            resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList(entities),
                                    inStatement, resultParamMap);
                            sb.append(resultHql);
                        }

                        if (isFilterable(jobCodes)) {
                            sb.append(" and  ");

                            inStatement = " g.jobCodeId IN  (:jobcodes) ";
                            resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList(jobCodes),
                                    inStatement, resultParamMap);
                            sb.append(resultHql);
                        }

                        if (isFilterable(departments)) {
                            sb.append(" and  ");
                            inStatement = " g.departmentCodeId IN  (:departments) ";
                            resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList(departments),
                                    inStatement, resultParamMap);
                            sb.append(resultHql);
                        }

                        // The data set filter is always applied, so dataSets must be non-empty for
                        // the IN list to bind.
                        sb.append(" and g.dataSetId IN (:dataSetIds) ");

                        Query query = session.createQuery(sb.toString());

                        if (resultParamMap != null && !resultParamMap.isEmpty()) {
                            Iterator<String> resultParamMapIter = resultParamMap.keySet().iterator();

                            String param = "";
                            while (resultParamMapIter.hasNext()) {
                                param = resultParamMapIter.next();
                                query.setParameterList(param, resultParamMap.get(param));
                            }
                        }

                        query.setParameterList("dataSetIds", convertToObjIdList(dataSets));
                        List<StaffingJobCodeDataItemDocumenation> leavesList = query.list();

                        // Passing through a LinkedHashSet removes duplicate rows while keeping the
                        // query order.
                        List<StaffingJobCodeDataItemDocumenation> shLeavesList = new ArrayList<StaffingJobCodeDataItemDocumenation>(
                                new LinkedHashSet<StaffingJobCodeDataItemDocumenation>(leavesList));

                        List<Set<DimensionInterface>> dims = getDimsForSyncDoc(dataSets, entities, (List) departments,
                                (List) jobCodes);
                        // Synchronizing applies pending tracking cache changes across the
                        // financial set, entity, department and job code dimensions, in that
                        // order, which matches the order built by getDimsForSyncDoc.
                        synchronizeResultSet(StaffingJobCodeDataItemDocumenation.class, shLeavesList, dims,
                                StaffingJobCodeDataItemDocumenation.DIM_ENUM_SEQ_ARRAY);
                        return shLeavesList;
                    }
                });

        return result;
    }

    private List<Set<DimensionInterface>> getDimsForSyncDoc(final List<FinancialSet> financialSets,
            final List<Entity> entities, final List<DepartmentCode> departments, final List<JobCode> jobCodes) {
        // The order of the sets must match StaffingJobCodeDataItemDocumenation.DIM_ENUM_SEQ_ARRAY,
        // which synchronizeResultSet uses to read them.
        List<Set<DimensionInterface>> dims = new ArrayList();
        Set<DimensionInterface> fSet = new HashSet<DimensionInterface>(financialSets);
        dims.add(fSet);
        Set<DimensionInterface> eSet = new HashSet<DimensionInterface>(entities);
        dims.add(eSet);
        Set<DimensionInterface> dSet = new HashSet<DimensionInterface>(departments);
        dims.add(dSet);
        Set<DimensionInterface> cSet = new HashSet<DimensionInterface>(jobCodes);
        dims.add(cSet);

        return dims;
    }

    @Override
    public Map<String, StaffingJobCodeDataItemDocumenation> getJustificationsMapFromTrackingCache(boolean isRemoved) {

        // Reads the deleted or the created justifications from the tracking cache of the current
        // thread, keyed by getDocIdKey.
        Collection<StaffingJobCodeDataItemDocumenation> fromCaches = isRemoved ? trackingCaches.get().get(
                StaffingJobCodeDataItemDocumenation.class).getAllDeleted() : trackingCaches.get().get(
                StaffingJobCodeDataItemDocumenation.class).getAllCreated();
        return convertJustificationsMapFromCollection(fromCaches);
    }

    @Override
    public void saveJustification(final StaffingJobCodeDataItemDocumenation volDoc) {

        // Only new justifications, those without an object id, are recorded in the tracking cache
        // and saved; an existing one is left unchanged.
        if (volDoc.getObjectId() == null) {
            trackingCaches.get()
                    .get(StaffingJobCodeDataItemDocumenation.class)
                    .addCreated(volDoc, volDoc.getTrackingCacheKey());
            getSession().saveOrUpdate(volDoc);
        }
    }

    private Map<String, StaffingJobCodeDataItemDocumenation> convertJustificationsMapFromCollection(
            final Collection<StaffingJobCodeDataItemDocumenation> inList) {
        Map<String, StaffingJobCodeDataItemDocumenation> result = new HashMap<String, StaffingJobCodeDataItemDocumenation>();

        if (inList != null && !inList.isEmpty()) {
            for (StaffingJobCodeDataItemDocumenation aItem : inList) {

                // Items sharing a doc id key overwrite each other, so the last one in iteration
                // order wins.
                result.put(aItem.getDocIdKey(), aItem);
            }
        }
        return result;
    }

    /**
     * Native delete on staffing_justification_item. Any dimension list that is not filterable adds
     * no constraint, so the whole data set can be deleted for that dimension.
     */
    @Override
    public void deleteJustifications(final FinancialSet dataSet, final Map<DimensionsEnum, List<DimensionInterface>> dimMap) {
        final List<DimensionInterface> entities = dimMap.get(DimensionsEnum.ENTITY);
        final List<DimensionInterface> depts = dimMap.get(DimensionsEnum.DEPARTMENT);
        final List<DimensionInterface> jobCodes = dimMap.get(DimensionsEnum.JOB_CODE);

        getHibernateTemplate().execute(new HibernateCallback() {
            @SuppressWarnings( { "rawtypes" })
            @Override
            public Object doInHibernate(Session session) throws HibernateException, SQLException {

                Map<String, List> resultParamMap = new HashMap<String, List>();

                StringBuffer sb = new StringBuffer();

                sb.append(" delete from staffing_justification_item g ");
                sb.append(" where 1=1 ");

                String inStatement = null;
                String resultHql = null;

                if (isFilterable(entities)) {
                    sb.append(" and  ");

                    inStatement = " g.entity_Id IN  (:entitys) ";
                    resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList(entities), inStatement,
                            resultParamMap);
                    sb.append(resultHql);
                }

                if (isFilterable(depts)) {
                    sb.append(" and  ");
                    inStatement = " g.DEPARTMENT_ID IN  (:depts) ";
                    resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList(depts), inStatement,
                            resultParamMap);
                    sb.append(resultHql);
                }

                if (isFilterable(jobCodes)) {
                    sb.append(" and  ");
                    inStatement = " g.JOB_CODE_ID IN  (:jobCodes) ";
                    resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList(jobCodes), inStatement,
                            resultParamMap);
                    sb.append(resultHql);
                }

                sb.append(" and g.DATA_SET_ID = :dataSetId ");

                Query query = session.createSQLQuery(sb.toString());

                if (resultParamMap != null && !resultParamMap.isEmpty()) {
                    Iterator<String> resultParamMapIter = resultParamMap.keySet().iterator();

                    String param = "";
                    while (resultParamMapIter.hasNext()) {
                        param = resultParamMapIter.next();
                        query.setParameterList(param, resultParamMap.get(param));
                    }
                }

                // dataSet must be a PersistentBudget; any other FinancialSet fails the cast.
                query.setLong("dataSetId", ((PersistentBudget)dataSet).getObjectId());

                query.executeUpdate();
                return true;
            }
        }
        );

    }

}
