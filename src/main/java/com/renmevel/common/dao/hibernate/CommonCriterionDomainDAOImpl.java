/*
 * Queries criterion domain classes that are named by their fully qualified class name. Static
 * maps, shared by every instance and call, hold per-domain join-fetch fragments, aliases for
 * related domains, and attribute maps for conditions. Listing all objects of a domain builds "from
 * Class o" plus any join fragment. The rule-based search takes the first criterion domain of the
 * rule base, gives it alias "o", and passes the HQL and maps to HibernateQueryUtil.
 */
package com.renmevel.common.dao.hibernate;

import com.renmevel.budget.domain.PersistentBudget;
import com.renmevel.common.dao.CommonCriterionDomainDAO;
import com.renmevel.costing.domain.OverHeadScenario;
import com.renmevel.dao.AbstractHibernateDao;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.rules.application.CriterionDomainObject;
import com.renmevel.rules.domain.CritDomainDefJoin;
import com.renmevel.rules.domain.CriterionDomainDef;
import com.renmevel.rules.domain.RuleBaseMeta;
import com.renmevel.rules.domain.UserRuleDef;
import com.renmevel.rules.helper.HibernateQueryUtil;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.hibernate.CacheMode;
import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.HibernateCallback;

public class CommonCriterionDomainDAOImpl extends AbstractHibernateDao implements
        CommonCriterionDomainDAO {
    private static final Logger LOG = Logger.getLogger(CommonCriterionDomainDAOImpl.class.getName());
    /**
     * Keyed by fully qualified class name. The values are join-fetch fragments appended after
     * "from X o", so they must refer to the alias "o".
     */
    private static Map<String, String> critDomainJoinStringMap = new HashMap<String, String>();
    /**
     * This shared static map holds the aliases of joined domains; each rule call works on its own
     * copy, in which it puts its domain name with alias "o".
     */
    private static Map<String, String> domainAliasMap;
    /**
     * The default attribute map, mapping code and description to themselves. CodeSet uses it, and
     * so does any rule domain that cannot be instantiated.
     */
    public static final Map<String, String> CRIT_ATTR_MAP;
    /**
     * Attribute maps keyed by fully qualified domain name. The rule search writes an entry into
     * this same map for each domain it queries.
     */
    private static Map<String, Map<String, String>> domainAttributesMap;

    static {
        // The fetched code set gets alias "cs", which matches the alias registered for CodeSet in
        // domainAliasMap.
        critDomainJoinStringMap.put("com.renmevel.domain.DepartmentCode", " join fetch o.codeSet cs ");
        // add more join fetch
        critDomainJoinStringMap.put("com.renmevel.costing.domain.OverHeadScenario", " left join fetch o.ohSEntityJns  e "
                                    + "left join fetch o.ohSDepartmentJns dept " +
                                    " left join fetch o.ohSAccountJns ac " + 
                                    " left join fetch o.ohSAccountCodeGroupJns acg " + 
                                    " left join fetch o.ohSCodeGroupJns cg " +
                                    " left join fetch o.ohSFinancialSetJns fs ");


        domainAliasMap = new HashMap<String, String>();
        domainAliasMap.put("com.renmevel.codesets.domain.CodeSet", "cs");
        domainAliasMap.put("com.renmevel.budget.domain.PersistentBudget", "pb");

        CRIT_ATTR_MAP = new HashMap<String, String>();
        CRIT_ATTR_MAP.put("code", "code");
        CRIT_ATTR_MAP.put("description", "description");

        domainAttributesMap = new HashMap<String, Map<String, String>>();
        domainAttributesMap.put("com.renmevel.codesets.domain.CodeSet", CRIT_ATTR_MAP);
        // These attribute maps come from throwaway instances created once, when the class loads.
        domainAttributesMap.put("com.renmevel.budget.domain.PersistentBudget",
                                new PersistentBudget().getCritAttributesMap());

        domainAttributesMap.put("com.renmevel.costing.domain.OverHeadScenario",
                                new OverHeadScenario().getCritAttributesMap());

    }

    /**
     * A listing needs a domain name, so the no-argument form is unsupported.
     */
    @Override
    public List<DimensionInterface> getAllCriterionDomainObjects() {
        throw new UnsupportedOperationException (); 
    }

    
    @Override
    public List<DimensionInterface> getAllCriterionDomainObjects (final String domainName) {
        // getDomainClass returns null for a name that cannot be loaded, so domainName must be a
        // loadable class name.
        final String className = getDomainClass(domainName).getName();
        // Null when the domain has no registered join fragment; the query is then a plain "from X
        // o".
        final String join = critDomainJoinStringMap.get(domainName);
        return getHibernateTemplate().executeFind(new HibernateCallback() {
            public Object doInHibernate(Session session) throws HibernateException,
                                                                SQLException {
                StringBuffer hql = new StringBuffer();
                hql.append(" from ");
                hql.append(className);
                hql.append(" o ");
                if(join != null){
                    hql.append(join);
                }

                // Sets the session's cache mode to NORMAL before the query runs.
                session.setCacheMode(CacheMode.NORMAL);
                Query query = session.createQuery(hql.toString());
                return query.list();
            }
        });

    }


    /**
     * Returns null, not an empty list, when the rule base has no criterion domains or the domain
     * name is malformed.
     */
    public List<DimensionInterface> getCriterionDomainObjectsByRule(final UserRuleDef simpleRuleDefInfo){
        final RuleBaseMeta ruleBase = simpleRuleDefInfo.getRuleBase();
        Set<CritDomainDefJoin> critDoaminjns = ruleBase.getCritDomainList();
        List<CriterionDomainDef> critDomains = new ArrayList<CriterionDomainDef>();
        // getCritDomainList returns a Set, so which domain counts as first follows that set's
        // iteration order.
        for(CritDomainDefJoin jn : critDoaminjns){
            CriterionDomainDef critDomain = jn.getCritDomain();
            critDomains.add(critDomain);
        }
        if(critDomains.isEmpty()){
            return null;
        }
        
        // only the first criterion domain is used
        final CriterionDomainDef critDomain = critDomains.get(0);
        final String domainName = critDomain.getDomainName();
        int index = domainName.lastIndexOf(".");
        // Rejects a name ending in a dot, such as "a.b.", where the index plus one equals the
        // length. A name with no dot gives index -1, so the whole name is kept.
        if(index + 1 >= domainName.length()){
            LOG.error("Error on CriterionDomain name[" + domainName + "], can't execute the rule:" +
                      simpleRuleDefInfo.getRuleName());
            return null;
            
        }
        // The HQL from clause uses the unqualified class name, e.g.
        // "com.renmevel.costing.domain.OverHeadScenario" becomes "OverHeadScenario".
        final String className = domainName.substring(index + 1);
        final String join = critDomainJoinStringMap.get(domainName);
        // If the rule's domain is already in the shared alias map, for example CodeSet, its alias
        // becomes "o" in this copy only.
        final Map<String, String> aliasMap = new HashMap<String, String>(domainAliasMap);
        aliasMap.put(domainName, "o");
        
        return getHibernateTemplate().executeFind(new HibernateCallback() {
            public Object doInHibernate(Session session) throws HibernateException,
                                                                SQLException {
                StringBuffer hql = new StringBuffer();
                hql.append(" from ");
                hql.append(className);
                hql.append(" o ");
                if(join != null){
                    hql.append(join);
                }
                
                // This is the shared static map itself, not a copy, so the entry written below
                // stays for later calls.
                Map<String, Map<String, String>> domainAttriMap = domainAttributesMap;
                
                boolean isAddCommonMap = true;
                try {
                    // The domain class needs an accessible no-argument constructor. Any of the
                    // three caught reflective failures leaves isAddCommonMap true.
                    domainAttriMap.put(domainName, ((CriterionDomainObject)Class.forName(domainName).newInstance()).getCritAttributesMap());
                    isAddCommonMap = false;
                } catch (InstantiationException e) {
                    LOG.error("Error on getting instance of " + domainName, e);    
                } catch (IllegalAccessException e) {
                    LOG.error("Error on getting instance of " + domainName, e);    
                } catch (ClassNotFoundException e) {
                    LOG.error("Error on getting instance of " + domainName, e);    
                }
                // Falls back to the code and description attributes when the domain's own map
                // could not be obtained.
                if(isAddCommonMap){
                    domainAttriMap.put(domainName, CRIT_ATTR_MAP);
                }

                session.setCacheMode(CacheMode.NORMAL);
                return HibernateQueryUtil.executeHibernateQueryWithBindVariables(simpleRuleDefInfo,
                                                                                 aliasMap,
                                                                                 domainAttriMap,
                                                                                 hql,
                                                                                 session);
            }
        });
    }

    /**
     * Logs and returns null when the class cannot be found, rather than throwing.
     */
    @Override
    public Class getDomainClass(String domainName) {
        try {
            return Class.forName(domainName);
        } catch (ClassNotFoundException e) {
            LOG.error("getDomainClass Error: " + domainName, e);
            return null;
        }
    }

    /**
     * This DAO serves many domain classes, so there is no single one to report.
     */
    public Class getDomainClass() {
        throw new UnsupportedOperationException(); 
    }
}
