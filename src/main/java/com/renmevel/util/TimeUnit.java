package com.renmevel.util;

import com.renmevel.domain.Displayable;
import com.renmevel.util.javax.Dates;

import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;

/**
 * An enumerated Type for all of the time units available in a certain dimension.
 * 
 * <BR><BR><i>These unit descriptions describe the most commonly used time units in aggregation in data
 * warehouses. When adding or removing units DO REMEMBER TO UPDATE THEM.</i>
 * 
 */
public class TimeUnit extends ValueCodeNameEnum implements Displayable, OrderIndexInterface{

    public static final int     VALUE_NONE                      = 14;
    public static final String  CODE_NONE                       = "NONE";

    /**
     * No time unit at all.
     */
    public static final TimeUnit UNIT_NONE                      = new TimeUnit( VALUE_NONE, CODE_NONE, "None", -1 );

    /**
     * Values are stored by the enumeration and written into the time_unit table by main, so an
     * existing value must never be reused or renumbered; the next free value is 20.
     */
    public static final int     VALUE_SECOND                    = 1;
    public static final String  CODE_SECOND                     = "SECOND";

    /**
     * Second is a time unit that describes a fraction of a minute.
     * Number of seconds in a year = 31536000.
     */
    public static final TimeUnit UNIT_SECOND                    = new TimeUnit( VALUE_SECOND, CODE_SECOND, "Second", 0 );

    public static final int     VALUE_MINUTE                    = 2;
    public static final String  CODE_MINUTE                     = "MINUTE";

    /**
     * Minute is a time unit that describes a fraction of an hour.
     * Number of minutes in a year = 525600.
     */
    public static final TimeUnit UNIT_MINUTE                    = new TimeUnit( VALUE_MINUTE, CODE_MINUTE, "Minute", 1 );

    public static final int     VALUE_HOUR                      = 3;
    public static final String  CODE_HOUR                       = "HOUR";

    /**
     * Hour is a time unit that describes a fraction of a day.
     * Number of hours in a year = 8760. Number of hours in a month = 730 (average).
     */
    public static final TimeUnit UNIT_HOUR                      = new TimeUnit( VALUE_HOUR, CODE_HOUR, "Hour", 2 );

    public static final int     VALUE_DAY                       = 4;
    public static final String  CODE_DAY                        = "DAY";

    /**
     * Day is a time unit that describes a fraction of a week.
     * Number of days in a year = 365.
     */
    public static final TimeUnit UNIT_DAY                       = new TimeUnit( VALUE_DAY, CODE_DAY, "Day", 3 );

    public static final int     VALUE_WEEK                      = 5;
    public static final String  CODE_WEEK                       = "WEEK";

    /**
     * Week is a time unit that describes a fraction of month/year/quarter.
     */
    public static final TimeUnit UNIT_WEEK                      = new TimeUnit( VALUE_WEEK, CODE_WEEK, "Week", 4 );

    /**
     * A period representing two consecutive weeks.
     */
    public static final int     VALUE_BIWEEKLY_PERIOD           = 15;
    public static final String  CODE_BIWEEKLY_PERIOD            = "BIWEEKLY_PERIOD";
    /**
     * The order index places the to-date units just before their full-period units, for example
     * MTD at 6 and MONTH at 7; inserting a unit means shifting the indexes after it.
     */
    public static final TimeUnit UNIT_BIWEEKLY_PERIOD           = new TimeUnit( VALUE_BIWEEKLY_PERIOD, CODE_BIWEEKLY_PERIOD, "Biweekly Period", 5 );

    public static final int     VALUE_MONTH                     = 6;
    public static final int     VALUE_MONTH_TO_DATE             = 11;
    public static final String  CODE_MONTH_TO_DATE              = "MTD";

    /**
     * The period starting on the first day of the month and ending in the reference date of the month.
     * 
     */
    public static final TimeUnit UNIT_MONTH_TO_DATE             = new TimeUnit( VALUE_MONTH_TO_DATE, CODE_MONTH_TO_DATE, "Month to Date", 6 );

    public static final String  CODE_MONTH                      = "MONTH";

    /**
     * Month is a time unit that describes a fraction of a year or half year.
     * Number of months in a half-year = 6. Number of months in a year = 12.
     */
    public static final TimeUnit UNIT_MONTH                     = new TimeUnit( VALUE_MONTH, CODE_MONTH, "Month", 7 );

