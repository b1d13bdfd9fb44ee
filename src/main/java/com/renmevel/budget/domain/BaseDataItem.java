/*
 * Base for data items keyed by a string, whose values live in an array of the smallest time unit.
 * initConverters records that unit and the session's projection start index for it, then
 * reinitialises granularity in the parent; the projection-index getters ask the session manager
 * again on each call. Yearly figures come from rolling the min-unit array up by the
 * year-to-min-unit ratio. Stored totals and per-period values are not supported at this level:
 * those overrides throw UnsupportedOperationException, and both labels are just the key.
 */
package com.renmevel.budget.domain;

import com.renmevel.numerics.AbstractQuantity;

import java.util.List;

public abstract class BaseDataItem extends AbstractDataItem {
    @Override
    protected void initConverters(MeasureUnit minUnit) {
        this.minUnit = minUnit;
        // Cached projection start index for the new unit; getProjectionMinUnitStartIdx recomputes
        // it instead of reading this field.
        projectionStartIdx = sessMgr.getProjectedIndex(minUnit);
        setMinGranularity(minUnit);
    }


    public int getProjectionMinUnitStartIdx() {
        return getSessMgr().getProjectedIndex(getMinGranularity());
    }

    public int getProjectionYearStartIdx() {
        return getSessMgr().getProjectedIndex(MeasureUnit.YEAR);
    }


    public MeasureUnit getMinGranularity() {
        return super.getMinUnit();
    }

    public void setMinGranularity(MeasureUnit minUnit) {
        super.reinitGranualarity(minUnit);
    }



    @Override
    public abstract String getKey();

    public AbstractQuantity[] rollUpToYear(AbstractQuantity[] minEntries) {
        // Ratio between YEAR and the current min granularity as MeasureUnit.getRatio reports it;
        // rollUp receives minEntries together with that ratio.
        int rollupRatio = MeasureUnit.getRatio(MeasureUnit.YEAR, getMinGranularity());
        return rollUp(minEntries, rollupRatio);
    }



    /**
     * The DataItem works with an array of the smallest time unit. For GUI interaction, another array
     * is needed in the display order. This retrieves an ordered value by time
     *
     * @param time
     *            the indicator of time
     * @return the associated value indexed at time indicator
     */
    @Override
    public abstract ForecastEntryView getEntryByTime(MeasureUnit time);




    @Override
    public void clearTotals() {
        throw new UnsupportedOperationException();
    }



    @Override
    public AbstractQuantity[] getRawTotals() {
        throw new UnsupportedOperationException();
    }



    @Override
    public void setRawTotal(int index, AbstractQuantity val) {
        throw new UnsupportedOperationException();
    }



    @Override
    protected void writeTotals(AbstractQuantity[] totVals) {
        throw new UnsupportedOperationException();

    }

    @Override
    protected List<PeriodItemValue> getDataItemValues() {
        throw new UnsupportedOperationException();
    }



    @Override
    public String getShortLabel() {
        return getKey();
    }



    @Override
    public String getLabel() {
        return getKey();
    }


    @Override
    public abstract Budget getBudget();
    @Override
    public abstract void setBudget(Budget bdg);
}
