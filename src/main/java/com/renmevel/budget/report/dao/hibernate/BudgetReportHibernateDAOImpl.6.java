package com.renmevel.budget.report.dao.hibernate;
import com.renmevel.budget.domain.MeasureUnit;
import com.renmevel.budget.domain.PersistentBudget;
import com.renmevel.budget.report.AggregateGLDataItem;
import com.renmevel.budget.report.dao.BudgetReportDAO;
import com.renmevel.codesets.domain.AccountCodeGroup;
import com.renmevel.codesets.domain.DepartmentCodeGroup;
import com.renmevel.common.domain.DataType;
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
import com.renmevel.rules.helper.HibernateQueryUtil;
import com.renmevel.util.GlobalDimensionManager;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.hibernate.HibernateException;
import org.hibernate.SQLQuery;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.HibernateCallback;

/**
 * Report DAO that sums GL amounts from gl_data_item_report_ers_v per entity, department, account
 * and data type, grouping by code group where a dimension is a group. The SQL is native and uses
 * Oracle's nvl.
 */
public class BudgetReportHibernateDAOImpl extends AbstractHibernateDao implements BudgetReportDAO {
    private static final Logger LOG = Logger.getLogger(BudgetReportHibernateDAOImpl.class.getName());

    /**
     * Appends " AND" plus the IN condition for one dimension. The ids come from
     * dimMap.get(dimEnum). splitBigInStatement fills resultParamMap with the named parameter lists
     * it creates, and every caller binds all of its entries, so the map must belong to this one
     * query. Only ACCOUNT, DEPARTMENT, ENTITY and STATISTIC are handled here.
     */
    private void generateInClause(String inClause, Map<DimensionsEnum, List<DimensionInterface>> dimMap, DimensionsEnum dimEnum, StringBuffer sb, Map<String, List> resultParamMap) {

        String resultHql = null;
        switch (dimEnum) {
            case ACCOUNT: {
                List<Long> accountIds = extractObjectIds(dimMap.get(dimEnum));
                resultHql = HibernateQueryUtil.splitBigInStatement(accountIds, inClause, resultParamMap);
                break;
            }
            case DEPARTMENT: {
                List<Long> departmentIds = extractObjectIds(dimMap.get(dimEnum));
                resultHql = HibernateQueryUtil.splitBigInStatement(departmentIds, inClause, resultParamMap);
                break;
            }
            case ENTITY: {
                List<Long> entityIds = extractObjectIds(dimMap.get(dimEnum));
                resultHql = HibernateQueryUtil.splitBigInStatement(entityIds, inClause, resultParamMap);
                break;
            }
            case STATISTIC: {
                List<Long> statisticIds = extractObjectIds(dimMap.get(dimEnum));
                resultHql = HibernateQueryUtil.splitBigInStatement(statisticIds, inClause, resultParamMap);
                break;
            }
        }
        // inClause starts with a space, so the keyword and the condition stay apart, as in " AND
        // rptv.entity_Id IN (...)".
        sb.append(" AND" + resultHql);
    }


    /**
     * Maps a data type id to a budget object id, taking the PersistentBudget in slot 1 of each
     * time selection. If two selections share a data type id, the later one wins.
     */
    private Map<Long, Long> generateDataSetMap(List<Object[]> timeSelection) {
        Map<Long, Long> aMap = new HashMap<Long, Long>();

        for (Object[] obj : timeSelection) {
            PersistentBudget financialSet = (PersistentBudget) obj[1];
            aMap.put(financialSet.getDataTypeId(), financialSet.getObjectId());
        }
        return aMap;
    }

    /**
     * This is called twice per query, once after the select list and once after the group by, so
     * the extra column is both selected and grouped. Both calls must stay paired. It adds
     * period_value only for CALENDAR_MONTH, MONTH and BI_WEEKLY, and only then does a result row
     * have a sixth element, objArray[5].
     */
    private void generateTimeIncrementQry(MeasureUnit measureUnit, StringBuffer sb) {
        if (measureUnit == MeasureUnit.CALENDAR_MONTH || measureUnit == MeasureUnit.MONTH || measureUnit == MeasureUnit.BI_WEEKLY) {
            sb.append(", rptv.period_value ");
        }
    }

