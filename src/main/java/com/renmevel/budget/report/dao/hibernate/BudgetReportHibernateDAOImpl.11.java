package com.renmevel.budget.report.dao.hibernate;
import com.renmevel.budget.domain.MeasureUnit;
import com.renmevel.budget.domain.PersistentBudget;
import com.renmevel.budget.report.AggregateGLDataItem;
import com.renmevel.budget.report.dao.BudgetReportDAO;
import com.renmevel.codesets.domain.AccountCodeGroup;
import com.renmevel.codesets.domain.DepartmentCodeGroup;
import com.renmevel.codesets.domain.EntityCodeGroup;
import com.renmevel.dao.AbstractHibernateDao;
import com.renmevel.domain.AccountCode;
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
import org.hibernate.SQLQuery;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.HibernateCallback;

/**
 * 
 * The implementation of {@see BudgetReportDAO} using Hibernate.
 */
public class BudgetReportHibernateDAOImpl extends AbstractHibernateDao implements BudgetReportDAO{
        
    private Map<List<DimensionInterface>, AggregateGLDataItem> getERSCYGLAggregateDataByAccountGroup(Map<DimensionsEnum, List<DimensionInterface>> dimMap, List<Object[]> timeSelections) {
        
        StringBuffer sqlDataType = getTimeSelectionDataSetHql(timeSelections);
        final Map<List<DimensionInterface>, AggregateGLDataItem> aggregateMap = new HashMap<List<DimensionInterface>, AggregateGLDataItem>();
        
        // The callback runs inside a Hibernate session. The map it fills is created outside and
        // declared final so the anonymous class can use it.
        return (Map) getHibernateTemplate().execute(new HibernateCallback() {
            @Override
            public Object doInHibernate(Session session) throws HibernateException, SQLException {
                final Map<String, List> resultParamMap = new HashMap<String, List>();                
                final StringBuffer sb = new StringBuffer();
                
                // nvl turns null amounts into 0 before summing, so a group made up only of null
                // amounts gives 0 rather than null. That keeps the BigDecimal cast below from
                // failing on null.
                sb.append(" select rptv.entity_Id, rptv.department_Id, gv.root_Group_Id , sum(nvl(rptv.total_amount,0)) ");
                // The join goes through temp_account_group_codes. An account that maps to several
                // root groups is counted once under each of those groups.
                sb.append(" from gl_data_item_report_ers_v rptv,  temp_account_group_codes gv ");
                sb.append(" where rptv.account_Id = gv.account_code_Id ");
                
                // generateInClause adds the filter and records the :entityIds list in
                // resultParamMap. Only names it records get bound below, so a placeholder written
                // any other way would stay unbound.
                generateInClause(" rptv.entity_Id IN (:entityIds) ", dimMap, DimensionsEnum.ENTITY, sb, resultParamMap);
                
                // The department filter is not bound as a parameter. It reads ids from
                // objectid_holder rows tagged with the DEPARTMENT dimension id, so those rows must
                // already be in place when the query runs. If there are none, the result is empty.
                sb.append(" and rptv.department_id IN ( SELECT objectid_1 FROM objectid_holder WHERE row_type = " + DimensionsEnum.DEPARTMENT.getId() + ") ");

                generateInClause(" gv.root_Group_Id in (:accountGroupIds) ", dimMap, DimensionsEnum.ACCOUNT, sb, resultParamMap);
                
                // The time-selection fragment goes after all the filters and before group by, so
                // it becomes part of the where clause. Its parameters are bound later by
                // setTimeSelections.
                sb.append(sqlDataType);
                sb.append(" group by rptv.entity_Id, rptv.department_Id, gv.root_Group_Id  ");
                
                final SQLQuery query = session.createSQLQuery(sb.toString());

                // Each name recorded by generateInClause is bound as a list. When no IN clause was
                // added, nothing is bound here.
                if (!resultParamMap.isEmpty()) {
                    for (String param : resultParamMap.keySet()) {
                        query.setParameterList(param, resultParamMap.get(param));
                    }
                }
                // This binds the parameters placed by the time-selection fragment, which is why it
                // runs only after the SQL text is final.
                setTimeSelections(timeSelections, query);
                List<Object[]> qryList = query.list();
                
                for (Object[] objArray : qryList) {
                    List<DimensionInterface> dimensionInterfaces = new ArrayList<DimensionInterface>();
                    // Every row takes its budget from the first time selection, so the list must
                    // not be empty, and element [1] of that entry must be a PersistentBudget. Any
                    // later selections narrow the SQL only; they never show up in the key or the
                    // item.
                    PersistentBudget persistentBudget = (PersistentBudget) timeSelections.get(0)[1];
                    // Native SQL returns numeric columns as BigDecimal, so each id column is cast
                    // and narrowed to long. The entity comes from session.load, while department
                    // and account group go through GlobalDimensionManager.
                    Entity entity = (Entity) session.load(Entity.class, ((BigDecimal)objArray[0]).longValue());
                    DepartmentCode departmentCode = (DepartmentCode)GlobalDimensionManager.loadById(((BigDecimal)objArray[1]).longValue(), DepartmentCode.class);          
                    AccountCodeGroup accountCodeGroup = (AccountCodeGroup)GlobalDimensionManager.loadById(((BigDecimal)objArray[2]).longValue(), AccountCodeGroup.class);
                    // The sum is turned into a double and given a scale of 2, for example 1234.567
                    // becomes a money quantity with 2 decimal places.
                    AbstractQuantity totalAmount = MoneyQuantity.create(((BigDecimal)objArray[3]).doubleValue(), 2);
                    Date[] date = new Date[2];
                    // Element [0] of the first selection must be an AbsoluteTimeSelection. Its
                    // start and end dates are re-wrapped as a YEAR period whatever unit the caller
                    // used, so every row carries the same period value.
                    date[0] = ((AbsoluteTimeSelection) timeSelections.get(0)[0]).getStartDate();
                    date[1] = ((AbsoluteTimeSelection) timeSelections.get(0)[0]).getEndDate();
                    AbsoluteTimeSelection periodValue = new AbsoluteTimeSelection(MeasureUnit.YEAR, date[0], date[1]);
                    
                    // The key order is entity, department, account group, budget, period. Lookups
                    // must build their list in the same order, because List equality compares
                    // position by position.
                    dimensionInterfaces.add((DimensionInterface)entity);
                    dimensionInterfaces.add((DimensionInterface)departmentCode);
                    dimensionInterfaces.add((DimensionInterface)accountCodeGroup);
                    dimensionInterfaces.add((DimensionInterface)persistentBudget);
                    dimensionInterfaces.add((DimensionInterface)periodValue);
                    
                    AggregateGLDataItem item = new AggregateGLDataItem(persistentBudget, entity, departmentCode, accountCodeGroup, totalAmount);
                    // The map is keyed by the List itself, so two rows match only if every element
                    // is equal by its own equals/hashCode. The list must not be changed after it
                    // is put, or the entry can no longer be found.
                    aggregateMap.put(dimensionInterfaces, item);
                }
                return aggregateMap;
            }
        });
        
    }
    
