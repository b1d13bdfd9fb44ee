/*
 * Links a cost process to an entity. Both constructors fix the indicator at 0, which is the value
 * CostProcess.getEntities selects on.
 */
package com.renmevel.costing.domain;

import com.renmevel.domain.Entity;

public class CostProcessEntityJn extends CostProcessJoinable<Entity, Long>
{

	private Entity  entity;

	public CostProcessEntityJn()
	{
		super(new Long(0));
	}
	public CostProcessEntityJn(CostProcess costProcess, Entity entity)
	{
		super(costProcess, new Long(0));
		this.entity = entity;
	}
	
	public Entity getEntity()
	{
		return entity;
	}
	public void setEntity(Entity entity)
	{
		this.entity = entity;
	}

	public com.renmevel.domain.BaseObject getChild() {
		return getEntity();
	}

	public void setChild(com.renmevel.domain.BaseObject child) {
		// Any child other than an Entity fails the cast with ClassCastException.
		setEntity((Entity)child);			
	}

	public Object clone() {
		return new CostProcessEntityJn();
	}
}
