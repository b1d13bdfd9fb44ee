package com.renmevel.budget.spread;

import com.renmevel.budget.domain.MeasureUnit;

import java.util.Date;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * User defined percentages. Use weighting to create percentages of a total. i.e. "Weight each month quarterly then take each quarterly detial percentage of 100 prorate monthly values."
 * 
 * Default value for the Distro is 0.
 * 
 */
@SuppressWarnings("serial")
public class UserDefined extends AbstractSpreadMethod {
	private Set<SpreadMethodValue> userDefinedParameters = new LinkedHashSet<SpreadMethodValue>();

	/**
	 * Monthly granularity with no configured parameters.
	 */
	public UserDefined() {
		super(MeasureUnit.MONTH);
	}

	private void allocateWeights(MeasureUnit gran, Date startDate, int endIdx) {
		// One value per bucket, each a period after the last, e.g. 3 buckets from January give
		// January, February, March.
		for (int idx = 0; idx < endIdx; idx++) {

			SpreadMethodValue spreadMethodValue = new SpreadMethodValue(startDate);
			spreadMethodValue.setUserDefined(this);
			this.userDefinedParameters.add(spreadMethodValue);
			// next period
			startDate = gran.next(startDate);
		}
	}

	public UserDefined(Date startDate, MeasureUnit gran, double[] distro) {
		super(gran);

		// Parameters must exist before setDistro, which writes into them in iteration order.
		allocateWeights(gran, startDate, distro.length);

		this.setDistro(distro);
	}

	public Set<SpreadMethodValue> getUserDefinedParameters() {
		return userDefinedParameters;
	}

	public void setUserDefinedParameters(Set<SpreadMethodValue> userDefinedParameters) {
		this.userDefinedParameters = userDefinedParameters;
	}

	public static boolean isValid(double[] distro) {
		// Check if things are all zero. If so give it a go with an even distro.
		boolean hasNonZero = false;
		for (double weight : distro) {
			// The -0 check is redundant since 0.0 == -0.0 in Java; a NaN weight counts as
			// non-zero.
			if (weight != 0 && weight != -0) {
				hasNonZero = true;
				break;
			}
		}

		return hasNonZero;

	}

	/**
	 * Expect the given number of buckets to match the ones supported. Otherwise error out.
	 * 
	 * @param numberOfBuckets
	 */
	@Override
	public double[] getWeights(int offset, int numberOfBuckets) {
		// Offset plus count must stay within the configured values, e.g. offset 10 with 3 buckets
		// needs at least 13.
		if (offset + numberOfBuckets > this.getDistro().length) {
			throw new IllegalArgumentException("Number of buckets must match configured distribution");
		}
		double[] retWeights = SpreadMethod.Distro.getDistroSubset(this.getDistro(), offset, numberOfBuckets);

		if (!isValid(retWeights)) {
			// An all-zero slice falls back to an even spread over the same buckets.
			retWeights = new Evenly().getWeights(offset, numberOfBuckets);
		}

		return retWeights;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Spread getType() {
		return Spread.USER_DEFINED;
	}

	/**
	 * @return the weights
	 */
	public double[] getDistro() {
		double[] weights = new double[this.userDefinedParameters.size()];

		int idx = 0;
		for (SpreadMethodValue smv : this.userDefinedParameters) {
			Double paramVal = smv.getParameterValue();
			// A null value leaves its slot at zero.
			if (paramVal != null) {
				weights[idx] = paramVal;
			}
			idx++;
		}

		return weights;
	}

	/**
	 * @param weights
	 *            the weights to set
	 */
	public void setDistro(double[] weights) {
		int idx = 0;
		// Values are read from weights in set order; a shorter array throws
		// ArrayIndexOutOfBoundsException.
		for (SpreadMethodValue smv : this.userDefinedParameters) {
			smv.setParameterValue(weights[idx++]);
		}
	}

	/**
	 * Get the first non-zero weighting in the distro. Zero weights are not good in user defined weightings.
	 * 
	 * @param distro
	 * @return the index of the first non-zero weight, or 0 if there is none
	 */
	public static int getFirstNonZeroWeightIndex(double[] distro) {
		// Returns 0 both when the first weight is non-zero and when all are zero.
		int retVal = 0;
		for (int i = 0; i < distro.length; i++) {
			if (distro[i] != 0 && distro[i] != -0) {
				retVal = i;
				break;
			}
		}

		return retVal;
	}
}
