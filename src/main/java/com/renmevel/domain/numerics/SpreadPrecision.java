/*
 * Keeps the decimal-place counts for currency, FTE, hours, percentage, rate and charges in one
 * shared instance. The counts start from the class constants, and initFromGlobal overwrites them
 * from a GlobalConfig. initFromGlobal also pushes the same counts and a negative-number style into
 * BootInitializedNumericDisplay. The default, statistic and per-class precisions come from
 * constants only, so initFromGlobal never changes them.
 */
package com.renmevel.domain.numerics;

import com.renmevel.context.BootInitializedNumericDisplay;
import com.renmevel.domain.GlobalConfig;

public class SpreadPrecision {
	public static final int DEFAULT_PRECISION = 8;

	public static final int DEFAULT_CURRENCY_PRECISION = 2;

	public static final int DEFAULT_HOURS_PRECISION = 2;

	public static final int DEFAULT_PERCENTAGE_PRECISION = 2;

	public static final int DEFAULT_RATE_PRECISION = 6;

	public static final int DEFAULT_STAT_PRECISION = 0;

	public static final int DEFAULT_FTE_PRECISION = 8;

	public static final int DEFAULT_CHARGE_PRECISION = 2;

	private int currencyDecimalPlaces = DEFAULT_CURRENCY_PRECISION;
	
	/**
	 * Starts at 2 rather than DEFAULT_FTE_PRECISION (8), so getFteDecimalPlaces returns 2 until
	 * initFromGlobal runs.
	 */
	private int fteDecimalPlaces = 2;                     
	
	private int hoursDecimalPlaces = DEFAULT_HOURS_PRECISION;                   
		
	private int percentDecimalPlaces = DEFAULT_PERCENTAGE_PRECISION;                 
	
	private int rateDecimalPlaces = DEFAULT_RATE_PRECISION;                    
	
    private int chargesDecimalPlaces = DEFAULT_CHARGE_PRECISION;   
	
	/**
	 * Created when the class loads and handed out by instance(), so values stored by
	 * initFromGlobal are what every later caller of instance() reads.
	 */
	private static final SpreadPrecision INSTANCE = new SpreadPrecision();

	public int getPrecision(Class target) {

		return DEFAULT_PRECISION; // same precision for every class
	}

	public int getDefaultPrecision() {

		return DEFAULT_PRECISION;
	}

	public int getCurrencyPrecision() {

		return currencyDecimalPlaces;
	}
	
	public int getHoursPrecision() {
		
		return hoursDecimalPlaces;
	}
	
	public int getFteDecimalPlaces() {
		
		return fteDecimalPlaces;
	}

    public int getChargesPrecision() {

        return chargesDecimalPlaces;
    }

	
	public int getPercentagePrecision() {
		
		return percentDecimalPlaces;
	}
	
	public int getRatePrecision() {
		
		return rateDecimalPlaces;
	}

	/**
	 * Comes from the constant 0 rather than a field, so a GlobalConfig cannot change it.
	 */
	public int getStatisticPrecision() {

		return DEFAULT_STAT_PRECISION;
	}

	public static SpreadPrecision instance() {

		return INSTANCE;
	}

	/**
	 * The fields are assigned first so that the display setters below receive the new values, not
	 * the old ones. globConf must be non-null. The negative style is passed straight through
	 * without being stored here.
	 */
	public synchronized void initFromGlobal(GlobalConfig globConf) {

		currencyDecimalPlaces = globConf.getCurrencyDecimalPlaces();
		
		fteDecimalPlaces = globConf.getFteDecimalPlaces();                     
		
		hoursDecimalPlaces = globConf.getHoursDecimalPlaces();                   
			
		percentDecimalPlaces = globConf.getPercentDecimalPlaces();                 
		
		rateDecimalPlaces = globConf.getRateDecimalPlaces();                    
		
		chargesDecimalPlaces = globConf.getChargesDecimalPlaces();
		
	    BootInitializedNumericDisplay.setCurrencyDecimalPlaces(currencyDecimalPlaces);
	    
	    BootInitializedNumericDisplay.setFteDecimalPlaces(fteDecimalPlaces);
	    
	    BootInitializedNumericDisplay.setHoursDecimalPlaces(hoursDecimalPlaces);
	    
	    BootInitializedNumericDisplay.setPercentDecimalPlaces(percentDecimalPlaces);
	    
	    BootInitializedNumericDisplay.setRateDecimalPlaces(rateDecimalPlaces);
	    
	    BootInitializedNumericDisplay.setNegativeStyle(globConf.getNegStyle());

	    BootInitializedNumericDisplay.setChargesDecimalPlaces(chargesDecimalPlaces);
	}

}
