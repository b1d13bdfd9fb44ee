/*
 * Keeps a per-session, editable copy of general-ledger parameter items. GL_SESSION_VIEW holds one
 * row per session, data set, entity, department and account; each row points at a permanent item,
 * a temporary copy of it, or both, and carries a running total and a deleted flag. initialize
 * fills those rows from gl_param_item. The read methods page through the rows and load, for each
 * row, its temp item when it has one and otherwise its perm item, then attach values, forecast and
 * spread settings and inflation. Saves run in a session from getNewSession and write under the
 * temporary entity names (GLDataItemTemp and its relatives); deletes either flag rows or remove
 * temp data. commitChanges and cleanSessionView call database procedures, and the native SQL
 * helpers further down copy temp methods into the permanent tables and rewrite permanent rows
 * under a lock-version check.
 */
package com.renmevel.budget.dao.hibernate;

import com.renmevel.budget.domain.GLDataItem;
import com.renmevel.budget.domain.GLDataItemValue;
import com.renmevel.budget.domain.GLSessionView;
import com.renmevel.budget.domain.MeasureUnit;
import com.renmevel.budget.forecast.AbstractForecastMethod;
import com.renmevel.budget.forecast.ForecastMethodValue;
import com.renmevel.budget.inflation.AbstractInflation;
import com.renmevel.budget.spread.AbstractSpreadMethod;
import com.renmevel.budget.spread.SpreadMethodValue;
import com.renmevel.budget.spread.UserDefined;
import com.renmevel.common.domain.DataType;
import com.renmevel.common.domain.FinancialSet;
import com.renmevel.dao.FactDataDAO;
import com.renmevel.domain.AccountCode;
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
 * DAO that reads and writes general-ledger data items held in the session view
 * tables, with their temporary and permanent storage.
 */
public class GLDataItemRWHibernateDAOImpl  extends GLDataItemHibernateDAOImpl {

	// statics
	private static final String TEMP_SUFFIX = "Temp";
	/**
	 * Together with TEMP_SUFFIX, these match the "Temp" and "Perm" texts that
	 * addValuesToStatDataItems passes as the suffix that forms the GLDataItemValue entity name.
	 */
	private static final String PERM_SUFFIX = "Perm";
	/**
	 * Index of yearly_total in each row returned by getYearlyValuesFromStatDataItemValue. Its
	 * select list is entity_id, department_id, account_id, yearly_total, so the value 3 picks the
	 * fourth column, the sum.
	 */
	private static final int SUM_POSITION = 3;
	private static final long TEMP_LOCK_VERSION = 0;
	private static final int NUM_STAT_VALS = 12;
	
	/**
	 * Position of the GLSessionView in each tuple the session view queries return. Hibernate puts
	 * the root entity first and adds one element for each join that is not a fetch join, in the
	 * order of the query.
	 */
	private static final int STAT_PARAM_POS = 0;
	/**
	 * Positions 1 and 2 hold the permanent item's forecast method and spread method, which are the
	 * first two non-fetch joins (fm and sm) in the session view queries.
	 */
	private static final int FM_PARAM_POS = 1;
	private static final int SM_PARAM_POS = 2;

	
	/**
	 * Returns one page of items in session view row order. Each row gives its temp item if it has
	 * one and otherwise its permanent item. Values, forecast and spread parameters, spread helper
	 * context and inflation are then applied to the whole list. Everything runs in one template
	 * callback, so the value queries use the same session the callback receives.
	 */
	@Override
	public List<GLDataItem> getData(final List<FinancialSet> financialSets, final Map<DimensionsEnum, List<DimensionInterface>> dimsMap, final long startIndex,final long batchSize, final MeasureUnit timeIncrement, final FactDataDAO.SortOrder orderDescriptor, final String ascDescFlag, final String sessionId) {

		// The callback's session is passed down to addValuesToStatDataItems, so the value queries
		// run in the session this template provides and not in one from getNewSession.
		List<GLDataItem> retTempPermList = getHibernateTemplate().executeFind( new HibernateCallback(){
			public Object doInHibernate(Session session) throws HibernateException, SQLException{

				List<GLDataItem> permList = new ArrayList<GLDataItem>();
				List<GLDataItem> tempList = new ArrayList<GLDataItem>();
				List<GLDataItem> retTempPermList = new ArrayList<GLDataItem>();
				List<GLDataItem> orderedList = new ArrayList<GLDataItem>();

				// get the statistic session view
				List<Object[]> statSVList = getSessionViewObjByParams(financialSets, dimsMap, ascDescFlag, orderDescriptor, startIndex, batchSize, sessionId);

				// sort them into temp and perm
				GLSessionView statSV;
				// The else-if tests the negation of the first condition, so each row adds exactly
				// one item. A row with a temp copy shows the user's edit of this session;
				// otherwise the permanent item is shown.
				for( Object[] objarr : statSVList){
					statSV = (GLSessionView)objarr[0];
					if( !statSV.hasTempObject() ){
						permList.add((GLDataItem) statSV.getPermDataItem());
						orderedList.add((GLDataItem) statSV.getPermDataItem());
					} else if(statSV.hasTempObject() ){
						tempList.add((GLDataItem) statSV.getTempDataItem());
						orderedList.add((GLDataItem) statSV.getTempDataItem());
					}
				}

				// Sizes are taken before addValuesToStatDataItems runs. They are used below to
				// pick out anything appended past these counts to permList or tempList during that
				// call, which then follows the session view rows.
				int permCount = permList.size();
				int tempCount = tempList.size();
				// add the values to the objects - perm and temp
				retTempPermList = addValuesToStatDataItems( permList, financialSets, timeIncrement, dimsMap, sessionId, retTempPermList,tempList, session);
				// keep the order of the session view rows; the items built for data sets follow them
				orderedList.addAll(permList.subList(permCount, permList.size()));
				orderedList.addAll(tempList.subList(tempCount, tempList.size()));
				// The list returned above is replaced by orderedList, which keeps the row order of
				// the query. For example, rows P1, T2, P3 stay P1, T2, P3 rather than the
				// perm-then-temp order P1, P3, T2 in which addValuesToStatDataItems builds its
				// result. With nothing appended, both sublists are empty.
				retTempPermList = orderedList;

				// Set up our forecast properties.
				preInitializeForecastSpreadParameters(retTempPermList, timeIncrement);

				//Initialise the spread helper to give us some shared context and load up our spreadvalues
				initializeSpreadHelper((List)retTempPermList);

				// Inflation data is fetched for the requested data sets and only the entities of
				// the dims map. It is handed with the items to processGLDataItemsForInflation; the
				// third argument is null on this path.
				List<AbstractInflation> ais =getInflationDAO().getInflationData( financialSets, (List) dimsMap.get(DimensionsEnum.ENTITY));
				processGLDataItemsForInflation(retTempPermList, ais ,null);

				return retTempPermList;
			}
		});
		return retTempPermList;
	}
	
	/**
	 * Get the list of data using a dataset, and a list of coordinates.
	 * <p>
	 * e.g.
	 * <p>
	 * List[0] = [entity, departmentCode, accountCode]
	 * <p>
	 * List[1] = [entity, departmentCode, accountCode]
	 * <p>
	 * ....etc
	 */
	@Override
	public List<GLDataItem> getDataByDataSet(final List<FinancialSet> finSetList, final List<DimensionInterface[]> dimensionCombinations, final MeasureUnit timeIncrement, final String sessionId) {
		// Each dimension gets the distinct members across all combinations, so the session view
		// query below matches their cross product. For example, combos (E1,D1,A1) and (E2,D2,A2)
		// also match a stored (E1,D2,A1); orderStatDataItemsAccordingToDimCombos later keeps only
		// the combinations that were asked for.
		Map<DimensionsEnum, List<DimensionInterface>> dimsMap = new HashMap<DimensionsEnum, List<DimensionInterface>>();

		// collect the unique members of each dimension
		Set<DimensionInterface> entitySet = new HashSet<DimensionInterface>();
		Set<DimensionInterface> deptSet = new HashSet<DimensionInterface>();
		Set<DimensionInterface> statSet = new HashSet<DimensionInterface>();

		// add all entities, departments and accounts to their sets
		for( DimensionInterface[] dimensionCombination : dimensionCombinations ){
			// Positions 0, 1 and 2 are entity, department and account.
			// getDimCoordFromStatDataItemList later casts them to Entity, DepartmentCode and
			// AccountCode by these positions, so callers must keep this order.
			DimensionInterface entity = dimensionCombination[0];
			entitySet.add(entity);

			DimensionInterface department = dimensionCombination[1];
			deptSet.add(department);

			DimensionInterface accout = dimensionCombination[2];
			statSet.add(accout);
		}

		// build the dims map
		dimsMap.put(DimensionsEnum.ENTITY,new ArrayList<DimensionInterface>(entitySet));
		dimsMap.put(DimensionsEnum.DEPARTMENT,new ArrayList<DimensionInterface>(deptSet));
		dimsMap.put(DimensionsEnum.ACCOUNT,new ArrayList<DimensionInterface>(statSet));

		// get some session views based on the dataset
		List<GLSessionView> svList = new ArrayList<GLSessionView>();
		// Null sort flag and sort order with start and size of -1 mean no ordering and no paging,
		// so every live matching row of the session comes back.
		List<Object[]> objArrList = getSessionViewObjByParams(finSetList, dimsMap, null, null, -1, -1, sessionId);
		for( Object[] objects : objArrList ){
			GLSessionView statSV =  (GLSessionView)objects[STAT_PARAM_POS];
			if( statSV != null ){
				svList.add(statSV);
			}
		}

		// get the stat items from those session views
		List<GLDataItem> statDataItems = getTempAndPermItemsFromSVAndAddValues(svList, finSetList, timeIncrement, dimsMap, sessionId);

		List<GLDataItem> retList = new LinkedList<GLDataItem>();
		// When no item was found, the reordering is skipped and the empty list goes through the
		// remaining steps unchanged.
		if( statDataItems.size() > 0 ){
			retList = orderStatDataItemsAccordingToDimCombos( dimensionCombinations, statDataItems, retList);
		}

		preInitializeForecastSpreadParameters(retList, timeIncrement);

		//Initialise the spread helper to give us some shared context and load up our spreadvalues
		initializeSpreadHelper((List)retList);

		// Apply inflation to the items.
		List<AbstractInflation> ais = getInflationDAO().getData(finSetList, dimsMap, -1, -1, timeIncrement, null, "asc", sessionId);
		processGLDataItemsForInflation(retList, ais, null);

		return retList;
	}


	/**
	 * Pages through the session view rows exactly as getData does and maps each row to an [entity,
	 * department, account] array, read from the row's own coordinates rather than from its items.
	 * The query order is kept, so with paging, entry i of the result is row startIndex + i of the
	 * ordered query.
	 */
	@Override
	public List<DimensionInterface[]> getDimensionCoordinates(final List<FinancialSet> financialSets,final Map<DimensionsEnum, List<DimensionInterface>> dimsMap, final MeasureUnit timeIncrement, final long startIndex,final long batchSize, final FactDataDAO.SortOrder orderDescriptor, final String ascDescFlag, final String sessionId, final boolean onlyExtractGroup) {
		List<DimensionInterface[]> retList = new ArrayList<DimensionInterface[]>();

		// get the statistic session view
		List<Object[]> svList = getSessionViewObjByParams(financialSets, dimsMap, ascDescFlag, orderDescriptor, startIndex, batchSize, sessionId);

		for( Object[] objects : svList ){
			GLSessionView sv =  (GLSessionView)objects[STAT_PARAM_POS];
			retList.add( extractCoordinateFromSessionView(sv));
		}

		return retList;
	}


	/**
	 * Counts this session's GL_SESSION_VIEW rows that match the dims and data sets, using native
	 * SQL. This query has no is_deleted condition, unlike the read queries, so flagged rows are
	 * counted as well.
	 */
	@Override
	public int getDimensionCoordinateCount(final List<FinancialSet> financialSets, final Map<DimensionsEnum, List<DimensionInterface>> dimsMap, final MeasureUnit timeIncrement, final String sessionId) {

		Session session = null;
		BigDecimal retValue = null;
		try{
			session = getNewSession();

			//get the dimensions maps
			List<DimensionInterface> entitiesList = dimsMap.get(DimensionsEnum.ENTITY);
			List<DimensionInterface> departmentsList = dimsMap.get(DimensionsEnum.DEPARTMENT);
			List<DimensionInterface> statList = dimsMap.get(DimensionsEnum.ACCOUNT);
			
			// If isFilterable rejects any of the entity, department or account lists, the method
			// returns 0 without building or running a query.
			if(!isFilterable(entitiesList)){
				return 0;
			}
			if(!isFilterable(departmentsList) || !isFilterable(statList) ){
				return 0;
			}
			
			// count the session view rows of this session matching the filters
			StringBuffer sb = new StringBuffer();
			sb.append(" select ");
			sb.append("     count(*) ");
			sb.append(" from ");
			sb.append("     GL_SESSION_VIEW ");
			sb.append(" where ");
			sb.append("     session_id = :sessionId ");

			// now lets build up the paramsMap
			Map<String, List> resultParamMap = new HashMap<String, List>();

			String inStatement = null;
			String resultHql = null;
			
			// For the three dimension lists these checks always pass, since a rejected list
			// already returned above. Only the data set filter can actually be left out.
			if( isFilterable( entitiesList ) ){
				sb.append(" and  ");
				inStatement = " ENTITY_ID IN  (:entities) ";
				// splitBigInStatement returns the clause text for the list and records the
				// parameter lists that the text names in resultParamMap. Those lists are bound by
				// name once the query object exists.
				resultHql = HibernateQueryUtil.splitBigInStatement(entitiesList, inStatement, resultParamMap );
				sb.append(resultHql);
			}
			if( isFilterable( statList ) ){
				sb.append(" and  ");
				inStatement = " ACCOUNT_ID IN  (:accts) ";
				resultHql = HibernateQueryUtil.splitBigInStatement(statList, inStatement, resultParamMap );
				sb.append(resultHql);
			}
			if( isFilterable( departmentsList ) ){
				sb.append(" and  ");
				inStatement = " DEPARTMENT_ID IN  (:depts) ";
				resultHql = HibernateQueryUtil.splitBigInStatement(departmentsList, inStatement, resultParamMap );
				sb.append(resultHql);
			}
			if( isFilterable( financialSets ) ){
				sb.append(" and  ");
				inStatement = " DATA_SET_ID IN  (:finsets) ";
				resultHql = HibernateQueryUtil.splitBigInStatement(financialSets, inStatement, resultParamMap );
				sb.append(resultHql);
			}


			// This is native SQL, so the table and column names are the database ones and not the
			// GLSessionView property names used by the HQL queries.
			SQLQuery sqlQuery = session.createSQLQuery( sb.toString());
			sqlQuery.setParameter("sessionId",sessionId);

			//and the parameters
			if( !resultParamMap.isEmpty() ){
				for( String param : resultParamMap.keySet() ) {
					sqlQuery.setParameterList(param, resultParamMap.get(param));
				}
			}
			// count(*) comes back from this native query as a BigDecimal, hence the cast here and
			// the intValue conversion on return.
			retValue= (BigDecimal) sqlQuery.uniqueResult();
		}catch (HibernateException e) {
			AllianceExceptionHelper.logAndThrowAllianceException(new AllianceServerSidePagingException("Could not get dimension coordinate count from satistic_session_view table" , e));
		} finally {
			session.close();
		}
		return retValue.intValue();
	}


