/*
 * Holds the inputs one forecast method stores for a single period: a parameter read as a
 * percentage or a rate, plus fixed, base, inflation, differential and raise amounts, all as
 * nullable Doubles. The rateType and the method's Forecast type decide where the fixed amount is
 * stored and how each value becomes a typed quantity or rate. forecastMethod and rateType must be
 * set before the typed getters or setFixedValue are called, because both are dereferenced or
 * switched on. A generated business key serves as the Detachable key and label, and merge pulls
 * values from a detached copy.
 */
package com.renmevel.budget.forecast;

import com.renmevel.domain.BaseObject;
import com.renmevel.domain.Detachable;
import com.renmevel.domain.RateType;
import com.renmevel.domain.numerics.SpreadPrecision;
import com.renmevel.numerics.AbstractPercentage;
import com.renmevel.numerics.AbstractQuantity;
import com.renmevel.numerics.AbstractRate;
import com.renmevel.numerics.ChargesPerStatistic;
import com.renmevel.numerics.HoursPerStatistic;
import com.renmevel.numerics.MoneyPerStatistic;
import com.renmevel.numerics.MoneyQuantity;
import com.renmevel.numerics.Percentage;
import com.renmevel.numerics.SampleStatisticQuantity;
import com.renmevel.numerics.StatisticPerStatistic;
import com.renmevel.numerics.StatisticQuantity;
import com.renmevel.util.UUIDGenerator;

import java.math.BigDecimal;
import java.util.Date;

public class ForecastMethodValue extends BaseObject implements Detachable {
	
	/**
	 * Must be set before any type-dependent call; isStatisticVolume, isResourceUtilProfile and
	 * isFixFromBase all dereference it.
	 */
	private AbstractForecastMethod forecastMethod;
	
	private Date periodValue;                  
	
	/**
	 * Read only by the money branches of getFixedValue. The other rate types read fixedDbValue,
	 * which setFixedDbValue keeps equal to it.
	 */
	private Double fixedDbDoubleValue;
	
	/**
	 * Holds the fixed amount for fix-from-base methods and is always the source of getBaseAmount,
	 * whatever the method type.
	 */
	private Double persistentBaseAmount;
	
	private Double persistentInflationAmount;
	
	/**
	 * Differential and raise amounts are only compared and copied in merge and read through the
	 * protected accessors; clear leaves them untouched.
	 */
	private Double differentialAmount;
	
	private Double raiseAmount;
	
	/**
	 * The single stored parameter; getValueAsPercentage or getValueAsRate reads it as a percentage
	 * or a rate.
	 */
	private Double parameterValue;          

	/**
	 * Kept alongside fixedDbDoubleValue; setFixedDbValue updates both, including a clear to null.
	 */
	private Double fixedDbValue;
	
	/**
	 * Generated once when the object is created. It is returned as the key, label and short label,
	 * and merge never copies it.
	 */
	private String			businessKey = UUIDGenerator.getUniqueKey();
	
	private Long 			tempLockVersion;
	
	private String 			sessionId;

	/**
	 * Selects the quantity or rate class and the precision in every typed getter. While it is
	 * null, those switches throw NullPointerException.
	 */
	private RateType rateType;
	
	public String getSessionId() {
		return sessionId;
	}
	
	public Long getTempLockVersion() {
		return tempLockVersion;
	}
	
	/**
	 * Nulls the parameter, fixed and base/inflation values, but keeps differential, raise,
	 * rateType, period and method.
	 */
	public void clear() {
		parameterValue = null;	
		fixedDbDoubleValue = null;
		fixedDbValue = null;
		persistentBaseAmount = null;
		persistentInflationAmount = null;
	}
		
	public AbstractForecastMethod getForecastMethod() {
		return forecastMethod;
	}
	
	public Date getPeriodValue() {
		return periodValue;
	}
	
	
	public Double getParameterValue() {
		return parameterValue;
	}
	
	public AbstractPercentage getValueAsPercentage() {
		// Wraps the parameter with the percentage precision from SpreadPrecision, passing a null
		// parameter through to Percentage.create.
		return Percentage.create(parameterValue, SpreadPrecision.instance().getPercentagePrecision());
	}
	
	
	public RateType getRateType() {
		return rateType;
	}

