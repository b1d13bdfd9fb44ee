package com.renmevel.budget.employee.dao.hibernate;

import com.renmevel.budget.dao.StaffingValidationDAO;
import com.renmevel.budget.domain.AbstractStaffingHoursDataItem;
import com.renmevel.budget.domain.EmployeeHoursDataItem;
import com.renmevel.budget.domain.EmployeeHoursDataItemValue;
import com.renmevel.budget.domain.FTEDivisorItemValue;
import com.renmevel.budget.domain.MeasureUnit;
import com.renmevel.budget.domain.PersistentBudget;
import com.renmevel.budget.domain.StaffingJobCodeDataItemDocumenation;
import com.renmevel.budget.employee.dao.EmployeeHoursDataItemDAO;
import com.renmevel.budget.employee.domain.Employee;
import com.renmevel.budget.process.BudgetProcess;
import com.renmevel.common.dao.SQLStrategyDAO;
import com.renmevel.common.domain.FinancialSet;
import com.renmevel.common.domain.JobCode;
import com.renmevel.common.domain.PayType;
import com.renmevel.common.exception.DataSetProcessException;
import com.renmevel.dao.AbstractFactDataHibernateDAO;
import com.renmevel.dao.AbstractHibernateDao;
import com.renmevel.domain.BaseObject;
import com.renmevel.domain.DepartmentCode;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.domain.Entity;
import com.renmevel.domain.Persistable;
import com.renmevel.error.AllianceExceptionHelper;
import com.renmevel.error.AllianceServerSidePagingException;
import com.renmevel.rules.helper.HibernateQueryUtil;
import com.renmevel.util.DimensionInterfaceUtil;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.apache.log4j.Logger;
import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.HibernateCallback;

