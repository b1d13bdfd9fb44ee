package com.renmevel.budget.report.dao.hibernate;

import com.renmevel.budget.domain.GLDataItemDocumenation;
import com.renmevel.budget.domain.MeasureUnit;
import com.renmevel.budget.domain.PersistentBudget;
import com.renmevel.budget.report.AggregateGLDataItem;
import com.renmevel.budget.report.AggregateStatisticDataItem;
import com.renmevel.budget.report.dao.BudgetReportDAO;
import com.renmevel.codesets.domain.AccountCodeGroup;
import com.renmevel.codesets.domain.DepartmentCodeGroup;
import com.renmevel.codesets.domain.EntityCodeGroup;
import com.renmevel.common.domain.FinancialSet;
import com.renmevel.dao.AbstractHibernateDao;
import com.renmevel.domain.AccountCode;
import com.renmevel.domain.BaseObject;
import com.renmevel.domain.DepartmentCode;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.domain.Entity;
import com.renmevel.numerics.AbstractQuantity;
import com.renmevel.numerics.MoneyQuantity;
import com.renmevel.rules.domain.AbsoluteTimeSelection;
import com.renmevel.util.GlobalDimensionManager;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.SQLQuery;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.HibernateCallback;

public class BudgetReportHibernateDAOImpl extends AbstractHibernateDao implements BudgetReportDAO
{
   // Summed amount columns shared by the GL aggregation queries
   private static String glAggregationValues = " sum(nvl(rptv.total_amount,0)), sum(nvl(rptv.fixed_amount,0)), sum(nvl(rptv.base_amount,0)),  sum(nvl(rptv.inflation_amount,0)) ";

