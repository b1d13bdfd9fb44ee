/*
 * Reads and writes statistic threshold items, each placed by an entity, a department and a
 * statistic, where any of the three may be a single leaf code or a code group. Coordinate lookups
 * build an HQL query whose common part is one OR-ed branch per leaf/group mix that the filters
 * allow, run it in a short session with optional paging, and resolve the returned ids into
 * three-slot dimension arrays. The first batch also gets the matching items created in the
 * tracking cache but not yet read back from the database. store and delete update that cache
 * before handing the item to the superclass, so coordinate lookups see unsaved changes.
 */
package com.renmevel.threshold.dao.hibernate;

import com.renmevel.budget.domain.MeasureUnit;
import com.renmevel.codesets.domain.DepartmentCodeGroup;
import com.renmevel.codesets.domain.StatisticCodeGroup;
import com.renmevel.common.domain.FinancialSet;
import com.renmevel.common.domain.Statistic;
import com.renmevel.domain.DepartmentCode;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.domain.Persistable;
import com.renmevel.rules.domain.ThresholdUserRuleDef;
import com.renmevel.rules.helper.HibernateQueryUtil;
import com.renmevel.threshold.StatisticThresholdItem;
import com.renmevel.threshold.ThresholdMeasureEnum;
import com.renmevel.threshold.dao.StatisticThresholdItemDAO;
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

