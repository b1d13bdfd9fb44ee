/*
 * Reads and writes chargeable activity statistic factors, each keyed by a data set (budget), an
 * entity, a statistic and a chargeable activity, through Hibernate, and keeps the tracking cache
 * reached through trackingCaches in step with them. Saves and deletes record the factor's four
 * dimension values in that cache as created or deleted entries. The reads build an HQL filter from
 * the four dimension lists with HibernateQueryUtil.splitBigInStatement, bind the collected
 * parameter lists, then pass the result to synchTrackingCache. The coordinate read pages the
 * stored combinations and appends unflushed ones from the cache, and the count read uses native
 * SQL against the table. Several inherited read variants throw UnsupportedOperationException.
 */
package com.renmevel.budget.serviceline.dao.hibernate;

import com.renmevel.budget.domain.LightWeightDataItem;
import com.renmevel.budget.domain.MeasureUnit;
import com.renmevel.budget.serviceline.dao.ChargeableActivityStatisticFactorDAO;
import com.renmevel.budget.serviceline.domain.ChargeableActivityStatisticFactor;
import com.renmevel.common.domain.FinancialSet;
import com.renmevel.common.domain.Statistic;
import com.renmevel.costing.domain.ChargeableActivity;
import com.renmevel.dao.AbstractFactDataHibernateDAO;
import com.renmevel.dao.FactDataDAO;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.domain.Entity;
import com.renmevel.domain.Persistable;
import com.renmevel.error.AllianceExceptionHelper;
import com.renmevel.error.AllianceServerSidePagingException;
import com.renmevel.rules.helper.HibernateQueryUtil;
import com.renmevel.util.GlobalDimensionManager;
import com.renmevel.util.LongSessionUtil;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.SQLQuery;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.HibernateCallback;

/**
 * Hibernate implementation of {@link ChargeableActivityStatisticFactorDAO}
 * (service line chargeable activity statistic values).
 */

