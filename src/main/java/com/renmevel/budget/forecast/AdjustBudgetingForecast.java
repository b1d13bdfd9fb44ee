package com.renmevel.budget.forecast;

import com.renmevel.budget.domain.AbstractDataItem;
import com.renmevel.budget.domain.ForecastEntryView;
import com.renmevel.budget.domain.MeasureUnit;
import com.renmevel.budget.domain.StaffingPayTypeHoursDataItem;
import com.renmevel.budget.domain.VariableExpenseView;
import com.renmevel.budget.helper.AdjustForecastHelper;
import com.renmevel.budget.helper.PayTypeDistributionForecastHelper;
import com.renmevel.budget.serviceline.domain.ReimbursementDataItem;
import com.renmevel.budget.spread.UserDefined;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DomainType;
import com.renmevel.domain.SimpleDimensionMap;
import com.renmevel.numerics.AbstractPercentage;
import com.renmevel.numerics.AbstractQuantity;
import com.renmevel.numerics.AbstractRate;
import com.renmevel.numerics.MoneyPerStatistic;
import com.renmevel.numerics.Percentage;
import com.renmevel.numerics.StatisticPerStatistic;
import com.renmevel.numerics.StatisticQuantity;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

/**
 * Class to allow adjusting a dataItem's revenue or expense amount at the
 * forecasting stage.
 */
public class AdjustBudgetingForecast extends AdjustForecast {
    protected Date startMonth;
    protected Date endMonth;
    /**
     * This helper must be set through setSourceItemFinder before apply is called on forecast types
     * that look up a source or check coordinates.
     */
    private AdjustForecastHelper forecastHelper;
    /**
     * This helper must be set before apply handles a pay-type-distribution item.
     */
    private PayTypeDistributionForecastHelper ptdHelper;

    public AdjustBudgetingForecast(AbstractPercentage percentageChange, Date startMonth, Date endMonth) {
        // The two zeros passed to the parent constructor are fixed. The adjustment range here
        // comes from startMonth and endMonth instead.
        super(percentageChange, 0, 0);
        this.startMonth = startMonth;
        this.endMonth = endMonth;
    }

    public AdjustBudgetingForecast(AbstractQuantity revisedAmount, Date startMonth, Date endMonth) {
        // The same as the percent constructor, but a revised amount replaces each in-range month
        // rather than scaling it.
        super(revisedAmount, 0, 0);
        this.startMonth = startMonth;
        this.endMonth = endMonth;
    }

    /**
     * Processes DataItems for a period of time. Treats all data items that are based on the number of encounters in the
     * same way because their forecast is approximately part of the service lines.
     *
     * @param adi the AbstractDataItem to apply this adjustment to
     *
     * @see com.renmevel.budget.forecast.AdjustForecast#apply(com.renmevel.budget.domain.AbstractDataItem)
     */
    @Override
    public void apply(AbstractDataItem adi) {
        Forecast forecastType = adi.getForecastMethod().getType();
        // Service encounter items are routed by this branch before the switch, so their forecast
        // types never reach the cases below.
        if (adi.getType() == DomainType.SERVICE_ENCOUNTERS) {
            if (forecastType == Forecast.OTHER_ENCOUNTERS) {
                adjustOtherEncounters(adi);
            } else {
                adjustEncounterVolume(adi);
            }
        } else {
            switch (forecastType) {
                case STATISTIC_VOLUME:
                    adjustStatisticVolume(adi);
                    break;
                case RATE_ENCOUNTER:
                    adjustRatePerEncounter(adi);
                    break;
                case PERCENT_CHARGES:
                    adjustPercentOfCharges(adi);
                    break;
                case ANOTHER_GL_ACCOUNT:
                // Both of these types are a source item combined with a percent, so they share one
                // path.
                case PERCENT_HOURS:
                    adjustForecastWithSource(adi);
                    break;
                case PAY_TYPE_DISTRIBUTION:
                    adjustPayTypeDistribution(adi);
                    break;
                // Any forecast type not listed above falls back to the plain month-by-month
                // adjustment.
                default:
                    adjust(adi);
            }
        }
    }

