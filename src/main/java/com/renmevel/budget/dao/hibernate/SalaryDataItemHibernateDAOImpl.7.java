package com.renmevel.budget.dao.hibernate;

import com.renmevel.budget.dao.DataItemDocumantationDAO;
import com.renmevel.budget.dao.SalaryDataItemDAO;
import com.renmevel.budget.dao.StaffingValidationDAO;
import com.renmevel.budget.differential.AbstractStaffingPayTypeDifferential;
import com.renmevel.budget.domain.MeasureUnit;
import com.renmevel.budget.domain.StaffingPayTypeHoursItemValue;
import com.renmevel.budget.process.BudgetProcess;
import com.renmevel.budget.salary.SalaryDataItem;
import com.renmevel.budget.salary.SalaryDetailDataItem;
import com.renmevel.budget.salary.SalaryDetailDataItemValue;
import com.renmevel.codesets.domain.CodeGroup;
import com.renmevel.common.dao.SQLStrategyDAO;
import com.renmevel.common.domain.DataType;
import com.renmevel.common.domain.FinancialSet;
import com.renmevel.common.domain.JobCode;
import com.renmevel.common.domain.PayType;
import com.renmevel.dao.AbstractHibernateDao;
import com.renmevel.dao.AbstractStaffingHibernateDAO;
import com.renmevel.domain.DepartmentCode;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.Entity;
import com.renmevel.rules.domain.AbsoluteTimeSelection;
import com.renmevel.rules.helper.HibernateQueryUtil;
import com.renmevel.util.DimensionInterfaceUtil;
import java.sql.SQLException;
import java.util.ArrayList;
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

/**
 * Salary Data Access Layer.
 * 
 * <p>Description: Data Access Object (DAO) for Salary.</p>
 *
 */
