/*
 * Plain code-and-description record whose Codeable and label methods read back its two fields: the
 * key and short label give the code, and the label gives the description.
 */
package com.renmevel.domain;

/**
 * Type of an entity of the organisation tree, identified by its code.
 */
public class EntityType extends BaseObject implements Codeable, DescriptionInterface {

	private String code;

	private String description;

	@Override
	public String getKey() {
		// Goes through getCode rather than the field, so a subclass that overrides getCode changes
		// the key and short label too.
		return getCode();
	}

	@Override
	public String getLabel() {
		return getDescription();
	}

	@Override
	public String getShortLabel() {
		return getCode();
	}

	@Override
	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	@Override
	public String getDescription() {
		return description;
	}

	@Override
	public void setDescription(String description) {
		this.description = description;
	}
}
