/*
 * Stages statistic data items for one editing session. Each STATISTIC_SESSION_VIEW row ties an
 * entity, department, statistic and data set to a permanent item and, once edited, to a temporary
 * copy kept under the Hibernate entity names ending in Temp. initialize binds the session id to
 * the current thread and fills the view from statistic_param_item with yearly totals, and the read
 * methods page through the view and attach monthly values from the Perm or Temp value entities.
 * saveOrUpdate and delete change only the temporary side or the is_deleted flag, each in its own
 * short Hibernate session, while commitChanges and cleanSessionView pass the session id to stored
 * procedures.
 */
package com.renmevel.common.dao.hibernate;

import com.renmevel.budget.dao.hibernate.StatisticDataItemHibernateDAOImpl;
import com.renmevel.budget.domain.MeasureUnit;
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
import com.renmevel.common.domain.Statistic;
import com.renmevel.dao.FactDataDAO;
import com.renmevel.domain.BaseObject;
import com.renmevel.domain.DepartmentCode;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.domain.Entity;
import com.renmevel.error.AllianceExceptionHelper;
import com.renmevel.error.AllianceServerSidePagingException;
import com.renmevel.numerics.AbstractQuantity;
import com.renmevel.rules.domain.AbsoluteTimeSelection;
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
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.hibernate.HibernateException;
import org.hibernate.LockMode;
import org.hibernate.Query;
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
	private final ThreadLocal<String> sessionId = new ThreadLocal<String>();

	/**
	 * Appended to "StatisticDataItemValue" to name the temporary value mapping when an existing
	 * temp copy is updated. Other methods spell the "Temp" and "Perm" literals directly, so
	 * changing this constant alone does not rename every mapping used in this class.
	 */
	private static final String TEMP_SUFFIX = "Temp";
	private static final String PERM_SUFFIX = "Perm";
	/**
	 * Positions inside a dimension combination array: entity at 0, department at 1, statistic at
	 * 2. extractCoordinateFromSessionView writes arrays in this same order, and
	 * getDimCoordFromStatDataItemList reads them back with literal indexes 0, 1 and 2, so all
	 * three must agree.
	 */
	private static final int ENTITY_POSITION = 0;
	private static final int DEPARTMENT_POSITION = 1;
	private static final int STATISTIC_POSITION = 2;
	/**
	 * Index 3 matches the fourth column of the yearly-total rows, which holds the summed
	 * total_volume after entity, department and statistic ids; updateTotalValuesInSessionViewTable
	 * reads that column with a literal 3.
	 */
	private static final int SUM_POSITION = 3;
	/**
	 * Fallback temporary lock version written by addLockVersionIfNotExists when an object carries
	 * no lock version of its own.
	 */
	private static final long TEMP_LOCK_VERSION = 0L;
	/**
	 * Number of value rows expected per statistic param item when insertIntoPerm copies new items
	 * into the permanent tables; the copied value count must equal this times the copied item
	 * count.
	 */
	private static final int NUM_STAT_VALS = 12;
	/**
	 * Reads one page of the session view inside the Spring-managed Hibernate session. Each row
	 * contributes its temporary item when one exists, otherwise its permanent item. Values for the
	 * two groups come from different mappings, so the items are split into permList and tempList,
	 * loaded by addValuesToStatDataItems, and then returned in the view's row order rather than
	 * the perm-then-temp order that loading produces.
	 */
	@Override
	@SuppressWarnings("unchecked")
	public List<StatisticDataItem> getData(final List<FinancialSet> financialSets,
			final Map<DimensionsEnum, List<DimensionInterface>> dimsMap, final long startIndex, final long batchSize,
			final MeasureUnit timeIncrement, final FactDataDAO.SortOrder orderDescriptor, final String ascDescFlag, final String sessionId) {
		// executeFind runs the callback against the session bound to the current Spring context,
		// so the returned items stay attached to that session and lazy associations can still load
		// after this method returns.
		return (List<StatisticDataItem>)this.getHibernateTemplate().executeFind(new HibernateCallback() {
			@Override
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				// permList and tempList are only used to load values per mapping; orderedList is
				// the list actually returned, and retTempPermList is overwritten with it once
				// loading is done.
				List<StatisticDataItem> permList = new ArrayList<StatisticDataItem>();
				List<StatisticDataItem> tempList = new ArrayList<StatisticDataItem>();
				List<StatisticDataItem> retTempPermList = new ArrayList<StatisticDataItem>();
				List<StatisticDataItem> orderedList = new ArrayList<StatisticDataItem>();

				// Applies the caller's filters, sort column, direction and paging; each element is
				// an Object[] whose first entry is the StatisticSessionView because the query also
				// joins forecast and spread methods without fetching them.
				List<Object[]> statSVList = getSessionViewObjByParams(financialSets, dimsMap, ascDescFlag, orderDescriptor, startIndex,
						batchSize, sessionId);

				// One pass builds both the ordered result and the two per-mapping lists. Example:
				// rows R1 (perm only), R2 (perm and temp), R3 (perm only) give orderedList [perm1,
				// temp2, perm3], permList [perm1, perm3] and tempList [temp2].
				for (Object[] objarr : statSVList) {
					StatisticSessionView statSV = (StatisticSessionView) objarr[0];
					// A temporary copy takes precedence, so an edited item is shown with its
					// unsaved changes rather than the permanent version.
					orderedList.add((StatisticDataItem) (statSV.hasTempObject() ? statSV.getTempDataItem() : statSV.getPermDataItem()));

					// The else branch repeats the hasTempObject test, so every row lands in
					// exactly one of the two lists.
					if (!statSV.hasTempObject()) {
						permList.add((StatisticDataItem) statSV.getPermDataItem());
					} else {
						if (statSV.hasTempObject()) {
							tempList.add((StatisticDataItem) statSV.getTempDataItem());
						}
					}
				}
				// Sizes are recorded before values are assembled so that any items appended to
				// permList or tempList during assembly can be picked out afterwards with subList
				// and added behind the session view rows.
				int permCount = permList.size();
				int tempCount = tempList.size();
				// Loads values for the perm items from the Perm mapping and for the temp items
				// from the Temp mapping, filtered by the same data sets, dimensions and time
				// increment; its returned list is replaced by orderedList a few steps later.
				retTempPermList = addValuesToStatDataItems(permList, financialSets, timeIncrement, dimsMap, sessionId, retTempPermList,
						tempList, session);
				// keep the order of the session view rows; the items built for data sets follow them
				orderedList.addAll(permList.subList(permCount, permList.size()));
				// When assembly appends nothing, both subList calls are empty and orderedList
				// holds exactly one item per session view row.
				orderedList.addAll(tempList.subList(tempCount, tempList.size()));
				// The page is returned in session view order, which is what the sort column and
				// paging of the query were applied to.
				retTempPermList = orderedList;
				// Both superclass helpers run on the final list, so items appended during assembly
				// go through them too.
				preInitializeForecastSpreadParameters(retTempPermList, timeIncrement);
				initializeSpreadHelper((List) retTempPermList);
				return retTempPermList;
			}
		});
	}
	/**
	 * Loads items for an explicit list of entity, department and statistic combinations. The query
	 * can only filter each dimension separately, so it fetches every session view row in the
	 * product of the distinct members and afterwards keeps and orders only the items matching a
	 * requested combination. No paging or sorting is applied.
	 */
	@Override
	@SuppressWarnings("unchecked")
	public List<StatisticDataItem> getDataByDataSet(List<FinancialSet> finSetList, List<DimensionInterface[]> dimensionCombinations,
			MeasureUnit timeIncrement, String sessionId) {
		// The sets remove repeated members across combinations, which keeps the IN lists of the
		// query short.
		Map<DimensionsEnum, List<DimensionInterface>> dimsMap = new HashMap<DimensionsEnum, List<DimensionInterface>>();
		Set<DimensionInterface> entitySet = new HashSet<DimensionInterface>();
		Set<DimensionInterface> deptSet = new HashSet<DimensionInterface>();
		Set<DimensionInterface> statSet = new HashSet<DimensionInterface>();

		// Every combination array must hold at least three entries in entity, department,
		// statistic order; a shorter array throws ArrayIndexOutOfBoundsException.
		for (DimensionInterface[] dimensionCombination : dimensionCombinations) {
			DimensionInterface entity = dimensionCombination[ENTITY_POSITION];
			entitySet.add(entity);
			DimensionInterface department = dimensionCombination[DEPARTMENT_POSITION];
			deptSet.add(department);
			DimensionInterface accout = dimensionCombination[STATISTIC_POSITION];
			statSet.add(accout);
		}
		// Converting the hash sets loses the combination order;
		// orderStatDataItemsAccordingToDimCombos restores it. Example: combinations (E1,D1,S1) and
		// (E2,D2,S2) query {E1,E2} × {D1,D2} × {S1,S2}, so a row for (E1,D2,S1) may come back and
		// is dropped later because no combination asks for it.
		dimsMap.put(DimensionsEnum.ENTITY, new ArrayList<DimensionInterface>(entitySet));
		dimsMap.put(DimensionsEnum.DEPARTMENT, new ArrayList<DimensionInterface>(deptSet));
		dimsMap.put(DimensionsEnum.STATISTIC, new ArrayList<DimensionInterface>(statSet));
		List<StatisticSessionView> svList = new ArrayList<StatisticSessionView>();

		// Passing null ordering and -1 for index and batch size turns off sorting and paging, so
		// every matching non-deleted row of the session is read.
		List<Object[]> objArrList = getSessionViewObjByParams(finSetList, dimsMap, null, null, -1, -1, sessionId);
		for (Object[] objects : objArrList) {
			StatisticSessionView statSV = (StatisticSessionView) objects[0];
			// Null entries are skipped so the later loop over session views need not check for
			// them.
			if (statSV != null) {
				svList.add(statSV);
			}
		}
		// Yields perm items followed by temp items, not the combination order.
		List<StatisticDataItem> statDataItems = getTempAndPermItemsFromSVAndAddValues(svList, finSetList, timeIncrement, dimsMap, sessionId);
		// A LinkedList suits the positional inserts done by
		// orderStatDataItemsAccordingToDimCombos; when nothing matched the result stays empty and
		// the ordering step is skipped.
		List retList = new LinkedList<StatisticDataItem>();
		if (statDataItems.size() > 0) {
			retList = orderStatDataItemsAccordingToDimCombos(dimensionCombinations, statDataItems, retList);
		}
		// Run on the filtered, ordered list so only the returned items are prepared.
		preInitializeForecastSpreadParameters(retList, timeIncrement);
		initializeSpreadHelper(retList);
		return retList;
	}
	/**
	 * Returns one [entity, department, statistic] array per session view row of the requested
	 * page, using the same filters, sort and paging as getData, so coordinates and items of the
	 * same page line up.
	 */
	@Override
	@SuppressWarnings("unchecked")
	public List<DimensionInterface[]> getDimensionCoordinates(final List<FinancialSet> financialSets,
	        final Map<DimensionsEnum, List<DimensionInterface>> dimsMap, final MeasureUnit timeIncrement, final long startIndex,
	        final long batchSize, FactDataDAO.SortOrder orderDescriptor, String ascDescFlag, String sessionId, boolean onlyExtractGroup) {
		List<DimensionInterface[]> retList = new ArrayList<DimensionInterface[]>();

		// Each row's first entry is the StatisticSessionView; the fetched item columns are not
		// used here.
		List<Object[]> svList = getSessionViewObjByParams(financialSets, dimsMap, ascDescFlag, orderDescriptor, startIndex, batchSize,
		        sessionId);
		for (Object[] objects : svList) {
			StatisticSessionView sv = (StatisticSessionView) objects[0];
			// A new three-element array is built for every row, so callers may change the arrays
			// freely.
			retList.add(extractCoordinateFromSessionView(sv));
		}
		return retList;
	}

	/**
	 * Counts the session view rows of the session that match the optional entity, statistic,
	 * department and data set filters, using native SQL in a short session of its own that is
	 * closed before returning.
	 */
	@Override
	public int getDimensionCoordinateCount(List<FinancialSet> financialSets, Map<DimensionsEnum, List<DimensionInterface>> dimsMap,
	        MeasureUnit timeIncrement, String sessionId) {
		Session session = null;
		BigDecimal retValue = null;
		try {
			// A fresh session keeps this count independent of any state in the Spring-managed
			// session.
			session = getNewSession();
			List<DimensionInterface> entitiesList = dimsMap.get(DimensionsEnum.ENTITY);
			List<DimensionInterface> departmentsList = dimsMap.get(DimensionsEnum.DEPARTMENT);
			List<DimensionInterface> statList = dimsMap.get(DimensionsEnum.STATISTIC);

			// Starts from the session filter; each dimension filter below is appended with " and "
			// only when isFilterable accepts its list.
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
			// splitBigInStatement returns the condition text that is appended here and adds the
			// parameter lists it refers to into resultParamMap, which are bound once the query
			// object exists.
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

			// The native query uses column names of STATISTIC_SESSION_VIEW, unlike the HQL reads
			// that use mapped property names.
			SQLQuery sqlQuery = session.createSQLQuery(sb.toString());
			sqlQuery.setParameter("sessionId", sessionId);
			// Every list collected by the filter helpers is bound under the name it was stored
			// with.
			if (!resultParamMap.isEmpty()) {
				for (String param : resultParamMap.keySet()) {
					sqlQuery.setParameterList(param, resultParamMap.get(param));
				}
			}
			// The cast expects the driver to return the count as a BigDecimal, as it does for a
			// numeric aggregate in native SQL on this database.
			retValue = (BigDecimal) sqlQuery.uniqueResult();
		} catch (HibernateException e) {
			AllianceExceptionHelper.logAndThrowAllianceException(new AllianceServerSidePagingException(
			        "Could not get dimension coordinate count from satistic_session_view table", e));
		} finally {
			// The short session is closed whether or not the count succeeded.
			session.close();
		}
		// The count is narrowed to int for the caller.
		return retValue.intValue();
	}
	/**
	 * Prepares the session view for a new editing session. The session id is stored in a
	 * thread-local first because the SQL builders used below read it from there. When no matching
	 * rows exist yet, the view is filled from statistic_param_item and totals are computed, all in
	 * one transaction of a short session; otherwise nothing is written.
	 */
	@Override
	public void initialize(List<FinancialSet> financialSets, Map<DimensionsEnum, List<DimensionInterface>> dimsMap,
	        MeasureUnit timeIncrement, String sessionId) {

		try {
			// Must come before the existence check and the insert, which take the id from the
			// thread-local rather than from a parameter; the value stays set for later calls on
			// the same thread.
			setSessionId(sessionId);
			List<DimensionInterface> entitiesList = dimsMap.get(DimensionsEnum.ENTITY);
			List<DimensionInterface> departmentsList = dimsMap.get(DimensionsEnum.DEPARTMENT);
			List<DimensionInterface> statisticList = dimsMap.get(DimensionsEnum.STATISTIC);
			// Any matching row at all counts as already initialized, so a partly filled view is
			// not topped up. If the check itself fails, it reports no rows and the insert runs.
			if (!dimsMapAlreadyExistsInSessionView(entitiesList, departmentsList, statisticList, financialSets)) {
				Session hsession = null;
				try {
					hsession = getNewSession();
					// One transaction covers the insert and the total updates, so a failure in
					// either rolls back both.
					hsession.getTransaction().begin();

					// Inserts one view row per matching statistic_param_item row and then replaces
					// the zero totals with yearly sums.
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
				// Reached on a second initialize for the same session and filters; the existing
				// rows, including earlier edits, are kept.
				logger.debug("Session view records already existed...???");
			}
		} catch (HibernateException e) {
			AllianceExceptionHelper.logAndThrowAllianceException(new AllianceServerSidePagingException(
			        "Initialize the global transaction failed", e));
		}
	}
	/**
	 * Hands the session id to the stored procedure statistic_data_utils.clean_session_view, which
	 * reports a result code and an error text through two out parameters. A negative code rolls
	 * back and is reported; otherwise the call is committed and the Spring-managed session is
	 * cleared. Elapsed time is logged.
	 */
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
			// The JDBC connection comes from the short session, so the procedure call runs inside
			// the transaction begun on that session.
			Connection jdbcConn = hsession.connection();
			// Parameter 1 is the session id, 2 the integer result code, 3 the error text; the out
			// parameters must be registered before executeUpdate.
			callableStatement = jdbcConn.prepareCall("{call statistic_data_utils.clean_session_view(?,?,?)}");
			callableStatement.setString(1, sessionId);
			callableStatement.registerOutParameter(2, Types.INTEGER);
			callableStatement.registerOutParameter(3, Types.VARCHAR);
			callableStatement.executeUpdate();
			result = callableStatement.getInt(2);
			error = callableStatement.getString(3);
			// A negative result code is the procedure's failure signal; zero or positive counts as
			// success.
			if (result < 0) {
				hsession.getTransaction().rollback();
				logger.info(" procedure CLEAN_SESSION failed due to : " + error);
				AllianceExceptionHelper.logAndThrowAllianceException(new AllianceServerSidePagingException(
				        " procedure statistic_data_utils.CLEAN_SESSION failed due to " + error));
			}
			// clearParameters resets the statement's bound values before commit.
			if (hsession != null) {
				callableStatement.clearParameters();
				hsession.getTransaction().commit();
			}
			// Clearing the Spring-managed session drops every object attached to it, so no cached
			// item or session view of the cleaned session is reused afterwards.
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
			// Statement and short session are closed in that order; a SQLException while closing
			// is only logged.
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
	/**
	 * Stores one edited item in temporary storage of the session within a short transaction. An
	 * item without an object id gets a new session view row and is saved as a new temp item. An
	 * existing item is looked up through its session view: without a temp copy the perm item is
	 * copied into temp, otherwise the temp copy is updated. After commit, copied or new items are
	 * reattached to the Spring-managed session under the StatisticDataItemTemp entity name.
	 */
	@Override
	public void saveOrUpdate(StatisticDataItem obj, String sessionId) {
		Session hSession = null;
		boolean success = false;
		boolean isUpdate = false;
		try {
			hSession = getNewSession();
			hSession.getTransaction().begin();
			// A null object id means the item has never been stored, neither in perm nor in temp.
			if (obj.getObjectId() == null) { // insert into temp
				logger.info("Inserting new statistic data item in temp");
				insertNewStatItemIntoTemp(obj, sessionId, hSession);
			} else { // update perm or temp
				// One-element lists give the lookup exactly the item's own data set, entity,
				// department and statistic.
				List<FinancialSet> finSetList = new ArrayList<FinancialSet>();
				finSetList.add(obj.getBudget());
				List<DimensionInterface> entityList = new ArrayList<DimensionInterface>();
				entityList.add(obj.getEntity());
				List<DimensionInterface> depList = new ArrayList<DimensionInterface>();
				depList.add(obj.getDepartmentCode());
				List<DimensionInterface> statList = new ArrayList<DimensionInterface>();
				statList.add(obj.getStatistic());
				Map<DimensionsEnum, List<DimensionInterface>> dimsMap = buildDimsMap(entityList, depList, statList);
				// The lookup runs in the same short session, so the session view it returns is
				// attached there and can be updated and committed with it.
				List<Object[]> statSVList = getSessionViewObjByParamsUsingShortSession(finSetList, dimsMap, null, null, -1, -1, sessionId,
				        hSession);
				// The item is expected to have a non-deleted session view row in this session; an
				// empty result throws IndexOutOfBoundsException, and when several rows match only
				// the first is used.
				Object[] objArr = statSVList.get(0);
				StatisticSessionView statsv = (StatisticSessionView) objArr[0];
				// no temp item found: copy the perm item into temp
				if (statsv.getTempDataItem() == null && statsv.getPermDataItem() != null) {
					// The item itself is re-saved under the temporary mappings; its perm rows are
					// left as they are.
					logger.info("Inserting exisiting statistic data item in temp");
					insertExistingPermStatDataItemIntoTemp(obj, sessionId, hSession, statsv);

				} else if ((statsv.getTempDataItem() != null && statsv.getPermDataItem() != null)
				        || (statsv.getTempDataItem() != null && statsv.getPermDataItem() == null)) {
					// Both halves of the condition reduce to the view having a temp item, whatever
					// the perm item is.
					isUpdate = updateExistingTempGLDataItem(statsv, hSession, obj, sessionId);
				}
			}
			// success is set only after commit, so the finally block can tell a committed save
			// from a failed one.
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
				// The reattach runs only after the short session is closed, so the object is not
				// associated with two open sessions at once.
				if (success) {
					hSession.close();
					if (!isUpdate) {
						// LockMode.NONE reattaches the object to the Spring-managed session under
						// the temporary entity name without a database check, so later reads in
						// that session see the temp copy. Updated items are not reattached here
						// because their stale copies were evicted from that session.
						this.getSession().lock("StatisticDataItemTemp", obj, LockMode.NONE);
					}
				} else {
					hSession.close();
				}
			}
		}
	}
	/**
	 * Writes the edited object over the existing temp copy. Stale instances with the same
	 * identifier are evicted from both sessions first, because Hibernate refuses to update an
	 * object while another instance with its identifier is already in the session. Returns true so
	 * the caller skips reattaching.
	 */
	private boolean updateExistingTempGLDataItem(StatisticSessionView statsv, Session hSession, StatisticDataItem obj, String sessionId) {
		boolean isUpdate = true;
		logger.info("Updating statistic data item in temp");
		this.getSession().evict(statsv.getTempDataItem());
		hSession.evict(statsv.getTempDataItem());
		this.getSession().evict(obj);
		// Stamps the session id and temporary lock versions onto the item, its values and its
		// forecast and spread methods before anything is written.
		addSessionIdToParentStatDataItem(sessionId, obj);
		// The entity name selects the temporary mapping; without it Hibernate would update the
		// permanent table.
		hSession.update("StatisticDataItemTemp", obj);
		// Each value is evicted from both sessions for the same reason as the item, then updated
		// through the temporary value mapping built from TEMP_SUFFIX.
		if (obj.getStatisticDataItemValues() != null) {
			for (StatisticDataItemValue statDataItemValue : obj.getStatisticDataItemValues()) {
				this.getSession().evict(statDataItemValue);
				hSession.evict(statDataItemValue);
				hSession.update("StatisticDataItemValue" + TEMP_SUFFIX, statDataItemValue);
			}
		}
		// Recomputes the view's total from the edited values so the view stays in line with the
		// temp copy.
		updateStatSessionViewTotal(obj, statsv);
		hSession.update(statsv);
		return isUpdate;
	}
	/**
	 * Detaches everything a session view query row brought into the short session. Forecast
	 * methods are evicted after their values and user-defined spread methods after their parameter
	 * values; any other non-null object, such as the view itself, is evicted directly. Null
	 * entries come from the left joins and are skipped.
	 */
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
	/**
	 * Stores the item's value sum on the view as total_volume.
	 */
	private void updateStatSessionViewTotal(StatisticDataItem obj, StatisticSessionView statsv) {
		Double sum = getSumFromStatDataItem(obj);
		statsv.setTotalVolume(sum);
	}
	/**
	 * Adds up the total of each value of the item, skipping values whose total is null. Example:
	 * totals 10.5, null and 4 give 14.5, and an empty value list gives 0.0. The value list itself
	 * must not be null.
	 */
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

	/**
	 * Moves the given data items into the temp tables of the session.
	 * New items (no object id) are inserted as new records; items that already exist
	 * in the permanent tables are copied over together with their session views.
	 */
	@Override
	public void saveOrUpdate(List<StatisticDataItem> tList, String sessionId) {
		// Moves a batch of items into temporary storage in one short session and one transaction.
		// tList must not be null.
		logger.info("total number to be moved to temp = " + tList.size());
		Long startTime = new Date().getTime();
		// The short session and its transaction are opened before the try, so they cover the
		// pairing query as well as all saves.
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


		// Items without an object id are set aside for a plain insert; for the others only their
		// dimension members are collected, because one query for all of them is cheaper than a
		// lookup per item.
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
		// Converting the deduplicated sets to lists gives one IN list per dimension for the
		// pairing query.
		finSetList.addAll(finSetSet);
		entityList.addAll(entitySet);
		depList.addAll(depSet);
		statList.addAll(statSet);

		// The map covers the product of the collected members, so the pairing query may return
		// views of other items too; pairing keeps only those whose perm item is in tList.
		Map<DimensionsEnum, List<DimensionInterface>> dimsMap = buildDimsMap(entityList, depList, statList);

		// pair the existing permanent items with the session views they belong to
		Map<StatisticDataItem, StatisticSessionView> insertPermToTempMap = pairDataItemAndSessionViewForInsert(finSetList,
				dimsMap, sessionId, shortHSession, tList);

		// Now the Data Items have acquired their rightful session views
		try {

			//now add em
			if (newItemList.size() > 0 && !newItemList.isEmpty()) {

				// Each new item gets its own session view row, is saved under the temporary item
				// mapping, and its values are saved under the temporary value mapping.
				for (StatisticDataItem glDataItem : newItemList) {
					insertNewStatItemIntoTemp(glDataItem, sessionId, shortHSession);


				}
				logger.info("Total New Data Items Saved = " +newItemList.size());
			}

			if (insertPermToTempMap.size() > 0 && !insertPermToTempMap.isEmpty()) {

				// Each paired item is copied into temp and attached to the session view it was
				// paired with; the same view object is then updated in the short session.
				for (StatisticDataItem glDataItem : insertPermToTempMap.keySet()) {

					//assign this session view that has permitem associated with it
					insertExistingPermStatDataItemIntoTemp(glDataItem, sessionId, shortHSession, insertPermToTempMap.get(glDataItem));

				}

				logger.info("Total Existing Data Items Saved = " +insertPermToTempMap.size());

			}

			// A single commit writes every new and copied item; if it fails, nothing of the batch
			// is stored.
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
		    // The rollback undoes every insert of this batch, including items already processed
		    // before the failure.
		    shortHSession.getTransaction().rollback();
			AllianceExceptionHelper.logAndThrowAllianceException(new AllianceServerSidePagingException(e));
		} finally {
			// Closing in finally also covers the failure path.
			shortHSession.close();

			//now that all the update have been done try a lock to null to attempt to close em out
			for (StatisticDataItem glDataItem : insertPermToTempMap.keySet()) {
				// Only items copied from perm are reattached to the Spring-managed session under
				// the temporary entity name; new items were not collected into the map.
				getSession().lock("StatisticDataItemTemp", glDataItem, LockMode.NONE);
			}
		}
	}




	/**
	 * Pairs items of tList with the session views whose temp item equals them, looking only at
	 * views that hold both a perm and a temp item. Matching uses the item's equals and hashCode,
	 * and items without such a view are left out of the result.
	 */
	private Map<StatisticDataItem, StatisticSessionView> pairDataItemAndSessionViewForUpdate(List<FinancialSet> finSetList, Map<DimensionsEnum, List<DimensionInterface>> dimsMap, String sessionId, Session shortHSession, List<StatisticDataItem> tList) {
		Map<StatisticDataItem, StatisticSessionView> updateSessionViewDataItemMap = new HashMap<StatisticDataItem, StatisticSessionView>();
		Map<StatisticDataItem, StatisticSessionView> finalmap = new HashMap<StatisticDataItem, StatisticSessionView>();

		//this call is getting the data items already attached to the session views from the temp
		List<StatisticSessionView> updateSVList = getUpdateList(finSetList,
				dimsMap, sessionId, shortHSession);

		// Keyed by the temp item; if two views held equal temp items, the later one replaces the
		// earlier in the map.
		for (StatisticSessionView glSessionView : updateSVList) {
			StatisticDataItem gldi = (StatisticDataItem) glSessionView.getTempDataItem();
			updateSessionViewDataItemMap.put(gldi, glSessionView);

		}


		// The size test only avoids lookups on an empty map; containsKey alone decides which items
		// are paired.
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

		// The first map holds every candidate view keyed by its perm item; the second keeps only
		// the entries for items the caller passed in.
		Map<StatisticDataItem, StatisticSessionView> exsitingSessionViewDataItemMap = new HashMap<StatisticDataItem, StatisticSessionView>();
		Map<StatisticDataItem, StatisticSessionView> finalmap = new HashMap<StatisticDataItem, StatisticSessionView>();

		//this call is getting the session views that hold a permanent data item but no temp data item yet
		List<StatisticSessionView> existingSVList = getInsertExsitingList(finSetList,
				dimsMap, sessionId, shortHSession);

		// Keyed by the perm item; a later view with an equal perm item replaces the earlier one.
		for (StatisticSessionView glSessionView : existingSVList) {
			StatisticDataItem gldi = (StatisticDataItem) glSessionView.getPermDataItem();
			exsitingSessionViewDataItemMap.put(gldi, glSessionView);

		}


		// Items of tList with no candidate view are left out, so the caller does not copy them.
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

		// The third list is read under the ACCOUNT key, while the maps built in this class store
		// statistics under STATISTIC; the statistic filter is applied only when isFilterable
		// accepts that list.
		List<DimensionInterface> entitiesList = dimsMap.get(DimensionsEnum.ENTITY);
		List<DimensionInterface> departmentsList = dimsMap.get(DimensionsEnum.DEPARTMENT);
		List<DimensionInterface> accountsList = dimsMap.get(DimensionsEnum.ACCOUNT);

		// Fetches each session view with its temp item and that item's dimension members; the
		// forecast and spread methods are joined without fetch, so each result row is an Object[]
		// with the view first.
		StringBuffer sb = new StringBuffer();
	 	sb.append(" from StatisticSessionView g ");
		 	sb.append(" left join fetch g.tempDataItem p ");
		 	sb.append(" left join p.forecastMethod fm ");
		 	sb.append(" left join p.spreadMethod sm ");
		 	sb.append(" left join fetch p.statistic ac ");
		 	sb.append(" left join fetch p.departmentCode d ");
		 	sb.append(" left join fetch p.entity e ");
		sb.append(" where ");
		// Requiring both items limits the result to views whose perm item already has a temp copy.
		sb.append(" g.permDataItem is not null "); // only retrieve updates ( paired existing )
		sb.append(" and ");
		sb.append(" g.tempDataItem is not null "); // only retrieve updates ( paired existing )
		sb.append(" and ");
		sb.append(" g.sessionId =  :sessionid ");
		sb.append(" and ");
		sb.append(" g.isDeleted = false ");



		//create the bind vars
		Map<String, List> resultParamMap = new HashMap<String, List>();
		// Each filter is appended only when isFilterable accepts its list; the parameter names
		// used here are bound from resultParamMap below.
		String inStatement = null;
		String resultHql = null;

		// The conditions compare the view's own many-to-one properties, so views are found even
		// when their temp item lacks these associations.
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


		// The query runs in the caller's short session, so the views and items it loads are
		// attached there.
		Query qry = shortSession.createQuery(sb.toString());
		if (!resultParamMap.isEmpty()) {
			for (String param : resultParamMap.keySet()) {
				qry.setParameterList(param, resultParamMap.get(param));
			}
		}
		// The session id is bound after the list parameters; order of binding named parameters
		// does not matter.
		qry.setParameter("sessionid", sessionId);


		List<StatisticSessionView> glsvList = new ArrayList<StatisticSessionView>();
		List<Object[]> updateList = (List<Object[]>) qry.list();
		// Only the view, the first entry of each row, is kept.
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

		// Same shape as the update query, but fetches the perm item and its dimension members and
		// selects views that have a perm item and no temp item yet, which are the ones an existing
		// item can be copied into.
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
		// Each row is an Object[] because of the non-fetched joins; the view is its first entry.
		List<Object[]> existingList = (List<Object[]>) qry.list();
		for (Object[] objects : existingList) {
			glsvList.add((StatisticSessionView) objects[0]);
		}
		return glsvList;
	}

	/**
	 * Marks the session view rows of an existing item as deleted in a short transaction; nothing
	 * is removed from perm or temp tables here. An item with a null object id has never been
	 * stored and is ignored.
	 */
	@Override
	public void delete(StatisticDataItem obj, String sessionId) {
		if (obj.getObjectId() != null) { // existing data in the MAIN FACT table
			Session hSession = null;
			 try {
				List<FinancialSet> finSetList = new ArrayList<FinancialSet>();
				finSetList.add(obj.getBudget());

				// One-element dimension lists restrict the lookup to the item's own entity,
				// department and statistic.
				Map<DimensionsEnum, List<DimensionInterface>> dimsMap = buildDimsMapFromStatDataItem(obj);
				hSession = getNewSession();
				hSession.getTransaction().begin();
				// Runs in the short session so the views it loads can be updated and committed
				// there.
				List<Object[]> statSessionViews = getSessionViewObjByParamsUsingShortSession(finSetList, dimsMap, null, null, -1L, -1L, sessionId, hSession);

				// Several rows may match, for example when the item's coordinate appears in more
				// than one loaded row; each one is flagged.
				for (Object[] objarr : statSessionViews) {
					StatisticSessionView statSessionView = (StatisticSessionView) objarr[0];
					// mark the session view as deleted instead of removing it
					statSessionView.setIsDeleted(true);
					hSession.update(statSessionView);
				}

			    // The commit makes the deletion visible to the queries of this session, which skip
			    // rows with isDeleted true.
			    hSession.getTransaction().commit();
			} catch (HibernateException e) {
				logger.error(e);
				// Rolls back every flag set so far for this item.
				hSession.getTransaction().rollback();
				AllianceExceptionHelper.logAndThrowAllianceException(new AllianceServerSidePagingException(e.getMessage(), e));
			} finally {
				hSession.close();
			}

		}
	}

	/**
	 * Each item is flagged in its own short transaction, so a failure leaves items handled before
	 * it deleted.
	 */
	@Override
	public void delete(List<StatisticDataItem> tList, String sessionId) {
			// each item is deleted in its own short session
			for (StatisticDataItem statisticDataItem : tList) {
				delete(statisticDataItem, sessionId);
			}
	}

	/**
	 * Hands the session id to the stored procedure statistic_data_utils.commit_changes, which
	 * reports a result code and an error text through out parameters. A negative code is reported
	 * with the error text; any HibernateException, SQLException or
	 * AllianceServerSidePagingException raised inside the try rolls the short transaction back and
	 * is reported wrapped as a global save error.
	 */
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
			 // Parameter 1 is the session id, 2 the integer result code, 3 the error text; both
			 // out parameters are registered before the call runs.
			 callableStatement = jdbcConn
						.prepareCall("{call statistic_data_utils.commit_changes(?,?,?)}");

				callableStatement.setString(1, sessionId);
				callableStatement.registerOutParameter(2, Types.INTEGER);
				callableStatement.registerOutParameter(3, Types.VARCHAR);

				// The call runs on the short session's JDBC connection, so it belongs to the
				// transaction begun above.
				callableStatement.executeUpdate();
				// Retrieve output params
				result = callableStatement.getInt(2);
				error = callableStatement.getString(3);
				// A negative code means the procedure failed; zero or positive counts as success.
				if (result < 0) {
					logger.error(" procedure COMMIT_CHANGES failed due to : " +error);
					AllianceExceptionHelper.logAndThrowAllianceException(new AllianceServerSidePagingException(" procedure statistic_data_utils.COMMIT_CHANGES failed due to " +error));
				}

				// The short session's transaction is committed only after the result code has been
				// checked.
				if (shortHibernateSession != null) {
					shortHibernateSession.getTransaction().commit();
					if (callableStatement != null) {
						callableStatement.clearParameters();
					}
					logger.info("done....commiting the changes...");
				}
		} catch (HibernateException e) {
			// Reached when the procedure call or the commit fails; the rollback discards whatever
			// the procedure wrote in this transaction.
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
				// Statement and session are closed in finally; a SQLException while closing is
				// only logged.
				if (callableStatement != null)
					callableStatement.close();

				if (shortHibernateSession != null)
					shortHibernateSession.close();
			} catch (SQLException e) {
					logger.error(e);
			}
		}

	}


	/**
	 * Returns the id stored by initialize on this thread; on a thread where initialize has not run
	 * yet the value is null.
	 */
	private String getSessionId() {

		return sessionId.get();
	}




	/**
	 * Per-thread storage lets one DAO instance serve several editing sessions at once without them
	 * overwriting each other's id.
	 */
	private void setSessionId(String sessionId) {
		this.sessionId.set(sessionId);
	}

	/**
	 * Counts the session view rows of the thread's session that match the given filters, in a
	 * short session of its own. A HibernateException is only logged and leaves the count at zero,
	 * so the caller then treats the view as empty.
	 */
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
			// Each filter below is added only when isFilterable accepts its list; with none
			// accepted, every row of the session is counted.
			StringBuffer sqlBuffer = new StringBuffer();
			sqlBuffer
					.append(" select count(*) ");
					sqlBuffer.append(" from STATISTIC_SESSION_VIEW ");
					sqlBuffer.append(" where ");
					// A single session id is bound to this IN list.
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
			// The session id comes from the thread-local set by initialize, not from a parameter.
			sqlQuery.setParameter("sessionid", getSessionId());

			// Number is used here, so any numeric type returned by the driver is accepted.
			count = ((Number) sqlQuery.uniqueResult()).intValue();

		} catch (HibernateException e) {
			logger.error(e);
		} finally {
			session.close();
		}

		// Any matching row, even one, counts as already present.
		return count > 0;
	}


    /**
     * Copies matching statistic_param_item rows into STATISTIC_SESSION_VIEW with one INSERT …
     * SELECT. Each new row takes its id from data_seq, stores the source objectid as PERM_SPI_ID,
     * starts with is_deleted 'F', lockversion 0 and total_volume 0, and is tagged with the
     * thread's session id; the totals are filled in afterwards when at least one row was copied.
     */
    private void insertStatisticDataItemsToSessionView(List<DimensionInterface> entityList,
                                               List<DimensionInterface> departmentsList,
                                               List<DimensionInterface> statList,
                                               List<FinancialSet> financialSets,
                                               Session hsession) {
        Map<String, List> resultParamMap = new HashMap<String, List>();
        String inStatement = null;
        String resultHql = null;
        StringBuffer sqlBuffer = new StringBuffer();
        // The column list and the select list must stay in the same order: data_seq.nextval fills
        // objectid, the source objectid fills PERM_SPI_ID, and so on.
        sqlBuffer.append(" insert into ");
        sqlBuffer.append(" STATISTIC_SESSION_VIEW ");
        sqlBuffer.append("  (  ");
        sqlBuffer.append("   objectid, ");
        sqlBuffer.append("   PERM_SPI_ID,  ");
        sqlBuffer.append("   entity_id,  ");
        sqlBuffer.append("   department_id,  ");
        sqlBuffer.append("   statistic_id,  ");
        sqlBuffer.append("   data_set_id,  ");
        sqlBuffer.append("   is_deleted, ");
        sqlBuffer.append("   lockversion,  ");
        sqlBuffer.append("   total_volume,  ");
        sqlBuffer.append("   session_id  ");
        sqlBuffer.append("  )  ");
        sqlBuffer.append("   select  ");
        // Oracle sequence syntax, evaluated once per inserted row.
        sqlBuffer.append("    data_seq.nextval,  ");
        sqlBuffer.append("    objectid,  ");
        sqlBuffer.append("    entity_id,  ");
        sqlBuffer.append("    department_id,  ");
        sqlBuffer.append("    statistic_id,  ");
        sqlBuffer.append("    data_set_id,  ");
        sqlBuffer.append("    'F',  ");
        sqlBuffer.append("    0,  ");
        sqlBuffer.append("    0,  ");
        // The session id is written into the SQL text as a quoted literal instead of being bound
        // as a parameter.
        sqlBuffer.append(" '");
        sqlBuffer.append(getSessionId());
        sqlBuffer.append("' ");
        sqlBuffer.append("   from ");
        sqlBuffer.append("    statistic_param_item  ");
        // The always-true condition lets every optional filter start with " and ".
        sqlBuffer.append("   where 1=1 ");

        if (isFilterable(entityList)) {
            sqlBuffer.append(" and  ");
            inStatement = " ENTITY_ID IN  (:entitys) ";
            resultHql = HibernateQueryUtil.splitBigInStatement(entityList, inStatement, resultParamMap);
            sqlBuffer.append(resultHql);
        }

        if (isFilterable(departmentsList)) {
            sqlBuffer.append(" and  ");
            inStatement = " DEPARTMENT_ID IN  (:departments) ";
            resultHql = HibernateQueryUtil.splitBigInStatement(departmentsList, inStatement, resultParamMap);
            sqlBuffer.append(resultHql);
        }

        if (isFilterable(statList)) {
            sqlBuffer.append(" and  ");
            inStatement = " STATISTIC_ID IN  (:stats) ";
            resultHql = HibernateQueryUtil.splitBigInStatement(statList, inStatement, resultParamMap);
            sqlBuffer.append(resultHql);
        }

        if (isFilterable(financialSets)) {
            sqlBuffer.append(" and  ");
            inStatement = " DATA_SET_ID IN  (:dataSets) ";
            resultHql = HibernateQueryUtil.splitBigInStatement(financialSets, inStatement, resultParamMap);
            sqlBuffer.append(resultHql);
        }


        // Runs on the caller's session so the insert and the later total updates share one
        // transaction.
        SQLQuery sqlQuery = hsession.createSQLQuery(sqlBuffer.toString());

        if (!resultParamMap.isEmpty()) {

            Set<String> paramMapKeyset = resultParamMap.keySet();

            for (String param : paramMapKeyset) {
                sqlQuery.setParameterList(param, resultParamMap.get(param));
            }
        }


        // executeUpdate returns the number of inserted rows, which decides whether totals need
        // computing.
        int cnt = sqlQuery.executeUpdate();

        // Only compute totals when rows were actually copied into the session view
        if (cnt > 0) {
            // Replaces the zero total_volume written by the insert with the yearly sums of the
            // copied coordinates.
            sumTotalValuesAndUpdateSessionView(financialSets, entityList, departmentsList, statList, hsession);
        }


    }

    /**
     * Computes and writes totals per data set: one sum query and one batched update for each entry
     * of financialSets, which must not be null.
     */
    private void sumTotalValuesAndUpdateSessionView(List<FinancialSet> financialSets,
                                                    List<DimensionInterface> entityList,
                                                    List<DimensionInterface> departmentsList,
                                                    List<DimensionInterface> statList,
                                                    Session hsession) {

        for (FinancialSet aFinancialSet : financialSets) {

            // Sums the values of the given dimensions over the data set's data type and period
            // range.
            List<Object[]> yearlyValues =
                    getYearlyValuesFromStatDataItemValue(entityList, departmentsList, statList, aFinancialSet, hsession);

            // Writes those sums onto the session view rows of the same data set.
            updateTotalValuesInSessionViewTable(yearlyValues, hsession, aFinancialSet);
        }

    }


    /**
     * Writes the summed totals onto the session view with a JDBC batch. The prepared statement
     * comes from the session's own connection, so the updates belong to the caller's transaction.
     * Each input row is one batch entry.
     */
    private void updateTotalValuesInSessionViewTable(List<Object[]> yearlyValues,
                                                     Session hsession, FinancialSet aFinancialSet) {


        PreparedStatement ps = null;


        // Parameter order of this statement is total, entity, department, statistic, session id,
        // data set id; the setters below follow it.
        StringBuffer sqlBuffer = getUpdateTotalSQLPS();


        try {
            ps = hsession.connection().prepareStatement(sqlBuffer.toString());


            // Each row: entity id, department id, statistic id, yearly total
            for (Object[] vals : yearlyValues) {
                // Native query columns arrive as BigDecimal, which the casts expect.
                BigDecimal entityid = (BigDecimal) vals[0];
                BigDecimal deptid = (BigDecimal) vals[1];
                BigDecimal acctid = (BigDecimal) vals[2];
                BigDecimal totalVolume = (BigDecimal) vals[3];
                // A null sum is written as SQL NULL.
                if (totalVolume != null) {
                    ps.setObject(1, totalVolume);
                } else {
                    ps.setNull(1, java.sql.Types.BIGINT);
                }
                ps.setObject(2, entityid);
                ps.setObject(3, deptid);
                ps.setObject(4, acctid);
                // The session id comes from the thread-local set by initialize.
                ps.setObject(5, this.getSessionId());
                // The data set is cast to BaseObject to read its object id, the value stored in
                // data_set_id.
                ps.setObject(6, ((BaseObject) aFinancialSet).getObjectId());
                ps.addBatch();


            }
            // All updates are sent in one round trip; the statement is closed only when no
            // SQLException occurred.
            ps.executeBatch();
            ps.clearBatch();
            ps.close();

        } catch (SQLException e) {
            AllianceExceptionHelper.logAndThrowAllianceException(new AllianceServerSidePagingException("Could not update the total values in the session view table", e));
        }
    }

    /**
     * The placeholders are positional, so their order here must match the setObject calls in
     * updateTotalValuesInSessionViewTable.
     */
    private StringBuffer getUpdateTotalSQLPS() {
        StringBuffer sqlBuffer = new StringBuffer();
        sqlBuffer.append(" update ");
        sqlBuffer.append("     statistic_session_view ");
        sqlBuffer.append(" set ");
        sqlBuffer.append("     total_volume = ?");
        sqlBuffer.append(" where ");
        sqlBuffer.append("     entity_id = ? and ");
        sqlBuffer.append("     department_id = ? and ");
        sqlBuffer.append("     statistic_id = ? and ");
        sqlBuffer.append("     session_id = ? and ");
        sqlBuffer.append("     data_set_id = ? ");
        return sqlBuffer;
    }

    /**
     * Sums STATISTIC_DATA_ITEM_VALUE.total_volume per entity, department and statistic for the
     * optional dimension filters, keeping only values of the data set's data type whose
     * period_value lies between the data set's start and end period. Example: monthly totals 5, 7
     * and 8 inside that range for one coordinate give a row with yearly_total 20. Rows come back
     * ordered by entity, department and statistic.
     */
    private List<Object[]> getYearlyValuesFromStatDataItemValue(List<DimensionInterface> entityList,
                                          List<DimensionInterface> departmentsList,
                                          List<DimensionInterface> statsList,
                                          FinancialSet financialSets,
                                                     Session hsession) {

        Map<String, List> resultParamMap = new HashMap<String, List>();
        String inStatement = null;
        String resultHql = null;
        StringBuffer sb = new StringBuffer();
        sb.append(" select ");
        sb.append(" \tgldiv.entity_id, ");
        sb.append("     gldiv.department_id, ");
        sb.append("     gldiv.statistic_id, ");
        sb.append("     sum(gldiv.total_volume) as yearly_total ");
        sb.append(" from ");
        sb.append("     STATISTIC_DATA_ITEM_VALUE gldiv ");
        // Always true, so each optional filter can begin with " and ".
        sb.append(" where 1=1 ");

        if (isFilterable(entityList)) {
            sb.append(" and  ");
            inStatement = " gldiv.entity_id in ( :entities ) ";
            resultHql = HibernateQueryUtil.splitBigInStatement(entityList, inStatement, resultParamMap);
            sb.append(resultHql);
        }

        if (isFilterable(departmentsList)) {
            sb.append(" and  ");
            inStatement = " gldiv.department_id in ( :depts ) ";
            resultHql = HibernateQueryUtil.splitBigInStatement(departmentsList, inStatement, resultParamMap);
            sb.append(resultHql);
        }
        if (isFilterable(statsList)) {
            sb.append(" and  ");
            inStatement = " gldiv.statistic_id in ( :stats ) ";
            resultHql = HibernateQueryUtil.splitBigInStatement(statsList, inStatement, resultParamMap);
            sb.append(resultHql);
        }

        // Unlike the dimension filters, the data set conditions are always applied.
        sb.append(" and  ");
        sb.append("     gldiv.data_type_id in ");
        sb.append("     ( ");
        sb.append("     select");
        sb.append("         dt.objectid ");
        sb.append("     from ");
        sb.append("         data_set fs, ");
        sb.append("         data_type dt         ");
        sb.append("     where                       ");
        sb.append("         fs.objectid in ( :datasets ) and ");
        sb.append("         fs.data_type_id = dt.objectid    ");
        sb.append("     ) and ");
        // Both period bounds are inclusive, so values on the first and the last period of the data
        // set are counted.
        sb.append("     gldiv.period_value >=  ");
        sb.append("     ( ");
        sb.append("         select ");
        sb.append("             ds.start_period_value as start_period ");
        sb.append("         from ");
        sb.append("             data_set ds, ");
        sb.append("\t            data_type dt ");
        sb.append("         where ");
        sb.append("             ds.objectid in ( :datasets ) and ");
        sb.append("             ds.data_type_id = dt.objectid ");
        sb.append("     ) and ");
        sb.append("     gldiv.period_value <= ");
        sb.append("     ( ");
        sb.append("         select ");
        sb.append("             ds.end_period_value as end_period ");
        sb.append("         from ");
        sb.append("             data_set ds, ");
        sb.append("             data_type dt ");
        sb.append("         where ");
        sb.append("             ds.objectid in ( :datasets ) and ");
        sb.append("             ds.data_type_id = dt.objectid ");
        sb.append("     ) ");
        sb.append(" group by ");
        sb.append("     gldiv.entity_id, ");
        sb.append("     gldiv.department_id, ");
        sb.append("     gldiv.statistic_id ");
        sb.append(" order by ");
        sb.append("     gldiv.entity_id, ");
        sb.append("     gldiv.department_id, ");
        sb.append("     gldiv.statistic_id ");

        SQLQuery sqlQuery = hsession.createSQLQuery(sb.toString());
        // The data set parameter is bound once and reused by the three subqueries that name it.
        sqlQuery.setParameter("datasets", financialSets);

        if (!resultParamMap.isEmpty()) {

            Set<String> paramMapKeyset = resultParamMap.keySet();

            for (String param : paramMapKeyset) {
                sqlQuery.setParameterList(param, resultParamMap.get(param));
            }
        }
        // Each row holds entity id, department id, statistic id and the sum, in the order of the
        // select list.
        List<Object[]> rows = sqlQuery.list();

        // A new list is returned, so the caller gets its own ArrayList.
        return new ArrayList<Object[]>(rows);
    }

    /**
     * Builds the same yearly sum query as getYearlyValuesFromStatDataItemValue, but with the
     * entity, department and statistic filters fixed in the text and bound by name.
     */
    private String getYearlyTotalSumForStatSQL() {


        StringBuffer sb = new StringBuffer();
        sb.append(" select ");
        sb.append(" \tgldiv.entity_id, ");
        sb.append("     gldiv.department_id, ");
        sb.append("     gldiv.statistic_id, ");
        sb.append("     sum(gldiv.total_volume) as yearly_total ");
        sb.append(" from ");
        sb.append("     STATISTIC_DATA_ITEM_VALUE gldiv ");
        sb.append(" where ");
        sb.append("     gldiv.entity_id in ( :entities ) and ");
        sb.append("     gldiv.department_id in ( :depts ) and ");
        sb.append("     gldiv.statistic_id in ( :stats ) and ");
        sb.append("     gldiv.data_type_id in ");
        sb.append("     ( ");
        sb.append("     select");
        sb.append("         dt.objectid ");
        sb.append("     from ");
        sb.append("         data_set fs, ");
        sb.append("         data_type dt         ");
        sb.append("     where                       ");
        sb.append("         fs.objectid in ( :datasets ) and ");
        sb.append("         fs.data_type_id = dt.objectid    ");
        sb.append("     ) and ");
        sb.append("     gldiv.period_value >=  ");
        sb.append("     ( ");
        sb.append("         select ");
        sb.append("             ds.start_period_value as start_period ");
        sb.append("         from ");
        sb.append("             data_set ds, ");
        sb.append("\t            data_type dt ");
        sb.append("         where ");
        sb.append("             ds.objectid in ( :datasets ) and ");
        sb.append("             ds.data_type_id = dt.objectid ");
        sb.append("     ) and ");
        sb.append("     gldiv.period_value <= ");
        sb.append("     ( ");
        sb.append("         select ");
        sb.append("             ds.end_period_value as end_period ");
        sb.append("         from ");
        sb.append("             data_set ds, ");
        sb.append("             data_type dt ");
        sb.append("         where ");
        sb.append("             ds.objectid in ( :datasets ) and ");
        sb.append("             ds.data_type_id = dt.objectid ");
        sb.append("     ) ");
        sb.append(" group by ");
        sb.append("     gldiv.entity_id, ");
        sb.append("     gldiv.department_id, ");
        sb.append("     gldiv.statistic_id ");
        sb.append(" order by ");
        sb.append("     gldiv.entity_id, ");
        sb.append("     gldiv.department_id, ");
        sb.append("     gldiv.statistic_id ");

        return sb.toString();
    }



    /**
     * Builds the same session view insert as insertStatisticDataItemsToSessionView, with the
     * thread's session id inserted as a literal and all four dimension filters fixed in the text.
     */
    private StringBuffer getInsertIntoStatSessionViewSQL() {
        StringBuffer sqlBuffer = new StringBuffer();
        sqlBuffer.append(" insert into ");
        sqlBuffer.append(" STATISTIC_SESSION_VIEW ");
        sqlBuffer.append("  (  ");
        sqlBuffer.append("   objectid, ");
        sqlBuffer.append("   PERM_SPI_ID,  ");
        sqlBuffer.append("   entity_id,  ");
        sqlBuffer.append("   department_id,  ");
        sqlBuffer.append("   statistic_id,  ");
        sqlBuffer.append("   data_set_id,  ");
        sqlBuffer.append("   is_deleted, ");
        sqlBuffer.append("   lockversion,  ");
        sqlBuffer.append("   total_volume,  ");
        sqlBuffer.append("   session_id  ");
        sqlBuffer.append("  )  ");
        sqlBuffer.append("   select  ");
        sqlBuffer.append("    data_seq.nextval,  ");
        sqlBuffer.append("    objectid,  ");
        sqlBuffer.append("    entity_id,  ");
        sqlBuffer.append("    department_id,  ");
        sqlBuffer.append("    statistic_id,  ");
        sqlBuffer.append("    data_set_id,  ");
        sqlBuffer.append("    'F',  ");
        sqlBuffer.append("    0,  ");
        sqlBuffer.append("    0,  ");
        sqlBuffer.append(" '");
        sqlBuffer.append(getSessionId());
        sqlBuffer.append("' ");
        sqlBuffer.append("   from ");
        sqlBuffer.append("    statistic_param_item  ");
        sqlBuffer.append("   where  ");
        sqlBuffer.append("    entity_id in ( :entities ) and  ");
        sqlBuffer.append("    department_id in ( :depts ) and  ");
        sqlBuffer.append("    statistic_id in ( :stats ) and  ");
        sqlBuffer.append("    data_set_id in ( :datasets )");

        return sqlBuffer;
    }


    /**
     * Builds a dimension map keyed by ENTITY, DEPARTMENT and STATISTIC. The given lists are stored
     * as they are, so later changes to them show through the map.
     */
    private Map<DimensionsEnum, List<DimensionInterface>> buildDimsMap(List<DimensionInterface> entityList,
                                                                       List<DimensionInterface> depList,
                                                                       List<DimensionInterface> statList) {
        Map<DimensionsEnum, List<DimensionInterface>> dimsMap = new HashMap<DimensionsEnum, List<DimensionInterface>>();
        dimsMap.put(DimensionsEnum.ENTITY, entityList);
        dimsMap.put(DimensionsEnum.DEPARTMENT, depList);
        dimsMap.put(DimensionsEnum.STATISTIC, statList);
        return dimsMap;
    }

    /**
     * Reads session view rows of one session with their perm and temp items and those items'
     * dimension members fetched, skipping rows flagged deleted. Optional filters narrow the rows;
     * an order descriptor adds a sort on the view, and paging applies when both index and batch
     * size are non-negative. Runs in the Spring-managed session, so results stay attached there.
     */
    private List<Object[]> getSessionViewObjByParams(final List<FinancialSet> financialSets,
                                                         final Map<DimensionsEnum, List<DimensionInterface>> dimsMap,
                                                         final String ascDescFlag,
                                                         final FactDataDAO.SortOrder orderDescriptor,
                                                         final long startIndex, final long batchSize,
                                                         final String sessionId) {

        return getHibernateTemplate().executeFind(
            new HibernateCallback() {
                @Override
                public Object doInHibernate(Session session)
                        throws HibernateException, SQLException {

                    List<DimensionInterface> entitiesList = dimsMap.get(DimensionsEnum.ENTITY);
                    List<DimensionInterface> departmentsList = dimsMap.get(DimensionsEnum.DEPARTMENT);
                    List<DimensionInterface> statsList = dimsMap.get(DimensionsEnum.STATISTIC);

                    StringBuffer sb = new StringBuffer();
                    // Both items are left-joined, so rows with only a perm item, only a temp item
                    // or both are returned; the forecast and spread method joins are not fetched,
                    // which makes each result row an Object[] with the view first.
                    sb.append(" from StatisticSessionView g ");
                    sb.append(" left join fetch g.permDataItem p ");
                    sb.append(" left join p.forecastMethod fm ");
                    sb.append(" left join p.spreadMethod sm ");
                    sb.append(" left join fetch p.statistic ac ");
                    sb.append(" left join fetch p.departmentCode d ");
                    sb.append(" left join fetch p.entity e ");
                    sb.append(" left join fetch g.tempDataItem t ");
                    sb.append(" left join t.forecastMethod fmt ");
                    sb.append(" left join t.spreadMethod smt ");
                    sb.append(" left join fetch t.statistic act ");
                    sb.append(" left join fetch t.departmentCode dt ");
                    sb.append(" left join fetch t.entity et ");
                    // The leading always-true condition keeps the clause valid however the filters
                    // below are combined.
                    sb.append(" where 1=1 and ");
                    sb.append(" g.sessionId =  :sessionid  and ");
                    sb.append(" g.isDeleted = false ");


                    Map<String, List> resultParamMap = new HashMap<String, List>();
                    String inStatement = null;
                    String resultHql = null;

                    // Filters use the view's own properties, not those of its items, so rows are
                    // found whichever item they hold.
                    if (isFilterable(entitiesList)) {
                        sb.append(" and  ");
                        inStatement = " g.entity IN  (:entitys) ";
                        resultHql = HibernateQueryUtil.splitBigInStatement(entitiesList, inStatement, resultParamMap);
                        sb.append(resultHql);

                    }

                    if (isFilterable(statsList)) {
                        sb.append(" and  ");
                        inStatement = " g.statistic IN  (:stats) ";
                        resultHql = HibernateQueryUtil.splitBigInStatement(statsList, inStatement, resultParamMap);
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


                    // The sort property name comes from FactDataDAO.SortOrder and is resolved
                    // against the view alias g.
                    if (orderDescriptor != null) {
                        sb.append(" order by g.");
                        sb.append(FactDataDAO.SortOrder.getStringName(orderDescriptor));
                        sb.append(" ");
                        sb.append(toSortDirection(ascDescFlag));
                    }

                    // The full query text is logged at info level on every call.
                    logger.info("QRY STR =" + sb.toString());

                    Query qry = session.createQuery(sb.toString());


                    if (!resultParamMap.isEmpty()) {

                        Set<String> paramMapKeyset = resultParamMap.keySet();

                        for (String param : paramMapKeyset) {
                            qry.setParameterList(param, resultParamMap.get(param));
                        }

                    }
                    // The session id is bound as a plain value; dimension lists are bound from
                    // resultParamMap.
                    qry.setParameter("sessionid", sessionId);

                    // Negative index or batch size means no paging
                    if (startIndex > -1 && batchSize > -1) {
                        // The long arguments are narrowed to int. Example: startIndex 40 with
                        // batchSize 20 returns rows 41 to 60 of the sorted result.
                        qry.setFirstResult((int) startIndex);
                        qry.setMaxResults((int) batchSize);
                    }

                    // Rows come back as Object[], which executeFind returns to the callers.
                    return (List<Object[]>) qry.list();
                }
            }
        );

    }



    /**
     * Turns the caller's flag into an HQL sort direction: "desc" in any case and with surrounding
     * spaces gives desc, anything else, null included, gives asc. Example: " DESC " gives desc,
     * "descending" gives asc.
     */
    private static String toSortDirection(String ascDescFlag) {
        if (ascDescFlag != null && "desc".equalsIgnoreCase(ascDescFlag.trim())) {
            return "desc";
        }
        return "asc";
    }

    /**
     * Loads monthly values for perm items from the Perm value mapping and for temp items from the
     * Temp mapping, groups each set by entity, department, statistic and data type, and hands it
     * to assembleValuesIntoParams. The items are then appended to retTempPermList, all perm items
     * before all temp items, and that same list is returned.
     */
    private List<StatisticDataItem> addValuesToStatDataItems(List<StatisticDataItem> permList,
                                       List<FinancialSet> financialSets,
                                       MeasureUnit timeIncrement,
                                       Map<DimensionsEnum, List<DimensionInterface>> dimsMap,
                                       String sessionId,
                                       List<StatisticDataItem> retTempPermList,
                                       List<StatisticDataItem> tempList,
                                       Session session) {


        // Skipping an empty list also skips its value query.
        if (!permList.isEmpty()) {

            // Perm values are shared by all sessions, so no session filter applies to them.
            Set<StatisticDataItemValue> statdivsPerm =
                    getStatDataItemValuesUsingSuffix(financialSets, timeIncrement, dimsMap, "Perm", sessionId, session);


            // The superclass turns the flat value list into nested maps that assembly looks items
            // up in by their dimensions.
            Map<Entity, Map<DepartmentCode, Map<Statistic, Map<DataType, List<StatisticDataItemValue>>>>>
                    statPermMap = super.generateStatisticDataItemValueMap(new ArrayList<StatisticDataItemValue>(statdivsPerm));


            // Assembly always uses MONTH; the caller's timeIncrement only shapes the period range
            // used when loading the values.
            assembleValuesIntoParams(permList, statPermMap,
                    financialSets, MeasureUnit.MONTH);

            retTempPermList.addAll(permList);

        }

        // Temp values are filtered by the session id, so only this session's copies are attached.
        if (!tempList.isEmpty()) {
            Set<StatisticDataItemValue> statdivsTemp =
                    getStatDataItemValuesUsingSuffix(financialSets, timeIncrement, dimsMap, "Temp", sessionId, session);


            Map<Entity, Map<DepartmentCode, Map<Statistic, Map<DataType, List<StatisticDataItemValue>>>>>
                    statTempMap = super.generateStatisticDataItemValueMap(new ArrayList<StatisticDataItemValue>(statdivsTemp));


            assembleValuesIntoParams(tempList, statTempMap,
                    financialSets, MeasureUnit.MONTH);

            retTempPermList.addAll(tempList);


        }



        return retTempPermList;
    }


    /**
     * Runs one value query per data set, each restricted to that data set's type and its own start
     * and end period. A LinkedHashSet merges the results, dropping values returned for more than
     * one data set while keeping first-seen order.
     */
    private Set<StatisticDataItemValue> getStatDataItemValuesUsingSuffix(List<FinancialSet> financialSets, MeasureUnit timeIncrement, 
            Map<DimensionsEnum, List<DimensionInterface>> dimsMap, String suffix, String sessionId, Session session) {
        Set<StatisticDataItemValue> statdivs = new LinkedHashSet<>();
        for (FinancialSet fs : financialSets) {
            DataType dt = fs.getType();
            // The time selection spans the data set's own period range at the caller's increment.
            AbsoluteTimeSelection ats = new AbsoluteTimeSelection(timeIncrement, fs.getStartPeriodValue(), fs.getEndPeriodValue());
            
            List<DataType> dataTypes = new ArrayList<>();
            dataTypes.add(dt);
            List<StatisticDataItemValue> statValues = getStatDataItemValueByParams(dataTypes, dimsMap, ats, suffix, sessionId, session);
            statdivs.addAll(statValues);
        }
        return statdivs; 
    }
    
    /**
     * Queries value rows from the Perm or Temp value mapping named by the suffix, fetching data
     * type, statistic, department and entity with them. Optional filters narrow the dimensions and
     * types; the period range is inclusive on both ends. Temp rows are also filtered by session
     * id. The result is ordered by entity, department, statistic, data type and period, with
     * duplicates removed.
     */
    private List<StatisticDataItemValue> getStatDataItemValueByParams(List<DataType> dataTypes, Map<DimensionsEnum, List<DimensionInterface>> dimsMap,
            AbsoluteTimeSelection timeSelection, String tableSuffix, String sessionId, Session session) {
        List<DimensionInterface> entitiesList = dimsMap.get(DimensionsEnum.ENTITY);       
        List<DimensionInterface> departmentsList = dimsMap.get(DimensionsEnum.DEPARTMENT);
        List<DimensionInterface> statisticsList = dimsMap.get(DimensionsEnum.STATISTIC);
        
        // The start and end of the time selection bound periodValue.
        Date startDate = timeSelection.getStartDate();
        Date endDate = timeSelection.getEndDate();

        Map<String, List> resultParamMap = new HashMap<>();
        StringBuffer sb = new StringBuffer();
        sb.append(" from StatisticDataItemValue");
        sb.append(tableSuffix); //StatisticDataItemValue"TempOrPerm"gliv
        sb.append("  gliv ");
        // Inner join fetch means value rows missing any of these four associations are not
        // returned.
        sb.append(" join fetch gliv.dataType dt ");
        sb.append(" join fetch gliv.statistic ac ");
        sb.append(" join fetch gliv.departmentCode d ");
        sb.append(" join fetch gliv.entity e ");
        sb.append(" where 1=1 ");
        String inStatement = null;
        String resultHql = null;
        if (isFilterable(entitiesList)) {
            sb.append(" and  ");
            inStatement = " e IN  (:entitys) ";
            resultHql = HibernateQueryUtil.splitBigInStatement(entitiesList, inStatement, resultParamMap);
            sb.append(resultHql);
        }
        
        if (isFilterable(statisticsList)) {
            sb.append(" and  ");
            inStatement = " ac IN  (:stats) ";
            resultHql = HibernateQueryUtil.splitBigInStatement(statisticsList, inStatement, resultParamMap);
            sb.append(resultHql);
        }
        
        if (isFilterable(departmentsList)) {
            sb.append(" and  ");
            inStatement = " d IN  (:departments) ";
            resultHql = HibernateQueryUtil.splitBigInStatement(departmentsList, inStatement, resultParamMap);
            sb.append(resultHql);
        }
        
        if (isFilterable(dataTypes)) {
            sb.append(" and  ");
            inStatement = " dt IN  (:dataTypes) ";
            resultHql = HibernateQueryUtil.splitBigInStatement(dataTypes, inStatement, resultParamMap);
            sb.append(resultHql);
        }
        
        // Both bounds are always present, so the where clause is never left with only the
        // placeholder condition.
        sb.append(" and   gliv.periodValue >= :startingDate and gliv.periodValue <= :endingDate ");
        // The suffix check ignores case, so "temp" behaves like "Temp".
        if (tableSuffix.equalsIgnoreCase("Temp")) {
            sb.append(" and   gliv.sessionId = :sessionId ");
        }
        // This order is what the grouping and assembly in the superclass receive.
        sb.append(" order by e, d, ac, dt, gliv.periodValue ");

        Query query = session.createQuery(sb.toString());
        if (resultParamMap != null && !resultParamMap.isEmpty()) {
            for (String param : resultParamMap.keySet())
                query.setParameterList(param, resultParamMap.get(param));
        }
        // setDate binds the dates as date values, so the time of day of the selection's start and
        // end is not compared.
        query.setDate("startingDate", startDate);
        query.setDate("endingDate", endDate);

        if (tableSuffix.equalsIgnoreCase("Temp")) {
            query.setString("sessionId", sessionId);
        }
        
        List<StatisticDataItemValue> statdivs = query.list();    
        // Passing through a LinkedHashSet drops repeated rows while keeping the query order.
        return new ArrayList<>(new LinkedHashSet<>(statdivs));
    }
    
    /**
     * Takes the temp item of each session view, or its perm item when no temp copy exists,
     * skipping views that hold neither, and loads values for both groups in the Spring-managed
     * session. The result lists all perm items first and then all temp items, not in session view
     * order.
     */
    private List<StatisticDataItem> getTempAndPermItemsFromSVAndAddValues(final List<StatisticSessionView> svList,
            final List<FinancialSet> finSetList, final MeasureUnit timeincrement, final Map<DimensionsEnum, List<DimensionInterface>> dimsMap, final String sessionId) {
        
        return (List<StatisticDataItem>) getHibernateTemplate().executeFind(new HibernateCallback() {
            public Object doInHibernate(Session session) throws HibernateException, SQLException {
                List<StatisticDataItem> returnList = new ArrayList<StatisticDataItem>();          
                List<StatisticDataItem> permList = new ArrayList<StatisticDataItem>();
                List<StatisticDataItem> tempList = new ArrayList<StatisticDataItem>();
                StatisticDataItem statdiTemp = null;
                StatisticDataItem statdiPerm = null;
                for (StatisticSessionView statSessionView : svList) {
                    statdiTemp = (StatisticDataItem) statSessionView.getTempDataItem();
                    statdiPerm = (StatisticDataItem) statSessionView.getPermDataItem();
                    if (statdiTemp != null) {
                        tempList.add(statdiTemp);
                    } else if (statdiPerm != null) {
                        permList.add(statdiPerm);
                    }
                }
                //we now have lists of all perm and temp StatisticDataItems
                return returnList = addValuesToStatDataItems(permList, finSetList, timeincrement, dimsMap, sessionId, returnList, tempList, session);
            }
        });
    }
    
    /**
     * Walks the requested combinations in order, finds the first item with that entity, department
     * and statistic, and inserts it at the next position of retList. A combination is skipped only
     * when it yields the same item as the previous combination; a combination with no match adds
     * nothing and resets that memory. Example: combinations A, A, B give items [a, b]; A, B, A
     * give [a, b, a]; A, missing, A give [a, a].
     */
    private List<StatisticDataItem> orderStatDataItemsAccordingToDimCombos(List<DimensionInterface[]> dimensionCombinations, List<StatisticDataItem> statDataItems, List<StatisticDataItem> retList) {       
        StatisticDataItem found;
        int position = 0;
        StatisticDataItem theDup = null;
        for (DimensionInterface[] aDimCombo : dimensionCombinations) {
            found = getDimCoordFromStatDataItemList(aDimCombo, statDataItems);
            if (theDup != null && found != null) {
                if (found.equals(theDup)) {
                    //ignore
                    continue;
                } else {
                    theDup = found;
                    retList.add(position, found);
                    position = position + 1;
                }
            } else {
                theDup = found;
                if (found != null) {
                    retList.add(position, found);
                    position = position + 1;
                }
            }
        }
        return retList;
    }
    
    /**
     * Casts the combination's first three entries to Entity, DepartmentCode and Statistic and
     * scans the items in order, returning the first whose three members are equal, or null when
     * none matches. An entry of another type throws ClassCastException; a null member throws
     * NullPointerException.
     */
    private StatisticDataItem getDimCoordFromStatDataItemList(DimensionInterface[] aDimCombo, List<StatisticDataItem> statDataItems) {
        StatisticDataItem found = null;
        Entity ein = (Entity) aDimCombo[0];
        DepartmentCode din = (DepartmentCode) aDimCombo[1];
        Statistic ain = (Statistic) aDimCombo[2];
        for (StatisticDataItem statDataItem : statDataItems) {
            Entity eout = statDataItem.getEntity();
            DepartmentCode dout = statDataItem.getDepartmentCode();
            Statistic aout = statDataItem.getStatistic();
            if (ein.equals(eout) && din.equals(dout) && ain.equals(aout)) {
                found = statDataItem;
                break;
            }
        }
        return found;
    }
    
    /**
     * Builds an array in the entity, department, statistic order used by every combination array
     * in this class.
     */
    private DimensionInterface[] extractCoordinateFromSessionView(StatisticSessionView aSessionView) {
        DimensionInterface[] coordinate = new DimensionInterface[3];  
        coordinate[0] = aSessionView.getEntity();
        coordinate[1] = aSessionView.getDepartmentCode();
        coordinate[2] = aSessionView.getStatistic();
        return coordinate;
    }
    
    /**
     * Wraps the item's entity, department and statistic in one-element lists, restricting any
     * query built from the map to the item's own coordinate.
     */
    private Map<DimensionsEnum, List<DimensionInterface>> buildDimsMapFromStatDataItem(StatisticDataItem obj) {
        List<DimensionInterface> entityList = new ArrayList<>();
        List<DimensionInterface> deptList = new ArrayList<>();
        List<DimensionInterface> statList = new ArrayList<>();
        entityList.add(obj.getEntity());
        deptList.add(obj.getDepartmentCode());
        statList.add(obj.getStatistic());
        return buildDimsMap(entityList, deptList, statList);
    }
    
    /**
     * Runs the same session view query as getSessionViewObjByParams, but in the session passed in,
     * so the returned views can be changed and committed in that session's transaction. When an
     * order descriptor is given, ascDescFlag must not be null, because it is lower-cased directly
     * instead of going through toSortDirection.
     */
    private List<Object[]> getSessionViewObjByParamsUsingShortSession(List<FinancialSet> financialSets, 
            Map<DimensionsEnum, List<DimensionInterface>> dimsMap, final String ascDescFlag, final FactDataDAO.SortOrder orderDescriptor, 
            long startIndex, long batchSize, final String sessionId, Session shortSession) {
        List<DimensionInterface> entitiesList = dimsMap.get(DimensionsEnum.ENTITY);        
        List<DimensionInterface> departmentsList = dimsMap.get(DimensionsEnum.DEPARTMENT);
        List<DimensionInterface> accountsList = dimsMap.get(DimensionsEnum.STATISTIC);
        
        final StringBuffer sb = new StringBuffer();
        sb.append(" from StatisticSessionView g ");
        sb.append(" left join fetch g.permDataItem p ");
        sb.append(" left join p.forecastMethod fm ");
        sb.append(" left join p.spreadMethod sm ");
        sb.append(" left join fetch p.statistic ac ");
        sb.append(" left join fetch p.departmentCode d ");
        sb.append(" left join fetch p.entity e ");
        sb.append(" left join fetch g.tempDataItem t ");
        sb.append(" left join t.forecastMethod fmt ");
        sb.append(" left join t.spreadMethod smt ");
        sb.append(" left join fetch t.statistic act ");
        sb.append(" left join fetch t.departmentCode dt ");
        sb.append(" left join fetch t.entity et ");
        sb.append(" where 1=1 and "); 
        sb.append(" g.sessionId =  :sessionid  and ");
        sb.append(" g.isDeleted = false ");
        
        Map<String, List> resultParamMap = new HashMap<>();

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
            inStatement = " g.statistic IN  (:stats) ";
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
        if (orderDescriptor != null) {
            sb.append(" order by g.");
            sb.append(FactDataDAO.SortOrder.getStringName(orderDescriptor));
            sb.append(" ");
            // The flag is used verbatim apart from case, so only "asc" or "desc" keeps the query
            // valid.
            sb.append(ascDescFlag.toLowerCase());
        }
        logger.info("QRY STR =" + sb.toString());
        
        Query qry = shortSession.createQuery(sb.toString());
        if (!resultParamMap.isEmpty()) {
            for (String param : resultParamMap.keySet())
                qry.setParameterList(param, resultParamMap.get(param));
        }
        qry.setParameter("sessionid", sessionId);
        // Paging is applied only when both values are non-negative; the callers in this class pass
        // -1 for both.
        if (startIndex > -1 && batchSize > -1) {
            qry.setFirstResult((int) startIndex);
            qry.setMaxResults((int) batchSize);
        }
        
        return qry.list();
    } 
    
    /**
     * Creates a session view row that holds the new item as its temp item and no perm item, stamps
     * session id and lock versions onto the item and its children, and saves view, item and values
     * in the short session. Each value is then reattached to the Spring-managed session under the
     * temporary value mapping.
     */
    private void insertNewStatItemIntoTemp(StatisticDataItem obj, String sessionId, Session hSession) {
        StatisticSessionView newStatSV = new StatisticSessionView();
        newStatSV.setEntity(obj.getEntity());
        newStatSV.setDepartmentCode(obj.getDepartmentCode());
        newStatSV.setStatistic(obj.getStatistic());
        newStatSV.setBudget(obj.getBudget());
        newStatSV.setTempDataItem(obj);
        newStatSV.setPermDataItem(null);
        newStatSV.setSessionId(sessionId);
        newStatSV.setIsDeleted(false);

        // Stamping comes before computing the total and before saving, so every saved row carries
        // the session id.
        addSessionIdToParentStatDataItem(sessionId, obj);

        updateStatSessionViewTotal(obj, newStatSV);//fills in the total

        // The view is saved first; the item and its values follow under the temporary entity
        // names.
        hSession.save(newStatSV);
        hSession.save("StatisticDataItemTemp", obj);
        if (obj.getStatisticDataItemValues() != null) {
            for (StatisticDataItemValue statDataItemValue : obj.getStatisticDataItemValues()) {
                hSession.save("StatisticDataItemValueTemp", statDataItemValue);
                // LockMode.NONE reattaches the value without a database check, so later reads in
                // the Spring-managed session see the temporary value.
                getSession().lock("StatisticDataItemValueTemp", statDataItemValue, LockMode.NONE);
            }
        }
    }
    
    /**
     * Copies an object's lock version into its temporary lock version, or writes 0 when the object
     * has none. Example: lock version 7 gives temp lock version 7; null gives 0. The first
     * matching type wins; objects of any other type are left unchanged.
     */
    private void addLockVersionIfNotExists(BaseObject baseObject) {
        Long lckVersion = baseObject.getLockVersion();
        if (baseObject instanceof StatisticDataItem) {
            if (lckVersion != null) {
                ((StatisticDataItem) baseObject).setTempLockVersion(lckVersion);
            } else {
                ((StatisticDataItem) baseObject).setTempLockVersion(TEMP_LOCK_VERSION);
            }
        } else if (baseObject instanceof StatisticDataItemValue) {
            if (lckVersion != null) {
                ((StatisticDataItemValue) baseObject).setTempLockVersion(lckVersion);
            } else {
                ((StatisticDataItemValue) baseObject).setTempLockVersion(TEMP_LOCK_VERSION);
            }
        } else if (baseObject instanceof AbstractForecastMethod) {
            if (lckVersion != null) {
                ((AbstractForecastMethod) baseObject).setTempLockVersion(lckVersion);
            } else {
                ((AbstractForecastMethod) baseObject).setTempLockVersion(TEMP_LOCK_VERSION);
            }
        } else if (baseObject instanceof ForecastMethodValue) {
            if (lckVersion != null) {
                ((ForecastMethodValue) baseObject).setTempLockVersion(lckVersion);
            } else {
                ((ForecastMethodValue) baseObject).setTempLockVersion(TEMP_LOCK_VERSION);
            }
        } else if (baseObject instanceof AbstractSpreadMethod) {
            if (lckVersion != null) {
                ((AbstractSpreadMethod) baseObject).setTempLockVersion(lckVersion);
            } else {
                ((AbstractSpreadMethod) baseObject).setTempLockVersion(TEMP_LOCK_VERSION);
            }
        } else if (baseObject instanceof SpreadMethodValue) {
            if (lckVersion != null) {
                ((SpreadMethodValue) baseObject).setTempLockVersion(lckVersion);
            } else {
                ((SpreadMethodValue) baseObject).setTempLockVersion(TEMP_LOCK_VERSION);
            }
        }
    }
    
    /**
     * Stamps the session id and temporary lock version onto the item, then onto its values, its
     * forecast method with its values, and its spread method with any user-defined values. The
     * item must have a non-null value list, forecast method and spread method.
     */
    private void addSessionIdToParentStatDataItem(String sessionId, StatisticDataItem statdi) {
        statdi.setSessionId(sessionId);
        addLockVersionIfNotExists(statdi);

        //and now we update the sessionId in all child members:
        addSIDToChildStatValues(statdi, sessionId);
        addSIDToChildForecastMethod(statdi, sessionId);
        addSIDToChildSpreadMethod(statdi, sessionId);
    }
    
    /**
     * The spread method must not be null; only a UserDefined method has parameter values to stamp.
     */
    private void addSIDToChildSpreadMethod(StatisticDataItem statisticDataItem, String sessionId) {
        AbstractSpreadMethod asm = (AbstractSpreadMethod) statisticDataItem.getSpreadMethod();
        asm.setSessionId(sessionId);
        addLockVersionIfNotExists(asm);
        // Stamping the user-defined parameter values keeps them in the same session as their
        // method.
        if (asm instanceof UserDefined) {
            UserDefined ud = (UserDefined) asm;
            ud.setSessionId(sessionId);
            Set<SpreadMethodValue> smvList = ud.getUserDefinedParameters();
            for (SpreadMethodValue spreadMethodValue : smvList) {
                spreadMethodValue.setSessionId(sessionId);
                addLockVersionIfNotExists(spreadMethodValue);
            }
        }
    }
    
    /**
     * The forecast method and its value list must not be null.
     */
    private void addSIDToChildForecastMethod(StatisticDataItem dataItem, String sessionId) {
        AbstractForecastMethod afm = (AbstractForecastMethod) dataItem.getForecastMethod();
        afm.setSessionId(sessionId);
        addLockVersionIfNotExists(afm);
        List<ForecastMethodValue> fmvList = afm.getForecastMethodValues();
        for (ForecastMethodValue forecastMethodValue : fmvList) {
            forecastMethodValue.setSessionId(sessionId);
            addLockVersionIfNotExists(forecastMethodValue);
        }
    }
    
    /**
     * The value list must not be null; each value gets the session id and its temporary lock
     * version.
     */
    private void addSIDToChildStatValues(StatisticDataItem dataItem, String sessionId) {
        List<StatisticDataItemValue> statdiv = dataItem.getStatisticDataItemValues();
        for (StatisticDataItemValue dataItemValue : statdiv) {
            dataItemValue.setSessionId(sessionId);
            addLockVersionIfNotExists(dataItemValue);
        }
    }
    
    /**
     * Copies an existing perm item into temporary storage. Spread and forecast methods are
     * detached from the Spring-managed session and saved under their Temp entity names, together
     * with their values where the flags below call for it. The item is then evicted from both
     * sessions, saved under StatisticDataItemTemp and linked to the session view, whose total is
     * recomputed. Finally its values are saved as temp values and reattached to the Spring-managed
     * session.
     */
    private void insertExistingPermStatDataItemIntoTemp(StatisticDataItem obj, String sessionId, Session hSession, StatisticSessionView statsv) {
        addSessionIdToParentStatDataItem(sessionId, obj);
        
        AbstractSpreadMethod asm = (AbstractSpreadMethod) obj.getSpreadMethod();
        // Repeats the stamping already done by addSessionIdToParentStatDataItem; the result is the
        // same.
        addLockVersionIfNotExists(asm);

        //detach the spread method before saving it under the temp entity name
        getSession().evict(asm);

        // The loop runs over a copy of the parameter set, and each value overwrites the flag, so
        // only the last value visited decides it: true when that value has an object id.
        boolean shouldExplicitySaveSMVals = false;
        if (asm instanceof UserDefined) {
            UserDefined ud = (UserDefined) asm;
            Set<SpreadMethodValue> udvalTempList = new LinkedHashSet<>(ud.getUserDefinedParameters());
            for (SpreadMethodValue spreadMethodValue : udvalTempList) {
                if (spreadMethodValue.getObjectId() == null) {
                    shouldExplicitySaveSMVals = false;
                } else {
                    shouldExplicitySaveSMVals = true;
                }
            }
            udvalTempList = null;
            if (shouldExplicitySaveSMVals) {
                // The method is saved before its values, so the values can point at it once saved.
                hSession.save("AbstractSpreadMethodTemp", asm);
                Set<SpreadMethodValue> smvList = ud.getUserDefinedParameters();

                for (SpreadMethodValue spreadMethodValue : smvList) { //connect SpreadMethod to SpreadMethodValue
                    // Values without an object id are not saved in this loop.
                    if (spreadMethodValue.getObjectId() != null) {
                        addLockVersionIfNotExists(spreadMethodValue);
                        // Each value is evicted from the short session before being saved under
                        // the temporary mapping, then evicted from the Spring-managed session as
                        // well.
                        hSession.evict(spreadMethodValue);
                        //connects the ud value with the corresponding SpreadMethod
                        spreadMethodValue.setSpreadMethod(asm);
                        hSession.save("SpreadMethodValueTemp", spreadMethodValue);
                        getSession().evict(spreadMethodValue);
                    }
                }
            } else { //no explicit values
                // Without values to save, only the method itself is written under the temporary
                // mapping.
                hSession.save("AbstractSpreadMethodTemp", asm);
            }
        } else { //this is not a userDefined so there are no values
            // Spread methods other than UserDefined carry no parameter values, so only the method
            // is saved.
            hSession.save("AbstractSpreadMethodTemp", asm);
        }

        boolean shouldExplicitySaveFMVals = false;
        AbstractForecastMethod afm = (AbstractForecastMethod) obj.getForecastMethod();
        // The same last-value-wins test as for spread values decides whether forecast values are
        // saved.
        List<ForecastMethodValue> afmvList2 = new ArrayList<>(afm.getForecastMethodValues());
        for (ForecastMethodValue forecastMethodValue : afmvList2) {
            if (forecastMethodValue.getObjectId() == null) {
                shouldExplicitySaveFMVals = false;
            } else {
                shouldExplicitySaveFMVals = true;
            }
        }
        afmvList2 = null;

        //detach the forecast method before saving it under the temp entity name
        getSession().evict(afm);
        //a list of its own, so the temp save leaves the permanent values' forecast method column
        afm.setForecastMethodValues(new ArrayList<ForecastMethodValue>(afm.getForecastMethodValues()));
        // Stamping after the list copy keeps the temporary lock version on the method that is
        // about to be saved.
        addLockVersionIfNotExists(afm);
        if (shouldExplicitySaveFMVals) {
            // The method is saved before its values so each value can reference it.
            hSession.save("AbstractForecastMethodTemp", afm);
            List<ForecastMethodValue> afmvList = afm.getForecastMethodValues();

            for (ForecastMethodValue fmv : afmvList) { //connect ForecastMethod to ForecastMethodValue
                // Unlike the spread values, every non-null forecast value is saved here, whether
                // or not it has an object id.
                if (fmv != null) {
                    addLockVersionIfNotExists(fmv);
                    hSession.evict(fmv);
                    //connects the fmv with the corresponding ForecastMethod
                    fmv.setForecastMethod(afm);
                    hSession.save("ForecastMethodValueTemp", fmv);
                    getSession().evict(fmv);
                }
            }
        } else { //no explicit values so only the forecast method is saved
            hSession.save("AbstractForecastMethodTemp", afm);
        }

        //connect the data item to its child components
        obj.setSpreadMethod(asm);
        // The item now points at the method instances that were just saved under the temporary
        // mappings.
        obj.setForecastMethod(afm);
        // The item is evicted from both sessions so saving it under the temporary mapping does not
        // clash with its permanent instance.
        getSession().evict(obj);

        hSession.evict(obj);
        // Saved after its methods, so the temp item references their temporary copies.
        hSession.save("StatisticDataItemTemp", obj);

        //connect the session view to the new temp data item
        statsv.setTempDataItem(obj);
        updateStatSessionViewTotal(obj, statsv);//fills in the total
        // Updating the view stores the new link to the temp item and the recomputed total in the
        // same transaction.
        hSession.update(statsv);
        if (obj.getStatisticDataItemValues() != null) {
            for (StatisticDataItemValue statDataItemValue : obj.getStatisticDataItemValues()) {
                // Each value is detached from the Spring-managed session, saved under the
                // temporary mapping in the short session, and reattached with LockMode.NONE.
                getSession().evict(statDataItemValue);
                hSession.save("StatisticDataItemValueTemp", statDataItemValue);
                getSession().lock("StatisticDataItemValueTemp", statDataItemValue, LockMode.NONE);
            }
        }
    }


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
		
			// Counts the session view rows of this session flagged deleted; nothing is removed
			// when there are none.
			SQLQuery shouldDeleteQuery = session.createSQLQuery(shouldUpdateSQL);
			shouldDeleteQuery.setString("session_id", sessionId);
			BigDecimal shouldDeleteCount = (BigDecimal) shouldDeleteQuery.uniqueResult();
			
			// The cast expects the driver to return the count as BigDecimal.
			if (shouldDeleteCount.intValue() > 0){
				//Gather stuff
				SQLQuery qryGetStatParamItemIds = session.createSQLQuery("select perm_spi_id from statistic_session_view where is_deleted = 'T' and session_id = :session_id and perm_spi_id is not null");
				// Perm ids are gathered before any row is removed, because the session view rows
				// they come from are deleted further down.
				qryGetStatParamItemIds.setString("session_id", sessionId);
				List<BigDecimal> statDeleteBucket = qryGetStatParamItemIds.list();
				
											
				//1. delete from spread_method_param_val
				SQLQuery delSpreadValQry =  session.createSQLQuery(this.getGlobalDelSpreadValSQL());
				// Value rows of the spread methods of the deleted items go first, before the
				// methods and items they belong to.
				delSpreadValQry.setString("session_id", sessionId);		
				delSpreadValQry.executeUpdate();
				
				//2. delete from forecast_method_param_val
				SQLQuery delForecastValQry = session.createSQLQuery(this.getGlobalDelForecastValSQL());
				// Forecast method values of the deleted items are removed next.
				delForecastValQry.setString("session_id", sessionId);
				delForecastValQry.executeUpdate();
				
				//3. delete from statistic_data_item_value
				SQLQuery delStatValQry = session.createSQLQuery(this.getGlobalDelStatValsSQL());
				// Statistic value rows of the deleted coordinates are removed before the items
				// themselves.
				delStatValQry.setString("session_id", sessionId);		
				delStatValQry.executeUpdate();
				
				//gather the spread forecast method_ids
				List<BigDecimal> forecastMethodList = new ArrayList<BigDecimal>();
				List<BigDecimal> spreadMethodList = new ArrayList<BigDecimal>();
				// Forecast and spread method ids are read before the session view rows are
				// deleted, because this query finds the items through those rows.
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
					// Both ids of each row are added, including nulls.
					forecastMethodList.add((BigDecimal) fmSmR[0]);
					spreadMethodList.add((BigDecimal) fmSmR[1]);
				}
				
				//Delete from statistic_session_view
				SQLQuery delSVQry = session.createSQLQuery(this.getGlobalDelFromSessionViewSQL());
				// After this delete the flagged rows are gone; the remaining steps rely on the
				// lists gathered above.
				delSVQry.setString("session_id", sessionId);
				delSVQry.executeUpdate();
				
				
				
				
				// The item delete needs at least one gathered perm id.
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

								// The returned condition replaces a single IN list and comes with
								// the parameter lists it refers to.
								resultHql = HibernateQueryUtil.splitBigInStatement(statDeleteBucket, inStatement, resultParamMap);
								sb.append(resultHql);
								
							}
						
							SQLQuery delStatQry = session.createSQLQuery(sb.toString());
							
							if (!resultParamMap.isEmpty()) {
								for (String param : resultParamMap.keySet()) {
									delStatQry.setParameterList(param, resultParamMap.get(param));
								}
							}
						
							// Items are removed after their values but before the forecast and
							// spread methods they point to.
							delStatQry.executeUpdate();
									

						
						
					}
					
				}
				

				//5. delete from forecast_method_parameters - remember the forecast method ids
				if (forecastMethodList.size() > 0){
						
					// Forecast methods are deleted by the ids gathered before the items were
					// removed.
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
								delForecastQry.setParameterList(param, resultParamMap.get(param));
							}
						}
					
						// Removes the forecast methods of the deleted items.
						delForecastQry.executeUpdate();
							
					
					
				}

				//6. delete from spread_method_parameters - remember the spread method ids
				if (spreadMethodList.size() > 0){
					
					// Spread methods are deleted last, by the ids gathered earlier.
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
								delSpreadQry.setParameterList(param, resultParamMap.get(param));
							}
						}
					
						// Removes the spread methods of the deleted items, completing the
						// bottom-up deletion.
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
				// Temp ids are gathered first, because the session view rows they come from may be
				// deleted or cleared below.
				qryGetTempParamIds.setString("session_id", sessionId);
				List<BigDecimal> statParamIdList = qryGetTempParamIds.list();				
				
				//1. delete from SPREAD_METHOD_PARAM_VAL_SVTMP
				SQLQuery delSpreadValQry =  session.createSQLQuery(this.getCleanSessionlDelSpreadValTempSQL());
				// Deletes temporary spread values of the session's temp items first.
				delSpreadValQry.setString("session_id", sessionId);		
				delSpreadValQry.executeUpdate();
				
				
				//2. delete from FORECST_METHOD_PARAM_VAL_SVTMP
				SQLQuery delForecastValQry = session.createSQLQuery(this.getCleanSessionForecastValTempSQL());
				// Temporary forecast values follow.
				delForecastValQry.setString("session_id", sessionId);
				delForecastValQry.executeUpdate();
								
				//3. delete from STATISTIC_DATA_ITEM_VAL_SVTMP
				SQLQuery delStatValQry = session.createSQLQuery(this.getCleanSessionStatValsTempSQL());
				// Temporary statistic values come next; the statement also requires the value's
				// own session_id to match.
				delStatValQry.setString("session_id", sessionId);		
				delStatValQry.executeUpdate();	
				
				//gather the spread forecast method_ids
				List<BigDecimal> forecastMethodList = new ArrayList<BigDecimal>();
				List<BigDecimal> spreadMethodList = new ArrayList<BigDecimal>();
				// Method ids are read while the session view still holds the temp ids.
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
				
			
				// With the flag set, every session view row of the session is removed; otherwise
				// only the temp ids are cleared, so the rows and their perm pairings remain.
				if (isCleanSessionView	){
					//Remove all in session view
					
					
					SQLQuery delSVQry =  session.createSQLQuery("delete from STATISTIC_SESSION_VIEW where session_id = :session_id");
					delSVQry.setString("session_id", sessionId);
					delSVQry.executeUpdate();
					
				} else {			
					// Leaves each row pointing only at its perm item.
					nullifyTempIdsInSessionView(session, sessionId);
					
				}
				
					//4. delete from STATISTIC_PARAM_ITEM_SVTMP based on the temporary ids of the session
					if (!statParamIdList.isEmpty()) {
						
						// Temporary items are removed only when at least one temp id was gathered.
						Map<String, List> resultParamMap = new HashMap<String, List>();			
						
						String inStatement=null;
						String resultHql =null;
						
						StringBuffer sb= new StringBuffer();
						sb.append(" delete STATISTIC_PARAM_ITEM_SVTMP ");
						sb.append(" where ");
						// Besides the gathered ids, the session_id condition keeps the delete
						// within this session's rows.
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
								delStatQry.setParameterList(param, resultParamMap.get(param));
							}
						}
						
						// The session id is bound after the list parameters.
						delStatQry.setString("session_id", sessionId);
						delStatQry.executeUpdate();
						
					}
					
					
				//5. delete from FORECAST_METHOD_PARAM_SVTMP - remember the forecast method ids
				if (forecastMethodList.size() > 0){
					
					// Repeats the size test just made, so the block runs whenever any forecast id
					// was gathered.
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
									delForecastQry.setParameterList(param, resultParamMap.get(param));
								}
							}
							// The session condition limits the delete to this session's temporary
							// forecast methods.
							delForecastQry.setString("session_id", sessionId);
								
							delForecastQry.executeUpdate();
						
					}
					
				}
				
				//6. delete from SPREAD_METHOD_PARAMETERS_SVTMP - remember the spread method ids
				if (spreadMethodList.size() > 0){
					
						
					// Runs whenever any spread id was gathered.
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
								delSpreadQry.setParameterList(param, resultParamMap.get(param));
							}
						}
						// The session condition limits the delete to this session's temporary
						// spread methods.
						delSpreadQry.setString("session_id", sessionId);
							
						delSpreadQry.executeUpdate();

					}
				
				}
						
	
	} 

