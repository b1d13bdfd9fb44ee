/*
 * Looks up budget units of work through Spring's HibernateTemplate, either one unit by its entity,
 * department, financial set and module, or all units owned by a given user. getUnitOfWork builds
 * its HQL inside a callback so the query runs in a session managed by the template, and
 * fetch-joins every association so the returned object has them loaded. getDomainClass reports
 * BudgetUnitOfWork as the mapped class for the base DAO.
 */
package com.renmevel.workflow.dao;

import com.renmevel.budget.domain.PersistentForecastType;
import com.renmevel.common.domain.FinancialSet;
import com.renmevel.dao.AbstractHibernateDao;
import com.renmevel.domain.ApplicationUser;
import com.renmevel.domain.BaseObject;
import com.renmevel.domain.DepartmentCode;
import com.renmevel.domain.Entity;
import com.renmevel.workflow.domain.BudgetUnitOfWork;

import java.sql.SQLException;
import java.util.List;

import org.hibernate.CacheMode;
import org.hibernate.Hibernate;
import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.HibernateCallback;

public class BudgetUnitOfWorkDAOImpl extends AbstractHibernateDao implements BudgetUnitOfWorkDAO {

	@Override
	public Class getDomainClass() { return BudgetUnitOfWork.class; }
		
	@Override
	public BudgetUnitOfWork getUnitOfWork(
			final Entity entity, 
			final DepartmentCode dept,
			final FinancialSet financialSet, 
			final PersistentForecastType module) 
	{
		// The template opens and releases the session around the callback and returns whatever
		// doInHibernate returns.
		return (BudgetUnitOfWork) getHibernateTemplate().execute(new HibernateCallback() 
		{
			public Object doInHibernate(Session session) throws HibernateException, SQLException 
			{
				session.setCacheMode(CacheMode.NORMAL);

				StringBuffer sb = new StringBuffer();
				sb.append(" from BudgetUnitOfWork a");

		        // These are inner fetch joins, so all five associations are loaded in the same
		        // SQL, and a unit missing any of them is not found.
		        sb.append(" join fetch a.entity");
		        sb.append(" join fetch a.dept");
		        sb.append(" join fetch a.financialSet");
		        sb.append(" join fetch a.module");
		        sb.append(" join fetch a.owner");

				// Matching is done on object ids, so the arguments only need their ids set; they
				// do not have to be loaded in this session.
				sb.append(" where a.entity.objectId = :entityid");
				sb.append(" and a.dept.objectId = :deptid");
				sb.append(" and a.financialSet.objectId = :finsetid");
				sb.append(" and a.module.objectId = :forecastid");
				
				Query query = session.createQuery(sb.toString());
				query.setLong("entityid",  entity.getObjectId());
				query.setLong("deptid", dept.getObjectId());
				// The cast lets the code reach getObjectId on the financial set; a FinancialSet
				// that is not a BaseObject throws ClassCastException here.
				query.setLong("finsetid", ((BaseObject)financialSet).getObjectId());
				query.setLong("forecastid",  module.getObjectId());
				
				// uniqueResult gives null when no row matches and throws if more than one unit has
				// the same four ids.
				BudgetUnitOfWork unit = (BudgetUnitOfWork)query.uniqueResult();
				if ( unit != null ) {
					// Forces any proxy of the unit and of its department to load while the session
					// is still open.
					Hibernate.initialize( unit );					
					Hibernate.initialize( unit.getDept() );
				}

				return unit;
			}
		});		
		
		
	}

	@Override
	public List<BudgetUnitOfWork> getByUser( ApplicationUser user ) {
		// The positional parameter is bound to the owner's id; this query has no fetch joins, so
		// the mapping decides how associations load.
		return getHibernateTemplate().find("from BudgetUnitOfWork a where a.owner.objectId = ?", user.getObjectId());
	}

}
