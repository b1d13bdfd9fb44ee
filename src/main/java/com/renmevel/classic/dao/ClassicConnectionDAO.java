/*
 * Declares persistence operations for classic connections: lookups by user name, by menu
 * component, by both or for all, plus saving, deleting and reading the database connection string.
 */
package com.renmevel.classic.dao;

import com.renmevel.classic.domain.ClassicConnection;
import com.renmevel.dao.BaseDao;
import com.renmevel.menu.domain.MenuComponent;

import java.util.List;

public interface ClassicConnectionDAO extends BaseDao {

	public List<ClassicConnection> getClassicConnectionByUsername(String username);
	public List<ClassicConnection> getClassicConnectionByMenuComponent(MenuComponent menuComponent);
	public List<ClassicConnection> getClassicConnection(String userName, MenuComponent menuComponent);
	public List<ClassicConnection> getAllClassicConnection();
	void saveOrUpdateShortSession(ClassicConnection classicConnection);
	void deleteShortSession(ClassicConnection classicConnection);
	String getDatabaseConnectionString();
}
