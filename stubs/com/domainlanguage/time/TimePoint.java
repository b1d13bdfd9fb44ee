/*
 * Stands in for the TimePoint class of the com.domainlanguage time library, which no package
 * registry serves. Only the members the application calls are here.
 */
package com.domainlanguage.time;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * An instant in time. Calendar arithmetic (plus, minus) uses the default time zone.
 */
public class TimePoint implements Comparable<TimePoint> {

	private final long millisecondsFromEpoch;

	private TimePoint(long millisecondsFromEpoch) {
		this.millisecondsFromEpoch = millisecondsFromEpoch;
	}

	/**
	 * The instant of the given wall time in the zone; month runs from 1 to 12.
	 */
	public static TimePoint at(int year, int month, int date, int hour, int minute, int second, TimeZone zone) {
		return at(year, month, date, hour, minute, second, 0, zone);
	}

	/**
	 * The instant of the given wall time in the zone; month runs from 1 to 12.
	 */
	public static TimePoint at(int year, int month, int date, int hour, int minute, int second, int millisecond, TimeZone zone) {
		Calendar calendar = Calendar.getInstance(zone);
		calendar.clear();
		calendar.set(year, month - 1, date, hour, minute, second);
		calendar.set(Calendar.MILLISECOND, millisecond);
		return new TimePoint(calendar.getTimeInMillis());
	}

	public static TimePoint from(Date date) {
		return new TimePoint(date.getTime());
	}

	public static TimePoint from(Calendar calendar) {
		return new TimePoint(calendar.getTimeInMillis());
	}

	/**
	 * This instant moved forward by the duration: first its months, then its days, then its
	 * milliseconds.
	 */
	public TimePoint plus(Duration duration) {
		return shift(duration, 1);
	}

	/**
	 * This instant moved back by the duration: first its months, then its days, then its
	 * milliseconds.
	 */
	public TimePoint minus(Duration duration) {
		return shift(duration, -1);
	}

	private TimePoint shift(Duration duration, int sign) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(millisecondsFromEpoch);
		calendar.add(Calendar.MONTH, sign * duration.months);
		calendar.add(Calendar.DATE, sign * duration.days);
		return new TimePoint(calendar.getTimeInMillis() + sign * duration.millis);
	}

	public boolean isBefore(TimePoint other) {
		return millisecondsFromEpoch < other.millisecondsFromEpoch;
	}

	public boolean isAfter(TimePoint other) {
		return millisecondsFromEpoch > other.millisecondsFromEpoch;
	}

	public Date asJavaUtilDate() {
		return new Date(millisecondsFromEpoch);
	}

	public int compareTo(TimePoint other) {
		return Long.compare(millisecondsFromEpoch, other.millisecondsFromEpoch);
	}

	public boolean equals(Object other) {
		return other instanceof TimePoint && ((TimePoint) other).millisecondsFromEpoch == millisecondsFromEpoch;
	}

	public int hashCode() {
		return (int) (millisecondsFromEpoch ^ (millisecondsFromEpoch >>> 32));
	}

	public String toString() {
		return asJavaUtilDate().toString();
	}
}
