package com.renmevel.budget.dao.hibernate;

import com.renmevel.budget.domain.GLDataItem;
import com.renmevel.budget.domain.GLDataItemValue;
import com.renmevel.budget.domain.GLSessionView;
import com.renmevel.budget.forecast.AbstractForecastMethod;
import com.renmevel.budget.forecast.ForecastMethodValue;
import com.renmevel.budget.spread.AbstractSpreadMethod;
import com.renmevel.budget.spread.SpreadMethodValue;
import com.renmevel.budget.spread.UserDefined;
import com.renmevel.rules.helper.HibernateQueryUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.hibernate.LockMode;
import org.hibernate.SQLQuery;
import org.hibernate.Session;

public class GLDataItemRWHibernateDAOImpl extends GLDataItemHibernateDAOImpl {

    private void insertExistingPermStatDataItemIntoTemp(final GLDataItem obj, String sessionId,
        final Session hSession, final GLSessionView statsv) {

      /*
       * Copies the permanent stat item into the temporary tables. The spread method, the
       * forecast method, their values and the item values are each saved explicitly under
       * their temporary entity names.
       */

      statsv.setForecastMethodName(obj.getForecastMethod().getClass().getName());
      // mark the stat item with the session id.
      addSessionIdToParentStatDataItem(sessionId, obj);

      // spread method insert
      final AbstractSpreadMethod asm = (AbstractSpreadMethod) obj.getSpreadMethod();
      addLockVersionIfNotExists(asm);
      getSession().evict(asm);
      boolean shouldExplicitySaveSMVals = false;
      if (asm instanceof UserDefined) { // spread method value perm insert
        final UserDefined ud = (UserDefined) asm;
        Set<SpreadMethodValue> udvalTempList =
            new LinkedHashSet<SpreadMethodValue>(ud.getUserDefinedParameters());
        for (SpreadMethodValue spreadMethodValue : udvalTempList) {
          if (spreadMethodValue.getObjectId() == null) {
            shouldExplicitySaveSMVals = false;
          } else {
            shouldExplicitySaveSMVals = true;
          }
        }
        udvalTempList = null;
        if (shouldExplicitySaveSMVals) {
          hSession.save("AbstractSpreadMethodTemp", asm);
          Set<SpreadMethodValue> smvList = ud.getUserDefinedParameters();
          for (SpreadMethodValue spreadMethodValue : smvList) {
            if (spreadMethodValue.getObjectId() != null) {

              addLockVersionIfNotExists(spreadMethodValue);
              hSession.evict(spreadMethodValue);
              spreadMethodValue.setSpreadMethod(asm);
              hSession.save("SpreadMethodValueTemp", spreadMethodValue);
              getSession().evict(spreadMethodValue);
            }
          }
        } else {
          hSession.save("AbstractSpreadMethodTemp", asm);
        }
      } else {
        hSession.save("AbstractSpreadMethodTemp", asm);
      }
      boolean shouldExplicitySaveFMVals = false;
      // forecast method insert
      final AbstractForecastMethod afm = (AbstractForecastMethod) obj.getForecastMethod();
      List<ForecastMethodValue> afmvList2 = new ArrayList<ForecastMethodValue>(
          afm.getForecastMethodValues());
      for (ForecastMethodValue forecastMethodValue : afmvList2) {
        if (forecastMethodValue.getObjectId() == null) {
          shouldExplicitySaveFMVals = false;
        } else {
          shouldExplicitySaveFMVals = true;
        }
      }
      afmvList2 = null;
      getSession().evict(afm);
      addLockVersionIfNotExists(afm);
      if (shouldExplicitySaveFMVals) {
        hSession.save("AbstractForecastMethodTemp", afm);
        List<ForecastMethodValue> afmvList = afm.getForecastMethodValues();
        for (ForecastMethodValue fmv : afmvList) {
          if (fmv != null) {
            addLockVersionIfNotExists(fmv);
            hSession.evict(fmv);
            fmv.setForecastMethod(afm);
            hSession.save("ForecastMethodValueTemp", fmv);
            getSession().evict(fmv);
          }
        }
      } else {
        hSession.save("AbstractForecastMethodTemp", afm);
      }
      obj.setSpreadMethod(asm);
      obj.setForecastMethod(afm);
      getSession().evict(obj);
      hSession.evict(obj);
      hSession.save("GLDataItemTemp", obj);
      statsv.setTempDataItem(obj);
      updateStatSessionViewTotal(obj, statsv);
      hSession.update(statsv);

      // datasetvalue insert
      if (obj.getGlDataItemValues() != null) {
        for (GLDataItemValue statDataItemValue : obj.getGlDataItemValues()) {
          getSession().evict(statDataItemValue);
          hSession.save("GLDataItemValueTemp", statDataItemValue);
          getSession().lock("GLDataItemValueTemp", statDataItemValue,
              LockMode.NONE);
        }
      }

    }

