/*
 * Hibernate data access for RaiseCode. It lists all codes through the inherited findAll and runs
 * rule-driven queries through HibernateQueryUtil.
 */
package com.renmevel.common.dao.hibernate;

import com.renmevel.common.dao.RaiseCodeDAO;
import com.renmevel.dao.AbstractHibernateDao;
import com.renmevel.domain.RaiseCode;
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

public class RaiseCodeHibernateDAOImpl extends AbstractHibernateDao implements RaiseCodeDAO, CriterionDomainDao<RaiseCode> {

	@Override
	public Class getDomainClass() {
		return RaiseCode.class;
	}

	@Override
	public List<RaiseCode> getAllRaiseCode() {
		// Delegates to the inherited findAll, because this class does not override it.
		return findAll();
	}

	@Override
	public List<RaiseCode> getAllCriterionDomainObjects() {
		// Always throws; callers get RaiseCode objects only through a rule.
		throw new UnsupportedOperationException();
	}

	@Override
	public List<RaiseCode> getCriterionDomainObjectsByRule(final UserRuleDef simpleRuleDefInfo) {
		return (List<RaiseCode>) getHibernateTemplate().executeFind(new HibernateCallback() {

			@Override
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				StringBuffer hql = new StringBuffer();
				// Full RaiseCode entities are selected, and the helper's result is returned
				// without any cache lookup.
				hql.append(" from RaiseCode r ");

				Map<String, String> domainAliasMap = new HashMap<String, String>();
				// The alias "r" must stay the same as the one in the from clause above when the
				// query is edited.
				domainAliasMap.put(RaiseCode.class.getName(), "r");

				Map<String, Map<String, String>> domainAttributesMap = new HashMap<String, Map<String, String>>();
				domainAttributesMap.put(RaiseCode.class.getName(), (new RaiseCode()).getCritAttributesMap());

				return HibernateQueryUtil.executeHibernateQueryWithBindVariables(simpleRuleDefInfo, domainAliasMap, domainAttributesMap, hql, session);
			}

		});
	}

}
