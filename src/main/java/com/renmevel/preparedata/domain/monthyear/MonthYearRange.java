/*
 * Holds an inclusive span of months from start to end, where either bound may be one of the
 * MonthYear infinity constants. The constructor rejects null or reversed bounds and stores copies,
 * and includes tests start <= m <= end through MonthYear's ordering.
 */
package com.renmevel.preparedata.domain.monthyear;

public class MonthYearRange {

	public MonthYear getEnd() {
		return end;
	}

	public void setEnd(MonthYear e) {
		if (e == null)
			throw new IllegalArgumentException();

		this.end = e;
	}

	public MonthYear getStart() {
		return start;
	}

	public void setStart(MonthYear s) {
		if (s == null)
			throw new IllegalArgumentException();

		this.start = s;
	}


	public MonthYearRange(MonthYear s, MonthYear e) {

		if (s == null || e == null)
			throw new IllegalArgumentException();

		// Equal bounds pass this check, giving a one-month range.
		if (e.comesBefore(s))
			throw new IllegalArgumentException("End Month predating Start Month.");

		this.start = s.copy();
		this.end = e.copy();
	}
	/**
	 * Initializes both elements (start, end) to current month
	 */
	public MonthYearRange() {
		start = MonthYear.thePresent();
		end = MonthYear.thePresent();
	}

	/**
	 * For March to May 2020, April 2020 passes both tests; with PREHISTORY as start the first test
	 * holds for every month.
	 */
	public boolean includes(MonthYear m) {
		return (start.coincidentOrBefore(m) &&  end.coincidentOrAfter(m));
	}

	/**
	 * Convenience copy operation
	 */
	public MonthYearRange copy() {
		return new MonthYearRange(start.copy(), end.copy());
	}

	public static boolean isSane(final MonthYearRange range) {
		if (range.getEnd().comesBefore(range.getStart()))
			return false;
		else
			return true;
	}
	private MonthYear start;
	private MonthYear end;
}
