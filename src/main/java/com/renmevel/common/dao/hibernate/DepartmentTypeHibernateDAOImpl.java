/*
 * Deprecated DAO that returns every DepartmentType entity through the base class findAll.
 */
package com.renmevel.common.dao.hibernate;

import com.renmevel.common.dao.DepartmentTypeDAO;
import com.renmevel.dao.AbstractHibernateDao;
import com.renmevel.domain.DepartmentType;

import java.util.List;

/**
 * DepartmentTypeHibernateDAOImpl provides hibernate persistence
 * to the DepartmentTypeDAO. 
 */
@Deprecated
public class DepartmentTypeHibernateDAOImpl  extends AbstractHibernateDao implements DepartmentTypeDAO {
	
	/**
	 * @see com.renmevel.dao.AbstractHibernateDao#getDomainClass()
	 */
	public Class getDomainClass()
	{
		return DepartmentType.class;
	}
	
	public List<DepartmentType> getAllDepartmentTypes()
	{
		return findAll();
	}

}
