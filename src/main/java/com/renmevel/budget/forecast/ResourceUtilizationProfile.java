package com.renmevel.budget.forecast;

import com.renmevel.budget.domain.AbstractDataItem;
import com.renmevel.budget.domain.MeasureUnit;
import com.renmevel.budget.serviceline.domain.ChargeableActivityVolumeDataItem;
import com.renmevel.budget.spread.Evenly;
import com.renmevel.budget.spread.ResourceUtilizationProfileSpread;
import com.renmevel.budget.spread.SpreadMethod;
import com.renmevel.budget.spread.UserDefined;
import com.renmevel.common.EntryViewUtil;
import com.renmevel.domain.numerics.SpreadPrecision;
import com.renmevel.numerics.AbstractNumber;
import com.renmevel.numerics.AbstractPercentage;
import com.renmevel.numerics.AbstractQuantity;
import com.renmevel.numerics.AbstractRate;
import com.renmevel.numerics.ChargesPerStatistic;
import com.renmevel.numerics.StatisticQuantity;

import java.sql.Timestamp;
import java.util.Date;
import java.util.List;

/**
 * Forecast method for chargeable activity volume whose values hold a rate per encounter and the
 * matching base amount.
 */
public class ResourceUtilizationProfile extends AbstractForecastMethod {
    // copy of the rates given at construction, restored when the values are calculated
    private AbstractRate[] localRateChgs;
    // the Charges Per Statistic total
    private transient AbstractRate totalRateChg;
    // source data item given at construction
    private transient AbstractDataItem srcItem;

    public ResourceUtilizationProfile() {
    }

    public ResourceUtilizationProfile(AbstractDataItem parent, AbstractRate[] baseChgs, MeasureUnit granularity) {
        super(granularity);
        setSrcItem(parent);
        setRateChgs(baseChgs);
        // The same array is kept as the local copy, so later changes to its elements show up when
        // it is restored.
        setLocalRateChgs(baseChgs);
    }

    public ResourceUtilizationProfile(AbstractRate[] baseChgs, MeasureUnit granularity) {
        super(granularity);
        setRateChgs(baseChgs);
        setLocalRateChgs(baseChgs);
    }

    /** {@inheritDoc} */
    @Override
    protected void calcForecastMethodValues(AbstractDataItem dest) {
        // restore the local rate values
        if (getLocalRateChgs() != null) {
            // Puts the rates from construction back before recalculating, so earlier adjustments
            // are discarded; the recalc path below keeps current rates.
            setRateChgs(getLocalRateChgs());
        }
        dest.setForecastMethod(this);
        dest.setSpreadMethod(defaultSpread(dest));
        calcImpl(dest);
    }

    /** {@inheritDoc} */
    @Override
    protected void recalcForecastMethodValues(AbstractDataItem dest) {
        dest.setForecastMethod(this);
        dest.setSpreadMethod(defaultSpread(dest));
        calcImpl(dest);
    }

    /**
     * The parent must be a ChargeableActivityVolumeDataItem, or the cast throws
     * ClassCastException.
     */
    @Override
    public SpreadMethod defaultSpread(AbstractDataItem dest) {
        // spread by the parent's encounter values if they are valid, otherwise evenly
        AbstractQuantity[] sppreadList =
                ((ChargeableActivityVolumeDataItem) getParent()).getEncounterEntryByTime(getGranualarity()).getEntries();

        double[] uoma = new double[sppreadList.length];
        for (int i = 0; i < sppreadList.length; i++) {
            uoma[i] = sppreadList[i].doubleValue();
        }

        // Falls back to an even spread when the encounter values fail the user-defined validity
        // check.
        if (UserDefined.isValid(uoma)) {
            return new ResourceUtilizationProfileSpread(dest.getBudget().getStartPeriodValue(), getGranualarity(), uoma);
        }
        return new Evenly();
    }

    /** @return the forecast type */
    @Override
    public Forecast getType() {
        return Forecast.RESOURCE_UTIL_PROFILE;
    }

    /** @return the SDL key of the forecast type */
    @Override
    public String getSDLKey() {
        return getType().getSDLKey();
    }

    public AbstractRate[] getRateChgs() {
        // Each value is first initialised for charges and then read as a rate; an empty value list
        // means no rates and is rejected.
        AbstractRate[] rateChgs = new AbstractRate[getForecastMethodValues().size()];
        if (rateChgs.length == 0) {
            throw new IllegalStateException(
                    "Must have Rate(Quantity/Encounter) for Resource Utilization Profile Forecast Method");
        }
        int idx = 0;
        for (final ForecastMethodValue fmv : getForecastMethodValues()) {
            fmv.initForCharges();
            rateChgs[idx++] = fmv.getValueAsRate();
        }
        return rateChgs;
    }

