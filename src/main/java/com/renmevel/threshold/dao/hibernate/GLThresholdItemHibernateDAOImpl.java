/*
 * Reads and writes GLThresholdItem records through Hibernate, where each record is placed by an
 * entity, a department and an account, and each of the three is either a leaf code or a code
 * group. Queries are built by splitting every requested dimension list into leaves and groups,
 * then OR-ing one AND clause for each leaf/group mix that has all three parts. Coordinate queries
 * return ID rows page by page, load the matching dimension objects and add matching items from the
 * base class's tracking cache. store and delete update that tracking cache before handing the item
 * to the base class, so cached results follow every write made through this DAO.
 */
package com.renmevel.threshold.dao.hibernate;

import com.renmevel.budget.domain.MeasureUnit;
import com.renmevel.codesets.domain.AccountCodeGroup;
import com.renmevel.codesets.domain.DepartmentCodeGroup;
import com.renmevel.common.domain.FinancialSet;
import com.renmevel.domain.AccountCode;
import com.renmevel.domain.DepartmentCode;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.domain.Persistable;
import com.renmevel.rules.domain.ThresholdUserRuleDef;
import com.renmevel.rules.helper.HibernateQueryUtil;
import com.renmevel.threshold.GLThresholdItem;
import com.renmevel.threshold.ThresholdMeasureEnum;
import com.renmevel.threshold.dao.GLThresholdItemDAO;
import com.renmevel.util.DimensionInterfaceUtil;
import com.renmevel.util.GlobalDimensionManager;
import com.renmevel.util.LongSessionUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.hibernate.Query;
import org.hibernate.Session;

public class GLThresholdItemHibernateDAOImpl  extends AbstractThresholdItemHibernateDAOImpl implements GLThresholdItemDAO {


    /**
     * Index of the account slot in each three-element coordinate array: entity is 0, department is
     * 1 and account is 2. This is the same layout that getDimensionCoordsFromParams builds for
     * query rows.
     */
    private static final int ACCOUNT_POSITION = 2;
    
    public GLThresholdItemHibernateDAOImpl() {
    	//Default Constructor
    }
	
	@Override
	public Class getDomainClass() {
		return GLThresholdItem.class;
	}

	@Override
	public void deleteThresholdItems(List<GLThresholdItem> newAbstractThresholds) {
		// Each item goes through the overridden delete, so it is also removed from the tracking
		// cache. A null list throws NullPointerException.
		for(GLThresholdItem item: newAbstractThresholds) {
			delete(item);
		}

	}


