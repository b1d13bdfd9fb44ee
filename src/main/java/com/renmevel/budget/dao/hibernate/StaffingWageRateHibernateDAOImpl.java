/*
 * Reads and writes staffing wage rate data items through Hibernate. It also derives wage rates as
 * total salaries over total hours. Most queries share one HQL builder that adds an IN filter for
 * each non-empty dimension list: entity, department id, job code id and financial set. Each query
 * binds the parameter lists the builder produced and runs inside a HibernateTemplate callback or a
 * separately opened session. Several result sets are reconciled with the tracking cache for
 * StaffingWageRateDataItem, where store and delete record created and deleted items.
 * Historical-data calls are forwarded to the injected StaffingHoursDataItemDAO. Several interface
 * operations throw UnsupportedOperationException.
 */
package com.renmevel.budget.dao.hibernate;

import com.renmevel.budget.dao.StaffingHoursDataItemDAO;
import com.renmevel.budget.dao.StaffingWageRateDAO;
import com.renmevel.budget.domain.AbstractStaffingHoursDataItem;
import com.renmevel.budget.domain.LightWeightDataItem;
import com.renmevel.budget.domain.MeasureUnit;
import com.renmevel.budget.forecast.Forecast;
import com.renmevel.budget.wagerate.AbstractWageRateDataItem;
import com.renmevel.budget.wagerate.StaffingWageRateDataItem;
import com.renmevel.codesets.domain.JobCodeGroup;
import com.renmevel.codesets.domain.PayTypeCodeGroup;
import com.renmevel.common.domain.DataType;
import com.renmevel.common.domain.FinancialSet;
import com.renmevel.common.domain.JobCode;
import com.renmevel.dao.AbstractStaffingHibernateDAO;
import com.renmevel.dao.FactDataDAO;
import com.renmevel.domain.DepartmentCode;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.domain.Entity;
import com.renmevel.domain.Persistable;
import com.renmevel.domain.RateType;
import com.renmevel.error.AllianceExceptionHelper;
import com.renmevel.error.AllianceServerSidePagingException;
import com.renmevel.numerics.AbstractQuantity;
import com.renmevel.numerics.AbstractRate;
import com.renmevel.numerics.MoneyPerStatistic;
import com.renmevel.rules.domain.AbsoluteTimeSelection;
import com.renmevel.rules.domain.TimeSelection;
import com.renmevel.rules.helper.HibernateQueryUtil;
import com.renmevel.util.DimensionInterfaceUtil;
import com.renmevel.util.GlobalDimensionManager;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;

import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.SQLQuery;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.HibernateCallback;

public class StaffingWageRateHibernateDAOImpl extends AbstractStaffingHibernateDAO implements StaffingWageRateDAO
{
	private static final Logger LOG = Logger.getLogger(StaffingWageRateHibernateDAOImpl.class.getName());
	/**
	 * Injected through setStaffingHoursDataItemDAO and only used by the historical-data methods,
	 * which dereference it without a check, so it must be set before any of them is called.
	 */
	protected StaffingHoursDataItemDAO staffingHoursDataItemDAO;
	
	@Override
	public Class getDomainClass()
	{
		return StaffingWageRateDataItem.class;
	}


