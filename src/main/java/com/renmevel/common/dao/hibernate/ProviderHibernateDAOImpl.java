/*
 * Hibernate data access for Provider. It exposes a rule-driven query through HibernateQueryUtil
 * and rejects the request for all criterion objects.
 */
package com.renmevel.common.dao.hibernate;

import com.renmevel.common.dao.ProviderDAO;
import com.renmevel.common.domain.Provider;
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

public class ProviderHibernateDAOImpl extends AbstractHibernateDao implements ProviderDAO, CriterionDomainDao<Provider> {

	@Override
	public Class getDomainClass() {
		return Provider.class;
	}

	@Override
	public List<Provider> getAllCriterionDomainObjects() {
		throw new UnsupportedOperationException();
	}

	@Override
	public List<Provider> getCriterionDomainObjectsByRule(final UserRuleDef simpleRuleDefInfo) {
		return (List<Provider>) getHibernateTemplate().executeFind(new HibernateCallback() {

			@Override
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				StringBuffer hql = new StringBuffer();
				// The full Provider entity is selected, so the helper's result is returned as-is.
				// The Practitioner and ServiceLine DAOs instead select ids and resolve them from
				// the cache.
				hql.append(" from Provider p ");

				Map<String, String> domainAliasMap = new HashMap<String, String>();
				// The alias "p" given for the class must match the alias in the from clause above,
				// because both describe the same query.
				domainAliasMap.put(Provider.class.getName(), "p");

				Map<String, Map<String, String>> domainAttributesMap = new HashMap<String, Map<String, String>>();
				domainAttributesMap.put(Provider.class.getName(), (new Provider()).getCritAttributesMap());

				// The bind-variable helper receives the partial HQL with its alias and attribute
				// maps and runs it in this callback's session.
				return HibernateQueryUtil.executeHibernateQueryWithBindVariables(simpleRuleDefInfo, domainAliasMap, domainAttributesMap, hql, session);
			}

		});
	}


}
