/*
 * Hibernate DAO for care delivery networks that only answers rule-based criterion lookups. The
 * base HQL selects every network under alias cdn, and HibernateQueryUtil adds the rule's
 * conditions through bind variables using the network's criterion attribute map.
 */
package com.renmevel.common.dao.hibernate;

import com.renmevel.common.dao.CareDeliveryNetworkDAO;
import com.renmevel.common.domain.CareDeliveryNetwork;
import com.renmevel.dao.AbstractHibernateDao;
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

public class CareDeliveryNetworkHibernateDAOImpl extends AbstractHibernateDao implements CareDeliveryNetworkDAO, CriterionDomainDao<CareDeliveryNetwork> {

    public Class getDomainClass() {
        return CareDeliveryNetwork.class;
    }

    public List<CareDeliveryNetwork> getAllCriterionDomainObjects() {
        // Listing every network as criterion objects is not supported and throws
        // UnsupportedOperationException.
        throw new UnsupportedOperationException();
    }


    public List<CareDeliveryNetwork> getCriterionDomainObjectsByRule(final UserRuleDef simpleRuleDefInfo) {
        return (List<CareDeliveryNetwork>) getHibernateTemplate().executeFind(new HibernateCallback() {
            public Object doInHibernate(Session session)
                    throws HibernateException, SQLException {
                StringBuffer hql = new StringBuffer();

                hql.append(" from CareDeliveryNetwork cdn ");

                // The alias map and the attribute map share the class-name key, linking alias cdn
                // with the attributes taken from a fresh CareDeliveryNetwork.
                Map<String, String> domainAliasMap = new HashMap<String, String>();

                domainAliasMap.put(CareDeliveryNetwork.class.getName(), "cdn");

                Map<String, Map<String, String>> domainAttributesMap = new HashMap<String, Map<String, String>>();

                domainAttributesMap.put(CareDeliveryNetwork.class.getName(), (new CareDeliveryNetwork()).getCritAttributesMap());

                // The query has no select clause, so the entities returned by the util are passed
                // back unchanged.
                return HibernateQueryUtil.executeHibernateQueryWithBindVariables(simpleRuleDefInfo, domainAliasMap, domainAttributesMap, hql, session);
            }
        });
    }
}
