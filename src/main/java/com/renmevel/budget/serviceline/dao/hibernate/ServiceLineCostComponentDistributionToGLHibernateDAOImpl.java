/*
 * Reads and writes service-line distributions of cost components to GL accounts through Hibernate,
 * and derives new distribution percentages from GL totals. Each query method gets its HQL or SQL
 * text from a private builder, which records named IN-list values in a parameter map that the
 * caller binds before running the query. Fetched, saved and deleted items are reported to the
 * tracking cache reached through trackingCaches.get(), so that creations not yet persisted can be
 * added to paged coordinate results. calculateDistributions depends on mapGLAccountsFromCosting,
 * which climbs the department node tree, expands cost component groups to member ids, finds GL
 * references and expands each referenced account node to its leaf accounts; totals then come from
 * the GL data DAO.
 */
package com.renmevel.budget.serviceline.dao.hibernate;

import com.renmevel.budget.dao.GLDataItemDAO;
import com.renmevel.budget.domain.LightWeightDataItem;
import com.renmevel.budget.domain.MeasureUnit;
import com.renmevel.budget.serviceline.dao.ServiceLineCostComponentDistributionToGLDAO;
import com.renmevel.budget.serviceline.domain.CostComponentGlReference;
import com.renmevel.budget.serviceline.domain.ServiceLineCostComponentDistributionToGL;
import com.renmevel.budget.serviceline.domain.ServiceLineCostComponentDistributionToGLDetail;
import com.renmevel.common.IDParentShipInfo;
import com.renmevel.common.domain.CostComponentV4;
import com.renmevel.common.domain.CostComponentV4Group;
import com.renmevel.common.domain.FinancialSet;
import com.renmevel.dao.AbstractFactDataHibernateDAO;
import com.renmevel.dao.FactDataDAO;
import com.renmevel.domain.AccountCode;
import com.renmevel.domain.DepartmentCode;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.domain.Entity;
import com.renmevel.domain.Persistable;
import com.renmevel.error.AllianceExceptionHelper;
import com.renmevel.error.AllianceServerSidePagingException;
import com.renmevel.numerics.AbstractPercentage;
import com.renmevel.numerics.AbstractQuantity;
import com.renmevel.numerics.Percentage;
import com.renmevel.rules.helper.HibernateQueryUtil;
import com.renmevel.util.DimensionInterfaceUtil;
import com.renmevel.util.DimensionUtil;
import com.renmevel.util.SpringBeanLocator;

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

import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.SQLQuery;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.HibernateCallback;

public class ServiceLineCostComponentDistributionToGLHibernateDAOImpl extends AbstractFactDataHibernateDAO<ServiceLineCostComponentDistributionToGL, ServiceLineCostComponentDistributionToGLDetail> implements ServiceLineCostComponentDistributionToGLDAO
{
	private static final int COORD_IDX_OFFSET = 5;
	/**
	 * Positions within the three-element coordinate arrays built by getDimensionCoordinates and
	 * mergeTrackingCacheList. They also match the column order of the select in
	 * getCostDistroIdHQL, so the same index reads both a query row and a coordinate array.
	 */
	public static final int ENTITY_IDX = 0;
	public static final int DEPT_IDX = 1;
	public static final int COST_COMP_IDX = 2;
	
	/**constructor
	 * 
	 */
	public ServiceLineCostComponentDistributionToGLHibernateDAOImpl()
	{
		super();
	}
	
	@Override
	protected void deleteLineItem(ServiceLineCostComponentDistributionToGL item)
	{
		// The deletion is recorded in the tracking cache before the row is removed. It uses the
		// same four coordinates, in the same order, that saveLineItem records for creations.
		removeFromTrackingCache(item);
		getHibernateTemplate().delete(item);
	}

	@Override
	public void deleteLineItemDetail(ServiceLineCostComponentDistributionToGLDetail detail)
	{
		getHibernateTemplate().delete(detail);
	}

	@Override
	protected List<ServiceLineCostComponentDistributionToGLDetail> getDataItemValues(ServiceLineCostComponentDistributionToGL dataItem)
	{
		// Values are not loaded per item through this hook; any caller reaching it gets an
		// UnsupportedOperationException.
		throw new UnsupportedOperationException();
	}

	@Override
	protected boolean needPersistentValue()
	{
		return false;
	}

	@Override
	protected void saveLineItem(ServiceLineCostComponentDistributionToGL item)
	{
		// Only an item without an object id is registered as created, and it is registered before
		// saveOrUpdate assigns an id. getDimensionCoordinates later scans these created entries to
		// add triples that are not yet persisted to the first page.
		if (item.getObjectId() == null) {
			List<DimensionInterface> coords = new ArrayList<DimensionInterface>();
			coords.add(item.getBudget());
			coords.add(item.getEntity());
			coords.add(item.getDepartment());
			coords.add(item.getCostComponentDim());
			trackingCaches.get().get(ServiceLineCostComponentDistributionToGL.class)
			.addCreated(item,coords);
		}
	    getHibernateTemplate().saveOrUpdate(item);
	}

	@Override
	public Class getDomainClass()
	{
		return ServiceLineCostComponentDistributionToGL.class;
	}
	
	@Override
	public List<ServiceLineCostComponentDistributionToGL> getData(final List<FinancialSet> finSets, final Map<DimensionsEnum, List<DimensionInterface>> dimsMap, long startIndex, long batchSize, MeasureUnit timeIncrement,
             FactDataDAO.SortOrder orderDescriptor, String ascDescFlag, String sessionId) {
		// Entities and departments are converted to their concrete types for the HQL builder. Cost
		// components stay as DimensionInterface because the list may hold single components or
		// groups.
		List<Entity> entities = DimensionInterfaceUtil.convert(getDimensionListFromMap(dimsMap, DimensionsEnum.ENTITY), Entity.class);
		List<DepartmentCode> depts = DimensionInterfaceUtil.convert(getDimensionListFromMap(dimsMap, DimensionsEnum.DEPARTMENT), DepartmentCode.class);
		List<DimensionInterface> costComponents = getDimensionListFromMap(dimsMap, DimensionsEnum.COST_COMPONENT_V4);
		
		// Check for null values for any of the dimensions. If found return empty list.
		if (isNullable(entities, depts, costComponents)) {
		    return new ArrayList<ServiceLineCostComponentDistributionToGL>();
		}
		// The HQL builder fills this map with one entry per named IN parameter, and the callback
		// binds each entry with setParameterList.
		Map<String, List> resultParamMap = new HashMap<String, List>();
		final StringBuffer sb = getCostDistroHQL(finSets, entities, depts, (List) costComponents, resultParamMap);
		HibernateCallback callback = new HibernateCallback() {
		    public Object doInHibernate(Session session) throws HibernateException, SQLException {
			Query query = session.createQuery(sb.toString());
			if (resultParamMap != null && !resultParamMap.isEmpty()) {
			    for (String param : resultParamMap.keySet()) {
				query.setParameterList(param, resultParamMap.get(param));
			    }
			}
			return query.list();
		    }
		};
		// executeFind runs the callback in the template's session and returns every matching row.
		// The data set filter is added only when getCostDistroHQL accepts finSets, because the
		// null check above does not test them.
		List<ServiceLineCostComponentDistributionToGL> costDistro = (List<ServiceLineCostComponentDistributionToGL>) getHibernateTemplate().executeFind(callback);
		// synch tracking cache
		synchTrackingCache(costDistro, finSets, entities, depts, costComponents);
		// The tracking cache is synchronized with the raw query result before this guard, and the
		// guard then keeps a null result from reaching the caller.
		if (costDistro == null) {
		    return new ArrayList<ServiceLineCostComponentDistributionToGL>();
		}
		return costDistro;
	}
	
