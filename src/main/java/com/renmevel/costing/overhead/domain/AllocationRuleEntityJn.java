/*
 * Join from an allocation rule to one entity on the source or target side. Unlike the department
 * and group joins, it keeps the base key with no side suffix, and its clone copies only the side
 * flag.
 */
package com.renmevel.costing.overhead.domain;

import com.renmevel.domain.BaseObject;
import com.renmevel.domain.Entity;

public class AllocationRuleEntityJn extends AllocationRuleJoinable<Entity> {
	private Entity entity;
	
	@Override
	public boolean isSource() {
		return super.isSource();
	}
	public Entity getEntity() {
		return entity;
	}

	public void setEntity(Entity entity) {
		this.entity = entity;
	}

	@Override
	public BaseObject getChild() {
		return getEntity();
	}

	@Override
	public void setChild(BaseObject child) {
		this.setEntity((Entity)child);
	}

	@Override
	public Object clone() {
		AllocationRuleEntityJn newObj=new AllocationRuleEntityJn();
		newObj.setSource(isSource());
		return newObj;
	}
}
