package com.renmevel.budget.employee.dao.hibernate;
import com.renmevel.budget.dao.StaffingValidationDAO;
import com.renmevel.budget.domain.EmployeeHoursDataItem;
import com.renmevel.budget.domain.EmployeeHoursDataItemValue;
import com.renmevel.budget.domain.MeasureUnit;
import com.renmevel.budget.domain.PersistentBudget;
import com.renmevel.budget.employee.dao.EmployeeHoursDataItemDAO;
import com.renmevel.budget.employee.domain.Employee;
import com.renmevel.budget.process.BudgetProcess;
import com.renmevel.common.dao.SQLStrategyDAO;
import com.renmevel.common.domain.DataType;
import com.renmevel.common.domain.FinancialSet;
import com.renmevel.common.domain.JobCode;
import com.renmevel.common.domain.PayType;
import com.renmevel.dao.AbstractFactDataHibernateDAO;
import com.renmevel.dao.AbstractHibernateDao;
import com.renmevel.domain.DepartmentCode;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.domain.Entity;
import com.renmevel.rules.helper.HibernateQueryUtil;
import com.renmevel.util.DateUtil;
import com.renmevel.util.DimensionInterfaceUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.HibernateCallback;

/**
 * DAO for employee-hours fact values: reads them in bulk by dimension combination or by pay
 * period, saves them, and hands roll-up and calculation work to stored procedures.
 */
public class EmployeeHoursDataItemHibernateDAOImpl extends AbstractFactDataHibernateDAO<EmployeeHoursDataItem, EmployeeHoursDataItemValue> implements EmployeeHoursDataItemDAO, StaffingValidationDAO, SQLStrategyDAO {

  private final static Logger LOG = Logger.getLogger(EmployeeHoursDataItemHibernateDAOImpl.class);

