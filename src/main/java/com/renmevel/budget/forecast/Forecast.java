/*
 * Enumerates the forecast methods. Each has a numeric id, an I18n key, a historical flag, a
 * reference flag, an implementing class and a direct-entry conversion flag. The four constructors
 * fill these fields; an omitted argument leaves hasReference and notNeedDirectEntryConverion false
 * and the class null. Labels are resolved through I18n from the key, and getById maps a stored id
 * back to its constant.
 */
package com.renmevel.budget.forecast;

import com.renmevel.domain.Displayable;
import com.renmevel.domain.EnumDisplayable;
import com.renmevel.i18n.I18n;

@SuppressWarnings("unchecked")
public enum Forecast implements EnumDisplayable, Displayable {

	// Next Value: 28

	ANOTHER_YEARS_DATA(1, "enum.forecast.another.year", true, true, AnotherYear.class), 
	BUDGET_COMPARISON(2, "enum.forecast.budget.comparison", true, true, BudgetComparison.class), 
	/**
	 * Neither historical nor referenced, but its last argument still sets
	 * notNeedDirectEntryConverion to true.
	 */
	DIRECT_ENTRY(3, "enum.forecast.direct.entry", false,false, DirectEntry.class, true), 
	MONTHLY_AVERAGE(4, "enum.forecast.monthly.average", true, true, MonthlyAverage.class), 
	/**
	 * Uses the three-argument constructor, so it has no forecast class and no reference, and
	 * getForecastClass returns null for it.
	 */
	MULTI_YEAR_AVERAGE(5, "enum.forecast.multi.year.average", true), 
	STATISTIC_VOLUME(6, "enum.forecast.statistic.volume", false, true, StatisticVolume.class, true), 
	PAY_TYPE_DISTRIBUTION(7, "enum.forecast.pay.type.distribution", false, true, PayTypeDistribution.class, true), 
	PERCENT_HOURS(8, "enum.forecast.percent.hours", false, true, PercentHours.class, true), 
	ANOTHER_GL_ACCOUNT(9, "enum.spread.another.gl.account", false, true, AnotherGLAccount.class, true), 
	/**
	 * The class is passed as null explicitly, so getForecastClass returns null here as well.
	 */
	REVENUE_DISTRIBUTION(10, "enum.forecast.revenue.distribution", false, true, null), 
	SALARY_DETAIL(11, "enum.forecast.fica", false), 
	WAGE_RATE(12, "enum.forecast.wagerate", false, WageRate.class), 
	JOB_CODE_SALARIES(13, "enum.forecast.jobcodesalaries", false, JobCodeSalaries.class), 
	OTHER_ENCOUNTERS(14, "enum.forecast.other.encounters", true, true, OtherEncounters.class, true), 
	/**
	 * OTHER_CHARGE_ITEM, COSTING_CHARGE_ITEM_VOL and RATE_CHARGE_ITEM_VOL all carry
	 * AbstractAnother.class, so the class alone does not identify a constant.
	 */
	OTHER_CHARGE_ITEM(15, "enum.forecast.other.charge.item", true, true, AbstractAnother.class, true), 
	/**
	 * Ids jump from 15 to 17; no constant has id 16, so getById(16) returns null.
	 */
	COSTING_CHARGE_ITEM_VOL(17, "enum.forecast.cost.charge.item.vol", true, true, AbstractAnother.class, true), 
	RESOURCE_UTIL_PROFILE(18, "enum.forecast.resource.util.profile", true, true, ResourceUtilizationProfile.class, true), 
	RATE_ENCOUNTER(19, "enum.forecast.rate.encounter", true, true, RatePerEncounter.class, true), 
	PERCENT_CHARGES(20, "enum.forecast.percent.charges", true, true, PercentCharges.class, true),
	RATE_CHARGE_ITEM_VOL(21, "enum.forecast.rate.charge.item.vol", true, true, AbstractAnother.class, true),
	EMPLOYEE_HOURS(22, "enum.forecast.employeehours", false, EmployeeHours.class),
	/**
	 * The four service line constants are historical with no reference, and their five-argument
	 * constructor leaves notNeedDirectEntryConverion false.
	 */
	SERVICE_LINE_VOL(23, "enum.forecast.serviceline.vol", true, false, ServiceLineVolumeForecast.class),
	SERVICE_LINE_COST(24, "enum.forecast.serviceline.cost", true, false, ServiceLineCostForecast.class),
	SERVICE_LINE_REV(25, "enum.forecast.serviceline.rev", true, false, ServiceLineRevenueForecast.class),
	SERVICE_LINE_DEDUCTION(26, "enum.forecast.serviceline.deduct", true, false, ServiceLineDeductionForecast.class),
	EMPLOYEE_SALARIES(27, "enum.forecast.employeesalaries", false, EmployeeSalaries.class);
	
	private int id;
	private String sdlKey;
	private boolean historical;
	/**
	 * Stays false for constants built with the three- or four-argument constructor, since neither
	 * of them sets it.
	 */
	private boolean hasReference = false;
	private Class forecastClass;
	
	private	boolean	notNeedDirectEntryConverion = false;
	
	Forecast(int id, String sdlKey, boolean historical) {
		this.id = id;
		this.sdlKey = sdlKey;
		this.historical = historical;
	}

	Forecast(int id, String sdlKey, boolean historical, Class forecastClass) {
		this(id, sdlKey, historical);
		this.forecastClass = forecastClass;
	}
	
	Forecast(int id, String sdlKey, boolean historical, boolean hasReference, Class forecastClass) {
		this.id = id;
		this.sdlKey = sdlKey;
		this.historical = historical;
		this.hasReference = hasReference;
		this.forecastClass = forecastClass;
	}
	
	Forecast(int id, String sdlKey, boolean historical, boolean hasReference, Class forecastClass,boolean notNeedDirectEntryConverion) {
		this.id = id;
		this.sdlKey = sdlKey;
		this.historical = historical;
		this.hasReference = hasReference;
		this.forecastClass = forecastClass;
		this.notNeedDirectEntryConverion = notNeedDirectEntryConverion;
	}
	
	public int getId() {
		return id;
	}

	@Override
	public String getSDLKey() {
		return sdlKey;
	}

	public boolean isHistorical() {
		return historical;
	}

	public boolean hasReference() {
		return hasReference;
	}

	/**
	 * Scans values() in declaration order and returns the first constant whose id matches, or null
	 * if none does. For example, getById(8) returns PERCENT_HOURS. Callers must handle the null
	 * result.
	 */
	public static Forecast getById(int id) {
		for (Forecast method : Forecast.values()) {
			if (method.getId() == id) {
				return method;
			}
		}
		return null;
	}

	@Override
	public String getLabel() {
		// The label and the short label resolve the same key through I18n, so they are always
		// equal.
		return I18n.getLabel(getSDLKey());
	}

	@Override
	public String getShortLabel() {
		return I18n.getLabel(getSDLKey());
	}

	@Override
	public String toString() {
		// Returns the localized label, so this text changes with I18n; name() gives the constant's
		// fixed identifier.
		return getLabel();
	}
	
	public Class getForecastClass(){
		return forecastClass;
	}
	
	/**
	 * True only for constants whose six-argument declaration ends in true; all other constants
	 * keep the false default.
	 */
	public	boolean	doesNotNeedDirectEntryConverion( ){
		return notNeedDirectEntryConverion;
	}
}