   private Map<List<DimensionInterface>, AggregateGLDataItem> getGLAggregateDataByEntityGroupAccountGroup(
      final Map<DimensionsEnum, List<DimensionInterface>> dimMap, final Object[] timeSelection) {
      final Map<List<DimensionInterface>, AggregateGLDataItem> aggregateMap = new HashMap<List<DimensionInterface>, AggregateGLDataItem>();
      // The map is built inside the callback, and the same instance is returned through the
      // template so the caller gets the filled map.
      return (Map<List<DimensionInterface>, AggregateGLDataItem>)getHibernateTemplate().execute(new HibernateCallback() {
         @Override
         public Object doInHibernate(Session session) throws HibernateException, SQLException {
            // timeSelection[0] must be an AbsoluteTimeSelection and timeSelection[1] the budget's
            // FinancialSet; the increment picks the time grouping for the whole query.
            final MeasureUnit measureUnit = ((AbsoluteTimeSelection)timeSelection[0]).getIncrement();
            final Map<String, List> resultParamMap = new HashMap<String, List>();
            StringBuffer sb = new StringBuffer();
            sb.append(" select rptv.data_set_id, eg.root_Group_Id , rptv.department_Id, gv.root_Group_Id as account_group, rptv.data_type_id, ");
            sb.append(glAggregationValues);
            // This call is made again after the group by with the same unit, so the selected time
            // column and the grouping column stay in step; for units below quarter it fills column
            // 9, read below.
            generateTimeIncrementQry(measureUnit, sb);
            sb.append(" from gl_data_item_report_v rptv,  temp_account_group_codes gv , temp_entity_group_codes eg ");
            sb.append(" where rptv.account_Id = gv.account_code_Id ");
            sb.append(" and rptv.entity_id = eg.entity_id ");
            // Each generateInClause call registers its named parameter in resultParamMap, so only
            // parameters whose clause was written are bound further down.
            generateInClause(" eg.root_Group_Id in (:entityGroupIds) ", dimMap, DimensionsEnum.ENTITY, sb, resultParamMap);
            // Departments are filtered through the objectid_holder rows tagged with the department
            // dimension id, not through a bound list, so that table must already hold the wanted
            // department ids.
            sb.append(" and rptv.department_id IN ( SELECT objectid_1 FROM objectid_holder WHERE row_type = " + DimensionsEnum.DEPARTMENT.getId() + ") ");
            generateInClause(" gv.root_Group_Id in (:accountGroupIds) ", dimMap, DimensionsEnum.ACCOUNT, sb, resultParamMap);
            sb.append(" and rptv.data_Type_Id IN (:dataTypeId) ");
            sb.append(" and rptv.period_value between :startPeriod and :endPeriod ");
            // Grouping is by entity group, single department and account group; the nvl inside
            // each sum keeps columns 5 to 8 non-null, so the BigDecimal casts below do not meet
            // null.
            sb.append(" group by rptv.data_Set_Id, eg.root_Group_Id, rptv.department_Id, gv.root_Group_Id , rptv.data_type_id ");
            generateTimeIncrementQry(measureUnit, sb);
            SQLQuery query = session.createSQLQuery(sb.toString());
            if (!resultParamMap.isEmpty()) {
               for (String param : resultParamMap.keySet()) {
                  query.setParameterList(param, resultParamMap.get(param));
               }
            }
            // Binds :dataTypeId, :startPeriod and :endPeriod, which are always written into the
            // query above.
            setTimeDataSetparameter(timeSelection, query);
            List<Object[]> qryList = query.list();

            // Row columns are 0 data set, 1 entity group, 2 department, 3 account group, 4 data
            // type, 5 to 8 total, fixed, base and inflation sums, and 9 the period date when the
            // unit is finer than a quarter.
            for (Object[] objArray : qryList) {
               List<DimensionInterface> dimensionInterfaces = new ArrayList<DimensionInterface>();
               // The budget comes from the time selection, not from column 0, so every row is
               // keyed to the same budget.
               PersistentBudget persistentBudget = (PersistentBudget)session.load(PersistentBudget.class, ((BaseObject)(FinancialSet)timeSelection[1]).getObjectId());
               EntityCodeGroup entityGroup = (EntityCodeGroup)session.load(EntityCodeGroup.class, ((BigDecimal)objArray[1]).longValue());
               DepartmentCode departmentCode = (DepartmentCode)GlobalDimensionManager.loadById(((BigDecimal)objArray[2]).longValue(), DepartmentCode.class);
               AccountCodeGroup accountCodeGroup = (AccountCodeGroup)GlobalDimensionManager.loadById(((BigDecimal)objArray[3]).longValue(), AccountCodeGroup.class);
               // Amounts pass through double and are held at scale 2; for example a summed
               // 1234.565 is handed on as a double, not as an exact BigDecimal.
               AbstractQuantity totalAmount = MoneyQuantity.create(((BigDecimal)objArray[5]).doubleValue(), 2);
               AbstractQuantity fixedAmount = MoneyQuantity.create(((BigDecimal)objArray[6]).doubleValue(), 2);
               AbstractQuantity baseAmount = MoneyQuantity.create(((BigDecimal)objArray[7]).doubleValue(), 2);
               AbstractQuantity inflationAmount = MoneyQuantity.create(((BigDecimal)objArray[8]).doubleValue(), 2);

               AbsoluteTimeSelection periodValue = null;
               // For year and quarter units the whole requested selection stands as the period,
               // since no per-row date is selected; finer units get a one-point period from column
               // 9, start equal to end.
               if (measureUnit == MeasureUnit.FISCAL_YEAR || measureUnit == MeasureUnit.YEAR || measureUnit == MeasureUnit.QUARTER
                  || measureUnit == MeasureUnit.FISCAL_QUARTER)
                  periodValue = (AbsoluteTimeSelection)timeSelection[0];
               else
                  periodValue = new AbsoluteTimeSelection(measureUnit, (Date)objArray[9], (Date)objArray[9]);

               // The key order entity, department, account, budget, period must match the order
               // callers use to look items up, since List equality depends on order.
               dimensionInterfaces.add(entityGroup);
               dimensionInterfaces.add(departmentCode);
               dimensionInterfaces.add(accountCodeGroup);
               dimensionInterfaces.add(persistentBudget);
               dimensionInterfaces.add(periodValue);

               AggregateGLDataItem item = new AggregateGLDataItem(persistentBudget, entityGroup, departmentCode, accountCodeGroup, totalAmount,
                  fixedAmount, baseAmount, inflationAmount);
               // The data type is not part of the key, so rows that differ only in column 4 map to
               // the same key and the later row replaces the earlier one.
               aggregateMap.put(dimensionInterfaces, item);
            }
            return aggregateMap;
         }
      });
   }