    public void setRateChgs(AbstractRate[] rateChgs) {
        if (getForecastMethodValues() == null || getForecastMethodValues().isEmpty()) {
            // Lazily creates the values on first use so the loop has slots to fill.
            initializeForecastMethodValues(computeNumItemValues(), getStartingMonth());
        }
        List<ForecastMethodValue> fmvList = getForecastMethodValues();
        // Entries before the editable start are left untouched, but rateChgs is still indexed by
        // absolute position, so it must be at least as long as the value list.
        for (int idx = getEditableStart(); idx < fmvList.size(); ++idx) {
            fmvList.get(idx).setValueAsRate(rateChgs[idx]);
        }
    }

    // sets a single rate and recalculates its base amount
    public void setRateChg(int index, AbstractRate rateChg) {
        if (getForecastMethodValues() == null || getForecastMethodValues().isEmpty()) {
            initializeForecastMethodValues(computeNumItemValues(), getStartingMonth());
        }
        getForecastMethodValues().get(index).setValueAsRate(rateChg);
        // Only the changed period's base amount is refreshed, taken from the parent.
        calcImpl(getParent(), index);
    }

    // total charges per encounter from the editable start on
    public AbstractRate getTotalRateChg(MeasureUnit granualarity) {
        // sum the volume and revenue from the projected start
        final int ourProjectedStart = getEditableStart();
        ChargeableActivityVolumeDataItem volDataItem = ((ChargeableActivityVolumeDataItem) getParent());
        // Volume and revenue accumulate at their own precisions before being divided into a single
        // rate.
        AbstractQuantity quantityVol = StatisticQuantity.create(Double.valueOf(0.0), SpreadPrecision.instance().getStatisticPrecision());
        AbstractQuantity quantityRev = StatisticQuantity.create(Double.valueOf(0.0), SpreadPrecision.instance().getChargesPrecision());

        // Loops over the revenue entries, so the encounter entries must be at least as long; e.g.
        // with 12 months and editable start 3, months 3 to 11 are summed.
        for (int idx = ourProjectedStart; idx < volDataItem.getEntryByTime(granualarity).getEntries().length; idx++) {
            quantityVol = quantityVol.add(volDataItem.getEncounterEntryByTime(granualarity).getEntries()[idx]);
            quantityRev = quantityRev.add(volDataItem.getEntryByTime(granualarity).getEntries()[idx]);
        }
        return ChargesPerStatistic.create(quantityRev, quantityVol, SpreadPrecision.instance().getRatePrecision());
    }

    /**
     * Store the total charges rate.
     *
     * @param total the total charges rate
     */
    public void setTotalRateChg(final AbstractRate total) {
        totalRateChg = total;
    }

    /**
     * Copy the base entries of the line item into the editable forecast method values.
     *
     * @param dest the line item to recalculate
     */
    private void calcImpl(AbstractDataItem dest) {
        AbstractQuantity[] baseVals = dest.getBaseEntryByTime(getGranualarity()).getEntries();
        List<ForecastMethodValue> fmvList = getForecastMethodValues();
        for (int idx = getEditableStart(); idx < fmvList.size(); ++idx) {
            // Overwrites base amounts from the editable start on, leaving earlier actual periods
            // as they are.
            fmvList.get(idx).setBaseAmount(baseVals[idx]);
        }
    }

    private void calcImpl(AbstractDataItem dest, int index) {
        AbstractQuantity[] baseVals = dest.getBaseEntryByTime(getGranualarity()).getEntries();
        List<ForecastMethodValue> fmvList = getForecastMethodValues();
        fmvList.get(index).setBaseAmount(baseVals[index]);
    }

    /**
     * Return the source of the data.
     *
     * @return the source as passed in via the constructor
     */
    public AbstractDataItem getSrcItem() { return srcItem; }

    /**
     * Change the source of the data, via parameter.
     *
     * @param item the data source
     */
    public void setSrcItem(AbstractDataItem item) { srcItem = item; }

    public void adjustRateByPercent(final AbstractPercentage changePercent,
                                    final Date from,
                                    final Date to) {
        adjustRateHelper(changePercent, from, to, true);
    }

    public void adjustRateByAmount(AbstractQuantity totalVolume, Date from, Date to) {
        adjustRateHelper(totalVolume, from, to, false);
    }

