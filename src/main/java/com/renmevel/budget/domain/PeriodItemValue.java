package com.renmevel.budget.domain;

import java.util.Date;

/**
 * Implemented by values that may be tied to a period date.
 */
public interface PeriodItemValue
{
    /**
     * gets the value of this DataItem in terms of a period
     * 
     * returns null if this DataItem is not defined in terms of a period
     *
     * @return the period value
     */
    Date getPeriodValue();
}
