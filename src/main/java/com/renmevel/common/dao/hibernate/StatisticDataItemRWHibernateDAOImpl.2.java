package com.renmevel.common.dao.hibernate;

import com.renmevel.budget.dao.hibernate.StatisticDataItemHibernateDAOImpl;
import com.renmevel.budget.domain.StatisticDataItem;
import com.renmevel.budget.domain.StatisticSessionView;
import com.renmevel.common.domain.FinancialSet;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.error.AllianceExceptionHelper;
import com.renmevel.error.AllianceServerSidePagingException;
import com.renmevel.rules.helper.HibernateQueryUtil;
import java.sql.CallableStatement;
import java.sql.Connection;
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
import org.hibernate.Query;
import org.hibernate.SQLQuery;
import org.hibernate.Session;

public class StatisticDataItemRWHibernateDAOImpl extends StatisticDataItemHibernateDAOImpl {

	private String sessionId;

	/**
	 * Moves the given data items into the temp tables of the session.
	 * New items (no object id) are inserted as new records; items that already exist
	 * in the permanent tables are copied over together with their session views.
	 */
	@Override
	public void saveOrUpdate(List<StatisticDataItem> tList, String sessionId) {
		logger.info("total number to be moved to temp = " + tList.size());
		Long startTime = new Date().getTime();
		Session shortHSession = getNewSession();
		shortHSession.getTransaction().begin();


		List<FinancialSet> finSetList = new ArrayList<FinancialSet>();
		Set<FinancialSet> finSetSet = new HashSet<FinancialSet>();
		List<DimensionInterface> entityList = new ArrayList<DimensionInterface>();
		List<DimensionInterface> depList = new ArrayList<DimensionInterface>();
		List<DimensionInterface> statList = new ArrayList<DimensionInterface>();
		Set<DimensionInterface> entitySet = new HashSet<DimensionInterface>();
		Set<DimensionInterface> depSet = new HashSet<DimensionInterface>();
		Set<DimensionInterface> statSet = new HashSet<DimensionInterface>();
		List<StatisticDataItem> newItemList = new ArrayList<StatisticDataItem>();


		for (StatisticDataItem glDataItem : tList) {

			// This is a new record should not need locking etc
			if (glDataItem.getObjectId() == null) {
				newItemList.add(glDataItem);
				continue;
			}
			finSetSet.add(glDataItem.getBudget());
			entitySet.add(glDataItem.getEntity());
			depSet.add(glDataItem.getDepartmentCode());
			statSet.add(glDataItem.getStatistic());

		}
		finSetList.addAll(finSetSet);
		entityList.addAll(entitySet);
		depList.addAll(depSet);
		statList.addAll(statSet);

		Map<DimensionsEnum, List<DimensionInterface>> dimsMap = buildDimsMap(entityList, depList, statList);

		// pair the existing permanent items with the session views they belong to
		Map<StatisticDataItem, StatisticSessionView> insertPermToTempMap = pairDataItemAndSessionViewForInsert(finSetList,
				dimsMap, sessionId, shortHSession, tList);

		// Now the Data Items have acquired their rightful session views
		try {

			//now add em
			if (newItemList.size() > 0 && !newItemList.isEmpty()) {

				for (StatisticDataItem glDataItem : newItemList) {
					insertNewStatItemIntoTemp(glDataItem, sessionId, shortHSession);


				}
				logger.info("Total New Data Items Saved = " +newItemList.size());
			}

			if (insertPermToTempMap.size() > 0 && !insertPermToTempMap.isEmpty()) {

				for (StatisticDataItem glDataItem : insertPermToTempMap.keySet()) {

					//assign this session view that has permitem associated with it
					insertExistingPermStatDataItemIntoTemp(glDataItem, sessionId, shortHSession, insertPermToTempMap.get(glDataItem));

				}

				logger.info("Total Existing Data Items Saved = " +insertPermToTempMap.size());

			}

			if (shortHSession != null) {
				Long commitStartTime = new Date().getTime();
				logger.info("Before Commit");
				shortHSession.getTransaction().commit();
				logger.info("After Commit");
				Long commitEndTime = new Date().getTime();
				Long commitTotalTime = commitEndTime - commitStartTime;
				logger.info("Total Commit time = " +commitTotalTime);
			}
			Long endTime = new Date().getTime();
			Long totalTime = endTime - startTime;
			logger.info(" Save(List) Total time = " +totalTime);

		} catch(HibernateException e) {
		    shortHSession.getTransaction().rollback();
			AllianceExceptionHelper.logAndThrowAllianceException(new AllianceServerSidePagingException(e));
		} finally {
			shortHSession.close();

			//now that all the update have been done try a lock to null to attempt to close em out
			for (StatisticDataItem glDataItem : insertPermToTempMap.keySet()) {
				getSession().lock("StatisticDataItemTemp", glDataItem, LockMode.NONE);
			}
		}
	}




