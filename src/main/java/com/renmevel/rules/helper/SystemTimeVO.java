/*
 * Holds a fixed set of sample periods, one AbsoluteTimeSelection per MeasureUnit, built once at
 * class load from dates around March 2006 in the JVM's default time zone. Each period starts at
 * midnight and ends one millisecond before the next boundary, so both ends are inclusive and
 * adjacent periods do not overlap. The class cannot be instantiated; code in the package reads the
 * shared map through getSystemTimeMap.
 */
package com.renmevel.rules.helper;

import com.renmevel.budget.domain.MeasureUnit;
import com.renmevel.rules.domain.AbsoluteTimeSelection;
import com.renmevel.util.TimeSelectionUtilBase;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

public class SystemTimeVO {

    private SystemTimeVO() {

    }

    /**
     * 3 and 2 equal Calendar.APRIL and Calendar.MARCH, the first and last months of the fiscal
     * year built below, which runs from April 1, 2005 to the end of March 31, 2006.
     */
    public static final int FISCAL_MONTH_START_INDEX = 3;

    public static final int FISCAL_MONTH_END_INDEX = 2;

    public static final int SEMI_MONTHLY_START_INDEX = 15;

    public static final int START_YEAR = 2004;

    public static final int END_YEAR = 2007;

    public static final int END_OF_WEEK = 6;

    /**
     * This map is public and mutable, and getSystemTimeMap returns this same instance, so a change
     * made through either is seen by every later reader.
     */
    public static Map<MeasureUnit, AbsoluteTimeSelection> systemTimeMap = new HashMap<MeasureUnit, AbsoluteTimeSelection>();

    public static final String DEFAULT_DATE_FORMAT = "MM/dd/yyyy";

    /**
     * Read once at class load, so later changes to the default zone are not reflected here.
     */
    public static final TimeZone TIME_ZONE = TimeZone.getDefault();

