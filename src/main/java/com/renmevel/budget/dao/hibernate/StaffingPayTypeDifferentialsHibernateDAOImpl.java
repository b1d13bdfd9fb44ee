/*
 * Reads and writes staffing pay-type differentials, which are stored as four concrete classes, one
 * for each pairing of department code or department group with job code or job code group. Most
 * lookups split the requested departments and job codes into leaves and groups, run one query per
 * pairing that has entries on both sides, and merge the results. The paged and coordinate variants
 * work in short-lived sessions, and an object-id variant first collects matching ids with plain
 * JDBC, then loads them in batches through HQL. Saves and deletes record items in a per-thread
 * tracking cache keyed by financial set, entity, department, job code and pay type; reads
 * synchronize with that cache, and the scalar coordinate queries append tracked items not yet in
 * the database. Dimension coordinates are four-element arrays ordered entity, department, job
 * code, pay type, and wage-rate averages and historical data come from base-class sums and an
 * injected hours data-item DAO.
 */
package com.renmevel.budget.dao.hibernate;

import com.renmevel.budget.dao.StaffingHoursDataItemDAO;
import com.renmevel.budget.dao.StaffingPayTypeDifferentialsDAO;
import com.renmevel.budget.differential.AbstractStaffingPayTypeDifferential;
import com.renmevel.budget.differential.StaffingDeptGroupJobCodeDifferential;
import com.renmevel.budget.differential.StaffingDeptGroupJobCodeGroupDifferential;
import com.renmevel.budget.differential.StaffingDeptJobCodeDifferential;
import com.renmevel.budget.differential.StaffingDeptJobCodeGroupDifferential;
import com.renmevel.budget.domain.AbstractStaffingHoursDataItem;
import com.renmevel.budget.domain.LightWeightDataItem;
import com.renmevel.budget.domain.MeasureUnit;
import com.renmevel.budget.forecast.Forecast;
import com.renmevel.codesets.domain.DepartmentCodeGroup;
import com.renmevel.codesets.domain.JobCodeGroup;
import com.renmevel.codesets.domain.PayTypeCodeGroup;
import com.renmevel.common.domain.DataType;
import com.renmevel.common.domain.FinancialSet;
import com.renmevel.common.domain.JobCode;
import com.renmevel.dao.AbstractStaffingHibernateDAO;
import com.renmevel.dao.FactDataDAO;
import com.renmevel.domain.BaseObject;
import com.renmevel.domain.DepartmentCode;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.domain.Entity;
import com.renmevel.domain.Persistable;
import com.renmevel.error.AllianceExceptionHelper;
import com.renmevel.error.AllianceServerSidePagingException;
import com.renmevel.numerics.AbstractRate;
import com.renmevel.rules.domain.AbsoluteTimeSelection;
import com.renmevel.rules.helper.HibernateQueryUtil;
import com.renmevel.util.DimensionInterfaceUtil;
import com.renmevel.util.GlobalDimensionManager;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.SQLQuery;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.HibernateCallback;

public class StaffingPayTypeDifferentialsHibernateDAOImpl extends AbstractStaffingHibernateDAO implements StaffingPayTypeDifferentialsDAO
{
	private static final Logger LOG = Logger.getLogger(StaffingPayTypeDifferentialsHibernateDAOImpl.class.getName());

	/**
	 * Injected through setStaffingHoursDataItemDAO; the three historical-data methods near the end
	 * delegate to it, so it must be set before any of them runs.
	 */
	protected StaffingHoursDataItemDAO staffingHoursDataItemDAO;

	public Class getDomainClass()
	{
		return AbstractStaffingPayTypeDifferential.class;
	}
	
	/**
	 * Builds the HQL shared by the non-paged and paged per-class loaders into hql and records
	 * every named parameter list in resultParamMap, which the caller must then bind with
	 * setParameterList. className is the simple entity name, so it alone decides which of the four
	 * differential classes is queried. Departments and job codes are bound as object ids through
	 * convertToObjIdList because the classes map them as id properties, while entities, pay types
	 * and financial sets are bound as mapped objects.
	 */
	private void initCommonHql(final List<Entity> entity, final List<FinancialSet> finSet, final List<DimensionInterface> deptCodes,
			final List<DimensionInterface> jobCodes, final List<DimensionInterface> payTypes,
			final String className, final StringBuffer hql, Map<String, List> resultParamMap)
			{
		String inStatement = "";
		String resultHql = "";

		hql.append(" from ").append(className).append(" diff ");
		
		// The collection fetch join returns one row per differential value, so a differential with
		// three values comes back three times; every caller collapses those rows through a Set.
		hql.append(" left join fetch diff.payTypeDifferentialValues val ");
		
		// A left join, so the fetch itself keeps rows without a financial set; such rows are still
		// excluded later by the financial set condition, since a null never matches the IN list.
		hql.append(" left join fetch diff.financialSet b ");
				
		hql.append(" join fetch diff.entity entity ");
		hql.append(" join fetch diff.payType p ");

		// "1=1" lets each condition start with " and ". Entities and financial sets are required;
		// an empty department, job code or pay type list adds no condition, so that dimension is
		// not filtered.
		hql.append(" where 1=1 ");

		hql.append(" and ");
		inStatement = " diff.entity in (:entity) ";

		// splitBigInStatement returns the condition text to append and adds its parameter lists to
		// resultParamMap. The entity condition is always added, unlike the department, job code
		// and pay type filters below.
		resultHql = HibernateQueryUtil.splitBigInStatement(entity, inStatement,resultParamMap);

		hql.append(resultHql);
		if (isFilterable(deptCodes)) {
			hql.append(" and ");
			
			// departmentId holds a plain id, so the dimension objects are reduced to their object
			// ids. In the group-keyed classes the same property holds a department group id, and
			// groups are converted the same way.
			inStatement = " diff.departmentId in (:deptCodes) ";

			resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList(deptCodes), inStatement,resultParamMap);

			hql.append(resultHql);
		}

		if (isFilterable(jobCodes)) {
			hql.append(" and ");
			inStatement = " diff.jobCodeId in (:jobCodes) ";

			resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList(jobCodes), inStatement,resultParamMap);

