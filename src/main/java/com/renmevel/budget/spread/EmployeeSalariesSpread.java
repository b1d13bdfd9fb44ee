/*
 * A read-only spread of type EMPLOYEE_SALARIES, monthly by default, whose getWeights returns null
 * instead of a weight array, so it yields no bucket weights.
 */
package com.renmevel.budget.spread;

import com.renmevel.budget.domain.MeasureUnit;

public class EmployeeSalariesSpread extends AbstractSpreadMethod
{

	public EmployeeSalariesSpread(MeasureUnit gran)
	{
		super(gran);
	}

	public EmployeeSalariesSpread()
	{
		super(MeasureUnit.MONTH);
	}

	@Override
	public Spread getType()
	{
		return Spread.EMPLOYEE_SALARIES;
	}

	public double[] getWeights(int offset, int numberOfBuckets)
	{
		return null;
	}

	@Override
	public boolean isReadOnly()
	{
		return true;
	}
}
