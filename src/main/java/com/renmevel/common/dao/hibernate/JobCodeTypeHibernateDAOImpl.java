/*
 * Lists every JobCodeType through the inherited findAll, with getDomainClass naming JobCodeType as
 * the mapped class for the base DAO.
 */
package com.renmevel.common.dao.hibernate;

import com.renmevel.common.dao.JobCodeTypeDAO;
import com.renmevel.common.domain.JobCodeType;
import com.renmevel.dao.AbstractHibernateDao;

import java.util.List;

public class JobCodeTypeHibernateDAOImpl extends AbstractHibernateDao
		implements JobCodeTypeDAO {

	@Override
	public Class getDomainClass() {
		return JobCodeType.class;
	}

	@Override
	public List<JobCodeType> getAllJobCodeTypes() {
		return findAll();
	}
}
