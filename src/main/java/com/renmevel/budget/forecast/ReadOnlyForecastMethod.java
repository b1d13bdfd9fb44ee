/*
 * Common behavior for forecast methods whose values are never calculated or spread here:
 * calculation, recalculation and default spreading all throw UnsupportedOperationException, and
 * isReadOnly reports true. Column editability is dispatched by column type to per-column checks.
 * Under those checks only the total of a statistic item and the base of a GL item are editable.
 * Subclasses that also implement InflationSupporter can expose the inflation amount held in each
 * forecast method value.
 */
package com.renmevel.budget.forecast;

import com.renmevel.budget.domain.AbstractDataItem;
import com.renmevel.budget.domain.GLDataItem;
import com.renmevel.budget.domain.StatisticDataItem;
import com.renmevel.budget.spread.SpreadMethod;
import com.renmevel.common.EntryViewUtil;
import com.renmevel.numerics.AbstractQuantity;

/**
 * Base class for read only forecast methods, such as {@link ServiceLineCostForecast}.
 */
public abstract class ReadOnlyForecastMethod
    extends AbstractForecastMethod
    implements ForecastMethodEditableFlag {

    /** {@inheritDoc} */
    @Override
    protected void calcForecastMethodValues(AbstractDataItem dest) {
        throw new UnsupportedOperationException();
    }

    /** {@inheritDoc} */
    @Override
    protected void recalcForecastMethodValues(AbstractDataItem dest) {
        throw new UnsupportedOperationException();
    }

    /** {@inheritDoc} */
    @Override
    public SpreadMethod defaultSpread(AbstractDataItem dest) {
        throw new UnsupportedOperationException();
    }

    /** {@inheritDoc} */
    @Override
    public boolean isReadOnly() { return true; }

    /**
     * Inflation values captured in read-only forecast methods
     *
     * @return the inflation amount of each forecast method value
     */
    public AbstractQuantity[] getInflationValues() {
        // The test is on the runtime class, so only subclasses that also implement
        // InflationSupporter return values; every other subclass throws.
        if (this instanceof InflationSupporter) {
            final int fmvSize = getForecastMethodValues().size();
            // The array has one slot per forecast method value, so an empty value list yields an
            // empty array. Each pre-filled entry is replaced in the loop by the inflation amount
            // at the same index.
            final AbstractQuantity[] inflationValues = EntryViewUtil.initMoneyEntries(fmvSize, 2);
            for (int i = 0; i < fmvSize; i++) {
                inflationValues[i] = getForecastMethodValues().get(i).getInflationAmount();
            }
            return inflationValues;
        } else {
            throw new UnsupportedOperationException();
        }
    }

    /** {@inheritDoc} */
    @Override
    public boolean isColumnEditable(AbstractDataItem dest, ColumnType col) {
        // Any column other than these four throws rather than reporting not editable.
        switch (col) {
            case BASE:
                return isBaseEditable(dest);
            case FIXED:
                return isFixedEditable(dest);
            case TOTAL:
                return isTotalEditable(dest);
            case VAR:
                return isVariableEditable(dest);
            default:
                throw new UnsupportedOperationException();
        }
    }

    /** {@inheritDoc} */
    @Override
    public boolean isFixedEditable(AbstractDataItem dest) {
        return false;
    }

    /** {@inheritDoc} */
    @Override
    public boolean isTotalEditable(AbstractDataItem dest) {
        // Only statistic items allow total edits. GL items, any other type and a null destination
        // all fall through to false.
        if (dest instanceof StatisticDataItem) {
            return true;
        } else if (dest instanceof GLDataItem) {
            return false;
        }
        return false;
    }

    /** {@inheritDoc} */
    @Override
    public boolean isBaseEditable(AbstractDataItem dest) {
        // Base edits are allowed only for GL items; a null destination fails the instanceof test
        // and returns false.
        if (dest instanceof GLDataItem) {
            return true;
        }
        return false;
    }

    /** {@inheritDoc} */
    @Override
    public boolean isVariableEditable(AbstractDataItem dest) { return false; }

}