    /**
     * Adjust the forecast based on the percentage change. Expects that the adi monthly entries are of the units for
     * which we are adjusting. (ie. including statistics)
     *
     * @param adi the AbstractDataItem to apply this adjustment to
     */
    protected void adjust(AbstractDataItem adi) {

        ForecastEntryView forecastView = adi.getBaseEntryByTime(MeasureUnit.MONTH); // changing monthly expense entries
        List<Date> timestamps = adi.getDateTimestamps(); // same as monthly timestamps
        AbstractQuantity[] monthlyTotals = forecastView.getEntries();
        assert (timestamps.size() == monthlyTotals.length);
        AbstractQuantity[] revisedMonthlyTotals = new AbstractQuantity[monthlyTotals.length];
        for (int idx = 0; idx < monthlyTotals.length; idx++) {
            // The start and end bounds are both inclusive, because before() and after() are
            // strict. A month dated exactly startMonth or endMonth is adjusted.
            if (timestamps.get(idx).before(startMonth) || timestamps.get(idx).after(endMonth)) {
                revisedMonthlyTotals[idx] = monthlyTotals[idx]; // unchanged
            }
            else {
                revisedMonthlyTotals[idx] = getRevisedMonthlyTotal(monthlyTotals[idx]);
                forecastView.setEntry(idx, revisedMonthlyTotals[idx]);
            }
        }
        // The spread weights are built from every month, including those left unchanged, so that
        // reapplying the spread does not shift values into or out of the adjusted range.
        double[] distroBasedOnMonthlyTotals = new double[revisedMonthlyTotals.length];
        for (int idx = 0; idx < revisedMonthlyTotals.length; idx++) {
            distroBasedOnMonthlyTotals[idx] = revisedMonthlyTotals[idx].doubleValue();
        }
        // The spread is rebuilt from the whole year, with the revised monthly totals as the
        // weights, so months outside the range keep their share. For example, totals of 100, 200
        // and 300 give weights of 100, 200 and 300.
        UserDefined userDefined = new UserDefined(timestamps.get(0), MeasureUnit.MONTH, distroBasedOnMonthlyTotals);
        adi.applySpreadMethod(userDefined);
    }

    /**
     * Special adjustment case for PayTypeDistribution methods. The difference with this being that if there is an over/
     * underflow in the total hours of a payType for any month, it is dispersed to the siblings. The payTypes are
     * 'linked' to each other in that they must sum up to the total staffingHours, and these relationships are key in
     * maintaining that.
     *
     * @param adi the AbstractDataItem being adjusted at the forecasting stage
     */
    private void adjustPayTypeDistribution(AbstractDataItem adi) {
        adjust(adi);
        // The item itself is adjusted first, so the siblings and parent see the revised hours when
        // their distribution is undone. Doing this in the other order would rebalance against the
        // old hours.
        ptdHelper.undoDistroForSiblingsAndParent((StaffingPayTypeHoursDataItem) adi);
    }

    private void adjustStatisticVolume(AbstractDataItem adi) {
        VariableExpenseView forecastMonthlyView = adi.getVariableEntryByTime(MeasureUnit.MONTH);
        VariableExpenseView forecastYearlyView = adi.getVariableEntryByTime(MeasureUnit.YEAR);
        List<Date> timestamps = adi.getDateTimestamps();
        AbstractQuantity[] monthlyTotals = forecastMonthlyView.getEntries();
        AbstractRate[] yearlyRates = forecastYearlyView.getRates();
        AbstractQuantity[] monthlyVolumeTotals = forecastMonthlyView.getVolume();

        assert (timestamps.size() == monthlyTotals.length);
        for (int idx = 0; idx < monthlyTotals.length; idx++) {
            if (!timestamps.get(idx).before(startMonth) && !timestamps.get(idx).after(endMonth)) {
                AbstractQuantity revisedMonthlyTotal = getRevisedMonthlyTotal(monthlyTotals[idx]);
                // The monthly rate is rederived as the revised total divided by that month's
                // volume. For example, 1200 over a volume of 300 gives 4 per unit. yearlyRates[0]
                // serves only to produce a rate of the matching type.
                AbstractRate revisedMonthlyFactor = yearlyRates[0].valueOf(revisedMonthlyTotal, monthlyVolumeTotals[idx]);
                forecastMonthlyView.setRate(idx, revisedMonthlyFactor);
                // The rate and the entry are both written for the month, so total, volume and rate
                // stay consistent with each other.
                forecastMonthlyView.setEntry(idx, revisedMonthlyTotal);
            }
        }
    }

