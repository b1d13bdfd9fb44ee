package com.renmevel.common.dao.hibernate;

import com.renmevel.budget.dao.hibernate.StatisticDataItemHibernateDAOImpl;
import com.renmevel.budget.domain.MeasureUnit;
import com.renmevel.budget.domain.StatisticDataItem;
import com.renmevel.budget.domain.StatisticDataItemValue;
import com.renmevel.common.domain.DataType;
import com.renmevel.common.domain.FinancialSet;
import com.renmevel.common.domain.Statistic;
import com.renmevel.dao.FactDataDAO;
import com.renmevel.domain.DepartmentCode;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.domain.Entity;
import com.renmevel.error.AllianceExceptionHelper;
import com.renmevel.error.AllianceServerSidePagingException;
import com.renmevel.rules.helper.HibernateQueryUtil;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.SQLQuery;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.HibernateCallback;

public class StatisticDataItemRWHibernateDAOImpl extends StatisticDataItemHibernateDAOImpl {

    private void insertStatisticDataItemsToSessionView(List<DimensionInterface> entityList,
                                               List<DimensionInterface> departmentsList,
                                               List<DimensionInterface> statList,
                                               List<FinancialSet> financialSets,
                                               Session hsession) {
        Map<String, List> resultParamMap = new HashMap<String, List>();
        String inStatement = null;
        String resultHql = null;
        StringBuffer sqlBuffer = new StringBuffer();
        sqlBuffer.append(" insert into ");
        sqlBuffer.append(" STATISTIC_SESSION_VIEW ");
        sqlBuffer.append("  (  ");
        sqlBuffer.append("   objectid, ");
        sqlBuffer.append("   PERM_SPI_ID,  ");
        sqlBuffer.append("   entity_id,  ");
        sqlBuffer.append("   department_id,  ");
        sqlBuffer.append("   statistic_id,  ");
        sqlBuffer.append("   data_set_id,  ");
        sqlBuffer.append("   is_deleted, ");
        sqlBuffer.append("   lockversion,  ");
        sqlBuffer.append("   total_volume,  ");
        sqlBuffer.append("   session_id  ");
        sqlBuffer.append("  )  ");
        sqlBuffer.append("   select  ");
        sqlBuffer.append("    data_seq.nextval,  ");
        sqlBuffer.append("    objectid,  ");
        sqlBuffer.append("    entity_id,  ");
        sqlBuffer.append("    department_id,  ");
        sqlBuffer.append("    statistic_id,  ");
        sqlBuffer.append("    data_set_id,  ");
        sqlBuffer.append("    'F',  ");
        sqlBuffer.append("    0,  ");
        sqlBuffer.append("    0,  ");
        sqlBuffer.append(" '");
        sqlBuffer.append(getSessionId());
        sqlBuffer.append("' ");
        sqlBuffer.append("   from ");
        sqlBuffer.append("    statistic_param_item  ");
        sqlBuffer.append("   where  ");

        if (isFilterable(entityList)) {
            inStatement = " ENTITY_ID IN  (:entitys) ";
            resultHql = HibernateQueryUtil.splitBigInStatement(entityList, inStatement, resultParamMap);
            sqlBuffer.append(resultHql);
        }

        if (isFilterable(departmentsList)) {
            sqlBuffer.append(" and  ");
            inStatement = " DEPARTMENT_ID IN  (:departments) ";
            resultHql = HibernateQueryUtil.splitBigInStatement(departmentsList, inStatement, resultParamMap);
            sqlBuffer.append(resultHql);
        }

        if (isFilterable(statList)) {
            sqlBuffer.append(" and  ");
            inStatement = " STATISTIC_ID IN  (:stats) ";
            resultHql = HibernateQueryUtil.splitBigInStatement(statList, inStatement, resultParamMap);
            sqlBuffer.append(resultHql);
        }

        if (isFilterable(financialSets)) {
            sqlBuffer.append(" and  ");
            inStatement = " DATA_SET_ID IN  (:dataSets) ";
            resultHql = HibernateQueryUtil.splitBigInStatement(financialSets, inStatement, resultParamMap);
            sqlBuffer.append(resultHql);
        }


        SQLQuery sqlQuery = hsession.createSQLQuery(sqlBuffer.toString());

        if (!resultParamMap.isEmpty()) {

            Set<String> paramMapKeyset = resultParamMap.keySet();

            for (String param : paramMapKeyset) {
                sqlQuery.setParameterList(param, resultParamMap.get(param));
            }
        }


        int cnt = sqlQuery.executeUpdate();

        // Only compute totals when rows were actually copied into the session view
        if (cnt > 0) {
            sumTotalValuesAndUpdateSessionView(financialSets, entityList, departmentsList, statList, hsession);
        }


    }

