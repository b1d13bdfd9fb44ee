/*
 * Builds the twelve months and four quarters of one fiscal year at construction and keeps them in
 * sorted sets and array snapshots. Months sort by FiscalMonth order, so year 2020 with an April
 * start runs April through December 2020, then January to March 2021. The first month anchors the
 * one-year interval toTimeInterval returns.
 */
package com.renmevel.time;

import com.domainlanguage.time.Duration;
import com.domainlanguage.time.TimeInterval;
import com.domainlanguage.time.TimePoint;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class FiscalYear {
    private Set<FiscalMonth> months = new TreeSet<FiscalMonth>();
    private Set<FiscalQuarter> quarters = new TreeSet<FiscalQuarter>();
    private final FiscalQuarter fiscalQuarters[];
    private final FiscalMonth fiscalMonths[];

    private final int year;

    private void addMonths(int year,Month start) {
        months.add(new FiscalMonth(Month.JAN,year,start));
        months.add(new FiscalMonth(Month.FEB,year,start));
        months.add(new FiscalMonth(Month.MAR,year,start));
        months.add(new FiscalMonth(Month.APR,year,start));
        months.add(new FiscalMonth(Month.MAY,year,start));
        months.add(new FiscalMonth(Month.JUN,year,start));
        months.add(new FiscalMonth(Month.JUL,year,start));
        months.add(new FiscalMonth(Month.AUG,year,start));
        months.add(new FiscalMonth(Month.SEP,year,start));
        months.add(new FiscalMonth(Month.OCT,year,start));
        months.add(new FiscalMonth(Month.NOV,year,start));
        months.add(new FiscalMonth(Month.DEC,year,start));
    }

    private void addQuarters(FiscalYear year) {
        quarters.add(new FiscalQuarter(FiscalQuarter.FIRST_QUARTER,year));
        quarters.add(new FiscalQuarter(2,year));
        quarters.add(new FiscalQuarter(3,year));
        quarters.add(new FiscalQuarter(FiscalQuarter.LAST_QUARTER,year));
    }

    public FiscalYear(int year) {
        this(year, Month.JAN);
    }

    /**
     * Each array is copied from its set after the set is filled, so months must be added before
     * the first toArray; quarters only keep a reference to this year, so passing it
     * mid-construction is enough.
     */
    public FiscalYear(int year, Month start) {
        this.year = year;
        addMonths(year,start);
        this.fiscalMonths = months.toArray(new FiscalMonth[0]);
        addQuarters(this);
        this.fiscalQuarters = quarters.toArray(new FiscalQuarter[0]);
    }

    public FiscalQuarter[] getFiscalQuarters() {
        return this.fiscalQuarters;
    }

    public FiscalMonth[] getFiscalMonths() {
        return this.fiscalMonths;
    }

    public int getYear() {
        return this.year;
    }

    /**
     * Neighbouring years are built with a January start, whatever start this year used.
     */
    public FiscalYear prior()  {
        return new FiscalYear(this.year-1);
    }

    public FiscalYear next()  {
        return new FiscalYear(this.year+1);
    }


    /**
     * Half-open interval from midnight on the first day of the first fiscal month to one year
     * later: an April 2020 start gives [1 Apr 2020, 1 Apr 2021).
     */
    public TimeInterval toTimeInterval() {
        TimePoint startInclusive = TimePoint.from(this.fiscalMonths[0].getCalendar());
        TimePoint endExclusive = startInclusive.plus(Duration.years(1));
        return new TimeInterval(startInclusive, true, endExclusive, false);
    }

    public String toString() {
        return "FY" + this.year;
    } 

    /**
     * Copies the sorted set to a list, so index 0 is the earliest month; getLastMonth takes index
     * 11, the last of the twelve.
     */
    public FiscalMonth getFirstMonth() {
        List<FiscalMonth> m = new ArrayList<FiscalMonth>(this.months);
        return m.get(0);
    }

    public FiscalMonth getLastMonth() {
        List<FiscalMonth> m = new ArrayList<FiscalMonth>(this.months);
        return m.get(11);
    }
}
