package com.renmevel.budget.dao.hibernate;

import com.renmevel.budget.domain.GLDataItem;
import com.renmevel.budget.domain.GLSessionView;
import com.renmevel.common.domain.FinancialSet;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.error.AllianceExceptionHelper;
import com.renmevel.error.AllianceServerSidePagingException;
import com.renmevel.rules.helper.HibernateQueryUtil;

import java.math.BigDecimal;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.hibernate.HibernateException;
import org.hibernate.LockMode;
import org.hibernate.SQLQuery;
import org.hibernate.Session;

public class GLDataItemRWHibernateDAOImpl extends GLDataItemHibernateDAOImpl {

	@SuppressWarnings({ "unchecked"})
	@Override
	public void saveOrUpdate(List<GLDataItem> tList, String sessionId) {

		logger.info("total number to be moved to temp = "+tList.size());
		Long startTime = new Date().getTime();
		Session shortHSession = getNewSession();
		shortHSession.getTransaction().begin();
		
		List<FinancialSet> finSetList = new ArrayList<FinancialSet>();
		Set<FinancialSet> finSetSet = new HashSet<FinancialSet>(); // no duplicates allowed
		
		List<DimensionInterface> entityList = new ArrayList<DimensionInterface>();
		List<DimensionInterface> depList = new ArrayList<DimensionInterface>();
		List<DimensionInterface> statList = new ArrayList<DimensionInterface>();
		Set<DimensionInterface> entitySet = new HashSet<DimensionInterface>(); // no duplicates allowed
		Set<DimensionInterface> depSet = new HashSet<DimensionInterface>(); // no duplicates allowed
		Set<DimensionInterface> statSet = new HashSet<DimensionInterface>(); // no duplicates allowed
		
		List<GLDataItem> newItemList = new ArrayList<GLDataItem>();
		
		for (GLDataItem glDataItem : tList) {
			if (glDataItem.getObjectId() == null) {
				newItemList.add(glDataItem);
				continue;
			}
			finSetSet.add(glDataItem.getBudget());
			entitySet.add(glDataItem.getEntity());
			depSet.add(glDataItem.getDepartmentCode());
			statSet.add(glDataItem.getAccountCode());
		}
		
		finSetList.addAll(finSetSet);
		entityList.addAll(entitySet);
		depList.addAll(depSet);
		statList.addAll(statSet);
		
		Map<DimensionsEnum, List<DimensionInterface>> dimsMap = buildDimsMap(entityList, depList, statList);

		Map<GLDataItem, GLSessionView> insertPermToTempMap = pairDataItemAndSessionViewForInsert(finSetList,dimsMap,sessionId, shortHSession, tList);
		try {
			if ((newItemList.size() > 0) && (!newItemList.isEmpty())) {
				for (GLDataItem glDataItem : newItemList) {
					insertNewStatItemIntoTemp(glDataItem, sessionId, shortHSession);
				}
				logger.info("Total New Data Items Saved = " + newItemList.size());
			}
			if ((insertPermToTempMap.size() > 0) && (!insertPermToTempMap.isEmpty())) {
				for (GLDataItem glDataItem : insertPermToTempMap.keySet()) {
					insertExistingPermStatDataItemIntoTemp(glDataItem, sessionId, shortHSession, insertPermToTempMap.get(glDataItem));
				}
				logger.info("Total Existing Data Items Saved = " + insertPermToTempMap.size());
			}

			if (shortHSession != null) {
				Long commitStartTime = new Date().getTime();
				logger.info("Before Commit");
				shortHSession.getTransaction().commit();
				logger.info("After Commit");
				Long commitEndTime = new Date().getTime();
				Long commitTotalTime = commitEndTime - commitStartTime;
				logger.info("Total Commit time = "+commitTotalTime);
			}
			Long endTime = new Date().getTime();
			Long totalTime = endTime - startTime;
			logger.info(" Save(List) Total time = "+totalTime);
		} catch (HibernateException e) {
			shortHSession.getTransaction().rollback();
			AllianceExceptionHelper.logAndThrowAllianceException(new AllianceServerSidePagingException(e));
		}
		finally {
			shortHSession.close();
			for (GLDataItem glDataItem : insertPermToTempMap.keySet()) {
				// reassociate the items moved into temp with the main session as GLDataItemTemp
				getSession().lock("GLDataItemTemp", glDataItem, LockMode.NONE);
			}
		}
		
	}

