/*
 * Resolves time selections into concrete TimeInterval values and display labels, and builds the
 * period lists that time selectors offer. Resolution goes through TimeSelectionUtilBase. An
 * absolute selection resolves directly, while relative and aggregate selections are first anchored
 * to a source period derived from the book and panel selections. The label is then taken from the
 * interval's end date. The absolute-period generators move the caller's calStart Calendar forward
 * in place until it passes calEnd, so that Calendar cannot be reused without resetting it. The
 * relative generators return fixed menus, with to-date counts computed from the most recently
 * loaded period in SystemTimeDAO.
 */
package com.renmevel.util;

import com.renmevel.budget.domain.MeasureUnit;
import com.renmevel.domain.TimeAggregationIndicator;
import com.renmevel.rules.domain.AbsoluteTimeSelection;
import com.renmevel.rules.domain.AggregateTimeSelection;
import com.renmevel.rules.domain.RelativeTimeSelection;
import com.renmevel.rules.domain.TimeSelection;
import com.renmevel.system.time.SystemTimeDAO;
import com.renmevel.workflow.toolkit.Utility;
import com.domainlanguage.time.TimeInterval;

import java.lang.reflect.Field;
import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;

/**
 * Every method is static and the class has no fields, so nothing is kept between calls; the
 * caller's Calendar and Map arguments are the only state the methods change.
 */
public class TimeSelectionUtil {
	// Returns a TimeInterval that results from resolving the selector using the given book or scenario.
	// bookTimeSelection is used only when resolving selector relative to period/aggregate
	// of period, and selector being resolved, is a period/aggregate of period.
	public static TimeInterval calculateTimeInterval(SystemTimeDAO sysTimeDAO,
			TimeSelection bookTimeSelection, TimeSelection panelTimeSelection) {
		TimeInterval ti;
		// An absolute selection carries its own dates, so it is resolved without sysTimeDAO or
		// bookTimeSelection.
		if (panelTimeSelection instanceof AbsoluteTimeSelection) {
			// We already have an absolute time period
			ti = TimeSelectionUtilBase.resolveAbsoluteTimeSelection((AbsoluteTimeSelection)panelTimeSelection);
			return ti;
		}
		// For interval or aggregate, determine the source time period, which might be
		// either the relative to time from the workbook or the context of this analytic page.
		AbsoluteTimeSelection sourceTimeSelection =
			TimeSelectionUtilBase.determineSourceTimeSelectionForResolution(sysTimeDAO, bookTimeSelection, panelTimeSelection);
		// Both remaining branches resolve against the same sourceTimeSelection computed above.
		if (panelTimeSelection instanceof RelativeTimeSelection) {
			ti = TimeSelectionUtilBase.resolveRelativeTimeSelection(sysTimeDAO, sourceTimeSelection,
					(RelativeTimeSelection)panelTimeSelection);
			return ti;
		}
		// else we have an aggregate time period
		ti = TimeSelectionUtilBase.resolveAggregateTimeSelection(sysTimeDAO, sourceTimeSelection,
				(AggregateTimeSelection)panelTimeSelection);
		return ti;
	} 
	
	/**
	 * ts1 is passed as the book selection and ts2 as the panel selection. Every branch formats the
	 * end of the resolved interval, and ts2 alone decides which formatter is used.
	 */
	public static String getResolvedLabelForTimeSelection(SystemTimeDAO sysTimeDAO, TimeSelection ts1, TimeSelection ts2) {
		TimeInterval ti = calculateTimeInterval(sysTimeDAO, ts1, ts2);
		// Resolve the label
		if (ts2 instanceof com.renmevel.rules.domain.AggregateTimeSelection)
		{
			com.renmevel.rules.domain.AggregateTimeSelection t = (com.renmevel.rules.domain.AggregateTimeSelection) ts2;
			// A fiscal-year-to-date aggregate is checked before the increment tests, so it gets a
			// fiscal-year label whatever its increment is.
			if (t.getRollUpLevel() == TimeAggregationIndicator.FISCAL_YEAR_TO_DATE) {
				return getFiscalYearName(sysTimeDAO, ti.end().asJavaUtilDate());
			}
		}
		// The increment checks run in this order and the first match wins. For example, a MONTH
		// increment whose interval ends in June 2005 is labelled by getMonthName as the June month
		// name followed by 2005.
		if (ts2.getIncrement() == MeasureUnit.DAY) {
			return getDayName(ti.end().asJavaUtilDate());
		}
		if (ts2.getIncrement() == MeasureUnit.MONTH) {
			return getMonthName(ti.end().asJavaUtilDate());
		}
		if (ts2.getIncrement() == MeasureUnit.QUARTER) {			
			return TimeSelectionUtilBase.getFiscalQuarterName(sysTimeDAO, ti.end().asJavaUtilDate());
		}
		// A FISCAL_QUARTER increment is labelled with the fiscal quarter name from the DAO.
		if (ts2.getIncrement() == MeasureUnit.FISCAL_QUARTER) {			
			return TimeSelectionUtilBase.getFiscalQuarterName(sysTimeDAO, ti.end().asJavaUtilDate());
		}
		if (ts2.getIncrement() == MeasureUnit.FISCAL_YEAR) {			
			return getFiscalYearName(sysTimeDAO, ti.end().asJavaUtilDate());
		}
		// Any increment not matched above, such as YEAR or WEEK, falls through to the
		// calendar-year label.
		return getYearName(ti.end().asJavaUtilDate());
	}
	
	/**
	 * Uses the JVM default locale's SHORT date style, so the order and separators of day, month
	 * and year vary with the locale.
	 */
	public static String getDayName(Date date)
	{
		java.text.DateFormat shortFormat = SimpleDateFormat
				.getDateInstance(java.text.DateFormat.SHORT);
		return shortFormat.format(date);
	}
	
	/**
	 * Builds a "Month Year" label from the default locale's full month names. Calendar.MONTH is
	 * 0-based, which matches the index into getMonths(), so a date in June 2005 yields the June
	 * name, a space and 2005.
	 */
	public static String getMonthName(Date date)
	{
		Calendar calDate = Calendar.getInstance();
		calDate.setTime(date);
		
		DateFormatSymbols dfs = new DateFormatSymbols();
		return dfs.getMonths()[calDate.get(Calendar.MONTH)] + " "
				+ calDate.get(Calendar.YEAR);
	}
	
	public static String getYearName(Date date)
	{
		return DateUtil.getYearAsString(date);
	}
	
	/**
	 * Uses the DAO-based getFiscalYear, so a fiscal year is named by the calendar year in which it
	 * ends.
	 */
	public static String getFiscalYearName(SystemTimeDAO sysTimeDAO, Date date)
	{
		Integer fy = new Integer(getFiscalYear(sysTimeDAO, date));
		return fy.toString();
	}
	
	/**
	 * Returns null for a null date, and a null or empty pattern falls back to the default locale's
	 * MEDIUM date format. Otherwise patternString is first tried as the name of a public field of
	 * Utility, whose String value becomes the pattern. Only if that lookup fails is patternString
	 * used as a literal SimpleDateFormat pattern.
	 */
	public static String dateToStringFormat(Date incomingDate, String patternString)
	{
		SimpleDateFormat dateformat ;
		if((incomingDate==null)){
			return null;
		}
		if (patternString == null  || patternString.equals(""))
		{
			dateformat = (SimpleDateFormat)  SimpleDateFormat.getDateInstance(SimpleDateFormat.MEDIUM);
		}
		else
		{
			try
			{
				// getField sees only public fields, inherited ones included; any other name throws
				// NoSuchFieldException and drops to the literal-pattern branch.
				Field formatField = Utility.class.getField(patternString);

				// An instance is passed so an instance field can be read; for a static field it is
				// ignored. A field holding a non-String value throws ClassCastException, which is
				// not caught here.
				String parseValue = (String) formatField.get(new Utility());
				dateformat = new SimpleDateFormat(parseValue);
			}
			catch (NoSuchFieldException nsfe)
			{
				// A literal pattern that SimpleDateFormat rejects throws IllegalArgumentException
				// to the caller.
				dateformat = new SimpleDateFormat(patternString);
			}
			catch (IllegalAccessException iae)
			{
				dateformat = new SimpleDateFormat(patternString);
			}
		}

		return dateformat.format(incomingDate);
	}
	
