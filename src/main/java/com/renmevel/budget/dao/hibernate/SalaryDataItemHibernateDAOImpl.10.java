package com.renmevel.budget.dao.hibernate;

import com.renmevel.budget.dao.DataItemDocumantationDAO;
import com.renmevel.budget.dao.SalaryDataItemDAO;
import com.renmevel.budget.dao.StaffingValidationDAO;
import com.renmevel.budget.domain.AbstractDataItem;
import com.renmevel.budget.domain.MeasureUnit;
import com.renmevel.budget.domain.PersistentBudget;
import com.renmevel.budget.forecast.Forecast;
import com.renmevel.budget.process.BudgetProcess;
import com.renmevel.budget.salary.SalaryDataItem;
import com.renmevel.budget.salary.SyntheticSalaryJobGroupDataItem;
import com.renmevel.codesets.domain.CodeGroup;
import com.renmevel.common.dao.SQLStrategyDAO;
import com.renmevel.common.domain.DataType;
import com.renmevel.common.domain.FinancialSet;
import com.renmevel.common.exception.DataSetProcessException;
import com.renmevel.dao.AbstractStaffingHibernateDAO;
import com.renmevel.domain.DepartmentCode;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.domain.DomainType;
import com.renmevel.domain.Entity;
import com.renmevel.domain.Persistable;
import com.renmevel.domain.numerics.SpreadPrecision;
import com.renmevel.numerics.AbstractQuantity;
import com.renmevel.numerics.MoneyQuantity;
import com.renmevel.rules.helper.HibernateQueryUtil;
import com.renmevel.threshold.AbstractBudgetThresholdItem;
import com.renmevel.threshold.JobCodeThresholdItem;
import com.renmevel.threshold.ThresholdMeasureEnum;
import com.renmevel.util.DimensionInterfaceUtil;

import java.math.BigDecimal;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.apache.log4j.Logger;
import org.hibernate.SQLQuery;
import org.hibernate.Session;

public class SalaryDataItemHibernateDAOImpl extends AbstractStaffingHibernateDAO implements SalaryDataItemDAO, StaffingValidationDAO, DataItemDocumantationDAO, SQLStrategyDAO {


    private static final Logger LOG = Logger.getLogger(SalaryDataItemHibernateDAOImpl.class.getName());


    private void assembleThresholdsIntoDataItems(List<FinancialSet> dataSetList,
                                                 List<DimensionInterface[]> dimensionCombinations, MeasureUnit timeIncrement, List<AbstractDataItem> gldis) {
        List<JobCodeThresholdItem> glts = getThresholdItemDAO().getThresholdItems(dataSetList, dimensionCombinations,
                timeIncrement);
        // Thresholds are indexed by entity, department, job code, data set and measure so each
        // data item can find its own set in one walk.
        Map<Entity, Map<DepartmentCode, Map<DimensionInterface, Map<FinancialSet, Map<ThresholdMeasureEnum, AbstractBudgetThresholdItem>>>>> gltMap = generateThresholdItemMap(
                glts, JobCodeThresholdItem.class, DimensionsEnum.JOB_CODE);
        List<JobCodeThresholdItem> assembledThresholds = new ArrayList<JobCodeThresholdItem>();
        for (AbstractDataItem gldi : gldis) {
            Map<ThresholdMeasureEnum, AbstractBudgetThresholdItem> map = navigateFrom5LevelMap(
                    gltMap, gldi, DimensionsEnum.JOB_CODE);
            // Items with no matching thresholds get a null map set on them.
            gldi.setThresholdsMap(map);
            if (map != null) {
                for (ThresholdMeasureEnum tenum : map.keySet()) {
                    assembledThresholds.add((JobCodeThresholdItem) map.get(tenum));
                }
            }
        }
        populateBaseLineTotalsForAssembledThresholdItems(assembledThresholds, DimensionsEnum.JOB_CODE);
    }

