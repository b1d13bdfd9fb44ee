/*
 * Turns rule time selections (absolute, relative or aggregate) into concrete TimeInterval ranges,
 * and builds display labels for quarters, fiscal quarters, pay periods and fiscal years.
 * determineSourceTimeSelectionForResolution chooses an anchor selection, either the book's own or
 * the most recently loaded system period from SystemTimeDAO, and resolves it through
 * resolveRelativeTimeSelection when it is relative. resolveRelativeTimeSelection and
 * resolveAggregateTimeSelection rely on the quarter and fiscal-quarter start helpers and on
 * getToDateDuration, which delegates to TimeSelectionUtil. Dates are read through Calendar in the
 * default time zone, where months are zero-based, while TimePoint.at takes one-based months, so
 * the code adds 1 when passing a month between them. All methods are static and keep no shared
 * state.
 */
package com.renmevel.util;

import com.renmevel.budget.domain.MeasureUnit;
import com.renmevel.domain.TimeAggregationIndicator;
import com.renmevel.rules.domain.AbsoluteTimeSelection;
import com.renmevel.rules.domain.AggregateTimeSelection;
import com.renmevel.rules.domain.RelativeTimeSelection;
import com.renmevel.rules.domain.TimeSelection;
import com.renmevel.rules.helper.TimeSelectionVO;
import com.renmevel.system.time.SystemTimeDAO;
import com.domainlanguage.time.Duration;
import com.domainlanguage.time.TimeInterval;
import com.domainlanguage.time.TimePoint;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * All members are static, and most are protected, so callers reach them from subclasses or from
 * the same package.
 */
public class TimeSelectionUtilBase {
	
	/**
	 * For mid-tier resolution of Panel time selection and Book time selection
	 *  we want to restore a cutoff date so that while iterating through a set
	 *  of months, quarters, or years, we only traverse up to the most
	 *  recently loaded system month, quarter, or year.
	 *   a. If the Book time selection fits the panel increment, you come back with the Book time selection.
	*		If it is Relative, it is resolved to Absolute.
	*		If it is Absolute, it is returned as is.
	 *    b. Otherwise the most recently loaded system time for the panel's increment is used.
	 * @param sysTimeDAO
	 * @param bookTimeSelection
	 * @param panelTimeSelection 
	 * @return cutoffDate in the form of an AbsoluteTimeSelection object, or null if absent
	 */
	protected static AbsoluteTimeSelection determineSourceTimeSelectionForResolution(SystemTimeDAO sysTimeDAO, TimeSelection bookTimeSelection,
			TimeSelection panelTimeSelection) {

		TimeSelection sourceTimeSelection = null;
		MeasureUnit systemTimeIncrement = null;

		// For each panel increment, the book selection is kept when its increment is DAY, or when
		// it is MONTH for a month-based panel, or when it equals the panel's own increment;
		// otherwise the most recently loaded system period is used. For example, a QUARTER panel
		// with a YEAR book takes the latest loaded MONTH.
		switch (panelTimeSelection.getIncrement()) {
		case MONTH:
			if (bookTimeSelection.getIncrement() == MeasureUnit.MONTH
			   || bookTimeSelection.getIncrement() == MeasureUnit.DAY) {
				sourceTimeSelection = bookTimeSelection;
			} else {
				sourceTimeSelection = sysTimeDAO
						.getMostRecentlyLoaded(MeasureUnit.MONTH);
			}
			// systemTimeIncrement names the loaded period that a relative source is resolved
			// against. It is MONTH for every month, quarter and year panel, and DAY for the WEEK
			// and DAY panels.
			systemTimeIncrement = MeasureUnit.MONTH;
			break;
		case YEAR:
			if (bookTimeSelection.getIncrement() == MeasureUnit.MONTH
				    || bookTimeSelection.getIncrement() == MeasureUnit.YEAR
					|| bookTimeSelection.getIncrement() == MeasureUnit.DAY) {
				sourceTimeSelection = bookTimeSelection;
			} else {
				sourceTimeSelection = sysTimeDAO
						.getMostRecentlyLoaded(MeasureUnit.MONTH);
			}
			systemTimeIncrement = MeasureUnit.MONTH;
			break;
		case FISCAL_YEAR:
			if (bookTimeSelection.getIncrement() == MeasureUnit.MONTH
				   || bookTimeSelection.getIncrement() == MeasureUnit.FISCAL_YEAR
				   || bookTimeSelection.getIncrement() == MeasureUnit.DAY) {
				sourceTimeSelection = bookTimeSelection;
			} else {
				sourceTimeSelection = sysTimeDAO
						.getMostRecentlyLoaded(MeasureUnit.MONTH);
			}
			systemTimeIncrement = MeasureUnit.MONTH;
			break;		
		case FISCAL_QUARTER:
			if (bookTimeSelection.getIncrement() == MeasureUnit.MONTH
				   || bookTimeSelection.getIncrement() == MeasureUnit.FISCAL_QUARTER
				   || bookTimeSelection.getIncrement() == MeasureUnit.DAY) {
				sourceTimeSelection = bookTimeSelection;
			} else {
				sourceTimeSelection = sysTimeDAO
						.getMostRecentlyLoaded(MeasureUnit.MONTH);
			}
			systemTimeIncrement = MeasureUnit.MONTH;
			break;
		case QUARTER:
			if (bookTimeSelection.getIncrement() == MeasureUnit.MONTH
				   || bookTimeSelection.getIncrement() == MeasureUnit.QUARTER
				   || bookTimeSelection.getIncrement() == MeasureUnit.DAY) {
				sourceTimeSelection = bookTimeSelection;
			} else {
				sourceTimeSelection = sysTimeDAO
						.getMostRecentlyLoaded(MeasureUnit.MONTH);
			}
			systemTimeIncrement = MeasureUnit.MONTH;
			break;
		case BI_WEEKLY:
			if( bookTimeSelection.getIncrement() == MeasureUnit.BI_WEEKLY
				    || bookTimeSelection.getIncrement() == MeasureUnit.DAY) {
				sourceTimeSelection = bookTimeSelection;
		    } else {
		     	sourceTimeSelection = sysTimeDAO
						.getMostRecentlyLoaded(MeasureUnit.BI_WEEKLY);
				}
		    systemTimeIncrement = MeasureUnit.BI_WEEKLY;
			break;
		case SEMI_MONTHLY:
			if( bookTimeSelection.getIncrement() == MeasureUnit.SEMI_MONTHLY
				    || bookTimeSelection.getIncrement() == MeasureUnit.DAY) {
				sourceTimeSelection = bookTimeSelection;
		    } else {
		     	sourceTimeSelection = sysTimeDAO
						.getMostRecentlyLoaded(MeasureUnit.SEMI_MONTHLY);
				}
		    systemTimeIncrement = MeasureUnit.SEMI_MONTHLY;
			break;
		case WEEK:
			if( bookTimeSelection.getIncrement() == MeasureUnit.WEEK
				    || bookTimeSelection.getIncrement() == MeasureUnit.DAY) {
				sourceTimeSelection = bookTimeSelection;
		    } else {
		     	sourceTimeSelection = sysTimeDAO
						.getMostRecentlyLoaded(MeasureUnit.DAY);
				}
		    systemTimeIncrement = MeasureUnit.DAY;
			break;
		case DAY:
			if( bookTimeSelection.getIncrement() == MeasureUnit.DAY) {
				sourceTimeSelection = bookTimeSelection;
			}else {
		     	sourceTimeSelection = sysTimeDAO
						.getMostRecentlyLoaded(MeasureUnit.DAY);
				}
		    systemTimeIncrement = MeasureUnit.DAY;
			break;
		// An increment with no case leaves sourceTimeSelection null; instanceof is false for null,
		// so the cast below returns null.
		default:
			break;
		}
			
		//Sometimes the bookTimeSelection will be relative, so we want to resolve 
		// it to an absolute timeselection. Makes calculations easier
		if (sourceTimeSelection instanceof RelativeTimeSelection) {
			// The relative source is resolved against the latest loaded period of
			// systemTimeIncrement. The resulting absolute selection keeps the relative selection's
			// own increment, not the panel's.
			TimeInterval ti = resolveRelativeTimeSelection(
							sysTimeDAO,
							sysTimeDAO
									.getMostRecentlyLoaded(systemTimeIncrement),
							(RelativeTimeSelection) sourceTimeSelection);
			return new AbsoluteTimeSelection(
					sourceTimeSelection.getIncrement(), ti.start()
							.asJavaUtilDate(), ti.end().asJavaUtilDate());
		} else {
			// A non-relative source is cast directly, so a book selection or DAO result that is
			// neither relative nor absolute would raise ClassCastException here.
			return (AbsoluteTimeSelection) sourceTimeSelection;
		}

	}