	/**
	 * Names the fiscal year by the calendar year it ends in, using the DAO's 0-based fiscal start
	 * month. For example, with start index 6 (July), both August 2005 and March 2006 give 2006.
	 */
	public static int getFiscalYear(SystemTimeDAO sysTimeDAO, Date currentDate)
	{
		Calendar cal = Calendar.getInstance();
		cal.setTime(currentDate);
		int startYear = cal.get(Calendar.YEAR);
		int startMonth = cal.get(Calendar.MONTH);
		// The DAO is asked for the start month of currentDate itself, so the start month can
		// depend on the date.
		int fiscalStartMonth = sysTimeDAO.getFiscalMonthStartIndex(currentDate);
		
		// A start index of 0 means January, so the fiscal year equals the calendar year. Without
		// this branch every month would satisfy startMonth >= 0 and return the following year.
		if(fiscalStartMonth == 0)
			return startYear;	
		else if(startMonth < fiscalStartMonth)
			return startYear;
		else
			return (startYear+1);
	}
	
	/**
	 * This overload names a fiscal year by the calendar year it starts in, as FiscalYear does:
	 * with fiscalStartMonth 6, August 2005 and March 2006 both yield 2005. The DAO-based overload
	 * names it by the year it ends in instead. Callers must not swap one overload for the other
	 * without checking which labelling they expect.
	 */
	public static int getFiscalYear(Date currentDate, int fiscalStartMonth)
	{
		Calendar cal = Calendar.getInstance();
		cal.setTime(currentDate);
		int startYear = cal.get(Calendar.YEAR);
		int startMonth = cal.get(Calendar.MONTH);
		
		if(fiscalStartMonth == 0)
			return startYear;	
		else if(startMonth < fiscalStartMonth)
			return (startYear-1);
		else
			return startYear;
	}

    /**
     * Doubles the 0-based fiscal month offset, and subtracts one when the day of month is before
     * the DAO's semi-monthly start day. For example, with start day 16 and offset 3, this gives 6
     * on the 20th and 5 on the 5th.
     */
    public static int getSemiMonthOfFiscalYear(SystemTimeDAO sysTimeDAO, Date currentDate)
    {
        Calendar cal = Calendar.getInstance();
        cal.setTime(currentDate);
        int dayOfMonth = cal.get(Calendar.DAY_OF_MONTH);
        int monthsFYTD = getMonthOfFiscalYear(sysTimeDAO, currentDate);
        if (dayOfMonth >= sysTimeDAO.getSemiMonthlyStartIndex())
        {
            return 2 * monthsFYTD;
        }
        else
            return ((2 * monthsFYTD) - 1); 
    }

    /**
     * Returns the 0-based offset of the date's month from the DAO's fiscal start month; for a
     * start index in 0 to 11 the result also lies in 0 to 11. For example, with start 6 (July),
     * March gives 12 - (6 - 2) = 8, September gives 2 and July gives 0.
     */
    public static int getMonthOfFiscalYear(SystemTimeDAO sysTimeDAO, Date currentDate)
    {
        Calendar cal = Calendar.getInstance();
        cal.setTime(currentDate);

        int month = cal.get(Calendar.MONTH);
        int fiscalStartMonth = sysTimeDAO.getFiscalMonthStartIndex(currentDate);
        // earlier the month, greater the period
        if (month < fiscalStartMonth)
        {
            return 12 - (fiscalStartMonth - month);
        }
        else
            return (month - fiscalStartMonth);
    }

    /**
     * Uses the same doubling rule as getSemiMonthOfFiscalYear, but on the 0-based calendar month
     * from getMonthOfYear. For example, with start day 16, this gives 4 on March 20 and 3 on March
     * 5.
     */
    public static int getSemiMonthOfYear(SystemTimeDAO sysTimeDAO, Date currentDate)
    {
        Calendar cal = Calendar.getInstance();
        cal.setTime(currentDate);
        int dayOfMonth = cal.get(Calendar.DAY_OF_MONTH);
        int monthsYTD = getMonthOfYear(currentDate);
        if (dayOfMonth >= sysTimeDAO.getSemiMonthlyStartIndex())
        {
            return 2 * monthsYTD;
        }
        else
            return ((2 * monthsYTD) - 1); 
    }

    /**
     * Returns Calendar.MONTH as is, so January is 0 and December is 11.
     */
    public static int getMonthOfYear(Date currentDate)
	{
		Calendar cal = Calendar.getInstance();
		cal.setTime(currentDate);
			
		return cal.get(Calendar.MONTH);			
	}
    
    /**
     * Returns Calendar's 1-based day of month in the default time zone.
     */
    public static int getDayOfMonth(SystemTimeDAO sysTimeDAO, Date currentDate)
    {
        Calendar cal = Calendar.getInstance();
        cal.setTime(currentDate);
            
        return cal.get(Calendar.DAY_OF_MONTH);            
    }
	
	/**
	 * Uses the same arithmetic as the DAO overload, but the caller supplies the 0-based fiscal
	 * start month.
	 */
	public static int getMonthOfFiscalYear(Date currentDate, int fiscalStartMonth)
    {
		Calendar cal = Calendar.getInstance();
		cal.setTime(currentDate);
		
		int month = cal.get(Calendar.MONTH);						
		// earlier the month, greater the period
		if(month < fiscalStartMonth)
		{
			return (12 - (fiscalStartMonth - month));				
		}	
		else	
			return (month - fiscalStartMonth);
    }
	
	/**
	 * Appends to the MONTH list rather than replacing it, and the map must already hold that list.
	 */
	public static void setAbsoluteMonthValues(Calendar calStart, Calendar calEnd, 
            Map<MeasureUnit, List<AbsoluteTimeSelection>> absoluteValueMapForSelector)
	{
		List<AbsoluteTimeSelection> absoluteTimeSelections = getAbsoluteMonthValuesByDateRange(calStart, calEnd);
		absoluteValueMapForSelector.get(MeasureUnit.MONTH).addAll(absoluteTimeSelections);
	}

    /**
     * Emits whole months from calStart through calEnd inclusive; a month starting exactly at
     * calEnd (by Calendar.equals) is still added. Each month ends 1 ms before the next start and
     * is labelled by getMonthName of its start. For example, 1 Jan 00:00 yields 1 Jan to 31 Jan
     * 23:59:59.999, and the next month starts 1 Feb.
     */
    public static List<AbsoluteTimeSelection> getAbsoluteMonthValuesByDateRange(Calendar calStart, Calendar calEnd)
    {
        List<AbsoluteTimeSelection> absoluteTimeSelections = new ArrayList<AbsoluteTimeSelection>();
        // tempCal is the caller's calStart, not a copy, so afterwards the caller's Calendar sits
        // at the first month start after calEnd.
        Calendar tempCal = calStart;
        while (tempCal.before(calEnd) || tempCal.equals(calEnd))
        {
            Date startDate = tempCal.getTime();
            tempCal.add(Calendar.MONTH, 1);
            // add(MONTH, 1) clamps the day to the target month's length, so a start on the 31st
            // drifts. For example, 31 Jan 2005 steps to 28 Feb, and every later month then starts
            // on the 28th.
            tempCal.add(Calendar.MILLISECOND, -1);
            Date endDate = tempCal.getTime();

            AbsoluteTimeSelection absTime = new AbsoluteTimeSelection(
                    MeasureUnit.MONTH, startDate, endDate, 
                    getMonthName(startDate));
            absoluteTimeSelections.add(absTime);
            // Adds back the millisecond so the next month starts exactly where this month's step
            // landed.
            tempCal.add(Calendar.MILLISECOND, 1);                            

        }
        return absoluteTimeSelections;
    }

