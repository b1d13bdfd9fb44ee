/*
 * Panel code group that holds insertion-ordered member joins and parent/child links, and creates
 * panel-specific join and link objects. It supports ACL handling through a deletion flag and a
 * key. It has no code set, because both code-set accessors throw UnsupportedOperationException.
 * The key and the library display text come from the inherited code and description.
 */
package com.renmevel.codesets.domain;

import com.renmevel.domain.DimensionsEnum;
import com.renmevel.security.acl.AclAware;

import java.util.LinkedHashSet;
import java.util.Set;

public class PanelCodeGroup extends CodeGroup implements AclAware
{
	private Set<CodeGroupCodeableJoin> codeGroupCodeableJoins = new LinkedHashSet<CodeGroupCodeableJoin>();
	private Set<CodeGroupJn> children = new LinkedHashSet<CodeGroupJn>();
	private Set<CodeGroupJn> parents = new LinkedHashSet<CodeGroupJn>();
	/**
	 * Starts false, so a group reports itself as not deletable until setForDeletion(true) is
	 * called.
	 */
	private boolean deletable = false;

	public PanelCodeGroup()
	{
		super();
	}

	public PanelCodeGroup(String key)
	{
		super(key);
	}

	public CodeGroupCodeableJoin createCodeGroupCodeableJoin()
	{
		return new CodeGroupPanelJoin();
	}

	public CodeGroupJn createCodeGroupJn()
	{
		return new PanelCodeGroupJn();
	}

	public Set<CodeGroupJn> getChildren()
	{
		return children;
	}

	public Set<CodeGroupCodeableJoin> getCodeGroupCodeableJoins()
	{
		return codeGroupCodeableJoins;
	}

	public CodeSet getCodeSet()
	{
		throw new UnsupportedOperationException();
	}

	public Set<CodeGroupJn> getParents()
	{
		return parents;
	}

	public void setChildren(Set<CodeGroupJn> children)
	{
		this.children = children;
	}

	public void setCodeGroupCodeableJoins(Set<CodeGroupCodeableJoin> codeGroupCodeableJoins)
	{
		this.codeGroupCodeableJoins = codeGroupCodeableJoins;
	}

	public void setCodeSet(CodeSet cs)
	{
		throw new UnsupportedOperationException();
	}

	public void setParents(Set<CodeGroupJn> parents)
	{
		this.parents = parents;
	}

	@Override
	public DimensionsEnum getDimensionsEnum()
	{
		return DimensionsEnum.PANEL;
	}

	@Override
	public boolean isDeletable()
	{
		return deletable;
	}

	@Override
	public boolean isRecursive()
	{
		// Reports non-recursive whatever child links the group has.
		return false;
	}

	@Override
	public void setForDeletion(boolean flag)
	{
		deletable = flag;
	}

	@Override
	public String getKey()
	{
		// The ACL key is the group's code, so two panel groups with the same code yield the same
		// key.
		return getCode();
	}

	public String getLibraryDisplayString()
	{
		return this.getDescription();
	}

}