	/**
	 * Only the start date is read. With MONTH it widens to that calendar month; with any other
	 * increment it widens to that calendar year. For example, a start of 14 Mar 2021 with MONTH
	 * gives 1 Mar to 31 Mar at midnight, because the end is one month later minus one day.
	 */
	protected static TimeInterval resolveAbsoluteTimeSelection(
			AbsoluteTimeSelection panelTimeSelection) {
		Calendar calStart = Calendar.getInstance();
		calStart.setTime(panelTimeSelection.getStartDate());
		int year = calStart.get(Calendar.YEAR);
		// Adding 1 converts the zero-based Calendar month to the one-based month that TimePoint.at
		// expects.
		int month = calStart.get(Calendar.MONTH) + 1;

		TimePoint startTime, endTime;
		if (panelTimeSelection.getIncrement() == MeasureUnit.MONTH) {
			startTime = TimePoint.at(year, month, 1, 0, 0, 0, TimeZone
					.getDefault());
			endTime = startTime.plus(Duration.months(1)).minus(
					Duration.days(1));
		} else {
			startTime = TimePoint.at(calStart.get(Calendar.YEAR), 1, 1, 0, 0,
					0, TimeZone.getDefault());
			endTime = startTime.plus(Duration.years(1)).minus(
					Duration.days(1));
		}
		return TimeInterval.over(startTime, endTime);
	}

