/*
 * Holds one stored amount for the amount-reclass kind of reclass/adjustment method and exposes it
 * through both the reclass and the adjustment accessors. Setters reduce the given quantity to a
 * double, and getters rebuild a money quantity at the currency precision, so the precision applied
 * is whatever the shared precision reports at read time, not at write time.
 */
package com.renmevel.preparedata.domain;

import com.renmevel.common.domain.FinancialSetType;
import com.renmevel.domain.numerics.SpreadPrecision;
import com.renmevel.numerics.AbstractQuantity;
import com.renmevel.numerics.MoneyQuantity;

public class AmountReclassMethod extends ReclassAdjustmentMethod

{
	//========================  Member Variables  =================================================
	private Double rclAmount = new Double(0);
    
    //========================  Constructors  ======================================================
    public AmountReclassMethod(FinancialSetType dataSetType)
    {
    	super(dataSetType);
    }

    /**
     * Package-private no-argument constructor; it skips the constructor that takes a data set
     * type, so the superclass no-argument constructor runs and no data set type is passed.
     */
    AmountReclassMethod()
    {
    	//zero arg constructor
    }

    //======================== Action Methods  =====================================================
    public ReclassAdjustmentMethodType getReclassAdjustmentMethodType()
    {
        return ReclassAdjustmentMethodType.AMOUNT_RECLASS;
    }
    
    /**
     * Returns the same amount as getReclassAmount, since both read the single stored field, which
     * starts at zero.
     */
    public AbstractQuantity getAdjustmentAmount()
    {
    	return(MoneyQuantity.create(getRclAmount(), SpreadPrecision.instance().getCurrencyPrecision()));
    }
    
    public AbstractQuantity getReclassAmount()
    {
    	return(MoneyQuantity.create(getRclAmount(), SpreadPrecision.instance().getCurrencyPrecision()));
    }

    public void setReclassAmount(AbstractQuantity reclassAmount)
    {
        this.rclAmount = reclassAmount.doubleValue();
    }

    /**
     * Sets the same stored amount as setReclassAmount, replacing any value
     * previously set on this instance.
     */
    public void setAdjustmentAmount(AbstractQuantity adjustmentAmount)
    {
    	this.rclAmount = adjustmentAmount.doubleValue();
    }

	private Double getRclAmount()
	{
		return rclAmount;
	}

	private void setRclAmount(Double rclAmount)
	{
		this.rclAmount = rclAmount;
	}
}
