/*
 * Reads, counts and writes service line price items, and computes chargeable activity rates and
 * revenue, partly through Hibernate queries and partly through stored procedures. Native SQL reads
 * filtered by chargeable activity first write the activity ids into a temporary holder table on
 * the same connection and then join against it; other filters become parameter lists whose names
 * splitBigInStatement records in a map that is bound afterwards. Saving a new item or deleting any
 * item records it in the ServiceLinePriceItem tracking cache under budget, entity and chargeable
 * activity. The two item reads pass their results to synchronizeResultSet, and coordinate paging
 * appends cached created items to the first batch. Revenue calculation and reporting rollups hand
 * comma-joined id strings to database procedures.
 */
package com.renmevel.budget.serviceline.dao.hibernate;

import com.renmevel.budget.domain.LightWeightDataItem;
import com.renmevel.budget.domain.MeasureUnit;
import com.renmevel.budget.domain.PersistentBudget;
import com.renmevel.budget.process.ServiceLineProcess;
import com.renmevel.budget.serviceline.dao.ChargeableActivityRevenueHibernateDAO;
import com.renmevel.budget.serviceline.dao.ChargeableActivityVolumeDataItemDAO;
import com.renmevel.budget.serviceline.domain.ServiceLinePriceItem;
import com.renmevel.budget.serviceline.domain.ServiceLinePriceItemValue;
import com.renmevel.common.domain.DataType;
import com.renmevel.common.domain.FinancialSet;
import com.renmevel.common.exception.DataSetProcessException;
import com.renmevel.costing.domain.ChargeableActivity;
import com.renmevel.dao.AbstractFactDataHibernateDAO;
import com.renmevel.dao.FactDataDAO;
import com.renmevel.domain.BaseObject;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.domain.Entity;
import com.renmevel.domain.Persistable;
import com.renmevel.error.AllianceExceptionHelper;
import com.renmevel.error.AllianceServerSidePagingException;
import com.renmevel.numerics.AbstractQuantity;
import com.renmevel.numerics.AbstractRate;
import com.renmevel.numerics.MoneyPerStatistic;
import com.renmevel.numerics.MoneyQuantity;
import com.renmevel.numerics.StatisticQuantity;
import com.renmevel.rules.helper.HibernateQueryUtil;
import com.renmevel.util.DimensionInterfaceUtil;
import com.renmevel.util.LongSessionUtil;
import com.renmevel.util.SpringBeanLocator;

import java.math.BigDecimal;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.SQLQuery;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.HibernateCallback;

/**
 * Fact data DAO for ServiceLinePriceItem with ServiceLinePriceItemValue as its value type,
 * although getDataItemValues throws, so values are never fetched one item at a time. Most reads
 * and calculateRevenue open their own sessions with getNewSession, while the rollups and
 * calculateRevenueForCalcServiceLine run on getSession().
 */
