/*
 * Holds the value for one period of a standard-cost input. Quantity and frequency are kept as
 * plain nullable floats. They are wrapped in precision-aware numeric objects on every read and
 * unwrapped on every write.
 */
package com.renmevel.costing.domain;

import com.renmevel.domain.BaseObject;
import com.renmevel.domain.numerics.SpreadPrecision;
import com.renmevel.numerics.AbstractPercentage;
import com.renmevel.numerics.AbstractQuantity;
import com.renmevel.numerics.Percentage;
import com.renmevel.numerics.StatisticQuantity;

import java.util.Date;

public class StandardCostInputValue extends BaseObject {
	private Date periodValue;
	private Float quantity; // avg quantity, can be null
	private Float freq;
	private StandardCostInput standardCostInput;

	public StandardCostInput getStandardCostInput() {
		return standardCostInput;
	}

	public void setStandardCostInput(StandardCostInput standardCostInput) {
		this.standardCostInput = standardCostInput;
	}

	@Override
	public String getKey() {
		// Combines the parent input's business key with the period date's string form. Both the
		// parent and the period must be set first.
		return getStandardCostInput ().getKey() + ":" + getPeriodValue ().toString();
	}

	@Override
	public String getLabel() {
		return getKey ();
	}

	@Override
	public String getShortLabel() {
		return getKey ();
	}


	public Float getQuantity() {
		return quantity;
	}

	public void setQuantity(Float quantity) {
		this.quantity = quantity;
	}

	public AbstractQuantity getAverageQuantity() {
		// A new object is built from the stored float at the statistic precision on each call; a
		// null quantity is passed through as is.
		return StatisticQuantity.create(getQuantity(), SpreadPrecision.instance().getStatisticPrecision ());
	}

	public void setAverageQuantity(AbstractQuantity averageQuantity) {
		// A null-valued quantity is stored as null rather than zero.
		quantity = (averageQuantity.isNull() ? null : averageQuantity.floatValue());
	}

	public AbstractPercentage getFrequency() {
		// Same wrapping as getAverageQuantity, but at the percentage precision.
		return Percentage.create(freq, SpreadPrecision.instance().getPercentagePrecision ());
	}

	public void setFrequency(AbstractPercentage frequency) {
		freq = (frequency.isNull() ? null : frequency.floatValue());
	}


	public Date getPeriodValue() {
		return periodValue;
	}

	public void setPeriodValue(Date periodValue) {
		this.periodValue = periodValue;
	}

	public Float getFreq() {
		return freq;
	}

	public void setFreq(Float freq) {
		this.freq = freq;
	}
}
