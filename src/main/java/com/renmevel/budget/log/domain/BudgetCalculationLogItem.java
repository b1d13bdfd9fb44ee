/*
 * A log entry for a budget calculation run, holding level, message, timestamp and module, plus the
 * job, entity and department it concerns. The Hibernate DAO selects these by jobId and sorts them
 * by entityId and departmentId. Key, label, short label and action type are not stored: their
 * getters return null and setActionType ignores its argument.
 */
package com.renmevel.budget.log.domain;

import com.renmevel.domain.BaseObject;
import com.renmevel.logging.LoggableEvent;

import java.sql.Timestamp;
import java.util.Date;

public class BudgetCalculationLogItem extends BaseObject implements LoggableEvent {

	private static final long serialVersionUID = -9203484210075505817L;

	public String getKey() {
		return null;
	}

	public String getLabel() {
		return null;
	}

	public String getShortLabel() {
		return null;
	}

	/**
	 * These seven fields are the only state, and the getters and setters pass them through
	 * unchanged.
	 */
	private Integer logLevel;
	private String message;
	private Timestamp timeStamp;
	private Integer module;
	private Long departmentId;
	private Long entityId;
	private Long jobId;

	public BudgetCalculationLogItem() {
		super();
	}

	@Override
	public Integer getLogLevel() {
		return this.logLevel;
	}

	@Override
	public String getMessage() {
		return this.message;
	}

	@Override
	public Timestamp getTimeStamp() {
		return this.timeStamp;
	}

	public Integer getModule() {
		return this.module;
	}

	public Long getDepartmentId() {
		return this.departmentId;
	}

	public Long getEntityId() {
		return this.entityId;
	}

	public Long getJobId() {
		return this.jobId;
	}

	public Integer getActionType() {
		return null;
	}

	public void setLogLevel(Integer logLevel) {
		this.logLevel = logLevel;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setTimeStamp(Timestamp timeStamp) {
		this.timeStamp = timeStamp;
	}

	public void setModule(Integer module) {
		this.module = module;
	}

	public void setDepartmentId(Long departmentId) {
		this.departmentId = departmentId;
	}

	public void setEntityId(Long entityId) {
		this.entityId = entityId;
	}

	public void setJobId(Long jobId) {
		this.jobId = jobId;
	}

	/**
	 * Copies a java.util.Date by its millisecond value into a new Timestamp, and a null argument
	 * throws NullPointerException. A caller whose argument is typed as Timestamp binds at compile
	 * time to the more specific Timestamp overload instead.
	 */
	public void setTimeStamp(Date aTimeStamp) {
		this.timeStamp = new Timestamp(aTimeStamp.getTime());
	}

	public void setActionType(Integer actionType) {
		
	}

}
