/*
 * Abstract base for cost components acting as a cost-component dimension member. The description
 * is also the code, the key and both labels. Code groups are held as join objects in an ordered
 * set: getCodeGroups derives the group list from those joins, and setCodeGroups gives
 * ParentChildJoinUtil the wanted list, the current list, the join class, this parent and the live
 * set. Hierarchy navigation and getType throw, isGroup is false, and subclasses supply the
 * component type.
 */
package com.renmevel.costing.domain;

import com.renmevel.codesets.domain.CodeGroup;
import com.renmevel.codesets.domain.Hierarchy;
import com.renmevel.domain.BaseObject;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionMap;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.domain.DomainType;
import com.renmevel.rules.application.CriterionDomainObject;
import com.renmevel.util.ParentChildJoinUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings("serial")
public abstract class CostComponent extends BaseObject implements DimensionInterface,CriterionDomainObject,DimensionMap {
	
	private String description;
	private String columnLabel;
		
	/**
	 * Maps the "code" criterion onto the description field, matching getCode; each call returns a
	 * new map.
	 */
	@Override
	public Map<String, String> getCritAttributesMap() {
		Map<String,String> hm = new HashMap<String, String>();
		hm.put("code", "description");
		return hm;
	}
	
	/**
	 * Returns a new list in the join set's insertion order, so editing the list does not change
	 * the joins; use setCodeGroups for that.
	 */
	public List<CodeGroup> getCodeGroups(){
		List<CodeGroup> cgList = new ArrayList<CodeGroup>();
		for(CostComponentCodeGroupJn cgj : costComponentCodeGroupJns){
			cgList.add(cgj.getCodeGroup());
		}
		return cgList;
	}
	
	/**
	 * getCodeGroups is evaluated before the call, so the utility receives the current groups
	 * alongside the live join set it edits for this component.
	 */
	public void setCodeGroups(List<CodeGroup> groupsList){
		ParentChildJoinUtil.setValues(
				groupsList, getCodeGroups(),CostComponentCodeGroupJn.class,this, 
				getCostComponentCodeGroupJns());
	}
	
	/**
	 * LinkedHashSet keeps the joins in insertion order, which getCodeGroups then follows; the
	 * field is initialised at construction even though it is declared below the methods.
	 */
	private Set<CostComponentCodeGroupJn> costComponentCodeGroupJns = 
		new LinkedHashSet<CostComponentCodeGroupJn>();

	private Set<CostComponentCodeGroupJn> getCostComponentCodeGroupJns() {
		return costComponentCodeGroupJns;
	}

	private void setCostComponentCodeGroupJns(
			Set<CostComponentCodeGroupJn> costComponentCodeGroupJns) {
		this.costComponentCodeGroupJns = costComponentCodeGroupJns;
	}

	@Override
	
	public List<DimensionInterface> getAllChildren() {
		throw new UnsupportedOperationException();
	}

	@Override
	public List<DimensionInterface> getAllDescendents() {
		throw new UnsupportedOperationException();
	}

	@Override
	public DimensionsEnum getDimensionsEnum() {
		return DimensionsEnum.COST_COMPONENT;
	}

	@Override
	public List<DimensionInterface> getImmediateChildren() {
		throw new UnsupportedOperationException();
	}

	@Override
	public List<DimensionInterface> getLastDescendents() {
		throw new UnsupportedOperationException();
	}

	@Override
	public List<DimensionInterface> getMembers() {
		throw new UnsupportedOperationException();
	}

	@Override
	public DimensionInterface getParentInHierarchy(Hierarchy h) {
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean isGroup() {
		return false;
	}

	@Override
	public String getLabel() {
		return getKey();
	}

	@Override
	public String getShortLabel() {
		return getKey();
	}

	@Override
	public String getCode() {
		return getDescription();
	}

	public abstract CostComponentType getCostComponentType();

	public String getColumnLabel() {
		return columnLabel;
	}

	
	public String getDescription() {
		return description;
	}

	public void setColumnLabel(String columnLabel) {
		this.columnLabel = columnLabel;
	}

	
	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * The key is the description, so a null description gives a null key, and code-group join keys
	 * built from it then start with "null".
	 */
	@Override
	public String getKey() {
		return getDescription();
	}
	
	public DomainType getType(){
		throw new UnsupportedOperationException();
	}
	
	/**
	 * Returns a new map whose only entry maps the cost-component dimension to this object.
	 */
	public Map<DimensionsEnum, DimensionInterface> getMap() {
		Map<DimensionsEnum, DimensionInterface> retMap = new HashMap<DimensionsEnum, DimensionInterface>();
		retMap.put(DimensionsEnum.COST_COMPONENT, this);
		return retMap;
	}
}
