/*
 * Lists the time units used to slice values, each with a duration, a message key for its label and
 * a numeric id, and converts between them. Declaration order (YEAR down to DAY, then the fiscal
 * units) is the coarse-to-fine order sort uses, ratios come from a fixed table in Converter, and
 * next, nextCalendar and getAllYearTimePeriods step dates by the unit. Static finders map text,
 * ids and year ratios back to units; some fall back to MONTH, one returns null and one throws when
 * nothing matches.
 */
package com.renmevel.budget.domain;

import com.renmevel.domain.Displayable;
import com.renmevel.domain.EnumDisplayable;
import com.renmevel.i18n.I18n;
import com.renmevel.util.DateUtil;
import com.domainlanguage.time.Duration;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * MeasureUnit indicates user reportable values such as quarter or monthly
 * values. Typically selectable, output units, which may be some multiple of a
 * lowerDefinition. For example a quarter is 3x a month; and a semi-monthly
 * period is a 0.5x month. The ratio of one unit to the other is looked up
 * with getRatio.
 */

public enum MeasureUnit implements EnumDisplayable, Displayable {
  YEAR(Duration.years(1), "enum.measure.unit.year", 0),
  QUARTER(Duration.quarters(1), "enum.measure.unit.quarter", 1),
  MONTH(Duration.months(1), "enum.measure.unit.month", 2),
  CALENDAR_MONTH(Duration.months(1), "enum.measure.unit.calendar.month", 3),
  /**
   * SEMI_MONTHLY has no fixed length, so its duration is Duration.NONE; stepping it goes through
   * the date helpers instead.
   */
  SEMI_MONTHLY(Duration.NONE, "enum.measure.unit.semimonth", 4),
  BI_WEEKLY(Duration.weeks(2), "enum.measure.unit.biweek", 5),
  WEEK(Duration.weeks(1), "enum.measure.unit.week", 6),
  DAY(Duration.days(1), "enum.measure.unit.day", 7),
  FISCAL_QUARTER(Duration.quarters(1), "enum.measure.unit.fiscal.quarter", 8),
  FISCAL_YEAR(Duration.years(1), "enum.measure.unit.fiscal.year", 9);

  /**
   * Equals 2, the id of MONTH.
   */
  public final static Integer DEFAULT_TIME_INCREMENT = MONTH.getId();

  private Duration howLong;
  private String sdlKey;

  /**
   * Returns the translated label, not the sdlKey field; getSDLKey is the one that returns the raw
   * key.
   */
  public String getSdlKey() {
    return getLabel();
  }

  private static final MeasureUnit DEFAULT_MEASUREUNIT = MONTH;

  private MeasureUnit(Duration dur, String sdlKey, int id) {
    howLong = dur;
    this.sdlKey = sdlKey;
    this.id = id;
  }

  public Duration length() {
    return howLong;
  }

  /**
   * Returns the next date which falls on time increment. Does NOT return the
   * days between the next date.
   */
  public Date next(Date current) {
    // Only YEAR, QUARTER, MONTH, SEMI_MONTHLY and BI_WEEKLY can be stepped; every other unit throws.
    Date retDate = null;
    switch (this) {
      case YEAR:
      case QUARTER:
        // YEAR moves 12 months and QUARTER 3 through the same month arithmetic.
        retDate = DateUtil.addMonths(current, this == YEAR ? 12 : 3);
        break;
      case MONTH:
        retDate = DateUtil.nextMonth(current);
        break;
      case SEMI_MONTHLY:
        retDate = DateUtil.nextSemiMonthlyPayPeriodEndDate(current);
        break;
      case BI_WEEKLY:
        retDate = DateUtil.nextBiWeeklyPayPeriod(current);
        break;
      default:
        throw new UnsupportedOperationException();
    }
    return retDate;
  }

  public Calendar nextCalendar(Calendar currentCal) {
    // Works on a fresh GregorianCalendar, so the passed calendar is left unchanged; unlike next,
    // YEAR and QUARTER throw here.
    Calendar result = new GregorianCalendar();
		result.setTime(currentCal.getTime());
    switch (this) {
      case MONTH:
        result.add(Calendar.MONTH, 1);
        break;
      case SEMI_MONTHLY:
        // On the 15th it snaps to the month's last day, otherwise it adds 15 days: Feb 15 goes to
        // Feb 28 in a non-leap year, and Feb 28 goes on to Mar 15.
        if (result.get(Calendar.DAY_OF_MONTH) == 15) {
          result.set(Calendar.DATE, result.getActualMaximum(Calendar.DATE));
        } else {
          result.add(Calendar.DATE, 15);
        }
        break;
      case BI_WEEKLY:
        result.add(Calendar.DATE, 14);
        break;
      default:
        throw new UnsupportedOperationException();
    }
    return result;
  }

