/*
 * Joins a budget calculation (parent) to an Entity (child) for the ParentChildJoinable contract,
 * holding both objects directly. Its key is built from the entity code and the calculation
 * description, and serves as label and short label too.
 */
package com.renmevel.budget.domain;

import com.renmevel.domain.BaseObject;
import com.renmevel.domain.Entity;
import com.renmevel.util.ParentChildJoinable;

/**
 * A simple parent child joiner, linking a BudgetCalculation to an Entity
 */
public class BudgetCalculationEntityJoin extends BaseObject implements ParentChildJoinable {

    private Entity entity;
    private AbstractBudgetCalculation budgetCalculation;

    /* (non-Javadoc)
	 * @see com.renmevel.domain.BaseObject#getKey()
	 */
    @Override
    public String getKey() {
        // Both fields must be set first; entity code E1 with description Payroll yields
        // E1:Payroll.
        return entity.getCode() + ":" + budgetCalculation.getDescription();
    }


    /* (non-Javadoc)
	 * @see com.renmevel.domain.BaseObject#getLabel()
	 */
    @Override
    public String getLabel() {
        return getKey();
    }


    /* (non-Javadoc)
	 * @see com.renmevel.domain.BaseObject#getShortLabel()
	 */
    @Override
    public String getShortLabel() {
        return getKey();
    }


    @Override
    public BaseObject getChild() {
        return getEntity();
    }


    @Override
    public BaseObject getParent() {
        return getBudgetCalculation();
    }


    @Override
    public void setChild(BaseObject child) {
        // The child must be an Entity and the parent an AbstractBudgetCalculation, else the casts
        // throw ClassCastException.
        setEntity((Entity)child);
     }


    @Override
    public void setParent(BaseObject parent) {
        setBudgetCalculation((AbstractBudgetCalculation)parent);
    }


    public AbstractBudgetCalculation getBudgetCalculation() {
        return budgetCalculation;
    }



    public void setBudgetCalculation(AbstractBudgetCalculation budgetCalculation) {
        this.budgetCalculation = budgetCalculation;
    }



    public Entity getEntity() {
        // Returns the held object itself, with no reload, unlike the department join.
        return entity;
    }



    public void setEntity(Entity entity) {
        this.entity = entity;
    }

}