	/**
	 * Chooses the rate class from rateType, always with the rate precision. For example,
	 * CHARGES_PER_STATISTIC with a parameter of 2.5 yields a ChargesPerStatistic of 2.5.
	 */
	public AbstractRate getValueAsRate() {
		AbstractRate retRate = null;
		
		switch (rateType) {
			case MONEY_PER_STATISTIC:
				retRate = MoneyPerStatistic.create(parameterValue, SpreadPrecision.instance().getRatePrecision());
				break;
			case HOURS_PER_STATISTIC:
				retRate = HoursPerStatistic.create(parameterValue, SpreadPrecision.instance().getRatePrecision());
				break;
			case STATISTIC_PER_STATISTIC:
				retRate = StatisticPerStatistic.create(parameterValue, SpreadPrecision.instance().getRatePrecision());
				break;
			case CHARGES_PER_STATISTIC:
				retRate = ChargesPerStatistic.create(parameterValue, SpreadPrecision.instance().getRatePrecision());
				break;				
			default:
				throw new IllegalStateException("Invalid rate discriminator: " + rateType);
		}
		
		return retRate;
	}

	public AbstractQuantity getFixedValue() {
		return getFixedValue(rateType);
	}

	/**
	 * Detachable
	 */
	@Override
	public String getKey() {
		return businessKey;
	}
	
	/**
	 * Displayable
	 */
	@Override
	public String getLabel() {
		return getKey();
	}

	@Override
	public String getShortLabel() {
		return getKey();
	}
	
	/**
	 * Each init method only sets rateType; the stored values are untouched and are read under the
	 * new type from then on.
	 */
	public void initForHours() {
		setRateType(RateType.HOURS_PER_STATISTIC);
	}	
	
	public void initForStatistics() {
		setRateType(RateType.STATISTIC_PER_STATISTIC);
	}		
	
	public void initForCurrency() {
		setRateType(RateType.MONEY_PER_STATISTIC);
	}		
	
	public void initForCharges() {
		setRateType(RateType.CHARGES_PER_STATISTIC);
	}		
	
	/**
	 * Unlike getFixedValue, this always reads persistentBaseAmount, even for statistic volume or
	 * non-fix-from-base methods.
	 */
	public AbstractQuantity getBaseAmount(){
		return getBaseAmoutValue(rateType);
	}
	
	public AbstractQuantity getInflationAmount(){
		// Always a money quantity at currency precision, whatever rateType is.
		return MoneyQuantity.create(persistentInflationAmount, SpreadPrecision.instance().getCurrencyPrecision());
	}
	
	public void setBaseAmount(AbstractQuantity baseAmount){
		// Calls doubleValue on the argument, so a null quantity raises NullPointerException here.
		persistentBaseAmount = baseAmount.doubleValue();
	}
	
	public void setBaseAmountDouble(Double baseAmountDouble){
		persistentBaseAmount = baseAmountDouble;
	}
	
	public void setInflationAmount(AbstractQuantity inflationAmount){
		this.persistentInflationAmount = inflationAmount.doubleValue();
	}
	
	public void setSessionId(String sessionId) {
		this.sessionId  = sessionId;
	}
	
	public void setTempLockVersion(Long tempLockVersion) {
		this.tempLockVersion = tempLockVersion;
	}
	
	public void setForecastMethod(AbstractForecastMethod forecastMethod) {
		this.forecastMethod = forecastMethod;
	}

	public void setPeriodValue(Date periodValue) {
		this.periodValue  = periodValue;
	}
	
	/**
	 * For statistic volume and resource utilization profile, the value goes to both fixedDb
	 * fields. For every other method it goes to persistentBaseAmount, without the isFixFromBase
	 * check that setFixedValue makes.
	 */
	public void setPersistentBaseValue(Double fixedValue) {
		if (isStatisticVolume() || isResourceUtilProfile()) {
			setFixedDbValue(fixedValue);
		} else {
			if(fixedValue != null){
				this.persistentBaseAmount = fixedValue.doubleValue();
			}else{
				this.persistentBaseAmount = null;
			}
			
		}
	}
	
	public void setParameterValue(Double rateValue) {
		this.parameterValue = rateValue;
	}

	/**
	 * A null or null-valued percentage is stored as 0, whereas setValueAsRate stores null for a
	 * null rate.
	 */
	public void setValueAsPercentage(AbstractPercentage pct) {
		if (pct == null || pct.isNull()) {
			this.parameterValue = 0d;
		} else {
			this.parameterValue = pct.doubleValue();
		}
	}

	public void setRateType(RateType rateType) {
		this.rateType = rateType;
	}
	
	public void setValueAsRate(AbstractRate rate) {
		// A rateType that is already set is kept even if the rate's class implies another type.
		// Only an unset rateType is derived from the rate. A null rate raises
		// NullPointerException.
		if (rateType == null) {
			rateType = deriveRateType(rate);
		}
		if (rate.isNull()) {
			this.parameterValue = null;
		} else { 
			this.parameterValue = rate.doubleValue();
		}
	}
	