    /**
     * Appends the three single-month choices to the map's existing MONTH list.
     */
    public static void setRelativeMonthValuesForSingleSelector(Map<MeasureUnit, List<RelativeTimeSelection>> relativePeriodMapForSingleSelector)
    {
        List<RelativeTimeSelection> relTimeSelectionsForSingleSelector = getRelativeMonthValuesForSingleSelector();
        relativePeriodMapForSingleSelector.get(MeasureUnit.MONTH).addAll(relTimeSelectionsForSingleSelector);
    }
    
    /**
     * The middle argument runs -1, 0, 1 in that order, each with a count of 1, and callers get the
     * list in that order.
     */
    public static List<RelativeTimeSelection> getRelativeMonthValuesForSingleSelector()
    {
        List<RelativeTimeSelection> relativeTimeSelections = new ArrayList<RelativeTimeSelection>();
                
        relativeTimeSelections.add(new RelativeTimeSelection(MeasureUnit.MONTH,-1,1));
        relativeTimeSelections.add(new RelativeTimeSelection(MeasureUnit.MONTH,0,1));
        relativeTimeSelections.add(new RelativeTimeSelection(MeasureUnit.MONTH,1,1));
        
        return relativeTimeSelections;
    }
    
    /**
     * Anchors the to-date counts at the start of the most recently loaded month. The fourth
     * getToDateDuration argument is true for the fiscal count and false for the calendar count,
     * and the two results feed the last two menu entries.
     */
    public static void setRelativeMonthValuesForMultiSelector(SystemTimeDAO sysTimeDAO, 
            Map<MeasureUnit, List<RelativeTimeSelection>> relativePeriodMapForMultiSelector)
    {
        Date currentMonthDate = sysTimeDAO.getMostRecentlyLoaded(MeasureUnit.MONTH).getStartDate();
        
        int monthsFYTD = TimeSelectionUtilBase.getToDateDuration(sysTimeDAO, MeasureUnit.MONTH,currentMonthDate, true);
        int monthsYTD = TimeSelectionUtilBase.getToDateDuration(sysTimeDAO, MeasureUnit.MONTH,currentMonthDate, false);
        
        List<RelativeTimeSelection> relTimeSelectionsForMultiSelector = getRelativeMonthValuesForMultiSelector(monthsFYTD, monthsYTD);
        relativePeriodMapForMultiSelector.get(MeasureUnit.MONTH).addAll(relTimeSelectionsForMultiSelector);
    }

    /**
     * Builds the month menu in a fixed order. First come counts 24 down to 1 with -1, then 0, then
     * CURRENT_OF_PRIOR_YEAR, then counts 1 up to 24 with 1. Last come the fiscal to-date entry
     * (final flag true) and the calendar one (final flag false).
     */
    public static List<RelativeTimeSelection> getRelativeMonthValuesForMultiSelector(int monthsFYTD, int monthsYTD)
    {
        List<RelativeTimeSelection> relativeTimeSelections = new ArrayList<RelativeTimeSelection>();
        
        relativeTimeSelections.add(new RelativeTimeSelection(MeasureUnit.MONTH,-1,24));
        relativeTimeSelections.add(new RelativeTimeSelection(MeasureUnit.MONTH,-1,18));
        relativeTimeSelections.add(new RelativeTimeSelection(MeasureUnit.MONTH,-1,12));
        relativeTimeSelections.add(new RelativeTimeSelection(MeasureUnit.MONTH,-1,6));
        relativeTimeSelections.add(new RelativeTimeSelection(MeasureUnit.MONTH,-1,3));
        relativeTimeSelections.add(new RelativeTimeSelection(MeasureUnit.MONTH,-1,2));
        relativeTimeSelections.add(new RelativeTimeSelection(MeasureUnit.MONTH,-1,1));
        relativeTimeSelections.add(new RelativeTimeSelection(MeasureUnit.MONTH,0,1));
        relativeTimeSelections.add(new RelativeTimeSelection(MeasureUnit.MONTH,RelativeTimeSelection.CURRENT_OF_PRIOR_YEAR,1));
        relativeTimeSelections.add(new RelativeTimeSelection(MeasureUnit.MONTH,1,1));
        relativeTimeSelections.add(new RelativeTimeSelection(MeasureUnit.MONTH,1,2));
        relativeTimeSelections.add(new RelativeTimeSelection(MeasureUnit.MONTH,1,3));
        relativeTimeSelections.add(new RelativeTimeSelection(MeasureUnit.MONTH,1,6));
        relativeTimeSelections.add(new RelativeTimeSelection(MeasureUnit.MONTH,1,12));
        relativeTimeSelections.add(new RelativeTimeSelection(MeasureUnit.MONTH,1,18));
        relativeTimeSelections.add(new RelativeTimeSelection(MeasureUnit.MONTH,1,24));
        relativeTimeSelections.add(new RelativeTimeSelection(MeasureUnit.MONTH,0,monthsFYTD, true, true));
        relativeTimeSelections.add(new RelativeTimeSelection(MeasureUnit.MONTH,0,monthsYTD, true, false));
        
        return relativeTimeSelections;
    }
    
	
    /**
     * Follows the same three-choice pattern as the month single selector, appended to the existing
     * FISCAL_QUARTER list.
     */
    public static void setRelativeFiscalQuarterValuesForSingleSelector(Map<MeasureUnit, List<RelativeTimeSelection>> relativePeriodMapForSingleSelector)
    {
        List<RelativeTimeSelection> relTimeSelectionsForSingleSelector = getRelativeFiscalQuarterValuesForSingleSelector();
        relativePeriodMapForSingleSelector.get(MeasureUnit.FISCAL_QUARTER).addAll(relTimeSelectionsForSingleSelector);
    }
    
    public static List<RelativeTimeSelection> getRelativeFiscalQuarterValuesForSingleSelector()
    {
        List<RelativeTimeSelection> relativeTimeSelections = new ArrayList<RelativeTimeSelection>();
                        
        relativeTimeSelections.add(new RelativeTimeSelection(MeasureUnit.FISCAL_QUARTER, -1, 1));
        relativeTimeSelections.add(new RelativeTimeSelection(MeasureUnit.FISCAL_QUARTER, 0, 1));
        relativeTimeSelections.add(new RelativeTimeSelection(MeasureUnit.FISCAL_QUARTER, 1, 1));
        
        return relativeTimeSelections;
    }
    
