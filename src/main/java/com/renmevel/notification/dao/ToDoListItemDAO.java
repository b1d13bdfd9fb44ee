/*
 * Declares persistence operations for to-do items: storing one, listing every item, and listing
 * the items addressed to one recipient.
 */
package com.renmevel.notification.dao;

import com.renmevel.dao.BaseDao;
import com.renmevel.notification.domain.ToDoListItem;

import java.util.List;

public interface ToDoListItemDAO extends BaseDao{

	public void storeToDoListItem(ToDoListItem toDoListItem);

	public List<ToDoListItem> getTodoListItemsForUser(String name);

	public List<ToDoListItem> getAllTodoListItems();

}
