/*
 * Reads and computes employee wage rate fact rows keyed by four dimensions: entity, department,
 * job code and employee. Reads run in two phases. First a native SQL query collects row object
 * IDs, with department, job code and employee IDs staged in holder tables on the same session and
 * entity and data set IDs bound as split IN lists. Then HQL loads those rows with their values and
 * data set fetch-joined, drops the duplicate roots the collection join yields, and reconciles the
 * result with the inherited tracking caches. Bulk calculations stage IDs in temporary tables and
 * call procedures of the CALC_EMP_WAGE_RATE package on one connection and transaction, reading the
 * affected count from out parameters placed after the inputs. Historical rates divide summed
 * salaries by summed hours per entity-department-jobcode-employee string key, the same key format
 * the staffing wage rate fan-out produces.
 */
package com.renmevel.budget.employee.dao.hibernate;

import com.renmevel.budget.dao.StaffingWageRateDAO;
import com.renmevel.budget.domain.LightWeightDataItem;
import com.renmevel.budget.domain.MeasureUnit;
import com.renmevel.budget.domain.PersistentBudget;
import com.renmevel.budget.employee.dao.EmployeeWageRateDataItemDAO;
import com.renmevel.budget.employee.domain.Employee;
import com.renmevel.budget.process.BudgetProcess;
import com.renmevel.budget.wagerate.EmployeeWageRateDataItem;
import com.renmevel.budget.wagerate.StaffingWageRateDataItem;
import com.renmevel.budget.wagerate.StaffingWageRateDataItemValue;
import com.renmevel.common.dao.SQLStrategyDAO;
import com.renmevel.common.domain.FinancialSet;
import com.renmevel.common.domain.JobCode;
import com.renmevel.common.domain.PayType;
import com.renmevel.common.exception.DataSetProcessException;
import com.renmevel.dao.AbstractFactDataHibernateDAO;
import com.renmevel.dao.FactDataDAO;
import com.renmevel.domain.BaseObject;
import com.renmevel.domain.DepartmentCode;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.domain.DomainType;
import com.renmevel.domain.Entity;
import com.renmevel.domain.Persistable;
import com.renmevel.domain.numerics.SpreadPrecision;
import com.renmevel.error.AllianceExceptionHelper;
import com.renmevel.error.AllianceServerSidePagingException;
import com.renmevel.numerics.AbstractQuantity;
import com.renmevel.numerics.AbstractRate;
import com.renmevel.numerics.MoneyPerStatistic;
import com.renmevel.numerics.MoneyQuantity;
import com.renmevel.numerics.StatisticQuantity;
import com.renmevel.rules.helper.HibernateQueryUtil;
import com.renmevel.security.SecurityManager;
import com.renmevel.util.DimensionInterfaceUtil;
import com.renmevel.util.LongSessionUtil;
import com.renmevel.util.SpringBeanLocator;

import java.math.BigDecimal;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.SQLQuery;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.HibernateCallback;

/**
 * Fact-data DAO for EmployeeWageRateDataItem in which the item type serves as both the line item
 * and its value type, so the per-value hooks of the base class are either unsupported or switched
 * off.
 */