    static {

        Calendar startMonth = Calendar.getInstance();
        // Calendar.set with date and time fields keeps the current time's milliseconds, so each
        // calendar clears them explicitly. This start also serves as the start of both the DAY and
        // MONTH periods.
        startMonth.set(2006, Calendar.MARCH, 1, 0, 0, 0);
        startMonth.set(Calendar.MILLISECOND, 0);

        // End of the month 
        Calendar endMonth = Calendar.getInstance();
        endMonth.set(2006, Calendar.APRIL, 1, 0, 0, 0);
        endMonth.set(Calendar.MILLISECOND, 0);
        // April 1 00:00:00.000 minus 1 ms gives March 31 23:59:59.999, the inclusive end of the
        // month; every other end below is built the same way.
        endMonth.add(Calendar.MILLISECOND, -1);

        // End of the first day
        Calendar endDay = Calendar.getInstance();
        // March 2 minus 1 ms makes the DAY period cover only March 1.
        endDay.set(2006, Calendar.MARCH, 2, 0, 0, 0);
        endDay.set(Calendar.MILLISECOND, 0);
        endDay.add(Calendar.MILLISECOND, -1);

        // Fiscal Quarter
        Calendar fiscalQuarterStart = Calendar.getInstance();
        // The fiscal quarter uses the same dates as the calendar quarter, January 1 through the
        // end of March 31.
        fiscalQuarterStart.set(2006, Calendar.JANUARY, 1, 0, 0, 0);
        fiscalQuarterStart.set(Calendar.MILLISECOND, 0);

        Calendar fiscalQuarterEnd = Calendar.getInstance();
        fiscalQuarterEnd.set(2006, Calendar.APRIL, 1, 0, 0, 0);
        fiscalQuarterEnd.set(Calendar.MILLISECOND, 0);
        fiscalQuarterEnd.add(Calendar.MILLISECOND, -1);

        // Quarter
        Calendar quarterStart = Calendar.getInstance();
        quarterStart.set(2006, Calendar.JANUARY, 1, 0, 0, 0);
        quarterStart.set(Calendar.MILLISECOND, 0);
        
        Calendar quarterEnd = Calendar.getInstance();
        quarterEnd.set(2006, Calendar.APRIL, 1, 0, 0, 0);
        quarterEnd.set(Calendar.MILLISECOND, 0);
        quarterEnd.add(Calendar.MILLISECOND, -1);
        
        // Fiscal Year
        Calendar fiscalYearStart = Calendar.getInstance();
        // The fiscal year starts a year before its end boundary: April 1, 2005 to April 1, 2006
        // minus 1 ms.
        fiscalYearStart.set(2005, Calendar.APRIL, 1, 0, 0, 0);
        fiscalYearStart.set(Calendar.MILLISECOND, 0);

        Calendar fiscalYearEnd = Calendar.getInstance();
        fiscalYearEnd.set(2006, Calendar.APRIL, 1, 0, 0, 0);
        fiscalYearEnd.set(Calendar.MILLISECOND, 0);
        fiscalYearEnd.add(Calendar.MILLISECOND, -1);
        
        // Year
        Calendar yearStart = Calendar.getInstance();
        yearStart.set(2006, Calendar.JANUARY, 1, 0, 0, 0);
        yearStart.set(Calendar.MILLISECOND, 0);

        Calendar yearEnd = Calendar.getInstance();
        yearEnd.set(2007, Calendar.JANUARY, 1, 0, 0, 0);
        yearEnd.set(Calendar.MILLISECOND, 0);
        yearEnd.add(Calendar.MILLISECOND, -1);
        
        // Bi-Weekly
        Calendar biWeeklyStart = Calendar.getInstance();
        // The bi-weekly period starts with the weekly one on February 24 and ends at the end of
        // March 9, spanning 14 days, while the week ends at the end of March 2, spanning 7.
        biWeeklyStart.set(2006, Calendar.FEBRUARY, 24, 0, 0, 0);
        biWeeklyStart.set(Calendar.MILLISECOND, 0);

        Calendar biWeeklyEnd = Calendar.getInstance();
        biWeeklyEnd.set(2006, Calendar.MARCH, 10, 0, 0, 0);
        biWeeklyEnd.set(Calendar.MILLISECOND, 0);
        biWeeklyEnd.add(Calendar.MILLISECOND, -1);
        
        // Semi-Monthly
        Calendar semiMonthlyStart = Calendar.getInstance();
        semiMonthlyStart.set(2006, Calendar.MARCH, 1, 0, 0, 0);
        semiMonthlyStart.set(Calendar.MILLISECOND, 0);

        Calendar semiMonthlyEnd = Calendar.getInstance();
        // March 16 minus 1 ms makes the semi-monthly period cover March 1 through the end of March
        // 15.
        semiMonthlyEnd.set(2006, Calendar.MARCH, 16, 0, 0, 0);
        semiMonthlyEnd.set(Calendar.MILLISECOND, 0);
        semiMonthlyEnd.add(Calendar.MILLISECOND, -1);

        // Weekly
        Calendar startWeek = Calendar.getInstance();
        startWeek.set(2006, Calendar.FEBRUARY, 24, 0, 0, 0);
        startWeek.set(Calendar.MILLISECOND, 0);

        Calendar endWeek = Calendar.getInstance();
        endWeek.set(2006, Calendar.MARCH, 3, 0, 0, 0);
        endWeek.set(Calendar.MILLISECOND, 0);
        endWeek.add(Calendar.MILLISECOND, -1);
        
        systemTimeMap.put(MeasureUnit.DAY, new AbsoluteTimeSelection(MeasureUnit.DAY, new Date(
                startMonth.getTimeInMillis()), new Date(endDay.getTimeInMillis())));
        systemTimeMap.put(MeasureUnit.WEEK, new AbsoluteTimeSelection(MeasureUnit.WEEK, new Date(
                startWeek.getTimeInMillis()), new Date(endWeek.getTimeInMillis())));
        systemTimeMap.put(MeasureUnit.SEMI_MONTHLY, new AbsoluteTimeSelection(MeasureUnit.SEMI_MONTHLY, new Date(
                semiMonthlyStart.getTimeInMillis()), new Date(semiMonthlyEnd.getTimeInMillis())));
        systemTimeMap.put(MeasureUnit.BI_WEEKLY, new AbsoluteTimeSelection(MeasureUnit.BI_WEEKLY, new Date(
                biWeeklyStart.getTimeInMillis()), new Date(biWeeklyEnd.getTimeInMillis())));
        systemTimeMap.put(MeasureUnit.MONTH, new AbsoluteTimeSelection(MeasureUnit.MONTH,
                startMonth.getTime(), endMonth.getTime()));
        systemTimeMap.put(MeasureUnit.FISCAL_QUARTER, new AbsoluteTimeSelection(MeasureUnit.FISCAL_QUARTER, new Date(
                fiscalQuarterStart.getTimeInMillis()), new Date(fiscalQuarterEnd.getTimeInMillis())));
        systemTimeMap.put(MeasureUnit.QUARTER, new AbsoluteTimeSelection(MeasureUnit.QUARTER, new Date(
                quarterStart.getTimeInMillis()), new Date(quarterEnd.getTimeInMillis())));
        // Only FISCAL_YEAR gets a fourth argument: the fiscal year that TimeSelectionUtilBase
        // derives from the period's end date.
        systemTimeMap.put(MeasureUnit.FISCAL_YEAR, new AbsoluteTimeSelection(MeasureUnit.FISCAL_YEAR, new Date(
                fiscalYearStart.getTimeInMillis()), new Date(fiscalYearEnd.getTimeInMillis()), TimeSelectionUtilBase
                .getFiscalYear(new Date(fiscalYearEnd.getTimeInMillis()))));
        systemTimeMap.put(MeasureUnit.YEAR, new AbsoluteTimeSelection(MeasureUnit.YEAR, new Date(
                yearStart.getTimeInMillis()), new Date(yearEnd.getTimeInMillis())));

    }

    static Map<MeasureUnit, AbsoluteTimeSelection> getSystemTimeMap() {
        return systemTimeMap;
    }
}