	@Override
	public List<LightWeightDataItem> getDataByDataSet(List<FinancialSet> finSetList, List<DimensionInterface[]> dims, MeasureUnit timeIncrement) {
		throw new UnsupportedOperationException();
	}

	@Override
	public List<ServiceLineCostComponentDistributionToGL> getDataByDataSet(List<FinancialSet> finSetList, List<DimensionInterface[]> dims, MeasureUnit timeIncrement, boolean assembleThresholds) {
		throw new UnsupportedOperationException();
	}

	@SuppressWarnings("unchecked")	
	@Override
	public List<ServiceLineCostComponentDistributionToGL> getDataByDataSet(List<FinancialSet> finSetList, List<DimensionInterface[]> dims, MeasureUnit timeIncrement, String sessionId) {
		// Each dimension is reduced to its distinct values across all requested combinations, so
		// one query fetches the cross product of those values and filterExtraDataItems trims it
		// back. For combinations (E1,D1,C1) and (E2,D2,C2) the query also matches (E1,D2,C1), and
		// the filter drops that row.
		Set<DimensionInterface> entitySet = new HashSet<DimensionInterface>();
		Set<DimensionInterface> deptSet = new HashSet<DimensionInterface>();
		Set<DimensionInterface> costCompSet = new HashSet<DimensionInterface>();
		for (DimensionInterface[] dimensionCombination : dims) {
			collectDimSet(dimensionCombination, DimensionsEnum.ENTITY, entitySet);
			collectDimSet(dimensionCombination, DimensionsEnum.DEPARTMENT, deptSet);
			collectDimSet(dimensionCombination, DimensionsEnum.COST_COMPONENT_V4, costCompSet);
		}
		// If any of the dimension lists are empty or have null values return empty list
		if (isNullable(entitySet, deptSet, costCompSet, finSetList)) {
		    return new ArrayList<ServiceLineCostComponentDistributionToGL>();
		}
		Map<String, List> resultParamMap = new HashMap<String, List>();
		// The raw Set casts turn the DimensionInterface sets into typed lists for the builder; the
		// elements are whatever collectDimSet put into each set.
		List<Entity> entityList = new ArrayList<Entity>((Set)entitySet);
		List<DepartmentCode> deptList = new ArrayList<DepartmentCode>((Set)deptSet);
		List<CostComponentV4> costCompList = new ArrayList<CostComponentV4>((Set)costCompSet);
		final StringBuffer sb = getCostDistroHQL(finSetList, entityList, deptList, costCompList, resultParamMap);
		HibernateCallback callback = new HibernateCallback() {
		    public Object doInHibernate(Session session) throws HibernateException, SQLException {
			Query query = session.createQuery(sb.toString());
			if (resultParamMap != null && !resultParamMap.isEmpty()) {
			    for (String param : resultParamMap.keySet()) {
				query.setParameterList(param, resultParamMap.get(param));
			    }
			}
			return query.list();
		    }
		};
		List<ServiceLineCostComponentDistributionToGL> slpiList = (List<ServiceLineCostComponentDistributionToGL>) getHibernateTemplate().executeFind(callback);
		// Filtering runs before the tracking cache sync, so only items that match a requested
		// combination are passed to it.
		slpiList = filterExtraDataItems(slpiList, dims);
		// synch tracking cache
		synchTrackingCache(slpiList, finSetList, entityList, deptList, (List) costCompList);
		if (slpiList == null) {
		    return new ArrayList<ServiceLineCostComponentDistributionToGL>();
		}
		return slpiList;
	}
	
