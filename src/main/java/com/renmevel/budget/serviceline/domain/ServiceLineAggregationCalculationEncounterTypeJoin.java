package com.renmevel.budget.serviceline.domain;

import com.renmevel.common.domain.EncounterType;
import com.renmevel.domain.BaseObject;
import com.renmevel.util.ParentChildJoinable;

/**
 * Links a calculation to one encounter type for the join helper.
 */
public class ServiceLineAggregationCalculationEncounterTypeJoin extends BaseObject implements ParentChildJoinable
{
	// Fields
	private EncounterType encounterType;
	private ServiceLineAggregationCalculation serviceLineCalculation;

	/**
	 *
	 * @see com.renmevel.domain.BaseObject#getKey()
	 */
	@Override
	public String getKey()
	{
		// Encounter type key comes before calculation key. That order is the reverse of the code
		// group join, and it throws if either side is null.
		return getEncounterType().getKey() + ":" + getServiceLineCalculation().getKey();
	}

	/**
	 * 
	 * @see com.renmevel.util.ParentChildJoinable#getChild()
	 */
	@Override
	public BaseObject getChild()
	{
		return getEncounterType();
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
		// The cast fails with ClassCastException if the child is not an EncounterType.
		setEncounterType((EncounterType) child);
	}

	/**
	 * 
	 * @see com.renmevel.util.ParentChildJoinable#setParent(BaseObject)
	 */
	@Override
	public void setParent(BaseObject parent)
	{
		// Only ServiceLineAggregationCalculation parents are accepted; any other type fails the
		// cast.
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
	 * Returns the encounterType value of encounterType
	 * 
	 * @return the encounterType
	 */
	private EncounterType getEncounterType()
	{
		return encounterType;
	}

	/**
	 * Sets the encounterType value of encounterType
	 * 
	 * @param encounterType the encounterType to set
	 */
	private void setEncounterType(EncounterType encounterType)
	{
		this.encounterType = encounterType;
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
	
}