@SuppressWarnings("rawtypes")
public class ChargeableActivityStatisticFactorHibernateDAOImpl
        extends AbstractFactDataHibernateDAO<ChargeableActivityStatisticFactor, ChargeableActivityStatisticFactor>
        implements ChargeableActivityStatisticFactorDAO {

    /**
     * Saves the given factor; new factors are registered as created in the tracking cache first.
     */
    @Override
    protected void saveLineItem(ChargeableActivityStatisticFactor casf) {

        // Only a factor with no object id counts as new. Its coordinates are listed as budget,
        // entity, chargeable activity, statistic, the same order removeFromTrackingCache uses, so
        // the two lists must be changed together. Updates to existing factors never touch the
        // created list.
        if (casf.getObjectId() == null) {
        	List dims = new ArrayList();
        	dims.add(casf.getBudget());
        	dims.add(casf.getEntity());
        	dims.add(casf.getChargeableActivity());
        	dims.add(casf.getStatistic());
            trackingCaches.get().get(ChargeableActivityStatisticFactor.class).addCreated(casf,dims);

        }
        // saveOrUpdate inserts the factor if it is unsaved and otherwise updates it, so one call
        // covers both paths.
        this.getHibernateTemplate().saveOrUpdate(casf);
    }

    @Override
    protected void deleteLineItem(ChargeableActivityStatisticFactor item) {

        // The deletion is recorded in the tracking cache before Hibernate deletes the row, so the
        // factor's dimension getters are still read from the live object.
        removeFromTrackingCache(item);
        this.getHibernateTemplate().delete(item);

    }

    @Override
    protected boolean needPersistentValue() {
        return false;
    }

    @Override
    public Class getDomainClass() {
    	return ChargeableActivityStatisticFactor.class;
    }

    @Override
    protected List<ChargeableActivityStatisticFactor> getDataItemValues(ChargeableActivityStatisticFactor dataItem) {
        return null;
    }

    @Override
    public List<ChargeableActivityStatisticFactor> getData(List<FinancialSet> financialSets, Map<DimensionsEnum, List<DimensionInterface>> dimsMap, long startIndex, long batchSize,
            MeasureUnit timeIncrement, FactDataDAO.SortOrder orderDescriptor, String ascDescFlag, String sessionId) {
        // Paging through whole factor objects is not offered, so this overload always throws; the
        // three-argument getData is the working read.
        throw new UnsupportedOperationException();
    }

    @Override
    @SuppressWarnings({ "unchecked" })
    public List<ChargeableActivityStatisticFactor> getData(List<FinancialSet> financialSets, Map<DimensionsEnum, List<DimensionInterface>> dimsMap, MeasureUnit timeIncrement) {
        // The chargeable activities come from the CHARGE_CODE key. When isNullable flags any of
        // the three lists, the method returns null rather than an empty list, so callers must
        // handle null. Here the financial set list is not part of that check.
        List<DimensionInterface> entityList = dimsMap.get(DimensionsEnum.ENTITY);
        List<DimensionInterface> statisticList = dimsMap.get(DimensionsEnum.STATISTIC);
        List<DimensionInterface> chargeableActivityList = dimsMap.get(DimensionsEnum.CHARGE_CODE);
        if (isNullable(entityList, chargeableActivityList, statisticList)) {
            return null;
        }

        // Each splitBigInStatement call returns its clause and adds its parameter names and value
        // lists to resultParamMap, and the callback later binds every entry. Entities and
        // statistics are matched by object id on entityId and statisticId, while chargeable
        // activities and budgets are matched as mapped objects.
        Map<String, List> resultParamMap = new HashMap<String, List>();
        StringBuilder sb = new StringBuilder();
        sb.append(" from ChargeableActivityStatisticFactor casf where ");
        sb.append(HibernateQueryUtil.splitBigInStatement(convertToObjIdList((Collection<Persistable>) (Collection) entityList), " casf.entityId in (:entities) ", resultParamMap));
        sb.append(" AND ");
        sb.append(HibernateQueryUtil.splitBigInStatement(convertToObjIdList((Collection<Persistable>) (Collection) statisticList), " casf.statisticId in (:statistics) ", resultParamMap));
        sb.append(" AND ");
        sb.append(HibernateQueryUtil.splitBigInStatement(chargeableActivityList, " casf.chargeableActivity in (:chargeableActivities) ", resultParamMap));
        sb.append(" AND ");
        sb.append(HibernateQueryUtil.splitBigInStatement(financialSets, " casf.budget in (:finanacialSets) ", resultParamMap));
        // The query runs inside a HibernateCallback on the template's session, and the callback
        // reads the builder and parameter map from the enclosing method.
        List<ChargeableActivityStatisticFactor> casfList = this.getHibernateTemplate().executeFind(new HibernateCallback() {

            @Override
            @SuppressWarnings({ "unchecked", "rawtypes" })
            public Object doInHibernate(Session session) throws HibernateException, SQLException {
                Query query = session.createQuery(sb.toString());
                if (resultParamMap != null && !resultParamMap.isEmpty()) {
                    for (String param : resultParamMap.keySet()) {
                        query.setParameterList(param, (Collection) resultParamMap.get(param));
                    }
                }
                return query.list();
            }

        });
        // The result and the requested dimension lists are handed to synchTrackingCache so the
        // cache can be reconciled for exactly this set of data sets, entities, chargeable
        // activities and statistics.
        synchTrackingCache(casfList, financialSets, (List) entityList, (List) chargeableActivityList, (List) statisticList);
        return casfList;
    }

    @Override
    @SuppressWarnings({ "unchecked" })
    public List<ChargeableActivityStatisticFactor> getDataByDataSet(List<FinancialSet> finSetList, List<DimensionInterface[]> dimensionCombinations, MeasureUnit timeIncrement, String sessionId) {
        // Each combination is read by position as entity, statistic, chargeable activity. That
        // differs from the entity, chargeable activity, statistic order of the arrays built by
        // getDimensionCoordinates, so those arrays cannot be passed here unchanged.
        List<DimensionInterface> entityList = new ArrayList<DimensionInterface>();
        List<DimensionInterface> chargeableActivityList = new ArrayList<DimensionInterface>();
        List<DimensionInterface> statisticList = new ArrayList<DimensionInterface>();
        for (DimensionInterface[] dimensionCombination : dimensionCombinations) {
            entityList.add(dimensionCombination[0]);
            statisticList.add(dimensionCombination[1]);
            chargeableActivityList.add(dimensionCombination[2]);
        }
        // Unlike the map-based getData, this check also covers the data set list.
        if (isNullable(entityList, chargeableActivityList, statisticList, finSetList)) {
            return null;
        }

        Map<String, List> resultParamMap = new HashMap<String, List>();
        StringBuilder sb = new StringBuilder();
        sb.append(" from ChargeableActivityStatisticFactor casf where ");
        sb.append(HibernateQueryUtil.splitBigInStatement(convertToObjIdList((Collection<Persistable>) (Collection) entityList), " casf.entityId in (:entities) ", resultParamMap));
        sb.append(" AND ");
        sb.append(HibernateQueryUtil.splitBigInStatement(convertToObjIdList((Collection<Persistable>) (Collection) statisticList), " casf.statisticId in (:statistics) ", resultParamMap));
        sb.append(" AND ");
        sb.append(HibernateQueryUtil.splitBigInStatement(chargeableActivityList, " casf.chargeableActivity in (:chargeableActivities) ", resultParamMap));
        sb.append(" AND ");
        sb.append(HibernateQueryUtil.splitBigInStatement(finSetList, " casf.budget in (:finanacialSets) ", resultParamMap));
        List<ChargeableActivityStatisticFactor> casfList = this.getHibernateTemplate().executeFind(new HibernateCallback() {

            @Override
            @SuppressWarnings({ "unchecked", "rawtypes" })
            public Object doInHibernate(Session session) throws HibernateException, SQLException {
                Query query = session.createQuery(sb.toString());
                if (resultParamMap != null && !resultParamMap.isEmpty()) {
                    for (String param : resultParamMap.keySet()) {
                        query.setParameterList(param, (Collection) resultParamMap.get(param));
                    }
                }
                return query.list();
            }

        });
        // The IN clauses match each dimension on its own. For example, requests for (E1,S1,A1) and
        // (E2,S2,A2) also match a stored (E1,S2,A1), and the filter drops it. The cache is still
        // synchronized with the full dimension lists.
        casfList = filterExtraDataItems(casfList, dimensionCombinations);
        synchTrackingCache(casfList, finSetList, (List) entityList, (List) chargeableActivityList, (List) statisticList);
        return casfList;
    }

    /**
     * Filters out extra unnecessary data items from the list of data items
     * retrieved from the database. The query matches each dimension
     * independently, so it can return combinations that were not asked for;
     * every item matching a requested combination is kept, one per data set.
     * 
     * @param largeListOfDataItems
     * @param dimensionCombinations
     * @return list of data items that corresponds to the list
     *         of dimension combinations.
     */
    private List<ChargeableActivityStatisticFactor> filterExtraDataItems(List<ChargeableActivityStatisticFactor> largeListOfDataItems, List<DimensionInterface[]> dimensionCombinations) {
        // Output follows the order of dimensionCombinations, with the items of every data set for
        // each combination; combinations with no stored item are simply absent.
        List<ChargeableActivityStatisticFactor> casfList = new ArrayList<ChargeableActivityStatisticFactor>();
        // The loop runs over every combination times every item, so the cost grows with their
        // product. A combination listed twice adds its items twice, and matching relies on equals
        // of the dimension objects.
        for (DimensionInterface[] dimensionCombination : dimensionCombinations) {
            for (ChargeableActivityStatisticFactor item : largeListOfDataItems) {
                if (item.getEntity().equals(dimensionCombination[0]) && item.getStatistic().equals(dimensionCombination[1]) && item.getChargeableActivity().equals(dimensionCombination[2])) {
                    casfList.add(item);
                }
            }
        }
        return casfList;
    }

    @Override
    @SuppressWarnings("unchecked")
    public List<DimensionInterface[]> getDimensionCoordinates(List<FinancialSet> financialSets, Map<DimensionsEnum, List<DimensionInterface>> dimsMap, MeasureUnit timeIncrement, long startIndex,
            long batchSize, FactDataDAO.SortOrder orderDescriptor, String ascDescFlag, String sessionId, boolean onlyExtractGroup) {
        // These lists stay raw because convertToObjIdList and the contains checks below take them
        // untyped.
        List entityList = dimsMap.get(DimensionsEnum.ENTITY);
        List statisticList = dimsMap.get(DimensionsEnum.STATISTIC);
        List chargeCodeList = dimsMap.get(DimensionsEnum.CHARGE_CODE);
        if (isNullable(entityList, statisticList, chargeCodeList, financialSets)) {
            return null;
        }
        Map<String, List> resultParamMap = new HashMap<String, List>();
        StringBuffer sb = new StringBuffer();
        // Each result row is an Object[] of entityId, chargeableActivity and statisticId in that
        // order, which the loop below relies on.
        sb.append("select casf.entityId ,  casf.chargeableActivity, casf.statisticId ");
        sb.append(" from ChargeableActivityStatisticFactor casf  where ");
        sb.append(HibernateQueryUtil.splitBigInStatement(convertToObjIdList(entityList), " casf.entityId in (:entities) ", resultParamMap));
        sb.append(" AND ");
        sb.append(HibernateQueryUtil.splitBigInStatement(convertToObjIdList(statisticList), " casf.statisticId in (:statistics) ", resultParamMap));
        sb.append(" AND ");
        sb.append(HibernateQueryUtil.splitBigInStatement(chargeCodeList, " casf.chargeableActivity in (:chargeableActivities) ", resultParamMap));
        sb.append(" AND ");
        sb.append(HibernateQueryUtil.splitBigInStatement(financialSets, " casf.budget in (:finanacialSets) ", resultParamMap));
        // This method opens its own session through getNewSession instead of using the template,
        // so it must close that session itself, as the finally block does.
        Session session = null;
        try {
            session = getNewSession();
            Query query = session.createQuery(sb.toString());
            for (String param : resultParamMap.keySet()) {
                query.setParameterList(param, resultParamMap.get(param));
            }
            // Paging applies only when both values are zero or more. Passing -1 for either one
            // returns every row. The casts to int cut off values beyond the int range.
            if (startIndex > -1 && batchSize > -1) {
                query.setFirstResult((int) startIndex);
                query.setMaxResults((int) batchSize);
            }
            List<DimensionInterface[]> dimCoordinateList = new ArrayList<DimensionInterface[]>();
            // The entity is resolved by id and type through LongSessionUtil, and the statistic is
            // loaded by id through GlobalDimensionManager. The chargeable activity is used as the
            // query returned it, and the arrays are built as entity, chargeable activity,
            // statistic.
            for (Object[] oids : (List<Object[]>) query.list()) {
                DimensionInterface[] dimCoordinates = { (DimensionInterface) LongSessionUtil.getDimensionObjectByIdAndType((Long) oids[0], DimensionsEnum.ENTITY), (ChargeableActivity) oids[1],
                        GlobalDimensionManager.loadById((Long) oids[2], Statistic.class) };
                dimCoordinateList.add(dimCoordinates);
            }

            // Factors created in this session but not yet flushed are not in the query result, so
            // the coordinates of those that match the data set and dimension filters are appended
            // from the tracking cache after the rows of the first page only.
            List<ChargeableActivityStatisticFactor> trackingCacheList = new ArrayList<ChargeableActivityStatisticFactor>();
            // A startIndex of 0 (first page) or -1 (no paging) qualifies. With startIndex 0 and
            // batchSize 50, the page can therefore hold 50 stored rows plus every matching cached
            // factor, and so exceed batchSize.
            if (startIndex <= 0) {
                for (ChargeableActivityStatisticFactor cached : (List<ChargeableActivityStatisticFactor>) trackingCaches.get().get(ChargeableActivityStatisticFactor.class).getAllCreated()) {
                    // The cached factor must match all four filters by equals against the
                    // requested objects, not by id.
                    if (financialSets.contains(cached.getBudget()) && entityList.contains(cached.getEntity())
                            && statisticList.contains(cached.getStatistic()) && chargeCodeList.contains(cached.getChargeableActivity())) {
                        trackingCacheList.add(cached);
                    }
                }
            }
            // mergeTrackingCacheList appends into dimCoordList itself and returns that same list.
            return mergeTrackingCacheList(dimCoordinateList, trackingCacheList);
        }
        catch (HibernateException e) {
            // The HibernateException is wrapped in an AllianceServerSidePagingException before it
            // is logged and thrown.
            AllianceExceptionHelper.logAndThrowAllianceException(new AllianceServerSidePagingException("could not get dim coordinates", e));
            return null; //this will never happen since above throws out of the try block.
        }
        finally {
            // The session opened above is closed whether the query succeeded or failed.
            if (session != null)
                session.close();

        }

    }

    /**
     * Appends the dimension coordinates of the factors created in the
     * tracking cache to the given list of dimension coordinates.
     * 
     * @param dimCoordList
     * @param trackingCacheList
     * @return the given list of dimension coordinates, extended by the
     *         tracking cache coordinates.
     */
    private List<DimensionInterface[]> mergeTrackingCacheList(List<DimensionInterface[]> dimCoordList, List<ChargeableActivityStatisticFactor> trackingCacheList) {
        for (ChargeableActivityStatisticFactor casf : trackingCacheList) {
            // Cached coordinates use the same entity, chargeable activity, statistic order as the
            // query rows, so both kinds can sit in one list.
            DimensionInterface[] dimCoords = new DimensionInterface[3];

            dimCoords[0] = casf.getEntity();
            dimCoords[1] = casf.getChargeableActivity();
            dimCoords[2] = casf.getStatistic();
            dimCoordList.add(dimCoords);
        }
        return dimCoordList;
    }

    @Override
    @SuppressWarnings("unchecked")
    public int getDimensionCoordinateCount(List<FinancialSet> financialSets, Map<DimensionsEnum, List<DimensionInterface>> dimsMap, MeasureUnit timeIncrement, String sessionId) {
        List<DimensionInterface> entities = dimsMap.get(DimensionsEnum.ENTITY);
        List<DimensionInterface> statistics = dimsMap.get(DimensionsEnum.STATISTIC);
        List<DimensionInterface> chargeableActivities = dimsMap.get(DimensionsEnum.CHARGE_CODE);
        Map<String, List> resultParamMap = new HashMap<String, List>();
        // When isNullable flags any list, the count is 0 and no query runs.
        if (isNullable(entities, statistics, chargeableActivities, financialSets)) {
            return 0;
        }
        StringBuffer sb = new StringBuffer();
        // This native SQL counts only rows already in the table. Unlike getDimensionCoordinates,
        // it adds no factors from the tracking cache, so the count can be lower than the number of
        // coordinates returned.
        sb.append(" select count(*) from SVC_LINE_CHGACT_STAT_VAL where  ");
        sb.append(HibernateQueryUtil.splitBigInStatement(entities, " ENTITY_ID in (:entities) ", resultParamMap));
        sb.append(" and ");
        sb.append(HibernateQueryUtil.splitBigInStatement(statistics, " STATISTIC_ID in (:statistics) ", resultParamMap));
        sb.append(" and ");
        sb.append(HibernateQueryUtil.splitBigInStatement(chargeableActivities, " CHARGEABLEACTIVITY_ID in (:chargeableActivities) ", resultParamMap));
        sb.append(" and ");
        sb.append(HibernateQueryUtil.splitBigInStatement(financialSets, " DATA_SET_ID in (:financialSets) ", resultParamMap));
        Session session = null;
        try {
            session = getNewSession();
            SQLQuery sqlQuery = session.createSQLQuery(sb.toString());
            for (String param : resultParamMap.keySet()) {
                sqlQuery.setParameterList(param, resultParamMap.get(param));

            }
            // The cast expects the driver to return count(*) as a BigDecimal, and intValue narrows
            // it to an int.
            return ((BigDecimal) sqlQuery.uniqueResult()).intValue();
        }
        catch (HibernateException e) {
            AllianceExceptionHelper.logAndThrowAllianceException(new AllianceServerSidePagingException("Could not get dimension coordinate count", e));
            return -1; //this will never happen since above throws out of the try block.

        }
        finally {
            if (session != null) {
                session.close();
            }

        }
    }

    @Override
    public List<LightWeightDataItem> getDataByDataSet(List<FinancialSet> finSetList, List<DimensionInterface[]> dimensionCombinations, MeasureUnit timeIncrement) {
        // Light-weight data items are not produced for this fact type; this overload always
        // throws.
        throw new UnsupportedOperationException();
    }

    @Override
    public List<ChargeableActivityStatisticFactor> getDataByDataSet(List<FinancialSet> finSetList, List<DimensionInterface[]> dimensionCombinations, MeasureUnit timeIncrement,
            boolean assembleThresholds) {
        // The variant with threshold assembly is not offered here and always throws.
        throw new UnsupportedOperationException();
    }

    /**
     * The cast requires the argument to be a ChargeableActivityStatisticFactor. Its coordinates
     * are listed as budget, entity, chargeable activity, statistic, matching saveLineItem, so the
     * created and deleted entries line up.
     */
    private void removeFromTrackingCache(Persistable obj) {
        ChargeableActivityStatisticFactor casf = (ChargeableActivityStatisticFactor) obj;
        List dimCoords = new ArrayList();
        dimCoords.add(casf.getBudget());
        dimCoords.add(casf.getEntity());
        dimCoords.add(casf.getChargeableActivity());
        dimCoords.add(casf.getStatistic());
        trackingCaches.get().get(ChargeableActivityStatisticFactor.class).addDeleted(obj, dimCoords);
    }

    /**
     * Each dimension list is copied into a HashSet, which collapses duplicates and drops order.
     * The sets are passed in data set, entity, chargeable activity, statistic order to the
     * inherited synchronizeResultSet together with the query result.
     */
    private void synchTrackingCache(List<ChargeableActivityStatisticFactor> casf, List<FinancialSet> financialSet, List<Entity> entity, List<ChargeableActivity> ca, List<Statistic> statistic) {
        List dims = new ArrayList();
        dims.add(new HashSet(financialSet));
        dims.add(new HashSet(entity));
        dims.add(new HashSet(ca));
        dims.add(new HashSet(statistic));
        synchronizeResultSet(ChargeableActivityStatisticFactor.class, casf, dims);

    }
}