    private void sumTotalValuesAndUpdateSessionView(List<FinancialSet> financialSets,
                                                    List<DimensionInterface> entityList,
                                                    List<DimensionInterface> departmentsList,
                                                    List<DimensionInterface> statList,
                                                    Session hsession) {

        for (FinancialSet aFinancialSet : financialSets) {

            List<Object[]> yearlyValues =
                    getYearlyValuesFromStatDataItemValue(entityList, departmentsList, statList, aFinancialSet, hsession);

            updateTotalValuesInSessionViewTable(yearlyValues, hsession);
        }

    }


    private void updateTotalValuesInSessionViewTable(List<Object[]> yearlyValues,
                                                     Session hsession) {


        PreparedStatement ps = null;


        StringBuffer sqlBuffer = getUpdateTotalSQLPS();


        try {
            ps = hsession.connection().prepareStatement(sqlBuffer.toString());


            // Each row: entity id, department id, statistic id, yearly total
            for (Object[] vals : yearlyValues) {
                BigDecimal entityid = (BigDecimal) vals[0];
                BigDecimal deptid = (BigDecimal) vals[1];
                BigDecimal acctid = (BigDecimal) vals[2];
                BigDecimal totalVolume = (BigDecimal) vals[3];
                if (totalVolume != null) {
                    ps.setObject(1, totalVolume);
                } else {
                    ps.setNull(1, java.sql.Types.BIGINT);
                }
                ps.setObject(2, entityid);
                ps.setObject(3, deptid);
                ps.setObject(4, acctid);
                ps.setObject(5, this.getSessionId());
                ps.addBatch();


            }
            ps.executeBatch();
            ps.clearBatch();
            ps.close();

        } catch (SQLException e) {
            AllianceExceptionHelper.logAndThrowAllianceException(new AllianceServerSidePagingException("Could not update the total values in the session view table", e));
        }
    }

    private StringBuffer getUpdateTotalSQLPS() {
        StringBuffer sqlBuffer = new StringBuffer();
        sqlBuffer.append(" update ");
        sqlBuffer.append("     statistic_session_view ");
        sqlBuffer.append(" set ");
        sqlBuffer.append("     total_volume = ?");
        sqlBuffer.append(" where ");
        sqlBuffer.append("     entity_id = ? and ");
        sqlBuffer.append("     department_id = ? and ");
        sqlBuffer.append("     statistic_id = ? and ");
        sqlBuffer.append("     session_id = ? ");
        return sqlBuffer;
    }