	@Override
	protected void initCommonHQL(List<DimensionInterface> entities, List<DimensionInterface> departments, List<DimensionInterface> accounts, StringBuffer thresholdsWhereClause,
			Map<String, List> resultParamMap) {

		// Each dimension is split into leaf codes and code groups, because the record keeps leaf
		// IDs and group IDs in separate columns. Example: entities {E1, G1}, departments {D1},
		// accounts {AG1} produce (entityLeaf and deptLeaf and acctGroup) OR (entityGroup and
		// deptLeaf and acctGroup).
		List<DimensionInterface> entityLeaves = DimensionInterfaceUtil.getLeaves(entities);
		List<DimensionInterface> entityGroups = DimensionInterfaceUtil.getGroups(entities);

		List<DimensionInterface> departmentLeaves = DimensionInterfaceUtil.getLeaves(departments);
		List<DimensionInterface> departmentGroups = DimensionInterfaceUtil.getGroups(departments);

		List<DimensionInterface> accountLeaves = DimensionInterfaceUtil.getLeaves(accounts);
		List<DimensionInterface> accountGroups = DimensionInterfaceUtil.getGroups(accounts);

		//Calculate which leaf and group lists are present
		boolean entityLeavesExist = isFilterable(entityLeaves);
		boolean entityGroupsExist = isFilterable(entityGroups);
		boolean departmentLeavesExist = isFilterable(departmentLeaves);
		boolean departmentGroupsExist = isFilterable(departmentGroups);
		boolean accountLeavesExist = isFilterable(accountLeaves);
		boolean accountGroupsExist = isFilterable(accountGroups);

		// Tracks whether a triple has already been written, so that " OR " goes only between
		// triples and never before the first one.
		boolean priorConditionExists = false;
		// The outer group is always opened and is closed at the end. If no leaf/group mix has all
		// three parts, it stays empty, and getDimensionCoordsFromParams passes the query through
		// HibernateQueryUtil.trimQueryEmptyBlock before parsing it.
		thresholdsWhereClause.append(" and ");
		thresholdsWhereClause.append(" ( ");

		String entityLeafResultHql = null;
		String entityGroupResultHql = null;
		String deptLeafResultHql = null;
		String deptGroupResultHql = null;
		String acctLeafResultHql = null;
		String acctGroupResultHql = null;

		// generateResultHQL is called at most once per list, and its fragment is reused in every
		// triple that needs it. The named parameters entityLeaves, deptLeaves and the others are
		// later bound from resultParamMap by key, so these names must match.
		if (entityLeavesExist) {
			entityLeafResultHql = generateResultHQL(" glti.entityId IN  (:entityLeaves) ", (List) entityLeaves, resultParamMap);
		}
		if (entityGroupsExist) {
			entityGroupResultHql = generateResultHQL(" glti.entityCodeGroupId IN  (:entityGroups) ", (List) entityGroups, resultParamMap);
		}
		if (departmentLeavesExist) {
			deptLeafResultHql = generateResultHQL(" glti.departmentCodeId IN  (:deptLeaves) ", (List) departmentLeaves, resultParamMap);
		}
		if (departmentGroupsExist) {
			deptGroupResultHql = generateResultHQL(" glti.departmentCodeGroupId IN  (:deptGroups) ", (List) departmentGroups, resultParamMap);
		}
		if (accountLeavesExist) {
			acctLeafResultHql = generateResultHQL(" glti.accountCodeId IN  (:acctLeaves) ", (List) accountLeaves, resultParamMap);
		}
		if (accountGroupsExist) {
			acctGroupResultHql = generateResultHQL(" glti.accountCodeGroupId IN  (:acctGroups) ", (List) accountGroups, resultParamMap);
		}


		// The eight blocks below cover every leaf/group choice in a fixed order: entity leaf
		// before entity group, then department, then account. A triple is written only when all
		// three of its parts are present.
		if(entityLeavesExist && departmentLeavesExist && accountLeavesExist)
		{
			thresholdsWhereClause.append(" ( ");
			thresholdsWhereClause.append(entityLeafResultHql);   thresholdsWhereClause.append(" and ");
			thresholdsWhereClause.append(deptLeafResultHql);     thresholdsWhereClause.append(" and ");
			thresholdsWhereClause.append(acctLeafResultHql);
			thresholdsWhereClause.append(" ) ");

			priorConditionExists =  true;

		}
		if(entityLeavesExist && departmentLeavesExist && accountGroupsExist)
		{
			if(priorConditionExists) {
				thresholdsWhereClause.append(" OR ");
			}
			thresholdsWhereClause.append(" ( ");
			thresholdsWhereClause.append(entityLeafResultHql);    thresholdsWhereClause.append(" and ");
			thresholdsWhereClause.append(deptLeafResultHql);      thresholdsWhereClause.append(" and ");
			thresholdsWhereClause.append(acctGroupResultHql);
			thresholdsWhereClause.append(" ) ");

			priorConditionExists =  true;
		}
		if(entityLeavesExist && departmentGroupsExist && accountLeavesExist)
		{
			if(priorConditionExists) {
				thresholdsWhereClause.append(" OR ");
			}
			thresholdsWhereClause.append(" ( ");
			thresholdsWhereClause.append(entityLeafResultHql);    thresholdsWhereClause.append(" and ");
			thresholdsWhereClause.append(deptGroupResultHql);     thresholdsWhereClause.append(" and ");
			thresholdsWhereClause.append(acctLeafResultHql);
			thresholdsWhereClause.append(" ) ");

			priorConditionExists =  true;
		}
		if(entityLeavesExist && departmentGroupsExist && accountGroupsExist)
		{
			if(priorConditionExists) {
				thresholdsWhereClause.append(" OR ");
			}
			thresholdsWhereClause.append(" ( ");
			thresholdsWhereClause.append(entityLeafResultHql);    thresholdsWhereClause.append(" and ");
			thresholdsWhereClause.append(deptGroupResultHql);     thresholdsWhereClause.append(" and ");
			thresholdsWhereClause.append(acctGroupResultHql);
			thresholdsWhereClause.append(" ) ");

			priorConditionExists =  true;
		}	
		if(entityGroupsExist && departmentLeavesExist && accountLeavesExist)
		{
			if(priorConditionExists) {
				thresholdsWhereClause.append(" OR ");
			}
			thresholdsWhereClause.append(" ( ");
			thresholdsWhereClause.append(entityGroupResultHql);    thresholdsWhereClause.append(" and ");
			thresholdsWhereClause.append(deptLeafResultHql);       thresholdsWhereClause.append(" and ");
			thresholdsWhereClause.append(acctLeafResultHql);
			thresholdsWhereClause.append(" ) ");

			priorConditionExists =  true;
		}
		if(entityGroupsExist && departmentLeavesExist && accountGroupsExist)
		{
			if(priorConditionExists) {
				thresholdsWhereClause.append(" OR ");
			}
			thresholdsWhereClause.append(" ( ");
			thresholdsWhereClause.append(entityGroupResultHql);   thresholdsWhereClause.append(" and ");
			thresholdsWhereClause.append(deptLeafResultHql);      thresholdsWhereClause.append(" and ");
			thresholdsWhereClause.append(acctGroupResultHql);
			thresholdsWhereClause.append(" ) ");

			priorConditionExists =  true;
		}
		if(entityGroupsExist && departmentGroupsExist && accountLeavesExist)
		{
			if(priorConditionExists) {
				thresholdsWhereClause.append(" OR ");
			}
			thresholdsWhereClause.append(" ( ");
			thresholdsWhereClause.append(entityGroupResultHql);   thresholdsWhereClause.append(" and ");
			thresholdsWhereClause.append(deptGroupResultHql);     thresholdsWhereClause.append(" and ");
			thresholdsWhereClause.append(acctLeafResultHql);
			thresholdsWhereClause.append(" ) ");

			priorConditionExists =  true;
		}
		// Last combination: no block follows it, so priorConditionExists is not set again here.
		if(entityGroupsExist && departmentGroupsExist && accountGroupsExist)
		{
			if(priorConditionExists) {
				thresholdsWhereClause.append(" OR ");
			}

			thresholdsWhereClause.append(" ( ");
			thresholdsWhereClause.append(entityGroupResultHql);   thresholdsWhereClause.append(" and ");
			thresholdsWhereClause.append(deptGroupResultHql);     thresholdsWhereClause.append(" and ");
			thresholdsWhereClause.append(acctGroupResultHql);
			thresholdsWhereClause.append(" ) ");

		}

		thresholdsWhereClause.append(" ) ");

	}	

	
	@Override
	public List<GLThresholdItem> getThresholdItems(List<FinancialSet> dataSets, Map<DimensionsEnum ,List<DimensionInterface>> dimsMap, 
			MeasureUnit timeIncrement) {
		// timeIncrement is not used, and measure is passed as null. A dimension missing from
		// dimsMap reaches the base method as a null list.
		return getPagedThresholdDataItems(dataSets, dimsMap.get(DimensionsEnum.ENTITY), dimsMap.get(DimensionsEnum.DEPARTMENT), 
				dimsMap.get(DimensionsEnum.ACCOUNT), null, GLThresholdItem.class);
	}


