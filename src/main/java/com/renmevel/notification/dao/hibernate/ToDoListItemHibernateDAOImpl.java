/*
 * Hibernate-backed persistence for to-do items. Storing an item and listing all items are handed
 * to the shared base DAO, which works on the class that getDomainClass names. The per-recipient
 * lookup runs its own HQL query through the Hibernate template.
 */
package com.renmevel.notification.dao.hibernate;

import com.renmevel.dao.AbstractHibernateDao;
import com.renmevel.notification.dao.ToDoListItemDAO;
import com.renmevel.notification.domain.ToDoListItem;

import java.sql.SQLException;
import java.util.List;

import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.HibernateCallback;

public class ToDoListItemHibernateDAOImpl extends AbstractHibernateDao implements ToDoListItemDAO {

	public List<ToDoListItem> getAllTodoListItems() {
		return super.findAll();
	}

	public void storeToDoListItem(ToDoListItem toDoListItem) {
		super.store(toDoListItem);
	}

	/**
	 * Matches the recipientName property exactly against userId and returns the items sorted by
	 * due date, earliest first. The value is bound as a named parameter rather than joined into
	 * the query text. A recipient with no items gets an empty list.
	 */
	public List<ToDoListItem> getTodoListItemsForUser(String userId) {
		return getHibernateTemplate().executeFind(new HibernateCallback() {
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				StringBuffer sb = new StringBuffer().append(" from ToDoListItem un where un.recipientName = :userId ")
						.append(" order by un.dueDate");
				Query query = session.createQuery(sb.toString());
				query.setString("userId", userId);
				return query.list();
			}
		});
	}

	/**
	 * The base DAO's findAll and store use this class to decide which mapped entity they work on.
	 */
	@Override
	public Class getDomainClass() {
		return ToDoListItem.class;
	}

}
