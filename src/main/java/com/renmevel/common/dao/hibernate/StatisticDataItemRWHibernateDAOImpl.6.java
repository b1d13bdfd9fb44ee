package com.renmevel.common.dao.hibernate;

import com.renmevel.budget.dao.hibernate.StatisticDataItemHibernateDAOImpl;
import com.renmevel.error.AllianceExceptionHelper;
import com.renmevel.error.AllianceServerSidePagingException;

import java.math.BigDecimal;

import org.hibernate.HibernateException;
import org.hibernate.SQLQuery;
import org.hibernate.Session;

public class StatisticDataItemRWHibernateDAOImpl extends StatisticDataItemHibernateDAOImpl {

	private void insertIntoPerm(Session session, String sessionId) {
		
		// first check to see if there is anything to insert
		String insertCountSQL = "select count(objectid) from statistic_session_view where is_deleted = 'F' " +
				"and perm_spi_id is null and temp_spi_id is not null and session_id = :session_id";
		SQLQuery insertCountQuery = session.createSQLQuery(insertCountSQL);
		insertCountQuery.setString("session_id", sessionId);
		
		BigDecimal insertCount = (BigDecimal) insertCountQuery.uniqueResult();
	
		if (insertCount.intValue() > 0) {
	
			// Insert the records from the temp tables into the permanent tables
			// making sure to address the forecast and spread methods.	
			try {
				
				insertFMAndValues(session, sessionId, false);
				
				insertSMAndValues(session, sessionId, false);
				
				// store the statistic parameter items into the permanent table (set '0' for 
				// the lockversion)
				SQLQuery insStatQry = session.createSQLQuery(getGlobalInsStatSQL());
				insStatQry.setString("session_id", sessionId);
				int m = insStatQry.executeUpdate();
				
				SQLQuery insStatValQry = session.createSQLQuery(getGlobalInsStatValSQL2());
				insStatValQry.setString("session_id", sessionId);
				int n = insStatValQry.executeUpdate();
				
				// we do a quick sanity check to verify that if there was one parameter item added
				// then there should have been 12 values added
				if (m*12 != n) {
					AllianceExceptionHelper.logAndThrowAllianceException(new AllianceServerSidePagingException( "There should have been 12 statistic values for a single statistic param item" ));
				}
				
			} catch (HibernateException e) {
		    	AllianceExceptionHelper.logAndThrowAllianceException(new AllianceServerSidePagingException("Unique Constraint Violated in Permanent Storage.", e));
		    } catch (AllianceServerSidePagingException e) {
		    	AllianceExceptionHelper.logAndThrowAllianceException(e);
		    }
			
		}
		
	}
	
	private void insertFMAndValues(Session session, String sessionId, boolean forUpdate) {
		
		// store the forecast methods param items into the permanent table (set '0' for 
		// the lockversion)
		SQLQuery insForecastQry = session.createSQLQuery(getGlobalInsForecastSQL(forUpdate));
		insForecastQry.setString("session_id", sessionId);
		insForecastQry.executeUpdate();
		
		// store the forecast methods param values into the permanent table (set '0' for 
		// the lockversion)
		SQLQuery insForecastValQry = session.createSQLQuery(getGlobalInsForecastValSQL(forUpdate));
		insForecastValQry.setString("session_id", sessionId);
		insForecastValQry.executeUpdate();
	}
	
	private void insertSMAndValues(Session session, String sessionId, boolean forUpdate) {
		
		// store the spread methods param items into the permanent table (set '0' for 
		// the lockversion)
		SQLQuery insSpreadQry = session.createSQLQuery(getGlobalInsSpreadSQL(forUpdate));
		insSpreadQry.setString("session_id", sessionId);
		insSpreadQry.executeUpdate();
		
		// store the spread methods param values into the permanent table (set '0' for 
		// the lockversion)
		SQLQuery insSpreadValQry = session.createSQLQuery(getGlobalInsSpreadValSQL(forUpdate));
		insSpreadValQry.setString("session_id", sessionId);
		insSpreadValQry.executeUpdate();
		
	}