	/**
	 * Returns one entity, department and cost component triple per stored row, then appends on the
	 * first page the triples of matching items created in the tracking cache that are not yet persisted.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public List<DimensionInterface[]> getDimensionCoordinates(List<FinancialSet> financialSets,
			Map<DimensionsEnum, List<DimensionInterface>> dims,
			MeasureUnit timeIncrement, long startIndex, long batchSize,
			FactDataDAO.SortOrder orderDescriptor, String ascDescFlag,
			String sessionId, boolean onlyExtractGroup) {
	    // The map values are used as given, without getDimensionListFromMap, and the same lists
	    // are later used to test which cached creations belong to the result.
	    List entities = dims.get(DimensionsEnum.ENTITY);
	    List depts = dims.get(DimensionsEnum.DEPARTMENT);
	    List costComponents = dims.get(DimensionsEnum.COST_COMPONENT_V4);
	    
	 	// Check for null values for any of the dimensions. If found return empty list.
		if (isNullable(entities, depts, costComponents, financialSets)) {
		    return new ArrayList<DimensionInterface[]>();
		}
	    
	    Map<String, List> resultParamMap = new HashMap<String, List>();
	    // The ID query selects entity, department and either costComponentGroup or costComponent,
	    // chosen by the first cost component, so each result row is a three-column Object array.
	    final StringBuffer sb = getCostDistroIdHQL(financialSets, entities, depts, costComponents, resultParamMap);
	    
	    Session session = null;
	    try {
		// A session from getNewSession is not managed by the template, so the finally block closes
		// it on every path.
		session = getNewSession();
		Query query = session.createQuery(sb.toString());
		for (String param: resultParamMap.keySet()) {
			query.setParameterList(param, resultParamMap.get(param));
		}			

		// Paging applies only when both values are zero or more. For startIndex 40 and batchSize
		// 20 the query returns result rows 41 to 60 in entity and department order; a negative
		// value in either returns every row.
		if (startIndex > -1 && batchSize > -1) {
			query.setFirstResult((int)startIndex);
			query.setMaxResults((int)batchSize);
		}

		List<Object[]> resultList = query.list();		
		List<DimensionInterface[]> dimCoordinateList = new ArrayList<DimensionInterface[]>();
		for (Object[] oids : resultList) {
			DimensionInterface[] dimCoordinates = new DimensionInterface[3];
			dimCoordinates[ENTITY_IDX] = (Entity)oids[ENTITY_IDX];
			dimCoordinates[DEPT_IDX] = (DepartmentCode)oids[DEPT_IDX];
			dimCoordinates[COST_COMP_IDX] = (DimensionInterface)oids[COST_COMP_IDX];
			dimCoordinateList.add(dimCoordinates);
		
		}
		// Created items that match the data set and dimension filters are appended after the rows
		// of the first page only.
		List<ServiceLineCostComponentDistributionToGL> trackingCacheList = new ArrayList<ServiceLineCostComponentDistributionToGL>();
		// A startIndex of zero or below counts as the first page. The cached triples are not
		// limited by batchSize, so a first page can hold more than batchSize entries.
		if (startIndex <= 0) {
			for (ServiceLineCostComponentDistributionToGL cached : (List<ServiceLineCostComponentDistributionToGL>) trackingCaches.get().get(ServiceLineCostComponentDistributionToGL.class).getAllCreated()) {
				// A cached item is kept only if its budget, entity, department and cost component
				// each appear in the requested lists, compared through contains and therefore
				// equals.
				if (financialSets.contains(cached.getBudget()) && entities.contains(cached.getEntity())
						&& depts.contains(cached.getDepartment()) && costComponents.contains(cached.getCostComponentDim())) {
					trackingCacheList.add(cached);
				}
			}
		}
		return mergeTrackingCacheList(dimCoordinateList, trackingCacheList);
	    }
	    catch(HibernateException e) {
		// The helper is passed the wrapped exception; the null return below is reached only if
		// that call returns normally.
		AllianceExceptionHelper.logAndThrowAllianceException(new AllianceServerSidePagingException("could not get dim coordinates",e));
	    }
	    finally {
		if (session != null) {
			session.close();
		}
	    }
	    return null;
	}

	@Override
	public int getDimensionCoordinateCount(List<FinancialSet> financialSets,
			Map<DimensionsEnum, List<DimensionInterface>> dims,
			MeasureUnit timeIncrement, String sessionId) {
	 	List<DimensionInterface> entities = dims.get(DimensionsEnum.ENTITY);
	 	List<DimensionInterface> depts = dims.get(DimensionsEnum.DEPARTMENT);
		List<DimensionInterface> costComponents = dims.get(DimensionsEnum.COST_COMPONENT_V4);
	    	Map<String, List> resultParamMap = new HashMap<String, List>();
	 	// Check for null values for any of the dimensions. If found return 0.
		if (isNullable(entities, depts, costComponents, financialSets)) {
		    return 0;
		}

		// Unlike the other two builders, the count builder appends the budget IN clause without an
		// isFilterable check.
		StringBuffer sb = getCostDistroCountHQL(financialSets, (List) entities, (List) depts, (List) costComponents, resultParamMap);

		Session session = null;
		long itemCount = 0;
		try {
			session = getNewSession();
			Query query = session.createQuery(sb.toString());
			for (String param : resultParamMap.keySet()) {
			    query.setParameterList(param, resultParamMap.get(param));
			}
			// count(*) comes back as a Long and is narrowed to int. Only stored rows are counted;
			// created items held only in the tracking cache are not included.
			itemCount = (Long)query.uniqueResult();
			return (int)itemCount;
		}
		catch(HibernateException e) {
			AllianceExceptionHelper.logAndThrowAllianceException(new AllianceServerSidePagingException("Could not get dimension coordinate count",e));
		}
		finally {
			if (session != null) {
				session.close();
			}
		}
		// Reached only if the exception helper returns instead of throwing.
		return -1;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public Map<String, List<AccountCode>> mapGLAccountsFromCosting(Entity entity, List<DimensionInterface> depts, List<CostComponentV4> costComps) {
		// Groups in the department list are expanded to their leaves, and each leaf then gets its
		// own set of ancestor links.
		List<DimensionInterface> leafDepts = DimensionInterfaceUtil.extractAllLeaves(depts);
		Map<DepartmentCode, Set<IDParentShipInfo>> deptParentNodeMap = getDeptParentInfos((Collection<DepartmentCode>) (Collection) leafDepts, null);
		// Keys are leaf cost component ids and values are the requested component they came from.
		// A single component maps to itself, and every member id of a group maps to the group.
		Map<Long, CostComponentV4> costCompLeafIdMap = getV3CostComponentLeavesIds(costComps);
		Map<String, List<AccountCode>> result = new HashMap<String, List<AccountCode>>();
		for (DepartmentCode dept: deptParentNodeMap.keySet()) {
			Set<IDParentShipInfo> deptSet = deptParentNodeMap.get(dept);
			List<Long> deptNodeIdList = new ArrayList<Long>();
			// The level-1 link carries the department's own node id as its target, and every link
			// adds its parent. The list therefore holds the department's node plus each ancestor:
			// a department at node 7 under 3 under 1 yields 7, 3 and 1, in set order.
			for (IDParentShipInfo info : deptSet) {
				if (info.getLevel() == 1) {
					deptNodeIdList.add(info.getTargetValue());
				} 
				deptNodeIdList.add(info.getParent());
			}			
			// References must match the entity's code or 'ALL', one of the leaf cost component
			// ids, and one of these department nodes. A reference defined on an ancestor node
			// therefore also applies to the leaf department.
			Set<CostComponentGlReference> glRefs = getCostComponentGlReferences(entity, new ArrayList<Long>(costCompLeafIdMap.keySet()), deptNodeIdList);
			// A department with no reference adds no key, and calculateDistributions treats a
			// missing key as nothing to distribute.
			if (glRefs == null || glRefs.isEmpty()) {
				continue;
			}
			Map<Long, List<AccountCode>> accNodeMap = getAccountCodeMap(glRefs);
			for (CostComponentGlReference ref : glRefs) {
				// The key uses the requested component's id, so references found for several
				// members of one group collect under the group's key. Entity 5, department 12 and
				// group 40 give the key 5-12-40.
				String key = entity.getObjectId() + "-" + dept.getObjectId() + "-" +
				costCompLeafIdMap.get(ref.getCostCompId()).getObjectId();
				List<AccountCode> subList = result.get(key);
				if (subList == null) {
					subList = new ArrayList<AccountCode>();
				}				
				// Accounts are appended per reference without removing duplicates, so two
				// references to the same account node list its leaf accounts twice.
				List<AccountCode> accList = accNodeMap.get(ref.getAccountNodeId());
				if (accList != null && !accList.isEmpty()) {
					subList.addAll(accList);
				}
				result.put(key, subList);
			}
		}
		return result;
	}

	/**
	 * Maps each referenced account node id to all leaf accounts beneath it, and returns null when
	 * there are no references. A node referenced twice is queried twice and stored once.
	 */
	private Map<Long, List<AccountCode>> getAccountCodeMap(
			Collection<CostComponentGlReference> accRefs) {
		if (accRefs == null || accRefs.isEmpty()) {
			return null;
		}
		Map<Long, List<AccountCode>> result = new HashMap<Long, List<AccountCode>>();
		for (CostComponentGlReference ccRef : accRefs) {
			List<Long> accountNodeIds = new ArrayList<Long>();
			accountNodeIds.add(ccRef.getAccountNodeId());			
			// getAccountCodes keys its result by the leaf nodes it reaches. Only the values are
			// kept here, listed under the starting node.
			Map<Long, AccountCode> accMap = getAccountCodes(accountNodeIds, null);
			result.put(ccRef.getAccountNodeId(), new ArrayList<AccountCode>(accMap.values()));
		}
		return result;
	}

