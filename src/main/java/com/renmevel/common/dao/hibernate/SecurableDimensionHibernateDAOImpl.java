/*
 * Base for DAOs whose findAllSecured hands the recipients list and the subclass's domain class to
 * LongSessionUtil.
 */
package com.renmevel.common.dao.hibernate;

import com.renmevel.dao.AbstractHibernateDao;
import com.renmevel.util.LongSessionUtil;

import java.util.List;

public abstract class SecurableDimensionHibernateDAOImpl extends AbstractHibernateDao {

	@Override
	public List findAllSecured(List<String> recipients) {
		return LongSessionUtil.findAllSecured(recipients, getDomainClass());
	}

}