    private void adjustRatePerEncounter(AbstractDataItem adi) {
        ForecastEntryView forecastMonthlyView = adi.getEntryByTime(MeasureUnit.MONTH);
        ReimbursementDataItem dataItem = (ReimbursementDataItem) adi;
        // This zero-valued rate is used only to create rates of the right type. Its own value is
        // never stored.
        AbstractRate example = MoneyPerStatistic.create(Double.valueOf(0D), 0);
        RatePerEncounter rateForecast = (RatePerEncounter) dataItem.getForecastMethod();
        List<Date> timestamps = adi.getDateTimestamps();
        AbstractQuantity[] monthlyTotals = forecastMonthlyView.getEntries();

        AbstractQuantity[] monthlyVolumeTotals = dataItem.getEncounterEntryByTime(MeasureUnit.MONTH).getEntries();

        assert (timestamps.size() == monthlyTotals.length);

        AbstractRate[] revisedMonthlyRates = new AbstractRate[monthlyTotals.length];
        // Every month starts with a null rate. Months outside the range therefore end up null in
        // the array passed to setRateChgs, which replaces the whole set.
        for (int idx = 0; idx < monthlyTotals.length; idx++) {
            revisedMonthlyRates[idx] = example.valueOf(null);
        }
        for (int idx = 0; idx < monthlyTotals.length; idx++) {
            if (!timestamps.get(idx).before(startMonth) && !timestamps.get(idx).after(endMonth)) {
                AbstractQuantity revisedMonthlyTotal = getRevisedMonthlyTotal(monthlyTotals[idx]);
                revisedMonthlyRates[idx] = example.valueOf(revisedMonthlyTotal, monthlyVolumeTotals[idx]);
                forecastMonthlyView.setEntry(idx, revisedMonthlyTotal);
            }
        }
        rateForecast.setRateChgs(revisedMonthlyRates);
    }

    private void adjustPercentOfCharges(AbstractDataItem adi) {
        ForecastEntryView forecastMonthlyView = adi.getEntryByTime(MeasureUnit.MONTH);
        ReimbursementDataItem dataItem = (ReimbursementDataItem) adi;
        PercentCharges percentForecast = (PercentCharges) dataItem.getForecastMethod();
        List<Date> timestamps = adi.getDateTimestamps();
        AbstractQuantity[] monthlyTotals = forecastMonthlyView.getEntries();

        AbstractQuantity[] monthlyChargeTotals = dataItem.getChargesEntryByTime(MeasureUnit.MONTH).getEntries();

        assert (timestamps.size() == monthlyTotals.length);

        AbstractPercentage[] revisedMonthlyPercents = new AbstractPercentage[monthlyTotals.length];
        for (int idx = 0; idx < monthlyTotals.length; idx++) {
            // Out-of-range months keep a null percent, because setPercentChgs replaces the entire
            // array.
            revisedMonthlyPercents[idx] = Percentage.create(null);
        }
        for (int idx = 0; idx < monthlyTotals.length; idx++) {
            if (!timestamps.get(idx).before(startMonth) && !timestamps.get(idx).after(endMonth)) {
                AbstractQuantity revisedMonthlyTotal = getRevisedMonthlyTotal(monthlyTotals[idx]);
                AbstractQuantity revisedMonthlyPercent = monthlyChargeTotals[idx].valueOf(new BigDecimal(0));
                // Months with null or zero charges get a 0 percent rather than a division by zero.
                // For example, a revised total of 250 against charges of 1000 gives 25 percent.
                if (!monthlyChargeTotals[idx].isZero() && !monthlyChargeTotals[idx].isNull()) {
                    revisedMonthlyPercent = revisedMonthlyTotal.dividedBy(monthlyChargeTotals[idx]).multiply(revisedMonthlyTotal.valueOf(new BigDecimal(100)));
                }
                // The stored percent keeps two decimal places.
                revisedMonthlyPercents[idx] = Percentage.create(Double.valueOf(revisedMonthlyPercent.doubleValue()), 2);
                forecastMonthlyView.setEntry(idx, revisedMonthlyTotal);
            }
        }
        percentForecast.setPercentChgs(revisedMonthlyPercents);
    }