	@Override
	public Map<String, List<ServiceLineCostComponentDistributionToGLDetail>> calculateDistributions(
			List<FinancialSet> financialSets,
			Map<DimensionsEnum, List<DimensionInterface>> dims,
			List<FinancialSet> sourceFinancialSets, Date startMonth,
			Date endMonth, long startIndex, long batchSize,
			MeasureUnit timeIncrement, FactDataDAO.SortOrder orderDescriptor,
			String ascDescFlag, String sessionId) {
		List<DimensionInterface> entities = getDimensionListFromMap(dims, DimensionsEnum.ENTITY);		
		List<DimensionInterface> depts = getDimensionListFromMap(dims, DimensionsEnum.DEPARTMENT);				
		List<DimensionInterface> costComponents = getDimensionListFromMap(dims, DimensionsEnum.COST_COMPONENT_V4);

		// Only the first source data set and the first entity are used, so both lists must be
		// non-empty or get(0) throws.
		FinancialSet sourceFinancialSet = sourceFinancialSets.get(0);
		
		Entity entity = DimensionInterfaceUtil.convert(entities, Entity.class).get(0);
		List<Entity> entityList = DimensionInterfaceUtil.convert(entities, Entity.class);
		List<DepartmentCode> deptList = DimensionInterfaceUtil.convert(depts, DepartmentCode.class);
		List<CostComponentV4> ccList = DimensionInterfaceUtil.convert(costComponents, CostComponentV4.class);
		
		Map<String, ServiceLineCostComponentDistributionToGL> costDistroMap = getDataMap(financialSets, dims, startIndex, batchSize, timeIncrement, orderDescriptor, ascDescFlag, sessionId);
		
		// Keys come back in entity-department-component id form, the same form that cckey is built
		// in below.
		Map<String, List<AccountCode>> costCompGLMap = mapGLAccountsFromCosting(entity, depts, ccList);
				
		// This map is reused for every department and component pair and cleared at the end of
		// each pass, so percentages never carry over from one pair to the next.
		Map<AccountCode, AbstractPercentage> newDistributions = new HashMap<AccountCode, AbstractPercentage>();				
				
		Map<String, List<ServiceLineCostComponentDistributionToGLDetail>> retMap = new HashMap<String, List<ServiceLineCostComponentDistributionToGLDetail>>();  //return Map
		for (DepartmentCode dept: deptList) {			
			for (CostComponentV4 costComp: ccList) {
				String cckey = entity.getObjectId() + "-" + dept.getObjectId() + "-" + costComp.getObjectId();
				List<AccountCode> acctList = costCompGLMap.get(cckey);
				if (acctList == null) {
					continue;
				}				
				List<DimensionInterface> accts = new ArrayList<DimensionInterface>(acctList);
				// The denominator is the GL total over all accounts mapped to the pair across the
				// month range. It is looked up once per pair, while the numerator is looked up per
				// account.
				AbstractQuantity glSum = getGLDataItemDAO().lookupGLTotalDataByDataSet(sourceFinancialSet, entity, dept, 
						accts, startMonth, endMonth);
				for (AccountCode acct: acctList) {					
					AbstractQuantity total = getGLDataItemDAO().lookupGLTotalDataByDataSet(sourceFinancialSet, entity, dept,
							DimensionUtil.getDimensionInterfaceList(acct), startMonth, endMonth);
					// With a null or zero sum no share can be computed, so the pair ends with an
					// empty map and gets no entry in retMap.
					if(glSum.isNull() || glSum.isZero()) {
						continue;
					}
					// Each account's share is its own total divided by the sum, computed in double
					// and wrapped in BigDecimal. Totals of 50 and 150 with a sum of 200 give 0.25
					// and 0.75.
					AbstractPercentage distribution = Percentage.createFromCalc(new BigDecimal(total.doubleValue() / glSum.doubleValue()));
				    // Keyed by account, so an account that appears twice in acctList overwrites
				    // its own share.
				    newDistributions.put(acct, distribution);									
				}				
				String costDistroKey = entity.getObjectId() + "-" + dept.getObjectId() + "-" + costComp.getObjectId();
								
				if(newDistributions.size() > 0) {
					// createItemValues builds one detail per account, and each detail's total is
					// then set to the share looked up by its GL account.
					List<ServiceLineCostComponentDistributionToGLDetail> newDetails = ServiceLineCostComponentDistributionToGL.createItemValues(new ArrayList(newDistributions.keySet()));
					for(ServiceLineCostComponentDistributionToGLDetail detail : newDetails){
						detail.setTotal(newDistributions.get(detail.getGlAccount()));
					}
					retMap.put(costDistroKey, newDetails);
				}				
	
				newDistributions.clear();					
			}
		}
		return retMap;
	}
	
	/**
	 * The GL DAO is fetched from the Spring context by bean name on every call.
	 */
	private GLDataItemDAO getGLDataItemDAO() {
		return (GLDataItemDAO) SpringBeanLocator.getBean("glDataItemDAO");
	}
		
	private void removeFromTrackingCache(Persistable item)	{
		ServiceLineCostComponentDistributionToGL distro = (ServiceLineCostComponentDistributionToGL) item;
    	List<DimensionInterface> coords = new ArrayList<DimensionInterface>();
    	coords.add(distro.getBudget());
    	coords.add(distro.getEntity());
    	coords.add(distro.getDepartment());
    	coords.add(distro.getCostComponentDim());
    	trackingCaches.get().get(ServiceLineCostComponentDistributionToGL.class).addDeleted(item, coords);
	}

	/**
	 * Collects the entity, department and cost component filters as sets, in that order, and
	 * passes them to synchronizeResultSet along with the fetched items.
	 */
	private void synchTrackingCache(List<ServiceLineCostComponentDistributionToGL> dataItems, List<FinancialSet> finSets, List<Entity> entities, List<DepartmentCode> depts, List<DimensionInterface> costComps) {
		List<Set<DimensionInterface>> coords = new ArrayList<Set<DimensionInterface>>();
		coords.add(new HashSet(entities));
		coords.add(new HashSet(depts));
		coords.add(new HashSet(costComps));
		synchronizeResultSet(ServiceLineCostComponentDistributionToGL.class, dataItems, coords);
	}
	