   /**
    * Same shape as the entity group and account group query, but departments are grouped through
    * temp_department_group_codes and bound as :departmentGroupIds.
    */
   private Map<List<DimensionInterface>, AggregateGLDataItem> getGLAggregateDataByEntityGroupDepartmentGroupAccountGroup(
      final Map<DimensionsEnum, List<DimensionInterface>> dimMap, final Object[] timeSelection) {
      final Map<List<DimensionInterface>, AggregateGLDataItem> aggregateMap = new HashMap<List<DimensionInterface>, AggregateGLDataItem>();
      return (Map<List<DimensionInterface>, AggregateGLDataItem>)getHibernateTemplate().execute(new HibernateCallback() {
         @Override
         public Object doInHibernate(Session session) throws HibernateException, SQLException {
            final MeasureUnit measureUnit = ((AbsoluteTimeSelection)timeSelection[0]).getIncrement();
            final Map<String, List> resultParamMap = new HashMap<String, List>();
            StringBuffer sb = new StringBuffer();
            sb.append(" select rptv.data_set_id, eg.root_Group_Id as entity_group, dg.root_Group_Id as dept_group, ag.root_Group_Id as account_Group, rptv.data_type_id, ");
            sb.append(glAggregationValues);
            generateTimeIncrementQry(measureUnit, sb);
            sb.append(" from gl_data_item_report_v rptv, temp_department_group_codes dg, temp_account_group_codes ag, temp_entity_group_codes eg ");
            sb.append(" where rptv.department_Id = dg.department_Id ");
            sb.append(" and rptv.account_Id = ag.account_code_Id ");
            sb.append(" and rptv.entity_id = eg.entity_id ");
            generateInClause(" eg.root_Group_Id in (:entityGroupIds) ", dimMap, DimensionsEnum.ENTITY, sb, resultParamMap);
            generateInClause(" dg.root_Group_Id in (:departmentGroupIds) ", dimMap, DimensionsEnum.DEPARTMENT, sb, resultParamMap);
            generateInClause(" ag.root_Group_Id in (:accountGroupIds) ", dimMap, DimensionsEnum.ACCOUNT, sb, resultParamMap);
            sb.append(" and rptv.data_Type_Id IN (:dataTypeId) ");
            sb.append(" and rptv.period_value between :startPeriod and :endPeriod ");
            // Column 2 here is a department group id, so it is loaded as DepartmentCodeGroup
            // rather than DepartmentCode.
            sb.append(" group by rptv.data_Set_Id, eg.root_Group_Id, dg.root_Group_Id , ag.root_Group_Id, rptv.data_type_id ");
            generateTimeIncrementQry(measureUnit, sb);
            SQLQuery query = session.createSQLQuery(sb.toString());
            if (!resultParamMap.isEmpty()) {
               for (String param : resultParamMap.keySet()) {
                  query.setParameterList(param, resultParamMap.get(param));
               }
            }
            setTimeDataSetparameter(timeSelection, query);
            List<Object[]> qryList = query.list();

            for (Object[] objArray : qryList) {
               List<DimensionInterface> dimensionInterfaces = new ArrayList<DimensionInterface>();
               PersistentBudget persistentBudget = (PersistentBudget)session.load(PersistentBudget.class, ((BaseObject)(FinancialSet)timeSelection[1]).getObjectId());
               EntityCodeGroup entityGroup = (EntityCodeGroup)session.load(EntityCodeGroup.class, ((BigDecimal)objArray[1]).longValue());
               DepartmentCodeGroup departmentCodeGroup = (DepartmentCodeGroup)GlobalDimensionManager.loadById(((BigDecimal)objArray[2]).longValue(),
                  DepartmentCodeGroup.class);
               AccountCodeGroup accountCodeGroup = (AccountCodeGroup)GlobalDimensionManager.loadById(((BigDecimal)objArray[3]).longValue(),
                  AccountCodeGroup.class);
               AbstractQuantity totalAmount = MoneyQuantity.create(((BigDecimal)objArray[5]).doubleValue(), 2);
               AbstractQuantity fixedAmount = MoneyQuantity.create(((BigDecimal)objArray[6]).doubleValue(), 2);
               AbstractQuantity baseAmount = MoneyQuantity.create(((BigDecimal)objArray[7]).doubleValue(), 2);
               AbstractQuantity inflationAmount = MoneyQuantity.create(((BigDecimal)objArray[8]).doubleValue(), 2);

               // Same period rule as the other aggregations: the full selection for year and
               // quarter units, a single-date period from column 9 otherwise.
               AbsoluteTimeSelection periodValue = null;
               if (measureUnit == MeasureUnit.FISCAL_YEAR || measureUnit == MeasureUnit.YEAR || measureUnit == MeasureUnit.QUARTER
                  || measureUnit == MeasureUnit.FISCAL_QUARTER)
                  periodValue = (AbsoluteTimeSelection)timeSelection[0];
               else
                  periodValue = new AbsoluteTimeSelection(measureUnit, (Date)objArray[9], (Date)objArray[9]);

               dimensionInterfaces.add(entityGroup);
               dimensionInterfaces.add(departmentCodeGroup);
               dimensionInterfaces.add(accountCodeGroup);
               dimensionInterfaces.add(persistentBudget);
               dimensionInterfaces.add(periodValue);

               AggregateGLDataItem item = new AggregateGLDataItem(persistentBudget, entityGroup, departmentCodeGroup, accountCodeGroup, totalAmount,
                  fixedAmount, baseAmount, inflationAmount);
               // Rows differing only in data type share a key and the last one wins.
               aggregateMap.put(dimensionInterfaces, item);
            }
            return aggregateMap;
         }
      });
   }

