package com.renmevel.costing.costingmethod;

import com.renmevel.domain.numerics.SpreadPrecision;
import com.renmevel.numerics.Percentage;

/**
 * This class holds the indirect percent allocation 
 * for a cost component line item when the default 
 * (100%) is used.
 */

public class DefaultIndirectPercentAllocation extends IndirectPercentAllocation {

    public DefaultIndirectPercentAllocation() {
        super();
        
        // The base class starts with no percentage. Here it is set to 100 using the configured
        // percentage precision.
        this.setPercentage(Percentage.create(100f, SpreadPrecision.instance().getPercentagePrecision()));
    }

    /**
     * Tells callers to use the 100 percent default.
     */
    @Override
    public IndirectPercentAllocationType getType() {
        return IndirectPercentAllocationType.USE_DEFAULT;
    }
}
