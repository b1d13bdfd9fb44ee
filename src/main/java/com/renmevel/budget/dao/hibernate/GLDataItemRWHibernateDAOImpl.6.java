package com.renmevel.budget.dao.hibernate;
import com.renmevel.error.AllianceExceptionHelper;
import com.renmevel.error.AllianceServerSidePagingException;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import org.hibernate.SQLQuery;
import org.hibernate.Session;

/**
 * Read-write DAO methods that refresh the permanent parameter rows of a
 * session from their temp copies, delete the replaced forecast and spread
 * methods, and check that the number of updated rows matches the expected
 * count.
 */
public class GLDataItemRWHibernateDAOImpl extends GLDataItemHibernateDAOImpl{
	private void updatePerm(Session session, String sessionId) throws AllianceServerSidePagingException{
		String shouldUpdateSQL =
			" select " +
			"    count(objectid) " +
			" from " +
			"    gl_session_view " +
			" where " +
			"    perm_glpi_id is not null and " +
			"    temp_glpi_id is not null and " +
			"    is_deleted = 'F' and " +
			"    session_id = :session_id ";

		SQLQuery shouldUpdateQuery = session.createSQLQuery(shouldUpdateSQL);
		shouldUpdateQuery.setString("session_id", sessionId);

		BigDecimal shouldUpdateCount = (BigDecimal) shouldUpdateQuery.uniqueResult();
		
		// there are records that are NOT DELETED and has Temp and Perm
		if(shouldUpdateCount.intValue() > 0){
			String newQuerySQL = "select \n" + 
			"  sv.perm_glpi_id,\n" + 
			"  sv.temp_glpi_id,\n" + 
			"  perm.FORECAST_METHOD_ID, \n" + 
			"  perm.SPREAD_METHOD_ID \n" + 
			"from\n" + 
			"  GL_SESSION_VIEW sv,\n" + 
			"  gl_param_item perm\n" + 
			"where\n" + 
			"  sv.ENTITY_ID = perm.ENTITY_ID and\n" + 
			"  sv.DEPARTMENT_ID = perm.DEPARTMENT_ID and\n" + 
			"  sv.DATA_SET_ID = perm.DATA_SET_ID and\n" + 
			"  sv.ACCOUNT_ID = perm.ACCOUNT_ID and\n" + 
			"  sv.PERM_GLPI_ID is not null and\n" + 
			"  sv.TEMP_GLPI_ID is not null and\n" + 
			"  sv.SESSION_ID = :session_id and\n" + 
			"  sv.IS_DELETED = 'F'";
			
			SQLQuery newQuery = session.createSQLQuery(newQuerySQL);
			newQuery.setString("session_id", sessionId);
			List<Object[]> permFmSmIds = (List<Object[]>)newQuery.list();
			
			insertFMAndValues(session, sessionId, true);
			insertSMAndValues(session, sessionId, true);
			
			List<BigDecimal> forecastMethodIdList = new ArrayList<BigDecimal>();
			List<BigDecimal> spreadMethodIdList = new ArrayList<BigDecimal>();
			
			for(Object[] permFmSmId : permFmSmIds){
				forecastMethodIdList.add((BigDecimal)permFmSmId[2]);
				spreadMethodIdList.add((BigDecimal)permFmSmId[3]);
			}
			
			// Update Stat Data Items
			updateStatDataItem(session, sessionId);
			// Update Stat Data Item values
			updateStatVals(session, sessionId);
			
			// Delete the Forecast Method Parameter Values
			String deletePermForecastMethodVals =
				" delete " +
				" from " +
				"       FORECAST_METHOD_PARAM_VAL " +
				" where " +
				"       FORECAST_METHOD_PARAMETER_ID in ( :fmids )";

			SQLQuery deletePermFMVals = session.createSQLQuery(deletePermForecastMethodVals);
			deletePermFMVals.setParameterList("fmids", forecastMethodIdList);
			deletePermFMVals.executeUpdate();
			
			// Delete the forecast methods themselves
			String deletePermForecastMethods =				
				" delete " +
				" from " +
				" FORECAST_METHOD_PARAMETERS " +
				"where objectid in ( :fmids ) ";

			SQLQuery deletePermFM = session.createSQLQuery(deletePermForecastMethods);
			deletePermFM.setParameterList("fmids", forecastMethodIdList);
			deletePermFM.executeUpdate();
			
			// Delete Spread Method Values			
			String deletePermSpreadMethodVals =
				" delete " +
				" from " +
				"       SPREAD_METHOD_PARAM_VAL " +
				" where " +
				"       SPREAD_METHOD_PARAMETER_ID in ( :smids )";

			SQLQuery deletePermSMVals = session.createSQLQuery(deletePermSpreadMethodVals);
			deletePermSMVals.setParameterList("smids", spreadMethodIdList);
			deletePermSMVals.executeUpdate();
			
			// Delete the Spread Methods
			String deletePermSpreadMethods =
				" delete from SPREAD_METHOD_PARAMETERS " +
				"where objectid in ( :smids ) ";

			SQLQuery deletePermSM = session.createSQLQuery(deletePermSpreadMethods);
			deletePermSM.setParameterList("smids", spreadMethodIdList);
			deletePermSM.executeUpdate();
		}
	}
	
