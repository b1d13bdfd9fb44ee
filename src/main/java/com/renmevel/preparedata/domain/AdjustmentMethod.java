package com.renmevel.preparedata.domain;

import com.renmevel.common.domain.FinancialSetType;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.numerics.SpreadPrecision;
import com.renmevel.numerics.AbstractQuantity;
import com.renmevel.numerics.MoneyQuantity;

import java.util.List;

/**
 * An Adjustment method.
 */
public class AdjustmentMethod extends ReclassAdjustmentMethod

{
	//========================  Member Variables  =================================================
	private Double adjustAmount = new Double(0);
    
    //========================  Constructors  ======================================================
    public AdjustmentMethod(FinancialSetType dataSetType)
    {
    	// The data set type is passed straight to the shared reclass/adjustment base.
    	super(dataSetType);
    }

    /**
     * Package-private no-arg constructor; the adjust amount then stays at zero.
     */
    AdjustmentMethod()
    {
    	//zero arg constructor
    }

    //======================== Action Methods  =====================================================
    public ReclassAdjustmentMethodType getReclassAdjustmentMethodType()
    {
        return ReclassAdjustmentMethodType.ADJUSTMENT;
    }
    
    public AbstractQuantity getAdjustmentAmount()
    {
    	// The stored double is wrapped at the current currency precision on every read, so a
    	// precision change affects later reads without touching the stored value.
    	return(MoneyQuantity.create(getAdjustAmount(), SpreadPrecision.instance().getCurrencyPrecision()));
    }

    /* The department dimension lists for this join, including or excluding parents */
    public List<DimensionInterface> getDepartments()
    {
        // Always asks the base for lists that include parents; there is no variant here that
        // excludes them.
        return super.getDepartments(true);
    }
    
    /* The entity dimension lists for this join, including or excluding parents */
    public List<DimensionInterface> getEntities()
    {
        return super.getEntities(true);
    }
    
    /* The account dimension lists for this join, including or excluding parents */
    public List<DimensionInterface> getAccounts()
    {
        return super.getAccounts(true);
    }
    
    /* The job code dimension lists for this join, including or excluding parents */
    public List<DimensionInterface> getJobCodes()
    {
        return super.getJobCodes(true);
    }

    /* The pay types dimension lists for this join, including or excluding parents */
    public List<DimensionInterface> getPayTypes()
    {
        return super.getPayTypes(true);
    }
    
    /**
     * Stores the given quantity as the adjust amount.
     */
    public void setAdjustmentAmount(AbstractQuantity adjustmentAmount)
    {
        // Only the double value of the quantity is kept, so its own precision is dropped; a null
        // quantity throws here.
        this.adjustAmount = adjustmentAmount.doubleValue();
    }

	/**
	 * Private accessor pair over the raw Double, separate from the public quantity-based getter
	 * and setter.
	 */
	private Double getAdjustAmount()
	{
		return adjustAmount;
	}

	private void setAdjustAmount(Double adjustAmount)
	{
		this.adjustAmount = adjustAmount;
	}
}
