/*
 * Hibernate DAO for account codes that serves rule-criterion lookups, category filters and a full
 * load, each run inside a HibernateTemplate callback. Rule lookups build a base HQL, describe its
 * aliases and their attributes in two maps, and let HibernateQueryUtil add the rule's conditions
 * with bind variables and run the query. The list of account categories is fixed in code rather
 * than read from the database.
 */
package com.renmevel.common.dao.hibernate;

import com.renmevel.common.dao.AccountCodeDAO;
import com.renmevel.domain.AccountCategory;
import com.renmevel.domain.AccountCode;
import com.renmevel.rules.application.dao.CriterionDomainDao;
import com.renmevel.rules.domain.UserRuleDef;
import com.renmevel.rules.helper.HibernateQueryUtil;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.HibernateCallback;

public class AccountCodeHibernateDAOImpl extends SecurableDimensionHibernateDAOImpl implements AccountCodeDAO,
        CriterionDomainDao<AccountCode>  {

    public Class getDomainClass() {
        return AccountCode.class;
    }

    public List<AccountCode> getAllCriterionDomainObjects() {
        // Listing every account code as criterion objects is not supported; callers must use
        // getCriterionDomainObjectsByRule instead.
        throw new UnsupportedOperationException();
    }

    public List<AccountCode> getCriterionDomainObjectsByRule(final UserRuleDef simpleRuleDefInfo) {
        return (List<AccountCode>) getHibernateTemplate().executeFind(new HibernateCallback() {
            public Object doInHibernate(Session session)
                    throws HibernateException, SQLException {
                StringBuffer hql = new StringBuffer();
                // Only object ids are selected; the ids, with the AccountCode class name, go to
                // resolveObjectIdsFromGlobalCache and its result is what the callback returns.
                hql.append(" select ac.objectId ");
                hql.append(" from AccountCode  ac ");
                hql.append(" join ac.codeSet cs ");

                // Both maps use the same class-name keys, pairing alias ac with the attribute map
                // of a fresh AccountCode and alias cs with the shared CRIT_ATTR_MAP.
                Map<String, String> domainAliasMap = new HashMap<String, String>();
                domainAliasMap.put(AccountCode.class.getName(), "ac");
                domainAliasMap.put("com.renmevel.codesets.domain.CodeSet", "cs");

                Map<String, Map<String, String>> domainAttributesMap = new HashMap<String, Map<String, String>>();
                domainAttributesMap.put(AccountCode.class.getName(), (new AccountCode()).getCritAttributesMap());
                domainAttributesMap.put("com.renmevel.codesets.domain.CodeSet", CommonCriterionDomainDAOImpl.CRIT_ATTR_MAP);

                return resolveObjectIdsFromGlobalCache(HibernateQueryUtil.executeHibernateQueryWithBindVariables(simpleRuleDefInfo, domainAliasMap, domainAttributesMap, hql, session), AccountCode.class.getName());

            }
        });
    }
    
    public List<AccountCode> getAccountsByCategory(final List<String> accountCategory){
        return (List<AccountCode>) getHibernateTemplate().executeFind(new HibernateCallback() {
            public Object doInHibernate(Session session)
                    throws HibernateException, SQLException {
                final StringBuffer sb = new StringBuffer();
                sb.append(" from AccountCode ac ");
                // join fetch loads each code's category in the same query, and setParameterList
                // binds the whole category list as the one named IN parameter.
                sb.append(" join fetch ac.accountCategory cat ");
                sb.append(" where cat.code IN ( :accountCategory ) ");

                final Query query = session.createQuery(sb.toString());
                query.setParameterList("accountCategory", accountCategory);
                
                return query.list();
            }
        });
    }
    
   
    public List<AccountCategory> getAccountCategories() {
        // Built on every call from four fixed category codes, so each caller gets a new list and
        // no query is run.
        List<AccountCategory> accountCategories = new ArrayList<AccountCategory>();
        accountCategories.add(new AccountCategory("D"));
        accountCategories.add(new AccountCategory("E"));
        accountCategories.add(new AccountCategory("R"));
        accountCategories.add(new AccountCategory("T"));
        return accountCategories;
    }

    @Override
    public List<AccountCode> loadAll() {
        return (List<AccountCode>) getHibernateTemplate().executeFind(new HibernateCallback() {
            public Object doInHibernate(Session session)
                    throws HibernateException, SQLException {
                final StringBuffer sb = new StringBuffer();
                sb.append(" from AccountCode ac ");
                // Left joins keep codes that have no account type or no code set, while the
                // fetches load both associations together with the codes.
                sb.append(" left join fetch ac.accountType atype ");
                sb.append(" left join fetch ac.codeSet cs ");
                final Query query = session.createQuery(sb.toString());
                
                return query.list();
            }
        });
    }
    
    
}