    /**
     * This method adjusts a two-part rate forecast (a source data item and a percent). Adjustments can be made to the
     * percent change or forecasted value. But the two adjustment instances are mutually exclusive, ie the percent
     * adjustment will actually be adjusting the source data item and the forecasted value is updated to reflect this.
     * Ex. Q1 forecast is updated directly, but then this is translated into the appropriate percent change value; Or a
     * percent change is updated directly, but NOT applied; The Q1 month forecast is updated to reflect the change,
     * but, because we are actually modifying the source data item (not the forecasted value), it cannot be translated
     * into an appropriate percent value and it is left blank.
     *
     * @param adi the AbstractDataItem whose forecast is being adjusted
     */
    private void adjustForecastWithSource(AbstractDataItem adi) {
        AbstractPercentage[] percentChgs = getPercentChgs(adi);
        ForecastEntryView forecastMonthlyView = adi.getBaseEntryByTime(MeasureUnit.MONTH);
        AbstractQuantity[] monthlyTotals = forecastMonthlyView.getEntries();
        assert (percentChgs.length == monthlyTotals.length);

        // get corresponding statistic.
        SimpleDimensionMap srcDimMap = getSourceDimMap(adi);
        AbstractDataItem sourceItem = (AbstractDataItem) forecastHelper.lookupSource(srcDimMap);
        boolean sourceHasBeenAdjusted = forecastHelper.sourceHasBeenAdjusted();
        AbstractQuantity[] sourceMonthlyValues = sourceItem.getEntryByTime(MeasureUnit.MONTH).getEntries();

        List<Date> timestamps = adi.getDateTimestamps();

        assert (timestamps.size() == monthlyTotals.length);

        AbstractPercentage[] revisedPercentChgs = new AbstractPercentage[percentChgs.length];
        // When the item's coordinate is not fully known to the helper, monthly totals are
        // recomputed from the source and the existing percents, and the percent array is left
        // untouched.
        boolean adjustMonthlyTotal = coordinateRequiresAdjustment(adi.getDimensionCoordinate());

        for (int idx = 0; idx < monthlyTotals.length; idx++) {
            if (!timestamps.get(idx).before(startMonth) && !timestamps.get(idx).after(endMonth)) {

                // A month with no source value has nothing to take a percent of, so both its entry
                // and its percent change are set to zero.
                if (sourceMonthlyValues[idx] == null || sourceMonthlyValues[idx].isNull() || sourceMonthlyValues[idx].isZero()) {

                    //TODO: allow user to enter amount for monthly total?
                    // zero out the entry
                    forecastMonthlyView.setEntry(idx, monthlyTotals[idx].valueOf(new BigDecimal(0)));

                    // zero out the percentChg too because nothing has happened here
                    revisedPercentChgs[idx] = percentChgs[idx].valueOf(new BigDecimal(0));
                    continue;
                }

                if (adjustMonthlyTotal) {
                    // If the source was already adjusted by the percent change, the total is kept
                    // as it is, so the change is not applied twice.
                    AbstractQuantity revisedMonthlyTotal = getRevisedMonthlyTotal(monthlyTotals[idx], sourceHasBeenAdjusted);

                    // keep percent in percent units
                    AbstractQuantity multiplicand = revisedMonthlyTotal.valueOf(new BigDecimal(100));

                    AbstractQuantity percentQuantity = sourceMonthlyValues[idx].valueOf(new BigDecimal(0));
                    if (!sourceMonthlyValues[idx].isNull() && !sourceMonthlyValues[idx].isZero()) {
                        percentQuantity = revisedMonthlyTotal.multiply(multiplicand).dividedBy(sourceMonthlyValues[idx]);
                    }
                    revisedPercentChgs[idx] = percentChgs[0].valueOf(new BigDecimal(percentQuantity.doubleValue()));
                    forecastMonthlyView.setEntry(idx, revisedMonthlyTotal);
                }
                else {
                    // This recomputes the month as the source value with the item's existing
                    // percent applied. For example, a source of 400 at 25 percent gives 100.
                    AbstractQuantity monthlyTotal = sourceMonthlyValues[idx].percentApplied(percentChgs[idx]);
                    forecastMonthlyView.setEntry(idx, monthlyTotal);
                }
            }
            else {
                // Months outside the range carry their existing percent into the revised array
                // unchanged.
                revisedPercentChgs[idx] = percentChgs[idx];
            }
        }

        // The percents are written back only when totals were adjusted directly. On the other
        // path, the revised array is partly unfilled.
        if (adjustMonthlyTotal) {
            // update percentChgs only if the forecasted total has changed
            setPercentChgs(revisedPercentChgs, adi);
        }
    }

