/*
 * Declares menu lookups for root items, child-only items, a component found by name, and the
 * single item that matches both an area name and a component name.
 */
package com.renmevel.menu.dao;

import com.renmevel.dao.BaseDao;
import com.renmevel.menu.MenuItem;
import com.renmevel.menu.domain.MenuComponent;

import java.util.List;

public interface MenuItemDAO extends BaseDao {

	public List<MenuItem> getMenuItems();
	
	public List<MenuItem> getMenuItemsChildrenOnly();
	
	public MenuComponent getMenuComponentByName(String menuComponent);

	MenuItem getMenuItemForAreaComponent(String area, String component);
}
