/*
 * Persists and loads RVUInput records, each keyed by an entity, charge code, cost component and
 * cost scenario, and keeps a per-class tracking cache in step with those writes. store and delete
 * record each new or removed input with its four dimensions before handing it to the inherited
 * persistence. storeSelective stores or deletes an input depending on whether any of its values
 * has an RVU. getRVUInputs runs a filtered HQL fetch, then passes the rows and the requested
 * dimension sets to synchronizeResultSet. getAndCreateRVUInputs builds on that result and creates
 * any missing combination, while getRVUInputsForShortSession returns the database rows without
 * that synchronization.
 */
package com.renmevel.costing.dao.hibernate;

import com.renmevel.common.domain.ChargeCode;
import com.renmevel.costing.dao.RVUInputDAO;
import com.renmevel.costing.domain.CostComponent;
import com.renmevel.costing.domain.CostScenario;
import com.renmevel.costing.domain.RVUInput;
import com.renmevel.costing.domain.RVUInputValue;
import com.renmevel.dao.AbstractHibernateDao;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.Entity;
import com.renmevel.domain.Persistable;
import com.renmevel.rules.helper.HibernateQueryUtil;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;

import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.HibernateCallback;

public class RVUInputHibernateDAOImpl extends AbstractHibernateDao implements RVUInputDAO {

    private static Logger log = Logger.getLogger(RVUInputHibernateDAOImpl.class.getName());

    public RVUInputHibernateDAOImpl() {
    }

    /**
     * ******************************************************* Use this method to persist your domain
     * *******************************************************
     */
    @Override
    public void store(Persistable obj) {
        RVUInput item = (RVUInput) obj;
        // A null or non-positive lock version marks an input not yet persisted, so only those are
        // recorded as created; updates to stored inputs go straight to the inherited store.
        if (item.getLockVersion() == null || item.getLockVersion() <= 0) {
            List<DimensionInterface> dims = new ArrayList<DimensionInterface>();

            // The dimension list order is entity, charge code, cost component, cost scenario. The
            // same order is used for the sets passed to synchronizeResultSet and for inputs
            // created in getAndCreateRVUInputs, so keep them aligned if one changes.
            dims.add(0, item.getEntity());
            dims.add(1, item.getChargeCode());
            dims.add(2, item.getCostComponent());
            dims.add(3, item.getCostScenario());

            // Registers the input as created under the RVUInput class key, the same key
            // getRVUInputs passes to synchronizeResultSet.
            trackingCaches.get().get(RVUInput.class).addCreated(obj, dims);
        }
        super.store(obj);
    }

    /**
     * ************************************* Use this method to delete your domain *****************************************
     */
    @Override
    public void delete(Persistable obj) {
        // Objects of other types skip the cache and are only deleted through the inherited delete.
        if (obj instanceof RVUInput) {
            RVUInput item = (RVUInput) obj;
            List<DimensionInterface> dims = new ArrayList<DimensionInterface>();

            dims.add(0, item.getEntity());
            dims.add(1, item.getChargeCode());
            dims.add(2, item.getCostComponent());
            dims.add(3, item.getCostScenario());

            // Registers the removal in the RVUInput tracking cache with the same four-dimension
            // list that store uses.
            trackingCaches.get().get(RVUInput.class).addDeleted(obj, dims);
        }
        super.delete(obj);
    }

    /**
     * *******************************************************
     * Stores a list of RVUInput. If it has no associated rvus, it will try to delete them. If they have associated rvus, it
     * calls store.
     */
    @Override
    public void storeSelective(List<RVUInput> rvuInputs) {
        // Each input is decided on its own; an empty list does nothing.
        for (RVUInput rvu : rvuInputs) {
            storeSelective(rvu);
        }
    }

    /**
     * *******************************************************
     * Stores RVUInput if has an associated RVU, otherwise it attempts to remove it from the session
     * *******************************************************
     */
    @Override
    public void storeSelective(RVUInput rvuInput) {
        // Starts as deletable, so an input with no values at all, or whose values all have a null
        // RVU, is removed; one value with an RVU is enough to keep it. With three values where
        // only the second has an RVU, the loop stops at the second and the input is stored.
        boolean deletable = true;

        for (RVUInputValue rvui : rvuInput.getRvuInputValues()) {
            if (rvui.getRvu() != null) {
                deletable = false;
                break;
            }
        }

        if (!deletable) {
            store(rvuInput);
        } else if (getSession().contains(rvuInput)) {
            getSession().delete(rvuInput);
        }
    }