    public static final int     VALUE_QUARTER_TO_DATE           = 13;

    public static final String  CODE_QUARTER_TO_DATE            = "QTD";
    /**
     * The period starting on the first day of the quarter and ending in the reference date of the quarter.
     * 
     */
    public static final TimeUnit UNIT_QUARTER_TO_DATE           = new TimeUnit( VALUE_QUARTER_TO_DATE, CODE_QUARTER_TO_DATE, "Quarter to Date", 8 );

    public static final int     VALUE_QUARTER                   = 7;
    public static final String  CODE_QUARTER                    = "QUARTER";

    /**
     * Quarter is a time unit that describes a fraction of a year.
     * Number of quarters in a year = 4.
     */
    public static final TimeUnit UNIT_QUARTER                   = new TimeUnit( VALUE_QUARTER, CODE_QUARTER, "Quarter", 9 );

    public static final int     VALUE_FISCAL_QUARTER            = 8;
    public static final String  CODE_FISCAL_QUARTER             = "FISCAL_QUARTER";

    /**
     * Fiscal Quarter is a time unit that resembles Quarter unit, but takes into account the phase shift between Fiscal Year and Calendar Year.
     * Number of quarters in a year = 4.
     */
    public static final TimeUnit UNIT_FISCAL_QUARTER            = new TimeUnit( VALUE_FISCAL_QUARTER, CODE_FISCAL_QUARTER, "Fiscal Quarter", 10 );

    public static final int     VALUE_YEAR_TO_DATE              = 12;
    public static final String  CODE_YEAR_TO_DATE               = "YTD";
    /**
     * The period starting on the first day of the year and ending in the reference date of the year.
     * 
     */
    public static final TimeUnit UNIT_YEAR_TO_DATE              = new TimeUnit( VALUE_YEAR_TO_DATE, CODE_YEAR_TO_DATE, "Year to Date", 11 );

    public static final int     VALUE_YEAR                      = 9;
    public static final String  CODE_YEAR                       = "YEAR";

    /**
     * Year is a time unit that describes a fraction of a decade or century.
     * Number of years in a century = 100. Number of years in a millennium = 1000.
     */
    public static final TimeUnit UNIT_YEAR                      = new TimeUnit( VALUE_YEAR, CODE_YEAR, "Year", 12 );

    public static final int     VALUE_FISCAL_YEAR               = 10;
    public static final String  CODE_FISCAL_YEAR                = "FISCAL_YEAR";

    /**
     * Fiscal Year is a time unit that resembles Year unit, but takes into account the phase shift between Fiscal Year and Calendar Year.
     * Number of years in a century = 100. Number of years in a millennium = 1000.
     */
    public static final TimeUnit UNIT_FISCAL_YEAR               = new TimeUnit( VALUE_FISCAL_YEAR, CODE_FISCAL_YEAR, "Fiscal Year", 13 );

    public static final int     VALUE_WEEK_YEAR                 = 16;
    public static final String  CODE_WEEK_YEAR                  = "WEEK_YEAR";

    public static final TimeUnit UNIT_WEEK_YEAR                 = new TimeUnit( VALUE_WEEK_YEAR, CODE_WEEK_YEAR, "Week Year", 14 );

    public static final int     VALUE_BIWEEKLY_PERIOD_YEAR      = 17;
    public static final String  CODE_BIWEEKLY_PERIOD_YEAR       = "BW_PERIOD_YEAR";

    public static final TimeUnit UNIT_BIWEEKLY_PERIOD_YEAR      = new TimeUnit( VALUE_BIWEEKLY_PERIOD_YEAR, CODE_BIWEEKLY_PERIOD_YEAR, "Biweekly Period Year", 15 );

    public static final int     VALUE_FISCAL_QUARTER_TO_DATE    = 18;
    public static final String  CODE_FISCAL_QUARTER_TO_DATE     = "FISCAL_QTD";
    /**
     * The period starting on the first day of the fiscal quarter and ending in the reference date of the fiscal quarter.
     * 
     */
    public static final TimeUnit UNIT_FISCAL_QUARTER_TO_DATE    = new TimeUnit( VALUE_FISCAL_QUARTER_TO_DATE, CODE_FISCAL_QUARTER_TO_DATE, "Fiscal Quarter to Date", 16 );

