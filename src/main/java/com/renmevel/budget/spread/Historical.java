/*
 * Builds spread weights from the time entries of another data item, read at the spread's
 * granularity. When that item is not yet set, it is resolved on first use through a SpreadHelper,
 * which is looked up as a Spring bean unless one was injected. When no entry holds a number, every
 * bucket gets weight 1. Otherwise each entry's value is its weight. Either way the requested range
 * is cut out with Distro.getDistroSubset. An optional parent item can stand in as the weight
 * source through getSelfWeights, and the referenced budget's short name or description serves as
 * the label key.
 */
package com.renmevel.budget.spread;

import com.renmevel.budget.domain.AbstractDataItem;
import com.renmevel.budget.domain.Budget;
import com.renmevel.budget.domain.MeasureUnit;
import com.renmevel.budget.domain.mock.MockDataItem;
import com.renmevel.budget.helper.SpreadHelper;
import com.renmevel.common.EntryViewUtil;
import com.renmevel.numerics.AbstractQuantity;
import com.renmevel.util.SpringBeanLocator;

/**
 * 
 * User friendly reference to another data item which meets the needs specified.
 * 
 */

public class Historical extends AbstractSpreadMethod
{

	protected AbstractDataItem dataItem;
	/**
	 * The referenced budget; the item-based constructor takes it from the item, and getSDLKey
	 * reads its names.
	 */
	private Budget another;

	private SpreadHelper spreadHelper;

	/**
	 * Being transient, the parent is left out of Java serialization and is null after
	 * deserialization until set again.
	 */
	private transient AbstractDataItem parent; // optional parent used by getSelfWeights and subclasses

	Historical()
	{
		super(MeasureUnit.MONTH);
		// The package-private constructor fills twelve monthly sample values, 10000 + idx * 1000,
		// so they run 10000, 11000, up to 21000 at index 11.
		int[] tmpData = new int[12];
		int baseValue = 10000;
		for (int idx = 0; idx < tmpData.length; idx++)
		{
			tmpData[idx] = baseValue + (idx * 1000);
		}
		dataItem = new MockDataItem(tmpData);
	}

	public Historical(AbstractDataItem item, MeasureUnit gran)
	{
		super(gran);
		this.dataItem = item;
		this.another = item.getBudget();
	}

	public Historical(Budget budget, MeasureUnit gran)
	{
		super(gran);
		this.another = budget;
	}

	@Override
	public Spread getType()
	{
		return Spread.HISTORICAL;
	}

	@Override
	public String getSDLKey()
	{
		if (another.getShortName() != null)
		{
			return another.getShortName();
		}
		else
		{
			return another.getDescription();
		}

	}

	public double[] getWeights(int offset, int numberOfBuckets)
	{
		// getDataItem may first ask the spread helper to resolve the item, so this call can
		// trigger that lookup.
		AbstractQuantity[] fv = getDataItem().getEntryByTime(getGranularity()).getEntries();
		// The range must fit the entries: with 12 entries, offset 3 and 10 buckets give 13 > 12
		// and throw.
		if (offset + numberOfBuckets > fv.length)
			throw new IllegalArgumentException("Number of buckets must match configured distribution");

		double[] weights = new double[fv.length];

		// without any set value, fall back to an even spread
		if (EntryViewUtil.findNotNullNumber(fv) == null)
		{

			for (int idx = 0; idx < fv.length; idx++)
				weights[idx] = 1.0D;

		}
		else
		{
			for (int idx = 0; idx < fv.length; idx++)
				weights[idx] = fv[idx].doubleValue();
		}

		// For offset 0 and a count equal to the length the same array comes back; otherwise a copy
		// of just the range is returned.
		return Distro.getDistroSubset(weights, offset, numberOfBuckets);
	}

	public double[] getSelfWeights(int offset, int numberOfBuckets)
	{
		// With no parent set, this is exactly getWeights on the referenced item.
		if (getParent() == null) return getWeights(offset, numberOfBuckets);

		// The parent's entries are read at this spread's granularity, with the same bounds check
		// and even fallback as getWeights.
		AbstractQuantity[] fv = getParent().getEntryByTime(getGranularity()).getEntries();
		if (offset + numberOfBuckets > fv.length)
			throw new IllegalArgumentException("Number of buckets must match configured distribution");

		double[] weights = new double[fv.length];

		if (EntryViewUtil.findNotNullNumber(fv) == null)
		{

			for (int idx = 0; idx < fv.length; idx++)
				weights[idx] = 1.0D;

		}
		else
		{
			for (int idx = 0; idx < fv.length; idx++)
				weights[idx] = fv[idx].doubleValue();
		}

		return Distro.getDistroSubset(weights, offset, numberOfBuckets);
	}

	/**
	 * Sets the {@link SpreadHelper} used to resolve the referenced data item.
	 * 
	 * @param spreadHelper
	 */
	public void setSpreadHelper(SpreadHelper spreadHelper)
	{
		this.spreadHelper = spreadHelper;
	}

	public AbstractDataItem getDataItem()
	{
		if (dataItem == null)
		{
			// Resolution is handed to the helper with the inherited containing line item; whatever
			// dataItem holds afterwards is returned, which may still be null.
			getSpreadHelper().prepareForSpread(containingLineItem, this);
		}
		return dataItem;
	}

	public void setDataItem(AbstractDataItem dataItem)
	{
		this.dataItem = dataItem;
	}

	public Budget getAnother()
	{
		return another;
	}

	public void setAnother(Budget another)
	{
		this.another = another;
	}

	public AbstractDataItem getParent()
	{
		return parent;
	}

	public void setParent(AbstractDataItem parent)
	{
		this.parent = parent;
	}

	public SpreadHelper getSpreadHelper()
	{
		// The bean named "spreadHelper" is fetched only once and cached; an instance passed to
		// setSpreadHelper beforehand skips the lookup.
		if (spreadHelper == null) spreadHelper = (SpreadHelper) SpringBeanLocator.getBean("spreadHelper");
		return spreadHelper;
	}
}
