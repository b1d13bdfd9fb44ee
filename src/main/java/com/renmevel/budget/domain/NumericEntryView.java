package com.renmevel.budget.domain;

import com.renmevel.numerics.AbstractNumber;

/**
 * forecast entry view whose entries are exposed as raw numeric values
 */
public interface NumericEntryView extends ForecastEntryView {

    /**
     * numeric types currently supported by the forecaster
     */
    enum Type {
        /**
         * numeric percentage
         */
        PERCENTAGE,

        /**
         * numeric amount
         */
        AMOUNT,

        /**
         * abstract rate (in context)
         */
        RATE,

        /**
         * statistic quantity
         */
        STATISTIC
    }
    
    /**
     * returns the array of raw (AbstractNumber) values
     * @return the raw values
     */
    AbstractNumber[] getNumericEntries();

    /**
     * sets the value at a specific index to the raw (AbstractNumber) value
     * @param index
     * @param value
     */
    void setNumericEntry(int index, AbstractNumber value);
}