    public static final int     VALUE_FISCAL_YEAR_TO_DATE       = 19;
    public static final String  CODE_FISCAL_YEAR_TO_DATE        = "FISCAL_YTD";
    /**
     * The period starting on the first day of the fiscal year and ending in the reference date of the fiscal year.
     * 
     */
    public static final TimeUnit UNIT_FISCAL_YEAR_TO_DATE       = new TimeUnit( VALUE_FISCAL_YEAR_TO_DATE, CODE_FISCAL_YEAR_TO_DATE, "Fiscal Year to Date", 17 );

    private Long                 orderIndex;

    /** The counterpart of this time unit in the Fiscal Calendar domain - i.e. UNIT_FISCAL_YEAR if this is UNIT_YEAR; */
    private TimeUnit            fiscalCounterpart;
    /** The counterpart of this time unit in the Calendar domain - i.e. UNIT_YEAR if this is UNIT_FISCAL_YEAR; */
    private TimeUnit            calendarCounterpart;

    static{
        UNIT_QUARTER.setFiscalCounterpart( UNIT_FISCAL_QUARTER );
        // The fiscal and calendar links are set in a static block because they point between
        // constants, so they can only be wired once every constant has been built; only quarter
        // and year pairs are linked, and every other unit returns null from both getters.
        UNIT_FISCAL_QUARTER.setCalendarCounterpart( UNIT_QUARTER );

        UNIT_YEAR.setFiscalCounterpart( UNIT_FISCAL_YEAR );
        UNIT_FISCAL_YEAR.setCalendarCounterpart( UNIT_YEAR );
    }

    /**
     * The constructor is private, so the constants above are the only instances; the order index
     * is a separate sort key from the value, which is also why it is not given by the declaration
     * or value order.
     */
    private TimeUnit( int aValue, String aCode, String aName, int anOrderIndex ) {
        super( aValue, aCode, aName );
        this.orderIndex = new Long( anOrderIndex );
    }

    public static Map getEnumMap() {
        return getEnumMap( TimeUnit.class );
    }

    public static TimeUnit[] getEnums() {
        TimeUnit units[] = (TimeUnit[]) getEnumList( TimeUnit.class ).toArray( new TimeUnit[0] );
        return units;
    }

    public static Iterator iterator() {
        return iterator( TimeUnit.class );
    }

    public static TimeUnit getEnum( String aName ) {
        return (TimeUnit) getEnum( TimeUnit.class, aName );
    }

    public static TimeUnit getEnum( int aValue ) {
        return (TimeUnit) getEnum( TimeUnit.class, aValue );
    }

    /** Performs a lookup of an enum by its code value */
    public static TimeUnit getEnumCode( String code ) {
        // Linear scan over all units; returns null when no code matches, and a null code gives
        // null rather than an exception.
        TimeUnit[] units = getEnums();
        for ( int i = 0; i < units.length; i++ ) {
            if ( units[i].getCode().equals( code ) ) {
                return units[i];
            }
        }
        return null;
    }

    /** Performs a lookup of an enum by its name */
    public static TimeUnit getEnumName( String name ) {
        // Matches the display name exactly and case-sensitively, for example "Month to Date", not
        // "MTD".
        TimeUnit[] units = getEnums();
        for ( int i = 0; i < units.length; i++ ) {
            if ( units[i].getName().equals( name ) ) {
                return units[i];
            }
        }
        return null;
    }

    /** Prints an SQL insert for each time unit */
    public static void main( String[] args ) {
        // Output follows the iteration order of the enumeration, not the order index; the name and
        // code are quoted without escaping, so a name containing a quote would break the
        // statement.
        Iterator timeUnits = TimeUnit.iterator();
        while ( timeUnits.hasNext() ) {
            TimeUnit t = (TimeUnit) timeUnits.next();
            StringBuffer buf = new StringBuffer();
            buf.append( "insert into time_unit (objectid, code, name, enumeration_value ) values (time_unit_seq.nextval, '" );
            buf.append( t.getCode() + "', '" );
            buf.append( t.getName() + "', '" );
            buf.append( t.getValue() + "');" );
            System.out.println( buf );
        }
    }

    /** Truncates a date to a day. */
    public static Date truncateDay( Date date ) {

        return Dates.dateAsStartOfDay(date);

    }