	/**
	 * excluded all statistic values that are associated with wrong data types
	 */
	@Deprecated
	private String getGlobalInsStatValSQL() {
		
		StringBuffer sb = new StringBuffer();
		
		sb.append(" insert into statistic_data_item_value ");
		sb.append(" ( ");
		sb.append("   OBJECTID, ");
		sb.append("   ENTITY_ID, ");
		sb.append("   DEPARTMENT_ID, ");
		sb.append("   STATISTIC_ID, ");
		sb.append("   DATA_TYPE_ID, ");		
		sb.append("   TOTAL_VOLUME, ");
		sb.append("   PERIOD_VALUE, ");		
		sb.append("   LOCKVERSION   ");
		sb.append(" ) ");
		sb.append(" select  ");
		sb.append("   OBJECTID, ");
		sb.append("   ENTITY_ID, ");
		sb.append("   DEPARTMENT_ID, ");
		sb.append("   STATISTIC_ID, ");
		sb.append("   DATA_TYPE_ID, ");			
		sb.append("   TOTAL_VOLUME, ");
		sb.append("   PERIOD_VALUE, ");			
		sb.append("   '0' ");
		sb.append(" from  ");
		sb.append("   STATISTIC_DATA_ITEM_VAL_SVTMP o1 ");
		sb.append(" where ");
		sb.append("   entity_id in ( select entity_id e2 from STATISTIC_PARAM_ITEM_SVTMP o2 where objectid in ( select temp_spi_id from statistic_session_view where is_deleted = 'F' and perm_spi_id is null and temp_spi_id is not null and session_id = :session_id ) and o1.entity_id = o2.entity_id  ) and ");
		sb.append("   department_id in ( select department_id d2 from STATISTIC_PARAM_ITEM_SVTMP o3 where objectid in ( select temp_spi_id from statistic_session_view where is_deleted = 'F' and perm_spi_id is null and temp_spi_id is not null and session_id = :session_id ) and o1.department_id = o3.department_id   ) and ");
		sb.append("   statistic_id in ( select statistic_id a2 from STATISTIC_PARAM_ITEM_SVTMP o4 where objectid in ( select temp_spi_id from statistic_session_view where is_deleted = 'F' and perm_spi_id is null and temp_spi_id is not null and session_id = :session_id ) and o1.statistic_id = o4.statistic_id  ) and ");
		sb.append("   data_type_id in (select data_type_id from data_set o5 where objectid in (select data_set_id from STATISTIC_PARAM_ITEM_SVTMP o1 where objectid in ( select temp_spi_id from statistic_session_view where is_deleted = 'F' and perm_spi_id is null and temp_spi_id is not null and session_id = :session_id )) and o5.data_type_id = o1.data_type_id) ");
		sb.append("   and o1.session_id= :session_id ");
		
		return sb.toString();
	}
	
	private String getGlobalInsStatValSQL2() {
		
		StringBuffer sb = new StringBuffer();
		
		sb.append(" insert into statistic_data_item_value ");
		sb.append(" ( ");
		sb.append("   OBJECTID, ");
		sb.append("   ENTITY_ID, ");
		sb.append("   DEPARTMENT_ID, ");
		sb.append("   STATISTIC_ID, ");
		sb.append("   DATA_TYPE_ID, ");		
		sb.append("   PERIOD_VALUE, ");
		sb.append("   TOTAL_VOLUME, ");		
		sb.append("   LOCKVERSION   ");
		sb.append(" ) ");
		sb.append(" select  ");
		sb.append(" \tgv.objectid, ");
		sb.append(" \tgv.entity_id, ");
		sb.append(" \tgv.department_id, ");
		sb.append(" \tgv.statistic_id, ");
		sb.append(" \tgv.data_type_id, ");		
		sb.append(" \tgv.period_value, ");
		sb.append(" \tgv.total_volume, ");		
		sb.append(" \t'0'\t  ");
		sb.append(" from  ");
		sb.append(" \tstatistic_data_item_val_svtmp gv,  "); 
		sb.append(" \tdata_set ds,  "); 
		sb.append(" \tstatistic_session_view sv ");
		sb.append(" where sv.data_set_id = ds.objectid  ");
		sb.append(" and sv.session_id = :session_id "); 
		sb.append(" and sv.perm_spi_id is NULL "); 
		sb.append(" and sv.temp_spi_id IS NOT NULL "); 
		sb.append(" and gv.entity_id = sv.entity_id "); 
		sb.append(" and gv.department_id = sv.department_id "); 
		sb.append(" and gv.statistic_id = sv.statistic_id "); 
		sb.append(" and gv.data_type_id = ds.data_type_id "); 
		sb.append(" and gv.session_id = sv.session_id "); 
		
		return sb.toString();
	}		