  /**
   * 
   * this method is correct one for reports - handles nullables itself returns
   * a values list of data
   */
  @Override
  public List<EmployeeHoursDataItemValue> getAndCreateShortSessionValueData(final FinancialSet dataSet, final List<DimensionInterface[]> dimensionCombinations, final MeasureUnit timeIncrement, final Long applicationUserId) {

    if (!isFilterable(dimensionCombinations)) {
      return new ArrayList<EmployeeHoursDataItemValue>();
    }

    final List<EmployeeHoursDataItemValue> retList = new ArrayList<EmployeeHoursDataItemValue>();
    final List<Long> valueObjectIds = new ArrayList<Long>();
    int fromIndex = 0;
    boolean exitCondition = false;
    do {
      /** Look up the dimension combinations in chunks of 900 */
      int toIndex = fromIndex + 899;
      LOG.info("From Index is " + fromIndex);
      LOG.info("To Index is " + toIndex);
      List<Long> tempValueObjectIds = null;
      // Only a chunk that ends strictly before the last element advances the loop; the else branch
      // takes the tail, including an exactly full final chunk, and ends the loop.
      if (toIndex < dimensionCombinations.size() - 1) {
        // The sublist is copied so the helper gets its own list rather than a view backed by the
        // caller's list.
        tempValueObjectIds = getObjectIdsForValues(new ArrayList<DimensionInterface[]>(dimensionCombinations.subList(fromIndex, toIndex + 1)), timeIncrement, dataSet.getStartPeriodValue(), dataSet.getEndPeriodValue());
        fromIndex = toIndex + 1;
      } else {
        tempValueObjectIds = getObjectIdsForValues(new ArrayList<DimensionInterface[]>(dimensionCombinations.subList(fromIndex, dimensionCombinations.size())), timeIncrement, dataSet.getStartPeriodValue(), dataSet.getEndPeriodValue());
        exitCondition = true;
      }
      valueObjectIds.addAll(tempValueObjectIds);
    } while (!exitCondition);

    LOG.info(" Count of Value ObjectIds is " + valueObjectIds.size());
    // Values are loaded by object id in a second step, so the first step can use plain SQL with
    // tuple matching and this step can return mapped entities.
    final List<EmployeeHoursDataItemValue> ehdivs = getShortSessionDataForReports(valueObjectIds);
    LOG.info("Value results  Size is " + ehdivs.size());

    // The lookup is keyed entity, department, job, pay, employee, data type; this key order
    // differs from the position order in the combination array, where data type sits before
    // employee.
    final Map<Entity, Map<DepartmentCode, Map<JobCode, Map<PayType, Map<Employee, Map<DataType, List<EmployeeHoursDataItemValue>>>>>>> hrsLeavesMap = generateEmployeeHoursItemValueMap(new ArrayList<EmployeeHoursDataItemValue>(ehdivs));

    // Every requested combination yields output, so the result covers all combinations whether or
    // not rows exist.
    for (final DimensionInterface[] dimCombo : dimensionCombinations) {

      // Each combination is read by position: 0 entity, 1 department, 2 job code, 3 pay type, 4
      // data type, 5 employee; a different order fails the casts.
      Entity e = (Entity) dimCombo[0];
      DepartmentCode dc = (DepartmentCode) dimCombo[1];
      JobCode jc = (JobCode) dimCombo[2];
      PayType pt = (PayType) dimCombo[3];
      DataType dt = (DataType) dimCombo[4];
      Employee emp = (Employee) dimCombo[5];

      List<EmployeeHoursDataItemValue> val = null;
      // Each level is checked for null before descending, so a combination absent at any level
      // falls to the create branch instead of throwing.
      if (hrsLeavesMap.get(e) != null && hrsLeavesMap.get(e).get(dc) != null && hrsLeavesMap.get(e).get(dc).get(jc) != null && hrsLeavesMap.get(e).get(dc).get(jc).get(pt) != null && hrsLeavesMap.get(e).get(dc).get(jc).get(pt).get(emp) != null && hrsLeavesMap.get(e).get(dc).get(jc).get(pt).get(emp).get(dt) != null) {
        /** found a data */
        val = hrsLeavesMap.get(e).get(dc).get(jc).get(pt).get(emp).get(dt);
      } else {
        val = null;
      }

      // A missing combination is filled with twelve unsaved monthly values starting at the set's
      // starting month, so the caller sees a full year; these carry the set's data type, not the
      // combination's.
      if (val == null) {
        /** create missing data for series */
        Date currentMonthDate = dataSet.getStartingMonth();
        for (int idx = 0; idx < 12; idx++) {
          final EmployeeHoursDataItemValue shdiv = new EmployeeHoursDataItemValue();
          shdiv.setEntity(e);
          shdiv.setDepartmentCode(dc);
          shdiv.setJob(jc);
          shdiv.setPay(pt);
          shdiv.setEmployee(emp);
          shdiv.setDataType(dataSet.getType());
          shdiv.setPeriodValue(currentMonthDate);
          shdiv.setTimeIncrement(timeIncrement);
          shdiv.setLastUpdatedBy(applicationUserId);
          shdiv.setLastUpdateDate(new Date());
          /** Increment each tme */
          currentMonthDate = DateUtil.nextMonth(currentMonthDate);
          retList.add(shdiv);
        }
      } else {
        retList.addAll(val);
      }
    }
    return retList;
  }

