/*
 * Reads, saves and deletes employee raise data items through Hibernate, filtered by data set
 * (budget), entity, department, employee and raise code. Most queries build HQL with `in` clauses
 * through HibernateQueryUtil.splitBigInStatement, bind the parameter lists it collects, and then
 * reconcile the results with the per-thread tracking cache of created and deleted items so that
 * unflushed changes are reflected. getData takes a two-step path: a JDBC query over filled holder
 * tables returns object ids, and those ids are then loaded with their values in batches of up to
 * 999. Each loaded item gets a raise amount type derived from whether its values carry an amount,
 * an hourly rate or a percent.
 */
package com.renmevel.budget.dao.hibernate;

import com.renmevel.budget.domain.Budget;
import com.renmevel.budget.domain.LightWeightDataItem;
import com.renmevel.budget.domain.MeasureUnit;
import com.renmevel.budget.employee.domain.Employee;
import com.renmevel.budget.raise.EmployeeRaiseDataItem;
import com.renmevel.budget.raise.EmployeeRaiseDataItemValue;
import com.renmevel.budget.raise.RaiseNumeric;
import com.renmevel.common.domain.FinancialSet;
import com.renmevel.dao.AbstractFactDataHibernateDAO;
import com.renmevel.dao.FactDataDAO;
import com.renmevel.domain.BaseObject;
import com.renmevel.domain.DepartmentCode;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.domain.Entity;
import com.renmevel.domain.Persistable;
import com.renmevel.domain.RaiseCode;
import com.renmevel.error.AllianceExceptionHelper;
import com.renmevel.error.AllianceServerSidePagingException;
import com.renmevel.rules.helper.HibernateQueryUtil;
import com.renmevel.util.DimensionInterfaceUtil;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;

import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.HibernateCallback;

/**
 * DAO for EmployeeRaiseDataItem facts, with EmployeeRaiseDataItemValue as the value type; several
 * inherited lookups are not supported here and throw UnsupportedOperationException.
 */
public class EmployeeRaiseHibernateDAOImpl extends AbstractFactDataHibernateDAO<EmployeeRaiseDataItem, EmployeeRaiseDataItemValue> implements EmployeeRaiseDAO {
	public Logger log=Logger.getLogger(this.getClass().getName());

	private static final int COORD_IDX_OFFSET = 2;
	
	/**
	 * Positions of each dimension in the four-element coordinate arrays built by
	 * getDimensionCoordinates and mergeTrackingCacheList; the budget is not part of a coordinate.
	 */
	public static final int ENTITY_IDX = 0;
	public static final int DEPT_IDX = 1;
	public static final int EMPLOYEE_IDX = 2;
	public static final int RAISE_TYPE_IDX = 3;
	
	
	
