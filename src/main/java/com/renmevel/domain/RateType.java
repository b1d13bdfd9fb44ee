/*
 * Ties each kind of rate to its AbstractRate implementation class. Every method builds a rate of
 * that class through the NumericsFactory singleton, passing either null, 0.0 or a value from the
 * caller.
 */
package com.renmevel.domain;

import com.renmevel.numerics.AbstractRate;
import com.renmevel.numerics.ChargesPerStatistic;
import com.renmevel.numerics.HoursPerStatistic;
import com.renmevel.numerics.MoneyPerStatistic;
import com.renmevel.numerics.NumericsFactory;
import com.renmevel.numerics.StatisticPerStatistic;

public enum RateType {
	MONEY_PER_STATISTIC(MoneyPerStatistic.class),
	HOURS_PER_STATISTIC(HoursPerStatistic.class),
	STATISTIC_PER_STATISTIC(StatisticPerStatistic.class),
	CHARGES_PER_STATISTIC(ChargesPerStatistic.class);
	
	private Class rateClass;
	private RateType(Class rateClass){
		this.rateClass = rateClass;
	}
	
	public AbstractRate getNullRate(){
		// getNullRate makes the same factory call as getRate(null).
		return NumericsFactory.instance().getRate(rateClass, null);
	}
	
	public AbstractRate getZeroRate(){
		return NumericsFactory.instance().getRate(rateClass, 0.0d);
	}

	public AbstractRate getRate(Double rateVal) {
		return NumericsFactory.instance().getRate(rateClass, rateVal);
	}
	
}