  @Override
  public List<EmployeeHoursDataItemValue> getShortSessionDataForPayPeriods(final DataType dataType, final List<Entity> entities, final List<DepartmentCode> departments, List<Date> payPeriods) {

    // Pay periods are required; an empty or unusable list is rejected with an exception, not
    // treated as empty.
    if (!isFilterable(payPeriods)) {
      throw new UnsupportedOperationException("Need to Pass In Pay Periods ");
    }

    // Any unusable argument list yields an empty result without touching the database.
    if (isNullable(entities, departments, payPeriods)) {
      return Collections.EMPTY_LIST;
    }

    // The TreeSet drops duplicate dates and sorts them, so the first and last give the query's
    // date range regardless of input order.
    final List<Date> sortedPayPeriods = new ArrayList<Date>(new TreeSet<Date>(payPeriods));
    final Date startDate = sortedPayPeriods.get(0);
    final Date endDate = sortedPayPeriods.get(sortedPayPeriods.size() - 1);

    return (List<EmployeeHoursDataItemValue>) getHibernateTemplate().executeFind(new HibernateCallback() {
      public Object doInHibernate(Session session) throws HibernateException, java.sql.SQLException {

        Map<String, List> resultParamMap = new HashMap<String, List>();

        StringBuffer sb = new StringBuffer();
        sb.append(" from EmployeeHoursDataItemValue ehdiv ");
        sb.append(" where ehdiv.timeGranularity != :timeIncrement ");

        String inStatement = null;
        String resultHql = null;

        // Entity and department filters are added only when their lists are usable; otherwise the
        // query is not narrowed on that dimension.
        if (isFilterable(entities)) {
          sb.append(" and  ");
          inStatement = " ehdiv.entityId IN  (:entitys) ";
          // The helper may split a long IN list into several clauses and records each parameter
          // name with its values in the map, which are bound after the query is created.
          resultHql = HibernateQueryUtil.splitBigInStatement(AbstractHibernateDao.convertToObjIdList(entities), inStatement, resultParamMap);
          sb.append(resultHql);
        }

        if (isFilterable(departments)) {
          sb.append(" and  ");
          inStatement = " ehdiv.departmentCodeId IN  (:departments) ";
          resultHql = HibernateQueryUtil.splitBigInStatement(AbstractHibernateDao.convertToObjIdList(departments), inStatement, resultParamMap);
          sb.append(resultHql);
        }

        sb.append(" and  ehdiv.dataTypeId = :dataType ");
        sb.append(" and   ehdiv.periodValue >= :startingDate and ehdiv.periodValue <= :endingDate ");

        // Rows come back grouped by dimensions and then by period date.
        sb.append(" order by ehdiv.entityId, ehdiv.departmentCodeId, ehdiv.jobId, ehdiv.payId, ehdiv.employeeId, ehdiv.periodValue ");

        Query query = session.createQuery(sb.toString());
        // Every parameter name placed into the HQL by the split helper must be bound here or the
        // query fails.
        if (resultParamMap != null && !resultParamMap.isEmpty()) {
          Iterator paramIter = resultParamMap.keySet().iterator();
          while (paramIter.hasNext()) {
            final String param = (String) paramIter.next();
            final List values = resultParamMap.get(param);
            query.setParameterList(param, values);
          }
        }

        /** Exclude off timegranularities */
        query.setInteger("timeIncrement", 2);

        query.setEntity("dataType", dataType);
        query.setDate("startingDate", startDate);
        query.setDate("endingDate", endDate);

        List<EmployeeHoursDataItemValue> ehdivs = query.list();
        // The LinkedHashSet removes duplicates while keeping the query's ordering.
        return new ArrayList<EmployeeHoursDataItemValue>(new LinkedHashSet<EmployeeHoursDataItemValue>(ehdivs));

      }
    });

  }

  @Override
  public void saveOrUpdateShortSessionValues(List<EmployeeHoursDataItemValue> employeeHoursDataItemValues) {
    for (EmployeeHoursDataItemValue employeeHoursDataItemValue : employeeHoursDataItemValues) {
      // Each value is saved or updated one at a time under the named entity in the current
      // Hibernate session.
      getHibernateTemplate().saveOrUpdate("EmployeeHoursDataItemValue", employeeHoursDataItemValue);
    }
  }

  @Override
  public List<EmployeeHoursDataItemValue> getAndCreateShortSessionValueData(final FinancialSet financialSet, final List<DimensionInterface[]> dimCombos, final MeasureUnit month) {
    // Same lookup without a user id, so created placeholders have no last-updated-by value.
    return getAndCreateShortSessionValueData(financialSet, dimCombos, month, null);
  }

  /**
   * Returns ids of stored values whose dimension tuple matches one of the given combinations,
   * within the period range and time increment.
   */
  private List<Long> getObjectIdsForValues(List<DimensionInterface[]> dimensionCombinations, MeasureUnit timeIncrement, Date startDate, Date endDate) {

    List<Long> retList = null;

    List<DimensionInterface[]> dataTypeDimCombos = new ArrayList<DimensionInterface[]>();

    // Copies each combination, replacing any financial set with its data type, because the
    // data_type_id column holds data type ids; the caller's arrays are left untouched.
    for (DimensionInterface[] dimCombo : dimensionCombinations) {
      DimensionInterface[] dimComboNew = new DimensionInterface[dimCombo.length];
      for (int i = 0; i < dimCombo.length; i++) {
        if (dimCombo[i] instanceof FinancialSet) {
          FinancialSet fs = (FinancialSet) dimCombo[i];
          dimComboNew[i] = fs.getType();
        } else {
          dimComboNew[i] = dimCombo[i];
        }
      }
      dataTypeDimCombos.add(dimComboNew);
    }

    // The time increment id is written into the SQL text while the dates are bound as the two
    // placeholders; the trailing tuple is completed by the helper with the combination values.
    String selectClause = new StringBuilder().append(" select objectid from emp_hours_item_value ").append("   where time_increment = ").append(timeIncrement.getId()).append("  and period_value between  ? and ? ")
        .append("  and  ( entity_id , department_id , job_code_id , pay_type_id, data_type_id, employee_id  ) ").toString();

    // A separate session is opened for this query and closed here; a failure on close is only
    // logged so the ids are still returned.
    Session shortSession = getNewSession();
    retList = HibernateQueryUtil.getObjectIdsForDimensionCombinations(selectClause, dataTypeDimCombos, startDate, endDate, shortSession);
    try {
      shortSession.close();
    } catch (Exception ex) {
      LOG.info("Unable to Close Short Session " + ex.getMessage());
    }
    return retList;
  }

