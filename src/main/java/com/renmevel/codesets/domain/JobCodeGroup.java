/*
 * Models a job code group that belongs to a JobCodeSet, sits under access control and also
 * presents itself as a dimension map. Each constructor registers the key jobCodeGroup in the
 * inherited criteria attribute map. Links to job codes and to other job code groups are made by
 * the two factory methods and kept in insertion-ordered sets. A deletion flag is written by
 * setForDeletion and read by isDeletable, and getMap exposes the group under the JOB_CODE
 * dimension.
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

public class JobCodeGroup extends SecurableLeafCodeGroup implements DimensionMap, AclAware
{
	/**
	 * False by default, so isDeletable reports false until setForDeletion(true) is called.
	 */
	private boolean deletable = false;

	private Set<CodeGroupCodeableJoin> codeGroupCodeableJoins = new LinkedHashSet<CodeGroupCodeableJoin>();
	/**
	 * Null until setCodeSet runs; JobCodeSet.makeNewCodeGroup sets it right after construction.
	 */
	private JobCodeSet codeSet;
	private Set<CodeGroupJn> children = new LinkedHashSet<CodeGroupJn>();
	private Set<CodeGroupJn> parents = new LinkedHashSet<CodeGroupJn>();

	public JobCodeGroup()
	{
		super();
		// Both constructors add this marker key with an empty value, so it is present whichever
		// one is used.
		criteriaAttributeMap.put("jobCodeGroup", "");
	}

	public JobCodeGroup(String key)
	{
		super(key);
		criteriaAttributeMap.put("jobCodeGroup", "");
	}

	@Override
	public CodeGroupCodeableJoin createCodeGroupCodeableJoin()
	{
		// Gives the join type for job codes, so generic group code can add members without knowing
		// this class.
		return new CodeGroupJobCodeJoin();
	}

	@Override
	public CodeGroupJn createCodeGroupJn()
	{
		return new JobCodeGroupJn();
	}

	@Override
	public Set<CodeGroupJn> getChildren()
	{
		return children;
	}

	@Override
	public Set<CodeGroupCodeableJoin> getCodeGroupCodeableJoins()
	{
		return codeGroupCodeableJoins;
	}

	@Override
	public CodeSet getCodeSet()
	{
		return codeSet;
	}

	@Override
	public Set<CodeGroupJn> getParents()
	{
		return parents;
	}

	@Override
	public void setChildren(Set<CodeGroupJn> children)
	{
		this.children = children;
	}

	@Override
	public void setCodeGroupCodeableJoins(Set<CodeGroupCodeableJoin> codeGroupCodeableJoins)
	{
		this.codeGroupCodeableJoins = codeGroupCodeableJoins;
	}

	@Override
	public void setCodeSet(CodeSet cs)
	{
		// The cast accepts null or a JobCodeSet; any other code set throws ClassCastException.
		codeSet = (JobCodeSet) cs;
	}

	public void setParents(Set<CodeGroupJn> parents)
	{
		this.parents = parents;
	}

	@Override
	public DimensionsEnum getDimensionsEnum()
	{
		return DimensionsEnum.JOB_CODE;
	}

	@Override
	public boolean isDeletable()
	{
		return deletable;
	}

	public boolean isRecursive()
	{
		return false;
	}

	public void setForDeletion(boolean deletable)
	{
		// Writes the flag returned by isDeletable.
		this.deletable = deletable;
	}

	@Override
	public Map<DimensionsEnum, DimensionInterface> getMap()
	{
		// A new HashMap is built on each call, so callers may change the result without affecting
		// the group or later calls.
		Map<DimensionsEnum, DimensionInterface> retMap = new HashMap<DimensionsEnum, DimensionInterface>();

		// The single entry maps the JOB_CODE dimension to this group itself.
		retMap.put(DimensionsEnum.JOB_CODE, this);

		return retMap;
	}

	@Override
	public DomainType getType()
	{
		return DomainType.JOB_CODE;
	}
}
