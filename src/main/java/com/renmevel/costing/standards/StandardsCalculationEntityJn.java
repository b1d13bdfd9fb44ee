package com.renmevel.costing.standards;

import com.renmevel.domain.BaseObject;
import com.renmevel.domain.Entity;

/**
 * Joins a standards calculation to one entity it runs for.
 */
public class StandardsCalculationEntityJn extends StandardsCalculationJoinable<Entity>{
    private Entity entity;

    public Entity getEntity() {
        return entity;
    }

    public void setEntity(Entity entity) {
        this.entity = entity;
    }

    public BaseObject getChild() {
        return getEntity();
    }

    public void setChild(BaseObject child) {
        // A child that is not an Entity throws ClassCastException here.
        setEntity((Entity)child);
    }

	/**
	 * The copy shares the same calculation and entity objects with the original.
	 */
	public Object clone() {
		// A shallow copy: changes made to the shared calculation or entity show through both
		// joins.
		StandardsCalculationEntityJn newObj = new StandardsCalculationEntityJn();
		newObj.setStandardsCalculation(getStandardsCalculation());
		newObj.setEntity(getEntity());

		return newObj;
	}

}