  public List<EmployeeHoursDataItemValue> getShortSessionDataForReports(final List<Long> objectIds) {

    // An empty id list returns an empty list without querying.
    if (!isFilterable(objectIds)) {
      return new ArrayList<EmployeeHoursDataItemValue>();
    }
    return (List<EmployeeHoursDataItemValue>) getHibernateTemplate().executeFind(new HibernateCallback() {
      public Object doInHibernate(Session session) throws HibernateException, java.sql.SQLException {

        Map<String, List> resultParamMap = new HashMap<String, List>();

        StringBuffer sb = new StringBuffer();
        sb.append(" from EmployeeHoursDataItemValue ehdiv ");
        // 1=1 lets every following condition start with "and".
        sb.append(" where 1=1 ");

        String inStatement = null;
        String resultHql = null;

        sb.append(" and  ");
        inStatement = " ehdiv.objectId IN  (:objectIds) ";
        resultHql = HibernateQueryUtil.splitBigInStatement(objectIds, inStatement, resultParamMap);
        sb.append(resultHql);

        // Same ordering as the pay-period query, so rows for one dimension set come out by period
        // date.
        sb.append(" order by ehdiv.entityId, ehdiv.departmentCodeId, ehdiv.jobId, ehdiv.payId, ehdiv.employeeId, ehdiv.periodValue ");

        Query query = session.createQuery(sb.toString());
        if (resultParamMap != null && !resultParamMap.isEmpty()) {
          Iterator paramIter = resultParamMap.keySet().iterator();
          while (paramIter.hasNext()) {
            final String param = (String) paramIter.next();
            final List values = resultParamMap.get(param);
            query.setParameterList(param, values);
          }
        }

        List<EmployeeHoursDataItemValue> ehdivs = query.list();
        return new ArrayList<EmployeeHoursDataItemValue>(new LinkedHashSet<EmployeeHoursDataItemValue>(ehdivs));

      }
    });

  }