	/**
	 * Creates the session view rows for the requested entities, departments, accounts and data
	 * sets from gl_param_item, in a transaction of its own. Nothing is created if the session
	 * already has matching rows. A failure is logged and raised as a paging exception.
	 */
	@Override
	public void initialize(List<FinancialSet> financialSets, Map<DimensionsEnum, List<DimensionInterface>> dimsMap, MeasureUnit timeIncrement, String sessionId) {
		try{

			List<DimensionInterface> entitiesList = dimsMap.get(DimensionsEnum.ENTITY);
			List<DimensionInterface> departmentsList = dimsMap.get(DimensionsEnum.DEPARTMENT);
			List<DimensionInterface> statisticList = dimsMap.get(DimensionsEnum.ACCOUNT);

			// Without filterable entity, department and account lists, nothing is inserted. The
			// insert SQL also depends on the entity clause coming first after its where.
			if(!isFilterable(entitiesList)){
				return;
			}
			if(!isFilterable(departmentsList) || !isFilterable(statisticList) ){
				return;
			}
			
			// 1) lets see if there is already some sessionViews for this set of coordinates.
			// if there are - break!
			if( !dimsMapAlreadyExistsInSessionView(entitiesList, departmentsList, statisticList, financialSets, sessionId) ){
				Session hsession = null;
				try{
					hsession  = getNewSession();
					// The insert and the total updates that follow it share this transaction, so a
					// HibernateException in either rolls back both.
					hsession.getTransaction().begin();

					// 1 statistic Item
					insertStatisticDataItemsToSessionView( entitiesList, departmentsList, statisticList, financialSets, hsession, sessionId );
					
					if( hsession != null ){
						hsession.getTransaction().commit();
					}
				} catch (HibernateException e) {
					if( hsession != null ){
						hsession.getTransaction().rollback();
					}
					AllianceExceptionHelper.logAndThrowAllianceException(new AllianceServerSidePagingException("Could not initialize the gl_session_view table." , e));
				} finally {
					hsession.close();
				}
			} else {
				logger.debug("Session view records already existed...???");
			}

		}catch (HibernateException e) {
			AllianceExceptionHelper.logAndThrowAllianceException(new AllianceServerSidePagingException("Initialize the global transaction failed" , e));
		}

	}


	/**
	 * Calls the database procedure gl_data_utils.clean_session_view for the session on the JDBC
	 * connection of a session from getNewSession. It commits on a non-negative result and rolls
	 * back and raises on a negative one. Elapsed time is logged.
	 */
	@Override
	public void cleanSessionView(String sessionId) {
		Long startTime = new Date().getTime();
		Session hsession = null;
		CallableStatement callableStatement = null;

		logger.info("Cleaning Session View by sessionid " + sessionId);
		try{
			int result = 0;
			String error = null;
			hsession  = getNewSession();
			hsession.getTransaction().begin();
			Connection jdbcConn = hsession.connection();
			// Parameter 1 is the session id, 2 an INTEGER result code and 3 a VARCHAR error text,
			// both read after the call. A negative code marks failure.
			callableStatement = jdbcConn.prepareCall("{call gl_data_utils.clean_session_view(?,?,?)}");
			callableStatement.setString(1, sessionId);
			callableStatement.registerOutParameter(2, java.sql.Types.INTEGER);
			callableStatement.registerOutParameter(3,java.sql.Types.VARCHAR);
			callableStatement.executeUpdate();
			result = callableStatement.getInt(2);
			error = callableStatement.getString(3);
			// On failure the transaction is rolled back first, then the procedure's error text is
			// logged and raised as a paging exception.
			if (result < 0){
				hsession.getTransaction().rollback();
				logger.info(" procedure CLEAN_SESSION failed due to : " + error);
				AllianceExceptionHelper.logAndThrowAllianceException(new AllianceServerSidePagingException(" procedure GL_DATA_UTILS.CLEAN_SESSION failed due to " +error));
			}
			if( hsession != null ){
				callableStatement.clearParameters();
				hsession.getTransaction().commit();
			}
			// The main session is cleared afterwards, dropping every entity it holds, so none of
			// its cached objects from before the cleanup are served later.
			getSession().clear();
			Long endTime = new Date().getTime();
			// Elapsed time in milliseconds, the difference of the two Date readings taken at the
			// start and end of the method.
			Long totalTime = endTime - startTime;
			logger.info("Clean Session Total Time = " + totalTime); 

		} catch (HibernateException e) {
			if( hsession != null ){
				hsession.getTransaction().rollback();
			}
			AllianceExceptionHelper.logAndThrowAllianceException(new AllianceServerSidePagingException("Clean session failed..." , e));
		} catch (SQLException e) {
			AllianceExceptionHelper.logAndThrowAllianceException(new AllianceServerSidePagingException("Clean session failed..." , e));
		} finally {
			try {
				if (callableStatement != null)
					callableStatement.close();
				if (hsession != null)
					hsession.close();
			} catch (SQLException e1) {
				logger.error(e1);	
			}
		}
	}


	/**
	 * Stores one edited item in the temp tables in a transaction of its own. A new item gets a new
	 * session view row. An item with only a permanent copy is copied into temp. An item already in
	 * temp is updated there. An item with an id whose row has neither copy is left as it is, and
	 * the transaction still commits.
	 */
	@Override
	public void saveOrUpdate(GLDataItem obj, String sessionId) {
		Session hSession = null;
		boolean success = false;
		boolean isUpdate = false;

		try{
			hSession = getNewSession();
			hSession.getTransaction().begin();

			//1) find the session view for this object
			// no id: new item.
			if( obj.getObjectId() == null ){
				logger.info("Inserting new gl data item in temp");
				insertNewStatItemIntoTemp(obj, sessionId, hSession);

			// has an id: look up its session view
			} else {

				// Single-member filters are built from the item's own budget and coordinates, so
				// the query returns that item's live session view rows.
				List<FinancialSet> finSetList = new ArrayList<FinancialSet>();
				finSetList.add(obj.getBudget());
				List<DimensionInterface> entityList = new ArrayList<DimensionInterface>();
				entityList.add(obj.getEntity());
				List<DimensionInterface> depList = new ArrayList<DimensionInterface>();
				depList.add(obj.getDepartmentCode());
				List<DimensionInterface> statList = new ArrayList<DimensionInterface>();
				statList.add(obj.getAccountCode());
				Map<DimensionsEnum, List<DimensionInterface>> dimsMap = buildDimsMap(entityList, depList, statList);

				// get the statistic session view
				List<Object[]> statSVList = getSessionViewObjByParamsUsingShortSession(finSetList, dimsMap, null, null, -1, -1, sessionId,hSession);
				// Only the first returned row is used. A stored item must have at least one live
				// row in this session, or get(0) throws.
				Object[] objArr = statSVList.get(0);
				GLSessionView statsv = (GLSessionView)objArr[0];

				// if has no temp
				// create a temp statistic data item
				// and update the SV with it...
				if( statsv.getTempDataItem() == null && statsv.getPermDataItem() != null ){
					logger.info("Inserting exisiting gl data item in temp");
					insertExistingPermStatDataItemIntoTemp(obj, sessionId, hSession, statsv);

				// If has a temp
				//  update the temp
				//  changing total
				//  updating statisticDataItemValue
				} else if( (statsv.getTempDataItem() != null && statsv.getPermDataItem() != null) || (statsv.getTempDataItem() != null && statsv.getPermDataItem() == null) ){
					isUpdate = updateExistingTempGLDataItem(statsv, hSession, obj, sessionId );
				}
			}

			if( hSession != null ){
				hSession.getTransaction().commit();
				success = true;
			}
		}catch (HibernateException e) {
			if( hSession != null ){
				hSession.getTransaction().rollback();
			}
			AllianceExceptionHelper.logAndThrowAllianceException(new AllianceServerSidePagingException("Could not save into temporary storage!" , e));
		} finally {
			// After a successful commit, an item that was inserted or copied into temp is
			// reattached to the main session under the GLDataItemTemp entity name. LockMode.NONE
			// reattaches it without a version check. An updated item is not reattached. After a
			// failure the session is only closed.
			if( hSession != null ){
				if( success ){
					hSession.close();
					if( !isUpdate ){
						getSession().lock("GLDataItemTemp", obj, LockMode.NONE);
					}
				} else {
					hSession.close();
				}
			}
		}

	}

	/**
	 * Rewrites the existing temp row from obj in hSession and returns true, which tells
	 * saveOrUpdate not to reattach obj to the main session.
	 */
	private boolean updateExistingTempGLDataItem( GLSessionView statsv, Session hSession, GLDataItem obj, String sessionId ) {
		boolean isUpdate;
		logger.info("Updating gl data item in temp");
		// evict the item from both sessions before updating it
		getSession().evict( statsv.getTempDataItem() );
		hSession.evict( statsv.getTempDataItem() );
		getSession().evict( obj );
		// The session id and temp lock versions are stamped on obj and all of its children before
		// the update writes them.
		addSessionIdToParentStatDataItem(sessionId, obj);
		hSession.update("GLDataItemTemp", obj);


		if( obj.getGlDataItemValues() != null ){
			for( GLDataItemValue statDataItemValue : obj.getGlDataItemValues() ){
				// Each value is detached from both sessions and then updated under the temp entity
				// name, the same way as its parent item.
				getSession().evict( statDataItemValue );
				hSession.evict( statDataItemValue );
				hSession.update("GLDataItemValueTemp", statDataItemValue);
			}
		}


		// now we need to update the statisticSessionView total before we save...
		isUpdate = true;
		// The row total is recomputed from obj's values before the session view is updated. For
		// example, value totals 100, 250 and null give 350.
		updateStatSessionViewTotal( obj, statsv);
		hSession.update(statsv);
		return isUpdate;
	}

