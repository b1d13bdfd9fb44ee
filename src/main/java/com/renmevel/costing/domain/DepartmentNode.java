/*
 * One node of a department hierarchy, holding a deptCode, a deptMastCode, the ids of its hierarchy
 * and its parent node, and a reference to a DepartmentHierarchy. The parent is linked by id, not
 * by object, so reaching it needs a separate lookup. Key, label and short label all return null,
 * so anything that reads BaseObjects by key or label gets null for a node.
 */
package com.renmevel.costing.domain;

import com.renmevel.domain.BaseObject;

public class DepartmentNode extends BaseObject {
	private String deptCode;
	private String deptMastCode;
	private Long hierarchyId;
	/**
	 * Id of the parent node rather than the node itself.
	 */
	private Long parentId;
	private DepartmentHierarchy deptHierarchy;

	public String getDeptCode() {
		return deptCode;
	}

	public void setDeptCode(String deptCode) {
		this.deptCode = deptCode;
	}

	public String getDeptMastCode() {
		return deptMastCode;
	}

	public void setDeptMastCode(String deptMastCode) {
		this.deptMastCode = deptMastCode;
	}

	public Long getHierarchyId() {
		return hierarchyId;
	}

	public void setHierarchyId(Long hierarchyId) {
		this.hierarchyId = hierarchyId;
	}

	public Long getParentId() {
		return parentId;
	}

	public void setParentId(Long parentId) {
		this.parentId = parentId;
	}

	public DepartmentHierarchy getDeptHierarchy() {
		return deptHierarchy;
	}
	public void setDeptHierarchy(DepartmentHierarchy deptHierarchy) {
		this.deptHierarchy = deptHierarchy;
	}

	@Override
	public String getKey() {
		return null;
	}

	@Override
	public String getLabel() {
		return null;
	}

	@Override
	public String getShortLabel() {
		return null;
	}

}
