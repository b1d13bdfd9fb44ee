/*
 * A log entry for a service classification assignment job, stored through the assignment DAO and
 * read back by jobId. Each instance gets a fresh unique key from UUIDGenerator when it is built,
 * and that key is also its label and short label.
 */
package com.renmevel.serviceclassification.domain;

import com.renmevel.domain.BaseObject;
import com.renmevel.logging.LoggableEvent;
import com.renmevel.util.UUIDGenerator;

import java.sql.Timestamp;
import java.util.Date;

public class ServiceClassificationAssignLogItem extends BaseObject implements LoggableEvent {
	
    private Integer module;

    private Integer logLevel;

    private Long jobId;

    private String message;

    private Timestamp logTime;
    
    /**
     * Set in the constructor and never changed afterwards, so two items built separately never
     * share a key unless UUIDGenerator repeats one.
     */
    String businessKey = null;
    Long schemeId = null;
    
    public ServiceClassificationAssignLogItem() {
    	initBusKey();
	}
    
	private void initBusKey() {
		this.businessKey  = UUIDGenerator.getUniqueKey();
	}
    
	public String getKey() {
    	return this.businessKey;
    }
    
    public String getLabel() {
    	return getKey();
    }
    
    public String getShortLabel() {
    	return getKey();
    }





	public String getMessage() {
        return this.message;
    }

    public Timestamp getTimeStamp() {
        return this.logTime;
    }

    public Integer getActionType() {
        // not implemented
        return null;
    }

    public Integer getLogLevel() {
        return this.logLevel;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Writes the same logTime field as setLogTime, converting the Date to a Timestamp. A null date
     * throws NullPointerException.
     */
    public void setTimeStamp(Date aTimeStamp) {
        this.logTime = new Timestamp(aTimeStamp.getTime());
    }

    /**
     * Action type is not stored, so getActionType always returns null.
     */
    public void setActionType(Integer integer) {
        // nothing to do here
    }

    public void setLogLevel(Integer logLevel) {
          this.logLevel = logLevel;
    }

	public Long getJobId() {
		return jobId;
	}

	public void setJobId(Long jobId) {
		this.jobId = jobId;
	}

	public Integer getModule() {
		return module;
	}

	public void setModule(Integer module) {
		this.module = module;
	}

	public Timestamp getLogTime() {
		return logTime;
	}

	public void setLogTime(Timestamp logTime) {
		this.logTime = logTime;
	}

	public Long getSchemeId() {
		return schemeId;
	}

	public void setSchemeId(Long schemeId) {
		this.schemeId = schemeId;
	}


}
