/*
 * Declares time-selection operations. It lists the selectable periods at a granularity, with flags
 * for basing them on the system calendar and excluding the current period, plus an overload that
 * adds a date. It also resolves selections and calendar months by key, computes an interval
 * between two selections, labels a selection against a reference selection, and does fiscal-year
 * and month lookups.
 */
package com.renmevel.rules.helper;

import com.renmevel.budget.domain.MeasureUnit;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.rules.domain.TimeSelection;

import java.util.Date;
import java.util.List;

/**
 * Helper for time selection related utilities and operations
 */

public interface TimeSelectionHelper {
    
    public List<DimensionInterface> getAvailableTimeSelections(MeasureUnit granularity, boolean basedOnSystemCalendar,
            boolean excludeCurrentPeriod);
    
    public List<DimensionInterface> getAvailableTimeSelections(MeasureUnit granularity, boolean basedOnSystemCalendar,
            boolean excludeCurrentPeriod, Date date);

    public Date[] calculateTimeInterval(TimeSelection timeSelectionFrom, TimeSelection timeSelectionTo);

    public String getResolvedLabelForTimeSelection(TimeSelection timeSelection, TimeSelection refTimeSelection);

    public TimeSelection getTimeSelectionByKey(String key);
    
    public TimeSelection getCalendarMonthByKey(String key);

    public TimeSelection getTimeSelectionByKey(String key, boolean systemTime);

    public int getFiscalYear(Date date);

    public String getMonthName(Date date);

    public int getMonthOfFiscalYear(Date date);

    public Date getStartDateOfFiscalYear(int fiscalYear);

	public void reinit();

}