    /**
     * Refreshes the GL group-code temp tables from their views, so the queries here join on a
     * fresh snapshot. Each table is truncated before it is filled, so repeated reports don't pile
     * up duplicate rows. The statements run as one batch on the Hibernate session's JDBC
     * connection.
     */
    private void setGLTempTable() {
        //use temp tables
        getHibernateTemplate().execute(new HibernateCallback() {
            @Override
            public Object doInHibernate(Session session) throws HibernateException, SQLException {
                Connection conn = session.connection();

                Statement stmt = conn.createStatement();
                stmt.addBatch(" truncate table temp_entity_group_codes ");
                stmt.addBatch(" truncate table temp_account_group_codes ");
                stmt.addBatch(" truncate table temp_department_group_codes ");
                stmt.addBatch(" truncate table temp_pay_type_group_codes ");

                stmt.addBatch(" insert INTO temp_entity_group_codes SELECT * FROM entity_group_codes_v");
                stmt.addBatch(" insert INTO temp_account_group_codes SELECT * FROM account_group_codes_v ");
                stmt.addBatch(" insert INTO temp_department_group_codes SELECT * FROM department_group_codes_v ");
                stmt.addBatch(" insert INTO temp_pay_type_group_codes SELECT * FROM pay_type_group_codes_v ");

                stmt.executeBatch();

                return null;
            }
        });
        return;
    }

    /**
     * Same as setGLTempTable, but for the statistic tables: entity, department and stat group
     * codes.
     */
    private void setStatisticTempTable() {
        //use temp tables
        getHibernateTemplate().execute(new HibernateCallback() {
            @Override
            public Object doInHibernate(Session session) throws HibernateException, SQLException {
                Connection conn = session.connection();

                Statement stmt = conn.createStatement();
                stmt.addBatch(" truncate table temp_entity_group_codes ");
                stmt.addBatch(" truncate table temp_stat_group_codes ");
                stmt.addBatch(" truncate table temp_department_group_codes ");

                stmt.addBatch(" insert INTO temp_entity_group_codes SELECT * FROM entity_group_codes_v");
                stmt.addBatch(" insert INTO temp_department_group_codes SELECT * FROM department_group_codes_v ");
                stmt.addBatch(" insert INTO temp_stat_group_codes SELECT * FROM stat_group_codes_v ");

                stmt.executeBatch();

                return null;
            }
        });
        return;
    }


    @Override
    public Map<List<DimensionInterface>, AggregateGLDataItem> getERSGLAggregateData(Map<DimensionsEnum, List<DimensionInterface>> dimMap, List<Object[]> timeSelections) {
        return getERSGLAggregateData(dimMap, timeSelections, false);
    }

    /**
     * Runs one aggregate query per time selection and merges the results. Each time selection is
     * an Object[] holding an AbsoluteTimeSelection in slot 0 and a PersistentBudget/FinancialSet
     * in slot 1. If two selections give rows with equal keys, the later selection's item replaces
     * the earlier one in the returned map.
     */
    @Override
    public Map<List<DimensionInterface>, AggregateGLDataItem> getERSGLAggregateData(Map<DimensionsEnum, List<DimensionInterface>> dimMap, List<Object[]> timeSelections, boolean assembleThresholds) {


        Map<List<DimensionInterface>, AggregateGLDataItem> aMap = new HashMap<List<DimensionInterface>, AggregateGLDataItem>();
        Map<List<DimensionInterface>, AggregateGLDataItem> returnedMap = new HashMap<List<DimensionInterface>, AggregateGLDataItem>();

        // Whether a dimension is grouped is decided by its first element only. So the ENTITY,
        // DEPARTMENT and ACCOUNT lists must all be present and non-empty, or this throws.
        boolean isEntityGroup = dimMap.get(DimensionsEnum.ENTITY).get(0).isGroup();
        boolean isDepartmentGroup = dimMap.get(DimensionsEnum.DEPARTMENT).get(0).isGroup();
        boolean isAccountGroup = dimMap.get(DimensionsEnum.ACCOUNT).get(0).isGroup();

        // Both steps run once, before the loop. The queries below read the temp group tables and
        // the objectid_holder rows, so both must be in place before any query runs.
        setGLTempTable();
        setObjectIdHolder(dimMap);


        for (Object[] timeSelection : timeSelections) {

            LOG.info(" ## Get GL Aggregation Data by [ " + MeasureUnit.getById(((AbsoluteTimeSelection) timeSelection[0]).getIncrement().getId()) + " ]");

            // The eight branches cover every combination of the three flags, so aMap is always
            // reassigned for each time selection.
            if (!isEntityGroup && isDepartmentGroup && !isAccountGroup) {
                aMap = getERSGLAggregateDataByDepartmentGroup(dimMap, timeSelection);
            } else if (!isEntityGroup && !isDepartmentGroup && isAccountGroup) {
                aMap = getERSGLAggregateDataByAccountGroup(dimMap, timeSelection);
            } else if (!isEntityGroup && !isDepartmentGroup && !isAccountGroup) {
                aMap = getERSGLAggregateDataByNoGroup(dimMap, timeSelection);
            } else if (!isEntityGroup && isDepartmentGroup && isAccountGroup) {
                aMap = getERSGLAggregateDataByDepartmentGroupAccountGroup(dimMap, timeSelection);
            } else if (isEntityGroup && isDepartmentGroup && isAccountGroup) {
                aMap = getERSGLAggregateDataByEntityGroupDepartmentGroupAccountGroup(dimMap, timeSelection);
            } else if (isEntityGroup && isDepartmentGroup && !isAccountGroup) {
                aMap = getERSGLAggregateDataByEntityGroupDepartmentGroup(dimMap, timeSelection);
            } else if (isEntityGroup && !isDepartmentGroup && isAccountGroup) {
                aMap = getERSGLAggregateDataByEntityGroupAccountGroup(dimMap, timeSelection);
            } else if (isEntityGroup && !isDepartmentGroup && !isAccountGroup) {
                aMap = getERSGLAggregateDataByEntityGroup(dimMap, timeSelection);
            }

            LOG.info(" ## Gl Aggregation Data Size = " + aMap.size());

            Iterator iterator = aMap.keySet().iterator();
            while (iterator.hasNext()) {
                Object key = iterator.next();
                Object value = aMap.get(key);
                // Thresholds are added before the item goes into the result. Whether any are
                // assembled depends on assembleThresholds.
                addGLThreshold((List<DimensionInterface>) key, (AggregateGLDataItem) value, assembleThresholds);

                returnedMap.put((List<DimensionInterface>) key, (AggregateGLDataItem) value);
            }
        } //end outter for

        return returnedMap;
    }