	/**
	 * The checks run in order, so the type test wins. RESOURCE_UTIL_PROFILE is historical and
	 * would count as fix-from-base, but it lands in fixedDbValue. MONTHLY_AVERAGE goes to
	 * persistentBaseAmount, and PERCENT_HOURS goes to fixedDbValue. A null or null-valued quantity
	 * stores null in each branch.
	 */
	public void setFixedValue(AbstractQuantity qty) {
		if (isStatisticVolume() || isResourceUtilProfile()) {
			Double newVal = qty == null || qty.isNull() ? null : qty.doubleValue();
			setFixedDbValue(newVal);
		} else if (isFixFromBase()) {
			Double newVal = qty == null || qty.isNull() ? null : qty.doubleValue();
			setPersistentBaseAmount(newVal);
		} else {
			Double newVal = qty == null || qty.isNull() ? null : qty.doubleValue();
			setFixedDbValue(newVal);
		}
	}

	/**
	 * Detachable
	 */
	@Override
	public void merge(Detachable copy) {
		// Raises ClassCastException if the copy is not a ForecastMethodValue.
		ForecastMethodValue otherCopy = (ForecastMethodValue) copy;
		// Copies values only when the method, parameter, fixed, base, inflation, differential or
		// raise amount differ.
		if (!Detachable.Helper.checkForEquivalence(getForecastMethod(), otherCopy.getForecastMethod())
				|| !Detachable.Helper.checkForEquivalence(getPersistentInflationAmount(), otherCopy.getPersistentInflationAmount())
				|| !Detachable.Helper.checkForEquivalence(getDifferentialAmount(), otherCopy.getDifferentialAmount())
				|| !Detachable.Helper.checkForEquivalence(getRaiseAmount(), otherCopy.getRaiseAmount())
				|| !Detachable.Helper.checkForEquivalence(getParameterValue(), otherCopy.getParameterValue())
                || !Detachable.Helper.checkForEquivalence(getFixedDbValue(), otherCopy.getFixedDbValue())
                || !Detachable.Helper.checkForEquivalence(getPersistentBaseAmount(), otherCopy.getPersistentBaseAmount())) {
			// All six value fields are copied together through setters, so setFixedDbValue also
			// refreshes fixedDbDoubleValue. No other field is taken from the copy.
			setFixedDbValue(otherCopy.getFixedDbValue());
			setParameterValue(otherCopy.getParameterValue());
			setPersistentBaseAmount(otherCopy.getPersistentBaseAmount());
			setPersistentInflationAmount(otherCopy.getPersistentInflationAmount());
			setDifferentialAmount(otherCopy.getDifferentialAmount());
			setRaiseAmount(otherCopy.getRaiseAmount());
		}
	}

	// *****************************************************************************************
	// INTERNAL METHODS
	// *****************************************************************************************
	
	private boolean isStatisticVolume() {
		return getForecastMethod().getType() == Forecast.STATISTIC_VOLUME;
	}
	
	private boolean isResourceUtilProfile() {
		return getForecastMethod().getType() == Forecast.RESOURCE_UTIL_PROFILE;
	}
	
	private Double getFixedDbValue() {
		return fixedDbValue;
	}	
	
	private Double getPersistentBaseAmount() {
		return persistentBaseAmount;
	}	
	
	private Double getPersistentInflationAmount() {
		return persistentInflationAmount;
	}	
	
	/**
	 * Null clears both fixedDbValue and fixedDbDoubleValue; money quantities are read from the
	 * latter.
	 */
	protected void setFixedDbValue(Double fixedValue) {
		this.fixedDbValue = fixedValue;
		if(fixedValue != null){
			this.fixedDbDoubleValue = fixedValue.doubleValue();	
		} else {
			this.fixedDbDoubleValue = null;
		}
		
	}
	