    private void deleteFromPerm(Session session, String sessionId) {

      String shouldUpdateSQL = " select  "
          + "  count(objectid)  "
          + "from  "
          + "  gl_session_view  "
          + "where  "
          + "  is_deleted = 'T' and  "
          + "  session_id = :session_id ";

      SQLQuery shouldDeleteQuery = session.createSQLQuery(shouldUpdateSQL);
      shouldDeleteQuery.setString("session_id", sessionId);
      BigDecimal shouldDeleteCount = (BigDecimal) shouldDeleteQuery.uniqueResult();
      if (shouldDeleteCount.intValue() > 0) {
        SQLQuery qryGetStatParamItemIds = session
            .createSQLQuery("select perm_glpi_id from gl_session_view where is_deleted = 'T' and session_id = :session_id and perm_glpi_id is not null");
        qryGetStatParamItemIds.setString("session_id", sessionId);
        List<BigDecimal> statDeleteBucket = qryGetStatParamItemIds.list();

        SQLQuery delSpreadValQry = session.createSQLQuery(getGlobalDelSpreadValSQL());
        delSpreadValQry.setString("session_id", sessionId);
        delSpreadValQry.executeUpdate();
        SQLQuery delForecastValQry = session.createSQLQuery(getGlobalDelForecastValSQL());
        delForecastValQry.setString("session_id", sessionId);
        delForecastValQry.executeUpdate();
        SQLQuery delStatValQry = session.createSQLQuery(getGlobalDelStatValsSQL());
        delStatValQry.setString("session_id", sessionId);
        delStatValQry.executeUpdate();

        List<BigDecimal> forecastMethodList = new ArrayList<BigDecimal>();
        List<BigDecimal> spreadMethodList = new ArrayList<BigDecimal>();

        String fmSmSql =
            "select spi.FORECAST_METHOD_ID, spi.SPREAD_METHOD_ID from GL_PARAM_ITEM spi  where spi.OBJECTID in (select perm_glpi_id from gl_session_view where is_deleted = 'T' and session_id = :session_id )";
        SQLQuery fmSmQry = session.createSQLQuery(fmSmSql);
        fmSmQry.setString("session_id", sessionId);
        List<Object[]> fmSmRs = fmSmQry.list();
        for (Object[] fmSmR : fmSmRs) {
          forecastMethodList.add((BigDecimal) fmSmR[0]);
          spreadMethodList.add((BigDecimal) fmSmR[1]);
        }

        SQLQuery delSVQry = session.createSQLQuery(getGlobalDelFromSessionViewSQL());
        delSVQry.setString("session_id", sessionId);
        delSVQry.executeUpdate();

        if (statDeleteBucket.size() > 0 && !statDeleteBucket.isEmpty()) {
          Map<String, List> resultParamMap = new HashMap<String, List>();
          String inStatement = null;
          String resultHql = null;
          StringBuffer sb = new StringBuffer();
          sb.append(" delete GL_PARAM_ITEM ");
          sb.append(" where ");

          // FILTER INSTATEMENT
          if (isFilterable(statDeleteBucket)) {
            inStatement = " objectid in ( :spids ) ";
            resultHql =
                HibernateQueryUtil.splitBigInStatement(statDeleteBucket, inStatement, resultParamMap);
            sb.append(resultHql);
          }
          SQLQuery delStatQry = session.createSQLQuery(sb.toString());
          if (!resultParamMap.isEmpty()) {
            for (String param : resultParamMap.keySet()) {
              delStatQry.setParameterList(param, resultParamMap.get(param));
            }
          }
          delStatQry.executeUpdate();
        }
        if (forecastMethodList.size() > 0) {
          Map<String, List> resultParamMap = new HashMap<String, List>();
          String inStatement = null;
          String resultHql = null;
          StringBuffer sb = new StringBuffer();
          sb.append(" delete from forecast_method_parameters ");
          sb.append(" where ");

          // FILTER INSTATEMENT
          if (isFilterable(forecastMethodList)) {
            inStatement = " objectid in ( :fmids ) ";
            resultHql =
                HibernateQueryUtil.splitBigInStatement(forecastMethodList, inStatement, resultParamMap);
            sb.append(resultHql);
          }
          SQLQuery delForecastQry = session.createSQLQuery(sb.toString());
          if (!resultParamMap.isEmpty()) {
            for (String param : resultParamMap.keySet()) {
              delForecastQry.setParameterList(param, resultParamMap.get(param));
            }
          }
          delForecastQry.executeUpdate();
        }
        if (spreadMethodList.size() > 0) {
          Map<String, List> resultParamMap = new HashMap<String, List>();
          String inStatement = null;
          String resultHql = null;
          StringBuffer sb = new StringBuffer();
          sb.append("delete from spread_method_parameters ");
          sb.append(" where ");

          // FILTER INSTATEMENT
          if (isFilterable(spreadMethodList)) {
            inStatement = " objectid in ( :smids ) ";
            resultHql =
                HibernateQueryUtil.splitBigInStatement(spreadMethodList, inStatement, resultParamMap);
            sb.append(resultHql);
          }
          SQLQuery delSpreadQry = session.createSQLQuery(sb.toString());
          if (!resultParamMap.isEmpty()) {
            for (String param : resultParamMap.keySet()) {
              delSpreadQry.setParameterList(param, resultParamMap.get(param));
            }
          }
          delSpreadQry.executeUpdate();
        }
      }
    }

