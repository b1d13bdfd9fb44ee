/*
 * Holds global configuration values in plain fields with fixed defaults and exposes each one
 * through a getter and setter. The class extends GlobalConfig. No setter checks its input, so
 * whatever is set is returned unchanged by the matching getter. The object id and lock version
 * accessors work directly on fields rather than through any lookup.
 */
package com.renmevel.domain;

import com.renmevel.i18n.NegativeFormatStyle;

import java.util.Date;

public class MockGlobalConfig extends GlobalConfig {

    private Long objectID;
	/**
	 * Both dates start at new Date(0), the epoch instant, rather than null, so their getters
	 * return a Date object until a setter replaces it.
	 */
	private Date currentDate = new Date(0);
	private Date currentMonth = new Date(0);
	private int fyEndMonth = 11;
	/**
	 * The default year range is 1960 to 2200. Nothing here keeps firstYear at or below lastYear
	 * when either setter is called.
	 */
	private int firstYear = 1960;
	private int lastYear=2200;
	
	/**
	 * All five decimal-place fields below start from this constant, so changing it changes every
	 * one of those defaults at once.
	 */
	private static final int DEFAULT_PRECISION = 2;
	private int currencyDecimalPlaces = DEFAULT_PRECISION;
	private int fteDecimalPlaces = DEFAULT_PRECISION;
	private int hoursDecimalPlaces = DEFAULT_PRECISION;
	private int percentDecimalPlaces = DEFAULT_PRECISION;
	private int rateDecimalPlaces = DEFAULT_PRECISION;
	private NegativeFormatStyle negStyle = NegativeFormatStyle.NEGATIVE_SIGN;
	
	/**
	 * Has no initializer, so drill-down starts as false.
	 */
	private boolean enableDrillDown;

	
	public Date getCurrentDate() {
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
	
	public boolean isEnableDrillDown() {
		return enableDrillDown;
	}
	public void setEnableDrillDown(boolean enableDrillDown) {
		this.enableDrillDown = enableDrillDown;
	}
	/**
	 * Reads and writes this class's own objectID field.
	 */
	public Long getObjectId() {
		return objectID;
	}
	public void setObjectId(Long objectID) {
		this.objectID = objectID;
	}
	/**
	 * lockVersion is not declared in this class, so these accessors work on a field inherited from
	 * the superclass chain.
	 */
	public Long getLockVersion() {
		return lockVersion;
	}
	public void setLockVersion(Long lockVersion) {
		this.lockVersion = lockVersion;
	}
}
