/*
 * Loads VariabilityScenario rows whose parent is a given entity, through a HibernateTemplate
 * callback, and names VariabilityScenario as the DAO's domain class.
 */
package com.renmevel.costing.dao.hibernate;

import com.renmevel.costing.dao.VariabilityScenarioDAO;
import com.renmevel.costing.domain.VariabilityScenario;
import com.renmevel.dao.AbstractHibernateDao;
import com.renmevel.domain.Entity;

import java.sql.SQLException;
import java.util.List;

import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.HibernateCallback;

public class VariabilityScenarioHibernateDAOImpl extends AbstractHibernateDao 
													implements VariabilityScenarioDAO {

	@Override
	public Class getDomainClass() {
		return VariabilityScenario.class;
	}

	@SuppressWarnings("unchecked")
	@Override
	public List<VariabilityScenario> getVariabilityScenariosByEntity(final Entity ent) {
		return (List<VariabilityScenario> )getHibernateTemplate().executeFind(new HibernateCallback() {

			public Object doInHibernate(Session session)
			throws HibernateException, SQLException {
				
				StringBuffer sb = new StringBuffer();
				sb.append(" from VariabilityScenario vs ");
				// The entity is bound as a parameter and compared by identity on the parent
				// association; a null entity will not match any rows.
				sb.append(" where vs.parent = :entity ");
				
				Query query = session.createQuery(sb.toString());
				query.setParameter("entity", ent);
				
				return query.list();
			}
		});
	}
}