	/**
	 * For every dimension combination, keeps each item whose entity, department and
	 * cost component match it, one per data set.
	 * 
	 * @param costDistros
	 * @param dimCoordinates
	 */
	@SuppressWarnings("unchecked")
	private List<ServiceLineCostComponentDistributionToGL> filterExtraDataItems(List<ServiceLineCostComponentDistributionToGL> costDistros, List<DimensionInterface[]> dimCoordinates) {
		// The output follows the order of the combinations. An item that matches a combination
		// listed twice is added twice, and items for different budgets with the same triple are
		// all kept; positions 0, 1 and 2 are read as entity, department and cost component.
		List<ServiceLineCostComponentDistributionToGL> resultList = new ArrayList<ServiceLineCostComponentDistributionToGL>();
			for (DimensionInterface[] dims : dimCoordinates)
			{
				for (ServiceLineCostComponentDistributionToGL distroItem : costDistros)
				{
					if (distroItem.getEntity().equals(dims[0]) &&
						distroItem.getDepartment().equals(dims[1]) &&
						distroItem.getCostComponentDim().equals(dims[2])) {
							resultList.add(distroItem);
					}
				}
			}
		return resultList;
	}

	private List<DimensionInterface[]> mergeTrackingCacheList(List<DimensionInterface[]> dimCoordList, List<ServiceLineCostComponentDistributionToGL> trackingCacheList) {
		// Appends to the list it was given and returns it, with each cached item becoming a triple
		// in ENTITY_IDX, DEPT_IDX, COST_COMP_IDX order.
		for (ServiceLineCostComponentDistributionToGL item : trackingCacheList) {
			DimensionInterface[] dimCoords = new DimensionInterface[3];
			dimCoords[ENTITY_IDX] = item.getEntity();
			dimCoords[DEPT_IDX] = item.getDepartment();
			dimCoords[COST_COMP_IDX] = item.getCostComponentDim();
			dimCoordList.add(dimCoords);
		}
		return dimCoordList;
	}	
	
	private final StringBuffer getCostDistroHQL(List<FinancialSet> finSets, List<Entity> entities, List<DepartmentCode> depts, List<CostComponentV4> costComponents, Map<String, List> resultParamMap)
	{					
		boolean isGroup = false;
		// The choice between costComponentGroup and costComponent is made from the first element
		// alone, so a list must not mix groups and single components.
		if (isFilterable(costComponents) && costComponents.get(0).isGroup()) {
			isGroup = true;
		}
		
		StringBuffer sb = new StringBuffer();
		 sb.append(" from ServiceLineCostComponentDistributionToGL g ");	
		// 1=1 lets every later clause begin with "and", whichever filters are present.
		sb.append(" where 1=1 ");
		String inStatement = null;
		String resultHql = null;

		if (isFilterable(entities)) {
			sb.append(" and  ");
			inStatement = " g.entity IN  (:entities) ";
			// splitBigInStatement returns the clause text to append and adds the lists it names to
			// resultParamMap; callers bind every entry of that map.
			resultHql = HibernateQueryUtil.splitBigInStatement(entities, inStatement, resultParamMap);
			sb.append(resultHql);
		}
		
		if (isFilterable(depts)) {
			// The department clause carries its own "and", while the entity, cost component and
			// budget clauses have it appended separately.
			inStatement = " and g.department in  (:depts) ";
			resultHql = HibernateQueryUtil.splitBigInStatement(depts, inStatement, resultParamMap);
			sb.append(resultHql);
		}
		
		if (isFilterable(costComponents)) {
			sb.append(" and  ");
			if (isGroup) {				
				inStatement = " g.costComponentGroup IN  (:costComponent) ";														
			} else {
				inStatement = " g.costComponent IN  (:costComponent) ";
			}
			resultHql = HibernateQueryUtil.splitBigInStatement(costComponents, inStatement, resultParamMap);
			sb.append(resultHql);
		}
		
		if(isFilterable(finSets)) {
			sb.append(" and  ");
			inStatement = " g.budget IN  (:dataSets )";
			resultHql = HibernateQueryUtil.splitBigInStatement(finSets, inStatement, resultParamMap);
			sb.append(resultHql);
		}		
		
		// getCostDistroIdHQL uses the same order, so paged coordinates come back in the same
		// entity and department sequence as full items.
		sb.append(" order by g.entity, g.department ");
		return sb;
	}
	
	/**
	 * Applies the same filters as getCostDistroHQL but selects count(*), uses its own parameter
	 * names and adds no ordering.
	 */
	private final StringBuffer getCostDistroCountHQL(List<FinancialSet> finSets, List<Entity> entities, List<DepartmentCode> depts, List<CostComponentV4> costComps, Map<String, List> resultParamMap)
	{
		boolean isGroup = false;
		if (isFilterable(costComps) && costComps.get(0).isGroup()) {
			isGroup = true;
		}
		
		StringBuffer sb = new StringBuffer();	
		
		sb.append(" select ");
		sb.append(" count(*) ");
		sb.append(" from ");
		sb.append(" ServiceLineCostComponentDistributionToGL g ");
		String inStatement = null;
		String resultHql = null;
		sb.append(" where 1=1 ");
		
		if (isFilterable(entities)) {
			
			inStatement = " and g.entity in (:entities) ";
			resultHql = HibernateQueryUtil.splitBigInStatement(entities, inStatement, resultParamMap);
			sb.append(resultHql);
		}
		
		if (isFilterable(depts)) {
			inStatement = " and g.department in (:depts) ";
			resultHql = HibernateQueryUtil.splitBigInStatement(depts, inStatement, resultParamMap);
			sb.append(resultHql);
		}
		
		if (isFilterable(costComps)) {
			sb.append(" and  ");
			if (isGroup) {				
				inStatement = " g.costComponentGroup in (:costComps) ";														
			} else {
				inStatement = " g.costComponent in (:costComps) ";
			}
			resultHql = HibernateQueryUtil.splitBigInStatement(costComps, inStatement, resultParamMap);
			sb.append(resultHql);
		}
		
		sb.append(" and  ");
		inStatement = " g.budget in  (:finsets) ";
		resultHql = HibernateQueryUtil.splitBigInStatement(finSets, inStatement, resultParamMap);
		sb.append(resultHql);
		
		return sb;
	}
	
	/**
	 * Projects only the three coordinate columns. The cost component column is the group column
	 * when the first filter element is a group, which keeps it consistent with the IN clause.
	 */
	private final StringBuffer getCostDistroIdHQL(List<FinancialSet> finSets, List<Entity> entities, List<DepartmentCode> depts, List<CostComponentV4> costComponents, Map<String, List> resultParamMap)
	{					
		boolean isGroup = false;
		if (isFilterable(costComponents) && costComponents.get(0).isGroup()) {
			isGroup = true;
		}
		
		StringBuffer sb = new StringBuffer();
		sb.append(" select g.entity, g.department, ");
		if (isGroup) {
			sb.append(" g.costComponentGroup ");
		} else {
			sb.append("  g.costComponent ");
		}
		sb.append(" from ServiceLineCostComponentDistributionToGL g ");			
		sb.append(" where 1=1 ");
		String inStatement = null;
		String resultHql = null;
		
		if (isFilterable(entities)) {
			sb.append(" and  ");
			inStatement = " g.entity IN  (:entities) ";
			resultHql = HibernateQueryUtil.splitBigInStatement(entities, inStatement, resultParamMap);
			sb.append(resultHql);
		}
		
		if (isFilterable(depts)) {
			inStatement = " and g.department in  (:depts) ";
			resultHql = HibernateQueryUtil.splitBigInStatement(depts, inStatement, resultParamMap);
			sb.append(resultHql);
		}
		
		if (isFilterable(costComponents)) {
			sb.append(" and  ");
			if (isGroup) {				
				inStatement = " g.costComponentGroup IN  (:costComponent) ";														
			} else {
				inStatement = " g.costComponent IN  (:costComponent) ";
			}
			resultHql = HibernateQueryUtil.splitBigInStatement(costComponents, inStatement, resultParamMap);
			sb.append(resultHql);			
		}
		
		if(isFilterable(finSets)) {
			sb.append(" and  ");
			inStatement = " g.budget IN  (:dataSets )";
			resultHql = HibernateQueryUtil.splitBigInStatement(finSets, inStatement, resultParamMap);
			sb.append(resultHql);			
		}		
		sb.append(" order by g.entity, g.department ");
		
		return sb;
	}
	
