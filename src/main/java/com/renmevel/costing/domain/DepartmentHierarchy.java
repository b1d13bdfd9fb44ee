package com.renmevel.costing.domain;

import com.renmevel.domain.BaseObject;

/**
 * A named hierarchy of departments; its members are the {@link DepartmentNode}s that point to it.
 * The name is its key and label.
 */
public class DepartmentHierarchy extends BaseObject {

	private String name;

	@Override
	public String getKey() {
		// Renaming a hierarchy changes its key. Two hierarchies with one name share a key.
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

	public void setName(String name) {
		this.name = name;
	}
}