    /**
     * ******************************************************* Returns a List of RVUInput objects where each list is
     * unique by entity, chargeCode, costComponent, costScenario
     * *******************************************************
     */
    @Override
    public List<RVUInput> getRVUInputs(final List<Entity> entities, final List<CostScenario> costScenarios,
            final List<CostComponent> costComponents, final List<ChargeCode> chargeCodes) {
        // executeFind runs the callback in a Hibernate session and returns its result as a List.
        return getHibernateTemplate().executeFind(new HibernateCallback() {

            @Override
            public Object doInHibernate(Session session) throws HibernateException, SQLException {
                StringBuffer sb = new StringBuffer();

                sb.append(" from ");
                sb.append("RVUInput ");
                sb.append(" rvui ");
                // Fetch joins load the four dimensions and all values together with each input,
                // and left joins keep inputs whose associations are null.
                sb.append(" left join fetch rvui.chargeCode cch ");
                sb.append(" left join fetch rvui.entity e ");
                sb.append(" left join fetch rvui.costScenario cs ");
                sb.append(" left join fetch rvui.costComponent cc ");
                // Fetching the values collection yields one row per value, so an input with three
                // values comes back three times; the LinkedHashSet below collapses these.
                sb.append(" left join fetch rvui.rvuInputValues rvuiv ");

                // The always-true condition lets every optional filter start with and, whichever
                // filters apply.
                sb.append(" where 1 = 1 ");

                // Collects every named parameter list that the IN fragments need, keyed by
                // parameter name; the lists are bound to the query once the string is complete.
                Map<String, List> resultParamMap = new HashMap<String, List>();
                // A dimension that isFilterable rejects gets no restriction, so it matches every
                // value rather than none.
                if (isFilterable(entities)) {
                    sb.append(" and  ");

                    String inStatement = " e IN  (:entities) ";
                    // splitBigInStatement returns the HQL condition to append and adds the
                    // parameter lists it names to resultParamMap.
                    String resultHql = HibernateQueryUtil.splitBigInStatement(entities, inStatement, resultParamMap);
                    sb.append(resultHql);
                }
                if (isFilterable(costScenarios)) {
                    sb.append(" and  ");

                    String inStatement = " cs IN  (:costScenarios) ";
                    String resultHql = HibernateQueryUtil.splitBigInStatement(costScenarios, inStatement, resultParamMap);
                    sb.append(resultHql);
                }
                if (isFilterable(chargeCodes)) {
                    sb.append(" and  ");

                    String inStatement = " cch IN  (:chargeCodes) ";
                    String resultHql = HibernateQueryUtil.splitBigInStatement(chargeCodes, inStatement, resultParamMap);
                    sb.append(resultHql);
                }
                if (isFilterable(costComponents)) {
                    sb.append(" and ");

                    String inStatement = " cc IN  (:costComponents) ";
                    String resultHql = HibernateQueryUtil.splitBigInStatement(costComponents, inStatement, resultParamMap);
                    sb.append(resultHql);
                }

                // Orders rows by the four dimensions and then periodValue; the LinkedHashSet
                // copies below keep the first-seen order of inputs.
                sb.append(" order by e, cs, cc, cch, rvuiv.periodValue ");

                Query query = session.createQuery(sb.toString());
                if (resultParamMap != null && !resultParamMap.isEmpty()) {
                    for (String param : resultParamMap.keySet()) {
                        query.setParameterList(param, resultParamMap.get(param));
                    }
                }

                List<RVUInput> list = query.list();
                // Rows for one input resolve to the same session instance, so the set keeps each
                // input once, in query order.
                List<RVUInput> rvuList = new ArrayList(new LinkedHashSet<RVUInput>(list));

                log.info("Size of Results from DB is " + rvuList.size());

                //Now we make sure that all cached items are there in the resultset
                //Synchronize create set with list of entities, scenarios and 
                // synchronize delete set with list of entities, scenarios and chargecodes

                List<Set<DimensionInterface>> dims = new ArrayList<Set<DimensionInterface>>();

                // Copying into a HashSet throws NullPointerException if any of the four lists is
                // null, so callers must pass lists, possibly empty, even for dimensions they do
                // not filter. The sets are added in the same entity, charge code, cost component,
                // cost scenario order as in store.
                Set<DimensionInterface> eSet = new HashSet<DimensionInterface>(entities);
                dims.add(eSet);

                Set<DimensionInterface> cchSet = new HashSet<DimensionInterface>(chargeCodes);
                dims.add(cchSet);

                Set<DimensionInterface> ccSet = new HashSet<DimensionInterface>(costComponents);
                dims.add(ccSet);

                Set<DimensionInterface> csSet = new HashSet<DimensionInterface>(costScenarios);
                dims.add(csSet);

                // synchronizeResultSet receives rvuList itself, not a copy, and the size logged
                // after it is read from that same list.
                synchronizeResultSet(RVUInput.class, rvuList, dims);
                log.info("=================Size of results after sync is " + rvuList.size());

                // Copies through a LinkedHashSet again, so any repeats in the list after
                // synchronization are dropped while order is kept.
                return new ArrayList(new LinkedHashSet<RVUInput>(rvuList));
            }

        });
    }

