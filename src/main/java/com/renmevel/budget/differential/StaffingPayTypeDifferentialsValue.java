package com.renmevel.budget.differential;

import com.renmevel.domain.BaseObject;
import com.renmevel.domain.Detachable;
import com.renmevel.numerics.AbstractQuantity;
import com.renmevel.numerics.MoneyQuantity;
import com.renmevel.numerics.NumericsFactory;
import com.renmevel.util.UUIDGenerator;

import java.util.Date;

/**
 * Differential value of a staffing pay type differential for a single period.
 */
public class StaffingPayTypeDifferentialsValue extends BaseObject implements Detachable
{

   private AbstractStaffingPayTypeDifferential staffingPayTypeDifferential;
   private Double differentialValue;
   private AbstractQuantity quantityValue;
   private Date   periodValue;
   /**
    * Each instance gets a fresh generated key at construction, so two values with equal period and
    * amount still have distinct keys, labels and short labels.
    */
   private String businessKey = UUIDGenerator.getUniqueKey();
    
   /**
     * Utility method to help create a differential value with provided period and differential values
     *
     * @param periodValue the period of the value
     * @param diffValue differential value for the period
     * @return value object populated with provided values
     */
    public static StaffingPayTypeDifferentialsValue create(Date periodValue, Float diffValue){
    	StaffingPayTypeDifferentialsValue staffPayTypeDiffVal = new StaffingPayTypeDifferentialsValue();
    	staffPayTypeDiffVal.setPeriodValue(periodValue);
    	// The float is widened to double before storing, so the stored value carries float
    	// precision, not the decimal the caller may have meant.
    	staffPayTypeDiffVal.setDifferentialValue((double)diffValue);
    	return staffPayTypeDiffVal;
    }

    /**
    * Utility method to help create a differential value with provided period and differential values
    *
    * @param periodValue the period of the value
    * @param diffValue differential value for the period
    * @return value object populated with provided values
    */
   public static StaffingPayTypeDifferentialsValue create(Date periodValue, Double diffValue){
   	StaffingPayTypeDifferentialsValue staffPayTypeDiffVal = new StaffingPayTypeDifferentialsValue();
   	staffPayTypeDiffVal.setPeriodValue(periodValue);
   	staffPayTypeDiffVal.setDifferentialValue(diffValue);
   	return staffPayTypeDiffVal;
   }

    /**
    * Utility method to help create a differential value with provided period and differential values
    *
    * @param periodValue the period of the value
    * @param diffValue differential value for the period
    * @return value object populated with provided values
    */
   public static StaffingPayTypeDifferentialsValue create(Date periodValue, AbstractQuantity diffValue){
   	StaffingPayTypeDifferentialsValue staffPayTypeDiffVal = new StaffingPayTypeDifferentialsValue();
   	staffPayTypeDiffVal.setPeriodValue(periodValue);
   	// Goes through setDifferential, so a null quantity is stored as a null differential value
   	// rather than copied as is.
   	staffPayTypeDiffVal.setDifferential(diffValue);
   	return staffPayTypeDiffVal;
   }
    
    @Override
    public String getKey(){
        return businessKey;
    }
    
    @Override
    public String getLabel(){
        return getKey();
    }
    
    @Override
    public String getShortLabel(){
        return getKey();
    }
    
   	/**
	 * Retrieves the differential this value belongs to.
	 * 
	 * @return the owning differential
	 */
	public AbstractStaffingPayTypeDifferential getStaffingPayTypeDifferential() {
		return staffingPayTypeDifferential;
	}

	/**
	 * @param staffingPayTypeDifferentials
	 *            the staffingPayTypeDifferentials to set
	 */
	public void setStaffingPayTypeDifferential(
			AbstractStaffingPayTypeDifferential staffingPayTypeDifferentials) {
		this.staffingPayTypeDifferential = staffingPayTypeDifferentials;
	}	
   
    public Double getDifferentialValue()
    {
        return differentialValue;
    }
    

    /**
     * @param differentialValue
     *            the differential value to set
     */
    public void setDifferentialValue(Double differentialValue)
    {
        // The Double and the money quantity are kept in step here; every path that changes the
        // amount must come through this setter or the two will disagree.
        this.differentialValue = differentialValue;
         if (this.differentialValue!=null){
             this.quantityValue = MoneyQuantity.create(this.differentialValue, 8);
         } else {
             // A null amount still yields a non-null quantity, so getDifferential never returns
             // null once a value has been set; both branches use scale 8.
             this.quantityValue = NumericsFactory.instance().getMoneyQuantityNull(8);
         }
    }

    public Date getPeriodValue()
    {
        return periodValue;
    }

    public void setPeriodValue(Date period)
    {
        this.periodValue = period;
    }

    public AbstractQuantity getDifferential()
    {
        return this.quantityValue;
    }
  
    public void setDifferential(AbstractQuantity diff)
    {
        // The argument itself must not be null; only a quantity that reports isNull is turned into
        // a null amount.
        if (!diff.isNull()) {
            this.setDifferentialValue(diff.doubleValue());
        } else {
            this.setDifferentialValue(null);
        }
    }

    @Override
    public void merge(Detachable copy)
    {
        // Throws ClassCastException if the copy is any other Detachable type; only the amount is
        // merged, not the period or owner.
        StaffingPayTypeDifferentialsValue otherValue = (StaffingPayTypeDifferentialsValue)copy;
        mergeRate(otherValue);
    }

    private void mergeRate(StaffingPayTypeDifferentialsValue otherValue)
    {
        Double currentValue          = this.getDifferentialValue();
        Double otherDifferentialValue   = otherValue.getDifferentialValue();
        // When the two amounts are equivalent, nothing is reset, so the existing quantity object
        // is kept.
        if ( Detachable.Helper.checkForEquivalence(currentValue, otherDifferentialValue) )
            {
                return;
            }
        
        this.setDifferentialValue(otherDifferentialValue);
    }
}