	/**
	 * ts1 is the anchor; when it is null, anchors come from the most recently loaded fiscal year,
	 * year and month. Each to-date roll-up ends at calEnd and starts at the beginning of the
	 * chosen period. A roll-up level that matches no branch leaves both points null when they
	 * reach TimeInterval.over.
	 */
	protected static TimeInterval resolveAggregateTimeSelection(SystemTimeDAO sysTimeDAO, AbsoluteTimeSelection ts1,
			AggregateTimeSelection ts2) {

		TimePoint startTime = null;
		TimePoint endTime = null;

		AggregateTimeSelection ats = ts2;
		Calendar fiscalYearStart = Calendar.getInstance();
		if (ts1 == null) {
			fiscalYearStart.setTime(sysTimeDAO.getMostRecentlyLoaded(
					MeasureUnit.FISCAL_YEAR).getStartDate());
		} else {
			fiscalYearStart.setTime(sysTimeDAO.getFiscalYearStartDate(ts1
					.getStartDate()));

		}
		// This is always the loaded fiscal year's end, even when ts1 is given, and only
		// TOTAL_FISCAL_YEAR reads it.
		Calendar fiscalYearEnd = Calendar.getInstance();
		fiscalYearEnd.setTime(sysTimeDAO.getMostRecentlyLoaded(
				MeasureUnit.FISCAL_YEAR).getEndDate());

		Calendar yearStart = Calendar.getInstance();
		if (ts1 == null) {
			yearStart.setTime(sysTimeDAO.getMostRecentlyLoaded(
					MeasureUnit.YEAR).getStartDate());

		} else {
			// The Date constructor takes years since 1900, and getYear returns the same offset, so
			// this is 1 January of ts1's end year at local midnight. For example, an end in 2021
			// gives getYear 121, which yields 1 Jan 2021.
			yearStart.setTime(new Date(ts1.getEndDate().getYear(), 0, 1));
		}

		// calEnd is the common end point of every to-date roll-up: ts1's end, or the loaded fiscal
		// year's end when ts1 is null.
		Calendar calEnd = Calendar.getInstance();
		if (ts1 != null) {
			calEnd.setTime(ts1.getEndDate());
		} else {
			calEnd.setTime(sysTimeDAO.getMostRecentlyLoaded(
					MeasureUnit.FISCAL_YEAR).getEndDate());
		}

		if (ats.getRollUpLevel() == TimeAggregationIndicator.FISCAL_YEAR_TO_DATE) {
			startTime = TimePoint.from(fiscalYearStart);
			endTime = TimePoint.from(calEnd);
		} else if (ats.getRollUpLevel() == TimeAggregationIndicator.YEAR_TO_DATE) {
			startTime = TimePoint.from(yearStart);
			endTime = TimePoint.from(calEnd);
		} else if (ats.getRollUpLevel() == TimeAggregationIndicator.MONTH_TO_DATE) {
			// calStart copies calEnd and only its day is set to 1, so the time of day carries
			// over. For example, an end of 20 May 10:00 gives a start of 1 May 10:00.
			Calendar calStart = Calendar.getInstance();
			calStart.setTimeInMillis(calEnd.getTimeInMillis());
			calStart.set(Calendar.DAY_OF_MONTH, 1);
			startTime = TimePoint.from(calStart);
			endTime = TimePoint.from(calEnd);
		} else if (ats.getRollUpLevel() == TimeAggregationIndicator.QUARTER_TO_DATE) {
			if (ts1 == null) {
				startTime = getCurrentQuarterStartTime(sysTimeDAO.getMostRecentlyLoaded(MeasureUnit.MONTH));
			} else {
				startTime = getCurrentQuarterStartTime(ts1);
			}
			endTime = TimePoint.from(calEnd);
		} else if (ats.getRollUpLevel() == TimeAggregationIndicator.FISCAL_QUARTER_TO_DATE) {
			if (ts1 == null) {
				startTime = getCurrentFiscalQuarterStartTime(sysTimeDAO, sysTimeDAO.getMostRecentlyLoaded(MeasureUnit.MONTH));
			} else {
				startTime = getCurrentFiscalQuarterStartTime(sysTimeDAO, ts1);
			}
			endTime = TimePoint.from(calEnd);
		} else if (ats.getRollUpLevel() == TimeAggregationIndicator.TOTAL_FISCAL_YEAR) {
			startTime = TimePoint.from(fiscalYearStart);
			endTime = TimePoint.from(fiscalYearEnd);
		}

		return TimeInterval.over(startTime, endTime);
	}