    /**
     * Method to handle encounter category of data items without a percent, ie. ServiceEncounterEntries.
     *
     * @param adi the AbstractDataItem being adjusted at the forecasting stage
     */
    protected void adjustEncounterVolume(AbstractDataItem adi) {
        ForecastEntryView forecastView = adi.getBaseEntryByTime(MeasureUnit.MONTH); // changing monthly
        List<Date> timestamps = adi.getDateTimestamps(); // same as monthly timestamps
        // This zero statistic quantity is used only as a factory for the zero-filled arrays below.
        AbstractQuantity example = StatisticQuantity.create(new BigDecimal(0), 0);

        AbstractQuantity[] monthlyTotals = forecastView.getEntries();
        assert (timestamps.size() == monthlyTotals.length);
        // The months are split into two arrays, each zero where the other holds the value. Adding
        // the two aggregates therefore gives the original year.
        AbstractQuantity[] nonEditableMonthlyTotals = new AbstractQuantity[monthlyTotals.length];
        for (int idx = 0; idx < nonEditableMonthlyTotals.length; idx++) {
            nonEditableMonthlyTotals[idx] = example.valueOf(new BigDecimal(0));
        }
        AbstractQuantity[] editableMonthlyTotals = new AbstractQuantity[monthlyTotals.length];
        for (int idx = 0; idx < editableMonthlyTotals.length; idx++) {
            editableMonthlyTotals[idx] = example.valueOf(new BigDecimal(0));
        }
        // sort out values that can be edited
        for (int idx = 0; idx < monthlyTotals.length; idx++) {
            if (!timestamps.get(idx).before(startMonth) && !timestamps.get(idx).after(endMonth)) {
                editableMonthlyTotals[idx] = isPercentChangeAdjust() ? monthlyTotals[idx] : getRevisedMonthlyTotal(monthlyTotals[idx]);
            }
            else {
                nonEditableMonthlyTotals[idx] = monthlyTotals[idx]; // unchanged
            }
        }

        // Aggregating through element [0] requires at least one month.
        AbstractQuantity editableYearlyTotal = editableMonthlyTotals[0].aggregate(editableMonthlyTotals);
        AbstractQuantity nonEditableYearlyTotal = nonEditableMonthlyTotals[0].aggregate(nonEditableMonthlyTotals);
        // Only the in-range portion is scaled. For example, 600 in range and 400 out of range with
        // a 10 percent change gives 660 + 400 = 1060 for the year.
        AbstractQuantity revisedEditableYearlyTotal = isPercentChangeAdjust() ? editableYearlyTotal.increaseBy(getPercentageChange()) : editableYearlyTotal;

        // set the year's total.
        ForecastEntryView yearlyView = adi.getBaseEntryByTime(MeasureUnit.YEAR);
        // Only the yearly entry is set here. Index 0 is the single yearly slot.
        yearlyView.setEntry(0, nonEditableYearlyTotal.add(revisedEditableYearlyTotal));
    }

