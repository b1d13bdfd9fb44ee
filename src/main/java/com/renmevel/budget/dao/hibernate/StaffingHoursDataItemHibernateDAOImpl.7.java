package com.renmevel.budget.dao.hibernate;

import com.renmevel.budget.dao.DataItemDocumantationDAO;
import com.renmevel.budget.dao.GroupReferenceDAO;
import com.renmevel.budget.dao.StaffingHoursDataItemRWDAO;
import com.renmevel.budget.dao.StaffingValidationDAO;
import com.renmevel.budget.domain.AbstractStaffingHoursDataItem;
import com.renmevel.budget.domain.MeasureUnit;
import com.renmevel.budget.domain.PersistentBudget;
import com.renmevel.budget.domain.StaffingPayGroupHoursDataItem;
import com.renmevel.budget.domain.StaffingPayTypeHoursDataItem;
import com.renmevel.budget.process.BudgetProcess;
import com.renmevel.budget.process.DefaultPayTypeDistribution;
import com.renmevel.codesets.domain.CodeGroup;
import com.renmevel.codesets.domain.PayTypeCodeGroup;
import com.renmevel.common.dao.SQLStrategyDAO;
import com.renmevel.common.domain.FinancialSet;
import com.renmevel.common.domain.JobCode;
import com.renmevel.common.domain.PayType;
import com.renmevel.domain.DepartmentCode;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.Entity;
import com.renmevel.domain.Persistable;
import com.renmevel.rules.helper.HibernateQueryUtil;
import com.renmevel.util.DimensionInterfaceUtil;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.apache.log4j.Logger;
import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.HibernateCallback;