	/**
	 * ts1 is the absolute anchor and ts2 the offset. The sign of ts2's raw index picks the
	 * direction (negative goes back, zero stays current, positive goes ahead), while the absolute
	 * values of index and duration size the step. When the duration is relative, the count of
	 * units up to ts1's start replaces it. An increment with no branch returns an interval of two
	 * null points.
	 */
	protected static TimeInterval resolveRelativeTimeSelection(SystemTimeDAO sysTimeDAO,
			AbsoluteTimeSelection ts1, RelativeTimeSelection ts2) {

		TimePoint startTime = null;
		TimePoint endTime = null;

		int index = Math.abs(ts2.getIndex());
		int duration = Math.abs(ts2.getDuration());
		if (ts2.isDurationRelative()) { // i.e. {To date}
			duration = getToDateDuration(sysTimeDAO, ts2.getIncrement(), ts1
					.getStartDate(), ts2.isFiscal());
		}

		Calendar calStart = Calendar.getInstance();
		calStart.setTime(ts1.getStartDate());
		Calendar calEnd = Calendar.getInstance();
		calEnd.setTime(ts1.getEndDate());

		// day is the anchor's day of month. It is used to rewind to the first of the month and to
		// choose the half in the semi-monthly branch.
		int day = calStart.get(Calendar.DAY_OF_MONTH);

		if (ts2.getIncrement() == MeasureUnit.MONTH) {
			// Subtracting day - 1 days moves to the first of the anchor month and keeps its time
			// of day. For example, 20 Jun becomes 1 Jun.
			TimePoint currentTime = TimePoint.from(calStart);
			currentTime = currentTime.minus(Duration.days(day - 1));
			// This test comes before the sign tests, so CURRENT_OF_PRIOR_YEAR wins whatever its
			// value. The start goes back 12 × duration months, and the span still covers duration
			// months.
			if (ts2.getIndex() == RelativeTimeSelection.CURRENT_OF_PRIOR_YEAR) {
				// We have a {TO DATE} timeselection
				startTime = currentTime.minus(Duration.months(12 * duration));
			} else if (ts2.getIndex() < 0) {
				// For example, from a current time of 1 Jun, index -1 and duration 3 give a start
				// of 1 Mar and an end of 31 May, one millisecond before 1 Jun.
				startTime = currentTime.minus(Duration.months(index * duration));
			} else if (ts2.getIndex() == 0) {
				// With index zero the span ends with the current month. For example, duration 3
				// from 1 Jun starts on 1 Apr, two months back. A positive index moves ahead by
				// index months without scaling by duration.
				if (ts2.getDuration() == 1) {
					startTime = currentTime;
				} else {
				startTime = currentTime.minus(Duration.months(duration - 1));
				}
			} else {
				startTime = currentTime.plus(Duration.months(index));
			}
			endTime = startTime.plus(Duration.months(duration)).minus(
					Duration.milliseconds(1));
		} else if (ts2.getIncrement() == MeasureUnit.YEAR) {
			// The anchor moves to 1 January and keeps its time of day. Unlike the month branch,
			// the end is exactly the start plus duration years with nothing subtracted. For
			// example, index -1 in 2021 gives 1 Jan 2020 to 1 Jan 2021.
			calStart.set(Calendar.MONTH, Calendar.JANUARY);
			calStart.set(Calendar.DAY_OF_YEAR, 1);
			TimePoint currentTime = TimePoint.from(calStart);

			if (ts2.getIndex() < 0) {
				startTime = currentTime.minus(Duration.years(index * duration));
			} else if (ts2.getIndex() == 0) {
				startTime = currentTime;
			} else {
				startTime = currentTime.plus(Duration.years(index));
			}
			endTime = startTime.plus(Duration.years(duration));
		} else if (ts2.getIncrement() == MeasureUnit.SEMI_MONTHLY) {
			// startMonthTime is ts1's start unchanged; the branch adds fixed day offsets to it and
			// never reads duration or the size of index.
			TimePoint startMonthTime = TimePoint.from(calStart);
			TimePoint endMonthTime = startMonthTime.plus(Duration.months(1))
					.minus(Duration.milliseconds(1));

			if (ts2.getIndex() < 0) {
				// For example, an anchor of 1 Mar with a negative index gives an end on the last
				// day of February (1 Mar minus one day) and a start of 1 Feb plus 15 days, which
				// is 16 Feb.
				if (day < 16) {
					endTime = startMonthTime.minus(Duration.days(1));
					// In the first half, the previous period is the second half of last month,
					// starting 15 days after the date 1 month before the anchor date.
					startTime = startMonthTime.minus(Duration.months(1)).plus(
							Duration.days(15));
				} else {
					startTime = startMonthTime.plus(Duration.days(15));
					endTime = endMonthTime;
				}
			} else if (ts2.getIndex() == 0) {
				// For example, with index zero, an anchor of 1 Mar gives 1 Mar to 15 Mar (14 days
				// added), and an anchor of 16 Mar gives the 31st through the end of the month.
				if (day < 16) {
					endTime = startMonthTime.plus(Duration.days(14));
					startTime = startMonthTime;
				} else {
					startTime = startMonthTime.plus(Duration.days(15));
					endTime = endMonthTime;
				}
			} else {
				// For example, with a positive index, an anchor of 1 Mar gives 16 Mar to 30 Mar;
				// an anchor on or after the 16th starts the day after the end of the following
				// month.
				if (day < 16) {
					startTime = startMonthTime.plus(Duration.days(15));
					endTime = startTime.plus(Duration.days(14));
				} else {
					startTime = endMonthTime.plus(Duration.days(1));
					endTime = startTime.plus(Duration.days(14));
				}
			}

		} else if (ts2.getIncrement() == MeasureUnit.QUARTER) {

			// The anchor is the calendar quarter containing ts1's start. Ends fall on the first
			// instant of the next quarter because nothing is subtracted. For example, from 15 Aug
			// the quarter starts on 1 Jul; index -1 with duration 2 goes back 6 months, giving 1
			// Jan to 1 Jul.
			TimePoint currentTime = getCurrentQuarterStartTime(ts1); 
			if (ts2.getIndex() == RelativeTimeSelection.CURRENT_OF_PRIOR_YEAR) {
				// We have a {TO DATE} timeselection - we go back a year first
				startTime = currentTime.minus(Duration.months(12 * duration));
				endTime = startTime.plus(Duration.months(3 * duration));
			} else if (ts2.getIndex() < 0) {
				startTime = currentTime.minus(Duration.months(3 * index
						* duration));
				endTime = startTime.plus(Duration.months(3 * index * duration));
			} else if (ts2.getIndex() == 0) {
				// Index zero always spans exactly one quarter, whatever the duration.
				startTime = currentTime;
				endTime = startTime.plus(Duration.months(3));
			} else {
				// account for duration > 1 (QTD)
				startTime = currentTime.plus(Duration.months(3 * index));
				endTime = startTime.plus(Duration.months(3 * duration));
			}
		} else if (ts2.getIncrement() == MeasureUnit.FISCAL_QUARTER) {
			// This uses the same arithmetic as the calendar quarter branch, but it is anchored on
			// the fiscal quarter start that comes from the DAO's fiscal start month.
			TimePoint currentTime = getCurrentFiscalQuarterStartTime(sysTimeDAO, ts1);
			if (ts2.getIndex() == RelativeTimeSelection.CURRENT_OF_PRIOR_YEAR) {
				// We have a {TO DATE} timeselection - we go back a year first
				startTime = currentTime.minus(Duration.months(12 * duration));
				endTime = startTime.plus(Duration.months(3 * duration));
			} else if (ts2.getIndex() == 0) {
				startTime = currentTime;
				endTime = startTime.plus(Duration.months(3));
			} else if (ts2.getIndex() < 0) {
				startTime = currentTime.minus(Duration.months(index * 3
						* duration));
				endTime = startTime.plus(Duration.months(3 * index * duration));
			} else {
				startTime = currentTime.plus(Duration.months(index * 3));
				endTime = startTime.plus(Duration.months(3 * duration));
			}
		} else if (ts2.getIncrement() == MeasureUnit.FISCAL_YEAR) {
			// The start is the DAO's fiscal year start for ts1's start date. Index zero keeps it,
			// and the end is one millisecond before the start plus duration years.
			startTime = TimePoint.from(sysTimeDAO.getFiscalYearStartDate(ts1
					.getStartDate()));
			if (ts2.getIndex() < 0) {
				startTime = startTime.minus(Duration.years(index * duration));
			} else if (ts2.getIndex() > 0) {
				startTime = startTime.plus(Duration.years(index));		
			}
			endTime = startTime.plus(Duration.years(duration)).minus(
					Duration.milliseconds(1));
		} else if (ts2.getIncrement() == MeasureUnit.BI_WEEKLY) {
			// These capture ts1's original bounds before calStart and calEnd are changed by add
			// below; later lines read those original values.
			TimePoint currentStartTime = TimePoint.from(calStart);	
			TimePoint currentEndTime = TimePoint.from(calEnd);	
			
			// For example, take ts1 as 1–14 Mar in a non-leap year with index -1 and duration 1.
			// The start moves back 14 days to 15 Feb and the end is 28 Feb, the day before ts1
			// starts. A positive index instead starts the day after ts1 ends.
			int daysRange = 14*index*duration;
			if (ts2.getIndex() < 0) {
				calStart.add(Calendar.DAY_OF_YEAR, -1*daysRange);
				startTime = TimePoint.from(calStart);
				endTime = currentStartTime.minus(Duration.days(1));
				
			}else if (ts2.getIndex() > 0){
				startTime = currentEndTime.plus(Duration.days(1));
				calEnd.add(Calendar.DAY_OF_YEAR, +daysRange);
				endTime = TimePoint.from(calEnd);
					
			} else {
				startTime = currentStartTime;
				// For example, a start of 1 Mar with duration 1 ends on 14 Mar: one day back, then
				// 14 days ahead.
				endTime = startTime.minus(Duration.days(1)).plus(Duration.days(duration *14));
			}
		} else if (ts2.getIncrement() == MeasureUnit.WEEK) {			

			// The scan keeps the last listed week whose start is strictly before ts1's start and
			// whose end is strictly after it. A week that begins exactly on ts1's start does not
			// match, and with no match ts1's own bounds stay as the anchor.
			List<AbsoluteTimeSelection> absTimeSels  = TimeSelectionVO.getAbsoluteTimeSelectionsFromSelectorMap(MeasureUnit.WEEK);
			for (AbsoluteTimeSelection ats : absTimeSels){
				if (ats.getStartDate().before(ts1.getStartDate()) && ats.getEndDate().after(ts1.getStartDate())){
					calStart.setTime(ats.getStartDate());
					calEnd.setTime(ats.getEndDate());
				}
			}
			TimePoint currentStartTime = TimePoint.from(calStart);	
			TimePoint currentEndTime = TimePoint.from(calEnd);				

			// The shifting here matches the bi-weekly branch with 7-day steps; index zero returns
			// the anchor week unchanged.
			int daysRange = 7*index*duration;
			if (ts2.getIndex() < 0) {
				calStart.add(Calendar.DAY_OF_YEAR, -1*daysRange);
				startTime = TimePoint.from(calStart);
				endTime = currentStartTime.minus(Duration.days(1));
			} else if (ts2.getIndex() > 0){
				startTime = currentEndTime.plus(Duration.days(1));
				calEnd.add(Calendar.DAY_OF_YEAR, +daysRange);
				endTime = TimePoint.from(calEnd);
				
			}else {
				startTime = currentStartTime;
				endTime = currentEndTime;
			}	
			System.out.println();
		} else if (ts2.getIncrement() == MeasureUnit.DAY) {
			// The end is the start plus duration days, so it is the first instant after the span.
			TimePoint currentDay = TimePoint.from(calStart);
			 if (ts2.getIndex() < 0) {
				 startTime = currentDay.minus(Duration.days(index*duration));
			} else if (ts2.getIndex() > 0) {
				startTime = currentDay.plus(Duration.days(index));		
			} else {
				// For example, an anchor of 10 Mar with duration 3 starts two days back and gives
				// 8 Mar to 11 Mar. A positive index moves ahead index days without scaling by
				// duration.
				if (ts2.getDuration() == 1) {
					startTime = currentDay;
				} else {
				startTime = currentDay.minus(Duration.days(duration - 1));
				}
			}
			endTime = startTime.plus(Duration.days(duration));
		}

		return TimeInterval.over(startTime, endTime);
	}
	