    /**
     * Reads the latest loaded month and its to-date counts exactly as the month variant does, then
     * appends the built menu to the FISCAL_QUARTER list.
     */
    public static void setRelativeFiscalQuarterValuesForMultiSelector(SystemTimeDAO sysTimeDAO, 
            Map<MeasureUnit, List<RelativeTimeSelection>> relativePeriodMapForMultiSelector)
    {
        Date currentMonthDate = sysTimeDAO.getMostRecentlyLoaded(MeasureUnit.MONTH).getStartDate();
        
        int monthsFYTD = TimeSelectionUtilBase.getToDateDuration(sysTimeDAO, MeasureUnit.MONTH,currentMonthDate, true);
        int monthsYTD = TimeSelectionUtilBase.getToDateDuration(sysTimeDAO, MeasureUnit.MONTH,currentMonthDate, false);
        
        List<RelativeTimeSelection> relTimeSelectionsForMultiSelector = getRelativeFiscalQuarterValuesForMultiSelector(monthsFYTD, monthsYTD);
        relativePeriodMapForMultiSelector.get(MeasureUnit.FISCAL_QUARTER).addAll(relTimeSelectionsForMultiSelector);
    }

    /**
     * The fiscal-quarter menu has a fixed order: counts 12 down to 1 with -1, then 0, then
     * CURRENT_OF_PRIOR_YEAR, then counts 1 up to 12 with 1.
     */
    public static List<RelativeTimeSelection> getRelativeFiscalQuarterValuesForMultiSelector(int monthsFYTD, int monthsYTD)
    {
        List<RelativeTimeSelection> relativeTimeSelections = new ArrayList<RelativeTimeSelection>();
        
        relativeTimeSelections.add(new RelativeTimeSelection(MeasureUnit.FISCAL_QUARTER,-1,12));
        relativeTimeSelections.add(new RelativeTimeSelection(MeasureUnit.FISCAL_QUARTER,-1,8));
        relativeTimeSelections.add(new RelativeTimeSelection(MeasureUnit.FISCAL_QUARTER,-1,6));
        relativeTimeSelections.add(new RelativeTimeSelection(MeasureUnit.FISCAL_QUARTER,-1,4));
        relativeTimeSelections.add(new RelativeTimeSelection(MeasureUnit.FISCAL_QUARTER,-1,3));
        relativeTimeSelections.add(new RelativeTimeSelection(MeasureUnit.FISCAL_QUARTER,-1,2));
        relativeTimeSelections.add(new RelativeTimeSelection(MeasureUnit.FISCAL_QUARTER,-1,1));
        relativeTimeSelections.add(new RelativeTimeSelection(MeasureUnit.FISCAL_QUARTER,0,1));
        relativeTimeSelections.add(new RelativeTimeSelection(MeasureUnit.FISCAL_QUARTER,RelativeTimeSelection.CURRENT_OF_PRIOR_YEAR,1));
        relativeTimeSelections.add(new RelativeTimeSelection(MeasureUnit.FISCAL_QUARTER,1,1));
        relativeTimeSelections.add(new RelativeTimeSelection(MeasureUnit.FISCAL_QUARTER,1,2));
        relativeTimeSelections.add(new RelativeTimeSelection(MeasureUnit.FISCAL_QUARTER,1,3));
        relativeTimeSelections.add(new RelativeTimeSelection(MeasureUnit.FISCAL_QUARTER,1,4));
        relativeTimeSelections.add(new RelativeTimeSelection(MeasureUnit.FISCAL_QUARTER,1,6));
        relativeTimeSelections.add(new RelativeTimeSelection(MeasureUnit.FISCAL_QUARTER,1,8));
        relativeTimeSelections.add(new RelativeTimeSelection(MeasureUnit.FISCAL_QUARTER,1,12));
        
        return relativeTimeSelections;
    }
	
	/**
	 * Replaces the WEEK list by clearing it before adding the new weeks, whereas the month,
	 * quarter, day and year setters append.
	 */
	public static void setAbsoluteWeekValues(Calendar calStart, Calendar calEnd,
			Map<MeasureUnit, List<AbsoluteTimeSelection>> absoluteValueMapForSelector)
	{
		List<AbsoluteTimeSelection> absoluteTimeSelections = getAbsoluteWeekValuesByDateRange(calStart, calEnd);
		absoluteValueMapForSelector.get(MeasureUnit.WEEK).clear();			
		absoluteValueMapForSelector.get(MeasureUnit.WEEK).addAll(absoluteTimeSelections);
	}
	
	/**
	 * Replaces the WEEK list the same way, but week numbering continues from the given counter.
	 */
	public static void setAbsoluteWeekValues(int counter, Calendar calStart, Calendar calEnd,
			Map<MeasureUnit, List<AbsoluteTimeSelection>> absoluteValueMapForSelector)
	{
		List<AbsoluteTimeSelection> absoluteTimeSelections = getAbsoluteWeekValuesByDateRange(counter, calStart, calEnd);
		absoluteValueMapForSelector.get(MeasureUnit.WEEK).clear();			
		absoluteValueMapForSelector.get(MeasureUnit.WEEK).addAll(absoluteTimeSelections);
	}
    
	/**
	 * Emits 7-day weeks, each ending 1 ms before the next start, while calStart is strictly before
	 * calEnd, so a week starting exactly at calEnd is not emitted. counter numbers the weeks from
	 * 1 and is passed with the week's end date to TimeSelectionUtilBase.getWeek for the label.
	 */
	public static List<AbsoluteTimeSelection> getAbsoluteWeekValuesByDateRange(Calendar calStart, Calendar calEnd)
	{
		List<AbsoluteTimeSelection> absoluteTimeSelections = new ArrayList<AbsoluteTimeSelection>();	
		int counter = 0;
		while(calStart.before(calEnd))
		{
			counter++;
			Date startDate = calStart.getTime();
			int startYear = calStart.get(Calendar.YEAR);
			calStart.add(Calendar.DAY_OF_YEAR, 7);
			calStart.add(Calendar.MILLISECOND, -1);			
			int endYear = calStart.get(Calendar.YEAR);
			Date endDate = calStart.getTime();
						
			AbsoluteTimeSelection absTime = new AbsoluteTimeSelection(
					MeasureUnit.WEEK, startDate, endDate,
					TimeSelectionUtilBase.getWeek(endDate, counter));
			// A week whose start and end fall in different calendar years keeps its current
			// number, but counter is reset. For example, a week from 29 Dec to 4 Jan keeps its
			// number, and the week after it is labelled with counter 1.
			if(startYear != endYear)
				counter = 0;
			absoluteTimeSelections.add(absTime);	
			calStart.add(Calendar.MILLISECOND, 1);
		}
		
		return absoluteTimeSelections;
	}
	
	/**
	 * counter is the number of the week before calStart, so passing 50 labels the first two weeks
	 * 51 and 52.
	 */
	public static List<AbsoluteTimeSelection> getAbsoluteWeekValuesByDateRange(int counter, Calendar calStart, Calendar calEnd)
	{
		List<AbsoluteTimeSelection> absoluteTimeSelections = new ArrayList<AbsoluteTimeSelection>();		
		while(calStart.before(calEnd))
		{
			counter++;
			Date startDate = calStart.getTime();
			
			calStart.add(Calendar.DAY_OF_YEAR, 7);
			calStart.add(Calendar.MILLISECOND, -1);			
									
			Date endDate = calStart.getTime();
						
			AbsoluteTimeSelection absTime = new AbsoluteTimeSelection(
					MeasureUnit.WEEK, startDate, endDate,
					TimeSelectionUtilBase.getWeek(endDate, counter));
			// Numbering wraps after 52 whatever the calendar year: the 52nd week keeps 52 and the
			// next one gets 1.
			if(counter == 52)
				counter = 0;
			absoluteTimeSelections.add(absTime);	
			calStart.add(Calendar.MILLISECOND, 1);
		}
		
		return absoluteTimeSelections;
	}
	
