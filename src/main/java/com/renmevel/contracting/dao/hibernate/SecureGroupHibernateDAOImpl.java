/*
 * Binds the generic Hibernate DAO base to the SecureGroup entity and adds no queries of its own.
 */
package com.renmevel.contracting.dao.hibernate;

import com.renmevel.contracting.dao.SecureGroupDAO;
import com.renmevel.contracting.domain.SecureGroup;
import com.renmevel.dao.AbstractHibernateDao;

public class SecureGroupHibernateDAOImpl extends AbstractHibernateDao implements SecureGroupDAO {

	@Override
	public Class getDomainClass() {
		return SecureGroup.class;
	}

	
	public void test() {
	}
}
