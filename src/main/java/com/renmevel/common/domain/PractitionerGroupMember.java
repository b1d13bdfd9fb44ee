package com.renmevel.common.domain;

import com.renmevel.domain.BaseObject;
import com.renmevel.util.ParentChildJoinable;

/**
 * A PractitionerGroupMember is the assignment of a Practitioner to a PractitionerGroup.
 * It is the natural key between a PractitionerGroup and a Practitioner.
 * The getKey method, as a result, is the concatenated keys of the assigned
 * PractitionerGroup and assigned Practitioner: PractitionerGroup:Practitioner.
 * 
 */
@SuppressWarnings("serial")
public class PractitionerGroupMember extends BaseObject implements ParentChildJoinable
{
	private Practitioner practitioner;

	private PractitionerGroup practitionerGroup;

	public Practitioner getPractitioner()
	{
		return practitioner;
	}

	public void setPractitioner(Practitioner practitioner)
	{
		this.practitioner = practitioner;
	}

	@Override
	public BaseObject getChild()
	{
		return getPractitioner();
	}

	@Override
	public BaseObject getParent()
	{
		return getPractitionerGroup();
	}

	/**
	 * Throws ClassCastException when the child is not a Practitioner, and setParent does the same
	 * for a non-PractitionerGroup parent.
	 */
	@Override
	public void setChild(BaseObject child)
	{
		this.setPractitioner((Practitioner) child);
	}

	@Override
	public void setParent(BaseObject parent)
	{
		this.setPractitionerGroup((PractitionerGroup) parent);
	}

	/**
	 * Throws NullPointerException unless both the group and the practitioner are set.
	 */
	public String getKey()
	{
		return this.getPractitionerGroup().getKey() + ":"
				+ this.getPractitioner().getKey();
	}

	public String getLabel()
	{
		return this.getKey();
	}

	public String getShortLabel()
	{
		return this.getKey();
	}

	public PractitionerGroup getPractitionerGroup()
	{
		return practitionerGroup;
	}

	public void setPractitionerGroup(PractitionerGroup practitionerGroup)
	{
		this.practitionerGroup = practitionerGroup;
	}
}