    /**
     * Totals where only the department is a group. Department ids are matched through
     * temp_department_group_codes to their root group, and accounts are filtered by the
     * objectid_holder rows whose row_type is ACCOUNT.
     */
    private Map<List<DimensionInterface>, AggregateGLDataItem> getERSGLAggregateDataByDepartmentGroup(Map<DimensionsEnum, List<DimensionInterface>> dimMap, final Object[] timeSelection) {
        Map<List<DimensionInterface>, AggregateGLDataItem> aggregateMap = new HashMap<List<DimensionInterface>, AggregateGLDataItem>();

        return (Map<List<DimensionInterface>, AggregateGLDataItem>) getHibernateTemplate().execute(new HibernateCallback() {

            @Override
            public Object doInHibernate(Session session) throws HibernateException, SQLException {
                MeasureUnit measureUnit = ((AbsoluteTimeSelection) timeSelection[0]).getIncrement();

                Map<String, List> resultParamMap = new HashMap<String, List>();

                StringBuffer sb = new StringBuffer();
                sb.append(" select rptv.entity_Id, gv.root_Group_Id, rptv.account_Id, rptv.data_type_id, sum(nvl(rptv.total_amount,0)) ");
                generateTimeIncrementQry(measureUnit, sb);
                sb.append(" from gl_data_item_report_ers_v rptv,  temp_department_group_codes gv ");
                sb.append(" where rptv.department_Id = gv.department_Id ");
                generateInClause(" rptv.entity_Id IN (:entityIds) ", dimMap, DimensionsEnum.ENTITY, sb, resultParamMap);
                generateInClause(" gv.root_Group_Id in (:departmentGroupIds) ", dimMap, DimensionsEnum.DEPARTMENT, sb, resultParamMap);
                // The account ids come from objectid_holder, not from bound parameters, so
                // setObjectIdHolder must have filled it for this row_type beforehand.
                sb.append(" and rptv.account_Id IN ( SELECT objectid_1 FROM objectid_holder WHERE row_type = " + DimensionsEnum.ACCOUNT.getId() + ") ");
                sb.append(" and rptv.data_Type_Id IN (:dataTypeId) ");
                sb.append(" and rptv.period_value between :startPeriod and :endPeriod ");
                sb.append(" group by rptv.entity_Id, gv.root_Group_Id, rptv.account_Id, rptv.data_type_id ");
                generateTimeIncrementQry(measureUnit, sb);

                SQLQuery query = session.createSQLQuery(sb.toString());

                // These bind the named lists made by generateInClause. The data type and the start
                // and end period are bound apart, by setTimeDataSetparameter.
                if (!resultParamMap.isEmpty()) {
                    for (String param : resultParamMap.keySet()) {
                        query.setParameterList(param, resultParamMap.get(param));
                    }
                }

                setTimeDataSetparameter(timeSelection, query);

                List<Object[]> qryList = query.list();
                Entity entity;
                DepartmentCodeGroup departmentGroup;
                AccountCode accountCode;

                // Row layout is: entity id, root department group id, account id, data type id,
                // summed amount, then period_value when the unit adds it. Numeric columns come
                // back from the native query as BigDecimal.
                for (Object[] objArray : qryList) {
                    List<DimensionInterface> dimensionInterfaces = new ArrayList<DimensionInterface>();

                    // This is the same budget for every row, the one taken from slot 1 of the time
                    // selection.
                    PersistentBudget persistentBudget = (PersistentBudget) session.load(PersistentBudget.class,
                            ((BaseObject) (FinancialSet) (timeSelection[1])).getObjectId());
                    entity = (Entity) session.load(Entity.class, ((BigDecimal) objArray[0]).longValue());
                    departmentGroup = (DepartmentCodeGroup) GlobalDimensionManager.loadById(Long.valueOf(((BigDecimal) objArray[1]).longValue()),
                                                                                            DepartmentCodeGroup.class);
                    accountCode = (AccountCode) GlobalDimensionManager.loadById(Long.valueOf(((BigDecimal) objArray[2]).longValue()),
                                                                                AccountCode.class);
                    DataType dataType = (DataType) session.load(DataType.class, ((BigDecimal) objArray[3]).longValue());
                    // nvl in the sum treats null amounts as 0. The total is built with a scale of
                    // 2 from a double.
                    AbstractQuantity totalAmount = MoneyQuantity.create(((BigDecimal) objArray[4]).doubleValue(), 2);

                    AbsoluteTimeSelection periodValue = null;

                    // For year and quarter units there is no per-period column, so the whole
                    // selected range stands as the period. Other units read the row's own period
                    // date from objArray[5].
                    if (measureUnit != MeasureUnit.FISCAL_YEAR && measureUnit != MeasureUnit.YEAR && measureUnit != MeasureUnit.QUARTER &&
                            measureUnit != MeasureUnit.FISCAL_QUARTER) {
                        periodValue = new AbsoluteTimeSelection(measureUnit, (Date) objArray[5], (Date) objArray[5]);
                    } else {
                        periodValue = (AbsoluteTimeSelection) timeSelection[0];
                    }


                    // Key order is entity, department dimension, account dimension, budget,
                    // period. Callers look items up by a list equal to this one, so the order must
                    // match everywhere.
                    dimensionInterfaces.add(entity);
                    dimensionInterfaces.add(departmentGroup);
                    dimensionInterfaces.add(accountCode);
                    dimensionInterfaces.add(persistentBudget);
                    dimensionInterfaces.add(periodValue);

                    AggregateGLDataItem item =
                        new AggregateGLDataItem(persistentBudget, entity, departmentGroup, accountCode, totalAmount);

                    aggregateMap.put(dimensionInterfaces, item);
                }

                return aggregateMap;
            }
        });
    }


