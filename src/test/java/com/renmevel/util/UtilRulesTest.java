package com.renmevel.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.MissingResourceException;

import org.junit.Test;

import com.domainlanguage.time.TimeInterval;
import com.renmevel.budget.domain.MeasureUnit;
import com.renmevel.rules.domain.AbsoluteTimeSelection;
import com.renmevel.rules.domain.RelativeTimeSelection;
import com.renmevel.time.TimeUtilityHelper;

/**
 * Rules of the budget calendar and of the settings lookup.
 */
public class UtilRulesTest {

	/**
	 * A fiscal year starting in July: eleven steps from its first month give the twelfth month, and
	 * the budget range built from them holds twelve months, the step after them falling outside.
	 */
	@Test
	public void fiscalYearRunsTwelveMonthsFromItsStartMonth() {
		Date start = DateUtil.convertMonthDate(date(2023, Calendar.JULY, 20));
		assertEquals(date(2023, Calendar.JULY, 1), start);

		Date month = start;
		for (int i = 0; i < 11; i++) {
			month = DateUtil.nextMonth(month);
		}
		assertEquals(date(2024, Calendar.JUNE, 1), month);

		Date end = DateUtil.convertMonthPeriod(month)[1];
		int months = 0;
		for (Date period = start; DateUtil.isDateBetweenDates(period, start, end); period = DateUtil.nextMonth(period)) {
			months++;
		}
		assertEquals(12, months);
		assertFalse(DateUtil.isDateBetweenDates(DateUtil.nextMonth(month), start, end));
	}

	/**
	 * A fourteen-day pay period crossing a month end accrues to each month by its days there.
	 */
	@Test
	public void payPeriodAcrossMonthsIsSplitByDays() {
		Date periodEnd = date(2024, Calendar.MARCH, 10);
		Date periodStart = DateUtil.dateAdd(periodEnd, Calendar.DATE, -13);
		assertTrue(DateUtil.isBiWeeklyStartDateInPreviousMonth(periodEnd));

		assertEquals(13, DateUtil.diffDayPeriods(periodStart, periodEnd));
		assertEquals(4, DateUtil.getNumberOfDaysInMonthForPayPeriodDateRange(periodEnd, periodStart, DateUtil.getMonthForDate(periodStart)));
		assertEquals(10, DateUtil.getNumberOfDaysInMonthForPayPeriodDateRange(periodEnd, periodStart, DateUtil.getMonthForDate(periodEnd)));
	}

	/**
	 * A token the settings file holds is found by name; a missing one fails naming the key.
	 */
	@Test
	public void settingsLookupFailsForMissingKey() {
		assertEquals("ou=people", ConfigurationLookupUtility.getTokenNamed("person.subtree"));
		try {
			ConfigurationLookupUtility.getTokenNamed("no.such.token");
			fail("a missing setting must not pass unnoticed");
		} catch (MissingResourceException e) {
			assertEquals("no.such.token", e.getKey());
		}
	}

	/**
	 * From the first half of March, the previous semi-monthly period is the second half of February.
	 */
	@Test
	public void previousSemiMonthFromFirstHalfStartsOnTheSixteenth() {
		AbsoluteTimeSelection march = new AbsoluteTimeSelection(MeasureUnit.SEMI_MONTHLY,
				date(2024, Calendar.MARCH, 1), date(2024, Calendar.MARCH, 15));
		TimeInterval previous = TimeSelectionUtil.calculateTimeInterval(null, march,
				new RelativeTimeSelection(MeasureUnit.SEMI_MONTHLY, -1, 1));
		assertEquals(date(2024, Calendar.FEBRUARY, 16), previous.start().asJavaUtilDate());
	}

	/**
	 * Counting by a unit the helper cannot step fails instead of looping for ever.
	 */
	@Test(timeout = 5000, expected = IllegalArgumentException.class)
	public void countingByAnUnsteppableUnitFails() {
		TimeUtilityHelper.count(date(2024, Calendar.JANUARY, 1), date(2025, Calendar.JANUARY, 1), Calendar.YEAR);
	}

	/**
	 * A day selection runs to the last millisecond of its day, and the next day starts at midnight.
	 */
	@Test
	public void aDaySelectionRunsToTheEndOfItsDay() {
		List<AbsoluteTimeSelection> days = TimeSelectionUtil.getAbsoluteDayValuesByDateRange(
				new GregorianCalendar(2024, Calendar.MARCH, 1), new GregorianCalendar(2024, Calendar.MARCH, 3));
		assertEquals(2, days.size());
		assertEquals(new Date(date(2024, Calendar.MARCH, 2).getTime() - 1), days.get(0).getEndDate());
		assertEquals(date(2024, Calendar.MARCH, 2), days.get(1).getStartDate());
	}

	private static Date date(int year, int month, int day) {
		return new GregorianCalendar(year, month, day).getTime();
	}
}
