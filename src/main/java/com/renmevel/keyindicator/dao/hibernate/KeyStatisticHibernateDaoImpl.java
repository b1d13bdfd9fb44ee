/*
 * Hibernate DAO for KeyStatistic that also serves as a CriterionDomainDao, so rule definitions can
 * select statistics. Rule-based lookup runs inside a HibernateTemplate callback. The callback
 * starts from a base HQL query and passes the rule, together with alias and attribute maps keyed
 * by the domain class name, to HibernateQueryUtil, which executes it with bind variables. Fetching
 * every criterion object is rejected outright.
 */
package com.renmevel.keyindicator.dao.hibernate;

import com.renmevel.dao.AbstractHibernateDao;
import com.renmevel.keyindicator.dao.KeyStatisticDAO;
import com.renmevel.keyindicator.domain.KeyStatistic;
import com.renmevel.rules.application.dao.CriterionDomainDao;
import com.renmevel.rules.domain.UserRuleDef;
import com.renmevel.rules.helper.HibernateQueryUtil;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.HibernateCallback;

public class KeyStatisticHibernateDaoImpl extends AbstractHibernateDao implements
		KeyStatisticDAO, CriterionDomainDao<KeyStatistic> {

	public Class getDomainClass() {
		return KeyStatistic.class;
	}

    /**
     * Callers must use getCriterionDomainObjectsByRule, because this method always throws.
     */
    public List<KeyStatistic> getAllCriterionDomainObjects() {
        throw new UnsupportedOperationException();
    }


    public List<KeyStatistic> getCriterionDomainObjectsByRule(final UserRuleDef simpleRuleDefInfo) {
        // executeFind runs the callback in a Hibernate session and expects the callback to return
        // a List.
        List<KeyStatistic> domainObjects = getHibernateTemplate().executeFind(
            new HibernateCallback() {
                public Object doInHibernate(Session session) throws HibernateException, SQLException {
                    // build query
                    StringBuffer hql = new StringBuffer();
                    // The alias "k" here must match the alias registered in domainAliasMap, or the
                    // rule's criteria would refer to an undefined alias.
                    hql.append(" from KeyStatistic k ");
                    // domain class to alias map
                    Map<String, String> domainAliasMap = new HashMap<String, String>();
                    domainAliasMap.put("com.renmevel.keyindicator.domain.KeyStatistic", "k");
                    // domain class to attributes map
                    Map<String, Map<String, String>> domainAttributesMap = new HashMap<String, Map<String, String>>();
                    // A fresh KeyStatistic instance is created only to obtain its criterion
                    // attribute map, keyed by the same fully qualified class name as the alias
                    // map.
                    domainAttributesMap.put("com.renmevel.keyindicator.domain.KeyStatistic", new KeyStatistic().getCritAttributesMap());
                    // return result list
                    return HibernateQueryUtil.executeHibernateQueryWithBindVariables(simpleRuleDefInfo, domainAliasMap, domainAttributesMap, hql, session);
                }
            }
        );
        
        return domainObjects;
    }
    
}
