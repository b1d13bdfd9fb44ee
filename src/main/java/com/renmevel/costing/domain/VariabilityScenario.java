package com.renmevel.costing.domain;

import com.renmevel.domain.BaseObject;
import com.renmevel.domain.Entity;

/**
 * A variability scenario of one entity, chosen per entity in a cost process. The description is
 * its key and label.
 */
public class VariabilityScenario extends BaseObject {

	/** The entity this scenario belongs to. */
	private Entity parent;
	private String description;

	@Override
	public String getKey() {
		// The parent entity is not part of the key, so scenarios of different entities with one
		// description share a key.
		return getDescription();
	}

	@Override
	public String getLabel() {
		return getKey();
	}

	@Override
	public String getShortLabel() {
		return getKey();
	}

	public Entity getParent() {
		return parent;
	}

	public void setParent(Entity parent) {
		this.parent = parent;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
