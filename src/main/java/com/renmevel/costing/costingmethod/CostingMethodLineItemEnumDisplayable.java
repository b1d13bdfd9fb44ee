/*
 * Exposes an SDL key and a numeric id through EnumDisplayable. Both are fixed by the constructor,
 * since there are no setters.
 */
package com.renmevel.costing.costingmethod;

import com.renmevel.domain.EnumDisplayable;

class CostingMethodLineItemEnumDisplayable implements EnumDisplayable {
    private String sdlKey;
    private int id;
    
    public CostingMethodLineItemEnumDisplayable(String sdlKey, int id) {
        this.sdlKey = sdlKey;
        this.id = id;
    }
    
    public String getSDLKey() {
        return sdlKey;
    }
    
    public int getId(){
        return id;
    }
}
