/*
 * Wraps a single string as a Displayable and returns it as both the long and the short label.
 */
package com.renmevel.costing.costingmethod;

import com.renmevel.domain.Displayable;

class CostingMethodLineItemDisplayable implements Displayable{
    public CostingMethodLineItemDisplayable(){}
    public CostingMethodLineItemDisplayable(String label){
        this.label = label;
    }

    String label;
    public String getLabel() {
        return this.label;
    }

    public String getShortLabel() {
        return this.label;
    }

    public void setLabel(String aLabel) {
        this.label = aLabel;

    }
    /**
     * Prefixes the label with "label: " for logging; a null label prints as "label: null".
     */
    public String toString() {
        return "label: " + label;
    }
}
