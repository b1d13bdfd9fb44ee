package com.renmevel.budget.domain;

import com.renmevel.domain.BaseObject;
import com.renmevel.domain.Detachable;
import com.renmevel.domain.DomainType;
import com.renmevel.numerics.AbstractQuantity;

import java.util.Date;

/**
 * Stores a single value of staffing hours on a data item.
 * subclasses just need to define keys and values.
 * 
 */
public abstract class StaffingHoursItemValue extends BaseObject implements Detachable, PeriodItemValue {

	/**
	 * Separator for subclasses that build keys from several parts.
	 */
	public static final String KEY_LINK = ":";
	
	/**
	 * The date of the period this value belongs to.
	 */
	private Date periodValue;
	
	StaffingHoursItemValue() { }
	
	public abstract AbstractQuantity getHourCount();
	public abstract void setHourCount(AbstractQuantity hourCount);
	
	@Override
	public String getLabel() { return this.getKey(); }
	@Override
	public String getShortLabel() { return this.getKey(); }

	@Override
	public Date getPeriodValue() { return this.periodValue; }
	public void setPeriodValue(Date periodValue) { this.periodValue = periodValue; }
	
	@Override
	public void merge(Detachable copy) { StaffingHoursItemValue otherValue = (StaffingHoursItemValue)copy;
		this.mergeTotal(otherValue);
	}
	
	public abstract AbstractStaffingHoursDataItem getStaffHoursDataItem();
	public abstract void setStaffHoursDataItem(AbstractStaffingHoursDataItem staffHoursDataItem);
	
	/**
	 * Hour values keep no FTE divisor, so this setter does nothing.
	 */
	public void setFteDivisorRaw(Float fteDivisorRaw) {
		// Do Nothing
	}
	
	public DomainType getType() { return DomainType.HOURS; }
	
	protected abstract void mergeTotal(StaffingHoursItemValue otherValue);
}
