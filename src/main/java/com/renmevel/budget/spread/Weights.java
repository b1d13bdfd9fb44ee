package com.renmevel.budget.spread;

import java.util.Arrays;

public class Weights {
	final static private char SEP_CHAR = ',';
	final static private String APPEND;

	static {
		// Separator ", " used by toString.
		char[] strBase = { ',', ' ' };
		APPEND = new String(strBase);
	}

	private double[] distro = null;

	/**
	 * Create a weights class.
	 * 
	 * @param weightDistribution
	 *            the distribution. Used as the distribution percentages
	 */
	public Weights(double[] weightDistribution) {
		// Stores the array without copying, so setOneDistro and equals see the caller's later
		// changes.
		this.distro = weightDistribution;
	}

	/**
	 * Create the Weights class from it's String representation
	 * 
	 * @param strValue
	 *            format must be x,y,z
	 * @return new Weights
	 * @throws IllegalArgumentException if given string does not parse to at least two doubles
	 */
	static public Weights valueOf(String strValue) {
		final char[] strBase = { SEP_CHAR };
		// Splits on commas only; spaces around values are accepted because Double.valueOf trims
		// surrounding whitespace, which lets toString output parse back.
		String[] weightStrs = strValue.split(new String(strBase));
		// A single value is rejected, although the constructor accepts one-element arrays.
		if (weightStrs.length < 2) {
			throw new IllegalArgumentException("Expected a comma seperated strings of doubles with a minimum of two values. Parsed "
					+ weightStrs.length + " values.");
		}
		double[] tmpWeights = new double[weightStrs.length];
		for (int idx = 0; idx < tmpWeights.length; idx++) {
			tmpWeights[idx] = Double.valueOf(weightStrs[idx]).doubleValue();
		}
		return new Weights(tmpWeights);
	}

	/**
	 * @return the raw distribution
	 */
	public double[] getDistro() {
		// Returns a copy, so callers must use setOneDistro to change a weight.
		return distro.clone();
	}

	/**
	 * Set one single distribution value
	 * 
	 * @param index
	 *            the offset for the weight
	 * @param value
	 *            the updated weighting
	 */
	public void setOneDistro(int index, double value) {
		this.distro[index] = value;
	}

	/**
	 * @see java.lang.Object#toString()
	 * @see #valueOf(String)
	 */
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		String separator = "";
		for (double weight : this.distro) {
			sb.append(separator).append(weight);
			separator = APPEND;
		}

		return sb.toString();
	}

	/**
	 * Compared by array content while hashCode stays identity-based, so equal instances may hash
	 * differently.
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj == this) {
			return true;
		}
		if (!(obj instanceof Weights)) {
			return false;
		}

		Weights toComp = (Weights) obj;
		return Arrays.equals(this.distro, toComp.distro);

	}
}