@SuppressWarnings({ "rawtypes", "unchecked" })
public class EmployeeHoursDataItemHibernateDAOImpl extends
        AbstractFactDataHibernateDAO<EmployeeHoursDataItem, EmployeeHoursDataItemValue> implements
        EmployeeHoursDataItemDAO, StaffingValidationDAO, SQLStrategyDAO {

    private static final Logger LOG = Logger.getLogger(EmployeeHoursDataItemHibernateDAOImpl.class);

    private List<Long> getJustificationObjectIdsWithShortSession(FinancialSet budgetScenario,
            List<Entity> entities,
            List<DepartmentCode> departments,
            List<JobCode> jobCodes) {

        // This is a separate session from the one bound to the current work. Its temp-table rows
        // and the commit below do not touch the caller's session.
        Session shortSession = getNewSession();
        Connection conn = shortSession.connection();
        PreparedStatement ps = null;
        ResultSet rs = null;
        String inStatement = null;
        List<Long> objectIds = new ArrayList<Long>();

        // Insert in to the Global temp table
        Long startTime = System.currentTimeMillis();
        // Departments and job codes are loaded into the DEPARTMENT_HOLDER and JOB_CODE_HOLDER temp
        // tables on this same short session. The query below reads those tables through
        // subselects, so it has to use this session's connection and run after these calls.
        processTemp(DimensionInterfaceUtil.convert(departments, DimensionInterface.class),
                DimensionsEnum.DEPARTMENT, shortSession);
        processTemp(DimensionInterfaceUtil.convert(jobCodes, DimensionInterface.class),
                DimensionsEnum.JOB_CODE, shortSession);
        Long endTime = System.currentTimeMillis();

        LOG.info("###### EmployeeHoursDataItemHibernateDAOImpl.getJustificationObjectIdsWithShortSession"
                + " - Process GTT: "
                + ((endTime - startTime) / 1000)
                + " seconds.");
        // Prepare SQL statement
        String entityStatement = " t.entity_id IN (?) ";
        LinkedHashMap<Long, Long> parameterMapForEntity = new LinkedHashMap<Long, Long>();
        long nextIndex = 1;
        StringBuffer retStrEnt = new StringBuffer();
        nextIndex = HibernateQueryUtil.splitParamsForJDBC(getObjectIdSet(entities),
                entityStatement,
                retStrEnt,
                parameterMapForEntity, nextIndex);

        StringBuffer sb = new StringBuffer();

        sb.append(" select objectId ");
        sb.append(" from STAFFING_JUSTIFICATION_ITEM t ");
        sb.append(" where 1=1 ");

        // Add department IN statement if applicable
        if (isFilterable(departments)) {
            inStatement =
                    " and t.department_id in (SELECT objectId from DEPARTMENT_HOLDER) ";
            sb.append(inStatement);
        }

        // Add jobcodes IN statement if applicable
        if (isFilterable(jobCodes)) {
            inStatement = " and t.job_code_id in  (SELECT objectId from JOB_CODE_HOLDER) ";
            sb.append(inStatement);
        }

        // retStrEnt holds the entity IN clause, already split into as many OR'd "t.entity_id IN
        // (?,...)" groups as needed. The outer parentheses keep those ORs from escaping the
        // surrounding ANDs.
        sb.append(" and ( " + retStrEnt + ") ");
        sb.append(" and  ");
        sb.append(" t.data_set_id = ? ");

        try {
            startTime = System.currentTimeMillis();
            ps = conn.prepareStatement(sb.toString());

            // Set the parameters in to the prepared statement
            long bindIndex = 1;

            // Each key in parameterMapForEntity is a 1-based bind position produced by
            // splitParamsForJDBC, and its value is the entity id bound there. bindIndex only
            // counts the entries, so after the loop it points one past the last entity slot. That
            // is the position of the data_set_id placeholder, for example 3 entity ids leave
            // bindIndex at 4.
            for (long bindIndexKey : parameterMapForEntity.keySet()) {
                ps.setLong((int) bindIndexKey,
                        parameterMapForEntity.get(bindIndexKey));
                bindIndex++;
            }
            ps.setLong((int) bindIndex++, ((Persistable) budgetScenario).getObjectId());

            rs = ps.executeQuery();
            endTime = System.currentTimeMillis();
            LOG.info("###### EmployeeHoursDataItemHibernateDAOImpl.getJustificationObjectIdsWithShortSession"
                    + " - execute: "
                    + ((endTime - startTime) / 1000)
                    + " seconds.");

            startTime = System.currentTimeMillis();
            while (rs.next()) {
                // objectId is read as a BigDecimal and narrowed to long. A null objectId in a row
                // would fail here.
                objectIds.add(rs.getBigDecimal(1).longValue());
            }
            endTime = System.currentTimeMillis();
            LOG.info("###### EmployeeHoursDataItemHibernateDAOImpl.getJustificationObjectIdsWithShortSession"
                    + " - iterate rs: "
                    + ((endTime - startTime) / 1000)
                    + " seconds.");

            // Committing ends the transaction on the short session's connection before the session
            // is closed.
            conn.commit();

        } catch (SQLException e) {
            // process exception
            AllianceExceptionHelper.logAndThrowAllianceException(
                    new AllianceServerSidePagingException(
                            "Could not get Justification objectIds", e));
            try {
                conn.rollback();
            } catch (SQLException e1) {
                LOG.error("Error Rolling back in getJustificationObjectIdsWithShortSession ");
            }
        } finally {
            try {
                // The statement, result set and session are closed in one try block, so an
                // SQLException from an earlier close skips the later ones.
                if (ps != null) {
                    ps.close();
                }
                if (rs != null) {
                    rs.close();
                }
                if (shortSession != null) {
                    shortSession.close();
                }
            } catch (SQLException e) {
                LOG.error("Error Closing ShortSession in getJustificationObjectIdsWithShortSession ");
            }
        }

        return objectIds;
    }

    private List<StaffingJobCodeDataItemDocumenation> getJustificationsByObjectIds(
            final FinancialSet budgetScenario,
            final List<Entity> entities,
            final List<DepartmentCode> departments,
            final List<JobCode> jobCodes,
            final List<Long> objectIds) {

        @SuppressWarnings({ "rawtypes", "unchecked" })
        List<StaffingJobCodeDataItemDocumenation> result =
                getHibernateTemplate().executeFind(new HibernateCallback() {
                    @Override
                    public Object doInHibernate(Session session) throws HibernateException,
                            SQLException {

                        StringBuffer sb = new StringBuffer();
                        Map<String, List> resultParamMap = new HashMap<String, List>();

                        sb.append(" from StaffingJobCodeDataItemDocumenation g ");

                        // With no object ids the HQL becomes "where 1 = 0". The query still runs
                        // and returns an empty list instead of building an empty IN clause.
                        if (!isFilterable(objectIds)) {
                            sb.append(" where 1 = 0 ");
                        } else {
                            sb.append(" where 1 = 1 and ");
                        }

                        String inStatement = null;
                        String resultHql = null;

                        // Add object id IN statement if applicable
                        if (isFilterable(objectIds)) {
                            inStatement =
                                    " g.objectId in  (:objectIds) ";
                            // splitBigInStatement may break a long id list into several OR'd IN
                            // groups. It records each generated parameter name with its id sublist
                            // in resultParamMap, and each one is bound below.
                            resultHql =
                                    HibernateQueryUtil.splitBigInStatement(
                                            objectIds,
                                            inStatement,
                                            resultParamMap);
                            sb.append(resultHql);
                        }

                        Query query = session.createQuery(sb.toString());
                        LOG.info(" Justifications Query is " + sb.toString());

                        if (resultParamMap != null && !resultParamMap.isEmpty()) {
                            for (String param : resultParamMap.keySet()) {
                                query.setParameterList(param, resultParamMap.get(param));
                            }
                        }
                        List<StaffingJobCodeDataItemDocumenation> leavesList = query.list();
                        // Copying through a LinkedHashSet drops duplicate entities that the query
                        // may return, while keeping the first-seen order.
                        List<StaffingJobCodeDataItemDocumenation> shLeavesList =
                                new ArrayList<StaffingJobCodeDataItemDocumenation>(new LinkedHashSet(leavesList));
                        return shLeavesList;
                    }
                });
        return result;
    }

    private List<Set<DimensionInterface>> getDimsForSyncDoc(
            final List<FinancialSet> financialSets,
            final List<Entity> entities,
            final List<DepartmentCode> departments,
            final List<JobCode> jobCodes) {

        List<Set<DimensionInterface>> dims = new ArrayList<Set<DimensionInterface>>();
        // Each dimension becomes a HashSet, which drops duplicates and loses order. The list
        // always holds the sets in the order financial sets, entities, departments, job codes.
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
    public void deleteJustifications(
            final FinancialSet dataSet,
            final Map<DimensionsEnum, List<DimensionInterface>> dimMap) {

        // Any of these three lists may be absent from dimMap or empty. In that case its filter is
        // left out, and rows are deleted for every value of that dimension within the data set.
        final List<DimensionInterface> entities = dimMap.get(DimensionsEnum.ENTITY);
        final List<DimensionInterface> depts = dimMap.get(DimensionsEnum.DEPARTMENT);
        final List<DimensionInterface> jobCodes = dimMap.get(DimensionsEnum.JOB_CODE);

        getHibernateTemplate().execute(new HibernateCallback() {

            @Override
            public Object doInHibernate(Session session) throws HibernateException, SQLException {

                Map<String, List> resultParamMap = new HashMap<String, List>();

                StringBuffer sb = new StringBuffer();

                // This is native SQL against the table and its column names, not HQL. It is run
                // with createSQLQuery and bypasses Hibernate's session state for these rows.
                sb.append(" delete from staffing_justification_item g ");
                sb.append(" where 1=1 ");

                String inStatement = null;
                String resultHql = null;

                // Add entity IN statement if applicable
                if (isFilterable(entities)) {
                    sb.append(" and  ");
                    inStatement = " g.entity_Id IN  (:entitys) ";
                    resultHql = HibernateQueryUtil.splitBigInStatement(
                            AbstractHibernateDao.convertToObjIdList(entities), inStatement,
                            resultParamMap);
                    sb.append(resultHql);
                }

                // Add department IN statement if applicable
                if (isFilterable(depts)) {
                    sb.append(" and  ");
                    inStatement = " g.DEPARTMENT_ID IN  (:depts) ";
                    resultHql = HibernateQueryUtil.splitBigInStatement(
                            AbstractHibernateDao.convertToObjIdList(depts), inStatement,
                            resultParamMap);
                    sb.append(resultHql);
                }

                // Add jobcodes IN statement if applicable
                if (isFilterable(jobCodes)) {
                    sb.append(" and  ");
                    inStatement = " g.JOB_CODE_ID IN  (:jobCodes) ";
                    resultHql = HibernateQueryUtil.splitBigInStatement(
                            AbstractHibernateDao.convertToObjIdList(jobCodes), inStatement,
                            resultParamMap);
                    sb.append(resultHql);
                }

                // The data set filter is always applied, so a delete never reaches beyond a single
                // data set.
                sb.append(" and g.DATA_SET_ID = :dataSetId ");

                Query query = session.createSQLQuery(sb.toString());

                if (resultParamMap != null && !resultParamMap.isEmpty()) {
                    for (String param : resultParamMap.keySet()) {
                        query.setParameterList(param, resultParamMap.get(param));
                    }
                }

                query.setLong("dataSetId", ((PersistentBudget) dataSet).getObjectId());

                query.executeUpdate();

                return true;
            }
        });

    }

    @Override
    public Map<String, StaffingJobCodeDataItemDocumenation> getJustificationsMapFromTrackingCache(
            boolean isRemoved) {

        Collection<StaffingJobCodeDataItemDocumenation> fromCaches;

        // isRemoved selects between the tracking cache's deleted and created justifications for
        // this thread, which is reached through trackingCaches.get().
        fromCaches =
                (isRemoved) ? trackingCaches.get().get(StaffingJobCodeDataItemDocumenation.class)
                        .getAllDeleted()
                        : trackingCaches.get().get(StaffingJobCodeDataItemDocumenation.class)
                                .getAllCreated();

        return convertJustificationsMapFromCollection(fromCaches);

    }

    @Override
    public void saveJustification(StaffingJobCodeDataItemDocumenation volDoc) {

        // Only new justifications, those without an objectId yet, are recorded in the tracking
        // cache and saved. Objects that are already persisted are ignored.
        if (volDoc.getObjectId() == null) {
            trackingCaches.get().get(StaffingJobCodeDataItemDocumenation.class)
                    .addCreated(volDoc, volDoc.getTrackingCacheKey());
            getSession().saveOrUpdate(volDoc);
        }

    }

    @Override
    public void rollUpToJobCodeHours(BudgetProcess budgetProcess,
            FinancialSet budgetScenario,
            List<Entity> entities,
            List<DimensionInterface> departments,
            List<DimensionInterface> jobCodes,
            List<DimensionInterface> payTypes,
            List<DimensionInterface> employees) {

        rollUpToJobCodeHours(budgetProcess, budgetScenario, entities, departments, jobCodes, payTypes, employees, true);

    }

    /**
     * Executes the SQL statement for the planning step: Rollup to Job Code.
     * 
     * @param procedure SQL statement
     */
    private void processRollUpToJobCodeHoursProc(String procedure, List<Object> params) {
        CallableStatement callableStatement = null;

        Session session = getSession();

        try {

            Connection conn = session.connection();

            // The callable statement gets params.size() + 2 placeholders: the input parameters
            // first, then two OUT parameters. The first OUT is an integer result code and the
            // second is a VARCHAR error text. For example, 7 inputs put the OUTs at positions 8
            // and 9.
            callableStatement = HibernateQueryUtil.createCallableStatement(conn, procedure, params
                    .size() + 2);

            int result = 0;
            String error = null;

            LOG.info("---------------Roll up Hours  Start --------------------------");

            HibernateQueryUtil.setParamsForCallableStatement(callableStatement, params);

            callableStatement.registerOutParameter((params.size() + 1), java.sql.Types.INTEGER);
            callableStatement.registerOutParameter((params.size() + 2), java.sql.Types.VARCHAR);
            callableStatement.executeUpdate();

            result = callableStatement.getInt(params.size() + 1);
            error = callableStatement.getString(params.size() + 2);

            LOG.info("---------------Roll Up Hours End --------------------------");

            // A negative result code from the procedure is treated as failure. The procedure's
            // error text is carried into the DataSetProcessException.
            if (result < 0) {
                LOG.error("processRollUpToJobCodeHoursProc failed :" + procedure + "\n" + error);
                throw new DataSetProcessException("processRollUpToJobCodeHoursProc failed:["
                        + procedure + "]\n: " + error);
            }

            callableStatement.clearParameters();

        } catch (SQLException e) {
            LOG.error("processRollUpToJobCodeHoursProc failed :" + procedure, e);
            // The SQLException is logged with its cause but not chained into the thrown exception.
            throw new DataSetProcessException("processRollUpToJobCodeHoursProc failed:" + procedure);
        } finally {
            try {
                // If createCallableStatement threw, callableStatement is null here. The
                // NullPointerException this raises is swallowed by the empty catch, along with any
                // close failure.
                callableStatement.close();
            } catch (Exception e) {

            }

        }
    }

    // This returns null, not an empty set, for a null or empty list. Elements that are not
    // BaseObject are skipped, and the LinkedHashSet keeps the first-seen order of ids while
    // dropping duplicates.
    private Set<Long> getObjectIdSet(List baseObjects) {
        if (baseObjects != null && !baseObjects.isEmpty()) {
            Set<Long> idSet = new LinkedHashSet<Long>();
            for (Object element : baseObjects) {
                if (element instanceof BaseObject) {
                    idSet.add(((BaseObject) element).getObjectId());
                }
            }
            return idSet;
        } else {
            return null;
        }
    }

    /**
     * Rolls up the hours to job codes without first checking whether the session holds
     * unflushed changes.
     */
    @Override
    public void rollUpToJobCodeHoursWithoutSessionStateCheck(BudgetProcess budgetProcess,
            FinancialSet budgetScenario,
            List<Entity> entities,
            List<DimensionInterface> departments,
            List<DimensionInterface> jobCodes,
            List<DimensionInterface> payTypes,
            List<DimensionInterface> employees) {
        rollUpToJobCodeHours(budgetProcess, budgetScenario, entities, departments, jobCodes, payTypes, employees, false);

    }

    private void rollUpToJobCodeHours(BudgetProcess budgetProcess,
            FinancialSet budgetScenario,
            List<Entity> entities,
            List<DimensionInterface> departments,
            List<DimensionInterface> jobCodes,
            List<DimensionInterface> payTypes,
            List<DimensionInterface> employees, boolean sessionDirtyCheck) {
        // Don't perform rollup if session is not dirty.
        boolean performRollup = false;
        // With sessionDirtyCheck set, the rollup runs only when the session holds unflushed
        // changes. Without it, the rollup always runs.
        if (!sessionDirtyCheck || (sessionDirtyCheck && getSession().isDirty())) {
            performRollup = true;
        }

        if (performRollup) {
            // Pending changes are flushed first, so the SQL rollup reads the hours that were just
            // saved through this session.
            getSession().flush();

            List<Long> entityIds = extractObjectIds(entities);
            List<Long> departmentIds = extractObjectIds(departments);
            List<Long> jobCodeIds = extractObjectIds(jobCodes);
            List<Long> payTypeIds = extractObjectIds(payTypes);
            List<Long> employeeIds = extractObjectIds(employees);
            // The current user's name is passed to the rollup SQL together with the dimension ids.
            String userName = com.renmevel.security.SecurityManager.getInstance().getUsername();
            runSQLForRollUpToJobCodeHours(entityIds, departmentIds, jobCodeIds, payTypeIds, employeeIds, budgetProcess, userName);
        } else {
            LOG.info("Do Not Invoke Rollup since no changes were made before Book Save");
        }

    }

    @Override
    public List<AbstractStaffingHoursDataItem> getData(
            List<FinancialSet> financialSets,
            List<Entity> entities,
            List<DimensionInterface> departments,
            List<DimensionInterface> jobCodes,
            List<DimensionInterface> payTypes,
            List<DimensionInterface> employees,
            MeasureUnit timeIncrement) {

        // FTE divisors are loaded once per financial set before the data query. They are passed
        // into the data load and are also used by initializeFTEs afterwards.
        Map<FinancialSet, List<FTEDivisorItemValue>> fteDivsMap =
                getFTEDivisorsMap(financialSets, timeIncrement);

        List<AbstractStaffingHoursDataItem> retList = null;

        Long startTime = System.currentTimeMillis();
        // The dimension lists are cast through raw List to their concrete element types. Elements
        // of another type are not caught here and would only fail where they are used as that
        // type.
        retList = (List<AbstractStaffingHoursDataItem>) (List) getDataFromParametersWithShortSession(financialSets,
                entities,
                (List<DepartmentCode>) (List) departments,
                (List<JobCode>) (List) jobCodes,
                (List<PayType>) (List) payTypes,
                (List<Employee>) (List) employees,
                timeIncrement,
                fteDivsMap,
                true);
        Long endTime = System.currentTimeMillis();
        LOG.info("###### EmployeeHoursDataItemHibernateDAOImpl.getData"
                + ".getDataFromParametersWithShortSession "
                + ((endTime - startTime) / 1000)
                + " seconds.");

        startTime = System.currentTimeMillis();
        // FTEs are computed after all rows are loaded, using the same financial sets and time
        // increment as the query.
        initializeFTEs(
                retList,
                financialSets,
                timeIncrement);
        endTime = System.currentTimeMillis();
        LOG.info("###### EmployeeHoursDataItemHibernateDAOImpl.getData"
                + ".initializeFTEs "
                + ((endTime - startTime) / 1000)
                + " seconds.");

        return retList;
    }

}
