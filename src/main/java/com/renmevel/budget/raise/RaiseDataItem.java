package com.renmevel.budget.raise;

import com.renmevel.numerics.AbstractNumber;

/**
 * Interface class - common properties across staffing & employee raise types.
 */
public interface RaiseDataItem {

    /**
     * Raise type decides which of the raise fields a value uses.
     */
    RaiseNumeric getRaiseAmountType();

    public void setRaiseAmountType(RaiseNumeric raiseAmountType);

    AbstractNumber[] getRaises();

    /**
     * Index selects one entry of the array given by getRaises.
     */
    public void setRaise(int index, AbstractNumber amount);

}
