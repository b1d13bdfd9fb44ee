/*
 * Reads, counts, stores and deletes KPIThresholdItem rows through Hibernate, filtering them by a
 * map from each dimension kind to its allowed values. Every dimension-filtered query is built the
 * same way: a key-statistic IN clause, then commonHQL's per-dimension clauses, with the IN lists
 * gathered in a parameter map and bound by name once the query exists. Saves and deletes are
 * mirrored into the inherited tracking cache for KPIThresholdItem. Reads reconcile with it:
 * getDimensionCoordinates appends created items on its first page, and the item query hands its
 * filter sets to synchronizeResultSet.
 */
package com.renmevel.threshold.dao.hibernate;

import com.renmevel.dao.AbstractHibernateDao;
import com.renmevel.domain.BaseObject;
import com.renmevel.domain.DepartmentCode;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.domain.Persistable;
import com.renmevel.error.AllianceExceptionHelper;
import com.renmevel.error.AllianceServerSidePagingException;
import com.renmevel.keyindicator.domain.KeyIndicatorDataType;
import com.renmevel.keyindicator.domain.KeyStatistic;
import com.renmevel.keyindicator.domain.KeyStatisticDimensions;
import com.renmevel.rules.domain.AbsoluteTimeSelection;
import com.renmevel.rules.domain.RelativeTimeSelection;
import com.renmevel.rules.domain.ThresholdUserRuleDef;
import com.renmevel.rules.domain.TimeSelection;
import com.renmevel.rules.helper.HibernateQueryUtil;
import com.renmevel.threshold.KPIThresholdItem;
import com.renmevel.threshold.ThresholdMeasureEnum;
import com.renmevel.threshold.dao.KPIThresholdItemDAO;
import com.renmevel.util.GlobalDimensionManager;
import com.renmevel.util.HashSizeSeeds;
import com.renmevel.util.LongSessionUtil;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.HibernateCallback;

/**
 * store and delete are overridden, so every save and delete made through this DAO, including the
 * batch methods, also updates the tracking cache for KPIThresholdItem.
 */
public class KPIThresholdItemHibernateDAOImpl extends AbstractHibernateDao implements KPIThresholdItemDAO {

    @Override
    public Class getDomainClass() {
        return KPIThresholdItem.class;
    }

    @Override
    public void deleteThresholdItems(List<KPIThresholdItem> newAbstractThresholds) {
        // Each item goes through the overridden delete, so each deletion is recorded in the
        // tracking cache before the row is removed.
        for (KPIThresholdItem item : newAbstractThresholds) {
            delete(item);
        }
    }

    /**
     * Counts persisted items that match the key statistics and the commonHQL dimension filters.
     * The WHERE clause is the same as in getDimensionCoordinates, but there is no ordering, no
     * paging and no tracking-cache items, so created items that are not yet in the table are not
     * counted. Unlike getDimensionCoordinates there is no early return for an empty KEY_STATISTIC
     * list, so the list is passed straight to splitBigInStatement.
     */
    @Override
    public int getDimensionCoordinateCount(Map<DimensionsEnum, List<DimensionInterface>> dimsMap) {
        // The session is opened here rather than taken from the Hibernate template, and the
        // finally block closes it on every path.
        Session session = null;
        Long retValue = null;

        try {
            session = getNewSession();

            List<DimensionInterface> keyStatisticList = dimsMap.get(DimensionsEnum.KEY_STATISTIC);

            StringBuffer sb = new StringBuffer();
            Map<String, List> resultParamMap = new HashMap<String, List>();

            sb.append(" select count(*) from KPIThresholdItem k ");
            // where 1 = 1 lets every later clause start with and, whichever clause is appended
            // first.
            sb.append(" where 1 = 1 ");

            String inStatement = " k.keyStatistic in (:keyStatisticList) ";

            // splitBigInStatement returns the HQL fragment for the key-statistic IN test and
            // places the lists it needs into resultParamMap, keyed by the parameter names that the
            // loop below binds.
            String resultHql = HibernateQueryUtil.splitBigInStatement(keyStatisticList, inStatement, resultParamMap);
            sb.append(" and " + resultHql);

            // Appends one and-clause for each ENTITY, DEPARTMENT, DRG, ENCOUNTER_TYPE,
            // INSURANCE_PLAN or PRACTITIONER key; any other key adds nothing here.
            commonHQL(dimsMap, sb, resultParamMap);

            Query query = session.createQuery(sb.toString());

            // Binding waits until the whole string is built, because the IN-list names from
            // commonHQL also end up in resultParamMap.
            if (resultParamMap != null && !resultParamMap.isEmpty()) {
                for (String param : resultParamMap.keySet()) {
                    query.setParameterList(param, resultParamMap.get(param));
                }
            }

            // count(*) in HQL yields a Long, which is narrowed to int on return.
            retValue = (Long) query.uniqueResult();

        } catch (HibernateException e) {
            // Hibernate failures are wrapped in a server-side paging exception and passed to the
            // helper for logging.
            AllianceExceptionHelper.logAndThrowAllianceException(new AllianceServerSidePagingException("Could not get dimension coordinate count from KI_Threshold_Item table", e));
        } finally {
            if (session != null) {
                session.close();
            }
        }

        return retValue.intValue();
    }

