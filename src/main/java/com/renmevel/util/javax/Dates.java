package com.renmevel.util.javax;

import java.util.Calendar;
import java.util.Date;

/**
 * Date helpers.
 */
public class Dates {

	/**
	 * A new date at midnight (default time zone) of the day that holds the given date.
	 */
	public static Date dateAsStartOfDay(Date date) {
		// Uses the default time zone, so the same instant can fall on another midnight under
		// another zone.
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		return cal.getTime();
	}
}