    private Map<List<DimensionInterface>, AggregateGLDataItem> getERSCYGLAggregateDataByNoGroup(Map<DimensionsEnum, List<DimensionInterface>> dimMap, List<Object[]> timeSelections) {
        
        StringBuffer sqlDataType = getTimeSelectionDataSetHql(timeSelections);
        final Map<List<DimensionInterface>, AggregateGLDataItem> aggregateMap = new HashMap<List<DimensionInterface>, AggregateGLDataItem>();
      
        return (Map) getHibernateTemplate().execute(new HibernateCallback() {
            @Override
            public Object doInHibernate(Session session) throws HibernateException, SQLException {
                final Map<String, List> resultParamMap = new HashMap<String, List>();                
                final StringBuffer sb = new StringBuffer();
                
                sb.append(" select rptv.entity_Id, rptv.department_Id, rptv.account_Id, sum(nvl(rptv.total_amount,0)) ");
                sb.append(" from gl_data_item_report_ers_v rptv ");
                // "1 = 1" lets every clause that follows start with "and", including the one
                // generateInClause adds when an entity filter is present.
                sb.append(" where 1 = 1 ");
                
                generateInClause(" rptv.entity_Id IN (:entityIds) ", dimMap, DimensionsEnum.ENTITY, sb, resultParamMap);
                sb.append(" and rptv.department_id IN ( SELECT objectid_1 FROM objectid_holder WHERE row_type = " + DimensionsEnum.DEPARTMENT.getId() + ") ");
                // With no grouping, both department and account are filtered only through
                // objectid_holder rows for their dimension ids, so both sets must be populated
                // beforehand.
                sb.append(" and rptv.account_Id IN ( SELECT objectid_1 FROM objectid_holder WHERE row_type = " + DimensionsEnum.ACCOUNT.getId() + ") ");
                sb.append(sqlDataType);
                sb.append(" group by rptv.entity_Id, rptv.department_Id, rptv.account_Id ");
                
                final SQLQuery query = session.createSQLQuery(sb.toString());

                if (!resultParamMap.isEmpty()) {
                    for (String param : resultParamMap.keySet()) {
                        query.setParameterList(param, resultParamMap.get(param));
                    }
                }
                
                setTimeSelections(timeSelections, query);
                List<Object[]> qryList = query.list();
                for (Object[] objArray : qryList) {
                    List<DimensionInterface> dimensionInterfaces = new ArrayList<DimensionInterface>();
                    // As in the other variants, only the first time selection supplies the budget
                    // and the period for every row.
                    PersistentBudget persistentBudget = (PersistentBudget) timeSelections.get(0)[1];
                    Entity entity = (Entity) session.load(Entity.class, ((BigDecimal)objArray[0]).longValue());
                    DepartmentCode departmentCode = (DepartmentCode)GlobalDimensionManager.loadById(((BigDecimal)objArray[1]).longValue(), DepartmentCode.class);          
                    AccountCode accountCode = (AccountCode)GlobalDimensionManager.loadById(((BigDecimal)objArray[2]).longValue(), AccountCode.class);
                    AbstractQuantity totalAmount = MoneyQuantity.create(((BigDecimal)objArray[3]).doubleValue(), 2);
                    Date[] date = new Date[2];
                    date[0] = ((AbsoluteTimeSelection) timeSelections.get(0)[0]).getStartDate();
                    date[1] = ((AbsoluteTimeSelection) timeSelections.get(0)[0]).getEndDate();
                    AbsoluteTimeSelection periodValue = new AbsoluteTimeSelection(MeasureUnit.YEAR, date[0], date[1]);
                    
                    // The key order is entity, department, account code, budget, period.
                    dimensionInterfaces.add((DimensionInterface)entity);
                    dimensionInterfaces.add((DimensionInterface)departmentCode);
                    dimensionInterfaces.add((DimensionInterface)accountCode);
                    dimensionInterfaces.add((DimensionInterface)persistentBudget);
                    dimensionInterfaces.add((DimensionInterface)periodValue);

                    AggregateGLDataItem item = new AggregateGLDataItem(persistentBudget, entity, departmentCode, accountCode, totalAmount);
                    aggregateMap.put(dimensionInterfaces, item);
                }
                return aggregateMap;
            }
        });
    }