	/**
	 * Replaces the SEMI_MONTHLY list with the generated half-months.
	 */
	public static void setAbsoluteSemiMonthlyValues(Calendar calStart, Calendar calEnd, 
			Map<MeasureUnit, List<AbsoluteTimeSelection>> absoluteValueMapForSelector) {
		List<AbsoluteTimeSelection> absoluteTimeSelections = 
			TimeSelectionUtil.getAbsoluteSemiMonthlyValuesByDateRange(calStart, calEnd);
		absoluteValueMapForSelector.get(MeasureUnit.SEMI_MONTHLY).clear();			
		absoluteValueMapForSelector.get(MeasureUnit.SEMI_MONTHLY).addAll(absoluteTimeSelections);		
	}	
	/**
	 * Splits each month into halves chosen by counter parity, not by the date, so calStart must
	 * fall on the 1st of a month. Odd counters end at day 16 minus 1 ms, and even counters end at
	 * the first of the next month minus 1 ms. For example, 1 Jan 00:00 gives 1 Jan to 15 Jan
	 * 23:59:59.999, then 16 Jan to 31 Jan 23:59:59.999, then 1 Feb.
	 */
	public static List<AbsoluteTimeSelection> getAbsoluteSemiMonthlyValuesByDateRange(Calendar calStart, Calendar calEnd) {
		List<AbsoluteTimeSelection> absoluteTimeSelections = new ArrayList<AbsoluteTimeSelection>();	
		int counter = 0;
		while(calStart.before(calEnd)) {
			counter++;
			Date startDate = calStart.getTime();
			int startYear = calStart.get(Calendar.YEAR);
			// The month is added before the day is set to 1, so the subtraction lands on the last
			// millisecond of the month in which this half began. For example, from 16 Feb 2008 the
			// half ends 29 Feb 23:59:59.999.
			if((counter % 2) == 0){
				calStart.add(Calendar.MONTH, 1);
				calStart.set(Calendar.DAY_OF_MONTH, 1);
				calStart.add(Calendar.MILLISECOND, -1);	
			}
			else
			{
				// Setting the day keeps the time of day, so a start that is not at midnight shifts
				// both boundaries by that time.
				calStart.set(Calendar.DAY_OF_MONTH, 16);
				calStart.add(Calendar.MILLISECOND, -1);			
			}
			
			int endYear = calStart.get(Calendar.YEAR);
			Date endDate = calStart.getTime();									
			AbsoluteTimeSelection absTime = new AbsoluteTimeSelection(
					MeasureUnit.SEMI_MONTHLY, startDate, endDate,
					TimeSelectionUtilBase.getSemiMonthly(endDate, counter));
			// counter resets only when a half-month's start and end years differ, and that half is
			// still labelled with its old number.
			if(startYear != endYear)
				counter = 0;
			calStart.add(Calendar.MILLISECOND, 1);
			absoluteTimeSelections.add(absTime);				
		}
		
		return absoluteTimeSelections;
	}	
	
	/**
	 * Appends three single-choice semi-month selections to the existing SEMI_MONTHLY list.
	 */
	public static void setRelativeSemiMonthValuesForSingleSelector(Map<MeasureUnit, List<RelativeTimeSelection>> relativePeriodMapForSingleSelector) {
        List<RelativeTimeSelection> relTimeSelectionsForSingleSelector = TimeSelectionUtil.getRelativeSemiMonthValuesForSingleSelector();
        relativePeriodMapForSingleSelector.get(MeasureUnit.SEMI_MONTHLY).addAll(relTimeSelectionsForSingleSelector);
	}	
	public static List<RelativeTimeSelection> getRelativeSemiMonthValuesForSingleSelector(){
        List<RelativeTimeSelection> relativeTimeSelections = new ArrayList<RelativeTimeSelection>();
        relativeTimeSelections.add(new RelativeTimeSelection(MeasureUnit.SEMI_MONTHLY,-1,1));
        relativeTimeSelections.add(new RelativeTimeSelection(MeasureUnit.SEMI_MONTHLY,0,1));
        relativeTimeSelections.add(new RelativeTimeSelection(MeasureUnit.SEMI_MONTHLY,1,1));
        return relativeTimeSelections;
	}	
	