	/**
	 * The method walks in 7-day strides from the most recently loaded week's start until it
	 * reaches or passes the given start, then steps back once if it overshot. For example, with a
	 * loaded week of 3 Jan and a given 12 Jan, the walk goes 3, 10, 17, and 17 is after 12, so it
	 * returns 10 Jan. A given date before the loaded week returns the loaded week start, because
	 * the loop only moves forward.
	 */
	protected static TimePoint getCurrentWeeklyPeriodStartTime(SystemTimeDAO sysTimeDAO, 
			AbsoluteTimeSelection startDate) {
        Date systemWeeklyStartDate = sysTimeDAO.getMostRecentlyLoaded(
                MeasureUnit.WEEK).getStartDate();
                
        Calendar calStartWeek = Calendar.getInstance();
        calStartWeek.setTime(systemWeeklyStartDate);
        
        Calendar calStart = Calendar.getInstance();
        calStart.setTime(startDate.getStartDate());
        
        int startYear = calStart.get(Calendar.YEAR);
        int calStartWeekYear = calStartWeek.get(Calendar.YEAR);
        
        int startMonth = calStart.get(Calendar.MONTH) + 1;
        int calStartWeekMonth = calStartWeek.get(Calendar.MONTH) + 1;
        
        int calStartWeekStartDate = calStartWeek.get(Calendar.DAY_OF_MONTH);
        int startStartDate = calStart.get(Calendar.DAY_OF_MONTH);
        
        // Rebuilding both dates from year, month and day drops their time of day, so the walk
        // compares midnights.
        TimePoint systemWeekStartTime = TimePoint.at(calStartWeekYear, calStartWeekMonth, calStartWeekStartDate, 0, 0, 0, TimeZone.getDefault());
        TimePoint givenStartTime = TimePoint.at(startYear, startMonth, startStartDate, 0 , 0, 0, TimeZone.getDefault());
        TimePoint periodStartTime = systemWeekStartTime;
        
        for (; periodStartTime.isBefore(givenStartTime); periodStartTime = periodStartTime.plus(Duration.days(7))){}
        if (periodStartTime.isAfter(givenStartTime)) {
        	periodStartTime = periodStartTime.minus(Duration.days(7));
        }
		return periodStartTime;

		
	}
	
/**
 * This walks like the weekly version but with 1-day strides. The result is the given date at
 * midnight when it falls on or after the loaded day's start; otherwise it is the loaded day's
 * start.
 */
protected static TimePoint getCurrentDailyPeriodStartTime(SystemTimeDAO sysTimeDAO, 
			AbsoluteTimeSelection startDate) {
		
        Date systemDailyStartDate = sysTimeDAO.getMostRecentlyLoaded(
                MeasureUnit.DAY).getStartDate();
                
        Calendar calStartDay = Calendar.getInstance();
        calStartDay.setTime(systemDailyStartDate);
        
        Calendar calStart = Calendar.getInstance();
        calStart.setTime(startDate.getStartDate());
        
        int startYear = calStart.get(Calendar.YEAR);
        int calStartDayYear = calStartDay.get(Calendar.YEAR);
        
        int startMonth = calStart.get(Calendar.MONTH) + 1;
        int calStartDayMonth = calStartDay.get(Calendar.MONTH) + 1;
        
        int calStartDayStartDate = calStartDay.get(Calendar.DAY_OF_MONTH);
        int startStartDate = calStart.get(Calendar.DAY_OF_MONTH);
        
        
        // Both points are rebuilt at midnight so the day-by-day walk can land exactly on
        // givenStartTime.
        TimePoint systemDayStartTime = TimePoint.at(calStartDayYear, calStartDayMonth, calStartDayStartDate, 0, 0, 0, TimeZone.getDefault());
        TimePoint givenStartTime = TimePoint.at(startYear, startMonth, startStartDate, 0 , 0, 0, TimeZone.getDefault());
        TimePoint periodStartTime = systemDayStartTime;
        
        for (; periodStartTime.isBefore(givenStartTime) ; periodStartTime = periodStartTime.plus(Duration.days(1))){}
        if (periodStartTime.isAfter(givenStartTime)) {
        	periodStartTime = periodStartTime.minus(Duration.days(1));
        }
		return periodStartTime;
	}
			