	private Map<String, ServiceLineCostComponentDistributionToGL> getDataMap(final List<FinancialSet> finSets, final Map<DimensionsEnum, List<DimensionInterface>> dimsMap, long startIndex, long batchSize, MeasureUnit timeIncrement,
            FactDataDAO.SortOrder orderDescriptor, String ascDescFlag, String sessionId) {
		List<Entity> entities = DimensionInterfaceUtil.convert(getDimensionListFromMap(dimsMap, DimensionsEnum.ENTITY), Entity.class);
		List<DepartmentCode> depts = DimensionInterfaceUtil.convert(getDimensionListFromMap(dimsMap, DimensionsEnum.DEPARTMENT), DepartmentCode.class);
		List<DimensionInterface> costComponents = getDimensionListFromMap(dimsMap, DimensionsEnum.COST_COMPONENT_V4);
		
		// Check for null values for any of the dimensions. If found return empty map.
		if (isNullable(entities, depts, costComponents)) {
		    return new HashMap<String, ServiceLineCostComponentDistributionToGL>();
		}
		Map<String, List> resultParamMap = new HashMap<String, List>();
		final StringBuffer sb = getCostDistroHQL(finSets, entities, depts, (List) costComponents, resultParamMap);
		HibernateCallback callback = new HibernateCallback() {
		    public Object doInHibernate(Session session) throws HibernateException, SQLException {
			Query query = session.createQuery(sb.toString());
			if (resultParamMap != null && !resultParamMap.isEmpty()) {
			    for (String param : resultParamMap.keySet()) {
				query.setParameterList(param, resultParamMap.get(param));
			    }
			}
			return query.list();
		    }
		};
		Map<String, ServiceLineCostComponentDistributionToGL> retMap = new HashMap<String, ServiceLineCostComponentDistributionToGL>();
		List<ServiceLineCostComponentDistributionToGL> costDistro = (List<ServiceLineCostComponentDistributionToGL>) getHibernateTemplate().executeFind(callback);
		// synch tracking cache
		synchTrackingCache(costDistro, finSets, entities, depts, costComponents);
		for (ServiceLineCostComponentDistributionToGL costDist : costDistro) {
			// The entity-department-component key matches the keys built in
			// mapGLAccountsFromCosting and calculateDistributions. Both branches read getObjectId,
			// and the cast only chooses the type; when several data sets store the same triple,
			// the later row replaces the earlier one.
			String key = costDist.getEntity().getObjectId() + "-" + costDist.getDepartment().getObjectId() + "-";
			if (costDist.getCostComponentDim().isGroup()) {
				key += ((CostComponentV4Group)costDist.getCostComponentDim()).getObjectId();
			} else {
				key += ((CostComponentV4)costDist.getCostComponentDim()).getObjectId();
			}
			retMap.put(key, costDist);
		}
		return retMap;
	}
	
	/**
	 * Looks up account and department hierarchy ids for the given components with a native query
	 * and records them on the matching objects. Returns null for a null or empty list.
	 */
	private List<CostComponentV4> getV3CostComponentLeavesIdsForHierarchy(List<CostComponentV4> costComponents) {		
		  if (costComponents != null && !costComponents.isEmpty()) {
			  Set<Long> leafIds = new HashSet<Long>();
			  Map<Long, CostComponentV4> ccMap = convertToObjIdMap(costComponents);
			  final List<Long> ccIds = new ArrayList<Long>(ccMap.keySet());
			  final boolean isGroup = costComponents.get(0).isGroup();
			  @SuppressWarnings("unchecked")
				List<CostComponentV4> retList = (List<CostComponentV4>)getHibernateTemplate().executeFind(new HibernateCallback() {
					public Object doInHibernate(Session session) throws HibernateException, SQLException
					{
						StringBuffer sb = new StringBuffer();
						Map<String, List> resultParamMap = new HashMap<String, List>();
						String inStatement = " 1=1 ";
						if (isGroup) {
							// In the group branch, member rows are found through the
							// group-to-component join table, with the group id as a fourth column.
							// Otherwise the components are looked up directly; both branches read
							// the hierarchy ids from the master row.
							sb.append("select c.costcomponentid, ccm.accthierid, ccm.depthierid,  c.costcompgrpid ");
							sb.append(" from costcomponent2 cc, cstcompgrpcstcompjn2 c, costcomponentmaster2 ccm ");
							sb.append(" where cc.objectid = c.costcomponentid and cc.masterid = ccm.objectid and ");
							if (ccIds != null && !ccIds.isEmpty()) {
								inStatement = " c.costcompgrpid in (:costCompIds)";
							}														
						} else {
							sb.append("select cc.objectid, ccm.accthierid, ccm.depthierid ");
							sb.append(" from costcomponent2 cc, costcomponentmaster2 ccm ");
							sb.append(" where cc.masterid = ccm.objectid and ");
							if (ccIds != null && !ccIds.isEmpty()) {
								inStatement = " cc.objectid in (:costCompIds)";
							}								
						}
						String resultHql = HibernateQueryUtil.splitBigInStatement(ccIds, inStatement, resultParamMap);
						sb.append(resultHql);						
						SQLQuery query = session.createSQLQuery(sb.toString());
						if (!resultParamMap.isEmpty()) {
							for (String param: resultParamMap.keySet()) {
								query.setParameterList(param, resultParamMap.get(param));
							}
						}									
						List<Object[]> results = query.list();
						List<CostComponentV4> result = new ArrayList<CostComponentV4>();
						for (Object[] rsArray : results) {
							// Native numeric columns arrive as BigDecimal here and are narrowed to
							// long.
							Long costCompId = ((BigDecimal)rsArray[0]).longValue();
							Long accHierId = ((BigDecimal)rsArray[1]).longValue();
							Long deptHierId = ((BigDecimal)rsArray[2]).longValue();
							CostComponentV4 costComp = ccMap.get(costCompId);
							// A group records each member id, and that member's hierarchy ids, on
							// its own maps, while a single component takes the ids through its
							// setters.
							if (costComp.isGroup()) {
								((CostComponentV4Group)costComp).addLeafId(costCompId);
								((CostComponentV4Group)costComp).addToAccountHierarchyIdMap(costCompId, accHierId);
								((CostComponentV4Group)costComp).addToDeptHierarchyIdMap(costCompId, deptHierId);
							} else {
								costComp.setAccountHierarchyId(accHierId);
								costComp.setDeptHierarchyId(deptHierId);
							}
							// Each row appends the looked-up object, so an object matched by
							// several rows appears several times in the result.
							result.add(costComp);
						}										
						return result;
					}
				});
			  return retList;
		  }
		  return null;
	}
	
	
	private Map<Long, CostComponentV4> getV3CostComponentLeavesIds(List<CostComponentV4> costComponents) {		
		  if (costComponents != null && !costComponents.isEmpty()) {
			  Map<Long, CostComponentV4> ccMap = convertToObjIdMap(costComponents);
			  final List<Long> ccIds = new ArrayList<Long>(ccMap.keySet());
			  final boolean isGroup = costComponents.get(0).isGroup();
			  // non-group cost components are their own leaves
			  if (!isGroup) {
				  return ccMap;
			  }
			  @SuppressWarnings("unchecked")
				Map<Long, CostComponentV4> result = (Map<Long, CostComponentV4>)getHibernateTemplate().execute(new HibernateCallback() {
					public Object doInHibernate(Session session) throws HibernateException, SQLException
					{
						StringBuffer sb = new StringBuffer();
						Map<String, List> resultParamMap = new HashMap<String, List>();
						String inStatement = " 1=1 ";
						// Each join table row maps a member id to its group. For group 40 with
						// members 101 and 102 the result is {101: group 40, 102: group 40}; a
						// member shared by two requested groups keeps whichever group was read
						// last.
						sb.append("select c.costcomponentid,  c.costcompgrpid  from cstcompgrpcstcompjn2 c where ");
						if (ccIds != null && !ccIds.isEmpty()) {
							inStatement = " c.costcompgrpid in (:costCompIds)";
							String resultHql = HibernateQueryUtil.splitBigInStatement(ccIds, inStatement, resultParamMap);
							sb.append(resultHql);								
						} else {
							sb.append(inStatement);
						}														
						
						SQLQuery query = session.createSQLQuery(sb.toString());
						if (!resultParamMap.isEmpty()) {
							for (String param: resultParamMap.keySet()) {
								query.setParameterList(param, resultParamMap.get(param));
							}
						}									
						List<Object[]> results = query.list();
						Map<Long, CostComponentV4> result = new HashMap<Long, CostComponentV4>();
						for (Object[] rsArray : results) {
							Long costCompId = ((BigDecimal)rsArray[0]).longValue();
							Long costCompGrpId = ((BigDecimal)rsArray[1]).longValue();
							result.put(costCompId, ccMap.get(costCompGrpId));
						}										
						return result;
					}
				});
			  return result;
		  }
		  return null;
	}
	