    @Override
    public List<RVUInput> getAndCreateRVUInputs(final List<Entity> entities, final List<CostScenario> costScenarios,
            final List<CostComponent> costComponents, final List<ChargeCode> chargeCodes) {
        // This list has already been passed through synchronizeResultSet inside getRVUInputs.
        List<RVUInput> rvuList = getRVUInputs(entities, costScenarios, costComponents, chargeCodes);

        //Now we have to make sure that we have an rvu for every entity, scenario, costcomponent and chargecode
        //combination an do create them if not
        Set<RVUInput> rvuSet = new LinkedHashSet<RVUInput>(rvuList);

        log.info("Size of Results from DB is " + rvuSet.size());

        //Now we make sure that all cached items are there in the resultset
        //Synchronize create set with list of entities, scenarios and 
        // synchronize delete set with list of entities, scenarios and chargecodes

        List<Set<DimensionInterface>> dims = new ArrayList<Set<DimensionInterface>>();

        Set<DimensionInterface> eSet = new HashSet<DimensionInterface>(entities);
        dims.add(eSet);

        Set<DimensionInterface> cchSet = new HashSet<DimensionInterface>(chargeCodes);
        dims.add(cchSet);

        Set<DimensionInterface> ccSet = new HashSet<DimensionInterface>(costComponents);
        dims.add(ccSet);

        Set<DimensionInterface> csSet = new HashSet<DimensionInterface>(costScenarios);
        dims.add(csSet);

        // Runs synchronizeResultSet again, this time on the set rather than a list, with dimension
        // sets in the same order as in getRVUInputs.
        synchronizeResultSet(RVUInput.class, rvuSet, dims);
        log.info("=================Size of results after sync is " + rvuSet.size());

        //Now we have to actually create the missing rvuinputs

        for (Entity ent : entities) {
            for (CostScenario cs : costScenarios) {
                for (CostComponent cc : costComponents) {
                    for (ChargeCode cch : chargeCodes) {

                        boolean createFlag = true;

                        for (RVUInput rvui : rvuSet) {
                            // Compares with equals on each dimension, so every input already in
                            // the set must have all four dimensions non-null, or this throws
                            // NullPointerException.
                            if (rvui.getChargeCode().equals(cch) && rvui.getCostComponent().equals(cc)
                                    && rvui.getCostScenario().equals(cs) && rvui.getEntity().equals(ent)) {
                                createFlag = false;
                                break;
                            }
                        }

                        if (createFlag) {
                            // Created inputs are not stored here; registering them as created in
                            // the tracking cache is the only record this method keeps.
                            RVUInput rvu = RVUInput.createRVUInput(ent, cs, cch, cc);

                            List<DimensionInterface> createdDims = new ArrayList<DimensionInterface>();

                            // Same dimension order as store: entity, charge code, cost component,
                            // cost scenario.
                            createdDims.add(0, ent);
                            createdDims.add(1, cch);
                            createdDims.add(2, cc);
                            createdDims.add(3, cs);

                            trackingCaches.get().get(RVUInput.class).addCreated(rvu, createdDims);
                            // Adding to the set being searched means a repeated element in an
                            // input list, such as the same entity twice, finds this new input and
                            // does not create it again.
                            rvuSet.add(rvu);
                        }
                    }
                }
            }
        }

        // Order is the synchronized database rows first, followed by created inputs in loop order.
        return new ArrayList(rvuSet);
    }