    private void deleteDataFromTempStorage(Session session, String sessionId,
        boolean isCleanSessionView) {
      // get parameter item IDs of the budget which should be deleted
      SQLQuery qryGetTempParamIds = session
          .createSQLQuery("select temp_glpi_id from gl_session_view where session_id = :session_id and temp_glpi_id is not null");
      qryGetTempParamIds.setString("session_id", sessionId);
      List<BigDecimal> statParamIdList = qryGetTempParamIds.list();

      // delete stat values and spreadmethods and forecastmethods
      SQLQuery delSpreadValQry = session.createSQLQuery(getCleanSessionlDelSpreadValTempSQL());
      delSpreadValQry.setString("session_id", sessionId);
      delSpreadValQry.executeUpdate();
      SQLQuery delForecastValQry = session.createSQLQuery(getCleanSessionForecastValTempSQL());
      delForecastValQry.setString("session_id", sessionId);
      delForecastValQry.executeUpdate();
      SQLQuery delStatValQry = session.createSQLQuery(getCleanSessionStatValsTempSQL());
      delStatValQry.setString("session_id", sessionId);
      delStatValQry.executeUpdate();

      List<BigDecimal> forecastMethodList = new ArrayList<BigDecimal>();
      List<BigDecimal> spreadMethodList = new ArrayList<BigDecimal>();

      String fmSmSQL =
          "select spi.FORECAST_METHOD_PARAM_SVTMP_ID, spi.SPREAD_METHOD_PARAM_SVTMP_ID from GL_PARAM_ITEM_SVTMP spi  where spi.OBJECTID in (select temp_glpi_id from gl_session_view where session_id = :session_id )";
      SQLQuery fmSmQry = session.createSQLQuery(fmSmSQL);
      fmSmQry.setString("session_id", sessionId);
      List<Object[]> fmSmRs = fmSmQry.list();
      for (Object[] fmSmR : fmSmRs) {
        forecastMethodList.add((BigDecimal) fmSmR[0]);
        spreadMethodList.add((BigDecimal) fmSmR[1]);
      }
      // either delete the session view rows or only clear their temp ids
      if (isCleanSessionView) {
        SQLQuery delSVQry = session
            .createSQLQuery("delete from GL_SESSION_VIEW where session_id = :session_id");
        delSVQry.setString("session_id", sessionId);
        delSVQry.executeUpdate();
      } else {
        nullifyTempIdsInSessionView(session, sessionId);
      }
      if (statParamIdList.size() > 0 && !statParamIdList.isEmpty()) {
        Map<String, List> resultParamMap = new HashMap<String, List>();
        String inStatement = null;
        String resultHql = null;
        StringBuffer sb = new StringBuffer();
        sb.append(" delete GL_PARAM_ITEM_SVTMP ");
        sb.append(" where ");
        sb.append(" session_id = :session_id ");

        // FILTER INSTATEMENT
        if (isFilterable(statParamIdList)) {
          sb.append(" and  ");
          inStatement = " objectid in ( :spids ) ";
          resultHql =
              HibernateQueryUtil.splitBigInStatement(statParamIdList, inStatement, resultParamMap);
          sb.append(resultHql);
        }

        SQLQuery delStatQry = session.createSQLQuery(sb.toString());
        if (!resultParamMap.isEmpty()) {
          for (String param : resultParamMap.keySet()) {
            delStatQry.setParameterList(param, resultParamMap.get(param));
          }
        }
        delStatQry.setString("session_id", sessionId);
        delStatQry.executeUpdate();

      }
      if (forecastMethodList.size() > 0 && !forecastMethodList.isEmpty()) {

        Map<String, List> resultParamMap = new HashMap<String, List>();
        String inStatement = null;
        String resultHql = null;
        StringBuffer sb = new StringBuffer();
        sb.append(" delete from FORECAST_METHOD_PARAM_SVTMP ");
        sb.append(" where ");
        sb.append(" session_id = :session_id ");
        // FILTER INSTATEMENT
        if (isFilterable(forecastMethodList)) {
          sb.append(" and  ");
          inStatement = " objectid in ( :fmids ) ";
          resultHql =
              HibernateQueryUtil.splitBigInStatement(forecastMethodList, inStatement, resultParamMap);
          sb.append(resultHql);
        }
        SQLQuery delForecastQry = session.createSQLQuery(sb.toString());
        if (!resultParamMap.isEmpty()) {
          for (String param : resultParamMap.keySet()) {
            delForecastQry.setParameterList(param, resultParamMap.get(param));
          }
        }
        delForecastQry.setString("session_id", sessionId);
        delForecastQry.executeUpdate();
      }
      if (spreadMethodList.size() > 0 && !spreadMethodList.isEmpty()) {
        Map<String, List> resultParamMap = new HashMap<String, List>();
        String inStatement = null;
        String resultHql = null;
        StringBuffer sb = new StringBuffer();
        sb.append(" delete from SPREAD_METHOD_PARAMETERS_SVTMP ");
        sb.append(" where ");
        sb.append(" session_id = :session_id ");
        // FILTER INSTATEMENT
        if (isFilterable(spreadMethodList)) {
          sb.append(" and  ");
          inStatement = " objectid in ( :smids ) ";
          resultHql =
              HibernateQueryUtil.splitBigInStatement(spreadMethodList, inStatement, resultParamMap);
          sb.append(resultHql);
        }
        SQLQuery delSpreadQry = session.createSQLQuery(sb.toString());
        if (!resultParamMap.isEmpty()) {
          for (String param : resultParamMap.keySet()) {
            delSpreadQry.setParameterList(param, resultParamMap.get(param));
          }
        }
        delSpreadQry.setString("session_id", sessionId);
        delSpreadQry.executeUpdate();
      }
    }

