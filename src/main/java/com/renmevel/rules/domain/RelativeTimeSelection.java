/*
 * Describes a time window relative to a current selection, using an inherited unit (increment), an
 * index and a duration, with an optional pay period type and relative and fiscal flags. Date
 * ranges and resolved labels are delegated to the inherited time selection helper, which receives
 * the current selection and this object. getDescription builds space-joined text from SDL keys,
 * chosen by the sign of index and by duration. getKey builds an identity string.
 */
package com.renmevel.rules.domain;

import com.renmevel.budget.domain.MeasureUnit;
import com.renmevel.domain.RelativeTimeIndicator;
import com.renmevel.domain.TimeAggregationIndicator;

import java.util.Date;

public class RelativeTimeSelection extends TimeSelection
{
	/**
	 * Shape of the strings built by getKey: class name, MeasureUnit constant name, index and
	 * duration.
	 */
	private static final String KEY_PATTERN = "class:MeasureUnit:int:int";
	/**
	 * getDescription tests this sentinel before the sign checks, so it is never read as a prior
	 * offset.
	 */
	public static final int CURRENT_OF_PRIOR_YEAR = -9999;
	private int index;
	private int duration = 1;
	private MeasureUnit payPeriodType;
	private boolean isDurationRelative = false;
	private boolean isFiscal = false;

	/**
	 * Returns null for any date; ranges come only from the TimeSelection overload.
	 */
	public Date[] getDateRange(Date currentDate)
	{
		return null;
	}

	public Date[] getDateRange(TimeSelection currentSelection)
	{
		return getTimeSelectionHelper().calculateTimeInterval(currentSelection, this);
	}

	public String getResolvedLabel(TimeSelection currentSelection)
	{
		return getTimeSelectionHelper().getResolvedLabelForTimeSelection(currentSelection, this);
	}

	/**
	 * Example: with index -2 and duration 3 the result is the PRIOR key, "3" and the increment key
	 * plus "s", joined by spaces. With duration 1 the count and the "s" are dropped.
	 */
	public String getDescription()
	{
		if (index == CURRENT_OF_PRIOR_YEAR) //Current YYYY Prior Year
		{
			return RelativeTimeIndicator.CURRENT.getSdlKey() + " " + increment.getSdlKey() + " Prior Year";
		}
		else if (index < 0) //Prior
		{
			if (duration == 1)
			{
				return RelativeTimeIndicator.PRIOR.getSdlKey() + " " + increment.getSdlKey();
			}
			return RelativeTimeIndicator.PRIOR.getSdlKey() + " " + duration + " " +  increment.getSdlKey() + "s";
		}
		else if (index > 0) //Next
		{
			if (duration == 1)
			{
				return RelativeTimeIndicator.NEXT.getSdlKey() + " " + increment.getSdlKey();
			}
			return RelativeTimeIndicator.NEXT.getSdlKey() + " " + duration +" " +  increment.getSdlKey() + "s";
		}
		else if (index == 0) 
		{
			// At index 0, a duration of 1 means the current period and a larger duration means a
			// to-date span. The fiscal check comes before the DAY check, so fiscal days still get
			// the fiscal-year suffix.
			if (duration == 1)
				return RelativeTimeIndicator.CURRENT.getSdlKey() + " " + increment.getSdlKey();
			else if (duration > 1)
			{
				//[duration][period] to date
				if (isFiscal)
					 return increment.getSdlKey() + "s" + " " + TimeAggregationIndicator.FISCAL_YEAR_TO_DATE.getShortKey();
				if (MeasureUnit.DAY==increment)
					return increment.getSdlKey() + "s" + " " + TimeAggregationIndicator.MONTH_TO_DATE.getShortKey();
				else
					return increment.getSdlKey() + "s" + " " + TimeAggregationIndicator.YEAR_TO_DATE.getShortKey();				
			}
		}
		// Reached only when index is 0 and duration is below 1.
		return RelativeTimeIndicator.CURRENT.getSdlKey() + " " + increment.getSdlKey() + " " + RelativeTimeIndicator.PRIOR.getSdlKey() + " " + MeasureUnit.MONTH.getSdlKey();
	}

	public int getDuration()
	{
		return duration;
	}

	public RelativeTimeSelection(MeasureUnit increment, int index, int duration)
	{
		super();
		this.index=index;
		this.duration = duration;
		this.setIncrement(increment);
	}
	public RelativeTimeSelection(MeasureUnit increment, int index, int duration, boolean isDurationRelative,	boolean isFiscal)
	{
		super();
		this.index=index;
		this.duration = duration;
		this.setIncrement(increment);
		this.isDurationRelative = isDurationRelative;
		this.isFiscal = isFiscal;
	}
	public RelativeTimeSelection(MeasureUnit increment, int index, int duration, MeasureUnit payPeriodType)
	{
		super();
		this.index=index;
		this.duration = duration;
		this.setIncrement(increment);
		this.setPayPeriodType(payPeriodType);
	}

	public void setDuration(int duration)
	{
		this.duration = duration;
	}
	
	public int getIndex()
	{
		return index;
	}

	public void setIndex(int index)
	{
		this.index = index;
	}
	
	/**
	 * Example: increment MONTH, index -1 and duration 1 give the class name followed by
	 * ":MONTH:-1:1". payPeriodType and both flags are left out, so selections that differ only in
	 * those share a key.
	 */
	public String getKey()
	{
		return this.getClass().getName() + ":" + getIncrement().name() + ":" + String.valueOf(index) + ":" + String.valueOf(duration);
	}
	
	public static String getKeyPattern()
	{
		return KEY_PATTERN;
	}

	public MeasureUnit getPayPeriodType()
	{
		return payPeriodType;
	}

	public void setPayPeriodType(MeasureUnit payPeriodType)
	{
		this.payPeriodType=payPeriodType;
	}

	public boolean isFiscal()
	{
		return isFiscal;
	}
	public void setFiscalRelative(boolean isFiscalRelative)
	{
		this.isFiscal = isFiscalRelative;
	}

	public boolean isDurationRelative()
	{
		return isDurationRelative;
	}
	public void setDurationRelative(boolean isDurationRelative)
	{
		this.isDurationRelative = isDurationRelative;
	} 
}
