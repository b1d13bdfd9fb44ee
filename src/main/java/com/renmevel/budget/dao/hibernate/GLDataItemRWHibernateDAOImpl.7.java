package com.renmevel.budget.dao.hibernate;

import com.renmevel.budget.domain.GLDataItem;
import com.renmevel.budget.domain.GLDataItemValue;
import com.renmevel.budget.domain.GLSessionView;
import com.renmevel.budget.forecast.AbstractForecastMethod;
import com.renmevel.budget.forecast.ForecastMethodValue;
import com.renmevel.budget.spread.AbstractSpreadMethod;
import com.renmevel.budget.spread.SpreadMethodValue;
import com.renmevel.budget.spread.UserDefined;
import com.renmevel.common.domain.DataType;
import com.renmevel.common.domain.FinancialSet;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.error.AllianceExceptionHelper;
import com.renmevel.error.AllianceServerSidePagingException;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.hibernate.HibernateException;
import org.hibernate.SQLQuery;
import org.hibernate.Session;

/**
 * Read-write data access logic for data items: builds and runs the SQL
 * that swaps and clears temporary session ids, deletes rows from the
 * session temp tables, and evicts data items and their related methods
 * from the Hibernate session.
 */
public class GLDataItemRWHibernateDAOImpl extends GLDataItemHibernateDAOImpl {

   /**
    * Provides SQL that copies totals from the temp values into the perm values
    * for the session's items, only where the lock versions still match.
    * @return the update statement
    */
   private String getGlobalUpdateStatDataItemValsSQL(){
      StringBuffer sb = new StringBuffer();
      sb.append(" update gl_data_item_value gliv set "); 
      sb.append(" (gliv.total_amount, gliv.lockversion) =  "); 
      sb.append(" ( "); 
      sb.append("   select  ");
      sb.append("     total_amount, "); 
      sb.append("     lockversion + 1 "); 
      sb.append("   from  "); 
      sb.append("     GL_DATA_ITEM_VALUE_SVTMP gliv1  "); 
      sb.append("   where gliv1.data_type_id in ( select data_type_id from data_set where objectid in (select data_set_id from GL_PARAM_ITEM_SVTMP o1 where objectid in ( select temp_glpi_id from gl_session_view where is_deleted = 'F' and perm_glpi_id is not null and temp_glpi_id is not null and session_id = :session_id )) ) "); 
      sb.append("       and gliv1.period_value = gliv.period_value "); 
      sb.append("       and gliv1.entity_id =  gliv.entity_id  "); 
      sb.append("       and gliv1.department_id = gliv.department_id "); 
      sb.append("       and gliv1.account_id = gliv.account_id  "); 
      sb.append(" ) "); 
      sb.append(" where "); 
      // 1. in (entities) from entity in session_view statementItems
      sb.append(" gliv.entity_id in ( select distinct(entity_id) from GL_PARAM_ITEM where objectid in ( select perm_glpi_id from gl_session_view where is_deleted = 'F' and perm_glpi_id is not null and temp_glpi_id is not null and session_id = :session_id ) ) ");
      // 2. in (departments) from dept in session_view statementItems 
      sb.append(" and gliv.department_id in ( select distinct(department_id) from GL_PARAM_ITEM where objectid in ( select perm_glpi_id from gl_session_view where is_deleted = 'F' and perm_glpi_id is not null and temp_glpi_id is not null and session_id = :session_id ) ) ");
      // 3. in (accounts) from stat in session_view statementItems
      sb.append(" and gliv.account_id in ( select distinct(account_id) from GL_PARAM_ITEM where objectid in ( select perm_glpi_id from gl_session_view where is_deleted = 'F' and perm_glpi_id is not null and temp_glpi_id is not null and session_id = :session_id ) ) ");
      // 4. in (data_sets) from ds in session_view statementItems
      sb.append(" and gliv.data_type_id in (select distinct(data_type_id) from data_set where objectid in (select data_set_id from GL_PARAM_ITEM where objectid in ( select perm_glpi_id from gl_session_view where is_deleted = 'F' and perm_glpi_id is not null and temp_glpi_id is not null and session_id = :session_id ))) ");
      // 5. only where the perm lock version matches the temp one
      sb.append(" and gliv.lockversion =  "); 
      sb.append(" ( "); 
      sb.append("  select  "); 
      sb.append("     gliv2.lockversion "); 
      sb.append("   from  ");
      sb.append("     GL_DATA_ITEM_VALUE_SVTMP gliv2  "); 
      sb.append("   where gliv2.data_type_id in ( select data_type_id from data_set where objectid in (select data_set_id from GL_PARAM_ITEM_SVTMP o1 where objectid in ( select temp_glpi_id from gl_session_view where is_deleted = 'F' and perm_glpi_id is not null and temp_glpi_id is not null and session_id = :session_id )) ) "); 
      sb.append("       and gliv2.period_value =  gliv.period_value "); 
      sb.append("       and gliv2.entity_id =     gliv.entity_id  "); 
      sb.append("       and gliv2.department_id = gliv.department_id "); 
      sb.append("       and gliv2.account_id =    gliv.account_id  "); 
      sb.append(" ) ");
      return sb.toString();
   }
   /**
    * Copies temp item ids into the perm item ids of the session view where no perm id is set yet.
    * @param session
    * @param sessionId
    */
   private void swapTempIdsToPermInSessionView( Session session, String sessionId) {
      SQLQuery updSVQry = session.createSQLQuery( getGlobalTempToPermIDSwapSQL() );
      updSVQry.setString( "session_id", sessionId);
      updSVQry.executeUpdate();
   }
   /**
    * Clears session view of the temp ids.
    * @param session
    * @param sessionId
    */
   private void nullifyTempIdsInSessionView( Session session, String sessionId) {
      SQLQuery updSVQry = session.createSQLQuery( getGlobalNullifyTempSQL() );
      updSVQry.setString( "session_id", sessionId);
      updSVQry.executeUpdate();
   }   
   