	/**
	 * Anchors both to-date counts, fiscal (true) and calendar (false), at the start of the latest
	 * loaded semi-month; they become the last two menu entries.
	 */
	public static void setRelativeSemiMonthValuesForMultiSelector(SystemTimeDAO sysTimeDAO,
			Map<MeasureUnit, List<RelativeTimeSelection>> relativePeriodMapForMultiSelector) {
        Date currentSemiMonthDate = sysTimeDAO.getMostRecentlyLoaded(MeasureUnit.SEMI_MONTHLY).getStartDate();        
        int semiMonthsFYTD = TimeSelectionUtilBase.getToDateDuration(sysTimeDAO, MeasureUnit.SEMI_MONTHLY, currentSemiMonthDate, true);
        int semiMonthsYTD = TimeSelectionUtilBase.getToDateDuration(sysTimeDAO, MeasureUnit.SEMI_MONTHLY, currentSemiMonthDate, false);
        List<RelativeTimeSelection> relTimeSelectionsForMultiSelector = TimeSelectionUtil.getRelativeSemiMonthValuesForMultiSelector(semiMonthsFYTD, semiMonthsYTD);
        relativePeriodMapForMultiSelector.get(MeasureUnit.SEMI_MONTHLY).addAll(relTimeSelectionsForMultiSelector);		
	}
	/**
	 * The semi-month menu has a fixed order: counts 24 down to 1 with -1, then 0, then counts 1 up
	 * to 24 with 1, then the fiscal and calendar to-date entries. It contains no
	 * CURRENT_OF_PRIOR_YEAR entry.
	 */
	public static List<RelativeTimeSelection> getRelativeSemiMonthValuesForMultiSelector(int semiMonthsFYTD, int semiMonthsYTD){
        List<RelativeTimeSelection> relativeTimeSelections = new ArrayList<RelativeTimeSelection>();        
        relativeTimeSelections.add(new RelativeTimeSelection(MeasureUnit.SEMI_MONTHLY,-1,24));
        relativeTimeSelections.add(new RelativeTimeSelection(MeasureUnit.SEMI_MONTHLY,-1,12));
        relativeTimeSelections.add(new RelativeTimeSelection(MeasureUnit.SEMI_MONTHLY,-1,8));
        relativeTimeSelections.add(new RelativeTimeSelection(MeasureUnit.SEMI_MONTHLY,-1,6));
        relativeTimeSelections.add(new RelativeTimeSelection(MeasureUnit.SEMI_MONTHLY,-1,4));
        relativeTimeSelections.add(new RelativeTimeSelection(MeasureUnit.SEMI_MONTHLY,-1,2));
        relativeTimeSelections.add(new RelativeTimeSelection(MeasureUnit.SEMI_MONTHLY,-1,1));
        relativeTimeSelections.add(new RelativeTimeSelection(MeasureUnit.SEMI_MONTHLY,0,1));
        relativeTimeSelections.add(new RelativeTimeSelection(MeasureUnit.SEMI_MONTHLY,1,1));
        relativeTimeSelections.add(new RelativeTimeSelection(MeasureUnit.SEMI_MONTHLY,1,2));
        relativeTimeSelections.add(new RelativeTimeSelection(MeasureUnit.SEMI_MONTHLY,1,4));
        relativeTimeSelections.add(new RelativeTimeSelection(MeasureUnit.SEMI_MONTHLY,1,6));
        relativeTimeSelections.add(new RelativeTimeSelection(MeasureUnit.SEMI_MONTHLY,1,8));
        relativeTimeSelections.add(new RelativeTimeSelection(MeasureUnit.SEMI_MONTHLY,1,12));
        relativeTimeSelections.add(new RelativeTimeSelection(MeasureUnit.SEMI_MONTHLY,1,24));
        relativeTimeSelections.add(new RelativeTimeSelection(MeasureUnit.SEMI_MONTHLY,0,semiMonthsFYTD, true, true));
        relativeTimeSelections.add(new RelativeTimeSelection(MeasureUnit.SEMI_MONTHLY,0,semiMonthsYTD, true, false));
        return relativeTimeSelections;
	}	
	/**
	 * Replaces the BI_WEEKLY list; the counter overload below does the same, with numbering that
	 * continues from the caller's counter.
	 */
	public static void setAbsoluteBiWeeklyValues(Calendar calStart, Calendar calEnd,
			Map<MeasureUnit, List<AbsoluteTimeSelection>> absoluteValueMapForSelector)
	{
		List<AbsoluteTimeSelection> absoluteTimeSelections = getAbsoluteBiWeeklyValuesByDateRange(calStart, calEnd);
		absoluteValueMapForSelector.get(MeasureUnit.BI_WEEKLY).clear();			
		absoluteValueMapForSelector.get(MeasureUnit.BI_WEEKLY).addAll(absoluteTimeSelections);
	}	
	public static void setAbsoluteBiWeeklyValues(int counter, Calendar calStart, Calendar calEnd,
			Map<MeasureUnit, List<AbsoluteTimeSelection>> absoluteValueMapForSelector)
	{
		List<AbsoluteTimeSelection> absoluteTimeSelections = getAbsoluteBiWeeklyValuesByDateRange(counter, calStart, calEnd);
		absoluteValueMapForSelector.get(MeasureUnit.BI_WEEKLY).clear();			
		absoluteValueMapForSelector.get(MeasureUnit.BI_WEEKLY).addAll(absoluteTimeSelections);
	}    
	/**
	 * Each period ends at its start plus 13 days, at the same time of day, and the next period
	 * starts one day after that end. For example, 1 Jan 00:00 gives an end of 14 Jan 00:00 and a
	 * next start of 15 Jan 00:00.
	 */
	public static List<AbsoluteTimeSelection> getAbsoluteBiWeeklyValuesByDateRange(Calendar calStart, Calendar calEnd)
	{
		List<AbsoluteTimeSelection> absoluteTimeSelections = new ArrayList<AbsoluteTimeSelection>();	
		int counter = 0;
		while(calStart.before(calEnd))
		{
			counter++;
			Date startDate = calStart.getTime();
			int startYear = calStart.get(Calendar.YEAR);
			calStart.add(Calendar.DAY_OF_YEAR, 13);		
			int endYear = calStart.get(Calendar.YEAR);
			Date endDate = calStart.getTime();						
			AbsoluteTimeSelection absTime = new AbsoluteTimeSelection(
					MeasureUnit.BI_WEEKLY, startDate, endDate,
					TimeSelectionUtilBase.getBiWeekly(endDate, counter));
			// As with weeks, a period that spans two calendar years resets counter, so the next
			// period is labelled 1.
			if(startYear != endYear)
				counter = 0;
			absoluteTimeSelections.add(absTime);	
			calStart.add(Calendar.DAY_OF_YEAR, 1);
		}		
		return absoluteTimeSelections;
	}	
	/**
	 * Emits 14-day periods, each ending 1 ms before the next start. counter continues from the
	 * caller's value and wraps after 26, so passing 25 labels the periods 26, then 1.
	 */
	public static List<AbsoluteTimeSelection> getAbsoluteBiWeeklyValuesByDateRange(int counter, Calendar calStart, Calendar calEnd){
		List<AbsoluteTimeSelection> absoluteTimeSelections = new ArrayList<AbsoluteTimeSelection>();		
		while(calStart.before(calEnd))
		{
			counter++;
			Date startDate = calStart.getTime();
			calStart.get(Calendar.YEAR);
			calStart.add(Calendar.DAY_OF_YEAR, 14);
			calStart.add(Calendar.MILLISECOND, -1);			
			calStart.get(Calendar.YEAR);
			Date endDate = calStart.getTime();						
			AbsoluteTimeSelection absTime = new AbsoluteTimeSelection(
					MeasureUnit.BI_WEEKLY, startDate, endDate,
					TimeSelectionUtilBase.getBiWeekly(endDate, counter));
			if(counter == 26)
				counter = 0;
			absoluteTimeSelections.add(absTime);	
			calStart.add(Calendar.MILLISECOND, 1);
		}		
		return absoluteTimeSelections;		
	}	
	
	// Fiscal Quarter
	public static void setAbsoluteFiscalQuarterValues(SystemTimeDAO sysTimeDAO, Calendar calStart, Calendar calEnd, 
			Map<MeasureUnit, List<AbsoluteTimeSelection>> absoluteValueMapForSelector)
	{
		// Appends to the FISCAL_QUARTER list. Quarters are cut every three months from calStart,
		// so they line up with fiscal quarters only when calStart is on a fiscal quarter start.
		List<AbsoluteTimeSelection> absoluteTimeSelections = getAbsoluteFiscalQuarterValuesByDateRange(sysTimeDAO, calStart, calEnd);
		absoluteValueMapForSelector.get(MeasureUnit.FISCAL_QUARTER).addAll(absoluteTimeSelections);
	}
	
    /**
     * Each quarter spans three months, ends 1 ms before the next start, and is labelled by
     * TimeSelectionUtilBase.getFiscalQuarterName applied to its end instant. For example, a 1 Jul
     * start gives 1 Jul to 30 Sep 23:59:59.999, and the next quarter starts 1 Oct.
     */
    public static List<AbsoluteTimeSelection> getAbsoluteFiscalQuarterValuesByDateRange(SystemTimeDAO sysTimeDAO, Calendar calStart, Calendar calEnd)
    {
        List<AbsoluteTimeSelection> absoluteTimeSelections = new ArrayList<AbsoluteTimeSelection>();        
        int counter= 0;
        while(calStart.before(calEnd))
        {
        	counter++;
            Date startDate = calStart.getTime();
            
            calStart.add(Calendar.MONTH, 3);
            calStart.add(Calendar.MILLISECOND, -1);            
                                    
            Date endDate = calStart.getTime();
            
            AbsoluteTimeSelection absTime = new AbsoluteTimeSelection(
            		MeasureUnit.FISCAL_QUARTER, startDate, endDate,
                    TimeSelectionUtilBase.getFiscalQuarterName(sysTimeDAO, calStart.getTime()));
            calStart.add(Calendar.MILLISECOND, 1);
            if(counter > 3)
            	counter = 0;       
             
            absoluteTimeSelections.add(absTime);                    
        }
        
        return absoluteTimeSelections;
    }
	
    // normal quarter
	public static void setAbsoluteQuarterValues(Calendar calStart, Calendar calEnd, 
			Map<MeasureUnit, List<AbsoluteTimeSelection>> absoluteValueMapForSelector)
	{
		// Appends calendar quarters to the existing QUARTER list.
		List<AbsoluteTimeSelection> absoluteTimeSelections = getAbsoluteQuarterValuesByDateRange(calStart, calEnd);
		absoluteValueMapForSelector.get(MeasureUnit.QUARTER).addAll(absoluteTimeSelections);
	}
	