    private List<SalaryDataItem> assembleThresholdsIntoDataItems(List<SalaryDataItem> retrievedItemList,
                                                                 List<FinancialSet> dataSets, List<DimensionInterface> entities,
                                                                 List<DimensionInterface> departments, List<DimensionInterface> accounts) {

        List<SalaryDataItem> result = new ArrayList<SalaryDataItem>();
        List<DimensionInterface> codesAndGroups = new ArrayList<DimensionInterface>();
        List<DimensionInterface> groups = DimensionInterfaceUtil.extractAllGroupNodes(accounts);
        List<DimensionInterface> codes = DimensionInterfaceUtil.extractAllLeaves(accounts);
        codesAndGroups.addAll(groups);
        codesAndGroups.addAll(codes);

        Map<DimensionsEnum, List<DimensionInterface>> dimsMap = new HashMap<DimensionsEnum, List<DimensionInterface>>();
        dimsMap.put(DimensionsEnum.ENTITY, entities);
        dimsMap.put(DimensionsEnum.DEPARTMENT, departments);
        dimsMap.put(DimensionsEnum.JOB_CODE, codesAndGroups);

        List<JobCodeThresholdItem> thresholdItems = getThresholdItemDAO().getThresholdItems(dataSets, dimsMap,
                MeasureUnit.MONTH);
        Map<Entity, Map<DepartmentCode, Map<DimensionInterface, Map<FinancialSet, SalaryDataItem>>>> gldMap = generateDataItemMap(
                retrievedItemList, DimensionsEnum.JOB_CODE);

        Map<Entity, Map<DepartmentCode, Map<DimensionInterface, Map<FinancialSet, Map<ThresholdMeasureEnum, AbstractBudgetThresholdItem>>>>> gltMap = generateThresholdItemMap(
                thresholdItems, JobCodeThresholdItem.class, DimensionsEnum.JOB_CODE);
        List<JobCodeThresholdItem> assembledThresholds = new ArrayList<JobCodeThresholdItem>();

        // populate leaves
        populateThresholdsForLeafLevelItems(retrievedItemList, gltMap, assembledThresholds, DomainType.SALARY);

        // Keyed by array identity, since Java arrays do not override equals or hashCode; a freshly
        // built key array never matches an earlier one, so a lookup here finds nothing and each
        // group threshold gets its own synthetic item.
        Map<DimensionInterface[], SyntheticSalaryJobGroupDataItem> synthMap = new HashMap<DimensionInterface[], SyntheticSalaryJobGroupDataItem>();

        // as you go through group thresholds check to see if we have leaves that fall under it
        for (JobCodeThresholdItem item : thresholdItems) {

            // Only group thresholds whose group allows viewing all descendants get a synthetic
            // item; leaf thresholds were handled above.
            if (item.getJob().isGroup() && item.getJobCodeGroup().canViewAllDecendents()) {
                // synthetic gl group is 4 keys wide
                List<AbstractDataItem> syntheticGroupDataItemChildren = new ArrayList<AbstractDataItem>();
                AbstractDataItem glChild;
                DimensionInterface[] keyArray = new DimensionInterface[4];
                // collect every leaf of the group that has a data item
                for (DimensionInterface di : item.getJob().getLastDescendents()) {
                    keyArray = new DimensionInterface[4];
                    keyArray[0] = item.getEntity();
                    keyArray[1] = item.getDepartmentCode();
                    keyArray[2] = di;
                    keyArray[3] = item.getDataSet();

                    glChild = navigateItemFrom4LevelMap(gldMap, keyArray);
                    if (glChild != null) {
                        syntheticGroupDataItemChildren.add(glChild);
                    }
                }
                // A group none of whose leaves has a retrieved data item yields no synthetic item
                // and its threshold is left out of the baseline totals.
                if (syntheticGroupDataItemChildren.size() > 0) {
                    // create the synthetic gl group item
                    keyArray = new DimensionInterface[4];
                    keyArray[0] = item.getEntity();
                    keyArray[1] = item.getDepartmentCode();
                    keyArray[2] = item.getJob();
                    keyArray[3] = item.getDataSet();
                    SyntheticSalaryJobGroupDataItem synthGroupItem = synthMap.get(keyArray);
                    // don't create one if one had been created before for this entity, dept, group combination
                    if (synthGroupItem == null) {
                        synthGroupItem = new SyntheticSalaryJobGroupDataItem(item.getJobCodeGroup(),
                                (List) syntheticGroupDataItemChildren);
                        synthMap.put(keyArray, synthGroupItem);
                    }
                    synthGroupItem.getThresholdsMap().put(item.getThresholdMeasureEnum(), item);
                    // The synthetic item is added once per qualifying group threshold, so one
                    // group with several threshold measures can appear several times in the
                    // result.
                    result.add(synthGroupItem);
                    assembledThresholds.add(item);
                }
            }
        }

        populateBaseLineTotalsForAssembledThresholdItems(assembledThresholds, DimensionsEnum.JOB_CODE);

        return result;
    }