    private String getGlobalDelSpreadValSQL() {
      StringBuffer sb = new StringBuffer();
      sb.append(" delete spread_method_param_val ");
      sb.append(" where ");
      sb.append(" spread_method_parameter_id in  ");
      sb.append("    ( ");
      sb.append("       select    ");
      sb.append("          distinct(spread_method_parameter_id) ");
      sb.append("       from  ");
      sb.append("          spread_method_param_val ");
      sb.append("       where ");
      sb.append("          spread_method_parameter_id in  ");
      sb.append("          ( ");
      sb.append("          select spread_method_id from gl_param_item where objectid in ( select perm_glpi_id from gl_session_view where is_deleted = 'T' and session_id = :session_id )  ");
      sb.append("          ) ");
      sb.append("    ) ");

      return sb.toString();
    }

    private String getCleanSessionlDelSpreadValTempSQL() {
      StringBuffer sb = new StringBuffer();
      sb.append(" delete SPREAD_METHOD_PARAM_VAL_SVTMP ");
      sb.append(" where ");
      sb.append(" SPREAD_METHOD_PARAM_SVTMP_ID in  ");
      sb.append("    ( ");
      sb.append("       select    ");
      sb.append("          distinct(SPREAD_METHOD_PARAM_SVTMP_ID) ");
      sb.append("       from  ");
      sb.append("          SPREAD_METHOD_PARAM_VAL_SVTMP ");
      sb.append("       where ");
      sb.append("          SPREAD_METHOD_PARAM_SVTMP_ID in  ");
      sb.append("          ( ");
      sb.append("          select SPREAD_METHOD_PARAM_SVTMP_ID from GL_PARAM_ITEM_SVTMP where objectid in ( select temp_glpi_id from gl_session_view where session_id = :session_id )  ");
      sb.append("          ) ");
      sb.append("    ) ");

      return sb.toString();
    }

