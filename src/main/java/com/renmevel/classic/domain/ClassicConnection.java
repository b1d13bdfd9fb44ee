package com.renmevel.classic.domain;

import com.renmevel.domain.BaseObject;
import com.renmevel.menu.domain.MenuComponent;

import java.util.Date;

/**
 * A user's open connection to a classic application, started from one menu component at its
 * creation date. The key joins user name, menu component key and creation date, so all three
 * must be set before the key is asked for.
 */
public class ClassicConnection extends BaseObject {

	private String userName;
	private MenuComponent menuComponent;
	private Date creationDate;

	@Override
	public String getKey() {
		// Throws NullPointerException when the menu component or the creation date is missing. A
		// null user name enters as the text "null". The date enters as milliseconds since the
		// epoch, for example 1000 for one second past it.
		return getUserName() + ":" + getMenuComponent().getKey() + ":" + getCreationDate().getTime();
	}

	@Override
	public String getLabel() {
		return getKey();
	}

	@Override
	public String getShortLabel() {
		return getKey();
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public MenuComponent getMenuComponent() {
		return menuComponent;
	}

	public void setMenuComponent(MenuComponent menuComponent) {
		this.menuComponent = menuComponent;
	}

	public Date getCreationDate() {
		return creationDate;
	}

	public void setCreationDate(Date creationDate) {
		this.creationDate = creationDate;
	}
}
