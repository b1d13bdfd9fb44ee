/*
 * Stands in for a CodeGroup by passing identity, label, code set, dimension and join accessors to
 * the wrapped group, while every member query yields an empty list. Child and descendant traversal
 * builds fresh wrappers around the wrapped group's results, so a group reached that way is itself
 * a wrapper and hides its members in turn. Setters write through to the wrapped group, whereas
 * getChildren and getParents return its join sets unwrapped.
 */
package com.renmevel.report;

import com.renmevel.codesets.domain.CodeGroup;
import com.renmevel.codesets.domain.CodeGroupCodeableJoin;
import com.renmevel.codesets.domain.CodeGroupJn;
import com.renmevel.codesets.domain.CodeSet;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionsEnum;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/*
 * This CodeGroup wrapper can be used in place of a given CodeGroup.
 *  
 * It will provide basically the same information about the group but won't return any members;
 * children and descendents are returned as wrapped groups only.
 * 
 */
public class SeviceLineReportCodeGroupWrapper extends CodeGroup {

	/**
	 * Every overridden accessor calls this object. The constructor stores it as given, so a null
	 * here makes those calls throw NullPointerException.
	 */
	private CodeGroup wrappedItem;

	public SeviceLineReportCodeGroupWrapper(CodeGroup wrappedItem) {
		this.wrappedItem = wrappedItem;
	}

	@Override
	public String getName() {
		return wrappedItem.getName();
	}

	@Override
	public String getDescription() {
		return wrappedItem.getDescription();
	}

	@Override
	public boolean isGroup() {
		return wrappedItem.isGroup();
	}

	@Override
	public String getCode() {
		return wrappedItem.getCode();
	}

	@Override
	public String getShortLabel() {
		return wrappedItem.getShortLabel();
	}

	@Override
	public String getLabel() {
		return wrappedItem.getLabel();
	}

	@Override
	public String getKey() {
		return wrappedItem.getKey();
	}

	@Override
	public Long getObjectId() {
		return wrappedItem.getObjectId();
	}

	@Override
	public List<DimensionInterface> getMembers() {
		// Returns a new empty list on each call, so a caller can add to it without touching the
		// wrapped group.
		return new ArrayList<DimensionInterface>(0);
	}

	@Override
	public List<DimensionInterface> getLastDescendents() {
		return new ArrayList<DimensionInterface>(0);
	}

	@Override
	public List<DimensionInterface> getAllDescendents() {
		// we will return all of the groups
		List<DimensionInterface> allDescendents = wrappedItem.getAllDescendents();
		// Non-group descendants are dropped, so three descendants that include one leaf code yield
		// two wrappers. The list is sized to the full count, which is an upper bound.
		List<DimensionInterface> onlyGroups = new ArrayList<DimensionInterface>(allDescendents.size());
		SeviceLineReportCodeGroupWrapper wrapped;
		for (DimensionInterface descendent : allDescendents) {
			if (descendent.isGroup()) {
				// Each call creates new wrapper instances, so two calls return distinct objects
				// around the same groups.
				wrapped = new SeviceLineReportCodeGroupWrapper((CodeGroup)descendent);
				onlyGroups.add(wrapped);
			}
		}
		return onlyGroups;
	}

	/**
	 * getAllChildren returns only the first level, the same wrappers getImmediateChildren builds,
	 * and not the deeper tree.
	 */
	@Override
	public List<DimensionInterface> getAllChildren() {
		// do them all for this (make a call to getImmediateChildren())
		return getImmediateChildren();
	}

	@Override
	public List<DimensionInterface> getImmediateChildren() {
		// we will return all of the children
		List<DimensionInterface> groups =  wrappedItem.getImmediateChildren();
		List<DimensionInterface> wrappedGroups = new ArrayList<DimensionInterface>(groups.size());
		// wrap 'em
		SeviceLineReportCodeGroupWrapper wrapped;
		for (DimensionInterface group : groups) {
			// Unlike getAllDescendents, there is no isGroup filter here, so every immediate child
			// must be a CodeGroup or the cast throws ClassCastException.
			wrapped = new SeviceLineReportCodeGroupWrapper((CodeGroup)group);
			wrappedGroups.add(wrapped);
		}
		return wrappedGroups;
		
	}

	@Override
	public Set<CodeGroupJn> getChildren() {
		return wrappedItem.getChildren();
	}

	@Override
	public DimensionsEnum getDimensionsEnum() {
		return wrappedItem.getDimensionsEnum();
	}

	@Override
	public Set<CodeGroupCodeableJoin> getCodeGroupCodeableJoins() {
		return wrappedItem.getCodeGroupCodeableJoins();
	}

	@Override
	public void setCodeGroupCodeableJoins(Set<CodeGroupCodeableJoin> codeGroupCodeableJoins) {
		wrappedItem.setCodeGroupCodeableJoins(codeGroupCodeableJoins);
	}

	@Override
	public CodeSet getCodeSet() {
		return wrappedItem.getCodeSet();
	}

	@Override
	public void setCodeSet(CodeSet cs) {
		wrappedItem.setCodeSet(cs);
	}

	@Override
	public void setChildren(Set<CodeGroupJn> children) {
		wrappedItem.setChildren(children);
	}

	@Override
	public Set<CodeGroupJn> getParents() {
		return wrappedItem.getParents();
	}

	@Override
	public void setParents(Set<CodeGroupJn> parents) {
		wrappedItem.setParents(parents);
	}

	@Override
	public CodeGroupCodeableJoin createCodeGroupCodeableJoin() {
		return wrappedItem.createCodeGroupCodeableJoin();
	}

	@Override
	public CodeGroupJn createCodeGroupJn() {
		return wrappedItem.createCodeGroupJn();
	}

	/*
	 * Returns the wrapped CodeGroup.
	 * 
	 * @return CodeGroup
	 */
	public CodeGroup getWrappedItem() {
		return this.wrappedItem;
	}
}
