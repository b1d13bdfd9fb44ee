/*
 * Represents a user as a flat member of the LDAP users dimension, with code, description, label
 * and short label as plain mutable fields. It has no hierarchy or code set. Child, descendant and
 * member queries return new empty lists, and the parent and code set are null. The key is the
 * code, and toString lists every field by reflection.
 */
package com.renmevel.common.domain;

import com.renmevel.codesets.domain.CodeSet;
import com.renmevel.codesets.domain.Hierarchy;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionsEnum;

import java.util.LinkedList;
import java.util.List;

import org.apache.commons.lang.builder.ToStringBuilder;

public class SecurityUsers implements DimensionInterface {

	private String code;
	private String description;
	private String label;
	private String shortLabel;

	/**
	 * The no-argument constructor leaves all four fields null until the setters are called.
	 */
	public SecurityUsers(){}

	public SecurityUsers( String code, String description, String label, String shortLabel){
		this.code = code;
		this.description = description;
		this.label = label;
		this.shortLabel = shortLabel;
	}

	@Override
	public boolean isGroup() { return false; }

	@Override
	public List<DimensionInterface> getAllChildren() { return emptyList(); }

	@Override
	public List<DimensionInterface> getAllDescendents() { return emptyList(); }

	@Override
	public String getKey() { return getCode(); }

	@Override
	public List<DimensionInterface> getLastDescendents() { return emptyList(); }

	@Override
	public List<DimensionInterface> getImmediateChildren() { return emptyList(); }

	@Override
	public List<DimensionInterface> getMembers() { return emptyList(); }

	@Override
	public DimensionsEnum getDimensionsEnum() { return DimensionsEnum.LDAP_USERS; }

	@Override
	public String getCode() { return this.code; }

	@Override
	public String getDescription() { return this.description; }

	@Override
	public String getLabel() { return this.label; }

	@Override
	public String getShortLabel() { return this.shortLabel; }

	@Override
	public DimensionInterface getParentInHierarchy(Hierarchy h) { return null; }

	@Override
	public void setDescription(String newDescription) { this.description = newDescription; }

	public void setCode(String code) { this.code = code; }

	public void setLabel(String label) { this.label = label;}

	public void setShortLabel(String shortLabel) { this.shortLabel = shortLabel; }

	/**
	 * Returns a new list on each call, so callers never share a result.
	 */
	private static List<DimensionInterface> emptyList() {
		return new LinkedList<DimensionInterface>();
	}

	@Override
	public String toString() {
		// Reflection-based output includes all four fields with their current values, nulls
		// included.
		return ToStringBuilder.reflectionToString(this);
	}

	@Override
	public CodeSet getCodeSet() {
		return null;
	}

}
