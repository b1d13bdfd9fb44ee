/*
 * Declares the lookups for system time settings: fiscal-year start months, pay-period type and
 * first end dates, first week end dates, fiscal month indexes and the year range.
 */
package com.renmevel.system.time;

import com.renmevel.budget.domain.MeasureUnit;
import com.renmevel.rules.domain.AbsoluteTimeSelection;

import java.util.Date;
import java.util.List;

public interface SystemTimeDAO
{
	public List<Date> getAllFiscalYearStartMonths();
	public MeasureUnit getPayPeriodType();
	public List<Date> getAllFirstPayPeriodEndDates();
	public List<Date> getAllFirstWeekEndDates();
	public int getFiscalMonthStartIndex();
	public int getFiscalMonthEndIndex();
	public Date getFirstPayPeriodEndDate();
	public Date getFirstWeekEndDate();
	public int getStartYear();
	public int getEndYear();
	int getSemiMonthlyStartIndex();
	/**
	 * The month-index overloads take either an AbsoluteTimeSelection or a plain Date.
	 */
	public int getFiscalMonthStartIndex(AbsoluteTimeSelection ats);
	public int getFiscalMonthStartIndex(Date timeValue);
	public int getFiscalMonthEndIndex(AbsoluteTimeSelection ats);
	public int getFiscalMonthEndIndex(Date timeValue);
	public Boolean isFiscalYearBoundedByCalendarYear(int FY);
	public AbsoluteTimeSelection getMostRecentlyLoaded(MeasureUnit measureUnit);
	/**
	 * Counts the periods of the given data frequency within the fiscal year of the selection.
	 */
	public int getNumberOfPeriodsInFiscalYear(AbsoluteTimeSelection ats, MeasureUnit dataFrequency);
	public Date getFiscalYearStartDate(Date timeValue);
	/**
	 * Declares a reset of the time-setting map held by the implementation.
	 */
	public void clearSystemTimeSettingMap();
}
