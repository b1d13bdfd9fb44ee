/*
 * Abstract base for time configuration items in the selector, keyed and labelled by their
 * description. Display attribute names and their SDL come from SelectorUtils for the value
 * getEnumSelectable returns, while every display value is the description itself. Each item is a
 * flat leaf: it is never a group, ignores added parents, and returns null for every parent and
 * child lookup, so callers must check for null rather than expect empty lists.
 */
package com.renmevel.common.domain;

import com.renmevel.codesets.domain.Hierarchy;
import com.renmevel.domain.BaseObject;
import com.renmevel.domain.EnumSelectable;
import com.renmevel.selector.domain.Selectable;
import com.renmevel.selector.domain.SelectableAssociation;
import com.renmevel.selector.utils.SelectorUtils;

import java.util.List;
import java.util.Map;

public abstract class TimeConfig extends BaseObject implements Selectable {


	private String description;
	
	/**
	 * @return the description
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * @param description the description to set
	 */
	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * Key, label and short label all follow the description, so a null description gives a null
	 * key and labels.
	 */
	public String getKey() {
		return getDescription();
	}

	public String getLabel() {
		return getKey();
	}

	public String getShortLabel() {
		return getKey();
	}

	public void addAssociationParent(SelectableAssociation parent) {
	}
	
	public List<String> getDisplayAttributes() {
		return SelectorUtils.getDisplayAttributes(getEnumSelectable());
	}
	
	public String getDisplayAttributeSDL(String attrName) {
		return SelectorUtils.getDisplayAttributeSDL(attrName, getEnumSelectable());
	}

	public String getDisplayValue(String attrName) {
		return getDescription();
	}

	public Map<EnumSelectable, SelectableAssociation> getAssociationParentMap() {
		return null;
	}
	
	public boolean isGroup() {
		return false;
	}

	public List<Selectable> getAllChildren() {
		return null;
	}

	public List<Selectable> getAllDescendents() {
		return null;
	}

	public List<Selectable> getLastDescendents() {
		return null;
	}

	public List<Selectable> getImmediateChildren() {
		return null;
	}

	public List<Selectable> getMembers() {
		return null;
	}

	public Selectable getParentInHierarchy(Hierarchy h) {
		return null;
	}
}
