package com.renmevel.common.dao.hibernate;

import com.renmevel.budget.dao.hibernate.StatisticDataItemHibernateDAOImpl;
import com.renmevel.error.AllianceExceptionHelper;
import com.renmevel.error.AllianceServerSidePagingException;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import org.hibernate.SQLQuery;
import org.hibernate.Session;

public class StatisticDataItemRWHibernateDAOImpl extends
		StatisticDataItemHibernateDAOImpl {

	/**
	 * Updates the existing Permantent table data set with the corresponding
	 * Temporary data set
	 * 
	 * @param sessionId
	 * @throws AllianceServerSidePagingException
	 */
	private void updatePerm(Session session, String sessionId)
			throws AllianceServerSidePagingException {

		// 1) Count the SPI records in the session data that have both a
		// permanent and a temporary record.
		String shouldUpdateSQL = " select "
				+ "   count(objectid) "
				+ " from "
				+ "   statistic_session_view "
				+ " where "
				+ "   perm_spi_id is not null and "
				+ "   temp_spi_id is not null and "
				+ "   is_deleted = 'F' and "
				+ "   session_id = :session_id ";
		SQLQuery shouldUpdateQuery = session.createSQLQuery(shouldUpdateSQL);
		shouldUpdateQuery.setString("session_id", sessionId);

		BigDecimal shouldUpdateCount = (BigDecimal) shouldUpdateQuery
				.uniqueResult();
		
		// Only perform the queries below if there are such SPIs in the
		// session data.
		if (shouldUpdateCount.intValue() > 0) {

			// 2) Get the current permanent forecast method and spread method
			// ids of the permanent SPIs that have temporary SPIs mapped to
			// them.
			String newQuerySQL = 
					"select \n" 
					+"  sv.perm_spi_id,\n" 
					+ "  sv.temp_spi_id,\n"
					+ "  perm.FORECAST_METHOD_ID, \n"
					+ "  perm.SPREAD_METHOD_ID \n" 
					+ "from\n" 
					+ "  STATISTIC_SESSION_VIEW sv,\n"
					+ "  statistic_param_item perm\n" 
					+ "where\n"
					+ "  sv.ENTITY_ID = perm.ENTITY_ID and\n"
					+ "  sv.DEPARTMENT_ID = perm.DEPARTMENT_ID and\n"
					+ "  sv.DATA_SET_ID = perm.DATA_SET_ID and\n"
					+ "  sv.STATISTIC_ID = perm.STATISTIC_ID and\n"
					+ "  sv.PERM_SPI_ID is not null and\n"
					+ "  sv.TEMP_SPI_ID is not null and\n"
					+ "  sv.SESSION_ID = :session_id and\n"
					+ "  sv.IS_DELETED = 'F'";
			SQLQuery newQuery = session.createSQLQuery(newQuerySQL);
			newQuery.setString("session_id", sessionId);
			List<Object[]> permFmSmIds = newQuery.list();

			// insert the forecast methods and their values
			insertFMAndValues(session, sessionId, true);
			// insert the spread methods and their values
			insertSMAndValues(session, sessionId, true);

			List<BigDecimal> forecastMethodIdList = new ArrayList<BigDecimal>();
			List<BigDecimal> spreadMethodIdList = new ArrayList<BigDecimal>();

			for (Object[] permFmSmId : permFmSmIds) {
				forecastMethodIdList.add((BigDecimal) permFmSmId[2]);
				spreadMethodIdList.add((BigDecimal) permFmSmId[3]);
			}

			// update the permanent data items from the temporary ones
			updateStatDataItem(session, sessionId);

			// update the permanent data item values from the temporary ones
			updateStatVals(session, sessionId);

			// delete the values of the old permanent forecast methods
			String deletePermForecastMethodVals = " delete " + " from "
					+ "       FORECAST_METHOD_PARAM_VAL " + " where "
					+ "       FORECAST_METHOD_PARAMETER_ID in ( :fmids )";

			SQLQuery deletePermFMVals = session
					.createSQLQuery(deletePermForecastMethodVals);
			deletePermFMVals.setParameterList("fmids", forecastMethodIdList);
			deletePermFMVals.executeUpdate();

			// delete the forecast methods here.
			String deletePermForecastMethods = " delete "
					+ " from  FORECAST_METHOD_PARAMETERS"
					+ " where objectid in ( :fmids ) ";
			SQLQuery deletePermFM = session
					.createSQLQuery(deletePermForecastMethods);
			deletePermFM.setParameterList("fmids", forecastMethodIdList);
			deletePermFM.executeUpdate();

			// delete the values of the old permanent spread methods
			String deletePermSpreadMethodVals = " delete "
					+ " from "
					+ "       SPREAD_METHOD_PARAM_VAL "
					+ " where "
					+ "       SPREAD_METHOD_PARAMETER_ID in ( :smids )";

			SQLQuery deletePermSMVals = session
					.createSQLQuery(deletePermSpreadMethodVals);
			deletePermSMVals.setParameterList("smids", spreadMethodIdList);
			deletePermSMVals.executeUpdate();

			// delete the spread methods here.
			String deletePermSpreadMethods = " delete"
					+ " from SPREAD_METHOD_PARAMETERS"
					+ " where objectid in ( :smids ) ";
			SQLQuery deletePermSM = session
					.createSQLQuery(deletePermSpreadMethods);
			deletePermSM.setParameterList("smids", spreadMethodIdList);
			deletePermSM.executeUpdate();
		}
	}

	/**
	 * Updates the existing Permantent StatisticDataItem with the corresponding
	 * Temporary StatisticDataItem from the Temporary table data
	 * 
	 * @param sessionId
	 */
	private void updateStatDataItem(Session session, String sessionId)
			throws AllianceServerSidePagingException {
		// get the count of the temp data set items
		SQLQuery globalUpdateStatDataItemCnt = session
				.createSQLQuery(getGlobalUpdateStatDataItemCntSQL());
		globalUpdateStatDataItemCnt.setString("session_id", sessionId);
		BigDecimal cmtStatDI = (BigDecimal) globalUpdateStatDataItemCnt
				.uniqueResult();

		// perform the update of perm data items.
		SQLQuery globalUpdateStatDataItem = session
				.createSQLQuery(getGlobalUpdateStatDataItemSQL());
		globalUpdateStatDataItem.setString("session_id", sessionId);
		int numStatDIUpdated = globalUpdateStatDataItem.executeUpdate();
		// Check for equality
		checkForEquality(cmtStatDI, numStatDIUpdated);
	}

	/**
	 * Returns the SQL counting the temporary statistic param items to be
	 * written back
	 * 
	 * @return SQL
	 */
	private String getGlobalUpdateStatDataItemCntSQL() {
		StringBuffer sb = new StringBuffer();

		sb.append(" select ");
		sb.append("  count(temp.OBJECTID) ");
		sb.append(" from ");
		sb.append("   STATISTIC_PARAM_ITEM_SVTMP temp ");
		sb.append(" where ");
		sb.append("   temp.OBJECTID in (select temp_spi_id from statistic_session_view where perm_spi_id is not null and temp_spi_id is not null and is_deleted = 'F' and session_id = :session_id ) ");

		return sb.toString();
	}

	/**
	 * updates the existing Forecast Method Value with the corresponding new
	 * values
	 * 
	 * @param sessionId
	 */
	private void updateForecastMethodValue(Session session, String sessionId)
			throws AllianceServerSidePagingException {
		// First get the number of Forecast method values available
		SQLQuery globalUpdateForecastMethodValCnt = session
				.createSQLQuery(getGlobalUpdateForecastMethodValCntSQL());
		globalUpdateForecastMethodValCnt.setString("session_id", sessionId);
		BigDecimal cntFMVal = (BigDecimal) globalUpdateForecastMethodValCnt
				.uniqueResult();

		// perform the update of the forecast method values
		SQLQuery globalUpdateForecastMethodVal = session
				.createSQLQuery(getGlobalUpdateForecastMethodValSQL());
		globalUpdateForecastMethodVal.setString("session_id", sessionId);
		int numFMValUpdated = globalUpdateForecastMethodVal.executeUpdate();
		// check for equality
		checkForEquality(cntFMVal, numFMValUpdated);
	}

	/**
	 * Returns the SQL counting the temporary forecast method values to be
	 * written back
	 * 
	 * @return SQL
	 */
	private String getGlobalUpdateForecastMethodValCntSQL() {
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
		sb.append("           STATISTIC_PARAM_ITEM_SVTMP gtmp  ");
		sb.append("       where  ");
		sb.append("           gtmp.objectid in ( ");
		sb.append("             select temp_spi_id from statistic_session_view where perm_spi_id is not null and temp_spi_id is not null and is_deleted = 'F' and session_id = :session_id) ");
		sb.append(" ) and a.SESSION_ID = :session_id ");

		return sb.toString();
	}

	/**
	 * Updates the existing forecast methods with the corresponding temporary
	 * forecast methods
	 * 
	 * @param sessionId
	 */
	private void updateForecastMethod(Session session, String sessionId)
			throws AllianceServerSidePagingException {
		// Get the count first of Forecast methods available
		SQLQuery globalUpdateForecastMethodCnt = session
				.createSQLQuery(getGlobalUpdateCntForFMSQL());
		globalUpdateForecastMethodCnt.setString("session_id", sessionId);
		BigDecimal ctFM = (BigDecimal) globalUpdateForecastMethodCnt
				.uniqueResult();

		// perform the update of fm
		SQLQuery globalUpdateForecastMethod = session
				.createSQLQuery(getGlobalUpdateForecastMethodSQL());
		globalUpdateForecastMethod.setString("session_id", sessionId);
		int numFMUpdated = globalUpdateForecastMethod.executeUpdate();
		// check for equality
		checkForEquality(ctFM, numFMUpdated);
	}

	/**
	 * Returns the SQL counting the temporary forecast methods to be written
	 * back
	 * 
	 * @return SQL
	 */
	private String getGlobalUpdateCntForFMSQL() {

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
		sb.append("             STATISTIC_PARAM_ITEM_SVTMP tgl ");
		sb.append("           where  ");
		sb.append("             tgl.objectid in(  ");
		sb.append("               select temp_spi_id from statistic_session_view where perm_spi_id is not null and temp_spi_id is not null and is_deleted = 'F' and session_id = :session_id ) ");
		sb.append("             ) ");
		sb.append("       )and temp1.session_id = :session_id ");
		return sb.toString();
	}

	/**
	 * Updates the existing spread method values with the corresponding
	 * temporary values
	 * 
	 * @param sessionId
	 */
	private void updateSpreadMethodValue(Session session, String sessionId)
			throws AllianceServerSidePagingException {
		// First get the number of Spread method values available
		SQLQuery globalUpdateSpreadMethodValCnt = session
				.createSQLQuery(getGlobalUpdateCntForSMVSSQL());
		globalUpdateSpreadMethodValCnt.setString("session_id", sessionId);
		BigDecimal ctSMVals = (BigDecimal) globalUpdateSpreadMethodValCnt
				.uniqueResult();

		// perform the update of the spread method values
		SQLQuery globalUpdateSpreadMethodVal = session
				.createSQLQuery(getGlobalUpdateSpreadMethodValSQL());
		globalUpdateSpreadMethodVal.setString("session_id", sessionId);
		int numSMVUpdated = globalUpdateSpreadMethodVal.executeUpdate();
		// check for equality
		checkForEquality(ctSMVals, numSMVUpdated);
	}

	/**
	 * updates the existing Spread Method with the corresponding new Spread
	 * Method
	 * 
	 * @param sessionId
	 */
	private void updateSpreadMethod(Session session, String sessionId)
			throws AllianceServerSidePagingException {
		// Update using the dynamic sql. Steps below.
		// 1) First obtain count of all the records to be updated
		SQLQuery globalUpdteSMCnt = session
				.createSQLQuery(getGlobalUpdateCntForSMSQL());
		globalUpdteSMCnt.setString("session_id", sessionId);
		BigDecimal ctSM = (BigDecimal) globalUpdteSMCnt.uniqueResult();

		// 2) Now perform the update
		SQLQuery globalUpdateSpreadMethod = session
				.createSQLQuery(getGlobalUpdateSpreadMethodSQL());
		globalUpdateSpreadMethod.setString("session_id", sessionId);
		int numSMUpdatated = globalUpdateSpreadMethod.executeUpdate();
		// check for equality
		checkForEquality(ctSM, numSMUpdatated);
	}

	/**
	 * Updates or creates new data item values for the corresponding data item
	 * 
	 * @param sessionId
	 */
	private void updateStatVals(Session session, String sessionId)
			throws AllianceServerSidePagingException {
		// get the count first
		SQLQuery globalUpdteStatValsCnt = session
				.createSQLQuery(getGlobalUpdateCntForStatDataItemValsSQL());
		globalUpdteStatValsCnt.setString("session_id", sessionId);
		BigDecimal ctStatvals = (BigDecimal) globalUpdteStatValsCnt
				.uniqueResult();

		SQLQuery globalUpdteStatVals = session
				.createSQLQuery(getGlobalUpdateStatDataItemValsSQL());
		globalUpdteStatVals.setString("session_id", sessionId);
		int numStatValsUpdated = globalUpdteStatVals.executeUpdate();
		// check for equality
		checkForEquality(ctStatvals, numStatValsUpdated);
	}

	/**
	 * Checks for the equality of the count and the update. If count value does
	 * not match updated value, an exception is thrown to abort the session
	 * 
	 * @param count
	 * @param numberUpdated
	 */
	private void checkForEquality(BigDecimal count, int numberUpdated)
			throws AllianceServerSidePagingException {
		if (numberUpdated != count.intValue()) {
			AllianceExceptionHelper
					.logAndThrowAllianceException(new AllianceServerSidePagingException());
		}
	}

	/**
	 * Returns the SQL counting the temporary spread method values to be
	 * written back
	 * 
	 * @return SQL
	 */
	private String getGlobalUpdateCntForSMVSSQL() {

		StringBuffer sb = new StringBuffer();
		sb.append(" select  ");
		sb.append("   count(objectid)  ");
		sb.append(" from   ");
		sb.append("   spread_method_param_val_svtmp a  ");
		sb.append(" where   ");
		sb.append("   a.SPREAD_METHOD_PARAM_SVTMP_ID in   ");
		sb.append(" \t\t  (  ");
		sb.append(" \t\t  select   ");
		sb.append(" \t\t\t\ttgl.spread_method_param_svtmp_id   ");
		sb.append(" \t\t  from   ");
		sb.append(" \t\t\t   STATISTIC_PARAM_ITEM_SVTMP tgl  ");
		sb.append(" \t\t  where   ");
		sb.append(" \t\t\t\ttgl.objectid in  ");
		sb.append(" \t\t\t\t(   ");
		sb.append(" \t\t\t\tselect temp_spi_id from statistic_session_view where perm_spi_id is not null and temp_spi_id is not null and is_deleted = 'F' and session_id = :session_id )  ");
		sb.append(" \t\t\t\t)  ");

		return sb.toString();
	}

	/**
	 * Returns the SQL counting the temporary spread methods to be written
	 * back
	 * 
	 * @return SQL
	 */
	private String getGlobalUpdateCntForSMSQL() {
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
		sb.append("           STATISTIC_PARAM_ITEM_SVTMP tgl ");
		sb.append("         where  ");
		sb.append("           tgl.objectid in( select temp_spi_id from statistic_session_view where perm_spi_id is not null and temp_spi_id is not null and is_deleted = 'F' and session_id = :session_id ) ");
		sb.append("           ) ");
		sb.append("     ) ");
		return sb.toString();
	}

	/**
	 * Returns the SQL counting the temporary stat data item vals to be
	 * written back
	 * 
	 * @return SQL
	 */
	private String getGlobalUpdateCntForStatDataItemValsSQL() {
		StringBuffer sb = new StringBuffer();

		sb.append(" select ");
		sb.append("   count(gliv1.objectid) ");
		sb.append("   from  ");
		sb.append("     STATISTIC_DATA_ITEM_VAL_SVTMP gliv1 ");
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
		sb.append("       STATISTIC_PARAM_ITEM_SVTMP o1  ");
		sb.append("     where  ");
		sb.append("       o1.entity_id = gliv1.ENTITY_ID and ");
		sb.append("       o1.department_id = gliv1.DEPARTMENT_ID and ");
		sb.append("       o1.statistic_id = gliv1.statistic_id and ");
		sb.append("       o1.objectid in  ");
		sb.append("       (  ");
		sb.append("         select temp_spi_id from statistic_session_view where perm_spi_id is not null and temp_spi_id is not null and is_deleted = 'F' and session_id = :session_id ");
		sb.append("       ) ");
		sb.append("   )  ");
		sb.append(" ) ");

		return sb.toString();
	}

	/**
	 * Returns the global SQL used for updating the spread method
	 * 
	 * @return SQL
	 */
	private String getGlobalUpdateSpreadMethodSQL() {
		StringBuffer sb = new StringBuffer();
		 
		// Start building the update string
		sb.append(" update spread_method_parameters perm ");
		sb.append(" set  ");
		// Add the list of columns to be updated
		sb.append(" ( ");
		sb.append(" perm.start_month_id_1,perm.end_month_id_1,perm.start_month_id_2, ");
		sb.append(" perm.end_month_id_2,perm.start_month_id_3,perm.end_month_id_3,perm.weight_1,perm.weight_2, ");
		sb.append(" perm.weight_3,perm.multi_year_average_flag,perm.statistic_id,perm.lockversion,perm.department_id, perm.spread_method,");
		sb.append(" perm.statistic_group_id,perm.src_data_set_id_1,perm.src_data_set_id_2,perm.src_data_set_id_3 ");
		sb.append(" ) = ( ");
		// Join the above with the temporary counterpart
		sb.append("     select  ");
		sb.append("       temp.start_month_id_1,temp.end_month_id_1,temp.start_month_id_2, ");
		sb.append("       temp.end_month_id_2,temp.start_month_id_3,temp.end_month_id_3,temp.weight_1,temp.weight_2, ");
		sb.append("       temp.weight_3,temp.multi_year_average_flag,temp.statistic_id, ");
		// the new lock version is the temporary one plus one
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
		sb.append("             statistic_PARAM_ITEM pgl, STATISTIC_PARAM_ITEM_SVTMP tgl ");
		sb.append("           where ");
		sb.append("             pgl.entity_id= tgl.entity_id and ");
		sb.append("             pgl.department_id = tgl.department_id and ");
		sb.append("             pgl.statistic_id = tgl.statistic_id and ");
		sb.append("             pgl.data_set_id = tgl.data_set_id and ");
		sb.append("             pgl.spread_method_id = perm.objectid and ");
		sb.append("             tgl.objectid in( select temp_spi_id from statistic_session_view where perm_spi_id is not null and temp_spi_id is not null and is_deleted = 'F' and session_id = :session_id ) ");
		sb.append("             ) ");
		sb.append("       ) ");
		sb.append(" ), ");
		// remaining columns, tables and conditions of the select
		sb.append("       temp.department_id, temp.spread_method,");
		sb.append("       temp.statistic_group_id,temp.src_data_set_id_1,temp.src_data_set_id_2,temp.src_data_set_id_3 ");
		sb.append("     from  ");
		sb.append("       spread_method_parameters_svtmp temp ");
		sb.append("     where ");
		sb.append("       temp.objectid in  ");
		sb.append("     ( ");
		sb.append("     select  ");
		sb.append("       tgl.spread_method_param_svtmp_id  ");
		sb.append("     from  ");
		sb.append("       statistic_PARAM_ITEM pgl, STATISTIC_PARAM_ITEM_SVTMP tgl ");
		sb.append("     where ");
		sb.append("       pgl.entity_id= tgl.entity_id and ");
		sb.append("       pgl.department_id = tgl.department_id and ");
		sb.append("       pgl.statistic_id = tgl.statistic_id and ");
		sb.append("       pgl.data_set_id = tgl.data_set_id and ");
		sb.append("       pgl.spread_method_id = perm.objectid and ");

		sb.append("       tgl.objectid in( select temp_spi_id from statistic_session_view where perm_spi_id is not null and temp_spi_id is not null and is_deleted = 'F' and session_id = :session_id ) ");
		sb.append("      ) ");
		sb.append(" ) ");

		sb.append(" where ");
		sb.append("    perm.objectid in (select spread_method_id from statistic_PARAM_ITEM where statistic_PARAM_ITEM.objectid in (select perm_spi_id from statistic_session_view where perm_spi_id is not null and temp_spi_id is not null and is_deleted = 'F' and session_id = :session_id) ) ");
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
		sb.append("             statistic_PARAM_ITEM pgl, STATISTIC_PARAM_ITEM_SVTMP tgl ");
		sb.append("           where ");
		sb.append("             pgl.entity_id= tgl.entity_id and ");
		sb.append("             pgl.department_id = tgl.department_id and ");
		sb.append("             pgl.statistic_id = tgl.statistic_id and ");
		sb.append("             pgl.data_set_id = tgl.data_set_id and ");
		sb.append("             pgl.spread_method_id = perm.objectid and ");
		sb.append("             tgl.objectid in( select temp_spi_id from statistic_session_view where perm_spi_id is not null and temp_spi_id is not null and is_deleted = 'F' and session_id = :session_id ) ");
		sb.append("             ) ");
		sb.append("       ) ");
		sb.append(" ) ");
		return sb.toString();
	}

}