	/**
     * Gets the threshold items matching the given entity, department and account combinations.
     */
	@Override
	public List<GLThresholdItem> getThresholdItems(List<FinancialSet> dataSetList, List<DimensionInterface[]> dimensionCombinations,
			MeasureUnit timeIncrement, ThresholdMeasureEnum measure) {

		// Takes the distinct entities, departments and accounts, queries their full cross product,
		// then keeps only items that match a real combination. Example: (E1,D1,A1) and (E2,D2,A2)
		// query E{1,2}×D{1,2}×A{1,2}, which can return (E1,D2,A1); filterExtraDataItems removes
		// it.
		List<GLThresholdItem> retDataItemList = new ArrayList<GLThresholdItem>();
		if (!isFilterable(dimensionCombinations)) {
			return retDataItemList;
		}
		Set<DimensionInterface> entitySet = new HashSet<DimensionInterface>();
		Set<DimensionInterface> deptSet = new HashSet<DimensionInterface>();
		Set<DimensionInterface> acctSet = new HashSet<DimensionInterface>();

		// Each array needs at least three elements, in entity, department, account order. The
		// HashSets use DimensionInterface equality to drop repeated members.
		for (DimensionInterface[] dimensionCombination : dimensionCombinations) {
			DimensionInterface entity = dimensionCombination[0];
			entitySet.add(entity);

			DimensionInterface department = dimensionCombination[1];
			deptSet.add(department);

			DimensionInterface accCode = dimensionCombination[ACCOUNT_POSITION];
			acctSet.add(accCode);
		}

		List<DimensionInterface> entityList = new ArrayList<DimensionInterface>(entitySet);
		List<DimensionInterface> deptList = new ArrayList<DimensionInterface>(deptSet);
		List<DimensionInterface> acctList = new ArrayList<DimensionInterface>(acctSet);

		//If any of them are not filterable then return an empty list
		if (isFilterable(entityList) && isFilterable(deptList) && isFilterable(acctList)) {
			List<GLThresholdItem> largeListOfDataItems = getPagedThresholdDataItems(dataSetList, entityList, deptList, acctList, measure, GLThresholdItem.class);
			//Hibernate sends some more records so need to ensure that only proper records are returned
			return filterExtraDataItems(largeListOfDataItems, dimensionCombinations, DimensionsEnum.ACCOUNT);
		}
		return retDataItemList;
	}

