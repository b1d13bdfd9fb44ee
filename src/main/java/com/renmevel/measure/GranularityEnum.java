package com.renmevel.measure;

/**
 * Ordered from finest to coarsest period; id rises with the period length, with UNKNOWN as 0.
 */
public enum GranularityEnum  {
	UNKNOWN(0),
    DAILY(1),
    WEEKLY(2),
    BIWEEKLY(3),
    SEMIMONTHLY(4),
    MONTHLY(5),
    QUARTERLY(6),
    SEMIANNUAL(7),
    ANNUAL(8);
    
    public int id;

    private GranularityEnum(int id) {
    	this.id = id;
    }    

}