	/**
	 * Returns one [entity, department, employee, raise code] array per matching item, optionally
	 * paged; timeIncrement, orderDescriptor, ascDescFlag, sessionId and onlyExtractGroup are not
	 * read here. If the query fails, AllianceExceptionHelper logs and throws, and the trailing
	 * null return is reached only if that helper returns normally.
	 */
	@Override
	public List<DimensionInterface[]> getDimensionCoordinates(List<FinancialSet> financialSets,
			Map<DimensionsEnum, List<DimensionInterface>> dimsMap, MeasureUnit timeIncrement, final long startIndex,
			final long batchSize, FactDataDAO.SortOrder orderDescriptor, String ascDescFlag, String sessionId,boolean onlyExtractGroup) {
			List<DimensionInterface> entities = dimsMap.get(DimensionsEnum.ENTITY);
			List<DimensionInterface> depts = dimsMap.get(DimensionsEnum.DEPARTMENT);
			List<DimensionInterface> employees = dimsMap.get(DimensionsEnum.EMPLOYEE);
			List<DimensionInterface> raiseCodes = dimsMap.get(DimensionsEnum.RAISE_TYPE);
	
			// All five filter lists, including the data sets, go to isNullable, and when it
			// reports true an empty list comes back without querying.
			if(isNullable(entities,depts,employees,financialSets,raiseCodes)) return new ArrayList<DimensionInterface[]>();
			Map<String,List> resultParamMap = new HashMap<String,List>();
			StringBuffer sb = new StringBuffer();
			sb.append( " select erdi.entity, erdi.department, erdi.employee, erdi.budget, erdi.raiseCode ");
		 
			sb.append(" from EmployeeRaiseDataItem erdi where ");
			// Each call returns an HQL fragment and records its named parameter lists in
			// resultParamMap; every key in that map is bound in the loop below, so fragments and
			// bindings stay in step.
			sb.append(HibernateQueryUtil.splitBigInStatement(entities, " erdi.entity in (:entities) ", resultParamMap));
			sb.append(" AND ");
			sb.append(HibernateQueryUtil.splitBigInStatement(depts, " erdi.department in (:depts) ", resultParamMap));
			sb.append(" AND ");
			sb.append(HibernateQueryUtil.splitBigInStatement(employees, " erdi.employee in (:employees) ", resultParamMap));
			sb.append(" AND ");
			sb.append(HibernateQueryUtil.splitBigInStatement(raiseCodes, " erdi.raiseCode in (:raiseCodes) ", resultParamMap));
			sb.append( " AND " );
			sb.append(HibernateQueryUtil.splitBigInStatement(financialSets, " erdi.budget in (:financialSets) ", resultParamMap));
			
			Session session = null;
			try {
				// The session comes from getNewSession rather than the template and is closed in
				// the finally block on both success and failure.
				session = getNewSession();
				Query query = session.createQuery(sb.toString());
				Iterator<String> i = resultParamMap.keySet().iterator();
				while(i.hasNext()){
					String param = i.next();
					query.setParameterList(param, resultParamMap.get(param));
				}
				// Paging applies only when both values are non-negative; for example startIndex 50
				// with batchSize 25 returns rows 50 to 74. Either value at -1 returns every row,
				// and the int casts assume both fit in an int.
				if (startIndex > -1 && batchSize > -1) {
					query.setFirstResult((int)startIndex);
					query.setMaxResults((int)batchSize);
			
				}
				List<DimensionInterface[]> dimCoordinateList = new ArrayList<DimensionInterface[]>();
				for (Iterator<Object[]> oids = query.list().iterator(); oids.hasNext();) {
					Object[] oid = oids.next();
					// the selected budget sits at index 3, the raise code at index 4
					DimensionInterface[] dimCoordinates = new DimensionInterface[]{(Entity) oid[0], 
							(DepartmentCode) oid[1], (Employee) oid[2],(RaiseCode) oid[4]};
			
					dimCoordinateList.add(dimCoordinates);
				}
				
				// Items created in this thread but not yet flushed that match the data set and
				// dimension filters are appended after the database rows of the first page only.
				List<EmployeeRaiseDataItem> trackingCacheList = new ArrayList<EmployeeRaiseDataItem>();
				// A startIndex of -1 (unpaged) also counts as the first page here, and appended
				// cached items can make that page longer than batchSize.
				if (startIndex <= 0) {
					for (EmployeeRaiseDataItem cached : (List<EmployeeRaiseDataItem>) trackingCaches.get().get(EmployeeRaiseDataItem.class).getAllCreated()) {
						if (financialSets.contains(cached.getBudget()) && entities.contains(cached.getEntity()) && depts.contains(cached.getDepartment())
								&& employees.contains(cached.getEmployee()) && raiseCodes.contains(cached.getRaiseCode())) {
							trackingCacheList.add(cached);
						}
					}
				}
				// Cached items are turned into coordinates in the same index order and appended to
				// the database list, which is mutated and returned.
				return mergeTrackingCacheList(dimCoordinateList, trackingCacheList);
			} catch (HibernateException e) {
				AllianceExceptionHelper.logAndThrowAllianceException(new AllianceServerSidePagingException("could not get dim coordinates", e));
			} finally {
				if(session != null) {
					session.close();
				}
			}
			return null;
	
	}

	@Override
	protected void deleteLineItem(EmployeeRaiseDataItem item) {
		removeFromTrackingCache(item);
		getHibernateTemplate().delete(item);
	}

	@Override
	protected List<EmployeeRaiseDataItemValue> getDataItemValues(EmployeeRaiseDataItem dataItem) {
		throw new UnsupportedOperationException();
	}

	@Override
	protected boolean needPersistentValue() {
		return false;
	}

	@Override
	protected void saveLineItem(EmployeeRaiseDataItem raiseItem) {
		if(raiseItem.getObjectId() == null){
			List dims = new ArrayList();
			dims.add(raiseItem.getBudget());
			dims.add(raiseItem.getEntity());
			dims.add(raiseItem.getDepartment());
			dims.add(raiseItem.getEmployee());
			dims.add(raiseItem.getRaiseCode());
			trackingCaches.get().get(EmployeeRaiseDataItem.class).addCreated(raiseItem,dims);
		}
		getHibernateTemplate().saveOrUpdate(raiseItem);
	}

	@Override
	public Class getDomainClass() {
		return EmployeeRaiseDataItem.class;
	}

	/**
	 * Only the overload that takes a sessionId is implemented; this one and the next always throw.
	 */
	@Override
	public List<LightWeightDataItem> getDataByDataSet(List<FinancialSet> finSetList, List<DimensionInterface[]> dimensionCombinations,
			MeasureUnit timeIncrement) {
		throw new UnsupportedOperationException();
	}

