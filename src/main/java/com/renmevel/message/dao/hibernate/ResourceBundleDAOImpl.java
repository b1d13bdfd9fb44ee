/*
 * Reads bundle definitions through Hibernate using the session factory given to the constructor.
 * getRoot queries the one bundle without a parent and rejects it unless its code matches the
 * constant in the interface. find loads all bundles and scans them in memory.
 */
package com.renmevel.message.dao.hibernate;

import com.renmevel.dao.AbstractHibernateDao;
import com.renmevel.message.dao.ResourceBundleDAO;
import com.renmevel.message.domain.ResourceBundleDefn;

import java.sql.SQLException;
import java.util.List;

import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.springframework.orm.hibernate3.HibernateCallback;

public class ResourceBundleDAOImpl extends AbstractHibernateDao implements
	ResourceBundleDAO {

    public ResourceBundleDAOImpl(SessionFactory sf) {
	setSessionFactory(sf);
    }

    public Class getDomainClass() {
	return ResourceBundleDefn.class;
    }

    /**
     * The root is the bundle whose parent is null; uniqueResult throws if more than one bundle has
     * no parent.
     */
    public ResourceBundleDefn getRoot() {
	ResourceBundleDefn retDefn = (ResourceBundleDefn) getHibernateTemplate()
		.execute(new HibernateCallback() {

		    public Object doInHibernate(Session session)
			    throws HibernateException, SQLException {
			StringBuffer sb = new StringBuffer();
			sb.append(" from ResourceBundleDefn r ");
			sb.append(" where r.parent is null ");
			Query query = session.createQuery(sb.toString());
			return query.uniqueResult();
		    }

		});
	// Guards against a database whose root bundle is not the expected base bundle, rather than
	// returning it.
	if (!retDefn.getCode().equals(SDL_BUNDLES_BASE)) {
	    throw new IllegalStateException(
		    "Root base in database does not match: "
			    + SDL_BUNDLES_BASE);
	}
	return retDefn;
    }

    /**
     * Linear scan that returns the first bundle whose code equals the name, or null when none
     * does.
     */
    public ResourceBundleDefn find(String bundleName) {
	List<ResourceBundleDefn> allBundleDefns = super.findAll();
	for (ResourceBundleDefn bundleDefn : allBundleDefns) {
	    if (bundleDefn.getCode().equals(bundleName)) {
		return bundleDefn;
	    }
	}
	return null;
    }
}
