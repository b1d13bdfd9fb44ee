package com.renmevel.budget.forecast;

import com.renmevel.budget.domain.AbstractDataItem;
import com.renmevel.budget.domain.ForecastEntryView;
import com.renmevel.budget.domain.MeasureUnit;
import com.renmevel.budget.helper.ForecastHelperImpl;
import com.renmevel.common.EntryViewUtil;
import com.renmevel.domain.Detachable;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.domain.SimpleDimensionMap;
import com.renmevel.domain.numerics.SpreadPrecision;
import com.renmevel.error.AllianceValidationException;
import com.renmevel.numerics.AbstractPercentage;
import com.renmevel.numerics.AbstractQuantity;
import com.renmevel.numerics.AbstractRate;
import com.renmevel.numerics.MoneyQuantity;
import com.renmevel.numerics.Percentage;
import com.renmevel.numerics.StatisticQuantity;

import java.util.Collection;
import java.util.Date;
import java.util.Map;

/**
 * Forecast Method for percent or rate change.
 * 
 * 
 */
public abstract class AbstractOthers extends AbstractAnother {
	/**
	 * When true, the next loadSource looks the source item up again instead of keeping the cached
	 * one; it is cleared after a successful lookup.
	 */
	private boolean reloadSource = true; // default: need reload source;
	
	protected transient AbstractPercentage[] percentChgs;
	protected transient AbstractRate[] rateChgs;
	protected transient AbstractRate rateChg;
	
	/**
	 * When set, calcForecastImpl runs a second pass over the fixed entries after the base pass,
	 * and reserveReadOnlyFixedValue takes base values from the persisted method instead of the
	 * entries.
	 */
	private boolean hasFixedValue = false;
	
	protected AbstractOthers() { }

	protected AbstractOthers(MeasureUnit unit) {
		super(unit);
	}
	
	protected AbstractOthers(MeasureUnit unit, Date startDate) {
		super(unit, startDate);
	}
	
	protected AbstractOthers(AbstractDataItem srcItem, MeasureUnit unit, AbstractPercentage pct) {
		super(srcItem, unit, pct);
	}

	protected AbstractOthers(boolean reloadSource) {
		this.reloadSource=reloadSource;
	}
	
	protected AbstractOthers(MeasureUnit unit, boolean reloadSource) {
		super(unit);
		this.reloadSource=reloadSource;
	}
	
	protected AbstractOthers(MeasureUnit unit, Date startDate, boolean reloadSource) {
		super(unit, startDate);
		this.reloadSource=reloadSource;
	}
	
	protected AbstractOthers(AbstractDataItem srcItem, MeasureUnit unit, AbstractPercentage pct, boolean reloadSource) {
		super(srcItem, unit, pct);
		this.reloadSource=reloadSource;
	}
	
	protected void setHasFixedValue(boolean hasFixedValue) {
		this.hasFixedValue = hasFixedValue;
	}

	/**
	 * Get the dimensions identifying the source item used to calculate the percent or rate change
	 */
	public abstract Map<DimensionsEnum, DimensionInterface> getReferenceDimMap();

	public abstract void initDimensions(Collection<DimensionInterface> dimensions);
	
	public abstract Class getPersistentLineItemClass();
	
	/* parameter type */
	public abstract FactorType getFactorType();
	
	/** Get percent change */
	public AbstractPercentage getPercentChg() {
		return getPct();
	}

	/** Set percent change */
	public void setPercentChg(AbstractPercentage percentChg) {
		setPct(percentChg);
	}
	
	/**
	 * Get Forecast Method For percentage factor X
	 */
	public AbstractPercentage[] getPercentChgs() {
		// Built lazily from getForecastMethodValues, one slot per value; an empty list throws
		// instead of caching an empty array, so the next call retries.
		if (percentChgs == null || percentChgs.length == 0) {
			percentChgs = new AbstractPercentage[getForecastMethodValues().size()];
			if (percentChgs.length == 0)
				throw new IllegalStateException(
						"Must have percentages with this Forecast Method");
			int idx = 0;
			for (ForecastMethodValue forecastMethodValue : getForecastMethodValues()) {
				percentChgs[idx++] =  forecastMethodValue.getValueAsPercentage();
			}
		}

		return percentChgs;
	}

