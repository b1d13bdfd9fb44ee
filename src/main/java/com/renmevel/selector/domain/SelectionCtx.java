package com.renmevel.selector.domain;

import com.renmevel.common.domain.PayPeriodConfigEntry;
import com.renmevel.domain.Entity;

import java.util.Date;

/**
 * This defines the selection context class for Selectors. It should hold information related to
 * the selection criteria but not related to the actual selector object (definition or state information)
 */
public enum SelectionCtx {
    /**
     * A single shared constant, so the pay period date set here is seen by every caller in the
     * process.
     */
    CONTEXT(null);

    private Date entityPayPeriodDate;

    private SelectionCtx(Date entityPayPeriodDate) {
        this.entityPayPeriodDate = entityPayPeriodDate;
    }
    
    /**
     * Sets the pay period date to the start date of the first pay period config
     * entry of the given entity, or to null if there is none.
     */
    public void setNewEntityPayPeriodDate(Entity entity) {
        Date startDate = null;
        // Check for non null entity PayPeriodConfig
        if (entity != null && entity.getPayPeriodConfig() != null && entity.getPayPeriodConfig().getPayPeriodConfigEntries() != null) {
            // The size is used only to check that there is at least one entry before taking the
            // first element.
            int indexToSelect = entity.getPayPeriodConfig().getPayPeriodConfigEntries().size();
            if(indexToSelect > 0){
	            // Copies the entries to an array and takes element 0, so which entry counts as
	            // first depends on the iteration order of that collection.
	            startDate = ((PayPeriodConfigEntry)(entity.getPayPeriodConfig().getPayPeriodConfigEntries().toArray()[0])).getPayPeriodStartDate();
            }
        }
        // Clears the date when the entity has no config or no entries, so a date from an earlier
        // entity is never kept.
        entityPayPeriodDate = startDate;
    }

    /**
     * @return the entityPayPeriodDate
     */
    public Date getEntityPayPeriodDate() {
        return entityPayPeriodDate;
    }

}
