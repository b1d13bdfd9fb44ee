package com.renmevel.util;

/**
 * Which parts of a date a selectable time shows.
 */
public enum DateFormat {

	/** Month, day and year. */
	MONTH_DAY_YEAR,

	/** Month and year. */
	MONTH_YEAR,

	/** Year only. */
	YEAR
}