	/**
	 * Set Forecast Method factor X, must call recalcForecastMethodValues() to recalculate values.
	 */
	protected void setPercentChgs(double[] percentChgs) {

		// Writing starts at getEditableStart, so this array is indexed from that offset. A new
		// array is sized to that offset plus the input length.
		int idx = getEditableStart();
		if (this.percentChgs == null) {
			this.percentChgs = new AbstractPercentage[idx + percentChgs.length];
		}
		
		for (double percent : percentChgs) {
			this.percentChgs[idx] = (AbstractPercentage) FactorType.createFactor(getFactorType(), percent);
			setPercent(idx, this.percentChgs[idx]);
			idx++;
		}

	}
	
	/**
	 * Set Forecast Method For Percent Factor X
	 */	
	protected void setPercentChgs(AbstractPercentage percentChgs[]) {
		this.percentChgs = percentChgs;
	}		
		
	/** Get rate change to apply to source */
	public AbstractRate getRateChg() {
		if (rateChg == null) {

		}
		return rateChg;
	}

	/** Set rate change to apply to source */
	public void setRateChg(AbstractRate rateChg) {
		this.rateChg = rateChg;
	}
	
	/**
	 * Get Forecast Method For rate factor X
	 */
	public AbstractRate[] getRateChgs() {
		// Same lazy build as getPercentChgs, but read through getValueAsRate.
		if (rateChgs == null || rateChgs.length == 0) {
			rateChgs = new AbstractRate[getForecastMethodValues().size()];
			if (rateChgs.length == 0)
				throw new IllegalStateException(
						"Must have percentages with this Forecast Method");

			int idx = 0;
			for (ForecastMethodValue forecastMethodValue : getForecastMethodValues()) {
				rateChgs[idx++] =  forecastMethodValue.getValueAsRate();
			}
		}

		return rateChgs;
	}
	
	/** Set rate change to apply to source */
	public void setRateChgs(double[] rateChgs) {
		// Each slot is written here first and then read back through getRateChgs, which only
		// rebuilds when the array is null or empty, so it returns this same array.
		if (this.rateChgs == null) {
			this.rateChgs = new AbstractRate[rateChgs.length];
		}
		// Unlike setPercentChgs, this loop starts at index 0 and also writes the leading
		// non-editable periods.
		for (int idx = 0; idx < rateChgs.length; idx++) {
			this.rateChgs[idx] = (AbstractRate) FactorType.createFactor(getFactorType(), rateChgs[idx]);
			setRate(idx, getRateChgs()[idx]);
		}

	}

	/** Set rate change to apply to source */
	public void setRateChgs(AbstractRate[] rateChgs) {
		if (this.rateChgs == null) {
			this.rateChgs = new AbstractRate[rateChgs.length];
		}
		for (int idx = 0; idx < rateChgs.length; idx++) {
			this.rateChgs[idx] = rateChgs[idx];
			setRate(idx, getRateChgs()[idx]);
		}		
	}
	
	/** apply percentage or rate change to source */
    @Override
    protected void calcForecastMethodValues(AbstractDataItem destItem) {
		 
        // The interim values are computed before the spread and the method are set on the
        // destination, because defaultSpread reads the source item through getSrcItem.
        calcForecastImpl();
        
        destItem.setSpreadMethod(defaultSpread(getSrcItem()));
        destItem.setForecastMethod(this);
    }

	/** apply percentage or rate change to source */
	@Override
	protected void recalcForecastMethodValues(AbstractDataItem adi) {
		// The source is looked up against the given item before recomputing, so a changed parent
		// or dimension is reflected.
		loadSource(adi);
		calcForecastImpl();
	}