/**
 * 1. delete from spread_method_param_val
 */
private String getGlobalDelSpreadValSQL(){
	
	
	// Builds the delete of spread method values whose method is referenced by a
	// statistic_param_item row that a flagged session view row of this session points to.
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
	
	// Builds the delete of temporary spread values whose method belongs to a temporary item
	// referenced by any session view row of the session.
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
	
	// Builds the delete of forecast values whose method is referenced by a statistic_param_item
	// row that a flagged session view row points to.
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
	
	// Builds the delete of temporary forecast values whose method belongs to a temporary item
	// referenced by any session view row of the session.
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
	
	// Deletes temporary forecast methods by a bound id list, restricted to the session;
	// deleteForecastDataItems binds both parameters.
	StringBuffer sb = new StringBuffer();
	sb.append("delete from FORECAST_METHOD_PARAM_SVTMP where objectid in ( :fmids ) and session_id = :session_id");
	
	return sb.toString();
}


private String getCleanSessionSpreadTempSQL(){
	
	// Deletes temporary spread methods by a bound id list, restricted to the session;
	// deleteSpreadDataItems binds both parameters.
	StringBuffer sb = new StringBuffer();

	sb.append("delete from SPREAD_METHOD_PARAMETERS_SVTMP where objectid in ( :smids ) and session_id = :session_id");
	
	return sb.toString();
}



