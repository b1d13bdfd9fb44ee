/*
 * Holds one period's wage rate for a staffing wage rate data item. The rate is stored as a
 * nullable Float and can be read either raw or wrapped as a rate object. Each instance is
 * identified by a business key generated when it is created, and that key also serves as its
 * label. Merging takes the wage rate from another copy unless the two are already equivalent. The
 * session id and temporary lock version are plain state carried alongside, while entity, dimension
 * map and domain type lookups throw UnsupportedOperationException.
 */
package com.renmevel.budget.wagerate;

import com.renmevel.domain.BaseObject;
import com.renmevel.domain.Detachable;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.domain.DomainType;
import com.renmevel.domain.Entity;
import com.renmevel.domain.numerics.SpreadPrecision;
import com.renmevel.numerics.AbstractRate;
import com.renmevel.numerics.MoneyPerStatistic;
import com.renmevel.util.UUIDGenerator;

import java.util.Date;
import java.util.Map;

public class StaffingWageRateDataItemValue extends BaseObject implements Detachable
{
	/**
	 * Assigned once per new instance; getKey, getLabel and getShortLabel all return it, and no
	 * setter changes it.
	 */
	private String businessKey=UUIDGenerator.getUniqueKey();

	private Date periodValue;

	private Float wageRate;

	private StaffingWageRateDataItem staffingWageRateDataItem;

	private Long tempLockVersion;

	private String sessionId;

	public Date getPeriodValue() {
		return periodValue;
	}

	public void setPeriodValue(Date periodValue) {
		this.periodValue = periodValue;
	}

	public Float getWageRate() {
		return wageRate;
	}

	public void setWageRate(Float wageRate) {
		this.wageRate = wageRate;
	}

	/**
	 * Wraps the stored Float in a money-per-statistic rate using the shared rate precision; the
	 * stored Float itself is not changed.
	 */
	public AbstractRate getRate() {
		return MoneyPerStatistic.create(getWageRate(), SpreadPrecision.instance().getRatePrecision());
	}
	/**
	 * This method will set the wage rate equal to the wage rate in the specified rate.
	 * @param newRate
	 */
	public void setRate(AbstractRate newRate) {
		// A null rate clears the stored value instead of asking the rate for a float value.
		if(newRate.isNull()) setWageRate(null);
		else setWageRate(newRate.floatValue());
	}

	public StaffingWageRateDataItem getStaffingWageRateDataItem() {
		return staffingWageRateDataItem;
	}

	public void setStaffingWageRateDataItem(StaffingWageRateDataItem staffingWageRateDataItem) {
		this.staffingWageRateDataItem = staffingWageRateDataItem;
	}

	public String getKey() {
		return businessKey;
	}

	public String getLabel() {
		return getKey();
	}

	public String getShortLabel() {
		return getKey();
	}

	public void merge(Detachable copy)
	{
		// Throws ClassCastException if the copy is not a StaffingWageRateDataItemValue.
		StaffingWageRateDataItemValue otherValue=(StaffingWageRateDataItemValue) copy;
		mergeRate(otherValue);
	}
	
	private void mergeRate(StaffingWageRateDataItemValue otherValue)
	{
		Float ourTotal=getWageRate();
		Float otherTotal=otherValue.getWageRate();
		// When the two rates are equivalent the current value is kept untouched; otherwise the
		// copy's rate replaces it.
		if(Helper.checkForEquivalence(ourTotal, otherTotal)==true)
			return;
		
		setWageRate(otherTotal);
	}

	public Entity getEntity() {
		throw new UnsupportedOperationException();
	}
	public void setEntity(Entity entity) {
		throw new UnsupportedOperationException();
	}
	public Map<DimensionsEnum, DimensionInterface> getMap() {
		throw new UnsupportedOperationException();
	}
	public DomainType getType() {
		throw new UnsupportedOperationException();
	}
	public String getSessionId() {
		return sessionId;
	}
	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public Long getTempLockVersion() {
		return tempLockVersion;
	}
	public void setTempLockVersion(Long tempLockVersion){
		this.tempLockVersion=tempLockVersion;
	}
	@Override
	public Object clone()
	{
		return (StaffingWageRateDataItemValue) super.clone();
	}
}
