package com.renmevel.budget.forecast;

import com.renmevel.budget.domain.AbstractDataItem;
import com.renmevel.budget.domain.ForecastEntryView;
import com.renmevel.budget.domain.LightWeightDataItem;
import com.renmevel.budget.domain.MeasureUnit;
import com.renmevel.budget.spread.UserDefined;
import com.renmevel.common.EntryViewUtil;
import com.renmevel.domain.Detachable;
import com.renmevel.domain.numerics.SpreadPrecision;
import com.renmevel.numerics.AbstractPercentage;
import com.renmevel.numerics.AbstractQuantity;
import com.renmevel.numerics.AbstractRate;
import com.renmevel.numerics.MoneyQuantity;
import com.renmevel.numerics.Percentage;
import com.renmevel.numerics.StatisticQuantity;

import java.util.Date;

/** Forecast that could be a static or dynamic amount given some type of source
 */
public abstract class AbstractFactor extends AbstractForecastMethod
{
    protected AbstractPercentage[] percentChgs;
    protected AbstractPercentage percentChg;
    protected AbstractRate[] rateChgs;
    protected AbstractRate rateChg;
    
    // transient, not serialized with this method
    protected transient AbstractDataItem sourceDataItem;
    private boolean hasFixedValue = false; // flag to indicate if this abstract has fixed value

    protected AbstractFactor() {
    }
    
    protected AbstractFactor(MeasureUnit measureUnit)
    {
        super(measureUnit);
    }
    
    protected AbstractFactor(MeasureUnit measureUnit, Date startMonth)
    {
        super(measureUnit,startMonth);
    }

    protected AbstractFactor(MeasureUnit measureUnit, AbstractDataItem srcItem, boolean hasFixedVal) {
        super(measureUnit);
        sourceDataItem = srcItem;
        hasFixedValue = hasFixedVal; //set fixed value flag
    }
    
    protected void setHasFixedValue(boolean flagVal) {
        hasFixedValue = flagVal;
    }
    
    public AbstractPercentage getPercentChg()
    {
        return percentChg;
    }
    
    public void setPercentChg(AbstractPercentage percentChg)
    {
        this.percentChg = percentChg;
    }
    
    public AbstractDataItem getSourceDataItem() {
        return sourceDataItem;
    }

    public void setSourceDataItem(AbstractDataItem sourceDataItem) {
        this.sourceDataItem = sourceDataItem;
    }

    public AbstractPercentage[] getPercentChgs()
    {
    	// A null or empty cache is rebuilt from the forecast method values; an empty value list is
    	// an error, not an empty result.
    	if (percentChgs == null || percentChgs.length==0) { // initialize from the forecast method values
			percentChgs = new AbstractPercentage[getForecastMethodValues().size()];
			if(percentChgs.length == 0)
	    		throw new IllegalStateException("Must have percentages with this Forecast Method");
			int idx = 0;
			for(ForecastMethodValue forecastMethodValue : getForecastMethodValues())
				percentChgs[idx++] = forecastMethodValue.getValueAsPercentage(); 
        }
        return percentChgs;
    }

    public void setPercentChgs(double[] pPercentages)
    {
		// Writing starts at the editable start, so element 0 of the input lands at that index; the
		// array must be long enough to hold editable start plus the input length.
		int idx = getEditableStart();
		if(this.percentChgs == null)
			this.percentChgs = new AbstractPercentage[idx + pPercentages.length];
		for (double percent : pPercentages) {
			this.percentChgs[idx] = (AbstractPercentage)FactorType.createFactor(getFactorType(), percent);
			setPercent(idx, this.percentChgs[idx]);
			idx++;
        }
    }
        
    public void setPercentChgs(AbstractPercentage[] pPercentages)
    {
		// An existing cache is reused without resizing, so a longer input overruns it.
		if(this.percentChgs == null)
			this.percentChgs = new AbstractPercentage[pPercentages.length];
		for (int idx = 0; idx < pPercentages.length; idx++) {
			this.percentChgs[idx] = pPercentages[idx];
			// The value just stored is read back through the getter, which on an empty cache
			// rebuilds it from the stored values first.
			setPercent(idx, getPercentChgs()[idx]);
        }
    }

    public AbstractRate getRateChg()
    {
    	if(rateChg == null){
    	}
    	return rateChg;
    }
    
