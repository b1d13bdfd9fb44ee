/*
 * Extends a month range with two series that give the months the start and the end may take. Both
 * series begin as the single month of the matching bound. copy() rebuilds the range from the
 * current bounds and then replaces those defaults with copies of the current series.
 */
package com.renmevel.preparedata.domain.monthyear;

public class MutableMonthYearRange extends MonthYearRange {
	public MonthYearRangeSeries getPermissibleMonthsEnding() {
		return permissibleMonthsEnding;
	}

	public void setPermissibleMonthsEnding(MonthYearRangeSeries permissibleMonths) {
		this.permissibleMonthsEnding = permissibleMonths;
	}

	public MonthYearRangeSeries getPermissibleMonthsStarting() {
		return permissibleMonthsStarting;
	}

	public void setPermissibleMonthsStarting(MonthYearRangeSeries permissibleMonths) {
		this.permissibleMonthsStarting = permissibleMonths;
	}
	private MonthYearRangeSeries permissibleMonthsStarting;
	private MonthYearRangeSeries permissibleMonthsEnding;

	public MutableMonthYearRange(MonthYear s, MonthYear e) {
		// super validates s and e first, so both are non-null and in order when the one-month
		// ranges are built next.
		super(s, e);
		setPermissibleMonthsStarting(new MonthYearRangeSeries(new MonthYearRange(s,s)));
		setPermissibleMonthsEnding(new MonthYearRangeSeries(new MonthYearRange(e,e)));
	}

	public MutableMonthYearRange() {
		this(MonthYear.thePresent(), MonthYear.thePresent());
	}

	/* (non-Javadoc)
	 * @see com.renmevel.preparedata.domain.monthyear.MonthYearRange#copy()
	 */
	@Override
	public MutableMonthYearRange copy() {
		MutableMonthYearRange retval = new MutableMonthYearRange(getStart(), getEnd());
		retval.setPermissibleMonthsStarting(permissibleMonthsStarting.copy());
		retval.setPermissibleMonthsEnding(permissibleMonthsEnding.copy());
		return retval;
	}
}