	/**
	 * Update the Stat Data items
	 * 
	 * @param session
	 * @param sessionId
	 */
	private void updateStatDataItem(Session session, String sessionId) throws AllianceServerSidePagingException{
		SQLQuery globalUpdateStatDataItemCnt = session.createSQLQuery(getGlobalUpdateStatDataItemCntSQL());
		globalUpdateStatDataItemCnt.setString("session_id", sessionId);
		BigDecimal cmtStatDI = (BigDecimal) globalUpdateStatDataItemCnt.uniqueResult();
		
		SQLQuery globalUpdateStatDataItem = session.createSQLQuery(getGlobalUpdateStatDataItemSQL());
		globalUpdateStatDataItem.setString("session_id", sessionId);
		int numStatDIUpdated = globalUpdateStatDataItem.executeUpdate();
		checkForEquality(cmtStatDI, numStatDIUpdated);
	}
	
	/**
	 * SQL to return count of Stat data items to be updated
	 * 
	 * @return
	 */
	private String getGlobalUpdateStatDataItemCntSQL(){
		StringBuffer sb = new StringBuffer();
		
		sb.append(" select ");
		sb.append("  count(temp.OBJECTID) ");
		sb.append(" from ");
		sb.append("   GL_PARAM_ITEM_SVTMP temp ");
		sb.append(" where ");
		sb.append("   temp.OBJECTID in (select temp_glpi_id from gl_session_view where perm_glpi_id is not null and temp_glpi_id is not null and is_deleted = 'F' and session_id = :session_id ) ");
		
		return sb.toString();
	}

	/**
	 * Update the Forecast Method Values
	 * 
	 * @param session
	 * @param sessionId
	 */
	private void updateForecastMethodValue(Session session, String sessionId) throws AllianceServerSidePagingException{
		// Get count of records to be updated
		SQLQuery globalUpdateForecastMethodValCnt = session.createSQLQuery(getGlobalUpdateForecastMethodValCntSQL());
		globalUpdateForecastMethodValCnt.setString("session_id", sessionId);
		BigDecimal cntFMVal = (BigDecimal) globalUpdateForecastMethodValCnt.uniqueResult();
		
		// Update the record
		SQLQuery globalUpdateForecastMethodVal = session.createSQLQuery(getGlobalUpdateForecastMethodValSQL());
		globalUpdateForecastMethodVal.setString("session_id", sessionId);
		int numFMValUpdated = globalUpdateForecastMethodVal.executeUpdate();
		checkForEquality(cntFMVal, numFMValUpdated);
	}
	
