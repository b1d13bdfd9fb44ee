/*
 * Hibernate data access for PractitionerV4. It offers a case-insensitive substring search over
 * code, first name and last name, and a rule-driven query that selects only object ids and turns
 * them into objects through the global cache. It also overrides findAll and findFirst to read ids
 * from the database and fetch the objects by id. loadAll calls the inherited findAll body, not the
 * cache-resolving override declared here.
 */
package com.renmevel.common.dao.hibernate;

import com.renmevel.common.dao.PractitionerV4DAO;
import com.renmevel.common.domain.PractitionerV4;
import com.renmevel.dao.AbstractHibernateDao;
import com.renmevel.domain.Persistable;
import com.renmevel.rules.application.dao.CriterionDomainDao;
import com.renmevel.rules.domain.UserRuleDef;
import com.renmevel.rules.helper.HibernateQueryUtil;
import com.renmevel.util.GlobalDimensionManager;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.HibernateCallback;

public class PractitionerV4HibernateDAOImpl extends AbstractHibernateDao implements PractitionerV4DAO, CriterionDomainDao<PractitionerV4> {

	@Override
	public Class getDomainClass() {
		return PractitionerV4.class;
	}

	@Override
	public List<PractitionerV4> getPractitionersBySearchCriteria(String searchCriteria) {
		List<PractitionerV4> ret = new ArrayList<PractitionerV4>();

		// A null or empty criteria string returns an empty list without opening a query.
		if (StringUtils.isEmpty(searchCriteria)) return ret;

		ret = (List<PractitionerV4>) getHibernateTemplate().executeFind(new HibernateCallback() {

			@Override
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				StringBuffer hql = new StringBuffer();
				hql.append(" from PractitionerV4 p ");
				hql.append(" where upper(p.code) like :searchCriteria");
				hql.append(" or upper(p.firstName) like :searchCriteria");
				hql.append(" or upper(p.lastName) like :searchCriteria");

				Query query = session.createQuery(hql.toString());
				// The criteria is upper-cased and wrapped in %, so "smi" becomes "%SMI%" and
				// matches "SMITH" in any of the three upper-cased columns.
				query.setParameter("searchCriteria", "%" + searchCriteria.toUpperCase() + "%");

				// Passing the rows through a HashSet drops duplicate entities, so the returned
				// order is not the query's order.
				return new ArrayList(new HashSet(query.list()));
			}

		});

		return ret;
	}

	@Override
	public List<PractitionerV4> getAllCriterionDomainObjects() {
		// Always throws for this domain; only the rule-based lookup below is available.
		throw new UnsupportedOperationException();
	}

	@Override
	public List<PractitionerV4> getCriterionDomainObjectsByRule(final UserRuleDef simpleRuleDefInfo) {
		return (List<PractitionerV4>) getHibernateTemplate().executeFind(new HibernateCallback() {

			@Override
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				StringBuffer hql = new StringBuffer();
				// Only ids are selected here; resolveObjectIdsFromGlobalCache then turns the
				// helper's id list into PractitionerV4 objects.
				hql.append(" select p.objectId ");
				hql.append(" from PractitionerV4 p ");

				Map<String, String> domainAliasMap = new HashMap<String, String>();
				// The alias registered for the class is the same "p" used in the from clause, and
				// the two must change together.
				domainAliasMap.put(PractitionerV4.class.getName(), "p");

				Map<String, Map<String, String>> domainAttributesMap = new HashMap<String, Map<String, String>>();
				// The attribute map that the rule's criteria are checked against comes from a
				// fresh instance.
				domainAttributesMap.put(PractitionerV4.class.getName(), (new PractitionerV4()).getCritAttributesMap());

				return resolveObjectIdsFromGlobalCache(HibernateQueryUtil.executeHibernateQueryWithBindVariables(simpleRuleDefInfo, domainAliasMap, domainAttributesMap, hql, session), PractitionerV4.class.getName());
			}

		});
	}
	
	@Override
	public List<PractitionerV4> loadAll() {
		return super.findAll();
	}
	
	@Override
	public List findAll() {
		// Only ids are read from the database; the objects themselves are taken from the global
		// cache by class name.
		List<Long> objectIds = super.loadObjectIds(getDomainClass().getName());
		return resolveObjectIdsFromGlobalCache(objectIds, getDomainClass().getName());		
	}
	
	@Override
	public Persistable findFirst() {
		// The smallest stored object id picks the first record, which is then loaded through
		// GlobalDimensionManager.
		Long objectId = super.loadMinObjectId(getDomainClass().getName());
		return (Persistable) GlobalDimensionManager.loadById(objectId, getDomainClass().getName());
	}
}