    /**
     * Adjust the OtherEncounters statistic and then apply percent change to the data item. Then, re-distribute the
     * response throughout the year.
     *
     * @param adi the AbstractDataItem to apply this adjustment to
     */
    private void adjustOtherEncounters(AbstractDataItem adi) {

        AbstractQuantity example = StatisticQuantity.create(new BigDecimal(0), 0);

        AbstractPercentage[] percentChgs = getPercentChgs(adi);
        ForecastEntryView forecastMonthlyView = adi.getBaseEntryByTime(MeasureUnit.MONTH);
        AbstractQuantity[] monthlyTotals = forecastMonthlyView.getEntries();
        assert (percentChgs.length == monthlyTotals.length);

        // get corresponding statisticDataItem.
        SimpleDimensionMap srcDimMap = getSourceDimMap(adi);
        AbstractDataItem sourceItem = (AbstractDataItem) forecastHelper.lookupSource(srcDimMap);
        boolean sourceHasBeenAdjusted = forecastHelper.sourceHasBeenAdjusted();
        AbstractQuantity[] sourceMonthlyValues = sourceItem.getEntryByTime(MeasureUnit.MONTH).getEntries();

        List<Date> timestamps = adi.getDateTimestamps();

        assert (timestamps.size() == monthlyTotals.length);

        AbstractPercentage[] revisedPercentChgs = new AbstractPercentage[percentChgs.length];
        boolean adjustMonthlyTotal = coordinateRequiresAdjustment(adi.getDimensionCoordinate());

        AbstractQuantity[] nonEditableMonthlyTotals = new AbstractQuantity[monthlyTotals.length];
        for (int idx = 0; idx < nonEditableMonthlyTotals.length; idx++) {
            nonEditableMonthlyTotals[idx] = example.valueOf(new BigDecimal(0));
        }
        AbstractQuantity[] editableMonthlyTotals = new AbstractQuantity[monthlyTotals.length];
        for (int idx = 0; idx < editableMonthlyTotals.length; idx++) {
            editableMonthlyTotals[idx] = example.valueOf(new BigDecimal(0));
        }

        for (int idx = 0; idx < monthlyTotals.length; idx++) {
            if (!timestamps.get(idx).before(startMonth) && !timestamps.get(idx).after(endMonth)) {

                if (sourceMonthlyValues[idx] == null || sourceMonthlyValues[idx].isNull() || sourceMonthlyValues[idx].isZero()) {
                    // A month with no source value contributes zero to the editable total, so it
                    // takes no part in the scaled share.
                    editableMonthlyTotals[idx] = monthlyTotals[idx].valueOf(new BigDecimal(0));
                    continue;
                }

                if (adjustMonthlyTotal) {
                    editableMonthlyTotals[idx] = isPercentChangeAdjust() ? monthlyTotals[idx] : getRevisedMonthlyTotal(monthlyTotals[idx]);
                }
                else {
                    // The month is derived from the source and the current percent, the same as in
                    // adjustForecastWithSource.
                    AbstractQuantity monthlyTotal = sourceMonthlyValues[idx].percentApplied(percentChgs[idx]);
                    forecastMonthlyView.setEntry(idx, monthlyTotal);
                }
            }
            else {
                // do not change the value;
                nonEditableMonthlyTotals[idx] = monthlyTotals[idx];
            }
        }

        if (adjustMonthlyTotal) {
            AbstractQuantity editableYearlyTotal = editableMonthlyTotals[0].aggregate(editableMonthlyTotals);
            AbstractQuantity revisedEditableYearlyTotal;
            // Scaling again here would double-count a change already carried through the source.
            if (sourceHasBeenAdjusted || !isPercentChangeAdjust()) {
                // sourceItem maintains percentage forecast: Don't adjust anything
                revisedEditableYearlyTotal = editableYearlyTotal;
            }
            else {
                revisedEditableYearlyTotal = editableYearlyTotal.increaseBy(getPercentageChange());
            }

            AbstractQuantity nonEditableYearlyTotal = nonEditableMonthlyTotals[0].aggregate(nonEditableMonthlyTotals);
            AbstractQuantity revisedYearlyTotal = revisedEditableYearlyTotal.add(nonEditableYearlyTotal);

            // for a non-spread-on data item like this one, it is necessary to set the yearly value forecast, even though all other spread-on forecasts don't
            adi.getBaseEntryByTime(MeasureUnit.YEAR).setEntry(0, revisedYearlyTotal);
            // The monthly entries are read only after the yearly entry is set, so the percents are
            // derived from the values that follow the new yearly total.
            AbstractQuantity[] redistributedMonthlyTotals = adi.getBaseEntryByTime(MeasureUnit.MONTH).getEntries();
            for (int idx = 0; idx < revisedPercentChgs.length; idx++) {

                // keep percent in percent-units
                AbstractQuantity multiplicand = revisedYearlyTotal.valueOf(new BigDecimal(100));
                AbstractQuantity percentQuantity = sourceMonthlyValues[idx].valueOf(new BigDecimal(0));
                if (!sourceMonthlyValues[idx].isNull() && !sourceMonthlyValues[idx].isZero()) {
                    // A month that is null or zero on either side keeps a 0 percent, which avoids
                    // division by zero.
                    if (!redistributedMonthlyTotals[idx].isNull() && !redistributedMonthlyTotals[idx].isZero()) {
                        percentQuantity = redistributedMonthlyTotals[idx].multiply(multiplicand).dividedBy(sourceMonthlyValues[idx]);
                    }
                }
                AbstractPercentage revisedMonthlyPercent = percentChgs[0].valueOf(new BigDecimal(percentQuantity.doubleValue()));
                // This rebuilds the percent from its own decimal value, so the stored element is a
                // fresh instance.
                revisedPercentChgs[idx] = revisedMonthlyPercent.valueOf(revisedMonthlyPercent.toBigDecimal());
            }
            setPercentChgs(revisedPercentChgs, adi);
        }
    }