	/**
	 * Converts the MeasureUnit to all date time periods in the year starting the
	 * startDate; user may need to snap to the correct date (first day of the
	 * month might need to be used or some more complex logic might be used for
	 * the semi-monthly and biweekly periods.)
	 */
	public List<Date> getAllYearTimePeriods(Date startDate) {
		List<Date> dtList = new ArrayList<Date>();
		// The count is the number of this unit per year, e.g. 12 for MONTH and 1 for YEAR; units
		// without a YEAR ratio, such as WEEK, throw IllegalArgumentException here. The first date
		// in the list is startDate itself.
		int size = MeasureUnit.getRatio(YEAR, this);
		Date currentMonthDate = startDate;
		for (int idx = 0; idx < size; idx++) {
			dtList.add(currentMonthDate);
			currentMonthDate = next(currentMonthDate);
		}
		return dtList;
	}

  /**
   * Arrays of length 0 or 1 come back as the same array. Otherwise units are emitted in
   * declaration order, each once, so a duplicate or null input leaves null slots at the end:
   * [MONTH, YEAR, MONTH] becomes [YEAR, MONTH, null].
   */
  static MeasureUnit[] sort(MeasureUnit[] unsorted) {
    if (unsorted.length == 0 || unsorted.length == 1) {
      return unsorted;
    } else {
      MeasureUnit[] retMu = new MeasureUnit[unsorted.length];
			int retIdx = 0;
			for (MeasureUnit unit : values()) {
				for (int jdx = 0; jdx < unsorted.length; jdx++) {
					if (unit.equals(unsorted[jdx])) {
						retMu[retIdx++] = unit;
						break;
					}
				}
			}
      return retMu;
    }
  }

  public static int getRatio(MeasureUnit from, MeasureUnit to) {
    return Converter.getRatio(from, to);
  }

  /**
   * Ratios are known only from YEAR and QUARTER, and any unit to itself is 1; e.g.
   * getRatio(QUARTER, MONTH) is 3 while getRatio(MONTH, QUARTER) throws because MONTH has no row.
   */
  private static class Converter {
    private static final Map<MeasureUnit, Map<MeasureUnit, Integer>> CONVERSION_RATIOS;
    static {
      CONVERSION_RATIOS = new HashMap<MeasureUnit, Map<MeasureUnit, Integer>>();
			Map<MeasureUnit, Integer> convertYear = new HashMap<MeasureUnit, Integer>();
			convertYear.put(QUARTER, 4);
			convertYear.put(MONTH, 12);
			convertYear.put(SEMI_MONTHLY, 24);
			convertYear.put(BI_WEEKLY, 26);
			CONVERSION_RATIOS.put(YEAR, convertYear);
			Map<MeasureUnit, Integer> convertQuarter = new HashMap<MeasureUnit, Integer>();
			convertQuarter.put(MONTH, 3);
			CONVERSION_RATIOS.put(QUARTER, convertQuarter);
		}

		public static int getRatio(MeasureUnit from, MeasureUnit to) {
			if (from.equals(to)) {
				return 1;
			}

			Map<MeasureUnit, Integer> ratios = CONVERSION_RATIOS.get(from);
			if (ratios == null) {
				throw new IllegalArgumentException("Missing " + from);
			}

			Integer ret = ratios.get(to);
			if (ret == null) {
				throw new IllegalArgumentException("Missing " + to + "using " + from);
			}

			return ret;
		}

	}
  /**
   * Matches case-insensitively against getSdlKey, which is the translated label; null, empty or
   * unmatched text gives null.
   */
  public static MeasureUnit getBySdlKey(String sdlKey) {
    if (sdlKey == null || "".equalsIgnoreCase(sdlKey)) {
      return null;
    }
    MeasureUnit[] all = MeasureUnit.values();
    for (MeasureUnit measureUnit : all) {
      if (sdlKey.equalsIgnoreCase(measureUnit.getSdlKey())) {
        return measureUnit;
      }
    }
    return null;
  }

