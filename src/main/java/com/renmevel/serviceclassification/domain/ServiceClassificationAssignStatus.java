/*
 * Holds the progress of one classification assignment job, found by its messageId (the claim
 * check). It stores the job-state code and encounter counts that the DAO reads to decide whether
 * the job is complete.
 */
package com.renmevel.serviceclassification.domain;

public class ServiceClassificationAssignStatus {
	
	private Long objectId;
	private Long lockVersion;
	private String messageId;
	/**
	 * The DAO treats a job as complete once encountersProcessed is at least encounterTotal, and
	 * only when both are non-null.
	 */
	private Long encountersProcessed;
	private Long encounterTotal;
	
	//Job States
	public static final int INITIALIZED = 0;
	public static final int RUNNING = 1; 
	/**
	 * ERRORED, STOPPED and CANCELLED are the states the DAO's completion checks count as finished.
	 * INITIALIZED and RUNNING are not.
	 */
	public static final int ERRORED = 2;
	public static final int STOPPED = 3;
	public static final int CANCELLED = 4;
	
	/**
	 * Holds one of the codes above, and cancelJob sets it to CANCELLED.
	 */
	private Integer jobState;

	public Integer getJobState() {
		return jobState;
	}
	public void setJobState(Integer jobState) {
		this.jobState = jobState;
	}
	public Long getEncounterTotal() {
		return encounterTotal;
	}
	public void setEncounterTotal(Long encounterTotal) {
		this.encounterTotal = encounterTotal;
	}
	public Long getEncountersProcessed() {
		return encountersProcessed;
	}
	public void setEncountersProcessed(Long encountersProcessed) {
		this.encountersProcessed = encountersProcessed;
	}
	public String getMessageId() {
		return messageId;
	}
	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}
	public Long getLockVersion() {
		return lockVersion;
	}
	public void setLockVersion(Long lockVersion) {
		this.lockVersion = lockVersion;
	}
	public Long getObjectId() {
		return objectId;
	}
	public void setObjectId(Long objectId) {
		this.objectId = objectId;
	}

}
