/*
 * Department code group that keeps its members in its own list; both constructors set group type
 * 1. addMember appends to the list, and the immediate-child and last-descendant getters return it
 * live. getAllDescendents returns a new list with the direct members first, then each group
 * member's descendants.
 */
package com.renmevel.budget.domain.mock;

import com.renmevel.codesets.domain.DepartmentCodeGroup;
import com.renmevel.domain.DimensionInterface;

import java.util.LinkedList;
import java.util.List;

public class MockDepartmentGroup extends DepartmentCodeGroup {
	List<DimensionInterface> groupKids = new LinkedList<>();

	public MockDepartmentGroup() {
		super();
		setGroupType(1L);
	}

	public MockDepartmentGroup(String key) {
		super(key);
		setGroupType(1L);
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
	public List<DimensionInterface> getLastDescendents() {
		return groupKids;
	}
	
	@Override
	public List<DimensionInterface> getAllDescendents() {
		List<DimensionInterface> retList = new LinkedList<DimensionInterface>();
		retList.addAll(groupKids);
		// Recursion goes only into members whose isGroup is true, so leaves add themselves once at
		// the top level and nothing more.
		for (DimensionInterface dim : groupKids){
			if (dim.isGroup()){
				retList.addAll(dim.getAllDescendents());
			}
		}
		return retList;
	}
}