    /**
     * *******************************************************
     * Returns a List of RVUInput objects where each list is unique by
     * entity, chargeCode, costComponent, costScenario
     * *******************************************************
     */
	@Override
	public List<RVUInput> getRVUInputsForShortSession(final List<Entity> entities,
			final List<CostScenario> costScenarios, final List<CostComponent> costComponents,
			final List<ChargeCode> chargeCodes) {
			// Runs the same filtered fetch as getRVUInputs but returns the deduplicated database
			// rows without calling synchronizeResultSet, so inputs recorded only in the tracking
			// cache are not merged in.
			return getHibernateTemplate().executeFind(new HibernateCallback() {
	
	
	            @Override
	            public Object doInHibernate(Session session) throws HibernateException, SQLException {
	                StringBuffer sb = new StringBuffer();
	
	                sb.append(" from ");
	                sb.append("RVUInput ");
	                sb.append(" rvui ");
	                sb.append(" left join fetch rvui.chargeCode cch ");
	                sb.append(" left join fetch rvui.entity e ");
	                sb.append(" left join fetch rvui.costScenario cs ");
	                sb.append(" left join fetch rvui.costComponent cc ");
	                sb.append(" left join fetch rvui.rvuInputValues rvuiv ");
	
	                sb.append(" where 1 = 1 ");
	
	                Map<String, List> resultParamMap = new HashMap<String, List>();
	                if (isFilterable(entities)) {
	                    sb.append(" and  ");
	
	                    String inStatement = " e IN  (:entities) ";
	                    String resultHql = HibernateQueryUtil.splitBigInStatement(entities, inStatement, resultParamMap);
	                    sb.append(resultHql);
	                }
	                if (isFilterable(costScenarios)) {
	                    sb.append(" and  ");
	
	                    String inStatement = " cs IN  (:costScenarios) ";
	                    String resultHql = HibernateQueryUtil.splitBigInStatement(costScenarios, inStatement, resultParamMap);
	                    sb.append(resultHql);
	                }
	                if (isFilterable(chargeCodes)) {
	                    sb.append(" and  ");
	
	                    String inStatement = " cch IN  (:chargeCodes) ";
	                    String resultHql = HibernateQueryUtil.splitBigInStatement(chargeCodes, inStatement, resultParamMap);
	                    sb.append(resultHql);
	                }
	                if (isFilterable(costComponents)) {
	                    sb.append(" and ");
	
	                    String inStatement = " cc IN  (:costComponents) ";
	                    String resultHql = HibernateQueryUtil.splitBigInStatement(costComponents, inStatement, resultParamMap);
	                    sb.append(resultHql);
	                }
	
	                sb.append(" order by e, cs, cc, cch, rvuiv.periodValue ");
	
	                Query query = session.createQuery(sb.toString());
	                if (resultParamMap != null && !resultParamMap.isEmpty()) {
	                    for (String param : resultParamMap.keySet()) {
	                        query.setParameterList(param, resultParamMap.get(param));
	                    }
	                }
	
	                List<RVUInput> list = query.list();
	                List<RVUInput> rvuList = new ArrayList(new LinkedHashSet<RVUInput>(list));
	
	                log.info("Size of Results from DB is " + rvuList.size());
	
	                List<Set<DimensionInterface>> dims = new ArrayList<Set<DimensionInterface>>();
	
	                Set<DimensionInterface> eSet = new HashSet<DimensionInterface>(entities);
	                dims.add(eSet);
	
	                Set<DimensionInterface> cchSet = new HashSet<DimensionInterface>(chargeCodes);
	                dims.add(cchSet);
	
	                Set<DimensionInterface> ccSet = new HashSet<DimensionInterface>(costComponents);
	                dims.add(ccSet);
	
	                Set<DimensionInterface> csSet = new HashSet<DimensionInterface>(costScenarios);
	                dims.add(csSet);
	
	                return new ArrayList(new LinkedHashSet<RVUInput>(rvuList));
	            }
	
	        });
	}
    /**
     * *******************************************************
     * Returns the defined class.
     * *******************************************************
     */
    @Override
    public Class getDomainClass() {
        return RVUInput.class;
    }
}