	/**
	 * SQL to count the Forecast Method Values to be updated
	 * 
	 * @return
	 */
	private String getGlobalUpdateForecastMethodValCntSQL(){
		StringBuffer sb = new StringBuffer();
		
		sb.append(" select ");
		sb.append("   count(a.OBJECTID) ");
		sb.append(" from  ");
		sb.append("   FORECST_METHOD_PARAM_VAL_SVTMP a  ");
		sb.append(" where  ");
		sb.append("   a.FORECAST_METHOD_PARAM_SVTMP_ID in (  ");
		sb.append("       select  ");
		sb.append("           gtmp.forecast_method_param_svtmp_id  ");
		sb.append("       from  ");
		sb.append("           GL_PARAM_ITEM_SVTMP gtmp  ");
		sb.append("       where  ");
		sb.append("           gtmp.objectid in ( ");
		sb.append("             select temp_glpi_id from gl_session_view where perm_glpi_id is not null and temp_glpi_id is not null and is_deleted = 'F' and session_id = :session_id) ");
		sb.append(" ) and a.SESSION_ID = :session_id ");		
		return sb.toString();
	}

	/**
	 * Update the Forecast Methods
	 * 
	 * @param session
	 * @param sessionId
	 */
	private void updateForecastMethod(Session session, String sessionId) throws AllianceServerSidePagingException{
		// Get count of number of records to be updated
		SQLQuery globalUpdateForecastMethodCnt = session.createSQLQuery(getGlobalUpdateCntForFMSQL());
		globalUpdateForecastMethodCnt.setString("session_id", sessionId);
		BigDecimal ctFM = (BigDecimal) globalUpdateForecastMethodCnt.uniqueResult();
		
		// Update Forecast Methods
		SQLQuery globalUpdateForecastMethod = session.createSQLQuery(getGlobalUpdateForecastMethodSQL());
		globalUpdateForecastMethod.setString("session_id", sessionId);
		int numFMUpdated = globalUpdateForecastMethod.executeUpdate();
		checkForEquality(ctFM, numFMUpdated);
	}
	
	/**
	 * SQL to count the Forecast Methods to be updated
	 * 
	 * @return
	 */
	private String getGlobalUpdateCntForFMSQL(){
		StringBuffer sb = new StringBuffer();
		
		sb.append(" select ");
		sb.append("   count(temp1.objectid) ");
		
		sb.append("   from  ");
		sb.append("     FORECAST_METHOD_PARAM_SVTMP temp1 ");
		sb.append("   where  ");

		sb.append("   temp1.objectid in  ");
		sb.append("       ( ");
		sb.append("           ( ");
		sb.append("           select  ");
		sb.append("             tgl.FORECAST_METHOD_PARAM_SVTMP_ID  ");
		sb.append("           from  ");
		sb.append("             GL_PARAM_ITEM_SVTMP tgl ");
		sb.append("           where  ");
		sb.append("             tgl.objectid in(  ");
		sb.append("               select temp_glpi_id from gl_session_view where perm_glpi_id is not null and temp_glpi_id is not null and is_deleted = 'F' and session_id = :session_id ) ");
		sb.append("             ) ");
		sb.append("       )and temp1.session_id = :session_id ");

		return sb.toString();
	}
	
	/**
	 * Update the Spread Method Values
	 * 
	 * @param session
	 * @param sessionId
	 */
	private void updateSpreadMethodValue(Session session, String sessionId) throws AllianceServerSidePagingException{
		SQLQuery globalUpdateSpreadMethodValCnt = session.createSQLQuery(getGlobalUpdateCntForSMVSSQL());
		globalUpdateSpreadMethodValCnt.setString("session_id", sessionId);
		BigDecimal ctSMVals = (BigDecimal) globalUpdateSpreadMethodValCnt.uniqueResult();
		
		// Update the Spread Method Values		
		SQLQuery globalUpdateSpreadMethodVal = session.createSQLQuery(getGlobalUpdateSpreadMethodValSQL());
		globalUpdateSpreadMethodVal.setString("session_id", sessionId);
		int numSMVUpdated = globalUpdateSpreadMethodVal.executeUpdate();
		checkForEquality(ctSMVals, numSMVUpdated);
	}
	