  public static MeasureUnit getDefaultMeasureUnit(String defaultMeasureUnit) {
    if (defaultMeasureUnit != null && defaultMeasureUnit.trim().length() > 0) {
      MeasureUnit fromMeta = null;
      try {
        // Takes the enum constant name, not the message key: "quarter" gives QUARTER, while blank
        // or unknown names give MONTH.
        fromMeta = MeasureUnit.valueOf(defaultMeasureUnit
            .toUpperCase());
      } catch (IllegalArgumentException e) {
        // unknown names fall back to the default
      }
      if (fromMeta != null) {
        return fromMeta;
      }
    }
    return DEFAULT_MEASUREUNIT;
  }

  public static MeasureUnit getById(int id) {
    MeasureUnit[] all = MeasureUnit.values();
    for (MeasureUnit mu : all) {
      if (mu.id == id) {
        return mu;
      }
    }
    // Unknown ids fall back to MONTH instead of failing.
    return MeasureUnit.MONTH;
  }

  private int id;

  public int getId() {
    return id;
  }

  public String getLabel() {
    return I18n.getLabel(getSDLKey());
  }

  public String getShortLabel() {
    return I18n.getLabel(getSDLKey());
  }

  public String getSDLKey() {
    return this.sdlKey;
  }

  /**
   * Returns -1 when basis counts as shorter than comparison, 1 when longer and 0 when treated as
   * equal, e.g. compareDuration(MONTH, YEAR) is -1. SEMI_MONTHLY and BI_WEEKLY compare as equal,
   * as do each calendar unit and its fiscal counterpart; WEEK and CALENDAR_MONTH as basis reach
   * the default branch and give 0 for any comparison.
   */
  public static int compareDuration(MeasureUnit basis, MeasureUnit comparison) {
    int result = 0;
    if (basis == comparison)
      return 0;
    switch (basis) {
      case MONTH:
        if (comparison == FISCAL_YEAR || comparison == FISCAL_QUARTER
            || comparison == QUARTER || comparison == YEAR) {
          result = -1;
        } else if (comparison == CALENDAR_MONTH) {
          result = 0;
        } else {
          result = 1;
        }
        break;
      case SEMI_MONTHLY:
        if (comparison == SEMI_MONTHLY || comparison == BI_WEEKLY) {
          result = 0;
        } else if (comparison == DAY || comparison == WEEK) {
          result = 1;
        } else {
          result = -1;
        }
        break;
      case BI_WEEKLY:
        if (comparison == SEMI_MONTHLY) {
          result = 0;
        } else if (comparison == DAY || comparison == WEEK) {
          result = 1;
        } else {
          result = -1;
        }
        break;
      case FISCAL_YEAR:
        if (comparison == YEAR) {
          result = 0;
        } else {
          result = 1;
        }
        break;
      case FISCAL_QUARTER:
        if (comparison == YEAR || comparison == FISCAL_YEAR) {
          result = -1;
        } else if (comparison == QUARTER) {
          result = 0;
        } else {
          result = 1;
        }
        break;
      case YEAR:
        if (comparison == FISCAL_YEAR) {
          result = 0;
        } else {
          result = 1;
        }
        break;
      case QUARTER:
        if (comparison == FISCAL_QUARTER) {
          result = 0;
        } else if (comparison == YEAR || comparison == FISCAL_YEAR) {
          result = -1;
        } else {
          result = 1;
        }
        break;
      case DAY:
        result = -1;
        break;
      default:
    }
    return result;
  }

	/**
	 * Inverse of the YEAR ratios: 12 gives MONTH, 26 gives BI_WEEKLY, and any count other than 1,
	 * 4, 12, 24 or 26 throws.
	 */
	public static MeasureUnit getByRatioFromYear(int ratio) {
		MeasureUnit retUnit;
		switch (ratio) {
			case 1:
				retUnit = MeasureUnit.YEAR;
				break;
			case 4:
				retUnit = MeasureUnit.QUARTER;
				break;
			case 12:
				retUnit = MeasureUnit.MONTH;
				break;
			case 24:
				retUnit = MeasureUnit.SEMI_MONTHLY;
				break;
			case 26:
				retUnit = MeasureUnit.BI_WEEKLY;
				break;
			default:
				throw new UnsupportedOperationException();
		}
		return retUnit;

	}
}