    /**
     * Adjust the rates by either a percent or an amount.
     *
     * @param delta        the percentage or amount to adjust by
     * @param from         the start date pv
     * @param to           the ending date pv
     * @param deltaIsRate  whether the delta is a percentage
     */
    private void adjustRateHelper(AbstractNumber delta,
                                  Date from,
                                  Date to,
                                  boolean deltaIsRate) {
        final List<Date> dates = super.getParent().getDateTimestamps();
        int idx = 0;
        // When from and to span the whole budget, every period is adjusted without comparing
        // dates.
        boolean allMonths =
                (super.getParent().getBudget().getStartPeriodValue().equals(from))
                        &&
                        (super.getParent().getBudget().getEndPeriodValue().equals(to));

        // Throws IllegalStateException when there are no forecast method values.
        final AbstractRate[] currentRates = getRateChgs();
        AbstractRate[] adjustedRates = new AbstractRate[currentRates.length];
        if (deltaIsRate) {
            final AbstractPercentage changePercent = (AbstractPercentage) delta;
            // Test that the dates fall within the target range
            Double quotient = null;
            // The loop relies on the parent's timestamps matching the rates one for one in order.
            for (final Date date : dates) {
                // Dates are compared as Timestamps and both bounds are inclusive; periods outside
                // the range keep their rate.
                if (!allMonths && ((date.compareTo(new Timestamp(from.getTime())) < 0) || (date.compareTo(new Timestamp(to.getTime())) > 0))) {
                    adjustedRates[idx] = currentRates[idx];
                } else {
                    // A rate of 10 raised by 5 percent gives 10.5, converted back through a
                    // double.
                    quotient = currentRates[idx].increaseBy(changePercent).doubleValue();
                    // An adjustment that would drive a rate below zero stores zero instead.
                    adjustedRates[idx] = zeroNegativeRate(quotient);
                }
                ++idx;
            }
        } else {
            final AbstractQuantity numerator = (AbstractQuantity) delta;
            Double quotient = null;
            for (final Date date : dates) {
                if (!allMonths && ((date.compareTo(new Timestamp(from.getTime())) < 0) || (date.compareTo(new Timestamp(to.getTime())) > 0))) {
                    adjustedRates[idx] = currentRates[idx];
                } else {
                    // The amount is added to the rate, so a rate of 10 with -12 becomes -2 and is
                    // stored as 0.
                    quotient = currentRates[idx].add(numerator).doubleValue();
                    adjustedRates[idx] = zeroNegativeRate(quotient);
                }
                ++idx;
            }
        }
        // The adjusted rates go through the editable-start rule, so earlier periods are not
        // written even if they were adjusted.
        setRateChgs(adjustedRates);
    }

    // for adjusting values negative values are to be zero'ed
    private AbstractRate zeroNegativeRate(Double value) {
        if (value != null && value < 0) {
            return ChargesPerStatistic.create(Double.valueOf(0.0), SpreadPrecision.instance().getRatePrecision());
        } else {
            return ChargesPerStatistic.create(value, SpreadPrecision.instance().getRatePrecision());
        }
    }

    @Override
    public AbstractDataItem getParent() {
        return super.getParent();
    }

    @Override
    public void setFixed(int idx, AbstractQuantity fixed) {
        super.setFixed(idx, fixed);
        // Base amounts are recopied from the parent after every fixed change so they stay in step.
        calcImpl(super.getParent());
    }

    @Override
    public void setFixed(AbstractQuantity[] fixed) {
        super.setFixed(fixed);
        calcImpl(super.getParent());
    }

    @Override
    protected void reserveReadOnlyFixedValue(AbstractDataItem dest) {
        // An item without a current forecast method has nothing to reserve.
        if (dest.getForecastMethod() == null)
            return;
        boolean baseIsAllZero = true;
        // base values of the item's current forecast method
        AbstractQuantity[] srcBaseEntries = ((MaintainForecastMethod) dest.getForecastMethod()).getBaseAmount();
        // Only the periods before the editable start are checked; if they are all null or zero,
        // nothing is reserved.
        for (int idx = 0; idx < getEditableStart(); idx++) {
            if (!EntryViewUtil.isNullorZeroNumber(srcBaseEntries[idx])) {
                baseIsAllZero = false;
            }
        }
        if (!baseIsAllZero) {
            processReserveBaseValue(srcBaseEntries);
            processReserveFixedValue(srcBaseEntries);
        }
    }

    public AbstractRate[] getLocalRateChgs() {
        return localRateChgs;
    }

    public void setLocalRateChgs(AbstractRate[] localRateChgs) {
        this.localRateChgs = localRateChgs;
    }
}
