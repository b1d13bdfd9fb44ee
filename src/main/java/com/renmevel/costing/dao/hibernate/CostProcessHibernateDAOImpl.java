/*
 * Reads cost processes and the objects linked to them through join entities, running every query
 * inside a Spring HibernateTemplate callback with the session it supplies. Most lookups query a
 * join entity filtered by costProcess and then unwrap its linked object, either inline or through
 * two private helpers that build "from <join class> o ... where o.costProcess = :costProcess". The
 * plain loaders fetch-join collections and collapse the repeated root rows this causes. The SS
 * variants run read-only queries without fetch joins and pick single processes by filtering the
 * full list in memory. Rule-based selection hands a base query and alias maps to
 * HibernateQueryUtil.
 */
package com.renmevel.costing.dao.hibernate;

import com.renmevel.budget.domain.PersistentBudget;
import com.renmevel.codesets.domain.Hierarchy;
import com.renmevel.common.domain.FinancialSet;
import com.renmevel.common.domain.FinancialSetType;
import com.renmevel.common.domain.PayType;
import com.renmevel.costing.costingmethod.CostingMethod;
import com.renmevel.costing.dao.CostProcessDAO;
import com.renmevel.costing.domain.CostProcess;
import com.renmevel.costing.domain.CostProcessCodeGroupJn;
import com.renmevel.costing.domain.CostProcessCostScenarioJn;
import com.renmevel.costing.domain.CostProcessEntityJn;
import com.renmevel.costing.domain.CostProcessFinancialSetJoin;
import com.renmevel.costing.domain.CostProcessJoinable;
import com.renmevel.costing.domain.CostProcessOverHeadScenarioJn;
import com.renmevel.costing.domain.CostProcessPayTypeJn;
import com.renmevel.costing.domain.CostProcessPriceListJoin;
import com.renmevel.costing.domain.CostScenario;
import com.renmevel.costing.domain.OverHeadScenario;
import com.renmevel.costing.price.PriceList;
import com.renmevel.dao.AbstractHibernateDao;
import com.renmevel.domain.BaseObject;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.domain.Entity;
import com.renmevel.rules.application.dao.CriterionDomainDao;
import com.renmevel.rules.domain.UserRuleDef;
import com.renmevel.rules.helper.HibernateQueryUtil;
import com.renmevel.util.ParentChildJoinable;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.Predicate;
import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.HibernateCallback;

