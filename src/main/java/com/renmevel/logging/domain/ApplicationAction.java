/*
 * Holds an action type number and a description for the BaseObject model; key, label and short
 * label always return null, so only these two fields carry data.
 */
package com.renmevel.logging.domain;

import com.renmevel.domain.BaseObject;

public class ApplicationAction extends BaseObject {
	private Integer actionType;
	private String description;

	public Integer getActionType() {
		return actionType;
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

	public void setActionType(Integer actionType) {
		this.actionType = actionType;
	}

	@Override
	public void setDescription(String description) {
		this.description = description;
	}
}
