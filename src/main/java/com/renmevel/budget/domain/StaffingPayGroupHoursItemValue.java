/*
 * Deprecated staffing hours value bound to a pay-group hours data item, keyed by that item's key
 * plus a period copied from an FTE divisor value; its hour count always reads as null, and merge
 * and hour-count setting do nothing.
 */
package com.renmevel.budget.domain;

import com.renmevel.numerics.AbstractQuantity;

@Deprecated
public class StaffingPayGroupHoursItemValue extends StaffingHoursItemValue {

	StaffingPayGroupHoursDataItem staffHoursDataItem;

	@Deprecated
    StaffingPayGroupHoursItemValue () {
		// use public version
	}

	@Deprecated
    public StaffingPayGroupHoursItemValue (StaffingPayGroupHoursDataItem parent, FTEDivisorItemValue divValue) {
		setStaffHoursDataItem(parent);
		// The period comes from the divisor value, so divValue must be non-null.
		setPeriodValue(divValue.getPeriodValue());
	}

    @Deprecated
    @Override
    public String getKey() {
         
        // An item key "A" and period text "P" give the key "A:P".
        return getStaffHoursDataItem().getKey() + ":" + getPeriodValue().toString();
    }

    @Deprecated
    @Override
    public AbstractStaffingHoursDataItem getStaffHoursDataItem() {
        return staffHoursDataItem;
    }

    @Deprecated
    @Override
    public void setStaffHoursDataItem(AbstractStaffingHoursDataItem staffHoursDataItem) {
        // Passing any other AbstractStaffingHoursDataItem subtype throws ClassCastException here.
        this.staffHoursDataItem = (StaffingPayGroupHoursDataItem)staffHoursDataItem;
    }

    @Deprecated
    @Override
    protected void mergeTotal(StaffingHoursItemValue otherValue) {
        
    }

    @Deprecated
    @Override
    public AbstractQuantity getHourCount() {
        
        return null;
    }

    @Deprecated
    @Override
    public void setHourCount(AbstractQuantity hourCount) {
        
        
    }

}
