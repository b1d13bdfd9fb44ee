/*
 * Reads practitioner groups for the rules layer; only the rule-based lookup is implemented, and
 * the other three lookups always throw UnsupportedOperationException.
 */
package com.renmevel.common.dao.hibernate;

import com.renmevel.common.dao.PractitionerGroupDAO;
import com.renmevel.common.domain.PractitionerGroup;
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

public class PractitionerGroupHibernateDAOImpl extends AbstractHibernateDao implements PractitionerGroupDAO, CriterionDomainDao<PractitionerGroup>{

    @Override
    public Class getDomainClass() {
        return PractitionerGroup.class;
    }

	@Override
	public List<PractitionerGroup> getPractitionersBySearchCriteria(
			String searchCriteria) {
		throw new UnsupportedOperationException();				
	}

	@Override
	public List<PractitionerGroup> getPractitionerGroups() {
		throw new UnsupportedOperationException();
	}

	@Override
	public List<PractitionerGroup> getAllCriterionDomainObjects() {		
		throw new UnsupportedOperationException();
	}

	/**
	 * Starts from an HQL query over all practitioner groups aliased p. HibernateQueryUtil adds the
	 * rule's criteria using the class-to-alias map and the attribute map from a fresh
	 * PractitionerGroup. Its result is returned as is, with no id resolution through a cache.
	 */
	@Override
	public List<PractitionerGroup> getCriterionDomainObjectsByRule(
			final UserRuleDef simpleRuleDefInfo) {
        return (List<PractitionerGroup>) getHibernateTemplate().executeFind(new HibernateCallback() {

            public Object doInHibernate(Session session) throws HibernateException, SQLException {
                StringBuffer hql = new StringBuffer();
                hql.append(" from PractitionerGroup p ");
                Map<String, String> domainAliasMap = new HashMap<String, String>();
                domainAliasMap.put("com.renmevel.common.domain.PractitionerGroup", "p");                
                Map<String, Map<String, String>> domainAttributesMap = new HashMap<String, Map<String, String>>();
                domainAttributesMap.put("com.renmevel.common.domain.PractitionerGroup", (new PractitionerGroup()).getCritAttributesMap());
                return HibernateQueryUtil.executeHibernateQueryWithBindVariables(simpleRuleDefInfo,
                                domainAliasMap, domainAttributesMap, hql, session);         
            }
        });		
	}

}
