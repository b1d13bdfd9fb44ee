package com.renmevel.budget.spread;

import com.renmevel.budget.differential.AbstractStaffingPayTypeDifferential;
import com.renmevel.numerics.AbstractQuantity;

/**
 * Differential User Defined is a vertical differential used with the pay type tree.
 */
 
public class DifferentialUserDefinedSpreadMethod extends AbstractDifferentialSpreadMethod
{

	private AbstractQuantity[] quantities;
	
	/**
	 * Leaves quantities null, so getWeights fails until quantities are set some other way.
	 */
	public DifferentialUserDefinedSpreadMethod()
	{
	}

	public DifferentialUserDefinedSpreadMethod(AbstractStaffingPayTypeDifferential source)
	{
		super(source);
		this.quantities = differentialSource.getDifferentials();
	}

	/**
	 * @param quantities
	 *            the distribution values
	 */
	public DifferentialUserDefinedSpreadMethod(AbstractQuantity[] quantities)
	{
		this.quantities = quantities;
	}

	public Spread getType()
	{
		return Spread.DIFFERENTIAL_USER_DEFINED;
	}

	public double[] getWeights(int offset, int numberOfBuckets)
	{
		// The whole configured array is weighted before slicing, so offset plus numberOfBuckets
		// may not exceed the number of configured quantities; a shorter range is allowed.
		if (offset + numberOfBuckets > quantities.length)
			throw new IllegalArgumentException("Number of buckets must match configured distribution");

		double[] weights = new double[quantities.length];
		for (int idx = 0; idx < quantities.length; idx++)
		{
			// A null quantity counts as a zero weight rather than failing the conversion.
			if (quantities[idx] == null)
			{
				weights[idx] = 0D;
			}
			else
			{
				weights[idx] = quantities[idx].doubleValue();
			}
		}

		// fall back to an even spread when the configured values are not usable
		if (!UserDefined.isValid(weights))
		{
			for (int idx = 0; idx < quantities.length; idx++)
				weights[idx] = 1D;
		}

		// With offset 0 and a count equal to the length, the same array is returned rather than a
		// copy.
		return Distro.getDistroSubset(weights, offset, numberOfBuckets);
	}

}
