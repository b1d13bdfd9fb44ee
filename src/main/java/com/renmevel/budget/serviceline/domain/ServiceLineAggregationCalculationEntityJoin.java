package com.renmevel.budget.serviceline.domain;

import com.renmevel.domain.BaseObject;
import com.renmevel.domain.Entity;
import com.renmevel.util.ParentChildJoinable;

/**
 * Links a calculation to one entity for the join helper. Unlike the other joins, its accessors are
 * public.
 */
public class ServiceLineAggregationCalculationEntityJoin  extends BaseObject implements ParentChildJoinable
{
	// Fields
	private Entity entity;
	private ServiceLineAggregationCalculation serviceLineCalculation;

	/**
	 * 
	 * @see com.renmevel.domain.BaseObject#getKey()
	 */
	@Override
	public String getKey()
	{
		// Entity key first, then calculation key. This throws if either side is unset.
		return getEntity().getKey() + ":" + getServiceLineCalculation().getKey();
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
	 * Returns the entity value of entity
	 * 
	 * @return the entity
	 */
	public Entity getEntity()
	{
		return entity;
	}

	/**
	 * Sets the entity value of entity
	 * 
	 * @param entity the entity to set
	 */
	public void setEntity(Entity entity)
	{
		this.entity = entity;
	}

	/**
	 * Returns the serviceLineCalculation value of serviceLineCalculation
	 * 
	 * @return the serviceLineCalculation
	 */
	public AbstractServiceLineCalculation getServiceLineCalculation()
	{
		// The return type is the abstract base class, while the setter accepts only the
		// aggregation subclass.
		return serviceLineCalculation;
	}

	/**
	 * Sets the serviceLineCalculation value of serviceLineCalculation
	 * 
	 * @param serviceLineCalculation the serviceLineCalculation to set
	 */
	public void setServiceLineCalculation(ServiceLineAggregationCalculation serviceLineCalculation)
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
		return getEntity();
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
		setEntity((Entity) child);
	}

	/**
	 * 
	 * @see com.renmevel.util.ParentChildJoinable#setParent(BaseObject)
	 */
	@Override
	public void setParent(BaseObject parent)
	{
		// The cast fails for any parent that is not a ServiceLineAggregationCalculation.
		setServiceLineCalculation((ServiceLineAggregationCalculation) parent);
	}

}