    /**
     * Extracts the source's coordinate information so that sourceItem can be looked up.
     * Important note: If we are modifying an OtherEncounter data item, be sure to set the coordinate to the ServiceLine coordinate.
     * @param item the dataItem being modified during this adjustment procedure
     * @return the coordinate for the source item.
     */
    private SimpleDimensionMap getSourceDimMap(AbstractDataItem item) {
        // The map starts from the item's own coordinate. Only the dimensions named for its
        // forecast type are replaced. Other types get the item's coordinate unchanged.
        SimpleDimensionMap srcDimMap = new SimpleDimensionMap(item);

        switch (item.getForecastMethod().getType()) {
            case ANOTHER_GL_ACCOUNT:
                AnotherGLAccount anotherGL = (AnotherGLAccount) item.getForecastMethod();
                srcDimMap.setDimension(anotherGL.getDepartment());
                srcDimMap.setDimension(anotherGL.getAccount());
                break;
            case PERCENT_HOURS:
                PercentHours percentHours = (PercentHours) item.getForecastMethod();
                srcDimMap.setDimension(percentHours.getJobCode());
                srcDimMap.setDimension(percentHours.getPayType());
                break;
            case OTHER_ENCOUNTERS:
                OtherEncounters otherEncounters = (OtherEncounters) item.getForecastMethod();
                srcDimMap.setDimension(otherEncounters.getServiceLineDimension());
                srcDimMap.setDimension(otherEncounters.getInsurancePlanCodeGroup());
                srcDimMap.setDimension(otherEncounters.getPractitionerCodeGroup());
                break;
        }

        return srcDimMap;
    }