	/**
	 * Builds, for each distinct department, the set of links from its node up to the top of the
	 * department node tree using one hierarchical native query per department.
	 */
	private Map<DepartmentCode, Set<IDParentShipInfo>> getDeptParentInfos(final Collection<DepartmentCode> depts, final Long deptHierarchyId)
	{
		
		return (Map<DepartmentCode, Set<IDParentShipInfo>>)getHibernateTemplate().execute(new HibernateCallback() {
			
		public Object doInHibernate(Session session) throws HibernateException, SQLException
			{
				Map<DepartmentCode, Set<IDParentShipInfo>> result = new HashMap<DepartmentCode, Set<IDParentShipInfo>>();
				Set<IDParentShipInfo> infoSet = null;
				for (DepartmentCode dept : new HashSet<DepartmentCode>(depts)) {
					final Long deptId = dept.getObjectId();
					
					// The start with clause begins at the department's own node, and connect by
					// prior parentid = dn2.objectid makes each following row the parent of the
					// previous one. Level 1 is therefore the department and higher levels are its
					// ancestors.
					SQLQuery query = session.createSQLQuery("select dn2.objectid as deptnodeid, dn2.deptmastcode, dn2.deptcode, d2.objectid, dn2.parentid as parentdeptnodeid, level,  d2.isgroup "
		    				+ "        from departmentnode2 dn2, "
		    				+ "department2 d2"
		    				+ "         where dn2.deptcode = d2.deptcode and dn2.deptmastcode = d2.deptmastcode"
		    				+ "        start with d2.objectid =:deptObjId "
		    				+ "        connect by prior "
		    				+ " parentid = dn2.objectid ");
					query.setLong("deptObjId", deptId);
		            List<Object[]> results = query.list();
		            // target stays -1 until this department's level-1 row is read, and from then
		            // on holds that node id for every later link.
		            long target = -1;
		            for (Object[] rsArray : results) {
		            	Long deptObjId = ((BigDecimal)rsArray[3]).longValue();
		            	Long parent = (rsArray[4] != null) ? ((BigDecimal)rsArray[4]).longValue() : null;
		            	int level = ((BigDecimal)rsArray[5]).intValue();
		            	if (level == 1 && deptObjId.longValue() == deptId.longValue()) {
		            		target = ((BigDecimal)rsArray[0]).longValue();	            		
		            	}
		            	// The top node has no parent and produces no link, so a department whose
		            	// only row is a top node gets no map entry and is skipped by
		            	// mapGLAccountsFromCosting.
		            	if (parent != null) {
		            		IDParentShipInfo info = new IDParentShipInfo(target, parent, level);
		            		infoSet = result.get(dept);
		            		if (infoSet == null) {
		            			infoSet = new HashSet<IDParentShipInfo>();
		            		}
		            		infoSet.add(info);
		            		result.put(dept, infoSet);
		            	}
		            }		            
				}
				return result;
			}

		});
	} 
		