public class ChargeableActivityRevenueHibernateDAOImpl extends
        AbstractFactDataHibernateDAO<ServiceLinePriceItem, ServiceLinePriceItemValue> implements
        ChargeableActivityRevenueHibernateDAO {
    /**
     * Named from the runtime class, so a subclass logs under its own name.
     */
    public Logger log = Logger.getLogger(getClass().getName());

    /**
     * Builds one rate per entity and chargeable activity pair from summed historical volume and
     * revenue. The volume DAO writes the SQL text and fills resultParamMap with the list
     * parameters it used; this method binds those, the data type and the date range. Keys look
     * like "12-345" for entity 12 and chargeable activity 345, and a pair whose volume or revenue
     * is null gets no entry at all.
     */
    @Override
    public Map<String, AbstractRate> calculateRate(
            FinancialSet srcFinSet,
            Map<DimensionsEnum, List<DimensionInterface>> sourceDimMap,
            MeasureUnit timeIncrement, Date startDate, Date endDate) {
        Map<String, AbstractRate> rateMap = new HashMap<String, AbstractRate>();

        List<DimensionInterface> entities = DimensionInterfaceUtil
                .extractAllLeaves(getDimensionListFromMap(sourceDimMap,
                        DimensionsEnum.ENTITY));

        List<DimensionInterface> depts = DimensionInterfaceUtil
                .extractAllLeaves(getDimensionListFromMap(sourceDimMap,
                        DimensionsEnum.DEPARTMENT));

        // Converted only after extractAllLeaves, so the extracted elements, not the dimensions as
        // passed, must be ChargeableActivity instances.
        List<DimensionInterface> charges = getDimensionListFromMap(
                sourceDimMap, DimensionsEnum.CHARGE_CODE);
        List<ChargeableActivity> chargeableActivites = DimensionInterfaceUtil
                .convert(DimensionInterfaceUtil.extractAllLeaves(charges),
                        ChargeableActivity.class);

        // Departments are not part of this guard; an empty department list still goes to the query
        // builder.
        if (srcFinSet == null || !isFilterable(entities)
                || !isFilterable(chargeableActivites)) {

            throw new IllegalArgumentException(
                    "All Dimensions are required for calculations!");
        }

        // Filled by retrieveVolumeRevenueSumQuery with named list parameters that appear in the
        // SQL it returns; every key is bound below with setParameterList.
        Map<String, List> resultParamMap = new HashMap<String, List>();
        StringBuffer sbVol = getChgActVolDAO().retrieveVolumeRevenueSumQuery(
                (List) entities, chargeableActivites, depts, resultParamMap);
        Session shortSession = null;
        try {
            shortSession = getNewSession();
            DataType dt = srcFinSet.getType();
            SQLQuery query = shortSession
                    .createSQLQuery(sbVol.toString());
            // These three scalar names must match placeholders in the SQL from the volume DAO, or
            // binding fails.
            query.setLong("data_type_id", dt.getObjectId());
            query.setDate("start_period_value", startDate);
            query.setDate("end_period_value", endDate);
            if (resultParamMap != null && !resultParamMap.isEmpty()) {
                for (String param : resultParamMap.keySet()) {
                    query.setParameterList(param, resultParamMap.get(param));
                }
            }
            // Each row is read by position: entity id, chargeable activity id, volume, revenue,
            // with every column arriving as BigDecimal, which the casts below require.
            List<Object[]> objectIdList = query.list();

            for (Object[] objIdArr : objectIdList) {
                Long ent = ((BigDecimal) objIdArr[0]).longValue();
                Long chg = ((BigDecimal) objIdArr[1]).longValue();
                String chgActKey = ent + "-" + chg;
                BigDecimal vol = (BigDecimal) objIdArr[2];
                BigDecimal rev = (BigDecimal) objIdArr[3];
                // Skipping leaves the key absent, so callers must treat a missing key as no usable
                // history.
                if (vol == null || rev == null) {
                    continue;
                }
                // Volume stays BigDecimal while revenue passes through double before becoming a
                // money quantity, so the two sides of the rate are built from different numeric
                // types.
                AbstractQuantity chgActVol = createChargeVolumeQuantity(vol);
                AbstractQuantity revenue = createMoneyQuantity(rev
                        .doubleValue());
                // A later row with the same entity and activity key replaces the earlier rate in
                // the map.
                rateMap.put(chgActKey, MoneyPerStatistic.create(1D, 6).valueOf(
                        revenue, chgActVol));

            }
        } catch (HibernateException e) {
            // The exception is logged and rethrown unchanged; the finally block closes the short
            // session on both paths.
            log.error(
                    "Could not successfully retrieving summary of historical chargeable activity volume and revenue",
                    e);
            throw e;
        } finally {
            if (shortSession != null) {
                shortSession.close();
            }
        }

        return rateMap;
    }

    /**
     * Collects getObjectId from each element in list order, keeping duplicates and null ids. Every
     * element must implement Persistable or the loop's cast throws ClassCastException; the type
     * parameter only lets callers pass lists declared with any element type.
     */
    private <T> List<Long> extractObjectIds(
            List<T> baseObjects) {
        List<Long> objectIds = new ArrayList<Long>();
        for (Persistable baseObj : (List<? extends Persistable>) baseObjects) {
            objectIds.add(baseObj.getObjectId());
        }
        return objectIds;
    }

    /**
     * Runs calculate_revenue for one budget scenario and returns the count the procedure reports
     * through its output parameter. Entities are passed as given while departments are expanded
     * with extractAllLeaves. Example: entities 1 and 2 with department leaves 10 and 11 become the
     * strings "1,2" and "10,11".
     */
    @Override
    public Long calculateRevenue(
            FinancialSet srcFinSet,
            Map<DimensionsEnum, List<DimensionInterface>> targetDimMap,
            MeasureUnit timeIncrement, Date startDate, Date endDate) {
        Long retCount = 0L;
        // srcFinSet must be a PersistentBudget; any other FinancialSet fails here with
        // ClassCastException.
        PersistentBudget budgetScenario = (PersistentBudget) srcFinSet;
        List<DimensionInterface> entities = targetDimMap
                .get(DimensionsEnum.ENTITY);
        List<DimensionInterface> departments = targetDimMap
                .get(DimensionsEnum.DEPARTMENT);
        List<DimensionInterface> chargeActs = targetDimMap
                .get(DimensionsEnum.CHARGE_CODE);

        // Chargeable activities are optional: with no CHARGE_CODE list an empty id list is used
        // and the temporary table step makes no procedure call.
        if (!isFilterable(entities) || !isFilterable(departments)) {
            throw new IllegalArgumentException(
                    " Valid Entities and Departments Need to be passed in");
        }

        List<DimensionInterface> departmentLeaves = DimensionInterfaceUtil
                .extractAllLeaves(departments);

        List<Long> entityIds = extractObjectIds((List<BaseObject>) (Object) entities);
        List<Long> departmentIds = extractObjectIds(departmentLeaves);
        List<Long> chargeActIds = new ArrayList<Long>();

        if (chargeActs != null) {
            chargeActIds = extractObjectIds((List<BaseObject>) (Object) chargeActs);
        }

        String procedure = "SVC_LINE_COPY_UTILS.calculate_revenue";

        // Seven in-parameters in order: budget id, data type id, entity ids, department ids, the
        // literal "-1", start date and end date; the output parameter takes slot eight.
        List<Object> params = new ArrayList<Object>();
        params.add(budgetScenario.getObjectId());
        params.add(budgetScenario.getType().getObjectId());
        params.add(StringUtils.join(entityIds.iterator(), ","));
        params.add(StringUtils.join(departmentIds.iterator(), ","));
        params.add("-1");
        params.add(startDate);
        params.add(endDate);

        Session session = null;
        CallableStatement callableStatement = null;
        long recordCount = 0;
        try {
            session = getNewSession();
            Connection conn = session.connection();
            // Runs first on this same connection, so the ids it writes are in place within this
            // session when calculate_revenue executes.
            populateChargeableActivityIdsInTempTable(chargeActIds, conn);
            // The statement is created with params.size() + 1 slots, and the output slot
            // registered below uses the same expression, so adding an in-parameter moves both
            // together.
            callableStatement = HibernateQueryUtil.createCallableStatement(
                    conn, procedure, params.size() + 1);
            int result = 0;
            String error = null;

            log.info("---------------SVC_LINE_COPY_UTILS.calculate_revenue  Start --------------------------");
            HibernateQueryUtil.setParamsForCallableStatement(callableStatement,
                    params);
            callableStatement.registerOutParameter(params.size() + 1,
                    java.sql.Types.BIGINT);
            callableStatement.executeUpdate();
            retCount = callableStatement.getLong(params.size() + 1);
            log.info("---------------SVC_LINE_COPY_UTILS.calculate_revenue End --------------------------");
            // Commits the temporary table writes and the procedure call together on this
            // connection before cleanup.
            conn.commit();
            callableStatement.clearParameters();
        } catch (SQLException e) {
            // The cause is logged here because the DataSetProcessException thrown next carries
            // only the procedure name; HibernateException is not caught and propagates as is.
            log.error("calculate_revenue failed :" + procedure, e);
            throw new DataSetProcessException(
                    "calculate_revenue failed:" + procedure);
        } finally {
            // Close failures are swallowed so they cannot replace the returned count or an
            // exception already in flight.
            try {
                if (callableStatement != null) {
                    callableStatement.close();
                }
                if (session != null) {
                    session.close();
                }
            } catch (Exception e) {
            }

        }
        return retCount;

    }

    /**
     * Sends chargeable activity ids to pop_chgact_ids_temp_tab as comma-joined chunks, calling it
     * once per chunk through a single reused statement. An empty list makes no call. The caller
     * owns the connection; only the statement is closed here.
     */
    protected void populateChargeableActivityIdsInTempTable(
            List<Long> chargeActIds, Connection conn) throws SQLException {
        CallableStatement callableStatement = HibernateQueryUtil
                .createCallableStatement(conn,
                        "SVC_LINE_COPY_UTILS.pop_chgact_ids_temp_tab", 1);
        try {
            StringBuffer chgStr = new StringBuffer();
            for (Long chgId : chargeActIds) {
                String chgIdStr = String.valueOf(chgId);
                // With chgStr at 3995 characters and id "12345", 3995 + 5 = 4000 exceeds 3999, so
                // the current chunk is sent and a new one starts with that id; the separating
                // comma is not counted in this test.
                if ((chgStr.length() + chgIdStr.length()) <= 3999) {
                    if (chgStr.length() != 0) {
                        chgStr.append(",");
                    }
                    chgStr.append(chgIdStr);
                } else {
                    List<Object> paramsChgAct = new ArrayList<Object>();
                    paramsChgAct.add(chgStr.toString());
                    log.info("---------------SVC_LINE_COPY_UTILS.pop_chgact_ids_temp_tab  Start --------------------------");
                    HibernateQueryUtil.setParamsForCallableStatement(
                            callableStatement, paramsChgAct);
                    callableStatement.executeUpdate();
                    log.info("---------------SVC_LINE_COPY_UTILS.pop_chgact_ids_temp_tab End --------------------------");
                    // Clearing the parameters lets the same statement start empty for the next
                    // chunk.
                    callableStatement.clearParameters();
                    chgStr = new StringBuffer();
                    chgStr.append(chgIdStr);
                }
            }

            // Sends the last partial chunk; without this step the ids gathered after the final
            // flush would never reach the procedure.
            if (chgStr.length() > 0) {
                List<Object> paramsChgAct = new ArrayList<Object>();
                paramsChgAct.add(chgStr.toString());
                log.info("---------------SVC_LINE_COPY_UTILS.pop_chgact_ids_temp_tab  Start --------------------------");
                HibernateQueryUtil.setParamsForCallableStatement(
                        callableStatement, paramsChgAct);
                callableStatement.executeUpdate();
                log.info("---------------SVC_LINE_COPY_UTILS.pop_chgact_ids_temp_tab End --------------------------");
                callableStatement.clearParameters();

            }

        } finally {
            try {
                if (callableStatement != null) {
                    callableStatement.close();
                }
            } catch (Exception e) {
            }
        }

    }

    @Override
    protected void deleteLineItem(ServiceLinePriceItem item) {
        // Recorded as deleted before the Hibernate delete, with budget, entity and chargeable
        // activity as its coordinates.
        removeFromTrackingCache(item);
        getHibernateTemplate().delete(item);
    }

    @Override
    protected List<ServiceLinePriceItemValue> getDataItemValues(
            ServiceLinePriceItem dataItem) {
        // Values are not fetched per item for this DAO; every call throws.
        throw new UnsupportedOperationException();
    }

    @Override
    protected boolean needPersistentValue() {
        return false;
    }

    @Override
    protected void saveLineItem(ServiceLinePriceItem priceItem) {
        // Only unsaved items are recorded as created; the check must come before saveOrUpdate,
        // which assigns an id to a new item. The coordinate order, budget then entity then
        // chargeable activity, matches the one used for deletions.
        if (priceItem.getObjectId() == null) {
            List dims = new ArrayList();
            dims.add(priceItem.getBudget());
            dims.add(priceItem.getEntity());
            dims.add(priceItem.getChargeableActivity());
            trackingCaches.get().get(ServiceLinePriceItem.class)
                    .addCreated(priceItem, dims);
        }
        getHibernateTemplate().saveOrUpdate(priceItem);
    }

    @Override
    public Class getDomainClass() {
        return ServiceLinePriceItem.class;
    }

    /**
     * Loads price items in two passes: a native SQL query on a short session with its own
     * transaction gathers matching OBJECTIDs, then an HQL query through the Hibernate template
     * loads the mapped items by those ids. Chargeable activities are matched through
     * objectid_holder, filled on the same connection just before the query. When isNullable flags
     * the filters, an empty list is returned without touching the database.
     */
    @SuppressWarnings("unchecked")
    @Override
    public List<ServiceLinePriceItem> getData(
            final List<FinancialSet> financialSets,
            Map<DimensionsEnum, List<DimensionInterface>> dimsMap,
            long startIndex, long batchSize, MeasureUnit timeIncrement,
            FactDataDAO.SortOrder orderDescriptor, String ascDescFlag, String sessionId) {

        // Entities and chargeable activities are used as passed, without leaf expansion.
        List<Entity> entities = DimensionInterfaceUtil.convert(
                getDimensionListFromMap(dimsMap, DimensionsEnum.ENTITY),
                Entity.class);

        List<ChargeableActivity> chargeableActivities = DimensionInterfaceUtil
                .convert(getDimensionListFromMap(dimsMap,
                        DimensionsEnum.CHARGE_CODE), ChargeableActivity.class);

        if (isNullable(entities, chargeableActivities)) {
            return new ArrayList<ServiceLinePriceItem>();
        }

        // Declared final so the callback below can use them; the first map serves the native
        // query, the second the HQL query built inside the callback.
        final Map<String, List> resultParamMap = new HashMap<String, List>();
        final Map<String, List> resultParamMap2 = new HashMap<String, List>();
        final StringBuilder sb = new StringBuilder();
        final StringBuilder sb2 = new StringBuilder();

        Session shortSession = null;
        shortSession = getNewSession();
        // The transaction spans the temporary table writes and the id query; finally commits it on
        // both the success and failure paths.
        shortSession.beginTransaction();

        // Have a list of Objects which are converted to BigDecimal So that it
        // does not error out when executing SQL Queries
        final List objectIdList = new ArrayList();
        try {
            // Must precede the query, which reads the ids back through select objectid_1 from
            // objectid_holder.
            HibernateQueryUtil.populateIdsInTempTable(
                    extractObjectIds(chargeableActivities),
                    shortSession.connection(), DimensionsEnum.CHARGE_CODE);

            sb.append(" select OBJECTID from SVC_LINE_PRICE_ITEM slpi where ");
            sb.append(HibernateQueryUtil.splitBigInStatement(
                    convertToObjIdList((Collection<Persistable>) (Collection) entities),
                    " slpi.ENTITY_ID in (:entities) ", resultParamMap));

            sb.append(" AND ");
            sb.append("slpi.CHARGEABLEACTIVITY_ID in (select objectid_1 from objectid_holder) ");
            sb.append(" AND ");
            // Financial sets go in as objects here, whereas entities are first reduced to ids by
            // convertToObjIdList.
            sb.append(HibernateQueryUtil.splitBigInStatement(financialSets,
                    " slpi.DATA_SET_ID in (:financialSets) ", resultParamMap));

            SQLQuery query = shortSession.createSQLQuery(sb.toString());
            for (String param : resultParamMap.keySet()) {
                query.setParameterList(param, resultParamMap.get(param));
            }
            objectIdList.addAll(query.list());
        } catch (HibernateException e) {
            AllianceExceptionHelper
                    .logAndThrowAllianceException(new AllianceServerSidePagingException(
                            "Could not get dimension coordinate count", e));
        } catch (SQLException e) {
            log.error("getDimensionCoordinateCount failed :" + e);

            throw new DataSetProcessException(
                    "getDimensionCoordinateCount failed:" + e);
        } finally {
            if (shortSession != null) {
                // Commits before closing, so the transaction opened above ends even when the query
                // threw.
                shortSession.getTransaction().commit();
                shortSession.close();
            }
        }
        List<ServiceLinePriceItem> slpiList = getHibernateTemplate()
                .executeFind(new HibernateCallback() {
            @Override
            public Object doInHibernate(Session session)
                    throws HibernateException, SQLException {
                ArrayList<Long> oids = new ArrayList<Long>();
                // OBJECTID comes back from the native query as BigDecimal and is turned into Long
                // ids for HQL; an empty result returns before any query is built.
                for (Object oid : objectIdList) {
                    oids.add(((BigDecimal) oid).longValue());
                }
                if (oids.isEmpty()) {
                    return new ArrayList<ServiceLinePriceItem>();
                }
                sb2.append(" from ServiceLinePriceItem slpi ");
                if (oids != null && !oids.isEmpty()) {
                    sb2.append(" where ");
                    // splitBigInStatement writes the in clause over the ids and records its
                    // parameter names in resultParamMap2, which are bound just below.
                    sb2.append(HibernateQueryUtil.splitBigInStatement(
                            oids,
                            " slpi.objectId in (:objectIds) ",
                            resultParamMap2));
                }

                Query query = session.createQuery(sb2.toString());

                if (resultParamMap2 != null && !resultParamMap2.isEmpty()) {
                    for (String param : resultParamMap2.keySet()) {
                        query.setParameterList(param,
                                (Collection) resultParamMap2.get(param));
                    }
                }

                return query.list();
            }
                });
        // Runs before the null check, so it receives whatever list the template returned together
        // with the caller's filter lists.
        synchTrackingCache(slpiList, financialSets, entities,
                chargeableActivities);
        if (slpiList == null) {
            return new ArrayList<ServiceLinePriceItem>();
        }
        return slpiList;
    }

    @Override
    public List<LightWeightDataItem> getDataByDataSet(
            List<FinancialSet> finSetList,
            List<DimensionInterface[]> dimensionCombinations,
            MeasureUnit timeIncrement) {
        // Only the overload taking sessionId is implemented; this one and the next throw on every
        // call.
        throw new UnsupportedOperationException();
    }

    @Override
    public List<ServiceLinePriceItem> getDataByDataSet(
            List<FinancialSet> finSetList,
            List<DimensionInterface[]> dimensionCombinations,
            MeasureUnit timeIncrement, boolean assembleThresholds) {
        throw new UnsupportedOperationException();
    }

    /**
     * Fetches items for the requested entity and chargeable activity pairs. Distinct entities and
     * activities are gathered from all combinations, one HQL query takes their cross product
     * within the given budgets, and filterExtraDataItems keeps only the requested pairs. Example:
     * combinations (E1, C1) and (E2, C2) make the query also match E1 with C2 and E2 with C1, and
     * the filter drops those.
     */
    @SuppressWarnings("unchecked")
    @Override
    public List<ServiceLinePriceItem> getDataByDataSet(
            final List<FinancialSet> finSetList,
            List<DimensionInterface[]> dimensionCombinations,
            MeasureUnit timeIncrement, String sessionId) {
        Set<DimensionInterface> entitySet = new HashSet<DimensionInterface>();
        Set<DimensionInterface> chargeSet = new HashSet<DimensionInterface>();

        // The sets gather each dimension across all combinations, so an entity shared by many
        // combinations appears once in the query.
        for (DimensionInterface dimensionCombination[] : dimensionCombinations) {
            collectDimSet(dimensionCombination, DimensionsEnum.ENTITY,
                    entitySet);
            collectDimSet(dimensionCombination, DimensionsEnum.CHARGE_CODE,
                    chargeSet);
        }

        // If isNullable flags the entity set, charge set or budget list, an empty list is returned
        // without a query.
        if (isNullable(entitySet, chargeSet, finSetList)) {
            return new ArrayList<ServiceLinePriceItem>();
        }

        final Map<String, List> resultParamMap = new HashMap<String, List>();
        final StringBuilder sb = new StringBuilder();

        // Lists are made from the sets for splitBigInStatement, so their order follows HashSet
        // iteration.
        final List entityList = new ArrayList(entitySet);
        final List chargeList = new ArrayList(chargeSet);

        sb.append(" from ServiceLinePriceItem slpi where ");
        sb.append(HibernateQueryUtil.splitBigInStatement(
                convertToObjIdList(entityList),
                " slpi.entityId in (:entities) ", resultParamMap));
        sb.append(" AND ");
        sb.append(HibernateQueryUtil.splitBigInStatement(chargeList,
                " slpi.chargeableActivity in (:chargeableActivities) ",
                resultParamMap));
        sb.append(" AND ");
        sb.append(HibernateQueryUtil.splitBigInStatement(finSetList,
                " slpi.budget in (:financialSets) ", resultParamMap));

        List<ServiceLinePriceItem> slpiList = getHibernateTemplate()
                .executeFind(new HibernateCallback() {
            @Override
            public Object doInHibernate(Session session)
                    throws HibernateException, SQLException {

                Query query = session.createQuery(sb.toString());
                if (resultParamMap != null && !resultParamMap.isEmpty()) {
                    for (String param : resultParamMap.keySet()) {
                        query.setParameterList(param,
                                (Collection) resultParamMap.get(param));
                    }
                }

                return query.list();
            }
                });

        // Cache synchronization below receives the filtered list, paired with the distinct entity
        // and activity lists that drove the query.
        slpiList = filterExtraDataItems(slpiList, dimensionCombinations);

        synchTrackingCache(slpiList, finSetList, entityList, chargeList);

        if (slpiList == null) {
            return new ArrayList<ServiceLinePriceItem>();
        }
        return slpiList;
    }

    /**
     * Counts stored items matching the entity, chargeable activity and data set filters with
     * native SQL, using the same objectid_holder join for activities as getData. Items present
     * only in the tracking cache are not counted, unlike the coordinates that
     * getDimensionCoordinates returns. Returns 0 when isNullable flags any filter.
     */
    @Override
    public int getDimensionCoordinateCount(List<FinancialSet> financialSets,
            Map<DimensionsEnum, List<DimensionInterface>> dimsMap,
            MeasureUnit timeIncrement, String sessionId) {
        List<DimensionInterface> entities = dimsMap.get(DimensionsEnum.ENTITY);
        List<DimensionInterface> chargeableActivities = dimsMap
                .get(DimensionsEnum.CHARGE_CODE);
        Map<String, List> resultParamMap = new HashMap<String, List>();

        if (isNullable(entities, chargeableActivities, financialSets)) {
            return 0;
        }

        Session session = null;
        session = getNewSession();
        session.beginTransaction();
        StringBuffer sb = new StringBuffer();
        try {
            // Writes the activity ids into objectid_holder on this session's connection inside the
            // open transaction, before the count reads them.
            HibernateQueryUtil.populateIdsInTempTable(
                    extractObjectIds(chargeableActivities),
                    session.connection(), DimensionsEnum.CHARGE_CODE);

            sb.append(" select count(*) from SVC_LINE_PRICE_ITEM slpi where  ");
            sb.append(HibernateQueryUtil
                    .splitBigInStatement(convertToObjIdList((Collection<Persistable>) (Collection) entities),
                            " slpi.ENTITY_ID in (:entities)", resultParamMap));

            sb.append(" and ");
            sb.append("slpi.CHARGEABLEACTIVITY_ID in (select objectid_1 from objectid_holder) ");

            sb.append(" and ");
            // Here financial sets are reduced to object ids first, so the DATA_SET_ID parameter
            // list holds numbers rather than objects.
            sb.append(HibernateQueryUtil
                    .splitBigInStatement(
                            convertToObjIdList((Collection<Persistable>) (Collection) financialSets),
                            "slpi.DATA_SET_ID in (:financialSets) ",
                            resultParamMap));

            SQLQuery query = session.createSQLQuery(sb.toString());

            for (String param : resultParamMap.keySet()) {
                query.setParameterList(param, resultParamMap.get(param));
            }
            // count(*) arrives as BigDecimal from this native query and is converted with
            // intValue.
            return ((BigDecimal) query.uniqueResult()).intValue();
        } catch (HibernateException e) {
            AllianceExceptionHelper
            .logAndThrowAllianceException(new AllianceServerSidePagingException(
                    "Could not get dimension coordinate count", e));
        } catch (SQLException e) {
            log.error("getDimensionCoordinateCount failed :" + e);

            throw new DataSetProcessException(
                    "getDimensionCoordinateCount failed:" + e);
        } finally {
            if (session != null) {
                session.getTransaction().commit();
                session.close();
            }
        }
        // Reached only if the HibernateException branch finishes without throwing.
        return -1;
    }

    /**
     * Returns [entity, chargeable activity] pairs for the stored items. The items created in this
     * tracking cache that match the filters are appended after them on the first batch.
     */
    @SuppressWarnings({ "unchecked" })
    @Override
    public List<DimensionInterface[]> getDimensionCoordinates(
            List<FinancialSet> financialSets,
            Map<DimensionsEnum, List<DimensionInterface>> dimsMap,
            MeasureUnit timeIncrement, long startIndex, long batchSize,
            FactDataDAO.SortOrder orderDescriptor, String ascDescFlag, String sessionId,
            boolean onlyExtractGroup) {

        // Raw lists: entities are reduced to ids for the query, while chargeable activities and
        // budgets go in as objects and later serve the contains checks against cached items.
        List entities = dimsMap.get(DimensionsEnum.ENTITY);
        List chargeableActivities = dimsMap.get(DimensionsEnum.CHARGE_CODE);

        if (isNullable(entities, chargeableActivities, financialSets)) {
            return new ArrayList<DimensionInterface[]>();
        }

        Map<String, List> resultParamMap = new HashMap<String, List>();
        StringBuffer sb = new StringBuffer();

        // Selects the entity id and the mapped chargeable activity, so each row is an Object[] of
        // a Long and a ChargeableActivity, which the casts in the loop rely on.
        sb.append("select slpi.entityId ,  slpi.chargeableActivity ");
        sb.append(" from ServiceLinePriceItem slpi  where ");
        sb.append(HibernateQueryUtil.splitBigInStatement(
                convertToObjIdList(entities),
                " slpi.entityId in (:entities) ", resultParamMap));

        sb.append(" AND ");
        sb.append(HibernateQueryUtil.splitBigInStatement(chargeableActivities,
                " slpi.chargeableActivity in (:chargeableActivities) ",
                resultParamMap));
        sb.append(" AND ");
        sb.append(HibernateQueryUtil.splitBigInStatement(financialSets,
                " slpi.budget in (:financialSets) ", resultParamMap));

        Session session = null;
        try {
            session = getNewSession();
            Query query = session.createQuery(sb.toString());

            for (String param : resultParamMap.keySet()) {
                query.setParameterList(param, resultParamMap.get(param));
            }

            // Paging applies only when both values are zero or more: startIndex 40 with batchSize
            // 20 returns rows 40 to 59, and a negative value in either returns every row.
            if (startIndex > -1 && batchSize > -1) {
                query.setFirstResult((int) startIndex);
                query.setMaxResults((int) batchSize);
            }

            List<DimensionInterface[]> dimCoordinateList = new ArrayList<DimensionInterface[]>();
            for (Object[] oids : (List<Object[]>) query.list()) {
                // The entity id is turned back into a dimension object through LongSessionUtil,
                // while the chargeable activity is already an object from the query.
                DimensionInterface[] dimCoordinates = new DimensionInterface[] {
                        (DimensionInterface) LongSessionUtil
                        .getDimensionObjectByIdAndType((Long) oids[0],
                                DimensionsEnum.ENTITY),
                                (ChargeableActivity) oids[1] };
                dimCoordinateList.add(dimCoordinates);
            }
            // Created items that match the data set, entity and chargeable activity filters are
            // appended after the paged rows of the first batch only.
            List<ServiceLinePriceItem> trackingCacheList = new ArrayList<ServiceLinePriceItem>();
            // startIndex 0 and the unpaged value -1 both count as the first batch; appended items
            // are not limited by batchSize, so that batch can hold more than batchSize
            // coordinates.
            if (startIndex <= 0) {
                for (ServiceLinePriceItem cached : (List<ServiceLinePriceItem>) trackingCaches
                        .get().get(ServiceLinePriceItem.class).getAllCreated()) {
                    if (financialSets.contains(cached.getBudget()) && entities.contains(cached.getEntity())
                            && chargeableActivities.contains(cached.getChargeableActivity())) {
                        trackingCacheList.add(cached);
                    }
                }
            }
            return mergeTrackingCacheList(dimCoordinateList, trackingCacheList);

        } catch (HibernateException e) {
            AllianceExceptionHelper
            .logAndThrowAllianceException(new AllianceServerSidePagingException(
                    "could not get dim coordinates", e));
        } finally {
            if (session != null) {
                session.close();
            }
        }
        // Reached only if the HibernateException branch finishes without throwing.
        return null;
    }

    /**
     * Casts to ServiceLinePriceItem, so any other Persistable fails; coordinates use the same
     * budget, entity, chargeable activity order as saveLineItem.
     */
    private void removeFromTrackingCache(Persistable obj) {
        ServiceLinePriceItem priceItem = (ServiceLinePriceItem) obj;
        List dimCoords = new ArrayList();
        dimCoords.add(priceItem.getBudget());
        dimCoords.add(priceItem.getEntity());
        dimCoords.add(priceItem.getChargeableActivity());
        trackingCaches.get().get(ServiceLinePriceItem.class)
                .addDeleted(obj, dimCoords);
    }

    /**
     * Wraps each filter in a set, in the order financial sets, entities, chargeable activities,
     * matching the order of the coordinates recorded for created and deleted items, and passes
     * them with the result rows to synchronizeResultSet.
     */
    private void synchTrackingCache(List<ServiceLinePriceItem> slpi,
            List<FinancialSet> financialSet, List<Entity> entity,
            List<ChargeableActivity> ca) {
        List dims = new ArrayList();
        dims.add(new HashSet<FinancialSet>(financialSet));
        dims.add(new HashSet<Entity>(entity));
        dims.add(new HashSet<ChargeableActivity>(ca));
        synchronizeResultSet(ServiceLinePriceItem.class, slpi, dims);
    }

    /**
     * For each combination, this keeps every item whose entity and chargeable activity match.
     * A combination adds one item per data set, and the output follows the order of the combinations.
     * Either element of a combination may be the entity.
     */
    private List<ServiceLinePriceItem> filterExtraDataItems(
            List<ServiceLinePriceItem> largeListOfDataItems,
            List<DimensionInterface[]> dimensionCombinations) {
        List<ServiceLinePriceItem> slpiList = new ArrayList<ServiceLinePriceItem>();
        for (DimensionInterface[] dimensionCombination : dimensionCombinations) {
            for (ServiceLinePriceItem item : largeListOfDataItems) {
                // equals is called on the item's entity and chargeable activity, so every item
                // must have both set; a combination listed twice adds its matching items twice.
                DimensionInterface ent = dimensionCombination[0] instanceof Entity ? dimensionCombination[0]
                        : dimensionCombination[1];
                DimensionInterface ca = dimensionCombination[1] instanceof ChargeableActivity ? dimensionCombination[1]
                        : dimensionCombination[0];

                if (item.getEntity().equals(ent)
                        && item.getChargeableActivity().equals(ca)) {
                    slpiList.add(item);
                }
            }
        }
        return slpiList;
    }

    /**
     * Appends to and returns the given list rather than a copy; each cached item becomes an
     * [entity, chargeable activity] pair, the same layout as the query rows.
     */
    private List<DimensionInterface[]> mergeTrackingCacheList(
            List<DimensionInterface[]> dimCoordList,
            List<ServiceLinePriceItem> trackingCacheList) {
        for (ServiceLinePriceItem slpi : trackingCacheList) {
            DimensionInterface dimCoords[] = new DimensionInterface[2];
            dimCoords[0] = slpi.getEntity();
            dimCoords[1] = slpi.getChargeableActivity();
            dimCoordList.add(dimCoords);
        }
        return dimCoordList;
    }

    /**
     * Looked up from the Spring context by bean name on every call.
     */
    private ChargeableActivityVolumeDataItemDAO getChgActVolDAO() {

        return (ChargeableActivityVolumeDataItemDAO) SpringBeanLocator
                .getBean("chargeableActivityVolumeDataItemDAO");
    }

    /**
     * The cast on null selects the BigDecimal overload of StatisticQuantity.create; calculateRate,
     * the only caller, skips null sums before calling.
     */
    private AbstractQuantity createChargeVolumeQuantity(BigDecimal total) {
        if (total == null) {
            return StatisticQuantity.create((BigDecimal) null, 2);
        }
        return StatisticQuantity.create(total, 2);
    }

    /**
     * Takes a Double, so calculateRate converts BigDecimal revenue with doubleValue before the
     * call; the null branch passes null straight to MoneyQuantity.create.
     */
    private AbstractQuantity createMoneyQuantity(Double total) {

        if (total == null) {
            return MoneyQuantity.create(null, 2);
        }
        return MoneyQuantity.create(total, 2);
    }

    /**
     * Rolls charge revenue up for reporting through agg_charge_revenue with ten values built from
     * the dimension lists and the process's group strings. Every exception, including a failed
     * cast or a null list, is caught and only logged, so callers cannot tell the rollup failed.
     */
    @Override
    public void rollUpRevenueForReporting(FinancialSet budgetScenario,
            ServiceLineProcess serviceLineProcess,
            List<DimensionInterface> entities,
            List<DimensionInterface> departments,
            List<DimensionInterface> chargeableActivites) {

        try {

            // With no departments given, the distinct department codes of the chargeable
            // activities are used instead, in HashSet iteration order; each element must be a
            // ChargeableActivity.
            if (departments == null || departments.isEmpty()) {
                departments = new ArrayList<DimensionInterface>();
                Set<DimensionInterface> uniqueDepts = new HashSet<DimensionInterface>();
                for (DimensionInterface ca : chargeableActivites) {
                    uniqueDepts.add(((ChargeableActivity) ca)
                            .getDepartmentCode());
                }
                departments.addAll(uniqueDepts);
            }
            String procedure = "aggregate_service_line.agg_charge_revenue";

            // Slot order: data type id, entity ids, entity groups, department ids, department
            // groups, chargeable activity ids, the literal "-1", then service, practitioner and
            // insurance plan group strings in hierarchy form.
            List<Object> params = new ArrayList<Object>();
            params.add(((PersistentBudget) budgetScenario).getType()
                    .getObjectId());
            params.add(DimensionInterfaceUtil.getObjectIdString(entities, ","));
            params.add(AbstractServiceLineHibernateDAO
                    .getEntityGroupsStringForReportingRollup(serviceLineProcess));
            params.add(DimensionInterfaceUtil.getObjectIdString(departments,
                    ","));
            params.add(AbstractServiceLineHibernateDAO
                    .getDepartmentGroupsStringForReportingRollup(
                            serviceLineProcess, departments));
            params.add(DimensionInterfaceUtil.getObjectIdString(
                    chargeableActivites, ","));
            params.add("-1");
            params.add(AbstractServiceLineHibernateDAO
                    .getServiceGroupsInHierarchyString(serviceLineProcess));
            params.add(AbstractServiceLineHibernateDAO
                    .getPractitionerGroupsInHierarchyString(serviceLineProcess));
            params.add(AbstractServiceLineHibernateDAO
                    .getInsurancePlanGroupsInHierarchyString(serviceLineProcess));

            log.info(" ---------------Rollup Revenue Started : ");
            // Runs on getSession() rather than a new short session, so the procedure executes on
            // the DAO's current session.
            AbstractServiceLineHibernateDAO.invokeRollupForReportsStoredProcedure(
                    procedure, params, getSession());
            log.info(" ---------------Rollup Revenue Successful : ");

        } catch (Exception e) {
            log.error(" Rollup Chgact Revenue Failed:", e);
        }

    }

    /**
     * Calls the same procedure with the same ten-slot list as the rollup above but fills it
     * differently: slots four and six are "-1", slot five comes from the department hierarchy
     * string, and slots seven to ten are service ids and the service, practitioner and insurance
     * plan group strings built from the given lists. Exceptions are logged and swallowed here as
     * well.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void rollUpRevenueForActualsReporting(FinancialSet budgetScenario,
            ServiceLineProcess serviceLineProcess,
            List<DimensionInterface> entities,
            List<DimensionInterface> services,
            List<DimensionInterface> benefitPlanGroups,
            List<DimensionInterface> practitionerGroups) {

        try {

            String procedure = "aggregate_service_line.agg_charge_revenue";

            List<Object> params = new ArrayList<Object>();
            params.add(((PersistentBudget) budgetScenario).getType()
                    .getObjectId());

            params.add(DimensionInterfaceUtil.getObjectIdString(entities, ","));
            params.add(AbstractServiceLineHibernateDAO
                            .getEntityGroupsStringForReportingRollup(serviceLineProcess));

            // No need for Dept Role up for Actuals
            params.add("-1");
            params.add(AbstractServiceLineHibernateDAO
                    .getDepartmentGroupsInHierarchyString(serviceLineProcess));

            params.add("-1");
            params.add(DimensionInterfaceUtil.getObjectIdString(services, ","));

            params.add(AbstractServiceLineHibernateDAO
                            .getServiceGroupsStringForReportingRollup(
                                    serviceLineProcess, services));
            params.add(AbstractServiceLineHibernateDAO
                            .getPractitionerGroupsStringForReportingRollup(
                                    serviceLineProcess, practitionerGroups));

            params.add(AbstractServiceLineHibernateDAO
                            .getInsurancePlanGroupsStringForReportingRollup(
                                    serviceLineProcess, benefitPlanGroups));

            log.info(" ---------------Rollup Revenue Started : ");
            AbstractServiceLineHibernateDAO.invokeRollupForReportsStoredProcedure(
                    procedure, params, getSession());
            log.info(" ---------------Rollup Revenue Successful : ");

        } catch (Exception e) {
            log.error(" Rollup Chgact Revenue Failed:", e);
        }

    }

    /**
     * Variant of calculateRevenue that also requires service, insurance plan group and
     * practitioner group lists and passes their ids to calculate_revenue, with ten in-parameters
     * and the output in slot eleven. It runs on getSession() and neither commits nor closes that
     * session; only the statement is closed in finally.
     */
    @Override
    public Long calculateRevenueForCalcServiceLine(
            FinancialSet srcFinSet,
            Map<DimensionsEnum, List<DimensionInterface>> targetDimMap,
            MeasureUnit timeIncrement, Date startDate, Date endDate) {

        Long retCount = 0L;
        PersistentBudget budgetScenario = (PersistentBudget) srcFinSet;
        List<DimensionInterface> entities = targetDimMap
                .get(DimensionsEnum.ENTITY);
        List<DimensionInterface> departments = targetDimMap
                .get(DimensionsEnum.DEPARTMENT);
        List<DimensionInterface> chargeActs = targetDimMap
                .get(DimensionsEnum.CHARGE_CODE);
        List<DimensionInterface> services = targetDimMap
                .get(DimensionsEnum.SERVICE_LINE);
        List<DimensionInterface> insurancePlanGroups = targetDimMap
                .get(DimensionsEnum.INSURANCE_PLAN_V4);
        List<DimensionInterface> practitionerGroups = targetDimMap
                .get(DimensionsEnum.PRACTITIONER_V4);

        // All five lists must pass isFilterable, while chargeable activities stay optional as in
        // calculateRevenue.
        if (!isFilterable(entities) || !isFilterable(departments)
                || !isFilterable(services)
                || !isFilterable(insurancePlanGroups)
                || !isFilterable(practitionerGroups)) {
            throw new IllegalArgumentException(
                    " Valid Entities,Departments, Services, Benefit Plan Groups, Practitioner "
                            + "Groups Need to be passed in");
        }

        List<DimensionInterface> departmentLeaves = DimensionInterfaceUtil
                .extractAllLeaves(departments);

        List<Long> entityIds = extractObjectIds((List<BaseObject>) (Object) entities);
        List<Long> departmentIds = extractObjectIds(departmentLeaves);
        List<Long> chargeActIds = new ArrayList<Long>();

        if (chargeActs != null) {
            chargeActIds = extractObjectIds((List<BaseObject>) (Object) chargeActs);
        }

        // These lists are passed without leaf expansion, and every element must implement
        // Persistable for extractObjectIds.
        List<Long> serviceIds = extractObjectIds(services);
        List<Long> insurancePlanGroupIds = extractObjectIds(insurancePlanGroups);
        List<Long> practitionerGroupIds = extractObjectIds(practitionerGroups);

        String procedure = "SVC_LINE_COPY_UTILS.calculate_revenue";

        // In-parameter order: budget id, data type id, then the entity, service, insurance plan
        // group, practitioner group and department id strings, the literal "-1", and the two
        // dates.
        List<Object> params = new ArrayList<Object>();
        params.add(budgetScenario.getObjectId());
        params.add(budgetScenario.getType().getObjectId());
        params.add(StringUtils.join(entityIds.iterator(), ","));
        params.add(StringUtils.join(serviceIds.iterator(), ","));
        params.add(StringUtils.join(insurancePlanGroupIds.iterator(), ","));
        params.add(StringUtils.join(practitionerGroupIds.iterator(), ","));
        params.add(StringUtils.join(departmentIds.iterator(), ","));
        params.add("-1");
        params.add(startDate);
        params.add(endDate);

        Session session = null;
        CallableStatement callableStatement = null;
        long recordCount = 0;
        try {
            session = getSession();
            Connection conn = session.connection();
            // Writes the chargeable activity ids on the same connection before the procedure call,
            // as in calculateRevenue.
            populateChargeableActivityIdsInTempTable(chargeActIds, conn);
            callableStatement = HibernateQueryUtil.createCallableStatement(
                    conn, procedure, params.size() + 1);
            int result = 0;
            String error = null;

            log.info("---------------SVC_LINE_COPY_UTILS.calculate_revenue  Start --------------------------");
            HibernateQueryUtil.setParamsForCallableStatement(callableStatement,
                    params);
            callableStatement.registerOutParameter(params.size() + 1,
                    java.sql.Types.BIGINT);
            callableStatement.executeUpdate();
            retCount = callableStatement.getLong(params.size() + 1);
            log.info("---------------SVC_LINE_COPY_UTILS.calculate_revenue End --------------------------");
            callableStatement.clearParameters();
        } catch (SQLException e) {
            log.error("calculate_revenue failed :" + procedure, e);
            throw new DataSetProcessException(
                    "calculate_revenue failed:" + procedure);
        } finally {
            try {
                callableStatement.close();
            } catch (Exception e) {
            }
        }
        return retCount;
    }

    /**
     * Reporting rollup for calculated service lines with explicit department, service,
     * practitioner and insurance plan lists. Unlike the two overloads above it has no catch, so
     * failures from the group string builders or the procedure reach the caller.
     */
    @Override
    public void rollUpRevenueForReporting(FinancialSet budgetScenario,
            ServiceLineProcess serviceLineProcess,
            List<DimensionInterface> entities,
            List<DimensionInterface> services,
            List<DimensionInterface> benefitPlanGroups,
            List<DimensionInterface> practitionerGroups,
            List<DimensionInterface> departments) {

        {

            // Ten slots in order: data type id, entity ids, entity groups, department ids,
            // department groups, the literal "-1", service ids, then the service, practitioner and
            // insurance plan group strings built from the given lists.
            String procedure = "aggregate_service_line.agg_charge_revenue";

            List<Object> params = new ArrayList<Object>();
            params.add(((PersistentBudget) budgetScenario).getType()
                    .getObjectId());
            params.add(DimensionInterfaceUtil.getObjectIdString(entities, ","));
            params.add(AbstractServiceLineHibernateDAO
                            .getEntityGroupsStringForReportingRollup(serviceLineProcess));
            params.add(DimensionInterfaceUtil.getObjectIdString(departments,
                    ","));
            params.add(AbstractServiceLineHibernateDAO
                            .getDepartmentGroupsStringForReportingRollup(
                                    serviceLineProcess, departments));
            params.add("-1");
            params.add(DimensionInterfaceUtil.getObjectIdString(services, ","));
            params.add(AbstractServiceLineHibernateDAO
                            .getServiceGroupsStringForReportingRollup(
                                    serviceLineProcess, services));
            params.add(AbstractServiceLineHibernateDAO
                            .getPractitionerGroupsStringForReportingRollup(
                                    serviceLineProcess, practitionerGroups));
            params.add(AbstractServiceLineHibernateDAO
                            .getInsurancePlanGroupsStringForReportingRollup(
                                    serviceLineProcess, benefitPlanGroups));

            log.info(" ---------------Rollup Revenue for Calc Svc Line Started : ");

            // Runs on getSession(), like the other rollups.
            AbstractServiceLineHibernateDAO.invokeRollupForReportsStoredProcedure(
                    procedure, params, getSession());
            log.info(" ---------------Rollup Revenue for Calc Svc Line Successful : ");

        }

    }

}
