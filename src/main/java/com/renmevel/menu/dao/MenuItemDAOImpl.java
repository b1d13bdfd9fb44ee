/*
 * Reads menu items and components through Spring's HibernateTemplate. Each query builds an HQL
 * string, runs it inside a HibernateCallback on the session the template supplies, and casts the
 * result. The two list queries split items into roots and children, and they set the session cache
 * mode before querying. The two single-result lookups bind the names as parameters and return one
 * entity or null.
 */
package com.renmevel.menu.dao;

import com.renmevel.dao.AbstractHibernateDao;
import com.renmevel.domain.Persistable;
import com.renmevel.menu.MenuItem;
import com.renmevel.menu.domain.MenuComponent;

import java.sql.SQLException;
import java.util.List;

import org.hibernate.CacheMode;
import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.HibernateCallback;

public class MenuItemDAOImpl extends AbstractHibernateDao implements MenuItemDAO {

	/**
	 * Root items are those with no parent. Each comes back with its area, and with its component
	 * when it has one, loaded in the same query.
	 */
	public List<MenuItem> getMenuItems(){
		return (List<MenuItem>) getHibernateTemplate().executeFind(new HibernateCallback() {
			public Object doInHibernate (Session session) throws HibernateException, SQLException {
				// NORMAL lets this session read from and write to the second-level cache while the
				// query runs.
				session.setCacheMode(CacheMode.NORMAL);
				StringBuffer sb = new StringBuffer();
				sb.append(" from MenuItem mm");
				// The left join keeps items that have no component. The inner join on area below
				// drops items that have no area.
				sb.append(" left join fetch mm.component cm");
				sb.append(" join fetch mm.area ma where mm.parent = null");
				Query query = session.createQuery(sb.toString());
				return query.list();
			}		
		});
	}
	
	/**
	 * Uses the same fetch rules as getMenuItems, but keeps only items that do have a parent.
	 */
	public List<MenuItem> getMenuItemsChildrenOnly(){
		return (List<MenuItem>) getHibernateTemplate().executeFind(new HibernateCallback() {
			public Object doInHibernate (Session session) throws HibernateException, SQLException {
				session.setCacheMode(CacheMode.NORMAL);
				StringBuffer sb = new StringBuffer();
				sb.append(" from MenuItem mm");
				sb.append(" left join fetch mm.component cm");
				sb.append(" join fetch mm.area ma where mm.parent is not null ");
				Query query = session.createQuery(sb.toString());
				return query.list();
			}		
		});
	}

	/**
	 * Loads every persisted row of the class returned by getDomainClass, which means all MenuItem
	 * rows.
	 */
	public List findAll(){
		return getHibernateTemplate().loadAll(getDomainClass());
	}

	public void flush(){

	}
	
	public void delete(Persistable obj){

	}
	
	public Persistable loadById(Long id){
		return null;
	}

	public Persistable loadExistingById(Long id){
		return null;
	}


	public void loadLazyReferences(Persistable persistable){
	}

	public void store(Persistable obj){
	}

	public Class getDomainClass(){
		return MenuItem.class;
	}
	
	public MenuComponent getMenuComponentByName(final String menuComponent){
		return (MenuComponent)getHibernateTemplate().execute(new HibernateCallback() {
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				StringBuffer sb = new StringBuffer();
				sb.append(" from MenuComponent mc ");	
				sb.append(" where mc.name = :menuComponent ");
				Query query = session.createQuery(sb.toString());   
				query.setString("menuComponent",menuComponent);
				// uniqueResult gives null when no component has this name, and throws when more
				// than one does.
				return query.uniqueResult();
			}});
	}

	public MenuItem getMenuItemForAreaComponent(final String area, final String component){
		return (MenuItem)getHibernateTemplate().execute(new HibernateCallback() {
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				StringBuffer sb = new StringBuffer();
				sb.append(" from MenuItem menu ");	
				// Both joins are inner, so only an item with both a component and an area can
				// match.
				sb.append(" join fetch menu.component mc ");
				sb.append(" join fetch menu.area ma ");
				sb.append(" where mc.name = :component ");	
				sb.append(" and ma.name = :area ");
				Query query = session.createQuery(sb.toString());   
				query.setString("component",component);
				query.setString("area",area);
				// As in getMenuComponentByName, zero matches give null and two or more matches
				// throw.
				return query.uniqueResult();
			}});
	}

}
