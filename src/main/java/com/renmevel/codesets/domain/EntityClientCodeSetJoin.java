package com.renmevel.codesets.domain;

import com.renmevel.domain.BaseObject;
import com.renmevel.domain.Entity;

public class EntityClientCodeSetJoin extends BaseObject {

	private ClientCodeSet clientCodeSet;
	private Entity entity;
	/**
	 * Stored as a String flag, not a boolean.
	 */
	private String isDefault;
	/**
	 * Needs both entity and clientCodeSet set, or this throws NullPointerException; labels reuse
	 * it.
	 */
	@Override
	public String getKey() {
		return entity.getKey() + ":" + clientCodeSet.getKey();
	}
	@Override
	public String getLabel() {
		return getKey();
	}
	/**
	 * @return the entity
	 */
	public Entity getEntity() {
		return entity;
	}
	
	@Override
	public String getShortLabel() {
		return getKey();
	}

	/**
	 * @return the clientCodeSet
	 */
	public ClientCodeSet getClientCodeSet() {
		return clientCodeSet;
	}
	/**
	 * @return the isDefault
	 */
	public String getIsDefault() {
		return isDefault;
	}
	/**
	 * @param entity
	 *            the entity to set
	 */
	public void setEntity(Entity entity) {
		this.entity = entity;
	}
	/**
	 * @param clientCodeSet
	 *            the clientCodeSet to set
	 */
	public void setClientCodeSet(
			ClientCodeSet clientCodeSet) {
		this.clientCodeSet = clientCodeSet;
	}
	/**
	 * @param isDefault
	 *            the isDefault to set
	 */
	public void setIsDefault(String isDefault) {
		this.isDefault = isDefault;
	}

}