	@Override
	public List<EmployeeRaiseDataItem> getDataByDataSet(List<FinancialSet> finSetList, List<DimensionInterface[]> dimensionCombinations,
			MeasureUnit timeIncrement, boolean assembleThresholds) {
		throw new UnsupportedOperationException();
	}

	/**
	 * Gathers the distinct entities, departments, employees and raise codes across all
	 * combinations, queries their cross product within the data sets, and then keeps only exact
	 * combinations. For example, combinations (E1,D1,P1,R1) and (E2,D2,P2,R2) let the query also
	 * match (E1,D2,P1,R2), which filterExtraDataItems drops.
	 */
	@Override
	public List<EmployeeRaiseDataItem> getDataByDataSet(
			List<FinancialSet> finSetList, 
			List<DimensionInterface[]> dimensionCombinations,
			MeasureUnit timeIncrement, String sessionId) {
		
		Set<DimensionInterface> entitySet = new HashSet<DimensionInterface>();
		Set<DimensionInterface> deptSet = new HashSet<DimensionInterface>();
		Set<DimensionInterface> employeeSet = new HashSet<DimensionInterface>();
		Set<DimensionInterface> raiseCodeSet = new HashSet<DimensionInterface>();
		
		for(DimensionInterface[] dimensionCombination : dimensionCombinations) {			
			collectDimSet(dimensionCombination, DimensionsEnum.ENTITY, entitySet);
			collectDimSet(dimensionCombination, DimensionsEnum.DEPARTMENT, deptSet);
			collectDimSet(dimensionCombination, DimensionsEnum.EMPLOYEE, employeeSet);
			collectDimSet(dimensionCombination, DimensionsEnum.RAISE_TYPE, raiseCodeSet);		
		}
		if(isNullable(entitySet, deptSet, finSetList, employeeSet, raiseCodeSet)) return new ArrayList<EmployeeRaiseDataItem>();	
		final Map<String,List> resultParamMap = new HashMap<String,List>();
		final StringBuilder sb = new StringBuilder();
		// The sets are copied into lists for binding and syncing, so their order is the HashSet
		// iteration order.
		List entityList = new ArrayList(entitySet);
		List deptList = new ArrayList(deptSet);
		List employeeList = new ArrayList(employeeSet);
		List raiseCodeList = new ArrayList(raiseCodeSet);
	
		sb.append(" from EmployeeRaiseDataItem erdi where ");		
		sb.append(HibernateQueryUtil.splitBigInStatement(entityList, " erdi.entity in (:entities) ", resultParamMap));
		sb.append(" AND ");
		sb.append(HibernateQueryUtil.splitBigInStatement(deptList, " erdi.department in (:depts) ", resultParamMap));
		sb.append(" AND ");
		sb.append(HibernateQueryUtil.splitBigInStatement(employeeList, " erdi.employee in (:employees) ", resultParamMap));
		sb.append(" AND ");
		sb.append(HibernateQueryUtil.splitBigInStatement(raiseCodeList, " erdi.raiseCode in (:raiseCodes) ", resultParamMap));
		sb.append( " AND " );
		sb.append(HibernateQueryUtil.splitBigInStatement(finSetList, " erdi.budget in (:financialSets) ", resultParamMap));
		
		// executeFind runs the callback in a session that HibernateTemplate manages, so unlike
		// getDimensionCoordinates no explicit close is needed.
		List<EmployeeRaiseDataItem> erdiList = getHibernateTemplate().executeFind(new HibernateCallback() {
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				Query query = session.createQuery(sb.toString());
				if(resultParamMap != null && !resultParamMap.isEmpty()){ 
					Iterator<String> i = resultParamMap.keySet().iterator();
					while(i.hasNext()){
						String param = i.next();
						query.setParameterList(param, (Collection)resultParamMap.get(param));
					}
				}	
				return query.list();
			}
		});
		// Filtering happens before the cache sync, so only items matching an exact combination are
		// synchronized and returned.
		erdiList = filterExtraDataItems(erdiList, dimensionCombinations);
		synchTrackingCache(erdiList, finSetList, entityList, deptList, employeeList, raiseCodeList);

