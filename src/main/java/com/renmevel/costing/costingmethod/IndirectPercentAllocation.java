package com.renmevel.costing.costingmethod;

import com.renmevel.numerics.AbstractPercentage;
import com.renmevel.util.UUIDGenerator;

/**
 * This class is the base class for holding the 
 * indirect percentage that coordinates with the 
 * different values that can be set per the costing 
 * methodology.
 */

public abstract class IndirectPercentAllocation extends PercentAllocation {

    /**
     * A new UUID is made for each instance and serves as the key, label and short label.
     */
    private String businessKey = UUIDGenerator.getUniqueKey();
    private AbstractPercentage percentage;

    public abstract IndirectPercentAllocationType getType();

    public AbstractPercentage getPercentage() {
        return percentage;
    }

    public String getKey() {
        return businessKey;
    }

    public String getLabel() {
        return this.getKey();
    }

    public String getShortLabel() {
        return this.getKey();
    }
    
    /**
     * A clone keeps the same business key, so the original and the copy count as the same
     * allocation by key. The percentage reference is shared, not copied.
     */
    public Object clone() {
        IndirectPercentAllocation allocation = (IndirectPercentAllocation)super.clone();
        allocation.businessKey = this.businessKey;
        return allocation;
    }
    
    public void setPercentage(AbstractPercentage percentage) {
        this.percentage = percentage;
    }
}
