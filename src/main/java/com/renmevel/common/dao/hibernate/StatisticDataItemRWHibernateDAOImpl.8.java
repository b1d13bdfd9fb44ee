package com.renmevel.common.dao.hibernate;

import com.renmevel.budget.dao.hibernate.StatisticDataItemHibernateDAOImpl;
import com.renmevel.budget.domain.StatisticDataItem;
import com.renmevel.budget.domain.StatisticDataItemValue;
import com.renmevel.budget.domain.StatisticSessionView;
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

public class StatisticDataItemRWHibernateDAOImpl extends StatisticDataItemHibernateDAOImpl {

	/*
	 * Builds the update that copies total_volume from the session temp values into
	 * statistic_data_item_value for the session view items that have both a temp and a
	 * perm id, incrementing lockversion. A row is only updated while its lockversion still
	 * matches the one of the temp copy, so values changed in another transaction are not
	 * overwritten.
	 */
	private String getGlobalUpdateStatDataItemValsSQL(){
		StringBuffer sb = new StringBuffer();
		
		sb.append(" update statistic_data_item_value gliv set ");
		sb.append(" (gliv.total_volume, gliv.lockversion) =  ");
		sb.append(" ( ");
		sb.append("   select  ");
		sb.append("     total_volume, ");
		sb.append("     lockversion + 1 ");
		sb.append("   from  ");
		sb.append("     STATISTIC_DATA_ITEM_VAL_SVTMP gliv1  ");
		//compare on the slice
		sb.append("   where gliv1.data_type_id in ( select data_type_id from data_set where objectid in (select data_set_id from STATISTIC_PARAM_ITEM_SVTMP o1 where objectid in ( select temp_spi_id from statistic_session_view where is_deleted = 'F' and perm_spi_id is not null and temp_spi_id is not null and session_id = :session_id )) ) ");
		sb.append("       and gliv1.period_value = gliv.period_value ");
		sb.append("       and gliv1.entity_id =  gliv.entity_id  ");
		sb.append("       and gliv1.department_id = gliv.department_id ");
		sb.append("       and gliv1.statistic_id = gliv.statistic_id  ");
		sb.append(" ) ");
		sb.append(" where ");
		sb.append(" gliv.entity_id in ( select distinct(entity_id) from statistic_PARAM_ITEM where objectid in ( select perm_spi_id from statistic_session_view where is_deleted = 'F' and perm_spi_id is not null and temp_spi_id is not null and session_id = :session_id ) ) ");
		sb.append(" and gliv.department_id in ( select distinct(department_id) from statistic_PARAM_ITEM where objectid in ( select perm_spi_id from statistic_session_view where is_deleted = 'F' and perm_spi_id is not null and temp_spi_id is not null and session_id = :session_id ) ) ");
		sb.append(" and gliv.statistic_id in ( select distinct(statistic_id) from statistic_PARAM_ITEM where objectid in ( select perm_spi_id from statistic_session_view where is_deleted = 'F' and perm_spi_id is not null and temp_spi_id is not null and session_id = :session_id ) ) ");
		sb.append(" and gliv.data_type_id in (select distinct(data_type_id) from data_set where objectid in (select data_set_id from statistic_PARAM_ITEM where objectid in ( select perm_spi_id from statistic_session_view where is_deleted = 'F' and perm_spi_id is not null and temp_spi_id is not null and session_id = :session_id ))) ");
		sb.append(" and gliv.lockversion =  ");
		sb.append(" ( ");
		sb.append("  select  ");
		sb.append("     gliv2.lockversion ");
		sb.append("   from  ");
		sb.append("     STATISTIC_DATA_ITEM_VAL_SVTMP gliv2  ");
		//compare on the slice
		sb.append("   where gliv2.data_type_id in ( select data_type_id from data_set where objectid in (select data_set_id from STATISTIC_PARAM_ITEM_SVTMP o1 where objectid in ( select temp_spi_id from statistic_session_view where is_deleted = 'F' and perm_spi_id is not null and temp_spi_id is not null and session_id = :session_id )) ) ");
		sb.append("       and gliv2.period_value =  gliv.period_value ");
		sb.append("       and gliv2.entity_id =     gliv.entity_id  ");
		sb.append("       and gliv2.department_id = gliv.department_id ");
		sb.append("       and gliv2.statistic_id =    gliv.statistic_id  ");
		sb.append(" ) ");		
		
		return sb.toString();
	}
	
	private void swapTempIdsToPermInSessionView(Session session, String sessionId) {
		//1. swap the ids
		SQLQuery updSVQry = session.createSQLQuery(getGlobalTempToPermIDSwapSQL());
		updSVQry.setString("session_id", sessionId);
		updSVQry.executeUpdate();
	}
	
