/*
 * Mutable holder of application-wide settings: reference dates, fiscal-year end month, allowed
 * year range, decimal places for each kind of number, the negative-number format style and several
 * feature flags. Each field has a plain getter and setter with no validation, so any value passed
 * in is stored as is. Dates are held and returned as the same mutable Date objects, and objectID
 * and lockVersion are stored and returned without any interpretation here.
 */
package com.renmevel.domain;

import com.renmevel.i18n.NegativeFormatStyle;

import java.util.Date;

public class GlobalConfig {
	/**
	 * This single default seeds all six decimal-place fields, so each starts at 2 until set.
	 */
	private final static int DEFAULT_PRECISION = 2;
	private Long objectID;
	/**
	 * Starts at 0L rather than null, and it is protected, so subclasses can read or change it
	 * directly.
	 */
	protected Long lockVersion = 0L;
	
	/**
	 * All three dates start at the moment the object is constructed, not at any calendar boundary.
	 */
	private Date currentDate = new Date();
	private Date currentMonth = new Date();
	private Date currentPayPeriod = new Date();
	/**
	 * For example, a fiscal year ending in June is stored as 5.
	 */
	private int fyEndMonth = 11; // max index of months, 0 = January
	
	/**
	 * The default range is 1960 to 2200; the setters do not check that firstYear stays below
	 * lastYear.
	 */
	private int firstYear = 1960;
	private int lastYear = 2200;
	
	private int currencyDecimalPlaces = DEFAULT_PRECISION;
	private int fteDecimalPlaces = DEFAULT_PRECISION;
	private int hoursDecimalPlaces = DEFAULT_PRECISION;
	private int percentDecimalPlaces = DEFAULT_PRECISION;
	private int rateDecimalPlaces = DEFAULT_PRECISION;
	private int chargesDecimalPlaces = DEFAULT_PRECISION;
	/**
	 * Negative numbers default to a leading minus sign until setNegStyle is called.
	 */
	private NegativeFormatStyle negStyle= NegativeFormatStyle.NEGATIVE_SIGN;
	/**
	 * Unlike the primitive flags below, which default to false, this Long starts as null.
	 */
	private Long hideKPIreports;
	private boolean enableDrillDown;
	private boolean enableEmployeeDrilldown;
	private boolean enableCustomization;
    
	public Date getCurrentDate() {
		// Returns the stored Date itself, so a caller who mutates it changes this configuration.
		return currentDate;
	}
	public void setCurrentDate(Date currentDate) {
		this.currentDate = currentDate;
	}

	public Date getCurrentMonth() {
		return currentMonth;
	}
	public void setCurrentMonth(Date currentMonth) {
		this.currentMonth = currentMonth;
	}
	public int getFyEndMonth() {
		return fyEndMonth;
	}
	/**
	 * Any int is accepted, including values outside 0 to 11.
	 */
	public void setFyEndMonth(int fyEndMonth) {
		this.fyEndMonth = fyEndMonth;
	}
	public int getFirstYear() {
		return firstYear;
	}
	public void setFirstYear(int firstYear) {
		this.firstYear = firstYear;
	}
	public int getLastYear() {
		return lastYear;
	}
	public void setLastYear(int lastYear) {
		this.lastYear = lastYear;
	}
	public int getCurrencyDecimalPlaces() {
		return currencyDecimalPlaces;
	}

	public void setCurrencyDecimalPlaces(int currencyDecimalPlaces) {
		this.currencyDecimalPlaces = currencyDecimalPlaces;
	}

	public int getFteDecimalPlaces() {
		return fteDecimalPlaces;
	}

	public void setFteDecimalPlaces(int fteDecimalPlaces) {
		this.fteDecimalPlaces = fteDecimalPlaces;
	}

	public int getHoursDecimalPlaces() {
		return hoursDecimalPlaces;
	}

	public void setHoursDecimalPlaces(int hoursDecimalPlaces) {
		this.hoursDecimalPlaces = hoursDecimalPlaces;
	}

	public int getPercentDecimalPlaces() {
		return percentDecimalPlaces;
	}

	public void setPercentDecimalPlaces(int percentDecimalPlaces) {
		this.percentDecimalPlaces = percentDecimalPlaces;
	}

	public int getRateDecimalPlaces() {
		return rateDecimalPlaces;
	}

	public void setRateDecimalPlaces(int rateDecimalPlaces) {
		this.rateDecimalPlaces = rateDecimalPlaces;
	}

	public NegativeFormatStyle getNegStyle() {
		return negStyle;
	}

	public void setNegStyle(NegativeFormatStyle negStyle) {
		this.negStyle = negStyle;
	}

	public int getChargesDecimalPlaces() {
		return chargesDecimalPlaces;
	}

	public void setChargesDecimalPlaces(int chargesDecimalPlaces) {
		this.chargesDecimalPlaces = chargesDecimalPlaces;
	}

	public boolean isEnableDrillDown() {
		return enableDrillDown;
	}

	public void setEnableDrillDown(boolean enableDrillDown) {
		this.enableDrillDown = enableDrillDown;
	}

	public boolean isEnableEmployeeDrilldown() {
		return enableEmployeeDrilldown;
	}

	public void setEnableEmployeeDrilldown(boolean enableEmployeeDrilldown) {
		this.enableEmployeeDrilldown = enableEmployeeDrilldown;
	}

	/**
	 * The accessor is spelled ObjectId while the field is objectID.
	 */
	public Long getObjectId() {
		return objectID;
	}

	public void setObjectId(Long objectId) {
		this.objectID = objectId;
	}

	public Long getLockVersion() {
		return lockVersion;
	}

	public void setLockVersion(Long lockVersion) {
		this.lockVersion = lockVersion;
	}
	public Long getHideKPIreports() {
		return hideKPIreports;
	}
	public void setHideKPIreports(Long hideKPIreports) {
		this.hideKPIreports = hideKPIreports;
	}
	public Date getCurrentPayPeriod() {
		return currentPayPeriod;
	}
	public void setCurrentPayPeriod(Date currentPayperiod) {
		this.currentPayPeriod = currentPayperiod;
	}
	public boolean isEnableCustomization() {
		return enableCustomization;
	}
	public void setEnableCustomization(boolean enableCustomization) {
		this.enableCustomization = enableCustomization;
	}
}
