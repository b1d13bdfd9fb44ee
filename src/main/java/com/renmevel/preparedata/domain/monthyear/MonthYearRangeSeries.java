/*
 * Keeps an ordered list of month ranges and answers membership questions over it. Each constructor
 * copies the ranges it is given and either adds at least one or throws, so the first and last
 * elements exist for beginsAtPreHistory and endsAtPostHistory. The months next to a given month
 * are listed by finding its range and stepping with next() or previous(), which is supported only
 * while the series holds one range.
 */
package com.renmevel.preparedata.domain.monthyear;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MonthYearRangeSeries {

	/**
	 * Not supported
	 * @param m
	 * @throws UnsupportedOperationException
	 */
	public void add(MonthYear m) {
		throw new UnsupportedOperationException();
	}

	/**
	 * Not supported
	 * @param myr
	 * @throws UnsupportedOperationException
	 */
	public void add(MonthYearRange myr) {

		throw new UnsupportedOperationException();
	}

	public boolean includes(MonthYear m) {
		for (MonthYearRange r : series)
			if (r.includes(m))
				return true;

		return false;
	}

	/**
	 * True if a single range of the series holds both ends of 'myr'
	 */
	public boolean includes(MonthYearRange myr) {
		// A range whose two ends fall in two different ranges does not count, even if those ranges
		// together cover it.
		for (MonthYearRange r : series)
			if (r.includes(myr.getStart()) && r.includes(myr.getEnd()))
				return true;

		return false;
	}

	/**
	 * Returns the first range containing m, or null; callers check includes(m) first, so they
	 * always get a range.
	 */
	private MonthYearRange getSeriesElementFor(MonthYear m) {
		for (MonthYearRange r : series) {
			if (r.includes(m))
				return r;
		}
		return null;
	}

	private MonthYearRange getNextSeriesElement(MonthYearRange myr) {
		throw new UnsupportedOperationException();
	}

	public boolean beginsAtPreHistory() {
		if (series.get(0).getStart().isPrehistoric())
			return true;
		else
			return false;
	}

	/**
	 * Checks only the last element's end, so the answer depends on the order in which the ranges
	 * were supplied.
	 */
	public boolean endsAtPostHistory() {
		final int LAST = series.size() - 1;
		if (series.get(LAST).getEnd().isPosthistoric() )
			return true;
		else return false;
	}

	/**
	 * Months following 'm' within its range, at most 'howMany'
	 */
	public List<MonthYear> getComembersFollowing(final MonthYear m, final int howMany) {
		if (series.size() > 1)
			throw new UnsupportedOperationException();

		if (this.includes(m) == false)
			throw new IllegalArgumentException();

		ArrayList<MonthYear> retval = new ArrayList<MonthYear>();

		// The infinity constants reject next(), so they yield an empty list.
		if (m.isPosthistoric())
			return retval;
		if (m.isPrehistoric())
			return retval;

		MonthYearRange range = getSeriesElementFor(m);

		MonthYear n = m.next();
		// The size bound stops the walk when the range ends at POSTHISTORY; for January to April
		// 2021, m = February and howMany = 5 yield March and April, and a howMany of zero or less
		// gives an empty list.
		while (range.includes(n) && retval.size() < howMany) {
			retval.add(n);
			n = n.next();
		}

		return retval;
	}

	/**
	 * Months preceding 'm' within its range, at most 'howMany', in ascending order
	 */
		public List<MonthYear> getComembersPreceeding(MonthYear m, int howMany) {
			if (series.size() > 1)
				throw new UnsupportedOperationException();

			if (this.includes(m) == false)
				throw new IllegalArgumentException();

			ArrayList<MonthYear> retval = new ArrayList<MonthYear>();

			if (m.isPrehistoric())
				return retval;
			if (m.isPosthistoric())
				return retval;

			MonthYearRange range = getSeriesElementFor(m);

			MonthYear n = m.previous();
			while (range.includes(n) && retval.size() < howMany) {
				retval.add(n);
				n = n.previous();
			}
			// The walk collects months newest first; sorting with compareTo puts them in ascending
			// order, so April, March becomes March, April.
			Collections.sort(retval);
			return retval;
		}

	public MonthYearRangeSeries(final MonthYearRange starterRange)
	{
		if (starterRange != null)
			series.add(starterRange.copy());
		else
			throw new IllegalArgumentException();
	}

	public MonthYearRangeSeries(final List<MonthYearRange> monthRangeSpanSeries) {

		if (monthRangeSpanSeries == null || monthRangeSpanSeries.isEmpty())
			throw new IllegalArgumentException();

		for (MonthYearRange range : monthRangeSpanSeries)
			series.add(range.copy());
	}

	public MonthYearRangeSeries copy() {
		return new MonthYearRangeSeries(this);
	}

	/**
	 *
	 * @param original
	 */
	public MonthYearRangeSeries(final MonthYearRangeSeries original) {
		if (original == null)
			throw new IllegalArgumentException();
		for (MonthYearRange range : original.series)
			this.series.add(range.copy());
	}

	private List<MonthYearRange> series = new ArrayList<MonthYearRange>();
}
