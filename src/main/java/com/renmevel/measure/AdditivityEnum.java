package com.renmevel.measure;

/**
 * 
 * Not additive - no parts of measure - eg, YOC
 * additive - values can be added by specific dimensions, eg, salaries, productive hours
 * semi-additive - values can be added by some dimensions, eg, efficiency ( value M assigned to detail and to H)
 */
public enum AdditivityEnum {
    /**
     * The id values are fixed integers; keep them stable if they are stored or compared.
     */
    NOT_ADDITIVE(0), 
    ADDITIVE(1), 
    SEMIADDITIVE(2) ;
    
    
    public int id;

    private AdditivityEnum(int id) {
    	this.id = id;
    }    
    
}
