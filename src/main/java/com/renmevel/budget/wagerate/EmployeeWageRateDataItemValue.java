/*
 * One persisted wage rate for one period of an employee wage-rate item. The rate is kept as a
 * nullable Float and converted to and from AbstractRate at the configured rate precision. Each new
 * instance gets a unique generated key, which is used as its key and both labels. Merging takes
 * the other copy's rate unless the two rates are equivalent. The dimension and type accessors are
 * unsupported and throw.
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

public class EmployeeWageRateDataItemValue extends BaseObject implements Detachable {
	
	private Long tempLockVersion;
    private Date periodValue;
    private Float wageRate;
    private EmployeeWageRateDataItem employeeWageRateDataItem;
    /**
     * Generated once in the constructor; no setter changes it.
     */
    private String businessKey;        // a stand in for a proper business key for this item
    private String sessionId;

    public EmployeeWageRateDataItemValue() {
        businessKey = UUIDGenerator.getUniqueKey();
    }
    

	public Date getPeriodValue() {
		return periodValue;
	}

	public void setPeriodValue(Date periodValue) {
		this.periodValue = periodValue;
	}

	public Float getWageRate() {
		return wageRate;
	}

	/**
	 * Sets the wage rate.
	 * @param wageRate
	 */
	public void setWageRate(Float wageRate) {
		this.wageRate = wageRate;
	}
        


    /**
     * Abstracts out the float value hole in persistence out of the main object.
     */
    public AbstractRate getRate(){
      return MoneyPerStatistic.create(
          getWageRate(),  SpreadPrecision.instance().getRatePrecision());
    }


    /**
     * The argument must not be null. An empty rate is stored as a null Float, and any other rate
     * is narrowed to float precision.
     */
    public void setRate(AbstractRate newRate){
      if (newRate.isNull()){
        setWageRate(null);
      } else{
        setWageRate(newRate.floatValue());
      }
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

    public void merge(Detachable copy) {
       EmployeeWageRateDataItemValue otherValue = (EmployeeWageRateDataItemValue) copy;
       mergeRate(otherValue);
    }

    /**
     * When the rates differ, the other copy's value wins, even when that value is null.
     */
    private void mergeRate(EmployeeWageRateDataItemValue otherValue){
        Float ourTotal = getWageRate();
        Float otherTotal = otherValue.getWageRate();
        if (Detachable.Helper.checkForEquivalence(ourTotal, otherTotal)) {
          return;
        }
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

    public void setTempLockVersion(Long tempLockVersion) {
        this.tempLockVersion = tempLockVersion;
    }

    public Object clone() {
      return (EmployeeWageRateDataItemValue) super.clone();
    }

    public EmployeeWageRateDataItem getEmployeeWageRateDataItem() {
      return employeeWageRateDataItem;
    }

    /**
     * Clone and merge in the owning item reset this back-reference after copying values.
     */
    public void setEmployeeWageRateDataItem(EmployeeWageRateDataItem employeeWageRateDataItem) {
      this.employeeWageRateDataItem = employeeWageRateDataItem;
    }
}