	private String getGlobalInsStatSQL() {
		StringBuffer sb = new StringBuffer();

		sb.append(" insert into statistic_param_item ");
		sb.append(" ( ");
		sb.append(" \tobjectid, ");
		sb.append(" \tstatistic_id, ");
		sb.append(" \tentity_id, ");
		sb.append(" \tdepartment_id, ");
		sb.append(" \tforecast_method_id, ");
		sb.append(" \tspread_method_id, ");
		sb.append(" \tdata_set_id, ");
		sb.append(" \tlockversion ");
		sb.append(" ) ");
		sb.append(" select ");
		sb.append(" \tobjectid, ");
		sb.append(" \tstatistic_id, ");
		sb.append(" \tentity_id, ");
		sb.append(" \tdepartment_id, ");
		sb.append(" \tforecast_method_param_svtmp_id, ");
		sb.append(" \tspread_method_param_svtmp_id, ");
		sb.append(" \tdata_set_id, ");
		sb.append(" \t'0' ");
		sb.append(" from ");
		sb.append(" \tSTATISTIC_PARAM_ITEM_SVTMP ");
		sb.append(" where ");
		sb.append("   objectid in ( select temp_spi_id from statistic_session_view where is_deleted = 'F' and perm_spi_id is null and temp_spi_id is not null and session_id = :session_id) ");

		return sb.toString();
	}

	private String getGlobalInsSpreadValSQL(boolean forUpdate) {
		StringBuffer sb = new StringBuffer();

		sb.append(" insert into spread_method_param_val ( ");
		sb.append(" \tobjectid, ");
		sb.append(" \tspread_method_parameter_id,\t ");
		sb.append(" \tvalue, ");
		sb.append(" \tperiod_value, ");
		sb.append(" \tlockversion ");
		sb.append(" ) ");
		sb.append(" select ");
		sb.append(" \tobjectid, ");
		sb.append(" \tspread_method_param_svtmp_id, ");
		sb.append(" \tvalue, ");
		sb.append(" \tperiod_value, ");
		sb.append(" \t'0' ");
		sb.append(" from  ");
		sb.append("   spread_method_param_val_svtmp  ");
		sb.append(" where ");
		sb.append(" spread_method_param_svtmp_id in  ");
		sb.append(" ( ");
		if (!forUpdate) {
			sb.append(" select spread_method_param_svtmp_id from STATISTIC_PARAM_ITEM_SVTMP where objectid in ( select temp_spi_id from statistic_session_view where is_deleted = 'F' and perm_spi_id is null and temp_spi_id is not null and session_id = :session_id )   ");
		} else {
			sb.append(" select spread_method_param_svtmp_id from STATISTIC_PARAM_ITEM_SVTMP where objectid in ( select temp_spi_id from statistic_session_view where is_deleted = 'F' and perm_spi_id is not null and temp_spi_id is not null and session_id = :session_id )   ");
		}
		sb.append(" ) ");

		return sb.toString();
	}

