/*
 * Implements classic connection persistence with Hibernate. Each of the four lookups runs an HQL
 * query inside a Spring Hibernate template callback, filtered by its arguments and ordered by
 * creation date. The save and delete operations open their own session, commit or roll back a
 * transaction in it, and close it in every case. Reading the connection string also uses a
 * separate session, and it gives null when the metadata cannot be read.
 */
package com.renmevel.classic.dao.hibernate;

import com.renmevel.classic.dao.ClassicConnectionDAO;
import com.renmevel.classic.domain.ClassicConnection;
import com.renmevel.common.exception.DataSetProcessException;
import com.renmevel.dao.AbstractHibernateDao;
import com.renmevel.menu.domain.MenuComponent;

import java.sql.SQLException;
import java.util.List;

import org.apache.log4j.Logger;
import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.HibernateCallback;

public class ClassicConnectionHibernateDAOImpl extends AbstractHibernateDao implements ClassicConnectionDAO {

	private static Logger log=Logger.getLogger(ClassicConnectionHibernateDAOImpl.class.getName());

	@Override
	public Class getDomainClass() {
		return ClassicConnection.class;
	}

	/**
	 * Returns every connection, oldest creation date first; executeFind expects the callback to
	 * return a list.
	 */
	public List<ClassicConnection> getAllClassicConnection(){
		List<ClassicConnection> items = (List<ClassicConnection>) getHibernateTemplate().executeFind(
				new HibernateCallback(){
					public Object doInHibernate(Session session)
							throws HibernateException, SQLException {
						StringBuffer sb = new StringBuffer();
						sb.append(" from ClassicConnection cc ");
						sb.append(" order by cc.creationDate");
						Query query = session.createQuery(sb.toString());
						return query.list();
					}
				});
		return items;
	}

	public List<ClassicConnection> getClassicConnectionByUsername(String username) {
		List<ClassicConnection> items = (List<ClassicConnection>) getHibernateTemplate().executeFind(
				new HibernateCallback(){
					public Object doInHibernate(Session session)
							throws HibernateException, SQLException {
						StringBuffer sb = new StringBuffer();
						sb.append(" from ClassicConnection cc ");
						// Matches the user name exactly; in HQL, equality with a null parameter
						// matches no rows.
						sb.append(" where cc.userName = :username ");
						sb.append(" order by cc.creationDate");
						Query query = session.createQuery(sb.toString());
						query.setString("username", username);
						return query.list();
					}
				});
		return items;
	}

	public List<ClassicConnection> getClassicConnectionByMenuComponent(MenuComponent menuComponent) {
		List<ClassicConnection> items = (List<ClassicConnection>) getHibernateTemplate().executeFind(
				new HibernateCallback(){
					public Object doInHibernate(Session session)
							throws HibernateException, SQLException {
						StringBuffer sb = new StringBuffer();
						sb.append(" from ClassicConnection cc ");
						// Bound with setParameter so Hibernate compares the association by the
						// menu component entity's identifier.
						sb.append(" where cc.menuComponent = :menuComponent ");
						sb.append(" order by cc.creationDate");
						Query query = session.createQuery(sb.toString());
						query.setParameter("menuComponent", menuComponent);
						return query.list();
					}
				});
		return items;
	}

	public List<ClassicConnection> getClassicConnection(String userName, MenuComponent menuComponent) {
		List<ClassicConnection> items = (List<ClassicConnection>) getHibernateTemplate().executeFind(
				new HibernateCallback(){
					public Object doInHibernate(Session session)
							throws HibernateException, SQLException {
						StringBuffer sb = new StringBuffer();
						sb.append(" from ClassicConnection cc ");
						// Both conditions must hold, and results keep creation date order.
						sb.append(" where cc.userName = :userName ");
						sb.append(" and cc.menuComponent = :menuComponent ");
						sb.append(" order by cc.creationDate");
						Query query = session.createQuery(sb.toString());
						query.setString("userName", userName);
						query.setParameter("menuComponent", menuComponent);
						return query.list();
					}
				});
		return items;
	}
	
	/**
	 * Uses a new session for this transaction.
	 */
	public void saveOrUpdateShortSession(ClassicConnection classicConnection)
	{
		// A separate session is used, as the method comment states, so this commit stands apart
		// from the template's work.
		Session session = getNewSession(); 
		try{
			session.beginTransaction();
			session.saveOrUpdate(classicConnection);
			// Flushing before commit sends the insert or update SQL now, so mapping or constraint
			// errors surface inside the try block.
			session.flush();
			session.getTransaction().commit();
		}
		catch(HibernateException e){
			// A Hibernate failure undoes the transaction, is logged with its cause, and is
			// rethrown as a DataSetProcessException carrying only a generic message.
			session.getTransaction().rollback();
			log.error("saveOrUpdateShortSession failed:",e);
			throw new DataSetProcessException("Classic Connection Update Failed");
		}
		finally{
			// Close failures are swallowed so they cannot replace the result or an exception
			// already thrown.
			try{session.close();}catch(HibernateException e){}
		}
	}
	
	/**
	 * Uses a new session for this transaction.
	 */
	public void deleteShortSession(ClassicConnection classicConnection)
	{
		Session session = getNewSession(); 
		try{
			session.beginTransaction();
			// Follows the same flush, commit, rollback and close sequence as
			// saveOrUpdateShortSession.
			session.delete(classicConnection);
			session.flush();
			session.getTransaction().commit();
		}
		catch(HibernateException e){
			session.getTransaction().rollback();
			log.error("deleteShortSession failed:",e);
			throw new DataSetProcessException("Classic Connection Update Failed");
		}
		finally{
			try{session.close();}catch(HibernateException e){}
		}
	}
	
	public String getDatabaseConnectionString() {
		
		String result;
		// This session is closed here once the URL has been read.
		Session session = getNewSession(); 
		try{
			// Any exception while getting the connection or its metadata makes the result null
			// instead of propagating.
			result = session.connection().getMetaData().getURL();
		}catch(Exception ex) {
			result = null;
		}
		finally{
			try{session.close();}catch(HibernateException e){}
		}
		return result;
	}
	

}
