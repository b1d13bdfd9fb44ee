/*
 * Lists the kinds of service-line data, each with its domain type, default precision, numeric
 * class, rate flag and whether it can be forecast. Permitted forecast and spread methods are kept
 * in two static maps filled once when the enum loads; only some constants have entries, and the
 * lookups return null for the rest.
 */
package com.renmevel.budget.serviceline.domain;

import com.renmevel.budget.forecast.Forecast;
import com.renmevel.budget.spread.Spread;
import com.renmevel.domain.DomainType;
import com.renmevel.numerics.AbstractRate;
import com.renmevel.numerics.MoneyQuantity;
import com.renmevel.numerics.StatisticQuantity;

import java.util.HashMap;
import java.util.Map;

public enum ServiceLineDataType {

	/**
	 * Arguments are domain type, default precision, numeric class, isRate and hasForecast;
	 * ENCOUNTERS has precision 0, counts as a statistic, is not a rate and can be forecast.
	 */
	ENCOUNTERS(DomainType.SERVICE_ENCOUNTERS, 0, StatisticQuantity.class, false, true),
	CHARGE_ACTIVITY_VOL( DomainType.SERVICE_CHARGE_ITEM_VOL, 2, StatisticQuantity.class, false, true),
	SERVICE_REIMBURSE( DomainType.SERVICE_REIMBURSE, 2, MoneyQuantity.class, false, true),
	CHARGE_ITEM_COST(DomainType.SERVICE_CHARGE_ITEM_COST, 2, MoneyQuantity.class, false, false),
	CHARGE_ITEM_REV(DomainType.SERVICE_CHARGE_ITEM_REV, 2, MoneyQuantity.class, false, false),
	/**
	 * The three rate kinds share precision 6, the AbstractRate class, isRate true and hasForecast
	 * false.
	 */
	RESOURCE_UTIL_PROFILES(DomainType.SERVICE_RESOURCE_UTIL_PROFILES, 6, AbstractRate.class, true, false),
	CHARGE_ITEM_PRICES(DomainType.SERVICE_CHARGE_ITEM_PRICES, 6, AbstractRate.class, true, false),
	CHARGE_ITEM_UNIT_COST(DomainType.SERVICE_CHARGE_ITEM_UNIT_COST, 6, AbstractRate.class, true, false);

	// type information (from the OLAP perspective)
	private final DomainType domainType;
	private final int defaultPrecision;
	private final Class numericClass;
	private final boolean isRate;

	// permitted forecast methods and spread methods
	private final boolean hasForecast;
	/**
	 * Enum constants are built before these static fields are initialised, so the maps are filled
	 * in the static block below rather than in the constructor, where they would still be null.
	 */
	private static final Map<ServiceLineDataType, Forecast[]> FORECAST_MAP = new HashMap<ServiceLineDataType, Forecast[]>();
	private static final Map<ServiceLineDataType, Spread[]> SPREAD_MAP = new HashMap<ServiceLineDataType, Spread[]>();

	private ServiceLineDataType(final DomainType domainType, int defaultPrecision,
								final Class numericClass, final boolean isRate,
								final boolean hasForecast) {
		this.domainType = domainType;
		this.defaultPrecision = defaultPrecision;
		this.numericClass = numericClass;
		this.isRate = isRate;
		this.hasForecast = hasForecast;
	}

	static {
		// Forecast entries exist only for the three constants whose hasForecast is true.
		FORECAST_MAP.put(ENCOUNTERS, new Forecast[] {
			Forecast.DIRECT_ENTRY, Forecast.ANOTHER_YEARS_DATA, Forecast.MONTHLY_AVERAGE,
			Forecast.BUDGET_COMPARISON, Forecast.OTHER_ENCOUNTERS		
		});

		FORECAST_MAP.put(CHARGE_ACTIVITY_VOL, new Forecast[] {
			Forecast.DIRECT_ENTRY, Forecast.RESOURCE_UTIL_PROFILE, Forecast.COSTING_CHARGE_ITEM_VOL

		});

		FORECAST_MAP.put(SERVICE_REIMBURSE, new Forecast[] {
			Forecast.DIRECT_ENTRY, Forecast.ANOTHER_YEARS_DATA, Forecast.MONTHLY_AVERAGE,
			Forecast.BUDGET_COMPARISON, Forecast.RATE_ENCOUNTER, Forecast.PERCENT_CHARGES, Forecast.RATE_CHARGE_ITEM_VOL
		});

		// Spread entries exist only for ENCOUNTERS and CHARGE_ACTIVITY_VOL, so getSpreads returns
		// null for SERVICE_REIMBURSE even though it has forecasts.
		SPREAD_MAP.put(ENCOUNTERS, new Spread[] {
			Spread.EVENLY, Spread.DAYS_IN_MONTH, Spread.HISTORICAL, Spread.OTHER_ENCOUNTERS, Spread.USER_DEFINED 
			});

		SPREAD_MAP.put(CHARGE_ACTIVITY_VOL, new Spread[] {
			Spread.EVENLY, Spread.DAYS_IN_MONTH, Spread.HISTORICAL, Spread.OTHER_CHARGE_ITEM, Spread.USER_DEFINED 
			});

	}

	/**
	 * The id is the declaration position, ENCOUNTERS 0 through CHARGE_ITEM_UNIT_COST 7, so
	 * reordering or inserting constants changes ids.
	 */
	public int getId() {
		return ordinal();
	}

	public DomainType getDomainType() {
		return domainType;
	}

	public int getDefaultPrecision() {
		return defaultPrecision;
	}

	public Class getNumericClass() {
		return numericClass;
	}

	/**
	 * Linear search by identity returning the first match, or null when no constant carries the
	 * given domain type.
	 */
	public static ServiceLineDataType getByDomainType(final DomainType domainType) {
		for (ServiceLineDataType type : values()) {
			if (type.getDomainType() == domainType) {
				return type;
			}
		}
		return null;
	}

	public boolean hasForecast() {
		return hasForecast;
	}

	public boolean isRate() {
		return isRate;
	}

	/**
	 * Returns the array stored in the map, not a copy, so changing its elements changes what every
	 * later caller sees.
	 */
	public Forecast[] getForecasts() {
		return FORECAST_MAP.get(this);
	}

	public Spread[] getSpreads() {
		return SPREAD_MAP.get(this);
	}

}