			hql.append(resultHql);	
		}
		
		if (isFilterable(payTypes)) {
			hql.append(" and ");
			// Pay types are compared as mapped entities, so the objects are bound directly rather
			// than by id.
			inStatement = " diff.payType in (:payTypes) ";
			
			resultHql = HibernateQueryUtil.splitBigInStatement(payTypes, inStatement,resultParamMap);
			
			hql.append(resultHql);
		}
		hql.append(" and ");
		// The financial set condition comes last and, like the entity condition, is added even
		// when finSet is empty.
		inStatement = " diff.financialSet in (:finSet) ";
		
		resultHql = HibernateQueryUtil.splitBigInStatement(finSet, inStatement,resultParamMap);
		hql.append(resultHql);
			}
	
	/**
	 * Runs the common query for one concrete class inside the template's session and returns each
	 * matching differential once. The generic T is only a cast: tClass supplies the entity name,
	 * and the list holds whatever that entity query returns.
	 */
	private <T extends AbstractStaffingPayTypeDifferential> List<T> getDifferentials(final List<FinancialSet> finSet, final List<Entity> entities,
					final List<DimensionInterface> deptCodes, final List<DimensionInterface> jobCodes, final List<DimensionInterface> payTypes, 
					final Class<T> tClass)
		{
		return  (List)getHibernateTemplate().execute(new HibernateCallback()
		    {
		public Object doInHibernate(Session session) throws HibernateException, SQLException
		{
			Map<String, List> resultParamMap = new HashMap<String, List>();
			StringBuffer sb = new StringBuffer();
			// getSimpleName supplies the unqualified entity name used in the from clause, so the
			// HQL entity names must match the simple class names.
			String className = tClass.getSimpleName();
						
			initCommonHql(entities, finSet, deptCodes, jobCodes, payTypes,className, sb, resultParamMap);
			Query query = session.createQuery(sb.toString());

			// Every name recorded by initCommonHql has to be bound here; Hibernate refuses to run
			// a query with a named parameter left unset.
			if(resultParamMap!=null && !resultParamMap.isEmpty()) {
				for(String  param : resultParamMap.keySet())
					query.setParameterList(param, resultParamMap.get(param));
			}
			List tempList = query.list();

			// The HashSet collapses the repeated rows from the value fetch join; its iteration
			// order is unspecified, so the returned list carries no meaningful order.
			Set<T> tempSet = new HashSet<>(tempList);
			return new ArrayList<>(tempSet);
			}
		    });
		}

	/* (non-Javadoc)
	 * @see com.renmevel.budget.dao.StaffingPayTypeDifferentialsDAO#getDifferentialData(java.util.List, java.util.List, java.util.List, java.util.List, java.util.List)
	 */
	@Override
	public List<AbstractStaffingPayTypeDifferential> getDifferentialData(final List<FinancialSet> finSet, final List<Entity> entities,
			final List<DimensionInterface> deptCodes, final List<DimensionInterface> jobCodes, final List<DimensionInterface> payTypes)
	{
		// Queries only the differential classes whose department side and job code side both have
		// entries. Example: departments {D1, group DG1} with job codes {J1} run the
		// dept-group/job-code and dept/job-code queries and skip both job-code-group classes,
		// because no job code groups were requested. Pay types, entities and financial sets go
		// unchanged to every query that runs.
		List<DimensionInterface> departmentLeaves = DimensionInterfaceUtil.getLeaves(deptCodes);
		List<DimensionInterface> departmentGroups = DimensionInterfaceUtil.getGroups(deptCodes);
		List<DimensionInterface> jobCodeLeaves = DimensionInterfaceUtil.getLeaves(jobCodes);
		List<DimensionInterface> jobCodeGroups = DimensionInterfaceUtil.getGroups(jobCodes);

    // The LinkedHashSet keeps first-seen order across the four queries and drops any differential
    // returned by more than one of them.
    Set<AbstractStaffingPayTypeDifferential> list = new LinkedHashSet<AbstractStaffingPayTypeDifferential>();
    
    if ( isQueryable(departmentGroups, jobCodeGroups)  )
    {
      List<StaffingDeptGroupJobCodeGroupDifferential> lst1 = getDifferentials(finSet, entities, departmentGroups, jobCodeGroups, payTypes, StaffingDeptGroupJobCodeGroupDifferential.class);
      list.addAll(lst1);
    }
    if ( isQueryable(departmentLeaves, jobCodeGroups) )
    {
      List<StaffingDeptJobCodeGroupDifferential> lst2 = getDifferentials(finSet, entities, departmentLeaves, jobCodeGroups, payTypes, StaffingDeptJobCodeGroupDifferential.class);
      list.addAll(lst2);
    }
    if ( isQueryable(departmentGroups, jobCodeLeaves) ) 
    {
      List<StaffingDeptGroupJobCodeDifferential> lst3 = getDifferentials(finSet, entities, departmentGroups, jobCodeLeaves, payTypes, StaffingDeptGroupJobCodeDifferential.class);
      list.addAll(lst3);
    }
    if ( isQueryable(departmentLeaves, jobCodeLeaves) )
    {
      List<StaffingDeptJobCodeDifferential> lst4 = getDifferentials(finSet, entities, departmentLeaves, jobCodeLeaves, payTypes, StaffingDeptJobCodeDifferential.class);
      list.addAll(lst4);
    }
    // The tracking cache is synchronized below with the original deptCodes and jobCodes, not with
    // the leaf and group subsets each query used.
    List<AbstractStaffingPayTypeDifferential> alllist = new ArrayList<AbstractStaffingPayTypeDifferential>(list);
    
    // synchronize the fetched items with the tracking cache
    synchTrackingCache(alllist, finSet, entities, deptCodes, jobCodes, payTypes);
		
		return alllist;
	}

	/**
	 * True only when both lists are non-null and non-empty. A null or empty side skips that class
	 * entirely instead of querying it with that dimension unfiltered, which is what initCommonHql
	 * would do with an empty list.
	 */
	private boolean isQueryable(List<DimensionInterface> arg1, List<DimensionInterface> arg2)
	{
    if (  arg1 != null && arg1.size() > 0 &&
          arg2 != null && arg2.size() > 0 ) 
    	return true;
    return false;
	}

	/**
	 * Loads every differential of all four classes for the given entities and financial sets. The
	 * three dimension lists are empty, so initCommonHql adds no department, job code or pay type
	 * condition, and unlike the filtered overload the four queries run without any isQueryable
	 * check.
	 */
	@Override
	public List<AbstractStaffingPayTypeDifferential> getDifferentialData(List<FinancialSet> finSet,
	    List<Entity> entities)
	{
	  List<DimensionInterface> deptCodes = new ArrayList<DimensionInterface>();
	  List<DimensionInterface> jobCodes = new ArrayList<DimensionInterface>();
	  List<DimensionInterface> payTypes = new ArrayList<DimensionInterface>();
	  
    List<DimensionInterface> departmentLeaves = DimensionInterfaceUtil.getLeaves(deptCodes);
    List<DimensionInterface> departmentGroups = DimensionInterfaceUtil.getGroups(deptCodes);
    List<DimensionInterface> jobCodeLeaves = DimensionInterfaceUtil.getLeaves(jobCodes);
    List<DimensionInterface> jobCodeGroups = DimensionInterfaceUtil.getGroups(jobCodes);
    List<AbstractStaffingPayTypeDifferential> list = new ArrayList<AbstractStaffingPayTypeDifferential>();
	  
	  List<StaffingDeptGroupJobCodeGroupDifferential> lst1 = getDifferentials(finSet, entities, departmentGroups, jobCodeGroups, payTypes, StaffingDeptGroupJobCodeGroupDifferential.class);
	  List<StaffingDeptJobCodeGroupDifferential> lst2 = getDifferentials(finSet, entities, departmentLeaves, jobCodeGroups, payTypes, StaffingDeptJobCodeGroupDifferential.class);
	  List<StaffingDeptGroupJobCodeDifferential> lst3 = getDifferentials(finSet, entities, departmentGroups, jobCodeLeaves, payTypes, StaffingDeptGroupJobCodeDifferential.class);
	  List<StaffingDeptJobCodeDifferential> lst4 = getDifferentials(finSet, entities, departmentLeaves, jobCodeLeaves, payTypes, StaffingDeptJobCodeDifferential.class);
	  
	  // Appended in class order dept-group/job-code-group, dept/job-code-group,
	  // dept-group/job-code, dept/job-code, into a plain list with no cross-query deduplication.
	  list.addAll(lst1);
	  list.addAll(lst2);
	  list.addAll(lst3);
	  list.addAll(lst4);
    
    // synchronize the fetched items with the tracking cache
    synchTrackingCache(list, finSet, entities, deptCodes, jobCodes, payTypes);
	  
	  return list;
	}

	@Override
	public void saveOrUpdate(
			List<AbstractStaffingPayTypeDifferential> abstractStaffingPayTypeDifferential)
					{
		// Each item goes through this class's store override, so new items are recorded in the
		// tracking cache one by one in list order.
		for(AbstractStaffingPayTypeDifferential staffingPayTypeDifferential : abstractStaffingPayTypeDifferential) {
			store(staffingPayTypeDifferential);
		}
					}

	public void saveOrUpdate(
		AbstractStaffingPayTypeDifferential abstractStaffingPayTypeDifferential)
		{
		store(abstractStaffingPayTypeDifferential);
		}

	
	public List<AbstractStaffingPayTypeDifferential> getData(List<FinancialSet> financialSets,
																														Map<DimensionsEnum, List<DimensionInterface>> dimsMap, long startIndex, 
																														long batchSize, MeasureUnit timeIncrement, SortOrder orderDescriptor,
																														String ascDescFlag, String sessionId)
		{
		return null;
		}
	
	

	/**
	 *  Fetches the data items whose dimension coordinates match the combinations passed into the call.
	 */
	public List<AbstractStaffingPayTypeDifferential> getDataByDataSet(List<FinancialSet> finSetList,
			List<DimensionInterface[]> dimensionCombinations, MeasureUnit timeIncrement, String sessionId)
			{
		
		// Each combination is an array ordered entity, department, job code, pay type. The
		// distinct values at each position are collected, one broad query runs over their cross
		// product, and filterExtraDataItems keeps only exact combinations. Example: (E1,D1,J1,P1)
		// and (E1,D2,J2,P2) query departments D1, D2 with job codes J1, J2, which can also match
		// (E1,D1,J2,P1); the filter drops that item.
		List<AbstractStaffingPayTypeDifferential> retDataItemList = new ArrayList<AbstractStaffingPayTypeDifferential>();
		
		// A null or empty combination list returns an empty list without touching the database.
		if (!isFilterable(dimensionCombinations))
			return retDataItemList;
		
		Set<DimensionInterface> entitySet = new HashSet<DimensionInterface>();
		Set<DimensionInterface> deptSet = new HashSet<DimensionInterface>();
		Set<DimensionInterface> payTypeSet = new HashSet<DimensionInterface>();
		Set<DimensionInterface> jobCodeSet = new HashSet<DimensionInterface>();

		for (DimensionInterface[] dimensionCombination : dimensionCombinations) {
			DimensionInterface entity = dimensionCombination[0];
			entitySet.add(entity);
			
			DimensionInterface department = dimensionCombination[1];
			deptSet.add(department);
			
			// Index 3 is the pay type and index 2 the job code, the same coordinate layout used
			// everywhere in this class.
			DimensionInterface payType = dimensionCombination[3];
			payTypeSet.add(payType);
			
			DimensionInterface jobCode = dimensionCombination[2];
			jobCodeSet.add(jobCode);
		}
		
		List<DimensionInterface> entityList = new ArrayList<DimensionInterface>(entitySet);
		List<DimensionInterface> deptList = new ArrayList<DimensionInterface>(deptSet);
		List<DimensionInterface> jobCodeList = new ArrayList<DimensionInterface>(jobCodeSet);
		List<DimensionInterface> payTypeList = new ArrayList<DimensionInterface>(payTypeSet);

		// The entity list is cast unchecked to List<Entity>, so position 0 of every combination
		// must hold Entity objects. The broad query also synchronizes the tracking cache with
		// these collected sets.
		List<AbstractStaffingPayTypeDifferential> largeListOfDataItems = getDifferentialData(finSetList, (List<Entity>)(List<?>)entityList, deptList, jobCodeList, payTypeList);
		
		// this list is filtered
		return filterExtraDataItems(largeListOfDataItems,
						dimensionCombinations);
			}
	
	/**
	 * Scans every item for every combination, so the cost is combinations times items. The output
	 * is grouped in combination order, and an item matching a combination listed twice is added
	 * twice. Matching uses equals on entity, department, job code and pay type.
	 */
	private List<AbstractStaffingPayTypeDifferential> filterExtraDataItems(List<AbstractStaffingPayTypeDifferential> largeListOfDataItems,
					List<DimensionInterface[]> dimensionCombinations)
			{
		
		List<AbstractStaffingPayTypeDifferential> retAcutalList = new ArrayList<AbstractStaffingPayTypeDifferential>();
		
		for (DimensionInterface[] dimensionCombination : dimensionCombinations) {
			DimensionInterface entity = dimensionCombination[0];
			DimensionInterface department = dimensionCombination[1];
			DimensionInterface payType = dimensionCombination[3];
			DimensionInterface jobCode = dimensionCombination[2];

			for (AbstractStaffingPayTypeDifferential aDataItem : largeListOfDataItems) {
				if (aDataItem.getEntity().equals(entity) && 
								aDataItem.getDepartment().equals(department) && 
								aDataItem.getJob().equals(jobCode) && 
								aDataItem.getPayType().equals(payType) )
				{
					
					retAcutalList.add(aDataItem);
				}
			}
		}

		return retAcutalList;
			}

	

	/**
	 * Returns one coordinate per differential in the requested page. Entities are required, and
	 * departments, job codes and pay types must all be non-empty; otherwise the result is empty.
	 * The paging values reach each of up to four class queries separately, so batchSize 50 with
	 * leaves and groups on both sides can yield up to 200 coordinates.
	 */
	public List<DimensionInterface[]> getDimensionCoordinates(List<FinancialSet> financialSets,
																														Map<DimensionsEnum, List<DimensionInterface>> dimsMap,
																														MeasureUnit timeIncrement, long startIndex, long batchSize,
																														SortOrder orderDescriptor, String ascDescFlag,
																														String sessionId, boolean onlyExtractGroup)
			{
		List<DimensionInterface[]> retDimensionCoordinates = new ArrayList<DimensionInterface[]>();
		
		List<FinancialSet> finSetList = financialSets;
		List<DimensionInterface> entitiesList = dimsMap.get(DimensionsEnum.ENTITY);
		List<DimensionInterface> departmentsList = dimsMap.get(DimensionsEnum.DEPARTMENT);
		List<DimensionInterface> jobCodeList = dimsMap.get(DimensionsEnum.JOB_CODE);
		List<DimensionInterface> payTypeList = dimsMap.get(DimensionsEnum.PAY_TYPE);
		
		if (!isFilterable(entitiesList)) {
			return retDimensionCoordinates;
		}
		
		if (isFilterable(departmentsList) && isFilterable(jobCodeList) && isFilterable(payTypeList)) 
		{
			// The paged overload applies orderDescriptor when present and registers the loaded
			// items with the tracking cache before they are turned into coordinates.
			List<AbstractStaffingPayTypeDifferential> diffDataItems = getDifferentialData(finSetList, entitiesList,
							departmentsList, jobCodeList, payTypeList, startIndex, batchSize, orderDescriptor, ascDescFlag);
			for (AbstractStaffingPayTypeDifferential diffDataItem : diffDataItems) {
				retDimensionCoordinates.add(extractDimmCoordFromDataItem(diffDataItem));
			}
			return retDimensionCoordinates;
		}
		else {
			return retDimensionCoordinates;
		}
			}
	
/**
 * Same preconditions as getDimensionCoordinates, but the coordinates come from scalar queries in
 * short sessions without loading differential entities, plus tracked items created in this thread
 * on the first page.
 */
