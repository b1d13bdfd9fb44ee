/*
 * Job code group that keeps its members in its own list. addMember appends to it, and the
 * immediate-child, all-child, member and last-descendant getters all return that same live list,
 * so changes made through any of them show up in all of them. getAllDescendents returns a new
 * list: the direct members first, then the descendants of each group member.
 */
package com.renmevel.budget.domain.mock;

import com.renmevel.codesets.domain.JobCodeGroup;
import com.renmevel.domain.DimensionInterface;

import java.util.LinkedList;
import java.util.List;

public class MockJobGroup extends JobCodeGroup {
	List<DimensionInterface> groupKids = new LinkedList<>();

	public MockJobGroup() {
		super();
	}

	public MockJobGroup(String key) {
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
	public List<DimensionInterface> getMembers() {
		return groupKids;
	}
	
	@Override
	public List<DimensionInterface> getLastDescendents() {
		return groupKids;
	}
	
	@Override
	public List<DimensionInterface> getAllDescendents() {
		// A new list is built so that adding the recursive results does not change the group's own
		// member list.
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
