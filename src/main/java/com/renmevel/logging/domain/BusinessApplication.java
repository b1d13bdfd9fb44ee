/*
 * Exposes an application type number and a description through getters only, since no setter is
 * declared here; key, label and short label always return null.
 */
package com.renmevel.logging.domain;

import com.renmevel.domain.BaseObject;

public class BusinessApplication extends BaseObject {
	private Integer applicationType;
	private String description;

	public Integer getApplicationType() {
		return applicationType;
	}

	@Override
	public String getDescription() {
		return description;
	}

	@Override
	public String getKey() {
		return null;
	}

	@Override
	public String getLabel() {
		return null;
	}

	@Override
	public String getShortLabel() {
		return null;
	}
}