    private List<Object[]> getYearlyValuesFromStatDataItemValue(List<DimensionInterface> entityList,
                                          List<DimensionInterface> departmentsList,
                                          List<DimensionInterface> statsList,
                                          FinancialSet financialSets,
                                                     Session hsession) {

        Map<String, List> resultParamMap = new HashMap<String, List>();
        String inStatement = null;
        String resultHql = null;
        StringBuffer sb = new StringBuffer();
        sb.append(" select ");
        sb.append(" \tgldiv.entity_id, ");
        sb.append("     gldiv.department_id, ");
        sb.append("     gldiv.statistic_id, ");
        sb.append("     sum(gldiv.total_volume) as yearly_total ");
        sb.append(" from ");
        sb.append("     STATISTIC_DATA_ITEM_VALUE gldiv ");
        sb.append(" where ");

        if (isFilterable(entityList)) {
            inStatement = " gldiv.entity_id in ( :entities ) ";
            resultHql = HibernateQueryUtil.splitBigInStatement(entityList, inStatement, resultParamMap);
            sb.append(resultHql);
        }

        if (isFilterable(departmentsList)) {
            sb.append(" and  ");
            inStatement = " gldiv.department_id in ( :depts ) ";
            resultHql = HibernateQueryUtil.splitBigInStatement(departmentsList, inStatement, resultParamMap);
            sb.append(resultHql);
        }
        if (isFilterable(statsList)) {
            sb.append(" and  ");
            inStatement = " gldiv.statistic_id in ( :stats ) ";
            resultHql = HibernateQueryUtil.splitBigInStatement(statsList, inStatement, resultParamMap);
            sb.append(resultHql);
        }

        sb.append(" and  ");
        sb.append("     gldiv.data_type_id in ");
        sb.append("     ( ");
        sb.append("     select");
        sb.append("         dt.objectid ");
        sb.append("     from ");
        sb.append("         data_set fs, ");
        sb.append("         data_type dt         ");
        sb.append("     where                       ");
        sb.append("         fs.objectid in ( :datasets ) and ");
        sb.append("         fs.data_type_id = dt.objectid    ");
        sb.append("     ) and ");
        sb.append("     gldiv.period_value >=  ");
        sb.append("     ( ");
        sb.append("         select ");
        sb.append("             ds.start_period_value as start_period ");
        sb.append("         from ");
        sb.append("             data_set ds, ");
        sb.append("\t            data_type dt ");
        sb.append("         where ");
        sb.append("             ds.objectid in ( :datasets ) and ");
        sb.append("             ds.data_type_id = dt.objectid ");
        sb.append("     ) and ");
        sb.append("     gldiv.period_value <= ");
        sb.append("     ( ");
        sb.append("         select ");
        sb.append("             ds.end_period_value as end_period ");
        sb.append("         from ");
        sb.append("             data_set ds, ");
        sb.append("             data_type dt ");
        sb.append("         where ");
        sb.append("             ds.objectid in ( :datasets ) and ");
        sb.append("             ds.data_type_id = dt.objectid ");
        sb.append("     ) ");
        sb.append(" group by ");
        sb.append("     gldiv.entity_id, ");
        sb.append("     gldiv.department_id, ");
        sb.append("     gldiv.statistic_id ");
        sb.append(" order by ");
        sb.append("     gldiv.entity_id, ");
        sb.append("     gldiv.department_id, ");
        sb.append("     gldiv.statistic_id ");

        SQLQuery sqlQuery = hsession.createSQLQuery(sb.toString());
        sqlQuery.setParameter("datasets", financialSets);

        if (!resultParamMap.isEmpty()) {

            Set<String> paramMapKeyset = resultParamMap.keySet();

            for (String param : paramMapKeyset) {
                sqlQuery.setParameterList(param, resultParamMap.get(param));
            }
        }
        List<Object[]> rows = sqlQuery.list();

        return new ArrayList<Object[]>(rows);
    }

    private String getYearlyTotalSumForStatSQL() {


        StringBuffer sb = new StringBuffer();
        sb.append(" select ");
        sb.append(" \tgldiv.entity_id, ");
        sb.append("     gldiv.department_id, ");
        sb.append("     gldiv.statistic_id, ");
        sb.append("     sum(gldiv.total_volume) as yearly_total ");
        sb.append(" from ");
        sb.append("     STATISTIC_DATA_ITEM_VALUE gldiv ");
        sb.append(" where ");
        sb.append("     gldiv.entity_id in ( :entities ) and ");
        sb.append("     gldiv.department_id in ( :depts ) and ");
        sb.append("     gldiv.statistic_id in ( :stats ) and ");
        sb.append("     gldiv.data_type_id in ");
        sb.append("     ( ");
        sb.append("     select");
        sb.append("         dt.objectid ");
        sb.append("     from ");
        sb.append("         data_set fs, ");
        sb.append("         data_type dt         ");
        sb.append("     where                       ");
        sb.append("         fs.objectid in ( :datasets ) and ");
        sb.append("         fs.data_type_id = dt.objectid    ");
        sb.append("     ) and ");
        sb.append("     gldiv.period_value >=  ");
        sb.append("     ( ");
        sb.append("         select ");
        sb.append("             ds.start_period_value as start_period ");
        sb.append("         from ");
        sb.append("             data_set ds, ");
        sb.append("\t            data_type dt ");
        sb.append("         where ");
        sb.append("             ds.objectid in ( :datasets ) and ");
        sb.append("             ds.data_type_id = dt.objectid ");
        sb.append("     ) and ");
        sb.append("     gldiv.period_value <= ");
        sb.append("     ( ");
        sb.append("         select ");
        sb.append("             ds.end_period_value as end_period ");
        sb.append("         from ");
        sb.append("             data_set ds, ");
        sb.append("             data_type dt ");
        sb.append("         where ");
        sb.append("             ds.objectid in ( :datasets ) and ");
        sb.append("             ds.data_type_id = dt.objectid ");
        sb.append("     ) ");
        sb.append(" group by ");
        sb.append("     gldiv.entity_id, ");
        sb.append("     gldiv.department_id, ");
        sb.append("     gldiv.statistic_id ");
        sb.append(" order by ");
        sb.append("     gldiv.entity_id, ");
        sb.append("     gldiv.department_id, ");
        sb.append("     gldiv.statistic_id ");

        return sb.toString();
    }