	/**
	 * The zero-based months 0–2, 3–5, 6–8 and 9–11 map to 1 Jan, 1 Apr, 1 Jul and 1 Oct at
	 * midnight. For example, 15 Aug is month 7 and maps to 1 Jul.
	 */
	protected static TimePoint getCurrentQuarterStartTime(AbsoluteTimeSelection ts1) {
		Calendar calStart = Calendar.getInstance();
		calStart.setTime(ts1.getStartDate());
		int startMonth = calStart.get(Calendar.MONTH);
		int startYear = calStart.get(Calendar.YEAR);
		TimePoint currentTime;
		if (startMonth < 3) {
			currentTime = TimePoint.at(startYear, 1, 1, 0, 0, 0, TimeZone
					.getDefault());
		} else if (startMonth < 6) {
			currentTime = TimePoint.at(startYear, 4, 1, 0, 0, 0, TimeZone
					.getDefault());
		} else if (startMonth < 9) {
			currentTime = TimePoint.at(startYear, 7, 1, 0, 0, 0, TimeZone
					.getDefault());
		} else {
			currentTime = TimePoint.at(startYear, 10, 1, 0, 0, 0, TimeZone
					.getDefault());
		}
		return currentTime;
	}

	protected static TimePoint getCurrentFiscalQuarterStartTime(SystemTimeDAO sysTimeDAO, AbsoluteTimeSelection ts1) {
		int monthInQuarter = 0;
		Calendar calStart = Calendar.getInstance();
		calStart.setTime(ts1.getStartDate());
		// Setting the day to 1 truncates to the first of the month, so stepping back whole months
		// lands on a quarter's first day; the time of day is kept.
		calStart.set(Calendar.DAY_OF_MONTH, 1);
		int startMonth = calStart.get(Calendar.MONTH); // gives a month of zero
														// indexed year
		TimePoint currentTime = TimePoint.from(calStart);
		int fiscalMonthStartIndex = sysTimeDAO.getFiscalMonthStartIndex(ts1);
		// If the startMonth is > then the fiscal start date, then it is part of
		// the calendar fiscalYear next year. We don't need to bump it back. 
		if (startMonth >= fiscalMonthStartIndex) {
			// With the month on or after the fiscal start, the offset mod 3 gives the position in
			// the quarter. For example, with a fiscal start index of 9, November (10) has offset
			// 1, so the quarter starts one month back, in October.
			if ((startMonth - fiscalMonthStartIndex)%3 == 0){
				monthInQuarter = 0;
			}else if ((startMonth - fiscalMonthStartIndex)%3 == 1) {
					monthInQuarter = 1;
			} else {
					monthInQuarter = 2;
			}
		} else {
			// With the month before the fiscal start, the distance is measured backward, so
			// remainder 2 means one month in and remainder 1 means two months in. For example,
			// with start 9, February (1) has distance 8, remainder 2, so the quarter starts in
			// January; March (2) has remainder 1, so it goes back two months to January.
			if (Math.abs(startMonth - fiscalMonthStartIndex)%3 == 0){
				monthInQuarter = 0;
			}else if (Math.abs(startMonth - fiscalMonthStartIndex)%3 == 2) {
					monthInQuarter = 1;
			} else {
					monthInQuarter = 2;
			}
		}
		if (monthInQuarter == 0){
			// easy, start month is the beginning of the quarter 
		} else if (monthInQuarter == 1){ 
			// go back one month
			currentTime = currentTime.minus(Duration.months(1));
		} else { 
			// go back two months
			currentTime = currentTime.minus(Duration.months(2));			
		}
		return currentTime;

	}

	
	/**
	 * The result is the 1st of the anchor's month for days 1–15 and the 16th for days 16 and
	 * later, at midnight. For example, 20 Mar gives 16 Mar.
	 */
	protected static TimePoint getCurrentSemiMonthlyPeriodStartTime(
			AbsoluteTimeSelection ts1) {		
		int payPeriodDay = 1;
		Calendar calStart = Calendar.getInstance();
		calStart.setTime(ts1.getStartDate());
		int startMonth = calStart.get(Calendar.MONTH);
		int startYear = calStart.get(Calendar.YEAR);
		int date = calStart.get(Calendar.DAY_OF_MONTH);	
		
		int day = date;
		if (day >= 16) {
			payPeriodDay = 16;
		}
		// Calendar months are zero based, TimePoint months are not
		return TimePoint.at(startYear, startMonth + 1, payPeriodDay, 0 ,0,0, TimeZone.getDefault());
	}	
	
