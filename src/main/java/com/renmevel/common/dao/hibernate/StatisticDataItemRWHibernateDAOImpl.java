package com.renmevel.common.dao.hibernate;

import com.renmevel.budget.dao.hibernate.StatisticDataItemHibernateDAOImpl;
import com.renmevel.budget.domain.MeasureUnit;
import com.renmevel.budget.domain.StatisticDataItem;
import com.renmevel.budget.domain.StatisticDataItemValue;
import com.renmevel.budget.domain.StatisticSessionView;
import com.renmevel.budget.forecast.AbstractForecastMethod;
import com.renmevel.budget.forecast.ForecastMethodValue;
import com.renmevel.budget.spread.SpreadMethodValue;
import com.renmevel.budget.spread.UserDefined;
import com.renmevel.common.domain.FinancialSet;
import com.renmevel.dao.FactDataDAO;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.error.AllianceExceptionHelper;
import com.renmevel.error.AllianceServerSidePagingException;
import com.renmevel.numerics.AbstractQuantity;
import com.renmevel.rules.helper.HibernateQueryUtil;

import java.math.BigDecimal;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.hibernate.HibernateException;
import org.hibernate.LockMode;
import org.hibernate.SQLQuery;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.HibernateCallback;

/**
 * A DAO that extends StatisticDataItemHibernateDAOImpl to provide specific implementations for read write methods
 */
public class StatisticDataItemRWHibernateDAOImpl extends StatisticDataItemHibernateDAOImpl {
	private static final int STAT_PARAM_POS = 0;
	private static final int FM_PARAM_POS = 1;
	private static final int SM_PARAM_POS = 2;

	// DO NOT use member variables on read.
	private String sessionId;