    /**
     * Returns one page of coordinates for persisted items, followed on the first page by the
     * matching items created in the tracking cache. An empty or missing KEY_STATISTIC list
     * returns an empty list before any query runs.
     */
    @Override
    public List<DimensionInterface[]> getDimensionCoordinates(Map<DimensionsEnum, List<DimensionInterface>> dimsMap, long startIndex, long batchSize) {
        // This session is closed in the finally block on every path, including the early empty
        // return.
        Session shortSession = null;
        try {
            shortSession = getNewSession();

            List<DimensionInterface> keyStatisticList = dimsMap.get(DimensionsEnum.KEY_STATISTIC);
            if (keyStatisticList == null || keyStatisticList.isEmpty()) {
                return new ArrayList<DimensionInterface[]>(0);
            }

            Map<String, List> resultParamMap = new HashMap<String, List>();
            StringBuffer sb = new StringBuffer();
            sb.append(" from KPIThresholdItem k ");
            sb.append(" where 1 = 1 ");
            String inStatement = " k.keyStatistic in (:keyStatisticList) ";
            String resultHql = HibernateQueryUtil.splitBigInStatement(keyStatisticList, inStatement, resultParamMap);
            sb.append(" and " + resultHql);

            commonHQL(dimsMap, sb, resultParamMap);

            // Sorting on every key column gives the rows a fixed order, so consecutive startIndex
            // and batchSize pages follow one sequence.
            sb.append(" order by k.keyStatistic, k.entityId, k.entityCodeGroupId, k.departmentCodeId, k.departmentCodeGroupId, k.drg, k.mdc, k.encounterType, k.encounterTypeCodeGroup, k.practitioner, k.practitionerCodeGroup, k.insurancePlan, k.insurancePlanCodeGroup, k.timePeriodString ");

            Query query = shortSession.createQuery(sb.toString());

            // Paging applies only when both values are zero or more; -1 in either returns all
            // rows. The longs are cast to int, so they must fit in int range. Example: startIndex
            // 40 with batchSize 20 returns rows 41 to 60.
            if (startIndex > -1 && batchSize > -1) {
                query.setFirstResult((int) startIndex);
                query.setMaxResults((int) batchSize);
            }

            if (resultParamMap != null && !resultParamMap.isEmpty()) {
                for (String param : resultParamMap.keySet()) {
                    query.setParameterList(param, resultParamMap.get(param));
                }
            }

            // Each row becomes an Object[] first, because entity and department are stored only as
            // ids and must be loaded; the other slots come from the item's own accessors.
            List<KPIThresholdItem> items = query.list();

            List<Object[]> objectList = new ArrayList<Object[]>();

            for (KPIThresholdItem item : items) {
                // The layout is key statistic, entity, department, DRG, encounter type,
                // practitioner, insurance plan, time. Slot 0 is the key statistic stored on the
                // row. The atomic id is used when it is present, and the group id otherwise.
                Object[] objArr = new Object[8];
                objArr[0] = item.getKeyStatistic();
                // Entity is resolved by id through LongSessionUtil, and department is loaded as a
                // DepartmentCode through GlobalDimensionManager.
                objArr[1] = LongSessionUtil.getDimensionObjectByIdAndType(item.getEntityId() == null ? item.getEntityCodeGroupId() : item.getEntityId(),
                                                                          DimensionsEnum.ENTITY);
                objArr[2] = GlobalDimensionManager.loadById(item.getDepartmentCodeId() == null ? item.getDepartmentCodeGroupId() : item.getDepartmentCodeId(),
                                                            DepartmentCode.class);
                objArr[3] = item.getDrgOrGroup();
                objArr[4] = item.getEncounterTypeOrGroup();
                objArr[5] = item.getPractitionerOrGroup();
                objArr[6] = item.getInsurancePlanOrGroup();
                objArr[7] = item.getRelativeTimeSelection();
                objectList.add(objArr);
            }

            // Every slot must hold a DimensionInterface or null, or the cast in convertToCoords
            // throws.
            List<DimensionInterface[]> dimCoordList = convertToCoords(objectList);

            // Created items that match the key statistics and the dimensions filtered by commonHQL
            // are appended after the paged rows of the first batch only.
            List<KPIThresholdItem> trackingCacheList = new ArrayList<KPIThresholdItem>();
            // A startIndex of 0 (paged) or -1 (unpaged) both count as the first batch.
            if (startIndex <= 0) {
                // Created items are filtered in memory to mirror the query: the key statistic must
                // be in the requested list, tested with the list's equals-based contains.
                for (KPIThresholdItem cached : (List<KPIThresholdItem>) trackingCaches.get().get(KPIThresholdItem.class).getAllCreated()) {
                    boolean matches = keyStatisticList.contains(cached.getKeyStatistic());
                    for (DimensionsEnum dim : Arrays.asList(DimensionsEnum.ENTITY, DimensionsEnum.DEPARTMENT, DimensionsEnum.DRG,
                                                            DimensionsEnum.ENCOUNTER_TYPE, DimensionsEnum.INSURANCE_PLAN, DimensionsEnum.PRACTITIONER)) {
                        // A dimension absent from dimsMap does not restrict. A dimension that is
                        // present requires the item's value from getMap to be in its list.
                        // Example: if dimsMap holds only ENTITY [A], a cached item with entity A
                        // passes whatever its department, and one with entity B is dropped. TIME
                        // and data type are not checked here.
                        matches &= !dimsMap.containsKey(dim) || dimsMap.get(dim).contains(cached.getMap().get(dim));
                    }
                    if (matches) {
                        trackingCacheList.add(cached);
                    }
                }
            }

            // The result is the paged database rows followed by the matching cached items, so the
            // first page can hold more than batchSize entries.
            return mergeTrackingCacheList(dimCoordList, trackingCacheList);
        } finally {
            if (shortSession != null) {
                shortSession.close();
            }
        }
    }