	/**
	 * The returned map is keyed by department node id with the department object id as value, so
	 * several nodes of one department each get their own entry.
	 */
	private Map<Long, Long> getDeptNodeIdMap(final List<Long> deptObjIds)
	{		
		return (Map<Long, Long>)getHibernateTemplate().execute(new HibernateCallback() {
			public Object doInHibernate(Session session) throws HibernateException, SQLException
			{								
				Map<Long, Long> result = new HashMap<Long, Long>();
				StringBuffer sb = new StringBuffer();
				sb.append(" select d2.objectid as deptId, dn2.objectid as nodeId ");
				sb.append("from departmentnode2 dn2, department2 d2 ");
				sb.append("where dn2.deptcode = d2.deptcode and dn2.deptmastcode = d2.deptmastcode and ");
				Map<String, List> resultParamMap = new HashMap<String, List>();
				String inStatement = "d2.objectid in (:deptId) ";								
				String resultHql = HibernateQueryUtil.splitBigInStatement(deptObjIds, inStatement, resultParamMap);
				sb.append(resultHql);
				
				SQLQuery query = session.createSQLQuery(sb.toString());
				
				if (!resultParamMap.isEmpty()) {
					for (String param: resultParamMap.keySet()) {
						query.setParameterList(param, resultParamMap.get(param));
					}
				}
													
				List<Object[]> rs = query.list();
				for (Object[] arg: rs) {
					Long deptId = ((BigDecimal)arg[0]).longValue();
					Long deptNodeId = ((BigDecimal)arg[1]).longValue();
					result.put(deptNodeId, deptId);
				}
				return result;			
			}
		});
	}
		
	
	/**
	 * Walks down from each starting account node through all its descendants, ordered by sibling
	 * ordering, and keeps only rows with isgroup 'F', the leaf accounts.
	 */
	private Map<Long, AccountCode> getAccountCodes(final List<Long> accNodeIds, final Long accHierarchyId) {
		return (Map<Long, AccountCode>) getHibernateTemplate().execute(new HibernateCallback() {

			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				Map<DepartmentCode, Set<IDParentShipInfo>> result = new HashMap<DepartmentCode, Set<IDParentShipInfo>>();
				Set<IDParentShipInfo> infoSet = null;
				
				StringBuffer sb = new StringBuffer();
		    			
		    	
		sb.append("select accountid, accountnodeid from ("
				+ "         select an2.objectid as accountnodeid , ac2.objectid as accountid, an2.accounttypecode, an2.acctmastcode, an2.glacctcode, parentid, "
				+ "        level,   isgroup  from accountnode2 an2,  glaccount2 ac2"
				+ "         where an2.acctmastcode = ac2.acctmastcode "
				+ "        and an2.glacctcode = ac2.glacctcode "
				+ "        and an2.accounttypecode = ac2.accounttypecode "
				+ "        start with an2.objectid in (:accNodeIds) "
				+ "        connect by prior "
				+ "an2.objectid = parentid "
				+ "        order siblings by ordering )  where isgroup = 'F'");		
				// The node ids are bound in chunks produced by DimensionUtil.splitList with a size
				// of 900, and the same query runs once per chunk with its rows merged into one
				// map.
				List<Long>[] accLists = DimensionUtil.splitList(accNodeIds, 900);
				Set<AccountCode> accSet = new HashSet<AccountCode>();
		        SQLQuery query = session.createSQLQuery(sb.toString());
				Map<Long, AccountCode> resultMap = new HashMap<Long, AccountCode>();
		        for (List<Long> nodeIds : accLists) {
					query.setParameterList("accNodeIds", nodeIds);
		            List<Object[]> results = query.list();
		        	for (Object[] rsArray : results) {
		            	// Account codes are resolved from the global cache by object id, and a row
		            	// whose id the cache cannot resolve is dropped. The map key is the leaf's
		            	// own node id, so a leaf reached from two starting nodes is stored once.
		            	long accObjId = ((BigDecimal)rsArray[0]).longValue();
		            	long accNodeId = ((BigDecimal)rsArray[1]).longValue();
		            	// the account code is resolved from the global cache
		            	List<AccountCode> accCodes = resolveObjectIdsFromGlobalCache(DimensionUtil.getList(accObjId), AccountCode.class.getName());		            	
		            	if (accCodes != null && !accCodes.isEmpty()) {
		            		resultMap.put(accNodeId, accCodes.get(0));
		            	}
		        	}
		        }		
		        return resultMap;
			}
		});		
				
	}
	
	
	/**
	 * Loads the GL references that link account nodes to cost components and department nodes for
	 * one entity, as a set of CostComponentGlReference objects.
	 */
	private Set<CostComponentGlReference> getCostComponentGlReferences(Entity ent, final List<Long> costComponentIds, final List<Long> departmentNodeIds) {
		return (Set<CostComponentGlReference>)getHibernateTemplate().execute(new HibernateCallback() {
					
				public Object doInHibernate(Session session) throws HibernateException, SQLException
					{
					    StringBuffer sb = new StringBuffer();
					    sb.append("select ccr.accountnodeid, ccr.costcompid, ccr.deptnodeid, ccr.entitycode, ccr.objectid"
					    + " from costcomponentglreference2 ccr where (ccr.entitycode = :entityCode or ccr.entitycode='ALL') ");
					    Map<String, List> resultParamMap = new HashMap<String, List>();
					    String resultHql = null;
					    // A null or empty id list drops that filter entirely rather than matching
					    // nothing.
					    if (costComponentIds != null && !costComponentIds.isEmpty()) {
					    	resultHql = HibernateQueryUtil.splitBigInStatement(costComponentIds, "ccr.costcompid in (:costComponentId) ", resultParamMap);
					    	sb.append(" and ").append(resultHql);
					    }
					    if (departmentNodeIds != null && !departmentNodeIds.isEmpty()) {
					    	resultHql = HibernateQueryUtil.splitBigInStatement(departmentNodeIds, "ccr.deptnodeid in (:deptNodeId) ", resultParamMap);
					    	sb.append(" and ").append(resultHql);
					    }
					    Set<CostComponentGlReference> ccGlrefs = new HashSet<CostComponentGlReference>();		           
					    SQLQuery query = session.createSQLQuery(sb.toString());
					    if (!resultParamMap.isEmpty()) {
					    	for (String param: resultParamMap.keySet()) {
					    		query.setParameterList(param, resultParamMap.get(param));
					    	}
					    }
					    // The entity code is bound as a single string after the IN lists, under a
					    // name that none of the list parameters use.
					    query.setString("entityCode", ent.getCode());
			            List<Object[]> results = query.list();
			            for (Object[] rsArray : results) {
			            	long accNodeId = ((BigDecimal)rsArray[0]).longValue();
			            	long ccNodeId = ((BigDecimal)rsArray[1]).longValue();
			            	long deptNodeId = ((BigDecimal)rsArray[2]).longValue();
			            	String entCode = (String)rsArray[3];
			            	long objId = ((BigDecimal)rsArray[4]).longValue();
			            	// The constructor takes the entity code, then account node, cost
			            	// component and department node ids; the row's object id is set
			            	// separately.
			            	CostComponentGlReference ccRef = new CostComponentGlReference(
			            			entCode, 
			            			accNodeId,
			            			ccNodeId,
			            			deptNodeId); 
			            	ccRef.setObjectId(objId);
			            	ccGlrefs.add(ccRef);
			            }
			            return ccGlrefs;
					}
				});	
	}

  @Override
  public void mergeDistribution(ServiceLineCostComponentDistributionToGL distribution) 
  {
    final ServiceLineCostComponentDistributionToGL obj = distribution;
    getHibernateTemplate().execute(new HibernateCallback() {
        
      public Object doInHibernate(Session session) throws HibernateException, SQLException
          {
            // merge copies the state of obj onto the instance held by the session, loading or
            // creating that instance as needed. The passed object itself does not become attached,
            // and the merged copy is not returned.
            session.merge(obj);      
            return null;
          }
      });
  }
}