	/**
	 * Update the Spread Methods
	 * 
	 * @param session
	 * @param sessionId
	 */
	private void updateSpreadMethod(Session session, String sessionId) throws AllianceServerSidePagingException{
		SQLQuery globalUpdteSMCnt = session.createSQLQuery(getGlobalUpdateCntForSMSQL());
		globalUpdteSMCnt.setString("session_id", sessionId);
		BigDecimal ctSM = (BigDecimal) globalUpdteSMCnt.uniqueResult();
		
		SQLQuery globalUpdateSpreadMethod = session.createSQLQuery(getGlobalUpdateSpreadMethodSQL());
		globalUpdateSpreadMethod.setString("session_id", sessionId);
		int numSMUpdatated = globalUpdateSpreadMethod.executeUpdate();
		checkForEquality(ctSM, numSMUpdatated);	
	}
	
	/**
	 * Update the Stat Data Item values
	 * 
	 * @param session
	 * @param sessionId
	 */
	private void updateStatVals(Session session, String sessionId) throws AllianceServerSidePagingException{
		SQLQuery globalUpdteStatValsCnt = session.createSQLQuery(getGlobalUpdateCntForStatDataItemValsSQL());
		globalUpdteStatValsCnt.setString("session_id", sessionId);
		BigDecimal ctStatvals = (BigDecimal) globalUpdteStatValsCnt.uniqueResult();
		
		SQLQuery globalUpdteStatVals = session.createSQLQuery(getGlobalUpdateStatDataItemValsSQL());
		globalUpdteStatVals.setString("session_id", sessionId);
		int numStatValsUpdated = globalUpdteStatVals.executeUpdate();
		checkForEquality(ctStatvals, numStatValsUpdated);
	}
	
	/**
	 * Check that the count of updated items equals the count of all the
	 * items that should have being updated.
	 * 
	 * @param count
	 * @param numberUpdated
	 */
	private void checkForEquality(BigDecimal count, int numberUpdated) throws AllianceServerSidePagingException{
		if(numberUpdated != count.intValue()){
			AllianceExceptionHelper.logAndThrowAllianceException(new AllianceServerSidePagingException());
		}
	}
	
