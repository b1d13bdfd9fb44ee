/*
 * Links a cost process to a costing method. The constructor sets the indicator to 0, and getChild
 * and setChild expose the method as the join's child.
 */
package com.renmevel.costing.domain;

import com.renmevel.costing.costingmethod.CostingMethod;

public class CostProcessCostingMethodJn extends CostProcessJoinable<CostingMethod, Long>
{
    private CostingMethod costingMethod;
    public CostProcessCostingMethodJn()
    {
    	setIndicator(new Long(0));
    }
    
    
    public CostingMethod getCostingMethod() {
        return costingMethod;
    }
    public void setCostingMethod(CostingMethod costingMethod)
    {
        this.costingMethod = costingMethod;
    }

	public com.renmevel.domain.BaseObject getChild() {
		return getCostingMethod();
	}

	/**
	 * Any child other than a CostingMethod fails the cast with ClassCastException.
	 */
	public void setChild(com.renmevel.domain.BaseObject child) {
		setCostingMethod((CostingMethod)child);		
	}

	public Object clone() {
		return new CostProcessCostingMethodJn();
	}
    
}