   /**
    * Provides SQL that sets perm item ids in session view to the temp item ids where perm ids are not yet set.
    * @return the update statement
    */
   private String getGlobalTempToPermIDSwapSQL() {
      StringBuffer sb = new StringBuffer();
      sb.append( "update gl_session_view a set a.perm_glpi_id = a.TEMP_GLPI_ID where a.perm_glpi_id is null and a.temp_glpi_id is not null and a.is_deleted = 'F' and a.session_id = :session_id ");
      return sb.toString();
   }
   private String getGlobalNullifyTempSQL() {
      StringBuffer sb = new StringBuffer();
      sb.append(" update gl_session_view o1 set o1.temp_glpi_id = null where o1.session_id = :session_id");
      return sb.toString();
   }
   /**
    * Deletes from temp tables leaving session view intact.
    * @param session
    * @param sessionId
    */
   private void executeGlobalTempTableCleanUp(Session session, String sessionId) {
      deleteDataFromTempStorage( session, sessionId, false);      
   }
   
   @Override
   public void delete(List<FinancialSet> financialSets, Map<DimensionsEnum, List<DimensionInterface>> dimsMap, String sessionId, boolean shouldDeleteFromTemp) {
      Session hSession = null;
      try {
         hSession = getNewSession();
         hSession.getTransaction().begin();                
         
         if( shouldDeleteFromTemp) {
            // delete temp row(s)
            List<DimensionInterface> entityList = dimsMap.get( DimensionsEnum.ENTITY);
            List<DimensionInterface> deptList = dimsMap.get( DimensionsEnum.DEPARTMENT);
            List<DimensionInterface> statList = dimsMap.get( DimensionsEnum.ACCOUNT);
            // 1. delete forecast val
            deleteForecastMethodVals( hSession, financialSets, entityList, deptList, statList, sessionId );
            // 2. delete spread val
            deleteSpreadMethodVals( hSession, financialSets, entityList, deptList, statList, sessionId );
            // 2b. delete statistic data item vals
            deleteStatisticDataItemVals( hSession, financialSets, entityList, deptList, statList, sessionId );
            // 3. grab the fm and sm ids
            List<BigDecimal>forecastMethodList = new ArrayList<BigDecimal>();
            List<BigDecimal>spreadMethodList = new ArrayList<BigDecimal>();
            String fmSmSql = " select"+
            "    spi.FORECAST_METHOD_PARAM_SVTMP_ID,"+
            "    spi.SPREAD_METHOD_PARAM_SVTMP_ID "+
            " from"+
            "    GL_PARAM_ITEM_SVTMP spi "+
            " where "+
            "    spi.entity_id in       ( :entity_id ) and "+
            "    spi.department_id in    ( :department_id ) and "+
            "    spi.account_id in        ( :account_id ) and "+
            "    spi.data_set_id in        ( :data_set_id ) and "+
            "    spi.session_id =       :session_id ";
            SQLQuery fmSmQry = hSession.createSQLQuery( fmSmSql );
            fmSmQry.setParameterList( "entity_id", entityList);
            fmSmQry.setParameterList( "department_id", deptList);
            fmSmQry.setParameterList( "account_id", statList);
            fmSmQry.setParameterList( "data_set_id", financialSets);
            fmSmQry.setParameter( "session_id", sessionId);
            List<Object[]> fmSmRs = fmSmQry.list();
            for( Object[] fmSmR : fmSmRs) {
               forecastMethodList.add( (BigDecimal)fmSmR[0]);
               spreadMethodList.add( (BigDecimal)fmSmR[1]);
            }
            // 4. delete param item
            deleteStatisticDataItems( hSession, financialSets, entityList, deptList, statList, sessionId);
            // 5. delete fm
            if( forecastMethodList.size()>0)
               deleteForecastDataItems( hSession, forecastMethodList, sessionId);
            // 6. delete sm
            if( spreadMethodList.size()>0)
               deleteSpreadDataItems( hSession, spreadMethodList, sessionId);
            // 7. delete session view items referencing the dataItems
            deleteStatisticSessionViewItems( hSession, financialSets, entityList, deptList, statList, sessionId);
         }
         else {
            // mark the matching session view rows as deleted
            List<Object[]> statSessionViews = getSessionViewObjByParamsUsingShortSession(financialSets, dimsMap, null, null, -1L, -1L, sessionId, hSession);
            for( Object[] objarr : statSessionViews) {
               GLSessionView statSessionView = (GLSessionView)objarr[0];
               statSessionView.setIsDeleted(true);
               hSession.update(statSessionView);
            }
         }
         if (hSession != null) {            
                hSession.getTransaction().commit();                
         }
      } catch (HibernateException e) {
         hSession.getTransaction().rollback();
         AllianceExceptionHelper.logAndThrowAllianceException( new AllianceServerSidePagingException( "Could not delete by dimension. Transaction rolled back", e ));
      } finally {
         hSession.close();
      }
   }
   private void deleteStatisticSessionViewItems( Session hSession, List<FinancialSet>financialSets, List<DimensionInterface> entityList, List<DimensionInterface> deptList, List<DimensionInterface> statList, String sessionId) {
      StringBuffer sb = new StringBuffer();
      sb.append( " delete from GL_SESSION_VIEW ");
      sb.append( " where ");
      sb.append( "    entity_id in       ( :entity_id ) and ");
      sb.append( "    department_id in    ( :department_id ) and ");
      sb.append( "    account_id in    ( :account_id ) and ");
      sb.append( "    data_set_id in        ( :data_set_id ) and ");
      sb.append( "    session_id =       :session_id ");
      SQLQuery qry = hSession.createSQLQuery( sb.toString());
      qry.setParameterList( "entity_id", entityList);
      qry.setParameterList( "department_id", deptList);
      qry.setParameterList( "account_id", statList);
      qry.setParameterList( "data_set_id", financialSets);
      qry.setParameter( "session_id", sessionId);
      qry.executeUpdate();
   }
   private void deleteSpreadDataItems( Session hSession, List<BigDecimal>spreadMethodList, String sessionId) {
      SQLQuery qry = hSession.createSQLQuery( getCleanSessionSpreadTempSQL());
      qry.setParameterList( "smids", spreadMethodList);
      qry.setParameter( "session_id", sessionId);
      qry.executeUpdate();
   }
   private void deleteForecastDataItems( Session hSession, List<BigDecimal>fmidList, String sessionId) {
      SQLQuery qry = hSession.createSQLQuery( getCleanSessionForecastTempSQL());
      qry.setParameterList( "fmids", fmidList);
      qry.setParameter( "session_id", sessionId);
      qry.executeUpdate();
   }
   private void deleteStatisticDataItems( Session hSession, List<FinancialSet> financialSets, List<DimensionInterface> entityList, List<DimensionInterface> deptList, List<DimensionInterface> statList, String sessionId) {
      StringBuffer sb = new StringBuffer();
      sb.append( " delete ");
      sb.append( "    GL_PARAM_ITEM_svtmp ");
      sb.append( " where ");
      sb.append( "    entity_id in       ( :entity_id ) and ");
      sb.append( "    department_id in    ( :department_id ) and ");
      sb.append( "    account_id in    ( :account_id ) and ");
      sb.append( "    data_set_id in        ( :data_set_id ) and ");
      sb.append( "    session_id =       :session_id ");
      SQLQuery qry = hSession.createSQLQuery( sb.toString());
      qry.setParameterList( "entity_id", entityList);
      qry.setParameterList( "department_id", deptList);
      qry.setParameterList( "account_id", statList);
      qry.setParameterList( "data_set_id", financialSets);
      qry.setParameter( "session_id", sessionId);
      qry.executeUpdate();
   }
   private void deleteStatisticDataItemVals( Session hSession, List<FinancialSet> financialSets, List<DimensionInterface> entityList, List<DimensionInterface> deptList, List<DimensionInterface> statList, String sessionId) {
      List<DataType>dtList = new ArrayList<DataType>();
      for( FinancialSet financialSet:financialSets) {
         dtList.add( financialSet.getType());
      }
      StringBuffer sb = new StringBuffer();
      sb.append( " delete ");
      sb.append( "    gl_data_item_value_svtmp ");
      sb.append( " where ");
      sb.append( "    entity_id in       ( :entity_id ) and ");
      sb.append( "    department_id in    ( :department_id ) and ");
      sb.append( "    account_id in    ( :account_id ) and ");
      sb.append( "    data_type_id in    ( :data_type_id ) and ");
      sb.append( "    session_id =       :session_id ");
      SQLQuery qry = hSession.createSQLQuery( sb.toString());
      qry.setParameterList( "entity_id", entityList);
      qry.setParameterList( "department_id", deptList);
      qry.setParameterList( "account_id", statList);
      qry.setParameterList( "data_type_id", dtList);
      qry.setParameter( "session_id", sessionId);
      qry.executeUpdate();
   }
   private void deleteForecastMethodVals( Session hSession, List<FinancialSet> financialSets, List<DimensionInterface> entityList, List<DimensionInterface> deptList, List<DimensionInterface> statList, String sessionId) {
      StringBuffer sb = new StringBuffer();
      sb.append( " delete ");
      sb.append( "    forecst_method_param_val_svtmp ");
      sb.append( " where ");
      sb.append( "    forecast_method_param_svtmp_id in  ");
      sb.append( "       ( ");
      sb.append( "       select  ");
      sb.append( "          forecast_method_param_svtmp_id  ");
      sb.append( "       from  ");
      sb.append( "          GL_PARAM_ITEM_svtmp  ");
      sb.append( "       where   ");
      sb.append( "          data_set_id in ( :data_set_id ) and ");
      sb.append( "          entity_id in ( :entity_id ) and ");
      sb.append( "          department_id in ( :department_id ) and ");
      sb.append( "          account_id in  ( :account_id ) and ");
      sb.append( "          session_id = :session_id ");
      sb.append( "       ) ");
      SQLQuery qry = hSession.createSQLQuery( sb.toString());
      qry.setParameterList( "data_set_id", financialSets);
      qry.setParameterList( "entity_id", entityList);
      qry.setParameterList( "department_id", deptList);
      qry.setParameterList( "account_id", statList);
      qry.setParameter( "session_id", sessionId);
      qry.executeUpdate();
   }
   private void deleteSpreadMethodVals( Session hSession, List<FinancialSet> financialSets, List<DimensionInterface> entityList, List<DimensionInterface> deptList, List<DimensionInterface> statList, String sessionId) {
      StringBuffer sb = new StringBuffer();
      sb.append( " delete ");
      sb.append( "    spread_method_param_val_svtmp ");
      sb.append( " where ");
      sb.append( "    spread_method_param_svtmp_id in  ");
      sb.append( "    ( ");
      sb.append( "    select  ");
      sb.append( "       spread_method_param_svtmp_id  ");
      sb.append( "    from  ");
      sb.append( "       GL_PARAM_ITEM_svtmp  ");
      sb.append( "    where   ");
      sb.append( "       data_set_id in ( :data_set_id ) and ");
      sb.append( "       entity_id in ( :entity_id ) and ");
      sb.append( "       department_id in ( :department_id ) and ");
      sb.append( "       account_id in  ( :account_id ) and ");
      sb.append( "       session_id = :session_id ");
      sb.append( "    ) ");
      SQLQuery qry = hSession.createSQLQuery( sb.toString() );
      qry.setParameterList( "data_set_id", financialSets);
      qry.setParameterList( "entity_id", entityList);
      qry.setParameterList( "department_id", deptList);
      qry.setParameterList( "account_id", statList);
      qry.setParameter( "session_id", sessionId);
      qry.executeUpdate();
   }
   @Override
   public void evict(GLDataItem obj ) {
      if (!obj.getBudget().isActual()) {
	      //evict statistic data item values from the session
	      List<GLDataItemValue> statDataItemValues = obj.getGlDataItemValues();
	      for (GLDataItemValue statDataItemValue : statDataItemValues) {
	         getSession().evict(statDataItemValue);
	      }
	      //evict forecast method values from the session
	      AbstractForecastMethod afm = (AbstractForecastMethod)obj.getForecastMethod();
	      getSession().evict(afm);
	      List<ForecastMethodValue> afmvals = afm.getForecastMethodValues();
	      for (ForecastMethodValue afmval : afmvals) {
	         getSession().evict(afmval);
	      }
	      //evict spread method values from the session
	      AbstractSpreadMethod asm = (AbstractSpreadMethod)obj.getSpreadMethod();
	      getSession().evict(asm);
	      if (asm instanceof UserDefined) {
	         UserDefined ud = (UserDefined)asm;
	         Set<SpreadMethodValue> udsmv = ud.getUserDefinedParameters();
	         for (SpreadMethodValue userDefinedspreadMethodValue : udsmv) {
	            getSession().evict(userDefinedspreadMethodValue);
	         }
	      }
	      //finally evict the instance of this class from the session
	      getSession().evict(obj);
      }
   }

   @Override
   public void evict( List<GLDataItem> tList) {
      for (GLDataItem statisticDataItem : tList) {
         this.evict(statisticDataItem);
      }
   }
}
