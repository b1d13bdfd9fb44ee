package com.renmevel.common.dao.hibernate;

import com.renmevel.budget.dao.hibernate.StatisticDataItemHibernateDAOImpl;
import com.renmevel.rules.helper.HibernateQueryUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.hibernate.SQLQuery;
import org.hibernate.Session;

public class StatisticDataItemRWHibernateDAOImpl extends StatisticDataItemHibernateDAOImpl  {

/**
 * Finally deletes the permanent statistic data that is marked as deleted (is_deleted = 'T')
 * in the session view of the given session.
 * 
 * Note: This method deletes all statistic things for the session. It is not possible to remove one statistic only.
 */
private void deleteFromPerm(Session session, String sessionId) {
		//is there stuff to delete
		String shouldUpdateSQL = 
			" select " +
			"   count(objectid) " +
			" from " +
			"   statistic_session_view " +
			" where " +
			"   is_deleted = 'T' and " +
			"   session_id = :session_id ";
		
			SQLQuery shouldDeleteQuery = session.createSQLQuery(shouldUpdateSQL);
			shouldDeleteQuery.setString("session_id", sessionId);
			BigDecimal shouldDeleteCount = (BigDecimal) shouldDeleteQuery.uniqueResult();
			
			if (shouldDeleteCount.intValue() > 0){
				//Gather stuff
				SQLQuery qryGetStatParamItemIds = session.createSQLQuery("select perm_spi_id from statistic_session_view where is_deleted = 'T' and session_id = :session_id and perm_spi_id is not null");
				qryGetStatParamItemIds.setString("session_id", sessionId);
				List<BigDecimal> statDeleteBucket = qryGetStatParamItemIds.list();
				
											
				//1. delete from spread_method_param_val
				SQLQuery delSpreadValQry =  session.createSQLQuery(this.getGlobalDelSpreadValSQL());
				delSpreadValQry.setString("session_id", sessionId);		
				delSpreadValQry.executeUpdate();
				
				//2. delete from forecast_method_param_val
				SQLQuery delForecastValQry = session.createSQLQuery(this.getGlobalDelForecastValSQL());
				delForecastValQry.setString("session_id", sessionId);
				delForecastValQry.executeUpdate();
				
				//3. delete from statistic_data_item_value
				SQLQuery delStatValQry = session.createSQLQuery(this.getGlobalDelStatValsSQL());
				delStatValQry.setString("session_id", sessionId);		
				delStatValQry.executeUpdate();
				
				//gather the spread forecast method_ids
				List<BigDecimal> forecastMethodList = new ArrayList<BigDecimal>();
				List<BigDecimal> spreadMethodList = new ArrayList<BigDecimal>();
				String fmSmSql = 	"select " +
						"spi.FORECAST_METHOD_ID, " +
						"spi.SPREAD_METHOD_ID " +
						"from " +
						"STATISTIC_PARAM_ITEM spi  " +
						"where " +
						"spi.OBJECTID in (select perm_spi_id from statistic_session_view where is_deleted = 'T' and session_id = :session_id )";
				SQLQuery fmSmQry = session.createSQLQuery(fmSmSql);	
				fmSmQry.setString("session_id", sessionId);
				List<Object[]> fmSmRs = fmSmQry.list();		
				for (Object[] fmSmR : fmSmRs ) {
					forecastMethodList.add((BigDecimal) fmSmR[0]);
					spreadMethodList.add((BigDecimal) fmSmR[1]);
				}
				
				//Delete from statistic_session_view
				SQLQuery delSVQry = session.createSQLQuery(this.getGlobalDelFromSessionViewSQL());
				delSVQry.setString("session_id", sessionId);
				delSVQry.executeUpdate();
				
				
				
				
				if (statDeleteBucket.size() > 0){
										
					//4. delete from STATISTIC_PARAM_ITEM based on all ids that were marked for replacement
					if (!statDeleteBucket.isEmpty()) {		

						Map<String, List> resultParamMap = new HashMap<String, List>();			
				
						String inStatement=null;
						String resultHql =null;
						
						StringBuffer sb= new StringBuffer();
						sb.append(" delete STATISTIC_PARAM_ITEM ");
						sb.append(" where ");
						
				
									
							if (isFilterable(statDeleteBucket)) {
						
								inStatement = " objectid in ( :spids ) ";

								resultHql = HibernateQueryUtil.splitBigInStatement(statDeleteBucket, inStatement, resultParamMap);
								sb.append(resultHql);
								
							}
						
							SQLQuery delStatQry = session.createSQLQuery(sb.toString());
							
							if (!resultParamMap.isEmpty()) {
								for (String param : resultParamMap.keySet()) {
									delStatQry.setParameterList(param, (List) resultParamMap.get(param));
								}
							}
						
							delStatQry.executeUpdate();
									

						
						
					}
					
				}
				

				//5. delete from forecast_method_parameters - remember the forecast method ids
				if (forecastMethodList.size() > 0){
						
					Map<String, List> resultParamMap = new HashMap<String, List>();			
			
					String inStatement=null;
					String resultHql =null;
					
					StringBuffer sb= new StringBuffer();
					
					sb.append(" delete from forecast_method_parameters ");
					sb.append(" where ");
					

								
						if (isFilterable(forecastMethodList)) {
					
							inStatement = " objectid in ( :fmids ) ";

							resultHql = HibernateQueryUtil.splitBigInStatement(forecastMethodList, inStatement, resultParamMap);
							sb.append(resultHql);
							
						}
					
						SQLQuery delForecastQry = session.createSQLQuery(sb.toString());
						
						if (!resultParamMap.isEmpty()) {
							for (String param : resultParamMap.keySet()) {
								delForecastQry.setParameterList(param, (List) resultParamMap.get(param));
							}
						}
					
						delForecastQry.executeUpdate();
							
					
					
				}

				//6. delete from spread_method_parameters - remember the spread method ids
				if (spreadMethodList.size() > 0){
					
					Map<String, List> resultParamMap = new HashMap<String, List>();			
			
					String inStatement=null;
					String resultHql =null;
					
					StringBuffer sb= new StringBuffer();
					sb.append("delete from spread_method_parameters ");
					sb.append(" where ");
					

								
						if (isFilterable(spreadMethodList)) {
					
							inStatement = " objectid in ( :smids ) ";

							resultHql = HibernateQueryUtil.splitBigInStatement(spreadMethodList, inStatement, resultParamMap);
							sb.append(resultHql);
																
						}
					
						SQLQuery delSpreadQry = session.createSQLQuery(sb.toString());
						
						if (!resultParamMap.isEmpty()) {
							for (String param : resultParamMap.keySet()) {
								delSpreadQry.setParameterList(param, (List) resultParamMap.get(param));
							}
						}
					
						delSpreadQry.executeUpdate();
		
				}
				
				
			}			
			
		
	
}

/**
 * 
 * Deletes the session's statistic data from the temporary (SVTMP) tables and either removes the
 * session's rows from the session view or resets their temporary ids.
 * 
 */
private void deleteDataFromTempStorage(Session session, String sessionId, boolean isCleanSessionView){
	
				//Gather stuff
				SQLQuery qryGetTempParamIds = session.createSQLQuery("select temp_spi_id from statistic_session_view where session_id = :session_id and temp_spi_id is not null");
				qryGetTempParamIds.setString("session_id", sessionId);
				List<BigDecimal> statParamIdList = qryGetTempParamIds.list();				
				
				//1. delete from SPREAD_METHOD_PARAM_VAL_SVTMP
				SQLQuery delSpreadValQry =  session.createSQLQuery(this.getCleanSessionlDelSpreadValTempSQL());
				delSpreadValQry.setString("session_id", sessionId);		
				delSpreadValQry.executeUpdate();
				
				
				//2. delete from FORECST_METHOD_PARAM_VAL_SVTMP
				SQLQuery delForecastValQry = session.createSQLQuery(this.getCleanSessionForecastValTempSQL());
				delForecastValQry.setString("session_id", sessionId);
				delForecastValQry.executeUpdate();
								
				//3. delete from STATISTIC_DATA_ITEM_VAL_SVTMP
				SQLQuery delStatValQry = session.createSQLQuery(this.getCleanSessionStatValsTempSQL());
				delStatValQry.setString("session_id", sessionId);		
				delStatValQry.executeUpdate();	
				
				//gather the spread forecast method_ids
				List<BigDecimal> forecastMethodList = new ArrayList<BigDecimal>();
				List<BigDecimal> spreadMethodList = new ArrayList<BigDecimal>();
				String fmSmSQL =  "select " +
						"spi.FORECAST_METHOD_PARAM_SVTMP_ID, " +
						"spi.SPREAD_METHOD_PARAM_SVTMP_ID " +
						"from " +
						"STATISTIC_PARAM_ITEM_SVTMP spi  " +
						"where " +
						"spi.OBJECTID in (select temp_spi_id from statistic_session_view where session_id = :session_id )";
				SQLQuery fmSmQry = session.createSQLQuery(fmSmSQL);	
				fmSmQry.setString("session_id", sessionId);
				List<Object[]> fmSmRs = fmSmQry.list();		
				for (Object[] fmSmR : fmSmRs ) {
					forecastMethodList.add((BigDecimal) fmSmR[0]);
					spreadMethodList.add((BigDecimal) fmSmR[1]);
				
				}				
				
			
				if (isCleanSessionView	){
					//Remove all in session view
					
					
					SQLQuery delSVQry =  session.createSQLQuery("delete from STATISTIC_SESSION_VIEW where session_id = :session_id");
					delSVQry.setString("session_id", sessionId);
					delSVQry.executeUpdate();
					
				} else {			
					nullifyTempIdsInSessionView(session, sessionId);
					
				}
				
					//4. delete from STATISTIC_PARAM_ITEM_SVTMP based on the temporary ids of the session
					if (!statParamIdList.isEmpty()) {
						
						Map<String, List> resultParamMap = new HashMap<String, List>();			
						
						String inStatement=null;
						String resultHql =null;
						
						StringBuffer sb= new StringBuffer();
						sb.append(" delete STATISTIC_PARAM_ITEM_SVTMP ");
						sb.append(" where ");
						sb.append(" session_id = :session_id ");
											
						if (isFilterable(statParamIdList)) {
							sb.append(" and  ");
							inStatement = " objectid in ( :spids ) ";
							resultHql = HibernateQueryUtil.splitBigInStatement(statParamIdList, inStatement, resultParamMap);
							
							sb.append(resultHql);			
							
						}
						
						SQLQuery delStatQry = session.createSQLQuery(sb.toString());	
						
						if (!resultParamMap.isEmpty()) {
							for (String param : resultParamMap.keySet()) {
								delStatQry.setParameterList(param, (List) resultParamMap.get(param));
							}
						}
						
						delStatQry.setString("session_id", sessionId);
						delStatQry.executeUpdate();
						
					}
					
					
				//5. delete from FORECAST_METHOD_PARAM_SVTMP - remember the forecast method ids
				if (forecastMethodList.size() > 0){
					
					if (!forecastMethodList.isEmpty()) {
						
						Map<String, List> resultParamMap = new HashMap<String, List>();			
			
						String inStatement=null;
						String resultHql =null;
						
						StringBuffer sb= new StringBuffer();
						sb.append(" delete from FORECAST_METHOD_PARAM_SVTMP ");
						sb.append(" where ");
						sb.append(" session_id = :session_id ");
						
					    if (isFilterable(forecastMethodList)) {
							sb.append(" and  ");
							inStatement = " objectid in ( :fmids ) ";
							resultHql = HibernateQueryUtil.splitBigInStatement(forecastMethodList, inStatement, resultParamMap);
							sb.append(resultHql);
						}
					    
							SQLQuery delForecastQry = session.createSQLQuery(sb.toString());
							
							if (!resultParamMap.isEmpty()) {
								for (String param : resultParamMap.keySet()) {
									delForecastQry.setParameterList(param, (List) resultParamMap.get(param));
								}
							}
							delForecastQry.setString("session_id", sessionId);
								
							delForecastQry.executeUpdate();
						
					}
					
				}
				
				//6. delete from SPREAD_METHOD_PARAMETERS_SVTMP - remember the spread method ids
				if (spreadMethodList.size() > 0){
					
						
					if (!spreadMethodList.isEmpty()) {
																	
						Map<String, List> resultParamMap = new HashMap<String, List>();			
				
						String inStatement=null;
						String resultHql =null;
						
						StringBuffer sb= new StringBuffer();
						sb.append(" delete from SPREAD_METHOD_PARAMETERS_SVTMP ");
						sb.append(" where ");
						sb.append(" session_id = :session_id ");
									
						if (isFilterable(spreadMethodList)) {
							sb.append(" and  ");
							inStatement = " objectid in ( :smids ) ";
							resultHql = HibernateQueryUtil.splitBigInStatement(spreadMethodList, inStatement, resultParamMap);
							sb.append(resultHql);
						}
						
						SQLQuery delSpreadQry = session.createSQLQuery(sb.toString());
						
						if (!resultParamMap.isEmpty()) {
							for (String param : resultParamMap.keySet()) {
								delSpreadQry.setParameterList(param, (List) resultParamMap.get(param));
							}
						}
						delSpreadQry.setString("session_id", sessionId);
							
						delSpreadQry.executeUpdate();

					}
				
				}
						
	
	} 

/**
 * 1. delete from spread_method_param_val
 */
private String getGlobalDelSpreadValSQL(){
	
	
	StringBuffer sb = new StringBuffer();
	
	sb.append(" delete spread_method_param_val ");
	sb.append(" where ");
	sb.append(" spread_method_parameter_id in  ");
	sb.append(" \t( ");
	sb.append(" \t\tselect\t ");
	sb.append(" \t\t\tdistinct(spread_method_parameter_id) ");
	sb.append(" \t\tfrom  ");
	sb.append(" \t\t\tspread_method_param_val ");
	sb.append(" \t\twhere ");
	sb.append(" \t\t\tspread_method_parameter_id in  ");
	sb.append(" \t\t\t( ");
	sb.append(" \t\t\tselect spread_method_id from statistic_param_item where objectid in (select perm_spi_id from statistic_session_view where is_deleted = 'T' and session_id = :session_id)");
	sb.append(" \t\t\t) ");
	sb.append(" \t) ");
	
	
	return sb.toString();
}

/**
 * 1. delete from SPREAD_METHOD_PARAM_VAL_SVTMP
 */
private String getCleanSessionlDelSpreadValTempSQL(){
	
	StringBuffer sb = new StringBuffer();
	sb.append(" delete SPREAD_METHOD_PARAM_VAL_SVTMP ");
	sb.append(" where ");
	sb.append(" SPREAD_METHOD_PARAM_SVTMP_ID in  ");
	sb.append(" \t( ");
	sb.append(" \t\tselect\t ");
	sb.append(" \t\t\tdistinct(SPREAD_METHOD_PARAM_SVTMP_ID) ");
	sb.append(" \t\tfrom  ");
	sb.append(" \t\t\tSPREAD_METHOD_PARAM_VAL_SVTMP ");
	sb.append(" \t\twhere ");
	sb.append(" \t\t\tSPREAD_METHOD_PARAM_SVTMP_ID in  ");
	sb.append(" \t\t\t( ");
	sb.append(" \t\t\tselect SPREAD_METHOD_PARAM_SVTMP_ID from STATISTIC_PARAM_ITEM_SVTMP where objectid in (select temp_spi_id from statistic_session_view where session_id = :session_id )");
	sb.append(" \t\t\t) ");
	sb.append(" \t) ");
	
	return sb.toString();		
}

/**
 * 2. delete from forecast_method_param_val
 */
private String getGlobalDelForecastValSQL(){
	
	StringBuffer sb = new StringBuffer();
		sb.append(" delete forecast_method_param_val ");
		sb.append(" where ");
		sb.append(" forecast_method_parameter_id in  ");
		sb.append(" \t( ");
		sb.append(" \tselect\t ");
		sb.append(" \t\tdistinct(forecast_method_parameter_id) ");
		sb.append(" \tfrom  ");
		sb.append(" \t\tforecast_method_param_val ");
		sb.append(" \twhere ");
		sb.append(" \t\tforecast_method_parameter_id in  ");
		sb.append(" \t\t( ");
		sb.append(" \t\tselect forecast_method_id from statistic_param_item where objectid in (select perm_spi_id from statistic_session_view where is_deleted = 'T' and session_id = :session_id)  ");
		sb.append(" \t\t) ");
		sb.append(" \t) ");
		
		
	return sb.toString();
}


private String getCleanSessionForecastValTempSQL(){
	
	StringBuffer sb = new StringBuffer();
	sb.append(" delete FORECST_METHOD_PARAM_VAL_SVTMP ");
	sb.append(" where ");
	sb.append(" FORECAST_METHOD_PARAM_SVTMP_ID in  ");
	sb.append(" \t( ");
	sb.append(" \tselect\t ");
	sb.append(" \t\tdistinct(FORECAST_METHOD_PARAM_SVTMP_ID) ");
	sb.append(" \tfrom  ");
	sb.append(" \t\tFORECST_METHOD_PARAM_VAL_SVTMP ");
	sb.append(" \twhere ");
	sb.append(" \t\tFORECAST_METHOD_PARAM_SVTMP_ID in  ");
	sb.append(" \t\t( ");
	sb.append(" \t\tselect FORECAST_METHOD_PARAM_SVTMP_ID from STATISTIC_PARAM_ITEM_SVTMP where objectid in ( select temp_spi_id from statistic_session_view where session_id = :session_id)");
	sb.append(" \t\t) ");
	sb.append(" \t) ");

	return sb.toString();
}




private String getCleanSessionForecastTempSQL(){
	
	StringBuffer sb = new StringBuffer();
	sb.append("delete from FORECAST_METHOD_PARAM_SVTMP where objectid in ( :fmids ) and session_id = :session_id");
	
	return sb.toString();
}


private String getCleanSessionSpreadTempSQL(){
	
	StringBuffer sb = new StringBuffer();

	sb.append("delete from SPREAD_METHOD_PARAMETERS_SVTMP where objectid in ( :smids ) and session_id = :session_id");
	
	return sb.toString();
}



private String getGlobalDelSpreadSQL2(){
	
	StringBuffer sb = new StringBuffer();
	sb.append("delete from spread_method_parameters where objectid in ( :smids )");
	
	return sb.toString();
}

/**
 * 6. delete from spread_method_parameters
 */
private String getGlobalDelSpreadSQL(){
	
	
	StringBuffer sb = new StringBuffer();
	sb.append(" delete spread_method_parameters ");
	sb.append(" where ");
	sb.append(" objectid in  ");
	sb.append(" \t\t\t( ");
	sb.append(" \t\t\t\tselect  ");
	sb.append(" \t\t\t\t\tspread_method_id  ");
	sb.append(" \t\t\t\t from  ");
	sb.append(" \t\t\t\t   statistic_param_item ");
	sb.append(" \t\t\t\t where  ");
	sb.append("  objectid in ( select perm_spi_id from statistic_session_view where is_deleted = 'T' and session_id = :session_id) ");
	sb.append(" \t\t\t) ");

	
	
	return sb.toString();
}


/**
 * 3. delete from statistic_data_item_value
 */
private String getGlobalDelStatValsSQL(){
	
	StringBuffer sb = new StringBuffer();
	sb.append(" delete statistic_data_item_value o1 ");
	sb.append(" where ");
	sb.append(" \tentity_id in ( select entity_id from statistic_param_item o2 where objectid in ( select perm_spi_id from statistic_session_view where is_deleted = 'T' and session_id = :session_id ) and o1.entity_id = o2.entity_id  ) and ");
	sb.append(" \tdepartment_id in ( select department_id from statistic_param_item o3 where objectid in ( select perm_spi_id from statistic_session_view where is_deleted = 'T' and session_id = :session_id ) and o1.department_id = o3.department_id   ) and ");
	sb.append(" \tstatistic_id in ( select statistic_id from statistic_param_item o4 where objectid in ( select perm_spi_id from statistic_session_view where is_deleted = 'T' and session_id = :session_id ) and o1.statistic_id = o4.statistic_id  ) and ");
	sb.append(" \tdata_type_id in (select data_type_id from data_set o5 where objectid in (select data_set_id from statistic_param_item o1 where objectid in ( select perm_spi_id from statistic_session_view where is_deleted = 'T' and session_id = :session_id )) and o5.data_type_id = o1.data_type_id)");
	
	
	return sb.toString();
}

/**
 * 3. delete from STATISTIC_DATA_ITEM_VAL_SVTMP
 */
private String getCleanSessionStatValsTempSQL(){
	
	StringBuffer sb = new StringBuffer();
	sb.append(" delete STATISTIC_DATA_ITEM_VAL_SVTMP o1 ");
	sb.append(" where ");
	sb.append(" \tentity_id in ( select entity_id from STATISTIC_PARAM_ITEM_SVTMP o2 where objectid in ( select temp_spi_id from statistic_session_view where session_id = :session_id ) and o1.entity_id = o2.entity_id  ) and ");
	sb.append(" \tdepartment_id in ( select department_id from STATISTIC_PARAM_ITEM_SVTMP o3 where objectid in ( select temp_spi_id from statistic_session_view where  session_id = :session_id ) and o1.department_id = o3.department_id   ) and ");
	sb.append(" \tstatistic_id in ( select statistic_id from STATISTIC_PARAM_ITEM_SVTMP o4 where objectid in ( select temp_spi_id from statistic_session_view where session_id = :session_id ) and o1.statistic_id = o4.statistic_id  ) and ");
	sb.append(" \tdata_type_id in (select data_type_id from data_set o5 where objectid in (select data_set_id from STATISTIC_PARAM_ITEM_SVTMP o1 where objectid in ( select temp_spi_id from statistic_session_view where session_id = :session_id )) and o5.data_type_id = o1.data_type_id)\t ");
	sb.append("     and o1.session_id= :session_id ");
	
	return sb.toString();
}





/**
 * 4. delete from STATISTIC_PARAM_ITEM based on all ids that were marked for replacement 
 */
private String getGlobalDelStatSQL(){

	StringBuffer sb = new StringBuffer();
	sb.append(" delete STATISTIC_PARAM_ITEM ");
	sb.append(" where ");
	sb.append(" objectid in  ");	
	sb.append(" \t\t\t( select perm_spi_id from statistic_session_view where is_deleted = 'T' and session_id = :session_id ) ");



	return sb.toString();
}

private String getGlobalDelStatSQL2(){

	StringBuffer sb = new StringBuffer();
	sb.append(" delete STATISTIC_PARAM_ITEM ");
	sb.append(" where ");
	sb.append(" objectid in  ");	
	sb.append("  ( :spids ) ");



	return sb.toString();
}

private String getCleanSessionStatTempSQL(){
	
	StringBuffer sb = new StringBuffer();
	sb.append(" delete STATISTIC_PARAM_ITEM_SVTMP ");
	sb.append(" where ");
	sb.append(" objectid in  ");	
	sb.append(" ( select temp_spi_id from statistic_session_view where session_id = :session_id ) ");
	
	return sb.toString();
}

private String getCleanSessionStatTempSQL2(){
	
	StringBuffer sb = new StringBuffer();
	sb.append(" delete STATISTIC_PARAM_ITEM_SVTMP ");
	sb.append(" where ");
	sb.append(" objectid in  ");	
	sb.append(" ( :spids ) and session_id = :session_id ");
	
	return sb.toString();
}
/**
 * Deletes the rows of the session that are marked as deleted from statistic_session_view
 */
private String getGlobalDelFromSessionViewSQL(){
	
	StringBuffer sb = new StringBuffer();
	sb.append("delete from statistic_session_view where session_id = :session_id and is_deleted= 'T'");
	
	return sb.toString();
}





}