public class EmployeeWageRateDataItemHibernateDAOImpl extends AbstractFactDataHibernateDAO<EmployeeWageRateDataItem, EmployeeWageRateDataItem>
		implements EmployeeWageRateDataItemDAO
{

	@Override
	public Class getDomainClass() {
		return EmployeeWageRateDataItem.class;
	}

	/**
	 * Looks the DAO up by bean name on each call instead of holding a reference; within this class
	 * it is called only from getJobCodeWageRate, which needs staffing rates for the job-code based
	 * fan-out.
	 */
	private StaffingWageRateDAO getStaffingWageRateDAO() {
		return (StaffingWageRateDAO) SpringBeanLocator.getBean("staffingWageRateDAO");    // Retrieve bean from Spring Context
	}


	@Override
	protected void deleteLineItem(EmployeeWageRateDataItem item) {
		// The deletion is recorded under the item's runtime class in the inherited tracking caches
		// before Hibernate removes it; a null item skips this registration but is still handed to
		// delete.
		if (item != null) {
			trackingCaches.get().get(item.getClass()).addDeleted(item, item.getTrackingCacheKey());
		}
		getHibernateTemplate().delete(item);
	}


	@Override
	protected List<EmployeeWageRateDataItem> getDataItemValues(EmployeeWageRateDataItem dataItem) {
		throw new UnsupportedOperationException();
	}

	@Override
	protected boolean needPersistentValue() {
		return false;
	}


	/**
	 * A null object ID marks an item Hibernate has not yet persisted, so it is registered as
	 * created; the check must come before saveOrUpdate, which assigns the identifier to a
	 * transient item and would make every save look like an update.
	 */
	@Override
	protected void saveLineItem(EmployeeWageRateDataItem item) {
		if (item.getObjectId() == null) {
			// Unlike deleteLineItem, the cache is looked up by the fixed EmployeeWageRateDataItem
			// class rather than by the item's runtime class.
			trackingCaches.get().get(EmployeeWageRateDataItem.class).addCreated(item, item.getTrackingCacheKey());
		}
		getHibernateTemplate().saveOrUpdate(item);
	}

	/**
	 * Paged read: splits the dimension map into its four lists and passes paging and sort settings
	 * through to the HQL loader; timeIncrement and sessionId do not reach the query.
	 */
	@Override
	public List<EmployeeWageRateDataItem> getData(List<FinancialSet> financialSets,
	                                              Map<DimensionsEnum, List<DimensionInterface>> dimsMap,
	                                              long startIndex, long batchSize, MeasureUnit timeIncrement,
	                                              FactDataDAO.SortOrder orderDescriptor, String ascDescFlag, String sessionId) {
		List<DimensionInterface> entitiesList = dimsMap.get(DimensionsEnum.ENTITY);
		List<DimensionInterface> departmentsList = dimsMap.get(DimensionsEnum.DEPARTMENT);
		List<DimensionInterface> jobCodes = dimsMap.get(DimensionsEnum.JOB_CODE);
		List<DimensionInterface> employees = dimsMap.get(DimensionsEnum.EMPLOYEE);

		// The entity list holds DimensionInterface values and is recast through a raw List to
		// match the loader's List<Entity> parameter; the elements themselves are not converted.
		return getEmployeeWageRateData((List<Entity>) (List) entitiesList, departmentsList,
				jobCodes, employees, financialSets, startIndex, batchSize, orderDescriptor, ascDescFlag);
	}


	/**
	 * Unpaged read for an explicit set of coordinates. Each array is positional: index 0 entity, 1
	 * department, 2 job code, 3 employee. The method widens the coordinates to one query over the
	 * cross product of the distinct values, then narrows the result back to the requested tuples.
	 */
	@Override
	public List<EmployeeWageRateDataItem> getDataByDataSet(List<FinancialSet> finSetList,
	                                                       List<DimensionInterface[]> dimensionCombinations,
	                                                       MeasureUnit timeIncrement, String sessionId) {
		List<EmployeeWageRateDataItem> retDataItemList = new ArrayList<EmployeeWageRateDataItem>();
		// When the combinations are not filterable, an empty list is returned and no database work
		// is done.
		if (!isFilterable(dimensionCombinations)) return retDataItemList;

		Set<DimensionInterface> entitySet = new HashSet<DimensionInterface>();
		Set<DimensionInterface> deptSet = new HashSet<DimensionInterface>();
		Set<DimensionInterface> jobCodeSet = new HashSet<DimensionInterface>();
		Set<DimensionInterface> employeeSet = new HashSet<DimensionInterface>();

		Iterator<DimensionInterface[]> dimISetIter = dimensionCombinations.iterator();
		while (dimISetIter.hasNext()) {
			DimensionInterface[] dimensionCombination = dimISetIter.next();

			// Collecting each position into a set removes repeats. For combinations (E1,D1,J1,P1)
			// and (E1,D2,J1,P2), the sets are {E1}, {D1,D2}, {J1} and {P1,P2}.
			DimensionInterface entity = dimensionCombination[0];
			entitySet.add(entity);
			DimensionInterface department = dimensionCombination[1];
			deptSet.add(department);
			DimensionInterface jobCode = dimensionCombination[2];
			jobCodeSet.add(jobCode);
			DimensionInterface employee = dimensionCombination[3];
			employeeSet.add(employee);
		}
		

		// The lists come from HashSets, so their order is arbitrary; the loader does not depend on
		// it.
		List<DimensionInterface> entityList = new ArrayList<DimensionInterface>(entitySet);
		List<DimensionInterface> deptList = new ArrayList<DimensionInterface>(deptSet);
		List<DimensionInterface> jobCodeList = new ArrayList<DimensionInterface>(jobCodeSet);
		List<DimensionInterface> employeeList = new ArrayList<DimensionInterface>(employeeSet);
		
		// Passing -1 for start index and batch size turns off paging, and a null sort order leaves
		// out the order by clause. The widened query can return rows for tuples never asked for,
		// such as (E1,D1,J1,P2) in the example above.
		List<EmployeeWageRateDataItem> largeListOfDataItems = getEmployeeWageRateData((List<Entity>) (List) entityList, 
				deptList, 
				jobCodeList, 
				employeeList, 
                finSetList, -1L, -1L, null, null);
		
		// Removes the cross-product extras so only the rows matching a supplied combination are
		// returned.
		return filterExtraDataItems(largeListOfDataItems, dimensionCombinations);
	}

	
	/**
	 * Unpaged loader. It gets matching row IDs over JDBC, loads the full rows in chunks of at most
	 * 999 IDs so each HQL IN list stays bounded, removes duplicates, and registers the result with
	 * the tracking cache.
	 */
	private List<EmployeeWageRateDataItem> getEmployeeWageRateDataById(final List<Entity> entities,
	                                                                   final List<DimensionInterface> departments,
	                                                                   final List<DimensionInterface> jobCodes,
	                                                                   final List<DimensionInterface> employees,
	                                                                   final List<FinancialSet> financialSets) {
		List<EmployeeWageRateDataItem> paramList = new ArrayList<EmployeeWageRateDataItem>();
		Long startTime = System.currentTimeMillis();
		List<Long> wageRateParamObjectIds = getObjectIdsWithJDBC(financialSets, entities, departments, jobCodes, employees);
	
		Long endTime = System.currentTimeMillis();
		

		// For example, 2500 IDs become three chunks of 999, 999 and 502, and each chunk is fetched
		// by its own HQL query.
		Map<Long, List<Long>> aMap = generateBatchMap(wageRateParamObjectIds);
			
		for(Map.Entry<Long, List<Long>> entry : aMap.entrySet()) {
			startTime = System.currentTimeMillis();
			paramList.addAll(getWageRateParametersByObjectId(entry.getValue()));
			endTime = System.currentTimeMillis();
			
			log.info("###### EmployeeHoursDataItemHibernateDAOImpl.getEmployeeWageRateData.getWageRateParametersByObjectId: " + 
				     (endTime - startTime) / 1000 + " seconds.");
		}

		startTime = System.currentTimeMillis();
		// The join fetch of the values collection returns one root row per value row, so the same
		// item appears several times; the HashSet collapses them by equals/hashCode, and the
		// resulting order is arbitrary.
		Set<EmployeeWageRateDataItem> dupRemover = new HashSet<EmployeeWageRateDataItem>(paramList);
		List<EmployeeWageRateDataItem> items = new ArrayList<EmployeeWageRateDataItem>(dupRemover);
		endTime = System.currentTimeMillis();
		
		log.info("###### EmployeeHoursDataItemHibernateDAOImpl remove dups: " + 
			     (endTime - startTime) / 1000 + " seconds.");
		
		// Reconciles the loaded items with the tracking cache, using the same filters the query
		// was built from.
		synchTrackingCache(items, financialSets, entities, departments, jobCodes, employees);
		
		return items;
	
	}
	
    /**
     * Runs the ID-based HQL inside a HibernateTemplate callback. initCommonHqlByObjectId fills
     * resultParamMap with the named lists its IN fragment refers to, and each one is bound with
     * setParameterList before the query runs.
     */
    private List<EmployeeWageRateDataItem> getWageRateParametersByObjectId(final List<Long> wageRateParamObjectIds) {
		return getHibernateTemplate().executeFind(new HibernateCallback() {
			@Override
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				Map<String, List> resultParamMap = new HashMap<String, List>();
				StringBuffer hqlQueryString = new StringBuffer();
		    	initCommonHqlByObjectId(hqlQueryString, resultParamMap,  wageRateParamObjectIds);
	            Query query = session.createQuery(hqlQueryString.toString());
	            

				if (resultParamMap != null && !resultParamMap.isEmpty()) {
					for (Iterator<String> itr = resultParamMap.keySet().iterator(); itr.hasNext();) {
						String param = itr.next();
						query.setParameterList(param, resultParamMap.get(param));
					}
				}
				
	            return query.list();
	        }
	    });
    }
    
	   /**
	    * Builds the HQL that loads items by object ID. The inner join fetch means an item with no
	    * value rows is never returned, while the left join keeps items whose data set is absent.
	    */
	   private void initCommonHqlByObjectId(final StringBuffer hql,
            final Map<String, List> resultParamMap,
            List<Long> wageRateParamObjectIds) {
		   hql.append(" from EmployeeWageRateDataItem wr ");
		   hql.append(" join fetch wr.employeeWageRateDataItemValues wri ");
		   hql.append(" left join fetch wr.dataSet b ");         

		   String inStatement = null;
		   String resultHql = null;
		   
		   log.info("searching for these EmployeeWageRateDataItem: " + wageRateParamObjectIds);
		   
		   // An empty ID list produces a where clause that matches nothing, so the query returns
		   // no rows instead of containing an empty IN list.
		   if (wageRateParamObjectIds.isEmpty() || wageRateParamObjectIds == null) {
			   hql.append(" where 1 = 0 ");
		   } else {
		
			      hql.append(" where ");
			      if (isFilterable(wageRateParamObjectIds)) {
			         inStatement = "wr.objectId in  (:objectIds) ";
			         // splitBigInStatement returns the HQL fragment for the IN condition and
			         // records the parameter lists it names in resultParamMap; the caller binds
			         // those lists afterwards.
			         resultHql = HibernateQueryUtil.splitBigInStatement(wageRateParamObjectIds, inStatement, resultParamMap);
			         hql.append(resultHql);
			      }
			   
		   }
	   }
	

	/**
	 * Paged loader. Native SQL first finds the matching row IDs through the holder tables, then
	 * HQL loads those rows with an optional order by and page window. All of this runs inside one
	 * HibernateTemplate callback.
	 */
	private List<EmployeeWageRateDataItem> getEmployeeWageRateData(final List<Entity> entities,
	                                                               final List<DimensionInterface> departments,
	                                                               final List<DimensionInterface> jobCodes,
	                                                               final List<DimensionInterface> employees,
	                                                               final List<FinancialSet> financialSets,
	                                                               final long startIndex, final long batchSize,
	                                                               final FactDataDAO.SortOrder orderDescriptor,
	                                                               final String ascDescFlag) {
		return getHibernateTemplate().executeFind(new HibernateCallback() {

			@Override
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				Map<String, List> resultParamMap = new HashMap<String, List>();
				StringBuffer sb = new StringBuffer();
				
				// The department, job code and employee lists are recast through raw List to fit
				// the typed parameters of getWageRateDataItemIds; no conversion happens.
				List<Long> wrdiIDs = getWageRateDataItemIds(financialSets, entities, (List) departments, (List) jobCodes, (List) employees);
				initCommonHqlByObjectId(sb, resultParamMap, wrdiIDs);

				// A null sort order, or one with no mapped field name, leaves out the order by
				// clause. Otherwise the clause sorts on that property of wr, and only the exact
				// word desc in any case picks descending: "DESC" gives desc, while "ascending" or
				// null gives asc.
				String orderDescriptorStr = orderDescriptor == null ? null : FactDataDAO.SortOrder.getIdFieldName(orderDescriptor);
				if (orderDescriptorStr != null) {
					// only a fixed sort direction is put into the query
					sb.append(" order by wr.").append(orderDescriptorStr).append(" ").append("desc".equalsIgnoreCase(ascDescFlag) ? "desc" : "asc");
				}

				log.info(">>> EmployeeWageRateDataItemHibernateDAOImpl.getEmployeeWageRateData(): hql=" + sb.toString());
				Query query = session.createQuery(sb.toString());

				// Paging applies only when both values are at least zero, so the -1 sentinels from
				// getDataByDataSet fetch every row. For example, start 20 and batch 10 request
				// rows 20 through 29.
				if (startIndex > -1 && batchSize > -1) {
					query.setFirstResult((int) startIndex);
					query.setMaxResults((int) batchSize);
				}

				if (resultParamMap != null && !resultParamMap.isEmpty()) {
					for (Iterator<String> itr = resultParamMap.keySet().iterator(); itr.hasNext();) {
						String param = itr.next();
						query.setParameterList(param, resultParamMap.get(param));
					}
				}

				List<EmployeeWageRateDataItem> list = new ArrayList<EmployeeWageRateDataItem>();
				list = query.list();

				log.info(">>> EmployeeWageRateDataItemHibernateDAOImpl.getEmployeeWageRateData(): list size:" + list.size());
				// A LinkedHashSet drops the duplicate roots from the collection fetch but keeps
				// the first occurrence of each item in query order, so the order by survives
				// de-duplication.
				Set<EmployeeWageRateDataItem> dupRemover = new LinkedHashSet<EmployeeWageRateDataItem>(list);
				log.info(">>> EmployeeWageRateDataItemHibernateDAOImpl.getEmployeeWageRateData(): dupRemover size:" + dupRemover.size());
				List<EmployeeWageRateDataItem> items = new ArrayList<EmployeeWageRateDataItem>(dupRemover);

				log.info(">>> EmployeeWageRateDataItemHibernateDAOImpl.getEmployeeWageRateData(): items size:" + items.size());
				// The synchronization runs on the de-duplicated page, not on the raw query rows.
				synchTrackingCache(items, financialSets, entities, departments, jobCodes, employees);
				log.info(">>> EmployeeWageRateDataItemHibernateDAOImpl.getEmployeeWageRateData  done synch TrackingCache");
				return items;
			}
		});
	}

	/**
	 * Public unpaged read. It times the ID-based loader and logs whole seconds; integer division
	 * means 1999 ms is logged as 1 second.
	 */
	@Override
	public List<EmployeeWageRateDataItem> getEmployeeWageRateData(List<Entity> entities,
	                                                              List<DimensionInterface> departments,
	                                                              List<DimensionInterface> jobCodes,
	                                                              List<DimensionInterface> employees,
	                                                              List<FinancialSet> financialSets) {
		
		Long startTime = System.currentTimeMillis();
		List<EmployeeWageRateDataItem> empWageRateDataItems = getEmployeeWageRateDataById(entities, departments, jobCodes, employees, financialSets);
		Long endTime = System.currentTimeMillis();
		
		log.info("### Wage Rate DAO Total Time " + (endTime - startTime) / 1000 + " seconds.");
		
		return empWageRateDataItems;
	}

	/**
	 * Builds HQL that filters directly on ID properties of the item. The where 1=1 lets every
	 * optional filter be appended with and, whether or not a filter came before it. Entities,
	 * departments, job codes and employees are compared as object ID lists, while data sets are
	 * compared against the dataSet association itself.
	 */
	private void initCommonHql(final List<Entity> entities,
	                           final List<DimensionInterface> departments,
	                           final List<DimensionInterface> jobCodes, final List<DimensionInterface> employees,
	                           final List<FinancialSet> dataSets, final StringBuffer hql,
	                           final Map<String, List> resultParamMap) {

		hql.append(" from EmployeeWageRateDataItem wr ");
		hql.append(" join fetch wr.employeeWageRateDataItemValues wri ");
		hql.append(" left join fetch wr.dataSet b ");

		hql.append(" where 1=1 ");

		String inStatement = null;
		String resultHql = null;

		if (isFilterable(entities)) {
			hql.append(" and ");
			inStatement = " wr.entityId in (:entities) ";
			resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList((Collection<Persistable>) (Collection) entities), inStatement, resultParamMap);
			hql.append(resultHql);
		}

		if (isFilterable(departments)) {
			hql.append(" and ");
			inStatement = " wr.departmentCodeId in (:departments) ";
			resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList((Collection<Persistable>) (Collection) departments), inStatement, resultParamMap);
			hql.append(resultHql);
		}

		if (isFilterable(jobCodes)) {
			hql.append(" and ");
			inStatement = " wr.jobCodeId in (:jobCodes) ";
			resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList((Collection<Persistable>) (Collection) jobCodes), inStatement, resultParamMap);
			hql.append(resultHql);
		}
		if (isFilterable(employees)) {
			hql.append(" and ");
			inStatement = " wr.employeeId in (:employees) ";
			resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList((Collection<Persistable>) (Collection) employees), inStatement, resultParamMap);
			hql.append(resultHql);
		}

		if (isFilterable(dataSets)) {
			hql.append(" and ");
			inStatement = " wr.dataSet in (:financialSets) ";
			resultHql = HibernateQueryUtil.splitBigInStatement(dataSets, inStatement, resultParamMap);
			hql.append(resultHql);
		}

	}

	/**
	 * Wraps each filter list in a set and hands the five sets to synchronizeResultSet in a fixed
	 * order: financial sets, entities, departments, job codes, employees. Only the position in
	 * dims tells which dimension a set belongs to, so this order must not change. A list that is
	 * not filterable becomes an empty set.
	 */
	private void synchTrackingCache(List<EmployeeWageRateDataItem> list, List<FinancialSet> financialSets, List entities,
	                                List<DimensionInterface> departments, List<DimensionInterface> jobCodes,
	                                List<DimensionInterface> employees) {

		List<Set<DimensionInterface>> dims = new ArrayList();
		Set<DimensionInterface> fSet = isFilterable(financialSets) ? new HashSet<DimensionInterface>(financialSets) :
		                               new HashSet<DimensionInterface>();

		dims.add(fSet);
		Set<DimensionInterface> eSet = isFilterable(entities) ? new HashSet<DimensionInterface>(entities) :
		                               new HashSet<DimensionInterface>();
		dims.add(eSet);
		Set<DimensionInterface> dSet =
			isFilterable(departments) ? new HashSet<DimensionInterface>(departments) : new HashSet<DimensionInterface>();
		dims.add(dSet);
		Set<DimensionInterface> jSet =
			isFilterable(jobCodes) ? new HashSet<DimensionInterface>(jobCodes) : new HashSet<DimensionInterface>();
		dims.add(jSet);
		Set<DimensionInterface> empSet =
			isFilterable(employees) ? new HashSet<DimensionInterface>(employees) : new HashSet<DimensionInterface>();
		dims.add(empSet);
		synchronizeResultSet(EmployeeWageRateDataItem.class, list, dims);

	}

	/**
	 * Keeps only the data items that match one of the given dimension combinations.
	 */
	private List<EmployeeWageRateDataItem> filterExtraDataItems(List<EmployeeWageRateDataItem> largeListOfDataItems,
	                                                            List<DimensionInterface[]> dimensionCombinations) {

		// Compares every item with every combination, so the cost is the number of combinations
		// times the number of items. The result is grouped by combination order, and an item is
		// added once for each combination it matches, so a repeated combination adds its items
		// twice.
		List<EmployeeWageRateDataItem> retAcutalList = new ArrayList<EmployeeWageRateDataItem>();

		Iterator<DimensionInterface[]> dimISetIter = dimensionCombinations.iterator();
		while (dimISetIter.hasNext()) {
			DimensionInterface[] dimensionCombination = dimISetIter.next();

			DimensionInterface entity = dimensionCombination[0];
			DimensionInterface department = dimensionCombination[1];
			DimensionInterface jobCode = dimensionCombination[2];
			DimensionInterface employee = dimensionCombination[3];

			Iterator<EmployeeWageRateDataItem> dataItemIter = largeListOfDataItems.iterator();

			while (dataItemIter.hasNext()) {

				EmployeeWageRateDataItem aDataItem = dataItemIter.next();

				// All four coordinates must be equal under equals; a match on three of the four
				// dimensions is not enough.
				if (aDataItem.getEntity().equals(entity) && aDataItem.getDepartment().equals(department) &&
				    aDataItem.getJobCode().equals(jobCode) && aDataItem.getEmployee().equals(employee))
					retAcutalList.add(aDataItem);
			}
		}

		return retAcutalList;
	}


	/**
	 * Among the getDataByDataSet overloads, only the one taking a sessionId is implemented; this
	 * one and the assembleThresholds variant throw.
	 */
	@Override
	public List<LightWeightDataItem> getDataByDataSet(List<FinancialSet> finSetList,
	                                                  List<DimensionInterface[]> dimensionCombinations,
	                                                  MeasureUnit timeIncrement) {
		throw new UnsupportedOperationException();
	}

	@Override
	public List<EmployeeWageRateDataItem> getDataByDataSet(List<FinancialSet> finSetList,
	                                                            List<DimensionInterface[]> dimensionCombinations,
	                                                            MeasureUnit timeIncrement, boolean assembleThresholds) {
		throw new UnsupportedOperationException();
	}

	/**
	 * Returns 0 unless all four dimension lists are filterable. Departments and job codes are
	 * expanded to their leaf members before counting, while entities and employees are used as
	 * given.
	 */
	@Override
	public int getDimensionCoordinateCount(List<FinancialSet> financialSets,
	                                       Map<DimensionsEnum, List<DimensionInterface>> dimsMap,
	                                       MeasureUnit timeIncrement, String sessionId) {
		List<DimensionInterface> entitiesList = dimsMap.get(DimensionsEnum.ENTITY);
		List<DimensionInterface> departmentsList = dimsMap.get(DimensionsEnum.DEPARTMENT);

		List<DimensionInterface> jobcodes = dimsMap.get(DimensionsEnum.JOB_CODE);
		List<DimensionInterface> employees = dimsMap.get(DimensionsEnum.EMPLOYEE);

		if (isFilterable(entitiesList) && isFilterable(departmentsList) && isFilterable(jobcodes) && isFilterable(employees)) {

		
			List<DimensionInterface> departmentLeaves = DimensionInterfaceUtil.extractAllLeaves(departmentsList);
			List<DimensionInterface> jobCodeLeaves = DimensionInterfaceUtil.extractAllLeaves(jobcodes);
			// The count covers EMP_WAGERATE_DATA_ITEM rows matching the filters, worked out with
			// the T_ holder tables.
			return getDimensionCountByTempTables(financialSets, (List) entitiesList,
					(List) departmentLeaves,
					(List) jobCodeLeaves,
					(List) employees);
		} else
			return 0;
	}

	/**
	 * Returns one coordinate array per item on the requested page. The rows come from getData, so
	 * paging and sorting behave the same as there, and onlyExtractGroup does not change the query.
	 */
	@Override
	public List<DimensionInterface[]> getDimensionCoordinates(List<FinancialSet> financialSets,
	                                                          Map<DimensionsEnum, List<DimensionInterface>> dimsMap,
	                                                          MeasureUnit timeIncrement, long startIndex, long batchSize,
	                                                          FactDataDAO.SortOrder orderDescriptor, String ascDescFlag,
	                                                          String sessionId, boolean onlyExtractGroup) {

		List<DimensionInterface> entitiesList = dimsMap.get(DimensionsEnum.ENTITY);
		List<DimensionInterface> departmentsList = dimsMap.get(DimensionsEnum.DEPARTMENT);
		List<DimensionInterface> jobCodeList = dimsMap.get(DimensionsEnum.JOB_CODE);
		List<DimensionInterface> employeesList = dimsMap.get(DimensionsEnum.EMPLOYEE);

		// Returns an empty list unless all four dimension lists are filterable.
		if (isFilterable(entitiesList) && isFilterable(departmentsList) && isFilterable(jobCodeList) &&
		    isFilterable(employeesList)) {

			List<EmployeeWageRateDataItem> dataItems =
				getData(financialSets, dimsMap, startIndex, batchSize, timeIncrement, orderDescriptor, ascDescFlag,
						sessionId);
			List<DimensionInterface[]> coordinates = new ArrayList<DimensionInterface[]>(dataItems.size());
			for (EmployeeWageRateDataItem dataItem : dataItems)
				coordinates.add(dataItem.getDimensionCoordinate());

			return coordinates;

		} else
			return new ArrayList<DimensionInterface[]>();
	}


	private List<DimensionInterface[]> getDimensionCoordsFromParams(List<FinancialSet> dataSets,
	                                                                List<DimensionInterface> entities,
	                                                                List<DimensionInterface> departments,
	                                                                List<DimensionInterface> jobCodes,
	                                                                List<DimensionInterface> employees, long startIndex,
	                                                                long batchSize) {
		throw new UnsupportedOperationException();
	}


	/**
	 * Appends one array per cached item to the list passed in and returns that same list, so the
	 * caller's list is changed in place. The arrays use the entity, department, job code, employee
	 * order that getDataByDataSet reads.
	 */
	private List<DimensionInterface[]> mergeTrackingCacheList(List<DimensionInterface[]> dimCoordList,
	                                                          List<EmployeeWageRateDataItem> trackingCacheList) {

		// Get Tracking Cache Results

		for (EmployeeWageRateDataItem wageItem : trackingCacheList) {
			DimensionInterface[] dimCoords = new DimensionInterface[4];
			dimCoords[0] = wageItem.getEntity();
			dimCoords[1] = wageItem.getDepartment();
			dimCoords[2] = wageItem.getJobCode();
			dimCoords[3] = wageItem.getEmployee();
			dimCoordList.add(dimCoords);
		}
		return dimCoordList;
	}


	/**
	 * Turns raw query rows into coordinate arrays of the same width, casting each column. A column
	 * that is not a DimensionInterface throws ClassCastException.
	 */
	private List<DimensionInterface[]> convertToCoords(List<Object[]> objectList) {

		List<DimensionInterface[]> dimCoordList = new ArrayList<DimensionInterface[]>();

		for (Object[] objects : objectList) {
			DimensionInterface[] di = new DimensionInterface[objects.length];
			for (int i = 0; i < objects.length; i++) {
				Object object = objects[i];
				di[i] = (DimensionInterface) object;
			}
			dimCoordList.add(di);
		}

		return dimCoordList;
	}


	/**
	 * Casts the scenario to PersistentBudget to get its ID and delegates to the ID overload, which
	 * loads the budget again by that ID.
	 */
	@Override
	public Map<String, AbstractRate> calculateWageRateFromHistory(Map<DimensionsEnum, List<DimensionInterface>> dimsMap,
	                                                              FinancialSet sourceScenario,
	                                                              List<PayType> sourcePayTypes, Date startMonth,
	                                                              Date endMonth) {
		return calculateWageRateFromHistory(dimsMap, ((PersistentBudget) sourceScenario).getObjectId(), sourcePayTypes, startMonth, endMonth);
	}

	@Override
	public Map<String, AbstractRate> calculateWageRateFromHistory(Map<DimensionsEnum, List<DimensionInterface>> dimsMap,
	                                                              Long sourceDataSetId,
	                                                              List<PayType> sourcePayTypes, Date startMonth,
	                                                              Date endMonth) {
		// Reloads the source data set by ID as a FINANCIAL_SET dimension object; its data type ID
		// later limits the totals queries.
		PersistentBudget pb =
			(PersistentBudget) LongSessionUtil.getDimensionObjectByIdAndType(sourceDataSetId, DimensionsEnum.FINANCIAL_SET);
		List<DimensionInterface> entities = dimsMap.get(DimensionsEnum.ENTITY);
		List<DimensionInterface> depts = dimsMap.get(DimensionsEnum.DEPARTMENT);
		List<DimensionInterface> jobcodes = dimsMap.get(DimensionsEnum.JOB_CODE);
		List<DimensionInterface> employees = dimsMap.get(DimensionsEnum.EMPLOYEE);


		// All four dimensions must be filterable; otherwise an IllegalArgumentException is thrown
		// and no query runs. Pay types are recast as a dimension list for the totals queries.
		if (isFilterable(entities) && isFilterable(depts) && isFilterable(jobcodes) && isFilterable(employees)) {
			// Both totals run over monthly rows from startMonth to endMonth and return maps keyed
			// by entity-department-jobcode-employee, so matching keys refer to the same person and
			// position.
			Map<String, AbstractQuantity> totalHrsMap =
				getSumOfHoursUsingTotals(pb, entities, depts, jobcodes, (List<DimensionInterface>) (List) sourcePayTypes,
										   employees, startMonth, endMonth, MeasureUnit.MONTH);

			Map<String, AbstractQuantity> totalSalMap =
				getSumOfSalariesUsingTotals(pb, entities, depts, jobcodes, (List<DimensionInterface>) (List) sourcePayTypes,
											  employees, startMonth, endMonth, MeasureUnit.MONTH);

			Map<String, AbstractRate> rateMap = new HashMap<String, AbstractRate>();

			// A key with hours but no salary entry is left out, and so is a key whose hours are
			// zero. For key "10-20-30-40" with 160 hours and 4000 in salary, the map gets a rate
			// of 25 per hour.
			for (String hrsKey : totalHrsMap.keySet()) {
				AbstractQuantity totalHr = totalHrsMap.get(hrsKey);
				if (totalHr.isZero())
					continue; // do not divide by zero

				if (totalSalMap.containsKey(hrsKey)) {

					AbstractQuantity totalSalary = totalSalMap.get(hrsKey);
					AbstractRate resultingRate =
						MoneyPerStatistic.create(Double.valueOf(1.0), 6).valueOf(totalSalary, totalHr);
					rateMap.put(hrsKey, resultingRate);
				}
			}
			return rateMap;


		} else {
			throw new java.lang.IllegalArgumentException("All Dimensions (Entity, Department, JobCode,  Employee) are required for calculations");
		}

	}


	/**
	 * Sums total_hours from emp_hours_item_value through the JDBC totals query; EMPLOYEE_HOURS is
	 * what selects the hours table and the StatisticQuantity result.
	 */
	private Map<String, AbstractQuantity> getSumOfHoursUsingTotals(final PersistentBudget sourceDataSet,
	                                                               final List<DimensionInterface> entities,
	                                                               final List<DimensionInterface> departments,
	                                                               final List<DimensionInterface> jobCodes,
	                                                               final List<DimensionInterface> payTypes,
	                                                               final List<DimensionInterface> employees,
	                                                               final Date startMonth, final Date endMonth,
	                                                               final MeasureUnit timeIncrement) {

		return getTotalsByJDBC(sourceDataSet, 
		                            entities,
		                            departments,
		                            jobCodes,
		                            payTypes,
		                            employees,
		                            startMonth,
		                            endMonth,
		                            timeIncrement,
		                            DomainType.EMPLOYEE_HOURS);

	}

	/**
	 * Totals query in Hibernate native SQL with named parameters and split IN lists. Each result
	 * row is turned into a quantity keyed by the same four-part string as getTotalsByJDBC.
	 */
	private Map<String, AbstractQuantity> getTotals(final PersistentBudget sourceDataSet,
		                                                   final List<DimensionInterface> entities,
		                                                   final List<DimensionInterface> departments,
		                                                   final List<DimensionInterface> jobCodes,
		                                                   final List<DimensionInterface> payTypes,
		                                                   final List<DimensionInterface> employees,
		                                                   final Date startMonth, final Date endMonth,
		                                                   final MeasureUnit timeIncrement, final DomainType dType) {
				
			final Map<String, List> resultParamMap = new HashMap<String, List>();
			String inStatement = null;
			String resultHql = null;
			Session shortSession = super.getNewSession();
			
			StringBuffer sb = new StringBuffer();


			// EMPLOYEE_HOURS sums hours from the hours table; any other domain type sums salary
			// from the expense table.
			if (DomainType.EMPLOYEE_HOURS == dType) {
				sb.append(" select h.entity_id, h.department_id, h.job_code_id, h.employee_id,  sum(h.total_hours) AS sum_hrs ");
				sb.append(" FROM ");
				sb.append(" emp_hours_item_value h ");
			} else {
				sb.append(" select h.entity_id, h.department_id, h.job_code_id, h.employee_id,  sum(h.total_salary) AS sum_sal ");
				sb.append(" FROM ");
				sb.append(" emp_expense_item_value h ");
			}
			

			// Both period bounds are inclusive, and rows must match the single time increment and
			// the source data set's type ID.
			sb.append(" WHERE h.period_value >= :startDate ");
			sb.append(" AND h.period_value <= :endDate  ");
			sb.append(" AND h.time_increment = :timeIncrement  ");
			sb.append(" AND h.data_type_id = :data_type_id  ");		

			if (isFilterable(entities)) {
				
				sb.append(" AND  ");
				inStatement = " h.entity_id IN  (:entities) ";
				resultHql =
						HibernateQueryUtil.splitBigInStatement(entities, inStatement, resultParamMap);
				sb.append(resultHql);
			}
			
			if (isFilterable(departments)) {
				
				sb.append(" AND  ");
				inStatement = " h.department_id IN  (:departments) ";
				resultHql =
						HibernateQueryUtil.splitBigInStatement(departments, inStatement, resultParamMap);
				sb.append(resultHql);
			}

			if (isFilterable(jobCodes)) {
				
				sb.append(" AND  ");
				inStatement = " h.job_code_id IN  (:jobCodes) ";
				resultHql =
						HibernateQueryUtil.splitBigInStatement(jobCodes, inStatement, resultParamMap);
				sb.append(resultHql);
			}
			
			if (isFilterable(payTypes)) {
				
				sb.append(" AND  ");
				inStatement = " h.pay_type_id IN  (:payTypes) ";
				resultHql =
						HibernateQueryUtil.splitBigInStatement(payTypes, inStatement, resultParamMap);
				sb.append(resultHql);
			}
			
			if (isFilterable(employees)) {
				
				sb.append(" AND  ");
				inStatement = " h.employee_id IN  (:employees) ";
				resultHql =
						HibernateQueryUtil.splitBigInStatement(employees, inStatement, resultParamMap);
				sb.append(resultHql);
			}

			// Grouping by all four IDs gives one sum per coordinate, which is why a key later maps
			// to exactly one total.
			sb.append(" GROUP BY h.entity_id, h.department_id, h.job_code_id, h.employee_id ");
			Query qry = shortSession.createSQLQuery(sb.toString());
			qry.setDate("startDate", startMonth);
			qry.setDate("endDate", endMonth);
			qry.setInteger("timeIncrement", timeIncrement.getId());
			qry.setLong("data_type_id", sourceDataSet.getType().getObjectId());

			
			if (resultParamMap != null && !resultParamMap.isEmpty()) {
				for (final Iterator<String> itr = resultParamMap.keySet().iterator(); itr.hasNext();) {
					final String param = itr.next();

					qry.setParameterList(param, resultParamMap.get(param));
				}
			}
			
			List<Object[]> queryResults = qry.list();
			
			Map<String, AbstractQuantity>  factMap = new HashMap<String, AbstractQuantity >();			


			for (Object[] obj : queryResults) {
				
				// The native query returns numeric columns as BigDecimal; they are turned into
				// longs for the key.
				Long entityId = ((BigDecimal)obj[0]).longValue();
				Long departmentId = ((BigDecimal)obj[1]).longValue();
				Long jobCodeId = ((BigDecimal)obj[2]).longValue();
				Long employeeId = ((BigDecimal)obj[3]).longValue();
				BigDecimal totValue = ((BigDecimal)obj[4]);
				
				
				if (DomainType.EMPLOYEE_HOURS == dType) {
				
					// Hours keep the statistic precision set in SpreadPrecision, while salaries
					// get 2 decimal places.
					AbstractQuantity totalHours = StatisticQuantity.create (totValue,
					                                                                           SpreadPrecision.instance().getStatisticPrecision());
						
					StringBuffer key = generateKeyString(entityId, departmentId, jobCodeId, employeeId);
					factMap.put(key.toString(), totalHours);				
				} else {
					// A NULL sum arrives as a null BigDecimal and is passed on as a null Double
					// rather than zero.
					Double totSalary = (totValue == null) ? null : totValue.doubleValue();	
					AbstractQuantity totalSalary = MoneyQuantity.create(totSalary, 2);
					StringBuffer key = generateKeyString(entityId, departmentId, jobCodeId, employeeId);
					factMap.put(key.toString(), totalSalary);
				}
				
				
			}
				
			return factMap;
		
	}	
	
	/**
	 * Builds the map key shared by the totals and the job-code rate maps as
	 * entity-department-jobcode-employee, for example IDs 10, 20, 30, 40 give "10-20-30-40". A
	 * null ID appears as the text null.
	 */
	private StringBuffer generateKeyString(Long entityId, Long departmentId, Long jobCodeId, Long employeeId) {
		StringBuffer key = new StringBuffer();
		key.append(entityId);
		key.append("-");
		key.append(departmentId);
		key.append("-");
		key.append(jobCodeId);
		key.append("-");
		key.append(employeeId);
		return key;
	}

	/**
	 * Sums total_salary from emp_expense_item_value; EMPLOYEE_EXPENSES works here because any type
	 * other than EMPLOYEE_HOURS selects the salary branch.
	 */
	private Map<String, AbstractQuantity> getSumOfSalariesUsingTotals(final PersistentBudget sourceDataSet,
	                                                                  final List<DimensionInterface> entities,
	                                                                  final List<DimensionInterface> departments,
	                                                                  final List<DimensionInterface> jobCodes,
	                                                                  final List<DimensionInterface> payTypes,
	                                                                  final List<DimensionInterface> employees,
	                                                                  final Date startMonth, final Date endMonth,
	                                                                  final MeasureUnit timeIncrement) {
	   return getTotalsByJDBC(sourceDataSet,
		                           entities,
		                           departments,
		                           jobCodes,
		                           payTypes,
		                           employees,
		                           startMonth,
		                           endMonth,
		                           timeIncrement,
		                           DomainType.EMPLOYEE_EXPENSES);
	}

	/**
	 * Builds per-employee wage rates from staffing wage rates in the source scenario. Each result
	 * key is a four-part string, and each value maps the ordinal 0, 1, 2 and so on to the rate of
	 * each staffing value in iteration order.
	 */
	@Override
	public Map<String, Map<Long, AbstractRate>> getJobCodeWageRate(Map<DimensionsEnum, List<DimensionInterface>> dimsMap,
	                                                               Long sourceScenarioId,
	                                                               DepartmentCode sourceDepartment, Date startMonth,
	                                                               Date endMonth) {

		PersistentBudget pb =
			(PersistentBudget) LongSessionUtil.getDimensionObjectByIdAndType(sourceScenarioId, DimensionsEnum.FINANCIAL_SET);


		List<DimensionInterface> entitiesList = dimsMap.get(DimensionsEnum.ENTITY);
		List<DimensionInterface> departmentsList = dimsMap.get(DimensionsEnum.DEPARTMENT);
		List<DimensionInterface> jobCodesList = dimsMap.get(DimensionsEnum.JOB_CODE);
		List<DimensionInterface> employeesList = dimsMap.get(DimensionsEnum.EMPLOYEE);
		List<DimensionInterface> sourceDepartmentsList = new ArrayList<DimensionInterface>();
		List<FinancialSet> sourceScenarioList = new ArrayList<FinancialSet>();
		sourceScenarioList.add(pb);

		// Get staffing wage rate information
		if (sourceDepartment != null) {
			sourceDepartmentsList.add(sourceDepartment);
		} else {
			sourceDepartmentsList.addAll(departmentsList);
		}

		List<StaffingWageRateDataItem> wrList =
			getStaffingWageRateDAO().getStaffingWageRateData((List<Entity>) (List) entitiesList,
			                                                                                 sourceDepartmentsList,
			                                                                                 jobCodesList,
			                                                                                 sourceScenarioList);

		Map<String, Map<Long, AbstractRate>> retMap = new HashMap<String, Map<Long, AbstractRate>>();

		// Without a source department, each staffing item keeps its own department in the key and
		// is copied to every employee. With 2 staffing items and 3 employees this gives up to 6
		// keys.
		if (sourceDepartment == null) {
			// create wage rate info to be used for each employee from department source
			for (StaffingWageRateDataItem wrdi : wrList) {
				for (DimensionInterface e : employeesList) {
					StringBuffer key = generateKeyString(wrdi.getEntity().getObjectId(),
							                             wrdi.getDepartment().getObjectId(),
							                             wrdi.getJobCode().getObjectId(),
							                             ((Employee)e).getObjectId());
					
					Map<Long, AbstractRate> innerMap = new HashMap<Long, AbstractRate>();
					// The ordinal restarts at 0 for each key, so index i is a position in the
					// staffing item's value collection, not a period ID.
					long i = 0;
					for (StaffingWageRateDataItemValue swrdiv : wrdi.getStaffingWageRateDataItemValue()) {
						innerMap.put(i++, swrdiv.getRate());
					}

					// A later staffing item with the same entity, department, job code and
					// employee key replaces the earlier entry.
					retMap.put(key.toString(), innerMap);

				}

			}
		} else {
			// each employee will share the same staffing wage info
			// create wage rate info to be used for each employee from department source
			for (StaffingWageRateDataItem wrdi : wrList) {
				// With a source department, that department's staffing rates are copied to every
				// target department and employee. With 2 staffing items, 3 employees and 4
				// departments this gives up to 24 keys, all for the target department IDs.
				for (DimensionInterface e : employeesList) {
					for (DimensionInterface dep : departmentsList) {
						StringBuffer key = generateKeyString(wrdi.getEntity().getObjectId(),
								                             ((DepartmentCode)dep).getObjectId(),
								                             wrdi.getJobCode().getObjectId(),
								                             ((Employee)e).getObjectId());
						
						Map<Long, AbstractRate> innerMap = new HashMap<Long, AbstractRate>();
						long i = 0;
						for (StaffingWageRateDataItemValue swrdiv : wrdi.getStaffingWageRateDataItemValue()) {
							innerMap.put(i++, swrdiv.getRate());
						}

						retMap.put(key.toString(), innerMap);
					}
				}
			}
			
		}

		return retMap;
	}

	/**
	 * Returns null rather than an empty list, so callers must check for null.
	 */
	@Override
	public <T> List<T> findAllSecured(Class<T> tClass, List<String> recipients) {
		return null;
	}

	/**
	 * Sends enter-base-rate and delete requests to their procedure wrappers; any other calculation
	 * type returns 0 without touching the database.
	 */
	@Override
	public Long calculateBySQL(final FinancialSet srcFinSet, final Map<DimensionsEnum, List<DimensionInterface>> targetDimMap,
	                           final List<FinancialSet> referenceDataSets,
	                           final Map<DimensionsEnum, List<DimensionInterface>> referenceDimMap,
	                           final MeasureUnit timeIncrement, final Date startDate, final Date endDate,
	                           final String sessionId, final SQLStrategyDAO.SQLCalcType sqlCalcType, final Map<String, Object> valueMap) {
		long ret = 0;

		switch (sqlCalcType) {
		case CALC_EMP_ENTER_BASE_WAGE_RATE:
			ret =
					calculateBySQLEnterWageRate(srcFinSet, targetDimMap, 
				                                  referenceDataSets, referenceDimMap, 
				                                  timeIncrement, startDate, endDate, 
				                                  sessionId, sqlCalcType, valueMap);
			break;

		case CALC_EMP_DELETE_WAGE_RATE:
			ret = calculateBySQLDeleteWageRate(srcFinSet, targetDimMap, sessionId);
			break;

		default:
		}
		return ret;
	}

	/**
	 * Sends history-based and job-code-based rate calculations to their procedure wrappers; any
	 * other calculation type returns 0.
	 */
	@Override
	public Long calculateBySQLFromHistorical(final FinancialSet srcFinSet,
	                                         final Map<DimensionsEnum, List<DimensionInterface>> targetDimMap,
	                                         final List<FinancialSet> referenceDataSets,
	                                         final Map<DimensionsEnum, List<DimensionInterface>> referenceDimMap,
	                                         final MeasureUnit timeIncrement, final Date targetStartDate,
	                                         final Date targetEndDate, final Date sourceStartDate,
	                                         final Date sourceEndDate, final String sessionId,
	                                         final SQLStrategyDAO.SQLCalcType sqlCalcType, final Map<String, Object> valueMap) {
		long ret = 0;

		switch (sqlCalcType) {
		case CALC_EMP_WAGE_RATE_FROM_HISTORICAL:
			ret =
					calculateBySQLWageRateFromHistorical(srcFinSet, targetDimMap, referenceDataSets, referenceDimMap, timeIncrement,
						                                    targetStartDate, targetEndDate, sourceStartDate, sourceEndDate, sessionId,
						                                    valueMap);
			break;

		case CALC_EMP_WAGE_RATE_USE_JOB_CODE:
			ret =
					calculateBySQLWageRateUseJobCode(srcFinSet, targetDimMap, referenceDataSets, referenceDimMap, timeIncrement,
						                                    targetStartDate, targetEndDate, sourceStartDate, sourceEndDate, sessionId,
						                                    valueMap);
			break;

		default:
		}
		return ret;

	}


	/**
	 * Calls calc_wage_rate_from_history after checking that all five target dimensions are
	 * filterable, and throws IllegalArgumentException otherwise. Departments, job codes and pay
	 * types are expanded to their leaves before their IDs are staged.
	 */
	private Long calculateBySQLWageRateFromHistorical(final FinancialSet srcFinSet,
	                                                  final Map<DimensionsEnum, List<DimensionInterface>> targetDimMap,
	                                                  final List<FinancialSet> referenceDataSets,
	                                                  final Map<DimensionsEnum, List<DimensionInterface>> referenceDimMap,
	                                                  final MeasureUnit timeIncrement,
	                                                  final Date targetStartDate, final Date targetEndDate,
	                                                  final Date sourceStartDate, final Date sourceEndDate,
	                                                  final String sessionId, final Map<String, Object> valueMap) {
		PersistentBudget budgetScenario = (PersistentBudget) srcFinSet;
		

		List<DimensionInterface> entities = targetDimMap.get(DimensionsEnum.ENTITY);
		List<DimensionInterface> departments = targetDimMap.get(DimensionsEnum.DEPARTMENT);
		List<DimensionInterface> jobCodes = targetDimMap.get(DimensionsEnum.JOB_CODE);
		List<DimensionInterface> payTypes = targetDimMap.get(DimensionsEnum.PAY_TYPE);
		List<DimensionInterface> employees = targetDimMap.get(DimensionsEnum.EMPLOYEE);


		if (isFilterable(entities) && isFilterable(departments) && isFilterable(employees) && isFilterable(jobCodes) &&
		    isFilterable(payTypes)) {


			List<DimensionInterface> departmentLeaves = DimensionInterfaceUtil.extractAllLeaves(departments);
			List<DimensionInterface> jobCodeLeaves = DimensionInterfaceUtil.extractAllLeaves(jobCodes);
			List<DimensionInterface> payTypeLeaves = DimensionInterfaceUtil.extractAllLeaves(payTypes);

			List<Long> entityIds = extractObjectIds(entities);
	 	    List<Long> departmentIds = extractObjectIds(departmentLeaves);
	 	    List<Long> employeeIds = extractObjectIds(employees);
	 	    List<Long> jobCodeIds = extractObjectIds(jobCodeLeaves);
	 	    List<Long> payTypeIds = extractObjectIds(payTypeLeaves);
	 	    
			BudgetProcess bp = DimensionInterfaceUtil.getCurrentBudgetProcess();
			String procedure = "CALC_EMP_WAGE_RATE" + "." + "calc_wage_rate_from_history";
			
			// The input order must match the procedure's parameters: budget process, source data
			// set and type, target data set and type, source start and end, target start and end,
			// percentage change, user name and session ID. These twelve inputs put the out
			// parameters at positions 13 to 15.
			List<Object> params = new ArrayList<Object>();
			params.add(bp.getObjectId());
			// Only the first reference data set is used as the source; an empty list throws
			// IndexOutOfBoundsException.
			PersistentBudget srcDataSet = (PersistentBudget) referenceDataSets.get(0);
			params.add(srcDataSet.getObjectId());
			params.add(srcDataSet.getDataTypeId());
			params.add(budgetScenario.getObjectId());
			params.add(budgetScenario.getDataTypeId());
			
			params.add(new java.sql.Date(sourceStartDate.getTime()));
			params.add(new java.sql.Date(sourceEndDate.getTime()));
			params.add(new java.sql.Date(targetStartDate.getTime()));
			params.add(new java.sql.Date(targetEndDate.getTime()));
			
			// percentageChange must be a Double if present; a missing entry passes null to the
			// procedure.
			params.add((Double) valueMap.get("percentageChange"));
			params.add(SecurityManager.getInstance().getUsername());
			params.add(sessionId);
			
			return processCalculateBySQLWageRateProcedure(entityIds, departmentIds, employeeIds, jobCodeIds, payTypeIds,
					                                      procedure, params);

			
			
		} else
			throw new java.lang.IllegalArgumentException(" Valid Entities, Departments, Employees, Job Codes, Pay Types need to be passed in ");
	}

	/**
	 * Calls use_job_code_wage_rate. Unlike the history variant it does not check that the
	 * dimensions are filterable, and its inputs stop after the two data sets with the source
	 * department ID, user and session, so the out parameters sit at positions 9 to 11.
	 */
	private Long calculateBySQLWageRateUseJobCode(final FinancialSet srcFinSet, final Map<DimensionsEnum, List<DimensionInterface>> targetDimMap,
	                                                              final List<FinancialSet> referenceDataSets,
	                                                              final Map<DimensionsEnum, List<DimensionInterface>> referenceDimMap,
	                                                              final MeasureUnit timeIncrement, final Date targetStartDate,
	                                                              final Date targetEndDate, final Date sourceStartDate,
	                                                              final Date sourceEndDate, final String sessionId,
	                                                              final Map<String, Object> valueMap) {

		PersistentBudget budgetScenario = (PersistentBudget) srcFinSet;

		List<DimensionInterface> entities = targetDimMap.get(DimensionsEnum.ENTITY);
		List<DimensionInterface> departments = targetDimMap.get(DimensionsEnum.DEPARTMENT);
		List<DimensionInterface> jobCodes = targetDimMap.get(DimensionsEnum.JOB_CODE);
		List<DimensionInterface> payTypes = targetDimMap.get(DimensionsEnum.PAY_TYPE);
		List<DimensionInterface> employees = targetDimMap.get(DimensionsEnum.EMPLOYEE);
		List<DimensionInterface> departmentLeaves = DimensionInterfaceUtil.extractAllLeaves(departments);
		List<DimensionInterface> jobCodeLeaves = DimensionInterfaceUtil.extractAllLeaves(jobCodes);
		List<DimensionInterface> payTypeLeaves = DimensionInterfaceUtil.extractAllLeaves(payTypes);

		List<Long> entityIds = extractObjectIds(entities);
 	    List<Long> departmentIds = extractObjectIds(departmentLeaves);
 	    List<Long> employeeIds = extractObjectIds(employees);
 	    List<Long> jobCodeIds = extractObjectIds(jobCodeLeaves);
 	    List<Long> payTypeIds = extractObjectIds(payTypeLeaves);

		BudgetProcess bp = DimensionInterfaceUtil.getCurrentBudgetProcess();
		String procedure = "CALC_EMP_WAGE_RATE" + "." + "use_job_code_wage_rate";
		List<Object> params = new ArrayList<Object>();
		params.add(bp.getObjectId());
		PersistentBudget srcDataSet = (PersistentBudget) referenceDataSets.get(0);
		params.add(srcDataSet.getObjectId());
		params.add(srcDataSet.getDataTypeId());
		params.add(budgetScenario.getObjectId());
		params.add(budgetScenario.getDataTypeId());
		// source_department_id must be a Long if present; a missing entry passes null to the
		// procedure.
		params.add((Long) valueMap.get("source_department_id"));
		params.add(SecurityManager.getInstance().getUsername());
		params.add(sessionId);
		
		return processCalculateBySQLWageRateProcedure(entityIds, departmentIds, employeeIds, jobCodeIds, payTypeIds,
                                                      procedure, params);
	}

	/**
	 * Calls enter_base_wage_rate with a fixed amount for the target scenario over a start-to-end
	 * range, where the start is shifted by monthOffset. No reference data set is passed.
	 */
	private Long calculateBySQLEnterWageRate(final FinancialSet srcFinSet,
	                                         final Map<DimensionsEnum, List<DimensionInterface>> targetDimMap,
	                                         final List<FinancialSet> referenceDataSets,
	                                         final Map<DimensionsEnum, List<DimensionInterface>> referenceDimMap,
	                                         final MeasureUnit timeIncrement, final Date startDate, final Date endDate,
	                                         final String sessionId, final SQLStrategyDAO.SQLCalcType sqlCalcType, final Map<String, Object> valueMap) {
		PersistentBudget budgetScenario = (PersistentBudget) srcFinSet;

		List<DimensionInterface> entities = targetDimMap.get(DimensionsEnum.ENTITY);
		List<DimensionInterface> departments = targetDimMap.get(DimensionsEnum.DEPARTMENT);
		List<DimensionInterface> jobCodes = targetDimMap.get(DimensionsEnum.JOB_CODE);
		List<DimensionInterface> payTypes = targetDimMap.get(DimensionsEnum.PAY_TYPE);
		List<DimensionInterface> employees = targetDimMap.get(DimensionsEnum.EMPLOYEE);
		List<DimensionInterface> departmentLeaves = DimensionInterfaceUtil.extractAllLeaves(departments);
		List<DimensionInterface> jobCodeLeaves = DimensionInterfaceUtil.extractAllLeaves(jobCodes);
		List<DimensionInterface> payTypeLeaves = DimensionInterfaceUtil.extractAllLeaves(payTypes);

		List<Long> entityIds = extractObjectIds(entities);
 	    List<Long> departmentIds = extractObjectIds(departmentLeaves);
 	    List<Long> employeeIds = extractObjectIds(employees);
 	    List<Long> jobCodeIds = extractObjectIds(jobCodeLeaves);
 	    List<Long> payTypeIds = extractObjectIds(payTypeLeaves);

		BudgetProcess bp = DimensionInterfaceUtil.getCurrentBudgetProcess();
		String procedure = "CALC_EMP_WAGE_RATE" + "." + "enter_base_wage_rate";

		List<Object> params = new ArrayList<Object>();
		params.add(bp.getObjectId());

		params.add(budgetScenario.getObjectId());
		params.add(budgetScenario.getDataTypeId());

		// Calendar.add moves the start by whole months and carries into the year, so an offset of
		// 3 from the eleventh month lands in the second month of the next year. A negative offset
		// moves back. A missing monthOffset fails on unboxing.
		Calendar cal = Calendar.getInstance();
		cal.setTime(startDate);
		cal.add(Calendar.MONTH, (Integer) valueMap.get("monthOffset"));
		
		params.add(new java.sql.Date(cal.getTime().getTime()));
		
		params.add(new java.sql.Date(endDate.getTime()));
		// wage_rate_amount must be a Double if present.
		params.add((Double) valueMap.get("wage_rate_amount"));
		params.add(SecurityManager.getInstance().getUsername());
		params.add(sessionId);

		return processCalculateBySQLWageRateProcedure(entityIds, departmentIds, employeeIds, jobCodeIds, payTypeIds,
                                                      procedure, params);

	}


	/**
	 * Calls delete_wage_rate for the target scenario over entities, department leaves, job code
	 * leaves and employees. Pay types are passed as null, so no pay type IDs are staged for this
	 * procedure.
	 */
	private Long calculateBySQLDeleteWageRate(final FinancialSet srcFinSet,
	                                          final Map<DimensionsEnum, List<DimensionInterface>> targetDimMap,
	                                          final String sessionId) {

		BudgetProcess bp = DimensionInterfaceUtil.getCurrentBudgetProcess();
		PersistentBudget budgetScenario = (PersistentBudget) srcFinSet;

		List<DimensionInterface> entities = targetDimMap.get(DimensionsEnum.ENTITY);
		List<DimensionInterface> departments = targetDimMap.get(DimensionsEnum.DEPARTMENT);
		List<DimensionInterface> jobCodes = targetDimMap.get(DimensionsEnum.JOB_CODE);
		List<DimensionInterface> employees = targetDimMap.get(DimensionsEnum.EMPLOYEE);
		List<DimensionInterface> departmentLeaves = DimensionInterfaceUtil.extractAllLeaves(departments);
		List<DimensionInterface> jobCodeLeaves = DimensionInterfaceUtil.extractAllLeaves(jobCodes);
		List<Long> entityIds = extractObjectIds(entities);
 	    List<Long> departmentIds = extractObjectIds(departmentLeaves);
 	    List<Long> employeeIds = extractObjectIds(employees);
 	    List<Long> jobCodeIds = extractObjectIds(jobCodeLeaves);
 	    

		String procedure = "CALC_EMP_WAGE_RATE" + "." + "delete_wage_rate";

		List<Object> params = new ArrayList<Object>();
		params.add(bp.getObjectId());
		params.add(budgetScenario.getObjectId());
		params.add(budgetScenario.getDataTypeId());
		params.add(SecurityManager.getInstance().getUsername());
		params.add(sessionId);

		return processCalculateBySQLWageRateProcedure(entityIds, departmentIds, employeeIds, jobCodeIds, null,
                                                      procedure, params);

	}
	
    /**
     * Shared procedure runner. The ID lists are staged in temporary tables on the same connection
     * and inside the same transaction as the call, before the call runs. The statement gets
     * params.size() + 3 placeholders: inputs fill 1..n, then n+1 and n+2 are BIGINT outputs and
     * n+3 is a VARCHAR output. With 12 inputs the outputs are 13, 14 and 15, and 13 holds the
     * returned count.
     */
    private Long processCalculateBySQLWageRateProcedure(List<Long> entityIds, List<Long> departmentIds, 
                                                       List<Long> employeeIds, List<Long> jobCodeIds,
                                                       List<Long> payTypeIds, String procedure, List<Object> params) {
        Long retCount = 0L;
        Long errorCode = 0L;
        String errorMessage = "";
        Session session = null;
        CallableStatement callableStatement = null;
        try {

            session = getNewSession();

            session.beginTransaction();

            Connection conn = session.connection();
            
            // A null list skips staging for that dimension. Delete passes null pay types this way.
            if(entityIds != null)
                HibernateQueryUtil.populateIdsInTempTable(entityIds, conn,
                                                          DimensionsEnum.ENTITY, "F");
    
            if(departmentIds != null)
                HibernateQueryUtil.populateIdsInTempTable(departmentIds, conn,
                                                          DimensionsEnum.DEPARTMENT,
                                                          "F");
    
            if(employeeIds != null) 
                HibernateQueryUtil.populateIdsInTempTable(employeeIds, conn,
                                                       DimensionsEnum.EMPLOYEE, "F");
    
            if(jobCodeIds != null)
                HibernateQueryUtil.populateIdsInTempTable(jobCodeIds, conn,
                                                          DimensionsEnum.JOB_CODE,
                                                          "F");
    
            if(payTypeIds != null)
                HibernateQueryUtil.populateIdsInTempTable(payTypeIds, conn,
                                                          DimensionsEnum.PAY_TYPE,
                                                          "F");
    
            callableStatement =
                    HibernateQueryUtil.createCallableStatement(conn, procedure, params.size() + 3);
            log.info("---------------" + procedure + "  Start --------------------------");
            log.info("procedure params: " + params);
            // The inputs are bound in list order, which is why each caller adds its params in the
            // exact procedure order.
            HibernateQueryUtil.setParamsForCallableStatement(callableStatement, params);
    
            callableStatement.registerOutParameter((params.size() + 1), java.sql.Types.BIGINT);
            callableStatement.registerOutParameter((params.size() + 2), java.sql.Types.BIGINT);
            callableStatement.registerOutParameter((params.size() + 3), java.sql.Types.VARCHAR);
            callableStatement.executeUpdate();
            
            retCount = callableStatement.getLong(params.size() + 1) ;
            errorCode = callableStatement.getLong(params.size() + 2);
            errorMessage = callableStatement.getString(params.size() + 3);

            log.info("---------------Total Records Calculated = " + retCount);
            log.info("---------------" + procedure + "  End --------------------------");
            callableStatement.clearParameters();
            // The commit covers both the staged IDs and the procedure's changes; any failure
            // before it rolls everything back through the catch.
            session.getTransaction().commit();
        } catch (Exception e) {
            // On any failure the transaction is rolled back, the error is logged and the caller
            // gets a DataSetProcessException with the original exception as its cause.
            session.getTransaction().rollback();
            log.error(procedure + " failed :" + e.getMessage(), e);
            throw new DataSetProcessException(procedure + " failed :" + e.getMessage(), e);
        } finally {
            try {
                // The statement and the session are closed whether the call succeeded or failed,
                // and a failure to close the statement is only logged.
                if (callableStatement != null) callableStatement.close();
            } catch (SQLException e) {
                log.error(procedure + " statement close failed :" + e.getMessage(), e);
            }
            if (session != null) session.close();
        }
    
        return retCount;

    }
    
 	/**
 	 * Collects object IDs in list order, keeping duplicates. Each element must be Persistable or a
 	 * ClassCastException is thrown, and a null list throws NullPointerException.
 	 */
 	public <T> List<Long> extractObjectIds(List<T> baseObjects) {
  	   List<Long> objectIds = new ArrayList<Long>();
  	   for (Persistable baseObj : (List<? extends Persistable>) baseObjects) {
  	       objectIds.add(baseObj.getObjectId());
  	   }
  	   return objectIds;
  	}
    
	/**
	 * Stages dimension members for the session through HibernateQueryUtil; the queries that call
	 * it then read the DEPARTMENT_HOLDER, JOB_CODE_HOLDER and EMPLOYEE_HOLDER tables through that
	 * same session.
	 */
	protected void processTemp(List<DimensionInterface> dimInterfaces, DimensionsEnum dimEnum, Session shortSession) {
		HibernateQueryUtil.processTemp(dimInterfaces, dimEnum, shortSession);
	}
	
	/**
	 * Hibernate native-SQL way to collect row IDs. Departments, job codes and employees are staged
	 * into holder tables first, entities and data sets go in as named split IN lists, and the
	 * BigDecimal results are turned into longs.
	 */
	private List<Long> getObjectIdsWithShortSession(final List<FinancialSet> financialSets, final List<Entity> entities,
	                                            final List<DimensionInterface> departments,
	                                            final List<DimensionInterface> jobCodes,
	                                            final List<DimensionInterface> employees) {
		Session shortSession = getNewSession();
		List<Long> wageRateParamObjectIds = new ArrayList<Long>();
		Long startTime = System.currentTimeMillis();
		// Staging happens on the same short session that runs the query, and before the query
		// runs, so the holder subselects see the staged rows.
		processTemp(DimensionInterfaceUtil.convert(departments, DimensionInterface.class), DimensionsEnum.DEPARTMENT, shortSession);
		processTemp(DimensionInterfaceUtil.convert(jobCodes, DimensionInterface.class), DimensionsEnum.JOB_CODE, shortSession);
		processTemp(DimensionInterfaceUtil.convert(employees, DimensionInterface.class), DimensionsEnum.EMPLOYEE, shortSession);
		Long endTime = System.currentTimeMillis();
		log.info("###### EmployeeWageRateDataItemHibernateDAOImpl.getObjectIdsWithShortSession - Process GTT: " + 
				 (endTime - startTime) / 1000 + " seconds.");
		log.info("###### Departments " + departments.size());
		try {
			
			log.info("###### JobCodes " + jobCodes.size());
			log.info("###### Employees " + employees.size());
			
			shortSession.beginTransaction();
			Map<String, List> resultParamMap = new HashMap();
			StringBuffer sb = new StringBuffer();
           	sb.append(" select objectId");
           	sb.append(" from EMP_WAGERATE_DATA_ITEM g" );
			sb.append(" where 1=1 ");

			String inStatement = null;
			String resultHql = null;

			if (isFilterable(entities)) {

				sb.append(" and  ");
				inStatement = " g.entity_id in  (:entities) ";
				resultHql =
						HibernateQueryUtil.splitBigInStatement(convertToObjIdList((Collection<Persistable>) (Collection) entities), inStatement,
								                               resultParamMap);
				sb.append(resultHql);
			}

			// Each holder condition is added only when its list is filterable; otherwise that
			// dimension is not restricted.
			if (isFilterable(departments)) {
				inStatement = " and g.department_id in (SELECT objectId from DEPARTMENT_HOLDER) ";
				sb.append(inStatement);
			}


			if (isFilterable(jobCodes)) {

				inStatement = " and g.job_code_id in  (SELECT objectId from JOB_CODE_HOLDER) ";
				sb.append(inStatement);

			}

			if (isFilterable(employees)) {
				inStatement = " and g.employee_id in  (SELECT objectId from EMPLOYEE_HOLDER) ";
				sb.append(inStatement);
			}

			// Get DataSets
			   inStatement = " and g.data_set_id in  (:financialSets) ";
			    resultHql =
					HibernateQueryUtil.splitBigInStatement(convertToObjIdList((Collection<Persistable>) (Collection) financialSets), inStatement, resultParamMap);
            sb.append(resultHql);

			SQLQuery sqlQuery = shortSession.createSQLQuery(sb.toString());
			startTime = System.currentTimeMillis();
			if (!resultParamMap.isEmpty()) {
				for (Iterator<String> itr = resultParamMap.keySet().iterator(); itr.hasNext();) {
					String param = itr.next();
					sqlQuery.setParameterList(param, resultParamMap.get(param));
				}
			}
			endTime = System.currentTimeMillis();
			log.info("###### EmployeeWageRateDataItemHibernateDAOImpl.getObjectIdsWithShortSession - Process Parameter Map: " + 
					 (endTime - startTime) / 1000 + " seconds.");
			startTime = System.currentTimeMillis();
			List<BigDecimal> wageRateParamIdsToConvert = sqlQuery.list();
			endTime = System.currentTimeMillis();
			log.info("###### EmployeeWageRateDataItemHibernateDAOImpl.getObjectIdsWithShortSession - sqlQuery.list: " + 
					 (endTime - startTime) / 1000 + " seconds.");
			
			for (BigDecimal b : wageRateParamIdsToConvert) {
				wageRateParamObjectIds.add(b.longValue());
			}
			shortSession.getTransaction().commit();

		} catch (HibernateException e) {
			AllianceExceptionHelper.logAndThrowAllianceException(new AllianceServerSidePagingException("Could not get parameter objectIds",
				                                                                                       e));
		} finally {
			if (shortSession != null) {
				shortSession.close();
			}

		}
		return wageRateParamObjectIds;
    }
    
	/**
	 * JDBC way to collect row IDs. Departments, job codes and employees are staged through
	 * processTemp, and entities and data sets are bound to positional placeholders. The IDs are
	 * read with getLong, so no BigDecimal conversion is needed.
	 */
	private List<Long> getObjectIdsWithJDBC(final List<FinancialSet> financialSets,
                                            final List<Entity> entities, final List<DimensionInterface> departments,
                                            final List<DimensionInterface> jobCodes,
                                            final List<DimensionInterface> employees) {
			Session shortSession = null;
			Connection conn = null;
			List<Long> wageRateParamObjectIds = new ArrayList<Long>();


			// Get Entities
			String entityStatement = " g.entity_id IN (?) ";
			String financialSetStatement = " g.data_set_id IN (?) ";
			LinkedHashMap<Long, Long> parameterMapForEntity = new LinkedHashMap<Long, Long>();
			LinkedHashMap<Long, Long> parameterMapForDataSet = new LinkedHashMap<Long, Long>();
			long nextIndex = 1;

           	StringBuffer retStrEnt = new StringBuffer();
            // splitParamsForJDBC writes the IN fragment into the buffer, maps each placeholder
            // position to an ID, and returns the next free position. The data set part continues
            // from there: if the entity part takes positions 1 and 2, the data set part starts at
            // 3.
            nextIndex = HibernateQueryUtil.splitParamsForJDBC(getObjectIdSet(entities), entityStatement, retStrEnt, parameterMapForEntity, nextIndex);  
            
            StringBuffer retStrDataSet = new StringBuffer();
            nextIndex = HibernateQueryUtil.splitParamsForJDBC(getObjectIdSet(financialSets), financialSetStatement, retStrDataSet, parameterMapForDataSet, nextIndex);        

			StringBuffer sb = new StringBuffer();
			sb.append(" select objectId");
			sb.append(" from EMP_WAGERATE_DATA_ITEM g");
			sb.append(" where 1=1 ");
			// The three holder conditions are always present here, so the query depends on
			// processTemp having run on this session first.
			sb.append(" and g.department_id in (SELECT objectId from DEPARTMENT_HOLDER) ");
			sb.append(" and g.job_code_id in  (SELECT objectId from JOB_CODE_HOLDER) ");
			sb.append(" and g.employee_id in  (SELECT objectId from EMPLOYEE_HOLDER) ");
			sb.append(" and ( " + retStrEnt + ") ");
			sb.append(" and ( " + retStrDataSet + ") ");

			PreparedStatement ps = null;
			ResultSet rs = null;

			try {
				shortSession = getNewSession();
				shortSession.beginTransaction();
				conn = shortSession.connection();


				Long startTime = System.currentTimeMillis();
				// Staging uses the same short session whose connection then prepares the
				// statement, so both work in the same database session.
				processTemp(DimensionInterfaceUtil.convert(departments, DimensionInterface.class), DimensionsEnum.DEPARTMENT, shortSession);
				processTemp(DimensionInterfaceUtil.convert(jobCodes, DimensionInterface.class), DimensionsEnum.JOB_CODE, shortSession);
				processTemp(DimensionInterfaceUtil.convert(employees, DimensionInterface.class), DimensionsEnum.EMPLOYEE, shortSession);
				Long endTime = System.currentTimeMillis();
				log.info("###### EmployeeWageRateDataItemHibernateDAOImpl.getObjectIdsWithJDBC - Process GTT: " + 
						 (endTime - startTime) / 1000 + " seconds.");
				log.info("###### Departments " + departments.size());
				log.info("###### JobCodes " + jobCodes.size());
				log.info("###### Employees " + employees.size());

				startTime = System.currentTimeMillis();
				ps = conn.prepareStatement(sb.toString());
				
				// Each map key is the placeholder position itself, so the two maps can be bound in
				// either order without shifting positions.
				for (int i = 0; i < 2; i++) {
					long bindIndex = 1;
					if (i == 0) {
						for (final Iterator<Long> itr = parameterMapForEntity.keySet().iterator(); itr.hasNext();) {
							long bindIndexKey = itr.next();
							ps.setLong((int) bindIndexKey, parameterMapForEntity.get(bindIndexKey).longValue());
							bindIndex++;
						}
					} else {
						for (final Iterator<Long> itr = parameterMapForDataSet.keySet().iterator(); itr.hasNext();) {
							long bindIndexKey = itr.next();
							ps.setLong((int) bindIndexKey, parameterMapForDataSet.get(bindIndexKey).longValue());
							bindIndex++;
						}
					}
				}
				endTime = System.currentTimeMillis();
				log.info("###### EmployeeWageRateDataItemHibernateDAOImpl.getObjectIdsWithJDBC - bind keys: " + 
						 (endTime - startTime) / 1000 + " seconds.");
				startTime = System.currentTimeMillis();
				rs = ps.executeQuery();
				endTime = System.currentTimeMillis();
				log.info("###### EmployeeWageRateDataItemHibernateDAOImpl.getObjectIdsWithJDBC - executeQuery: " + 
						 (endTime - startTime) / 1000 + " seconds.");
				startTime = System.currentTimeMillis();
				while (rs.next())
					wageRateParamObjectIds.add(rs.getLong(1));
				
				endTime = System.currentTimeMillis();
				log.info("###### EmployeeWageRateDataItemHibernateDAOImpl.getObjectIdsWithJDBC - iterate rs: " + 
						 (endTime - startTime) / 1000 + " seconds.");
				
				// The commit goes through the JDBC connection taken from the session rather than
				// through the Hibernate transaction.
				conn.commit();

			} catch (SQLException e) {
				AllianceExceptionHelper.logAndThrowAllianceException(new AllianceServerSidePagingException("EmployeeWageRateDataItemHibernateDAOImpl.getObjectIdsWithJDBC - Could not get objectIds",
					                                                                                       e));
				try {
					conn.rollback();
				} catch (SQLException e1) {
					e1.printStackTrace();
				}
			} finally {

				try {
					if (ps != null) ps.close();
					if (rs != null) rs.close();
				} catch (SQLException e) {
					e.printStackTrace();
				} finally {
					shortSession.close();
				}
			}
			return wageRateParamObjectIds;
		}
	
	/**
	 * Returns null for a null or empty list. Otherwise it returns the distinct object IDs in
	 * first-seen order, silently skipping elements that are not BaseObject. For objects with IDs
	 * 5, 7, 5 it returns {5, 7}.
	 */
	private Set<Long> getObjectIdSet(final List baseObjects) {
		if (baseObjects == null || baseObjects.isEmpty()) {
			return null;
		}
		Set<Long> idSet = new LinkedHashSet<Long>();
		for (Object element : baseObjects) {
			if (element instanceof BaseObject) {
				idSet.add(((BaseObject) element).getObjectId());
			}
		}
		return idSet;
	}
	
	/**
	 * Splits the IDs into chunks of at most 999 keyed 1, 2, 3 and so on; an empty list gives an
	 * empty map. The inner loop stops on either the chunk limit or the end of the input, so a list
	 * of exactly 999 IDs makes one chunk. The result is a HashMap, so callers get no guaranteed
	 * chunk order.
	 */
	private Map<Long, List<Long>> generateBatchMap(List<Long> objectIds) {
		
		List<Long> returnedIds = new ArrayList<Long>();
		Map<Long, List<Long>> aMap = new HashMap<Long, List<Long>>();
		int size = objectIds.size();
		int count = 0;
		Long key = 1L;
		int index = 0;
		boolean isEmpty = false;
	
		while(size > 0 && index < size) {
			// isEmpty becomes true once the last ID is taken, which ends the final, shorter chunk
			// without reading past the list.
			while (count < 999 && !isEmpty) {
				returnedIds.add(objectIds.get(index));
				index++;
				count++;
				
				if(size == index) {
					isEmpty = true;
				}
			}
			aMap.put(key, returnedIds);
			key = key + 1;
			count = 0;
			returnedIds = new ArrayList<Long>();
		}
		
		return aMap;

	}
	
	/**
	 * Builds native SQL that counts distinct entity, department, job code and employee tuples. The
	 * holder conditions need the holder tables to be filled on the executing session, and the
	 * entity and data set lists are named parameters collected in resultParamMap.
	 */
	private final StringBuffer getRetrieveValueCountHQL(final List<FinancialSet> financialSets,
	                                                    final List<Entity> entities,
	                                                    final List<DepartmentCode> departments,
	                                                    final List<JobCode> jobCodes, final List<Employee> employees,
	                                                    final Map<String, List> resultParamMap) {

		StringBuffer sb = new StringBuffer();
		sb.append("  ");
		sb.append(" select ");
		sb.append(" count(*) ");
		sb.append(" from ");
		sb.append("(select distinct g.entity_id, g.department_id, g.job_code_id, g.employee_id from");
		sb.append(" EMP_WAGERATE_DATA_ITEM g ");

		sb.append(" where 1=1 ");

		String inStatement = null;
		String resultHql = null;

		if (isFilterable(entities)) {
			sb.append(" and  ");
			inStatement = " g.entity_id in  (:entities) ";
			resultHql =
					HibernateQueryUtil.splitBigInStatement(convertToObjIdList((Collection<Persistable>) (Collection) entities), inStatement, resultParamMap);
			sb.append(resultHql);
		}

		if (isFilterable(departments)) {
			inStatement = " and g.department_id in (SELECT objectId from DEPARTMENT_HOLDER) ";
			sb.append(inStatement);
		}

		if (isFilterable(jobCodes)) {
			inStatement = " and g.job_code_id in  (SELECT objectId from JOB_CODE_HOLDER) ";
			sb.append(inStatement);
		}

		if (isFilterable(employees)) {
			inStatement = " and g.employee_id in  (SELECT objectId from employee_holder) ";
			sb.append(inStatement);
		}

		if (isFilterable(financialSets)) {

			sb.append(" and  ");
			inStatement = " g.DATA_SET_ID IN  (:finsets) ";
			resultHql =
					HibernateQueryUtil.splitBigInStatement(convertToObjIdList((Collection<Persistable>) (Collection) financialSets), inStatement, resultParamMap);
			sb.append(resultHql);
		}


		return sb;

	}


	/**
	 * Return a list of EmployeeWageRateDataItem object ids
	 */
	private final List<Long> getWageRateDataItemIds(final List<FinancialSet> financialSets, final List<Entity> entities,
	                                                final List<DepartmentCode> departments,
	                                                final List<JobCode> jobCodes, final List<Employee> employees) {

		// The SQL is built before any staging, but the holder tables are filled inside the try on
		// the same session and before the query is created, and the subselects depend on that
		// order.
		List<Long> ids = new ArrayList<Long>();
		Map<String, List> resultParamMap = new HashMap<String, List>();
		final StringBuilder sb = new StringBuilder();
		sb.append("select g.OBJECTID from ");
		sb.append("EMP_WAGERATE_DATA_ITEM g ");

		sb.append("where 1=1 ");


		String inStatement = null;
		String resultSql = null;

		// Entities and data sets use named IN lists gathered in resultParamMap; departments, job
		// codes and employees are matched through holder-table subselects.
		if (isFilterable(entities)) {

			sb.append(" and  ");

			inStatement = " g.entity_id in  (:entities) ";
			resultSql =
					HibernateQueryUtil.splitBigInStatement(convertToObjIdList((Collection<Persistable>) (Collection) entities), inStatement, resultParamMap);
			sb.append(resultSql);
		}

		if (isFilterable(departments)) {

			inStatement = " and g.department_id in (SELECT objectId from DEPARTMENT_HOLDER) ";
			sb.append(inStatement);
		}

		if (isFilterable(jobCodes)) {

			inStatement = " and g.job_code_id in  (SELECT objectId from JOB_CODE_HOLDER) ";
			sb.append(inStatement);
		}

		if (isFilterable(employees)) {


			inStatement = " and g.employee_id in  (SELECT objectId from employee_holder) ";

			sb.append(inStatement);
		}

		if (isFilterable(financialSets)) {
			sb.append(" and  ");
			inStatement = " g.DATA_SET_ID IN  (:finsets) ";
			resultSql =
					HibernateQueryUtil.splitBigInStatement(convertToObjIdList((Collection<Persistable>) (Collection) financialSets), inStatement, resultParamMap);
			sb.append(resultSql);
		}


		Session session = null;
		try {
			session = getNewSession();
			session.beginTransaction();

			// The three lists are recast to the raw List that processTemp expects; the staged rows
			// belong to this session only.
			processTemp((List) departments, DimensionsEnum.DEPARTMENT, session);
			processTemp((List) jobCodes, DimensionsEnum.JOB_CODE, session);
			processTemp((List) employees, DimensionsEnum.EMPLOYEE, session);

			log.info(">>>>>> sql:" + sb.toString());

			SQLQuery sqlQuery = session.createSQLQuery(sb.toString());

			if (!resultParamMap.isEmpty()) {
				for (Iterator<String> itr = resultParamMap.keySet().iterator(); itr.hasNext();) {
					String param = itr.next();
					sqlQuery.setParameterList(param, resultParamMap.get(param));
				}
			}

			// The native query returns object IDs as BigDecimal, and they are turned into longs in
			// query order.
			List<BigDecimal> results = sqlQuery.list();

			for (BigDecimal d : results) {
				ids.add(d.longValue());
			}


		} catch (HibernateException e) {
			AllianceExceptionHelper.logAndThrowAllianceException(new AllianceServerSidePagingException("Could not get ObjectIDs for Employee WageRate Data Item",
			                                                                                           e));

		} finally {
			if (session != null) {
				session.getTransaction().commit();
				session.close();
			}

		}
		return ids;

	}
    
	/**
	 * Counts EMP_WAGERATE_DATA_ITEM rows, not distinct tuples, matching the filters. Departments,
	 * job codes and employees are read from the T_ holder tables filled by
	 * populateObjectIdHolders, and entities and data sets are bound to positional placeholders.
	 */
	private final int getDimensionCountByTempTables(final List<FinancialSet> financialSets,
	                                                final List<Entity> entities,
	                                                final List<DepartmentCode> departments,
	                                                final List<JobCode> jobCodes, final List<Employee> employees) {

		Session shortSession = null;
		Connection conn = null;
		int dimensionCount = 0;

		// Get Entities
		String entityStatement = " g.entity_id IN (?) ";
		String financialSetStatement = " g.data_set_id IN (?) ";
		LinkedHashMap<Long, Long> parameterMapForEntity = new LinkedHashMap<Long, Long>();
		LinkedHashMap<Long, Long> parameterMapForDataSet = new LinkedHashMap<Long, Long>();
		long nextIndex = 1;

       	StringBuffer retStrEnt = new StringBuffer();
        // Placeholder positions continue from the entity part into the data set part, and the map
        // keys are used directly as bind positions.
        nextIndex = HibernateQueryUtil.splitParamsForJDBC(getObjectIdSet(entities), entityStatement, retStrEnt, parameterMapForEntity, nextIndex);   
        
        StringBuffer retStrDataSet = new StringBuffer();
        nextIndex = HibernateQueryUtil.splitParamsForJDBC(getObjectIdSet(financialSets), financialSetStatement, retStrDataSet, parameterMapForDataSet, nextIndex);              
        
        

		StringBuffer sb = new StringBuffer();
		sb.append(" select count(*)");
		sb.append(" from EMP_WAGERATE_DATA_ITEM g");
		sb.append(" where 1=1 ");
		sb.append(" and g.department_id in (SELECT objectId from T_DEPARTMENT_HOLDER) ");
		sb.append(" and g.job_code_id in  (SELECT objectId from T_JOB_CODE_HOLDER) ");
		sb.append(" and g.employee_id in  (SELECT objectId from T_EMPLOYEE_HOLDER) ");
		sb.append(" and ( " + retStrEnt + ") ");
		sb.append(" and ( " + retStrDataSet + ") ");

	
		PreparedStatement ps = null;
		ResultSet rs = null;

		try {
			shortSession = getNewSession();
			shortSession.beginTransaction();
			conn = shortSession.connection();


			Long startTime = System.currentTimeMillis();
			List<Long> departmentIds = extractObjectIds(departments);
			List<Long> jobCodeIds = extractObjectIds(jobCodes);
			List<Long> employeeIds = extractObjectIds(employees);

			
            // The holders are filled on the same connection that runs the count, and before the
            // count runs.
            HibernateQueryUtil.populateObjectIdHolders(departmentIds, conn, DimensionsEnum.DEPARTMENT);
            HibernateQueryUtil.populateObjectIdHolders(jobCodeIds, conn, DimensionsEnum.JOB_CODE);            
            HibernateQueryUtil.populateObjectIdHolders(employeeIds, conn, DimensionsEnum.EMPLOYEE);
				
			Long endTime = System.currentTimeMillis();
			log.info("###### EmployeeWageRateDataItemHibernateDAOImpl.getDimensionCountByTempTables - Process GTT: " + 
					 (endTime - startTime) / 1000 + " seconds.");
			log.info("###### Departments " + departments.size());
			log.info("###### JobCodes " + jobCodes.size());
			log.info("###### Employees " + employees.size());

			startTime = System.currentTimeMillis();
			ps = conn.prepareStatement(sb.toString());
			
			for (int i = 0; i < 2; i++) {
				long bindIndex = 1;
				if (i == 0) {
					for (final Iterator<Long> itr = parameterMapForEntity.keySet().iterator(); itr.hasNext();) {
						long bindIndexKey = itr.next();
						ps.setLong((int) bindIndexKey, parameterMapForEntity.get(bindIndexKey).longValue());
						bindIndex++;
					}
				} else {
					for (final Iterator<Long> itr = parameterMapForDataSet.keySet().iterator(); itr.hasNext();) {
						long bindIndexKey = itr.next();
						ps.setLong((int) bindIndexKey, parameterMapForDataSet.get(bindIndexKey).longValue());
						bindIndex++;
					}
				}
			}
			endTime = System.currentTimeMillis();
			log.info("###### EmployeeWageRateDataItemHibernateDAOImpl.getDimensionCountByTempTables - bind keys: " + 
					 (endTime - startTime) / 1000 + " seconds.");
			startTime = System.currentTimeMillis();
			rs = ps.executeQuery();
			endTime = System.currentTimeMillis();
			log.info("###### EmployeeWageRateDataItemHibernateDAOImpl.getDimensionCountByTempTables - Count query time: " + 
					 (endTime - startTime) / 1000 + " seconds.");
			startTime = System.currentTimeMillis();
			// A single row is expected; if the query returns none, the count stays 0.
			if (rs.next())
				dimensionCount = rs.getInt(1);
	
			endTime = System.currentTimeMillis();
			log.info("###### EmployeeWageRateDataItemHibernateDAOImpl.getDimensionCountByTempTables - # of Wage Rate Data Items Found:"
					 + dimensionCount);
			conn.commit();

		} catch (SQLException e) {
			AllianceExceptionHelper.logAndThrowAllianceException(new AllianceServerSidePagingException("EmployeeWageRateDataItemHibernateDAOImpl.getDimensionCountByTempTables - Could not get dimension count",
				                                                                                       e));
			try {
				conn.rollback();
			} catch (SQLException e1) {
				e1.printStackTrace();
			}
		} finally {

			try {
				if (ps != null) ps.close();
				if (rs != null) rs.close();
			} catch (SQLException e) {
				e.printStackTrace();
			} finally {
				shortSession.close();
			}
		}

		return dimensionCount;

	}

	/**
	 * Asks get_dim_count_for_preview how many rows a history-based calculation would touch.
	 * financialSets must hold the target at index 0 and the source at index 1, and fewer than two
	 * entries throws IndexOutOfBoundsException. The four inputs are budget process, target ID,
	 * source ID and source data type, so the count comes back at position 5.
	 */
	@Override
	public int getCountFromHistorical(List<FinancialSet> financialSets,
			Map<DimensionsEnum, List<DimensionInterface>> dimsMap) {
		
	   	BudgetProcess bp = DimensionInterfaceUtil.getCurrentBudgetProcess();

	   	PersistentBudget targetDS = (PersistentBudget)financialSets.get(0);
	   	PersistentBudget sourceDS = (PersistentBudget)financialSets.get(1);
	   	
	   	List<Object> params = new ArrayList<Object>();
	   	params.add(bp.getObjectId());
	   	params.add(targetDS.getObjectId());
	   	params.add(sourceDS.getObjectId());	   	
	   	params.add(sourceDS.getDataTypeId());
	   	
	   	Session shortSession = null;
	   	Connection conn = null;

	   	Long retCount = 0L;
		Long errorCode = 0L;
		String errorMessage = "";
		CallableStatement callableStatement = null;

	   	String procedure = "CALC_EMP_WAGE_RATE" + "." + "get_dim_count_for_preview"; 

	   	
	   	try {
	   		shortSession = getNewSession();
	   		shortSession.beginTransaction();
	   		conn = shortSession.connection();

			List<DimensionInterface> entities = dimsMap.get(DimensionsEnum.ENTITY);
			List<DimensionInterface> departments = dimsMap.get(DimensionsEnum.DEPARTMENT);	
			List<DimensionInterface> jobCodes = dimsMap.get(DimensionsEnum.JOB_CODE);
			List<DimensionInterface> payTypes = dimsMap.get(DimensionsEnum.PAY_TYPE);
			List<DimensionInterface> employees = dimsMap.get(DimensionsEnum.EMPLOYEE);

			// Departments, job codes and pay types are expanded to their leaves, matching what
			// calc_wage_rate_from_history receives.
			List<DimensionInterface> departmentLeaves = DimensionInterfaceUtil.extractAllLeaves(departments);
			List<DimensionInterface> jobCodeLeaves = DimensionInterfaceUtil.extractAllLeaves(jobCodes);
			List<DimensionInterface> payTypeLeaves = DimensionInterfaceUtil.extractAllLeaves(payTypes);

			List<Long> entityIds = extractObjectIds(entities);
	 	    List<Long> departmentIds = extractObjectIds(departmentLeaves);
	 	    List<Long> employeeIds = extractObjectIds(employees);
	 	    List<Long> jobCodeIds = extractObjectIds(jobCodeLeaves);
	 	    List<Long> payTypeIds = extractObjectIds(payTypeLeaves);
	 	       	    
	   		// Entities and pay types are staged with populateIdsInTempTable, while departments,
	   		// job codes and employees go to the object ID holders; both kinds of staging share the
	   		// connection the procedure runs on.
	   		if(entityIds != null)
	   			HibernateQueryUtil.populateIdsInTempTable(entityIds, conn, DimensionsEnum.ENTITY, "F");
	        if(payTypeIds != null)
	         	HibernateQueryUtil.populateIdsInTempTable(payTypeIds, conn, DimensionsEnum.PAY_TYPE, "F");

	        
	   		if (departmentIds != null)
		 		HibernateQueryUtil.populateObjectIdHolders(departmentIds, conn, DimensionsEnum.DEPARTMENT);
		 	if (jobCodeIds != null)
		 		HibernateQueryUtil.populateObjectIdHolders(jobCodeIds, conn, DimensionsEnum.JOB_CODE);
		 	if (employeeIds != null) 
		 		HibernateQueryUtil.populateObjectIdHolders(employeeIds, conn, DimensionsEnum.EMPLOYEE);

	      
	   		callableStatement = HibernateQueryUtil.createCallableStatement(conn, procedure, params.size() + 3);
	   		log.info("---------------" + procedure + "  Start --------------------------");
	   		log.info("procedure params: " + params);
            HibernateQueryUtil.setParamsForCallableStatement(callableStatement, params);
	   		
	   		// The out parameters follow the inputs the same way as in
	   		// processCalculateBySQLWageRateProcedure: positions 5, 6 and 7 for four inputs.
	   		callableStatement.registerOutParameter((params.size() + 1), java.sql.Types.BIGINT);
	   		callableStatement.registerOutParameter((params.size() + 2), java.sql.Types.BIGINT);
	   		callableStatement.registerOutParameter((params.size() + 3), java.sql.Types.VARCHAR);
	   		callableStatement.executeUpdate();
	   		
	   		retCount = callableStatement.getLong(params.size() + 1);
			errorCode = callableStatement.getLong(params.size() + 2);
			errorMessage = callableStatement.getString(params.size() + 3);
	   		
		   	log.info("--------------- Total Records counted = " + retCount);
		   	log.info("---------------" + procedure + "  End --------------------------");
	   		callableStatement.clearParameters();
	   		
	   		shortSession.getTransaction().commit();

	   	} catch (SQLException e) {
	   				shortSession.getTransaction().rollback();
                    log.error(procedure + " failed :" + e.getMessage(), e);
	   	} finally {
	   		try {
	   			if (callableStatement != null) callableStatement.close();
	   		} catch (SQLException e) {
	   			log.error(procedure + " statement close failed :" + e.getMessage(), e);
	   		}
	   		if (shortSession != null) shortSession.close();
	   	}



	   	// The long count is narrowed with intValue, so a value beyond int range does not keep its
	   	// value.
	   	return retCount.intValue();
		
	}
	
	
	/**
	 * JDBC totals query used for the historical rate. Departments, job codes and employees are
	 * matched through the T_ holder tables, pay types through OBJECTID_HOLDER rows with ROW_TYPE
	 * 9, and entities through split positional IN lists. Each result row becomes a quantity keyed
	 * by generateKeyString.
	 */
	private Map<String, AbstractQuantity> getTotalsByJDBC(final PersistentBudget sourceDataSet,
		                                                   final List<DimensionInterface> entities,
		                                                   final List<DimensionInterface> departments,
		                                                   final List<DimensionInterface> jobCodes,
		                                                   final List<DimensionInterface> payTypes,
		                                                   final List<DimensionInterface> employees,
		                                                   final Date startMonth, final Date endMonth,
		                                                   final MeasureUnit timeIncrement, final DomainType dType) {

		final Map<String, List> resultParamMap = new HashMap<String, List>();
			
		String inStatement = null;
		String resultSql = null;
			
		Session shortSession = super.getNewSession();
		Connection conn = shortSession.connection();
		PreparedStatement ps = null;
		ResultSet rs = null;
			
		StringBuffer sb = new StringBuffer();

		if (DomainType.EMPLOYEE_HOURS == dType) {
			sb.append(" select h.entity_id, h.department_id, h.job_code_id, h.employee_id,  sum(h.total_hours) AS sum_hrs ");
			sb.append(" FROM ");
			sb.append(" emp_hours_item_value h ");
		} else {
			sb.append(" select h.entity_id, h.department_id, h.job_code_id, h.employee_id,  sum(h.total_salary) AS sum_sal ");
			sb.append(" FROM ");
			sb.append(" emp_expense_item_value h ");
		}			
			
		// The holder conditions are written into the SQL whether or not the matching lists are
		// filterable; staging below happens only for filterable lists.
		sb.append(" where 1=1 ");
		
		sb.append(" AND h.department_id in (select OBJECTID from T_DEPARTMENT_HOLDER)");
		sb.append(" AND h.job_code_id in (select OBJECTID from T_JOB_CODE_HOLDER)");
		sb.append(" AND h.employee_id in (select OBJECTID from T_EMPLOYEE_HOLDER)");
		sb.append(" AND h.pay_type_id in (select OBJECTID_1 from OBJECTID_HOLDER where ROW_TYPE=9)");
		// Placeholders 1 to 4 are start month, end month, time increment and data type, in that
		// order, which is why entity binding starts at position 5.
		sb.append(" AND h.period_value >= ? ");
		sb.append(" AND h.period_value <= ? ");
		sb.append(" AND h.time_increment = ? ");
		sb.append(" AND h.data_type_id = ? ");		

		
		LinkedHashMap<Long, Long> parameterMapForEntity = new LinkedHashMap<Long, Long>();
	

		// For example, three entities take positions 5, 6 and 7 in the IN fragment.
		long nextIndex = 5;

		if (isFilterable(entities)) {
			
			sb.append(" AND  ");
			String entityStatement = " h.entity_id IN  (?) ";
           	StringBuffer retStrEnt = new StringBuffer();
            nextIndex = HibernateQueryUtil.splitParamsForJDBC(getObjectIdSet(entities), entityStatement, retStrEnt, parameterMapForEntity, nextIndex);           	
			sb.append(retStrEnt);
		}
		
		
		Map<String, AbstractQuantity>  factMap = new HashMap<String, AbstractQuantity >();
		
		try {
			
			// Turning off auto-commit keeps the staged holder rows and the query in one
			// transaction, which is committed after the results are read.
			conn.setAutoCommit(false);
			

			if (isFilterable(departments)) {
				List<Long> departmentIds = DimensionInterfaceUtil.extractObjectIds(departments);
				HibernateQueryUtil.populateObjectIdHolders(departmentIds, conn, DimensionsEnum.DEPARTMENT);
			}

			if (isFilterable(jobCodes)) {
				List<Long> jobCodeIds = DimensionInterfaceUtil.extractObjectIds(jobCodes);
				HibernateQueryUtil.populateObjectIdHolders(jobCodeIds, conn, DimensionsEnum.JOB_CODE);
			}
			
			if (isFilterable(payTypes)) {
				List<Long> payTypeIds = DimensionInterfaceUtil.extractObjectIds(payTypes);
				HibernateQueryUtil.populateIdsInTempTable(payTypeIds, conn, DimensionsEnum.PAY_TYPE, "F");
			}

			if (isFilterable(employees)) {
				List<Long> employeeIds = DimensionInterfaceUtil.extractObjectIds(employees);
				HibernateQueryUtil.populateObjectIdHolders(employeeIds, conn, DimensionsEnum.EMPLOYEE);
			}
			
			sb.append(" GROUP BY h.entity_id, h.department_id, h.job_code_id, h.employee_id ");

			ps = conn.prepareStatement(sb.toString());


		    ps.setDate(1, new java.sql.Date(startMonth.getTime()));
		    ps.setDate(2, new java.sql.Date(endMonth.getTime()));
		   	ps.setInt(3, timeIncrement.getId());
		   	ps.setLong(4, sourceDataSet.getType().getObjectId());
	
		
		   	for (final Iterator<Long> itr = parameterMapForEntity.keySet().iterator(); itr.hasNext();) {
			  long bindIndexKey = itr.next();
			  ps.setLong((int) bindIndexKey, parameterMapForEntity.get(bindIndexKey).longValue());
		   	}
			
			rs = ps.executeQuery();
	
			while (rs.next()) {
				
				Long entityId = rs.getLong(1);
				Long departmentId = rs.getLong(2);
				Long jobCodeId = rs.getLong(3);
				Long employeeId = rs.getLong(4);
				// getDouble returns 0 for a SQL NULL, so a NULL sum becomes zero here. Zero hours
				// are then skipped by the divide-by-zero check in calculateWageRateFromHistory.
				Double totValue = rs.getDouble(5);
				
				
				if (DomainType.EMPLOYEE_HOURS == dType) {
				
					// Hours use the statistic precision from SpreadPrecision and salaries use 2
					// decimal places, the same as in getTotals.
					AbstractQuantity totalHours = StatisticQuantity.create (totValue,
					                                                                           SpreadPrecision.instance().getStatisticPrecision());
						
					StringBuffer key = generateKeyString(entityId, departmentId, jobCodeId, employeeId);
					factMap.put(key.toString(), totalHours);				
				} else {

					Double totSalary = (totValue == null) ? null : totValue.doubleValue();	
					AbstractQuantity totalSalary = MoneyQuantity.create(totSalary, 2);
					StringBuffer key = generateKeyString(entityId, departmentId, jobCodeId, employeeId);
					factMap.put(key.toString(), totalSalary);
					
				}
					
			}
			
			conn.commit();
			
		} catch (SQLException e) {
			// On a SQLException the work is rolled back and the error is rethrown.
			try {
				conn.rollback();
				e.printStackTrace();
			} catch (SQLException e1) {
			}
			// The SQLException is wrapped in a HibernateException with its cause attached.
			throw new HibernateException("Could not calculate totals", e);
		} finally {
			// The result set, statement and connection are closed in that order, errors while
			// closing are ignored, and the session is closed afterwards in any case.
			try {
				if (rs != null) rs.close();
				if (ps != null) ps.close();
				if (conn != null) conn.close();
				
			} catch (SQLException e) {
			}
			shortSession.close();
			
	    }

		return factMap;
	}
		

}
