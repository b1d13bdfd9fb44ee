package com.renmevel.budget.spread;

import com.renmevel.budget.domain.AbstractDataItem;
import com.renmevel.budget.domain.MeasureUnit;
import com.renmevel.numerics.AbstractQuantity;

import java.util.LinkedList;
import java.util.List;

/**
 * Use historical data to calculate spread distribution.
 * 
 */
@SuppressWarnings("serial")
public class WeightedHistorical extends AbstractSpreadMethod {
	private List<AbstractDataItem> historyItems = new LinkedList<AbstractDataItem>();
	private Weights factors;

	WeightedHistorical() {
		super(MeasureUnit.MONTH);
	}

	/**
	 * 
	 * @param weight
	 *            the weight factor of the historical data
	 * @param sdlHistorical
	 *            the historical data
	 * @param gran
	 *            the granularity of spread
	 */
	public WeightedHistorical(double weight, AbstractDataItem sdlHistorical, MeasureUnit gran) {
		super(gran);
		// A single history gets a one-element factor array holding its weight.
		double[] distro = new double[1];
		distro[0] = weight;
		this.factors = new Weights(distro);
		this.historyItems.add(sdlHistorical);
	}

	/**
	 * 
	 * @param weight
	 *            the weight factor of the historical data
	 * @param sdlHistorical
	 *            the historical data
	 * @param gran
	 *            the granularity of spread
	 */
	public WeightedHistorical(int weight, AbstractDataItem sdlHistorical, MeasureUnit gran) {
		// Delegates to the double overload with the given granularity.
		this((double) weight, sdlHistorical, gran);
	}

	/**
	 * Two equally weighted histories.
	 * 
	 * @param sdlHistorical1
	 *            the first historical data
	 * @param sdlHistorical2
	 *            the second historical data
	 * @param gran
	 *            the granularity of spread
	 */
	protected WeightedHistorical(AbstractDataItem sdlHistorical1, AbstractDataItem sdlHistorical2, MeasureUnit gran) {
		super(gran);
		double[] distro = new double[2];
		// Equal factors of 1 sum both histories without bias.
		distro[0] = 1;
		distro[1] = 1;
		this.factors = new Weights(distro);

		this.historyItems.add(sdlHistorical1);
		this.historyItems.add(sdlHistorical2);
	}

	/**
	 * 
	 * @param weight
	 *            the weight factor of the historical data
	 * @param hist
	 *            the historical data
	 */
	public void addWeightedHistory(double weight, AbstractDataItem hist) {
		this.historyItems.add(hist);
		// do not link our weights to a weighting array that can expand over time. allocate a new one here.
		double[] src = this.factors.getDistro();
		double[] distro = new double[src.length + 1];
		System.arraycopy(this.factors.getDistro(), 0, distro, 0, src.length);
		distro[src.length] = weight;
		this.factors = new Weights(distro);
	}

	/**
	 * Add an amount datalookup source for adding historic values to the distribution They will be weighted by the given weight factor.
	 * 
	 * @param weight
	 * @param hist
	 */
	public void addWeightedHistory(int weight, AbstractDataItem hist) {
		this.addWeightedHistory((double) weight, hist);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Spread getType() {
		return Spread.WEIGHTED_HISTORICAL;
	}

	/**
	 * Expect the given number of buckets to match the ones supported. Otherwise error out.
	 * 
	 * @param numberOfBuckets
	 */
	@Override
	public double[] getWeights(int offset, int numberOfBuckets) {
		if (this.historyItems.size() < 1) {
			throw new IllegalStateException("No configured history.");
		}
		// The first history sets the bucket count; every later history must have at least as many
		// entries or distro overflows.
		if (offset + numberOfBuckets > this.historyItems.get(0).getEntryByTime(this.getGranularity()).getEntries().length) {
			throw new IllegalArgumentException("Number of buckets must match configured distribution");
		}

		final double[] distro = new double[this.historyItems.get(0).getEntryByTime(this.getGranularity()).getEntries().length];
		double[] weights = this.factors.getDistro();
		int idx = 0;
		for (AbstractDataItem hist : this.historyItems) {

			int jdx = 0;
			for (AbstractQuantity fv : hist.getEntryByTime(this.getGranularity()).getEntries()) {
				// Each entry is truncated by intValue before weighting, e.g. weight 2 over entries
				// 10.7 and 5 gives 20 and 10.
				distro[jdx] += weights[idx] * fv.intValue();
				jdx++;
			}
			idx++;
		}
		// The whole period is summed before the requested slice is taken.
		return SpreadMethod.Distro.getDistroSubset(distro, offset, numberOfBuckets);
	}

	public Weights getFactors() {
		return this.factors;
	}

	/**
	 * @return the sdl amount source for calculation.
	 */
	public List<AbstractDataItem> getHistoryItems() {
		return this.historyItems;
	}

	public void setFactors(Weights factors) {
		this.factors = factors;
	}

	public void setHistoryItems(List<AbstractDataItem> historyItems) {
		this.historyItems = historyItems;
	}

}