   /**
    * Entities are taken one by one here, joined straight on rptv.entity_Id, while departments and
    * accounts are grouped.
    */
   private Map<List<DimensionInterface>, AggregateGLDataItem> getGLAggregateDataByDepartmentGroupAccountGroup(
      final Map<DimensionsEnum, List<DimensionInterface>> dimMap, final Object[] timeSelection) {
      final Map<List<DimensionInterface>, AggregateGLDataItem> aggregateMap = new HashMap<List<DimensionInterface>, AggregateGLDataItem>();
      return (Map<List<DimensionInterface>, AggregateGLDataItem>)getHibernateTemplate().execute(new HibernateCallback() {
         @Override
         public Object doInHibernate(Session session) throws HibernateException, SQLException {
            final MeasureUnit measureUnit = ((AbsoluteTimeSelection)timeSelection[0]).getIncrement();
            final Map<String, List> resultParamMap = new HashMap<String, List>();
            StringBuffer sb = new StringBuffer();
            sb.append(" select rptv.data_set_id, rptv.entity_Id, dg.root_Group_Id as dept_group, ag.root_Group_Id as account_Group, rptv.data_type_id, ");
            sb.append(glAggregationValues);
            generateTimeIncrementQry(measureUnit, sb);
            sb.append(" from gl_data_item_report_v rptv, temp_department_group_codes dg, temp_account_group_codes ag ");
            sb.append(" where rptv.department_Id = dg.department_Id ");
            sb.append(" and rptv.account_Id = ag.account_code_Id ");
            // The parameter is :entityIds here, so the ENTITY entries of dimMap are bound as plain
            // entity ids.
            generateInClause(" rptv.entity_Id IN (:entityIds) ", dimMap, DimensionsEnum.ENTITY, sb, resultParamMap);
            generateInClause(" dg.root_Group_Id in (:departmentGroupIds) ", dimMap, DimensionsEnum.DEPARTMENT, sb, resultParamMap);
            generateInClause(" ag.root_Group_Id in (:accountGroupIds) ", dimMap, DimensionsEnum.ACCOUNT, sb, resultParamMap);
            sb.append(" and rptv.data_Type_Id IN (:dataTypeId) ");
            sb.append(" and rptv.period_value between :startPeriod and :endPeriod ");
            sb.append(" group by rptv.data_Set_Id, rptv.entity_Id, dg.root_Group_Id , ag.root_Group_Id, rptv.data_type_id ");
            generateTimeIncrementQry(measureUnit, sb);
            SQLQuery query = session.createSQLQuery(sb.toString());
            if (!resultParamMap.isEmpty()) {
               for (String param : resultParamMap.keySet()) {
                  query.setParameterList(param, resultParamMap.get(param));
               }
            }
            setTimeDataSetparameter(timeSelection, query);
            List<Object[]> qryList = query.list();
            for (Object[] objArray : qryList) {
               List<DimensionInterface> dimensionInterfaces = new ArrayList<DimensionInterface>();
               PersistentBudget persistentBudget = (PersistentBudget)session.load(PersistentBudget.class, ((BaseObject)(FinancialSet)timeSelection[1]).getObjectId());
               // Column 1 is a single entity id in this query, so it is loaded as Entity.
               Entity entity = (Entity)session.load(Entity.class, ((BigDecimal)objArray[1]).longValue());
               DepartmentCodeGroup departmentCodeGroup = (DepartmentCodeGroup)GlobalDimensionManager.loadById(((BigDecimal)objArray[2]).longValue(),
                  DepartmentCodeGroup.class);
               AccountCodeGroup accountCodeGroup = (AccountCodeGroup)GlobalDimensionManager.loadById(((BigDecimal)objArray[3]).longValue(),
                  AccountCodeGroup.class);
               AbstractQuantity totalAmount = MoneyQuantity.create(((BigDecimal)objArray[5]).doubleValue(), 2);
               AbstractQuantity fixedAmount = MoneyQuantity.create(((BigDecimal)objArray[6]).doubleValue(), 2);
               AbstractQuantity baseAmount = MoneyQuantity.create(((BigDecimal)objArray[7]).doubleValue(), 2);
               AbstractQuantity inflationAmount = MoneyQuantity.create(((BigDecimal)objArray[8]).doubleValue(), 2);

               AbsoluteTimeSelection periodValue = null;
               if (measureUnit == MeasureUnit.FISCAL_YEAR || measureUnit == MeasureUnit.YEAR || measureUnit == MeasureUnit.QUARTER
                  || measureUnit == MeasureUnit.FISCAL_QUARTER)
                  periodValue = (AbsoluteTimeSelection)timeSelection[0];
               else
                  periodValue = new AbsoluteTimeSelection(measureUnit, (Date)objArray[9], (Date)objArray[9]);

               dimensionInterfaces.add(entity);
               dimensionInterfaces.add(departmentCodeGroup);
               dimensionInterfaces.add(accountCodeGroup);
               dimensionInterfaces.add(persistentBudget);
               dimensionInterfaces.add(periodValue);

               AggregateGLDataItem item = new AggregateGLDataItem(persistentBudget, entity, departmentCodeGroup, accountCodeGroup, totalAmount,
                  fixedAmount, baseAmount, inflationAmount);
               // The key starts with the entity itself; a lookup built with an entity group would
               // not match.
               aggregateMap.put(dimensionInterfaces, item);
            }
            return aggregateMap;
         }
      });
   }

