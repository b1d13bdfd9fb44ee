/*
 * One month of an inflation line: the owning line, the month date, and the percentage stored as a
 * Float. create sets all three, and the owner is also reachable through setInflationLine. The
 * percentage is rebuilt as a new Percentage object on every read.
 */
package com.renmevel.budget.inflation;

import com.renmevel.domain.BaseObject;
import com.renmevel.numerics.AbstractPercentage;
import com.renmevel.numerics.Percentage;

import java.util.Date;

@SuppressWarnings("serial")
public class InflationDataItemValue extends BaseObject {
	
	private AbstractInflation inflationDataItem;
	private Date periodValue;
	/**
	 * Only the float value of the percentage is kept, so setting and then reading a value can lose
	 * precision beyond float range.
	 */
	private Float inflValue;

	/**
	 * factory method for inflation items
	 */
	public static InflationDataItemValue create(AbstractInflation inflationDataItem,
			AbstractPercentage inflationValue, Date periodValue) {
		InflationDataItemValue item = new InflationDataItemValue();
		item.setInflationDataItem(inflationDataItem);
		item.setInflationValue(inflationValue);
		item.setPeriodValue(periodValue);
		return item;
	}

	
	/**
	 * link to the inflation item to which this value belongs.
	 */
	public AbstractInflation getInflationDataItem() {
		return inflationDataItem;
	}	
	@Override
	public String getKey() {
		// Has no key, so both labels below are null as well.
		return null;
	}
	@Override
	public String getLabel() {
		return getKey();
	}
	@Override
	public String getShortLabel() {
		return getKey();
	}
	
	public AbstractPercentage getInflationValue() {
		// Creates a new Percentage from the stored float with the argument 8 on each call;
		// changing the returned object does not change this entry.
		return Percentage.create(getInflValue(), 8);
	}
	public Date getPeriodValue() {
		return periodValue;
	}
	
	public void setInflationLine(AbstractInflation inflationLine) {
		this.inflationDataItem = inflationLine;
	}
	public void setInflationValue(AbstractPercentage inflationValue) {
		// Throws NullPointerException for a null argument, since floatValue is called on it.
		setInflValue(inflationValue.floatValue());
	}
	
	public void setPeriodValue(Date periodValue) {
		this.periodValue = periodValue;
	}
	
	public void setInflationDataItem(AbstractInflation inflationDataItem) {
		this.inflationDataItem = inflationDataItem;
	}

	private Float getInflValue() {
		return inflValue;
	}

	private void setInflValue(Float inflValue) {
		this.inflValue = inflValue;
	}
	
}