    @Override
    public AbstractQuantity lookupThresholdBaselineDataByDataSet(FinancialSet fs, DimensionInterface entity,
                                                                 DimensionInterface department, DimensionInterface jobCode, ThresholdMeasureEnum tenum,
                                                                 MeasureUnit timeIncrement) {

        List<DimensionInterface> es = new ArrayList<DimensionInterface>();
        es.add(entity);
        List<DimensionInterface> dcs = new ArrayList<DimensionInterface>();
        dcs.add(department);
        List<DimensionInterface> jcs = new ArrayList<DimensionInterface>();
        jcs.add(jobCode);

        Session session = getSession();
        DataType dt = fs.getType();
        StringBuffer sb = new StringBuffer();
        List<DimensionInterface> entityLeaves = null;
        List<DimensionInterface> deptLeaves = null;
        List<DimensionInterface> jobCodeLeaves = null;
        // Group dimensions are expanded to their leaves without security filtering, because the
        // stored values sit only at leaf level and the baseline must count every leaf under the
        // group.
        if (entity.isGroup()) {
            entityLeaves = ((CodeGroup) entity).getUnSecuredLastDescendents();
        } else {
            entityLeaves = new ArrayList<DimensionInterface>(es);
        }

        if (department.isGroup()) {
            deptLeaves = ((CodeGroup) department).getUnSecuredLastDescendents();
        } else {
            deptLeaves = new ArrayList<DimensionInterface>(dcs);
        }

        if (jobCode.isGroup()) {
            jobCodeLeaves = ((CodeGroup) jobCode).getUnSecuredLastDescendents();
        } else {
            jobCodeLeaves = new ArrayList<DimensionInterface>(jcs);
        }

        Map<String, List> resultParamMap = new HashMap<String, List>();
        String entitiesInStatement = " entity_id IN (:entity_ids) ";
        // Long ID lists are split into several IN clauses, and their parameter names and values
        // are collected in resultParamMap to be bound below.
        String entitiesHQL = HibernateQueryUtil.splitBigInStatement(convertToObjIdList((Collection<Persistable>) (Collection) entityLeaves), entitiesInStatement, resultParamMap);

        String deptsInStatement = " department_id IN (:dept_ids) ";
        String deptsHQL = HibernateQueryUtil.splitBigInStatement(convertToObjIdList((Collection<Persistable>) (Collection) deptLeaves), deptsInStatement, resultParamMap);

        String jobCodesInStatement = " job_code_id IN (:job_code_ids) ";
        String jobCodesHQL = HibernateQueryUtil.splitBigInStatement(convertToObjIdList((Collection<Persistable>) (Collection) jobCodeLeaves), jobCodesInStatement, resultParamMap);

        sb.append(" select sum(total_salary) from staff_expense_data_item_value shdiv ");
        sb.append(" where  ");
        sb.append(entitiesHQL);
        sb.append(" and ");
        sb.append(deptsHQL);
        sb.append(" and ");
        sb.append(jobCodesHQL);
        sb.append(" and data_type_id = :data_type_id ");
        sb.append(" and time_increment = :time_increment ");
        sb.append(" and period_value between :start_period_value  and :end_period_value ");

        SQLQuery query = session.createSQLQuery(sb.toString());
        query.setLong("data_type_id", dt.getObjectId());
        // Fixed time increment code for the stored values, whatever timeIncrement is passed in.
        query.setLong("time_increment", 2L);
        query.setDate("start_period_value", fs.getStartPeriodValue());
        query.setDate("end_period_value", fs.getEndPeriodValue());
        if (resultParamMap != null && !resultParamMap.isEmpty()) {
            for (String param : resultParamMap.keySet()) {
                query.setParameterList(param, resultParamMap.get(param));
            }
        }

        BigDecimal retVal = (BigDecimal) query.uniqueResult();
        // sum() over no matching rows returns null, which becomes an empty money quantity rather
        // than zero.
        if (retVal == null) {
            return MoneyQuantity.create(null, SpreadPrecision.instance().getCurrencyPrecision());
        } else {
            return MoneyQuantity.create(retVal.doubleValue(), SpreadPrecision.instance().getCurrencyPrecision());
        }

    }