	private void nullifyTempIdsInSessionView(Session session, String sessionId) {
		//1. clear the temp ids
		SQLQuery updSVQry = session.createSQLQuery(getGlobalNullifyTempSQL());
		updSVQry.setString("session_id", sessionId);
		updSVQry.executeUpdate();
	}	
	
	private String getGlobalTempToPermIDSwapSQL(){
		StringBuffer sb = new StringBuffer();
		
		sb.append("update statistic_session_view a set a.perm_spi_id = a.TEMP_SPI_ID where a.perm_spi_id is null and a.temp_spi_id is not null and a.is_deleted = 'F' and a.session_id = :session_id ");
		
		return sb.toString();
	}
	
	private String getGlobalNullifyTempSQL(){
		StringBuffer sb = new StringBuffer();
		
		sb.append(" update statistic_session_view o1 set o1.temp_spi_id = null where o1.session_id = :session_id");
		
		return sb.toString();
	}	
	
	private void executeGlobalTempTableCleanUp(Session session, String sessionId) {
		deleteDataFromTempStorage(session, sessionId, false);
	}

	@Override
	public void delete(List<FinancialSet> financialSets, Map<DimensionsEnum, List<DimensionInterface>> dimsMap, String sessionId, boolean shouldDeleteFromTemp) {
		Session hSession = null;
		try {

			hSession = getNewSession();
			hSession.getTransaction().begin();
			
			if(shouldDeleteFromTemp){
				
				//gather the dimension lists of the statistic data items which are to be deleted
				List<DimensionInterface> entityList = dimsMap.get(DimensionsEnum.ENTITY);
				List<DimensionInterface> deptList = dimsMap.get(DimensionsEnum.DEPARTMENT);
				List<DimensionInterface> statList = dimsMap.get(DimensionsEnum.STATISTIC);
				
				//delete the child dependend rows. Bottom up approach
				//1. delete the forecast method values
				this.deleteForecastMethodVals(hSession, financialSets, entityList, deptList, statList, sessionId);
				
				//2. delete the spread method values
				this.deleteSpreadMethodVals(hSession, financialSets, entityList, deptList, statList, sessionId);
				
				//3. delete the statistic data item values
				this.deleteStatisticDataItemVals(hSession, financialSets, entityList, deptList, statList, sessionId);
				
				//TODO test robustness of the order
				
				//collect the keys, ao the forecast and spread method items
				List<BigDecimal> forecastMethodList = new ArrayList<BigDecimal>();
				List<BigDecimal> spreadMethodList = new ArrayList<BigDecimal>();
				
				String fmSmSql =	" select " +  
									"   spi.FORECAST_METHOD_PARAM_SVTMP_ID," +  
									"    spi.SPREAD_METHOD_PARAM_SVTMP_ID " + 
									" from " + 
									"   STATISTIC_PARAM_ITEM_SVTMP spi " + 
									" where " + 
									" \tspi.entity_id in " + 
									"\t\t( :entity_id ) and " + 
									" \tspi.department_id in " + 
									"\t( :department_id ) and " + 
									" \tspi.statistic_id in " + 
									"\t( :statistic_id ) and " + 
									" \tspi.data_set_id in " + 
									"\t    ( :data_set_id ) and " + 
									" \tspi.session_id = " + 
									"\t\t:session_id ";
				
				SQLQuery fmSmQry = hSession.createSQLQuery(fmSmSql);
				fmSmQry.setParameterList("entity_id", entityList);
				fmSmQry.setParameterList("department_id", deptList);
				fmSmQry.setParameterList("statistic_id", statList);
				fmSmQry.setParameterList("data_set_id", financialSets);
				fmSmQry.setParameter("session_id", sessionId);
				List<Object[]> fmSmRs = fmSmQry.list();
				
				for(Object[] fmSmR : fmSmRs){
					forecastMethodList.add((BigDecimal)fmSmR[0]);
					spreadMethodList.add((BigDecimal)fmSmR[1]);
				}

				//4. delete the statistic param items
				this.deleteStatisticDataItems(hSession, financialSets, entityList, deptList, statList, sessionId);

				
				//5. delete the forecast data items
				if(forecastMethodList.size() > 0){
					this.deleteForecastDataItems(hSession, forecastMethodList, sessionId);
				}
				
				//6. delete the spread data items
				if(spreadMethodList.size() > 0){
					this.deleteSpreadDataItems(hSession, spreadMethodList, sessionId);					
				}
				
				//7. delete the session view
				this.deleteStatisticSessionViewItems(hSession, financialSets, entityList, deptList, statList, sessionId);
								
			}else{

				List<Object[]> statSessionViews = getSessionViewObjByParamsUsingShortSession(financialSets, dimsMap, null, null, -1L, -1L, sessionId, hSession);
				
				for(Object[] objarr : statSessionViews){
					
					StatisticSessionView statSessionView = (StatisticSessionView) objarr[0];
					statSessionView.setIsDeleted(true);
					hSession.update(statSessionView);
					
				}
				
			}
			hSession.getTransaction().commit();

		} catch (HibernateException e) {
			hSession.getTransaction().rollback();
			AllianceExceptionHelper.logAndThrowAllianceException(new AllianceServerSidePagingException("Could not delete by dimension. Transaction rolled back", e));
		} finally {
			hSession.close();
		}
	}
	
