/*
 * A join between an overhead scenario and an entity, tagged corporate or source. setChild casts to
 * Entity, and clone copies only the corporate flag and the parent.
 */
package com.renmevel.costing.domain;

import com.renmevel.domain.BaseObject;
import com.renmevel.domain.Entity;

@SuppressWarnings("serial")
public class OverHeadScenarioEntityJn extends OverHeadScenarioJoinable<Entity>{
	
	private Entity entity;
	
	public Entity getEntity() {
		return this.entity;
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
		setEntity((Entity)child);
	}

	@Override
	public Object clone() {
		OverHeadScenarioEntityJn newObj = new OverHeadScenarioEntityJn();
		newObj.setCorporate(isCorporate());
		newObj.setParent(getParent());

    	return newObj;
    	
    }

}