	protected static TimePoint getCurrentFiscalYearStartTime(SystemTimeDAO sysTimeDAO, AbsoluteTimeSelection ts1) {

		Calendar calStart = Calendar.getInstance();
		calStart.setTime(ts1.getStartDate());
		int startMonth = calStart.get(Calendar.MONTH);
		int startYear = calStart.get(Calendar.YEAR);
		int date = calStart.get(Calendar.DAY_OF_MONTH);
		// The anchor's day of month is carried into the result, which is not reset to the 1st.
		TimePoint currentTime = TimePoint.at(startYear, startMonth + 1, date ,
		0 , 0, 0, TimeZone.getDefault());
		int fiscalMonthStartIndex = sysTimeDAO.getFiscalMonthStartIndex(ts1);
		int diff = Math.abs(startMonth - fiscalMonthStartIndex);
		TimePoint startTime;
		// If the startMonth is > then the fiscal start date, then it is part of
		// the calendar fiscalYear  year. We don't need to bump it back 12
		// months
		if (startMonth >= fiscalMonthStartIndex)
			startTime = currentTime.minus(Duration.months(diff));
		else {
			// otherwise we need to back it up 12 months and add the stub
			// period.
			startTime = currentTime.minus(Duration.years(1)).plus(
					Duration.months(diff));
		}
		return startTime;

	}

