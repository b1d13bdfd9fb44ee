/*
 * Holds a quarter number with the FiscalYear it belongs to and steps to neighbouring quarters
 * across the year boundary. Equality, hashing and ordering use only the quarter number and the
 * year's number, so quarters built from different FiscalYear objects for the same year match.
 */
package com.renmevel.time;

public class FiscalQuarter
  implements Comparable {
    public static final int FIRST_QUARTER = 1;
    public static final int LAST_QUARTER = 4;

    private FiscalYear year;
    private int quarter;

    public FiscalQuarter(int quarter,int year) {
        this(quarter,new FiscalYear(year));
    }

    public FiscalQuarter(int quarter, FiscalYear year) {
        if (quarter < FiscalQuarter.FIRST_QUARTER && quarter > FiscalQuarter.LAST_QUARTER)
            throw new IllegalArgumentException("FiscalQuarter(int, FiscalYear): quarter outside valid range.");
        this.year = year;
        this.quarter = quarter;
    }

    /**
     * Below Q1 it moves to Q4 of FiscalYear.prior(), which builds the previous year with a January
     * start; Q1 of FY2020 gives Q4 of FY2019.
     */
    public FiscalQuarter previous()  {
        FiscalQuarter result;

        if (this.quarter > FiscalQuarter.FIRST_QUARTER)
            result = new FiscalQuarter(this.quarter-1,this.year);
        else {
            FiscalYear  prevYear = this.year.prior();
            if (prevYear != null)
                result = new FiscalQuarter(FiscalQuarter.LAST_QUARTER,prevYear);
            else
                result = null;
        }

        return result;
    }

    /**
     * Past Q4 it moves to Q1 of FiscalYear.next(), again a January-start year: Q4 of FY2020 gives
     * Q1 of FY2021.
     */
    public FiscalQuarter next()  {
        FiscalQuarter result;

        if (this.quarter < FiscalQuarter.LAST_QUARTER)
            result = new FiscalQuarter(this.quarter+1,this.year);
        else {
            FiscalYear nextYear = this.year.next();
            if (nextYear != null)
                result = new FiscalQuarter(FiscalQuarter.FIRST_QUARTER,nextYear);
            else
                result = null;
        }

        return result;
    }

    public int getQuarter() {
        return this.quarter;
    }

    public FiscalYear getYear() {
        return this.year;
    }

    public FiscalYear firstMonth() {
        return this.year;
    }

    /**
     * Gives text such as Q2/FY2020, since FiscalYear.toString adds the FY prefix.
     */
    public String toString() {
        return "Q" + this.quarter + "/" + this.year;
    }

    public boolean equals(Object obj) {
        if (obj == null || !(obj instanceof FiscalQuarter))
            return false;
        else {
            FiscalQuarter target = (FiscalQuarter)obj;
            return this.quarter == target.getQuarter() &&
              this.year.getYear() == target.getYear().getYear();
        }
    }

    /**
     * Hashes strings like 3-FY2020; FiscalYear.toString depends only on the year number, which
     * keeps this in line with equals.
     */
    public int hashCode() {
        return (this.quarter + "-" + year.toString()).hashCode();
    }

    /**
     * Year difference wins over quarter: Q4 FY2020 against Q1 FY2021 gives -1; a non-quarter
     * argument gives 1.
     */
    public int compareTo(Object o1) {
        int result;
        if (o1 instanceof FiscalQuarter) {
            FiscalQuarter q = (FiscalQuarter)o1;
            result = this.year.getYear() - q.getYear().getYear();
            if (result == 0)
                result = this.quarter - q.getQuarter();
        } else
            result = 1;
        return result;
    }
}
