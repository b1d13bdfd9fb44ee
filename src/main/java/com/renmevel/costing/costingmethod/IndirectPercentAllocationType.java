/*
 * Lists the ways an indirect percentage can be chosen, each with an id, a short SDL key and a
 * longer description.
 */
package com.renmevel.costing.costingmethod;

import com.renmevel.domain.EnumDisplayable;

public enum IndirectPercentAllocationType implements EnumDisplayable{
    USE_DEFAULT(1, "100% Indirect", "100% Indirect"), 
    /**
     * DIRECT_ENTRY_BY_COST_COMPONENT and DIRECT_ENTRY_BY_JOB_CODE share the short key "Direct
     * Entry", so only the id or the description tells them apart.
     */
    DIRECT_ENTRY_BY_COST_COMPONENT(2, "Direct Entry", "Direct Entry By Cost Component"), 
    DIRECT_ENTRY_BY_JOB_CODE(3, "Direct Entry", "Direct Entry By Job Code"), 
    SAME_AS_STUDIED(4, "Same As Studied", "Same As Studied");
    
    IndirectPercentAllocationType(int id, String sdlKey, String sdlKeyDescription) {
        this.id = id;
        this.sdlKey = sdlKey;
        this.sdlKeyDescription = sdlKeyDescription;
    }

    private int id;
    private String sdlKey;
    private String sdlKeyDescription;
    
    public int getId() {
        return id;
    }

    /**
     * getSDLKey
     * 
     * @see com.renmevel.domain.EnumDisplayable#getSDLKey()
     */
    public String getSDLKey() {
        return sdlKey;
    }
}
