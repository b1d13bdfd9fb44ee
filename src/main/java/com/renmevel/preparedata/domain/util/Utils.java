package com.renmevel.preparedata.domain.util;

import com.renmevel.time.FiscalYear;

import java.util.Calendar;
import java.util.Date;

public class Utils {
	
	/**
	 * Reads the year and month of the given date in the default calendar and time zone, but the
	 * result is always null, so callers must handle null.
	 */
	public static FiscalYear fiscalYearFromStartMonth(Date startingMonth){
		Calendar cal = Calendar.getInstance();
		cal.setTime(startingMonth);
		int year = cal.get(Calendar.YEAR);
		int month = cal.get(Calendar.MONTH);
		
		// The fiscal year is not built yet; always returns null.
		return null;
	}
}
