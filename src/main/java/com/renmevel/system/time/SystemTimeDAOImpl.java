/*
 * Works out the system's current time periods (day, month, quarter, fiscal quarter, year, fiscal
 * year, week, bi-weekly and semi-monthly) and a few time settings, from system preferences and the
 * global config. Most results are computed on first call and kept in systemTimeSettingMap under a
 * constant key, so later calls return that value until clearSystemTimeSettingMap empties it. Year,
 * quarter, fiscal year, fiscal quarter and semi-monthly periods are all derived from
 * getCurrentMonth, so the cached month fixes them all. The fiscal month indexes and the start and
 * end years are not cached and read the config on each call. Both DAO setters must be called
 * before any getter.
 */
package com.renmevel.system.time;

import com.renmevel.budget.domain.MeasureUnit;
import com.renmevel.common.dao.GlobalConfigDAO;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.Entity;
import com.renmevel.rules.domain.AbsoluteTimeSelection;
import com.renmevel.rules.helper.TimeSelectionHelper;
import com.renmevel.rules.helper.TimeSelectionVO;
import com.renmevel.selector.domain.SelectionCtx;
import com.renmevel.system.preference.SystemPreference;
import com.renmevel.system.preference.SystemPreferenceDAO;
import com.renmevel.util.SpringBeanLocator;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Spring-style bean: the two DAOs are injected through setters, and the only mutable state besides
 * them is the setting cache.
 */
public class SystemTimeDAOImpl implements SystemTimeDAO {
	private static final Logger LOG = Logger.getLogger(SystemTimeDAOImpl.class);

	private static final int INITIAL_CAP = 20;
	/**
	 * These three key strings are also the preference names looked up through sysPrefDAO, so they
	 * must match the stored preference names.
	 */
	private static final String PAY_PERIOD_TYPE = "payPeriodType";
	private static final String FISCAL_START_MONTH = "fiscalStartMonth";
	private static final String FIRST_WEEK_END_DATE = "firstWeekEndDate";
	private static final String FIRST_PAY_PERIOD_END_DATE = "firstPayPeriodEndDate";
	private static final String CURRENT_MONTH = "currentMonth";
	private static final String CURRENT_SEMI_MONTHLY = "currentSemiMonthly";
	private static final String CURRENT_BI_WEEKLY = "currentBiWeekly";
	private static final String CURRENT_WEEK = "currentWeek";
	private static final String CURRENT_DAY = "currentDay";
	private static final String CURRENT_YEAR = "currentYear";
	private static final String CURRENT_FISCAL_YEAR = "currentFiscalYear";
	private static final String CURRENT_QUARTER = "currentQuarter";
	private static final String CURRENT_FISCAL_QUARTER = "currentFiscalQuarter";

	/**
	 * A Hashtable rejects null values, so each getter stores a result only once it is known to be
	 * non-null. Its methods are synchronized, but a check followed by a put is not atomic, so two
	 * threads may both compute a value.
	 */
	private Map<String, Object> systemTimeSettingMap = new Hashtable<String, Object>(INITIAL_CAP);
	private SystemPreferenceDAO sysPrefDAO;
	private GlobalConfigDAO globalConfigDAO;

	/**
	 * Constructs <code>SystemTimeDAOImpl</code>.
	 */
	public SystemTimeDAOImpl() {
		super();
	}