private String getGlobalDelSpreadSQL2(){
	
	// Deletes permanent spread methods by a bound id list, with no session condition.
	StringBuffer sb = new StringBuffer();
	sb.append("delete from spread_method_parameters where objectid in ( :smids )");
	
	return sb.toString();
}

/**
 * 6. delete from spread_method_parameters
 */
private String getGlobalDelSpreadSQL(){
	
	
	// Builds the delete of the permanent spread methods referenced by statistic_param_item rows
	// that flagged session view rows of the session point to.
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
	
	// Builds the delete of permanent statistic values by the entity, department and statistic of
	// the flagged items and by the data types of their data sets; the four conditions are checked
	// separately.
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
	
	// Builds the same value delete for the temporary value table, driven by the session view's
	// temp ids and also requiring the value's own session_id.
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

	// Builds the delete of the permanent items that flagged session view rows of the session point
	// to.
	StringBuffer sb = new StringBuffer();
	sb.append(" delete STATISTIC_PARAM_ITEM ");
	sb.append(" where ");
	sb.append(" objectid in  ");	
	sb.append(" \t\t\t( select perm_spi_id from statistic_session_view where is_deleted = 'T' and session_id = :session_id ) ");



	return sb.toString();
}

private String getGlobalDelStatSQL2(){

	// Builds the delete of permanent items by a bound id list.
	StringBuffer sb = new StringBuffer();
	sb.append(" delete STATISTIC_PARAM_ITEM ");
	sb.append(" where ");
	sb.append(" objectid in  ");	
	sb.append("  ( :spids ) ");



	return sb.toString();
}