    public void setRateChg(AbstractRate rate)
    {
        rateChg = rate;
    }
    
    public AbstractRate[] getRateChgs()
    {
    	if (rateChgs == null || rateChgs.length==0) { // initialize from the forecast method values
			// Same lazy rebuild as the percentage cache, from each value read as a rate.
			rateChgs = new AbstractRate[getForecastMethodValues().size()];
			if(rateChgs.length == 0)
	    		throw new IllegalStateException("Must have percentages with this Forecast Method");
			int idx = 0;
			for(ForecastMethodValue forecastMethodValue : getForecastMethodValues())
				rateChgs[idx++] = forecastMethodValue.getValueAsRate(); 
        }
        return rateChgs;
    }

    public void setRateChgs(double[] rates)
    {
    	if(this.rateChgs == null)
    		this.rateChgs = new AbstractRate[rates.length];
    	for (int idx = 0; idx < rates.length; idx++) {
			this.rateChgs[idx] = (AbstractRate)FactorType.createFactor(getFactorType(), rates[idx]);
			setRate(idx, getRateChgs()[idx]);
        }
    }
    
    public void setRateChgs(AbstractRate[] rates)
    {
    	if(this.rateChgs == null)
    		this.rateChgs = new AbstractRate[rates.length];
    	for (int idx = 0; idx < rates.length; idx++) {
			this.rateChgs[idx] = rates[idx];
			setRate(idx, getRateChgs()[idx]);
        }
    }
    
    protected void calcForecastMethodValues(AbstractDataItem destItem)
    {
        checkSource(destItem); // give a chance to get some reference
        calcForecastData(this.hasFixedValue); // do the calc for either fixed or base
        destItem.setForecastMethod(this);
        destItem.setSpreadMethod(defaultSpread(destItem));
    }
    
    protected void recalcForecastMethodValues(AbstractDataItem destItem)
    {
        checkSource(destItem); // give a chance to get some reference
        calcForecastData(this.hasFixedValue); // do the calc for either fixed or base
        updateSpreadMethod(destItem);
    }
    
    /** recalc the forecastData from the source item totals
     */
    protected void calcForecastData(boolean isForFixed)
    {
        // The fixed flag picks the source view: the source item's total fixed entries when set,
        // otherwise its full entries, both at this method's granularity.
        ForecastEntryView referenceView = (isForFixed) ? getSourceDataItem().getTotalFixedEntryByTime(getGranualarity()) : getSourceDataItem().getEntryByTime(getGranualarity());
        AbstractQuantity[] srcVals = referenceView.getEntries();
        AbstractQuantity[] destVals = new AbstractQuantity[srcVals.length];


        // Indexes before the editable start are left untouched, so reserved read-only months keep
        // their stored values; destVals stays null there.
        for (int idx = getEditableStart(); idx < srcVals.length; idx++) {
            switch (getFactorType()) {
                case PercentForStatistic:
                    // when the percent is zero, that means there are no subtotals in that month 
                    if ((srcVals[idx]!=null) && (getPercentChgs()[idx]!=null) && (!(getPercentChgs()[idx].isZero())) && (!(getPercentChgs()[idx].isNull())))
                        destVals[idx] = srcVals[idx].percentApplied(getPercentChgs()[idx]);
                    else
                        destVals[idx] = StatisticQuantity.create(0.0, getFactorType().getQuantityPrecision());
                    // The percentage is written back to the forecast method values even when the
                    // result was forced to zero, keeping the stored factor aligned with the array.
                    setPercent(idx, getPercentChgs()[idx]);
                    break;
                case PercentageForMoney:
                    // when the percent is zero, that means there are no subtotals in that month 
                    if ((srcVals[idx]!=null) && (getPercentChgs()[idx]!=null) && (!(getPercentChgs()[idx].isZero())) && (!(getPercentChgs()[idx].isNull())))
                        destVals[idx] = srcVals[idx].percentApplied(getPercentChgs()[idx]);
                    else
                        destVals[idx] = MoneyQuantity.create(0.0, getFactorType().getQuantityPrecision());
                    setPercent(idx, getPercentChgs()[idx]);
                    break;
                case RateForHour:
                    // when the rate is null, that means there are no subtotals in that month
                    if ((srcVals[idx]!= null) && (getRateChgs()[idx]!=null) && (!(getRateChgs()[idx].isZero())) && (!(getRate(idx).isNull())))
                        destVals[idx] = getRateChgs()[idx].apply(srcVals[idx]);
                    else
                        destVals[idx] = StatisticQuantity.create(0.0, getFactorType().getQuantityPrecision());
                    setRate(idx, getRateChgs()[idx]);
                    break;
                case RateForMoney:
                    // when the rate is null, that means there are no subtotals in that month
                    if ((srcVals[idx]!= null) && (getRateChgs()[idx]!=null) && (!(getRateChgs()[idx].isZero())) && (!(getRateChgs()[idx].isNull())))
                        destVals[idx] = getRateChgs()[idx].apply(srcVals[idx]);
                    else
                        destVals[idx] = MoneyQuantity.create(0.0, getFactorType().getQuantityPrecision());
                    setRate(idx, getRateChgs()[idx]);
                    break;
                case RateForStatistic:
                    // when the rate is null, that means there are no subtotals in that month
                    if ((srcVals[idx]!= null) && (getRateChgs()[idx]!=null) && (!(getRateChgs()[idx].isZero())) && (!(getRateChgs()[idx].isNull())))
                        destVals[idx] = getRateChgs()[idx].apply(srcVals[idx]);
                    else
                        destVals[idx] = StatisticQuantity.create(0.0, getFactorType().getQuantityPrecision());
                    setRate(idx, getRateChgs()[idx]);
                    break;
            }

            // These call the superclass setters directly; the overrides in this class would
            // recalculate the factors from the very amounts just derived from them.
            if (isForFixed) {
                super.setFixed(idx, destVals[idx]);
            } else {
                super.setBaseAmount(idx, destVals[idx]);
            }
        }
    }

    
    /** recalc the whole dynamic item given its abstraction
     */
    protected void recalcSubTotals(AbstractDataItem adi)
    {
        switch (getFactorType()) {
            case PercentForStatistic:
            case PercentageForMoney:
                recalcSubTotalsForPercent(adi,false);
                break;
            case RateForHour:
            case RateForMoney:
            case RateForStatistic:
                recalcSubTotalsForRate(adi,false);
                break;
            default:
                throw new UnsupportedOperationException();
        }
    }
    
