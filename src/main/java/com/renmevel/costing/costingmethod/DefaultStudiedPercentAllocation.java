package com.renmevel.costing.costingmethod;

/**
 * 
 * This class holds the studied percent allocation 
 * for a cost component line item when the default 
 * is used.
 */

public class DefaultStudiedPercentAllocation extends StudiedPercentAllocation {
    
    /**
     * Sets no percentage, so getPercentage stays null until a caller sets one.
     */
    @Override
    public StudiedPercentAllocationType getType() {
        return StudiedPercentAllocationType.USE_DEFAULT;
    }
}