public List<DimensionInterface[]> getDimensionCoordinatesShortSession(List<FinancialSet> financialSets,
			Map<DimensionsEnum, List<DimensionInterface>> dimsMap,
			MeasureUnit timeIncrement, long startIndex, long batchSize,
			SortOrder orderDescriptor, String ascDescFlag,
			String sessionId, boolean onlyExtractGroup)
	{
		List<DimensionInterface> entitiesList = dimsMap.get(DimensionsEnum.ENTITY);
		List<DimensionInterface> departmentsList = dimsMap.get(DimensionsEnum.DEPARTMENT);
		List<DimensionInterface> jobCodeList = dimsMap.get(DimensionsEnum.JOB_CODE);
    List<DimensionInterface> payTypeList = dimsMap.get(DimensionsEnum.PAY_TYPE);
		
		if (!isFilterable(entitiesList) || 
          !isFilterable(departmentsList) ||  
          !isFilterable(jobCodeList) || 
          !isFilterable(payTypeList) ) 
		{
			return new ArrayList<DimensionInterface[]>();
		}
	
		return getDimensionCoordsFromParams(financialSets, entitiesList, departmentsList, jobCodeList, payTypeList, startIndex, batchSize);
	}
	/**
	 * Runs the scalar query for each leaf/group pairing present and concatenates the results in
	 * the order dept/job code, dept/job-code group, dept-group/job code, dept-group/job-code
	 * group. Each pairing gets the same startIndex and batchSize, so one page from this method is
	 * not a single slice of the combined rows.
	 */
	private List<DimensionInterface[]> getDimensionCoordsFromParams(List<FinancialSet> dataSets, 
	            List<DimensionInterface> entities,
	            List<DimensionInterface> departments,
	            List<DimensionInterface> jobCodes,
	            List<DimensionInterface> payTypes,
	            long startIndex, long batchSize)
	{
		List<DimensionInterface> deptLeaves = DimensionInterfaceUtil.getLeaves(departments);
		List<DimensionInterface> deptGroups = DimensionInterfaceUtil.getGroups(departments);
		
		List<DimensionInterface> jcLeaves = DimensionInterfaceUtil.getLeaves(jobCodes);
		List<DimensionInterface> jcGroups = DimensionInterfaceUtil.getGroups(jobCodes);
		
		List<DimensionInterface[]> results = new ArrayList<DimensionInterface[]>();
		if ( !deptLeaves.isEmpty() && !jcLeaves.isEmpty() )
			results.addAll(getDeptJobCodeDimensionCoords(dataSets, entities, deptLeaves, jcLeaves,payTypes, startIndex, batchSize));
		if ( !deptLeaves.isEmpty() && !jcGroups.isEmpty() )
			results.addAll(getDeptJobCodeGroupDimensionCoords(dataSets, entities, deptLeaves, jcGroups, payTypes, startIndex, batchSize));
		if ( !deptGroups.isEmpty() && !jcLeaves.isEmpty() )
			results.addAll(getDeptGroupJobCodeDimensionCoords(dataSets, entities, deptGroups, jcLeaves, payTypes, startIndex, batchSize));
		if ( !deptGroups.isEmpty() && !jcGroups.isEmpty() )
			results.addAll(getDeptGroupJobCodeGroupDimensionCoords(dataSets, entities, deptGroups, jcGroups, payTypes, startIndex, batchSize));
		return results;
	}
	
	/**
	 * Selects only the four coordinate values of StaffingDeptJobCodeDifferential in a new session,
	 * closed in the finally block on every path. entities must be non-empty: its condition follows
	 * where directly with no leading and, while every later condition starts with and.
	 */
	private List<DimensionInterface[]> getDeptJobCodeDimensionCoords(
      List<FinancialSet> dataSets, 
      List<DimensionInterface> entities, 
      List<DimensionInterface> departments, 
      List<DimensionInterface> jobCodes,
      List<DimensionInterface> payTypes,
      long startIndex, long batchSize)
  {
	  Session shortSession = getNewSession();
		StringBuffer sb = new StringBuffer();
		Map<String, List> resultParamMap = new HashMap<String, List>();
		String inStatement = "";
		String resultHql = "";
		
		try {
		// departmentId and jobCodeId come back as Long ids, while entity and payType come back as
		// mapped objects; the loop below resolves the two ids into dimension objects.
		sb.append("select g.entity, g.departmentId, g.jobCodeId, g.payType from StaffingDeptJobCodeDifferential g ");
		sb.append(" join g.entity e ");
		sb.append(" join g.payType pt ");
		sb.append(" where ");
		if (isFilterable(entities)) 
		{  
		  inStatement = " e IN  (:entities) ";
      resultHql = HibernateQueryUtil.splitBigInStatement(entities, inStatement, resultParamMap);
      sb.append(resultHql);
		} 
		if ( isFilterable(jobCodes) )
		{
	    sb.append(" and  ");
	    inStatement = " g.jobCodeId IN  (:jobCodes) ";
	    resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList(jobCodes), inStatement, resultParamMap);
	    sb.append(resultHql);
		}
		if ( isFilterable(payTypes) )
		{
	    sb.append(" and  ");
      inStatement = " pt IN  (:payTypes) ";
      resultHql = HibernateQueryUtil.splitBigInStatement(payTypes, inStatement, resultParamMap);
      sb.append(resultHql);
		}
		if ( isFilterable(departments) )
		{
	    sb.append(" and  ");
	    inStatement = " g.departmentId IN  (:departments) ";
	    resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList(departments), inStatement, resultParamMap);
	    sb.append(resultHql);
		}
		if ( isFilterable(dataSets) )
		{
	    sb.append(" and  ");
	    inStatement = " g.financialSet IN  (:dataSets) ";
	    resultHql = HibernateQueryUtil.splitBigInStatement(dataSets, inStatement, resultParamMap);
	    sb.append(resultHql);		    
		}
		Query query = shortSession.createQuery(sb.toString());
		// Paging applies only when both values are non-negative; a negative value in either loads
		// every row. The long values are cast to int, so they must fit in an int.
		if (startIndex > -1 && batchSize > -1 ) {
			query.setFirstResult((int)startIndex);
		    query.setMaxResults((int)batchSize);
		}
		if(!resultParamMap.isEmpty()) {
			for(String  param : resultParamMap.keySet())
				query.setParameterList(param, resultParamMap.get(param));
		}
		
		List<Object[]> objectIdList = query.list();
		List<Object[]> objectList = new ArrayList<Object[]>();
		for (Object[] objIdArr : objectIdList)
		{
		  Object[] objArr = new Object[4];
		  
		  objArr[0] = objIdArr[0];
		  // Both ids resolve to leaf types, DepartmentCode and JobCode, because this class keys
		  // both sides by individual code.
		  objArr[1] = GlobalDimensionManager.loadById((Long)objIdArr[1], DepartmentCode.class);
		  objArr[2] = GlobalDimensionManager.loadById((Long)objIdArr[2], JobCode.class);
		  objArr[3] = objIdArr[3];
		  
		  objectList.add(objArr);
		}
		List<DimensionInterface[]> dimCoordList = convertToCoords(objectList);
		// Items created in this thread but not yet in the database that match the filters come from
		// the tracking cache and are appended after the database rows of the first batch only.
		List trackingCacheList = filterTrackedItems(StaffingDeptJobCodeDifferential.class, dataSets, entities, departments, jobCodes, payTypes, startIndex);
		
		// mergeTrackingCacheList appends to dimCoordList in place, so tracked items follow the
		// database rows and the result can hold more than batchSize coordinates.
		return mergeTrackingCacheList(dimCoordList, trackingCacheList);
		} finally {
			shortSession.close();
		}
  }
	
	/**
	 * Same scalar query as getDeptJobCodeDimensionCoords against
	 * StaffingDeptJobCodeGroupDifferential, where jobCodeId holds a job code group id bound from
	 * jobCodeGroups by object id. The entity list must again be non-empty.
	 */
	private List<DimensionInterface[]> getDeptJobCodeGroupDimensionCoords(
      List<FinancialSet> dataSets, 
      List<DimensionInterface> entities, 
      List<DimensionInterface> departments, 
      List<DimensionInterface> jobCodeGroups,
      List<DimensionInterface> payTypes,
      long startIndex, long batchSize)
  {
	  Session shortSession = getNewSession();    
    StringBuffer sb = new StringBuffer();
    Map<String, List> resultParamMap = new HashMap<String, List>();
    String inStatement = "";
    String resultHql = "";
    
    try {
    sb.append("select g.entity, g.departmentId, g.jobCodeId, g.payType from StaffingDeptJobCodeGroupDifferential g ");
    sb.append(" join g.entity e ");
    sb.append(" join g.payType pt ");
    sb.append(" where ");
    if (isFilterable(entities)) 
    {  
      inStatement = " e IN  (:entities) ";
      resultHql = HibernateQueryUtil.splitBigInStatement(entities, inStatement, resultParamMap);
      sb.append(resultHql);
    } 
    if ( isFilterable(jobCodeGroups) )
    {
      sb.append(" and  ");
      inStatement = " g.jobCodeId IN  (:jobCodeGroups) ";
      resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList(jobCodeGroups), inStatement, resultParamMap);
      sb.append(resultHql);
    }
    if ( isFilterable(payTypes) )
    {
      sb.append(" and  ");
      inStatement = " pt IN  (:payTypes) ";
      resultHql = HibernateQueryUtil.splitBigInStatement(payTypes, inStatement, resultParamMap);
      sb.append(resultHql);
    }
    if ( isFilterable(departments) )
    {
      sb.append(" and  ");
      inStatement = " g.departmentId IN  (:departments) ";
      resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList(departments), inStatement, resultParamMap);
      sb.append(resultHql);
    }
    if ( isFilterable(dataSets) )
    {
      sb.append(" and  ");
      inStatement = " g.financialSet IN  (:dataSets) ";
      resultHql = HibernateQueryUtil.splitBigInStatement(dataSets, inStatement, resultParamMap);
      sb.append(resultHql);          
    }
    Query query = shortSession.createQuery(sb.toString());
    if (startIndex > -1 && batchSize > -1 ) {
      query.setFirstResult((int)startIndex);
        query.setMaxResults((int)batchSize);
    }
    if(!resultParamMap.isEmpty()) {
      for(String  param : resultParamMap.keySet())
        query.setParameterList(param, resultParamMap.get(param));
    }
    
    List<Object[]> objectIdList = query.list();
    List<Object[]> objectList = new ArrayList<Object[]>();
    for (Object[] objIdArr : objectIdList)
    {
      Object[] objArr = new Object[4];
      
      objArr[0] = objIdArr[0];
      objArr[1] = GlobalDimensionManager.loadById((Long)objIdArr[1], DepartmentCode.class);
      // jobCodeId resolves to a JobCodeGroup here, since this class keys the job side by group.
      objArr[2] = GlobalDimensionManager.loadById((Long)objIdArr[2], JobCodeGroup.class);
      objArr[3] = objIdArr[3];
      
      objectList.add(objArr);
    }
    List<DimensionInterface[]> dimCoordList = convertToCoords(objectList);
    List trackingCacheList = filterTrackedItems(StaffingDeptJobCodeGroupDifferential.class, dataSets, entities, departments, jobCodeGroups, payTypes, startIndex);
    
    return mergeTrackingCacheList(dimCoordList, trackingCacheList);
    } finally {
      shortSession.close();
    }
  }
  
  /**
   * Same scalar query against StaffingDeptGroupJobCodeDifferential, where departmentId holds a
   * department group id bound from departmentGroups by object id; the entity list must be
   * non-empty.
   */
  private List<DimensionInterface[]> getDeptGroupJobCodeDimensionCoords(
      List<FinancialSet> dataSets, 
      List<DimensionInterface> entities, 
      List<DimensionInterface> departmentGroups, 
      List<DimensionInterface> jobCodes,
      List<DimensionInterface> payTypes,
      long startIndex, long batchSize)
  {
	  Session shortSession = getNewSession();
    StringBuffer sb = new StringBuffer();
    Map<String, List> resultParamMap = new HashMap<String, List>();
    String inStatement = "";
    String resultHql = "";

    try {
    sb.append("select g.entity, g.departmentId, g.jobCodeId, g.payType from StaffingDeptGroupJobCodeDifferential g ");
    sb.append(" join g.entity e ");
    sb.append(" join g.payType pt ");
    sb.append(" where ");
    if (isFilterable(entities)) 
    {  
      inStatement = " e IN  (:entities) ";
      resultHql = HibernateQueryUtil.splitBigInStatement(entities, inStatement, resultParamMap);
      sb.append(resultHql);
    } 
    if ( isFilterable(jobCodes) )
    {
      sb.append(" and  ");
      inStatement = " g.jobCodeId IN  (:jobCodes) ";
      resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList(jobCodes), inStatement, resultParamMap);
      sb.append(resultHql);
    }
    if ( isFilterable(payTypes) )
    {
      sb.append(" and  ");
      inStatement = " pt IN  (:payTypes) ";
      resultHql = HibernateQueryUtil.splitBigInStatement(payTypes, inStatement, resultParamMap);
      sb.append(resultHql);
    }
    if ( isFilterable(departmentGroups) )
    {
      sb.append(" and  ");
      inStatement = " g.departmentId IN  (:departmentGroups) ";
      resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList(departmentGroups), inStatement, resultParamMap);
      sb.append(resultHql);
    }
    if ( isFilterable(dataSets) )
    {
      sb.append(" and  ");
      inStatement = " g.financialSet IN  (:dataSets) ";
      resultHql = HibernateQueryUtil.splitBigInStatement(dataSets, inStatement, resultParamMap);
      sb.append(resultHql);          
    }
    Query query = shortSession.createQuery(sb.toString());
    if (startIndex > -1 && batchSize > -1 ) {
      query.setFirstResult((int)startIndex);
        query.setMaxResults((int)batchSize);
    }
    if(!resultParamMap.isEmpty()) {
      for(String  param : resultParamMap.keySet())
        query.setParameterList(param, resultParamMap.get(param));
    }
    
    List<Object[]> objectIdList = query.list();
    List<Object[]> objectList = new ArrayList<Object[]>();
    for (Object[] objIdArr : objectIdList)
    {
      Object[] objArr = new Object[4];
      
      objArr[0] = objIdArr[0];
      // departmentId resolves to a DepartmentCodeGroup for this class, while the job side stays a
      // JobCode.
      objArr[1] = GlobalDimensionManager.loadById((Long)objIdArr[1], DepartmentCodeGroup.class);
      objArr[2] = GlobalDimensionManager.loadById((Long)objIdArr[2], JobCode.class);
      objArr[3] = objIdArr[3];
      
      objectList.add(objArr);
    }
    List<DimensionInterface[]> dimCoordList = convertToCoords(objectList);
    List trackingCacheList = filterTrackedItems(StaffingDeptGroupJobCodeDifferential.class, dataSets, entities, departmentGroups, jobCodes, payTypes, startIndex);
    
    return mergeTrackingCacheList(dimCoordList, trackingCacheList);
    } finally {
      shortSession.close();
    }
  }
  
  /**
   * Same scalar query against StaffingDeptGroupJobCodeGroupDifferential, where both departmentId
   * and jobCodeId hold group ids; the entity list must be non-empty.
   */
  private List<DimensionInterface[]> getDeptGroupJobCodeGroupDimensionCoords(
      List<FinancialSet> dataSets, 
      List<DimensionInterface> entities, 
      List<DimensionInterface> departmentGroups, 
      List<DimensionInterface> jobCodeGroups,
      List<DimensionInterface> payTypes,
      long startIndex, long batchSize)
  {
	  Session shortSession = getNewSession();
    StringBuffer sb = new StringBuffer();
    Map<String, List> resultParamMap = new HashMap<String, List>();
    String inStatement = "";
    String resultHql = "";
    
    try {
    sb.append("select g.entity, g.departmentId, g.jobCodeId, g.payType from StaffingDeptGroupJobCodeGroupDifferential g ");
    sb.append(" join g.entity e ");
    sb.append(" join g.payType pt ");
    sb.append(" where ");
    if (isFilterable(entities)) 
    {  
      inStatement = " e IN  (:entities) ";
      resultHql = HibernateQueryUtil.splitBigInStatement(entities, inStatement, resultParamMap);
      sb.append(resultHql);
    } 
    if ( isFilterable(jobCodeGroups) )
    {
      sb.append(" and  ");
      inStatement = " g.jobCodeId IN  (:jobCodeGroups) ";
      resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList(jobCodeGroups), inStatement, resultParamMap);
      sb.append(resultHql);
    }
    if ( isFilterable(payTypes) )
    {
      sb.append(" and  ");
      inStatement = " pt IN  (:payTypes) ";
      resultHql = HibernateQueryUtil.splitBigInStatement(payTypes, inStatement, resultParamMap);
      sb.append(resultHql);
    }
    if ( isFilterable(departmentGroups) )
    {
      sb.append(" and  ");
      inStatement = " g.departmentId IN  (:departmentGroups) ";
      resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList(departmentGroups), inStatement, resultParamMap);
      sb.append(resultHql);
    }
    if ( isFilterable(dataSets) )
    {
      sb.append(" and  ");
      inStatement = " g.financialSet IN  (:dataSets) ";
      resultHql = HibernateQueryUtil.splitBigInStatement(dataSets, inStatement, resultParamMap);
      sb.append(resultHql);          
    }
    Query query = shortSession.createQuery(sb.toString());
    if (startIndex > -1 && batchSize > -1 ) {
      query.setFirstResult((int)startIndex);
        query.setMaxResults((int)batchSize);
    }
    if(!resultParamMap.isEmpty()) {
      for(String  param : resultParamMap.keySet())
        query.setParameterList(param, resultParamMap.get(param));
    }
    
    List<Object[]> objectIdList = query.list();
    List<Object[]> objectList = new ArrayList<Object[]>();
    for (Object[] objIdArr : objectIdList)
    {
      Object[] objArr = new Object[4];
      
      objArr[0] = objIdArr[0];
      // Both ids resolve to group types here, DepartmentCodeGroup and JobCodeGroup.
      objArr[1] = GlobalDimensionManager.loadById((Long)objIdArr[1], DepartmentCodeGroup.class);
      objArr[2] = GlobalDimensionManager.loadById((Long)objIdArr[2], JobCodeGroup.class);
      objArr[3] = objIdArr[3];
      
      objectList.add(objArr);
    }
    List<DimensionInterface[]> dimCoordList = convertToCoords(objectList);
    List trackingCacheList = filterTrackedItems(StaffingDeptGroupJobCodeGroupDifferential.class, dataSets, entities, departmentGroups, jobCodeGroups, payTypes, startIndex);
    
    return mergeTrackingCacheList(dimCoordList, trackingCacheList);
    } finally {
      shortSession.close();
    }
  }
	
	/**
	 * Returns the items created in the tracking cache that the query of itemClass would return for
	 * these filters, on the first batch (startIndex 0 or less) only.
	 */
	private List<AbstractStaffingPayTypeDifferential> filterTrackedItems(Class<? extends AbstractStaffingPayTypeDifferential> itemClass,
			List<FinancialSet> dataSets, List<DimensionInterface> entities, List<DimensionInterface> departments,
			List<DimensionInterface> jobCodes, List<DimensionInterface> payTypes, long startIndex)
	{
		List<AbstractStaffingPayTypeDifferential> trackingCacheList = new ArrayList<AbstractStaffingPayTypeDifferential>();
		// A startIndex of -1, as passed when paging is off, also counts as the first batch. A
		// thread whose tracking cache has no entry for the base class gets an empty list.
		if (startIndex <= 0 && trackingCaches.get().get(AbstractStaffingPayTypeDifferential.class) != null) {
			for (AbstractStaffingPayTypeDifferential cached : (List<AbstractStaffingPayTypeDifferential>) trackingCaches.get().get(AbstractStaffingPayTypeDifferential.class).getAllCreated()) {
				// An empty dataSets list accepts any financial set, but the other four lists must
				// contain the item's value. itemClass.isInstance keeps each scalar query to
				// tracked items of its own class.
				if (itemClass.isInstance(cached) && (!isFilterable(dataSets) || dataSets.contains(cached.getFinancialSet()))
						&& entities.contains(cached.getEntity()) && departments.contains(cached.getDepartment())
						&& jobCodes.contains(cached.getJob()) && payTypes.contains(cached.getPayType())) {
					trackingCacheList.add(cached);
				}
			}
		}
		return trackingCacheList;
	}

	/**
	 * Mutates and returns the given list, adding one coordinate per tracked item in entity,
	 * department, job code, pay type order, the layout the scalar queries produce.
	 */
	private List<DimensionInterface[]> mergeTrackingCacheList(List<DimensionInterface[]> dimCoordList, List<AbstractStaffingPayTypeDifferential> trackingCacheList) 
	{
		for (AbstractStaffingPayTypeDifferential diffItem : trackingCacheList) 
		{
			DimensionInterface[] dimCoords = new DimensionInterface[4];
			dimCoords[0] = diffItem.getEntity();
			dimCoords[1] = diffItem.getDepartment();
			dimCoords[2] = diffItem.getJob();
			dimCoords[3] = diffItem.getPayType();
			dimCoordList.add(dimCoords);
		}
		return dimCoordList;
	}
	/**
	 * Copies each row into a DimensionInterface array of the same length. A cell that is not a
	 * DimensionInterface raises ClassCastException, so the Long ids must be resolved before this
	 * call.
	 */
	private List<DimensionInterface[]> convertToCoords(List<Object[]> objectList) {
		List<DimensionInterface[]> dimCoordList = new ArrayList<DimensionInterface[]>();
		for (Object[] objects : objectList) {
			DimensionInterface[] di = new DimensionInterface[objects.length];
			for (int i = 0;i < objects.length; i++) 
			{
				Object object = objects[i];
				di[i] = (DimensionInterface)object;  
			}
			dimCoordList.add(di);
		}
		return dimCoordList;
	}

	/**
	 * Paged form of the filtered lookup. Like the public overload it queries only pairings with
	 * both sides present, but each query gets the same startIndex, batchSize and ordering, and
	 * results are appended in group/group, leaf/group, group/leaf, leaf/leaf order without
	 * cross-query deduplication. entities is a raw List because getDimensionCoordinates passes the
	 * entity dimension list straight through.
	 */
	private List<AbstractStaffingPayTypeDifferential> getDifferentialData(final List<FinancialSet> finSet, final List entities,
					final List<DimensionInterface> deptCodes, final List<DimensionInterface> jobCodes, final List<DimensionInterface> payTypes,
					long startIndex, long batchSize, SortOrder orderDescriptor, String ascDescFlag)
			{
		
		List<DimensionInterface> departmentLeaves = DimensionInterfaceUtil.getLeaves(deptCodes);
		List<DimensionInterface> departmentGroups = DimensionInterfaceUtil.getGroups(deptCodes);
		List<DimensionInterface> jobCodeLeaves = DimensionInterfaceUtil.getLeaves(jobCodes);
		List<DimensionInterface> jobCodeGroups = DimensionInterfaceUtil.getGroups(jobCodes);
				
		List<AbstractStaffingPayTypeDifferential> list = new ArrayList<AbstractStaffingPayTypeDifferential>();

		if ( isQueryable(departmentGroups, jobCodeGroups) ) {
		    List<StaffingDeptGroupJobCodeGroupDifferential> lst1 = getDifferentials(finSet, entities, departmentGroups, jobCodeGroups, payTypes, StaffingDeptGroupJobCodeGroupDifferential.class,startIndex, batchSize, orderDescriptor, ascDescFlag);
		    list.addAll(lst1);
		}
		if ( isQueryable(departmentLeaves, jobCodeGroups) ) {
		    List<StaffingDeptJobCodeGroupDifferential> lst2 = getDifferentials(finSet, entities, departmentLeaves, jobCodeGroups, payTypes, StaffingDeptJobCodeGroupDifferential.class,startIndex, batchSize, orderDescriptor, ascDescFlag);
		    list.addAll(lst2);
		}
		if ( isQueryable(departmentGroups, jobCodeLeaves) ) {
		    List<StaffingDeptGroupJobCodeDifferential> lst3 = getDifferentials(finSet, entities, departmentGroups, jobCodeLeaves, payTypes, StaffingDeptGroupJobCodeDifferential.class,startIndex, batchSize, orderDescriptor, ascDescFlag);
		    list.addAll(lst3);
		}
		if ( isQueryable(departmentLeaves, jobCodeLeaves) ) {
		    List<StaffingDeptJobCodeDifferential> lst4 = getDifferentials(finSet, entities, departmentLeaves, jobCodeLeaves, payTypes, StaffingDeptJobCodeDifferential.class,startIndex, batchSize, orderDescriptor, ascDescFlag);
		    list.addAll(lst4);
		}
		
		// synchronize the fetched items with the tracking cache
		synchTrackingCache(list, finSet, entities, deptCodes, jobCodes, payTypes);
		
		return list;

			}

	/**
	 * Builds the five dimension sets in financial set, entity, department, job code, pay type
	 * order, the same positions store and removeFromTrackingCache use for their dims lists. A null
	 * or empty input becomes an empty set, and duplicate values collapse.
	 */
	private void synchTrackingCache(List<AbstractStaffingPayTypeDifferential> list, final List<FinancialSet> finSet, final List entities,
			final List<DimensionInterface> deptCodes, final List<DimensionInterface> jobCodes, final List<DimensionInterface> payTypes) {
		// registers the result set with the tracking cache, keyed by the queried dimensions
		List<AbstractStaffingPayTypeDifferential> dataItemList = list;
		
		List<Set<DimensionInterface>> dims = new ArrayList<Set<DimensionInterface>>();
		Set<DimensionInterface> fSet = isFilterable(finSet) ? new HashSet<DimensionInterface>(finSet) : new HashSet<DimensionInterface>();
		dims.add(fSet);
		Set<DimensionInterface> eSet = isFilterable(entities) ? new HashSet<DimensionInterface>(entities) : new HashSet<DimensionInterface>();
		dims.add(eSet);
		Set<DimensionInterface> dSet = isFilterable(deptCodes) ? new HashSet<DimensionInterface>(deptCodes) : new HashSet<DimensionInterface>();
		dims.add(dSet);
		Set<DimensionInterface> jSet = isFilterable(jobCodes) ? new HashSet<DimensionInterface>(jobCodes) : new HashSet<DimensionInterface>();
		dims.add(jSet);
		Set<DimensionInterface> pSet = isFilterable(payTypes) ? new HashSet<DimensionInterface>(payTypes) : new HashSet<DimensionInterface>();
		dims.add(pSet);
		
		synchronizeResultSet(AbstractStaffingPayTypeDifferential.class, dataItemList , dims);
	}

	/**
	 * Paged variant of the per-class loader: the same common HQL, then an optional order by
	 * clause, then first and max results. With a collection fetch join in the query, Hibernate
	 * applies first and max results to root entities in memory rather than in SQL.
	 */
	private <T extends AbstractStaffingPayTypeDifferential> List<T> getDifferentials(final List<FinancialSet> finSet, final List entities,
					final List<DimensionInterface> deptCodes, final List<DimensionInterface> jobCodes, final List<DimensionInterface> payTypes, 
					final Class<T> tClass, long startIndex, long batchSize,SortOrder orderDescriptor, String ascDescFlag)
		{
		return  (List)getHibernateTemplate().execute(new HibernateCallback()
		    {
		public Object doInHibernate(Session session) throws HibernateException, SQLException
		{
			Map<String, List> resultParamMap = new HashMap<String, List>();
			StringBuffer sb = new StringBuffer();
			String className = tClass.getSimpleName();
						
			initCommonHql(entities, finSet, deptCodes, jobCodes, payTypes,className, sb, resultParamMap);
			if(orderDescriptor!=null)
			{
			  sb.append(" order by ");
			  // The column text from FactDataDAO.SortOrder.getStringColumnName is appended to the
			  // HQL as is, so it must name a property reachable from the aliases diff, val, b,
			  // entity or p.
			  sb.append(FactDataDAO.SortOrder.getStringColumnName(orderDescriptor));
			  sb.append(" ");
			  // only a fixed sort direction goes into the query text
			  sb.append("desc".equalsIgnoreCase(ascDescFlag) ? "desc" : "asc");
			} 
	
			Query query = session.createQuery(sb.toString());
			
			// Both values must be non-negative for paging; a negative value in either loads all
			// rows.
			if (startIndex > -1 && batchSize > -1 ) {
				query.setFirstResult((int)startIndex);
			    query.setMaxResults((int)batchSize);
			}
	
			if(resultParamMap!=null && !resultParamMap.isEmpty()) {
				for(String  param : resultParamMap.keySet())
					query.setParameterList(param, resultParamMap.get(param));
			}
			
			List tempList = query.list();
			// The LinkedHashSet drops the fetch-join duplicates and keeps the sorted row order.
			Set<T> tempSet = new LinkedHashSet<>(tempList);
			return new ArrayList<>(tempSet);
			}
		    });
		}
	
	/**
	 * Builds the coordinate in the standard layout of 0 entity, 1 department, 2 job code, 3 pay
	 * type; the order of the assignments below does not matter.
	 */
	private DimensionInterface[]  extractDimmCoordFromDataItem(AbstractStaffingPayTypeDifferential diffDataItem) {
	
	    DimensionInterface[] coordinate = new DimensionInterface[4];
	
	    coordinate[0] = diffDataItem.getEntity();
	    coordinate[3] = diffDataItem.getPayType();
	    coordinate[1] = diffDataItem.getDepartment();
	    coordinate[2] = diffDataItem.getJob();
	
	    return coordinate;
	}


	public List<AbstractStaffingPayTypeDifferential> getData(List<DataType> dataTypes,
																														AbsoluteTimeSelection timeSelection,
																														Map<DimensionsEnum, List<DimensionInterface>> dimsMap,
																														long startIndex, long batchSize, MeasureUnit timeIncrement,
																														SortOrder orderDescriptor, String ascDescFlag, String sessionId) 
	{
		throw new UnsupportedOperationException();
	}


	@Override
	public List<AbstractStaffingPayTypeDifferential> getDataByDataType(
			FinancialSet finSet,
			List<DimensionInterface[]> dimensionCombinations,
			MeasureUnit timeIncrement,String sessionid) {
		
		return null;
	}
	

	public List<DimensionInterface[]> getDimensionCoordinates(List<DataType> dataTypes,
																														AbsoluteTimeSelection timeSelection,
																														Map<DimensionsEnum, List<DimensionInterface>> dimsMap,
																														long startIndex, long batchSize, MeasureUnit timeIncrement,
																														SortOrder orderDescriptor, String ascDescFlag, String sessionId)
			{
		throw new UnsupportedOperationException();
			}


	/**
	 * Counts matching differential rows with native SQL on STAFFING_DIFF_DATA_ITEM, as a UNION ALL
	 * of one select per leaf/group pairing present. Returns 0 without querying unless entities,
	 * departments, job codes and pay types are all non-empty. Opens its own session and closes it
	 * in finally.
	 */
	public int getDimensionCoordinateCount(List<FinancialSet> financialSets,
																													Map<DimensionsEnum, List<DimensionInterface>> dimsMap,
																													MeasureUnit timeIncrement, String sessionId)
	{
	   Session session = null;
	   BigDecimal retValue = null;
	   
	   try {

	     session = getNewSession();

	    List<DimensionInterface> entitiesList = dimsMap.get(DimensionsEnum.ENTITY);
	    List<DimensionInterface> departmentsList = dimsMap.get(DimensionsEnum.DEPARTMENT);
	    List<DimensionInterface> jobCodeList = dimsMap.get(DimensionsEnum.JOB_CODE);
	    List<DimensionInterface> payTypeList = dimsMap.get(DimensionsEnum.PAY_TYPE);


	    List<DimensionInterface> departmentLeaves = DimensionInterfaceUtil.getLeaves(departmentsList);
	    List<DimensionInterface> departmentGroups = DimensionInterfaceUtil.getGroups(departmentsList);
	    List<DimensionInterface> jobCodeLeaves = DimensionInterfaceUtil.getLeaves(jobCodeList);
	    List<DimensionInterface> jobCodeGroups = DimensionInterfaceUtil.getGroups(jobCodeList);

	    if (!isFilterable(entitiesList)) 
	    {
	      return 0;
	    }

	    // After this check payTypeList is non-empty, so payTypeCodeLeafResultHql always holds a
	    // condition wherever it is used below.
	    if ( !isFilterable(departmentsList) || 
				   !isFilterable( jobCodeList ) || 
				   !isFilterable(payTypeList) ) 
	    {
	      return 0;
	    }	

	    boolean mergeFlag = false;

	    Map<String, List> resultParamMap = new HashMap<String, List>();
	    
	    // Each restriction string is built once and reused in every union branch; the named
	    // parameters it records are bound once and apply to each occurrence in the SQL.
	    String entityStatement = " isv.entity_id IN  (:entities) ";
	    String entityResultHql = HibernateQueryUtil.splitBigInStatement(entitiesList, entityStatement, resultParamMap);	    
      
	    
	    // set up the restriction statements, split for large IN lists
	    String jobCodeLeafResultHql = "";
	    String deptLeafResultHql = "";
	    String jobCodeGroupResultHql = "";
	    String deptGroupResultHql = "";
	    String payTypeCodeLeafResultHql = "";
	    
	    if (isFilterable(jobCodeLeaves))
	    {
  	    String accountLeafStatement = " isv.JOB_CODE_ID IN  (:jobCodeLeaves) ";
  	    jobCodeLeafResultHql = HibernateQueryUtil.splitBigInStatement(jobCodeLeaves, accountLeafStatement, resultParamMap);
	    }
	    if (isFilterable(departmentLeaves))
	    {
  	    String deptLeafStatement = " isv.department_id IN  (:deptLeaves) ";
			  deptLeafResultHql = HibernateQueryUtil.splitBigInStatement(departmentLeaves, deptLeafStatement, resultParamMap);
	    }
	    if (isFilterable(jobCodeGroups))
	    {
  	    String jobCodeGroupStatement = " isv.JOB_CODE_GROUP_ID IN  (:jobCodeGroups) ";
  	    jobCodeGroupResultHql = HibernateQueryUtil.splitBigInStatement(jobCodeGroups, jobCodeGroupStatement, resultParamMap);
	    }
	    if (isFilterable(departmentGroups))
	    {
  	    String deptGroupStatement = " isv.department_group_id IN  (:deptGroups) ";
  	    deptGroupResultHql = HibernateQueryUtil.splitBigInStatement(departmentGroups, deptGroupStatement, resultParamMap);
	    }
      if (isFilterable(payTypeList))
      {
        String payTypeCodeLeafStatement = " isv.PAY_TYPE_ID IN  (:payTypes) ";
        payTypeCodeLeafResultHql = HibernateQueryUtil.splitBigInStatement(payTypeList, payTypeCodeLeafStatement, resultParamMap);
      }

	    StringBuffer sb = new StringBuffer();

	    sb.append(" select count(*) from ");
	    sb.append(" ( ");
	    // Each branch selects only objectid so the branches can be unioned; the outer select
	    // counts the rows of that union.
	    sb.append(" select objectid from  ");
	    sb.append(" (  ");

	    // Branches are joined with UNION ALL only after an earlier one was written, as tracked by
	    // mergeFlag. Example: departments that are all leaves with job codes {J1, group JG1}
	    // produce the leaf/leaf and leaf/group selects, joined by one UNION ALL.
	    if (isFilterable(departmentLeaves) && isFilterable(jobCodeLeaves)) {

	      sb.append(" select isv.objectid  ");
	      sb.append(" from STAFFING_DIFF_DATA_ITEM isv ");
	      sb.append(" where " + entityResultHql);
        sb.append(" and "   + payTypeCodeLeafResultHql);
	      sb.append(" and "   + deptLeafResultHql);
	      sb.append(" and "   + jobCodeLeafResultHql);
	      
	      // :dataSets is bound separately below with the financial set objects, not through
	      // resultParamMap.
	      sb.append(" and  isv.data_set_id in ( :dataSets ) ");

	      mergeFlag = true;
	    }

	    if (isFilterable(departmentLeaves) && isFilterable(jobCodeGroups)) {

	      if (mergeFlag) {
	        sb.append(" UNION ALL ");
	      }

	      sb.append(" select isv.objectid ");
	      sb.append(" from STAFFING_DIFF_DATA_ITEM isv ");
	      sb.append(" where " + entityResultHql);
        sb.append(" and "   + payTypeCodeLeafResultHql);
        sb.append(" and "   + deptLeafResultHql);
        sb.append(" and "   + jobCodeGroupResultHql);
	      
	      sb.append(" and  isv.data_set_id in ( :dataSets ) ");

	      mergeFlag = true;
	    }

	    // The group/group branch comes before group/leaf here, unlike the order in
	    // getDimensionCoordsFromParams; the order does not change the count.
	    if (isFilterable(departmentGroups) && isFilterable(jobCodeGroups)) {

	      if (mergeFlag) {
	        sb.append(" UNION ALL ");
	      }

	      sb.append(" select isv.objectid ");
	      sb.append(" from STAFFING_DIFF_DATA_ITEM isv ");
        sb.append(" where " + entityResultHql);
        sb.append(" and "   + payTypeCodeLeafResultHql);
        sb.append(" and "   + deptGroupResultHql);
        sb.append(" and "   + jobCodeGroupResultHql);
	      sb.append(" and  isv.data_set_id in ( :dataSets ) ");

	      mergeFlag = true;
	    }

	    if (isFilterable(departmentGroups) && isFilterable(jobCodeLeaves)) {
	      if (mergeFlag) {
	        sb.append(" UNION ALL ");
	      }

	      sb.append(" select isv.objectid ");
	      sb.append(" from STAFFING_DIFF_DATA_ITEM isv ");
        sb.append(" where " + entityResultHql);
        sb.append(" and "   + payTypeCodeLeafResultHql);
	      sb.append(" and "   + deptGroupResultHql);
	      sb.append(" and "   + jobCodeLeafResultHql);
	      
	      sb.append(" and  isv.data_set_id in ( :dataSets ) ");
	    }

	    sb.append(" ) ");
	    sb.append(" ) ");

	    // createSQLQuery runs native SQL, so the column names refer to the table itself, not to
	    // mapped properties.
	    SQLQuery query = session.createSQLQuery(sb.toString());
	    if (resultParamMap != null && !resultParamMap.isEmpty()) {
	      for (String param : resultParamMap.keySet())
	        query.setParameterList(param, resultParamMap.get(param));
	    }
	    // Bound after the map entries; every branch refers to the same :dataSets name.
	    query.setParameterList("dataSets", financialSets);

	    // The count is read as BigDecimal and narrowed with intValue once the session is closed.
	    retValue = (BigDecimal)query.uniqueResult();
	   }
	    catch (HibernateException e) {
	        // HibernateException is wrapped in a server-side paging exception naming the table;
	        // the finally block still closes the session.
	        throw new AllianceServerSidePagingException("Could not get dimension coordinate count from STAFFING_DIFF_DATA_ITEM table", e);
	    }
	    finally {
	      session.close();
	    }    
	 return retValue.intValue();
	 
	}



	public int getDimensionCoordinateCount(List<DataType> dataTypes, AbsoluteTimeSelection timeSelection,
																													Map<DimensionsEnum, List<DimensionInterface>> dimsMap,
																													String sessionId)
	{
		throw new UnsupportedOperationException();
	}


	public void initialize(List<FinancialSet> financialSets, Map<DimensionsEnum, List<DimensionInterface>> dimsMap,
																MeasureUnit timeIncrement, String sessionId)
	{
	}


	public void cleanSessionView(String sessionId)
	{
	}


	public void saveOrUpdate(AbstractStaffingPayTypeDifferential obj, String sessionId)
	{
		saveOrUpdate(obj);
	}


	public void saveOrUpdate(List<AbstractStaffingPayTypeDifferential> tList, String sessionId)
	{
		saveOrUpdate(tList);
	}


	/**
	 * Delegates to delete(Persistable), which records the deletion in the tracking cache before
	 * deleting.
	 */
	public void delete(AbstractStaffingPayTypeDifferential obj, String sessionId)
	{
		delete(obj);
	}


	public void delete(List<AbstractStaffingPayTypeDifferential> tList, String sessionId)
	{
		// Deletes one item at a time so each deletion is recorded in the tracking cache.
		for (AbstractStaffingPayTypeDifferential abstractStaffingPayTypeDifferential : tList)
		{
			delete(abstractStaffingPayTypeDifferential);
		}
	}


	public void commitChanges(String sessionId)
	{
		longSessionCommit();		
	}


	public void delete(List<FinancialSet> financialSets, Map<DimensionsEnum, List<DimensionInterface>> dimsMap,
																					String sessionId, boolean shouldDeleteFromTemp)
	{
		throw new UnsupportedOperationException();
	}


	public void evict(AbstractStaffingPayTypeDifferential obj)
	{
		getSession().evict(obj);
	}


	public void evict(List<AbstractStaffingPayTypeDifferential> tList)
	{
		// Clears every tracking cache before evicting, so created and deleted records for items
		// outside tList are dropped as well.
		clearTrackingCaches();
		for (AbstractStaffingPayTypeDifferential abstractStaffingPayTypeDifferential : tList)
		{
			evict(abstractStaffingPayTypeDifferential);
		}
	}


	public int getHistoricalDataCount(List<FinancialSet> financialSets,
																					Map<DimensionsEnum, List<DimensionInterface>> dimsMap, MeasureUnit measureUnit)
	{
		// Delegated to staffingHoursDataItemDAO, which must have been injected; the next two
		// historical methods share that dependency.
		return getStaffingHoursDataItemDAO().getHistoricalDataCount(financialSets, dimsMap, measureUnit);
	}

	public Map<String, List<AbstractStaffingHoursDataItem>> getHistoricalDataItem(List<FinancialSet> financialSets,
																													Map<DimensionsEnum, List<DimensionInterface>> dimsMap,
																													PayTypeCodeGroup sourcePayGroup,
																													JobCodeGroup jobCodeGroup, MeasureUnit measureUnit,
																													Date startMonth, Date endMonth, Forecast forecastMethod,
																													boolean useJobCodeKey)
	{
		return getStaffingHoursDataItemDAO().getHistoricalDataItem(financialSets, dimsMap, sourcePayGroup,
																																jobCodeGroup, measureUnit, startMonth, endMonth, forecastMethod, useJobCodeKey);
	}

	public List<AbstractStaffingHoursDataItem> getPagedHistoricalData(List<FinancialSet> financialSets,
																													Map<DimensionsEnum, List<DimensionInterface>> dimsMap,
																													long startIndex, long batchSize,
																													MeasureUnit timeIncrement,
																													SortOrder orderDescriptor, OrderBy ascDescFlag)
	{
		return getStaffingHoursDataItemDAO().getPagedHistoricalData(financialSets, dimsMap, startIndex, batchSize,
																																timeIncrement, orderDescriptor, ascDescFlag);
	}

	public StaffingHoursDataItemDAO getStaffingHoursDataItemDAO()
	{
		return staffingHoursDataItemDAO;
	}


	public void setStaffingHoursDataItemDAO(StaffingHoursDataItemDAO staffingHoursDataItemDAO)
	{
		this.staffingHoursDataItemDAO = staffingHoursDataItemDAO;
	}
	
	/**
	 * Returns total salaries divided by total hours for the selected pay types and period, or null
	 * when either sum is null or hours are zero. Example: 52000.0 in salaries over 2000.0 hours
	 * gives 26.0. dimsMap must hold a financial set list with one element: more than one throws
	 * IllegalArgumentException, and an empty list passes that check but fails at fs.get(0).
	 */
	public Double calculateAvgForecastWageRate(Map<DimensionsEnum, List<DimensionInterface>> dimsMap,MeasureUnit timeIncrement,List<DimensionInterface> allSelectedPayTypes,Date startMonth,Date endMonth)
	{
	  List<DimensionInterface> fs = dimsMap.get(DimensionsEnum.FINANCIAL_SET);
    List<DimensionInterface> entities = dimsMap.get(DimensionsEnum.ENTITY);
    List<DimensionInterface> depts = dimsMap.get(DimensionsEnum.DEPARTMENT);

    List<DimensionInterface> jobcodes = dimsMap.get(DimensionsEnum.JOB_CODE);

    if (fs.size() > 1) {
      throw new IllegalArgumentException("We were only expecting one financial set!");
    }
    List<DimensionInterface> dataTypes = new ArrayList<DimensionInterface>();
    for (DimensionInterface finSet : fs) {
      dataTypes.add(((FinancialSet) finSet).getType());
    }

    // pass fs instead of data types... if current

    Double totalSalaries;
    // When the requested set is the current writable data set, salaries are summed over that set
    // itself with the flag true; otherwise over the set's data type with the flag false. Hours are
    // always summed over the data type.
    FinancialSet currentFs = DimensionInterfaceUtil.getCurrentWritableDataSet();
    if(currentFs.equals(fs.get(0)) ) {
      List<DimensionInterface> writableDataSet = new ArrayList<DimensionInterface>(1);
      writableDataSet.add(currentFs);
      totalSalaries = super.getSumOfSalariesOverAllSelectedPayTypes( writableDataSet,
          entities,
          depts,
          jobcodes,
          allSelectedPayTypes,
          startMonth, endMonth,
          timeIncrement,
          true);
    } else {
      totalSalaries = super.getSumOfSalariesOverAllSelectedPayTypes( dataTypes,
          entities,
          depts,
          jobcodes,
          allSelectedPayTypes,
          startMonth, endMonth,
          timeIncrement,
          false);
    }

    Double totalHours = super.getSumOfHoursOverAllSelectedPayTypes(  dataTypes,
        entities,
        depts,
        jobcodes,
        allSelectedPayTypes,
        startMonth, endMonth,
        timeIncrement);

    // Zero hours return null rather than dividing, which for Double would give infinity or NaN.
    if(totalSalaries==null || totalHours==null) {
      return null;
    } else if(totalHours.doubleValue() == 0d )
      return null;
    else {
      return totalSalaries/totalHours;
    }
	}
	
	 /**
	  * Same computation as calculateAvgForecastWageRate step for step: one financial set, salaries
	  * from the writable set or from the data type, hours from the data type, and null on a
	  * missing sum or zero hours.
	  */
	 public Double calculateAvgSrcWageRate(Map<DimensionsEnum, List<DimensionInterface>> dimsMap,MeasureUnit timeIncrement,List<DimensionInterface> allSelectedPayTypes,Date startMonth,Date endMonth)
	  {
	    List<DimensionInterface> fs = dimsMap.get(DimensionsEnum.FINANCIAL_SET);
	    List<DimensionInterface> entities = dimsMap.get(DimensionsEnum.ENTITY);
	    List<DimensionInterface> depts = dimsMap.get(DimensionsEnum.DEPARTMENT);

	    List<DimensionInterface> jobcodes = dimsMap.get(DimensionsEnum.JOB_CODE);

	    if (fs.size() > 1) {
	      throw new IllegalArgumentException("We were only expecting one financial set!");
	    }
	    List<DimensionInterface> dataTypes = new ArrayList<DimensionInterface>();
	    for (DimensionInterface finSet : fs) {
	      dataTypes.add(((FinancialSet) finSet).getType());
	    }

	    // pass fs instead of data types... if current

	    Double totalSalaries;
	    FinancialSet currentFs = DimensionInterfaceUtil.getCurrentWritableDataSet();
	    if(currentFs.equals(fs.get(0)) ) {
	      List<DimensionInterface> writableDataSet = new ArrayList<DimensionInterface>(1);
	      writableDataSet.add(currentFs);
	      totalSalaries = super.getSumOfSalariesOverAllSelectedPayTypes( writableDataSet,
	          entities,
	          depts,
	          jobcodes,
	          allSelectedPayTypes,
	          startMonth, endMonth,
	          timeIncrement,
	          true);
	    } else {
	      totalSalaries = super.getSumOfSalariesOverAllSelectedPayTypes( dataTypes,
	          entities,
	          depts,
	          jobcodes,
	          allSelectedPayTypes,
	          startMonth, endMonth,
	          timeIncrement,
	          false);
	    }

	    Double totalHours = super.getSumOfHoursOverAllSelectedPayTypes(  dataTypes,
	        entities,
	        depts,
	        jobcodes,
	        allSelectedPayTypes,
	        startMonth, endMonth,
	        timeIncrement);

	    if(totalHours==null || totalSalaries==null) {
	      return null;
	    } else if(totalHours.doubleValue() == 0d )
	      return null;
	    else {
	      return totalSalaries/totalHours;
	    }
	  }

	/**
	 * Items without an object id at call time are registered as created in the tracking cache
	 * before super.store runs. The dims list order of financial set, entity, department, job code,
	 * pay type matches the sets built in synchTrackingCache. The cache entry for the base class
	 * must already exist, since the lookup result is used without a null check.
	 */
	@Override
	public void store(Persistable obj) {
		AbstractStaffingPayTypeDifferential item = ((AbstractStaffingPayTypeDifferential) obj);
		if (item.getObjectId() == null) {
			List dims = new ArrayList();
			dims.add(0, item.getFinancialSet());
			dims.add(1, item.getEntity());
			dims.add(2, item.getDepartment());
			dims.add(3, item.getJob());
			dims.add(4, item.getPayType());
			trackingCaches.get().get(AbstractStaffingPayTypeDifferential.class).addCreated(obj, dims);
		}
		super.store(obj);
	}

	/**
	 * Records the deletion in the tracking cache first, then deletes through the base class.
	 */
	public void delete(Persistable obj) {
		removeFromTrackingCache(obj);
		super.delete(obj);
	}
  
  private void removeFromTrackingCache(Persistable obj)
  {
    // Objects of any other type skip the cache and are only deleted by the caller.
    if (obj instanceof AbstractStaffingPayTypeDifferential)
    {
      AbstractStaffingPayTypeDifferential item = (AbstractStaffingPayTypeDifferential) obj;
      // record the deletion in the tracking cache under the item's dimensions
      List dims = new ArrayList();
      dims.add(0, item.getFinancialSet());
      dims.add(1, item.getEntity());
      dims.add(2, item.getDepartment());
      dims.add(3, item.getJob());
      dims.add(4, item.getPayType());
      trackingCaches.get().get(AbstractStaffingPayTypeDifferential.class).addDeleted(obj, dims);
    }
  }
  
	// saveOrUpdate overload taking a user id; the id is not used here
	@Override
	public void saveOrUpdateWithUserId(List<AbstractStaffingPayTypeDifferential> list, Long applicationUserId)
	{
		saveOrUpdate(list);
	}
	public Map<String, AbstractRate> calculateWageRate(List<DimensionsEnum> keyDimensions,
			List<DimensionsEnum> aggregateDimensions,
			Map<DimensionsEnum, List<DimensionInterface>> dimsMap,
			MeasureUnit timeIncrement, Date startMonth, Date endMonth)
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public List<LightWeightDataItem> getDataByDataSet(
			List<FinancialSet> finSetList,
			List<DimensionInterface[]> dimensionCombinations,
			MeasureUnit timeIncrement)
	{
		throw new UnsupportedOperationException();
	}
	@Override
	public <T> List<T> findAllSecured(Class<T> tClass, List<String> recipients) {
	 
	  return null;
	}

	@Override
	public List<AbstractStaffingPayTypeDifferential> getDataByDataSet(
			List<FinancialSet> finSetList,
			List<DimensionInterface[]> dimensionCombinations,
			MeasureUnit timeIncrement, boolean assembleThresholds)
	{
		throw new UnsupportedOperationException();
	}

	/**
	 * Object-id form of the filtered lookup: the same leaf/group pairing and isQueryable checks,
	 * but each class loads in two phases, first its matching object ids through a JDBC query on
	 * STAFFING_DIFF_DATA_ITEM, then the entities in batches of ids through HQL. Results merge in a
	 * LinkedHashSet and are registered with the tracking cache using the unsplit lists.
	 */
	@Override
	public List<AbstractStaffingPayTypeDifferential> getDifferentialDataUsingObjectId(List<FinancialSet> finSet,
			List<Entity> entities, List<DimensionInterface> deptCodes, List<DimensionInterface> jobCodes,
			List<DimensionInterface> payTypes)
  {
    List<DimensionInterface> departmentLeaves = DimensionInterfaceUtil.getLeaves(deptCodes);
    List<DimensionInterface> departmentGroups = DimensionInterfaceUtil.getGroups(deptCodes);
    List<DimensionInterface> jobCodeLeaves = DimensionInterfaceUtil.getLeaves(jobCodes);
    List<DimensionInterface> jobCodeGroups = DimensionInterfaceUtil.getGroups(jobCodes);

    Set<AbstractStaffingPayTypeDifferential> list = new LinkedHashSet<AbstractStaffingPayTypeDifferential>();
    
    if ( isQueryable(departmentGroups, jobCodeGroups) )
    {
      List<StaffingDeptGroupJobCodeGroupDifferential> lst1 = getDifferentialsUsingObjectId(finSet, entities, departmentGroups, jobCodeGroups, payTypes, StaffingDeptGroupJobCodeGroupDifferential.class, new ArrayList<StaffingDeptGroupJobCodeGroupDifferential>());
      list.addAll(lst1);
    }
    if ( isQueryable(departmentLeaves, jobCodeGroups) )
    {
      List<StaffingDeptJobCodeGroupDifferential> lst2 = getDifferentialsUsingObjectId(finSet, entities, departmentLeaves, jobCodeGroups, payTypes, StaffingDeptJobCodeGroupDifferential.class, new ArrayList<StaffingDeptJobCodeGroupDifferential>());
      list.addAll(lst2);
    }
    if ( isQueryable(departmentGroups, jobCodeLeaves) ) 
    {
      List<StaffingDeptGroupJobCodeDifferential> lst3 = getDifferentialsUsingObjectId(finSet, entities, departmentGroups, jobCodeLeaves, payTypes, StaffingDeptGroupJobCodeDifferential.class, new ArrayList<StaffingDeptGroupJobCodeDifferential>());
      list.addAll(lst3);
    }
    if ( isQueryable(departmentLeaves, jobCodeLeaves) )
    {
      List<StaffingDeptJobCodeDifferential> lst4 = getDifferentialsUsingObjectId(finSet, entities, departmentLeaves, jobCodeLeaves, payTypes, StaffingDeptJobCodeDifferential.class, new ArrayList<StaffingDeptJobCodeDifferential>());
      list.addAll(lst4);
    }
    List<AbstractStaffingPayTypeDifferential> alllist = new ArrayList<AbstractStaffingPayTypeDifferential>(list);
    
    // synchronize the fetched items with the tracking cache
    synchTrackingCache(alllist, finSet, entities, deptCodes, jobCodes, payTypes);
    
    return alllist;
  }
	
	// splits the ids into batches of at most 999, keyed 1, 2, 3, ...
	private Map<Long,List<Long>> generateBatchMap(List<Long> objectIds)
	{
		// Example: 2000 ids give key 1 with ids 0 to 998, key 2 with ids 999 to 1997, and key 3
		// with the last two. Every batch holds at least one id, and an empty input returns an
		// empty map, so no batch query is built from an empty id list.
		List<Long> returnedIds = new ArrayList<Long>();
		Map<Long, List<Long>> aMap = new HashMap<Long, List<Long>>();
		int size = Integer.valueOf(objectIds.size());
		int count = 0;
		Long key = 1l;
		int index = 0;
		boolean isEmpty = false;

		while ((size > 0) && (index < size)) {

			// isEmpty marks the input as used up so the inner loop stops mid-batch; the outer loop
			// then ends because index equals size.
			while (count < 999 && !isEmpty) {

				returnedIds.add(objectIds.get(index));
				index++;
				count++;

				if (size == index) {
					isEmpty = true;
				}
			}
			aMap.put(key, returnedIds);
			key = key + 1;
			count = 0;
			// A fresh list is started after each put, so no two keys share a list.
			returnedIds = new ArrayList<Long>();
		}

		return aMap;
	}
	/**
	 * Fills and returns returnList with the differentials of tClass matching the filters. The id
	 * query runs in its own short session, and the batches then load through the template session.
	 * Batches come from a HashMap, so their order in returnList follows its iteration, not the
	 * keys. Elapsed times are logged in whole seconds: 1500 ms logs as 1.
	 */
	private <T extends AbstractStaffingPayTypeDifferential> List<T> getDifferentialsUsingObjectId(final List<FinancialSet> finSet, final List<Entity> entities,
	      final List<DimensionInterface> deptCodes, final List<DimensionInterface> jobCodes, final List<DimensionInterface> payTypes, 
	      final Class<T> tClass, List<T> returnList)
	{
		Long startTime = System.currentTimeMillis();
		List<Long> staffingDiffObjectIds = getObjectIdsWithShortSession(finSet, entities, deptCodes, jobCodes, payTypes, tClass);
		Long endTime = System.currentTimeMillis();
		LOG.info("###### StaffingPayTypeDifferentialsHibernateDAOImpl.getObjectIdsWithShortSession " + tClass.getSimpleName() +" " + (endTime-startTime)/1000 + " seconds.");
		Map<Long, List<Long>> aMap = generateBatchMap(staffingDiffObjectIds);
		for (Map.Entry<Long, List<Long>> entry : aMap.entrySet()) {
			startTime = System.currentTimeMillis();
			returnList.addAll(getDiffParametersByObjectId(tClass, entry.getValue()));
			endTime = System.currentTimeMillis();
			LOG.info("###### EmployeeHoursDataItemHibernateDAOImpl.getEmployeeWageRateData.getWageRateParametersByObjectId: " + tClass.getSimpleName()+ " " + (endTime-startTime)/1000 + " seconds.");
		}
	  return returnList;
	}
	/**
	 * Loads the differentials with the given ids together with their values, financial set, entity
	 * and pay type, and returns each once; the HashSet removes the repeated rows from the value
	 * fetch join.
	 */
	private <T extends AbstractStaffingPayTypeDifferential> List<T> getDiffParametersByObjectId(final Class<T> tClass, final List<Long> ids) {

		return (List) getHibernateTemplate().execute(new HibernateCallback() {
			@Override
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				Map<String, List> resultParamMap = new HashMap<String, List>();
				StringBuffer sb = new StringBuffer();
				
				String className = tClass.getSimpleName();

				initCommonHqlUsingObjectId(className, sb, resultParamMap,ids);

				Query query = session.createQuery(sb.toString());

				if (resultParamMap != null && !resultParamMap.isEmpty()) {
					for (String param : resultParamMap.keySet())
						query.setParameterList(param, resultParamMap.get(param));
				}
				List tempList = query.list();

				Set<T> tempSet = new HashSet<>(tempList);
				return new ArrayList<>(tempSet);
			}
		});
	}
	/**
	 * Same fetch joins as initCommonHql, restricted only by object id. The trailing and is always
	 * appended, so objectIds must be non-empty; generateBatchMap never yields an empty batch.
	 */
	private void initCommonHqlUsingObjectId(String className, StringBuffer hql,
			Map<String, List> resultParamMap, List<Long> objectIds) {
		String inStatement = "";
		String resultHql = "";

		hql.append(" from " + className + " diff ");
		
		hql.append(" left join fetch diff.payTypeDifferentialValues val ");
	  hql.append(" left join fetch diff.financialSet b ");
				
		hql.append(" join fetch diff.entity entity ");
		hql.append(" join fetch diff.payType p ");

		hql.append(" where 1=1 ");

		hql.append(" and ");

		if (isFilterable(objectIds)) {
			inStatement = " diff.objectId in  (:objectIds) ";
			resultHql = HibernateQueryUtil.splitBigInStatement(objectIds,
					inStatement, resultParamMap);
			hql.append(resultHql);
		}
	}
	
	/**
	 * Thin wrapper around HibernateQueryUtil.processTemp, which receives the short session that
	 * later runs the id query.
	 */
	protected void processTemp(List<DimensionInterface> dimInterfaces,DimensionsEnum dimEnum, Session shortSession) {
		HibernateQueryUtil.processTemp(dimInterfaces, dimEnum, shortSession);
	}
	
	/**
	 * Returns the object ids in STAFFING_DIFF_DATA_ITEM matching the filters for one differential
	 * class, using raw JDBC on the connection of a new short session. Departments and job codes go
	 * through processTemp on that session first, and the query reads them back through subqueries
	 * on DEPARTMENT_HOLDER and JOB_CODE_HOLDER, so both steps share the connection. Entities, pay
	 * types and financial sets are bound as positional long parameters.
	 */
	private List<Long> getObjectIdsWithShortSession(List<FinancialSet> financialSets, List<Entity> 
	entities,List<DimensionInterface> departments,
	List<DimensionInterface> jobCodes,
	List<DimensionInterface> payTypes, Class tClass){
		Session shortSession = getNewSession();
		// The connection is taken from the short session, so the JDBC statement and the
		// processTemp calls run on the same connection.
		Connection conn = shortSession.connection();
		PreparedStatement ps = null;
		ResultSet rs = null;
		List<Long> returnDiffObjectIds = new ArrayList<Long>();
		Long startTime = System.currentTimeMillis();
		
		processTemp(DimensionInterfaceUtil.convert(departments, DimensionInterface.class), DimensionsEnum.DEPARTMENT, shortSession);
    processTemp(DimensionInterfaceUtil.convert(jobCodes, DimensionInterface.class), DimensionsEnum.JOB_CODE,shortSession);
    
    Long endTime = System.currentTimeMillis();
    LOG.info("###### StaffingPayTypeDifferentialsHibernateDAOImpl.getObjectIdsWithShortSession - Process GTT: " + (endTime-startTime)/1000 + " seconds.");
	    
		String entityStatement = " g.entity_id IN (?) ";
		String payTypeStatement = " g.pay_type_id IN (?) ";
		String financialSetStatement = " g.data_set_id IN (?) ";

		LinkedHashMap<Long, Long> parameterMapForEntity = new LinkedHashMap<Long, Long>();
		LinkedHashMap<Long, Long> parameterMapForPayType = new LinkedHashMap<Long, Long>();
		LinkedHashMap<Long, Long> parameterMapForDataSet = new LinkedHashMap<Long, Long>();

		long nextIndex = 1;
		StringBuffer retStrEnt = new StringBuffer();
		// splitParamsForJDBC returns the next free bind position, threaded through the three calls
		// so entity placeholders come first, then pay types, then data sets, matching the order in
		// which the three clauses are appended below. Each map records bind position to object id.
		nextIndex = HibernateQueryUtil.splitParamsForJDBC(getObjectIdSet(entities), entityStatement, retStrEnt, parameterMapForEntity, nextIndex);
		StringBuffer retStrPay = new StringBuffer();
		nextIndex = HibernateQueryUtil.splitParamsForJDBC(getObjectIdSet(payTypes), payTypeStatement, retStrPay, parameterMapForPayType, nextIndex);
		StringBuffer retStrDataSet = new StringBuffer();
		nextIndex = HibernateQueryUtil.splitParamsForJDBC(getObjectIdSet(financialSets), financialSetStatement, retStrDataSet, parameterMapForDataSet, nextIndex);
		
		String inStatement = null;
		StringBuffer sb = new StringBuffer();
		sb.append(" select objectId ");
		sb.append(" from STAFFING_DIFF_DATA_ITEM g");
		sb.append(" where 1=1 ");		

		// The class decides which columns hold the department and job code: group classes filter
		// department_group_id or job_code_group_id, leaf classes department_id or job_code_id.
		// Example: StaffingDeptJobCodeGroupDifferential uses department_id together with
		// job_code_group_id.
		if (tClass.equals(StaffingDeptGroupJobCodeGroupDifferential.class)) {

			// An empty department or job code list adds no holder subquery, so that side is left
			// unfiltered.
			if (isFilterable(departments)) {
				inStatement = " and g.department_group_id in (SELECT objectId from DEPARTMENT_HOLDER) ";
				sb.append(inStatement);
			}

			if (isFilterable(jobCodes)) {
				inStatement = " and g.job_code_group_id in  (SELECT objectId from JOB_CODE_HOLDER) ";
				sb.append(inStatement);
			}

		} else if (tClass.equals(StaffingDeptJobCodeGroupDifferential.class)) {

			if (isFilterable(departments)) {
				inStatement = " and g.department_id in (SELECT objectId from DEPARTMENT_HOLDER) ";
				sb.append(inStatement);
			}

			if (isFilterable(jobCodes)) {
				inStatement = " and g.job_code_group_id in  (SELECT objectId from JOB_CODE_HOLDER) ";
				sb.append(inStatement);
			}

		} else if (tClass.equals(StaffingDeptGroupJobCodeDifferential.class)) {

			if (isFilterable(departments)) {
				inStatement = " and g.department_group_id in (SELECT objectId from DEPARTMENT_HOLDER) ";
				sb.append(inStatement);
			}

			if (isFilterable(jobCodes)) {
				inStatement = " and g.job_code_id in  (SELECT objectId from JOB_CODE_HOLDER) ";
				sb.append(inStatement);
			}

		} else if (tClass.equals(StaffingDeptJobCodeDifferential.class)) {

			if (isFilterable(departments)) {
				inStatement = " and g.department_id in (SELECT objectId from DEPARTMENT_HOLDER) ";
				sb.append(inStatement);
			}

			if (isFilterable(jobCodes)) {
				inStatement = " and g.job_code_id in  (SELECT objectId from JOB_CODE_HOLDER) ";
				sb.append(inStatement);
			}

		} else {
			// An unmatched class is logged and falls back to the leaf columns.
			LOG.error("Class " + tClass.getName() + " could not be matched. using atomic department_id and job_code_id");

			if (isFilterable(departments)) {
				inStatement = " and g.department_id in (SELECT objectId from DEPARTMENT_HOLDER) ";
				sb.append(inStatement);
			}

			if (isFilterable(jobCodes)) {
				inStatement = " and g.job_code_id in  (SELECT objectId from JOB_CODE_HOLDER) ";
				sb.append(inStatement);
			}
		}
		sb.append(" and ( " +retStrEnt + ") ");
		sb.append(" and ( " +retStrPay + ") "); 
		sb.append(" and ( " +retStrDataSet + ") ");
		
		try{
		
			// The transaction is begun on the short session so the commit in finally has one to
			// end.
			shortSession.beginTransaction();
			
			startTime = System.currentTimeMillis();

			ps = conn.prepareStatement(sb.toString());
			long bindIndex = 1;

			// The map keys are the bind positions themselves, so each value lands at its own
			// position whatever the loop order.
			for (long bindIndexKey : parameterMapForEntity.keySet()) {
				ps.setLong((int) bindIndexKey, parameterMapForEntity.get(bindIndexKey));
				bindIndex++;
			}

			for (long bindIndexKey : parameterMapForPayType.keySet()) {
				ps.setLong((int) bindIndexKey, parameterMapForPayType.get(bindIndexKey));
				bindIndex++;
			}

			for (long bindIndexKey : parameterMapForDataSet.keySet()) {
				ps.setLong((int) bindIndexKey, parameterMapForDataSet.get(bindIndexKey));
				bindIndex++;
			}
			
			endTime = System.currentTimeMillis();
			LOG.info("###### StaffingPayTypeDifferentialsHibernateDAOImpl.getObjectIdsWithShortSession - bind keys: " + (endTime-startTime)/1000 + " seconds.");
			
			startTime = System.currentTimeMillis();
			rs = ps.executeQuery();
			endTime = System.currentTimeMillis();
			LOG.info("###### StaffingPayTypeDifferentialsHibernateDAOImpl.getObjectIdsWithShortSession - execute: " + (endTime-startTime)/1000 + " seconds.");
			startTime = System.currentTimeMillis();
			// Ids are read from the first column with getLong, which returns 0 for a SQL NULL.
			while (rs.next()) {
				returnDiffObjectIds.add(rs.getLong(1));
			}
			endTime = System.currentTimeMillis();
			LOG.info("###### StaffingPayTypeDifferentialsHibernateDAOImpl.getObjectIdsWithShortSession - iterate rs: " + (endTime-startTime)/1000 + " seconds.");	
			
		} catch (SQLException e){
			AllianceExceptionHelper.logAndThrowAllianceException(new AllianceServerSidePagingException("Could not get objectIds", e));
			try {
				conn.rollback();
			} catch (SQLException e1) {
				// ignored, resources are released below
			}
		}
		finally {
			// Commits, then closes the statement, result set and session; an SQLException from any
			// of these calls is ignored.
			try {
				conn.commit();
				ps.close();
				rs.close();
				shortSession.close();
			}catch (SQLException e) {
				//do nothing
			}
		}
	
		return returnDiffObjectIds;
	}
	
	/**
	 * Collects the object ids of the BaseObject elements in first-seen order, dropping duplicates
	 * and skipping elements of other types. A null or empty list returns null, not an empty set.
	 */
	private Set<Long> getObjectIdSet(List baseObjects) {
		if (baseObjects != null && !baseObjects.isEmpty()) {
			Set<Long> idSet = new LinkedHashSet<Long>();
			for (Object element : baseObjects) {
				if (element instanceof BaseObject) {
					idSet.add(((BaseObject) element).getObjectId());
				}
			}
			return idSet;
		}
		return null;
	}
}
