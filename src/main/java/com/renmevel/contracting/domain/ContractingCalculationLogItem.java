/*
 * Log entry for contract calculation runs that implements LoggableEvent. Each instance gets a
 * generated business key at construction, and that key also serves as its label and short label.
 * The event timestamp and the logTime property share one field, and the action type is never
 * stored.
 */
package com.renmevel.contracting.domain;

import com.renmevel.domain.BaseObject;
import com.renmevel.logging.LoggableEvent;
import com.renmevel.util.UUIDGenerator;

import java.sql.Timestamp;
import java.util.Date;

public class ContractingCalculationLogItem extends BaseObject implements LoggableEvent{
  private Integer module;
  private Integer logLevel;
  private Long jobId;
  private String message;
  private Timestamp logTime;
  /**
   * Package-private and assigned in the constructor, so every new instance has its own key before
   * any setter runs.
   */
  String businessKey = null;
  Long contractId = null;
  Long contractBatchId = null;

  public ContractingCalculationLogItem() {
    // Replaces the null initializer with a key from UUIDGenerator, so getKey, getLabel and
    // getShortLabel have a value from the start.
    initBusKey();
  }

  private void initBusKey(){
    businessKey = UUIDGenerator.getUniqueKey();
  }

  /**
   * @return the business key
   */
  @Override
  public String    getKey(){
    return businessKey;
  }

  @Override
  public String getLabel() {
    return getKey();
  }

  @Override
  public String getShortLabel() {
    return getKey();
  }

  @Override
  public String getMessage() {
    return message;
  }

  @Override
  public Timestamp getTimeStamp() {
    return logTime;
  }

  /**
   * Always null, because setActionType discards its argument.
   */
  @Override
  public Integer getActionType() {
    return null;
  }

  @Override
  public Integer getLogLevel() {
    return logLevel;
  }

  @Override
  public void setMessage(String message) {
    this.message = message;
  }

  @Override
  public void setTimeStamp(Date aTimeStamp) {
    // Copies the millisecond value into a new Timestamp, so later changes to the passed Date do
    // not affect this item; a null date throws NullPointerException.
    this.logTime = new Timestamp(aTimeStamp.getTime());
  }

  @Override
  public void setActionType(Integer actionType) {
    // the action type is not stored for this log item
  }

  @Override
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

  /**
   * Reads and writes the same logTime field as getTimeStamp and setTimeStamp.
   */
  public Timestamp getLogTime() {
    return logTime;
  }

  public void setLogTime(Timestamp logTime) {
    this.logTime = logTime;
  }

  public Long getContractId() {
    return contractId;
  }

  public void setContractId(Long aContractId) {
    this.contractId = aContractId;
  }

  public Long getContractBatchId() {
    return contractBatchId;
  }

  public void setContractBatchId(Long aContractBatchId) {
    this.contractBatchId = aContractBatchId;
  }
}
