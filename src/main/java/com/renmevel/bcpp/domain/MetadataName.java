package com.renmevel.bcpp.domain;

import com.renmevel.domain.BaseObject;

/**
 * The name of a metadata attribute, stored once and shared by every attribute of that name. The
 * name is its key and label.
 */
public class MetadataName extends BaseObject {

	private String name;

	@Override
	public String getKey() {
		// The key is the name alone, so two instances with one name share a key.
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
