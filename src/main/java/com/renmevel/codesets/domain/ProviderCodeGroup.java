/*
 * Provider code group that holds insertion-ordered member joins and parent/child links, and
 * creates provider-specific join and link objects for them. It is not attached to any code set,
 * since both getCodeSet and setCodeSet throw UnsupportedOperationException.
 */
package com.renmevel.codesets.domain;

import com.renmevel.domain.DimensionsEnum;

import java.util.LinkedHashSet;
import java.util.Set;

public class ProviderCodeGroup extends CodeGroup
{
  /**
   * LinkedHashSet keeps members in the order they were added; setCodeGroupCodeableJoins replaces
   * this set object outright.
   */
  private Set<CodeGroupCodeableJoin> codeGroupCodeableJoins = new LinkedHashSet<CodeGroupCodeableJoin>();
	private Set<CodeGroupJn> children = new LinkedHashSet<CodeGroupJn>();
	private Set<CodeGroupJn> parents = new LinkedHashSet<CodeGroupJn>();

  public CodeGroupCodeableJoin createCodeGroupCodeableJoin()
  {
    // Returns a CodeGroupProviderJoin as the member join type for provider groups.
    return new CodeGroupProviderJoin();
  }

	public CodeGroupJn createCodeGroupJn()
	{
		// Returns a ProviderCodeGroupJn as the link type for provider groups.
		return new ProviderCodeGroupJn();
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
		// Every call fails, so code that walks code groups generically must not ask a provider
		// group for its set.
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
		return DimensionsEnum.PROVIDER;
	}

  public ProviderCodeGroup()
  {
    super();
  }

  public ProviderCodeGroup(String key)
  {
    super(key);
  }

}