public class StaffingHoursDataItemHibernateDAOImpl 
	extends BudgetDataItemHibernateDAOImpl	
	implements StaffingHoursDataItemRWDAO, DataItemDocumantationDAO, StaffingValidationDAO, GroupReferenceDAO, SQLStrategyDAO
{
  private static final Logger LOG = Logger.getLogger(StaffingHoursDataItemHibernateDAOImpl.class.getName());

  private List<Long> getObjectIdsForValues(List<DimensionInterface[]> dimensionCombinations, MeasureUnit timeIncrement)
  {
      List<DimensionInterface[]> dataTypeDimCombos = new ArrayList<DimensionInterface[]>();
      
      // match across all data types, not just the financial set itself
      for (DimensionInterface[] dimCombo : dimensionCombinations)
      {
        DimensionInterface[] dimComboNew = new DimensionInterface[dimCombo.length];
        for (int i = 0; i < dimCombo.length; i++)
        {
          if (dimCombo[i] instanceof FinancialSet)
          {
            FinancialSet fs = (FinancialSet) dimCombo[i];
            dimComboNew[i] = fs.getType();
          }
          else
          {
            dimComboNew[i] = dimCombo[i];
          }
        }
        dataTypeDimCombos.add(dimComboNew);
      }
    
      // The column tuple left open here is completed by the helper with the dimension
      // combinations. The array order must stay entity, department, job code, pay type, data type
      // to line up with these columns.
      String selectClause = " select objectid from staffing_hours_data_item_value" +
          "   where TIME_INCREMENT = " + timeIncrement.getId() + "  and " + " ( entity_id , department_id , job_code_id , pay_type_id, data_type_id ) ";
      
      return getObjectIdsForDimensionCombinations(selectClause, dataTypeDimCombos);
  }
  
  private List<Long> getObjectIdsForValues(List<DimensionInterface[]> dimensionCombinations, MeasureUnit timeIncrement, Date startDate, Date endDate)
  {
      List<DimensionInterface[]> dataTypeDimCombos = new ArrayList<DimensionInterface[]>();
      
      // match across all data types, not just the financial set itself
      for (DimensionInterface[] dimCombo : dimensionCombinations)
      {
        DimensionInterface[] dimComboNew = new DimensionInterface[dimCombo.length];
        // Each FinancialSet in a combination is swapped for its type, so a row matches on the data
        // type rather than on the set itself. The caller's arrays are left untouched because a
        // fresh array is built.
        for (int i = 0; i < dimCombo.length; i++)
        {
          if (dimCombo[i] instanceof FinancialSet)
          {
            FinancialSet fs = (FinancialSet) dimCombo[i];
            dimComboNew[i] = fs.getType();
          }
          else
          {
            dimComboNew[i] = dimCombo[i];
          }
        }
        dataTypeDimCombos.add(dimComboNew);
      }
    
      // The two "?" placeholders are bound to startDate and endDate in that order, so both ends of
      // the period range are inclusive under BETWEEN. The time increment id is concatenated
      // straight into the SQL.
      String selectClause = 
          new StringBuilder(" select objectid from staffing_hours_data_item_value   ")
          .append(" where TIME_INCREMENT = ").append(timeIncrement.getId())
          .append("  and period_value between  ? and ? ")
          .append("  and  ( entity_id , department_id , job_code_id , pay_type_id, data_type_id ) ")
          .toString();
      
      // This lookup runs on its own session instead of the template's. It is closed straight after
      // the query, so the ids it returns must not depend on that session staying open.
      Session shortSession = getNewSession();
      List<Long> retList = HibernateQueryUtil.getObjectIdsForDimensionCombinations(selectClause, dataTypeDimCombos, startDate, endDate, shortSession);
      
      // A failure to close is only logged at info level, so the ids already fetched are still
      // returned.
      try {
        shortSession.close();
      }
      catch(Exception ex) {
        LOG.info("Unable to Close Short Session " + ex.getMessage());
      }
      
      return retList;
  }
  
  private List<Long> getObjectIdsForParameters(List<DimensionInterface[]> dimensionCombinations, MeasureUnit timeIncrement)
  {
    // Unlike the value tables, parameter rows are matched on data_set_id, so the financial sets
    // are passed through as they are, not mapped to their types.
    String selectClause = " select objectid from staffing_hours_param_item" +
                        "   where TIME_INCREMENT = " + timeIncrement.getId() + " and " + 
                        "( entity_id , department_id , job_code_id , pay_type_id, data_set_id ) ";
    
    return getObjectIdsForDimensionCombinations(selectClause, dimensionCombinations);
    
  }
  
  /**
   * Links group rows to their pay-type leaf rows in place. A leaf whose budget, department, job
   * and entity equal the group's, and whose pay type is a last descendent of the group's pay
   * group, gets its parent set to the group and is added to the group's children.
   */
  private void assembleChildrenForPayGroupHoursDataItems(List<StaffingPayGroupHoursDataItem> staffingPayGroupHoursDataItems, List<StaffingPayTypeHoursDataItem> staffingPayTypeHoursDataItems)
  {
      HashSet<StaffingPayTypeHoursDataItem> kids = null;
      
      // per group row, attach the matching leaf rows unless they are already its children
      for(StaffingPayGroupHoursDataItem groupRow : staffingPayGroupHoursDataItems)
      {
          // A group whose children already contain every leaf in the list is left as is. If even
          // one leaf is missing, the whole group is rebuilt.
          if(!doLeavesExistAsGroupChildren(groupRow, staffingPayTypeHoursDataItems))
          {
              // The LinkedHashSet keeps the existing children first in their order and drops a
              // leaf that is already a child, so a leaf is never listed twice.
              kids = new LinkedHashSet<StaffingPayTypeHoursDataItem>();
              kids.addAll((Collection<? extends StaffingPayTypeHoursDataItem>) (Collection) groupRow.getChildren());
              
              List lastDescendents = groupRow.getPayGroup().getLastDescendents();
              List<PayType> leaves = (List<PayType>) lastDescendents;
              
              for(PayType pay : leaves)
              {
                  for(StaffingPayTypeHoursDataItem leafRow : staffingPayTypeHoursDataItems)
                  {
                      if((leafRow.getBudget().equals(groupRow.getBudget())) &&
                              (leafRow.getDepartmentCode().equals(groupRow.getDepartmentCode())) &&
                              (leafRow.getJob().equals(groupRow.getJob())) &&
                              (leafRow.getPay().equals(pay)) &&
                              (leafRow.getEntity().equals(groupRow.getEntity())))
                      {
                          leafRow.setParent(groupRow);
                          kids.add(leafRow);
                          break;  // only the first matching leaf row is attached per pay type
                      }
                  }
              }
              groupRow.setChildren(new ArrayList(kids));
          }
      }
  }
  
  /**
   * This is true for an empty leaf list. It is false as soon as any leaf of another group or
   * department is missing, so in practice most groups are reassembled.
   */
  private boolean doLeavesExistAsGroupChildren(StaffingPayGroupHoursDataItem groupRow, List<StaffingPayTypeHoursDataItem> staffingPayTypeHoursDataItems)
  {
      return groupRow.getChildren().containsAll(staffingPayTypeHoursDataItems);
  }
  
  /**
   * Builds in-memory leaf rows for every combination of entity, department, job code and pay type
   * under each financial set that is a data set; other sets are skipped. For example, 2 data sets
   * × 3 entities × 1 department × 1 job × 4 pay types gives 24 rows. Any empty dimension list
   * yields an empty result.
   */
  private List<StaffingPayTypeHoursDataItem> constructParameterDataForActuals(List<FinancialSet> actualDataSets, List<Entity> entities, List<DepartmentCode> departments, List<JobCode> jobCodes, List<PayType> payTypes)
  {
      Set<StaffingPayTypeHoursDataItem> gldis = new LinkedHashSet<StaffingPayTypeHoursDataItem>();
      StaffingPayTypeHoursDataItem gl = null;
      
      for(FinancialSet fs : actualDataSets)
      {
          if(fs.isDataSet())
          {
              for(Entity e : entities)
              {
                  for(DepartmentCode dc : departments)
                  {
                      for(JobCode jc : jobCodes)
                      {
                          for(PayType pt : payTypes)
                          {
                              gl = new StaffingPayTypeHoursDataItem();
                              // The cast assumes every data set is a PersistentBudget; any other
                              // FinancialSet implementation throws ClassCastException here.
                              gl.setBudget((PersistentBudget) fs);
                              gl.setJob(jc);
                              gl.setPay(pt);
                              gl.setEntity(e);
                              gl.setDepartmentCode(dc);
                              gldis.add(gl);
                          }
                      }
                  }
              }
          }
      }
      // Duplicates are removed according to the item's own equals, and the order in which they
      // were built is kept.
      return new ArrayList<StaffingPayTypeHoursDataItem>(gldis);
  }
  
  /**
   * Appends the group-row HQL to hoursGroupQuery and puts the bound lists into resultParamMap. The
   * caller must still add its budget and time granularity conditions and bind every entry in the
   * map. "where 1=1" lets each filter start with " and ".
   */
  private void initGroupQuery(List<Entity> entities, List<DepartmentCode> departments, List<JobCode> jobCodes,
          List<CodeGroup> payTypeGroups, StringBuffer hoursGroupQuery, Map<String, List> resultParamMap)
  {
      String inStatement = null;
      String resultHql = null;
      
      hoursGroupQuery.append(" from StaffingPayGroupHoursDataItemPerm ashdi ");
      hoursGroupQuery.append(" join fetch ashdi.forecastMethod fm");
      hoursGroupQuery.append(" join fetch ashdi.spreadMethod sm");
      hoursGroupQuery.append(" join fetch ashdi.budget b ");
      hoursGroupQuery.append(" join fetch ashdi.entity e ");
      hoursGroupQuery.append(" where 1=1 ");

      if (isFilterable(entities))
      {
    	  hoursGroupQuery.append(" and  ");
    	  inStatement = "ashdi.entity IN  (:entitys) ";
    	  // Long IN lists are split by the helper, which rewrites the clause and records its own
    	  // parameter names in the map. Bind from the map's keys rather than from the names
    	  // written here.
    	  resultHql = HibernateQueryUtil.splitBigInStatement(entities, inStatement, resultParamMap);
    	  hoursGroupQuery.append(resultHql);
      }

      if (isFilterable(departments))
      {
        hoursGroupQuery.append(" and  ");
        inStatement = " ashdi.departmentCodeId IN  (:departments) ";
        resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList((Collection<Persistable>) (Collection) departments), inStatement, resultParamMap);
        hoursGroupQuery.append(resultHql);
      }
      
      if (isFilterable(jobCodes))
      {
        hoursGroupQuery.append(" and  ");
        inStatement = " ashdi.jobId IN  (:jobcodes) ";
        resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList((Collection<Persistable>) (Collection) jobCodes), inStatement, resultParamMap);
        hoursGroupQuery.append(resultHql);
      }
      
      if (isFilterable(payTypeGroups))
      {
        hoursGroupQuery.append(" and  ");
        inStatement = " ashdi.payGroupId IN  (:payTypeGroups) ";
        resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList((Collection<Persistable>) (Collection) payTypeGroups), inStatement, resultParamMap);
        hoursGroupQuery.append(resultHql);
      }
  }
  
  /**
   * Loads leaf rows, and group rows when includeGroups is set, along with their forecast and
   * spread methods but without their item values. Any null dimension list returns an empty,
   * immutable list. A dimension that is not filterable adds no condition, so it matches all rows.
   */
  private List<AbstractStaffingHoursDataItem> getDataItemsNoItemVals(final List<FinancialSet> financialSets, final List<Entity> entities,
                                                                            final List<DimensionInterface> departments, final List<DimensionInterface> jobCodes, 
                                                                            final List<DimensionInterface> payTypes, final boolean includeGroups, final MeasureUnit timeIncrement)
  {
      if (isNullable(entities, departments, jobCodes, payTypes))
      {
        return Collections.EMPTY_LIST;
      }
      
      // extract all the leaves that are children of the payTypes param
      final List<DimensionInterface> payTypeLeaves = DimensionInterfaceUtil.extractAllLeaves(payTypes);
      // extract payTypeGroups from the payTypes param
      final List<DimensionInterface> payTypeGroups = DimensionInterfaceUtil.extractAllGroupNodes(payTypes);
      
      List<AbstractStaffingHoursDataItem> retList = new ArrayList<AbstractStaffingHoursDataItem>();
      
      retList = getHibernateTemplate().executeFind(new HibernateCallback() {
          public Object doInHibernate(Session session)
              throws HibernateException, SQLException {

              List<AbstractStaffingHoursDataItem> shGroupsList;
              StringBuffer sb = new StringBuffer();
              String inStatement = null;
              String resultHql = null;
              
              Map<String,List> resultParamMap = new HashMap<String,List>();
              
              sb.append(" from StaffingPayTypeHoursDataItemPerm g ");
              sb.append(" join fetch g.forecastMethod fm" );
              // Joining fetch on a collection repeats the parent row once per forecast method
              // value. The LinkedHashSet below collapses those repeats while keeping the order of
              // the order-by clause.
              sb.append(" join fetch fm.forecastMethodValues ");
              sb.append(" join fetch g.spreadMethod sm" );
              sb.append(" join fetch g.budget b ");
              sb.append(" join fetch g.entity e ");
              sb.append(" where g.timeGranularity = :timeGranularity  " );
          
              if (isFilterable(entities))
              {
            	sb.append(" and  ");
            	inStatement = " e IN  (:entitys) ";
            	resultHql = HibernateQueryUtil.splitBigInStatement(entities, inStatement, resultParamMap);
              	sb.append(resultHql);
              }
              
              if (isFilterable(jobCodes))
              {
            	sb.append(" and  ");
            	inStatement = " g.jobId IN  (:jobcodes) ";
            	resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList(jobCodes), inStatement, resultParamMap);
            	sb.append(resultHql);
              }
              
              if (isFilterable(payTypeLeaves))
              {
            	sb.append(" and  ");
            	inStatement = " g.payId IN  (:payTypeLeaves) ";
            	resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList(payTypeLeaves), inStatement, resultParamMap);
            	sb.append(resultHql);
              }
              
              if (isFilterable(departments))
              {
            	sb.append(" and  ");
            	inStatement = " g.departmentCodeId IN  (:departments) ";
            	resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList(departments), inStatement, resultParamMap);
            	sb.append(resultHql);
              }
              
              if (isFilterable(financialSets))
              {
            	sb.append(" and  ");
            	inStatement = " b IN  (:dataSets) ";
            	resultHql = HibernateQueryUtil.splitBigInStatement(financialSets, inStatement, resultParamMap);
            	sb.append(resultHql);
              }
              
              // order the results
              sb.append(" order by e, g.departmentCodeId, g.jobId, g.payId, b ");
              Query query = session.createQuery(sb.toString());
              // timeGranularity is bound apart from the map because it is a single value, not a
              // list.
              query.setInteger("timeGranularity", timeIncrement.getId());
              
              if(resultParamMap != null && !resultParamMap.isEmpty()) {
              	for(String param : resultParamMap.keySet()) {
              		query.setParameterList(param, resultParamMap.get(param));
              	}
              }
              
              List<AbstractStaffingHoursDataItem> leavesList = query.list();
              List<AbstractStaffingHoursDataItem> shLeavesList = new ArrayList<AbstractStaffingHoursDataItem>(new LinkedHashSet(leavesList));

              if (includeGroups)
              {
                  sb = new StringBuffer();
                  resultParamMap = new HashMap<String,List>();
                  
                  // Groups are filtered by the group nodes of payTypes, while leaves are filtered
                  // by the leaves. A group is returned even when none of its leaves were selected.
                  initGroupQuery(entities, generateList(departments), generateList(jobCodes), generateList(payTypeGroups), sb, resultParamMap);
                  
                  sb.append(" and  ");
                  inStatement = "b in ( :financialSets) ";
              	  resultHql = HibernateQueryUtil.splitBigInStatement(financialSets, inStatement, resultParamMap);
            	  sb.append(resultHql);
                  
                  // This condition comes after the split IN clause, so the named parameter is
                  // bound separately after the map.
                  sb.append(" and ashdi.timeGranularity = :timeGranularity ");
                  
                  query = session.createQuery(sb.toString());
                  
                  if(resultParamMap != null && !resultParamMap.isEmpty()) {
                  	for(String param : resultParamMap.keySet()) {
                  		query.setParameterList(param, resultParamMap.get(param));
                  	}
                  }
                  
                  query.setInteger("timeGranularity", timeIncrement.getId());
                  List<AbstractStaffingHoursDataItem> listGroups = query.list();
                  shGroupsList = new ArrayList<AbstractStaffingHoursDataItem>(new LinkedHashSet(listGroups));
                  // The group rows are attached only to the leaves loaded above. They are then
                  // appended after all leaves, so the returned list holds every leaf first and
                  // then the groups.
                  assembleChildrenForPayGroupHoursDataItems((List)(shGroupsList), (List)(shLeavesList));
                  shLeavesList.addAll(shGroupsList);
              }          
              
              // The sets are added in a fixed order: financial set, entity, department, job code,
              // pay type. The sync step presumably relies on this order. An empty set stands for a
              // dimension that was not filtered.
              List<Set<DimensionInterface>> dims = new ArrayList<Set<DimensionInterface>>();
  
              Set<DimensionInterface> fSet = (isFilterable(financialSets)) ? new HashSet<DimensionInterface>(financialSets) : new HashSet<DimensionInterface>();
              dims.add(fSet);
              Set<DimensionInterface> eSet = (isFilterable(entities)) ? new HashSet<DimensionInterface>(entities) : new HashSet<DimensionInterface>();
              dims.add(eSet);
              Set<DimensionInterface> dSet = (isFilterable(departments)) ? new HashSet<DimensionInterface>(departments) : new HashSet<DimensionInterface>();
              dims.add(dSet);
              Set<DimensionInterface> jSet = (isFilterable(jobCodes)) ? new HashSet<DimensionInterface>(jobCodes) : new HashSet<DimensionInterface>();
              dims.add(jSet);
              // The pay type set combines the requested nodes with their extracted leaves and
              // group nodes, so rows at either level are kept.
              Set<DimensionInterface> pSet = (isFilterable(payTypes)) ? new HashSet<DimensionInterface>(payTypes) : new HashSet<DimensionInterface>();
              if (isFilterable(payTypeLeaves))
                  pSet.addAll(payTypeLeaves);
              if (isFilterable(payTypeGroups))
                  pSet.addAll(payTypeGroups);
              dims.add(pSet);
              
              synchronizeResultSet(AbstractStaffingHoursDataItem.class, shLeavesList, dims);
              preInitializeForecastSpreadParameters(shLeavesList, timeIncrement);

              initializeSpreadHelper((List) shLeavesList);
              return shLeavesList;
          }
      });
      
      // FTEs are filled in after the callback has returned, outside the template's session.
      initializeFTEs(retList, financialSets, timeIncrement);      
      return retList;
  }
  
  /**
   * Returns the pay types under each group whose default distribution value is not null. Only the
   * first element of budgetProcess is used, and it is cast to BudgetProcess. A null or empty
   * budgetProcess throws IllegalArgumentException.
   */
  private List<DimensionInterface> extractPayTypesWithDistributions(List<DimensionInterface> payTypeGroups, List<DimensionInterface> budgetProcess)
  {
      if ((budgetProcess == null) || (budgetProcess.size() == 0) || budgetProcess.isEmpty())
          throw new IllegalArgumentException("A Budget Process is required to extract PayTypes with distributions!");
      
      // extract payTypes that have a distribution attached to the PayType Group.

      List<DefaultPayTypeDistribution> ptDistList = null;
      List<DimensionInterface> payTypeLeaves = new ArrayList<DimensionInterface>();
      
      for (DimensionInterface payTypeGroup : payTypeGroups)
      {
        ptDistList = DimensionInterfaceUtil.getDefaultPayTypeDistributionsForParent((PayTypeCodeGroup) payTypeGroup, (BudgetProcess)budgetProcess.get(0) );
      
        for (DefaultPayTypeDistribution payTypeDistribution : ptDistList) 
        {
            if (!payTypeDistribution.getDefaultValue().isNull())
                payTypeLeaves.add(payTypeDistribution.getPayType());
        }
      }
      
      return payTypeLeaves;
  }
  
}
