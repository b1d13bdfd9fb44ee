/*
 * An indirect allocation whose percentage is typed in directly for a cost component, tagged
 * DIRECT_ENTRY_BY_COST_COMPONENT.
 */
package com.renmevel.costing.costingmethod;

import com.renmevel.numerics.AbstractPercentage;

/**
 * This class holds the Indirect percentage defined 
 * by cost component allocations.
 */

public class DirectEntryByCostComponentIndirectPercent extends IndirectPercentAllocation {

    /**
     * Sets no percentage; one must be given through setPercentage before it is read.
     */
    public DirectEntryByCostComponentIndirectPercent(){}
    
    public DirectEntryByCostComponentIndirectPercent(AbstractPercentage ap){
        setPercentage(ap);
    }
    
    @Override
    public IndirectPercentAllocationType getType() { 
        return IndirectPercentAllocationType.DIRECT_ENTRY_BY_COST_COMPONENT;
    }
}
