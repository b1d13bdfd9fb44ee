/*
 * Forecast method with an Evenly spread whose per-period values carry raise, differential, base
 * and fixed amounts; these are set and read as arrays indexed in the same order as the forecast
 * method value list. Calc and recalc only attach this method and its spread to the item, except
 * that calc first keeps direct-entry fixed values when some periods are read-only.
 */
package com.renmevel.budget.forecast;

import com.renmevel.budget.domain.AbstractDataItem;
import com.renmevel.budget.domain.MeasureUnit;
import com.renmevel.budget.spread.Evenly;
import com.renmevel.budget.spread.SpreadMethod;
import com.renmevel.domain.numerics.SpreadPrecision;
import com.renmevel.numerics.AbstractQuantity;
import com.renmevel.numerics.NumericsFactory;

import java.util.List;

public class WageRate extends AbstractForecastMethod {
	
	
	public WageRate() {
		super();
	}


	public WageRate(MeasureUnit unit) {
		super(unit);
	}

	/* (non-Javadoc)
	 * @see com.renmevel.budget.forecast.AbstractForecastMethod#calcForecastMethodValues(com.renmevel.budget.domain.AbstractDataItem)
	 */
	@Override
	protected void calcForecastMethodValues(AbstractDataItem adi) {
		// When some periods are read-only and the item currently uses direct entry, its fixed
		// values carry over. This must happen before the item's method is replaced below.
		if (getEditableStart() > 0) {
			AbstractForecastMethod fm = (AbstractForecastMethod)adi.getForecastMethod();
			if (fm != null && Forecast.DIRECT_ENTRY == fm.getType()) {
				// Keep the fixed values of the direct entry method
				this.setFixed(fm.getFixed());
			}
		}
		adi.setForecastMethod(this);
		adi.setSpreadMethod(defaultSpread(adi));
	}


	/* (non-Javadoc)
	 * @see com.renmevel.budget.forecast.AbstractForecastMethod#recalcForecastMethodValues(com.renmevel.budget.domain.AbstractDataItem)
	 */
	@Override
	protected void recalcForecastMethodValues(AbstractDataItem adi) {	
		adi.setForecastMethod(this);
		adi.setSpreadMethod(defaultSpread(adi));
	}

	
	@Override
	public SpreadMethod defaultSpread(AbstractDataItem adi) {
		// The spread does not depend on adi.
		return new Evenly();
	}


	@Override
	public Forecast getType() {
		return Forecast.WAGE_RATE;
	}
	
	
	/**
	 * @param differentialAmts the differentialAmounts to set
	 */
	public void setDifferentialAmounts(AbstractQuantity[] differentialAmts) {
		List<ForecastMethodValue> values = getForecastMethodValues();
		int idx = 0;
		// The array must be at least as long as the value list; the idx++ inside the argument is
		// what advances the loop.
		while (idx < values.size()) {
			values.get(idx).setDifferentialAmount(differentialAmts[idx++].doubleValue());
		}
	}
	/* Same as above different Datatype of the argument */
	public void setDifferentialAmounts(Double[] differentialAmts, int startIndex) {
		List<ForecastMethodValue> values = getForecastMethodValues();
		// Periods before startIndex keep their amounts, and the array is indexed by absolute
		// position, not by offset; for example, startIndex 2 with five values writes array entries
		// 2 to 4.
		int idx = startIndex;
		while (idx < values.size()) {
			values.get(idx).setDifferentialAmount(differentialAmts[idx++]);
		}
	}
	
	/* Same as above different Datatype of the argument */
	public void setDifferentialAmounts(AbstractQuantity[] differentialAmts, int startIndex) {
		List<ForecastMethodValue> values = getForecastMethodValues();
		int idx = startIndex;
		while (idx < values.size()) {
			values.get(idx).setDifferentialAmount(differentialAmts[idx++].doubleValue());
		}
	}

