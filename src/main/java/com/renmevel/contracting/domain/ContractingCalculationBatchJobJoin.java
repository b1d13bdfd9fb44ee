/*
 * Join record that ties one job to one contract batch with a start time; the three together form
 * its key.
 */
package com.renmevel.contracting.domain;

import com.renmevel.domain.BaseObject;
import com.renmevel.jobprocessing.domain.Job;

import java.util.Date;
import java.util.GregorianCalendar;

public class ContractingCalculationBatchJobJoin extends BaseObject {

  private Job job;
  private ContractBatch contractBatch;
  /**
   * Defaults to the moment of construction, so a join that is never given a start time still
   * produces a key.
   */
  private Date startTime = new GregorianCalendar().getTime();

  @Override
  public String getKey() {
    // Joins the job key, the batch key and the date text with colons, for example "J7:BATCH1:"
    // followed by Date.toString(); a null job, contractBatch or startTime throws
    // NullPointerException.
    return(getJob().getKey()+":"+getContractBatch().getKey()+":"+getStartTime().toString());
  }

  @Override
  public String getLabel() {
    return getKey();
  }

  @Override
  public String getShortLabel() {
    return getKey();
  }

  public Job getJob() {
    return job;
  }

  public void setJob(Job job) {
    this.job = job;
  }

  public Date getStartTime() {
    return startTime;
  }

  public void setStartTime(Date startTime) {
    this.startTime = startTime;
  }

  public ContractBatch getContractBatch() {
    return contractBatch;
  }

  public void setContractBatch(ContractBatch contractBatch) {
    this.contractBatch = contractBatch;
  }
}
