/*
 * Loads and builds micro-detail rows broken down by supply code, each tied to a parent assigned
 * micro-detail item inside a micro container. The public entry points validate the dimension
 * lists, then `getExisting` or `getExistingNoDetail` build an HQL query through `initCommonHql`.
 * They bind the cost model, entity and start date taken from the first element of each list,
 * dedupe the rows and pass them to the inherited result-set synchronization.
 * `getDataToAddFromParameters` also creates new unsaved rows for supply code and parent pairs that
 * have no row yet. The delete checks and `getRemainingDetailCount` run native SQL on a short-lived
 * session that is closed in a finally block.
 */
package com.renmevel.microcosting.dao.impl;

import com.renmevel.common.domain.SupplyCode;
import com.renmevel.costing.domain.ChargeableActivity;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.domain.Entity;
import com.renmevel.domain.FactItem;
import com.renmevel.domain.Persistable;
import com.renmevel.microcosting.domain.AssignedMicroDetailDataItem;
import com.renmevel.microcosting.domain.CostModelDimensionWrapper;
import com.renmevel.microcosting.domain.MicroDetailBySupplyDataItem;
import com.renmevel.microcosting.domain.MicroDetailDataItem;
import com.renmevel.rules.domain.AbsoluteTimeSelection;
import com.renmevel.rules.helper.HibernateQueryUtil;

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
import org.hibernate.Session;
import org.springframework.orm.hibernate3.HibernateCallback;

/**
 * Reuses the job-level DAO's validation, synchronization, session handling and parent lookup, and
 * swaps in the by-supply domain class and query.
 */
public class MicroDetailSupplyDAOImpl extends MicroDetailJobDAOImpl {

    @Override
    public Class getDomainClass() {
        // Inherited generic code uses this class to decide which persistent type it reads and
        // writes.
        return MicroDetailBySupplyDataItem.class;
    }

    @Override
    public List<MicroDetailDataItem> getDataForSpreadsheetFromParameters(List<DimensionInterface> costModels, List<DimensionInterface> entities, List<DimensionInterface> time,
            List<DimensionInterface> departments, List<DimensionInterface> costComponents, List<DimensionInterface> chargeCodes, List<DimensionInterface> details) {

        // Validation runs before the query, and `getExisting` reads element 0 of the cost model,
        // entity and time lists, so those lists must not be empty.
        validateDimensions(costModels, entities, departments, costComponents, chargeCodes, time, details);
        return getExisting(costModels, entities, time, departments, costComponents, chargeCodes, details);
    }

    @Override
    public List<FactItem> getDataToAddFromParameters(Map<DimensionsEnum, List<DimensionInterface>> daoDimMap,
            List<DimensionInterface[]> dimensionCombinations, boolean getWageRate) {

        List<DimensionInterface> time = daoDimMap.get(DimensionsEnum.TIME);
        // The cost model list is stored under the `UNKNOWN` key of the dimension map, not under a
        // key of its own.
        List<DimensionInterface> costModel = daoDimMap.get(DimensionsEnum.UNKNOWN);
        List<DimensionInterface> entity = daoDimMap.get(DimensionsEnum.ENTITY);

        List<DimensionInterface> depts = new ArrayList<DimensionInterface>();
        List<DimensionInterface> comps = new ArrayList<DimensionInterface>();
        List<DimensionInterface> charges = new ArrayList<DimensionInterface>();
        List<DimensionInterface> details = new ArrayList<DimensionInterface>();

        // Each combination array holds the cost component at index 3, the chargeable activity at
        // index 4 and the supply code detail at index 5. The department is not read from the array
        // but taken from the activity, so index 4 must be a `ChargeableActivity` or the cast
        // throws.
        for (DimensionInterface[] dimArray : dimensionCombinations) {
            depts.add(((ChargeableActivity) dimArray[4]).getDepartmentCode());
            comps.add(dimArray[3]);
            charges.add(dimArray[4]);
            details.add(dimArray[5]);
        }

        // Validation sees the lists with their duplicates, one entry per combination. The sets
        // below then shrink them so the IN lists carry each id once.
        validateDimensions(costModel, entity, depts, comps, charges, time, details);
        // The `HashSet` round trip removes duplicates by `equals`/`hashCode` and does not keep the
        // original order.
        depts = new ArrayList<DimensionInterface>(new HashSet<DimensionInterface>(depts));
        comps = new ArrayList<DimensionInterface>(new HashSet<DimensionInterface>(comps));
        charges = new ArrayList<DimensionInterface>(new HashSet<DimensionInterface>(charges));
        details = new ArrayList<DimensionInterface>(new HashSet<DimensionInterface>(details));

        List<FactItem> facts = new ArrayList<FactItem>();

        List<MicroDetailDataItem> assigned = getExisting(costModel, entity, time, depts, comps, charges, details);
        // Parent assigned items are fetched with the same filters but without the supply code
        // filter, so the fill-in step sees every parent, including those with no detail rows yet.
        List<AssignedMicroDetailDataItem> existingAssigned = super.getExistingAssigned(costModel, entity, time, depts, comps, charges);

        // This must run after both queries: it appends new items to `assigned`, so the returned
        // facts hold the persisted rows plus the new ones.
        specialSauce(assigned, existingAssigned, details);

        if (assigned != null) facts.addAll(assigned);

        return facts;
    }

