/*
 * Implements DimensionInterface without holding any data. Every query returns null or false, and
 * setDescription discards its argument. Callers therefore get no children, members, parent, code,
 * labels, code set or dimension type from an instance. Any caller that iterates the list results
 * must check for null first.
 */
package com.renmevel.user.role;

import com.renmevel.codesets.domain.CodeSet;
import com.renmevel.codesets.domain.Hierarchy;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionsEnum;

import java.util.List;

public class SecurityRoles implements DimensionInterface {

	
	@Override
	public boolean isGroup() {
		return false;
	}

	@Override
	public List<DimensionInterface> getAllChildren() {
		return null;
	}

	@Override
	public List<DimensionInterface> getAllDescendents() {
		return null;
	}

	/**
	 * The key comes from getCode, which returns null here, so it is null too.
	 */
	@Override
	public String getKey() {
		return getCode();
	}

	@Override
	public List<DimensionInterface> getLastDescendents() {
		return null;
	}

	@Override
	public List<DimensionInterface> getImmediateChildren() {
		return null;
	}

	@Override
	public List<DimensionInterface> getMembers() {
		return null;
	}

	@Override
	public DimensionInterface getParentInHierarchy(Hierarchy h) {
		return null;
	}

	@Override
	public DimensionsEnum getDimensionsEnum() {
		return null;
	}

	@Override
	public String getCode() {
		return null;
	}

	@Override
	public String getDescription() {
		return null;
	}

	@Override
	public void setDescription(String newDescription) {		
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
	public CodeSet getCodeSet() {
		return null;
	}

}
