/*
 * Holds one log record of a service-line aggregation calculation, with module, log level, job id,
 * message and time read through the LoggableEvent accessors. Its key is generated once per
 * instance and doubles as label and short label.
 */
package com.renmevel.budget.serviceline.domain;

import com.renmevel.domain.BaseObject;
import com.renmevel.logging.LoggableEvent;
import com.renmevel.util.UUIDGenerator;

import java.sql.Timestamp;
import java.util.Date;

public class ServiceLineAggregationCalculationLogItem extends BaseObject implements LoggableEvent {

	//
	// CONSTRUCTORS
	//

	public ServiceLineAggregationCalculationLogItem() {
		// The key is assigned here, once per instance, before any setter can run.
		initBusKey();
	}

	//
	// JAVA PRIVATE
	//

	private void initBusKey() {
		this.businessKey = UUIDGenerator.getUniqueKey();
	}

	//
	// JAVA PUBLIC
	//

	public String getKey() {
		return businessKey;
	}

	/**
	 * Action type is not kept: this getter always returns null and setActionType discards its
	 * argument.
	 */
	public Integer getActionType(){
		return null;
	}
	public Integer getLogLevel(){
		return logLevel;
	}
	public String getMessage(){
		return message;
	}
	public Timestamp getTimeStamp(){
		return getLogTime();
	}

	public void setActionType(Integer actionType){}
	public void setLogLevel(Integer logLevel){
		this.logLevel = logLevel;
	}
	public void setMessage(String message){
		this.message = message;
	}
	/**
	 * Converts the Date through its millisecond value into a Timestamp; a null argument throws
	 * NullPointerException.
	 */
	public void setTimeStamp(Date timeStamp){
		setLogTime(new Timestamp(timeStamp.getTime()));
	}

	public String getLabel() {
		return getKey();
	}

	public String getShortLabel() {
		return getKey();
	}

	public Integer getModule() {
		return module;
	}

	public void setModule(Integer module) {
		this.module = module;
	}

	public Long getJobId() {
		return jobId;
	}

	public void setJobId(Long jobId) {
		this.jobId = jobId;
	}

	private Timestamp getLogTime() {
		return logTime;
	}

	private void setLogTime(Timestamp logTime) {
		this.logTime = logTime;
	}

	//
	// VARIABLES
	//

	private Integer module;
	private Integer logLevel;
	private Long jobId;
	private String message;
	private Timestamp logTime;
	private String businessKey;

}