	private Map<GLDataItem, GLSessionView> pairDataItemAndSessionViewForUpdate(List<FinancialSet> finSetList, Map<DimensionsEnum, List<DimensionInterface>> dimsMap, String sessionId, Session shortHSession, List<GLDataItem> tList) {
		Map<GLDataItem, GLSessionView> updateSessionViewDataItemMap = new HashMap<GLDataItem, GLSessionView>();
		Map<GLDataItem, GLSessionView> finalmap = new HashMap<GLDataItem, GLSessionView>();
		List<GLSessionView> updateSVList = getUpdateList(finSetList,dimsMap,sessionId, shortHSession);
		for (GLSessionView glSessionView : updateSVList) {
				GLDataItem gldi = (GLDataItem)glSessionView.getTempDataItem();
				updateSessionViewDataItemMap.put(gldi, glSessionView);
		}

		for (GLDataItem theDataItemWeWant : tList) {
			if (updateSessionViewDataItemMap.size() > 0)  {
				if (updateSessionViewDataItemMap.containsKey(theDataItemWeWant)) {
					finalmap.put(theDataItemWeWant, updateSessionViewDataItemMap.get(theDataItemWeWant));
				}
			}
		}
		return finalmap;
	}
	
	private Map<GLDataItem, GLSessionView> pairDataItemAndSessionViewForInsert(List<FinancialSet> finSetList, Map<DimensionsEnum, List<DimensionInterface>> dimsMap, String sessionId, Session shortHSession, List<GLDataItem> tList) {
		Map<GLDataItem, GLSessionView> exsitingSessionViewDataItemMap = new HashMap<GLDataItem, GLSessionView>();
		Map<GLDataItem, GLSessionView> finalmap = new HashMap<GLDataItem, GLSessionView>();
		List<GLSessionView> existingSVList = getInsertExsitingList(finSetList,dimsMap,sessionId, shortHSession);
		for (GLSessionView glSessionView : existingSVList) {
			GLDataItem gldi = (GLDataItem)glSessionView.getPermDataItem();
			exsitingSessionViewDataItemMap.put(gldi, glSessionView);
		}

		for (GLDataItem theDataItemWeWant : tList) {
			if (exsitingSessionViewDataItemMap.size() > 0)  {
				if (exsitingSessionViewDataItemMap.containsKey(theDataItemWeWant)) {
					finalmap.put(theDataItemWeWant, exsitingSessionViewDataItemMap.get(theDataItemWeWant));
				}
			}
		}
		return finalmap;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void delete(GLDataItem obj, String sessionId) {
		
		if (obj.getObjectId() != null) {
			Session hSession = null;
			
			try {
				
				List<FinancialSet> finSetList = new ArrayList<FinancialSet>();
				finSetList.add(obj.getBudget());
				Map<DimensionsEnum, List<DimensionInterface>> dimsMap = buildDimsMapFromStatDataItem(obj);
				hSession = getNewSession();
				hSession.getTransaction().begin();
				List<Object[]> statSessionViews = getSessionViewObjByParamsUsingShortSession(finSetList, dimsMap, null, null, -1L, -1L, sessionId, hSession);
				
				for (Object [] objarr : statSessionViews) {
					GLSessionView statSessionView = (GLSessionView)objarr[0];
					statSessionView.setForecastMethodName(obj.getForecastMethod().getClass().getName());
					statSessionView.setIsDeleted(true);
					hSession.update(statSessionView);
				}
				hSession.getTransaction().commit();
				
			} catch (HibernateException e) {
				logger.error( e);
				hSession.getTransaction().rollback();
				AllianceExceptionHelper.logAndThrowAllianceException(new AllianceServerSidePagingException(e));
			}
			finally {
				hSession.close();
			}
		}
	}
	
	@Override
	public void delete(List<GLDataItem> tList, String sessionId) {
		// for each item in tList, marked deleted = true
		for (GLDataItem statisticDataItem : tList) {
			delete(statisticDataItem, sessionId);
		}
	}
	
	@Override
	public void commitChanges(String sessionId) {
		logger.info("commiting the changes...");
		Session shortHibernateSession = null;
		CallableStatement callableStatement=null;
		
		try {
			int result = 0;
			String error = null;
			shortHibernateSession = getNewSession();
			shortHibernateSession.getTransaction().begin();
			// acquire the jdbc connection.
			Connection jdbcConn = shortHibernateSession.connection();
			callableStatement = jdbcConn.prepareCall("{call gl_data_utils.commit_changes(?,?,?)}");
			callableStatement.setString(1, sessionId);
			callableStatement.registerOutParameter(2, Types.INTEGER);
			callableStatement.registerOutParameter(3, Types.VARCHAR);
			callableStatement.executeUpdate();
			
			result = callableStatement.getInt(2);
			error = callableStatement.getString(3);
			if (result < 0)  {
				StringBuffer errMsg = new StringBuffer(" procedure COMMIT_CHANGES failed due to ");
				switch( result ) {
				case -1: 
					errMsg.append(" an unexpected error : ");
					break;
				case -2:
					errMsg.append(" an delete error : ");
					break;
				case -3: 
					errMsg.append(" an insert error : ");
					break;
				case -4:
					errMsg.append(" an update error : ");
					break;
				case -5:
					errMsg.append(" an delete temp error : ");
					break;
				default:
					break;
				}
				errMsg.append(error);
				shortHibernateSession.getTransaction().rollback();
				logger.error(errMsg.toString());
				AllianceExceptionHelper.logAndThrowAllianceException(new AllianceServerSidePagingException(errMsg.toString()));
			}
			
			if (shortHibernateSession != null) {
				shortHibernateSession.getTransaction().commit();
				callableStatement.clearParameters();
				logger.info("done....commiting the changes...");
			}
		}
		catch (HibernateException e) {
			shortHibernateSession.getTransaction().rollback();
			AllianceExceptionHelper.logAndThrowAllianceException(new AllianceServerSidePagingException("Error during global save", e));
		}
		catch (AllianceServerSidePagingException e) {
			shortHibernateSession.getTransaction().rollback();
			AllianceExceptionHelper.logAndThrowAllianceException(new AllianceServerSidePagingException("Error during global save", e));
		}
		catch (SQLException e) {
			shortHibernateSession.getTransaction().rollback();
			AllianceExceptionHelper.logAndThrowAllianceException(new AllianceServerSidePagingException("Error during global save", e));
		}
		finally {
			try {
				if (callableStatement != null) {
					callableStatement.close();
				}
				if (shortHibernateSession != null) {
					shortHibernateSession.close();
				}
			}
			catch (SQLException e) {
				logger.error(e);
			}
		}
	}
	
	private Boolean dimsMapAlreadyExistsInSessionView(List<DimensionInterface> entityList,
			List<DimensionInterface> departmentsList, List<DimensionInterface> statsList,
			List<FinancialSet> financialSets, String sessionId) {
		
		Session session = null;
		int count = 0;
		try {
			session = getNewSession();
			session.getTransaction().begin();
			
			StringBuffer sb = new StringBuffer();
			sb.append(" select count(*) ");
			sb.append(" from GL_SESSION_VIEW ");
			sb.append(" where ");
			sb.append(" SESSION_ID =  :sessionid  ");
			Map<String, List> resultParamMap = new HashMap<String, List>();
			List <DimensionInterface> statementList;
			String inStatement = null;
			String resultHql = null;
		    if(isFilterable(entityList)){
		    	sb.append(" and  ");
		    	inStatement =  " ENTITY_ID IN  (:entitys) ";
		    	statementList = entityList;
		    	resultHql = HibernateQueryUtil.splitBigInStatement(statementList, inStatement, resultParamMap); 
		    	sb.append(resultHql);
		    }
		    if(isFilterable(statsList)){
		    	sb.append(" and  ");
		    	inStatement =  " ACCOUNT_ID IN  (:accts) ";
		    	statementList = statsList;
		    	resultHql = HibernateQueryUtil.splitBigInStatement(statementList, inStatement, resultParamMap); 
		    	sb.append(resultHql);
		    }
		    if (isFilterable(departmentsList)) {
		    	sb.append(" and  ");
		    	inStatement =  " DEPARTMENT_ID IN  (:departments) ";
		    	statementList = departmentsList;
		    	resultHql = HibernateQueryUtil.splitBigInStatement(statementList, inStatement, resultParamMap); 
		    	sb.append(resultHql);
		    }
		    if (isFilterable(financialSets)) {
		    	sb.append(" and  ");
		    	inStatement =  " DATA_SET_ID IN  (:dataSets) ";
		    	resultHql = HibernateQueryUtil.splitBigInStatement(financialSets, inStatement, resultParamMap); 
		    	sb.append(resultHql);
		    }
			SQLQuery sqlQuery = session.createSQLQuery(sb.toString());
			sqlQuery.setParameter("sessionid", sessionId);
	    	if (!resultParamMap.isEmpty()) {
				for (String param : resultParamMap.keySet()) {
					sqlQuery.setParameterList(param,resultParamMap.get(param));
				}
			}
			count =  ((Number) sqlQuery.uniqueResult()).intValue();
		} catch (HibernateException e) {
			logger.error(e);
		} finally {
			session.close();
		}
		      
		return count > 0 ? true : false;
	}
	
	private StringBuffer getCountExistingStatSessionViewSQL() {
		StringBuffer sqlBuffer = new StringBuffer();
		
		sqlBuffer.append(" select count(*) ");
		sqlBuffer.append(" from GL_SESSION_VIEW ");
		sqlBuffer.append(" where ");
		sqlBuffer.append(" ENTITY_ID in ( :entities ) and ");
		sqlBuffer.append(" DEPARTMENT_ID in ( :depts ) and ");
		sqlBuffer.append(" ACCOUNT_ID in ( :accts ) and ");
		sqlBuffer.append(" DATA_SET_ID in ( :datasets ) and ");
		sqlBuffer.append(" SESSION_ID in ( :sessionid ) ");
		
		return sqlBuffer;
	}
	
	private void insertStatisticDataItemsToSessionView(final List<DimensionInterface> entityList, 
			final List<DimensionInterface> departmentsList, final List<DimensionInterface> statList, 
			final List<FinancialSet> financialSets, Session hsession, String sessionId) {
		
		int cnt = 0;
		StringBuffer sqlBuffer = new StringBuffer();
		sqlBuffer.append(" insert into ");
		sqlBuffer.append(" GL_SESSION_VIEW ");
		sqlBuffer.append("  (  ");
		sqlBuffer.append("   objectid, ");
		sqlBuffer.append("   PERM_GLPI_ID,  ");
		sqlBuffer.append("   entity_id,  ");
		sqlBuffer.append("   department_id,  ");
		sqlBuffer.append("   account_id,  ");
		sqlBuffer.append("   data_set_id,  ");
		sqlBuffer.append("   is_deleted, ");
		sqlBuffer.append("   lockversion,  ");
		sqlBuffer.append("   total_amount,  ");
		sqlBuffer.append("   session_id  ");
		sqlBuffer.append("  )  ");
		sqlBuffer.append("   select  ");
		sqlBuffer.append("    data_seq.nextval,  ");
		sqlBuffer.append("    objectid,  ");
		sqlBuffer.append("    entity_id,  ");
		sqlBuffer.append("    department_id,  ");
		sqlBuffer.append("    account_id,  ");
		sqlBuffer.append("    data_set_id,  ");
		sqlBuffer.append("    'F',  ");
		sqlBuffer.append("    0,  ");
		sqlBuffer.append("    0,  ");
		sqlBuffer.append(" :sessionid ");
		sqlBuffer.append("   from ");
		sqlBuffer.append("    gl_param_item  ");
		sqlBuffer.append("   where  ");
		
		Map<String, List> resultParamMap = new HashMap<String, List>();
		List <DimensionInterface> statementList;
		String inStatement = null;
		String resultHql = null;
        if(isFilterable(entityList)){
        	inStatement =  " ENTITY_ID IN  (:entitys) ";
        	statementList = entityList;
        	resultHql = HibernateQueryUtil.splitBigInStatement(statementList, inStatement, resultParamMap); 
        	sqlBuffer.append(resultHql);
        }
        if(isFilterable(departmentsList)){
        	sqlBuffer.append(" and  ");
        	inStatement =  " DEPARTMENT_ID IN  (:departments) ";
        	statementList = departmentsList;
        	resultHql = HibernateQueryUtil.splitBigInStatement(statementList, inStatement, resultParamMap); 
        	sqlBuffer.append(resultHql);
        }
        if (isFilterable(statList)) {
        	sqlBuffer.append(" and  ");
        	inStatement =  " ACCOUNT_ID IN  (:accts) ";
        	statementList = statList;
        	resultHql = HibernateQueryUtil.splitBigInStatement(statementList, inStatement, resultParamMap); 
        	sqlBuffer.append(resultHql);
        }
        if (isFilterable(financialSets)) {
        	sqlBuffer.append(" and  ");
        	inStatement =  " DATA_SET_ID IN  (:dataSets) ";
        	resultHql = HibernateQueryUtil.splitBigInStatement(financialSets, inStatement, resultParamMap); 
        	sqlBuffer.append(resultHql);
        }
        
        SQLQuery sqlQuery = hsession.createSQLQuery(sqlBuffer.toString());
        sqlQuery.setParameter("sessionid", sessionId);

    	if (!resultParamMap.isEmpty()) {
			for (String param : resultParamMap.keySet()) {
				sqlQuery.setParameterList(param,resultParamMap.get(param));
			}
		}
		cnt = sqlQuery.executeUpdate();
		
        /** now update total_amount_column **/
		if (cnt > 0) {	
			// we have new stat data items for that financialSet/entity/dept combination, now we have to get total amounts in the table and update
			sumTotalValuesAndUpdateSessionView(financialSets, entityList, departmentsList, statList, hsession, sessionId);
		}
	}
	
	private void sumTotalValuesAndUpdateSessionView(List<FinancialSet> financialSets, List<DimensionInterface> entityList, List<DimensionInterface> departmentsList, 
			List<DimensionInterface> statList, Session hsession, String sessionId) {
		
		for (FinancialSet aFinancialSet : financialSets) {
			List<Object[]> yearlyValues = getYearlyValuesFromStatDataItemValue(entityList, departmentsList, statList, aFinancialSet, hsession); // get YearlyValues for that using the dims and financial set	
			updateTotalValuesInSessionViewTable(yearlyValues, hsession, sessionId); // update total_amount column
		}

	}
	
	private void updateTotalValuesInSessionViewTable(List<Object[]> yearlyValues, final Session hsession, String sessionId) {
		PreparedStatement ps = null;
		StringBuffer sqlBuffer = getUpdateTotalSQLPS();
		try {
			ps = hsession.connection().prepareStatement(sqlBuffer.toString());
			// 1- total_amount, 2-entity_id, 3-department_id, 4-account_id, 5-session_id
			for (Object[] vals : yearlyValues) {
				/** set total amount column **/
					BigDecimal entityid = (BigDecimal)vals[0];
					BigDecimal deptid = (BigDecimal)vals[1];
					BigDecimal acctid = (BigDecimal)vals[2];
					BigDecimal totalVolume = (BigDecimal)vals[3];
					if (totalVolume != null) {
						ps.setObject(1, totalVolume);			
					}
					else {
						ps.setNull(1, Types.BIGINT);
					}
					ps.setObject(2, entityid);
					ps.setObject(3, deptid);
					ps.setObject(4, acctid);
					ps.setObject(5, sessionId);
				ps.addBatch();
			}
			ps.executeBatch();
			ps.clearBatch();
			ps.close();
		} catch (SQLException e) {
			AllianceExceptionHelper.logAndThrowAllianceException(new AllianceServerSidePagingException("Could not update the total values in the session view table", e));
		}
	}
	
	
}
