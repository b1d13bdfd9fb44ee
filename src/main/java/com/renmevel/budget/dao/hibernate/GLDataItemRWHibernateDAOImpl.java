package com.renmevel.budget.dao.hibernate;

import com.renmevel.budget.domain.GLDataItem;
import com.renmevel.budget.domain.GLDataItemValue;
import com.renmevel.budget.domain.GLSessionView;
import com.renmevel.budget.domain.MeasureUnit;
import com.renmevel.budget.forecast.AbstractForecastMethod;
import com.renmevel.budget.forecast.ForecastMethodValue;
import com.renmevel.budget.inflation.AbstractInflation;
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
 * DAO that reads and writes general-ledger data items held in the session view
 * tables, with their temporary and permanent storage.
 */
public class GLDataItemRWHibernateDAOImpl  extends GLDataItemHibernateDAOImpl {

	// statics
	private static final String TEMP_SUFFIX = "Temp";
	private static final String PERM_SUFFIX = "Perm";
	private static final int SUM_POSITION = 3;
	private static final long TEMP_LOCK_VERSION = 0;
	private static final int NUM_STAT_VALS = 12;
	
	private static final int STAT_PARAM_POS = 0;
	private static final int FM_PARAM_POS = 1;
	private static final int SM_PARAM_POS = 2;

	
	@Override
	public List<GLDataItem> getData(final List<FinancialSet> financialSets, final Map<DimensionsEnum, List<DimensionInterface>> dimsMap, final long startIndex,final long batchSize, final MeasureUnit timeIncrement, final FactDataDAO.SortOrder orderDescriptor, final String ascDescFlag, final String sessionId) {

		List<GLDataItem> retTempPermList = getHibernateTemplate().executeFind( new HibernateCallback(){
			public Object doInHibernate(Session session) throws HibernateException, SQLException{

				List<GLDataItem> permList = new ArrayList<GLDataItem>();
				List<GLDataItem> tempList = new ArrayList<GLDataItem>();
				List<GLDataItem> retTempPermList = new ArrayList<GLDataItem>();

				// get the statistic session view
				List<Object[]> statSVList = getSessionViewObjByParams(financialSets, dimsMap, ascDescFlag, orderDescriptor, startIndex, batchSize, sessionId);

				// sort them into temp and perm
				GLSessionView statSV;
				for( Object[] objarr : statSVList){
					statSV = (GLSessionView)objarr[0];
					if( !statSV.hasTempObject() ){
						permList.add((GLDataItem) statSV.getPermDataItem());
					} else if(statSV.hasTempObject() ){
						tempList.add((GLDataItem) statSV.getTempDataItem());
					}
				}

				// add the values to the objects - perm and temp
				retTempPermList = addValuesToStatDataItems( permList, financialSets, timeIncrement, dimsMap, sessionId, retTempPermList,tempList, session);

				// Set up our forecast properties.
				preInitializeForecastSpreadParameters(retTempPermList, timeIncrement);

				//Initialise the spread helper to give us some shared context and load up our spreadvalues
				initializeSpreadHelper((List)retTempPermList);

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
		Map<DimensionsEnum, List<DimensionInterface>> dimsMap = new HashMap<DimensionsEnum, List<DimensionInterface>>();

		// collect the unique members of each dimension
		Set<DimensionInterface> entitySet = new HashSet<DimensionInterface>();
		Set<DimensionInterface> deptSet = new HashSet<DimensionInterface>();
		Set<DimensionInterface> statSet = new HashSet<DimensionInterface>();

		// add all entities, departments and accounts to their sets
		for( DimensionInterface[] dimensionCombination : dimensionCombinations ){
			DimensionInterface entity = (DimensionInterface)dimensionCombination[0];
			entitySet.add(entity);

			DimensionInterface department = (DimensionInterface)dimensionCombination[1];
			deptSet.add(department);

			DimensionInterface accout = (DimensionInterface)dimensionCombination[2];
			statSet.add(accout);
		}

		// build the dims map
		dimsMap.put(DimensionsEnum.ENTITY,new ArrayList<DimensionInterface>(entitySet));
		dimsMap.put(DimensionsEnum.DEPARTMENT,new ArrayList<DimensionInterface>(deptSet));
		dimsMap.put(DimensionsEnum.ACCOUNT,new ArrayList<DimensionInterface>(statSet));

		// get some session views based on the dataset
		List<GLSessionView> svList = new ArrayList<GLSessionView>();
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
			
			if( isFilterable( entitiesList ) ){
				sb.append(" and  ");
				inStatement = " ENTITY_ID IN  (:entities) ";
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


			SQLQuery sqlQuery = session.createSQLQuery( sb.toString());
			sqlQuery.setParameter("sessionId",sessionId);

			//and the parameters
			if( !resultParamMap.isEmpty() ){
				for( String param : resultParamMap.keySet() ) {
					sqlQuery.setParameterList(param, resultParamMap.get(param));
				}
			}
			retValue= (BigDecimal) sqlQuery.uniqueResult();
		}catch (HibernateException e) {
			AllianceExceptionHelper.logAndThrowAllianceException(new AllianceServerSidePagingException("Could not get dimension coordinate count from satistic_session_view table" , e));
		} finally {
			session.close();
		}
		return retValue.intValue();
	}


	@Override
	public void initialize(List<FinancialSet> financialSets, Map<DimensionsEnum, List<DimensionInterface>> dimsMap, MeasureUnit timeIncrement, String sessionId) {
		try{

			List<DimensionInterface> entitiesList = dimsMap.get(DimensionsEnum.ENTITY);
			List<DimensionInterface> departmentsList = dimsMap.get(DimensionsEnum.DEPARTMENT);
			List<DimensionInterface> statisticList = dimsMap.get(DimensionsEnum.ACCOUNT);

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
			callableStatement = jdbcConn.prepareCall("{call gl_data_utils.clean_session_view(?,?,?)}");
			callableStatement.setString(1, sessionId);
			callableStatement.registerOutParameter(2, java.sql.Types.INTEGER);
			callableStatement.registerOutParameter(3,java.sql.Types.VARCHAR);
			callableStatement.executeUpdate();
			result = callableStatement.getInt(2);
			error = callableStatement.getString(3);
			if (result < 0){
				hsession.getTransaction().rollback();
				logger.info(" procedure CLEAN_SESSION failed due to : " + error);
				AllianceExceptionHelper.logAndThrowAllianceException(new AllianceServerSidePagingException(" procedure GL_DATA_UTILS.CLEAN_SESSION failed due to " +error));
			}
			if( hsession != null ){
				callableStatement.clearParameters();
				hsession.getTransaction().commit();
			}
			getSession().clear();
			Long endTime = new Date().getTime();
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

	private boolean updateExistingTempGLDataItem( GLSessionView statsv, Session hSession, GLDataItem obj, String sessionId ) {
		boolean isUpdate;
		logger.info("Updating gl data item in temp");
		// evict the item from both sessions before updating it
		getSession().evict( statsv.getTempDataItem() );
		hSession.evict( statsv.getTempDataItem() );
		getSession().evict( obj );
		addSessionIdToParentStatDataItem(sessionId, obj);
		hSession.update("GLDataItemTemp", obj);


		if( obj.getGlDataItemValues() != null ){
			for( GLDataItemValue statDataItemValue : obj.getGlDataItemValues() ){
				getSession().evict( statDataItemValue );
				hSession.evict( statDataItemValue );
				hSession.update("GLDataItemValueTemp", statDataItemValue);
			}
		}


		// now we need to update the statisticSessionView total before we save...
		isUpdate = true;
		updateStatSessionViewTotal( obj, statsv);
		hSession.update(statsv);
		return isUpdate;
	}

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
	

	private void updateStatSessionViewTotal(GLDataItem obj, GLSessionView statsv ) {
		Double sum = getSumFromStatDataItem(obj);
		statsv.setTotalAmount(sum);
	}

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

}
