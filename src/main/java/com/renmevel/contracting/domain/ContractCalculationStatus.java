/*
 * Plain holder for a calculation job's id, lock version, message id, encounter counters and an
 * integer state code; it makes no state transitions itself.
 */
package com.renmevel.contracting.domain;

/**
 * Holds the progress and state of a contract calculation job.
 */
public class ContractCalculationStatus {

  private Long objectId;
  private Long lockVersion;

  private String messageId;


  private Long encountersProcessed;
  /**
   * Both counters are boxed, so null (never set) is distinct from zero, and nothing here checks
   * that the processed count stays within the total.
   */
  private Long encounterTotal;

  /**
   * State codes meant for jobState, but the setter accepts any Integer or null and nothing limits
   * it to these five values.
   */
  public static final int INITIALIZED = 0;
  public static final int RUNNING = 1;
  public static final int ERRORED = 2;
  public static final int STOPPED = 3;
  public static final int CANCELLED = 4;

  private Integer jobState;

  public ContractCalculationStatus() {
  }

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
