/*
 * Base for forecast methods that take their source item from another budget and carry a percentage
 * alongside it. loadSource copies the destination item's dimensions, swaps in anotherBudget and
 * asks the ForecastHelper to look up the matching item, which is cached in srcItem for later
 * calls. clone and reset drop the cached source and fetch the helper as the Spring bean
 * "forecastHelper"; merge copies the percentage and budget from a detached copy.
 * getDefaultQuantity and getDefaultPrecision pick a sample number and its precision from the
 * destination item's entries.
 */
package com.renmevel.budget.forecast;

import com.renmevel.budget.SourceDataAPI;
import com.renmevel.budget.domain.AbstractDataItem;
import com.renmevel.budget.domain.AbstractStaffingHoursDataItem;
import com.renmevel.budget.domain.AggregateGroupDataItem;
import com.renmevel.budget.domain.Budget;
import com.renmevel.budget.domain.GLDataItem;
import com.renmevel.budget.domain.MeasureUnit;
import com.renmevel.budget.domain.StatisticDataItem;
import com.renmevel.budget.helper.ForecastHelper;
import com.renmevel.budget.helper.ForecastHelperImpl;
import com.renmevel.common.EntryViewUtil;
import com.renmevel.domain.Detachable;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.domain.SimpleDimensionMap;
import com.renmevel.numerics.AbstractPercentage;
import com.renmevel.numerics.AbstractQuantity;
import com.renmevel.util.DimensionUtil;
import com.renmevel.util.SpringBeanLocator;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

