package com.renmevel.domain;

import com.renmevel.codesets.domain.Hierarchy;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the time selections (absolute periods, periods relative to a current one, and
 * aggregates such as year to date). A time selection is a dimension value of the TIME
 * dimension; it is never a group, so it has no children, members or parents.
 */
public abstract class AbstractTimeSelection extends BaseObject implements DimensionInterface {

	private String description;

	/**
	 * Each kind of time selection gives its own code.
	 */
	@Override
	public abstract String getCode();

	@Override
	public String getDescription() {
		return description;
	}

	@Override
	public void setDescription(String description) {
		this.description = description;
	}

	@Override
	public boolean isGroup() {
		// Never a group, which is why every list below is empty and there is no parent.
		return false;
	}

	@Override
	public List<DimensionInterface> getAllChildren() {
		// A new empty list on each call, so a caller may add to it without affecting other
		// callers.
		return new ArrayList<DimensionInterface>();
	}

	@Override
	public List<DimensionInterface> getAllDescendents() {
		return new ArrayList<DimensionInterface>();
	}

	@Override
	public List<DimensionInterface> getLastDescendents() {
		return new ArrayList<DimensionInterface>();
	}

	@Override
	public List<DimensionInterface> getImmediateChildren() {
		return new ArrayList<DimensionInterface>();
	}

	@Override
	public List<DimensionInterface> getMembers() {
		return new ArrayList<DimensionInterface>();
	}

	/**
	 * A time selection rolls up into no hierarchy.
	 */
	@Override
	public DimensionInterface getParentInHierarchy(Hierarchy h) {
		return null;
	}
}