	private void deleteStatisticSessionViewItems(Session hSession, List<FinancialSet> financialSets, List<DimensionInterface> entityList, List<DimensionInterface> deptList, List<DimensionInterface> statList, String sessionId) {
		StringBuffer sb = new StringBuffer();
		sb.append(" delete from STATISTIC_SESSION_VIEW ");
		sb.append(" where ");
		sb.append(" \tentity_id in \t\t( :entity_id ) and ");
		sb.append(" \tdepartment_id in \t( :department_id ) and ");
		sb.append(" \tstatistic_id in \t( :statistic_id ) and ");
		sb.append(" \tdata_set_id in \t    ( :data_set_id ) and ");
		sb.append(" \tsession_id = \t\t:session_id ");
		
		
		SQLQuery qry = hSession.createSQLQuery(sb.toString());
		qry.setParameterList("entity_id", entityList);
		qry.setParameterList("department_id", deptList);
		qry.setParameterList("statistic_id", statList);
		qry.setParameterList("data_set_id", financialSets);
		qry.setParameter("session_id", sessionId);
		
		qry.executeUpdate();
		
	}

	private void deleteSpreadDataItems(Session hSession, List<BigDecimal> spreadMethodList, String sessionId) {
					
		SQLQuery qry = hSession.createSQLQuery(getCleanSessionSpreadTempSQL());

		qry.setParameterList("smids", spreadMethodList);
		
		qry.setParameter("session_id", sessionId);
		
		qry.executeUpdate();
		
	}

	private void deleteForecastDataItems(Session hSession, List<BigDecimal> fmidList, String sessionId) {
					
		SQLQuery qry = hSession.createSQLQuery(getCleanSessionForecastTempSQL());

		qry.setParameterList("fmids", fmidList);
		
		qry.setParameter("session_id", sessionId);
		
		qry.executeUpdate();
		
	}
	
	private void deleteStatisticDataItems(Session hSession, List<FinancialSet> financialSets, List<DimensionInterface> entityList, List<DimensionInterface> deptList, List<DimensionInterface> statList, String sessionId) {
		StringBuffer sb = new StringBuffer();
		
		sb.append(" delete ");
		sb.append(" \tstatistic_param_item_svtmp ");
		sb.append(" where ");
		sb.append(" \tentity_id in \t\t( :entity_id ) and ");
		sb.append(" \tdepartment_id in \t( :department_id ) and ");
		sb.append(" \tstatistic_id in \t( :statistic_id ) and ");
		
		sb.append(" \tdata_set_id in \t    ( :data_set_id ) and ");
		sb.append(" \tsession_id = \t\t:session_id ");
		
		//fill the query parameters
		
		SQLQuery qry = hSession.createSQLQuery(sb.toString());
		qry.setParameterList("entity_id", entityList);
		qry.setParameterList("department_id", deptList);
		qry.setParameterList("statistic_id", statList);
		qry.setParameterList("data_set_id", financialSets);
		qry.setParameter("session_id", sessionId);
		
		qry.executeUpdate();
		
	}

	private void deleteStatisticDataItemVals(Session hSession, List<FinancialSet> financialSets, List<DimensionInterface> entityList, List<DimensionInterface> deptList, List<DimensionInterface> statList, String sessionId) {
		
		List<DataType> dtList = new ArrayList<DataType>();
		
		for(FinancialSet financialSet : financialSets){
			
			dtList.add(financialSet.getType());
			
		}
		
		StringBuffer sb = new StringBuffer();
		sb.append(" delete ");
		sb.append(" \tstatistic_data_item_val_svtmp ");
		sb.append(" where ");
		sb.append(" \tentity_id in \t\t( :entity_id ) and ");
		sb.append(" \tdepartment_id in \t( :department_id ) and ");
		sb.append(" \tstatistic_id in \t( :statistic_id ) and ");
		sb.append(" \tdata_type_id in \t( :data_type_id ) and ");
		sb.append(" \tsession_id = \t\t:session_id ");
		
		SQLQuery qry = hSession.createSQLQuery(sb.toString());
		qry.setParameterList("entity_id", entityList);
		qry.setParameterList("department_id", deptList);
		qry.setParameterList("statistic_id", statList);
		qry.setParameterList("data_type_id", dtList);
		qry.setParameter("session_id", sessionId);
		
		qry.executeUpdate();
		
	}