	@Override
	protected void loadSource(AbstractDataItem adi) {
		// This throws when the reference dimensions all match adi, because a method cannot use its
		// own line item as its source. It is skipped when adi is null.
		if (adi != null)
			checkSelfReference(adi);
		// A lookup happens only when a reload was requested or no source is held yet; a null adi
		// leaves both the flag and the current source unchanged.
		if (reloadSource || !hasSource()) {
			if(adi != null) {
				// The source key is adi's own dimensions, with each reference dimension put over
				// the matching one.
				SimpleDimensionMap srcDims = new SimpleDimensionMap(adi);
				// is the key set for getReferenceDimMap().values() is same as the key set for adi.getMap()???
				for(DimensionInterface dim : getReferenceDimMap().values()){
					srcDims.setDimension(dim);
				}
				if(getItemLookerUpper() instanceof ForecastHelperImpl) {
					((ForecastHelperImpl)getItemLookerUpper()).setGranularity(getGranualarity());
				}
				setSrcItem((AbstractDataItem)getItemLookerUpper().lookupSource(srcDims, null));
				// The flag is cleared even when the lookup returns null, so a missing source is
				// not looked up again until a reload is requested.
				reloadSource = false;
			}
		}		
	}
	
	@Override
	public AbstractDataItem getSrcItem() {
		// Every read may do a lookup, because loadSource runs first against the current parent.
		loadSource(getParent());
		return super.getSrcItem();
	}
    
	public AbstractDataItem getSourceDataItem(AbstractDataItem destItem) {
		// Only a destination of the persistent line-item class that differs from the current
		// parent starts a forced reload; the parent is changed only after the lookup succeeds, so
		// a self-reference exception leaves the old parent in place.
		if (destItem != null && getPersistentLineItemClass().isInstance(destItem) && (getParent() == null || !getParent().equals(destItem))) {
			// force reloading the source for the new parent
			reloadSource=true;
			loadSource(destItem);
			setParent(destItem);
		}
		return getSrcItem();
	}

	protected void calcForecastImpl() {
		calcForecastData(false);
		// The fixed pass runs second, so setFixed sees base amounts that are already recomputed.
		if (hasFixedValue)
			calcForecastData(true);
	}
	
	/**
	 * Calculate Interim Forecast
	 */
	protected void calcForecastData(boolean isForFixed) {
		// Without a source item the base and fixed values are left unchanged.
		if (getSrcItem() == null)
			return;

		ForecastEntryView referenceView =
			isForFixed ? getSrcItem().getTotalFixedEntryByTime(getGranualarity())
			: getSrcItem().getEntryByTime(getGranualarity());
		// Apply the Percentage/rate change this to the reference data item - use the same granularity
		AbstractQuantity srcVals[] = referenceView.getEntries();
		AbstractQuantity destVals[] = new AbstractQuantity[srcVals.length];
		
		// Periods before getEditableStart keep null in destVals and are never written back.
		for (int idx = getEditableStart(); idx < srcVals.length; idx++) {
			switch (getFactorType()) {
			case PercentForStatistic:
				// A null or zero factor, or a null source value, gives zero instead of the source
				// value. Statistics use scale 0, while money and hours use scale 2.
				destVals[idx] = srcVals[idx] != null && getPercentChgs()[idx] != null && !getPercentChgs()[idx].isZero()
						&& !getPercentChgs()[idx].isNull() ? srcVals[idx]
						.percentApplied(getPercentChgs()[idx])
						: StatisticQuantity.create(Double.valueOf(0), 0);
				setPercent(idx, getPercentChgs()[idx]);
				break;
			case PercentageForMoney:
				destVals[idx] = srcVals[idx] != null && getPercentChgs()[idx] != null && !getPercentChgs()[idx].isZero()
						&& !getPercentChgs()[idx].isNull() ? srcVals[idx]
						.percentApplied(getPercentChgs()[idx]) : MoneyQuantity
						.create(Double.valueOf(0), 2);
				setPercent(idx, getPercentChgs()[idx]);
				break;
			case RateForHour:
					// Unlike the other rate cases, the null test here reads the stored rate
					// through getRate(idx) and not the cached rateChgs entry.
					destVals[idx] = srcVals[idx] != null
						&& getRateChgs()[idx] != null
						&& !getRateChgs()[idx].isZero()
						&& !getRate(idx).isNull() ?
						getRateChgs()[idx].apply(srcVals[idx])
						:
						StatisticQuantity.create(Double.valueOf(0), 2);
					setRate(idx, getRateChgs()[idx]);
				break;
			case RateForMoney:
				destVals[idx] = srcVals[idx] != null
					&& getRateChgs()[idx] != null
					&& !getRateChgs()[idx].isZero()
					&& !getRateChgs()[idx].isNull() ?
					getRateChgs()[idx].apply(srcVals[idx])
					:
					MoneyQuantity.create(Double.valueOf(0), 2);
				setRate(idx, getRateChgs()[idx]);
				break;
			case RateForStatistic:
				destVals[idx] = srcVals[idx] != null
					&& getRateChgs()[idx] != null
					&& !getRateChgs()[idx].isZero()
					&& !getRateChgs()[idx].isNull() ?
					getRateChgs()[idx].apply(srcVals[idx])
					:
					StatisticQuantity.create(Double.valueOf(0), 0);
				setRate(idx, getRateChgs()[idx]);
				break;
			}
			// This calls super directly so that the overriding setters do not start recalcSubTotal
			// again for every period while it is being computed.
			if (isForFixed)
				super.setFixed(idx, destVals[idx]);
			else
				super.setBaseAmount(idx, destVals[idx]);
		}
	}

