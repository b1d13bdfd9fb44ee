/*
 * Lets a dimension-mapped item return its entry, fixed-entry and base-entry forecast views for a
 * given time unit.
 */
package com.renmevel.budget.domain;

import com.renmevel.domain.DimensionMap;

public interface EntryViewByTime extends DimensionMap
{
	ForecastEntryView getEntryByTime(MeasureUnit byTimeMonthly);

	ForecastEntryView getFixedEntryByTime(MeasureUnit byTimeMonthly);


	ForecastEntryView getBaseEntryByTime(MeasureUnit byTimeMonthly);

}