    private Map<List<DimensionInterface>, AggregateGLDataItem> getERSCYGLAggregateDataByEntityGroup(Map<DimensionsEnum, List<DimensionInterface>> dimMap, List<Object[]> timeSelections) {
        
        StringBuffer sqlDataType = getTimeSelectionDataSetHql(timeSelections);
        final Map<List<DimensionInterface>, AggregateGLDataItem> aggregateMap = new HashMap<List<DimensionInterface>, AggregateGLDataItem>();
        
        return (Map) getHibernateTemplate().execute(new HibernateCallback() {
            @Override
            public Object doInHibernate(Session session) throws HibernateException, SQLException {
                final Map<String, List> resultParamMap = new HashMap<String, List>();                
                final StringBuffer sb = new StringBuffer();
                
                sb.append(" select eg.root_Group_Id, rptv.department_id ,rptv.account_Id, sum(nvl(rptv.total_amount,0)) ");
                sb.append(" from gl_data_item_report_ers_v rptv, temp_entity_group_codes eg ");
                // Entities are rolled up through temp_entity_group_codes. An entity in several
                // root groups adds its amounts to each of them.
                sb.append(" where rptv.entity_id = eg.entity_id ");

                // Here the ENTITY dimension list is bound as root group ids (:entityGroupIds), not
                // as entity ids.
                generateInClause(" eg.root_Group_Id in (:entityGroupIds) ", dimMap, DimensionsEnum.ENTITY, sb, resultParamMap);

                sb.append(" and rptv.department_id IN ( SELECT objectid_1 FROM objectid_holder WHERE row_type = " + DimensionsEnum.DEPARTMENT.getId() + ") ");
                sb.append(" and rptv.account_Id IN ( SELECT objectid_1 FROM objectid_holder WHERE row_type = " + DimensionsEnum.ACCOUNT.getId() + ") ");
                sb.append(sqlDataType);
                sb.append(" group by eg.root_Group_Id, rptv.department_id ,rptv.account_Id ");
                
                final SQLQuery query = session.createSQLQuery(sb.toString());

                if (!resultParamMap.isEmpty()) {
                    for (String param : resultParamMap.keySet()) {
                        query.setParameterList(param, resultParamMap.get(param));
                    }
                }
                
                setTimeSelections(timeSelections, query);
                List<Object[]> qryList = query.list();
                for (Object[] objArray : qryList) {
                    List<DimensionInterface> dimensionInterfaces = new ArrayList<DimensionInterface>();
                    PersistentBudget persistentBudget = (PersistentBudget) timeSelections.get(0)[1];
                    // Column 0 holds a root group id, so it is loaded as an EntityCodeGroup rather
                    // than an Entity.
                    EntityCodeGroup entityGroup = (EntityCodeGroup) session.load(EntityCodeGroup.class, ((BigDecimal)objArray[0]).longValue());
                    DepartmentCode departmentCode = (DepartmentCode)GlobalDimensionManager.loadById(((BigDecimal)objArray[1]).longValue(), DepartmentCode.class);          
                    AccountCode accountCode = (AccountCode)GlobalDimensionManager.loadById(((BigDecimal)objArray[2]).longValue(), AccountCode.class);
                    AbstractQuantity totalAmount = MoneyQuantity.create(((BigDecimal)objArray[3]).doubleValue(), 2);
                    Date[] date = new Date[2];
                    date[0] = ((AbsoluteTimeSelection) timeSelections.get(0)[0]).getStartDate();
                    date[1] = ((AbsoluteTimeSelection) timeSelections.get(0)[0]).getEndDate();
                    AbsoluteTimeSelection periodValue = new AbsoluteTimeSelection(MeasureUnit.YEAR, date[0], date[1]);
                    
                    // The entity group takes the entity's place in the key. That makes these keys
                    // comparable in shape with the per-entity variants, with only the element
                    // types differing.
                    dimensionInterfaces.add((DimensionInterface)entityGroup);
                    dimensionInterfaces.add((DimensionInterface)departmentCode);
                    dimensionInterfaces.add((DimensionInterface)accountCode);
                    dimensionInterfaces.add((DimensionInterface)persistentBudget);
                    dimensionInterfaces.add((DimensionInterface)periodValue);
                    
                    AggregateGLDataItem item = new AggregateGLDataItem(persistentBudget, entityGroup, departmentCode,
                            accountCode, totalAmount);
                    aggregateMap.put(dimensionInterfaces, item);
                }
                return aggregateMap;
            }
        });
       
    }
    