		if(erdiList == null) return new ArrayList<EmployeeRaiseDataItem>();
		// Throws IllegalArgumentException if any returned item has no usable value or conflicting
		// value fields.
		setRaiseAmountType(erdiList);
		return erdiList;
	}

	/**
	 * Counts database rows only; unflushed items in the tracking cache are not added, so on the
	 * first page this can be smaller than the list getDimensionCoordinates returns. If the query
	 * fails, the helper logs and throws.
	 */
	@Override
	public int getDimensionCoordinateCount(List<FinancialSet> financialSets, Map<DimensionsEnum, List<DimensionInterface>> dimsMap,
			MeasureUnit timeIncrement, String sessionId) {
		
		List<DimensionInterface> entities = dimsMap.get(DimensionsEnum.ENTITY);
		List<DimensionInterface> depts = dimsMap.get(DimensionsEnum.DEPARTMENT);
		List<DimensionInterface> employees = dimsMap.get(DimensionsEnum.EMPLOYEE);
		List<DimensionInterface> raiseCodes = dimsMap.get(DimensionsEnum.RAISE_TYPE);
		Map<String,List> resultParamMap = new HashMap<String,List>();
		if(isNullable(entities,depts,employees,financialSets)) return 0;	
		StringBuffer sb = new StringBuffer();
		sb.append(" select count(*) from EmployeeRaiseDataItem erdi where  ");
		sb.append(HibernateQueryUtil.splitBigInStatement(entities, " erdi.entity in (:entities)", resultParamMap));
		sb.append(" and ");
		sb.append(HibernateQueryUtil.splitBigInStatement(depts, "erdi.department in (:depts) ", resultParamMap));
		sb.append(" and ");
		sb.append(HibernateQueryUtil.splitBigInStatement(employees, "erdi.employee in (:employees) ", resultParamMap));
		sb.append(" and ");
		sb.append(HibernateQueryUtil.splitBigInStatement(raiseCodes, " erdi.raiseCode in (:raiseCodes) ", resultParamMap));
		sb.append(" and ");
		sb.append(HibernateQueryUtil.splitBigInStatement(financialSets, "erdi.budget in (:financialSets) ", resultParamMap));
		Session session = null;
		try {
			session = getNewSession();
			Query query = session.createQuery(sb.toString());
			Iterator<String> i = resultParamMap.keySet().iterator();
			while(i.hasNext()){
				String param = i.next();
				query.setParameterList(param, resultParamMap.get(param));
			}
			// An HQL count(*) comes back as a Long, narrowed here to int.
			return ((Long)query.uniqueResult()).intValue();
		} catch (HibernateException e) {
			AllianceExceptionHelper.logAndThrowAllianceException(new AllianceServerSidePagingException("Could not get dimension coordinate count", e));
		} finally {
			if(session != null) {
				session.close();
			}
		}
		return -1;
	}
	
	/**
	 * The argument must be an EmployeeRaiseDataItem, or the cast fails; its key list uses the same
	 * five-value order as saveLineItem.
	 */
	private void removeFromTrackingCache(Persistable obj) {
		EmployeeRaiseDataItem raiseItem = (EmployeeRaiseDataItem)obj;
		List dimCoords = new ArrayList();
		dimCoords.add(raiseItem.getBudget());
		dimCoords.add(raiseItem.getEntity());
		dimCoords.add(raiseItem.getDepartment());
		dimCoords.add(raiseItem.getEmployee());
		dimCoords.add(raiseItem.getRaiseCode());
		
		trackingCaches.get().get(EmployeeRaiseDataItem.class).addDeleted(obj,dimCoords);
	}	
	
	/**
	 * Wraps each filter in a set and passes them to synchronizeResultSet in the fixed order data
	 * set, entity, department, employee, raise code, matching the key lists used by addCreated and
	 * addDeleted.
	 */
	private void synchTrackingCache(List<EmployeeRaiseDataItem> erdi, List<FinancialSet> financialSet, List<Entity> entity, List<DepartmentCode> depts,
			List<Employee> employees, List<RaiseCode> raiseCodes) {
		List dims = new ArrayList();
		dims.add(new HashSet(financialSet));
		dims.add(new HashSet(entity));
		dims.add(new HashSet(depts));
		dims.add(new HashSet(employees));
		dims.add(new HashSet(raiseCodes));
		synchronizeResultSet(EmployeeRaiseDataItem.class, erdi, dims);		
	}

	/**
	 * Checks every item against every combination by equals on its four dimensions; the budget is
	 * not compared because the query already limited data sets. The output is grouped by
	 * combination, and an item is added once for each combination it matches, so a repeated
	 * combination adds it twice.
	 */
	private List<EmployeeRaiseDataItem> filterExtraDataItems(List<EmployeeRaiseDataItem> largeListOfDataItems, List<DimensionInterface[]> dimensionCombinations) {
		List<EmployeeRaiseDataItem> erdiList = new ArrayList<EmployeeRaiseDataItem>();
		
		for (DimensionInterface[] dimensionCombination : dimensionCombinations) {
			DimensionInterface entity 		= dimensionCombination[0];
			DimensionInterface department 	= dimensionCombination[1];
			DimensionInterface employee	 	= dimensionCombination[2];
			DimensionInterface raiseCode 	= dimensionCombination[3];
			
			for (EmployeeRaiseDataItem aDataItem : largeListOfDataItems) {
				if (aDataItem.getEntity().equals(entity) && aDataItem.getDepartment().equals(department) 
						&& aDataItem.getEmployee().equals(employee) && aDataItem.getRaiseCode().equals(raiseCode)) {
					erdiList.add(aDataItem);
				}
			}	
		}
		
		return erdiList;
	}

	/**
	 * Does not check whether a cached item already appears among the database coordinates.
	 */
	private List<DimensionInterface[]> mergeTrackingCacheList(List<DimensionInterface[]> dimCoordList, List<EmployeeRaiseDataItem> trackingCacheList) {
		for(EmployeeRaiseDataItem erdi : trackingCacheList) {
			DimensionInterface[] dimCoords = new DimensionInterface[4];
			dimCoords[ENTITY_IDX] = erdi.getEntity();
			dimCoords[DEPT_IDX] = erdi.getDepartment();
			dimCoords[EMPLOYEE_IDX] = erdi.getEmployee();
			dimCoords[RAISE_TYPE_IDX] = erdi.getRaiseCode();
			
			dimCoordList.add(dimCoords);
		}
		return dimCoordList;
	}
	
	/**
	 * Decides from the first value that has any of the three fields set. Amount together with
	 * hourly rate, or percent together with hourly rate, throws; amount with percent but no rate
	 * resolves to AMOUNT. For example, with values [all null, percent 3.0] the first is skipped
	 * and PERCENTAGE is returned. An empty list, or values that are all null, throws.
	 */
	private RaiseNumeric getFormatType(List<EmployeeRaiseDataItemValue> raiseDataItemValues) {
		for(EmployeeRaiseDataItemValue raiseDataItemValue : raiseDataItemValues) {
			Double raiseAmt = raiseDataItemValue.getRaiseAmount();
			Double raiseHrlyRate = raiseDataItemValue.getRaiseHourlyRate();
			Double raisePercent = raiseDataItemValue.getRaisePercent();
			
			if((raiseAmt!=null) && (raiseHrlyRate!=null) && (raisePercent!=null)) {
				throw new IllegalArgumentException("Only one raise numeric type can be set for a raise data item. Please check the data.");
			}
			if((raiseAmt!=null) && (raiseHrlyRate!=null)) {
				throw new IllegalArgumentException("Only one raise numeric type can be set for a raise data item. Please check the data.");
			}
			if((raisePercent!=null) && (raiseHrlyRate!=null)) {
				throw new IllegalArgumentException("Only one raise numeric type can be set for a raise data item. Please check the data.");
			}
			
			if(raiseAmt != null)  {
				return RaiseNumeric.AMOUNT;
			} else if (raiseHrlyRate != null) {
				return RaiseNumeric.RATE_HOUR;
			} else if (raisePercent != null) {
				return RaiseNumeric.PERCENTAGE;
			}
		}
		throw new IllegalArgumentException("The raise type could not be determined! There was no data!");
	}

	/**
	 * Stops at the first item that throws, leaving earlier items in the list already updated.
	 */
	private void setRaiseAmountType(List<EmployeeRaiseDataItem> erdiList) {
		for(EmployeeRaiseDataItem item : erdiList) {
			item.setRaiseAmountType(getFormatType(item.getEmployeeRaiseDataItemValues()));
		}
	}
	
	
	/**
	 * Fetches matching ids over JDBC, loads the items in batches, removes duplicates, syncs the
	 * tracking cache and sets raise amount types, logging each step's duration. The early empty
	 * return is based on entities, departments and raise codes; paging, sort and time arguments
	 * are not read.
	 */
	@Override
	public List<EmployeeRaiseDataItem> getData(List<FinancialSet> financialSets, Map<DimensionsEnum, List<DimensionInterface>> dimsMap, final long startIndex,
			final long batchSize, MeasureUnit timeIncrement, FactDataDAO.SortOrder orderDescriptor, String ascDescFlag, String sessionId) {
		List<Entity> entities = DimensionInterfaceUtil.convert(getDimensionListFromMap(dimsMap, DimensionsEnum.ENTITY),Entity.class);
		List<DepartmentCode> depts = DimensionInterfaceUtil.convert(getDimensionListFromMap(dimsMap, DimensionsEnum.DEPARTMENT), DepartmentCode.class);
		List<Employee> employees = DimensionInterfaceUtil.convert(getDimensionListFromMap(dimsMap, DimensionsEnum.EMPLOYEE), Employee.class);
		List<RaiseCode> raiseCodes = DimensionInterfaceUtil.convert(getDimensionListFromMap(dimsMap, DimensionsEnum.RAISE_TYPE), RaiseCode.class);

		if(isNullable(entities,depts,raiseCodes)) return new ArrayList<EmployeeRaiseDataItem>();
		Long startTime =0l;
		Long endTime =0l;
		startTime = System.currentTimeMillis();
		List<Long> objectIds = getObjectIdsWithShortSession(financialSets, entities, depts,employees,  raiseCodes);
		endTime = System.currentTimeMillis();
		// Durations are divided as longs, so the log shows whole seconds and any step under one
		// second logs 0.
		log.info("###### EmployeeRaiseHibernateDAOImpl.getData.getObjectIdsWithShortSession: " + (endTime - startTime)/1000 + " seconds.");	
		Map<Long,List<Long>> aMap = new HashMap<Long,List<Long>>();
		List<EmployeeRaiseDataItem> erdiList = new ArrayList<EmployeeRaiseDataItem>();
		// Keys run from 1 upward, but HashMap iteration order is not key order, so batches may
		// load in any order.
		aMap = generateBatchMap(objectIds);
		List<Long> aList = new ArrayList<Long>();
		for(Map.Entry<Long,List<Long>> entry : aMap.entrySet()) {
			startTime = System.currentTimeMillis();
			erdiList.addAll(getRaisesByObjectIds(entry.getValue()));	
			endTime = System.currentTimeMillis();
			log.info("###### EmployeeRaiseHibernateDAOImpl.getData.getRaisesByObjectIds: " + (endTime - startTime)/1000 + " seconds.");
		}
		// A join fetch returns the root item once per value row, and batches can overlap in
		// results, so a HashSet based on the item's equals and hashCode removes repeats; the final
		// order is the set's iteration order.
		Set<EmployeeRaiseDataItem> dupRemover = new HashSet<EmployeeRaiseDataItem>(erdiList);
		List<EmployeeRaiseDataItem> finalRaiseDataItemList =  new ArrayList<EmployeeRaiseDataItem>(dupRemover);
		startTime = System.currentTimeMillis();
		// The cache is synchronized against the requested filters, not against the ids found.
		synchTrackingCache(finalRaiseDataItemList,financialSets, entities, depts, employees, raiseCodes);
		endTime = System.currentTimeMillis();
		log.info("###### EmployeeRaiseHibernateDAOImpl.getData.synchTrackingCache: " + (endTime - startTime)/1000 + " seconds."); 
		if(finalRaiseDataItemList == null) return new ArrayList<EmployeeRaiseDataItem>();
		startTime = System.currentTimeMillis();
		setRaiseAmountType(finalRaiseDataItemList);
		endTime = System.currentTimeMillis();
		log.info("###### EmployeeRaiseHibernateDAOImpl.getData.setRaiseAmountType: " + (endTime - startTime)/1000 + " seconds."); 
		return finalRaiseDataItemList;
}

	/**
	 * The join fetch is an inner join, so items with no value rows are not returned, and the
	 * values come loaded with their items. An empty id list yields the always-false `where 1 = 0`
	 * and an empty result.
	 */
	private List<EmployeeRaiseDataItem> getRaisesByObjectIds(List<Long> objectIds) {
		final Map<String,List> resultParamMap = new HashMap<String,List>();
		String inStatement = null;
		String resultHql =null;
		
		final StringBuilder sb = new StringBuilder();
		sb.append(" from EmployeeRaiseDataItem r join fetch r.employeeRaiseDataItemValues vals ");
		
		if(!objectIds.isEmpty() && objectIds != null){
			sb.append(" where 1 = 1 and ");
		}else{
			sb.append(" where 1 = 0 "); 
		}
		
		if(isFilterable(objectIds)) {
			inStatement = "r.objectId in  (:objectIds) ";
			resultHql = HibernateQueryUtil.splitBigInStatement(objectIds, inStatement, resultParamMap);
			sb.append(resultHql);
		}
		
		Long startQryListTime = System.currentTimeMillis();
		Long endQryListTime =0l;
		
		List<EmployeeRaiseDataItem> erdiList = getHibernateTemplate().executeFind(new HibernateCallback() {
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				Query query = session.createQuery(sb.toString());
				Long startTime =0l;
				Long endTime =0l;
				startTime = System.currentTimeMillis();
				if(resultParamMap != null && !resultParamMap.isEmpty()){ 
					Iterator<String> i = resultParamMap.keySet().iterator();
					while(i.hasNext()){
						String param = i.next();
						query.setParameterList(param, (Collection)resultParamMap.get(param));
					}
				}	
				endTime = System.currentTimeMillis();
				log.info("###### EmployeeRaiseHibernateDAOImpl.getRaisesByObjectIds.process parameter map: " + (endTime - startTime)/1000 + " seconds."); 
				
				return query.list();
			}
		});
		endQryListTime = System.currentTimeMillis();
		log.info("###### EmployeeRaiseHibernateDAOImpl.getRaisesByObjectIds.query.list: " +(endQryListTime - startQryListTime)/1000 + " seconds."); 
		return erdiList;
	}

	/**
	 * Fills the department and employee holder tables through this session and then runs one plain
	 * SQL query on the same session's connection, so the subselects see the rows processTemp
	 * wrote. Entity, raise type and data set ids are bound as JDBC parameters, and every matching
	 * objectId is returned.
	 */
	private List<Long> getObjectIdsWithShortSession(List<FinancialSet> financialSets, List<Entity> entities,
			List<DepartmentCode> depts, List<Employee> employees, List<RaiseCode> raiseCodes) {
		Session shortSession = getNewSession();
		Connection conn = shortSession.connection();
		List<Long> objectIds = new ArrayList<Long>();
		Long startTime =0l;
		Long endTime =0l;
		// temp table processing
		startTime = System.currentTimeMillis();
		// These holder tables must be filled before the statement below runs; the department and
		// employee filters read only from them.
		processTemp(DimensionInterfaceUtil.convert(depts,DimensionInterface.class),DimensionsEnum.DEPARTMENT, shortSession);
		processTemp(DimensionInterfaceUtil.convert(employees, DimensionInterface.class),DimensionsEnum.EMPLOYEE, shortSession);
		endTime = System.currentTimeMillis();
		log.info("###### EmployeeRaiseHibernateDAOImpl.getObjectIdsWithShortSession - Process GTT: " + (endTime - startTime)/1000 + " seconds."); 
		
		String entityStatement = " t.entity_id IN (?) ";
		String raiseTypeStatement = " t.raise_type_id IN (?) ";	
		String financialSetStatement = " t.data_set_id IN (?) ";
	

		LinkedHashMap<Long, Long> parameterMapForEntity = new LinkedHashMap<Long, Long>();
		LinkedHashMap<Long, Long> parameterMapForRaiseType = new LinkedHashMap<Long, Long>();
		LinkedHashMap<Long, Long> parameterMapForDataSet = new LinkedHashMap<Long, Long>();
		// The maps' keys are used as JDBC bind positions below, and nextIndex passes from one call
		// to the next, so the three fragments must be appended to the SQL in this same order:
		// entity, raise type, data set.
		long nextIndex = 1L;
		
		StringBuffer retStrEnt = new StringBuffer();
		nextIndex = HibernateQueryUtil.splitParamsForJDBC(getObjectIdSet(entities), entityStatement, retStrEnt,parameterMapForEntity, nextIndex);
		
		StringBuffer retStrRaise = new StringBuffer();
		nextIndex = HibernateQueryUtil.splitParamsForJDBC(getObjectIdSet(raiseCodes), raiseTypeStatement, retStrRaise, parameterMapForRaiseType, nextIndex);
		
		StringBuffer retStrDataSet = new StringBuffer();
		nextIndex = HibernateQueryUtil.splitParamsForJDBC(getObjectIdSet(financialSets), financialSetStatement, retStrDataSet,parameterMapForDataSet, nextIndex);


		StringBuffer sb = new StringBuffer();
		String inStatement = null;
		String resultHql =null;
		sb.append(" select objectId");
		sb.append(" from EMP_RAISE_DATA_ITEM t") ;
		sb.append(" where 1=1 ");
			
		// Department and employee restrictions are added only when isFilterable accepts the list;
		// otherwise those columns are not restricted.
		if(isFilterable(depts)) {
			inStatement = " and t.department_id in (SELECT objectId from DEPARTMENT_HOLDER) ";
			sb.append(inStatement);	
		}
		if(isFilterable(employees)) {
			inStatement = " and t.employee_id in  (SELECT objectId from employee_holder) ";
			sb.append(inStatement);	
		}
		 // The entity, raise type and data set clauses are always appended, each wrapped in
		 // parentheses so that split fragments stay grouped under the surrounding AND.
		 sb.append(  " and ( ").append(retStrEnt).append(") ");
		 sb.append(  " and ( ").append(retStrRaise).append(") ");
		 sb.append(  " and ( ").append(retStrDataSet).append(") ");
		
		PreparedStatement ps = null; 
		ResultSet rs = null;
		try {
			// A transaction is begun on the short session, and the finally block commits on its
			// connection.
			shortSession.beginTransaction();
			startTime = System.currentTimeMillis();
			ps = conn.prepareStatement(sb.toString());
			long bindIndex = 1;
			
			// Each map entry binds its id at the position given by its key, so binding order does
			// not depend on iteration.
			for(Long l : parameterMapForEntity.keySet()) {
				long bindIndexKey = l.longValue();
				ps.setLong((int)bindIndexKey, parameterMapForEntity.get(bindIndexKey));
				bindIndex++;
			}
			for(Long l : parameterMapForRaiseType.keySet()) {
				long bindIndexKey = l.longValue();
				ps.setLong((int)bindIndexKey, parameterMapForRaiseType.get(bindIndexKey));
				bindIndex++;
			}
			for(Long l : parameterMapForDataSet.keySet()) {
				long bindIndexKey = l.longValue();
				ps.setLong((int)bindIndexKey, parameterMapForDataSet.get(bindIndexKey));
				bindIndex++;
			}
			
			endTime = System.currentTimeMillis();
			log.info("###### EmployeeRaiseDataItemHibernateDAOImpl.getObjectIdsWithShortSession - bind keys: " + (endTime - startTime)/1000 + " seconds."); 
			startTime = System.currentTimeMillis();
			rs = ps.executeQuery();
			endTime = System.currentTimeMillis();
			log.info("###### EmployeeRaiseDataItemHibernateDAOImpl.getObjectIdsWithShortSession - executeQuery: " + (endTime - startTime)/1000 + " seconds."); 
			startTime = System.currentTimeMillis();
			while (rs.next()) {
				objectIds.add(rs.getLong(1));
			}
			
		} catch (SQLException e) {
			AllianceExceptionHelper.logAndThrowAllianceException(new AllianceServerSidePagingException("Could not get objectIds", e));
			try {
				conn.rollback();
			} catch (SQLException e1) {
				e1.printStackTrace();
			}
		} finally {
			// Commits, then closes the statement, the result set and the session; a SQLException
			// raised here is printed and does not propagate.
			try {
				conn.commit();
				ps.close();
				rs.close();
				shortSession.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return objectIds;
	}

	/**
	 * Counts value rows with a non-null raise_amount whose item belongs to the budget's data set,
	 * using native SQL. The budget's objectId is concatenated into the SQL text, and a null budget
	 * returns false without querying.
	 */
	@Override
	public boolean amountRaisesExistForBudget(Budget budget) {
		if(budget == null)
			return false;
		
		final String queryStr = "select count(*) from " +
			"emp_raise_data_item p, " +
			"emp_raise_data_item_value v " +
			"where " +
			"p.objectid = v.emp_raise_data_item_id and " +
			"v.raise_amount is not null and " +
			"p.data_set_id = " + ((BaseObject)budget).getObjectId();
	
		Session session = null;
		try {
			session = getNewSession();
			Query query = session.createSQLQuery(queryStr);
			// The native count is read as a BigDecimal; any count above zero means amount raises
			// exist.
			return ((BigDecimal)query.uniqueResult()).intValue() > 0;
		} catch (HibernateException e) {
			AllianceExceptionHelper.logAndThrowAllianceException(new AllianceServerSidePagingException("Could not determine if the budget has amount raises defined.", e));
		} finally {
			if(session != null) {
				session.close();
			}
		}
		return false;
	}

	/**
	 * Returns null for null or empty input; otherwise a LinkedHashSet of objectIds in input order,
	 * skipping elements that are not BaseObject and collapsing duplicate ids.
	 */
	private Set<Long> getObjectIdSet(List baseObjects) {
		Set<Long> idSet = null;
		if(baseObjects != null && !baseObjects.isEmpty()) {
			idSet = new LinkedHashSet<Long>();
			Iterator it = baseObjects.iterator();
			while(it.hasNext()) {
				Object element = it.next();
				if(element instanceof BaseObject) {
					idSet.add(((BaseObject)element).getObjectId());
				}
			}

		}
		return idSet;
	}
	
	/**
	 * Splits ids into consecutive batches of at most 999, keyed 1, 2, 3 and so on. For 2000 ids,
	 * the keys are 1 and 2 with 999 ids each and 3 with the last 2. An empty list gives an empty
	 * map, and exactly 999 ids give one batch.
	 */
	private Map<Long,List<Long>> generateBatchMap(List<Long> objectIds) {
		 List<Long> returnedIds = new ArrayList<Long>();
		 Map<Long,List<Long>> aMap = new HashMap<Long,List<Long>>();
		 int size = objectIds.size();
		 int count = 0;
		 Long key = 1l;
		 int index = 0;
		 boolean isEmpty = false;
		 // Once the last id is taken, isEmpty stops the inner loop, and index equals size, so the
		 // outer loop ends after storing the final partial batch.
		 while(size > 0 && index < size) {
			 while(count < (999) && !isEmpty) {
				 	returnedIds.add(objectIds.get(index));
				 	index++;
				 	count++; 
				 	if(size == index){
				 		
				 		isEmpty = true;
				 		
				 	}
			 }
			 aMap.put(key, returnedIds);
			 key +=1;
			 count = 0;
			 returnedIds = new ArrayList<Long>();
		 }
		return aMap;
	}
	
	/**
	 * Delegates to HibernateQueryUtil.processTemp, which fills the holder table for the given
	 * dimension on the supplied session before the id query runs.
	 */
	protected void processTemp(List<DimensionInterface> dimInterfaces, DimensionsEnum dimEnum, Session shortSession) {
		HibernateQueryUtil.processTemp(dimInterfaces, dimEnum, shortSession);
	}

}
