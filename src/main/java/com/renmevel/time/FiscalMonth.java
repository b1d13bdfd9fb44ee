/*
 * Pairs a Month with the calendar year it falls in within a fiscal year, and hands names,
 * calendars and day counts to that Month using the adjusted year.
 */
package com.renmevel.time;

import java.util.Calendar;

public class FiscalMonth implements Comparable {
    private Month month;
    private int year;

    /**
     * Months compare by enum declaration order: with start APR and year 2020, APR.compareTo(FEB) >
     * 0, so FEB is stored as 2021, while APR itself stays 2020.
     */
    protected FiscalMonth(Month m, int year, Month start) {
        this.month = m;
        // months before the fiscal start month belong to the following calendar year
        boolean wrapY = start.compareTo(m) > 0;
        this.year = wrapY ? year+1 : year;
    }

    public Calendar getCalendar() {
        return getMonth().getCalendar(year);
    }

    public int getDays() {
        return getMonth().getDays(year);
    }

    public String toString() {
        return month.getName() + year;
    }

    /**
     * Orders by adjusted year first, then by month, so sorted sets hold months in fiscal order.
     */
    public int compareTo(Object o) {
        FiscalMonth m = (FiscalMonth)o;
        if(year == m.year)
            return this.month.compareTo(m.getMonth());
        return year - m.year;
    }

    public FiscalMonth next() {
        return null;
    }

    public FiscalMonth prior() {
        return null;
    }

    public String getName() {
        return month.getName();
    }

    public int getOrdinate() {
        return month.getOrdinate();
    }

    public String getLabel() {
        return month.getLabel();
    }

    public String getShortLabel() {
        return month.getShortLabel();
    }

    public Month getMonth() {
        return month;
    }
}