  /**
   * Groups values into nested maps, one level per dimension, with a list of values at the
   * innermost level in input order.
   */
  protected Map<Entity, Map<DepartmentCode, Map<JobCode, Map<PayType, Map<Employee, Map<DataType, List<EmployeeHoursDataItemValue>>>>>>> generateEmployeeHoursItemValueMap(final List<EmployeeHoursDataItemValue> ehdivs) {

    final Map<Entity, Map<DepartmentCode, Map<JobCode, Map<PayType, Map<Employee, Map<DataType, List<EmployeeHoursDataItemValue>>>>>>> hrMap = new HashMap<Entity, Map<DepartmentCode, Map<JobCode, Map<PayType, Map<Employee, Map<DataType, List<EmployeeHoursDataItemValue>>>>>>>();

    for (final EmployeeHoursDataItemValue ehdiv : ehdivs) {

      final Entity entity = ehdiv.getEntity();
      final DepartmentCode dep = ehdiv.getDepartmentCode();
      final JobCode jc = ehdiv.getJob();
      final PayType pt = ehdiv.getPay();
      final Employee emp = ehdiv.getEmployee();
      final DataType dt = ehdiv.getDataType();

      // Each level is created on first use, so later values for the same key path append to the
      // same list.
      if (hrMap.get(entity) == null) {
        final Map<DepartmentCode, Map<JobCode, Map<PayType, Map<Employee, Map<DataType, List<EmployeeHoursDataItemValue>>>>>> depMap = new HashMap<DepartmentCode, Map<JobCode, Map<PayType, Map<Employee, Map<DataType, List<EmployeeHoursDataItemValue>>>>>>();
        hrMap.put(entity, depMap);
      }

      if (hrMap.get(entity).get(dep) == null) {
        final Map<JobCode, Map<PayType, Map<Employee, Map<DataType, List<EmployeeHoursDataItemValue>>>>> jcMap = new HashMap<JobCode, Map<PayType, Map<Employee, Map<DataType, List<EmployeeHoursDataItemValue>>>>>();
        hrMap.get(entity).put(dep, jcMap);
      }

      if (hrMap.get(entity).get(dep).get(jc) == null) {
        final Map<PayType, Map<Employee, Map<DataType, List<EmployeeHoursDataItemValue>>>> ptMap = new HashMap<PayType, Map<Employee, Map<DataType, List<EmployeeHoursDataItemValue>>>>();
        hrMap.get(entity).get(dep).put(jc, ptMap);
      }

      if (hrMap.get(entity).get(dep).get(jc).get(pt) == null) {
        final Map<Employee, Map<DataType, List<EmployeeHoursDataItemValue>>> empMap = new HashMap<Employee, Map<DataType, List<EmployeeHoursDataItemValue>>>();
        hrMap.get(entity).get(dep).get(jc).put(pt, empMap);
      }

      if (hrMap.get(entity).get(dep).get(jc).get(pt).get(emp) == null) {
        final Map<DataType, List<EmployeeHoursDataItemValue>> dtMap = new HashMap<DataType, List<EmployeeHoursDataItemValue>>();
        hrMap.get(entity).get(dep).get(jc).get(pt).put(emp, dtMap);
      }

      if (hrMap.get(entity).get(dep).get(jc).get(pt).get(emp).get(dt) == null) {
        final List<EmployeeHoursDataItemValue> gvs = new ArrayList<EmployeeHoursDataItemValue>();
        hrMap.get(entity).get(dep).get(jc).get(pt).get(emp).put(dt, gvs);
      }
      hrMap.get(entity).get(dep).get(jc).get(pt).get(emp).get(dt).add(ehdiv);

    }
    return hrMap;
  }

  @Override
  public void rollUpToJobCodeHoursForCalculations(BudgetProcess budgetProcess, FinancialSet budgetScenario, List<Entity> entities, List<DimensionInterface> departments,
      List<DimensionInterface> jobCodes, List<DimensionInterface> payTypes, List<DimensionInterface> employees, String applicationUserName) {

    String procedure = "SALARY_DATA_UTILS.rollup_to_job_code_hours";



    // The procedure takes its arguments by position, so the order of additions here must match its
    // parameter list.
    List<Object> params = new ArrayList<Object>();
    // set the budget scenario set id
    params.add(((PersistentBudget) budgetScenario).getObjectId());
    // set the budget scenario type in
    params.add(((PersistentBudget) budgetScenario).getType().getObjectId());
    // set the bp id
    params.add(budgetProcess.getObjectId());
    // set the pay type group in
    if (budgetProcess.getPayTypeGroupForEmployeeHours() != null)
      params.add(budgetProcess.getPayTypeGroupForEmployeeHours().getObjectId());
    else
      params.add(-1L);

    // set the entity list in
    params.add(StringUtils.join(getObjectIdSet(entities).iterator(), ","));
    // set the department list in
    params.add(StringUtils.join(getObjectIdSet(departments).iterator(), ","));
    // set the job code list in
    params.add(StringUtils.join(getObjectIdSet(jobCodes).iterator(), ","));
    // set the pay type list in
    params.add(StringUtils.join(getObjectIdSet(payTypes).iterator(), ","));
    // set the employee list in
    params.add(StringUtils.join(getObjectIdSet(employees).iterator(), ","));
    // set the userName in
    params.add(applicationUserName);

    // The scenario's start and end periods are passed as java.sql.Date, which carries the date
    // without the time of day.
    params.add(new java.sql.Date(budgetScenario.getStartPeriodValue().getTime()));

    params.add(new java.sql.Date(budgetScenario.getEndPeriodValue().getTime()));

    // execute the procedure passing in the parameters required
    processRollUpToJobCodeHoursProc(procedure, params);
  }