	public SystemPreferenceDAO getSysPrefDAO() {
		return this.sysPrefDAO;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.renmevel.system.time.SystemTimeDAO#getAllFiscalYearStartMonths()
	 */

	public List<Date> getAllFiscalYearStartMonths() {
		// Returns a one-element list holding the current fiscal year's start date, cached under
		// its own key apart from the fiscal year itself.
		Object result = null;
		if ((result = this.systemTimeSettingMap.get(FISCAL_START_MONTH)) == null) {
			Date fyStartMonth = this.getCurrentFiscalYear().getStartDate();
			List<Date> dates = new ArrayList<Date>();
			dates.add(fyStartMonth);
			result = dates;
			this.systemTimeSettingMap.put(FISCAL_START_MONTH, result);
		}
		return (List<Date>) result;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.renmevel.system.time.SystemTimeDAO#getPayPeriodType()
	 */

	public MeasureUnit getPayPeriodType() {
		Object result = null;
		// An unrecognised preference value leaves result null, which is returned without being
		// cached, so the next call queries the preference again.
		if ((result = this.systemTimeSettingMap.get(PAY_PERIOD_TYPE)) == null) {
			SystemPreference sysPref = this.sysPrefDAO.getSystemPreferenceForName(PAY_PERIOD_TYPE);
			String value = sysPref.getSystemPreferenceValue();
			// Only the exact strings SEMI_MONTHLY and BI_WEEKLY are matched; any other value
			// yields null.
			if (value.equals("SEMI_MONTHLY")) {
				result = MeasureUnit.SEMI_MONTHLY;
			} else if (value.equals("BI_WEEKLY")) {
				result = MeasureUnit.BI_WEEKLY;
			}
			if (result != null) {
				this.systemTimeSettingMap.put(PAY_PERIOD_TYPE, result);
			}
		}
		return (MeasureUnit) result;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.renmevel.system.time.SystemTimeDAO#getAllFirstPayPeriodEndDates()
	 */

	public List<Date> getAllFirstPayPeriodEndDates() {
		Object result = null;
		if ((result = this.systemTimeSettingMap.get(FIRST_PAY_PERIOD_END_DATE)) == null) {
			SystemPreference sysPref = this.sysPrefDAO.getSystemPreferenceForName(FIRST_PAY_PERIOD_END_DATE);
			String value = sysPref.getSystemPreferenceValue();
			// The US SHORT date style reads month/day/year, so a stored value such as 1/14/06
			// means January 14.
			DateFormat format = java.text.DateFormat.getDateInstance(DateFormat.SHORT, Locale.US);
			try {
				Date startDate = format.parse(value);
				List<Date> dates = new ArrayList<Date>();
				dates.add(startDate);
				result = dates;
				this.systemTimeSettingMap.put(FIRST_PAY_PERIOD_END_DATE, result);
			} catch (ParseException e) {
				// On a parse failure nothing is cached and null is returned, so the next call
				// parses again.
				LOG.error(e.getMessage(), e);
			}
		}
		return (List<Date>) result;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.renmevel.system.time.SystemTimeDAO#getAllFirstWeekEndDates()
	 */
	public List<Date> getAllFirstWeekEndDates() {
		Object result = null;
		if ((result = this.systemTimeSettingMap.get(FIRST_WEEK_END_DATE)) == null) {
			SystemPreference sysPref = this.sysPrefDAO.getSystemPreferenceForName(FIRST_WEEK_END_DATE);
			String value = sysPref.getSystemPreferenceValue();
			DateFormat format = java.text.DateFormat.getDateInstance(DateFormat.SHORT, Locale.US);
			try {
				Date startDate = format.parse(value);
				List<Date> dates = new ArrayList<Date>();
				dates.add(startDate);
				result = dates;
				this.systemTimeSettingMap.put(FIRST_WEEK_END_DATE, result);
			} catch (ParseException e) {
				LOG.error(e.getMessage(), e);
			}
		}
		return (List<Date>) result;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.renmevel.system.time.SystemTimeDAO#getFiscalMonthStartIndex()
	 */

	public int getFiscalMonthStartIndex() {
		// Calendar months run 0 to 11. An end month of December (11) wraps to January (0).
		// Otherwise the start is the month after the end, e.g. an end of June (5) gives a start of
		// July (6).
		if (this.getFiscalMonthEndIndex() == Calendar.DECEMBER) {
			return Calendar.JANUARY;
		}
		// Reads the config a second time rather than reusing the value from the check above.
		return this.globalConfigDAO.findConfig().getFyEndMonth() + 1;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.renmevel.system.time.SystemTimeDAO#getFiscalMonthEndIndex()
	 */
	public int getFiscalMonthEndIndex() {
		return this.globalConfigDAO.findConfig().getFyEndMonth();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.renmevel.system.time.SystemTimeDAO#getFirstPayPeriodEndDate()
	 */
	public Date getFirstPayPeriodEndDate() {
		// Takes the first and only entry of the single-element cached list.
		return (this.getAllFirstPayPeriodEndDates().get(0));
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.renmevel.system.time.SystemTimeDAO#getFirstWeekEndDate()
	 */
	public Date getFirstWeekEndDate() {
		return (this.getAllFirstWeekEndDates().get(0));
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.renmevel.system.time.SystemTimeDAO#getStartYear()
	 */
	public int getStartYear() {
		return this.globalConfigDAO.findConfig().getFirstYear();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.renmevel.system.time.SystemTimeDAO#getEndYear()
	 */
	public int getEndYear() {
		return this.globalConfigDAO.findConfig().getLastYear();
	}

	/**
	 * Fixed value, not read from preferences or config.
	 */
	public int getSemiMonthlyStartIndex() {
		return 15;
	}

	/**
	 * @param sysPrefDAO
	 *            the sysPrefDAO to set
	 */
	public void setSysPrefDAO(SystemPreferenceDAO sysPrefDAO) {
		this.sysPrefDAO = sysPrefDAO;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.renmevel.system.time.SystemTimeDAO#getMostRecentlyLoaded(com.renmevel.budget
	 * .domain.MeasureUnit)
	 */
	public AbsoluteTimeSelection getMostRecentlyLoaded(MeasureUnit measureUnit) {
		// Maps each unit to the cached getter for its current period. Units not listed fall to
		// default and return null.
		AbsoluteTimeSelection result = null;
		switch (measureUnit) {
		case MONTH:
			result = this.getCurrentMonth();
			break;
		case FISCAL_QUARTER:
			result = this.getCurrentFiscalQuarter();
			break;
		case QUARTER:
			result = this.getCurrentQuarter();
			break;
		case FISCAL_YEAR:
			result = this.getCurrentFiscalYear();
			break;
		case YEAR:
			result = this.getCurrentYear();
			break;
		case WEEK:
			result = this.getCurrentWeek();
			break;
		case BI_WEEKLY:
			// Uses the no-argument variant, whose candidates come from the timeSelectionHelper
			// bean.
			result = this.getCurrentBiWeeklyPeriod();
			break;
		case SEMI_MONTHLY:
			result = this.getCurrentSemiMonthlyPeriod();
			break;
		case DAY:
			result = this.getCurrentDay();
			break;
		default:
			break;
		}
		return result;
	}

	public Boolean isFiscalYearBoundedByCalendarYear(int fy) {
		// The fy argument is not used: the answer is true exactly when the configured fiscal year
		// ends in December, for every year.
		return Calendar.DECEMBER == this.globalConfigDAO.findConfig().getFyEndMonth();
	}

	/**
	 * Ignores abs and returns the global start index.
	 */
	public int getFiscalMonthStartIndex(AbsoluteTimeSelection abs) {
		// TODO Implement this with data individual abs parm!!
		return this.getFiscalMonthStartIndex();
	}

	public int getFiscalMonthEndIndex(AbsoluteTimeSelection abs) {
		// TODO Implement this with data individual abs parm!!
		return this.getFiscalMonthEndIndex();
	}

	/**
	 * Ignores date; every fiscal year is assumed to share one start month.
	 */
	public int getFiscalMonthStartIndex(Date date) {
		return this.getFiscalMonthStartIndex();
	}

	public Date getFiscalYearStartDate(Date date) {
		// Takes the month and day from the current fiscal year's start and only replaces the year,
		// using Date's years-since-1900 field on both sides.
		Date currentFYStartDate = this.getCurrentFiscalYear().getStartDate();
		// copy so the cached fiscal year is not modified
		Date retDate = new Date(currentFYStartDate.getTime());
		if (this.getFiscalMonthStartIndex() == Calendar.JANUARY) {
			retDate.setYear(date.getYear());
		} else {
			// With a July (6) start, a date in March (2) falls before July, so the year is set to
			// the previous year. A date in August (7) keeps its own year.
			if (date.getMonth() >= currentFYStartDate.getMonth()) {
				retDate.setYear(date.getYear());
			} else {
				if (date.getMonth() < currentFYStartDate.getMonth()) {
					retDate.setYear(date.getYear() - 1);
				}
			}
		}
		return retDate;
	}

	public int getFiscalMonthEndIndex(Date date) {
		return this.getFiscalMonthEndIndex();
	}

	public int getNumberOfPeriodsInFiscalYear(AbsoluteTimeSelection fy, MeasureUnit period) {
		// Fixed counts that ignore fy; any other unit returns -1.
		int result = -1;
		switch (period) {
		case MONTH:
			result = 12;
			break;
		case FISCAL_QUARTER:
			result = 4;
			break;
		case SEMI_MONTHLY:
			result = 24;
			break;
		default:
			break;
		}
		return result;
	}

	private AbsoluteTimeSelection getCurrentMonth() {
		Object result = null;
		if ((result = this.systemTimeSettingMap.get(CURRENT_MONTH)) == null) {
			// The configured current month is used as the start as it is, at midnight of that day,
			// and its day of month is not forced to the 1st.
			Date currentMonthStart = this.globalConfigDAO.findConfig().getCurrentMonth();
			if (null == currentMonthStart) {
				currentMonthStart = new Date(System.currentTimeMillis());
			}
			Calendar currentMonth = Calendar.getInstance();
			currentMonth.set(currentMonthStart.getYear() + 1900, currentMonthStart.getMonth(),
					currentMonthStart.getDate(), 0, 0, 0);
			// Calendar.set with year to second leaves the milliseconds of the moment getInstance
			// was called, so they are zeroed here and in the other period builders.
			currentMonth.set(Calendar.MILLISECOND, 0);

			Calendar endMonth = Calendar.getInstance();
			endMonth.set(currentMonthStart.getYear() + 1900, currentMonthStart.getMonth(), currentMonthStart.getDate(), 0, 0, 0);
			endMonth.set(Calendar.MILLISECOND, 0);
			// The end is one month after the start minus one millisecond: a start of March 1 gives
			// March 31 23:59:59.999.
			endMonth.add(Calendar.MONTH, 1);
			endMonth.add(Calendar.MILLISECOND, -1);

			result = new AbsoluteTimeSelection(MeasureUnit.MONTH, new Date(currentMonth.getTimeInMillis()), new Date(
					endMonth.getTimeInMillis()));
			this.systemTimeSettingMap.put(CURRENT_MONTH, result);
		}
		return (AbsoluteTimeSelection)result;
	}

	private AbsoluteTimeSelection getCurrentYear() {
		Object result = null;
		if ((result = this.systemTimeSettingMap.get(CURRENT_YEAR)) == null) {
			AbsoluteTimeSelection currentMonth = this.getCurrentMonth();
			Calendar currentYear = Calendar.getInstance();
			// Date.getYear counts from 1900, hence the +1900 before handing it to Calendar.
			currentYear.set(currentMonth.getStartDate().getYear() + 1900, Calendar.JANUARY, 1, 0, 0, 0);
			currentYear.set(Calendar.MILLISECOND, 0);

			Calendar endYear = Calendar.getInstance();
			endYear.set(currentMonth.getStartDate().getYear() + 1900, Calendar.JANUARY, 1, 0, 0, 0);
			endYear.set(Calendar.MILLISECOND, 0);
			// Covers January 1 00:00 up to December 31 23:59:59.999 of the current month's year.
			endYear.add(Calendar.YEAR, 1);
			endYear.add(Calendar.MILLISECOND, -1);

			result = new AbsoluteTimeSelection(MeasureUnit.YEAR, new Date(currentYear.getTimeInMillis()), new Date(
					endYear.getTimeInMillis()));
			this.systemTimeSettingMap.put(CURRENT_YEAR, result);
		}
		return (AbsoluteTimeSelection)result;
	}

	private AbsoluteTimeSelection getCurrentFiscalYear() {
		Object result = null;
		if ((result = this.systemTimeSettingMap.get(CURRENT_FISCAL_YEAR)) == null) {
			AbsoluteTimeSelection currentMonth = this.getCurrentMonth();
			Date currentMonthStartDate = currentMonth.getStartDate();
			int fyStartMoIdx = this.getFiscalMonthStartIndex();
			int fyEndMoIdx = this.getFiscalMonthEndIndex();

			// For a December year end, the object cached under CURRENT_YEAR is returned with its
			// increment set to FISCAL_YEAR. Nothing is stored under CURRENT_FISCAL_YEAR, so each
			// call takes this branch again.
			if (Calendar.DECEMBER == fyEndMoIdx) {
				AbsoluteTimeSelection currentFY = this.getCurrentYear();
				currentFY.setIncrement(MeasureUnit.FISCAL_YEAR);
				return currentFY;
			}
			int fyStartYear = currentMonthStartDate.getYear();
			// A fiscal year ending in June (5): a current month of March (2) is at or before the
			// end month, so the fiscal year began the previous July. August (7) gives a start in
			// July of the same year.
			if (currentMonthStartDate.getMonth() <= fyEndMoIdx) {
				fyStartYear--;
			}

			// The deprecated Date constructor takes years since 1900, matching getYear above, and
			// yields local midnight on the 1st.
			Date fyStartDate = new Date(fyStartYear, fyStartMoIdx, 1);

			Calendar fyEnd = Calendar.getInstance();
			fyEnd.setTime(fyStartDate);
			fyEnd.add(Calendar.MONTH, 12);
			// Twelve months on minus one millisecond: a July 1 start ends June 30 23:59:59.999 the
			// next year.
			fyEnd.add(Calendar.MILLISECOND, -1);

			result = new AbsoluteTimeSelection(MeasureUnit.FISCAL_YEAR, fyStartDate, new Date(fyEnd.getTimeInMillis()));

			this.systemTimeSettingMap.put(CURRENT_FISCAL_YEAR, result);
		}
		return (AbsoluteTimeSelection)result;
	}

	private AbsoluteTimeSelection getCurrentQuarter() {
		Object result = null;
		if ((result = this.systemTimeSettingMap.get(CURRENT_QUARTER)) == null) {
			AbsoluteTimeSelection currentMonth = this.getCurrentMonth();
			int quarterStartIndex = -1;

			// Calendar quarters start at months 0, 3, 6 and 9, so a current month of May (4) gives
			// a quarter start of April (3).
			if (currentMonth.getStartDate().getMonth() >= 0 && currentMonth.getStartDate().getMonth() <= 2) {
				quarterStartIndex = 0;

			} else if (currentMonth.getStartDate().getMonth() >= 3 && currentMonth.getStartDate().getMonth() <= 5) {
				quarterStartIndex = 3;

			} else if (currentMonth.getStartDate().getMonth() >= 6 && currentMonth.getStartDate().getMonth() <= 8) {
				quarterStartIndex = 6;

			} else if (currentMonth.getStartDate().getMonth() >= 9 && currentMonth.getStartDate().getMonth() <= 11) {
				quarterStartIndex = 9;
			}
			Calendar startQuarter = Calendar.getInstance();
			startQuarter.set(currentMonth.getStartDate().getYear() + 1900, quarterStartIndex, 1, 0, 0, 0);
			startQuarter.set(Calendar.MILLISECOND, 0);

			Calendar endQuarter = Calendar.getInstance();
			endQuarter.set(currentMonth.getStartDate().getYear() + 1900, quarterStartIndex, 1, 0, 0, 0);
			endQuarter.set(Calendar.MILLISECOND, 0);
			// Three months on minus one millisecond: April 1 00:00 to June 30 23:59:59.999.
			endQuarter.add(Calendar.MONTH, 3);
			endQuarter.add(Calendar.MILLISECOND, -1);

			result = new AbsoluteTimeSelection(MeasureUnit.QUARTER, new Date(startQuarter.getTimeInMillis()), new Date(
					endQuarter.getTimeInMillis()));
			this.systemTimeSettingMap.put(CURRENT_QUARTER, result);
		}
		return (AbsoluteTimeSelection)result;
	}

	// TODO: Rewrite using date API
	private AbsoluteTimeSelection getCurrentFiscalQuarter() {
		Object result = null;
		if ((result = this.systemTimeSettingMap.get(CURRENT_FISCAL_QUARTER)) == null) {
			AbsoluteTimeSelection currentMonth = this.getCurrentMonth();
			AbsoluteTimeSelection currentFiscalYear = this.getCurrentFiscalYear();
			Date fyStartMonth = currentFiscalYear.getStartDate();

			int[] quarterStartIndicies = new int[4];
			int quarterWithYearSwitch = -1;

			// first fiscal quarter starts at the fiscal year start month
			quarterStartIndicies[0] = fyStartMonth.getMonth();

			// Each quarter start is three months after the previous one, wrapping past December by
			// subtracting 9, so all entries stay in 0 to 11. A July (6) start gives [6, 9, 0, 3],
			// and quarterWithYearSwitch becomes 1, the index just before the wrap.
			for (int idx = 0; idx <= 2; idx++) {
				if (quarterStartIndicies[idx] + 3 <= 11) {
					quarterStartIndicies[idx + 1] = quarterStartIndicies[idx] + 3;
				} else {
					quarterStartIndicies[idx + 1] = quarterStartIndicies[idx] - 9;
					quarterWithYearSwitch = idx;
				}
			}
			int fyQuarterStartMonthIndex = -1;
			int fyQuarterIndex = -1;

			// Begin finding fiscal quarter month indexes
			if (currentMonth.getStartDate().getMonth() >= quarterStartIndicies[0]
					&& currentMonth.getStartDate().getMonth() <= quarterStartIndicies[0] + 2) {
				fyQuarterStartMonthIndex = quarterStartIndicies[0];
				fyQuarterIndex = 0;
			} else if (currentMonth.getStartDate().getMonth() >= quarterStartIndicies[1]
					&& currentMonth.getStartDate().getMonth() <= quarterStartIndicies[1] + 2) {
				fyQuarterStartMonthIndex = quarterStartIndicies[1];
				fyQuarterIndex = 1;
			} else if (currentMonth.getStartDate().getMonth() >= quarterStartIndicies[2]
					&& currentMonth.getStartDate().getMonth() <= quarterStartIndicies[2] + 2) {
				fyQuarterStartMonthIndex = quarterStartIndicies[2];
				fyQuarterIndex = 2;
			} else if (currentMonth.getStartDate().getMonth() >= quarterStartIndicies[3]
					&& currentMonth.getStartDate().getMonth() <= quarterStartIndicies[3] + 2) {
				fyQuarterStartMonthIndex = quarterStartIndicies[3];
				fyQuarterIndex = 3;
			}
			int quarterStartYear = currentMonth.getStartDate().getYear() + 1900;
			int quarterEndYear = currentMonth.getStartDate().getYear() + 1900;
			// Moves the start year back by one only when the current quarter is the one recorded
			// at the wrap and its start month lies after the current month. The end year is still
			// taken from the current month.
			if (quarterWithYearSwitch == fyQuarterIndex) {
				if (currentMonth.getStartDate().getMonth() < fyQuarterStartMonthIndex) {
					quarterStartYear--;
				}
			}

			Calendar startFiscalQuarter = Calendar.getInstance();
			startFiscalQuarter.set(quarterStartYear, fyQuarterStartMonthIndex, 1, 0, 0, 0);
			startFiscalQuarter.set(Calendar.MILLISECOND, 0);

			Calendar endFiscalQuarter = Calendar.getInstance();
			// Three months after the quarter start minus one millisecond, in the current month's
			// year: an October start ends December 31 23:59:59.999.
			endFiscalQuarter.set(quarterEndYear, fyQuarterStartMonthIndex, 1, 0, 0, 0);
			endFiscalQuarter.set(Calendar.MILLISECOND, 0);
			endFiscalQuarter.add(Calendar.MONTH, 3);
			endFiscalQuarter.add(Calendar.MILLISECOND, -1);

			result = new AbsoluteTimeSelection(MeasureUnit.FISCAL_QUARTER, new Date(startFiscalQuarter.getTimeInMillis()),
					new Date(endFiscalQuarter.getTimeInMillis()));
			this.systemTimeSettingMap.put(CURRENT_FISCAL_QUARTER, result);
		}
		return (AbsoluteTimeSelection)result;
	}

	// TODO: Reimplement. Hard code for now.
	/**
	 * Gets the currentWeek value.
	 * 
	 * @return the currentWeek
	 */
	private AbsoluteTimeSelection getCurrentWeek() {
		Object result = null;
		if ((result = this.systemTimeSettingMap.get(CURRENT_WEEK)) == null) {
			// Ignores the config and builds the same span every time: midnight of one fixed day up
			// to one millisecond before midnight seven days later.
			Calendar startWeek = Calendar.getInstance();
			startWeek.set(2006, Calendar.FEBRUARY, 24, 0, 0, 0);
			startWeek.set(Calendar.MILLISECOND, 0);

			Calendar endWeek = Calendar.getInstance();
			endWeek.set(2006, Calendar.MARCH, 3, 0, 0, 0);
			endWeek.set(Calendar.MILLISECOND, 0);
			endWeek.add(Calendar.MILLISECOND, -1);

			result = new AbsoluteTimeSelection(MeasureUnit.WEEK, new Date(startWeek.getTimeInMillis()), new Date(endWeek.getTimeInMillis()));
			this.systemTimeSettingMap.put(CURRENT_WEEK, result);
		}
		return (AbsoluteTimeSelection)result;
	}

	// TODO: Reimplement
	private AbsoluteTimeSelection getCurrentSemiMonthlyPeriod() {
		Object result = null;
		if ((result = this.systemTimeSettingMap.get(CURRENT_SEMI_MONTHLY)) == null) {
			// The period's month and year come from the current month's end, not its start. A
			// month starting March 20 ends April 19, giving April 16 to April 19.
			Date currentMonthEndDate = this.getCurrentMonth().getEndDate();
			// assume the first half of the current month is completed.
			Calendar semiMonthlyStart = Calendar.getInstance();
			// TODO this should be some number greater than 15, so it won't be
			// hard coded.
			semiMonthlyStart.set(currentMonthEndDate.getYear() + 1900, currentMonthEndDate.getMonth(), 16, 0, 0, 0);
			// The result runs from midnight on the 16th to the cached month end. For a month
			// starting on the 1st, that is the second half of that month.
			semiMonthlyStart.set(Calendar.MILLISECOND, 0);

			result = new AbsoluteTimeSelection(MeasureUnit.SEMI_MONTHLY, new Date(semiMonthlyStart.getTimeInMillis()),
					currentMonthEndDate);
			this.systemTimeSettingMap.put(CURRENT_SEMI_MONTHLY, result);
		}
		return (AbsoluteTimeSelection)result;
	}

	private AbsoluteTimeSelection getCurrentBiWeeklyPeriod() {
		Object result = null;
		if ((result = this.systemTimeSettingMap.get(CURRENT_BI_WEEKLY)) == null) {
			// The configured current pay period date is treated as the last day of the bi-weekly
			// period.
			Date currentBiWeeklyEnd = this.globalConfigDAO.findConfig().getCurrentPayPeriod();
			// adjust time to final millisecond of day
			Calendar biWeeklyEnd = Calendar.getInstance();
			biWeeklyEnd.setTime(currentBiWeeklyEnd);
			biWeeklyEnd.add(Calendar.DATE, 1);
			// Only the millisecond field is cleared, so the end lands one millisecond before the
			// stored time of day the following day. A stored midnight on the 13th gives the 13th
			// at 23:59:59.999.
			biWeeklyEnd.set(Calendar.MILLISECOND, 0);
			biWeeklyEnd.add(Calendar.MILLISECOND, -1);

			// start 13 days before the end
			Calendar biWeeklyStart = Calendar.getInstance();
			biWeeklyStart.setTime(biWeeklyEnd.getTime());
			// Thirteen days before that end, still at 23:59:59.999; the following +1 ms moves the
			// end to midnight after the last day. This computed period is kept only if no
			// candidate below matches.
			biWeeklyStart.add(Calendar.DAY_OF_YEAR, -13);
			biWeeklyEnd.add(Calendar.MILLISECOND, 1);

			result = new AbsoluteTimeSelection(MeasureUnit.BI_WEEKLY, new Date(biWeeklyStart.getTimeInMillis()), new Date(
					biWeeklyEnd.getTimeInMillis()));

			// Candidates come from the timeSelectionHelper Spring bean, filtered by the pay period
			// date of the entity in the current selection context.
			List<DimensionInterface> availTimeSels = ((TimeSelectionHelper) SpringBeanLocator.getBean("timeSelectionHelper"))
					.getAvailableTimeSelections(MeasureUnit.BI_WEEKLY, false, false, 
							SelectionCtx.CONTEXT.getEntityPayPeriodDate());

			for (DimensionInterface di : availTimeSels) {
				AbsoluteTimeSelection ats = (AbsoluteTimeSelection) di;
				// before and after are strict, so a candidate whose start or end equals the
				// configured date does not match. If several match, the last one in list order
				// wins.
				if (ats.getStartDate().before(currentBiWeeklyEnd) && ats.getEndDate().after(currentBiWeeklyEnd)) {
					result = ats;
				}
			}

			this.systemTimeSettingMap.put(CURRENT_BI_WEEKLY, result);
		}
		return (AbsoluteTimeSelection)result;
	}

	/**
	 * Gets the current bi-weekly period from the selector map.
	 * 
	 * @param entity -
	 *            not used
	 * 
	 * @return the currentBiWeeklyPeriod
	 */
	private AbsoluteTimeSelection getCurrentBiWeeklyPeriod(Entity entity) {
		// Same computation as the no-argument variant, but its candidates come from the selector
		// map held by TimeSelectionVO. It shares the CURRENT_BI_WEEKLY key, so whichever variant
		// runs first fills the value both return.
		Object result = null;
		if ((result = this.systemTimeSettingMap.get(CURRENT_BI_WEEKLY)) == null) {
			Date currentBiWeeklyEnd = this.globalConfigDAO.findConfig().getCurrentPayPeriod();
			// adjust time to final millisecond of day
			Calendar biWeeklyEnd = Calendar.getInstance();
			biWeeklyEnd.setTime(currentBiWeeklyEnd);
			biWeeklyEnd.add(Calendar.DATE, 1);
			biWeeklyEnd.set(Calendar.MILLISECOND, 0);
			biWeeklyEnd.add(Calendar.MILLISECOND, -1);

			// start 13 days before the end
			Calendar biWeeklyStart = Calendar.getInstance();
			biWeeklyStart.setTime(biWeeklyEnd.getTime());
			// count back is minus one for the day of the week, as we've already
			// added a day
			biWeeklyStart.add(Calendar.DAY_OF_YEAR, -13);
			biWeeklyEnd.add(Calendar.MILLISECOND, 1);

			result = new AbsoluteTimeSelection(MeasureUnit.BI_WEEKLY, new Date(biWeeklyStart.getTimeInMillis()), new Date(
					biWeeklyEnd.getTimeInMillis()));

			List<AbsoluteTimeSelection> availTimeSels = TimeSelectionVO.getAbsoluteTimeSelectionsFromSelectorMap(MeasureUnit.BI_WEEKLY);

			for (DimensionInterface di : availTimeSels) {
				AbsoluteTimeSelection ats = (AbsoluteTimeSelection) di;
				if (ats.getStartDate().before(currentBiWeeklyEnd) && ats.getEndDate().after(currentBiWeeklyEnd)) {
					result = ats;
				}
			}

			this.systemTimeSettingMap.put(CURRENT_BI_WEEKLY, result);
		}
		return (AbsoluteTimeSelection)result;
	}

	private AbsoluteTimeSelection getCurrentDay() {
		Object result = null;
		if ((result = this.systemTimeSettingMap.get(CURRENT_DAY)) == null) {
			// Without a configured date the current time is used. Start and end are the same Date
			// instance with its time of day kept, not normalised to midnight.
			Date currentDay = this.globalConfigDAO.findConfig().getCurrentDate();
			if (null == currentDay) {
				currentDay = new Date(System.currentTimeMillis());
			}
			result = new AbsoluteTimeSelection(MeasureUnit.DAY, currentDay, currentDay);
			this.systemTimeSettingMap.put(CURRENT_DAY, result);
		}
		return (AbsoluteTimeSelection)result;
	}

	public GlobalConfigDAO getGlobalConfigDAO() {
		return globalConfigDAO;
	}

	public void setGlobalConfigDAO(GlobalConfigDAO globalConfigDAO) {
		this.globalConfigDAO = globalConfigDAO;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.renmevel.system.time.SystemTimeDAO#clearSystemTimeSettingMap()
	 */
	public void clearSystemTimeSettingMap() {
		// Empties every cached setting and period together. The next calls then re-read
		// preferences and config, and derived periods are rebuilt from the new current month.
		this.systemTimeSettingMap.clear();

	}
}