    private Map<List<DimensionInterface>, AggregateGLDataItem> getERSCYGLAggregateDataByEntityGroupDepartmentGroup(Map<DimensionsEnum, List<DimensionInterface>> dimMap, List<Object[]> timeSelections) {
        
        StringBuffer sqlDataType = getTimeSelectionDataSetHql(timeSelections);
        final Map<List<DimensionInterface>, AggregateGLDataItem> aggregateMap = new HashMap<List<DimensionInterface>, AggregateGLDataItem>();
        
        return (Map) getHibernateTemplate().execute(new HibernateCallback() {
            @Override
            public Object doInHibernate(Session session) throws HibernateException, SQLException {
                final Map<String, List> resultParamMap = new HashMap<String, List>();                
                final StringBuffer sb = new StringBuffer();

                sb.append(" select eg.root_Group_Id as entity_group, gv.root_Group_Id as dept_group ,rptv.account_Id, sum(nvl(rptv.total_amount,0)) ");
                // Two group tables are joined. A row is counted once for every combination of
                // entity root group and department root group it belongs to.
                sb.append(" from gl_data_item_report_ers_v rptv,  temp_department_group_codes gv, temp_entity_group_codes eg ");
                sb.append(" where rptv.department_Id = gv.department_Id ");
                sb.append(" and rptv.entity_id = eg.entity_id ");

                // Both the entity and the department filters are bound lists here. Only the
                // account filter still reads from objectid_holder.
                generateInClause(" eg.root_Group_Id in (:entityGroupIds) ", dimMap, DimensionsEnum.ENTITY, sb, resultParamMap);
                generateInClause(" gv.root_Group_Id in (:departmentGroupIds) ", dimMap, DimensionsEnum.DEPARTMENT, sb, resultParamMap);

                sb.append(" and rptv.account_Id IN ( SELECT objectid_1 FROM objectid_holder WHERE row_type = " + DimensionsEnum.ACCOUNT.getId() + ") ");
                sb.append(sqlDataType);
                sb.append(" group by eg.root_Group_Id, gv.root_Group_Id,rptv.account_Id ");
                
                final SQLQuery query = session.createSQLQuery(sb.toString());

                if (!resultParamMap.isEmpty()) {
                    for (String param : resultParamMap.keySet()) {
                        query.setParameterList(param, resultParamMap.get(param));
                    }
                }
                
                setTimeSelections(timeSelections, query);
                List<Object[]> qryList = query.list();
                for (Object[] objArray : qryList) {
                    List<DimensionInterface> dimensionInterfaces = new ArrayList<DimensionInterface>();
                    PersistentBudget persistentBudget = (PersistentBudget) timeSelections.get(0)[1];
                    EntityCodeGroup entityGroup = (EntityCodeGroup) session.load(EntityCodeGroup.class, ((BigDecimal)objArray[0]).longValue());
                    // Column 1 holds a department root group id, so it is loaded as a
                    // DepartmentCodeGroup.
                    DepartmentCodeGroup departmentGroup = (DepartmentCodeGroup)GlobalDimensionManager.loadById(((BigDecimal)objArray[1]).longValue(), DepartmentCodeGroup.class);          
                    AccountCode accountCode = (AccountCode)GlobalDimensionManager.loadById(((BigDecimal)objArray[2]).longValue(), AccountCode.class);
                    AbstractQuantity totalAmount = MoneyQuantity.create(((BigDecimal)objArray[3]).doubleValue(), 2);
                    Date[] date = new Date[2];
                    date[0] = ((AbsoluteTimeSelection) timeSelections.get(0)[0]).getStartDate();
                    date[1] = ((AbsoluteTimeSelection) timeSelections.get(0)[0]).getEndDate();
                    AbsoluteTimeSelection periodValue = new AbsoluteTimeSelection(MeasureUnit.YEAR, date[0], date[1]);

                    // The key order is entity group, department group, account code, budget,
                    // period.
                    dimensionInterfaces.add((DimensionInterface)entityGroup);
                    dimensionInterfaces.add((DimensionInterface)departmentGroup);
                    dimensionInterfaces.add((DimensionInterface)accountCode);
                    dimensionInterfaces.add((DimensionInterface)persistentBudget);
                    dimensionInterfaces.add((DimensionInterface)periodValue);
                    
                    AggregateGLDataItem item = new AggregateGLDataItem(persistentBudget, entityGroup, departmentGroup,
                            accountCode, totalAmount);
                    
                    aggregateMap.put(dimensionInterfaces, item);
                }
                return aggregateMap;
            }
        });
       
    }
        
