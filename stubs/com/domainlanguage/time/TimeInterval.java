/*
 * Stands in for the TimeInterval class of the com.domainlanguage time library, which no package
 * registry serves. Only the members the application calls are here.
 */
package com.domainlanguage.time;

/**
 * The time between two instants; each end is either included (closed) or not (open).
 */
public class TimeInterval {

	private final TimePoint start;
	private final boolean startIncluded;
	private final TimePoint end;
	private final boolean endIncluded;

	public TimeInterval(TimePoint start, boolean startIncluded, TimePoint end, boolean endIncluded) {
		this.start = start;
		this.startIncluded = startIncluded;
		this.end = end;
		this.endIncluded = endIncluded;
	}

	/**
	 * From start, included, to end, not included.
	 */
	public static TimeInterval over(TimePoint start, TimePoint end) {
		return new TimeInterval(start, true, end, false);
	}

	/**
	 * From start to end, both included.
	 */
	public static TimeInterval closed(TimePoint start, TimePoint end) {
		return new TimeInterval(start, true, end, true);
	}

	public TimePoint start() {
		return start;
	}

	public TimePoint end() {
		return end;
	}

	/**
	 * True when the whole interval lies before the instant: its end is earlier, or equal to it but
	 * not included.
	 */
	public boolean isBefore(TimePoint point) {
		return end.isBefore(point) || (end.equals(point) && !endIncluded);
	}

	/**
	 * True when the whole interval lies after the instant: its start is later, or equal to it but
	 * not included.
	 */
	public boolean isAfter(TimePoint point) {
		return start.isAfter(point) || (start.equals(point) && !startIncluded);
	}
}
