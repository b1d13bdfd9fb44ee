/*
 * Hibernate data access for ServiceLine. A rule-driven query selects object ids and resolves them
 * through the global cache. loadFullByIds loads entities by id and fills each one's criteria from
 * the service_line_v view with a native query. findAll reads ids and resolves them from the cache,
 * while loadAll calls the inherited findAll body.
 */
package com.renmevel.common.dao.hibernate;

import com.renmevel.common.dao.ServiceLineDAO;
import com.renmevel.common.domain.ServiceLine;
import com.renmevel.dao.AbstractHibernateDao;
import com.renmevel.rules.application.dao.CriterionDomainDao;
import com.renmevel.rules.domain.UserRuleDef;
import com.renmevel.rules.helper.HibernateQueryUtil;
import com.renmevel.util.LongSessionUtil;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.HibernateException;
import org.hibernate.SQLQuery;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.HibernateCallback;

public class ServiceLineHibernateDAOImpl extends AbstractHibernateDao implements ServiceLineDAO, CriterionDomainDao<ServiceLine> {

	@Override
	public Class getDomainClass() {
		return ServiceLine.class;
	}

	@Override
	public List<ServiceLine> getAllCriterionDomainObjects() {
		throw new UnsupportedOperationException();
	}

	@Override
	@SuppressWarnings("unchecked")
	public List<ServiceLine> getCriterionDomainObjectsByRule(final UserRuleDef simpleRuleDefInfo) {
		return (List<ServiceLine>) getHibernateTemplate().executeFind(new HibernateCallback() {

			@Override
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				StringBuffer hql = new StringBuffer();
				// Only ids are selected; resolveObjectIdsFromGlobalCache turns the helper's id
				// list back into ServiceLine objects.
				hql.append(" select s.objectId ");
				hql.append(" from ServiceLine s ");

				Map<String, String> domainAliasMap = new HashMap<String, String>();
				// The alias "s" must match the one in the from clause above, because the helper
				// builds the rule's conditions on this query.
				domainAliasMap.put(ServiceLine.class.getName(), "s");

				Map<String, Map<String, String>> domainAttributesMap = new HashMap<String, Map<String, String>>();
				domainAttributesMap.put(ServiceLine.class.getName(), (new ServiceLine()).getCritAttributesMap());

				return resolveObjectIdsFromGlobalCache(HibernateQueryUtil.executeHibernateQueryWithBindVariables(simpleRuleDefInfo, domainAliasMap, domainAttributesMap, hql, session), ServiceLine.class.getName());
			}

		});
	}

	@Override
	public List loadFullByIds(List<Long> ids) {
		// A null or empty id list returns null, not an empty list.
		if (ids != null && !ids.isEmpty()) {
			List services = loadByIds(ids);

			StringBuffer sb = new StringBuffer();
			sb.append(" select objectid, criteria ");
			sb.append(" from service_line_v ");
			sb.append(" where objectid IN (:ids) ");

			Session session = getSession();
			SQLQuery query = session.createSQLQuery(sb.toString());
			// setParameterList expands the id list into the IN clause, so ids 3 and 7 bind as IN
			// (3, 7).
			query.setParameterList("ids", ids);
			List<Object[]> retList = query.list();

			Map<Long, String> resultMap = new HashMap<Long, String>();
			for(Object[] element : retList) {
				// The native query returns the id column as BigDecimal, which is turned into a
				// long to match getObjectId when looking up criteria.
				BigDecimal objectId = (BigDecimal) element[0];
				String criteria = (String) element[1];

				resultMap.put(objectId.longValue(), criteria);
			}

			for(Object element : services) {
				ServiceLine sv = (ServiceLine) element;
				// Each loaded object is evicted from the long session both before and after its
				// criteria is set. An id with no row in the view gets null criteria.
				LongSessionUtil.evictFromLongSession(sv);
				sv.setCriteria(resultMap.get(sv.getObjectId()));
				LongSessionUtil.evictFromLongSession(sv);
			}

			return services;
		}

		return null;
	}

	@Override
	public List<ServiceLine> loadAll() {
		return super.findAll();
	}

	@Override
	public List findAll() {
		// Only ids come from the database; the objects come from the global cache by class name.
		List<Long> objectIds = super.loadObjectIds(getDomainClass().getName());
		return resolveObjectIdsFromGlobalCache(objectIds, getDomainClass().getName());
	}

}
