package com.renmevel.preparedata.domain.monthyear;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * A calendar month in a Gregorian year, ordered by year then month. PREHISTORY and POSTHISTORY are
 * identity-compared sentinels that sort before and after every ordinary value.
 */
public class MonthYear implements Comparable<MonthYear>, Serializable {


	public boolean comesBefore(final MonthYear other) {

		// Two identical sentinels are equal, so neither comes before the other.
		if (operandsIntraInfinity(this, other))
			return false;

		// Sentinel checks must run before getYear/getMonth, which throw on sentinels.
		if (this.isPrehistoric() || other.isPosthistoric())
			return true;

		if (other.isPrehistoric() || this.isPosthistoric())
			return false;

		if (this.getYear() < other.getYear())
			return true;

		else if ( (this.getYear() == other.getYear()) && (this.getMonth() < other.getMonth()) )
			return true;

		else return false;
	}

	public boolean comesAfter(final MonthYear other) {

		if (operandsIntraInfinity(this, other))
			return false;
		if (this.isPosthistoric() || other.isPrehistoric())
			return true;

		if (other.isPosthistoric() || this.isPrehistoric())
			return false;

		if (this.getYear() > other.getYear())
			return true;

		else if ( (this.getYear() == other.getYear()) && (this.getMonth() > other.getMonth()) )
			return true;

		else return false;
	}

	public boolean coincidentWith(final MonthYear other) {

		// Sentinels coincide only with themselves, by identity. An ordinary value holding year
		// Integer.MIN_VALUE does not equal PREHISTORY.
		if (operandsIntraInfinity(this, other))
			return true;

		if (this.isIndefinite() || other.isIndefinite())
			return false;

		if ( (this.getYear() == other.getYear()) && (this.getMonth() == other.getMonth()) )
			return true;

		else return false;
	}

	public boolean coincidentOrBefore(final MonthYear other) {
		return this.coincidentWith(other) || this.comesBefore(other);
	}

	public boolean coincidentOrAfter(final MonthYear other) {
		return this.coincidentWith(other) || this.comesAfter(other);
	}

	public boolean isIndefinite() {
		if (this.isPrehistoric() || this.isPosthistoric())
			return true;
		else
			return false;
	}

	/**
	 *
	 * @param m int representation for the Month ( NOTE that integers 0 (for January) to 11 (for December)
	 * @param y int representation for the Year (Gregorian)
	 */
	public MonthYear(final  int m, final  int y) {
		// The static initialisers build the sentinels through this constructor. While they are
		// built, isIndefinite compares against fields still null, so the setters' guards pass.
		setMonth(m);
		setYear(y);
	}

	/**
	 * Initializes to current (local)month
	 */
	public MonthYear() {
		MonthYear now = thePresent();
		this.setMonth(now.getMonth());
		this.setYear(now.getYear());
	}

	public int getMonth() {
		// Throws for sentinels, so callers must check isIndefinite first.
		if (this.isIndefinite())
			throw new IllegalArgumentException("Month property not applicable to 'this'");

		return month;
	}

	public int getYear() {
		if (this.isIndefinite())
			throw new IllegalArgumentException("Year property not applicable to 'this'");

		return year;
	}

	/**
	 * Allowed int values for Month are 0 (for January) to 11
	 */
	public void setMonth(int m) {

		if (this.isIndefinite())
			throw new IllegalArgumentException("Month property not applicable to 'this'");

		if (0 <= m && m <= 11)
			this.month = m;
		else
			throw new IllegalArgumentException("Month integer should be 0 (for January) to 11");
	}

	public void setYear(int year) {
		if (this.isIndefinite())
			throw new IllegalArgumentException("Year property not applicable to 'this'");

		this.year = year;
	}

	public MonthYear next() {

		if (this.isIndefinite())
			throw new IllegalArgumentException("next() is not applicable to Infinity and is an illegal operation on 'this' ");

		int yr = this.getYear();
		int mo = this.getMonth();
		// December rolls over to January of the next year, e.g. (11, 2020) becomes (0, 2021).
		if (mo == Calendar.DECEMBER) {
			// Guards against yr + 1 wrapping to Integer.MIN_VALUE.
			if (yr == Integer.MAX_VALUE)
				throw new IllegalStateException("Year value to be incremented past 2's complemet overflow point");
			return new MonthYear(Calendar.JANUARY, yr + 1);
		}
		return new MonthYear(mo + 1, yr);
	}

	public MonthYear previous() {
		if (this.isIndefinite())
			throw new IllegalArgumentException("previous() is not applicable to Infinity and is an illegal operation on 'this' ");

		int yr = this.getYear();
		int mo = this.getMonth();
		// January rolls back to December of the previous year.
		if (mo == Calendar.JANUARY) {
			if (yr == Integer.MIN_VALUE)
				throw new IllegalStateException("Year value to be decremented past 2's complemet underflow point");
			return new MonthYear(Calendar.DECEMBER, yr - 1);
		}
		return new MonthYear(mo - 1, yr);
	}

	public static MonthYear thePresent() {
		Calendar cal = new GregorianCalendar();
		return new MonthYear(cal.get(Calendar.MONTH), cal.get(Calendar.YEAR));
	}

