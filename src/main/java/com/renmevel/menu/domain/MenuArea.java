/*
 * Persistent menu area with a name and a set of its components. The name serves as key, label and
 * short label, so two areas with the same name show up the same way everywhere.
 */
package com.renmevel.menu.domain;

import com.renmevel.domain.BaseObject;

import java.util.Set;

public class MenuArea extends BaseObject {
	
	private String name;
	private Set<MenuComponent> menuComponents;

		
	@Override
	public String getKey() {
		return getName();
	}

	@Override
	public String getLabel() {
		return getKey();
	}

	@Override
	public String getShortLabel() {
		return getKey();
	}
	
	public String getName() {
		return name;
	}

	public Set<MenuComponent> getMenuComponents() {
		return menuComponents;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setMenuComponents(Set<MenuComponent> menuComponents) {
		this.menuComponents = menuComponents;
	}

	

}