    /**
     * Helper method to extract the percentChanges from the data item
     *
     * @param item the dataItem being modified during this adjustment procedure
     * @return the percentChgs array from the dataItem
     */
    private AbstractPercentage[] getPercentChgs(AbstractDataItem item) {
        // This returns null for any forecast type other than the three listed, so callers must
        // only reach it for those types.
        AbstractPercentage[] percentChgs = null;
        switch (item.getForecastMethod().getType()) {
            case ANOTHER_GL_ACCOUNT:
                AnotherGLAccount anotherGL = (AnotherGLAccount) item.getForecastMethod();
                percentChgs = anotherGL.getPercentChgs();
                break;
            case PERCENT_HOURS:
                PercentHours percentHours = (PercentHours) item.getForecastMethod();
                percentChgs = percentHours.getPercentChgs();
                break;
            case OTHER_ENCOUNTERS:
                OtherEncounters otherEncounters = (OtherEncounters) item.getForecastMethod();
                percentChgs = otherEncounters.getPercentChgs();
                break;
        }
        return percentChgs;
    }

    /**
     * Helper method to set the percentChanges on all available data items (other than PercentCharges)
     *
     * @param revisedPercentChgs The new percentChange array values for the dataItem
     * @param item The dataItem to modify
     */
    private void setPercentChgs(AbstractPercentage[] revisedPercentChgs, AbstractDataItem item) {
        switch (item.getForecastMethod().getType()) {
            case ANOTHER_GL_ACCOUNT:
                AnotherGLAccount anotherGL = (AnotherGLAccount) item.getForecastMethod();
                anotherGL.setPercentChgs(revisedPercentChgs);
                break;
            case PERCENT_HOURS:
                PercentHours percentHours = (PercentHours) item.getForecastMethod();
                percentHours.setPercentChgs(revisedPercentChgs);
                break;
            case OTHER_ENCOUNTERS:
                OtherEncounters otherEncounters = (OtherEncounters) item.getForecastMethod();
                AbstractRate[] rates = new AbstractRate[revisedPercentChgs.length];
                for (int idx = 0; idx < rates.length; idx++) {
                    // The percent is stored as a ratio over 100 with six digits. For example, 12.5
                    // becomes 12.5 / 100, which is 0.125.
                    AbstractQuantity num = StatisticQuantity.create(Double.valueOf(revisedPercentChgs[idx].doubleValue()), 2);
                    AbstractQuantity denom = num.valueOf(new BigDecimal(100));
                    rates[idx] = StatisticPerStatistic.create(num, denom, 6);
                }
                otherEncounters.setRateChgs(rates);
                break;
        }
    }

    protected AbstractQuantity getRevisedMonthlyTotal(AbstractQuantity originalMonthlyTotal) {
        // A percent-change adjustment scales the month. A revised-amount adjustment replaces every
        // in-range month with the same fixed quantity.
        if (isPercentChangeAdjust())
            return originalMonthlyTotal.increaseBy(getPercentageChange());
        else
            return getRevisedAmountQuantity();
    }

    protected AbstractQuantity getRevisedMonthlyTotal(AbstractQuantity originalMonthlyTotal, boolean sourceHasBeenAdjusted) {
        // If the source was already adjusted and this is a percent change, the total is returned
        // unchanged, because the change reaches it through the source. A revised amount always
        // overrides.
        if (isPercentChangeAdjust() && sourceHasBeenAdjusted)
            return originalMonthlyTotal;
        else if (isPercentChangeAdjust() && !sourceHasBeenAdjusted)
            return originalMonthlyTotal.increaseBy(getPercentageChange());
        else
            return getRevisedAmountQuantity();
    }

    private boolean coordinateRequiresAdjustment(DimensionInterface[] coordinate) {
        for (DimensionInterface aCoordinate : coordinate) {
            // Every dimension in the coordinate must be listed in the helper's map for its
            // dimension kind. A single missing member returns false.
            if (!((List) forecastHelper.getDaoDimMap().get(aCoordinate.getDimensionsEnum())).contains(aCoordinate)) {
                return false;
            }
        }
        return true;
    }

    public void setSourceItemFinder(AdjustForecastHelper sourceItemFinder) {
        this.forecastHelper = sourceItemFinder;
    }

    public PayTypeDistributionForecastHelper getPtdHelper() {
        return ptdHelper;
    }

    public void setPtdHelper(PayTypeDistributionForecastHelper ptdHelper) {
        this.ptdHelper = ptdHelper;
    }
}
