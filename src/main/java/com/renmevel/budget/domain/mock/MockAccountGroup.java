/*
 * Holds the members of an account code group in its own list rather than in the parent's storage.
 * addMember appends to that list. The immediate-child, all-child and last-descendant getters
 * return that same live list, so adding to a returned list changes the group.
 */
package com.renmevel.budget.domain.mock;

import com.renmevel.codesets.domain.AccountCodeGroup;
import com.renmevel.domain.DimensionInterface;

import java.util.LinkedList;
import java.util.List;

public class MockAccountGroup extends AccountCodeGroup {
	List<DimensionInterface> groupKids = new LinkedList<>();

	public MockAccountGroup() {
		super();
	}

	public MockAccountGroup(String key) {
		super(key);
	}

	@Override
	public void addMember(DimensionInterface leaf) {
		groupKids.add(leaf);
	} 

	@Override
	public boolean isGroup() {
		return true;
	}
	
	@Override
	public List<DimensionInterface> getImmediateChildren() {
		return groupKids;
	}

	@Override
	public List<DimensionInterface> getAllChildren() {
		return groupKids;
	}

	@Override
	public List<DimensionInterface> getLastDescendents() {
		return groupKids;
	}
	
	@Override
	public List<DimensionInterface> getAllDescendents() {
		// Builds a new list with the direct members first, then the full descendants of each group
		// member in order. A leaf reached through two groups appears once for each path.
		List<DimensionInterface> retList = new LinkedList<DimensionInterface>();
		retList.addAll(groupKids);
		for (DimensionInterface dim : groupKids){
			if (dim.isGroup()){
				retList.addAll(dim.getAllDescendents());
			}
		}
		return retList;
	}
}