	private Map<StatisticDataItem, StatisticSessionView> pairDataItemAndSessionViewForUpdate(List<FinancialSet> finSetList, Map<DimensionsEnum, List<DimensionInterface>> dimsMap, String sessionId, Session shortHSession, List<StatisticDataItem> tList) {
		Map<StatisticDataItem, StatisticSessionView> updateSessionViewDataItemMap = new HashMap<StatisticDataItem, StatisticSessionView>();
		Map<StatisticDataItem, StatisticSessionView> finalmap = new HashMap<StatisticDataItem, StatisticSessionView>();

		//this call is getting the data items already attached to the session views from the temp
		List<StatisticSessionView> updateSVList = getUpdateList(finSetList,
				dimsMap, sessionId, shortHSession);

		for (StatisticSessionView glSessionView : updateSVList) {
			StatisticDataItem gldi = (StatisticDataItem) glSessionView.getTempDataItem();
			updateSessionViewDataItemMap.put(gldi, glSessionView);

		}


		for (StatisticDataItem theDataItemWeWant : tList) {
			if (updateSessionViewDataItemMap.size() > 0) {
				if (updateSessionViewDataItemMap.containsKey(theDataItemWeWant)) {
					finalmap.put(theDataItemWeWant, updateSessionViewDataItemMap.get(theDataItemWeWant));
				}
			}
		}
		return finalmap;
	}

	/*
	 *  This function matches the data items with the session views that they are attached to
	 */
	private Map<StatisticDataItem, StatisticSessionView> pairDataItemAndSessionViewForInsert(List<FinancialSet> finSetList, Map<DimensionsEnum, List<DimensionInterface>> dimsMap, String sessionId, Session shortHSession, List<StatisticDataItem> tList) {

		Map<StatisticDataItem, StatisticSessionView> exsitingSessionViewDataItemMap = new HashMap<StatisticDataItem, StatisticSessionView>();
		Map<StatisticDataItem, StatisticSessionView> finalmap = new HashMap<StatisticDataItem, StatisticSessionView>();

		//this call is getting the session views that hold a permanent data item but no temp data item yet
		List<StatisticSessionView> existingSVList = getInsertExsitingList(finSetList,
				dimsMap, sessionId, shortHSession);

		for (StatisticSessionView glSessionView : existingSVList) {
			StatisticDataItem gldi = (StatisticDataItem) glSessionView.getPermDataItem();
			exsitingSessionViewDataItemMap.put(gldi, glSessionView);

		}


		for (StatisticDataItem theDataItemWeWant : tList) {
			if (exsitingSessionViewDataItemMap.size() > 0) {
				if (exsitingSessionViewDataItemMap.containsKey(theDataItemWeWant)) {
					finalmap.put(theDataItemWeWant, exsitingSessionViewDataItemMap.get(theDataItemWeWant));
				}
			}
		}
		return finalmap;
	}