	/**
	 * Reads from the same field that setFixedValue wrote under the same branch order. Money
	 * quantities use currency precision. The other types become a StatisticQuantity when the
	 * method is summable and a SampleStatisticQuantity otherwise, each at its own precision. For
	 * example, a summable non-fix-from-base method with HOURS_PER_STATISTIC and fixedDbValue 40.0
	 * yields StatisticQuantity 40.0 at hours precision.
	 */
	private AbstractQuantity getFixedValue(RateType rateTypeParm) {
		AbstractQuantity qty = null;
		
		if (isStatisticVolume() || isResourceUtilProfile()) {
			switch (rateTypeParm) {
				case MONEY_PER_STATISTIC:
					qty = MoneyQuantity.create(fixedDbDoubleValue, 
											   SpreadPrecision.instance().getCurrencyPrecision());
					break;
				case HOURS_PER_STATISTIC:
					qty = forecastMethod.getSummable() ? StatisticQuantity.create(fixedDbValue, 
																				SpreadPrecision.instance().getHoursPrecision()) 
								   					 : SampleStatisticQuantity.create(fixedDbValue, 
								   							 						  SpreadPrecision.instance().getHoursPrecision());
					break;
				case STATISTIC_PER_STATISTIC:
					qty = forecastMethod.getSummable() ? StatisticQuantity.create(fixedDbValue, 
								   							   					SpreadPrecision.instance().getStatisticPrecision()) 
								   					 : SampleStatisticQuantity.create(fixedDbValue, 
								   							 						  SpreadPrecision.instance().getStatisticPrecision());
					break;
				case CHARGES_PER_STATISTIC:
					qty = forecastMethod.getSummable() ? StatisticQuantity.create(fixedDbValue, 
								   							  					SpreadPrecision.instance().getChargesPrecision())
								   					 : SampleStatisticQuantity.create(fixedDbValue, 
								   							 						   SpreadPrecision.instance().getChargesPrecision());
					break;
				default:
					throw new IllegalStateException("Invalid rate discriminator: " + rateType);
			}
		} else if (isFixFromBase()) {
			switch (rateTypeParm) {
			case MONEY_PER_STATISTIC:
				qty = MoneyQuantity.create(persistentBaseAmount, 
										   SpreadPrecision.instance().getCurrencyPrecision());
				break;
			case HOURS_PER_STATISTIC:
				Double baseValue = null;
				if(persistentBaseAmount != null){
					baseValue = persistentBaseAmount;	
				}
				qty = forecastMethod.getSummable() ? StatisticQuantity.create(baseValue, 
															   		  		  SpreadPrecision.instance().getHoursPrecision()) 
											     : SampleStatisticQuantity.create(baseValue, 
											     								  SpreadPrecision.instance().getHoursPrecision());
				break;
			case STATISTIC_PER_STATISTIC:
				Double baseValue2 = null;
				if(persistentBaseAmount != null){
					baseValue2 = persistentBaseAmount;	
				}
				qty = forecastMethod.getSummable() ? StatisticQuantity.create(baseValue2, 
															   				  SpreadPrecision.instance().getStatisticPrecision()) 
											     : SampleStatisticQuantity.create(baseValue2, 
											     								  SpreadPrecision.instance().getStatisticPrecision());
				break;
			case CHARGES_PER_STATISTIC:
				Double baseValue4 = null;
				if(persistentBaseAmount != null){
					baseValue4 = persistentBaseAmount;	
				}
				qty = forecastMethod.getSummable() ? StatisticQuantity.create(baseValue4, 
															   				  SpreadPrecision.instance().getChargesPrecision()) 
											     : SampleStatisticQuantity.create(baseValue4, 
											     								  SpreadPrecision.instance().getChargesPrecision());
				break;
			default:
				throw new IllegalStateException("Invalid rate discriminator: " + rateType);
			}
		} else {
			switch (rateTypeParm) {
			case MONEY_PER_STATISTIC:
				qty = MoneyQuantity.create(fixedDbDoubleValue, 
										   SpreadPrecision.instance().getCurrencyPrecision());
				break;
			case HOURS_PER_STATISTIC:
				qty = forecastMethod.getSummable() ? StatisticQuantity.create(fixedDbValue, 
															   		  		  SpreadPrecision.instance().getHoursPrecision()) 
											     : SampleStatisticQuantity.create(fixedDbValue, 
											     								  SpreadPrecision.instance().getHoursPrecision());
				break;
			case STATISTIC_PER_STATISTIC:
				qty = forecastMethod.getSummable() ? StatisticQuantity.create(fixedDbValue, 
															   				  SpreadPrecision.instance().getStatisticPrecision()) 
											     : SampleStatisticQuantity.create(fixedDbValue, 
											     								  SpreadPrecision.instance().getStatisticPrecision());
				break;
			case CHARGES_PER_STATISTIC:
				qty = forecastMethod.getSummable() ? StatisticQuantity.create(fixedDbValue, 
															   				  SpreadPrecision.instance().getChargesPrecision()) 
											     : SampleStatisticQuantity.create(fixedDbValue, 
											     								  SpreadPrecision.instance().getChargesPrecision());
				break;
			default:
				throw new IllegalStateException("Invalid rate discriminator: " + rateType);
			}
		}
		
		return qty;
	}
	
