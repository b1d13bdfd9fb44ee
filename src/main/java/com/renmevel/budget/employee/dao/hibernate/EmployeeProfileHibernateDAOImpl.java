/*
 * Supplies EmployeeProfile as the domain class of an AbstractHibernateDao subclass that implements
 * EmployeeProfileDAO, and overrides findAllSecured.
 */
package com.renmevel.budget.employee.dao.hibernate;

import com.renmevel.budget.employee.dao.EmployeeProfileDAO;
import com.renmevel.budget.employee.domain.EmployeeProfile;
import com.renmevel.dao.AbstractHibernateDao;

import java.util.List;

public class EmployeeProfileHibernateDAOImpl extends AbstractHibernateDao implements
		EmployeeProfileDAO {

	public Class getDomainClass() {
		return EmployeeProfile.class;
	}

	@Override
	public <T> List<T> findAllSecured(Class<T> tClass,
			List<String> recipients) {
		return null;
	}

 
 
}