public class SalaryDataItemHibernateDAOImpl extends AbstractStaffingHibernateDAO
  implements SalaryDataItemDAO, StaffingValidationDAO ,DataItemDocumantationDAO, SQLStrategyDAO {

  private static final Logger LOG = Logger.getLogger(SalaryDataItemHibernateDAOImpl.class.getName());

  public List<SalaryDetailDataItemValue> getShortSessionDataForPayPeriods(final DataType dataType, final List<Entity> entities, final List<DepartmentCode> departments,  List<Date> payPeriods) {
    // Pay periods are required because they set the date range; an empty or missing list is
    // rejected rather than reading every period.
    if (!isFilterable(payPeriods)) {
      throw new UnsupportedOperationException("Need to Pass In Pay Periods ");
    } else {
      // The TreeSet sorts and drops duplicate dates, so the first and last elements give the range
      // bounds; with periods [Mar 5, Jan 1, Mar 5] the query runs from Jan 1 to Mar 5.
      List<Date> sortedPayPeriods = new ArrayList<Date>(new TreeSet(payPeriods));
      final Date startDate = sortedPayPeriods.get(0);
      final Date endDate = sortedPayPeriods.get(sortedPayPeriods.size()-1);
      return (List<SalaryDetailDataItemValue>) getHibernateTemplate().executeFind(new HibernateCallback() {
        public Object doInHibernate(Session session) throws HibernateException, SQLException {
          Map<String,List>  resultParamMap = new HashMap<String,  List>();
          StringBuffer sb = new StringBuffer();
          sb.append(" from SalaryDetailDataItemValue shliv ");
          sb.append(" join fetch shliv.dataType dt ");
          sb.append(" join fetch shliv.entity e ");
          sb.append(" where shliv.timeGranularity != :timeIncrement ");
          String inStatement = null;
          String resultHql = null;
          if (isFilterable(entities)) {
              sb.append(" and  ");
              inStatement = " e IN  (:entitys) ";
              // splitBigInStatement may split a long list into several IN clauses with their own
              // parameter names, collected in resultParamMap and bound in the loop below.
              resultHql = HibernateQueryUtil.splitBigInStatement(entities, inStatement, resultParamMap);
              sb.append(resultHql);
          }
          if (isFilterable(departments)) {
            sb.append(" and  ");
            inStatement = " shliv.departmentCodeId IN  (:departments) ";
            // Departments are matched by object id, so they are turned into an id list first.
            resultHql = HibernateQueryUtil.splitBigInStatement(AbstractHibernateDao.convertToObjIdList(departments), inStatement, resultParamMap);
            sb.append(resultHql);
          }

          sb.append(" and  dt = :dataType ");
          sb.append(" and   shliv.periodValue >= :startingDate and shliv.periodValue <= :endingDate " );
          sb.append(" order by e, shliv.departmentCodeId, shliv.jobCodeId, shliv.payTypeId, shliv.periodValue ");
          Query query = session.createQuery(sb.toString());
          if (resultParamMap != null && !resultParamMap.isEmpty()) {
              for( String param : resultParamMap.keySet()) {
                query.setParameterList(param, resultParamMap.get(param));
              }
          }
          // Rows whose time granularity is 2 are excluded; the id is fixed here rather than taken
          // from a MeasureUnit.
          query.setInteger("timeIncrement", 2);
          query.setEntity("dataType", dataType);
          query.setDate("startingDate", startDate);
          query.setDate("endingDate", endDate);
          List<SalaryDetailDataItemValue> shlivs = query.list();
          // Join fetch can repeat a root row; the LinkedHashSet drops repeats while keeping the
          // query's sort order.
          return new ArrayList(new LinkedHashSet(shlivs));
        }
      });
    }
  }

  public List<SalaryDetailDataItemValue> getAndCreateShortSessionValueData(FinancialSet dataSet , List<DimensionInterface[]> dimensionCombinations, MeasureUnit timeIncrement) {
    return getAndCreateShortSessionValueData(dataSet, dimensionCombinations, timeIncrement, null);
  }

  private List<SalaryDetailDataItemValue> getShortSessionDataForReports(final List<Long> objectIds) {
    // With no ids an empty list is returned, so the IN clause below is never built with an empty
    // list.
    if (!isFilterable(objectIds)) {
      return new ArrayList();
    } else {
      return (List<SalaryDetailDataItemValue>) getHibernateTemplate().executeFind(new HibernateCallback() {
        public Object doInHibernate(Session session) throws HibernateException, SQLException {
          Map<String,List>  resultParamMap = new HashMap<String,  List>();
          StringBuffer sb = new StringBuffer();
          sb.append(" from SalaryDetailDataItemValue shliv ");
          sb.append(" join fetch shliv.dataType dt ");
          sb.append(" join fetch shliv.entity e ");
          // 1=1 lets the IN filter always be joined with a leading "and".
          sb.append(" where 1=1 ");
          String inStatement = null;
          String resultHql = null;
          sb.append(" and  ");
          inStatement = " shliv.objectId IN  (:objectIds) ";
          resultHql = HibernateQueryUtil.splitBigInStatement(objectIds, inStatement, resultParamMap);
          sb.append(resultHql);
          // Unlike the pay-period query, this one also sorts by data type, since it is not limited
          // to a single type.
          sb.append(" order by e, shliv.departmentCodeId, shliv.jobCodeId, shliv.payTypeId, dt, shliv.periodValue ");
          Query query = session.createQuery(sb.toString());
          if (resultParamMap != null && !resultParamMap.isEmpty()) {
              for( String param : resultParamMap.keySet()) {
                query.setParameterList(param, resultParamMap.get(param));
              }
          }
          List<StaffingPayTypeHoursItemValue> shlivs = query.list();

          return new ArrayList(new LinkedHashSet(shlivs));
        }
      });
    }
  }

  private List<Long> getObjectIdsForValues( List<DimensionInterface[]> dimensionCombinations , MeasureUnit timeIncrement) {

    List<DimensionInterface[]> dataTypeDimCombos = new ArrayList<DimensionInterface[]>();

    for( DimensionInterface[] dimCombo : dimensionCombinations) {
      DimensionInterface[] dimComboNew = new DimensionInterface[dimCombo.length];
      for( int i=0; i < dimCombo.length; i++) {
        if (dimCombo[i] instanceof FinancialSet) {
          FinancialSet fs = (FinancialSet)dimCombo[i];
          // A FinancialSet is replaced by its type so the tuple lines up with the data_type_id
          // column in the select clause.
          dimComboNew[i] = fs.getType(); // set the type
        } else {
          dimComboNew[i] = dimCombo[i];
        }
      }
      dataTypeDimCombos.add( dimComboNew);
    }
    // The time increment id is concatenated into the SQL, while the dimension tuples are bound by
    // HibernateQueryUtil; this variant uses a new session, unlike the dated one below.
    String selectClause = " select objectid from staff_expense_data_item_value " +
          "  where TIME_INCREMENT = " + timeIncrement.getId() + "  and  ( entity_id , department_id , job_code_id , pay_type_id, data_type_id ) ";
    return HibernateQueryUtil.getObjectIdsForDimensionCombinations( selectClause, dataTypeDimCombos , getNewSession());
  }

  private List<Long> getObjectIdsForValues( List<DimensionInterface[]> dimensionCombinations , MeasureUnit timeIncrement, Date startDate , Date endDate) {

    List<DimensionInterface[]> dataTypeDimCombos = new ArrayList<DimensionInterface[]>();

    for( DimensionInterface[] dimCombo : dimensionCombinations) {
      DimensionInterface[] dimComboNew = new DimensionInterface[dimCombo.length];
      for( int i=0; i < dimCombo.length; i++) {
        if (dimCombo[i] instanceof FinancialSet) {
          FinancialSet fs = (FinancialSet)dimCombo[i];
          dimComboNew[i] = fs.getType(); // set the type
        } else {
          dimComboNew[i] = dimCombo[i];
        }
      }
      dataTypeDimCombos.add( dimComboNew);
    }
    // The two placeholders are bound in order to startDate and endDate, so the BETWEEN range
    // includes both ends.
    String selectClause =
        new StringBuilder().append(" select objectid from staff_expense_data_item_value  ").
         append("  where TIME_INCREMENT = ").append(timeIncrement.getId()).
          append("  and period_value between  ? and ? ").
          append("  and  ( entity_id , department_id , job_code_id , pay_type_id, data_type_id ) ").toString();
    // This variant runs on the current session, unlike the undated one above, which opens a new
    // one.
    return HibernateQueryUtil.getObjectIdsForDimensionCombinations( selectClause, dataTypeDimCombos , startDate, endDate, getSession());
  }

  public void saveOrUpdateShortSessionValues(List<SalaryDetailDataItemValue> salaryDetailDataItemValues) {
    // Each value is saved or updated one at a time through the template; no batching is done here.
    for( SalaryDetailDataItemValue salaryDetailDataItemValue : salaryDetailDataItemValues) {
      getHibernateTemplate().saveOrUpdate(salaryDetailDataItemValue);
    }
  }

  /**
   * Pay types are reduced to their leaves before loading differentials, and the result is keyed by
   * entity, then three dimension levels, then financial set.
   */
  private Map<Entity, Map<DimensionInterface, Map<DimensionInterface, Map<DimensionInterface, Map<FinancialSet, AbstractStaffingPayTypeDifferential>>>>>  buildDifferentialMap(
      List<DimensionInterface> financialSets, List<DimensionInterface> entities, List<DimensionInterface> departments, List<DimensionInterface> jobCodes,
      List<DimensionInterface> payTypes, BudgetProcess budgetProcess, LinkedHashSet<CodeGroup> availableDepts, LinkedHashSet<CodeGroup> availableJobs ) {
    List<DimensionInterface> payTypeLeaves = DimensionInterfaceUtil.extractAllLeaves(payTypes);

    List<AbstractStaffingPayTypeDifferential> differentials = getStaffingPayTypeDifferentialsDAO().
        getDifferentialData((List<FinancialSet>)(List)financialSets, (List<Entity>)(List)entities, departments, jobCodes,  payTypeLeaves);
    return generateDifferentialItemMap(differentials, availableDepts, availableJobs);
  }

  public List<SalaryDetailDataItem> getSalaryWithHours(final List<FinancialSet> finSetList, List<DimensionInterface[]> dimensionCombinations, MeasureUnit timeIncrement, BudgetProcess budgetProcess  ) {
    List<SalaryDetailDataItem> dataItemsWithHours = new ArrayList<SalaryDetailDataItem>();
    // An empty or missing combination list returns an empty list without touching the database.
    if (!isFilterable(dimensionCombinations)) {
      return dataItemsWithHours;
    }
    // Also need to include the salary items even if there is no hours data
    // keep a set of each dimension
    Set<DimensionInterface> entitySet = new HashSet<DimensionInterface>();
    Set<DimensionInterface> deptSet = new HashSet<DimensionInterface>();
    Set<DimensionInterface> jobCodeSet = new HashSet<DimensionInterface>();
    Set<DimensionInterface> payTypeSet = new HashSet<DimensionInterface>();
    
    for( DimensionInterface [] dimensionCombination : dimensionCombinations) {
      // Each combination is read by position: 0 entity, 1 department, 2 job code, 3 pay type, so
      // every array needs at least four elements.
      DimensionInterface entity = dimensionCombination[0];
      entitySet.add(entity);

      DimensionInterface department = dimensionCombination[1];
      deptSet.add(department);
      
      DimensionInterface jobCode = dimensionCombination[2];
      jobCodeSet.add(jobCode);
     
      DimensionInterface payCode = dimensionCombination[3];
      payTypeSet.add(payCode);
    }
    
    List<DimensionInterface> entities = new ArrayList(entitySet);
    List<DimensionInterface> departments = new ArrayList(deptSet);
    List<DimensionInterface> jobCodes = new ArrayList(jobCodeSet);
    List<DimensionInterface> payTypeLeaves = new ArrayList(payTypeSet);
    
    if (!isFilterable(entities)) {
      return dataItemsWithHours;
    }
    // If any of department, job code or pay type is empty, no lookup runs and the empty list is
    // returned.
    if (isFilterable(departments) && isFilterable(jobCodes) && isFilterable(payTypeLeaves)) {
      final List<Long> wrIds = getSalaryObjectIdsWithHrs(entities,departments,jobCodes,payTypeLeaves,finSetList,timeIncrement);
      // now need to obtain all the DE ids
      final List<Long> deIds = getSalaryObjectIdsWithDE(entities,departments,jobCodes,payTypeLeaves,finSetList,timeIncrement);
      // here we need to find the remaining salary items
      final List<Long> empSalIds = getSalaryObjectIdsWithEmployeeSalaries(entities,departments,jobCodes,payTypeLeaves,finSetList,timeIncrement);
      
      // The three id lists are merged into deIds, which may then hold the same id more than once;
      // the later contains check is unaffected by repeats.
      deIds.addAll(wrIds);
      deIds.addAll(empSalIds);
     
      dataItemsWithHours = getSalaryDetailItemsWithHoursWageRateAndRaises( timeIncrement, deIds, budgetProcess);
      
      // keep only the items whose object id was collected above
      List<SalaryDetailDataItem> retList = new ArrayList<SalaryDetailDataItem>();
    
      for( SalaryDetailDataItem dataItemsWithHour : dataItemsWithHours) {
        // Only items whose object id was collected from the hours, DE or employee-salary lookups
        // are kept; ids are matched with List.contains, so the cost grows with both list sizes.
        if (deIds.contains( dataItemsWithHour.getObjectId())) {
          retList.add(dataItemsWithHour);
        }
      }
      
      return retList;
     
    }
    return dataItemsWithHours;
  }

  
  private List<SalaryDetailDataItem> getSalaryDataItemsByObjectId(final MeasureUnit timeIncrement, final List<Long> objIds) {
    if (!isFilterable(objIds)) {
      return new ArrayList<SalaryDetailDataItem>();
    }
    List<SalaryDetailDataItem> leavesList = (List<SalaryDetailDataItem>) getHibernateTemplate().executeFind(new HibernateCallback() {
      public Object doInHibernate(Session session) throws HibernateException, SQLException {
        StringBuffer sb = new StringBuffer();
        Map<String,List>  resultParamMap = new HashMap<String,  List>();
        sb.append(" from SalaryDetailDataItem g ");
        sb.append(" join fetch g.forecastMethod fm");
        sb.append(" join fetch fm.forecastMethodValues ");
        sb.append(" join fetch g.budget b ");
        sb.append(" join fetch g.entity e ");
        // The where clause is filled only by the IN filter; the empty-list check at the top
        // ensures objIds is never empty here, so the HQL always has a condition.
        sb.append(" where ");

        String inStatement = null;
        String resultHql = null;

        if (isFilterable(objIds)) {
          inStatement = " g.objectId IN  (:objIds) ";
          resultHql = HibernateQueryUtil.splitBigInStatement(objIds, inStatement, resultParamMap);
          sb.append(resultHql);
        }

        Query query = session.createQuery(sb.toString());
         if (resultParamMap != null && !resultParamMap.isEmpty()) {
           for( String param : resultParamMap.keySet()) {
              query.setParameterList(param, resultParamMap.get(param));
           }
         }

        List<SalaryDetailDataItem> leavesListDups = query.list();

        // The HashSet removes repeats caused by join fetching the forecast method values, but it
        // also drops the query order.
        Set<SalaryDetailDataItem> leaveSet = new HashSet<SalaryDetailDataItem>(leavesListDups);
        List<SalaryDetailDataItem> leavesList = new ArrayList<SalaryDetailDataItem>(leaveSet);
        Set<Entity> eSet = new HashSet<Entity>();
        Set<DepartmentCode> dSet = new HashSet<DepartmentCode>();
        Set<JobCode> jcSet = new HashSet<JobCode>();
        Set<PayType> ptSet = new HashSet<PayType>();
        Set<FinancialSet> fsSet = new HashSet<FinancialSet>();
        // The distinct entities, departments, job codes, pay types and budgets bound the value
        // lookup, so values are fetched for their cross product and then matched per item by the
        // map below.
        for (SalaryDetailDataItem salaryDetailDataItem : leaveSet) {
          eSet.add(salaryDetailDataItem.getEntity());
          dSet.add(salaryDetailDataItem.getDepartmentCode());
          jcSet.add(salaryDetailDataItem.getJobCode());
          ptSet.add(salaryDetailDataItem.getPayType());
          fsSet.add(salaryDetailDataItem.getBudget());
        }
        Set<SalaryDetailDataItemValue> gldivs = new LinkedHashSet<SalaryDetailDataItemValue>();

        // A budget may be null on an item; such items contribute no data type or period range and
        // are skipped.
        for (FinancialSet fs : fsSet) {
          if (fs == null) {
            continue;
          }
          List<DataType> dataTypes = new ArrayList<DataType>();
          DataType dt = fs.getType();
          // Values are read over the budget's full span from its start to its end period.
          AbsoluteTimeSelection ats = new AbsoluteTimeSelection(MeasureUnit.MONTH, fs.getStartPeriodValue(), fs.getEndPeriodValue());

          dataTypes.add(dt);
          List<SalaryDetailDataItemValue> glValues = getDataForReports(dataTypes, new ArrayList(eSet), new ArrayList(dSet), new ArrayList(jcSet), new ArrayList(ptSet), ats, timeIncrement);

          // Adding to a LinkedHashSet keeps a value only once when several budgets return it.
          gldivs.addAll(glValues);
        }
        LOG.info("Value results  Size is " + gldivs.size());
        Map<Entity, Map<DepartmentCode, Map<JobCode, Map<PayType,  Map<DataType,  List<SalaryDetailDataItemValue>>>>>> glMap = generateSalaryDataItemValueMap(new ArrayList<SalaryDetailDataItemValue>(gldivs));
        assembleValuesIntoParams(leavesList,  glMap, new ArrayList<FinancialSet>(fsSet), timeIncrement);
        return leavesList;
      }
    });
    return leavesList;
  }

  private List<SalaryDetailDataItem> getSalaryDetailItemsWithHoursWageRateAndRaises( final MeasureUnit timeIncrement, final List<Long> objIds, final BudgetProcess budgetProcess) {
    if (!isFilterable(objIds)) {
      return new ArrayList<SalaryDetailDataItem>();
    }
    List<SalaryDetailDataItem> salaryLeaves = (List<SalaryDetailDataItem>) getHibernateTemplate().executeFind(new HibernateCallback() {
      public Object doInHibernate(Session session) throws HibernateException, SQLException {
        StringBuffer sb = new StringBuffer();
        Map<String,List>  resultParamMap = new HashMap<String,  List>();
        sb.append(" from SalaryDetailDataItem g ");
        sb.append(" join fetch g.forecastMethod fm");
        sb.append(" join fetch fm.forecastMethodValues ");
        sb.append(" join fetch g.budget b ");
        sb.append(" join fetch g.entity e ");
        sb.append(" where g.timeGranularity = :timeGranularity ");

        String inStatement = null;
        String resultHql = null;

        if (isFilterable(objIds)) {
          sb.append(" and ");
          inStatement = " g.objectId IN  (:objIds) ";
          resultHql = HibernateQueryUtil.splitBigInStatement(objIds, inStatement, resultParamMap);
          sb.append(resultHql);
        }

        Query query = session.createQuery(sb.toString());
         if (resultParamMap != null && !resultParamMap.isEmpty()) {
           for( String param : resultParamMap.keySet()) {
              query.setParameterList(param, resultParamMap.get(param));
           }
         }
        // Only items at the requested time granularity are loaded, even if other object ids were
        // passed.
        query.setInteger("timeGranularity", timeIncrement.getId());

        List<SalaryDetailDataItem> leavesListDups = query.list();

        Set<SalaryDetailDataItem> leaveSet = new HashSet<SalaryDetailDataItem>(leavesListDups);
        List<SalaryDetailDataItem> leavesList = new ArrayList<SalaryDetailDataItem>(leaveSet);
        Set<Entity> eSet = new HashSet<Entity>();
        Set<DepartmentCode> dSet = new HashSet<DepartmentCode>();
        Set<JobCode> jcSet = new HashSet<JobCode>();
        Set<PayType> ptSet = new HashSet<PayType>();
        Set<FinancialSet> fsSet = new HashSet<FinancialSet>();
        for (SalaryDetailDataItem salaryDetailDataItem : leaveSet) {
          eSet.add(salaryDetailDataItem.getEntity());
          dSet.add(salaryDetailDataItem.getDepartmentCode());
          jcSet.add(salaryDetailDataItem.getJobCode());
          ptSet.add(salaryDetailDataItem.getPayType());
          fsSet.add(salaryDetailDataItem.getBudget());
        }
        Set<SalaryDetailDataItemValue> gldivs = new LinkedHashSet<SalaryDetailDataItemValue>();

        for (FinancialSet fs : fsSet) {
          if (fs == null) {
            continue;
          }
          List<DataType> dataTypes = new ArrayList<DataType>();
          DataType dt = fs.getType();
          AbsoluteTimeSelection ats = new AbsoluteTimeSelection(MeasureUnit.MONTH, fs.getStartPeriodValue(), fs.getEndPeriodValue());
          dataTypes.add(dt);
          List<SalaryDetailDataItemValue> glValues = getDataForReports(dataTypes, new ArrayList(eSet), new ArrayList(dSet), new ArrayList(jcSet), new ArrayList(ptSet), ats, timeIncrement);

          gldivs.addAll(glValues);
        }
        Map<Entity, Map<DepartmentCode, Map<JobCode, Map<PayType,  Map<DataType,  List<SalaryDetailDataItemValue>>>>>> glMap = generateSalaryDataItemValueMap(new ArrayList<SalaryDetailDataItemValue>(gldivs));
        assembleValuesIntoParams(leavesList,  glMap, new ArrayList<FinancialSet>(fsSet), timeIncrement);
        return leavesList;
      }
    });
    // The query result only picks the dimensions and budgets passed to getSalary; the items
    // returned are those it yields, narrowed to SalaryDetailDataItem, so the assembled leaves
    // fetched above are not themselves returned.
    Set<Entity> eSet = new HashSet<Entity>();
    Set<DepartmentCode> dSet = new HashSet<DepartmentCode>();
    Set<JobCode> jcSet = new HashSet<JobCode>();
    Set<PayType> ptSet = new HashSet<PayType>();
    Set<FinancialSet> fsSet = new HashSet<FinancialSet>();
    for (SalaryDetailDataItem salaryDetailDataItem : salaryLeaves) {
          eSet.add(salaryDetailDataItem.getEntity());
          dSet.add(salaryDetailDataItem.getDepartmentCode());
          jcSet.add(salaryDetailDataItem.getJobCode());
          ptSet.add(salaryDetailDataItem.getPayType());
          fsSet.add(salaryDetailDataItem.getBudget());
        }
    // The final boolean passed to getSalary is false here.
    List<SalaryDataItem> sdi = getSalary( new ArrayList(fsSet), new ArrayList(eSet), new ArrayList(dSet), new ArrayList(jcSet), new ArrayList(ptSet), timeIncrement , budgetProcess, false);
    Set<SalaryDataItem> sdiSet = new HashSet<SalaryDataItem>(sdi);
    List<SalaryDetailDataItem> sddi = new ArrayList<SalaryDetailDataItem>();
    for( SalaryDataItem salaryDataItem : sdiSet) {
       if (salaryDataItem instanceof SalaryDetailDataItem){
         sddi.add((SalaryDetailDataItem)salaryDataItem);
       }
    }
    return sddi;

  }

 
}