@SuppressWarnings("unchecked")
public abstract class AbstractAnother extends AbstractForecastMethod
		implements SourceDataAPI<AbstractDataItem> {

	/**
	 * Budget dimension substituted into every source lookup and used for getSDLKey; getSDLKey
	 * throws NullPointerException while it is null.
	 */
	private Budget anotherBudget;

	private AbstractPercentage pct;

	/**
	 * Cached lookup result; transient, and cleared by reset so clones start without a source.
	 */
	protected transient AbstractDataItem srcItem;

	protected transient List<AbstractDataItem> srcItems;

	/**
	 * Default helper; clone replaces it with the Spring bean via reset.
	 */
	protected transient ForecastHelper itemLookerUpper = new ForecastHelperImpl();

	/**
	 * We only pull sources from same or overlapping dimensionEnums *
	 */
	protected DimensionsEnum[] dimEnums = new DimensionsEnum[] {
			DimensionsEnum.DEPARTMENT,
			DimensionsEnum.FINANCIAL_SET,
			DimensionsEnum.JOB_CODE };

	protected AbstractAnother() {
		super();
	}

	protected AbstractAnother(MeasureUnit granualarity) {
		super(granualarity);
	}

	protected AbstractAnother(MeasureUnit granualarity, Date effectiveDate) {
		super(granualarity, effectiveDate);
	}

	/**
	 * Takes the budget from srcItem itself, so srcItem must not be null.
	 */
	protected AbstractAnother(AbstractDataItem srcItem,
			MeasureUnit granualarity, AbstractPercentage pct) {
		super(granualarity);
		this.anotherBudget = srcItem.getBudget();
		this.pct = pct;
		this.srcItem = srcItem;

	}

	public Budget getAnotherBudget() {
		return anotherBudget;
	}

	public void setAnotherBudget(Budget anotherBudget) {
		this.anotherBudget = anotherBudget;
	}

	/**
	 * @param pct
	 *            the pct to set
	 */
	protected void setPct(AbstractPercentage pct) {
		this.pct = pct;
	}

	/**
	 * @return the pct
	 */
	public AbstractPercentage getPct() {
		return pct;
	}

	protected boolean hasSource() {
		if (this.srcItem == null)
			return false;
		else
			return true;
	}

	protected void loadSource(AbstractDataItem adi,
			List<DimensionInterface> currentDims) {
		// A lookup runs only when nothing is cached or the cached item is an aggregate group, so a
		// concrete source found earlier is kept while an aggregate is retried.
		if (getSrcItem() == null
				|| getSrcItem() instanceof AggregateGroupDataItem) {
			SimpleDimensionMap srcDims = new SimpleDimensionMap(adi);

			// Replacing the budget dimension makes the lookup target the other budget while every
			// other dimension still matches adi.
			srcDims.setDimension(this.anotherBudget);
			setSrcItem((AbstractDataItem) getItemLookerUpper().lookupSource(
					srcDims, currentDims));
		}

	}

	/**
	 * Same lookup as the two-argument form, but the current dimensions come from
	 * collectCurrentDims and a missing result is logged.
	 */
	protected void loadSource(AbstractDataItem adi) {
		if (getSrcItem() == null
				|| getSrcItem() instanceof AggregateGroupDataItem) {
			SimpleDimensionMap srcDims = new SimpleDimensionMap(adi);

			srcDims.setDimension(this.anotherBudget);
			setSrcItem((AbstractDataItem) getItemLookerUpper().lookupSource(
					srcDims, collectCurrentDims(adi)));
		}
		if (getSrcItem() == null)
			log.warn("No Source Item finded");
	}

	/**
	 * @return the srcItem
	 */
	public AbstractDataItem getSrcItem() {
		return srcItem;
	}

	/**
	 * @param srcItem
	 *            the srcItem to set
	 */
	public void setSrcItem(final AbstractDataItem srcItem) {
		this.srcItem = srcItem;
	}

	/**
	 * The first element becomes srcItem; a null or empty list leaves srcItem unchanged, yet
	 * srcItems is still replaced.
	 */
	public void setSrcItems(List<AbstractDataItem> items) {
		if (items != null && !items.isEmpty())
			setSrcItem(items.get(0));

		this.srcItems = items;
	}

	/**
	 * Without an explicit list, the single srcItem is wrapped by DimensionUtil.getList.
	 */
	public List<AbstractDataItem> getSrcItems() {
		if (srcItems == null)
			return DimensionUtil.getList(srcItem);
		else
			return srcItems;
	}

	/**
	 * @return the itemLookerUpper
	 */
	protected ForecastHelper getItemLookerUpper() {
		return itemLookerUpper;
	}

	/**
	 * @param itemLookerUpper
	 *            the itemLookerUpper to set
	 */
	public void setItemLookerUpper(ForecastHelper itemLookerUpper) {
		this.itemLookerUpper = itemLookerUpper;
	}

	/**
	 * Prefers the budget's short name and falls back to its description when that is null.
	 */
	public String getSDLKey() {
		if (anotherBudget.getShortName() != null)
			return anotherBudget.getShortName();
		else
			return anotherBudget.getDescription();
	}

	@Override
	public Object clone() {
		AbstractAnother clonedObj = (AbstractAnother) super.clone();

		// Resets the clone so it does not reuse this object's cached source items.
		clonedObj.reset();
		return clonedObj;
	}

	@Override
	public void merge(Detachable copy) {
		super.merge(copy);
		AbstractAnother other = (AbstractAnother) copy;

		// Other's values are taken whenever they differ from this side, including when this side
		// is null.
		if (pct == null || !pct.equals(other.pct)) {
			this.setPct(other.pct);
		}

		if (anotherBudget == null || !anotherBudget.equals(other.anotherBudget)) {
			this.setAnotherBudget(other.anotherBudget);
		}

	}

	/**
	 * Refetches the helper from Spring and clears both cached source fields.
	 */
	protected void reset() {
		this.setItemLookerUpper((ForecastHelper) SpringBeanLocator
				.getBean("forecastHelper"));
		this.srcItem = null;
		this.srcItems = null;
	}

	/**
	 * Collects the item's dimensions that are listed in dimEnums.
	 */
	protected List<DimensionInterface> collectCurrentDims(AbstractDataItem adi) {
		List<DimensionInterface> currentList = new ArrayList<DimensionInterface>();
		Map dimMap = adi.getMap();
		// The result follows the order of dimEnums and skips absent dimensions; an item with only
		// DEPARTMENT and JOB_CODE yields a two-element list.
		for (DimensionsEnum dimEnum : dimEnums) {
			if (dimMap.get(dimEnum) != null)
				currentList.add((DimensionInterface) dimMap.get(dimEnum));
		}
		return currentList;
	}

	/**
	 * Returns the first concrete quantity of the item's entries, or the
	 * first entry if none is concrete.
	 */
	protected AbstractQuantity getDefaultQuantity(AbstractDataItem destDataItem) {
		// With no concrete number, the first entry is used, so an empty entries array would throw
		// ArrayIndexOutOfBoundsException.
		AbstractQuantity sample = EntryViewUtil.findConcreteNumber(destDataItem
				.getEntryByTime(getGranualarity()).getEntries());
		if (sample == null)
			sample = destDataItem.getEntryByTime(getGranualarity())
					.getEntries()[0];
		return sample;
	}

	protected int getDefaultPrecision(AbstractDataItem destDataItem,
			AbstractQuantity sample) {
		// The sample's own precision wins; otherwise GL and staffing-hours items get 2, statistic
		// items 0, and any other type 2.
		if (sample != null)
			return sample.getPrecision();
		else if (destDataItem instanceof GLDataItem)
			return 2;
		else if (destDataItem instanceof StatisticDataItem)
			return 0;
		else if (destDataItem instanceof AbstractStaffingHoursDataItem)
			return 2;

		return 2; // default, otherwise.
	}

}
