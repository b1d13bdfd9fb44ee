/*
 * Hibernate data access for RevenueCodeMaster. It returns every record through the inherited
 * findAll, keyed to that class by getDomainClass.
 */
package com.renmevel.common.dao.hibernate;

import com.renmevel.common.dao.RevenueCodeMasterDAO;
import com.renmevel.common.domain.RevenueCodeMaster;
import com.renmevel.dao.AbstractHibernateDao;

import java.util.List;

public class RevenueCodeMasterDAOImpl extends AbstractHibernateDao implements RevenueCodeMasterDAO {

	@Override
	public Class getDomainClass() {
		return RevenueCodeMaster.class;
	}

	@Override
	public List<RevenueCodeMaster> getAllRevenueMasters() {
		return findAll();
	}
}