	/**
	 * SQL to count the Spread Method Values to be updated
	 * @return
	 */	
	private String getGlobalUpdateCntForSMVSSQL(){
		StringBuffer sb = new StringBuffer();
		
		sb.append(" select  ");
		sb.append("   count(objectid)  ");
		sb.append(" from   ");
		sb.append("   spread_method_param_val_svtmp a  ");
		sb.append(" where   ");
		sb.append("   a.SPREAD_METHOD_PARAM_SVTMP_ID in   ");
		sb.append("         (  ");
		sb.append("         select   ");		
		sb.append("             tgl.spread_method_param_svtmp_id   ");
		sb.append("         from   ");
		sb.append("             GL_PARAM_ITEM_SVTMP tgl  ");
		sb.append("         where   ");
		sb.append("             tgl.objectid in  ");
		sb.append("    (   ");
		sb.append("             select temp_glpi_id from gl_session_view where perm_glpi_id is not null and temp_glpi_id is not null and is_deleted = 'F' and session_id = :session_id )  ");
		sb.append("    )  ");
		
		return sb.toString();
	}
	/**
	 * SQL to count the Spread Methods to be updated
	 * 
	 * @return
	 */
	private String getGlobalUpdateCntForSMSQL(){
		StringBuffer sb = new StringBuffer();
		
		sb.append(" select ");
		sb.append("   count(objectid) ");
		sb.append(" from  ");
		sb.append("   spread_method_parameters_svtmp temp1 ");
		sb.append(" where  ");
		sb.append(" temp1.objectid in  ");
		sb.append("     ( ");
		sb.append("         ( ");
		sb.append("         select  ");
		sb.append("           tgl.spread_method_param_svtmp_id  ");
		sb.append("         from  ");
		sb.append("           GL_PARAM_ITEM_SVTMP tgl ");
		sb.append("         where  ");
		sb.append("           tgl.objectid in( select temp_glpi_id from gl_session_view where perm_glpi_id is not null and temp_glpi_id is not null and is_deleted = 'F' and session_id = :session_id ) ");
		sb.append("           ) ");
		sb.append("     ) ");
		return sb.toString();
	}
	/**
	 * SQL to count the Stat Data Item values to be updated
	 * @return
	 */
	private String getGlobalUpdateCntForStatDataItemValsSQL(){
		StringBuffer sb = new StringBuffer();
		
		sb.append(" select ");
		sb.append("   count(gliv1.objectid) ");
		sb.append("   from  ");
		sb.append("     GL_DATA_ITEM_VALUE_SVTMP gliv1 ");
		sb.append("   where  ");
		sb.append("   gliv1.data_type_id in ");
		sb.append(" (  ");
		sb.append(" select  ");
		sb.append("   data_type_id  ");
		sb.append(" from  ");
		sb.append(" data_set  ");
		sb.append(" where  ");
		sb.append(" objectid in  ");
		sb.append("   ( ");
		sb.append("     select  ");
		sb.append("       data_set_id  ");
		sb.append("     from  ");
		sb.append("       GL_PARAM_ITEM_SVTMP o1  ");
		sb.append("     where  ");				                             
		sb.append("       o1.entity_id = gliv1.ENTITY_ID and ");
		sb.append("       o1.department_id = gliv1.DEPARTMENT_ID and ");
		sb.append("       o1.account_id = gliv1.account_id and ");
		sb.append("       o1.objectid in  ");
		sb.append("       (  ");
		sb.append("         select temp_glpi_id from gl_session_view where perm_glpi_id is not null and temp_glpi_id is not null and is_deleted = 'F' and session_id = :session_id "); 
		sb.append("       ) ");
		sb.append("   )  ");
		sb.append(" ) ");
		return sb.toString();
	}
	/**
	 * SQL to copy the Spread Methods from their temp copies, guarded by lockversion
	 * 
	 * @return
	 */
	private String getGlobalUpdateSpreadMethodSQL(){
		StringBuffer sb = new StringBuffer();

		sb.append(" update spread_method_parameters perm ");			
		sb.append(" set  ");
		sb.append(" ( ");
		sb.append(" perm.start_month_id_1,perm.end_month_id_1,perm.start_month_id_2, ");
		sb.append(" perm.end_month_id_2,perm.start_month_id_3,perm.end_month_id_3,perm.weight_1,perm.weight_2, ");
		sb.append(" perm.weight_3,perm.multi_year_average_flag,perm.STATISTIC_ID,perm.lockversion,perm.department_id, perm.spread_method,");
		sb.append(" perm.statistic_group_id,perm.src_data_set_id_1,perm.src_data_set_id_2,perm.src_data_set_id_3 "); 
		sb.append(" ) = ( ");

		sb.append("     select  ");
		sb.append("       temp.start_month_id_1,temp.end_month_id_1,temp.start_month_id_2, ");
		sb.append("       temp.end_month_id_2,temp.start_month_id_3,temp.end_month_id_3,temp.weight_1,temp.weight_2, ");
		sb.append("       temp.weight_3,temp.multi_year_average_flag,temp.STATISTIC_ID, ");

		sb.append(" ( ");
		sb.append("   select lockversion + 1 ");
		sb.append("   from  ");
		sb.append("     spread_method_parameters_svtmp temp1 ");
		sb.append("   where      ");
		sb.append("   temp1.objectid in  ");
		sb.append("       ( ");
		sb.append("           ( ");
		sb.append("           select  ");
		sb.append("             tgl.spread_method_param_svtmp_id  ");
		sb.append("           from  ");
		sb.append("             GL_PARAM_ITEM pgl, GL_PARAM_ITEM_SVTMP tgl ");
		sb.append("           where ");
		sb.append("             pgl.entity_id= tgl.entity_id and ");
		sb.append("             pgl.department_id = tgl.department_id and ");
		sb.append("             pgl.account_id = tgl.account_id and ");
		sb.append("             pgl.data_set_id = tgl.data_set_id and ");
		sb.append("             pgl.spread_method_id = perm.objectid and ");
		sb.append("             tgl.objectid in( select temp_glpi_id from gl_session_view where perm_glpi_id is not null and temp_glpi_id is not null and is_deleted = 'F' and session_id = :session_id ) ");
		sb.append("             ) ");
		sb.append("       ) ");
		sb.append(" ), ");

		sb.append("       temp.department_id, temp.spread_method,");
		sb.append("       temp.statistic_group_id,temp.src_data_set_id_1,temp.src_data_set_id_2,temp.src_data_set_id_3    ");

		sb.append("     from  ");
		sb.append("       spread_method_parameters_svtmp temp ");
		sb.append("     where ");
		sb.append("       temp.objectid in  ");
		sb.append("     ( ");
		sb.append("     select  ");
		sb.append("       tgl.spread_method_param_svtmp_id  ");
		sb.append("     from  ");
		sb.append("       GL_PARAM_ITEM pgl, GL_PARAM_ITEM_SVTMP tgl ");
		sb.append("     where ");
		sb.append("       pgl.entity_id= tgl.entity_id and ");
		sb.append("       pgl.department_id = tgl.department_id and ");
		sb.append("       pgl.account_id = tgl.account_id and ");
		sb.append("       pgl.data_set_id = tgl.data_set_id and ");
		sb.append("       pgl.spread_method_id = perm.objectid and ");
		sb.append("       tgl.objectid in( select temp_glpi_id from gl_session_view where perm_glpi_id is not null and temp_glpi_id is not null and is_deleted = 'F' and session_id = :session_id ) ");
		sb.append("      ) ");
		sb.append(" ) ");

		sb.append(" where ");
		sb.append("    perm.objectid in (select spread_method_id from GL_PARAM_ITEM where GL_PARAM_ITEM.objectid in (select perm_glpi_id from gl_session_view where perm_glpi_id is not null and temp_glpi_id is not null and is_deleted = 'F' and session_id = :session_id) ) ");
		sb.append(" and perm.lockversion = ");			
		sb.append(" ( ");
		sb.append(" select lockversion ");
		sb.append("   from  ");
		sb.append("     spread_method_parameters_svtmp temp1 ");
		sb.append("   where      ");
		sb.append("   temp1.objectid in  ");
		sb.append("       ( ");
		sb.append("           ( ");
		sb.append("           select  ");
		sb.append("             tgl.spread_method_param_svtmp_id  ");
		sb.append("           from  ");
		sb.append("             GL_PARAM_ITEM pgl, GL_PARAM_ITEM_SVTMP tgl ");
		sb.append("           where ");
		sb.append("             pgl.entity_id= tgl.entity_id and ");
		sb.append("             pgl.department_id = tgl.department_id and ");
		sb.append("             pgl.account_id = tgl.account_id and ");
		sb.append("             pgl.data_set_id = tgl.data_set_id and ");
		sb.append("             pgl.spread_method_id = perm.objectid and ");
		sb.append("             tgl.objectid in( select temp_glpi_id from gl_session_view where perm_glpi_id is not null and temp_glpi_id is not null and is_deleted = 'F' and session_id = :session_id ) ");
		sb.append("             ) ");
		sb.append("       ) ");
		sb.append(" ) ");

		return sb.toString();			
	}	
	
}
