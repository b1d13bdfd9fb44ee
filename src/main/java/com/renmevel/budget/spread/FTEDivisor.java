package com.renmevel.budget.spread;

import com.renmevel.budget.domain.AbstractStaffingHoursDataItem;
import com.renmevel.budget.domain.MeasureUnit;
import com.renmevel.numerics.AbstractQuantity;

/**
 * Spread method that uses the FTE divisors of a staffing hours data item as its weights.
 */

public class FTEDivisor extends AbstractSpreadMethod
{

	private AbstractStaffingHoursDataItem fteDivSource;

	/**
	 * Leaves the source null, so getWeights fails until setFteDivSource is called.
	 */
	public FTEDivisor()
	{
		super(MeasureUnit.MONTH);
	}

	public FTEDivisor(AbstractStaffingHoursDataItem source)
	{
		// Takes the time increment from the first FTE divisor, so the source must have at least
		// one divisor or get(0) throws.
		super(source.getFteDivisors().get(0).getTimeIncrement());
		this.fteDivSource = source;
	}

	/**
	 * Normally a FTEDivisor is set up to use its source's time increment. This constructor allows a different time
	 * increment to be specified.
	 * 
	 * @param source
	 * @param munit
	 */
	public FTEDivisor(AbstractStaffingHoursDataItem source, MeasureUnit munit)
	{
		super(munit);
		this.fteDivSource = source;
	}

	public Spread getType()
	{
		return Spread.FTE_DIVISOR;
	}

	public double[] getWeights(int offset, int numberOfBuckets)
	{
		AbstractQuantity[] fv = getFteDivSource().getFTEDivisors();
		// The range must fit inside the divisor array; the slice is taken after every divisor is
		// converted.
		if (offset + numberOfBuckets > fv.length)
			throw new IllegalArgumentException("Number of buckets must match configured distribution");

		double[] weights = new double[fv.length];
		for (int idx = 0; idx < fv.length; idx++)
		{
			// Unlike the user-defined spread, a null divisor here throws rather than counting as
			// zero, and there is no fallback to an even spread.
			weights[idx] = fv[idx].doubleValue();
		}

		return Distro.getDistroSubset(weights, offset, numberOfBuckets);
	}

	private AbstractStaffingHoursDataItem getFteDivSource()
	{
		return fteDivSource;
	}

	public void setFteDivSource(AbstractStaffingHoursDataItem fteDivSource)
	{
		this.fteDivSource = fteDivSource;
	}

}