	@Override
	public void storeThresholdItems(List<GLThresholdItem> newAbstractThresholds) {
		// Each item goes through the overridden store, so it enters the tracking cache and its
		// threshold condition is stored with it.
		for(GLThresholdItem item: newAbstractThresholds) {
			store(item);
		}
	}

	/**
	 * Gets the list of dimension combinations to be used to retrieve items
	 */
	private List<DimensionInterface[]> getDimensionCoordsFromParams(List<FinancialSet> dataSets, List<DimensionInterface> entities,
			List<DimensionInterface> departments, List<DimensionInterface> accounts, ThresholdMeasureEnum measure, MeasureUnit timeIncrement,
			long startIndex, long batchSize) {
		// A separate short session is opened for this query and closed in finally, even when
		// building or running the query throws. timeIncrement is not used.
		Session shortSession = null;
		try {
			shortSession = getNewSession();

    		Map<String, List> resultParamMap = new HashMap<String, List>();
			StringBuffer thresholdItemsQuery = new StringBuffer();
			// Each row has six IDs in the order entity, entity group, department, department
			// group, account, account group. The loop below reads them by these positions.
			thresholdItemsQuery.append(" select glti.entityId, glti.entityCodeGroupId, glti.departmentCodeId, glti.departmentCodeGroupId, glti.accountCodeId, glti.accountCodeGroupId ");
			thresholdItemsQuery.append(" from ");
			thresholdItemsQuery.append(" GLThresholdItem glti ");
			
			// "1=1" lets every later condition, including the block from initCommonHQL, start with
			// "and".
			thresholdItemsQuery.append(" where 1=1 ");
			thresholdItemsQuery.append(" and glti.measureCode  = :measureCode  ");
			thresholdItemsQuery.append(" and glti.dataSetId IN (:dataSetIds)  ");

			initCommonHQL(entities, departments, accounts, thresholdItemsQuery, resultParamMap);

			// The fixed ordering keeps row order the same between calls, so setFirstResult and
			// setMaxResults pages neither overlap nor skip rows.
			thresholdItemsQuery.append(" order by glti.entityId, glti.entityCodeGroupId, glti.departmentCodeId, glti.departmentCodeGroupId,glti.accountCodeId, glti.accountCodeGroupId  ");

			String qry = thresholdItemsQuery.toString();
			qry = HibernateQueryUtil.trimQueryEmptyBlock(qry);
			Query query = shortSession.createQuery(qry);

			// A negative startIndex or batchSize turns paging off. Both values are cast to int, so
			// they must fit in an int.
			if (startIndex > -1 && batchSize > -1) {
				query.setFirstResult((int)startIndex);
				query.setMaxResults((int)batchSize);
			}
			
			query.setParameterList("dataSetIds", convertToObjIdList((Collection<Persistable>) (Collection) dataSets));
			// measure must not be null here, because its code is read straight away.
			query.setString("measureCode", measure.getMeasureCode());
			// Binds each list that initCommonHQL registered under its named parameter.
			if (resultParamMap != null && !resultParamMap.isEmpty()) {
				for (String param : resultParamMap.keySet()) {
					query.setParameterList(param, resultParamMap.get(param));
				}
			}
			
			List<Object[]> objectIdList = query.list();
			List<Object[]> objectList = new ArrayList<Object[]>();
			// Each row becomes a three-slot array. For each dimension the leaf ID is used when it
			// is present, and otherwise the group ID. The entity group ID is looked up with
			// DimensionsEnum.ENTITY, the same type as the leaf.
			for (Object[] objIdArr : objectIdList) {
				Object[] objArr = new Object[3];

				//Get the BU object
				if (objIdArr[0] != null) {
					objArr[0] = LongSessionUtil.getDimensionObjectByIdAndType((Long) objIdArr[0], DimensionsEnum.ENTITY);
				} else {
					objArr[0] = LongSessionUtil.getDimensionObjectByIdAndType((Long) objIdArr[1], DimensionsEnum.ENTITY);
				}

				//Get the Department Object or Department Code Group Object
				if (objIdArr[2] != null) {
					objArr[1] = GlobalDimensionManager.loadById((Long) objIdArr[2], DepartmentCode.class);
				} else {
					objArr[1] = GlobalDimensionManager.loadById((Long) objIdArr[3], DepartmentCodeGroup.class);
				}

				//Get the Account Code or Account Code Group
				if (objIdArr[4] != null) {
					objArr[2] = GlobalDimensionManager.loadById((Long) objIdArr[4], AccountCode.class);
				} else {
					objArr[2] = GlobalDimensionManager.loadById((Long) objIdArr[5], AccountCodeGroup.class);
				}
				
				objectList.add(objArr);
			}
			List<DimensionInterface[]> dimCoordList = convertToCoords(objectList);
			// Items created in the tracking cache that match the data set, measure and dimension
			// filters are appended, so coordinates not yet flushed to the database are still
			// returned. They are added after the paged rows of the first batch only.
			List<GLThresholdItem> trackingCacheList = new ArrayList<GLThresholdItem>();
			// startIndex is -1 when paging is off and 0 for the first page, so cached items are
			// added once across the whole set of pages. The first batch can therefore hold more
			// than batchSize coordinates.
			if (startIndex <= 0) {
				for (GLThresholdItem cached : (List<GLThresholdItem>) trackingCaches.get().get(GLThresholdItem.class).getAllCreated()) {
					// A cached item matches when its data set is in dataSets, its measure code
					// equals the requested one, and for each dimension either its leaf or its
					// group is in the requested list.
					if (dataSets.contains(cached.getDataSet()) && measure.getMeasureCode().equals(cached.getMeasureCode())
							&& isInDimensionList(entities, cached.getEntity(), cached.getEntityCodeGroup())
							&& isInDimensionList(departments, cached.getDepartmentCode(), cached.getDepartmentCodeGroup())
							&& isInDimensionList(accounts, cached.getAccountCode(), cached.getAccountCodeGroup())) {
						trackingCacheList.add(cached);
					}
				}
			}
			return mergeTrackingCacheList(dimCoordList, trackingCacheList);

		} finally {

			// The session may still be null if getNewSession threw, so it is closed only when it
			// was opened.
			if (shortSession != null) {
				shortSession.close();
			}
		}
	}
	
