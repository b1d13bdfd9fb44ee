package com.renmevel.costing.costingmethod;

import com.renmevel.numerics.AbstractPercentage;

/**
 * This class holds the indirect percentage defined 
 * by the same as studied values.
 */
public class SameAsStudiedIndirectPercent extends IndirectPercentAllocation {

    /**
     * Leaves the percentage null. The stored value is kept as given; nothing here reads the
     * studied percent.
     */
    public SameAsStudiedIndirectPercent(){}    
    public SameAsStudiedIndirectPercent(AbstractPercentage ap){
        setPercentage(ap);
    }
    
    @Override
    public IndirectPercentAllocationType getType() {
        return IndirectPercentAllocationType.SAME_AS_STUDIED;
    }
}