    @Override
    public void rollUpSalaryDataToGLForCalcBudget(FinancialSet fs, BudgetProcess budgetProcess,
                                                  List<Entity> entities, List<DepartmentCode> departments, Date startDate, Date endDate,
                                                  String applicationUserName) {

        List<Long> entityIds = extractObjectIds(entities);
        List<Long> departmentIds = extractObjectIds(departments);
        PersistentBudget dataSet = (PersistentBudget) fs;

        String procedure = "SALARY_DATA_UTILS.rollup_salary_data_to_gl";

        List<Object> params = new ArrayList<Object>();
        params.add(dataSet.getObjectId());
        params.add(dataSet.getType().getObjectId());
        params.add(budgetProcess.getObjectId());
        params.add(new java.sql.Date(startDate.getTime()));
        params.add(new java.sql.Date(endDate.getTime()));
        params.add(applicationUserName);
        // The two trailing "-1" values are passed to the procedure as strings, in the positions it
        // expects after the user name.
        params.add("-1");
        params.add("-1");

        rollUpSalaryDataToGLProcedureForCalcBudget(procedure, params, entityIds, departmentIds);
    }

    private void rollUpSalaryDataToGLProcedureForCalcBudget(String procedure, List<Object> params,
                                                            List<Long> entityIds, List<Long> departmentIds) {

        String errorMessage = "";
        Long errorCode = 0L;
        Long retCount = 0L;

        CallableStatement callableStatement = null;
        Session session = getSession();
        try {

            Connection conn = session.connection();
            // populate entities
            HibernateQueryUtil.populateIdsInTempTable(entityIds, conn, DimensionsEnum.ENTITY, "F");
            // populate depts
            HibernateQueryUtil.populateIdsInTempTable(departmentIds, conn, DimensionsEnum.DEPARTMENT, "F");

            callableStatement = HibernateQueryUtil.createCallableStatement(conn, procedure, params.size() + 3);
            LOG.info("---------------" + procedure + "  Start--------------------------");
            HibernateQueryUtil.setParamsForCallableStatement(callableStatement, params);

            // The procedure takes its inputs first and then three out parameters in this order:
            // record count, error code, error message; the indexes here must match the size + 3
            // passed to createCallableStatement.
            callableStatement.registerOutParameter(params.size() + 1, Types.BIGINT);
            callableStatement.registerOutParameter(params.size() + 2, Types.BIGINT);
            callableStatement.registerOutParameter(params.size() + 3, Types.VARCHAR);

            long startTime = System.currentTimeMillis();
            callableStatement.executeUpdate();
            long endTime = System.currentTimeMillis();

            LOG.info("Total Time is " + (endTime - startTime));

            retCount = callableStatement.getLong(params.size() + 1);
            errorCode = callableStatement.getLong(params.size() + 2);
            errorMessage = callableStatement.getString(params.size() + 3);

            LOG.info("---------------Total Records Calculated = " + retCount);
            LOG.info("---------------" + procedure + "  End --------------------------");
            callableStatement.clearParameters();
        } catch (Exception e) {
            // Any failure, including in the temp table inserts, is rethrown as
            // DataSetProcessException; the session is the caller's, so no rollback happens here.
            LOG.error("rollUpSalaryDataToGLProcedure failed :" + e.getMessage(), e);
            throw new DataSetProcessException("rollUpSalaryDataToGLProcedure failed:" + procedure, e);
        } finally {
            try {
                // If createCallableStatement was never reached, callableStatement is still null
                // here and the resulting exception is swallowed by the empty catch.
                callableStatement.close();
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void rollUpSalaryDataToGL(FinancialSet budgetScenario, BudgetProcess budgetProcess,
                                     List<Entity> entities, List<DepartmentCode> departments, Date startDate, Date endDate,
                                     boolean sessionDirtyCheck) {

        boolean performRollup = false;

        String applicationUserName = com.renmevel.security.SecurityManager.getInstance().getUsername();

        // Without the dirty check the rollup always runs; with it, the rollup runs only when the
        // session holds unflushed changes.
        if (!sessionDirtyCheck || (sessionDirtyCheck && getSession().isDirty())) {
            performRollup = true;
        }

        if (performRollup) {
            // Flush first so the stored procedure, which reads the tables directly, sees changes
            // still pending in this Hibernate session.
            getSession().flush();

            rollUpSalaryDataToGLForCalcBudget(budgetScenario, budgetProcess, entities, departments, startDate, endDate,
                    applicationUserName);

        }
    }

    @Override
    public Long calculateBySQL(FinancialSet srcFinSet, Map<DimensionsEnum, List<DimensionInterface>> targetDimMap,
                               List<FinancialSet> referenceDataSets, Map<DimensionsEnum, List<DimensionInterface>> referenceDimMap,
                               MeasureUnit timeIncrement, Date startDate, Date endDate, String sessionId, SQLCalcType sqlCalcType,
                               Map<String, Object> valueMap) {

        long ret = 0;

        switch (sqlCalcType) {
            // Each calculation first updates job code salaries and then rolls them up to GL with
            // its own calc type; the returned count comes from the calculation step only.
            case STAFF_SAL_RECALC:
                ret = reCalculateSalaries(srcFinSet, targetDimMap, timeIncrement, startDate, endDate, sessionId);
                rollUpJobCodeSalariesToGL(srcFinSet, targetDimMap, timeIncrement, startDate, endDate, sessionId,
                        SQLCalcType.STAFF_SAL_RECALC.getCalcType());
                break;
            case STAFF_SAL_ADJUST:
                ret = adjustSalaries(srcFinSet, targetDimMap, timeIncrement, startDate, endDate, sessionId, valueMap);
                rollUpJobCodeSalariesToGL(srcFinSet, targetDimMap, timeIncrement, startDate, endDate, sessionId,
                        SQLCalcType.STAFF_SAL_ADJUST.getCalcType());
                break;
            case STAFF_SAL_CALC_HR_WAGE_RT:
                ret = calculateSalaryFromHoursAndWageRates(srcFinSet, targetDimMap, timeIncrement, startDate, endDate,
                        sessionId);
                rollUpJobCodeSalariesToGL(srcFinSet, targetDimMap, timeIncrement, startDate, endDate, sessionId,
                        SQLCalcType.STAFF_SAL_CALC_HR_WAGE_RT.getCalcType());
                break;
            default:
                break;

        }
        return ret;
    }


    @Override
    public Long calculateBySQLFromHistorical(FinancialSet srcFinSet,
                                             Map<DimensionsEnum, List<DimensionInterface>> targetDimMap,
                                             List<FinancialSet> referenceDataSets,
                                             Map<DimensionsEnum, List<DimensionInterface>> referenceDimMap, MeasureUnit timeIncrement, Date targetStartDate,
                                             Date targetEndDate, Date sourceStartDate, Date sourceEndDate, String sessionId,
                                             SQLCalcType sqlCalcType, Map<String, Object> valueMap) {

        throw new UnsupportedOperationException();
    }

    private Long calculateSalaryFromHoursAndWageRates(FinancialSet srcFinSet,
                                                      Map<DimensionsEnum, List<DimensionInterface>> targetDimMap, MeasureUnit timeIncrement, Date startDate,
                                                      Date endDate, String sessionId) {
        Long retCount = 0L;
        String errorMessage = "";
        Long errorCode = 0L;

        PersistentBudget budgetScenario = (PersistentBudget) srcFinSet;
        List<DimensionInterface> entities = targetDimMap.get(DimensionsEnum.ENTITY);
        List<DimensionInterface> departments = targetDimMap.get(DimensionsEnum.DEPARTMENT);
        List<DimensionInterface> jobCodes = targetDimMap.get(DimensionsEnum.JOB_CODE);
        List<DimensionInterface> payTypes = targetDimMap.get(DimensionsEnum.PAY_TYPE);

        // All four dimensions must carry usable filters; the procedure relies on each temp table
        // being filled.
        if (!isFilterable(entities) || !isFilterable(departments) || !isFilterable(jobCodes) || !isFilterable(payTypes)) {
            throw new IllegalArgumentException(
                    " Valid Entities, Departments, JobCodes, Pay Types  Need to be passed in ");
        }

        // Departments, job codes and pay types are reduced to their leaves before their IDs are
        // taken, while entities are passed as given.
        List<DimensionInterface> departmentLeaves = DimensionInterfaceUtil.extractAllLeaves(departments);
        List<DimensionInterface> jobCodeLeaves = DimensionInterfaceUtil.extractAllLeaves(jobCodes);
        List<DimensionInterface> payTypeLeaves = DimensionInterfaceUtil.extractAllLeaves(payTypes);

        List<Long> entityIds = extractObjectIds(entities);
        List<Long> departmentIds = extractObjectIds(departmentLeaves);
        List<Long> jobCodeIds = extractObjectIds(jobCodeLeaves);
        List<Long> payTypeIds = extractObjectIds(payTypeLeaves);

        BudgetProcess bp = DimensionInterfaceUtil.getCurrentBudgetProcess();

        String procedure = "STAFFING_CALC_UTILS.calculate_job_code_salaries";

        List<Object> params = new ArrayList<Object>();
        params.add(budgetScenario.getObjectId());
        params.add(budgetScenario.getType().getObjectId());
        // The procedure receives the constant 1L and the wage rate forecast ID here, in front of
        // the date range.
        params.add(1L);
        params.add(Forecast.WAGE_RATE.getId());
        params.add(new java.sql.Date(startDate.getTime()));
        params.add(new java.sql.Date(endDate.getTime()));
        params.add(bp.getObjectId());
        params.add(com.renmevel.security.SecurityManager.getInstance().getUsername());
        params.add(sessionId);

        return processCalculateSalaryProcedure(entityIds, departmentIds, jobCodeIds, payTypeIds, procedure, params);
    }

    private Long processCalculateSalaryProcedure(List<Long> entityIds, List<Long> departmentIds,
                                                 List<Long> jobCodeIds, List<Long> payTypeIds, String procedure, List<Object> params) {
        Long retCount = 0L;
        Session session = null;
        Long errorCode = 0l;
        CallableStatement callableStatement = null;
        long recordCount = 0;
        String errorMessage = "";
        try {

            // Runs in a new session with its own transaction, so the calculation commits or rolls
            // back on its own, apart from the caller's session.
            session = getNewSession();
            session.beginTransaction();

            Connection conn = session.connection();
            // populate entities
            HibernateQueryUtil.populateIdsInTempTable(entityIds, conn, DimensionsEnum.ENTITY, "F");
            // populate depts
            HibernateQueryUtil.populateIdsInTempTable(departmentIds, conn, DimensionsEnum.DEPARTMENT, "F");
            // populate job codes
            HibernateQueryUtil.populateIdsInTempTable(jobCodeIds, conn, DimensionsEnum.JOB_CODE, "F");

            // populate pay types

            if (isFilterable(payTypeIds)) {
                HibernateQueryUtil.populateIdsInTempTable(payTypeIds, conn, DimensionsEnum.PAY_TYPE, "F");
            }
            callableStatement = HibernateQueryUtil.createCallableStatement(conn, procedure, params.size() + 3);
            LOG.info("---------------" + procedure + "  Start --------------------------");
            HibernateQueryUtil.setParamsForCallableStatement(callableStatement, params);

            callableStatement.registerOutParameter(params.size() + 1, Types.BIGINT);
            callableStatement.registerOutParameter(params.size() + 2, Types.BIGINT);
            callableStatement.registerOutParameter(params.size() + 3, Types.VARCHAR);

            callableStatement.executeUpdate();

            // The error code and message are read back but are not checked; only the record count
            // is returned.
            retCount = callableStatement.getLong(params.size() + 1);
            errorCode = callableStatement.getLong(params.size() + 2);
            errorMessage = callableStatement.getString(params.size() + 3);

            LOG.info("---------------Total Records Calculated = " + retCount);
            LOG.info("---------------" + procedure + "  End --------------------------");
            callableStatement.clearParameters();

            session.getTransaction().commit();
        } catch (Exception e) {
            // If getNewSession itself failed, session is still null here and this call throws in
            // place of the wrapped exception.
            session.getTransaction().rollback();
            LOG.error(procedure + " failed :" + e.getMessage(), e);
            throw new DataSetProcessException(procedure + " failed:" + procedure, e);
        } finally {
            try {
                if (callableStatement != null) {
                    callableStatement.close();
                }
                if (session != null) {
                    session.close();
                }
            } catch (Exception e) {
            }
        }

        return retCount;
    }
}