	/**
	 * Appends the shared from-clause and filters to hql and fills resultParamMap with the
	 * parameter lists that splitBigInStatement produces; callers must bind every key in the map
	 * before running the query. A dimension whose list is not filterable adds no condition, so
	 * passing four unfilterable lists selects every wage rate item. The financial set is
	 * left-joined, so items without a financial set still match unless a financial set filter is
	 * added.
	 */
	private void initCommonHql(final List<Entity> entity, final List<DimensionInterface> department, final List<DimensionInterface> jobCode, final List<FinancialSet> financialSet, StringBuffer hql, Map<String, List> resultParamMap )
	{
			hql.append(" from StaffingWageRateDataItem wr " );
			hql.append(" join fetch wr.staffingWageRateDataItemValue wri " );
			hql.append(" left join fetch wr.financialSet b " );
			hql.append(" join fetch wr.entity e " );
			// The constant condition lets every optional filter below begin with " and " whether
			// or not an earlier filter was appended.
			hql.append(" where 1=1 ");
			
			String inStatement = null;
			String resultHql = null;

			if (isFilterable(entity)) {
				hql.append(" and ");
				inStatement = " wr.entity in (:entity) ";
				resultHql = HibernateQueryUtil.splitBigInStatement(entity, inStatement, resultParamMap);
				hql.append(resultHql);
			}
			if (isFilterable(department)) {
				hql.append(" and ");
				inStatement = " wr.departmentCodeId in (:department) ";
				// Departments and job codes are matched on the stored id columns, so the dimension
				// objects are first reduced to their object ids.
				resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList((Collection<Persistable>) (Collection) department), inStatement, resultParamMap);
				hql.append(resultHql);
			}
			if (isFilterable(jobCode)) 
			{
				hql.append(" and ");
				inStatement = " wr.jobCodeId in (:jobCode) ";
				resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList((Collection<Persistable>) (Collection) jobCode), inStatement, resultParamMap);
				hql.append(resultHql);				
			}
			if (isFilterable(financialSet)) {
				hql.append(" and ");
				inStatement = " wr.financialSet in (:financialSet) ";
				resultHql = HibernateQueryUtil.splitBigInStatement(financialSet, inStatement, resultParamMap);
				hql.append(resultHql);				
			}
			
	}
	
	/**
	 * Unlike the time-bounded and short-session variants, this one removes duplicates and
	 * reconciles the result with the tracking cache. The returned order is whatever the HashSet
	 * yields, not the query order.
	 */
	@Override
	public List<StaffingWageRateDataItem> getStaffingWageRateData(	final List<Entity> entity,
																	final List<DimensionInterface> department,
																	final List<DimensionInterface> jobCode,
																	final List<FinancialSet> financialSet)
	{
		return getHibernateTemplate().executeFind(new HibernateCallback() {

			@Override
			public Object doInHibernate(Session session) throws HibernateException, SQLException 
			{
				Map<String, List> resultParamMap = new HashMap<String, List>();
				StringBuffer sb = new StringBuffer();
				initCommonHql(entity, department, jobCode, financialSet, sb, resultParamMap);

				Query query = session.createQuery(sb.toString());
				// Every key that splitBigInStatement placed in the map corresponds to a named
				// parameter in the HQL text, so all of them are bound here.
				if (resultParamMap != null && !resultParamMap.isEmpty()) {
					for(String param: resultParamMap.keySet()) {
						query.setParameterList(param, resultParamMap.get(param));
					}
				}
				
				List<StaffingWageRateDataItem> list = new ArrayList<StaffingWageRateDataItem>();
				list = query.list();
				
				// remove any potential dup values from the list
        		Set<StaffingWageRateDataItem> dupRemover = new HashSet<StaffingWageRateDataItem>(list);
        		List<StaffingWageRateDataItem> items = new ArrayList<StaffingWageRateDataItem>(dupRemover);
				
				// The same four lists used for filtering are passed on, so reconciliation with
				// created and deleted items is limited to those dimensions.
				synchTrackingCache(items, financialSet, entity, department, jobCode);
				return items;
			}
		});
	}

	/**
	 * Resolves the relative selection against the absolute one into a concrete start date (index
	 * 0) and end date (index 1). It keeps the relative selection's increment and delegates to the
	 * absolute overload.
	 */
	@Override
	public List<StaffingWageRateDataItem> getStaffingWageRateData(
			List<Entity> entity, List<DimensionInterface> department,
			List<DimensionInterface> jobCode, List<FinancialSet> financialSet,
			TimeSelection absoluteTimeSelection,
			TimeSelection relativeTimeSelection) {
		Date[] dates = relativeTimeSelection.getDateRange(absoluteTimeSelection);
        AbsoluteTimeSelection resolvedTime = new AbsoluteTimeSelection(relativeTimeSelection.getIncrement(), dates[0], dates[1]);    	
        return getStaffingWageRateData(entity, department, jobCode, financialSet, resolvedTime);
	}

	/**
	 * Adds an inclusive period range and a filter on the data type of each financial set to the
	 * shared query. Unlike the four-list overload, the result is neither deduplicated nor
	 * reconciled with the tracking cache.
	 */
	@Override
	public List<StaffingWageRateDataItem> getStaffingWageRateData(
			final List<Entity> entity,
			final List<DimensionInterface> department,
			final List<DimensionInterface> jobCode,
			final List<FinancialSet> financialSet,
			AbsoluteTimeSelection absTimeSelection) 
	{
		Date[] dates = new Date[2];
		dates[0] =  absTimeSelection.getStartDate();
		dates[1] = absTimeSelection.getEndDate();
		
		LOG.info("---------------Start Time is " + dates[0]);
		LOG.info("---------------End Time is " + dates[1]);
		
		final Date startingDate = dates[0];
		final Date endingDate = dates[1];
		
		LOG.info("Start Date is " + startingDate.toString());
		LOG.info("End Date is " + endingDate.toString());
		
		// Date.getYear counts from 1900, hence the added 1900, and getMonth is zero-based, so
		// March is logged as 2.
		LOG.info("Start Date is Val " + (startingDate.getYear() + 1900) + " " + startingDate.getMonth() + " " + startingDate.getDay());
		LOG.info("End Date is Val " + (endingDate.getYear() + 1900) + " " + endingDate.getMonth() + " " + endingDate.getDay());
		
		return  getHibernateTemplate().executeFind(new HibernateCallback() {

		@Override
		public Object doInHibernate(Session session) throws HibernateException, SQLException 
		{
			Map<String, List> resultParamMap = new HashMap<String, List>();
			StringBuffer sb = new StringBuffer();
			initCommonHql(entity, department, jobCode, financialSet, sb, resultParamMap);
			// Both bounds are inclusive: with a start of 1 January and an end of 31 March, values
			// dated on either day are returned.
			sb.append(" and   wri.periodValue >= :startingDate and wri.periodValue <= :endingDate ");
			// The data types of the given financial sets are placed in resultParamMap, so the loop
			// below binds them with the other IN-list keys.
			if (isFilterable(financialSet)) {
				// One type is added per financial set, so repeated types are possible. Because b
				// is left-joined, this condition also drops items that have no financial set.
				List<DataType> dataTypes = new ArrayList<DataType>();
				for (FinancialSet finSet : financialSet)
					dataTypes.add(finSet.getType());
				sb.append(" and ");
				sb.append(HibernateQueryUtil.splitBigInStatement(dataTypes, " b.type IN (:dataTypes) ", resultParamMap));
			}

			Query query = session.createQuery(sb.toString());
			if (resultParamMap != null && !resultParamMap.isEmpty()) {
				for(String param: resultParamMap.keySet()) {
					query.setParameterList(param, resultParamMap.get(param));
				}
			}
			// Query.setDate binds the values as Hibernate DATE parameters, so only the date part
			// takes part in the comparison.
			query.setDate("startingDate", startingDate);
			query.setDate("endingDate", endingDate);

			return query.list();
		}
	
		});
	}

	/**
	 * Each item goes through store, so every new item in the list is registered as created in the
	 * tracking cache.
	 */
	@Override
	public void saveOrUpdate(List<StaffingWageRateDataItem> staffingWageRateDataItems)
	{
		for (StaffingWageRateDataItem staffingWageRateDataItem : staffingWageRateDataItems)
			store(staffingWageRateDataItem);
		
	}

	@Override
	public void saveOrUpdate(StaffingWageRateDataItem staffingWageRateDataItem)
	{
		store(staffingWageRateDataItem);
	}
	
	/**
	 * An item with a null object id is treated as new and is recorded as created before being
	 * persisted. Its dimensions are recorded in the order financial set, entity, department, job
	 * code, the same order used by synchTrackingCache and removeFromTrackingCache. Any object that
	 * is not a StaffingWageRateDataItem fails the cast with ClassCastException.
	 */
	@Override
	public void store(Persistable obj)
	{
		StaffingWageRateDataItem item = (StaffingWageRateDataItem)obj;
		if (item.getObjectId() == null)
		{
			List dims = new ArrayList();
			dims.add(0,  item.getFinancialSet());
			dims.add(1, item.getEntity());
			dims.add(2,  item.getDepartment());
			dims.add(3,  item.getJobCode());
			
			trackingCaches.get().get(StaffingWageRateDataItem.class).addCreated(obj, dims);
		}
		
		super.store(obj);
	}

	/**
	 * Runs the shared query and returns the raw rows. It neither removes duplicates from the join
	 * fetch nor merges the tracking cache, so unsaved created items and recorded deletions are not
	 * reflected.
	 */
	@Override
	public List<StaffingWageRateDataItem> getShortSessionStaffingWageRateData(
			final List<Entity> entity,
			final List<DimensionInterface> department,
			final List<DimensionInterface> jobCode,
			final List<FinancialSet> financialSet) 
	{
		return getHibernateTemplate().executeFind(new HibernateCallback() {

		@Override
		public Object doInHibernate(Session session) throws HibernateException, SQLException 
		{
			Map<String, List> resultParamMap = new HashMap<String, List>();
			StringBuffer sb = new StringBuffer();
			initCommonHql(entity, department, jobCode, financialSet, sb, resultParamMap);

			Query query = session.createQuery(sb.toString());
			if (resultParamMap != null && !resultParamMap.isEmpty()) {
				for(String param: resultParamMap.keySet()) {
					query.setParameterList(param, resultParamMap.get(param));
				}
			}
			List<StaffingWageRateDataItem> list = new ArrayList<StaffingWageRateDataItem>();
			list = query.list();
			return list;
		}		
		});
	}
	

	/**
	 * Historical counts and items come from the hours data via staffingHoursDataItemDAO, not from
	 * the wage rate table.
	 */
	@Override
	public int getHistoricalDataCount(List<FinancialSet> financialSets,
			Map<DimensionsEnum, List<DimensionInterface>> dimsMap,
			MeasureUnit measureUnit) {
		return getStaffingHoursDataItemDAO().getHistoricalDataCount(financialSets,dimsMap,measureUnit);
	}

	@Override
	public Map<String, List<AbstractStaffingHoursDataItem>> getHistoricalDataItem(
			List<FinancialSet> financialSets,
			Map<DimensionsEnum, List<DimensionInterface>> dimsMap,
			PayTypeCodeGroup sourcePayGroup, JobCodeGroup jobCodeGroup,
			MeasureUnit measureUnit, final Date startMonth, final Date endMonth,
			Forecast forecastMethod, boolean useJobCodeKey) {

	
		return getStaffingHoursDataItemDAO().getHistoricalDataItem(financialSets,dimsMap,sourcePayGroup,jobCodeGroup,measureUnit, 
				startMonth,  endMonth, forecastMethod, useJobCodeKey);
	}

	@Override
	public List<AbstractStaffingHoursDataItem> getPagedHistoricalData(
			List<FinancialSet> financialSets,
			Map<DimensionsEnum, List<DimensionInterface>> dimsMap,
			long startIndex, long batchSize, MeasureUnit timeIncrement,
			FactDataDAO.SortOrder orderDescriptor, FactDataDAO.OrderBy ascDescFlag) {
		return getStaffingHoursDataItemDAO().getPagedHistoricalData(financialSets,  dimsMap,
				 startIndex,  batchSize,   timeIncrement,
				 orderDescriptor, ascDescFlag);
	}


	/**
	 * Paged fetching by dimension map is not offered by this class; every call throws.
	 */
	@Override
	public List<StaffingWageRateDataItem> getData(	List<FinancialSet> financialSets,
			Map<DimensionsEnum, List<DimensionInterface>> dimsMap, long startIndex, long batchSize,
			MeasureUnit timeIncrement, FactDataDAO.SortOrder orderDescriptor,
			String ascDescFlag, String sessionId) 
	{
		throw new UnsupportedOperationException();
	}


	/**
	 * Collects the distinct entities (index 0), departments (index 1) and job codes (index 2) of
	 * all combinations and fetches their full cross product in one query. It then keeps only the
	 * exact triples. For example, combinations (E1,D1,J1) and (E2,D2,J2) make the query match
	 * (E1,D2,J1) as well, which the filter then removes. An empty or unfilterable combination list
	 * returns an empty list without querying.
	 */
	@Override
	public List<StaffingWageRateDataItem> getDataByDataSet(List<FinancialSet> finSetList,
														   List<DimensionInterface[]> dimensionCombinations,
														   MeasureUnit timeIncrement, String sessionId) 
	{
		
		List<StaffingWageRateDataItem> retDataItemList = new ArrayList<StaffingWageRateDataItem>();
		if ( !isFilterable(dimensionCombinations) )
		{
			return retDataItemList;
		}
		
		Set<DimensionInterface> entitySet = new HashSet<DimensionInterface>();
		Set<DimensionInterface> deptSet = new HashSet<DimensionInterface>();
		Set<DimensionInterface> jobCodeSet = new HashSet<DimensionInterface>();
		
		for (DimensionInterface[] dimensionCombination : dimensionCombinations) 
		{
			DimensionInterface entity = dimensionCombination[0];
			entitySet.add(entity);
			
			DimensionInterface department = dimensionCombination[1];
			deptSet.add(department);
			
			DimensionInterface jobCode = dimensionCombination[2];
			jobCodeSet.add(jobCode);
		}
		
		List<DimensionInterface> entityList = new ArrayList<DimensionInterface>(entitySet);
		List<DimensionInterface> deptList = new ArrayList<DimensionInterface>(deptSet);
		List<DimensionInterface> jobCodeList = new ArrayList<DimensionInterface>(jobCodeSet);
		
		// The raw List cast lets the DimensionInterface list stand in for the List of Entity that
		// the four-list query expects.
		List<StaffingWageRateDataItem> largeListOfDataItems = getStaffingWageRateData((List)entityList, deptList, jobCodeList, finSetList);
		return filterExtraDataItems(largeListOfDataItems,dimensionCombinations);
	}


	/**
	 * Walks the combinations in their given order and scans all items for each, so the cost is
	 * combinations times items. The output is grouped by combination, and a combination listed
	 * twice adds its items twice. Matching uses equals on the item's entity, department and job
	 * code, so an item with a null one of these throws NullPointerException.
	 */
	private List<StaffingWageRateDataItem> filterExtraDataItems(List<StaffingWageRateDataItem> largeListOfDataItems,	List<DimensionInterface[]> dimensionCombinations) 
	{
		List<StaffingWageRateDataItem> retAcutalList = new ArrayList<StaffingWageRateDataItem>();
		for (DimensionInterface[] dimensionCombination : dimensionCombinations) {
			DimensionInterface entity = dimensionCombination[0];
			DimensionInterface department = dimensionCombination[1];
			DimensionInterface jobCode    = dimensionCombination[2];
			
			for (StaffingWageRateDataItem aDataItem : largeListOfDataItems) {
				
				if(aDataItem.getEntity().equals(entity) &&
					aDataItem.getDepartment().equals(department) &&
					aDataItem.getJobCode().equals(jobCode) )
				{
					retAcutalList.add(aDataItem);
				}
			}
		}
		
		return retAcutalList;
	}


	/**
	 * Returns coordinates of whole items loaded in the template's session, with optional ordering
	 * and paging. The result is empty unless the entity, department, job code and financial set
	 * lists are all filterable.
	 */
	public List<DimensionInterface[]> getDimensionCoordinatesLongSession( 
			final List<FinancialSet> financialSets, 
			final Map<DimensionsEnum, List<DimensionInterface>> dimsMap,
			MeasureUnit timeIncrement, 
			final long startIndex, 
			final long batchSize,
			final FactDataDAO.SortOrder orderDescriptor, 
			final String ascDescFlag, 
			String sessionId, 
			boolean onlyExtractGroup) 
	{
		
		List<DimensionInterface[]> retDimensionCoordinates = new ArrayList<DimensionInterface[]>();
		final List<FinancialSet> finSetList = financialSets;
		
		final List<DimensionInterface> entitiesList = dimsMap.get(DimensionsEnum.ENTITY);
		final List<DimensionInterface> departmentsList = dimsMap.get(DimensionsEnum.DEPARTMENT);
		final List<DimensionInterface> jobCodeList = dimsMap.get(DimensionsEnum.JOB_CODE);
		
		if (!isFilterable(entitiesList) || !isFilterable(finSetList) )
		{
			return retDimensionCoordinates;
		}
		else if (!isFilterable(departmentsList) || !isFilterable(jobCodeList))
		{
			return retDimensionCoordinates;
		}

		
			final long firstResult = startIndex;
			final long maxResult = batchSize;
			final String orderBy = ascDescFlag;
			final FactDataDAO.SortOrder sortBy = orderDescriptor;
			
			List<StaffingWageRateDataItem> dataItems = getHibernateTemplate().executeFind(new HibernateCallback() 
			{
				@Override
				public Object doInHibernate(Session session) throws HibernateException, SQLException 
				{
					Map<String, List> resultParamMap = new HashMap<String, List>();
					StringBuffer sb = new StringBuffer();
					
					initCommonHql((List) entitiesList, departmentsList, jobCodeList, finSetList, sb, resultParamMap);
					
					// The column name comes from the SortOrder mapping, and the direction is
					// limited to "desc" or "asc". Any other flag, including null, gives ascending
					// order.
					if (sortBy != null)
					{
						sb.append(" order by ");
						sb.append(FactDataDAO.SortOrder.getStringColumnName(sortBy));
						sb.append(" ");
						// only a known sort direction goes into the query text
						sb.append("desc".equalsIgnoreCase(orderBy) ? "desc" : "asc");
					}
					
					Query query = session.createQuery(sb.toString());
					if (resultParamMap != null && !resultParamMap.isEmpty()) {
						for(String param: resultParamMap.keySet()) {
							query.setParameterList(param, resultParamMap.get(param));
						}
					}
					
					// A negative start or batch size turns paging off; otherwise both are narrowed
					// to int for Hibernate.
					if (firstResult > -1 && maxResult > -1 )
					{
						query.setFirstResult((int) firstResult);
						query.setMaxResults((int) maxResult);
					}
					
					List<StaffingWageRateDataItem> list = new ArrayList<StaffingWageRateDataItem>();
					list = query.list();

					return list;
				}		
			});
			
			// Reconciliation happens after the session callback returns, on the full item list,
			// before coordinates are taken from it.
			synchTrackingCache(dataItems, finSetList, entitiesList, departmentsList, jobCodeList);
			for (StaffingWageRateDataItem diffDataItem : dataItems) {
				retDimensionCoordinates.add(extractDimmCoordFromDataItem(diffDataItem) );
			}
	
			return retDimensionCoordinates;

	}
	
	/**
	 * Builds four sets in the fixed order financial set, entity, department, job code, using an
	 * empty set for any list that is not filterable. It hands them with the result list to
	 * synchronizeResultSet for the StaffingWageRateDataItem cache.
	 */
	private void synchTrackingCache(List<StaffingWageRateDataItem> list, List<FinancialSet> financialSet, final List entity, List<DimensionInterface> department, List<DimensionInterface> jobCode)
	{
		List<Set<DimensionInterface>> dims = new ArrayList<Set<DimensionInterface>>();
        Set<DimensionInterface> fSet = this.isFilterable(financialSet) ?  new HashSet(financialSet) : new HashSet<DimensionInterface>();
        dims.add(fSet);
        Set<DimensionInterface> eSet = this.isFilterable(entity) ?  new HashSet(entity) : new HashSet<DimensionInterface>();      
        dims.add(eSet); 
        Set<DimensionInterface> dSet = this.isFilterable(department) ?  new HashSet(department) : new HashSet<DimensionInterface>();      
        dims.add(dSet);
        Set<DimensionInterface> jSet = this.isFilterable(jobCode) ?  new HashSet(jobCode) : new HashSet<DimensionInterface>();      
        dims.add(jSet);
        
        synchronizeResultSet(StaffingWageRateDataItem.class, list, dims);
	}

	/**
	 * The array has four slots, but only entity, department and job code are filled, so index 3
	 * stays null.
	 */
	private DimensionInterface[] extractDimmCoordFromDataItem(StaffingWageRateDataItem dataItem) {
		DimensionInterface[] coordinate = new DimensionInterface[4];
		coordinate[0] = dataItem.getEntity();
		coordinate[1] = dataItem.getDepartment();
		coordinate[2] = dataItem.getJobCode(); 
		return coordinate;
	}


	/**
	 * Requires filterable entity, department and job code lists and otherwise returns an empty
	 * list; financial sets are optional. The sort order, direction, time increment, session id and
	 * onlyExtractGroup arguments are not used.
	 */
	@Override
	public List<DimensionInterface[]> getDimensionCoordinates(
			List<FinancialSet> financialSets,
			Map<DimensionsEnum, List<DimensionInterface>> dimsMap,
			MeasureUnit timeIncrement, long startIndex, long batchSize,
			FactDataDAO.SortOrder orderDescriptor, String ascDescFlag, String sessionId,
			boolean onlyExtractGroup) {
		
		List<DimensionInterface> entitiesList = dimsMap.get(DimensionsEnum.ENTITY);
		List<DimensionInterface> departmentsList = dimsMap.get(DimensionsEnum.DEPARTMENT);
		List<DimensionInterface> jobCodeList = dimsMap.get(DimensionsEnum.JOB_CODE);
		
		if (isFilterable(entitiesList) && isFilterable(departmentsList) &&
				isFilterable(jobCodeList))
		{

			long firstResult = startIndex, maxResult = batchSize;
			return getDimensionCoordsFromParams(financialSets,entitiesList,departmentsList,jobCodeList,
					firstResult, maxResult);
		}
		
		return new ArrayList<DimensionInterface[]>();
	}
	



	/**
	 * Runs against a new session and returns entity, department and job code triples. Department
	 * and job code are loaded from the global dimension manager using the raw ids returned by the
	 * query. Items that are tracked as created but not yet committed and that match the data set
	 * and dimension filters are appended after the first page only.
	 */
	private List<DimensionInterface[]> getDimensionCoordsFromParams(List<FinancialSet> dataSets,
			List<DimensionInterface> entities,
			List<DimensionInterface> departments,
			List<DimensionInterface> jobCodes,
			long startIndex, long batchSize) 
		{

		// A separate session is opened for this query and is closed in the finally block below,
		// whatever the outcome.
		Session shortSession = getNewSession();
		try {
		StringBuffer sb = new StringBuffer();
		Map<String, List> resultParamMap = new HashMap<String, List>();
		
		// The row holds the entity object plus the raw department and job code ids, which are
		// resolved to dimension objects after the query.
		sb.append("select g.entity, g.departmentCodeId, g.jobCodeId from StaffingWageRateDataItem g ");
		sb.append(" join g.entity e ");
		sb.append(" where ");
		
		String inStatement = null;
		String resultHql = null;

		// There is no constant true condition after where, so the entity clause must come first
		// and must be present; the only caller guarantees that by checking that entities are
		// filterable.
		if (isFilterable(entities)) {
		    // Entity
			inStatement = " e IN  (:entities) ";
			resultHql = HibernateQueryUtil.splitBigInStatement(entities, inStatement, resultParamMap);
			sb.append(resultHql);
		}
		if (isFilterable(jobCodes)) {
			sb.append(" and  ");
			inStatement = " g.jobCodeId IN  (:jobCodes) ";					
			resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList((Collection<Persistable>) (Collection) jobCodes), inStatement, resultParamMap);
			sb.append(resultHql);
		}
		if (isFilterable(departments)) {
			sb.append(" and  ");
			inStatement = " g.departmentCodeId IN  (:departments) ";					
			resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList((Collection<Persistable>) (Collection) departments), inStatement, resultParamMap);
			sb.append(resultHql);
		}
		if (isFilterable(dataSets)) {
			sb.append(" and  ");
			inStatement = " g.financialSet IN  (:dataSets) ";
			resultHql = HibernateQueryUtil.splitBigInStatement(dataSets, inStatement, resultParamMap);
			sb.append(resultHql);
		}

		Query query = shortSession.createQuery(sb.toString());
		// As elsewhere, a negative start or batch size disables paging.
		if (startIndex > -1 && batchSize > -1) {
			query.setFirstResult((int)startIndex);
			query.setMaxResults((int)batchSize);
		}		

		// Set the IN Parameters 
 		if (!resultParamMap.isEmpty())
		{
			for(String param: resultParamMap.keySet()) 
			{
				query.setParameterList(param, resultParamMap.get(param));	
			} 				
		}

        List<Object[]> objectIdList = query.list();
        List<Object[]> objectList = new ArrayList<Object[]>();

        for (Object[] objIdArr : objectIdList) 
		{		

			Object[] objArr = new Object[3];

			objArr[0] = objIdArr[0];
			// The id columns are cast to Long, and each id is turned into a DepartmentCode or
			// JobCode through GlobalDimensionManager, which may require a lookup for each row.
			objArr[1] = GlobalDimensionManager.loadById((Long)objIdArr[1], DepartmentCode.class);
			objArr[2] = GlobalDimensionManager.loadById((Long)objIdArr[2], JobCode.class);
				
			objectList.add(objArr);
		}  
		
        List<DimensionInterface[]> dimCoordList = convertToCoords(objectList);

		List<StaffingWageRateDataItem> trackingCacheList = new ArrayList<StaffingWageRateDataItem>();
		// A start index of 0, or a negative one when paging is off, counts as the first page, so
		// created items appear only once across pages. Such a page can hold up to batchSize query
		// rows plus every matching created item.
		if (startIndex <= 0) {
			for (StaffingWageRateDataItem cached : (List<StaffingWageRateDataItem>) trackingCaches.get().get(StaffingWageRateDataItem.class).getAllCreated()) {
				// The data set filter is optional, but entities, departments and job codes are
				// dereferenced directly, so they must be non-null.
				if ((!isFilterable(dataSets) || dataSets.contains(cached.getFinancialSet())) && entities.contains(cached.getEntity())
						&& departments.contains(cached.getDepartment()) && jobCodes.contains(cached.getJobCode())) {
					trackingCacheList.add(cached);
				}
			}
		}
        
        return mergeTrackingCacheList(dimCoordList, trackingCacheList);
		} finally {
			shortSession.close();
		}
   }

		
    /**
     * Appends created items to the list it was given and returns that same list. The appended
     * items are not checked against coordinates that are already in the list.
     */
    private List<DimensionInterface[]> mergeTrackingCacheList(
			List<DimensionInterface[]> dimCoordList,
			List<StaffingWageRateDataItem> trackingCacheList) {
		
    	for (StaffingWageRateDataItem wageItem : trackingCacheList) {
    		DimensionInterface[] dimCoords = new DimensionInterface[3];
    		dimCoords[0] = wageItem.getEntity();
    		dimCoords[1] = wageItem.getDepartment();
    		dimCoords[2] = wageItem.getJobCode();
    		
			   dimCoordList.add(dimCoords);
		}
    	
		return dimCoordList;
	}


	/**
	 * Casts every cell of each row to DimensionInterface, and the coordinate length equals the row
	 * length, three here. Any cell that is not a dimension raises ClassCastException.
	 */
	private List<DimensionInterface[]> convertToCoords(List<Object[]> objectList) 
	{
        List<DimensionInterface[]> dimCoordList = new ArrayList<DimensionInterface[]>();
        for (Object[] objects : objectList) 
        {
			DimensionInterface[] di = new DimensionInterface[objects.length];
			for(int i=0;i<objects.length;i++) 
			{
				Object object = objects[i];
				di[i] = (DimensionInterface) object;
				
			}
			dimCoordList.add(di);
		}
		return dimCoordList;
	}


	@Override
	public List<StaffingWageRateDataItem> getData(List<DataType> dataTypes,
			AbsoluteTimeSelection timeSelection,
			Map<DimensionsEnum, List<DimensionInterface>> dimsMap,
			long startIndex, long batchSize, MeasureUnit timeIncrement,
			FactDataDAO.SortOrder orderDescriptor, String ascDescFlag, String sessionId) 
	{
		throw new UnsupportedOperationException();
		
	}


	@Override
	public List<StaffingWageRateDataItem> getDataByDataType(FinancialSet finSet,
			List<DimensionInterface[]> dimensionCombinations,
			MeasureUnit timeIncrement, String sessionid) 
	{
		throw new UnsupportedOperationException();
	}


	@Override
	public List<DimensionInterface[]> getDimensionCoordinates(
			List<DataType> dataTypes, AbsoluteTimeSelection timeSelection,
			Map<DimensionsEnum, List<DimensionInterface>> dimsMap,
			long startIndex, long batchSize, MeasureUnit timeIncrement,
			FactDataDAO.SortOrder orderDescriptor, String ascDescFlag, String sessionId) 
	{
		throw new UnsupportedOperationException();
		
	}


	/**
	 * Counts rows with native SQL on staffing_wagerate_data_item, so column names are used and the
	 * dimension lists are bound as given rather than converted to ids. It returns 0 unless entity,
	 * department and job code lists are all filterable; financial sets are optional. The session
	 * is opened separately and closed in finally.
	 */
	@Override
	public int getDimensionCoordinateCount(List<FinancialSet> financialSets,
			Map<DimensionsEnum, List<DimensionInterface>> dimsMap,
			MeasureUnit timeIncrement, String sessionId) 
	{
		
		Session session = null;
		BigDecimal retValue = null;
		try 
		{
			session = getNewSession();
			
			List<DimensionInterface> entitiesList = dimsMap.get(DimensionsEnum.ENTITY);
			List<DimensionInterface> departmentsList = dimsMap.get(DimensionsEnum.DEPARTMENT);
			List<DimensionInterface> jobcodes = dimsMap.get(DimensionsEnum.JOB_CODE);
			
			if ( !isFilterable(entitiesList))
				return 0;
			else if ( !isFilterable(departmentsList) || !isFilterable(jobcodes) )
				return 0;
			
			StringBuffer sb = new StringBuffer();
			
			sb.append(" select ");
			sb.append("     count(*) ");
			sb.append(" from ");
			sb.append("     staffing_wagerate_data_item ");
			sb.append(" where ");

			//Build the SQL
			Map<String, List> resultParamMap = new HashMap<String, List>();
			String inStatement = null;
			String resultHql = null;
			
			// This check always passes after the early return above, and the entity clause must
			// stay first because the others begin with " and ".
			if (isFilterable(entitiesList)) {
			    // Entity
				inStatement = " ENTITY_ID IN  (:entities) ";
				resultHql = HibernateQueryUtil.splitBigInStatement(entitiesList, inStatement, resultParamMap);
				sb.append(resultHql);
			}
			if (isFilterable(jobcodes)) {
				sb.append(" and  ");
				inStatement = " JOB_CODE_ID IN  (:jcids) ";
				resultHql = HibernateQueryUtil.splitBigInStatement(jobcodes, inStatement, resultParamMap);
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
	 		if (!resultParamMap.isEmpty())
			{
				for(String param: resultParamMap.keySet()) 
				{
					sqlQuery.setParameterList(param, resultParamMap.get(param));	
				} 				
			}
			
			// The count is cast to BigDecimal, so a driver that returns another numeric type would
			// raise ClassCastException.
			retValue = (BigDecimal) sqlQuery.uniqueResult();
		
		
		} 
		catch (HibernateException e) 
		{  
			// A HibernateException is wrapped in a paging exception and handed to the helper,
			// which logs and throws it.
			AllianceExceptionHelper.logAndThrowAllianceException(new AllianceServerSidePagingException("Could not get dimension coordinate count", e));
		} finally {
			
			if (session != null)
				session.close();
		}
		
		
		return retValue.intValue();
	}
	/**
	 * Delegates the count to the superclass's salary and hours counter with both of its flags set
	 * to false.
	 */
	@Override
	public int getCountForValidation(List<FinancialSet> financialSets, Map<DimensionsEnum, List<DimensionInterface>> dimsMap, MeasureUnit timeIncrement){
		return super.getSalaryHoursDimensionCoordinateCount( financialSets, dimsMap,  timeIncrement, false, false);

	}
	
	@Override
	public int getDimensionCoordinateCount(List<DataType> dataTypes,
			AbsoluteTimeSelection timeSelection,
			Map<DimensionsEnum, List<DimensionInterface>> dimsMap, String sessionId) 
	{
		throw new UnsupportedOperationException();
	}


	@Override
	public void initialize(List<FinancialSet> financialSets,
			Map<DimensionsEnum, List<DimensionInterface>> dimsMap,
			MeasureUnit timeIncrement, String sessionId) 
	{
		// Do nothing here
	}


	@Override
	public void cleanSessionView(String sessionId) 
	{
		// nothing to do here
	
	}


	/**
	 * The session id is not used; the call is the same as the single-item saveOrUpdate.
	 */
	@Override
	public void saveOrUpdate(StaffingWageRateDataItem obj, String sessionId) {
		saveOrUpdate(obj);
	}


	@Override
	public void saveOrUpdate(List<StaffingWageRateDataItem> tList,
			String sessionId) 
	{
		saveOrUpdate(tList);
	}


	/**
	 * The deletion is recorded in the tracking cache before the superclass deletes the object, so
	 * later reconciled reads can exclude it.
	 */
	@Override
	public void delete(Persistable obj) {
		removeFromTrackingCache(obj);
		super.delete(obj);
	}


	@Override
	public void delete(StaffingWageRateDataItem obj, String sessionId) {
		delete(obj);
	}


	@Override
	public void delete(List<StaffingWageRateDataItem> tList, String sessionId) 
	{
		for (StaffingWageRateDataItem staffingWageRateDataItem : tList) {
			delete(staffingWageRateDataItem);
		}
	}


	/**
	 * The session id is not used; the superclass's long-session commit is called directly.
	 */
	@Override
	public void commitChanges(String sessionId) 
	{
		longSessionCommit();
	}


	@Override
	public void delete(List<FinancialSet> financialSets, Map<DimensionsEnum, List<DimensionInterface>> dimsMap, String sessionId,
			boolean shouldDeleteFromTemp) 
	{
		throw new UnsupportedOperationException();
	}

	/**
	 * Only detaches the object from the current session; the tracking cache is left as it is.
	 */
	@Override
	public void evict(StaffingWageRateDataItem obj) {
		
		getSession().evict(obj);

	}


	/**
	 * Objects that are not AbstractWageRateDataItem instances are not recorded and are only
	 * deleted by the superclass. The recorded dimensions use the same order as in store.
	 */
	private void removeFromTrackingCache(Persistable obj)
	{
		if ( obj instanceof AbstractWageRateDataItem )
		{
			StaffingWageRateDataItem item = (StaffingWageRateDataItem)obj;
			List dims = new ArrayList();
			dims.add(0,  item.getFinancialSet());
			dims.add(1, item.getEntity());
			dims.add(2,  item.getDepartment());
			dims.add(3,  item.getJobCode());
			
			trackingCaches.get().get(StaffingWageRateDataItem.class).addDeleted(obj, dims);
		}
	}

	/**
	 * clearTrackingCaches is called once before any item is evicted, whatever the size of the
	 * list.
	 */
	@Override
	public void evict(List<StaffingWageRateDataItem> tList) {
		clearTrackingCaches();
		for (StaffingWageRateDataItem staffingWageRateDataItem : tList) 
			evict(staffingWageRateDataItem);
		
	}

	public StaffingHoursDataItemDAO getStaffingHoursDataItemDAO() {
		return staffingHoursDataItemDAO;
	}

	public void setStaffingHoursDataItemDAO(StaffingHoursDataItemDAO staffingHoursDataItemDAO) {
		this.staffingHoursDataItemDAO = staffingHoursDataItemDAO;
	}

	/**
	 * The user id is not used; the list is saved as in saveOrUpdate.
	 */
	@Override
	public void saveOrUpdateWithUserId(List<StaffingWageRateDataItem> list,
			Long applicationUserId) {
		saveOrUpdate(list);
	}


	/**
	 * Divides the summed salaries by the summed hours over the selected pay types and returns null
	 * if either sum is null or the hours are zero. For example, 52000 in salaries over 2080 hours
	 * gives 25.0. The DATA_SET list must be non-null and non-empty, because it is iterated and its
	 * first element is compared. Base salary is summed only when that first element equals the
	 * current writable data set.
	 */
	@Override
	public Double calculateBaseWageRate(
									Map<DimensionsEnum, List<DimensionInterface>> dimsMap,
									MeasureUnit timeIncrement,
									List<DimensionInterface> allSelectedPayTypes,
									final Date startMonth, 
									final Date endMonth) 
	{
	    final List<DimensionInterface> fs = dimsMap.get(DimensionsEnum.DATA_SET);
	    List<DimensionInterface> entities = dimsMap.get(DimensionsEnum.ENTITY);
	    List<DimensionInterface> depts = dimsMap.get(DimensionsEnum.DEPARTMENT);
	    List<DimensionInterface> jobcodes = dimsMap.get(DimensionsEnum.JOB_CODE);
	    
	    boolean sumBaseSalary = false;

		List<DimensionInterface> dataTypes = new ArrayList<DimensionInterface>();
		for (DimensionInterface finSet : fs) 
		{
			dataTypes.add(((FinancialSet)finSet).getType());
		}
		
		FinancialSet currentFs = DimensionInterfaceUtil.getCurrentWritableDataSet();
		if (currentFs.equals(fs.get(0)) )
		 sumBaseSalary = true;
		
		Double totalSalaries = super.getSumOfSalariesOverAllSelectedPayTypes(dataTypes, entities, depts, jobcodes, allSelectedPayTypes, startMonth, endMonth, timeIncrement, sumBaseSalary);
		Double totalHours = super.getSumOfHoursOverAllSelectedPayTypes(dataTypes, entities, depts, jobcodes, allSelectedPayTypes, startMonth, endMonth, timeIncrement);
		
		if (totalSalaries != null && totalHours != null)
		{
			if (totalHours == 0.0)
				return null;
			else
				return (totalSalaries/totalHours);
		}
		
		return null;
	}

	/**
	 * Statistic-volume forecasts in this DAO use a money-per-statistic rate.
	 */
	@Override
	protected RateType getRateTypeForStatisticVolumeForecastMethod() {
		return RateType.MONEY_PER_STATISTIC;
	}

	/**
	 * Returns one rate per key of the hours map, where keys come from the aggregate dimensions.
	 * Keys with zero hours, and keys that are missing from the salary map, are skipped. The result
	 * is null when either map is empty. The FINANCIAL_SET list is sized before anything else, so
	 * it must be non-null, and more than one entry is rejected. Missing or unfilterable entity,
	 * department, job code or pay type lists throw IllegalArgumentException.
	 */
	@Override
	public Map<String, AbstractRate> calculateWageRate(List<DimensionsEnum> keyDimensions, 
													List<DimensionsEnum> aggregateDimensions,
													Map<DimensionsEnum, List<DimensionInterface>> dimsMap,
													MeasureUnit timeIncrement, 
													final Date startMonth,
													final Date endMonth) 
	{
		boolean isWritableDataSet = false;
		Map<String,AbstractRate> rateMap = new HashMap<String, AbstractRate>();
		Map<String,AbstractQuantity> totalSalMap = new HashMap<String, AbstractQuantity>();

		List<DimensionInterface> dataTypes = new ArrayList<DimensionInterface>();
		final List<DimensionInterface> fs = dimsMap.get(DimensionsEnum.FINANCIAL_SET);
		List<DimensionInterface> entities = dimsMap.get(DimensionsEnum.ENTITY);
		List<DimensionInterface> depts = dimsMap.get(DimensionsEnum.DEPARTMENT);
		List<DimensionInterface> jobcodes = dimsMap.get(DimensionsEnum.JOB_CODE);
		List<DimensionInterface> paytypes = dimsMap.get(DimensionsEnum.PAY_TYPE);
		
		if (fs.size() > 1)
			throw new IllegalArgumentException("We were only expecting one financial set!");
		if (isFilterable(fs) && isFilterable(entities) && isFilterable(depts) && isFilterable(jobcodes) && isFilterable(paytypes) )
		{
			FinancialSet currentFs = DimensionInterfaceUtil.getCurrentWritableDataSet();
			// For the current writable set, salaries come from base values; otherwise they come
			// from totals over the set's data types.
			if (currentFs.equals(fs.get(0)) )
			{
				isWritableDataSet = true;
		}
			
			for (DimensionInterface finSet : fs) 
				dataTypes.add(((FinancialSet)finSet).getType());
			
			Map<String,AbstractQuantity> totalHrsMap = super.getSumOfHours(dataTypes, entities, depts, jobcodes, paytypes, startMonth, endMonth, timeIncrement, aggregateDimensions);
			if (!isWritableDataSet)
				totalSalMap = super.getSumOfSalariesUsingTotals(dataTypes, entities, depts, jobcodes, paytypes, startMonth, endMonth, timeIncrement, aggregateDimensions);
			else
			{
				// The list reused for data types is cleared and then given the FinancialSet
				// itself, not its type, for the base salary sum.
				dataTypes.clear();
				dataTypes.add(currentFs);
				totalSalMap = super.getSumOfSalariesUsingBase(dataTypes, entities, depts, jobcodes, paytypes, startMonth, endMonth, timeIncrement, aggregateDimensions);
			}
			
			if (totalSalMap.isEmpty() || totalHrsMap.isEmpty())
			return null;

			for (String hrsKey : totalHrsMap.keySet()) 
			{
				AbstractQuantity totalHr = totalHrsMap.get(hrsKey);
				if (totalHr.isZero())
					continue;
				else if(totalSalMap.containsKey(hrsKey))
				{
					AbstractQuantity totalSalary = totalSalMap.get(hrsKey);
					// The zero-valued MoneyPerStatistic is used only to call valueOf, which builds
					// each rate from the salary and hour quantities for the key.
					AbstractRate example = MoneyPerStatistic.create(0.0, 0);
					AbstractRate resultingRate = example.valueOf(totalSalary, totalHr);
					rateMap.put(hrsKey, resultingRate);
				}
			}
			return rateMap;
		}
		else 
			throw new IllegalArgumentException("All Dimensions are required for calculations!");
	}


	/**
	 * This variant and the one below with a thresholds flag are not offered; every call throws.
	 */
	@Override
	public List<LightWeightDataItem> getDataByDataSet( List<FinancialSet> finSetList,
			List<DimensionInterface[]> dimensionCombinations,
			MeasureUnit timeIncrement) 
	{
		throw new UnsupportedOperationException();

	}


	@Override
	public List<StaffingWageRateDataItem> getDataByDataSet( List<FinancialSet> finSetList,
												 			List<DimensionInterface[]> dimensionCombinations,
												 			MeasureUnit timeIncrement,
												 			boolean assembleThresholds) 
	{
		throw new UnsupportedOperationException();

	}
}
