package com.renmevel.budget.spread;

import com.renmevel.budget.domain.AbstractDataItem;
import com.renmevel.budget.domain.MeasureUnit;

/**
 * Implements a weighted distribution from two different data items.
 * 
 * 
 */
public class LastTwoYears extends WeightedHistorical
{

	/**
	 * Package-private default; leaves both data items to the parent class.
	 */
	LastTwoYears()
	{
	}

	public LastTwoYears(AbstractDataItem one, AbstractDataItem two, MeasureUnit gran)
	{
		// The two data items and their weighting come from WeightedHistorical.
		super(one, two, gran);
	}

	public Spread getType()
	{
		return Spread.LAST_TWO_YEARS;
	}

}