  @Override
  public Long calculateBySQL(FinancialSet srcFinSet, Map<DimensionsEnum, List<DimensionInterface>> targetDimMap, List<FinancialSet> referenceDataSets, Map<DimensionsEnum, List<DimensionInterface>> referenceDimMap,
      MeasureUnit timeIncrement, Date startDate, Date endDate, String sessionId, SQLCalcType sqlCalcType, Map<String, Object> valueMap) {
    // Only the main procedure's result is returned; the roll-up result is kept but not returned.
    long ret = 0;
    long retRollUp = 0;
    Long bpId = DimensionInterfaceUtil.getCurrentBudgetProcess().getObjectId();
    String userName = com.renmevel.security.SecurityManager.getInstance().getUsername();
    // Department, job code and pay type selections are expanded to their leaves before ids are
    // taken, so parent nodes are replaced by their members.
    List<DimensionInterface> departmentLeaves = DimensionInterfaceUtil.extractAllLeaves(targetDimMap.get(DimensionsEnum.DEPARTMENT));
    List<DimensionInterface> jobCodeLeaves = DimensionInterfaceUtil.extractAllLeaves(targetDimMap.get(DimensionsEnum.JOB_CODE));
    List<DimensionInterface> payTypeLeaves = DimensionInterfaceUtil.extractAllLeaves(targetDimMap.get(DimensionsEnum.PAY_TYPE));
    List<Long> entityIds = extractObjectIds(targetDimMap.get(DimensionsEnum.ENTITY));
    List<Long> departmentIds = extractObjectIds(departmentLeaves);
    List<Long> jobCodeIds = extractObjectIds(jobCodeLeaves);
    List<Long> payTypeIds = extractObjectIds(payTypeLeaves);
    List<Object> params = null;
    List<Object> paramsForRollup = null;
    paramsForRollup = createParamsForRollup(bpId, userName, sessionId, sqlCalcType);

    // Each calculation runs its own procedure and then always the same roll-up of employee hours
    // to job code, so job code totals follow the change.
    switch (sqlCalcType) {
      case CALC_EMP_HRS_DIRECT_ENTRY:
        // Only direct entry filters by employee; the other cases pass null for employees.
        List<Long> employeeIds = extractObjectIds(targetDimMap.get(DimensionsEnum.EMPLOYEE));
        params = createDirectEntryParams(valueMap, bpId, userName, sessionId);
        ret = runSQL(entityIds, departmentIds, jobCodeIds, payTypeIds, employeeIds, "CALC_EMP_HRS.direct_entry", params);
        retRollUp = runSQL(entityIds, departmentIds, jobCodeIds, payTypeIds, employeeIds, "CALC_EMP_HRS.roll_emp_hours_to_job_code", paramsForRollup);
        break;
      case CALC_EMP_HRS_ADJUST:
        params = createAdjustForecastParams(valueMap, bpId, userName, sessionId);
        ret = runSQL(entityIds, departmentIds, jobCodeIds, payTypeIds, null, "CALC_EMP_HRS.adjust_hours", params);
        retRollUp = runSQL(entityIds, departmentIds, jobCodeIds, payTypeIds, null, "CALC_EMP_HRS.roll_emp_hours_to_job_code", paramsForRollup);
        break;
      case CALC_EMP_HRS_DELETE:
        params = new ArrayList<Object>(Arrays.asList(bpId, userName, sessionId));
        ret = runSQL(entityIds, departmentIds, jobCodeIds, payTypeIds, null, "CALC_EMP_HRS.delete_hours", params);
        retRollUp = runSQL(entityIds, departmentIds, jobCodeIds, payTypeIds, null, "CALC_EMP_HRS.roll_emp_hours_to_job_code", paramsForRollup);
        break;
      case CALC_EMP_HRS_RECALC:
        params = new ArrayList<Object>(Arrays.asList(bpId, userName, sessionId));
        ret = runSQL(entityIds, departmentIds, jobCodeIds, payTypeIds, null, "CALC_EMP_HRS.recalculate_hours", params);
        retRollUp = runSQL(entityIds, departmentIds, jobCodeIds, payTypeIds, null, "CALC_EMP_HRS.roll_emp_hours_to_job_code", paramsForRollup);
        break;

    }
    return ret;
  }

}
