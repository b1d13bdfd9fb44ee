/*
 * Represents one pay period with start and end dates, a cycle stored as a measure-unit id, and a
 * reference back to the configuration that owns it. The cycle can be read or written as a
 * MeasureUnit or as its id in text form, and both forms use the same integer field. The AsString
 * setters fill separate text fields, while the AsString getters format the Date fields, so the two
 * are not linked. Entries sort by start date, then by end date.
 */
package com.renmevel.common.domain;

import com.renmevel.budget.domain.MeasureUnit;
import com.renmevel.domain.BaseObject;
import com.renmevel.util.DateUtil;

import java.util.Date;

public class PayPeriodConfigEntry extends BaseObject implements Comparable<PayPeriodConfigEntry>
{
	private Date payPeriodStartDate;
	private Date payPeriodEndDate;
	/**
	 * Holds the MeasureUnit id. Until a cycle is set it is null, and getPayPeriodCycleAsStr then
	 * returns the text "null".
	 */
	private Integer subsequentPayPeriodCycle;
	private PayPeriodConfig payPeriodConfig;

	String payPeriodStartDateStr;
	String payPeriodEndDateStr;

	/**
	 * The constructor is package-private, so code outside this package cannot call it;
	 * PayPeriodConfig.createEntry builds entries with default dates and cycle.
	 */
	PayPeriodConfigEntry()
	{
		super();
	}

	public Object cloneWithId()
	{
		PayPeriodConfigEntry ppceClone = (PayPeriodConfigEntry) super.clone();
		ppceClone.setObjectId(getObjectId());

		return ppceClone;
	}

	public MeasureUnit getPayPeriodCycle()
	{
		return MeasureUnit.getById(getSubsequentPayPeriodCycle());
	}

	public void setPayPeriodCycle(MeasureUnit munit)
	{
		setSubsequentPayPeriodCycle(munit.getId());
	}

	private Integer getSubsequentPayPeriodCycle()
	{
		return subsequentPayPeriodCycle;
	}

	private void setSubsequentPayPeriodCycle(Integer subsequentPayPeriodCycle)
	{
		this.subsequentPayPeriodCycle = subsequentPayPeriodCycle;
	}

	public String getPayPeriodCycleAsStr()
	{
		return String.valueOf(subsequentPayPeriodCycle);
	}

	/**
	 * Integer.parseInt throws NumberFormatException on null, empty or non-numeric text; for
	 * example "14" stores 14, while " 14" throws.
	 */
	public void setPayPeriodCycleAsStr(String subsequentPayPeriodCycle)
	{
		this.subsequentPayPeriodCycle = Integer.parseInt(subsequentPayPeriodCycle);
	}

	public PayPeriodConfig getPayPeriodConfig()
	{
		return payPeriodConfig;
	}

	public void setPayPeriodConfig(PayPeriodConfig payPeriodConfig)
	{
		this.payPeriodConfig = payPeriodConfig;
	}

	public Date getPayPeriodEndDate()
	{
		return payPeriodEndDate;
	}

	public void setPayPeriodEndDate(Date payPeriodEndDate)
	{
		this.payPeriodEndDate = payPeriodEndDate;
	}

	public String getPayPeriodStartDateAsString()
	{
		return DateUtil.getDate(payPeriodStartDate);
	}

	public String getPayPeriodStartDateStr()
	{
		return payPeriodStartDateStr;
	}

	/**
	 * Stores only the raw text; payPeriodStartDate is unchanged, so getPayPeriodStartDateAsString
	 * still formats the old Date.
	 */
	public void setPayPeriodStartDateAsString(String dateAsString)
	{
		this.payPeriodStartDateStr = dateAsString;
	}

	public String getPayPeriodEndDateAsString()
	{
		return DateUtil.getDate(payPeriodEndDate);
	}

	public String getPayPeriodEndDateStr()
	{
		return payPeriodEndDateStr;
	}

	public void setPayPeriodEndDateAsString(String dateAsString)
	{
		this.payPeriodEndDateStr = dateAsString;
	}

	public Date getPayPeriodStartDate()
	{
		return payPeriodStartDate;
	}

	public void setPayPeriodStartDate(Date payPeriodStartDate)
	{
		this.payPeriodStartDate = payPeriodStartDate;
	}

	@Override
	public String getKey()
	{
		// Joins the owning configuration's key, a colon and Date.toString of the end date; both
		// the configuration and the end date must be set, or a NullPointerException follows.
		return getPayPeriodConfig().getKey() + ":" + getPayPeriodEndDate().toString();
	}

	@Override
	public String getLabel()
	{
		return getKey();
	}

	@Override
	public String getShortLabel()
	{
		return getKey();
	}

	@Override
	public int compareTo(PayPeriodConfigEntry ppConfigEntry)
	{
		// Start dates decide the order, and only equal starts fall through to compare end dates;
		// for example, two entries starting on the same day are ordered by their ends. A null date
		// on either side throws.
		int startResult = getPayPeriodStartDate().compareTo(ppConfigEntry.getPayPeriodStartDate());
		if (startResult != 0)
			return startResult;

		return getPayPeriodEndDate().compareTo(ppConfigEntry.getPayPeriodEndDate());
	}

}