    /**
     * Creates a missing by-supply item for each pair of a requested supply code and an existing
     * parent that has no row yet. For example, with 2 supply codes and 3 parents there are 6
     * possible keys; if 4 already have rows, 2 new items are appended to `assigned`. New items are
     * not added to `itemMap`, so the caller's deduplication of `details` is what stops a pair from
     * being created twice.
     */
    private void specialSauce(List<MicroDetailDataItem> assigned, List<AssignedMicroDetailDataItem> existingAssigned, List<DimensionInterface> details) {

        // Each key is the item's tracking cache key list. Lists compare by their elements, so a
        // match needs equal dimension values in the same order.
        Map<List<DimensionInterface>, MicroDetailDataItem> itemMap = new HashMap<List<DimensionInterface>, MicroDetailDataItem>();

        if (assigned != null) {
            for (MicroDetailDataItem item : assigned) {
                itemMap.put(item.getTrackingCacheKey(), item);
            }
        }

        for (DimensionInterface detail : details) {
            for (AssignedMicroDetailDataItem existingAss : existingAssigned) {
                if (existingAss != null && detail != null) {
                    // The parent's key for a given detail must build the same list as
                    // `getTrackingCacheKey` on the saved child, otherwise an existing row is
                    // treated as missing and created again.
                    if (itemMap.get(existingAss.getDetailTrackingCacheKey(detail)) == null) {
                        // `details` must hold `SupplyCode` instances, or this cast throws.
                        MicroDetailBySupplyDataItem newItem = MicroDetailBySupplyDataItem.create(existingAss, (SupplyCode) detail);
                        assigned.add(newItem);
                    }
                }
            }

        }

    }

    /**
     * Runs inside the Hibernate template callback, so the session is opened and released by the
     * template. It returns the deduped rows after they are synchronized against the requested
     * dimension sets.
     */
    protected List<MicroDetailDataItem> getExisting(final List<DimensionInterface> costModel, final List<DimensionInterface> entity, final List<DimensionInterface> time,
            final List<DimensionInterface> depts, final List<DimensionInterface> comps, final List<DimensionInterface> charges, final List<DimensionInterface> details) {

        return (List<MicroDetailDataItem>) getHibernateTemplate().executeFind(new HibernateCallback() {
            public Object doInHibernate(Session session) throws HibernateException, SQLException {

                StringBuffer sb = new StringBuffer();
                Map<String, List> resultParamMap = new HashMap<String, List>();

                // Note the argument order: charges come before comps here, matching the parameter
                // order of `initCommonHql`.
                initCommonHql(costModel, entity, time, depts, charges, comps, details, sb, resultParamMap);

                Query query = session.createQuery(sb.toString());
                // Only the first cost model, entity and time selection are used. The time
                // selection contributes its start date, which the HQL compares by equality with
                // the container's effective begin date.
                Long costModelId = ((CostModelDimensionWrapper) costModel.get(0)).getCostModel().getObjectId();
                Long entityId = ((Entity) entity.get(0)).getObjectId();
                Date startTime = ((AbsoluteTimeSelection) time.get(0)).getStartDate();

                query.setParameter("costModelId", costModelId);
                query.setParameter("entityId", entityId);
                query.setParameter("effectiveBeginDate", startTime);
                // The map holds the IN-list parameters registered while the HQL was built. Each is
                // bound by name, so the names in the HQL and in the map must match.
                if (resultParamMap != null && !resultParamMap.isEmpty()) {
                    for (String param : resultParamMap.keySet()) {
                        query.setParameterList(param, resultParamMap.get(param));
                    }
                }

                List list = new ArrayList();
                // The rows are deduped by `equals`/`hashCode` through a set; the query's order is
                // lost.
                list = new ArrayList<MicroDetailBySupplyDataItem>(new HashSet<MicroDetailBySupplyDataItem>(query.list()));

                List<Set<DimensionInterface>> dims = getDimsForSync(costModel, entity, time, depts, comps, charges, details);

                // Synchronization is scoped to the same dimension sets the query used.
                synchronizeResultSet(MicroDetailBySupplyDataItem.class, list, dims);

                return list;

            }
        });
    }

