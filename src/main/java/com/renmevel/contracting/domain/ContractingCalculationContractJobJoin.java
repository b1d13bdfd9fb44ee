package com.renmevel.contracting.domain;

import com.renmevel.domain.BaseObject;
import com.renmevel.jobprocessing.domain.Job;

import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Links one contract to one job calculating it, with the time the link was made.
 */
public class ContractingCalculationContractJobJoin extends BaseObject {

  private Job job;
  private Contract contract;
  /**
   * Defaults to the moment this object is built unless the setter is called.
   */
  private Date startTime = new GregorianCalendar().getTime();

  /**
   * The start time enters through Date.toString. That text uses the default time zone and drops
   * milliseconds, so two joins made within one second can share a key.
   */
  @Override
  public String getKey() {
    // Job key, contract key and start time joined by colons; job, contract and start time must be
    // set.
    return(getJob().getKey()+":"+getContract().getKey()+":"+getStartTime().toString());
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

  /**
   * A null start time makes getKey throw.
   */
  public void setStartTime(Date startTime) {
    this.startTime = startTime;
  }

  public Contract getContract() {
    return contract;
  }

  public void setContract(Contract contract) {
    this.contract = contract;
  }
}
