/*
 * One month's RVU for an RVUInput, stored as a nullable Float and passed to and from callers as a
 * quantity at the statistic precision.
 */
package com.renmevel.costing.domain;

import com.renmevel.domain.BaseObject;
import com.renmevel.domain.numerics.SpreadPrecision;
import com.renmevel.numerics.AbstractQuantity;
import com.renmevel.numerics.StatisticQuantity;

import java.util.Date;

public class RVUInputValue extends BaseObject {
	
	private Date periodValue;

	private Float rvu;

	private RVUInput rvuInput;


	/* (non-Javadoc)
	 * @see com.renmevel.domain.BaseObject#getKey()
	 */
	@Override
	public String getKey() {
		// The owning input and the period must be set; the period is appended in Date's toString
		// form after the input's key.
		return getRvuInput().getKey() + ":" + getPeriodValue().toString();
	}

	/* (non-Javadoc)
	 * @see com.renmevel.domain.BaseObject#getLabel()
	 */
	@Override
	public String getLabel() {
		return getKey();
	}

	/* (non-Javadoc)
	 * @see com.renmevel.domain.BaseObject#getShortLabel()
	 */
	@Override
	public String getShortLabel() {
		return getKey();
	}
	
	public Date getPeriodValue() {
		return periodValue;
	}

	public void setPeriodValue(Date periodValue) {
		this.periodValue = periodValue;
	}

	
	public RVUInput getRvuInput() {
		return rvuInput;
	}

	public void setRvuInput(RVUInput rvuInput) {
		this.rvuInput = rvuInput;
	}

	public AbstractQuantity getWeight() {
	
			// Builds a new quantity from rvu on every call, so changes to the returned quantity
			// never reach this value.
			return StatisticQuantity.create(
					getRvu(), SpreadPrecision.instance().getStatisticPrecision());
	}

	public void setWeight(AbstractQuantity weight) {
		
		// A null quantity clears rvu; otherwise its float value is stored, which drops any
		// precision beyond float.
		this.rvu = weight.isNull() ? null : weight.floatValue();

	}

	public Float getRvu() {
		return rvu;
	}

	public void setRvu(Float rvu) {
		this.rvu = rvu;
	}
	
}