	/**
	 * Detaches every non-null element of each tuple from hSession. For a forecast method, its
	 * values are detached first; for a UserDefined spread method, its parameter values are
	 * detached first. Any other element is evicted on its own.
	 */
	private void evictFromShortSession( List<Object[]> statSVList, Session hSession  ){
		for( Object[] objects : statSVList ){
			for( int i=0; i < objects.length ; i++ ){
				Object object = objects[i];
				if( object != null ){
					if (object instanceof AbstractForecastMethod){
						AbstractForecastMethod shortSessionAfm = (AbstractForecastMethod)object;
						List<ForecastMethodValue> shortSessionFMV = shortSessionAfm.getForecastMethodValues();
						for( ForecastMethodValue shortSessionForecastMethodValue : shortSessionFMV ){
							hSession.evict(shortSessionForecastMethodValue);
						}
						hSession.evict(shortSessionAfm);

					} else if ( object instanceof UserDefined  ){
						UserDefined ud =	(UserDefined )object;
						Set<SpreadMethodValue> shortSessionUDList = ud.getUserDefinedParameters();
						for( SpreadMethodValue shortSessionSpreadMethValue :  shortSessionUDList ){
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
	 * Sets the session view's total to the sum that getSumFromStatDataItem computes from the
	 * item's values.
	 */
	private void updateStatSessionViewTotal(GLDataItem obj, GLSessionView statsv ) {
		Double sum = getSumFromStatDataItem(obj);
		statsv.setTotalAmount(sum);
	}

	/**
	 * Adds up the double value of each value's total, skipping null totals. An empty list gives
	 * 0.0. For example, totals 12.5, null and 7 give 19.5. The value list itself must not be null.
	 */
	private Double getSumFromStatDataItem(GLDataItem obj) {
		double sum = 0.0;
		List<GLDataItemValue> sdivList = obj.getGlDataItemValues();
		for( GLDataItemValue statisticDataItemValue : sdivList ){
			AbstractQuantity aq = statisticDataItemValue.getTotal();
			if( aq != null ){
				sum += aq.doubleValue();
			}
		}
		return sum;
	}


	/**
	 * Batch form of the single-item save, run in one transaction on one session from
	 * getNewSession. Items without an id are inserted with new session view rows. Items whose row
	 * has a permanent copy but no temp copy are copied into temp. Items whose row already holds a
	 * temp copy are not written by this method.
	 */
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
		
		// Items without an id go straight to newItemList and add nothing to the filters used for
		// the lookup below.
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
		
		// Each list holds distinct members, so the lookup below matches their cross product.
		// pairDataItemAndSessionViewForInsert then keeps only the rows whose permanent item equals
		// an item of tList.
		Map<DimensionsEnum, List<DimensionInterface>> dimsMap = buildDimsMap(entityList, depList, statList);

		// The lookup runs on the same session and open transaction as the inserts that follow, but
		// before the try block.
		Map<GLDataItem, GLSessionView> insertPermToTempMap = pairDataItemAndSessionViewForInsert(finSetList,dimsMap,sessionId, shortHSession, tList);
		try {
			if ((newItemList.size() > 0) && (!newItemList.isEmpty())) {
				for (GLDataItem glDataItem : newItemList) {
					insertNewStatItemIntoTemp(glDataItem, sessionId, shortHSession);
				}
				logger.info("Total New Data Items Saved = " + newItemList.size());
			}
			if ((insertPermToTempMap.size() > 0) && (!insertPermToTempMap.isEmpty())) {
				// Each key is an item from tList, and its value is the perm-only session view row
				// whose permanent item equals that item.
				for (GLDataItem glDataItem : insertPermToTempMap.keySet()) {
					insertExistingPermStatDataItemIntoTemp(glDataItem, sessionId, shortHSession, insertPermToTempMap.get(glDataItem));
				}
				logger.info("Total Existing Data Items Saved = " + insertPermToTempMap.size());
			}

			if (shortHSession != null) {
				// Commit time is measured and logged separately from the total time of the method,
				// both in milliseconds.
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
			// This runs whether or not the commit succeeded, for every item paired for the
			// perm-to-temp copy. New items are not reattached here; for them, only their values
			// were reattached during the insert.
			for (GLDataItem glDataItem : insertPermToTempMap.keySet()) {
				// reassociate the items moved into temp with the main session as GLDataItemTemp
				getSession().lock("GLDataItemTemp", glDataItem, LockMode.NONE);
			}
		}
		
	}

	/**
	 * Pairs each item of tList with its session view row among the rows that have both a permanent
	 * and a temp item, keyed by the temp item. Matching uses GLDataItem equality, so items equal
	 * to no stored temp item are left out of the result.
	 */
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
	
	/**
	 * Keys the perm-only rows by their permanent item and keeps the entries whose key equals an
	 * item of tList. With no such rows, the result is empty. Equality decides the match, so tList
	 * must hold objects equal to the stored permanent items.
	 */
	private Map<GLDataItem, GLSessionView> pairDataItemAndSessionViewForInsert(List<FinancialSet> finSetList, Map<DimensionsEnum, List<DimensionInterface>> dimsMap, String sessionId, Session shortHSession, List<GLDataItem> tList) {
		Map<GLDataItem, GLSessionView> exsitingSessionViewDataItemMap = new HashMap<GLDataItem, GLSessionView>();
		Map<GLDataItem, GLSessionView> finalmap = new HashMap<GLDataItem, GLSessionView>();
		List<GLSessionView> existingSVList = getInsertExsitingList(finSetList,dimsMap,sessionId, shortHSession);
		for (GLSessionView glSessionView : existingSVList) {
			GLDataItem gldi = (GLDataItem)glSessionView.getPermDataItem();
			exsitingSessionViewDataItemMap.put(gldi, glSessionView);
		}

		for (GLDataItem theDataItemWeWant : tList) {
			// The size test only skips the lookups when there are no candidate rows at all.
			if (exsitingSessionViewDataItemMap.size() > 0)  {
				if (exsitingSessionViewDataItemMap.containsKey(theDataItemWeWant)) {
					finalmap.put(theDataItemWeWant, exsitingSessionViewDataItemMap.get(theDataItemWeWant));
				}
			}
		}
		return finalmap;
	}

	/**
	 * Soft delete: flags every live session view row of the item's budget and coordinates as
	 * deleted, in a transaction of its own, and records the class name of its forecast method on
	 * each row. Items without an id have no row and are ignored.
	 */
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
					// The item's forecast method must not be null, because its class name is
					// stored on the row.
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
	
	/**
	 * Each item is deleted in its own transaction, so a failure partway through leaves the earlier
	 * items flagged.
	 */
	@Override
	public void delete(List<GLDataItem> tList, String sessionId) {
		// for each item in tList, marked deleted = true
		for (GLDataItem statisticDataItem : tList) {
			delete(statisticDataItem, sessionId);
		}
	}
	
	/**
	 * Calls the database procedure gl_data_utils.commit_changes for the session on the connection
	 * of a session from getNewSession. A negative result is turned into a logged exception whose
	 * message names the known error code.
	 */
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
			// A known code adds its phrase to the message. For example, INSERT_ERROR_CODE gives "
			// procedure COMMIT_CHANGES failed due to  an insert error : " followed by the
			// procedure's text. Any other negative code gets only the procedure's text.
			if (result < 0)  {
				StringBuffer errMsg = new StringBuffer(" procedure COMMIT_CHANGES failed due to ");
				switch( result ) {
				case FactDataDAO.UNEXPECTED_ERROR_CODE: 
					errMsg.append(" an unexpected error : ");
					break;
				case FactDataDAO.DELETE_ERROR_CODE:
					errMsg.append(" an delete error : ");
					break;
				case FactDataDAO.INSERT_ERROR_CODE: 
					errMsg.append(" an insert error : ");
					break;
				case FactDataDAO.UPDATE_ERROR_CODE:
					errMsg.append(" an update error : ");
					break;
				case FactDataDAO.DELETE_TEMP_ERROR_CODE:
					errMsg.append(" an delete temp error : ");
					break;
				default:
					break;
				}
				errMsg.append(error);
				logger.error(errMsg.toString());
				AllianceExceptionHelper.logAndThrowAllianceException(new AllianceServerSidePagingException(errMsg.toString()));
			}
			
			// The procedure was called on this session's own connection after the transaction
			// began, so it is committed or rolled back together with that transaction.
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
	
	/**
	 * Counts this session's GL_SESSION_VIEW rows that match the given members in each dimension
	 * and the data sets, including rows flagged deleted, and answers whether there is at least
	 * one. A failed query is logged and reads as false.
	 */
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
		    // Each filter is added only for a list that isFilterable accepts. A skipped list
		    // leaves that dimension unrestricted in the count.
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
	
	/**
	 * Native count over GL_SESSION_VIEW with fixed IN parameters entities, depts, accts, datasets
	 * and sessionid. The caller must bind all of them, because none of the conditions is optional
	 * here.
	 */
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
	
	/**
	 * Copies one row per matching gl_param_item into GL_SESSION_VIEW as a permanent-only row of
	 * this session, inside the caller's transaction. The totals are filled in afterwards when any
	 * row was inserted.
	 */
	private void insertStatisticDataItemsToSessionView(final List<DimensionInterface> entityList, 
			final List<DimensionInterface> departmentsList, final List<DimensionInterface> statList, 
			final List<FinancialSet> financialSets, Session hsession, String sessionId) {
		
		int cnt = 0;
		StringBuffer sqlBuffer = new StringBuffer();
		// The select maps in order onto these columns: a new data_seq value as the row id, the
		// param item id as PERM_GLPI_ID, its four coordinates, is_deleted 'F', lock version 0,
		// total 0 and the bound session id.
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
        // The entity clause has no leading "and" because it directly follows the where. initialize
        // only calls this after isFilterable has accepted the entity list.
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
		// executeUpdate returns the number of rows inserted. A count of 0 means no param item
		// matched, and the totals step is skipped.
		cnt = sqlQuery.executeUpdate();
		
        /** now update total_amount_column **/
		if (cnt > 0) {	
			// we have new stat data items for that financialSet/entity/dept combination, now we have to get total amounts in the table and update
			sumTotalValuesAndUpdateSessionView(financialSets, entityList, departmentsList, statList, hsession, sessionId);
		}
	}
	
	/**
	 * For each data set, sums the item values of the requested coordinates over that set's period
	 * range and writes each sum into the matching session view row of that set.
	 */
	private void sumTotalValuesAndUpdateSessionView(List<FinancialSet> financialSets, List<DimensionInterface> entityList, List<DimensionInterface> departmentsList, 
			List<DimensionInterface> statList, Session hsession, String sessionId) {
		
		for (FinancialSet aFinancialSet : financialSets) {
			List<Object[]> yearlyValues = getYearlyValuesFromStatDataItemValue(entityList, departmentsList, statList, aFinancialSet, hsession); // get YearlyValues for that using the dims and financial set	
			for (int i = 0; i < yearlyValues.size(); i++) {
				Object[] vals = yearlyValues.get(i);
				// Each row [entity, department, account, sum] gains the data set id as a fifth
				// element. For example, [11, 22, 33, 480.00] for set 9 becomes [11, 22, 33,
				// 480.00, 9], the shape updateTotalValuesInSessionViewTable binds.
				yearlyValues.set(i, new Object[] { vals[0], vals[1], vals[2], vals[SUM_POSITION], ((BaseObject) aFinancialSet).getObjectId() });
			}
			updateTotalValuesInSessionViewTable(yearlyValues, hsession, sessionId); // update total_amount column
		}

	}
	
	/**
	 * Queues one update per row on hsession's own JDBC connection and executes them as a batch, so
	 * the updates run inside the caller's transaction.
	 */
	private void updateTotalValuesInSessionViewTable(List<Object[]> yearlyValues, final Session hsession, String sessionId) {
		PreparedStatement ps = null;
		StringBuffer sqlBuffer = getUpdateTotalSQLPS();
		try {
			ps = hsession.connection().prepareStatement(sqlBuffer.toString());
			// 1- total_amount, 2-entity_id, 3-department_id, 4-account_id, 5-session_id, 6-data_set_id
			for (Object[] vals : yearlyValues) {
				/** set total amount column **/
					BigDecimal entityid = (BigDecimal)vals[0];
					BigDecimal deptid = (BigDecimal)vals[1];
					BigDecimal acctid = (BigDecimal)vals[2];
					BigDecimal totalVolume = (BigDecimal)vals[3];
					// A missing sum is written as NULL rather than 0.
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
					// Element 4 is the data set id appended by sumTotalValuesAndUpdateSessionView.
					ps.setObject(6, vals[4]);
				ps.addBatch();
			}
			// All queued updates run in one batch. A SQLException is raised again as a paging
			// exception with the cause attached.
			ps.executeBatch();
			ps.clearBatch();
			ps.close();
		} catch (SQLException e) {
			AllianceExceptionHelper.logAndThrowAllianceException(new AllianceServerSidePagingException("Could not update the total values in the session view table", e));
		}
	}


	/**
	 * This statement sets the total amount of the session view row of a particular
	 * entity, dept, account, session and data set combination.
	 * 
	 * @return the update statement
	 */
	private StringBuffer getUpdateTotalSQLPS() {
		StringBuffer sqlBuffer = new StringBuffer();
		sqlBuffer.append( " update " );
		sqlBuffer.append( "     gl_session_view " );
		sqlBuffer.append( " set " );
		sqlBuffer.append( "     total_amount = ?" );
		sqlBuffer.append( " where " );
		sqlBuffer.append( "     entity_id = ? and " );
		sqlBuffer.append( "     department_id = ? and " );
		sqlBuffer.append( "     account_id = ? and " );
		sqlBuffer.append( "     session_id = ? and " );
		sqlBuffer.append( "     data_set_id = ? " );
		return sqlBuffer;
	}
	
	/**
	 * Sums GL_DATA_ITEM_VALUE total_amount per entity, department and account for one data set.
	 * Only values of the set's data type count, and only those whose period_value lies between the
	 * set's start and end period values, both ends included. Rows are ordered by the three ids.
	 */
	private List<Object[]> getYearlyValuesFromStatDataItemValue( List<DimensionInterface> entityList, 
			 													 List<DimensionInterface> departmentsList, 
			 													 List<DimensionInterface> statsList, 
			 													 FinancialSet financialSets, 
			 													 Session hsession ) {
		 
		 Map<String,List> resultParamMap = new HashMap<String, List>();
	     String       inStatement        = null;
	     String       resultHql          = null;
		 
		 StringBuffer sb = new StringBuffer();
		 sb.append(  " select " );
		 sb.append( "    gldiv.entity_id, " );
		 sb.append( "     gldiv.department_id, " );
		 sb.append( "     gldiv.account_id, " );
		 sb.append( "     sum(gldiv.total_amount) as yearly_total " );
		 sb.append( " from " );
		 sb.append( "     GL_DATA_ITEM_VALUE gldiv " );
		 // "where 1=1" lets every optional filter begin with "and".
		 sb.append( " where 1=1 " );
		 
		 if( isFilterable(entityList) ){
			    sb.append( " and  " );
	            inStatement  = " gldiv.entity_id in ( :entities ) ";
	            resultHql    = HibernateQueryUtil.splitBigInStatement(entityList, inStatement, resultParamMap);
	            sb.append(resultHql);
	     }
		 
		 if( isFilterable(departmentsList) ){
			 sb.append( " and  " );
			 inStatement  = " gldiv.department_id in ( :depts ) ";
			 resultHql    = HibernateQueryUtil.splitBigInStatement(departmentsList, inStatement, resultParamMap);
	         sb.append(resultHql);
		 }
         
		 if( isFilterable(statsList) ){
			 sb.append( " and  " );
			 inStatement  = " gldiv.account_id in ( :accts ) ";
			 resultHql    = HibernateQueryUtil.splitBigInStatement(statsList, inStatement, resultParamMap);
         	 sb.append(resultHql);
		 }
         
         // All three subqueries use :datasets. Since only one data set is bound, the start and end
         // subqueries each yield a single value, as the comparisons require.
         sb.append( " and  " );
		 sb.append( "     gldiv.data_type_id in " );
		 sb.append( "     ( " );
		 sb.append( "     select" );
		 sb.append( "         dt.objectid " );
		 sb.append( "     from " );
		 sb.append( "         data_set fs, " ); 
		 sb.append( "         data_type dt         " ); 
		 sb.append( "     where                       " ); 
		 sb.append( "         fs.objectid in ( :datasets ) and " );
		 sb.append( "         fs.data_type_id = dt.objectid    " );
		 sb.append( "     ) and " );
		 sb.append( "     gldiv.period_value >=  " );
		 sb.append( "     ( " );
		 sb.append( "         select " );
		 sb.append( "             ds.start_period_value as start_period " );
		 sb.append( "         from " );
		 sb.append( "             data_set ds, " );
		 sb.append( "               data_type dt " );
		 sb.append( "         where " );
		 sb.append( "             ds.objectid in ( :datasets ) and " );
		 sb.append( "             ds.data_type_id = dt.objectid " );
		 sb.append( "     ) and " );
		 sb.append( "     gldiv.period_value <= " );
		 sb.append( "     ( " );
		 sb.append( "         select " );
		 sb.append( "             ds.end_period_value as end_period " );
		 sb.append( "         from " );
		 sb.append( "             data_set ds, " );
		 sb.append( "             data_type dt " );
		 sb.append( "         where " );
		 sb.append( "             ds.objectid in ( :datasets ) and " );
		 sb.append( "             ds.data_type_id = dt.objectid " );
		 sb.append( "     ) " );
		 sb.append( " group by " );
		 sb.append( "     gldiv.entity_id, " );
		 sb.append( "     gldiv.department_id, " );
		 sb.append( "     gldiv.account_id " );
		 sb.append( " order by " );
		 sb.append( "     gldiv.entity_id, " );
		 sb.append( "     gldiv.department_id, " );
		 sb.append( "     gldiv.account_id " );  
		 
		 SQLQuery sqlQuery = hsession.createSQLQuery(sb.toString());
	     if( !resultParamMap.isEmpty()){
	         for( String param : resultParamMap.keySet() ) {
	              sqlQuery.setParameterList(param, resultParamMap.get(param));
	         } 
	     }
		 // The single FinancialSet is bound with setParameter rather than as a list, and it serves
		 // every :datasets occurrence in the text.
		 sqlQuery.setParameter("datasets", financialSets);
		 
		 // The result is copied into a new ArrayList, so sumTotalValuesAndUpdateSessionView can
		 // replace its rows in place.
		 return new ArrayList<Object[]>(sqlQuery.list());
	}

	/**
	 * Same yearly sum query as getYearlyValuesFromStatDataItemValue, but with fixed IN parameters
	 * for entities, departments and accounts instead of optional filters.
	 */
	private String getYearlyTotalSumForStatSQL(){
		StringBuffer sb = new StringBuffer();
		sb.append(  " select " );
		sb.append( "    gldiv.entity_id, " );
		sb.append( "     gldiv.department_id, " );
		sb.append( "     gldiv.account_id, " );
		sb.append( "     sum(gldiv.total_amount) as yearly_total " );
		sb.append( " from " );
		sb.append( "     GL_DATA_ITEM_VALUE gldiv " );
		sb.append( " where " );
		sb.append( "     gldiv.entity_id in ( :entities ) and " );
		sb.append( "     gldiv.department_id in ( :depts ) and " );
		sb.append( "     gldiv.account_id in ( :accts ) and " );
		sb.append( "     gldiv.data_type_id in " );
		sb.append( "     ( " );
		sb.append( "     select" );
		sb.append( "         dt.objectid " );
		sb.append( "     from " );
		sb.append( "         data_set fs, " ); 
		sb.append( "         data_type dt         " ); 
		sb.append( "     where                       " ); 
		sb.append( "         fs.objectid in ( :datasets ) and " );
		sb.append( "         fs.data_type_id = dt.objectid    " );
		sb.append( "     ) and " );
		sb.append( "     gldiv.period_value >=  " );
		sb.append( "     ( " );
		sb.append( "         select " );
		sb.append( "             ds.start_period_value as start_period " );
		sb.append( "         from " );
		sb.append( "             data_set ds, " );
		sb.append( "               data_type dt " );
		sb.append( "         where " );
		sb.append( "             ds.objectid in ( :datasets ) and " );
		sb.append( "             ds.data_type_id = dt.objectid " );
		sb.append( "     ) and " );
		sb.append( "     gldiv.period_value <= " );
		sb.append( "     ( " );
		sb.append( "         select " );
		sb.append( "             ds.end_period_value as end_period " );
		sb.append( "         from " );
		sb.append( "             data_set ds, " );
		sb.append( "             data_type dt " );
		sb.append( "         where " );
		sb.append( "             ds.objectid in ( :datasets ) and " );
		sb.append( "             ds.data_type_id = dt.objectid " );
		sb.append( "     ) " );
		sb.append( " group by " );
		sb.append( "     gldiv.entity_id, " );
		sb.append( "     gldiv.department_id, " );
		sb.append( "     gldiv.account_id " );
		sb.append( " order by " );
		sb.append( "     gldiv.entity_id, " );
		sb.append( "     gldiv.department_id, " );
		sb.append( "     gldiv.account_id " );
		return sb.toString();
		
	}
	
	
	/**
	 * Same insert as insertStatisticDataItemsToSessionView, but with fixed IN parameters for every
	 * dimension and the data sets, and with the session id written into the SQL text instead of
	 * being bound.
	 */
	private StringBuffer getInsertIntoStatSessionViewSQL(String sessionId) {
		StringBuffer sqlBuffer = new StringBuffer();
		sqlBuffer.append( " insert into " );
		sqlBuffer.append( " GL_SESSION_VIEW " );
		sqlBuffer.append( "  (  " );
		sqlBuffer.append( "   objectid, "); 
		sqlBuffer.append( "   PERM_GLPI_ID,  "); 
		sqlBuffer.append( "   entity_id,  "); 
		sqlBuffer.append( "   department_id,  "); 
		sqlBuffer.append( "   account_id,  "); 
		sqlBuffer.append( "   data_set_id,  "); 
		sqlBuffer.append( "   is_deleted, "); 
		sqlBuffer.append( "   lockversion,  "); 
		sqlBuffer.append( "   total_amount,  "); 
		sqlBuffer.append( "   session_id  " ); 
		sqlBuffer.append( "  )  " );
		sqlBuffer.append( "   select  " );
		sqlBuffer.append(  "    data_seq.nextval,  " );
		sqlBuffer.append(  "    objectid,  " );
		sqlBuffer.append(  "    entity_id,  " );
		sqlBuffer.append(  "    department_id,  " );
		sqlBuffer.append(  "    account_id,  " );
		sqlBuffer.append(  "    data_set_id,  " );
		sqlBuffer.append(  "    'F',  " );
		sqlBuffer.append(  "    0,  " );
		sqlBuffer.append(  "    0,  " );
		// Opening quote of the session id literal. A null id appends the text null, so the literal
		// becomes 'null'.
		sqlBuffer.append(  " '");
		// quotes are doubled so the session id stays inside the SQL literal
		sqlBuffer.append( sessionId == null ? null : sessionId.replace( "'", "''" ) );
		sqlBuffer.append( "' ");
		sqlBuffer.append(  "   from " );
		sqlBuffer.append(  "    gl_param_item  " );
		sqlBuffer.append(  "   where  " );
		sqlBuffer.append(  "    entity_id in ( :entities ) and  " );
		sqlBuffer.append(  "    department_id in ( :depts ) and  " );
		sqlBuffer.append(  "    account_id in ( :accts ) and  " );
		sqlBuffer.append(  "    data_set_id in ( :datasets )" );

		return sqlBuffer;
	}

	/**
	 * Puts the three lists themselves, not copies, under ENTITY, DEPARTMENT and ACCOUNT, so later
	 * changes to the lists show in the map.
	 */
	private Map<DimensionsEnum, List<DimensionInterface>> buildDimsMap(List<DimensionInterface> entityList,
			List<DimensionInterface> depList, List<DimensionInterface> statList) {

		Map<DimensionsEnum, List<DimensionInterface>> dimsMap = new HashMap<DimensionsEnum, List<DimensionInterface>>();
		dimsMap.put(DimensionsEnum.ENTITY, entityList);
		dimsMap.put(DimensionsEnum.DEPARTMENT, depList);
		dimsMap.put(DimensionsEnum.ACCOUNT, statList);
		return dimsMap;
	}

	/**
	 * HQL query over this session's live GLSessionView rows, run in the template's session. Each
	 * result is an Object[]: the session view first, then the four non-fetch joins fm, sm, fmt and
	 * smt. The fetch joins add no elements; they only load the items and their coordinates.
	 */
	private List<Object[]> getSessionViewObjByParams( final List<FinancialSet> financialSets, 
										 		   final Map<DimensionsEnum, List<DimensionInterface>> dimsMap,
										 		   final String            	   ascDescFlag,
				 									final FactDataDAO.SortOrder    orderDescriptor,
				 									final long 	   			startIndex,
				 									final long 	   			batchSize,
				 									final String   			sessionId ) {

		return getHibernateTemplate().executeFind(new HibernateCallback() {

			@Override
			public Object doInHibernate(Session session) throws HibernateException, SQLException {

				List<DimensionInterface> entitiesList = dimsMap.get(DimensionsEnum.ENTITY);
				List<DimensionInterface> departmentsList = dimsMap.get(DimensionsEnum.DEPARTMENT);
				List<DimensionInterface> statsList = dimsMap.get(DimensionsEnum.ACCOUNT);
				StringBuffer sb = new StringBuffer();

				// Both items and their entity, department and account are fetch-joined, so callers
				// get them loaded together with the row.
				sb.append(" from GLSessionView g ");
				sb.append(" left join fetch g.permDataItem p ");
				sb.append(" left join p.forecastMethod fm ");
				sb.append(" left join p.spreadMethod sm ");
				sb.append(" left join fetch p.accountCode ac ");
				sb.append(" left join fetch p.departmentCode d ");
				sb.append(" left join fetch p.entity e ");
				sb.append(" left join fetch g.tempDataItem t ");
				sb.append(" left join t.forecastMethod fmt ");
				sb.append(" left join t.spreadMethod smt ");
				sb.append(" left join fetch t.accountCode act ");
				sb.append(" left join fetch t.departmentCode dt ");
				sb.append(" left join fetch t.entity et ");
				sb.append(" where 1=1 and ");
				sb.append(" g.sessionId =  :sessionid  and ");
				// Rows flagged deleted never come back from this query.
				sb.append(" g.isDeleted = false ");
				
				Map<String, List> resultParamMap = new HashMap<String, List>( );
				String inStatement = null;
				String resultHql = null;

				if (isFilterable(entitiesList)) {

					sb.append(" and  ");
					// The filters compare the session view's own coordinates and data set, not
					// those of its items.
					inStatement = " g.entity IN  (:entitys) ";
					resultHql = HibernateQueryUtil.splitBigInStatement(entitiesList, inStatement, resultParamMap);
					sb.append(resultHql);
				}
				if (isFilterable(statsList)) {

					sb.append(" and  ");
					inStatement = " g.accountCode IN  (:accts) ";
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

				if (orderDescriptor != null) {
					sb.append(" order by g." );
					sb.append(FactDataDAO.SortOrder.getStringName(orderDescriptor));
					sb.append(" ");
					// Only a flag equal to desc after trimming, in any case, sorts descending;
					// null or any other flag sorts ascending. The flag text itself never enters
					// the query.
					sb.append(ascDescFlag != null && "desc".equalsIgnoreCase(ascDescFlag.trim()) ? "desc" : "asc");
				}
				Query qry = session.createQuery(sb.toString());
				if(!resultParamMap.isEmpty()) {
					for( String param : resultParamMap.keySet() ) {
						qry.setParameterList(param, resultParamMap.get(param));
					}
				}
				
				qry.setParameter("sessionid", sessionId);
				// Paging applies only when both values are 0 or more; -1 for either one returns
				// all rows. The long values are cast to int.
				if (startIndex > -1 && batchSize > -1) {
					qry.setFirstResult((int)startIndex);
					qry.setMaxResults((int)batchSize );
				}

				return qry.list();
			}
		});
	}
	
	

/**
 * Loads and attaches values for the perm items from GLDataItemValuePerm and for the temp items
 * from GLDataItemValueTemp. It then appends the perm items, followed by the temp items, to
 * retTempPermList and returns it. An empty list skips its query.
 */
private List<GLDataItem>  addValuesToStatDataItems(List<GLDataItem> permList, 
    		final List<FinancialSet> financialSets, final MeasureUnit timeIncrement, 
    		final Map<DimensionsEnum, List<DimensionInterface>> dimsMap, final String sessionId,
    		List<GLDataItem> retTempPermList, List<GLDataItem> tempList, Session session){
    
    if(!permList.isEmpty()){ 
    	
    	Set<GLDataItemValue> statdivsPerm = getStatDataItemValuesUsingSuffix(financialSets, timeIncrement, dimsMap, "Perm", sessionId, session);
        // The nested map keys the values by entity, department, account and data type. It is
        // handed to assembleValuesIntoParams together with the items and the data sets.
        Map<Entity, Map<DepartmentCode, Map<AccountCode, Map<DataType, List<GLDataItemValue>>>>> statPermMap
            = super.generateGLDataItemValueMap(new ArrayList<GLDataItemValue>(statdivsPerm));
        assembleValuesIntoParams(permList, statPermMap, financialSets);
        
        retTempPermList.addAll(permList);
    }
    
    if(!tempList.isEmpty()){ 
    	
        // Temp values are also limited to this session inside getStatDataItemValueByParams; perm
        // values are not.
        Set<GLDataItemValue> statdivsTemp = getStatDataItemValuesUsingSuffix(financialSets, timeIncrement, dimsMap, "Temp", sessionId, session);
        Map<Entity, Map<DepartmentCode, Map<AccountCode, Map<DataType, List<GLDataItemValue>>>>> statTempMap
            = super.generateGLDataItemValueMap(new ArrayList<GLDataItemValue>(statdivsTemp));
        assembleValuesIntoParams(tempList, statTempMap, financialSets);
        
        retTempPermList.addAll(tempList);
    }
    
    return retTempPermList;
}

/**
 * Get the statistic data item values using the provided suffix. This will enable the
 * same code to be used for both perm and temp data item value.
 *
 * @return statdivs
 */
private Set<GLDataItemValue> getStatDataItemValuesUsingSuffix(List<FinancialSet> financialSets, final MeasureUnit timeIncrement,
        final Map<DimensionsEnum, List<DimensionInterface>> dimsMap, String suffix, String sessionId, Session session) {
    // The LinkedHashSet keeps one copy of a value returned for more than one data set, in
    // first-seen order.
    Set<GLDataItemValue> statdivs = new LinkedHashSet<GLDataItemValue>();
    for (FinancialSet fs : financialSets) {
        DataType dt = fs.getType();
        // Each data set queries its own type over its own period range at the given time
        // increment, so there is one query per set.
        AbsoluteTimeSelection ats = new AbsoluteTimeSelection(timeIncrement, fs.getStartPeriodValue(),
                                                fs.getEndPeriodValue());
        
        List<DataType> dataTypes = new ArrayList<DataType>();
        dataTypes.add(dt);
        
        List<GLDataItemValue> statValues = getStatDataItemValueByParams(dataTypes, dimsMap, ats, suffix, sessionId, session);
        statdivs.addAll(statValues);
    }
    return statdivs;
}
    
    
    
    
    /**
     * Builds and runs an HQL query over GLDataItemValue plus the suffix, fetching the data type
     * and coordinates. A filter is added for each list isFilterable accepts. The period window
     * always applies, and the Temp entity is further limited to this session.
     */
    private List<GLDataItemValue> getStatDataItemValueByParams (final List<DataType>dataTypes,
									   					final Map<DimensionsEnum, List<DimensionInterface>> dimsMap,
									   					final AbsoluteTimeSelection timeSelection,
									   					final String tableSuffix,
									   					final String sessionId,
									   					Session session) {
			
			List<DimensionInterface> entitiesList = dimsMap.get( DimensionsEnum.ENTITY );
			List<DimensionInterface> departmentsList = dimsMap.get( DimensionsEnum.DEPARTMENT );
			List<DimensionInterface> statisticsList = dimsMap.get( DimensionsEnum.ACCOUNT );
			
			Date startDate = timeSelection.getStartDate();
			Date endDate = timeSelection.getEndDate();
			
			Map<String, List> resultParamMap = new HashMap<String, List>( );
		
				StringBuffer sb = new StringBuffer();
				sb.append(" from GLDataItemValue");
				// The suffix completes the entity name; for example, "Temp" selects
				// GLDataItemValueTemp.
				sb.append(tableSuffix); 
				sb.append("  gliv ");
				sb.append(" join fetch gliv.dataType dt ");
				sb.append(" join fetch gliv.accountCode ac ");
				sb.append(" join fetch gliv.departmentCode d ");
				sb.append(" join fetch gliv.entity e ");
				sb.append(" where 1=1 ");
				String inStatement = null;
				String resultHql = null;
				if ( isFilterable( entitiesList )) {
					sb.append(" and  ");
					inStatement = " e IN  (:entitys) ";
					resultHql = HibernateQueryUtil.splitBigInStatement( entitiesList, inStatement, resultParamMap );
					sb.append(resultHql);
				}
				if ( isFilterable( statisticsList )) {
					sb.append(" and  ");
					inStatement = " ac IN  (:accts) ";
					resultHql = HibernateQueryUtil.splitBigInStatement( statisticsList, inStatement, resultParamMap );
					sb.append(resultHql);
				}
				if ( isFilterable( departmentsList )) {
					sb.append(" and  ");
					inStatement = " d IN  (:departments) ";
					resultHql = HibernateQueryUtil.splitBigInStatement( departmentsList, inStatement, resultParamMap );
					sb.append(resultHql);
				}
				if ( isFilterable( dataTypes )) {
					sb.append(" and  ");
					inStatement = " dt IN  (:dataTypes) ";
					resultHql = HibernateQueryUtil.splitBigInStatement( dataTypes, inStatement, resultParamMap );
					sb.append(resultHql);
				}
			
				sb.append(" and   gliv.periodValue >= :startingDate and gliv.periodValue <= :endingDate ");
			
				// Both this test and the binding below use equalsIgnoreCase, so "temp" also adds
				// and binds the session filter. Any other suffix adds neither.
				if(tableSuffix.equalsIgnoreCase("Temp"))
				{
					sb.append(" and   gliv.sessionId = :sessionId ");
				}
				// Results are ordered by entity, department, account, data type and then period.
				sb.append(" order by e, d, ac, dt, gliv.periodValue ");

				Query query  = session.createQuery(sb.toString() );
				
				if( resultParamMap != null && !resultParamMap.isEmpty() ) {
				    for( String param : resultParamMap.keySet() ) {
				        query.setParameterList(param, resultParamMap.get(param) );
				    }
				}
				// setDate binds only the date part of the window's start and end.
				query.setDate("startingDate", startDate);
			    query.setDate("endingDate", endDate);
			    
			    if(tableSuffix.equalsIgnoreCase("Temp"))
				{
			    	query.setString("sessionId", sessionId);
				}
			    List<GLDataItemValue> statdivs = query.list();
			    // Duplicates collapse to their first occurrence, and the query order is kept.
			    return new ArrayList<GLDataItemValue>(new LinkedHashSet<GLDataItemValue>(statdivs));
		}

	
	/**
	 * Takes each row's temp item, or its perm item when there is no temp item, skipping rows with
	 * neither. Values are loaded for both groups in the template's session. The result lists the
	 * perm items first, then the temp items.
	 */
	private List<GLDataItem> getTempAndPermItemsFromSVAndAddValues(
			final List<GLSessionView> svList,
			final List<FinancialSet> finSetList,
			final MeasureUnit timeincrement,
			final Map<DimensionsEnum, List<DimensionInterface>> dimsMap,
			final String sessionId) {
		return (List<GLDataItem>)getHibernateTemplate().executeFind(new HibernateCallback() {
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				List<GLDataItem> returnList = new ArrayList<GLDataItem>();
				List<GLDataItem> permList = new ArrayList<GLDataItem>();
				List<GLDataItem> tempList = new ArrayList<GLDataItem>();
				for(GLSessionView statSessionView: svList){
					GLDataItem statdiTemp = (GLDataItem) statSessionView.getTempDataItem();
					GLDataItem statdiPerm = (GLDataItem) statSessionView.getPermDataItem();
					if(statdiTemp != null) {
						tempList.add(statdiTemp);
					}else if(statdiPerm!=null){
						permList.add(statdiPerm);
					}
				}
				return returnList = addValuesToStatDataItems(permList, finSetList, timeincrement, dimsMap, sessionId, returnList, tempList, session);
			}
		});
	}
	
	/**
	 * Rebuilds the list in the order of dimensionCombinations, dropping items that no combination
	 * asks for and combinations with no item. An item equal to the one found for the previous
	 * combination is skipped, so combos resolving to A, A, B give A, B. A miss in between resets
	 * this check, so A, none, A gives A, A.
	 */
	private List<GLDataItem> orderStatDataItemsAccordingToDimCombos(
					List<DimensionInterface[]> dimensionCombinations,
					List<GLDataItem> statDataItems,
					List<GLDataItem> retList){
		int position = 0;
		GLDataItem theDup = null;
		for(DimensionInterface[] aDimCombo: dimensionCombinations){
			GLDataItem found = getDimCoordFromStatDataItemList(aDimCombo, statDataItems);
			if(theDup==null||found==null){
				theDup = found;
				if(found!=null){
					// position always equals the number of items added so far, so with the empty
					// retList passed in, each add appends at the end.
					retList.add(position, found);
					position++;
				}
			}else{
				if(found.equals(theDup)){
					continue;
				}else{
					theDup = found;
					retList.add(position, found);
					position++;
				}
			}
		}
		return retList;
	}
	
	
	/**
	 * Returns the first item whose entity, department and account equal those of the combination,
	 * or null if there is none. The elements are cast by position, so element 0 must be an Entity,
	 * 1 a DepartmentCode and 2 an AccountCode.
	 */
	private GLDataItem getDimCoordFromStatDataItemList(DimensionInterface[] aDimCombo, List<GLDataItem> statDataItems) {
		GLDataItem found = null;
		Entity ein = (Entity) aDimCombo[0];
		DepartmentCode din = (DepartmentCode) aDimCombo[1];
		AccountCode ain = (AccountCode) aDimCombo[2];
		for(GLDataItem statDataItem: statDataItems){
			Entity eout = statDataItem.getEntity();
			DepartmentCode dout = statDataItem.getDepartmentCode();
			AccountCode aout = statDataItem.getAccountCode();
			if(ein.equals(eout)&&din.equals(dout)&&ain.equals(aout)){
				found = statDataItem;
				break;
			}
		}
		return found;
	}
	
	
	
	/**
	 * Coordinates are placed in the order getDimCoordFromStatDataItemList reads them: entity,
	 * department, account.
	 */
	private DimensionInterface[] extractCoordinateFromSessionView(GLSessionView aSessionView) {
		DimensionInterface[] coordinate = new DimensionInterface[3];
		coordinate[0] = aSessionView.getEntity();
		coordinate[1] = aSessionView.getDepartmentCode();
		coordinate[2] = aSessionView.getAccountCode();
		return coordinate;
	}
	
	/**
	 * Builds single-member filters from the item's own entity, department and account.
	 */
	private Map<DimensionsEnum, List<DimensionInterface>> buildDimsMapFromStatDataItem(GLDataItem obj) {
		List<DimensionInterface> entityList = new ArrayList<DimensionInterface>();
		List<DimensionInterface> deptList = new ArrayList<DimensionInterface>();
		List<DimensionInterface> statList = new ArrayList<DimensionInterface>();
		entityList.add(obj.getEntity());
		deptList.add(obj.getDepartmentCode());
		statList.add(obj.getAccountCode());
		return buildDimsMap(entityList, deptList, statList);
	}
	
	/**
	 * Returns the live rows of this session that have both a permanent and a temp item, queried on
	 * the given session with the temp item and its coordinates fetched. Each tuple is [session
	 * view, fm, sm], and only the session view is kept.
	 */
	private List<GLSessionView> getUpdateList(final List<FinancialSet> financialSets,
			final Map<DimensionsEnum, List<DimensionInterface>> dimsMap, final String sessionId, final Session shortSession) {
		
		
		List<DimensionInterface> entitiesList = dimsMap
				.get(DimensionsEnum.ENTITY);
		List<DimensionInterface> departmentsList = dimsMap
				.get(DimensionsEnum.DEPARTMENT);
		List<DimensionInterface> accountsList = dimsMap
				.get(DimensionsEnum.ACCOUNT);		
		StringBuffer sb = new StringBuffer();
		sb.append(" from " + "GLSessionView" + " g ");	
		sb.append(" left join fetch g.tempDataItem p ");
		sb.append(" left join p.forecastMethod fm ");
		sb.append(" left join p.spreadMethod sm ");
		sb.append(" left join fetch p.accountCode ac ");
		sb.append(" left join fetch p.departmentCode d ");
		sb.append(" left join fetch p.entity e ");
		sb.append(" where ");
		sb.append(" g.permDataItem is not null ");
		sb.append(" and ");
		sb.append(" g.tempDataItem is not null ");	//is updated
		sb.append(" and ");		
		sb.append(" g.sessionId =  :sessionid ");
		sb.append(" and ");
		sb.append(" g.isDeleted = false ");
		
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
			inStatement = " g.accountCode IN  (:accts) ";
			resultHql = HibernateQueryUtil.splitBigInStatement(accountsList, inStatement, resultParamMap);
			sb.append(resultHql);
		}
		if (isFilterable(departmentsList)) {
			sb.append(" and  ");
			inStatement = " g.departmentCode IN  (:departments) ";
			resultHql = HibernateQueryUtil.splitBigInStatement(departmentsList, inStatement, resultParamMap);
			sb.append(resultHql);
		}
		if(isFilterable(financialSets)){
			sb.append(" and  ");
			inStatement = " g.budget IN  (:dataSets) ";
			resultHql = HibernateQueryUtil.splitBigInStatement(financialSets,inStatement,resultParamMap);
			sb.append(resultHql);
		}
		
		Query qry = shortSession.createQuery(sb.toString());
		if (!resultParamMap.isEmpty()) {
			for (String param : resultParamMap.keySet()) {
				qry.setParameterList(param, resultParamMap.get(param));
			}
		}
		qry.setParameter("sessionid", sessionId);

		List<GLSessionView> glsvList = new ArrayList<GLSessionView>();
		List<Object[]> updateList = qry.list();
		for(Object[] objects:updateList){
			glsvList.add((GLSessionView)objects[0]);
		}
		return glsvList;
	}
	/**
	 * Returns the live rows of this session with a permanent item and no temp item yet, that is,
	 * items not edited in this session. The permanent item is fetched with its coordinates, and
	 * only the session view of each tuple is kept.
	 */
	private List<GLSessionView> getInsertExsitingList(final List<FinancialSet> financialSets,
			final Map<DimensionsEnum, List<DimensionInterface>> dimsMap, final String sessionId, final Session shortSession) {
		
		
		List<DimensionInterface> entitiesList = dimsMap
				.get(DimensionsEnum.ENTITY);
		List<DimensionInterface> departmentsList = dimsMap
				.get(DimensionsEnum.DEPARTMENT);
		List<DimensionInterface> accountsList = dimsMap
				.get(DimensionsEnum.ACCOUNT);		
		StringBuffer sb = new StringBuffer();
		sb.append(" from " + "GLSessionView" + " g ");	
		sb.append(" left join fetch g.permDataItem p ");
		sb.append(" left join p.forecastMethod fm ");
		sb.append(" left join p.spreadMethod sm ");
		sb.append(" left join fetch p.accountCode ac ");
		sb.append(" left join fetch p.departmentCode d ");
		sb.append(" left join fetch p.entity e ");
		sb.append(" where ");
		sb.append(" g.permDataItem is not null ");
		sb.append(" and ");
		sb.append(" g.tempDataItem is null ");	//not updated yet
		sb.append(" and ");		
		sb.append(" g.sessionId =  :sessionid ");
		sb.append(" and ");
		sb.append(" g.isDeleted = false ");
		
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
			inStatement = " g.accountCode IN  (:accts) ";
			resultHql = HibernateQueryUtil.splitBigInStatement(accountsList, inStatement, resultParamMap);
			sb.append(resultHql);
		}
		if (isFilterable(departmentsList)) {
			sb.append(" and  ");
			inStatement = " g.departmentCode IN  (:departments) ";
			resultHql = HibernateQueryUtil.splitBigInStatement(departmentsList, inStatement, resultParamMap);
			sb.append(resultHql);
		}
		if(isFilterable(financialSets)){
			sb.append(" and  ");
			inStatement = " g.budget IN  (:dataSets) ";
			resultHql = HibernateQueryUtil.splitBigInStatement(financialSets,inStatement,resultParamMap);
			sb.append(resultHql);
		}
		
		Query qry = shortSession.createQuery(sb.toString());
		if (!resultParamMap.isEmpty()) {
			for (String param : resultParamMap.keySet()) {
				qry.setParameterList(param, resultParamMap.get(param));
			}
		}
		qry.setParameter("sessionid", sessionId);

		List<GLSessionView> glsvList = new ArrayList<GLSessionView>();
		List<Object[]> existingList = qry.list();
		for(Object[] objects:existingList){
			glsvList.add((GLSessionView)objects[0]);
		}
		return glsvList;
	}
	
	/**
	 * Same query and tuple shape as getSessionViewObjByParams, but run on the caller's session, so
	 * the returned rows belong to that session's transaction and can be updated there.
	 */
	private List<Object[]> getSessionViewObjByParamsUsingShortSession(final List<FinancialSet> financialSets,
			final Map<DimensionsEnum, List<DimensionInterface>> dimsMap, final String ascDescFlag,
			final FactDataDAO.SortOrder orderDescriptor, final long startIndex,
			final long batchSize, final String sessionId, final Session shortSession) {
		
		
		List<DimensionInterface> entitiesList = dimsMap
				.get(DimensionsEnum.ENTITY);
		List<DimensionInterface> departmentsList = dimsMap
				.get(DimensionsEnum.DEPARTMENT);
		List<DimensionInterface> accountsList = dimsMap
				.get(DimensionsEnum.ACCOUNT);		
		StringBuffer sb = new StringBuffer();
		sb.append(" from " + "GLSessionView" + " g ");		
		sb.append(" left join fetch g.permDataItem p ");
		sb.append(" left join p.forecastMethod fm ");
		sb.append(" left join p.spreadMethod sm ");
		sb.append(" left join fetch p.accountCode ac ");
		sb.append(" left join fetch p.departmentCode d ");
		sb.append(" left join fetch p.entity e ");
		sb.append(" left join fetch g.tempDataItem t ");
		sb.append(" left join t.forecastMethod fmt ");
		sb.append(" left join t.spreadMethod smt ");
		sb.append(" left join fetch t.accountCode act ");
		sb.append(" left join fetch t.departmentCode dt ");
		sb.append(" left join fetch t.entity et ");
		sb.append(" where 1=1 and ");
		sb.append(" g.sessionId =  :sessionid  and ");
		sb.append(" g.isDeleted = false ");
		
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
			inStatement = " g.accountCode IN  (:accts) ";
			resultHql = HibernateQueryUtil.splitBigInStatement(accountsList, inStatement, resultParamMap);
			sb.append(resultHql);
		}
		if (isFilterable(departmentsList)) {
			sb.append(" and  ");
			inStatement = " g.departmentCode IN  (:departments) ";
			resultHql = HibernateQueryUtil.splitBigInStatement(departmentsList, inStatement, resultParamMap);
			sb.append(resultHql);
		}
		if(isFilterable(financialSets)){
			sb.append(" and  ");
			inStatement = " g.budget IN  (:dataSets) ";
			resultHql = HibernateQueryUtil.splitBigInStatement(financialSets,inStatement,resultParamMap);
			sb.append(resultHql);
		}
		if (orderDescriptor != null) {
			// only a known sort direction goes into the query text
			String direction = ascDescFlag.toLowerCase();
			sb.append(" order by g.")
			  .append(FactDataDAO.SortOrder.getStringName(orderDescriptor)).append(" ")
				.append("desc".equals(direction) ? "desc" : "asc");
		}
		logger.info("QRY STR ="+sb.toString());
		Query qry = shortSession.createQuery(sb.toString());
		if (!resultParamMap.isEmpty()) {
			for (String param : resultParamMap.keySet()) {
				qry.setParameterList(param, resultParamMap.get(param));
			}
		}
		qry.setParameter("sessionid", sessionId);
		if (startIndex > -1 && batchSize > -1) {
			qry.setFirstResult((int) startIndex);
			qry.setMaxResults((int) batchSize);
		}

		return qry.list();
	}

	/**
	 * Creates the session view row for a brand-new item, with the item as its temp copy and no
	 * permanent one. The row, the item and its values are saved under the temp entity names in
	 * hSession.
	 */
	private void insertNewStatItemIntoTemp(GLDataItem obj, String sessionId, Session hSession) {
		
		GLSessionView newStatSV = new GLSessionView();
		newStatSV.setEntity(obj.getEntity());
		newStatSV.setDepartmentCode(obj.getDepartmentCode());
		newStatSV.setAccountCode(obj.getAccountCode());
		newStatSV.setBudget(obj.getBudget());
		newStatSV.setTempDataItem(obj);	
		newStatSV.setPermDataItem(null);
		newStatSV.setSessionId(sessionId);
		newStatSV.setIsDeleted(false);
		// The forecast method must be set, because its class name is stored on the row.
		newStatSV.setForecastMethodName(obj.getForecastMethod().getClass().getName());
		
		// this calls add lock version
		addSessionIdToParentStatDataItem(sessionId, obj);
		
		// The total is computed from the item's values before the row is saved; for example, value
		// totals 40 and 60 give 100.
		updateStatSessionViewTotal(obj, newStatSV);
		
		//save all entities into temp db
		hSession.save(newStatSV);	
		// The row is saved before the item it refers to, and both are saved in the same
		// transaction.
		hSession.save("GLDataItemTemp", obj);
			
		if(obj.getGlDataItemValues()!=null){
			for(GLDataItemValue statDataItemValue: obj.getGlDataItemValues()){
				hSession.save("GLDataItemValueTemp",statDataItemValue);
				// reattach the saved value without taking a lock
				getSession().lock("GLDataItemValueTemp",statDataItemValue,LockMode.NONE);
			}
		}

	}
	
	
	/**
	 * Copies the object's lock version into its tempLockVersion, or 0 when
	 * it has none.
	 * 
	 * @param baseObject
	 */
	private void addLockVersionIfNotExists(BaseObject baseObject){
		Long lckVersion = baseObject.getLockVersion();
		
		// Only these six types get a temp lock version; any other BaseObject is left unchanged.
		// For example, lock version 3 gives a temp lock version of 3, and null gives 0.
		if(baseObject instanceof GLDataItem){
			if(lckVersion!=null){
				((GLDataItem)baseObject).setTempLockVersion(lckVersion);
			}else{
				((GLDataItem)baseObject).setTempLockVersion((long)0);
			}
		}else if(baseObject instanceof GLDataItemValue){
			if(lckVersion!=null){
				((GLDataItemValue)baseObject).setTempLockVersion(lckVersion);
			}else{
				((GLDataItemValue)baseObject).setTempLockVersion((long)0);
			}			
		}else if(baseObject instanceof AbstractForecastMethod){
			if(lckVersion!=null){
				((AbstractForecastMethod)baseObject).setTempLockVersion(lckVersion);
			}else{
				((AbstractForecastMethod)baseObject).setTempLockVersion((long)0);
			}	
		}else if(baseObject instanceof ForecastMethodValue){
			if(lckVersion!=null){
				((ForecastMethodValue)baseObject).setTempLockVersion(lckVersion);
			}else{
				((ForecastMethodValue)baseObject).setTempLockVersion((long)0);
			}	
		}else if(baseObject instanceof AbstractSpreadMethod){
			if(lckVersion!=null){
				((AbstractSpreadMethod)baseObject).setTempLockVersion(lckVersion);
			}else{
				((AbstractSpreadMethod)baseObject).setTempLockVersion((long)0);
			}	
		}else if(baseObject instanceof SpreadMethodValue){
			if(lckVersion!=null){
				((SpreadMethodValue)baseObject).setTempLockVersion(lckVersion);
			}else{
				((SpreadMethodValue)baseObject).setTempLockVersion((long)0);
			}	
		}
	}
	
	/**
	 * Stamps the session id and temp lock version on the item, its values, its forecast method and
	 * that method's values, and its spread method with any user-defined values. None of these may
	 * be null.
	 */
	private void addSessionIdToParentStatDataItem(String sessionId, GLDataItem statdi) {
		statdi.setSessionId(sessionId);
		addLockVersionIfNotExists(statdi);
		addSIDToChildStatValues(statdi, sessionId);
		addSIDToChildForecastMethod(statdi, sessionId);
		addSIDToChildSpreadMethod(statdi, sessionId);
	}
		
	/**
	 * Stamps the spread method. Only a UserDefined spread method has parameter values, and those
	 * are stamped as well.
	 */
	private void addSIDToChildSpreadMethod(GLDataItem statisticDataItem,
			String sessionId) {
		AbstractSpreadMethod asm = (AbstractSpreadMethod) statisticDataItem
				.getSpreadMethod();
		asm.setSessionId(sessionId);
		addLockVersionIfNotExists(asm);
		// The same object is stamped again through its UserDefined type before its parameter
		// values are visited.
		if (asm instanceof UserDefined) {
			UserDefined ud = (UserDefined) asm;
			ud.setSessionId(sessionId);
			Set<SpreadMethodValue> smvList = ud.getUserDefinedParameters();
			for(SpreadMethodValue spreadMethodValue:smvList){
				spreadMethodValue.setSessionId(sessionId);
				addLockVersionIfNotExists(spreadMethodValue);
			}
		}
	}
	
	/**
	 * Stamps the forecast method and every value in its list; the list must not be null.
	 */
	private void addSIDToChildForecastMethod(GLDataItem dataItem, String sessionId) {
		AbstractForecastMethod afm = (AbstractForecastMethod) dataItem.getForecastMethod();
		afm.setSessionId(sessionId);
		addLockVersionIfNotExists(afm);
		List<ForecastMethodValue> fmvList = afm.getForecastMethodValues();
		for(ForecastMethodValue forecastMethodValue:fmvList){
			forecastMethodValue.setSessionId(sessionId);
			addLockVersionIfNotExists(forecastMethodValue);
		}
	}

	/**
	 * Stamps every value of the item; the value list must not be null.
	 */
	private void addSIDToChildStatValues(GLDataItem dataItem,
			String sessionId) {
		List<GLDataItemValue> statdiv = dataItem.getGlDataItemValues();
		for(GLDataItemValue dataItemValue:statdiv){
			dataItemValue.setSessionId(sessionId);
			addLockVersionIfNotExists(dataItemValue);
		}
	}


    /**
     * Used for an item whose session view row has only a permanent copy. Afterwards the row points
     * at the new temp copy, carries its recomputed total and records the forecast method's class
     * name.
     */
    private void insertExistingPermStatDataItemIntoTemp(final GLDataItem obj, String sessionId,
        final Session hSession, final GLSessionView statsv) {

      /*
       * Copies the permanent stat item into the temporary tables. The spread method, the
       * forecast method, their values and the item values are each saved explicitly under
       * their temporary entity names.
       */

      statsv.setForecastMethodName(obj.getForecastMethod().getClass().getName());
      // mark the stat item with the session id.
      addSessionIdToParentStatDataItem(sessionId, obj);

      // spread method insert
      final AbstractSpreadMethod asm = (AbstractSpreadMethod) obj.getSpreadMethod();
      // The spread method is detached from the main session before hSession stores it under a temp
      // entity name, so the main session no longer tracks it as the permanent row.
      addLockVersionIfNotExists(asm);
      getSession().evict(asm);
      boolean shouldExplicitySaveSMVals = false;
      if (asm instanceof UserDefined) { // spread method value perm insert
        final UserDefined ud = (UserDefined) asm;
        Set<SpreadMethodValue> udvalTempList =
            new LinkedHashSet<SpreadMethodValue>(ud.getUserDefinedParameters());
        // The flag ends up holding the state of the last value visited: true when that value has
        // an id, and false when it has none or the set is empty.
        for (SpreadMethodValue spreadMethodValue : udvalTempList) {
          if (spreadMethodValue.getObjectId() == null) {
            shouldExplicitySaveSMVals = false;
          } else {
            shouldExplicitySaveSMVals = true;
          }
        }
        udvalTempList = null;
        // Values are saved one by one only when the flag is set, and then only those with an id;
        // otherwise just the spread method itself is saved.
        if (shouldExplicitySaveSMVals) {
          hSession.save("AbstractSpreadMethodTemp", asm);
          Set<SpreadMethodValue> smvList = ud.getUserDefinedParameters();
          for (SpreadMethodValue spreadMethodValue : smvList) {
            if (spreadMethodValue.getObjectId() != null) {

              addLockVersionIfNotExists(spreadMethodValue);
              hSession.evict(spreadMethodValue);
              // Each saved value is pointed at the spread method just saved under the temp name,
              // and is then detached from the main session too.
              spreadMethodValue.setSpreadMethod(asm);
              hSession.save("SpreadMethodValueTemp", spreadMethodValue);
              getSession().evict(spreadMethodValue);
            }
          }
        } else {
          hSession.save("AbstractSpreadMethodTemp", asm);
        }
      } else {
        hSession.save("AbstractSpreadMethodTemp", asm);
      }
      boolean shouldExplicitySaveFMVals = false;
      // forecast method insert
      final AbstractForecastMethod afm = (AbstractForecastMethod) obj.getForecastMethod();
      List<ForecastMethodValue> afmvList2 = new ArrayList<ForecastMethodValue>(
          afm.getForecastMethodValues());
      // Same rule for forecast values: the flag reflects only the last value in list order.
      for (ForecastMethodValue forecastMethodValue : afmvList2) {
        if (forecastMethodValue.getObjectId() == null) {
          shouldExplicitySaveFMVals = false;
        } else {
          shouldExplicitySaveFMVals = true;
        }
      }
      afmvList2 = null;
      // As with the spread method, the forecast method leaves the main session before it is saved
      // under the temp name in hSession.
      getSession().evict(afm);
      // a list of its own, so the temp save leaves the permanent values' forecast method column
      afm.setForecastMethodValues(new ArrayList<ForecastMethodValue>(afm.getForecastMethodValues()));
      addLockVersionIfNotExists(afm);
      if (shouldExplicitySaveFMVals) {
        hSession.save("AbstractForecastMethodTemp", afm);
        List<ForecastMethodValue> afmvList = afm.getForecastMethodValues();
        for (ForecastMethodValue fmv : afmvList) {
          if (fmv != null) {
            addLockVersionIfNotExists(fmv);
            hSession.evict(fmv);
            fmv.setForecastMethod(afm);
            // Each non-null value is pointed at the temp forecast method before its own temp save,
            // then detached from the main session.
            hSession.save("ForecastMethodValueTemp", fmv);
            getSession().evict(fmv);
          }
        }
      } else {
        hSession.save("AbstractForecastMethodTemp", afm);
      }
      // obj is pointed at the temp copies, then detached from both sessions before hSession saves
      // it as GLDataItemTemp.
      obj.setSpreadMethod(asm);
      obj.setForecastMethod(afm);
      getSession().evict(obj);
      hSession.evict(obj);
      hSession.save("GLDataItemTemp", obj);
      // The row now refers to the temp copy. Its total is recomputed from the item's values before
      // the row is updated.
      statsv.setTempDataItem(obj);
      updateStatSessionViewTotal(obj, statsv);
      hSession.update(statsv);

      // datasetvalue insert
      if (obj.getGlDataItemValues() != null) {
        for (GLDataItemValue statDataItemValue : obj.getGlDataItemValues()) {
          // Each value is detached from the main session, saved as temp in hSession, then
          // reattached to the main session under the temp name without a version check.
          getSession().evict(statDataItemValue);
          hSession.save("GLDataItemValueTemp", statDataItemValue);
          getSession().lock("GLDataItemValueTemp", statDataItemValue,
              LockMode.NONE);
        }
      }

    }

    /**
     * Removes the permanent data of this session's rows flagged deleted, inside the caller's
     * transaction: values first, then the session view rows, param items and methods. Nothing runs
     * when no row is flagged.
     */
    private void deleteFromPerm(Session session, String sessionId) {

      String shouldUpdateSQL = " select  "
          + "  count(objectid)  "
          + "from  "
          + "  gl_session_view  "
          + "where  "
          + "  is_deleted = 'T' and  "
          + "  session_id = :session_id ";

      SQLQuery shouldDeleteQuery = session.createSQLQuery(shouldUpdateSQL);
      shouldDeleteQuery.setString("session_id", sessionId);
      // The native count comes back as a BigDecimal.
      BigDecimal shouldDeleteCount = (BigDecimal) shouldDeleteQuery.uniqueResult();
      if (shouldDeleteCount.intValue() > 0) {
        // Permanent item ids are read now, before the flagged rows leave gl_session_view, because
        // every later lookup goes through those rows.
        SQLQuery qryGetStatParamItemIds = session
            .createSQLQuery("select perm_glpi_id from gl_session_view where is_deleted = 'T' and session_id = :session_id and perm_glpi_id is not null");
        qryGetStatParamItemIds.setString("session_id", sessionId);
        List<BigDecimal> statDeleteBucket = qryGetStatParamItemIds.list();

        // Spread values, forecast values and item values are deleted first, each through
        // subqueries over the session's flagged rows.
        SQLQuery delSpreadValQry = session.createSQLQuery(getGlobalDelSpreadValSQL());
        delSpreadValQry.setString("session_id", sessionId);
        delSpreadValQry.executeUpdate();
        SQLQuery delForecastValQry = session.createSQLQuery(getGlobalDelForecastValSQL());
        delForecastValQry.setString("session_id", sessionId);
        delForecastValQry.executeUpdate();
        SQLQuery delStatValQry = session.createSQLQuery(getGlobalDelStatValsSQL());
        delStatValQry.setString("session_id", sessionId);
        delStatValQry.executeUpdate();

        List<BigDecimal> forecastMethodList = new ArrayList<BigDecimal>();
        List<BigDecimal> spreadMethodList = new ArrayList<BigDecimal>();

        // Forecast and spread method ids of the flagged items are also collected before the
        // session view rows are deleted, for the same reason.
        String fmSmSql =
            "select spi.FORECAST_METHOD_ID, spi.SPREAD_METHOD_ID from GL_PARAM_ITEM spi  where spi.OBJECTID in (select perm_glpi_id from gl_session_view where is_deleted = 'T' and session_id = :session_id )";
        SQLQuery fmSmQry = session.createSQLQuery(fmSmSql);
        fmSmQry.setString("session_id", sessionId);
        List<Object[]> fmSmRs = fmSmQry.list();
        for (Object[] fmSmR : fmSmRs) {
          forecastMethodList.add((BigDecimal) fmSmR[0]);
          spreadMethodList.add((BigDecimal) fmSmR[1]);
        }

        // After this delete the flagged rows are gone, so the deletes below rely only on the id
        // lists collected above.
        SQLQuery delSVQry = session.createSQLQuery(getGlobalDelFromSessionViewSQL());
        delSVQry.setString("session_id", sessionId);
        delSVQry.executeUpdate();

        if (statDeleteBucket.size() > 0 && !statDeleteBucket.isEmpty()) {
          Map<String, List> resultParamMap = new HashMap<String, List>();
          String inStatement = null;
          String resultHql = null;
          StringBuffer sb = new StringBuffer();
          // The where clause is complete only when isFilterable accepts the id list.
          sb.append(" delete GL_PARAM_ITEM ");
          sb.append(" where ");

          // FILTER INSTATEMENT
          if (isFilterable(statDeleteBucket)) {
            inStatement = " objectid in ( :spids ) ";
            resultHql =
                HibernateQueryUtil.splitBigInStatement(statDeleteBucket, inStatement, resultParamMap);
            sb.append(resultHql);
          }
          SQLQuery delStatQry = session.createSQLQuery(sb.toString());
          if (!resultParamMap.isEmpty()) {
            for (String param : resultParamMap.keySet()) {
              delStatQry.setParameterList(param, resultParamMap.get(param));
            }
          }
          delStatQry.executeUpdate();
        }
        // Forecast methods and then spread methods are deleted by the ids read from the flagged
        // param items before those items were removed.
        if (forecastMethodList.size() > 0) {
          Map<String, List> resultParamMap = new HashMap<String, List>();
          String inStatement = null;
          String resultHql = null;
          StringBuffer sb = new StringBuffer();
          sb.append(" delete from forecast_method_parameters ");
          sb.append(" where ");

          // FILTER INSTATEMENT
          if (isFilterable(forecastMethodList)) {
            inStatement = " objectid in ( :fmids ) ";
            resultHql =
                HibernateQueryUtil.splitBigInStatement(forecastMethodList, inStatement, resultParamMap);
            sb.append(resultHql);
          }
          SQLQuery delForecastQry = session.createSQLQuery(sb.toString());
          if (!resultParamMap.isEmpty()) {
            for (String param : resultParamMap.keySet()) {
              delForecastQry.setParameterList(param, resultParamMap.get(param));
            }
          }
          delForecastQry.executeUpdate();
        }
        if (spreadMethodList.size() > 0) {
          Map<String, List> resultParamMap = new HashMap<String, List>();
          String inStatement = null;
          String resultHql = null;
          StringBuffer sb = new StringBuffer();
          sb.append("delete from spread_method_parameters ");
          sb.append(" where ");

          // FILTER INSTATEMENT
          if (isFilterable(spreadMethodList)) {
            inStatement = " objectid in ( :smids ) ";
            resultHql =
                HibernateQueryUtil.splitBigInStatement(spreadMethodList, inStatement, resultParamMap);
            sb.append(resultHql);
          }
          SQLQuery delSpreadQry = session.createSQLQuery(sb.toString());
          if (!resultParamMap.isEmpty()) {
            for (String param : resultParamMap.keySet()) {
              delSpreadQry.setParameterList(param, resultParamMap.get(param));
            }
          }
          delSpreadQry.executeUpdate();
        }
      }
    }

    /**
     * Removes the session's temp data: values, temp param items and their forecast and spread
     * methods. It also either deletes the session view rows themselves (isCleanSessionView) or
     * only clears their temp ids.
     */
    private void deleteDataFromTempStorage(Session session, String sessionId,
        boolean isCleanSessionView) {
      // get parameter item IDs of the budget which should be deleted
      SQLQuery qryGetTempParamIds = session
          .createSQLQuery("select temp_glpi_id from gl_session_view where session_id = :session_id and temp_glpi_id is not null");
      qryGetTempParamIds.setString("session_id", sessionId);
      List<BigDecimal> statParamIdList = qryGetTempParamIds.list();

      // delete stat values and spreadmethods and forecastmethods
      SQLQuery delSpreadValQry = session.createSQLQuery(getCleanSessionlDelSpreadValTempSQL());
      delSpreadValQry.setString("session_id", sessionId);
      delSpreadValQry.executeUpdate();
      SQLQuery delForecastValQry = session.createSQLQuery(getCleanSessionForecastValTempSQL());
      delForecastValQry.setString("session_id", sessionId);
      delForecastValQry.executeUpdate();
      SQLQuery delStatValQry = session.createSQLQuery(getCleanSessionStatValsTempSQL());
      delStatValQry.setString("session_id", sessionId);
      delStatValQry.executeUpdate();

      List<BigDecimal> forecastMethodList = new ArrayList<BigDecimal>();
      List<BigDecimal> spreadMethodList = new ArrayList<BigDecimal>();

      // Forecast and spread method ids are read before the session view rows change, for the same
      // reason.
      String fmSmSQL =
          "select spi.FORECAST_METHOD_PARAM_SVTMP_ID, spi.SPREAD_METHOD_PARAM_SVTMP_ID from GL_PARAM_ITEM_SVTMP spi  where spi.OBJECTID in (select temp_glpi_id from gl_session_view where session_id = :session_id )";
      SQLQuery fmSmQry = session.createSQLQuery(fmSmSQL);
      fmSmQry.setString("session_id", sessionId);
      List<Object[]> fmSmRs = fmSmQry.list();
      for (Object[] fmSmR : fmSmRs) {
        forecastMethodList.add((BigDecimal) fmSmR[0]);
        spreadMethodList.add((BigDecimal) fmSmR[1]);
      }
      // either delete the session view rows or only clear their temp ids
      if (isCleanSessionView) {
        SQLQuery delSVQry = session
            .createSQLQuery("delete from GL_SESSION_VIEW where session_id = :session_id");
        delSVQry.setString("session_id", sessionId);
        delSVQry.executeUpdate();
      } else {
        nullifyTempIdsInSessionView(session, sessionId);
      }
      // From here on the deletes use only the id lists read above and the session id, since the
      // session view no longer leads to the temp rows.
      if (statParamIdList.size() > 0 && !statParamIdList.isEmpty()) {
        Map<String, List> resultParamMap = new HashMap<String, List>();
        String inStatement = null;
        String resultHql = null;
        StringBuffer sb = new StringBuffer();
        sb.append(" delete GL_PARAM_ITEM_SVTMP ");
        sb.append(" where ");
        // Every temp delete is also limited to this session's rows.
        sb.append(" session_id = :session_id ");

        // FILTER INSTATEMENT
        if (isFilterable(statParamIdList)) {
          sb.append(" and  ");
          inStatement = " objectid in ( :spids ) ";
          resultHql =
              HibernateQueryUtil.splitBigInStatement(statParamIdList, inStatement, resultParamMap);
          sb.append(resultHql);
        }

        SQLQuery delStatQry = session.createSQLQuery(sb.toString());
        if (!resultParamMap.isEmpty()) {
          for (String param : resultParamMap.keySet()) {
            delStatQry.setParameterList(param, resultParamMap.get(param));
          }
        }
        delStatQry.setString("session_id", sessionId);
        delStatQry.executeUpdate();

      }
      if (forecastMethodList.size() > 0 && !forecastMethodList.isEmpty()) {

        Map<String, List> resultParamMap = new HashMap<String, List>();
        String inStatement = null;
        String resultHql = null;
        StringBuffer sb = new StringBuffer();
        sb.append(" delete from FORECAST_METHOD_PARAM_SVTMP ");
        sb.append(" where ");
        sb.append(" session_id = :session_id ");
        // FILTER INSTATEMENT
        if (isFilterable(forecastMethodList)) {
          sb.append(" and  ");
          inStatement = " objectid in ( :fmids ) ";
          resultHql =
              HibernateQueryUtil.splitBigInStatement(forecastMethodList, inStatement, resultParamMap);
          sb.append(resultHql);
        }
        SQLQuery delForecastQry = session.createSQLQuery(sb.toString());
        if (!resultParamMap.isEmpty()) {
          for (String param : resultParamMap.keySet()) {
            delForecastQry.setParameterList(param, resultParamMap.get(param));
          }
        }
        delForecastQry.setString("session_id", sessionId);
        delForecastQry.executeUpdate();
      }
      if (spreadMethodList.size() > 0 && !spreadMethodList.isEmpty()) {
        Map<String, List> resultParamMap = new HashMap<String, List>();
        String inStatement = null;
        String resultHql = null;
        StringBuffer sb = new StringBuffer();
        sb.append(" delete from SPREAD_METHOD_PARAMETERS_SVTMP ");
        sb.append(" where ");
        sb.append(" session_id = :session_id ");
        // FILTER INSTATEMENT
        if (isFilterable(spreadMethodList)) {
          sb.append(" and  ");
          inStatement = " objectid in ( :smids ) ";
          resultHql =
              HibernateQueryUtil.splitBigInStatement(spreadMethodList, inStatement, resultParamMap);
          sb.append(resultHql);
        }
        SQLQuery delSpreadQry = session.createSQLQuery(sb.toString());
        if (!resultParamMap.isEmpty()) {
          for (String param : resultParamMap.keySet()) {
            delSpreadQry.setParameterList(param, resultParamMap.get(param));
          }
        }
        delSpreadQry.setString("session_id", sessionId);
        delSpreadQry.executeUpdate();
      }
    }

    /**
     * Deletes the permanent spread values of the spread methods held by the session's flagged
     * items. The outer distinct subquery yields the same ids as its inner subquery.
     */
    private String getGlobalDelSpreadValSQL() {
      StringBuffer sb = new StringBuffer();
      sb.append(" delete spread_method_param_val ");
      sb.append(" where ");
      sb.append(" spread_method_parameter_id in  ");
      sb.append("    ( ");
      sb.append("       select    ");
      sb.append("          distinct(spread_method_parameter_id) ");
      sb.append("       from  ");
      sb.append("          spread_method_param_val ");
      sb.append("       where ");
      sb.append("          spread_method_parameter_id in  ");
      sb.append("          ( ");
      sb.append("          select spread_method_id from gl_param_item where objectid in ( select perm_glpi_id from gl_session_view where is_deleted = 'T' and session_id = :session_id )  ");
      sb.append("          ) ");
      sb.append("    ) ");

      return sb.toString();
    }

    /**
     * Deletes the temp spread values of the temp spread methods held by the session's temp items,
     * whether their rows are flagged or not.
     */
    private String getCleanSessionlDelSpreadValTempSQL() {
      StringBuffer sb = new StringBuffer();
      sb.append(" delete SPREAD_METHOD_PARAM_VAL_SVTMP ");
      sb.append(" where ");
      sb.append(" SPREAD_METHOD_PARAM_SVTMP_ID in  ");
      sb.append("    ( ");
      sb.append("       select    ");
      sb.append("          distinct(SPREAD_METHOD_PARAM_SVTMP_ID) ");
      sb.append("       from  ");
      sb.append("          SPREAD_METHOD_PARAM_VAL_SVTMP ");
      sb.append("       where ");
      sb.append("          SPREAD_METHOD_PARAM_SVTMP_ID in  ");
      sb.append("          ( ");
      sb.append("          select SPREAD_METHOD_PARAM_SVTMP_ID from GL_PARAM_ITEM_SVTMP where objectid in ( select temp_glpi_id from gl_session_view where session_id = :session_id )  ");
      sb.append("          ) ");
      sb.append("    ) ");

      return sb.toString();
    }

    /**
     * Deletes the permanent forecast values of the forecast methods held by the session's flagged
     * items, in the same shape as the spread value delete.
     */
    private String getGlobalDelForecastValSQL() {
      StringBuffer sb = new StringBuffer();
      sb.append(" delete forecast_method_param_val ");
      sb.append(" where ");
      sb.append(" forecast_method_parameter_id in  ");
      sb.append("    ( ");
      sb.append("    select    ");
      sb.append("       distinct(forecast_method_parameter_id) ");
      sb.append("    from  ");
      sb.append("       forecast_method_param_val ");
      sb.append("    where ");
      sb.append("       forecast_method_parameter_id in  ");
      sb.append("       ( ");
      sb.append("       select forecast_method_id from gl_param_item where objectid in ( select perm_glpi_id from gl_session_view where is_deleted = 'T' and session_id = :session_id)  ");
      sb.append("       ) ");
      sb.append("    ) ");

      return sb.toString();
    }

    /**
     * Deletes the temp forecast values of the temp forecast methods held by the session's temp
     * items, whether their rows are flagged or not.
     */
    private String getCleanSessionForecastValTempSQL() {
      StringBuffer sb = new StringBuffer();
      sb.append(" delete FORECST_METHOD_PARAM_VAL_SVTMP ");
      sb.append(" where ");
      sb.append(" FORECAST_METHOD_PARAM_SVTMP_ID in  ");
      sb.append("    ( ");
      sb.append("    select    ");
      sb.append("       distinct(FORECAST_METHOD_PARAM_SVTMP_ID) ");
      sb.append("    from  ");
      sb.append("       FORECST_METHOD_PARAM_VAL_SVTMP ");
      sb.append("    where ");
      sb.append("       FORECAST_METHOD_PARAM_SVTMP_ID in  ");
      sb.append("       ( ");
      sb.append("       select FORECAST_METHOD_PARAM_SVTMP_ID from GL_PARAM_ITEM_SVTMP where objectid in ( select temp_glpi_id from gl_session_view where session_id = :session_id)  ");
      sb.append("       ) ");
      sb.append("    ) ");

      return sb.toString();
    }

    /**
     * Needs :fmids bound as a list and :session_id as a single value.
     */
    private String getCleanSessionForecastTempSQL() {
      return "delete from FORECAST_METHOD_PARAM_SVTMP where objectid in ( :fmids ) and session_id = :session_id";
    }

    /**
     * Needs :smids bound as a list and :session_id as a single value.
     */
    private String getCleanSessionSpreadTempSQL() {
      return "delete from SPREAD_METHOD_PARAMETERS_SVTMP where objectid in ( :smids ) and session_id = :session_id";
    }

    /**
     * Each of the four ids of a value is tested against the flagged items on its own. A value is
     * deleted when its entity, department and account each occur on some flagged item and its data
     * type belongs to some flagged item's data set.
     */
    private String getGlobalDelStatValsSQL() {
      StringBuffer sb = new StringBuffer();
      sb.append(" delete gl_data_item_value o1 ");
      sb.append(" where ");
      sb.append(
          "    entity_id in ( select entity_id from gl_param_item o2 where objectid in ( select perm_glpi_id from gl_session_view where is_deleted = 'T' and session_id = :session_id ) and o1.entity_id = o2.entity_id  ) and ");
      sb.append(
          "    department_id in ( select department_id from gl_param_item o3 where objectid in ( select perm_glpi_id from gl_session_view where is_deleted = 'T' and session_id = :session_id ) and o1.department_id = o3.department_id   ) and ");
      sb.append(
          "    account_id in ( select account_id from gl_param_item o4 where objectid in ( select perm_glpi_id from gl_session_view where is_deleted = 'T' and session_id = :session_id ) and o1.account_id = o4.account_id  ) and ");
      sb.append(
          "    data_type_id in (select data_type_id from data_set o5 where objectid in (select data_set_id from gl_param_item o1 where objectid in ( select perm_glpi_id from gl_session_view where is_deleted = 'T' and session_id = :session_id )) and o5.data_type_id = o1.data_type_id) ");
      return sb.toString();
    }

    /**
     * Deletes the rows of the session that are marked as deleted from gl_session_view
     */
    private String getGlobalDelFromSessionViewSQL() {
      return "delete from gl_session_view where session_id = :session_id and is_deleted = 'T'";
    }

    /**
     * Deletes the temporary values of the session's temporary items from GL_DATA_ITEM_VALUE_SVTMP
     */
    private String getCleanSessionStatValsTempSQL() {
      StringBuffer sb = new StringBuffer();
      sb.append(" delete from GL_DATA_ITEM_VALUE_SVTMP o1 ");
      sb.append(" where ");
      sb.append(
          "    entity_id in ( select entity_id from GL_PARAM_ITEM_SVTMP o2 where objectid in ( select temp_glpi_id from gl_session_view where session_id = :session_id ) and o1.entity_id = o2.entity_id  ) and ");
      sb.append(
          "    department_id in ( select department_id from GL_PARAM_ITEM_SVTMP o3 where objectid in ( select temp_glpi_id from gl_session_view where session_id = :session_id ) and o1.department_id = o3.department_id   ) and ");
      sb.append(
          "    account_id in ( select account_id from GL_PARAM_ITEM_SVTMP o4 where objectid in ( select temp_glpi_id from gl_session_view where session_id = :session_id ) and o1.account_id = o4.account_id  ) and ");
      sb.append(
          "    data_type_id in (select data_type_id from data_set o5 where objectid in (select data_set_id from GL_PARAM_ITEM_SVTMP o6 where objectid in ( select temp_glpi_id from gl_session_view where session_id = :session_id )) and o5.data_type_id = o1.data_type_id) ");
      // The temp values deleted are also limited to the session's own rows.
      sb.append("    and o1.session_id = :session_id ");
      return sb.toString();
    }

	/**
	 * Writes the session's edited items into the permanent tables inside the caller's transaction.
	 * These are live rows with both a permanent and a temp id. It does nothing when there are
	 * none.
	 */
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
			// The old permanent forecast and spread method ids are read first, because
			// updateStatDataItem points the permanent items at the new copies. Rows are joined to
			// gl_param_item by coordinates and data set.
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
			
			// Temp forecast and spread methods and their values are copied into the permanent
			// tables under their temp ids before any item points at them.
			insertFMAndValues(session, sessionId, true);
			insertSMAndValues(session, sessionId, true);
			
			List<BigDecimal> forecastMethodIdList = new ArrayList<BigDecimal>();
			List<BigDecimal> spreadMethodIdList = new ArrayList<BigDecimal>();
			
			// Element 2 is FORECAST_METHOD_ID and element 3 is SPREAD_METHOD_ID in the select
			// above.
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

			// Only the replaced methods, found by the ids saved earlier, are removed; values are
			// deleted before the methods they belong to.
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
	 * Copies the temporary forecast methods of the session's temporary items,
	 * and their values, into the permanent tables under their temporary ids
	 * (lock version 0): the items that have a permanent item when forUpdate,
	 * the new items otherwise.
	 */
	private void insertFMAndValues(Session session, String sessionId, boolean forUpdate) {
		String columns = "START_MONTH_ID_1, END_MONTH_ID_1, START_MONTH_ID_2, END_MONTH_ID_2, START_MONTH_ID_3, END_MONTH_ID_3, "
				+ "START_MONTH_INDEX, END_MONTH_INDEX, PERCENT_CHANGE, WEIGHT_1, WEIGHT_2, WEIGHT_3, MULTI_YEAR_AVERAGE_FLAG, "
				+ "STATISTIC_ID, DEPARTMENT_ID, FORECAST_METHOD, RATE, STATISTIC_GROUP_ID, SRC_DATA_SET_ID_1, SRC_DATA_SET_ID_2, SRC_DATA_SET_ID_3, "
				+ "ACCOUNT_CODE_ID, ACCOUNT_CODE_GROUP_ID, JOB_CODE_ID, JOB_CODE_GROUP_ID, PAY_TYPE_ID, PAY_TYPE_GROUP_ID";
		// Picks the temp forecast method ids of live rows whose perm id is not null when forUpdate
		// is true and null otherwise. For example, forUpdate false selects only items created in
		// this session.
		String fmIds = " select forecast_method_param_svtmp_id from GL_PARAM_ITEM_SVTMP where objectid in ( select temp_glpi_id from gl_session_view where is_deleted = 'F' and perm_glpi_id is "
				+ (forUpdate ? "not null" : "null") + " and temp_glpi_id is not null and session_id = :session_id ) ";

		// Rows keep their temp OBJECTID and get lock version '0'. The same column list is used for
		// the insert and the select, so both sides stay in step.
		SQLQuery insForecastQry = session.createSQLQuery(" insert into FORECAST_METHOD_PARAMETERS ( OBJECTID, " + columns + ", LOCKVERSION ) "
				+ " select OBJECTID, " + columns + ", '0' from FORECAST_METHOD_PARAM_SVTMP where objectid in ( " + fmIds + " ) ");
		insForecastQry.setString("session_id", sessionId);
		insForecastQry.executeUpdate();

		// Values are copied with the temp method id as their parent, which matches the ids the
		// copied methods keep.
		SQLQuery insForecastValQry = session.createSQLQuery(" insert into forecast_method_param_val ( OBJECTID, FORECAST_METHOD_PARAMETER_ID, VALUE, FIXED_VALUE, PERIOD_VALUE, LOCKVERSION ) "
				+ " select OBJECTID, FORECAST_METHOD_PARAM_SVTMP_ID, VALUE, FIXED_VALUE, PERIOD_VALUE, '0' from forecst_method_param_val_svtmp where forecast_method_param_svtmp_id in ( " + fmIds + " ) ");
		insForecastValQry.setString("session_id", sessionId);
		insForecastValQry.executeUpdate();
	}

	/**
	 * Copies the temporary spread methods of the session's temporary items,
	 * and their values, into the permanent tables under their temporary ids
	 * (lock version 0): the items that have a permanent item when forUpdate,
	 * the new items otherwise.
	 */
	private void insertSMAndValues(Session session, String sessionId, boolean forUpdate) {
		String columns = "src_data_set_id_1, src_data_set_id_2, src_data_set_id_3, spread_method, start_month_id_1, end_month_id_1, "
				+ "start_month_id_2, end_month_id_2, start_month_id_3, end_month_id_3, weight_1, weight_2, weight_3, "
				+ "multi_year_average_flag, statistic_id, statistic_group_id, department_id";
		// Same selection as for forecast methods: edited items when forUpdate is true, new items
		// otherwise.
		String smIds = " select spread_method_param_svtmp_id from GL_PARAM_ITEM_SVTMP where objectid in ( select temp_glpi_id from gl_session_view where is_deleted = 'F' and perm_glpi_id is "
				+ (forUpdate ? "not null" : "null") + " and temp_glpi_id is not null and session_id = :session_id ) ";

		SQLQuery insSpreadQry = session.createSQLQuery(" insert into spread_method_parameters ( objectid, " + columns + ", lockversion ) "
				+ " select objectid, " + columns + ", '0' from spread_method_parameters_svtmp where objectid in ( " + smIds + " ) ");
		insSpreadQry.setString("session_id", sessionId);
		insSpreadQry.executeUpdate();

		SQLQuery insSpreadValQry = session.createSQLQuery(" insert into spread_method_param_val ( objectid, spread_method_parameter_id, value, period_value, lockversion ) "
				+ " select objectid, spread_method_param_svtmp_id, value, period_value, '0' from spread_method_param_val_svtmp where spread_method_param_svtmp_id in ( " + smIds + " ) ");
		insSpreadValQry.setString("session_id", sessionId);
		insSpreadValQry.executeUpdate();
	}
	
	/**
	 * Update the Stat Data items
	 * 
	 * @param session
	 * @param sessionId
	 */
	private void updateStatDataItem(Session session, String sessionId) throws AllianceServerSidePagingException{
		// Counts the temp items to write before the update, so a row skipped by the lock-version
		// check shows up as a mismatch in checkForEquality.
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
	 * SQL writing the temporary GL param items back onto their permanent
	 * items: the forecast and spread method ids of the temporary item (copied
	 * into the permanent tables by insertFMAndValues and insertSMAndValues) and
	 * the lock version plus one, only where the permanent lock version still
	 * matches the one of the temporary copy
	 * 
	 * @return
	 */
	private String getGlobalUpdateStatDataItemSQL(){
		StringBuffer sb = new StringBuffer();
		// the temporary item paired with the permanent one in the session view
		String tempOfPerm = " from GL_PARAM_ITEM_SVTMP temp, gl_session_view sv "
				+ " where temp.objectid = sv.temp_glpi_id and sv.perm_glpi_id = perm.objectid and sv.is_deleted = 'F' and sv.session_id = :session_id ";

		// For example, a permanent item at lock version 4 whose temp copy was taken at 4 ends at 5
		// with the temp method ids. If another session had already raised it to 5, the row stays
		// unchanged and the count check fails.
		sb.append(" update gl_param_item perm set ");
		sb.append(" ( perm.forecast_method_id, perm.spread_method_id, perm.lockversion ) = ");
		sb.append(" ( select temp.forecast_method_param_svtmp_id, temp.spread_method_param_svtmp_id, temp.lockversion + 1 ");
		sb.append(tempOfPerm);
		sb.append(" ) ");
		sb.append(" where ");
		sb.append("   perm.objectid in (select perm_glpi_id from gl_session_view where perm_glpi_id is not null and temp_glpi_id is not null and is_deleted = 'F' and session_id = :session_id ) ");
		sb.append("   and perm.lockversion = ( select temp.lockversion ");
		sb.append(tempOfPerm);
		sb.append(" ) ");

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
		// Same count-then-update check as updateStatDataItem.
		int numFMValUpdated = globalUpdateForecastMethodVal.executeUpdate();
		checkForEquality(cntFMVal, numFMValUpdated);
	}
	
	/**
	 * SQL to count the Forecast Method Values to be updated
	 * 
	 * @return
	 */
	private String getGlobalUpdateForecastMethodValCntSQL(){
		// The counted temp values are limited to this session; period matching happens only in the
		// update itself.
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
	 * SQL writing the temporary Forecast Method Values back onto the values of
	 * the same period of the permanent forecast methods, only where the
	 * permanent lock version still matches the temporary one
	 * 
	 * @return
	 */
	private String getGlobalUpdateForecastMethodValSQL(){
		StringBuffer sb = new StringBuffer();
		// the temporary value of the same period of the temporary forecast
		// method paired with the permanent one through the session view
		String tempOfPerm = " from FORECST_METHOD_PARAM_VAL_SVTMP temp "
				+ " where temp.PERIOD_VALUE = perm.PERIOD_VALUE and temp.FORECAST_METHOD_PARAM_SVTMP_ID in ( "
				+ "   select tgl.forecast_method_param_svtmp_id from gl_session_view sv, gl_param_item pgl, GL_PARAM_ITEM_SVTMP tgl "
				+ "   where sv.perm_glpi_id = pgl.objectid and sv.temp_glpi_id = tgl.objectid and sv.is_deleted = 'F' and sv.session_id = :session_id "
				+ "   and pgl.forecast_method_id = perm.FORECAST_METHOD_PARAMETER_ID ) ";

		// Each permanent value is paired with the temp value of the same PERIOD_VALUE belonging to
		// its item's temp forecast method. VALUE and FIXED_VALUE are copied, and the lock version
		// is set to the temp one plus 1.
		sb.append(" update FORECAST_METHOD_PARAM_VAL perm set ");
		sb.append(" ( perm.VALUE, perm.FIXED_VALUE, perm.LOCKVERSION ) = ");
		sb.append(" ( select temp.VALUE, temp.FIXED_VALUE, temp.LOCKVERSION + 1 ");
		sb.append(tempOfPerm);
		sb.append(" ) ");
		sb.append(" where ");
		sb.append("   perm.FORECAST_METHOD_PARAMETER_ID in (select forecast_method_id from gl_param_item where objectid in (select perm_glpi_id from gl_session_view where perm_glpi_id is not null and temp_glpi_id is not null and is_deleted = 'F' and session_id = :session_id) ) ");
		sb.append("   and perm.LOCKVERSION = ( select temp.LOCKVERSION ");
		sb.append(tempOfPerm);
		sb.append(" ) ");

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
	 * SQL writing the temporary Forecast Methods back onto the permanent
	 * forecast methods they were copied from, only where the permanent lock
	 * version still matches the temporary one
	 * 
	 * @return
	 */
	private String getGlobalUpdateForecastMethodSQL(){
		StringBuffer sb = new StringBuffer();
		String columns = "START_MONTH_ID_1, END_MONTH_ID_1, START_MONTH_ID_2, END_MONTH_ID_2, START_MONTH_ID_3, END_MONTH_ID_3, "
				+ "START_MONTH_INDEX, END_MONTH_INDEX, PERCENT_CHANGE, WEIGHT_1, WEIGHT_2, WEIGHT_3, MULTI_YEAR_AVERAGE_FLAG, "
				+ "STATISTIC_ID, DEPARTMENT_ID, FORECAST_METHOD, RATE, STATISTIC_GROUP_ID, SRC_DATA_SET_ID_1, SRC_DATA_SET_ID_2, SRC_DATA_SET_ID_3, "
				+ "ACCOUNT_CODE_ID, ACCOUNT_CODE_GROUP_ID, JOB_CODE_ID, JOB_CODE_GROUP_ID, PAY_TYPE_ID, PAY_TYPE_GROUP_ID, LOCKVERSION";
		// the temporary forecast method of the temporary item paired with the
		// permanent item holding this forecast method
		String tempOfPerm = " from FORECAST_METHOD_PARAM_SVTMP temp "
				+ " where temp.objectid in ( "
				+ "   select tgl.forecast_method_param_svtmp_id from gl_session_view sv, gl_param_item pgl, GL_PARAM_ITEM_SVTMP tgl "
				+ "   where sv.perm_glpi_id = pgl.objectid and sv.temp_glpi_id = tgl.objectid and sv.is_deleted = 'F' and sv.session_id = :session_id "
				+ "   and pgl.forecast_method_id = perm.objectid ) ";

		// The permanent method is matched through the permanent item that holds it and that item's
		// paired temp item in the session view.
		sb.append(" update FORECAST_METHOD_PARAMETERS perm set ");
		sb.append(" ( ").append(columns).append(" ) = ");
		// LOCKVERSION appears once in columns, so the select list ends in "PAY_TYPE_GROUP_ID,
		// LOCKVERSION + 1" while the set list keeps "LOCKVERSION".
		sb.append(" ( select ").append(columns.replace("LOCKVERSION", "LOCKVERSION + 1"));
		sb.append(tempOfPerm);
		sb.append(" ) ");
		sb.append(" where ");
		sb.append("   perm.objectid in (select forecast_method_id from gl_param_item where objectid in (select perm_glpi_id from gl_session_view where perm_glpi_id is not null and temp_glpi_id is not null and is_deleted = 'F' and session_id = :session_id) ) ");
		sb.append("   and perm.LOCKVERSION = ( select temp.LOCKVERSION ");
		sb.append(tempOfPerm);
		sb.append(" ) ");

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
		// For example, 3 expected and 2 updated raises an error. Any rollback is left to the
		// caller's transaction.
		if(numberUpdated != count.intValue()){
			AllianceExceptionHelper.logAndThrowAllianceException(new AllianceServerSidePagingException());
		}
	}
	
	/**
	 * SQL to count the Spread Method Values to be updated
	 * @return
	 */	
	private String getGlobalUpdateCntForSMVSSQL(){
		// Unlike the forecast value count, this count is not limited by the temp values' own
		// session id.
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
	 * SQL writing the temporary Spread Method Values back onto the values of
	 * the same period of the permanent spread methods, only where the
	 * permanent lock version still matches the temporary one
	 * 
	 * @return
	 */
	private String getGlobalUpdateSpreadMethodValSQL(){
		StringBuffer sb = new StringBuffer();
		// the temporary value of the same period of the temporary spread
		// method paired with the permanent one through the session view
		String tempOfPerm = " from spread_method_param_val_svtmp temp "
				+ " where temp.period_value = perm.period_value and temp.spread_method_param_svtmp_id in ( "
				+ "   select tgl.spread_method_param_svtmp_id from gl_session_view sv, gl_param_item pgl, GL_PARAM_ITEM_SVTMP tgl "
				+ "   where sv.perm_glpi_id = pgl.objectid and sv.temp_glpi_id = tgl.objectid and sv.is_deleted = 'F' and sv.session_id = :session_id "
				+ "   and pgl.spread_method_id = perm.spread_method_parameter_id ) ";

		// Only value is copied, and the lock version is raised by one from the temp value's.
		sb.append(" update spread_method_param_val perm set ");
		sb.append(" ( perm.value, perm.lockversion ) = ");
		sb.append(" ( select temp.value, temp.lockversion + 1 ");
		sb.append(tempOfPerm);
		sb.append(" ) ");
		sb.append(" where ");
		sb.append("   perm.spread_method_parameter_id in (select spread_method_id from gl_param_item where objectid in (select perm_glpi_id from gl_session_view where perm_glpi_id is not null and temp_glpi_id is not null and is_deleted = 'F' and session_id = :session_id) ) ");
		sb.append("   and perm.lockversion = ( select temp.lockversion ");
		sb.append(tempOfPerm);
		sb.append(" ) ");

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
		
		// Counts temp values whose coordinates match an edited temp item and whose data type is
		// that item's data set type. Their periods are not limited.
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

		// Temp and permanent spread methods are paired through param items with equal coordinates
		// and data set, where the permanent item holds this spread method. The same pairing
		// subquery is repeated for the new column values, the new lock version and the
		// lock-version check.
		sb.append(" update spread_method_parameters perm ");			
		sb.append(" set  ");
		sb.append(" ( ");
		sb.append(" perm.start_month_id_1,perm.end_month_id_1,perm.start_month_id_2, ");
		sb.append(" perm.end_month_id_2,perm.start_month_id_3,perm.end_month_id_3,perm.weight_1,perm.weight_2, ");
		// The set list and the select list line up column for column. lockversion is twelfth in
		// both, and the nested select below fills it with the temp lock version plus 1.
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


   /**
    * Provides SQL that copies totals from the temp values into the perm values
    * for the session's items, only where the lock versions still match.
    * @return the update statement
    */
   private String getGlobalUpdateStatDataItemValsSQL(){
      StringBuffer sb = new StringBuffer();
      // Each permanent value takes total_amount and the lock version plus one from the temp value
      // with the same period, entity, department and account, among the data types of the edited
      // items' data sets.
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
   /**
    * Clears the temp ids on every row of the session, whether flagged deleted or not.
    */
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
   
   /**
    * With shouldDeleteFromTemp, removes the session's temp data for every combination of the given
    * members and data sets, including their session view rows. Without it, flags the matching live
    * rows as deleted. Both paths run in one transaction.
    */
   @Override
   public void delete(List<FinancialSet> financialSets, Map<DimensionsEnum, List<DimensionInterface>> dimsMap, String sessionId, boolean shouldDeleteFromTemp) {
      Session hSession = null;
      try {
         hSession = getNewSession();
         hSession.getTransaction().begin();                
         
         // The value deletes come first, because their subqueries read the GL_PARAM_ITEM_svtmp
         // rows that step 4 removes.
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
            // These ids are read before step 4 removes the param item rows that hold them.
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
            // The lists are bound as given, without splitting, so the IN clauses match the cross
            // product of all members.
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
            // Soft delete only; unlike delete(GLDataItem), the forecast method name is not
            // recorded on the row.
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
   /**
    * Removes the session's session view rows for every combination of the members and data sets,
    * whether flagged or not.
    */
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
   /**
    * Deletes the session's temp spread methods by the ids collected before their param items were
    * removed.
    */
   private void deleteSpreadDataItems( Session hSession, List<BigDecimal>spreadMethodList, String sessionId) {
      SQLQuery qry = hSession.createSQLQuery( getCleanSessionSpreadTempSQL());
      qry.setParameterList( "smids", spreadMethodList);
      qry.setParameter( "session_id", sessionId);
      qry.executeUpdate();
   }
   /**
    * Deletes the session's temp forecast methods by the ids collected before their param items
    * were removed.
    */
   private void deleteForecastDataItems( Session hSession, List<BigDecimal>fmidList, String sessionId) {
      SQLQuery qry = hSession.createSQLQuery( getCleanSessionForecastTempSQL());
      qry.setParameterList( "fmids", fmidList);
      qry.setParameter( "session_id", sessionId);
      qry.executeUpdate();
   }
   /**
    * Deletes the session's temp param items for every combination of the members and data sets.
    */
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
   /**
    * Values carry a data type rather than a data set, so each set is mapped to its type. Two sets
    * of one type just repeat it in the list.
    */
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
   /**
    * Finds the temp forecast method ids through the session's temp param items with matching
    * coordinates and data sets, and deletes their values.
    */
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
   /**
    * Finds the temp spread method ids through the session's temp param items with matching
    * coordinates and data sets, and deletes their values.
    */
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
   /**
    * Detaches an item of a non-actual budget from the main session together with its values, its
    * forecast method and that method's values, and its spread method with any user-defined values.
    * Items of an actual budget stay attached.
    */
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

   /**
    * Applies the single-item evict to each item in turn, so items of actual budgets are skipped.
    */
   @Override
   public void evict( List<GLDataItem> tList) {
      for (GLDataItem statisticDataItem : tList) {
         this.evict(statisticDataItem);
      }
   }

}