	private void deleteForecastMethodVals(Session hSession, List<FinancialSet> financialSets, List<DimensionInterface> entityList, List<DimensionInterface> deptList, List<DimensionInterface> statList, String sessionId) {
		StringBuffer sb = new StringBuffer();
		
		sb.append(" delete ");
		sb.append(" \tforecst_method_param_val_svtmp ");
		sb.append(" where ");
		sb.append(" \tforecast_method_param_svtmp_id in  ");
		sb.append(" \t\t( ");
		sb.append(" \t\tselect  ");
		sb.append(" \t\t\tforecast_method_param_svtmp_id  ");
		sb.append(" \t\tfrom  ");
		sb.append(" \t\t\tstatistic_param_item_svtmp  ");
		sb.append(" \t\twhere   ");
		sb.append(" \t\t\tdata_set_id in ( :data_set_id ) and ");
		sb.append(" \t\t\tentity_id in ( :entity_id ) and ");
		sb.append(" \t\t\tdepartment_id in ( :department_id ) and ");
		sb.append(" \t\t\tstatistic_id in  ( :statistic_id ) and ");
		sb.append(" \t\t\tsession_id = :session_id ");
		sb.append(" \t\t) ");
		
		SQLQuery qry = hSession.createSQLQuery(sb.toString());
		qry.setParameterList("data_set_id", financialSets);
		qry.setParameterList("entity_id", entityList);
		qry.setParameterList("department_id", deptList);
		qry.setParameterList("statistic_id", statList);
		qry.setParameter("session_id", sessionId);
		
		qry.executeUpdate();
		
	}
	
	private void deleteSpreadMethodVals(Session hSession, List<FinancialSet> financialSets, List<DimensionInterface> entityList, List<DimensionInterface> deptList, List<DimensionInterface> statList, String sessionId) {
		StringBuffer sb = new StringBuffer();
		
		sb.append(" delete ");
		sb.append(" \tspread_method_param_val_svtmp ");
		sb.append(" where ");
		sb.append(" \tspread_method_param_svtmp_id in  ");
		sb.append(" \t( ");
		sb.append(" \tselect  ");
		sb.append(" \t\tspread_method_param_svtmp_id  ");
		sb.append(" \tfrom  ");
		sb.append(" \t\tstatistic_param_item_svtmp  ");
		sb.append(" \twhere   ");
		sb.append(" \t\tdata_set_id in ( :data_set_id ) and ");
		sb.append(" \t\tentity_id in ( :entity_id ) and ");
		sb.append(" \t\tdepartment_id in ( :department_id ) and ");
		sb.append(" \t\tstatistic_id in  ( :statistic_id ) and ");
		sb.append(" \t\tsession_id = :session_id ");
		sb.append(" \t) ");
		
		SQLQuery qry = hSession.createSQLQuery(sb.toString());
		qry.setParameterList("data_set_id", financialSets);
		qry.setParameterList("entity_id", entityList);
		qry.setParameterList("department_id", deptList);
		qry.setParameterList("statistic_id", statList);
		qry.setParameter("session_id", sessionId);
		
		qry.executeUpdate();
		
	}	

	@Override
	public void evict(StatisticDataItem obj) {
		
		//only do this for non actual data items
		if(obj.getBudget().isActual() == false){
			
			// 1. StatisticDataItemValues
			
			List<StatisticDataItemValue> statDataItemValues =  obj.getStatisticDataItemValues();
			
			for (StatisticDataItemValue statDataItemValue : statDataItemValues) {
				getSession().evict(statDataItemValue);
			}

			// 2. ForecastMethod and its values
			
			AbstractForecastMethod afm = (AbstractForecastMethod) obj.getForecastMethod();
			getSession().evict(afm);
			
			List<ForecastMethodValue> afmvals = afm.getForecastMethodValues();
			for (ForecastMethodValue afmval : afmvals) {

				getSession().evict(afmval);

			}
			
			// 3. SpreadMethod and its user defined values

			AbstractSpreadMethod asm = (AbstractSpreadMethod) obj.getSpreadMethod();
			getSession().evict(asm);
			
			if(asm instanceof UserDefined){
			
				UserDefined ud = (UserDefined) asm;

				Set<SpreadMethodValue> udsmv = ud.getUserDefinedParameters();
				
				for (SpreadMethodValue userDefinedspreadMethodValue : udsmv) {
					
					getSession().evict(userDefinedspreadMethodValue);
					
				}
				
			}
			
			// 4. finally evict this object
			getSession().evict(obj);
			
		}
		
	}

	@Override
	public void evict(List<StatisticDataItem> tList) {
		
		for (StatisticDataItem statisticDataItem : tList) {
			evict(statisticDataItem);
		}
		
	}	
		
}
