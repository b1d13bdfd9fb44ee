/*
 * Miscellaneous-costing code group that keeps insertion-ordered sets of member joins, child links
 * and parent links, and creates the misc-costing join and link subtypes for them. It is not tied
 * to a code set, since both code-set accessors throw UnsupportedOperationException.
 */
package com.renmevel.codesets.domain;

import com.renmevel.domain.DimensionsEnum;

import java.util.LinkedHashSet;
import java.util.Set;

public class MiscCostingCodeGroup extends CodeGroup
{
	/**
	 * LinkedHashSet keeps members in the order they were added; each setter replaces the whole set
	 * object with the caller's.
	 */
	private Set<CodeGroupCodeableJoin> codeGroupCodeableJoins = new LinkedHashSet<CodeGroupCodeableJoin>();
	private Set<CodeGroupJn> children = new LinkedHashSet<CodeGroupJn>();
	private Set<CodeGroupJn> parents = new LinkedHashSet<CodeGroupJn>();

	public CodeGroupCodeableJoin createCodeGroupCodeableJoin()
	{
		return new CodeGroupMiscCostingCodeJoin();
	}

	public CodeGroupJn createCodeGroupJn()
	{
		return new MiscCostingCodeGroupJn();
	}

	public Set<CodeGroupJn> getChildren()
	{
		return children;
	}

	public Set<CodeGroupCodeableJoin> getCodeGroupCodeableJoins()
	{
		return codeGroupCodeableJoins;
	}

	@Override
	public CodeSet getCodeSet()
	{
		// Every call fails, so code that handles code groups generically must not ask a
		// misc-costing group for its set.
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

	@Override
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
		return DimensionsEnum.MISCELLANEOUS_COSTING_CODE;
	}
}
