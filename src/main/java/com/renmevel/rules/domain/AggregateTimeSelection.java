package com.renmevel.rules.domain;

import com.renmevel.budget.domain.MeasureUnit;
import com.renmevel.domain.TimeAggregationIndicator;

import java.util.Date;

/**
 * An aggregate of periods up to the current one, such as year to date or the total fiscal year,
 * counted in one increment. Its dates depend on the current selection it is resolved against.
 */
public class AggregateTimeSelection extends TimeSelection
{
	/**
	 * Null until set, either by the two-argument constructor or by setRollUpLevel. getKey and the
	 * label methods read it without a null check.
	 */
	private TimeAggregationIndicator rollUpLevel;

	public AggregateTimeSelection()
	{
		// Leaves the roll-up level null. Set it before calling getKey, getDescription, getLabel or
		// getShortLabel.
		super();
	}

	public AggregateTimeSelection(MeasureUnit increment, TimeAggregationIndicator rollUpLevel)
	{
		super(increment);
		this.rollUpLevel = rollUpLevel;
	}

	public TimeAggregationIndicator getRollUpLevel()
	{
		return rollUpLevel;
	}

	public void setRollUpLevel(TimeAggregationIndicator rollUpLevel)
	{
		this.rollUpLevel = rollUpLevel;
	}

	/**
	 * Always returns null, as for a relative selection; only the TimeSelection overload computes a
	 * range.
	 */
	public Date[] getDateRange(Date now)
	{
		return null;
	}

	public Date[] getDateRange(TimeSelection currentSelection)
	{
		// The interval is worked out against the current selection, so the same aggregate gives
		// different dates for different current selections.
		return getTimeSelectionHelper().calculateTimeInterval(currentSelection, this);
	}

	public String getResolvedLabel(TimeSelection currentSelection)
	{
		return getTimeSelectionHelper().getResolvedLabelForTimeSelection(currentSelection, this);
	}

	/**
	 * Example: increment MONTH rolled up to YEAR_TO_DATE gives "&lt;class name&gt;:MONTH:YEAR_TO_DATE".
	 */
	public String getKey()
	{
		// Needs both the increment and the roll-up level set; otherwise name() throws a
		// NullPointerException.
		return this.getClass().getName() + ":" + getIncrement().name() + ":" + rollUpLevel.name();
	}

	/**
	 * The roll-up wording, for example "Year To Date".
	 */
	public String getDescription()
	{
		return rollUpLevel.getSDLKey();
	}

	public String getLabel()
	{
		return getDescription();
	}

	public String getShortLabel()
	{
		return rollUpLevel.getShortKey();
	}
}
