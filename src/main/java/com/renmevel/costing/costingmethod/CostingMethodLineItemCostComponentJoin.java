/*
 * Links one costing method line item to one cost component and builds its identity from both, so
 * the key, the label and the short label are all the same text.
 */
package com.renmevel.costing.costingmethod;

import com.renmevel.costing.domain.CostComponent;
import com.renmevel.domain.BaseObject;

// join between a costing method line item and a cost component, with a studied flag
public class CostingMethodLineItemCostComponentJoin extends BaseObject {

    private CostComponent costComponent;
    private CostingMethodLineItem costingMethodLineItem;
    private int studiedFlag;
    
    public CostComponent getCostComponent(){
        return costComponent;
    }
    
    public void setCostComponent(CostComponent costComponent){
        this.costComponent = costComponent;
    }

    public CostingMethodLineItem getCostingMethodLineItem(){
        return costingMethodLineItem;
    }
    
    public void setCostingMethodLineItem(CostingMethodLineItem costingMethodLineItem){
        this.costingMethodLineItem = costingMethodLineItem;
    }
    
    public int getStudiedFlag() {
        return studiedFlag;
    }

    public void setStudiedFlag(int studiedFlag) {
        this.studiedFlag = studiedFlag;
    }
    
    /**
     * Joins the line item key and the cost component key with a colon; for example, keys LI1 and
     * CC2 give LI1:CC2. Both references must be set first, or the dereference throws
     * NullPointerException.
     */
    public String getKey() {
        return this.getCostingMethodLineItem().getKey() + ":" + this.getCostComponent().getKey();
    }

    public String getLabel() {
        return this.getKey();
    }

    public String getShortLabel() {
        return this.getKey();
    }


}