	/** recalculate the percentages or rates from the destination item's sub totals
	 * @param adi destination data item
	 * */
	protected void recalcSubTotals(AbstractDataItem adi) {
		
		switch (getFactorType()) {
		case PercentForStatistic:
		case PercentageForMoney:
			recalcSubTotalsForPercent(adi, false);
			return;
		case RateForHour:
		case RateForMoney:
		case RateForStatistic:
			recalcSubTotalsForRate(adi, false);
			return;	
		default:
			throw new UnsupportedOperationException();
		}
	}

   /** recalculate the percentage or rate at the given index from the new base value
    * @param index the index to set the baseAmount.
    * @param newVal the new base value
    * */
   private void recalcSubTotal(int index, AbstractQuantity newVal) {

	   switch (getFactorType()) {
		case PercentForStatistic:
		case PercentageForMoney:
			recalcSubTotalForPercent(index, newVal, false);
			return;
		case RateForHour:
		case RateForMoney:
		case RateForStatistic:
			recalcSubTotalForRate(index, newVal, false);
			return;
		default:
			throw new UnsupportedOperationException();
		}		
	}
   
   private void recalcSubFixedTotals(AbstractDataItem adi) {
	   switch (getFactorType()) {
		case PercentForStatistic:
		case PercentageForMoney:
			recalcSubTotalsForPercent(adi, true); 
			return;
		case RateForHour:
		case RateForMoney:
		case RateForStatistic:
			recalcSubTotalsForRate(adi, true);
			return;	
		default:
			throw new UnsupportedOperationException();
		}
	}

   /** recalculate the percentage or rate at the given index from the new fixed total
    * @param index the index to set the fixed total.
    * @param newVal the new fixed total
    * */
   private void recalcSubFixedTotals(int index, AbstractQuantity newVal) {

	   switch (getFactorType()) {
		case PercentForStatistic:
		case PercentageForMoney:
			recalcSubTotalForPercent(index, newVal, true);
			return;
		case RateForHour:
		case RateForMoney:
		case RateForStatistic:
			recalcSubTotalForRate(index, newVal, true);
			return;
		default:
			throw new UnsupportedOperationException();
		}
		
	}

