/*
 * Enumerates how a pay type differential is applied, pairing each constant with a numeric id used
 * for storage and a display key; getDifferentialTypeById turns a stored id back into a constant.
 */
package com.renmevel.budget.differential;

import com.renmevel.domain.EnumDisplayable;

/**
 * This enumberataion is used to define the kind of differential that is
 * specified for the associated StaffingPayTypeDifferential
 */

public enum DifferentialType implements EnumDisplayable {
    
    /**
     * Declaration order matters: the abstract differential's compareTo falls back to
     * Enum.compareTo, which orders by this position, so reordering the constants changes sort
     * results.
     */
    FACTOR_OF_BASE_WAGE_RATE(0,"enum.differential.type.factor.of.base.wage.rate"),
    ADD_TO_BASE_WAGE_RATE(1,"enum.differential.type.add.to.base.wage.rate"),
    OVERRIDE_WAGE_RATE(2,"enum.differential.type.override.wage.rate"),
    DIRECT_ENTRY(3,"enum.differential.type.direct.entry"),
    NO_DIFFERENTIAL(9999,"enum.differential.type.no.differential");
    
    private final int id;
    private final String sdlKey;

    DifferentialType(int id, String sdlKey){
        this.id = id;
        this.sdlKey = sdlKey;
    }
    
    public int getId(){
        return this.id;
    }
    
    public String getSDLKey() {
        return sdlKey;
    }
    
    public static DifferentialType getDifferentialTypeById(int id){
        
        // Ids 0 to 3 map to their constants; every other id, 9999 included, falls through to
        // NO_DIFFERENTIAL.
        switch (id){
            case 0: 
                return FACTOR_OF_BASE_WAGE_RATE;
            case 1: 
                return ADD_TO_BASE_WAGE_RATE;
            case 2: 
                return OVERRIDE_WAGE_RATE;
            case 3:
                return DIRECT_ENTRY;
        }
        
        return NO_DIFFERENTIAL;
    }
    
}
