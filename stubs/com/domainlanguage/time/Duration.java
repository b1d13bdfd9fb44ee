/*
 * Stands in for the Duration class of the com.domainlanguage time library, which no package
 * registry serves. Only the members the application calls are here.
 */
package com.domainlanguage.time;

/**
 * A length of time made of whole calendar months, whole calendar days and milliseconds. Months and
 * days are applied on the calendar, so a month after 31 January is 29 February in a leap year and
 * a day is a calendar day across daylight saving changes.
 */
public class Duration {

	/** No time at all. */
	public static final Duration NONE = new Duration(0, 0, 0);

	private static final long MILLIS_PER_SECOND = 1000L;
	private static final long MILLIS_PER_MINUTE = 60 * MILLIS_PER_SECOND;
	private static final long MILLIS_PER_HOUR = 60 * MILLIS_PER_MINUTE;

	final int months;
	final int days;
	final long millis;

	private Duration(int months, int days, long millis) {
		this.months = months;
		this.days = days;
		this.millis = millis;
	}

	public static Duration years(int howMany) {
		return new Duration(12 * howMany, 0, 0);
	}

	public static Duration quarters(int howMany) {
		return new Duration(3 * howMany, 0, 0);
	}

	public static Duration months(int howMany) {
		return new Duration(howMany, 0, 0);
	}

	public static Duration weeks(int howMany) {
		return new Duration(0, 7 * howMany, 0);
	}

	public static Duration days(int howMany) {
		return new Duration(0, howMany, 0);
	}

	public static Duration hours(int howMany) {
		return new Duration(0, 0, howMany * MILLIS_PER_HOUR);
	}

	public static Duration minutes(int howMany) {
		return new Duration(0, 0, howMany * MILLIS_PER_MINUTE);
	}

	public static Duration seconds(int howMany) {
		return new Duration(0, 0, howMany * MILLIS_PER_SECOND);
	}

	public static Duration milliseconds(long howMany) {
		return new Duration(0, 0, howMany);
	}

	/**
	 * The sum of both lengths, part by part: months(1).plus(days(15)) is one month and fifteen days.
	 */
	public Duration plus(Duration other) {
		return new Duration(months + other.months, days + other.days, millis + other.millis);
	}

	public boolean equals(Object other) {
		if (!(other instanceof Duration)) {
			return false;
		}
		Duration that = (Duration) other;
		return months == that.months && days == that.days && millis == that.millis;
	}

	public int hashCode() {
		return (31 * months + days) * 31 + (int) (millis ^ (millis >>> 32));
	}
}
