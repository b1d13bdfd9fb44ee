/*
 * Pairs a level number with a description; key, label and short label always return null, so these
 * two fields are the only data it carries.
 */
package com.renmevel.logging.domain;

import com.renmevel.domain.BaseObject;

public class LogLevel extends BaseObject {
	private Integer level;
	private String description;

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

	@Override
	public String getDescription() {
		return description;
	}

	public Integer getLevel() {
		return level;
	}

	@Override
	public void setDescription(String description) {
		this.description = description;
	}

	public void setLevel(Integer level) {
		this.level = level;
	}
}