   // Documentation is only looked up when none of the entity, department and account selections is a group
   @Override
   public Map<List<DimensionInterface>, GLDataItemDocumenation> getGLDataItemDocumentation(final Map<DimensionsEnum, List<DimensionInterface>> dimMap, final List<Object[]> timeSelections) {
      // Returned empty as it stands when any of the three dimensions is a group.
      final Map<List<DimensionInterface>, GLDataItemDocumenation> aggregateMap = new HashMap<List<DimensionInterface>, GLDataItemDocumenation>();
      final List<Long> dataSetIds = new ArrayList<Long>();
      // Each time selection's element 1 must be a PersistentBudget; its id feeds the :dataSetIds
      // list.
      for (Object object[] : timeSelections) {
         dataSetIds.add(((PersistentBudget)object[1]).getObjectId());
      }
      // dimMap must hold non-empty lists for ENTITY, DEPARTMENT and ACCOUNT, else get(0) throws;
      // only the first element of each list decides whether it counts as a group.
      boolean isEntityGroup = dimMap.get(DimensionsEnum.ENTITY).get(0).isGroup();
      boolean isDepartmentGroup = dimMap.get(DimensionsEnum.DEPARTMENT).get(0).isGroup();
      boolean isAccountGroup = dimMap.get(DimensionsEnum.ACCOUNT).get(0).isGroup();

      if (!isEntityGroup && !isDepartmentGroup && !isAccountGroup) {
         return (Map<List<DimensionInterface>, GLDataItemDocumenation>)getHibernateTemplate().execute(new HibernateCallback() {
            @Override
            public Object doInHibernate(Session session) throws HibernateException, SQLException {
               final Map<String, List> resultParamMap = new HashMap<String, List>();
               StringBuffer sb = new StringBuffer();
               sb.append("SELECT param.entity_id, param.department_id, param.account_id, param.data_set_id, doc.objectId ");
               sb.append(" FROM Gl_Param_Item param , gl_param_item_documentation doc ");
               sb.append(" WHERE param.objectId = doc.gl_param_item_id ");
               sb.append(" AND param.data_set_id IN (:dataSetIds) ");
               generateInClause(" param.entity_Id IN (:entityIds) ", dimMap, DimensionsEnum.ENTITY, sb, resultParamMap);
               // Departments and accounts are both taken from objectid_holder rows tagged with
               // their dimension ids, so those rows must be present before this runs.
               sb.append(" and param.department_id IN ( SELECT objectid_1 FROM objectid_holder WHERE row_type = " + DimensionsEnum.DEPARTMENT.getId() + ") ");
               sb.append(" and param.account_Id IN ( SELECT objectid_1 FROM objectid_holder WHERE row_type = " + DimensionsEnum.ACCOUNT.getId() + ") ");
               SQLQuery query = session.createSQLQuery(sb.toString());

               if (!resultParamMap.isEmpty()) {
                  for (String param : resultParamMap.keySet()) {
                     query.setParameterList(param, resultParamMap.get(param));
                  }
               }
               // Bound by hand because this clause is written directly rather than through
               // generateInClause.
               query.setParameterList("dataSetIds", dataSetIds);

               List<Object[]> qryList = query.list();
               for (Object[] objArray : qryList) {
                  List<DimensionInterface> dimensionInterfaces = new ArrayList<DimensionInterface>();
                  // Row columns are 0 entity, 1 department, 2 account, 3 data set, 4 documentation
                  // id.
                  Entity entity = (Entity)session.load(Entity.class, ((BigDecimal)objArray[0]).longValue());
                  DepartmentCode departmentCode = (DepartmentCode)GlobalDimensionManager.loadById(((BigDecimal)objArray[1]).longValue(), DepartmentCode.class);
                  AccountCode accountCode = (AccountCode)GlobalDimensionManager.loadById(((BigDecimal)objArray[2]).longValue(), AccountCode.class);
                  PersistentBudget persistentBudget = (PersistentBudget)session.load(PersistentBudget.class, ((BigDecimal)objArray[3]).longValue());

                  // Runs one further query per row through getGlDocumentation.
                  GLDataItemDocumenation documentation = getGlDocumentation(((BigDecimal)objArray[4]).longValue());

                  // The key has no period element, unlike the aggregate keys: entity, department,
                  // account, budget.
                  dimensionInterfaces.add(entity);
                  dimensionInterfaces.add(departmentCode);
                  dimensionInterfaces.add(accountCode);
                  dimensionInterfaces.add(persistentBudget);
                  // Two documentation rows for the same entity, department, account and budget
                  // share a key, and the later one replaces the earlier.
                  aggregateMap.put(dimensionInterfaces, documentation);
               }
               return aggregateMap;
            }
         });
      }
      return aggregateMap;
   }

   /**
    * Returns null when no documentation has this id; Hibernate's uniqueResult throws if more than
    * one row matches.
    */
   public GLDataItemDocumenation getGlDocumentation(final Long objectId) {

      return (GLDataItemDocumenation)getHibernateTemplate().execute(new HibernateCallback() {
         @Override
         public Object doInHibernate(Session session) throws HibernateException, SQLException {
            StringBuffer sb = new StringBuffer();
            sb.append(" from GLDataItemDocumenationPerm doc ");
            sb.append(" where doc.objectId = :objectId ");
            Query query = session.createQuery(sb.toString());
            query.setLong("objectId", objectId);
            return query.uniqueResult();
         }
      });
   }

   @Override
   public Map<List<DimensionInterface>, AggregateStatisticDataItem> getStatisticAggregateData(
      final Map<DimensionsEnum, List<DimensionInterface>> dimMap, final List<Object[]> timeSelections) {
      // Delegates with a monthly unit and false as the last flag.
      return getStatisticAggregateData(dimMap, timeSelections, MeasureUnit.MONTH, false);
   }

}
