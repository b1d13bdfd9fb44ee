/*
 * Holds one user-defined distribution entry: a weight for one period, linked to its spread method
 * and to the UserDefined that owns it. UserDefined creates one entry per period and reads each
 * parameterValue into its weight array.
 */
package com.renmevel.budget.spread;

import com.renmevel.domain.BaseObject;
import com.renmevel.util.UUIDGenerator;

import java.util.Date;

/**
 * A class to house user defined distribution percentages
 * 
 */
public class SpreadMethodValue extends BaseObject {

	private String businessKey;
	private String sessionId;
	private AbstractSpreadMethod spreadMethod;
	private UserDefined userDefined;
	/**
	 * Starts at zero, so a new entry adds no weight. UserDefined.getDistro also reads null as
	 * zero.
	 */
	private Double parameterValue = 0.0; // percentage
	private Date periodValue; // the month in the period
	private Long tempLockVersion;

	public SpreadMethodValue() {
		// Each instance gets a new unique key once. The class has no setter for it.
		businessKey = UUIDGenerator.getUniqueKey();
	}

	public SpreadMethodValue(Date period) {
		// Runs the no-argument constructor first so this path also assigns the business key.
		this();
		this.periodValue = period;
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public AbstractSpreadMethod getSpreadMethod() {
		return spreadMethod;
	}

	public void setSpreadMethod(AbstractSpreadMethod spreadMethod) {
		this.spreadMethod = spreadMethod;
	}

	public UserDefined getUserDefined() {
		return userDefined;
	}

	public void setUserDefined(UserDefined userDefined) {
		this.userDefined = userDefined;
	}

	public Double getParameterValue() {
		return parameterValue;
	}

	public void setParameterValue(Double parameterValue) {
		this.parameterValue = parameterValue;
	}

	public Date getPeriodValue() {
		return periodValue;
	}

	public void setPeriodValue(Date periodValue) {
		this.periodValue = periodValue;
	}

	@Override
	public String getKey() {
		return this.businessKey;
	}

	/**
	 * The label and short label both return the business key.
	 */
	@Override
	public String getLabel() {
		return this.getKey();
	}

	@Override
	public String getShortLabel() {
		return this.getKey();
	}

	public Long getTempLockVersion() {
		return tempLockVersion;
	}

	public void setTempLockVersion(Long tempLockVersion) {
		this.tempLockVersion = tempLockVersion;
	}

}
