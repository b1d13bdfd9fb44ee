/*
 * Distribution forecast method for revenue, built from weight percentages, a parent item and a
 * granularity, and keyed on the account dimension. Calculation, recalculation, default spreading
 * and parent-dimension lookup all throw UnsupportedOperationException. The entries it works on are
 * the parent's base entries at the requested granularity.
 */
package com.renmevel.budget.forecast;

import com.renmevel.budget.domain.AbstractDataItem;
import com.renmevel.budget.domain.ForecastEntryView;
import com.renmevel.budget.domain.MeasureUnit;
import com.renmevel.budget.spread.SpreadMethod;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.numerics.AbstractPercentage;

public class RevenueDistribution extends AbstractDistribution {

    /**
     * The protected no-argument constructor fixes the granularity at MONTH and sets no weights or
     * parent.
     */
    protected RevenueDistribution() { super(MeasureUnit.MONTH); }


    public RevenueDistribution(AbstractPercentage[] weightPcts, AbstractDataItem parent, MeasureUnit granularity) {
        super(weightPcts, parent, granularity);
    }

    @Override
    public Forecast getType() {
        return Forecast.REVENUE_DISTRIBUTION;
    }

    @Override
    protected void recalcForecastMethodValues(AbstractDataItem dest) { throw new UnsupportedOperationException(); }

    @Override
    protected void calcForecastMethodValues(AbstractDataItem dest) { throw new UnsupportedOperationException(); }

    @Override
    public SpreadMethod defaultSpread(AbstractDataItem dest) { throw new UnsupportedOperationException(); }


    /** {@inheritDoc} */
    @Override
    public ForecastEntryView getBackingView(MeasureUnit granularity) { return getParent().getBaseEntryByTime(granularity); }

    /** {@inheritDoc} */
    @Override
    public DimensionsEnum getKeyDimensionsEnum() {
        // Distribution is keyed by account.
        return DimensionsEnum.ACCOUNT;
    }

    /** {@inheritDoc} */
    @Override
    public DimensionInterface getDistParentDimension(DimensionInterface currentDimension) { throw new UnsupportedOperationException(); }
}