    private StringBuffer getInsertIntoStatSessionViewSQL() {
        StringBuffer sqlBuffer = new StringBuffer();
        sqlBuffer.append(" insert into ");
        sqlBuffer.append(" STATISTIC_SESSION_VIEW ");
        sqlBuffer.append("  (  ");
        sqlBuffer.append("   objectid, ");
        sqlBuffer.append("   PERM_SPI_ID,  ");
        sqlBuffer.append("   entity_id,  ");
        sqlBuffer.append("   department_id,  ");
        sqlBuffer.append("   statistic_id,  ");
        sqlBuffer.append("   data_set_id,  ");
        sqlBuffer.append("   is_deleted, ");
        sqlBuffer.append("   lockversion,  ");
        sqlBuffer.append("   total_volume,  ");
        sqlBuffer.append("   session_id  ");
        sqlBuffer.append("  )  ");
        sqlBuffer.append("   select  ");
        sqlBuffer.append("    data_seq.nextval,  ");
        sqlBuffer.append("    objectid,  ");
        sqlBuffer.append("    entity_id,  ");
        sqlBuffer.append("    department_id,  ");
        sqlBuffer.append("    statistic_id,  ");
        sqlBuffer.append("    data_set_id,  ");
        sqlBuffer.append("    'F',  ");
        sqlBuffer.append("    0,  ");
        sqlBuffer.append("    0,  ");
        sqlBuffer.append(" '");
        sqlBuffer.append(getSessionId());
        sqlBuffer.append("' ");
        sqlBuffer.append("   from ");
        sqlBuffer.append("    statistic_param_item  ");
        sqlBuffer.append("   where  ");
        sqlBuffer.append("    entity_id in ( :entities ) and  ");
        sqlBuffer.append("    department_id in ( :depts ) and  ");
        sqlBuffer.append("    statistic_id in ( :stats ) and  ");
        sqlBuffer.append("    data_set_id in ( :datasets )");

        return sqlBuffer;
    }


    private Map<DimensionsEnum, List<DimensionInterface>> buildDimsMap(List<DimensionInterface> entityList,
                                                                       List<DimensionInterface> depList,
                                                                       List<DimensionInterface> statList) {
        Map<DimensionsEnum, List<DimensionInterface>> dimsMap = new HashMap<DimensionsEnum, List<DimensionInterface>>();
        dimsMap.put(DimensionsEnum.ENTITY, entityList);
        dimsMap.put(DimensionsEnum.DEPARTMENT, depList);
        dimsMap.put(DimensionsEnum.STATISTIC, statList);
        return dimsMap;
    }

