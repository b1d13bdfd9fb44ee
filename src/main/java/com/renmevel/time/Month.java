/*
 * Enumerates the twelve calendar months with full and short names and a zero-based ordinate equal
 * to the java.util.Calendar month number, with lookup by full name or ordinate and Calendars for
 * the first of a month.
 */
package com.renmevel.time;

import com.renmevel.domain.Displayable;

import java.util.Calendar;
import java.util.Collection;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;

public enum Month implements Displayable {
    JAN("January","Jan",0),
    FEB("February","Feb",1),
    MAR("March","Mar",2),
    APR("April","Apr",3),
    MAY("May","May",4),
    JUN("June","Jun",5),
    JUL("July","Jul",6),
    AUG("August","Aug",7),
    SEP("September","Sep",8),
    OCT("October","Oct",9),
    NOV("November","Nov",10),
    DEC("December","Dec",11);

    private final String name;
    private final String shortName;
    private final int ordinate;

    /**
     * Keyed by exact full name, so valueByName is case-sensitive and returns null for short names
     * such as Jan.
     */
    private static Map<String,Month> monthMap = new HashMap();

    static {
        monthMap.put("January",JAN);
        monthMap.put("February",FEB);
        monthMap.put("March",MAR);
        monthMap.put("April",APR);
        monthMap.put("May",MAY);
        monthMap.put("June",JUN);
        monthMap.put("July",JUL);
        monthMap.put("August",AUG);
        monthMap.put("September",SEP);
        monthMap.put("October",OCT);
        monthMap.put("November",NOV);
        monthMap.put("December",DEC);
    }

    Month(String name,String shortName,int ord) {
        this.name=name;
        this.shortName = shortName;
        this.ordinate=ord;
    }

    public String getName() {
        return this.name;
    }

    public int getOrdinate() {
        return this.ordinate;
    }

    public String getLabel() {
        return this.name;
    }

    public String getShortLabel() {
        return this.shortName;
    }

   public static Month valueByName(String monthName){
       return monthMap.get(monthName);
   }

    /**
     * Scans the map's values; an ordinate outside 0 to 11 falls back to JAN, so valueByOrd(12)
     * returns JAN.
     */
    public static Month valueByOrd(int ord) {
        Collection<Month> monthSet = monthMap.values();
        for(Month m: monthSet) {
            if(m.getOrdinate()==ord)
                return m;
        }
        return Month.JAN;
    }

    /**
     * GregorianCalendar takes a zero-based month, which the ordinate already is; the time is
     * midnight in the default zone.
     */
    public Calendar getCalendar(int year) {
        return new GregorianCalendar(year,getOrdinate(),1);
    }

    /**
     * Uses the calendar's actual maximum day, so FEB gives 29 in 2024 and 28 in 2023.
     */
    public int getDays(int year) {
        return getCalendar(year).getActualMaximum(Calendar.DAY_OF_MONTH);
    }

}