    /** Truncates a date to a month. */
    public static Date truncateMonth( Date date ) {
        // Truncating to the day first clears the time of day, so only the day field needs to be
        // reset.
        date = truncateDay( date );
        Calendar c = Calendar.getInstance();
        c.setTime( date );
        c.set( Calendar.DAY_OF_MONTH, 1 );

        return c.getTime();
    }

    /** Truncates a date to a quarter. */
    public static Date truncateQuarter( Date date ) {
        date = truncateMonth( date );

        Calendar c = Calendar.getInstance();
        c.setTime( date );

        // Maps each month to the first month of its calendar quarter, for example 15 May becomes 1
        // April at the start of the day; fiscal quarters are not handled here.
        switch ( c.get( Calendar.MONTH ) ) {
            case Calendar.JANUARY:
            case Calendar.FEBRUARY:
            case Calendar.MARCH:
                c.set( Calendar.MONTH, Calendar.JANUARY );
                break;
            case Calendar.APRIL:
            case Calendar.MAY:
            case Calendar.JUNE:
                c.set( Calendar.MONTH, Calendar.APRIL );
                break;
            case Calendar.JULY:
            case Calendar.AUGUST:
            case Calendar.SEPTEMBER:
                c.set( Calendar.MONTH, Calendar.JULY );
                break;
            case Calendar.OCTOBER:
            case Calendar.NOVEMBER:
            case Calendar.DECEMBER:
                c.set( Calendar.MONTH, Calendar.OCTOBER );
                break;
        }
        return c.getTime();
    }

    /** Truncates a date to an year. */
    public static Date truncateYear( Date date ) {
        // DAY_OF_YEAR set to 1 gives 1 January of the same year at the start of the day.
        date = truncateDay( date );
        Calendar c = Calendar.getInstance();
        c.setTime( date );
        c.set( Calendar.DAY_OF_YEAR, 1 );
        return c.getTime();
    }

    public String getLabel(){
        return getName();
    }
    public String getShortLabel(){
        return DisplayUtils.truncate( getLabel() );
    }
    public String getPlural(){
        // To-date names are already collective, so they take no "s"; the fiscal to-date units are
        // not in this list and get "Fiscal Year to Dates".
        if ( this.equals( UNIT_MONTH_TO_DATE )
                || this.equals( UNIT_QUARTER_TO_DATE )
                || this.equals( UNIT_YEAR_TO_DATE )){
            return getName();
        }else{
            return getName() + "s";
        }
    }

    /** Is this time unit the fiscal year or the fiscal quarter? */
    public boolean isFiscalUnit(){
        // The fiscal to-date units are not counted as fiscal here.
        return ( this.equals( UNIT_FISCAL_YEAR ) || this.equals( UNIT_FISCAL_QUARTER ) );
    }

    public Long getOrderIndex(){
        return orderIndex;
    }

    /**
     * Does this time unit describe a to-date period?
     * These are UNIT_MONTH_TO_DATE, UNIT_QUARTER_TO_DATE, UNIT_YEAR_TO_DATE, UNIT_FISCAL_QUARTER_TO_DATE and UNIT_FISCAL_YEAR_TO_DATE.
     */
    public boolean isToDate(){

        return ( UNIT_MONTH_TO_DATE.equals( this ) || UNIT_QUARTER_TO_DATE.equals( this ) || UNIT_YEAR_TO_DATE.equals( this ) || UNIT_FISCAL_QUARTER_TO_DATE.equals( this ) || UNIT_FISCAL_YEAR_TO_DATE.equals( this ) );
    }

    /** See the description of {@link #fiscalCounterpart}. */
    public TimeUnit getFiscalCounterpart(){
        return fiscalCounterpart;
    }

    /** See the description of {@link #calendarCounterpart}. */
    public TimeUnit getCalendarCounterpart(){
        return calendarCounterpart;
    }

    /**
     * The order index is fixed at construction, so this setter always throws.
     */
    public void setOrderIndex( Long newOrderIndex ){
        throw new UnsupportedOperationException( "Read-Only Enumeration" );
    }

    /** See the description of {@link #fiscalCounterpart}. */
    public void setFiscalCounterpart( TimeUnit fiscalCounterpart ){
        this.fiscalCounterpart = fiscalCounterpart;
    }

    /** See the description of {@link #calendarCounterpart}. */
    public void setCalendarCounterpart( TimeUnit calendarCounterpart ){
        this.calendarCounterpart = calendarCounterpart;
    }
}
