/*
 * Hibernate DAO for PatientType that only names its mapped class; all its data access is inherited
 * from AbstractHibernateDao.
 */
package com.renmevel.common.dao.hibernate;

import com.renmevel.common.dao.PatientTypeDAO;
import com.renmevel.common.domain.PatientType;
import com.renmevel.dao.AbstractHibernateDao;

public class PatientTypeDAOImpl extends AbstractHibernateDao implements PatientTypeDAO {

	@Override
	public Class getDomainClass() {
		return PatientType.class;
	}
}