    /** recalc the factor at one index given its new value
     */
    private void recalcSubTotal(int index,AbstractQuantity newVal)
    {
        switch (getFactorType()) {
            case PercentForStatistic:
            case PercentageForMoney:
                recalcSubTotalForPercent(index,newVal,false);
                break;
            case RateForHour:
            case RateForMoney:
            case RateForStatistic:
                recalcSubTotalForRate(index,newVal,false);
                break;
            default:
                throw new UnsupportedOperationException();
        }
    }
    
    /** recalc the whole dynamic item's fixed values given its abstraction
     */
    private void recalcSubFixedTotals(AbstractDataItem adi)
    {
        switch (getFactorType()) {
            case PercentForStatistic:
            case PercentageForMoney:
                recalcSubTotalsForPercent(adi,true);
                break;
            case RateForHour:
            case RateForMoney:
            case RateForStatistic:
                recalcSubTotalsForRate(adi,true);
                break;
            default:
                throw new UnsupportedOperationException();
        }
    }
    
    /** recalc the factor at one index given its new fixed value
     */
    private void recalcSubFixedTotals(int index,AbstractQuantity newVal)
    {
        switch (getFactorType()) {
            case PercentForStatistic:
            case PercentageForMoney:
                recalcSubTotalForPercent(index,newVal,true);
                break;
            case RateForHour:
            case RateForMoney:
            case RateForStatistic:
                recalcSubTotalForRate(index,newVal,true);
                break;
            default:
                throw new UnsupportedOperationException();
        }
    }
    