    /**
     * Same query as `getExisting`, but `null` is passed for the details, so rows of every supply
     * code under the matching parents are returned.
     */
    protected List<MicroDetailDataItem> getExistingNoDetail(final List<DimensionInterface> costModel, final List<DimensionInterface> entity, final List<DimensionInterface> time,
            final List<DimensionInterface> depts, final List<DimensionInterface> comps, final List<DimensionInterface> charges, final List<DimensionInterface> details) {

        return (List<MicroDetailDataItem>) getHibernateTemplate().executeFind(new HibernateCallback() {
            public Object doInHibernate(Session session) throws HibernateException, SQLException {

                StringBuffer sb = new StringBuffer();
                Map<String, List> resultParamMap = new HashMap<String, List>();

                initCommonHql(costModel, entity, time, depts, charges, comps, null, sb, resultParamMap);

                Query query = session.createQuery(sb.toString());
                Long costModelId = ((CostModelDimensionWrapper) costModel.get(0)).getCostModel().getObjectId();
                Long entityId = ((Entity) entity.get(0)).getObjectId();
                Date startTime = ((AbsoluteTimeSelection) time.get(0)).getStartDate();

                query.setParameter("costModelId", costModelId);
                query.setParameter("entityId", entityId);
                query.setParameter("effectiveBeginDate", startTime);
                if (resultParamMap != null && !resultParamMap.isEmpty()) {
                    for (String param : resultParamMap.keySet()) {
                        query.setParameterList(param, resultParamMap.get(param));
                    }
                }

                List<MicroDetailBySupplyDataItem> list = new ArrayList<MicroDetailBySupplyDataItem>();
                list = new ArrayList<MicroDetailBySupplyDataItem>(new HashSet<MicroDetailBySupplyDataItem>(query.list()));

                // The detail dimension for synchronization is built from the supply codes of the
                // rows actually returned, not from the caller's list.
                List<Set<DimensionInterface>> dims = getDimsForSync(costModel, entity, time, depts, comps, charges, getDetails(list));

                synchronizeResultSet(MicroDetailBySupplyDataItem.class, list, dims);

                for (MicroDetailBySupplyDataItem dataItem : list) {
                    // verify the parent assigned data item has itself as a child
                    if (dataItem != null) {
                        // Each loaded row is added to its parent's child set so that the parent's
                        // in-memory children include it. This requires a non-null parent and a
                        // non-null child set.
                        Set<MicroDetailDataItem> parentChildren = dataItem.getAssignedMicroDetailDataItem().getChildItems();
                        parentChildren.add(dataItem);
                    }

                }

                return list;

            }
        });
    }

    /**
     * Collects the supply code of each non-null item. A null or empty input gives an empty list,
     * and a supply code shared by several items appears once per item.
     */
    private List<DimensionInterface> getDetails(List<MicroDetailBySupplyDataItem> items) {

        List<DimensionInterface> details = new ArrayList<DimensionInterface>();

        if (items != null && !items.isEmpty()) {
            for (MicroDetailBySupplyDataItem microDetailBySupplyDataItem : items) {
                if (microDetailBySupplyDataItem != null) {
                    details.add(microDetailBySupplyDataItem.getSupplyCode());
                }
            }

            return details;

        }
        return details;
    }

    /**
     * Appends to `hql` in place. The base query filters on the container's entity, cost model and
     * begin date, then adds one optional IN filter per dimension list. Each list is converted to
     * object ids and split by `HibernateQueryUtil`; the entries it puts in `resultParamMap` are
     * bound afterwards by the caller.
     */
    protected void initCommonHql(List<DimensionInterface> costModelList, List<DimensionInterface> entityList, List<DimensionInterface> timeList, List<DimensionInterface> depts,
            List<DimensionInterface> charges, List<DimensionInterface> comps, List<DimensionInterface> details, StringBuffer hql, Map<String, List> resultParamMap) {

        hql.append(" from MicroDetailBySupplyDataItem si ");
        // The fetch joins load the parent item and the supply code with each row, and the where
        // clauses below filter through the parent's container.
        hql.append(" inner join fetch si.assignedMicroDetailDataItem amc");
        hql.append(" inner join fetch si.supplyCode sc");
        hql.append(" where amc.microContainer.entityId = :entityId ");
        hql.append(" and amc.microContainer.costModelId = :costModelId ");
        hql.append(" and amc.microContainer.effectiveBeginDate = :effectiveBeginDate ");

        String inStatement = null;
        String resultHql = null;
        // if dept list is filterable then add to where clause
        if (isFilterable(depts)) {

            // Each optional filter is prefixed with its own " and ", so any subset of filters can
            // apply in any combination after the fixed where clause.
            hql.append(" and ");
            inStatement = " amc.microContainer.departmentId in (:depts) ";
            resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList((Collection<Persistable>) (Collection) depts), inStatement, resultParamMap);
            hql.append(resultHql);
        }