	/** Look up the rate from source item and set it to the destination item.
	 * @param isForFixed forecasting against fixed reference data
	 * @param adi destination data item
	 * */
	protected void recalcSubTotalsForRate(AbstractDataItem adi, boolean isForFixed) {
		//This method sets the destination item's rates to what it takes
		//to get each period's total to equal the destination item's sub totals

		if (adi == null) {
			throw new IllegalStateException("No destination dataItem");
		}

		AbstractDataItem refDataItem = getSourceDataItem(adi);

		//We need the reference's sub-totals
		//Set the rates to make the line-item equal its sub totals which equal the reference hour totals
		if (refDataItem == null) {
			return; // don't need to do anything
		}
		// The reference values come from the source item's fixed entries or its total entries,
		// read at this method's granularity.
		AbstractQuantity referenceTotal[] = isForFixed ? 
				refDataItem.getFixedEntryByTime(getGranualarity()).getEntries() 
				: refDataItem.getEntryByTime(getGranualarity()).getEntries();
		
		// When the reference has no non-null number at all, every rate is left unchanged.
		if (EntryViewUtil.findNotNullNumber(referenceTotal) == null) {
			return;
		}
		// Compute the rate from destination sub items value
		AbstractQuantity[] subTotals = isForFixed ? 
				adi.getFixedEntryByTime(getGranualarity()).getEntries() 
				: adi.getEntryByTime(getGranualarity()).getEntries();
		
		for (int index = getEditableStart(); index < subTotals.length; index++) {
			// The rate is derived from the ratio of the destination subtotal to the reference
			// total. A null or zero reference resets the rate to a null factor, but only when the
			// percent slot is also null.
			if (!EntryViewUtil.isNullorZeroNumber(referenceTotal[index])) {
				getRateChgs()[index] = (AbstractRate) FactorType.calcFactor(getFactorType(), subTotals[index], referenceTotal[index]);
			} else if (getPercentChgs()[index] == null){ // don't update percent value if it was invalidated by setPercent(index)
				// when reference total is null, then reset the rate to NullFactor and use percentage
				// as default factor
				getRateChgs()[index] = (AbstractRate) FactorType.initNullFactor(getFactorType());
			} 
		}
		// The rates are stored one by one, because setRates would call recalcSubTotals again.
		for (int index = getEditableStart(); index < getRateChgs().length; index++) {
			setRate(index, getRateChgs()[index]);
		}
	}
	
	/** Look up the rate from source item and set it to the destination item.
	 * @param isForFixed forecasting against fixed reference data
	 * @param index the index to set the baseAmount/fixed total.
	 * @param newVal the new base if isForFixed==false. The new fixed total if isForFixed==true;
	 * */	
	private void recalcSubTotalForRate(int index, AbstractQuantity newVal, boolean isForFixed) {
		//This method updates the rate on the index-th element to what it takes
		//to get the index-th period's total to equal the destination item's sub totals
		AbstractDataItem refDataItem = getSrcItem();
		
		//We need the reference's sub-totals
		//Set the rates to make the line-item equal its sub totals which equal the source hour totals
		if (refDataItem == null) {
			refDataItem = getSourceDataItem(getParent());
		}
		if (refDataItem == null) {
			return; // don't need to do anything
		}

		AbstractQuantity referenceTotal[] = isForFixed ? 
				refDataItem.getFixedEntryByTime(getGranualarity()).getEntries() 
				: refDataItem.getEntryByTime(getGranualarity()).getEntries();
		
		if (EntryViewUtil.findNotNullNumber(referenceTotal) == null) {
			return;
		}
		// A single-period update changes nothing for non-editable periods or for a null or zero
		// reference.
		if (index >= getEditableStart() && !EntryViewUtil.isNullorZeroNumber(referenceTotal[index])) {
			getRateChgs()[index] = (AbstractRate) FactorType.calcFactor(getFactorType(), newVal, referenceTotal[index]);
			setRate(index, getRateChgs()[index]);
		}

	}
	