	/** recalc every single rate - to match the quantity of its budget item values
     */
    protected void recalcSubTotalsForRate(AbstractDataItem adi,boolean isForFixed) {
        // A null destination is a caller error, but a missing source or a source with no non-null
        // entries returns silently and leaves the rates unchanged.
        if (adi == null) throw new IllegalStateException("No destination dataItem");

        AbstractDataItem refDataItem = getSourceDataItem();

        if (refDataItem == null) return;
        
        AbstractQuantity[] referenceTotal = (isForFixed) ? 
                refDataItem.getFixedEntryByTime(getGranualarity()).getEntries() : refDataItem.getEntryByTime(getGranualarity()).getEntries();
        if (EntryViewUtil.findNotNullNumber(referenceTotal) == null) return;

        AbstractQuantity[] subTotals = (isForFixed) ? 
                adi.getFixedEntryByTime(getGranualarity()).getEntries() :
                    adi.getEntryByTime(getGranualarity()).getEntries();
		// A rate is derived only where the reference total is non-null and non-zero, which keeps
		// FactorType.calcFactor away from a zero divisor.
		for (int index = getEditableStart(); index < subTotals.length; index++) {
			if(!EntryViewUtil.isNullorZeroNumber(referenceTotal[index])){
				getRateChgs()[index] = (AbstractRate)FactorType.calcFactor(getFactorType(), subTotals[index],referenceTotal[index]);
			}else{
				// have to look at the old value too, if old value was being set it should be null
				if(getPercentChgs()[index] == null) {
	                getRateChgs()[index] = (AbstractRate)FactorType.initNullFactor(getFactorType());
				}
            }

        }
        // The rates are written back directly, so no further recalculation over the parent item
        // is triggered.
        for (int index = getEditableStart(); index < getRateChgs().length; index++)
            setRate(index, getRateChgs()[index]);
    }
    
    private void recalcSubTotalForRate(int index,AbstractQuantity newVal, boolean isForFixed) {

        AbstractDataItem refDataItem = getSourceDataItem();
        // The second lookup reads the same getter again, so refDataItem is still null here; the
        // check below is the one that returns.
        if (refDataItem == null)
            refDataItem = getSourceDataItem();
        if (refDataItem == null) return;
        AbstractQuantity[] referenceTotal = (isForFixed) ? 
                refDataItem.getFixedEntryByTime(getGranualarity()).getEntries() :
                refDataItem.getEntryByTime(getGranualarity()).getEntries();
        if (EntryViewUtil.findNotNullNumber(referenceTotal)== null) return;
        
        // Edits before the editable start are ignored, matching the read-only reservation of
        // earlier months.
        if (index < getEditableStart()) return;
        
		// A zero or null reference total leaves the previous rate in place for this index.
		if(!EntryViewUtil.isNullorZeroNumber(referenceTotal[index])){
			getRateChgs()[index] = (AbstractRate)FactorType.calcFactor(getFactorType(), newVal,referenceTotal[index]);
			setRate(index,getRateChgs()[index]);
		}
    }
    
    /** recalc every single master account's percentage - to match the quantity of its budget item values
     */
    protected void recalcSubTotalsForPercent(AbstractDataItem adi,boolean isForFixed) {
        if (adi == null) throw new IllegalStateException("No destination dataItem");

        AbstractDataItem refDataItem = getSourceDataItem();
        if (refDataItem == null) return;

        AbstractQuantity[] referenceTotal = (isForFixed) ? refDataItem.getFixedEntryByTime(getGranualarity()).getEntries() :  refDataItem.getEntryByTime(getGranualarity()).getEntries();
        if (EntryViewUtil.findNotNullNumber(referenceTotal) == null) return;

        // Unlike the rate version, the non-fixed case reads the base entries of the destination,
        // not its full entries.
        AbstractQuantity[] subTotals = (isForFixed) ? adi.getFixedEntryByTime(getGranualarity()).getEntries() :
                adi.getBaseEntryByTime(getGranualarity()).getEntries();
		for (int index = getEditableStart(); index < subTotals.length; index++) {
			if(!EntryViewUtil.isNullorZeroNumber(referenceTotal[index])){
				// The percentage is the share of the reference total, for example a subtotal of 25
				// against a reference of 200 gives 100 * (25 / 200) = 12.5. Float division is
				// used, so large amounts lose precision before rounding to the spread percentage
				// precision.
				getPercentChgs()[index] = Percentage.create((100 * (subTotals[index].floatValue() / referenceTotal[index].floatValue())), SpreadPrecision.instance().getPercentagePrecision());
			}else{
				// have to look at the old value too, if old value was being set it should be zero
				if(getPercentChgs()[index] == null) {
	                getPercentChgs()[index] = Percentage.create(0f,SpreadPrecision.instance().getPercentagePrecision());
				}
            }

        }
        // Passes the field directly instead of getPercentChgs(), since the loop above has already
        // filled it from the getter.
        this.setPercents(percentChgs);
      }
    
