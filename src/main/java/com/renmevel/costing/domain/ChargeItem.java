/*
 * Holds one charge record: charge master, department and activity descriptor codes, a financial
 * record number, an amount and a service date, all as plain fields with getters and setters. Key,
 * label and short label are all the inherited object id as text, so none of them has meaning
 * before an id is assigned.
 */
package com.renmevel.costing.domain;

import com.renmevel.domain.BaseObject;

import java.util.Date;

public class ChargeItem extends BaseObject {
	/**
	 * Digit counts for charge amounts, kept as constants for other code to apply; setCharges
	 * neither rounds nor checks the value against them.
	 */
	public static final int CHARGES_DECIMAL_PRECISION = 2;
	public static final int CHARGES_INTEGER_PRECISION = 10;
	
	private String chargeMasterCode;
	private String activityDepartmentMaster;
	private String activityDepartmentCode;
	private String activityDescriptionCode;
	private String activityDescriptionMdfCode;
	/**
	 * A primitive char, so it reads as '\0' until set and can never be null, unlike the String
	 * codes beside it.
	 */
	private char activityDescriptionType;
	private String activityDescriptionMasterCode;
	/**
	 * Starts as an empty string, so getActivityName returns "" rather than null until a value is
	 * set; the other String fields start as null.
	 */
	private String activityName = "";
	private String departmentCode;
	private String departmentMasterCode;
	private String financialRecordNumber;
	/**
	 * Boxed Double, so the amount may be null when none is set, and a caller that unboxes it
	 * directly would then throw a NullPointerException.
	 */
	private Double charges;
	private Date serviceDate;


	/**
	 * Calls toString on the object id, so it needs an assigned id; with a null id this call throws
	 * instead of returning a key.
	 */
	@Override
	public String getKey() {
		return getObjectId().toString();
	}

	/**
	 * Label and short label both reuse getKey, so they show the same id text and share its need
	 * for an id.
	 */
	@Override
	public String getLabel() {
		return getKey();
	}

	@Override
	public String getShortLabel() {
		return getKey();
	}

	public String getActivityName() {
		return activityName;
	}
	/**
	 * No check is made here, so null can replace the initial empty string.
	 */
	public void setActivityName(String activityName) {
		this.activityName = activityName;
	}
	public String getActivityDepartmentCode() {
		return activityDepartmentCode;
	}
	public void setActivityDepartmentCode(String activityDepartmentCode) {
		this.activityDepartmentCode = activityDepartmentCode;
	}
	public String getActivityDepartmentMaster() {
		return activityDepartmentMaster;
	}
	public void setActivityDepartmentMaster(String activityDepartmentMaster) {
		this.activityDepartmentMaster = activityDepartmentMaster;
	}
	public String getActivityDescriptionCode() {
		return activityDescriptionCode;
	}
	public void setActivityDescriptionCode(String activityDescriptionCode) {
		this.activityDescriptionCode = activityDescriptionCode;
	}
	public String getActivityDescriptionMasterCode() {
		return activityDescriptionMasterCode;
	}
	public void setActivityDescriptionMasterCode(
			String activityDescriptionMasterCode) {
		this.activityDescriptionMasterCode = activityDescriptionMasterCode;
	}
	public String getActivityDescriptionMdfCode() {
		return activityDescriptionMdfCode;
	}
	public void setActivityDescriptionMdfCode(String activityDescriptionMdfCode) {
		this.activityDescriptionMdfCode = activityDescriptionMdfCode;
	}
	public char getActivityDescriptionType() {
		return activityDescriptionType;
	}
	public void setActivityDescriptionType(char activityDescriptionType) {
		this.activityDescriptionType = activityDescriptionType;
	}
	public String getChargeMasterCode() {
		return chargeMasterCode;
	}
	public void setChargeMasterCode(String chargeMasterCode) {
		this.chargeMasterCode = chargeMasterCode;
	}
	public Double getCharges() {
		return charges;
	}
	public void setCharges(Double charges) {
		this.charges = charges;
	}
	public String getDepartmentCode() {
		return departmentCode;
	}
	public void setDepartmentCode(String departmentCode) {
		this.departmentCode = departmentCode;
	}
	public String getDepartmentMasterCode() {
		return departmentMasterCode;
	}
	public void setDepartmentMasterCode(String departmentMasterCode) {
		this.departmentMasterCode = departmentMasterCode;
	}
	public String getFinancialRecordNumber() {
		return financialRecordNumber;
	}
	public void setFinancialRecordNumber(String financialRecordNumber) {
		this.financialRecordNumber = financialRecordNumber;
	}
	public Date getServiceDate() {
		return serviceDate;
	}
	public void setServiceDate(Date serviceDate) {
		this.serviceDate = serviceDate;
	}
}
