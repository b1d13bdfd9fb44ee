/*
 * Loads MiscCostingCode records for an entity, optionally narrowed to one department, with the
 * entity and department fetched in the same HQL query so they are already loaded on each result.
 * It also takes part in the criterion-domain contract, where both methods return null.
 */
package com.renmevel.common.dao.hibernate;

import com.renmevel.common.dao.MiscCostingCodeDAO;
import com.renmevel.common.domain.MiscCostingCode;
import com.renmevel.dao.AbstractHibernateDao;
import com.renmevel.domain.DepartmentCode;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.Entity;
import com.renmevel.rules.application.dao.CriterionDomainDao;
import com.renmevel.rules.domain.UserRuleDef;

import java.sql.SQLException;
import java.util.List;
import java.util.logging.Logger;

import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.HibernateCallback;

public class MiscCostingCodeHibernateDAOImpl extends AbstractHibernateDao
		implements MiscCostingCodeDAO, CriterionDomainDao<MiscCostingCode> {

	/**
	 * This is a java.util.logging logger, not the log4j Logger used by MarketHibernateDAOImpl.
	 */
	Logger log = Logger
			.getLogger("com.renmevel.common.dao.hibernate.MiscCostingCodeHibernateDAOImpl");

	@Override
	public Class getDomainClass() {
		return MiscCostingCode.class;
	}

	@Override
	public List<MiscCostingCode> getMiscCostingCodes(final Entity entity,
			final DepartmentCode depCode) {
		return getHibernateTemplate().executeFind(new HibernateCallback() {
			@Override
			public Object doInHibernate(Session session)
					throws HibernateException, SQLException {

				StringBuffer sb = new StringBuffer();
				sb.append(" from MiscCostingCode m ");
				// Inner fetch joins load the entity and department with each code, and they also
				// exclude codes that have no entity or no department.
				sb.append(" join fetch m.entity e ");
				sb.append(" join fetch m.department d ");
				// Entity and department are compared as mapped objects, so Hibernate binds each
				// parameter by the identifier of the object passed in.
				sb.append(" where m.entity = :entity ");
				sb.append(" and m.department = :depCode ");

				Query query = session.createQuery(sb.toString());
				query.setParameter("entity", entity);
				query.setParameter("depCode", depCode);

				return query.list();
			}
		});
	}

	@Override
	public List<DimensionInterface> getMiscCostingCodes(final Entity entity) {
		return getHibernateTemplate().executeFind(new HibernateCallback() {
			@Override
			public Object doInHibernate(Session session)
					throws HibernateException, SQLException {
				StringBuffer sb = new StringBuffer();
				sb.append(" from MiscCostingCode m ");
				sb.append(" join fetch m.entity e ");
				sb.append(" join fetch m.department d ");
				sb.append(" where m.entity = :entity ");

				Query query = session.createQuery(sb.toString());
				query.setParameter("entity", entity);
				return query.list();
			}
		});
	}

	/** Not supported; always returns null. */
	@Override
	public List<MiscCostingCode> getAllCriterionDomainObjects() {
    return null;
	}

	/** Not supported; always returns null. */
	@Override
	public List<MiscCostingCode> getCriterionDomainObjectsByRule(
	      UserRuleDef simpleRuleDefInfo) {
	  return null;
	}

}