    /**
     * Uses the same three-month stepping as the fiscal variant. The label comes from
     * TimeSelectionUtilBase.getQuarter with the quarter's start date and a counter that runs 1 to
     * 4 and restarts at 1, based only on how many quarters have been emitted.
     */
    public static List<AbsoluteTimeSelection> getAbsoluteQuarterValuesByDateRange(Calendar calStart, Calendar calEnd)
    {
        List<AbsoluteTimeSelection> absoluteTimeSelections = new ArrayList<AbsoluteTimeSelection>();        
        int counter= 0;
        while(calStart.before(calEnd))
        {
        	counter++;
            Date startDate = calStart.getTime();
            
            calStart.add(Calendar.MONTH, 3);
            calStart.add(Calendar.MILLISECOND, -1);            
                                    
            Date endDate = calStart.getTime();
            
            AbsoluteTimeSelection absTime = new AbsoluteTimeSelection(
            		MeasureUnit.QUARTER, startDate, endDate,
            		TimeSelectionUtilBase.getQuarter(startDate, counter));
            if(counter > 3)
            	counter = 0;       
             
            absoluteTimeSelections.add(absTime);            
            calStart.add(Calendar.MILLISECOND, 1);        
        }
        
        return absoluteTimeSelections;
    }
	
	// Day
	public static void setAbsoluteDayValues(Calendar calStart, Calendar calEnd,
            Map<MeasureUnit, List<AbsoluteTimeSelection>> absoluteValueMapForSelector)
	{
		// Appends to the existing DAY list.
		List<AbsoluteTimeSelection> absoluteTimeSelections = getAbsoluteDayValuesByDateRange(calStart, calEnd);
		absoluteValueMapForSelector.get(MeasureUnit.DAY).addAll(absoluteTimeSelections);
	}
	
	/**
	 * Mutates calStart. Each day runs one day minus 1 ms, so it ends 1 ms before the next start.
	 */
	public static List<AbsoluteTimeSelection> getAbsoluteDayValuesByDateRange(Calendar calStart, Calendar calEnd)
	{
		List<AbsoluteTimeSelection> absoluteTimeSelections = new ArrayList<AbsoluteTimeSelection>();
		
		// Day labels use a fixed MM/dd/yyyy pattern applied to the start date, for example
		// 06/01/2005 for 1 June 2005.
		java.text.DateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy");

		// The check is strictly before, so a day starting exactly at calEnd is excluded.
		while(calStart.before(calEnd))
		{
			Date startDate = calStart.getTime();
			
			calStart.add(Calendar.DAY_OF_YEAR, 1);
			calStart.add(Calendar.MILLISECOND, -1);
									
			Date endDate = calStart.getTime();
			
			AbsoluteTimeSelection absTime = new AbsoluteTimeSelection(
					MeasureUnit.DAY, startDate, endDate,
					dateFormat.format(startDate));

			absoluteTimeSelections.add(absTime);	
			calStart.add(Calendar.MILLISECOND, 1);
		}
		
		return absoluteTimeSelections;
	}	
	/**
	 * Appends the three single-day choices to the existing DAY list.
	 */
	public static void setRelativeDayValuesForSingleSelector(Map<MeasureUnit, List<RelativeTimeSelection>> relativePeriodMapForSingleSelector)
	{
        List<RelativeTimeSelection> relTimeSelectionsForSingleSelector = getRelativeDayValuesForSingleSelector();
        relativePeriodMapForSingleSelector.get(MeasureUnit.DAY).addAll(relTimeSelectionsForSingleSelector);              
	}
	
	public static List<RelativeTimeSelection> getRelativeDayValuesForSingleSelector()
	{
        List<RelativeTimeSelection> relativeTimeSelections = new ArrayList<RelativeTimeSelection>();
                        
        relativeTimeSelections.add(new RelativeTimeSelection(MeasureUnit.DAY,-1,1));
        relativeTimeSelections.add(new RelativeTimeSelection(MeasureUnit.DAY,0,1));
        relativeTimeSelections.add(new RelativeTimeSelection(MeasureUnit.DAY,1,1));
        
        return relativeTimeSelections;                       
	}
	
	/**
	 * Takes the latest loaded day and uses its day of month as the month-to-date count. For
	 * example, if that day is the 17th, the last menu entry gets a count of 17.
	 */
	public static void setRelativeDayValuesForMultiSelector(SystemTimeDAO sysTimeDAO, 
			Map<MeasureUnit, List<RelativeTimeSelection>> relativePeriodMapForMultiSelector)
	{
	    Date currentDay = sysTimeDAO.getMostRecentlyLoaded(MeasureUnit.DAY).getStartDate();
	        
	    MeasureUnit payPeriodType = sysTimeDAO.getPayPeriodType();
	        
	    int daysPTD = -1; // not used 
	        
	    int daysMTD = TimeSelectionUtil.getDayOfMonth(sysTimeDAO, currentDay);
        
	    List<RelativeTimeSelection> relTimeSelectionsForMultiSelector = 
	    					getRelativeDayValuesForMultiSelector(payPeriodType, daysPTD, daysMTD);
	    relativePeriodMapForMultiSelector.get(MeasureUnit.DAY).addAll(relTimeSelectionsForMultiSelector);				
	}
	
	/**
	 * The day menu has a fixed order: counts 30, 14, 7, 3, 2, 1 with -1, then 0, then counts 1, 2,
	 * 3, 7, 14, 30 with 1. The month-to-date entry comes last, with final flag false.
	 */
	public static List<RelativeTimeSelection> getRelativeDayValuesForMultiSelector(MeasureUnit payPeriodType, int daysPTD, int daysMTD)
	{
        List<RelativeTimeSelection> relativeTimeSelections = new ArrayList<RelativeTimeSelection>();
        
        relativeTimeSelections.add(new RelativeTimeSelection(MeasureUnit.DAY,-1,30));
        relativeTimeSelections.add(new RelativeTimeSelection(MeasureUnit.DAY,-1,14));
        relativeTimeSelections.add(new RelativeTimeSelection(MeasureUnit.DAY,-1,7));
        relativeTimeSelections.add(new RelativeTimeSelection(MeasureUnit.DAY,-1,3));
        relativeTimeSelections.add(new RelativeTimeSelection(MeasureUnit.DAY,-1,2));
        relativeTimeSelections.add(new RelativeTimeSelection(MeasureUnit.DAY,-1,1));
        relativeTimeSelections.add(new RelativeTimeSelection(MeasureUnit.DAY,0,1));
        relativeTimeSelections.add(new RelativeTimeSelection(MeasureUnit.DAY,1,1));
        relativeTimeSelections.add(new RelativeTimeSelection(MeasureUnit.DAY,1,2));
        relativeTimeSelections.add(new RelativeTimeSelection(MeasureUnit.DAY,1,3));
        relativeTimeSelections.add(new RelativeTimeSelection(MeasureUnit.DAY,1,7));
        relativeTimeSelections.add(new RelativeTimeSelection(MeasureUnit.DAY,1,14));
        relativeTimeSelections.add(new RelativeTimeSelection(MeasureUnit.DAY,1,30));
        
        relativeTimeSelections.add(new RelativeTimeSelection(MeasureUnit.DAY,0,daysMTD, true, false));
        
        return relativeTimeSelections;
	}
		
    // fiscal year 
	public static void setAbsoluteFiscalYearValues(Calendar calStart, Calendar calEnd, 
			Map<MeasureUnit, List<AbsoluteTimeSelection>> absoluteValueMapForSelector)
	{
		// Appends fiscal years to the existing FISCAL_YEAR list.
		List<AbsoluteTimeSelection> absoluteTimeSelections = getAbsoluteFiscalYearValuesByDateRange(calStart, calEnd);
		absoluteValueMapForSelector.get(MeasureUnit.FISCAL_YEAR).addAll(absoluteTimeSelections);
	}
	
