/*
 * A coded market tied to an entity id and selectable through the MARKET selector enum; its labels
 * show the name, while its key combines code and entity id.
 */
package com.renmevel.common.domain;

import com.renmevel.domain.Codeable;
import com.renmevel.domain.EnumSelectable;
import com.renmevel.selector.domain.SelectableAtomicBaseObject;
import com.renmevel.selector.domain.SelectorEnum;

public class Market extends SelectableAtomicBaseObject implements Codeable {

	private String code;
	private String name;
	private Long entityId;

	public EnumSelectable getEnumSelectable() {
		return SelectorEnum.MARKET;
	}

	public String getKey() {
		// Code and entity id are joined by a colon, so code M1 and id 42 give M1:42; a null id
		// gives M1:null.
		return getCode() + ":" + getEntityId();
	}

	public String getDisplayValue(String attrName) {
		// Only key is matched ignoring case, while code, description and name must match exactly;
		// description and name both return the name, and any other attribute returns null.
		if (attrName.equalsIgnoreCase("key")) {
			return getKey();
		}
		if (attrName.equals("code")) {
			return getCode();
		}
	
		if (attrName.equals("description")) {
			return getName();
		}
		if (attrName.equals("name")) {
			return getName();
		}
		return null;
	}

	public String getLabel() {
		return getName();
	}

	public String getShortLabel() {
		return getName();
	}

	@Override
	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Long getEntityId() {
		return entityId;
	}

	public void setEntityId(Long entityId) {
		this.entityId = entityId;
	}
}