	/**
	 * Infinity symbol. In context, first element of a period (start) begins in infinite past.
	 * An instance of the class intended to be used as a constant.
	 */
	public static final MonthYear PREHISTORY = new MonthYear(0, Integer.MIN_VALUE);
	/**
	 * Infinity symbol. In context, last element of a period (end) points to infinite future.
	 * An instance of the class intended to be used as a constant.
	 */
	public static final MonthYear POSTHISTORY =  new MonthYear(11, Integer.MAX_VALUE);

	private static List<MonthYear> constants = new ArrayList<MonthYear>();
	static {
		constants.add(PREHISTORY);
		constants.add(POSTHISTORY);
	}

	/**
	 * Not called anywhere in this class. The sentinels are protected only by the isIndefinite
	 * checks in the setters.
	 */
	private static void rejectMutationOnConstants(MonthYear m) {
		if (isConstant(m))
			throw new IllegalStateException("Mutation is attempted on an instance intended to be used as a constant. Cannot change the properties on this instance");
	}

	private static boolean isConstant(MonthYear c) {
		for (MonthYear m : constants)
			if (c == m) return true;
		return false;
	}

	/**
	 * Maps the extreme year values to the infinity constants.
	 */
	public static MonthYear fromLoadedData(final int month, final int year) {
		// Extreme years map to the shared sentinels so identity checks recognise them. The month
		// argument is ignored for these years.
		if (year == Integer.MAX_VALUE)
			return POSTHISTORY;
		if (year == Integer.MIN_VALUE)
			return PREHISTORY;
		return new MonthYear(month, year);
	}

	public boolean isPrehistoric() {
		if (this == PREHISTORY)
			return true;
		else return false;
	}
	public boolean isPosthistoric() {
		if (this  == POSTHISTORY)
			return true;
		else return false;
	}

	private static boolean operandsIntraInfinity(final MonthYear one, final MonthYear theOther) {

		if ((one.isPrehistoric() && theOther.isPrehistoric()) || (one.isPosthistoric() && theOther.isPosthistoric()))
			return true;

		else return false;
	}

	@Override
	public String toString() {
		if (this.isPrehistoric())
			return "PREHISTORY";
		if (this.isPosthistoric())
			return "POSTHISTORY";

		// The result is Calendar's own full state dump, not a short month label.
		GregorianCalendar cal = new GregorianCalendar(getYear(), getMonth(), 1);
		return cal.toString();
	}

	/**
	 *
	 * @param date
	 * @return MonthYear created from Date parameter ( or null, if null Date passed in )
	 */
	public static MonthYear valueOf(final Date date) {

		// nothing given, nothing returned
		if (date == null)
			return null;

		// given a date, process..
		GregorianCalendar cal = new GregorianCalendar();
		// The month and year come from the default time zone of a fresh calendar.
		cal.setTime(date);
		return new MonthYear(cal.get(Calendar.MONTH), cal.get(Calendar.YEAR));
	}
	/**
	 *
	 * @param cal
	 * @return MonthYear created from current state of Calendar parameter, ( or null, if null Calendar passed in )
	 */
	public static MonthYear valueOf(final Calendar cal) {
		// nothing given, nothing returned
		if (cal == null)
			return null;

		return new MonthYear(cal.get(Calendar.MONTH), cal.get(Calendar.YEAR));
	}

	/**
	 *
	 * @return Date object for First Day in represented Month of this
	 */
	public Date asFirstDayInMonth () {
		if (this.isIndefinite())
			throw new IllegalArgumentException("'this' is INFINITY ");
		GregorianCalendar cal = new GregorianCalendar(getYear(), getMonth(), 1);
		return cal.getTime();
	}

	/**
	 *
	 * @return Date object for Last Day in represented Month of this
	 */
	public Date asLastDayInMonth() {
		if (this.isIndefinite())
			throw new IllegalArgumentException("'this' is INFINITY ");

		GregorianCalendar cal = new GregorianCalendar(getYear(), getMonth(), 1);
		int days = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
		cal.set(Calendar.DAY_OF_MONTH, days);

		return cal.getTime();
	}

	private int year;
	private int month;

	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object other) {

		// instanceof is already false for null, so the null check is redundant but harmless.
		if (other != null && other instanceof MonthYear)
			if (this.coincidentWith((MonthYear) other))
				return true;
		return false;
	}

	@Override
	public int compareTo(MonthYear other) {

		// Sentinel handling must precede comesAfter, which returns false for identical sentinels.
		if (operandsIntraInfinity(this, other))
			return 0;

		if (this.comesAfter(other))
			return 1;

		if (this.coincidentWith(other))
			return 0;

		return -1;
	}

	/**
	 * reference to 'redefining equals means also redefining hashCode'...
	 */
	@Override
	public int hashCode() {
		// Sentinels equal only themselves, so they hash by identity.
		if (this.isIndefinite())
			return System.identityHashCode(this);
		GregorianCalendar cal = new GregorianCalendar(getYear(), getMonth(), 1);
		return cal.hashCode();
	}

	/**
	 * @return A representation for 'this value
	 */
	public MonthYear copy() {
		// Sentinels return themselves, which keeps identity comparisons valid after copying.
		if (this.isIndefinite())
			return this;
		return new MonthYear(month, year);
	}

	public boolean isOrdinary() {
		if (this.isIndefinite())
			return false;
		else
			return true;
	}

}
