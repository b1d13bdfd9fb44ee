package com.renmevel.util;

/**
 * The months of the year, numbered from 0 like java.util.Calendar and Date.getMonth(), each with
 * the label key of its name.
 */
public enum MonthEnum {

	/**
	 * Ids must stay 0 to 11 in calendar order. getById matches on them, and Calendar.MONTH uses
	 * the same numbers, so JANUARY is 0.
	 */
	JANUARY(0, "enum.month.january"),
	FEBRUARY(1, "enum.month.february"),
	MARCH(2, "enum.month.march"),
	APRIL(3, "enum.month.april"),
	MAY(4, "enum.month.may"),
	JUNE(5, "enum.month.june"),
	JULY(6, "enum.month.july"),
	AUGUST(7, "enum.month.august"),
	SEPTEMBER(8, "enum.month.september"),
	OCTOBER(9, "enum.month.october"),
	NOVEMBER(10, "enum.month.november"),
	DECEMBER(11, "enum.month.december");

	private final int id;
	private final String sdl;

	private MonthEnum(int id, String sdl) {
		this.id = id;
		this.sdl = sdl;
	}

	/**
	 * Label key of the month's name.
	 */
	public String getSdl() {
		return sdl;
	}

	/**
	 * The month with the given zero-based number; a number outside 0 to 11 gives null.
	 */
	public static MonthEnum getById(int id) {
		// A scan over the twelve values. No lookup table by id is kept.
		for (MonthEnum month : values()) {
			if (month.id == id) {
				return month;
			}
		}
		return null;
	}
}
