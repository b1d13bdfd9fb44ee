package com.renmevel.budget.spread;

import com.renmevel.budget.domain.MeasureUnit;

public class JobCodeSalariesSpread extends AbstractSpreadMethod
{

	public JobCodeSalariesSpread(MeasureUnit gran)
	{
		super(gran);
	}

	/**
	 * Package-private default with monthly granularity.
	 */
	JobCodeSalariesSpread()
	{
		super(MeasureUnit.MONTH);
	}

	@Override
	public boolean isReadOnly()
	{
		return true;
	}

	@Override
	public Spread getType()
	{
		return Spread.JOB_CODE_SALARIES;
	}

	/**
	 * Returns null instead of weights; callers must not treat the result as an array.
	 */
	public double[] getWeights(int offset, int numberOfBuckets)
	{
		return null;
	}
}