    /**
     * Totals where only the account is a group. Account ids are joined to their root group through
     * temp_account_group_codes, and departments are filtered by the objectid_holder rows whose
     * row_type is DEPARTMENT.
     */
    private Map<List<DimensionInterface>, AggregateGLDataItem> getERSGLAggregateDataByAccountGroup(Map<DimensionsEnum, List<DimensionInterface>> dimMap, final Object[] timeSelection) {

        Map<List<DimensionInterface>, AggregateGLDataItem> aggregateMap = new HashMap<List<DimensionInterface>, AggregateGLDataItem>();

        return (Map<List<DimensionInterface>, AggregateGLDataItem>) getHibernateTemplate().execute(new HibernateCallback() {

            @Override
            public Object doInHibernate(Session session) throws HibernateException, SQLException {
                MeasureUnit measureUnit = ((AbsoluteTimeSelection) timeSelection[0]).getIncrement();

                Map<String, List> resultParamMap = new HashMap<String, List>();
                StringBuffer sb = new StringBuffer();
                // Row layout is: entity id, department id, root account group id, data type id,
                // summed amount, then period_value when the unit adds it.
                sb.append(" select rptv.entity_Id, rptv.department_Id, gv.root_Group_Id , rptv.data_type_id, sum(nvl(rptv.total_amount,0)) ");
                generateTimeIncrementQry(measureUnit, sb);
                sb.append(" from gl_data_item_report_ers_v rptv,  temp_account_group_codes gv ");
                sb.append(" where rptv.account_Id = gv.account_code_Id ");
                generateInClause(" rptv.entity_Id IN (:entityIds) ", dimMap, DimensionsEnum.ENTITY, sb, resultParamMap);
                // This relies on setObjectIdHolder having stored the department ids under
                // DEPARTMENT's row_type.
                sb.append(" and rptv.department_id IN ( SELECT objectid_1 FROM objectid_holder WHERE row_type = " + DimensionsEnum.DEPARTMENT.getId() + ") ");
                generateInClause(" gv.root_Group_Id in (:accountGroupIds) ", dimMap, DimensionsEnum.ACCOUNT, sb, resultParamMap);
                sb.append(" and rptv.data_Type_Id IN (:dataTypeId) ");
                sb.append(" and rptv.period_value between :startPeriod and :endPeriod ");
                sb.append(" group by rptv.entity_Id, rptv.department_Id, gv.root_Group_Id , rptv.data_type_id ");
                generateTimeIncrementQry(measureUnit, sb);

                SQLQuery query = session.createSQLQuery(sb.toString());

                if (!resultParamMap.isEmpty()) {
                    for (String param : resultParamMap.keySet()) {
                        query.setParameterList(param, resultParamMap.get(param));
                    }
                }

                setTimeDataSetparameter(timeSelection, query);

                List<Object[]> qryList = query.list();
                Entity entity;
                DepartmentCode departmentCode;
                AccountCodeGroup accountCodeGroup;

                for (Object[] objArray : qryList) {
                    List<DimensionInterface> dimensionInterfaces = new ArrayList<DimensionInterface>();

                    PersistentBudget persistentBudget = (PersistentBudget) session.load(PersistentBudget.class,
                            ((BaseObject) (FinancialSet) (timeSelection[1])).getObjectId());
                    entity = (Entity) session.load(Entity.class, ((BigDecimal) objArray[0]).longValue());
                    departmentCode =
                            (DepartmentCode) GlobalDimensionManager.loadById(new Long(((BigDecimal) objArray[1]).longValue()),
                                                                             DepartmentCode.class);
                    accountCodeGroup =
                            (AccountCodeGroup) GlobalDimensionManager.loadById(new Long(((BigDecimal) objArray[2]).longValue()),
                                                                               AccountCodeGroup.class);
                    DataType dataType = (DataType) session.load(DataType.class, ((BigDecimal) objArray[3]).longValue());
                    AbstractQuantity totalAmount = MoneyQuantity.create(((BigDecimal) objArray[4]).doubleValue(), 2);

                    AbsoluteTimeSelection periodValue = null;

                    if (measureUnit != MeasureUnit.FISCAL_YEAR && measureUnit != MeasureUnit.YEAR && measureUnit != MeasureUnit.QUARTER &&
                            measureUnit != MeasureUnit.FISCAL_QUARTER) {
                        periodValue = new AbsoluteTimeSelection(measureUnit, (Date) objArray[5], (Date) objArray[5]);
                    } else {
                        periodValue = (AbsoluteTimeSelection) timeSelection[0];
                    }

                    // This uses the same key order as the other variants, with the account group
                    // in the third position.
                    dimensionInterfaces.add(entity);
                    dimensionInterfaces.add(departmentCode);
                    dimensionInterfaces.add(accountCodeGroup);
                    dimensionInterfaces.add(persistentBudget);
                    dimensionInterfaces.add(periodValue);

                    AggregateGLDataItem item =
                        new AggregateGLDataItem(persistentBudget, entity, departmentCode, accountCodeGroup, totalAmount);

                    aggregateMap.put(dimensionInterfaces, item);
                }

                return aggregateMap;
            }
        });

    }