	protected void recalcSubTotalsForPercent(AbstractDataItem adi, boolean isForFixed) {
		// This method sets the destination item's percentages to what it takes
		// to get each period's total to equal the destination item's sub
		// totals
		if (adi == null) {
			throw new IllegalStateException("No destination dataItem");
		}

		AbstractDataItem refDataItem = getSourceDataItem(adi);

		// We need the reference's sub-totals
		// Set the percentage to make the line-item equal its sub totals which
		// equal the reference hour totals
		if (refDataItem == null) {
			return; // don't need to do anything
		}
		
		AbstractQuantity referenceTotal[] = isForFixed ? 
				refDataItem.getFixedEntryByTime(getGranualarity()).getEntries() 
				: refDataItem.getEntryByTime(getGranualarity()).getEntries();
		if (EntryViewUtil.findNotNullNumber(referenceTotal) == null) {
			return;
		}

		// For percentages the non-fixed subtotals come from the base entries, while the rate path
		// uses the total entries.
		AbstractQuantity[] subTotals = isForFixed ? 
				adi.getFixedEntryByTime(getGranualarity()).getEntries()
				: adi.getBaseEntryByTime(getGranualarity()).getEntries();
		
		
		for (int index = getEditableStart(); index < subTotals.length; index++) {
			
			if (!EntryViewUtil.isNullorZeroNumber(referenceTotal[index])) {
				// For example, a subtotal of 110 over a reference of 100 gives a percentage of
				// 110. The result is the whole ratio, not the change.
				getPercentChgs()[index] = Percentage.create(
						Float.valueOf(100 * (subTotals[index].floatValue() / referenceTotal[index].floatValue())),
						 SpreadPrecision.instance().getPercentagePrecision());
			} else if (getPercentChgs()[index] == null){ // don't update percent value if it was invalidated by setPercent(index)
				getPercentChgs()[index] = Percentage.create(Float.valueOf(0),
						 SpreadPrecision.instance().getPercentagePrecision());
			}
		}
		
		// This passes the field, which matches the array getPercentChgs has just filled, since
		// that getter caches into the field.
		setPercents(percentChgs);
	}
	
	/**
	 * update the percent with the new base value
	 */
	private void recalcSubTotalForPercent(int index, AbstractQuantity newVal, boolean isForFixed) {
		AbstractDataItem refDataItem = getSrcItem();

		// We need the reference's sub-totals
		// Set the percentage to make the line-item equal its sub totals which
		// equal the source total totals
		if (refDataItem == null) {
			refDataItem = getSourceDataItem(getParent());
		}
		if (refDataItem == null) {
			return; // don't need to do anything
		}

		AbstractQuantity referenceTotal[] = isForFixed ? 
				refDataItem.getFixedEntryByTime(getGranualarity()).getEntries() 
				: refDataItem.getEntryByTime(getGranualarity()).getEntries();
		if (EntryViewUtil.findNotNullNumber(referenceTotal) == null) {
			return;
		}

		if (index >= getEditableStart() && !EntryViewUtil.isNullorZeroNumber(referenceTotal[index])) {
			getPercentChgs()[index] = (AbstractPercentage) FactorType.calcFactor(getFactorType(), newVal, 
					referenceTotal[index]);
			setPercent(index, getPercentChgs()[index]);
		}

	}

	@Override
	public void setBaseAmount(int index, AbstractQuantity newVal) {
		super.setBaseAmount(index, newVal);
		// The base amount is stored before the factor is recalculated, so the factor is derived
		// from the new value.
		recalcSubTotal(index, newVal);
	}

	@Override
	public void setBaseAmount(AbstractQuantity[] newVals) {
		super.setBaseAmount(newVals);
		recalcSubTotals(getParent());
	}
	
	@Override
	public void setFixed(int index, AbstractQuantity newVal) {
		super.setFixed(index, newVal);
		recalcSubFixedTotals(index, newVal);
	}
	
	@Override
	public void setFixed(AbstractQuantity[] newVals) {
		super.setFixed(newVals);
		recalcSubFixedTotals(this.getParent());
	}
	
	public AbstractRate[] getRates() {

		AbstractRate[] rates = new AbstractRate[getForecastMethodValues().size()];
		if (rates.length == 0)
			throw new IllegalStateException(
					"Must have factor with this Forecast Method");
		
		int idx = 0;
		for (ForecastMethodValue forecastMethodValue : getForecastMethodValues()) {
			rates[idx++] = forecastMethodValue.getValueAsRate();
		}

		return rates;
	}
	
	protected void setRates(AbstractRate[] rates) {
		int startIdx = getEditableStart();
		for(int idx = startIdx; idx < rates.length; idx++) {
			setRate(idx, rates[idx]);
		}
		// Each rate write is followed by a recalculation of all subtotals against the parent.
		recalcSubTotals(getParent());
	}

	public AbstractRate getRate(int index) {
		return getForecastMethodValues().get(index).getValueAsRate();
	}

	protected void setRate(int index, AbstractRate newRate) {
		if(newRate == null) {
			// A null rate is stored as the null factor for the current type, so the stored value
			// is never null.
			newRate = (AbstractRate) FactorType.initNullFactor(getFactorType());
		}
		getForecastMethodValues().get(index).setValueAsRate(newRate);
	}

