/*
 * Loads department responsibilities with Hibernate, each finder building HQL in a
 * HibernateTemplate callback that fetch-joins the entity, the user and the department or group.
 * getByUser and loadById use outer joins for department and group because a row may hold either
 * one. getByDept and getByDeptGroup use inner joins on the side they filter on. getDomainClass
 * reports DepartmentResponsibility as the mapped class.
 */
package com.renmevel.workflow.dao;

import com.renmevel.codesets.domain.DepartmentCodeGroup;
import com.renmevel.dao.AbstractHibernateDao;
import com.renmevel.domain.ApplicationUser;
import com.renmevel.domain.DepartmentCode;
import com.renmevel.domain.Persistable;
import com.renmevel.workflow.domain.DepartmentResponsibility;

import java.sql.SQLException;
import java.util.List;

import org.hibernate.CacheMode;
import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.HibernateCallback;

public class DepartmentResponsibilityDAOImpl extends AbstractHibernateDao implements DepartmentResponsibilityDAO {

	@Override
	public List<DepartmentResponsibility> getByUser(final ApplicationUser user) {
		
		// executeFind returns the list built in the callback; the cast to a typed list is
		// unchecked.
		return (List<DepartmentResponsibility>)getHibernateTemplate().executeFind(new HibernateCallback() 
		{
			@Override
			public Object doInHibernate(Session session) throws HibernateException, SQLException 
			{
				// CacheMode.NORMAL lets this session both read from and write to the second-level
				// cache.
				session.setCacheMode(CacheMode.NORMAL);

				StringBuffer sb = new StringBuffer();
				sb.append(" from DepartmentResponsibility a");

				// note : make sure to get the full object instances in now...
				
				// A responsibility holds a department or a department group: both are outer joins.
				sb.append(" left join fetch a.dept d");
				sb.append(" left join fetch a.group g");
				// Entity and user are inner joins, so a responsibility without either is not
				// returned.
				sb.append(" join fetch a.entity e");
				sb.append(" join fetch a.user u");				
				
				// Only the given user's rows match; a null user throws NullPointerException at
				// getObjectId below.
				sb.append(" where a.user.objectId=:userId");
				Query query = session.createQuery( sb.toString() );
				query.setLong( "userId", user.getObjectId() );
				return query.list();
			}
		});
		
	}

	@Override
	public List<DepartmentResponsibility> getByDept( final DepartmentCode dept ) {
		
		return (List<DepartmentResponsibility>)getHibernateTemplate().executeFind(new HibernateCallback() 
		{
			@Override
			public Object doInHibernate(Session session) throws HibernateException, SQLException 
			{
				session.setCacheMode(CacheMode.NORMAL);

				StringBuffer sb = new StringBuffer();
				sb.append(" from DepartmentResponsibility a");

				// note : make sure to get the full object instances in now...
				
				sb.append(" join fetch a.dept d");				
				// The inner join on dept, together with the where clause, means only department
				// rows are found; rows that hold only a group never match.
				sb.append(" join fetch a.entity e");
				sb.append(" join fetch a.user u");				

				sb.append(" where a.dept.objectId=:deptId");
				Query query = session.createQuery( sb.toString() );
				long id = dept.getObjectId();
				query.setLong("deptId", id );
				return query.list();
			}
		});
		
	}
	
	@Override
	public List<DepartmentResponsibility> getByDeptGroup(final DepartmentCodeGroup group) {
		
		return (List<DepartmentResponsibility>)getHibernateTemplate().executeFind(new HibernateCallback() 
		{
			@Override
			public Object doInHibernate(Session session) throws HibernateException, SQLException 
			{
				session.setCacheMode(CacheMode.NORMAL);

				StringBuffer sb = new StringBuffer();
				sb.append(" from DepartmentResponsibility a");

				// note : make sure to get the full object instances in now...
				
				sb.append(" join fetch a.group as DepartmentCodeGroup");				
				// The where clause reaches the group through the a.group path, not through the
				// alias given in the join above.
				sb.append(" join fetch a.entity e");
				sb.append(" join fetch a.user u");				

				// Only group rows can match, because rows that hold only a department have no
				// group to join.
				sb.append(" where a.group.objectId=:groupId");
				Query query = session.createQuery( sb.toString() );
				long id = group.getObjectId();
				query.setLong("groupId", id );
				return query.list();
			}
		});
		
	}

	@Override
	public void clearSessionAndDelete(Persistable obj) {
		
	}

	@Override
	public List findAll() {
		return null;
	}

	@Override
	public void flush() {
		
	}

	/**
	 * Uses the same joins as getByUser.
	 */
	@Override
	public Persistable loadById(final Long id) {
		// Fetches one responsibility by its own id with the same joins as getByUser; the result is
		// null when no row has that id.
		return (Persistable) getHibernateTemplate().execute((new HibernateCallback() {
            public Object doInHibernate(Session session) throws HibernateException, SQLException {
                session.setCacheMode( CacheMode.NORMAL );
                StringBuffer sb = new StringBuffer();
                sb.append(" from DepartmentResponsibility a");
                
                // note : make sure to get the full object instances in now...
                
                sb.append(" left join fetch a.dept d");
                sb.append(" left join fetch a.group g");
                sb.append(" join fetch a.entity e");
                sb.append(" join fetch a.user u");                                

                sb.append(" where a.objectId=:Id");
                Query query = session.createQuery(sb.toString());
                
                // setLong takes a primitive long, so a null id throws NullPointerException when it
                // is unboxed.
                query.setLong("Id", id);
                return query.uniqueResult();
            }
        }));

	}

	@Override
	public Persistable loadExistingById(Long id) {

		return null;
	}

	@Override
	public void loadLazyReferences(Persistable obj) {
		
	}

	@Override
	public void store(Persistable obj) {
		
	}

	@Override
	public Class getDomainClass() {
		return DepartmentResponsibility.class;
	}

	@Override
	public List loadByIds(List<Long> ids) {
		return null;
	}
	
}