    private Map<List<DimensionInterface>, AggregateGLDataItem> getERSCYGLAggregateDataByEntityGroupAccountGroup(Map<DimensionsEnum, List<DimensionInterface>> dimMap, List<Object[]> timeSelections) {
        
        StringBuffer sqlDataType = getTimeSelectionDataSetHql(timeSelections);
        final Map<List<DimensionInterface>, AggregateGLDataItem> aggregateMap = new HashMap<List<DimensionInterface>, AggregateGLDataItem>();
        
        return (Map) getHibernateTemplate().execute(new HibernateCallback() {
            @Override
            public Object doInHibernate(Session session) throws HibernateException, SQLException {
                final Map<String, List> resultParamMap = new HashMap<String, List>();                
                final StringBuffer sb = new StringBuffer();
                
                sb.append(" select eg.root_Group_Id , rptv.department_Id, gv.root_Group_Id as account_group, sum(nvl(rptv.total_amount,0)) ");
                // Account and entity groups are both expanded through temp tables. A row counts
                // toward every pairing of entity root group and account root group it falls under.
                sb.append(" from gl_data_item_report_ers_v rptv,  temp_account_group_codes gv , temp_entity_group_codes eg ");
                sb.append(" where rptv.account_Id = gv.account_code_Id ");
                sb.append(" and rptv.entity_id = eg.entity_id ");

                // The entity filter binds root group ids, while departments still come from
                // objectid_holder rows.
                generateInClause(" eg.root_Group_Id in (:entityGroupIds) ", dimMap, DimensionsEnum.ENTITY, sb, resultParamMap);
                sb.append(" and rptv.department_id IN ( SELECT objectid_1 FROM objectid_holder WHERE row_type = " + DimensionsEnum.DEPARTMENT.getId() + ") ");

                generateInClause(" gv.root_Group_Id in (:accountGroupIds) ", dimMap, DimensionsEnum.ACCOUNT, sb, resultParamMap);
                sb.append(sqlDataType);
                sb.append(" group by eg.root_Group_Id , rptv.department_Id, gv.root_Group_Id ");

                final SQLQuery query = session.createSQLQuery(sb.toString());

                if (!resultParamMap.isEmpty()) {
                    for (String param : resultParamMap.keySet()) {
                        query.setParameterList(param, resultParamMap.get(param));
                    }
                }
                
                setTimeSelections(timeSelections, query);
                List<Object[]> qryList = query.list();
                for (Object[] objArray : qryList) {
                    List<DimensionInterface> dimensionInterfaces = new ArrayList<DimensionInterface>();
                    PersistentBudget persistentBudget = (PersistentBudget) timeSelections.get(0)[1];
                    EntityCodeGroup entityGroup = (EntityCodeGroup) session.load(EntityCodeGroup.class, ((BigDecimal)objArray[0]).longValue());
                    DepartmentCode departmentCode = (DepartmentCode)GlobalDimensionManager.loadById(((BigDecimal)objArray[1]).longValue(), DepartmentCode.class);          
                    // Column 2 holds an account root group id, so it is loaded as an
                    // AccountCodeGroup.
                    AccountCodeGroup accountCodeGroup = (AccountCodeGroup)GlobalDimensionManager.loadById(((BigDecimal)objArray[2]).longValue(), AccountCodeGroup.class);
                    AbstractQuantity totalAmount = MoneyQuantity.create(((BigDecimal)objArray[3]).doubleValue(), 2);
                    Date[] date = new Date[2];
                    date[0] = ((AbsoluteTimeSelection) timeSelections.get(0)[0]).getStartDate();
                    date[1] = ((AbsoluteTimeSelection) timeSelections.get(0)[0]).getEndDate();
                    AbsoluteTimeSelection periodValue = new AbsoluteTimeSelection(MeasureUnit.YEAR, date[0], date[1]);

                    // The key order is entity group, department code, account group, budget,
                    // period.
                    dimensionInterfaces.add((DimensionInterface)entityGroup);
                    dimensionInterfaces.add((DimensionInterface)departmentCode);
                    dimensionInterfaces.add((DimensionInterface)accountCodeGroup);
                    dimensionInterfaces.add((DimensionInterface)persistentBudget);
                    dimensionInterfaces.add((DimensionInterface)periodValue);
                    
                    AggregateGLDataItem item = new AggregateGLDataItem(persistentBudget, entityGroup, departmentCode,
                            accountCodeGroup, totalAmount);
                    
                    aggregateMap.put(dimensionInterfaces, item);
                }
                return aggregateMap;
            }
        });
      
    }
}