    private List<Object[]> getSessionViewObjByParams(final List<FinancialSet> financialSets,
                                                         final Map<DimensionsEnum, List<DimensionInterface>> dimsMap,
                                                         final String ascDescFlag,
                                                         final FactDataDAO.SortOrder orderDescriptor,
                                                         final long startIndex, final long batchSize,
                                                         final String sessionId) {

        return getHibernateTemplate().executeFind(
            new HibernateCallback() {
                @Override
                public Object doInHibernate(Session session)
                        throws HibernateException, SQLException {

                    List<DimensionInterface> entitiesList = dimsMap.get(DimensionsEnum.ENTITY);
                    List<DimensionInterface> departmentsList = dimsMap.get(DimensionsEnum.DEPARTMENT);
                    List<DimensionInterface> statsList = dimsMap.get(DimensionsEnum.STATISTIC);

                    StringBuffer sb = new StringBuffer();
                    sb.append(" from StatisticSessionView g ");
                    sb.append(" left join fetch g.permDataItem p ");
                    sb.append(" left join p.forecastMethod fm ");
                    sb.append(" left join p.spreadMethod sm ");
                    sb.append(" left join fetch p.statistic ac ");
                    sb.append(" left join fetch p.departmentCode d ");
                    sb.append(" left join fetch p.entity e ");
                    sb.append(" left join fetch g.tempDataItem t ");
                    sb.append(" left join t.forecastMethod fmt ");
                    sb.append(" left join t.spreadMethod smt ");
                    sb.append(" left join fetch t.statistic act ");
                    sb.append(" left join fetch t.departmentCode dt ");
                    sb.append(" left join fetch t.entity et ");
                    sb.append(" where 1=1 and ");
                    sb.append(" g.sessionId =  :sessionid  and ");
                    sb.append(" g.isDeleted = false ");


                    Map<String, List> resultParamMap = new HashMap<String, List>();
                    String inStatement = null;
                    String resultHql = null;

                    if (isFilterable(entitiesList)) {
                        sb.append(" and  ");
                        inStatement = " g.entity IN  (:entitys) ";
                        resultHql = HibernateQueryUtil.splitBigInStatement(entitiesList, inStatement, resultParamMap);
                        sb.append(resultHql);

                    }

                    if (isFilterable(statsList)) {
                        sb.append(" and  ");
                        inStatement = " g.statistic IN  (:stats) ";
                        resultHql = HibernateQueryUtil.splitBigInStatement(statsList, inStatement, resultParamMap);
                        sb.append(resultHql);

                    }

                    if (isFilterable(departmentsList)) {
                        sb.append(" and  ");
                        inStatement = " g.departmentCode IN  (:departments) ";
                        resultHql = HibernateQueryUtil.splitBigInStatement(departmentsList, inStatement, resultParamMap);
                        sb.append(resultHql);

                    }

                    if (isFilterable(financialSets)) {
                        sb.append(" and  ");
                        inStatement = " g.budget IN  (:dataSets) ";
                        resultHql = HibernateQueryUtil.splitBigInStatement(financialSets, inStatement, resultParamMap);
                        sb.append(resultHql);

                    }


                    if (orderDescriptor != null) {
                        sb.append(" order by g.");
                        sb.append(FactDataDAO.SortOrder.getStringName(orderDescriptor));
                        sb.append(" ");
                        sb.append(toSortDirection(ascDescFlag));
                    }

                    logger.info("QRY STR =" + sb.toString());

                    Query qry = session.createQuery(sb.toString());


                    if (!resultParamMap.isEmpty()) {

                        Set<String> paramMapKeyset = resultParamMap.keySet();

                        for (String param : paramMapKeyset) {
                            qry.setParameterList(param, resultParamMap.get(param));
                        }

                    }
                    qry.setParameter("sessionid", sessionId);

                    // Negative index or batch size means no paging
                    if (startIndex > -1 && batchSize > -1) {
                        qry.setFirstResult((int) startIndex);
                        qry.setMaxResults((int) batchSize);
                    }

                    List<Object[]> statisticSessionView = (List<Object[]>) qry.list();
                    return statisticSessionView;
                }
            }
        );

    }



    private static String toSortDirection(String ascDescFlag) {
        if (ascDescFlag != null && "desc".equalsIgnoreCase(ascDescFlag.trim())) {
            return "desc";
        }
        return "asc";
    }

    private List<StatisticDataItem> addValuesToStatDataItems(List<StatisticDataItem> permList,
                                       List<FinancialSet> financialSets,
                                       MeasureUnit timeIncrement,
                                       Map<DimensionsEnum, List<DimensionInterface>> dimsMap,
                                       String sessionId,
                                       List<StatisticDataItem> retTempPermList,
                                       List<StatisticDataItem> tempList,
                                       Session session) {


        if (!permList.isEmpty()) {

            Set<StatisticDataItemValue> statdivsPerm =
                    getStatDataItemValuesUsingSuffix(financialSets, timeIncrement, dimsMap, "Perm", sessionId, session);


            Map<Entity, Map<DepartmentCode, Map<Statistic, Map<DataType, List<StatisticDataItemValue>>>>>
                    statPermMap = super.generateStatisticDataItemValueMap(new ArrayList<StatisticDataItemValue>(statdivsPerm));


            assembleValuesIntoParams(permList, statPermMap,
                    financialSets, MeasureUnit.MONTH);

            retTempPermList.addAll(permList);

        }

        if (!tempList.isEmpty()) {
            Set<StatisticDataItemValue> statdivsTemp =
                    getStatDataItemValuesUsingSuffix(financialSets, timeIncrement, dimsMap, "Temp", sessionId, session);


            Map<Entity, Map<DepartmentCode, Map<Statistic, Map<DataType, List<StatisticDataItemValue>>>>>
                    statTempMap = super.generateStatisticDataItemValueMap(new ArrayList<StatisticDataItemValue>(statdivsTemp));


            assembleValuesIntoParams(tempList, statTempMap,
                    financialSets, MeasureUnit.MONTH);

            retTempPermList.addAll(tempList);


        }



        return retTempPermList;
    }

}
