/*
 * Describes a cost model that can be picked in a selector. It has a description, a long
 * description, a published flag, the id of a cost component master, and a raw set of joins to
 * accounting entities. getEntityCodes walks that set to list entity codes. The key, label and
 * short label are built from the two descriptions.
 */
package com.renmevel.costing.domain;

import com.renmevel.domain.EnumSelectable;
import com.renmevel.selector.domain.SelectableAtomicBaseObject;
import com.renmevel.selector.domain.SelectorEnum;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class CostModel extends SelectableAtomicBaseObject {
	private Set entities;
	
	public Set getEntities() {
		return entities;
	}

	public void setEntities(Set entities) {
		this.entities = entities;
	}
	
	/**
	 * Casts each element to CostModelCostAccountingEntityJoin. Any other element type throws
	 * ClassCastException, and a null set throws NullPointerException. The list follows the set's
	 * iteration order.
	 */
	public List<String> getEntityCodes() {
		List<String> entityCodes = new ArrayList<String>();
		for (Object eachJoin : this.getEntities()) {
			entityCodes.add(((CostModelCostAccountingEntityJoin)eachJoin).getEntityCode());
		}
		return entityCodes;
	}

	/**
	 * A String representing the description of this
	 * Cost Model.
	 */
	private String description;
	
	@Override
	public String getDescription() {
		return description;
	}

	@Override
	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * A String representing the long description of this
	 * Cost Model.
	 */
	private String longDescription;
	
	public String getLongDescription() {
		return longDescription;
	}

	public void setLongDescription(String longDescription) {
		this.longDescription = longDescription;
	}
	
	private boolean isPublished;
	
	public boolean getIsPublished() {
		return isPublished;
	}
	
	public void setIsPublished(boolean isPublished) {
		this.isPublished = isPublished;
	}

	@Override
	public EnumSelectable getEnumSelectable() {
		return SelectorEnum.COST_MODEL;
	}

	/**
	 * String concatenation turns a null part into "null". For example, "Main" and "Default model"
	 * give "Main:Default model".
	 */
	@Override
	public String getKey() {
		return description + ":" + longDescription;
	}

	@Override
	public String getLabel() {
		return getDescription();
	}

	@Override
	public String getShortLabel() {
		return getLongDescription();
	}
	/**
	 * Id to the CstCompMaster
	 */
	private Long cstCompMasterId;
	
	public Long getCstCompMasterId() {
		return cstCompMasterId;
	}
	
	public void setCstCompMasterId(Long cstCompMasterId) {
		this.cstCompMasterId = cstCompMasterId;
	}
}