	/**
	 * @return the differentialAmounts
	 */
	public AbstractQuantity[] getDifferentialAmounts() {
		List<ForecastMethodValue> values = getForecastMethodValues();
		AbstractQuantity[] results = new AbstractQuantity[values.size()];
		
		int idx= 0;
		for(ForecastMethodValue val : values) {
			// Each stored double is wrapped as a money quantity at the currency precision.
			results[idx++] = NumericsFactory.instance().getMoneyQuantity(val.getDifferentialAmount(), SpreadPrecision.instance().getCurrencyPrecision());
		}
		return results;
	}
	
	
	/**
	 * @return the raiseAmounts
	 */
	public AbstractQuantity[] getRaiseAmounts() {
		List<ForecastMethodValue> values = getForecastMethodValues();
		AbstractQuantity[] results = new AbstractQuantity[values.size()];
		
		int idx= 0;
		for(ForecastMethodValue val : values) {
			// Same wrapping as getDifferentialAmounts, applied to the raise amounts.
			results[idx++] = NumericsFactory.instance().getMoneyQuantity(val.getRaiseAmount(), SpreadPrecision.instance().getCurrencyPrecision());
		}
		return results;
	}

	/**
	 * @param raiseAmts the new raise amounts
	 */
	
	public void setRaiseAmounts(AbstractQuantity[] raiseAmts) {
		List<ForecastMethodValue> values = getForecastMethodValues();
		
	
		int idx= 0;;
		while (idx < values.size()) {
			// raiseAmts must hold at least one entry per value.
			values.get(idx).setRaiseAmount(raiseAmts[idx++].doubleValue());
		}
	}
	
	public void setRaiseAmounts(AbstractQuantity[] raiseAmts, int startIndex) {
		List<ForecastMethodValue> values = getForecastMethodValues();
		
		int idx= startIndex;
		while (idx < values.size()) {
			values.get(idx).setRaiseAmount(raiseAmts[idx++].doubleValue());
		}
	}

	public void setRaiseAmounts(Double[] raiseAmts, int startIndex) {
		List<ForecastMethodValue> values = getForecastMethodValues();
		
		int idx= startIndex;
		while (idx < values.size()) {
			values.get(idx).setRaiseAmount(raiseAmts[idx++]);
		}
	}
	
	 public AbstractQuantity[] getBaseAmounts() {
		 List<ForecastMethodValue> values = getForecastMethodValues();
		 AbstractQuantity[] results = new AbstractQuantity[values.size()];
			
			int idx= 0;
			for(ForecastMethodValue val : values) {
				// Returns each value's base amount object as held, in list order.
				results[idx++] = val.getBaseAmount();
			}
			return results;
	 }
	 public void setBaseAmounts(AbstractQuantity[] amts) {
		 List<ForecastMethodValue> values = getForecastMethodValues();
		 int idx= 0;
		 while (idx < values.size()) {
				values.get(idx).setBaseAmount(amts[idx++]);
			}
	 }
	 public void setBaseAmounts(AbstractQuantity[] amts, int startIndex) {
		 List<ForecastMethodValue> values = getForecastMethodValues();
		 int idx= startIndex;;
		 while (idx < values.size()) {
				values.get(idx).setBaseAmount(amts[idx++]);
			}
	 }
	 
	 /**
	  * Writes fixed values straight onto each value from startIndex on, indexing newVals by
	  * absolute position.
	  */
	 public void setFixed(AbstractQuantity[] newVals, int startIndex) {
			List<ForecastMethodValue> values = getForecastMethodValues();
			int idx= startIndex;
			while (idx < values.size()) {
				values.get(idx).setFixedValue(newVals[idx++]);
			}
	 }
	 /**
	  * Double variant of the method above, stored through setFixedDbValue.
	  */
	 public void setFixed(Double[] newVals, int startIndex) {
		 List<ForecastMethodValue> values = getForecastMethodValues();
		 int idx = startIndex;
		 while (idx < values.size()) {
			 values.get(idx).setFixedDbValue(newVals[idx++]);
		 }
	 }
}
