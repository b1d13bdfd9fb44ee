package com.renmevel.costing.log.domain;

import com.renmevel.domain.BaseObject;
import com.renmevel.logging.LoggableEvent;

import java.sql.Timestamp;
import java.util.Date;

/**
 * Log entry for a data preparation calculation, carrying the rule method type, financial set type,
 * scenario id and job id alongside the log level, message and time.
 */
public class PrepareDataCalculationLogItem extends BaseObject implements LoggableEvent {
	private static final long serialVersionUID = 1L;
	
	// Information about this log item
	
	private Integer ruleMethodType; 
	
	private Integer financialSetType;

	// -- fields of LoggableEvent
	
	/* Integer code of the log level of the logging event */
	private Integer logLevel;

	/* Textual description of the event */
	private String message;

	/* When the logging event occurred */
	private Timestamp timeStamp;
	
	private Long dataPrepScenarioId;
	
	// Used to locate log lines from the same job execution.
	private Long jobId;

	// Key and labels are not provided for log entries.
	@Override
	public String getKey() {
		// Key, label and short label are always null, so callers must not use them to identify or
		// display an entry.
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
	
	public Long getJobId() {
		return jobId;
	}
	
	public Integer getRuleMethodType() {
		return this.ruleMethodType;
	}
	
	public Integer getFinancialSetType() {
		return this.financialSetType;
	}
	
	public Long getDataPrepScenarioId() {
		return this.dataPrepScenarioId;
	}

    @Override
	public Integer getActionType() {
        // Action type is not stored: this getter always returns null and setActionType discards
        // its argument.
        return null;
    }

	@Override
	public void setLogLevel(Integer logLevelCode) {
		this.logLevel = logLevelCode;		
	}

	@Override
	public void setMessage(String aStr) {
		this.message = aStr;
	}

	/**
	 * Stores the given Timestamp itself, so later changes to that object show through
	 * getTimeStamp.
	 */
	public void setTimeStamp(Timestamp aTimestamp) {
		this.timeStamp = aTimestamp;		
	}

	public void setJobId(Long jobId) {
		this.jobId = jobId;
	}

	/**
	 * Keeps only the millisecond value of the given Date in a new Timestamp; a null argument
	 * throws NullPointerException.
	 */
	@Override
	public void setTimeStamp(Date aTimestamp) {
		this.timeStamp = new Timestamp(aTimestamp.getTime());		
	}

    @Override
    public void setActionType(Integer integer) {
    }

    public void setRuleMethodType(Integer methodType) {
		this.ruleMethodType = methodType;
	}
    
    public void setFinancialSetType(Integer financialSetType) {
		this.financialSetType = financialSetType;
	}

	public void setDataPrepScenarioId(Long dataPrepScenarioId) {
		this.dataPrepScenarioId = dataPrepScenarioId;
	}
}
