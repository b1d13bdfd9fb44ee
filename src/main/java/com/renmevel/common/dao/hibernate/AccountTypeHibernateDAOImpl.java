/*
 * Hibernate DAO for account types that serves both plain listing and rule-based criterion lookups.
 * Listing loads every row through findAll and copies it into a typed list; rule lookups start from
 * an HQL over all account types and let HibernateQueryUtil add the rule's conditions with bind
 * variables.
 */
package com.renmevel.common.dao.hibernate;

import com.renmevel.common.dao.AccountTypeDAO;
import com.renmevel.dao.AbstractHibernateDao;
import com.renmevel.domain.AccountType;
import com.renmevel.rules.application.dao.CriterionDomainDao;
import com.renmevel.rules.domain.UserRuleDef;
import com.renmevel.rules.helper.HibernateQueryUtil;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.HibernateCallback;

public class AccountTypeHibernateDAOImpl extends AbstractHibernateDao implements AccountTypeDAO, CriterionDomainDao<AccountType>  {

    public Class getDomainClass() {
        return AccountType.class;
    }

    public List<AccountType> getAllAccountType() {
        return convertToList(super.findAll());
    }

    /**
     * Copies each element into a new typed list with a cast, so an element that is not an
     * AccountType fails with ClassCastException.
     */
    private List<AccountType> convertToList(List list){
        List<AccountType> at = new ArrayList<AccountType>();
        for (Iterator listIter = list.iterator(); listIter.hasNext();){
            AccountType accountType = (AccountType)listIter.next();
            at.add(accountType);
        }
        return at;
    }

    /**
     * Full listing is supported here and simply reuses getAllAccountType.
     */
    public List<AccountType> getAllCriterionDomainObjects() {
        return getAllAccountType();
    }

    public List<AccountType> getCriterionDomainObjectsByRule(final UserRuleDef simpleRuleDefInfo) {
        return (List<AccountType>) getHibernateTemplate().executeFind(new HibernateCallback() {
            public Object doInHibernate(Session session)
                    throws HibernateException, SQLException {
                StringBuffer hql = new StringBuffer();
                // With no select clause the query yields AccountType entities, so the util's
                // result is returned as is with no id resolution step.
                hql.append(" from AccountType  at ");

                Map<String, String> domainAliasMap = new HashMap<String, String>();
                domainAliasMap.put(AccountType.class.getName(), "at");


                Map<String, Map<String, String>> domainAttributesMap = new HashMap<String, Map<String, String>>();
                domainAttributesMap.put(AccountType.class.getName(), (new AccountType()).getCritAttributesMap());

                return HibernateQueryUtil.executeHibernateQueryWithBindVariables(simpleRuleDefInfo, domainAliasMap, domainAttributesMap, hql, session);
            }
        });
    }
}
