/*
 * Groups practitioners through a set of PractitionerGroupMember join objects and exposes them as a
 * plain list. getPractitioners reads children out of the member set, and setPractitioners passes
 * the list, the member set, a new member and this group to ParentChildJoinUtil. The group reports
 * isGroup as true and returns its practitioners both as its last descendants and as all its
 * children. It sorts by description without regard to case, and its dimension kind is the same
 * PRACTITIONER value a single practitioner reports.
 */
package com.renmevel.common.domain;

import com.renmevel.codesets.domain.CodeSet;
import com.renmevel.domain.DimensionBaseObject;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.util.ParentChildJoinUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Group of practitioners
 * 
 */
@SuppressWarnings("serial")
public class PractitionerGroup extends DimensionBaseObject implements Comparable
{
	private String code;

	private String description;

	private Set<PractitionerGroupMember> practitionerGroupMembers = new HashSet<PractitionerGroupMember>();

	@Override
	public String getCode()
	{
		return code;
	}

	@Override
	public CodeSet getCodeSet()
	{
		throw new UnsupportedOperationException();
	}

	/**
	 * The column label mirrors the code; setColumnLabel throws, so change the code instead.
	 */
	@Override
	public String getColumnLabel()
	{
		return getCode();
	}

	@Override
	public String getDescription()
	{
		return this.description;
	}

	@Override
	public void setCode(String code)
	{
		this.code = code;
	}

	@Override
	public void setCodeSet(CodeSet cs)
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public void setColumnLabel(String columnLabel)
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public void setDescription(String description)
	{
		this.description = description;
	}

	@Override
	public DimensionsEnum getDimensionsEnum()
	{
		return DimensionsEnum.PRACTITIONER;
	}

	public Set<PractitionerGroupMember> getPractitionerGroupMembers()
	{
		return practitionerGroupMembers;
	}

	public void setPractitionerGroupMembers(Set<PractitionerGroupMember> practitionerGroupMembers)
	{
		this.practitionerGroupMembers = practitionerGroupMembers;
	}

	public List<Practitioner> getPractitioners()
	{
		List<Practitioner> practitioners = new ArrayList<Practitioner>();
		// A null member set gives an empty list rather than a failure.
		if (this.getPractitionerGroupMembers() != null)
			ParentChildJoinUtil.getChildrenSet(this.getPractitionerGroupMembers(), practitioners);
		return practitioners;
	}

	public void setPractitioners(List<Practitioner> practitioners)
	{
		// The new member is handed to the util unattached; the member class is passed as well.
		PractitionerGroupMember jn = new PractitionerGroupMember();
		ParentChildJoinUtil.setValuesForSimpleCase(practitioners, this.getPractitionerGroupMembers(), jn, this, PractitionerGroupMember.class);
	}
	
	@Override
	public boolean isGroup()
	{
		return true;
	}

	@Override
	public List<DimensionInterface> getLastDescendents()
	{
		List<DimensionInterface> dimInterfaces = new ArrayList<DimensionInterface>();
		// Copies into a list of the interface type, because in Java generics a List<Practitioner>
		// is not a List<DimensionInterface>.
		for(Practitioner p : this.getPractitioners())
		{
			dimInterfaces.add(p);
		}
		return dimInterfaces;
	}

	@Override
	public List<DimensionInterface> getAllChildren()
	{
		// Members hold single practitioners one level down, so all children are the same as the
		// last descendants.
		return getLastDescendents();
	}

	@Override
	public int compareTo(Object o)
	{
		DimensionInterface di;
		// Throws NullPointerException if this group's description is unset, and ClassCastException
		// for any object that is not a DimensionInterface.
		di = (DimensionInterface) o;
		return this.getDescription().compareToIgnoreCase(di.getDescription());
	}
}