    /**
     * Steps one year at a time from calStart; each period ends 1 ms before the next start and is
     * labelled by TimeSelectionUtilBase.getFiscalYear of its end date. For example, a 1 Jul 2005
     * start gives 1 Jul 2005 to 30 Jun 2006 23:59:59.999.
     */
    public static List<AbsoluteTimeSelection> getAbsoluteFiscalYearValuesByDateRange(Calendar calStart, Calendar calEnd)
    {
        List<AbsoluteTimeSelection> absoluteTimeSelections = new ArrayList<AbsoluteTimeSelection>();                
        
        while(calStart.before(calEnd))
        {
            Date startDate = calStart.getTime();

            calStart.add(Calendar.YEAR, 1);
            calStart.add(Calendar.MILLISECOND, -1);            
                                    
            Date endDate = calStart.getTime();
            
            AbsoluteTimeSelection absTime = new AbsoluteTimeSelection(
            		MeasureUnit.FISCAL_YEAR, startDate, endDate,
            		TimeSelectionUtilBase.getFiscalYear(endDate));
                        
            absoluteTimeSelections.add(absTime);                
            calStart.add(Calendar.MILLISECOND, 1);                    
        }
        
        return absoluteTimeSelections;
    }
    
    /**
     * Each entry runs from calStart to an end that begins at calEnd, and both move forward one
     * year per entry, so every entry spans the whole initial range. For example, calStart 1 Jul
     * 2005 and calEnd 1 Jul 2007 give two entries: 2005-07-01 to 2007-07-01, then 2006-07-01 to
     * 2008-07-01.
     */
    public static List<AbsoluteTimeSelection> getAbsoluteFiscalYearValuesWithinDateRange(Calendar calStart, Calendar calEnd)
    {
        List<AbsoluteTimeSelection> absoluteTimeSelections = new ArrayList<AbsoluteTimeSelection>();
        
        // tempCal is a separate Calendar holding calEnd's instant, so calEnd stays fixed as the
        // loop bound while tempCal advances.
        Calendar tempCal = Calendar.getInstance();
        tempCal.setTime(calEnd.getTime());        
        
        while(calStart.before(calEnd))
        {
            AbsoluteTimeSelection absTime = new AbsoluteTimeSelection(MeasureUnit.FISCAL_YEAR, calStart.getTime(), tempCal.getTime(), TimeSelectionUtilBase.getFiscalYear(tempCal.getTime()));
            absoluteTimeSelections.add(absTime);
            calStart.add(Calendar.YEAR, 1);
            tempCal.add(Calendar.YEAR, 1);            
        }
        
        return absoluteTimeSelections;
    }

	
	// year
	public static void setAbsoluteYearValues(Calendar calStart, Calendar calEnd, 
			Map<MeasureUnit, List<AbsoluteTimeSelection>> absoluteValueMapForSelector)
	{
		// Appends calendar years to the existing YEAR list.
		List<AbsoluteTimeSelection> absoluteTimeSelections = getAbsoluteYearValuesByDateRange(calStart, calEnd);
		absoluteValueMapForSelector.get(MeasureUnit.YEAR).addAll(absoluteTimeSelections);
	}
	
    /**
     * The first entry runs from calStart to the last day of its year, so it can be partial; later
     * entries start on 1 January. Ends keep calStart's time of day. For example, a 10 Mar 2005
     * 00:00 start gives an end of 31 Dec 2005 00:00, and the next entry starts 1 Jan 2006 00:00.
     */
    public static List<AbsoluteTimeSelection> getAbsoluteYearValuesByDateRange(Calendar calStart, Calendar calEnd)
    {
        List<AbsoluteTimeSelection> absoluteTimeSelections = new ArrayList<AbsoluteTimeSelection>();        
        
        while(calStart.before(calEnd))
        {
            Date startDate = calStart.getTime();
            
            // getActualMaximum gives 366 in a leap year and 365 otherwise, so the end always lands
            // on 31 December.
            calStart.set(Calendar.DAY_OF_YEAR, calStart.getActualMaximum(Calendar.DAY_OF_YEAR));
                
            Date endDate = calStart.getTime();
            
            AbsoluteTimeSelection absTime = new AbsoluteTimeSelection(
            		MeasureUnit.YEAR, startDate, endDate,
            		TimeSelectionUtil.getYearName(startDate));
                        
            absoluteTimeSelections.add(absTime);                
            // Resetting to the first day before adding a year makes the next start 1 January of
            // the following year.
            calStart.set(Calendar.DAY_OF_YEAR, calStart.getActualMinimum(Calendar.DAY_OF_YEAR));
            calStart.add(Calendar.YEAR, 1);
        }
        
        return absoluteTimeSelections;
    }

    /**
     * Returns the start of the fiscal year named by the year it ends in, matching the DAO-based
     * getFiscalYear. If the DAO reports the year bounded by the calendar year, the result is 1
     * January of fiscalYear. Otherwise it is the first of the DAO's start month in the previous
     * year, for example 1 July 2005 for fiscalYear 2006 with start index 6.
     */
    public static Date getStartDateOfFiscalYear(SystemTimeDAO sysTimeDAO, int fiscalYear)
    {
        // check if fiscal year is same as calendar year
        if(sysTimeDAO.isFiscalYearBoundedByCalendarYear(fiscalYear))
        {
            // The deprecated Date constructor takes the year minus 1900 and a 0-based month, and
            // gives local midnight.
            return new Date((fiscalYear - 1900), 0, 1);
        }
        else
            return new Date((fiscalYear - 1900) - 1, sysTimeDAO.getFiscalMonthStartIndex(), 1);
    }  
	
	/**
	 * Walks back from 1 January to the Sunday on or before it. For example, if 1 January is a
	 * Wednesday, the result is the Sunday three days earlier, in the previous December.
	 */
	public static Calendar getFirstWeek(int startYear)
	{					
		Calendar calFirst = new GregorianCalendar(startYear, Calendar.JANUARY, 1);

		while (calFirst.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY)
			calFirst.add(Calendar.DAY_OF_YEAR, -1);
				
		return calFirst;
	}	
	
	/**
	 * Returns the first Friday on or after the start date, used as head of week.
	 */
	public static Calendar getFirstWeek(Date startDate)
	{
		Calendar calFirst = Calendar.getInstance();
		calFirst.setTime(startDate);

		while (calFirst.get(Calendar.DAY_OF_WEEK) != Calendar.FRIDAY)
			calFirst.add(Calendar.DAY_OF_YEAR, 1);
				
		return calFirst;
	}		
	
	/**
	 * Returns the last day of the date's month at the same time of day. For example, any day in
	 * February 2008 maps to 29 February 2008.
	 */
	public static Date getEndOfMonth(Date day) {
		Calendar calDay = Calendar.getInstance();
		Calendar calEndofMonth = Calendar.getInstance();
		
		calDay.setTime(day);
		
		int maxDayOfMonth = calDay.getActualMaximum(Calendar.DAY_OF_MONTH);
		calEndofMonth.setTime(calDay.getTime());
		calEndofMonth.set(Calendar.DAY_OF_MONTH, maxDayOfMonth);
		return calEndofMonth.getTime();
	}
	
	/**
	 * Prints the month end for a built date. Setting DATE to 0 on the lenient default Calendar
	 * means the day before 1 June, so the input becomes 31 May 2005 and the printed result is also
	 * 31 May 2005.
	 */
	public static void main(String[] args) {
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.YEAR, 2005);
		cal.set(Calendar.MONTH, Calendar.JUNE);
		cal.set(Calendar.HOUR, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.DATE, 0);		
		Date result = getEndOfMonth(cal.getTime());
		System.out.println("result: " + result);				
	}
	
}