	private static final String TEMP_SUFFIX = "Temp";
	private static final String PERM_SUFFIX = "Perm";
	private static final int ENTITY_POSITION = 0;
	private static final int DEPARTMENT_POSITION = 1;
	private static final int STATISTIC_POSITION = 2;
	private static final int SUM_POSITION = 3;
	private static final long TEMP_LOCK_VERSION = 0L;
	private static final int NUM_STAT_VALS = 12;
	@Override
	@SuppressWarnings("unchecked")
	public List<StatisticDataItem> getData(final List<FinancialSet> financialSets,
			final Map<DimensionsEnum, List<DimensionInterface>> dimsMap, final long startIndex, final long batchSize,
			final MeasureUnit timeIncrement, final FactDataDAO.SortOrder orderDescriptor, final String ascDescFlag, final String sessionId) {
		return (List<StatisticDataItem>)this.getHibernateTemplate().executeFind(new HibernateCallback() {
			@Override
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				List<StatisticDataItem> permList = new ArrayList<StatisticDataItem>();
				List<StatisticDataItem> tempList = new ArrayList<StatisticDataItem>();
				List<StatisticDataItem> retTempPermList = new ArrayList<StatisticDataItem>();

				List<Object[]> statSVList = getSessionViewObjByParams(financialSets, dimsMap, ascDescFlag, orderDescriptor, startIndex,
						batchSize, sessionId);

				for (Object[] objarr : statSVList) {
					StatisticSessionView statSV = (StatisticSessionView) objarr[0];

					if (!statSV.hasTempObject()) {
						permList.add((StatisticDataItem) statSV.getPermDataItem());
					} else {
						if (statSV.hasTempObject()) {
							tempList.add((StatisticDataItem) statSV.getTempDataItem());
						}
					}
				}
				retTempPermList = addValuesToStatDataItems(permList, financialSets, timeIncrement, dimsMap, sessionId, retTempPermList,
						tempList, session);
				preInitializeForecastSpreadParameters(retTempPermList, timeIncrement);
				initializeSpreadHelper((List) retTempPermList);
				return retTempPermList;
			}
		});
	}
	@Override
	@SuppressWarnings("unchecked")
	public List<StatisticDataItem> getDataByDataSet(List<FinancialSet> finSetList, List<DimensionInterface[]> dimensionCombinations,
			MeasureUnit timeIncrement, String sessionId) {
		Map<DimensionsEnum, List<DimensionInterface>> dimsMap = new HashMap<DimensionsEnum, List<DimensionInterface>>();
		Set<DimensionInterface> entitySet = new HashSet<DimensionInterface>();
		Set<DimensionInterface> deptSet = new HashSet<DimensionInterface>();
		Set<DimensionInterface> statSet = new HashSet<DimensionInterface>();

		for (DimensionInterface[] dimensionCombination : dimensionCombinations) {
			DimensionInterface entity = dimensionCombination[ENTITY_POSITION];
			entitySet.add(entity);
			DimensionInterface department = dimensionCombination[DEPARTMENT_POSITION];
			deptSet.add(department);
			DimensionInterface accout = dimensionCombination[STATISTIC_POSITION];
			statSet.add(accout);
		}
		dimsMap.put(DimensionsEnum.ENTITY, new ArrayList<DimensionInterface>(entitySet));
		dimsMap.put(DimensionsEnum.DEPARTMENT, new ArrayList<DimensionInterface>(deptSet));
		dimsMap.put(DimensionsEnum.STATISTIC, new ArrayList<DimensionInterface>(statSet));
		List<StatisticSessionView> svList = new ArrayList<StatisticSessionView>();

		List<Object[]> objArrList = getSessionViewObjByParams(finSetList, dimsMap, null, null, -1, -1, sessionId);
		for (Object[] objects : objArrList) {
			StatisticSessionView statSV = (StatisticSessionView) objects[0];
			if (statSV != null) {
				svList.add(statSV);
			}
		}
		List<StatisticDataItem> statDataItems = getTempAndPermItemsFromSVAndAddValues(svList, finSetList, timeIncrement, dimsMap, sessionId);
		List retList = new LinkedList<StatisticDataItem>();
		if (statDataItems.size() > 0) {
			retList = orderStatDataItemsAccordingToDimCombos(dimensionCombinations, statDataItems, retList);
		}
		preInitializeForecastSpreadParameters(retList, timeIncrement);
		initializeSpreadHelper(retList);
		return retList;
	}
	@Override
	@SuppressWarnings("unchecked")
	public List<DimensionInterface[]> getDimensionCoordinates(final List<FinancialSet> financialSets,
	        final Map<DimensionsEnum, List<DimensionInterface>> dimsMap, final MeasureUnit timeIncrement, final long startIndex,
	        final long batchSize, FactDataDAO.SortOrder orderDescriptor, String ascDescFlag, String sessionId, boolean onlyExtractGroup) {
		List<DimensionInterface[]> retList = new ArrayList<DimensionInterface[]>();

		List<Object[]> svList = getSessionViewObjByParams(financialSets, dimsMap, ascDescFlag, orderDescriptor, startIndex, batchSize,
		        sessionId);
		for (Object[] objects : svList) {
			StatisticSessionView sv = (StatisticSessionView) objects[0];
			retList.add(extractCoordinateFromSessionView(sv));
		}
		return retList;
	}

	@Override
	public int getDimensionCoordinateCount(List<FinancialSet> financialSets, Map<DimensionsEnum, List<DimensionInterface>> dimsMap,
	        MeasureUnit timeIncrement, String sessionId) {
		Session session = null;
		BigDecimal retValue = null;
		try {
			session = getNewSession();
			List<DimensionInterface> entitiesList = dimsMap.get(DimensionsEnum.ENTITY);
			List<DimensionInterface> departmentsList = dimsMap.get(DimensionsEnum.DEPARTMENT);
			List<DimensionInterface> statList = dimsMap.get(DimensionsEnum.STATISTIC);

			StringBuffer sb = new StringBuffer();
			sb.append(" select ");
			sb.append("     count(*) ");
			sb.append(" from ");
			sb.append("     STATISTIC_SESSION_VIEW ");
			sb.append(" where ");
			sb.append("     session_id = :sessionId ");

			Map<String, List> resultParamMap = new HashMap<String, List>();
			String inStatement = null;
			String resultHql = null;
			if (isFilterable(entitiesList)) {
				sb.append(" and  ");
				inStatement = " ENTITY_ID IN  (:entities) ";
				resultHql = HibernateQueryUtil.splitBigInStatement(entitiesList, inStatement, resultParamMap);
				sb.append(resultHql);
			}
			if (isFilterable(statList)) {
				sb.append(" and  ");
				inStatement = " STATISTIC_ID IN  (:stats) ";
				resultHql = HibernateQueryUtil.splitBigInStatement(statList, inStatement, resultParamMap);
				sb.append(resultHql);
			}
			if (isFilterable(departmentsList)) {
				sb.append(" and  ");
				inStatement = " DEPARTMENT_ID IN  (:depts) ";
				resultHql = HibernateQueryUtil.splitBigInStatement(departmentsList, inStatement, resultParamMap);
				sb.append(resultHql);
			}
			if (isFilterable(financialSets)) {
				sb.append(" and  ");
				inStatement = " DATA_SET_ID IN  (:finsets) ";
				resultHql = HibernateQueryUtil.splitBigInStatement(financialSets, inStatement, resultParamMap);
				sb.append(resultHql);
			}

			SQLQuery sqlQuery = session.createSQLQuery(sb.toString());
			sqlQuery.setParameter("sessionId", sessionId);
			if (!resultParamMap.isEmpty()) {
				for (String param : resultParamMap.keySet()) {
					sqlQuery.setParameterList(param, resultParamMap.get(param));
				}
			}
			retValue = (BigDecimal) sqlQuery.uniqueResult();
		} catch (HibernateException e) {
			AllianceExceptionHelper.logAndThrowAllianceException(new AllianceServerSidePagingException(
			        "Could not get dimension coordinate count from satistic_session_view table", e));
		} finally {
			session.close();
		}
		return retValue.intValue();
	}
	@Override
	public void initialize(List<FinancialSet> financialSets, Map<DimensionsEnum, List<DimensionInterface>> dimsMap,
	        MeasureUnit timeIncrement, String sessionId) {

		try {
			setSessionId(sessionId);
			List<DimensionInterface> entitiesList = dimsMap.get(DimensionsEnum.ENTITY);
			List<DimensionInterface> departmentsList = dimsMap.get(DimensionsEnum.DEPARTMENT);
			List<DimensionInterface> statisticList = dimsMap.get(DimensionsEnum.STATISTIC);
			if (!dimsMapAlreadyExistsInSessionView(entitiesList, departmentsList, statisticList, financialSets)) {
				Session hsession = null;
				try {
					hsession = getNewSession();
					hsession.getTransaction().begin();

					insertStatisticDataItemsToSessionView(entitiesList, departmentsList, statisticList, financialSets, hsession);

					if (hsession != null) {
						hsession.getTransaction().commit();
					}

				} catch (HibernateException e) {
					if (hsession != null) {
						hsession.getTransaction().rollback();
					}
					AllianceExceptionHelper.logAndThrowAllianceException(new AllianceServerSidePagingException(
					        "Could not initialize the statistic_session_view table.", e));
				} finally {
					hsession.close();
				}
			} else {
				logger.debug("Session view records already existed...???");
			}
		} catch (HibernateException e) {
			AllianceExceptionHelper.logAndThrowAllianceException(new AllianceServerSidePagingException(
			        "Initialize the global transaction failed", e));
		}
	}
	@Override
	public void cleanSessionView(String sessionId) {
		Long startTime = (new Date()).getTime();
		Session hsession = null;
		CallableStatement callableStatement = null;
		logger.info("Cleaning Session View by sessionid " + sessionId);
		try {
			int result = 0;
			String error = null;
			hsession = getNewSession();
			hsession.getTransaction().begin();
			Connection jdbcConn = hsession.connection();
			callableStatement = jdbcConn.prepareCall("{call statistic_data_utils.clean_session_view(?,?,?)}");
			callableStatement.setString(1, sessionId);
			callableStatement.registerOutParameter(2, Types.INTEGER);
			callableStatement.registerOutParameter(3, Types.VARCHAR);
			callableStatement.executeUpdate();
			result = callableStatement.getInt(2);
			error = callableStatement.getString(3);
			if (result < 0) {
				hsession.getTransaction().rollback();
				logger.info(" procedure CLEAN_SESSION failed due to : " + error);
				AllianceExceptionHelper.logAndThrowAllianceException(new AllianceServerSidePagingException(
				        " procedure statistic_data_utils.CLEAN_SESSION failed due to " + error));
			}
			if (hsession != null) {
				callableStatement.clearParameters();
				hsession.getTransaction().commit();
			}
			this.getSession().clear();
			Long endTime = (new Date()).getTime();
			Long totalTime = endTime - startTime;
			logger.info("Clean Session Total Time = " + totalTime);
		} catch (HibernateException e) {
			if (hsession != null) {
				hsession.getTransaction().rollback();
			}
			logger.error(e.getMessage(), e);
			AllianceExceptionHelper.logAndThrowAllianceException(new AllianceServerSidePagingException("Clean session failed...", e));
		} catch (SQLException e) {
			AllianceExceptionHelper.logAndThrowAllianceException(new AllianceServerSidePagingException("Clean session failed...", e));
		} finally {
			try {
				if (callableStatement != null) {
					callableStatement.close();
				}
				if (hsession != null) {
					hsession.close();
				}
			} catch (SQLException e) {
				logger.error(e);
			}
		}
	}
	@Override
	public void saveOrUpdate(StatisticDataItem obj, String sessionId) {
		Session hSession = null;
		boolean success = false;
		boolean isUpdate = false;
		try {
			hSession = getNewSession();
			hSession.getTransaction().begin();
			if (obj.getObjectId() == null) { // insert into temp
				logger.info("Inserting new statistic data item in temp");
				insertNewStatItemIntoTemp(obj, sessionId, hSession);
			} else { // update perm or temp
				List<FinancialSet> finSetList = new ArrayList<FinancialSet>();
				finSetList.add(obj.getBudget());
				List<DimensionInterface> entityList = new ArrayList<DimensionInterface>();
				entityList.add(obj.getEntity());
				List<DimensionInterface> depList = new ArrayList<DimensionInterface>();
				depList.add(obj.getDepartmentCode());
				List<DimensionInterface> statList = new ArrayList<DimensionInterface>();
				statList.add(obj.getStatistic());
				Map<DimensionsEnum, List<DimensionInterface>> dimsMap = buildDimsMap(entityList, depList, statList);
				List<Object[]> statSVList = getSessionViewObjByParamsUsingShortSession(finSetList, dimsMap, null, null, -1, -1, sessionId,
				        hSession);
				Object[] objArr = statSVList.get(0);
				StatisticSessionView statsv = (StatisticSessionView) objArr[0];
				// no temp item found: copy the perm item into temp
				if (statsv.getTempDataItem() == null && statsv.getPermDataItem() != null) {
					logger.info("Inserting exisiting statistic data item in temp");
					insertExistingPermStatDataItemIntoTemp(obj, sessionId, hSession, statsv);

				} else if ((statsv.getTempDataItem() != null && statsv.getPermDataItem() != null)
				        || (statsv.getTempDataItem() != null && statsv.getPermDataItem() == null)) {
					isUpdate = updateExistingTempGLDataItem(statsv, hSession, obj, sessionId);
				}
			}
			if (hSession != null) {
				hSession.getTransaction().commit();
				success = true;
			}
		} catch (HibernateException e) {
			if (hSession != null) {
				hSession.getTransaction().rollback();
			}
			AllianceExceptionHelper.logAndThrowAllianceException(new AllianceServerSidePagingException(
			        "Could not save into temporary storage!", e));
		} finally {
			if (hSession != null) {
				if (success) {
					hSession.close();
					if (!isUpdate) {
						this.getSession().lock("StatisticDataItemTemp", obj, LockMode.NONE);
					}
				} else {
					hSession.close();
				}
			}
		}
	}
	private boolean updateExistingTempGLDataItem(StatisticSessionView statsv, Session hSession, StatisticDataItem obj, String sessionId) {
		boolean isUpdate = true;
		logger.info("Updating statistic data item in temp");
		this.getSession().evict(statsv.getTempDataItem());
		hSession.evict(statsv.getTempDataItem());
		this.getSession().evict(obj);
		addSessionIdToParentStatDataItem(sessionId, obj);
		hSession.update("StatisticDataItemTemp", obj);
		if (obj.getStatisticDataItemValues() != null) {
			for (StatisticDataItemValue statDataItemValue : obj.getStatisticDataItemValues()) {
				this.getSession().evict(statDataItemValue);
				hSession.evict(statDataItemValue);
				hSession.update("StatisticDataItemValue" + TEMP_SUFFIX, statDataItemValue);
			}
		}
		updateStatSessionViewTotal(obj, statsv);
		hSession.update(statsv);
		return isUpdate;
	}
	private void evictFromShortSession(List<Object[]> statSVList, Session hSession) {
		for (Object[] objects : statSVList) {
			for (Object object : objects) {
				if (object != null) {
					if (object instanceof AbstractForecastMethod) {
						AbstractForecastMethod shortSessionAfm = (AbstractForecastMethod) object;
						List<ForecastMethodValue> shortSessionFMV = shortSessionAfm.getForecastMethodValues();
						for (ForecastMethodValue shortSessionForecastMethodValue : shortSessionFMV) {
							hSession.evict(shortSessionForecastMethodValue);
						}
						hSession.evict(shortSessionAfm);
					} else if (object instanceof UserDefined) {
						UserDefined ud = (UserDefined) object;
						Set<SpreadMethodValue> shortSessionUDList = ud.getUserDefinedParameters();
						for (SpreadMethodValue shortSessionSpreadMethValue : shortSessionUDList) {
							hSession.evict(shortSessionSpreadMethValue);
						}
						hSession.evict(ud);
					} else {
						hSession.evict(object);
					}
				}
			}
		}
	}
	private void updateStatSessionViewTotal(StatisticDataItem obj, StatisticSessionView statsv) {
		Double sum = getSumFromStatDataItem(obj);
		statsv.setTotalVolume(sum);
	}
	private Double getSumFromStatDataItem(StatisticDataItem obj) {
		double sum = 0.0;
		List<StatisticDataItemValue> sdivList = obj.getStatisticDataItemValues();
		for (StatisticDataItemValue statisticDataItemValue : sdivList) {
			AbstractQuantity aq = statisticDataItemValue.getTotal();
			if (aq != null) {
				sum += aq.doubleValue();
			}
		}
		return sum;
	}
}