    /**
     * Copies each row into a DimensionInterface array of the same length, keeping row order and
     * null slots. A non-null slot that is not a DimensionInterface throws ClassCastException.
     */
    private List<DimensionInterface[]> convertToCoords(List<Object[]> objectList) { // convert List of Object[] into List of DimensionInterface[]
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
     * Appends one coordinate for each created item, in place, in the same 8-slot layout as the
     * database rows above (the atomic value where set, otherwise the group).
     */
    private List<DimensionInterface[]> mergeTrackingCacheList(List<DimensionInterface[]> dimCoordList,
                                                              List<KPIThresholdItem> trackingCacheList) { // merge lists and convert result to List of DimensionInterface[]

        for (KPIThresholdItem item : trackingCacheList) {
            dimCoordList.add(item.getDimensionCoordinate());
        }

        return dimCoordList;
    }

    /**
     * A non-null measure adds a test on the data type description to the query.
     */
    @Override
    public List<KPIThresholdItem> getThresholdItems(Map<DimensionsEnum, List<DimensionInterface>> dimsMap, ThresholdMeasureEnum measure) {
        return getPagedThresholdDataItems(dimsMap, measure);
    }

    /**
     * Passing null drops the data type description test. dimsMap still needs KEY_STATISTIC, TIME
     * and KEY_INDICATOR_DATA_TYPE entries.
     */
    @Override
    public List<KPIThresholdItem> getThresholdItems(Map<DimensionsEnum, List<DimensionInterface>> dimsMap) {
        return getPagedThresholdDataItems(dimsMap, null);
    }

    @Override
    public List<KPIThresholdItem> getThresholdItems(final KeyStatistic keyStatistic, final TimeSelection relativeTimeSelection) {
        // Matches the time by exact key against timePeriodString, with no paging and no data type
        // test; HibernateTemplate supplies and releases the session.
        return (List<KPIThresholdItem>) getHibernateTemplate().executeFind(new HibernateCallback() {

            public Object doInHibernate(Session session) throws HibernateException, SQLException {
                StringBuffer sb = new StringBuffer();

                sb.append(" from KPIThresholdItem k ");
                sb.append(" where k.keyStatistic = :keyStatistic ");
                sb.append(" and k.timePeriodString = :relativeTimeSelection ");

                Query query = session.createQuery(sb.toString());

                query.setParameter("keyStatistic", keyStatistic);
                query.setString("relativeTimeSelection", relativeTimeSelection.getKey());

                return query.list();
            }
        });
    }

    /**
     * Same query as the two-argument overload, paged only when startIndex and batchSize are both
     * zero or more. There is no order by, so page contents follow whatever row order the database
     * returns.
     */
    @Override
    public List<KPIThresholdItem> getThresholdItems(final KeyStatistic keyStatistic, final TimeSelection relativeTimeSelection, final long startIndex,
                                                    final long batchSize) {
        return (List<KPIThresholdItem>) getHibernateTemplate().executeFind(new HibernateCallback() {

            public Object doInHibernate(Session session) throws HibernateException, SQLException {
                StringBuffer sb = new StringBuffer();

                sb.append(" from KPIThresholdItem k ");
                sb.append(" where k.keyStatistic = :keyStatistic ");
                sb.append(" and k.timePeriodString = :relativeTimeSelection ");

                Query query = session.createQuery(sb.toString());

                if (startIndex > -1 && batchSize > -1) {
                    query.setFirstResult((int) startIndex);
                    query.setMaxResults((int) batchSize);
                }

                query.setParameter("keyStatistic", keyStatistic);
                query.setString("relativeTimeSelection", relativeTimeSelection.getKey());

                return query.list();
            }
        });
    }

    /**
     * Selects items for one time key across all key statistics, keeping only data types whose
     * description is ACTUAL or BUDGET. Paging follows the same -1 rule.
     */
    @Override
    public List<KPIThresholdItem> getThresholdItems(final TimeSelection relativeTimeSelection, final long startIndex, final long batchSize) {
        return (List<KPIThresholdItem>) getHibernateTemplate().executeFind(new HibernateCallback() {

            public Object doInHibernate(Session session) throws HibernateException, SQLException {
                StringBuffer sb = new StringBuffer();

                sb.append(" from KPIThresholdItem k ");
                sb.append(" where k.timePeriodString = :relativeTimeSelection ");
                sb.append(" and k.dataType.description in ('ACTUAL','BUDGET') ");

                Query query = session.createQuery(sb.toString());

                if (startIndex > -1 && batchSize > -1) {
                    query.setFirstResult((int) startIndex);
                    query.setMaxResults((int) batchSize);
                }

                query.setString("relativeTimeSelection", relativeTimeSelection.getKey());

                return query.list();
            }
        });
    }

    /**
     * Turns the combinations into a filter map, runs the item query, then keeps only the items
     * whose dimensions match one combination exactly. The measure comes from the data type's
     * description, so the query also tests the data type description.
     */
    @Override
    public List<KPIThresholdItem> getThresholdItems(KeyStatistic keyStatistic, List<DimensionInterface[]> dimensionCombinations, KeyIndicatorDataType dataType,
                                                    TimeSelection timeSelection) {
        // With no combinations there is nothing to match, so no query runs.
        if (dimensionCombinations == null || dimensionCombinations.isEmpty()) {
            return new ArrayList<KPIThresholdItem>(0);
        }

        // The dimension order is taken from the first combination only, so all combinations must
        // share its layout. Positions in dimOrder are used as array indexes into each combination;
        // null slots keep a null placeholder so positions line up.
        List<DimensionsEnum> dimOrder = buildDimensionOrder(dimensionCombinations.get(0));

        Map<DimensionsEnum, List<DimensionInterface>> dimsMap =
            new HashMap<DimensionsEnum, List<DimensionInterface>>(HashSizeSeeds.initialSize(dimOrder.size()));

        List<DimensionInterface> entities = new ArrayList<DimensionInterface>();
        List<DimensionInterface> departments = new ArrayList<DimensionInterface>();
        List<DimensionInterface> drgs = new ArrayList<DimensionInterface>();
        List<DimensionInterface> encounterTypes = new ArrayList<DimensionInterface>();
        List<DimensionInterface> insurancePlans = new ArrayList<DimensionInterface>();
        List<DimensionInterface> practitioners = new ArrayList<DimensionInterface>();
        List<DimensionInterface> timeValues = new ArrayList<DimensionInterface>();
        // Time and key statistic are single fixed values supplied by the caller, not taken from
        // the combinations.
        timeValues.add(timeSelection);

        List<DimensionInterface> keyStatistics = new ArrayList<DimensionInterface>();
        keyStatistics.add(keyStatistic);

        // Each combination adds the value at a dimension's position to that dimension's list, and
        // duplicates are kept. The lists act as independent OR sets. Example: combinations [A, B]
        // and [C, D] for entity and department also let the query return items for A with D.
        // filterThresholdListToCombinations removes those.
        for (DimensionInterface[] combo : dimensionCombinations) {
            if (dimOrder.indexOf(DimensionsEnum.ENTITY) >= 0) {
                entities.add(combo[dimOrder.indexOf(DimensionsEnum.ENTITY)]);
            }
            if (dimOrder.indexOf(DimensionsEnum.DEPARTMENT) >= 0) {
                departments.add(combo[dimOrder.indexOf(DimensionsEnum.DEPARTMENT)]);
            }
            if (dimOrder.indexOf(DimensionsEnum.DRG) >= 0) {
                drgs.add(combo[dimOrder.indexOf(DimensionsEnum.DRG)]);
            }
            if (dimOrder.indexOf(DimensionsEnum.ENCOUNTER_TYPE) >= 0) {
                encounterTypes.add(combo[dimOrder.indexOf(DimensionsEnum.ENCOUNTER_TYPE)]);
            }
            if (dimOrder.indexOf(DimensionsEnum.INSURANCE_PLAN) >= 0) {
                insurancePlans.add(combo[dimOrder.indexOf(DimensionsEnum.INSURANCE_PLAN)]);
            }
            if (dimOrder.indexOf(DimensionsEnum.PRACTITIONER) >= 0) {
                practitioners.add(combo[dimOrder.indexOf(DimensionsEnum.PRACTITIONER)]);
            }
        }

        // A dimension enters the map only when it collected values, so commonHQL adds no clause
        // for dimensions the combinations lack.
        if (!entities.isEmpty()) {
            dimsMap.put(DimensionsEnum.ENTITY, entities);
        }

        if (!departments.isEmpty()) {
            dimsMap.put(DimensionsEnum.DEPARTMENT, departments);
        }
        if (!drgs.isEmpty()) {
            dimsMap.put(DimensionsEnum.DRG, drgs);
        }

        if (!encounterTypes.isEmpty()) {
            dimsMap.put(DimensionsEnum.ENCOUNTER_TYPE, encounterTypes);
        }

        if (!insurancePlans.isEmpty()) {
            dimsMap.put(DimensionsEnum.INSURANCE_PLAN, insurancePlans);
        }

        if (!practitioners.isEmpty()) {
            dimsMap.put(DimensionsEnum.PRACTITIONER, practitioners);
        }

        dimsMap.put(DimensionsEnum.TIME, timeValues);
        dimsMap.put(DimensionsEnum.KEY_STATISTIC, keyStatistics);

        List<DimensionInterface> dataTypes = new ArrayList<DimensionInterface>(1);
        dataTypes.add(dataType);

        // The item query builds a set from this entry, so it must be present even though it is
        // always a single value.
        dimsMap.put(DimensionsEnum.KEY_INDICATOR_DATA_TYPE, dataTypes);

        ThresholdMeasureEnum measure = ThresholdMeasureEnum.getByMeasureCode(dataType.getDataTypeEnum().getDescription());

        List<KPIThresholdItem> unfilteredList = getPagedThresholdDataItems(dimsMap, measure);

        // The query tested each dimension separately, so this step narrows the result to the exact
        // requested combinations.
        return filterThresholdListToCombinations(unfilteredList, dimensionCombinations);
    }

    /**
     * Returns, in the order of coordinates, the item whose short coordinate equals each requested
     * coordinate reduced to the same dimensions. The dimension kinds compared come from the
     * non-null slots of the first item's short coordinate, so all items are expected to share that
     * layout. Lookup uses List equality, so element count and order must match. When two items
     * share a short coordinate the later one wins, and a coordinate requested twice adds its item
     * twice. An empty unfilteredList matches nothing.
     */
    public List<KPIThresholdItem> filterThresholdListToCombinations(List<KPIThresholdItem> unfilteredList, List<DimensionInterface[]> coordinates) {
        List<KPIThresholdItem> filteredList = new ArrayList<KPIThresholdItem>();

        Map<List<DimensionInterface>, KPIThresholdItem> unfilteredCoordinateMap =
            new HashMap<List<DimensionInterface>, KPIThresholdItem>(HashSizeSeeds.initialSize(89));

        List<DimensionsEnum> example = new ArrayList<DimensionsEnum>();
        for (KPIThresholdItem item : unfilteredList) {
            DimensionInterface[] shortCoordinate = item.getShortDimensionCoordinate();

            // The dimension layout is filled once, from the first item only.
            if (example.isEmpty()) {
                for (DimensionInterface aShortCoordinate : shortCoordinate) {
                    if (aShortCoordinate != null) {
                        example.add(aShortCoordinate.getDimensionsEnum());
                    }
                }
            }

            unfilteredCoordinateMap.put(Arrays.asList(shortCoordinate), item);
        }

        for (DimensionInterface[] coordinate : coordinates) {
            List<DimensionInterface> shortCoordinate = new ArrayList<DimensionInterface>();

            // For each compared dimension, the first value of that kind in the coordinate is
            // taken. If a dimension is missing from the coordinate, the list is shorter and cannot
            // match. Every slot the scan reaches must be non-null, since getDimensionsEnum is
            // called on it.
            for (DimensionsEnum dim : example) {
                for (DimensionInterface dimValue : coordinate) {
                    if (dimValue.getDimensionsEnum() == dim) {
                        shortCoordinate.add(dimValue);
                        break;
                    }
                }
            }

            KPIThresholdItem result;
            if ((result = unfilteredCoordinateMap.get(shortCoordinate)) != null) {
                filteredList.add(result);
            }

        }

        return filteredList;
    }

    /**
     * Maps each slot to its dimension kind, with null for null slots, so list positions equal
     * array indexes. Example: [entityA, null, drgX] gives [ENTITY, null, DRG].
     */
    private List<DimensionsEnum> buildDimensionOrder(DimensionInterface[] coordinate) {
        List<DimensionsEnum> dimOrder = new ArrayList<DimensionsEnum>();

        for (int idx = 0; idx < coordinate.length; idx++) {
            dimOrder.add(coordinate[idx] != null ? coordinate[idx].getDimensionsEnum() : null);
        }

        return dimOrder;
    }

    @Override
    public void storeThresholdItems(List<KPIThresholdItem> newAbstractThresholds) {
        // Each item goes through the overridden store, so new items enter the tracking cache and
        // their conditions are saved too.
        for (KPIThresholdItem item : newAbstractThresholds) {
            store(item);
        }
    }

    @Override
    public void store(Persistable obj) {
        // Only KPIThresholdItem instances are accepted; anything else fails this cast.
        KPIThresholdItem item = (KPIThresholdItem) obj;

        // This runs before super.store, so the null-id test in addToTrackingCache sees the id as
        // it was before this save.
        addToTrackingCache(item);

        // The condition is saved before the item that refers to it, and it must be a
        // ThresholdUserRuleDef for the cast to succeed.
        if (item.getThresholdCondition() != null) {
            super.store((ThresholdUserRuleDef) item.getThresholdCondition());
        }

        super.store(obj);
    }

    /**
     * Registers only items with no object id as created; an item that already has an id is not
     * added again. The positions in dims are fixed: key statistic, data type, time, entity,
     * department, DRG, encounter type, practitioner, insurance plan. This is the same order as the
     * filter sets passed to synchronizeResultSet in getPagedThresholdDataItems.
     */
    private void addToTrackingCache(KPIThresholdItem item) {
        if (item.getObjectId() == null) {
            List dims = new ArrayList();
            dims.add(0, item.getKeyStatistic());
            dims.add(1, item.getDataType());
            dims.add(2, item.getRelativeTimeSelection());
            dims.add(3, item.getEntityOrGroup());
            dims.add(4, item.getDepartmentOrGroup());
            dims.add(5, item.getDrgOrGroup());
            dims.add(6, item.getEncounterTypeOrGroup());
            dims.add(7, item.getPractitionerOrGroup());
            dims.add(8, item.getInsurancePlanOrGroup());

            trackingCaches.get().get(KPIThresholdItem.class).addCreated(item, dims);
        }

    }

    /**
     * Records every deleted item, whatever its id, using the same nine-position layout as
     * addToTrackingCache.
     */
    private void deleteFromTrackingCache(KPIThresholdItem item) {
        List dims = new ArrayList();
        dims.add(0, item.getKeyStatistic());
        dims.add(1, item.getDataType());
        dims.add(2, item.getRelativeTimeSelection());
        dims.add(3, item.getEntityOrGroup());
        dims.add(4, item.getDepartmentOrGroup());
        dims.add(5, item.getDrgOrGroup());
        dims.add(6, item.getEncounterTypeOrGroup());
        dims.add(7, item.getPractitionerOrGroup());
        dims.add(8, item.getInsurancePlanOrGroup());

        trackingCaches.get().get(KPIThresholdItem.class).addDeleted(item, dims);
    }

    @Override
    public void delete(Persistable obj) {
        KPIThresholdItem item = (KPIThresholdItem) obj;

        // The item is recorded as deleted in the tracking cache before the row is deleted.
        deleteFromTrackingCache(item);

        super.delete(obj);
    }

    //general helper method
    private void commonHQL(Map<DimensionsEnum, List<DimensionInterface>> dimMap, StringBuffer hql, Map<String, List> resultParamMap) {
        String inStatement = null, resultHql = null;
        // The flags outlive each loop pass, but every case clears both before it ends, so each
        // dimension starts from false.
        Boolean isGroup = false, isAtomic = false;

        for (Map.Entry<DimensionsEnum, List<DimensionInterface>> e : dimMap.entrySet()) {

            DimensionsEnum dimEnum = e.getKey();

            switch (dimEnum) {
                case ENTITY:
                    List<Long> entities = new ArrayList<Long>();
                    List<Long> entityGroups = new ArrayList<Long>();

                    for (DimensionInterface di : e.getValue()) {
                        if (di.isGroup()) {
                            entityGroups.add(((BaseObject) di).getObjectId());
                            isGroup = true;
                        } else {
                            entities.add(((BaseObject) di).getObjectId());
                            isAtomic = true;
                        }
                    }

                    // Example: ENTITY with group g and atomics a and b gives " and ( group test on
                    // [g] or atomic test on [a, b] ) "; with only a and b it gives " and ( atomic
                    // test on [a, b] ) ".
                    hql.append(" and ( ");
                    if (isGroup) {
                        inStatement = " k.entityCodeGroupId in (:entityGroups) ";

                        // Cleared here when no atomic values follow, so the or below is skipped.
                        if (!isAtomic) {
                            isGroup = false;
                        }
                        resultHql = HibernateQueryUtil.splitBigInStatement(entityGroups, inStatement, resultParamMap);
                        hql.append(resultHql);
                    }

                    if (isGroup && isAtomic) {
                        hql.append(" or ");
                        isGroup = false;
                    }

                    if (isAtomic) {

                        inStatement = " k.entityId in (:entities) ";
                        isAtomic = false;

                        resultHql = HibernateQueryUtil.splitBigInStatement(entities, inStatement, resultParamMap);
                        hql.append(resultHql);
                    }
                    hql.append(" ) ");
                    break;

                // Same pattern as ENTITY, on the department group and code id columns, using
                // object ids.
                case DEPARTMENT:
                    List<Long> departments = new ArrayList<Long>();
                    List<Long> departmentGroups = new ArrayList<Long>();

                    for (DimensionInterface di : e.getValue()) {
                        if (di.isGroup()) {
                            departmentGroups.add(((BaseObject) di).getObjectId());
                            isGroup = true;
                        } else {
                            departments.add(((BaseObject) di).getObjectId());
                            isAtomic = true;
                        }
                    }

                    hql.append(" and ( ");
                    if (isGroup) {
                        inStatement = " k.departmentCodeGroupId in (:departmentGroups) ";

                        if (!isAtomic) {
                            isGroup = false;
                        }

                        resultHql = HibernateQueryUtil.splitBigInStatement(departmentGroups, inStatement, resultParamMap);
                        hql.append(resultHql);
                    }

                    if (isGroup && isAtomic) {
                        hql.append(" or ");
                        isGroup = false;
                    }

                    if (isAtomic) {
                        inStatement = " k.departmentCodeId in (:departments) ";
                        isAtomic = false;

                        resultHql = HibernateQueryUtil.splitBigInStatement(departments, inStatement, resultParamMap);
                        hql.append(resultHql);
                    }

                    hql.append(" ) ");
                    break;

                case DRG:
                    List<DimensionInterface> drgs = new ArrayList<DimensionInterface>();
                    List<DimensionInterface> drgGroup = new ArrayList<DimensionInterface>();

                    for (DimensionInterface di : e.getValue()) {
                        if (di.isGroup()) {
                            drgGroup.add(di);
                            isGroup = true;
                        } else {
                            drgs.add(di);
                            isAtomic = true;
                        }
                    }

                    hql.append(" and ( ");

                    if (isGroup) {
                        // Group DRG values are matched against the mdc column rather than a
                        // group-id column.
                        inStatement = " k.mdc in (:mdc) ";

                        if (!isAtomic) {
                            isGroup = false;
                        }
                        resultHql = HibernateQueryUtil.splitBigInStatement(drgGroup, inStatement, resultParamMap);
                        hql.append(resultHql);
                    }

                    if (isGroup && isAtomic) {
                        hql.append(" or ");
                        isGroup = false;
                    }

                    if (isAtomic) {
                        inStatement = " k.drg in (:drgs) ";
                        isAtomic = false;
                        resultHql = HibernateQueryUtil.splitBigInStatement(drgs, inStatement, resultParamMap);
                        hql.append(resultHql);
                    }

                    hql.append(" ) ");
                    break;

                // Same pattern as DRG, binding the values themselves against the encounter type
                // columns.
                case ENCOUNTER_TYPE:
                    List<DimensionInterface> encounterTypes = new ArrayList<DimensionInterface>();
                    List<DimensionInterface> encounterTypeGroups = new ArrayList<DimensionInterface>();

                    for (DimensionInterface di : e.getValue()) {
                        if (di.isGroup()) {
                            encounterTypeGroups.add(di);
                            isGroup = true;
                        } else {
                            encounterTypes.add(di);
                            isAtomic = true;
                        }
                    }

                    hql.append(" and ( ");

                    if (isGroup) {
                        inStatement = " k.encounterTypeCodeGroup in (:encounterTypeGroups) ";

                        if (!isAtomic) {
                            isGroup = false;
                        }
                        resultHql = HibernateQueryUtil.splitBigInStatement(encounterTypeGroups, inStatement, resultParamMap);
                        hql.append(resultHql);
                    }

                    if (isGroup && isAtomic) {
                        hql.append(" or ");
                        isGroup = false;
                    }

                    if (isAtomic) {
                        inStatement = " k.encounterType in (:encounterTypes) ";
                        isAtomic = false;
                        resultHql = HibernateQueryUtil.splitBigInStatement(encounterTypes, inStatement, resultParamMap);
                        hql.append(resultHql);
                    }

                    hql.append(" ) ");
                    break;

                // Same pattern, binding the values themselves against the insurance plan columns.
                case INSURANCE_PLAN:
                    List<DimensionInterface> insurancePlans = new ArrayList<DimensionInterface>();
                    List<DimensionInterface> insurancePlanGroups = new ArrayList<DimensionInterface>();

                    for (DimensionInterface di : e.getValue()) {
                        if (di.isGroup()) {
                            insurancePlanGroups.add(di);
                            isGroup = true;
                        } else {
                            insurancePlans.add(di);
                            isAtomic = true;
                        }
                    }

                    hql.append(" and ( ");

                    if (isGroup) {
                        inStatement = " k.insurancePlanCodeGroup in (:insurancePlanGroups) ";

                        if (!isAtomic) {
                            isGroup = false;
                        }
                        resultHql = HibernateQueryUtil.splitBigInStatement(insurancePlanGroups, inStatement, resultParamMap);
                        hql.append(resultHql);
                    }

                    if (isGroup && isAtomic) {
                        hql.append(" or ");
                        isGroup = false;
                    }

                    if (isAtomic) {
                        inStatement = " k.insurancePlan in (:insurancePlans) ";
                        isAtomic = false;
                        resultHql = HibernateQueryUtil.splitBigInStatement(insurancePlans, inStatement, resultParamMap);
                        hql.append(resultHql);
                    }

                    hql.append(" ) ");
                    break;

                // Same pattern, binding the values themselves against the practitioner columns.
                case PRACTITIONER:
                    List<DimensionInterface> practitioners = new ArrayList<DimensionInterface>();
                    List<DimensionInterface> practitionerGroups = new ArrayList<DimensionInterface>();

                    for (DimensionInterface di : e.getValue()) {
                        if (di.isGroup()) {
                            practitionerGroups.add(di);
                            isGroup = true;
                        } else {
                            practitioners.add(di);
                            isAtomic = true;
                        }
                    }

                    hql.append(" and ( ");

                    if (isGroup) {
                        inStatement = " k.practitionerCodeGroup in (:practitionerGroups) ";

                        if (!isAtomic) {
                            isGroup = false;
                        }
                        resultHql = HibernateQueryUtil.splitBigInStatement(practitionerGroups, inStatement, resultParamMap);
                        hql.append(resultHql);
                    }

                    if (isGroup && isAtomic) {
                        hql.append(" or ");
                        isGroup = false;
                    }

                    if (isAtomic) {
                        inStatement = " k.practitioner in (:practitioners) ";

                        isAtomic = false;
                        resultHql = HibernateQueryUtil.splitBigInStatement(practitioners, inStatement, resultParamMap);
                        hql.append(resultHql);
                    }

                    hql.append(" ) ");
                    break;
                // KEY_STATISTIC, TIME and KEY_INDICATOR_DATA_TYPE fall through here; the callers
                // filter those.
                default:
                    break;
            }
        }
    }


    //get paged thresholds
    private List<KPIThresholdItem> getPagedThresholdDataItems(final Map<DimensionsEnum, List<DimensionInterface>> dimsMap,
                                                              final ThresholdMeasureEnum measure) {
        // Loads items matching the key statistics, the optional measure, the time keys and the
        // commonHQL filters, fetching each threshold condition in the same query, then lets
        // synchronizeResultSet reconcile them with the tracking cache. No paging is applied.
        // dimsMap must contain KEY_STATISTIC, TIME and KEY_INDICATOR_DATA_TYPE, because all three
        // are read below without a null test.
        return (List<KPIThresholdItem>) getHibernateTemplate().execute(new HibernateCallback() {

            public Object doInHibernate(Session session) throws HibernateException, SQLException {
                List<DimensionInterface> keyStatisticList = dimsMap.get(DimensionsEnum.KEY_STATISTIC);
                List<DimensionInterface> relativeTimeList = dimsMap.get(DimensionsEnum.TIME);
                List<String> relativeTimes = new ArrayList<String>();

                StringBuffer sb = new StringBuffer();
                Map<String, List> resultParamMap = new HashMap<String, List>();

                sb.append(" from KPIThresholdItem k ");
                // join fetch is an inner join, so items with no threshold condition are not
                // returned.
                sb.append(" join fetch k.thresholdCondition ");
                sb.append(" where 1 = 1 ");

                String inStatement = " k.keyStatistic in (:keyStatisticList) ";
                String resultHql = HibernateQueryUtil.splitBigInStatement(keyStatisticList, inStatement, resultParamMap);
                sb.append(" and " + resultHql);

                // The data type is matched by its description against the measure code bound
                // below.
                if (measure != null) {
                    sb.append(" and k.dataType.description  = :measureCode  ");
                }

                // If relativeTimeList is empty, no time restriction is applied
                if (!relativeTimeList.isEmpty()) {
                    sb.append(" and k.timePeriodString  in ( :relativeTimes )   ");
                }

                commonHQL(dimsMap, sb, resultParamMap);

                Query query = session.createQuery(sb.toString());

                // Binds every IN list gathered from the key-statistic and dimension clauses.
                if (resultParamMap != null && !resultParamMap.isEmpty()) {
                    for (String param : resultParamMap.keySet()) {
                        query.setParameterList(param, resultParamMap.get(param));
                    }
                }

                if (measure != null) {
                    query.setString("measureCode", measure.getMeasureCode());
                }

                if (!relativeTimeList.isEmpty()) {
                    for (DimensionInterface relativeTime : relativeTimeList) {
                        // absolute times are matched by their previous key, or by a relative time built from the increment if they have none
                        RelativeTimeSelection tempRelativeTime;
                        if (relativeTime instanceof AbsoluteTimeSelection) {
                            AbsoluteTimeSelection absTime = (AbsoluteTimeSelection) relativeTime;
                            if (absTime.getPreviousKey().equals("noPreviousKey")) {
                                tempRelativeTime = new RelativeTimeSelection(absTime.getIncrement(), 0, 1);
                                relativeTimes.add(tempRelativeTime.getKey());
                            } else
                                relativeTimes.add(absTime.getPreviousKey());
                        } else {
                            relativeTimes.add(relativeTime.getKey());
                        }
                    }

                    // Bound only when the time clause was appended, since both steps share the
                    // same empty test.
                    query.setParameterList("relativeTimes", relativeTimes);
                }

                if (resultParamMap != null && !resultParamMap.isEmpty()) {
                    for (String param : resultParamMap.keySet()) {
                        query.setParameterList(param, resultParamMap.get(param));
                    }
                }

                // The HashSet pass that follows relies on KPIThresholdItem equality and leaves the
                // order of the returned list undefined.
                List<KPIThresholdItem> retList = query.list();
                // filter out duplicate rows returned by the fetch join
                List<KPIThresholdItem> kpiThresholdList = new ArrayList<KPIThresholdItem>(new HashSet<KPIThresholdItem>(retList));
                // The filter sets follow a fixed order: key statistic, data type, time, then
                // entity, department, DRG, encounter type, practitioner, insurance plan, with null
                // for an unfiltered dimension. synchronizeResultSet reads them by position.
                List<Set<DimensionInterface>> dims = new ArrayList<Set<DimensionInterface>>();

                Set<DimensionInterface> keyStatisticSet = new HashSet<DimensionInterface>(dimsMap.get(DimensionsEnum.KEY_STATISTIC));
                dims.add(keyStatisticSet);

                Set<DimensionInterface> dataTypeSet = new HashSet<DimensionInterface>(dimsMap.get(DimensionsEnum.KEY_INDICATOR_DATA_TYPE));
                dims.add(dataTypeSet);

                Set<DimensionInterface> timeSet = new HashSet<DimensionInterface>(dimsMap.get(DimensionsEnum.TIME));
                dims.add(timeSet);

                if (dimsMap.get(DimensionsEnum.ENTITY) != null) {
                    Set<DimensionInterface> entitySet = new HashSet<DimensionInterface>(dimsMap.get(DimensionsEnum.ENTITY));
                    dims.add(entitySet);
                } else {
                    dims.add(null);
                }

                if (dimsMap.get(DimensionsEnum.DEPARTMENT) != null) {
                    Set<DimensionInterface> departmentSet = new HashSet<DimensionInterface>(dimsMap.get(DimensionsEnum.DEPARTMENT));
                    dims.add(departmentSet);
                } else {
                    dims.add(null);
                }

                if (dimsMap.get(DimensionsEnum.DRG) != null) {
                    Set<DimensionInterface> drgSet = new HashSet<DimensionInterface>(dimsMap.get(DimensionsEnum.DRG));

                    dims.add(drgSet);
                } else
                    dims.add(null);

                if (dimsMap.get(DimensionsEnum.ENCOUNTER_TYPE) != null) {
                    Set<DimensionInterface> encounterTypeSet = new HashSet<DimensionInterface>(dimsMap.get(DimensionsEnum.ENCOUNTER_TYPE));
                    dims.add(encounterTypeSet);
                } else
                    dims.add(null);

                if (dimsMap.get(DimensionsEnum.PRACTITIONER) != null) {
                    Set<DimensionInterface> practitionerSet = new HashSet<DimensionInterface>(dimsMap.get(DimensionsEnum.PRACTITIONER));
                    dims.add(practitionerSet);
                } else
                    dims.add(null);

                if (dimsMap.get(DimensionsEnum.INSURANCE_PLAN) != null) {
                    Set<DimensionInterface> insurancePlanSet = new HashSet<DimensionInterface>(dimsMap.get(DimensionsEnum.INSURANCE_PLAN));
                    dims.add(insurancePlanSet);
                } else
                    dims.add(null);
                // kpiThresholdList is passed in and then returned, so any change this call makes
                // to it reaches the caller.
                synchronizeResultSet(KPIThresholdItem.class, kpiThresholdList, dims);

                return kpiThresholdList;
            }
        });
    }

    /**
     * Runs the unmeasured item query once per filter map and groups the results by key statistic,
     * then by the generateKey string. Items with the same key, whether from different maps or
     * repeated, overwrite earlier ones, so each key holds the last item seen.
     */
    @Override
    public Map<KeyStatistic, Map<String, KPIThresholdItem>> getThresholdItems(List<Map<DimensionsEnum, List<DimensionInterface>>> dimsMap) {
        Map<KeyStatistic, Map<String, KPIThresholdItem>> returnedMap = new HashMap<KeyStatistic, Map<String, KPIThresholdItem>>();
        for (Map<DimensionsEnum, List<DimensionInterface>> aMap : dimsMap) {
            for (KPIThresholdItem item : getThresholdItems(aMap)) {
                Map<String, KPIThresholdItem> innerMap;
                // An inner map is created the first time a key statistic appears and is put back
                // after every insertion.
                if (returnedMap.get(item.getKeyStatistic()) == null) {
                    innerMap = new HashMap<String, KPIThresholdItem>();
                } else {
                    innerMap = returnedMap.get(item.getKeyStatistic());
                }
                String key = generateKey(item);
                innerMap.put(key, item); // no duplicates
                returnedMap.put(item.getKeyStatistic(), innerMap);
            }
        }
        return returnedMap;
    }

    /**
     * Joins with colons the key statistic's key, then the keys of the dimensions that this key
     * statistic declares, in the fixed order entity, department, DRG, practitioner, encounter
     * type, insurance plan, then time. Codes are matched ignoring case. A declared dimension whose
     * value is null is left out, and so is any dimension that is not declared. Example: key
     * statistic K declaring ENTITY and DRG, with entity key E1, DRG key D2 and time key T, gives
     * K:E1:D2:T.
     */
    private String generateKey(KPIThresholdItem item) {
        StringBuffer sb = new StringBuffer();
        KeyStatistic keyStatistic = item.getKeyStatistic();
        Map<DimensionsEnum, DimensionInterface> dimMap = new HashMap<DimensionsEnum, DimensionInterface>();
        dimMap.put(DimensionsEnum.KEY_STATISTIC, keyStatistic);
        dimMap.put(DimensionsEnum.TIME, item.getRelativeTimeSelection());
        for (KeyStatisticDimensions dimension : keyStatistic.getKeyStatisticDimensions()) {
            if (dimension.getCode().toUpperCase().equalsIgnoreCase("ENTITY")) {
                dimMap.put(DimensionsEnum.ENTITY, item.getEntityOrGroup());
            }
            if (dimension.getCode().toUpperCase().equalsIgnoreCase("DEPARTMENT")) {
                dimMap.put(DimensionsEnum.DEPARTMENT, item.getDepartmentOrGroup());
            }
            if (dimension.getCode().toUpperCase().equalsIgnoreCase("DRG")) {
                dimMap.put(DimensionsEnum.DRG, item.getDrgOrGroup());
            }
            if (dimension.getCode().toUpperCase().equalsIgnoreCase("PRACTITIONER")) {
                dimMap.put(DimensionsEnum.PRACTITIONER, item.getPractitionerOrGroup());
            }
            // The codes for the two-word dimensions are written without underscores, ENCOUNTERTYPE
            // and INSURANCEPLAN.
            if (dimension.getCode().toUpperCase().equalsIgnoreCase("ENCOUNTERTYPE")) {
                dimMap.put(DimensionsEnum.ENCOUNTER_TYPE, item.getEncounterTypeOrGroup());
            }
            if (dimension.getCode().toUpperCase().equalsIgnoreCase("INSURANCEPLAN")) {
                dimMap.put(DimensionsEnum.INSURANCE_PLAN, item.getInsurancePlanOrGroup());
            }
        }
        sb.append(dimMap.get(DimensionsEnum.KEY_STATISTIC).getKey());
        if (dimMap.get(DimensionsEnum.ENTITY) != null) {
            sb.append(":" + dimMap.get(DimensionsEnum.ENTITY).getKey());
        }
        if (dimMap.get(DimensionsEnum.DEPARTMENT) != null) {
            sb.append(":" + dimMap.get(DimensionsEnum.DEPARTMENT).getKey());
        }
        if (dimMap.get(DimensionsEnum.DRG) != null) {
            sb.append(":" + dimMap.get(DimensionsEnum.DRG).getKey());
        }
        if (dimMap.get(DimensionsEnum.PRACTITIONER) != null) {
            sb.append(":" + dimMap.get(DimensionsEnum.PRACTITIONER).getKey());
        }
        if (dimMap.get(DimensionsEnum.ENCOUNTER_TYPE) != null) {
            sb.append(":" + dimMap.get(DimensionsEnum.ENCOUNTER_TYPE).getKey());
        }
        if (dimMap.get(DimensionsEnum.INSURANCE_PLAN) != null) {
            sb.append(":" + dimMap.get(DimensionsEnum.INSURANCE_PLAN).getKey());
        }
        if (dimMap.get(DimensionsEnum.TIME) != null) {
            sb.append(":" + dimMap.get(DimensionsEnum.TIME).getKey());
        }

        return sb.toString();
    }
}
