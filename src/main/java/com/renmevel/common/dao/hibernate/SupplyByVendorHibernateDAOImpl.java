/*
 * Looks up supply-by-vendor rows for one entity through Spring's HibernateTemplate, either all of
 * them or only those whose supply code's code or description starts with the given text, each as
 * an HQL query run in a HibernateCallback.
 */
package com.renmevel.common.dao.hibernate;

import com.renmevel.common.dao.SupplyByVendorDAO;
import com.renmevel.common.domain.SupplyByVendor;
import com.renmevel.dao.AbstractHibernateDao;
import com.renmevel.domain.Entity;

import java.sql.SQLException;
import java.util.List;

import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.HibernateCallback;

public class SupplyByVendorHibernateDAOImpl extends AbstractHibernateDao implements SupplyByVendorDAO {

	public Class getDomainClass() {		
		return SupplyByVendor.class;
	}


	@SuppressWarnings("unchecked")	
	public List<SupplyByVendor> getSupplyByVendor(final Entity entity) {
		// Returns every row for the entity in no defined order; an entity with none yields an
		// empty list.
		return getHibernateTemplate().executeFind(new HibernateCallback() {
			
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				StringBuffer sb = new StringBuffer();
				
				sb.append(" from SupplyByVendor sv ");
				sb.append(" where sv.entity = :entity ");			
				
				Query query = session.createQuery(sb.toString());
				
				query.setParameter("entity", entity);				
				return query.list();
			}
		});
	}


	public List<SupplyByVendor> findSupplyByVendor(final Entity entity, final String codeOrDescription) {
		return getHibernateTemplate().executeFind(new HibernateCallback() {
			
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				StringBuffer sb = new StringBuffer();
				
				sb.append(" from SupplyByVendor sv join fetch sv.supplyCode sc ");
				sb.append(" where sv.entity = :entity ");	
				// Applying upper on both sides makes the match case-insensitive, and a row passes
				// if either the code or the description matches.
				sb.append(" and (upper(sc.code) like upper(:codeOrDesc) ");
				sb.append(" or upper(sc.description) like upper(:codeOrDesc)) ");
				
				Query query = session.createQuery(sb.toString());
				
				query.setParameter("entity", entity);
				// The trailing % makes this a prefix match: "ab" becomes "ab%" and matches a code
				// "AB12"; a % or _ inside the given text also acts as a wildcard.
				query.setParameter("codeOrDesc", codeOrDescription + "%");				
				return query.list();

			}
		});
	}	
}