    private void recalcSubTotalForPercent(int index,AbstractQuantity newVal, boolean isForFixed) {

        AbstractDataItem refDataItem = getSourceDataItem();
        if (refDataItem == null)
            refDataItem = getSourceDataItem();
        if (refDataItem == null) return;
        AbstractQuantity[] referenceTotal = 
            (isForFixed) ? refDataItem.getFixedEntryByTime(getGranualarity()).getEntries() : 
                refDataItem.getEntryByTime(getGranualarity()).getEntries();
        
		// no error check here as long as it not all null
        if (EntryViewUtil.findNotNullNumber(referenceTotal)==null) return;
        
        if (index < getEditableStart()) return;     
        
		if(!EntryViewUtil.isNullorZeroNumber(referenceTotal[index])){
			// The factor type decides how newVal and the reference total combine; the cast assumes
			// a percentage factor type.
			getPercentChgs()[index] = (AbstractPercentage)FactorType.calcFactor(getFactorType(), newVal,referenceTotal[index]);
			this.setPercent(index,getPercentChgs()[index]);
		}
      }
    
    /** overrides the base amount setter to recalculate the factor from the new value
     */
    public void setBaseAmount(int index,AbstractQuantity newVal)
    {
        super.setBaseAmount(index, newVal);
        // The stored amount changes first so the factor is recalculated against the new value.
        recalcSubTotal(index,newVal);
    }
    
    /** overrides the base amount setter to recalculate the factors from the new values
     */
    public void setBaseAmount(AbstractQuantity[] newVals)
    {
        super.setBaseAmount(newVals);
        // Recalculation runs against the parent item, not this method.
        recalcSubTotals(this.getParent()); // recalc because we changed the line item value
    }
    
    /** overrides the fixed amount setter to recalculate the factor from the new value
     */
    public void setFixed(int index,AbstractQuantity newVal)
    {
        super.setFixed(index, newVal);
        // Same order as the base setter, but the factor is derived from the source's fixed
        // entries.
        recalcSubFixedTotals(index,newVal);
    }
    
    /** overrides the fixed amount setter to recalculate the factors from the new values
     */
    public void setFixed(AbstractQuantity[] newVals)
    {
        super.setFixed(newVals);
        recalcSubFixedTotals(this.getParent()); // recalc because we changed the line item value
    }
    
    public AbstractRate[] getRates(){
    	// The array is built fresh from the forecast method values on every call; changes to it
    	// are not stored back.
    	AbstractRate[] rates = new AbstractRate[getForecastMethodValues().size()]; 
		if(rates.length == 0)
    		throw new IllegalStateException("Must have factor with this Forecast Method");
		int idx = 0;
		for(ForecastMethodValue forecastMethodValue : getForecastMethodValues())
			rates[idx++] = forecastMethodValue.getValueAsRate();
    	return rates;
    }
    
    protected void setRates(AbstractRate[] rates){
    	int startIdx = this.getEditableStart();
    	// Slots before the editable start are skipped, so reserved rates stay as stored.
    	for (int idx = startIdx; idx < rates.length; idx++) {
			setRate(idx,rates[idx]);
        }
    	recalcSubTotals(this.getParent()); // recalc because we changed the line item value
    }
    
    public AbstractRate getRate(int index)
    {
    	return getForecastMethodValues().get(index).getValueAsRate();
    }
    
    public void setRate(int index, AbstractRate newRate)
    {
    	// A null rate is replaced by the factor type's null factor, so a forecast method value
    	// never holds null from this setter.
    	if(newRate == null)
    		newRate = (AbstractRate)FactorType.initNullFactor(getFactorType());
    	getForecastMethodValues().get(index).setValueAsRate(newRate);
    }
    
    public void setPercents(AbstractPercentage[] percentages)
    {
    	// Forecast method values are created lazily on the first percentage write, sized by
    	// computeNumItemValues and starting at the starting month.
    	if(getForecastMethodValues() == null || getForecastMethodValues().isEmpty())
        	initializeForecastMethodValues(computeNumItemValues(),getStartingMonth());
    	for (int idx = getEditableStart(); idx < percentages.length; idx++) {
            ForecastMethodValue fmv = getForecastMethodValues().get(idx);
            fmv.setValueAsPercentage(percentages[idx]);
        }
    }
    