	/**
	 *
	 * Get list of StatisticSessionViews that are to be updated during  the save
	 *
	 */
	@SuppressWarnings("unchecked")
	private List<StatisticSessionView> getUpdateList(List<FinancialSet> financialSets, Map<DimensionsEnum, List<DimensionInterface>> dimsMap, String sessionId, Session shortSession) {

		List<DimensionInterface> entitiesList = dimsMap.get(DimensionsEnum.ENTITY);
		List<DimensionInterface> departmentsList = dimsMap.get(DimensionsEnum.DEPARTMENT);
		List<DimensionInterface> accountsList = dimsMap.get(DimensionsEnum.ACCOUNT);

		StringBuffer sb = new StringBuffer();
	 	sb.append(" from StatisticSessionView g ");
		 	sb.append(" left join fetch g.tempDataItem p ");
		 	sb.append(" left join p.forecastMethod fm ");
		 	sb.append(" left join p.spreadMethod sm ");
		 	sb.append(" left join fetch p.statistic ac ");
		 	sb.append(" left join fetch p.departmentCode d ");
		 	sb.append(" left join fetch p.entity e ");
		sb.append(" where ");
		sb.append(" g.permDataItem is not null "); // only retrieve updates ( paired existing )
		sb.append(" and ");
		sb.append(" g.tempDataItem is not null "); // only retrieve updates ( paired existing )
		sb.append(" and ");
		sb.append(" g.sessionId =  :sessionid ");
		sb.append(" and ");
		sb.append(" g.isDeleted = false ");



		//create the bind vars
		Map<String, List> resultParamMap = new HashMap<String, List>();
		String inStatement = null;
		String resultHql = null;

		if (isFilterable(entitiesList)) {
			sb.append(" and  ");
			inStatement = " g.entity IN  (:entitys) ";
			resultHql = HibernateQueryUtil.splitBigInStatement(entitiesList, inStatement, resultParamMap);
			sb.append(resultHql);


		}

		if (isFilterable(accountsList)) {
			sb.append(" and  ");
			inStatement = " g.statistic IN  (:accts) ";
			resultHql = HibernateQueryUtil.splitBigInStatement(accountsList, inStatement, resultParamMap);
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


		Query qry = shortSession.createQuery(sb.toString());
		if (!resultParamMap.isEmpty()) {
			for (String param : resultParamMap.keySet()) {
				qry.setParameterList(param, resultParamMap.get(param));
			}
		}
		qry.setParameter("sessionid", sessionId);


		List<StatisticSessionView> glsvList = new ArrayList<StatisticSessionView>();
		List<Object[]> updateList = (List<Object[]>) qry.list();
		for (Object[] objects : updateList) {
			glsvList.add((StatisticSessionView) objects[0]);
		}
		return glsvList;
	}


	/**
	 *
	 * Get list of StatisticSessionViews that are to be a join to an existing record
	 *
	 */
	@SuppressWarnings("unchecked")
	private List<StatisticSessionView> getInsertExsitingList(List<FinancialSet> financialSets, Map<DimensionsEnum, List<DimensionInterface>> dimsMap, String sessionId, Session shortSession) {

		List<DimensionInterface> entitiesList = dimsMap.get(DimensionsEnum.ENTITY);
		List<DimensionInterface> departmentsList = dimsMap.get(DimensionsEnum.DEPARTMENT);
		List<DimensionInterface> accountsList = dimsMap.get(DimensionsEnum.ACCOUNT);

		StringBuffer sb = new StringBuffer();
	 	sb.append(" from StatisticSessionView g ");
		 	sb.append(" left join fetch g.permDataItem p ");
		 	sb.append(" left join p.forecastMethod fm ");
		 	sb.append(" left join p.spreadMethod sm ");
		 	sb.append(" left join fetch p.statistic ac ");
		 	sb.append(" left join fetch p.departmentCode d ");
		 	sb.append(" left join fetch p.entity e ");
		sb.append(" where ");
		sb.append(" g.permDataItem is not null "); // only retrieve if existing from permanent session is not null
		sb.append(" and ");
		sb.append(" g.tempDataItem is null "); //  Temp data must be null if this is an insert of an existing
		sb.append(" and ");
		sb.append(" g.sessionId =  :sessionid ");
		sb.append(" and ");
		sb.append(" g.isDeleted = false ");



		//create the bind vars
		Map<String, List> resultParamMap = new HashMap<String, List>();
		String inStatement = null;
		String resultHql = null;

		if (isFilterable(entitiesList)) {
			sb.append(" and  ");
			inStatement = " g.entity IN  (:entitys) ";
			resultHql = HibernateQueryUtil.splitBigInStatement(entitiesList, inStatement, resultParamMap);
			sb.append(resultHql);


		}

		if (isFilterable(accountsList)) {
			sb.append(" and  ");
			inStatement = " g.statistic IN  (:accts) ";
			resultHql = HibernateQueryUtil.splitBigInStatement(accountsList, inStatement, resultParamMap);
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


		Query qry = shortSession.createQuery(sb.toString());
		if (!resultParamMap.isEmpty()) {
			for (String param : resultParamMap.keySet()) {
				qry.setParameterList(param, resultParamMap.get(param));
			}
		}
		qry.setParameter("sessionid", sessionId);


		List<StatisticSessionView> glsvList = new ArrayList<StatisticSessionView>();
		List<Object[]> existingList = (List<Object[]>) qry.list();
		for (Object[] objects : existingList) {
			glsvList.add((StatisticSessionView) objects[0]);
		}
		return glsvList;
	}

	@Override
	public void delete(StatisticDataItem obj, String sessionId) {
		if (obj.getObjectId() != null) { // existing data in the MAIN FACT table
			Session hSession = null;
			 try {
				List<FinancialSet> finSetList = new ArrayList<FinancialSet>();
				finSetList.add(obj.getBudget());

				Map<DimensionsEnum, List<DimensionInterface>> dimsMap = buildDimsMapFromStatDataItem(obj);
				hSession = getNewSession();
				hSession.getTransaction().begin();
				List<Object[]> statSessionViews = getSessionViewObjByParamsUsingShortSession(finSetList, dimsMap, null, null, -1L, -1L, sessionId, hSession);

				for (Object[] objarr : statSessionViews) {
					StatisticSessionView statSessionView = (StatisticSessionView) objarr[0];
					// mark the session view as deleted instead of removing it
					statSessionView.setIsDeleted(true);
					hSession.update(statSessionView);
				}

			    hSession.getTransaction().commit();
			} catch (HibernateException e) {
				logger.error(e);
				hSession.getTransaction().rollback();
				AllianceExceptionHelper.logAndThrowAllianceException(new AllianceServerSidePagingException(e.getMessage(), e));
			} finally {
				hSession.close();
			}

		}
	}

	@Override
	public void delete(List<StatisticDataItem> tList, String sessionId) {
			// each item is deleted in its own short session
			for (StatisticDataItem statisticDataItem : tList) {
				delete(statisticDataItem, sessionId);
			}
	}

	@Override
	public void commitChanges(String sessionId) {
		logger.info("commiting the changes...");
		 Session shortHibernateSession = null;
		 CallableStatement callableStatement = null;
		 try {
			 shortHibernateSession = getNewSession();
			 shortHibernateSession.getTransaction().begin();
			 int result = 0;
			 String error = null;
			 Connection jdbcConn = shortHibernateSession.connection();
			 callableStatement = jdbcConn
						.prepareCall("{call statistic_data_utils.commit_changes(?,?,?)}");

				callableStatement.setString(1, sessionId);
				callableStatement.registerOutParameter(2, Types.INTEGER);
				callableStatement.registerOutParameter(3, Types.VARCHAR);

				callableStatement.executeUpdate();
				// Retrieve output params
				result = callableStatement.getInt(2);
				error = callableStatement.getString(3);
				if (result < 0) {
					shortHibernateSession.getTransaction().rollback();
					logger.error(" procedure COMMIT_CHANGES failed due to : " +error);
					AllianceExceptionHelper.logAndThrowAllianceException(new AllianceServerSidePagingException(" procedure statistic_data_utils.COMMIT_CHANGES failed due to " +error));
				}

				if (shortHibernateSession != null) {
					shortHibernateSession.getTransaction().commit();
					if (callableStatement != null) {
						callableStatement.clearParameters();
					}
					logger.info("done....commiting the changes...");
				}
		} catch (HibernateException e) {
			shortHibernateSession.getTransaction().rollback();
			AllianceExceptionHelper.logAndThrowAllianceException(new AllianceServerSidePagingException("Error during global save",e));
		} catch (AllianceServerSidePagingException e) {
			shortHibernateSession.getTransaction().rollback();
			AllianceExceptionHelper.logAndThrowAllianceException(new AllianceServerSidePagingException("Error during global save",e));
		} catch (SQLException e) {
			shortHibernateSession.getTransaction().rollback();
			AllianceExceptionHelper.logAndThrowAllianceException(new AllianceServerSidePagingException("Error during global save",e));
		} finally {
			try {
				if (callableStatement != null)
					callableStatement.close();

				if (shortHibernateSession != null)
					shortHibernateSession.close();
			} catch (SQLException e) {
					logger.error(e);
			}
		}

	}


	private String getSessionId() {

		return sessionId;
	}




	private void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	private Boolean dimsMapAlreadyExistsInSessionView(
			List<DimensionInterface> entityList,
			List<DimensionInterface> departmentsList,
			List<DimensionInterface> statsList,
			List<FinancialSet> financialSets) {
		Session session = null;
		int count = 0;
		try {
			session = getNewSession();
			session.getTransaction().begin();
			StringBuffer sqlBuffer = new StringBuffer();
			sqlBuffer
					.append(" select count(*) ");
					sqlBuffer.append(" from STATISTIC_SESSION_VIEW ");
					sqlBuffer.append(" where ");
					sqlBuffer.append(" SESSION_ID in ( :sessionid ) ");

			// create the bind vars
			Map<String, List> resultParamMap = new HashMap<String, List>();
			String inStatement = null;
			String resultHql = null;

			if (isFilterable(entityList)) {
				sqlBuffer.append(" and  ");
				inStatement = " ENTITY_ID IN  (:entitys) ";
				resultHql = HibernateQueryUtil.splitBigInStatement(entityList,
						inStatement, resultParamMap);
				sqlBuffer.append(resultHql);

			}

			if (isFilterable(statsList)) {
				sqlBuffer.append(" and  ");
				inStatement = " STATISTIC_ID IN  (:stats) ";
				resultHql = HibernateQueryUtil.splitBigInStatement(statsList,
						inStatement, resultParamMap);
				sqlBuffer.append(resultHql);

			}

			if (isFilterable(departmentsList)) {
				sqlBuffer.append(" and  ");
				inStatement = " DEPARTMENT_ID IN  (:departments) ";
				resultHql = HibernateQueryUtil.splitBigInStatement(
						departmentsList, inStatement, resultParamMap);
				sqlBuffer.append(resultHql);

			}

			if (isFilterable(financialSets)) {
				sqlBuffer.append(" and  ");
				inStatement = " DATA_SET_ID IN  (:dataSets) ";
				resultHql = HibernateQueryUtil.splitBigInStatement(
						financialSets, inStatement, resultParamMap);
				sqlBuffer.append(resultHql);

			}

			SQLQuery sqlQuery = session.createSQLQuery(sqlBuffer.toString());

			if (!resultParamMap.isEmpty()) {
				for (String param : resultParamMap.keySet()) {
					sqlQuery.setParameterList(param, resultParamMap.get(param));
				}
			}
			sqlQuery.setParameter("sessionid", getSessionId());

			count = ((Number) sqlQuery.uniqueResult()).intValue();

		} catch (HibernateException e) {
			logger.error(e);
		} finally {
			session.close();
		}

		return count > 0;
	}

} //END OF CLASS StatisticDataItemRWHibernateDAOImpl
