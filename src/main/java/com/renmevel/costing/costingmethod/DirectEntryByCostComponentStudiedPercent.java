/*
 * A studied allocation whose percentage is entered directly for a cost component, tagged
 * DIRECT_ENTRY_BY_COST_COMPONENT.
 */
package com.renmevel.costing.costingmethod;

import com.renmevel.numerics.AbstractPercentage;

public class DirectEntryByCostComponentStudiedPercent extends StudiedPercentAllocation {

    public DirectEntryByCostComponentStudiedPercent(){}
    /**
     * Stores the given percentage through the inherited setter; the no-argument form sets nothing
     * here.
     */
    public DirectEntryByCostComponentStudiedPercent(AbstractPercentage ap){
        this.setPercentage(ap);
    }
    
    @Override
    public StudiedPercentAllocationType getType() {
        return StudiedPercentAllocationType.DIRECT_ENTRY_BY_COST_COMPONENT;
    }
}