    /**
     * Totals with no groups. Entities come from bound parameter lists, while departments and
     * accounts are read from objectid_holder.
     */
    private Map<List<DimensionInterface>, AggregateGLDataItem> getERSGLAggregateDataByNoGroup(Map<DimensionsEnum, List<DimensionInterface>> dimMap, final Object[] timeSelection) {
        Map<List<DimensionInterface>, AggregateGLDataItem> aggregateMap = new HashMap<List<DimensionInterface>, AggregateGLDataItem>();

        return (Map<List<DimensionInterface>, AggregateGLDataItem>) getHibernateTemplate().execute(new HibernateCallback() {

            @Override
            public Object doInHibernate(Session session) throws HibernateException, SQLException {
                MeasureUnit measureUnit = ((AbsoluteTimeSelection) timeSelection[0]).getIncrement();
                Map<String, List> resultParamMap = new HashMap<String, List>();
                StringBuffer sb = new StringBuffer();
                sb.append(" select rptv.entity_Id, rptv.department_Id, rptv.account_Id, rptv.data_type_id, sum(nvl(rptv.total_amount,0)) ");
                generateTimeIncrementQry(measureUnit, sb);
                sb.append(" from gl_data_item_report_ers_v rptv ");
                // "1 = 1" lets each later condition begin with AND, including the ones that
                // generateInClause appends.
                sb.append(" where 1 = 1 ");

                generateInClause(" rptv.entity_Id IN (:entityIds) ", dimMap, DimensionsEnum.ENTITY, sb, resultParamMap);
                sb.append(" and rptv.department_id IN ( SELECT objectid_1 FROM objectid_holder WHERE row_type = " + DimensionsEnum.DEPARTMENT.getId() + ") ");
                sb.append(" and rptv.account_Id IN ( SELECT objectid_1 FROM objectid_holder WHERE row_type = " + DimensionsEnum.ACCOUNT.getId() + ") ");

                sb.append(" and rptv.data_Type_Id IN (:dataTypeId) ");
                sb.append(" and rptv.period_value between :startPeriod and :endPeriod ");
                sb.append(" group by rptv.entity_Id, rptv.department_Id, rptv.account_Id, rptv.data_type_id ");
                generateTimeIncrementQry(measureUnit, sb);


                SQLQuery query = session.createSQLQuery(sb.toString());
                if (!resultParamMap.isEmpty()) {
                    for (String param : resultParamMap.keySet()) {
                        query.setParameterList(param, resultParamMap.get(param));
                    }
                }

                setTimeDataSetparameter(timeSelection, query);

                List<Object[]> qryList = query.list();
                Entity entity;
                DepartmentCode departmentCode;
                AccountCode accountCode;

                // Row layout is: entity id, department id, account id, data type id, summed
                // amount, then period_value when the unit adds it.
                for (Object[] objArray : qryList) {
                    List<DimensionInterface> dimensionInterfaces = new ArrayList<DimensionInterface>();

                    PersistentBudget persistentBudget = (PersistentBudget) session.load(PersistentBudget.class,
                            ((BaseObject) (FinancialSet) (timeSelection[1])).getObjectId());
                    entity = (Entity) session.load(Entity.class, ((BigDecimal) objArray[0]).longValue());
                    departmentCode =
                            (DepartmentCode) GlobalDimensionManager.loadById(new Long(((BigDecimal) objArray[1]).longValue()),
                                                                             DepartmentCode.class);
                    accountCode =
                            (AccountCode) GlobalDimensionManager.loadById(new Long(((BigDecimal) objArray[2]).longValue()),
                                                                          AccountCode.class);
                    DataType dataType = (DataType) session.load(DataType.class, ((BigDecimal) objArray[3]).longValue());
                    AbstractQuantity totalAmount = MoneyQuantity.create(((BigDecimal) objArray[4]).doubleValue(), 2);

                    AbsoluteTimeSelection periodValue = null;

                    if (measureUnit != MeasureUnit.FISCAL_YEAR && measureUnit != MeasureUnit.YEAR && measureUnit != MeasureUnit.QUARTER &&
                            measureUnit != MeasureUnit.FISCAL_QUARTER) {
                        periodValue = new AbsoluteTimeSelection(measureUnit, (Date) objArray[5], (Date) objArray[5]);
                    } else {
                        periodValue = (AbsoluteTimeSelection) timeSelection[0];
                    }

                    dimensionInterfaces.add(entity);
                    dimensionInterfaces.add(departmentCode);
                    dimensionInterfaces.add(accountCode);
                    dimensionInterfaces.add(persistentBudget);
                    dimensionInterfaces.add(periodValue);

                    AggregateGLDataItem item =
                        new AggregateGLDataItem(persistentBudget, entity, departmentCode, accountCode, totalAmount);

                    aggregateMap.put(dimensionInterfaces, item);
                }

                return aggregateMap;
            }
        });


    }


}
