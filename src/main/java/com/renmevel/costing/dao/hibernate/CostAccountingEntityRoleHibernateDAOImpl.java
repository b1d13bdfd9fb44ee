/*
 * Looks up the single CostAccountingEntityRole whose entityCode equals a given code by running an
 * HQL query inside a HibernateTemplate callback. The entity-based lookup only reads the entity's
 * code and delegates to the code-based lookup, so both share one query.
 */
package com.renmevel.costing.dao.hibernate;

import com.renmevel.costing.dao.CostAccountingEntityRoleDAO;
import com.renmevel.costing.domain.CostAccountingEntityRole;
import com.renmevel.dao.AbstractHibernateDao;
import com.renmevel.domain.Entity;

import java.sql.SQLException;

import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.HibernateCallback;

/**
 * CostAccountingEntityRole data access object impl
 *
 */
public class CostAccountingEntityRoleHibernateDAOImpl extends
		AbstractHibernateDao implements CostAccountingEntityRoleDAO {

	/**
	 * Return the CostAccountingEntityRole by the entity code
	 */
	public CostAccountingEntityRole findByEntityCode (final String entityCode) {
		return (CostAccountingEntityRole)getHibernateTemplate().execute(new HibernateCallback() {

			// The template supplies the session and runs this callback; the captured entityCode
			// must be final for the anonymous class to use it.
			public Object doInHibernate(Session session)
					throws HibernateException, SQLException {
		    	 StringBuffer sb = new StringBuffer();
		         sb.append(" from CostAccountingEntityRole caer ");
		         sb.append(" where caer.entityCode = :entityCode");
		         
		         Query query = session.createQuery(sb.toString());
		         query.setString("entityCode", entityCode);
		         
		         // there should only be one
		         CostAccountingEntityRole caeRole = (CostAccountingEntityRole)query.uniqueResult();
		         
		         // uniqueResult yields null when no role matches and throws when more than one
		         // does, so callers receive either null or the single role.
		         return caeRole;
			}
			
		});
	}
	
	/**
	 * find by an entity
	 */
	public CostAccountingEntityRole findByEntity(Entity entity) {
		// A null entity fails here with a NullPointerException before any query runs.
		return findByEntityCode(entity.getCode());
	}
	
	public Class getDomainClass() {
		return CostAccountingEntityRole.class;
	}
}
