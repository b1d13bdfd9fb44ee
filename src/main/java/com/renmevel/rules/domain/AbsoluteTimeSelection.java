package com.renmevel.rules.domain;

import com.renmevel.budget.domain.MeasureUnit;
import com.renmevel.domain.TimeAggregationIndicator;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A fixed period of time: one increment (month, year, week, ...) from a start date to an end
 * date. It resolves to its own dates whatever the current period is.
 */
public class AbsoluteTimeSelection extends TimeSelection
{
	/**
	 * Dates in the key are written like "Jan 5, 2007"; the helper that looks selections up by key
	 * drops the leading zero of single digit days before comparing.
	 */
	private static final String KEY_DATE_FORMAT = "MMM d, yyyy";

	private Date startDate;
	private Date endDate;
	/**
	 * When this is null, getLabel falls back to the formatted start date.
	 */
	private String label;
	/**
	 * Key of the relative or aggregate selection this period was resolved from, if any.
	 */
	private String previousKey;
	/**
	 * Roll-up level of the aggregate this period was resolved from, if any.
	 */
	private TimeAggregationIndicator rangeType;

	/**
	 * The dates stay null until set, and the key and label then show "null" for them.
	 */
	public AbsoluteTimeSelection()
	{
		super();
	}

	/**
	 * A single point in time: start and end are both the given period value.
	 */
	public AbsoluteTimeSelection(MeasureUnit increment, Date periodValue)
	{
		// Both ends share one Date object, so changing it moves both.
		this(increment, periodValue, periodValue);
	}

	public AbsoluteTimeSelection(MeasureUnit increment, Date startDate, Date endDate)
	{
		super(increment);
		// The dates are kept as given, not copied, so changing a passed Date changes this
		// selection.
		this.startDate = startDate;
		this.endDate = endDate;
	}

	public AbsoluteTimeSelection(MeasureUnit increment, Date startDate, Date endDate, String label)
	{
		this(increment, startDate, endDate);
		this.label = label;
	}

	public Date getStartDate()
	{
		return startDate;
	}

	public void setStartDate(Date startDate)
	{
		this.startDate = startDate;
	}

	public Date getEndDate()
	{
		return endDate;
	}

	public void setEndDate(Date endDate)
	{
		this.endDate = endDate;
	}

	/**
	 * The period does not move with the current date, so this is always its own range.
	 */
	public Date[] getDateRange(Date now)
	{
		// The stored Date objects themselves are returned, and either may be null.
		return new Date[] { startDate, endDate };
	}

	/**
	 * The period does not move with the current selection, so this is always its own range.
	 */
	public Date[] getDateRange(TimeSelection now)
	{
		return new Date[] { startDate, endDate };
	}

	public String getResolvedLabel(TimeSelection forTimeSel)
	{
		// The other selection is ignored, so this is always getLabel.
		return getLabel();
	}

	/**
	 * Example: a MONTH from Jan 1, 2007 to Jan 31, 2007 gives
	 * "&lt;class name&gt;:MONTH:Jan 1, 2007:Jan 31, 2007".
	 */
	public String getKey()
	{
		// The format keeps only the day, so two selections of the same class and increment whose
		// dates differ only in time of day get the same key.
		return this.getClass().getName() + ":" + getIncrement().name() + ":" + formatKeyDate(startDate) + ":"
				+ formatKeyDate(endDate);
	}

	/**
	 * The label given at construction, or the start date as in the key when there is none.
	 */
	public String getLabel()
	{
		// Example: with no label and a start of Jan 5, 2007 this gives "Jan 5, 2007".
		return label != null ? label : formatKeyDate(startDate);
	}

	public String getShortLabel()
	{
		return getLabel();
	}

	public void setLabel(String label)
	{
		this.label = label;
	}

	public String getDescription()
	{
		return getLabel();
	}

	public String getPreviousKey()
	{
		return previousKey;
	}

	public void setPreviousKey(String previousKey)
	{
		this.previousKey = previousKey;
	}

	public TimeAggregationIndicator getRangeType()
	{
		return rangeType;
	}

	public void setRangeType(TimeAggregationIndicator rangeType)
	{
		this.rangeType = rangeType;
	}

	private static String formatKeyDate(Date date)
	{
		// A new formatter is made for each call because a SimpleDateFormat must not be shared
		// between threads. Locale.US keeps month names English whatever the default locale is, and
		// the day comes from the default time zone.
		return date == null ? "null" : new SimpleDateFormat(KEY_DATE_FORMAT, Locale.US).format(date);
	}
}