	private void setPercents(AbstractPercentage[] percentages) {
		if(getForecastMethodValues() == null || getForecastMethodValues().isEmpty()) {
			// The values list is created lazily, so a percent can be written before any values
			// exist.
			initializeForecastMethodValues(computeNumItemValues(), getStartingMonth());
		}
		for(int idx = getEditableStart(); idx < percentages.length; idx ++ ) {
			ForecastMethodValue fmv = getForecastMethodValues().get(idx);
			fmv.setValueAsPercentage(percentages[idx]);
		}
	}
	
	private void setPercent(int index, AbstractPercentage percentage) {
		if(getForecastMethodValues() == null || getForecastMethodValues().isEmpty()) {
			initializeForecastMethodValues(computeNumItemValues(), getStartingMonth());
		}
		ForecastMethodValue fmv = getForecastMethodValues().get(index);
		fmv.setValueAsPercentage(percentage);
	}
	
	public AbstractPercentage getPercent(int index) {
		return getForecastMethodValues().get(index).getValueAsPercentage();
	}
	
	public AbstractPercentage[] getPercents() {
		AbstractPercentage[] percentages = new AbstractPercentage[getForecastMethodValues().size()];
		if (percentages.length == 0)
			throw new IllegalStateException(
					"Must have factor with this Forecast Method");
		
		int idx = 0;
		for (ForecastMethodValue forecastMethodValue : getForecastMethodValues()) {
			percentages[idx++] =  forecastMethodValue.getValueAsPercentage();
		}

		return percentages;
	}
	
	private boolean checkSelfReference(AbstractDataItem destItem) {
		for(DimensionsEnum dim : getReferenceDimMap().keySet()) {
			// find any dimension does not match, not a self reference
			if(!destItem.getMap().get(dim).equals(getReferenceDimMap().get(dim))) {
				return false;
			}
		}
		throw new AllianceValidationException(
				"Found circle reference: " + getKey());
	}
	
	public boolean isReloadSource() {
		return reloadSource;
	}

	public void setReloadSource(boolean reloadSource) {
		this.reloadSource = reloadSource;
	}
	
	@Override
	public void merge(Detachable copy) {
		super.merge(copy);
		AbstractOthers other = (AbstractOthers) copy;
		// The reference dimensions are copied first, because the getters below may depend on the
		// copy's values.
		initDimensions(other.getReferenceDimMap().values());
		this.hasFixedValue = other.hasFixedValue;
		// Rates and percents are read through the copy's lazy getters, so the copy needs non-empty
		// method values, or the getter throws.
		setRateChgs(other.getRateChgs());
		setPercentChgs(other.getPercentChgs());
	}

	@Override
	public String getSDLKey() {
		return getType().getSDLKey();
	}

	/**
	 * This function is called to reserve values from fields of the line item. 
	 * All descendant classes that need to reserve other fields should override this 
	 * function and implement reservations of given fields. 
	 * @param adi the line item whose values are reserved
	 */
	@Override
	protected void reserveReadOnlyFixedValue(AbstractDataItem adi) {
		AbstractQuantity[] baseValues = null;
		// With fixed values present, the base and fixed amounts are taken from the persisted
		// method, which is cast to MaintainForecastMethod.
		if(hasFixedValue) {
			// pick up the persisted values if there is a fixed value
			baseValues = ((MaintainForecastMethod)adi.getForecastMethod()).getBaseAmount();
			AbstractQuantity[] fixValFromAdi = ((MaintainForecastMethod)adi.getForecastMethod()).getFixed();
			processReserveFixedValue(fixValFromAdi);
		} else {
			// pick up the entry value if there is no fixed value
			baseValues = adi.getBaseEntryByTime(this.getGranualarity()).getEntries();
		}
		processReserveBaseValue(baseValues);
		
		// The parameters are kept only when the existing method is of the same forecast type.
		if(adi.getForecastMethod() != null
				&& adi.getForecastMethod().getType() == this.getType()) {
			
			processReserveParameterValue(adi);
		}
	}

}
