package com.renmevel.budget.forecast;

import com.renmevel.budget.domain.AbstractDataItem;
import com.renmevel.budget.domain.LightWeightDataItem;
import com.renmevel.budget.domain.MeasureUnit;
import com.renmevel.budget.serviceline.domain.ReimbursementDataItem;
import com.renmevel.budget.spread.SpreadMethod;
import com.renmevel.budget.spread.UserDefined;
import com.renmevel.common.EntryViewUtil;
import com.renmevel.numerics.AbstractPercentage;
import com.renmevel.numerics.AbstractQuantity;

import java.util.Date;

/**
 * <p>
 * We use this class to flat-escalate the reference group's charges value. The calculation will be
 * dependent on the freqency set (monthly or annual). We slightly modify the superclass's methods
 * to make that happen.
 * </p>
 */
public class PercentCharges extends AbstractFactor
{

	public PercentCharges()
	{
		super();
	}

	public PercentCharges(MeasureUnit freq)
	{
		super(freq);
	}

	public PercentCharges(MeasureUnit freq, Date asOfDate)
	{
		super(freq, asOfDate);
	}

	public PercentCharges(AbstractPercentage[] percents, MeasureUnit freq)
	{
		super(freq);
		this.setPercentChgs(percents);
	}

	public PercentCharges(AbstractDataItem srcItem, AbstractPercentage[] percents, MeasureUnit freq)
	{
		super(freq, srcItem, false);
		this.setPercentChgs(percents);
	}

	@Override
	public Class getPersistentLineItemClass()
	{
		return ReimbursementDataItem.class;
	}

	@Override
	public FactorType getFactorType()
	{
		return FactorType.PercentageForMoney;
	}

	@Override
	public Forecast getType()
	{
		return Forecast.PERCENT_CHARGES;
	}

	@Override
	protected LightWeightDataItem getLightWeightDataItem(AbstractDataItem destItem)
	{

		// Only builds a source when none is set; with a source item present this returns null. The
		// destination item is preferred over the parent when both are reimbursement items.
		if (getSourceDataItem() == null) {
			ReimbursementDataItem mainItem = null;
			if (destItem != null && destItem instanceof ReimbursementDataItem) {
				mainItem = (ReimbursementDataItem) destItem;
			}
			if (mainItem == null && getParent() != null
					&& getParent() instanceof ReimbursementDataItem) {
				mainItem = (ReimbursementDataItem) getParent();
			}
			// If neither the destination nor the parent is a ReimbursementDataItem, mainItem stays
			// null and the calls below throw a NullPointerException.
			LightWeightDataItem sourceItem = new LightWeightDataItem(2, false);

			// Set the reference's annual charges
			sourceItem.setEntryByTime(MeasureUnit.YEAR, mainItem
					.getChargesEntryByTime(MeasureUnit.YEAR).getEntries());

			// Set the reference's charges at our base granularity
			sourceItem.setEntryByTime(getGranualarity(), mainItem.getChargesEntryByTime(
					getGranualarity()).getEntries());

			return sourceItem;
		}

		// Return NULL since we won't be needing any source.
		return null;
	}

	/**
	 * The base amounts become the weights of a user-defined spread starting at the starting month,
	 * so the spread follows the computed values rather than a default shape.
	 */
	@Override
	public SpreadMethod defaultSpread(AbstractDataItem destDataItem)
	{
		AbstractQuantity[] values = this.getBaseAmount();
		double[] distro = EntryViewUtil.convertNumericArray(values);
		// we are returning a Fixed distribution, which ends up to be a UserDefined spread.
		return new UserDefined(this.getStartingMonth(), this.getGranualarity(), distro);
	}

}
