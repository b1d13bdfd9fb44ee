/*
 * Forecasts an item from another budget's item by applying one percentage (getPct) to every
 * editable month. The results are stored as this method's fixed values. Months before
 * getEditableStart keep their current fixed values. The destination then gets a historical spread
 * built from the source.
 */
package com.renmevel.budget.forecast;

import com.renmevel.budget.domain.AbstractDataItem;
import com.renmevel.budget.domain.Budget;
import com.renmevel.budget.domain.MeasureUnit;
import com.renmevel.budget.finder.DataItemFinder;
import com.renmevel.budget.spread.Historical;
import com.renmevel.budget.spread.SpreadMethod;
import com.renmevel.numerics.AbstractPercentage;
import com.renmevel.numerics.AbstractQuantity;

public class AnotherYear extends AbstractAnother
{

    /**
     * Set by prepare; transient, so it is not kept with the forecast's persisted fields.
     */
    private transient DataItemFinder lookupMap;

    @SuppressWarnings("unused")
    protected AnotherYear()
    {

        super(MeasureUnit.MONTH);
    }

    public AnotherYear(AbstractDataItem another, MeasureUnit granualarity, AbstractPercentage pct)
    {
        super(another, granualarity, pct);
    }

    /**
     * Gets a budget but no source item; the source is resolved later, when getSrcItem or
     * loadSource runs.
     */
    public AnotherYear(Budget another, MeasureUnit granualarity, AbstractPercentage pct)
    {
        super(granualarity);
        setAnotherBudget(another);
        setPct(pct);
    }

    @Override
    protected void calcForecastMethodValues(AbstractDataItem destItem)
    {
        fixedValueCalc();
        destItem.setSpreadMethod(defaultSpread(getSrcItem()));
        destItem.setForecastMethod(this);
    }

    private void fixedValueCalc()
    {
        // Without a source there is nothing to scale, so the fixed values stay untouched.
        if (getSrcItem() == null)
            return;

        AbstractQuantity srcVals[] = getSrcItem().getEntryByTime(getGranualarity()).getEntries();

        AbstractQuantity destVals[] = new AbstractQuantity[srcVals.length];
        AbstractQuantity fixedVals[] = getFixed();

        for (int idx = 0; idx < this.getEditableStart(); idx++) {
            // these are the fixed
            destVals[idx] = fixedVals[idx];
        }

        for (int idx = this.getEditableStart(); idx < srcVals.length; idx++) {
            // apply the percentage
            destVals[idx] = srcVals[idx].increaseBy(getPct());
        }
        // Replaces the whole fixed array at once, locked months included.
        setFixed(destVals);
    }

    @Override
    protected void recalcForecastMethodValues(AbstractDataItem adi)
    {
        loadSource(adi);
        fixedValueCalc();
    }

    @Override
    public SpreadMethod defaultSpread(AbstractDataItem adi)
    {
        return new Historical(adi, getGranualarity());
    }

    @Override
    public Forecast getType()
    {
        return Forecast.ANOTHER_YEARS_DATA;
    }

    public void prepare(DataItemFinder lookupMap)
    {
        this.lookupMap = lookupMap;

    }

}