	/**
	 * Cached items are appended as three-slot coordinates (entity, department, account; the leaf
	 * where set, otherwise the group), the same layout as the query rows converted by
	 * convertToCoords.
	 */
	private List<DimensionInterface[]> mergeTrackingCacheList(List<DimensionInterface[]> dimCoordList, List<GLThresholdItem> trackingCacheList) {
		// Adds to dimCoordList and returns that same list, so the list returned by convertToCoords
		// must allow additions.
		for (GLThresholdItem glThresholdItem : trackingCacheList) {
			dimCoordList.add(glThresholdItem.getDimensionCoordinate());
		}
		return dimCoordList;
	}

	private boolean isInDimensionList(List<DimensionInterface> dims, DimensionInterface leaf, DimensionInterface group) {
		// Either the leaf or the group counts as a match. Null values are skipped and list
		// contains decides membership, so the result depends on DimensionInterface equals.
		return (leaf != null && dims.contains(leaf)) || (group != null && dims.contains(group));
	}

	@Override
	public int getDimensionCoordinateCount(List<FinancialSet> dataSetList, Map<DimensionsEnum, List<DimensionInterface>> dimsMap,
			MeasureUnit timeIncrement, ThresholdMeasureEnum measure) {
		// Account is passed as the third dimension, the same one used for the tracking cache and
		// for filtering in this DAO.
		return super.getDimensionCoordinateCount(dataSetList, dimsMap, timeIncrement, measure, DimensionsEnum.ACCOUNT, GLThresholdItem.class);
	}