	/**
	 * The label is built from the calendar quarter of the zero-based month and the year text from
	 * DateUtil. For example, a date in August gives "Q3" followed by its year.
	 */
	protected static String getQuarter(Date date, int index) {
		String qtrIndex ="1";
		Calendar calStart = Calendar.getInstance();
		calStart.setTime(date);
		int startMonth = calStart.get(Calendar.MONTH);
		if (startMonth < 3) {
			qtrIndex = "1";
		} else if (startMonth < 6) {
			qtrIndex = "2";
		} else if (startMonth < 9) {
			qtrIndex = "3";
		} else {
			qtrIndex = "4";
		}		
		return "Q" + qtrIndex + " " + DateUtil.getYearAsString(date);
	}
	
	/**
	 * The caller's index is placed before the formatted date; the bi-weekly and week labels below
	 * carry only the date.
	 */
	protected static String getSemiMonthly(Date date, int index) {
		return "Period " + index + " (" + DateUtil.getDate(date) + ")";
	}
	
	protected static String getBiWeekly(Date date, int index) {
		return "Period (" + DateUtil.getDate(date) + ")";
	}
	
	protected static String getWeek(Date date, int index) {
		return "Week (" + DateUtil.getDate(date) + ")";
	}

	/**
	 * Returns the descriptive fiscal quarter name for the given date
	 * 
	 * @param sysTimeDAO
	 * @param date which falls in some fiscal quarter
	 * @return a string representation of the fiscal quarter
	 */
	public static String getFiscalQuarterName(SystemTimeDAO sysTimeDAO, Date date) {
		Calendar calDate = Calendar.getInstance();
		calDate.setTime(date);
		
		// Months before the fiscal start index belong to a fiscal year that began in the previous
		// calendar year. In both branches the label is the calendar year in which that fiscal
		// year's first January falls.
		int fiscalMonthStartIndex = sysTimeDAO.getFiscalMonthStartIndex(date);

		TimePoint startingQuarterOfFiscalYear;
		String fy;
		
		if (calDate.get(Calendar.MONTH) < fiscalMonthStartIndex) {
			// Adding 1 turns the zero-based fiscal start index into a TimePoint month.
			startingQuarterOfFiscalYear = TimePoint.at(calDate.get(Calendar.YEAR)-1, fiscalMonthStartIndex+1, 1, 0 , 0, 0, TimeZone.getDefault());
			fy = String.valueOf(calDate.get(Calendar.YEAR));
		} else {
			startingQuarterOfFiscalYear = TimePoint.at(calDate.get(Calendar.YEAR), fiscalMonthStartIndex+1, 1, 0 , 0, 0, TimeZone.getDefault());
			fy = String.valueOf(calDate.get(Calendar.YEAR)+1);
		}
		
		// currentTime keeps the date's time of day; it is compared against quarter boundaries at
		// midnight that are 3, 6 and 9 months after the fiscal year start. For example, with start
		// 9, 15 Feb 2022 is after 1 Jan and before 1 Apr, so it gives "FQ2 2022".
		TimePoint currentTime = TimePoint.from(calDate); 
				
		if (currentTime.isBefore(startingQuarterOfFiscalYear.plus(Duration.months(3)))) {
			return "FQ1 " + fy;
		} else if (currentTime.isBefore(startingQuarterOfFiscalYear.plus(Duration.months(6)))) {
			return "FQ2 " + fy;
		} else if (currentTime.isBefore(startingQuarterOfFiscalYear.plus(Duration.months(9)))) {
			return "FQ3 " + fy;
		} else {
			return "FQ4 " + fy;
		}
		
	}
	
	
	/**
	 * The label uses the date's calendar year as DateUtil formats it; no fiscal start month is
	 * consulted.
	 */
	public static String getFiscalYear(Date date) {
		return "FY" + DateUtil.getYearAsString(date);
	}

	/**
	 * Returns the number of units of the given increment up to the given date:
	 * the day of the month for days, or the semi-month or month of the
	 * (fiscal) year for semi-monthly and monthly increments; 1 otherwise
	 * 
	 */
	public static int getToDateDuration(SystemTimeDAO sysTimeDAO,
			MeasureUnit increment, Date date, boolean isFiscal) {

		// Increments other than DAY, SEMI_MONTHLY and MONTH keep the default of 1. The
		// semi-monthly and monthly counts add 1 to the TimeSelectionUtil result, while the day
		// count is used as returned. The fiscal flag only chooses between the fiscal and calendar
		// helpers.
		int ret = 1;

		if (MeasureUnit.DAY == increment) {
			ret = TimeSelectionUtil.getDayOfMonth(sysTimeDAO, date);
		} else if (MeasureUnit.SEMI_MONTHLY == increment) {
			if (isFiscal) {
				ret = 1 + TimeSelectionUtil.getSemiMonthOfFiscalYear(
						sysTimeDAO, date);
			} else {
				ret = 1 + TimeSelectionUtil.getSemiMonthOfYear(sysTimeDAO,
						date);
			}
		} else if (MeasureUnit.MONTH == increment) {
			if (isFiscal) {
				ret = 1 + TimeSelectionUtil.getMonthOfFiscalYear(sysTimeDAO,
						date);
			} else {
				ret = 1 + TimeSelectionUtil.getMonthOfYear(date);
			}
		}
		return ret;
	}

	
}