    public void setPercent(int index, AbstractPercentage percentage)
    {
    	if(getForecastMethodValues() == null || getForecastMethodValues().isEmpty())
        	initializeForecastMethodValues(computeNumItemValues(),getStartingMonth());
    	ForecastMethodValue fmv = this.getForecastMethodValues().get(index);
    	fmv.setValueAsPercentage(percentage);
    }
    
    public AbstractPercentage getPercent(int index)
    {
        return this.getForecastMethodValues().get(index).getValueAsPercentage();
    }
    
    public AbstractPercentage[] getPercents(){
    	AbstractPercentage[] percentages = new AbstractPercentage[getForecastMethodValues().size()]; 
		if(percentages.length == 0)
    		throw new IllegalStateException("Must have factor with this Forecast Method");
		int idx = 0;
		for(ForecastMethodValue forecastMethodValue : getForecastMethodValues())
			percentages[idx++] = forecastMethodValue.getValueAsPercentage();
    	return percentages;
    }
    
    /** overriding the merge so we can merge the factor values of the copy onto this item
     */
    public void merge(Detachable copy)
    {
        super.merge(copy);
        AbstractFactor other = (AbstractFactor)copy;
        // The fixed flag is copied before the arrays because later calculations choose fixed or
        // base entries from it.
        this.hasFixedValue = other.hasFixedValue;
        
        // Reading through getRateChgs and getPercentChgs on the copy fills its arrays from its
        // forecast method values and throws IllegalStateException if it has none.
        this.setRateChgs(other.getRateChgs());
        this.setPercentChgs(other.getPercentChgs());
        this.setRateChg(other.getRateChg());
        this.setPercentChg(other.getPercentChg());
    }
    
    //  UTILITIES
    public String getSDLKey()
    {
        return getType().getSDLKey();
    }
    
    /** implementation of Forecast Method deals with possible reserved read-only for editable start
     * the parameter for factor is the percentage/rate factors (not from entryview reserving but rather
     * the setPercentChgs/setRateChgs methods. The base amount and fixed amount
     * are dynamically calculated for Factor row(s).
     */
    protected  void reserveReadOnlyFixedValue(AbstractDataItem adi) {
        
        AbstractQuantity[] baseValues = null;
        
        if (hasFixedValue) {
            // With fixed values the base and fixed amounts come from the destination's own
            // forecast method, cast to MaintainForecastMethod; without them the base comes from
            // the destination's base entries.
            baseValues = ((MaintainForecastMethod)adi.getForecastMethod()).getBaseAmount();
            AbstractQuantity[] fixValFromAdi = ((MaintainForecastMethod)adi.getForecastMethod()).getFixed();
            processReserveFixedValue(fixValFromAdi);
        } else {
            baseValues = adi.getBaseEntryByTime(getGranualarity()).getEntries();
        }
        processReserveBaseValue(baseValues);
        
        // Parameters are reserved only when the destination already uses a forecast method of this
        // same type.
        if (adi.getForecastMethod() != null && adi.getForecastMethod().getType() == getType())
            processReserveParameterValue(adi);
    }

	private void updateSpreadMethod(AbstractDataItem destDataItem) {

		AbstractQuantity[] values = getBaseAmount();
		
		double[] distro =EntryViewUtil.convertNumericArray(values); // spread distribution from the base amounts
		
		// Only a UserDefined spread takes the new distribution from the base amounts; any other
		// spread method is left as it is.
		if (destDataItem.getSpreadMethod() instanceof UserDefined) {
			UserDefined spread = (UserDefined) destDataItem.getSpreadMethod();
			spread.setDistro(distro);
		}
		
	}


    private void checkSource(AbstractDataItem destItem)
    {
        // A lightweight source is set only when none exists, and only when the subclass returns
        // one.
        if (getSourceDataItem() == null) {
            setLightWeightSource(destItem);
        }
    }
    
    protected abstract LightWeightDataItem getLightWeightDataItem(AbstractDataItem destDataItem);
    // Lightweight implementation for the WStructure item when necessary
    
    protected void setLightWeightSource(AbstractDataItem destItem) {
        LightWeightDataItem sourceItem = getLightWeightDataItem(destItem);
        if (sourceItem != null)
            setSourceDataItem(sourceItem);
    }
    
    // Abstract methods
    public abstract Class getPersistentLineItemClass();

    public abstract FactorType getFactorType();
}