	private String getGlobalInsSpreadSQL(boolean forUpdate) {
		StringBuffer sb = new StringBuffer();

		sb.append(" insert into spread_method_parameters ");
		sb.append(" ( ");
		sb.append(" objectid, ");
		sb.append(" src_data_set_id_1, ");
		sb.append(" src_data_set_id_2, ");
		sb.append(" src_data_set_id_3, ");
		sb.append(" spread_method, ");
		sb.append(" start_month_id_1, ");
		sb.append(" end_month_id_1, ");
		sb.append(" start_month_id_2, ");
		sb.append(" end_month_id_2, ");
		sb.append(" start_month_id_3, ");
		sb.append(" end_month_id_3, ");
		sb.append(" weight_1, ");
		sb.append(" weight_2, ");
		sb.append(" weight_3, ");
		sb.append(" multi_year_average_flag, ");
		sb.append(" statistic_id, ");
		sb.append(" statistic_group_id, ");
		sb.append(" department_id, ");
		sb.append(" lockversion ");
		sb.append(" ) ");
		sb.append(" select  ");
		sb.append(" \tobjectid, ");
		sb.append(" \tsrc_data_set_id_1, ");
		sb.append(" \tsrc_data_set_id_2, ");
		sb.append(" \tsrc_data_set_id_3, ");
		sb.append(" \tspread_method, ");
		sb.append(" \tstart_month_id_1, ");
		sb.append(" \tend_month_id_1, ");
		sb.append(" \tstart_month_id_2, ");
		sb.append(" \tend_month_id_2, ");
		sb.append(" \tstart_month_id_3, ");
		sb.append(" \tend_month_id_3, ");
		sb.append(" \tweight_1, ");
		sb.append(" \tweight_2, ");
		sb.append(" \tweight_3, ");
		sb.append(" \tmulti_year_average_flag, ");
		sb.append(" \tstatistic_id, ");
		sb.append(" \tstatistic_group_id, ");
		sb.append(" \tdepartment_id, ");
		sb.append(" \t'0' ");
		sb.append(" from  ");
		sb.append(" \tspread_method_parameters_svtmp ");
		sb.append(" where  ");

		if (!forUpdate) {
			sb.append("   objectid in ( select spread_method_param_svtmp_id from STATISTIC_PARAM_ITEM_SVTMP where objectid in ( select temp_spi_id from statistic_session_view where is_deleted = 'F' and perm_spi_id is null and temp_spi_id is not null and session_id = :session_id ) ) ");
		} else {
			sb.append("   objectid in ( select spread_method_param_svtmp_id from STATISTIC_PARAM_ITEM_SVTMP where objectid in ( select temp_spi_id from statistic_session_view where is_deleted = 'F' and perm_spi_id is not null and temp_spi_id is not null and session_id = :session_id ) ) ");
		}

		return sb.toString();
	}

	private String getGlobalInsForecastValSQL(boolean forUpdate) {
		StringBuffer sb = new StringBuffer();

		sb.append(" insert into forecast_method_param_val ( ");
		sb.append(" \tOBJECTID, ");
		sb.append(" \tFORECAST_METHOD_PARAMETER_ID, ");
		sb.append(" \tVALUE, ");
		sb.append(" \tFIXED_VALUE, ");
		sb.append(" \tPERIOD_VALUE, ");
		sb.append("     lockversion  ");
		sb.append(" ) ");
		sb.append(" select ");
		sb.append(" \tOBJECTID, ");
		sb.append(" \tFORECAST_METHOD_PARAM_SVTMP_ID, ");
		sb.append(" \tVALUE, ");
		sb.append(" \tFIXED_VALUE, ");
		sb.append(" \tPERIOD_VALUE, ");
		sb.append("     '0'  ");
		sb.append(" from  ");
		sb.append("   forecst_method_param_val_svtmp  ");
		sb.append(" where ");
		sb.append("   forecast_method_param_svtmp_id in  ");
		sb.append(" ( ");

		if (!forUpdate) {
			sb.append(" select forecast_method_param_svtmp_id from STATISTIC_PARAM_ITEM_SVTMP where objectid in ( select temp_spi_id from statistic_session_view where is_deleted = 'F' and perm_spi_id is null and temp_spi_id is not null and session_id = :session_id )   ");
		} else {
			sb.append(" select forecast_method_param_svtmp_id from STATISTIC_PARAM_ITEM_SVTMP where objectid in ( select temp_spi_id from statistic_session_view where is_deleted = 'F' and perm_spi_id is not null and temp_spi_id is not null and session_id = :session_id )   ");
		}

		sb.append(" ) ");

		return sb.toString();
	}