private String getCleanSessionStatTempSQL(){
	
	// Builds the delete of the temporary items that any session view row of the session points to.
	StringBuffer sb = new StringBuffer();
	sb.append(" delete STATISTIC_PARAM_ITEM_SVTMP ");
	sb.append(" where ");
	sb.append(" objectid in  ");	
	sb.append(" ( select temp_spi_id from statistic_session_view where session_id = :session_id ) ");
	
	return sb.toString();
}

private String getCleanSessionStatTempSQL2(){
	
	// Builds the delete of temporary items by a bound id list, restricted to the session.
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
	
	// Rows not flagged deleted stay in the session view.
	StringBuffer sb = new StringBuffer();
	sb.append("delete from statistic_session_view where session_id = :session_id and is_deleted= 'T'");
	
	return sb.toString();
}


	/**
	 * Copies items that exist only in temporary storage into the permanent tables: session view
	 * rows with a temp id, no perm id and not flagged deleted. Forecast and spread methods with
	 * their values go first, then the items and their values, and the number of copied values is
	 * checked against the number of copied items.
	 */
	private void insertIntoPerm(Session session, String sessionId) {
		
		// first check to see if there is anything to insert
		String insertCountSQL = "select count(objectid) from statistic_session_view where is_deleted = 'F' " +
				"and perm_spi_id is null and temp_spi_id is not null and session_id = :session_id";
		// Everything below is skipped when the session has no such rows.
		SQLQuery insertCountQuery = session.createSQLQuery(insertCountSQL);
		insertCountQuery.setString("session_id", sessionId);
		
		// The cast expects the driver to return the count as BigDecimal.
		BigDecimal insertCount = (BigDecimal) insertCountQuery.uniqueResult();
	
		if (insertCount.intValue() > 0) {
	
			// Insert the records from the temp tables into the permanent tables
			// making sure to address the forecast and spread methods.	
			try {
				
				// Methods are copied before the items, so the method ids the new items carry
				// already exist in the permanent tables.
				insertFMAndValues(session, sessionId, false);
				
				insertSMAndValues(session, sessionId, false);
				
				// store the statistic parameter items into the permanent table (set '0' for 
				// the lockversion)
				SQLQuery insStatQry = session.createSQLQuery(getGlobalInsStatSQL());
				insStatQry.setString("session_id", sessionId);
				// m is the number of items copied, one per qualifying session view row.
				int m = insStatQry.executeUpdate();
				
				SQLQuery insStatValQry = session.createSQLQuery(getGlobalInsStatValSQL2());
				insStatValQry.setString("session_id", sessionId);
				// n is the number of value rows copied for those items.
				int n = insStatValQry.executeUpdate();
				
				// we do a quick sanity check to verify that if there was one parameter item added
				// then there should have been 12 values added
				if (m*NUM_STAT_VALS != n) {
					// Example: 3 copied items need 36 copied values; 35 or 37 raise the error. Any
					// HibernateException during the copy is reported as a unique constraint
					// violation.
					AllianceExceptionHelper.logAndThrowAllianceException(new AllianceServerSidePagingException( "There should have been 12 statistic values for a single statistic param item" ));
				}
				
			} catch (HibernateException e) {
		    	AllianceExceptionHelper.logAndThrowAllianceException(new AllianceServerSidePagingException("Unique Constraint Violated in Permanent Storage.", e));
		    } catch (AllianceServerSidePagingException e) {
		    	AllianceExceptionHelper.logAndThrowAllianceException(e);
		    }
			
		}
		
	}
	
	/**
	 * Copies temporary forecast methods and then their values into the permanent tables. With
	 * forUpdate false the rows come from session view rows without a perm id (new items); with
	 * true, from rows that have both ids (edited items).
	 */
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
	
	/**
	 * Copies temporary spread methods and then their values, selecting rows by forUpdate the same
	 * way as insertFMAndValues.
	 */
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
		
		// Builds an insert of temporary values filtered separately by the entity, department and
		// statistic of new items and by their data sets' types, for the session's own value rows.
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
	
	/**
	 * Builds the insert that copies the session's temporary values of new items into
	 * statistic_data_item_value, matching each value to its session view row on entity,
	 * department, statistic, session and the data type of the view's data set. Object ids are
	 * copied unchanged and lockversion starts at '0'.
	 */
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

	/**
	 * Builds the insert that copies new temporary items into statistic_param_item with their own
	 * object ids. The forecast and spread method columns take the temporary method ids, which
	 * match because insertFMAndValues and insertSMAndValues copy methods with unchanged object
	 * ids.
	 */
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

	/**
	 * Builds the insert that copies temporary spread values into spread_method_param_val, keeping
	 * object ids and pointing each at its temporary method's id.
	 */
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
		// forUpdate picks rows with both ids; otherwise rows without a perm id.
		if (!forUpdate) {
			sb.append(" select spread_method_param_svtmp_id from STATISTIC_PARAM_ITEM_SVTMP where objectid in ( select temp_spi_id from statistic_session_view where is_deleted = 'F' and perm_spi_id is null and temp_spi_id is not null and session_id = :session_id )   ");
		} else {
			sb.append(" select spread_method_param_svtmp_id from STATISTIC_PARAM_ITEM_SVTMP where objectid in ( select temp_spi_id from statistic_session_view where is_deleted = 'F' and perm_spi_id is not null and temp_spi_id is not null and session_id = :session_id )   ");
		}
		sb.append(" ) ");

		return sb.toString();
	}

	/**
	 * Builds the insert that copies temporary spread methods into spread_method_parameters,
	 * keeping their object ids and resetting lockversion to '0'.
	 */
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

		// The two branches differ only in the perm_spi_id test.
		if (!forUpdate) {
			sb.append("   objectid in ( select spread_method_param_svtmp_id from STATISTIC_PARAM_ITEM_SVTMP where objectid in ( select temp_spi_id from statistic_session_view where is_deleted = 'F' and perm_spi_id is null and temp_spi_id is not null and session_id = :session_id ) ) ");
		} else {
			sb.append("   objectid in ( select spread_method_param_svtmp_id from STATISTIC_PARAM_ITEM_SVTMP where objectid in ( select temp_spi_id from statistic_session_view where is_deleted = 'F' and perm_spi_id is not null and temp_spi_id is not null and session_id = :session_id ) ) ");
		}

		return sb.toString();
	}

	/**
	 * Builds the insert that copies temporary forecast values into forecast_method_param_val,
	 * keeping object ids and pointing each at its temporary method's id.
	 */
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

		// The two branches differ only in the perm_spi_id test, choosing new or edited items.
		if (!forUpdate) {
			sb.append(" select forecast_method_param_svtmp_id from STATISTIC_PARAM_ITEM_SVTMP where objectid in ( select temp_spi_id from statistic_session_view where is_deleted = 'F' and perm_spi_id is null and temp_spi_id is not null and session_id = :session_id )   ");
		} else {
			sb.append(" select forecast_method_param_svtmp_id from STATISTIC_PARAM_ITEM_SVTMP where objectid in ( select temp_spi_id from statistic_session_view where is_deleted = 'F' and perm_spi_id is not null and temp_spi_id is not null and session_id = :session_id )   ");
		}

		sb.append(" ) ");

		return sb.toString();
	}

	/**
	 * Builds the insert that copies temporary forecast methods into FORECAST_METHOD_PARAMETERS;
	 * the column list and the select list must stay in the same order.
	 */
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

		// The two branches differ only in the perm_spi_id test.
		if (!forUpdate) {
			sb.append("   objectid in ( select forecast_method_param_svtmp_id from STATISTIC_PARAM_ITEM_SVTMP where objectid in ( select temp_spi_id from statistic_session_view where is_deleted = 'F' and perm_spi_id is null and temp_spi_id is not null and session_id = :session_id) ) ");
		} else {
			sb.append("   objectid in ( select forecast_method_param_svtmp_id from STATISTIC_PARAM_ITEM_SVTMP where objectid in ( select temp_spi_id from statistic_session_view where is_deleted = 'F' and perm_spi_id is not null and temp_spi_id is not null and session_id = :session_id) ) ");
		}

		return sb.toString();
	}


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
		// The count covers session view rows with both ids that are not flagged deleted.
		SQLQuery shouldUpdateQuery = session.createSQLQuery(shouldUpdateSQL);
		shouldUpdateQuery.setString("session_id", sessionId);

		// The cast expects the driver to return the count as BigDecimal.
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
			// Reads the perm items' current forecast and spread method ids before anything
			// changes; once the items point at the copied methods, these old ids are the ones to
			// remove.
			SQLQuery newQuery = session.createSQLQuery(newQuerySQL);
			newQuery.setString("session_id", sessionId);
			// Each row holds perm id, temp id, forecast method id and spread method id, in that
			// order.
			List<Object[]> permFmSmIds = newQuery.list();

			// insert the forecast methods and their values
			insertFMAndValues(session, sessionId, true);
			// insert the spread methods and their values
			insertSMAndValues(session, sessionId, true);

			List<BigDecimal> forecastMethodIdList = new ArrayList<BigDecimal>();
			List<BigDecimal> spreadMethodIdList = new ArrayList<BigDecimal>();

			// Old method ids are collected from the third and fourth columns of each row.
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

			// Values of the old forecast methods go before the methods themselves.
			SQLQuery deletePermFMVals = session
					.createSQLQuery(deletePermForecastMethodVals);
			// The list is non-empty here because the count above was positive and each counted row
			// is joined to its perm item.
			deletePermFMVals.setParameterList("fmids", forecastMethodIdList);
			deletePermFMVals.executeUpdate();

			// delete the forecast methods here.
			String deletePermForecastMethods = " delete "
					+ " from  FORECAST_METHOD_PARAMETERS"
					+ " where objectid in ( :fmids ) ";
			// The old forecast methods are deleted after their values.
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

			// Values of the old spread methods go before the methods.
			SQLQuery deletePermSMVals = session
					.createSQLQuery(deletePermSpreadMethodVals);
			deletePermSMVals.setParameterList("smids", spreadMethodIdList);
			deletePermSMVals.executeUpdate();

			// delete the spread methods here.
			String deletePermSpreadMethods = " delete"
					+ " from SPREAD_METHOD_PARAMETERS"
					+ " where objectid in ( :smids ) ";
			// The old spread methods are deleted last.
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
		// Counts the temporary items of edited rows before updating, so the number of rows written
		// can be checked.
		globalUpdateStatDataItemCnt.setString("session_id", sessionId);
		// The cast expects the driver to return the count as BigDecimal.
		BigDecimal cmtStatDI = (BigDecimal) globalUpdateStatDataItemCnt
				.uniqueResult();

		// perform the update of perm data items.
		SQLQuery globalUpdateStatDataItem = session
				.createSQLQuery(getGlobalUpdateStatDataItemSQL());
		globalUpdateStatDataItem.setString("session_id", sessionId);
		// Rows whose permanent lock version no longer matches the temporary copy are not updated,
		// which makes this number smaller than the count.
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
		// Counts the temporary items referenced by session view rows with both ids that are not
		// flagged deleted.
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
	 * Returns the SQL writing the temporary statistic param items back onto
	 * their permanent items: the forecast and spread method ids of the
	 * temporary item (copied into the permanent tables by insertFMAndValues
	 * and insertSMAndValues) and the lock version plus one, only where the
	 * permanent lock version still matches the one of the temporary copy
	 * 
	 * @return SQL
	 */
	private String getGlobalUpdateStatDataItemSQL() {
		// The shared fragment finds, for a permanent item, the temporary item paired with it
		// through the session view.
		StringBuffer sb = new StringBuffer();
		// the temporary item paired with the permanent one in the session view
		String tempOfPerm = " from STATISTIC_PARAM_ITEM_SVTMP temp, statistic_session_view sv "
				+ " where temp.objectid = sv.temp_spi_id and sv.perm_spi_id = perm.objectid and sv.is_deleted = 'F' and sv.session_id = :session_id ";

		// Example: a temporary item with lockversion 2 over a permanent item at lockversion 2
		// updates it to lockversion 3 and the temp method ids; a permanent item at 3 is left as it
		// is.
		sb.append(" update statistic_param_item perm set ");
		sb.append(" ( perm.forecast_method_id, perm.spread_method_id, perm.lockversion ) = ");
		sb.append(" ( select temp.forecast_method_param_svtmp_id, temp.spread_method_param_svtmp_id, temp.lockversion + 1 ");
		sb.append(tempOfPerm);
		sb.append(" ) ");
		sb.append(" where ");
		sb.append("   perm.objectid in (select perm_spi_id from statistic_session_view where perm_spi_id is not null and temp_spi_id is not null and is_deleted = 'F' and session_id = :session_id ) ");
		sb.append("   and perm.lockversion = ( select temp.lockversion ");
		sb.append(tempOfPerm);
		sb.append(" ) ");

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
		// Counts the session's temporary forecast values of edited items before updating.
		globalUpdateForecastMethodValCnt.setString("session_id", sessionId);
		// The cast expects the driver to return the count as BigDecimal.
		BigDecimal cntFMVal = (BigDecimal) globalUpdateForecastMethodValCnt
				.uniqueResult();

		// perform the update of the forecast method values
		SQLQuery globalUpdateForecastMethodVal = session
				.createSQLQuery(getGlobalUpdateForecastMethodValSQL());
		globalUpdateForecastMethodVal.setString("session_id", sessionId);
		// checkForEquality compares this row count with the count above.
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
		// Counts temporary forecast values whose method belongs to an edited item, also requiring
		// the value's own SESSION_ID.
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
	 * Returns the SQL writing the temporary forecast method values back onto
	 * the values of the same period of the permanent forecast methods, only
	 * where the permanent lock version still matches the temporary one
	 * 
	 * @return SQL
	 */
	private String getGlobalUpdateForecastMethodValSQL() {
		// Values are paired by period: each permanent value takes the temporary value of the same
		// PERIOD_VALUE of the paired item's temporary forecast method.
		StringBuffer sb = new StringBuffer();
		// the temporary value of the same period of the temporary forecast
		// method paired with the permanent one through the session view
		String tempOfPerm = " from FORECST_METHOD_PARAM_VAL_SVTMP temp "
				+ " where temp.PERIOD_VALUE = perm.PERIOD_VALUE and temp.FORECAST_METHOD_PARAM_SVTMP_ID in ( "
				+ "   select tgl.forecast_method_param_svtmp_id from statistic_session_view sv, statistic_param_item pgl, STATISTIC_PARAM_ITEM_SVTMP tgl "
				+ "   where sv.perm_spi_id = pgl.objectid and sv.temp_spi_id = tgl.objectid and sv.is_deleted = 'F' and sv.session_id = :session_id "
				+ "   and pgl.forecast_method_id = perm.FORECAST_METHOD_PARAMETER_ID ) ";

		// Example: a permanent value at lockversion 4 whose temporary partner is at 4 takes its
		// VALUE, FIXED_VALUE and lockversion 5.
		sb.append(" update FORECAST_METHOD_PARAM_VAL perm set ");
		sb.append(" ( perm.VALUE, perm.FIXED_VALUE, perm.LOCKVERSION ) = ");
		sb.append(" ( select temp.VALUE, temp.FIXED_VALUE, temp.LOCKVERSION + 1 ");
		sb.append(tempOfPerm);
		sb.append(" ) ");
		sb.append(" where ");
		sb.append("   perm.FORECAST_METHOD_PARAMETER_ID in (select forecast_method_id from statistic_param_item where objectid in (select perm_spi_id from statistic_session_view where perm_spi_id is not null and temp_spi_id is not null and is_deleted = 'F' and session_id = :session_id) ) ");
		sb.append("   and perm.LOCKVERSION = ( select temp.LOCKVERSION ");
		sb.append(tempOfPerm);
		sb.append(" ) ");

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
		// Counts the session's temporary forecast methods of edited items before updating.
		globalUpdateForecastMethodCnt.setString("session_id", sessionId);
		BigDecimal ctFM = (BigDecimal) globalUpdateForecastMethodCnt
				.uniqueResult();

		// perform the update of fm
		SQLQuery globalUpdateForecastMethod = session
				.createSQLQuery(getGlobalUpdateForecastMethodSQL());
		// checkForEquality compares this row count with the count above.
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

		// Counts temporary forecast methods referenced by edited items and belonging to the
		// session.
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
	 * Returns the SQL writing the temporary forecast methods back onto the
	 * permanent forecast methods they were copied from, only where the
	 * permanent lock version still matches the temporary one
	 * 
	 * @return SQL
	 */
	private String getGlobalUpdateForecastMethodSQL() {
		// The same column list is used for both sides of the update, so one list keeps the two in
		// the same order.
		StringBuffer sb = new StringBuffer();
		String columns = "START_MONTH_ID_1, END_MONTH_ID_1, START_MONTH_ID_2, END_MONTH_ID_2, START_MONTH_ID_3, END_MONTH_ID_3, "
				+ "START_MONTH_INDEX, END_MONTH_INDEX, PERCENT_CHANGE, WEIGHT_1, WEIGHT_2, WEIGHT_3, MULTI_YEAR_AVERAGE_FLAG, "
				+ "STATISTIC_ID, DEPARTMENT_ID, FORECAST_METHOD, RATE, STATISTIC_GROUP_ID, SRC_DATA_SET_ID_1, SRC_DATA_SET_ID_2, SRC_DATA_SET_ID_3, "
				+ "ACCOUNT_CODE_ID, ACCOUNT_CODE_GROUP_ID, JOB_CODE_ID, JOB_CODE_GROUP_ID, PAY_TYPE_ID, PAY_TYPE_GROUP_ID, LOCKVERSION";
		// the temporary forecast method of the temporary item paired with the
		// permanent item holding this forecast method
		String tempOfPerm = " from FORECAST_METHOD_PARAM_SVTMP temp "
				+ " where temp.objectid in ( "
				+ "   select tgl.forecast_method_param_svtmp_id from statistic_session_view sv, statistic_param_item pgl, STATISTIC_PARAM_ITEM_SVTMP tgl "
				+ "   where sv.perm_spi_id = pgl.objectid and sv.temp_spi_id = tgl.objectid and sv.is_deleted = 'F' and sv.session_id = :session_id "
				+ "   and pgl.forecast_method_id = perm.objectid ) ";

		sb.append(" update FORECAST_METHOD_PARAMETERS perm set ");
		sb.append(" ( ").append(columns).append(" ) = ");
		// LOCKVERSION occurs once in the list, at its end, so only that entry becomes LOCKVERSION
		// + 1; a new column whose name contains LOCKVERSION would be rewritten too.
		sb.append(" ( select ").append(columns.replace("LOCKVERSION", "LOCKVERSION + 1"));
		sb.append(tempOfPerm);
		sb.append(" ) ");
		sb.append(" where ");
		sb.append("   perm.objectid in (select forecast_method_id from statistic_param_item where objectid in (select perm_spi_id from statistic_session_view where perm_spi_id is not null and temp_spi_id is not null and is_deleted = 'F' and session_id = :session_id) ) ");
		sb.append("   and perm.LOCKVERSION = ( select temp.LOCKVERSION ");
		sb.append(tempOfPerm);
		sb.append(" ) ");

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
		// Counts temporary spread values of edited items before updating.
		globalUpdateSpreadMethodValCnt.setString("session_id", sessionId);
		BigDecimal ctSMVals = (BigDecimal) globalUpdateSpreadMethodValCnt
				.uniqueResult();

		// perform the update of the spread method values
		SQLQuery globalUpdateSpreadMethodVal = session
				.createSQLQuery(getGlobalUpdateSpreadMethodValSQL());
		// checkForEquality compares this row count with the count above.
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
		// Counts temporary spread methods of edited items before updating.
		globalUpdteSMCnt.setString("session_id", sessionId);
		BigDecimal ctSM = (BigDecimal) globalUpdteSMCnt.uniqueResult();

		// 2) Now perform the update
		SQLQuery globalUpdateSpreadMethod = session
				.createSQLQuery(getGlobalUpdateSpreadMethodSQL());
		// checkForEquality compares this row count with the count above.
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
		// Counts temporary values of edited items before updating.
		globalUpdteStatValsCnt.setString("session_id", sessionId);
		BigDecimal ctStatvals = (BigDecimal) globalUpdteStatValsCnt
				.uniqueResult();

		SQLQuery globalUpdteStatVals = session
				.createSQLQuery(getGlobalUpdateStatDataItemValsSQL());
		// Rows whose permanent lock version differs from the temporary one are not updated.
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
		// Raises an error with no message when the number of updated rows differs from the count.
		// Example: a count of 4 with 3 rows updated raises it; the count must not be null.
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

		// Counts temporary spread values whose method belongs to an edited item.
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
	 * Returns the SQL writing the temporary spread method values back onto
	 * the values of the same period of the permanent spread methods, only
	 * where the permanent lock version still matches the temporary one
	 * 
	 * @return SQL
	 */
	private String getGlobalUpdateSpreadMethodValSQL() {
		// Values are paired by period with the temporary values of the paired item's temporary
		// spread method.
		StringBuffer sb = new StringBuffer();
		// the temporary value of the same period of the temporary spread
		// method paired with the permanent one through the session view
		String tempOfPerm = " from spread_method_param_val_svtmp temp "
				+ " where temp.period_value = perm.period_value and temp.spread_method_param_svtmp_id in ( "
				+ "   select tgl.spread_method_param_svtmp_id from statistic_session_view sv, statistic_param_item pgl, STATISTIC_PARAM_ITEM_SVTMP tgl "
				+ "   where sv.perm_spi_id = pgl.objectid and sv.temp_spi_id = tgl.objectid and sv.is_deleted = 'F' and sv.session_id = :session_id "
				+ "   and pgl.spread_method_id = perm.spread_method_parameter_id ) ";

		// Example: a permanent value at lockversion 1 whose temporary partner is at 1 takes its
		// value and lockversion 2.
		sb.append(" update spread_method_param_val perm set ");
		sb.append(" ( perm.value, perm.lockversion ) = ");
		sb.append(" ( select temp.value, temp.lockversion + 1 ");
		sb.append(tempOfPerm);
		sb.append(" ) ");
		sb.append(" where ");
		sb.append("   perm.spread_method_parameter_id in (select spread_method_id from statistic_param_item where objectid in (select perm_spi_id from statistic_session_view where perm_spi_id is not null and temp_spi_id is not null and is_deleted = 'F' and session_id = :session_id) ) ");
		sb.append("   and perm.lockversion = ( select temp.lockversion ");
		sb.append(tempOfPerm);
		sb.append(" ) ");

		return sb.toString();
	}

	/**
	 * Returns the SQL counting the temporary spread methods to be written
	 * back
	 * 
	 * @return SQL
	 */
	private String getGlobalUpdateCntForSMSQL() {
		// Counts temporary spread methods referenced by edited items.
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
		// Counts temporary values whose entity, department and statistic match an edited item and
		// whose data type is that of the item's data set.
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
		// Builds the update of permanent spread methods from their temporary counterparts. Here
		// the pairing goes through matching entity, department, statistic and data set between
		// statistic_param_item and its temporary table rather than through the session view's own
		// id pair. The lock version column sits in the middle of the list, so its subquery, which
		// yields the temporary lock version plus one, must stay in that position of the select
		// list.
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

		// Only spread methods referenced by edited items are touched, and only while their lock
		// version still equals the temporary one.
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


	/*
	 * Builds the update that copies total_volume from the session temp values into
	 * statistic_data_item_value for the session view items that have both a temp and a
	 * perm id, incrementing lockversion. A row is only updated while its lockversion still
	 * matches the one of the temp copy, so values changed in another transaction are not
	 * overwritten.
	 */
	private String getGlobalUpdateStatDataItemValsSQL(){
		// The select returns the temporary value with the same period, entity, department and
		// statistic, limited to data types of edited items' data sets.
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
		// The four conditions select permanent values of edited items' entities, departments,
		// statistics and data types, each checked separately.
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
	
	/**
	 * Makes the temp id of each new item its perm id, which matches the permanent row because
	 * insertIntoPerm copies items with unchanged object ids.
	 */
	private void swapTempIdsToPermInSessionView(Session session, String sessionId) {
		//1. swap the ids
		SQLQuery updSVQry = session.createSQLQuery(getGlobalTempToPermIDSwapSQL());
		updSVQry.setString("session_id", sessionId);
		updSVQry.executeUpdate();
	}
	
	/**
	 * Clears the temp id of every session view row of the session.
	 */
	private void nullifyTempIdsInSessionView(Session session, String sessionId) {
		//1. clear the temp ids
		SQLQuery updSVQry = session.createSQLQuery(getGlobalNullifyTempSQL());
		updSVQry.setString("session_id", sessionId);
		updSVQry.executeUpdate();
	}	
	
	private String getGlobalTempToPermIDSwapSQL(){
		StringBuffer sb = new StringBuffer();
		
		// Rows that already have a perm id, or are flagged deleted, are not changed.
		sb.append("update statistic_session_view a set a.perm_spi_id = a.TEMP_SPI_ID where a.perm_spi_id is null and a.temp_spi_id is not null and a.is_deleted = 'F' and a.session_id = :session_id ");
		
		return sb.toString();
	}
	
	private String getGlobalNullifyTempSQL(){
		StringBuffer sb = new StringBuffer();
		
		// Applies to every row of the session, deleted or not.
		sb.append(" update statistic_session_view o1 set o1.temp_spi_id = null where o1.session_id = :session_id");
		
		return sb.toString();
	}	
	
	/**
	 * Removes the session's temporary data and clears the temp ids, keeping the session view rows
	 * and their perm pairings.
	 */
	private void executeGlobalTempTableCleanUp(Session session, String sessionId) {
		deleteDataFromTempStorage(session, sessionId, false);
	}

	/**
	 * Deletes by dimensions in a short transaction. With shouldDeleteFromTemp the session's
	 * temporary rows for the product of the given data sets and dimension lists are removed at
	 * once, children before parents, and the matching session view rows go too; otherwise the
	 * matching session view rows are only flagged deleted.
	 */
	@Override
	public void delete(List<FinancialSet> financialSets, Map<DimensionsEnum, List<DimensionInterface>> dimsMap, String sessionId, boolean shouldDeleteFromTemp) {
		Session hSession = null;
		try {

			hSession = getNewSession();
			hSession.getTransaction().begin();
			
			if(shouldDeleteFromTemp){
				
				//gather the dimension lists of the statistic data items which are to be deleted
				List<DimensionInterface> entityList = dimsMap.get(DimensionsEnum.ENTITY);
				// The dimension lists are bound directly as IN lists below, so each must be
				// non-null.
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
				
				// Reads the temporary forecast and spread method ids of the rows to delete before
				// those rows are removed.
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
				
				// Both ids of each row are collected, nulls included.
				for(Object[] fmSmR : fmSmRs){
					forecastMethodList.add((BigDecimal)fmSmR[0]);
					spreadMethodList.add((BigDecimal)fmSmR[1]);
				}

				//4. delete the statistic param items
				this.deleteStatisticDataItems(hSession, financialSets, entityList, deptList, statList, sessionId);

				
				//5. delete the forecast data items
				if(forecastMethodList.size() > 0){
					// Temporary forecast methods are deleted after the items that reference them.
					this.deleteForecastDataItems(hSession, forecastMethodList, sessionId);
				}
				
				//6. delete the spread data items
				if(spreadMethodList.size() > 0){
					// Temporary spread methods are deleted after the items that reference them.
					this.deleteSpreadDataItems(hSession, spreadMethodList, sessionId);					
				}
				
				//7. delete the session view
				this.deleteStatisticSessionViewItems(hSession, financialSets, entityList, deptList, statList, sessionId);
								
			}else{

				// Loads the matching non-deleted session view rows in the short session so they
				// can be updated there.
				List<Object[]> statSessionViews = getSessionViewObjByParamsUsingShortSession(financialSets, dimsMap, null, null, -1L, -1L, sessionId, hSession);
				
				for(Object[] objarr : statSessionViews){
					
					StatisticSessionView statSessionView = (StatisticSessionView) objarr[0];
					// Only the flag changes; temporary and permanent rows stay until the session's
					// changes are committed or cleaned.
					statSessionView.setIsDeleted(true);
					hSession.update(statSessionView);
					
				}
				
			}
			// One commit covers every delete or flag of this call.
			hSession.getTransaction().commit();

		} catch (HibernateException e) {
			// The rollback undoes every delete or flag of this call.
			hSession.getTransaction().rollback();
			AllianceExceptionHelper.logAndThrowAllianceException(new AllianceServerSidePagingException("Could not delete by dimension. Transaction rolled back", e));
		} finally {
			hSession.close();
		}
	}
	
	/**
	 * Removes session view rows of the session for every combination of the given entities,
	 * departments, statistics and data sets.
	 */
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

	/**
	 * Deletes temporary spread methods by id, limited to the session.
	 */
	private void deleteSpreadDataItems(Session hSession, List<BigDecimal> spreadMethodList, String sessionId) {
					
		SQLQuery qry = hSession.createSQLQuery(getCleanSessionSpreadTempSQL());

		qry.setParameterList("smids", spreadMethodList);
		
		qry.setParameter("session_id", sessionId);
		
		qry.executeUpdate();
		
	}

	/**
	 * Deletes temporary forecast methods by id, limited to the session.
	 */
	private void deleteForecastDataItems(Session hSession, List<BigDecimal> fmidList, String sessionId) {
					
		SQLQuery qry = hSession.createSQLQuery(getCleanSessionForecastTempSQL());

		qry.setParameterList("fmids", fmidList);
		
		qry.setParameter("session_id", sessionId);
		
		qry.executeUpdate();
		
	}
	
	/**
	 * Removes the session's temporary items for every combination of the given dimensions and data
	 * sets.
	 */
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

	/**
	 * Value rows carry a data type rather than a data set, so the data sets are mapped to their
	 * types first; two data sets of the same type add the same type twice.
	 */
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

	/**
	 * Removes temporary forecast values whose method belongs to one of the session's temporary
	 * items matching the given dimensions and data sets.
	 */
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
	
	/**
	 * Removes temporary spread values whose method belongs to one of the session's temporary items
	 * matching the given dimensions and data sets.
	 */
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

	/**
	 * Detaches an item and its children from the Spring-managed session: values first, then the
	 * forecast method and its values, then the spread method and any user-defined values, and the
	 * item last. Items whose data set is actual are left attached; the item's value list, forecast
	 * method and spread method must not be null.
	 */
	@Override
	public void evict(StatisticDataItem obj) {
		
		//only do this for non actual data items
		if(obj.getBudget().isActual() == false){
			
			// 1. StatisticDataItemValues
			
			List<StatisticDataItemValue> statDataItemValues =  obj.getStatisticDataItemValues();
			
			// Each value is evicted on its own.
			for (StatisticDataItemValue statDataItemValue : statDataItemValues) {
				getSession().evict(statDataItemValue);
			}

			// 2. ForecastMethod and its values
			
			AbstractForecastMethod afm = (AbstractForecastMethod) obj.getForecastMethod();
			// The forecast method is evicted before its values are read from it.
			getSession().evict(afm);
			
			List<ForecastMethodValue> afmvals = afm.getForecastMethodValues();
			for (ForecastMethodValue afmval : afmvals) {

				getSession().evict(afmval);

			}
			
			// 3. SpreadMethod and its user defined values

			AbstractSpreadMethod asm = (AbstractSpreadMethod) obj.getSpreadMethod();
			// The spread method is evicted before its user-defined values.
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

	/**
	 * Evicts each item in turn; items of actual data sets stay attached.
	 */
	@Override
	public void evict(List<StatisticDataItem> tList) {
		
		for (StatisticDataItem statisticDataItem : tList) {
			evict(statisticDataItem);
		}
		
	}	
}