	/**
	 * Builds a quantity from persistentBaseAmount with the same class and precision rules as
	 * getFixedValue, but without the method-type branches.
	 */
	private AbstractQuantity getBaseAmoutValue(RateType rateTypeParm){
		AbstractQuantity qty = null;
		switch (rateTypeParm) {
			case MONEY_PER_STATISTIC:
				qty = MoneyQuantity.create(persistentBaseAmount, 
										   SpreadPrecision.instance().getCurrencyPrecision());
				break;
			case HOURS_PER_STATISTIC:
				qty = forecastMethod.getSummable() ? StatisticQuantity.create(persistentBaseAmount, 
															   		  		  SpreadPrecision.instance().getHoursPrecision()) 
											     : SampleStatisticQuantity.create(persistentBaseAmount, 
											     								  SpreadPrecision.instance().getHoursPrecision());
				break;
			case STATISTIC_PER_STATISTIC:
				qty = forecastMethod.getSummable() ? StatisticQuantity.create(persistentBaseAmount, 
															   				  SpreadPrecision.instance().getStatisticPrecision()) 
											     : SampleStatisticQuantity.create(persistentBaseAmount, 
											     								  SpreadPrecision.instance().getStatisticPrecision());
				break;
			case CHARGES_PER_STATISTIC:
				qty = forecastMethod.getSummable() ? StatisticQuantity.create(persistentBaseAmount, 
															   				  SpreadPrecision.instance().getChargesPrecision()) 
											     : SampleStatisticQuantity.create(persistentBaseAmount, 
											     								  SpreadPrecision.instance().getChargesPrecision());
				break;
			default:
				throw new IllegalStateException("Invalid rate discriminator: " + rateType);
		}
		return qty;
	}
	
	

	/**
	 * A null-valued rate is first replaced through valueOf so there is a concrete rate to test.
	 * Only its class is used, and the amount is discarded. The comparison is by exact runtime
	 * class, so a subclass of these rate types ends in the exception.
	 */
	private RateType deriveRateType(AbstractRate rate) {
		if (rate.isNull()) {
			rate = rate.valueOf(new BigDecimal(99));
		}
		if (MoneyPerStatistic.class.equals(rate.getClass())) {
			return RateType.MONEY_PER_STATISTIC;
		} else if (HoursPerStatistic.class.equals(rate.getClass())) {
			return RateType.HOURS_PER_STATISTIC;
		} else if (StatisticPerStatistic.class.equals(rate.getClass())) {
			return RateType.STATISTIC_PER_STATISTIC;
		} else if (ChargesPerStatistic.class.equals(rate.getClass())) {
			return RateType.CHARGES_PER_STATISTIC;
		} else {
			throw new IllegalStateException("Unrecognized rate: " + rate);
		}
	}	
	
	/**
	 * @param persistentBaseAmount the persistentBaseAmount to set
	 */
	private void setPersistentBaseAmount(Double persistentBaseAmount) {
		this.persistentBaseAmount = persistentBaseAmount;
	}
	
	/**
	 * @param persistentInflationAmount the persistentInflationAmount to set
	 */
	private void setPersistentInflationAmount(Double persistentInflationAmount) {
		this.persistentInflationAmount = persistentInflationAmount;
	}
	
	/**
	 * @return the differentialAmount
	 */
	protected Double getDifferentialAmount() {
		return differentialAmount;
	}
	
	/**
	 * @param differentialAmount the differentialAmount to set
	 */
	protected void setDifferentialAmount(Double differentialAmount) {
		this.differentialAmount = differentialAmount;
	}
	
	/**
	 * @return the raiseAmount
	 */
	protected Double getRaiseAmount() {
		return raiseAmount;
	}
	
	/**
	 * @param raiseAmount the raiseAmount to set
	 */
	protected void setRaiseAmount(Double raiseAmount) {
		this.raiseAmount = raiseAmount;
	}
	
	/**
	 * To determine if we lock our fixed forecast amount 
	 */
	public boolean isFixFromBase() {
		// True for DIRECT_ENTRY, EMPLOYEE_HOURS or any historical type. For example,
		// MONTHLY_AVERAGE and RESOURCE_UTIL_PROFILE give true, and PERCENT_HOURS gives false.
		return getForecastMethod().getType() == Forecast.DIRECT_ENTRY
            || getForecastMethod().getType() == Forecast.EMPLOYEE_HOURS
			 || getForecastMethod().getType().isHistorical();
	}

}