public class CostProcessHibernateDAOImpl extends AbstractHibernateDao implements CostProcessDAO,
        CriterionDomainDao<CostProcess> {

    @Override
    public List<CostProcess> getAllCriterionDomainObjects() {
        // Always throws; for this DAO, criterion-domain objects are only available through
        // getCriterionDomainObjectsByRule.
        throw new UnsupportedOperationException();
    }

    @Override
    public List<CostProcess> getAllCostProcesses() {
        return getHibernateTemplate().executeFind(new HibernateCallback() {

            public Object doInHibernate(Session session) throws HibernateException, SQLException {
                StringBuffer sb = new StringBuffer();
                sb.append(" from CostProcess cp ");
                // Every association is a left join fetch, so processes with none of these joins
                // are still returned, and their collections are initialized by this same query.
                sb.append(" left join fetch cp.costProcessFinancialSetJoins cpfsj ");
                sb.append(" left join fetch cpfsj.financialSet ");
                sb.append(" left join fetch cp.costProcessPriceListJoins cpplj ");
                sb.append(" left join fetch cpplj.priceList ");
                sb.append(" left join fetch cp.costProcessOverHeadScenarioJns cpohj ");
                sb.append(" left join fetch cpohj.overHeadScenario ");
                sb.append(" left join fetch cp.costProcessEntityJns cpe ");
                sb.append(" left join fetch cp.costProcessCostingMethodJns cpcm ");
                sb.append(" left join fetch cpcm.costingMethod ");
                sb.append(" left join fetch cp.costProcessPayTypeJns cppt ");
                sb.append(" left join fetch cppt.payType ");

                Query q = session.createQuery(sb.toString());

                List<CostProcess> cpList = q.list();
                // Fetching several collections makes the SQL return one row per combination of
                // joined children, so the same CostProcess instance appears many times in the
                // list. For example, a process with two price lists and three pay types arrives
                // six times and leaves once. The HashSet collapses the repeats but gives no
                // defined order.
                return new ArrayList<CostProcess>(new HashSet(cpList));
            }
        });
    }

    @Override
    public List<CostProcess> getSSAllCostProcesses() {
        return getHibernateTemplate().executeFind(new HibernateCallback() {
            public Object doInHibernate(Session session) throws HibernateException, SQLException {
                StringBuffer sb = new StringBuffer();
                // There are no fetch joins here, so the returned processes carry uninitialized
                // associations. setReadOnly stops the session from dirty-checking them, so changes
                // made to them are not flushed.
                sb.append(" from CostProcess cp ");
                Query q = session.createQuery(sb.toString());
                q.setReadOnly(true);

                return q.list();
            }
        });
    }

    @Override
    public Class getDomainClass() {
        return CostProcess.class;
    }

    @Override
    public List<CostProcess> getCriterionDomainObjectsByRule( final UserRuleDef simpleRuleDefInfo) {

        return (List<CostProcess>) getHibernateTemplate().executeFind(new HibernateCallback() {
            @Override
            public Object doInHibernate(Session session) throws HibernateException, SQLException {
                StringBuffer hql = new StringBuffer();
                hql.append(" from CostProcess cp ");

                // Both maps use the fully qualified class name as key. The alias cp is the one
                // declared in the base HQL above.
                Map<String, String> domainAliasMap = new HashMap<String, String>();
                domainAliasMap.put("com.renmevel.costing.domain.CostProcess", "cp");

                Map<String, Map<String, String>> domainAttributesMap = new HashMap<String, Map<String, String>>();
                // A fresh CostProcess is created only to read its criteria attribute map.
                domainAttributesMap.put("com.renmevel.costing.domain.CostProcess", new CostProcess()
                        .getCritAttributesMap());

                return HibernateQueryUtil.executeHibernateQueryWithBindVariables(simpleRuleDefInfo,
                        domainAliasMap, domainAttributesMap, hql, session);
            }
        });

    }

    @Override
    public CostProcess getCostProcessByName(final String name) {
        // Loads every process with all fetch joins and matches the description case-insensitively
        // in memory. CollectionUtils.find returns the first match in the deduplicated list, or
        // null when nothing matches.
        List<CostProcess> cpList = getAllCostProcesses();
        CostProcess cp = (CostProcess) CollectionUtils.find(cpList, new Predicate() {

            @Override
            public boolean evaluate(Object obj) {
                CostProcess cp = (CostProcess) obj;
                if (cp.getDescription().equalsIgnoreCase(name)) {
                    return true;
                }
                return false;
            }

        });
        getCostScenarioByCostProcess(cp);
        return cp;
    }

    @Override
    public List<CostScenario> getCostScenarioByCostProcess(final CostProcess costProcess) {
        return getHibernateTemplate().executeFind(new HibernateCallback() {

            public Object doInHibernate(Session session) throws HibernateException, SQLException {
                // Uses two queries. The first reads the join rows to find which scenarios belong
                // to the process; the second reloads those scenarios by id with their component
                // and entity charge-code collections fetched.
                StringBuffer sb = new StringBuffer();
                sb.append(" from CostProcessCostScenarioJn cpcsj ");
                sb.append(" left join fetch cpcsj.costScenario cs ");
                sb.append(" where cpcsj.costProcess = :costProcess ");

                Query query = session.createQuery(sb.toString());
                query.setParameter("costProcess", costProcess);
                List<CostScenario> costScenarios = new ArrayList<CostScenario>();
                List<CostProcessCostScenarioJn> list = query.list();
                for (CostProcessCostScenarioJn cpcsj : list) {
                    CostScenario cs = cpcsj.getCostScenario();
                    costScenarios.add(cs);
                }

                List<Long> costScenarioIds = new ArrayList<Long>();
                for (CostScenario cs : costScenarios) {
                    costScenarioIds.add(cs.getObjectId());
                }
                // Returning early avoids binding an empty list to the IN clause of the second
                // query, which would otherwise render an empty IN list in SQL.
                if (costScenarioIds.isEmpty()) {
                    return new ArrayList<CostScenario>();
                }

                // second query fetches the cost components and entity charge codes of the found scenarios
                sb = new StringBuffer();
                sb.append(" from CostScenario cs ");
                sb.append(" left join fetch cs.costScenarioCostComponentJoins cscoj ");
                sb.append(" left join fetch cscoj.costComponent cc ");
                sb.append(" left join fetch cs.costScenarioEntityChargeCodeJoins cseccj ");
                sb.append(" left join fetch cseccj.entity e");
                sb.append(" left join fetch cseccj.chargeCode chc ");
                sb.append(" where cs.objectId IN (:costScenarioIds) ");

                query = session.createQuery(sb.toString());
                query.setParameterList("costScenarioIds", costScenarioIds);
                List<CostScenario> csList = query.list();
                if (csList != null) {
                    // The fetch joins repeat each scenario once per joined child row.
                    // LinkedHashSet removes the repeats while keeping the order in which scenarios
                    // first appear.
                    return new ArrayList(new LinkedHashSet(csList));
                } else {
                    return csList;
                }
            }
        });
    }

    @Override
    public HashMap<FinancialSetType, FinancialSet> getFinancialSetByCostProcess(final CostProcess costProcess) {

        HashMap<FinancialSetType, FinancialSet> costProcessFinancialSets = (HashMap<FinancialSetType, FinancialSet>) getHibernateTemplate()
                .execute(new HibernateCallback() {

                    public Object doInHibernate(Session session) throws HibernateException, SQLException {
                        StringBuffer sb = new StringBuffer();
                        sb.append(" from CostProcessFinancialSetJoin cpfsj ");
                        sb.append(" left join fetch cpfsj.financialSet fs ");
                        sb.append(" where cpfsj.costProcess = :costProcess ");

                        Query query = session.createQuery(sb.toString());
                        query.setParameter("costProcess", costProcess);
                        query.setReadOnly(true);

                        HashMap<FinancialSetType, FinancialSet> financialSetMap = new HashMap<FinancialSetType, FinancialSet>();
                        List<CostProcessFinancialSetJoin> list = query.list();
                        // The map is keyed by each join's financial set type. If two joins share a
                        // type, the one read later replaces the earlier one.
                        for (CostProcessFinancialSetJoin cpfsj : list) {

                            financialSetMap.put(cpfsj.getFinancialSetType(), cpfsj.getFinancialSet());
                        }

                        return financialSetMap;

                    }
                });
        return costProcessFinancialSets;
    }

    @Override
    public List<PriceList> getPriceListByCostProcess(final CostProcess costProcess) {
        return getHibernateTemplate().executeFind(new HibernateCallback() {

            public Object doInHibernate(Session session) throws HibernateException, SQLException {
                StringBuffer sb = new StringBuffer();
                // Fetching the price items and their charge codes initializes them along with each
                // price list. Lists are returned in the order of the join rows.
                sb.append(" from CostProcessPriceListJoin cpprlj ");
                sb.append(" left join fetch cpprlj.priceList pl ");
                sb.append(" left join fetch pl.priceItems pi ");
                sb.append(" left join fetch pi.chargeCode cc ");
                sb.append(" where cpprlj.costProcess = :costProcess ");

                Query query = session.createQuery(sb.toString());
                query.setParameter("costProcess", costProcess);
                List<PriceList> priceLists = new ArrayList<PriceList>();
                List<CostProcessPriceListJoin> list = query.list();
                for (CostProcessPriceListJoin cpprlj : list) {
                    PriceList pl = cpprlj.getPriceList();
                    priceLists.add(pl);
                }

                return priceLists;
            }
        });
    }

    @Override
    public CostProcess getSSCostProcessByName(final String name) {
        // Searches the read-only list without fetch joins, so the returned process has no
        // preloaded collections, unlike getCostProcessByName.
        List<CostProcess> cpList = getSSAllCostProcesses();
        CostProcess cp = (CostProcess) CollectionUtils.find(cpList, new Predicate() {

            @Override
            public boolean evaluate(Object obj) {
                CostProcess cp = (CostProcess) obj;
                if (cp.getDescription().equalsIgnoreCase(name)) {
                    return true;
                }
                return false;
            }

        });

        return cp;
    }

    @Override
    public List<CostProcess> getCostProcessByScenario(final CostScenario scenario) {
        return (List<CostProcess>) getHibernateTemplate().execute(new HibernateCallback() {
            public Object doInHibernate(Session session) throws HibernateException, SQLException {
                // Matches processes whose costScenario property equals the given scenario; the
                // results are read-only.
                String queryStr = " from CostProcess cp  where cp.costScenario = :costScenario ";
                Query query = session.createQuery(queryStr);
                query.setParameter("costScenario", scenario);
                query.setReadOnly(true);
                return query.list();
            }
        });
    }

    @Override
    public List<CostingMethod> getCostingMethedByCostProcess(final CostProcess costProcess) {
        throw new UnsupportedOperationException();
    }

    @Override
    public List<Entity> getEntityByCostProcess(final CostProcess costProcess) {
        return (List<Entity>) getHibernateTemplate().execute(new HibernateCallback() {
            @Override
            public Object doInHibernate(Session session) throws HibernateException, SQLException {
                // Unwraps each CostProcessEntityJn's child. Class.cast throws ClassCastException
                // if a child is not an Entity.
                return loadRelatedObjectByCostProcess(costProcess, session, CostProcessEntityJn.class, null,
                        Entity.class);
            }
        });
    }

    @Override
    public Map<DimensionsEnum, Hierarchy> getHierarchyByCostProcess(final CostProcess costProcess) {
        return (Map<DimensionsEnum, Hierarchy>) getHibernateTemplate().execute(new HibernateCallback() {
            @Override
            public Object doInHibernate(Session session) throws HibernateException, SQLException {

                // Each code-group join carries an indicator naming its dimension. The map keeps
                // one hierarchy per dimension, so a later join for the same dimension overwrites
                // an earlier one.
                List<CostProcessCodeGroupJn> groups = loadRelatedObjectJoinByCostProcess(costProcess, session,
                        CostProcessCodeGroupJn.class, null);
                Map<DimensionsEnum, Hierarchy> result = new HashMap<DimensionsEnum, Hierarchy>();
                for (CostProcessCodeGroupJn element : groups) {
                    result.put(element.getIndicator().getDimensionsEnum(), element.getCodeGroup());
                }
                return result;
            }
        });
    }

    @Override
    public OverHeadScenario getOverHeadScenarioByCostProcess(final CostProcess costProcess) {
        // These join clauses refer to alias o, the alias that loadRelatedObjectJoinByCostProcess
        // gives the join entity, so this text only fits that helper. It is built once outside the
        // callback and captured as a final string.
        StringBuffer sb = new StringBuffer();
        sb.append(" left join fetch o.overHeadScenario oh ");
        sb.append(" left join fetch oh.ohSEntityJns  e");
        sb.append(" left join fetch oh.ohSDepartmentJns dept ");
        sb.append(" left join fetch oh.ohSAccountJns ac ");
        sb.append(" left join fetch oh.ohSAccountCodeGroupJns acg ");
        sb.append(" left join fetch oh.ohSCodeGroupJns cg ");
        sb.append(" left join fetch oh.ohSFinancialSetJns fs ");
        final String joinString = sb.toString();

        return (OverHeadScenario) getHibernateTemplate().execute(new HibernateCallback() {

            public Object doInHibernate(Session session) throws HibernateException, SQLException {

                List<CostProcessOverHeadScenarioJn> list = loadRelatedObjectJoinByCostProcess(costProcess, session,
                        CostProcessOverHeadScenarioJn.class, joinString);
                // Only the first join row's overhead scenario is returned, with its entity,
                // department, account, code group and financial set joins fetched. Null is
                // returned when the process has no such join.
                if (list != null && !list.isEmpty()) {
                    return list.get(0).getOverHeadScenario();
                }
                return null;
            }

        });
    }

    @Override
    public List<PayType> getPayTypeByCostProcess(final CostProcess costProcess) {
        return (List<PayType>) getHibernateTemplate().execute(new HibernateCallback() {
            @Override
            public Object doInHibernate(Session session) throws HibernateException, SQLException {

                // Pay types are read through the generic unwrapping helper and then copied into a
                // new list.
                List<PayType> list1 = loadRelatedObjectByCostProcess(costProcess, session, CostProcessPayTypeJn.class,
                        null, PayType.class);
                List<DimensionInterface> result = new ArrayList<DimensionInterface>();
                result.addAll(list1);
                return result;
            }
        });
    }

    @Override
    public CostProcess getSSCostProcessById(final Long costProcessId) {
        // Uses the same in-memory scan as getSSCostProcessByName but matches on objectId. Because
        // it uses equals, Long ids compare by value.
        List<CostProcess> cpList = getSSAllCostProcesses();
        CostProcess cp = (CostProcess) CollectionUtils.find(cpList, new Predicate() {

            @Override
            public boolean evaluate(Object obj) {
                CostProcess cp = (CostProcess) obj;
                if (cp.getObjectId().equals(costProcessId)) {
                    return true;
                }
                return false;
            }

        });

        return cp;
    }

    @Override
    public PersistentBudget getFinancialSetByTypeForCostProcess(final CostProcess costProcess,
            final FinancialSetType financialSetType) {

        PersistentBudget budget = (PersistentBudget) getHibernateTemplate().execute(new HibernateCallback() {

            public Object doInHibernate(Session session) throws HibernateException, SQLException {
                // Runs the same query as getFinancialSetByCostProcess but stops at the first join
                // whose type is the same object as financialSetType, compared with ==. Returns
                // null when no join matches.
                StringBuffer sb = new StringBuffer();
                sb.append(" from CostProcessFinancialSetJoin cpfsj ");
                sb.append(" left join fetch cpfsj.financialSet fs ");
                sb.append(" where cpfsj.costProcess = :costProcess ");

                Query query = session.createQuery(sb.toString());
                query.setParameter("costProcess", costProcess);
                query.setReadOnly(true);

                PersistentBudget persistentBudget = null;
                List<CostProcessFinancialSetJoin> list = query.list();
                for (CostProcessFinancialSetJoin cpfsj : list) {
                    if (cpfsj.getFinancialSetType() == financialSetType) {
                        return cpfsj.getFinancialSet();
                    }
                }
                return null;
            }
        });
        return budget;
    }

    private <T extends ParentChildJoinable> List<T> loadRelatedObjectJoinByCostProcess(final CostProcess costProcess,
            Session session, Class<T> tClass, final String joinString) {
        // Builds the HQL from the join class's fully qualified name with alias o. For
        // CostProcessCodeGroupJn and no joins, it yields "from
        // com.renmevel.costing.domain.CostProcessCodeGroupJn o where o.costProcess =
        // :costProcess". A null or blank joinString adds nothing, and any joinString that is given
        // must use alias o.
        StringBuffer sb = new StringBuffer();
        sb.append(" from ");
        sb.append(tClass.getName());
        sb.append(" o ");
        if (joinString != null && joinString.trim().length() > 0) {
            sb.append(joinString);
        }
        sb.append(" where o.costProcess = :costProcess ");

        Query query = session.createQuery(sb.toString());
        query.setParameter("costProcess", costProcess);
        // The cast is unchecked. The join entities themselves are returned, in query order, with
        // no deduplication.
        @SuppressWarnings("unchecked")
        List<T> result = query.list();
        return result;
    }

    private <T extends CostProcessJoinable, C extends BaseObject> List<C> loadRelatedObjectByCostProcess(final CostProcess costProcess,
            Session session, Class<T> tClass, final String joinString, Class<C> cClass) {
        // Builds the same query as loadRelatedObjectJoinByCostProcess, then returns each join
        // row's getChild() cast to cClass instead of the join rows, keeping query order and any
        // repeats.
        StringBuffer sb = new StringBuffer();
        sb.append(" from ");
        sb.append(tClass.getName());
        sb.append(" o ");
        if (joinString != null && joinString.trim().length() > 0) {
            sb.append(joinString);
        }
        sb.append(" where o.costProcess = :costProcess ");

        Query query = session.createQuery(sb.toString());
        query.setParameter("costProcess", costProcess);
        List<C> result = new ArrayList<C>();
        List<T> list = query.list();
        for (CostProcessJoinable element : list) {
            result.add(cClass.cast(element.getChild()));
        }
        return result;
    }
}
