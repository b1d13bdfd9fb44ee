/*
 * Carries one log record: a timestamp, level, action type and message, plus numeric ids for
 * application, module, function, log type, lookup key and user. It implements LoggableEvent, so
 * LogReport.init can sort it into info, warning or error lists by comparing its level with the
 * log4j level integers. Key, label and short label always return null.
 */
package com.renmevel.logging.domain;

import com.renmevel.domain.BaseObject;
import com.renmevel.logging.LoggableEvent;

import java.sql.Timestamp;
import java.util.Date;

public class LogItem extends BaseObject implements LoggableEvent {

	private static final long serialVersionUID = -9203484210075505817L;

	private Timestamp timeStamp;
	private Integer actionType;
	private Integer logLevel;
	private Integer application; /*applications ids*/
	private Integer module;
	private Integer function;
	private Integer logType;
	private Long lookupKey;
	private Long userId;
	private String message;


	@Override
	public String getKey() {
		return null;
	}

	@Override
	public String getLabel() {
		return null;
	}

	@Override
	public String getShortLabel() {
		return null;
	}

	@Override
	public Integer getActionType() {
		return actionType;
	}

	public Long getLookupKey() {
		return lookupKey;
	}

	@Override
	public Integer getLogLevel() {
		return logLevel;
	}

	@Override
	public String getMessage() {
		return message;
	}

	@Override
	public Timestamp getTimeStamp() {
		return timeStamp;
	}

	/**
	 * @return the application
	 */
	public Integer getApplication() {
		return application;
	}

	/**
	 * @return the function
	 */
	public Integer getFunction() {
		return function;
	}

	/**
	 * @return the module
	 */
	public Integer getModule() {
		return module;
	}

	/**
	 * @return the userId
	 */
	public Long getUserId() {
		return userId;
	}

	/**
	 * @return the logType
	 */
	public Integer getLogType() {
		return logType;
	}

	@Override
	public void setActionType(Integer actionType) {
		this.actionType = actionType;
	}

	public void setLookupKey(Long aLookupKey) {
		this.lookupKey = aLookupKey;
	}

	@Override
	public void setLogLevel(Integer logLevel) {
		this.logLevel = logLevel;
	}

	@Override
	public void setMessage(String message) {
		this.message = message;
	}

	@Override
	public void setTimeStamp(Date aTimeStamp) {
		// Copies only the millisecond value into a new Timestamp, so later changes to the passed
		// Date do not reach this item. A null Date throws NullPointerException. A Timestamp passed
		// with a static type of Date also lands here and loses any nanoseconds below a
		// millisecond.
		this.timeStamp = new Timestamp(aTimeStamp.getTime());
	}

	/**
	 * Chosen over the Date overload only when the argument's static type is Timestamp; it stores
	 * the given object itself, so later changes made to it show up here.
	 */
	public void setTimeStamp(Timestamp timeStamp) {
		this.timeStamp = timeStamp;
	}

	/**
	 * @param application the application to set
	 */
	public void setApplication(Integer application) {
		this.application = application;
	}

	/**
	 * @param function the function to set
	 */
	public void setFunction(Integer function) {
		this.function = function;
	}

	/**
	 * @param module the module to set
	 */
	public void setModule(Integer module) {
		this.module = module;
	}

	/**
	 * @param userId the userId to set
	 */
	public void setUserId(Long userId) {
		this.userId = userId;
	}


	/**
	 * @param logType the logType to set
	 */
	public void setLogType(Integer logType) {
		this.logType = logType;
	}
}