	private String getGlobalInsForecastSQL(boolean forUpdate) {
		StringBuffer sb = new StringBuffer();

		sb.append(" insert into FORECAST_METHOD_PARAMETERS ( ");
		sb.append(" \tOBJECTID, ");
		sb.append(" \tSTART_MONTH_ID_1, ");
		sb.append(" \tEND_MONTH_ID_1, ");
		sb.append(" \tSTART_MONTH_ID_2, ");
		sb.append(" \tEND_MONTH_ID_2, ");
		sb.append(" \tSTART_MONTH_ID_3, ");
		sb.append(" \tEND_MONTH_ID_3, ");
		sb.append(" \tSTART_MONTH_INDEX, ");
		sb.append(" \tEND_MONTH_INDEX, ");
		sb.append(" \tPERCENT_CHANGE, ");
		sb.append(" \tWEIGHT_1, ");
		sb.append(" \tWEIGHT_2, ");
		sb.append(" \tWEIGHT_3, ");
		sb.append(" \tMULTI_YEAR_AVERAGE_FLAG, ");
		sb.append(" \tSTATISTIC_ID, ");
		sb.append(" \tDEPARTMENT_ID, ");
		sb.append(" \tFORECAST_METHOD, ");
		sb.append(" \tRATE, ");
		sb.append(" \tSTATISTIC_GROUP_ID, ");
		sb.append(" \tSRC_DATA_SET_ID_1, ");
		sb.append(" \tSRC_DATA_SET_ID_2, ");
		sb.append(" \tSRC_DATA_SET_ID_3, ");
		sb.append(" \tACCOUNT_CODE_ID, ");
		sb.append(" \tACCOUNT_CODE_GROUP_ID, ");
		sb.append(" \tJOB_CODE_ID, ");
		sb.append(" \tJOB_CODE_GROUP_ID, ");
		sb.append(" \tPAY_TYPE_ID, ");
		sb.append(" \tPAY_TYPE_GROUP_ID, ");
		sb.append("     LOCKVERSION ");
		sb.append(" ) ");
		sb.append("  select  ");
		sb.append("  \tOBJECTID, ");
		sb.append("  \tSTART_MONTH_ID_1, ");
		sb.append("  \tEND_MONTH_ID_1, ");
		sb.append("  \tSTART_MONTH_ID_2, ");
		sb.append("  \tEND_MONTH_ID_2, ");
		sb.append("  \tSTART_MONTH_ID_3, ");
		sb.append("  \tEND_MONTH_ID_3, ");
		sb.append("  \tSTART_MONTH_INDEX, ");
		sb.append("  \tEND_MONTH_INDEX, ");
		sb.append("  \tPERCENT_CHANGE, ");
		sb.append("  \tWEIGHT_1, ");
		sb.append("  \tWEIGHT_2, ");
		sb.append("  \tWEIGHT_3, ");
		sb.append("  \tMULTI_YEAR_AVERAGE_FLAG, ");
		sb.append("  \tSTATISTIC_ID, ");
		sb.append("  \tDEPARTMENT_ID, ");
		sb.append("  \tFORECAST_METHOD, ");
		sb.append("  \tRATE, ");
		sb.append("  \tSTATISTIC_GROUP_ID, ");
		sb.append("  \tSRC_DATA_SET_ID_1, ");
		sb.append("  \tSRC_DATA_SET_ID_2, ");
		sb.append("  \tSRC_DATA_SET_ID_3, ");
		sb.append("  \tACCOUNT_CODE_ID, ");
		sb.append("  \tACCOUNT_CODE_GROUP_ID, ");
		sb.append("  \tJOB_CODE_ID, ");
		sb.append("  \tJOB_CODE_GROUP_ID, ");
		sb.append("  \tPAY_TYPE_ID, ");
		sb.append("  \tPAY_TYPE_GROUP_ID, ");
		sb.append("     '0' ");
		sb.append("  from  ");
		sb.append("    FORECAST_METHOD_PARAM_SVTMP ");
		sb.append("  where  ");

		if (!forUpdate) {
			sb.append("   objectid in ( select forecast_method_param_svtmp_id from STATISTIC_PARAM_ITEM_SVTMP where objectid in ( select temp_spi_id from statistic_session_view where is_deleted = 'F' and perm_spi_id is null and temp_spi_id is not null and session_id = :session_id) ) ");
		} else {
			sb.append("   objectid in ( select forecast_method_param_svtmp_id from STATISTIC_PARAM_ITEM_SVTMP where objectid in ( select temp_spi_id from statistic_session_view where is_deleted = 'F' and perm_spi_id is not null and temp_spi_id is not null and session_id = :session_id) ) ");
		}

		return sb.toString();
	}

}