    private String getGlobalDelForecastValSQL() {
      StringBuffer sb = new StringBuffer();
      sb.append(" delete forecast_method_param_val ");
      sb.append(" where ");
      sb.append(" forecast_method_parameter_id in  ");
      sb.append("    ( ");
      sb.append("    select    ");
      sb.append("       distinct(forecast_method_parameter_id) ");
      sb.append("    from  ");
      sb.append("       forecast_method_param_val ");
      sb.append("    where ");
      sb.append("       forecast_method_parameter_id in  ");
      sb.append("       ( ");
      sb.append("       select forecast_method_id from gl_param_item where objectid in ( select perm_glpi_id from gl_session_view where is_deleted = 'T' and session_id = :session_id)  ");
      sb.append("       ) ");
      sb.append("    ) ");

      return sb.toString();
    }

    private String getCleanSessionForecastValTempSQL() {
      StringBuffer sb = new StringBuffer();
      sb.append(" delete FORECST_METHOD_PARAM_VAL_SVTMP ");
      sb.append(" where ");
      sb.append(" FORECAST_METHOD_PARAM_SVTMP_ID in  ");
      sb.append("    ( ");
      sb.append("    select    ");
      sb.append("       distinct(FORECAST_METHOD_PARAM_SVTMP_ID) ");
      sb.append("    from  ");
      sb.append("       FORECST_METHOD_PARAM_VAL_SVTMP ");
      sb.append("    where ");
      sb.append("       FORECAST_METHOD_PARAM_SVTMP_ID in  ");
      sb.append("       ( ");
      sb.append("       select FORECAST_METHOD_PARAM_SVTMP_ID from GL_PARAM_ITEM_SVTMP where objectid in ( select temp_glpi_id from gl_session_view where session_id = :session_id)  ");
      sb.append("       ) ");
      sb.append("    ) ");

      return sb.toString();
    }

    private String getCleanSessionForecastTempSQL() {
      return "delete from FORECAST_METHOD_PARAM_SVTMP where objectid in ( :fmids ) and session_id = :session_id";
    }

    private String getCleanSessionSpreadTempSQL() {
      return "delete from SPREAD_METHOD_PARAMETERS_SVTMP where objectid in ( :smids ) and session_id = :session_id";
    }

    private String getGlobalDelStatValsSQL() {
      StringBuffer sb = new StringBuffer();
      sb.append(" delete gl_data_item_value o1 ");
      sb.append(" where ");
      sb.append(
          "    entity_id in ( select entity_id from gl_param_item o2 where objectid in ( select perm_glpi_id from gl_session_view where is_deleted = 'T' and session_id = :session_id ) and o1.entity_id = o2.entity_id  ) and ");
      sb.append(
          "    department_id in ( select department_id from gl_param_item o3 where objectid in ( select perm_glpi_id from gl_session_view where is_deleted = 'T' and session_id = :session_id ) and o1.department_id = o3.department_id   ) and ");
      sb.append(
          "    account_id in ( select account_id from gl_param_item o4 where objectid in ( select perm_glpi_id from gl_session_view where is_deleted = 'T' and session_id = :session_id ) and o1.account_id = o4.account_id  ) and ");
      sb.append(
          "    data_type_id in (select data_type_id from data_set o5 where objectid in (select data_set_id from gl_param_item o1 where objectid in ( select perm_glpi_id from gl_session_view where is_deleted = 'T' and session_id = :session_id )) and o5.data_type_id = o1.data_type_id) ");
      return sb.toString();
    }

}
