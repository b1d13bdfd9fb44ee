package com.renmevel.report;

/**
 * This enumeration is used to denote which drill-downs are enabled.  
 */
public enum DrilldownEnabledEnum
{
    /**
     * No drill down whatsoever is enabled 
     */
    NO_DRILLDOWN_ENABLED,
    /**
     * All drill down options except drill down with salaries for employees is enabled
     */
    DRILLDOWN_NO_SALARIES_ENABLED,
    /**
     * All drill down options, including drill down with salaries for employees is enabled
     */
    ALL_DRILLDOWN_OPTIONS_ENABLED;

    /**
     * Looks a value up by ordinal, so reordering the constants changes which id maps to which
     * value. An id out of range returns null.
     */
    public static DrilldownEnabledEnum getById( int id )
    {
        for( DrilldownEnabledEnum value : values() ) 
        {
            if( value.ordinal() == id )
            {
                return value;
            }
        }
        return null;
    }

    /**
     * A null id gives null, and a non-numeric string throws NumberFormatException.
     */
    public static DrilldownEnabledEnum getById( String id )
    {
    	if ( id == null )
    		return null;
    	
        return getById( Integer.parseInt( id ) );
    }
    /**
     * Renders the ordinal, for example "1" for DRILLDOWN_NO_SALARIES_ENABLED, so
     * getById(toString()) round-trips.
     */
    public String toString() 
    { 
        return ""+this.ordinal(); 
    }

}
