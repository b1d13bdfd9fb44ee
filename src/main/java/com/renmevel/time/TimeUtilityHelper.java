/*
 * Converts Dates to TimePoints in the default time zone and answers whether a date falls inside an
 * interval, built from two dates or from a start plus a number of months. The counting methods
 * walk forward from a start date one calendar unit at a time, using the inclusive or exclusive
 * membership tests to decide when to stop.
 */
package com.renmevel.time;

import com.domainlanguage.time.Duration;
import com.domainlanguage.time.TimeInterval;
import com.domainlanguage.time.TimePoint;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class TimeUtilityHelper {

    /**
     * Reads each field down to milliseconds from a Calendar in the default time zone; the month
     * gets +1 because Calendar.MONTH is zero-based, January being 0.
     */
    public static TimePoint getTimePoint( Date date ) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime( date );

        int year = calendar.get( Calendar.YEAR );
        int month = calendar.get( Calendar.MONTH ) + 1;
        int dayDate = calendar.get( Calendar.DATE );
        int hours = calendar.get( Calendar.HOUR_OF_DAY );
        int minutes = calendar.get( Calendar.MINUTE );
        int seconds = calendar.get( Calendar.SECOND );
        int milliseconds = calendar.get( Calendar.MILLISECOND );

        return TimePoint.at( year, month, dayDate, hours, minutes, seconds, milliseconds, TimeZone.getDefault() );
    }

    /**
     * Inside means the interval is neither before nor after the point, so whether the ends count
     * depends on how the interval was built.
     */
    public static boolean isBetween(TimeInterval timeInterval, Date dateInQuestion ) {
        TimePoint questionTime = getTimePoint( dateInQuestion );

        if ( timeInterval.isBefore( questionTime ) ) {
            return false;
        } else if ( timeInterval.isAfter( questionTime ) ) {
            return false;
        }
        return true;
    }

    public static boolean isBetween(TimeInterval timeInterval, TimePoint dateInQuestion ) {
        if ( timeInterval.isBefore( dateInQuestion ) ) {
            return false;
        } else if ( timeInterval.isAfter( dateInQuestion ) ) {
            return false;
        }
        return true;
    }

    /**
     * A closed interval, so both startDate and endDate count as inside.
     */
    public static boolean isBetween(Date startDate, Date endDate, Date dateInQuestion) {
        TimePoint startTime = getTimePoint( startDate );
        TimePoint endTime = getTimePoint( endDate );
        TimePoint questionTime = getTimePoint( dateInQuestion );
        TimeInterval timeInterval = TimeInterval.closed( startTime, endTime );
        if ( timeInterval.isBefore( questionTime ) ) {
            return false;
        } else if ( timeInterval.isAfter( questionTime ) ) {
            return false;
        }
        return true;
    }

    /**
     * The end is startDate plus duration months; 15 Jan 2020 with duration 2 covers up to and
     * including 15 Mar 2020.
     */
    public static boolean isBetween(Date startDate, int duration,  Date dateInQuestion) {
        TimePoint startTime = getTimePoint( startDate );
        TimePoint endTime = startTime.plus( Duration.months(duration) );
        TimePoint questionTime = getTimePoint( dateInQuestion );
        TimeInterval timeInterval = TimeInterval.closed( startTime, endTime );
        if ( timeInterval.isBefore( questionTime ) ) {
            return false;
        } else if ( timeInterval.isAfter( questionTime ) ) {
            return false;
        }
        return true;
    }

    /**
     * Returns how many units of the proposed calendar unit are between 
     * startDate and endDate, counting from startDate itself.
     */
    public static int howMany(Date startDate, Date endDate, int calendarUnit) {
        // The first probe equals the round-tripped start, which isBetweenOrEqual accepts, so the
        // result is at least 1 and an unsupported unit throws on that first pass. Counting runs
        // through endDate inclusive: start 1 Jan 00:00, end 3 Jan 00:00 with DATE probes 1, 2 and
        // 3 Jan, stops at 4 Jan and returns 3.
        int duration = 0;
        int increment = 1;
        Date newStartDate = getTimePoint(startDate).asJavaUtilDate();
        TimePoint timeInQuestion = getTimePoint(startDate);
        Date dateInQuestion = timeInQuestion.asJavaUtilDate();
        while (isBetweenOrEqual(newStartDate, endDate, dateInQuestion)) {
            // Only MINUTE, HOUR, DATE and MONTH are stepped; DATE is the same constant as
            // DAY_OF_MONTH used by count.
            if (calendarUnit == Calendar.MINUTE) {
              timeInQuestion = timeInQuestion.plus(Duration.minutes(increment));
            } else if (calendarUnit == Calendar.HOUR) {
              timeInQuestion = timeInQuestion.plus(Duration.hours(increment));
            } else if (calendarUnit == Calendar.DATE) {
              timeInQuestion = timeInQuestion.plus(Duration.days(increment));
            } else if (calendarUnit == Calendar.MONTH) {
              timeInQuestion = timeInQuestion.plus(Duration.months(increment));
            } else {
              throw new IllegalArgumentException("Unsupported calendar unit: " + calendarUnit);
            }
            dateInQuestion = timeInQuestion.asJavaUtilDate();
            duration++;
        }
        return duration;
    }
    
    /**
     * Counts the calendar units strictly between startDate and endDate.
     * Returns 0 when startDate is not before endDate.
     */
    public static int count(Date startDate, Date endDate, int calendarUnit) {
        // Probes start one second after startDate and step one unit at a time while strictly
        // inside the range; the last step lands past endDate and is dropped by the count - 1
        // below. With DAY_OF_MONTH, start 1 Jan 00:00 and end 4 Jan 00:00, probes at 00:00:01 on
        // 1, 2 and 3 Jan pass, count reaches 3, and 2 is returned.
        int duration = 0;
        int increment = 1;
        Date newStartDate = getTimePoint(startDate).asJavaUtilDate();
        boolean isBigger = newStartDate.after(endDate);
        if (isBigger || newStartDate.equals(endDate)) {
            return 0;
        } else {
            TimePoint timeInQuestion = getTimePoint(startDate);
            // The one-second offset keeps the first probe from equalling startDate, which
            // isBetweenNotEqual would reject at once.
            timeInQuestion = timeInQuestion.plus(Duration.seconds(increment));
            Date dateInQuestion = timeInQuestion.asJavaUtilDate();
            int count = 0;
            while (isBetweenNotEqual(newStartDate, endDate, dateInQuestion)) {
                if (calendarUnit == Calendar.SECOND) {
                    timeInQuestion = timeInQuestion.plus(Duration.seconds(increment));
                } else if (calendarUnit == Calendar.MINUTE) {
                    timeInQuestion = timeInQuestion.plus(Duration.minutes(increment));
                } else if (calendarUnit == Calendar.HOUR) {
                    timeInQuestion = timeInQuestion.plus(Duration.hours(increment));
                } else if (calendarUnit == Calendar.DAY_OF_MONTH) {
                    timeInQuestion = timeInQuestion.plus(Duration.days(increment));
                } else if (calendarUnit == Calendar.MONTH) {
                    timeInQuestion = timeInQuestion.plus(Duration.months(increment));
                } else {
                    throw new IllegalArgumentException("Unsupported calendar unit: " + calendarUnit);
                }
                dateInQuestion = timeInQuestion.asJavaUtilDate();
                count++;
            }
            // A single step, as with ends one day apart, gives count 1 and so returns 0.
            if (count > 1) {
                duration = count - 1;
            }
            return duration;
        }
    }

    /**
     * An exact millisecond match with startDate or the computed end returns true before the
     * closed-interval test runs.
     */
    public static boolean isBetweenOrEqual(Date startDate, int duration, Date dateInQuestion) {
        TimePoint startTime = getTimePoint( startDate );
        TimePoint endTime = startTime.plus( Duration.months(duration) );
        long timeA = startDate.getTime();
        long timeB = dateInQuestion.getTime();
        if (timeA == timeB) {
            return true;
        }
        long timeC = endTime.asJavaUtilDate().getTime();
        if (timeC == timeB) {
            return true;
        }
        return isBetween( startDate, duration, dateInQuestion);
    }

    public static boolean isBetweenOrEqual(Date startDate, Date endDate, Date dateInQuestion) {
        long timeA = startDate.getTime();
        long timeB = dateInQuestion.getTime();
        if (timeA == timeB) {
            return true;
        }
        long timeC = endDate.getTime();
        if (timeC == timeB) {
            return true;
        }
        return isBetween( startDate, endDate, dateInQuestion );
    }

    /**
     * Mirror of isBetweenOrEqual: an exact millisecond match with either end returns false,
     * otherwise the closed-interval test decides.
     */
    public static boolean isBetweenNotEqual(Date startDate, Date endDate, Date dateInQuestion) {
        long timeA = startDate.getTime();
        long timeB = dateInQuestion.getTime();
        if (timeA == timeB) {
            return false;
        }
        long timeC = endDate.getTime();
        if (timeC == timeB) {
            return false;
        }
        return isBetween( startDate, endDate, dateInQuestion );
    }


}
