/*
 * Kinds of factor a forecast can apply: three rate kinds, each tied to a RateType, and two
 * percentage kinds, which have none. Each kind carries a quantity precision and a factor
 * precision. The static helpers build the matching numeric type from null, from zero, from a given
 * value or from the ratio of two quantities.
 */
package com.renmevel.budget.forecast;

import com.renmevel.domain.RateType;
import com.renmevel.numerics.AbstractNumber;
import com.renmevel.numerics.AbstractQuantity;
import com.renmevel.numerics.HoursPerStatistic;
import com.renmevel.numerics.MoneyPerStatistic;
import com.renmevel.numerics.Percentage;
import com.renmevel.numerics.StatisticPerStatistic;

public enum FactorType
{
    /**
     * Rate kinds use factor precision 6 and percentage kinds 2; quantity precision is 2 for the
     * money and hour kinds and 0 for the statistic kinds.
     */
    RateForMoney(2,6,RateType.MONEY_PER_STATISTIC), RateForStatistic(0,6,RateType.STATISTIC_PER_STATISTIC), RateForHour(2,6,RateType.HOURS_PER_STATISTIC), PercentageForMoney(2,2), PercentForStatistic(0,2);

    
    private int quantityPrecision;
    private int precision;
    /**
     * Null for PercentageForMoney and PercentForStatistic.
     */
    private final RateType rateType;
    

    FactorType( int quantityPrecision,int precision )
    {
	this.quantityPrecision = quantityPrecision;
	this.precision=precision;
	this.rateType = null;
    }

    FactorType( int quantityPrecision,int precision, RateType rateType)
    {
	this.quantityPrecision = quantityPrecision;
	this.precision=precision;
	this.rateType = rateType;
    }

    public int getQuantityPrecision()
    {
	return this.quantityPrecision;
    }

    public int getPrecision()
    {
	return this.precision;
    }

    public RateType getRateType()
    {
	return this.rateType;
    }
    
    public static AbstractNumber initNullFactor(FactorType factorType)
    {
	switch(factorType)
	{
	    case RateForMoney:
		return MoneyPerStatistic.create( (Double )null, factorType.getPrecision() );
	    case RateForStatistic:
		return StatisticPerStatistic.create( (Double)null, factorType.getPrecision() );
	    case RateForHour:
		return HoursPerStatistic.create( (Double) null,  factorType.getPrecision() );
	    case PercentForStatistic:
	    case PercentageForMoney:
		return Percentage.create( (Double) null, factorType.getPrecision() );
	}//switch
	// Reached only if a constant is missing from the switch; a null factorType instead fails with
	// NullPointerException at the switch.
	throw new UnsupportedOperationException();
    }
    
    public static AbstractNumber initZeroFactor(FactorType factorType)
    {
	switch(factorType)
	{
	    case RateForMoney:
		return MoneyPerStatistic.create( Double.valueOf( 0.0 ), factorType.getPrecision() );
	    case RateForStatistic:
		return StatisticPerStatistic.create( Double.valueOf( 0.0 ), factorType.getPrecision() );
	    case RateForHour:
		return HoursPerStatistic.create( 0.0,  factorType.getPrecision() );
	    case PercentForStatistic:
	    case PercentageForMoney:
		return Percentage.create( Double.valueOf( 0.0 ), factorType.getPrecision() );
	}//switch
	throw new UnsupportedOperationException();
    }
    
    public static AbstractNumber createFactor(FactorType factorType, Double factorValue)
    {
	// A null value short-circuits to the null factor of the same kind.
	if (factorValue==null)
	    return initNullFactor(factorType);
	switch(factorType)
	{
	    case RateForMoney:
		return MoneyPerStatistic.create( factorValue, factorType.getPrecision() );
	    case RateForStatistic:
		return StatisticPerStatistic.create( factorValue, factorType.getPrecision() );
	    case RateForHour:
		return HoursPerStatistic.create( factorValue,  factorType.getPrecision() );
	    case PercentForStatistic:
	    case PercentageForMoney:
		// Percentage kinds take a fraction and store it times 100, so 0.25 becomes 25.0.
		return Percentage.create( Double.valueOf( 100.0*factorValue.doubleValue() ), factorType.getPrecision() );
	}//switch
	throw new UnsupportedOperationException();
    }
    
    public static AbstractNumber calcFactor(FactorType factorType, AbstractQuantity assignedValue, AbstractQuantity refValue)
    {
	switch(factorType)
	{
	    case RateForMoney:
		// Plain double division: a zero reference gives Infinity, or NaN when both are zero,
		// before create sees the value.
		return MoneyPerStatistic.create( Double.valueOf( assignedValue.doubleValue()/refValue.doubleValue() ), factorType.getPrecision() );
	    case RateForStatistic:
		return StatisticPerStatistic.create( Double.valueOf( assignedValue.doubleValue()/refValue.doubleValue() ), factorType.getPrecision());
	    case RateForHour:
		return HoursPerStatistic.create( assignedValue.doubleValue()/refValue.doubleValue(),  factorType.getPrecision() );
	    case PercentForStatistic:
	    case PercentageForMoney:
		// Percentages are computed in float: assigned 50 over reference 200 gives 100 × 0.25 =
		// 25.0.
		return Percentage.create( Float.valueOf( 100.0F*(assignedValue.floatValue()/refValue.floatValue()) ), factorType.getPrecision() );
	}//switch
	throw new UnsupportedOperationException();
    }
}
