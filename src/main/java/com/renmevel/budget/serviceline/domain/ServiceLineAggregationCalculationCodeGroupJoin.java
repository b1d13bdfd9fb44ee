package com.renmevel.budget.serviceline.domain;

import com.renmevel.codesets.domain.CodeGroup;
import com.renmevel.codesets.domain.InsurancePlanCodeGroup;
import com.renmevel.codesets.domain.PractitionerCodeGroup;
import com.renmevel.codesets.domain.ServiceLineCodeGroup;
import com.renmevel.domain.BaseObject;
import com.renmevel.util.GlobalDimensionManager;
import com.renmevel.util.ParentChildJoinable;

/**
 * Specifies a codegroup join used by a {@link ServiceLineAggregationCalculation}
 * 
 * @see ServiceLineAggregationCalculation
 */
public class ServiceLineAggregationCalculationCodeGroupJoin extends BaseObject implements ParentChildJoinable
{
	// Fields
	private CodeGroup codeGroup;
	/**
	 * The id is kept next to the object so that the group can be reloaded when only the id is
	 * present.
	 */
	private Long codeGroupId;
	private ServiceLineAggregationCalculation serviceLineCalculation;
	/**
	 * The code type stays null unless it is set from outside; it picks which group class to load.
	 */
	private String codeType = null;

	/**
	 *
	 * @see com.renmevel.domain.BaseObject#getKey()
	 */
	@Override
	public String getKey()
	{
		// The key is calculation key plus group key, so it throws if either of them is missing.
		return getServiceLineCalculation().getKey() + ":" + getCodeGroup().getKey();
	}

	/**
	 * Returns the codeGroup value of codeGroup, loading it by its id and
	 * code type when it is not set
	 * 
	 * @return the codeGroup
	 */
	private CodeGroup getCodeGroup()
	{
		// A group that is already held is returned without loading.
		if (codeGroup != null)
		{
			return codeGroup;
		}

		Class groupClass = null;

		// If the code type is not one of the three known values, groupClass stays null when it is
		// passed to loadById.
		if ("BNP".equals(codeType))
		{
			groupClass = InsurancePlanCodeGroup.class;
		}
		else if ("PRA".equals(codeType))
		{
			groupClass = PractitionerCodeGroup.class;
		}
		else if ("SVC".equals(codeType))
		{
			groupClass = ServiceLineCodeGroup.class;
		}

		// The loaded group is not cached, so each call loads it again.
		return (CodeGroup) GlobalDimensionManager.loadById(codeGroupId, groupClass);
	}

	/**
	 * Sets the codeGroup value of codeGroup
	 * 
	 * @param codeGroup the codeGroup to set
	 */
	private void setCodeGroup(CodeGroup codeGroup)
	{
		this.codeGroup = codeGroup;
		// The id is set together with the object, so the two always agree after this setter. A
		// null group throws here.
		this.codeGroupId = codeGroup.getObjectId();

	}

	/**
	 * Returns the serviceLineCalculation value of serviceLineCalculation
	 * 
	 * @return the serviceLineCalculation
	 */
	private ServiceLineAggregationCalculation getServiceLineCalculation()
	{
		return serviceLineCalculation;
	}

	/**
	 * Sets the serviceLineCalculation value of serviceLineCalculation
	 * 
	 * @param serviceLineCalculation the serviceLineCalculation to set
	 */
	private void setServiceLineCalculation(ServiceLineAggregationCalculation serviceLineCalculation)
	{
		this.serviceLineCalculation = serviceLineCalculation;
	}

	/**
	 *
	 * @see com.renmevel.util.ParentChildJoinable#getChild()
	 */
	@Override
	public BaseObject getChild()
	{
		// The child may be loaded from codeGroupId if no object is held.
		return getCodeGroup();
	}

	/**
	 *
	 * @see com.renmevel.util.ParentChildJoinable#getParent()
	 */
	@Override
	public BaseObject getParent()
	{
		return getServiceLineCalculation();
	}

	/**
	 *
	 * @see com.renmevel.util.ParentChildJoinable#setChild(BaseObject)
	 */
	@Override
	public void setChild(BaseObject child)
	{
		// The cast fails for any child that is not a CodeGroup.
		setCodeGroup((CodeGroup) child);
	}

	/**
	 *
	 * @see com.renmevel.util.ParentChildJoinable#setParent(BaseObject)
	 */
	@Override
	public void setParent(BaseObject parent)
	{
		setServiceLineCalculation((ServiceLineAggregationCalculation) parent);
	}

	/**
	 *
	 * @see com.renmevel.domain.Displayable#getLabel()
	 */
	@Override
	public String getLabel()
	{
		return getKey();
	}

	/**
	 *
	 * @see com.renmevel.domain.Displayable#getShortLabel()
	 */
	@Override
	public String getShortLabel()
	{
		return getKey();
	}

	/**
	 * Returns the codeGroupId value of codeGroupId
	 * 
	 * @return the codeGroupId
	 */
	private Long getCodeGroupId()
	{
		return codeGroupId;
	}

	/**
	 * Sets the codeGroupId value of codeGroupId
	 * 
	 * @param codeGroupId the codeGroupId to set
	 */
	private void setCodeGroupId(Long codeGroupId)
	{
		this.codeGroupId = codeGroupId;
	}

}