        // if cost component list is filterable then add to where clause
        if (isFilterable(comps)) {

            hql.append(" and ");
            inStatement = " amc.microContainer.costComponentId in (:comps) ";
            resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList((Collection<Persistable>) (Collection) comps), inStatement, resultParamMap);
            hql.append(resultHql);

        }

        // if charge list is filterable then add to where clause
        if (isFilterable(charges)) {

            hql.append(" and ");
            // The property name is used as it stands; it must match the mapping of the assigned
            // item.
            inStatement = " amc.chargeableActiviyId in (:charges) ";
            resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList((Collection<Persistable>) (Collection) charges), inStatement, resultParamMap);
            hql.append(resultHql);

        }

        // if detail list is filterable then add to where clause
        if (isFilterable(details)) {

            hql.append(" and ");
            // The detail filter matches on the supply code's object id; `getExistingNoDetail`
            // passes `null` for this list.
            inStatement = " sc.objectId in (:details) ";
            resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList((Collection<Persistable>) (Collection) details), inStatement, resultParamMap);
            hql.append(resultHql);

        }
    }

    /**
     * Native SQL counts the by-supply rows still linked to this item's parent. It returns `true`
     * only when the count is zero or no row comes back, and `false` for a null item, an unsaved
     * parent or any remaining child. For example, a count of 2 gives `false` and a count of 0
     * gives `true`.
     */
    protected boolean deleteAssigned(MicroDetailDataItem dataItem) {

        if (dataItem == null) return false;

        Long assignedId = dataItem.getAssignedMicroDetailDataItem().getObjectId();
        if (assignedId == null) return false;

        // A separate session is used and is closed in `finally` even if the query throws.
        Session shortHSession = getNewSession();
        StringBuffer sb = new StringBuffer();
        sb.append(" select count(mj.objectid) ");
        sb.append(" from micro_detail_by_supply mj, assigned_micro_detail ad, micro_container mc ");
        sb.append(" where ad.objectid = mj.ass_micro_container_id  ");
        sb.append(" and mc.objectid = ad.micro_container_id ");
        sb.append(" and ad.objectid = :assignedId");

        Query qry = shortHSession.createSQLQuery(sb.toString());
        qry.setParameter("assignedId", assignedId);
        List<BigDecimal> otherChildren;
        try {
            otherChildren = qry.list();
        } finally {
            shortHSession.close();
        }

        // The count is read as a `BigDecimal` and compared as a double against zero.
        if (otherChildren != null && !otherChildren.isEmpty() && otherChildren.get(0).doubleValue() != 0.0) {

            return false;

        } else {

            return true;

        }

    }

    /**
     * Like `deleteAssigned` but scoped to the whole container: it counts by-supply rows under
     * every assigned item of the container and returns `true` only when none remain. A null item,
     * an unsaved parent or an unsaved container gives `false`.
     */
    protected boolean deleteMicroContainer(MicroDetailDataItem dataItem) {

        if (dataItem == null) return false;

        Long assignedId = dataItem.getAssignedMicroDetailDataItem().getObjectId();
        if (assignedId == null) return false;

        Long microId = dataItem.getAssignedMicroDetailDataItem().getMicroContainer().getObjectId();
        if (microId == null) return false;

        Session shortHSession = getNewSession();
        StringBuffer sb = new StringBuffer();
        sb.append(" select count(ad.objectid) ");
        sb.append(" from micro_detail_by_supply mj, assigned_micro_detail ad, micro_container mc ");
        sb.append(" where ad.objectid = mj.ass_micro_container_id  ");
        sb.append(" and mc.objectid = ad.micro_container_id ");
        sb.append(" and mc.objectid = :microId ");

        Query qry = shortHSession.createSQLQuery(sb.toString());
        qry.setParameter("microId", microId);
        List<BigDecimal> otherChildren;
        try {
            otherChildren = qry.list();
        } finally {
            shortHSession.close();
        }

        if (otherChildren != null && !otherChildren.isEmpty() && otherChildren.get(0).doubleValue() != 0.0) {

            return false;

        } else {

            return true;

        }

    }

    /**
     * Unlike the add path, index 5 of each combination is not read and no missing items are
     * created. Rows come from `getExistingNoDetail`, so every supply code under the matching
     * parents is returned.
     */
    @Override
    public List<FactItem> getDataToCalculateFromParameters(Map<DimensionsEnum, List<DimensionInterface>> daoDimMap, List<DimensionInterface[]> dimensionCombinations) {

        List<DimensionInterface> time = daoDimMap.get(DimensionsEnum.TIME);
        List<DimensionInterface> costModel = daoDimMap.get(DimensionsEnum.UNKNOWN);
        List<DimensionInterface> entity = daoDimMap.get(DimensionsEnum.ENTITY);

        List<DimensionInterface> depts = new ArrayList<DimensionInterface>();
        List<DimensionInterface> comps = new ArrayList<DimensionInterface>();
        List<DimensionInterface> charges = new ArrayList<DimensionInterface>();
        List<DimensionInterface> details = new ArrayList<DimensionInterface>();

        for (DimensionInterface[] dimArray : dimensionCombinations) {
            depts.add(((ChargeableActivity) dimArray[4]).getDepartmentCode());
            comps.add(dimArray[3]);
            charges.add(dimArray[4]);
        }

        // The details list is left out of validation because it stays empty on this path.
        validateDimensions(costModel, entity, depts, comps, charges, time);
        depts = new ArrayList<DimensionInterface>(new HashSet<DimensionInterface>(depts));
        comps = new ArrayList<DimensionInterface>(new HashSet<DimensionInterface>(comps));
        charges = new ArrayList<DimensionInterface>(new HashSet<DimensionInterface>(charges));

        List<FactItem> facts = new ArrayList<FactItem>();

        List<MicroDetailDataItem> assigned = getExistingNoDetail(costModel, entity, time, depts, comps, charges, details);
        if (assigned != null) facts.addAll(assigned);

        return facts;

    }

    /**
     * Returns the first result row as a count and a sum of `unit_cost_by_supply` for one
     * container, matched on all the given keys. If any argument is null it throws
     * `IllegalArgumentException` before a session is opened.
     */
    @Override
    protected Object[] getRemainingDetailCount(Long microContainerId, Long costModelId, Long entityId, Long costComponentId, Date effectiveBeginDate, Long chargeId,
            Character laborSupplyFlag) {

        if (microContainerId == null
                || costModelId == null
                || entityId == null
                || costComponentId == null
                || effectiveBeginDate == null
                || chargeId == null
                || laborSupplyFlag == null) throw new IllegalArgumentException("bad params passed in to update assigned rvu delete rollup method");

        Session shortHSession = getNewSession();
        StringBuffer sb = new StringBuffer();
        // `count(*)` with `sum` yields one row even when no rows match, with a count of 0 and a
        // null sum.
        sb.append(" select count(*), sum(mj.unit_cost_by_supply)  from assigned_micro_detail amd, micro_container mc, micro_detail_by_supply mj ");
        sb.append(" where mc.objectid = amd.micro_container_id ");
        sb.append(" and mj.ass_micro_container_id = amd.objectid ");
        sb.append(" and amd.micro_container_id = :microContainerId ");
        sb.append(" and mc.costmodel_id = :costModelId ");
        sb.append(" and mc.entity_id = :entityId ");
        sb.append(" and mc.cost_component_id = :costComponentId ");
        sb.append(" and mc.effective_begin_date = :effectiveBeginDate ");
        sb.append(" and amd.activity_descriptor_id = :chargeId ");
        sb.append(" and mc.labor_supply_flag = :laborSupplyFlag ");

        Query qry = shortHSession.createSQLQuery(sb.toString());
        qry.setParameter("microContainerId", microContainerId);
        qry.setParameter("costModelId", costModelId);
        qry.setParameter("entityId", entityId);
        qry.setParameter("costComponentId", costComponentId);
        qry.setParameter("effectiveBeginDate", effectiveBeginDate);
        qry.setParameter("chargeId", chargeId);
        qry.setParameter("laborSupplyFlag", laborSupplyFlag);
        List<Object[]> results;
        try {
            results = qry.list();
        } finally {
            shortHSession.close();
        }

        if (results != null && !results.isEmpty()) {

            return results.get(0);

        } else {

            // This fallback has the same shape as the aggregate row: a count of 0 and a null sum,
            // so callers can read both indexes either way.
            return new Object[] { BigDecimal.valueOf(0), null };

        }

    }

}