public class StatisticThresholdItemHibernateDAOImpl extends AbstractThresholdItemHibernateDAOImpl implements
        StatisticThresholdItemDAO {

    /**
     * Index of the statistic slot in every coordinate array handled here; entity is slot 0 and
     * department slot 1.
     */
    private static final int STATISTIC_POSITION = 2;

    @SuppressWarnings("rawtypes")
    @Override
    public Class getDomainClass() {
        // The superclass's generic persistence calls use this class as the mapped entity type.
        return StatisticThresholdItem.class;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.renmevel.threshold.dao.StatisticThresholdItemDAO#deleteThresholdItems(java.util.List)
     */
    @Override
    public void deleteThresholdItems(List<StatisticThresholdItem> newAbstractThresholds) {
	// Each item goes through this class's delete override, so its tracking-cache entry is removed
	// before the superclass deletes it; an empty list does nothing and a null list throws
	// NullPointerException.
	for (StatisticThresholdItem item : newAbstractThresholds) {
	    delete(item);
	}
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.renmevel.threshold.dao.StatisticThresholdItemDAO#
     * getDimensionCoordinateCount(java.util.List, java.util.Map, com.renmevel.budget.domain.MeasureUnit,
     * com.renmevel.threshold.ThresholdMeasureEnum)
     * Counts distinct combinations of elements (Entity, Department, Statistic)
     */
    @Override
    public int getDimensionCoordinateCount(List<FinancialSet> dataSetList,
	    Map<DimensionsEnum, List<DimensionInterface>> dimsMap, MeasureUnit timeIncrement, ThresholdMeasureEnum measure) {

	// The shared counting logic is given STATISTIC as the third dimension and the item class to
	// query, so it counts entity, department and statistic triples.
	return super.getDimensionCoordinateCount(dataSetList, dimsMap, timeIncrement, measure,
		DimensionsEnum.STATISTIC, StatisticThresholdItem.class);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.renmevel.threshold.dao.StatisticThresholdItemDAO#getDimensionCoordinates(java.util.List, java.util.Map,
     * com.renmevel.budget.domain.MeasureUnit, com.renmevel.threshold.ThresholdMeasureEnum, long, long)
     */
    @Override
    public List<DimensionInterface[]> getDimensionCoordinates(List<FinancialSet> financialSets,
	    Map<DimensionsEnum, List<DimensionInterface>> dimsMap, MeasureUnit timeIncrement,
	    ThresholdMeasureEnum measure, long startIndex, long batchSize) {
	List<DimensionInterface> entitiesList = dimsMap.get(DimensionsEnum.ENTITY);
	List<DimensionInterface> departmentsList = dimsMap.get(DimensionsEnum.DEPARTMENT);
	List<DimensionInterface> statsList = dimsMap.get(DimensionsEnum.STATISTIC);
	// When any of the three filter lists fails isFilterable, an empty list is returned without
	// opening a session or reading the tracking cache.
	if (!isFilterable(entitiesList) || !isFilterable(departmentsList) || !isFilterable(statsList)) {
	    return new ArrayList<DimensionInterface[]>();
	}

	// The paging arguments are passed through unchanged; a negative startIndex or batchSize turns
	// paging off further down.
	return getDimensionCoordsFromParams(financialSets, entitiesList, departmentsList,
		statsList, measure, timeIncrement, startIndex, batchSize);
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.renmevel.threshold.dao.StatisticThresholdItemDAO#getThresholdItems(java.util.List, java.util.Map,
     * com.renmevel.budget.domain.MeasureUnit)
     */
    @Override
    public List<StatisticThresholdItem> getThresholdItems(List<FinancialSet> dataSets,
	    Map<DimensionsEnum, List<DimensionInterface>> dimsMap, MeasureUnit timeIncrement) {

	// A null measure is passed here, unlike the four-argument map overload below, which forwards
	// the caller's measure.
	return getPagedThresholdDataItems(dataSets, dimsMap.get(DimensionsEnum.ENTITY),
		dimsMap.get(DimensionsEnum.DEPARTMENT), dimsMap.get(DimensionsEnum.STATISTIC), null,
		StatisticThresholdItem.class);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.renmevel.threshold.dao.StatisticThresholdItemDAO#getThresholdItems(java.util.List, java.util.List,
     * com.renmevel.budget.domain.MeasureUnit)
     */
    @Override
    public List<StatisticThresholdItem> getThresholdItems(List<FinancialSet> dataSetList,
	    List<DimensionInterface[]> dimensionCombinations, MeasureUnit timeIncrement) {

	// Same lookup as the overload below with a null measure.
	return getThresholdItems(dataSetList, dimensionCombinations, timeIncrement, null);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.renmevel.threshold.dao.StatisticThresholdItemDAO#getThresholdItems(java.util.List, java.util.List,
     * com.renmevel.budget.domain.MeasureUnit, com.renmevel.threshold.ThresholdMeasureEnum)
     */
    @Override
    public List<StatisticThresholdItem> getThresholdItems(List<FinancialSet> dataSetList,
	    List<DimensionInterface[]> dimensionCombinations, MeasureUnit timeIncrement, ThresholdMeasureEnum measure) {

	List<StatisticThresholdItem> retDataItemList = new ArrayList<StatisticThresholdItem>();

	// return empty list when invalid combinations are passed
	if (!isFilterable(dimensionCombinations)) {
	    return retDataItemList;
	}

	// The combinations are split into one distinct set per slot. For (E1,D1,S1) and (E2,D2,S2) the
	// sets are {E1,E2}, {D1,D2} and {S1,S2}, and the query built from them also matches cross
	// pairings such as (E1,D2,S1); filterExtraDataItems then drops those. The sets depend on
	// equals and hashCode of the dimension objects.
	Set<DimensionInterface> entitySet = new HashSet<DimensionInterface>();
	Set<DimensionInterface> deptSet = new HashSet<DimensionInterface>();
	Set<DimensionInterface> acctSet = new HashSet<DimensionInterface>();

	for (DimensionInterface[] dimensionCombination : dimensionCombinations) {
	    // Every combination array must have at least three slots, otherwise
	    // ArrayIndexOutOfBoundsException is thrown; the slot order is entity, department,
	    // statistic.
	    DimensionInterface entity = dimensionCombination[0];
	    entitySet.add(entity);
	    DimensionInterface department = dimensionCombination[1];
	    deptSet.add(department);
	    DimensionInterface accCode = dimensionCombination[STATISTIC_POSITION];
	    acctSet.add(accCode);
	}

	// The sets are copied into lists because the paged loader takes lists, so the order of the ids
	// passed to it is whatever HashSet iteration gives.
	List<DimensionInterface> entityList = new ArrayList<DimensionInterface>(entitySet);
	List<DimensionInterface> deptList = new ArrayList<DimensionInterface>(deptSet);
	List<DimensionInterface> acctList = new ArrayList<DimensionInterface>(acctSet);

	// we pass entities & depts & accts individually to load data items
	// load data items based on the entity/dept/acct combination provided along with dataSetList.

	if (!isFilterable(entityList) || !isFilterable(deptList) || !isFilterable(acctList)) {
	    return retDataItemList;
	}

	// This loads the full cross product of the three lists for the given data sets and measure,
	// which is why the result is filtered against the exact combinations afterwards.
	List<StatisticThresholdItem> largeListOfDataItems = getPagedThresholdDataItems(dataSetList, entityList,
		deptList, acctList, measure, StatisticThresholdItem.class);

	// filter out extra data items in the large set of items returned as part of parameter-driven retrieval.
	return filterExtraDataItems(largeListOfDataItems,
		dimensionCombinations, DimensionsEnum.STATISTIC);
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.renmevel.threshold.dao.StatisticThresholdItemDAO#getThresholdItems(java.util.List, java.util.Map,
     * com.renmevel.budget.domain.MeasureUnit, com.renmevel.threshold.ThresholdMeasureEnum)
     */
    @Override
    public List<StatisticThresholdItem> getThresholdItems(List<FinancialSet> dataSets,
	    Map<DimensionsEnum, List<DimensionInterface>> dimsMap, MeasureUnit timeIncrement,
	    ThresholdMeasureEnum measure) {

	return getPagedThresholdDataItems(dataSets, dimsMap.get(DimensionsEnum.ENTITY),
		dimsMap.get(DimensionsEnum.DEPARTMENT), dimsMap.get(DimensionsEnum.STATISTIC), measure,
		StatisticThresholdItem.class);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.renmevel.threshold.dao.StatisticThresholdItemDAO#storeThresholdItems(java.util.List)
     */
    @Override
    public void storeThresholdItems(List<StatisticThresholdItem> newAbstractThresholds) {
	for (StatisticThresholdItem item : newAbstractThresholds) {
	    store(item);
	}
    }

    /**
     * Creates common part of where clause for Threshold queries
     * 
     * @param entities
     * @param departments
     * @param statistics
     * @param thresholdsWhereClause
     * @param resultParamMap
     */
    @Override
    protected void initCommonHQL(List<DimensionInterface> entities, List<DimensionInterface> departments,
	    List<DimensionInterface> statistics, StringBuffer thresholdsWhereClause, Map<String, List> resultParamMap) {

	// Each filter list is split into leaf codes and code groups, because the item table keeps leaf
	// ids and group ids in separate columns for each dimension.
	List<DimensionInterface> entityLeaves = DimensionInterfaceUtil.getLeaves(entities);
	List<DimensionInterface> entityGroups = DimensionInterfaceUtil.getGroups(entities);

	List<DimensionInterface> departmentLeaves = DimensionInterfaceUtil.getLeaves(departments);
	List<DimensionInterface> departmentGroups = DimensionInterfaceUtil.getGroups(departments);

	List<DimensionInterface> statisticLeaves = DimensionInterfaceUtil.getLeaves(statistics);
	List<DimensionInterface> statisticGroups = DimensionInterfaceUtil.getGroups(statistics);

	boolean entityLeavesExist = isFilterable(entityLeaves);
	boolean entityGroupsExist = isFilterable(entityGroups);

	boolean departmentLeavesExist = isFilterable(departmentLeaves);
	boolean departmentGroupsExist = isFilterable(departmentGroups);

	boolean statisticLeavesExist = isFilterable(statisticLeaves);
	boolean statisticGroupsExist = isFilterable(statisticGroups);

	boolean priorConditionExists = false;

	// The clause starts with " and ", so the caller's query must already have a where condition,
	// such as the "where 1=1" in getDimensionCoordsFromParams. The outer parentheses keep the
	// OR-ed branches below from escaping the earlier data set and measure conditions.
	thresholdsWhereClause.append(" and ");
	thresholdsWhereClause.append(" ( ");

	/*
	 * initialize query segments for entity/dept/stats combos codes that exist, then use them as necessary to build
	 * a slightly more compact query
	 */
	String entityLeafResultHql = null;
	String entityGroupResultHql = null;
	String deptLeafResultHql = null;
	String deptGroupResultHql = null;
	String statLeafResultHql = null;
	String statGroupResultHql = null;

	if (entityLeavesExist) {
	    // Each IN fragment is generated once, together with its parameter list in resultParamMap,
	    // and is then reused in every branch that needs it. The named parameters are bound later
	    // from that map, not here.
	    entityLeafResultHql = this.generateResultHQL(" glti.entityId IN  (:entityLeaves) ", (List) entityLeaves,
		    resultParamMap);
	}
	if (entityGroupsExist) {
	    entityGroupResultHql = this.generateResultHQL(" glti.entityCodeGroupId IN  (:entityGroups) ",
		    (List) entityGroups, resultParamMap);
	}

	if (departmentLeavesExist) {
	    deptLeafResultHql = this.generateResultHQL(" glti.departmentCodeId IN  (:deptLeaves) ",
		    (List) departmentLeaves, resultParamMap);
	}
	if (departmentGroupsExist) {
	    deptGroupResultHql = this.generateResultHQL(" glti.departmentCodeGroupId IN  (:deptGroups) ",
		    (List) departmentGroups, resultParamMap);
	}

	if (statisticLeavesExist) {
	    statLeafResultHql = this.generateResultHQL(" glti.statisticId IN  (:statLeaves) ", (List) statisticLeaves,
		    resultParamMap);
	}
	if (statisticGroupsExist) {
	    statGroupResultHql = this.generateResultHQL(" glti.statisticCodeGroupId IN  (:statGroups) ",
		    (List) statisticGroups, resultParamMap);
	}

	// Eight branches follow, one for each leaf/group choice across the three dimensions, and each
	// is added only when both of its lists are non-empty. Example: entities with leaves only,
	// departments with leaves and groups, statistics with groups only give "( EL and DL and SG )
	// OR ( EL and DG and SG )".
	if (entityLeavesExist && departmentLeavesExist && statisticLeavesExist) {
	    thresholdsWhereClause.append(" ( ");
	    thresholdsWhereClause.append(entityLeafResultHql);
	    thresholdsWhereClause.append(" and ");
	    thresholdsWhereClause.append(deptLeafResultHql);
	    thresholdsWhereClause.append(" and ");
	    thresholdsWhereClause.append(statLeafResultHql);
	    thresholdsWhereClause.append(" ) ");
	    priorConditionExists = true;
	}

	if (entityLeavesExist && departmentLeavesExist && statisticGroupsExist) {
	    // OR is written only between branches, so the first branch added, whichever it is, has no
	    // leading operator.
	    if (priorConditionExists) {
		thresholdsWhereClause.append(" OR ");
	    }
	    thresholdsWhereClause.append(" ( ");
	    thresholdsWhereClause.append(entityLeafResultHql);
	    thresholdsWhereClause.append(" and ");
	    thresholdsWhereClause.append(deptLeafResultHql);
	    thresholdsWhereClause.append(" and ");
	    thresholdsWhereClause.append(statGroupResultHql);
	    thresholdsWhereClause.append(" ) ");
	    priorConditionExists = true;
	}

	if (entityLeavesExist && departmentGroupsExist && statisticLeavesExist) {
	    if (priorConditionExists) {
		thresholdsWhereClause.append(" OR ");
	    }
	    thresholdsWhereClause.append(" ( ");
	    thresholdsWhereClause.append(entityLeafResultHql);
	    thresholdsWhereClause.append(" and ");
	    thresholdsWhereClause.append(deptGroupResultHql);
	    thresholdsWhereClause.append(" and ");
	    thresholdsWhereClause.append(statLeafResultHql);
	    thresholdsWhereClause.append(" ) ");
	    priorConditionExists = true;
	}

	if (entityLeavesExist && departmentGroupsExist && statisticGroupsExist) {
	    if (priorConditionExists) {
		thresholdsWhereClause.append(" OR ");
	    }
	    thresholdsWhereClause.append(" ( ");
	    thresholdsWhereClause.append(entityLeafResultHql);
	    thresholdsWhereClause.append(" and ");
	    thresholdsWhereClause.append(deptGroupResultHql);
	    thresholdsWhereClause.append(" and ");
	    thresholdsWhereClause.append(statGroupResultHql);
	    thresholdsWhereClause.append(" ) ");
	    priorConditionExists = true;
	}

	if (entityGroupsExist && departmentLeavesExist && statisticLeavesExist) {
	    if (priorConditionExists) {
		thresholdsWhereClause.append(" OR ");
	    }
	    thresholdsWhereClause.append(" ( ");
	    thresholdsWhereClause.append(entityGroupResultHql);
	    thresholdsWhereClause.append(" and ");
	    thresholdsWhereClause.append(deptLeafResultHql);
	    thresholdsWhereClause.append(" and ");
	    thresholdsWhereClause.append(statLeafResultHql);
	    thresholdsWhereClause.append(" ) ");
	    priorConditionExists = true;
	}

	if (entityGroupsExist && departmentLeavesExist && statisticGroupsExist) {
	    if (priorConditionExists) {
		thresholdsWhereClause.append(" OR ");
	    }
	    thresholdsWhereClause.append(" ( ");
	    thresholdsWhereClause.append(entityGroupResultHql);
	    thresholdsWhereClause.append(" and ");
	    thresholdsWhereClause.append(deptLeafResultHql);
	    thresholdsWhereClause.append(" and ");
	    thresholdsWhereClause.append(statGroupResultHql);
	    thresholdsWhereClause.append(" ) ");
	    priorConditionExists = true;
	}

	if (entityGroupsExist && departmentGroupsExist && statisticLeavesExist) {
	    if (priorConditionExists) {
		thresholdsWhereClause.append(" OR ");
	    }
	    thresholdsWhereClause.append(" ( ");
	    thresholdsWhereClause.append(entityGroupResultHql);
	    thresholdsWhereClause.append(" and ");
	    thresholdsWhereClause.append(deptGroupResultHql);
	    thresholdsWhereClause.append(" and ");
	    thresholdsWhereClause.append(statLeafResultHql);
	    thresholdsWhereClause.append(" ) ");
	    priorConditionExists = true;
	}

	// Last branch, so priorConditionExists is not set; nothing after it reads the flag.
	if (entityGroupsExist && departmentGroupsExist && statisticGroupsExist) {
	    if (priorConditionExists) {
		thresholdsWhereClause.append(" OR ");
	    }
	    thresholdsWhereClause.append(" ( ");
	    thresholdsWhereClause.append(entityGroupResultHql);
	    thresholdsWhereClause.append(" and ");
	    thresholdsWhereClause.append(deptGroupResultHql);
	    thresholdsWhereClause.append(" and ");
	    thresholdsWhereClause.append(statGroupResultHql);
	    thresholdsWhereClause.append(" ) ");
	}

	// If no branch was added, because some dimension has neither leaves nor groups, this leaves an
	// empty " ( ) " pair in the clause.
	thresholdsWhereClause.append(" ) ");

    }

    /*
     * (non-Javadoc)
     * 
     * @see com.renmevel.threshold.dao.hibernate.AbstractThresholdItemHibernateDAOImpl#store(com.renmevel.domain.Persistable)
     */
    @Override
    public void store(Persistable obj) {
	// Anything other than a StatisticThresholdItem fails this cast with ClassCastException.
	StatisticThresholdItem item = (StatisticThresholdItem) obj;
	// The tracking cache is updated before the write, so coordinate lookups made in the same flow
	// also see the item.
	addToTrackingCache(item, DimensionsEnum.STATISTIC, StatisticThresholdItem.class);

	// The attached condition, when present, is stored before the item. Calling super.store rather
	// than this.store skips the cast and the tracking-cache step above, which apply only to
	// threshold items.
	if (item.getThresholdCondition() != null) {
	    super.store((ThresholdUserRuleDef) item.getThresholdCondition());
	}

	super.store(obj);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.renmevel.threshold.dao.hibernate.AbstractThresholdItemHibernateDAOImpl#delete(com.renmevel.domain.Persistable
     * )
     */
    @Override
    public void delete(Persistable obj) {
	// Only the item itself is deleted. Its threshold condition, unlike in store, is not passed to
	// the superclass here.
	StatisticThresholdItem item = (StatisticThresholdItem) obj;
	deleteFromTrackingCache(item, DimensionsEnum.STATISTIC, StatisticThresholdItem.class);

	super.delete(obj);
    }

    /**
     * Appends one coordinate per cached item to dimCoordList itself and returns that same list, so
     * cached items come after the query rows. An empty cache list returns the input unchanged.
     */
    private List<DimensionInterface[]> mergeTrackingCacheList(List<DimensionInterface[]> dimCoordList,
	    List<StatisticThresholdItem> trackingCacheList) {
	for (StatisticThresholdItem glThresholdItem : trackingCacheList) {
	    // Cached items are added as three-slot coordinates ordered entity, department, statistic,
	    // the same shape as those built from query rows: the leaf is used when not null, otherwise
	    // the group.
	    DimensionInterface[] dimCoords = new DimensionInterface[3];
	    if (glThresholdItem.getEntity() != null) {
		dimCoords[0] = glThresholdItem.getEntity();
	    } else {
		dimCoords[0] = glThresholdItem.getEntityCodeGroup();
	    }
	    if (glThresholdItem.getDepartmentCode() != null) {
		dimCoords[1] = glThresholdItem.getDepartmentCode();
	    } else {
		dimCoords[1] = glThresholdItem.getDepartmentCodeGroup();
	    }
	    if (glThresholdItem.getStatistic() != null) {
		dimCoords[STATISTIC_POSITION] = glThresholdItem.getStatistic();
	    } else {
		dimCoords[STATISTIC_POSITION] = glThresholdItem.getStatisticCodeGroup();
	    }

	    dimCoordList.add(dimCoords);
	}
	return dimCoordList;
    }

    /**
     * Get dimension coordinates from dimensions based on search params
     * 
     * @param dataSets
     * @param entities
     * @param departments
     * @param statistics
     * @param measure
     * @param timeIncrement
     * @param startIndex
     * @param batchSize
     * 
     * @return list of dimension coordinates, including those of newly created items in the tracking cache
     * 
     */
    private List<DimensionInterface[]> getDimensionCoordsFromParams(List<FinancialSet> dataSets,
	    List<DimensionInterface> entities, List<DimensionInterface> departments,
	    List<DimensionInterface> statistics, ThresholdMeasureEnum measure, MeasureUnit timeIncrement,
	    long startIndex, long batchSize) {

	// A separate session is opened for this read only and is closed in the finally block, even
	// when building or running the query throws.
	Session shortSession = null;

	try {

	    shortSession = getNewSession();

	    Map<String, List> resultParamMap = new HashMap<String, List>();

	    StringBuffer thresholdItemsQuery = new StringBuffer();
	    // Six id columns are selected, a leaf id and a group id for each dimension; the loop below
	    // uses the leaf id when it is non-null and the group id otherwise.
	    thresholdItemsQuery
		    .append(" select glti.entityId, glti.entityCodeGroupId, glti.departmentCodeId, glti.departmentCodeGroupId, glti.statisticId, glti.statisticCodeGroupId ");
	    thresholdItemsQuery.append(" from ");
	    thresholdItemsQuery.append(" StatisticThresholdItem glti ");
	    // "where 1=1" lets every later condition, including the one from initCommonHQL, start with
	    // " and ".
	    thresholdItemsQuery.append(" where 1=1 ");
	    thresholdItemsQuery.append(" and glti.measureCode  = :measureCode  ");
	    thresholdItemsQuery.append(" and glti.dataSetId IN (:dataSetIds)  ");

	    initCommonHQL(entities, departments, statistics, thresholdItemsQuery, resultParamMap);

	    // A fixed sort order keeps the row order the same from call to call, so consecutive pages
	    // taken with setFirstResult and setMaxResults do not overlap or skip rows.
	    thresholdItemsQuery
		    .append(" order by glti.entityId, glti.entityCodeGroupId, glti.departmentCodeId, glti.departmentCodeGroupId,glti.statisticId, glti.statisticCodeGroupId  ");

	    String qry = thresholdItemsQuery.toString();
	    // The built string goes through trimQueryEmptyBlock before Hibernate parses it.
	    qry = HibernateQueryUtil.trimQueryEmptyBlock(qry);
	    Query query = shortSession.createQuery(qry);

	    // Paging applies only when both values are zero or more. Example: startIndex 100 and
	    // batchSize 50 return rows 100 to 149 in zero-based order, and -1 for either returns every
	    // row. Both are narrowed to int.
	    if (startIndex > -1 && batchSize > -1) {
		query.setFirstResult((int) startIndex);
		query.setMaxResults((int) batchSize);
	    }

	    query.setParameterList("dataSetIds", convertToObjIdList((Collection<Persistable>) (Collection) dataSets));
	    // measure must be non-null here, otherwise getMeasureCode throws NullPointerException.
	    query.setString("measureCode", measure.getMeasureCode());

	    if (resultParamMap != null && !resultParamMap.isEmpty()) {
		// Every list that the generateResultHQL calls put in resultParamMap is bound as a named
		// list parameter under its key.
		for (String param : resultParamMap.keySet()) {
		    query.setParameterList(param, resultParamMap.get(param));
		}
	    }

	    List<Object[]> objectIdList = query.list();

	    List<Object[]> objectList = new ArrayList<Object[]>();
	    for (Object[] objIdArr : objectIdList) {
		// Each row is reduced to three resolved objects in entity, department, statistic order.
		// Entities are looked up by id with the ENTITY type for both leaf and group ids, while
		// departments and statistics are loaded through distinct leaf and group classes.
		Object[] objArr = new Object[3];
		// entity
		if (objIdArr[0] != null) {
		    objArr[0] = LongSessionUtil.getDimensionObjectByIdAndType((Long) objIdArr[0], DimensionsEnum.ENTITY);
		} else {
		    objArr[0] = LongSessionUtil
			    .getDimensionObjectByIdAndType((Long) objIdArr[1], DimensionsEnum.ENTITY);
		}
		// department
		if (objIdArr[2] != null) {
		    objArr[1] = GlobalDimensionManager.loadById((Long) objIdArr[2], DepartmentCode.class);
		} else {
		    objArr[1] = GlobalDimensionManager.loadById((Long) objIdArr[3], DepartmentCodeGroup.class);
		}
		// statistic
		if (objIdArr[4] != null) {
		    objArr[2] = GlobalDimensionManager.loadById((Long) objIdArr[4], Statistic.class);
		} else {
		    objArr[2] = GlobalDimensionManager.loadById((Long) objIdArr[5], StatisticCodeGroup.class);
		}
		objectList.add(objArr);
	    }

	    List<DimensionInterface[]> dimCoordList = convertToCoords(objectList);

	    // Items created in this thread's tracking cache that match the data set, measure and
	    // dimension filters are appended after the paged rows of the first batch only.
	    List<StatisticThresholdItem> trackingCacheList = new ArrayList<StatisticThresholdItem>();
	    // The check also holds for startIndex -1, the unpaged call. Cached items are added on top
	    // of the page rows, so a first page can hold more than batchSize coordinates.
	    if (startIndex <= 0) {
		for (StatisticThresholdItem cached : (List<StatisticThresholdItem>) trackingCaches.get()
			.get(StatisticThresholdItem.class).getAllCreated()) {
		    DimensionInterface[] coord = cached.getDimensionCoordinate();
		    // A cached item is included only if its data set, measure code and each coordinate
		    // slot are found with equals in the caller's lists, the same filters the query
		    // applies.
		    if (dataSets.contains(cached.getDataSet()) && measure.getMeasureCode().equals(cached.getMeasureCode())
			    && entities.contains(coord[0]) && departments.contains(coord[1])
			    && statistics.contains(coord[STATISTIC_POSITION])) {
			trackingCacheList.add(cached);
		    }
		}
	    }

	    // Query rows first, then the cached coordinates, all in the same three-slot form.
	    return mergeTrackingCacheList(dimCoordList, trackingCacheList);
	} finally {
	    // Null when getNewSession itself threw, so only a session that was opened is closed.
	    if (shortSession != null) {
		shortSession.close();
	    }
	}
    }
}