	@Override
	public List<DimensionInterface[]> getDimensionCoordinates(List<FinancialSet> financialSets, Map<DimensionsEnum, List<DimensionInterface>> dimsMap,
			MeasureUnit timeIncrement, ThresholdMeasureEnum measure, long startIndex, long batchSize) {

		List<DimensionInterface> entitiesList = dimsMap.get(DimensionsEnum.ENTITY);
		List<DimensionInterface> departmentsList = dimsMap.get(DimensionsEnum.DEPARTMENT);
		List<DimensionInterface> accountList = dimsMap.get(DimensionsEnum.ACCOUNT);

		// If any dimension list is missing or not filterable, an empty list is returned and no
		// session is opened.
		if (isFilterable(entitiesList) && isFilterable(departmentsList) && isFilterable(accountList)) {
			return getDimensionCoordsFromParams(financialSets, entitiesList, departmentsList, accountList, measure, timeIncrement, startIndex, batchSize);
		} else {
			return new ArrayList<DimensionInterface[]>();
		}
	}

    @Override
    public List<GLThresholdItem> getThresholdItems(List<FinancialSet> dataSetList, List<DimensionInterface[]> dimensionCombinations,
			MeasureUnit timeIncrement) {
        // Passes a null measure on to the four-argument overload, and from there to
        // getPagedThresholdDataItems.
        return getThresholdItems(dataSetList, dimensionCombinations, timeIncrement, null);
    }

    @Override
    public void store(Persistable obj) {
        GLThresholdItem item = (GLThresholdItem)obj;
       // The item enters the tracking cache before it is persisted. Its threshold condition rule
       // is stored before the item itself, so the rule the item refers to is already saved.
       addToTrackingCache(item, DimensionsEnum.ACCOUNT, GLThresholdItem.class);
        if(((GLThresholdItem)obj).getThresholdCondition() != null) {
            super.store((ThresholdUserRuleDef)item.getThresholdCondition());
        }
        super.store(obj);
    }

    @Override
    public void delete(Persistable obj) {
        GLThresholdItem item = (GLThresholdItem)obj;
        // The item leaves the tracking cache first, so cached coordinate lookups stop returning it
        // before the base delete runs.
        deleteFromTrackingCache(item, DimensionsEnum.ACCOUNT, GLThresholdItem.class);
        super.delete(obj);
    }

	@Override
	public List<GLThresholdItem> getThresholdItems(List<FinancialSet> dataSets, Map<DimensionsEnum, List<DimensionInterface>> dimsMap,
			MeasureUnit timeIncrement, ThresholdMeasureEnum measure) {
		// Same as the three-argument map variant, except that measure is passed on and used to
		// filter the items.
		return getPagedThresholdDataItems(dataSets, dimsMap.get(DimensionsEnum.ENTITY), dimsMap.get(DimensionsEnum.DEPARTMENT), 
				dimsMap.get(DimensionsEnum.ACCOUNT), measure, GLThresholdItem.class);
	}

}
