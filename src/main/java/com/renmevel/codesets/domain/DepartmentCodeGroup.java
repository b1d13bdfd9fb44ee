/*
 * A department code group. It keeps its member joins, its parent and child group links, and its
 * owning DepartmentCodeSet, and it creates the department-specific join and link objects used to
 * fill those sets. As a dimension map it maps only DEPARTMENT to itself. It carries a deletion
 * flag that starts false and changes only through setForDeletion.
 */
package com.renmevel.codesets.domain;

import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionMap;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.domain.DomainType;
import com.renmevel.security.acl.AclAware;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class DepartmentCodeGroup extends SecurableLeafCodeGroup implements DimensionMap, AclAware {

	/**
	 * Linked hash sets keep joins, parents and children in insertion order. The setters replace a
	 * whole set rather than copying into the current one.
	 */
	private Set<CodeGroupCodeableJoin> codeGroupCodeableJoins = new LinkedHashSet<CodeGroupCodeableJoin>();
	private DepartmentCodeSet codeSet;
	private boolean deletable = false;
	private Set<CodeGroupJn> parents = new LinkedHashSet<CodeGroupJn>();
	private Set<CodeGroupJn> children = new LinkedHashSet<CodeGroupJn>();

	public DepartmentCodeGroup() {
		// Registers a "departmentCodeGroup" criterion attribute with an empty value. The
		// key-taking constructor does the same after super(key), so both construction paths
		// register it.
		criteriaAttributeMap.put("departmentCodeGroup", "");
	}
	public DepartmentCodeGroup(String key) {
		super(key);
		criteriaAttributeMap.put("departmentCodeGroup", "");
	}

	/**
	 * @return the codeGroupCodeableJoins
	 */
	@Override
	public Set<CodeGroupCodeableJoin> getCodeGroupCodeableJoins() {
		return codeGroupCodeableJoins;
	}
	/**
	 * @param codeGroupCodeableJoins the codeGroupCodeableJoins to set
	 */
	@Override
	public void setCodeGroupCodeableJoins(
			Set<CodeGroupCodeableJoin> codeGroupCodeableJoins) {
		this.codeGroupCodeableJoins = codeGroupCodeableJoins;
	}
	/**
	 * @return the codeSet
	 */
	@Override
	public CodeSet getCodeSet() {
		return codeSet;
	}
	/**
	 * @param cs the codeSet to set
	 */
	@Override
	public void setCodeSet(CodeSet cs) {
		// Casts to DepartmentCodeSet, so passing another CodeSet subclass throws
		// ClassCastException. A null is stored.
		this.codeSet = (DepartmentCodeSet) cs;
	}

	/**
	 * @return the children
	 */
	@Override
	public Set<CodeGroupJn> getChildren() {
		return children;
	}

	/**
	 * @param children the children to set
	 */
	@Override
	public void setChildren(Set<CodeGroupJn> children) {
		this.children = children;
	}
	
	@Override
  public CodeGroupCodeableJoin createCodeGroupCodeableJoin() {
    // Returns the join type that matches this group's dimension: a new CodeGroupDepartmentJoin on
    // every call.
    return new CodeGroupDepartmentJoin();
  }
	
	@Override
	public Set<CodeGroupJn> getParents() {
		return parents;
	}

	@Override
	public void setParents(Set<CodeGroupJn> parents) {
		this.parents = parents;
	}

  @Override
  public CodeGroupJn createCodeGroupJn() {
    // The returned DepartmentCodeGroupJn casts both of its ends to DepartmentCodeGroup, so linking
    // it to a group of another dimension throws ClassCastException.
    return new DepartmentCodeGroupJn();
  }

  @Override
  public DimensionsEnum getDimensionsEnum() {
    return DimensionsEnum.DEPARTMENT;
  }

  @Override
  public Map<DimensionsEnum, DimensionInterface> getMap() {
    // Each call returns a new map with a single entry, DEPARTMENT mapped to this group.
    Map<DimensionsEnum, DimensionInterface> retMap = new HashMap<DimensionsEnum, DimensionInterface>();
    retMap.put(DimensionsEnum.DEPARTMENT, this);
    return retMap;
  }

  @Override
  public DomainType getType() {
    return DomainType.DEPARTMENT;
  }

  @Override
  public boolean isDeletable() {
    return deletable;
  }

  @Override
  public boolean isRecursive() {
    return false;
  }

  @Override
  public void setForDeletion(boolean flag) {
    // setForDeletion and isDeletable share the deletable field.
    this.deletable = flag;
  }
}
