/*
 * Persistent menu component with a name, an owning area and an integration script. The name
 * doubles as key, label and short label.
 */
package com.renmevel.menu.domain;

import com.renmevel.domain.BaseObject;

public class MenuComponent extends BaseObject {

	/**
	 * Back reference to the owning area. MenuArea holds the matching set, and nothing in this
	 * class keeps the two sides in step.
	 */
	private MenuArea menuArea;
	private String name;
	private String integrationScript;


	@Override
	public String getKey() {
		return name;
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

	public MenuArea getMenuArea() {
		return menuArea;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setMenuArea(MenuArea menuArea) {
		this.menuArea = menuArea;
	}

	public String getIntegrationScript() {
		return integrationScript;
	}

	public void setIntegrationScript(String integrationScript) {
		this.integrationScript = integrationScript;
	}

}
